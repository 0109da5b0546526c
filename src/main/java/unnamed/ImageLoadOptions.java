package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options the screens share: request options, and cross-fade transitions for bitmap loads
 * (asBitmap) and drawable loads (asDrawable).
 */
public final class ImageLoadOptions {
    private ImageLoadOptions() {
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    /** Decodes at most width x height. */
    public static RequestOptions sizedOptions(int width, int height) {
        return new RequestOptions().override(width, height);
    }

    public static BitmapTransitionOptions bitmapTransition() {
        return BitmapTransitionOptions.withCrossFade();
    }

    public static BitmapTransitionOptions frameTransition() {
        return bitmapTransition();
    }

    public static DrawableTransitionOptions photoTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
