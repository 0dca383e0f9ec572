package com.soldedex.startv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soldedex.startv.R;

/**
 * EditText that paints its own cells: a background drawable, passwordLength-1 vertical split
 * lines, and one filled dot per entered character. The typed text itself is never drawn.
 */
public class PasswordInputView extends EditText {
    private final int defaultPasswordBgColor;
    private final int defaultSplitLineWidth;
    private int borderColor;
    private float borderRadius;
    private float borderWidth;
    private Drawable bgDrawable;
    private Canvas canvas;
    private Paint borderPaint;
    private int lineColor;
    private float lineMarginTop;
    private int passwordColor;
    private int passwordLength;
    private Paint passwordPaint;
    private float passwordRadius;
    private float passwordWidth;
    private Resources res;
    private String text;
    private Paint textPaint;
    private int textLength;

    public PasswordInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Read once here. onDraw always strokes split lines with this width, whatever borderWidth
        // holds.
        defaultSplitLineWidth = (int) getResources().getDimension(R.dimen.password_split_line_width);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        passwordPaint = new Paint(1);
        borderPaint = new Paint(1);
        textPaint = new Paint(1);
        text = "";
        res = getResources();
        lineMarginTop = res.getDimension(R.dimen.password_line_margin);
        int color = res.getColor(R.color.password_border_color);
        int color2 = res.getColor(R.color.password_line_color);
        float dimension = res.getDimension(R.dimen.password_border_width);
        float dimension2 = res.getDimension(R.dimen.password_border_radius);
        int integer = res.getInteger(R.integer.password_length);
        int color3 = res.getColor(R.color.password_border_color);
        defaultPasswordBgColor = res.getColor(R.color.password_bg_color);
        float dimension3 = res.getDimension(R.dimen.password_width);
        float dimension4 = res.getDimension(R.dimen.password_radius);
        // Indices are positions within R.styleable.PasswordInputView. Each falls back to the
        // resource value read above, and the array is recycled even if a read throws.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PasswordInputView, 0, 0);
        try {
            borderColor = obtainStyledAttributes.getColor(1, color);
            lineColor = obtainStyledAttributes.getColor(4, color2);
            bgDrawable = res.getDrawable(obtainStyledAttributes.getResourceId(0, R.drawable.password_input_bg));
            borderWidth = obtainStyledAttributes.getDimension(3, dimension);
            borderRadius = obtainStyledAttributes.getDimension(2, dimension2);
            passwordLength = obtainStyledAttributes.getInt(6, integer);
            passwordColor = obtainStyledAttributes.getColor(5, color3);
            passwordWidth = obtainStyledAttributes.getDimension(8, dimension3);
            passwordRadius = obtainStyledAttributes.getDimension(7, dimension4);
        } finally {
            obtainStyledAttributes.recycle();
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(lineColor);
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
    }

    /**
     * Removes the typed text, so the next onDraw draws no dots.
     */
    public void clear() {
        setText("");
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    /**
     * super.onDraw is not called, so EditText's own text and cursor never appear; only the drawing
     * below is visible.
     */
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int width = getWidth();
        int height = getHeight();
        bgDrawable.setBounds(0, 0, width, height);
        bgDrawable.draw(canvas);
        // Colour and width are reset on every draw, so values from setBorderColor or
        // setBorderWidth are overwritten before any line is stroked.
        borderPaint.setColor(lineColor);
        borderPaint.setStrokeWidth((float) defaultSplitLineWidth);
        for (int i = 1; i < passwordLength; i++) {
            float f = (float) ((width * i) / passwordLength);
            canvas.drawLine(f, lineMarginTop, f, ((float) height) - lineMarginTop, borderPaint);
        }
        float f2 = (float) (height / 2);
        // Half a cell, so each dot is centred in its cell: width 600, length 6 gives centres 50,
        // 150, … 550. The dot radius is passwordWidth.
        float f3 = (float) (width / passwordLength / 2);
        // Not capped at passwordLength. With length 6, a seventh character is centred at 650 and
        // falls outside a 600-wide view.
        for (int i2 = 0; i2 < textLength; i2++) {
            canvas.drawCircle((float) ((width * i2) / passwordLength) + f3, f2, passwordWidth, passwordPaint);
        }
    }

    protected void onSelectionChanged(int i, int i2) {
        super.onSelectionChanged(i, i2);
        // A collapsed cursor is always pushed to the end, so edits only append or delete at the
        // end. A range selection is left alone.
        if (i == i2) {
            setSelection(getText().length());
        }
    }

    protected void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        super.onTextChanged(charSequence, i, i2, i3);
        // Cached for onDraw, which draws one dot per character.
        textLength = charSequence.toString().length();
        invalidate();
    }

    public void setBgDrawable(int i) {
        // No invalidate here; the new drawable appears on the next redraw.
        bgDrawable = getResources().getDrawable(i);
    }

    public void setBorderColor(int i) {
        borderColor = i;
        borderPaint.setColor(i);
        invalidate();
    }

    public void setBorderRadius(float f) {
        borderRadius = f;
        invalidate();
    }

    public void setBorderWidth(float f) {
        borderWidth = f;
        borderPaint.setStrokeWidth(f);
        invalidate();
    }

    public void setInputType(int i) {
        // The argument is discarded. The input type is always 0 (InputType.TYPE_NULL).
        super.setInputType(0);
    }

    public void setLineColor(int i) {
        lineColor = i;
        borderPaint.setColor(i);
        invalidate();
    }

    public void setPasswordColor(int i) {
        passwordColor = i;
        passwordPaint.setColor(i);
        invalidate();
    }

    public void setPasswordLength(int i) {
        passwordLength = i;
        invalidate();
    }

    public void setPasswordRadius(float f) {
        passwordRadius = f;
        invalidate();
    }

    public void setPasswordWidth(float f) {
        passwordWidth = f;
        passwordPaint.setStrokeWidth(f);
        invalidate();
    }
}
