/*
 * Wraps a single GatewayService in an eagerly created singleton and turns app-level Channel and
 * VideoFile items into gateway calls. init must run before any other method, because it creates
 * the service that every other method dereferences; until then they throw NullPointerException.
 * For live channels, each playback or track change copies the transport stream, network and
 * service ids and the source type into a fresh gateway Service, and passes the channel's current
 * audio and subtitle ids; recordings are addressed by file name only. connect and reconnect share
 * the remembered serverHost, so reconnect repeats the last connect.
 */
package com.soldedex.startv.gateway;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.model.Service;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;

import java.util.List;

public class GatewayManager {
    static final String TAG = GatewayManager.class.getName();
    /**
     * Created at class load, so getInstance never returns null, but the instance is unusable until
     * init has run.
     */
    static final GatewayManager INSTANCE = new GatewayManager();
    Context context;

    /**
     * Null until init; every forwarding method assumes it exists.
     */
    GatewayService service;
    /**
     * Last host passed to connect; it starts empty, so a reconnect before any connect starts
     * nothing.
     */
    String serverHost;

    private GatewayManager() {
        this.serverHost = "";
    }

    public static GatewayManager getInstance() {
        return INSTANCE;
    }

    public void verifyPassword(int mode, String password) {
        this.service.verifyPassword(mode, password);
    }

    /**
     * Builds a new service without stopping the previous one, and listeners added to an earlier
     * service are not carried over, so listeners must be registered after init.
     */
    public void init(Context context) {
        this.context = context;
        this.service = new GatewayService(context);
    }

    public void addActionListener(GatewayService.ActionListener actionListener) {
        this.service.addActionListener(actionListener);
    }

    public void addConnectListener(GatewayService.ConnectListener connectListener) {
        this.service.addConnectListener(connectListener);
    }

    public void addEventListener(GatewayService.EventNotify eventNotify) {
        this.service.addEventNotify(eventNotify);
    }

    /**
     * Passes the channel's current audio id together with its current subtitle id; both must be
     * non-null, because intValue unboxes them.
     */
    public void changeAudio(Channel channel) {
        Service service = new Service();
        service.setTsId(channel.getTsId());
        service.setNetworkId(channel.getNetworkId());
        service.setServiceId(channel.getServiceId());
        service.setTunerType(channel.getSourceType());
        this.service.changeAudio(service, channel.getCurAudioId().intValue(), channel.getCurSubtitleId().intValue());
    }

    /**
     * Dispatches on getVideoType. A TYPE_LIVE item must be a Channel and a TYPE_RECORD item a
     * VideoFile, or the cast throws ClassCastException; any other type does nothing.
     */
    public void play(VideoItem videoItem) {
        switch (videoItem.getVideoType()) {
            case VideoItem.TYPE_LIVE:
                Channel channel = (Channel) videoItem;
                Service service = new Service();
                service.setTsId(channel.getTsId());
                service.setNetworkId(channel.getNetworkId());
                service.setServiceId(channel.getServiceId());
                service.setTunerType(channel.getSourceType());
                this.service.playService(service, channel.getCurAudioId().intValue(), channel.getCurSubtitleId().intValue());
                return;
            case VideoItem.TYPE_RECORD:
                this.service.playRecord(((VideoFile) videoItem).getName());
                return;
            default:
                return;
        }
    }


    ///用户选择设备进行播放
    public void playOnDevices(VideoItem videoItem, List<RemoteDevice> list) {
        // Collects one integer IP per target device, in list order; an empty list still yields a
        // zero-length array that is sent.
        int[] ips = new int[list.size()];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = list.get(i).getIp();
        }
        // Same live/record split as play, but the remote variants also receive the device IPs.
        switch (videoItem.getVideoType()) {
            case VideoItem.TYPE_LIVE:
                Channel channel = (Channel) videoItem;
                Service service = new Service();
                service.setTsId(channel.getTsId());
                service.setNetworkId(channel.getNetworkId());
                service.setServiceId(channel.getServiceId());
                service.setTunerType(channel.getSourceType());
                this.service.playRemoteService(service, channel.getCurAudioId().intValue(), channel.getCurSubtitleId().intValue(), ips);
                return;
            case VideoItem.TYPE_RECORD:
                this.service.playRemoteRecord(((VideoFile) videoItem).getName(), ips);
                return;
            default:
                return;
        }
    }


    ///尝试连接到局域网服务器
    public void connect(String host) {
        // Stored before anything else, so getServerHost and reconnect see the new value even when
        // it is empty and no connection starts.
        this.serverHost = host;
        // Drops any current session before the host changes.
        disconnect();
        if (!TextUtils.isEmpty(host)) {
            this.service.setServerHost(host);
            // The port is fixed at 3000; only the host varies between connects.
            this.service.setServerPort(3000);
            this.service.start();
        }
    }

    /**
     * Calls stop only while connected, so calling it again when already disconnected does nothing.
     */
    public void disconnect() {
        if (this.service.isConnected()) {
            this.service.stop();
        }
    }

    public void removeActionListener(GatewayService.ActionListener actionListener) {
        this.service.removeActionListener(actionListener);
    }

    public void removeConnectListener(GatewayService.ConnectListener connectListener) {
        this.service.removeConnectListener(connectListener);
    }

    public void removeEventListener(GatewayService.EventNotify eventNotify) {
        this.service.removeEventNotify(eventNotify);
    }

    /**
     * Like changeAudio, sends both current track ids, not only the subtitle one.
     */
    public void changeSubtitle(Channel channel) {
        Service service = new Service();
        service.setTsId(channel.getTsId());
        service.setNetworkId(channel.getNetworkId());
        service.setServiceId(channel.getServiceId());
        service.setTunerType(channel.getSourceType());
        this.service.changeSubtitle(service, channel.getCurAudioId().intValue(), channel.getCurSubtitleId().intValue());
    }

    /**
     * Live channels go through replayService, while recordings use the same playRecord call that
     * play makes.
     */
    public void replay(VideoItem videoItem) {
        switch (videoItem.getVideoType()) {
            case VideoItem.TYPE_LIVE:
                Channel channel = (Channel) videoItem;
                Service service = new Service();
                service.setTsId(channel.getTsId());
                service.setNetworkId(channel.getNetworkId());
                service.setServiceId(channel.getServiceId());
                service.setTunerType(channel.getSourceType());
                this.service.replayService(service, channel.getCurAudioId().intValue(), channel.getCurSubtitleId().intValue());
                Log.e(TAG, "replay: " + channel.getName() + "," + channel.getNumber());
                return;
            case VideoItem.TYPE_RECORD:
                this.service.playRecord(((VideoFile) videoItem).getName());
                return;
            default:
                return;
        }
    }


    public boolean isConnected() {
        return this.service.isConnected();
    }

    /**
     * An empty remembered host still disconnects but starts nothing.
     */
    public void reconnect() {
        connect(this.serverHost);
    }

    public String getServerHost() {

        return this.serverHost;
    }

    public void requestRemoteDeviceList() {
        this.service.requestRemoteDeviceList();
    }

    public void exitPlay() {
        this.service.exitPlay();
    }

    public void requestResourceInfo() {
        this.service.requestResourceInfo();
    }

    public void requestRouterIp() {
        this.service.requestRouterIp();
    }

    public void requestDecoderInfo() {
        this.service.requestDecoderInfo();
    }

    public void requestCardRate() {
        this.service.requestCardRate();
    }

    public void requestTimeAndZone() {
        this.service.requestTimeAndZone();
    }
}
