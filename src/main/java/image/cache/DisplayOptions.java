/*
 * Mutable settings for displaying one image: target width and height, placeholder and error
 * bitmaps, a fade duration and an animation. BitmapLoader passes only the width and height, as the
 * requested size for downsampling. When it gets null options instead, it decodes at full size and
 * skips writing the disk cache.
 */
package image.cache;

import android.graphics.Bitmap;
import android.view.animation.Animation;

public class DisplayOptions {
    /**
     * Passed to BitmapDecoder as reqWidth. For example, a 4000x3000 image requested at 1000x750
     * compares 3000 with 750, giving a sample size of 4. Its 12,000,000 pixels / 16 = 750,000 then
     * stays under 1000*750*2, so the size stays at 4.
     */
    public int width;
    public int height;
    public Bitmap placeholder;
    public Bitmap errorImage;
    public int fadeDuration;


    public Animation animation;

    public Animation getAnimation() {
        return animation;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Bitmap getErrorImage() {
        return errorImage;
    }

    public Bitmap getPlaceholder() {
        return placeholder;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setErrorImage(Bitmap errorImage) {
        this.errorImage = errorImage;
    }

    public void setPlaceholder(Bitmap placeholder) {
        this.placeholder = placeholder;
    }

    public class Placement {
        public static final int START = 0;
        public static final int END = 1;
    }

}
