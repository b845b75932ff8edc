/*
 * Wraps a non-cancelable progress dialog with a fixed wait message; show and dismiss check
 * isShowing first, so repeated calls do nothing.
 */
package com.extra;

import android.app.Activity;
import android.app.ProgressDialog;

public class AppDialog {

	ProgressDialog dialog;

	public AppDialog(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
	}

	public void showDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
