/*
 * Shows a text-input step: title, optional copy row, description and a text field whose hint and
 * starting text come from the UploadInfo. Tapping the field does not edit in place; it asks the
 * EditClickListener set by the parent to open an editor with the title and current text. Editing
 * is allowed only after setTaskState has stored "already_apply". isLegal and getInputInfo let the
 * parent collect filled answers.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.bean.task.CommitInputInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.widgets.BaseFrameLayout;

public class DetailUploadEditLayout extends BaseFrameLayout<UploadInfo> {

    private EditClickListener editClickListener;

    private DetailStepTitleLayout due_title_layout;
    private CopyFunLayout due_copyFun_Layout;
    private TextView due_desc;
    private TextView due_edit;
    /**
     * Null until setTaskState runs, and null blocks editing.
     */
    private String taskState;

    public DetailUploadEditLayout(Context context) {
        super(context);
    }

    public DetailUploadEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailUploadEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_upload_edit;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        due_title_layout=findViewById(R.id.due_title_layout);
        due_copyFun_Layout=findViewById(R.id.due_copyFun_Layout);
        due_desc=findViewById(R.id.due_desc);
        due_edit=findViewById(R.id.due_edit);
    }

    public void setEditClickListener(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    @Override
    public void renderView(UploadInfo value) {
        super.renderView(value);
        due_title_layout.renderView(value);
        if(null!=value&&null!= value.getCopyFun()){
            due_copyFun_Layout.renderView(value.getCopyFun());
        }
        CommonTextUtils.loadHtml(value.getEditDesc(),due_desc,true);
        due_edit.setHint(value.getEditHint());
        // The handler reads taskState at tap time, so a state set after rendering still applies.
        due_edit.setOnClickListener(v->{
            // 仅已报名状态可编辑
            if(!"already_apply".equals(taskState)){
                CommonToast.show("该状态不可编辑！");
                return;
            }
            // With no listener set, a permitted tap does nothing.
            if(null!=editClickListener){
                editClickListener.callback(due_edit,due_title_layout.getTitle(),due_edit.getText().toString());
            }
        });
        // Starting text is the earlier submitted input, so isLegal is already true after rendering
        // when such input exists.
        due_edit.setText(value.getSubmitInput());
    }

    public boolean isLegal() {
        // True for any non-empty text, including text made only of spaces.
        return due_edit.getText().toString().length()>0;
    }

    public CommitInputInfo getInputInfo() {
        CommitInputInfo info=new CommitInputInfo();
        // tempData is inherited from BaseFrameLayout; its stepNum becomes the answer's step, and
        // the input is the field's current text.
        info.setStep(tempData.stepNum);
        info.setInput(due_edit.getText().toString());
        return info;
    }

    public void setTaskState(String taskState){
        this.taskState=taskState;
    }

    /**
     * Receives the field itself, the title as displayed and the current text, so the receiver can
     * write a new value into the field.
     */
    public interface EditClickListener{
        void callback(TextView tv,String title,String content);
    }
}
