// Stand-in for the station's back-office, for the tests and the start only (never shipped): surefire
// loads it as a JUnit listener, which serves the back-office API over HTTPS on 127.0.0.1:443 from
// stubs/data/*.json, target/stubs/update.apk and target/stubs/keystore.p12. State lives in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.awt.image.BufferedImage;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.notification.RunListener;

public class BackOffice extends RunListener {
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    static HttpsServer server;
    static long started;
    static Mac mac;
    static JSONArray chat;
    static final List<Long> pings = new ArrayList<>();
    static int peak;
    static final Set<String> subscribers = new HashSet<>();
    static final Map<String, Integer> requests = new HashMap<>();

    public BackOffice() throws Exception {
        start();
    }

    static synchronized void start() throws Exception {
        if (server != null) return;
        chat = new JSONArray(read("chat"));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs/keystore.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric puts its Conscrypt provider first.
        ssl.createSSLEngine();
        mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("zennorio-analytics-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.createContext("/8002/stream", BackOffice::stream);
        // org.json's JSONException is checked on Android; the server takes only IOException.
        server.createContext("/", x -> { try { handle(x); } catch (Exception e) { throw new IOException(e); } });
        started = System.currentTimeMillis();
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    // Endless 16-bit mono 8000 Hz WAV: a 440 Hz tone, one second (40 whole periods) written over and over.
    static void stream(HttpExchange x) throws IOException {
        x.getResponseHeaders().set("Content-Type", "audio/wav");
        x.sendResponseHeaders(200, 0);
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(0x7FFFFFFE).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0x7FFFFFDA);
        for (int i = 0; i < 8000; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        OutputStream o = x.getResponseBody();
        o.write(b.array());
        while (true) o.write(b.array(), 44, 16000);
    }

    static synchronized void handle(HttpExchange x) throws Exception {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery(), path = x.getRequestURI().getPath();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        String key = path + (q.containsKey("action") ? "?action=" + q.get("action") : "");
        JSONObject in = x.getRequestMethod().equals("POST") ? new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        long now = System.currentTimeMillis();
        Object r;
        switch (key) {
            case "/api/public-config.php": r = read("config"); break;
            case "/api/app-data.php?action=program": r = read("program"); break;
            case "/api/app-data.php?action=djs": r = read("djs"); break;
            case "/api/app-data.php?action=pages": r = read("pages"); break;
            case "/api/events.php": r = read("events"); break;
            case "/api/nowplaying.php": {
                JSONArray l = new JSONArray(read("playlist"));
                JSONObject t = l.getJSONObject((int) ((now - started) / 1000 / Long.getLong("stub.trackSeconds", 180) % l.length()));
                r = ok().put("title", t.getString("title")).put("artist", t.getString("artist"));
                break;
            }
            case "/api/artwork.php": {
                JSONArray l = new JSONArray(read("playlist"));
                r = new JSONObject().put("matched", false);
                for (int i = 0; i < l.length(); i++) {
                    JSONObject t = l.getJSONObject(i);
                    if (!t.getString("artist").equalsIgnoreCase(q.get("artist")) || !t.getString("title").equalsIgnoreCase(q.get("title"))) continue;
                    String a = t.getString("artwork");
                    r = new JSONObject().put("matched", true).put("artwork", a.equals("data")
                        ? "data:image/png;base64," + Base64.getEncoder().encodeToString(png(t.getString("title"))) : "https://radio.example/" + a);
                }
                break;
            }
            case "/api/stats.php?action=ping":
            case "/api/stats.php?action=get": {
                if (key.endsWith("ping")) pings.add(now);
                int online = (int) pings.stream().filter(p -> p > now - 60_000).count();
                peak = Math.max(peak, online);
                r = key.endsWith("ping") ? ok() : ok().put("online", online).put("total", pings.size()).put("peak", peak);
                break;
            }
            case "/api/chat.php?action=get": r = ok().put("messages", chat); break;
            case "/api/chat.php?action=send": {
                String u = in.optString("username").trim(), m = in.optString("message").trim();
                if (u.isEmpty() || m.isEmpty()) { r = error("Name and message required"); break; }
                chat.put(new JSONObject().put("username", u).put("message", m).put("timestamp", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))));
                r = ok();
                break;
            }
            case "/api/contact.php": {
                String err = null;
                for (String f : new String[] {"name", "email", "subject", "message"}) if (err == null && in.optString(f).trim().isEmpty()) err = "Missing " + f;
                if (err == null && !in.optString("email").trim().matches(EMAIL)) err = "Invalid email";
                r = err == null ? ok() : error(err);
                break;
            }
            case "/api/song-request.php": {
                String name = in.optString("name").trim().toLowerCase(Locale.ROOT);
                int n = requests.getOrDefault(name, 0);
                if (!new JSONObject(read("config")).optBoolean("enable_song_request")) r = error("Song requests disabled");
                else if (in.optString("song").trim().isEmpty()) r = error("Song required");
                else if (n >= 3) r = error("Too many requests");
                else { requests.put(name, n + 1); r = ok(); }
                break;
            }
            case "/api/newsletter.php": {
                String e = in.optString("email").trim().toLowerCase(Locale.ROOT);
                r = !e.matches(EMAIL) ? error("Invalid email") : !subscribers.add(e) ? error("Already subscribed") : ok();
                break;
            }
            case "/api/android-update.php":
                r = new JSONObject(read("update")).put("success", true).put("available", true).put("apkUrl", "https://radio-updates.example/download-apk.php");
                break;
            case "/download-apk.php": {
                x.getResponseHeaders().set("X-Zennorio-Download-Id", UUID.randomUUID().toString());
                send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(Path.of("target/stubs/update.apk")));
                return;
            }
            case "/api/android-install.php": r = report(in, "install", ""); break;
            case "/api/android-download-confirm.php": r = report(in, "download_confirm", in.optString("downloadId") + "|" + in.optString("bytes")); break;
            default:
                if (path.startsWith("/img/") && path.endsWith(".png")) send(x, 200, "image/png", png(path.substring(5)));
                else send(x, 404, "text/plain", "Not found".getBytes());
                return;
        }
        send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Checks the HMAC over event|installationId|versionName|versionCode|timestamp|nonce|extra.
    static JSONObject report(JSONObject in, String event, String extra) throws JSONException {
        String data = String.join("|", event, in.optString("installationId"), in.optString("versionName"), in.optString("versionCode"),
            in.optString("timestamp"), in.optString("nonce"), extra);
        return HexFormat.of().formatHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).equals(in.optString("signature")) ? ok() : error("Bad signature");
    }

    static String read(String name) throws IOException {
        return Files.readString(Path.of("stubs/data/" + name + ".json"));
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("success", false).put("error", message);
    }

    // A 64x64 PNG in one colour taken from the name, so each name looks different.
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
