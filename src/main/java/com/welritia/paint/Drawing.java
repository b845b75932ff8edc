/*
 * A step starts with startPath, addRect, addOval, addTriangle, addLine, Paste or a bitmap add
 * method. Each of these goes through add, which makes the step the current node, appends it,
 * empties the redo list and redraws. Later calls in the same gesture (addPath, endPath,
 * drawTriangle, translateCopyImage) reshape that current node in place. The filter methods return
 * new bitmaps and leave their source alone. The view size and the copied region reach other code
 * through C.
 */
package com.welritia.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;

import com.extra.C;

import java.util.ArrayList;

// The drawing: a list of steps (nodes) drawn in order; Undo and Redo move one step.
public class Drawing extends View implements Cloneable {

	/**
	 * Tool flags for callers. In this class only copyrect is read, in onDraw, and only copyimg is
	 * set, by Paste.
	 */
	public boolean drawFinger, drawSquar, drawOval, drawTri, drawLine, drawText, copyrect, copyimg;
	public String penColor = "#000000";
	/**
	 * alpha (0..255) and dynemicBrush (stroke width) apply to new steps only; dynemicBrush also
	 * sets the soft brush's blur.
	 */
	public int alpha = 255, dynemicBrush = 20;
	/**
	 * addRect and addOval store these very objects in the node, so a later change to the same
	 * object also reshapes that node. copysqare is the region cutImage copies and the frame onDraw
	 * shows.
	 */
	public Rect sqare, copysqare;
	public RectF oval;
	/**
	 * The step last added; the follow-up methods change this one.
	 */
	public Node node;
	public ArrayList<Node> nodes = new ArrayList<Node>();
	/**
	 * Redo stack: Undo pushes here, Redo pops the last entry, and any new step empties it.
	 */
	ArrayList<Node> undone = new ArrayList<Node>();
	public Bitmap Bitmap_Last, ListBitmap;
	public String ImagePath;
	Paint copyPaint = new Paint();
	float lastX, lastY, textDownX, textDownY, textStartX, textStartY;

	// one step: a path (freehand, triangle), a rectangle, an oval, a line, or a picture at fromX, fromY
	public static class Node {
		public float fromX, fromY, toX, toY;
		Paint paint;
		Path path;
		Rect rect;
		RectF oval;
		Bitmap bitmap;
	}

	public Drawing(Context context) {
		super(context);
		copyPaint.setStyle(Paint.Style.STROKE);
		copyPaint.setStrokeWidth(2);
		copyPaint.setColor(Color.GRAY);
	}

