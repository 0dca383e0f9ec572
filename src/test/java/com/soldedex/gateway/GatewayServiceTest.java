/*
 * Runs GatewayService and EventClient over loopback against GatewayStub, which answers from a copy
 * of stubs/gateway/gateway-data.txt and can broadcast raw event frames. Each test sends requests,
 * then reads each callback's arguments through calls.next, named as interface.method. One listener
 * object is registered for every interface. setUp copies the data file, starts the stub with port
 * argument 0 and reads the actual port back via getPort. It then connects a service, confirming
 * onConnectStateChanged(true) before any request is sent.
 */
package com.soldedex.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.EventClient;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.ResourceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import gwstub.GatewayStub;

/** GatewayService against the gateway stand-in (stubs/gateway) on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the gateway client needs no app
public class GatewayServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ListenerCalls calls = new ListenerCalls();
    private File data;
    private GatewayStub stub;
    private GatewayService service;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFile();
        // Each test gets its own copy, because the event test rewrites the file.
        Files.copy(new File("stubs/gateway/gateway-data.txt").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        stub = new GatewayStub(data, 0);
        service = connect();
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        stub.close();
    }

    @Test
    public void requestsGetRepliesFromTheGatewayData() throws Exception {
        // The trailing arguments show up in the URL: 2 and 1 give ?audio=2&subtitle=1.
        service.playService(channel(1, 1, 101), 2, 1);
        Object[] reply = calls.next("ActionListener.onPlayService");
        // The first callback argument is the result code, and 0 is the success case here.
        assertEquals(0, reply[0]);
        String url = ((PlayInfo) reply[1]).getUrl();
        // The path carries the channel's networkId, tsId and serviceId as 1-1-101.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8080/live/1-1-101\\?audio=2&subtitle=1"));

        // Service id 999 gets a non-zero code, and the URL is empty rather than null.
        service.playService(channel(1, 1, 999), 1, 1);
        reply = calls.next("ActionListener.onPlayService");
        assertNotEquals(0, reply[0]);
        assertEquals("", ((PlayInfo) reply[1]).getUrl());

        service.verifyPassword(1, "1234");
        assertEquals(0, calls.next("ActionListener.onVerifyPassword")[0]);
        // The same first argument with a different password must give a non-zero code.
        service.verifyPassword(1, "0000");
        assertNotEquals(0, calls.next("ActionListener.onVerifyPassword")[0]);

        service.requestResourceInfo();
        List<ResourceInfo.StateInfo> states = ((ResourceInfo) calls.next("ActionListener.onResourceInfo")[1]).getStates();
        assertEquals(1, states.size());
        // The client ip the gateway reports must equal NetworkUtil.getIpAddress for the same
        // context.
        assertEquals(NetworkUtil.getIpAddress(RuntimeEnvironment.getApplication()), states.get(0).getClientIp());
        assertEquals(101, states.get(0).serviceId);
    }

    @Test
    public void remotePlayReachesTheOtherClient() throws Exception {
        GatewayService other = connect();
        other.requestTimeAndZone(); // the gateway learns a client's id from its requests
        calls.next("ActionListener.onTimeInfo");

        service.requestRemoteDeviceList();
        // Exactly one device is listed once the second client has made a request; its id becomes
        // the remote play target.
        List<Device> devices = (List<Device>) calls.next("ActionListener.onDeviceList")[1];
        assertEquals(1, devices.size());
        service.playRemoteService(channel(1, 2, 201), 1, 0, new int[]{devices.get(0).getId()});
        // Both services report to the same listener, so the play event and this client's
        // onRemotePlayService reply are read from one sequence.
        EventPlayService event = (EventPlayService) calls.next("EventNotify.onPlayService")[0];
        assertEquals("Movies", event.getName());
        assertEquals(201, event.getServiceId());
        assertEquals(0, calls.next("ActionListener.onRemotePlayService")[0]);
        other.stop();
    }

    @Test
    public void eventsArriveAndFramesWithABadChecksumAreDropped() throws Exception {
        String text = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        // Rewriting the data file and moving its modification time 5 s forward makes the stub push
        // events for the change.
        Files.write(data.toPath(), text.replace("|201|1|", "|201|0|").getBytes("UTF-8"));
        data.setLastModified(data.lastModified() + 5000);
        assertArrayEquals(new Object[]{0x16, 0, 1, 2, 201}, calls.next("EventNotify.onEvent")); // lock off
        assertArrayEquals(new Object[]{0, 1, 0, 0, 0}, calls.next("EventNotify.onEvent")); // list changed

        byte[] bad = GatewayStub.event(0, new byte[]{7});
        // Corrupting the last byte breaks the frame's checksum. The next assertion sees only the
        // frame with payload 5, which shows that the frame with payload 7 produced no event.
        bad[bad.length - 1] = 9;
        stub.broadcast(bad);
        stub.broadcast(GatewayStub.event(0, new byte[]{5}));
        assertArrayEquals(new Object[]{0, 5, 0, 0, 0}, calls.next("EventNotify.onEvent"));

        byte[] split = GatewayStub.event(0, new byte[]{6}); // a frame in two TCP segments
        // Only the first 10 bytes go out, and the 200 ms pause lets them arrive alone, so the
        // client has to hold a partial frame until the rest comes.
        stub.broadcast(Arrays.copyOf(split, 10));
        Thread.sleep(200);
        stub.broadcast(Arrays.copyOfRange(split, 10, split.length));
        assertArrayEquals(new Object[]{0, 6, 0, 0, 0}, calls.next("EventNotify.onEvent"));
    }

    @Test
    public void aFailedConnectCanBeRetried() throws Exception {
        // Binds port 0 to get a free port, then closes it so the first connect is refused.
        ServerSocket server = new ServerSocket(0);
        int port = server.getLocalPort();
        server.close();
        EventClient client = new EventClient(RuntimeEnvironment.getApplication());
        client.setConnectListener((EventClient.ConnectListener) calls.listener);
        client.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        client.setPort(port);
        client.start();
        // A refused connect is reported through onConnectResult(false) rather than thrown to the
        // caller.
        assertEquals(false, calls.next("ConnectListener.onConnectResult")[0]);
        server = new ServerSocket(port);
        // The same client instance is started again, now with a socket listening on that port.
        client.start();
        assertEquals(true, calls.next("ConnectListener.onConnectResult")[0]);
        client.close();
        server.close();
    }

    private GatewayService connect() throws Exception {
        GatewayService s = new GatewayService(RuntimeEnvironment.getApplication());
        s.addActionListener((GatewayService.ActionListener) calls.listener);
        s.addEventNotify((GatewayService.EventNotify) calls.listener);
        s.addConnectListener((GatewayService.ConnectListener) calls.listener);
        s.setServerHost(InetAddress.getLoopbackAddress().getHostAddress());
        s.setServerPort(stub.getPort());
        s.start();
        // Every service the tests use passes this confirmed connect before its first request.
        assertEquals(true, calls.next("ConnectListener.onConnectStateChanged")[0]);
        return s;
    }

    /**
     * Fills only networkId, tsId and serviceId; every other field keeps its default.
     */
    private static Service channel(int networkId, int tsId, int serviceId) {
        Service s = new Service();
        s.setNetworkId(networkId);
        s.setTsId(tsId);
        s.setServiceId(serviceId);
        return s;
    }
}
