/*
 * Static helpers tied to the application context and package. They look up version data and open
 * the update result screens that AppUpdateUtil chooses. They also launch the installer for a
 * downloaded APK, hide the soft keyboard and map the "Default" language label to a localized
 * string.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soldedex.startv.R;
import com.soldedex.startv.activity.NewVersionActivity;
import com.soldedex.startv.activity.NoNewVersionActivity;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.AppInfo;

import java.io.File;

public class AppUtil {

    public static Context getAppContext() {
        return StarApplication.getAppContext();
    }

    /**
     * Failure to find the app's own package is rethrown unchecked as IllegalArgumentException, so
     * callers need no try block.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * With showCode, name "1.2" and code 12 give "1.2 (12)".
     */
    public static String getVersionName(Context context, boolean showCode) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (showCode) {
                return pi.versionName + " (" + pi.versionCode + ")";
            }
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        }
    }

    public static void showNoNewVersion(Context context, AppInfo appInfo) {
        Intent intent = new Intent(context, NoNewVersionActivity.class);
        intent.putExtra("appInfo", appInfo);
        // NEW_TASK is required because the context may not be an Activity, for example the
        // application context AppUpdateUtil uses.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showNewVersion(Context context, AppInfo appInfo, boolean isAppStart) {
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra("appInfo", appInfo);
        intent.putExtra("isAppStart", isAppStart);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.soldedex.hometv.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; a plain file URI doesn't need
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static String getDisplayLanguage(Context context, String language) {
        // Any casing of "default" maps to the localized label; other values are returned
        // unchanged.
        if (language.equalsIgnoreCase("Default")) {
            return context.getString(R.string.language_default);
        }
        return language;
    }
}
