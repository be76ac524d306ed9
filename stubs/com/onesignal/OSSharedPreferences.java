/*
 * Exposes string reads from a named preferences store through these two calls.
 */
package com.onesignal;

/**
 * Stands in for the OneSignal SDK's OSSharedPreferences, reduced to the two calls
 * PreferenceLanguageProvider makes.
 */
public interface OSSharedPreferences {
    String getString(String prefsName, String key, String defValue);

    String getPreferencesName();
}
