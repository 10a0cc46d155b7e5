/*
 * Base class for controllers that take their context, device manager, window manager and a fresh
 * dialog link manager from an Environment, and that talk to each other through the MsgDispatcher
 * singleton. A controller registers message ids, and dispatched messages reach it through
 * onMessage, which routes them to handleMessage or handleMessageSync for subclasses to override.
 * Window callbacks have empty defaults, except that the back key pops the top window through the
 * window manager. A shared static RestartNotify holds weak references to controllers and, in party
 * SDK mode, pushes a new Environment into each one when the app restarts. destroy takes the
 * controller off that restart list, and unregisterFromMsgDispatcher drops its message
 * registrations.
 */
package com.yy.framework.core;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.logger.perf.PerfActionLog;
import com.yy.base.utils.SystemUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.AbstractWindowManager;
import com.yy.framework.core.ui.DeviceManager;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbstractController implements UICallBacks, INotify {
	private static final String TAG = "AbstractController";
	protected Context mContext;
	protected DeviceManager mDeviceMgr;
	protected AbstractWindowManager mWindowMgr;
	protected Environment mEnvironment = null;
	
	/**
	 * 对话框链管理器
	 */
	protected DialogLinkManager mDialogLinkManager;

	/**
	 * A sync call returns whatever handleMessageSync produces, while an async call runs
	 * handleMessage and always yields null to the dispatcher.
	 */
	protected Object onMessage(int msgId, Message msg, boolean sync) {
		if (sync) {
			return handleMessageSync(msg);
		}
		handleMessage(msg);
		return null;
	}

	protected void onNotification(int id, Message msg) {
	}

	void attachEnvironment(Environment env) {
		onInit(env);
	}

	protected void onCreate(Environment baseEnv) {

	}

	/**
	 * A null environment leaves every environment field unset, but the controller is still offered
	 * to the restart handler, so a later restart notification can fill the fields in.
	 */
	private void onInit(Environment baseEnv) {
		if (baseEnv != null) {
			mEnvironment = baseEnv;
			mContext = baseEnv.getContext();
			mDeviceMgr = baseEnv.getDeviceManager();
			mWindowMgr = baseEnv.getWindowManager();

			// The old manager's dialogs are dismissed before it is replaced, because the new
			// manager is built on the new context and would not know about them.
			if (null != mDialogLinkManager) {
				mDialogLinkManager.dismissDialog();
			}
			mDialogLinkManager = new DialogLinkManager(mContext);
		}
		sRestartHandler.add(this);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public Object handleMessageSync(Message msg) {
		return null;
	}

	public DialogLinkManager getDialogLinkManager() {
		return mDialogLinkManager;
	}


	public Environment getEnvironment() {
		return mEnvironment;
	}


	/**
	 * Does the same field refresh as onInit without joining the restart list, and RestartNotify
	 * calls it with the new Environment when the app restarts.
	 */
	public void setEnvironment(Environment baseEnv) {

		if(baseEnv == null){

			return;
		}

		mEnvironment = baseEnv;
		mContext = baseEnv.getContext();
		mDeviceMgr = baseEnv.getDeviceManager();
		mWindowMgr = baseEnv.getWindowManager();

		if (null != mDialogLinkManager) {
			mDialogLinkManager.dismissDialog();
		}
		mDialogLinkManager = new DialogLinkManager(mContext);
	}

	public AbstractController() {
		if(SystemUtils.isShowEnvSetting()){
			PerfActionLog.add("ControllerCreate_" + this);
		}

	}

	public AbstractController(Environment baseEnv) {
		onInit(baseEnv);

		if(SystemUtils.isShowEnvSetting()){
			PerfActionLog.add("ControllerCreate_" + this);
		}
	}

	/**
	 * Stays null until the first registerMessage call and is nulled again by
	 * unregisterFromMsgDispatcher, so messages() can return null.
	 */
	private ArrayList<Integer> mMessages;

	@Override
	public void registerMessage(int msgId) {
		if (mMessages == null) {
			mMessages = new ArrayList<Integer>();
		}
		// The id is added again even if already present, so registering the same id twice leaves
		// two entries here.
		mMessages.add(msgId);

		if(RuntimeContext.sIsDebuggable  && !MLog.isLogLevelAboveDebug()){
			MLog.debug(TAG, "class = " + getClass() + "  Abs = " + this);
		}
		MsgDispatcher.getInstance().registerICompatibilityAutoMessage(msgId, this);
	}

	@Override
	public ArrayList<Integer> messages() {
		return mMessages;
	}

	public void unregisterFromMsgDispatcher() {
		if (mMessages != null) {
			for (int msgId : mMessages) {
				MsgDispatcher.getInstance().unRegisterICompatibilityAutoMessage(msgId, this);
			}
			mMessages.clear();
			// Nulling the list lets a later registerMessage start a new list.
			mMessages = null;
		}
	}

	/**
	 * 暂时阻挡所有的requestlayout（auto fillin）
	 */
	public void blockAllRequestLayoutTemporary() {
		if (null != mWindowMgr) {
			mWindowMgr.blockAllRequestLayoutTemporary();
		}
	}

	public AbstractWindow getCurrentWindow() {
		// Requires an environment to have been set, because mWindowMgr is only assigned from one.
		return mWindowMgr.getCurrentWindow();
	}
	
	/* UICallBacks */
	@Override
	public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
		boolean retVal = false;
		// Only the release of the back key is handled, and it is reported as consumed even when no
		// matching key-down was seen, so the release is never passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (AbstractWindow.isHaveKeyDownEvent()) {
				// Subclasses return true from onWindowBackKeyEvent to handle back themselves;
				// otherwise the top window is popped with animation.
				if (!onWindowBackKeyEvent()) {
					onWindowExitEvent(true);
				}
			}
			retVal = true;
		}
		return retVal;
	}

	protected boolean onWindowBackKeyEvent() {
		return false;
	}

	@Override
	public void onWindowExitEvent(boolean byAnimation) {
		mWindowMgr.popWindow(byAnimation);
	}

	@Override
	public void beforeWindowShow(AbstractWindow unit) {
	}

	@Override
	public void onWindowShown(AbstractWindow unit) {
	}

	@Override
	public void beforeWindowHide(AbstractWindow unit) {
	}

	@Override
	public void onWindowHidden(AbstractWindow unit) {
	}

	@Override
	public void onWindowAttach(AbstractWindow unit) {
	}

	@Override
	public void onWindowDetach(AbstractWindow unit) {
	}

	@Override
	public View onGetViewBehind(View window) {
		if (window instanceof AbstractWindow) {
			return mWindowMgr.getWindowBehind((AbstractWindow) window);
		}
		return null;
	}

	@Override
	public void onDrag(int vel_x) {
	}

	@Override
	public void dealWithNewPage(float pos, int sumX) {

	}
	@Override
	public void notify(Notification notification) {
		
	}


	/**
	 * Always returns true, whatever the dispatcher does with the message.
	 */
	public boolean sendMessage(Message msg) {
		MsgDispatcher.getInstance().sendMessage(msg);
		return true;
	}

	public void sendMessage(Message msg, long delayTime) {
		MsgDispatcher.getInstance().sendMessageDelayed(msg, delayTime);
	}

	public boolean sendMessage(int msgid) {
		MsgDispatcher.getInstance().sendMessage(msgid);
		return true;
	}

	public boolean sendMessage(int msgid, int arg1, int arg2, Object obj) {
		MsgDispatcher.getInstance().sendMessage(msgid, arg1, arg2, obj);
		return true;
	}

	public boolean sendMessage(int msgid, int arg1, int arg2) {
		MsgDispatcher.getInstance().sendMessage(msgid, arg1, arg2);
		return true;
	}

	public Object sendMessageSync(int msgId) {
		return MsgDispatcher.getInstance().sendMessageSync(msgId);
	}

	public Object sendMessageSync(int msgid, Object obj) {
		return MsgDispatcher.getInstance().sendMessageSync(msgid, obj);
	}

	public Object sendMessageSync(int msgId, int arg1, int arg2) {
		return MsgDispatcher.getInstance().sendMessageSync(msgId, arg1, arg2);
	}

	public Object sendMessageSync(Message message) {
		return MsgDispatcher.getInstance().sendMessageSync(message);
	}

	/**
	 * Every method here returns at once unless RuntimeContext.isHagoPartySdk() is true, so outside
	 * that mode no restart registration or tracking takes place.
	 */
	private static class RestartNotify implements INotify {

		/**
		 * Weak references let controllers that are never destroyed still be garbage collected
		 * while they sit in this list.
		 */
		private final ArrayList<WeakReference<AbstractController>> mControllers = new ArrayList<WeakReference<AbstractController>>();

		private RestartNotify(){
			if (!RuntimeContext.isHagoPartySdk()) {
				return;
			}
			NotificationCenter.getGlobalInstance().register(NotificationDef.N_APP_RESTART,this);
		}

		@Override
		public synchronized void notify(Notification notification) {
			if (!RuntimeContext.isHagoPartySdk()) {
				return;
			}

			if(notification == null || notification.id != NotificationDef.N_APP_RESTART || !(notification.extObj instanceof  Environment)){
				return;
			}
			// Cleared references are skipped here and left in the list.
			for(WeakReference<AbstractController> item : mControllers){
				AbstractController controller = item.get();
				if(controller != null){
					controller.setEnvironment((Environment)notification.extObj);
				}
			}
		}
		
		private synchronized void add(AbstractController controller){
			if (!RuntimeContext.isHagoPartySdk()) {
				return;
			}
			mControllers.add(new WeakReference<AbstractController>(controller));
		}
		
		private synchronized void remove(AbstractController controller){
			if (!RuntimeContext.isHagoPartySdk()) {
				return;
			}
			for(WeakReference<AbstractController> item : mControllers){
				if(item.get() == controller){
					mControllers.remove(item);
					// Stopping after the first match removes one entry and avoids continuing the
					// for-each over a list that has just changed.
					break;
				}
			}
		}
	}
	
	/**
	 * Created when the class loads, so in party SDK mode the restart listener is registered before
	 * any controller exists.
	 */
	private static RestartNotify sRestartHandler = new RestartNotify();
	
	private int mHashCode = 0;

	@Override
	public int hashCode() {
		// The identity hash is computed once and cached, and it would only be recomputed on each
		// call if super.hashCode() itself returned 0.
		if(mHashCode == 0){
			mHashCode = super.hashCode();
		}
		return mHashCode;
	}
	
	public void destroy() {
		// Only removes the controller from the restart list; message registrations stay until
		// unregisterFromMsgDispatcher is called.
		sRestartHandler.remove(this);
	}
}
