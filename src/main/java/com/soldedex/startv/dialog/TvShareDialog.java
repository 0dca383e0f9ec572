/*
 * Shows a top-styled share message with confirm and cancel buttons and a title that counts down
 * from 60 seconds, then closes itself as a cancel. newInstance stores the two listeners.
 * onCreateView binds the views and puts the "message" string from the fragment arguments into the
 * content view. A Handler created in onCreate gets one message per second from a Timer task that
 * starts in onResume and stops in onPause, and onDestroy ends the Timer. The cancel button, the
 * back key and the timeout are the three paths that report BUTTON_NEGATIVE.
 */
package com.soldedex.startv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.AutoSplitTextView;

import java.util.Timer;
import java.util.TimerTask;

public class TvShareDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_ok)
    Button mBtnConfirm;
    @BindView(R.id.txt_content)
    AutoSplitTextView mTxtContent;
    @BindView(R.id.title)
    TextView mTxtTitle;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    Handler timeoutHandler;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Package-visible counter decremented on the Timer thread. It is not reset on resume, so
     * pausing freezes the count rather than restarting it.
     */
    int remainingSeconds = 60;

    public static TvShareDialog newInstance(DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener) {
        TvShareDialog dialog = new TvShareDialog();
        dialog.positiveListener = positiveListener;
        dialog.negativeListener = negativeListener;
        return dialog;
    }

    private void initHandler() {
        // Bound to the looper of onCreate's thread, so title updates and dismissal run there.
        // Example: the first tick, after 1 s, shows "59s"; the sixtieth tick reaches 0, dismisses
        // the dialog and reports BUTTON_NEGATIVE.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (remainingSeconds > 0)
                        mTxtTitle.setText(remainingSeconds + "s");
                    else {
                        dismiss();
                        negativeListener.onClick(getDialog(), Dialog.BUTTON_NEGATIVE);
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    class SimpleTask extends TimerTask {
        @Override
        public void run() {
            remainingSeconds--;
            timeoutHandler.sendEmptyMessage(0);
        }
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new SimpleTask();
        }
        // First run after one second, then once every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            // Dropped because a cancelled TimerTask cannot be rescheduled; startTimer builds a
            // fresh one on the next resume.
            timerTask = null;
        }
    }

    /**
     * Has effect only after onCreateView has bound mTxtContent; earlier calls are silently
     * ignored.
     */
    public void setContent(String content) {
        if (mTxtContent != null) {
            mTxtContent.setText(content);
        }
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClick(View view) {
        DialogInterface.OnClickListener onClickListener = null;
        // For an id matching neither case, the listener stays null and nothing is reported.
        int which = 0;
        switch (view.getId()) {
            case R.id.btn_ok:
                onClickListener = positiveListener;
                which = Dialog.BUTTON_POSITIVE;
                break;
            case R.id.btn_cancel:
                onClickListener = negativeListener;
                which = Dialog.BUTTON_NEGATIVE;
                break;
        }
        if (onClickListener != null) {
            onClickListener.onClick(getDialog(), which);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.top_dialog);
        initHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's arguments must be set and carry the "message" key before the view is
        // created.
        Bundle bundle = getArguments();
        View view = inflater.inflate(R.layout.dialog_tv_share, null);
        ButterKnife.bind(this, view);
        setContent(bundle.getString("message"));
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Key down only, so one press reports once. With no cancel listener, back closes the
            // dialog directly. Either way the event is still passed on to BaseDialog.
            if (negativeListener != null) {
                negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
            } else {
                dismiss();
            }
        }
        // The result of BaseDialog's handling decides whether the key event counts as consumed.
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Timer's thread ends with the dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
