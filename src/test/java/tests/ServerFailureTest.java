/*
 * Puts the update server into three failing states: up but answering with an error, stopped, and
 * replaced on its port by a server that returns HTML. Each time the test checks that the silent
 * start-up check returns false and that both menu checks end in an error dialog with the expected
 * words. withoutTheServer finds the running server process by its command line, stops it, runs the
 * checks, and then restarts it with the same command and port, waiting for its port file so that
 * later tests find it running again.
 */
package tests;

import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import constant.LocationConstant;

import handlers.CheckComponentAction;
import handlers.CheckMRSUpdateAction;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import ui.NetBridgeComponent;

/**
 * What the user sees when the server refuses a request, does not answer, or answers no JSON.
 */
public class ServerFailureTest {

	/**
	 * Both checks from the menus, each answered by an error box that says what.
	 */
	private static void checksFail(String componentError, String mrsError) throws Exception {
		// The component manager's error box is answered and the manager cancelled before done is
		// awaited, because the action is expected to end only after its window is closed.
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
		// A version with a non-numeric part makes the server turn the request down, so this case
		// has a reachable server that answers with an error code rather than a connection failure.
		Host.write(LocationConstant.UPDATE_FILE_VERSION_PATH, "{\"version\":\"1.x\"}");
		assertFalse(NetBridgeComponent.getInstance().checkUpdateAvaliableSilent());
		checksFail("Failed to check for component updates.", "Failed to check for updates.");
	}

	private interface Checks {
		void run() throws Exception;
	}

	/**
	 * Runs the checks with the update server stopped, and starts it again on its port.
	 */
	private static void withoutTheServer(Checks checks) throws Exception {
		Host.reset();
		// Matches the server process whose command line runs UpdateServer.java with this test's
		// server folder; get() throws when none is found, which fails the test before anything is
		// stopped.
		ProcessHandle server = ProcessHandle.allProcesses()
				.filter(p -> p.info().commandLine().orElse("").contains("UpdateServer.java")
						&& p.info().commandLine().orElse("").contains(Host.file("server").getPath()))
				.findFirst().get();
		List<String> command = new ArrayList<>();
		command.add(server.info().command().get());
		command.addAll(Arrays.asList(server.info().arguments().get()));
		// The current port is appended as an extra argument so the restarted server binds the same
		// port as before.
		command.add(Host.read("server/port").trim());
		server.destroy();
		// Waits until the old process has exited so that its port is free for the checks and for
		// the restart.
		server.onExit().get();
		try {
			checks.run();
		} finally {
			// The port file is deleted before the restart so that the wait below ends only once
			// the new server has written its own.
			Host.file("server/port").delete();
			new ProcessBuilder(command).directory(new File(Host.ROOT)).redirectErrorStream(true)
					.redirectOutput(Host.file("server/server.out")).start();
			Bot.waitFor("the server", () -> Host.file("server/port").length() > 0);
		}
	}

	@Test
	public void aServerThatDoesNotAnswerIsReported() throws Exception {
		withoutTheServer(() -> {
			assertFalse(NetBridgeComponent.getInstance().checkUpdateAvaliableSilent());
			checksFail("Failed to connect", "Failed to connect");
		});
	}

	@Test
	public void anAnswerThatIsNotJsonIsReported() throws Exception {
		withoutTheServer(() -> {
			int port = Integer.parseInt(Host.read("server/port").trim());
			// Binds the freed port, so every request gets status 200 with an HTML page, which must
			// be reported as a failed check rather than as a connection failure.
			HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			busy.createContext("/", exchange -> {
				exchange.getRequestBody().readAllBytes();
				byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			busy.start();
			try {
				assertFalse(NetBridgeComponent.getInstance().checkUpdateAvaliableSilent());
				checksFail("Failed to check for component updates.", "Failed to check for updates.");
			} finally {
				busy.stop(0);
			}
		});
	}
}
