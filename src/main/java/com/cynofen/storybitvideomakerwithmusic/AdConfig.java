/*
 * Holds app-wide settings as public static fields and decides when to show a rating dialog. A
 * lazily created singleton wraps the default SharedPreferences for simple string and boolean reads
 * and writes, and each write is committed synchronously. The rating prompt depends on three pieces
 * of state: the static rateCounter, MyApplication.ratingPrompted and an IS_RATE flag stored
 * through SharedPrefsHelper. showRateDialogIfNeeded checks all three, and the dialog's Handler
 * callback updates them according to the view the user pressed.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.RatingDialog;
import com.cynofen.storybitvideomakerwithmusic.view.SharedPrefsHelper;

import java.io.File;

public class AdConfig {

    /**
     * Filled only by getInstance; peekInstance hands it out as is.
     */
    public static AdConfig instance = null;

    /**
     * Ad unit identifiers are kept as public static strings, each with a paired backup field, so a
     * change made anywhere in the process is seen everywhere.
     */
    public static String openAppAdUnitId = "YOUR_OPEN_APP_AD_UNIT_ID";
    public static boolean openAppFlag = false;
    public static String openAppAdUnitIdBackup = "YOUR_OPEN_APP_AD_UNIT_ID";
    public static boolean openAppLoaded = false;

    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String interstitialAdUnitIdBackup = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static boolean bannerLoaded = false;
    public static String bannerAdUnitIdBackup = "YOUR_BANNER_AD_UNIT_ID";


    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String nativeAdUnitIdBackup = "YOUR_NATIVE_AD_UNIT_ID";
    public static boolean nativeLoaded = false;

    public static String nativeAdUnitIdFallback = "YOUR_NATIVE_AD_UNIT_ID";
    public static String nativeAdUnitIdFallbackTwo = "YOUR_NATIVE_AD_UNIT_ID";

    public static String updateNow = "no";
    public static String playStoreLink = "";
    public static String splashInterShow = "no";
    public static String onlineSplashAppOpen = "no";
    public static String splashAppOpenShow = "yes";

    public static String pendingAction = null;

    /**
     * Built once when the class initializes, from the public Downloads directory and
     * MyApplication.appName. A File only names a path, so nothing here creates the folder.
     */
    public static final File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), MyApplication.appName);

    public static boolean rateDialogShown = false;
    public static boolean rateAppFlag = false;

    public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";
    public static String whatsappPackage = "com.whatsapp";
    public static String twitterPackage = "com.twitter.android";

    /**
     * Instance preferences used by the put and get helpers below, separate from the static
     * sharedPrefs that the rating callback writes through.
     */
    public SharedPreferences prefs;
    public static SharedPreferences sharedPrefs;

    public static SharedPreferences.Editor prefsEditor;

    /**
     * showRateDialogIfNeeded fires only when this equals exactly 3, and choosing "later" in the
     * dialog sets it back to 1.
     */
    public static int rateCounter = 0;
    public static boolean rateFlag = false;

    public AdConfig(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null until getInstance has run once, and never creates an instance.
     */
    public static AdConfig peekInstance() {
        return instance;
    }

    /**
     * After the first call, the same instance is returned whatever context is passed.
     */
    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the main thread.
     */
    private static void showRateDialog(final Context context) {

        RatingDialog ratingDialog = new RatingDialog(context, Message
                .obtain(new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        // The code treats arg1 as the id of the pressed view and branches on it.
                        int viewId = message.arg1;
                        if (viewId == R.id.later) {
                            prefsEditor = sharedPrefs.edit();
                            rateCounter = sharedPrefs.getInt("counter", 0);
                            rateCounter = 1;

                            // Stores 1 under "counter" and leaves rateCounter at 1 in memory, so
                            // the exact match on 3 in showRateDialogIfNeeded no longer holds.
                            prefsEditor.putInt("counter", rateCounter);
                            prefsEditor.apply();

                            // While this flag stays true, showRateDialogIfNeeded does nothing.
                            MyApplication.ratingPrompted = true;

                            // IS_RATE false keeps the stored gate open, so the prompt can appear
                            // again after ratingPrompted is cleared.
                            SharedPrefsHelper.putBoolean(context, "PHOTO_MAKER", "IS_RATE", false);
                        } else if (viewId == 2131230907) {
                            // Builds a plain-text SEND intent whose subject is the app name and
                            // whose text carries this package's store link.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.SEND");
                            intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
                            intent.putExtra("android.intent.extra.TEXT", "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            intent.setType("text/plain");
                            // Calling startActivity without FLAG_ACTIVITY_NEW_TASK needs an
                            // Activity context on Android.
                            context.startActivity(intent);
                        } else if (viewId == R.id.submit) {

                            // Opens this package's store page with ACTION_VIEW. If no app can
                            // handle it, ActivityNotFoundException propagates from here.
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));


                            Toast.makeText(context, "Thank you for Rating....", Toast.LENGTH_SHORT).show();
                            // Once IS_RATE is stored as true, showRateDialogIfNeeded never shows
                            // the dialog again.
                            SharedPrefsHelper.putBoolean(context, "PHOTO_MAKER", "IS_RATE", true);
                        }

                    }
                })
        );
        ratingDialog.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and in that case
        // this returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showRateDialogIfNeeded(Context context) {
        // For example, rateCounter 3 with ratingPrompted false and IS_RATE false shows the dialog.
        // A count of 2 or 4 shows nothing, because the check is exact equality.
        if (rateCounter == 3 && !MyApplication.ratingPrompted && !SharedPrefsHelper.getBoolean(context, "PHOTO_MAKER", "IS_RATE")) {
            showRateDialog(context);
        }
    }

    public void putString(Context context, String key, String value) {
        // Re-reads the default preferences only if the public prefs field was set to null.
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread, unlike the apply used in the rating
        // callback.
        edit.commit();
    }

    public boolean getBoolean(Context context, String key) {
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // A key that is absent reads as false.
        return this.prefs.getBoolean(key, false);
    }

    public String getString(Context context, String key) {
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // A key that is absent reads as the empty string.
        return this.prefs.getString(key, "");
    }

    public void putBoolean(Context context, String key, boolean value) {
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        // commit blocks until the write finishes.
        edit.commit();
    }
}
