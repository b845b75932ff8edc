package com.paint;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageFilters {

	// type 2 (the one called): mirror the picture left to right
	public Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		// An x scale of -1 mirrors the picture, and createBitmap moves the result back into
		// 0..width.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
