package com.cynofen.storybitvideomakerwithmusic;

public class PreferenceLanguageProvider implements Named {

    private final com.onesignal.oo0O preferences;

    public PreferenceLanguageProvider(com.onesignal.oo0O preferences) {
        this.preferences = preferences;
    }

    /**
     * Passes the key "PREFS_OS_LANGUAGE" and "en" to OooO00o, along with the result of OooOO0, and
     * returns whatever that gives back.
     */
    @Override
    public String getName() {
        com.onesignal.oo0O preferences = this.preferences;
        return preferences.OooO00o(preferences.OooOO0(), "PREFS_OS_LANGUAGE", "en");
    }
}
