// HTTP part of the gateway stand-in (GatewayStub): the gateway's web server on loopback (port 80,
// which the app fixes). GET /cgi-bin/cgi_channel_list.cgi answers the channel-list JSON built from
// the stand-in's data file when it answers (categories, services with tracks, logos and EPG events
// placed around the current time, recordings); GET / answers 403 as the gateway does; anything else
// 404. Non-ASCII text goes as JSON unicode escapes. Plain Java, JDK only.
package gwstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.US_ASCII;

public class HttpPart {
    final HttpServer server;

    public HttpPart(GatewayStub stub, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean list = path.equals("/cgi-bin/cgi_channel_list.cgi");
            byte[] body = list ? channelList(stub.data, System.currentTimeMillis() / 1000).getBytes(US_ASCII) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(list ? 200 : path.equals("/") ? 403 : 404, list ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
            GatewayStub.log("http " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        });
        server.start();
        GatewayStub.log("http on " + server.getAddress());
    }

    public void close() {
        server.stop(0);
    }

    static String channelList(GatewayStub.Data d, long now) {
        StringBuilder categories = new StringBuilder(), services = new StringBuilder(), epg = new StringBuilder(),
                records = new StringBuilder();
        for (String[] f : d.categories) {
            sep(categories).append("{\"category_id\":").append(f[1]).append(",\"category_name\":").append(str(f[2]))
                    .append(",\"service_index\":[").append(f[3]).append("]}");
        }
        for (GatewayStub.Service s : d.services) {
            String events = events(s, now);
            sep(services).append("{\"service_index\":").append(s.index).append(",\"service_name\":").append(str(s.name))
                    .append(",\"service_logic_number\":").append(str(s.number))
                    .append(",\"service_network_id\":").append(s.net).append(",\"service_ts_id\":").append(s.ts)
                    .append(",\"service_service_id\":").append(s.sid).append(",\"service_type\":1")
                    .append(",\"service_character\":").append((s.locked ? 2 : 0) | Integer.decode(field(s.fields, 10, "0")))
                    .append(",\"service_play_flag\":0,\"service_tuner_mode\":6")
                    .append(",\"service_logo_url\":").append(str(field(s.fields, 11, "")))
                    .append(",\"audio_info\":").append(tracks(s.audios, "audio_id", "audio_language"))
                    .append(",\"subt_info\":").append(tracks(s.subtitles, "subt_id", "subt_language"))
                    .append(",\"epg_info\":").append(events).append('}');
            sep(epg).append("{\"service_network_id\":").append(s.net).append(",\"service_ts_id\":").append(s.ts)
                    .append(",\"service_service_id\":").append(s.sid).append(",\"epg_info\":").append(events).append('}');
        }
        List<GatewayStub.Record> list = d.records;
        for (int i = 0; i < list.size(); i++) {
            GatewayStub.Record r = list.get(i);
            int seconds = Integer.parseInt(field(r.fields, 4, "60")) * 60;
            GatewayStub.Service s = service(d, Integer.parseInt(field(r.fields, 3, "0")));
            sep(records).append("{\"file_name\":").append(str(r.title)).append(",\"file_path\":").append(str(r.path))
                    .append(",\"file_size\":").append(seconds * 500000L)
                    .append(",\"record_time\":").append(now - (i + 1) * 86400L - seconds).append(",\"duration\":").append(seconds)
                    .append(",\"service_type\":1,\"parent_lock\":").append(s != null && s.locked ? 1 : 0)
                    .append(",\"service_id\":").append(s == null ? 0 : s.sid).append(",\"ts_id\":").append(s == null ? 0 : s.ts)
                    .append(",\"network_id\":").append(s == null ? 0 : s.net)
                    .append(",\"service_name\":").append(str(s == null ? "" : s.name)).append(",\"event_name\":").append(str(r.title))
                    .append(",\"event_id\":").append(i + 1).append(",\"short_info\":\"\",\"detail_info\":\"\",\"file_flag\":0")
                    .append(",\"start_pos\":0,\"max_expire_time\":0,\"min_expire_time\":0,\"record_state\":0")
                    .append(",\"tuner_mode\":6,\"service_rat\":0}");
        }
        CRC32 crc = new CRC32();
        crc.update((categories + "" + services).getBytes(US_ASCII));
        return "{\"data_valid_flag\":1,\"CRC\":" + (int) crc.getValue() + ",\"category\":[" + categories + "],\"service\":["
                + services + "],\"epg_array\":[" + epg + "],\"rec_file_info\":[" + records + "]}";
    }

    /** The service's events one after another, the first one half over at now (seconds). */
    static String events(GatewayStub.Service s, long now) {
        StringBuilder b = new StringBuilder();
        long start = -1;
        int id = s.index * 100;
        for (String e : field(s.fields, 12, "").split(",")) {
            String[] p = e.split(":", 2);
            if (p.length < 2) continue;
            long length = Integer.parseInt(p[1].trim()) * 60L;
            if (start < 0) start = now - length / 2;
            sep(b).append("{\"event_id\":").append(++id).append(",\"event_name\":").append(str(p[0].trim()))
                    .append(",\"event_starttime\":").append(start).append(",\"event_endtime\":").append(start + length).append('}');
            start += length;
        }
        return "[" + b + "]";
    }

    static String tracks(Map<Integer, String> tracks, String idKey, String languageKey) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, String> t : tracks.entrySet()) {
            sep(b).append("{\"").append(idKey).append("\":").append(t.getKey()).append(",\"").append(languageKey)
                    .append("\":").append(str(t.getValue())).append('}');
        }
        return "[" + b + "]";
    }

    static GatewayStub.Service service(GatewayStub.Data d, int index) {
        for (GatewayStub.Service s : d.services) if (s.index == index) return s;
        return null;
    }

    static String field(String[] f, int i, String absent) {
        return f != null && f.length > i && !f[i].trim().isEmpty() ? f[i].trim() : absent;
    }

    static StringBuilder sep(StringBuilder b) {
        return b.length() > 0 ? b.append(',') : b;
    }

    /** A JSON string; quotes, backslashes, control and non-ASCII characters escaped. */
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
