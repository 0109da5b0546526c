/*
 * AdRecyclerView that, after the base click handling for an ad item, tells the hosting
 * AppOpenAdActivity to suppress its next launch. The activity is found either as the view's
 * context itself or as the base context of one ContextThemeWrapper.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AppOpenAdActivity;
import androidx.appcompat.mad.recycler.AdRecyclerView;

public class AdRecyclerViewCompat extends AdRecyclerView {

    public AdRecyclerViewCompat(Context context) {
        this(context, null);
    }

    public AdRecyclerViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRecyclerViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAdItemClicked(View adView) {
        super.onAdItemClicked(adView);
        // Any error while finding or calling the activity is swallowed, so the click handling
        // above is unaffected.
        try {
            Context context = getContext();
            if (context instanceof AppOpenAdActivity) {
                ((AppOpenAdActivity) context).markNextLaunchSuppressed();
            } else if (context instanceof ContextThemeWrapper) {
                // Only one wrapper level is unwrapped; a more deeply nested activity is not found.
                final Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof AppOpenAdActivity) {
                    ((AppOpenAdActivity) baseContext).markNextLaunchSuppressed();
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
