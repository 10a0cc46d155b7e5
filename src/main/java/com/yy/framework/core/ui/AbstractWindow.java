/*
 * Full-screen FrameLayout that forwards key events, attach and detach to its UICallBacks, and lets
 * one shared static flag suspend layout requests for every window at once.
 */
package com.yy.framework.core.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public abstract class AbstractWindow extends FrameLayout {
	private static boolean sHaveKeyDownEvent;
	static boolean sBlockRequestLayout;
	final UICallBacks mCallBacks;

	public AbstractWindow(Context context, UICallBacks callBacks) {
		super(context);
		mCallBacks = callBacks;
		setFocusableInTouchMode(true);
	}

	// Whether a key down came before the key up now being handled.
	public static boolean isHaveKeyDownEvent() {
		return sHaveKeyDownEvent;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = mCallBacks.onWindowKeyEvent(event.getKeyCode(), event);
		// Set only after the callback runs, so during a key up the callback sees whether the
		// previous event was a down; all windows share this one flag.
		sHaveKeyDownEvent = event.getAction() == KeyEvent.ACTION_DOWN;
		return handled || super.dispatchKeyEvent(event);
	}

	@Override
	public void requestLayout() {
		if (!sBlockRequestLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mCallBacks.onWindowAttach(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mCallBacks.onWindowDetach(this);
	}
}
