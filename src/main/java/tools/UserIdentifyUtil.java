package tools;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UserIdentifyUtil {

	/**
	 * A stable id of this installation: the same install folder and user always give the same id.
	 */
	public static String getUniqueID() {
		String seed = PathUtil.getInstallPath() + "|" + System.getProperty("user.name");
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
