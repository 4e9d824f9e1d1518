/*
 * Shows an "open" type step: the shared title row from the same UploadInfo, an icon loaded from
 * its example URL, and its example description rendered as HTML.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;

public class DetailStepAppLayout extends BaseFrameLayout<UploadInfo> {

    private DetailStepTitleLayout dsa_title_layout;
    private RoundImageView dsa_app_icon;
    private TextView dsa_desc;


    public DetailStepAppLayout(Context context) {
        super(context);
    }

    public DetailStepAppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailStepAppLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_step_app;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        dsa_title_layout=findViewById(R.id.dsa_title_layout);
        dsa_app_icon=findViewById(R.id.dsa_app_icon);
        dsa_desc=findViewById(R.id.dsa_desc);
    }

    @Override
    public void renderView(UploadInfo value) {
        // The title row is a nested DetailStepTitleLayout whose renderView takes a StepTitle, so
        // passing the UploadInfo here means UploadInfo is usable as a StepTitle.
        dsa_title_layout.renderView(value);
        CommonImageHelper.loadImage(value.getExampleUrl(), dsa_app_icon);
        CommonTextUtils.loadHtml(value.getExampleDesc(), dsa_desc);
    }
}
