/*
 * Home screen that opens the voice, video, paint and notes activities, either from four animated
 * buttons or from a sliding menu held by MainLayout. onCreate inflates the layout, may request a
 * full-screen ad on a random draw, creates a screen wake lock, wires both click listeners and
 * starts the button flip animations one after another. The wake lock is taken in onResume and
 * dropped in onPause. While the menu is open, Back and taps on the main buttons only close it.
 */
package com.welritia.artdoodle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;
import com.extra.MainLayout;
import com.extra.ToastAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Random;

public class MAIN_PAGE extends Activity implements OnClickListener {
	Button voice, video, paint, notes, menu_icon;
	/**
	 * Base delay in milliseconds for the flip animations; each button's start delay is a multiple
	 * of it.
	 */
	int speed = 500;
	MainLayout mLayout;
	Button menu_notes, menu_paint, menu_rate, menu_video, menu_voice;
	private WakeLock wl;
	private InterstitialAd mInterstitial;
	Random r;
	int next;

	public void toggleMenu(View view) {
		mLayout.toggleMenu();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLayout = (MainLayout) getLayoutInflater().inflate(R.layout.main_page,
				null);
		setContentView(mLayout);

		mInterstitial = new InterstitialAd(MAIN_PAGE.this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
		
		r = new Random();
		// nextInt(3) yields 0, 1 or 2, so the ad is requested on roughly one launch in three.
		next = r.nextInt(3);
		System.out.println("NEXT:"+next);
		if (next == 1) {
			FULL_ADS(); 
		}	
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on while held. The lock is only created here; onResume
		// and onPause take it and drop it.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WAKELOCK");

		menu_icon = (Button) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(this);

		voice = (Button) findViewById(R.id.voice_btn);
		video = (Button) findViewById(R.id.video_btn);
		paint = (Button) findViewById(R.id.paint_btn);
		notes = (Button) findViewById(R.id.notes_btn);

		voice.setOnClickListener(this);
		video.setOnClickListener(this);
		paint.setOnClickListener(this);
		notes.setOnClickListener(this);

		// Each button gets its own animator instance from the same resource, because one
		// ObjectAnimator has one target. With speed 500 the delays are 500, 2000, 4000 and 6000
		// ms, so voice, video, paint and notes flip in that order.
		ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(
				getApplicationContext(), R.animator.flipping);
		anim.setStartDelay(speed);
		anim.setTarget(voice);
		anim.start();

		ObjectAnimator anim1 = (ObjectAnimator) AnimatorInflater.loadAnimator(
				getApplicationContext(), R.animator.flipping);
		anim1.setStartDelay(speed * 4);
		anim1.setTarget(video);
		anim1.start();

		ObjectAnimator anim2 = (ObjectAnimator) AnimatorInflater.loadAnimator(
				getApplicationContext(), R.animator.flipping);
		anim2.setStartDelay(speed * 8);
		anim2.setTarget(paint);
		anim2.start();

		ObjectAnimator anim3 = (ObjectAnimator) AnimatorInflater.loadAnimator(
				getApplicationContext(), R.animator.flipping);
		anim3.setStartDelay(speed * 12);
		anim3.setTarget(notes);
		anim3.start();

		// Menu items get mListener rather than this activity's onClick. That lets menu taps
		// navigate even though onClick only closes an open menu.
		Menu();

	}

	private void Menu() {
		menu_notes = (Button) findViewById(R.id.menu_notes);
		menu_paint = (Button) findViewById(R.id.menu_paint);
		menu_rate = (Button) findViewById(R.id.menu_rate);
		menu_video = (Button) findViewById(R.id.menu_video);
		menu_voice = (Button) findViewById(R.id.menu_voice);

		menu_notes.setOnClickListener(mListener);
		menu_paint.setOnClickListener(mListener);
		menu_rate.setOnClickListener(mListener);
		menu_video.setOnClickListener(mListener);
		menu_voice.setOnClickListener(mListener);

	}

	/**
	 * Loads one interstitial and shows it as soon as it arrives; ToastAdListener's own onAdLoaded
	 * still runs first through super.
	 */
	public void FULL_ADS() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
		mInterstitial.setAdListener(new ToastAdListener(getApplicationContext()) {
			public void onAdLoaded() {
				super.onAdLoaded();
				mInterstitial.show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// acquire once only, so the single release in onPause frees it
		if (!wl.isHeld()) {
			wl.acquire();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guarded because releasing a reference-counted wake lock that is not held throws.
		if (wl.isHeld()) {
			wl.release();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first and only leaves the screen when the menu is hidden.
		if (mLayout.isMenuShowing()) {
			mLayout.toggleMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Each menu item closes the menu and then navigates with a fade. This activity stays on the
	 * back stack, unlike the notes screen, which finishes itself from its menu.
	 */
	public OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == menu_notes) {
				mLayout.toggleMenu();
				Intent i = new Intent(MAIN_PAGE.this, Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_paint) {
				mLayout.toggleMenu();
				Intent i = new Intent(MAIN_PAGE.this, Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_rate) {

				mLayout.toggleMenu();
				// The market: URI needs a store app. When none handles it,
				// ActivityNotFoundException sends the same listing over a web URL instead.
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.welritia.artdoodle")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
				}
			} else if (v == menu_video) {
				mLayout.toggleMenu();
				Intent i = new Intent(MAIN_PAGE.this, VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_voice) {
				mLayout.toggleMenu();
				Intent i = new Intent(MAIN_PAGE.this, VoiceMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			}
		}
	};

	@Override
	public void onClick(View v) {
		// A tap on any main button while the menu is open only closes the menu, so the user must
		// close it before navigating.
		if (mLayout.isMenuShowing()) {
			mLayout.toggleMenu();
		} else {

			if (v == menu_icon) {

				mLayout.toggleMenu();

			}

			else if (v == voice) {
				Intent i = new Intent(MAIN_PAGE.this, VoiceMainActivity.class);
				startActivity(i);
				// The big buttons use a grow and shrink transition, whereas menu navigation uses a
				// fade.
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
			} else if (v == notes) {
				Intent i = new Intent(MAIN_PAGE.this, Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
			} else if (v == video) {
				Intent i = new Intent(MAIN_PAGE.this, VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
			} else if (v == paint) {
				Intent i = new Intent(MAIN_PAGE.this, Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
			}
		}
	}

}
