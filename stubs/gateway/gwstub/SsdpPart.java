// UPnP discovery part of the gateway stand-in (GatewayStub): the gateway is found as a UPnP
// MediaServer named "HMC...". It answers SSDP M-SEARCH requests on UDP host:port (the control
// point's UPNP_SSDP_ADDR, default 127.0.0.1:1900) whose ST is ssdp:all, upnp:rootdevice or a
// MediaServer device type, by unicast to the sender, and serves the device description on TCP
// host:httpPort (/description.xml). Plain Java, JDK only.
package gwstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SsdpPart {
    static final String TYPE = "urn:schemas-upnp-org:device:MediaServer:1", NAME = "HMC Gateway";

    final DatagramSocket socket;
    final HttpServer http;
    final String udn, location;

    /** hostPort "host:port" of the SSDP socket, null for 127.0.0.1:1900; httpPort of the description. */
    public SsdpPart(String hostPort, int httpPort) throws IOException {
        String[] a = (hostPort == null ? "127.0.0.1:1900" : hostPort).split(":");
        InetAddress host = InetAddress.getByName(a[0]);
        udn = "uuid:" + UUID.nameUUIDFromBytes(("gwstub " + NAME).getBytes(UTF_8));
        String base = "http://" + host.getHostAddress() + ":" + httpPort + "/";
        location = base + "description.xml";
        byte[] xml = ("<?xml version=\"1.0\"?>\r\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><URLBase>" + base + "</URLBase>"
                + "<device><deviceType>" + TYPE + "</deviceType><friendlyName>" + NAME + "</friendlyName>"
                + "<manufacturer>gwstub</manufacturer><modelName>gateway stand-in</modelName>"
                + "<UDN>" + udn + "</UDN></device></root>\r\n").getBytes(UTF_8);
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/description.xml", x -> {
            x.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
            x.sendResponseHeaders(200, xml.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(xml);
            }
        });
        http.start();
        socket = new DatagramSocket(new InetSocketAddress(host, Integer.parseInt(a[1])));
        GatewayStub.daemon(this::answer);
        GatewayStub.log("SSDP on " + socket.getLocalSocketAddress() + ", description at " + location);
    }

    public void close() {
        socket.close();
        http.stop(0);
    }

    void answer() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String m = new String(p.getData(), 0, p.getLength(), UTF_8), st = null;
                for (String line : m.split("\r?\n"))
                    if (line.regionMatches(true, 0, "ST:", 0, 3)) st = line.substring(3).trim();
                if (!m.startsWith("M-SEARCH ") || st == null || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice")
                        || st.startsWith("urn:schemas-upnp-org:device:MediaServer:"))) continue;
                byte[] r = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location
                        + "\r\nSERVER: " + System.getProperty("os.name") + "/" + System.getProperty("os.version")
                        + " UPnP/1.0 gwstub/1.0\r\nST: " + TYPE + "\r\nUSN: " + udn + "::" + TYPE + "\r\n\r\n").getBytes(UTF_8);
                socket.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) GatewayStub.log("ssdp: " + e);
            }
        }
    }
}
