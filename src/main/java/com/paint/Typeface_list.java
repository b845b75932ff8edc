/*
 * Pairs a display name with a Typeface; Text_List shows each name in its own face.
 */
package com.paint;

import android.graphics.Typeface;

public class Typeface_list {

	String name;
	Typeface tf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Typeface getTf() {
		return tf;
	}

	public void setTf(Typeface tf) {
		this.tf = tf;
	}
}
