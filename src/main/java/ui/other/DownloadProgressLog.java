/*
 * Turns a progress count against a total into a coarse step of 0, 20, 40, 60, 80 or 100, and
 * reports a step only when it differs from the last one reported. The last reported step is kept
 * in current, which starts at -1 so that the first call reports.
 */
package ui.other;

public class DownloadProgressLog {
    int[] progressEnum = new int[] { 0, 20, 40, 60, 80, 100 };
    int current;
    
    public DownloadProgressLog() {
        current = -1;
    }
    
    private int getCurrent(int progress, long total) {
        int percent = (int)((double)progress / (double)total * 100);
        for(int i=0; i<progressEnum.length; i++) {
            if(i == progressEnum.length-1) {
                return progressEnum[i];
            }
            int min = progressEnum[i];
            int max = progressEnum[i+1];
            // Example: 45 of 100 gives percent 45, which falls in the 40 to 59 range, so 40 is
            // returned; 100 percent fits no range, reaches the last index and gives 100.
            if(min<=percent && max>percent) {
                return min;
            }
        }
        return -1;
    }
    
    public int getProgress(int progress, long total) {
        int level = getCurrent(progress, total);
        if(level != current) {
            current = level;
            return current;
        }
        return -1;
    }
}
