/*
 * Plays a looping slideshow of the selected photos under the chosen frame and lets the user change
 * the frame, theme, seconds per photo and music, all stored on MyApplication. The slideshow is a
 * Runnable that reposts itself on a main-thread Handler; onResume starts it and onPause removes
 * it. FrameAdapter calls back into getAppliedFrameId and onFrameSelected, which translate between
 * the stored -1 for no frame and NO_FRAME. Pressing create starts the services and the progress
 * screen, then closes this screen.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynofen.storybitvideomakerwithmusic.FrameAdapter;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.music.DefaultMusic;
import com.cynofen.storybitvideomakerwithmusic.music.OfflineMusicAct;
import com.cynofen.storybitvideomakerwithmusic.service.CreateVideoService;
import com.cynofen.storybitvideomakerwithmusic.service.ImageCreatorService;
import com.cynofen.storybitvideomakerwithmusic.utils.AspectRatio;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the selected photos as the video will: one after another, each for MyApplication's
 * seconds per photo, under the applied frame. Here the frame, the theme, the seconds per photo
 * and the music are chosen, and "create" starts making the video.
 */
public class PreviewActivity extends AppCompatActivity {
    /** FrameAdapter's first frame, which stands for no frame. */
    private static final int NO_FRAME = R.drawable.frame_none;
    private MyApplication app;
    private ImageView previewImage;
    private ImageView frameImage;
    private TextView themeText;
    private TextView durationText;
    private TextView musicText;
    /**
     * Bound to the main looper so that nextPhoto can update the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so returning to this screen continues the slideshow where it left off.
     */
    private int shownIndex;

    /** Shows the next photo, then comes back after the seconds per photo. */
    private final Runnable nextPhoto = new Runnable() {
        @Override
        public void run() {
            ArrayList<ImageItem> items = app.getSelectedItems();
            // With no photos nothing is loaded, but the runnable still reschedules itself and
            // keeps checking.
            if (items.size() > 0) {
                // The index wraps; for example, with three photos it shows 0, 1, 2, 0 and so on.
                Glide.with(PreviewActivity.this).load(items.get(shownIndex % items.size()).path).into(previewImage);
                shownIndex++;
            }
            // Re-read on every tick, so a new duration takes effect from the next photo. For
            // example, 2.5 seconds gives 2500 ms.
            handler.postDelayed(this, (long) (app.getSecondsPerPhoto() * 1000));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        YandexMetrica.reportEvent("PreviewActivity_onCreate");
        app = MyApplication.getInstance();
        previewImage = findViewById(R.id.previewImage);
        frameImage = findViewById(R.id.frameImage);
        themeText = findViewById(R.id.themeText);
        durationText = findViewById(R.id.durationText);
        musicText = findViewById(R.id.musicText);

        RecyclerView frameList = findViewById(R.id.frameRecyclerView);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList.setAdapter(new FrameAdapter(this));
        // Shows the frame already stored before any row is tapped.
        showFrame();

        themeText.setText(getString(R.string.theme_label, app.theme));
        themeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AspectRatio[] themes = AspectRatio.values();
                // Advances to the next AspectRatio, wrapping from the last back to the first, and
                // saves it right away.
                app.theme = themes[(app.theme.ordinal() + 1) % themes.length];
                app.saveTheme(app.theme.toString());
                themeText.setText(getString(R.string.theme_label, app.theme));
            }
        });

        // Whole seconds from 1 to 5.
        SeekBar durationSeekBar = findViewById(R.id.durationSeekBar);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 stores 1 second, so the bar's position is always one less than the
                // seconds.
                app.setSecondsPerPhoto(progress + 1);
                durationText.setText(getString(R.string.seconds_per_photo, progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is already set, so if this moves the bar, onProgressChanged stores the
        // whole seconds back, replacing a fractional value with its truncated value.
        durationSeekBar.setProgress((int) app.getSecondsPerPhoto() - 1);
        durationText.setText(getString(R.string.seconds_per_photo, (int) app.getSecondsPerPhoto()));

        findViewById(R.id.defaultMusicButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request codes 101 and 103 are not checked; onActivityResult refreshes the music
                // label for either.
                startActivityForResult(new Intent(PreviewActivity.this, DefaultMusic.class), 101);
            }
        });
        findViewById(R.id.deviceMusicButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(PreviewActivity.this, OfflineMusicAct.class), 103);
            }
        });
        // Run again in onActivityResult, so a newly chosen track shows once the picker returns.
        showMusic();
        findViewById(R.id.createButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createVideo();
            }
        });
    }

    /** Builds the frames, then the video from them and the music, behind the progress screen. */
    private void createVideo() {
        YandexMetrica.reportEvent("PreviewActivity_createVideo");
        // ImageCreatorService is started only if it is not already running, while
        // CreateVideoService is always started.
        if (!MyApplication.isServiceRunning(this, ImageCreatorService.class)) {
            startService(new Intent(this, ImageCreatorService.class));
        }
        startService(new Intent(this, CreateVideoService.class));
        startActivity(new Intent(this, ProgressActivity.class));
        // Finishing means going back from the progress screen does not return here.
        finish();
    }

    private void showMusic() {
        // With no source chosen, the label keeps its layout text.
        if (app.getCurrentSource() != null) {
            musicText.setText(new File(app.getCurrentSource().path).getName());
        }
    }

    private void showFrame() {
        // -1 is the stored value for no frame and clears the overlay.
        if (app.getFrameResId() == -1) {
            frameImage.setImageDrawable(null);
        } else {
            frameImage.setImageResource(app.getFrameResId());
        }
    }

    /** The drawable id of the applied frame, NO_FRAME when there is none. */
    public int getAppliedFrameId() {
        return app.getFrameResId() == -1 ? NO_FRAME : app.getFrameResId();
    }

    /** Applies the frame of FrameAdapter's row; its first frame takes the frame off. */
    public void onFrameSelected(int frameId) {
        // NO_FRAME is stored as -1, so the rest of the code only ever sees -1 for no frame.
        app.setFrameResId(frameId == NO_FRAME ? -1 : frameId);
        showFrame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the result code is, including when the picker was cancelled.
        showMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the slideshow at once with the next photo.
        handler.post(nextPhoto);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback ends the loop; otherwise the handler would keep rescheduling it,
        // and keep the screen referenced, while it is hidden.
        handler.removeCallbacks(nextPhoto);
    }
}
