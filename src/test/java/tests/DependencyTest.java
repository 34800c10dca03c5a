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
		assertTrue(CalculateDependencyUtil.checkDependencies("WCH", "CHIPB"));
		CompletableFuture<Boolean> answer = CompletableFuture
				.supplyAsync(() -> CalculateDependencyUtil.checkDependencies("WCH", "CHIPA"));
		Host.assertContains(Bot.answer("Confirm", "No"), "These components depend on WCH CHIPA");
		assertFalse(answer.get());
	}

	@Test
	public void aMissingPackIsReported() throws Exception {
		Host.reset();
		Host.install("1_402");
		CompletableFuture<Void> check = CompletableFuture.runAsync(() -> CalculateDependencyUtil.checkDependencies());
		Host.assertContains(Bot.answer("Warning", "OK"), "WCH CHIPB needs openocd of WCH CHIPA, which is not installed.");
		check.get();
	}
}
