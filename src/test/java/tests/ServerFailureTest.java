package tests;

import static org.junit.Assert.assertFalse;

import constant.LocationConstant;

import handlers.CheckComponentAction;
import handlers.CheckMRSUpdateAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import ui.NetBridgeComponent;

/**
 * What the user sees when the server refuses a request or does not answer.
 */
public class ServerFailureTest {

	/**
	 * Both checks from the menus, each answered by an error box that says what.
	 */
	private static void checksFail(String componentError, String mrsError) throws Exception {
		BooleanSupplier done = Bot.start(() -> new CheckComponentAction().run(null));
		Shell manager = Bot.shell("Component Manager");
		Bot.press(manager, "Check for Updates");
		Host.assertContains(Bot.answer("Error", "OK"), componentError);
		Bot.press(manager, "Cancel");
		Bot.waitFor("the manager to close", done);

		done = Bot.start(() -> new CheckMRSUpdateAction().run(null));
		Host.assertContains(Bot.answer("Update Check Failed", "OK"), mrsError, "the download page");
		Bot.waitFor("the check to end", done);
	}

	@Test
	public void aRefusedRequestIsReported() throws Exception {
		Host.reset();
		Host.write(LocationConstant.UPDATE_FILE_VERSION_PATH, "{\"version\":\"1.x\"}");
		assertFalse(NetBridgeComponent.getInstance().checkUpdateAvaliableSilent());
		checksFail("Failed to check for component updates.", "Failed to check for updates.");
	}

	@Test
	public void aServerThatDoesNotAnswerIsReported() throws Exception {
		Host.reset();
		ProcessHandle server = ProcessHandle.allProcesses()
				.filter(p -> p.info().commandLine().orElse("").contains("UpdateServer.java")
						&& p.info().commandLine().orElse("").contains(Host.file("server").getPath()))
				.findFirst().get();
		List<String> command = new ArrayList<>();
		command.add(server.info().command().get());
		command.addAll(Arrays.asList(server.info().arguments().get()));
		command.add(Host.read("server/port").trim());
		server.destroy();
		server.onExit().get();
		try {
			assertFalse(NetBridgeComponent.getInstance().checkUpdateAvaliableSilent());
			checksFail("Failed to connect", "Failed to connect");
		} finally {
			Host.file("server/port").delete();
			new ProcessBuilder(command).directory(new File(Host.ROOT)).redirectErrorStream(true)
					.redirectOutput(Host.file("server/server.out")).start();
			Bot.waitFor("the server", () -> Host.file("server/port").length() > 0);
		}
	}
}
