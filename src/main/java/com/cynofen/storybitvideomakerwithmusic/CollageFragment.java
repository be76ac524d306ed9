/*
 * Hosts an image-editing screen made of a preview ImageView, a FilterEditorFragment added as a
 * child, and a banner ad in its own container. Photos arrive through updateBitmap. The editor
 * reports each rendered bitmap back to the preview and to currentBitmap. Clicks routed to
 * myClickHandler either pass tool ids to the editor or end editing through the
 * CollageActionListener. Before myClickHandler or the back-stack listener runs, onCreateView must
 * have created editorFragment and setListener must have set listener.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments;

public class CollageFragment extends Fragment {

    /**
     * Has no methods; setupEditorFragment hands the editor an empty anonymous instance.
     */
    public interface ImageSelectionListener {
    }

    /**
     * onClose fires on cancel, on any parent back-stack change, and on Done before the editor has
     * delivered a bitmap; onDone fires on Done after one has.
     */
    public interface CollageActionListener {
        void onClose();

        void onDone(Bitmap resultImage, ImageAdjustments adjustments);
    }

    CollageFragment.CollageActionListener listener;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Set on the first load failure and never cleared, so a fragment rebuilds its ad view at most
     * once.
     */
    private boolean adRetried;
    Context context;
    Activity activity;
    FilterEditorFragment editorFragment;
    ImageView previewImage;
    Bitmap sourceBitmap;
    /**
     * Null until the editor's first onBitmapReady; that null is what sends Done to onClose instead
     * of onDone.
     */
    Bitmap currentBitmap;
    View rootView;
    View optionsPanel;
    FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Ads are requested only when addAdView has checked AdConfig.isNetworkAvailable.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            // Failure builds a new AdView for the fallback unit through addAdView, which reassigns
            // adView and adds the new view to the same container in place of the failed one.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // retry once with the fallback ad unit
                if (!adRetried) {
                    adRetried = true;
                    adContainer.removeView(adView);
                    addAdView(AdConfig.bannerAdUnitId);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * The AdView is added to the container even when offline; only the request depends on the
     * network check. onCreateView starts with AdConfig.bannerAdUnitIdBackup, and the single retry
     * uses AdConfig.bannerAdUnitId.
     */
    private void addAdView(String adUnitId) {
        adContainer = rootView.findViewById(R.id.ad_view_container);
        adView = new AdView(getActivity());
        adView.setAdUnitId(adUnitId);
        adContainer.addView(adView);

        if(AdConfig.isNetworkAvailable(getActivity())) {
            loadBannerAd();
        }
    }



    /**
     * Does nothing once editorFragment is set. The tag lookup reuses an editor the child manager
     * already holds, for example one restored with this fragment, instead of adding a second one
     * to the container.
     */
    public void setupEditorFragment() {
        if (editorFragment == null) {
            String tag = "MY_FRAGMENT";
            FragmentManager fm = getChildFragmentManager();
            editorFragment = (FilterEditorFragment) fm.findFragmentByTag(tag);
            if (editorFragment == null) {
                editorFragment = new FilterEditorFragment();
                editorFragment.setArguments(this.getArguments());
                fm.beginTransaction()
                        .add(R.id.filter_editor_container, editorFragment, tag)
                        .commit();
            }
            fm.beginTransaction().show(editorFragment).commit();
            // Each rendered result replaces both the preview and currentBitmap.
            editorFragment.setResultListener(new FilterEditorFragment.BitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap resultImage) {
                    previewImage.setImageBitmap(resultImage);
                    currentBitmap = resultImage;
                }
            });
            editorFragment.setSelectionListener(new CollageFragment.ImageSelectionListener() {
            });

        }
    }

    public void updateBitmap(Bitmap photo, ImageAdjustments adjustment) {
        sourceBitmap = photo;
        // previewImage is null before onCreateView; the photo stays in sourceBitmap and
        // onActivityCreated shows it later.
        if (previewImage != null) {
            previewImage.setImageBitmap(photo);
        }

        if (editorFragment != null) {
            // A missing adjustment, a missing edit state or a different serial number sends the
            // photo through replaceSourceBitmap; only a matching serial number takes the
            // setSourceBitmap path. Either way, a non-null adjustment is applied afterwards.
            if (adjustment == null ||
                    editorFragment.editState == null ||
                    adjustment.getSerialNumber() != editorFragment.editState.serialNumber) {
                editorFragment.replaceSourceBitmap(sourceBitmap);
            } else {
                editorFragment.setSourceBitmap(sourceBitmap);
            }
            if (adjustment != null) {
                editorFragment.setEditState(adjustment);
            }

        }
    }

    public void setListener(CollageFragment.CollageActionListener listener) {
        this.listener = listener;
    }


    public void myClickHandler(View view) {
        if (view.getId() == R.id.doneButton) {
            if (currentBitmap == null) {
                editorFragment.finishEditing();
                listener.onClose();
            } else {
                // The edit state is copied before finishEditing is called, and that copy is what
                // onDone receives.
                ImageAdjustments adjustment = new ImageAdjustments(editorFragment.editState);
                editorFragment.finishEditing();
                listener.onDone(currentBitmap, adjustment);
            }
        } else if (view.getId() == R.id.cancelButton) {
            editorFragment.finishEditing();
            listener.onClose();
        } else {
            if (optionsPanel == null) {
                optionsPanel = getView().findViewById(R.id.panel_options);
            }
            int id = view.getId();
            // Background, ratio and sticker tools show the options panel; every other id hides it
            // with INVISIBLE, which keeps its layout space. Every id reaching this branch is then
            // passed to onToolSelected.
            if (id == R.id.button_background ||
                    id == R.id.button_change_ratio ||
                    id == R.id.button_sticker) {
                optionsPanel.setVisibility(View.VISIBLE);
            } else {
                optionsPanel.setVisibility(View.INVISIBLE);
            }
            editorFragment.onToolSelected(id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sourceBitmap is still null here unless updateBitmap ran earlier, which leaves the
        // preview empty.
        previewImage.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and activity both hold the host activity from getActivity.
        context = this.getActivity();
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Any back-stack change in the parent fragment manager ends editing and closes. This
        // relies on editorFragment and listener already being set. onDestroy removes it again.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                editorFragment.finishEditing();
                listener.onClose();
            }
        };
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same instance onCreate registered, so a destroyed fragment stops reacting to
        // back-stack changes.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned first because addAdView finds the ad container through it.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        previewImage = rootView.findViewById(R.id.imageView);
        optionsPanel = rootView.findViewById(R.id.panel_options);
        setupEditorFragment();
        addAdView(AdConfig.bannerAdUnitIdBackup);
        return rootView;
    }

    /**
     * Adds nothing to outState and does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
