/*
 * Exercises the dependency checks between installed chip packs, which are read from each pack's
 * Manifest XML. One check asks whether a pack may be deleted and prompts only when another pack
 * needs it; the other scans all packs and warns about missing or too-old requirements. Both can
 * block on a dialog, so they run on another thread while Bot answers.
 */
package tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;

import utils.CalculateDependencyUtil;

/**
 * Chip-specific packs name the packs they need in Manifest/*.xml.
 */
public class DependencyTest {

	@Test
	public void deletingAPackOthersNeedAsksFirst() throws Exception {
		Host.reset();
		Host.install("1_401", "1_402");
		// No installed pack needs CHIPB, so the check returns true without showing a dialog.
		assertTrue(CalculateDependencyUtil.checkDependencies("WCH", "CHIPB"));
		CompletableFuture<Boolean> answer = CompletableFuture
				.supplyAsync(() -> CalculateDependencyUtil.checkDependencies("WCH", "CHIPA"));
		Host.assertContains(Bot.answer("Confirm", "No"), "These components depend on WCH CHIPA");
		assertFalse(answer.get());
	}

	@Test
	public void aMissingPackIsReported() throws Exception {
		Host.reset();
		Host.install("1_401", "1_402");
		// 1.10.0 is newer than the 1.9.0 needed; CHIPC is not installed
		Host.write("Specific_Chip_Folder/WCH/CHIPA/version.txt", "1.10.0");
		Host.write("Specific_Chip_Folder/WCH/CHIPB/Manifest/CHIPB.xml", "<manifest chip=\"CHIPB\">"
				+ "<openocd vendor=\"WCH\" chip=\"CHIPA\" lowest=\"1.9.0\" name=\"openocd\"/>"
				+ "<riscv-gdb vendor=\"WCH\" chip=\"CHIPC\" lowest=\"1.0.0\" name=\"gdb\"/></manifest>");
		CompletableFuture<Void> check = CompletableFuture.runAsync(() -> CalculateDependencyUtil.checkDependencies());
		String warning = Bot.answer("Warning", "OK");
		Host.assertContains(warning, "WCH CHIPB needs riscv-gdb of WCH CHIPC, which is not installed.");
		assertFalse(warning, warning.contains("CHIPA"));
		// get() rethrows any exception from the check and ensures it has ended before the test
		// returns.
		check.get();
	}
}
