/*
 * A focusable RelativeLayout that stores the Channel a banner currently describes. Setting the
 * channel only records the reference and redraws nothing, and both constructors make the layout
 * able to take focus.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldedex.startv.bean.Channel;

public class BannerLayout extends RelativeLayout {
    private Channel currentChannel;

    public BannerLayout(Context context) {
        super(context);
        setFocusable(true);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(Channel currentChannel) {
        this.currentChannel = currentChannel;
    }
}
