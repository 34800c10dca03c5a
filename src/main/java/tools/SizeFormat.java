/*
 * Formats a byte count as truncated whole K or M; any size up to 1024, including zero, shows as
 * 1K.
 */
package tools;

public class SizeFormat {

    public static String format(int size){
        if(size <= 1024){
            return 1 +  "K";
        }else if (size < 1024 * 1024){
            return size / 1024 + "K";
        }
        return size / 1024 / 1024 + "M";
    }

}
