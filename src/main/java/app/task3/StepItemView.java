/*
 * Renders one task step from a TaskStep, inflating the step layout and then showing only the parts
 * the step asks for: order number, linked explanation text, keyword, action button, sample image,
 * image uploader and text input. Button clicks and image picks pass through validateCommon first.
 * The button then copies the keyword and acts on the step URL's prefix: launch a package, open a
 * WeChat mini program, or resolve and open a plain URL. Steps with only a website URL go to
 * launchOrDownload, which opens the page in-app or downloads, launches or installs an app, keeping
 * its DownloadController in a field.
 */
package app.task3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.PlatformDepend;
import com.dorridor.gysdk.api.bean.TaskConfig;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.bean.TaskStep;
import com.dorridor.gysdk.ui.activity.GYTaskDetailActivity;
import com.dorridor.gysdk.ui.component.GYImageUploaderView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.browser.BrowserLauncher;
import app.preview.ImagePreviewBuilder;
import app.preview.PreviewDialog;
import app.util.DownloadConfig;
import app.util.DownloadController;
import app.util.LinkClickListener;
import app.util.PackageUtils;
import app.util.PermissionUtils;
import app.util.PlayTimeTracker;
import app.util.RichTextUtils;
import app.util.ScreenMetrics;
import app.util.SpanStyle;

/**
 * 单步骤内容视图，用于展示一个具体的任务步骤内容，
 * 依照步骤数据生成对应的操作内容。
 */
public final class StepItemView extends LinearLayout {

    public final TaskStep step;
    public final TextView orderView;
    public final TextView explainView;
    public final TextView keywordView;
    public final LinearLayout buttonContainer;
    public final TextView buttonView;
    public final ProgressBar downloadProgress;
    public final TextView downloadMessageView;
    public final LinearLayout sampleContainer;
    public final ImageView sampleImageView;
    public final GYImageUploaderView imageUploader;
    public final EditText inputEdit;
    public final BrowserLauncher urlRouter;
    public final TaskData taskData;
    public final GYTaskDetailActivity activity;
    public final Handler mainHandler;
    /**
     * Replaced with a new controller on each launchOrDownload call that reaches the download
     * stage.
     */
    public DownloadController downloadController;
    /**
     * Read by launchOrDownload to refuse a repeat click; no code in this class assigns it, so it
     * only changes through this public field.
     */
    public boolean downloading;
    /**
     * When set to something other than -1, this index is OR-ed into request code 0x1200 in
     * pickImage.
     */
    public int uploaderRequestIndex;
    /**
     * Starts empty and takes any prefilled gather text in bindData; the StepInputWatcher added
     * there is given this view.
     */
    public String lastGatherText;
    public Runnable pendingTask;

    public StepItemView(GYTaskDetailActivity parent, BrowserLauncher launcher, TaskData data, TaskStep taskStep) {
        super(parent);
        mainHandler = new Handler(Looper.getMainLooper());
        // Both defaults are set before bindData runs, because bindData may overwrite
        // lastGatherText with prefilled text.
        lastGatherText = "";
        uploaderRequestIndex = -1;
        // 初始化变量
        activity = parent;
        taskData = data;
        step = taskStep;
        urlRouter = launcher;

        // 加载步骤布局
        LayoutInflater.from(parent).inflate(R.layout.gy_item_step, this, true);

        // 定位控件
        orderView = findViewById(R.id.tv_step_item_order);
        // The lookups work only because the layout was inflated into this view just above, and
        // bindData runs after them because it writes into these views.
        explainView = findViewById(R.id.tv_step_item_explain);
        keywordView = findViewById(R.id.tv_step_item_keyword);
        buttonContainer = findViewById(R.id.rl_button);
        buttonView = findViewById(R.id.tv_step_item_button);
        downloadProgress = findViewById(R.id.pb_download);
        downloadMessageView = findViewById(R.id.tv_download_message);
        sampleContainer = findViewById(R.id.ll_sample_image);
        sampleImageView = findViewById(R.id.iv_step_item_sample);
        imageUploader = findViewById(R.id.rl_image_uploader);
        inputEdit = findViewById(R.id.et_input);

        // 使用传入的step数据 展示内容到屏幕上
        bindData();
    }

