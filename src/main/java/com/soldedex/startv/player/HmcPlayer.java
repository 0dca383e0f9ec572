/*
 * Plays gateway-served live channels and recordings. play or replay hands the item to
 * GatewayManager, or reconnects first, and gateway callbacks whose ids match the current item
 * supply the stream URL. Each accepted URL goes into contentUri, and message 0 is posted to a
 * private HandlerThread. That thread releases any existing IPlayer, then builds, configures and
 * prepares a new one on the stored surfaces; message 1 only releases. Gateway failures,
 * disconnects and CA or service events reach the IPlayer.Listener as numeric codes through
 * notifyError.
 */
package com.soldedex.startv.player;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.DecoderInfo;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.TimeInfo;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.ExecutorUtil;
import com.soldedex.startv.util.PreferenceHelper;

import java.io.IOException;
import java.util.List;

/**
 * 数字魔盒 播放器
 */

public class HmcPlayer implements GatewayService.ActionListener, GatewayService.ConnectListener, GatewayService.EventNotify {
    String tag = this.getClass().getSimpleName();
    /**
     * Written by gateway callbacks and read by preparePlayer on the work thread; while it is null,
     * no player can be prepared.
     */
    private Uri contentUri; //播放uri
    HandlerThread workThread;
    Looper workLooper;

    private IPlayer player;
    private IPlayer.Listener listener;

    private GatewayManager gatewayManager = GatewayManager.getInstance();
    /**
     * Bound to workLooper, so prepare and release run one at a time on the work thread in posting
     * order; set to null by release().
     */
    private Handler handler;

    private SurfaceView videoSurface;
    private SurfaceView subtitleSurface;
    /**
     * The item the gateway was last asked to play; callbacks accept only URLs whose ids match it,
     * so clearing it makes late replies fall through.
     */
    private VideoItem videoItem;
    boolean subtitleEnabled;

    /**
     * The work thread starts here, so each instance owns a running HandlerThread until release()
     * quits its looper.
     */
    public HmcPlayer() {
        initWorkThread();
    }

