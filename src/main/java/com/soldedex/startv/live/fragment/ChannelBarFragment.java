/*
 * Shows a channel bar over live playback: a number being typed, the current channel, a loading
 * state and the time. All of these are drawn by a ChannelBarLayout that the context constructor
 * inflates and onCreateView returns as this fragment's view. The showing flag is cleared when the
 * fragment is hidden or detached. A number colour set through setNumberColor is stored as well as
 * applied, so it is applied again the next time the view is created. Detaching resets that colour
 * to the default label colour.
 */
package com.soldedex.startv.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.live.AbstractInfoBanner;
import com.soldedex.startv.live.ChannelBarLayout;

@SuppressLint("ValidFragment")
public class ChannelBarFragment extends AbstractInfoBanner {


    private int pendingNumberColor;
    private Context context;


    public ChannelBarFragment() {
        // Required empty public constructor
    }


    /**
     * Only this constructor inflates the layout. The update methods below check infoLayout for
     * null before using it.
     */
    public ChannelBarFragment(Context context) {
        this.context = context;
        infoLayout = (ChannelBarLayout) LayoutInflater
                .from(this.context)
                .inflate(R.layout.layout_jump_to_channel_bar, null, false);
    }

    private void logCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MAJH", "  ChannelBarFragment----onCreateView");
        // Re-applies a colour stored by setNumberColor. A stored 0 is treated as nothing to apply.
        if (pendingNumberColor != 0)
            ((ChannelBarLayout) infoLayout).setNumberColor(pendingNumberColor);
    }


    public void setChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        if (infoLayout != null)
            ((ChannelBarLayout) infoLayout).setCurrentChannel(channel);
    }


    public void showNumber(final String number) {
        if (infoLayout != null) {
            ((ChannelBarLayout) infoLayout).showNumberOnly(number);
        }
    }


    @Override
    public boolean handleKey(KeyEvent event) {
        // showTimed is called for every key event, key-up included, before any other check.
        super.showTimed(5000);
        Log.i("mVolumeBarLayout", " onKeyEvent=" + event.getKeyCode());
        // Key-up is never consumed. On key-down with the bar shown, BACK dismisses it and is
        // consumed, while other keys pass on. With the bar not shown, the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        if (infoLayout != null && infoLayout.isShown()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }
        return true;
    }

    public void setNumberColor(int color) {
        if (infoLayout != null) {
            ((ChannelBarLayout) infoLayout).setNumberColor(color);
        }
        // The colour is kept so onCreateView can apply it again.
        pendingNumberColor = color;
    }


    public void showChannel(Channel channel) {
        if (infoLayout != null)
            ((ChannelBarLayout) infoLayout).showLoading(channel);
    }


    public void updateTime() {
        if (infoLayout != null) {
            ((ChannelBarLayout) infoLayout).updateTime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        logCreateView(inflater, container, savedInstanceState);
        return (ChannelBarLayout) infoLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        showing = false;
        // getResources needs the fragment to still be attached, so this runs before
        // super.onDetach. It stores the default colour so the next onCreateView applies it.
        setNumberColor(getResources().getColor(R.color.liveJumpChannelLabelColor));
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            showing = false;
        }
    }

}
