/*
 * Runs the launch screen. It resets static fields in the ad, analytics and rating classes,
 * restores saved ad unit ids, then proceeds at once when online or shows a connection dialog with
 * retry and skip. Proceeding loads ad configuration and posts a delayed check that may show a
 * non-cancelable update dialog leading to the Play Store link. handler and adRunnable are shared
 * by the offline retry, the update check and the pause and resume logic: onPause cancels the
 * pending task and closes dialogs, and onResume reposts it or restarts, depending on loaded data
 * and connectivity. userDismissed tells the dismiss listener whether a button closed the dialog.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.ads.AppOpenManagerNew;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.ads.SplashOpenAds;
import com.yandex.metrica.YandexMetrica;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate to the activity being created.
     */
    public static SplashActivity instance;
    /**
     * Filled by readScreenHeight during onCreate with the default display's height in pixels.
     */
    public static int screenHeight;
    public static File uploadVideoDir;
    /**
     * Static, so it outlives one instance; onCreate clears it and onPause sets it, so onResume
     * acts only after a real pause.
     */
    public static boolean wasPaused;
    // Set when the user skips the offline dialog; the splash then continues without a connection.
    static boolean skipSplashAd;
    Dialog exitDialog;
    AlertDialog connectionDialog;
    ImageView logoImage;
    Handler handler;
    /**
     * Holds the single pending task, either the offline retry or the delayed update check; onPause
     * cancels whichever is current.
     */
    Runnable adRunnable;
    /**
     * True when a button or dismissConnectionDialog closed the connection dialog, so the dismiss
     * listener skips its retry logic.
     */
    boolean userDismissed;

    private void readScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Both update dialog buttons do the same thing: close the dialog and open the store link.
     */
    private void onSecondaryButtonClick(View view) {
        exitDialog.dismiss();
        openLink();
    }

    private void onPrimaryButtonClick(View view) {
        exitDialog.dismiss();
        openLink();
    }

    /**
     * Builds a fresh dialog on each call and stores it in connectionDialog, replacing any earlier
     * one.
     */
    private void showConnectionDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_connection, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        connectionDialog = builder.create();
        Button tryAgainButton = dialogView.findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(view -> {
            if (isOnline()) {
                // Set before dismissing so the dismiss listener does not also schedule a retry on
                // top of openNextScreen.
                userDismissed = true;
                if (connectionDialog != null && connectionDialog.isShowing()) {
                    connectionDialog.dismiss();
                }
                openNextScreen();
            } else {
                Toast.makeText(SplashActivity.this, "Please Check Your Connection!", Toast.LENGTH_SHORT).show();
            }
        });
        TextView skipTextView = dialogView.findViewById(R.id.textSkip);
        skipTextView.setOnClickListener(view -> {
            // Moves on regardless of connectivity; skipSplashAd also makes a later onResume
            // proceed instead of reshowing the dialog.
            skipSplashAd = true;
            userDismissed = true;
            if (connectionDialog != null && connectionDialog.isShowing()) {
                connectionDialog.dismiss();
            }
            openNextScreen();
        });
        // When the dialog goes away without a button, retry every 3 seconds until the connection returns.
        connectionDialog.setOnDismissListener(dialogInterface -> {
            if (!userDismissed) {
                userDismissed = false;
                if (isOnline()) {
                    openNextScreen();
                } else {
                    // A retry runnable is built only when none exists; otherwise the runnable
                    // already held in adRunnable is reposted.
                    if (handler == null || adRunnable == null) {
                        handler = new Handler();
                        adRunnable = () -> {
                            if (isOnline()) {
                                openNextScreen();
                            } else {
                                // Reshowing the dialog keeps the loop going: its next close
                                // without a button schedules another try 3 seconds later.
                                if (!isFinishing() && connectionDialog != null && !connectionDialog.isShowing()) {
                                    connectionDialog.show();
                                }
                            }
                        };
                    }
                    handler.postDelayed(adRunnable, 3000);
                }
            }
        });
        if (connectionDialog != null && !connectionDialog.isShowing()) {
            connectionDialog.show();
        }
    }

    /**
     * This replaces handler and adRunnable, so onPause cancels this runnable and onResume reposts
     * it. After 4000 ms the update dialog appears if it is configured.
     */
    private void openNextScreen() {
        // Runs on every entry to this step, including calls from the dialog buttons, the dismiss
        // retry and onResume.
        AdsConfigLoader.loadAdsData(this);
        handler = new Handler();
        adRunnable = () -> {
            // updateNow must not be null here, and only the exact value "yes" shows the dialog.
            if ((AdConfig.updateNow).equals("yes")) {
                SplashOpenAds.adShowing = true;
                showUpdateDialog();
            }
        };
        handler.postDelayed(adRunnable, 4000);
    }

    private void showUpdateDialog() {
        // A new Dialog is built on each call, and exitDialog holds the latest so onPause can close
        // it.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.exit_dialog);
        Window window = exitDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons close it, and both open the Play Store link.
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.findViewById(R.id.open_rate_us).setOnClickListener(view -> onPrimaryButtonClick(view));
        exitDialog.findViewById(R.id.cancel_layout).setOnClickListener(view -> onSecondaryButtonClick(view));
    }

    /**
     * Opens playStoreLink with any VIEW handler. If that throws, it tries again through the
     * browser app selector.
     */
    public void openLink() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdConfig.playStoreLink));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String link = AdConfig.playStoreLink;
            // The second attempt is outside the try, so a failure here propagates out of openLink.
            Intent intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_BROWSER");
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }

    /**
     * Called from onPause and onResume; it marks the close as deliberate, and the flag is set only
     * if the dialog was showing.
     */
    public void dismissConnectionDialog() {
        if (connectionDialog != null && connectionDialog.isShowing()) {
            connectionDialog.dismiss();
            userDismissed = true;
        }
    }

    /**
     * Prefers the app's external files directory when storage is mounted and that directory
     * exists. Otherwise it returns a "vedio" folder under the external storage root, which is not
     * created here.
     */
    public String getUploadVideoPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = getExternalFilesDir("/");
            if (file != null && file.isDirectory()) {
                return file.getPath();
            }
        }
        return new File(Environment.getExternalStorageDirectory(), "vedio").getPath();
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online; no active network means offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void reshowConnectionDialog() {
        if (connectionDialog != null && !connectionDialog.isShowing()) {
            connectionDialog.show();
        }
    }

    // Back is not passed on; the splash cannot be left this way.
    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("SplashActivity_onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        instance = this;

        // These statics persist across activity instances, so each launch resets them before any
        // ad logic runs, including the interstitial counters and limits below.
        AppOpenManagerNew.isShowingAd = true;
        SplashOpenAds.adShowing = false;
        SplashOpenAds.navigatedToMain = false;
        SplashOpenAds.loadedAd = null;
        wasPaused = false;
        skipSplashAd = false;
        AdsConfigLoader.dataLoaded = false;
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(SplashActivity.this);
        InterstitialAdManager.cooldownMillis = 1000;
        InterstitialAdManager.clickLimit = 0;
        InterstitialAdManager.maxShowCount = 8;
        InterstitialAdManager.hasShown = false;
        InterstitialAdManager.clickCount = 0;
        InterstitialAdManager.showCount = 0;
        InterstitialAdManager.cooldownActive = false;

        // After the first load, the ad unit ids come from the saved preferences.
        if (AdConfig.peekInstance().getBoolean(this, "firsttime_load")) {
            // Primary and backup slots do not follow the key names uniformly: bannerAdUnitId reads
            // google_banner_extra and bannerAdUnitIdBackup reads google_banner, while
            // interstitialAdUnitId reads google_interstitial.
            AdConfig.openAppAdUnitIdBackup = AdConfig.peekInstance().getString(this, "google_appopen");
            AdConfig.openAppAdUnitId = AdConfig.peekInstance().getString(this, "SPLASH_APPOPENADS");
            AdConfig.interstitialAdUnitId = AdConfig.peekInstance().getString(this, "google_interstitial");
            AdConfig.interstitialAdUnitIdBackup = AdConfig.peekInstance().getString(this, "google_interstitial_extra");
            AdConfig.bannerAdUnitIdBackup = AdConfig.peekInstance().getString(this, "google_banner");
            AdConfig.bannerAdUnitId = AdConfig.peekInstance().getString(this, "google_banner_extra");
            AdConfig.nativeAdUnitIdBackup = AdConfig.peekInstance().getString(this, "google_native");
            AdConfig.nativeAdUnitIdFallback = AdConfig.peekInstance().getString(this, "google_native_extra");
            AdConfig.nativeAdUnitId = AdConfig.peekInstance().getString(this, "google_native_banner");
            AdConfig.nativeAdUnitIdFallbackTwo = AdConfig.peekInstance().getString(this, "google_native_banner_extra");
            YandexMetrica.reportEvent("SplashActivity_Prafrans");
        }

        // Connectivity is checked once here; an offline launch then waits on the dialog's buttons
        // or its dismiss retry.
        if (isOnline()) {
            YandexMetrica.reportEvent("SplashActivity_Online_User");
            openNextScreen();
        } else {
            showConnectionDialog();
            YandexMetrica.reportEvent("SplashActivity_Offline_User");
        }

        MyApplication.ratingPrompted = false;
        logoImage = findViewById(R.id.logoView);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.antisipation);
        logoImage.setAnimation(myAnim);
        readScreenHeight();
        YandexMetrica.reportEvent("SplashActivity_onCreate");
        // Only a File object is made here; the directory itself is not created.
        uploadVideoDir = new File(getUploadVideoPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YandexMetrica.reportEvent("SplashActivity_onDestroy");
        SplashOpenAds.loadedAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("SplashActivity_onPause");

        // Both dialogs are closed on pause; onResume then decides whether to reshow the connection
        // dialog or proceed.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        dismissConnectionDialog();
        wasPaused = true;
        // Cancels whichever task adRunnable holds, so nothing fires while paused.
        if (handler != null && adRunnable != null) {
            handler.removeCallbacks(adRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("SplashActivity_onResume");
        // The first resume after onCreate does nothing here, because wasPaused starts false.
        if (wasPaused) {
            wasPaused = false;
            if (AdsConfigLoader.dataLoaded) {
                if (handler != null && adRunnable != null) {
                    // The cancelled task is reposted with a 3000 ms delay, not its original one;
                    // with no task held, the flow restarts through openNextScreen.
                    handler.postDelayed(adRunnable, 3000);
                } else {
                    openNextScreen();
                }
            } else if (isOnline()) {
                // Data not loaded but now online: close any dialog and start the flow again.
                dismissConnectionDialog();
                openNextScreen();
            } else {
                if (!skipSplashAd) {
                    // Still offline and not skipped: the flag is cleared so that the next close
                    // without a button restarts the retry loop.
                    userDismissed = false;
                    reshowConnectionDialog();
                } else {
                    dismissConnectionDialog();
                    openNextScreen();
                }
            }
        }
    }
}
