package tests;

import static org.junit.Assert.assertTrue;

import beans.ComponentResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import constant.LocationConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.NetClient;

import org.eclipse.swt.widgets.Shell;

import storage.ComponentInfo;
import storage.ComponentManager;

import tools.LocalTool;
import tools.PathUtil;

import ui.NetBridgeComponent;
import ui.other.WorkTask;
import ui.other.WorkTaskUtil;
import ui.other.WorkThread;

import utils.NioFileUtil;

/**
 * The install folder of the running host, the update server's counts and log, and a quiet way to
 * install components through the plug-in's own task code.
 */
public class Host {

	static final String ROOT = System.getProperty("mrs.test.root");

	static File file(String relative) {
		return new File(PathUtil.getInstallPath() + relative);
	}

	static String read(String relative) throws Exception {
		return new String(Files.readAllBytes(file(relative).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String relative, String text) throws Exception {
		file(relative).getParentFile().mkdirs();
		Files.write(file(relative).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The install content as the start command lays it, with no records, no ignore files, no
	 * chip-specific packs and today's daily check.
	 */
	static void reset() throws Exception {
		for (String path : new String[] { "update/COMPONENTS_INFO", "update/COMPONENTS_IGNORE", LocationConstant.UPDATE_FILE_IGNORE_PATH,
				"Specific_Chip_Folder", "update/libs", "update/script-demo", "template", "toolchain", "Manifest",
				"ExTool/SWDTool" }) {
			NioFileUtil.delete(file(path).toPath());
		}
		Path install = Paths.get(ROOT, "stubs", "install");
		NioFileUtil.copyDir(false, install, Paths.get(PathUtil.getInstallPath()), StandardCopyOption.REPLACE_EXISTING);
		file("README.md").delete();
		File bundles = file("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info");
		List<String> lines = Files.readAllLines(bundles.toPath()).stream()
				.filter(line -> !line.contains("Specific_Chip_Folder")).collect(Collectors.toList());
		Files.write(bundles.toPath(), lines);
		LocalTool.setDailyCheckMRSTime();
		ComponentManager.getInstance().init();
	}

	static ComponentInfo record(String uniqueId) throws Exception {
		return ComponentManager.getInstance().queryComponent(uniqueId);
	}

	static String bundlesInfo() throws Exception {
		return read("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info");
	}

	/**
	 * How often the server counted a download of this component ("1_101") or MRS resource.
	 */
	static int count(String kind, String key) throws Exception {
		JSONObject counts = JSON.parseObject(read("server/counts.json"));
		return counts.getJSONObject(kind).getIntValue(key);
	}

	/**
	 * How many requests the server got whose line contains the text.
	 */
	static long requests(String text) throws Exception {
		return Files.readAllLines(file("server/requests.log").toPath()).stream().filter(l -> l.contains(text)).count();
	}

	/**
	 * Registers the built-in components found on disk and asks the server what it offers.
	 */
	static ComponentResponse query() throws Exception {
		NetBridgeComponent.getInstance().getWCHInformationSilent();
		String request = JSON.toJSONString(
				ComponentManager.getInstance().queryComponents().toRequest(LocalTool.getOS(), LocalTool.getMRSVersion()));
		return JSON.parseObject(NetClient.getInstance().checkComponentsUpdatesSilent(request).body().string(),
				ComponentResponse.class);
	}

	/**
	 * Installs the offered components with these unique ids, as the upgrade dialog does.
	 */
	static void install(String... uniqueIds) throws Exception {
		run(WorkTaskUtil.fromResponseWithFilter(query(), Arrays.asList(uniqueIds)));
	}

	static void run(List<WorkTask> tasks) throws Exception {
		new Worker().runAll(tasks);
	}

	private static class Worker extends WorkThread {
		Worker() {
			super(null);
		}

		void runAll(List<WorkTask> tasks) throws Exception {
			for (WorkTask task : tasks) {
				execute(task);
			}
		}

		@Override
		public void setTaskName(String taskName) {
		}

		@Override
		public void progressWork(int progress) {
		}

		@Override
		public void appendLog(String log) {
		}

		@Override
		public void appendErrorLog(String log) {
		}
	}

	/**
	 * Waits for the upgrade dialog to end its tasks, closes it and returns its log.
	 */
	static String finishTasks() throws Exception {
		Shell shell = Bot.shell("Component Tasks");
		Bot.waitFor("the tasks to end", () -> Bot.texts(shell).contains("All tasks are finished.")
				|| Bot.texts(shell).contains("A task failed."));
		Thread.sleep(500);
		String log = Bot.texts(shell);
		Bot.press(shell, "Cancel");
		Bot.waitFor("the upgrade dialog to close", () -> Bot.ui(() -> shell.isDisposed()));
		return log;
	}

	/**
	 * Waits until the file holds all the parts, e.g. a stand-in's log line.
	 */
	static void awaitText(String relative, String... parts) {
		Bot.waitFor(relative + " to hold " + Arrays.toString(parts), () -> {
			try {
				String text = read(relative);
				return Arrays.stream(parts).allMatch(text::contains);
			} catch (Exception e) {
				return false;
			}
		});
	}

	static void assertContains(String text, String... parts) {
		for (String part : parts) {
			assertTrue("'" + part + "' not in: " + text, text.contains(part));
		}
	}
}
