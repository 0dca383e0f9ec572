/*
 * Reports itself as focused whenever isMarqueed is true, letting TextView marquee scrolling run
 * without real focus; setMarquee(false) makes isFocused return false.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	
	private boolean isMarqueed = true;

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return isMarqueed;
	}
	
	public void setMarquee(boolean isMarquee) {
		isMarqueed = isMarquee;
	}
	

}
