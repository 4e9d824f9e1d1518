/*
 * Hosts the home screen: a themed header with a title, and MainFragment placed in the container
 * below it. jumpMainActivity starts this activity, or brings an open one forward, with a title and
 * an optional detail scheme. beforeViewInit first re-initializes the library if the API asks for
 * it, then reads both extras and attaches the fragment. afterViewInit calls
 * AppsUploadHelper.uploadOnMain and runs the scheme. onNewIntent repeats the title and scheme
 * steps when an existing instance is reused.
 */
package com.elrerel.lib.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.utils.AppsUploadHelper;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.widgets.RTPageHeaderBgView;

public class MainActivity extends CommonBaseActivity {
    private String title;
    private String detailScheme;
    private View status_bar_space;

    /**
     * When checkReInit reports a re-init is needed, it sets the config context and the Ext helpers
     * from the Application, then sends message 0 to the shared weak handler. Any exception is
     * swallowed, so a failed re-init does not stop the screen from opening.
     */
    private void checkAndReInit() {
        try {
            if (ElreRelApi.getInstance().checkReInit()) {
                ElreRelConfig.setContext(getApplication());
                CommonUtils.Ext.init(getApplication());
                ElreRelApi.weakHandler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
        }
    }

    public static void jumpMainActivity(Context context, String title, String detailScheme) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start the screen. REORDER_TO_FRONT reuses an open
        // instance, which then gets the extras through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("title", title);
        intent.putExtra("detailScheme", detailScheme);
        context.startActivity(intent);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        AppsUploadHelper.uploadOnMain(getApplicationContext());
        // An empty or missing scheme skips processing, so a plain open just shows the home page.
        if (!TextUtils.isEmpty(detailScheme)) {
            CommonSchemeUtil.getInstance().initData(this, detailScheme).schemeProcessing();
        }
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        // Runs before the extras are read and the fragment is attached, so both steps work against
        // a re-initialized library.
        checkAndReInit();
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra("title");
            detailScheme = intent.getStringExtra("detailScheme");
        }
        // replace drops any fragment already in the container. commitAllowingStateLoss lets the
        // change go through even if the state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, MainFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public int getLayout() {
        return R.layout.rt_activity_main;
    }

    @Override
    public void initView() {
        status_bar_space = findViewById(R.id.status_bar_space);
        TextView titleTv = findViewById(R.id.titleTv);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        RTPageHeaderBgView page_header_view = findViewById(R.id.page_header_view);
        page_header_view.setBackGroundColor(CommonThemeUtils.getThemeColorStr());
        CommonTextUtils.loadHtml(title, titleTv);
        // Long-pressing the title copies the media id and user id to the clipboard. Returning
        // false leaves the long press unconsumed.
        titleTv.setOnLongClickListener(v -> {
            final String mediaIdLine = "MEDIA_ID: " + CommonAccountUtil.getInstance().getMediaId();
            final String userIdLine = "USER_ID: " + CommonAccountUtil.getInstance().getMediaUserId();
            final String info = mediaIdLine + "\n" + userIdLine;
            CommonTextUtils.CopyContent(MainActivity.this, info, info + "\n**信息已拷贝**");
            return false;
        });
    }

    /**
     * REORDER_TO_FRONT brings an open home screen forward with the new intent: its title is shown
     * and its detail scheme (jumpDetail) runs here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        title = intent.getStringExtra("title");
        CommonTextUtils.loadHtml(title, findViewById(R.id.titleTv));
        String scheme = intent.getStringExtra("detailScheme");
        if (!TextUtils.isEmpty(scheme)) {
            CommonSchemeUtil.getInstance().initData(this, scheme).schemeProcessing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar spacer is refreshed each time the screen comes
        // back.
        refreshStateBar(status_bar_space);
    }
}
