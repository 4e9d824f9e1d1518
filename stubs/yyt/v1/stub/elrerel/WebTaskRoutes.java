/*
 * Part of the ElreRel task service stand-in (TaskServiceServer): the web-task calls (sign-in apply, game
 * apply, obtain reward, web task finish), the web tasks their page shows, and the download addresses of
 * the task apps, which WebTaskServer serves on the port of the setting elrerel.webtask.port.
 */
package yyt.v1.stub.elrerel;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WebTaskRoutes {

    /** The web tasks: taskId to the app the task asks to try and for how long. */
    private final Map<Integer, JSONObject> webTasks = new ConcurrentHashMap<>();
    private final Map<TaskServiceServer.UserState, Integer> signDays = new ConcurrentHashMap<>();
    private final Map<TaskServiceServer.UserState, Set<String>> rewarded = new ConcurrentHashMap<>();
    private final Map<TaskServiceServer.UserState, Set<String>> gamesApplied = new ConcurrentHashMap<>();

    private WebTaskRoutes() {
    }

    static String downloadBase() {
        return "http://127.0.0.1:" + Integer.getInteger(WebTaskServer.KEY_PORT, WebTaskServer.DEFAULT_PORT) + "/apk/";
    }

    /** Adds the web-task routes to the server and fills in the empty download addresses of its tasks. */
    static void register(TaskServiceServer server) {
        WebTaskRoutes routes = new WebTaskRoutes();
        routes.webTasks.put(7001, webTask(7001, "签到应用", "com.example.webtask", 60));
        for (JSONObject task : server.tasks.values()) {
            JSONObject page = task.getJSONObject("page");
            for (String key : new String[]{"apkInfo", "appApkInfo"}) {
                JSONObject apk = page == null ? null : page.getJSONObject(key);
                if (apk != null && "".equals(apk.getString("downLoadUrl"))) {
                    apk.put("downLoadUrl", downloadBase() + apk.getString("packageName") + ".apk");
                }
            }
        }
        server.route("/api/web/sign_apply", (body, user) -> {
            JSONObject task = routes.webTask(body.getIntValue("taskId"));
            int day = routes.signDays.merge(user, 1, Integer::sum);
            JSONObject signItem = new JSONObject(true).fluentPut("taskId", task.getIntValue("taskId"))
                    .fluentPut("day", day).fluentPut("packageName", body.getString("packageName"));
            return new JSONObject().fluentPut("signItem", signItem);
        });
        server.route("/api/web/game_apply", (body, user) -> {
            boolean first = routes.gamesApplied.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(body.getString("gameId"));
            return new JSONObject(true).fluentPut("gameId", body.getString("gameId")).fluentPut("applied", true)
                    .fluentPut("first", first).toJSONString();
        });
        server.route("/api/web/obtain_reward", (body, user) -> {
            String key = body.getString("adId") + "/" + body.getString("taskId");
            if (!routes.rewarded.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(key)) {
                throw new TaskServiceServer.Refused(TaskServiceServer.CODE_BAD_STATE, "reward already obtained");
            }
            return new JSONObject(true).fluentPut("taskId", body.getString("taskId")).fluentPut("reward", "0.50").toJSONString();
        });
        server.route("/api/web/task_finish", (body, user) -> {
            JSONObject task = routes.webTask(body.getIntValue("taskId"));
            JSONObject refInfo = body.getJSONObject("refInfo");
            long used = refInfo == null ? 0 : refInfo.getLongValue("usageSeconds");
            if (used < task.getLongValue("experienceSeconds")) {
                throw new TaskServiceServer.Refused(TaskServiceServer.CODE_BAD_STATE, "app used " + used + " s");
            }
            JSONObject signItem = new JSONObject(true).fluentPut("taskId", task.getIntValue("taskId"))
                    .fluentPut("finished", true).fluentPut("reward", "1.00");
            return new JSONObject().fluentPut("signItem", signItem);
        });
    }

    private JSONObject webTask(int taskId) {
        JSONObject task = webTasks.get(taskId);
        if (task == null) {
            throw new TaskServiceServer.Refused(TaskServiceServer.CODE_NOT_FOUND, "no such web task: " + taskId);
        }
        return task;
    }

    /** The WebTaskInfo a web-task page hands to the SDK's JS interface. */
    public static JSONObject webTask(int taskId, String appName, String packageName, long experienceSeconds) {
        JSONObject apk = new JSONObject(true).fluentPut("appName", appName).fluentPut("packageName", packageName)
                .fluentPut("downLoadUrl", downloadBase() + packageName + ".apk").fluentPut("applyTime", System.currentTimeMillis());
        return new JSONObject(true).fluentPut("id", taskId).fluentPut("taskId", taskId).fluentPut("token", "t" + taskId)
                .fluentPut("appName", appName).fluentPut("experienceSeconds", experienceSeconds).fluentPut("apkInfoDto", apk);
    }
}
