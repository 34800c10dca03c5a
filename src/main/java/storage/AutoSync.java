/*
 * Keeps the component registry held by ComponentManager in step with what is installed under
 * PathUtil.getInstallPath(). sync drops registered components whose install folder is gone.
 * syncDefaultComponents walks a server response and, for each recognised default vendor, hands
 * every component entry to a vendor-specific helper along with a fixed relative path to that
 * component's version file. Each helper reads the first line of that file through
 * readComponentVersion, builds a ComponentInfo with the matching ComponentBuild factory and
 * registers it with addComponent. A missing version file, an unhandled type or a thrown exception
 * ends one component's sync with at most a log line, and the other components still go on.
 */
package storage;

import beans.ComponentDefaultVendor;
import beans.ComponentType;
import beans.WCHResponse;
import beans.WCHResponseEntity;
import beans.WCHResponseVendor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import tools.PathUtil;

import utils.LogUtil;

/**
 * 同步默认厂商的组件信息
 */
public class AutoSync {


	/**
	 * Removes registry entries whose folder (install path plus spLocation2()) no longer exists on
	 * disk. A null argument or a null list skips the loop, so only the start and finish lines are
	 * logged.
	 */
	public static void sync(ComponentInfos components) {
		LogUtil.d("======Auto Sync====");
		if (components != null) {
			if (components.getComponentInfos() != null) {
				List<ComponentInfo> componentInfos = components.getComponentInfos();
				for (ComponentInfo componentInfo : componentInfos) {
					// This is plain string concatenation, so whatever separator is needed between
					// the install path and spLocation2() must already be part of one of them.
					String folderName = PathUtil.getInstallPath() + componentInfo.spLocation2();
					if (!new File(folderName).exists()) {
						// The try sits inside the loop, so a failing delete is logged and the next
						// component is still checked.
						try {
							ComponentManager.getInstance().deleteComponent(componentInfo.getUniqueID());
						} catch (Exception e) {
							LogUtil.d(e.getMessage());
						}
					}
				}
			}
		}
		LogUtil.d("======Sync Finish====");
	}

