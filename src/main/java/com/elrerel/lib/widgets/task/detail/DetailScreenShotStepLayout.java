/*
 * Builds the list of screenshot steps from a ScreenshotStep. For each step item it inflates a row,
 * passes the item to DetailStepTitleLayout and its copy data to CopyFunLayout, and fills the row
 * with demo images that open ImagePreviewActivity when tapped. initView starts the view hidden by
 * rendering null. Each renderView clears and rebuilds every row, so it can be called again with
 * new data and keeps no per-row state between calls.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.ScreenshotStep;
import com.elrerel.lib.module.bean.detail.ScreenshotStepItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.page.image.ImagePreviewActivity;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

public class DetailScreenShotStepLayout extends BaseFrameLayout<ScreenshotStep> {

    private LinearLayout dss_list_view;

    public DetailScreenShotStepLayout(Context context) {
        super(context);
    }

    public DetailScreenShotStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScreenShotStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_screenshot_step;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        dss_list_view = findViewById(R.id.dss_list_view);
        // Rendering null right after lookup hides the layout until real step data is supplied.
        renderView(null);
    }

    @Override
    public void renderView(ScreenshotStep data) {
        // A non-null but empty step list still makes the view visible, just with no rows.
        if (data == null || data.getStepList() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first makes a repeated render replace the previous rows instead of appending to
        // them.
        dss_list_view.removeAllViews();
        final int size = data.getStepList().size();
        for (int i = 0; i < size; i++) {
            ScreenshotStepItem item = data.getStepList().get(i);
            View itemView = View.inflate(getContext(), R.layout.rt_layout_detail_screenshot_step_item, null);

            DetailStepTitleLayout dss_tv_step = itemView.findViewById(R.id.dss_tv_step);
            HorizontalScrollView dss_demo_sv = itemView.findViewById(R.id.dss_demo_sv);
            LinearLayout dss_demo_sv_layout = itemView.findViewById(R.id.dss_demo_sv_layout);
            LinearLayout dss_demo_layout = itemView.findViewById(R.id.dss_demo_layout);
            View dss_bottom_space = itemView.findViewById(R.id.dss_bottom_space);
            // The spacer separates a row from the next one, so every row but the last shows it:
            // with 3 steps, rows 0 and 1 show it and row 2 does not.
            dss_bottom_space.setVisibility(i == size - 1 ? GONE : VISIBLE);

            dss_tv_step.renderView(item);

            //加载复制功能
            CopyFunLayout copyFunLayout = itemView.findViewById(R.id.copyFunLayout);
            copyFunLayout.renderView(item.getCopyFun());

            //加载步骤展示截图
            LinearLayout tempImageLayout;
            // More than one image goes into the horizontally scrolling container, and zero or one
            // goes into the static one. For example, 2 images scroll, 1 image is static, and a
            // null list selects the static container and leaves it empty. Only the chosen
            // container is visible.
            if (item.getImageList() != null && item.getImageList().size() > 1) {
                tempImageLayout = dss_demo_sv_layout;
                dss_demo_sv.setVisibility(VISIBLE);
                dss_demo_layout.setVisibility(GONE);
            } else {
                tempImageLayout = dss_demo_layout;
                dss_demo_sv.setVisibility(GONE);
                dss_demo_layout.setVisibility(VISIBLE);
            }
            // The chosen container is cleared before images are added, so it holds exactly this
            // item's images.
            tempImageLayout.removeAllViews();
            if (item.getImageList() != null && !item.getImageList().isEmpty()) {
                final int imgSize = item.getImageList().size();
                for (int j = 0; j < imgSize; j++) {
                    // Captured by the click lambda below, so each image previews its own source
                    // rather than the last one in the loop.
                    final String imgSrc = item.getImageList().get(j);
                    View demoView = View.inflate(getContext(), R.layout.rt_layout_detail_screenshot_step_image, null);
                    View dss_left_space = demoView.findViewById(R.id.dss_left_space);
                    CommonRadioTextView rtv_tag = demoView.findViewById(R.id.rtv_tag);
                    RoundImageView dss_demo_image = demoView.findViewById(R.id.dss_demo_image);
                    // The tag uses the full theme colour and the themed variant from
                    // getThemeColor10 as its two background colours.
                    rtv_tag.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor10());
                    // The left spacer goes only between images, so the first image sits flush with
                    // the container edge.
                    dss_left_space.setVisibility(j > 0 ? VISIBLE : GONE);
                    // Every demo image gets the same 137 by 244 size, converted through
                    // CommonViewUtils.getActualSize, whichever container it is placed in.
                    dss_demo_image.getLayoutParams().width = CommonViewUtils.getActualSize(137.0F);
                    dss_demo_image.getLayoutParams().height = CommonViewUtils.getActualSize(244.0F);
                    dss_demo_image.setOnClickListener(view -> ImagePreviewActivity.previewImage(getContext(), imgSrc));
                    CommonImageHelper.loadImage(imgSrc, dss_demo_image);
                    tempImageLayout.addView(demoView);
                }
            }
            dss_list_view.addView(itemView);
        }
    }
}
