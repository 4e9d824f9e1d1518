// Stand-in for XXPermissions' PermissionFragment (com.hjq.permissions.PermissionFragment, not served here):
// a plain Fragment through which permissions are requested.
package com.hjq.permissions;

import android.app.Fragment;

/**
 * The body is empty in this stub, unlike XXPermissions, whose fragment requests the permissions
 * itself and passes the result on to the caller's callback.
 */
public class PermissionFragment extends Fragment {
}
