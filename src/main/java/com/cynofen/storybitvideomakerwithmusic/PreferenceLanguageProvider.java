package com.cynofen.storybitvideomakerwithmusic;

public class PreferenceLanguageProvider implements Named {

    private final com.onesignal.OSSharedPreferences preferences;

    public PreferenceLanguageProvider(com.onesignal.OSSharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Passes the key "PREFS_OS_LANGUAGE" and "en" to getString, along with the result of
     * getPreferencesName, and returns whatever that gives back.
     */
    @Override
    public String getName() {
        return this.preferences.getString(this.preferences.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
    }
}
