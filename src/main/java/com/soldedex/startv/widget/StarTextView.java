/*
 * A TextView that picks its typeface at construction from styled attributes and the current
 * locale, loading fonts through StarTypeface, and that can send all key events to one listener.
 * Every constructor ends in initData, which reads roboto_type and font_type and recycles the
 * attribute array whether or not reading fails. setSingleLine(boolean) adds an end ellipsis.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soldedex.startv.R;

import java.util.Locale;

public class StarTextView extends TextView {

    /**
     * Kept here instead of being handed to View, so the base class never sees it; dispatchKeyEvent
     * uses it.
     */
    private View.OnKeyListener mOnKeyListener;
    private Context mContext;

    public StarTextView(Context context) {
        this(context, null);
    }

    public StarTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
    }

    private void initData(Context context, AttributeSet attrs) {
        // Set before the attributes are read because setTypeface(int) needs it to load font
        // assets.
        mContext = context;
        TypedArray t = null;
        try {
            t = context.obtainStyledAttributes(attrs, R.styleable.StarTextView, 0, 0);
            // roboto_type chooses the locale rule. 1: the styled face only for zh_CN. 2: always the
            // styled face. Anything else, including absent: the styled face except for zh_CN.
            int robotoType = t.getInt(R.styleable.StarTextView_roboto_type, 0);
            switch (robotoType) {
                case 1:
                    if (isZh(context)) {
                        setTypeface(t);
                    } else {
                        setTypeface(Typeface.DEFAULT);
                    }
                    break;
                case 2:
                    setTypeface(t);
                    break;
                default:
                    if (isZh(context)) {
                        setTypeface(Typeface.DEFAULT);
                    } else {
                        setTypeface(t);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, zh_CN gets Typeface.DEFAULT and other locales get Roboto-Light.
            if (isZh(context)) {
                setTypeface(Typeface.DEFAULT);
            } else {
                setTypeface(StarTypeface.TYPEFACE_ROBOTO_LIGHT);
            }
        } finally {
            if (t != null) {
                t.recycle();
            }
        }
    }

    /**
     * Exact locale match only: en_US, en_GB and plain en pass, while en_AU fails.
     */
    public static boolean isEn(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        return locale.equals(Locale.UK) || locale.equals(Locale.US) || locale.equals(Locale.ENGLISH);
    }

    /**
     * Only zh_CN matches; zh_TW or plain zh do not.
     */
    public static boolean isZh(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        return locale.equals(Locale.CHINA);
    }

    private void setTypeface(TypedArray t) {
        // font_type holds a StarTypeface constant, defaulting to Roboto-Light.
        int value = t.getInt(R.styleable.StarTextView_font_type, StarTypeface.TYPEFACE_ROBOTO_LIGHT);
        setTypeface(value);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a listener is set, it alone gets every key event and its result is returned,
        // bypassing normal handling; setting null restores it.
        if (mOnKeyListener != null) {
            return mOnKeyListener.onKey(this, event.getKeyCode(), event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        mOnKeyListener = l;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // Adds the end ellipsis whatever the argument is, including false.
        super.setSingleLine(singleLine);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The integer is a StarTypeface constant; unknown values fall back to Roboto-Light there.
     */
    public void setTypeface(int value) {
        setTypeface(StarTypeface.getTypeface(mContext, value));
    }
}
