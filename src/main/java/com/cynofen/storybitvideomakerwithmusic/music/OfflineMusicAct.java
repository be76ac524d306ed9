/*
 * Lists the device's MP3 tracks, plays the one the user taps, and lets them pick a slice of it to
 * cut into a temporary file. A background task queries the media store and fills the list adapter.
 * Tapping a track calls playSong, which rebuilds the shared static MediaPlayer. When the player is
 * prepared, it sets the range slider to the full track. The slider's listener keeps startTimeMs
 * and endTimeMs current, and cutAudioSlice later reads them, so a track must have been prepared
 * before saving works. Saving cuts on a worker thread, hands the result to MyApplication and
 * finishes the activity.
 */
package com.cynofen.storybitvideomakerwithmusic.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.AudioFile;
import com.cynofen.storybitvideomakerwithmusic.ImageAdapter;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioSliceSeekBar2;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.cynofen.storybitvideomakerwithmusic.view.WaveformView;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OfflineMusicAct extends AppCompatActivity {

    ProgressDialog progressDialog;
    public FrameLayout adContainer;
    public LinearLayout playerPanel;
    private AudioTrack selectedSong;
    /**
     * Path of the track to cut. It starts as "record", is replaced by the first queried track, and
     * is replaced again by each playSong call.
     */
    public String selectedPath = "record";
    private ArrayList<AudioTrack> songs = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageAdapter musicAdapter;
    private Toolbar toolbar;

    RelativeLayout adLayout;


    /**
     * Static, so the player is shared by every instance of this activity. Each method checks it
     * for null before using it.
     */
    public static MediaPlayer mediaPlayer;
    private ImageView playButton;
    /**
     * Playback start in milliseconds. It follows the slider's left handle, and togglePlayback and
     * togglePlayPause seek here before starting.
     */
    private int startPosition = 0;
    /**
     * Drives the seek-bar indicator while a track plays. togglePlayback and togglePlayPause start
     * it through requestUpdate.
     */
    public ProgressHandler progressHandler = new ProgressHandler();

    //UI variables
    TextView startTimeView;
    TextView endTimeView;

    AudioSliceSeekBar2 sliceSeekBar;

    //sound wave
    WaveformView waveformView;
    private File currentFile;
    private AudioFile soundFile;
    /**
     * Slice start in milliseconds, kept as a string. "00" parses to 0, so before the slider moves
     * the cut starts at the beginning.
     */
    private String startTimeMs = "00";
    /**
     * Slice end in milliseconds. It stays null until a prepared player sets it to the duration,
     * and the range listener updates it after that.
     */
    private String endTimeMs;
    /**
     * Limits the native ad to one retry with the fallback unit per activity instance.
     */
    public boolean adFallbackUsed = false;

    /**
     * Hours come from the whole millis, minutes from the whole millis with % 60 applied when
     * printed, and seconds from what is left after the whole minutes. For example, 75000 with
     * padMinutes gives 0 hours, "01:" and then "15", so "01:15". 3725000 gives hours 1 and minutes
     * 62, printed as 2, so "1:2:05".
     */
    public static String formatTime(int millis, boolean padMinutes) {
        int hours = millis / 3600000;
        int minutes = (millis / 60000);
        int seconds = (millis - (minutes * 60 * 1000)) / 1000;

        String timeString;
        if (hours == 0) {
            timeString = (padMinutes && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        } else {
            timeString = hours + ":" + minutes % 60 + ":";
        }

        if (seconds < 10) {
            timeString += "0" + seconds;
        } else {
            timeString += seconds;
        }

        return timeString;
    }







    /**
     * Builds a loader for one native ad. On success it inflates the small layout, fills it, and
     * replaces whatever adContainer held.
     */
    private void loadNativeAd(Activity activity, FrameLayout adContainer, String adId) {
        AdLoader adLoader = new AdLoader.Builder(this, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_small_layout, null);
                        populateAdView(nativeAd, adView);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Load fallback ad if not already used
                        if (!adFallbackUsed) {
                            adFallbackUsed = true;
                            loadNativeAd(OfflineMusicAct.this, OfflineMusicAct.this.adContainer, AdConfig.nativeAdUnitIdFallbackTwo);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Binds the list, player panel, time labels, waveform and slider, then sets the toolbar up as
     * the action bar. The navigation icon runs the same onBackPressed path as the system back key.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_music);
        playerPanel = (LinearLayout) findViewById(R.id.playerPanel);
        startTimeView = (TextView) findViewById(R.id.startTime);
        endTimeView = (TextView) findViewById(R.id.endTime);
        waveformView = (WaveformView) findViewById(R.id.wavRecord);
        sliceSeekBar = (AudioSliceSeekBar2) findViewById(R.id.rangeSeekBarEdit);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Null or empty paths are rejected. The suffix test is case-sensitive, so a path ending in
     * ".MP3" is not listed.
     */
    private boolean isMp3(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.endsWith(".mp3");
    }

    /**
     * Makes the app directory if needed and removes any earlier temp file of that extension. The
     * cut then writes into a fresh file, for example "temp.mp3" for an ".mp3" source.
     */
    private String getTempFilePath(String extension) {
        if (!FileUtils.APP_DIRECTORY.exists()) {
            FileUtils.APP_DIRECTORY.mkdirs();
        }
        File file = new File(FileUtils.APP_DIRECTORY, "temp".concat(extension));
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * The native ad is requested only when AdConfig reports a network. Otherwise adContainer keeps
     * whatever the layout gave it.
     */
    private void initAdViews() {
        adLayout = findViewById(R.id.RLlay_master_nativ_ad);
        adContainer = findViewById(R.id.ad_container);
        if (AdConfig.isNetworkAvailable(this)) {
                loadNativeAd(this, adContainer, AdConfig.nativeAdUnitId);
        }

    }

    private void preparePlayer(String path) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // The player is static and shared, and the previous one is released before being
            // replaced. MediaPlayer.create returns null when the source cannot be opened. The next
            // call then throws NullPointerException, which is caught below, and no listeners are
            // set.
            mediaPlayer = MediaPlayer.create(OfflineMusicAct.this, Uri.parse(path));
            mediaPlayer.setVolume(50, 50);
            // On prepare, the slider gets its range listener, its maximum is set to the duration,
            // and both handles span the whole track. endTimeMs becomes the duration, and
            // togglePlayback then starts playback from startPosition.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mcPlayer) {
                    try {
                        sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar2.OnRangeChangeListener() {
                            @Override
                            public void onRangeChanged(int startValue, int endValue) {
                                // startPosition follows the left edge so that play restarts from
                                // the slice start, and the current player, if any, seeks there;
                                // the one this listener was set for may have been released. The
                                // bounds are also kept as strings for cutAudioSlice to parse.
                                startPosition = sliceSeekBar.getLeftProgress();
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(startValue);
                                }
                                startTimeView.setText(formatTime(startValue, true));
                                endTimeView.setText(formatTime(endValue, true));
                                startTimeMs = String.valueOf(startValue);
                                endTimeMs = String.valueOf(endValue);
                            }
                        });
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    endTimeMs = String.valueOf(mcPlayer.getDuration());
                    sliceSeekBar.setMaxValue(mcPlayer.getDuration());
                    sliceSeekBar.setLeftProgress(0);
                    sliceSeekBar.setRightProgress(mcPlayer.getDuration());
                    togglePlayback();
                }
            });
            // reset the selection when the music finishes
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    musicAdapter.selectedPosition = -1;
                    musicAdapter.notifyDataSetChanged();
                }
            });
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSaving() {
        // Playback stops before the cut. The dialog is shown before the cut's thread starts, which
        // dismisses it in saveToMediaStore, or cutAudioSlice does when the cut fails.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        progressDialog = ProgressDialog.show(OfflineMusicAct.this, "Loading", "Please wait...", true);
        cutAudioSlice();
    }


    /**
     * Pauses when playing and starts otherwise. Starting seeks to startPosition and shows the
     * indicator at the left handle. playButton must already be set by playSong, because the pause
     * branch updates its icon.
     */
    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.hideIndicator();
        } else {
            mediaPlayer.seekTo(startPosition);
            mediaPlayer.start();
            sliceSeekBar.showIndicator(sliceSeekBar.getLeftProgress());
            progressHandler.requestUpdate();
        }
    }

    private void cutAudioSlice() {
        try {
            // selectedPath is either the tapped track or the first queried one.
            currentFile = new File(selectedPath);
            int duration;
            try {
                // If opening throws, soundFile is null, so no earlier track is cut in its place.
                soundFile = AudioFile.open(currentFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                soundFile = null;
            }
            if (soundFile != null) {
                waveformView.setSoundFile(soundFile);
            }

            // The temp file keeps the source's extension. For example, "/music/a.mp3" gives ".mp3"
            // and so "temp.mp3" in the app directory.
            final String outPath = getTempFilePath(getExtension(selectedPath));
            if (outPath == null) {
                return;
            }
            // Slice length in milliseconds, e.g. a slice from 15000 to 45000 gives 30000.
            // endTimeMs stays null until a track has been prepared, so parseInt throws
            // NumberFormatException, the outer catch takes it and closes the progress dialog, and
            // no cut thread starts.
            duration = Integer.parseInt(endTimeMs) - Integer.parseInt(startTimeMs);
            // The millisecond bounds pass through the waveform's pixel and second conversions.
            // writeSegment() then gets startFrame and the length endFrame - startFrame, not an end
            // position.
            int startPixel = waveformView.millisToPixels(Integer.parseInt(startTimeMs));
            int endPixel = waveformView.millisToPixels(Integer.parseInt(endTimeMs));
            final double startTime = waveformView.pixelsToSeconds(startPixel);
            final double endTime = waveformView.pixelsToSeconds(endPixel);
            final int startFrame = waveformView.secondsToPixels(startTime);
            final int endFrame = waveformView.secondsToPixels(endTime);
            // All values the thread needs are computed first, so it reads only final locals
            // besides soundFile and progressDialog.
            Thread cutAudio = new Thread() {
                @Override
                public void run() {
                    final File outFile = new File(outPath);
                    try {
                        // Runs off the main thread. On any exception here saveToMediaStore is not
                        // reached; the progress dialog closes and the user is told.
                        soundFile.writeSegment(outFile, startFrame, endFrame - startFrame);
                        AudioFile.save(outPath, new KeepGoingListener());
                        saveToMediaStore("temp", outPath, outFile, duration);
                    } catch (final Exception e) {
                        progressDialog.dismiss();
                        runOnUiThread(() -> Toast.makeText(OfflineMusicAct.this, "Can't cut this song, try another one.",
                                Toast.LENGTH_SHORT).show());
                    }
                }

                // Answers true to every progress report, whatever duration it is given.
                class KeepGoingListener implements AudioFile.ProgressCallback {

                    @Override
                    public boolean reportProgress(double durationInSec) {
                        return true;
                    }
                }

            };
            cutAudio.start();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    // moves the seek bar indicator while playing and stops at the right edge of the slice
    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {
        /**
         * Each run of this runnable goes back through requestUpdate, so a delayed tick becomes one
         * more message.
         */
        private Runnable progressRunnable = new ProgressUpdater();
        /**
         * True while a message is queued. Repeated requestUpdate calls then queue only one
         * message.
         */
        private boolean pending = false;

        public void requestUpdate() {

            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the next tick's requestUpdate can queue again.
            pending = false;

            if (mediaPlayer != null) {
                sliceSeekBar.showIndicator(mediaPlayer.getCurrentPosition());
                // Polling continues every 50 ms while the track plays and has not reached the
                // right handle. For example, with the right handle at 45000 and the player at
                // 45020, the else branch pauses playback and resets the list and slider.
                if (mediaPlayer.isPlaying() && (mediaPlayer.getCurrentPosition() < sliceSeekBar.getRightProgress())) {
                    // Update progress again after a short delay
                    postDelayed(progressRunnable, 50);
                } else {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play);
                    musicAdapter.selectedPosition = -1;
                    musicAdapter.notifyDataSetChanged();

                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.hideIndicator();
                }
            }
        }

        class ProgressUpdater implements Runnable {
            @Override
            public void run() {
                progressHandler.requestUpdate();
            }
        }
    }

    /**
     * Returns the text from the last dot onward, dot included, such as ".mp3". A path with no dot
     * gives index -1, so substring throws StringIndexOutOfBoundsException, and cutAudioSlice's
     * outer catch closes the dialog.
     */
    private String getExtension(String path) {
        return path.substring(path.lastIndexOf('.'), path.length());
    }

    /**
     * Runs on the cut's worker thread. Output of 512 bytes or less is deleted and rejected;
     * anything larger closes the screen with RESULT_OK.
     */
    public void saveToMediaStore(CharSequence title, String path, File file, int durationMs) {
        if (file.length() <= 512) {
            file.delete();
            progressDialog.dismiss();
            // This runs on the cut's thread, and a toast needs the main thread.
            runOnUiThread(() -> Toast.makeText(OfflineMusicAct.this, "Can't save a file that small, try making it longer.",
                    Toast.LENGTH_SHORT).show());
            return;
        }
        long length = file.length();
        String artist = (String) getResources().getText(R.string.app_name);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", path);
        contentValues.put("title", title.toString());
        contentValues.put("_size", Long.valueOf(length));
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("artist", artist);
        contentValues.put("duration", Integer.valueOf(durationMs));
        contentValues.put("is_music", Boolean.valueOf(true));
        // The new track is handed to MyApplication before the activity finishes.
        setResult(RESULT_OK);
        // The handed-over track carries only the temp file's path and the slice length in
        // milliseconds.
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.path = path;
        audioTrack.durationMs = durationMs;
        MyApplication.getInstance().setSelection(audioTrack);

        progressDialog.dismiss();
        finish();
    }

    /**
     * Reads every media-store audio row flagged as music, newest modification first, and keeps
     * only paths ending in ".mp3". Column indexes are looked up once, before the loop, and the
     * cursor is closed after the last row.
     */
    public ArrayList<AudioTrack> queryMusicFiles() {
        ArrayList<AudioTrack> audioList = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "date_modified DESC");
        int idIndex = cursor.getColumnIndex("_id");
        int titleIndex = cursor.getColumnIndex("title");
        int displayIndex = cursor.getColumnIndex("_display_name");
        int pathIndex = cursor.getColumnIndex("_data");
        int durationIndex = cursor.getColumnIndex("duration");
        while (cursor.moveToNext()) {
            String path = cursor.getString(pathIndex);
            if (isMp3(path)) {
                AudioTrack audioModel = new AudioTrack();
                audioModel.id = cursor.getLong(idIndex);
                audioModel.title = cursor.getString(titleIndex);
                audioModel.path = path;
                audioModel.durationMs = cursor.getLong(durationIndex);
                audioModel.displayName = cursor.getString(displayIndex);
                audioList.add(audioModel);
            }
        }
        cursor.close();
        return audioList;
    }


    // play/pause logic to handle audio playback state
    public void togglePlayPause(ImageView playButton, TextView indicator) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            indicator.setVisibility(View.GONE);
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.hideIndicator();
        } else {
            mediaPlayer.seekTo(startPosition);
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
            indicator.setVisibility(View.VISIBLE);
            sliceSeekBar.showIndicator(sliceSeekBar.getLeftProgress());
            progressHandler.requestUpdate();
            musicAdapter.notifyDataSetChanged();
        }
    }

    //  play the selected song
    public void playSong(int position, ImageView plyButton, String path) {
        playerPanel.setVisibility(View.VISIBLE);
        playButton = plyButton;
        selectedSong = songs.get(position);
        selectedPath = path;
        preparePlayer(path);
        musicAdapter.notifyDataSetChanged();
    }


    // fill the native ad view
    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {
         adLayout.setBackgroundResource((R.drawable.adsbg));
        // Set views
        adView.setIconView(adView.findViewById(R.id.ad_appicon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // Set text and visibility
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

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

        // Link native ad to view
        adView.setNativeAd(nativeAd);
    }

    /**
     * Binds a new adapter to the current songs list in a vertical layout. It is called from
     * onPostExecute, after songs has been replaced.
     */
    public void setupRecycler() {
        musicAdapter = new ImageAdapter(this, songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(musicAdapter);
    }

    /**
     * Shows a non-cancelable loading dialog, queries tracks off the main thread, then builds the
     * list and closes the dialog on the main thread.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(OfflineMusicAct.this);
            dialog.setContentView(R.layout.sample_loading);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.show();


        }

        @Override
        public Void doInBackground(Void... voids) {
            // songs is replaced as a whole, not filled in place.
            songs = queryMusicFiles();

            try {
                // With no tracks, get(0) throws IndexOutOfBoundsException, which the empty catch
                // swallows, so selectedPath stays "record".
                AudioTrack audioTrack = songs.get(0);
                selectedPath = audioTrack.getPath();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setupRecycler();
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the list selection before leaving. The interstitial request comes after
        // super.onBackPressed has started finishing.
        YandexMetrica.reportEvent("OfflineMusic_onBackPressed");
        musicAdapter.selectedPosition = -1;
        musicAdapter.notifyDataSetChanged();
        // It must be set before super.onBackPressed finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

        InterstitialAdManager.showAd(this, "OfflineMusicAct_back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_music);
        // Views are bound before the loading task runs, because its onPostExecute needs
        // recyclerView to exist.
        InterstitialAdManager.showAd(this, "OfflineMusicAct");

        initAdViews();
        initViews();

        LoadSongsTask loadSongs = new LoadSongsTask();
        loadSongs.execute();
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("OfflineMusic_Act_onCreate");


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view opens expanded straight away. Submitting only drops focus, and each text
        // change filters the list.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Matches are case-insensitive substrings of the title, and an empty query
                    // keeps every track. A null title throws NullPointerException, which is
                    // caught, so the adapter keeps its previous items. songs itself is never
                    // filtered, so each query starts from the full list.
                    String lowerCaseText = newText.toLowerCase();
                    ArrayList<AudioTrack> filteredList = new ArrayList<>();
                    for (AudioTrack audioTrack : songs) {
                        String title = audioTrack.title;
                        String lowerCaseTitle = title.toLowerCase();
                        if (lowerCaseTitle.contains(lowerCaseText)) {
                            filteredList.add(audioTrack);
                        }
                    }
                    musicAdapter.updateItems(filteredList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // A player that is playing is paused and its row cleared first.
        YandexMetrica.reportEvent("OfflineMusic_onDestroy");

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            musicAdapter.selectedPosition = -1;
            musicAdapter.notifyDataSetChanged();
        }
        // The shared player goes with the screen, so the next one starts without it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("OfflineMusic_onPause");

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            musicAdapter.selectedPosition = -1;
            musicAdapter.notifyDataSetChanged();
            playerPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        YandexMetrica.reportEvent("OfflineMusic_onStop");

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            musicAdapter.selectedPosition = -1;
            musicAdapter.notifyDataSetChanged();
            playerPanel.setVisibility(View.GONE);
        }
        super.onStop();
    }

    /**
     * Stopping here also clears the list selection, which startSaving's own stop does not do. The
     * button and text parameters are not read.
     */
    public void onSaveClick(ImageView plyButton, TextView textView, ImageView saveButton) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            musicAdapter.selectedPosition = -1;
            musicAdapter.notifyDataSetChanged();
        }
        startSaving();
    }
}
