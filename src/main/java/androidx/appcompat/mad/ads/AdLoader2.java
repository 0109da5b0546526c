/*
 * Loads one cross-promotion ad from the local ad store on a background task, then shows it full
 * screen in MAdActivity. The task picks an ad, checks that its images are cached and that its
 * store page answers, and passes the result to the private callback. That callback stores the
 * details, clears the loading flag and relays each event to the listener set by the caller.
 * MAdActivity reports its events through the static forwarder, and showAd points the forwarder at
 * this loader's callback. Call setListener and startLoading, wait for onAdLoaded, then call
 * showAd.
 */
package androidx.appcompat.mad.ads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.mad.model.NativeMAdDetails;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AppUtil;
import unnamed.MadAdStore;
import unnamed.MadLoadCallback;
import unnamed.MadSettings;
import unnamed.MadStrings;

public class AdLoader2 {
    private final Context context;
    private final Handler handler;

    /**
     * Adds a success hook carrying the chosen details, alongside the plain load, show, click and
     * close events.
     */
    private abstract static class AdCallback extends MadLoadCallback {
        abstract void onDetailsLoaded(NativeMAdDetails details);
    }

    /**
     * Holds the context weakly, so a running task does not keep an Activity alive.
     */
    private static class DetailsLoadTask extends AsyncTask<Void, Void, NativeMAdDetails> {
        private final WeakReference<Context> contextRef;
        private final AdCallback callback;

        /**
         * A failed check counts as reachable: result starts true and is left unchanged when the
         * URL, the connection or the read throws. Only a completed request with a code other than
         * 200 returns false.
         */
        private boolean isStorePageReachable(String packageName) {
            boolean result = true;
            try {
                URL url = new URL(AppUtil.getStorePageUrl(contextRef.get(), packageName));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Each timeout is 5000 ms, so a single check can take about ten seconds before it
                // gives up.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                int responseCode = conn.getResponseCode();
                conn.disconnect();
                result = responseCode == HttpURLConnection.HTTP_OK;
            } catch (Throwable e) {
                // ignore
            }
            return result;
        }

        /**
         * Takes the first stored ad for another app that has a cover or a video. For example, with
         * this app "a.b" and stored ads for "a.b" (with a cover) and then "c.d" (video only),
         * "c.d" is chosen. A later ad is not tried if the chosen one then fails the media checks.
         */
        @Override
        protected NativeMAdDetails doInBackground(Void... voids) {
            NativeMAdDetails candidate = null;
            boolean hasMedia = false;
            Context ctx = contextRef.get();
            if (null != ctx) {
                try {
                    String packageName = ctx.getPackageName();
                    String userAgent = MadSettings.getUserAgent(ctx);
                    MadAdStore sharedPreferencesCache = new MadAdStore(ctx, MadSettings.getStoreName());
                    ArrayList<NativeMAdDetails> details = (ArrayList<NativeMAdDetails>) sharedPreferencesCache.getAds(userAgent);
                    if (null != details && details.size() > 0) {
                        // first ad for another app that has a cover or a video
                        for (NativeMAdDetails detail : details) {
                            if (detail != null && !MadStrings.isEmpty(detail.getPackageName()) && !MadStrings.isEqual(packageName, detail.getPackageName())) {
                                if (detail.hasCoverUrl() || detail.hasVideo()) {
                                    candidate = detail;
                                    break;
                                }
                            }
                        }
                    }
                    // Needs an icon URL, a title and a body, and the icon must be cached. The
                    // cover is cached first, and a video is accepted only when that fails. Because
                    // of short-circuiting, the cover download is attempted even for video ads.
                    hasMedia = null != candidate && candidate.hasIconUrl() && candidate.hasTitle() && candidate.hasBody()
                            && ImageCache.ensureCached(ctx, candidate.getIcon())
                            && (ImageCache.ensureCached(ctx, candidate.getCover()) || candidate.hasVideo());
                } catch (Throwable e) {
                    // ignore
                }
            }
            // hasMedia is true only with a non-null candidate, so the network check runs only for
            // an ad that already passed the local checks.
            return hasMedia && isStorePageReachable(candidate.getPackageName()) ? candidate : null;
        }

