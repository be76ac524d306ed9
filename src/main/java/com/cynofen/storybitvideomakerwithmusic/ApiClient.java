/*
 * Keeps one Retrofit instance for the process and creates it on the first call to getClient. Later
 * calls return that same object, so changing the base URL resource has no effect once a client
 * exists.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.os.Handler;
import android.os.Looper;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client for the ad settings server. The base URL is the string resource
 * ads_base_url. Callbacks run on the main thread, as the loader's toasts and ads need.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.ads_base_url))
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
