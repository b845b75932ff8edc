package com.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// Screen root: child 0 is the slide-out menu, child 1 the screen's content beside it.
public class MainLayout extends LinearLayout {

	View menu;

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The menu must be the first child and starts hidden. With no children, menu is null and
		// the next line throws.
		menu = getChildAt(0);
		menu.setVisibility(View.GONE);
	}

	public void toggleMenu() {
		menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}
}
