/*
 * Shows a short toast each time an ad finishes loading; other ad events keep the base behaviour.
 */
package com.extra;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {

	Context context;

	public ToastAdListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Toast.makeText(context, "Ad loaded", Toast.LENGTH_SHORT).show();
	}
}
