/*
 * Renders the notice and agreement area of a task detail, falling back to built-in default texts
 * when the task supplies none. For a non-null TaskDetailInfo, renderView makes the widget visible
 * and tints the agreement link and the toggle with the theme color. Tapping the link opens an
 * AgreementDialog with the chosen agreement text. The notice text starts collapsed on every
 * render; the toggle flips the isExpanded field, and applyExpandState turns that flag into a line
 * limit, an ellipsis and a button label. initView must run before renderView, since both
 * renderView and applyExpandState use the three TextView fields it fills.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.dialog.task.AgreementDialog;

/**
 * 温馨提示与同意协议区域（极简交互：默认3行 + 展开/收起）
 */
public class DetailNoticeLayout extends BaseFrameLayout<TaskDetailInfo> {

    /**
     * Looked up in initView and null before it; renderView and applyExpandState dereference them
     * without checks.
     */
    private TextView tv_agreement_link;
    private TextView tv_notice_toggle;
    private TextView tv_notice_content;

    // 默认折叠状态
    private boolean isExpanded = false;

    // 同意协议默认文案
    private static final String DEFAULT_AGREEMENT_CONTENT =
            "1.\u672c\u5e73\u53f0\u4ec5\u5411\u5f00\u53d1\u8005\u63d0\u4f9b\u7528\u6237\u4f53\u9a8c\u4e0e\u4fe1\u606f\u5c55\u793a\u670d\u52a1\uff0c\u4e0d\u5bf9\u6d4b\u8bc4\u5185\u5bb9\u7684\u6709\u6548\u6027\u505a\u4efb\u4f55\u627f\u8bfa\u3002\n" +
                    "2.\u672c\u5e73\u53f0\u4e0d\u63d0\u4f9b\u4efb\u4f55\u5f62\u5f0f\u7684\u5e94\u7528\u5e02\u573a\u6392\u540d\u64cd\u7eb5\u3001\u641c\u7d22\u7ed3\u679c\u5e72\u9884\u6216\u4e0b\u8f7d\u91cf\u4fdd\u8bc1\u670d\u52a1\u3002\n" +
                    "3.\u5f00\u53d1\u8005\u6295\u653e\u7684\u4efb\u52a1\u4e3a\u7528\u6237\u4f53\u9a8c\u8bc4\u6d4b\u578b\u4efb\u52a1\uff0c\u5e73\u53f0\u4e0d\u5bf9\u63a8\u5e7f\u6548\u679c\u3001\u6392\u540d\u53d8\u5316\u6216\u4e0b\u8f7d\u8f6c\u5316\u7387\u4f5c\u51fa\u4efb\u4f55\u660e\u793a\u6216\u6697\u793a\u6027\u7684\u627f\u8bfa\u3002\n" +
                    "4.\u5f00\u53d1\u8005\u5e94\u786e\u4fdd\u5176\u63a8\u5e7f\u5185\u5bb9\u53ca\u4ea7\u54c1\u672c\u8eab\u7b26\u5408\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\uff0c\u5e73\u53f0\u4e0d\u5bf9\u4ea7\u54c1\u5728\u7b2c\u4e09\u65b9\u5e94\u7528\u5e02\u573a\u7684\u5c55\u793a\u6216\u7b97\u6cd5\u7ed3\u679c\u627f\u62c5\u8d23\u4efb\u3002\n" +
                    "5.\u56e0\u7b2c\u4e09\u65b9\u5e94\u7528\u5e02\u573a\u89c4\u5219\u8c03\u6574\u3001\u7b97\u6cd5\u53d8\u66f4\u7b49\u4e0d\u53ef\u63a7\u56e0\u7d20\u5bfc\u81f4\u7684\u7ed3\u679c\u53d8\u5316\uff0c\u5e73\u53f0\u4e0d\u627f\u62c5\u4efb\u4f55\u8d23\u4efb\u3002";

