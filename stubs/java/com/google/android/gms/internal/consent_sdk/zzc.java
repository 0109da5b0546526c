/*
 * Stand-in for the consent SDK's internal entry point that ConsentHelper calls, which is not
 * served here: the consent information is empty, and every consent form load fails.
 */
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import unnamed.ConsentHelper;

public final class zzc {
    private static final zzc instance = new zzc();
    private static final ConsentInformation information = new ConsentInformation() {
    };

    public static zzc zza(Context context) {
        return instance;
    }

    public ConsentInformation zzb() {
        return information;
    }

    public zzc zzc() {
        return this;
    }

    public void zzb(ConsentHelper.ConsentFormLoadSuccessListener success, ConsentHelper.ConsentFormLoadFailureListener failure) {
        failure.onConsentFormLoadFailure(new FormError(1, "The consent SDK is not available"));
    }
}
