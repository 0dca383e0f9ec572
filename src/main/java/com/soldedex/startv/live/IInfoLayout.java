/*
 * Common contract for info panels that can be shown, hidden, checked and animated.
 */
package com.soldedex.startv.live;

import android.view.animation.Animation;

/**
 * 各种类型info 父布局
 */

public interface IInfoLayout {
    void hide();

    void show();

    boolean isShown();

    void setAnimationListener(Animation.AnimationListener listener);

}
