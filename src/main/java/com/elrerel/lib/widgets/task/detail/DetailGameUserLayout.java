/*
 * Shows a task's device ID and registration section, and hides itself entirely when given no
 * TaskUserInfo. initView looks up the child views, tints them with the theme color and wires up
 * the collapsible guide, whose arrow rotates with expansion progress. It ends with
 * renderView(null), so the widget starts hidden. renderView stores the device ID as the copy
 * text's tag, which onClick reads back to copy it. It then switches between the unregistered and
 * registered sub-layouts and rebuilds one inflated row per registered parameter.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskUserInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.expandable.ExpandableLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * Typed to TaskUserInfo through the base class's generic parameter, and is itself the click
 * listener set on the register button, the refresh row and the copy text.
 */
public class DetailGameUserLayout extends BaseFrameLayout<TaskUserInfo> implements View.OnClickListener {

    private TextView dgu_tv_deviceId;
    private TextView dgu_tv_copy;

    private TextView dgu_tv_register_before_tip;
    private CommonRadioTextView dgu_rtv_register;
    private TextView dgu_tv_register_after_tip;

    private TextView dgt_tv_register_step;
    private TextView dgt_tv_service_tip;

    /**
     * These two are mutually exclusive: for a non-null info, renderView shows exactly one of them,
     * chosen by isRegistered().
     */
    private LinearLayout dgu_unregister_layout;
    private LinearLayout dgu_registered_layout;

    private ExpandableLayout dgu_expandable_layout;
    private TextView dgu_arrow_text;
    private ImageView dgu_double_arrow;

    public DetailGameUserLayout(Context context) {
        super(context);
    }

    public DetailGameUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailGameUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_game_user;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        LinearLayout dgu_ll_refresh = findViewById(R.id.dgu_ll_refresh);
        CommonRadioTextView dgu_rtv_tag = findViewById(R.id.dgu_rtv_tag);
        dgu_rtv_tag.setTextColor(CommonThemeUtils.getThemeColor());
        dgu_rtv_tag.refreshStokeColor(CommonThemeUtils.getThemeColor());
        dgu_tv_deviceId = findViewById(R.id.dgu_tv_deviceId);
        dgu_tv_copy = findViewById(R.id.dgu_tv_copy);
        dgu_tv_copy.setTextColor(CommonThemeUtils.getThemeColor());
        dgu_tv_register_before_tip = findViewById(R.id.dgu_tv_register_before_tip);
        dgu_rtv_register = findViewById(R.id.dgu_rtv_register);
        dgu_tv_register_after_tip = findViewById(R.id.dgu_tv_register_after_tip);

        LinearLayout dgt_rank_layout = findViewById(R.id.dgt_rank_layout);
        dgt_tv_register_step = findViewById(R.id.dgt_tv_register_step);
        dgt_tv_service_tip = findViewById(R.id.dgt_tv_service_tip);

        dgu_unregister_layout = findViewById(R.id.dgu_unregister_layout);
        dgu_registered_layout = findViewById(R.id.dgu_registered_layout);

        dgu_expandable_layout = findViewById(R.id.dgu_expandable_layout);
        // An overshoot tension of 1.2 makes the expand and collapse motion run slightly past its
        // end before settling.
        dgu_expandable_layout.setInterpolator(new OvershootInterpolator(1.2f));
        dgu_expandable_layout.setExpanded(false,false);
        dgu_expandable_layout.setOnExpansionUpdateListener((expansionFraction, state) -> {
            // The null check is needed because dgu_double_arrow is only looked up further down,
            // after this listener has been registered.
            if(dgu_double_arrow != null){
                // The rotation equals the fraction times 180 degrees: 0 gives 0, 0.5 gives 90, and
                // a fully expanded 1 gives 180, turning the arrow upside down.
                float ra = expansionFraction * -180;
                dgu_double_arrow.setRotation(-ra);
            }
        });
        LinearLayout dgu_arrow_layout = findViewById(R.id.dgu_arrow_layout);
        dgu_arrow_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dgu_expandable_layout != null){
                    dgu_expandable_layout.toggle();
                }
                // The label is picked from isExpanded() read after toggle(), so these two steps
                // must stay in this order for the text to describe the new state.
                dgu_arrow_text.setText(dgu_expandable_layout.isExpanded() ? "点击收起完整攻略" : "点击查看完整攻略");
            }
        });
        dgu_arrow_text = findViewById(R.id.dgu_arrow_text);
        dgu_arrow_text.setTextColor(CommonThemeUtils.getThemeColor());
        dgu_double_arrow = findViewById(R.id.dgu_double_arrow);


        dgu_rtv_register.setOnClickListener(this);
        dgu_ll_refresh.setOnClickListener(this);
        dgu_tv_copy.setOnClickListener(this);

        // Binding null hides the widget, so it stays out of the layout until renderView receives
        // real data.
        renderView(null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dgu_tv_copy) {
            //复制设备ID
            Object obj = v.getTag();
            // The instanceof test also rejects a null tag, which is the case before any data is
            // rendered or when the info has no device ID, so nothing is copied then.
            if(obj instanceof String) {
                CommonTextUtils.CopyContent(getContext(), (String) obj);
            }
        }
    }

    @Override
    public void renderView(TaskUserInfo taskUserInfo) {
        if(taskUserInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        //设备ID用于复制
        dgu_tv_copy.setTag(taskUserInfo.getDeviceId());
        CommonTextUtils.loadHtml(taskUserInfo.getDeviceId(), dgu_tv_deviceId);

        if(taskUserInfo.isRegistered()) {
            dgu_unregister_layout.setVisibility(View.GONE);
            dgu_registered_layout.setVisibility(View.VISIBLE);
        } else {
            dgu_unregister_layout.setVisibility(View.VISIBLE);
            dgu_registered_layout.setVisibility(View.GONE);

            CommonTextUtils.loadHtml(taskUserInfo.getRegisterBeforeTip(), dgu_tv_register_before_tip);
            // Without button info, the register button keeps whatever text it had from the layout
            // or an earlier render.
            if(taskUserInfo.getButtonInfo() != null) {
                CommonTextUtils.loadHtml(taskUserInfo.getButtonInfo().title, dgu_rtv_register);
            }
            CommonTextUtils.loadHtml(taskUserInfo.getRegisterAfterTip(), dgu_tv_register_after_tip);
            CommonTextUtils.loadHtml(taskUserInfo.getRegisterStep(), dgt_tv_register_step);
            CommonTextUtils.loadHtml(taskUserInfo.getServiceTip(), dgt_tv_service_tip);
        }
        // Cleared in both branches before rebuilding, so repeated renders do not pile up rows;
        // with a null params list, the registered layout is left empty.
        dgu_registered_layout.removeAllViews();
        if(taskUserInfo.getRegisteredParams() != null) {
            int size = taskUserInfo.getRegisteredParams().size();
            for(int i = 0; i < size; i++) {
                // Inflated with a null parent, so layout_ attributes on the row's root are not
                // applied and addView supplies default layout params.
                View view = View.inflate(getContext(), R.layout.rt_layout_detail_game_user_param, null);
                View gup_view_space = view.findViewById(R.id.gup_view_space);
                TextView gup_tv_title = view.findViewById(R.id.gup_tv_title);
                // Only the first row shows its spacer: with three params, row 0 keeps it and rows
                // 1 and 2 hide it.
                gup_view_space.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                CommonTextUtils.loadHtml((String) taskUserInfo.getRegisteredParams().get(i), gup_tv_title);
                dgu_registered_layout.addView(view);
            }
        }
    }


}
