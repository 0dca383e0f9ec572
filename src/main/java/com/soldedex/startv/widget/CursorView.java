package com.soldedex.startv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus frame drawn over a tile. Placed as an overlay above the tiles (e.g. match_parent in the
 * same FrameLayout); the frame follows the focused view's position in the window.
 */
public class CursorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final int[] selfLocation = new int[2];
    private final int[] viewLocation = new int[2];
    private final float density;
    private View focusView;

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * density);
    }

    /**
     * Moves the frame onto v.
     */
    public void setFocusView(View v) {
        focusView = v;
        invalidate();
    }

    /**
     * Hides the frame when it is on v.
     */
    public void setUnFocusView(View v) {
        if (focusView == v) {
            focusView = null;
            invalidate();
        }
    }

    /**
     * Shows that focus cannot move further: the frame gives a short vertical nudge.
     */
    public void showIndicator() {
        float d = 6 * density;
        ObjectAnimator.ofFloat(this, "translationY", 0f, -d, d, 0f).setDuration(240).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View v = focusView;
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        getLocationInWindow(selfLocation);
        v.getLocationInWindow(viewLocation);
        float half = paint.getStrokeWidth() / 2;
        float left = viewLocation[0] - selfLocation[0] - half;
        float top = viewLocation[1] - selfLocation[1] - half;
        frame.set(left, top, left + v.getWidth() + 2 * half, top + v.getHeight() + 2 * half);
        canvas.drawRoundRect(frame, 4 * density, 4 * density, paint);
    }
}
