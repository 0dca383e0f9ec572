/*
 * Drives the GatewayManager singleton against a GatewayStub loaded from
 * stubs/gateway/gateway-data.txt on port 3000 of the loopback address. A ListenerCalls recorder is
 * added as action, event and connect listener before each test and removed after it. Each step
 * blocks on calls.next for the named callback, whose array holds that callback's arguments in
 * order. Replies are checked for stream URLs, status codes and fields of the info objects. One
 * test connects a second GatewayService to receive a shared recording, and another checks requests
 * made while disconnected.
 */
package com.soldedex.startv.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.ListenerCalls;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.DecoderInfo;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.TimeInfo;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import gwstub.GatewayStub;

/**
 * The gateway requests through GatewayManager, the app's facade, against the gateway stand-in on
 * port 3000. GatewayServiceTest has play, password, resource info, device list, remote play of a
 * channel and events.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayManagerTest {
    /**
     * The loopback address as text, so the stub, the expected URLs and the expected router IP all
     * use the same host string.
     */
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private final GatewayManager gateway = GatewayManager.getInstance(); // set up by StarApplication
    private final ListenerCalls calls = new ListenerCalls();
    private GatewayStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        gateway.addActionListener((GatewayService.ActionListener) calls.listener);
        gateway.addEventListener((GatewayService.EventNotify) calls.listener);
        gateway.addConnectListener((GatewayService.ConnectListener) calls.listener);
        gateway.connect(HOST);
        // Connecting completes through a callback, so waiting for the first connect event with
        // true keeps requests from being sent before the link is up.
        assertEquals(true, calls.next("ConnectListener.onConnectStateChanged")[0]);
    }

    @After
    public void tearDown() throws Exception {
        gateway.removeActionListener((GatewayService.ActionListener) calls.listener);
        gateway.removeEventListener((GatewayService.EventNotify) calls.listener);
        gateway.removeConnectListener((GatewayService.ConnectListener) calls.listener);
        gateway.disconnect();
        stub.close();
    }

    @Test
    public void everyRequestGetsItsReply() throws Exception {
        Channel news = channel(102);
        gateway.replay(news);
        // The channel has network 1, ts 1, service 102, audio 2 and subtitle 1, and the URL path
        // 1-1-102?audio=2&subtitle=1 echoes those numbers.
        assertReply("onPlayService", "/live/1-1-102?audio=2&subtitle=1", ((PlayInfo) (calls.next("ActionListener.onPlayService")[1])).getUrl());
        gateway.changeAudio(news);
        assertReply("onChangeAudio", "/live/1-1-102?audio=2&subtitle=1", ((PlayInfo) (calls.next("ActionListener.onChangeAudio")[1])).getUrl());
        news.setEnableSubtitle(false);
        gateway.changeSubtitle(news);
        // With subtitles disabled, the request carries subtitle=-1 instead of the still-stored id
        // 1.
        assertReply("onChangeSubtitle", "/live/1-1-102?audio=2&subtitle=-1", ((PlayInfo) (calls.next("ActionListener.onChangeSubtitle")[1])).getUrl());
        gateway.exitPlay();
        assertEquals(0, calls.next("ActionListener.onExitPlay")[0]);

        gateway.play(recording("Evening Film"));
        Object[] reply = calls.next("ActionListener.onPlayRecord");
        assertEquals(0, reply[0]);
        assertEquals("Evening Film", ((RecordInfo) reply[1]).getPath());
        // For a found recording, the path field echoes the name asked for and the description
        // holds the stream URL on port 8080 of the same host.
        assertEquals("http://" + HOST + ":8080/rec/evening-film.ts", ((RecordInfo) reply[1]).getDescription());
        gateway.play(recording("No Such Film"));
        // An unknown name gets status 3 as the first callback argument instead of 0.
        assertEquals(3, calls.next("ActionListener.onPlayRecord")[0]);

        gateway.requestRouterIp();
        assertEquals(HOST, ((RouterInfo) calls.next("ActionListener.onRouterInfo")[1]).getRouterIp());
        gateway.requestDecoderInfo();
        DecoderInfo decoder = (DecoderInfo) calls.next("ActionListener.onDecoderInfo")[1];
        // ip() prints the software version int as four dotted bytes. The expected string joins
        // hardware type, software version, boot version and channel count with spaces.
        assertEquals("6 1.0.3.12 20 8", decoder.getHardwareType() + " " + ip(decoder.getSoftwareVersion()) + " "
                + decoder.getBootVersion() + " " + decoder.getChannelCount());
        gateway.requestCardRate();
        assertEquals(2, ((CardRate) calls.next("ActionListener.onCardRate")[1]).getRate());
        gateway.requestTimeAndZone();
        TimeInfo time = (TimeInfo) calls.next("ActionListener.onTimeInfo")[1];
        // The reported time is in seconds since the epoch, and a gap of under 5 s from this
        // machine's clock is accepted.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time.getTime()) < 5);
        // The zone must match the app's own offset within a delta of 1.
        assertEquals(StarApplication.timeZoneOffset, time.getZone(), 1);
    }

    @Test
    public void recordingSharedToAnotherDevicePlaysThere() throws Exception {
        GatewayService other = new GatewayService(RuntimeEnvironment.getApplication());
        other.addConnectListener((GatewayService.ConnectListener) calls.listener);
        other.addActionListener((GatewayService.ActionListener) calls.listener);
        other.addEventNotify((GatewayService.EventNotify) calls.listener);
        other.setServerHost(HOST);
        other.setServerPort(3000);
        other.start();
        calls.next("ConnectListener.onConnectStateChanged");
        other.requestTimeAndZone(); // the gateway learns a client's id from its requests
        calls.next("ActionListener.onTimeInfo");
        try {
            gateway.requestRemoteDeviceList();
            List<Device> devices = (List<Device>) calls.next("ActionListener.onDeviceList")[1];
            // Exactly one device is listed. It is wrapped in a RemoteDevice as the target, and the
            // second client must then receive the title while this manager gets status 0.
            assertEquals(1, devices.size());
            gateway.playOnDevices(recording("Match Replay"), Collections.singletonList(new RemoteDevice(devices.get(0))));
            assertEquals("Match Replay", ((EventPlayRecord) calls.next("EventNotify.onPlayRecord")[0]).getTitle());
            assertEquals(0, calls.next("ActionListener.onRemotePlayRecord")[0]);
        } finally {
            // Stopped in finally so a failed assertion does not leave the second client connected
            // to the stub for later tests.
            other.stop();
        }
    }

    @Test
    public void requestsWhileDisconnectedAreDroppedAndReconnectUsesTheLastHost() throws Exception {
        gateway.disconnect();
        calls.next("ConnectListener.onDisconnected");
        assertFalse(gateway.isConnected());
        // Sent while the link is down; the end of the test checks that no callback ever arrives
        // for it.
        gateway.requestRouterIp();
        // reconnect takes no host, so it must reuse the one given to connect in setUp, as
        // getServerHost confirms.
        gateway.reconnect();
        assertEquals(true, calls.next("ConnectListener.onConnectStateChanged")[0]);
        assertEquals(HOST, gateway.getServerHost());
        // A request after reconnecting is answered, and taking its callback off leaves the
        // recorder empty unless something came for the earlier request.
        gateway.requestDecoderInfo();
        calls.next("ActionListener.onDecoderInfo");
        assertTrue(calls.isEmpty()); // nothing for the request made while down
    }

    private static Channel channel(int serviceId) {
        Channel channel = new Channel();
        channel.setVideoType(0);
        channel.setSourceType(6);
        channel.setNetworkId(1);
        channel.setTsId(1);
        channel.setServiceId(serviceId);
        channel.setCurAudioId(2);
        channel.setCurSubtitleId(1);
        return channel;
    }

    /**
     * Only the video type and the name are set. The play replies above depend on the name, as the
     * found and unknown cases show.
     */
    private static VideoFile recording(String name) {
        VideoFile file = new VideoFile();
        file.setVideoType(1);
        file.setName(name);
        return file;
    }

    private static String ip(int value) {
        return (value >>> 24) + "." + (value >> 16 & 0xff) + "." + (value >> 8 & 0xff) + "." + (value & 0xff);
    }

    private void assertReply(String name, String path, String url) {
        assertEquals(name, "http://" + HOST + ":8080" + path, url);
    }
}
