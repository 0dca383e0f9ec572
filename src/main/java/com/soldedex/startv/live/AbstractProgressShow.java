package com.soldedex.startv.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldedex.startv.live.fragment.BaseFragment;

/**
 * Fragment shown for a limited time, like AbstractPlayerView.show(duration): showTimed shows it
 * and hides it after the given milliseconds. Showing and hiding are fragment transactions, so the
 * fragment must already be added by its host.
 */
public abstract class AbstractProgressShow extends BaseFragment {
    public boolean showing;

    /**
     * Message 0 is the auto-hide; it goes through hide(), so subclasses can animate it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hide();
            }
        }
    };

    /**
     * Calling again while showing restarts the timer, so each call extends the display.
     */
    public void showTimed(int duration) {
        if (!showing) {
            showing = true;
            if (isAdded() && isHidden()) {
                getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, duration);
    }

    public void hide() {
        hideNow();
    }

    /**
     * Closes at once, without any animation a subclass gives hide().
     */
    public void dismiss() {
        hideNow();
    }

    private void hideNow() {
        handler.removeMessages(0);
        if (isAdded() && !isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        showing = false;
    }
}
