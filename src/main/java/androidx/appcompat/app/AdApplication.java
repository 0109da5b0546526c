package androidx.appcompat.app;

import android.content.Context;

public class AdApplication extends j {
    @Override
    public void onCreate() {
        super.onCreate();
        initAdConfig(this);
    }

    /**
     * AdActivity.q0 calls this each time an AdActivity is created.
     */
    static void initAds(Context context) {
        initAdConfig(context);
        initInterstitials(context);
    }
}
