/*
 * Robolectric tests of the paint section's editing tools: text overlays, copy and paste, flip,
 * crop, loading a gallery picture, and the image effects. The nested Media provider answers every
 * query with a single row holding Media.path. pick() uses it to feed a chosen file through the
 * activity's ACTION_PICK result. The screen is fixed by the w480dp-h800dp qualifier, and setUp
 * stores the picture frame's size in W and H once the looper has run, so positions can be given
 * relative to the frame. C.CopyBitmap is static, so it is cleared before each test.
 */
package com.welritia.paint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.view.MotionEvent.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.extra.C;
import com.welritia.artdoodle.R;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PaintToolsTest {

	public static class Media extends ContentProvider {
		static String path;
		/**
		 * The row holds only path, so it fits a query for a single column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { path });
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Paint_MainActivity act;
	int W, H;

	@Before
	public void setUp() {
		C.CopyBitmap = null;
		Robolectric.setupContentProvider(Media.class, "media");
		act = Robolectric.buildActivity(Paint_MainActivity.class).setup().get();
		// The looper runs for a second so that posted work finishes before the frame size is read.
		idle();
		W = act.picture_frame.getWidth();
		H = act.picture_frame.getHeight();
	}

	void click(int id) {
		act.findViewById(id).performClick();
	}

	void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void drag(float x, float y, float x2, float y2) {
		touch(act.paintView, MotionEvent.ACTION_DOWN, x, y);
		touch(act.paintView, MotionEvent.ACTION_MOVE, x2, y2);
		touch(act.paintView, MotionEvent.ACTION_UP, x2, y2);
	}

	void stroke(int y) {
		click(R.id.pen);
		drag(40, y, 120, y);
	}

	Bitmap shown() {
		return act.getBitmap(act.picture_frame);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	String file(Bitmap b, Bitmap.CompressFormat f) throws Exception {
		// Compresses b at quality 100 into the cache folder, in a file named after the format, and
		// returns its path.
		File file = new File(act.getCacheDir(), "p." + f);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(f, 100, out);
		}
		return file.getPath();
	}

	void pick(String path) {
		Media.path = path;
		click(R.id.pic_menu);
		Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, i.getAction());
		shadowOf(act).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		idle();
	}

	/**
	 * Compares the low three bytes of two colours (blue, green, red), allowing 40 each because
	 * JPEG does not keep colours exactly; alpha is ignored.
	 */
	static void near(int c, int p) {
		for (int sh = 0; sh < 24; sh += 8)
			assertEquals(c >> sh & 255, p >> sh & 255, 40);
	}

	/**
	 * A 40 by 20 picture whose left 20 columns are left and whose right 20 are right.
	 */
	Bitmap halves(int left, int right) {
		int[] p = new int[800];
		for (int i = 0; i < 800; i++)
			p[i] = i % 40 < 20 ? left : right;
		return Bitmap.createBitmap(p, 40, 20, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void textTakesColourFontPlaceAndIsDrawnIn() {
		// With nothing typed, both done and remove leave no text field, and remove leaves the edit
		// container with one child.
		click(R.id.textt);
		assertEquals(View.VISIBLE, act.findViewById(R.id.edittext_layout).getVisibility());
		click(R.id.done_text);
		assertNull(act.editText);
		click(R.id.textt);
		click(R.id.remove_text);
		assertNull(act.editText);
		assertEquals(1, act.edit.getChildCount());
		click(R.id.textt);
		EditText t = act.editText;
		click(R.id.color);
		idle();
		View picker = act.findViewById(R.id.color_picker_view);
		// The same picker touch as in painting, giving green.
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 2f);
		click(R.id.close_colorpaint);
		assertEquals(Color.GREEN, t.getCurrentTextColor());
		click(R.id.selectfont);
		Text_List list = Robolectric.buildActivity(Text_List.class, shadowOf(act).getNextStartedActivity()).setup().get();
		idle();
		ListView lv = list.getListView();
		// The font list shows one row per typeface in C.tf_list, each named from C.tf_Name and
		// drawn in its own face.
		assertEquals(3, lv.getChildCount());
		for (int i = 0; i < 3; i++) {
			TextView row = (TextView) lv.getChildAt(i);
			assertEquals(C.tf_Name[i], row.getText().toString());
			assertSame(C.tf_list.get(i).getTf(), row.getTypeface());
		}
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertTrue(list.isFinishing());
		idle();
		assertSame(C.tf_list.get(2).getTf(), t.getTypeface());
		t.setText("WWWWWW");
		// Finishing the edit disables the field; the edit_text button makes it editable again.
		t.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(t.isEnabled());
		click(R.id.edit_text);
		assertTrue(t.isEnabled());
		idle();
		// A one-finger drag of 100 by 120 moves the text; the centre check at the end expects it
		// 100 right and 120 down from the frame's centre.
		drag(100, 100, 200, 220);
		PointerProperties[] pp = { new PointerProperties(), new PointerProperties() };
		pp[1].id = 1;
		PointerCoords[] pc = { new PointerCoords(), new PointerCoords() };
		// A single two-pointer ACTION_MOVE with the fingers at (100,300) and (300,100) is expected
		// to turn the text to -45 degrees and double its width.
		pc[0].x = pc[1].y = 100;
		pc[0].y = pc[1].x = 300;
		act.paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(-45, t.getRotation(), 0.01);
		assertEquals(2, t.getScaleX(), 0);
		// Done draws the text into the picture as one node.
		click(R.id.done_text);
		assertNull(act.editText);
		assertEquals(1, act.paintView.nodes.size());
		// the green text lies where it was moved to
		Bitmap b = shown();
		int x0 = W, x1 = 0, y0 = H, y1 = 0;
		for (int x = 0; x < W; x++)
			for (int y = 0; y < H; y++)
				if ((b.getPixel(x, y) & 0xFFFF00) == 0xFF00) {
					x0 = Math.min(x0, x);
					x1 = Math.max(x1, x);
					y0 = Math.min(y0, y);
					y1 = Math.max(y1, y);
				}
		assertEquals(W / 2 + 100, (x0 + x1) / 2, 20);
		assertEquals(H / 2 + 120, (y0 + y1) / 2, 20);
	}

	@Test
	public void copyCutsRegionAndPasteFollowsFinger() {
		// Paste before any copy only shows a toast.
		click(R.id.paste);
		assertEquals("Please copy first!!", ShadowToast.getTextOfLatestToast());
		stroke(100);
		click(R.id.copy);
		// The copy drag from (20,80) to (140,120) cuts a 120 by 40 region, so the stroke at y 100
		// is its row 20 and row 2 is blank.
		drag(20, 80, 140, 120);
		assertEquals(120, C.CopyBitmap.getWidth());
		assertEquals(40, C.CopyBitmap.getHeight());
		assertEquals(Color.BLACK, C.CopyBitmap.getPixel(60, 20));
		assertEquals(Color.WHITE, C.CopyBitmap.getPixel(60, 2));
		click(R.id.paste);
		// A paste tap at (300,300) puts the copied stroke through that point, with 18 px below it
		// still white; the original stroke at (80,100) remains.
		drag(300, 300, 300, 300);
		Bitmap b = shown();
		assertEquals(Color.BLACK, b.getPixel(80, 100));
		assertEquals(Color.BLACK, b.getPixel(300, 300));
		assertEquals(Color.WHITE, b.getPixel(300, 318));
	}

	@Test
	public void flipMirrorsAndUndoes() {
		stroke(100);
		click(R.id.flip);
		Bitmap b = shown();
		assertEquals(Color.WHITE, b.getPixel(80, 100));
		// Flip mirrors across the width, so x 80 maps to W - 81, and undo restores the original.
		assertEquals(Color.BLACK, b.getPixel(W - 81, 100));
		click(R.id.undo);
		assertEquals(Color.BLACK, shown().getPixel(80, 100));
	}

	@Test
	public void cropKeepsCentredThreeByTwo() {
		// The expected crop is the full width at 3:2, centred: h = W * 2 / 3 and a top margin of
		// (H - h) / 2. One stroke lies 20 px above that band and one at its middle.
		int h = W * 2 / 3, top = (H - h) / 2;
		stroke(top - 20);
		stroke(H / 2);
		click(R.id.crop);
		Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(3, i.getIntExtra("aspectX", 0));
		assertEquals(2, i.getIntExtra("aspectY", 0));
		// The crop activity is expected to finish at once with RESULT_OK and the path of the
		// cropped file.
		Activity crop = Robolectric.buildActivity(CropImage.class, i).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent r = shadowOf(crop).getResultIntent();
		Bitmap c = BitmapFactory.decodeFile(r.getStringExtra("image-path"));
		assertEquals(W, c.getWidth());
		assertEquals(h, c.getHeight());
		// In crop coordinates the middle stroke sits at H / 2 - top, and the band's top row is
		// blank.
		assertEquals(Color.BLACK, c.getPixel(80, H / 2 - top));
		assertEquals(Color.WHITE, c.getPixel(80, 0));
		// Handing the result back replaces the picture with the crop, with the middle stroke back
		// at H / 2, the cut-off stroke gone, and a single node.
		shadowOf(act).receiveResult(i, Activity.RESULT_OK, r);
		idle();
		Bitmap b = shown();
		assertEquals(Color.BLACK, b.getPixel(80, H / 2));
		assertEquals(Color.WHITE, b.getPixel(80, top - 20));
		assertEquals(1, act.paintView.nodes.size());
	}

	@Test
	public void galleryPictureTurnedScaledAndRefreshed() throws Exception {
		stroke(100);
		// Refresh with no loaded picture clears the canvas to white.
		click(R.id.refresh);
		assertEquals(Color.WHITE, shown().getPixel(80, 100));
		String path = file(halves(Color.RED, Color.BLUE), Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(path);
		// The JPEG carries an EXIF orientation tag, so the loader has to turn the picture before
		// fitting it to the frame.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		pick(path);
		stroke(H / 4);
		// Refresh after a picture was loaded brings that picture back, dropping the later stroke,
		// and leaves one node.
		click(R.id.refresh);
		idle();
		// turned a quarter clockwise: red on top, blue below
		Bitmap b = shown();
		near(Color.RED, b.getPixel(80, H / 4));
		near(Color.RED, b.getPixel(W * 3 / 4, H / 4));
		near(Color.BLUE, b.getPixel(W * 3 / 4, H * 3 / 4));
		assertEquals(1, act.paintView.nodes.size());
		Media.path = null;
		// A result for request 101 whose provider row holds null is expected to show the
		// load-failure toast.
		act.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/x")));
		assertEquals("Can't load image,please select from gallery", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void effectsMakeNewPictures() throws Exception {
		// Two flat colours side by side, saved as PNG so the channels stay exact and the checks
		// can use a tolerance of 1.
		pick(file(halves(0xFF140A00, 0xFF643C8C), Bitmap.CompressFormat.PNG));
		click(R.id.img_menu);
		int[] ids = { R.id.hue, R.id.satuation, R.id.brightness, R.id.contrast, R.id.sharpness };
		// Seek positions per effect: hue and saturation at 256 must leave colours unchanged, and
		// brightness at 100 adds 100 to each channel, which stays below 255 because no channel
		// here exceeds 0x8C (140).
		int[] at = { 256, 256, 100, 100, 100 };
		SeekBar s = (SeekBar) act.findViewById(R.id.effect_seek);
		for (int i = 0; i < 5; i++) {
			Bitmap b = shown();
			click(ids[i]);
			assertEquals(View.VISIBLE, act.findViewById(R.id.effect_pro_layout).getVisibility());
			s.setProgress(at[i]);
			// setProgress does not call onStopTrackingTouch, so the test calls it by hand to apply
			// the effect.
			shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
			// Calling get() on act.info waits on it before the looper is idled for the effect's
			// result.
			act.info.get();
			idle();
			Bitmap a = shown();
			for (int sh = 0; sh < 24; sh += 8) {
				int l = b.getPixel(W / 4, H / 2) >> sh & 255, r = b.getPixel(W * 3 / 4, H / 2) >> sh & 255;
				int l2 = a.getPixel(W / 4, H / 2) >> sh & 255, r2 = a.getPixel(W * 3 / 4, H / 2) >> sh & 255;
				if (i < 2) {
					assertEquals(l, l2, 1);
					assertEquals(r, r2, 1);
				} else if (i == 2) {
					assertEquals(l + 100, l2, 1);
					assertEquals(r + 100, r2, 1);
				} else if (i == 3) {
					// Contrast darkens the darker half and brightens the lighter one, unless that
					// channel is already at 255.
					assertTrue(l2 < l && (r2 > r || r2 == 255));
				} else {
					// Just left of the boundary at W / 2, sharpening gives a value well between
					// the two halves, more than 10 away from each.
					int e = a.getPixel(W / 2 - 1, H / 2) >> sh & 255;
					assertTrue(e > Math.min(l, r) + 10 && e < Math.max(l, r) - 10);
				}
			}
		}
		// No dialog is left showing after all five effects.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
