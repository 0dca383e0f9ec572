/*
 * Runs as an Android service that finds the HMC media server on the local network, keeps a gateway
 * connection to it and loads its channel categories. UPnP discovery, a connectivity receiver and a
 * delayed handler message all lead into the same sequence: pick a current device, save it, load
 * content on an RxJava I/O thread and connect the gateway on a worker. Start intents choose the
 * mode by their flags value: 1 starts discovery and schedules a fallback connect, 2 tears
 * everything down and stops the service, and 3 reloads content. Results go out as local broadcasts
 * for device online, offline and change events and for content updates.
 */
package com.soldedex.startv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.UserIdUtil;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.DecoderInfo;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.TimeInfo;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.router.RouterManager;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.DeviceUtil;
import com.soldedex.startv.util.ExecutorUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.upnp.Device;
import com.soldedex.upnp.ST;
import com.soldedex.upnp.UpnpService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ContentService extends Service {

    String tag = ContentService.class.getSimpleName();
    Handler handler;
    DeviceChangeListener deviceChangeListener;
    BroadcastReceiver networkReceiver;
    Context appContext;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    UpnpService upnpService;
    GatewayManager gatewayManager;
    LocalBroadcastManager localBroadcastManager;
    /**
     * The device that content is loaded from and that the gateway connects to. It is set to null
     * on network loss, on a Wi-Fi SSID change and on a stop intent, so the next HMC device that
     * discovery finds takes over in OnDeviceAdded.
     */
    Device currentDevice;
    /**
     * The last SSID seen. The network receiver uses it to ignore connectivity broadcasts that keep
     * the same Wi-Fi network. It is null while no network is active.
     */
    String wifiSsid;
    /**
     * Holds the HMC devices currently discovered, keyed by UUID. It is cleared on every handled
     * network change.
     */
    HashMap<String, Device> devices = new HashMap<>();
    // The gateway tried when discovery finds nothing and no device is saved; a device setting.
    private String defaultRouterIp = SystemProperties.get("persist.hmc.gateway_ip", "192.168.88.55");
    String prefsName = "device";
    /**
     * The uid, name and ip keys serve two purposes: they are the extra names in the online and
     * offline broadcasts, and they are the keys read from the "device" preferences file.
     */
    String uidKey = "uid";
    String nameKey = "name";
    String ipKey = "ip";

    /**
     * Records the kind of the last channel change. It is sent as the "data" extra of the
     * content-update broadcast and reset to -1 after each send. A value of 1 marks a service
     * change. A 0 from a list-change event makes the next flag-3 start clear the channels instead
     * of reloading them.
     */
    int contentChangeType = -1;

    /**
     * try to reconnect gateway ip
     */
    int retryCount = 0;
    /**
     * Caps reconnects after gateway disconnects. retryCount goes back to zero only when an
     * onPlayService action reply arrives.
     */
    int maxRetryCount = 3;

    /**
     * Returned from onBind. LocalBinder declares no members, so binding gives a client no handle
     * on this service.
     */
    private final IBinder binder = new LocalBinder();

    UpnpService.DeviceChangeListener upnpDeviceListener = new UpnpService.DeviceChangeListener() {
        @Override
        public void OnDeviceAdded(Device device) {
            if (!isHmcDevice(device)) {
                return;
            }
            // With a live connection, the found device is only checked against the saved record. A
            // known UUID at a new URL base is re-saved and announced as a device change, and an
            // unknown UUID is re-saved without a broadcast. Otherwise the found device becomes
            // current and the full load-and-connect sequence starts.
            if (currentDevice != null && gatewayManager.isConnected()) {
                if (isIpChanged(device)) {
                    DeviceUtil.saveDevice(ContentService.this, device);
                    sendDeviceChange();
                    Log.e(tag, "Device IP Change");
                } else if (isDifferentUid(device)) {
                    DeviceUtil.saveDevice(ContentService.this, device);
                }
            } else {
                setCurrentDevice(device);
                prepareDevice(device);
                loadContent(device);
                connectServer(device);
            }
            // Runs in both branches, so every HMC device seen is tracked, reported to the listener
            // and broadcast as online.
            devices.put(device.getUUID(), device);
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceAdded(device);
            }
            sendDeviceOnline(device);
        }

        @Override
        public void OnDeviceRemoved(Device device) {
            if (!isHmcDevice(device)) {
                return;
            }
            // Removal only updates the map, notifies the listener and broadcasts offline.
            // currentDevice and the gateway connection are left as they are.
            devices.remove(device.getUUID());
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceRemoved(device);
            }
            sendDeviceOffline(device);
        }
    };

    GatewayService.EventNotify gatewayEventListener = new GatewayService.EventNotify() {
        @Override
        public void onEvent(int type, int message, int netId, int tsId, int serviceId) {
            Log.e(tag, " type = " + type + " message = " + message);
            switch (Cmd.fromCode(type)) {
                case EVENT_CHANNEL_SERVICE_CHANGE:
                    // A single service changed, so content is reloaded at once and the later
                    // broadcast carries type 1.
                    contentChangeType = 1;
                    loadContent(currentDevice);
                    Log.e(tag, "EVENT_CHANNEL_SERVICE_CHANGE netID = " + netId + " tsID = " + tsId + " serviceId = " + serviceId);
                    break;
                case EVENT_CHANNEL_LIST_CHANGE:
                    contentChangeType = message;
                    // A nonzero list change is debounced. Each event cancels the pending what=0
                    // message and schedules a new one 1200 ms out. For example, three events 500
                    // ms apart give one reload, 1200 ms after the last event. A zero message only
                    // records the type.
                    if (contentChangeType != 0) {
                        if (handler.hasMessages(0)) {
                            handler.removeMessages(0);
                        }
                        handler.sendEmptyMessageDelayed(0, 1200);
                    }
                    Log.e(tag, "EVENT_CHANNEL_LIST_CHANGE message = " + message);
                    break;
                default:

                    break;
            }
        }

        @Override
        public void onPlayService(EventPlayService eventPlayService) {

        }

        @Override
        public void onPlayRecord(EventPlayRecord eventPlayRecord) {

        }
    };

    GatewayService.ConnectListener gatewayConnectListener = new GatewayService.ConnectListener() {
        @Override
        public void onDisconnected() {
            Log.e(tag, "onDisConnect");
            // Each disconnect uses up one of the limited retries.
            retryConnect();
        }

        @Override
        public void onConnectStateChanged(boolean connected) {
            Log.e(tag, "onConnected " + connected);
            if (connected) {
                // After a connect, the router IP and decoder info are requested off the callback
                // thread. Their replies arrive in onRouterInfo and onDecoderInfo below.
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        gatewayManager.requestRouterIp();
                        gatewayManager.requestDecoderInfo();
                    }
                });
            }
        }
    };


    GatewayService.ActionListener gatewayActionListener = new GatewayService.ActionListener() {
        /**
         * 退出放像
         */
        @Override
        public void onExitPlay(int result) {

        }

        /**
         * 获取卡费
         */
        @Override
        public void onCardRate(int result, CardRate cardRate) {
            Log.e(tag, "onGetCardRate");
        }

        /**
         * 获取解码器信息
         */
        @Override
        public void onDecoderInfo(int result, DecoderInfo decoderInfo) {
            if (result == 0) {
                // The formatted decoder ID is logged as an analytics start event once per distinct
                // ID. FAHelp.analyticsVersion holds the last ID that was logged.
                String deviceId = UserIdUtil.formatDecoderId(decoderInfo);
                if (!deviceId.equals(FAHelp.analyticsVersion)) {
                    FAHelp.analyticsVersion = deviceId;
                    FAHelp.getInstance().logEventWithParam("System_App", "Content", deviceId + "_" + DateUtil.getCurrentDateTime() + "_App启动");
                }
            }
        }

        /**
         * 播放节目
         */
        @Override
        public void onPlayService(int result, PlayInfo playInfo) {
            retryCount = 0;
        }

        /**
         * 播放录像
         */
        @Override
        public void onPlayRecord(int result, RecordInfo recordInfo) {

        }

        /**
         * 远程播放录像
         */
        @Override
        public void onRemotePlayRecord(int result, RemotePlayRecord remotePlayRecord) {

        }

        /**
         * 远程播放节目
         */
        @Override
        public void onRemotePlayService(int result, RemotePlayService remotePlayService) {

        }

        /**
         * 获取资源信息
         */
        @Override
        public void onResourceInfo(int result, ResourceInfo resourceInfo) {

        }

        /**
         * 获取路由信息
         */
        @Override
        public void onRouterInfo(int result, RouterInfo routerInfo) {
            if (result == 0 && routerInfo.getRouterIp() != null) {
                Log.e(tag, "host = " + RouterManager.getBaseUrl());
                // Points the shared RouterManager base URL at the router IP that the gateway
                // reported, so later router requests use it instead of the default.
                RouterManager.setBaseUrl("http://" + routerInfo.getRouterIp());
                Log.e(tag, "host = " + RouterManager.getBaseUrl());

            }
        }

        /**
         * 获取HMC时间
         */
        @Override
        public void onTimeInfo(int result, TimeInfo timeInfo) {
            Log.e(tag, "onGetHmcTime");
        }

        /**
         * 获取远程客户端列表
         */
        @Override
        public void onDeviceList(int result, List<com.soldedex.gateway.protocol.Device> list) {
            Log.e(tag, "onGetRemoteDeviceList");
        }

        /**
         * 校验密码
         */
        @Override
        public void onVerifyPassword(int result) {

        }

        /**
         * 切换声轨
         */
        @Override
        public void onChangeAudio(int result, PlayInfo playInfo) {

        }

        /**
         * 切换字幕
         */
        @Override
        public void onChangeSubtitle(int result, PlayInfo playInfo) {

        }
    };

    /**
     * Builds an intent that carries the device's UUID, friendly name and URL base under the uid,
     * name and ip keys, for the online and offline broadcasts.
     */
    private Intent createDeviceIntent(String broadcast, Device device) {
        Intent intent = new Intent(broadcast);
        intent.putExtra(uidKey, device.getUUID());
        intent.putExtra(nameKey, device.getFriendlyName());
        intent.putExtra(ipKey, device.getUrlBase());
        return intent;
    }

    private void initHandler() {
        // The handler is created in onCreate, so it binds to the main thread's looper and its
        // messages run there. Message what=0 reloads content for the current device and is used by
        // the list-change debounce. Message what=1 is the fallback connect and does nothing if the
        // gateway is already connected.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        loadContent(currentDevice);
                        break;
                    case 1:
                        if (!gatewayManager.isConnected()) {
                            tryConnectDevice();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Besides setting the field, this saves the device through DeviceUtil, so a later start can
     * load it or probe its saved IP.
     */
    private void setCurrentDevice(Device device) {
        this.currentDevice = device;
        DeviceUtil.saveDevice(ContentService.this, device);
    }

    private void registerGatewayListeners() {
        gatewayManager.addEventListener(gatewayEventListener);
        gatewayManager.addActionListener(gatewayActionListener);
        gatewayManager.addConnectListener(gatewayConnectListener);
    }

    private boolean isIpChanged(Device device) {
        // Returns true only when the saved uid equals this device's UUID but the saved URL base
        // differs, which means the same server was found at a new address.
        return prefs.getString(uidKey, "").equals(device.getUUID()) && !prefs.getString(ipKey, "").equals(device.getUrlBase());
    }

    private void unregisterGatewayListeners() {
        if (gatewayManager != null) {
            gatewayManager.removeConnectListener(gatewayConnectListener);
            gatewayManager.removeActionListener(gatewayActionListener);
            gatewayManager.removeEventListener(gatewayEventListener);
        }
    }

    private boolean isDifferentUid(Device device) {
        return !prefs.getString(uidKey, "").equals(device.getUUID());
    }

    private void registerNetworkReceiver() {
        // Only Wi-Fi with a new SSID, or any Ethernet change, resets device state. Discovery is
        // restarted only while the gateway is not connected.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null) { // connected to a network
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo wifiInfo = getWifiInfo();
                        boolean hmcConnected = GatewayManager.getInstance().isConnected();

                        Log.d(tag, "TYPE_WIFI  *WiFi: " + wifiSsid + "  WiFi-info: " + wifiInfo.getSSID() + "  HMC: " + hmcConnected );
                        // same SSID as before: nothing changed
                        if (wifiSsid != null && wifiInfo.getSSID().equals(wifiSsid)) {
                            return;
                        }

                        // A new SSID is recorded, and both the known devices and the current
                        // device are dropped.
                        wifiSsid = wifiInfo.getSSID();
                        devices.clear();
                        if (deviceChangeListener != null) {
                            deviceChangeListener.onNetworkChanged();
                        }
                        currentDevice = null;
                        if (hmcConnected) {
                            return;
                        }
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        // Ethernet changes always clear the device map and notify the listener,
                        // but they keep currentDevice.
                        NetworkInfo ethernetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        boolean ethernetActivityConnected = false;
                        if (ethernetInfo != null) {
                            ethernetActivityConnected = ethernetInfo.isConnected();
                        }
                        boolean hmcConnected = GatewayManager.getInstance().isConnected();

                        Log.d(tag, "TYPE_ETHERNET  ***WiFi: " + wifiSsid  + "  Ethernet: " + ethernetActivityConnected );
                        devices.clear();
                        if (deviceChangeListener != null) {
                            deviceChangeListener.onNetworkChanged();
                        }

                        if (hmcConnected) {
                            return;
                        }
                    } else {
                        // Network types other than Wi-Fi and Ethernet leave all state untouched.
                        return;
                    }
                    // Reached only for Wi-Fi with a new SSID or for Ethernet, in each case with
                    // the gateway disconnected.
                    restartUpnp();
                } else { // no active network
                    Log.d(tag, "activeNetwork == null  SSID: " + wifiSsid );
                    // Losing the network resets the SSID so the next Wi-Fi connect counts as a
                    // change. Discovery is not restarted here.
                    wifiSsid = null;
                    devices.clear();
                    currentDevice = null;
                    Log.e(tag, "WIFI CONNECT STATE FALSE");
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void prepareDevice(Device currentDevice) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.e(tag, "wifi = " + wifiInfo.getSSID());
        return wifiInfo;
    }

    /**
     * Connects on an ExecutorUtil worker, passing the bare host from getDeviceHost. Looper.prepare
     * throws if a thread already has a Looper, so the check stops a reused worker from calling it
     * a second time.
     */
    private void connectServer(final Device currentDevice) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                gatewayManager.connect(getDeviceHost(currentDevice));
            }
        });
        Log.e(tag, "connectServer");
    }

    /**
     * Stop and start run on a new thread. Whether or not upnpService exists, the what=1 fallback
     * is rescheduled 3500 ms out. If the gateway is still not connected by then, tryConnectDevice
     * uses the saved or default address.
     */
    private void restartUpnp() {
        Log.e(tag, "restartUpnp");
        if (upnpService != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (upnpService.isStart()) {
                        upnpService.stop();
                    }
                    upnpService.start();
                }
            }).start();

        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3500);
    }

    /**
     * Does nothing for a null device. Categories load on an RxJava I/O thread and are stored only
     * when non-empty. The update broadcast is sent on the main thread after each successful load,
     * including an empty one, and errors are only logged.
     */
    private void loadContent(Device currentDevice) {
        Log.e(tag, "getContent  " + getDeviceHost(currentDevice));

        if (currentDevice != null) {
            final String host = getDeviceHost(currentDevice);

            Observable.create(new ObservableOnSubscribe<List<Category>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Category>> e) throws Exception {
                    List<Category> categories = TVContentManager.loadCategories(host, ContentService.this);
                    if (categories != null && !categories.isEmpty()) {
                        ChannelManager.saveCategories(categories);
                    }
                    e.onNext(categories);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Category>>() {
                        @Override
                        public void accept(@NonNull List<Category> categories) throws Exception {
                            notifyContentChange();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            Log.e(tag, throwable.toString());
                        }
                    });
        }
    }

    private String getDeviceHost(Device currentDevice) {
        if (currentDevice != null) {
            String urlBase = currentDevice.getUrlBase().replace("/", "");
            String[] array = urlBase.split(":");
            if (array.length > 1) {
                return array[1];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Extracts the host from the saved URL base the same way getDeviceHost does, then probes it
     * over HTTP. With no saved ip it does nothing.
     */
    private void connectSavedIp() {
        if (!prefs.getString(ipKey, "").isEmpty()) {
            String urlBase = prefs.getString(ipKey, "").replace("/", "");
            String[] array = urlBase.split(":");
            String deviceIp = array[1];
            probeHttpHost(deviceIp);
        }
    }

    /**
     * Fallback connect. With no saved ip, it builds a device at the default router IP on port
     * 49152; otherwise it loads the saved device. Either way that device becomes current and goes
     * through the same load-and-connect steps as a discovered one.
     */
    private void tryConnectDevice() {
        Log.d(tag, "tryConnDevice: ");
        Device tryDevice = null;
        if (prefs.getString(ipKey, "").isEmpty()) {
            tryDevice = new Device();
            tryDevice.setUrlBase("http://" + defaultRouterIp + ":49152/");
        } else {
            tryDevice = DeviceUtil.loadDevice(ContentService.this);
        }
        setCurrentDevice(tryDevice);
        prepareDevice(currentDevice);
        loadContent(currentDevice);
        connectServer(currentDevice);
    }

    /**
     * Accepts only media-server device types whose friendly name begins with "HMC", and logs the
     * details of each accepted device.
     */
    private boolean isHmcDevice(Device device) {
        if (ST.isMediaServerDevice(device.getDeviceType()) && device.getFriendlyName().startsWith("HMC")) {
            Log.e(tag, " device = " + device.getFriendlyName() + " url = " + device.getUrlBase() + " uid = " + device.getUUID() + " leasetime = " + device.getLeaseTime() + " systime = " + System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exits playback and waits 300 ms before disconnecting. The pending what=0 reload is dropped
     * even when there was no connection.
     */
    private void disconnectGateway() {
        if (gatewayManager.isConnected()) {
            gatewayManager.exitPlay();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Log.e(tag, e.toString());
            }
            gatewayManager.disconnect();
        }
        this.handler.removeMessages(0);
    }

    private void sendDeviceOnline(Device device) {
        Intent intent = createDeviceIntent("com.soldedex.upnp.device.online", device);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Clears the stored channels on a worker thread, then broadcasts an update carrying the
     * current change type.
     */
    private void refreshChannels() {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                ChannelManager.clearAll();
                notifyContentChange();
            }
        });
    }

    private void sendDeviceOffline(Device device) {
        Intent intent = createDeviceIntent("com.soldedex.upnp.device.offline", device);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendDeviceChange() {
        Intent intent = new Intent("com.soldedex.upnp.device.change");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends the pending change type and resets it to -1, so each type is delivered once. A load
     * that no event triggered carries -1.
     */
    private void notifyContentChange() {
        Intent intent = new Intent("com.soldedex.content.update");
        intent.putExtra("data", contentChangeType);
        localBroadcastManager.sendBroadcast(intent);
        contentChangeType = -1;
        Log.e(tag, "notifyContentChange");
    }

    /**
     * Allows up to maxRetryCount reconnects. With 3, a fourth disconnect in a row, with no
     * onPlayService reply in between, is ignored. Each attempt reuses currentDevice and is skipped
     * if that has been cleared.
     */
    private void retryConnect() {
        Log.e(tag, "tryConnnect");
        if (retryCount < maxRetryCount) {
            retryCount++;
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice != null) {
                        connectServer(currentDevice);
                    }
                }
            });
        }
    }

    /**
     * Sends a plain HTTP request to the host with a 5 s connect timeout, and runs the fallback
     * connect only on a 403 response. Other response codes lead to nothing beyond a log line, and
     * exceptions only to a stack trace.
     */
    public void probeHttpHost(String deviceIp) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://" + deviceIp);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    

                    Log.d(tag, "isConnByHttp: " + conn.getResponseMessage() + "," + conn.getResponseCode());
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                        tryConnectDevice();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sets up discovery, the gateway singleton, preferences and the network receiver. It records
     * the current SSID so that a connectivity broadcast on the same Wi-Fi is ignored. The handler
     * is created last, and the flag-1 and flag-2 start paths both use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        upnpService = new UpnpService();
        upnpService.setDeviceChangeListener(upnpDeviceListener);

        gatewayManager = GatewayManager.getInstance();

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        registerNetworkReceiver();

        wifiSsid = getWifiInfo().getSSID();
        initHandler();
        Log.e(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        // upnpService is set to null only when it was running.
        if (upnpService != null && upnpService.isStart()) {
            upnpService.stop();
            upnpService = null;
        }
        unregisterGatewayListeners();
        unregisterReceiver(networkReceiver);
        handler.removeCallbacksAndMessages(null); // a pending fallback connect must not run after the stop
        handler = null;
        super.onDestroy();
        Log.e(tag, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int flag = intent.getFlags();
            Log.e(tag, "onStartCommand flag = " + flag + "  flags " + flags);
            // Flag 1 starts discovery, listens to the gateway and probes the saved IP. After 7 s
            // it falls back to tryConnectDevice if the gateway is still not connected.
            if (flag == 1) {
                if (!upnpService.isStart()) {
                    upnpService.start();
                }
                registerGatewayListeners();
                connectSavedIp();
                handler.sendEmptyMessageDelayed(1, 7000);
                return START_NOT_STICKY;
            } else if (flag == 2) {
                if (upnpService.isStart()) {
                    upnpService.stop();
                }
                unregisterGatewayListeners();
                disconnectGateway();
                currentDevice = null;
                stopSelf();
                return START_NOT_STICKY;
            } else if (flag == 3) {
                if (contentChangeType == 0) {
                    refreshChannels();
                } else {
                    loadContent(currentDevice);
                }
                return START_NOT_STICKY;
            }
        }
        // Every path, including unknown flags and a null intent, returns START_NOT_STICKY, so the
        // system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public class LocalBinder extends Binder {

    }

    /**
     * Receives calls from the device listener and the network receiver through the
     * deviceChangeListener field. onNetworkChanged fires on a new Wi-Fi SSID or on any Ethernet
     * change.
     */
    public interface DeviceChangeListener {

        void onDeviceAdded(Device device);

        void onDeviceRemoved(Device device);

        void onNetworkChanged();
    }

}
