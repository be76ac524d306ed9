/*
 * Walks the photo flow from the home screen through Robolectric: openPicker follows MainActivity's
 * create button into SelectImageActivity, and tests go on to SwapImage_Activity, PreviewActivity,
 * the progress screen and VideoPlay, each reached through AppHarness.next. Every controller is
 * kept in screens so tearDown can pause, stop and destroy them in the order opened and let the
 * process lifecycle settle. The static helpers wait for cells to be bound, tap or drag with
 * synthetic touch events at real positions, and idle the main looper so posted work finishes
 * before assertions. The selection lives in MyApplication and is read through app; the last test
 * renders a real video with both services and checks it with ffmpeg and ffprobe.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.PreviewActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.SelectImageActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.SwapImage_Activity;
import com.cynofen.storybitvideomakerwithmusic.activities.VideoPlay;
import com.cynofen.storybitvideomakerwithmusic.service.CreateVideoService;
import com.cynofen.storybitvideomakerwithmusic.service.ImageCreatorService;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking, arranging and previewing photos from the home screen, over the media stand-in's two
 * albums ("Camera" and "Trips", three photos each), up to a video made by the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PickArrangePreviewTest {
    /**
     * The single MyApplication, whose selected items, frame, duration and current song the screens
     * share.
     */
    MyApplication app;

    @Before
    public void setUp() {
        // The static AdConfig instance is dropped and rebuilt against this test's application so
        // no earlier test's copy is reused.
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
        Application application = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen opens, so the picker's permission
        // checks succeed.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = MyApplication.getInstance();
    }

    /** Ends the screens this test opened, as leaving the app does, for the process lifecycle. */
    @After
    public void tearDown() {
        // Screens are ended in the order they were opened, each taken through pause, stop and
        // destroy.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The process lifecycle reports the app stopped 700 ms after its last screen stops.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Filled only by start and next, which makes every screen opened through them end in tearDown.
     */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    Activity start(Intent intent) throws Exception {
        screens.add(AppHarness.start(intent));
        // The controller just added is the last element, so its activity is what the caller gets.
        return screens.get(screens.size() - 1).get();
    }

    Activity next(Activity from) throws Exception {
        // AppHarness.next follows the activity that from has just started and returns its
        // controller.
        screens.add(AppHarness.next(from));
        return screens.get(screens.size() - 1).get();
    }

    /** Opens the picker from the home screen's "create a video". */
    SelectImageActivity openPicker() throws Exception {
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        home.findViewById(R.id.createVideoHome).performClick();
        return (SelectImageActivity) next(home);
    }

    /** The cell of the list at the position, once laid out. */
    static View cell(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition stays null until that position is bound and laid out;
        // if it never is within the wait, the next line throws.
        AppHarness.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void openAlbum(SelectImageActivity picker, String name) {
        // The album cell's position is the album's index in bucketNames; an unknown name gives -1,
        // and cell then fails.
        cell(picker, R.id.imageRecyclerView, MyApplication.getInstance().bucketNames.indexOf(name)).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.select_images_layout).getVisibility());
    }

    /** Taps a photo of the open album once its thumbnail shows (an empty one is refused). */
    static void pickPhoto(SelectImageActivity picker, int position) {
        View photos = picker.findViewById(R.id.select_images_layout);
        RecyclerView grid = photos.findViewById(R.id.imageRecyclerView);
        // Both the holder and its imageThumb drawable must be present before clickOverlay is
        // tapped.
        AppHarness.runUntil(() -> grid.findViewHolderForAdapterPosition(position) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageThumb)).getDrawable() != null, 10);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clickOverlay).performClick();
        // The click's posted updates, such as the count text and the badge, run before the caller
        // reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String count(Activity picker) {
        return ((TextView) picker.findViewById(R.id.selectedCountText)).getText().toString();
    }

    static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre is taken in window coordinates and sent to root, which reads them as its own,
        // so they agree only while root starts at the window's origin.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, well under Android's long-press timeout, so it reads as a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pickFromTwoAlbumsThenArrange() throws Exception {
        SelectImageActivity picker = openPicker();
        // Two albums, Camera and Trips, from the placeholder folder MediaTestApp serves.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());

        // Select all, then clear all through its confirm dialog.
        AppHarness.runUntil(() -> false, 1);
        AppHarness.screenshot(picker, "albums");
        openAlbum(picker, "Trips");
        picker.findViewById(R.id.selectAllCheckbox).performClick();
        // Select all in Trips picks its three photos, and its progress view is hidden again once
        // it is done.
        assertEquals("3", count(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.imageProgressView).getVisibility());
        picker.findViewById(R.id.clearButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the clear; idling runs the click's handler and the
        // dismissal.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", count(picker));
        assertTrue(app.getSelectedItems().isEmpty());

        // Two photos are refused.
        pickPhoto(picker, 0);
        pickPhoto(picker, 1);
        assertEquals("2", count(picker));
        picker.findViewById(R.id.createVideoButton).performClick();
        assertEquals("select more than 2 images for create video", ShadowToast.getTextOfLatestToast());
        // No activity was started, so two picks are refused, with the toast above.
        assertNull(shadowOf(picker).getNextStartedActivity());

        // A third from the other album; the grid's badge counts the picks.
        picker.onBackPressed();
        assertEquals(View.GONE, picker.findViewById(R.id.select_images_layout).getVisibility());
        openAlbum(picker, "Camera");
        pickPhoto(picker, 2);
        assertEquals("3", count(picker));
        RecyclerView grid = picker.findViewById(R.id.select_images_layout).findViewById(R.id.imageRecyclerView);
        AppHarness.runUntil(() -> false, 1);
        assertEquals("01", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.countText)).getText().toString());
        AppHarness.screenshot(picker, "pick-photos");

        // The panel slides up on a tap of its bar, shows the picks and removes one, and slides down.
        View root = picker.findViewById(R.id.slidingPanel);
        // The tap goes through the panel's root so its own touch handling sees the event, not only
        // the bar's click listener.
        tap(root, picker.findViewById(R.id.panelList));
        RecyclerView panel = picker.findViewById(R.id.selectedRecyclerView);
        assertEquals(3, panel.getAdapter().getItemCount());
        AppHarness.screenshot(picker, "panel");
        // Position 2 is the Camera pick; removing it brings the count back to two.
        tap(root, cell(picker, R.id.selectedRecyclerView, 2).findViewById(R.id.removeSelected));
        assertEquals("2", count(picker));
        tap(root, picker.findViewById(R.id.panelList));
        // The second tap slides the panel down; the wait covers the slide until the remove buttons
        // are hidden.
        AppHarness.runUntil(() -> cell(picker, R.id.selectedRecyclerView, 0).findViewById(R.id.removeSelected).getVisibility() == View.GONE, 2);
        assertEquals(View.GONE, cell(picker, R.id.selectedRecyclerView, 0).findViewById(R.id.removeSelected).getVisibility());
        // Picking Camera photo 2 again appends it, so the list runs Trips, Trips, Camera, as the
        // two checks below show.
        pickPhoto(picker, 2);
        assertEquals("3", count(picker));
        ArrayList<ImageItem> picked = new ArrayList<>(app.getSelectedItems());
        assertEquals("Trips", picked.get(0).bucketName);
        assertEquals("Camera", picked.get(2).bucketName);

        picker.findViewById(R.id.createVideoButton).performClick();
        SwapImage_Activity swap = (SwapImage_Activity) next(picker);
        RecyclerView cells = swap.findViewById(R.id.swapRecyclerView);
        // Three photos plus one trailing cell, the one whose done_container opens the picker for
        // more.
        assertEquals(4, cells.getAdapter().getItemCount());
        AppHarness.runUntil(() -> false, 1);
        AppHarness.screenshot(swap, "arrange");

        // Reorder by dragging the first photo over the second (the helper's long press, then move).
        View first = cell(swap, R.id.swapRecyclerView, 0);
        View second = cell(swap, R.id.swapRecyclerView, 1);
        drag(cells, first, second);
        // The swap shows in MyApplication's list, so the arrange screen edits the shared selection
        // directly.
        assertEquals(picked.get(1), app.getSelectedItems().get(0));
        assertEquals(picked.get(0), app.getSelectedItems().get(1));

        // Remove the first photo.
        cell(swap, R.id.swapRecyclerView, 0).findViewById(R.id.remove_button).performClick();
        // Position 0 now holds picked[1]; removing it leaves picked[0] first and two photos in
        // all.
        assertEquals(2, app.getSelectedItems().size());
        assertEquals(picked.get(0), app.getSelectedItems().get(0));

        // "Add more" reopens the picker for a result; one more photo comes back.
        AppHarness.runUntil(() -> cells.getAdapter().getItemCount() == 3 && cells.findViewHolderForAdapterPosition(2) != null, 5);
        // Drains earlier requests so the next read is the one the done_container tap makes.
        while (shadowOf(swap).getNextStartedActivityForResult() != null) {
            // only the picker's request counts below
        }
        cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.done_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(swap).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        Intent more = request.intent;
        // The picker for more runs as its own screen, started from the recorded intent as the
        // system would.
        SelectImageActivity morePicker = (SelectImageActivity) start(more);
        openAlbum(morePicker, "Camera");
        pickPhoto(morePicker, 0);
        morePicker.findViewById(R.id.createVideoButton).performClick();
        // Started for a result, the picker finishes with RESULT_OK on create instead of opening
        // another arrange screen.
        assertTrue(morePicker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(morePicker).getResultCode());
        shadowOf(swap).receiveResult(more, Activity.RESULT_OK, null);
        // The result grows the list to three photos plus the trailing cell.
        assertEquals(4, ((RecyclerView) swap.findViewById(R.id.swapRecyclerView)).getAdapter().getItemCount());

        // A holder bound as the trailing cell, then recycled for a photo: tapping the photo picks nothing.
        SwapImageAdapter adapter = (SwapImageAdapter) cells.getAdapter();
        // The holder is created and bound by hand, first at the trailing position 3 and then at
        // photo 0, as reuse would do. Tapping its done view must start nothing and its action
        // button must show again, so binding a photo undoes what the trailing bind changed.
        SwapImageAdapter.SwapImageViewHolder recycled = adapter.createViewHolder(cells, 0);
        adapter.bindViewHolder(recycled, 3);
        adapter.bindViewHolder(recycled, 0);
        recycled.doneView.performClick();
        assertNull(shadowOf(swap).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, recycled.actionButton.getVisibility());

        swap.findViewById(R.id.nextButton).performClick();
        // Next goes straight to PreviewActivity.
        assertTrue(next(swap) instanceof PreviewActivity);
    }

    @Test
    public void selectAllStopsAtTwenty() throws Exception {
        // The test relies on this being the list the picker shows, so entries added here appear in
        // the Camera album.
        ArrayList<ImageItem> camera = app.getItemsForBucket("Camera");
        // Pads Camera to 25 entries with copies of its first photo, five more than the cap.
        while (camera.size() < 25) {
            ImageItem copy = new ImageItem();
            copy.path = camera.get(0).path;
            copy.bucketName = "Camera";
            camera.add(copy);
        }
        SelectImageActivity picker = openPicker();
        openAlbum(picker, "Camera");
        picker.findViewById(R.id.selectAllCheckbox).performClick();
        assertEquals("20", count(picker));
        // A pick past the cap is refused with the toast and the selection stays at 20.
        pickPhoto(picker, 0);
        assertEquals("Select Maximum 20 images for Create Video", ShadowToast.getTextOfLatestToast());
        assertEquals(20, app.getSelectedItems().size());
    }

    @Test
    public void frameAndSongThenCreateReachesThePlayer() throws Exception {
        SelectImageActivity picker = openPicker();
        openAlbum(picker, "Camera");
        // Select all takes all three Camera photos, enough to go on.
        picker.findViewById(R.id.selectAllCheckbox).performClick();
        picker.findViewById(R.id.createVideoButton).performClick();
        Activity swap = next(picker);
        swap.findViewById(R.id.nextButton).performClick();
        PreviewActivity preview = (PreviewActivity) next(swap);

        // A frame, then none, then another: the applied one is checked and drawn over the photos.
        cell(preview, R.id.frameRecyclerView, 1).findViewById(R.id.container).performClick();
        // Position 1 applies frame_1, position 0 clears the frame to -1 and position 2 applies
        // frame_2; exactly one row is checked at a time.
        assertEquals(R.drawable.frame_1, app.getFrameResId());
        assertTrue(checked(preview, 1));
        cell(preview, R.id.frameRecyclerView, 0).findViewById(R.id.container).performClick();
        assertEquals(-1, app.getFrameResId());
        assertNull(((ImageView) preview.findViewById(R.id.frameImage)).getDrawable());
        assertFalse(checked(preview, 1));
        assertTrue(checked(preview, 0));
        cell(preview, R.id.frameRecyclerView, 2).findViewById(R.id.container).performClick();
        assertEquals(R.drawable.frame_2, app.getFrameResId());
        assertNotNull(((ImageView) preview.findViewById(R.id.frameImage)).getDrawable());

        // One second a photo; the theme as MyApplication holds and saves it (Shine, the only one).
        ((SeekBar) preview.findViewById(R.id.durationSeekBar)).setProgress(0);
        assertEquals(1f, app.getSecondsPerPhoto(), 0f);
        assertEquals("1 s per photo", ((TextView) preview.findViewById(R.id.durationText)).getText().toString());
        preview.findViewById(R.id.themeText).performClick();
        assertEquals("Shine", app.getSavedTheme());

        // A bundled song (as the picker copied them out), chosen in its screen's preview dialog.
        for (File copied : FileUtils.DirDefaultAudio_catche.listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copied.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        preview.findViewById(R.id.defaultMusicButton).performClick();
        ShadowActivity.IntentForResult songs = shadowOf(preview).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; taking it off means the next
        // one read from preview is the progress screen that Create starts.
        shadowOf(preview).getNextStartedActivity();
        Activity music = start(songs.intent);
        cell(music, R.id.mAudioList, 0).findViewById(R.id.root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_layout).performClick();
        assertTrue(music.isFinishing());
        // The song screen's result code goes back to preview as the system would deliver it, and
        // preview then shows the chosen file's name.
        shadowOf(preview).receiveResult(songs.intent, shadowOf(music).getResultCode(), null);
        String song = new File(app.getCurrentSource().path).getName();
        assertEquals(song, ((TextView) preview.findViewById(R.id.musicText)).getText().toString());
        AppHarness.runUntil(() -> false, 1);
        AppHarness.screenshot(preview, "preview");

        // "Create": the progress screen and both services, as the system would run them.
        preview.findViewById(R.id.createButton).performClick();
        Activity progress = next(preview);
        Application application = RuntimeEnvironment.getApplication();
        // The services are read in start order; only the first is checked to be
        // ImageCreatorService, and the second is taken as CreateVideoService.
        Intent frames = shadowOf(application).getNextStartedService();
        Intent video = shadowOf(application).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), frames.getComponent().getClassName());
        // Each service is built and started by hand with flags 0 and start id 1, standing in for
        // the system starting it.
        Robolectric.buildService(ImageCreatorService.class, frames).create().startCommand(0, 1);
        Robolectric.buildService(CreateVideoService.class, video).create().startCommand(0, 1);
        // Rendering runs the real ffmpeg, so the wait is long; it ends once the progress screen
        // starts its next activity.
        assertTrue(AppHarness.runUntil(() -> shadowOf(progress).peekNextStartedActivity() != null, 900));
        assertTrue(next(progress) instanceof VideoPlay);

        // Three photos at one second, less one; the frame's border is over the photo's edge.
        File made = new File(AdConfig.pendingAction);
        assertEquals(2.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", made.getPath())), 0.1);
        File still = new File(made.getParent(), "still.png");
        // The first video frame is written as still.png beside the video, so the pixels can be
        // read.
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", made.getPath(), "-frames:v", "1", still.getPath());
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(still);
        // x=10 falls in the frame's border at the left edge and x=360 further in, over the photo's
        // white disc, both at y=240.
        java.awt.Color border = new java.awt.Color(image.getRGB(10, 240));
        java.awt.Color inside = new java.awt.Color(image.getRGB(360, 240));
        // frame_2 is orange-red; the middle is the white disc of the photo.
        assertTrue(border.toString(), border.getRed() > 200 && border.getGreen() < 140 && border.getBlue() < 100);
        assertTrue(inside.toString(), inside.getRed() > 200 && inside.getGreen() > 200 && inside.getBlue() > 200);
    }

    /** Whether the frame list's row shows as the applied frame, once the list has redrawn. */
    static boolean checked(Activity preview, int position) {
        // Idling 100 ms lets the adapter's redraw after the click run before the checkbox is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return ((CheckBox) cell(preview, R.id.frameRecyclerView, position).findViewById(R.id.themeCheckbox)).isChecked();
    }

    /** Runs a machine tool and returns its output. */
    static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a failing tool's messages become the assertion message
        // below.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** A long press on one cell, then a move onto another, as a finger does. */
    static void drag(RecyclerView list, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        list.getLocationInWindow(a);
        // getX and getY are relative to the list, which matches events dispatched to the list
        // itself.
        float x = from.getX() + from.getWidth() / 2f;
        float y = from.getY() + from.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a full second after DOWN lets the long press fire, which starts the
        // drag.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // A little past the other cell's centre, as the helper swaps once the edge is crossed.
        float tx = to.getX() + to.getWidth() * 0.8f;
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each a tenth of the way to the target, with 100 ms of idling between them
            // so every position is processed; event times continue after the hold.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 10, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // UP at the target ends the drag, and the 500 ms idle lets the drop and its callbacks
        // finish before the order is read.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, tx, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** A failed banner load is replaced by the fallback unit's banner, not piled under it. */
    @Test
    public void aFailedPickerBannerIsReplaced() throws Exception {
        // The picker is opened with the failing banner in place; after a second of running, the
        // container must hold exactly one banner view.
        SelectImageActivity picker = AppHarness.withFailingBackupBanner(this::openPicker);
        AppHarness.runUntil(() -> false, 1);
        assertEquals(1, ((ViewGroup) picker.findViewById(R.id.adContainer)).getChildCount());
    }
}
