/*
 * Routes integer message ids to registered controllers, either later on the main looper or at once
 * on the caller's thread. Asynchronous sends queue on a main-looper Handler and call every
 * registered controller, ignoring results; synchronous sends skip the queue and stop at the first
 * non-null answer. One shared instance holds the whole registry.
 */
package com.yy.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

public class MsgDispatcher {
	private static final MsgDispatcher sInstance = new MsgDispatcher();
	/**
	 * Controllers per message id in registration order; an emptied list stays mapped, and a
	 * controller registered twice appears twice, so asynchronous dispatch calls it twice.
	 */
	private final SparseArray<ArrayList<AbstractController>> mControllers = new SparseArray<ArrayList<AbstractController>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dispatch(msg, false);
		}
	};

	public static MsgDispatcher getInstance() {
		return sInstance;
	}

	public void registerICompatibilityAutoMessage(int msgId, AbstractController controller) {
		ArrayList<AbstractController> controllers = mControllers.get(msgId);
		if (controllers == null) {
			controllers = new ArrayList<AbstractController>();
			mControllers.put(msgId, controllers);
		}
		controllers.add(controller);
	}

	public void unRegisterICompatibilityAutoMessage(int msgId, AbstractController controller) {
		ArrayList<AbstractController> controllers = mControllers.get(msgId);
		if (controllers != null) {
			// ArrayList.remove drops only the first matching entry, so a twice-registered
			// controller needs two removals.
			controllers.remove(controller);
		}
	}

	private Object dispatch(Message msg, boolean sync) {
		ArrayList<AbstractController> controllers = mControllers.get(msg.what);
		if (controllers == null) {
			return null;
		}
		for (AbstractController controller : controllers) {
			Object result = controller.onMessage(msg.what, msg, sync);
			// Only sync stops early: answers null then "a" return "a" without calling later
			// controllers; an id with no list returns null.
			if (sync && result != null) {
				return result;
			}
		}
		return null;
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void sendMessageDelayed(Message msg, long delayTime) {
		mHandler.sendMessageDelayed(msg, delayTime);
	}

	public void sendMessage(int msgId) {
		sendMessage(msgId, 0, 0, null);
	}

	public void sendMessage(int msgId, int arg1, int arg2) {
		sendMessage(msgId, arg1, arg2, null);
	}

	public void sendMessage(int msgId, int arg1, int arg2, Object obj) {
		mHandler.obtainMessage(msgId, arg1, arg2, obj).sendToTarget();
	}

	public Object sendMessageSync(int msgId) {
		return sendMessageSync(msgId, 0, 0);
	}

	public Object sendMessageSync(int msgId, Object obj) {
		return sendMessageSync(Message.obtain(null, msgId, obj));
	}

	public Object sendMessageSync(int msgId, int arg1, int arg2) {
		return sendMessageSync(Message.obtain(null, msgId, arg1, arg2));
	}

	public Object sendMessageSync(Message msg) {
		return dispatch(msg, true);
	}
}
