/*
 * Downloads the file named in a start intent through FileDownloader and reports start, progress,
 * completion and failure as global broadcasts, keeping HomeVariable.isDownloading in step. After a
 * successful download, the file is checked against the MD5 from the intent and either installed as
 * an APK or followed by a check-failure broadcast.
 */
package com.soldedex.startv.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.FileDownloader;

import java.io.File;

public class DownLoadService extends IntentService implements FileDownloader.IFileDownloadCallBack {

    String tag = getClass().getSimpleName();
    float fileSizeMb;
    int notificationId = 1;
    boolean downloading;
    /**
     * A progress broadcast goes out only when the value rises. For example, 40 after 40, or a drop
     * to 30, sends nothing. Because it starts at 0, a first report of 0 is not broadcast.
     */
    private int lastProgress;
    private String md5;

    public DownLoadService() {
        super("DownLoadService");
    }

    private void startDownload(String url, String file) {
        FileDownloader.download(url, file, this);
    }

    @Override
    public void onStart() {
        downloading = true;
        HomeVariable.isDownloading = true;
        Log.e(tag, "download started  ");
        Intent intent = new Intent("com.soldedex.startv.DOWNLOAD_FILE_START_ACTION");
        sendBroadcast(intent);

    }

    @Override
    public void onProgress(int currentProgress) {
        Log.e(tag, "progress = " + currentProgress);
        HomeVariable.isDownloading = true;
        if (currentProgress > lastProgress) {
            Intent intent = new Intent("com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION");
            intent.putExtra("progress", currentProgress);
            sendBroadcast(intent);
        }
        lastProgress = currentProgress;
    }

    @Override
    public void onSuccess(File file) {
        downloading = false;
        HomeVariable.isDownloading = false;
        String path = file.getPath();
        Intent intent = new Intent("com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION");
        intent.putExtra("file", path);
        sendBroadcast(intent);
        // The complete broadcast has already gone out before this check, so receivers see it even
        // when verification then fails.
        if (AppUpdateUtil.verifyApkFile(path, md5)) {
            AppUtil.installApk(this, path);
        } else {
            sendBroadcast(new Intent("com.soldedex.startv.CHECK_FILE_FAIL_ACTION"));
        }
        Log.e(tag, "download succeeded  " + path);
    }

    @Override
    public void onFailure(Exception e) {
        downloading = false;
        HomeVariable.isDownloading = false;
        Intent intent = new Intent("com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION");
        sendBroadcast(intent);
        Log.e(tag, "download failed  " + e.getMessage());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(tag, "onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e(tag, "onHandleIntent");
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String file = intent.getStringExtra("file");
            float fileSize = intent.getFloatExtra("size", 0.0f);
            fileSizeMb = fileSize / 1024f;
            // md5 must be set before the download starts, because onSuccess reads it for
            // verification.
            md5 = intent.getStringExtra("md5");
            startDownload(url, file);
        }
    }
}
