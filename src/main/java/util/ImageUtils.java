/*
 * Turns a picked image Uri into JPEG bytes for upload while keeping its pixel size bounded.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Image helpers for the screenshot upload.
 */
public abstract class ImageUtils {
    public static final int MAX_SIDE = 1600;

    /**
     * Reads the picked image, scales it down by powers of two until its longer side is at most
     * MAX_SIDE, and encodes it as JPEG at quality 80.
     *
     * @return the JPEG bytes, or null when the image can't be read
     */
    public static byte[] compressImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // This first pass reads only the dimensions, so no pixels are allocated. The
                // stream is opened again below because this one has been consumed.
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample until the longer side fits. A 4000 x 3000 image gives 4000, 2000,
            // then 1000, so sample is 4, and a side of exactly 3200 stops at 2. If the sizes are
            // not positive, sample stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The pixels are freed as soon as the bytes are written, since only the JPEG is
            // returned.
            bitmap.recycle();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("ImageUtils", "compressImage: " + uri, e);
            return null;
        }
    }
}
