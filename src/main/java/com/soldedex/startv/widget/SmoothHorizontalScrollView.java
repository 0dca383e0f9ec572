/*
 * A HorizontalScrollView that reports its scroll state and keeps focused children away from the
 * viewport edges. A touch move reports TOUCH_SCROLL and stops any polling; release or cancel
 * starts a runnable that checks getScrollX every 50 ms, reporting FLING while it changes and IDLE
 * once two reads match. A margin from resources is added when scrolling to bring a child rect on
 * screen. Focus entering from outside is sent left or right from the previous focus rect, and
 * overscroll goes to a separate ScrollListener.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.soldedex.startv.R;

public class SmoothHorizontalScrollView extends HorizontalScrollView {
	private ScrollViewListener mScrollViewListener;
	/**
	 * A sentinel far outside normal scroll positions, so the first poll after release reports
	 * FLING. It is not reset after IDLE, so a later release with the position unchanged reports
	 * IDLE on the first poll.
	 */
	private int currentX = -999999;
	private ScrollType scrollType = ScrollType.IDLE;
	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	// Polls the scroll position every 50 ms until it stops changing.
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			int scrollX = SmoothHorizontalScrollView.this.getScrollX();
			// Two equal reads 50 ms apart end the poll: reads of 300, 340, 340 report FLING,
			// FLING, IDLE.
			if (currentX == scrollX){
				scrollType = ScrollType.IDLE;
				// Also drops any other queued copy, such as one posted by a second ACTION_UP, so
				// polling stops.
				mHandler.removeCallbacks(this);
				if (mScrollViewListener != null){
					mScrollViewListener.onScrollChanged(scrollType);
				}
				return;
			}
			scrollType = ScrollType.FLING;
			if (mScrollViewListener != null){
				mScrollViewListener.onScrollChanged(scrollType);
			}
			currentX = scrollX;
			// Every FLING poll notifies the listener again, so it gets the same state many times.
			mHandler.postDelayed(this, 50);
		}
	};
	private Handler mHandler;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.mScrollViewListener = scrollViewListener;
	}
	public SmoothHorizontalScrollView(Context context) {
		this(context, null);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Binds to the looper of the thread that builds the view; the polling runnable runs there.
		mHandler = new Handler();
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0)
			return 0;
		final int width = getWidth();
		int screenLeft = getScrollX();

		int screenRight = screenLeft + width;
		// The margin is kept only on a side where the rect does not touch the content edge, so the
		// first and last children can still sit flush.
		int focusMargin = getResources().getDimensionPixelSize(R.dimen.scroll_focus_margin);
		if (rect.left > 0) {
			screenLeft += focusMargin;
		}

		if (rect.right < getChildAt(0).getWidth()) {
			screenRight -= focusMargin;
		}

		int scrollXDelta = 0;

		// Width 1000, scrollX 0, margin 50 and a rect from 900 to 1100 give screen edges 50 and
		// 950 and a delta of 1100 - 950 = 150. A rect wider than the viewport lines up its left
		// edge instead.
		if (rect.right > screenRight && rect.left > screenLeft) {
			if (rect.width() > width) {
				scrollXDelta += (rect.left - screenLeft);
			} else {
				scrollXDelta += (rect.right - screenRight);
			}
			
			int right = getChildAt(0).getRight();
			int distanceToRight = right - screenRight;
			// Capped by the distance from the adjusted right edge to the child's right.
			scrollXDelta = Math.min(scrollXDelta, distanceToRight);
			

		} else if (rect.left < screenLeft && rect.right < screenRight) {
			if (rect.width() > width) {
				scrollXDelta -= (screenRight - rect.right);
			} else {
				scrollXDelta -= (screenLeft - rect.left);
			}
			// Keeps the delta from scrolling past position 0.
			scrollXDelta = Math.max(scrollXDelta, -getScrollX());
		}
		return scrollXDelta;
	}

	public void setOverScrollMode(int overScrollMode) {
		super.setOverScrollMode(overScrollMode);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// Called after the base class so the listener sees the updated scroll.
		if (scrollListener != null) {
			scrollListener.onOverScrolled();
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {

		// Forward and backward become right and left, so FocusFinder searches by position from the
		// previous rect.
		if (previouslyFocusedRect != null) {
			if (direction == View.FOCUS_FORWARD)
				direction = View.FOCUS_RIGHT;
			else if (direction == View.FOCUS_BACKWARD)
				direction = View.FOCUS_LEFT;

			View nextFocus = FocusFinder.getInstance().findNextFocusFromRect(
					this, previouslyFocusedRect, direction);
			if (nextFocus == null)
				return false;
			return nextFocus.requestFocus(direction, previouslyFocusedRect);
		} else {
			int index;
			int increment;
			int end;
			int count = getChildCount();
			// FOCUS_RIGHT (0x42) and FOCUS_DOWN (0x82) share the FOCUS_FORWARD bit (0x02), so they
			// walk children first to last; left, up and backward walk last to first. The first
			// visible child that takes focus wins.
			if ((direction & FOCUS_FORWARD) != 0) {
				end = count;
				index = 0;
				increment = 1;
			} else {
				end = -1;
				index = count - 1;
				increment = -1;
			}

			for (int i = index; i != end; i += increment) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					if (child.requestFocus(direction, previouslyFocusedRect)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private ScrollListener scrollListener;

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollType scrollType);
	}

	public interface ScrollListener {
		void onOverScrolled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// A drag cancels pending polls, so FLING or IDLE is not reported mid-drag.
			case MotionEvent.ACTION_MOVE:
				scrollType = ScrollType.TOUCH_SCROLL;
				if (mScrollViewListener != null) {
					mScrollViewListener.onScrollChanged(scrollType);
				}
				mHandler.removeCallbacks(scrollRunnable);
				break;
			// Release or cancel starts polling; the event still reaches the base class.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandler.post(scrollRunnable);
				break;
		}
		return super.onTouchEvent(ev);
	}
}
