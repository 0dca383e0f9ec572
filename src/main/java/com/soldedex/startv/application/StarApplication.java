/*
 * Application subclass that runs first in the process. It installs the crash handler, initializes
 * the gateway, keeps the application context statically, and computes an hour value from the time
 * zone. It also tracks open activities so exit() can finish them all before ending the process.
 */
package com.soldedex.startv.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.soldedex.startv.gateway.GatewayManager;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class StarApplication extends Application{
    /**
     * addActivity skips duplicates, so exit() finishes each activity once.
     */
    private List<Activity> activities = new LinkedList<>();
    //当前的时间戳
    public static int currentTime = 0;
    public static int timeZoneOffset;

    static  Context appContext;

    private static StarApplication instance;

    String tag = getClass().getName();

    public static Context getAppContext() {
        return appContext;
    }

    public static StarApplication getInstance(){
        if(instance==null){
            instance=new StarApplication();
        }
        return instance;
    }
    //添加，移除
    public void addActivity(Activity activity){
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        if(activities.contains(activity)){
            activities.remove(activity);
        }
    }
    //销毁
    public void exit(){
        for(Activity activity:activities){
            activity.finish();
        }
        activities.clear();
        instance = null;
        // Ends the process after all tracked activities have been finished.
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before the other setup steps, so a crash during gateway init is still written
        // to the report file.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance());
        //网关初始化
        GatewayManager.getInstance().init(this);

        appContext = getApplicationContext();
        // The raw offset in milliseconds divided by 3,600,000 gives whole hours, and 12 is added.
        // UTC+3 gives 15 and UTC-5 gives 7. Integer division cuts toward zero, so UTC+5:30 gives
        // 17.
        timeZoneOffset = 12 + TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
        Log.e(tag, "onCreate  timeZone: " + timeZoneOffset);
    }
}
