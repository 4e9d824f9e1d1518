// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// its data calls. No server is reached: they answer from a small task list this helper holds (a cpa task, an
// h5 task and a game task the user has applied for), delivered on the main thread like the SDK's answers and,
// like answers read from a server, as copies taken when the call is made.
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.source.bean.ClientDetailTaskData;
import com.fendasz.moku.planet.source.bean.ClientGameTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskDataList;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskDataRecord;
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord;
import com.fendasz.moku.planet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiDataHelper {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_REFUSED = 400;
    public static final int STATUS_APPLIED = 1;
    public static final int STATUS_CANCELED = 2;

    private static final String TAG = "ApiDataHelper";
    private static ApiDataHelper sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ClientSampleTaskData> tasks = new ArrayList<>();
    private boolean appealed;

    /** The helper for this app; the SDK must have been started. */
    public static synchronized ApiDataHelper getInstance(Context context) throws MokuException {
        if (!MokuHelper.isStarted()) {
            throw new MokuException("Moku SDK is not started");
        }
        return helperFor(context);
    }

    /** Once the SDK is started, the helper getInstance gives for the context it was started with; null before. */
    public static synchronized ApiDataHelper getApiDataHelper() {
        return MokuHelper.isStarted() ? helperFor(MokuHelper.startedContext()) : null;
    }

    private static ApiDataHelper helperFor(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new ApiDataHelper(app);
        }
        return sInstance;
    }

    private ApiDataHelper(Context context) {
        this.context = context;
        tasks.add(task(101, "Install and open the app", "cpa", false, 20, null, null));
        tasks.add(task(102, "Sign up on the web page", "h5", false, 50, "https://example.com/task/102", null));
        tasks.add(task(103, "Reach level 10 in the game", "cpl", true, 5, null, STATUS_APPLIED));
    }

    private static ClientSampleTaskData task(int id, String name, String classify, boolean cpl, int surplus,
                                             String url, Integer applyStatus) {
        ClientSampleTaskData task = new ClientSampleTaskData();
        task.setTaskDataId(id);
        task.setName(name);
        task.setClassify(classify);
        task.setCpl(cpl);
        task.setEasy(!cpl);
        task.setEasyTaskType(cpl ? 0 : 1);
        task.setSurplusNum(surplus);
        task.setUrl(url);
        task.setGateType(0);
        task.setTaskType(cpl ? 2 : 1);
        if (applyStatus != null) {
            TaskDataApplyRecord record = new TaskDataApplyRecord();
            record.setTaskDataId(id);
            record.setStatus(applyStatus);
            task.setTaskDataApplyRecord(record);
        }
        return task;
    }

    /** Page numbers start at 1; a page past the end is empty. */
    public void getTaskList(Context context, int page, int pageSize, ApiDataCallBack<ClientSampleTaskDataList> callBack) {
        int from = Math.min(tasks.size(), Math.max(0, (page - 1) * pageSize));
        int to = Math.min(tasks.size(), from + Math.max(0, pageSize));
        ClientSampleTaskDataList list = new ClientSampleTaskDataList();
        list.setPage(page);
        list.setPageSize(pageSize);
        list.setTotal(tasks.size());
        list.setList(JSON.parseArray(JSON.toJSONString(tasks.subList(from, to)), ClientSampleTaskData.class));
        post(() -> callBack.success(CODE_SUCCESS, list));
    }

    /** The game tasks the user has applied for and not cancelled. */
    public void cplMyPartInList(Context context, ApiDataCallBack<List<ClientSampleTaskData>> callBack) {
        List<ClientSampleTaskData> pending = new ArrayList<>();
        for (ClientSampleTaskData task : tasks) {
            if (task.getCpl() && applied(task)) {
                pending.add(task);
            }
        }
        List<ClientSampleTaskData> answer = JSON.parseArray(JSON.toJSONString(pending), ClientSampleTaskData.class);
        post(() -> callBack.success(CODE_SUCCESS, answer));
    }

    /** The apply records of the given tasks (of all tasks for null). */
    public void getTaskRecordList(Context context, List<Integer> taskDataIds,
                                  ApiDataCallBack<List<ClientSampleTaskDataRecord>> callBack) {
        List<ClientSampleTaskDataRecord> records = new ArrayList<>();
        for (ClientSampleTaskData task : tasks) {
            if (task.getTaskDataApplyRecord() != null && (taskDataIds == null || taskDataIds.contains(task.getTaskDataId()))) {
                ClientSampleTaskDataRecord record = new ClientSampleTaskDataRecord();
                record.setTaskDataId(task.getTaskDataId());
                record.setName(task.getName());
                record.setStatus(task.getTaskDataApplyRecord().getStatus());
                records.add(record);
            }
        }
        post(() -> callBack.success(CODE_SUCCESS, records));
    }

    /** A device appeal is taken once; a repeated one is refused. */
    public void getAppeal(Context context, ApiDataCallBack<Object> callBack) {
        boolean first = !appealed;
        appealed = true;
        post(() -> {
            if (first) {
                callBack.success(CODE_SUCCESS, null);
            } else {
                callBack.error(CODE_REFUSED, "appeal already submitted");
            }
        });
    }

    /** Answers success with null data when there is no such task. */
    public void getTaskDetail(Context context, Integer taskDataId, int type, ApiDataCallBack<ClientDetailTaskData> callBack) {
        ClientSampleTaskData task = find(taskDataId);
        ClientDetailTaskData detail = null;
        if (task != null) {
            detail = new ClientDetailTaskData();
            detail.setTaskDataId(task.getTaskDataId());
            detail.setName(task.getName());
            detail.setClassify(task.getClassify());
            detail.setSurplusNum(task.getSurplusNum());
            detail.setUrl(task.getUrl());
        }
        ClientDetailTaskData answer = detail;
        post(() -> callBack.success(CODE_SUCCESS, answer));
    }

    /** Answers success with null data when there is no such game task. */
    public void getGameTaskDetail(Context context, Integer taskDataId, ApiDataCallBack<ClientGameTaskData> callBack) {
        ClientSampleTaskData task = find(taskDataId);
        ClientGameTaskData game = null;
        if (task != null && task.getCpl()) {
            game = new ClientGameTaskData();
            game.setTaskDataId(task.getTaskDataId());
            game.setName(task.getName());
            game.setApplyStatus(task.getTaskDataApplyRecord() == null ? null : task.getTaskDataApplyRecord().getStatus());
        }
        ClientGameTaskData answer = game;
        post(() -> callBack.success(CODE_SUCCESS, answer));
    }

    /** Cancels the user's application for a task; refused when there is none in force. */
    public void cancelTask2(Context context, Integer taskDataId, Integer type, ApiDataCallBack<TaskDataApplyRecord> callBack) {
        ClientSampleTaskData task = find(taskDataId);
        if (task == null || !applied(task)) {
            post(() -> callBack.error(CODE_REFUSED, "task " + taskDataId + " has not been applied for"));
            return;
        }
        task.getTaskDataApplyRecord().setStatus(STATUS_CANCELED);
        TaskDataApplyRecord record = JSON.parseObject(JSON.toJSONString(task.getTaskDataApplyRecord()), TaskDataApplyRecord.class);
        post(() -> callBack.success(CODE_SUCCESS, record));
    }

    /** Drops the answers not yet delivered. */
    public void closeDisposable() {
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean applied(ClientSampleTaskData task) {
        TaskDataApplyRecord record = task.getTaskDataApplyRecord();
        return record != null && record.getStatus() == STATUS_APPLIED;
    }

    private ClientSampleTaskData find(Integer taskDataId) {
        for (ClientSampleTaskData task : tasks) {
            if (task.getTaskDataId().equals(taskDataId)) {
                return task;
            }
        }
        return null;
    }

    private interface Answer {
        void deliver() throws Exception;
    }

    private void post(Answer answer) {
        handler.post(() -> {
            try {
                answer.deliver();
            } catch (Exception e) {
                LogUtils.logE(TAG, "callback failed: " + e);
            }
        });
    }
}
