// Stand-in for PageIndicatorView's com.rd.draw.data.Orientation (library not on Maven Central):
// the two orientations of the indicator.
package com.rd.draw.data;

public enum Orientation {HORIZONTAL, VERTICAL}
