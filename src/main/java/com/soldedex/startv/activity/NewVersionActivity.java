/*
 * Shows the current and latest version with release notes, and drives the download and install of
 * an update APK described by an AppInfo passed in the intent. ButterKnife binds the views and the
 * click and focus handlers, and loadAppInfo fills the views from the intent. UpgradeReceiver then
 * changes the same views as download broadcasts arrive. The upgrade button starts a download
 * through AppUpdateUtil, or installs an APK already on disk whose checksum verifies. The
 * isAppStart extra and the shared HomeVariable.isDownloading flag decide whether buttons animate
 * on focus.
 */
package com.soldedex.startv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.StarTextView;

public class NewVersionActivity extends BaseActivity {

    /**
     * Read from the intent, default false. When true, the cancel button replaces the left arrow
     * and the focus grow/shrink animations are enabled.
     */
    private boolean isAppStart;

    @BindView(R.id.iv_left_arrow)
    ImageView left_arrow;
    @BindView(R.id.tv_curr_version)
    StarTextView currVersionTv;
    @BindView(R.id.tv_latest_version)
    StarTextView latestVersionTv;
    @BindView(R.id.sv_description)
    StarTextView descriptionTv;
    @BindView(R.id.btn_upgrade)
    StarTextView upgradeBtn;
    @BindView(R.id.btn_cancel)
    StarTextView cancelBtn;
    @BindView(R.id.rl_progressbar)
    RelativeLayout progressbarLayout;
    @BindView(R.id.pb_apk)
    ProgressBar progressBar;
    @BindView(R.id.tv_downloadHint)
    StarTextView downloadHintTv;
    @BindView(R.id.rl_download_failed)
    RelativeLayout failedLayout;
    @BindView(R.id.btn_fail_ok)
    StarTextView failedOkBtn;
    @BindView(R.id.scrollText)
    ScrollView scrollText;

    private AppInfo appInfo;
    private View rootView;
    private UpgradeReceiver upgradeReceiver;

