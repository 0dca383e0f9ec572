/*
 * Base view for an overlay that hides itself. show(duration) makes it visible, starts an
 * updateProgress tick once per second and schedules a hide after duration milliseconds, all
 * through one Handler. Message 0 hides the view. Message 1 refreshes progress and reschedules
 * itself only while showing is true, so hide() both clears showing and drops any pending tick.
 * Subclasses override updateProgress, and they reach playback through the IPlayerControl that
 * setPlayerControl supplies.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.RemoteDevice;

import java.util.List;

public class AbstractPlayerView extends FrameLayout {
    public boolean showing;
    IPlayerControl playerControl;
    String tag = getClass().getSimpleName();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so hide and
     * updateProgress run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hide();
                    break;
                case 1:
                    updateProgress();
                    if (showing) {
                        // Removing first keeps a single pending tick, even when show() has also
                        // queued one.
                        removeMessages(1);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public AbstractPlayerView(Context context) {
        super(context);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void hide() {
        if (showing) {
            handler.removeMessages(1);
            setVisibility(GONE);
            showing = false;
        }
    }

    public void show(int duration) {
        if (!showing) {
            updateProgress();
            setVisibility(VISIBLE);
            showing = true;
        }
        // Each show call restarts the tick and pushes the hide deadline out: show(3000) followed
        // by show(5000) one second later hides about five seconds after the second call.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, duration);
    }

    protected void updateProgress() {
        Log.i(tag, "setProgress");
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(tag, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(tag, "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.i(tag, "onVisibilityChanged visibility = " + visibility);
    }

    public void setPlayerControl(IPlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    public interface IPlayerControl {
        void playChannel(Channel channel);

        void changeAudio(Channel channel);

        void changeSubtitle(Channel channel);

        List<RemoteDevice> getRemoteDevices();

        void setRemoteDevices(List<RemoteDevice> devices);

        void setSubtitleEnabled(boolean enabled);
    }
}
