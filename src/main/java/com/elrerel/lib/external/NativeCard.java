/*
 * Asks the server over POST for recommended tasks and gives the host a ready-made card view
 * through TaskCardListener. A failed request reports code 100002, and a missing or empty result
 * reports 100001. Both codes reach the listener only when it is not null.
 */
package com.elrerel.lib.external;

import com.elrerel.lib.external.interfaces.TaskCardListener;
import com.elrerel.lib.external.widgets.TaskListCardView;
import com.elrerel.lib.module.bean.task.TaskList;
import com.elrerel.lib.module.bean.task.card.TaskCardImp;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

import java.util.List;

public class NativeCard {

    public static void loadTaskCard(final TaskCardListener taskCardListener) {
        CommonBuildPostForm buildPostForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_LIST_CARD());
        // The fixed tag and action body parameters choose the recommended list and the paging
        // direction.
        buildPostForm.addBodyParameter("tag", "output_recommend");
        buildPostForm.addBodyParameter("action", "down");
        buildPostForm.execute(new CommonCallBack<TaskList>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (taskCardListener != null) {
                    taskCardListener.onError(100002, "request error!");
                }
            }

            @Override
            public void onSuccess(TaskList resultBean) {
                super.onSuccess(resultBean);
                List items = (resultBean == null || resultBean.data == null) ? null : resultBean.data.result;
                // Worked example: five results are cut to subList(0, 3), so the card shows the
                // first three.
                if (items != null && items.size() > 3) {
                    items = items.subList(0, 3);
                }
                if (taskCardListener != null) {
                    if (items == null || items.isEmpty()) {
                        taskCardListener.onError(100001, "no card data!");
                    } else {
                        // The view is built with the application context that ElreRelApi.init
                        // stored in ElreRelConfig.
                        TaskListCardView cardView = new TaskListCardView(ElreRelConfig.getContext());
                        cardView.renderView(items);
                        taskCardListener.onSuccess(new TaskCardImp(cardView));
                    }
                }
            }
        });

    }

}
