/*
 * Submits proof for a search task. The picked images are turned into CommitImageInfo entries and
 * posted to the submit API along with the task id, token, type, source and feedback map. The two
 * overloads differ only in whether submitInputs is sent. The caller's callback receives the
 * TaskFinishData response directly.
 */
package com.elrerel.lib.page.detail;

import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.bean.task.CommitImageInfo;
import com.elrerel.lib.module.bean.task.CommitInputInfo;
import com.elrerel.lib.module.bean.task.TaskFinishData;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTaskManager {

    private static boolean finishing;

    /**
     * Maps each ImageInfo in list order. data must not be null, since the for-each loop would
     * throw; an empty list sends an empty picture list.
     */
    private static Object buildSubmitPictures(List<ImageInfo> data) {
        List<CommitImageInfo> infos = new ArrayList<>();
        for (ImageInfo info : data) {
            infos.add(CommitImageInfo.buildData(info));
        }
        return infos;
    }

    /**
     * Same as the shorter overload, plus the typed input answers sent as submitInputs.
     */
    public static void finishSearchTask(long taskId, long token, String taskType, String source, List<ImageInfo> data, List<CommitInputInfo> inputInfos, Map<String, Object> dataFeedback, CommonCallBack<TaskFinishData> callback) {
        CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_SUBMIT())
                .addBodyParameter("taskId", taskId)
                .addBodyParameter("token", token)
                .addBodyParameter("type", taskType)
                .addBodyParameter("source", source)
                .addBodyParameter("submitPictures", buildSubmitPictures(data))
                .addBodyParameter("submitInputs", inputInfos)
                .addBodyParameter("dataFeedback", dataFeedback);
        postForm.execute(callback);
    }

    /**
     * Sends pictures and feedback without any submitInputs field.
     */
    public static void finishSearchTask(long taskId, long token, String taskType, String source, List<ImageInfo> data, Map<String, Object> dataFeedback, CommonCallBack<TaskFinishData> callback) {
        CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_SUBMIT())
                .addBodyParameter("taskId", taskId)
                .addBodyParameter("token", token)
                .addBodyParameter("type", taskType)
                .addBodyParameter("source", source)
                .addBodyParameter("submitPictures", buildSubmitPictures(data))
                .addBodyParameter("dataFeedback", dataFeedback);
        postForm.execute(callback);
    }
}
