/*
 * Turns the system broadcast for closing system dialogs into a Home-key callback. A caller sets
 * the callback, registers the receiver with a context, and unregisters it with the same context
 * when done. onReceive checks both the action and the reason extra before calling out.
 */
package com.soldedex.startv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registered at run time by each activity. The system sends ACTION_CLOSE_SYSTEM_DIALOGS with
 * reason "homekey" when Home is pressed; that is passed on to the callback.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Until setHomeKeyCallBack is called this is null, and onReceive ignores every broadcast.
     */
    private HomeKeyCallBack callBack;

    public interface HomeKeyCallBack {
        void onHomeKeyPressed();
    }

    public void setHomeKeyCallBack(HomeKeyCallBack callBack) {
        this.callBack = callBack;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // calls must pair with register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other reason value, or a missing reason extra, leaves the callback uncalled.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                && callBack != null) {
            callBack.onHomeKeyPressed();
        }
    }
}
