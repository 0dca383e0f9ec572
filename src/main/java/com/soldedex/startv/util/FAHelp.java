/*
 * Wraps a single FirebaseAnalytics instance behind a lazily created singleton. It logs events
 * after replacing punctuation and whitespace in names with underscores.
 */
package com.soldedex.startv.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FAHelp {

    public static String analyticsVersion = "31_41.11.0.0_0_0";

    private static FirebaseAnalytics analytics;
    private static volatile FAHelp instance = null;

    private FAHelp() {
        analytics = FirebaseAnalytics.getInstance(AppUtil.getAppContext());
    }

    public static FAHelp getInstance() {
        // The first call creates the instance and fetches FirebaseAnalytics with the application
        // context.
        if (instance == null) instance = new FAHelp();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName) {
        analytics.setCurrentScreen(activity, screenName, null);
    }

    public void logEvent(String key) {
        logEvent(key, null);
    }

    public void logEvent(String key, Bundle params) {
        try {
            // A null params becomes an empty Bundle.
            if (params == null) {
                params = new Bundle();
            }
            key = sanitizeName(key);
            analytics.logEvent(key, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEventWithParam(String eventName, String key, String value) {
        try {
            Bundle b = new Bundle();
            // Only the parameter key is sanitized here; eventName is passed through as given.
            b.putString(sanitizeName(key), value);
            analytics.logEvent(eventName, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each punctuation mark or whitespace character becomes "_", so "play video-now" gives
     * "play_video_now".
     */
    public String sanitizeName(String name) {
        String regEx = "[`~!@#$%^&*()\\-+={}':;,\\[\\].<>/?￥%…（）_+|【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name);
        name = m.replaceAll("_").trim();
        return name;
    }
}
