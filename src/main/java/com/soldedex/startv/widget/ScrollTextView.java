/*
 * A StarTextView whose isFocused returns a flag set through setHasFocus instead of real focus, so
 * callers decide when it counts as focused; the flag starts false.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollTextView extends StarTextView {
	private boolean hasFocus;

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}
}
