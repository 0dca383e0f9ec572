/*
 * Hides an info banner through its infoLayout: when the banner is visible, the parent's hide is
 * put off until infoLayout reports an animation end; when it is not visible, the parent hides it
 * at once. hidePending starts true and gates hideInfo, so infoLayout.hide() runs once until an
 * animation start or setHidePending arms it again.
 */
package com.soldedex.startv.live;

import android.util.Log;
import android.view.animation.Animation;

public abstract class AbstractInfoBanner extends AbstractProgressShow {
    private boolean hidePending = true;
    public IInfoLayout infoLayout;

    @Override
    public void onDestroyView() {
        // When the view is destroyed, infoLayout is shown again so it is not left hidden after the
        // banner goes away.
        super.onDestroyView();
        if (infoLayout != null) {
            infoLayout.show();
        }
    }

    public void hideInfo() {
        if (hidePending) {
            hidePending = false;
            infoLayout.hide();
        }
    }

    public void setHidePending(boolean hidePending) {
        this.hidePending = hidePending;
    }

    @Override
    public void hide() {
        if (!isVisible()) {
            super.hide();
            return;
        }
        Log.d("AbstractInfoBanner", "======================== ChannelBar AbstractInfoBanner hide");
        hideAnimated();
    }

    public void hideImmediately() {
        super.hide();
    }

    public void hideAnimated() {
        // Only registers a listener on infoLayout and starts no animation, so super.hide() runs
        // from onAnimationEnd only when infoLayout plays one.
        infoLayout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hidePending = true;
                Log.d("AbstractInfoBanner", "onAnimationStart: ------------------------------ ");

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                Log.d("AbstractInfoBanner", "onAnimationEnd: ------------------------------ ");
                // If hideInfo or setHidePending(false) clears the flag between start and end, the
                // deferred hide is skipped.
                if (hidePending) {
                    hideImmediately();

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
