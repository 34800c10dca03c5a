/*
 * Runs external programs as child processes and echoes their output to standard output. jarExecute
 * puts "java -jar <path>" in front of its arguments and hands the array to execute, which starts
 * it with ProcessBuilder and returns true only for exit code 0. run starts a single command string
 * with Runtime.exec and only prints the exit code. Both read the output streams to the end before
 * waiting for the process.
 */
package script;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.LogUtil;

public class JarExecutor {
	public static void main(String args[]) {
	}


	/**
	 *
	 * @param jarPath 需要执行的jar包全路径名
	 * @param args java执行jar包所需参数 （可空）
	 * @return 返回true表示执行结果成功，反之表示失败
	 */
	private static boolean jarExecute(String jarPath, String... args) {
		// Arrays.asList gives a fixed-size list, so it is copied to allow the inserts below;
		// jarExecute("/a/b.jar", "x") yields the array java, -jar, /a/b.jar, x.
		ArrayList<String> list = new ArrayList<>(Arrays.asList(args));
		list.add(0, "java");
		list.add(1, "-jar");
		list.add(2, jarPath);
		return execute(list.toArray(new String[list.size()]));
	}

	private static void run(String command) {
		try {
			// Runtime.exec(String) splits the command on whitespace, so a path containing spaces
			// becomes several arguments.
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String line;
			while ((line = bReader.readLine()) != null) {
				System.out.println(line);
			}
			while ((line = errorReader.readLine()) != null) {
				System.out.println(line);
			}
			int exitCode = process.waitFor();
			System.out.println("exitCode = " + exitCode);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			LogUtil.d(e.getMessage());
		}
	}



    private static boolean execute(final String... parameters) {
		final List<String> params = new ArrayList<String>();
		for (int i = 0; i < parameters.length; i++) {
			params.add(parameters[i]);
		}
		final String[] pStrings = params.toArray(new String[params.size()]);
		final ProcessBuilder builder = new ProcessBuilder(pStrings);
		// stderr joins stdout, so a child that writes much to stderr cannot block on a full pipe
		builder.redirectErrorStream(true);
		try {
			final Process process = builder.start();
			final BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Because stderr was merged into stdout above, this reader reaches its end at once and
			// all output is printed with the Info: prefix.
			final BufferedReader bReaderError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String line;
			while ((line = bReader.readLine()) != null) {
				System.out.println("Info:" + line);
			}
			while ((line = bReaderError.readLine()) != null) {
				System.out.println("error:" + line);
			}
			final int exitCode = process.waitFor();
			System.out.println("exitCode = " + exitCode);
			if (exitCode == 0) {
				return true;
			} else {
				// 执行失败
				return false;
			}
		} catch (IOException e) {
			LogUtil.d(e.getMessage());
		} catch (InterruptedException e) {
			LogUtil.d(e.getMessage());
		}
		return false;
	}

}
