package androidx.appcompat.app;

import android.content.Context;

public class AdApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        initAdConfig(this);
    }

    /**
     * AdActivity.initAdLayer calls this each time an AdActivity is created.
     */
    static void initAds(Context context) {
        initAdConfig(context);
        initInterstitials(context);
    }
}
