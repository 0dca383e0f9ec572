/*
 * Runs the enter and exit animations of a banner made of a content panel, a list panel, a
 * background and a title, finding each view by id inside this layout. getOpenAnimation looks up
 * all four views, stores the background and title in fields, and builds the open set.
 * getCloseAnimation reuses those stored fields, so the open set must have been built at least once
 * before any close is requested. hide() discards any pending close set and starts the open set,
 * setAnimationListener() builds and starts the close set with the caller's listener on the list
 * panel's exit, and show() cancels both.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.StarTextView;

public abstract class InfoBannerLayout extends BannerLayout implements  IInfoLayout{

    /**
     * backgroundLayout and titleView are assigned only in getOpenAnimation, and getCloseAnimation
     * dereferences them, so closing before the first open fails with a null pointer.
     */
    RelativeLayout backgroundLayout;
    RelativeLayout contentLayout;
    LinearLayout listLayout;
    StarTextView titleView;

    private AnimationSet openAnimationSet;
    private AnimationSet closeAnimationSet;

    /**
     * The list panel's exit animation from the latest close set; setAnimationListener attaches the
     * caller's listener here, so the caller hears about that panel's end rather than about the set
     * as a whole.
     */
    private Animation exitAnimation;

    Context context;

    public InfoBannerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * 执行InfoTemplate关闭动画
     * @param animationListener 动画监听器
     */
    @Override
    public void setAnimationListener(Animation.AnimationListener animationListener) {
        // Building the close set replaces exitAnimation first, so the listener goes onto the
        // animation that is about to run rather than onto one from an earlier close.
        AnimationSet closeAS = getCloseAnimation();
        exitAnimation.setAnimationListener(animationListener);
        closeAS.start();
    }

    /**
     * layoutId: 1 = content layout, 0 = list layout, 2 = guide layout
     */
    public Animation loadShowAnimation(int layoutId) {
        Log.i("BannerDebug", "======================== ChannelBar InfoBannerLayout getLoadAmimator");
        // Every id other than 0 yields the content enter animation, so 2 (guide) and unknown ids
        // share it; only 0 picks the list enter animation.
        if(layoutId == 1 ){
            return AnimationUtils.loadAnimation(context, R.anim.info_banner_content_in);
        }else if(layoutId != 0 ){
            return AnimationUtils.loadAnimation(context, R.anim.info_banner_content_in);
        }else{
            return AnimationUtils.loadAnimation(context, R.anim.info_banner_list_in);
        }
    }

    /**
     * Cancels the close animation and starts the open animation.
     */
    @Override
    public void hide() {
        // cancel and reset stop a close still in progress and return its children to their start
        // state before the open set reassigns animations on the same views; nulling the field lets
        // show() skip it later.
        if(closeAnimationSet != null){
            closeAnimationSet.cancel();
            closeAnimationSet.reset();
            closeAnimationSet = null;
        }
        AnimationSet openAS = getOpenAnimation();
        openAS.start();
    }

    public Animation loadHideAnimation(int layoutId) {
        // Ids 1 and 2 yield the content exit animation, and 0 or any other value yields the list
        // exit animation, the opposite default from loadShowAnimation.
        if(layoutId != 1 && layoutId != 2 ){
            return AnimationUtils.loadAnimation(context, R.anim.info_banner_list_out);
        }else{
            return AnimationUtils.loadAnimation(context, R.anim.info_banner_content_out);
        }
    }

    /**
     * Cancels the running close and open animations.
     */
    @Override
    public void show() {
        if(closeAnimationSet != null){
            closeAnimationSet.cancel();
            closeAnimationSet = null;
        }
        if(openAnimationSet != null){

            openAnimationSet.cancel();
            openAnimationSet = null;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false without calling super, so no key event is passed on to the child views
        // through this layout.
        return false;
    }


    public AnimationSet getCloseAnimation(){
        RelativeLayout contentL = (RelativeLayout)this.findViewById(R.id.content_layout);
        LinearLayout listL = (LinearLayout)this.findViewById(R.id.list_layout);
        // Arguments 1 and 0 pick the content and list exit animations through loadHideAnimation.
        Animation contentAnimation = loadHideAnimation(1);
        Animation listAnimation = loadHideAnimation(0);
        // clearAnimation drops whatever was attached before, so each panel carries only its new
        // exit animation.
        contentL.clearAnimation();
        listL.clearAnimation();
        contentL.setAnimation(contentAnimation);
        listL.setAnimation(listAnimation);
        exitAnimation = listAnimation;

        // A single fade instance drives both the background and the title: 1000 ms fading out
        // here, against 300 ms fading in on open.
        AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
        fadeAnimation.setDuration(1000);

        backgroundLayout.setAnimation(fadeAnimation);

        titleView.clearAnimation();
        titleView.setAnimation(fadeAnimation);

        // With shareInterpolator false, the decelerating fade keeps its own interpolator and the
        // panel animations keep the ones from their resources.
        closeAnimationSet = new AnimationSet(false);
        closeAnimationSet.addAnimation(contentAnimation);
        closeAnimationSet.addAnimation(listAnimation);
        closeAnimationSet.addAnimation(fadeAnimation);

        return closeAnimationSet;

    }



    public AnimationSet getOpenAnimation(){
        // These lookups also refresh the fields that getCloseAnimation later relies on.
        contentLayout = (RelativeLayout)this.findViewById(R.id.content_layout);
        listLayout = (LinearLayout)this.findViewById(R.id.list_layout);
        backgroundLayout = (RelativeLayout)this.findViewById(R.id.background_layout);
        titleView=(StarTextView)this.findViewById(R.id.channel_bar_title);
        Animation contentAnimation = loadShowAnimation(1);
        Animation listAnimation = loadShowAnimation(0);
        Animation guideAnimation = loadShowAnimation(2);
        guideAnimation.setStartOffset(50);

        contentLayout.clearAnimation();
        contentLayout.setAnimation(contentAnimation);
        listLayout.clearAnimation();
        listLayout.setAnimation(listAnimation);

        AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
        fadeAnimation.setDuration(300);
        backgroundLayout.clearAnimation();
        backgroundLayout.setAnimation(fadeAnimation);

        titleView.clearAnimation();
        titleView.setAnimation(fadeAnimation);

        openAnimationSet = new AnimationSet(false);
        openAnimationSet.addAnimation(contentAnimation);
        openAnimationSet.addAnimation(listAnimation);
        openAnimationSet.addAnimation(fadeAnimation);

        return openAnimationSet;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d("onAttachedToWindow",  "onAttachedToWindow"+System.currentTimeMillis());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
