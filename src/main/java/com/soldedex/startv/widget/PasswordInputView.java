/*
 * Draws a PIN-style entry box in place of the EditText's own text: a background drawable split by
 * vertical lines into passwordLength equal cells, with one filled dot for each character typed.
 * The constructor reads styled attributes, falling back to resource values, and sets up the
 * paints. onTextChanged records the text length and invalidates, and onDraw turns that length into
 * dots. onSelectionChanged keeps the caret at the end, so typing only appends.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soldedex.startv.R;

public class PasswordInputView extends EditText {
    private final int defaultPasswordBgColor;
    /**
     * Stroke width for the divider lines, cut to whole pixels; onDraw puts it on borderPaint
     * before every draw.
     */
    private final int defaultSplitLineWidth;
    private int borderColor;
    private float borderRadius;
    private float borderWidth;
    private Drawable bgDrawable;
    private Canvas canvas;
    private Paint borderPaint;
    private int lineColor;
    /**
     * Gap left above and below each divider line.
     */
    private float lineMarginTop;
    private int passwordColor;
    private int passwordLength;
    private Paint passwordPaint;
    private float passwordRadius;
    private float passwordWidth;
    private Resources res;
    private String text;
    private Paint textPaint;
    /**
     * Character count of the current text, set by onTextChanged; onDraw draws exactly this many
     * dots.
     */
    private int textLength;

    public PasswordInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        defaultSplitLineWidth = (int) getResources().getDimension(R.dimen.password_split_line_width);
        passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text = "";
        res = getResources();
        lineMarginTop = res.getDimension(R.dimen.password_line_margin);
        int defaultBorderColor = res.getColor(R.color.password_border_color);
        int defaultLineColor = res.getColor(R.color.password_line_color);
        float defaultBorderWidth = res.getDimension(R.dimen.password_border_width);
        float defaultBorderRadius = res.getDimension(R.dimen.password_border_radius);
        int defaultPasswordLength = res.getInteger(R.integer.password_length);
        int defaultPasswordColor = res.getColor(R.color.password_border_color);
        defaultPasswordBgColor = res.getColor(R.color.password_bg_color);
        float defaultPasswordWidth = res.getDimension(R.dimen.password_width);
        float defaultPasswordRadius = res.getDimension(R.dimen.password_radius);
        // Each attribute falls back to the resource value read above, and the array is recycled
        // even if a read throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PasswordInputView, 0, 0);
        try {
            borderColor = attributes.getColor(R.styleable.PasswordInputView_borderColor, defaultBorderColor);
            lineColor = attributes.getColor(R.styleable.PasswordInputView_lineColor, defaultLineColor);
            bgDrawable = res.getDrawable(attributes.getResourceId(R.styleable.PasswordInputView_bgDrawable, R.drawable.password_input_bg));
            borderWidth = attributes.getDimension(R.styleable.PasswordInputView_borderWidth, defaultBorderWidth);
            borderRadius = attributes.getDimension(R.styleable.PasswordInputView_borderRadius, defaultBorderRadius);
            passwordLength = attributes.getInt(R.styleable.PasswordInputView_passwordLength, defaultPasswordLength);
            passwordColor = attributes.getColor(R.styleable.PasswordInputView_passwordColor, defaultPasswordColor);
            passwordWidth = attributes.getDimension(R.styleable.PasswordInputView_passwordWidth, defaultPasswordWidth);
            passwordRadius = attributes.getDimension(R.styleable.PasswordInputView_passwordRadius, defaultPasswordRadius);
        } finally {
            attributes.recycle();
        }
        // The paints are set up only after the attributes are read, so they carry the XML or
        // default values; the border paint starts with lineColor, not borderColor.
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
     * super.onDraw is not called, so the EditText's own text is never painted; only the
     * background, the dividers and the dots appear.
     */
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int width = getWidth();
        int height = getHeight();
        bgDrawable.setBounds(0, 0, width, height);
        bgDrawable.draw(canvas);
        // borderPaint is reset on every draw, so the dividers use lineColor and the split-line
        // width whatever setBorderColor or setBorderWidth last put on the paint.
        borderPaint.setColor(lineColor);
        borderPaint.setStrokeWidth(defaultSplitLineWidth);
        // Draws passwordLength - 1 dividers at integer cell edges; for width 600 and length 6 they
        // fall at x = 100, 200, 300, 400, 500.
        for (int i = 1; i < passwordLength; i++) {
            float lineX = (width * i) / passwordLength;
            canvas.drawLine(lineX, lineMarginTop, lineX, height - lineMarginTop, borderPaint);
        }
        // Both values use integer division before widening to float: width 600 and length 6 give
        // halfCell 50, so dots are centred at x = 50, 150, 250 and so on. A passwordLength of zero
        // makes this division throw ArithmeticException.
        float centerY = height / 2;
        float halfCell = width / passwordLength / 2;
        for (int i = 0; i < textLength; i++) {
            // The dot radius is passwordWidth; passwordPaint uses FILL, so its stroke width does
            // not change the dot size.
            canvas.drawCircle((width * i) / passwordLength + halfCell, centerY, passwordWidth, passwordPaint);
        }
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A bare caret is pushed back to the end; tapping between "1" and "23" moves it to 3.
        // Ranged selections are left alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // Takes the full text length rather than lengthAfter, which counts only the changed span.
        textLength = charSequence.toString().length();
        invalidate();
    }

    /**
     * There is no invalidate here, so the new drawable shows on the next redraw.
     */
    public void setBgDrawable(int resId) {
        bgDrawable = getResources().getDrawable(resId);
    }

    /**
     * The setters store the value, update the matching paint where there is one, and invalidate so
     * the next onDraw uses it.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setInputType(int type) {
        // The argument is discarded. The input type is always InputType.TYPE_NULL.
        super.setInputType(InputType.TYPE_NULL);
    }

    public void setLineColor(int color) {
        lineColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setPasswordColor(int color) {
        passwordColor = color;
        passwordPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the number of cells; it must stay above zero for the divisions in onDraw.
     */
    public void setPasswordLength(int length) {
        passwordLength = length;
        invalidate();
    }

    public void setPasswordRadius(float radius) {
        passwordRadius = radius;
        invalidate();
    }

    public void setPasswordWidth(float width) {
        passwordWidth = width;
        passwordPaint.setStrokeWidth(width);
        invalidate();
    }
}
