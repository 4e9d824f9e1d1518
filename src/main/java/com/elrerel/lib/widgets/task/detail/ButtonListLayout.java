/*
 * Renders a list of button beans either as one full-width button or as a row of buttons with blank
 * spacer views between them, and hides itself when the list is null or empty. initView looks up
 * the single button and the row container from the inflated layout, and renderView then picks
 * which of the two to show from the list size. The same style rules apply to every button: the
 * bean's style string picks an outlined theme look, a gray fill or a theme fill. A click on any
 * button passes that button's schemeUrl to CommonSchemeUtil for handling.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.List;

/**
 * The generic parameter is the list of button beans that renderView receives.
 */
public class ButtonListLayout extends BaseFrameLayout<List<CommonButtonBean>> {
    /**
     * Used only when the list holds exactly one entry.
     */
    private CommonRadioTextView bottomButton;
    /**
     * Container that is emptied and refilled for lists of two or more buttons.
     */
    private LinearLayout bottomButtonLayout;

    public ButtonListLayout(Context context) {
        super(context);
    }

    public ButtonListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_buttons;
    }

    @Override
    public void initView() {
        // renderView dereferences both fields without null checks, so initView has to run before
        // any render.
        bottomButton = findViewById(R.id.bottomButton);
        bottomButtonLayout = findViewById(R.id.bottomButtonLayout);
    }

    @Override
    public void renderView(List<CommonButtonBean> tempData) {
        super.renderView(tempData);
        // Null and empty input both collapse the whole layout, including its child views, and skip
        // all styling.
        if (tempData == null || tempData.size() <= 0) {
            bottomButton.setVisibility(GONE);
            bottomButtonLayout.setVisibility(GONE);
            setVisibility(GONE);
            return;
        }
        int len = tempData.size();
        if (len > 0) {
            if (len == 1) {
                CommonButtonBean buttonBean = tempData.get(0);
                bottomButton.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
                // LINE style gives a white fill with a 1-unit theme-color stroke and theme-colored
                // text. GRAY gives a gray fill. Any other value, including null, falls through to
                // the theme fill. Both filled variants use white text.
                if (ElreRelPageConfig.BUTTON_STYLE.LINE.equals(buttonBean.style)) {
                    bottomButton.refreshBackground(Color.WHITE, Color.WHITE, 1, CommonThemeUtils.getThemeColor());
                    bottomButton.setTextColor(CommonThemeUtils.getThemeColor());
                } else {
                    if (ElreRelPageConfig.BUTTON_STYLE.GRAY.equals(buttonBean.style)) {
                        bottomButton.refreshBackground(Color.GRAY, Color.GRAY);
                    } else {
                        bottomButton.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
                    }
                    bottomButton.setTextColor(Color.WHITE);
                }
                // The title is rendered as HTML, so markup in it changes the displayed text.
                CommonTextUtils.loadHtml(buttonBean.title, bottomButton);
                // The lambda captures this bean, so a click uses the schemeUrl of the data that
                // was bound when the listener was set.
                bottomButton.setOnClickListener(view -> {
                    CommonSchemeUtil.getInstance().initData(getContext(), buttonBean.schemeUrl).schemeProcessing();
                });
                bottomButton.setVisibility(VISIBLE);
                bottomButtonLayout.setVisibility(GONE);
            } else {
                bottomButton.setVisibility(GONE);
                bottomButtonLayout.setVisibility(VISIBLE);
                // Every button shares this params object, with weight 1 and a 40dp height, so the
                // buttons get equal shares of the container's space.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonViewUtils.dip2px(getContext(), 40f), 1f);
                // The spacer is 10dp wide, has zero height and holds no content. Its only job is
                // to add a gap.
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(CommonViewUtils.dip2px(getContext(), 10f), 0);
                // Clearing first keeps repeated renderView calls from appending duplicate buttons.
                bottomButtonLayout.removeAllViews();
                for (int i = 0; i < len; i++) {
                    CommonButtonBean buttonBean = tempData.get(i);
                    // The view is inflated without a parent, and its layout params are supplied
                    // when it is added below. The cast requires the root of this layout to be a
                    // CommonRadioTextView.
                    CommonRadioTextView buttonView = (CommonRadioTextView) View.inflate(getContext(), R.layout.rt_layout_button, null);
                    if (ElreRelPageConfig.BUTTON_STYLE.LINE.equals(buttonBean.style)) {
                        buttonView.refreshBackground(Color.WHITE, Color.WHITE, 1, CommonThemeUtils.getThemeColor());
                        buttonView.setTextColor(CommonThemeUtils.getThemeColor());
                    } else {
                        if (ElreRelPageConfig.BUTTON_STYLE.GRAY.equals(buttonBean.style)) {
                            buttonView.refreshBackground(Color.GRAY, Color.GRAY);
                        } else {
                            buttonView.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
                        }
                        buttonView.setTextColor(Color.WHITE);
                    }
                    CommonTextUtils.loadHtml(buttonBean.title, buttonView);
                    buttonView.setOnClickListener(view -> {
                        CommonSchemeUtil.getInstance().initData(getContext(), buttonBean.schemeUrl).schemeProcessing();
                    });
                    bottomButtonLayout.addView(buttonView, buttonParams);
                    // Spacers go only between buttons, so n buttons get n-1 spacers. For example,
                    // three beans produce button, spacer, button, spacer, button.
                    if (len > 1 && i < len - 1) {
                        View lineView = new View(getContext());
                        bottomButtonLayout.addView(lineView, spacerParams);
                    }
                }
            }
        }
        // Visibility is set again here because an earlier empty render may have left the layout
        // GONE.
        setVisibility(VISIBLE);
    }
}
