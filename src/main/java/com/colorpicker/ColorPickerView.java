/*
 * A touch colour picker. onSizeChanged sizes two gradient shaders to the view, and onDraw lays the
 * vertical shade gradient over the horizontal hue gradient. onTouchEvent turns the touched point
 * back into that same colour, stores it and reports it to the listener. setColor only stores the
 * value, and nothing here draws it.
 */
package com.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Colour field: hue across; down, white to the full colour (top half) then to black.
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	int color;
	OnColorChangedListener listener;
	Paint hues = new Paint(), shades = new Paint();

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Hue runs across the width, red to red again, so hue = 360 * x / width on touch.
		hues.setShader(new LinearGradient(0, 0, w, 0, new int[] { Color.RED, Color.YELLOW, Color.GREEN,
				Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED }, null, Shader.TileMode.CLAMP));
		// The top half fades from opaque white to transparent. The bottom half fades from
		// transparent to black. The two stops at 0.5 make a sharp switch in the middle.
		shades.setShader(new LinearGradient(0, 0, 0, h, new int[] { Color.WHITE, 0x00FFFFFF, 0, Color.BLACK },
				new float[] { 0, 0.5f, 0.5f, 1 }, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPaint(hues);
		canvas.drawPaint(shades);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// f runs 0..2 down the view; saturation is min(f, 1) and value is min(2 - f, 1). A quarter
		// of the way down, f = 0.5 gives saturation 0.5 and value 1. Three quarters down, f = 1.5
		// gives saturation 1 and value 0.5.
		float f = 2 * event.getY() / getHeight();
		color = Color.HSVToColor(new float[] { 360 * event.getX() / getWidth(), Math.min(f, 1), Math.min(2 - f, 1) });
		// Returning true keeps every event of the gesture coming here, so the listener hears each
		// move, not just the first touch.
		listener.onColorChanged(color);
		return true;
	}
}
