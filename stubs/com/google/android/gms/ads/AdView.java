// Stand-in for the Google Mobile Ads SDK's banner AdView: a FrameLayout holding a grey "Ad"
// label. loadAd requests nothing; it reports onAdLoaded (non-empty ad unit id) or
// onAdFailedToLoad (empty id) on the main looper to the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Can be called again here, whereas the SDK's AdView throws IllegalStateException on a second
     * ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing size or ad unit id is not checked here, whereas the SDK's AdView throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean filled = adUnitId != null && adUnitId.length() > 0;
        Log.d(TAG, "loadAd (not sent) unit=" + adUnitId + " size=" + adSize + " filled=" + filled);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new LoadAdError(3, "No fill: empty ad unit id."));
                }
            }
        });
    }
}
