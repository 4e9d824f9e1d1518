/*
 * Shows one task, chosen by the task_id and task_data_id intent extras, and lets the user submit
 * it or give it up. setupTitleBar requests the task through ApiClient with TaskLoadCallback, and
 * showTaskData renders taskData once it is set, building one StepItemView per step and collecting
 * the image uploaders into uploaderViews. Each onResume calls updateTaskState to restart the
 * expiry countdown and refresh play time, then checkIfDepends to put the submit button into
 * download or submit mode; submitTask validates and sends the step data. Picked images come back
 * through onActivityResult, are compressed off the main thread and handed to uploadImage by
 * uploader index. initPreContent must run before setupTitleBar, which needs this.activity, and
 * setupTitleBar must run before showTaskData, which clears uploaderViews.
 */
package com.dorridor.gysdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.PlatformDepend;
import com.dorridor.gysdk.api.bean.SubmitTaskStep;
import com.dorridor.gysdk.api.bean.TaskConfig;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.bean.TaskStep;
import com.dorridor.gysdk.ui.component.GYImageUploaderView;
import com.dorridor.gysdk.ui.component.GYProgressButton;
import com.dorridor.gysdk.ui.component.GYTimeCountDown;
import com.dorridor.gysdk.ui.component.TimeCountDownTimer;
import com.dorridor.gysdk.ui.component.flow.GYFlowLayout;

