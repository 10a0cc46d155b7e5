/*
 * Bundles the activity with one device manager and one window manager built for it, so controllers
 * reach all three through one object. Each new Environment starts with its own empty window stack.
 */
package com.yy.framework.core;

import android.app.Activity;
import android.content.Context;

import com.yy.framework.core.ui.AbstractWindowManager;
import com.yy.framework.core.ui.DeviceManager;

public class Environment {
	private final Activity mActivity;
	private final DeviceManager mDeviceMgr = new DeviceManager();
	private final AbstractWindowManager mWindowMgr;

	public Environment(Activity activity) {
		mActivity = activity;
		mWindowMgr = new AbstractWindowManager(activity);
	}

	public Context getContext() {
		return mActivity;
	}

	public DeviceManager getDeviceManager() {
		return mDeviceMgr;
	}

	public AbstractWindowManager getWindowManager() {
		return mWindowMgr;
	}
}
