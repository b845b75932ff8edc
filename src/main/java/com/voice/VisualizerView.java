/*
 * addAmplitude appends a level and drops the oldest once more than width / BAR are kept; onDraw
 * paints each as a centred bar.
 */
package com.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// The microphone's recent levels, oldest on the left: one bar per level, a thin line for silence.
public class VisualizerView extends View {

	static final int BAR = 3;
	ArrayList<Integer> amplitudes = new ArrayList<Integer>();
	Paint paint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
	}

	public void addAmplitude(int amplitude) {
		amplitudes.add(amplitude);
		// Before layout the width is 0, so each level is dropped at once.
		if (amplitudes.size() > getWidth() / BAR) {
			amplitudes.remove(0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		for (int i = 0; i < amplitudes.size(); i++) {
			// Maps 0..32767 onto 1..height px: in a 101 px view, 32767 gives 101 and 0 a 1 px
			// line.
			int h = 1 + amplitudes.get(i) * (height - 1) / 32767;
			canvas.drawRect(i * BAR, height / 2 - h / 2, i * BAR + BAR - 1, height / 2 - h / 2 + h, paint);
		}
	}
}
