/*
 * Opens a URL in another app through an ACTION_VIEW intent whose extra headers come from the given
 * map, and supplies a resolver that names the activity which would handle an intent. The resolver
 * uses the activity passed to the constructor, while openUrl reads the public activity field,
 * which must be set before it is called.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.dorridor.gysdk.ui.activity.GYTaskDetailActivity;

import java.util.HashMap;
import java.util.Set;

public final class BrowserLauncher {


    public GYTaskDetailActivity activity;
    public final IntentResolver resolver;

    public BrowserLauncher(GYTaskDetailActivity activity) {
        Context context = activity;
        resolver = urlIntent -> {
            // Yields null when no installed activity matches the intent, otherwise the matching
            // component's short name string.
            ComponentName componentName = urlIntent.resolveActivity(context.getPackageManager());

            if (componentName == null) {
                return null;
            }

            return componentName.toShortString();
        };
    }

    public final void openUrl(String url, HashMap headers) throws Exception {
        // 未连接前台 Activity 时抛出异常；找不到可打开 URL 的程序时忽略

        if (null == activity) {
            throw new Exception("NO_ACTIVITY: Launching a URL requires a foreground activity.", null);
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(uri);

        Bundle headerBundle = new Bundle();
        // Every key and value in the map must be a String, or these casts fail.
        for (String key : (Set<String>) headers.keySet()) {
            headerBundle.putString(key, (String) headers.get(key));
        }
        intent.putExtra(Browser.EXTRA_HEADERS, headerBundle);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }
    }
}
