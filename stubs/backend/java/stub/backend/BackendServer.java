// Stand-in for the app's backend (the real /app/*.ashx service can't be had).
// HTTP server and routing on the JDK's com.sun.net.httpserver, bound to 127.0.0.1:
//   /app/<Endpoint>.ashx  JSON answers (GET query; POST form body for InsertView)
//   /img/<name>.png       a tiny generated PNG (news banners)
//   /download/ane.apk     placeholder bytes for the update check's url
// Usage in tests: BackendServer s = BackendServer.start(0); ApiHttpClient.BASE_URL = s.baseUrl(); … s.stop();
// Standalone: java -Dbackend.port=8090 [-Dbackend.seed=stubs/backend/seed.json] stub.backend.BackendServer
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    private static final Pattern ENDPOINT = Pattern.compile("/app/(\\w+)\\.ashx");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Backend data;
    private final Api api;

    private BackendServer(int port) throws IOException {
        Path seed = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        data = Backend.load(seed, LocalDate.now());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(data, baseUrl());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed data loaded. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** The held data, live: tests may read and change it (e.g. data().version.code, data().setPassword(…)). */
    public Backend data() { return data; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(Integer.getInteger("backend.port", 8090));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = ENDPOINT.matcher(path);
            if (m.matches()) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                if (ex.getRequestMethod().equalsIgnoreCase("POST"))
                    params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                json(ex, 200, api.handle(m.group(1), params));
            } else if (path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.equals("/download/ane.apk")) {
                // The APK route returns a short UTF-8 text rather than an Android package, so the
                // download succeeds with status 200 but the bytes cannot be installed or parsed as
                // an APK.
                send(ex, 200, "application/vnd.android.package-archive",
                        "stand-in apk: the real package can't be had".getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, 404, Api.fail("未知接口: " + path));
            }
        } catch (RuntimeException e) {
            json(ex, 500, Api.fail("服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64×32 single-colour RGB PNG; the colour comes from the seed value. */
    static byte[] png(int seed) {
        int w = 64, h = 32;
        byte[] rgb = {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed};
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < w; x++) z.write(rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
