/*
 * Lists the recordings held in VoiceMainActivity.FileData and plays a chosen one through a
 * single-stream SoundPool at a speed set by a seek bar, mapped linearly from 0..100 to 0.5..1.8.
 * Play requests arrive as FREQ_PLAY messages on the static handler, with the list index in arg1:
 * the row already playing is paused, any other row has its length measured with a throwaway
 * MediaPlayer and is loaded into the pool. onLoadComplete then plays the sample, marks the row in
 * adapter.clicked, and a CountDownTimer of the measured length clears the mark. Menu buttons open
 * other sections after sending FREQ_FINISH to VoiceMainActivity's handler and finishing this
 * screen.
 */
package com.welritia.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.extra.C;
import com.extra.MainLayout;
import com.voice.ListView_Adapter;

import java.io.IOException;

public class Frequency extends Activity implements SoundPool.OnLoadCompleteListener {

	public MainLayout mLayout;
	Button menu_icon, menu_notes, menu_paint, menu_rate, menu_video,
			menu_voice, record;
	SeekBar progressbar;
	SoundPool sp;
	/**
	 * sample is the id returned by the last load, 0 before any; stream is the id of the playing
	 * stream, used for rate changes, pause and stop.
	 */
	int sample = 0, stream = 0;
	float min = 0.5f;
	float max = 1.8f;
	/**
	 * Computed once from the initial bounds, giving 1.3.
	 */
	float diff = max - min;
	CountDownTimer t;
	int millis;

	ListView listview;
	ListView_Adapter adapter;

	/**
	 * SONGPLAYAT is the list index last loaded and PRE the index last requested; -1 means none.
	 */
	int SONGPLAYAT = -1, PRE = -1;

	/**
	 * Static so other classes can post to it; initHandler replaces it on every onCreate.
	 */
	public static Handler handler = null;

	public void toggleMenu(View v) {
		mLayout.toggleMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLayout = (MainLayout) getLayoutInflater().inflate(
				R.layout.frequency, null);
		setContentView(mLayout);

		menu_icon = (Button) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLayout.toggleMenu();
			}
		});

		listview = (ListView) findViewById(R.id.listView1);

		progressbar = (SeekBar) findViewById(R.id.seekbar);
		// 80 starts the rate at 0.5 + 80 * 1.3 / 100 = 1.54.
		progressbar.setProgress(80);
		progressbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Changes the speed of the current stream while it plays; before any play
						// stream is still 0.
						sp.setRate(stream, getProgress(progress));

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						// Starting a drag closes the side menu if it is open.
						if (mLayout.isMenuShowing()) {
							mLayout.toggleMenu();
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

		// /////////recording button
		record = (Button) findViewById(R.id.record);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.reverse_in, R.anim.reverse_out);
			}
		});

		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sp.setOnLoadCompleteListener(this);

		Menu();
		audio_loadingRecordList();
		initHandler();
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

	public View.OnClickListener mListener = new View.OnClickListener() {

		Intent i;

		@Override
		public void onClick(View v) {

			if (v == menu_notes) {
				mLayout.toggleMenu();
				TOFinish();
				i = new Intent(Frequency.this, Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_paint) {
				mLayout.toggleMenu();
				TOFinish();
				i = new Intent(Frequency.this, Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_rate) {
				mLayout.toggleMenu();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.welritia.artdoodle")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
				}
			} else if (v == menu_video) {
				mLayout.toggleMenu();
				TOFinish();
				i = new Intent(Frequency.this, VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_voice) {
				finish();
				overridePendingTransition(R.anim.reverse_in, R.anim.reverse_out);
			}
		}
	};

	@Override
	public void onBackPressed() {
		if (mLayout.isMenuShowing()) {
			mLayout.toggleMenu();
		} else {
			finish();
			overridePendingTransition(R.anim.reverse_in, R.anim.reverse_out);
		}
	}

	/**
	 * VoiceMainActivity.handler must already be set, or sending the message throws.
	 */
	protected void TOFinish() {

		Message msg = new Message();
		msg.what = C.FREQ_FINISH;
		VoiceMainActivity.handler.sendMessage(msg);
		finish();// call destory
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == C.FREQ_PLAY) {
					PRE = msg.arg1;
					// Pauses only when a row is marked playing, it is the row last loaded, and the
					// request is for that same row; the mark is then cleared.
					if (adapter.clicked != -1 && SONGPLAYAT == adapter.clicked
							&& PRE == SONGPLAYAT) {
						sp.pause(stream);
						adapter.clicked = -1;
						adapter.notifyDataSetChanged();

					} else {
						adapter.notifyDataSetChanged();
						// The MediaPlayer is used only to read the clip length for the timer and
						// is released at once.
						MediaPlayer mp = new MediaPlayer();

						try {
							mp.setDataSource(VoiceMainActivity.FileData.get(
									msg.arg1).getFile().getPath());
							mp.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						millis = mp.getDuration();
						mp.release();
						SONGPLAYAT = msg.arg1;
						// Loading is asynchronous; playback starts in onLoadComplete, and each
						// play loads the file again.
						sample = sp.load(VoiceMainActivity.FileData.get(
								msg.arg1).getFile().getPath(), 1);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

		// Plays the id held in sample, not the sampleId passed in.
		if (sample != 0) {
			// Full volume on both channels, priority 0, loop 0 so the clip plays once, at the rate
			// from the bar.
			stream = soundPool.play(sample, 1, 1, 0, 0, getProgress(progressbar
					.getProgress()));
			adapter.clicked = SONGPLAYAT;
			adapter.notifyDataSetChanged();
			// Cancels the previous clip's timer so it cannot clear the mark set for the new one.
			if (t != null) {
				t.cancel();
			}
			// Counts down the measured clip length; ticks every second are ignored, only onFinish
			// matters.
			t = new CountDownTimer(millis, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					adapter.clicked = -1;
					adapter.notifyDataSetChanged();

				}
			}.start();
		}
	}

	// ////////////////////////////////////listview
	private void audio_loadingRecordList() {

		// The adapter is created even when FileData is null but attached to the list only when it
		// is not.
		adapter = new ListView_Adapter(this, VoiceMainActivity.FileData);
		if (VoiceMainActivity.FileData != null) {

			listview.setAdapter(adapter);
		}
	}

	public float getProgress(int progress) {
		// Maps bar values to speed: 0 gives 0.5, 50 gives 1.15, 100 gives 1.8.
		return min + progress * diff / 100;
	}

	public int getProgress_F(float progress) {
		// Scales by max only, so a speed of 1.8 gives 100.
		return (int) (100 * progress / max);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled first so its onFinish cannot touch the adapter after teardown;
		// then the stream is stopped and the pool released.
		if (t != null)
			t.cancel();

		sp.stop(stream);
		sp.release();
	}

}
