// Stand-in for PageIndicatorView's com.rd.draw.data.Indicator (library not on Maven Central): a
// plain data holder with the accessors that CoordinatesUtils calls and setters to fill it, under
// the library's names.
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

public class Indicator {

    private int radius;
    private int stroke;
    private int paddingLeft;
    private int paddingTop;
    private int padding;
    private int selectingPosition;
    private int count;
    private Orientation orientation = Orientation.HORIZONTAL;
    private AnimationType animationType = AnimationType.NONE;

    /** Dot radius. */
    public int getRadius() {
        return radius;
    }

    /** Stroke width. */
    public int getStroke() {
        return stroke;
    }

    /** X origin (left padding). */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /** Y origin (top padding). */
    public int getPaddingTop() {
        return paddingTop;
    }

    /** Space between dots. */
    public int getPadding() {
        return padding;
    }

    /** Sets the selecting position. */
    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    /** Selecting position. */
    public int getSelectingPosition() {
        return selectingPosition;
    }

    /** Dot count. */
    public int getCount() {
        return count;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }
}
