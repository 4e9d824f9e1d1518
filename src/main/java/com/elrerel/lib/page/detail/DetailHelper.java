/*
 * Shows a drop-down "more" menu for a task detail with three actions: toggling the task's shield
 * state, opening the shield list through a task scheme, and opening the task's order-rule scheme.
 * One static popup is shared by every caller. While it is showing, further calls return early, and
 * its dismiss listener clears it.
 */
package com.elrerel.lib.page.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;

public class DetailHelper {

    /**
     * Holds the one open menu, shared across all callers; it is null whenever no menu is open.
     */
    private static PopupWindow popupWindow;

    /**
     * 显示菜单
     *
     * @param anchor 对齐背景
     */
    public static void showMoreMenu(View anchor, TaskDetailInfo taskDetailInfo) {
        if (null != popupWindow && popupWindow.isShowing()) return;
        if (null==taskDetailInfo) return;
        View moreMenuView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.rt_layout_detail_more_menu, null);
        TextView shieldState = moreMenuView.findViewById(R.id.shieldState);
        TextView shieldList = moreMenuView.findViewById(R.id.shieldList);
        TextView orderRule = moreMenuView.findViewById(R.id.orderRule);
        shieldState.setText(taskDetailInfo.isShielded() ? "取消屏蔽" : "屏蔽任务");
        shieldState.setOnClickListener(view -> {
            // Shielding leaves the menu open and sets the label from the shield state returned by
            // the callback.
            TaskShieldHelper.requestShield(taskDetailInfo, (id, isShielded) -> shieldState.setText(isShielded ? "取消屏蔽" : "屏蔽任务"));
        });
        shieldList.setOnClickListener(v -> {
            CommonSchemeUtil.getInstance().initData(v.getContext(), "rebate-task://2010").schemeProcessing();
            // popupWindow is read at click time, which is after showAsDropDown has set it.
            popupWindow.dismiss();
        });
        orderRule.setOnClickListener(v -> {
            CommonSchemeUtil.getInstance().initData(v.getContext(), taskDetailInfo.getOrderRuleSchemeUrl()).schemeProcessing();
            popupWindow.dismiss();
        });

        popupWindow = new PopupWindow(anchor.getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(moreMenuView);
        popupWindow.setOutsideTouchable(true);
        // Together with the transparent background, these let a touch outside the menu dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor, 0, 0);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
    }

}