	// the new drawing keeps the picture (steps, thumbnails, background picture)
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the same lists and bitmaps, so a step added to one shows in the other.
		// Its pen settings and tool flags start at their defaults.
		Drawing drawing = new Drawing(getContext());
		drawing.nodes = nodes;
		drawing.undone = undone;
		drawing.Bitmap_Last = Bitmap_Last;
		drawing.ListBitmap = ListBitmap;
		drawing.ImagePath = ImagePath;
		return drawing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Publishes the view size for code outside this class.
		C.Img_Width = w;
		C.Img_Height = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A node's kind is its first non-null field in this order; a line node sets none of them.
		for (Node n : nodes) {
			if (n.bitmap != null)
				canvas.drawBitmap(n.bitmap, n.fromX, n.fromY, null);
			else if (n.path != null)
				canvas.drawPath(n.path, n.paint);
			else if (n.rect != null) {
				// Empty shapes, such as a tap without a drag, are skipped.
				if (!n.rect.isEmpty())
					canvas.drawRect(n.rect, n.paint);
			} else if (n.oval != null) {
				if (!n.oval.isEmpty())
					canvas.drawOval(n.oval, n.paint);
			} else
				canvas.drawLine(n.fromX, n.fromY, n.toX, n.toY, n.paint);
		}
		// the copy frame lies just outside the region that is cut
		if (copyrect && copysqare != null)
			canvas.drawRect(copysqare.left - 2, copysqare.top - 2, copysqare.right + 2, copysqare.bottom + 2, copyPaint);
	}

	/**
	 * Each step gets its own Paint from the current settings, so later colour or width changes
	 * leave earlier steps as drawn.
	 */
	Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(penColor));
		// setAlpha comes after setColor because setColor replaces the alpha too.
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dynemicBrush);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}

	void add(Node n) {
		node = n;
		nodes.add(n);
		// A new step discards everything that could have been redone.
		undone.clear();
		invalidate();
	}

	// pen draws a hard-edged stroke, brush a soft one
	public void startPath(float x, float y, boolean pen, boolean brush, boolean other) {
		Node n = new Node();
		n.paint = newPaint();
		n.paint.setStrokeCap(Paint.Cap.ROUND);
		if (brush)
			n.paint.setMaskFilter(new BlurMaskFilter(dynemicBrush / 2 + 1, BlurMaskFilter.Blur.NORMAL));
		n.path = new Path();
		n.path.moveTo(x, y);
		// The last touch point becomes the control point of the next curve.
		lastX = x;
		lastY = y;
		add(n);
	}

	public void addPath(float x, float y) {
		// The curve runs to the midpoint of the last and new points, bending toward the last one.
		// From a last point of (0,0) and a new one of (10,4), it ends at (5,2).
		node.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
		invalidate();
	}

	public void endPath(float x, float y) {
		// The path so far ends at a midpoint, so the last segment runs straight to the lift-off
		// point.
		node.path.lineTo(x, y);
		invalidate();
	}

	public void addRect() {
		Node n = new Node();
		n.paint = newPaint();
		n.rect = sqare;
		add(n);
	}

	public void addOval() {
		Node n = new Node();
		n.paint = newPaint();
		n.oval = oval;
		add(n);
	}

	public void addTriangle(float x1, float y1, float x2, float y2) {
		Node n = new Node();
		n.paint = newPaint();
		n.path = new Path();
		// add must run first, since drawTriangle shapes the current node.
		add(n);
		drawTriangle(x1, y1, x2, y2);
	}

	// apex at the middle of the top side, base along the finger's side
	public void drawTriangle(float x1, float y1, float x2, float y2) {
		// Reset so each call redraws the triangle rather than adding to it. Corners (0,0) and
		// (100,50) give an apex at (50,0) and a base from (100,50) to (0,50).
		node.path.reset();
		node.path.moveTo((x1 + x2) / 2, y1);
		node.path.lineTo(x2, y2);
		node.path.lineTo(x1, y2);
		node.path.close();
		invalidate();
	}

	public void addLine(float x, float y) {
		Node n = new Node();
		n.paint = newPaint();
		// Starts at zero length; callers move toX and toY as the finger drags.
		n.fromX = n.toX = x;
		n.fromY = n.toY = y;
		add(n);
	}

	public void cutImage(Bitmap bitmap) {
		// intersect clips copysqare to the bitmap in place and returns false when they don't
		// overlap. In that case nothing is copied, and C.CopyBitmap keeps its earlier content.
		if (!copysqare.isEmpty() && copysqare.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			C.CopyBitmap = Bitmap.createBitmap(bitmap, copysqare.left, copysqare.top, copysqare.width(), copysqare.height());
		// Cleared after every cut, so a region must be set again before the next one.
		copysqare = null;
		invalidate();
	}

	public void Paste() {
		Node n = new Node();
		n.bitmap = C.CopyBitmap;
		// Centred with integer maths: a 200x100 piece in an 800x600 view lands at (300,250).
		n.fromX = (getWidth() - n.bitmap.getWidth()) / 2;
		n.fromY = (getHeight() - n.bitmap.getHeight()) / 2;
		add(n);
		copyimg = true;
	}

	// the pasted piece is centred under the finger
	public void translateCopyImage(float x, float y) {
		// The current node must be the pasted bitmap.
		node.fromX = x - node.bitmap.getWidth() / 2;
		node.fromY = y - node.bitmap.getHeight() / 2;
		invalidate();
	}

	// moves the text by as much as the finger moved since it touched down
	public void translateTextOnBitmap(float x, float y, float downX, float downY, EditText text) {
		// A new down point marks a new gesture, so the text's translation at that moment becomes
		// the start. With a start of 40, a touch-down at 100 and the finger at 130, the text moves
		// to 70.
		if (downX != textDownX || downY != textDownY) {
			textDownX = downX;
			textDownY = downY;
			textStartX = text.getTranslationX();
			textStartY = text.getTranslationY();
		}
		text.setTranslationX(textStartX + x - downX);
		text.setTranslationY(textStartY + y - downY);
	}

	/**
	 * Bitmap steps sit at (0,0); each add method below does the same.
	 */
	void addBitmap(Bitmap bitmap) {
		Node n = new Node();
		n.bitmap = bitmap;
		add(n);
	}

	public void addText(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addFlip(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addCrop(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addImage(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addBrightness(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addContrast(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addHue(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addSatuation(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void addSmooth(Bitmap bitmap) {
		addBitmap(bitmap);
	}

	public void Undo() {
		if (nodes.size() > 0) {
			// Undo and Redo move whole nodes, so a redone step returns exactly as it was; on empty
			// lists they do nothing.
			undone.add(nodes.remove(nodes.size() - 1));
			invalidate();
		}
	}

	public void Redo() {
		if (undone.size() > 0) {
			nodes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void ClearAll() {
		// Both lists are emptied, so a clear cannot be undone.
		nodes.clear();
		undone.clear();
		invalidate();
	}

	public void Invalidate() {
		invalidate();
	}

	public void addLast(Bitmap bitmap) {
		Bitmap_Last = bitmap;
	}

	Bitmap filter(Bitmap src, float[] matrix) {
		// Draws src through the colour matrix into a new ARGB_8888 bitmap of the same size; src is
		// not changed.
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
		return bitmap;
	}

	// value -100..100 is added to each colour channel
	public Bitmap doBrightness(Bitmap src, int value) {
		// The fifth column adds value to red, green and blue, and results clamp to 0..255. With
		// value 50, a red of 100 becomes 150 and 230 becomes 255. Alpha stays.
		return filter(src, new float[] { 1, 0, 0, 0, value, 0, 1, 0, 0, value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0 });
	}

	// value 0..10 spreads the channels away from mid-grey, up to three times
	public Bitmap createContrast(Bitmap src, int value) {
		// With value 5, scale is 2 and shift is -128, so 100 becomes 72, 200 clamps to 255 and 128
		// stays 128. Value 0 changes nothing.
		float scale = 1 + value / 5f, shift = 128 * (1 - scale);
		return filter(src, new float[] { scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0 });
	}

	// value 0..511, 256 leaves the colours as they are: hue turns -180..180 degrees
	public Bitmap updateHSVHue(Bitmap src, int value) {
		return updateHSV(src, 0, value);
	}

	// value 0..511, 256 leaves the colours as they are: saturation times 0..2
	public Bitmap updateHSVSaturation(Bitmap src, int value) {
		return updateHSV(src, 1, value);
	}

	Bitmap updateHSV(Bitmap src, int channel, int value) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		float[] hsv = new float[3];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			Color.colorToHSV(pixels[i], hsv);
			// Value 384 turns the hue by 90 degrees. Adding 360 before % keeps the result
			// positive: hue 30 with value 0 becomes 210. For saturation, 128 halves it, capped at
			// 1.
			if (channel == 0)
				hsv[0] = (hsv[0] + (value - 256) * 180f / 256 + 360) % 360;
			else
				hsv[1] = Math.min(1, hsv[1] * value / 256);
			// colorToHSV drops alpha, so each pixel's own alpha is put back.
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// value 0..100: shrinks the picture by 1 + value / 10 and scales it back, filtered
	public Bitmap smooth(Bitmap src, int value) {
		// Integer division: value 0 gives f = 1 (size kept), 35 gives 4 and 100 gives 11.
		int f = 1 + value / 10;
		Bitmap small = Bitmap.createScaledBitmap(src, src.getWidth() / f, src.getHeight() / f, true);
		return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
	}
}
