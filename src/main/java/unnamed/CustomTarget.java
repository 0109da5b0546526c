package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.rendazo.videomaker.videoeditor.glide.MyAppGlideModule;

/**
 * A Glide target for one URL that reports download progress in percent while the load runs. The
 * progress comes from MyAppGlideModule's interceptor, which looks the URL up by its exact text.
 */
public abstract class CustomTarget<Z> extends com.bumptech.glide.request.target.CustomTarget<Z>
        implements MyAppGlideModule.ProgressCallback {

    private final String url;

    public CustomTarget(String url) {
        this.url = url;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        MyAppGlideModule.addProgressListener(url, this);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        MyAppGlideModule.removeProgressListener(url);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        MyAppGlideModule.removeProgressListener(url);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        MyAppGlideModule.removeProgressListener(url);
    }

    /**
     * percent of the download read so far, 0..100.
     */
    public void onProgress(int percent) {
    }

    @Override
    public void update(long bytesRead, long totalBytes) {
        onProgress(totalBytes > 0 ? (int) (bytesRead * 100 / totalBytes) : 0);
    }

    /**
     * Progress is reported at each whole percent.
     */
    @Override
    public float getScale() {
        return 1f;
    }
}
