/*
 * Runs a list of add, update, delete and offline tasks on a background thread while showing a task
 * label, a progress indicator and a log area. createRealDialogArea builds the widgets and starts
 * WorkThreadImpl, whose run executes the tasks in order, stops at the first exception, and posts
 * label, progress and log updates back through Display.asyncExec. Closing while the worker is
 * alive asks for confirmation; waitingThread then cancels the worker and waits up to 30 seconds on
 * the shared lock and condition for its signal. RESTART, set when a restart-relevant task
 * finishes, makes the dialog close with CODE_RESTART.
 */
package ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import storage.ComponentManager;

import ui.other.RestartComponents;
import ui.other.TaskType;
import ui.other.WorkTask;
import ui.other.WorkThread;

import utils.LogUtil;
import utils.MessageDialogUtil;

/**
 * 工具升级对话框，执行获取到的安装、卸载任务。
 * 
 * 注：进度条未设置具体的百分比完成度，而是根据完成的步骤数量增加较固定的值。
 * 
 *
 */
public class ComponentUpgradeDialog extends BaseDialog {

	private ProgressIndicator progressIndicator;
	private Label task;
	private StyledText installDetail;

	private int FINISH_ID = 120;
	private String FINISH_LABEL = Messages.ComponentUpgradeDialog_0;

	/**
	 * A custom id rather than IDialogConstants.CANCEL_ID, so buttonPressed routes it to close
	 * itself.
	 */
	private int CANCEL_ID = 123;
	private String CANCEL_LABEL = Messages.ComponentUpgradeDialog_1;

	private List<WorkTask> tasks;
	private WorkThreadImpl workThread;
	/**
	 * waitingThread holds this lock from before cancel until await releases it, and the worker's
	 * signal needs the lock too, so the signal cannot fire between the two and be lost.
	 */
	private Lock lock = new ReentrantLock(true);
	private Condition threadStatus = lock.newCondition();
	/**
	 * Result of the last wait: true when the worker signalled within the timeout or had already
	 * left its loop. The runnable hands it back through this field because it cannot return a
	 * value.
	 */
	private boolean waitRet = false;
	/**
	 * True only while run's task loop is going; waitingThread skips the wait when it is false.
	 */
	private boolean THREAD_ALIVE_FALG = false;
	
	/**
	 * Return code 200, reported by closeCurrentDialog when RESTART is set.
	 */
	public static int CODE_RESTART = 200;
	/**
	 * Set by the worker once a restart-relevant task completes and never cleared afterwards.
	 */
	private boolean RESTART = false;
	
	/**
	 * 通知重启指定芯片类型的flag
	 */
	public static volatile boolean SPECIFIC_CHIP_RESTART = false;
	

	
	/**
	 * @param parentShell
	 * @param dialogTitle
	 * @param headTitle
	 * @param headMessage
	 * @param tasks
	 */
	public ComponentUpgradeDialog(Shell parentShell, String dialogTitle,
			String headTitle, String headMessage,List<WorkTask> tasks) {
		super(parentShell, dialogTitle, headTitle, headMessage);
		this.tasks = tasks;
	}
	
	/**
	 * @param parentShell
	 * @param tasks
	 */
	public ComponentUpgradeDialog(Shell parentShell,List<WorkTask> tasks) {
		super(parentShell, Messages.ComponentUpgradeDialog_2, 
				Messages.ComponentUpgradeDialog_3, 
				Messages.ComponentUpgradeDialog_4);
		this.tasks = tasks;
	}