    /**
     * 根据数据源设置这个视图 展示的 内容
     */
    public final void bindData() {
        Context context = getContext();

        // 绑定序号
        orderView.setText(step.getStepOrder() + "");

        // 绑定说明文案 以及 可以点击的跳转链接
        explainView.setMovementMethod(LinkMovementMethod.getInstance());

        // Leading and trailing whitespace is removed before the rich-text parse, so stray blank
        // lines around the explanation are not shown.
        String explainText = step.getStepExplain().strip();

        // Links in the explanation open through the same BrowserLauncher with an empty map; an
        // exception is only printed, so a failed link shows nothing to the user.
        LinkClickListener linkListener = url -> {
            try {
                urlRouter.openUrl(url, new HashMap<>());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };

        // The text is parsed into spans, which are then written into a new builder with a default
        // SpanStyle and the link listener; the LinkMovementMethod set above is what lets those
        // link spans receive taps.
        var spans = RichTextUtils.parse(explainText);

        var spannable = new SpannableStringBuilder();

        var style = new SpanStyle();

        RichTextUtils.applySpans(spans, spannable, style, linkListener);

        explainView.setText(spannable);

        // 绑定关键词
        if (!TextUtils.isEmpty(step.getKeyword())) {
            // The keyword view is only made visible here and never hidden, so a step without a
            // keyword keeps the layout's own visibility.
            keywordView.setVisibility(VISIBLE);
            keywordView.setText(step.getKeyword());
        }

        // 绑定跳转按钮
        if (step.needShowButtonV2()) {
            buttonContainer.setVisibility(VISIBLE);
            buttonView.setVisibility(VISIBLE);
            bindButton();
        }

        // 绑定示例图
        if (step.hasSampleImage()) {
            sampleContainer.setVisibility(VISIBLE);
            // The thumbnail and the zoomable preview opened on tap both load getStepWebUrl.
            Glide.with(context).load(step.getStepWebUrl()).into(sampleImageView);
            sampleImageView.setOnClickListener(v -> showSampleDialog(context, v));
        }

        // 绑定图片上传
        if (step.isGatherImage()) {
            // The uploader carries its step as a tag, and a prefilled image from getGatherUrl is
            // shown in it when present.
            imageUploader.setTag(step);
            imageUploader.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(step.getGatherUrl())) {
                // 如果后端已经给了需要发布的内容，那就显示出来
                Glide.with(context).load(step.getGatherUrl()).into(imageUploader.getImageView());
            }
            // A tap runs pickImage, which applies the common checks and any play-time check before
            // opening the picker.
            imageUploader.setOnClickListener(this::pickImage);
        }

        // 绑定文本输入
        if (step.isGatherText()) {
            inputEdit.setVisibility(VISIBLE);

            // 如果后端已经给了需要发布的内容，那就显示出来
            String gatherText = step.getGatherText();
            if (!TextUtils.isEmpty(gatherText)) {
                // The prefilled text is also copied into lastGatherText, so the stored value
                // matches what is shown before any edit.
                inputEdit.setText(gatherText);
                lastGatherText = gatherText;
            }

            // 检查数据是否有效
            inputEdit.setEnabled(!taskData.isTimeoutOrDisabled());

            // 添加输入监听
            inputEdit.addTextChangedListener(new StepInputWatcher(this));
        }
    }

