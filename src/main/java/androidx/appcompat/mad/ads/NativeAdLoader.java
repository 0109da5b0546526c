/*
 * Fetches one native ad in the background and delivers it to a listener. Setters record the
 * settings; load() copies them into an AdFetchTask run on the AsyncTask thread pool. The
 * background step asks NativeAdSource for ads, picks the first one for another app that fits the
 * type, requires an icon, title and body, and caches its images through ImageCache. It then checks
 * that the app's store page answers. On the main thread, NativeAdBinder builds the view when
 * renderView is set, and the listener gets onAdLoaded or onAdFailed.
 */
package androidx.appcompat.mad.ads;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.NativeAdView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AppUtil;
import unnamed.Preconditions;
import unnamed.NativeType;
import unnamed.NativeAdSource;
import unnamed.NativeAdListener;
import unnamed.AdSource;
import unnamed.MadConfig;
import unnamed.MadStrings;

public class NativeAdLoader {

    /**
     * Held strongly by the loader, whereas the task only keeps a weak reference.
     */
    private final Context context;
    private NativeAdListener listener = null;
    private NativeType adType = null;
    private boolean renderView = true;
    private boolean preferCache = false;
    /**
     * Read only for TYPE_BANNER, where it lets an ad with a small cover be marked adaptive.
     */
    private boolean showVideo = false;


    public NativeAdLoader(Context context) {
        this.context = Preconditions.checkNotNull(context, "Context must not be null");
    }

    /**
     * A missing type throws right away, while other failures, such as the executor rejecting the
     * task, reach onAdFailed. Each call starts an independent task with a snapshot of the current
     * settings, so later setter calls do not affect it.
     */
    public void load() {
        if (adType == null)
            throw new NullPointerException("NativeType must not be null");

        try {
            new AdFetchTask(context, listener, adType, renderView, preferCache, showVideo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable t) {
            final NativeAdListener listener = this.listener;
            if (listener != null)
                listener.onAdFailed(t.getMessage());
        }
    }

    public NativeAdLoader setListener(NativeAdListener listener) {
        this.listener = listener;
        return this;
    }

    public NativeAdLoader setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public NativeAdLoader setRenderView(boolean renderView) {
        this.renderView = renderView;
        return this;
    }

    /**
     * Cache mode asks the source to prefer cached data and falls back to a fresh load when that
     * gives nothing. It also clears the chosen ad's video and skips the store-page check.
     */
    public NativeAdLoader setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
        return this;
    }

    public NativeAdLoader setAdType(NativeType adType) {
        this.adType = adType;
        return this;
    }

    /**
     * Static, with the Context behind a WeakReference, so a running task holds neither the loader
     * nor the Context. If the Context is collected, no ad is fetched and onPostExecute reports
     * failure.
     */
    private static class AdFetchTask extends AsyncTask<Void, Void, NativeMAdDetails> {

        private final WeakReference<Context> contextRef;
        private final NativeAdListener listener;
        private final NativeType adType;
        private final boolean renderView;
        private final boolean preferCache;
        private final boolean showVideo;

        private AdFetchTask(Context context,
                            NativeAdListener listener,
                            NativeType adType,
                            boolean renderView,
                            boolean preferCache,
                            boolean showVideo) {

            contextRef = new WeakReference<>(context);
            this.listener = listener;
            this.adType = adType;
            this.renderView = renderView;
            this.preferCache = preferCache;
            this.showVideo = showVideo;
        }

