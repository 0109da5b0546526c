package unnamed;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentHelper {
    /**
     * Returns the consent information for the given context.
     */
    @RecentlyNonNull
    public static ConsentInformation getConsentInformation(@RecentlyNonNull Context context) {
        // The instance is resolved from the context on every call. No reference is cached here.
        return zzc.zza(context).zzb();
    }

    /**
     * Loads a consent form and reports the result to the given listeners.
     */
    public static void loadConsentForm(
            @RecentlyNonNull Context context,
            @RecentlyNonNull ConsentFormLoadSuccessListener successListener,
            @RecentlyNonNull ConsentFormLoadFailureListener failureListener) {
        // Both listeners are passed through unchanged. Which one fires is decided outside this
        // class, and nothing here reports a result itself.
        zzc.zza(context).zzc().zzb(successListener, failureListener);
    }

    /**
     * Implement to listen for results from {@link #loadConsentForm}.
     */
    public interface ConsentFormLoadSuccessListener {
        /**
         * Called when a {@link ConsentForm} has successfully been loaded.
         */
        void onConsentFormLoadSuccess(@RecentlyNonNull ConsentForm consentForm);
    }

    /**
     * Implement to listen for results from {@link #loadConsentForm}.
     */
    public interface ConsentFormLoadFailureListener {
        /**
         * Invoked when the consent form has failed to load.
         */
        void onConsentFormLoadFailure(@RecentlyNonNull FormError formError);
    }
}
