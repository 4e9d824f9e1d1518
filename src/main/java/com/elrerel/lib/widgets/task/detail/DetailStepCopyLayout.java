/*
 * Shows a "copy" step: a title row, a themed text box holding the example text, and a button that
 * puts that text on the clipboard. renderView fills the title and the box; onClick copies whatever
 * the box currently shows.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;
import com.elrerel.lib.widgets.text.CustumShapeBgTextView;

public class DetailStepCopyLayout extends BaseFrameLayout<UploadInfo> implements View.OnClickListener {

    private DetailStepTitleLayout dss_title_layout;
    private CustumShapeBgTextView dss_content;

    public DetailStepCopyLayout(Context context) {
        super(context);
    }

    public DetailStepCopyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailStepCopyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_step_copy;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        dss_title_layout=findViewById(R.id.dss_title_layout);
        dss_content=findViewById(R.id.dss_content);

        CommonRadioTextView copy_content=findViewById(R.id.dss_copy);

        // Outline and text, pressed or not, all take the theme color so the box matches the theme.
        dss_content.setStrokeColor(CommonThemeUtils.getThemeColor());
        dss_content.setStrokeTouchColor(CommonThemeUtils.getThemeColor());
        dss_content.setTextTouchColor(CommonThemeUtils.getThemeColor());
        dss_content.setTextColor(CommonThemeUtils.getThemeColor());
        dss_content.drowBackgroud(false);
        copy_content.refreshBackground(CommonThemeUtils.getThemeColor(),CommonThemeUtils.getThemeColor80());
        // This view is the click listener for the copy button; onClick filters by the button's id.
        copy_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        if(vid==R.id.dss_copy){
            // Copies the text as the box shows it, so an empty box copies nothing.
            String copyContent= dss_content.getText().toString();
            if(!TextUtils.isEmpty(copyContent)){
                CommonTextUtils.CopyContent(getContext(),copyContent);
            }
        }
    }

    @Override
    public void renderView(UploadInfo value) {
        dss_title_layout.renderView(value);
        // An empty description leaves the box untouched, so a view rendered twice keeps its
        // earlier text.
        if(!TextUtils.isEmpty(value.getExampleDesc())){
            CommonTextUtils.loadHtml(value.getExampleDesc(), dss_content);
        }
    }

}
