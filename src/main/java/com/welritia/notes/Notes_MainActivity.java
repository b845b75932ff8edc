/*
 * Lists the note files in the directory at C.path_notes, newest first, in a swipeable list, and
 * routes list actions to the editor activity newORedit, to a rename dialog or to deletion.
 * loadingList rebuilds the static FileData list from disk and sets a fresh adapter. onResume,
 * onActivityResult and the rename and delete paths all call it, so message indexes refer to the
 * list as last loaded. Actions arrive as messages on the static handler created in InItHandler,
 * with a list index in arg1. When the list is empty on resume the editor opens at once; if it is
 * still empty when the editor returns, the activity finishes.
 */
package com.welritia.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welritia.artdoodle.R;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;
import com.extra.C;
import com.extra.MainLayout;
import com.extra.SwipeListView;
import com.extra.ToastAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.notes.Filedata_notes;
import com.notes.Notes_adapter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class Notes_MainActivity extends Activity {

	/**
	 * Static so other classes can send it messages; it is replaced each time onCreate runs
	 * InItHandler.
	 */
	public static Handler handler;
	public MainLayout mLayout;
	Button newNotes, menu_icon;
	SwipeListView listView;
	String final_name = "";
	/**
	 * Static, and replaced rather than cleared by every loadingList call; the handler indexes into
	 * it with arg1.
	 */
	public static ArrayList<Filedata_notes> FileData;
	Notes_adapter adapter;
	Button menu_notes, menu_paint, menu_rate, menu_video, menu_voice;
	private InterstitialAd mInterstitial;
	Random r;
	int next;
	
	public void toggleMenu(View view) {
		mLayout.toggleMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mLayout = (MainLayout) getLayoutInflater().inflate(
				R.layout.notes_main, null);
		setContentView(mLayout);

		// -1 is the value set before opening newORedit without a list position; message 23 sets a
		// real index instead.
		C.PLAYSONGAT = -1;
		
		mInterstitial = new InterstitialAd(Notes_MainActivity.this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
		
		r = new Random();
		next = r.nextInt(3);
		System.out.println("NEXT:"+next);
		if (next == 1) {
			FULL_ADS(); 
		}
		
		// Creates the notes directory up front so that loadingList's listFiles finds it.
		if (!new File(C.path_notes).exists()) {
			new File(C.path_notes).mkdirs();
		}

		menu_icon = (Button) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayout.toggleMenu();
			}
		});
		newNotes = (Button) findViewById(R.id.new_note);
		newNotes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				C.PLAYSONGAT = -1;
				Intent i = new Intent(Notes_MainActivity.this, newORedit.class);
				// Request code 21 routes the return to onActivityResult, which reloads the list.
				startActivityForResult(i, 21);

				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);

			}
		});

		listView = (SwipeListView) findViewById(R.id.listView3);

		Menu();
		InItHandler();

	}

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
	public void onBackPressed() {

		if (mLayout.isMenuShowing()) {
			mLayout.toggleMenu();
		} else {
			super.onBackPressed();
		}
	}

	private void InItHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// Message 22 just closes this screen with a fade.
				if (msg.what == 22) {

					finish();

					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				}

				if (msg.what == 23) {

					// Message 23 opens newORedit for the note at list index arg1, passed through
					// C.PLAYSONGAT.
					C.PLAYSONGAT = msg.arg1;
					Intent i = new Intent(Notes_MainActivity.this,
							newORedit.class);
					startActivityForResult(i, 21);

					overridePendingTransition(R.anim.left_to_right,
							R.anim.right_to_left);

				}

				if (msg.what == 25) {
					// Message 25 deletes the file at index arg1, and the list is reloaded only
					// when the delete succeeds. The emptiness check then reads the current
					// FileData, so deleting the last note closes the screen.
					int value = msg.arg1;

					if (new File(FileData.get(value).getFile().getPath())
							.delete()) {
						loadingList();
					}
					if (FileData.size() > 0) {
					} else {

						finish();

						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);

					}
				}
				if (msg.what == 24) {

					// Message 24 hides the swiped row and offers to rename the note at index arg1,
					// starting from its name without extension.
					listView.Hide();
					ShowAlert(FileData.get(msg.arg1).getFile().getPath(),
							FileData.get(msg.arg1).getFileName());

				}

				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing in the base class.
				return false;
			}
		});
	}

	protected void ShowAlert(final String original, String name) {

		final EditText input = new EditText(Notes_MainActivity.this);
		input.setText(name);

		AlertDialog dialog = new AlertDialog.Builder(Notes_MainActivity.this)
				.setTitle(R.string.dialog_save_title)
				.setView(input)
				.setPositiveButton(R.string.dialog_save_button_save,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								final_name = C.path_notes + "/"
										+ input.getText().toString() + ".txt";

								renameFile(original, final_name);
								loadingList();

								dialog.dismiss();

							}
						}).create();
		dialog.show();
	}

	private void renameFile(String Original, String Final) {
		try {

			File from = new File(Original);
			File to = new File(Final);
			// renameTo signals failure by returning false rather than by throwing.
			from.renameTo(to);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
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
	 * Paint, video and voice finish this screen before starting their target, so the target
	 * replaces it instead of stacking on top. The notes item only closes the menu, because this is
	 * already the notes screen.
	 */
	public OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == menu_notes) {
				mLayout.toggleMenu();

			} else if (v == menu_paint) {
				mLayout.toggleMenu();
				finish();
				Intent i = new Intent(Notes_MainActivity.this,
						Paint_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_rate) {

				mLayout.toggleMenu();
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
				finish();
				Intent i = new Intent(Notes_MainActivity.this,
						VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			} else if (v == menu_voice) {
				mLayout.toggleMenu();
				finish();
				Intent i = new Intent(Notes_MainActivity.this,
						VoiceMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the editor: reload, and finish if no notes remain.
		if (requestCode == 21) {
			loadingList();
			if (FileData.size() > 0) {
			} else {

				finish();

				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reloading on every resume picks up file changes made in the editor. An empty list opens
		// the editor at once with request 21, so onActivityResult decides whether this screen
		// stays.
		loadingList();
		
		if (FileData.size() > 0) {
		}else{
			
			C.PLAYSONGAT = -1;
			Intent i = new Intent(
					Notes_MainActivity.this,
					newORedit.class);
			startActivityForResult(i, 21);

			overridePendingTransition(
					R.anim.left_to_right,
					R.anim.right_to_left);

		}
	}

	private void loadingList() {
		// A new list on each call. If storage is not mounted, the list stays empty and the old
		// adapter is left on the list view.
		FileData = new ArrayList<Filedata_notes>();
		// TO CHECK SD CARD MOUNTED OR NOT
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(Notes_MainActivity.this, "sdcard not available...",
					Toast.LENGTH_LONG).show();
		} else {
			File fileDirs = new File(C.path_notes);
			File[] files = fileDirs.listFiles();
			// Sorting
			if (files != null && files.length > 1) {
				// Sorts by lastModified in descending order, so a file modified at 200 ms comes
				// before one modified at 100 ms. Zero or one file needs no sort.
				Arrays.sort(files, new Comparator<File>() {

					@Override
					public int compare(File object1, File object2) {
						return Long.valueOf(object2.lastModified()).compareTo(
								object1.lastModified());
					}
				});
			}
			if (files != null) {
				for (int i = 0; i < files.length; i++) {

					Filedata_notes f = new Filedata_notes();
					f.setFile(files[i]);

					// Files without a dot are skipped, and only the last extension is cut, so
					// shop.list.txt shows as shop.list.
					int p = files[i].getName().lastIndexOf('.');
					if (p != -1) {
						// Any exception while building an entry silently drops that file from the
						// list.
						try {
							String name = files[i].getName().substring(0, p);
							f.setFileName(name);

							Date lastModDate = new Date(files[i].lastModified());
							DateFormat formatter = new SimpleDateFormat(
									"dd-MM-yyyy");
							String fDate = formatter.format(lastModDate);
							f.setFileDate(fDate);

							FileData.add(f);

						} catch (Exception e) { // do nothing
						}
					}
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);

				// The swipe-revealed right view takes a third of the screen width, for example 360
				// px on a 1080 px display, and the adapter gets the same width.
				int width = displaymetrics.widthPixels / 3;

				listView.setRightViewWidth(width);

				adapter = new Notes_adapter(Notes_MainActivity.this,
						R.layout.notes_list_row_layout, FileData, width);
				listView.setAdapter(adapter);
			} else {
				// listFiles returns null when the directory is missing or unreadable. An empty
				// directory instead gives an empty array, which leads to an empty adapter.
				Toast.makeText(Notes_MainActivity.this, "no file found...",
						Toast.LENGTH_LONG).show();
			}

		}
	}
}
