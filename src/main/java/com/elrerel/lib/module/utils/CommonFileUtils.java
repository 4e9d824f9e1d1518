/*
 * Turns a picked image uri into a file path and fills the date field of an upload. getUriPath
 * tries the uri's own path, then the media provider's data column, then the uri text.
 */
package com.elrerel.lib.module.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrerel.lib.module.ali.bean.ImageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of picked images and the upload fields derived from them.
 */
public class CommonFileUtils {

    /**
     * A file uri gives its path, a media content uri the path the provider reports (else the uri
     * itself).
     */
    public static String getUriPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri without a scheme is read as a plain path.
        if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context != null) {
            // try-with-resources closes the cursor on every path, including the early return.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the provider has no path or the query fails, so the result is never null
        // for a non-null uri.
        return uri.toString();
    }

    /**
     * Sets the day folder the upload goes to (upload/task/yyyyMMdd/...).
     */
    public static void buildImageInfoParams(ImageInfo imageInfo) {
        if (imageInfo != null) {
            // Eight digits, year then month then day, formatted when this is called.
            imageInfo.savePathTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        }
    }
}
