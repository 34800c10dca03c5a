/*
 * Covers the component record store. A list of records is turned into an update request grouped by
 * vendor, with repeated records merged and an empty list giving no installed groups at all. The
 * manager singleton rejects a second add of the same unique id unless told to replace, and rejects
 * deleting or modifying an unknown id unless modify is told to add. Once the record file is gone,
 * a query raises FileNotFoundException.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import beans.ComponentRequest;
import beans.LocalVendorGroup;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import storage.ComponentBuild;
import storage.ComponentInfo;
import storage.ComponentManager;
import storage.Messages;

/**
 * The record file COMPONENTS_INFO and the request built from it.
 */
public class ComponentRecordsTest {

	/**
	 * Builds a record at a fixed location whose name is "C" plus the id and whose vendor name is
	 * "V" plus the vendor id.
	 */
	private static ComponentInfo info(String vendorId, String id, String version) {
		return ComponentBuild.createComponent(id, "C" + id, "template/wizard/WCH", vendorId, "V" + vendorId, version,
				new Date(), "0", "");
	}

	@Test
	public void requestGroupsComponentsByVendorWithoutDuplicates() {
		ComponentRequest request = ComponentBuild.createComponents(Arrays.asList(info("1", "a", "1.0"),
				info("1", "b", "2.0"), info("2", "a", "1.0"), info("1", "a", "1.0"))).toRequest("LINUX", "1.80");
		// A TreeMap keys the groups by vendor in sorted order, so the expected string does not
		// depend on the request's own group order.
		Map<String, String> groups = new TreeMap<>();
		for (LocalVendorGroup group : request.getInstalled()) {
			groups.put(group.getVendor(), group.getComponents().toString());
		}
		assertEquals("{1=[LocalComponent [id=a, version=1.0], LocalComponent [id=b, version=2.0]], "
				+ "2=[LocalComponent [id=a, version=1.0]]}", groups.toString());
		// An empty record list yields null installed groups rather than an empty list.
		assertNull(ComponentBuild.createComponents(Collections.emptyList()).toRequest("LINUX", "1.80").getInstalled());
	}

	@Test
	public void managerRefusesDuplicatesAndMissingRecords() throws Exception {
		Host.reset();
		ComponentManager manager = ComponentManager.getInstance();
		manager.addComponent("1_101", info("1", "101", "1.0.0"), false);
		try {
			manager.addComponent("1_101", info("1", "101", "1.0.0"), false);
			fail();
		} catch (Exception e) {
			assertEquals(Messages.ComponentManager_2, e.getMessage());
		}
		// With the flag set, the same id is replaced: the count stays 1 and the stored version
		// becomes 2.0.0.
		manager.addComponent("1_101", info("1", "101", "2.0.0"), true);
		assertEquals(1, manager.queryComponentList().size());
		assertEquals("2.0.0", Host.record("1_101").getVersion());
		try {
			manager.deleteComponent("1_999");
			fail();
		} catch (Exception e) {
			assertEquals(Messages.ComponentManager_4, e.getMessage());
		}
		try {
			manager.modifyComponent("1_999", info("1", "999", "1.0.0"), false);
			fail();
		} catch (Exception e) {
			assertEquals(Messages.ComponentManager_6, e.getMessage());
		}
		// With the flag set, modifying an unknown id adds it, so the list grows to two.
		manager.modifyComponent("1_999", info("1", "999", "1.0.0"), true);
		assertEquals(2, manager.queryComponentList().size());

		Host.file("update/COMPONENTS_INFO").delete();
		try {
			manager.queryComponents();
			fail();
		} catch (FileNotFoundException e) {
			// expected
		}
	}
}
