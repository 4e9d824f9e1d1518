/*
 * Floating tap target that carries no data of its own, which is why its type parameter is Object
 * and initData is empty. A tap anywhere on it opens a system dialog built by
 * RebateConstant.buildServiceDialog. Clicking a button in that dialog then hands a fixed
 * customer-service scheme URL to CommonSchemeUtil for processing.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.dialog.SystemDialog;

public class FloatReportLayout extends BaseFrameLayout<Object> {

    public FloatReportLayout(Context context) {
        super(context);
    }

    public FloatReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatReportLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_float_report_layout;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        // The listener is set on the layout itself, so the whole view area is clickable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogHelper.getInstance().showSystemDialog(getContext(),
                        RebateConstant.buildServiceDialog(), new SystemDialog.ButtonClickListener() {
                            @Override
                            public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                                // The default button handling runs first, and the scheme is then
                                // processed whichever button was pressed, because buttonBean is
                                // never inspected.
                                super.onClick(systemDialog, v, buttonBean);
                                // The outer-qualified getContext is required here, since inside
                                // the anonymous listener this refers to the dialog listener.
                                CommonSchemeUtil.getInstance()
                                        .initData(FloatReportLayout.this.getContext(), "rebate-task://1050?channel=customer_service&businessData=complaint_task")
                                        .schemeProcessing();
                            }
                        });
            }
        });
    }
}
