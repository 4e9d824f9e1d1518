/*
 * Connects a ZoomImageView inside a PreviewDialog to the preview's options sheet, and carries out
 * the three actions the sheet offers. bind must run first, because saveImage reads the picture
 * from the imageView that bind stores. imageUrl and optionsView are public fields that the caller
 * fills in before the user acts. Each option button hides the sheet before it acts. Failures end
 * in a short toast, not an exception.
 */
package app.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.task3.ZoomImageView;
import app.util.PackageUtils;

/**
 * Wires the sample-image preview: a tap closes it, a long press shows the options (save to the
 * gallery, send the link to WeChat, open it in the browser, cancel).
 */
public final class ImagePreviewBuilder {
    public final Context context;
    public String imageUrl;
    public View optionsView;
    public ZoomImageView imageView;

    public ImagePreviewBuilder(Context context) {
        this.context = context;
    }

    public void bind(PreviewDialog dialog, ZoomImageView imageView) {
        this.imageView = imageView;
        // A single tap anywhere on the image closes the whole dialog.
        imageView.clickListener = v -> dialog.dismiss();
        // Returning true consumes the long press, so it is not also handled as a click. When
        // optionsView has not been assigned, the press shows nothing, and bindOptions does not set
        // that field.
        imageView.longClickListener = v -> {
            if (optionsView != null) {
                optionsView.setVisibility(View.VISIBLE);
            }
            return true;
        };
    }

    /**
     * options is the sheet itself. outside is a view around it, so a tap beside the sheet hides it
     * in the same way cancel does.
     */
    public void bindOptions(View options, View save, View weChat, View browser, TextView cancel, View outside) {
        save.setOnClickListener(v -> {
            options.setVisibility(View.GONE);
            saveImage();
        });
        weChat.setOnClickListener(v -> {
            options.setVisibility(View.GONE);
            sendToWeChat();
        });
        browser.setOnClickListener(v -> {
            options.setVisibility(View.GONE);
            openInBrowser();
        });
        cancel.setOnClickListener(v -> options.setVisibility(View.GONE));
        outside.setOnClickListener(v -> options.setVisibility(View.GONE));
    }

    public void saveImage() {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        // A drawable with no intrinsic size (0, or -1 as a colour drawable reports) cannot be
        // copied into a bitmap, so it is treated like an image that is still loading.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            Toast.makeText(context, "图片未加载完成", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        String saved = null;
        try {
            // insertImage returns the new entry's content URI as a string, or null when the insert
            // fails. The current time makes the title unique, and imageUrl is stored as the
            // description.
            saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "sample_" + System.currentTimeMillis(), imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, saved != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    public void sendToWeChat() {
        // Checked first because the intent is bound to this package, so no other app could take it
        // and the launch would fail.
        if (!PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the link is shared, as plain text, not the image bytes. setPackage limits delivery
        // to that one app.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, imageUrl);
        intent.setPackage("com.tencent.mm");
        startOrToast(intent);
    }

    public void openInBrowser() {
        // Covers both a null and an empty URL, since Uri.parse needs a string.
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(context, "无法打开", Toast.LENGTH_SHORT).show();
            return;
        }
        startOrToast(new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl)));
    }

    /**
     * Any launch error, such as no app being able to handle the intent, becomes the generic
     * failure toast instead of an uncaught exception.
     */
    private void startOrToast(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }
}
