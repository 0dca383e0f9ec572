/*
 * Shows a splash for WAIT_TIME_FOR_UPDATE ms, then picks the next screen. onCreate resets the
 * HomeVariable flags, creates the database instance, starts ContentService and posts delayed
 * message 1. When that message arrives on API 23+ without write-storage permission, the activity
 * requests it and waits for onRequestPermissionsResult. Otherwise, or once the result arrives,
 * goToNextScreen checks for an update and opens HomeActivity or NetworkActivity. Back does
 * nothing, and Home cancels the pending message.
 */
package com.soldedex.startv.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.update.AppUpdateUtil;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

public class SplashActivity extends BaseActivity {

	Handler handler;
	String tag = SplashActivity.class.getSimpleName();
	/**
	 * Delay in milliseconds passed to sendEmptyMessageDelayed.
	 */
	private final static int WAIT_TIME_FOR_UPDATE = 3000;
	private Context context;

	private void startContentService() {
		Intent serviceIntent = new Intent(this, ContentService.class);
		serviceIntent.setFlags(Service.START_STICKY);
		startService(serviceIntent);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initHandler() {
		// With no Looper argument the Handler uses the current thread's looper, here the main
		// thread, because it is built in onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:

					// Drops any other pending message 1, so this path opens the next screen only
					// once.
					if (null != handler) {
						if(handler.hasMessages(1)) {
							handler.removeMessages(1);
						}
					}
					// 申请存储权限
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
							checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
						String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
						// onRequestPermissionsResult ignores the request code and the grant
						// results, so navigation continues whether the permission is granted or
						// denied.
						requestPermissions(permissions,2);
						return;
					}
					goToNextScreen();
					break;
				default:
					break;
				}
			}
		};

	}
	private void goToNextScreen(){
		AppUpdateUtil.checkUpdate(getApplicationContext(),true);
	    Intent intent = null;
		// Home opens only when the gateway is connected and the stored settings/version_success
		// value equals AppUtil.getVersionName(this, true); any mismatch leads to NetworkActivity.
		if(GatewayManager.getInstance().isConnected()&&PreferenceHelper.getString(this,
				"settings", "version_success", "").equals(AppUtil.getVersionName(this, true))){
			 intent = new Intent(this, HomeActivity.class);
		}else{
			 intent = new Intent(this, NetworkActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}
	@Override
	public void onHomeKeyPressed() {
		// Cancelling the delayed message stops a pending navigation after the user leaves with
		// Home.
		if (null != handler) {
			if(handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
		}
		super.onHomeKeyPressed();
	}

	/**
	 * The empty body swallows Back while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		HomeVariable.homeLoaded = false;
		HomeVariable.homeShown = false;

		 DbManager.createNewInstance(this);
		initHandler();
		handler.sendEmptyMessageDelayed(1, WAIT_TIME_FOR_UPDATE);

		startContentService();
		StarApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the handler makes the null checks in handleMessage and onHomeKeyPressed skip
		// their cleanup.
		handler = null;
		StarApplication.getInstance().removeActivity(this);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		goToNextScreen();
	}

}
