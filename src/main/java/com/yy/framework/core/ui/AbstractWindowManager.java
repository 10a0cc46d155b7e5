/*
 * Keeps a stack of windows added to the activity's content view, topmost last, and brackets each
 * push and pop with the window's own callbacks. Focus moves to the new top so key events reach it.
 */
package com.yy.framework.core.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AbstractWindowManager {
	private final Activity mActivity;
	private final ArrayList<AbstractWindow> mWindows = new ArrayList<AbstractWindow>();

	public AbstractWindowManager(Activity activity) {
		mActivity = activity;
	}

	public void pushWindow(AbstractWindow window) {
		window.mCallBacks.beforeWindowShow(window);
		((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(window);
		mWindows.add(window);
		window.requestFocus();
		window.mCallBacks.onWindowShown(window);
	}

	public void popWindow(boolean byAnimation) {
		AbstractWindow window = getCurrentWindow();
		if (window == null) {
			return;
		}
		window.mCallBacks.beforeWindowHide(window);
		// Pop order is beforeWindowHide, list removal, view removal firing onWindowDetach, then
		// onWindowHidden; an empty stack makes the call a no-op.
		mWindows.remove(window);
		((ViewGroup) window.getParent()).removeView(window);
		window.mCallBacks.onWindowHidden(window);
		if (getCurrentWindow() != null) {
			getCurrentWindow().requestFocus();
		}
	}

	public AbstractWindow getCurrentWindow() {
		return mWindows.isEmpty() ? null : mWindows.get(mWindows.size() - 1);
	}

	public AbstractWindow getWindowBehind(AbstractWindow window) {
		int index = mWindows.indexOf(window);
		// Returns null for the bottom window (index 0) and for one not on the stack (index -1).
		return index > 0 ? mWindows.get(index - 1) : null;
	}

	public void blockAllRequestLayoutTemporary() {
		AbstractWindow.sBlockRequestLayout = true;
		// The flag clears on the main looper's next turn, then every window re-requests the
		// layouts dropped meanwhile.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AbstractWindow.sBlockRequestLayout = false;
				for (AbstractWindow window : mWindows) {
					window.requestLayout();
				}
			}
		});
	}
}
