/*
 * Shows a task explanation made of an HTML description, a QR code image, an optional right-hand
 * link button and a bottom ButtonListLayout. It hides itself when the data is null. renderView
 * fills each part from TaskExplain and hands the bottom buttons to the nested ButtonListLayout,
 * which hides itself for a null or empty list.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.TaskExplain;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;

public class DetailExplainLayout extends BaseFrameLayout<TaskExplain> {

    private TextView tv_desc;
    private ImageView iv_qr_code;
    private TextView tv_right_button;
    private ButtonListLayout buttonListLayout;

    public DetailExplainLayout(Context context) {
        super(context);
    }

    public DetailExplainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailExplainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_explain;
    }

    @Override
    public void initView() {
        tv_right_button = findViewById(R.id.tv_right_button);
        tv_desc = findViewById(R.id.tv_desc);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        // renderView calls this nested ButtonListLayout without a null check, so the layout has to
        // contain it.
        buttonListLayout = findViewById(R.id.buttonListLayout);
    }

    @Override
    public void renderView(TaskExplain tempData) {
        super.renderView(tempData);
        if (tempData == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (tempData.getRightButton() != null) {
            CommonTextUtils.loadHtml(tempData.getRightButton().title, tv_right_button, true);
            // The listener rereads the right button from the tempData field when tapped, instead
            // of capturing it, and ignores the tap when that button is null.
            tv_right_button.setOnClickListener(v -> {
                CommonButtonBean buttonBean = this.tempData.getRightButton();
                if (buttonBean != null) {
                    CommonSchemeUtil.getInstance().initData(getContext(), buttonBean.schemeUrl).schemeProcessing();
                }
            });
        } else {
            tv_right_button.setVisibility(GONE);
        }
        CommonTextUtils.loadHtml(tempData.getDesc(), tv_desc);
        // The QR code loads from the data's URL with the same helper used for other images, plus
        // an extra true flag.
        CommonImageHelper.loadImage(tempData.getQrCode(), iv_qr_code, true);
        // Null or an empty list lets ButtonListLayout collapse itself, so no extra check is needed
        // here.
        buttonListLayout.renderView(tempData.getBottomButtons());
    }
}
