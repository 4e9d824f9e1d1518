/*
 * Button that shows and drives the download and install of an app: a label drawn over a horizontal
 * progress bar, a status code from 1 to 8, and a DownloadController rebuilt by initDownloadStatus.
 * setStatus picks the label text and bar visibility through StatusMapper.indexOf, and
 * DownloadProgressListener calls back into the button during downloads. Clicks are routed by the
 * same index to start, pause, resume, install or run clickAction. initDownloadStatus must run with
 * downloadUrl set before a click can download anything.
 */
package com.dorridor.gysdk.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.task3.StatusMapper;
import app.util.DownloadConfig;
import app.util.DownloadController;
import app.util.PackageUtils;

import com.dorridor.gysdk.R;
import com.dorridor.gysdk.entity.GYDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

public class GYProgressButton extends FrameLayout {

    /**
     * Created by initDownloadStatus; while it is null, download and install clicks fall back to
     * status 6.
     */
    public DownloadController downloadHolder;
    public String downloadUrl;
    /**
     * Updated by initDownloadStatus and DownloadProgressListener; a non-null value makes
     * initDownloadStatus choose status 3, paused.
     */
    public BreakpointInfo breakpointInfo;
    public String packageName;
    public String appName;
    public TextView label;
    public ProgressBar progressBar;
    public Drawable progressDrawable;

    /**
     * Run when a click maps to index 6; if null, that click does nothing.
     */
    public Runnable clickAction;

    public GYProgressButton(Context context) {
        this(context, null);
    }

