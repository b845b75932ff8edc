/*
 * Records microphone audio into a numbered 3GP file under C.path_voice, with a running chronometer
 * and a live amplitude graph, then offers a save dialog that renames the file. The startRecording
 * flag and the recorder field together hold the recording state: the record button only acts while
 * the flag is true, and the stop button only acts while it is false. Stopping by button opens the
 * rename dialog. Stopping by back press or onPause keeps the numbered name, sets the result and
 * finishes. A slide-out menu opens other screens and, for most of them, first posts a
 * C.FREQ_FINISH message to VoiceMainActivity's static handler.
 */
package com.welritia.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Toast;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.extra.C;
import com.extra.MainLayout;
import com.voice.NotificationUtils;
import com.voice.VisualizerView;

import java.io.File;
import java.io.IOException;

public class Record extends Activity {
	
	Button recordBtn = null;
	Button StopBtn = null;
	MediaRecorder recorder = null;
	Chronometer myChronometer;
	VisualizerView visualizerView;
	Handler handler;
	
	String name;
	static String file_pri = "/voice";
	static String file_format = ".3gp";
	/**
	 * Next file number to try; it keeps counting across recordings, so each search resumes after
	 * the last number tried.
	 */
	int counter = 0;
	/**
	 * True while idle; recordStart sets it false, and recordStop and onBackPressed set it back to
	 * true.
	 */
	private boolean startRecording = true;
	/**
	 * Replaced in PopUp with the path built from the name the user typed.
	 */
	String final_name = C.path_voice
			+ "/voice.3gp";

	/**
	 * Display name of the current file without slash or extension, e.g. "voice003"; it is used in
	 * the toast and as the dialog's default text.
	 */
	String last;
	
	MainLayout mLayout;
	Button menu_icon , menu_notes, menu_paint, menu_rate, menu_video, menu_voice ;

