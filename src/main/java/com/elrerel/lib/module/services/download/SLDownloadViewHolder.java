/*
 * Empty holder: every download event reaches the base class's no-op hooks.
 */
package com.elrerel.lib.module.services.download;

import android.view.View;

/**
 * Holder for a download nobody watches (images, or an APK whose page is gone).
 */
public class SLDownloadViewHolder extends SLDownloadBaseViewHolder {

    public SLDownloadViewHolder(View view, SLDownloadInfo downloadInfo) {
        super(view, downloadInfo);
    }
}
