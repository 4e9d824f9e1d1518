/*
 * Static helpers that forward each call unchanged to the matching platform or library method: a
 * permission check on an activity, two receiver registrations that pass explicit flags, a
 * permission request through a PermissionFragment, and a custom insertion action-mode callback on
 * a DCEditText. The methods hold no state and add no checks, so each result or exception comes
 * from the wrapped call.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.PermissionFragment;

import io.dcloud.common.core.ui.keyboard.DCEditText;

public final class ApiCompat {

    public static int checkSelfPermission(FragmentActivity activity, String permission) {
        // Returns the platform grant result for the permission in this activity's context.
        return activity.checkSelfPermission(permission);
    }

    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Uses the registerReceiver overload that takes a flags argument. The returned Intent is
        // whatever the platform returns for the filter.
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // Also passes a required sender permission and the Handler that receives the broadcasts.
        return activity.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    public static void requestPermissions(PermissionFragment permissionFragment, String[] permissions, int requestCode) {
        permissionFragment.requestPermissions(permissions,requestCode);
    }

    public static void setCustomInsertionActionModeCallback(DCEditText editText, ActionMode.Callback actionModeCallback) {
        editText.setCustomInsertionActionModeCallback(actionModeCallback);
    }

}
