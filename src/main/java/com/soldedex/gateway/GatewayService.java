/*
 * Client side of a packet protocol carried over EventClient. Outbound calls build protocol packets
 * stamped with this device's IP, port or name and send them only while the client reports a
 * connection; replies and server events come back through onPacket, which switches on the command
 * and fans out to ActionListener or EventNotify instances, while connection changes go to
 * ConnectListener instances. setServerHost and setServerPort must be called before start(), which
 * creates the client and captures the local port and IP; stop() tears the client down, after which
 * every request does nothing. Each listener list is guarded by locking the list itself, and
 * callbacks run while that lock is held.
 */
package com.soldedex.gateway;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.Cmd;
import com.soldedex.gateway.protocol.DecoderInfo;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.DeviceList;
import com.soldedex.gateway.protocol.Event;
import com.soldedex.gateway.protocol.EventClient;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.Message;
import com.soldedex.gateway.protocol.Packet;
import com.soldedex.gateway.protocol.Password;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.TimeInfo;

import java.util.ArrayList;
import java.util.List;

public class GatewayService implements EventClient.ConnectListener, EventClient.PacketHandler {

    /**
     * Used only in start(), to create the client and look up the local IP.
     */
    Context context;
    /**
     * Null before start() and after stop(); start and stop are synchronized on this object, but
     * other readers are not.
     */
    EventClient client;
    /**
     * Captured from the client in start() and written into outgoing packets as their port.
     */
    int localPort;
    String serverHost;
    int serverPort;
    /**
     * Identifies this device to the server: sent as the client name, address, title or path
     * depending on the packet type.
     */
    String deviceName = "TV-" + Build.BRAND + Build.MODEL;
    List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    List<EventNotify> eventNotifies = new ArrayList<EventNotify>();
    List<ConnectListener> connectListeners = new ArrayList<ConnectListener>();
    String tag = getClass().getSimpleName();
    /**
     * Integer IP from NetworkUtil, captured in start() alongside localPort.
     */
    int localIp;

    public GatewayService(Context context) {
        this.context = context;
    }

    /**
     * Does nothing while disconnected. intValue() is called on every channel id, so the channel
     * and each id must be non-null. Audio and subtitle go in audioId and subtitleId.
     */
    private void sendPlayInfo(Cmd cmd, Service channel, int audio, int subtitle) {
        if (!isConnected()) {
            return;
        }
        // The four public callers differ only in cmd; the packet fields filled are the same.
        PlayInfo playInfo = new PlayInfo(cmd);
        playInfo.setIp(this.localIp);
        playInfo.setPort(localPort);
        playInfo.setClientName(this.deviceName);
        playInfo.setTunerType(channel.getTunerType().intValue());
        playInfo.setNetworkId(channel.getNetworkId().intValue());
        playInfo.setTsId(channel.getTsId().intValue());
        playInfo.setServiceId(channel.getServiceId().intValue());
        playInfo.setAudioId(audio);
        playInfo.setSubtitleId(subtitle);
        send(playInfo);
    }

    /**
     * Host and port are read once here, so changing them takes effect only at the next start().
     */
    public synchronized void start() {
        client = new EventClient(context);
        // header code of the packets handled by this service
        client.addHandler(1296321869, this);
        client.setConnectListener(this);

        client.setHost(serverHost);
        client.setPort(serverPort);
        client.start();
        // Port and IP are captured after the client starts and stay fixed until the next start().
        localPort = client.getLocalPort();
        localIp = NetworkUtil.getIpAddress(context);
        Log.d("ContentService", "localIp " + localIp + "  localPort " + localPort);
    }

    public void setServerPort(int port) {
        this.serverPort = port;
    }

    /**
     * Sends only while connected. uid fills both the sequence and the type field, and the password
     * is encoded with the platform default charset, so it must be non-null when connected.
     */
    public void verifyPassword(int uid, final String password) {
        if (isConnected()) {
            Password passwordPacket = new Password();
            passwordPacket.setSequence(uid);
            passwordPacket.setType(uid);
            passwordPacket.setPassword(password.getBytes());
            passwordPacket.setIp(localIp);
            passwordPacket.setPort(localPort);
            send(passwordPacket);
        }
    }

    /**
     * A listener already present by equals() is not added twice; adding waits while a dispatch
     * holds the list lock.
     */
    public void addActionListener(ActionListener listener) {
        synchronized (actionListeners) {
            if (!actionListeners.contains(listener)) {
                actionListeners.add(listener);
            }
        }
    }