    /**
     * Shared check for button clicks and image picks: returns false with a toast when task data is
     * missing, the task has timed out, or a dependency app is not installed; otherwise returns
     * true.
     */
    public final boolean validateCommon() {
        if (taskData == null) {
            // 防止空指针 && 非正常情况下 打开的界面
            Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 再次检查任务是否过期
        if (taskData.isTimeout()) {
            Toast.makeText(getContext(), "任务已超时", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 检查任务所需要的依赖项是否准备好
        if (taskData.hasDepends()) {
            Log.d("GYTaskStepItem", "validCommon: has depends");
            for (int i = 0; i < taskData.getDepends().size(); i++) {
                PlatformDepend depend = taskData.getDepends().get(i);
                Log.d("GYTaskStepItem", "validCommon: check->" + depend.getPackageName());
                // 检查对应应用是否安装，没安装的话就提示先安装
                if (TextUtils.isEmpty(depend.getPackageName()) || TextUtils.isEmpty(depend.getUrl())) {
                    continue;
                }
                // The loop stops at the first missing app: with dependencies [A installed, B
                // missing], the toast names B and the method returns false.
                if (!PackageUtils.isAppInstalled(getContext(), depend.getPackageName())) {
                    String text = "请先安装 " + depend.getName();
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return 图片上传控件
     */
    public GYImageUploaderView getImageUploader() {
        return imageUploader;
    }

    /**
     * 设置图片选择请求码中使用的序号
     *
     * @param i 序号，-1 表示不使用
     */
    public void setImageUploaderIndex(int i) {
        uploaderRequestIndex = i;
    }

    /**
     * @return 根据任务数据，获取跳转按钮上的文本内容
     */
    private String getButtonText() {
        // The default label (download and install) remains when a package URL names an uninstalled
        // app, a website URL exists and the website type is not 1.
        String text = "下载安装";
        if (step.hasOpenUrl()) {
            // Package steps are labelled by install state: installed gives the jump label; not
            // installed gives an empty label without a website URL, or the jump label when the
            // website type is 1.
            if (step.getUrl().startsWith("launchByPkg://")) {
                String packageName = step.getUrl().replace("launchByPkg://", "");
                if (!PackageUtils.isAppInstalled(getContext(), packageName)) {
                    if (!step.hasWebsiteUrl()) {
                        text = "";
                    } else if (step.getWebsiteType() == 1) {
                        text = "跳转";
                    }
                } else {
                    text = "跳转";
                }
            } else if (step.getUrl().startsWith("launchWechatMini://")) {
                text = "打开微信小程序";
            } else {
                text = "跳转";
            }
        } else if (!step.hasWebsiteUrl()) {
            text = "";
        } else if (step.getWebsiteType() == 1) {
            text = "跳转";
        }

        // 是否还有复制功能
        if (step.showCopyButton()) {
            // The copy label is combined with the action label: an empty action gives just the
            // copy label, and the jump label becomes the copy-and-jump label.
            if (TextUtils.isEmpty(text)) {
                text = "复制";
            } else {
                text = "复制并" + text;
            }
        }

        return text;
    }

    /**
     * 根据任务数据，绑定跳转按钮的点击功能
     */
    public final void bindButton() {
        // The button text is computed once at bind time, so it is not updated if an app is later
        // installed while this view is shown.
        String text = getButtonText();

        buttonView.setText(text);
        buttonView.setOnClickListener(this::onButtonClick);
    }

    public final void onButtonClick(View view) {
        // validateCommon rejects only timeouts, so this second check also covers the disabled
        // state through isTimeoutOrDisabled, with its own message.
        if (!validateCommon()) {
            return;
        }

        if (taskData.isTimeoutOrDisabled()) {
            // 这里要单独做一次提示，提示用户已经超时或者状态已改变。
            Toast.makeText(getContext(), "已超时或状态已改变", Toast.LENGTH_SHORT).show();
            return;
        }

        // Copying runs before any open action, so one click does both; when the keyword is empty
        // the copy fails with a toast but the open step below still runs.
        if (step.showCopyButton()) {
            if (TextUtils.isEmpty(step.getKeyword())) {
                Toast.makeText(getContext(), "复制失败", Toast.LENGTH_SHORT).show();
            } else {
                Context context = getContext();
                String keywords = step.getKeyword();
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text holding only the keyword, with a null label.
                ClipData clipData = ClipData.newPlainText(null, keywords);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        }

        if (step.hasOpenUrl()) {
            String url = step.getUrl();
            // 例如 跳转支付宝：url : launchByPkg://com.eg.android.AlipayGphone
            if (url.startsWith("launchByPkg://")) {
                // replace strips every occurrence of the prefix, not just the leading one, to get
                // the package name.
                String pkg = step.getUrl().replace("launchByPkg://", "");
                // Installed apps launch directly; an uninstalled app with no website URL only gets
                // a toast, and otherwise launchOrDownload gets the package so it can launch the
                // app once installed.
                if (PackageUtils.isAppInstalled(getContext(), pkg)) {
                    PackageUtils.launchApp(getContext(), pkg);
                } else if (!step.hasWebsiteUrl()) {
                    Toast.makeText(getContext(), "应用未安装：" + pkg, Toast.LENGTH_SHORT).show();
                } else {
                    launchOrDownload(pkg);
                }
            }
            // 跳转微信小程序。规则如下，
            // launchWechatMini://username=#XXX, path=/AAA/BBB?id=2
            else if (url.startsWith("launchWechatMini://")) {
                // 先读取参数列表。
                String paramStr = step.getUrl().replaceFirst("launchWechatMini://", "");
                // Example: "username=gh_x, path=/a?b=1=2" splits into two pairs; the second splits
                // on "=" into " path", "/a?b", "1", "2", the value is joined back to "/a?b=1=2"
                // and the key is trimmed to "path". Values are not trimmed, and a pair such as
                // "key=" is dropped because split discards the trailing empty string.
                String[] paramPairs = paramStr.split(",");
                HashMap<String, String> params = new HashMap<>();
                int index = 0;
                while (index < paramPairs.length) {
                    String[] kv = paramPairs[index].split("=");
                    if (kv.length >= 2) {
                        String key = kv[0];
                        String value = String.join("=", Arrays.copyOfRange(kv, 1, kv.length));
                        params.put(key.trim(), value);
                    }
                    index++;
                }

                // Absent keys yield null here, and that null is put into the request unchanged.
                String userName = params.get("username");
                String path = params.get("path");

                Context context = getContext();

                // 替换 path 中的 oaid 占位符
                if (!TextUtils.isEmpty(path)) {
                    String oaid = GYConfiguration.getInstance().getGYOption(context).getOaid();
                    // All three placeholder spellings are matched case-insensitively, and
                    // quoteReplacement keeps any "$" or "\" in the substituted value literal
                    // instead of treating it as a group reference.
                    Pattern pattern = Pattern.compile("(#oaid#|\\{oaid}|__oaid__)", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(path);
                    StringBuffer sb = new StringBuffer();
                    while (matcher.find()) {
                        matcher.appendReplacement(sb, Matcher.quoteReplacement(oaid));
                    }
                    matcher.appendTail(sb);
                    path = sb.toString();
                }

                // The API object is created with the app id from GYConfiguration each time the
                // button is clicked, and the result of sendReq is not checked.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), GYConfiguration.getInstance().getWxAppId());

                // 拉起微信小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                wxapi.sendReq(req);
            }
            // 其他网页，直接使用网页启动
            else {
                // 直接解析这个url
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                // The URL is first resolved as a VIEW intent; a null name, or the platform's
                // fallback component name, is treated as having no handler.
                String name = urlRouter.resolver.resolveName(intent);

                Log.i("UrlLauncher", "component name for " + url + " is " + name);

                boolean valid = name != null;

                if (valid && "{com.android.fallback/com.android.fallback.Fallback}".equals(name)) {
                    valid = false;
                }

                // Only URLs that resolved to a real component are passed to the internal router;
                // all others show a toast that includes the URL.
                if (valid) {
                    // 这样 才算是合法的 url
                    openInternalUrl(url);
                } else {
                    Toast.makeText(getContext(), "无法跳转：" + url, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (step.hasWebsiteUrl()) {
            // A step with no open URL but a website URL calls launchOrDownload with a null
            // package, so no package launch can match.
            launchOrDownload(null);
        }
    }

    /**
     * Unlike the explanation-link listener, a failure here is shown to the user as a toast that
     * includes the URL.
     */
    public final void openInternalUrl(String url) {
        try {
            urlRouter.openUrl(url, new HashMap<>());
        } catch (Exception ex) {
            String text = "跳转失败：" + url;
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showSampleDialog(Context context, View view) {
        ImagePreviewBuilder builder = new ImagePreviewBuilder(context);
        // The builder keeps the URL so the preview's save, share and browser options act on the
        // same image that is displayed.
        builder.imageUrl = step.getStepWebUrl();

        ScreenMetrics.getInstance();

        PreviewDialog dialog = new PreviewDialog(context);
        dialog.setCancelable(true);
        // 内容布局
        FrameLayout contentView = new FrameLayout(context);
        // The frame fills the dialog, so the zoom view and the options overlay both cover the
        // whole dialog area.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(contentView);

        // 支持放大缩小的图片显示组件
        ZoomImageView imageView = new ZoomImageView(context);
        // 添加到内容布局
        contentView.addView(imageView);
        // 设置位置
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The image view already has default layout params from addView, so setting their size to
        // match_parent here is enough.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 开始加载图片
        if (TextUtils.isEmpty(builder.imageUrl)) {
            // With no URL the zoom view is cleared rather than left with an earlier bitmap.
            imageView.setImageBitmap(null);
        } else {
            Glide.with(context).load(builder.imageUrl).into(imageView);
        }

        // 绑定事件
        builder.bind(dialog, imageView);


        // 定位布局，添加到内容布局
        builder.optionsView = LayoutInflater.from(context).inflate(R.layout.gy_image_options, contentView, false);
        // The options view is added after the image, so it draws above it when made visible.
        contentView.addView(builder.optionsView);
        // 需要将他默认设置为不可见，因为他只可以通过长按图片展示
        builder.optionsView.setVisibility(View.GONE);

        // 定位控件
        View optionSave = builder.optionsView.findViewById(R.id.ll_save);
        View optionWeChat = builder.optionsView.findViewById(R.id.ll_we_chat);
        View optionBrowser = builder.optionsView.findViewById(R.id.ll_browser);
        TextView optionCancel = builder.optionsView.findViewById(R.id.tv_cancel);
        View viewOutside = builder.optionsView.findViewById(R.id.view_outside);

        // 绑定事件
        builder.bindOptions(builder.optionsView, optionSave, optionWeChat, optionBrowser, optionCancel, viewOutside);

        // The dialog is shown only after all children and listeners are attached.
        dialog.show();
    }

    public final void pickImage(View view) {
        Log.d("GYTaskStepItem", "bindViews: 选择图片");
        if (!validateCommon()) {
            return;
        }
        if (taskData == null) {
            // 防止空指针 && 非正常情况下 打开的界面
            Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查是否配置了试玩时长
        if (taskData.runtimeWatch()) {
            // Runtime is in seconds and played time in milliseconds. Example: runtime 60 and
            // 45,500 ms played gives 45 s by integer division, so the toast asks for 15 more
            // seconds; at 60,000 ms the check 60 > 60 fails and picking continues.
            TaskConfig taskConfig = taskData.getConfig();
            if (taskConfig != null) {
                int runtime = taskConfig.getRuntime(); // 需要的试玩时长（秒）
                if (runtime > 0) {
                    // 判断是否已有所需权限，没有则请求
                    if (!PermissionUtils.hasPermission(getContext())) {
                        // The permission request does not wait for an answer; the play-time read
                        // below runs straight after it.
                        PermissionUtils.requestPermission(getContext());
                    }
                    // The shared tracker is created on first use, before its play time is read.
                    if (PlayTimeTracker.instance == null) {
                        PlayTimeTracker.instance = new PlayTimeTracker();
                    }
                    // 获取当前已经试玩的时长，然后判定是否满足条件
                    long playedMillis = PlayTimeTracker.getPlayTime(getContext(), taskData.getBundleId());
                    if (runtime > playedMillis / 1000) {
                        long diff = runtime - playedMillis / 1000;
                        // 试玩时长不足
                        Toast.makeText(getContext(), "试玩时间不足，还需至少" + diff + "秒", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        Log.d("GYTaskStepItem", "bindViews: 选择图片：验证完成");

        Intent intent = new Intent();
        intent.setType("image/*");
        // Below API 33 the document picker is used with the openable category; from API 33 the
        // system photo picker is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent.setAction(MediaStore.ACTION_PICK_IMAGES);
        }

        try {
            int requestCode = -1;

            // Example: index 3 gives 0x1200 | 3 = 0x1203; with no index set the request code stays
            // -1.
            if (uploaderRequestIndex != -1) {
                // 选择参数位置，直接使用index
                requestCode = 0x1200 | uploaderRequestIndex;
            }

            activity.startActivityForResult(intent, requestCode);
            Log.d("GYTaskStepItem", "bindViews: 选择图片：startActivityForResult");
        } catch (Exception ex) {
            // A failure to start the picker is only logged, so the tap has no visible effect.
            Log.e("GYTaskStepItem", "bindViews: 选择图片：报错了", ex);
        }
    }

    /**
     * Website type 1 opens the website URL in-app; any other type treats it as an app download,
     * first launching the package if it is installed and otherwise downloading or installing.
     */
    public final void launchOrDownload(final String pkg) {
        if (step.getWebsiteType() == 1) {
            // 内部跳转
            openInternalUrl(step.getWebsiteUrl());
            return;
        }

        final String url = step.getWebsiteUrl();
        // A download in progress blocks a second start, since a new controller would otherwise
        // replace the current one.
        if (downloading) {
            Toast.makeText(getContext(), "正在下载，请勿重复点击！", Toast.LENGTH_SHORT).show();
            return;
        }


        // The package is null when called for a plain website step.
        if (PackageUtils.isAppInstalled(getContext(), pkg)) {
            PackageUtils.launchApp(getContext(), pkg);
            return;
        }


        // Below Android 10 the file goes to a download folder on external storage; mkdirs leaves
        // an existing folder in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10 以下下载到外部存储的 download 目录
            final String parent = Environment.getExternalStorageDirectory().toString() + "/download/";
            // 确保parent文件夹存在
            File file = new File(parent);
            file.mkdirs();

            DownloadProgressListener listener = new DownloadProgressListener(
                    this, getContext(), url
            );

            // The download id is the URL's hashCode, so repeated clicks for the same URL reuse the
            // same id.
            downloadController = new DownloadController(url, file, listener, url.hashCode());
        } else {
            // From Android 10 the target folder comes from DownloadConfig's dir; only the URL,
            // listener and id are set here.
            DownloadConfig config = new DownloadConfig(getContext());
            config.url = url;
            config.listener = new DownloadProgressListener(
                    this, getContext(), url
            );
            config.id = url.hashCode();

            this.downloadController = new DownloadController(config.url, config.dir, config.listener, config.id);
        }


        // A non-null result from prepare leads to enqueueing the task; a null result tries
        // launching the app, then installing an existing file, and only then downloads again.
        if (downloadController.prepare(url) != null) {
            if (downloadController.getFile().exists()) {
                if (!downloading) {
                    // 开启下载
                    DownloadController controller = downloadController;
                    // Enqueueing only happens when both task and listener exist; otherwise the
                    // call ends without a message.
                    if (controller.task != null && controller.listener != null) {
                        controller.task.enqueue(controller.listener);
                    }
                }
            } else {
                // 目标文件不存在，直接开始下载
                DownloadController controller = downloadController;
                if (controller.task != null && controller.listener != null) {
                    controller.task.enqueue(controller.listener);
                }
            }
        } else {
            // 尝试再次检查，应用是否已经安装好
            if (PackageUtils.isAppInstalled(getContext(), pkg)) {
                PackageUtils.launchApp(getContext(), pkg);
                return;
            }
            // 尝试直接安装这个apk
            if (downloadController.getFile().exists()) {
                PackageUtils.installApk(getContext(), downloadController.getFile());
                return;
            }
            // 都失败了，那就重新下载吧
            DownloadController controller = downloadController;
            if (controller.task != null && controller.listener != null) {
                controller.task.enqueue(controller.listener);
            }
        }
    }
}
