/*
 * Stand-in for the ElreRel task service's web-task host and download files: a small HTTP server on the
 * loopback interface, on the port of the setting elrerel.webtask.port (8880 by default, a port the SDK's
 * JS interface gate accepts; 0 picks a free port, and start() then sets the setting to it). It serves a web-task page that calls the SDK's JS interface, small APK
 * files (a zip with a manifest entry) and solid-colour PNG images, and echoes the page's data requests.
 */
package yyt.v1.stub.elrerel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebTaskServer {

    public static final String KEY_PORT = "elrerel.webtask.port";
    public static final int DEFAULT_PORT = 8880;
    /** Longest a held download waits for release(), so a test that forgets it still ends. */
    private static final long HOLD_LIMIT_MS = 10_000;

    private HttpServer server;
    private ExecutorService executor;
    private String previousPort;
    private volatile CountDownLatch hold = new CountDownLatch(1);
    /** Requests seen, by path (e.g. "/apk/com.example.app.apk"). */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public synchronized void start() throws IOException {
        int port = Integer.getInteger(KEY_PORT, DEFAULT_PORT);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "webtask-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        previousPort = System.getProperty(KEY_PORT);
        System.setProperty(KEY_PORT, String.valueOf(server.getAddress().getPort()));
    }

    public synchronized void stop() {
        release();
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            if (previousPort == null) {
                System.clearProperty(KEY_PORT);
            } else {
                System.setProperty(KEY_PORT, previousPort);
            }
        }
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The page of one web task, whose JSON (a WebTaskInfo) the page hands to the JS interface. */
    public String pageUrl(String taskJson) throws IOException {
        return baseUrl() + "/webtask/page?task=" + java.net.URLEncoder.encode(taskJson, "UTF-8");
    }

    /** URL of an APK; a held one sends nothing until release(). */
    public String apkUrl(String packageName, boolean held) {
        return baseUrl() + (held ? "/apk/hold/" : "/apk/") + packageName + ".apk";
    }

    public String imageUrl(String name) {
        return baseUrl() + "/images/" + name + ".png";
    }

    /** Lets every held download go on; later held downloads wait for the next release. */
    public void release() {
        CountDownLatch latch = hold;
        hold = new CountDownLatch(1);
        latch.countDown();
    }

    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        byte[] body;
        String type;
        int status = 200;
        try {
            if (path.equals("/webtask/page")) {
                String query = exchange.getRequestURI().getRawQuery();
                String task = query != null && query.startsWith("task=")
                        ? java.net.URLDecoder.decode(query.substring(5), "UTF-8") : "{}";
                body = webTaskPage(baseUrl(), task).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                boolean held = path.startsWith("/apk/hold/");
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                if (held) {
                    hold.await(HOLD_LIMIT_MS, TimeUnit.MILLISECONDS);
                }
                body = apk(name, 64 * 1024);
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                String name = path.substring(8, path.length() - 4);
                body = png(16, 0x245AFA ^ (name.hashCode() & 0xFFFFFF));
                type = "image/png";
            } else if (path.equals("/web/echo")) {
                byte[] request = readAll(exchange.getRequestBody());
                body = ("{\"code\":0,\"echo\":" + quote(new String(request, StandardCharsets.UTF_8)) + "}")
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            status = 503;
            body = new byte[0];
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The web-task page: shows the user and the app state through the JS interface, starts the
     * download on a tap and shows what the SDK calls back (refreshProgress, callWebJS).
     */
    public static String webTaskPage(String baseUrl, String taskJson) {
        String task = taskJson.replace("\\", "\\\\").replace("'", "\\'");
        return """
                <!doctype html>
                <html><head><meta charset="utf-8"><title>试玩任务</title></head>
                <body>
                <h3 id="user"></h3>
                <button id="state" onclick="start()"></button>
                <p id="progress"></p>
                <p id="back"></p>
                <img id="poster" src="BASE/images/poster.png" width="120" height="120">
                <a href="rebate-task://1021?taskId=7001&amp;packageName=com.example.webtask">签到</a>
                <a href="rebate-task://4001?id=1&amp;gameId=9&amp;channel=web&amp;refId=r1&amp;source=web_task">报名</a>
                <a href="rebate-task://4004?adId=5&amp;taskId=7001&amp;channel=web&amp;refId=r1&amp;type=game">领奖</a>
                <a href="rebate-task://1022?imageUrl=BASE%2Fimages%2Fposter.png">保存图片</a>
                <script>
                var task = 'TASK';
                var sdk = window.rebate_task_interface;
                function start() { sdk.startDownloadApk(task); }
                function refreshProgress(taskId, progress, data) {
                  document.getElementById('progress').innerText = taskId + ':' + progress + ':' + data;
                }
                function callWebJS(data) { document.getElementById('back').innerText = data; }
                if (sdk) {
                  document.getElementById('user').innerText = sdk.getUserId();
                  document.getElementById('state').innerText = sdk.checkTaskState(task);
                  sdk.startTaskState(task);
                  sdk.requestData('BASE/web/echo', '{"page":"web_task"}');
                }
                </script>
                </body></html>
                """.replace("BASE", baseUrl).replace("TASK", task);
    }

    /** A small APK-shaped archive (zip with a manifest entry) named after its package. */
    public static byte[] apk(String packageName, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            ZipEntry filler = new ZipEntry("assets/filler.bin");
            filler.setMethod(ZipEntry.STORED);
            byte[] bytes = new byte[Math.max(0, size)];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + packageName.length());
            CRC32 crc = new CRC32();
            crc.update(bytes);
            filler.setSize(bytes.length);
            filler.setCrc(crc.getValue());
            zip.putNextEntry(filler);
            zip.write(bytes);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A solid-colour PNG of side x side pixels. */
    public static byte[] png(int side, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            raw.write(0);
            for (int x = 0; x < side; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, side);
        writeInt(ihdr, side);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
