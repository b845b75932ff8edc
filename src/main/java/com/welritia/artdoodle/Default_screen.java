/*
 * Splash screen that shows for three seconds, then opens MAIN_PAGE from a one-shot timer and
 * finishes itself, so Back cannot return to it; Back is also ignored while it shows.
 */
package com.welritia.artdoodle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

public class Default_screen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.default_screen);
		
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				Intent i = new Intent(Default_screen.this, MAIN_PAGE.class);
				startActivity(i);
				finish();
			}
		}.start();
		
	}

	@Override
	public void onBackPressed() {

	}
}