    /**
     * The thread is started before getLooper, which waits until the thread has created its looper;
     * the handler cannot be built without it.
     */
    private synchronized void initWorkThread(){
        workThread = new HandlerThread("WorkThread");
        workThread.start();
        workLooper = workThread.getLooper();

        handler = new Handler(workLooper){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Message 0 restarts playback; the old player must be released first because
                    // preparePlayer returns early while player is non-null.
                    case 0:
                        releasePlayer();
                        preparePlayer(true);
                        break;
                    case 1:
                        releasePlayer();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * Stores the ids of the last channel that got a stream URL, under the last_play_channel
     * preferences, with the same keys as HomeActivity/BaseActivity.savePlayChannel.
     */
    private void savePlayInfo(PlayInfo playInfo){
        PreferenceHelper.putInt(AppUtil.getAppContext(), "last_play_channel", "netId", playInfo.getNetworkId());
        PreferenceHelper.putInt(AppUtil.getAppContext(), "last_play_channel", "tsId", playInfo.getTsId());
        PreferenceHelper.putInt(AppUtil.getAppContext(), "last_play_channel", "serviceId", playInfo.getServiceId());
    }
    /**
     * Only gateway results 3, 4 and 7 map to 802, 801 and 803; any other non-zero result is
     * reported as 0, e.g. result 5 calls notifyError(0).
     */
    private void reportResultError(int error){
        int errorCode = 0;
        switch (error){
            case 3:
                errorCode = 802;
                break;
            case 4:
                errorCode = 801;
                break;
            case 7:
                errorCode = 803;
                break;
            default:
                break;
        }
        notifyError(errorCode);
    }

    private void preparePlayer(boolean playWhenReady) {
        Log.e(tag, "preparePlayer playWhenReady = " + playWhenReady);
        // The lock is on HmcPlayer.class and shared by every instance, so preparing and releasing
        // never overlap, even between two players.
        synchronized (HmcPlayer.class) {
            // Needs a URL and no current player; a second message 0 without a release in between
            // does nothing.
            if (contentUri == null || player != null) {
                return;
            }
            try {
                // setVideoSurface and setSubtitleSurface must be called before a URL arrives; a
                // null surface throws below, the exception is only logged, and player keeps the
                // partly configured instance until the next release.
                subtitleEnabled = isSubtitleEnabled(videoItem);
                player = MediaPlayerCompat.createPlayer(1);
                player.setListener(listener);
                Log.d(tag, "contentUri == " + contentUri);
                player.setDataSource(contentUri.toString());
                player.setDisplay(videoSurface.getHolder());
                player.setSubtitleHolder(subtitleSurface.getHolder());
                player.setSubtitleEnabled(subtitleEnabled);
                player.setScreenOnWhilePlaying(true);
                // prepare returns at once; readiness is reported later through
                // listener.onPrepared.
                player.prepare();

            } catch (IOException e) {
                Log.e(tag, e.toString());
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
    }

    private void notifyError(int error) {
        Log.e(tag, "notifyError " + error);
        if (listener != null){
            // player may be null here, e.g. for gateway errors raised before any stream was
            // prepared.
            listener.onError(player, error, 0);
        }
    }
    private boolean isSubtitleEnabled (VideoItem item){
        // A live channel follows its own subtitle flag, while a null item or any non-live type
        // keeps subtitles on; the cast relies on TYPE_LIVE items being Channel instances.
        return item == null || item.getVideoType() != VideoItem.TYPE_LIVE || ((Channel)item).isEnableSubtitle();
    }
    private void releasePlayer() {
        Log.e(tag, "releasePlayer  " + player);
        synchronized (HmcPlayer.class) {
            if (player != null) {
                long start = System.currentTimeMillis();
                Log.e(tag, "releasePlayer: aaaaaaaa" );
                // stop runs only while playing; reset and release always run, and player is then
                // nulled so the next prepare can go ahead.
                if (player.isPlaying()){
                    player.stop();
                }
                Log.e(tag, "releasePlayer: bbbbbbbb" );
                player.reset();
                Log.e(tag, "releasePlayer: cccccccc" );
                player.release();
                long span  = System.currentTimeMillis() - start;
                // Only releases slower than 600 ms are logged.
                if (span > 600){
                    Log.e(tag, "releasePlayer cost time = " + span);
                }
                player = null;
                Log.e(tag, "releasePlayer: dddddddd" );

            }
        }
    }

    @Override
    public void onExitPlay(int i) {

    }


    @Override
    public void onDisconnected() {
        Log.e(tag, "disonnected ");
        // A disconnect reports 804 but leaves the current player running.
        notifyError(804);

    }


    @Override
    public void onEvent(int type, int message, int networkId, int tsId, int serviceId) {
        Log.e(tag, " type = " + type + " message = " + message + " netId " + networkId  + " tsId " + tsId + " serviceId " + serviceId);
        int error = 0;
        // A play failure becomes 805 only when all three ids match the current live channel; other
        // failures and unlisted types leave error at 0, which is still passed to notifyError.
        switch (Cmd.fromCode(type)){
            case EVENT_CA_LOCK:
                error = 806;
                break;
            case EVENT_CA_AUTHORIZE:
                error = 807;
                break;
            case EVENT_SERVICE_STOP:
                error = 805;
                break;
            case EVENT_SERVICE_PLAY_FAILED:
                if (videoItem != null && videoItem.getVideoType() == VideoItem.TYPE_LIVE){
                    Channel channel = (Channel) videoItem;
                    if (channel.getServiceId() == serviceId && channel.getTsId() == tsId && channel.getNetworkId() == networkId){
                        error = 805;
                    }
                }
                break;
            default:
                break;
        }
        notifyError(error);
    }

    @Override
    public void onPlayService(EventPlayService notify) {

    }

    @Override
    public void onPlayRecord(EventPlayRecord notify) {

    }

    @Override
    public void onTimeInfo(int code, TimeInfo timeInfo) {
        Log.e(tag, "onGetHmcTime");
    }

    @Override
    public void onRouterInfo(int code, RouterInfo info) {

    }

    @Override
    public void onDeviceList(int code, List<Device> devices) {

    }

    @Override
    public void onCardRate(int code, CardRate cardRate) {

    }

    @Override
    public void onVerifyPassword(int code) {

    }

    @Override
    public void onDecoderInfo(int flag, DecoderInfo info) {

    }

    @Override
    public void onResourceInfo(int code, ResourceInfo resource) {

    }

    public void setVideoSurface(SurfaceView videoSurface) {
        this.videoSurface = videoSurface;
    }


    @Override
    public void onPlayService(int result, PlayInfo playInfo) {
        Log.e(tag, "onPlayResult result = " + result + " service id = " + playInfo.getServiceId() + " ts id = " + playInfo.getTsId() + " network id = " + playInfo.getNetworkId() + " client = " + playInfo.getClientName() + " url = " + playInfo.getUrl());

        // A result of 0 with a non-empty URL is accepted only for the live channel currently
        // requested, compared by serviceId, tsId and networkId; a reply for a channel already
        // switched away from is dropped silently.
        if (result == 0){
            if (playInfo.getUrl() != null &&  !playInfo.getUrl().isEmpty() && videoItem != null
                    && videoItem.getVideoType() == VideoItem.TYPE_LIVE
                    && ((Channel)videoItem).getServiceId() == playInfo.getServiceId()
                    && ((Channel)videoItem).getTsId() == playInfo.getTsId()
                    && ((Channel)videoItem).getNetworkId() == playInfo.getNetworkId()){
                contentUri = Uri.parse(playInfo.getUrl());
                // Removing any queued restart before posting folds rapid replies into a single
                // release-and-prepare cycle on the work thread.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                // Only accepted URLs reach this point, so the saved ids always belong to a channel
                // that was actually started.
                savePlayInfo(playInfo);
            }
        }else {
            reportResultError(result);
        }
    }

    /**
     * The item is stored first so onConnectStateChanged can retry it. When disconnected with a
     * known server host, the reconnect runs on ExecutorUtil and play is resent after the connect
     * callback reports success; with no host, error 816 is raised.
     */
    public void play(final VideoItem videoItem){
        if (videoItem == null){
            return;
        }
        this.videoItem = videoItem;
        if (isGatewayConnected()){
            gatewayManager.play(videoItem);
        }else {
            if (!TextUtils.isEmpty(gatewayManager.getServerHost())){
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        gatewayManager.reconnect();
                    }
                });
            }else {
                notifyError(816);
            }
        }

        Log.e(tag, "play");
    }

    /**
     * Also registers this object for GatewayManager action, event and connect callbacks, so it
     * must be called before play for URLs to arrive; unregisterCallbacks undoes it.
     */
    public void setListener(IPlayer.Listener listener) {
        this.listener = listener;
        gatewayManager.addActionListener(this);
        gatewayManager.addEventListener(this);
        gatewayManager.addConnectListener(this);
    }

    @Override
    public void onConnectStateChanged(boolean connected) {
        Log.e(tag, "onnected " + connected);
        // A lost connection reports 809; a new one reports 808 and resubmits the stored item,
        // which returns at once when stopPlaying has cleared it.
        if (!connected){
            notifyError(809);
        }else {
            // 连接成功后播放
            notifyError(808);
            play(videoItem);
        }
    }

    public void unregisterCallbacks() {
        listener = null;
        gatewayManager.removeActionListener(this);
        gatewayManager.removeEventListener(this);
        gatewayManager.removeConnectListener(this);
    }


    /**
     * An audio track change answers with a new stream URL, handled exactly like onPlayService: the
     * same id match, restart and save.
     */
    @Override
    public void onChangeAudio(int result, PlayInfo playInfo) {
        if (result == 0){
            if (playInfo.getUrl() != null && !playInfo.getUrl().isEmpty() && videoItem != null
                    && videoItem.getVideoType() == VideoItem.TYPE_LIVE
                    && ((Channel)videoItem).getServiceId() == playInfo.getServiceId()
                    && ((Channel)videoItem).getTsId() == playInfo.getTsId()
                    && ((Channel)videoItem).getNetworkId() == playInfo.getNetworkId()){
                contentUri = Uri.parse(playInfo.getUrl());
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                savePlayInfo(playInfo);
            }
        }else {
            reportResultError(result);
        }
    }

    /**
     * A subtitle track change follows the same acceptance, restart and save as onChangeAudio.
     */
    @Override
    public void onChangeSubtitle(int result, PlayInfo playInfo) {
        if (result == 0){
            if (playInfo.getUrl() != null && !playInfo.getUrl().isEmpty() && videoItem != null
                    && videoItem.getVideoType() == VideoItem.TYPE_LIVE
                    && ((Channel)videoItem).getServiceId() == playInfo.getServiceId()
                    && ((Channel)videoItem).getTsId() == playInfo.getTsId()
                    && ((Channel)videoItem).getNetworkId() == playInfo.getNetworkId()){
                contentUri = Uri.parse(playInfo.getUrl());
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                savePlayInfo(playInfo);
            }
        }else {
            reportResultError(result);
        }
    }

    @Override
    public void onPlayRecord(int result, RecordInfo recordInfo) {
        // A recording is matched by comparing the VideoFile name with the record path, and the
        // playable URL comes from the description field; unlike live channels, nothing is saved to
        // preferences.
        if (result == 0){
            if (recordInfo.getDescription() != null && !recordInfo.getDescription().isEmpty() && videoItem != null
                    && videoItem.getVideoType() == VideoItem.TYPE_RECORD
                    && ((VideoFile)videoItem).getName().equals(recordInfo.getPath())) {
                contentUri = Uri.parse(recordInfo.getDescription());
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        }else {
            reportResultError(result);
        }
    }

    @Override
    public void onRemotePlayService(int i, RemotePlayService remotePlayService) {

    }

    @Override
    public void onRemotePlayRecord(int i, RemotePlayRecord remotePlayRecord) {

    }

    public void setSubtitleSurface(SurfaceView subtitleSurface) {
        this.subtitleSurface = subtitleSurface;
    }

    /**
     * Follows the same flow as play but asks the gateway to replay; when disconnected, the connect
     * callback afterwards calls play, not replay.
     */
    public void replay(VideoItem videoItem){
        if (videoItem == null){
            return ;
        }
        this.videoItem = videoItem;
        if (isGatewayConnected()){
            gatewayManager.replay(videoItem);
        }else {
            if (gatewayManager == null){
                gatewayManager = GatewayManager.getInstance();
            }

            if (!TextUtils.isEmpty(gatewayManager.getServerHost())){
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        gatewayManager.reconnect();
                    }
                });
            }else {
                notifyError(816);
            }

        }

