/*
 * Shows an image-upload step: a title, a picture chooser and an optional copy row. Rendering,
 * results, picture checks, parameters, the listener and task state are all handed to the chooser.
 * The chooser's request code is this view's id, which the parent sets before renderView so that a
 * chooser result can be routed back here.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.interfaces.ImageChooseStateListener;
import com.elrerel.lib.widgets.BaseFrameLayout;

import java.util.Map;

public class DetailUploadImageLayout extends BaseFrameLayout<UploadInfo> implements View.OnClickListener{

    private DetailStepTitleLayout dui_title_layout;
    private DetailChooseImageLayout dui_image_layout;
    private CopyFunLayout dui_copyFun_Layout;

    public DetailUploadImageLayout(Context context) {
        super(context);
    }

    public DetailUploadImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailUploadImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_upload_image;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        dui_title_layout=findViewById(R.id.dui_title_layout);
        dui_image_layout=findViewById(R.id.dui_image_layout);
        dui_copyFun_Layout=findViewById(R.id.dui_copyFun_Layout);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Uses the first entry of paramsKey, which the parent sets from the step number, as the key
     * for the picture; with no key the result is dropped.
     */
    public void renderResult(String picPath){
        if(null!=paramsKey&&paramsKey.length>0){
            dui_image_layout.renderResult(paramsKey[0],picPath);
        }
    }

    /**
     * Lets the caller name the key instead of taking it from paramsKey.
     */
    public void renderResult(String key,String picPath){
        dui_image_layout.renderResult(key,picPath);
    }

    @Override
    public void renderView(UploadInfo value) {
        dui_title_layout.renderView(value);
        dui_image_layout.renderView(value);
        if(null!=value&&null!= value.getCopyFun()){
            dui_copyFun_Layout.renderView(value.getCopyFun());
        }
        // Relies on setId having run first: with the parent's id of 100+index, the step at index 1
        // chooses with request code 101.
        dui_image_layout.setRequestCode(getId());
    }

    public boolean haveImage(){
        return dui_image_layout.haveImage();
    }

    public boolean isLegal() {
        // Same test as haveImage: an image step counts as complete once a picture is chosen.
        return dui_image_layout.haveImage();
    }

    @Override
    public Map<String,Object> getParamsKeyValue(){
        return dui_image_layout.getParamsKeyValue();
    }

    public void setImageChooseStateListener(ImageChooseStateListener imageChooseStateListener) {
        // If the chooser was not found in initView, the listener is not attached and no choose or
        // clear reports come from this step.
        if(null!=dui_image_layout)
            dui_image_layout.setImageChooseStateListener(imageChooseStateListener);
    }

    public void setTaskState(String taskState){
        dui_image_layout.setTaskState(taskState);
    }
}
