/*
 * Exercises making, playing, listing, sharing and deleting videos. The frames and the video are
 * really encoded by ffmpeg and checked by ffprobe on the test machine through run. makeVideo fills
 * the application's selection, starts the progress screen and both services, then waits on
 * AdConfig.pendingAction, which ends up holding the made file's path; the player screens also read
 * that path. setUp clears the rate and banner statics so each test starts with no prompt shown,
 * and the rate tests then set counters and flags by hand to reach each branch of the dialog.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.MyVideosActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.ProgressActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.VideoPlay;
import com.cynofen.storybitvideomakerwithmusic.service.CreateVideoService;
import com.cynofen.storybitvideomakerwithmusic.service.ImageCreatorService;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.cynofen.storybitvideomakerwithmusic.view.MyVideoView;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import standin.MediaStoreProvider;

/**
 * Jobs 15 to 17: a video made by the machine's ffmpeg from the three "Camera" photos, with and
 * without music, then played, listed under "My videos", shared and deleted; the rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
        // These statics gate the rate dialog and the banner across screens, and would otherwise
        // carry over from the previous test.
        MyApplication.ratingPrompted = false;
        AdConfig.rateFlag = false;
        AdConfig.bannerLoaded = false;
    }

    @Test
    public void videoWithMusicIsMadeThenPlayed() throws Exception {
        File sound = new File(FileUtils.APP_DIRECTORY, "sine.mp3");
        // ffmpeg's lavfi source makes a 2 second 440 Hz sine as the music, and durationMs is set
        // to match it; -y overwrites a file left by an earlier run.
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", sound.getPath());
        AudioTrack track = new AudioTrack();
        track.path = sound.getPath();
        track.durationMs = 2000;

        ActivityController<ProgressActivity> progress = makeVideo(track);
        assertEquals("Progress 100%", ((TextView) progress.get().findViewById(R.id.progressText)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.get().findViewById(R.id.progressBar)).getProgress());
        VideoPlay play = (VideoPlay) AppHarness.next(progress.get()).get();
        // By this point pendingAction holds the path of the video that was just made.
        File video = new File(AdConfig.pendingAction);
        assertEquals(FileUtils.APP_DIRECTORY1, video.getParentFile());
        // Zoom 2 and three photos: 2 * 3 - 1 seconds, with the music.
        assertEquals(5.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath())), 0.1);
        // Stream types are printed one per line in file order, so the expected text is video, then
        // audio.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()));
        // The last insert into the media store provider must be under a video URI, so the file was
        // registered as a video and not as another type.
        assertTrue(MediaStoreProvider.INSERTED.get(MediaStoreProvider.INSERTED.size() - 1).getAsString("uri").contains("/video/"));

        // Playing, through the shadowed VideoView and MediaPlayer.
        MyVideoView videoView = play.findViewById(R.id.videoPlayer);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(video.getPath(), shadowVideo.getVideoPath());
        assertTrue(videoView.isPlaying());
        // A second of looper time lets the play icon's fade finish before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("the play icon fades out as the video starts", View.INVISIBLE, play.findViewById(R.id.playIcon).getVisibility());
        // ShadowMediaPlayer knows a path's length only once it is registered; 5000 ms matches the
        // file's 5 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // Firing the view's own prepared listener with that player is what sets up the seek bar
        // and the length label checked next: max 5000 and 00:05.
        shadowVideo.getOnPreparedListener().onPrepared(player);
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        assertEquals(5000, seekBar.getMax());
        assertEquals("00:05", ((TextView) play.findViewById(R.id.duration)).getText().toString());

        // A tap on the container while the video plays pauses it.
        play.findViewById(R.id.playerContainer).performClick();
        assertFalse(videoView.isPlaying());
        seekBar.setProgress(3000);
        // setProgress alone does not seek; onStopTrackingTouch is called as the end of a drag
        // would call it, moving the view to 3000.
        play.onStopTrackingTouch(seekBar);
        assertEquals(3000, videoView.getCurrentPosition());
        play.findViewById(R.id.playIcon).performClick();
        assertTrue(videoView.isPlaying());
        // 200 ms lets the position label refresh, and a position of 3000 ms reads as 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("00:03", ((TextView) play.findViewById(R.id.currentTime)).getText().toString());

        play.findViewById(R.id.shareVideoFileButton).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, so the
        // share itself is unwrapped first.
        Intent share = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be a content URI under the app's file provider authority, not a raw file
        // path.
        assertEquals("com.cynofen.storybitvideomakerwithmusic.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        play.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoWithoutMusicIsListedSharedOpenedAndDeleted() throws Exception {
        // Home is started directly, without the splash, and its controller is kept so its My
        // videos button can be clicked.
        ActivityController<? extends Activity> home = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        makeVideo(null);
        File video = new File(AdConfig.pendingAction);
        // Without -t the video is as long as its frames: 30 a photo at 30 / 2 a second.
        assertEquals(6.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath())), 0.1);
        assertEquals("video", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()));
        // The length the device's media framework would read from the file.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");

        home.get().findViewById(R.id.myVideosButton).performClick();
        MyVideosActivity list = (MyVideosActivity) AppHarness.next(home.get()).get();
        RecyclerView recycler = list.findViewById(R.id.videoList);
        // Idling lets the list load and lay out, so that row 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertEquals(video.getName(), ((TextView) row.itemView.findViewById(R.id.videoTitle)).getText().toString());
        // The 6000 ms registered above shows as 00:06.
        assertEquals("00:06", ((TextView) row.itemView.findViewById(R.id.videoDuration)).getText().toString());

        row.itemView.findViewById(R.id.item_share).performClick();
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cynofen.storybitvideomakerwithmusic.provider", uri.getAuthority());

        // Tapping the row itself, not one of its buttons, opens the player on that file.
        row.itemView.performClick();
        VideoPlay play = (VideoPlay) AppHarness.next(list).get();
        assertEquals(video.getPath(), shadowOf((MyVideoView) play.findViewById(R.id.videoPlayer)).getVideoPath());
        assertNull("no rate dialog from the list", ShadowDialog.getLatestDialog());

        // Delete asks first; only btnok removes both the file and the row.
        row.itemView.findViewById(R.id.item_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnok).performClick();
        assertFalse(video.exists());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    /** A picked file that does not decode as an image (select all takes a whole album) still gets its frames. */
    @Test
    public void undecodablePhotoStillGetsFrames() throws Exception {
        // The file is written into the app directory so it is picked like any other file, with
        // text bytes that no image decoder accepts.
        File broken = new File(FileUtils.APP_DIRECTORY, "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
        MyApplication app = MyApplication.getInstance();
        // One real Camera photo plus the broken file makes two items.
        app.addItem(app.getItemsForBucket("Camera").get(0));
        ImageItem item = new ImageItem();
        item.path = broken.getPath();
        app.addItem(item);
        // Reset before the start so the wait below sees this run's completion and not an earlier
        // one.
        ImageCreatorService.isImageComplate = false;
        Robolectric.buildService(ImageCreatorService.class).create().startCommand(0, 1);
        assertTrue(AppHarness.runUntil(() -> ImageCreatorService.isImageComplate, 30));
        // 60 frames for two items is 30 each, the same count a photo gets in the no-music video,
        // so the broken file is not skipped.
        assertEquals(60, app.scannedPaths.size());
    }

    /** After a made video on the third launch: Later asks again on a later launch; Submit opens the store for good. */
    @Test
    public void rateDialogLaterAndSubmit() throws Exception {
        // A stored counter of 2 makes this launch the third.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("counter", 2).commit();
        launchToHome();
        assertEquals(3, AdConfig.rateCounter);

        openPlayerAfterVideo();
        // Later stores a counter of 1, so the prompt needs further launches before it can come
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AdConfig.sharedPrefs.getInt("counter", 0));

        // Clearing ratingPrompted and setting rateCounter to 3 by hand takes the place of a later
        // third launch, without running the splash again.
        MyApplication.ratingPrompted = false;
        AdConfig.rateCounter = 3;
        VideoPlay play = openPlayerAfterVideo();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.cynofen.storybitvideomakerwithmusic"));
        // With the session flag cleared again, a direct call still shows nothing, so Submit's
        // choice is kept beyond that flag.
        MyApplication.ratingPrompted = false;
        AdConfig.showRateDialogIfNeeded(play);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** One launch counts once: home reached again from the player's home and back buttons does not count. */
    @Test
    public void returnsHomeFromThePlayerAreNotLaunches() throws Exception {
        launchToHome();
        // The player reads the file to play from pendingAction.
        AdConfig.pendingAction = new File(FileUtils.APP_DIRECTORY1, "made.mp4").getPath();
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class).setup().get();
        play.findViewById(R.id.home).performClick();
        assertTrue(AppHarness.next(play).get() instanceof MainActivity);
        // rateFlag is set as it is after a made video, so the back path is checked in the state
        // that would otherwise prompt.
        AdConfig.rateFlag = true;
        play = Robolectric.buildActivity(VideoPlay.class).setup().get();
        play.onBackPressed();
        assertTrue(AppHarness.next(play).get() instanceof MainActivity);
        // Both returns home leave the counter at the single launch, in memory and in preferences.
        assertEquals(1, AdConfig.rateCounter);
        assertEquals(1, AdConfig.sharedPrefs.getInt("counter", 0));
    }

    /** A failed banner load is replaced by the fallback unit's banner, not piled under it. */
    @Test
    public void aFailedBannerIsReplacedInTheProgressAndPlayerScreens() throws Exception {
        // Both screens are built inside withFailingBackupBanner, and after the looper runs each
        // banner container must hold exactly one child.
        ProgressActivity progress = AppHarness.withFailingBackupBanner(() -> Robolectric.buildActivity(ProgressActivity.class).setup().get());
        AdConfig.pendingAction = new File(FileUtils.APP_DIRECTORY1, "made.mp4").getPath();
        VideoPlay play = AppHarness.withFailingBackupBanner(() -> Robolectric.buildActivity(VideoPlay.class).setup().get());
        AppHarness.runUntil(() -> false, 1);
        assertEquals(1, ((ViewGroup) progress.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(1, ((ViewGroup) play.findViewById(R.id.bannerContainer)).getChildCount());
    }

    /** The launcher's splash, with the ad settings server down, until it leads to the home screen. */
    private void launchToHome() throws Exception {
        // Clears any forced update so the splash is not held before home.
        AdConfig.updateNow = "no";
        AppHarness.reachHome(AppHarness.launch());
    }

    /** The player as ProgressActivity opens it after a video is made, with the rate dialog up. */
    private VideoPlay openPlayerAfterVideo() {
        // rateFlag set and bannerLoaded cleared, so that setup shows the rate dialog asserted
        // below.
        AdConfig.rateFlag = true;
        AdConfig.bannerLoaded = false;
        AdConfig.pendingAction = new File(FileUtils.APP_DIRECTORY1, "made.mp4").getPath();
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return play;
    }

    /**
     * As the picking and music screens leave it: the three "Camera" photos and the given music;
     * then, as the preview's "create" does, the progress screen and both services. Returns the
     * progress screen once it has asked for the player.
     */
    private ActivityController<ProgressActivity> makeVideo(AudioTrack track) throws InterruptedException {
        MyApplication app = MyApplication.getInstance();
        // The three Camera photos become the selection, in bucket order.
        for (ImageItem item : app.getItemsForBucket("Camera")) {
            app.addItem(item);
        }
        // A null track means the video is made without music.
        app.setSelection(track);
        // Cleared so the wait below ends only when this run's video is made.
        AdConfig.pendingAction = null;
        // The progress screen is set up before the services start, so it exists to hand over to
        // the player.
        ActivityController<ProgressActivity> progress = Robolectric.buildActivity(ProgressActivity.class).setup();
        Robolectric.buildService(ImageCreatorService.class).create().startCommand(0, 1);
        Robolectric.buildService(CreateVideoService.class).create().startCommand(0, 1);
        // The services wait for the frames and make the video on their own threads, with the main
        // looper left free: it is not run until the video is there.
        for (int i = 0; i < 600 && AdConfig.pendingAction == null; i++) {
            Thread.sleep(100);
        }
        // The polling above allows 600 sleeps of 100 ms, about a minute, before this fails.
        assertNotNull("the video is made off the main looper", AdConfig.pendingAction);
        // Only now is the main looper run, up to a limit of 900, until the progress screen asks
        // for its next activity.
        assertTrue(AppHarness.runUntil(() -> shadowOf(progress.get()).peekNextStartedActivity() != null, 900));
        // pendingAction must still hold the path after the hand-off, since callers read the made
        // file from it.
        assertNotNull(AdConfig.pendingAction);
        return progress;
    }

    /** Runs a machine tool and returns its trimmed output. */
    private static String run(String... command) throws Exception {
        // Merging stderr into stdout puts tool errors into both the returned text and the failure
        // message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // The output is read to its end before waitFor, so a tool writing a lot cannot block on a
        // full pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        // A non-zero exit fails the test, with the tool's whole output as the message.
        assertEquals(out.toString(), 0, process.waitFor());
        // Trimming lets a one-value result parse as a number and lets the codec list compare
        // without its final newline.
        return out.toString().trim();
    }
}
