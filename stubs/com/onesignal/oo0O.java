package com.onesignal;

/**
 * Stands in for the OneSignal SDK's OSSharedPreferences under its obfuscated name, reduced to the
 * two calls PreferenceLanguageProvider makes: OooO00o = getString(prefsName, key, defValue) and
 * OooOO0 = getPreferencesName().
 */
public interface oo0O {
    String OooO00o(String prefsName, String key, String defValue);

    String OooOO0();
}