    public void addConnectListener(ConnectListener listener) {
        synchronized (connectListeners) {
            if (!connectListeners.contains(listener)) {
                connectListeners.add(listener);
            }
        }
    }

    public void addEventNotify(EventNotify listener) {
        synchronized (eventNotifies) {
            if (!eventNotifies.contains(listener)) {
                eventNotifies.add(listener);
            }
        }
    }

    /**
     * Playback request for channel with the chosen audio and subtitle ids; like every sendPlayInfo
     * caller it does nothing while disconnected.
     */
    public void playService(Service channel, int audio, int subtitle) {
        sendPlayInfo(Cmd.CMD_PLAY_SERVICE, channel, audio, subtitle);
    }

    /**
     * Unlike sendPlayInfo, passes the Service's ids without intValue() and puts the tuner type in
     * the session-id field; type becomes the mode and isLock the state.
     */
    public void playRemoteService(Service service, int type, int isLock, int[] ids) {
        if (isConnected()) {
            RemotePlayService request = new RemotePlayService();
            request.setIp(this.localIp);
            request.setPort(localPort);
            request.setAddress(this.deviceName);
            request.setSessionId(service.getTunerType());
            request.setNetId(service.getNetworkId());
            request.setTsId(service.getTsId());
            request.setServiceId(service.getServiceId());
            request.setMode(type);
            request.setState(isLock);
            request.setStreamIds(ids);
            send(request);
        }
    }

    @Override
    public void onPacket(Packet packet) {
        // Every packet delivered for the registered header is cast to Message to read its command,
        // and each case below casts again to the type that command carries; commands without a
        // case are ignored.
        Log.e(tag, " handlePacket cmd = " + ((Message) packet).getCmd());
        Cmd cmd = ((Message) packet).getCmd();
        switch (cmd) {
            // Replies to both play and replay reach onPlayService; the packet's cmd tells them
            // apart.
            case CMD_PLAY_SERVICE:
            case CMD_REPLAY_SERVICE:
                dispatchPlayService(packet);
                break;
            case CMD_PLAY_RECORD:
                dispatchPlayRecord(packet);
                break;
            case CMD_CHANGE_AUDIO:
                dispatchChangeAudio(packet);
                break;
            case CMD_CHANGE_SUBTITLE:
                dispatchChangeSubtitle(packet);
                break;
            case CMD_EXIT_PLAY:
                dispatchExitPlay(packet);
                break;
            case CMD_VERIFY_PASSWORD:
                dispatchVerifyPassword(packet);
                break;
            case CMD_GET_RESOURCE_INFO:
                dispatchResourceInfo(packet);
                break;
            case CMD_GET_ROUTER_IP:
                dispatchRouterIp(packet);
                break;
            case CMD_GET_REMOTE_DEVICE_LIST:
                dispatchDeviceList(packet);
                break;
            case CMD_REMOTE_PLAY_SERVICE:
                dispatchRemotePlayService(packet);
                break;
            case CMD_REMOTE_PLAY_RECORD:
                dispatchRemotePlayRecord(packet);
                break;
            case CMD_GET_CARD_RATE:
                dispatchCardRate(packet);
                break;
            case CMD_GET_DECODER_INFO:
                dispatchDecoderInfo(packet);
                break;
            case CMD_GET_TIME_AND_ZONE:
                dispatchTimeInfo(packet);
                break;
            // Server-initiated events go to EventNotify rather than ActionListener.
            case EVENT_PLAY_SERVICE:
                notifyPlayService((EventPlayService) packet);
                break;
            case EVENT_PLAY_RECORD:
                notifyPlayRecord((EventPlayRecord) packet);
                break;
            case EVENT_CHANNEL_LIST_CHANGE:
            case EVENT_CHANNEL_SERVICE_CHANGE:
            case EVENT_CHANEL_LOCK:
                Log.d("bug47011", "handlePacket  EVENT_CHANEL_LOCK*****");
                // falls through to notify the event
            case EVENT_CA_AUTHORIZE:
            case EVENT_CA_LOCK:
            case EVENT_CA_CARD:
            case EVENT_SERVICE_STOP:
            case EVENT_DEVICE_LIST_CHANGE:
            case EVENT_CARD_RATE_CHANGE:
            case EVENT_SERVICE_PLAY_FAILED:
                notifyEvent((Event) packet);
                break;
        }
    }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    /**
     * deviceName travels in the path field, and no port is set on this packet.
     */
    public void playRemoteRecord(String title, int[] ids) {
        if (isConnected()) {
            RemotePlayRecord request = new RemotePlayRecord();
            request.setTitle(title);
            request.setPath(this.deviceName);
            request.setIp(this.localIp);
            request.setRecordIds(ids);
            send(request);
        }
    }

