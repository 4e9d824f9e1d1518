/*
 * Binds task rows for a multi-delegate list adapter. Each TaskListItem row gets its icon, title,
 * reward and tags, an optional button that opens a scheme URL, and a live countdown written into
 * its description text. Separate delegates handle the empty and end rows. The countdown relies on
 * two shared maps: countDownEnds fixes an end time per item on its first bind, and
 * countDownCounters keeps the running timer per description view. A timer stops only when its view
 * is bound again, when it finishes, or when cancelAllTimers is called.
 */
package com.elrerel.lib.adapter.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.delegate_rv.CommonEmptyDelegate;
import com.elrerel.lib.adapter.delegate_rv.CommonEndDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ItemViewDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ViewHolder;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.task.TaskTagLayout;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TaskSubmitAdapter extends TaskBaseAdapter {

    /**
     * Keyed by the description TextView's hash code, so each recycled view has one slot and put
     * replaces the earlier timer stored for that view.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
    /**
     * End time (elapsed realtime) of each listed item's countdown, fixed when the rows holding it
     * are first bound.
     */
    private final Map<Object, Long> countDownEnds = new WeakHashMap<>();

    public TaskSubmitAdapter(Context context, List<Object> data) {
        super(context, data);
        // This delegate is the one that claims every TaskListItem; the empty and end delegates
        // added below cover the other row kinds.
        addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.rt_task_list_submit_item;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof TaskListItem;
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                TaskListItem item = (TaskListItem) o;
                RoundImageView iconView = holder.getView(R.id.game_icon);
                TextView titleTv = holder.getView(R.id.tv_title);
                TextView descTv = holder.getView(R.id.desc_tv);
                TextView moneyTv = holder.getView(R.id.money_tv);
                TextView cancelTaskTv = holder.getView(R.id.cancelTaskTv);
                TaskTagLayout taskTagLayout = holder.getView(R.id.taskTagLayout);
                //填充参数
                CommonImageHelper.loadImage(item.getImageUrl(), iconView);
                CommonTextUtils.loadHtml(item.getTitle(), titleTv);
                CommonTextUtils.loadHtml(item.getReward(), moneyTv);
                taskTagLayout.renderView(item.tags);
                //点击
                setItemClickListener(holder.getConvertView(), item);
                // The click listener reads the scheme URL from the item again at click time rather
                // than capturing it at bind time.
                if (item.getButtonInfo() != null) {
                    cancelTaskTv.setText(item.getButtonInfo().title);
                    cancelTaskTv.setOnClickListener(v -> CommonSchemeUtil.getInstance().initData(context, item.getButtonInfo().schemeUrl).
                            schemeProcessing());
                }
                cancelTaskTv.setVisibility(item.getButtonInfo() != null ? View.VISIBLE : View.GONE);
                // A recycled view may still have a timer from the row it showed before; cancelling
                // it first keeps two timers from writing into the same TextView.
                CountDownTimer countDownTimer = countDownCounters.get(descTv.hashCode());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The server's value is in seconds and counts from when the rows arrive, so every
                // new item gets its end time at the first bind after that; binding a row again
                // later shows only the time really left. A missing refInfo counts as zero and
                // shows the expired text at once.
                if (!countDownEnds.containsKey(item)) {
                    long now = SystemClock.elapsedRealtime();
                    // Rows without refInfo never get an entry, which is why the remaining time
                    // checks refInfo before it looks the item up in the map.
                    for (Object row : mDatas) {
                        if (row instanceof TaskListItem && ((TaskListItem) row).getRefInfo() != null && !countDownEnds.containsKey(row)) {
                            countDownEnds.put(row, now + ((TaskListItem) row).getRefInfo().getCountDownSeconds() * 1000);
                        }
                    }
                }
                // Worked example: an end time of 100000 ms of elapsed realtime read at 40000 ms
                // leaves 60000 ms; once the end has passed the value is zero or negative and the
                // else branch shows the expired text.
                long remainingMillis = item.getRefInfo() != null ? countDownEnds.get(item) - SystemClock.elapsedRealtime() : 0;
                if (remainingMillis > 0) {
                    // For example, 90 seconds left gives a 90000 ms timer that ticks every 1000 ms.
                    CountDownTimer newTimer = new CountDownTimer(remainingMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick turns millisUntilFinished into display text with
                            // getCountTimeByLong and places it after a grey label as HTML.
                            CommonTextUtils.loadHtml(String.format("<font color='#999999'>剩余时间</font>：%s", CommonTextUtils.getCountTimeByLong(millisUntilFinished)), descTv);
                        }

                        @Override
                        public void onFinish() {
                            CommonTextUtils.loadHtml("已过期", descTv);
                        }
                    }.start();
                    // Stored so that the next bind of this same view, or cancelAllTimers, can stop
                    // it.
                    countDownCounters.put(descTv.hashCode(), newTimer);
                } else {
                    CommonTextUtils.loadHtml("已过期", descTv);
                }
            }
        });
        //添加空布局代理
        addItemViewDelegate(new CommonEmptyDelegate(context));
        //添加结尾布局代理
        addItemViewDelegate(new CommonEndDelegate());

    }

    /**
     * Cancels every stored timer but leaves the entries in the array; the next bind of a view
     * cancels an already cancelled timer, which does no harm.
     */
    public void cancelAllTimers() {
        if (countDownCounters != null) {
            for (int i = 0, length = countDownCounters.size(); i < length; i++) {
                CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

}
