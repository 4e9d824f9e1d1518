/*
 * Builds the parameter maps for the task platform's endpoints and sends them through the shared
 * HttpClient, pairing each call with the parser that matches its data shape. getInstance gives one
 * lazily created client. Every request first goes through client, which stores the application
 * context on HttpClient the first time; AuthInterceptor reads it there. Order matters:
 * requestAuthToken signs with a sign key GYConfiguration must already hold, and the interceptor
 * adds the token and signature only once they are stored.
 */
package app.api;

import android.content.Context;
import android.util.Base64;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.api.bean.SubmitTaskStep;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.entity.GYOption;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import app.http.ApiCallback;
import app.http.AuthInterceptor;
import app.http.HttpClient;
import app.http.JsonParser;

import org.json.JSONArray;

/**
 * 任务平台接口。请求经 {@link HttpClient} 发出，响应信封为 {code, msg, data}，code 为 0 表示成功；
 * 每个接口的解析器从信封中取出 data。
 */
public final class ApiClient {

    public static final String PATH_SIGN_KEY = "/gy/v1/sign-key";
    public static final String PATH_AUTH_TOKEN = "/gy/v1/auth/token";
    public static final String PATH_TASK_LIST = "/gy/v1/tasks";
    public static final String PATH_TASK_DETAIL = "/gy/v1/tasks/detail";
    public static final String PATH_TASK_SIGN = "/gy/v1/tasks/sign";
    public static final String PATH_TASK_GIVE_UP = "/gy/v1/tasks/give-up";
    public static final String PATH_TASK_SUBMIT = "/gy/v1/tasks/submit";
    public static final String PATH_TASK_HISTORY = "/gy/v1/tasks/history";
    public static final String PATH_UPLOAD = "/gy/v1/upload";

    public static ApiClient instance;

    /** data 原样返回：JSONObject、JSONArray、String 或 Boolean。 */
    private static final JsonParser<Object> RAW = json -> json.opt("data");
    /** data 为字符串。 */
    private static final JsonParser<String> TEXT = json -> json.isNull("data") ? null : json.optString("data");
    /** data 为任务数组。 */
    private static final JsonParser<Object> TASK_LIST = json -> {
        // optJSONArray gives null when data is absent or not an array, and the parser then returns
        // null instead of a list.
        JSONArray array = json.optJSONArray("data");
        return array == null ? null : TaskData.parseList(array);
    };
    /** data 为单个任务。 */
    private static final JsonParser<TaskData> TASK = json -> TaskData.fromJson(json.optJSONObject("data"));

    public static ApiClient getInstance() {
        // The unlocked check keeps later calls off the lock; the second check under the lock stops
        // two threads that both saw null from creating two clients.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private HttpClient client(Context context) {
        HttpClient httpClient = HttpClient.getInstance();
        // Only the first caller's context is kept, reduced to the application context so the
        // shared client holds no activity; later contexts are ignored.
        if (httpClient.context == null) {
            httpClient.context = context.getApplicationContext();
        }
        return httpClient;
    }

    /**
     * 获取签名密钥，data 为 Base64 文本。
     */
    public void requestSignKey(Context context, ApiCallback callback) {
        HttpClient httpClient = client(context);
        httpClient.execute(httpClient.buildGetRequest(PATH_SIGN_KEY, new HashMap<>()), TEXT, callback);
    }

