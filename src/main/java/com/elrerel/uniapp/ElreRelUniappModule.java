/*
 * Exposes the ElreRelApi SDK to uni-app JavaScript and records steps in a bounded, process-wide
 * trace buffer. Most JS-callable methods trace an enter event, check preconditions (a resolvable
 * context, a non-empty mediaId, or an initialized SDK), call the SDK, and build a JSON result from
 * buildSuccessResult or buildErrorResult plus appendRuntimeState. Callback methods mostly hand
 * that result to invokeCallback, which refreshes the trace fields first; the uiThread=false
 * variants return it directly. The trace buffer and the log level are static, so every module
 * instance shares them, and init or setDebugMode changes verbosity for all later calls. setOaid,
 * setMediaUserId, the jump methods and their sync twins answer "SDK not initialized" until init
 * has brought the SDK up.
 */
package com.elrerel.uniapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.utils.CommonAccountUtil;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * uni-app module that bridges JS calls to ElreRelApi. Async methods answer through the
 * callback, and their *Sync variants return the same JSON shape: code, message, pluginId, action,
 * runtime state and trace.
 */
public class ElreRelUniappModule extends UniModule {

    /**
     * Logcat tag for every Log.e call in this class, including the class-load and constructor
     * probes.
     */
    private static final String TAG = "ElreRelUniapp";
    /**
     * Written as pluginId into every result built by buildSuccessResult and buildErrorResult.
     */
    private static final String PLUGIN_ID = "rebate-task-uniapp";
    /**
     * Upper bound on retained trace lines; trace drops the oldest line once the buffer exceeds it,
     * so after 241 events only the newest 240 remain.
     */
    private static final int TRACE_LIMIT = 240;

    /**
     * Static buffer of formatted trace lines shared by all instances; every read and write happens
     * under the class lock, either through the static synchronized helpers or the explicit block
     * in appendTraceState.
     */
    private static final ArrayDeque<String> TRACE_BUFFER = new ArrayDeque<>();
    /**
     * SimpleDateFormat keeps mutable state, so it is only used inside the class-synchronized trace
     * method; the pattern yields wall-clock time to the millisecond, e.g. 14:03:07.125.
     */
    private static final SimpleDateFormat TRACE_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    /** 日志级别: 0=关闭(仅错误), 1=普通(入口+结果), 2=详细(全量) */
    private static volatile int sLogLevel = 0;

    // 类加载探针
    static {
        // Runs once when the class loads and logs at error level regardless of sLogLevel; it does
        // not go into the trace buffer.
        Log.e(TAG, "[CLASS_LOAD] ElreRelUniappModule 类已加载");
    }

    /**
     * Logs each instantiation straight to logcat, bypassing the trace buffer and the log level; it
     * prints whatever mUniSDKInstance the base class holds at construction time.
     */
    public ElreRelUniappModule() {
        // 构造器探针
        Log.e(TAG, "[CONSTRUCTOR] ElreRelUniappModule 实例已创建"
                + ", mUniSDKInstance=" + (mUniSDKInstance == null ? "null" : mUniSDKInstance.getClass().getSimpleName()));
    }

    /**
     * Appends one line of time, thread name, event and detail, then trims from the front back to
     * TRACE_LIMIT. Logcat output follows the event suffix: level 2 prints everything, level 1
     * prints events ending in .error, .success or .abort, level 0 prints only .error. At level 1,
     * for example, init.abort is printed while init.enter and init.result are only buffered. A
     * null or empty detail leaves out the " | " separator.
     */
    private static synchronized void trace(String event, String detail) {
        String line = TRACE_TIME_FORMAT.format(new Date())
                + " [" + Thread.currentThread().getName() + "] "
                + event
                + (detail == null || detail.isEmpty() ? "" : " | " + detail);
        TRACE_BUFFER.addLast(line);
        // Each call adds exactly one line, so once the buffer is full this removes one entry per
        // call.
        while (TRACE_BUFFER.size() > TRACE_LIMIT) {
            TRACE_BUFFER.removeFirst();
        }
        // logcat 输出: 始终输出错误, 其余按级别
        boolean isError = event.endsWith(".error");
        // Matching is by suffix only, so any event ending in .success or .abort counts as a result
        // whatever its prefix.
        boolean isResult = event.endsWith(".success") || event.endsWith(".abort");
        if (sLogLevel >= 2) {
            Log.e(TAG, line); // 全量
        } else if (sLogLevel >= 1 && (isError || isResult)) {
            Log.e(TAG, line); // 结果+错误
        } else if (isError) {
            Log.e(TAG, line); // 始终输出错误
        }
    }

