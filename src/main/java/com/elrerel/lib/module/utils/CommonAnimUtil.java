/*
 * Applies a fade transition to an activity when the show type equals "shade_into". Callers run
 * beginAnimation when a page opens and endAnimation when it closes, around the transition they
 * override.
 */
package com.elrerel.lib.module.utils;

import android.app.Activity;

import com.elrerel.lib.R;

/**
 * Page transitions chosen by the extra or query parameter show_type: "shade_into" fades the page in
 * and out, anything else keeps the system transition.
 */
public class CommonAnimUtil {
    public static final String SHADE_INTO = "shade_into";
    private static final CommonAnimUtil INSTANCE = new CommonAnimUtil();

    public static CommonAnimUtil getInstance() {
        return INSTANCE;
    }

    public void beginAnimation(Activity activity, String showType) {
        // A null show type matches nothing, so the system transition stays.
        if (activity != null && SHADE_INTO.equals(showType)) {
            activity.overridePendingTransition(R.anim.rt_fade_in, R.anim.rt_fade_out);
        }
    }

    public void endAnimation(Activity activity, String showType) {
        // Uses the same fade pair as the opening transition.
        if (activity != null && SHADE_INTO.equals(showType)) {
            activity.overridePendingTransition(R.anim.rt_fade_in, R.anim.rt_fade_out);
        }
    }
}
