/*
 * Lists the image files saved in the app's output directory as a two-column grid, newest first,
 * and fills an ad container with a native ad. onCreate binds the grid and empty-state views and
 * shows an interstitial. It then calls loadImages, which toggles those views and hands the sorted
 * absolute paths to the adapter, and then initViews, which requests the native ad only when a
 * network is available. A failed native request leads to one retry on a fallback ad unit, guarded
 * by fallbackLoaded, and a loaded ad is bound by populateAdView. Leaving the screen by the back
 * button or the back icon shows another interstitial and reports an analytics event.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.ImageListAdapter2;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class SavedCollageActivity extends AppCompatActivity {
    ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyView;
    ImageListAdapter2 adapter;
    public FrameLayout adContainer;
    RelativeLayout adLayout;
    /**
     * Set once the fallback ad unit has been requested, so an activity instance makes at most one
     * fallback attempt.
     */
    public boolean fallbackLoaded = false;

    private void initViews() {
        this.adLayout = (RelativeLayout) findViewById(R.id.saved_ad_layout);
        this.adContainer = (FrameLayout) findViewById(R.id.saved_ad_container);
        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd(this, this.adContainer, AdConfig.nativeAdUnitId);
        }
    }

    private void loadNativeAd(Activity activity, FrameLayout adContainer, String adUnitId) {
        new AdLoader.Builder(this, adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The inflated layout must contain the ad_app_icon, ad_headline, ad_body and
                // ad_call_to_action views, because populateAdView looks them up and casts them to
                // ImageView and TextView.
                NativeAdView adView = (NativeAdView) SavedCollageActivity.this.getLayoutInflater().inflate(R.layout.layout_native_large, null);
                SavedCollageActivity.this.populateAdView(nativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The fallback loader gets its own listener, but this flag is already true when it
                // fails, so the chain stops after two requests.
                if (!SavedCollageActivity.this.fallbackLoaded) {
                    SavedCollageActivity.this.fallbackLoaded = true;
                    SavedCollageActivity collageActivity = SavedCollageActivity.this;
                    collageActivity.loadNativeAd(collageActivity, collageActivity.adContainer, AdConfig.nativeAdUnitIdFallbackTwo);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void loadImages() {
        this.imagePaths.clear();
        // mkdirs creates the directory on first run so that listFiles can read it; its false
        // result when the directory already exists is ignored.
        File currentDir = new File(FileUtils.APP_DIRECTORY1.getAbsolutePath());
        currentDir.mkdirs();
        File[] imageFiles = currentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so only all-lowercase or all-uppercase .jpg and
                // .png pass; names such as a.Jpg or b.jpeg are left out.
                return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".JPG") || name.endsWith(".PNG");
            }
        });
        // listFiles returns null when the directory cannot be read
        if (imageFiles == null) {
            imageFiles = new File[0];
        }
        if (imageFiles.length > 0) {
            try {
                if (imageFiles.length > 1) {
                    // Arrays.asList wraps the array without copying, so this sort reorders
                    // imageFiles in place. The comparator returns -1 when file1 is newer, which
                    // puts newer files first.
                    Collections.sort(Arrays.asList(imageFiles), new Comparator<File>() {
                        @Override
                        public int compare(File file1, File file2) {
                            long lastModified1 = file1.lastModified();
                            long lastModified2 = file2.lastModified();
                            if (lastModified2 < lastModified1) {
                                return -1;
                            }
                            return lastModified1 > lastModified2 ? 1 : 0;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Visibility is decided from the file count before any path is added; with zero files
            // only the empty view shows.
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        // Sorts newest first by comparing f2's timestamp to f1's, so files modified at 200 and 100
        // end up in the order 200, 100. An empty array stays empty and the adapter gets an empty
        // list.
        Arrays.sort(imageFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified()));
            }
        });
        for (File f : imageFiles) {
            this.imagePaths.add(f.getAbsolutePath());
        }
        // Each call creates a new layout manager and adapter over the freshly cleared list, so
        // calling loadImages again replaces the grid contents.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new ImageListAdapter2(this, this.imagePaths);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // The frame background is applied only once an ad has loaded, so the area stays unframed
        // when no ad arrives.
        this.adLayout.setBackgroundResource(R.drawable.frame_background);
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call-to-action is hidden with INVISIBLE, which keeps its space, while
        // a missing icon uses GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Registers the ad with the view only after every asset view is bound and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the interstitial is requested.
        super.onBackPressed();
        InterstitialAdManager.showAd(this, "SavedCollageAct_back");
        YandexMetrica.reportEvent("MyCreateImg_Act_onBackPressed");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        // Both views must be bound before loadImages, which sets their visibility and attaches the
        // adapter.
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.emptyView = (TextView) findViewById(R.id.empty_view);
        InterstitialAdManager.showAd(this, "SavedCollageAct");
        loadImages();
        initViews();
        ((ImageView) findViewById(R.id.ic_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back icon through onBackPressed, so it shows the same interstitial
                // and reports the same event as the system back button.
                SavedCollageActivity.this.onBackPressed();
            }
        });
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("MyCreateImg_Act");
    }
}