import app.api.ApiClient;
import app.base.TitleBarActivity;
import app.browser.BrowserLauncher;
import app.dialog.DialogActionListener;
import app.dialog.MessageDialog;
import app.util.DownloadController;
import util.ImageUtils;
import app.util.PackageUtils;
import util.PermissionUtils;
import app.util.PlayTimeTracker;
import app.task3.BadgeTextView;
import app.task3.StepItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GYTaskDetailActivity extends TitleBarActivity {
    public Button giveUpButton;
    public GYProgressButton submitButton;
    /**
     * Set to this in initPreContent and passed as the Context to ApiClient and Glide; null until
     * then.
     */
    public GYTaskDetailActivity activity;
    public String taskId;
    public String taskDataId;
    public TaskData taskData;
    public ImageView ivIcon;
    public TextView tvTaskName;
    public GYFlowLayout flTags;
    public TextView tvPrice;
    public GYTimeCountDown timeCountDown;
    public View specLayout;
    public TextView tvSpec;
    public TextView tvRuntime;
    /**
     * Play time in milliseconds, as last read from PlayTimeTracker in updateTaskState; null before
     * that.
     */
    public Long playedTime;
    public TextView tvNote;
    public LinearLayout stepContainer;
    public BrowserLauncher browserLauncher;
    /**
     * Uploaders of the image-gathering steps, in step order. A view's position here is the
     * uploader index set on its StepItemView, which onActivityResult and uploadImage use to find
     * it. Created in setupTitleBar and cleared on each render.
     */
    public ArrayList<GYImageUploaderView> uploaderViews;
    /**
     * Step views of the current render, kept so their downloads and pending mainHandler callbacks
     * can be stopped on re-render and in onDestroy.
     */
    public ArrayList<StepItemView> stepViews;
    public RatingBar rbUserScore;
    public EditText etUserComment;

    @Override
    public final View createContentView(RelativeLayout relativeLayout) {
        if (this.titleBar != null) {
            this.titleBar.setTitle("任务详情");
        }
        // Inflated with a null parent, so layout parameters declared on the root element are
        // ignored.
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.gy_activity_task_detail, null);
        this.ivIcon = contentView.findViewById(R.id.iv_icon);
        this.tvTaskName = contentView.findViewById(R.id.tv_task_name);
        this.flTags = contentView.findViewById(R.id.fl_tags);
        this.tvPrice = contentView.findViewById(R.id.tv_price);
        this.timeCountDown = contentView.findViewById(R.id.ll_timer);
        // Hides the submit button when the countdown reaches zero. INVISIBLE, so the layout keeps
        // its space.
        this.timeCountDown.setOnCountDownFinishListener(() -> this.submitButton.setVisibility(View.INVISIBLE));
        this.specLayout = contentView.findViewById(R.id.ll_spec);
        this.tvSpec = contentView.findViewById(R.id.tv_task_detail_spec);
        this.tvRuntime = contentView.findViewById(R.id.tv_task_detail_runtime);
        this.tvNote = contentView.findViewById(R.id.tv_task_detail_note);
        this.stepContainer = contentView.findViewById(R.id.layout_step_container);
        this.rbUserScore = contentView.findViewById(R.id.rb_user_score);
        this.etUserComment = contentView.findViewById(R.id.et_user_comment);
        this.giveUpButton = contentView.findViewById(R.id.btn_giveup);
        // The countdown-finish listener set above reads this field when it fires, not when it is
        // set, so binding it here at the end still works.
        this.submitButton = contentView.findViewById(R.id.ll_submit);
        return contentView;
    }

    /**
     * Asks for confirmation first. Only the confirm action sends the give-up request, answered by
     * ReleaseTaskCallback.
     */
    public final void onGiveUpClick(View view) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.title = "警告";
        messageDialog.content = "确定放弃任务吗？";
        DialogActionListener cancelListener = DialogFragment::dismiss;
        messageDialog.cancelText = "再想一想";
        messageDialog.cancelListener = cancelListener;
        int confirmTextColor = Color.parseColor("#FF3B30");
        // Uses taskId and taskDataId from the intent, while submitTask takes its ids from
        // taskData.
        DialogActionListener confirmListener = dialogFragment -> {
            showLoading("请稍等...");
            ApiClient.getInstance().giveUpTask(this.activity, this.taskId, this.taskDataId, new ReleaseTaskCallback(this));
        };
        messageDialog.confirmText = "放弃";
        messageDialog.confirmTextColor = confirmTextColor;
        messageDialog.confirmListener = confirmListener;
        messageDialog.show(getSupportFragmentManager(), "dialog-giveup");
    }

    @Override
    public final void initPreContent() {
        this.activity = this;
        // One launcher, shared by every StepItemView built in showTaskData.
        this.browserLauncher = new BrowserLauncher(this);
        this.browserLauncher.activity = this;
    }

    /**
     * Renders taskData into the bound views and rebuilds the step list. It can run again, because
     * every dynamic part is cleared before it is refilled.
     */
    public final void showTaskData() {
        Glide.with((Context) this.activity).load(this.taskData.getAppIcon()).into(this.ivIcon);
        // Example: count 100 and unit "金币" give "+ 100金币". The "+" is drawn at 0.8 size and the
        // last two characters (the unit) at 0.6.
        String priceText = "+ " + this.taskData.getCurrencyCount() + this.taskData.getCurrencyUnit();
        SpannableString spannableString = new SpannableString(priceText);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start is the text length minus the unit length, so the span covers exactly the unit
        // however long it is.
        spannableString.setSpan(new RelativeSizeSpan(0.6f), priceText.length() - this.taskData.getCurrencyUnit().length(), priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tvPrice.setText(spannableString);
        this.tvTaskName.setText(this.taskData.getTaskName());
        // Cleared first so that a repeated render does not append a second set of tags.
        this.flTags.removeAllViews();
        Iterator<String> it = this.taskData.labelSet().iterator();
        while (it.hasNext()) {
            TextView badgeTextView = new BadgeTextView(this.activity);
            badgeTextView.setText(it.next());
            this.flTags.addView(badgeTextView);
        }
        TaskConfig taskConfig = this.taskData.getConfig();
        if (taskConfig != null) {
            int runtime = taskConfig.getRuntime();
            // The required play time shows only when runtime is above zero, and the played line
            // only when runtimeWatch is also true; neither view is hidden again here.
            if (runtime > 0) {
                this.specLayout.setVisibility(View.VISIBLE);
                this.tvSpec.setText("试玩时长 ≥ " + runtime + "秒");
            }
            boolean isRuntimeWatch = this.taskData.runtimeWatch();
            if (runtime > 0 && isRuntimeWatch) {
                this.tvRuntime.setVisibility(View.VISIBLE);
                this.tvRuntime.setText("已试玩：" + this.playedTime);
            }
        }
        if (this.taskData.showTaskDescribe()) {
            findViewById(R.id.ll_note).setVisibility(View.VISIBLE);
            this.tvNote.setText(this.taskData.getTaskDescribe());
        }
        // Before the rebuild, each old step's running download is cancelled and its pending
        // runnable is removed from its handler, so work begun for a previous render does not
        // continue after its view is dropped.
        if (this.stepViews != null) {
            for (int i = 0; i < this.stepViews.size(); i++) {
                StepItemView stepItemView = this.stepViews.get(i);
                if (stepItemView.downloading) {
                    DownloadController downloadController = stepItemView.downloadController;
                    if (downloadController != null) {
                        downloadController.cancel();
                    }
                }
                Runnable checkRunnable = stepItemView.pendingTask;
                if (checkRunnable != null) {
                    stepItemView.mainHandler.removeCallbacks(checkRunnable);
                }
            }
            this.stepViews.clear();
        }
        this.stepViews = new ArrayList<>();
        this.stepContainer.removeAllViews();
        // Needs the list created in setupTitleBar; it is refilled below in step with the new
        // views.
        this.uploaderViews.clear();
        List<TaskStep> steps = this.taskData.getSteps();
        if (steps != null && !steps.isEmpty()) {
            // Counts image steps only. Example: steps [text, image, text, image] get uploader
            // indices 0 and 1 on the second and fourth steps, and uploaderViews holds those two
            // uploaders in that order.
            int uploaderIndex = 0;
            for (int i = 0; i < steps.size(); i++) {
                TaskStep taskStep = steps.get(i);
                StepItemView stepItemView = new StepItemView(this, this.browserLauncher, this.taskData, taskStep);
                this.stepContainer.addView(stepItemView);
                this.stepViews.add(stepItemView);
                if (taskStep.isGatherImage()) {
                    stepItemView.setImageUploaderIndex(uploaderIndex);
                    this.uploaderViews.add(stepItemView.getImageUploader());
                    uploaderIndex++;
                }
            }
        }
        // The rating and comment area is shown only for these tasks, and submitTask then requires
        // a nonzero rating.
        if (this.taskData.isShowCommByUser()) {
            findViewById(R.id.ll_comm_by_user).setVisibility(View.VISIBLE);
        }
        this.giveUpButton.setOnClickListener(this::onGiveUpClick);
    }

    /**
     * Runs its checks in order and stops at the first one that fails, with a toast: the task is
     * present and neither timed out nor disabled, a runtime-watched task has the permission and
     * enough play time, every gathering step has data, and there is a rating when user comments
     * are shown. Only then does it show loading and call submitTask with SubmitTaskCallback.
     */
    public final void submitTask() {
        TaskData taskData = this.taskData;
        if (taskData != null && !taskData.isTimeoutOrDisabled()) {
            if (this.taskData.runtimeWatch()) {
                if (!PermissionUtils.hasPermission(this)) {
                    // Returns after requesting, so the user has to tap submit again once the
                    // permission is granted.
                    PermissionUtils.requestPermission(this);
                    return;
                }
                TaskConfig taskConfig = this.taskData.getConfig();
                // A missing config counts as no required runtime, which skips the play-time check.
                int runtime = taskConfig != null ? taskConfig.getRuntime() : 0;
                if (runtime > 0) {
                    if (PlayTimeTracker.instance == null) {
                        PlayTimeTracker.instance = new PlayTimeTracker();
                    }
                    long playTime = PlayTimeTracker.getPlayTime(this, this.taskData.getBundleId());
                    long required = runtime;
                    // Integer division truncates. Example: runtime 60 and playTime 45500 ms give
                    // playedSeconds 45, so the toast asks for 15 more seconds; exactly 60000 ms
                    // passes.
                    long playedSeconds = playTime / 1000L;
                    if (required > playedSeconds) {
                        Toast.makeText(this, "试玩时间不足，还需至少" + (required - playedSeconds) + "秒", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            List<TaskStep> steps = this.taskData.getSteps();
            if (steps != null && !steps.isEmpty()) {
                ArrayList<SubmitTaskStep> submitSteps = new ArrayList<>();
                boolean missingData = false;
                for (int i = 0; i < steps.size(); i++) {
                    TaskStep taskStep = steps.get(i);
                    // Every gathering step is collected even after an empty one is found, and a
                    // step counts as empty only when both its text and its URL are empty.
                    if (taskStep.isGather()) {
                        submitSteps.add(SubmitTaskStep.fromTaskStep(taskStep));
                        if (TextUtils.isEmpty(taskStep.getGatherText()) && TextUtils.isEmpty(taskStep.getGatherUrl())) {
                            missingData = true;
                        }
                    }
                }
                if (missingData) {
                    Toast.makeText(this, "请按要求提交数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                String comment;
                int score;
                if (this.taskData.isShowCommByUser()) {
                    // Math.round makes a rating of 0.5 count as 1, and anything below 0.5 count as
                    // 0, which is rejected.
                    score = Math.round(this.rbUserScore.getRating());
                    comment = this.etUserComment.getText().toString().trim();
                    if (score == 0) {
                        Toast.makeText(this, "请对应用进行评分", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Without the comment area, an empty comment and score 0 are sent.
                    comment = "";
                    score = 0;
                }
                showLoading("正在提交...");
                ApiClient.getInstance().submitTask(this.activity, this.taskData.getTaskId(), this.taskData.getTaskDataId(), score, comment, submitSteps, new SubmitTaskCallback(this));
                return;
            }
            // Reached only when the task has no steps; a step list without any gathering step
            // still submits, with an empty submitSteps.
            Toast.makeText(this, "没有可提交的数据", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "已超时，或状态已改变", Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the submit button's mode on each resume. It does nothing while taskData is null or
     * timed out. Otherwise the first listed dependency that has a package name and URL and is not
     * installed turns the button into a download button, and in every other case the button
     * becomes a submit button; either way its clickAction is submitTask.
     */
    public final void checkIfDepends() {
        TaskData taskData = this.taskData;
        if (taskData != null && !taskData.isTimeout()) {
            String platformCode = this.taskData.getPlatformCode();
            // Tasks for the device's own brand skip the dependency check. Example: platform code
            // x_abc matches on a device whose manufacturer is ABC, since both sides are lowercased
            // and only the ending is compared.
            if (platformCode != null && platformCode.toLowerCase().endsWith(Build.MANUFACTURER.toLowerCase())) {
                Log.i("GYTaskDetailActivity", "checkIfDepends: 同品牌任务，无需检测依赖");
            } else if (this.taskData.hasDepends()) {
                Log.d("GYTaskDetailActivity", "checkIfDepends: has depends");
                for (int i = 0; i < this.taskData.getDepends().size(); i++) {
                    PlatformDepend platformDepend = this.taskData.getDepends().get(i);
                    Log.d("GYTaskDetailActivity", "checkIfDepends: check->" + platformDepend.getPackageName());
                    // Entries without a package name or URL are skipped, not treated as missing.
                    if (!TextUtils.isEmpty(platformDepend.getPackageName()) && !TextUtils.isEmpty(platformDepend.getUrl())) {
                        if (!PackageUtils.isAppInstalled(this, platformDepend.getPackageName())) {
                            Log.d("GYTaskDetailActivity", "checkIfDepends: 未安装");
                            GYProgressButton button = this.submitButton;
                            String name = platformDepend.getName();
                            String packageName = platformDepend.getPackageName();
                            String url = platformDepend.getUrl();
                            Runnable runnable = this::submitTask;
                            Log.d("GYProgressButton", "initDownload: name=" + name + ", pkg=" + packageName + ", url=" + url);
                            button.status = 1;
                            button.appName = name;
                            button.packageName = packageName;
                            button.downloadUrl = url;
                            button.clickAction = runnable;
                            button.initDownloadStatus();
                            // Only the first missing dependency is offered. Once it is installed
                            // and the user returns, onResume runs this again and the check moves
                            // on to the next dependency.
                            return;
                        }
                        Log.d("GYTaskDetailActivity", "checkIfDepends: 已安装");
                    }
                }
            } else {
                Log.d("GYTaskDetailActivity", "checkIfDepends: no depend");
            }
            GYProgressButton button = this.submitButton;
            Runnable runnable = this::submitTask;
            button.setStatus(7);
            button.clickAction = runnable;
            if (!TextUtils.isEmpty("点击提交")) {
                button.label.setText("点击提交");
            }
        }
    }

    /**
     * Refreshes the expiry display and the played-time line; it is called from onResume, so it
     * runs each time the screen returns.
     */
    public final void updateTaskState() {
        TaskData taskData = this.taskData;
        if (taskData != null) {
            if (taskData.isTimeoutOrDisabled()) {
                this.submitButton.setVisibility(View.INVISIBLE);
                this.timeCountDown.timerLayout.setVisibility(View.GONE);
                this.timeCountDown.expiredView.setVisibility(View.VISIBLE);
            } else {
                GYTimeCountDown countDown = this.timeCountDown;
                long remaining = this.taskData.getExpirationTime() - System.currentTimeMillis();
                CountDownTimer countDownTimer = countDown.countDownTimer;
                // The old timer is cancelled first so that repeated resumes do not leave several
                // timers running.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDown.countDownTimer = null;
                }
                // remaining is the number of milliseconds from now to the expiration time. For
                // example, an expiration 90000 ms ahead starts a 90-second countdown, while zero
                // or less shows the expired view.
                if (remaining > 0L) {
                    countDown.timerLayout.setVisibility(View.VISIBLE);
                    countDown.expiredView.setVisibility(View.GONE);
                    countDown.countDownTimer = new TimeCountDownTimer(countDown, remaining);
                    countDown.countDownTimer.start();
                } else {
                    countDown.timerLayout.setVisibility(View.GONE);
                    countDown.expiredView.setVisibility(View.VISIBLE);
                }
            }
            TaskConfig taskConfig = this.taskData.getConfig();
            if (taskConfig != null) {
                int runtime = taskConfig.getRuntime();
                boolean isRuntimeWatch = this.taskData.runtimeWatch();
                if (runtime > 0 && isRuntimeWatch) {
                    // The permission request does not stop the rest of the method: play time is
                    // still read and shown.
                    if (!PermissionUtils.hasPermission(this)) {
                        PermissionUtils.requestPermission(this);
                    }
                    if (PlayTimeTracker.instance == null) {
                        PlayTimeTracker.instance = new PlayTimeTracker();
                    }
                    this.playedTime = PlayTimeTracker.getPlayTime(this, this.taskData.getBundleId());
                    // Example: 125400 ms is shown as 125 seconds.
                    this.tvRuntime.setText("已试玩：" + (this.playedTime.longValue() / 1000L) + "秒");
                    Log.d("GYTaskDetailActivity", "startTask: " + this.playedTime);
                }
            }
        }
    }

    /**
     * The mask only requires bits 0x1000 and 0x200.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("GYTaskDetailActivity", "onActivityResult: data=" + intent);
        // image pick results carry the uploader index in the low byte of the request code
        if ((requestCode & 0x1200) == 0x1200 && resultCode == RESULT_OK && intent != null) {
            try {
                Uri data = intent.getData();
                Log.d("GYTaskDetailActivity", "onActivityResult: uri=" + data);
                if (data != null) {
                    // Example: request code 0x1201 passes the mask check above and gives index 1;
                    // the result is never negative.
                    int index = requestCode & 255;
                    ArrayList arrayList = this.uploaderViews;
                    if (arrayList != null && index < arrayList.size()) {
                        // Compression runs on a worker thread. The upload is posted back to the UI
                        // thread because uploadImage touches views and checks the activity's
                        // state.
                        new Thread(() -> {
                            byte[] imageData = ImageUtils.compressImage(this.activity, data);
                            runOnUiThread(() -> uploadImage(imageData, index));
                        }).start();
                        return;
                    }
                    Log.e("GYTaskDetailActivity", "uploaderIndex 越界或图片列表为空: index=" + index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops everything that could call back later: the countdown timer, each step view's download
     * and pending runnable, and the submit button's own download.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        GYTimeCountDown countDown = this.timeCountDown;
        CountDownTimer countDownTimer = countDown.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDown.countDownTimer = null;
        }
        if (this.stepViews != null) {
            for (int i = 0; i < this.stepViews.size(); i++) {
                StepItemView stepItemView = this.stepViews.get(i);
                if (stepItemView.downloading) {
                    DownloadController downloadController = stepItemView.downloadController;
                    if (downloadController != null) {
                        downloadController.cancel();
                    }
                }
                Runnable checkRunnable = stepItemView.pendingTask;
                if (checkRunnable != null) {
                    stepItemView.mainHandler.removeCallbacks(checkRunnable);
                }
            }
            this.stepViews.clear();
        }
        GYProgressButton button = this.submitButton;
        if (button != null && button.downloading) {
            button.downloadHolder.cancel();
        }
    }

    @Override
    public final void onResume() {
        // Both calls return without doing anything while taskData is null, so resumes before the
        // task loads change nothing.
        super.onResume();
        updateTaskState();
        checkIfDepends();
    }

    @Override
    public final void setupTitleBar() {
        super.setupTitleBar();
        // Created here, before the request is sent, because showTaskData clears and refills it.
        this.uploaderViews = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.taskId = intent.getStringExtra("task_id");
            this.taskDataId = intent.getStringExtra("task_data_id");
        }
        // Both ids are required; if either is missing the activity ends with a toast, and the same
        // happens when the auth token is missing.
        if (!TextUtils.isEmpty(this.taskId) && !TextUtils.isEmpty(this.taskDataId)) {
            if (!GYConfiguration.getInstance().hasAuthToken()) {
                Toast.makeText(this, "登录信息异常", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            showLoading(null);
            // Uses this.activity, so initPreContent must already have run.
            ApiClient.getInstance().requestTask(this.activity, this.taskId, this.taskDataId, new TaskLoadCallback(this));
            return;
        }
        Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void uploadImage(byte[] imageData, int index) {
        // Called after background compression, so the activity may already be finishing or
        // destroyed; in that case the image is dropped.
        if (!isFinishing() && !isDestroyed()) {
            if (imageData != null && imageData.length > 0) {
                ArrayList arrayList = this.uploaderViews;
                // The index is checked again because showTaskData can clear and refill
                // uploaderViews while compression runs.
                if (arrayList != null && index < arrayList.size()) {
                    GYImageUploaderView uploaderView = this.uploaderViews.get(index);
                    uploaderView.mProgressBar.setVisibility(View.VISIBLE);
                    // The progress bar is shown on the target uploader, and ImageUploadCallback
                    // receives that same uploader to update.
                    ApiClient.getInstance().uploadImage(this, imageData, new ImageUploadCallback(this, uploaderView));
                }
            } else {
                Log.e("GYTaskDetailActivity", "图片处理流程出错: 图片压缩失败");
            }
        }
    }
}
