// Stand-in for PageIndicatorView's com.rd.draw.data.Indicator (library not on Maven Central): a
// plain data holder with the library's obfuscated accessors that CoordinatesUtils calls, plus
// setters under the library's plain names to fill it.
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
    public int a() {
        return radius;
    }

    /** Stroke width. */
    public int b() {
        return stroke;
    }

    /** X origin (left padding). */
    public int c() {
        return paddingLeft;
    }

    /** Y origin (top padding). */
    public int d() {
        return paddingTop;
    }

    /** Space between dots. */
    public int g() {
        return padding;
    }

    /** Sets the selecting position. */
    public void l(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    /** Selecting position. */
    public int o() {
        return selectingPosition;
    }

    /** Dot count. */
    public int r() {
        return count;
    }

    public Orientation s() {
        return orientation;
    }

    public AnimationType t() {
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
