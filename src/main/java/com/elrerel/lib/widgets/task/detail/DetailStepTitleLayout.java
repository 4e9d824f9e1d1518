/*
 * Shows a step's number badge, its title and an optional row of buttons. Step and title can come
 * from XML attributes through initData or from a StepTitle through renderView; both land in the
 * step and title fields, which renderView always redraws. Other step layouts embed this view and
 * hand it their own UploadInfo.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.StepTitle;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.List;

public class DetailStepTitleLayout extends BaseFrameLayout<StepTitle> {

    private CommonRadioTextView dst_tv_step;
    private TextView dst_tv_title;
    /**
     * Kept as fields so a null render redraws the last known step and title.
     */
    private String step;//步骤
    private String title;//标题
    private ButtonListLayout buttonListLayout;

    public DetailStepTitleLayout(Context context) {
        super(context);
    }

    public DetailStepTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailStepTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_step_title;
    }

    @Override
    public void initData(AttributeSet attrs) {
        if(null!=attrs){
            // The attributes are read once and the TypedArray is recycled straight after, as
            // Android requires for obtained arrays.
            TypedArray a= getContext().obtainStyledAttributes(attrs, R.styleable.RT_StepTitle);
            step=a.getString(R.styleable.RT_StepTitle_step);
            title=a.getString(R.styleable.RT_StepTitle_title);
            a.recycle();
        }
    }

    @Override
    public void initView() {
        dst_tv_step=findViewById(R.id.dst_tv_step);
        dst_tv_step.refreshBackground(CommonThemeUtils.getThemeColor(),CommonThemeUtils.getThemeColor10());
        dst_tv_title=findViewById(R.id.dst_tv_title);
        buttonListLayout=findViewById(R.id.buttonListLayout);
        // Null keeps the fields, so a view declared in XML with step and title attributes shows
        // them without data.
        renderView(null);
    }

    public void renderButtonList(List<CommonButtonBean> list){
        if(null!= buttonListLayout)
            buttonListLayout.renderView(list);
    }

    @Override
    public void renderView(StepTitle value) {
        // A null value keeps the previous step and title.
        if(value!=null){
            this.step=value.stepNum;
            this.title=value.title;
        }
        CommonTextUtils.loadHtml(step,dst_tv_step);
        CommonTextUtils.loadHtml(title,dst_tv_title);
        // Buttons are only replaced when the value has a list; otherwise any earlier buttons stay.
        if(null!=value&&null!=value.getBottomButtons()){
            renderButtonList(value.getBottomButtons());
        }
    }

    /**
     * Returns what the title TextView shows rather than the stored field; DetailUploadEditLayout
     * uses it as the editor title.
     */
    public String getTitle() {
        return dst_tv_title.getText().toString();
    }
}
