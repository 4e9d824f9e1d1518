/*
 * Shows a step-by-step guide over a series of H5 pages. Each page has a required stay time that
 * counts down, and the task is reported as finished once every step reaches zero. The host passes
 * the step list and task data, then calls setCurrentPage for each loaded URL. Each new URL, keyed
 * by its MD5, takes the next step in order and gets a record in pageRecord that keeps its
 * remaining seconds. A main-looper Handler ticks once per second on whole uptime seconds, either
 * while in the foreground for "open" steps or after scroll events for "slide" steps. Each tick
 * copies secondsLeft into the current record, and a step that reaches zero may trigger a finish
 * request that a flag shared by all instances guards.
 */
package com.elrerel.lib.widgets.task.detail.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskDetailH5;
import com.elrerel.lib.module.bean.detail.TaskDetailH5Record;
import com.elrerel.lib.module.bean.task.TaskFinishData;
import com.elrerel.lib.module.bean.task.WebExperienceAction;
import com.elrerel.lib.module.bean.task.WebExperienceActionInfo;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.other.CommonMD5Util;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.RTLoadingUtils;
import com.elrerel.lib.widgets.roundlayout.RoundLinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailH5GuideLayout extends BaseFrameLayout<Object> implements View.OnClickListener, Handler.Callback {
    private final String ACTION_OPEN = "open";
    /**
     * Message codes for the two tick chains. handleMessage reschedules each chain under its own
     * code, so removing one code leaves the other chain running.
     */
    private final int ACTION_TYPE_SLIDE = 101;
    private final int ACTION_TYPE_OPEN = 102;
    /**
     * Keyed by the MD5 of the page URL. Insertion order follows step order, which buildParams and
     * the rebinding loop in setCurrentPage walk through.
     */
    private final LinkedHashMap<String, TaskDetailH5Record> pageRecord = new LinkedHashMap<>();//链接、停留时间
    private TextView mainGuideTitle;
    private List<TaskDetailH5.StepConfig> guideList;
    private RoundLinearLayout mainGuideLayout;
    private TaskDetailH5Record currentH5Record;
    private TaskDetailH5.StepConfig currentGuideInfo;
    private ImageView imageGuideImg;
    private TaskDetailH5 taskDetailH5;
    /**
     * Remaining seconds of the current step, loaded from its record on render. It is -1 after a
     * reward dialog, which ends both tick chains because they only continue while the value is at
     * least zero, until a later render reloads it.
     */
    private long secondsLeft;
    /**
     * The value of secondsLeft when the latest scroll began; the slide chain ends once the count
     * has dropped four seconds past it.
     */
    private long scrollStartSecondsLeft;
    /**
     * Static, so one pending finish request blocks every instance from sending another until a
     * callback clears it.
     */
    private static boolean checking = false;

    /**
     * Ticks run on the main thread, so handleMessage can update views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_h5_guide;
    }

    @Override
    public void initView() {
        mainGuideLayout = findViewById(R.id.mainGuideLayout);
        mainGuideLayout.setBackgroundColor(CommonThemeUtils.getThemeColor());
        mainGuideTitle = findViewById(R.id.mainGideTitle);
        findViewById(R.id.mainGideClose).setOnClickListener(this);
        imageGuideImg = findViewById(R.id.imageGuideImg);
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    public DetailH5GuideLayout(Context context) {
        super(context);
    }

    public DetailH5GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailH5GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mainGideClose) {
            mainGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each message is one tick. It saves the count into the current record, then either finishes
     * the step at zero or decrements and reschedules at the next whole second. A negative count
     * matches neither branch, so the chain simply ends.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!checkBaseData()) {
            return false;
        }
        // Saving before the zero check means a finished record holds exactly 0, which finishedTask
        // and buildParams test for.
        recordCurrentTime();
        // Reached on the extra tick after the count hit zero, or when a page whose record is
        // already at zero gets a tick. Nothing is rescheduled here, so the chain stops.
        if (secondsLeft == 0){
            refreshGuideTitle(currentGuideInfo.mainGuide.currentStepFinishText);
            imageGuideImg.setVisibility(currentGuideInfo.nextImageGuide != null ? View.VISIBLE : View.GONE);
            checkAndFinish();
            return false;
        }
        if (secondsLeft > 0){
            secondsLeft--;
            refreshTaskView();
            // When the count reaches zero, one more tick is scheduled so the next call takes the
            // secondsLeft == 0 branch, which shows the finish text and checks for completion.
            if (secondsLeft == 0){
                long now = SystemClock.uptimeMillis();
                long nextSecond = now + (1000 - now % 1000);
                mHandler.sendEmptyMessageAtTime(msg.what, nextSecond);
                return false;
            }
            switch (msg.what) {
                case ACTION_TYPE_SLIDE:
                    // Scrolling counts as stopped once the countdown has dropped 4 or more seconds
                    // since the last scroll start, e.g. scrollStartSecondsLeft 20 and secondsLeft 16; the
                    // slide chain then ends until the next scroll.
                    if (Math.abs(secondsLeft - scrollStartSecondsLeft) >= 4) {//和上次滑动间隔4s都没有滚动，标记为已经停止滚动
                        mHandler.removeMessages(ACTION_TYPE_SLIDE);
                        return false;
                    }
                // A slide tick still inside the four-second window falls through to this case with
                // no break, so both codes share the rescheduling below.
                case ACTION_TYPE_OPEN:
                    // Example: now 12345 ms gives 12345 % 1000 = 345, so nextSecond is 12345 + 655
                    // = 13000, keeping ticks on whole seconds even when handling runs late.
                    long now = SystemClock.uptimeMillis();
                    long nextSecond = now + (1000 - now % 1000);
                    // The code is kept, so a slide tick continues the slide chain and an open tick
                    // continues the open chain.
                    mHandler.sendEmptyMessageAtTime(msg.what == ACTION_TYPE_SLIDE ? ACTION_TYPE_SLIDE : ACTION_TYPE_OPEN, nextSecond);
                    break;
            }
        }
        return false;
    }

    private void checkAndFinish() {
        if (finishedTask()) {
            checkAndFinishDownloadTask();
        }
    }

    /**
     * Writes the live count back, so a page left mid-step later resumes with its remaining
     * seconds. Does nothing before the first page is set.
     */
    private void recordCurrentTime() {
        if (currentH5Record != null) {
            currentH5Record.surplusSeconds = secondsLeft;
        }
    }

    /**
     * Both codes are removed before saving, so no tick can change secondsLeft after it has been
     * stored.
     */
    private void stopCountdownAndRecordTime() {
        mHandler.removeMessages(ACTION_TYPE_SLIDE);
        mHandler.removeMessages(ACTION_TYPE_OPEN);
        recordCurrentTime();
    }

    private void refreshGuideTitle(String str) {
        CommonTextUtils.loadHtml(str, mainGuideTitle);
    }

    /**
     * Every entry point checks this, because currentGuideInfo stays null until setCurrentPage
     * matches a step.
     */
    private boolean checkBaseData() {
        return currentGuideInfo != null ;
    }

    /**
     * Must be set before setCurrentPage, which reads its size without a null check.
     */
    public void setGuideList(List<TaskDetailH5.StepConfig> list) {
        this.guideList = list;
    }

    /**
     * Its fields feed the finish request, so it must be set before any step can reach zero.
     */
    public void setTaskDetailData(TaskDetailH5 taskDetailH5Data) {
        taskDetailH5 = taskDetailH5Data;
    }

    /**
     * Stops the countdown so the map holds final counts. The returned map is the live field
     * itself, not a copy.
     */
    public Map<String, TaskDetailH5Record> resultData() {
        stopCountdownAndRecordTime();
        return pageRecord;
    }

    /**
     * Stops and saves the old page's count first, because currentH5Record is replaced below.
     */
    public void setCurrentPage(String url, String title) {
        stopCountdownAndRecordTime();
        String urlMd5 = CommonMD5Util.string2MD5(url);
        // Only a URL not yet recorded, while some step is current, can be blocked or rebound here.
        if (pageRecord.get(urlMd5) == null && currentH5Record != null) {
            // Opening a different new page while the current step still has seconds left shows a
            // warning and keeps the old record current. No new step starts, and the countdown
            // stays stopped.
            if (!currentH5Record.urlMd5.equals(urlMd5) && currentH5Record.surplusSeconds > 0) {
                refreshGuideTitle("上一步还未完成！请返回完成");
                if (mainGuideLayout != null) {
                    mainGuideLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Only once every step has its page: before that the new link takes the next step below.
            if (pageRecord.size() >= guideList.size()){
                Collection<TaskDetailH5Record> values = pageRecord.values();
                // Reached when every step already has a page and the current step's count is not
                // above zero. The first record after step 0, in insertion order, moves to the new
                // URL and keeps its step and remaining seconds. For example, with two steps on
                // pages A and B, a new page C takes over B's record. The break ends iteration
                // right after the map changes.
                for (TaskDetailH5Record taskDetailH5Record : values) {
                    if (taskDetailH5Record.pageNum > 0){
                        pageRecord.remove(taskDetailH5Record.urlMd5);
                        taskDetailH5Record.url = url;
                        taskDetailH5Record.urlMd5 = urlMd5;
                        pageRecord.put(urlMd5,taskDetailH5Record);
                        break;
                    }
                }
            }
        }
        // Either a page seen before, reached by going back, or the record just rebound.
        currentH5Record = pageRecord.get(urlMd5);
        if (currentH5Record != null) {//之前设置过，点返回回来的
            // A record whose step index is past the end of the list renders nothing.
            if (currentH5Record.pageNum < guideList.size()) {
                currentGuideInfo = guideList.get(currentH5Record.pageNum);
                renderCurrentPageGuide();
                return;
            }
        } else {//新链接
            // A new page takes the step whose index equals the number of pages seen, e.g. after
            // two pages it gets step 2. If all steps are used and nothing was rebound, nothing
            // renders and currentH5Record stays null.
            int pageNum = pageRecord.size();
            if (pageNum < guideList.size()) {
                currentGuideInfo = guideList.get(pageNum);
                currentH5Record = new TaskDetailH5Record();
                currentH5Record.url = url;
                currentH5Record.title = title;
                currentH5Record.urlMd5 = urlMd5;
                currentH5Record.pageNum = pageNum;
                // A new record starts with its full stay time as its remaining seconds.
                currentH5Record.experienceSeconds = currentGuideInfo.mainGuide.experienceSeconds;
                currentH5Record.surplusSeconds = currentH5Record.experienceSeconds;
                pageRecord.put(urlMd5, currentH5Record);
                renderCurrentPageGuide();
                return;
            }
        }
    }

    /**
     * Hides the whole layout while no step has been chosen.
     */
    private void renderCurrentPageGuide() {
        if (!checkBaseData()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        renderMainGuide(currentGuideInfo.mainGuide);
        renderNextImageGuide(currentGuideInfo.nextImageGuide);
    }

    /**
     * Going to the background saves the count and stops both chains. Returning restarts only an
     * open-step chain, since a slide chain waits for the next scroll.
     */
    public void setForeground(boolean isForeground) {
        if (isForeground) {
            if (checkBaseData()) {
                TaskDetailH5.StepConfig.MainGuide mainGuide = currentGuideInfo.mainGuide;
                if (mainGuide != null && ACTION_OPEN.equals(mainGuide.action)) {
                    // Removing first prevents two open chains from running at once.
                    mHandler.removeMessages(ACTION_TYPE_OPEN);
                    mHandler.sendEmptyMessage(ACTION_TYPE_OPEN);
                }
            }
        } else {
            stopCountdownAndRecordTime();
        }
    }

    /**
     * Called on each scroll event. Scheduling at the next whole second means the first decrement
     * comes then, not immediately.
     */
    public void webViewStartScroll() {
        if (!checkBaseData()) {
            return;
        }
        TaskDetailH5.StepConfig.MainGuide mainGuide = currentGuideInfo.mainGuide;
        if (secondsLeft >= 0 && "slide".equals(mainGuide.action)) {
            long now = SystemClock.uptimeMillis();
            long nextSecond = now + (1000 - now % 1000);
            // Repeated scroll events restart one aligned tick chain instead of adding more.
            // scrollStartSecondsLeft marks when this scroll began.
            mHandler.removeMessages(ACTION_TYPE_SLIDE);
            mHandler.sendEmptyMessageAtTime(ACTION_TYPE_SLIDE, nextSecond);
            scrollStartSecondsLeft = secondsLeft;
        }
    }

    /**
     * show the main guide and start the countdown for the "open" action
     */
    private void renderMainGuide(TaskDetailH5.StepConfig.MainGuide mainGuide) {
        mainGuideLayout.setVisibility(View.VISIBLE);
        ((FrameLayout.LayoutParams) mainGuideLayout.getLayoutParams()).gravity = "top".equals(mainGuide.position) ? Gravity.TOP : Gravity.BOTTOM;
        // Resumes from the record, so a revisited page continues where it stopped, and a finished
        // one shows its finish text.
        secondsLeft = currentH5Record.surplusSeconds;
        // guideText is a format string that takes the remaining seconds.
        refreshGuideTitle(secondsLeft > 0 ? String.format(mainGuide.guideText, secondsLeft) : currentGuideInfo.mainGuide.currentStepFinishText);
        // The open tick is sent without delay, so the count drops by one as soon as it is handled;
        // e.g. 15 shows 15, then 14 at once. The earlier stop in setCurrentPage ensures no older
        // chain still runs.
        if (ACTION_OPEN.equals(mainGuide.action)) {
            mHandler.sendEmptyMessage(ACTION_TYPE_OPEN);
        }
    }

    private void refreshTaskView() {
        if (!checkBaseData()) {
            return;
        }
        refreshGuideTitle(String.format(currentGuideInfo.mainGuide.guideText, secondsLeft));
    }

    /**
     * render next page guide
     */
    private void renderNextImageGuide(TaskDetailH5.StepConfig.NextImageGuide nextImageGuide) {
        // The guide image stays hidden while the step counts down and appears once its count is
        // zero, matching the finish branch in handleMessage.
        if (nextImageGuide == null) {
            imageGuideImg.setVisibility(View.GONE);
            return;
        } else {
            imageGuideImg.setVisibility(secondsLeft > 0 ? View.GONE : View.VISIBLE);
        }
        // Width and height come from the configured proportion with a 135 dp base.
        int[] wh = CommonViewUtils.getLayoutWhByProportion(nextImageGuide.proportion, CommonViewUtils.dip2px(getContext(), 135));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageGuideImg.getLayoutParams();
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        layoutParams.topMargin = CommonViewUtils.dip2px(getContext(), 50);
        layoutParams.bottomMargin = CommonViewUtils.dip2px(getContext(), 100);
        // "top" and "bottom" pin the image to that right corner; any other value centres it
        // vertically on the right.
        layoutParams.gravity = "top".equals(nextImageGuide.externalPosition) ? Gravity.TOP | Gravity.RIGHT : "bottom".equals(nextImageGuide.externalPosition) ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        CommonImageHelper.loadImage(nextImageGuide.imageUrl, imageGuideImg);
    }

    /**
     * Lists only pages whose remaining seconds are exactly zero, each with experienceSeconds minus
     * zero, e.g. a 15 s step reports 15. A record at -1 is left out.
     */
    private WebExperienceAction buildParams() {
        List<WebExperienceActionInfo> list = new ArrayList<>();
        Set<Map.Entry<String, TaskDetailH5Record>> entries = pageRecord.entrySet();
        Iterator<Map.Entry<String, TaskDetailH5Record>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, TaskDetailH5Record> next = iterator.next();
            TaskDetailH5Record value = next.getValue();
            if (next.getValue().surplusSeconds == 0){
                WebExperienceActionInfo data = WebExperienceActionInfo.buildData(value.experienceSeconds - value.surplusSeconds, value.title, value.url);
                list.add(data);
            }
        }
        return WebExperienceAction.buildData(list);
    }

    /**
     * True only when every step has a page and no record has seconds left. A null list gives
     * false, and an empty list with no records gives true.
     */
    public boolean finishedTask(){
        if (guideList != null && guideList.size() == pageRecord.size()){
            boolean isFinished = true;
            Set<Map.Entry<String, TaskDetailH5Record>> entries = pageRecord.entrySet();
            for (Map.Entry<String, TaskDetailH5Record> next : entries) {
                if (next.getValue().surplusSeconds > 0){
                    isFinished = false;
                }
            }
            return isFinished;
        }
        return false;
    }

    public void checkAndFinishDownloadTask() {
        LogUtil.d("finishedTask checking = " + checking);
        // Returns while a request is pending, so steps reaching zero close together send at most
        // one request at a time.
        if (checking) {
            return;
        }
        checking = true;
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_FINISH())
                .addBodyParameter("taskId", taskDetailH5.taskId)
                .addBodyParameter("type", taskDetailH5.taskType)
                .addBodyParameter("token", taskDetailH5.token)
                .addBodyParameter("source", taskDetailH5.source)
                .addBodyParameter("refInfo", buildParams())
                .addBodyParameter("dataFeedback", taskDetailH5.getDataFeedback())
                .execute(new CommonCallBack<TaskFinishData>(){

                    @Override
                    public void onSuccess(TaskFinishData data) {
                        super.onSuccess(data);
                        checking = false;
                        RTLoadingUtils.hideLoadingDialog();
                        if (data != null && data.data != null && data.data.showRewardDialog()) {
                            // -1 halts further ticks and scroll countdowns until a later render
                            // reloads secondsLeft.
                            secondsLeft = -1;
                            CommonDialogHelper.getInstance().showSystemDialog(DetailH5GuideLayout.this.getContext(), data.data.getDialogInfo());
                            Bus.getDefault().post(new EventClazz.FinishTaskEvent());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Each callback clears the flag, so after a failed request a later tick at
                        // zero can send it again.
                        checking = false;
                    }

                    @Override
                    public void onError(Throwable exception, boolean isOnCallback) {
                        super.onError(exception, isOnCallback);
                        checking = false;
                    }
                });
    }
}