    public GYProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GYProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Reads the optional progress drawable, builds the label and bar in code and sets the click
     * handler. Custom attributes are read only when attrs is present, as when the view is inflated
     * from XML.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            // 获取自定义属性和默认值
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GYProgressButtonStyle, defStyleAttr, 0);
            progressDrawable = array.getDrawable(R.styleable.GYProgressButtonStyle_progressbar_drawable);
            array.recycle();
        }

        label = new TextView(context);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.gravity = Gravity.CENTER;
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.gy_text_primary));
        label.setTypeface(null, Typeface.BOLD);
        label.setLayoutParams(labelLayoutParams);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A maximum of 100 matches the 0..100 percent written by DownloadProgressListener.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        if (progressDrawable != null) {
            progressBar.setProgressDrawable(progressDrawable);
        }

        // 添加ProgressBar到View中
        addView(progressBar);
        // The bar is added first, so the label added second draws on top of it in the FrameLayout.
        addView(label);

        setOnClickListener(this::onClick);
    }

    public final void onClick(View view) {
        // The status names serve only the log line; any status outside 1 to 8 throws
        // NullPointerException before any action runs.
        String statusName;
        switch (status) {
            case 1:
                statusName = "ready_download";
                break;
            case 2:
                statusName = "downloading";
                break;
            case 3:
                statusName = "paused";
                break;
            case 4:
                statusName = "canceled";
                break;
            case 5:
                statusName = "downloaded";
                break;
            case 6:
                statusName = "error_download";
                break;
            case 7:
                statusName = "ready_clickable";
                break;
            case 8:
                statusName = "install";
                break;
            default:
                throw new NullPointerException();
        }
        Log.d("GYProgressButton", "run: currentStatus=".concat(statusName));
        // Routing uses StatusMapper.indexOf, the same index setStatus uses, so each label matches
        // the action its click performs.
        switch (StatusMapper.indexOf(status)) {
            case 0:
            case 1:
            case 2: {
                // Without a controller or target file, the button can only report failure with
                // status 6.
                if (downloadHolder == null || downloadHolder.getFile() == null) {
                    setStatus(6);
                    return;
                }
                // A click during a download marks it paused and cancels it; the listener's
                // CANCELED branch then rebuilds the status through initDownloadStatus.
                if (downloading) {
                    setStatus(3);
                    downloadHolder.cancel();
                } else {
                    // Otherwise the controller's task is enqueued with its listener; if the task
                    // or the listener is missing, only the status changes.
                    setStatus(2);
                    DownloadTask task = downloadHolder.task;
                    if (task != null) {
                        GYDownloadListener listener = downloadHolder.listener;
                        if (listener != null) {
                            task.enqueue(listener);
                        }
                    }
                }
                break;
            }
            case 4:
            case 7: {
                if (downloadHolder == null || downloadHolder.getFile() == null) {
                    setStatus(6);
                    return;
                }
                // 安装apk
                PackageUtils.installApk(getContext(), downloadHolder.getFile());
                break;
            }
            case 5: {
                // The controller is rebuilt first, so a fresh task for the current downloadUrl is
                // enqueued; initDownloadStatus also sets its own status before the download
                // starts.
                initDownloadStatus();
                if (downloadHolder == null || downloadHolder.getFile() == null) {
                    setStatus(6);
                    return;
                }
                // 下载
                DownloadTask task = downloadHolder.task;
                if (task != null) {
                    GYDownloadListener listener = downloadHolder.listener;
                    if (listener != null) {
                        task.enqueue(listener);
                    }
                }
                break;
            }
            case 6: {
                if (clickAction != null) {
                    clickAction.run();
                }
                break;
            }
        }

    }

    /**
     * Builds a DownloadController keyed by downloadUrl.hashCode and chooses the starting status;
     * downloadUrl must be non-null, or hashCode throws. Below Android Q, files go to a download
     * folder on external storage, created if missing; from Q on, the folder comes from
     * DownloadConfig.
     */
    public final void initDownloadStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 外部存储的下载文件夹
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().toString());
            sb.append("/download/");
            File file = new File(sb.toString());
            file.mkdirs();

            downloadHolder = new DownloadController(
                    downloadUrl,
                    file,
                    new DownloadProgressListener(this, getContext(), downloadUrl),
                    downloadUrl.hashCode()
            );
        } else {
            DownloadConfig config = new DownloadConfig(getContext());
            config.url = downloadUrl;
            config.listener = new DownloadProgressListener(this, getContext(), downloadUrl);
            config.id = config.url.hashCode();
            downloadHolder = new DownloadController(config.url, config.dir, config.listener, config.id);
        }
        // 获取文件断点
        breakpointInfo = downloadHolder.getBreakpointInfo(downloadUrl);
        Log.d("GYProgressButton", "initDownloadStatus: breakpoint=" + breakpointInfo);
        // A stored breakpoint gives 3, paused. Otherwise, if the package is not installed, an
        // existing file gives 8 (install) and no file gives 1 (ready_download); an installed
        // package gives 7 (ready_clickable).
        if (breakpointInfo != null) {
            setStatus(3);
            return;
        }
        if (!PackageUtils.isAppInstalled(getContext(), packageName)) {
            File file = downloadHolder.getFile();
            if (file != null && file.exists()) {
                setStatus(8);
            } else {
                setStatus(1);
            }
        } else {
            setStatus(7);
        }
    }

    /**
     * Starts at 7, ready_clickable, until initDownloadStatus or the listener sets another value.
     */
    public int status = 7;
    /**
     * Set true in taskStart and false in taskEnd by DownloadProgressListener; it decides whether a
     * click pauses or starts.
     */
    public boolean downloading = false;

    /**
     * Stores the status, then maps it through StatusMapper.indexOf to label text and bar
     * visibility. Only indexes 1 and 2 show the bar and clear the label background, and an
     * unmapped index gives an empty label. Requires init to have created label and progressBar.
     */
    public final void setStatus(int status) {
        this.status = status;

        int idx = StatusMapper.indexOf(status);
        String text;
        switch (idx) {
            case 0: {
                text = "点击下载 " + appName;
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 1: {
                label.setBackgroundColor(Color.TRANSPARENT);
                text = "下载中";
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                label.setBackgroundColor(Color.TRANSPARENT);
                text = "继续下载 " + appName;
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                text = "已取消";
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 4: {
                text = "点击安装" + appName;
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 5: {
                text = "下载失败";
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 6: {
                text = "点击提交";
                progressBar.setVisibility(View.GONE);
                break;
            }
            case 7: {
                text = "点击安装" + appName;
                progressBar.setVisibility(View.GONE);
                break;
            }
            default:
                text = "";
                break;
        }
        label.setText(text);
    }
}
