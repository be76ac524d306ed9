/*
 * Drives the two song pickers through Robolectric. bundledSongs copies every R.raw resource into
 * the app's default-audio cache and opens DefaultMusic; deviceSongs uses the machine's ffmpeg to
 * write MP3 tones into a temporary Music folder, serves it through MediaStoreProvider and opens
 * OfflineMusicAct. For every file made, playable gives ShadowMediaPlayer a duration derived from
 * AudioFile's frame count, so the shadow player reports lengths the way a device decoder would.
 * Tests then tap rows, drag the AudioSliceSeekBar2 thumbs with synthetic touches, and check
 * MyApplication's current source, toasts and player states, using ffprobe to measure cut files.
 * The last tests check AudioFile's frame counts, peaks and segment writing directly.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.music.DefaultMusic;
import com.cynofen.storybitvideomakerwithmusic.music.OfflineMusicAct;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioSliceSeekBar2;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreProvider;

/**
 * The video's music: a bundled song (DefaultMusic) and a trimmed device song (OfflineMusicAct),
 * each started as the preview screen starts it, and the MP3 reader under the trim.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MusicTest {
    /**
     * Each test gets a fresh root; deviceSongs and the tests that add songs all write into its
     * Music subfolder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // AdConfig keeps a static instance; clearing it before getInstance rebuilds it against
        // this test's application instead of reusing one from an earlier test.
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bundledSongChosenInThePreviewDialogBecomesTheMusic() throws Exception {
        DefaultMusic screen = bundledSongs().get();
        RecyclerView list = screen.findViewById(R.id.mAudioList);

        View row = list.getChildAt(1);
        row.findViewById(R.id.root).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        AppHarness.screenshot(screen, "music-bundled");
        player.findViewById(R.id.select_layout).performClick();

        AudioTrack music = MyApplication.getInstance().getCurrentSource();
        // The row's title is the copied file's name, so this checks that the chosen source is the
        // tapped row's song and not just some song.
        assertEquals(((TextView) row.findViewById(R.id.text)).getText(), new File(music.path).getName());
        // The expected duration is frames times 1152 samples, times 1000, divided by 44100 Hz, in
        // whole milliseconds; 77 frames give 88704000 / 44100 = 2011 ms. The L suffix keeps the
        // product in long arithmetic.
        assertEquals(AudioFile.open(music.path).getFrameCount() * 1152L * 1000 / 44100, music.durationMs);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bundledSongPlayersEndWithTheirDialogsAndAnUnreadableSongOpensNone() throws Exception {
        // As a device's player: a call in a state that does not allow it throws or reports an error.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener sees each MediaPlayer as it is created, so players.get(i) is the player
        // made by the i-th tap below, assuming each tap creates exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        ActivityController<DefaultMusic> controller = bundledSongs();
        RecyclerView list = controller.get().findViewById(R.id.mAudioList);
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.root).performClick();
            // With a condition that never holds, runUntil runs to its limit, letting the dialog's
            // playback and timers advance before it is closed.
            AppHarness.runUntil(() -> false, 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.closeDialogButton).performClick();
            // Closing the dialog must release its player; with EMULATE behaviour, only a released
            // player reports END.
            assertEquals(ShadowMediaPlayer.State.END, players.get(i).getState());
        }

        View unreadable = list.getChildAt(2);
        // The data source is built the way the screen opens a bundled song, cache folder plus the
        // row's title, so setDataSource for that song fails with the registered IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(FileUtils.DirDefaultAudio_catche,
                ((TextView) unreadable.findViewById(R.id.text)).getText().toString()).getPath()), new IOException("unreadable"));
        unreadable.findViewById(R.id.root).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The third player belongs to the unreadable song: it must be released even though it
        // never opened, and no dialog is left showing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());

        // The last song is left playing in its dialog when the screen goes: no timer outlives it.
        list.getChildAt(3).findViewById(R.id.root).performClick();
        // The screen goes through pause, stop and destroy in order, as leaving it does, while the
        // fourth song's dialog is still playing.
        controller.pause().stop().destroy();
        AppHarness.runUntil(() -> false, 2);
        // A next-task time of zero means nothing is left scheduled on the main looper, so no
        // repeating update survives the destroyed screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void deviceSongIsSearchedTrimmedAndChosen() throws Exception {
        OfflineMusicAct screen = deviceSongs();
        RecyclerView list = screen.findViewById(R.id.recycler_music);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // submit is false, so only the query-text listener filters; "MORN" matching "Morning Tune"
        // shows the filter ignores case.
        search.setQuery("MORN", false);
        assertTrue(AppHarness.runUntil(() -> list.getChildCount() == 1, 2));
        assertEquals(list.getChildAt(0), row(screen, "Morning Tune"));

        AudioSliceSeekBar2 bar = play(screen, "Morning Tune");
        // Morning Tune lasts 4 s. The left thumb goes from its 10 px start to a quarter of the
        // width and the right thumb from 10 px short of the end to three quarters, so the range
        // lands near 1000 to 3000 ms. The 800 and 3200 bounds leave room for the paddings and for
        // pixel rounding.
        drag(bar, 10, bar.getWidth() / 4);
        drag(bar, bar.getWidth() - 10, bar.getWidth() * 3 / 4);
        int start = bar.getLeftProgress();
        int end = bar.getRightProgress();
        assertTrue(start > 800 && end < 3200);
        AppHarness.screenshot(screen, "music-device");

        row(screen, "Morning Tune").findViewById(R.id.saveButton).performClick();
        // The cut is made off the main thread; the screen finishes once it is saved, so the wait
        // is on isFinishing.
        assertTrue(AppHarness.runUntil(screen::isFinishing, 10));
        AudioTrack chosen = MyApplication.getInstance().getCurrentSource();
        // The chosen source is the cut file temp.mp3 in the app directory, not the original song,
        // and its duration is the trimmed span in milliseconds.
        assertEquals(new File(FileUtils.APP_DIRECTORY, "temp.mp3").getPath(), chosen.path);
        assertEquals(end - start, chosen.durationMs);
        // ffprobe must agree with the span to within 60 ms, about two 1152-sample frames at 44.1
        // kHz (26 ms each).
        assertEquals((end - start) / 1000.0, seconds(new File(chosen.path)), 0.06);
    }

    @Test
    public void theRangeBarStaysUsableAfterASearchAndAfterASongThatCannotBeOpened() throws Exception {
        // EMULATE makes a call in the wrong state fail as it would on a device, so a player left
        // half set up by the broken song would show up in the later plays and seeks.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // newFolder creates Music before deviceSongs adds its two tones to the same folder, so the
        // list ends up with three rows.
        File broken = tone(new File(folder.newFolder("Music"), "Broken Song.mp3"), 220, 2, "44100", "32k");
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        OfflineMusicAct screen = deviceSongs();
        RecyclerView list = screen.findViewById(R.id.recycler_music);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        AudioSliceSeekBar2 bar = play(screen, "Morning Tune");
        // The search runs while a song is loaded, so the drag afterwards checks that the bar still
        // takes touches once the list has rebuilt its rows.
        search.setQuery("MORN", false);
        assertTrue(AppHarness.runUntil(() -> list.getChildCount() == 1, 2));
        drag(bar, 10, bar.getWidth() / 4);
        search.setQuery("", false);
        // Clearing the query brings all three rows back.
        assertTrue(AppHarness.runUntil(() -> list.getChildCount() == 3, 2));

        play(screen, "Morning Tune");
        // The failed open sits between two good plays; the drag after it and the final seek check
        // show that neither the bar nor the next player is left unusable.
        row(screen, "Broken Song").findViewById(R.id.item_linear).performClick();
        drag(bar, bar.getWidth() / 4, 10);

        play(screen, "Evening Song");
        drag(bar, 10, bar.getWidth() / 2);
        // Evening Song is 3 s, so half the bar is about 1500 ms; the player must have seeked to
        // the left thumb, within 100 ms.
        assertEquals(bar.getLeftProgress(), OfflineMusicAct.mediaPlayer.getCurrentPosition(), 100);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tooShortTrimIsRejectedWithAToast() throws Exception {
        OfflineMusicAct screen = deviceSongs();
        AudioSliceSeekBar2 bar = play(screen, "Evening Song");
        // As close as the bar lets the thumbs come: a few frames, under 512 bytes.
        drag(bar, 10, bar.getWidth() / 2);
        drag(bar, bar.getWidth() - 10, bar.getWidth() / 2);

        row(screen, "Evening Song").findViewById(R.id.saveButton).performClick();
        // The save runs asynchronously, so the test waits for the toast before reading its text.
        assertTrue(AppHarness.runUntil(() -> ShadowToast.getLatestToast() != null, 10));
        assertEquals("Can't save a file that small, try making it longer.", ShadowToast.getTextOfLatestToast());
        // A rejected cut leaves no temp.mp3 behind and sets no current source, and the screen
        // stays open for another try.
        assertFalse(new File(FileUtils.APP_DIRECTORY, "temp.mp3").exists());
        assertNull(MyApplication.getInstance().getCurrentSource());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void songsThatCannotBeCutFreeTheScreenAndEachNewSongReleasesTheLastPlayer() throws Exception {
        File music = new File(folder.getRoot(), "Music");
        music.mkdirs();
        // A song the device's player cannot open.
        File broken = tone(new File(music, "Broken Song.mp3"), 220, 2, "44100", "32k");
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        // A download cut short: the player still finds 6 s in its header, the file holds 2 s.
        File cutShort = tone(new File(music, "Cut Short.mp3"), 550, 2, "44100", "32k");
        // Added after tone's own registration for the same file, so the player reports 6000 ms
        // while AudioFile finds only 2 s of frames in the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cutShort.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        OfflineMusicAct screen = deviceSongs();

        row(screen, "Broken Song").findViewById(R.id.item_linear).performClick();
        // The save comes right after a failed open; whatever dialog it shows must close again
        // within the wait, so the screen is not left blocked.
        row(screen, "Broken Song").findViewById(R.id.saveButton).performClick();
        assertTrue(AppHarness.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5));

        play(screen, "Morning Tune");
        MediaPlayer first = OfflineMusicAct.mediaPlayer;
        play(screen, "Evening Song");
        // Playing a second song must release the first player; only a released shadow player
        // reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        play(screen, "Cut Short");
        row(screen, "Cut Short").findViewById(R.id.saveButton).performClick();
        assertTrue(AppHarness.runUntil(() -> ShadowToast.getLatestToast() != null, 10));
        // Cutting a range that runs past the file's real end fails; the screen reports it with
        // this toast, closes its dialog and stays open.
        assertEquals("Can't cut this song, try another one.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rangeSetBeforeLayoutIsOnTheBarOnceShown() {
        // Only create has run, so the listener and range below are set before the bar has been
        // measured and its width is still zero.
        ActivityController<OfflineMusicAct> controller = Robolectric.buildActivity(OfflineMusicAct.class).create();
        AudioSliceSeekBar2 bar = controller.get().findViewById(R.id.rangeSeekBarEdit);
        // An empty listener, so the drag below exercises the bar alone.
        bar.setSeekBarChangeListener((left, right) -> { });
        bar.setMaxValue(4000);
        bar.setLeftProgress(0);
        bar.setRightProgress(4000);
        controller.start().resume().visible();
        // After visible the bar gets laid out; the wait holds until it has a real width.
        assertTrue(AppHarness.runUntil(() -> bar.getWidth() > 0, 2));
        controller.windowFocusChanged(true);
        // A quarter of the way along the bar, between its 10-pixel paddings.
        drag(bar, 10, 10 + (bar.getWidth() - 20) / 4);
        // With a maximum of 4000, a quarter of the track maps to 1000 ms, and the 20 ms tolerance
        // covers pixel rounding.
        assertEquals(1000, bar.getLeftProgress(), 20);
        // The untouched right thumb keeps the 4000 set before layout, so values given early
        // survive the first layout.
        assertEquals(4000, bar.getRightProgress());
    }

    @Test
    public void wavCutOfAllItsFramesKeepsItsLength() throws Exception {
        // 11025 Hz mono: 22050 bytes of samples, 50 frames of 440 bytes and a 50-byte tail.
        File wav = tone(new File(folder.getRoot(), "a.wav"), 440, 1, "11025", "176k");
        AudioFile audio = AudioFile.open(wav.getPath());
        // The 50-byte tail is counted as a 51st frame.
        assertEquals(51, audio.getFrameCount());
        File cut = new File(folder.getRoot(), "cut.wav");
        // Writing frames 0 to 51 must keep the full 1.0 s, so the short tail frame is written out
        // and not dropped.
        audio.writeSegment(cut, 0, 51);
        assertEquals(1.0, seconds(cut), 0.001);
    }

    @Test
    public void mp3CutFromTheStartHasTheCutsLengthAndPeaksFollowLoudness() throws Exception {
        File song = tone(new File(folder.getRoot(), "a.mp3"), 440, 2, "44100", "32k");
        AudioFile audio = AudioFile.open(song.getPath());
        // 2 s of 1152-sample frames at 44.1 kHz, without the Info frame; ffmpeg's tone is at 1/8
        // of full scale, 16 of WavSoundFile's 128.
        assertEquals(77, audio.getFrameCount(), 2);
        // Frame 40 lies in the middle of the 2 s tone.
        assertEquals(16, audio.getPeakLevels()[40], 2);

        File cut = new File(folder.getRoot(), "cut.mp3");
        audio.writeSegment(cut, 0, 38);
        // 38 frames are 38 × 1152 / 44100 = 0.993 s, and ffprobe must agree to within 30 ms.
        assertEquals(38 * 1152 / 44100.0, seconds(cut), 0.03);
        // Reading the cut back through AudioFile.save(path, null) must find exactly 38 frames, so
        // the segment gained or lost none.
        assertEquals(38, AudioFile.save(cut.getPath(), null).getFrameCount());
    }

    /**
     * The ad row of each song list keeps one banner view: a failed load is replaced by the
     * fallback unit's banner, and a row tap that binds the rows again adds none.
     */
    @Test
    public void theAdRowsOfBothSongListsKeepOneBannerView() throws Exception {
        RecyclerView list = AppHarness.withFailingBackupBanner(() -> bundledSongs().get().findViewById(R.id.mAudioList));
        assertEquals(1, adViews(list, R.id.adFrame));
        // The tap rebinds the rows; the count must still be one afterwards.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        AppHarness.runUntil(() -> false, 1);
        assertEquals(1, adViews(list, R.id.adFrame));

        // newFolder makes Music before deviceSongs reuses it, so Third Tune and its copies join
        // the two tones.
        File third = tone(new File(folder.newFolder("Music"), "Third Tune.mp3"), 440, 1, "44100", "32k");
        // More rows than a rebuilt list keeps for reuse, so the ad row comes back in another one.
        for (String name : new String[] {"Fourth", "Fifth", "Sixth"}) {
            // Each copy is a separate path, and the shadow player looks up media info by path, so
            // every copy needs its own registration.
            playable(Files.copy(third.toPath(), new File(third.getParent(), name + " Tune.mp3").toPath()).toFile());
        }
        RecyclerView songs = AppHarness.withFailingBackupBanner(() -> deviceSongs().findViewById(R.id.recycler_music));
        assertEquals(1, adViews(songs, R.id.templates_banner_ad_container));
        songs.getChildAt(0).findViewById(R.id.item_linear).performClick();
        AppHarness.runUntil(() -> false, 1);
        assertEquals(1, adViews(songs, R.id.templates_banner_ad_container));
    }

    /** The banner views in the ad frames of a list's rows. */
    private static int adViews(RecyclerView list, int frameId) {
        // Sums the children of the frame in each row on screen; every such row must contain a view
        // with frameId, or findViewById returns null and the call on it throws.
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            count += ((ViewGroup) list.getChildAt(i).findViewById(frameId)).getChildCount();
        }
        return count;
    }

    /**
     * Opens DefaultMusic over the five songs where SelectImageActivity copies them: R.raw's field
     * names plus ".mp3".
     */
    private static ActivityController<DefaultMusic> bundledSongs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileUtils.DirDefaultAudio_catche.mkdirs();
        // R.raw's public static fields hold the raw resource ids, so getInt(null) on each field
        // opens that song's stream.
        for (Field field : R.raw.class.getFields()) {
            File song = new File(FileUtils.DirDefaultAudio_catche, field.getName() + ".mp3");
            try (InputStream in = app.getResources().openRawResource(field.getInt(null))) {
                // REPLACE_EXISTING lets a second call in the same run overwrite copies already in
                // the cache folder instead of throwing FileAlreadyExistsException.
                Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            playable(song);
        }
        // setup runs create, start, postCreate, resume and visible, as a launch does.
        ActivityController<DefaultMusic> controller = Robolectric.buildActivity(DefaultMusic.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mAudioList);
        // Five is the number of R.raw songs; the list loads asynchronously, hence the wait.
        assertTrue(AppHarness.runUntil(() -> list.getChildCount() == 5, 5));
        return controller;
    }

    /**
     * Opens OfflineMusicAct, as the preview screen does, over a media folder of two MP3s and any
     * put there before.
     */
    private OfflineMusicAct deviceSongs() throws Exception {
        File music = new File(folder.getRoot(), "Music");
        music.mkdirs();
        // 4 s at 44.1 kHz and 32 kbit/s.
        tone(new File(music, "Morning Tune.mp3"), 440, 4, "44100", "32k");
        // MPEG-2.5 at 8 kbit/s: 72 bytes for each 72 ms frame.
        tone(new File(music, "Evening Song.mp3"), 330, 3, "8000", "8k");
        // Replaces the provider MediaTestApp registered with one over this test's temporary root,
        // so only its Music folder is listed.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(folder.getRoot()));
        OfflineMusicAct screen = Robolectric.buildActivity(OfflineMusicAct.class).setup().windowFocusChanged(true).get();
        RecyclerView list = screen.findViewById(R.id.recycler_music);
        // The file count is taken after both tones are written, so songs a test put there earlier
        // are counted too.
        int songs = music.list().length;
        assertTrue(AppHarness.runUntil(() -> list.getChildCount() == songs, 10));
        return screen;
    }

    /**
     * Searches only rows currently on screen and returns null when none has the title; every
     * caller chains a call on the result, so the row must be visible.
     */
    private static View row(OfflineMusicAct screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recycler_music);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.songTitle)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the song's row to play it and returns the range bar, set to the whole song. */
    private static AudioSliceSeekBar2 play(OfflineMusicAct screen, String title) {
        // A tap on the row's item_linear loads the song into OfflineMusicAct.mediaPlayer and shows
        // the range bar.
        row(screen, title).findViewById(R.id.item_linear).performClick();
        AudioSliceSeekBar2 bar = screen.findViewById(R.id.rangeSeekBarEdit);
        assertTrue(AppHarness.runUntil(() -> bar.getWidth() > 0, 2));
        // A device's player reports "prepared" through the main looper, after MediaPlayer.create
        // returns and the screen has set its listener; Robolectric's reports it inside create.
        shadowOf(OfflineMusicAct.mediaPlayer).invokePreparedListener();
        return bar;
    }

    /** Makes a mono MP3 tone with the machine's ffmpeg, playable by the shadow player. */
    private static File tone(File file, int hertz, int seconds, String rate, String bitrate) throws Exception {
        // The lavfi sine source makes a pure tone of the given frequency and length; -ac 1 makes
        // it mono, -ar sets the sample rate and -b:a the bitrate, and the container follows the
        // file's extension. -y overwrites and -nostdin keeps ffmpeg from reading the test's input.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi",
                "-i", "sine=frequency=" + hertz + ":duration=" + seconds, "-ac", "1", "-ar", rate, "-b:a", bitrate,
                file.getPath()).inheritIO().start();
        // A non-zero exit fails the test; start() itself throws if ffmpeg is not on the path.
        assertEquals(0, ffmpeg.waitFor());
        playable(file);
        return file;
    }

    /** Tells the shadow player the file's length, as a device's decoder finds it. */
    private static void playable(File file) throws Exception {
        AudioFile audio = AudioFile.open(file.getPath());
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(
                (int) (audio.getFrameCount() * (long) audio.getSamplesPerFrame() * 1000 / audio.getSampleRate()), 0);
        // Passing the path through File gives it File's normalised form, which has to match the
        // path the app hands to setDataSource for the lookup to hit.
        String path = new File(file.getPath()).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
    }

    private static double seconds(File file) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        // Reading all of stdout before waitFor keeps ffprobe from blocking on a full pipe.
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        // With csv=p=0, the only output is the duration in seconds, so it parses directly.
        return Double.parseDouble(out);
    }

    private static void drag(View view, int fromX, int toX) {
        // Touches run along the bar's vertical middle, where its thumbs are.
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // One MOVE per pixel, stepping by the sign of the distance, so the loop always ends at
        // toX; that point arrives only with UP, and when fromX equals toX just DOWN and UP are
        // sent.
        for (int x = fromX; x != toX; x += Integer.signum(toX - fromX)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
        // idle runs whatever the bar and screen posted to the main looper, such as seeks and
        // listener calls, before the test reads progress.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
