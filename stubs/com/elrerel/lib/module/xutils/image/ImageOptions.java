// Stand-in for xUtils3's org.xutils.image.ImageOptions: the size, scale type and animation of a
// loaded image.
package com.elrerel.lib.module.xutils.image;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * xUtils3's options also carry placeholders, cropping, corner radius and cache flags; only size,
 * scale type and animation exist here.
 */
public class ImageOptions {

    int maxWidth;
    int maxHeight;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    Animation animation;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public ImageView.ScaleType getImageScaleType() {
        return scaleType;
    }

    public Animation getAnimation() {
        return animation;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setSize(int width, int height) {
            options.maxWidth = width;
            options.maxHeight = height;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            options.animation = animation;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