    /**
     * Everything sits in one try block. Any failure, such as a missing appInfo, stops filling at
     * that point and leaves the remaining views at their layout defaults.
     */
    private void loadAppInfo() {
        try {
            Intent intent = getIntent();
            appInfo = intent.getParcelableExtra("appInfo");
            isAppStart = intent.getBooleanExtra("isAppStart", false);
            String currVersion = AppUtil.getVersionName(AppUtil.getAppContext(), false);
            String latestVersion = appInfo.getVersionName();
            currVersionTv.setText(String.format(getResources().getString(R.string.app_curr_version), currVersion));
            latestVersionTv.setText(String.format(getResources().getString(R.string.app_latest_version), latestVersion));
            if (appInfo.getDescription() != null) {
                // Turns literal escape sequences into control characters: a backslash followed by
                // n in the text becomes a real line break.
                String description = appInfo.getDescription().replace("\\r", "\r").replace("\\n", "\n");
                descriptionTv.setText(description);
            }
            // A maximum of 100 makes the "progress" extra from update broadcasts a percentage.
            progressBar.setMax(100);
            if (isAppStart) {
                left_arrow.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
            }

            // The scrollbar stays hidden until the scroll view gains focus (see onFocusChange).
            scrollText.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for the five download and check actions. Registered in onCreate after binding,
     * because onReceive writes bound views, and unregistered in onDestroy.
     */
    private void registerUpgradeReceiver() {
        upgradeReceiver = new UpgradeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.soldedex.startv.DOWNLOAD_FILE_START_ACTION");
        intentFilter.addAction("com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION");
        intentFilter.addAction("com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION");
        intentFilter.addAction("com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION");
        intentFilter.addAction("com.soldedex.startv.CHECK_FILE_FAIL_ACTION");
        registerReceiver(upgradeReceiver, intentFilter);
    }


    /**
     * Cancel and the failure OK button share the Back behavior. Upgrade either downloads or
     * installs, depending on the file check.
     */
    @OnClick({R.id.btn_upgrade, R.id.btn_cancel, R.id.btn_fail_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upgrade:
                //下载的文件路径
                String filePath = AppUpdateUtil.getApkPath(appInfo);
                //校验已下载的文件
                boolean checkResult = AppUpdateUtil.verifyApkFile(filePath, appInfo.getCheckSum());
                if (!checkResult) {//未下载或已下载但文件破损
                    //启动下载
                    AppUpdateUtil.startDownload(appInfo);
                    // The flag stays set, so later focus changes stop animating the buttons while
                    // the download runs; this class never clears it.
                    HomeVariable.isDownloading = true;
                } else {//已下载好，安装
                    AppUtil.installApk(this, filePath);
                }
                break;
            case R.id.btn_cancel:
            case R.id.btn_fail_ok:
                //关闭按钮
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);
        rootView = findViewById(R.id.rl_new_version);

        // Binding must come before loadAppInfo and registerUpgradeReceiver, since both rely on the
        // bound fields.
        ButterKnife.bind(this, rootView);
        loadAppInfo();
        registerUpgradeReceiver();
        StarApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if a receiver was registered, then clears the field.
        if (upgradeReceiver != null) {
            unregisterReceiver(upgradeReceiver);
            upgradeReceiver = null;
        }
        StarApplication.getInstance().removeActivity(this);
    }

    @OnFocusChange({R.id.btn_upgrade, R.id.btn_cancel, R.id.btn_fail_ok, R.id.scrollText})
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.btn_upgrade:
            case R.id.btn_cancel:
            case R.id.btn_fail_ok:
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Clears any running animation first, so an earlier grow or shrink does not carry
                // over into the new focus state.
                v.clearAnimation();
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_button_focus);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.color_button_focus));
                    // The grow animation keeps its enlarged size through fill-after. Only upgrade
                    // and cancel animate, and only when opened at start and before a download has
                    // begun.
                    if (isAppStart && (v.getId() == R.id.btn_upgrade || v.getId() == R.id.btn_cancel)) {
                        //启动时进入且下载未开始，增加动画
                        if (!HomeVariable.isDownloading) {
                            Animation grow = AnimationUtils.loadAnimation(this, R.anim.anim_button_grow);
                            grow.setFillAfter(true);
                            v.startAnimation(grow);
                        }
                    } else {
                        //其他情况设置固定尺寸
                        params.width = getResources().getDimensionPixelSize(R.dimen.new_version_dialog_fl_btn_width);
                        params.height = getResources().getDimensionPixelSize(R.dimen.new_version_dialog_fl_btn_height);
                        v.setLayoutParams(params);
                    }
                } else {
                    //启动时进入且下载未开始，增加动画
                    if (isAppStart && (v.getId() == R.id.btn_upgrade || v.getId() == R.id.btn_cancel)
                            && !HomeVariable.isDownloading) {
                        Animation shrink = AnimationUtils.loadAnimation(this, R.anim.anim_button_shrink);
                        shrink.setFillAfter(true);
                        v.startAnimation(shrink);
                    }
                    v.setBackgroundResource(R.drawable.selector_button_white);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.f7f7f7));
                }
                break;
            case R.id.scrollText:
                // The focused notes get a scrollbar and brighter text, signalling that the remote
                // can now scroll them.
                if (hasFocus) {
                    descriptionTv.setTextColor(getResources().getColor(R.color.f7f7f7));
                    scrollText.setVerticalScrollBarEnabled(true);
                } else {
                    descriptionTv.setTextColor(getResources().getColor(R.color.f4f4f4));
                    scrollText.setVerticalScrollBarEnabled(false);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts focus on the upgrade button, so the remote's OK starts the upgrade.
        upgradeBtn.requestFocus();
    }

    /**
     * Maps download broadcasts to screen states. Start shows the progress bar at 0 with the
     * buttons hidden, and update sets the progress value. Complete brings the upgrade button back,
     * so a new press verifies the file and installs it. Any failure shows the failure panel with
     * its OK button focused.
     */
    private class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.soldedex.startv.DOWNLOAD_FILE_START_ACTION".equals(action)) {
                upgradeBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                //进度显示
                progressBar.setProgress(0);
                progressbarLayout.setVisibility(View.VISIBLE);
            } else if ("com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION".equals(action)) {
                // A missing extra reads as 0.
                int progress = intent.getIntExtra("progress", 0);
                progressBar.setProgress(progress);
            } else if ("com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION".equals(action)) {
                //更新界面，显示下载完成
                progressbarLayout.setVisibility(View.GONE);
                upgradeBtn.setVisibility(View.VISIBLE);
                if (isAppStart) {
                    cancelBtn.setVisibility(View.VISIBLE);
                }
            } else if ("com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION".equals(action)
                    || "com.soldedex.startv.CHECK_FILE_FAIL_ACTION".equals(action)) {
                progressbarLayout.setVisibility(View.GONE);
                upgradeBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                failedOkBtn.requestFocus();
            }

        }
    }
}
