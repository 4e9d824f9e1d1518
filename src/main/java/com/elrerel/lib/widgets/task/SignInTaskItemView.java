/*
 * Binds a SignInTaskItem to a sign-in task row with an HTML title, description and reward, an
 * icon, a theme-coloured outlined action button and an optional red dot. initView caches the
 * children by id and must run before renderView uses them. A null item leaves the row unchanged.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.task.SignInTaskItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * 任务模块，任务大厅 任务item -> 签到任务
 */
public class SignInTaskItemView extends BaseFrameLayout<SignInTaskItem> {
    private RoundImageView game_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_money;
    private CommonRadioTextView tv_do_it;
    private View view_red_dot;

    public SignInTaskItemView(Context context) {
        super(context);
    }

    public SignInTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_signin_task_item_view;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public void initView() {
        game_icon = findViewById(R.id.game_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        tv_money = findViewById(R.id.tv_money);
        LinearLayout ll_right_layout = findViewById(R.id.ll_right_layout);
        tv_do_it = findViewById(R.id.tv_do_it);
        view_red_dot = findViewById(R.id.view_red_dot);
    }

    @Override
    public void renderView(SignInTaskItem data) {
        if (data == null) {
            return;
        }
        // 任务标题
        CommonTextUtils.loadHtml(data.getTitle(), tv_title);

        // 任务副标题
        CommonTextUtils.loadHtml(data.getDesc(), tv_desc);

        // 任务图标
        CommonImageHelper.loadImage(data.getImageUrl(), game_icon);

        // 任务返利金额
        CommonTextUtils.loadHtml(data.getReward(), tv_money);

        // 按钮
        if (data.getButtonInfo() != null) {
            // The button title comes from the button info, and both its text and outline take the
            // current theme colour. Without button info, the button keeps whatever text and
            // colours it had before.
            tv_do_it.setText(data.getButtonInfo().title);
            tv_do_it.setTextColor(CommonThemeUtils.getThemeColor());
            tv_do_it.refreshStokeColor(CommonThemeUtils.getThemeColor());
        }

        // 是否显示小红点
        view_red_dot.setVisibility(data.isShowRedDot() ? View.VISIBLE : View.GONE);
    }
}
