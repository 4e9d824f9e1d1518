package com.elrerel.lib.module.utils.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.interfaces.CommonStatusListener;
import com.elrerel.lib.module.utils.CommonAccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the SDK's scheme URLs, {@code rebate-task://NNNN?key=value...}. The host number NNNN either
 * names a page of the SDK (PAGES), which is started with the URL as its data so the page reads its
 * parameters from the query, or a handler SchemeServiceImpl.SchemeImpNNNN (SERVICES), which gets the
 * whole URL.
 * 2003 is the user-status rule: it asks the host, through the status listener, for what is missing.
 */
public class CommonSchemeUtil {
    private static final String TAG = "rebate_scheme";
    public static final String SCHEME = "rebate-task";

    /** User status (rule user_status of ElreRelPageConfig). */
    public static final String USER_STATUS = "2003";
    /** H5 task page, parameter info (URL-encoded TaskDetailH5 JSON). */
    public static final String PAGE_H5_TASK = "2006";
    /** My tasks, tabs from the manage tab list (default menu CommonSPUtils.SCHEME_MANAGE). */
    public static final String PAGE_MANAGE = "2007";
    /** My collected tasks. */
    public static final String PAGE_COLLECT = "2008";
    /** Browsing records. */
    public static final String PAGE_RECORDS = "2009";
    /** Shielded tasks. */
    public static final String PAGE_SHIELD = "2010";
    /** Web page, parameters url (encoded twice) and title. */
    public static final String PAGE_WEB = "2011";

    private static final Map<String, String> PAGES = new HashMap<>();
    /** One handler per number, kept so that its state (e.g. 1002's request guard) lasts. */
    private static final Map<String, ISchemeService> SERVICES = new HashMap<>();

    static {
        // Class names, so that routing does not load every page class with this one.
        PAGES.put(PAGE_H5_TASK, "com.elrerel.lib.page.detail.DetailH5Activity");
        PAGES.put(PAGE_WEB, "com.elrerel.lib.page.web.CommonWebActivity");
        PAGES.put(PAGE_MANAGE, "com.elrerel.lib.page.manage.ManageActivity");
        PAGES.put(PAGE_COLLECT, "com.elrerel.lib.page.manage.MineCollectActivity");
        PAGES.put(PAGE_SHIELD, "com.elrerel.lib.page.manage.MineShieldActivity");
        PAGES.put(PAGE_RECORDS, "com.elrerel.lib.page.manage.MineRecordsActivity");
        SERVICES.put("1001", new SchemeServiceImpl.SchemeImp1001());
        SERVICES.put("1002", new SchemeServiceImpl.SchemeImp1002());
        SERVICES.put("1003", new SchemeServiceImpl.SchemeImp1003());
        SERVICES.put("1004", new SchemeServiceImpl.SchemeImp1004());
        SERVICES.put("1005", new SchemeServiceImpl.SchemeImp1005());
        SERVICES.put("1013", new SchemeServiceImpl.SchemeImp1013());
        SERVICES.put("1021", new SchemeServiceImpl.SchemeImp1021());
        SERVICES.put("1022", new SchemeServiceImpl.SchemeImp1022());
        SERVICES.put("1023", new SchemeServiceImpl.SchemeImp1023());
        SERVICES.put("1024", new SchemeServiceImpl.SchemeImp1024());
        SERVICES.put("1025", new SchemeServiceImpl.SchemeImp1025());
        SERVICES.put("1026", new SchemeServiceImpl.SchemeImp1026());
        SERVICES.put("1027", new SchemeServiceImpl.SchemeImp1027());
        SERVICES.put("1050", new SchemeServiceImpl.SchemeImp1050());
        SERVICES.put("4001", new SchemeServiceImpl.SchemeImp4001());
        SERVICES.put("4003", new SchemeServiceImpl.SchemeImp4003());
        SERVICES.put("4004", new SchemeServiceImpl.SchemeImp4004());
    }

    private static volatile CommonSchemeUtil mSingle;

    private final Context context;
    private final String scheme;

    private CommonSchemeUtil(Context context, String scheme) {
        this.context = context;
        this.scheme = scheme;
    }

    public static CommonSchemeUtil getInstance() {
        if (mSingle == null) {
            synchronized (CommonSchemeUtil.class) {
                if (mSingle == null) {
                    mSingle = new CommonSchemeUtil(null, null);
                }
            }
        }
        return mSingle;
    }

    /**
     * @return a request for this URL; each call gets its own, so a handler may run another scheme
     * from its callback.
     */
    public CommonSchemeUtil initData(Context context, String scheme) {
        return new CommonSchemeUtil(context, scheme);
    }

    /**
     * As initData(context, scheme) with the map's entries added to the query (String.valueOf of
     * each value; the handler or page reads them back as given).
     */
    public CommonSchemeUtil initData(Context context, String scheme, Map<String, Object> params) {
        if (TextUtils.isEmpty(scheme) || params == null || params.isEmpty()) {
            return initData(context, scheme);
        }
        Uri.Builder builder = Uri.parse(scheme).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return initData(context, builder.build().toString());
    }

    public boolean schemeProcessing() {
        return schemeProcessing(null);
    }

    /**
     * @return false when nothing ran: no context, an empty or foreign URL, an unknown number, or a
     * handler that failed on the URL's parameters.
     */
    public boolean schemeProcessing(ISchemeCallback callback) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        String host = uri.getHost();
        if (!SCHEME.equals(uri.getScheme()) || host == null || !TextUtils.isDigitsOnly(host)) {
            Log.w(TAG, "not a rebate-task scheme: " + scheme);
            return false;
        }
        try {
            if (ElreRelPageConfig.schemeRuleUserStatusMap.containsKey(SCHEME + "://" + host)) {
                return checkUserStatus(host);
            }
            String page = PAGES.get(host);
            if (page != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName(context, page);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
            ISchemeService service = SERVICES.get(host);
            if (service == null) {
                Log.w(TAG, "unknown scheme number: " + scheme);
                return false;
            }
            service.schemeProcessing(context, scheme, callback);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "scheme failed: " + scheme, e);
            return false;
        }
    }

    /**
     * Rule user_status: the host is told, through its status listener, that the media user id
     * (ElreRelApi.NO_USER_ID) or the oaid (NO_OAID) is missing. Without a listener nothing is asked.
     */
    private boolean checkUserStatus(String host) {
        CommonStatusListener listener = ElreRelConfig.getStatusListener();
        if (listener == null) {
            return false;
        }
        String key = SCHEME + "://" + host;
        if (TextUtils.isEmpty(CommonAccountUtil.getInstance().getMediaUserId())) {
            listener.onStatus(ElreRelApi.NO_USER_ID);
        }
        if (ElreRelPageConfig.schemeRuleOaidMap.containsKey(key)
                && TextUtils.isEmpty(CommonAccountUtil.getInstance().getOaid())) {
            listener.onStatus(ElreRelApi.NO_OAID);
        }
        return true;
    }

    /**
     * @return url with the query parameter key set to value (added when missing).
     */
    public String changeParamForKey(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        boolean found = false;
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                if (!found) {
                    builder.appendQueryParameter(key, value);
                    found = true;
                }
            } else {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        if (!found) {
            builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }
}
