/*
 * Fills an ImageView with a picture on a pool thread. It reads the ImageCache file for the URL,
 * downloads the file once when it is missing or can't be decoded, and then shows the view or hides
 * it. The view is held weakly and touched only in onPostExecute.
 */
package androidx.appcompat.mad.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private String url;
    private WeakReference<ImageView> viewRef;
    private File file;

    /**
     * With a null view or an empty URL, file and viewRef stay null, so the task returns null and
     * then leaves every view untouched.
     */
    private ImageLoadTask(String url, ImageView view) {
        if (view != null && !TextUtils.isEmpty(url)) {
            try {
                this.url = url;
                file = ImageCache.cacheFile(view.getContext(), url);
                viewRef = new WeakReference<>(view);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static boolean isCached(Context ctx, String url) {
        return ImageCache.hasCachedImage(ctx, url);
    }

    /**
     * The catch also covers OutOfMemoryError from decoding. Collecting garbage and trying once
     * more gives a large bitmap a second chance. A second failure returns null.
     */
    private Bitmap decodeFromFile() {
        try {
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        } catch (Throwable e) {
            // retry once after freeing memory
            System.gc();
            try {
                if (file.exists()) {
                    return BitmapFactory.decodeFile(file.getPath());
                }
            } catch (Throwable t) {
                // ignore
            }
            return null;
        }
    }

    public static void load(String url, ImageView view) {
        new ImageLoadTask(url, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null bitmap means the file is missing or undecodable. The URL is then downloaded over the
     * same file and decoded again, with no further retries.
     */
    @Override
    protected Bitmap doInBackground(Void... results) {
        if (null == file) {
            return null;
        }
        Bitmap image = decodeFromFile();
        if (null == image) {
            try {
                System.gc();
                if (ImageCache.downloadTo(file, url)) {
                    image = decodeFromFile();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return image;
    }

    /**
     * A failed load hides the view with GONE instead of leaving an empty image in the layout.
     */
    @Override
    protected void onPostExecute(Bitmap image) {
        if (null != viewRef) {
            ImageView view = viewRef.get();
            if (null != view) {
                try {
                    if (image != null) {
                        view.setImageBitmap(image);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    }
}
