/*
 * Stand-in for the User Messaging Platform (consent) SDK, which is not served here: only the types
 * the app names. Consent is not required, and no consent form ever loads.
 */
package com.google.android.ump;

public interface ConsentInformation {
}
