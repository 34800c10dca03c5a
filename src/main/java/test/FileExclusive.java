/*
 * Prints the JVM's OS name and version when run, and converts between hex text and byte arrays.
 */
package test;

public class FileExclusive {

	public static void main(String[] args) {
		System.out.println(System.getProperty("os.name"));
		System.out.println(System.getProperty("os.version"));
	}
	
	public static byte[] hexStringToByteArray(String source) {
		int len = source.length();
		// Each pair of characters forms one byte, so an odd trailing character is dropped and
		// fewer than two characters give null. Example: "1aF" gives real 1, so only "1a" is read:
		// 1*16+10 = 26.
		int real = len / 2;

		if (real == 0) {
			return null;
		}
		byte[] buffer = new byte[real];
		for (int i = 0; i < real; i++) {
			char high = source.charAt(i * 2);
			char low = source.charAt(i * 2 + 1);
			buffer[i] = (byte) (getCharValue(high) * 16 + getCharValue(low));
		}
		return buffer;
	}

	public static int getCharValue(char c) {
		if (c >= '0' && c <= '9') {
			return (c - '0');
		} else if (c >= 'a' && c <= 'f') {
			return (c - 'a' + 10);
		} else if (c >= 'A' && c <= 'F') {
			return (c - 'A' + 10);
		} else {
			// A non-hex character counts as 0 instead of failing.
			return 0;
		}
	}

	private static String toHexString(byte[] bytes, int length) {
		String result = new String();
		if (bytes != null) {
			for (int i = 0; i < length; i++) {
				// A negative byte is shifted by 256, so -1 becomes "ff". A single digit gets a
				// leading 0, and each pair is followed by a space.
				result = result
						+ (Integer
								.toHexString(bytes[i] < 0 ? bytes[i] + 256
										: bytes[i]).length() == 1 ? "0"
								+ (Integer.toHexString(bytes[i] < 0 ? bytes[i] + 256
										: bytes[i]))
								: (Integer.toHexString(bytes[i] < 0 ? bytes[i] + 256
										: bytes[i])))
						+ " ";
			}
			return result;
		}
		return "";
	}
}
