/*
 * Robolectric tests for the voice section: the recording list, the Record screen and the Frequency
 * screen, all working on files in the voice directory. setUp mounts storage and empties the
 * directory. Tests pass control between screens by building the next activity from the intent the
 * previous one started and feeding results back with receiveResult. media() only registers a
 * duration for a path, while rec() also creates the file. The Pool shadow, enabled only for the
 * frequency test, records the stream ids that the native SoundPool calls receive.
 */
package com.welritia.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.extra.C;
import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	File dir;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(C.path_voice);
		dir.mkdirs();
		for (File f : dir.listFiles()) f.delete();
	}

	/**
	 * Registers the duration without creating the file, so a name the app will create later
	 * already has a known length.
	 */
	File media(String name, int ms) {
		File f = new File(dir, name + ".3gp");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return f;
	}

	File rec(String name, int ms) throws Exception {
		File f = media(name, ms);
		f.createNewFile();
		return f;
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void row(VoiceMainActivity a, int pos, int id) {
		// Builds a fresh row view, clicks the given child, then runs the looper tasks the click
		// posted.
		a.adapter.getView(pos, null, a.listView).findViewById(id).performClick();
		idle(0);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPlaysSeeksSharesAndDeletes() throws Exception {
		File fa = rec("a", 65000), fb = rec("b", 10000);
		VoiceMainActivity a = Robolectric.setupActivity(VoiceMainActivity.class);
		assertEquals(2, VoiceMainActivity.FileData.size());
		assertEquals("a", text(a, R.id.play_name));
		assertEquals("01:05", text(a, R.id.play_time));
		// The expected date comes from the file's own timestamp, so the check does not depend on
		// the clock.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(fa.lastModified())), text(a, R.id.play_date));

		row(a, 1, R.id.video_left);
		assertTrue(a.mp.isPlaying());
		assertEquals("b", text(a, R.id.play_name));
		// After 5000 of b's 10000 ms the seekbar should read 50, with 2 points of slack for update
		// timing.
		idle(5000);
		assertEquals(50, a.seekbar.getProgress(), 2);
		a.play_btn.performClick();
		assertFalse(a.mp.isPlaying());
		a.play_btn.performClick();
		assertTrue(a.mp.isPlaying());
		// Progress 20 on a 10000 ms clip seeks to 2000 ms, within 50 ms.
		a.seekbar.setProgress(20);
		a.onStopTrackingTouch(a.seekbar);
		idle(0);
		assertEquals(2000, a.mp.getCurrentPosition(), 50);

		row(a, 0, R.id.video_share);
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(fa), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Deleting row 1 removes b's file directly, leaving one row with a showing in the header.
		row(a, 1, R.id.video_delete);
		assertFalse(fb.exists());
		assertEquals(1, a.adapter.getCount());
		assertEquals("a", text(a, R.id.play_name));
	}

	@Test
	public void noRecordingsOpensRecordAndClosesWhenItReturnsNone() {
		// An empty directory makes the list open Record for a result, and a cancelled result
		// finishes the list.
		VoiceMainActivity a = Robolectric.setupActivity(VoiceMainActivity.class);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Record.class.getName(), r.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void recordsIntoNextFreeFileAndSavesUnderChosenName() throws Exception {
		VoiceMainActivity a = Robolectric.setupActivity(VoiceMainActivity.class);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		// voice000 already exists, so the recorder must pick voice001, the next unused number.
		rec("voice000", 1000);
		Record r = Robolectric.buildActivity(Record.class, i).setup().get();
		r.findViewById(R.id.recordBtn).performClick();
		ShadowMediaRecorder m = shadowOf(r.recorder);
		assertEquals(new File(dir, "voice001.3gp").getPath(), m.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, m.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, m.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, m.getAudioEncoder());
		// The shadow recorder writes nothing, so the output file is created by hand for the later
		// rename to find.
		new File(m.getOutputPath()).createNewFile();
		idle(2500);
		assertEquals("00:02", text(r, R.id.chronometer1));
		// one level every 50 ms: a bar each 3 px on the middle line
		Bitmap bm = Bitmap.createBitmap(r.visualizerView.getWidth(), r.visualizerView.getHeight(), Bitmap.Config.ARGB_8888);
		r.visualizerView.draw(new Canvas(bm));
		int bars = 0;
		for (int x = 0; x < bm.getWidth(); x += 3) if (bm.getPixel(x, bm.getHeight() / 2) != 0) bars++;
		assertEquals(51, bars, 1);

		r.findViewById(R.id.stopbtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText e = d.findViewById(R.id.filenameEditText);
		assertEquals("voice001", e.getText().toString());
		e.setText("hello");
		// Registers a duration for the renamed file before saving, so the list can read its
		// length.
		media("hello", 3000);
		// Saving must rename voice001 to hello.3gp, return RESULT_OK, and put hello first in the
		// list beside a.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(new File(dir, "hello.3gp").exists());
		assertFalse(new File(m.getOutputPath()).exists());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(r).getResultIntent());
		assertEquals("hello", text(a, R.id.play_name));
		assertEquals(2, VoiceMainActivity.FileData.size());
	}

	@Test
	public void backWhileRecordingKeepsDefaultNameAndNoStorageSaysSo() {
		// Back during recording must still finish with RESULT_OK and the default voice000 path in
		// "value", as the directory is empty.
		Record r = Robolectric.setupActivity(Record.class);
		r.findViewById(R.id.recordBtn).performClick();
		r.onBackPressed();
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(new File(dir, "voice000.3gp").getPath(), shadowOf(r).getResultIntent().getStringExtra("value"));

		// With storage removed, opening Record shows an alert with the no-storage message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.setupActivity(Record.class);
		assertEquals(r.getString(R.string.noExtStorageAvailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	// SoundPool's pause and setRate are native: record the stream each is given
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * Static, so the values written inside SoundPool calls can be read by the test afterwards.
		 */
		static int paused, rated;
		@Implementation
		protected void pause(int stream) { paused = stream; }
		@Implementation
		protected void setRate(int stream, float rate) { rated = stream; }
	}

	void tap(Frequency q) {
		// Taps row 0 through its root view.
		q.adapter.getView(0, null, q.listview).performClick();
		idle(0);
	}

	@Test
	@Config(shadows = Pool.class)
	public void frequencyPlaysAtSliderRateAndMarksRowUntilTheEnd() throws Exception {
		String p = rec("a", 3000).getPath();
		VoiceMainActivity a = Robolectric.setupActivity(VoiceMainActivity.class);
		a.frequency.performClick();
		Frequency q = Robolectric.buildActivity(Frequency.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Slider 0 is expected to play at rate 0.5.
		q.progressbar.setProgress(0);
		ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];
		// Captures each MediaPlayer shadow as it is created; the one made on the tap must already
		// be in END state.
		ShadowMediaPlayer.setCreateListener((m, s) -> mp[0] = s);
		tap(q);
		assertEquals(ShadowMediaPlayer.State.END, mp[0].getState());
		// Reporting the load as complete is what triggers playback in the activity.
		shadowOf(q.sp).notifyPathLoaded(p, true);
		assertEquals(0.5f, shadowOf(q.sp).getPathPlaybacks(p).get(0).rate, 0.001);
		assertEquals(0, q.adapter.clicked);
		assertEquals(Color.DKGRAY, ((ColorDrawable) q.adapter.getView(0, null, q.listview).getBackground()).getColor());
		// 3500 ms passes the 3000 ms clip, so the row mark clears to -1.
		idle(3500);
		assertEquals(-1, q.adapter.clicked);

		// a second load gets a new sample id; play hands back the stream to pause and set
		tap(q);
		shadowOf(q.sp).notifyPathLoaded(p, true);
		assertEquals(0, q.adapter.clicked);
		// Moving the slider while playing sets the rate on stream 1.
		q.progressbar.setProgress(50);
		assertEquals(1, Pool.rated);
		// A tap during playback clears the mark and pauses stream 1; the record button finishes
		// Frequency.
		tap(q);
		assertEquals(-1, q.adapter.clicked);
		assertEquals(1, Pool.paused);
		q.record.performClick();
		assertTrue(q.isFinishing());
	}

	@Test
	public void otherSectionFromRecordOrFrequencyClosesVoice() throws Exception {
		rec("a", 1000);
		VoiceMainActivity a = Robolectric.setupActivity(VoiceMainActivity.class);
		Frequency q = Robolectric.setupActivity(Frequency.class);
		// Choosing voice from Frequency closes only Frequency, but choosing notes from Record must
		// also finish the list and start the notes screen.
		q.menu_voice.performClick();
		idle(0);
		assertTrue(q.isFinishing());
		assertFalse(a.isFinishing());
		Record r = Robolectric.setupActivity(Record.class);
		r.menu_notes.performClick();
		idle(0);
		assertTrue(a.isFinishing());
		assertEquals(Notes_MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		a = Robolectric.setupActivity(VoiceMainActivity.class);
		// Choosing video from Frequency must finish the voice list too.
		Robolectric.setupActivity(Frequency.class).menu_video.performClick();
		idle(0);
		assertTrue(a.isFinishing());
	}
}
