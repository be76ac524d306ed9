/*
 * Builds a photo collage or scrapbook page from images named in the launching intent, lets the
 * user arrange and restyle it, and saves it as a JPEG. onCreate wires the seek bars, recycler
 * lists, toolbar scrolling and banner ad, then starts LoadImagesTask, which decodes the bitmaps
 * off the main thread and, when it finishes, builds the inner CollageView and the panels above it.
 * CollageView keeps a list of pages, one per template variant for the photo count, each holding
 * PhotoPiece objects; only currentPage is drawn, hit-tested and transformed. The activity fields
 * photoBitmaps and photoTransforms are indexed like the pieces, so every reorder, swap or removal
 * must update them together. Clicks arrive in myClickHandler, which switches the ViewFlipper
 * panels or calls into the canvas, and SaveImageTask renders the current page offscreen, writes it
 * and opens a viewer activity.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.OnSingleTapListener;
import com.cynofen.storybitvideomakerwithmusic.TextEditorView;
import com.cynofen.storybitvideomakerwithmusic.CollageFragment;
import com.cynofen.storybitvideomakerwithmusic.FontFragment;
import com.cynofen.storybitvideomakerwithmusic.PhotoPiece;
import com.cynofen.storybitvideomakerwithmusic.PiecePage;
import com.cynofen.storybitvideomakerwithmusic.RotationGestureDetector;
import com.cynofen.storybitvideomakerwithmusic.utils.BlurUtils;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.Size;
import com.cynofen.storybitvideomakerwithmusic.LayoutTemplate;
import com.cynofen.storybitvideomakerwithmusic.StubAdapter;
import com.cynofen.storybitvideomakerwithmusic.TouchGestureHelper;
import com.cynofen.storybitvideomakerwithmusic.ResourceImageAdapter;
import com.cynofen.storybitvideomakerwithmusic.ColorAdapter2;
import com.cynofen.storybitvideomakerwithmusic.utils.BitmapUtils2;
import com.cynofen.storybitvideomakerwithmusic.AdsDataListener;
import com.cynofen.storybitvideomakerwithmusic.TextData;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.photocollage.utility.DrawState;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Collageactivty extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity. onResume clears it and onPause
     * sets it; SaveImageTask reads it when saving ends to choose between a confirmation dialog and
     * opening the viewer at once.
     */
    public static boolean paused;
    /**
     * Decoded in LoadImagesTask only for scrapbooks and handed to every PhotoPiece; for grid
     * collages it stays null.
     */
    Bitmap overlayBitmap;
    /**
     * Scrapbook frame drawable, set on each piece through setNinePatch when pages are built or
     * rebuilt.
     */
    NinePatchDrawable ninePatch;
    /**
     * Prompt shown when Adjust is pressed with no piece selected; while adjustPanelShown is true,
     * the next selection opens the editor for that piece.
     */
    View adjustPanel;
    /**
     * Bar of per-piece buttons shown when a piece is selected and hidden by clearSelection; looked
     * up in LoadImagesTask.onPostExecute or onRestoreInstanceState.
     */
    ViewGroup overlayGroup;
    /**
     * The four slide animations are loaded in LoadImagesTask.onPostExecute, so showPanel hands the
     * flipper null animations until loading finishes.
     */
    public Animation animIn;
    private FrameLayout adContainer;
    LinearLayout bottomBar;
    RelativeLayout canvasContainer;
    SeekBar spacingSeekBar;
    /**
     * Child 0 holds layouts, 1 backgrounds, 2 borders, 3 ratios and 4 blur, matching the toolbar
     * buttons in myClickHandler; child 5 is the resting state set in onCreate.
     */
    ViewFlipper panelFlipper;
    AlertDialog alertDialog;
    /**
     * Horizontal list of layout thumbnails; selecting one switches CollageView.currentPage.
     */
    RecyclerView layoutRecycler;
    private AdView adView;
    private boolean adRetried;
    TextEditorView textOverlay;
    CollageFragment editorFragment;
    FontFragment fontFragment;
    public RotationGestureDetector rotationDetector;
    /**
     * Created in LoadImagesTask.onPostExecute once the bitmaps exist, so any handler that reaches
     * it earlier sees null.
     */
    CollageView canvasView;
    ResourceImageAdapter layoutAdapter;
    /**
     * Decoded photos, where index i matches piece i on every page. LoadImagesTask replaces the
     * whole array when some decodes fail, and removePhoto replaces it with one entry fewer.
     */
    Bitmap[] photoBitmaps;
    /**
     * Filled once by cacheToolViews with the six main toolbar buttons at fixed slots.
     */
    View[] toolbarButtons;
    /**
     * Per-photo adjustment state handed to the editor fragment together with the matching photo;
     * created with one default entry per loaded photo.
     */
    com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments[] photoTransforms;
    Bitmap scrapTexture;
    /**
     * Prompt shown when a swap needs the user to pick two pieces; while swapPanelShown is true,
     * selectPieceAt swaps the previous and the newly tapped piece.
     */
    View swapPanel;
    public Animation animOut;
    LinearLayout controlBar;
    SeekBar cornerSeekBar;
    public Animation animInForward;
    SeekBar blurSeekBar;
    int screenHeight;
    public Animation animOutBack;
    SeekBar zoomSeekBar;
    int screenWidth;
    int pendingIndex = 11;
    /**
     * Chosen by user in FontFragment for when a text is added
     */
    FontFragment.FontListener fontListener = new FontFragment.FontListener() {

        // Receives the text chosen in the font fragment and adds it to the editing overlay,
        // creating the overlay first when none exists, then removes the font fragment held in
        // fontFragment.
        @Override
        public void onTextChanged(TextData text) {
            // add the text to the currently build text list
            if (textOverlay == null) {
                showTextEditor();
            }
            textOverlay.addText(text);

            // dismiss the font fragment
            getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
        }
    };
    /**
     * Read from the "is_scrap_book" extra on the loader's background thread before CollageView is
     * built. It decides hit-testing, drawing, rotation, the default zoom and which toolbar buttons
     * stay visible.
     */
    boolean scrapBook = false;
    /**
     * Each bar is told apart by its view id, as looked up in onCreate.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Corner and spacing changes apply to the current page only; zoom rebuilds the
        // whole-canvas matrix from the progress value, e.g. progress 45 gives scale 1 - 45/200 =
        // 0.775. Every branch checks for null because the bars exist before the canvas is created.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.clg_seekbar_corner) {
                if (canvasView != null)
                    canvasView.setCornerRadius(progress);
            } else if (id == R.id.clg_seekbar_spacing) {
                if (canvasView != null) {
                    canvasView.setPageSpacing(canvasView.currentPage, progress);
                }
            } else if (id == R.id.clg_seekbar_zoom) {
                if (canvasView != null)
                    canvasView.applyZoom(canvasView.animMatrix, progress);
            }
        }

        // Blur is applied only when the thumb is released, not on each progress change.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id == R.id.clg_seekbar_blur) {
                // Progress is divided by 4 and clamped to 0 to 25, e.g. 60 gives radius 15 and 120
                // gives 30, which is clamped to 25. Passing false sets maskMode to 1, so the
                // blurred first photo becomes the background.
                float activeRadius = seekBar.getProgress() / 4f;
                if (activeRadius > 25) activeRadius = 25;
                if (activeRadius < 0) activeRadius = 0;
                canvasView.applyBlur((int) activeRadius, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Set by the ratio buttons; computeAspectScale turns them into the canvas width and height as
     * fractions of the screen width.
     */
    float aspectWidth = 1;
    float aspectHeight = 1;
    /**
     * Index 0 is a ColorAdapter2 for plain colours, then one ResourceImageAdapter per entry of
     * BitmapUtils2.drawableGroups; the materials list maps its position p (from 1 up) to entry p -
     * 1.
     */
    ArrayList<StubAdapter> pageAdapters = new ArrayList<StubAdapter>();
    /**
     * true if the adjust panel is VISIBLE
     */
    boolean adjustPanelShown = false;
    /**
     * True when CollageView should draw textItems itself. showTextEditor sets it to false while
     * the TextEditorView overlay owns the text, and closing the overlay sets it back to true.
     */
    boolean textShown = false;
    /**
     * Mirrors the visibility of swapPanel, which onBackPressed and selectPieceAt use to decide
     * what a back press or tap does.
     */
    boolean swapPanelShown = false;
    /**
     * Committed text items, saved and restored with the instance state and drawn by onDraw and
     * saveToFile through each item's inverseMatrix.
     */
    ArrayList<TextData> textItems = new ArrayList<TextData>();

    /**
     * "Yes" saves, and SaveImageTask finishes the activity on success; "Cancel" only closes the
     * dialog; "No" finishes without saving. The dialog is kept in alertDialog, which
     * confirmDeletePage also uses.
     */
    private void showSaveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to save the image ?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        SaveImageTask saveImageTask = new SaveImageTask();
                        saveImageTask.execute();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                }).setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Requests a standard banner for the ad view built by setupAdView. The listener is attached
     * after loadAd has been called.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            // The first failure removes the current view and builds a new one for
            // AdConfig.bannerAdUnitId. adRetried stops any later failure from repeating this, so
            // at most two ad views are created.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // fall back once to the secondary ad unit, in place of the failed view
                if (!adRetried) {
                    adRetried = true;
                    adContainer.removeView(adView);
                    setupAdView(AdConfig.bannerAdUnitId);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Builds a fresh AdView for the given unit and adds it to the banner container. It loads only
     * when AdConfig reports a network, so offline the empty view stays and the failure fallback
     * never runs.
     */
    private void setupAdView(String adUnitId) {
        adContainer = (FrameLayout) findViewById(R.id.clg_banner);
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        adContainer.addView(adView);
        if (AdConfig.isNetworkAvailable(this)) {
            loadBannerAd();
        }
    }

    /**
     * Clears the list first so calling this again does not duplicate adapters. grey and orange are
     * passed to every adapter as the normal and the selected item colours.
     */
    private void buildPageAdapters(final int grey, final int orange) {
        pageAdapters.clear();
        pageAdapters.add(
                new ColorAdapter2(new ResourceImageAdapter.SelectionListener() {
                    @Override
                    public void onItemSelected(int selectedPosition) {
                        canvasView.setPaperColor(selectedPosition);
                    }
                }, grey, orange)
        );
        // Each drawable group becomes a tiled background list; a pick passes the drawable to
        // setShaderResource.
        for (int[] group : BitmapUtils2.drawableGroups) {
            pageAdapters.add(
                    new ResourceImageAdapter(group, new ResourceImageAdapter.SelectionListener() {
                        @Override
                        public void onItemSelected(int selectedPosition) {
                            canvasView.setShaderResource(selectedPosition);
                        }
                    }, grey, orange, true, true)
            );
        }
    }

    /**
     * Looks the bar up if it is missing. INVISIBLE keeps its layout space, and onBackPressed
     * checks this visibility to decide whether back only hides the bar.
     */
    private void hideBottomBar() {
        if (bottomBar == null) {
            bottomBar = (LinearLayout) findViewById(R.id.clg_background_bar);
        }
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the six toolbar buttons once; later calls find the array already filled and do
     * nothing.
     */
    private void cacheToolViews(int current) {
        if (toolbarButtons == null) {
            toolbarButtons = new View[6];
            toolbarButtons[0] = findViewById(R.id.clg_button_layout);
            toolbarButtons[2] = findViewById(R.id.clg_button_border);
            toolbarButtons[4] = findViewById(R.id.clg_button_blur);
            toolbarButtons[1] = findViewById(R.id.clg_button_bg);
            toolbarButtons[3] = findViewById(R.id.clg_button_ratio);
            toolbarButtons[5] = findViewById(R.id.clg_button_adjust);
        }
    }

    /**
     * Builds an editing overlay over the canvas with the committed items and the canvas content
     * matrix. A single tap on a text opens a FontFragment prefilled with that item. The overlay
     * ends through the listener below: the failure callback drops the edit and keeps the old
     * textItems, and the loaded callback commits the edited list.
     */
    public void showTextEditor() {
        textOverlay = new TextEditorView(this, textItems, canvasView.contentMatrix, new OnSingleTapListener() {
            @Override
            public void onSingleTap(TextData item) {
                //show the font fragment
                fontFragment = new FontFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_data", item);
                fontFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.clg_font_container, fontFragment, "FONT_FRAGMENT");
                transaction.commit();
                fontFragment.setFontListener(fontListener);
            }
        });
        // Both callbacks set textShown to true and remove the overlay, so the canvas takes over
        // drawing text again.
        textOverlay.setApplyTextListener(new AdsDataListener() {
            @Override
            public void onAdsDataFailed() {
                textShown = true;
                canvasContainer.removeView(textOverlay);
                canvasView.postInvalidate();
            }

            @Override
            public void onAdsDataLoaded(ArrayList<TextData> items) {
                // Each item's inverse matrix is refreshed against the current content matrix
                // before the list is committed, because onDraw and saveToFile place text only
                // through inverseMatrix.
                for (TextData item : items) {
                    item.updateInverse(canvasView.contentMatrix);
                }
                textItems = items;
                textShown = true;
                if (canvasContainer == null)
                    canvasContainer = (RelativeLayout) findViewById(R.id.clg_canvas);
                canvasContainer.removeView(textOverlay);
                canvasView.postInvalidate();
            }
        });
        // Cleared before the overlay is added so the canvas does not draw the same text beneath
        // the editor.
        textShown = false;
        canvasView.invalidate();
        canvasContainer.addView(textOverlay);
        // The font container is raised above the overlay just added, so the font fragment is not
        // covered by it.
        findViewById(R.id.clg_font_container).bringToFront();

        // Show text entry fragment
        fontFragment = new FontFragment();
        // An empty argument bundle tells the font fragment there is no existing item, unlike the
        // tap path above that passes "text_data".
        Bundle bundle = new Bundle();
        fontFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.clg_font_container, fontFragment, "FONT_FRAGMENT");
        transaction.commit();
        fontFragment.setFontListener(fontListener);
    }

    /**
     * Runs only while editorFragment is null. It reuses a fragment found by tag after recreation
     * or adds a new one built from the intent extras, always hides it at once and attaches the
     * close and done listener. setEditorVisible later shows it.
     */
    public void showEditorFragment() {
        if (editorFragment == null) {
            editorFragment = (CollageFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (editorFragment == null) {
                editorFragment = new CollageFragment();
                editorFragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.clg_editor_container, editorFragment, "FULL_FRAGMENT");
                transaction.commitAllowingStateLoss();
            } else if (canvasView.selectedIndex >= 0) {
                // Only a reused fragment is given the selected photo and its adjustments here; a
                // new one gets its arguments from the intent.
                editorFragment.updateBitmap(photoBitmaps[canvasView.selectedIndex], photoTransforms[canvasView.selectedIndex]);
            }

            // Kept hidden until applySelectedPiece asks for it; state loss is allowed because this
            // can run from the loader callback.
            getSupportFragmentManager().beginTransaction().hide(editorFragment).commitAllowingStateLoss();
            // onDone puts the edited bitmap into the selected piece on every page and stores the
            // adjustments for that photo before hiding the editor.
            editorFragment.setListener(new CollageFragment.CollageActionListener() {
                @Override
                public void onClose() {
                    setEditorVisible(false);
                    canvasView.postInvalidate();
                }

                @Override
                public void onDone(Bitmap result, com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments adjustments) {
                    canvasView.setSelectedBitmap(result);
                    canvasView.setSelectedTransform(adjustments);
                    canvasView.postInvalidate();

                    //Hide the fragment
                    getSupportFragmentManager().beginTransaction().hide(editorFragment).commit();
                    canvasView.postInvalidate();
                }
            });
            findViewById(R.id.clg_editor_container).bringToFront();
        }
    }

    /**
     * Returns the number of ids, or 1 when the intent has no id list, which is the single-file
     * path. The caller indexes LayoutTemplate.resourceIds with this count minus one.
     */
    public int countPhotos(Bundle extras) {
        long[] imageIdList = extras.getLongArray("photo_id_list");
        int total = -1;
        if (imageIdList == null) {
            total = 1;
        } else {
            total = imageIdList.length;
        }
        return total;
    }

    /**
     * Jumps to the resting child 5 with whatever animations the flipper last had.
     */
    public void resetPanel() {
        panelFlipper.setDisplayedChild(5);
        cacheToolViews(-1);
    }

    /**
     * Deletion is refused while page 0 has one piece, so the collage keeps at least one photo. On
     * "Yes" the selected piece is removed; removePhoto ignores an index of -1.
     */
    public void confirmDeletePage() {
        if (canvasView.pages.get(0).pieces.length == 1) {
            Toast toast = Toast.makeText(this, "You can not delete the last skylapcity!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete it?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // screenWidth is passed as the template size and screenHeight for the
                        // relayout of grid collages.
                        canvasView.removePhoto(canvasView.selectedIndex, screenWidth, screenHeight);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows flipper child 0 to 5 and picks the slide direction from the current child: moving to a
     * child treated as further right uses animInForward with animOut, otherwise animIn with
     * animOutBack. For example 0 to 2 slides forward and 4 to 2 slides back. Each branch returns
     * early if the child is already displayed.
     */
    public void showPanel(int panel) {
        if (panelFlipper == null) return;
        cacheToolViews(0);
        int current = panelFlipper.getDisplayedChild();
        // The background material bar stays up only while child 1 is displayed; from any other
        // child it is hidden before switching.
        if (current != 1) {
            hideBottomBar();
        }
        if (panel == 0) {
            if (current == 0) return;
            panelFlipper.setInAnimation(animIn);
            panelFlipper.setOutAnimation(animOutBack);
            panelFlipper.setDisplayedChild(0);
        }
        if (panel == 1) {
            cacheToolViews(1);
            if (current == 1) return;
            if (current == 0) {
                panelFlipper.setInAnimation(animInForward);
                panelFlipper.setOutAnimation(animOut);
            } else {
                panelFlipper.setInAnimation(animIn);
                panelFlipper.setOutAnimation(animOutBack);
            }
            panelFlipper.setDisplayedChild(1);
        }
        if (panel == 2) {
            cacheToolViews(2);
            if (current == 2) return;
            if (current == 0 || current == 1) {
                panelFlipper.setInAnimation(animInForward);
                panelFlipper.setOutAnimation(animOut);
            } else {
                panelFlipper.setInAnimation(animIn);
                panelFlipper.setOutAnimation(animOutBack);
            }
            panelFlipper.setDisplayedChild(2);
        }
        if (panel == 3) {
            cacheToolViews(3);
            if (current == 3) return;
            // Ratio is reached backward only from the resting child 5; from every other child it
            // slides forward.
            if (current == 5) {
                panelFlipper.setInAnimation(animIn);
                panelFlipper.setOutAnimation(animOutBack);
            } else {
                panelFlipper.setInAnimation(animInForward);
                panelFlipper.setOutAnimation(animOut);
            }
            panelFlipper.setDisplayedChild(3);
        }
        if (panel == 4) {
            cacheToolViews(4);
            if (current == 4) return;
            if (current == 0) {
                panelFlipper.setInAnimation(animInForward);
                panelFlipper.setOutAnimation(animOut);
            } else {
                panelFlipper.setInAnimation(animIn);
                panelFlipper.setOutAnimation(animOutBack);
            }
            panelFlipper.setDisplayedChild(4);
        }
        // The resting child always enters with the forward slide pair.
        if (panel == 5) {
            cacheToolViews(-1);
            if (current == 5) return;
            panelFlipper.setInAnimation(animInForward);
            panelFlipper.setOutAnimation(animOut);
            panelFlipper.setDisplayedChild(5);
        }
    }

    /**
     * Scrapbook mode hides the grid-only layout, border, swap, fit and fill buttons and shows
     * delete.
     */
    public void applyScrapBookLayout() {
        findViewById(R.id.clg_button_layout).setVisibility(View.GONE);
        findViewById(R.id.clg_button_border).setVisibility(View.GONE);
        findViewById(R.id.clg_button_swap).setVisibility(View.GONE);
        findViewById(R.id.clg_button_fit).setVisibility(View.GONE);
        findViewById(R.id.clg_button_fill).setVisibility(View.GONE);
        findViewById(R.id.clg_button_delete).setVisibility(View.VISIBLE);
    }

    /**
     * Used for single-photo collages, including after removal leaves one photo. It hides the
     * spacing and corner rows and the blur, delete and swap buttons, then blurs the first photo
     * with the stored radius (14 unless changed) as the background.
     */
    public void applyDefaultStyle() {
        findViewById(R.id.clg_row_spacing).setVisibility(View.GONE);
        findViewById(R.id.clg_row_corner).setVisibility(View.GONE);
        findViewById(R.id.clg_button_blur).setVisibility(View.GONE);
        findViewById(R.id.clg_button_delete).setVisibility(View.GONE);
        findViewById(R.id.clg_button_swap).setVisibility(View.GONE);
        // Scrapbooks keep their zoom and panel. Grid layouts start at zoom 45 (scale 0.775), and
        // the zoom slider is kept in step with it.
        if (!scrapBook) {
            // Zoom 45 gives scale 1 - 45/200 = 0.775, so the single photo is inset over the
            // blurred background.
            this.canvasView.applyZoom(this.canvasView.animMatrix, 45);
            if (this.zoomSeekBar != null) {//update slider
                this.zoomSeekBar.setProgress(45);
            }
        }
        // Passing false sets maskMode to 1, which makes onDraw paint the blurred copy instead of
        // the background paint.
        this.canvasView.applyBlur(this.canvasView.blurRadius, false);

        if (!scrapBook) this.showPanel(2);
    }

    /**
     * Each transaction runs only when the fragment is in the opposite state, so repeated calls do
     * nothing. It needs editorFragment to exist, which showEditorFragment ensures during loading.
     */
    public void setEditorVisible(boolean visible) {
        if (visible && this.editorFragment.isHidden()) {
            // Fragment is hidden, show it
            this.getSupportFragmentManager().beginTransaction().show(editorFragment).commit();
        }
        if (!visible && this.editorFragment.isVisible()) {
            // Fragment is visible, hide it
            this.getSupportFragmentManager().beginTransaction().hide(editorFragment).commit();
        }
        findViewById(R.id.clg_editor_container).bringToFront();
    }

    /**
     * The code comes from PhotoPiece.applyStyle through setSelectedPieceStyle. The -1 returned
     * when nothing is selected, or any unlisted code, shows no toast.
     */
    public void showZoomLimitToast(final int msgCode) {
        String s = null;
        if (msgCode == 1) {
            s = "I reached the maximum of zoom!";
        } else if (msgCode == 2) {
            s = "I reached the minimum of zoom!";
        } else if (msgCode == 6) {
            s = "You reached the maximum of this button!";
        } else if (msgCode == 5) {
            s = "You reached the top limit!";
        } else if (msgCode == 4) {
            s = "You have reached the far right!";
        } else if (msgCode == 3) {
            s = "You've reached the far left!";
        }

        if (s != null) {
            Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Two independent chains run for every click. The first handles toolbar, panel, ratio and
     * prompt buttons; the second maps piece buttons to PhotoPiece style codes. Any id not in the
     * second chain, including toolbar ids already handled above, is also forwarded to the editor
     * fragment while it is visible.
     */
    public void myClickHandler(View view) {
        int viewId = view.getId();

        if (viewId == R.id.clg_button_layout) {
            showPanel(0);
        } else if (viewId == R.id.clg_button_ratio) {
            showPanel(3);
        } else if (viewId == R.id.clg_button_blur) {
            // The blur button recomputes the background blur, shows the blur panel and starts the
            // zoom pulse of CollageView.startFrameAnimation.
            canvasView.applyBlur(canvasView.blurRadius, false);
            showPanel(4);
            canvasView.startFrameAnimation();
        } else if (viewId == R.id.clg_button_bg) {
            showPanel(1);
        } else if (viewId == R.id.clg_button_border) {
            showPanel(2);
        } else if (viewId == R.id.clg_button_adjust) {
            //if photo amount is 1, then automatic to detail layout
            if (canvasView.pages.get(0).pieces.length == 1) {
                // With one photo there is nothing to choose, so piece 0 is selected and opened
                // directly.
                canvasView.selectedIndex = 0;
                canvasView.applySelectedPiece();
            } else {
                if (canvasView.selectedIndex >= 0) {
                    canvasView.applySelectedPiece();
                } else {
                    // ask the user to select a piece first
                    showPanel(5);
                    adjustPanel.setVisibility(View.VISIBLE);
                    adjustPanelShown = true;
                }
            }
        } else if (viewId == R.id.clg_button_swap) {
            // with exactly two pieces swap them directly
            if (canvasView.pages.get(canvasView.currentPage).pieces.length == 2) {
                // With exactly two pieces on the current page the swap needs no choice; otherwise
                // the prompt waits for two taps in selectPieceAt.
                canvasView.swapPieces(0, 1);
            } else {
                // ask the user to pick the pieces to swap
                swapPanel.setVisibility(View.VISIBLE);
                swapPanelShown = true;
            }
        } else if (viewId == R.id.clg_button_delete) {
            confirmDeletePage();
        } else if (viewId == R.id.clg_button_edit) {
            canvasView.applySelectedPiece();
        } else if (viewId == R.id.clg_button_save) {
            // The toolbar save button skips the confirmation dialog and starts saving at once.
            showPanel(5);
            new SaveImageTask().execute();
        } else if (viewId == R.id.clg_button_exit) {
            showSaveDialog();
        } else if (viewId == R.id.clg_ratio_1_1) {
            // Each ratio button stores width and height and relayouts every page. For example 16:9
            // gives scaleY 9/16 = 0.5625, so on a 1080-pixel-wide screen the canvas becomes 1080
            // by 607. The index passed to onRatioSelected follows button order from 0 to 10.
            aspectWidth = 1;
            aspectHeight = 1;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(0);
        } else if (viewId == R.id.clg_ratio_2_1) {
            aspectWidth = 2;
            aspectHeight = 1;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(1);
        } else if (viewId == R.id.clg_ratio_1_2) {
            aspectWidth = 1;
            aspectHeight = 2;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(2);
        } else if (viewId == R.id.clg_ratio_3_2) {
            aspectWidth = 3;
            aspectHeight = 2;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(3);
        } else if (viewId == R.id.clg_ratio_2_3) {
            aspectWidth = 2;
            aspectHeight = 3;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(4);
        } else if (viewId == R.id.clg_ratio_4_3) {
            aspectWidth = 4;
            aspectHeight = 3;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(5);
        } else if (viewId == R.id.clg_ratio_3_4) {
            aspectWidth = 3;
            aspectHeight = 4;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(6);
        } else if (viewId == R.id.clg_ratio_4_5) {
            aspectWidth = 4;
            aspectHeight = 5;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(7);
        } else if (viewId == R.id.clg_ratio_5_7) {
            aspectWidth = 5;
            aspectHeight = 7;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(8);
        } else if (viewId == R.id.clg_ratio_16_9) {
            aspectWidth = 16;
            aspectHeight = 9;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(9);
        } else if (viewId == R.id.clg_ratio_9_16) {
            // 9:16 is taller than 1.25 times the width, so grid collages are capped: scaleY
            // becomes 1.25 and scaleX 1.25 / 1.778 = 0.703, keeping the ratio. Scrapbooks keep the
            // full 1.778.
            aspectWidth = 9;
            aspectHeight = 16;
            canvasView.relayout(screenWidth, screenHeight);
            onRatioSelected(10);
        } else if (viewId == R.id.clg_close_swap) {
            swapPanel.setVisibility(View.INVISIBLE);
            swapPanelShown = false;
        } else if (viewId == R.id.clg_close_adjust) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustPanelShown = false;
        } else if (viewId == R.id.clg_close_background_bar) {
            hideBottomBar();
        } else if (viewId == R.id.clg_button_text) {
            // Show text entry fragment
            showTextEditor();

            //switch back
            resetPanel();
        }
        // These buttons pass codes 0 to 13 to the selected piece; nothing happens without a
        // selection.
        if (viewId == R.id.clg_button_fit) {
            canvasView.setSelectedPieceStyle(0);
        } else if (viewId == R.id.clg_button_fill) {
            canvasView.setSelectedPieceStyle(1);
        } else if (viewId == R.id.clg_button_rotate_left) {
            canvasView.setSelectedPieceStyle(3);
        } else if (viewId == R.id.clg_button_recentre) {
            canvasView.setSelectedPieceStyle(2);
        } else if (viewId == R.id.clg_button_flip_h) {
            canvasView.setSelectedPieceStyle(4);
        } else if (viewId == R.id.clg_button_flip_v) {
            canvasView.setSelectedPieceStyle(5);
        } else if (viewId == R.id.clg_button_rotate_right) {
            canvasView.setSelectedPieceStyle(6);
        } else if (viewId == R.id.clg_button_rotate_reset) {
            canvasView.setSelectedPieceStyle(7);
        } else if (viewId == R.id.clg_button_zoom_in) {
            // Zoom and move codes return a limit code, which becomes a toast when a limit is hit.
            showZoomLimitToast(canvasView.setSelectedPieceStyle(8));
        } else if (viewId == R.id.clg_button_zoom_out) {
            showZoomLimitToast(canvasView.setSelectedPieceStyle(9));
        } else if (viewId == R.id.clg_button_move_left) {
            showZoomLimitToast(canvasView.setSelectedPieceStyle(10));
        } else if (viewId == R.id.clg_button_move_right) {
            showZoomLimitToast(canvasView.setSelectedPieceStyle(11));
        } else if (viewId == R.id.clg_button_move_up) {
            showZoomLimitToast(canvasView.setSelectedPieceStyle(12));
        } else if (viewId == R.id.clg_button_move_down) {
            showZoomLimitToast(canvasView.setSelectedPieceStyle(13));
        } else {
            // Clicks from the editor fragment's own layout land here and are handed on only while
            // it is visible.
            if (editorFragment != null && editorFragment.isVisible()) {
                editorFragment.myClickHandler(view);
            }
        }
    }

    /**
     * Back closes one thing at a time in a fixed order: font fragment, text overlay, editor,
     * background bar, swap prompt, piece selection, adjust prompt, non-resting panel. Only when
     * none is open does it offer the save dialog.
     */
    @Override
    public void onBackPressed() {
        // close the font fragment if it is open
        if (fontFragment != null && fontFragment.isVisible()) {
            // The font fragment is removed, not hidden, so the overlay under it stays open for the
            // next back press.
            getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
        } else if (!textShown && textOverlay != null) {
            // Drops the uncommitted overlay; textItems keep their last committed state, and
            // nulling textOverlay makes the next text press build a new overlay.
            textShown = true;
            canvasContainer.removeView(textOverlay);
            canvasView.postInvalidate();
            textOverlay = null;
        } else if (editorFragment != null && editorFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(editorFragment).commit();
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            hideBottomBar();
        } else if (swapPanelShown) {
            swapPanel.setVisibility(View.INVISIBLE);
            swapPanelShown = false;
        } else if (canvasView != null && canvasView.selectedIndex >= 0) {
            canvasView.clearSelection();
        } else if (adjustPanelShown) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustPanelShown = false;
        } else if (panelFlipper != null && panelFlipper.getDisplayedChild() != 5) {
            // Any panel other than the resting child 5 is closed before the save dialog is
            // offered.
            showPanel(5);
        } else {
            showSaveDialog();
        }
    }

    /**
     * Lays out the static UI and starts decoding. The canvas view and panels that need bitmaps are
     * only built in LoadImagesTask.onPostExecute, so fields such as canvasView stay null until
     * then.
     */
    @Override
    public void onCreate(Bundle savedStateParam) {
        super.onCreate(savedStateParam);

        // The full display size becomes the canvas basis; CollageView sizes its square canvas from
        // screenWidth.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        setContentView(R.layout.activity_collage);

        controlBar = (LinearLayout) findViewById(R.id.clg_control_bar);

        InterstitialAdManager.showAd(this, "Collageactivty");
        // The first banner uses AdConfig.bannerAdUnitIdBackup; loadBannerAd switches once to
        // AdConfig.bannerAdUnitId on failure.
        setupAdView(AdConfig.bannerAdUnitIdBackup);

        Bundle extras = getIntent().getExtras();
        // The count picks the layout thumbnails before any bitmap decodes; if some fail,
        // LoadImagesTask swaps in the thumbnails for the count that loaded.
        int number = countPhotos(extras);

        // All four bars share seekBarListener, which tells them apart by view id.
        cornerSeekBar = (SeekBar) findViewById(R.id.clg_seekbar_corner);
        cornerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        spacingSeekBar = (SeekBar) findViewById(R.id.clg_seekbar_spacing);
        spacingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        zoomSeekBar = (SeekBar) findViewById(R.id.clg_seekbar_zoom);
        zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar = (SeekBar) findViewById(R.id.clg_seekbar_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);

        final RecyclerView rvForBackgrounds = (RecyclerView) findViewById(R.id.clg_list_backgrounds);

        layoutRecycler = (RecyclerView) findViewById(R.id.clg_list_layouts);

        // getColor(int) returns plain ARGB ints used by every adapter as its normal and selected
        // item colours.
        int generalColor = this.getResources().getColor(R.color.clg_list_background);
        int selectedColor = this.getResources().getColor(R.color.clg_selected);

        layoutRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnail position equals page index, so a pick calls setCurrentPage with it.
        layoutAdapter = new ResourceImageAdapter(LayoutTemplate.resourceIds[number - 1], new ResourceImageAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int selectedPosition) {
                canvasView.setCurrentPage(selectedPosition);
            }
        }, generalColor, selectedColor, false, true);

        layoutRecycler.setAdapter(layoutAdapter);
        layoutRecycler.setItemAnimator(new DefaultItemAnimator());

        panelFlipper = (ViewFlipper) findViewById(R.id.clg_panels);
        // Starts on the resting child; showPanel and onBackPressed treat child 5 as "no panel
        // open".
        panelFlipper.setDisplayedChild(5);

        // Builds the background adapters the materials list swaps in below.
        buildPageAdapters(generalColor, selectedColor);

        RecyclerView rvBgMaterials = (RecyclerView) findViewById(R.id.clg_list_materials);
        bottomBar = (LinearLayout) findViewById(R.id.clg_background_bar);
        rvBgMaterials.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgMaterials.setAdapter(new ResourceImageAdapter(
                BitmapUtils2.stickerDrawableIds, new ResourceImageAdapter.SelectionListener() {
            @Override
            public void onItemSelected(final int selectedPosition) {

                // Any material pick returns to maskMode 0, so the background paint is drawn
                // instead of the blurred photo.
                canvasView.maskMode = 0;

                // Position 0 resets to plain white and does not open the bar.
                if (selectedPosition == 0) {//PaperColor
                    canvasView.setShaderResource(-1);
                    return;
                }
                // Position p selects pageAdapters entry p - 1, e.g. position 1 gives the colour
                // adapter at index 0.
                int adapterIndex = selectedPosition - 1;
                // A different adapter is installed and its selection reset; the one already
                // showing is reset and refreshed so its highlight clears.
                if (pageAdapters.get(adapterIndex) != rvForBackgrounds.getAdapter()) {
                    rvForBackgrounds.setAdapter(pageAdapters.get(adapterIndex));
                    pageAdapters.get(adapterIndex).reset();
                } else {
                    pageAdapters.get(adapterIndex).reset();
                    pageAdapters.get(adapterIndex).notifyDataSetChanged();
                }
                bottomBar.setVisibility(View.VISIBLE);
            }
        }, generalColor, selectedColor, false, false));
        rvBgMaterials.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutOne = new LinearLayoutManager(this);
        layoutOne.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvForBackgrounds.setLayoutManager(layoutOne);
        // The first background list is a separate ColorAdapter2 not held in pageAdapters, so the
        // first material pick always installs a new adapter.
        rvForBackgrounds.setAdapter(new ColorAdapter2(new ResourceImageAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int selectedPosition) {
                canvasView.setPaperColor(selectedPosition);
            }
        }, generalColor, selectedColor));
        rvForBackgrounds.setItemAnimator(new DefaultItemAnimator());

        HorizontalScrollView mainHsv = (HorizontalScrollView) findViewById(R.id.clg_toolbar);
        mainHsv.bringToFront();
        // After 50 ms the toolbar scrolls to the right end of its content, and after 600 ms back
        // to the left edge.
        mainHsv.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mainHsv.scrollTo(mainHsv.getChildAt(0).getMeasuredWidth(), 0);
                    }
                }, 50);
        mainHsv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainHsv.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 600);

        // Passes the extras and the saved state, which is null on first launch; the bitmaps and
        // CollageView come from this task.
        new LoadImagesTask().execute(extras, savedStateParam);
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("Collage_Act onCreate");
    }

    /**
     * Recycles the decoded photos, then each piece's bitmap on every page, then the cached mask
     * bitmaps. Each step checks for null because the activity can be destroyed before loading
     * ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YandexMetrica.reportEvent("Collage_Act_Destroy");
        if (photoBitmaps != null) {
            for (int i = 0; i < photoBitmaps.length; i++) {
                if (photoBitmaps[i] != null)
                    photoBitmaps[i].recycle();
            }
        }

        if (canvasView != null) {
            if (canvasView.pages != null) {
                for (int pageIndex = 0; pageIndex < canvasView.pages.size(); pageIndex++) {
                    for (int pieceIndex = 0; pieceIndex < canvasView.pages.get(pageIndex).pieces.length; pieceIndex++) {
                        if (canvasView.pages.get(pageIndex).pieces[pieceIndex] != null)
                            canvasView.pages.get(pageIndex).pieces[pieceIndex].releaseBitmap();
                    }
                }
            }

            // Mask bitmaps are shared by pieces across pages, so each entry is recycled once here
            // and its slot cleared.
            if (canvasView.shaderCache != null) {
                for (int i = 0; i < canvasView.shaderCache.length; i++) {
                    if (canvasView.shaderCache[i] != null) {
                        if (!canvasView.shaderCache[i].isRecycled())
                            canvasView.shaderCache[i].recycle();
                        canvasView.shaderCache[i] = null;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        YandexMetrica.reportEvent("Collage_Act_onPause");
        paused = true;
        super.onPause();
    }

    /**
     * Restores only the text flag and the committed text; the canvas itself is rebuilt from the
     * intent by LoadImagesTask. A missing list falls back to an empty one so onDraw can iterate
     * it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        textShown = savedState.getBoolean("show_text");
        textItems = (ArrayList<TextData>) savedState.getSerializable("text_data");
        if (textItems == null) {
            textItems = new ArrayList<>();
        }
        // The piece bar is looked up here when onPostExecute has not run yet, and raised above the
        // canvas.
        if (overlayGroup == null)
            overlayGroup = (ViewGroup) findViewById(R.id.clg_piece_bar);
        if (overlayGroup != null) {
            overlayGroup.bringToFront();
        }
    }

    @Override
    public void onResume() {
        YandexMetrica.reportEvent("Collage_Act_onResume");
        paused = false;
        super.onResume();
    }

    /**
     * The committed text and its visibility flag are saved. A visible font fragment is removed
     * before the state is stored so it is not recreated without its listener.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("show_text", textShown);
        outState.putSerializable("text_data", textItems);
        if (fontFragment != null && fontFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
        }
        super.onSaveInstanceState(outState);
    }

    private void onRatioSelected(int id) {
    }

    /**
     * Draws and edits the collage. The canvas is a rectangle of screenWidth * scaleX by
     * screenWidth * scaleY placed at offsetX and offsetY. Grid collages scale all pieces together
     * through animMatrix, while scrapbook pieces are dragged, rotated and scaled one by one, with
     * the touched piece moved to the top.
     */
    class CollageView extends View {
        /**
         * blurred copy of the first photo, drawn as background
         */
        Bitmap previewBitmap;
        /**
         * The piece last touched by a scale or two-finger rotation gesture.
         */
        public PhotoPiece currentPiece;
        /**
         * Created lazily by applyBlur.
         */
        DrawState bitmapCache;
        Bitmap frameBitmap;
        /**
         * center of the selected piece
         */
        float[] pieceCenter;
        /**
         * Tile bitmap for the background paint's shader, replaced by each setShaderResource call.
         */
        Bitmap shaderBitmap;
        /**
         * Copy of animMatrix taken when the zoom pulse starts and put back when it ends, so the
         * pulse leaves the zoom unchanged.
         */
        Matrix animStartMatrix;
        float lastTouchY;
        float lastTouchX;
        RectF frameRect;
        /**
         * Top-left corner of the canvas rectangle on screen, set by centerContent and passed to
         * every piece.
         */
        int offsetX;
        /**
         * The selection as it was at ACTION_DOWN; a tap on a piece that was already selected
         * before the press clears the selection.
         */
        int pressedIndex;
        int offsetY;
        int minSpacing = 20;
        int middleValue = 16;
        /**
         * Zoom seek value when the pulse started; frameToZoom adds its triangle wave to it.
         */
        int progressOffset = 0;
        boolean animating = false;
        /**
         * Pulse frame counter; 0 means the pulse has not taken a step yet.
         */
        int animFrame = 0;
        /**
         * Frame length used to turn elapsed time into frame steps, e.g. a 120 ms gap gives 2
         * steps.
         */
        int frameDelayMs = 50;
        /**
         * 31 with middleValue 16. It sets the length of the zoom animation and the turning point
         * in frameToZoom.
         */
        int maxValue = middleValue * 2 - 1;
        /**
         * Default blur radius used by the blur button and applyDefaultStyle.
         */
        int blurRadius = 14;
        float cornerRadius = 0;
        int currentPage = 0;
        /**
         * Delay in milliseconds between pulse steps.
         */
        int redrawDelay = 10;
        /**
         * Shared with the text overlay; text inverse matrices are computed against it, and onDraw
         * sets it back after each text item.
         */
        Matrix contentMatrix = new Matrix();
        /**
         * Mask drawables; a piece whose template entry names one of these gets its alpha mask from
         * shaderCache at the same index.
         */
        int[] layoutResIds = {
                R.drawable.clg_mask_1, R.drawable.clg_mask_2, R.drawable.clg_mask_3, R.drawable.clg_mask_4,
                R.drawable.clg_mask_5, R.drawable.clg_mask_6, R.drawable.clg_mask_7, R.drawable.clg_mask_8,
                R.drawable.clg_mask_9, R.drawable.clg_mask_10, R.drawable.clg_mask_11, R.drawable.clg_mask_12,
                R.drawable.clg_mask_13, R.drawable.clg_mask_14
        };
        /**
         * The last spacing applied to any page; relayout and setCurrentPage apply it again.
         */
        float spacing = 0;
        Paint clearPaint = new Paint();
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Index into the current page's pieces, or -1 when none is selected.
         */
        int selectedIndex = -1;
        /**
         * one page per layout variant, each a group of pieces
         */
        List<PiecePage> pages = new ArrayList<PiecePage>();
        /**
         * Whole-canvas zoom for grid collages, rebuilt by applyZoom and applied in onDraw;
         * scrapbooks do not use it when drawing.
         */
        Matrix animMatrix = new Matrix();
        /**
         * Current zoom scale, 1 - zoom / 200, also used to size the saved layers.
         */
        float scale = 1;
        /**
         * One entry per page: the smallest piece dimension, used to scale spacing in
         * setPageSpacing.
         */
        ArrayList<Float> pageMinSizes = new ArrayList<Float>();
        long lastFrameTime = System.nanoTime();
        /**
         * Canvas width and height as fractions of screenWidth, written by computeAspectScale.
         */
        float scaleX = 1;
        float scaleY = 1;
        /**
         * Advances the pulse by elapsed time rather than by run count. The first step always adds
         * one frame; later steps add the elapsed milliseconds divided by 50, at least 1. Runs
         * posted every 10 ms therefore usually add one frame, and a run delayed by 160 ms adds 3.
         */
        private Runnable animRunnable = new Runnable() {
            @Override
            public void run() {
                long now = System.nanoTime();
                long deltaTime = (now - lastFrameTime);
                float deltaTimeMs = (float) (deltaTime / 1000000.0f);
                int frameCount = (int) deltaTimeMs / frameDelayMs;
                if (frameCount <= 0) frameCount = 1;
                if (animFrame == 0)
                    getActivity().canvasView.animFrame++;
                else
                    getActivity().canvasView.animFrame += frameCount;
                // animFrame runs from 1 up to maxValue (31). frameToZoom turns that into a
                // zoom that rises and then falls back to progressOffset.
                applyZoom(animMatrix, frameToZoom(animFrame));
                // The pulse ends once animFrame reaches maxValue; the last step puts back the
                // matrix saved at the start.
                boolean keepGoing = animFrame < maxValue;
                if (!keepGoing) {
                    animating = false;
                }
                if (keepGoing) {
                    postDelayed(this, redrawDelay);
                } else {
                    animMatrix.set(animStartMatrix);
                }
                // Only the area of the first piece on the current page is redrawn each step.
                pages.get(currentPage).pieces[0].clipBounds.roundOut(dirtyRect);
                invalidate(dirtyRect);
                lastFrameTime = System.nanoTime();
            }
        };
        /**
         * Scratch objects reused on every draw and save rather than allocated each time.
         */
        Rect dirtyRect = new Rect();
        Matrix tempMatrix = new Matrix();
        RectF tempRect = new RectF();
        RectF canvasRect = new RectF();
        /**
         * Margins outside the canvas rectangle; scrapbooks paint them dark grey after the pieces
         * so parts dragged outside are hidden.
         */
        RectF topBand = new RectF();
        RectF leftBand = new RectF();
        RectF rightBand = new RectF();
        RectF bottomBand = new RectF();
        boolean moved = false;
        Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Pointer whose movement drives dragging; set to 1 on release or cancel.
         */
        private int activePointerId = 1;
        /**
         * Last finger point at which a handle scale was applied; the next scale factor is measured
         * against it.
         */
        PointF lastTouchPoint = new PointF();
        Matrix rotationMatrix = new Matrix();
        /**
         * Angle of the finger around the piece centre at the last applied handle rotation, negated
         * as computeAngle returns it.
         */
        private float lastAngle = 0;
        /**
         * Below this scale a piece can only be made larger by the handle gesture.
         */
        float minZoom = 0.1f;
        /**
         * True while a scrapbook press started on the selected piece's rotate handle.
         */
        boolean rotating = false;
        /**
         * Set from hitDeleteHandle at ACTION_DOWN: while true, moves and taps are ignored and
         * release asks to delete the piece.
         */
        boolean dragActive = false;
        /**
         * True while a rotation sits on a right angle; drawOutline receives it for the selected
         * piece.
         */
        boolean angleSnapped = false;
        /**
         * Scale of the selected piece on selection, then the last pinch factor.
         */
        float zoomFactor = 1.0f;
        float[] matrixValues = new float[9];
        /**
         * Last two-finger rotation angle; reset to 0 when a second finger lifts so the next
         * gesture starts fresh.
         */
        float rotationAngle = 0;
        /**
         * Snapping window in degrees.
         */
        final float snapThreshold = 4;
        /**
         * Two-finger rotation for scrapbooks with right-angle snapping. pieceAngle - rotationAngle
         * + currentAngle is the piece's angle after the pending change; within 4 degrees of 0, 90,
         * 180, -180 or -90, currentAngle is adjusted so that sum is exact. For example pieceAngle
         * 87, rotationAngle 10 and currentAngle 12 sum to 89, so currentAngle becomes 10 + 90 - 87
         * = 13 and the sum becomes 90.
         */
        RotationGestureDetector.OnRotationListener rotationListener = new RotationGestureDetector.OnRotationListener() {
            @Override
            public void onRotation(RotationGestureDetector detector) {
                //does not rotate when no piece is selected
                if (selectedIndex < 0) return;
                float currentAngle = detector.getRotation();
                // Also stored in currentPiece, which the pinch listener overwrites the same way.
                currentPiece = pages.get(currentPage).pieces[selectedIndex];

                // snap the rotation to right angles
                float pieceAngle = getRotationDegrees(currentPiece.matrix);

                // A piece already on a right angle holds still until the gesture moves 4 degrees
                // away; rotationAngle is not updated, so the change adds up across events.
                if ((pieceAngle == 0 || pieceAngle == 90 || pieceAngle == 180 ||
                        pieceAngle == -180 || pieceAngle == -90) &&
                        Math.abs(rotationAngle - currentAngle) < snapThreshold) {
                    angleSnapped = true;
                    return;
                }
                if (Math.abs(pieceAngle - rotationAngle + currentAngle) < snapThreshold) {
                    currentAngle = rotationAngle - pieceAngle;
                    angleSnapped = true;
                } else if (Math.abs(90 - (pieceAngle - rotationAngle + currentAngle)) < snapThreshold) {
                    currentAngle = rotationAngle + 90 - pieceAngle;
                    angleSnapped = true;
                } else if (Math.abs(180 - (pieceAngle - rotationAngle + currentAngle)) < snapThreshold) {
                    currentAngle = rotationAngle + 180 - pieceAngle;
                    angleSnapped = true;
                } else if (Math.abs(-180 - (pieceAngle - rotationAngle + currentAngle)) < snapThreshold) {
                    currentAngle = rotationAngle - 180 - pieceAngle;
                    angleSnapped = true;
                } else if (Math.abs(-90 - (pieceAngle - rotationAngle + currentAngle)) < snapThreshold) {
                    currentAngle = rotationAngle - 90 - pieceAngle;
                    angleSnapped = true;
                } else {
                    angleSnapped = false;
                }

                // The piece turns by the difference between the last and the current gesture
                // angle, and that angle is remembered for the next event.
                currentPiece.rotateBy(rotationAngle - currentAngle);
                rotationAngle = currentAngle;
                invalidate();
                requestLayout();
            }
        };
        /**
         * Scratch array for getRotationDegrees.
         */
        float[] matrixBuffer = new float[9];
        int maskMode = 0; //0 normal, 1 blurred background, 2 blurred with full alpha
        /**
         * Part of previewBitmap that fits the aspect ratio, set by computeBounds and drawn into
         * the canvas rectangle.
         */
        Rect overlaySrcRect = new Rect();
        /**
         * Alpha-only masks decoded on first use and shared by every piece using the same mask;
         * onDestroy recycles them.
         */
        Bitmap[] shaderCache = new Bitmap[layoutResIds.length];
        /**
         * 10-pixel outline drawn around the selected piece in grid collages.
         */
        Paint selectionPaint;
        int canvasWidth;
        int canvasHeight;
        Paint redPaint;
        /**
         * Quarters of the w by h area, built in the constructor.
         */
        RectF topLeftRect, topRightRect, bottomLeftRect, bottomRightRect;
        /**
         * Feeds TapListener, which turns a tap-up into a selection.
         */
        private TouchGestureHelper tapDetector;
        private ScaleGestureDetector scaleDetector;

        /**
         * Must be built after the loader has filled photoBitmaps, since buildPages reads its
         * length and hands each bitmap to a piece. w and h are the screen size.
         */
        public CollageView(Context context, int w, int h) {
            super(context);
            selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectionPaint.setColor(getResources().getColor(R.color.clg_piece_outline));
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setStrokeWidth(10.0f);
            canvasWidth = w;
            canvasHeight = h;
            redPaint = new Paint();
            redPaint.setColor(Color.RED);
            // Paints are set up first, then the offsets, so buildPages can give every piece its
            // final position.
            contentMatrix.reset();
            topLeftRect = new RectF(0 * w, 0 * h, 0.5f * w, 0.5f * h);
            topRightRect = new RectF(0.5f * w, 0 * h, 1f * w, 0.5f * h);
            bottomLeftRect = new RectF(0 * w, 0.5f * h, 0.5f * w, 1f * h);
            bottomRightRect = new RectF(0.5f * w, 0.5f * h, 1f * w, 1f * h);

            Path topLeftPath = new Path(), topRightPath = new Path(), bottomLeftPath = new Path(), bottomRightPath = new Path();
            topLeftPath.addRect(topLeftRect, Path.Direction.CCW);
            topRightPath.addRect(topRightRect, Path.Direction.CCW);
            bottomLeftPath.addRect(bottomLeftRect, Path.Direction.CCW);
            bottomRightPath.addRect(bottomRightRect, Path.Direction.CCW);
            // Gesture detectors are fed from onTouchEvent; rotation is used only for scrapbooks.
            tapDetector = new TouchGestureHelper(context, new TapListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            rotationDetector = new RotationGestureDetector(rotationListener);

            // Offsets must exist before buildPages passes them to each piece.
            centerContent();

            // A new white paint replaces the field default; plain white is also what
            // setShaderResource(-1) returns to.
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(Color.WHITE);

            buildPages(photoBitmaps.length, w, h);
            bandPaint.setColor(Color.DKGRAY);
        }

        /**
         * Centres the canvas rectangle on the screen. On a 1080 by 1920 screen with 1:1, offsetX
         * is 0 and offsetY (1920 - 1080) / 2 = 420; with 16:9 the height is 607.5 and offsetY 656.
         */
        private void centerContent() {
            PointF scale = computeAspectScale();
            //centralize the image
            offsetX = (int) (1.0f * (screenWidth - scale.x * screenWidth) / 2);
            // Height comes from screenWidth as well, because the canvas is sized from the width
            // only.
            offsetY = (int) (1.0f * (screenHeight - scale.y * screenWidth) / 2);
        }

        /**
         * Keeps only the alpha channel as a mask and recycles the input, so the decoded source
         * must not be used after this call.
         */
        private Bitmap toAlphaBitmap(Bitmap other) {
            Bitmap result = Bitmap.createBitmap(other.getWidth(), other.getHeight(), Bitmap.Config.ALPHA_8);
            new Canvas(result).drawBitmap(other, 0, 0, null);
            other.recycle();
            return result;
        }

        /**
         * Rebuilds all pages from a square template of side w. In each template entry, sizes pairs
         * a piece index (width) with a mask drawable (height); a matching piece gets the cached
         * alpha mask and no id list, and the others get the entry's ids for that index. If several
         * entries match, the last one wins.
         */
        private void buildPages(int bitmapCount, int w, int h) {
            pages.clear();
            pageMinSizes.clear();
            // The template is asked for a w by w square regardless of h.
            LayoutTemplate template = LayoutTemplate.create(bitmapCount, w, w, scrapBook);
            // The piece count of the first variant sizes every page's array.
            int pieceCount = template.items.get(0).points.size();
            for (int pIndex = 0; pIndex < template.items.size(); pIndex++) {
                PhotoPiece[] blist = new PhotoPiece[pieceCount];
                for (int i = 0; i < bitmapCount; i++) {
                    int resId = 0;
                    boolean isFrame = false;
                    if (template.items.get(pIndex).sizes != null && !template.items.get(pIndex).sizes.isEmpty()) {
                        for (Size frame : template.items.get(pIndex).sizes) {
                            if (i == frame.width) {
                                resId = frame.height;
                                isFrame = true;
                            }
                        }
                    }
                    if (isFrame) {
                        Bitmap pieceShader = null;
                        // A mask not found in layoutResIds leaves the piece without a mask bitmap.
                        int index = indexOfLayoutRes(resId);
                        if (index >= 0) {
                            if (shaderCache == null) {
                                shaderCache = new Bitmap[layoutResIds.length];
                            }
                            if (shaderCache[index] == null) {
                                shaderCache[index] = loadShaderBitmap(resId);
                            }
                            pieceShader = shaderCache[index];
                        }
                        // The false argument here and in the other constructor becomes true when
                        // removePhoto rebuilds pieces.
                        blist[i] = new PhotoPiece(template.items.get(pIndex).points.get(i), photoBitmaps[i], null, offsetX, offsetY, pieceShader, scrapBook, i, false, overlayBitmap, scrapTexture, canvasWidth);
                        if (scrapBook) {
                            blist[i].setNinePatch(ninePatch);
                        }
                    } else {
                        blist[i] = new PhotoPiece(template.items.get(pIndex).points.get(i), photoBitmaps[i], template.items.get(pIndex).getIds(i), offsetX, offsetY, scrapBook, i, false, overlayBitmap, scrapTexture, canvasWidth);
                        if (scrapBook) {
                            blist[i].setNinePatch(ninePatch);
                        }
                    }
                }

                // Recorded per page in build order so setPageSpacing can find it by page index.
                pageMinSizes.add(minPieceSize(blist));

                PiecePage newPage = new PiecePage(blist);
                newPage.setOrder(template.items.get(pIndex).getOrder());
                pages.add(newPage);
            }

            // Scrapbooks keep the template placement with no spacing or zoom.
            if (scrapBook) return;//scrapbook not start with resizing
            //default style
            if (bitmapCount != 1) {
                // Grid collages with several photos start with spacing 3 and style 1 on every
                // piece, then zoom 3, which is scale 1 - 3/200 = 0.985.
                for (int i = 0; i < pages.size(); i++) {
                    setPageSpacing(i, 3);
                    for (PhotoPiece piece : pages.get(i).pieces) {
                        piece.applyStyle(1);
                    }
                }
                applyZoom(animMatrix, 3);
            } else {
                // A single-photo grid gets the same zoom 3, unlike in removePhoto where it depends
                // on the scale.
                if (photoBitmaps.length == 1) {
                    applyZoom(animMatrix, 3);
                }
            }
        }

        /**
         * Gives the canvas size as fractions of screenWidth and writes them into scaleX and
         * scaleY. Grid collages are capped at 1.25 tall, shrinking the width instead: 2:3 gives
         * scaleY 1.5, capped to scaleX 0.833 and scaleY 1.25. Scrapbooks keep the uncapped value.
         */
        public PointF computeAspectScale() {
            scaleY = 1;
            scaleX = 1;
            scaleY = aspectHeight / aspectWidth;
            if (!scrapBook && scaleY > 1.25f) {
                scaleX = 1.25f / scaleY;
                scaleY = 1.25f;
            }
            return new PointF(scaleX, scaleY);
        }

        /**
         * Maps an animation frame to a zoom value in a triangle shape. Frames below middleValue
         * (16) count up, and frames from 16 to maxValue (31) count back down as 31 - frame. The
         * result is doubled and added to progressOffset. With an offset of 45: frame 1 gives 47,
         * frames 15 and 16 give the peak of 75, and frame 31 gives 45 again.
         */
        public int frameToZoom(int frame) {
            // Together with the doc above: frame 20 is on the falling side, so step is 31 - 20 =
            // 11 and the zoom is progressOffset + 22.
            int step = frame;
            if (frame >= middleValue) {
                step = maxValue - frame;
            }

            return progressOffset + Math.round(step * 2);
        }

        /**
         * Removes one photo and rebuilds every page for one photo fewer. Surviving bitmaps are
         * read from page 0, since swaps and edits keep every page in step. Afterwards the view
         * shows page 0, the thumbnails match the new count, grids are relaid out and the selection
         * is cleared.
         */
        public void removePhoto(int removeIndex, int viewWidth, int viewHeight) {
            PhotoPiece[] list = pages.get(0).pieces;
            // An out-of-range index, including -1 for no selection, leaves everything unchanged.
            if (removeIndex < 0 || removeIndex >= pages.get(0).pieces.length) {
                return;
            }
            // Collects the remaining bitmaps from page 0 and from photoBitmaps, and their
            // adjustments, in their original order, before anything is recycled.
            Bitmap[] tempBitmaps = new Bitmap[pages.get(0).pieces.length - 1];
            // Surviving piece bitmaps, originals and adjustments are copied in order before
            // anything is recycled, e.g. removing index 1 of 4 keeps 0, 2 and 3 as 0, 1 and 2.
            Bitmap[] tempOri = new Bitmap[pages.get(0).pieces.length - 1];
            com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments[] tempTransforms = new com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments[tempOri.length];
            int count = 0;
            for (int i = 0; i < tempBitmaps.length + 1; i++) {
                if (i != removeIndex) {
                    tempBitmaps[count] = pages.get(0).pieces[i].getBitmap();
                    tempOri[count] = photoBitmaps[i];
                    tempTransforms[count] = photoTransforms[i];
                    count++;
                }
            }
            // Only the removed photo's original and its piece bitmap are recycled; survivors stay
            // in use by the new pieces.
            photoBitmaps[removeIndex].recycle();
            pages.get(0).pieces[removeIndex].getBitmap().recycle();
            pages.clear();
            pageMinSizes.clear();
            // Like buildPages, a square template of side viewWidth.
            LayoutTemplate template = LayoutTemplate.create(tempBitmaps.length, viewWidth, viewWidth, scrapBook);
            int pieceCount = template.items.get(0).points.size();
            // The shared arrays are replaced here, before the new pieces are built, so photo and
            // piece indices match again.
            photoBitmaps = tempOri;
            photoTransforms = tempTransforms;

            for (int pIndex = 0; pIndex < template.items.size(); pIndex++) {
                PhotoPiece[] blist = new PhotoPiece[pieceCount];
                for (int i = 0; i < tempBitmaps.length; i++) {
                    int resId = 0;
                    boolean isFrame = false;
                    if (template.items.get(pIndex).sizes != null && !template.items.get(pIndex).sizes.isEmpty()) {
                        for (Size frame : template.items.get(pIndex).sizes) {
                            if (i == frame.width) {
                                resId = frame.height;
                                isFrame = true;
                            }
                        }
                    }
                    if (isFrame) {
                        Bitmap pieceShader = null;
                        int index = indexOfLayoutRes(resId);
                        if (index >= 0) {
                            if (shaderCache == null) {
                                shaderCache = new Bitmap[layoutResIds.length];
                            }
                            if (shaderCache[index] == null) {
                                shaderCache[index] = loadShaderBitmap(resId);
                            }
                            pieceShader = shaderCache[index];
                        }
                        blist[i] = new PhotoPiece(template.items.get(pIndex).points.get(i), tempBitmaps[i], null, offsetX, offsetY, pieceShader, scrapBook, i, true, overlayBitmap, scrapTexture, canvasWidth);
                        if (scrapBook) {
                            blist[i].setNinePatch(ninePatch);
                        }
                    } else {
                        blist[i] = new PhotoPiece(template.items.get(pIndex).points.get(i), tempBitmaps[i], template.items.get(pIndex).getIds(i), offsetX, offsetY, scrapBook, i, true, overlayBitmap, scrapTexture, canvasWidth);
                        if (scrapBook) {
                            blist[i].setNinePatch(ninePatch);
                        }
                    }
                }
                // Scrapbook pieces keep their placement: each survivor takes the matrix of its old
                // piece, and those after the removed index shift down by one.
                if (scrapBook) {//set scrapbook's matrix
                    for (int i = 0; i < list.length; i++) {
                        if (i < removeIndex) {
                            blist[i].matrix.set(list[i].matrix);
                        }
                        if (i > removeIndex) {
                            blist[i - 1].matrix.set(list[i].matrix);
                        }
                    }
                }
                PiecePage p = new PiecePage(blist);
                p.setOrder(template.items.get(pIndex).getOrder());
                pages.add(p);
                pageMinSizes.add(minPieceSize(blist));
            }
            // Page 0 is shown because the new count can have fewer layout variants than the old
            // current page.
            currentPage = 0;
            // Selection is written straight into the adapter so the first thumbnail is highlighted
            // for page 0.
            layoutAdapter.mSelectedItemPosition = 0;
            layoutAdapter.setResourceIds(LayoutTemplate.resourceIds[tempBitmaps.length - 1]);
            layoutAdapter.notifyDataSetChanged();
            // Scrapbooks are not relaid out, so the matrices copied above stand.
            if (!scrapBook) relayout(viewWidth, viewHeight);

            // The old index no longer names the same photo, so the selection is dropped.
            clearSelection();
            for (int t = 0; t < pages.get(0).pieces.length; t++) {
                String s = "i " + t + "is recylced " + pages.get(0).pieces[t].getBitmap().isRecycled();
            }
            invalidate();
            //default style
            if (tempBitmaps.length == 1) {
                // When one photo remains, the single-photo style applies, with no spacing and, for
                // an unzoomed grid, zoom 3.
                applyDefaultStyle();
            }
            if (tempBitmaps.length == 1) {
                setPageSpacing(0, 0);
                if (scale == 1 && !scrapBook)
                    applyZoom(animMatrix, 3);
            }
        }

        /**
         * Get index of the resource in layoutResIds, -1 if absent
         */
        public int indexOfLayoutRes(int resId) {
            // Linear search over the mask list; -1 means the drawable has no cached mask slot.
            int result = -1;
            for (int i = 0; i < layoutResIds.length; i++) {
                if (resId == layoutResIds[i]) return i;
            }
            return result;
        }

        /**
         * Get rotate angle of matrix use math function Math.atan2 of m[0] and m[1]
         */
        public float getRotationDegrees(Matrix m) {
            // For a matrix rotated by θ with Matrix rotation, values[0] is s cos θ and values[1]
            // is -s sin θ, so the result is -θ in whole degrees, e.g. 30° gives -30. Rounding lets
            // the snap checks compare with ==.
            m.getValues(matrixBuffer);
            double deg = Math.atan2(matrixBuffer[1], matrixBuffer[0]);
            return Math.round(deg * (180 / Math.PI));
        }

        //shaderCache trigger point, decode and then cache
        public Bitmap loadShaderBitmap(int resId) {
            // Decodes the mask drawable and keeps only its alpha; the full-colour decode is
            // recycled inside toAlphaBitmap.
            return toAlphaBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }

        /**
         * Hides the adjust prompt and, if a piece is selected, opens the editor on that photo's
         * original bitmap and adjustments rather than on the piece's displayed bitmap.
         */
        public void applySelectedPiece() {
            adjustPanel.setVisibility(INVISIBLE);
            adjustPanelShown = false;
            if (selectedIndex >= 0) {
                editorFragment.updateBitmap(photoBitmaps[selectedIndex], photoTransforms[selectedIndex]);
                setEditorVisible(true);
            }
        }

        /**
         * Renders the current page offscreen and writes it as a JPEG, returning its path or null
         * on failure. It runs on SaveImageTask's background thread. The canvas is screenWidth *
         * scaleX by screenWidth * scaleY, scaled so the longer side matches
         * BitmapUtils2.computeMaxItemCount.
         */
        public String saveToFile(int canvasWidth, int canvasHeight) {
            int w = (int) (canvasWidth * scaleX);
            // Height comes from the width, the same way the on-screen canvas is sized.
            int h = (int) (canvasWidth * scaleY);

            int maxItems = BitmapUtils2.computeMaxItemCount(Collageactivty.this, 2048);
            // For example a 1080 by 1080 canvas with a limit of 2048 gives sx 1.896 and a 2048 by
            // 2048 bitmap.
            float sx = maxItems / (float) Math.max(w, h);
            int w2 = (int) (w * sx);
            int h2 = (int) (h * sx);
            // A zero size after scaling falls back to the unscaled size.
            if (w2 <= 0) w2 = w;
            if (h2 <= 0) h2 = h;
            Bitmap bitmap = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            PiecePage page = pages.get(currentPage);
            int saveCount;
            Matrix m = new Matrix();
            m.reset();
            // The background is drawn in canvas units and scaled to the output by sx.
            m.preScale(sx, sx);
            tempCanvas.setMatrix(m);
            // Same background rules as onDraw: paint for maskMode 0, cropped blurred photo for 1.
            if (maskMode == 0)
                tempCanvas.drawRect(0, 0, w, h, backgroundPaint);
            if (previewBitmap != null && !previewBitmap.isRecycled())
                if (maskMode == 1)
                    tempCanvas.drawBitmap(previewBitmap, overlaySrcRect, new RectF(0, 0, w, h), clearPaint);

            // The pieces also get the current zoom, pivoting on the output centre, and are shifted
            // by the offsets so the canvas corner lands at 0,0.
            m.postScale(scale, scale, 1.0f * w2 / 2.0f, 1.0f * h2 / 2.0f);
            m.preTranslate(-offsetX, -offsetY);
            tempCanvas.setMatrix(m);
            // A wide layer spanning past both sides of the canvas, so pieces composite within one
            // layer.
            saveCount = tempCanvas.saveLayer(-canvasWidth / scale, -canvasHeight / scale, offsetX + (1.0f * canvasWidth / scale), offsetY + (1.0f * canvasHeight / scale), null, Canvas.ALL_SAVE_FLAG);
            for (int i = 0; i < page.pieces.length; i++) {
                boolean order = i == (page.getOrder());
                // Pieces are drawn without selection outline or snap highlight: drawOutline gets
                // false for both, and grids use drawPiece instead of the on-screen drawLayered.
                if (scrapBook)
                    page.pieces[i].drawOutline(tempCanvas, w2, h2, false, false);
                else
                    page.pieces[i].drawPiece(tempCanvas, w2, h2, saveCount, order);
            }
            // Text is placed by its inverse matrix, shifted by the offsets and scaled by sx.
            // Unlike the pieces it gets no zoom scale.
            if (textItems != null) {
                for (int i = 0; i < textItems.size(); i++) {
                    Matrix matrix;
                    matrix = new Matrix();
                    matrix.set(textItems.get(i).inverseMatrix);
                    // Text stickers are positioned by their own inverse matrix, then moved and
                    // scaled the same way as the pieces. TextData.x and y are
                    // passed as the x and y of drawText.
                    matrix.postTranslate(-offsetX, -offsetY);
                    matrix.postScale(sx, sx);
                    tempCanvas.setMatrix(matrix);
                    tempCanvas.drawText(textItems.get(i).text, textItems.get(i).x, textItems.get(i).y, textItems.get(i).paint);
                }
            }
            // Closing the layer composites pieces and text into the output bitmap.
            tempCanvas.restoreToCount(saveCount);

            // The folder is created if needed, and the file is named by the current time in
            // milliseconds.
            if (!FileUtils.APP_DIRECTORY1.exists())
                FileUtils.APP_DIRECTORY1.mkdirs();
            File file = new File(FileUtils.APP_DIRECTORY1, String.valueOf(System.currentTimeMillis()) + ".jpg");
            File newFile = new File(file.getAbsolutePath());
            newFile.getParentFile().mkdirs();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // A refused compression is turned into an IOException so it follows the same
                // failure path.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("The JPEG could not be written to " + file);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                // Opening failures arrive here, with the stream never opened.
                e.printStackTrace();
                bitmap.recycle();
                return null;
            } catch (IOException e) {
                // Any IOException here comes after the stream was opened, since opening failures
                // are caught above, so fos is set. Every path recycles the output bitmap before
                // returning.
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                bitmap.recycle();
                return null;
            }
            bitmap.recycle();
            return file.getAbsolutePath();
        }

        /**
         * Selects with selectAndReorderPiece for scrap books, otherwise selectPieceAt
         */
        public void selectAt(float x, float y, boolean isDoubleTap) {
            // Grid layouts use rectangle hits in index order; scrapbooks search from the top of
            // the stack and reorder.
            if (scrapBook) selectAndReorderPiece(x, y, isDoubleTap);
            else selectPieceAt(x, y, isDoubleTap);
        }

        /**
         * Selection for grid layouts
         */
        private void selectPieceAt(float x, float y, boolean isDoubleTap) {
            // The previous selection is kept for the swap prompt.
            int lastSelectedIndex = selectedIndex;
            for (int i = 0; i < pages.get(currentPage).pieces.length; i++) {
                // Every piece is tested and the last match wins; a tap outside every piece keeps
                // the previous selection.
                if (pages.get(currentPage).pieces[i].hitRect.contains((int) x, (int) y)) {//if touch the bounds of a piece
                    selectedIndex = i;  //set selected index
                }
            }
            // An open adjust or swap prompt takes the tap first. Otherwise a tap-up on the piece
            // that was selected before the press clears it: ACTION_DOWN calls this with false, and
            // onSingleTapUp calls it again with true.
            if (adjustPanelShown) {
                applySelectedPiece();
            } else if (swapPanelShown) {
                // Swaps only two different, valid pieces; the swap hides the prompt and clears the
                // selection.
                if (lastSelectedIndex != selectedIndex && lastSelectedIndex > -1 && selectedIndex > -1) {
                    swapPieces(selectedIndex, lastSelectedIndex);
                    swapPanelShown = false;
                }
            } else if (pressedIndex == selectedIndex && isDoubleTap) {// second tap on the same piece deselects it
                clearSelection();
            } else {
                //show the overlay
                if (pages.get(0).pieces.length > 0) {
                    // Shows the per-piece button bar and returns the flipper to its resting child.
                    overlayGroup.setVisibility(VISIBLE);
                    showPanel(5);
                }
            }
            // zoomFactor starts from the selected piece's horizontal scale.
            if (selectedIndex >= 0) {
                pages.get(currentPage).pieces[selectedIndex].fillMatrixValues(matrixValues);
                float scale = matrixValues[Matrix.MSCALE_X];
                zoomFactor = scale;
            }
            postInvalidate();
        }

        /**
         * Selection for scrap books, the touched piece is moved to the top
         */
        private void selectAndReorderPiece(float x, float y, boolean isDoubleTap) {
            // Scrapbook selection: the touched piece moves to the top of the stack.
            boolean found = false;
            int length = pages.get(currentPage).pieces.length;
            // Searches from the last, topmost piece down and stops at the first hit, so the
            // visible top piece wins.
            for (int i = length - 1; i >= 0; i--) {
                if (pages.get(currentPage).pieces[i].containsPoint(x, y)) {
                    found = true;
                    selectedIndex = i;
                    break;
                }
            }

            // A second tap on the same piece and a tap on empty space both clear the selection.
            if (pressedIndex == selectedIndex && isDoubleTap) { //clear select bitmap
                clearSelection();
            } else if (!found) {
                clearSelection();
            } else if (adjustPanelShown) {
                applySelectedPiece();
            } else if (selectedIndex >= 0 && selectedIndex < length) {
                // move the touched piece to the top of the stack
                PhotoPiece tempPiece = pages.get(currentPage).pieces[selectedIndex];
                // The touched piece, its original and its adjustments move to the end together,
                // each later entry shifting down one. For example [A,B,C,D] with B touched becomes
                // [A,C,D,B], and the selection becomes 3.
                Bitmap tempBitmap = photoBitmaps[selectedIndex];
                com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments tempAdjustments = photoTransforms[selectedIndex];
                for (int i = 0; i < length; i++) {
                    if (i >= selectedIndex) {
                        if (i < length - 1) {
                            pages.get(currentPage).pieces[i] = pages.get(currentPage).pieces[i + 1];
                            photoBitmaps[i] = photoBitmaps[i + 1];
                            photoTransforms[i] = photoTransforms[i + 1];
                        } else {
                            pages.get(currentPage).pieces[i] = tempPiece;
                            photoBitmaps[i] = tempBitmap;
                            photoTransforms[i] = tempAdjustments;
                        }
                    }
                }

                //also shift the pressed index
                if (pressedIndex == selectedIndex) pressedIndex = length - 1;
                else if (pressedIndex > selectedIndex) pressedIndex = pressedIndex - 1;
                // pressedIndex moves the same way, so the second-tap check still finds the same
                // piece.
                selectedIndex = length - 1;

                //show the overlay
                if (pages.get(0).pieces.length > 0) {
                    // Shows the per-piece button bar and returns the flipper to its resting child.
                    overlayGroup.setVisibility(VISIBLE);
                    showPanel(5);
                }
            }
            // zoomFactor starts from the selected piece's horizontal scale.
            if (selectedIndex >= 0) {
                pages.get(currentPage).pieces[selectedIndex].fillMatrixValues(matrixValues);
                float scale = matrixValues[Matrix.MSCALE_X];
                zoomFactor = scale;
            }
            postInvalidate();
        }

        /**
         * Exchanges the displayed bitmaps of two pieces on every page, plus their originals and
         * adjustments, while shapes and matrices stay in place. The bitmaps are read from page 0,
         * which every page mirrors.
         */
        public void swapPieces(int pieceIndex1, int pieceIndex2) {
            Bitmap bmpTemp1 = pages.get(0).pieces[pieceIndex1].getBitmap();
            Bitmap bmpTemp2 = pages.get(0).pieces[pieceIndex2].getBitmap();
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).pieces[pieceIndex1].setBitmap(bmpTemp2, false);
                pages.get(i).pieces[pieceIndex2].setBitmap(bmpTemp1, false);
            }
            Bitmap tempBitmap = photoBitmaps[pieceIndex1];
            photoBitmaps[pieceIndex1] = photoBitmaps[pieceIndex2];
            photoBitmaps[pieceIndex2] = tempBitmap;

            com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments tempAdjustments = photoTransforms[pieceIndex1];
            photoTransforms[pieceIndex1] = photoTransforms[pieceIndex2];
            photoTransforms[pieceIndex2] = tempAdjustments;

            // pageMinSizes holds one size per page, from the pieces' shapes, which a swap keeps.
            swapPanel.setVisibility(INVISIBLE);
            // Hides the swap prompt and drops the selection, since the selected index now shows
            // the other photo.
            clearSelection();
        }

        public void setSelectedTransform(com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments transform) {
            int index = selectedIndex;
            if (index >= 0) {
                // Stores a new adjustment object built from the one the editor returned, at the
                // selected photo's index.
                photoTransforms[index] = new com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments(transform);
            }
        }

        public void clearSelection() {
            // Hiding the piece bar together with clearing the index keeps the two in step.
            overlayGroup.setVisibility(INVISIBLE);
            selectedIndex = -1;
            this.postInvalidate();
        }

        /**
         * @param bitmap the bitmap shown in the selected piece on every page
         */
        public void setSelectedBitmap(Bitmap bitmap) {
            // The same bitmap goes into the selected position on every page, so switching layouts
            // shows the edit.
            if (selectedIndex >= 0) {
                for (int i = 0; i < pages.size(); i++) {
                    pages.get(i).pieces[selectedIndex].setBitmap(bitmap, true);
                }
            }
        }

        public float minPieceSize(PhotoPiece[] list) {
            // Starts from the first piece, so the array must be non-empty and fully built.
            float min = list[0].getDimension();
            for (PhotoPiece p : list) {
                float size = p.getDimension();
                if (size < min) {
                    min = size;
                }
            }
            return min;
        }

        /**
         * Relayout the coordinates of the pieces of each page.
         */
        public void relayout(int w, int h) {
            // Relays out every page for the current photo count and aspect. Height comes from the
            // width, e.g. width 1080 with 3:2 gives 1080 by 720. The new template must have as
            // many variants as there are pages, since entry i is laid onto page i.
            int newSize = pages.get(0).pieces.length;
            PointF aspectScale = computeAspectScale();//rect of background
            // Offsets are recomputed from the new scale before they are passed to the pieces.
            centerContent();
            h = (int) ((float) w * aspectScale.y);
            w = (int) ((float) w * aspectScale.x);
            LayoutTemplate newLayout = LayoutTemplate.create(newSize, w, h, scrapBook);

            // Minimum sizes are rebuilt from the new geometry, then the last spacing is applied
            // again.
            pageMinSizes.clear();
            for (int i = 0; i < pages.size(); i++) {
                PhotoPiece[] blist = pages.get(i).pieces;
                if (newSize == 1)
                    blist[0].layoutWith(newLayout.items.get(i).points.get(0), null, offsetX, offsetY, scrapBook, 0, w, h);
                else {
                    for (int j = 0; j < newSize; j++) {
                        blist[j].layoutWith(newLayout.items.get(i).points.get(j), null, offsetX, offsetY, scrapBook, j, w, h);
                    }
                }
                pageMinSizes.add(minPieceSize(pages.get(i).pieces));
                setPageSpacing(i, spacing);
                // Grid pieces get style 1 again after each layout.
                if (!scrapBook)
                    for (PhotoPiece piece : pages.get(i).pieces) {
                        piece.applyStyle(1);
                    }
            }
            // Corner radius and the blur crop are reapplied because both depend on the new shapes
            // or ratio.
            setCornerRadius(cornerRadius);
            if (previewBitmap != null)
                this.computeBounds(previewBitmap.getWidth(), previewBitmap.getHeight());
            postInvalidate();
        }

        /**
         * Blurs the first photo and uses it as background
         */
        public void applyBlur(final int intensity, boolean applyXferMode) {
            // The background is always made from the first photo, whichever piece is selected.
            // maskMode 2 also sets the zoom slider to its maximum for grid layouts, while 1 only
            // shows the blurred image.
            if (bitmapCache == null) {
                // The background always comes from photoBitmaps[0], whichever piece is selected.
                bitmapCache = new DrawState();
            }
            // maskMode 2 also pushes the grid zoom slider to its maximum, which through the
            // listener applies that zoom.
            if (applyXferMode) {
                maskMode = 2;
                if (!scrapBook) {
                    zoomSeekBar.setProgress(zoomSeekBar.getMax());
                }
            } else {
                maskMode = 1;
            }

            // BlurUtils receives a separate mutable copy rather than the original photo.
            Bitmap bmpTemp = photoBitmaps[0].copy(photoBitmaps[0].getConfig(), true);
            previewBitmap = BlurUtils.blur(bmpTemp, intensity, true);
            // The new blurred image is cropped to the aspect ratio.
            if (previewBitmap != null) {
                computeBounds(previewBitmap.getWidth(), previewBitmap.getHeight());
            }

            postInvalidate();
        }

        /**
         * Rebuilds the zoom from scratch so it is absolute, not cumulative, scaling around the
         * centre of the canvas rectangle. On a 1080 by 1920 screen at 1:1 the pivot is (540, 960);
         * zoom 45 gives scale 0.775. The parameter hides the field of the same name, and callers
         * pass that field.
         */
        public void applyZoom(Matrix animMatrix, int zoom) {
            animMatrix.reset();
            scale = zoomToScale(zoom);
            animMatrix.postScale(scale, scale, (2.0f * offsetX + (scaleX * screenWidth)) / 2, (2.0f * offsetY + (scaleY * screenWidth)) / 2);
            invalidate();
        }

        // crops the blurred background to the selected aspect ratio
        public void computeBounds(float width, float height) {
            // Centre-crops the blurred image to the aspect ratio. A 1000 by 800 image at 16:9
            // gives 1000 by 562.5 with top 118; at 1:2 it gives 400 by 800 with left 300.
            float cropWidth;
            float cropHeight;
            if (aspectHeight * width / aspectWidth < height) {
                cropWidth = (int) width;
                cropHeight = aspectHeight * width / aspectWidth;
            } else {
                cropWidth = (int) aspectWidth * height / aspectHeight;
                cropHeight = (int) height;
            }
            int leftCoord = (int) ((width - cropWidth) / 2.0f);
            int topCoord = (int) ((height - cropHeight) / 2.0f);
            overlaySrcRect.set(leftCoord, topCoord, (int) (leftCoord + cropWidth), (int) (topCoord + cropHeight));
        }

        public void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            // One path effect is shared by every piece on the current page only; setCurrentPage
            // applies the radius to a newly shown page.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);
            for (PhotoPiece piece : pages.get(currentPage).pieces)
                piece.setCornerEffect(cornerPathEffect);
            this.postInvalidate();
        }

        public int setSelectedPieceStyle(int styleType) {
            int result = -1;
            // Without a selection nothing changes and -1 comes back, which showZoomLimitToast
            // ignores.
            if (selectedIndex < 0) return result;
            result = pages.get(currentPage).pieces[selectedIndex].applyStyle(styleType);
            invalidate();
            return result;
        }

        /**
         * Apply spacing to the pieces of the page at pageIndex
         */
        public void setPageSpacing(int pageIndex, float spacing) {
            // The value is stored as the shared spacing, then scaled by the page's smallest piece:
            // with a minimum of 500 and spacing 3 each piece gets 500 / 250 * 3 = 6.
            this.spacing = spacing;
            for (int i = 0; i < pages.get(pageIndex).pieces.length; i++) {
                float pieceSpacing = pageMinSizes.get(pageIndex) / (250) * spacing;
                pages.get(pageIndex).pieces[i].scaleTo(pieceSpacing, canvasWidth, canvasWidth);
                // Grid pieces also rebuild their matrix and border after scaling.
                if (!scrapBook) {
                    pages.get(pageIndex).pieces[i].invalidateMatrix();
                    pages.get(pageIndex).pieces[i].invalidateBorder();
                }
            }
            postInvalidate();
        }

        public float zoomToScale(float intensity) {
            // Linear map from zoom value to scale: 0 gives 1.0, 3 gives 0.985, 45 gives 0.775, 100
            // gives 0.5.
            float result = 1.0f - intensity / 200.0f;
            return result;
        }

        /**
         * Out-of-range indices wrap: past the end goes to 0 and below 0 to the last page. Corner
         * and spacing are applied per page, so they are applied again to the page now shown.
         */
        public void setCurrentPage(int currentIndex) {
            currentPage = currentIndex;
            if (currentPage >= pages.size()) {
                currentPage = 0;
            }
            if (currentPage < 0) {
                currentPage = pages.size() - 1;
            }
            setCornerRadius(cornerRadius);
            setPageSpacing(currentPage, spacing);
        }

        public void setShaderResource(int shaderId) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(Color.WHITE);
            }

            // -1 clears the tile and returns to plain white.
            if (shaderId == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(Color.WHITE);

                postInvalidate();
                return;
            }

            // The drawable is decoded and tiled in both directions across the canvas rectangle.
            shaderBitmap = BitmapFactory.decodeResource(getResources(), shaderId);
            BitmapShader shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backgroundPaint.setShader(shader);

            postInvalidate();
        }

        public void setPaperColor(int colorId) {
            if (backgroundPaint == null) backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setShader(null);
            // The selected value is used directly as an ARGB colour, replacing any tile shader.
            backgroundPaint.setColor(colorId);
            postInvalidate();
        }

        /**
         * Starts the zoom pulse from the zoom seek bar's current value. With progress 45 the
         * scale goes from 0.775 down to 0.625 at the peak and back to 0.775. Any pulse already
         * running is cancelled first, so repeated taps restart it rather than stacking.
         */
        public void startFrameAnimation() {
            // Without a slider the pulse starts from zoom 0.
            if (zoomSeekBar != null) {
                progressOffset = zoomSeekBar.getProgress();
            } else {
                progressOffset = 0;
            }
            // The saved matrix is put back when the pulse ends, so the zoom is unchanged
            // afterwards.
            animStartMatrix = new Matrix(animMatrix);
            animFrame = 0;
            animating = true;
            removeCallbacks(animRunnable);
            postDelayed(animRunnable, 150);
        }

        /**
         * Draw order: the grey fill, then the background paint or cropped blur in the canvas
         * rectangle, then the grid zoom, then the pieces in a layer, the selection outline, text,
         * the frame, and for scrapbooks the grey margins over anything outside the canvas.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int saveCount;
            int w = getWidth();
            int h = getHeight();
            // This save is undone only on the scrapbook path, before the margins are painted.
            canvas.save();
            PiecePage page = pages.get(currentPage);

            // Height is scaleY times the view width, like the saved image.
            canvasRect.set(offsetX, offsetY, offsetX + scaleX * w, offsetY + scaleY * w);
            // Everything starts dark grey, so areas outside the canvas rectangle stay grey.
            canvas.drawPaint(bandPaint);
            if (maskMode == 0)
                canvas.drawRect(canvasRect, backgroundPaint);
            if (previewBitmap != null && !previewBitmap.isRecycled())
                if (maskMode == 1) {
                    tempRect.set(canvasRect);
                    canvas.drawBitmap(previewBitmap, overlaySrcRect, tempRect, clearPaint);
                }
            if (!scrapBook)
                canvas.setMatrix(animMatrix);

            // Scrapbooks without visible text draw pieces straight to the canvas; every other case
            // gets a layer sized to the zoomed view, whose count the pieces receive.
            if (scrapBook && !textShown)
                saveCount = 0;
            else
                saveCount = canvas.saveLayer(0, 0, w / scale, h / scale, null, Canvas.ALL_SAVE_FLAG);
            // Scrapbook pieces draw with their outline, highlighting the selected one; grid pieces
            // draw in the layer, one of them flagged by the page's order value.
            for (int i = 0; i < page.pieces.length; i++) {
                boolean order = i == page.getOrder();
                if (scrapBook)
                    page.pieces[i].drawOutline(canvas, w, h, i == selectedIndex, angleSnapped);
                else
                    page.pieces[i].drawLayered(canvas, w, h, saveCount, order);
            }

            // The selection outline is drawn only for grids with more than one photo.
            if (!scrapBook && selectedIndex >= 0 && pages.get(0).pieces.length > 1) {
                canvas.drawRect(pages.get(currentPage).pieces[selectedIndex].bounds, selectionPaint);
            }
            if (textShown) {
                // The layer is closed before the text, so each item is drawn with its own inverse
                // matrix on top of the pieces.
                canvas.restoreToCount(saveCount);
                for (int i = 0; i < textItems.size(); i++) {
                    tempMatrix.set(textItems.get(i).inverseMatrix);
                    canvas.setMatrix(tempMatrix);
                    canvas.drawText(textItems.get(i).text, textItems.get(i).x, textItems.get(i).y, textItems.get(i).paint);
                    canvas.setMatrix(contentMatrix);
                }
            }

            // A frame bitmap, when set and not recycled, is stretched over frameRect.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                canvas.drawBitmap(frameBitmap, null, frameRect, clearPaint);
            }
            if (scrapBook) {
                // Margins are painted after restoring the canvas, in screen coordinates, over
                // pieces dragged outside the canvas.
                canvas.restore();

                topBand.set(0, 0, canvas.getWidth(), canvasRect.top);
                leftBand.set(0, canvasRect.top, canvasRect.left, canvasRect.bottom);
                rightBand.set(canvasRect.right, canvasRect.top, canvas.getWidth(), canvasRect.bottom);
                bottomBand.set(0, canvasRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(topBand, bandPaint);
                canvas.drawRect(leftBand, bandPaint);
                canvas.drawRect(rightBand, bandPaint);
                canvas.drawRect(bottomBand, bandPaint);
            }
        }

        /**
         * Every event first goes to the pinch and tap detectors, and for scrapbooks to the
         * rotation detector; the switch then handles selection, the rotate and delete handles and
         * dragging. It always returns true so the view keeps receiving the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            scaleDetector.onTouchEvent(ev);
            tapDetector.handleEvent(ev);
            if (scrapBook)
                rotationDetector.onTouchEvent(ev);

            final int action = ev.getAction();
            float x, y;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The selection before this press is remembered for the second-tap check.
                    pressedIndex = selectedIndex;
                    x = ev.getX();
                    y = ev.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    angleSnapped = false;
                    activePointerId = ev.getPointerId(0);
                    // With a scrapbook piece already selected, the press is checked against that
                    // piece's rotate and delete handles instead of reselecting. The angle around
                    // the piece centre is stored for the first rotation step.
                    if (scrapBook && selectedIndex >= 0) {
                        lastTouchPoint.set(x, y); // will be used as lastTouch in case of rotation
                        pieceCenter = pages.get(currentPage).pieces[selectedIndex].getCenter();
                        if (pieceCenter != null)
                            lastAngle = -BitmapUtils2.computeAngle(x, y, pieceCenter[0], pieceCenter[1]);

                        rotating = pages.get(currentPage).pieces[selectedIndex].hitRotateHandle(x, y); // check whether the rotate handle was hit
                        dragActive = pages.get(currentPage).pieces[selectedIndex].hitDeleteHandle(x, y); // check whether the delete handle was hit
                    } else {
                        // Any other press selects under the finger; onSingleTapUp repeats the test
                        // as a tap.
                        this.selectAt(x, y, false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    angleSnapped = false;
                    activePointerId = 1;
                    // A press that began on the delete handle asks for deletion when released.
                    if (dragActive) {
                        confirmDeletePage();
                    }
                    this.rotating = false;
                    this.dragActive = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    rotationAngle = 0;
                    // The action's index bits give the index of the lifting pointer.
                    final int pointerIndexUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndexUp); //pointer about to get up
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndexUp == 0 ? 1 : 0;
                        // If the driving pointer lifts, dragging continues from the other of the
                        // first two pointers without a jump.
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }
                // Cancel clears the handle flags like a release, without the delete check.
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = 1;

                    this.rotating = false;
                    this.dragActive = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While the press is on the delete handle, moves do nothing.
                    if (!dragActive) {
                        // Coordinates come from the driving pointer, not always the first one.
                        int pointerIndexLatest = ev.findPointerIndex(activePointerId);
                        x = ev.getX(pointerIndexLatest);
                        y = ev.getY(pointerIndexLatest);

                        // Dragging from empty space selects whatever the finger reaches.
                        if (selectedIndex < 0) {
                            selectAt(x, y, false);
                        }

                        if (selectedIndex >= 0) {
                            //DRAG OR ROTATE
                            if (scrapBook && rotating) {
                                // Handle rotation and scaling around the piece centre, for
                                // scrapbooks only.
                                PhotoPiece[] pieceTemp = pages.get(currentPage).pieces;
                                pieceCenter = pieceTemp[selectedIndex].getCenter();
                                float currentAngle = -BitmapUtils2.computeAngle(x, y, pieceCenter[0], pieceCenter[1]);
                                // snap the rotation to right angles
                                float pieceAngle = getRotationDegrees(pieceTemp[selectedIndex].matrix);

                                // Same right-angle snapping as the two-finger listener, using the
                                // finger's angle around the centre. A piece resting on a right
                                // angle stays until the finger moves 4 degrees, and lastAngle is
                                // not updated meanwhile.
                                if ((pieceAngle == 0 || pieceAngle == 90 || pieceAngle == 180 ||
                                        pieceAngle == -180 || pieceAngle == -90) &&
                                        Math.abs(lastAngle - currentAngle) < snapThreshold) {
                                    angleSnapped = true;
                                } else {
                                    if (Math.abs(pieceAngle - lastAngle + currentAngle) < snapThreshold) {
                                        currentAngle = lastAngle - pieceAngle;
                                        angleSnapped = true;
                                    } else if (Math.abs(90 - (pieceAngle - lastAngle + currentAngle)) < snapThreshold) {
                                        currentAngle = lastAngle + 90 - pieceAngle;
                                        angleSnapped = true;
                                    } else if (Math.abs(180 - (pieceAngle - lastAngle + currentAngle)) < snapThreshold) {
                                        currentAngle = lastAngle + 180 - pieceAngle;
                                        angleSnapped = true;
                                    } else if (Math.abs(-180 - (pieceAngle - lastAngle + currentAngle)) < snapThreshold) {
                                        currentAngle = lastAngle - 180 - pieceAngle;
                                        angleSnapped = true;
                                    } else if (Math.abs(-90 - (pieceAngle - lastAngle + currentAngle)) < snapThreshold) {
                                        currentAngle = lastAngle - 90 - pieceAngle;
                                        angleSnapped = true;
                                    } else {
                                        angleSnapped = false;
                                    }
                                    pieceTemp[selectedIndex].rotateBy(lastAngle - currentAngle);
                                    lastAngle = currentAngle;
                                }

                                // The scale factor is the finger's distance from the centre over
                                // its distance at the last applied point, e.g. 150 / 100 = 1.5.
                                float currentDiff = (float) Math.sqrt(((x - pieceCenter[0]) * (x - pieceCenter[0])) + ((y - pieceCenter[1]) * (y - pieceCenter[1])));
                                float scaleFactor = currentDiff / (float) Math.sqrt(((lastTouchPoint.x - pieceCenter[0]) * (lastTouchPoint.x - pieceCenter[0])) + ((lastTouchPoint.y - pieceCenter[1]) * (lastTouchPoint.y - pieceCenter[1])));
                                // Below minZoom only growth is applied. The reference point moves
                                // only when a scale is applied.
                                if ((pages.get(currentPage).pieces[selectedIndex].getScale() >= minZoom) || ((pages.get(currentPage).pieces[selectedIndex].getScale() < minZoom) && (scaleFactor > 1))) {
                                    pages.get(currentPage).pieces[selectedIndex].scaleBy(scaleFactor, scaleFactor);
                                    lastTouchPoint.set(x, y); //switch last touch coordinates
                                }
                                invalidate();
                                // Returns without updating lastTouchX and lastTouchY, which only
                                // the drag branch uses.
                                return true;
                            } else { //START DRAGGING!
                                // Moves the piece by the finger's movement since the last event.
                                pages.get(currentPage).pieces[selectedIndex].translateBy(x - lastTouchX, y - lastTouchY);
                                lastTouchX = x;
                                lastTouchY = y;
                                invalidate();
                            }
                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Integer overload that delegates to the float version.
         */
        public float zoomToScale(int intensity) {
            return zoomToScale((float) intensity);
        }

        /**
         * Pinch applies only to the selected piece. Each event's factor is clamped to 0.1 to 5;
         * scrapbooks use scaleBy, and grids scale around the centre of the piece bounds.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                //does not get scaled when no piece is selected
                if (selectedIndex < 0) {
                    // Returning true with nothing selected still consumes the pinch.
                    return true;
                }

                zoomFactor = detector.getScaleFactor();
                detector.isInProgress();

                zoomFactor = Math.max(0.1f, Math.min(zoomFactor, 5.0f));

                currentPiece = pages.get(currentPage).pieces[selectedIndex];
                if (getActivity().scrapBook) {
                    currentPiece.scaleBy(zoomFactor, zoomFactor);
                } else {
                    currentPiece.scaleAround(zoomFactor, zoomFactor, currentPiece.bounds.centerX(), currentPiece.bounds.centerY());
                }
                invalidate();
                requestLayout();

                return true;
            }
        }

        /**
         * A tap-up reruns selection with the second-tap flag set, except during a press on the
         * delete handle.
         */
        class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!dragActive) {
                    getActivity().canvasView.selectAt(e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }
        }

        /**
         * Gives the enclosing activity, whose canvasView is this view once loading has finished.
         */
        final Collageactivty getActivity() {
            return Collageactivty.this;
        }
    }

    /**
     * Asks the media scanner to index a saved file: it connects on construction, scans when
     * connected and disconnects when the scan completes. The connection holds this client, so the
     * caller needs no reference.
     */
    private final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mimeType;
        private String filePath;
        private MediaScannerConnection scannerConnection;

        MediaScanner(final Context context, final File file, final String mimeTypeString) {
            filePath = file.getAbsolutePath();

            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            scannerConnection.disconnect();
        }
    }

    /**
     * Saves the collage without blocking the UI. onPreExecute shows a progress dialog that cannot
     * be cancelled, doInBackground renders and writes the file, and onPostExecute dismisses the
     * dialog and moves on to the viewer. On failure the dialog closes and nothing else happens.
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Object> {
        ProgressDialog progressDialog;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        String savedPath = null;

        @Override
        public Object doInBackground(Object... params) {
            // Screen size is passed, but saveToFile sizes from the width and the aspect scale.
            savedPath = canvasView.saveToFile(screenWidth, screenHeight);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            // A null path means the write failed, so no viewer or scan follows.
            if (savedPath != null) {
                Toast.makeText(Collageactivty.this, "Image is Successfully Saved", Toast.LENGTH_SHORT).show();
                // If the activity was paused during the save, a full-screen dialog waits for OK
                // before opening the viewer; otherwise the viewer opens at once. Either way this
                // activity finishes.
                if (paused) {
                    paused = false;
                    final Dialog saveDialog = new Dialog(Collageactivty.this);
                    saveDialog.setContentView(R.layout.dialog_collage_saved);
                    saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    saveDialog.getWindow().setGravity(Gravity.CENTER);
                    saveDialog.setCancelable(false);
                    TextView messageView = (TextView) saveDialog.findViewById(R.id.clg_saved_message);
                    messageView.setText("your Image has been successfully Saved..");
                    saveDialog.show();
                    Button okButton = (Button) saveDialog.findViewById(R.id.clg_saved_ok);
                    // The viewer gets the saved path and the "CLG_ACT" marker.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Collageactivty.this, CollageImageViewActivity.class);
                            intent.putExtra("imagePath", savedPath);
                            intent.putExtra("act", "CLG_ACT");
                            startActivity(intent);
                            finish();
                            saveDialog.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(Collageactivty.this, CollageImageViewActivity.class);
                    intent.putExtra("imagePath", savedPath);
                    intent.putExtra("act", "CLG_ACT");
                    startActivity(intent);
                    finish();
                }
                // Uses the application context, which outlives the activity finished just above.
                new MediaScanner(getApplicationContext(), new File(savedPath), null);
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(Collageactivty.this);
            progressDialog.setMessage("Saving Image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Decodes the selected photos off the main thread, then builds the canvas and the UI that
     * depends on it. photoActuals ends as the number of photos that decoded.
     */
    class LoadImagesTask extends AsyncTask<Bundle, Void, Void> {
        int photoActuals;
        ProgressDialog loadingDialog;
        Bundle extras;
        Bundle savedIns;

        @Override
        public Void doInBackground(Bundle... params) {
            // This method is used to provide a background thread for loading the bitmaps.
            final int bitmapItemPixels = 1500;
            // params[0] is the intent extras and params[1] the saved state, which may be null.
            extras = params[0];
            savedIns = params[1];

            // Set before CollageView is built, and decode sizing also depends on it.
            scrapBook = extras.getBoolean("is_scrap_book", false);

            long[] imageIdList = extras.getLongArray("photo_id_list");
            // Orientations are read in step with the ids, one per photo.
            int[] imageOriList = extras.getIntArray("photo_orientation_list");
            photoActuals = 0;

            if (imageIdList != null) {
                int photoCount = imageIdList.length;
                int failedCount = 0;
                photoActuals = imageIdList.length;

                photoBitmaps = new Bitmap[photoCount];

                // Decode size is computed for at least 3 photos, so one or two photos are sized as
                // if there were three.
                int maxItems = BitmapUtils2.computeMaxThumbCount(Collageactivty.this, (photoCount >= 3) ? photoCount : 3, bitmapItemPixels);
                for (int i = 0; i < photoActuals; i++) {
                    Bitmap bitmap = BitmapUtils2.decodeMediaStoreBitmap(Collageactivty.this, imageIdList[i], imageOriList[i], maxItems, scrapBook);
                    if (bitmap != null) {
                        photoBitmaps[i] = bitmap;
                    } else {
                        failedCount++;
                    }
                }
                // Failed decodes are dropped and order is kept, e.g. 5 photos with the third
                // failing leave 4 bitmaps in their original order.
                if (failedCount > 0) {
                    photoActuals -= failedCount;
                    Bitmap[] loaded = new Bitmap[photoActuals];
                    int kept = 0;
                    for (int i = 0; i < photoCount; i++) {
                        if (photoBitmaps[i] != null) {
                            loaded[kept] = photoBitmaps[i];
                            kept++;
                        }
                    }
                    //now all the good bitmaps are inside the array "loaded", copy them back
                    photoBitmaps = loaded;
                }

            } else {
                // Without an id list a single file path is decoded; a failure leaves photoActuals
                // at 0.
                String imagePath = extras.getString("selected_image_path");
                if (imagePath != null) {
                    photoActuals = 1;
                    photoBitmaps = new Bitmap[1];
                    int maxItems = BitmapUtils2.computeMaxThumbCount(Collageactivty.this, 3, bitmapItemPixels);
                    photoBitmaps[0] = BitmapUtils2.decodeBitmapFile(imagePath, maxItems, scrapBook);
                    if (photoBitmaps[0] == null) photoActuals = 0;
                }
            }
            // One default adjustment per loaded photo, matching photoBitmaps index for index.
            photoTransforms = new com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments[photoActuals];
            for (int i = 0; i < photoTransforms.length; i++) {
                photoTransforms[i] = new com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismissal is guarded because the dialog's window may be gone by now.
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {
            }

            // With no photos the activity shows a toast and finishes; this also covers an intent
            // with neither ids nor a path.
            if (photoActuals <= 0) {
                Toast toast = Toast.makeText(Collageactivty.this, "Couldn't load images!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                Collageactivty.this.finish();
                return;
            }

            // If decode failures changed the count, the thumbnails switch to the list for the
            // loaded count; the check compares array references.
            if (LayoutTemplate.resourceIds[photoBitmaps.length - 1] != layoutAdapter.mThumbIds) {
                layoutAdapter.setResourceIds(LayoutTemplate.resourceIds[photoBitmaps.length - 1]);
                layoutAdapter.notifyDataSetChanged();
            }

            // Scrapbook resources are decoded before CollageView, whose constructor hands them to
            // every piece.
            if (scrapBook) {
                overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clg_scrap_overlay);
                scrapTexture = BitmapFactory.decodeResource(getResources(), R.drawable.clg_scrap_texture);
            }

            if (scrapBook) {
                ninePatch = (NinePatchDrawable) ContextCompat.getDrawable(Collageactivty.this,
                        R.drawable.clg_scrap_frame);
                String s = "ndp width " + ninePatch.getMinimumHeight();
            }
            //set canvas view
            canvasView = new CollageView(Collageactivty.this, screenWidth, screenHeight);

            // The canvas goes into its container and the panel and control bars are raised above
            // it.
            canvasContainer = (RelativeLayout) findViewById(R.id.clg_canvas);
            canvasContainer.addView(canvasView);

            panelFlipper.bringToFront();
            controlBar.bringToFront();

            //load animation
            animIn = AnimationUtils.loadAnimation(Collageactivty.this, R.anim.slide_in_left);
            // The four slides that showPanel pairs up for forward and backward moves.
            animOut = AnimationUtils.loadAnimation(Collageactivty.this, R.anim.slide_out_left);
            animInForward = AnimationUtils.loadAnimation(Collageactivty.this, R.anim.slide_in_right);
            animOutBack = AnimationUtils.loadAnimation(Collageactivty.this, R.anim.slide_out_right);

            // The editor fragment is prepared hidden so Adjust can show it later.
            showEditorFragment();

            // Single-photo styling runs before the scrapbook buttons are set, and both need the
            // canvas built above.
            if (photoActuals == 1) {
                applyDefaultStyle();
            }
            if (scrapBook) applyScrapBookLayout();

            // Panels and prompts are raised above the canvas; the swap and adjust prompts start
            // hidden.
            panelFlipper = (ViewFlipper) findViewById(R.id.clg_panels);
            panelFlipper.bringToFront();
            findViewById(R.id.clg_toolbar).bringToFront();
            findViewById(R.id.clg_divider).bringToFront();
            overlayGroup = (ViewGroup) findViewById(R.id.clg_piece_bar);
            overlayGroup.bringToFront();
            swapPanel = findViewById(R.id.clg_prompt_swap);
            swapPanel.bringToFront();
            swapPanel.setVisibility(View.INVISIBLE);
            adjustPanel = findViewById(R.id.clg_prompt_adjust);
            adjustPanel.bringToFront();
            adjustPanel.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPreExecute() {
            // The loading dialog cannot be cancelled; onPostExecute dismisses it.
            loadingDialog = new ProgressDialog(Collageactivty.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("loading images!");
            loadingDialog.show();
        }
    }
}
