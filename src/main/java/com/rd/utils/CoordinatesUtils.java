/*
 * Computes where each indicator dot's center lies and which dot a page scroll is heading toward.
 * getCoordinate picks the x or y routine by orientation; along the main axis getPositionOffset
 * walks the dots one by one, while across it the center sits one radius in, tripled for the DROP
 * animation. calculateSelection mirrors positions for RTL, may update the indicator's selecting
 * position, and returns the target dot with a progress value.
 */
package com.rd.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class CoordinatesUtils {

    /**
     * Cross-axis distance from the padding edge to a dot's center; DROP triples it, so radius 6
     * gives 18.
     */
    private static int getAnimatedRadius(@NonNull Indicator indicator) {
        int radius = indicator.getRadius();
        if(indicator.getAnimationType() == AnimationType.DROP) {
            radius = radius * 3;
        }

        return radius;
    }

    /**
     * Returns 0 for a null indicator, otherwise the main-axis coordinate of position.
     */
    public static int getCoordinate(@Nullable Indicator indicator, int position) {
        if (indicator == null) {
            return 0;
        }

        if(indicator.getOrientation() == Orientation.HORIZONTAL) {
            return getXCoordinate(indicator, position);
        }

        return getYCoordinate(indicator, position);
    }

    // Returns the position being selected and its selection progress clamped to [0, 1]
    public static Pair<Integer, Float> calculateSelection(@NonNull Indicator indicator, int position, float positionOffset, boolean isRtl) {
        int count = indicator.getCount();
        int selectingPosition = indicator.getSelectingPosition();

        // Mirrors the index for RTL: with 5 dots, position 1 becomes 3.
        if (isRtl) {
            position = (count - 1) - position;
        }

        if (position < 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }

        // The selection moves to the position when the position passes it, or lies more than one
        // step away on the other side. The new value is then passed to
        // indicator.setSelectingPosition.
        boolean selectingPositionRight = position > selectingPosition;
        boolean selectingPositionLeft = isRtl ? position - 1 < selectingPosition : position + 1 < selectingPosition;

        if (selectingPositionRight || selectingPositionLeft) {
            selectingPosition = position;
            indicator.setSelectingPosition(selectingPosition);
        }

        // If the selection already sits on position and the page is mid-scroll, the target is the
        // next dot (previous in RTL) with the offset as progress; otherwise the target is position
        // itself, with progress 1 - offset. E.g. selecting 2, position 2, offset 0.3 gives (3,
        // 0.3); selecting 3, position 2, offset 0.7 gives (2, 0.3).
        float selectionProgress = 0;
        if (selectingPosition == position && positionOffset != 0) {
            position = isRtl ? position - 1 : position + 1;
        } else {
            positionOffset = 1 - positionOffset;
        }

        // Values above 1 become 1 and negative ones leave the progress at 0.
        if (positionOffset > 1) {
            selectionProgress = 1f;
        } else if (!(positionOffset < 0)) {
            selectionProgress = positionOffset;
        }

        return new Pair<>(position, selectionProgress);
    }

    public static int getXCoordinate(@Nullable Indicator indicator, int position) {
        if (indicator == null) {
            return 0;
        }

        int coordinate = indicator.getPaddingLeft();
        // Horizontal rows move x along the dots; vertical columns keep x at the fixed cross-axis
        // center.
        if(indicator.getOrientation() == Orientation.HORIZONTAL) {
            coordinate += getPositionOffset(indicator, position);
        } else {
            coordinate += getAnimatedRadius(indicator);
        }

        return coordinate;
    }

    public static int getYCoordinate(@Nullable Indicator indicator, int position) {
        if (indicator == null) {
            return 0;
        }

        int coordinate = indicator.getPaddingTop();
        if(indicator.getOrientation() == Orientation.HORIZONTAL) {
            coordinate += getAnimatedRadius(indicator);
        } else {
            coordinate += getPositionOffset(indicator, position);
        }

        return coordinate;
    }

    private static int getPositionOffset(@NonNull Indicator indicator, int position) {
        int coordinate = 0;

        int count = indicator.getCount();
        int radius = indicator.getRadius();
        int padding = indicator.getPadding();
        int stroke = indicator.getStroke();

        // Each dot takes radius + padding/2 to reach its center and radius + stroke + padding/2 to
        // get past it: with radius 6, padding 8 and stroke 1, dot 0 sits at 10 and dot 1 at 31.
        // Integer division drops half of an odd padding.
        for(int i = 0; i<count; i++) {
            coordinate += radius + padding / 2;

            if(position == i) {
                return coordinate;
            }

            coordinate += radius + stroke + padding / 2;
        }

        // Reached only when position is outside 0..count-1: the full length is returned, with two
        // extra radii for DROP.
        if(indicator.getAnimationType() == AnimationType.DROP) {
            coordinate += (radius * 2);
        }

        return coordinate;
    }
}
