/*
 * Runs the video screen. It lists the clips in the video folder newest first, plays the selected
 * one in an inline VideoView with a seekbar, and records new clips through the system camera app.
 * The static FileData list and the index in C.PLAYSONGAT must stay in step: loading rebuilds the
 * list, while recording, deleting and returning from full screen each reset or shift the index.
 * Play, share and delete requests arrive as messages on the static handler with codes 11, 12 and
 * 13. A repeating runnable moves the seekbar every 100 ms during playback and is removed on pause,
 * completion, seeking and clip changes.
 */
package com.welritia.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.voice.VoiceMainActivity;
import com.extra.AppDialog;
import com.extra.C;
import com.extra.Filedata;
import com.extra.MainLayout;
import com.extra.Memories;
import com.extra.SwipeListView;
import com.extra.ToastAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.Utilities;
import com.video.Video_adapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoMainActivity extends Activity implements OnClickListener, OnSeekBarChangeListener{

	Button menu_icon,record,Fullscreen_btn,play_btn;
	TextView SongName,SongDate,SongTime;
	VideoView videoView;
	/**
	 * Static and rebuilt from disk by audio_loadingRecordList. Its newest-first order is what
	 * every index in this class refers to.
	 */
	public static ArrayList<Filedata> FileData;
	/**
	 * Static entry point for play, share and delete requests. It is assigned in initHandler, so it
	 * is null until onCreate has run.
	 */
	public static Handler handler;
	AppDialog appdialog;
	ProgressDialog p;
	info in;
	Video_adapter adapter;
	private InterstitialAd mInterstitial;
	/**
	 * Request codes that onActivityResult uses to tell a camera capture apart from a return from
	 * the full-screen player.
	 */
	int RECORD_VIDEO=500;
	int FULL_VIDEO=501;
	/**
	 * Filled in onPause with the current position and duration; both start at -1.
	 */
	int pausePosition=-1;
	int total=-1;
	/**
	 * Set when the full-screen player returns before its clip is complete, so the next onResume
	 * keeps the restored position instead of rewinding.
	 */
	boolean isFromActivityResult=false;
	SeekBar seekbar;
	private Handler mHandler = new Handler();
	Utilities utils;
    SwipeListView listView;
    public MainLayout mLayout;
    Button menu_notes,
           menu_paint,
           menu_voice,
           menu_video,
           menu_rate;
	Memories memory;
	/**
	 * Prefix and extension of a new recording's name; Start_Record puts the date and a counter
	 * between them.
	 */
	static String file_pri="/video";
	static String file_format=".mp4";
	/**
	 * True from a delete request until one second after the delete finishes; play requests are
	 * ignored during that time.
	 */
	boolean isDeleting=false;
	Random r;
	int next;
	
	public void toggleMenu(View v){
	   mLayout.toggleMenu();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated by hand and kept in mLayout, because the slide menu is opened
		// and closed through it.
		mLayout = (MainLayout)getLayoutInflater().inflate(R.layout.video_activity_main, null);
        setContentView(mLayout);
        
        memory = new Memories();
        menu_icon = (Button)findViewById(R.id.menu_icon);
        menu_icon.setOnClickListener(this);
        
		appdialog = new AppDialog(this);
		// No clip is selected yet. The index is set to 0 below only when the folder holds clips.
		C.PLAYSONGAT=-1;
		// The folder is created up front so that listing and recording can rely on it.
		if(!new File(C.path_video).exists()){
			new File(C.path_video).mkdirs();
	    }
	  
	    mInterstitial = new InterstitialAd(this);	
		mInterstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
	    r = new Random();
		// nextInt(3) yields 0, 1 or 2, so the interstitial is requested on about one launch in
		// three.
		next=r.nextInt(3);
		System.out.println("NEXT:"+next);
		if(next==1){
		 FULL_ADS();
		}
		
		SongName = (TextView)findViewById(R.id.play_name);
		SongDate = (TextView)findViewById(R.id.play_date);
		SongTime = (TextView)findViewById(R.id.play_time);
		play_btn = (Button)findViewById(R.id.play);
		Fullscreen_btn=(Button)findViewById(R.id.full_screen);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setProgress(0);
		record = (Button)findViewById(R.id.record);
	    listView = (SwipeListView)findViewById(R.id.listView1);
		videoView=(VideoView)findViewById(R.id.videoView1);
		play_btn.setOnClickListener(this);
		Fullscreen_btn.setOnClickListener(this);
		record.setOnClickListener(this);
		SetVisibility(false);
		utils=new Utilities();
		
		videoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When a clip ends, the seekbar updater stops and the play icon comes back.
				mHandler.removeCallbacks(mUpdateTime);
				SetVisibility(false);
			}
		});
		
		
		initHandler();

		// With an empty folder the screen goes straight to the camera; otherwise the newest clip
		// is loaded paused.
		audio_loadingRecordList();
		if(FileData.size()<=0){
		if(checkCameraHardware(getApplicationContext())){
          Start_Record();
		}
		else{
			Toast.makeText(this, "Check your camera!!", Toast.LENGTH_SHORT).show();
		}
		}
		else{
			C.PLAYSONGAT=0;
			videoView.setVideoURI(Uri.parse(FileData.get(0).getFile().getPath()));
			SongName.setText(FileData.get(0).getFileName());
			SongDate.setText(FileData.get(0).getFileDate());
			SongTime.setText(FileData.get(0).getFileTime());
			// Seeking to 1 ms places the clip at its start without calling start, so it stays
			// paused.
			videoView.seekTo(1);
			adapter.refresh();
		}
		Menu();
	}
	
	public void  FULL_ADS() {
		// The ad is shown from onAdLoaded, as soon as loading finishes.
		mInterstitial.loadAd(new AdRequest.Builder().build());
		mInterstitial.setAdListener(new ToastAdListener (this.getApplicationContext()) {
		 @Override
		 public void onAdLoaded() {
			 super.onAdLoaded();
		     mInterstitial.show();	
		 }

		});
	 }
	
	@Override
	public void onBackPressed() {
		 // Back closes the slide menu first; it leaves the screen only when the menu is already
		 // closed.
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
			// Each screen switch closes the menu, finishes this activity and opens the other
			// screen with a fade. The video item only closes the menu, because this screen is
			// already open.
			if(v == menu_notes){
				mLayout.toggleMenu();
    			finish();
    			Intent i = new Intent(VideoMainActivity.this,Notes_MainActivity.class);
    			startActivity(i);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(v == menu_paint){
				mLayout.toggleMenu();
    			finish();
				Intent i = new Intent(VideoMainActivity.this,Paint_MainActivity.class);
    			startActivity(i);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(v == menu_rate){
				mLayout.toggleMenu();
    			// Opens the store listing through the market scheme and falls back to the web page
    			// when no app handles that scheme.
    			try {
    			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welritia.artdoodle")));
    			} catch (ActivityNotFoundException e) {
    			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
    			}
			}else if(v == menu_video){
				mLayout.toggleMenu();
			}else if(v == menu_voice){
				mLayout.toggleMenu();
    			finish();
				Intent i = new Intent(VideoMainActivity.this,VoiceMainActivity.class);
    			startActivity(i);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	};
	
	public void shareRecording(int value) {
		
		// Shares the file at the given list index through a system chooser and grants read
		// permission on the file URI.
		File f = new File(FileData.get(value).getFile().getPath());
        Intent i = new Intent(Intent.ACTION_SEND); 
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setType("video/*");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        try {
        	startActivity(Intent.createChooser(i, "Share "+FileData.get(value).getFileName()));   
        }
	    catch(ActivityNotFoundException ex) {
		    Toast.makeText(this, "There are no app installed to share your video file." ,Toast.LENGTH_SHORT).show();    
	    }
	}
	
	@Override
	protected void onResume() {
		// Returning to the screen always clears the delete flag.
		isDeleting=false;
		if(videoView!=null){
		if(videoView.isPlaying()){
			SetVisibility(true);
		}
		else{
			// A stopped clip at position 0 or earlier is rewound and its seekbar reset. The
			// exception is a return from the full-screen player with an unfinished clip, whose
			// restored position is kept; that flag is used up here.
			if(videoView.getCurrentPosition()<=0){
				if(isFromActivityResult){
					isFromActivityResult=false;
				}
				else{
					seekbar.setProgress(0);
					videoView.seekTo(1);
				}
			}
			SetVisibility(false);
		}
		}
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if(videoView!=null){
		// Duration and position are saved before pausing. The updater is removed so it does not
		// run while the screen is hidden.
		total=videoView.getDuration();
		pausePosition=videoView.getCurrentPosition();
		videoView.pause();
		SetVisibility(false);
		}
		if(mHandler!=null){
			mHandler.removeCallbacks(mUpdateTime);
		}
	}
	
	@Override
	public void onClick(View v) {
		// While the menu is open, any tap only closes it and the tapped control does nothing.
		if(mLayout.isMenuShowing()){
			mLayout.toggleMenu();
		}
		else{
		if(v==menu_icon){
			mLayout.toggleMenu();
		}
		else if(v==record){
			if(checkCameraHardware(getApplicationContext())){
			  Start_Record();
			}
			else{
				Toast.makeText(this, "Check your camera!!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v==play_btn){
			if(videoView!=null){
				// Play toggles. Pause keeps the position, and start resumes playback and restarts
				// the seekbar updater.
				if(videoView.isPlaying()){
					videoView.pause();
					SetVisibility(false);
				}
				else{
					videoView.start();
					updateProgressBar();
					SetVisibility(true);
				}
			}
		}
		else if(v==Fullscreen_btn){
			// The full-screen player gets the current clip's path, position and duration, and its
			// result comes back under FULL_VIDEO. The inline view is paused meanwhile.
			Intent i=new Intent(this,Video_fullscreen.class);
			i.putExtra("file",FileData.get(C.PLAYSONGAT).getFile().getPath());
			i.putExtra("time",videoView.getCurrentPosition());
			i.putExtra("total",videoView.getDuration());
			startActivityForResult(i, FULL_VIDEO);
			videoView.pause();
		}
	  }
	}
	
	/**
	 * Only swaps the play or pause icon; playback is not touched.
	 */
	public void SetVisibility(boolean isPlay){
		if(isPlay){
			play_btn.setBackgroundResource(R.drawable.pause);
		}
		else{
			play_btn.setBackgroundResource(R.drawable.play);
		}
	}

	public void startVideo(int value) {
		// The labels and C.PLAYSONGAT are updated before the existence check, so they change even
		// when the file is missing.
		SongName.setText(FileData.get(value).getFileName());
		SongDate.setText(FileData.get(value).getFileDate());
		SongTime.setText(FileData.get(value).getFileTime());
		C.PLAYSONGAT=value;
		if(new File(FileData.get(value).getFile().getPath()).exists()){
		videoView.setVideoURI(Uri.parse(FileData.get(value).getFile().getPath()));
		videoView.start();
		appdialog.dismissDialog();
		updateProgressBar();
		}
		else{
			Toast.makeText(this, "Unable to play this file,Re-open this page!", Toast.LENGTH_SHORT).show();
		}
		SetVisibility(true);
		adapter.refresh();
		memory.onLowMemory();
	}

	private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            return false;
        }
    }
   
    @SuppressWarnings("static-access")
	private void initHandler(){
    	 // Code 11 plays the clip at arg1, 12 shares it and 13 deletes it on a background task.
    	 // Returning false lets the Handler's own handleMessage run as well.
    	 handler = new Handler(new Handler.Callback() {
    		
			@Override
			public boolean handleMessage(Message msg) {
			   	if(msg.what==11){
			   		int value=msg.arg1;
			   		// ignore taps on the clip that is already playing, and while a delete is running
			   		if(!(videoView!=null&&videoView.isPlaying()&&value==C.PLAYSONGAT)&&!isDeleting){
						appdialog.showDialog();
						startVideo(value);
					}
				}
				if(msg.what==12){
					shareRecording(msg.arg1);	
				} 		
				if(msg.what==13){
					// The dialog stays up and play requests are ignored until info finishes and
					// its one-second timer clears the flag.
					isDeleting=true;
					appdialog.showDialog();
					int value=msg.arg1;
					in=new info();
					in.execute(value);	
				} 
				return false;
			}
		});
  }
    
    protected boolean Delete(int value){
    	boolean isDelete=false;
    	// The entry is removed only after the file itself is deleted, so a failed delete leaves
    	// the list unchanged. This runs on the background thread of info.
    	if(new File(FileData.get(value).getFile().getPath()).delete()){
    		FileData.remove(value);
    		isDelete=true;
    	}
		return isDelete;
    }
    
	protected void Start_Record(){
		// Names are prefix + date + "_" + counter + extension. The loop tries counters 00, 01, 02
		// and so on until a name is free, so the third recording of a day gets "_02"; a counter of
		// 100 or more prints in full.
		String fDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		for( int i=0 ;; i++){
			StringBuffer file = new StringBuffer();
			file.append(file_pri).append(fDate+"_").append(String.format("%02d", i)).append(file_format);
			name=C.path_video+file.toString();
			if(!new File(name).exists()){
				File mediaFile=new File(name);
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// The chosen path is kept in videoUri, ResultPath and name. onActivityResult uses
				// it to find the new clip, or to delete the file when the recording is cancelled.
				videoUri= Uri.fromFile(mediaFile);
				ResultPath=mediaFile.getPath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri); 
				// A value of 1 asks the camera app for high quality.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
				startActivityForResult(intent,RECORD_VIDEO);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			}
		}
		
	}
   
	Uri videoUri;
	String ResultPath;
	String name;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void audio_loadingRecordList() {
		// A new list is made on each call. When storage is not mounted it stays empty and the
		// adapter is left as it was.
		FileData = new ArrayList<Filedata>();
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "sdcard not available...", Toast.LENGTH_LONG)
					.show();
		} else {
			File fileDirs = new File(C.path_video);

			File[] files = fileDirs.listFiles();

			
			// Files are sorted by last-modified time, newest first; a single file needs no
			// sorting.
			if (files != null && files.length > 1) {
				Arrays.sort(files, new Comparator<File>() {

					public int compare(File object1, File object2) {
						return Long.valueOf(object2.lastModified()).compareTo(
								object1.lastModified());
					}
				});

			}
			if (files != null) {

				

				for (int i = 0; i < files.length; i++) {
					Filedata f = new Filedata();
					f.setFile(files[i]);
					// Names without a dot are skipped, and the label is the name up to the last
					// dot.
					int p = files[i].getName().lastIndexOf('.');
					if (p != -1) {
					
						try {
							String name=files[i].getName().substring(0, p);
							f.setFileName(name);	
							Date lastModDate = new Date(files[i].lastModified());
			                String fDate = new SimpleDateFormat("dd-MM-yyyy").format(lastModDate);
			                f.setFileDate(fDate);
			                // A throwaway MediaPlayer reads the duration and is released at once.
			                // If create fails it returns null, and the catch below drops that file
			                // from the list.
			                MediaPlayer mp = MediaPlayer.create(this,Uri.parse(files[i].getPath())); 
					        int duration = mp.getDuration();
					        mp.reset();
							mp.release();
							// Minutes and leftover seconds are space-padded, then the spaces
							// become zeros. For example, 125000 ms gives 2 and 5, which is
							// formatted as " 2: 5" and becomes "02:05".
							String time=String.format("%2s:%2s",
								    TimeUnit.MILLISECONDS.toMinutes(duration),
								    TimeUnit.MILLISECONDS.toSeconds(duration) -
								    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
							time=time.replace(" ", "0");
							f.setFileTime(time);
						    FileData.add(f);
						} catch (Exception e) {

						}
					}

				}
		
			int width = 0;
			
			 DisplayMetrics displaymetrics = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			 // The list's right view width is a third of the screen width, for example 360 px on a
			 // 1080 px display. The adapter gets the same value.
			 width = (displaymetrics.widthPixels / 3);
		     listView.setRightViewWidth(width);

			 adapter=new Video_adapter(this,R.layout.video_list_row_layout,FileData,listView.getRightViewWidth());
			 
			 listView.setAdapter(adapter);
		
            } else { Toast.makeText(this, "no file found...", Toast.LENGTH_LONG).show(); }
			
			memory.onLowMemory();
	    }
			 
         
		}
		 
  /**
   * Scales f by w/1280; for example, f = 640 and w = 100 give 50.
   */
  public static int getWidth(float f, float w) {return (int)((f*w)/1280);}
  
  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // A finished capture reloads the list before searching it for the new file. A cancelled
		  // one deletes the reserved file and leaves the screen if no clips remain.
		  if(requestCode==RECORD_VIDEO){
			  if(resultCode==RESULT_OK){
				 audio_loadingRecordList();
				  videoFromCamera(resultCode, data);	
			}
			else if(resultCode==RESULT_CANCELED){
				new File(name).delete();	
				if(FileData.size()<=0){
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		   }
		}
		// 200 is the result code expected from the full-screen player. Its position is turned into
		// a seekbar value, raised by 2 and turned back into a time, and the inline view seeks
		// there.
		if(requestCode==FULL_VIDEO&&resultCode==200){
			int total=data.getExtras().getInt("total");
			int current=data.getExtras().getInt("current");
			boolean complete=data.getExtras().getBoolean("complete");
			if(complete){
				isFromActivityResult=false;
			}
			else{
				isFromActivityResult=true;
			}
			int progress = utils.getProgressPercentage(current, total);
	        seekbar.setProgress(progress+2);
	        int currentPosition = utils.progressToTimer(seekbar.getProgress(), total);
	        videoView.seekTo(currentPosition);
		}
	}
                       
 private void videoFromCamera(int resultCode, Intent data){	
			if(videoUri!=null) {
				// Finds the new clip by its path; if nothing matches, C.PLAYSONGAT keeps its
				// previous value.
				for(int i=0;i<FileData.size();i++){
					if(FileData.get(i).getFile().getPath().equals(ResultPath)){
						C.PLAYSONGAT=i;
						break;
					}
				}
					SongName.setText(FileData.get(C.PLAYSONGAT).getFileName());
					SongDate.setText(FileData.get(C.PLAYSONGAT).getFileDate());
					SongTime.setText(FileData.get(C.PLAYSONGAT).getFileTime());
					// The new clip is loaded paused at its start, with the seekbar reset and the
					// updater removed.
					if(mHandler!=null){
						mHandler.removeCallbacks(mUpdateTime);
					}
					seekbar.setProgress(0);
					videoView.setVideoURI(Uri.parse(FileData.get(C.PLAYSONGAT).getFile().getPath()));
					videoView.seekTo(1);
					adapter.refresh();
					SetVisibility(false);
			}
}
    
 /**
  * Deletes the clip at the given index off the main thread, then adjusts the selection on the main
  * thread.
  */
 public class info extends AsyncTask<Object,Void,Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			   // -1 means the delete failed and nothing changes. If the selected clip was deleted,
			   // the selection falls to the first clip. If a clip before it was deleted, the index
			   // drops by one, so deleting 2 while 4 is selected leaves 3. An empty list sends the
			   // user back to recording.
			   if(result!=-1){
				   if(FileData.size()>0){
					  listView.postInvalidate();
					  listView.Hide();
					  adapter.notifyDataSetChanged();
					  if(C.PLAYSONGAT==result){
						  C.PLAYSONGAT=0;
						  SongName.setText(FileData.get(C.PLAYSONGAT).getFileName());
						  SongDate.setText(FileData.get(C.PLAYSONGAT).getFileDate());
						  SongTime.setText(FileData.get(C.PLAYSONGAT).getFileTime());
						  SetVisibility(false);
						  if(mHandler!=null){
								mHandler.removeCallbacks(mUpdateTime);
							}
						  seekbar.setProgress(0);
						  videoView.setVideoURI(Uri.parse(FileData.get(C.PLAYSONGAT).getFile().getPath()));
						  videoView.seekTo(1);
						  adapter.refresh();
					  }
					  else if(C.PLAYSONGAT>result){
						  C.PLAYSONGAT--;
					  }
				   }
				   else{
					   C.PLAYSONGAT=-1;
					   Start_Record(); 
				   }
				}
			   // The dialog and the delete flag are held for one more second after the task ends.
			   new CountDownTimer(1000, 1000) {
				
				@Override
				public void onTick(long arg0) {
					
				}
				
				@Override
				public void onFinish() {
					appdialog.dismissDialog();
					isDeleting=false;
				}
			}.start();
				super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Returns the index on success so onPostExecute can compare it with the selection, or
			// -1 on failure.
			int value=(Integer) params[0];
			if(Delete(value)){
				return value;
			}
			else{
				return -1;
			}
		}	
	}
 
 
 private Runnable mUpdateTime = new Runnable() {
	    public void run() {
	    // Moves the seekbar to the current position and reposts itself every 100 ms until
	    // removeCallbacks is called.
	    int totalDuration=videoView.getDuration();
		int currentDuration = videoView.getCurrentPosition();
        int progress = utils.getProgressPercentage(currentDuration, totalDuration);
        seekbar.setProgress(progress);
	    mHandler.postDelayed(this, 100);
	    }
	 };

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// The updater stops while the thumb is dragged so it does not fight the user's drag.
		mHandler.removeCallbacks(mUpdateTime);
	}


	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		mHandler.removeCallbacks(mUpdateTime);
		int totalDuration=videoView.getDuration();
        // The thumb position is converted to a time using the current duration, and then the
        // updater restarts.
        int currentPosition = utils.progressToTimer(seekbar.getProgress(), totalDuration);
        videoView.seekTo(currentPosition);
        updateProgressBar();
	}
	
	public void updateProgressBar() {
	     // Starts the repeating seekbar update after a 100 ms delay.
	     mHandler.postDelayed(mUpdateTime, 100);
	 }

}
