/*
 * Holds the account ids for this process in one lazily created instance. Each getter falls back to
 * its stored preference only while its field is null; a setter given "" keeps "" and hides the
 * stored value. The oaid has three levels: a non-empty current oaid, then the in-memory one, then
 * the stored one. getUserInfo gathers all ids through these getters.
 */
package com.elrerel.lib.module.utils;

import android.text.TextUtils;

import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账户信息
 * Ids are held in memory; a getter whose value was not set in this process falls back to the
 * stored preference. The current oaid (setCurrentOaid) wins over the stored one.
 */
public class CommonAccountUtil {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile CommonAccountUtil instance;

    /**
     * Only the process memory; setting these does not update the stored preferences, unlike
     * setOaid.
     */
    private String userId;
    private String loginId;
    private String mediaId;
    private String mediaUserId;
    private String oaid;
    private String currentOaid;

    public static CommonAccountUtil getInstance() {
        if (instance == null) {
            synchronized (CommonAccountUtil.class) {
                if (instance == null) {
                    instance = new CommonAccountUtil();
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        return userId != null ? userId : CommonSPUtils.getUserId();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId != null ? loginId : CommonSPUtils.getLoginId();
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getMediaId() {
        return mediaId != null ? mediaId : CommonSPUtils.getMediaId();
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUserId() {
        return mediaUserId != null ? mediaUserId : CommonSPUtils.getMediaUserId();
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public String getOaid() {
        // An empty current oaid counts as unset, unlike the other fields, where only null falls
        // back.
        if (!TextUtils.isEmpty(currentOaid)) {
            return currentOaid;
        }
        return oaid != null ? oaid : CommonSPUtils.getOaid();
    }

    /** Stores the oaid for later runs as well. */
    public void setOaid(String oaid) {
        this.oaid = oaid;
        CommonSPUtils.setOaid(oaid);
    }

    public String getCurrentOaid() {
        return currentOaid;
    }

    public void setCurrentOaid(String currentOaid) {
        this.currentOaid = currentOaid;
    }

    public Map<String, String> getUserInfo() {
        // Insertion order is kept, so the map always lists the ids in this order; a missing id is
        // stored as null.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("mediaId", getMediaId());
        info.put("mediaUserId", getMediaUserId());
        info.put("userId", getUserId());
        info.put("loginId", getLoginId());
        info.put("oaid", getOaid());
        return info;
    }
}
