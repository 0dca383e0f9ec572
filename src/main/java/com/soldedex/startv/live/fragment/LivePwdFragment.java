/*
 * Collects a numeric password in a PasswordInputView: mode 0 takes 4 digits and mode 1 takes 6,
 * while any other mode gets length 6 and no initial hint. Once the field holds the full length, a
 * task posted with a 100 ms delay on the caller's handler validates the text. It then either
 * passes the text to the PwdEditOnKeyListener and clears the field, or shows an error hint through
 * resetInput. setMode, setHandler and setKeyListener must be called before the view is created and
 * typing begins: onCreateView reads mode, and the watcher uses handler and keyListener without
 * null checks.
 */
package com.soldedex.startv.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.util.NumberUtil;
import com.soldedex.startv.widget.PasswordInputView;

public class LivePwdFragment extends BaseFragment {
    private int mode;
    private PasswordInputView passwordInput;
    private Context context;
    private TextView hintText;
    private PwdEditOnKeyListener keyListener;
    private int passwordLength;
    private Handler handler;

    /**
     * 检验密码是否合法
     */
    private boolean isPasswordValid(String pwd) {
        if (pwd == null) {
            return false;
        }
        // The length must match exactly, so a 4-digit entry in mode 1 fails; the digit check is
        // left to NumberUtil.isNumeric.
        if (passwordLength != pwd.length()) {
            return false;
        }
        return NumberUtil.isNumeric(pwd);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setKeyListener(PwdEditOnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pwd_edit_fragment, null);
        passwordInput = (PasswordInputView) (view
                .findViewById(R.id.passworEdite));
        hintText = (TextView) view.findViewById(R.id.hint_txt);
        if (mode == 0) {
            hintText.setText(context.getResources().getString(
                    R.string.livecontrol_pwdedite_hint_input));
        } else if (mode == 1) {
            hintText.setText(context.getResources()
                    .getString(R.string.livecontrol_pwdedite_hint_set));
        }
        // The field is cleared before the watcher is attached, so this reset triggers no
        // completion check.
        passwordInput.setText("");
        passwordInput.addTextChangedListener(new PwdEditViewWatchListener());
        // The length is set after the hint and goes both to the view through setPasswordLength and
        // to a LengthFilter that caps typed characters.
        passwordLength = mode == 0 ? 4 : 6;
        passwordInput.setPasswordLength(passwordLength);
        passwordInput
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        passwordLength) });
        passwordInput.requestFocus();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重置输入框
     */
    public void resetInput() {
        passwordInput.requestFocus();
        // Clearing fires the watcher with empty text, which posts nothing.
        passwordInput.setText("");
        // The generic error hint is the fallback for modes other than 0 and 1; mode 0 replaces it
        // with the input-error text.
        String hint = getActivity().getResources().getString(
                R.string.livecontrol_pwdedite_hint_error);
        if (mode == 0) {
            hint = getActivity().getResources().getString(
                    R.string.livecontrol_pwdedite_hint_input_error);
        } else if (mode == 1) {
            hint = getActivity().getResources().getString(
                    R.string.livecontrol_pwdedite_hint_error);
        }
        hintText.setTextColor(context.getResources().getColor(
                R.color.pwd_edit_hint_text_color));
        hintText.setText(hint);
    }

    /**
     * 返回mode
     */
    public int getMode(){
        return mode;
    }
    /*
     * 完成回调
     */
    public interface PwdEditOnKeyListener {
        public void onPasswordComplete(int mode, String pwd);
    }

    private class PwdEditViewWatchListener implements TextWatcher {

        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String text = passwordInput.getText().toString();
            // The LengthFilter keeps the text from going past passwordLength, so this branch runs
            // once the last digit arrives.
            if (text.length() == passwordLength) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The captured text is checked, not the field's content 100 ms later;
                        // clearing after success fires the watcher again with length 0, which
                        // posts nothing.
                        if (isPasswordValid(text)) {
                            keyListener.onPasswordComplete(
                                    getMode(), text);
                            passwordInput.setText("");
                        } else {
                            resetInput();
                        }
                    }

                }, 100);
            }
        }

    }

    public View getInputView() {
        return passwordInput;
    }
}
