/*
 * Holds one Drawing so it can be kept in a list.
 */
package com.paint;

import com.welritia.paint.Drawing;

public class Data_Drawing {

	Drawing drawing;

	public Drawing getDrawing() {
		return drawing;
	}

	public void setDrawing(Drawing drawing) {
		this.drawing = drawing;
	}
}
