/*
 * Stand-in for the GY task platform server (the host GYSdk talks to, set by the gy.base.url
 * property): in memory, on loopback, seeded from gy-tasks.json beside this file. It answers the
 * routes of app.api.ApiClient with the envelope {code, msg, data} (code 0 = success), checks the
 * app key, the request signature made with the app's sign key, and the auth token (which stands for
 * the app key and the device it was exchanged for; the user is the one X-GY-Target-Id names), and keeps each
 * user's tasks in the states receivable (0), doing (1), auditing (2), approved (3) and rejected (4),
 * with one task in progress per user (code 2007 names the one in progress).
 */
package yyt.v1.stub.gy;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yyt.v1.stub.LoopbackServer;

public final class GYTaskServer extends LoopbackServer {

    public static final int OK = 0;
    public static final int BAD_APP_KEY = 1001;
    public static final int BAD_SIGN = 1002;
    public static final int NO_DEVICE = 1003;
    public static final int BAD_TOKEN = 1005;
    public static final int NOT_FOUND = 2004;
    public static final int SOLD_OUT = 2005;
    public static final int ALREADY_DONE = 2006;
    public static final int IN_PROGRESS = 2007;
    public static final int NOT_DOING = 2008;
    public static final int TIMED_OUT = 2009;
    public static final int STEPS_MISSING = 2010;
    public static final int NO_SCORE = 2011;
    public static final int NO_IMAGE = 2012;

    /** A user's checkout of one task. */
    private static final class Record {
        String taskDataId;
        String taskId;
        int status;
        Long checkoutTime, expirationTime, submitTime, approveTime;
        String rejectedReason;
        int score;
        String comment;
        JSONArray steps = new JSONArray();
    }

    private static final class User {
        final List<Record> records = new ArrayList<>();
    }

    private final Map<String, String> signKeys = new HashMap<>();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** Token -> the app key it was exchanged for (with a device number); the user is named by each request. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject seed;
    private int nextId = 1;

    public GYTaskServer(JSONObject seed) {
        this.seed = seed;
    }

