/*
 * Passes straight to AnimationUtils, which throws Resources.NotFoundException for an id that is
 * not an animation resource.
 */
package com.elrerel.lib.widgets.dialog.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads an anim resource (the dialogs' scale in/out sets).
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
