/*
 * STAND-IN: the API server. The maker's back end can't be had here, so this small HTTP server
 * (JDK com.sun.net.httpserver) answers the app's API names from stubs/server/data.json and keeps
 * per-user state in memory (see Store). Compiled with the tests; started in-process by tests and by
 * the start run (ApiServer.start(0)), or alone: main(port), default 8686.
 *
 * URL scheme: API name NAME at /NAME?k=v&... (names may hold a slash, e.g. /userInfo/comment);
 * every API answer is JSON. Media: /img/<key>.png (solid PNG), /lrc/<music_id>.lrc (lyrics),
 * /tune/<music_id>_<n>.wav (short tone), /video/<music_id>_<n>.mp4 (filler bytes), /share/... (HTML),
 * /upload/<n> (an uploaded picture). A POST's body is an upload (Store.post).
 * A small front door on the public port %-escapes raw bytes in request lines (see relay()).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    private final HttpServer http;          // internal, on a loopback port of its own
    private final ServerSocket front;       // the public port: see relay()
    private final ExecutorService pool = Executors.newFixedThreadPool(4, ApiServer::daemon);
    private final ExecutorService relays = Executors.newCachedThreadPool(ApiServer::daemon);
    private final Store store;

    private ApiServer(int port, Store store) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        this.store = store;
        front = new ServerSocket(port, 50, lo);
        try {
            http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        } catch (IOException e) {
            front.close();
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port), data from {@link #dataFile()}. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port, new Store(Files.readString(dataFile(), StandardCharsets.UTF_8)));
        server.http.start();
        server.relays.execute(server::acceptLoop);
        return server;
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        http.stop(0);
        pool.shutdownNow();
        relays.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8686;
        ApiServer server = start(port);
        System.out.println(server.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join(); // serve until killed
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- front door

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                relays.execute(() -> relay(c));
            } catch (IOException e) {
                if (front.isClosed()) return;
            }
        }
    }

    /**
     * The app appends parameter values raw (e.g. Chinese search keys), which the JDK server rejects
     * (400). So each connection carries one request: its request line gets such bytes %-escaped,
     * "Connection: close" is forced, and the exchange is relayed to the internal server.
     */
    private void relay(Socket c) {
        try (c; Socket b = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            byte[] line = readLine(in);
            if (line == null) return;
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            head.writeBytes(escapeRequestLine(line));
            while ((line = readLine(in)) != null && line.length > 0) {
                if (!new String(line, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT).startsWith("connection:")) {
                    head.writeBytes(line);
                    head.writeBytes(CRLF);
                }
            }
            head.writeBytes("Connection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            OutputStream bo = b.getOutputStream();
            bo.write(head.toByteArray());
            bo.flush();
            relays.execute(() -> {      // a request body, if any
                try {
                    in.transferTo(bo);
                } catch (IOException ignored) {
                    // connection done
                }
            });
            b.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // client or server went away
        }
    }

    private static final byte[] CRLF = {'\r', '\n'};

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) return out.size() == 0 ? null : out.toByteArray();
            if (ch != '\r') out.write(ch);
            if (out.size() > 65536) throw new IOException("line too long");
        }
        return out.toByteArray();
    }

    /** METHOD SP target SP VERSION: in the target, %-escape bytes a URI can't hold (non-ASCII, space, stray %, "<>\^`{|}). */
    static byte[] escapeRequestLine(byte[] line) {
        int a = indexOf(line, ' ', 0), z = lastIndexOf(line, ' ');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < line.length; i++) {
            int ch = line[i] & 0xff;
            boolean strayPercent = ch == '%' && !(i + 2 < z && isHex(line[i + 1]) && isHex(line[i + 2]));
            if (i > a && i < z && (ch >= 0x7f || ch <= ' ' || "\"<>\\^`{|}".indexOf(ch) >= 0 || strayPercent)) {
                out.writeBytes(String.format("%%%02X", ch).getBytes(StandardCharsets.ISO_8859_1));
            } else {
                out.write(ch);
            }
        }
        out.writeBytes(CRLF);
        return out.toByteArray();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }

    private static int indexOf(byte[] b, char ch, int from) {
        for (int i = from; i < b.length; i++) if (b[i] == ch) return i;
        return b.length;
    }

    private static int lastIndexOf(byte[] b, char ch) {
        for (int i = b.length - 1; i >= 0; i--) if (b[i] == ch) return i;
        return -1;
    }

    /** System property stubserver.data, else stubs/server/data.json from the working directory (the project root). */
    static Path dataFile() {
        String prop = System.getProperty("stubserver.data", "");
        return Paths.get(prop.isEmpty() ? "stubs/server/data.json" : prop);
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = decode(rawPath == null ? "/" : rawPath).replaceAll("/+$", "");
            String name = path.startsWith("/") ? path.substring(1) : path;
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
            if (name.startsWith("img/")) {
                send(ex, 200, "image/png", png(strip(name.substring(4), ".png")));
            } else if (name.startsWith("lrc/")) {
                String lrc = store.lyrics(strip(name.substring(4), ".lrc"));
                if (lrc == null) notFound(ex);
                else send(ex, 200, "text/plain; charset=utf-8", lrc.getBytes(StandardCharsets.UTF_8));
            } else if (name.startsWith("tune/") || name.startsWith("video/")) {
                boolean video = name.startsWith("video/");
                String[] idN = strip(strip(name.substring(video ? 6 : 5), ".wav"), ".mp4").split("_");
                JSONObject tune = idN.length == 2 ? store.tune(idN[0], Store.toInt(idN[1], -1)) : null;
                if (tune == null || video != "1".equals(tune.getString("is_video"))) notFound(ex);
                else if (video) send(ex, 200, "video/mp4", fillerVideo());
                else send(ex, 200, "audio/wav", wav(name.hashCode()));
            } else if (name.startsWith("share/")) {
                String page = name.substring(6).replaceAll("[<>&\"]", "");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><p>Shared page "
                        + page + " (API server stand-in)</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (name.startsWith("upload/")) {
                byte[] upload = store.upload(name.substring(7));
                if (upload == null) notFound(ex);
                else send(ex, 200, "application/octet-stream", upload);
            } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                json(ex, store.post(name, params(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes(), base));
            } else {
                Object answer = store.call(name, params(ex.getRequestURI().getRawQuery()), base);
                json(ex, answer);
            }
        } catch (Exception e) {
            json(ex, Store.error("SERVER_ERROR", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static String strip(String s, String ext) {
        return s.endsWith(ext) ? s.substring(0, s.length() - ext.length()) : s;
    }

    /** Query parameters; values may come raw (not URL-encoded, even non-ASCII), so decoding is lenient. */
    static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.put(k, v);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        String body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- generated media

    /** A 64x64 PNG of one colour derived from the key. */
    static byte[] png(String key) throws IOException {
        int h = key.hashCode();
        Color c = Color.getHSBColor((h & 0xffff) / 65536f, 0.45f + ((h >>> 16) & 0xff) / 1024f, 0.8f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.setUseCache(false);
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 1.5 s sine tone, 8 kHz 8-bit mono WAV; the pitch depends on the seed. */
    static byte[] wav(int seed) throws IOException {
        int rate = 8000, n = rate * 3 / 2;
        double freq = 220 * Math.pow(2, Math.floorMod(seed, 24) / 12.0);
        byte[] pcm = new byte[n];
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - i) / 400.0);
            pcm[i] = (byte) (128 + Math.round(90 * fade * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(n + 64);
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 8, 1, false, false), n);
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** Not a real movie: an ftyp box followed by filler, enough for a player to get a 200. */
    static byte[] fillerVideo() {
        byte[] b = new byte[1024];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
