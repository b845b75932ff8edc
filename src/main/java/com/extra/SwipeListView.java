/*
 * Notes where each touch goes down, and when a move is clearly sideways, scrolls that row. A
 * leftward swipe scrolls the row's content by rightViewWidth, and any sideways swipe first scrolls
 * the open row back. onInterceptTouchEvent and onTouchEvent run the same swipe test, so the list
 * takes the gesture whether or not a child would handle it. At most one row is open, held in
 * openRow until Hide.
 */
package com.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

// A ListView whose rows slide left when swiped, showing their action buttons rightViewWidth wide.
public class SwipeListView extends ListView {

	int rightViewWidth;
	float downX, downY;
	View downRow, openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightViewWidth(int width) {
		rightViewWidth = width;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void Hide() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			// getChildAt counts only visible children, so the adapter position is shifted by the
			// first visible one.
			downRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && swipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && swipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	// a sideways move of the touched row opens it (to the left) or closes the open one
	boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// Horizontal travel must beat vertical travel and exceed 20 px; otherwise the list scrolls
		// as normal.
		if (downRow == null || Math.abs(dx) <= Math.abs(ev.getY() - downY) || Math.abs(dx) <= 20) {
			return false;
		}
		Hide();
		if (dx < 0) {
			downRow.scrollTo(rightViewWidth, 0);
			openRow = downRow;
		}
		// Cleared so one touch-down yields at most one swipe.
		downRow = null;
		return true;
	}
}
