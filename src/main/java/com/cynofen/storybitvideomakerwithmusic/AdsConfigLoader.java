/*
 * Fetches the app's ad configuration from a remote service, decrypts it, and copies its key/value
 * entries into static fields of AdConfig and InterstitialAdManager, persisting most of them
 * through AdConfig. loadAdsData posts the package name and starts a one-second timer. On an HTTP
 * 200 reply it decrypts the "response" field and hands the JSON to parseAdsData. Failures and
 * non-200 replies stop the timer and report an analytics event carrying the seconds elapsed. The
 * timer, the counter and the current activity are static state shared by these paths, so
 * loadAdsData must run first to set currentActivity before parseAdsData or the timeout toast uses
 * it.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Activity;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.ads.SplashOpenAds;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsConfigLoader {

    /**
     * Posts the timer ticks; built with the no-argument constructor, so it runs on the looper of
     * the thread that first loads this class.
     */
    public static final Handler timerHandler = new Handler();
    /**
     * The current tick task; each startTimer call replaces it, and stopTimer removes it from
     * timerHandler.
     */
    public static Runnable timerRunnable;
    /**
     * Cleared by stopTimer; while it is false, a tick does not advance elapsedSeconds.
     */
    public static boolean timerRunning = true;
    public static String logTag = AdsConfigLoader.class.getName();
    /**
     * Seconds counted since the last startTimer, appended to analytics event names; e.g. a failure
     * after 7 ticks reports GETADSKEY_LOADDATA_FAIL_TIME_7.
     */
    public static int elapsedSeconds = 0;
    /**
     * The activity from the last loadAdsData call; used as the context for AdConfig persistence,
     * the timeout toast and InterstitialAdManager.loadAd.
     */
    public static Activity currentActivity;
    public static AdsApiService apiService;
    /**
     * Set to true on any HTTP 200 reply before decryption or parsing is tried, so it stays true
     * even if those steps throw.
     */
    public static boolean dataLoaded = false;

    public static void loadAdsData(final Activity activity) {
        YandexMetrica.reportEvent("GETADSKEY_LOADDATA");
        // The timer starts before the request, so elapsedSeconds covers the whole round trip
        // reported in the success, failure and not-found events.
        startTimer();
        Log.d(logTag, "LoadAdsData::: " + System.currentTimeMillis());

        // A new service proxy is built from the shared ApiClient on every call.
        apiService = ApiClient.getClient().create(AdsApiService.class);
        currentActivity = activity;

        // The request body is {"package_name": "<this app's package>"}; if put throws, an empty
        // object {} is sent instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", currentActivity.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.getAdsData(requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // For a network or conversion failure, the timer is stopped first so
                        // elapsedSeconds is frozen at the value put into the event name below.
                        stopTimer();
                        YandexMetrica.reportEvent("GETADSKEY_LOADDATA_ONFAIL");
                        String failMessage = "GETADSKEY_LOADDATA_FAIL_TIME_" + elapsedSeconds;
                        YandexMetrica.reportEvent(failMessage);
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only status 200 counts as success; any other status, e.g. 404 or 500,
                        // takes the not-found branch, which stops the timer and reports the
                        // elapsed seconds.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            YandexMetrica.reportEvent("GETADSKEY_LOADDATA_SUCESS");
                            Log.d(logTag, "LoadAdsData:00000:: " + System.currentTimeMillis());
                            dataLoaded = true;
                            ResponseBody responseBody = response.body();
                            try {
                                // string() reads the whole body in one go; an OkHttp body can be
                                // consumed only once.
                                String responseString = responseBody.string();
                                Log.e(logTag, "List...........jsonData ::: " + responseString);
                                JSONObject mainObject = new JSONObject(responseString);
                                // The reply has the form {"response": "<encrypted text>"}; the
                                // decrypted text must be JSON with a "data" array for
                                // parseAdsData.
                                String encodedData = mainObject.getString("response");
                                // Decrypt encoded data
                                String jsonData = ConfigDecryptor.decrypt(encodedData, "YOUR_CONFIG_DECRYPTION_KEY");
                                parseAdsData(jsonData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopTimer();
                            YandexMetrica.reportEvent("GETADSKEY_LOADDATA_NOTFOUND");
                            String message = "GETADSKEY_DATA_NOTFOUND_TIME_" + elapsedSeconds;
                            YandexMetrica.reportEvent(message);
                        }
                    }
                });
    }

    /**
     * Walks data[i].config[j] objects of the form {"key": ..., "value": ...} and dispatches on
     * key; unknown keys are ignored. Ad unit IDs go into AdConfig fields and are persisted under
     * the same key only when the value differs from the current field, so repeating an identical
     * config causes no writes.
     */
    public static void parseAdsData(String jsonData) {
        try {
            int intValue;
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray sourceArray = jsonObject.getJSONArray("data");
            Log.d(logTag, "LoadAdsData:33333:: " + System.currentTimeMillis());
            for (int i = 0; i < sourceArray.length(); i++) {
                // Each element of data needs a config array; otherwise getJSONArray throws
                // JSONException, which ends the whole parse, later elements included.
                JSONArray configArray = sourceArray.getJSONObject(i).getJSONArray("config");
                int optionSize = configArray.length();
                for (int j = 0; j < optionSize; j++) {
                    JSONObject optionObject = configArray.getJSONObject(j);
                    String key = optionObject.getString("key");
                    // getString throws JSONException when value is absent, so such an entry ends
                    // parsing there, and entries handled before it stay applied.
                    String value = optionObject.getString("value");
                    Log.e(logTag, "getdata: " + key);
                    // Each key feeds one field. google_appopen fills openAppAdUnitIdBackup and
                    // SPLASH_APPOPENADS fills openAppAdUnitId. google_banner fills
                    // bannerAdUnitIdBackup while google_banner_extra fills bannerAdUnitId.
                    if (key.equals("google_appopen")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!AdConfig.openAppAdUnitIdBackup.equals(value)) {
                                AdConfig.openAppAdUnitIdBackup = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_appopen", AdConfig.openAppAdUnitIdBackup);
                            }
                        }
                    } else if (key.equals("SPLASH_APPOPENADS")) {
                        if (value != null) {
                            value = "" + optionObject.getString("value");
                            if (!value.equals(AdConfig.openAppAdUnitId)) {
                                AdConfig.openAppAdUnitId = value;
                                AdConfig.peekInstance().putString(currentActivity, "SPLASH_APPOPENADS", AdConfig.openAppAdUnitId);
                            }
                        }
                    } else if (key.equals("google_interstitial")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.interstitialAdUnitId)) {
                                AdConfig.interstitialAdUnitId = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_interstitial", AdConfig.interstitialAdUnitId);
                            }
                        }
                    } else if (key.equals("google_interstitial_extra")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.interstitialAdUnitIdBackup)) {
                                AdConfig.interstitialAdUnitIdBackup = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_interstitial_extra", AdConfig.interstitialAdUnitIdBackup);
                            }
                        }
                    } else if (key.equals("google_banner")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.bannerAdUnitIdBackup)) {
                                AdConfig.bannerAdUnitIdBackup = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_banner", AdConfig.bannerAdUnitIdBackup);
                            }
                        }
                    } else if (key.equals("google_banner_extra")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.bannerAdUnitId)) {
                                AdConfig.bannerAdUnitId = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_banner_extra", AdConfig.bannerAdUnitId);
                            }
                        }
                    } else if (key.equals("google_native")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.nativeAdUnitIdBackup)) {
                                AdConfig.nativeAdUnitIdBackup = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_native", AdConfig.nativeAdUnitIdBackup);
                            }
                        }
                    } else if (key.equals("google_native_extra")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.nativeAdUnitIdFallback)) {
                                AdConfig.nativeAdUnitIdFallback = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_native_extra", AdConfig.nativeAdUnitIdFallback);
                            }
                        }
                    } else if (key.equals("google_native_banner")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.nativeAdUnitId)) {
                                AdConfig.nativeAdUnitId = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_native_banner", AdConfig.nativeAdUnitId);
                            }
                        }
                    } else if (key.equals("google_native_banner_extra")) {
                        if (value != null) {
                            value = optionObject.getString("value");
                            if (!value.equals(AdConfig.nativeAdUnitIdFallbackTwo)) {
                                AdConfig.nativeAdUnitIdFallbackTwo = value;
                                AdConfig.peekInstance().putString(currentActivity, "google_native_banner_extra", AdConfig.nativeAdUnitIdFallbackTwo);
                            }
                        }
                    } else if (key.equals("ginter_max_inter_ads_show")) {
                        if (value != null) {
                            // The three interstitial numbers are kept only in memory, not
                            // persisted. Integer.parseInt throws NumberFormatException on
                            // non-numeric text such as "5s"; the handler below catches only
                            // JSONException, so that exception leaves parseAdsData.
                            intValue = Integer.parseInt(optionObject.getString("value"));
                            if (intValue != InterstitialAdManager.maxShowCount) {
                                InterstitialAdManager.maxShowCount = intValue;
                            }
                        }
                    } else if (key.equals("ginter_gapbetweentwointer")) {
                        if (value != null) {
                            intValue = Integer.parseInt(optionObject.getString("value"));
                            if (intValue != InterstitialAdManager.clickLimit) {
                                InterstitialAdManager.clickLimit = intValue;
                            }
                        }
                    } else if (key.equals("ginter_CountDownTimer")) {
                        if (value != null) {
                            intValue = Integer.parseInt(optionObject.getString("value"));
                            if (intValue != InterstitialAdManager.cooldownMillis) {
                                InterstitialAdManager.cooldownMillis = intValue;
                            }
                        }
                    } else if (key.equals("firsttime")) {
                        if (value != null) {
                            // Boolean.parseBoolean gives true only for "true", ignoring case; any
                            // other text, e.g. "yes", sets hasShown to false.
                            InterstitialAdManager.hasShown = Boolean.parseBoolean(optionObject.getString("value"));
                        }
                    } else if (key.equals("online_splash_appopen")) {
                        if (value != null) {
                            // The splash flags are persisted on every parse, without the change
                            // check used for the ad unit IDs.
                            AdConfig.onlineSplashAppOpen = optionObject.getString("value");
                            AdConfig.peekInstance().putString(currentActivity, "online_splash_appopen", AdConfig.onlineSplashAppOpen);
                        }
                    } else if (key.equals("splash_appopen_show")) {
                        if (value != null) {
                            AdConfig.splashAppOpenShow = optionObject.getString("value");
                            AdConfig.peekInstance().putString(currentActivity, "splash_appopen_show", AdConfig.splashAppOpenShow);
                        }
                    } else if (key.equals("splash_inter_show")) {
                        if (value != null) {
                            AdConfig.splashInterShow = optionObject.getString("value");
                            AdConfig.peekInstance().putString(currentActivity, "splash_inter_show", AdConfig.splashInterShow);
                        }
                    } else if (key.equals("updatenow")) {
                        if (value != null) {
                            // updatenow and playstore_link live only in the static fields and are
                            // not persisted.
                            AdConfig.updateNow = optionObject.getString("value");
                        }
                    } else if (key.equals("playstore_link")) {
                        if (value != null) {
                            AdConfig.playStoreLink = optionObject.getString("value");
                        }
                    }
                }
                // Records that a configuration has loaded at least once; this runs after each data
                // element's config array.
                if (!AdConfig.peekInstance().getBoolean(currentActivity, "firsttime_load")) {
                    AdConfig.peekInstance().putBoolean(currentActivity, "firsttime_load", true);
                }
                Log.e(logTag, "APPOPENADS----" + AdConfig.openAppAdUnitIdBackup);
                Log.e(logTag, "SPLASH_APPOPENADS---" + AdConfig.openAppAdUnitId);
                Log.e(logTag, "GOOGLE_INSTER---" + AdConfig.interstitialAdUnitId);
                Log.e(logTag, "GOOGLE_INSTER_EXTRA---" + AdConfig.interstitialAdUnitIdBackup);
                Log.e(logTag, "GOOGLE_BANNER---" + AdConfig.bannerAdUnitIdBackup);
                Log.e(logTag, "GOOGLE_BANNER_EXTRA---" + AdConfig.bannerAdUnitId);
                Log.e(logTag, "GOOGLE_NATIVE---" + AdConfig.nativeAdUnitIdBackup);
                Log.e(logTag, "GOOGLE_NATIVE_EXTRA---" + AdConfig.nativeAdUnitIdFallback);
                Log.e(logTag, "GOOGLE_SMALL_NATIVE_BANNER---" + AdConfig.nativeAdUnitId);
                Log.e(logTag, "GOOGLE_SMALL_NATIVE_BANNER_EXTRA---" + AdConfig.nativeAdUnitIdFallbackTwo);
                Log.e(logTag, "ginter_max_inter_ads_show---" + InterstitialAdManager.maxShowCount);
                Log.e(logTag, "ginter_gapbetweentwointer---" + InterstitialAdManager.clickLimit);
                Log.e(logTag, "ginter_CountDownTimer---" + InterstitialAdManager.cooldownMillis);
                Log.e(logTag, "firsttime---" + InterstitialAdManager.hasShown);
                Log.e(logTag, "online_splash_appopn---" + AdConfig.onlineSplashAppOpen);
                Log.e(logTag, "Splash_appopn_show---" + AdConfig.splashAppOpenShow);
                Log.e(logTag, "SPlash_inter_show---" + AdConfig.splashInterShow);
                Log.e(logTag, "updatenow---" + AdConfig.updateNow);
                Log.e(logTag, "playstore_link---" + AdConfig.playStoreLink);

                // The success event, stopTimer and loadAd run once per data element. With two
                // elements they run twice; with an empty data array none of them runs, and the
                // timer keeps going until its 15-tick timeout.
                String message = "GETADSKEY_LOADDATA_SUCESSTIME_" + elapsedSeconds;
                YandexMetrica.reportEvent(message);
                // Besides halting the ticks, this creates a SplashOpenAds if none has loaded yet.
                stopTimer();
                Log.e(logTag, "getdata:::000:::11:: " + AdConfig.onlineSplashAppOpen);
                // Runs only after all of this element's fields have been updated.
                InterstitialAdManager.loadAd(currentActivity);
            }
        } catch (JSONException e) {
            Log.e(logTag, "getdata...........e ::: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resets the counter and posts the first tick at once; each tick then reschedules itself one
     * second later. Trace: the ticks at about 0 to 14 s raise elapsedSeconds from 0 to 15. The
     * tick that finds 15 shows the toast, reports the timeout event and stops without
     * rescheduling.
     */
    public static void startTimer() {
        timerRunning = true;
        elapsedSeconds = 0;
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                int secs = elapsedSeconds % 60;
                String secondsStr = String.format(Locale.getDefault(), "%02d", secs);
                Log.e(logTag, "run.....time :::: " + secondsStr);

                if (elapsedSeconds == 15) {
                    Toast.makeText(currentActivity, "Not Get Data!", Toast.LENGTH_SHORT).show();
                    YandexMetrica.reportEvent("GETADSKEY_120_TIMEOUT");
                    stopTimer();
                } else {
                    if (timerRunning) {
                        elapsedSeconds++;
                    }
                    timerHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
                }
            }
        };
        timerHandler.post(timerRunnable);
    }

    /**
     * Called on request failure, on a non-200 reply, on timeout and once per parsed data element.
     * It first creates a SplashOpenAds with the application instance when SplashOpenAds.loadedAd
     * is null, then halts the ticks. Since it can run more than once, a later call creates another
     * SplashOpenAds if still none has loaded.
     */
    public static void stopTimer() {
        if (SplashOpenAds.loadedAd == null) {
            new SplashOpenAds(MyApplication.getInstance());
        }
        // The null check covers a call made before startTimer has ever assigned timerRunnable.
        if (timerHandler != null && timerRunnable != null) {
            timerRunning = false;
            timerHandler.removeCallbacks(timerRunnable);
        }
    }
}
