/*
 * Builds the submission form of a screenshot task from a ScreenshotUpload. Each UploadInfo becomes
 * either an image picker (DetailUploadImageLayout) or a text field (DetailUploadEditLayout), kept
 * in two maps keyed by 100 plus its index in the list. The image map routes picker results from
 * onActivityResult back to the right picker, and it feeds a recount to the ImageSelectedListener
 * whenever a picker's image is chosen or cleared. getImageList, getInputList, isLegal and
 * setTaskState all walk these maps, so they only see the fields built by the latest renderView;
 * destroy empties the maps and drops the listener.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.ScreenshotUpload;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.bean.task.CommitInputInfo;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.interfaces.ImageChooseStateListener;
import com.elrerel.lib.module.interfaces.ImageSelectedListener;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.EditDialogHelper;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.widgets.BaseFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailScreenShotUploadLayout extends BaseFrameLayout<ScreenshotUpload> {

    /**
     * Created in initView and shared by every text field, whose edit clicks open it with that
     * field's title, content and TextView.
     */
    private EditDialogHelper editDialogHelper;

    /**
     * Keys are 100 + index in the upload list. Image and text fields share one index sequence, so
     * an id appears in at most one map. An UploadInfo of any other type is skipped and leaves a
     * gap in the ids.
     */
    private Map<Integer, DetailUploadImageLayout> imageLayoutMap = new HashMap<>();
    private Map<Integer, DetailUploadEditLayout> editLayoutMap = new HashMap<>();
    private ImageSelectedListener iProgressListener;

    private LinearLayout dsu_upload_layout;

    /**
     * Choosing and clearing both trigger a full recount rather than an increment, so the reported
     * counts always match the pickers' current state.
     */
    private ImageChooseStateListener imageChooseStateListener = new ImageChooseStateListener() {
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
     * Merges the key-value pairs of each picker that holds an image and reports them with the
     * total picker count and the filled count. For example, 3 pickers with 2 filled gives
     * progress(map, 3, 2). Text fields are not counted, and nothing is reported while no listener
     * is set.
     */
    private void callbackImageChooseState() {
        Map<String, Object> tempImageMap = new HashMap<>();
        int chooseSize = 0;
        for (Map.Entry<Integer, DetailUploadImageLayout> item : imageLayoutMap.entrySet()) {
            if (item.getValue().haveImage()) {
                tempImageMap.putAll(item.getValue().getParamsKeyValue());
                chooseSize++;
            }
        }
        if (iProgressListener != null) {
            iProgressListener.progress(tempImageMap, imageLayoutMap.size(), chooseSize);
        }
    }

    public DetailScreenShotUploadLayout(Context context) {
        super(context);
    }

    public DetailScreenShotUploadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScreenShotUploadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_screenshot_upload;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        editDialogHelper = new EditDialogHelper(getContext());
        dsu_upload_layout = findViewById(R.id.dsu_upload_layout);
    }

    @Override
    public void renderView(ScreenshotUpload data) {
        if (data == null || data.getUploadInfoList() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Both maps and the container are emptied so fields from an earlier render are neither
        // counted nor submitted.
        imageLayoutMap.clear();
        editLayoutMap.clear();
        dsu_upload_layout.removeAllViews();
        final int size = data.getUploadInfoList().size();
        for (int i = 0; i < size; i++) {
            UploadInfo uploadInfo = data.getUploadInfoList().get(i);
            // This id is also the map key that onActivityResult looks up by requestCode, so a
            // picker's result must come back with this id as its request code.
            final int id = 100 + i;
            if (ElreRelPageConfig.UPLOAD_TYPE.IMAGE.equals(uploadInfo.getType())) {
                DetailUploadImageLayout detailUploadLayout = new DetailUploadImageLayout(getContext());
                detailUploadLayout.setId(id);
                detailUploadLayout.setParamsKey(uploadInfo.getStepNum());
                // Only the first field has no top padding; each later field is pushed down by
                // 15dp.
                if (i > 0) {
                    detailUploadLayout.setPadding(0, CommonViewUtils.dip2px(getContext(), 15), 0, 0);
                } else {
                    detailUploadLayout.setPadding(0, 0, 0, 0);
                }
                detailUploadLayout.renderView(uploadInfo);
                detailUploadLayout.setImageChooseStateListener(imageChooseStateListener);
                dsu_upload_layout.addView(detailUploadLayout);
                imageLayoutMap.put(id, detailUploadLayout);
            } else if (ElreRelPageConfig.UPLOAD_TYPE.EDIT.equals(uploadInfo.getType())) {
                DetailUploadEditLayout editLayout = new DetailUploadEditLayout(getContext());
                if (i > 0) {
                    editLayout.setPadding(0, CommonViewUtils.dip2px(getContext(), 15), 0, 0);
                } else {
                    editLayout.setPadding(0, 0, 0, 0);
                }
                editLayout.renderView(uploadInfo);
                editLayout.setEditClickListener((textView, title, content) -> {
                    if (editDialogHelper != null) {
                        editDialogHelper.show(title, content, textView);
                    }
                });
                dsu_upload_layout.addView(editLayout);
                editLayoutMap.put(id, editLayout);
            }
        }
        // Reports progress once right after building, so the listener learns the total picker
        // count (with 0 chosen) before any interaction. A listener set after this call misses this
        // first report.
        callbackImageChooseState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; any non-null Intent is treated as a picked image whose URI
        // string is handed to the picker registered under requestCode.
        if (data != null) {
            Uri uri = data.getData();
            String path = uri.toString();
            imageLayoutMap.get(requestCode).renderResult(path);
        }
    }

    /**
     * Dropping the listener and both maps means later picker events report nothing, and the
     * getters return empty results until renderView runs again.
     */
    public void destroy() {
        iProgressListener = null;
        imageLayoutMap.clear();
        editLayoutMap.clear();
    }

    public void setProgressListener(ImageSelectedListener progressListener) {
        iProgressListener = progressListener;
    }

    /**
     * 获取截图集合
     */
    public Map<String, Object> getImageList() {
        Map<String, Object> tempImageMap = new HashMap<>();
        // putAll merges every picker's pairs into one map. If two pickers produce the same key,
        // the one visited later wins, and HashMap iteration order does not follow the upload list
        // order.
        for (Map.Entry<Integer, DetailUploadImageLayout> item : imageLayoutMap.entrySet()) {
            if (item.getValue().haveImage()) {
                tempImageMap.putAll(item.getValue().getParamsKeyValue());
            }
        }
        return tempImageMap;
    }

    /**
     * 获取输入内容
     */
    public List<CommitInputInfo> getInputList() {
        // Only text fields that pass their own isLegal check contribute an entry; the others are
        // silently left out.
        List<CommitInputInfo> tempInputList = new ArrayList<>();
        for (Map.Entry<Integer, DetailUploadEditLayout> item : editLayoutMap.entrySet()) {
            if (item.getValue().isLegal()) {
                tempInputList.add(item.getValue().getInputInfo());
            }
        }
        return tempInputList;
    }

    public boolean isLegal() {
        boolean result = true;
        String toastMsg = "";
        // Images are validated first and the first failure stops the loop. Text fields are checked
        // only if every picker passes, so at most one toast is shown and it names the first kind
        // of problem found.
        for (Map.Entry<Integer, DetailUploadImageLayout> item : imageLayoutMap.entrySet()) {
            if (!item.getValue().isLegal()) {
                toastMsg = "请编辑图片！";
                result = false;
                break;
            }
        }

        if (result) {
            for (Map.Entry<Integer, DetailUploadEditLayout> item : editLayoutMap.entrySet()) {
                if (!item.getValue().isLegal()) {
                    toastMsg = "请根据要求输入内容！";
                    result = false;
                    break;
                }
            }
        }

        if (!result) {
            CommonToast.show(toastMsg);
        }

        return result;
    }

    /**
     * 任务状态切换
     */
    public void setTaskState(String state) {
        // The same state is pushed to every picker and text field from the latest render.
        for (Map.Entry<Integer, DetailUploadImageLayout> item : imageLayoutMap.entrySet()) {
            item.getValue().setTaskState(state);
        }

        for (Map.Entry<Integer, DetailUploadEditLayout> item : editLayoutMap.entrySet()) {
            item.getValue().setTaskState(state);
        }
    }
}