	@Override
	void createRealDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridData gd_container = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd_container);

		GridLayout gridLayout = new GridLayout(1,true);
		gridLayout.verticalSpacing = 20;
		gridLayout.marginTop=20;
		
		container.setLayout(gridLayout);

		task = new Label(container, SWT.NONE);
		GridData gd0 = new GridData();
		gd0.horizontalAlignment = GridData.FILL;
		gd0.grabExcessHorizontalSpace = true;
		gd0.horizontalSpan = 1;
		task.setLayoutData(gd0);

		progressIndicator = new ProgressIndicator(container);
		GridData gd1 = new GridData();
		gd1.heightHint = 10;
		gd1.horizontalAlignment = GridData.FILL;
		gd1.grabExcessHorizontalSpace = true;
		gd1.horizontalSpan = 1;
		progressIndicator.setLayoutData(gd1);

		installDetail = new StyledText(container, SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
		GridData gd2 = new GridData();
		gd2.heightHint = 400;
		gd2.widthHint = 800;
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalSpan = 1;
		installDetail.setLayoutData(gd2);
		installDetail.setEditable(false);

		// 启动线程执行具体逻辑
		workThread = new WorkThreadImpl(tasks);
		// Must follow the widget setup, because the worker's constructor calls beginTask on
		// progressIndicator and its run posts updates to the label and log.
		workThread.start();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Cancel button is created, so the dialog ends through Cancel or the window close.
		createButton(parent, CANCEL_ID, CANCEL_LABEL, false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		// Cancel goes through close, and so through closeDialog, which may keep the dialog open
		// while the worker runs.
		if(buttonId == CANCEL_ID){
			 setReturnCode(CANCEL);
			 close();
		}
	}
	
	@Override
	public boolean close(){
		return closeDialog();
	}
	
	private boolean closeCurrentDialog(){
		// The restart code overrides whatever code was set before, including CANCEL set after a
		// confirmed cancel.
		if(RESTART){
			setReturnCode(CODE_RESTART);
		}
		return super.close();
	}

	boolean closeDialog(){
		// While the worker is alive, the confirmation is queued on the UI thread and close returns
		// false at once, so the dialog stays open until the user answers.
		if(workThread!= null && workThread.isAlive()){
			Display display = Display.getDefault();
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					if(MessageDialogUtil.q(parent, Messages.ComponentUpgradeDialog_5)){
						// The dialog closes only if the worker stopped in time; a timed-out wait
						// shows error _6 and leaves the dialog open.
						if(waitingThread()){
							setReturnCode(CANCEL);
							closeCurrentDialog();
						}else{
							MessageDialogUtil.e(parent, Messages.ComponentUpgradeDialog_6);
						}
					}
				}
			});

			return false;
		}
		// With no live worker, the dialog closes at once, using CODE_RESTART if any restart task
		// completed.
		return closeCurrentDialog();
	}
	
	private boolean waitingThread(){
		// Returns true without waiting when the worker has already left its task loop.
		if(workThread!=null && workThread.isAlive() && THREAD_ALIVE_FALG){
			IRunnableWithProgress runnable = new IRunnableWithProgress() {			
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException {
					monitor.beginTask(Messages.ComponentUpgradeDialog_7, IProgressMonitor.UNKNOWN);
					try {
						lock.lockInterruptibly();
						workThread.cancel();
						// A worker past its loop has given its last signal already.
						waitRet = !THREAD_ALIVE_FALG || threadStatus.await(30L,TimeUnit.SECONDS);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} finally{
						lock.unlock();
					}
				}
			};
			// The wait runs inside a progress dialog, and its outcome comes back through waitRet.
			BaseProgressDialog dialog = new BaseProgressDialog(null);
			try {
				dialog.run(true, true, runnable);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// If the wait was interrupted, waitRet keeps its earlier value, which starts as false.
			return waitRet;
		}
		return true;
	}	
	
	
	/**
	 * Runs on its own thread against this dialog's widgets and lock, so each UI change is posted
	 * with asyncExec.
	 */
	class WorkThreadImpl  extends WorkThread{

		final Display display;
		
		public WorkThreadImpl(List<WorkTask> tasks) {
			super(tasks);
			// Captured in the constructor, which createRealDialogArea calls on the UI thread.
			display = Display.getDefault();
			// Total work equals the task count and each completed task adds 1; for example, 4
			// tasks fill the bar after four progressWork(1) calls.
			progressIndicator.beginTask(tasks == null ? 0 : tasks.size());
		}
		
		@Override
		public void run() {
			LogUtil.d("start workThread");
			// Reset before the loop so a value left by an earlier run does not force a restart; a
			// task's execute may set it again.
			SPECIFIC_CHIP_RESTART = false;
			THREAD_ALIVE_FALG = true;
			List<WorkTask> sTasks = new ArrayList<WorkTask>();
			int finish = 0;
			for(int i=0;i<tasks.size();i++){
				WorkTask workTask = tasks.get(i);
				try {
					String name = "";
					// Delete tasks carry only an id, so their name comes from ComponentManager;
					// offline tasks take it from their entity.
					switch (workTask.getType()) {
					case UPDATE:
						name = workTask.getName();
						break;
					case ADD:
						name = workTask.getName();
						break;
					case DELETE:
						name = ComponentManager.getInstance().queryName(workTask.getUniqueId());
						break;
					case OFFLINE:
						name = workTask.getEntity().getName();
						break;
					}
					execute(workTask);
					// Restart is required when the finished component's name matches either
					// restart name, ignoring case, or when execute raised SPECIFIC_CHIP_RESTART.
					if(RestartComponents.C_Manifest.equalsIgnoreCase(name) 
							|| RestartComponents.C_CommunicationLib.equalsIgnoreCase(name)
							|| SPECIFIC_CHIP_RESTART){
						RESTART = true;
					}
				} catch (Exception e) {
					// On the first failure the message is logged in red and any waiter is woken;
					// the break skips all later tasks.
					appendErrorLog(e.getMessage());
					signal();
					break;
				}
				// Progress and the finish count grow only for tasks that succeeded.
				progressWork(1);
				finish ++;
				sTasks.add(workTask);
			}
			// Cleared before the final signal so that waitingThread, which checks the flag under
			// the lock, does not wait for a signal already sent.
			THREAD_ALIVE_FALG = false;
			signal();
			// For example, 3 tasks with a failure at the second give finish 1 and the failure
			// label _12; when all 3 succeed, statistics are committed for the whole list.
			if(finish==tasks.size()){
				setTaskName(Messages.ComponentUpgradeDialog_10);
				appendLog(Messages.ComponentUpgradeDialog_10);
				commitStatistics(tasks);
				setTaskName(Messages.ComponentUpgradeDialog_11);
				appendLog(Messages.ComponentUpgradeDialog_11);
			}else{
				setTaskName(Messages.ComponentUpgradeDialog_12);
			}
			LogUtil.d("thread end");
		}

		/**
		 * Condition.signal requires the lock to be held, hence the lock around it.
		 */
		private void signal(){
			try{
				lock.lockInterruptibly();
				threadStatus.signal();
			}catch(Exception e){
				return;
			}finally{
				lock.unlock();
			}

		}
		
		@Override
		public void setTaskName(final String name) {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// Posted updates may run after the dialog is closed, so each setter first
					// checks that its widget is not disposed.
					if(task != null && !task.isDisposed()){
						task.setText(name);
					}
				}
			});
		}
		
		@Override
		public void progressWork(final int progress) {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					if(progressIndicator != null && !progressIndicator.isDisposed()){
						progressIndicator.worked(progress);
					}
				}
			});			
		}
		
		@Override
		public void appendLog(final String message) {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					if(installDetail != null && !installDetail.isDisposed()){
						installDetail.append(LogUtil.getCurrentTime()+">>"+message+"\r\n");
					}
				}
			});				
		}
		
		@Override
		public void appendErrorLog(final String message) {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					if(installDetail != null && !installDetail.isDisposed()){
						String msg = LogUtil.getCurrentTime()+">>"+message+"\r\n";
						// The start offset is taken before append, so the range covers exactly the
						// new line; with 120 characters already present and a 30-character line,
						// it spans offsets 120 to 149.
						int start = installDetail.getText().length();
						StyleRange sr = createStyleRange(start, msg.length());
						StyleRange[] ranges = installDetail.getStyleRanges();
						if(ranges == null){
							ranges = new StyleRange[0];
						}
						// Arrays.asList is fixed-size, so the ranges are copied into an ArrayList
						// before the new one is added.
						List<StyleRange> rangeList = Arrays.asList(ranges);
						rangeList = new ArrayList<StyleRange>(rangeList);
						rangeList.add(sr);
						// The text is appended before setStyleRanges because each range must lie
						// within the text; setStyleRanges replaces every range, so the earlier red
						// lines are passed again.
						installDetail.append(msg);
						installDetail.setStyleRanges(rangeList.toArray(new StyleRange[rangeList.size()]));
					}
				}
			});				
		}
		
		private StyleRange createStyleRange(int s,int length){
			StyleRange sr = new StyleRange();
			sr.start=s;
			sr.length = length;
			// A system color, owned by the display rather than by this range.
			sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_RED);
			return sr;
		}
	}
}
