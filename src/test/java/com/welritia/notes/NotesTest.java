/*
 * Robolectric tests of the notes section: a list activity that reads note files from C.path_notes,
 * and the newORedit editor that writes them back as HTML. Each test writes .txt files straight
 * into the notes folder, builds the list, and then follows the editor it starts through the intent
 * recorded by the shadow. When the editor ends, the test hands the result to the list itself with
 * receiveResult. setUp mounts storage and empties the folder before every test, so every file
 * count asserted here comes only from the test itself.
 */
package com.welritia.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.extra.C;
import com.extra.SwipeListView;
import com.welritia.artdoodle.R;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	File dir;
	/**
	 * Intent that last started an editor, kept by editor() so the test can later answer the
	 * waiting list with receiveResult on this same intent.
	 */
	Intent req;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static fields in C outlive a single test, so this one is reset before each.
		C.PLAYSONGAT = -1;
		dir = new File(C.path_notes);
		dir.mkdirs();
		// After mkdirs the folder exists, so listFiles returns an array; deleting every entry
		// gives each test an empty folder.
		for (File f : dir.listFiles()) f.delete();
	}

	/**
	 * Writes html as the whole content of <name>.txt and returns the file, so callers can set its
	 * modified time.
	 */
	File note(String name, String html) throws Exception {
		return Files.write(new File(dir, name + ".txt").toPath(), html.getBytes()).toFile();
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name + ".txt").toPath()));
	}

	Notes_MainActivity list() {
		return Robolectric.buildActivity(Notes_MainActivity.class).setup().get();
	}

	// runs the editor that `a` started
	newORedit editor(Activity a) {
		req = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(newORedit.class, req).setup().get();
	}

	ListView lv(Activity a) {
		return a.findViewById(R.id.listView3);
	}

	/**
	 * Builds row 0 straight from the adapter instead of reading a laid-out child, then finds a
	 * view inside it; only the first row is reachable this way.
	 */
	View row(Activity a, int id) {
		return lv(a).getAdapter().getView(0, null, lv(a)).findViewById(id);
	}

	void click(View v) {
		v.performClick();
		// Idling the main looper runs whatever the click posted, such as a reload or a dialog,
		// before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void listShowsNameAndDate_emptyOpensEditorAndClosesAfter() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		// The time is set to noon of the day (43200000 ms is 12 hours), so a shift of a few hours
		// still shows 05-03-2021.
		note("Shopping", "x").setLastModified(df.parse("05-03-2021").getTime() + 43200000);
		Notes_MainActivity a = list();
		assertEquals("Shopping", text(row(a, R.id.notes_name)));
		assertEquals("05-03-2021", text(row(a, R.id.notes_date)));
		// A folder with notes shows the list and starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		new File(dir, "Shopping.txt").delete();
		// With no notes the list opens the editor at once. Finishing the empty editor writes no
		// file, and the cancelled result then closes the list too.
		a = list();
		newORedit e = editor(a);
		click(e, R.id.done_note);
		assertTrue(e.isFinishing());
		assertEquals(0, dir.list().length);
		shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void listIsNewestFirst_noStorageOnFirstOpenOpensEditor() throws Exception {
		// made in an order that is neither the names' nor their ages'
		for (char n : "cadb".toCharArray()) note("" + n, "x").setLastModified(1600000000000L - "dabc".indexOf(n) * 86400000L);
		// Each file is dated by its place in "dabc", one day apart with d newest, so the list must
		// read d, a, b, c.
		Notes_MainActivity a = list();
		for (int i = 0; i < 4; i++)
			assertEquals("" + "dabc".charAt(i), text(lv(a).getAdapter().getView(i, null, lv(a)).findViewById(R.id.notes_name)));

		// FileData is static on the list. Clearing it and removing storage makes the next list
		// open with nothing readable, which is expected to start the editor.
		Notes_MainActivity.FileData = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(newORedit.class.getName(), shadowOf(list()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newNoteSavesHtmlUnderNextFreeName() throws Exception {
		// With Notes000 taken, the editor proposes Notes001, the next free numbered name.
		note("Notes000", "x");
		Notes_MainActivity a = list();
		click(a, R.id.new_note);
		newORedit e = editor(a);
		assertEquals("Notes001", text(e.findViewById(R.id.tital_notes)));
		((EditText) e.findViewById(R.id.editext)).setText(Html.fromHtml("<b>Bold</b> plain"));
		// Done saves the text's spans as HTML, so the bold run is written as a <b> tag.
		click(e, R.id.done_note);
		assertTrue(read("Notes001").contains("<b>Bold</b> plain"));
		// Answering the list's request makes it reload, and it now shows both files.
		shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertEquals(2, lv(a).getCount());
	}

	@Test
	public void tappedNoteOpensWithFormattingAndSavesBack() throws Exception {
		note("Memo", "<p dir=\"ltr\"><b>Old</b></p>");
		Notes_MainActivity a = list();
		click(row(a, R.id.notes_left));
		newORedit e = editor(a);
		assertEquals("Memo", text(e.findViewById(R.id.tital_notes)));
		EditText t = e.findViewById(R.id.editext);
		// The stored bold paragraph comes back as the text Old carrying one StyleSpan, so opening
		// a note keeps its formatting.
		Spanned s = t.getText();
		assertEquals("Old", s.toString().trim());
		assertEquals(1, s.getSpans(0, s.length(), StyleSpan.class).length);
		t.setText(Html.fromHtml("<i>New</i>"));
		click(e, R.id.done_note);
		assertTrue(read("Memo").contains("<i>New</i>"));
		// Saving an opened note overwrites its own file and adds no new one.
		assertEquals(1, dir.list().length);
	}

	@Test
	public void renameAsksForNameAndRenamesFile() throws Exception {
		note("Old", "x");
		Notes_MainActivity a = list();
		ListView l = lv(a);
		// Row 0 as laid out; its horizontal scroll shows whether the right-hand action buttons are
		// revealed.
		View r = l.getChildAt(0);
		// A drag of 100 px to the left from x 200 is expected to open the row by exactly the
		// SwipeListView's right view width.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 12, 0));
		assertEquals(((SwipeListView) l).getRightViewWidth(), r.getScrollX());
		click(r.findViewById(R.id.notes_rename));
		// Tapping rename closes the swipe before asking for the name.
		assertEquals(0, r.getScrollX());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dialog_save_title), shadowOf(d).getTitle().toString());
		// The dialog's custom view is the name field, filled in with the current name.
		EditText in = (EditText) shadowOf(d).getView();
		assertEquals("Old", in.getText().toString());
		in.setText("New");
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertArrayEquals(new String[] { "New.txt" }, dir.list());
		assertEquals("New", text(row(a, R.id.notes_name)));
	}

	@Test
	public void deleteFromListAndFromEditor() throws Exception {
		note("A", "a");
		note("B", "b");
		Notes_MainActivity a = list();
		// Each delete removes the first row's file; deleting the last note closes the list as
		// well.
		click(row(a, R.id.notes_delete));
		assertEquals(1, dir.list().length);
		assertEquals(1, lv(a).getCount());
		assertFalse(a.isFinishing());
		click(row(a, R.id.notes_delete));
		assertEquals(0, dir.list().length);
		assertTrue(a.isFinishing());

		note("C", "c");
		a = list();
		click(row(a, R.id.notes_left));
		newORedit e = editor(a);
		// Delete in the editor removes the opened note's file and closes the editor.
		click(e, R.id.delete);
		assertEquals(0, dir.list().length);
		assertTrue(e.isFinishing());
	}

	@Test
	public void shareSendsTextOnlyIfAny_newOpensFreshEditor() throws Exception {
		note("Notes000", "x");
		newORedit e = Robolectric.buildActivity(newORedit.class).setup().get();
		click(e, R.id.share);
		// Share with empty text starts nothing.
		assertNull(shadowOf(e).getNextStartedActivity());
		((EditText) e.findViewById(R.id.editext)).setText("Hello");
		click(e, R.id.share);
		// With text, share wraps an ACTION_SEND that carries the plain text inside a chooser.
		Intent c = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("Hello", s.getStringExtra(Intent.EXTRA_TEXT));
		click(e, R.id.newnote);
		// New note closes this editor and starts a fresh one with the next free name and empty
		// text.
		assertTrue(e.isFinishing());
		newORedit n = editor(e);
		assertEquals("Notes001", text(n.findViewById(R.id.tital_notes)));
		assertEquals("", text(n.findViewById(R.id.editext)));
	}

	@Test
	public void menusOpenOtherSections() throws Exception {
		note("A", "a");
		Notes_MainActivity a = list();
		click(a, R.id.menu_icon);
		assertTrue(a.mLayout.isMenuShowing());
		click(a, R.id.menu_video);
		// A menu entry closes the list and starts the other section.
		assertTrue(a.isFinishing());
		assertEquals(VideoMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = list();
		// The editor is opened while a list exists; choosing a section from the editor's menu must
		// finish both, so the list is not left behind.
		newORedit e = Robolectric.buildActivity(newORedit.class).setup().get();
		click(e, R.id.menu_icon);
		click(e, R.id.menu_paint);
		assertTrue(e.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals(Paint_MainActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
	}
}
