package com.welritia.paint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Holds the picture being loaded into the drawing (image_area, kept out of sight).
public class ResizableImageView extends ImageView {

	/**
	 * Adds nothing to ImageView besides the layout constructor.
	 */
	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
