/*
 * Plays one video full screen from a start position and length passed in by the launching intent
 * or restored from saved state, and hands the final position back as an activity result. onCreate
 * restores path, position, total and pause flag, places the seek bar, seeks the VideoView and
 * starts or pauses it, then begins a 100 ms polling loop on mHandler that keeps the bar in step
 * with playback. Dragging the bar stops that loop, seeks, and restarts it. The small-screen
 * button, back, leaving the app and reaching the end all go through ForFinish, which returns
 * position, duration and a completion flag with result code 200.
 */
package com.welritia.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.welritia.artdoodle.R;
import com.video.Utilities;

public class Video_fullscreen extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	VideoView videoView;
	Button Play_btn, small_scree_btn;

	private Handler mHandler = new Handler();
	Utilities utils;
	SeekBar seekbar;
	/**
	 * Only totalDuration is set to -1; duration starts at the field default of 0.
	 */
	int duration, totalDuration = -1;
	String path;
	String KEY_PATH = "path";
	String KEY_CURRENT = "current";
	String KEY_TOTAL = "total";
	String KEY_ISPAUSE = "pause";
	boolean isPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_fullscreen);

		// On first launch the values come from the extras "file", "time" and "total", so the
		// caller must supply extras; on recreation they come from onSaveInstanceState.
		if (savedInstanceState == null) {
			path = getIntent().getExtras().getString("file");
			duration = getIntent().getExtras().getInt("time");
			totalDuration = getIntent().getExtras().getInt("total");
		} else {
			path = savedInstanceState.getString(KEY_PATH);
			duration = savedInstanceState.getInt(KEY_CURRENT);
			totalDuration = savedInstanceState.getInt(KEY_TOTAL);
			isPause = savedInstanceState.getBoolean(KEY_ISPAUSE);
		}

		utils = new Utilities();
		Play_btn = (Button) findViewById(R.id.play_full);

		// videoView is still unassigned here, which works only because a click can arrive after
		// onCreate has set it below.
		Play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				videoView.start();
				Play_btn.setVisibility(View.GONE);
			}
		});

		videoView = (VideoView) findViewById(R.id.videoView2);
		seekbar = (SeekBar) findViewById(R.id.seekbar2);
		seekbar.setOnSeekBarChangeListener(this);

		small_scree_btn = (Button) findViewById(R.id.smallsceen_icon);
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only the initial press pauses, and false is returned so the touch is not
				// consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (videoView.isPlaying()) {
						videoView.pause();
						Play_btn.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});

		// The seek target is taken back from the bar's value through utils, not from duration
		// directly.
		int progress = utils.getProgressPercentage(duration,
				totalDuration);
		seekbar.setProgress(progress);
		seekbar.setVisibility(View.VISIBLE);
		int currentPosition = utils.progressToTimer(seekbar.getProgress(),
				totalDuration);

		videoView.setVideoPath(path);
		videoView.seekTo(currentPosition);
		videoView.requestFocus();

		if (isPause) {
			videoView.pause();
			Play_btn.setVisibility(View.VISIBLE);
		} else {
			videoView.start();
			Play_btn.setVisibility(View.GONE);
		}

		updateProgressBar();

		small_scree_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ForFinish(false);
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				ForFinish(true);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_PATH, path);
		// Saves the live player position rather than the duration field read at start.
		outState.putInt(KEY_CURRENT, videoView.getCurrentPosition());
		outState.putInt(KEY_TOTAL, totalDuration);

		// A video that has stopped for any reason is saved as paused and comes back paused.
		if (videoView.isPlaying()) {
			outState.putBoolean(KEY_ISPAUSE, false);
		} else {
			outState.putBoolean(KEY_ISPAUSE, true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops mUpdateTime from touching the view after destroy.
		mHandler.removeCallbacks(mUpdateTime);
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// ForFinish sets videoView to null, so this check skips a second ForFinish after one has
		// already run.
		if (videoView != null)
			ForFinish(false);

		super.onUserLeaveHint();
	}

	public void ForFinish(boolean isComplete) {
		Intent i = getIntent();
		// Position and duration must be read before videoView is cleared below.
		i.putExtra("current", videoView.getCurrentPosition());
		i.putExtra("total", videoView.getDuration());
		i.putExtra("complete", isComplete);
		setResult(200, i);
		mHandler.removeCallbacks(mUpdateTime);
		videoView = null;
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	@Override
	public void onBackPressed() {
		// The result is set first; super then finishes the activity, which ForFinish has already
		// done.
		ForFinish(false);
		super.onBackPressed();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the polling loop so it cannot overwrite the thumb while the user drags.
		mHandler.removeCallbacks(mUpdateTime);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTime);
		// This local uses the player's live duration, not the field.
		int totalDuration = videoView.getDuration();
		int currentPosition = utils.progressToTimer(seekbar.getProgress(),
				totalDuration);

		videoView.seekTo(currentPosition);
		updateProgressBar();
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTime, 100);
	}

	private Runnable mUpdateTime = new Runnable() {
		// Reposts itself every 100 ms until a removeCallbacks call stops it.
		public void run() {
			int totalDuration = videoView.getDuration();
			int currentDuration = videoView.getCurrentPosition();

			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);

			seekbar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};
}