	public void toggleMenu(View v) {
		mLayout.toggleMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayout = (MainLayout) getLayoutInflater().inflate(R.layout.record, null);
		setContentView(mLayout);
		
		menu_icon = (Button)findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mLayout.toggleMenu();
			}
		});
		// Without mounted storage none of the recording views, listeners, handler or menu items
		// are set up, so those fields stay null.
		if (!checkExternalStorageAvailable()) {
			NotificationUtils.showInfoDialog(this,
					getString(R.string.noExtStorageAvailable));
		} else {

			myChronometer = (Chronometer) findViewById(R.id.chronometer1);

			recordBtn = (Button) findViewById(R.id.recordBtn);

			recordBtn.setBackgroundResource(R.drawable.record_btn);

			recordBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					record();
				}
			});

			StopBtn = (Button) findViewById(R.id.stopbtn);

			StopBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (startRecording == false) {
						recordStop();
					}
				}
			});

			visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
			this.handler = new Handler();
			
			Menu();
			
		}
	}
	private void Menu() {
		menu_notes = (Button)findViewById(R.id.menu_notes);
		menu_paint = (Button)findViewById(R.id.menu_paint);
		menu_rate = (Button)findViewById(R.id.menu_rate);
		menu_video = (Button)findViewById(R.id.menu_video);
		menu_voice = (Button)findViewById(R.id.menu_voice);
		
		menu_notes.setOnClickListener(mListener);
		menu_paint.setOnClickListener(mListener);
		menu_rate.setOnClickListener(mListener);
		menu_video.setOnClickListener(mListener);
		menu_voice.setOnClickListener(mListener);
	}

	public OnClickListener mListener = new OnClickListener() {
		
		public void onClick(View v) {
			// Compared by identity against the buttons looked up in Menu().
			if(v == menu_notes) {
				mLayout.toggleMenu();
				TOFinish();
				Intent i = new Intent(Record.this, Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in , R.anim.fade_out);
				
			}else if(v == menu_paint) {
				mLayout.toggleMenu();
				TOFinish();
				Intent i = new Intent(Record.this, Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in , R.anim.fade_out);
			}else if(v == menu_rate) {
				mLayout.toggleMenu();
					// Tries the store app's market URI first, and falls back to the web page when
					// no activity handles it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.welritia.artdoodle")));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
					}
					
				}else if(v == menu_video) {
				mLayout.toggleMenu();
				TOFinish();
				Intent i = new Intent(Record.this, VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in , R.anim.fade_out);
			}else if(v == menu_voice) {
				finish();
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			}
		}
	};

	protected void TOFinish() {
		// VoiceMainActivity.handler must already exist, since it is used through a static field
		// before this screen finishes.
		Message msg = new Message();
	     msg.what = C.FREQ_FINISH; 
	     VoiceMainActivity.handler.sendMessage(msg);
		finish();
	}

	public static boolean checkExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
		
	}
	
	protected void onPause() {
		super.onPause();

		// Leaving the screen mid-recording saves under the numbered name and finishes without
		// showing the rename dialog.
		if (startRecording == false && recorder != null) {

			myChronometer.stop();
			handler.removeCallbacks(updateVisualizer);
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			recordBtn.setBackgroundResource(R.drawable.record_btn);
			myChronometer.stop();
			handler.removeCallbacks(updateVisualizer);

			getIntent().putExtra("value", name);
			setResult(Activity.RESULT_OK, getIntent());

			Toast.makeText(this, last + " Saved!", Toast.LENGTH_SHORT).show();

			finish();

			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

		}

	}

	protected void onDestroy() {

		// Views and handler are only set up when external storage was available
		if (myChronometer != null) {
			myChronometer.stop();
		}
		// Guards are needed because onCreate skips creating these when storage is unavailable.
		if (handler != null) {
			handler.removeCallbacks(updateVisualizer);
		}
		// The recorder is non-null only while a recording runs; every stop path sets it back to
		// null.
		if (recorder != null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		releaseVisualizer();

		super.onDestroy();
	}

	private void releaseVisualizer() {
		visualizerView = null;
	}

	private void record() {
		if (startRecording) {
			recordStart();
		}
	}

	private void recordStart() {

		startRecording();
		startRecording = false;

		recordBtn.setBackgroundResource(R.drawable.record_btn1);

	}

	private void startRecording() {

		// Pick the first numbered file name that does not exist yet
		while (true) {

			StringBuffer file = new StringBuffer();
			int num = counter++;
			file.append(file_pri).append(
					String.format("%03d", num)).append(
					file_format);
			name = C.path_voice + file.toString();

			File f1 = new File(name);

			if (!f1.exists())
				break;
		}

		// counter - 1 recovers the number just chosen, so in the example above last becomes
		// "/voice001" and then "voice001".
		last = file_pri + String.format("%03d", counter - 1);

		last = last.replace("/", "");

		recorder = new MediaRecorder();

		try {

			// Storage is checked again here because it may have been unmounted since onCreate, and
			// missing parent directories are created before output is set.
			synchronized (this) {
				String state = android.os.Environment.getExternalStorageState();
				if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
					throw new IOException("SD Card is not mounted.  "
							+ "It is " + state + ".");
				}

				File directory = new File(name).getParentFile();

				if (!directory.exists() && !directory.mkdirs()) {
					throw new IOException("Path to file could not be created.");
				}

				// MediaRecorder needs this order: source, then format, encoder, output file,
				// prepare and start. Calling them out of order throws IllegalStateException.
				recorder
						.setAudioSource(MediaRecorder.AudioSource.MIC);

				recorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				recorder.setOutputFile(name);

				recorder.prepare();
				recorder.start();

				myChronometer.setBase(SystemClock.elapsedRealtime());
				myChronometer.start();

				// The visualizer loop starts only after recorder.start(), so getMaxAmplitude is
				// polled on a running recorder.
				handler.post(updateVisualizer);

			}

		} catch (IOException e) {
			// If an IOException occurs, only the stack trace is printed; the chronometer and
			// visualizer are never started.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open menu; only the next one leaves the screen.
		if(mLayout.isMenuShowing()){
			mLayout.toggleMenu();
		}else {
			// Backing out mid-recording saves under the numbered name instead of asking for a new
			// one.
			if (startRecording == false && recorder != null) {

				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;

				startRecording = true;
				recordBtn.setBackgroundResource(R.drawable.record_btn);
				myChronometer.stop();
				handler.removeCallbacks(updateVisualizer);
				getIntent().putExtra("value", name);
				setResult(Activity.RESULT_OK, getIntent());
				Toast.makeText(this, last + " Saved!", Toast.LENGTH_SHORT).show();

			}
			finish();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}

	private void recordStop() {

		if (recorder != null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}

		// The flag is reset before the dialog opens, so the record button is live again while the
		// dialog shows.
		startRecording = true;
		recordBtn.setBackgroundResource(R.drawable.record_btn);
		myChronometer.stop();
		handler.removeCallbacks(updateVisualizer);
		
		PopUp(name);
		

	}

	private void PopUp(final String original) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.save_dialog, null);
		final EditText filenameEditText = (EditText) view
				.findViewById(R.id.filenameEditText);
		// The numbered name is offered as the default, so pressing save without edits turns
		// voice001.3gp into voice001.3gp in the same folder.
		filenameEditText.setText(last);

		new AlertDialog.Builder(this).setTitle(R.string.dialog_save_title)
				.setView(view).setCancelable(false).setPositiveButton(
						R.string.dialog_save_button_save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Example: typing "memo" gives C.path_voice + "/memo.3gp"; the
								// ".3gp" suffix is always appended to the typed text.
								final_name = C.path_voice
										+ "/"
										+ filenameEditText.getText().toString()
										+ ".3gp";

								renameFile(original, final_name);
								// The result carries the renamed path, whereas the back-press and
								// onPause paths return the numbered path in name.
								getIntent().putExtra("value",
										final_name);
								setResult(Activity.RESULT_OK, getIntent());
								dialog.dismiss();
								finish();

								overridePendingTransition(R.anim.left_to_right,
										R.anim.right_to_left);

							}
						}).create().show();
	}

	// Renames the recorded file to the name chosen by the user
	private void renameFile(String Original, String Final) {
		try {

			File from = new File(Original);

			File to = new File(Final);

			from.renameTo(to);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Polls about every 50 ms on the handler's thread and reposts itself until a stop path calls
	 * removeCallbacks.
	 */
	Runnable updateVisualizer = new Runnable() {
		public void run() {
			// getMaxAmplitude gives the peak amplitude since its previous call, so each sample
			// covers roughly the last interval.
			int x = recorder.getMaxAmplitude();
			visualizerView.addAmplitude(x);
			visualizerView.invalidate();
			handler.postDelayed(this, 50); // 50 ms refresh interval
		}
	};

}
