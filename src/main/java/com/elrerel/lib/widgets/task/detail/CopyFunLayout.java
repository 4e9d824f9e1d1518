/*
 * Shows an invite-code title next to a copy button and hides itself when no CopyFun data is given.
 * initView wires up the clickable frame once and tints the frame and the copy label with the theme
 * color. renderView later fills in the texts. Tapping the frame passes the current data's
 * schemeUrl to CommonSchemeUtil.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.CopyFun;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;
import com.elrerel.lib.widgets.text.CustumShapeBgTextView;

public class CopyFunLayout extends BaseFrameLayout<CopyFun> {

    private TextView inviteCodeTv;
    private CommonRadioTextView copyTv;
    private CustumShapeBgTextView copyCodeLayout;

    public CopyFunLayout(Context context) {
        super(context);
    }

    public CopyFunLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyFunLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_copy_fun;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        copyCodeLayout = findViewById(R.id.copyCodeLayout);
        // The listener reads the tempData field at click time instead of capturing data. It
        // therefore follows later renderView calls, and it does nothing while the field is null.
        copyCodeLayout.setOnClickListener(view -> {
            if (tempData != null) {
                CommonSchemeUtil.getInstance().initData(getContext(), tempData.getSchemeUrl()).schemeProcessing();
            }
        });
        // Stroke, pressed stroke, pressed text and normal text all use the theme color, so the
        // outline and text color stay the same when pressed.
        copyCodeLayout.setStrokeColor(CommonThemeUtils.getThemeColor());
        copyCodeLayout.setStrokeTouchColor(CommonThemeUtils.getThemeColor());
        copyCodeLayout.setTextTouchColor(CommonThemeUtils.getThemeColor());
        copyCodeLayout.setTextColor(CommonThemeUtils.getThemeColor());
        copyCodeLayout.drowBackgroud(false);
        inviteCodeTv = findViewById(R.id.inviteCodeTv);
        copyTv = findViewById(R.id.copyTv);
        // The copy label gets the theme color for both its stroke and its text, matching the
        // surrounding frame.
        copyTv.refreshStokeColor(CommonThemeUtils.getThemeColor());
        copyTv.setTextColor(CommonThemeUtils.getThemeColor());
    }

    @Override
    public void renderView(CopyFun tempData) {
        super.renderView(tempData);
        if (tempData != null) {
            setVisibility(VISIBLE);
            CommonTextUtils.loadHtml(tempData.getTitle(), inviteCodeTv);
            // A null or empty button name leaves copyTv's existing text, from the layout or an
            // earlier render, unchanged.
            if (!TextUtils.isEmpty(tempData.getBtnName())) {
                CommonTextUtils.loadHtml(tempData.getBtnName(), copyTv);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
