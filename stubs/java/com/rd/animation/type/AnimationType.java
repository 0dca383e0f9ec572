// Stand-in for PageIndicatorView's com.rd.animation.type.AnimationType (library not on Maven
// Central): only NONE (the default) and DROP, the one type CoordinatesUtils tests for.
package com.rd.animation.type;

public enum AnimationType {NONE, DROP}