    /**
     * 以设备号换取鉴权码，data 为鉴权码。设备号用签名密钥签名（deviceSign）。
     */
    public void requestAuthToken(Context context, ApiCallback callback) throws UnsupportedEncodingException {
        HttpClient httpClient = client(context);
        GYConfiguration configuration = GYConfiguration.getInstance();
        GYOption option = configuration.getGYOption(context);
        // Null oaid or imei become empty strings, so both params are always strings and the signed
        // text always has two lines, e.g. oaid "abc" with no imei signs "abc\n".
        String oaid = option.getOaid() == null ? "" : option.getOaid();
        String imei = option.getImei() == null ? "" : option.getImei();
        HashMap<String, Object> params = new HashMap<>();
        params.put("oaid", oaid);
        params.put("imei", imei);
        // The sign key must already be stored in GYConfiguration when this runs.
        params.put("deviceSign", AuthInterceptor.sign(configuration.getSignKey(context), oaid + "\n" + imei));
        httpClient.execute(httpClient.buildPostRequest(PATH_AUTH_TOKEN, params), TEXT, callback);
    }

    /**
     * 任务列表，data 为 List&lt;TaskData&gt;。status 为 -1 时不按状态过滤。
     */
    public void requestTaskList(Context context, int status, int pageIndex, int pageSize, String keyword, ApiCallback callback) {
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        httpClient.execute(httpClient.buildGetRequest(PATH_TASK_LIST, params), TASK_LIST, callback);
    }

    /**
     * 历史任务（已提交过的任务），data 为 List&lt;TaskData&gt;。status：-1 全部，2 待审核，3 已通过，4 未通过。
     */
    public void requestHistory(Context context, int status, int pageIndex, int pageSize, ApiCallback callback) {
        // It shares the task-list parser, so history rows arrive as the same TaskData list the
        // task list returns.
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        httpClient.execute(httpClient.buildGetRequest(PATH_TASK_HISTORY, params), TASK_LIST, callback);
    }

    /**
     * 签出（领取）任务。成功时 data 为任务 JSONObject（含 taskDataId）；code 2007 时 data 为进行中任务的
     * JSONArray [{taskId, taskDataId}]。
     */
    public void signTask(Context context, String taskId, ApiCallback callback) {
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        // The raw parser is used because the caller must check the answer's code before deciding
        // how to read data.
        httpClient.execute(httpClient.buildPostRequest(PATH_TASK_SIGN, params), RAW, callback);
    }

    /**
     * 放弃进行中的任务。
     */
    public void giveUpTask(Context context, String taskId, String taskDataId, ApiCallback callback) {
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("taskDataId", taskDataId);
        httpClient.execute(httpClient.buildPostRequest(PATH_TASK_GIVE_UP, params), RAW, callback);
    }

    /**
     * 任务详情，data 为 TaskData（含步骤）。
     */
    public void requestTask(Context context, String taskId, String taskDataId, ApiCallback callback) {
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("taskDataId", taskDataId);
        httpClient.execute(httpClient.buildGetRequest(PATH_TASK_DETAIL, params), TASK, callback);
    }

    /**
     * 提交任务：评分、评论与各采集步骤 {stepOrder, gatherType, gatherUrl, gatherText}。
     */
    public void submitTask(Context context, String taskId, String taskDataId, int score, String comment,
                           ArrayList<SubmitTaskStep> steps, ApiCallback callback) {
        HttpClient httpClient = client(context);
        JSONArray stepArray = new JSONArray();
        // A null step list is sent as an empty array rather than left out.
        if (steps != null) {
            for (SubmitTaskStep step : steps) {
                stepArray.put(step.toJson());
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("taskDataId", taskDataId);
        params.put("score", score);
        params.put("comment", comment);
        params.put("steps", stepArray);
        httpClient.execute(httpClient.buildPostRequest(PATH_TASK_SUBMIT, params), RAW, callback);
    }

    /**
     * 上传截图（JPEG 字节以 Base64 放在 JSON 中），data 为图片地址。
     */
    public void uploadImage(Context context, byte[] image, ApiCallback callback) {
        HttpClient httpClient = client(context);
        HashMap<String, Object> params = new HashMap<>();
        // NO_WRAP keeps the Base64 text on one line; the default flags insert a line break every
        // 76 characters.
        params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        httpClient.execute(httpClient.buildPostRequest(PATH_UPLOAD, params), RAW, callback);
    }
}
