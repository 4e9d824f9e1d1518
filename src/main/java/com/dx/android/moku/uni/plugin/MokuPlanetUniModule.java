/*
 * Bridges uni-app JavaScript calls to the task SDK: each @UniJSMethod forwards to MokuHelper,
 * ApiDataHelper or MoguDevice with the page's context, and turns any result into JS callbacks.
 * Three fields carry state between calls. The options object is filled by the put*MokuOption
 * methods and handed over by startSdk. The dialog opened by getMokuTaskDialog is later driven by
 * onShow and onUnload. A lazily created ApiDataHelper is shared by the list, detail, cancel and
 * appeal requests and closed in destroy. onLoad must run first, because it is the only place the
 * options object is created.
 */
package com.dx.android.moku.uni.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.entity.TaskDetail;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.ApiDataHelper;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.fendasz.moku.planet.interf.functions.Consumer;
import com.fendasz.moku.planet.source.bean.ClientDetailTaskData;
import com.fendasz.moku.planet.source.bean.ClientGameTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskDataList;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskDataRecord;
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord;
import com.fendasz.moku.planet.ui.dialog.TaskDialog;
import com.fendasz.moku.planet.utils.LogUtils;
import com.fendasz.moku.planet.utils.MoguDevice;
import com.fendasz.moku.planet.utils.MoguOaidCallBack;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MokuPlanetUniModule extends UniDestroyableModule {

    /**
     * Log tag shared by the LogUtils and android.util.Log calls below; it is the class's simple
     * name.
     */
    private  static final String TAG = MokuPlanetUniModule.class.getSimpleName();
    /**
     * Null until onLoad runs. While it is null, every put*MokuOption call is silently dropped, and
     * startSdk passes the null on to MokuHelper.startSdk.
     */
    private MokuOptions mMokuOptions;
    /**
     * Assigned only inside the getMokuTaskDialog callback. If no dialog was ever delivered it
     * stays null, and onShow and onUnload then do nothing.
     */
    private TaskDialog mTaskDialog;
    /**
     * Created by the first request that needs it and reused afterwards. getTaskList obtains it
     * with getInstance(context), while every other request uses getApiDataHelper(), so whichever
     * request runs first decides how the shared instance is obtained.
     */
    private ApiDataHelper mApiDataHelper;

    @UniJSMethod(uiThread = true)
    public void onLoad() {
        LogUtils.log(TAG, "call onLoad in plugin");
        // A fresh object every time onLoad runs. Options put before a repeated onLoad are dropped
        // along with the old object.
        mMokuOptions = new MokuOptions();
    }

    @UniJSMethod(uiThread = true)
    public void requestPermissions() {
        LogUtils.log(TAG, "call requestPermissions in plugin");
        Context context = mUniSDKInstance.getContext();
        // MokuHelper.requestPermissions takes an Activity. With any other kind of context this
        // method does nothing and reports nothing to JS.
        if (context instanceof Activity) {
            MokuHelper.requestPermissions((Activity) context);
        }
    }

    /**
     * Each put*MokuOption method stores one typed key/value pair in the shared options object.
     * Calls must come after onLoad, and should come before startSdk to be in place when it passes
     * the object to the SDK.
     */
    @UniJSMethod(uiThread = true)
    public void putBooleanMokuOption(String key,boolean value) {
        LogUtils.log(TAG, "call putBooleanMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putBoolean(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void putStringMokuOption(String key,String value) {
        LogUtils.log(TAG, "call putStringMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putString(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void putDoubleMokuOption(String key,double value) {
        LogUtils.log(TAG, "call putDoubleMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putDouble(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void putFloatMokuOption(String key,float value) {
        LogUtils.log(TAG, "call putFloatMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putFloat(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void putIntegerMokuOption(String key,int value) {
        LogUtils.log(TAG, "call putIntegerMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putInteger(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void putLongMokuOption(String key,long value) {
        LogUtils.log(TAG, "call putLongMokuOption in plugin");
        if (mMokuOptions != null) {
            mMokuOptions.putLong(key, value);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startSdk() {
        LogUtils.log(TAG, "call startSdk in plugin");
        try {
            // A MokuException is only printed here, so the JS side gets no signal that the start
            // failed.
            MokuHelper.startSdk(mUniSDKInstance.getContext(), mMokuOptions);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getMokuTaskDialog(final UniJSCallback onDialogClosedListener) {
        LogUtils.log(TAG, "call getMokuTaskDialog in plugin");
        try {
            // The dialog arrives through the Consumer rather than as a return value. It is stored
            // first so that onShow and onUnload can reach it, then wired to the JS listener, and
            // only then shown.
            MokuHelper.getMokuTaskDialog(mUniSDKInstance.getContext(), new Consumer<TaskDialog>() {
                @Override
                public void accept(TaskDialog taskDialog) throws Exception {
                    mTaskDialog = taskDialog;
                    // The isMain flag from the dialog is passed to JS unchanged. A null listener
                    // only means the close goes unreported; the dialog still closes.
                    mTaskDialog.setOnDialogClosed(new TaskDialog.OnDialogClosed() {
                        @Override
                        public void onClosed(boolean isMain) {
                            if (onDialogClosedListener != null) {
                                onDialogClosedListener.invoke(isMain);
                            }
                        }
                    });
                    mTaskDialog.show();
                }
            });
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void startMokuDetailActivity(ClientSampleTaskData data) {
        LogUtils.log(TAG, "call startMokuDetailActivity taskDetail");
        // Stays null when the task has no apply record, so the builder then receives null rather
        // than a default status.
        Integer status = null;
        // data must not be null, because it is dereferenced here first. When this overload is
        // reached from the JSON overload, that exception is caught and logged there.
        if (data.getTaskDataApplyRecord() != null) {
            status = data.getTaskDataApplyRecord().getStatus();
        }
        // Copies the fields the detail screen needs from the list item into a TaskDetail keyed by
        // taskDataId. The record status found above is passed through applyRecordStatus.
        TaskDetail taskDetail = new TaskDetail.Builder(data.getTaskDataId())
                .cpl(data.getCpl())
                .applyRecordStatus(status)
                .easyTaskType(data.getEasyTaskType())
                .easy(data.getEasy())
                .surplusNum(data.getSurplusNum())
                .url(data.getUrl())
                .gateType(data.getGateType())
                .taskType(data.getTaskType())
                .builder();
        try {
            MokuHelper.startMokuDetailActivity(mUniSDKInstance.getContext(), taskDetail);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void startMokuDetailActivity(String taskDataJson) {
        LogUtils.log(TAG, "call startMokuDetailActivity taskDataJson");
        try {
            // fastjson maps the JSON object's fields onto ClientSampleTaskData. Any exception that
            // reaches this try, whether from parsing or from the launch that follows, is only
            // logged with its message.
            ClientSampleTaskData sampleTaskData = JSON.parseObject(taskDataJson, ClientSampleTaskData.class);
            startMokuDetailActivity(sampleTaskData);
        } catch (Exception exception) {
            LogUtils.logE(TAG, "startMokuDetailActivity error,msg:" + exception.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void startMokuCPLDetailActivity(int taskDataId) {
        LogUtils.log(TAG, "call startMokuDetailActivity in plugin");
        LogUtils.log(TAG, "taskDataId is " + taskDataId);
        try {
            MokuHelper.startMokuCPLDetailActivity(mUniSDKInstance.getContext(), taskDataId,null);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void toMiniProgram(int taskDataId, int type, String appId, String path) {
        LogUtils.log(TAG, "toMiniProgram");
        LogUtils.log(TAG, "taskDataId is " + taskDataId);
        try {
            // The argument order differs from this method's parameters: path goes second, ahead of
            // taskDataId, type and appId.
            MokuHelper.toMiniProgram(mUniSDKInstance.getContext(),path,taskDataId,type,appId);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void atformapiartapp(int taskDataId ,String otherParams) {
        LogUtils.log(TAG, "atformapiartapp");
        LogUtils.log(TAG, "taskDataId is " + taskDataId);
        try {
            // taskDataId and the raw otherParams string are forwarded as received. A MokuException
            // is printed and not reported to JS.
            MokuHelper.atformapiartapp(mUniSDKInstance.getContext(),taskDataId,otherParams);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = true)
    public void deviceId(final UniJSCallback callback) {
        Log.d(TAG, "uniapp get deviceId");
        // Runs synchronously: the id is read and delivered within this call. The callback is
        // invoked without a null check, so a callback must be supplied.
        String deviceId = MoguDevice.deviceId(mWXSDKInstance.getContext());
        Log.d(TAG, "uniapp get deviceId=>" + deviceId);
        callback.invoke(deviceId);
        Log.d(TAG, "uniapp get deviceId callback");
    }

    @UniJSMethod(uiThread = true)
    public void oaid(final UniJSCallback callback) {
        Log.d(TAG, "uniapp get oaid");
        // The OAID comes back through MoguOaidCallBack, so the JS callback may fire after this
        // method has returned.
        MoguDevice.getInstance().oaid(
                mWXSDKInstance.getContext(),
                new MoguOaidCallBack() {
                    @Override
                    public void oaidSuccess(final String oaid) {
                        Log.d(TAG, "uniapp get oaid success");
                        if (callback != null) {
                            callback.invoke(oaid);
                        }
                    }

                    @Override
                    public void oaidError(Exception e) {
                        // On failure the exception is not passed on. The callback receives an
                        // empty string instead, so JS must read an empty value as "no OAID".
                        Log.d(TAG, "uniapp get oaid error");
                        if (callback != null) {
                            callback.invoke("");
                        }
                    }
                });
    }

    @UniJSMethod(uiThread = true)
    public void getTaskList(int page,
                            int pageSize,
                            final UniJSCallback successCode,
                            final UniJSCallback success,
                            final UniJSCallback errorCode,
                            final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            // Lazily obtained with the page context; later requests reuse this instance.
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getInstance(mUniSDKInstance.getContext());
            }
            // page and pageSize are forwarded as given, with no range check here.
            mApiDataHelper.getTaskList(mUniSDKInstance.getContext(),
                    page,
                    pageSize,
                    new ApiDataCallBack<ClientSampleTaskDataList>() {
                        @Override
                        public void success(int code, ClientSampleTaskDataList data) throws Exception {
                            // The code is sent before the data, so successCode fires first. Either
                            // callback may be null, and a null one is skipped.
                            if (successCode != null) {
                                successCode.invoke(code);
                            }
                            if (success != null) {
                                success.invoke(data);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            // Server failures reach JS as two separate calls: the numeric code
                            // first, then the message.
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (MokuException e) {
            // Only MokuException is caught here, and it is reported with code -1 plus its message.
            // Any other exception thrown while setting up the request is not caught by this
            // method.
            e.printStackTrace();
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(e.getMessage());
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getPendingTaskList(final UniJSCallback successCode,
                            final UniJSCallback success,
                            final UniJSCallback errorCode,
                            final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            // Takes no paging arguments. The success payload is a plain list of
            // ClientSampleTaskData.
            mApiDataHelper.cplMyPartInList(mUniSDKInstance.getContext(),
                    new ApiDataCallBack<List<ClientSampleTaskData>>() {
                        @Override
                        public void success(int code, List<ClientSampleTaskData> data) throws Exception {
                            if (successCode != null) {
                                successCode.invoke(code);
                            }
                            if (success != null) {
                                success.invoke(data);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches any Exception, wider than getTaskList, and reports it as code -1 with the
            // exception's message.
            e.printStackTrace();
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(e.getMessage());
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getTaskRecordList(List<Integer> taskDataId,
                            final UniJSCallback successCode,
                            final UniJSCallback success,
                            final UniJSCallback errorCode,
                            final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            // The id list is forwarded exactly as it came from JS. Each success payload is a list
            // of ClientSampleTaskDataRecord.
            mApiDataHelper.getTaskRecordList(mUniSDKInstance.getContext(),
                    taskDataId,
                    new ApiDataCallBack<List<ClientSampleTaskDataRecord>>() {
                        @Override
                        public void success(int code, List<ClientSampleTaskDataRecord> data) throws Exception {
                            if (successCode != null) {
                                successCode.invoke(code);
                            }
                            if (success != null) {
                                success.invoke(data);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(e.getMessage());
            }
        }
    }

    /**
     * Requests a device appeal and reports a map with "status" and "msg" to the callback.
     */
    @UniJSMethod(uiThread = true)
    public void deviceAppeal(final UniJSCallback result) {
        LogUtils.log(TAG, "deviceAppeal");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            mApiDataHelper.getAppeal(mUniSDKInstance.getContext(),
                    new ApiDataCallBack<Object>() {
                        @Override
                        public void success(int code, Object data) throws Exception {
                            if (result != null) {
                                // status true and msg "success" are sent whatever code and data
                                // the server returned; both are ignored on this path.
                                Map resultData = new HashMap();
                                resultData.put("status", true);
                                resultData.put("msg", "success");
                                result.invoke(resultData);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            // Only the error path logs the server code; the JS map carries the
                            // message alone.
                            LogUtils.logE(TAG, "deviceAppeal error code: " + code + ", msg: " + msg);
                            if (result != null) {
                                Map resultData = new HashMap();
                                resultData.put("status", false);
                                // A null or empty server message is replaced with "error", so msg
                                // in the map is never empty on this path.
                                resultData.put("msg", TextUtils.isEmpty(msg) ? "error" : msg);
                                result.invoke(resultData);
                            }
                        }
                    });
        } catch (Throwable t) {
            // Throwable is caught, so even an Error ends up as a status-false map with a fixed
            // message instead of propagating.
            LogUtils.logE(TAG, "deviceAppeal exception: " + t.getMessage());
            t.printStackTrace();
            if (result != null) {
                Map resultData = new HashMap();
                resultData.put("status", false);
                resultData.put("msg", "l_系统异常");
                result.invoke(resultData);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getCpaDetail(Integer taskDataId,
                             final int type,
                             final UniJSCallback successCode,
                             final UniJSCallback success,
                             final UniJSCallback errorCode,
                             final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            mApiDataHelper.getTaskDetail(mUniSDKInstance.getContext(),
                    taskDataId,
                    type,
                    new ApiDataCallBack<ClientDetailTaskData>() {
                        @Override
                        public void success(int code, ClientDetailTaskData data) throws Exception {
                            // A successful response is still checked. Null data reports -2. A
                            // classify other than "cpa", including null, reports -3. Only "cpa"
                            // reaches the success callbacks. For example, code 200 with classify
                            // "abc" yields errorCode -3 plus the fixed message below, and success
                            // is never called.
                            if (data != null) {
                                if ("cpa".equals(data.getClassify())) {
                                    if (successCode != null) {
                                        successCode.invoke(code);
                                    }
                                    if (success != null) {
                                        success.invoke(data);
                                    }
                                } else {
                                    if (errorCode != null) {
                                        errorCode.invoke(-3);
                                    }
                                    if (error != null) {
                                        error.invoke("任务详情查询错误,不支持该任务类型");
                                    }
                                }
                            }else {
                                if (errorCode != null) {
                                    errorCode.invoke(-2);
                                }
                                if (error != null) {
                                    error.invoke("未查询到任务详情");
                                }
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (Throwable t) {
            // Unlike getTaskList, no stack trace is printed. Only the message is logged before -1
            // is reported.
            LogUtils.logE(TAG, "getTaskDetail exception: " + t.getMessage());
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(t.getMessage());
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getCPLDetail(Integer taskDataId,
                             final UniJSCallback successCode,
                             final UniJSCallback success,
                             final UniJSCallback errorCode,
                             final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            // Unlike getCpaDetail, there is no null or classify check: whatever data arrives, null
            // included, goes straight to the success callbacks.
            mApiDataHelper.getGameTaskDetail(mUniSDKInstance.getContext(),
                    taskDataId,
                    new ApiDataCallBack<ClientGameTaskData>() {
                        @Override
                        public void success(int code, ClientGameTaskData data) throws Exception {
                            if (successCode != null) {
                                successCode.invoke(code);
                            }
                            if (success != null) {
                                success.invoke(data);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (Throwable t) {
            LogUtils.logE(TAG, "getTaskDetail exception: " + t.getMessage());
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(t.getMessage());
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void openAppeal() {
        try {
            MokuHelper.openAppeal(mUniSDKInstance.getContext());
        } catch (MokuException e) {
            // Unlike the other methods, a MokuException is rethrown wrapped in an unchecked
            // exception, so it leaves this method instead of being swallowed.
            throw new RuntimeException(e);
        }
    }

    @UniJSMethod(uiThread = true)
    public void cancelTask(Integer taskDataId,
                           Integer type,
                           final UniJSCallback successCode,
                           final UniJSCallback success,
                           final UniJSCallback errorCode,
                           final UniJSCallback error) {
        LogUtils.log(TAG, "call getTaskList in plugin");
        try {
            if (mApiDataHelper == null) {
                mApiDataHelper = ApiDataHelper.getApiDataHelper();
            }
            // Both boxed ids are passed to cancelTask2 unchanged. The returned TaskDataApplyRecord
            // is what the success callback receives.
            mApiDataHelper.cancelTask2(mUniSDKInstance.getContext(),
                    taskDataId,
                    type,
                    new ApiDataCallBack<TaskDataApplyRecord>() {
                        @Override
                        public void success(int code, TaskDataApplyRecord data) throws Exception {
                            if (successCode != null) {
                                successCode.invoke(code);
                            }
                            if (success != null) {
                                success.invoke(data);
                            }
                        }

                        @Override
                        public void error(int code, String msg) throws Exception {
                            if (errorCode != null) {
                                errorCode.invoke(code);
                            }
                            if (error != null) {
                                error.invoke(msg);
                            }
                        }
                    });
        } catch (Throwable t) {
            // Any Throwable, not only MokuException, becomes code -1 plus the throwable's message.
            LogUtils.logE(TAG, "getTaskDetail exception: " + t.getMessage());
            if (errorCode != null) {
                errorCode.invoke(-1);
            }
            if (error != null) {
                error.invoke(t.getMessage());
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void onShow() {
        LogUtils.log(TAG, "call onShow in plugin");
        // Nothing to resume if getMokuTaskDialog never delivered a dialog.
        if (mTaskDialog != null) {
            mTaskDialog.onRestart();
        }
    }

    @UniJSMethod(uiThread = true)
    public void onUnload() {
        LogUtils.log(TAG, "call onUnload in plugin");
        // Only the dialog is torn down. The field keeps its reference, so a later onShow would
        // still call onRestart on that same object.
        if (mTaskDialog != null) {
            mTaskDialog.onDestroy();
        }
    }

    @Override
    public void destroy() {
        LogUtils.log(TAG, "destroy in plugin");
        // Skipped when no request ever created the helper. The field is not cleared after
        // closeDisposable.
        if (mApiDataHelper != null) {
            mApiDataHelper.closeDisposable();
        }
    }
}
