/*
 * Shows the call center layout and keeps the activity registered with StarApplication until
 * onDestroy; home-key handling comes from BaseActivity.
 */
package com.soldedex.startv.activity;

import android.os.Bundle;

import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;

public class CallCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_center);
		StarApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StarApplication.getInstance().removeActivity(this);
	}
}
