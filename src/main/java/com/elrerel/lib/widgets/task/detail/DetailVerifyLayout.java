/*
 * Displays a verification result as HTML text with an optional right-hand button that opens a
 * scheme URL when tapped, and hides the whole view when there is nothing to show. initView binds
 * both text views and registers this layout as the button's click listener. renderView passes the
 * bean to the base class first, then fills the views. onClick reads the bean from the base-class
 * field tempData rather than from a parameter.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.VerifyError;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;

public class DetailVerifyLayout extends BaseFrameLayout<VerifyError> implements View.OnClickListener {

    private TextView tv_result, tv_right_button;

    public DetailVerifyLayout(Context context) {
        super(context);
    }

    public DetailVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailVerifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_verify;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        tv_result = findViewById(R.id.tv_result);
        tv_right_button = findViewById(R.id.tv_right_button);
        // The layout itself is the listener, so onClick has to filter by view id.
        tv_right_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_button) {
            // Taps before any bean is rendered, or for a bean without a right button, do nothing.
            if (tempData != null && tempData.getRightButton() != null) {
                CommonSchemeUtil.getInstance()
                        .initData(getContext(), tempData.getRightButton().schemeUrl)
                        .schemeProcessing();
            }
        }
    }

    @Override
    public void renderView(VerifyError verifyError) {
        super.renderView(verifyError);
        // A null bean or an empty result hides the entire layout and leaves the button's
        // visibility as it was.
        if (verifyError == null || TextUtils.isEmpty(verifyError.getResult())) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            CommonTextUtils.loadHtml(verifyError.getResult(), tv_result);
            if (verifyError.getRightButton() != null) {
                CommonTextUtils.loadHtml(verifyError.getRightButton().title, tv_right_button, true);
            } else {
                tv_right_button.setVisibility(View.GONE);
            }
        }
    }
}
