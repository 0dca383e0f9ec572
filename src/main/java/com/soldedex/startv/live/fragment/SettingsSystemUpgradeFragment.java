/*
 * Settings pane that shows the app's version and a detect button for checking for an update, with
 * the button's label following download progress broadcasts. createView binds the views, fills
 * them, reads the package version code and registers UpgradeReceiver on the saved context, and
 * onDestroyView unregisters it with that same context. Pressing enter or center on the button
 * starts AppUpdateUtil.checkAndPrompt unless HomeVariable.isDownloading is set, in which case a
 * toast is shown instead. Up and down keys reaching onKey are always consumed.
 */
package com.soldedex.startv.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.StarTextView;
import com.soldedex.startv.widget.StarToast;

public class SettingsSystemUpgradeFragment extends SettingsBaseFragment {
    private static final String TAG = "SettingsSystemUpgradeFragment";
    @BindView(R.id.detect_btn)
    StarTextView detectBtn;
    @BindView(R.id.version_tv)
    StarTextView versionTv;

    /**
     * Taken from getContext in createView and reused to unregister the receiver, so registration
     * and unregistration use one context.
     */
    private Context context;
    int currentVersionCode;
    private View rootView;
    private UpgradeReceiver upgradeReceiver;

    private void updateUi() {
        // Key events on the button are handled in this fragment's onKey.
        detectBtn.setOnKeyListener(this);

        versionTv.setText(AppUtil.getVersionName(AppUtil.getAppContext(), false));

        // The detect button is shown only for builds that are not Google builds; when a download
        // is already running, its label starts as downloading instead of the layout's text.
        if (AppUpdateUtil.isNotGoogleBuild(context)) {
            if (HomeVariable.isDownloading) {
                detectBtn.setText(getText(R.string.downloading));
            }
        } else {
            detectBtn.setVisibility(View.GONE);
        }
    }

    private void loadVersionCode() {
        currentVersionCode = AppUtil.getPackageInfo(context).versionCode;
    }

    private void registerDownloadReceiver() {
        upgradeReceiver = new UpgradeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(
                "com.soldedex.startv.DOWNLOAD_FILE_START_ACTION");
        filter.addAction(
                "com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION");
        filter.addAction(
                "com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION");
        filter.addAction(
                "com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION");
        context.registerReceiver(upgradeReceiver, filter);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // context must be set before updateUi and loadVersionCode, and ButterKnife.bind must run
        // before updateUi, which reads detectBtn and versionTv.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_settings_system_upgrade, container, false);
        ButterKnife.bind(this, rootView);
        updateUi();
        loadVersionCode();
        registerDownloadReceiver();
        return rootView;
    }

    @Override
    protected void focusFirstItem() {
        detectBtn.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps a repeated onDestroyView from unregistering twice; the field is
        // cleared afterwards.
        if (upgradeReceiver != null) {
            context.unregisterReceiver(upgradeReceiver);
            upgradeReceiver = null;
        }
    }

    @OnFocusChange(R.id.detect_btn)
    public void onFocusChange(View v, boolean hasFocus) {
        // Called through the focus listener set by the view binder; a focused button gets the blue
        // background with white text, an unfocused one the other background and dark text.
        switch (v.getId()) {
            case R.id.detect_btn:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.setting_blue_bg);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.white));
                } else {
                    v.setBackgroundResource(R.drawable.setting_please_bg);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.color_212c4c));
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Up and down are consumed for both press and release, so focus never leaves the button
        // vertically.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }

        if (v.getId() == R.id.detect_btn
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (v.getId() == R.id.detect_btn) {
                // While a download runs, a toast is shown and the key consumed; otherwise the
                // check starts and false is returned, so the key is not marked handled.
                if (HomeVariable.isDownloading) {
                    StarToast.makeStarText(context, getString(R.string.is_downloading), Toast.LENGTH_LONG).show();
                    return true;
                }
                AppUpdateUtil.checkAndPrompt(context, false);
            }
        }
        return false;
    }

    private class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Start and update broadcasts show the downloading label; complete and fail put back
            // the detect-upgrade label, and other actions change nothing.
            if ("com.soldedex.startv.DOWNLOAD_FILE_START_ACTION".equals(action)
                    || "com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION".equals(action)) {
                detectBtn.setText(getText(R.string.downloading));
            } else if ("com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION".equals(action)
                    || "com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION".equals(action)) {
                detectBtn.setText(getText(R.string.detect_upgrade));
            }
        }
    }
}