    /** Starts a server seeded from gy-tasks.json on a free loopback port. */
    public static GYTaskServer launch() throws Exception {
        try (InputStream in = GYTaskServer.class.getResourceAsStream("gy-tasks.json")) {
            return launch(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        }
    }

    /** Starts a server seeded from the given data (same layout as gy-tasks.json). */
    public static GYTaskServer launch(JSONObject seed) throws Exception {
        GYTaskServer server = new GYTaskServer(seed);
        server.start();
        server.load();
        return server;
    }

    /** Reads the seed; "{base}" in it becomes this server's base URL. */
    private void load() throws JSONException {
        JSONObject data = new JSONObject(seed.toString().replace("{base}", baseUrl()));
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            signKeys.put(apps.getJSONObject(i).getString("appKey"), apps.getJSONObject(i).getString("signKey"));
        }
        JSONArray list = data.getJSONArray("tasks");
        for (int i = 0; i < list.length(); i++) {
            tasks.put(list.getJSONObject(i).getString("taskId"), list.getJSONObject(i));
        }
        JSONObject fileSeed = data.optJSONObject("files");
        if (fileSeed != null) {
            for (Iterator<String> it = fileSeed.keys(); it.hasNext(); ) {
                String name = it.next();
                files.put(name, Base64.getDecoder().decode(fileSeed.getString(name)));
            }
        }
        JSONArray records = data.optJSONArray("records");
        long now = System.currentTimeMillis();
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            Record record = new Record();
            record.taskDataId = "D" + (nextId++);
            record.taskId = r.getString("taskId");
            record.status = r.getInt("taskStatus");
            long ago = r.optLong("minutesAgo", 60) * 60_000L;
            record.checkoutTime = now - ago - 600_000L;
            record.submitTime = now - ago;
            record.expirationTime = record.checkoutTime + timeLimitMillis(tasks.get(record.taskId));
            record.approveTime = record.status == 3 ? now - ago / 2 : null;
            record.rejectedReason = r.optString("rejectedReason", null);
            user(r.getString("appKey"), r.getString("targetId")).records.add(record);
        }
    }

    private User user(String appKey, String targetId) {
        return users.computeIfAbsent(appKey + "/" + targetId, k -> new User());
    }

    private static long timeLimitMillis(JSONObject task) {
        JSONObject config = task == null ? null : task.optJSONObject("config");
        int seconds = config == null ? 0 : config.optInt("timeLimit", 0);
        return (seconds > 0 ? seconds : 1800) * 1000L;
    }

    /** Sets the review result of a submitted task: approved (3) or rejected (4) with a reason. */
    public synchronized boolean review(String taskDataId, boolean approved, String reason) {
        for (User user : users.values()) {
            for (Record record : user.records) {
                if (record.taskDataId.equals(taskDataId) && record.status == 2) {
                    record.status = approved ? 3 : 4;
                    record.approveTime = approved ? System.currentTimeMillis() : null;
                    record.rejectedReason = approved ? null : reason;
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a task to the catalogue (or replaces the one with its taskId); "{base}" becomes this server's base URL. */
    public synchronized void putTask(JSONObject task) throws JSONException {
        JSONObject json = new JSONObject(task.toString().replace("{base}", baseUrl()));
        tasks.put(json.getString("taskId"), json);
    }

    /** Stored bytes served under {base}/gy/v1/files/name (uploads, icons, sample images). */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    private static Response reply(int code, String msg, Object data) throws JSONException {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data == null ? JSONObject.NULL : data);
        return Response.json(envelope);
    }

    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    protected Response handle(Request request) throws Exception {
        String path = request.path;
        if (path.startsWith("/gy/v1/files/") && "GET".equals(request.method)) {
            byte[] bytes = files.get(path.substring("/gy/v1/files/".length()));
            if (bytes == null) return null;
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "image/jpeg";
            return new Response(200, type, bytes);
        }
        String appKey = request.header("X-GY-App-Key");
        String targetId = request.header("X-GY-Target-Id");
        String signKey = appKey == null ? null : signKeys.get(appKey);
        if (signKey == null) return reply(BAD_APP_KEY, "appKey无效", null);
        if (path.equals("/gy/v1/sign-key")) {
            return reply(OK, "ok", Base64.getEncoder().encodeToString(signKey.getBytes(StandardCharsets.UTF_8)));
        }
        String timestamp = request.header("X-GY-Timestamp");
        String sign = request.header("X-GY-Sign");
        if (targetId == null || targetId.isEmpty() || timestamp == null || sign == null
                || !sign.equals(hmac(signKey, appKey + "\n" + targetId + "\n" + timestamp))) {
            return reply(BAD_SIGN, "签名错误", null);
        }
        if (path.equals("/gy/v1/auth/token")) {
            JSONObject body = request.json();
            String oaid = body.optString("oaid", ""), imei = body.optString("imei", "");
            if (oaid.isEmpty() && imei.isEmpty()) return reply(NO_DEVICE, "设备号为空", null);
            if (!hmac(signKey, oaid + "\n" + imei).equals(body.optString("deviceSign"))) {
                return reply(BAD_SIGN, "设备签名错误", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, appKey);
            return reply(OK, "ok", token);
        }
        if (!appKey.equals(tokens.get(request.header("X-GY-Token")))) {
            return reply(BAD_TOKEN, "鉴权码无效", null);
        }
        User user = user(appKey, targetId);
        switch (path) {
            case "/gy/v1/tasks":
                return taskList(user, request.query);
            case "/gy/v1/tasks/history":
                return history(user, request.query);
            case "/gy/v1/tasks/detail":
                return detail(user, request.query.get("taskId"), request.query.get("taskDataId"));
            case "/gy/v1/tasks/sign":
                return signTask(user, request.json().optString("taskId"));
            case "/gy/v1/tasks/give-up":
                return giveUp(user, request.json());
            case "/gy/v1/tasks/submit":
                return submit(user, request.json());
            case "/gy/v1/upload":
                return upload(request.json());
            default:
                return null;
        }
    }

    /** The task as this user sees it: the catalogue entry merged with the user's record. */
    private JSONObject view(JSONObject task, Record record) throws JSONException {
        JSONObject json = new JSONObject(task.toString());
        if (record == null) {
            json.put("taskStatus", 0);
            return json;
        }
        json.put("taskDataId", record.taskDataId);
        json.put("taskStatus", record.status);
        json.put("checkoutTime", record.checkoutTime);
        json.put("expirationTime", record.expirationTime);
        json.putOpt("submitTime", record.submitTime);
        json.putOpt("approveTime", record.approveTime);
        json.putOpt("rejectedReason", record.rejectedReason);
        JSONArray steps = json.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            for (int j = 0; j < record.steps.length(); j++) {
                JSONObject done = record.steps.getJSONObject(j);
                if (done.optInt("stepOrder") == step.optInt("stepOrder")) {
                    step.putOpt("gatherUrl", done.opt("gatherUrl"));
                    step.putOpt("gatherText", done.opt("gatherText"));
                }
            }
        }
        return json;
    }

    private Record doing(User user) {
        for (Record record : user.records) {
            if (record.status == 1) return record;
        }
        return null;
    }

    private Record submitted(User user, String taskId) {
        for (Record record : user.records) {
            if (record.taskId.equals(taskId) && record.status >= 2) return record;
        }
        return null;
    }

    private static JSONArray page(List<JSONObject> all, Map<String, String> query) {
        int pageIndex = Math.max(1, parseInt(query.get("pageIndex"), 1));
        int pageSize = Math.max(1, parseInt(query.get("pageSize"), 20));
        JSONArray array = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            array.put(all.get(i));
        }
        return array;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Tasks the user can take or has in progress (status -1 = both), filtered by keyword. */
    private Response taskList(User user, Map<String, String> query) throws JSONException {
        int status = parseInt(query.get("status"), -1);
        String keyword = query.get("keyword");
        Record doing = doing(user);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject task : tasks.values()) {
            String taskId = task.getString("taskId");
            if (submitted(user, taskId) != null) continue;
            JSONObject json = view(task, doing != null && doing.taskId.equals(taskId) ? doing : null);
            if (status != -1 && json.getInt("taskStatus") != status) continue;
            if (keyword != null && !keyword.isEmpty() && !json.optString("taskName").contains(keyword)) continue;
            all.add(json);
        }
        return reply(OK, "ok", page(all, query));
    }

    /** Submitted tasks, newest first (status -1 = auditing, approved and rejected). */
    private Response history(User user, Map<String, String> query) throws JSONException {
        int status = parseInt(query.get("status"), -1);
        List<JSONObject> all = new ArrayList<>();
        for (int i = user.records.size() - 1; i >= 0; i--) {
            Record record = user.records.get(i);
            if (record.status < 2 || (status != -1 && record.status != status)) continue;
            all.add(view(tasks.get(record.taskId), record));
        }
        all.sort((a, b) -> Long.compare(b.optLong("submitTime"), a.optLong("submitTime")));
        return reply(OK, "ok", page(all, query));
    }

    private Record record(User user, String taskId, String taskDataId) {
        for (Record record : user.records) {
            if (record.taskDataId.equals(taskDataId) && record.taskId.equals(taskId)) return record;
        }
        return null;
    }

    private Response detail(User user, String taskId, String taskDataId) throws JSONException {
        Record record = record(user, String.valueOf(taskId), String.valueOf(taskDataId));
        if (record == null) return reply(NOT_FOUND, "任务不存在", null);
        return reply(OK, "ok", view(tasks.get(taskId), record));
    }

    private Response signTask(User user, String taskId) throws JSONException {
        JSONObject task = tasks.get(taskId);
        if (task == null) return reply(NOT_FOUND, "任务不存在", null);
        Record doing = doing(user);
        if (doing != null) {
            JSONArray data = new JSONArray();
            data.put(new JSONObject().put("taskId", doing.taskId).put("taskDataId", doing.taskDataId));
            return reply(IN_PROGRESS, "已有进行中的任务", data);
        }
        if (submitted(user, taskId) != null) return reply(ALREADY_DONE, "任务已完成", null);
        int residue = task.optInt("taskResidueCount");
        if (residue <= 0) return reply(SOLD_OUT, "任务已抢完", null);
        task.put("taskResidueCount", residue - 1);
        Record record = new Record();
        record.taskDataId = "D" + (nextId++);
        record.taskId = taskId;
        record.status = 1;
        record.checkoutTime = System.currentTimeMillis();
        record.expirationTime = record.checkoutTime + timeLimitMillis(task);
        user.records.add(record);
        return reply(OK, "ok", view(task, record));
    }

    private Response giveUp(User user, JSONObject body) throws JSONException {
        Record record = record(user, body.optString("taskId"), body.optString("taskDataId"));
        if (record == null || record.status != 1) return reply(NOT_DOING, "任务不在进行中", null);
        user.records.remove(record);
        JSONObject task = tasks.get(record.taskId);
        task.put("taskResidueCount", task.optInt("taskResidueCount") + 1);
        return reply(OK, "ok", true);
    }

    private Response submit(User user, JSONObject body) throws JSONException {
        Record record = record(user, body.optString("taskId"), body.optString("taskDataId"));
        if (record == null || record.status != 1) return reply(NOT_DOING, "任务不在进行中", null);
        if (record.expirationTime <= System.currentTimeMillis()) return reply(TIMED_OUT, "任务已超时", null);
        JSONObject task = tasks.get(record.taskId);
        JSONArray given = body.optJSONArray("steps");
        JSONArray steps = task.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            int gatherType = step.optInt("gatherType");
            if (gatherType != 1 && gatherType != 2) continue;
            boolean found = false;
            for (int j = 0; given != null && j < given.length(); j++) {
                JSONObject s = given.getJSONObject(j);
                String value = s.optString(gatherType == 1 ? "gatherUrl" : "gatherText", "");
                if (s.optInt("stepOrder") == step.optInt("stepOrder") && !value.isEmpty() && !"null".equals(value)) {
                    found = true;
                }
            }
            if (!found) return reply(STEPS_MISSING, "请按要求提交数据", null);
        }
        if (task.optBoolean("showCommByUser") && body.optInt("score") <= 0) return reply(NO_SCORE, "请对应用进行评分", null);
        record.status = 2;
        record.submitTime = System.currentTimeMillis();
        record.score = body.optInt("score");
        record.comment = body.optString("comment", null);
        record.steps = given == null ? new JSONArray() : given;
        return reply(OK, "ok", true);
    }

    private Response upload(JSONObject body) throws JSONException {
        String image = body.optString("image", "");
        byte[] bytes = image.isEmpty() ? new byte[0] : Base64.getDecoder().decode(image);
        if (bytes.length == 0) return reply(NO_IMAGE, "图片为空", null);
        String name = "upload-" + (nextId++) + ".jpg";
        files.put(name, bytes);
        return reply(OK, "ok", baseUrl() + "/gy/v1/files/" + name);
    }
}
