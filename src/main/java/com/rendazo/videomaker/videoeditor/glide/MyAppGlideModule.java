/*
 * Configures Glide's HTTP loading and disk cache, and reports download progress for URLs that
 * callers register. registerComponents routes Glide URL loads through an OkHttp client whose
 * interceptor wraps each response body in ProgressResponseBody, which reports every read to a
 * ProgressDispatcher. The dispatcher finds a callback by the request URL string in a static map
 * filled by addProgressListener, throttles updates by the callback's percent step, and posts them
 * to the main thread. A callback is dropped once its download reports completion or when
 * removeProgressListener is called.
 */
package com.rendazo.videomaker.videoeditor.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;


@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    /**
     * Sends the request unchanged and swaps only the response body. It keeps the request URL so
     * progress can be matched to its callback.
     */
    private static Interceptor createProgressInterceptor(final ProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder().body(
                        new ProgressResponseBody(request.url(), response.body(), listener)
                ).build();
            }
        };
    }

    /**
     * The url must equal the request URL's toString(), because the dispatcher looks callbacks up
     * by that string. Register before the load starts.
     */
    public static void addProgressListener(String url, ProgressCallback callback) {
        ProgressDispatcher.putCallback(url, callback);
    }

    /**
     * Also forgets the last reported step for that URL, so a later load of it starts reporting
     * afresh.
     */
    public static void removeProgressListener(String url) {
        ProgressDispatcher.clearCallback(url);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Every ProgressDispatcher shares the same static maps, so the instance created here sees
        // callbacks registered through the static methods.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(createProgressInterceptor(new ProgressDispatcher()))
                .build();
        // Passes the client above to the registry for GlideUrl and InputStream, so those loads get its
        // timeouts and the progress interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 200 × 1024 × 1024 = 209,715,200 bytes, kept in the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 200L * 1024L * 1024L)); //200MB cache
    }

    private interface ProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    /**
     * update receives the bytes read so far and the total length. getScale gives the percent step
     * used for throttling, and 0 reports every read.
     */
    public interface ProgressCallback {
        void update(long bytesRead, long totalBytes);
        float getScale();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;
        private final HttpUrl url;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ProgressListener progressListener) {
            this.url = url;
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running byte count for this body. At end of stream it is set to the full length,
                // so the last report shows bytesRead equal to contentLength.
                long totalRead = 0L;


                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    if (bytesRead == -1) {//end
                        totalRead = fullLength;
                    } else {
                        totalRead += bytesRead;
                    }
                    // Reports on every read, including the final one that returns -1.
                    progressListener.onProgress(url, totalRead, fullLength);
                    return bytesRead;
                }
            };
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            try {
                // The wrapped source is built once and reused, so all reads share one byte count.
                // If building it throws, the error is ignored and null is returned.
                if (bufferedSource == null) {
                    bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
                }
            }catch (Exception e){
            }
            return bufferedSource;
        }
    }

    private static class ProgressDispatcher implements ProgressListener {
        /**
         * Bound to the main looper, so callbacks run on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private static final Map<String, ProgressCallback> callbacks = Collections.synchronizedMap(new HashMap<>());
        private static final Map<String, Long> lastPercents = Collections.synchronizedMap(new HashMap<>());

        ProgressDispatcher() {
        }

        static void putCallback(String url, ProgressCallback callback) {
            callbacks.put(url, callback);
        }

        static void clearCallback(String url) {
            callbacks.remove(url);
            lastPercents.remove(url);
        }

        /**
         * Reports when the step is 0, at zero bytes, at completion, or when a read moves into a
         * new step bucket. Example: with a total of 1000 and a step of 5, 300 bytes is 30 percent,
         * bucket 6; 320 bytes is 32 percent, still bucket 6, so it is skipped; 350 bytes is bucket
         * 7 and is reported.
         */
        private boolean shouldReport(String key, long bytesRead, long totalBytes, float percentStep) {
            if (percentStep == 0F || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }
            long percent = (long) ((100F * bytesRead / totalBytes) / percentStep);
            Long lastPercent = lastPercents.get(key);
            if (lastPercent == null || percent != lastPercent) {
                lastPercents.put(key, percent);
                return true;
            }
            return false;
        }

        @Override
        public void onProgress(HttpUrl url, final long bytesRead, final long totalBytes) {
            String key = url.toString();
            final ProgressCallback callback = callbacks.get(key);
            if (callback == null) {
                return;
            }
            // The callback is removed on completion before the check below. The local reference
            // still receives the final update.
            final boolean completed = totalBytes <= bytesRead;
            if (completed) {
                clearCallback(key);
            }
            if (shouldReport(key, bytesRead, totalBytes, callback.getScale())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.update(bytesRead, totalBytes);
                    }
                });
            }
        }
    }
}
