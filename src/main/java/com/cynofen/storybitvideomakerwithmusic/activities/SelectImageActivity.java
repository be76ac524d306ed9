/*
 * Screen where the user picks photos for a video, with every list reading one shared selection
 * held by MyApplication. Three lists are kept in step through click listeners: a two-column image
 * list, the photo grid of ImageSelectFragment, and a four-column panel of chosen images inside a
 * vertical sliding panel. Each click refreshes the other lists and the count label. onCreate
 * checks storage permissions, copies the bundled songs to storage, finds the views and then wires
 * the lists, in that order, and loads a banner ad. The create button either opens the swap screen
 * or, when opened from preview, returns a result to the caller.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.ImageListAdapter;
import com.cynofen.storybitvideomakerwithmusic.ImageSelectAdapter;
import com.cynofen.storybitvideomakerwithmusic.ImageSelectionHelper;
import com.cynofen.storybitvideomakerwithmusic.MainActivity;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.common.EmptyRecyclerView;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.common.VerticalSliding;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class SelectImageActivity extends AppCompatActivity implements VerticalSliding.PanelSlideListener {
    /**
     * Set to the newest instance in onCreate; the static fields below are shared by every instance
     * and by other classes, so their values outlive one screen.
     */
    public static SelectImageActivity instance;
    public static ArrayList<String> imagePaths;
    public static boolean isFromSwap;
    public static ArrayList<ImageItem> selectedImages;
    public static TextView createVideoButton;
    public static int fromImageIndex;
    public static LinearLayout selectedImagesLayout;
    public static TextView selectedCountText;
    public static boolean fromPreview;
    public Toolbar toolbar;
    public MyApplication app;
    public ImageSelectAdapter selectedAdapter;
    public boolean fromCameraNotification;
    public ImageSelectionHelper panelAdapter;
    /**
     * Lets onResume tell a return from a pause apart from the first resume after onCreate.
     */
    boolean wasPaused = false;
    TextView titleText;
    private RecyclerView imageRecyclerView;
    private EmptyRecyclerView selectedRecyclerView;
    private VerticalSliding slidingPanel;
    private View overlayView;
    private ImageListAdapter imageAdapter;
    private ImageView headerImage;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Ensures the banner falls back to the primary unit id at most once per activity instance.
     */
    private boolean bannerAdRetried;
    /**
     * Starts at 0, which equals PackageManager.PERMISSION_GRANTED, so onCreate's loop checks the
     * first permission; it ends holding the first non-granted result, if any.
     */
    private int permissionState;
    // Raw song resources, matched by index to the fields of R.raw
    int[] musicRawIds = new int[]{R.raw.song1, R.raw.song2, R.raw.song3, R.raw.song4, R.raw.song5};
    private ImageView clearButton;

    static {
        // Static, so these defaults are set once per process load, not per screen; onCreate
        // overwrites fromPreview and fromImageIndex from each launching intent.
        selectedImages = new ArrayList<ImageItem>();
        fromPreview = false;
        fromImageIndex = 0;
    }

    public SelectImageActivity() {
        this.fromCameraNotification = false;
    }

    @SuppressLint({"WrongConstant"})
    private void initViews() {

        selectedCountText = findViewById(R.id.selectedCountText);
        createVideoButton = findViewById(R.id.createVideoButton);

        this.titleText = findViewById(R.id.toolbarTitle);
        this.headerImage = findViewById(R.id.headerImage);
        this.imageRecyclerView = findViewById(R.id.imageRecyclerView);
        this.selectedRecyclerView = findViewById(R.id.selectedRecyclerView);
        this.slidingPanel = findViewById(R.id.slidingPanel);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        // Only the panel list area starts a drag of the sliding panel.
        this.slidingPanel.setDragView(findViewById(R.id.panelList));
        this.slidingPanel.setPanelSlideListener(this);
        this.overlayView = findViewById(R.id.overlayView);
        this.toolbar = findViewById(R.id.toolbar);
        this.clearButton = findViewById(R.id.clearButton);

        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Needs three or more selected images: with 2 selected, size() > 2 fails and,
                // unless fromPreview, only the toast shows. From preview any count, even zero,
                // goes through.
                if (SelectImageActivity.this.app.getSelectedItems().size() > 2) {
                    proceedToSwap();
                } else {
                    if (fromPreview) {
                        proceedToSwap();
                    } else
                        Toast.makeText(SelectImageActivity.this, "select more than 2 images for create video", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assigned to a static field so other classes can reach the layout; onBackPressed hides it
        // on the first back press.
        selectedImagesLayout = (LinearLayout) findViewById(R.id.select_images_layout);
        // From preview the selection is handed back to the caller, so the clear-all button is
        // hidden there.
        if (fromPreview) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the stream in 1 KB chunks. read returns -1 at end of stream, so any result of zero or
     * less ends the copy. Both streams are closed at the end; a read or write error ends the copy
     * and goes to the caller.
     */
    private void copyRawResource(int resId, String path) throws IOException {
        try (InputStream input = getResources().openRawResource(resId);
             FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    return;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        }
    }

    private void copyDefaultMusic() {
        try {
            // The folder lives under getVideoDirectory(), so it is on app-specific external
            // storage when that is mounted, else under the storage root.
            File file = new File(getVideoDirectory(), "defaultsong" + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Song i is written under the name of R.raw field i. Any exception, including an index
            // past the five ids, stops the remaining copies and is only printed, so onCreate goes
            // on.
            Field[] fields = R.raw.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                // mkdirs() returns false when the folder already exists, so isDirectory() is what
                // lets the copy go ahead on later launches; existing files are overwritten.
                if (file.mkdirs() || file.isDirectory()) {
                    copyRawResource(musicRawIds[i], file + File.separator + fields[i].getName() + ".mp3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size has to be set before loadAd, as AdView requires a size and unit id before
        // loading.
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // When a load fails, the failed view is replaced by a new one with the primary
                // unit id, once. onCreate starts with the backup id.
                if (!SelectImageActivity.this.bannerAdRetried) {
                    SelectImageActivity.this.bannerAdRetried = true;
                    // The failed view is removed before setupAdView adds a fresh AdView to the
                    // same container, so only one banner is ever shown.
                    SelectImageActivity.this.adContainer.removeView(SelectImageActivity.this.adView);
                    SelectImageActivity.this.setupAdView(AdConfig.bannerAdUnitId);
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

    private void setupAdView(String adUnitId) {
        this.adContainer = (FrameLayout) findViewById(R.id.adContainer);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(adUnitId);
        this.adContainer.addView(this.adView);
        // Without a network nothing loads, so the failure listener and its one retry never fire.
        if (AdConfig.isNetworkAvailable(this)) {
            loadBannerAd();
        }
    }

    private void setupLists() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only a launch from the camera notification rescans media buckets, behind a progress
        // dialog.
        if (fromCameraNotification) {
            new SelectImageActivity.LoadMediaTask().execute("");
        }
        imageAdapter = new ImageListAdapter(this);
        // The photo grid of the fragment in this layout, so the notify calls below reach it.
        selectedAdapter = ImageSelectFragment.imageAdapter;
        panelAdapter = new ImageSelectionHelper(this);
        imageRecyclerView.setHasFixedSize(true);
        // The image list uses two columns and the selected panel four; the empty view shows while
        // the panel has no items.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageRecyclerView.setAdapter(imageAdapter);
        selectedRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        selectedRecyclerView.setAdapter(panelAdapter);
        selectedRecyclerView.setEmptyView(findViewById(R.id.recycler_emptyViewText));

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        // The label always shows app.getSelectedItems().size(), the same list the adapters render.
        selectedCountText.setText(String.valueOf(app.getSelectedItems().size()));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected only a toast shows; otherwise clearing needs confirmation
                // in the dialog.
                if (SelectImageActivity.this.app.getSelectedItems().size() != 0) {
                    new AlertDialog.Builder(SelectImageActivity.this).setTitle("Delete Images").setMessage("Are you sure want to Delete all Selected Images ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SelectImageActivity.this.clearSelection();
                            Toast.makeText(SelectImageActivity.this, "Delete Successfully.", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    Toast.makeText(SelectImageActivity.this, "Please Selected Many Images..!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each listener refreshes the lists the clicked one does not own, so a change made in one
        // list shows up in the others.
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                SelectImageActivity.this.selectedAdapter.notifyDataSetChanged();
            }
        });
        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                SelectImageActivity.selectedCountText.setText(String.valueOf(SelectImageActivity.this.app.getSelectedItems().size()));
                SelectImageActivity.this.panelAdapter.notifyDataSetChanged();
            }
        });
        panelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                SelectImageActivity.selectedCountText.setText(String.valueOf(SelectImageActivity.this.app.getSelectedItems().size()));
                SelectImageActivity.this.selectedAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshPanelAdapter() {
        // A new adapter is built rather than notified, so it reads the replaced item. The click
        // listener set in setupLists is not carried over to this adapter.
        panelAdapter = new ImageSelectionHelper(this);
        selectedRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        selectedRecyclerView.setAdapter(panelAdapter);
        selectedRecyclerView.setEmptyView(findViewById(R.id.recycler_emptyViewText));
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onPanelSlide(View view, float slideOffset) {
        // Offsets below 0.005 count as the panel at rest, which hides the overlay; any larger
        // offset shows it. For example 0.004 hides it and 0.5 shows it. The visibility checks skip
        // redundant calls on each slide frame.
        if (slideOffset < 0.005f) {
            if (this.overlayView != null && this.overlayView.getVisibility() == View.VISIBLE) {
                this.overlayView.setVisibility(View.GONE);
            }
        } else if (this.overlayView != null && this.overlayView.getVisibility() != View.VISIBLE) {
            this.overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onPanelExpanded(View view) {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }

        // The flag is read by ImageSelectionHelper when it rebinds, so it is set before
        // notifyDataSetChanged.
        this.panelAdapter.expanded = true;
        this.panelAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onPanelCollapsed(View view) {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.VISIBLE);
        }

        // Collapsing shows the overlay again and tells the panel adapter to redraw in its
        // collapsed form.
        this.panelAdapter.expanded = false;
        this.panelAdapter.notifyDataSetChanged();
    }

    public boolean proceedToSwap() {
        if (fromPreview) {
            // Copies the list, clears it and re-adds each item in the same order, so contents and
            // order end up unchanged, e.g. [a, b, c] stays [a, b, c].
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(app.selectedItems);
            app.selectedItems.clear();
            for (int i = 0; i < arrayList.size(); i++) {
                app.selectedItems.add((ImageItem) arrayList.get(i));
            }
            // Returns true only on this preview path; the selection is left in app for the calling
            // screen.
            setResult(RESULT_OK);
            finish();
            return true;
        }

        YandexMetrica.reportEvent("Select_img_Act_TO_swap_act");

        // Resets the per-photo duration to 2 seconds for the new video before the swap screen
        // opens.
        app.secondsPerPhoto = 2.0f;
        Intent intent = new Intent(this, SwapImage_Activity.class);
        intent.putExtra("isFromCameraNotification", false);
        intent.putExtra("KEY", "FromImageSelection");
        startActivity(intent);
        finish();
        return false;
    }

    public String getVideoDirectory() {
        // The string compared equals Environment.MEDIA_MOUNTED; the app-specific folder is used
        // only when it exists as a directory, else a path under the legacy external storage root
        // is returned.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalFilesDir = getExternalFilesDir("/");
            if (externalFilesDir != null && externalFilesDir.isDirectory()) {
                return externalFilesDir.getPath();
            }
        }
        return new File(Environment.getExternalStorageDirectory(), "vedio").getPath();
    }

    public void clearSelection() {
        // Removes from the last index down so the indexes still to be removed stay valid; going
        // upward would skip every other item, e.g. removing 0 then 1 from [a, b, c] leaves b.
        for (int i = app.getSelectedItems().size() - 1; i >= 0; i--) {
            app.removeSelectedItem(i);
        }
        selectedCountText.setText("0");
        panelAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        ImageSelectFragment.imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 999 with RESULT_OK swaps one selected image for the path returned in the
        // "ImgPath" extra.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // Removing and then inserting at the same index keeps size and order, e.g. position 1
            // in [a, b, c] gives [a, new, c].
            app.selectedItems.remove(MyApplication.selectedPosition);
            ImageItem imageItem = new ImageItem();
            imageItem.path = intent.getExtras().getString("ImgPath");
            app.selectedItems.add(MyApplication.selectedPosition, imageItem);
            refreshPanelAdapter();
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        YandexMetrica.reportEvent("Select_img_Act_onBackPressed");

        // Back unwinds one level per press: first the selected-images layout, then the expanded
        // panel, and only then leaves the screen.
        if (findViewById(R.id.select_images_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.select_images_layout).setVisibility(View.GONE);
            return;
        }
        if (this.slidingPanel.isPanelExpanded()) {
            this.slidingPanel.collapsePanel();
            return;
        }
        // Camera-notification launches drop the selection and leave; preview launches keep it and
        // return RESULT_OK; normal launches also clear scanned paths and show an interstitial
        // first.
        if (fromCameraNotification) {
            app.resetSelection();
            finish();
            return;
        } else {
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                app.scannedPaths.clear();
                app.resetSelection();
                InterstitialAdManager.showAd(this, "SelectImageActivity_back");
                finish();
                super.onBackPressed();
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // Resets a shared ad flag each time this screen is created.
        AdConfig.rateDialogShown = false;
        // The setupAdView call needs the content view set first, as it looks up adContainer; it
        // starts with the backup unit id and the failure listener switches to the primary one.
        setupAdView(AdConfig.bannerAdUnitIdBackup);
        InterstitialAdManager.showAd(this, "SelectImageActivity");
        instance = this;
        this.app = MyApplication.getInstance();
        // Read before initViews, which hides the clear button when fromPreview is set.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        fromImageIndex = getIntent().getIntExtra("extra_from_intimg", 0);
        this.fromCameraNotification = getIntent().hasExtra("isFromCameraNotification");
        for (String permission : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}) {
            // The first refusal stands: every permission must be granted.
            if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
                this.permissionState = checkCallingOrSelfPermission(permission);
            }
        }
        // Order matters: initViews finds the views and app must be set before setupLists uses
        // them. When a permission is missing, none of these run and the screen goes back to
        // MainActivity.
        if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
            copyDefaultMusic();
            initViews();
            setupLists();
            imagePaths = new ArrayList<String>();
            this.app.frameResId = -1;
        } else {
            Toast.makeText(this.app, "Please allow the permission..", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        // Runs on both branches, even when the screen is finishing for lack of permission.
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("Select_img_Act_onCreate");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Routes the toolbar up arrow through onBackPressed so it unwinds the same steps as the
        // back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        YandexMetrica.reportEvent("select_img_act_onPause");
        super.onPause();
        this.wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("select_img_act_onResume");
        // Only a resume after a pause refreshes, so the count and both lists show the current
        // shared selection; the first resume after onCreate is skipped.
        if (this.wasPaused) {
            this.wasPaused = false;

            selectedCountText.setText(String.valueOf(this.app.getSelectedItems().size()));
            selectedAdapter.notifyDataSetChanged();
            panelAdapter.notifyDataSetChanged();
        }
    }

    private class LoadMediaTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        private LoadMediaTask() {
        }

        @Override
        @SuppressLint({"WrongThread"})
        public String doInBackground(String... values) {
            // Runs off the main thread; the dialog from onPreExecute stays up until onPostExecute
            // dismisses it on the main thread.
            SelectImageActivity.this.app.loadMediaBuckets();
            return "";
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(SelectImageActivity.this, "ProgressDialog", "Please Wait...");
        }

        @Override
        public void onPostExecute(String str) {
            this.progressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(String... strArr) {
        }
    }
}
