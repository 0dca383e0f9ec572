/*
 * Shows a share prompt with a device name, a program name, confirm and cancel buttons, and a
 * countdown that answers cancel on its own when time runs out. onCreate sets the style and creates
 * a Handler on its thread. onCreateView binds the views, fills in the two names from the array
 * given to setInfo, and routes the back key to the negative listener. Each resume starts a Timer
 * task that decrements remainingSeconds every second and messages the Handler, which updates the
 * countdown text or, at zero, calls the negative listener. Pause cancels the task and destroy
 * cancels the Timer. setInfo must be called with at least two entries before the view is created.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.StarTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分享节目弹出框
 */
public class ShareProgramDialog extends DialogFragment {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;


    @BindView(R.id.btn_cancel)
    StarTextView cancelBtn;

    @BindView(R.id.btn_ok)
    StarTextView okBtn;

    @BindView(R.id.deviceName)
    StarTextView deviceName;

    @BindView(R.id.programName)
    StarTextView programName;

    @BindView(R.id.countdown)
    StarTextView countDown;

    /**
     * Created eagerly; onDestroy nulls it, and startTimer builds a new one if it is null.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    private Handler timeoutHandler;
    /**
     * Decremented on the Timer thread and read by the Handler. It is not reset on resume, so a
     * pause freezes the countdown rather than restarting it.
     */
    private int remainingSeconds = 60;
    private String[] infos;
    /**
     * Stays false until 100 ms after resume, so focus changes before then leave the buttons
     * unstyled.
     */
    private boolean focusReady;

    public static ShareProgramDialog newInstance(DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        ShareProgramDialog dialog = new ShareProgramDialog();
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        return dialog;
    }

    private void initHandler() {
        // The no-argument Handler uses the looper of the thread running onCreate, so view updates
        // happen there. Example: the first tick, after 1 s, shows "(59s)"; the sixtieth tick
        // leaves 0 and calls the negative listener instead.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (remainingSeconds > 0) {
                        countDown.setText("(" + remainingSeconds + "s)");
                    } else {
                        // 60s 操作超时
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
            // Runs on the Timer's own thread; only the Handler touches the views.
            --remainingSeconds;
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

    private void showInfo() {
        deviceName.setText(infos[0]);
        programName.setText(infos[1]);
    }


    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setInfo(String[] infos) {
        this.infos = infos;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClick(View view) {
        // If positiveListener is null, OK falls through to the negative listener just like cancel.
        if (view.getId() == R.id.btn_ok && positiveListener != null) {
            positiveListener.onClick(getDialog(), Dialog.BUTTON_POSITIVE);
        } else {
            negativeListener.onClick(getDialog(), Dialog.BUTTON_NEGATIVE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.common_dialog);
        initHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_program_message, null);
        ButterKnife.bind(this, view);
        showInfo();
        // Set on the Dialog itself. Only the back key's down event is consumed, so its up event
        // and all other keys go on to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    negativeListener.onClick(getDialog(), Dialog.BUTTON_NEGATIVE);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the Timer's thread ends with the dialog
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // a scheduled task cannot be scheduled again, so drop it until the next resume
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
        // After 100 ms this enables onFocusChange through focusReady, makes both buttons focusable
        // and gives cancel the initial focus.
        cancelBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusReady = true;
                cancelBtn.setFocusable(true);
                cancelBtn.requestFocus();
                okBtn.setFocusable(true);
            }
        }, 100);
    }

    @OnFocusChange({R.id.btn_ok, R.id.btn_cancel})
    public void onFocusChange(View view, boolean hasFocus) {
        if(!focusReady)
            return;
        int id = view.getId();
        // Guards against views other than the two buttons, since the cast below assumes a
        // StarTextView.
        if (id != R.id.btn_ok && id != R.id.btn_cancel) {
            return;
        }
        Animation animation;
        if (hasFocus) {
            // 获取焦点
            view.setBackgroundResource(R.drawable.default_scale_red_button_bkg);
            ((StarTextView) view).setTextColor(getResources().getColor(R.color.btn_green_color));
            // Only the cancel button also recolors the countdown text to match its own focus
            // state.
            if (id == R.id.btn_cancel) {
                countDown.setTextColor(getResources().getColor(R.color.translucent_white_70));
            }
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.red_button_in);
        } else {
            view.setBackgroundResource(R.drawable.default_transparent_button_bkg);
            ((StarTextView) view).setTextColor(getResources().getColor(R.color.translucent_white_80));
            if (id == R.id.btn_cancel) {
                countDown.setTextColor(getResources().getColor(R.color.translucent_white_80));
            }
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.red_button_out);

        }
        // Keeps the animation's end state after it finishes, so a button stays in its "in" pose
        // until the "out" animation replaces it.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

}
