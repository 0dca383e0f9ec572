package com.soldedex.startv.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its lines itself, at the last character that fits the width, instead of
 * at word boundaries, so each line fills the width (mixed CJK and Latin text stays even). The
 * text as set is kept; the split copy is what is shown.
 */
public class AutoSplitTextView extends TextView {

    private CharSequence rawText;
    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) {
            rawText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0
                && rawText != null) {
            String split = splitText(rawText.toString(), getPaint(), available);
            if (!split.contentEquals(getText())) {
                splitting = true;
                setText(split);
                splitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String splitText(String text, TextPaint paint, float width) {
        String[] lines = text.replace("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int start = 0;
            while (start < line.length()) {
                int n = paint.breakText(line, start, line.length(), true, width, null);
                if (n <= 0) {
                    // Not even one character fits: show it alone on its line.
                    n = 1;
                }
                sb.append(line, start, start + n);
                start += n;
                if (start < line.length()) {
                    sb.append('\n');
                }
            }
            if (i < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
