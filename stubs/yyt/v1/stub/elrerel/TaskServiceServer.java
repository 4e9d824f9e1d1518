/*
 * Stand-in for the ElreRel task service (the server behind CommonApiConstant): a small HTTP server on the
 * loopback interface, on a free port, in memory, seeded from task-service-seed.json. It
 * answers each API_X the SDK calls with the envelope JsonResponseParser reads ({code, msg, data}), computed
 * from the request and its store: task lists by channel and filter with feedback paging (20 a page), task
 * details by type with their page model in `info`, and each user's task states (applied, submitted,
 * finished, cancelled), collected and shielded tasks. start() points the SDK at it through the system
 * property elrerel.api.base. WebTaskRoutes and OssBucketServer add routes with route().
 */
package yyt.v1.stub.elrerel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public class TaskServiceServer {

    public static final String KEY_API_BASE = "elrerel.api.base";
    public static final int PAGE_SIZE = 20;
    public static final int CODE_NO_MEDIA = 4001, CODE_BAD_STATE = 4002, CODE_NOT_FOUND = 4004;

    /** One user's task: state (apply / submit / finish / cancel) and when it was applied. */
    public static class UserTask {
        public String state;
        public long applyTime;
        public String reason;
        public Object submitPictures;
    }

    /** One user's store. */
    public static class UserState {
        public final Map<Long, UserTask> tasks = new ConcurrentHashMap<>();
        public final List<Long> collected = new ArrayList<>();
        public final List<Long> shielded = new ArrayList<>();
        public final List<JSONObject> packageActions = new ArrayList<>();
    }

    /** A route answers the data (or throws Refused) for a request body and the user's store. */
    public interface Route extends BiFunction<JSONObject, UserState, Object> {
    }

    public static class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final JSONObject seed;
    public final Map<Long, JSONObject> tasks = new LinkedHashMap<>();
    public final Map<String, UserState> users = new ConcurrentHashMap<>();
    public final List<String> requestLog = new ArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private String previousBase;

    public TaskServiceServer() {
        try (InputStream in = TaskServiceServer.class.getResourceAsStream("task-service-seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("task-service-seed.json not found", e);
        }
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            tasks.put(task.getLongValue("taskId"), task);
        }
        for (Object o : seed.getJSONArray("copies")) {
            JSONObject copy = (JSONObject) o;
            JSONObject from = tasks.get(copy.getLongValue("from"));
            for (int i = 0; i < copy.getIntValue("count"); i++) {
                JSONObject task = JSON.parseObject(from.toJSONString());
                long id = copy.getLongValue("firstId") + i;
                task.put("taskId", id);
                task.put("title", from.getString("title") + " " + (i + 1));
                task.put("channels", copy.getJSONArray("channels"));
                tasks.put(id, task);
            }
        }
        registerRoutes();
        WebTaskRoutes.register(this);
    }

    public synchronized TaskServiceServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        previousBase = System.getProperty(KEY_API_BASE);
        System.setProperty(KEY_API_BASE, baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (previousBase == null) {
                System.clearProperty(KEY_API_BASE);
            } else {
                System.setProperty(KEY_API_BASE, previousBase);
            }
        }
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Adds or replaces the answer of a path, e.g. "/api/oss/credential". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public UserState user(String mediaId, String mediaUserId) {
        return users.computeIfAbsent(mediaId + ":" + (mediaUserId == null ? "" : mediaUserId), k -> new UserState());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject envelope = new JSONObject(true);
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            synchronized (requestLog) {
                requestLog.add(path);
            }
            Route route = routes.get(path);
            if (route == null) {
                throw new Refused(CODE_NOT_FOUND, "no such api: " + path);
            }
            String mediaId = body.getString("mediaId");
            if (mediaId == null || mediaId.isEmpty()) {
                throw new Refused(CODE_NO_MEDIA, "mediaId is required");
            }
            Object data;
            UserState user = user(mediaId, body.getString("mediaUserId"));
            synchronized (user) {
                data = route.apply(body, user);
            }
            envelope.put("code", 0);
            envelope.put("msg", "ok");
            envelope.put("data", data);
        } catch (Refused e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", 500);
            envelope.put("msg", String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject task(JSONObject body) {
        JSONObject task = tasks.get(body.getLongValue("taskId"));
        if (task == null) {
            throw new Refused(CODE_NOT_FOUND, "no such task: " + body.getString("taskId"));
        }
        return task;
    }

    private static String state(UserState user, long taskId) {
        UserTask t = user.tasks.get(taskId);
        return t == null ? null : t.state;
    }

    private String rewardLevel(JSONObject task) {
        return Double.parseDouble(task.getString("reward")) >= 1 ? "high" : "low";
    }

    /** The list row of a task, as TaskListItem reads it. */
    public JSONObject listItem(JSONObject task, String source) {
        long id = task.getLongValue("taskId");
        String type = task.getString("taskType");
        JSONObject item = new JSONObject(true);
        item.put("taskId", id);
        item.put("taskType", type);
        item.put("title", task.getString("title"));
        item.put("desc", task.getString("desc"));
        item.put("imageUrl", "");
        item.put("reward", "+" + task.getString("reward") + "元");
        JSONArray tags = new JSONArray();
        for (Object tag : task.getJSONArray("tags")) {
            tags.add(new JSONObject().fluentPut("title", tag));
        }
        item.put("tags", tags);
        item.put("tagList", tags.toJSONString());
        item.put("schemeUrl", "rebate-task://1002?taskId=" + id + "&type=" + type + "&source=" + source);
        return item;
    }

    private JSONObject page(List<JSONObject> rows, JSONObject body, String listKey) {
        JSONObject feedback = body.getJSONObject("feedback");
        int page = "up".equals(body.getString("action")) && feedback != null ? feedback.getIntValue("page") : 0;
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        JSONObject data = new JSONObject(true);
        data.put("feedback", new JSONObject().fluentPut("page", page + 1));
        data.put(listKey, new ArrayList<>(rows.subList(from, to)));
        return data;
    }

    private boolean matchesFilter(JSONObject task, JSONObject filterRuleMap) {
        if (filterRuleMap == null) {
            return true;
        }
        for (String type : filterRuleMap.keySet()) {
            JSONArray wanted = filterRuleMap.getJSONArray(type);
            if (wanted == null || wanted.isEmpty()) {
                continue;
            }
            String value = "taskType".equals(type) ? task.getString("taskType") : "rewardLevel".equals(type) ? rewardLevel(task) : null;
            if (!wanted.contains(value)) {
                return false;
            }
        }
        return true;
    }

    /** The page model (`info`) of a task for this user. */
    public JSONObject pageModel(JSONObject task, UserState user, String source) {
        long id = task.getLongValue("taskId");
        String type = task.getString("taskType");
        JSONObject info = JSON.parseObject(task.getJSONObject("page").toJSONString());
        UserTask userTask = user.tasks.get(id);
        String state = userTask == null ? "not_apply" : userTask.state;
        String query = "taskId=" + id + "&type=" + type + "&source=" + source;
        info.put("taskId", id);
        info.put("taskType", type);
        info.put("taskState", state);
        info.put("token", id * 7919);
        info.put("source", source);
        info.put("collected", user.collected.contains(id));
        info.put("shielded", user.shielded.contains(id));
        JSONObject apk = info.getJSONObject("appApkInfo") != null ? info.getJSONObject("appApkInfo") : info.getJSONObject("apkInfo");
        if (userTask != null && "already_apply".equals(state)) {
            long left = seed.getLongValue("applySeconds") - (System.currentTimeMillis() - userTask.applyTime) / 1000;
            info.put("countDownSeconds", Math.max(0, left));
            info.put("applyTime", userTask.applyTime);
            if (apk != null) {
                apk.put("applyTime", userTask.applyTime);
            }
            info.put("buttonInfo", new JSONObject(true).fluentPut("title", "提交审核").fluentPut("schemeUrl", ""));
            JSONArray buttons = new JSONArray();
            buttons.add(new JSONObject(true).fluentPut("title", "取消任务").fluentPut("schemeUrl", "rebate-task://1013?" + query + "&id=" + id));
            info.put("buttonInfoList", buttons);
        } else {
            String packageName = apk == null ? "" : apk.getString("packageName");
            info.put("buttonInfo", new JSONObject(true).fluentPut("title", userTask == null || "cancelled".equals(state) ? "立即申请" : stateName(state))
                    .fluentPut("schemeUrl", userTask == null || "cancelled".equals(state)
                            ? "rebate-task://1003?" + query + "&packageName=" + packageName : ""));
        }
        return info;
    }

    private static String stateName(String state) {
        switch (state == null ? "" : state) {
            case "already_apply":
                return "待提交";
            case "submitted":
                return "审核中";
            case "finished":
                return "已完成";
            case "cancelled":
                return "已取消";
            default:
                return "未申请";
        }
    }

    private JSONObject taskDetail(JSONObject task, UserState user, String source) {
        JSONObject detail = new JSONObject(true);
        long id = task.getLongValue("taskId");
        detail.put("taskId", id);
        detail.put("taskType", task.getString("taskType"));
        boolean gone = task.getBooleanValue("offline") || user.shielded.contains(id);
        detail.put("taskState", gone ? "need_del" : "normal");
        if (!gone) {
            detail.put("info", pageModel(task, user, source).toJSONString());
            detail.put("history", listItem(task, source));
        }
        return detail;
    }

    private JSONObject rewardDialog(String title, String content) {
        JSONObject dialog = new JSONObject(true);
        dialog.put("titleHtml", title);
        dialog.put("contentHtml", content);
        dialog.put("buttons", new JSONArray().fluentAdd(new JSONObject().fluentPut("title", "我知道了").fluentPut("style", "cancel")));
        return new JSONObject(true).fluentPut("dialogInfo", dialog);
    }

    private UserTask requireApplied(UserState user, long taskId) {
        UserTask t = user.tasks.get(taskId);
        if (t == null || !"already_apply".equals(t.state)) {
            throw new Refused(CODE_BAD_STATE, "task not applied");
        }
        return t;
    }

    private List<JSONObject> rows(List<Long> ids, String source) {
        List<JSONObject> rows = new ArrayList<>();
        for (Long id : ids) {
            JSONObject task = tasks.get(id);
            if (task != null) {
                rows.add(listItem(task, source));
            }
        }
        return rows;
    }

    private void registerRoutes() {
        route("/api/home/menu", (body, user) -> new JSONObject().fluentPut("menus", seed.getJSONArray("menus")));
        route("/api/home/sundry", (body, user) -> seed.getJSONObject("sundry"));
        route("/api/home/filter", (body, user) -> new JSONObject().fluentPut("menus", seed.getJSONArray("filters")));
        route("/api/home/banner_menu", (body, user) -> seed.getJSONArray("menus"));
        Route list = (body, user) -> {
            String channel = body.getString("tag");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject task : tasks.values()) {
                long id = task.getLongValue("taskId");
                boolean inChannel = task.getJSONArray("channels").contains(channel)
                        || ("output_recommend".equals(channel) && task.getJSONArray("channels").contains("recommend"));
                if (inChannel && !task.getBooleanValue("offline") && !user.shielded.contains(id)
                        && state(user, id) == null && matchesFilter(task, body.getJSONObject("filterRuleMap"))) {
                    rows.add(listItem(task, channel));
                }
            }
            return page(rows, body, "result");
        };
        route("/api/home/game_list", list);
        route("/api/task/list_card", list);
        route("/api/user/task_list", (body, user) -> {
            String source = body.getString("source");
            String wanted = "mine_wait_submit".equals(source) ? "already_apply" : "mine_submitted".equals(source) ? "submitted"
                    : "mine_finished".equals(source) ? "finished" : "mine_cancelled".equals(source) ? "cancelled" : source;
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<Long, UserTask> e : user.tasks.entrySet()) {
                JSONObject task = tasks.get(e.getKey());
                if (task == null || !wanted.equals(e.getValue().state)) {
                    continue;
                }
                JSONObject row = listItem(task, source);
                row.put("stateName", stateName(e.getValue().state));
                if ("already_apply".equals(wanted)) {
                    long left = seed.getLongValue("applySeconds") - (System.currentTimeMillis() - e.getValue().applyTime) / 1000;
                    row.put("refInfo", new JSONObject().fluentPut("countDownSeconds", Math.max(0, left)));
                    row.put("buttonInfo", new JSONObject(true).fluentPut("title", "取消任务").fluentPut("schemeUrl",
                            "rebate-task://1013?taskId=" + e.getKey() + "&type=" + task.getString("taskType") + "&source=" + source + "&id=" + e.getKey()));
                }
                rows.add(row);
            }
            return page(rows, body, "result");
        });
        route("/api/task/detail", (body, user) -> taskDetail(task(body), user, body.getString("source")));
        route("/api/task/apply", (body, user) -> {
            JSONObject task = task(body);
            long id = task.getLongValue("taskId");
            String state = state(user, id);
            if (!task.getBooleanValue("offline") && (state == null || "cancelled".equals(state))) {
                UserTask t = new UserTask();
                t.state = "already_apply";
                t.applyTime = System.currentTimeMillis();
                user.tasks.put(id, t);
            } else if (!task.getBooleanValue("offline") && !"already_apply".equals(state)) {
                throw new Refused(CODE_BAD_STATE, "task already " + state);
            }
            return taskDetail(task, user, body.getString("source"));
        });
        route("/api/task/cancel", (body, user) -> {
            UserTask t = requireApplied(user, task(body).getLongValue("taskId"));
            t.state = "cancelled";
            t.reason = body.getString("reason");
            JSONObject info = new JSONObject(true).fluentPut("taskId", body.getLongValue("taskId")).fluentPut("redirectSchemeUrl", "");
            return new JSONObject().fluentPut("info", info);
        });
        route("/api/config/list", (body, user) -> new JSONObject().fluentPut("resultList", seed.getJSONArray("cancelReasons")));
        route("/api/task/submit", (body, user) -> {
            JSONObject task = task(body);
            UserTask t = requireApplied(user, task.getLongValue("taskId"));
            t.state = "submitted";
            t.submitPictures = body.get("submitPictures");
            return new JSONObject(true).fluentPut("taskId", task.getLongValue("taskId")).fluentPut("taskState", "normal")
                    .fluentPut("info", rewardDialog("提交成功", "任务已提交审核"));
        });
        route("/api/task/finish", (body, user) -> {
            JSONObject task = task(body);
            UserTask t = requireApplied(user, task.getLongValue("taskId"));
            t.state = "finished";
            return new JSONObject(true).fluentPut("taskId", task.getLongValue("taskId")).fluentPut("taskState", "normal")
                    .fluentPut("info", rewardDialog("恭喜获得奖励", "+" + task.getString("reward") + "元"));
        });
        route("/api/task/collect", (body, user) -> toggle(user.collected, task(body).getLongValue("taskId")));
        route("/api/task/shield", (body, user) -> toggle(user.shielded, task(body).getLongValue("taskId")));
        route("/api/task/collect_list", (body, user) -> page(rows(user.collected, "mine_collect"), body, "taskList"));
        route("/api/task/shield_list", (body, user) -> page(rows(user.shielded, "mine_shield"), body, "taskList"));
        route("/api/scheme/redirect", (body, user) -> {
            String scheme = seed.getJSONObject("redirects").getString(body.getString("channel"));
            if (scheme == null) {
                throw new Refused(CODE_NOT_FOUND, "no redirect for " + body.getString("channel"));
            }
            return new JSONObject().fluentPut("schemeUrl", scheme);
        });
        route("/api/package/action", (body, user) -> {
            user.packageActions.add(body);
            return "ok";
        });
        route("/api/package/init", (body, user) -> "ok");
    }

    private static JSONObject toggle(List<Long> ids, long taskId) {
        boolean on = !ids.remove(taskId);
        if (on) {
            ids.add(taskId);
        }
        return new JSONObject().fluentPut("taskId", taskId).fluentPut("on", on);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
