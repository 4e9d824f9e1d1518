/*
 * Tracking event model whose urls are expanded just before they are reported.
 */
package com.elrerel.lib.module.request.tracking;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报事件: the tracking urls of one event; "__TS__" in a url becomes the report time (ms).
 */
public class CommonEventInfo {

    public String eventName;
    public List<String> eventUrls;

    public List<String> buildEventUrlList() {
        List<String> urls = new ArrayList<>();
        if (eventUrls == null) {
            return urls;
        }
        // One timestamp is taken per call, so every url of the event carries the same time.
        String now = String.valueOf(System.currentTimeMillis());
        for (String url : eventUrls) {
            // Null and empty urls are skipped; a null eventUrls gives an empty list, never null.
            if (!TextUtils.isEmpty(url)) {
                urls.add(url.replace("__TS__", now));
            }
        }
        return urls;
    }
}
