package com.soldedex.startv.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.ChannelSettingTitle;
import com.soldedex.startv.live.fragment.ChannelSettingAudioFragment;
import com.soldedex.startv.live.fragment.ChannelSettingBaseFragment;
import com.soldedex.startv.live.fragment.ChannelSettingShareFragment;
import com.soldedex.startv.live.fragment.ChannelSettingSubtitleFragment;
import com.soldedex.startv.live.fragment.ChannelSettingTitleFragment;

/**
 * Channel settings: a title column (audio language, subtitle, share program) beside one content
 * container. Focusing a title puts its pane in the container while it stays hidden; a click or
 * Left on the title shows it. Held as one instance while shown, like EpgMenuDialog.
 */
public class ChannelSettingDialog extends DialogFragment {

    /**
     * Set to true by the audio and subtitle panes after a change, right before the live fragment's
     * listeners are told.
     */
    public static boolean isShown;

    private static volatile ChannelSettingDialog instance;

    private Context context;
    private View rootView;
    private FrameLayout contentContainer;
    private ChannelSettingTitleFragment titleFragment;
    private ChannelSettingBaseFragment currentFragment;
    private int currentType = -1;

    public ChannelSettingDialog() {
    }

    public static ChannelSettingDialog getInstance() {
        if (instance == null) {
            synchronized (ChannelSettingDialog.class) {
                if (instance == null) {
                    instance = new ChannelSettingDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the pane for a ChannelSettingTitle.TYPE_* value in the content container. The pane
     * already there is kept when the type has not changed, so focus coming back to the same title
     * does not rebuild it.
     */
    public void showFragment(int titleType) {
        if (titleType == currentType && currentFragment != null) {
            return;
        }
        ChannelSettingBaseFragment fragment;
        switch (titleType) {
            case ChannelSettingTitle.TYPE_AUDIO_LANGUAGE:
                fragment = new ChannelSettingAudioFragment();
                break;
            case ChannelSettingTitle.TYPE_SUBTITLE:
                fragment = new ChannelSettingSubtitleFragment();
                break;
            case ChannelSettingTitle.TYPE_SHARE_PROGRAM:
                fragment = new ChannelSettingShareFragment();
                break;
            default:
                return;
        }
        currentType = titleType;
        currentFragment = fragment;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.channel_setting_content_container, fragment)
                .commitAllowingStateLoss();
    }

    public void showContent() {
        setContentVisible(true);
    }

    /**
     * Hidden means INVISIBLE, not GONE, so the pane's rows stay laid out and can take focus as
     * soon as it is shown.
     */
    public void setContentVisible(boolean visible) {
        contentContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public ChannelSettingBaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public ChannelSettingTitleFragment getTitleFragment() {
        return titleFragment;
    }

    /**
     * Fades the dialog out and dismisses it when the animation ends. Does nothing before onCreate
     * has set context.
     */
    public void dismissWithAnimation() {
        if (context == null) {
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_menu_out_loop);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.clearAnimation();
        rootView.startAnimation(outAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated sets the content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.3f);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_channel_setting, container, false);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.channel_setting_content_container);
        titleFragment = new ChannelSettingTitleFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.channel_setting_title_container, titleFragment)
                .commitAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next getInstance builds a fresh dialog with no panes.
        if (instance == this) {
            instance = null;
        }
    }
}
