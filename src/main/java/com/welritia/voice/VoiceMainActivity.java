/*
 * Voice recordings screen: lists the files in C.path_voice through Video_adapter, plays one at a
 * time in a single MediaPlayer and moves a seek bar with it. Row taps reach the static handler,
 * which plays, shares or deletes by position. C.PLAYSONGAT holds the index loaded in the player
 * and is kept in step as rows are deleted. Recording happens in the Record activity, whose result
 * reloads the list and loads the new file. When the list is empty, the screen opens Record again
 * or closes.
 */
package com.welritia.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.extra.C;
import com.extra.Filedata;
import com.extra.MainLayout;
import com.extra.SwipeListView;
import com.video.Utilities;
import com.video.Video_adapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VoiceMainActivity extends Activity implements OnClickListener, OnSeekBarChangeListener{

	Button menu_icon,record,frequency,play_btn;
	TextView SongName,SongDate,SongTime;
	MediaPlayer mp;
	public static ArrayList<Filedata> FileData;
	public static Handler handler;
	Video_adapter adapter;
	/**
	 * The request code by which onActivityResult picks out Record's result.
	 */
	int RECORD_AUDIO=600;
	SeekBar seekbar;
	/**
	 * Main-thread handler that runs mUpdateTime every 100 ms while playback is tracked.
	 */
	private Handler mHandler = new Handler();
	Utilities utils;
	SwipeListView listView;
	public MainLayout mLayout;
	Button menu_notes,
	       menu_paint,
	       menu_voice,
	       menu_video,
	       menu_rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = (MainLayout)getLayoutInflater().inflate(R.layout.voice_activity_main, null);
		setContentView(mLayout);

		menu_icon = (Button)findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(this);

		// C.PLAYSONGAT is static and shared with other screens, so it is cleared before this list
		// is built.
		C.PLAYSONGAT=-1;
		if(!new File(C.path_voice).exists()){
			new File(C.path_voice).mkdirs();
		}

		SongName = (TextView)findViewById(R.id.play_name);
		SongDate = (TextView)findViewById(R.id.play_date);
		SongTime = (TextView)findViewById(R.id.play_time);
		play_btn = (Button)findViewById(R.id.play);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setProgress(0);
		record = (Button)findViewById(R.id.record);
		frequency = (Button)findViewById(R.id.frequency);
		listView = (SwipeListView)findViewById(R.id.listView1);
		play_btn.setOnClickListener(this);
		record.setOnClickListener(this);
		frequency.setOnClickListener(this);
		SetVisibility(false);
		utils=new Utilities();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Set before the list loads, because audio_loadingRecordList passes it to the adapter as
		// the right-hand width; it is a third of the screen.
		listView.setRightViewWidth(displaymetrics.widthPixels / 3);

		mp = new MediaPlayer();
		// When a recording ends, seek-bar updates stop and the button shows the play icon again.
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mUpdateTime);
				SetVisibility(false);
			}
		});

		// Must come before audio_loadingRecordList, which gives this handler to the new adapter in
		// place of VideoMainActivity's.
		initHandler();

		audio_loadingRecordList();
		// With no recordings, Record opens at once; otherwise the first recording is loaded but
		// not started.
		if(FileData.size()<=0){
			Start_Record();
		}
		else{
			LoadAudio(0);
		}
		Menu();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only a second press leaves the screen.
		if(mLayout.isMenuShowing()){
			mLayout.toggleMenu();
		}else{
			super.onBackPressed();
		}
	}

	private void Menu() {
		menu_notes = (Button)findViewById(R.id.menu_notes);
		menu_paint = (Button)findViewById(R.id.menu_paint);
		menu_rate  = (Button)findViewById(R.id.menu_rate);
		menu_video = (Button)findViewById(R.id.menu_video);
		menu_voice = (Button)findViewById(R.id.menu_voice);

		menu_notes.setOnClickListener(mListener);
		menu_paint.setOnClickListener(mListener);
		menu_rate.setOnClickListener(mListener);
		menu_video.setOnClickListener(mListener);
		menu_voice.setOnClickListener(mListener);
	}

	public View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each other screen replaces this one: this activity finishes before the new one
			// starts with a fade.
			if(v == menu_notes){
				mLayout.toggleMenu();
				finish();
				Intent i = new Intent(VoiceMainActivity.this,Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(v == menu_paint){
				mLayout.toggleMenu();
				finish();
				Intent i = new Intent(VoiceMainActivity.this,Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(v == menu_rate){
				mLayout.toggleMenu();
				// Opens the app's store page in a store app, or as a web page when no app handles
				// the store link.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welritia.artdoodle")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
				}
			}else if(v == menu_video){
				mLayout.toggleMenu();
				finish();
				Intent i = new Intent(VoiceMainActivity.this,VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(v == menu_voice){
				// This screen is the voice screen, so the menu just closes.
				mLayout.toggleMenu();
			}
		}
	};

	public void shareRecording(int value) {

		// value is a FileData index. The file goes out as a file URI with read permission to
		// whichever app the user picks from the chooser.
		File f = new File(FileData.get(value).getFile().getPath());
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setType("audio/*");
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		try {
			startActivity(Intent.createChooser(i, "Share "+FileData.get(value).getFileName()));
		}
		catch(ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no app installed to share your audio file." ,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving pauses playback, resets the icon and stops seek-bar updates; the player keeps
		// its position.
		if(mp.isPlaying()){
			mp.pause();
		}
		SetVisibility(false);
		mHandler.removeCallbacks(mUpdateTime);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mUpdateTime);
		// The player is released only here, so it stays loaded across pause and resume.
		mp.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// While the menu is open, a tap on any of these buttons only closes it.
		if(mLayout.isMenuShowing()){
			mLayout.toggleMenu();
		}
		else{
		if(v==menu_icon){
			mLayout.toggleMenu();
		}
		else if(v==record){
			Start_Record();
		}
		else if(v==frequency){
			startActivity(new Intent(this,Frequency.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		else if(v==play_btn){
			// Pause keeps the position; start resumes from it and restarts the seek-bar updates.
			if(mp.isPlaying()){
				mp.pause();
				SetVisibility(false);
			}
			else{
				mp.start();
				updateProgressBar();
				SetVisibility(true);
			}
		}
	  }
	}

	/**
	 * Swaps the play button's picture: the pause icon while playing, the play icon otherwise.
	 */
	public void SetVisibility(boolean isPlay){
		if(isPlay){
			play_btn.setBackgroundResource(R.drawable.pause);
		}
		else{
			play_btn.setBackgroundResource(R.drawable.play);
		}
	}

	// puts a recording into the player, ready to play
	private void LoadAudio(int value) {
		SongName.setText(FileData.get(value).getFileName());
		SongDate.setText(FileData.get(value).getFileDate());
		SongTime.setText(FileData.get(value).getFileTime());
		// Set before preparing, so the row is highlighted even if the file then fails to open.
		C.PLAYSONGAT=value;
		mHandler.removeCallbacks(mUpdateTime);
		seekbar.setProgress(0);
		// A used MediaPlayer must be reset to its idle state before setDataSource accepts a new
		// file.
		mp.reset();
		try {
			mp.setDataSource(FileData.get(value).getFile().getPath());
			// prepare blocks the calling thread until the file is ready. On an IOException the
			// toast shows and the player stays unprepared.
			mp.prepare();
		} catch (IOException e) {
			Toast.makeText(this, "Unable to play this file,Re-open this page!", Toast.LENGTH_SHORT).show();
		}
		SetVisibility(false);
		// Redraws the rows so the highlight moves to the loaded one.
		adapter.refresh();
	}

	/**
	 * Loads the recording at value, then starts it with the pause icon and seek-bar updates.
	 */
	public void startAudio(int value) {
		LoadAudio(value);
		mp.start();
		updateProgressBar();
		SetVisibility(true);
	}

	private void initHandler(){
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==11){
					int value=msg.arg1;
					// ignore taps on the recording that is already playing
					if(!(mp.isPlaying()&&value==C.PLAYSONGAT)){
						startAudio(value);
					}
				}
				if(msg.what==12){
					shareRecording(msg.arg1);
				}
				if(msg.what==13){
					int value=msg.arg1;
					// Suppose row 4 is loaded. Deleting row 2 shifts it to index 3, so PLAYSONGAT
					// drops by one. Deleting row 4 itself loads row 0. Deleting a later row
					// changes nothing.
					if(Delete(value)){
						// Closes the row that was swiped open to reach delete.
						listView.Hide();
						adapter.notifyDataSetChanged();
						if(FileData.size()<=0){
							// No recordings left: clear the highlight, stop updates, empty the
							// player and open Record.
							C.PLAYSONGAT=-1;
							mHandler.removeCallbacks(mUpdateTime);
							mp.reset();
							Start_Record();
						}
						else if(C.PLAYSONGAT==value){
							LoadAudio(0);
						}
						else if(C.PLAYSONGAT>value){
							C.PLAYSONGAT--;
							adapter.refresh();
						}
					}
				}
				if(msg.what==C.FREQ_FINISH){
					finish();
				}
				// Returning false lets the Handler's own handleMessage run as well; it adds
				// nothing here.
				return false;
			}
		});
	}

	protected boolean Delete(int value){
		boolean isDelete=false;
		// An entry leaves FileData only after its file is deleted, so the list keeps matching the
		// folder; a failed delete changes nothing.
		if(new File(FileData.get(value).getFile().getPath()).delete()){
			FileData.remove(value);
			isDelete=true;
		}
		return isDelete;
	}

	protected void Start_Record(){
		// The result comes back in onActivityResult under RECORD_AUDIO.
		startActivityForResult(new Intent(this,Record.class),RECORD_AUDIO);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	// the recordings in C.path_voice: name, dd-MM-yyyy date, mm:ss duration
	private void audio_loadingRecordList() {

		// FileData is rebuilt on every call, and a new adapter is made at the end.
		FileData = new ArrayList<Filedata>();
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "sdcard not available...", Toast.LENGTH_LONG)
					.show();
		} else {
			File[] files = new File(C.path_voice).listFiles();
			if (files != null) {
				// Files compare by path name, so recordings list in name order.
				Arrays.sort(files);
				for (int i = 0; i < files.length; i++) {
					Filedata f = new Filedata();
					f.setFile(files[i]);
					int p = files[i].getName().lastIndexOf('.');
					// Files without an extension are skipped.
					if (p != -1) {
						try {
							f.setFileName(files[i].getName().substring(0, p));
							Date lastModDate = new Date(files[i].lastModified());
							f.setFileDate(new SimpleDateFormat("dd-MM-yyyy").format(lastModDate));
							// This player only reads the duration and is released right away. Any
							// exception, such as a file that cannot be opened, drops that file
							// from the list.
							MediaPlayer m = MediaPlayer.create(this,Uri.parse(files[i].getPath()));
							int duration = m.getDuration();
							m.reset();
							m.release();
							// Each part is space-padded to two places, and the spaces then become
							// zeros: 65000 ms gives " 1: 5", then "01:05".
							String time=String.format("%2s:%2s",
								TimeUnit.MILLISECONDS.toMinutes(duration),
								TimeUnit.MILLISECONDS.toSeconds(duration) -
								TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
							f.setFileTime(time.replace(" ", "0"));
							FileData.add(f);
						} catch (Exception e) {

						}
					}
				}
			}
		}
		adapter=new Video_adapter(this,R.layout.video_list_row_layout,FileData,listView.getRightViewWidth());
		// Replaces the handler the adapter took from VideoMainActivity, so row taps reach this
		// screen.
		adapter.handler=handler;
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==RECORD_AUDIO){
			// On success the list reloads, and the new recording, named by its path in the value
			// extra, is loaded without playing.
			if(resultCode==RESULT_OK){
				audio_loadingRecordList();
				String value=data.getStringExtra("value");
				for(int i=0;i<FileData.size();i++){
					if(FileData.get(i).getFile().getPath().equals(value)){
						LoadAudio(i);
						break;
					}
				}
			}
			// Checked for any result, so cancelling Record with no recordings closes this screen
			// too.
			if(FileData.size()<=0){
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}

	private Runnable mUpdateTime = new Runnable() {
		public void run() {
			// Each run sets the seek bar to the played percentage and re-posts itself 100 ms later
			// until removed.
			int progress = utils.getProgressPercentage(mp.getCurrentPosition(), mp.getDuration());
			seekbar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Updates stop while the user drags, so they don't move the thumb under the finger.
		mHandler.removeCallbacks(mUpdateTime);
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		mHandler.removeCallbacks(mUpdateTime);
		// Converts progress back to ms: 50 in a 180000 ms file seeks to 90000.
		int currentPosition = utils.progressToTimer(seekbar.getProgress(), mp.getDuration());
		mp.seekTo(currentPosition);
		updateProgressBar();
	}

	public void updateProgressBar() {
		// Removing first keeps only one mUpdateTime pending, however often this is called.
		mHandler.removeCallbacks(mUpdateTime);
		mHandler.postDelayed(mUpdateTime, 100);
	}

}
