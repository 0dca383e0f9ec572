/*
 * Main screen that hosts the live channel fragment, shows a help overlay once per app version,
 * routes key events and exits on a double back press. Keys go to the overlay while it is visible.
 * Otherwise they go to the fragment, found by its tag, before normal dispatch. Back is offered to
 * the fragment first. If the fragment does not consume it, a second press within the interval
 * clears saved audio and subtitle choices, stores the current channel and resets shared
 * singletons.
 */
package com.soldedex.startv.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.live.EpgMenuDialog;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.fragment.ChannelLiveFragment;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.util.PreferenceHelper;
import com.soldedex.startv.widget.StarToast;

import java.util.Locale;

public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private Context context;
    private View helpView;

    /**
     * -1 makes the first press fall outside the interval, since the difference is about the
     * current epoch millis.
     */
    long lastBackPressTime = -1;
    final int toastDuration = 3000;
    /**
     * Presses at 10000 and 12000 ms exit; presses at 10000 and 13000 ms make the second the new
     * reference and show the toast again.
     */
    final int doubleBackInterval = 2600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;

        // Added under ChannelLiveFragment.TAG; dispatchKeyEvent and onBackPressed look it up by
        // that tag.
        ChannelLiveFragment fragment = new ChannelLiveFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment, ChannelLiveFragment.TAG);
        fragmentTransaction.commit();

        showHelpIfNeeded();

        // The launch event is logged only when the analytics version equals this exact string.
        if (FAHelp.analyticsVersion.equals("31_41.11.0.0_0_0")) {
            FAHelp.getInstance().logEventWithParam("System_App", "Content", FAHelp.analyticsVersion + "_" + DateUtil.getCurrentDateTime() + "_App启动");
        }
        StarApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StarApplication.getInstance().removeActivity(this);
    }

    private void showHelpIfNeeded() {
        helpView = findViewById(R.id.rl_page_help);
        String shownHelpVersion = PreferenceHelper.getString(this, "settings", "version_help", "");
        // The help is skipped once the stored version matches the current version name; any new
        // version name shows it again.
        if (shownHelpVersion.equals(AppUtil.getVersionName(this, true))) {
            helpView.setVisibility(View.GONE);
        } else {
            String curLang = Locale.getDefault().getLanguage();
            ImageView image1 = (ImageView) helpView.findViewById(R.id.iv_help_step_image_1);
            ImageView image2 = (ImageView) helpView.findViewById(R.id.iv_help_step_image_2);
            int image2id;
            // Any language code containing "fr" gets the French images; all others get English.
            if (curLang.contains("fr")) {
                image1.setImageResource(R.drawable.help_step_img01);
                image2id = R.drawable.help_step_img04;
            } else {
                image1.setImageResource(R.drawable.help_step_img_en01);
                image2id = R.drawable.help_step_img_en04;
            }
            image2.setImageResource(image2id);
            helpView.setVisibility(View.VISIBLE);
            // Stored as soon as the help is shown, so it appears once per version even if the app
            // closes while it is open.
            PreferenceHelper.putString(this, "settings", "version_help", AppUtil.getVersionName(this, true));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the help is shown, every key is consumed by returning true and is not passed on;
        // only a DPAD center or Enter down hides it.
        if (helpView.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    helpView.setVisibility(View.GONE);
                }
            }
        } else {
            ChannelLiveFragment liveFragment = (ChannelLiveFragment) getSupportFragmentManager().findFragmentByTag(ChannelLiveFragment.TAG);
            // The fragment sees the key first, then normal dispatch decides the return value.
            liveFragment.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment must implement OnBackPressedListener; if it handles back, or is missing,
        // nothing else happens.
        OnBackPressedListener fragment = (OnBackPressedListener) getSupportFragmentManager().findFragmentByTag(ChannelLiveFragment.TAG);
        if (fragment != null && !fragment.handleBackPressed()) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastBackPressTime < doubleBackInterval) {
                // Cleared before exitApp because exitApp destroys DbManager.
                DbManager.getInstance(AppUtil.getAppContext()).getDaoSession().getChannelCurrentAudioSubtitleDao().deleteAll();

                exitApp();
            } else {
                lastBackPressTime = currTime;
                String tip = getString(R.string.toast_press_again_quit);
                StarToast.makeStarText(this, tip, toastDuration).show();
            }
        }
    }

    private void exitApp() {
        Log.e(TAG, "exitApp");
        // Saving comes first so currentChannel is read before HomeVariable.clear() and the other
        // resets run.
        if (HomeVariable.currentChannel != null) {
            savePlayChannel(HomeVariable.currentChannel);
        }
        HomeVariable.clear();
        MessageManager.resetInstance();
        DbManager.destroy();
        EpgMenuDialog.clearInstance();
        FAHelp.getInstance().logEventWithParam("System_App", "Content", FAHelp.analyticsVersion + "_" + DateUtil.getCurrentDateTime() + "_App退出");
        HomeVariable.appExited = true;
        StarApplication.getInstance().exit();
    }

    /**
     * Implemented by the hosted fragment, which returns true when it consumed back.
     */
    public interface OnBackPressedListener {
        boolean handleBackPressed();
    }
}
