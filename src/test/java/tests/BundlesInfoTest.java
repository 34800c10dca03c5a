/*
 * Checks that a chip pack's plug-in jar gets exactly one bundles.info line after install, that
 * registering it again adds no second line, that removing it restores the original line count, and
 * that a file which is not a jar is refused.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static utils.CalculateComponentsVersionUtil.modifyConfigurationProfile_add;
import static utils.CalculateComponentsVersionUtil.modifyConfigurationProfile_delete;

import org.junit.Test;

/**
 * Chip-specific plug-ins are registered in bundles.info once, and removed again.
 */
public class BundlesInfoTest {

	/**
	 * Counts how often the text occurs in bundles.info. String.split takes a regular expression,
	 * so dots in the text match any character. The -1 limit keeps trailing empty pieces, so a
	 * match at the very end still counts. For example, "a\nb\n" split on "\n" gives three pieces,
	 * so the result is 2.
	 */
	private static int lines(String text) throws Exception {
		return Host.bundlesInfo().split(text, -1).length - 1;
	}

	@Test
	public void pluginsAreRegisteredOnceAndRemoved() throws Exception {
		Host.reset();
		// The newline count before installing is the number of lines, and the end of the test
		// compares against it.
		int bundles = lines("\n");
		Host.install("1_401");
		String jar = "Specific_Chip_Folder/WCH/CHIPA/plugins/chip.chipa_1.0.0.jar";
		assertEquals(1, lines("chip.chipa,1.0.0," + jar + ",4,false"));
		// Adding the jar that the install already registered must succeed without writing a second
		// line.
		assertTrue(modifyConfigurationProfile_add(jar));
		assertEquals(1, lines("chip.chipa,"));

		assertTrue(modifyConfigurationProfile_delete(jar, true));
		assertEquals(0, lines("chip.chipa,"));
		assertEquals(bundles, lines("\n"));
		// Once the entry is gone, a delete with true reports false, while the same delete with
		// false still reports true.
		assertFalse(modifyConfigurationProfile_delete(jar, true));
		assertTrue(modifyConfigurationProfile_delete(jar, false));

		Host.write("Specific_Chip_Folder/WCH/CHIPA/plugins/plain.jar", "not a jar");
		assertFalse(modifyConfigurationProfile_add("Specific_Chip_Folder/WCH/CHIPA/plugins/plain.jar"));
	}
}
