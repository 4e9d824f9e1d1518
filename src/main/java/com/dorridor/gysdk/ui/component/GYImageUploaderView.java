/*
 * Composite view for one screenshot slot. It inflates a layout holding an image and a loading
 * indicator and exposes both, so upload callbacks can show the uploaded image and hide the
 * indicator; callers can also set a bitmap directly.
 */
package com.dorridor.gysdk.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorridor.gysdk.R;

public class GYImageUploaderView extends RelativeLayout {
    public final ImageView mImageView;
    public final ProgressBar mProgressBar;

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        getImageView().setImageBitmap(bitmap);
    }

    public GYImageUploaderView(Context context) {
        this(context, null);
    }

    public GYImageUploaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GYImageUploaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.gy_layout_image_uploader, this, true);
        mImageView = findViewById(R.id.iv_image);
        mProgressBar = findViewById(R.id.pb_loading);
    }
}