    @Override
    public void onConnectResult(boolean success) {
        synchronized (connectListeners) {
            for (ConnectListener listener : connectListeners) {
                listener.onConnectStateChanged(success);
            }
        }
    }

    /**
     * Closes the client before unregistering, then drops the reference so isConnected() turns
     * false and every request method becomes a no-op. Calling it before start() only sets the
     * field to null again.
     */
    public synchronized void stop() {
        if (client != null) {
            client.close();
            client.removeHandler(1296321869, this);
            client.setConnectListener(null);
        }
        client = null;
    }

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public void removeActionListener(ActionListener listener) {
        synchronized (actionListeners) {
            if (actionListeners.contains(listener)) {
                actionListeners.remove(listener);
            }
        }
    }

    public void removeConnectListener(ConnectListener listener) {
        synchronized (connectListeners) {
            if (connectListeners.contains(listener)) {
                connectListeners.remove(listener);
            }
        }
    }

    public void removeEventNotify(EventNotify listener) {
        synchronized (eventNotifies) {
            if (eventNotifies.contains(listener)) {
                eventNotifies.remove(listener);
            }
        }
    }

    /**
     * Flattens each event into five ints (command code, event value, service index, TS id and
     * flags), passed as onEvent's cmd, event, id, streamId and state.
     */
    private void notifyEvent(Event event) {
        synchronized (eventNotifies) {
            for (EventNotify l : eventNotifies) {
                l.onEvent(event.getCmd().getCode(), event.getEventValue(), event.getServiceIndex(), event.getTsId(), event.getFlags());
            }

        }
    }

    /**
     * Same PlayInfo as playService, sent with CMD_REPLAY_SERVICE.
     */
    public void replayService(Service channel, int audio, int subtitle) {
        sendPlayInfo(Cmd.CMD_REPLAY_SERVICE, channel, audio, subtitle);
    }

    /**
     * Requests a recording: deviceName goes in the title and item in the path.
     */
    public void playRecord(String item) {
        if (isConnected()) {
            RecordInfo recordInfo = new RecordInfo(Cmd.CMD_PLAY_RECORD);
            recordInfo.setIp(this.localIp);
            recordInfo.setPort(localPort);
            recordInfo.setTitle(this.deviceName);
            recordInfo.setPath(item);
            send(recordInfo);
        }
    }


    /**
     * Sends the full PlayInfo, subtitle id included, with CMD_CHANGE_AUDIO.
     */
    public void changeAudio(Service channel, int audio, int subtitle) {
        sendPlayInfo(Cmd.CMD_CHANGE_AUDIO, channel, audio, subtitle);
    }