    /**
     * Copy taken under the class lock, so callers can serialize it into JSON while other threads
     * keep tracing.
     */
    private static synchronized List<String> snapshotTrace() {
        return new ArrayList<>(TRACE_BUFFER);
    }

    /**
     * Joins the buffered lines with newlines and no trailing newline; an empty buffer gives an
     * empty string.
     */
    private static synchronized String snapshotTraceText() {
        StringBuilder builder = new StringBuilder();
        for (String entry : TRACE_BUFFER) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(entry);
        }
        return builder.toString();
    }

    /**
     * Called only from clearInvocationTraceSync; since the buffer is static, it empties the trace
     * for all module instances.
     */
    private static synchronized void clearTrace() {
        TRACE_BUFFER.clear();
    }

    private AbsSDKInstance getUniSdkInstance() {
        return mUniSDKInstance;
    }

    /**
     * Null when the module has no uni-app SDK instance; callers treat a null context as
     * unavailable instead of failing.
     */
    private Context getUniContext() {
        AbsSDKInstance instance = getUniSdkInstance();
        return instance == null ? null : instance.getContext();
    }

    private ElreRelApi getSdkApi() {
        return ElreRelApi.getInstance();
    }

    /**
     * Class name for trace and result fields, or an empty string for null so the output never
     * contains the word null.
     */
    private String describeContext(Context context) {
        return context == null ? "" : context.getClass().getName();
    }

    /**
     * Snapshots module and SDK account state into one trace line, but only at level 2; the early
     * return skips the SDK and CommonAccountUtil lookups entirely at lower levels.
     */
    private void traceState(String prefix) {
        if (sLogLevel < 2) {
            return;
        }
        AbsSDKInstance instance = getUniSdkInstance();
        Context uniContext = getUniContext();
        Application application = getApplication();
        Context runtimeContext = getRuntimeContext();
        Context sdkContext = ElreRelConfig.getContext();
        CommonAccountUtil accountUtil = CommonAccountUtil.getInstance();
        trace(prefix,
                "hasUniSdkInstance=" + (instance != null)
                        + ", uniContext=" + describeContext(uniContext)
                        + ", application=" + describeContext(application)
                        + ", runtimeContext=" + describeContext(runtimeContext)
                        + ", sdkInitialized=" + isSdkInitialized()
                        + ", sdkContext=" + describeContext(sdkContext)
                        + ", sdkMediaId=" + safeString(accountUtil.getMediaId())
                        + ", sdkMediaUserId=" + safeString(accountUtil.getMediaUserId())
                        + ", sdkOaid=" + safeString(accountUtil.getOaid()));
    }

    /**
     * Asks the SDK on every call rather than caching, so each result reflects the SDK's flag at
     * that moment.
     */
    private boolean isSdkInitialized() {
        return getSdkApi().isInit();
    }

    /**
     * Resolves an Application from the uni-app context in three steps: the context itself if it is
     * an Application, an Activity's owning Application, or getApplicationContext when that is an
     * Application. Returns null when there is no context, which makes init and initSync abort.
     */
    private Application getApplication() {
        Context context = getUniContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        }
        Context app = context == null ? null : context.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }

    /**
     * Returns the uni-app context as it is, which may be an Activity; the jump methods pass this
     * context to the SDK.
     */
    private Context getRuntimeContext() {
        Context context = getUniContext();
        if (context != null) {
            return context;
        }
        return getApplication();
    }

    /**
     * Writes three views of the trace into the result: the list, the newline-joined text and the
     * last line. A null result is ignored.
     */
    private void appendTraceState(JSONObject data) {
        if (data == null) {
            return;
        }
        data.put("trace", snapshotTrace());
        data.put("traceText", snapshotTraceText());
        // lastTrace is "" when the buffer is empty. Read under the class lock the writers hold.
        synchronized (ElreRelUniappModule.class) {
            data.put("lastTrace", TRACE_BUFFER.peekLast() == null ? "" : TRACE_BUFFER.peekLast());
        }
    }

    /**
     * Code 0 marks success and code -1 from buildErrorResult marks failure; callers then add an
     * action key and runtime state.
     */
    private JSONObject buildSuccessResult() {
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("message", "success");
        result.put("pluginId", PLUGIN_ID);
        return result;
    }

    private JSONObject buildErrorResult(String message) {
        JSONObject result = new JSONObject();
        result.put("code", -1);
        result.put("message", message);
        result.put("pluginId", PLUGIN_ID);
        return result;
    }

    /**
     * Adds a diagnostic snapshot to a result: whether a uni-app instance exists, class names of
     * the resolved contexts, the SDK init flag, the account values held by CommonAccountUtil with
     * null turned into an empty string, the SDK's checkReInit value, the trace size and the trace
     * itself. It runs on success and error paths alike.
     */
    private void appendRuntimeState(JSONObject result) {
        if (result == null) {
            return;
        }
        AbsSDKInstance instance = getUniSdkInstance();
        Context uniContext = getUniContext();
        Application application = getApplication();
        Context runtimeContext = getRuntimeContext();
        result.put("hasUniSdkInstance", instance != null);
        result.put("uniContextClass", uniContext == null ? "" : uniContext.getClass().getName());
        result.put("applicationClass", application == null ? "" : application.getClass().getName());
        result.put("runtimeContextClass", runtimeContext == null ? "" : runtimeContext.getClass().getName());
        result.put("sdkInitialized", isSdkInitialized());
        Context sdkContext = ElreRelConfig.getContext();
        CommonAccountUtil accountUtil = CommonAccountUtil.getInstance();
        result.put("sdkContextClass", sdkContext == null ? "" : sdkContext.getClass().getName());
        result.put("sdkMediaId", safeString(accountUtil.getMediaId()));
        result.put("sdkMediaUserId", safeString(accountUtil.getMediaUserId()));
        result.put("sdkOaid", safeString(accountUtil.getOaid()));
        result.put("sdkUserId", safeString(accountUtil.getUserId()));
        result.put("sdkLoginId", safeString(accountUtil.getLoginId()));
        result.put("sdkCheckReInit", getSdkApi().checkReInit());
        // Taken from its own snapshot, so it can differ from the length of the trace list added
        // next if another thread traces in between.
        result.put("traceSize", snapshotTrace().size());
        appendTraceState(result);
    }

    /**
     * Shared by the trace-reading methods: a success envelope whose payload is only the runtime
     * state and trace.
     */
    private JSONObject buildTraceResult(String action) {
        JSONObject result = buildSuccessResult();
        result.put("action", action);
        appendRuntimeState(result);
        return result;
    }

    /**
     * Shows a toast only at log level 2 and only when a uni-app context exists, using that
     * context's application context.
     */
    private void showDebugToast(String message) {
        if (sLogLevel < 2) return;
        Context context = getUniContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null options object, a missing key or a JSON null all become an empty string, so callers
     * test presence with isEmpty. fastjson's getString turns non-string values into text, so a
     * numeric mediaId of 123 arrives as "123".
     */
    private String readString(JSONObject options, String key) {
        return options == null ? "" : safeString(options.getString(key));
    }

    /**
     * Refreshes the trace fields just before invoking, so JS sees lines traced after
     * appendRuntimeState ran; the invokeCallback line itself is traced after that refresh and only
     * shows up in later results. With a null callback the result is traced as dropped and never
     * delivered.
     */
    private void invokeCallback(UniJSCallback callback, JSONObject result) {
        if (callback == null) {
            trace("invokeCallback", "callback is null");
            return;
        }
        appendTraceState(result);
        trace("invokeCallback", safeString(result == null ? null : result.getString("action")));
        callback.invoke(result);
    }

    /**
     * Prefers the throwable's message and falls back to its simple class name, so a
     * NullPointerException without a message yields "NullPointerException"; a null throwable
     * yields "unknown error".
     */
    private String extractError(Throwable throwable) {
        String message = throwable == null ? "unknown error" : throwable.getMessage();
        if (message == null || message.isEmpty()) {
            message = throwable == null ? "unknown error" : throwable.getClass().getSimpleName();
        }
        return message;
    }

    /**
     * Returns the options unchanged, or an empty object for null, together with runtime state;
     * unlike the other callback methods it has no catch path of its own.
     */
    @UniJSMethod(uiThread = true)
    public void echo(JSONObject options, UniJSCallback callback) {
        trace("echo.enter", stringifyOptions(options));
        JSONObject result = buildSuccessResult();
        result.put("options", options == null ? new JSONObject() : options);
        result.put("action", "echo");
        appendRuntimeState(result);
        invokeCallback(callback, result);
    }

    /**
     * Reports platform, SDK version and SDK class name; any throwable raised while building the
     * result, including from appendRuntimeState, is turned into a code -1 result with the same
     * action.
     */
    @UniJSMethod(uiThread = true)
    public void getInfo(UniJSCallback callback) {
        trace("getInfo.enter", "");
        traceState("getInfo.state.enter");
        try {
            ElreRelApi api = getSdkApi();
            JSONObject result = buildSuccessResult();
            result.put("action", "getInfo");
            result.put("platform", "android");
            result.put("version", safeString(api.getVersion()));
            result.put("sdkClass", ElreRelApi.class.getName());
            appendRuntimeState(result);
            traceState("getInfo.state.success");
            // getVersion is called a second time here just for the trace detail.
            trace("getInfo.success", safeString(api.getVersion()));
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("getInfo.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "getInfo");
            appendRuntimeState(result);
            traceState("getInfo.state.error");
            invokeCallback(callback, result);
        }
    }

    /**
     * Returns only the success envelope plus runtime state and trace, with the same catch-to-error
     * pattern as getInfo.
     */
    @UniJSMethod(uiThread = true)
    public void getDebugState(UniJSCallback callback) {
        trace("getDebugState.enter", "");
        traceState("getDebugState.state.enter");
        try {
            JSONObject result = buildSuccessResult();
            result.put("action", "getDebugState");
            appendRuntimeState(result);
            traceState("getDebugState.state.success");
            trace("getDebugState.success", "");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("getDebugState.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "getDebugState");
            appendRuntimeState(result);
            traceState("getDebugState.state.error");
            invokeCallback(callback, result);
        }
    }

    /**
     * Liveness check outside the JSON envelope and the trace buffer: it answers the plain string
     * "pong" and always writes to logcat.
     */
    @UniJSMethod(uiThread = true)
    public void ping(UniJSCallback callback) {
        Log.e(TAG, "[PING] ping called, thread=" + Thread.currentThread().getName());
        if (callback != null) {
            callback.invoke("pong");
        }
        Log.e(TAG, "[PING] ping callback invoked");
    }

    /**
     * Like the other uiThread=false methods, it returns its value directly to JS instead of using
     * a callback.
     */
    @UniJSMethod(uiThread = false)
    public String pingSync() {
        Log.e(TAG, "[PING_SYNC] pingSync called, thread=" + Thread.currentThread().getName());
        return "pong";
    }

    /**
     * If building the result throws, the callback gets a plain error string rather than the JSON
     * envelope, so JS may receive either type.
     */
    @UniJSMethod(uiThread = true)
    public void getInvocationTrace(UniJSCallback callback) {
        trace("getInvocationTrace.enter", "callback=true");
        try {
            JSONObject result = buildTraceResult("getInvocationTrace");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            Log.e(TAG, "[ERROR] getInvocationTrace 异常: " + throwable);
            if (callback != null) {
                callback.invoke("getInvocationTrace error: " + throwable);
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject getInvocationTraceSync() {
        // The enter line is traced before the result is built, so without concurrent tracing it is
        // the lastTrace of the returned result.
        trace("getInvocationTraceSync.enter", "");
        return buildTraceResult("getInvocationTraceSync");
    }

    @UniJSMethod(uiThread = false)
    public String getInvocationTraceTextSync() {
        trace("getInvocationTraceTextSync.enter", "");
        // Same result as getInvocationTraceSync but serialized by fastjson, so JS receives a JSON
        // string instead of an object.
        return buildTraceResult("getInvocationTraceTextSync").toJSONString();
    }

    @UniJSMethod(uiThread = false)
    public JSONObject clearInvocationTraceSync() {
        // Clearing before tracing means the returned trace holds exactly one entry, this call's
        // enter line, unless another thread traces in between.
        clearTrace();
        trace("clearInvocationTraceSync.enter", "trace cleared");
        return buildTraceResult("clearInvocationTraceSync");
    }

    /**
     * Callback form of SDK initialization. Beyond initSync's steps it reads an optional logLevel
     * and shows a debug toast. It answers code -1 when no Application resolves, when mediaId is
     * empty, or when the SDK call returns but isInit is still false.
     */
    @UniJSMethod(uiThread = true)
    public void init(JSONObject options, UniJSCallback callback) {
        if (sLogLevel >= 1) Log.e(TAG, "[METHOD_ENTER] init called, thread=" + Thread.currentThread().getName()
                + ", mUniSDKInstance=" + (mUniSDKInstance == null ? "null" : mUniSDKInstance.getClass().getName()));
        // Traced under the previous log level, because logLevel from these options is only applied
        // after this line.
        trace("init.enter", stringifyOptions(options));
        // 解析日志级别参数
        if (options != null && options.containsKey("logLevel")) {
            // Clamped to 0..2 so names can be indexed: logLevel 5 becomes 2 and -1 becomes 0.
            // Being static, the new level applies to every module instance.
            sLogLevel = Math.max(0, Math.min(2, options.getIntValue("logLevel")));
            String[] names = {"关闭(仅报错)", "普通(入口+结果)", "详细(全量)"};
            Log.e(TAG, "[DEBUG_MODE] log level=" + sLogLevel + " " + names[sLogLevel] + " (from init)");
        }
        traceState("init.state.enter");
        showDebugToast("init.enter");
        Application application = getApplication();
        // Checked before the try block; this abort and the mediaId abort both return without
        // calling the SDK.
        if (application == null) {
            Log.e(TAG, "[METHOD_ABORT] init: application is null — mUniSDKInstance="
                    + (mUniSDKInstance != null ? "present" : "null")
                    + ", uniContext=" + describeContext(getUniContext()));
            trace("init.abort", "application unavailable");
            JSONObject result = buildErrorResult("Application context unavailable");
            result.put("action", "init");
            appendRuntimeState(result);
            traceState("init.state.abort.application");
            invokeCallback(callback, result);
            return;
        }
        try {
            String mediaId = readString(options, "mediaId");
            String mediaUserId = readString(options, "mediaUserId");
            String oaid = readString(options, "oaid");
            String themeColor = readString(options, "themeColor");
            // mediaId is the only required option; mediaUserId and oaid may be empty and are
            // passed to the SDK as empty strings.
            if (mediaId.isEmpty()) {
                trace("init.abort", "mediaId is empty");
                JSONObject result = buildErrorResult("mediaId is required");
                result.put("action", "init");
                appendRuntimeState(result);
                traceState("init.state.abort.mediaId");
                invokeCallback(callback, result);
                return;
            }
            // An empty or missing themeColor falls back to this default color string before it
            // reaches the SDK.
            if (themeColor.isEmpty()) {
                themeColor = "#245AFA";
            }
            trace("init.beforeSdk", "mediaId=" + mediaId + ", mediaUserId=" + mediaUserId + ", oaid=" + oaid);
            traceState("init.state.beforeSdk");
            // The outcome is judged afterwards by isInit, not by anything this call returns.
            getSdkApi().init(application, mediaId, mediaUserId, oaid, themeColor);
            trace("init.afterSdk", "sdkInitialized=" + isSdkInitialized());
            traceState("init.state.afterSdk");
            // When isInit is still false after the call, the result is code -1 but still carries
            // the values that were sent.
            if (!isSdkInitialized()) {
                trace("init.result", "SDK init did not complete");
                JSONObject result = buildErrorResult("SDK init did not complete");
                result.put("action", "init");
                result.put("mediaId", mediaId);
                result.put("mediaUserId", mediaUserId);
                result.put("oaid", oaid);
                result.put("themeColor", themeColor);
                appendRuntimeState(result);
                traceState("init.state.result.incomplete");
                invokeCallback(callback, result);
                return;
            }
            JSONObject result = buildSuccessResult();
            result.put("action", "init");
            result.put("mediaId", mediaId);
            result.put("mediaUserId", mediaUserId);
            result.put("oaid", oaid);
            result.put("themeColor", themeColor);
            appendRuntimeState(result);
            traceState("init.state.success");
            trace("init.success", "sdkInitialized=true");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("init.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "init");
            appendRuntimeState(result);
            traceState("init.state.error");
            invokeCallback(callback, result);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject initSync(JSONObject options) {
        trace("initSync.enter", stringifyOptions(options));
        traceState("initSync.state.enter");
        Application application = getApplication();
        if (application == null) {
            trace("initSync.abort", "application unavailable");
            JSONObject result = buildErrorResult("Application context unavailable");
            result.put("action", "initSync");
            appendRuntimeState(result);
            traceState("initSync.state.abort.application");
            return result;
        }
        try {
            String mediaId = readString(options, "mediaId");
            String mediaUserId = readString(options, "mediaUserId");
            String oaid = readString(options, "oaid");
            String themeColor = readString(options, "themeColor");
            if (mediaId.isEmpty()) {
                trace("initSync.abort", "mediaId is empty");
                JSONObject result = buildErrorResult("mediaId is required");
                result.put("action", "initSync");
                appendRuntimeState(result);
                traceState("initSync.state.abort.mediaId");
                return result;
            }
            if (themeColor.isEmpty()) {
                themeColor = "#245AFA";
            }
            trace("initSync.beforeSdk", "mediaId=" + mediaId + ", mediaUserId=" + mediaUserId + ", oaid=" + oaid);
            traceState("initSync.state.beforeSdk");
            getSdkApi().init(application, mediaId, mediaUserId, oaid, themeColor);
            trace("initSync.afterSdk", "sdkInitialized=" + isSdkInitialized());
            traceState("initSync.state.afterSdk");
            // Same outcome rule as init: code 0 only when isInit is true after the call, otherwise
            // "SDK init did not complete" with the sent values attached.
            JSONObject result = isSdkInitialized() ? buildSuccessResult() : buildErrorResult("SDK init did not complete");
            result.put("action", "initSync");
            result.put("mediaId", mediaId);
            result.put("mediaUserId", mediaUserId);
            result.put("oaid", oaid);
            result.put("themeColor", themeColor);
            appendRuntimeState(result);
            traceState("initSync.state.result");
            // The .result suffix means this outcome line is buffered but not printed to logcat
            // below level 2.
            trace("initSync.result", safeString(result.getString("message")));
            return result;
        } catch (Throwable throwable) {
            trace("initSync.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "initSync");
            appendRuntimeState(result);
            traceState("initSync.state.error");
            return result;
        }
    }

    @UniJSMethod(uiThread = true)
    public void setOaid(JSONObject options, UniJSCallback callback) {
        if (sLogLevel >= 1) Log.e(TAG, "[METHOD_ENTER] setOaid called, thread=" + Thread.currentThread().getName()
                + ", mUniSDKInstance=" + (mUniSDKInstance == null ? "null" : "present"));
        try {
            trace("setOaid.enter", stringifyOptions(options));
            traceState("setOaid.state.enter");
            showDebugToast("setOaid.enter");
            if (!isSdkInitialized()) {
                trace("setOaid.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "setOaid");
                appendRuntimeState(result);
                traceState("setOaid.state.abort");
                invokeCallback(callback, result);
                return;
            }
            String oaid = readString(options, "oaid");
            trace("setOaid.beforeSdk", "oaid=" + oaid);
            getSdkApi().setOaid(oaid);
            trace("setOaid.afterSdk", "sdkOaid=" + safeString(CommonAccountUtil.getInstance().getOaid()));
            traceState("setOaid.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "setOaid");
            result.put("oaid", oaid);
            appendRuntimeState(result);
            traceState("setOaid.state.success");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("setOaid.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "setOaid");
            appendRuntimeState(result);
            traceState("setOaid.state.error");
            invokeCallback(callback, result);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject setOaidSync(JSONObject options) {
        trace("setOaidSync.enter", stringifyOptions(options));
        traceState("setOaidSync.state.enter");
        try {
            if (!isSdkInitialized()) {
                trace("setOaidSync.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "setOaidSync");
                appendRuntimeState(result);
                traceState("setOaidSync.state.abort");
                return result;
            }
            String oaid = readString(options, "oaid");
            trace("setOaidSync.beforeSdk", "oaid=" + oaid);
            getSdkApi().setOaid(oaid);
            trace("setOaidSync.afterSdk", "sdkOaid=" + safeString(CommonAccountUtil.getInstance().getOaid()));
            traceState("setOaidSync.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "setOaidSync");
            result.put("oaid", oaid);
            appendRuntimeState(result);
            traceState("setOaidSync.state.success");
            return result;
        } catch (Throwable throwable) {
            trace("setOaidSync.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "setOaidSync");
            appendRuntimeState(result);
            traceState("setOaidSync.state.error");
            return result;
        }
    }

    @UniJSMethod(uiThread = true)
    public void setMediaUserId(JSONObject options, UniJSCallback callback) {
        if (sLogLevel >= 1) Log.e(TAG, "[METHOD_ENTER] setMediaUserId called, thread=" + Thread.currentThread().getName()
                + ", mUniSDKInstance=" + (mUniSDKInstance == null ? "null" : "present"));
        try {
            trace("setMediaUserId.enter", stringifyOptions(options));
            traceState("setMediaUserId.state.enter");
            showDebugToast("setMediaUserId.enter");
            if (!isSdkInitialized()) {
                trace("setMediaUserId.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "setMediaUserId");
                appendRuntimeState(result);
                traceState("setMediaUserId.state.abort");
                invokeCallback(callback, result);
                return;
            }
            String mediaUserId = readString(options, "mediaUserId");
            trace("setMediaUserId.beforeSdk", "mediaUserId=" + mediaUserId);
            getSdkApi().setMediaUserId(mediaUserId);
            trace("setMediaUserId.afterSdk", "sdkMediaUserId=" + safeString(CommonAccountUtil.getInstance().getMediaUserId()));
            traceState("setMediaUserId.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "setMediaUserId");
            result.put("mediaUserId", mediaUserId);
            appendRuntimeState(result);
            traceState("setMediaUserId.state.success");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("setMediaUserId.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "setMediaUserId");
            appendRuntimeState(result);
            traceState("setMediaUserId.state.error");
            invokeCallback(callback, result);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject setMediaUserIdSync(JSONObject options) {
        trace("setMediaUserIdSync.enter", stringifyOptions(options));
        traceState("setMediaUserIdSync.state.enter");
        try {
            if (!isSdkInitialized()) {
                trace("setMediaUserIdSync.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "setMediaUserIdSync");
                appendRuntimeState(result);
                traceState("setMediaUserIdSync.state.abort");
                return result;
            }
            String mediaUserId = readString(options, "mediaUserId");
            trace("setMediaUserIdSync.beforeSdk", "mediaUserId=" + mediaUserId);
            getSdkApi().setMediaUserId(mediaUserId);
            trace("setMediaUserIdSync.afterSdk", "sdkMediaUserId=" + safeString(CommonAccountUtil.getInstance().getMediaUserId()));
            traceState("setMediaUserIdSync.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "setMediaUserIdSync");
            result.put("mediaUserId", mediaUserId);
            appendRuntimeState(result);
            traceState("setMediaUserIdSync.state.success");
            return result;
        } catch (Throwable throwable) {
            trace("setMediaUserIdSync.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "setMediaUserIdSync");
            appendRuntimeState(result);
            traceState("setMediaUserIdSync.state.error");
            return result;
        }
    }

    /**
     * Passes the runtime context to the SDK's jumpAdMain. The context check sits before the try
     * block and the SDK init check inside it; a success result means only that the SDK call
     * returned without throwing.
     */
    @UniJSMethod(uiThread = true)
    public void jumpAdMain(UniJSCallback callback) {
        trace("jumpAdMain.enter", "");
        traceState("jumpAdMain.state.enter");
        Context context = getRuntimeContext();
        if (context == null) {
            trace("jumpAdMain.abort", "runtime context unavailable");
            JSONObject result = buildErrorResult("Runtime context unavailable");
            result.put("action", "jumpAdMain");
            appendRuntimeState(result);
            traceState("jumpAdMain.state.abort.context");
            invokeCallback(callback, result);
            return;
        }
        try {
            if (!isSdkInitialized()) {
                trace("jumpAdMain.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "jumpAdMain");
                appendRuntimeState(result);
                traceState("jumpAdMain.state.abort.sdk");
                invokeCallback(callback, result);
                return;
            }
            trace("jumpAdMain.beforeSdk", context.getClass().getName());
            getSdkApi().jumpAdMain(context);
            trace("jumpAdMain.afterSdk", "called");
            traceState("jumpAdMain.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "jumpAdMain");
            appendRuntimeState(result);
            traceState("jumpAdMain.state.success");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("jumpAdMain.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "jumpAdMain");
            appendRuntimeState(result);
            traceState("jumpAdMain.state.error");
            invokeCallback(callback, result);
        }
    }

    /**
     * Mirrors jumpAdMain step for step, calling the SDK's jumpGameWall instead.
     */
    @UniJSMethod(uiThread = true)
    public void jumpGameWall(UniJSCallback callback) {
        trace("jumpGameWall.enter", "");
        traceState("jumpGameWall.state.enter");
        Context context = getRuntimeContext();
        if (context == null) {
            trace("jumpGameWall.abort", "runtime context unavailable");
            JSONObject result = buildErrorResult("Runtime context unavailable");
            result.put("action", "jumpGameWall");
            appendRuntimeState(result);
            traceState("jumpGameWall.state.abort.context");
            invokeCallback(callback, result);
            return;
        }
        try {
            if (!isSdkInitialized()) {
                trace("jumpGameWall.abort", "sdk not initialized");
                JSONObject result = buildErrorResult("SDK not initialized");
                result.put("action", "jumpGameWall");
                appendRuntimeState(result);
                traceState("jumpGameWall.state.abort.sdk");
                invokeCallback(callback, result);
                return;
            }
            trace("jumpGameWall.beforeSdk", context.getClass().getName());
            getSdkApi().jumpGameWall(context);
            trace("jumpGameWall.afterSdk", "called");
            traceState("jumpGameWall.state.afterSdk");
            JSONObject result = buildSuccessResult();
            result.put("action", "jumpGameWall");
            appendRuntimeState(result);
            traceState("jumpGameWall.state.success");
            invokeCallback(callback, result);
        } catch (Throwable throwable) {
            trace("jumpGameWall.error", extractError(throwable));
            JSONObject result = buildErrorResult(extractError(throwable));
            result.put("action", "jumpGameWall");
            appendRuntimeState(result);
            traceState("jumpGameWall.state.error");
            invokeCallback(callback, result);
        }
    }

    /**
     * 设置日志级别 (0=关闭/仅报错, 1=普通/入口+结果, 2=详细/全量)
     * 未传 level 且 enabled=true → level 2
     */
    @UniJSMethod(uiThread = false)
    public void setDebugMode(JSONObject options) {
        // Starting at 0 means null options, an empty object or enabled=false all drop logging to
        // errors only. An explicit level wins over enabled, so {level:1, enabled:true} gives 1.
        int level = 0;
        if (options != null) {
            if (options.containsKey("level")) {
                level = options.getIntValue("level");
            } else if (Boolean.TRUE.equals(options.getBoolean("enabled"))) {
                level = 2;
            }
        }
        // Clamped like init's logLevel so levelNames can be indexed; level 7 becomes 2.
        sLogLevel = Math.max(0, Math.min(2, level));
        String[] levelNames = {"关闭(仅报错)", "普通(入口+结果)", "详细(全量)"};
        Log.e(TAG, "[DEBUG_MODE] log level=" + sLogLevel + " " + levelNames[sLogLevel]);
    }

    /**
     * Used for enter-trace details; null options print as {} rather than null.
     */
    private String stringifyOptions(JSONObject options) {
        return options == null ? "{}" : options.toJSONString();
    }

}
