/*
 * Robolectric tests of drawing in the paint section: strokes, colours, shapes, undo and redo,
 * saving and sharing, and keeping drawings in C.list_Drawing and reopening them from the layer
 * grid. Each activity is laid out by hand on a 480 by 800 window, so the pixel coordinates in the
 * checks are fixed. Touches go to paintView as synthetic MotionEvents, and the result is read back
 * through the activity's getBitmap of the picture frame. C.list_Drawing and C.path_picture outlive
 * a single test, so setUp clears both before opening a fresh activity.
 */
package com.welritia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.extra.C;
import com.paint.ColorView;
import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PaintDrawTest {

	Paint_MainActivity act;

	@Before
	public void setUp() {
		C.list_Drawing.clear();
		C.path_picture = null;
		act = open(new Intent());
	}

	static <T extends Activity> T lay(T a) {
		View root = a.getWindow().getDecorView();
		// An exact 480 by 800 measure and layout of the decor view fixes every view's size and
		// position before touches and pixel reads.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return a;
	}

	static Paint_MainActivity open(Intent i) {
		return lay(Robolectric.buildActivity(Paint_MainActivity.class, i).setup().get());
	}

	void click(int id) {
		act.findViewById(id).performClick();
	}

	void slide(int id, int progress) {
		((SeekBar) act.findViewById(id)).setProgress(progress);
	}

	static void touch(View v, int action, float x, float y) {
		// Every event uses down time and event time 0 and no meta state; only the action and the
		// position vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// down at the first point, moves through the others, up at the last
	void drag(float... p) {
		// p holds x,y pairs, so its length must be even and at least 2; with a single pair there
		// are no moves and the up lands on the down point.
		int n = p.length;
		touch(act.paintView, MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 2; i < n; i += 2)
			touch(act.paintView, MotionEvent.ACTION_MOVE, p[i], p[i + 1]);
		touch(act.paintView, MotionEvent.ACTION_UP, p[n - 2], p[n - 1]);
	}

	Bitmap shown() {
		return act.getBitmap(act.findViewById(R.id.picture_frame));
	}

	static int pixel(View v, int x, int y) {
		// Draws the view alone into a new ARGB bitmap of its own size, which starts fully
		// transparent, so undrawn areas read back as 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	Intent started(Activity a, Class<?> c) {
		// Takes the next started intent off the queue and checks that it targets class c.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void penAndBrushStrokesTakeWidthAndAlpha() {
		click(R.id.pen);
		slide(R.id.alpha, 20);
		// Alpha 20 on the seek bar gives the pen alpha 127; black at that alpha over white reads
		// about 128 in every channel.
		drag(40, 100, 120, 100, 200, 100, 280, 100);
		slide(R.id.alpha, 10);
		slide(R.id.brushwidth, 30);
		click(R.id.brush);
		drag(40, 200, 160, 200, 280, 200);
		Bitmap b = shown();
		// pen: black at alpha 127 over white, 20 wide, hard edge
		assertEquals(128, Color.red(b.getPixel(160, 100)), 2);
		// y 108 is inside the 20-wide line centred on 100 and y 113 is outside it, which shows the
		// pen has a hard edge.
		assertEquals(128, Color.red(b.getPixel(100, 108)), 2);
		assertEquals(Color.WHITE, b.getPixel(160, 113));
		// x 20 lies left of the stroke, which starts at 40.
		assertEquals(Color.WHITE, b.getPixel(20, 100));
		// brush: 30 wide, soft edge
		assertTrue(Color.red(b.getPixel(160, 200)) < 60);
		// y 218 is 18 px from the brush line's centre, past its 15 px half width, yet must be
		// partly dark, which only a soft edge gives.
		int edge = Color.red(b.getPixel(160, 218));
		assertTrue(edge > 60 && edge < 240);
	}

	@Test
	public void pickedColourShowsInPanelPreviewAndNextStroke() {
		click(R.id.color_paint);
		View panel = act.findViewById(R.id.colorpaint_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		lay(act);
		View picker = act.findViewById(R.id.color_picker_view);
		// A touch a third of the way across the colour picker and halfway down is expected to pick
		// pure green, which both swatches then show.
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 2f);
		assertEquals(Color.GREEN, ((ColorDrawable) act.findViewById(R.id.view1).getBackground()).getColor());
		assertEquals(Color.GREEN, ((ColorDrawable) act.findViewById(R.id.view2).getBackground()).getColor());
		slide(R.id.brushwidth, 40);
		ColorView preview = (ColorView) ((ViewGroup) act.findViewById(R.id.canvas)).getChildAt(0);
		int c = preview.getWidth() / 2;
		// At width 40 the preview dot reaches 17 px from its centre but not 23 px, where the
		// transparent background shows.
		assertEquals(Color.GREEN, pixel(preview, c + 17, c));
		assertEquals(0, pixel(preview, c + 23, c));
		slide(R.id.alpha, 20);
		// Alpha 20 brings the preview's opacity to 0x7F while the colour stays green.
		assertEquals(0x7F00FF00, pixel(preview, c + 17, c));
		click(R.id.close_colorpaint);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.pen);
		drag(40, 100, 280, 100);
		int s = shown().getPixel(160, 100);
		// The later stroke uses the picked green at the set alpha: red blends from white to about
		// 128 while green stays at 255.
		assertEquals(128, Color.red(s), 2);
		assertEquals(255, Color.green(s));
	}

	@Test
	public void shapesGoFromDownPointToFinger() {
		int[] tools = { R.id.rectangle, R.id.circle, R.id.triangle, R.id.line };
		for (int i = 0; i < 4; i++) {
			// i picks a cell of a 220 px grid, so the tools start at (40,40), (260,40), (40,260)
			// and (260,260).
			int x = i % 2 * 220 + 40, y = i / 2 * 220 + 40;
			click(tools[i]);
			// Each drag goes 180 px past the start, then back to 100 before lifting; the shape
			// must end at the lift point, so its far corner is start plus 100.
			drag(x, y, x + 180, y + 180, x + 100, y + 100);
		}
		Bitmap b = shown();
		// Each x,y pair must be black: the rectangle's left and right sides, the circle's leftmost
		// and rightmost points, the triangle's top and base, and the line's midpoint.
		int[] on = { 40, 90, 140, 90, 260, 90, 360, 90, 90, 262, 90, 360, 310, 310 };
		// inside, corners, and where the finger had been
		int[] off = { 90, 90, 220, 180, 310, 90, 262, 42, 440, 130, 45, 265, 90, 330, 130, 440, 400, 400, 280, 330 };
		for (int i = 0; i < on.length; i += 2)
			assertEquals(Color.BLACK, b.getPixel(on[i], on[i + 1]));
		for (int i = 0; i < off.length; i += 2)
			assertEquals(Color.WHITE, b.getPixel(off[i], off[i + 1]));
	}

	@Test
	public void undoAndRedoMoveOneStep() {
		click(R.id.pen);
		drag(40, 100, 280, 100);
		drag(40, 200, 280, 200);
		// Each undo removes only the latest remaining stroke, and each redo restores one, oldest
		// first.
		click(R.id.undo);
		Bitmap b = shown();
		assertEquals(Color.BLACK, b.getPixel(160, 100));
		assertEquals(Color.WHITE, b.getPixel(160, 200));
		click(R.id.undo);
		assertEquals(Color.WHITE, shown().getPixel(160, 100));
		click(R.id.redo);
		b = shown();
		assertEquals(Color.BLACK, b.getPixel(160, 100));
		assertEquals(Color.WHITE, b.getPixel(160, 200));
		click(R.id.redo);
		assertEquals(Color.BLACK, shown().getPixel(160, 200));
	}

	@Test
	public void saveWritesPngAndShareSendsIt() throws Exception {
		// Saving an untouched canvas only shows a toast and leaves C.path_picture unset.
		click(R.id.save);
		assertEquals("Draw Something!!", ShadowToast.getTextOfLatestToast());
		assertNull(C.path_picture);
		click(R.id.pen);
		drag(40, 100, 280, 100);
		click(R.id.save);
		File f = new File(C.path_picture);
		assertEquals(C.path_paint, f.getParent());
		// The file is named Image- followed by an eight-digit and a six-digit number, and is
		// written as PNG into C.path_paint.
		assertTrue(f.getName().matches("Image-\\d{8}_\\d{6}\\.png"));
		Bitmap b;
		try (FileInputStream in = new FileInputStream(f)) {
			b = BitmapFactory.decodeStream(in);
		}
		assertEquals(Color.BLACK, b.getPixel(160, 100));
		assertEquals(Color.WHITE, b.getPixel(160, 200));
		// The saved file is deleted before sharing, so the checks below show that share writes the
		// picture again at C.path_picture.
		f.delete();
		click(R.id.share);
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(C.path_picture, u.getPath());
		assertTrue(new File(u.getPath()).exists());
	}

	@Test
	public void newAndBackKeepTheDrawingDeleteDoesNot() {
		click(R.id.pen);
		drag(40, 100, 280, 100);
		Drawing kept = act.paintView;
		click(R.id.newfile);
		// New keeps the current drawing view as the first entry of C.list_Drawing and restarts the
		// activity, which comes up blank.
		assertEquals(kept, C.list_Drawing.get(0).getDrawing());
		assertTrue(act.isFinishing());
		act = open(started(act, Paint_MainActivity.class));
		assertEquals(Color.WHITE, shown().getPixel(160, 100));
		click(R.id.pen);
		drag(40, 100, 280, 100);
		// Delete discards the drawing without adding to the list, which stays at one.
		click(R.id.delete_star);
		assertEquals(1, C.list_Drawing.size());
		assertTrue(act.isFinishing());
		act = open(started(act, Paint_MainActivity.class));
		// New on a blank canvas adds nothing to the list.
		click(R.id.newfile);
		assertEquals(1, C.list_Drawing.size());
		act = open(new Intent());
		click(R.id.pen);
		drag(40, 100, 280, 100);
		// Back also keeps a drawn picture before closing.
		act.onBackPressed();
		assertEquals(2, C.list_Drawing.size());
		assertTrue(act.isFinishing());
	}

	@Test
	public void layerGridReopensAKeptDrawing() {
		click(R.id.pen);
		drag(40, 100, 280, 100);
		View frame = act.findViewById(R.id.picture_frame);
		// Scales the stroke point from the frame's size to the 100 by 100 the test expects
		// thumbnails to use; on a 480-wide frame, x 160 would become 33.
		int tx = 160 * 100 / frame.getWidth(), ty = 100 * 100 / frame.getHeight();
		click(R.id.layer);
		Paint_listItem list = lay(Robolectric.buildActivity(Paint_listItem.class, started(act, Paint_listItem.class)).setup().get());
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		assertEquals(1, grid.getChildCount());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(Color.BLACK, thumb.getPixel(tx, ty));
		// ty * 2 corresponds to frame row 200, below the stroke.
		assertEquals(Color.WHITE, thumb.getPixel(tx, ty * 2));
		list.findViewById(R.id.back_list).performClick();
		// Back from the grid returns to painting with value 0.
		assertEquals(0, started(list, Paint_MainActivity.class).getIntExtra("value", -1));
		// Tapping the thumbnail reopens that drawing and takes it off the list; its old stroke
		// remains and the new one is added to it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		act = open(started(list, Paint_MainActivity.class));
		assertEquals(0, C.list_Drawing.size());
		click(R.id.pen);
		drag(40, 200, 280, 200);
		Bitmap b = shown();
		assertEquals(Color.BLACK, b.getPixel(160, 100));
		assertEquals(Color.BLACK, b.getPixel(160, 200));
		list = lay(Robolectric.buildActivity(Paint_listItem.class).setup().get());
		list.findViewById(R.id.back_list).performClick();
		// A grid built without an intent goes back without the isFromList extra.
		assertFalse(started(list, Paint_MainActivity.class).hasExtra("isFromList"));
	}

	@Test
	public void menuOpensOtherSections() {
		int[] entries = { R.id.menu_notes, R.id.menu_video, R.id.menu_voice };
		Class<?>[] sections = { Notes_MainActivity.class, VideoMainActivity.class, VoiceMainActivity.class };
		// Each pass opens the menu, picks one entry, and checks that the menu closed and that
		// entry's section was started.
		for (int i = 0; i < 3; i++) {
			click(R.id.menu_icon);
			assertTrue(act.mLayout.isMenuShowing());
			click(entries[i]);
			assertFalse(act.mLayout.isMenuShowing());
			started(act, sections[i]);
		}
	}
}
