/*
 * Robolectric tests that drive the video list screen and the fullscreen player against real files
 * in the video directory, with shadowed media, camera and main-looper state. setUp clears the
 * directory, restores storage and the camera feature, and resets the static play index. It also
 * registers the "media" provider and makes async tasks run inline. Each test then creates files
 * with video(), builds the activity with main(), and checks list rows, the shadow VideoView and
 * the intents that were started. C.PLAYSONGAT and FileData are static and shared with the
 * activity, so a value left by one test carries into the next unless it is reset.
 */
package com.welritia.video;

import static com.welritia.video.VideoMainActivity.FileData;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.extra.C;
import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	// the media scanner, asked for the camera output's Uri (target SDK 19)
	public static class Media extends ContentProvider {
		public Bundle call(String m, String a, Bundle e) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(a)));
			return b;
		}
		/**
		 * Returning true lets Robolectric register the provider; every other operation is a no-op
		 * that returns null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	File dir;
	VideoMainActivity a;
	/**
	 * Same pattern as the row's date text, used both to set file times and to build the expected
	 * recording name.
	 */
	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

	@Before
	public void setUp() {
		// One test switches storage to MEDIA_REMOVED, so the mounted state is restored before each
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The play index is a static field that outlives a test, so it is reset to -1, meaning no
		// row is selected.
		C.PLAYSONGAT = -1;
		dir = new File(C.path_video);
		dir.mkdirs();
		// Files left by an earlier test would change the list; mkdirs runs first so listFiles does
		// not return null.
		for (File f : dir.listFiles()) f.delete();
		camera(true);
		Robolectric.setupContentProvider(Media.class, "media");
		// Running AsyncTasks on the calling thread means the list is already loaded when setup()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void camera(boolean on) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, on);
	}

	File video(String name, int ms) throws Exception {
		File f = new File(dir, name + ".mp4");
		f.createNewFile();
		// Registers the duration under this path so any MediaPlayer opened on the empty file
		// reports ms; the second argument is a zero preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return f;
	}

	void main() {
		a = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
	}

	void click(View v) {
		v.performClick();
		// Runs whatever the click posted to the main looper that is due now.
		idle(0);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	View row(int pos, int id) {
		// Builds a fresh row from the adapter each time, so backgrounds and texts reflect the
		// adapter's current state.
		return a.listView.getAdapter().getView(pos, null, a.listView).findViewById(id);
	}

	String text(int id) {
		return ((TextView) row(0, id)).getText().toString();
	}

	ShadowVideoView vv() {
		return shadowOf(a.videoView);
	}

	int icon() {
		// The resource id the background was inflated from tells play from pause.
		return shadowOf(a.play_btn.getBackground()).getCreatedFromResId();
	}

	String path(int i) {
		return FileData.get(i).getFile().getPath();
	}

	@Test
	public void listLoadsFirst_emptyRecordsOrWarns() throws Exception {
		// parse gives local midnight, and adding 12 h keeps the formatted date on 05-03-2021;
		// 65000 ms must show as "01:05".
		video("clip", 65000).setLastModified(df.parse("05-03-2021").getTime() + 43200000);
		main();
		assertEquals("clip", text(R.id.video_name));
		assertEquals("05-03-2021", text(R.id.video_date));
		assertEquals("01:05", text(R.id.video_time));
		assertEquals(path(0), vv().getVideoURIString());

		// Deleting the only file and reopening leaves an empty list, which must start video
		// capture.
		new File(path(0)).delete();
		main();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
		camera(false);
		main();
		assertEquals("Check your camera!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listIsNewestFirst_noStorageOnFirstOpenStillRecords() throws Exception {
		// Files are created in order c,a,d,b and aged by their index in "dabc" days, so d is
		// newest and c oldest; the list must read d,a,b,c, which is neither creation nor name
		// order.
		for (char n : "cadb".toCharArray()) video("" + n, 1000).setLastModified(1600000000000L - "dabc".indexOf(n) * 86400000L);
		main();
		for (int i = 0; i < 4; i++) assertEquals("" + "dabc".charAt(i), FileData.get(i).getFileName());

		// Nulling FileData mimics a first open, and capture must start even with storage removed.
		FileData = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void recordOkSelectsNew_cancelRemovesFile() throws Exception {
		video("old", 1000);
		main();
		click(a.record);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The expected output is "video" plus today's date plus "_00", checked against
		// EXTRA_OUTPUT.
		File f = video("video" + df.format(new Date()) + "_00", 2000);
		assertEquals(Uri.fromFile(f), i.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals(f.getPath(), path(C.PLAYSONGAT));
		assertEquals(f.getPath(), vv().getVideoURIString());

		// With an empty directory, main() starts capture at once; the file is created to act as
		// the camera's output, and cancelling must delete it and finish.
		for (File g : dir.listFiles()) g.delete();
		main();
		i = shadowOf(a).getNextStartedActivity();
		f.createNewFile();
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertFalse(f.exists());
		assertTrue(a.isFinishing());
	}

	@Test
	public void tapPlays_playToggles_seeks() throws Exception {
		video("a", 10000);
		video("b", 10000);
		main();
		click(row(1, R.id.video_left));
		assertEquals(1, C.PLAYSONGAT);
		assertEquals(path(1), vv().getVideoURIString());
		assertTrue(a.videoView.isPlaying());
		// Only the selected row gets a background.
		assertNull(row(0, R.id.video_left).getBackground());
		assertNotNull(row(1, R.id.video_left).getBackground());
		click(a.play_btn);
		assertFalse(a.videoView.isPlaying());
		assertEquals(R.drawable.play, icon());
		click(a.play_btn);
		assertEquals(R.drawable.pause, icon());

		// The seekbar ratio needs a duration: 4000 of 10000 ms reads 40 after one 200 ms update.
		vv().setDuration(10000);
		a.videoView.seekTo(4000);
		idle(200);
		assertEquals(40, a.seekbar.getProgress());
		a.onStartTrackingTouch(a.seekbar);
		a.seekbar.setProgress(75);
		// Progress 75 of 100 on a 10000 ms clip maps to 7500 ms.
		a.onStopTrackingTouch(a.seekbar);
		assertEquals(7500, a.videoView.getCurrentPosition());
	}

	@Test
	public void fullscreenKeepsPosition() throws Exception {
		video("a", 10000);
		main();
		vv().setDuration(10000);
		a.videoView.seekTo(3000);
		click(a.Fullscreen_btn);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The three exits tried are the small-screen button, back, and playback completion; only
		// completion sets "complete". Each pass copies the same intent, so every pass opens at
		// 3000.
		for (int x = 0; x < 3; x++) {
			Video_fullscreen f = Robolectric.buildActivity(Video_fullscreen.class, new Intent(i)).setup().get();
			ShadowVideoView s = shadowOf(f.videoView);
			assertEquals(3000, f.videoView.getCurrentPosition());
			s.setDuration(10000);
			f.videoView.seekTo(6000);
			if (x == 0) click(f.small_scree_btn);
			else if (x == 1) f.onBackPressed();
			else s.getOnCompletionListener().onCompletion(null);
			assertTrue(f.isFinishing());
			assertEquals(x == 2, shadowOf(f).getResultIntent().getBooleanExtra("complete", false));
			shadowOf(a).receiveResult(i, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
			assertEquals(6200, a.videoView.getCurrentPosition());
		}
	}

	@Test
	public void fullscreenLeftWithoutFinishStopsProgress() throws Exception {
		// The activity is started straight from "file" and "total" extras, then torn down without
		// finishing; a zero next-task time means no progress update is still scheduled.
		Intent i = new Intent().putExtra("file", video("a", 1000).getPath()).putExtra("total", 1000);
		Robolectric.buildActivity(Video_fullscreen.class, i).setup().pause().stop().destroy();
		idle(2000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void shareAndDelete() throws Exception {
		video("a", 1000);
		video("b", 1000);
		video("c", 1000);
		main();
		click(row(1, R.id.video_share));
		// Share wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
		Intent s = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("video/*", s.getType());
		assertEquals(Uri.fromFile(new File(path(1))), s.getParcelableExtra(Intent.EXTRA_STREAM));

		// Deleting row 0 shows a dialog that must close by itself within a second; the next file
		// becomes row 0 and plays.
		click(row(0, R.id.video_delete));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(2, dir.list().length);
		assertEquals(path(0), vv().getVideoURIString());
		idle(1000);
		assertFalse(d.isShowing());

		// With row 1 selected, deleting row 0 shifts the play index down to 0; deleting the last
		// file empties the list and starts capture.
		click(row(1, R.id.video_left));
		click(row(0, R.id.video_delete));
		assertEquals(0, C.PLAYSONGAT);
		click(row(0, R.id.video_delete));
		assertTrue(FileData.isEmpty());
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void menuOpensSections() throws Exception {
		video("a", 1000);
		main();
		// The menu icon opens the sliding layout, and the notes item finishes this activity and
		// starts the notes screen.
		click(a.menu_icon);
		assertTrue(a.mLayout.isMenuShowing());
		click(a.menu_notes);
		assertTrue(a.isFinishing());
		assertEquals(Notes_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
