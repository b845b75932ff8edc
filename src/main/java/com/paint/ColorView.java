package com.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

// Brush preview: a dot as wide as the stroke, in the pen's colour and transparency.
public class ColorView extends View {

	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int strokeWidth = 10, radius = 10, alpha = 255;
	public String colorVal = "#000000";
	int w, h;

	/**
	 * w and h are the size to centre the dot in. The dot's radius is set apart from strokeWidth.
	 */
	public ColorView(Context context, int w, int h) {
		super(context);
		this.w = w;
		this.h = h;
		mPaint.setColor(Color.parseColor(colorVal));
		mPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(w / 2, h / 2, radius, mPaint);
	}
}
