/*
 * Hosts settings as a single SettingsTitleFragment placed in activity_settings_container, which
 * other code can reach through getTitleFragment. onCreate inflates the layout, adds the fragment
 * and registers with StarApplication; onDestroy unregisters. Back invokes the fragment's onDestroy
 * directly and then finishes the activity.
 */
package com.soldedex.startv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.live.fragment.SettingsTitleFragment;

public class SettingsActivity extends BaseActivity {

    private SettingsTitleFragment titleFragment;

    private void initFragment(){
        // The null check creates and commits the fragment at most once per instance; replace
        // clears the container first, and the tag allows lookup by name.
        if (titleFragment == null){
            titleFragment = new SettingsTitleFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = fm.beginTransaction();
            mFragmentTransaction.replace(R.id.activity_settings_container,
                    titleFragment, SettingsTitleFragment.TAG);
            mFragmentTransaction.commit();
        }
    }

    public SettingsTitleFragment getTitleFragment() {
        return titleFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (titleFragment != null){
            titleFragment.onDestroy();
        }
        // Closes the activity whatever super.onBackPressed did.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initFragment();
        StarApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StarApplication.getInstance().removeActivity(this);
    }
}
