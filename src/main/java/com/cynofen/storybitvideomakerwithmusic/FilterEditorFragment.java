/*
 * Renders an edited copy of a source bitmap from the choices held in an ImageAdjustments state and
 * hands the result to a BitmapReadyListener. Four horizontal ColorAdapter strips set the state's
 * zoom, flip, extra and mirror indices: zoom picks the colour-matrix filter, mirror the blended
 * texture, extra the applyFrameOverlay image and flip the applyColorOverlay image. A seek bar
 * writes one numeric adjustment, chosen by the state's type. Each change calls startFilterTask,
 * whose FilterApplyTask rebuilds a reused workingBitmap from sourceBitmap, optionally blurs it,
 * layers the effects in a fixed order and delivers the result. onActivityCreated must run before
 * any render or tool call, because it creates editState, the paints, the adapters and the view
 * references they use.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.photocollage.lib.CustomAsyncTask;
import com.cynofen.storybitvideomakerwithmusic.photocollage.lib.ImageAdjustments;
import com.cynofen.storybitvideomakerwithmusic.photocollage.lib.PK_SeekBarHint;
import com.cynofen.storybitvideomakerwithmusic.photocollage.utility.ResourceTables;
import com.cynofen.storybitvideomakerwithmusic.utils.BlurUtils;

public class FilterEditorFragment extends Fragment {

    /**
     * The unedited image. Each render draws from it into workingBitmap or a copy, never into this
     * bitmap itself.
     */
    public Bitmap sourceBitmap;
    Bitmap previewBitmap;
    /**
     * The current edit choices. onActivityCreated builds it from saved state, from the arguments
     * or as a default; every render reads it, and onSaveInstanceState stores it.
     */
    public ImageAdjustments editState;

    /**
     * When set, this listener receives clicks on the frame strip in place of
     * syncStateFromAdapters, and applyEffects then skips the frame overlay.
     */
    ColorAdapter.ColorClickListener adapterListener = null;

    // === Adapters for each tool ===
    ColorAdapter borderAdapter;
    /**
     * lightAdapter drives editState.extra, textureAdapter editState.mirror and blurAdapter
     * editState.zoom, while borderAdapter drives editState.flip; setupAdapters wires each pairing
     * through a position listener.
     */
    ColorAdapter lightAdapter;
    ColorAdapter textureAdapter;
    ColorAdapter blurAdapter;

    // === Context references ===
    Context context;
    Activity activity;
    /**
     * Colour-matrix paints that initColorFilters builds once and applyFilterEffect picks from.
     * They stay null until onActivityCreated has run.
     */
    public Paint sepiaPaint, grayscalePaint, negativePaint, contrastPaint, hardContrastPaint, vividPaint, swapPaint, vintagePaint;
    public Paint greenPaint, warmPaint, coldPaint, pinkPaint, dreamPaint, shiftPaint, warmFilterPaint, boostPaint, tintPaint, blueTintPaint;
    public Paint dimGreenPaint, brightPaint, dimPaint, fadePaint;

    TextView titleText;
    TextView labelText;
    /**
     * Child 0 is shown while a tool panel is open; Done, Cancel and finishEditing switch back to
     * child 1.
     */
    private ViewSwitcher toolSwitcher;
    /**
     * Holds the panels at indices 0 to 4. showToolPanel picks slide animations by comparing the
     * current index with the target index.
     */
    private ViewFlipper panelFlipper;
    private Animation slideInAnimation;
    private Animation reverseOutAnimation;
    private Animation reverseInAnimation;
    private Animation outAnimation;
    /**
     * Cached tool buttons, indexed like the panel indices passed to showToolPanel.
     */
    LinearLayout[] toolButtons;
    LinearLayout.LayoutParams labelLayoutParams;
    SeekBar intensitySeekBar;
    /**
     * Set true when a render starts and false when it finishes or is abandoned because the
     * fragment is detached.
     */
    boolean isProcessing = false;
    /**
     * Its length, 23, bounds the filter index: applyFilterEffect treats any index at or beyond it
     * as 0, which applies no filter.
     */
    private static String[] filterNames = {
            "None", "Gray", "Sepia", "Joey", "Sancia",
            "Blair", "Sura", "Tara", "Summer", "Penny",
            "Cuddy", "Cameron", "Lemon", "Tanya", "Lorelai",
            "Quinn", "Izabella", "Amber", "Cersei", "Debra", "Ellen", "Gabrielle", "Arya"
    };
    /**
     * Both callbacks run once the views are found in onActivityCreated, so a listener can rely on
     * the panels being wired.
     */
    ResourceTables.DoneCallback readyListener;
    ResourceTables.FinishCallback loadListener;
    int labelMarginPx;
    Rect textBounds;// Reused when measuring the hint text

    // === State backup (for cancel/revert) ===
    ImageAdjustments backupState;
    CollageFragment.ImageSelectionListener selectionListener;
    /**
     * onPostExecute calls this without a null check, so it must be set before the first render
     * completes while the fragment is attached.
     */
    BitmapReadyListener resultListener;
    int initialTool = 0; // Tool panel shown first (0 = FX)
    /**
     * Reused render target. The first render allocates it as a mutable ARGB_8888 copy of
     * sourceBitmap; later renders redraw it from the source, and the blur step may replace it.
     * setSourceBitmap clears it so the next render matches the new size.
     */
    Bitmap workingBitmap;
    /**
     * Source dimensions cached by setSourceBitmap; loadFrameBitmap compares their orientation with
     * the texture's orientation.
     */
    int bitmapWidth;
    int bitmapHeight;
    int toolbarMargin;
    /**
     * The last task started. startFilterTask checks its status so that no more than one render
     * runs at a time.
     */
    FilterApplyTask filterTask;

    /**
     * While dragging, this listener keeps a numeric hint centred over the thumb and writes each
     * value into the adjustment selected by editState.type. Rendering waits for the drag to end.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The hint view and its layout params are looked up on first use and then kept.
            if (labelText == null) labelText = getView().findViewById(R.id.intensity_hint);
            if (labelLayoutParams == null) labelLayoutParams = (LinearLayout.LayoutParams) labelText.getLayoutParams();
            // The cast requires the layout's seek bar to be a PK_SeekBarHint, which exposes the
            // thumb drawable whose bounds place the label.
            Rect thumbBounds = ((PK_SeekBarHint) seekBar).getSeekBarThumb().getBounds();
            labelText.setText(String.valueOf(progress));
            String blankText = labelText.getText().toString();
            // Measures into the shared textBounds rectangle instead of allocating a new Rect on
            // every progress change.
            labelText.getPaint().getTextBounds(blankText, 0, labelText.getText().length(), textBounds);

            // Centres the label on the thumb. With a thumb centre at x = 120 and text 20 px wide,
            // the left margin becomes 120 - 10 = 110.
            int labelX = (int) (thumbBounds.centerX() - (textBounds.width() / 2));
            labelLayoutParams.setMargins(labelX, 0, 0, 0);
            labelText.setLayoutParams(labelLayoutParams);

            // Types 0 to 8 each map to one setter. Any other type still moves the label but leaves
            // the state unchanged. The Blur button sets type 6, so in that panel the bar writes
            // the vignette value that doInBackground uses for blurring.
            int i = editState.type;
            if (i == 0) {
                editState.setRotation(progress);
            } else if (i == 1) {
                editState.setSkew(progress);
            } else if (i == 2) {
                editState.setTilt(progress);
            } else if (i == 3) {
                editState.setStretch(progress);
            } else if (i == 4) {
                editState.setOffsetX(progress);
            } else if (i == 5) {
                editState.setOpacity(progress);
            } else if (i == 6) {
                editState.setVignette(progress);
            } else if (i == 7) {
                editState.setAlpha(progress);
            } else if (i == 8) {
                editState.setTint(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Shows the hint only while a finger is on the bar.
            if (labelText == null) labelText = getView().findViewById(R.id.intensity_hint);
            labelText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (labelText == null) labelText = getView().findViewById(R.id.intensity_hint);
            labelText.setVisibility(View.INVISIBLE);
            // Rendering starts only when the finger lifts, so a whole drag costs one render
            // instead of one per progress step.
            reapplyFilter();
        }
    };

    /**
     * backupState exists from construction, so the first onToolSelected can copy into it.
     * editState is only created later, in onActivityCreated.
     */
    public FilterEditorFragment() {
        backupState = new ImageAdjustments();
        toolbarMargin = 4;
        textBounds = new Rect();
    }

    /**
     * Copies backupState into editState only when isSameAs returns false. It then reselects every
     * strip and re-renders. adapterListener is told the restored frame index, so an outside owner
     * of the frame strip stays in step.
     */
    private void restoreBackupState() {
        boolean shouldRestore = !editState.isSameAs(backupState);
        if (shouldRestore) {
            editState.copyFrom(backupState);
            lightAdapter.selectPosition(editState.extra);
            borderAdapter.selectPosition(editState.flip);
            if (adapterListener != null) adapterListener.onColorClicked(editState.flip);
            textureAdapter.selectPosition(editState.mirror);
            // Clamps a filter index the strip cannot show. With 23 items, a stored zoom of 25
            // becomes 0, which applyFilterEffect treats as no filter.
            if (editState.zoom >= blurAdapter.getItemCount()) {
                editState.zoom = 0;
            }
            blurAdapter.selectPosition(editState.zoom);
            startFilterTask();
        }
    }

    /**
     * Builds the four selection strips, attaches each to its horizontal RecyclerView and
     * highlights the entries stored in editState. It reads getView() and editState, so it can only
     * run from onActivityCreated after editState is assigned.
     */
    private void setupAdapters() {
        ColorAdapter.ColorClickListener listener = new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClicked(int i) {
                FilterEditorFragment.this.syncStateFromAdapters();
            }
        };
        // An outside listener can take over frame-strip clicks; the other three strips always sync
        // the state and render.
        if (adapterListener != null) {
            listener = adapterListener;
        }
        borderAdapter = new ColorAdapter(ResourceTables.frameIdsSelected, listener, R.color.itemSelected, R.color.textColor, 100);
        // Position listeners write the index straight into editState and start no render.
        // Rendering comes only from the click listeners.
        borderAdapter.setPositionListener(new ColorAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int i) {
                FilterEditorFragment.this.editState.flip = i;
            }
        });
        this.lightAdapter = new ColorAdapter(ResourceTables.textureIdsSelected, new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClicked(int i) {
                FilterEditorFragment.this.syncStateFromAdapters();
            }
        }, R.color.itemSelected, R.color.textColor, 100);
        this.lightAdapter.setPositionListener(new ColorAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int i) {
                FilterEditorFragment.this.editState.extra = i;
            }
        });
        this.textureAdapter = new ColorAdapter(ResourceTables.stickerIdsSelected, new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClicked(int i) {
                FilterEditorFragment.this.syncStateFromAdapters();
            }
        }, R.color.itemSelected, R.color.textColor, 100);
        this.textureAdapter.setPositionListener(new ColorAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int i) {
                FilterEditorFragment.this.editState.mirror = i;
            }
        });
        this.blurAdapter = new ColorAdapter(ResourceTables.borderIds, new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClicked(int i) {
                FilterEditorFragment.this.syncStateFromAdapters();
            }
        }, R.color.itemSelected, R.color.textColor, 100);
        this.blurAdapter.setPositionListener(new ColorAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int i) {
                FilterEditorFragment.this.editState.zoom = i;
            }
        });

        // All four strips share the same setup: a horizontal LinearLayoutManager and the default
        // item animator.
        RecyclerView borderRecycler = (RecyclerView) getView().findViewById(R.id.border_recycler_view);
        LinearLayoutManager borderLayout = new LinearLayoutManager(this.context);
        borderLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        borderRecycler.setLayoutManager(borderLayout);
        borderRecycler.setAdapter(this.borderAdapter);
        borderRecycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerView lightRecycler = (RecyclerView) getView().findViewById(R.id.recycler_view_texture);
        LinearLayoutManager lightLayout = new LinearLayoutManager(this.context);
        lightLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        lightRecycler.setLayoutManager(lightLayout);
        lightRecycler.setAdapter(this.lightAdapter);
        lightRecycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerView textureRecycler = (RecyclerView) getView().findViewById(R.id.recycler_sticker_view);
        LinearLayoutManager textureLayout = new LinearLayoutManager(this.context);
        textureLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecycler.setLayoutManager(textureLayout);
        textureRecycler.setAdapter(this.textureAdapter);
        textureRecycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerView blurRecycler = (RecyclerView) getView().findViewById(R.id.blur_recycler_view);
        LinearLayoutManager blurLayout = new LinearLayoutManager(this.context);
        blurLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        blurRecycler.setLayoutManager(blurLayout);
        blurRecycler.setAdapter(this.blurAdapter);
        blurRecycler.setItemAnimator(new DefaultItemAnimator());
        // The initial highlight follows the same steps as restoreBackupState, including the zoom
        // clamp, so a saved filter index past the end of the strip falls back to 0.
        this.lightAdapter.selectPosition(this.editState.extra);
        this.borderAdapter.selectPosition(this.editState.flip);
        this.textureAdapter.selectPosition(this.editState.mirror);
        if (this.editState.zoom >= this.blurAdapter.getItemCount()) {
            this.editState.zoom = 0;
        }
        this.blurAdapter.selectPosition(this.editState.zoom);
    }

    /**
     * Looks up the tool buttons on the first call and caches them; later calls return at once
     * whatever the argument. Only slots 0 to 3 and 10 are filled, matching the panel indices the
     * toolbar buttons pass to showToolPanel, and the other slots stay null.
     */
    private void setupToolButtons(int i) {
        if (this.toolButtons == null) {
            this.toolButtons = new LinearLayout[14];
            this.toolButtons[0] = getView().findViewById(R.id.btnMirror);
            this.toolButtons[1] = getView().findViewById(R.id.btnFrame);
            this.toolButtons[2] = getView().findViewById(R.id.btn_light);
            this.toolButtons[3] = getView().findViewById(R.id.btn_texture);
            this.toolButtons[10] = getView().findViewById(R.id.btnBlur);
        }
    }


    /**
     * Pulls the selection of all four strips into editState, then renders. This is the click
     * handler of every strip unless adapterListener replaces the frame strip's handler.
     */
    public void syncStateFromAdapters() {
        editState.zoom = blurAdapter.getSelectedPosition();
        editState.flip = borderAdapter.getSelectedPosition();
        editState.extra = lightAdapter.getSelectedPosition();
        editState.mirror = textureAdapter.getSelectedPosition();
        startFilterTask();
    }

    /**
     * Draws b1 onto b2, stretched to b2's size, changing b2 in place, so b2 must be mutable for
     * the Canvas. Mode 0 uses OVERLAY, mode 2 draws with no transfer mode (plain source-over), and
     * any other mode uses SCREEN. Example: a 500x500 b1 drawn over a 1000x750 b2 is scaled by 2.0
     * across and 1.5 down.
     */
    public void blendBitmaps(Bitmap b1, Bitmap b2, int mode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SCREEN;
        if (mode == 0) {
            porterDuffMode = PorterDuff.Mode.OVERLAY;
        }
        PorterDuffXfermode xferMode = new PorterDuffXfermode(porterDuffMode);
        paint.setXfermode(mode != 2 ? xferMode : null);
        Matrix matrix = new Matrix();
        float wR = ((float) b2.getWidth()) / ((float) b1.getWidth());
        float hR = ((float) b2.getHeight()) / ((float) b1.getHeight());
        matrix.reset();
        Canvas c = new Canvas(b2);
        matrix.postScale(wR, hR);
        c.drawBitmap(b1, matrix, paint);
    }


    /**
     * Runs when the seek bar is released; it simply starts a render.
     */
    public void reapplyFilter() {
        startFilterTask();
    }

    /**
     * Starts a new render unless one is still running, in which case the request is dropped, not
     * queued. Any exception thrown by execute is swallowed, so a failed start leaves the image as
     * it was.
     */
    public void startFilterTask() {
        if (filterTask == null || filterTask.getStatus() != CustomAsyncTask.Status.RUNNING) {
            filterTask = new FilterApplyTask();
            try {
                filterTask.execute(new Void[0]);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Blend choice for a frame index. It returns 0 for every index, so applyColorOverlay always
     * draws frames with a plain anti-aliased source-over paint.
     */
    static int noBlendMode(int i) {
        return 0;
    }

    /**
     * Index 0 means no overlay. The fragment must be attached because getResources() is used.
     * stickerTypes picks the blend mode, and OVERLAY is used only above SDK 10, with MULTIPLY
     * below. fullSize picks the full-size textureIdsSelected image; otherwise textureIds is decoded
     * with memory-based sampling.
     */
    public void applyFrameOverlay(Bitmap bitmap, int i, boolean fullSize) {
        if (i == 0 || !isAdded()) {
            return;
        }
        Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        // stickerTypes is indexed by the same i as textureIds and textureIdsSelected, so it must
        // be at least as long. A type other than TYPE_ONE and TYPE_TWO keeps SCREEN.
        if (ResourceTables.stickerTypes[i] == ResourceTables.TYPE_ONE) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else if (ResourceTables.stickerTypes[i] == ResourceTables.TYPE_TWO && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.OVERLAY;
        } else if (ResourceTables.stickerTypes[i] == ResourceTables.TYPE_TWO && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        PorterDuffXfermode xferMode = new PorterDuffXfermode(mode);
        xferPaint.setXfermode(xferMode);
        Matrix matrix = new Matrix();
        Bitmap frameBitmap;
        float wR;
        float hR;
        if (fullSize) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), ResourceTables.textureIdsSelected[i]);
            // Scales each axis separately, so the overlay covers the whole bitmap whatever its
            // aspect ratio. Example: a 540x960 overlay on a 1080x1920 bitmap gives 2.0 and 2.0.
            wR = ((float) bitmap.getWidth()) / ((float) frameBitmap.getWidth());
            hR = ((float) bitmap.getHeight()) / ((float) frameBitmap.getHeight());
            matrix.reset();
            Canvas c = new Canvas(bitmap);
            matrix.postScale(wR, hR);
            c.drawBitmap(frameBitmap, matrix, xferPaint);
            // The decoded overlay exists only for this draw and is recycled right after it.
            if (bitmap != frameBitmap) frameBitmap.recycle();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Below the memory threshold the overlay decodes at inSampleSize 2: half the width and
        // half the height, a quarter of the pixels. The scale that follows stretches it back over
        // the full bitmap.
        if (ResourceTables.getAvailableMemory() > 1.024E7) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        frameBitmap = BitmapFactory.decodeResource(getResources(), ResourceTables.textureIds[i], options);
        wR = ((float) bitmap.getWidth()) / ((float) frameBitmap.getWidth());
        hR = ((float) bitmap.getHeight()) / ((float) frameBitmap.getHeight());
        matrix.reset();
        Canvas c = new Canvas(bitmap);
        matrix.postScale(wR, hR);
        c.drawBitmap(frameBitmap, matrix, xferPaint);
        if (bitmap != frameBitmap) frameBitmap.recycle();
    }

    /**
     * Decodes the texture at index i from stickerIds as ARGB_8888, turned 90 degrees when its
     * orientation differs from the source's. Returns null when the fragment is detached or when i
     * is 0 or out of range; otherwise the caller receives a bitmap that no other field holds.
     */
    public Bitmap loadFrameBitmap(int i) {
        Bitmap bitmap;
        if (!isAdded()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (ResourceTables.getAvailableMemory() > 1.024E7) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        // Index 0 means no texture, so applyEffects skips blending.
        if (i <= 0 || i >= ResourceTables.stickerIds.length) {
            return null;
        }
        Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), ResourceTables.stickerIds[i], options);
        // BitmapFactory may return a config other than the preferred one, so the bitmap is copied
        // to ARGB_8888 and the decoded original is freed.
        if (tmpBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap != tmpBitmap) {
                tmpBitmap.recycle();
            }
        } else {
            bitmap = tmpBitmap;
        }
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        // Returns the texture unrotated when both images are landscape-or-square or both are
        // portrait-or-square. Example: a 1080x1920 source with an 800x600 texture fails both
        // clauses and is rotated into 600x800; a square source always passes.
        if ((this.bitmapHeight <= this.bitmapWidth || frameHeight >= frameWidth) && (this.bitmapHeight >= this.bitmapWidth || frameHeight <= frameWidth)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back its input unchanged, so the input is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Builds one Paint per filter, each carrying a ColorMatrixColorFilter. Every matrix is 4x5 and
     * row-major: each output channel is its row dotted with (R, G, B, A, 1) on a 0 to 255 scale,
     * with the result clamped to that range.
     */
    public void initColorFilters() {
        this.sepiaPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0.0f, 0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f, 0.272f, 0.534f, 0.131f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        this.sepiaPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        this.grayscalePaint = new Paint();
        ColorMatrix matrix2 = new ColorMatrix();
        // Saturation 0 replaces each pixel with its luminance, giving grey.
        matrix2.setSaturation(0.0f);
        this.grayscalePaint.setColorFilter(new ColorMatrixColorFilter(matrix2));
        this.negativePaint = new Paint();
        ColorMatrix matrix3 = new ColorMatrix();
        // Each colour channel becomes 255 minus itself and alpha is kept, so 40 turns into 215.
        matrix3.set(new ColorMatrix(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.negativePaint.setColorFilter(new ColorMatrixColorFilter(matrix3));
        this.contrastPaint = new Paint();
        ColorMatrix matrix4 = new ColorMatrix();
        // Doubles each colour channel and subtracts 130: 100 becomes 70, and 200 becomes 270,
        // clamped to 255.
        matrix4.set(new ColorMatrix(new float[]{2.0f, 0.0f, 0.0f, 0.0f, -130.0f, 0.0f, 2.0f, 0.0f, 0.0f, -130.0f, 0.0f, 0.0f, 2.0f, 0.0f, -130.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.contrastPaint.setColorFilter(new ColorMatrixColorFilter(matrix4));
        this.hardContrastPaint = new Paint();
        ColorMatrix matrix5 = new ColorMatrix();
        // Same shape with gain 5 and offset -254: 60 becomes 46, 101 becomes 251, and 102 and
        // above clamp to 255.
        matrix5.set(new ColorMatrix(new float[]{5.0f, 0.0f, 0.0f, 0.0f, -254.0f, 0.0f, 5.0f, 0.0f, 0.0f, -254.0f, 0.0f, 0.0f, 5.0f, 0.0f, -254.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.hardContrastPaint.setColorFilter(new ColorMatrixColorFilter(matrix5));
        this.blueTintPaint = new Paint();
        ColorMatrix matrix6 = new ColorMatrix();
        matrix6.set(new ColorMatrix(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.blueTintPaint.setColorFilter(new ColorMatrixColorFilter(matrix6));
        this.warmPaint = new Paint();
        ColorMatrix matrix7 = new ColorMatrix();
        matrix7.set(new ColorMatrix(new float[]{-0.36f, 1.691f, -0.32f, 0.0f, 0.0f, 0.325f, 0.398f, 0.275f, 0.0f, 0.0f, 0.79f, 0.796f, -0.76f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.warmPaint.setColorFilter(new ColorMatrixColorFilter(matrix7));
        this.tintPaint = new Paint();
        ColorMatrix matrix8 = new ColorMatrix();
        matrix8.set(new ColorMatrix(new float[]{-0.41f, 0.539f, -0.873f, 0.0f, 0.0f, 0.452f, 0.666f, -0.11f, 0.0f, 0.0f, -0.3f, 1.71f, -0.4f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.tintPaint.setColorFilter(new ColorMatrixColorFilter(matrix8));
        this.vividPaint = new Paint();
        ColorMatrix matrix9 = new ColorMatrix();
        matrix9.set(new ColorMatrix(new float[]{3.074f, -1.82f, -0.24f, 0.0f, 50.8f, -0.92f, 2.171f, -0.24f, 0.0f, 50.8f, -0.92f, -1.82f, 3.754f, 0.0f, 50.8f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.vividPaint.setColorFilter(new ColorMatrixColorFilter(matrix9));
        this.fadePaint = new Paint();
        ColorMatrix matrix10 = new ColorMatrix();
        matrix10.set(new ColorMatrix(new float[]{0.14f, 0.45f, 0.05f, 0.0f, 0.0f, 0.12f, 0.39f, 0.04f, 0.0f, 0.0f, 0.08f, 0.28f, 0.03f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.fadePaint.setColorFilter(new ColorMatrixColorFilter(matrix10));
        this.coldPaint = new Paint();
        ColorMatrix matrix11 = new ColorMatrix();
        matrix11.set(new ColorMatrix(new float[]{1.0f, -0.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, -0.1f, 0.0f, 0.0f, 1.2f, 1.0f, 0.1f, 0.0f, 0.0f, 0.0f, 1.7f, 1.0f, 0.0f}));
        this.coldPaint.setColorFilter(new ColorMatrixColorFilter(matrix11));
        this.pinkPaint = new Paint();
        ColorMatrix matrix12 = new ColorMatrix();
        matrix12.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.2f, 1.0f, 0.3f, 0.1f, 0.0f, -3.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.pinkPaint.setColorFilter(new ColorMatrixColorFilter(matrix12));
        this.dreamPaint = new Paint();
        ColorMatrix matrix13 = new ColorMatrix();
        matrix13.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 1.9f, -2.2f, 0.0f, 1.0f, 0.0f, 0.0f, 0.3f, 3.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f}));
        this.dreamPaint.setColorFilter(new ColorMatrixColorFilter(matrix13));
        this.swapPaint = new Paint();
        ColorMatrix matrix14 = new ColorMatrix();
        matrix14.set(new ColorMatrix(new float[]{0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f}));
        this.swapPaint.setColorFilter(new ColorMatrixColorFilter(matrix14));
        this.warmFilterPaint = new Paint();
        ColorMatrix matrix15 = new ColorMatrix();
        matrix15.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.4f, 1.3f, -0.4f, 0.2f, -0.1f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.warmFilterPaint.setColorFilter(new ColorMatrixColorFilter(matrix15));
        this.shiftPaint = new Paint();
        ColorMatrix matrix16 = new ColorMatrix();
        matrix16.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, -0.2f, 0.2f, 0.1f, 0.4f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.shiftPaint.setColorFilter(new ColorMatrixColorFilter(matrix16));
        this.vintagePaint = new Paint();
        ColorMatrix matrix17 = new ColorMatrix();
        matrix17.set(new ColorMatrix(new float[]{1.3f, -0.3f, 1.1f, 0.0f, 0.0f, 0.0f, 1.3f, 0.2f, 0.0f, 0.0f, 0.0f, 0.0f, 0.8f, 0.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.vintagePaint.setColorFilter(new ColorMatrixColorFilter(matrix17));
        this.greenPaint = new Paint();
        ColorMatrix matrix18 = new ColorMatrix();
        matrix18.set(new ColorMatrix(new float[]{0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.6f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.greenPaint.setColorFilter(new ColorMatrixColorFilter(matrix18));
        this.boostPaint = new Paint();
        ColorMatrix matrix19 = new ColorMatrix();
        matrix19.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.boostPaint.setColorFilter(new ColorMatrixColorFilter(matrix19));
        this.dimGreenPaint = new Paint();
        ColorMatrix matrix20 = new ColorMatrix();
        matrix20.set(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.dimGreenPaint.setColorFilter(new ColorMatrixColorFilter(matrix20));
        this.brightPaint = new Paint();
        ColorMatrix matrix21 = new ColorMatrix();
        // Multiplies each colour channel by 1.5: 120 becomes 180, and 170 and above reach 255.
        matrix21.set(new ColorMatrix(new float[]{1.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.brightPaint.setColorFilter(new ColorMatrixColorFilter(matrix21));
        this.dimPaint = new Paint();
        ColorMatrix matrix22 = new ColorMatrix();
        // Halves each colour channel, so 200 becomes 100; alpha is kept.
        matrix22.set(new ColorMatrix(new float[]{0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.dimPaint.setColorFilter(new ColorMatrixColorFilter(matrix22));
    }

    /**
     * Dispatches a toolbar or panel button by view id. Every button except Cancel first copies
     * editState into backupState, so Cancel returns to the state captured at the last other button
     * press.
     */
    public void onToolSelected(int i) {
        if (i != R.id.btnCancel) {
            backupState.copyFrom(editState);
        }
        if (i == R.id.btnMirror) {
            showToolPanel(0);
        } else if (i == R.id.btnFrame) {
            showToolPanel(1);
        } else if (i == R.id.btn_light) {
            showToolPanel(2);
        } else if (i == R.id.btn_texture) {
            showToolPanel(3);
        } else if (i == R.id.btnReset) {
            resetEffects();
        } else if (i == R.id.btnBlur) {
            // The blur panel also points the seek bar at type 6, whose value doInBackground uses
            // for blurring, and shows the stored value on the bar.
            showToolPanel(10);
            editState.type = 6;
            updateSeekBarProgress();
        } else if (i == R.id.btnCancel) {
            // Cancel restores first, which renders only if something changed, then shows the
            // toolbar.
            restoreBackupState();
            toolSwitcher.setDisplayedChild(1);
        } else if (i == R.id.btnDone) {
            toolSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Ends editing before the editor closes: an open tool panel goes back to the toolbar.
     */
    public void finishEditing() {
        if (toolSwitcher != null) {
            toolSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Clears the state, updates the controls and renders. resetAllAndRefresh performs the same
     * reset but updates only the controls, with no render.
     */
    public void resetEffects() {
        editState.reset();
        refreshAll();
    }

    public void resetAllAndRefresh() {
        editState.reset();
        syncAdaptersToState();
        updateSeekBarProgress();
    }

    /**
     * Clearing workingBitmap makes the next render allocate a fresh copy at the new size instead
     * of drawing into a bitmap sized for the old image. src must not be null, because its size is
     * read at once.
     */
    public void setSourceBitmap(Bitmap src) {
        sourceBitmap = src;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        workingBitmap = null;
    }

    /**
     * Pushes the state to the seek bar and strips, then renders. Setting the seek bar can fire
     * onProgressChanged, which writes the same value back through the matching setter.
     */
    public void refreshAll() {
        updateSeekBarProgress();
        syncAdaptersToState();
        startFilterTask();
    }

    /**
     * Besides the new source, this drops any previous preview bitmap and releases its pixels if
     * they are still held.
     */
    public void replaceSourceBitmap(Bitmap src) {
        setSourceBitmap(src);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    /**
     * Loads another state into the existing editState, then refreshes the controls and the image.
     */
    public void setEditState(ImageAdjustments state) {
        editState.copyFrom(state);
        refreshAll();
    }

    /**
     * Stretches the chosen frame over the whole bitmap. Index 0 and indices outside frameIds are
     * ignored. useSelected picks frameIdsSelected instead of frameIds.
     */
    public synchronized void applyColorOverlay(Bitmap bitmap, int i, boolean useSelected) {
        Paint paint;
        Bitmap frameBitmap;
        if (!isAdded() || i == 0) {
            return;
        }
        // The bounds check uses frameIds even when useSelected reads frameIdsSelected, so that
        // array must be at least as long.
        if (ResourceTables.frameIds.length <= i) {
            return;
        }
        if (noBlendMode(i) == 1) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        Matrix matrix = new Matrix();
        if (useSelected) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), ResourceTables.frameIdsSelected[i]);
        } else {
            frameBitmap = BitmapFactory.decodeResource(getResources(), ResourceTables.frameIds[i]);
        }
        // Per-axis scaling stretches the frame to exactly the bitmap's width and height.
        float wR = ((float) bitmap.getWidth()) / frameBitmap.getWidth();
        float hR = ((float) bitmap.getHeight()) / frameBitmap.getHeight();
        matrix.reset();
        Canvas c = new Canvas(bitmap);
        matrix.postScale(wR, hR);
        c.drawBitmap(frameBitmap, matrix, paint);
        if (bitmap != frameBitmap) frameBitmap.recycle();
    }

    public void setResultListener(BitmapReadyListener listener) {
        resultListener = listener;
    }

    /**
     * Applies filter i to effectBitmap in place by redrawing the bitmap onto itself through that
     * filter's paint. i is 1-based: 0 and any value of 23 or more apply nothing, and i = 1 picks
     * grayscalePaint. initColorFilters must have run first, and effectBitmap must be mutable.
     */
    public void applyFilterEffect(int i, Bitmap effectBitmap) {
        Paint effectPaint;
        if (i >= filterNames.length) i = 0;
        int paintIndex = i - 1;
        // No filter is applied on API level 7.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 || paintIndex == -1) {
            return;
        }
        if (paintIndex == 0) effectPaint = grayscalePaint;
        else if (paintIndex == 1) effectPaint = sepiaPaint;
        else if (paintIndex == 2) effectPaint = coldPaint;
        else if (paintIndex == 3) effectPaint = pinkPaint;
        else if (paintIndex == 4) effectPaint = greenPaint;
        else if (paintIndex == 5) effectPaint = shiftPaint;
        else if (paintIndex == 6) effectPaint = swapPaint;
        else if (paintIndex == 7) effectPaint = boostPaint;
        else if (paintIndex == 8) effectPaint = vintagePaint;
        else if (paintIndex == 9) effectPaint = warmFilterPaint;
        else if (paintIndex == 10) effectPaint = dreamPaint;
        else if (paintIndex == 11) effectPaint = contrastPaint;
        else if (paintIndex == 12) effectPaint = negativePaint;
        else if (paintIndex == 13) effectPaint = warmPaint;
        else if (paintIndex == 14) effectPaint = fadePaint;
        else if (paintIndex == 15) effectPaint = brightPaint;
        else if (paintIndex == 16) effectPaint = vividPaint;
        else if (paintIndex == 17) effectPaint = hardContrastPaint;
        else if (paintIndex == 18) effectPaint = tintPaint;
        else if (paintIndex == 19) effectPaint = dimPaint;
        else if (paintIndex == 20) effectPaint = blueTintPaint;
        else if (paintIndex == 21) effectPaint = dimGreenPaint;
        else return;
        new Canvas(effectBitmap).drawBitmap(effectBitmap, 0.0f, 0.0f, effectPaint);
    }

    public void setSelectionListener(CollageFragment.ImageSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Moves each strip's highlight to the index stored in editState without starting a render.
     */
    public void syncAdaptersToState() {
        lightAdapter.selectPosition(editState.extra);
        borderAdapter.selectPosition(editState.flip);
        textureAdapter.selectPosition(editState.mirror);
        blurAdapter.selectPosition(editState.zoom);
    }

    /**
     * Shows the value of the adjustment selected by editState.type; a type outside 0 to 8 shows
     * 50. Type 3 reads the stretch field directly instead of through a getter.
     */
    public void updateSeekBarProgress() {
        int value = 50;
        int type = editState.type;
        if (type == 0) {
            value = editState.getRotation();
        } else if (type == 1) {
            value = editState.getSkew();
        } else if (type == 2) {
            value = editState.getTilt();
        } else if (type == 3) {
            value = editState.stretch;
        } else if (type == 4) {
            value = editState.getOffsetX();
        } else if (type == 5) {
            value = editState.getOpacity();
        } else if (type == 6) {
            value = editState.getVignette();
        } else if (type == 7) {
            value = editState.getAlpha();
        } else if (type == 8) {
            value = editState.getTint();
        }
        intensitySeekBar.setProgress(value);
    }

    /**
     * Opens the tool area and flips to the panel for toolIndex: 0 FX, 1 Frame, 2 Light, 3 Texture,
     * and 4 to 10 all share panel 4, titled Blur. The slide direction follows position: moving
     * from panel 3 to panel 2 uses slide-in-left, while moving from 0 to 2 uses the right-hand
     * pair. Choosing the panel already shown only updates the title.
     */
    public void showToolPanel(int toolIndex) {
        toolSwitcher.setDisplayedChild(0);
        int currentFlipIndex = panelFlipper.getDisplayedChild();
        if (toolIndex == 0) {
            titleText.setText("FX");
            setupToolButtons(0);
            // When panel 0 is already shown this returns at once; otherwise control falls through
            // the later checks and stops at the index test below.
            if (currentFlipIndex == 0) return;
            panelFlipper.setInAnimation(slideInAnimation);
            panelFlipper.setOutAnimation(outAnimation);
            panelFlipper.setDisplayedChild(0);
        }
        if (toolIndex == 1) {
            titleText.setText("Frame");
            setupToolButtons(1);
            if (currentFlipIndex == 1) return;
            if (currentFlipIndex == 0) {
                panelFlipper.setInAnimation(reverseInAnimation);
                panelFlipper.setOutAnimation(reverseOutAnimation);
            } else {
                panelFlipper.setInAnimation(slideInAnimation);
                panelFlipper.setOutAnimation(outAnimation);
            }
            panelFlipper.setDisplayedChild(1);
        }
        if (toolIndex == 2) {
            titleText.setText("Light");
            setupToolButtons(2);
            if (currentFlipIndex == 2) return;
            if (currentFlipIndex == 3 || currentFlipIndex == 4) {
                panelFlipper.setInAnimation(slideInAnimation);
                panelFlipper.setOutAnimation(outAnimation);
            } else {
                panelFlipper.setInAnimation(reverseInAnimation);
                panelFlipper.setOutAnimation(reverseOutAnimation);
            }
            panelFlipper.setDisplayedChild(2);
        }
        if (toolIndex == 3) {
            titleText.setText("Texture");
            setupToolButtons(3);
            if (currentFlipIndex == 3) return;
            if (currentFlipIndex == 4) {
                panelFlipper.setInAnimation(slideInAnimation);
                panelFlipper.setOutAnimation(outAnimation);
            } else {
                panelFlipper.setInAnimation(reverseInAnimation);
                panelFlipper.setOutAnimation(reverseOutAnimation);
            }
            panelFlipper.setDisplayedChild(3);
        }
        // Only indices 4 to 10 reach the shared panel; 0 to 3 and unknown indices stop here.
        if (toolIndex != 4 && toolIndex != 6 && toolIndex != 7 && toolIndex != 5 && toolIndex != 8 && toolIndex != 9 && toolIndex != 10) {
            return;
        }
        titleText.setText("Blur");
        setupToolButtons(toolIndex);
        if (currentFlipIndex == 4) return;
        panelFlipper.setInAnimation(reverseInAnimation);
        panelFlipper.setOutAnimation(reverseOutAnimation);
        panelFlipper.setDisplayedChild(4);
    }

    /**
     * Wires the fragment once its view and activity exist. Order matters: editState must be set
     * before setupAdapters reads it, and the ready callbacks run only after the flippers and title
     * are found. The seek bar listener is attached last, so nothing it triggers can run during
     * setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments; if neither holds a state, a default
            // one is created.
            editState = savedInstanceState.getParcelable(getString(R.string.editImageParams));
        } else if (getArguments() != null) {
            editState = getArguments().getParcelable(getString(R.string.editImageParams));
        }
        if (editState == null) editState = new ImageAdjustments();
        context = getActivity();
        activity = getActivity();
        initColorFilters();
        setupAdapters();
        toolSwitcher = getView().findViewById(R.id.viewFlipper1);
        panelFlipper = getView().findViewById(R.id.color_tool_switcher);


        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        reverseOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
        reverseInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
        titleText = getView().findViewById(R.id.titleText);
        // Sets the initial panel's title and position, then flips back to the toolbar, so editing
        // starts on the toolbar with the chosen panel ready behind it.
        showToolPanel(initialTool);
        toolSwitcher.setDisplayedChild(1);
        setupToolButtons(initialTool);
        if (readyListener != null) {
            readyListener.onDone();
        }
        if (loadListener != null) {
            loadListener.onFinish();
        }
        intensitySeekBar = getView().findViewById(R.id.seekBar);
        intensitySeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        labelMarginPx = (int) getResources().getDimension(R.dimen.seek_hint_margin);
        return inflater.inflate(R.layout.activity_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Saves editState under the same key that onActivityCreated reads, so edits survive recreation
     * of the fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(getString(R.string.editImageParams), editState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps a texture index to a blendBitmaps mode: index 2 gets 2, a plain draw, and every other
     * index gets 1, SCREEN. It never returns 0, so OVERLAY is not reached through it.
     */
    static int blendModeFor(int mirrorIndex) {
        return mirrorIndex != 2 ? 1 : 2;
    }

    public interface BitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * One render pass. It shows a progress dialog, rebuilds workingBitmap from sourceBitmap, blurs
     * and layers the effects, then gives the result to resultListener. startFilterTask creates a
     * fresh instance for each run, and the task reads and writes the fragment's fields directly.
     */
    class FilterApplyTask extends CustomAsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int pendingIndex = -1;
        Matrix drawMatrix = new Matrix();
        Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        FilterApplyTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override // CustomAsyncTask
        public Void doInBackground(Void... voids) {
            // Requires sourceBitmap to be set; the detach check comes first, so no work is done
            // for a fragment that has left its activity.
            if (!isAdded()) {
                isProcessing = false;
                return null;
            }
            // The first run allocates a mutable copy. Later runs repaint the existing bitmap from
            // the source, so effects from the previous render are erased.
            if (workingBitmap == null) {
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                new Canvas(workingBitmap).drawBitmap(sourceBitmap, 0.0f, 0.0f, new Paint());
            }
            new Canvas(workingBitmap).drawBitmap(sourceBitmap, 0.0f, 0.0f, new Paint());
            int vignette = editState.vignette;
            // With a positive vignette on API level 18 and above, workingBitmap is replaced by the
            // result of blurring a fresh copy of the source, with vignette passed to
            // BlurUtils.blur.
            if (vignette > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                workingBitmap = BlurUtils.blur(sourceBitmap.copy(sourceBitmap.getConfig(), true), vignette, true);
            }
            // Checked again after the costly steps, so a fragment detached meanwhile gets no
            // effects and no delivery.
            if (!isAdded()) {
                cancel(true);
                isProcessing = false;
                return null;
            }
            applyEffects(workingBitmap);
            return null;
        }

        /**
         * A render cancelled because the fragment was detached skips onPostExecute, so its
         * progress dialog is dismissed here.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void param) {
            // Clears the busy flag and dismisses the dialog before delivery. The bitmap is handed
            // over only while the fragment is attached.
            super.onPostExecute(param);
            isProcessing = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAdded()) {
                resultListener.onBitmapReady(workingBitmap);
            }
        }

        /**
         * Layers the effects in a fixed order, each drawn on top of the last: colour filter
         * (zoom), blended texture (mirror), light overlay through applyFrameOverlay (extra), then
         * the frame through applyColorOverlay (flip).
         */
        public void applyEffects(Bitmap bitmap) {
            int i = editState.zoom;
            if (i <= 22) {
                applyFilterEffect(i, bitmap);
            }
            // Returns null for texture index 0, so the blend step is skipped when no texture is
            // chosen.
            Bitmap frame = loadFrameBitmap(editState.mirror);
            if (frame != null && !frame.isRecycled()) {
                // Above API level 10 the texture is always blended. On older levels it is blended
                // only when blendModeFor of the texture strip's selection is non-zero.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    blendBitmaps(frame, bitmap, blendModeFor(editState.mirror));
                } else if (blendModeFor(textureAdapter.getSelectedPosition()) != 0) {
                    blendBitmaps(frame, bitmap, blendModeFor(editState.mirror));
                }
            }
            applyFrameOverlay(bitmap, editState.extra, false);
            if (adapterListener == null) {
                applyColorOverlay(bitmap, editState.flip, false);
            }
            Canvas c = new Canvas(bitmap);
            if (editState.zoom < 22) {
                c.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
            }
        }
    }
}