	// 同步默认组件
	public static void syncDefaultComponents(WCHResponse response) {
		// response is dereferenced here, before the validity check, so callers must pass a
		// non-null response.
		LogUtil.d("Default information: " + response.toString());

		if (!response.isValid()) {
			LogUtil.d("Default information is invalid!");
			return;
		} else {
			LogUtil.d("We have get Default information,then start sync...");
		}

		// Vendors are matched by identity against the toString() of the WCH, GD, TWEN, TencentOS
		// and SigmaStar constants; an identity that matches none of them is ignored.
		List<WCHResponseVendor> vendors = response.getVendorList();
		for (WCHResponseVendor vendor : vendors) {
			if (ComponentDefaultVendor.WCH.toString().equals(vendor.getIdentity())) { // WCH
				String vendorId = vendor.getVendorId();
				// Each matching vendor walks the whole component list of the response, not a
				// per-vendor list, and picks the version file by component type alone. For
				// example, a FIRMWARE entry is synced from
				// update/Firmware_Link/firmware_version.txt under the WCH vendor but skipped under
				// GD, whose branch has no FIRMWARE case.
				List<WCHResponseEntity> entities = response.getComponents();
				for (WCHResponseEntity entity : entities) {
					// A component type not listed in this chain is skipped for WCH without any log
					// line.
					if (entity.getComponentType() == ComponentType.SDK) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.SDK,
								"template/wizard/WCH/version.txt");
					} else if (entity.getComponentType() == ComponentType.FIRMWARE) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.FIRMWARE,
								"update/Firmware_Link/firmware_version.txt");
					} else if (entity.getComponentType() == ComponentType.OPENOCD) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.OPENOCD,
								"toolchain/OpenOCD/version.txt");
					} else if (entity.getComponentType() == ComponentType.TOOLCHAIN_RISC_V) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.TOOLCHAIN_RISC_V,
								"toolchain/RISC-V Embedded GCC/version.txt");
					} else if (entity.getComponentType() == ComponentType.TOOLCHAIN_ARM) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.TOOLCHAIN_ARM,
								"toolchain/arm-none-eabi-gcc/version.txt");
					} else if (entity.getComponentType() == ComponentType.MANIFEST) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.MANIFEST,
								"Manifest/WCH/version.txt");
					} else if (entity.getComponentType() == ComponentType.IQMath) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.IQMath,
								"update/libs/WCH/IQMath/version.txt");
					} else if (entity.getComponentType() == ComponentType.LINKUTILITY) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.LINKUTILITY,
								"ExTool/SWDTool/version.txt");
					} else if (entity.getComponentType() == ComponentType.ISPTOOL) {
						syncWCHComponent(vendorId, entity.getComponentId(), ComponentType.ISPTOOL,
								"ExTool/WCHISPTool/version.txt");
					}
				}

			} else if (ComponentDefaultVendor.GD.toString().equals(vendor.getIdentity())) { // GD
				// GD only syncs SDK, OPENOCD and MANIFEST, and reads them from GD-specific folders
				// such as toolchain/OpenOCD-GD rather than the WCH ones.
				String vendorId = vendor.getVendorId();
				List<WCHResponseEntity> entities = response.getComponents();
				for (WCHResponseEntity entity : entities) {
					if (entity.getComponentType() == ComponentType.SDK) {
						syncGDComponent(vendorId, entity.getComponentId(), ComponentType.SDK,
								"template/wizard/GD/version.txt");
					} else if (entity.getComponentType() == ComponentType.OPENOCD) {
						syncGDComponent(vendorId, entity.getComponentId(), ComponentType.OPENOCD,
								"toolchain/OpenOCD-GD/version.txt");
					} else if (entity.getComponentType() == ComponentType.MANIFEST) {
						syncGDComponent(vendorId, entity.getComponentId(), ComponentType.MANIFEST,
								"Manifest/GD/version.txt");
					}
				}
			} else if (ComponentDefaultVendor.TWEN.toString().equals(vendor.getIdentity())) { // TWEN
				// TWEN only syncs SDK and MANIFEST; every other type is skipped.
				String vendorId = vendor.getVendorId();
				List<WCHResponseEntity> entities = response.getComponents();
				for (WCHResponseEntity entity : entities) {
					if (entity.getComponentType() == ComponentType.SDK) {
						syncTWENComponent(vendorId, entity.getComponentId(), ComponentType.SDK,
								"template/wizard/TWEN/version.txt");
					} else if (entity.getComponentType() == ComponentType.MANIFEST) {
						syncTWENComponent(vendorId, entity.getComponentId(), ComponentType.MANIFEST,
								"Manifest/TWEN/version.txt");
					}
				}
			} else if (ComponentDefaultVendor.TencentOS.toString().equals(vendor.getIdentity())) {//  TencentOS
				// TencentOS only syncs SDK and MANIFEST; every other type is skipped.
				String vendorId = vendor.getVendorId();
				List<WCHResponseEntity> entities = response.getComponents();
				for (WCHResponseEntity entity : entities) {
					if (entity.getComponentType() == ComponentType.SDK) {
						syncTencentOSComponent(vendorId, entity.getComponentId(), ComponentType.SDK,
								"template/wizard/TencentOS/version.txt");
					} else if (entity.getComponentType() == ComponentType.MANIFEST) {
						syncTencentOSComponent(vendorId, entity.getComponentId(), ComponentType.MANIFEST,
								"Manifest/TencentOS/version.txt");
					}
				}
			} else if (ComponentDefaultVendor.SigmaStar.toString().equals(vendor.getIdentity())) {//  SigmaStar
				// SigmaStar syncs SDK, MANIFEST and OPENOCD, and reads them from folders named
				// SSTAR or OpenOCD-SStar.
				String vendorId = vendor.getVendorId();
				List<WCHResponseEntity> entities = response.getComponents();
				for (WCHResponseEntity entity : entities) {
					if (entity.getComponentType() == ComponentType.SDK) {
						syncSigmaStarComponent(vendorId, entity.getComponentId(), ComponentType.SDK,
								"template/wizard/SSTAR/version.txt");
					} else if (entity.getComponentType() == ComponentType.MANIFEST) {
						syncSigmaStarComponent(vendorId, entity.getComponentId(), ComponentType.MANIFEST,
								"Manifest/SSTAR/version.txt");
					} else if (entity.getComponentType() == ComponentType.OPENOCD) {
						syncSigmaStarComponent(vendorId, entity.getComponentId(), ComponentType.OPENOCD,
								"toolchain/OpenOCD-SStar/version.txt");
					}
				}
			}
		}
	}

	/**
	 * Turns one WCH entry into a registry entry. The local version file decides whether anything
	 * is registered, the switch picks the factory for the type, and the result is added under its
	 * own unique ID.
	 */
	private static void syncWCHComponent(String vendorId, String componentId, ComponentType componentType,
										 String versionTxtPath) {
		String componentVersion = readComponentVersion(versionTxtPath);
		LogUtil.d("read local version: " + versionTxtPath + "-->" + componentVersion);
		// null means the file is absent, empty or unreadable. The component is then treated as not
		// installed and the registry is left unchanged.
		if (componentVersion == null) {
			return;
		}
		try {
			ComponentInfo newComponent = null;
			// The default branch leaves newComponent null, so a type with no WCH factory is
			// skipped by the null check below.
			switch (componentType) {
				case FIRMWARE:
					newComponent = ComponentBuild.createWCHFirmware(vendorId, componentId, componentVersion);
					break;
				case SDK:
					newComponent = ComponentBuild.createWCHSDK(vendorId, componentId, componentVersion);
					break;
				case TOOLCHAIN_RISC_V:
					newComponent = ComponentBuild.createWCHToolChain(vendorId, componentId, componentVersion);
					break;
				case TOOLCHAIN_ARM:
					newComponent = ComponentBuild.createWCHToolChainARM(vendorId, componentId, componentVersion);
					break;
				case OPENOCD:
					newComponent = ComponentBuild.createWCHOpenOCD(vendorId, componentId, componentVersion);
					break;
				case IQMath:
					newComponent = ComponentBuild.createWCHIQMath(vendorId, componentId, componentVersion);
					break;
				case MANIFEST:
					newComponent = ComponentBuild.createWCHManifest(vendorId, componentId, componentVersion);
					break;
				case LINKUTILITY:
					newComponent = ComponentBuild.createWCHLinkUtility(vendorId, componentId, componentVersion);
					break;
				case ISPTOOL:
					newComponent = ComponentBuild.createWCHISPTool(vendorId, componentId, componentVersion);
					break;
				default:
					break;
			}
			if (newComponent == null) {
				return;
			}
			ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);

		} catch (Exception e) {
			// Exceptions from the factory or from addComponent are only logged, and the caller
			// carries on with the next entity.
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Same steps as syncWCHComponent but with the GD factories; only SDK, OPENOCD and MANIFEST
	 * produce a component.
	 */
	private static void syncGDComponent(String vendorId, String componentId, ComponentType componentType,
										 String versionTxtPath) {
		String componentVersion = readComponentVersion(versionTxtPath);
		LogUtil.d("read local version: " + versionTxtPath + "-->" + componentVersion);
		if (componentVersion == null) {
			return;
		}
		try {
			ComponentInfo newComponent = null;
			switch (componentType) {
				case SDK:
					newComponent = ComponentBuild.createGDSDK(vendorId, componentId, componentVersion);
					break;
				case OPENOCD:
					newComponent = ComponentBuild.createGDOpenOCD(vendorId, componentId, componentVersion);
					break;
				case MANIFEST:
					newComponent = ComponentBuild.createGDManifest(vendorId, componentId, componentVersion);
					break;
				default:
					break;
			}
			if (newComponent == null) {
				return;
			}
			ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);

		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Same steps as syncWCHComponent but with the TWEN factories; only SDK and MANIFEST produce a
	 * component.
	 */
	private static void syncTWENComponent(String vendorId, String componentId, ComponentType componentType,
									String versionTxtPath) {
		String componentVersion = readComponentVersion(versionTxtPath);
		LogUtil.d("read local version: " + versionTxtPath + "-->" + componentVersion);
		if (componentVersion == null) {
			return;
		}
		try {
			ComponentInfo newComponent = null;
			switch (componentType) {
				case SDK:
					newComponent = ComponentBuild.createTWENSDK(vendorId, componentId, componentVersion);
					break;
				case MANIFEST:
					newComponent = ComponentBuild.createTWENManifest(vendorId, componentId, componentVersion);
					break;
				default:
					break;
			}
			if (newComponent == null) {
				return;
			}
			ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);

		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Same steps as syncWCHComponent but with the TencentOS factories; only SDK and MANIFEST
	 * produce a component.
	 */
	private static void syncTencentOSComponent(String vendorId, String componentId, ComponentType componentType,
									  String versionTxtPath) {
		String componentVersion = readComponentVersion(versionTxtPath);
		LogUtil.d("read local version: " + versionTxtPath + "-->" + componentVersion);
		if (componentVersion == null) {
			return;
		}
		try {
			ComponentInfo newComponent = null;
			switch (componentType) {
				case SDK:
					newComponent = ComponentBuild.createTencentOSSDK(vendorId, componentId, componentVersion);
					break;
				case MANIFEST:
					newComponent = ComponentBuild.createTencentOSManifest(vendorId, componentId, componentVersion);
					break;
				default:
					break;
			}
			if (newComponent == null) {
				return;
			}
			ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);

		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Same steps as syncWCHComponent but with the SigmaStar factories; only SDK, OPENOCD and
	 * MANIFEST produce a component.
	 */
	private static void syncSigmaStarComponent(String vendorId, String componentId, ComponentType componentType,
											 String versionTxtPath) {
		String componentVersion = readComponentVersion(versionTxtPath);
		LogUtil.d("read local version: " + versionTxtPath + "-->" + componentVersion);
		if (componentVersion == null) {
			return;
		}
		try {
			ComponentInfo newComponent = null;
			switch (componentType) {
				case SDK:
					newComponent = ComponentBuild.createSigmaStarSDK(vendorId, componentId, componentVersion);
					break;
				case OPENOCD:
					newComponent = ComponentBuild.createSigmaStarOpenOCD(vendorId, componentId, componentVersion);
					break;
				case MANIFEST:
					newComponent = ComponentBuild.createSigmaStarManifest(vendorId, componentId, componentVersion);
					break;
				default:
					break;
			}
			if (newComponent == null) {
				return;
			}
			ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);

		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Public so AutoSync2 can reuse it for its built-in table. Returns null when the file is
	 * missing. Otherwise it returns the first line with its terminator removed, which is null for
	 * an empty file or a read error. For example, a file holding 1.2.3 followed by a newline
	 * yields 1.2.3.
	 */
	public static String readComponentVersion(String versionTxtPath) {
		String resourceFilePath = PathUtil.getInstallPath() + versionTxtPath;

		if (!new File(resourceFilePath).exists()) {
			return null;
		}
		return readFileFirstLine(resourceFilePath);
	}

	/**
	 * Read a file through the absolute path,<br/>
	 * Use BufferedReader single-line read.<br/>
	 * close the reader finally.
	 * 
	 * @param fileName
	 * @return
	 */
	private static String readFileFirstLine(String fileName) {
		// The three streams are kept in separate variables so the finally block can close
		// whichever ones were opened, even when a later constructor in the chain failed.
		BufferedReader br = null;
		InputStreamReader isr = null;
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			// The version file is decoded as UTF-8, whatever the platform default charset is.
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			// The finally block runs before this value reaches the caller, so the streams are
			// closed on success as well.
			return br.readLine();
		} catch (Exception e) {
			// Any failure to open or read the file is printed and falls through to the null return
			// at the end.
			e.printStackTrace();
		} finally { // 关闭流
			try {
				// Closing br also closes the reader and stream it wraps. The later closes matter
				// when construction stopped partway and br is still null.
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
