/*
 * Binds each TaskData item into the gy_item_task_data row. It shows the task name, or a search
 * prefix plus info content when intType() is 0 and info is set, and a price with a shrunken plus
 * sign and unit. It loads the app icon through Glide, blurred when intType() and status are both
 * 0, and draws a rounded status badge colored by status and remaining count. It then shows an
 * optional relative completion time, and either label badges or the rejection reason. The
 * constructor fills dataList from the given list, and completeTimeMode set to 1 turns on the
 * completion-time row.
 */
package app.task2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.ui.component.flow.GYFlowLayout;

import app.base.BaseViewHolder;
import app.base.SingleLayoutAdapter;

import app.task3.BadgeTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.util.DateFormats;
import app.util.ScreenMetrics;
import app.util.ThemeManager;

public final class TaskDataListAdapter extends SingleLayoutAdapter {
    //为 1 时展示完成时间
    public int completeTimeMode = 0;


    /**
     * Clears dataList before adding, so the adapter holds only the given items; a null list leaves
     * it empty.
     */
    public TaskDataListAdapter(List data, int completeTimeMode) {
        super(R.layout.gy_item_task_data);
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        this.completeTimeMode = completeTimeMode;
    }

    @Override
    public final void convert(BaseViewHolder holder, Object item, int position) {
        // Every item in dataList must be a TaskData, or this cast throws ClassCastException.
        TaskData appData = (TaskData) item;
        Log.d("TaskDataListAdapter ->", "onBindData: position=" + position + "data=" + appData);
        Context context = holder.itemView.getContext();
        String taskName = appData.getTaskName();
        if (appData.intType() == 0 && appData.getInfo() != null) {
            taskName = "搜索：" + appData.getInfo().getContent();
        }
        TextView tvTaskName = holder.itemView.findViewById(R.id.tv_task_name);
        if (tvTaskName != null) {
            tvTaskName.setText(taskName);
        }

        // With a count of 5 and unit "元" this builds "+ 5元"; the span over index 0 to 1 covers the
        // "+" at 80% size.
        String priceText = "+ " + appData.getCurrencyCount() + appData.getCurrencyUnit();
        SpannableString priceString = new SpannableString(priceText);

        // 使用RelativeSizeSpan缩小开头的"+"和货币单位
        priceString.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The unit span starts at text length minus unit length, so the unit must be non-null and
        // is the tail of priceText; in "+ 5元" that is index 3 to 4 at 60% size.
        priceString.setSpan(new RelativeSizeSpan(0.6f), priceText.length() - appData.getCurrencyUnit().length(), priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        if (tvPrice != null) {
            tvPrice.setText(priceString);
        }

        // Glide loads the icon asynchronously into this view; only the branch where both intType()
        // and task status are 0 applies a BlurTransformation of radius 20.
        ImageView ivAppIcon = holder.itemView.findViewById(R.id.iv_icon);

        // 检查是否需要模糊处理
        if (appData.intType() == 0 && appData.getTaskStatus() == 0) {  // intType() 为 0 且状态为 0 时模糊图标
            // 加载图片并应用模糊效果
            Glide.with(context)
                    .load(appData.getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20)))  // 设置模糊程度，数值越大越模糊
                    .into(ivAppIcon);
        } else {
            // 正常加载图片
            Glide.with(context)
                    .load(appData.getAppIcon())
                    .into(ivAppIcon);
        }

