/*
 * Stand-in for the User Messaging Platform (consent) SDK, which is not served here: only the types
 * the app names. Consent is not required, and no consent form ever loads.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
