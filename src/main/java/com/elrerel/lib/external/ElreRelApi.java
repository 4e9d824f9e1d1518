/*
 * Public entry point of the SDK, reached through a lazily created singleton. init checks and
 * stores the host's settings (media id, user id, oaid, theme colour) in ElreRelConfig, sets up the
 * shared helpers, and marks the SDK as initialised. It runs again once the global context or
 * CommonUtils.app() is lost. Resource setup runs partly inside init and fully on a background
 * thread, or whenever weakHandler gets a message; FINISH_RESOURCE_INIT records when it is done,
 * and checkReInit reads that flag. The setters and page jumps log and return while isInit is
 * false; jumpGameWall and setOaid's account update skip that check.
 */
package com.elrerel.lib.external;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.interfaces.CommonStatusListener;
import com.elrerel.lib.module.lifecycle.FrontRearHelper;
import com.elrerel.lib.module.refresh.CommonRefreshHelper;
import com.elrerel.lib.module.services.download.SLNotificationHelper;
import com.elrerel.lib.module.services.receiver.SLReceiverUtil;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.elrerel.lib.module.utils.CommonWeakHandler;
import com.elrerel.lib.module.utils.other.CommonSystemInfoUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.utils.toast.RtToastUtils;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.page.main.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class ElreRelApi {

    //根据 userId oaid 不可用
    public final static int NO_USER_ID = 0, NO_OAID = 1;
    //初始化原子状态
    private AtomicBoolean mHasInit;
    //账户id
    private String tempMediaUserId;
    //页面通信Handler
    private final static CommonWeakHandler.IHandler iHandler = msg -> {
        asynchronousInitResource();
    };
    //页面通信Handler
    public final static CommonWeakHandler weakHandler = new CommonWeakHandler(iHandler);
    //单例
    private static volatile ElreRelApi mSingle = null;
    //是否完成资源初始化
    private final static AtomicBoolean FINISH_RESOURCE_INIT = new AtomicBoolean(false);

    private ElreRelApi() {
        mHasInit = new AtomicBoolean();
    }

    /**
     * 判断是否需要初始化
     *
     * @return 是否需要重新初始化
     */
    public boolean checkReInit() {
        // True when the global context, the app reference or the finished resource setup is
        // missing.
        return ElreRelConfig.getContext() == null || CommonUtils.app() == null
                || !FINISH_RESOURCE_INIT.get();
    }

    /**
     * 初始化内核
     * 主要是内部控件加载依赖
     */
    private static void asynchronousInitResource() {
        //依赖的第三方框架初始化
        CommonRefreshHelper.init();
        //UA 标识初始化
        CommonSystemInfoUtils.initUserAgent();
        //通知初始化
        SLNotificationHelper.initNotificationChannel();
        //数据库初始化
        CommonUtils.Ext.initDb();
        //图片加载框架初始化
        CommonImageHelper.init(ElreRelConfig.getContext());
        //注册app通知接受
        SLReceiverUtil.registerAppReceiver();

        //资源加载完成
        FINISH_RESOURCE_INIT.set(true);
    }

    /**
     * 单例取值
     */
    public static ElreRelApi getInstance() {
        // Double-checked locking; because mSingle is volatile, other threads see a fully built
        // instance.
        if (null == mSingle) {
            synchronized (ElreRelApi.class) {
                if (null == mSingle)
                    mSingle = new ElreRelApi();
            }
        }
        return mSingle;
    }

    /**
     * @param context 上下文
     */
    public void init(Application context, String mediaId, String mediaUserId, String oaid) {
        // Uses the default theme colour.
        init(context, mediaId, mediaUserId, oaid, "#245AFA");
    }

    /**
     * @param context 上下文
     */
    public void init(Application context, String mediaId, String mediaUserId, String oaid, String themeColor) {
        //判断
        if (null == context) {
            // A null context or an empty mediaId throws a NullPointerException before any state
            // changes.
            throw new NullPointerException("o no! context is null！");
        }
        //判断
        if (TextUtils.isEmpty(mediaId)) {
            throw new NullPointerException("o no! mediaId is null！");
        }
        //上下文监测
        if (ElreRelConfig.getContext() == null || CommonUtils.app() == null) {
            // Clearing the flag once the context is lost makes the setup block below run again
            // even after an earlier init.
            mHasInit.set(false);
        }
        //执行初始化任务
        if (!mHasInit.get()) {
            //全局Application上下文
            ElreRelConfig.setContext(context.getApplicationContext());
            //公共工具类初始化
            CommonUtils.Ext.init(context);
            CommonUtils.Ext.setDebug(false);
            //部分参数需要持久化
            ElreRelConfig.setMediaId(mediaId);
            //部分初始化操作
            ElreRelConfig.setMediaUserId(TextUtils.isEmpty(mediaUserId) ? tempMediaUserId : mediaUserId);
            //暂不支持oaid空设置
            if (!TextUtils.isEmpty(oaid)) {
                // An empty oaid leaves whatever value the config already holds.
                ElreRelConfig.setOaid(oaid);
            }
            //开始解析颜色配置
            ElreRelPageConfig.buildConfigData(themeColor);
            //前后台监听初始化
            FrontRearHelper.initListener(context);
            //全局刷新控件初始化
            CommonRefreshHelper.init();
            //卡片Toast初始化
            RtToastUtils.init(context);
            //立刻初始化数据库，后续子线程改变参数
            CommonUtils.Ext.initDb();
            //初始化图片加载管理
            CommonImageHelper.init(ElreRelConfig.getContext());
            //异步初始化资源
            new Thread(new Runnable() {
                // The thread repeats the refresh, database and image setup done above, adds the
                // user agent, notification channel and receiver, and then sets
                // FINISH_RESOURCE_INIT.
                @Override
                public void run() {
                    //资源加载
                    asynchronousInitResource();
                }
            }).start();
            //保存是否已初始化
            mHasInit.set(true);
        }
    }

    /**
     * 判断是否初始化
     *
     * @return 是否初始化
     */
    public boolean isInit() {
        // A lost context marks the SDK as not initialised, so every guarded method refuses until
        // init runs again.
        if (ElreRelConfig.getContext() == null) {
            mHasInit.set(false);
        }
        return mHasInit.get();
    }

    public String getVersion() {
        return "1.3.2";
    }

    /**
     * 入口一：赏金墙
     *
     * @param context 上下文
     */
    public void jumpAdMain(Context context) {
        // Opens the main page with the default module name and no task code.
        jumpAdMain(context, "赏金任务", "");
    }

    /**
     * 设置媒体id
     * 在init之后调用
     */
    public void setMediaUserId(String mediaUserId) {
        // Saved before the check so that a later init with an empty mediaUserId can still use it.
        tempMediaUserId = mediaUserId;
        if (!isInit()) {
            Log.e("rebate_log", "u rebate sdk is not initialized！！！");
            return;
        }
        ElreRelConfig.setMediaUserId(mediaUserId);
    }

    /**
     * 设置oaid
     * 在init之后调用
     */
    public void setOaid(String oaid) {
        // An empty oaid is ignored altogether.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        // The oaid reaches CommonAccountUtil even before init. ElreRelConfig only receives it
        // after init.
        CommonAccountUtil.getInstance().setCurrentOaid(oaid);
        if (!isInit()) {
            Log.e("rebate_log", "o rebate sdk is not initialized！！！");
            return;
        }
        ElreRelConfig.setOaid(oaid);
    }


    /**
     * 清理用户数据
     */
    public void clearGameAccount() {
        if (!isInit()) {
            Log.e("rebate_log", "c rebate sdk is not initialized！！！");
            return;
        }
        // Clears the stored user id by setting it to an empty string.
        ElreRelConfig.setUserId("");
    }

    /**
     * 设置监听
     */
    public void setStatusListener(CommonStatusListener listener) {
        if (!isInit()) {
            Log.e("rebate_log", "l rebate sdk is not initialized！！！");
            return;
        }
        ElreRelConfig.setStatusListener(listener);
    }

    /**
     * 入口一：赏金墙
     *
     * @param context 上下文
     */
    public void jumpAdMain(Context context, String moduleName, String taskCode) {
        // A null context returns without logging anything.
        if (context == null) {
            return;
        }
        if (!isInit()) {
            Log.e("rebate_log", "a rebate sdk is not initialized！！！");
            return;
        }
        MainActivity.jumpMainActivity(context, moduleName, taskCode);
    }

    /**
     * 入口二：直接跳转任务详情
     *
     * @param context  上下文
     * @param taskCode 任务id
     */
    public void jumpDetail(Context context, String taskCode) {
        // Same default module name as the plain entry, but with a task code that is passed on to
        // the main activity.
        jumpAdMain(context, "赏金任务", taskCode);
    }

    /**
     * 跳转游戏墙
     */
    public void jumpGameWall(Context context) {
        // Sends a fixed scheme URL through CommonSchemeUtil and does not check isInit first.
        CommonSchemeUtil.getInstance().initData(context, "rebate-task://1050?channel=guide_game_wall_entry&businessData=local_page").schemeProcessing();
    }


}