        //每条状态图 根据状态动态改变颜色
        TextView tvStatus = holder.itemView.findViewById(R.id.tv_status);
        // Text is always white, so every background chosen below is what gives the badge its
        // contrast.
        tvStatus.setText(appData.statusToStr());
        tvStatus.setTextColor(Color.WHITE);

// 使用自定义drawable设置背景
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // The shared ScreenMetrics keeps one DisplayMetrics; the first bind fills it from the
        // default display and later rows reuse it.
        ScreenMetrics screenMetrics = ScreenMetrics.getInstance();
        Context statusContext = tvStatus.getContext();
        float radiusDp = 10;
        if (screenMetrics.displayMetrics == null) {
            screenMetrics.displayMetrics = new DisplayMetrics();
            ((WindowManager) statusContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(screenMetrics.displayMetrics);
        }
        // Converts 10 dp to pixels; at density 3.0 that is 30 px, and the int cast drops any
        // fraction.
        backgroundDrawable.setCornerRadius((int) (radiusDp * screenMetrics.displayMetrics.density));

        // Status 0 with tasks still remaining gets a linear gradient from the theme background to
        // the surface color instead of a solid fill.
        if (appData.getTaskStatus() == 0 && appData.getTaskResidueCount() > 0) {
            // 状态为 0 且仍有剩余 - 使用渐变色
            ThemeManager themeManager = ThemeManager.getInstance();
            backgroundDrawable.setColors(new int[]{
                    themeManager.background,
                    themeManager.surface
            });
            backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            // 其他状态 - 使用纯色
            ThemeManager themeManager = ThemeManager.getInstance();
            int taskStatus = appData.getTaskStatus();
            int backgroundColor;

            // Solid colors by status: 0 gray by dark mode, 1 a hue shifted from the background, 2
            // a translucent background, 3 green, 4 red, anything else textSecondary.
            switch (taskStatus) {
                case 0:
                    backgroundColor = appData.getTaskResidueCount() > 0 ?
                            themeManager.background :
                            Color.parseColor(themeManager.darkMode ? "#616161" : "#9E9E9E");
                    break;
                case 1:
                    // 使用互补色或者高对比度颜色
                    float[] hsv = new float[3];
                    // Example: a background hue of 200 shifts to (200 + 150) % 360 = 350, which is
                    // above 200 and so becomes 35; a hue of 0 shifts to 150 and is kept.
                    Color.colorToHSV(themeManager.background, hsv);
                    // 色相偏移150度
                    hsv[0] = (hsv[0] + 150) % 360;
                    // 确保颜色足够醒目
                    if (hsv[0] < 20 || hsv[0] > 200) {
                        hsv[0] = 35; // 使用橙色作为替代
                    }
                    // 增加饱和度和明度来确保醒目
                    hsv[1] = 0.9f;
                    // Saturation is fixed at 0.9 and value at 1.0 in dark mode or 0.95 otherwise,
                    // so only the hue comes from the theme.
                    hsv[2] = themeManager.darkMode ? 1.0f : 0.95f;
                    backgroundColor = Color.HSVToColor(hsv);
                    break;
                case 2:
                    // 使用半透明的原始颜色
                    int originalColor = themeManager.background;
                    // Alpha 80 of 255 is about 31% opacity, keeping the background's RGB.
                    backgroundColor = Color.argb(80,
                            Color.red(originalColor),
                            Color.green(originalColor),
                            Color.blue(originalColor));
                    break;
                case 3:
                    // 使用绿色系，根据主题调整明度
                    backgroundColor = Color.parseColor(themeManager.darkMode ? "#69F0AE" : "#4CAF50");
                    break;
                case 4:
                    // 使用红色系，根据主题调整明度
                    backgroundColor = Color.parseColor(themeManager.darkMode ? "#FF5252" : "#F44336");
                    break;
                default:
                    backgroundColor = themeManager.textSecondary;
                    break;
            }
            backgroundDrawable.setColor(backgroundColor);
        }

        tvStatus.setBackground(backgroundDrawable);


        TextView tvCompleteTime = holder.itemView.findViewById(R.id.tv_complete_time);
        if (completeTimeMode == 1 && appData.completeDateTime() != null) {
            // Visibility is set in both branches because recycled rows keep whatever state the
            // previous item left.
            tvCompleteTime.setVisibility(View.VISIBLE);
            StringBuilder completeTimeText = new StringBuilder("完成时间：");
            Date completeDate = appData.completeDateTime();
            String timeAgo;
            if (completeDate == null) {
                timeAgo = "";
            } else {
                Date now = new Date();
                // Elapsed time is truncated to whole seconds. A completion time in the future
                // gives a negative value and falls back to the full date format.
                long elapsedMillis = now.getTime() - completeDate.getTime();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
                if (seconds < 0L) {
                    timeAgo = DateFormats.fullFormat.format(completeDate);
                } else if (seconds < 30L) {
                    timeAgo = "刚刚";
                } else if (seconds < 60L) {
                    timeAgo = seconds + "秒前";
                } else if (seconds < 3600L) {
                    // Example: 5400 s gives toMinutes... no, it is past 3600, so toHours(5400) = 1
                    // and the text reads "1小时前"; 90000 s reads "昨天"; 259200 s reads "3天前".
                    timeAgo = TimeUnit.SECONDS.toMinutes(seconds) + "分钟前";
                } else if (seconds < 86400L) {
                    timeAgo = TimeUnit.SECONDS.toHours(seconds) + "小时前";
                } else if (seconds < 172800L) {
                    timeAgo = "昨天";
                } else if (seconds < 604800L) {
                    timeAgo = TimeUnit.SECONDS.toDays(seconds) + "天前";
                } else {
                    // 同一年内使用省略年份的格式
                    DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                    // Compares the year of now and of the completion date as formatted strings in
                    // the default locale and time zone. The same year uses the shorter
                    // sameYearFormat.
                    timeAgo = yearFormat.format(now).equals(yearFormat.format(completeDate))
                            ? DateFormats.sameYearFormat.format(completeDate)
                            : DateFormats.fullFormat.format(completeDate);
                }
            }
            tvCompleteTime.setText(completeTimeText.append(timeAgo).toString());
        } else {
            tvCompleteTime.setVisibility(View.GONE);
        }

        GYFlowLayout flTags = holder.itemView.findViewById(R.id.fl_tags);
        TextView tvReason = holder.itemView.findViewById(R.id.tv_reason);

        // TextUtils.isEmpty treats both null and "" as no reason, so labels are shown in either
        // case.
        if (TextUtils.isEmpty(appData.getRejectedReason())) {
            // 如果没有拒绝理由，显示标签
            tvReason.setVisibility(View.GONE);
            flTags.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous item's badges, so they are removed before
            // new ones are added; otherwise tags would pile up.
            flTags.removeAllViews();

            // 设置标签
            for (String label : appData.labelSet()) {
                BadgeTextView badgeTextView = new BadgeTextView(context);
                badgeTextView.setText(label);
                flTags.addView(badgeTextView);
            }
        } else {
            // 如果有拒绝理由，显示拒绝理由
            flTags.setVisibility(View.GONE);
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText(appData.getRejectedReason());
        }

    }


}
