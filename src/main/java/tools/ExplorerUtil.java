/*
 * Opens the system file manager at a folder, or with a file selected. The program is chosen from
 * the OS code returned by DeviceUtil.getOS() and is started without waiting for it.
 */
package tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.LogUtil;

public class ExplorerUtil {

	// os codes from DeviceUtil.getOS(): 1 = Windows, 2 = Linux, 3 = macOS
	public static void explorer(String path, String file){
		String cmd = "explorer";
		int os = DeviceUtil.getOS();
		if(os == 2){
			cmd = "nautilus";
		}else if(os == 3){
			cmd = "open -R";
		}
		
		// An IOException from starting the process is discarded, so the caller gets no signal of
		// failure.
		try {
			cmd = cmd.trim();
			if(os == 1){
				String[] winCmd = {};
				if(path != null){
					winCmd = new String[] { cmd, path };
				}
				if(file != null){
					// When both are given, the file selection replaces the folder argument.
					winCmd = new String[] { cmd, "/select," + file };
				}
				Runtime.getRuntime().exec(winCmd);
			}else if(os == 2){
				// On Linux, the folder and a --select file can both be passed in one command.
				List<String> list = new ArrayList<String>();
				list.add(cmd);
				if(path != null){
					list.add(path);
				}
				if(file != null){
					list.add("--select");
					list.add(file);
				}
				LogUtil.d(list.toString());
				ProcessBuilder p = new ProcessBuilder().command(list);
				p.start();
			}else{
				// MACOS
				Runtime.getRuntime().exec(new String[] { "open", "-R", file != null ? file : path });
			}
		} catch (IOException e) {
		}
	}
}
