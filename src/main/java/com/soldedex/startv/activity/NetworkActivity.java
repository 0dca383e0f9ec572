/*
 * Decides whether the app may move on to HomeActivity, based on the network link, the gateway
 * connection and whether the running version has been confirmed. Connectivity broadcasts and
 * onResume call refreshNetworkState. It combines the link type with GatewayManager's connection
 * into networkState and redraws the screen through updateNetworkUi. A gateway connect callback
 * reaches the same redraw through the handler. A delayed handler message gives the gateway four
 * seconds to connect before the screen falls back to the disconnected view. Once connected, the
 * screen goes home, or it shows an update button if the stored confirmed version differs from the
 * running one; clicking that button records the version.
 */
package com.soldedex.startv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.gateway.GatewayService;
import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.util.IsTopActivity;
import com.soldedex.startv.util.PreferenceHelper;
import com.soldedex.startv.widget.DiffuseView;
import com.soldedex.startv.widget.StarToast;

import java.lang.reflect.Method;

public class NetworkActivity extends BaseActivity implements View.OnClickListener, GatewayService.ConnectListener {

    private static final String TAG = NetworkActivity.class.getSimpleName();
    private ImageView statusImage;
    private DiffuseView diffuseView;
    private TextView statusText;
    private Button actionButton;
    /**
     * Read by updateNetworkUi and onClick. The coding differs from getNetworkType's return value,
     * where 0 means a wired link.
     */
    private int networkState = 2; // 0：网络断开，1：网络已连接，2：状态未知
    private GatewayManager gatewayManager;
    private Context context;
    /**
     * Starting at -1 makes the first Back press fall outside the exit window, because now minus -1
     * is far larger than the interval.
     */
    long lastBackPressTime = -1;
    final int toastDuration = 3000;
    /**
     * With a 3000 ms toast, the second Back press must come within 2600 ms, while the "press
     * again" toast is still visible.
     */
    final int exitIntervalMs = toastDuration - 400;
    /**
     * Set in onResume and cleared in onStop. updateNetworkUi jumps to HomeActivity only while it
     * is true, so a connect callback that arrives in the background does not open the home screen.
     */
    private boolean isResumed = false;
    /**
     * What 0 carries a state in arg1 from the gateway callback, so the redraw runs on this
     * handler's thread and not on the listener's. What 1 is the timeout posted by
     * refreshNetworkState.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateNetworkUi(msg.arg1);
                    break;
                case 1:
                    // Only a gateway that is still unconnected downgrades the screen to the
                    // disconnected view. If it connected in the meantime, the state set by the
                    // callback stands.
                    if (gatewayManager != null && !gatewayManager.isConnected()) {
                        networkState = 0;
                        updateNetworkUi(networkState);
                    }
                    break;
            }
        }
    };
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null)
                    return;
                Log.d(TAG,
                        "onReceive - state:" + networkInfo.getState()
                                + ", " + networkInfo.getTypeName());
                // Intermediate states such as CONNECTING are ignored. A settled transition
                // triggers a full re-evaluation, which reads the live state and not this intent's
                // NetworkInfo.
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)
                        || networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    refreshNetworkState();
                }
            }
        }
    };

    /**
     * Returns 0 for connected Ethernet, 1 for connected Wi-Fi and 2 otherwise. Ethernet wins when
     * both links are up.
     */
    private int getNetworkType(Context context) {
        int netType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernetNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ethernetNetInfo != null && ethernetNetInfo.isConnected()) {
            netType = 0;
            Log.d(TAG, "isNetworkAvailable: 有线");
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            netType = 1;
            Log.d(TAG, "isNetworkAvailable: WI-FI");
        } else {
            netType = 2;
            Log.d(TAG, "isNetworkAvailable: 无网络");
        }
        return netType;
    }

    /**
     * Renders one of the three networkState values; any other value leaves the screen unchanged.
     */
    private void updateNetworkUi(int state) {
        switch (state) {
            case 0:
                diffuseView.stop();
                diffuseView.setVisibility(View.GONE);
                statusImage.setImageDrawable(getResources().getDrawable(R.mipmap.network_not_connected));
                statusImage.setVisibility(View.VISIBLE);
                statusText.setText(getResources().getString(R.string.network_not_connected));
                // The button becomes a shortcut to network settings and takes focus, so the
                // remote's OK opens settings directly.
                actionButton.setText(getResources().getString(R.string.go_setting));
                actionButton.setVisibility(View.VISIBLE);
                actionButton.requestFocus();
                break;
            case 1:
                diffuseView.stop();
                // Connected but the version is unconfirmed: show the update prompt instead of
                // leaving. Pressing it runs the networkState == 1 branch of onClick.
                if (isVersionStale()) {
                    diffuseView.setVisibility(View.GONE);
                    statusImage.setImageDrawable(getResources().getDrawable(R.mipmap.network_connected));
                    statusImage.setVisibility(View.VISIBLE);
                    statusText.setText(getResources().getString(R.string.network_client_outDate));
                    actionButton.setText(getResources().getString(R.string.update));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.requestFocus();
                } else {
                    // Leaves only while this screen is in front and resumed, so a late callback
                    // does not pull the user out of another activity.
                    if (IsTopActivity.isTopActivity(this, NetworkActivity.class.getName())) {
                        if (isResumed) {
                            goToHome();
                        }
                    }
                }
                break;
            case 2:
                // The checking state shows the pulse animation and hides the button, since there
                // is nothing to act on yet.
                statusImage.setVisibility(View.GONE);
                diffuseView.setVisibility(View.VISIBLE);
                diffuseView.start();
                statusText.setText(getResources().getString(R.string.network_status_check));
                actionButton.setVisibility(View.GONE);
                break;
        }
    }

    private void initGateway() {
        gatewayManager = GatewayManager.getInstance();
        // The listener is on the shared singleton, so releaseGateway must remove it in onDestroy;
        // otherwise the singleton keeps calling a destroyed activity.
        gatewayManager.addConnectListener(this);
    }

    private void initViews() {
        statusImage = (ImageView) findViewById(R.id.image_state);
        diffuseView = (DiffuseView) findViewById(R.id.diffuseView);
        statusText = (TextView) findViewById(R.id.text_state);
        actionButton = (Button) findViewById(R.id.btn_updateVersion_setting);

        actionButton.setOnClickListener(this);
        diffuseView.start();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    private void releaseGateway() {
        if (gatewayManager != null)
            gatewayManager.removeConnectListener(this);
    }

    /**
     * Example: Ethernet up with the gateway not yet connected gives 2 (checking). Wi-Fi whose SSID
     * lacks "MG" gives 0 whatever the gateway's state.
     */
    private void refreshNetworkState() {
        switch (getNetworkType(this)) {
            case 0:
                if (gatewayManager.isConnected()) {
                    networkState = 1;
                } else {
                    networkState = 2;
                }
                break;
            case 1:
                if (getWifiInfo().getSSID().contains("MG")) {
                    if (gatewayManager.isConnected()) {
                        networkState = 1;
                    } else {
                        networkState = 2;
                    }
                } else {
                    networkState = 0;
                }
                break;
            case 2:
                networkState = 0;
                break;
            default:
                break;
        }
        updateNetworkUi(networkState);
        // Each refresh removes the pending timeout and posts a new one, so only the latest
        // refresh's 4000 ms deadline counts.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    private void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 判断当前版本是否与本地记录的已确认版本不一致
     *
     * @return true表示不一致，false表示一致
     */
    private boolean isVersionStale() {
        //获取本地存储的版本号
        String version = PreferenceHelper.getString(this, "settings", "version_success", "");
        //获取当前的版本号
        String currentVersion = AppUtil.getVersionName(this, true);
        // Any mismatch counts as stale. The stored value is written only by onClick's connected
        // branch, so a version stays stale until the user confirms it once.
        if (version.equals(currentVersion)) {
            return false;
        }
        return true;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Reads an Android system property by reflection on android.os.SystemProperties. If any
     * exception is thrown, the finally block returns defValue.
     */
    public String getSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, "unknown"));
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectStateChanged(boolean isConnected) {
        Log.d(TAG, "onConnected: " + isConnected);
        // A false value is ignored here; disconnected states come only from refreshNetworkState
        // and its timeout.
        if (isConnected) {
            networkState = 1;
            handler.sendMessage(Message.obtain(handler, 0, networkState, 0));
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A second press inside the window logs an analytics event, sets HomeVariable.appExited
        // and ends the process with System.exit.
        if (now - lastBackPressTime < exitIntervalMs) {
            FAHelp.getInstance().logEventWithParam("System_App", "Content", FAHelp.analyticsVersion + "_" + DateUtil.getCurrentDateTime() + "_App退出");
            finish();
            HomeVariable.appExited = true;
            System.exit(0);
        } else {
            lastBackPressTime = now;
            StarToast.makeStarText(this, getString(R.string.press_again_quit), toastDuration).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updateVersion_setting:
                // Disconnected: open network settings. The three listed CPU names use a custom
                // settings action; every other device uses the standard Wi-Fi settings screen.
                if (networkState == 0) {
                    String cpuName = getSystemProperty("ro.cpu.name", "unknown");
                    Intent goToSetting;
                    if (cpuName.equals("MS638") || cpuName.equals("MS648") || cpuName.equals("Hi551")) {
                        goToSetting = new Intent("com.soldedex.settings.NETWORK");
                    } else {
                        goToSetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    }
                    startActivity(goToSetting);
                } else if (networkState == 1) {
                    startActivity(new Intent(this, HomeActivity.class));
                    // Records the running version as confirmed, so isVersionStale returns false
                    // next time and onResume can go straight home.
                    PreferenceHelper.putString(this, "settings", "version_success", AppUtil.getVersionName(this, true));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        context = this;
        initViews();
        // initGateway must run before registerNetworkReceiver and onResume, because both lead to
        // refreshNetworkState, which calls gatewayManager.isConnected.
        initGateway();

        registerNetworkReceiver();
        StarApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
        releaseGateway();
        StarApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Skips the status screen entirely when the gateway is already connected and the version
        // is confirmed.
        if (gatewayManager.isConnected() && !isVersionStale()) {
            goToHome();
        } else {
            refreshNetworkState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }
}
