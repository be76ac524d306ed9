/*
 * Drives the home screen's collage, scrapbook and saved-collage buttons against the media the test
 * application provides. The picker opens on an album grid; tapping an album swaps the same
 * GridView to that album's photos, and Next starts the editor with the picked ids in tap order.
 * The saved-collage test writes its own JPEG into FileUtils.APP_DIRECTORY1 and follows it from
 * list to viewer, share and delete. Each test resets AdConfig's singleton first because it is
 * static and would carry over from an earlier test.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.photocollage.CollageImageViewActivity;
import com.cynofen.storybitvideomakerwithmusic.photocollage.PhotoPickerActivity;
import com.cynofen.storybitvideomakerwithmusic.photocollage.Collageactivty;
import com.cynofen.storybitvideomakerwithmusic.photocollage.SavedCollageActivity;
import com.cynofen.storybitvideomakerwithmusic.photocollage.item.PhotoItem;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 18 and 23 from the home screen: photos picked for a collage or a scrapbook reach the
 * editor's Intent; a saved collage is listed, opened, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CollagePickTest {
    /**
     * Compared as a string against the started Intent's component name.
     */
    static final String EDITOR = "com.cynofen.storybitvideomakerwithmusic.photocollage.Collageactivty";

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a fresh AdConfig for this test's
        // application.
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void collagePicksTwoPhotosForTheEditor() throws Exception {
        // Collage and scrapbook run the same steps and differ only in the home button and the
        // scrap-book flag the editor must receive.
        pickTwo(R.id.btn_collage, false);
    }

    @Test
    public void scrapbookPicksTwoPhotosForTheEditor() throws Exception {
        pickTwo(R.id.btn_scrapbook, true);
    }

    /** Home button, the newest album, its first and third photos, Next. */
    private void pickTwo(int homeButton, boolean scrapBook) throws Exception {
        PhotoPickerActivity picker = openPicker(homeButton);
        GridView grid = picker.findViewById(R.id.picker_grid);
        // The media set has two albums; which comes first depends on which one the picker finds
        // newest, so both names are allowed.
        assertEquals(2, grid.getAdapter().getCount());
        String album = ((PhotoItem) grid.getAdapter().getItem(0)).getPath();
        assertTrue(album.equals("Camera") || album.equals("Trips"));
        // Child 0 is the first album's cell, and its count line reads the number of photos in it.
        assertEquals("3 files", ((TextView) grid.getChildAt(0).findViewById(R.id.album_count)).getText().toString());

        // Waits for the second thumbnail to stop being the loading placeholder so the screenshot
        // shows it; the result is not asserted.
        AppHarness.runUntil(() -> !(((ImageView) grid.getChildAt(1).findViewById(R.id.album_thumb)).getDrawable()
                instanceof AlbumGridAdapter.AsyncDrawable), 5);
        AppHarness.screenshot(picker, "collage-albums");
        // Opening the album replaces the grid's items with its three photos.
        click(grid, 0);
        assertEquals(3, grid.getAdapter().getCount());
        PhotoItem first = (PhotoItem) grid.getAdapter().getItem(0);
        PhotoItem third = (PhotoItem) grid.getAdapter().getItem(2);
        // The third photo is tapped before the first, so it is picked first.
        click(grid, 2);
        click(grid, 0);
        // The badges number the photos in the order they were tapped.
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.photo_badge)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.photo_badge).getVisibility());
        // Cell 1, the second photo, was never tapped, so its badge is hidden.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.photo_badge).getVisibility());
        // The photos' thumbnails replace the placeholders.
        assertTrue(AppHarness.runUntil(() -> !(((ImageView) grid.getChildAt(2).findViewById(R.id.album_thumb)).getDrawable()
                instanceof AlbumGridAdapter.AsyncDrawable), 5));
        AppHarness.screenshot(picker, scrapBook ? "scrapbook-picker" : "collage-picker");

        // The editor is not started here, only requested; the Intent is then read back from the
        // shadow.
        picker.findViewById(R.id.picker_next).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EDITOR, editor.getComponent().getClassName());
        // Ids come in tap order, third photo before first.
        assertArrayEquals(new long[]{third.imageId, first.imageId}, editor.getLongArrayExtra("photo_id_list"));
        // One orientation per photo, each 0 for these files.
        assertArrayEquals(new int[]{0, 0}, editor.getIntArrayExtra("photo_orientation_list"));
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(scrapBook, editor.getBooleanExtra("is_scrap_book", !scrapBook));
        Activity collage = AppHarness.start(editor).get();
        // countPhotos is given the extras the picker sent, and two photos must come out of them.
        assertEquals(2, ((Collageactivty) collage).countPhotos(editor.getExtras()));
        AppHarness.screenshot(collage, scrapBook ? "scrapbook-editor" : "collage-editor");
    }

    /** One to ten photos: none is refused, an eleventh is refused, a second tap unpicks. */
    @Test
    public void choiceIsOneToTenPhotos() throws Exception {
        // Eleven empty files in a new album make it the newest one, so it is the first album cell;
        // the finally block removes them whatever the outcome.
        File many = new File(MediaTestApp.mediaDir, "Many");
        many.mkdirs();
        try {
            for (int i = 0; i < 11; i++) {
                new File(many, "m" + i + ".jpg").createNewFile();
            }
            PhotoPickerActivity picker = openPicker(R.id.btn_collage);
            // Next with no choice shows a toast and starts nothing.
            picker.findViewById(R.id.picker_next).performClick();
            assertEquals("Choose at least one photo", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(picker).getNextStartedActivity());

            GridView grid = picker.findViewById(R.id.picker_grid);
            click(grid, 0);
            assertEquals("Many", ((TextView) picker.findViewById(R.id.picker_title)).getText().toString());
            for (int i = 0; i < 11; i++) {
                // performItemClick with a null view picks without a cell; the first ten taps pick
                // and the eleventh is refused.
                grid.performItemClick(null, i, i);
            }
            assertEquals("You can choose up to 10 photos", ShadowToast.getTextOfLatestToast());
            assertEquals("10/10", ((TextView) picker.findViewById(R.id.picker_count)).getText().toString());
            // An unpicked photo has position 0; picked ones hold their pick number from 1.
            assertEquals(0, ((PhotoItem) grid.getAdapter().getItem(10)).position);
            // Tapping photo 3 again unpicks it, and later picks move down: photo 4 was fifth, so
            // it becomes 4.
            grid.performItemClick(null, 3, 3);
            assertEquals(0, ((PhotoItem) grid.getAdapter().getItem(3)).position);
            assertEquals(4, ((PhotoItem) grid.getAdapter().getItem(4)).position);

            // Back shows the albums again; the choice is kept.
            picker.onBackPressed();
            assertEquals(3, grid.getAdapter().getCount());
            assertFalse(picker.isFinishing());
            picker.findViewById(R.id.picker_next).performClick();
            // Ten picks minus the one unpicked leaves nine ids.
            assertEquals(9, shadowOf(picker).getNextStartedActivity().getLongArrayExtra("photo_id_list").length);
        } finally {
            // listFiles is not null here because the folder was created at the start of the test.
            for (File f : many.listFiles()) {
                f.delete();
            }
            many.delete();
        }
    }

    @Test
    public void savedCollageIsListedOpenedSharedAndDeleted() throws Exception {
        // A 40 by 30 yellow JPEG written straight into the saved folder is what the list must
        // find.
        File saved = new File(FileUtils.APP_DIRECTORY1, "collage1.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.YELLOW);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Home is built directly, without the splash, so only its button and the activity it
        // starts are exercised.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.btn_my_collages).performClick();
        SavedCollageActivity list = (SavedCollageActivity) AppHarness.next(home).get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Waits until the RecyclerView has laid out its one row before reading it.
        AppHarness.runUntil(() -> recycler.getChildCount() == 1, 5);
        assertEquals(1, recycler.getAdapter().getItemCount());
        View row = recycler.getChildAt(0);
        // The thumbnail loads after layout, so the test waits until a drawable is set.
        assertTrue(AppHarness.runUntil(() -> ((ImageView) row.findViewById(R.id.saved_image)).getDrawable() != null, 5));
        AppHarness.screenshot(list, "saved-collages");

        // Tapping the picture opens the viewer with the file's absolute path.
        row.findViewById(R.id.saved_image).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("imagePath"));
        CollageImageViewActivity viewer = (CollageImageViewActivity) AppHarness.start(open).get();
        assertTrue(AppHarness.runUntil(() -> ((ImageView) viewer.findViewById(R.id.viewer_image)).getDrawable() != null, 5));
        AppHarness.screenshot(viewer, "collage-viewer");
        // A viewer opened from the list only finishes on back and starts nothing.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        row.findViewById(R.id.item_share).performClick();
        // Share starts a chooser; the send Intent itself is inside the chooser's EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content Uri under the app's provider authority, not as a file
        // path.
        assertEquals("com.cynofen.storybitvideomakerwithmusic.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/collage1.jpg"));
        assertEquals("image/*", share.getType());

        // Cancel keeps the file; the dialog's Delete removes it and its row.
        row.findViewById(R.id.item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        assertTrue(saved.exists());
        row.findViewById(R.id.item_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question names the file.
        assertEquals("Are you sure to delete collage1.jpg ?", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        dialog.findViewById(R.id.btnok).performClick();
        // Deletion and the row update are posted, so the looper is idled before checking them.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertFalse(dialog.isShowing());
        // The adapter drops the row once its file is deleted.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    /** After a save the editor has finished: back from the viewer goes home. */
    @Test
    public void viewerOpenedByTheEditorGoesHome() throws Exception {
        // The act extra marks the viewer as opened by the editor; the file does not have to exist
        // for back to be tested.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageImageViewActivity.class)
                .putExtra("imagePath", new File(FileUtils.APP_DIRECTORY1, "c.jpg").getAbsolutePath()).putExtra("act", "CLG_ACT");
        CollageImageViewActivity viewer = Robolectric.buildActivity(CollageImageViewActivity.class, intent).setup().get();
        viewer.onBackPressed();
        // With that extra, back starts the home screen and finishes the viewer.
        assertEquals(MainActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Builds home directly, taps the given button, starts the picker it asked for and idles so the
     * album grid is filled.
     */
    private static PhotoPickerActivity openPicker(int homeButton) throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(homeButton).performClick();
        PhotoPickerActivity picker = (PhotoPickerActivity) AppHarness.next(home).get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Taps a grid cell as a user does, then lets the grid lay out its new cells. */
    private static void click(GridView grid, int position) {
        // Unlike the calls with a null view, the cell's own view is passed, as a real tap would,
        // and the idle lets the grid lay out the new cells.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
