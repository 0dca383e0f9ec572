// Stand-in for the home media gateway ("HMC", a device) that the app reaches over TCP port 3000.
// Plain Java, no Android classes, no libraries. Frames are those of the app's
// com.soldedex.gateway.protocol: a 28-byte big-endian header (magic, CRC-32 of byte 8 to the end,
// type, sequence = result code in replies (0 = OK), ip, value, body length); "MDMM" packets then
// carry port, uid and a command byte. It answers the heartbeat and every request from its data
// file (format in gateway-data.txt) and from what its connected clients play, and when the data
// file's modification time changes it reloads it and sends EVENT_CHANEL_LOCK (per service whose
// lock flag changed) and EVENT_CHANNEL_LIST_CHANGE to every client.
// Run: javac -d /tmp/gw stubs/gateway/gwstub/*.java
//      java -cp /tmp/gw gwstub.GatewayStub stubs/gateway/gateway-data.txt [port, default 3000] [HTTP port, default 80]
package gwstub;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GatewayStub {
    static final int MAGIC = 0x53444757, MDMM = 0x4D444D4D, BEAT = 0x42454154;
    static final int PLAY = 0x0C, REPLAY = 0x28, AUDIO = 0x0E, SUBTITLE = 0x0F, EXIT = 0x10, RECORD = 0x19,
            PASSWORD = 0x0D, RESOURCE = 0x11, ROUTER = 0x18, REMOTE_SERVICE = 0x1B, REMOTE_RECORD = 0x1C,
            DEVICES = 0x1F, CARD = 0x23, DECODER = 0x29, TIME = 0x15,
            EVENT_LIST = 0, EVENT_LOCK = 0x16, EVENT_PLAY_SERVICE = 0x1D, EVENT_PLAY_RECORD = 0x1E;
    /** Result codes: no such service or recording; wrong PIN. */
    static final int NOT_FOUND = 3, WRONG_PIN = 4;
    /** ServiceType values of a client's play state. */
    static final int IDLE = 0, LIVE_PLAY = 1, PUSH_VOD = 9;

    static class Service {
        int index, net, ts, sid;
        String number, name;
        boolean locked;
        Map<Integer, String> audios, subtitles;
        String[] fields; // the data line, for the HTTP part (HttpPart)
    }

    static class Record {
        String title, path;
        String[] fields;
    }

    static class Data {
        String pin = "";
        int httpPort = 8080, cardRate, hardware, software, boot;
        List<Service> services = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<String[]> categories = new ArrayList<>();

        Service service(int net, int ts, int sid) {
            for (Service s : services) if (s.net == net && s.ts == ts && s.sid == sid) return s;
            return null;
        }

        Record record(String title) {
            for (Record r : records) if (r.title.equals(title)) return r;
            return null;
        }
    }

    /** A connected client: its id (the ip it announces), name, and what it plays. */
    static class Conn {
        final Socket socket;
        int id, playType, tuner, net, ts, sid;
        String name;

        Conn(Socket socket) {
            this.socket = socket;
            name = "client-" + socket.getPort();
        }

        void play(int type, int tuner, int net, int ts, int sid) {
            playType = type; this.tuner = tuner; this.net = net; this.ts = ts; this.sid = sid;
        }

        synchronized void send(byte[] frame) {
            try {
                socket.getOutputStream().write(frame);
            } catch (IOException e) {
                log("send: " + e);
            }
        }
    }

    /** Body writer: big-endian numbers, strings as one length byte and ISO-8859-1 bytes. */
    static class Out extends DataOutputStream {
        Out() { super(new ByteArrayOutputStream()); }

        void str(String s) throws IOException {
            byte[] b = s.getBytes(ISO_8859_1);
            writeByte(b.length);
            write(b);
        }

        void shorts(int... values) throws IOException {
            for (int v : values) writeShort(v);
        }

        byte[] bytes() { return ((ByteArrayOutputStream) out).toByteArray(); }
    }

    final File file;
    final ServerSocket server;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    volatile Data data;
    long modified;

    public GatewayStub(File file, int port) throws IOException {
        this.file = file;
        modified = file.lastModified();
        data = load(file);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
        daemon(this::watch);
    }

    public static void main(String[] args) throws Exception {
        GatewayStub stub = new GatewayStub(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 3000);
        log("listening on " + stub.server.getLocalSocketAddress());
        new HttpPart(stub, args.length > 2 ? Integer.parseInt(args[2]) : 80);
        new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        Thread.currentThread().join();
    }

    public int getPort() { return server.getLocalPort(); }

    public void close() throws IOException {
        server.close();
        for (Conn c : conns) c.socket.close();
    }

    public void broadcast(byte[] frame) {
        for (Conn c : conns) c.send(frame);
    }

    /** An event frame: the Message header (port 0, time as uid, cmd) and the event's fields. */
    public static byte[] event(int cmd, byte[] fields) throws IOException {
        Out o = new Out();
        o.writeInt(0);
        o.writeInt((int) (System.currentTimeMillis() / 1000));
        o.writeByte(cmd);
        o.write(fields);
        return frame(MDMM, 0, o.bytes());
    }

    static byte[] frame(int type, int sequence, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(28 + body.length);
        b.putInt(MAGIC).putInt(0).putInt(type).putInt(sequence).putInt(0).putInt(0).putInt(body.length).put(body);
        return b.putInt(4, checksum(b.array())).array();
    }

    static int checksum(byte[] frame) {
        CRC32 crc = new CRC32();
        crc.update(frame, 8, frame.length - 8);
        return (int) crc.getValue();
    }

    static void log(String text) { System.out.println("[gateway] " + text); }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    void accept() {
        try {
            while (true) {
                Conn c = new Conn(server.accept());
                conns.add(c);
                daemon(() -> serve(c));
            }
        } catch (IOException e) {
            log("closed");
        }
    }

    void serve(Conn c) {
        try (Socket s = c.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] f = new byte[28];
                in.readFully(f);
                int length = ByteBuffer.wrap(f).getInt(24);
                if (length < 0 || length > 4096 - 28) break;
                f = Arrays.copyOf(f, 28 + length);
                in.readFully(f, 28, length);
                if (ByteBuffer.wrap(f).getInt(4) != checksum(f)) log("bad checksum, frame dropped");
                else handle(c, ByteBuffer.wrap(f));
            }
        } catch (IOException | RuntimeException e) {
            log(c.name + ": " + e);
        }
        conns.remove(c);
    }

    void watch() {
        while (!server.isClosed()) {
            try {
                Thread.sleep(500);
                if (file.lastModified() != modified) {
                    modified = file.lastModified();
                    Data old = data;
                    data = load(file);
                    for (Service s : data.services) {
                        Service o = old.service(s.net, s.ts, s.sid);
                        if (o != null && o.locked != s.locked) {
                            Out fields = new Out();
                            fields.writeInt(0); // event id
                            fields.shorts(s.net, s.ts, s.sid);
                            fields.writeInt(s.locked ? 1 : 0);
                            broadcast(event(EVENT_LOCK, fields.bytes()));
                        }
                    }
                    broadcast(event(EVENT_LIST, new byte[]{1}));
                    log("data reloaded");
                }
            } catch (Exception e) {
                log("data: " + e);
            }
        }
    }

    static Data load(File file) throws IOException {
        Data d = new Data();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\|", -1);
                switch (f[0]) {
                    case "pin": d.pin = f[1]; break;
                    case "http": d.httpPort = Integer.parseInt(f[1]); break;
                    case "card": d.cardRate = Integer.parseInt(f[1]); break;
                    case "decoder":
                        d.hardware = Integer.parseInt(f[1]);
                        for (String n : f[2].split("\\.")) d.software = d.software << 8 | Integer.parseInt(n);
                        d.boot = Integer.parseInt(f[3]);
                        break;
                    case "service":
                        Service s = new Service();
                        s.index = Integer.parseInt(f[1]);
                        s.number = f[2];
                        s.name = f[3];
                        s.net = Integer.parseInt(f[4]);
                        s.ts = Integer.parseInt(f[5]);
                        s.sid = Integer.parseInt(f[6]);
                        s.locked = "1".equals(f[7]);
                        s.audios = tracks(f[8]);
                        s.subtitles = tracks(f[9]);
                        s.fields = f;
                        d.services.add(s);
                        break;
                    case "category": d.categories.add(f); break;
                    case "record":
                        Record r = new Record();
                        r.title = f[1];
                        r.path = f[2];
                        r.fields = f;
                        d.records.add(r);
                        break;
                }
            }
        }
        return d;
    }

    static Map<Integer, String> tracks(String text) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (String t : text.split(",")) {
            String[] p = t.split(":", 2);
            if (p.length == 2) m.put(Integer.parseInt(p[0].trim()), p[1].trim());
        }
        return m;
    }

    static String str(ByteBuffer in) {
        byte[] b = new byte[in.get() & 0xff];
        in.get(b);
        return new String(b, ISO_8859_1);
    }

    static int[] ints(ByteBuffer in) {
        int[] a = new int[in.get() & 0xff];
        for (int i = 0; i < a.length; i++) a[i] = in.getInt();
        return a;
    }

    String url(Data d, String path) {
        return "http://" + server.getInetAddress().getHostAddress() + ":" + d.httpPort + path;
    }

    /** The other clients whose id is listed. */
    List<Conn> targets(Conn from, int[] ids) {
        List<Conn> list = new ArrayList<>();
        for (Conn x : conns) for (int id : ids) if (x != from && x.id == id && !list.contains(x)) list.add(x);
        return list;
    }

    void handle(Conn c, ByteBuffer in) throws IOException {
        int type = in.getInt(8), ip = in.getInt(16);
        if (type == BEAT) {
            if (c.id == 0) c.id = in.getInt(20);
            c.send(frame(BEAT, 0, new byte[0]));
            return;
        }
        if (type != MDMM) return;
        if (ip != 0) c.id = ip;
        in.position(28);
        int port = in.getInt(), uid = in.getInt(), cmd = in.get();
        Data d = data;
        Out o = new Out();
        o.writeInt(port);
        o.writeInt(uid);
        o.writeByte(cmd);
        int result = 0;
        switch (cmd) {
            case PLAY: case REPLAY: case AUDIO: case SUBTITLE: {
                int tuner = in.getInt(), net = in.getShort() & 0xffff, ts = in.getShort() & 0xffff,
                        sid = in.getShort() & 0xffff, audio = in.getShort(), subtitle = in.getShort();
                c.name = str(in);
                String url = "";
                if (d.service(net, ts, sid) == null) result = NOT_FOUND;
                else {
                    c.play(LIVE_PLAY, tuner, net, ts, sid);
                    url = url(d, "/live/" + net + "-" + ts + "-" + sid + "?audio=" + audio + "&subtitle=" + subtitle);
                }
                o.writeInt(tuner);
                o.shorts(net, ts, sid, audio, subtitle);
                o.str(c.name);
                o.str(url);
                break;
            }
            case RECORD: {
                c.name = str(in);
                String title = str(in);
                Record r = d.record(title);
                if (r == null) result = NOT_FOUND;
                else c.play(PUSH_VOD, 0, 0, 0, 0);
                o.str(c.name);
                o.str(title);
                o.str(r == null ? "" : url(d, r.path));
                break;
            }
            case EXIT:
                c.play(IDLE, 0, 0, 0, 0);
                break;
            case PASSWORD: {
                in.getInt();
                in.get();
                byte[] pin = new byte[in.remaining()];
                in.get(pin);
                result = new String(pin, ISO_8859_1).equals(d.pin) ? 0 : WRONG_PIN;
                break;
            }
            case RESOURCE: {
                List<Conn> all = new ArrayList<>(conns);
                o.writeByte(all.size());
                for (int i = 0; i < all.size(); i++) {
                    Conn x = all.get(i);
                    o.writeByte(i);
                    o.writeByte(x.tuner);
                    o.writeByte(x.playType == IDLE ? 0 : 1);
                    if (x.playType == IDLE) {
                        o.writeInt(0);
                        continue;
                    }
                    o.writeInt(4 + 4 + 2 + 2 + 2 + 1 + x.name.getBytes(ISO_8859_1).length);
                    o.writeInt(x.playType);
                    o.writeInt(x.id);
                    o.shorts(x.net, x.ts, x.sid);
                    o.str(x.name);
                }
                break;
            }
            case ROUTER:
                o.str(server.getInetAddress().getHostAddress());
                break;
            case DEVICES: {
                List<Conn> others = new ArrayList<>(conns);
                others.remove(c);
                o.writeByte(others.size());
                for (Conn x : others) {
                    o.writeInt(x.id);
                    o.str(x.name);
                }
                break;
            }
            case REMOTE_SERVICE: {
                int tuner = in.getInt(), net = in.getShort() & 0xffff, ts = in.getShort() & 0xffff,
                        sid = in.getShort() & 0xffff, audio = in.getShort(), subtitle = in.getShort();
                c.name = str(in);
                in.get();
                Service s = d.service(net, ts, sid);
                if (s == null) result = NOT_FOUND;
                else for (Conn x : targets(c, ints(in))) {
                    Out fields = new Out();
                    fields.writeInt(tuner);
                    fields.shorts(sid, net, ts, audio, subtitle);
                    fields.writeInt(0);
                    fields.str(s.name);
                    x.play(LIVE_PLAY, tuner, net, ts, sid);
                    x.send(event(EVENT_PLAY_SERVICE, fields.bytes()));
                }
                o.write(in.array(), 37, in.limit() - 37);
                break;
            }
            case REMOTE_RECORD: {
                Record r = d.record(str(in));
                c.name = str(in);
                in.get();
                if (r == null) result = NOT_FOUND;
                else for (Conn x : targets(c, ints(in))) {
                    Out fields = new Out();
                    fields.str(r.title);
                    fields.writeInt(0); // progress
                    fields.str(url(d, r.path));
                    x.play(PUSH_VOD, 0, 0, 0, 0);
                    x.send(event(EVENT_PLAY_RECORD, fields.bytes()));
                }
                o.write(in.array(), 37, in.limit() - 37);
                break;
            }
            case CARD:
                o.writeByte(d.cardRate);
                break;
            case DECODER:
                o.writeInt(d.hardware);
                o.writeInt(d.software);
                o.writeInt(d.boot);
                o.writeInt(d.services.size());
                break;
            case TIME: {
                long now = System.currentTimeMillis();
                o.writeInt((int) (now / 1000));
                o.writeInt(TimeZone.getDefault().getOffset(now) / 3600000 + 12); // as the app's timeZoneOffset
                break;
            }
            default:
                log(c.name + ": unknown command " + cmd);
                return;
        }
        log(c.name + ": command 0x" + Integer.toHexString(cmd) + " -> result " + result);
        c.send(frame(MDMM, result, o.bytes()));
    }
}
