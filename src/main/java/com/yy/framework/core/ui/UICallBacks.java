/*
 * Controller-side hooks a window calls for messages, keys, show and hide, attach and detach, and
 * dragging; AbstractWindowManager and AbstractWindow invoke the show, hide, attach and key ones.
 */
package com.yy.framework.core.ui;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public interface UICallBacks {
	void handleMessage(Message msg);

	Object handleMessageSync(Message msg);

	void registerMessage(int msgId);

	ArrayList<Integer> messages();

	/**
	 * Returning true stops AbstractWindow from passing the event on to FrameLayout.
	 */
	boolean onWindowKeyEvent(int keyCode, KeyEvent event);

	void onWindowExitEvent(boolean byAnimation);

	void beforeWindowShow(AbstractWindow unit);

	void onWindowShown(AbstractWindow unit);

	void beforeWindowHide(AbstractWindow unit);

	void onWindowHidden(AbstractWindow unit);

	void onWindowAttach(AbstractWindow unit);

	void onWindowDetach(AbstractWindow unit);

	View onGetViewBehind(View window);

	void onDrag(int vel_x);

	void dealWithNewPage(float pos, int sumX);
}
