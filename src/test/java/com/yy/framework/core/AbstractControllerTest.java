/*
 * Tests AbstractController under Robolectric against a real activity: message sending through the
 * shared MsgDispatcher, environment swaps, the window stack and back key, layout blocking, the app
 * restart notification and debug logging. Tests that register messages unregister at the end,
 * since the dispatcher singleton would otherwise keep the controller.
 */
package com.yy.framework.core;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.AbstractWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AbstractControllerTest {
	static {
		// A static initializer, so the flag is set before any instance field constructs a
		// controller.
		RuntimeContext.sIsPartySdk = true;
	}

	/**
	 * setup drives the activity to resumed, so windows pushed into its content view are attached
	 * and fire onWindowAttach.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Environment mEnv = new Environment(mActivity);
	private final TestController mController = new TestController(mEnv);

	/**
	 * Records callbacks into mEvents in call order, so tests can assert the exact sequence.
	 */
	static class TestController extends AbstractController {
		final ArrayList<String> mEvents = new ArrayList<String>();
		boolean mKeepOnBack;

		TestController(Environment env) {
			super(env);
		}

		@Override
		public void handleMessage(Message msg) {
			// Stores the same string the sync path returns, e.g. arg1 2, arg2 3, obj null gives
			// "2:3:null".
			mEvents.add((String) handleMessageSync(msg));
		}

		@Override
		public Object handleMessageSync(Message msg) {
			return msg.arg1 + ":" + msg.arg2 + ":" + msg.obj;
		}

		@Override
		protected boolean onWindowBackKeyEvent() {
			// When true, the back key leaves the top window in place.
			return mKeepOnBack;
		}

		@Override
		public void beforeWindowShow(AbstractWindow unit) {
			mEvents.add("beforeShow");
		}

		@Override
		public void onWindowShown(AbstractWindow unit) {
			mEvents.add("shown");
		}

		@Override
		public void beforeWindowHide(AbstractWindow unit) {
			mEvents.add("beforeHide");
		}

		@Override
		public void onWindowHidden(AbstractWindow unit) {
			mEvents.add("hidden");
		}

		@Override
		public void onWindowAttach(AbstractWindow unit) {
			mEvents.add("attach");
		}

		@Override
		public void onWindowDetach(AbstractWindow unit) {
			mEvents.add("detach");
		}
	}

	private AbstractWindow push() {
		AbstractWindow window = new AbstractWindow(mActivity, mController) {
		};
		mEnv.getWindowManager().pushWindow(window);
		// Runs anything posted during the push before the test continues.
		idleMainLooper();
		return window;
	}

	private boolean key(int action, int keyCode) {
		// Goes through the activity so the event reaches the focused window.
		return mActivity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void asyncMessagesArriveOnTheMainLooper() {
		mController.registerMessage(1);
		mController.sendMessage(Message.obtain(null, 1, 2, 3));
		mController.sendMessage(1);
		mController.sendMessage(1, 4, 5);
		mController.sendMessage(1, 6, 7, "x");
		mController.sendMessage(Message.obtain(null, 1, 8, 9), 1000);
		// Nothing runs yet: every send only queues on the main looper.
		assertTrue(mController.mEvents.isEmpty());
		idleMainLooper();
		assertEquals(Arrays.asList("2:3:null", "0:0:null", "4:5:null", "6:7:x"), mController.mEvents);
		// The delayed message fires only after the clock moves forward one second, becoming the
		// fifth entry.
		idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("8:9:null", mController.mEvents.get(4));
		mController.unregisterFromMsgDispatcher();
	}

	@Test
	public void syncMessagesReturnTheHandlersResultUntilUnregistered() {
		mController.registerMessage(2);
		// Registered twice, yet each sync call yields one string because dispatch returns on the
		// first non-null answer.
		mController.registerMessage(2);
		assertEquals("0:0:null", mController.sendMessageSync(2));
		assertEquals("0:0:y", mController.sendMessageSync(2, "y"));
		assertEquals("3:4:null", mController.sendMessageSync(2, 3, 4));
		assertEquals("5:6:null", mController.sendMessageSync(Message.obtain(null, 2, 5, 6)));
		assertNull(mController.sendMessageSync(99));
		mController.unregisterFromMsgDispatcher();
		// One unregister call removes both registrations, and neither path reaches the controller
		// afterwards; mEvents stays empty because sync calls never go through handleMessage.
		assertNull(mController.messages());
		assertNull(mController.sendMessageSync(2));
		mController.sendMessage(2);
		idleMainLooper();
		assertTrue(mController.mEvents.isEmpty());
	}

	@Test
	public void newEnvironmentReplacesManagersAndDismissesDialog() {
		assertSame(mActivity, mController.mContext);
		assertSame(mEnv.getDeviceManager(), mController.mDeviceMgr);
		mController.getDialogLinkManager().showDialog(new View(mActivity));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Environment env = new Environment(mActivity);
		// Switching environments dismisses the shown dialog.
		mController.setEnvironment(env);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A null environment is ignored, keeping the previous window manager.
		mController.setEnvironment(null);
		assertSame(env.getWindowManager(), mController.mWindowMgr);
	}

	@Test
	public void windowsStackAndBackKeyPopsTheTopOne() {
		AbstractWindow first = push();
		AbstractWindow second = push();
		assertSame(second, mController.getCurrentWindow());
		assertSame(first, mController.onGetViewBehind(second));
		assertNull(mController.onGetViewBehind(first));
		// A back down then up pops the second window.
		key(ACTION_DOWN, KEYCODE_BACK);
		key(ACTION_UP, KEYCODE_BACK);
		assertSame(first, mController.getCurrentWindow());
		// Attach falls between beforeShow and shown because addView attaches the window; detach
		// falls between beforeHide and hidden.
		assertEquals(Arrays.asList("beforeShow", "attach", "shown", "beforeShow", "attach", "shown",
				"beforeHide", "detach", "hidden"), mController.mEvents);

		mController.mKeepOnBack = true;
		key(ACTION_DOWN, KEYCODE_BACK);
		key(ACTION_UP, KEYCODE_BACK);
		mController.mKeepOnBack = false;
		// A back up with no down before it is still consumed but pops nothing, while other keys
		// are not consumed.
		assertTrue(key(ACTION_UP, KEYCODE_BACK));
		assertFalse(key(ACTION_UP, KEYCODE_A));
		assertSame(first, mController.getCurrentWindow());
	}

	@Test
	public void blockedWindowsLayOutOnTheLoopersNextTurn() {
		AbstractWindow window = push();
		mController.blockAllRequestLayoutTemporary();
		View child = new View(mActivity);
		window.addView(child);
		// The child's layout request was swallowed while blocked.
		assertFalse(window.isLayoutRequested());
		idleMainLooper();
		// After the posted unblock, the window laid out again and sized the child.
		assertTrue(child.getWidth() > 0);
	}

	@Test
	public void appRestartHandsTheEnvironmentToLiveControllers() {
		TestController second = new TestController(mEnv);
		TestController destroyed = new TestController(mEnv);
		destroyed.destroy();
		Environment env = new Environment(mActivity);
		NotificationCenter center = NotificationCenter.getGlobalInstance();
		center.notify(new Notification(NotificationDef.N_APP_RESTART, env));
		center.notify(new Notification(NotificationDef.N_APP_RESTART, null));
		assertSame(env, mController.getEnvironment());
		assertSame(env, second.getEnvironment());
		// A restart without an environment changes nothing, and a destroyed controller no longer
		// takes the new one.
		assertSame(mEnv, destroyed.getEnvironment());
	}

	@Test
	public void debuggableAppLogsCreationAndRegistration() {
		RuntimeContext.sIsDebuggable = true;
		TestController controller = new TestController(mEnv);
		controller.registerMessage(10);
		MLog.sLogLevel = Log.INFO;
		controller.registerMessage(11);
		// Flags are restored before asserting, so a failed assertion leaves no debug state for
		// later tests.
		RuntimeContext.sIsDebuggable = false;
		MLog.sLogLevel = Log.DEBUG;
		controller.unregisterFromMsgDispatcher();
		assertTrue(ShadowLog.getLogsForTag("PerfActionLog").get(0).msg.startsWith("ControllerCreate_"));
		// Only the registration of 10 logged: raising the level to INFO suppressed the one for 11.
		assertEquals(1, ShadowLog.getLogsForTag("AbstractController").size());
	}
}
