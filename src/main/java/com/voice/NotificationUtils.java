/*
 * Shows an alert with the given text and one OK button that just closes it.
 */
package com.voice;

import android.app.AlertDialog;
import android.content.Context;

public class NotificationUtils {

	public static void showInfoDialog(Context context, String info) {
		new AlertDialog.Builder(context).setMessage(info)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
