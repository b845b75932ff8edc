/*
 * An EditText with nothing added, usable from layout XML through the two-argument constructor.
 */
package com.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Edittext_view extends EditText {

	public Edittext_view(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
