/*
 * Draws one child normally, then paints a mirrored copy of it below into an offscreen layer and
 * fades that layer with a vertical alpha gradient. The child must be added through setContentView,
 * because dispatchDraw reads contentView and casts its layout params to FrameLayout.LayoutParams.
 * The reflection strip lies inside the child's bottom margin.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one tile and draws its reflection, fading out, in the space of the tile's bottom margin.
 */
public class MirrorItemView extends FrameLayout {

    private static final int REFLECTION_START_ALPHA = 0x66;

    private final Paint fadePaint = new Paint();
    private View contentView;

    public MirrorItemView(Context context) {
        super(context);
        setClipChildren(false);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setContentView(View view, FrameLayout.LayoutParams lp) {
        removeAllViews();
        contentView = view;
        addView(view, lp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View v = contentView;
        if (v == null || v.getVisibility() != VISIBLE || v.getHeight() == 0) {
            return;
        }
        // The reflection is as tall as the bottom margin, capped at the child's height; for
        // example, a margin of 40 on a 200 px tile gives 40.
        int reflection = Math.min(((LayoutParams) v.getLayoutParams()).bottomMargin, v.getHeight());
        if (reflection <= 0) {
            return;
        }
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        // The offscreen layer covers only the reflection strip, so the DST_IN fill below affects
        // only the mirrored pixels.
        int saveCount = canvas.saveLayer(left, bottom, right, bottom + reflection, null);
        canvas.save();
        // Flip about the tile's bottom edge.
        canvas.translate(left, 2 * bottom - v.getTop());
        // Together with the translate, a child point at parent y maps to 2 * bottom - y, so the
        // child's bottom row lands on its own bottom edge. For example, with top 0 and bottom 200,
        // child y 0 maps to 400.
        canvas.scale(1f, -1f);
        v.draw(canvas);
        canvas.restore();
        // With DST_IN, each layer pixel keeps its colour scaled by the gradient alpha, from 0x66
        // out of 0xFF at the tile's edge down to 0 at the end of the strip.
        fadePaint.setShader(new LinearGradient(0, bottom, 0, bottom + reflection,
                REFLECTION_START_ALPHA << 24, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(left, bottom, right, bottom + reflection, fadePaint);
        // Restores the inner save as well, and composites the faded layer onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
