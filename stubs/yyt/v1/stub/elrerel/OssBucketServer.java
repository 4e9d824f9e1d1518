/*
 * Stand-in for the object storage service the ElreRel SDK uploads task screenshots to (the service the
 * served OSS Android SDK talks to): an in-memory bucket store on the loopback interface, on a free port.
 * PUT /bucket/key stores the body and answers as the SDK checks it (ETag, request id, CRC-64 of the
 * stored bytes, computed with the SDK's own CRC64); GET /bucket/key serves the bytes back, so the image
 * URLs handed to the task service resolve.
 */
package yyt.v1.stub.elrerel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssBucketServer {

    public static final String BUCKET = "task-images";

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private HttpServer server;
    /** When set, PUTs are refused (403) as the service does for bad credentials. */
    public volatile boolean refuseUploads;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The endpoint to hand out: an IP host, so the SDK addresses objects as /bucket/key. */
    public String endpoint() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Makes the task service hand out short-term credentials for this store: endpoint, bucket and the
     * domain the uploaded images are served from.
     */
    public void attachTo(TaskServiceServer service) {
        service.route("/api/oss/credential", (body, user) -> {
            JSONObject credential = new JSONObject(true)
                    .fluentPut("accessKeyId", "STS.loopback")
                    .fluentPut("accessKeySecret", UUID.randomUUID().toString())
                    .fluentPut("securityToken", UUID.randomUUID().toString());
            JSONObject image = new JSONObject(true)
                    .fluentPut("endPoint", endpoint())
                    .fluentPut("bucketName", BUCKET)
                    .fluentPut("bucketDomain", endpoint() + "/" + BUCKET)
                    .fluentPut("accessCredential", credential);
            return new JSONObject().fluentPut("image", image);
        });
    }

    /** The stored object at /bucket/key, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }

    public int objectCount() {
        return objects.size();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        int status;
        byte[] answer = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod()) && path.indexOf('/', 1) > 0) {
            if (refuseUploads) {
                status = 403;
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>upload refused</Message></Error>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
            } else {
                objects.put(path, body);
                CRC64 crc = new CRC64();
                crc.update(body, body.length);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                exchange.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc.getValue()));
                status = 200;
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path)) {
            answer = objects.get(path);
            exchange.getResponseHeaders().set("Content-Type", "image/*");
            status = 200;
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