    public boolean isConnected() {
        // Reads the field once so a concurrent stop() cannot null it between the check and the
        // call.
        EventClient current = client;
        if (current != null) {
            return current.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Sends through the client read once, as stop() on another thread may clear the field after
     * a caller's isConnected() check.
     */
    private void send(Packet packet) {
        EventClient current = client;
        if (current != null) {
            current.send(packet);
        }
    }

    /**
     * Hands the whole typed packet to each EventNotify.
     */
    private void notifyPlayRecord(EventPlayRecord packet) {
        synchronized (eventNotifies) {
            for (EventNotify l : eventNotifies) {
                l.onPlayRecord(packet);
            }

        }
    }

    /**
     * Like the request methods, sends a bare Message carrying only the command, IP and port.
     */
    public void exitPlay() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_EXIT_PLAY);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    private void notifyPlayService(EventPlayService packet) {
        synchronized (eventNotifies) {
            for (EventNotify l : eventNotifies) {
                l.onPlayService(packet);
            }

        }
    }

    /**
     * Each dispatch hands listeners the packet's sequence as uid plus, where the command carries
     * data, the packet cast to its specific type.
     */
    private void dispatchPlayService(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onPlayService(packet.getSequence(), (PlayInfo) packet);
            }

        }
    }

    private void dispatchPlayRecord(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onPlayRecord(packet.getSequence(), (RecordInfo) packet);
            }

        }
    }

    private void dispatchChangeAudio(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onChangeAudio(packet.getSequence(), (PlayInfo) packet);
            }
        }
    }

    private void dispatchChangeSubtitle(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onChangeSubtitle(packet.getSequence(), (PlayInfo) packet);
            }
        }
    }

    private void dispatchExitPlay(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onExitPlay(packet.getSequence());
            }

        }
    }

    /**
     * Only the sequence reaches listeners; verifyPassword sets the outgoing sequence to its uid.
     */
    private void dispatchVerifyPassword(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onVerifyPassword(packet.getSequence());
            }
        }
    }

    private void dispatchResourceInfo(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onResourceInfo(packet.getSequence(), (ResourceInfo) packet);
            }

        }
    }

    /**
     * Returns at once; any answer arrives later through onPacket and dispatchResourceInfo.
     */
    public void requestResourceInfo() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_RESOURCE_INFO);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    private void dispatchRouterIp(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onRouterInfo(packet.getSequence(), (RouterInfo) packet);
            }

        }
    }

    /**
     * The answer comes back through dispatchRouterIp.
     */
    public void requestRouterIp() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_ROUTER_IP);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    /**
     * Unwraps the DeviceList so listeners receive only its devices.
     */
    private void dispatchDeviceList(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onDeviceList(packet.getSequence(), ((DeviceList) packet).getDevices());
            }
        }
    }

    /**
     * The answer comes back through dispatchDecoderInfo.
     */
    public void requestDecoderInfo() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_DECODER_INFO);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    private void dispatchRemotePlayService(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onRemotePlayService(packet.getSequence(), (RemotePlayService) packet);
            }

        }
    }

    /**
     * The answer comes back through dispatchDeviceList.
     */
    public void requestRemoteDeviceList() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_REMOTE_DEVICE_LIST);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    private void dispatchRemotePlayRecord(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onRemotePlayRecord(packet.getSequence(), (RemotePlayRecord) packet);
            }

        }
    }

    /**
     * The answer comes back through dispatchCardRate.
     */
    public void requestCardRate() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_CARD_RATE);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
        }
    }

    private void dispatchCardRate(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onCardRate(packet.getSequence(), (CardRate) packet);
            }
        }
    }

    private void dispatchDecoderInfo(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onDecoderInfo(packet.getSequence(), (DecoderInfo) packet);
            }
        }
    }

    /**
     * The answer comes back through dispatchTimeInfo; the log line is written only after the
     * packet is handed to the client.
     */
    public void requestTimeAndZone() {
        if (isConnected()) {
            Message message = new Message(Cmd.CMD_GET_TIME_AND_ZONE);
            message.setIp(localIp);
            message.setPort(localPort);
            send(message);
            Log.d(tag, "getHmcTime  send packet CMD_GET_HMC_TIME");
        }
    }

    private void dispatchTimeInfo(Packet packet) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.onTimeInfo(packet.getSequence(), (TimeInfo) packet);
            }
        }
    }

    /**
     * Sends the full PlayInfo, audio id included, with CMD_CHANGE_SUBTITLE.
     */
    public void changeSubtitle(Service channel, int audio, int subtitle) {
        sendPlayInfo(Cmd.CMD_CHANGE_SUBTITLE, channel, audio, subtitle);
    }

    @Override
    public void onDisconnected() {
        synchronized (connectListeners) {
            for (ConnectListener listener : connectListeners) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Receives connection outcomes from onConnectResult and losses from onDisconnected.
     */
    public interface ConnectListener {
        void onConnectStateChanged(boolean connected);

        void onDisconnected();
    }

    /**
     * Receives server events: play-service and play-record events as whole packets, the rest as
     * five ints from notifyEvent.
     */
    public interface EventNotify {
        void onPlayService(EventPlayService packet);

        void onPlayRecord(EventPlayRecord packet);

        void onEvent(int cmd, int event, int id, int streamId, int state);
    }

    /**
     * Receives replies to this client's requests; uid is always the reply packet's sequence
     * number.
     */
    public interface ActionListener {
        void onExitPlay(int uid);

        void onPlayService(int uid, PlayInfo packet);

        void onPlayRecord(int uid, RecordInfo packet);

        void onChangeAudio(int uid, PlayInfo packet);

        void onChangeSubtitle(int uid, PlayInfo packet);

        void onVerifyPassword(int uid);

        void onResourceInfo(int uid, ResourceInfo packet);

        void onRouterInfo(int uid, RouterInfo packet);

        void onDeviceList(int uid, List<Device> devices);

        void onRemotePlayService(int uid, RemotePlayService packet);

        void onRemotePlayRecord(int uid, RemotePlayRecord packet);

        void onCardRate(int uid, CardRate packet);

        void onDecoderInfo(int uid, DecoderInfo packet);

        void onTimeInfo(int uid, TimeInfo packet);
    }
}