        Log.e(tag, "replay");
    }
    /**
     * Affects only the current player; the next prepare recomputes the setting from the item
     * through isSubtitleEnabled.
     */
    public void setSubtitleEnabled(boolean enabled) {
        if (this.player != null) {
            player.setSubtitleEnabled(enabled);
        }
    }

    /**
     * Clearing videoItem makes later gateway replies fail the id match; a restart already queued
     * still runs, and the release queued here then follows it.
     */
    public void stopPlaying() {
        videoItem = null;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isPlaying() {
        IPlayer current = player; // read once: the work thread may clear the field meanwhile
        if (current != null){
            return current.isPlaying();
        }
        return false;
    }


    /**
     * Callbacks are unregistered first so no gateway reply can queue a new restart while the
     * worker shuts down.
     */
    public void release() {
        Log.e(tag, "release");

        unregisterCallbacks();
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        if (handler != null){
            // Drops any pending restart, so only the queued release runs before the looper stops.
            handler.removeMessages(0);
            handler = null;
        }
        if (workLooper != null){
            // quitSafely still runs the release queued above before the looper stops.
            workLooper.quitSafely();
            workLooper = null;
        }
        contentUri = null;
        Log.d(tag, "release contentUri = null ");
        listener = null;
        videoSurface = null;
        subtitleSurface = null;
        gatewayManager = null;

    }
    public boolean isGatewayConnected(){
        return gatewayManager.isConnected();
    }
}
