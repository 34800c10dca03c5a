package verify;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5CheckUtil {

	/**
	 * The file's MD5 as 32 lower-case hex digits, the form of the server's hash fields.
	 */
	public static String MD5Encrypt(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream is = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
		}
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}
}