        /**
         * Runs on the main thread. A null result becomes "Internal error". If the context has been
         * collected, nothing is reported at all.
         */
        @Override
        protected void onPostExecute(NativeMAdDetails details) {
            Context ctx = contextRef.get();
            if (null != ctx && null != callback) {
                try {
                    if (null != details) {
                        callback.onDetailsLoaded(details);
                    } else {
                        callback.onAdLoadFailed("Internal error");
                    }
                } catch (Throwable e) {
                    callback.onAdLoadFailed(e.getMessage());
                }
            }
        }

        private DetailsLoadTask(Context context, AdCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
        }
    }

    /**
     * One static instance is shared by every loader. Each event goes to whichever callback showAd
     * set last and is dropped while none is set.
     */
    static class ForwardingListener extends MadLoadCallback {
        AdCallback callback;

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        @Override
        public void onAdShowFailed(String message) {
            if (callback != null) {
                callback.onAdShowFailed(message);
            }
        }

        @Override
        public void onAdShown() {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public void onAdLoadFailed(String message) {
            if (callback != null) {
                callback.onAdLoadFailed(message);
            }
        }

        @Override
        public void onAdLoaded() {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }
    }

    static final ForwardingListener forwarder = new ForwardingListener();
    private NativeMAdDetails details;
    private boolean loading;
    private MadLoadCallback listener;

    @Deprecated
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (MAdActivity.isAdClosing()) {
                MAdActivity.clearAdClosing();
                MAdActivity.clearAdClicked();
                callback.onAdClosed();
            } else {
                if (MAdActivity.isAdClicked()) {
                    MAdActivity.clearAdClicked();
                    callback.onAdClicked();
                }
                handler.postDelayed(this, 500L);
            }
        }
    };

    /**
     * True only while details are held and the cache files for both the icon and the cover exist.
     * Any exception counts as not ready.
     */
    public boolean isAdReady() {
        boolean ready = false;
        try {
            if (null != details) {
                ready = ImageCache.cacheFile(context, details.getIcon()).exists()
                        && ImageCache.cacheFile(context, details.getCover()).exists();
            }
        } catch (Throwable e) {
            // ignore
        }
        return ready;
    }

    /**
     * Every terminal event clears loading. Only a close also drops the details, so a shown ad must
     * be loaded again before isAdReady returns true.
     */
    private final AdCallback callback = new AdCallback() {
        @Override
        void onDetailsLoaded(NativeMAdDetails details) {
            AdLoader2.this.details = details;
            onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            if (null != listener) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            loading = false;
            details = null;
            if (null != listener) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdShowFailed(String message) {
            loading = false;
            if (null != listener) {
                listener.onAdShowFailed(message);
            }
        }

        @Override
        public void onAdShown() {
            loading = false;
            if (null != listener) {
                listener.onAdShown();
            }
        }

        @Override
        public void onAdLoadFailed(String message) {
            loading = false;
            if (null != listener) {
                listener.onAdLoadFailed(message);
            }
        }

        @Override
        public void onAdLoaded() {
            loading = false;
            if (null != listener) {
                listener.onAdLoaded();
            }
        }
    };

    public boolean isLoading() {
        return loading;
    }

    /**
     * Rejects a null context at once, because the task, the cache checks and startActivity all
     * depend on it.
     */
    public AdLoader2(Context context) {
        if (null == context) {
            throw new NullPointerException("ctx must not be null");
        }
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets loading before starting the task. If the executor refuses the task, the flag is reset
     * and the failure goes to the listener on the calling thread.
     */
    public void startLoading() {
        try {
            loading = true;
            new DetailsLoadTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            loading = false;
            callback.onAdLoadFailed(e.getMessage());
        }
    }

    public void setListener(MadLoadCallback listener) {
        this.listener = listener;
    }

    /**
     * The extras "data" and "delay" are read back in MAdActivity.onCreate, and the delay is the
     * skip countdown in seconds. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity
     * start the screen. Whether the start fails or the ad is not ready, the listener gets a show
     * failure followed by a close, which also clears the details.
     */
    public void showAd() {
        if (isAdReady()) {
            try {
                forwarder.callback = callback;
                Intent intent = new Intent(context, MAdActivity.class);
                intent.putExtra("data", details);
                intent.putExtra("delay", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
                forwarder.onAdShowFailed(e.getMessage());
                forwarder.onAdClosed();
            }
        } else {
            callback.onAdShowFailed("The Ad is not loaded");
            callback.onAdClosed();
        }
    }
}
