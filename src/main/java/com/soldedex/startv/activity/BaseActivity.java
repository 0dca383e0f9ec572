/*
 * Base for the app's screens. It registers a home-key receiver for its lifetime. On home it saves
 * the playing channel and shuts the app down. It also applies the same transition animations to
 * every activity launch.
 */
package com.soldedex.startv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.receiver.HomeKeyEventBroadCastReceiver;
import com.soldedex.startv.util.PreferenceHelper;

public class BaseActivity extends AppCompatActivity implements HomeKeyEventBroadCastReceiver.HomeKeyCallBack {

    private HomeKeyEventBroadCastReceiver keyReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on create and unregistered on destroy, so each screen gets home-key callbacks
        // only while it exists.
        keyReceiver = new HomeKeyEventBroadCastReceiver();
        keyReceiver.setHomeKeyCallBack(this);
        keyReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyReceiver != null) {
            keyReceiver.unregister(this);
        }
    }

    /**
     * home键退出
     */
    @Override
    public void onHomeKeyPressed() {
        // Saves the channel first, then finishes this screen and sets appExited before asking
        // StarApplication to exit.
        if (HomeVariable.currentChannel != null) {
            savePlayChannel(HomeVariable.currentChannel);
        }
        finish();
        HomeVariable.appExited = true;
        StarApplication.getInstance().exit();
    }

    protected void savePlayChannel(Channel currentChannel) {
        // Null is a no-op; the three ids are stored as separate ints in the last_play_channel
        // preference file.
        if (currentChannel == null) return;
        int networkId = currentChannel.getNetworkId();
        int tsId = currentChannel.getTsId();
        int serviceId = currentChannel.getServiceId();
        // These keys and the preference file must match whatever reads last_play_channel.
        PreferenceHelper.putInt(this, "last_play_channel", "netId", networkId);
        PreferenceHelper.putInt(this, "last_play_channel", "tsId", tsId);
        PreferenceHelper.putInt(this, "last_play_channel", "serviceId", serviceId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Both launch overrides apply the same animation pair right after starting the target.
        overridePendingTransition(R.anim.orator_exit_out,
                R.anim.orator_exit_in);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.orator_exit_out,
                R.anim.orator_exit_in);
    }
}
