/*
 * Shows at most one plain Dialog at a time, dismissing the current one before showing a new
 * content view. The reference is kept after dismissal.
 */
package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogLinkManager {
	private final Context mContext;
	private Dialog mDialog;

	public DialogLinkManager(Context context) {
		mContext = context;
	}

	public void showDialog(View content) {
		dismissDialog();
		mDialog = new Dialog(mContext);
		mDialog.setContentView(content);
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
