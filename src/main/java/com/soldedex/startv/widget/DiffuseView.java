/*
 * Draws a pulsing animation of rings around a centre circle. start() records a start time and
 * triggers a draw. While running, onDraw derives each ring's radius and alpha from the elapsed
 * time and schedules the next frame. stop() clears the flag, so the next draw shows only the
 * centre circle and posts no further frame.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "checking" animation: rings spread out from a centre circle and fade while running. start()
 * while running and stop() while stopped do nothing.
 */
public class DiffuseView extends View {

    private static final int RINGS = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    /**
     * Uptime of the last start() call; the phase of every ring is measured from it.
     */
    private long startTime;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        corePaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings are bounded by the smaller half-dimension, so they stay inside the view; the core
        // gets a quarter of that radius.
        float maxRadius = Math.min(cx, cy);
        float coreRadius = maxRadius / 4;
        if (running) {
            // Fraction 0..1 through the current 2400 ms cycle; for example, 3000 ms after start
            // gives 600 / 2400 = 0.25, which puts the three rings at 0.25, 0.58 and 0.92.
            float elapsed = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS / (float) PERIOD_MS;
            for (int i = 0; i < RINGS; i++) {
                // Rings are spaced evenly in time; each grows from the core to the edge and fades.
                float progress = (elapsed + (float) i / RINGS) % 1f;
                // Alpha falls linearly from 160 to 0 as the ring grows; at progress 0.25 it is
                // 120.
                ringPaint.setAlpha((int) (160 * (1f - progress)));
                // With maxRadius 100 the core radius is 25, so progress 0.5 draws a ring of radius
                // 25 + 75 * 0.5 = 62.5.
                canvas.drawCircle(cx, cy, coreRadius + (maxRadius - coreRadius) * progress, ringPaint);
            }
            // This keeps the frame loop going; after stop() it is no longer reached, so redrawing
            // ends.
            postInvalidateOnAnimation();
        }
        // The core is drawn last, so it covers the inner part of the rings.
        canvas.drawCircle(cx, cy, coreRadius, corePaint);
    }
}
