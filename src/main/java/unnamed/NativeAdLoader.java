package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.mad.model.NativeMAdDetails;

import java.util.ArrayList;

/**
 * Fetches the whole house-ad list on a background thread and hands it to the callback on the
 * main thread (null when the fetch failed).
 */
public class NativeAdLoader {
    public interface Callback {
        void onLoaded(ArrayList<NativeMAdDetails> ads, String placementId);
    }

    public void load(Context context, final Callback callback) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String placementId = MadConfig.getPlacementId(appContext);
            ArrayList<NativeMAdDetails> ads = new NativeAdSource(appContext, MadConfig.getEndpoint()).load(placementId, false);
            main.post(() -> callback.onLoaded(ads, placementId));
        }, "mad-list").start();
    }
}
