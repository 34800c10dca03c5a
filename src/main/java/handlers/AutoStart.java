/*
 * Runs a silent update check when the Eclipse workbench starts, through IStartup. MRS is checked
 * first, and components are checked only if no MRS update began. Today's check date is recorded
 * only when neither check started an update. Each check is gated by a per-day test in LocalTool
 * and catches its exceptions, so a failure counts as no update. The deprecated timer path renames
 * a welcome-page flag image after five seconds.
 */
package handlers;

import beans.MRSQueryParameter;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.NetClient;

import org.eclipse.ui.IStartup;

import tools.LocalTool;
import tools.PathUtil;

import ui.NetBridgeComponent;
import ui.NetBridgeMRS;

import utils.LogUtil;

public class AutoStart implements IStartup {

	@Override
	public void earlyStartup() {
		startCheck();
	}
	
	@Deprecated
	public void stopShowUpdatePoints() {
		Timer timer = new Timer();
		TimerTask myTask = new TimerTask() {
			@Override
			public void run() {
				disableFlag();
			}
		};
		//5秒后执行myTask
		timer.schedule(myTask, 5000l);
	}
	
	private void disableFlag() {
		// The relative plugin path is appended directly to the install path, so that path has to
		// end with a separator.
		String flagImg = PathUtil.getInstallPath() + "plugins/com.mounriver.welcome_1.0.0.v20200609/content/images/flagImg.png";
		File srcFile = new File(flagImg);
		// Any existing target is deleted first because renameTo may fail when the destination
		// already exists.
		File targetFile = new File(srcFile.getParentFile(), "flagImg_1.png");
		if (srcFile.exists()) {
			if (targetFile.exists())
				targetFile.delete();
			srcFile.renameTo(targetFile);
		}
	}
	
	
	
	private void startCheck() {
		// Once an MRS update starts, the component check and the date record are both skipped.
		if (isMRSUpdated()) {
			LogUtil.d("We are updating MRS");
			return;
		}
		
		//进入此处，开始检查更新组件
		LogUtil.d("Now We should check components");
		if (isComponentsUpdated()) {
			LogUtil.d("We are updating Components");
			return;
		}
		
		//未开始组件更新，将检查日期记录至本地，防止当日重复检查MRS
		LocalTool.setDailyCheckMRSTime();
		
		LogUtil.d("background task end!");
	}
	
	/**
	 * @return true:已开始更新，无论最终更新结果如何提示信息如何，都算已开始更新
	 */
	private boolean isMRSUpdated() {
		boolean update = false;
		if (LocalTool.shouldCheckMRS()) {//可以检查MRS
			try {
				MRSQueryParameter parameter = MRSQueryParameter.getFromLocal();//构建查询参数
				// If building the parameters or running the query throws, update stays false and
				// startup goes on to the component check.
				update = NetBridgeMRS.getInstance().checkMRSUpdatesSilent(parameter);
			} catch (Exception e) {
				LogUtil.d(e.getMessage());
			}
		} else {
			LogUtil.d("==============today shouldn't check MRS=================");
		}
		return update;
	}
	
	/**
	 * @return true:已开始更新，无论最终更新结果如何提示信息如何，都算已开始更新
	 */
	private boolean isComponentsUpdated() {
		boolean update = false;
		if (LocalTool.shouldCheckComponents()) {//可以检查组件
			try {
				// An exception here also leaves update false, which lets startCheck record the
				// daily check date.
				update = NetBridgeComponent.getInstance().checkUpdateAvaliableSilent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("==============today shouldn't check components=================");
		}
		return update;
	}
	
	private void stop() {
		NetClient.getInstance().cancel();
	}
	
}
