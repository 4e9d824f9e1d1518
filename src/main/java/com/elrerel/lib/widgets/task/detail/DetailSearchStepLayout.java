/*
 * Builds the list of task steps from a SearchStep and keeps the interactive ones reachable
 * afterwards. renderView walks the step list and creates one child per entry by its type (app,
 * copy, image upload, text input or title), storing image and text children in the two maps as
 * well. Later calls work through those maps: onActivityResult routes a chosen picture to its image
 * child, callbackImageChooseState reports image progress, getInputList gathers typed text, and
 * setTaskState passes a state down. Each render replaces every child and both maps, so state
 * handed to the old children does not carry over.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.SearchStep;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.bean.task.CommitInputInfo;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.interfaces.ImageChooseStateListener;
import com.elrerel.lib.module.interfaces.ImageSelectedListener;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.EditDialogHelper;
import com.elrerel.lib.widgets.BaseFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailSearchStepLayout extends BaseFrameLayout<SearchStep> {

    /**
     * Keyed by view id 100+index (index 2 gives 102). That id is also the chooser's request code,
     * which lets onActivityResult find the layout from requestCode.
     */
    private Map<Integer,DetailUploadImageLayout> imageLayoutMap=new HashMap<>();
    /**
     * Text-input steps keyed by 200+index; this number is only a map key and is never set as a
     * view id.
     */
    private Map<Integer,DetailUploadEditLayout> editLayoutMap=new HashMap<>();
    /**
     * Receives image progress reports; stays null until setProgressListener, and destroy sets it
     * back to null.
     */
    private ImageSelectedListener iProgressListener;
    private LinearLayout dst_step_layout;
    private EditDialogHelper editDialogHelper;

    public DetailSearchStepLayout(Context context) {
        super(context);
    }

    public DetailSearchStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSearchStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_search_step;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        editDialogHelper=new EditDialogHelper(getContext());
        dst_step_layout=findViewById(R.id.dst_step_layout);

        // With null the view hides itself and builds nothing until real data arrives.
        renderView(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(null==data) return;
        String photoPath= data.getData().toString();
        // requestCode is the id given in renderView, for example 102 for the step at index 2.
        imageLayoutMap.get(requestCode).renderResult(photoPath);
    }

    @Override
    public void renderView(SearchStep value) {
        if(value==null||value.getStepList()==null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing the maps along with the views keeps children from an earlier render out of
        // later progress, input and state calls.
        imageLayoutMap.clear();
        editLayoutMap.clear();
        dst_step_layout.removeAllViews();
        final int size=value.getStepList().size();
        for (int i = 0; i < size; i++) {
            UploadInfo info=value.getStepList().get(i);
            BaseFrameLayout frameLayout=null;
            if(ElreRelPageConfig.UPLOAD_TYPE.OPEN.equals(info.getType())){ //打开类型
                frameLayout=new DetailStepAppLayout(getContext());
                // Steps after the first get a 15dp top gap and the first sits flush; title steps
                // in the last branch get no padding at all.
                frameLayout.setPadding(0,i>0? CommonViewUtils.dip2px(getContext(),15):0,0,0);
                ((DetailStepAppLayout)frameLayout).renderView(info);
            }else if(ElreRelPageConfig.UPLOAD_TYPE.COPY.equals(info.getType())){ //文字摘抄类型
                frameLayout=new DetailStepCopyLayout(getContext());
                frameLayout.setPadding(0,i>0? CommonViewUtils.dip2px(getContext(),15):0,0,0);
                ((DetailStepCopyLayout)frameLayout).renderView(info);
            }else if(ElreRelPageConfig.UPLOAD_TYPE.IMAGE.equals(info.getType())){ //图片上传类型
                int id=100+i;
                frameLayout=new DetailUploadImageLayout(getContext());
                // The id must be set before renderView, because the image child reads getId()
                // there as its chooser request code.
                frameLayout.setId(id);
                ((DetailUploadImageLayout)frameLayout).setParamsKey(info.getStepNum());
                frameLayout.setPadding(0,i>0? CommonViewUtils.dip2px(getContext(),15):0,0,0);
                ((DetailUploadImageLayout)frameLayout).renderView(info);
                ((DetailUploadImageLayout)frameLayout).setImageChooseStateListener(imageChooseStateListener);
                dst_step_layout.addView(frameLayout);
                imageLayoutMap.put(id, (DetailUploadImageLayout) frameLayout);
                // Image and text branches add their view themselves and skip the shared addView at
                // the end of the loop.
                continue;
            }else if(ElreRelPageConfig.UPLOAD_TYPE.EDIT.equals(info.getType())){ //文字输入类型
                int id=200+i;
                frameLayout=new DetailUploadEditLayout(getContext());
                frameLayout.setPadding(0,i>0? CommonViewUtils.dip2px(getContext(),15):0,0,0);
                ((DetailUploadEditLayout)frameLayout).renderView(info);
                ((DetailUploadEditLayout)frameLayout).setEditClickListener((textView, title, content) -> {
                    if(null!=editDialogHelper){
                        editDialogHelper.show(title,content,textView);
                    }
                });
                dst_step_layout.addView(frameLayout);
                editLayoutMap.put(id, (DetailUploadEditLayout) frameLayout);
                continue;
            }else{ //步骤标题
                frameLayout=new DetailStepTitleLayout(getContext());
                ((DetailStepTitleLayout)frameLayout).renderView(info);
            }
            dst_step_layout.addView(frameLayout);
        }

        // Reports once after building, so the listener gets totals even before any picture is
        // chosen; three image steps with none chosen gives an empty map, 3 and 0.
        callbackImageChooseState();
    }

    /**
     * Both choose and clear trigger a full recount over all image children rather than adjusting a
     * running count.
     */
    private ImageChooseStateListener imageChooseStateListener=new ImageChooseStateListener() {
        @Override
        public void choose() {
            callbackImageChooseState();
        }

        @Override
        public void clear() {
            callbackImageChooseState();
        }
    };

    /**
     * Merges the parameter maps of every image child that has a picture and reports them with the
     * number of image steps and the number filled. Example: image steps with ids 100 and 102, only
     * 102 filled, gives 102's map, 2 and 1. HashMap iteration order is unspecified, so if two
     * children share a key, which value ends up in the map is not fixed.
     */
    private void callbackImageChooseState(){
        Map<String,Object> keyValue=new HashMap<>();
        int haveImageCount=0;
        for (Map.Entry<Integer,DetailUploadImageLayout> entry:imageLayoutMap.entrySet()) {
            if(entry.getValue().haveImage()){
                keyValue.putAll(entry.getValue().getParamsKeyValue());
                haveImageCount++;
            }
        }
        if(null!= iProgressListener){
            iProgressListener.progress(keyValue,imageLayoutMap.size(),haveImageCount);
        }
    }

    public void setProgressListener(ImageSelectedListener iProgressListener){
        this.iProgressListener=iProgressListener;
    }


    /**
     * Drops the listener and the map entries but leaves child views on screen; afterwards
     * getInputList is empty, getRealInputSize is 0 and setTaskState reaches no child.
     */
    public void destroy() {
        iProgressListener=null;
        imageLayoutMap.clear();
        editLayoutMap.clear();
    }

    /**
     * Only non-empty inputs are returned, and because the map is a HashMap the list order does not
     * follow step order.
     */
    public List<CommitInputInfo> getInputList(){
        List<CommitInputInfo> list=new ArrayList<>();
        for (Map.Entry<Integer,DetailUploadEditLayout> entry:editLayoutMap.entrySet()) {
            if(entry.getValue().isLegal()){
                list.add(entry.getValue().getInputInfo());
            }
        }
        return list;
    }

    /**
     * Equals the number of text-input steps in the last render, filled or not.
     */
    public int getRealInputSize(){
        return null==editLayoutMap||editLayoutMap.isEmpty()?0:editLayoutMap.size();
    }

    /**
     * Children from a new render start with no state, and a text step without "already_apply"
     * refuses to edit, so this has to run again after every renderView.
     */
    public void setTaskState(String taskState){
        for (Map.Entry<Integer,DetailUploadImageLayout> entry:imageLayoutMap.entrySet()) {
            entry.getValue().setTaskState(taskState);
        }

        for (Map.Entry<Integer,DetailUploadEditLayout> entry:editLayoutMap.entrySet()) {
            entry.getValue().setTaskState(taskState);
        }
    }

}