        @Override
        protected NativeMAdDetails doInBackground(Void... voids) {
            final Context context = contextRef.get();
            NativeMAdDetails details = null;
            boolean initOK = false;

            try {
                if (context != null) {
                    final String packageName = context.getPackageName();
                    final String placementId = MadConfig.getPlacementId(context);
                    final AdSource<ArrayList<NativeMAdDetails>> provider = new NativeAdSource(context, MadConfig.getEndpoint());

                    ArrayList<NativeMAdDetails> detailList = provider.load(placementId, preferCache);
                    // A null or empty cached result triggers one fresh load. A non-empty cached
                    // list is used even if none of its ads fits.
                    if (preferCache && (detailList == null || detailList.isEmpty())) {
                        detailList = provider.load(placementId, false);
                    }

                    // Pick the first ad for another app that fits the requested type
                    if (detailList != null && detailList.size() > 0) {
                        for (NativeMAdDetails ad : detailList) {
                            // Skips null entries, ads with no package name and ads for this app
                            // itself. Banner types take the first remaining ad, while TYPE_NATIVE
                            // also needs a cover URL or a video.
                            if (ad != null && !MadStrings.isEmpty(ad.getPackageName()) && !MadStrings.isEqual(packageName, ad.getPackageName())) {
                                if (adType == NativeType.TYPE_NATIVE_BANNER || adType == NativeType.TYPE_BANNER) {
                                    details = ad;
                                    break;
                                } else if (adType == NativeType.TYPE_NATIVE && (ad.hasCoverUrl() || ad.hasVideo())) {
                                    details = ad;
                                    break;
                                }
                            }
                        }
                    }

                    if (details != null) {
                        if (preferCache) {
                            // Whenever preferCache is set the video URL is cleared, even if the
                            // ad came from the fallback fresh load.
                            details.setVideo("");
                        }
                        // An ad lacking an icon URL, title or body is rejected before any
                        // download.
                        initOK = details.hasIconUrl() && details.hasTitle() && details.hasBody();
                        if (initOK) {
                            try {
                                initOK = ImageCache.ensureCached(context, details.getIcon());
                                if (initOK) {
                                    if (adType == NativeType.TYPE_NATIVE) {
                                        // The cover download is tried first; if it fails, a video
                                        // still qualifies the ad. For example, a cover that
                                        // returns 404 while a video URL is present gives initOK
                                        // true.
                                        initOK = ImageCache.ensureCached(context, details.getCover()) || details.hasVideo();
                                    } else if (adType == NativeType.TYPE_BANNER && showVideo && details.hasSmallCover()) {
                                        details.setAdaptive(true);
                                        // The result is ignored, because the banner binder later
                                        // checks the disk itself and falls back to the icon when
                                        // the small cover is missing.
                                        ImageCache.ensureCached(context, details.getSmallCover());
                                    }
                                }
                            } catch (Throwable ignore) {
                                initOK = false;
                            }
                        }
                    }
                }

                // The store check runs last and only for ads that passed everything else. When
                // initOK is false, details is not dereferenced.
                if (!initOK || !isStorePageReachable(details.getPackageName()))
                    return null;

                return details;

            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(NativeMAdDetails details) {
            final Context context = contextRef.get();
            if (context == null) {
                final NativeAdListener listener = this.listener;
                if (listener != null)
                    listener.onAdFailed("MAD, Context is null.");
                return;
            }

            try {
                if (details != null) {
                    NativeAdView nativeAdView = null;
                    if (renderView) {
                        // createAdView reports its own errors to the listener and returns null;
                        // onAdLoaded is then not called.
                        nativeAdView = NativeAdBinder.createAdView(context, details, adType, listener);
                    }

                    final NativeAdListener listener = this.listener;
                    // With renderView false, the ad is delivered with a null view.
                    if (listener != null && (nativeAdView != null || !renderView))
                        listener.onAdLoaded(nativeAdView, details);
                } else {
                    final NativeAdListener listener = this.listener;
                    if (listener != null)
                        listener.onAdFailed("MAD, No fill.");
                }
            } catch (Throwable t) {
                final NativeAdListener listener = this.listener;
                if (listener != null)
                    listener.onAdFailed("MAD, " + t.getMessage());
            }
        }

        // Only ads not taken from the cache are checked; connection errors count as reachable
        private boolean isStorePageReachable(String packageName) {
            if (preferCache) {
                return true;
            }

            // Only a completed request with a status other than 200 marks the app unreachable,
            // e.g. a 404 drops the ad. A timeout after 5 seconds counts as reachable.
            boolean b = true;
            URL url;
            HttpURLConnection conn;
            try {
                url = new URL(AppUtil.getStorePageUrl(contextRef.get(), packageName));
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    b = false;
                conn.disconnect();
            } catch (Throwable e) {
                return true;
            }
            return b;
        }
    }
}