    // 温馨提示默认文案
    private static final String DEFAULT_NOTICE_CONTENT =
            "1. \u672c\u4efb\u52a1\u4e3a\u771f\u5b9e\u5e94\u7528\u8bc4\u6d4b\u4efb\u52a1\uff0c\u6211\u4eec\u7684\u76ee\u7684\u662f\u5e2e\u52a9\u7528\u6237\u4e86\u89e3\u5e76\u4f53\u9a8c\u7b2c\u4e09\u65b9\u5e94\u7528\u7684\u529f\u80fd\u4e0e\u670d\u52a1\uff0c\u4ece\u800c\u627e\u5230\u81ea\u5df1\u559c\u6b22\u7684\u5e94\u7528/\u6e38\u620f\uff0c\u5e76\u901a\u8fc7\u771f\u5b9e\u8bc4\u6d4b\u4e3a\u4ea7\u54c1\u7684\u5f00\u53d1\u8005\u63d0\u4f9b\u4f18\u5316\u65b9\u5411\u3002\n" +
                    "2. \u7528\u6237\u9700\u4fdd\u8bc1\u901a\u8fc7\u6b63\u5e38\u9014\u5f84\u53c2\u4e0e\u4f53\u9a8c\u6d4b\u8bc4\u3002\u901a\u8fc7\u975e\u5b98\u65b9\u9014\u5f84\u6216\u5176\u4ed6\u4f5c\u5f0a\u5de5\u5177\u7b49\u6076\u610f\u6270\u4e71\u6d4b\u8bc4\u4f53\u9a8c\u548c\u7ed3\u679c\uff0c\u6211\u4eec\u5c06\u91c7\u53d6\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u6263\u9664\u4f63\u91d1\u3001\u5c01\u7981\u8d26\u53f7\u4ee5\u53ca\u901a\u8fc7\u6cd5\u5f8b\u7a0b\u5e8f\u7ef4\u62a4\u5e73\u53f0\u6743\u76ca\u7b49\u63aa\u65bd\u3002\n" +
                    "3. \u662f\u5426\u4e0b\u8f7d\u3001\u662f\u5426\u7ee7\u7eed\u4f7f\u7528\u5e94\u7528\uff0c\u5b8c\u5168\u7531\u7528\u6237\u81ea\u884c\u51b3\u5b9a\uff0c\u5e73\u53f0\u4e0d\u5bf9\u5e94\u7528\u5e02\u573a\u6392\u540d\u3001\u4e0b\u8f7d\u7ed3\u679c\u6216\u63a8\u5e7f\u6548\u679c\u4f5c\u51fa\u4efb\u4f55\u627f\u8bfa\u6216\u4fdd\u8bc1\u3002\n" +
                    "4. \u672c\u5e73\u53f0\u4e0d\u53c2\u4e0e\u3001\u4e0d\u5e72\u9884\u4efb\u4f55\u5e94\u7528\u5e02\u573a\u7684\u7b97\u6cd5\u89c4\u5219\uff0c\u4ea6\u4e0d\u4fdd\u8bc1\u641c\u7d22\u7ed3\u679c\u3001\u5c55\u793a\u4f4d\u7f6e\u6216\u6392\u540d\u53d8\u5316\u3002\n" +
                    "5. \u7528\u6237\u5b8c\u6210\u4f53\u9a8c\u540e\u6240\u83b7\u5f97\u7684\u5956\u52b1\uff0c\u4ec5\u57fa\u4e8e\u5176\u4e2a\u4eba\u4f53\u9a8c\u884c\u4e3a\uff0c\u4e0e\u4efb\u4f55\u5e94\u7528\u5e02\u573a\u8bc4\u4ef7\u6216\u6392\u540d\u65e0\u76f4\u63a5\u56e0\u679c\u5173\u7cfb\u3002";

    public DetailNoticeLayout(Context context) {
        super(context);
    }

    public DetailNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_notice;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public void initView() {
        tv_agreement_link = findViewById(R.id.tv_agreement_link);
        tv_notice_toggle = findViewById(R.id.tv_notice_toggle);
        tv_notice_content = findViewById(R.id.tv_notice_content);
    }

    @Override
    public void renderView(TaskDetailInfo taskDetailInfo) {
        // The base implementation is called first, before the null check, so it also sees a null
        // info.
        super.renderView(taskDetailInfo);

        // A null info hides the whole widget and skips all binding below, leaving any text and
        // listeners from an earlier render in place.
        if (taskDetailInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Read once per render and applied to both the link and the toggle, so a theme color
        // change shows only after the next renderView.
        int appThemeColor = CommonThemeUtils.getThemeColor();

        // 1. 处理同意协议区域
        String agreementContent = TextUtils.isEmpty(taskDetailInfo.getAgreementContent()) ?
                DEFAULT_AGREEMENT_CONTENT : taskDetailInfo.getAgreementContent();

        tv_agreement_link.setTextColor(appThemeColor);
        tv_agreement_link.setVisibility(View.VISIBLE);
        // The listener is replaced on each render and captures this render's agreementContent, so
        // the dialog shows the text from the latest data; a new dialog is built for every tap.
        tv_agreement_link.setOnClickListener(v -> {
            AgreementDialog dialog = new AgreementDialog(getContext(), agreementContent);
            dialog.show();
        });

        // 2. 处理温馨提示（折叠模式）
        String noticeContent = TextUtils.isEmpty(taskDetailInfo.getNoticeContent()) ?
                DEFAULT_NOTICE_CONTENT : taskDetailInfo.getNoticeContent();

        tv_notice_toggle.setTextColor(appThemeColor);
        tv_notice_toggle.setVisibility(View.VISIBLE);
        tv_notice_content.setVisibility(View.VISIBLE);

        // 默认设置为收起状态并赋值
        tv_notice_content.setText(noticeContent);
        // Reset on every render so new content starts collapsed even if the user had expanded the
        // previous text; applyExpandState must follow so the views match the flag.
        isExpanded = false;
        applyExpandState();

        // 展开/收起极简点击事件
        tv_notice_toggle.setOnClickListener(v -> {
            isExpanded = !isExpanded;
            applyExpandState();
        });
    }

    // 根据 isExpanded 控制文本行数和按钮文字
    private void applyExpandState() {
        // Depends only on the field, so calling it twice with the same flag leaves the views
        // unchanged.
        if (isExpanded) {
            // 展开：取消3行限制，文字显示“收起”
            tv_notice_content.setMaxLines(Integer.MAX_VALUE);
            // Ellipsize is cleared so the full text shows without the trailing ellipsis that the
            // collapsed state sets.
            tv_notice_content.setEllipsize(null);
            tv_notice_toggle.setText("收起");
        } else {
            // 折叠：限制为3行，末尾显示省略号，文字显示“展开”
            tv_notice_content.setMaxLines(3);
            // With a 3-line limit, a notice that wraps to 5 lines shows its first 3, with the
            // third cut short and ended by an ellipsis; text of 3 lines or fewer shows unchanged.
            tv_notice_content.setEllipsize(TextUtils.TruncateAt.END);
            tv_notice_toggle.setText("展开");
        }
    }
}
