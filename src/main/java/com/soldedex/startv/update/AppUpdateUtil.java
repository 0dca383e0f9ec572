/*
 * Checks a server for a newer build of the app and prompts the user. checkUpdate stops on
 * Google-channel builds or when HomeVariable.updateCheckDisabled is set; otherwise checkAndPrompt
 * fetches an AppInfo on an IO thread, then compares its version with the installed versionCode on
 * the main thread and opens the new-version or no-new-version screen. startDownload hands the URL,
 * target path from getApkPath, size and checksum to DownLoadService, and verifyApkFile checks a
 * downloaded APK against that checksum.
 */
package com.soldedex.startv.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.service.DownLoadService;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.HttpUtil;
import com.soldedex.startv.util.IOUtil;
import com.soldedex.startv.util.JsonUtil;
import com.soldedex.startv.util.MD5Util;
import com.soldedex.startv.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUtil {

    public static String LOG_TAG = AppUpdateUtil.class.getSimpleName();
    /**
     * Base path on external storage; getApkPath adds a suffix and ".apk" to it, so APK files sit
     * beside a hometv entry rather than inside a directory.
     */
    public static String hometvDir = Environment.getExternalStorageDirectory().getPath() + "/hometv";

    /**
     * Posts the platform parameter to the update host and parses the reply into an AppInfo. A
     * missing response, a missing entity or an IOException returns the empty AppInfo created
     * first, never null from this method itself.
     */
    public static AppInfo fetchAppInfo() {
        AppInfo appInfo = new AppInfo();
        int versionCode = AppUtil.getPackageInfo(AppUtil.getAppContext()).versionCode;
        try {
            Map<String, String> param = new HashMap<>();
            param.put("platform", "ANDROID");

            // The body is a JSON array holding one {"k","v"} object per param entry; with only the
            // platform entry it is a one-element array.
            JSONArray contentArray = new JSONArray();
            JSONObject jo;
            for (Map.Entry<String, String> entry : param.entrySet()) {
                jo = new JSONObject();
                try {
                    jo.put("k", entry.getKey());
                    jo.put("v", entry.getValue());
                } catch (JSONException e) {
                    Log.e(LOG_TAG, e.toString());
                }
                contentArray.put(jo);
            }

            // The host comes from the persist.hmc.update_host system property, with a built-in
            // default. The path ends in "0" followed by the installed versionCode, so versionCode
            // 37 gives ".../0" + "37" = ".../037".
            HttpResponse response = HttpUtil.post("http://" + SystemProperties.get("persist.hmc.update_host", "upms.example") + "/appinfo/v1/com.soldedex.hometv/0" + versionCode, contentArray.toString());
            String result = null;
            if (response != null) {
                if (response.getStatusLine() != null)
                    Log.e(LOG_TAG, response.getStatusLine().toString());
                if (response.getEntity() != null) {
                    result = "" + IOUtil.readStreamToString(response.getEntity().getContent());
                    appInfo = JsonUtil.fromJson(result, AppInfo.class);
                }
            }
            Log.e(LOG_TAG, "app info : " + result);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return appInfo;
    }

    /**
     * Version 15 gives hometvDir + "-15.apk"; a null appInfo gives hometvDir + ".apk".
     */
    public static String getApkPath(AppInfo appInfo) {
        if (appInfo != null) {
            return hometvDir + "-" + appInfo.getVersion() + ".apk";
        } else {
            return hometvDir + ".apk";
        }
    }

    /**
     * Both gates are read on each call, so flipping updateCheckDisabled takes effect on the next
     * check.
     */
    public static void checkUpdate(final Context context, final boolean isAppStart) {
        if (!isNotGoogleBuild(AppUtil.getAppContext())) {
            return;
        }
        if (HomeVariable.updateCheckDisabled) {
            return;
        }
        checkAndPrompt(context, isAppStart);
    }

    /**
     * True unless the distribution_channel string equals "google" exactly, case included.
     */
    public static boolean isNotGoogleBuild(Context context) {
        // string resource holding the distribution channel
        return !"google".equals(context.getString(R.string.distribution_channel));
    }

    /**
     * Compares the file's MD5 with the server value, ignoring case. A null file, a null on either
     * side, or an IOException while hashing all give false.
     */
    public static boolean verifyApkMd5(String serverMd5, File file) {
        try {
            if (file != null) {
                String apkMd5 = MD5Util.getFileMd5(file);
                boolean result = false;
                if (apkMd5 != null && serverMd5 != null) {
                    result = apkMd5.equalsIgnoreCase(serverMd5);
                }
                Log.e(LOG_TAG, "apk-md5 = " + apkMd5
                        + "\nserver-md5 = " + serverMd5
                        + "\nveryApkMd5-RESULT = " + result);
                return result;
            } else {
                return false;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, e.toString());
            return false;
        }
    }

    public static boolean verifyApkFile(String filePath, String serverMd5) {
        File file = new File(filePath);
        // The existence checks run first, so no MD5 is computed for a missing path or a directory.
        return file.isFile() && file.exists() && verifyApkMd5(serverMd5, file);
    }

    /**
     * When isAppStart is true, an up-to-date result stays silent; only a manual check shows the
     * no-new-version screen.
     */
    public static void checkAndPrompt(final Context context, final boolean isAppStart) {

        // Without a network the fetch runs on the calling thread and fails to the empty AppInfo.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AppInfo appInfo = fetchAppInfo();
            if (!isAppStart) AppUtil.showNoNewVersion(context, appInfo);
            return;
        }
        Observable.create(new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> emitter) throws Exception {
                AppInfo appInfo = fetchAppInfo();
                Thread.sleep(500);
                // Replacing null means accept below never receives a null AppInfo.
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
                emitter.onNext(appInfo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfo>() {
                    @Override
                    public void accept(AppInfo appInfo) {
                        // Read when the result arrives, so setting the flag during the 500 ms
                        // delay still suppresses the prompt.
                        if (HomeVariable.updatePromptDisabled) {
                            return;
                        }
                        if (appInfo.getDescription()!=null) {
                            try {
                                // Re-decodes the description: its chars are turned back into bytes
                                // as ISO-8859-1, and those bytes are read as UTF-8.
                                appInfo.setDescription(new String(appInfo.getDescription().getBytes("ISO-8859-1"),"UTF-8"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        int versionCode = AppUtil.getPackageInfo(AppUtil.getAppContext()).versionCode;
                        // A server version of 16 against installed 15 opens the new-version
                        // screen; 15 or lower counts as up to date.
                        if (appInfo.getVersion() > versionCode) {
                            AppUtil.showNewVersion(context, appInfo, isAppStart);
                        } else {
                            if (!isAppStart) AppUtil.showNoNewVersion(context, appInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(LOG_TAG, throwable.toString());
                    }
                });
    }

    /**
     * DownLoadService receives the extras "url", "file", "size" and "md5"; the "md5" value is the
     * one verifyApkFile later checks against.
     */
    public static void startDownload(AppInfo appInfo) {
        Intent intent = new Intent(AppUtil.getAppContext(), DownLoadService.class);
        intent.putExtra("url", appInfo.getDownloadUrl());
        intent.putExtra("file", getApkPath(appInfo));
        intent.putExtra("size", appInfo.getSize());
        intent.putExtra("md5", appInfo.getCheckSum());

        AppUtil.getAppContext().startService(intent);
    }
}
