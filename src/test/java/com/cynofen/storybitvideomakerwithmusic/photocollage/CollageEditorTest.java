/*
 * Robolectric tests that drive the collage editor end to end, the way a user would. Each test
 * builds a launch intent and opens Collageactivty through start(Intent), which keeps the
 * ActivityController and activity in fields for every helper. The helpers then click buttons, tap
 * list rows, move seek bars and send touch events to canvasView, waiting with AppHarness.runUntil.
 * Results are checked by rendering the canvas with saveToFile and sampling colours of the decoded
 * JPEG. setUp rebuilds the AdConfig singleton, and tearDown closes the open editor and empties the
 * output folder, so tests do not share saved files or editor state.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.AppHarness;
import com.cynofen.storybitvideomakerwithmusic.FilterEditorFragment;
import com.cynofen.storybitvideomakerwithmusic.LayoutItem;
import com.cynofen.storybitvideomakerwithmusic.LayoutTemplate;
import com.cynofen.storybitvideomakerwithmusic.PhotoPiece;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.photocollage.lib.CustomAsyncTask;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Jobs 19 to 22 in the collage editor, started as the picker starts it, with photo0..photo2 of
 * the media stand-in: red, green and blue, each with a white circle in the middle. Pictures are
 * checked as saveToFile writes them (2048 px on the longer side).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CollageEditorTest {
    /**
     * Both fields are set together by start(Intent). A null controller means no editor has been
     * opened yet, and tearDown then only clears the folder.
     */
    ActivityController<Collageactivty> controller;
    Collageactivty activity;

    @Before
    public void setUp() {
        // Clearing the static instance first makes getInstance build a new AdConfig for this
        // test's application instead of reusing one from an earlier test.
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Closes the editor, so the process lifecycle (a static) is in the background for the next
     * test, and removes the saved collages.
     */
    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, and idle lets work posted during
        // teardown finish before the next editor starts.
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
        // This runs after every test and also from start(Intent), so saved collages and the
        // failed-write test's links never reach another test.
        deleteAll(FileUtils.APP_DIRECTORY1);
    }

    void start(boolean scrapBook) {
        // With three photos, each of photo0, photo1 and photo2 appears exactly once.
        start(scrapBook, 3);
    }

    /** Starts the editor with count photos, photo0, photo1, photo2, photo0 and so on. */
    void start(boolean scrapBook, int count) {
        start(editorIntent(scrapBook, count));
        // canvasView exists only once the photos have loaded, so the helper polls for it and fails
        // the test if it never appears within the limit.
        assertTrue(AppHarness.runUntil(() -> activity.canvasView != null, 20));
        idle();
    }

    /** The picker's intent for the editor with count photos, photo0, photo1, photo2, photo0 and so on. */
    static Intent editorIntent(boolean scrapBook, int count) {
        // ids[i] receives the id of the file named for i % 3. For count 4 the names are photo0,
        // photo1, photo2 and photo0, so ids[0] and ids[3] hold the same id. A name that is never
        // found leaves its entry at 0.
        long[] ids = new long[count];
        // Column 0 is _id and column 1 is _display_name, which is how the getLong and getString
        // calls below index them.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name"}, null, null, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < count; i++) {
                    // Because % binds tighter than +, i % 3 is computed first and then appended,
                    // giving "photo1.jpg" for i = 4.
                    if (c.getString(1).equals("photo" + i % 3 + ".jpg")) {
                        ids[i] = c.getLong(0);
                    }
                }
            }
        }
        // The orientation list holds one zero for each photo, so the intent asks for no rotation.
        return new Intent(RuntimeEnvironment.getApplication(), Collageactivty.class)
                .putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[count]).putExtra("is_scrap_book", scrapBook);
    }

    static void idle() {
        // The condition is never true, so this always runs for the whole limit and lets the main
        // looper process whatever is pending.
        AppHarness.runUntil(() -> false, 1);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void clickItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The row must be scrolled into view and bound before a view holder exists for it. The
        // wait below fails the test if binding never happens, and then the row's itemView is
        // tapped.
        list.scrollToPosition(position);
        assertTrue(AppHarness.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5));
        AppHarness.tap(activity, list.findViewHolderForAdapterPosition(position).itemView);
    }

    void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /** A tap, or a touch that moves through the given points before it lifts. */
    void touch(float... xy) {
        // Every event shares down time t, and event times grow with the index so the canvas sees
        // them in order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down and the rest are moves. A single pair becomes a tap:
            // down, then up at the same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            activity.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        // The lift happens at the last pair. The coordinates must come in pairs and there must be
        // at least one pair, or the array indexing fails.
        activity.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    void tapPiece(int index) {
        // The piece is taken from the page currently shown, and the tap lands at the centre of its
        // hit rectangle.
        PhotoPiece piece = activity.canvasView.pages.get(activity.canvasView.currentPage).pieces[index];
        touch(piece.hitRect.exactCenterX(), piece.hitRect.exactCenterY());
    }

    Bitmap saved() throws IOException {
        // saveToFile returns the path of the JPEG it wrote. A null path, as on a failed write,
        // makes the File constructor throw here.
        return decode(activity.canvasView.saveToFile(activity.screenWidth, activity.screenHeight));
    }

    static Bitmap decode(String path) throws IOException {
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The colour at a fraction of the picture's width and height, as r, g, b in 0..255. */
    static int[] at(Bitmap b, float x, float y) {
        // Fractions are scaled by size minus one, so 1.0 reaches the last pixel. For a width of
        // 2048, x = 0.5 maps to column 1023.
        int c = b.getPixel((int) (x * (b.getWidth() - 1)), (int) (y * (b.getHeight() - 1)));
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    /** Asserts the colour there is near r, g, b (JPEG and anti-aliasing tolerance). */
    static void assertColor(Bitmap b, float x, float y, int rgb) {
        int[] c = at(b, x, y);
        // The expected colour is a packed int. Only its red, green and blue bytes are read, so a
        // value without alpha such as 0xFCE4EC works.
        int[] e = {Color.red(rgb), Color.green(rgb), Color.blue(rgb)};
        for (int i = 0; i < 3; i++) {
            // Each channel may differ by at most 39. The failure message shows the sample point
            // and the channels that were actually found.
            assertTrue(x + "," + y + ": " + c[0] + " " + c[1] + " " + c[2], Math.abs(c[i] - e[i]) < 40);
        }
    }

    @Test
    public void gridLayoutRatioCornersSpacingZoomAndSave() throws Exception {
        start(false);
        // With three photos the layout list offers 22 layouts.
        assertEquals(22, ((RecyclerView) activity.findViewById(R.id.clg_list_layouts)).getAdapter().getItemCount());
        // The first layout puts the photos side by side. The samples at 0.17, 0.5 and 0.83 fall in
        // the middle of each third, and sampling at a height of 0.1 stays clear of the white
        // circle in each photo's centre.
        Bitmap columns = saved();
        assertColor(columns, 0.17f, 0.1f, Color.RED);
        assertColor(columns, 0.5f, 0.1f, Color.GREEN);
        assertColor(columns, 0.83f, 0.1f, Color.BLUE);

        click(R.id.clg_button_layout);
        // Layout 1 stacks the photos in rows, so the samples run down the left side instead.
        clickItem(R.id.clg_list_layouts, 1);
        Bitmap rows = saved();
        assertColor(rows, 0.1f, 0.17f, Color.RED);
        assertColor(rows, 0.1f, 0.5f, Color.GREEN);
        assertColor(rows, 0.1f, 0.83f, Color.BLUE);

        click(R.id.clg_button_border);
        seek(R.id.clg_seekbar_corner, 60);
        Bitmap rounded = saved();
        // The same corner is red before the corner seek bar moves and white afterwards, because
        // the rounded corner lets the background show.
        assertColor(rows, 0.02f, 0.02f, Color.RED);
        assertColor(rounded, 0.02f, 0.02f, Color.WHITE);

        seek(R.id.clg_seekbar_spacing, 40);
        Bitmap spaced = saved();
        // 0.343 lies just inside the top edge of the green row. Adding spacing pushes that edge
        // down, so the point becomes white background.
        assertColor(rounded, 0.25f, 0.343f, Color.GREEN);
        assertColor(spaced, 0.25f, 0.343f, Color.WHITE);

        seek(R.id.clg_seekbar_zoom, 100);
        Bitmap zoomed = saved();
        // Zooming enlarges the green photo inside its row, so its white centre circle grows over a
        // point that was green before.
        assertColor(spaced, 0.2f, 0.5f, Color.GREEN);
        assertColor(zoomed, 0.2f, 0.5f, Color.WHITE);

        click(R.id.clg_button_ratio);
        click(R.id.clg_ratio_16_9);
        Bitmap wide = saved();
        // The rendered picture takes the chosen ratio as width over height, within 0.01.
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.01f);

        // Save writes a JPEG to the app's folder and opens the viewer on it.
        click(R.id.clg_button_save);
        // The save finishes later, so the test waits until the viewer's start request is recorded.
        assertTrue(AppHarness.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        File file = new File(viewer.getStringExtra("imagePath"));
        assertEquals(FileUtils.APP_DIRECTORY1.getAbsolutePath(), file.getParent());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the start-of-image marker that every JPEG file begins with.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The file on disk must match a render at the same ratio, so its height equals the height
        // of the wide picture.
        assertEquals(wide.getHeight(), decode(file.getPath()).getHeight());
        assertEquals("Image is Successfully Saved", ShadowToast.getTextOfLatestToast());
        // After saving, the editor finishes itself.
        assertTrue(activity.isFinishing());
        // The viewer is started with its own controller, which tearDown does not track, so the
        // test destroys it here.
        ActivityController<?> shown = AppHarness.start(viewer);
        assertTrue(shown.get() instanceof CollageImageViewActivity);
        shown.pause().stop().destroy();
    }

    @Test
    public void aFailedWriteIsNotReportedAsSaved() throws Exception {
        start(false);
        // A file where the folder should be makes the write fail.
        File folder = FileUtils.APP_DIRECTORY1;
        // An ordinary file now sits where the folder should be, so nothing can be created inside
        // that path.
        deleteAll(folder);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            // saveToFile reports the failure by returning null rather than a path.
            assertNull(activity.canvasView.saveToFile(activity.screenWidth, activity.screenHeight));
            click(R.id.clg_button_save);
            // The test waits the whole limit so an asynchronous save has every chance to start the
            // viewer or show the success toast before the checks.
            AppHarness.runUntil(() -> false, 3);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse("Image is Successfully Saved".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The finally block removes the blocking file even if an assertion fails, so the
            // folder can be created again below.
            folder.delete();
        }
        // Full storage: the file, named by the time of the next 10 s, opens but takes no bytes.
        folder.mkdirs();
        // This makes one link for every millisecond in the next 10000, so whichever time-based
        // name the save picks already exists. Each link points to /dev/full, which opens normally
        // but fails every write with "no space".
        for (long now = System.currentTimeMillis(), ms = now; ms < now + 10000; ms++) {
            Files.createSymbolicLink(new File(folder, ms + ".jpg").toPath(), new File("/dev/full").toPath());
        }
        assertNull(activity.canvasView.saveToFile(activity.screenWidth, activity.screenHeight));
    }

    FilterEditorFragment filterEditor() {
        // The photo editor is a child of editorFragment, registered under the tag "MY_FRAGMENT".
        return (FilterEditorFragment) activity.editorFragment.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
    }

    /** Picks the filter at that place in the FX strip of the open editor and waits for its picture. */
    void filter(int position) {
        ImageView preview = activity.findViewById(R.id.imageView);
        // The current drawable is kept so the wait below can detect when the preview has been
        // replaced.
        Drawable before = preview.getDrawable();
        click(R.id.btnMirror);
        clickItem(R.id.blur_recycler_view, position);
        assertTrue(AppHarness.runUntil(() -> preview.getDrawable() != before, 10));
    }

    @Test
    public void cancelPutsTheStripBackAndMarksItsSwatch() {
        start(false);
        tapPiece(0);
        click(R.id.clg_button_edit);
        click(R.id.btn_light);
        // The texture strip's position, 12, is stored in editState.extra.
        clickItem(R.id.recycler_view_texture, 12);
        assertEquals(12, filterEditor().editState.extra);
        // Cancel returns to the light the tool found, and only that swatch is marked, though the
        // strip is still scrolled away from it.
        click(R.id.btnCancel);
        // Cancel restores the light value that was there when the tool opened, which here is 0.
        assertEquals(0, filterEditor().editState.extra);
        RecyclerView strip = activity.findViewById(R.id.recycler_view_texture);
        int marked = ContextCompat.getColor(activity, R.color.clg_selected);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            // Only bound rows are checked. Each one must be marked exactly when its adapter
            // position is 0.
            assertEquals(strip.getChildAdapterPosition(row) == 0, ((ColorDrawable) row.getBackground()).getColor() == marked);
        }
    }

    @Test
    public void aRenderEndsOnceAndItsDialogCloses() throws Exception {
        // A render task that finishes is neither given its result as progress nor cancelled.
        int[] calls = new int[3];
        // The callbacks count into an array because an anonymous class can only capture
        // effectively final locals, while the array's elements can still change.
        new CustomAsyncTask<Void, Integer, String>() {
            @Override
            public String doInBackground(Void... none) {
                return "done";
            }

            @Override
            public void onProgressUpdate(Integer... progress) {
                calls[0]++;
            }

            @Override
            public void onPostExecute(String result) {
                calls[1]++;
            }

            @Override
            public void onCancelled() {
                calls[2]++;
            }
        }.execute();
        idle();
        // The expected counts are no progress updates, one post-execute call and no cancel.
        assertArrayEquals(new int[]{0, 1, 0}, calls);

        // The editor closed while a blur renders: the render's progress dialog closes too. The
        // photo is large, so the blur outlasts the wait before the editor closes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        startWithPath(photo.getPath());
        assertTrue(AppHarness.runUntil(() -> activity.canvasView != null, 20));
        tapPiece(0);
        click(R.id.clg_button_edit);
        FilterEditorFragment editor = filterEditor();
        // Changing the vignette and calling reapplyFilter starts a render that shows a progress
        // dialog, which getLatestDialog picks up next.
        editor.editState.vignette = 25;
        editor.reapplyFilter();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The short sleep lets the render start on its worker thread before its fragment is
        // removed.
        Thread.sleep(20);
        // commitNow removes the fragment right away, while the render is still running.
        activity.editorFragment.getChildFragmentManager().beginTransaction().remove(editor).commitNow();
        AppHarness.runUntil(() -> !progress.isShowing(), 5);
        assertFalse(progress.isShowing());
    }

    @Test
    public void anEditStaysWithItsPhotoWhenAnEarlierPieceIsDeleted() {
        start(false);
        tapPiece(2);
        click(R.id.clg_button_edit);
        // The filter at strip position 1 is the grey one. The check below reads that choice back
        // from editState.zoom.
        filter(1);
        click(R.id.doneButton);
        // Deleting the first piece moves the blue photo from index 2 down to index 1.
        tapPiece(0);
        click(R.id.clg_button_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The blue photo is now the second piece, and its editor opens on its grey filter.
        tapPiece(1);
        click(R.id.clg_button_edit);
        assertEquals(1, filterEditor().editState.zoom);
    }

    @Test
    public void onePhotoFileTurnedByItsExifAndAnUnreadableOneCloses() throws Exception {
        // A landscape photo whose EXIF says it was taken turned a quarter to the right.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is 300 by 200, wider than it is tall.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // saveAttributes writes the orientation tag back into the file before the editor reads it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        startWithPath(photo.getPath());
        assertTrue(AppHarness.runUntil(() -> activity.canvasView != null, 20));
        // After the EXIF turn the loaded photo is 200 by 300, so its width over height is 2/3.
        assertEquals(2 / 3f, activity.photoBitmaps[0].getWidth() / (float) activity.photoBitmaps[0].getHeight(), 0.01f);

        // An empty file decodes to nothing: the editor says so and closes.
        File empty = new File(photo.getParent(), "empty.jpg");
        // The file has zero bytes, so there is nothing to decode.
        assertTrue(empty.createNewFile());
        startWithPath(empty.getPath());
        // startWithPath does not wait for a canvas, and no canvas appears here, so the test waits
        // for the activity to finish instead.
        assertTrue(AppHarness.runUntil(() -> activity.isFinishing(), 20));
        assertEquals("Couldn't load images!", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the editor on one photo file, the way it takes a single photo by its path. */
    void startWithPath(String path) {
        // This path extra replaces the id list and orientation list that editorIntent sends.
        start(new Intent(RuntimeEnvironment.getApplication(), Collageactivty.class).putExtra("selected_image_path", path));
    }

    /** Closes any editor still open and starts one with the intent. */
    void start(Intent intent) {
        // tearDown closes the previous editor and empties the output folder before the new one
        // starts.
        tearDown();
        // setup drives the new activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(Collageactivty.class, intent).setup();
        activity = controller.get();
    }

    static void deleteAll(File file) {
        // listFiles returns null for a plain file, a missing path or a link to a device, which
        // ends the recursion. Children are deleted before their parent because only an empty
        // folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Test
    public void everyPhotoCountHasALayoutPerThumbnail() {
        // Every photo count from 1 to 10 is checked.
        for (int n = 1; n <= 10; n++) {
            LayoutTemplate grid = LayoutTemplate.create(n, 300, 400, false);
            // A grid has exactly one layout item for each thumbnail resource listed for that photo
            // count.
            assertEquals(LayoutTemplate.resourceIds[n - 1].length, grid.items.size());
            for (LayoutItem item : grid.items) {
                assertEquals(n, item.points.size());
                float area = 0;
                for (PointF[] quad : item.points) {
                    // Each quad is measured as a rectangle spanning its corners 0 and 2. The areas
                    // of all n pieces must add up to the 300 by 400 canvas, 120000, within 1.
                    area += Math.abs((quad[2].x - quad[0].x) * (quad[2].y - quad[0].y));
                }
                assertEquals(300 * 400, area, 1);
            }
            // The true variant still places all n photos in its first item.
            assertEquals(n, LayoutTemplate.create(n, 300, 400, true).items.get(0).points.size());
        }
    }

    @Test
    public void tenPhotosInAGridAndInAScrapbook() throws Exception {
        start(false, 10);
        // With ten photos only nine layouts are offered.
        assertEquals(9, activity.layoutAdapter.getItemCount());
        click(R.id.clg_button_layout);
        clickItem(R.id.clg_list_layouts, 8);
        // Choosing layout 8 makes page 8 the current page, because each layout has its own page.
        assertEquals(8, activity.canvasView.currentPage);
        assertEquals(10, activity.canvasView.pages.get(8).pieces.length);
        assertColor(saved(), 0.1f, 0.1f, Color.RED);

        // Starting again closes the grid editor, then opens the same ten photos as a scrapbook on
        // one page.
        start(true, 10);
        assertEquals(10, activity.canvasView.pages.get(0).pieces.length);
    }

    @Test
    public void pieceStylesAndTheirLimits() throws Exception {
        start(false);
        click(R.id.clg_button_layout);
        clickItem(R.id.clg_list_layouts, 1);
        tapPiece(0);
        // The red photo fills its wide row exactly, so it cannot move left.
        click(R.id.clg_button_move_left);
        assertEquals("You've reached the far left!", ShadowToast.getTextOfLatestToast());
        // Fit shrinks the red photo inside its wide row. White shows at the left, while the top
        // middle stays red.
        click(R.id.clg_button_fit);
        assertColor(saved(), 0.1f, 0.17f, Color.WHITE);
        assertColor(saved(), 0.5f, 0.03f, Color.RED);
    }

    @Test
    public void swapAndDeletePieces() throws Exception {
        start(false);
        // In swap mode, two taps exchange pieces 0 and 2, so blue moves to the left and red to the
        // right.
        click(R.id.clg_button_swap);
        tapPiece(0);
        tapPiece(2);
        Bitmap swapped = saved();
        assertColor(swapped, 0.17f, 0.1f, Color.BLUE);
        assertColor(swapped, 0.83f, 0.1f, Color.RED);

        // The green middle piece is selected and then deleted through the positive button of the
        // confirmation dialog.
        tapPiece(1);
        click(R.id.clg_button_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, activity.canvasView.pages.get(0).pieces.length);
        // With two photos left, the layout list offers 16 layouts.
        assertEquals(16, ((RecyclerView) activity.findViewById(R.id.clg_list_layouts)).getAdapter().getItemCount());
        Bitmap two = saved();
        assertColor(two, 0.25f, 0.1f, Color.BLUE);
        assertColor(two, 0.75f, 0.1f, Color.RED);
    }

    @Test
    public void colourPatternAndBlurredBackgrounds() throws Exception {
        start(false);
        // A point this close to the corner lands on the background border, which is white at
        // first.
        assertColor(saved(), 0.002f, 0.002f, Color.WHITE);
        // With a piece selected, its bar shows too; the swatches are still within reach.
        tapPiece(0);
        click(R.id.clg_button_bg);
        // Material 1 with swatch 4 paints the background red. Material 2 with swatch 0 below gives
        // 0xFCE4EC.
        clickItem(R.id.clg_list_materials, 1);
        clickItem(R.id.clg_list_backgrounds, 4);
        assertColor(saved(), 0.002f, 0.002f, Color.RED);

        clickItem(R.id.clg_list_materials, 2);
        clickItem(R.id.clg_list_backgrounds, 0);
        assertColor(saved(), 0.002f, 0.002f, 0xFCE4EC);

        // The blurred first photo: red at its corner, the white circle's edge smudged.
        click(R.id.clg_button_blur);
        assertColor(saved(), 0.002f, 0.002f, Color.RED);
        // A green channel between 40 and 215 is neither the red photo (near 0) nor the white
        // circle (near 255), which proves the edge is blended.
        int edge = activity.canvasView.previewBitmap.getPixel(160, 70);
        assertTrue(Integer.toHexString(edge), Color.green(edge) > 40 && Color.green(edge) < 215);
    }

    @Test
    public void scrapbookRotationSnapsToRightAngles() throws Exception {
        start(true);
        Collageactivty.CollageView view = activity.canvasView;
        PhotoPiece piece = view.pages.get(0).pieces[0];
        // Tapping the piece's centre selects it and moves it to the end of the array, index 2,
        // where selectedIndex now points.
        float[] c = piece.getCenter();
        touch(c[0], c[1]);
        assertEquals(2, view.selectedIndex);
        assertEquals(piece, view.pages.get(0).pieces[2]);

        // Drag the rotate handle (the lower right corner) around the centre, clockwise.
        float[] handle = {piece.getBitmap().getWidth(), piece.getBitmap().getHeight()};
        // mapPoints turns the bitmap's lower right corner into canvas coordinates with the piece's
        // own matrix.
        piece.matrix.mapPoints(handle);
        // Every path point lies on the same circle as the handle, offset from its starting angle
        // by the listed degrees. With y pointing down, a growing angle turns clockwise on screen.
        double radius = Math.hypot(handle[0] - c[0], handle[1] - c[1]);
        double start = Math.atan2(handle[1] - c[1], handle[0] - c[0]);
        float[] path = new float[2 * 11];
        int[] degrees = {0, 10, 20, 30, 40, 50, 60, 70, 80, 85, 87};
        for (int i = 0; i < degrees.length; i++) {
            path[2 * i] = (float) (c[0] + radius * Math.cos(start + Math.toRadians(degrees[i])));
            path[2 * i + 1] = (float) (c[1] + radius * Math.sin(start + Math.toRadians(degrees[i])));
        }
        // The first four points cover 0 to 30 degrees. That is too far from 90 to snap, and it
        // reads as -30 in getRotationDegrees' sign convention.
        touch(Arrays.copyOf(path, 8));
        assertEquals(-30, view.getRotationDegrees(piece.matrix), 0.5f);
        assertFalse(view.angleSnapped);
        // On from 30 degrees, where the handle now is: near 90 the piece snaps to it.
        touch(Arrays.copyOfRange(path, 6, path.length));
        // Zero tolerance requires exactly -90 after the snap. The scale stays near 1 because the
        // handle never left its circle.
        assertEquals(-90, view.getRotationDegrees(piece.matrix), 0f);
        assertEquals(1, piece.getScale(), 0.05f);
    }

    @Test
    public void twoFingersTurnAScrapbookPieceOntoARightAngle() {
        start(true);
        Collageactivty.CollageView view = activity.canvasView;
        PhotoPiece piece = view.pages.get(0).pieces[0];
        float[] c = piece.getCenter();
        touch(c[0], c[1]);
        // One finger held at the centre, the other going round it anticlockwise, up to 87 degrees:
        // the piece snaps to 90 and shows it.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = c[0];
        at[0].y = c[1];
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at the centre, so the event carries one pointer, at[0].
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int degrees : new int[]{0, -20, -40, -60, -80, -87}) {
            // The second finger moves on a 100 px circle. Negative angles run up the screen, which
            // is anticlockwise, the opposite way to the drag test above.
            at[1].x = c[0] + 100 * (float) Math.cos(Math.toRadians(degrees));
            at[1].y = c[1] + 100 * (float) Math.sin(Math.toRadians(degrees));
            // The first step adds pointer index 1 with ACTION_POINTER_DOWN, and later steps are
            // moves. Since degrees is never positive, t - degrees gives event times that grow with
            // each step.
            int action = degrees == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t - degrees, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Turning anticlockwise gives +90, the opposite sign to the -90 of the clockwise drag.
        assertEquals(90, view.getRotationDegrees(piece.matrix), 0f);
        assertTrue(view.angleSnapped);
    }

    @Test
    public void aFilterAppliedToOnePiece() throws Exception {
        start(false);
        tapPiece(0);
        click(R.id.clg_button_edit);
        // The original bitmap is kept so the preview can be seen to change by identity.
        Bitmap photo = activity.canvasView.pages.get(0).pieces[0].getBitmap();
        click(R.id.btnMirror);
        clickItem(R.id.blur_recycler_view, 1);
        ImageView preview = activity.findViewById(R.id.imageView);
        assertTrue(AppHarness.runUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != photo, 10));
        click(R.id.doneButton);
        Bitmap filtered = saved();
        int[] grey = at(filtered, 0.17f, 0.1f);
        // A grey filter leaves the red photo with a low red channel and nearly equal red and
        // green.
        assertTrue(grey[0] + " " + grey[1], grey[0] < 140 && Math.abs(grey[0] - grey[1]) < 10);
        // The filter is applied to one piece only, so the middle photo stays green.
        assertColor(filtered, 0.5f, 0.1f, Color.GREEN);
    }

    /** A failed banner load is replaced by the fallback unit's banner, in the editor and in its photo editor. */
    @Test
    public void aFailedBannerIsReplacedInTheEditorAndThePhotoEditor() throws Exception {
        // The callable only wraps start and returns null because a value is required. Loading the
        // editor's banner happens while the backup banner is set to fail.
        AppHarness.withFailingBackupBanner(() -> {
            start(false);
            return null;
        });
        // After the failure the banner container holds exactly one view, the replacement.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.clg_banner)).getChildCount());
        tapPiece(0);
        AppHarness.withFailingBackupBanner(() -> {
            click(R.id.clg_button_edit);
            return null;
        });
        // The photo editor's ad container ends with exactly one view as well.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
