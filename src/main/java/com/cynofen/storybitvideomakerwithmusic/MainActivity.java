/*
 * The launch screen. On every create it records an analytics event, stores the default preferences
 * in AdConfig and updates the launch counter the rate dialog reads. Its buttons only start other
 * activities. Collage and scrapbook open the same picker, with the boolean extra "is_scrap_book"
 * choosing the mode.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cynofen.storybitvideomakerwithmusic.photocollage.PhotoPickerActivity;
import com.cynofen.storybitvideomakerwithmusic.photocollage.SavedCollageActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.MyVideosActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.SelectImageActivity;
import com.yandex.metrica.YandexMetrica;

/**
 * The home screen: the way into each of the app's jobs. It also counts the launches that the rate
 * dialog waits for.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A named analytics event is sent each time this screen is created, re-creations included.
        YandexMetrica.reportEvent("MainActivity_onCreate");
        // This is kept in the shared AdConfig field so that later code can read the same
        // preferences.
        AdConfig.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A launch counts once, where the splash leads here; a return to home does not count.
        AdConfig.rateCounter = AdConfig.sharedPrefs.getInt("counter", 0)
                + (savedInstanceState == null && getIntent().getBooleanExtra("launch", false) ? 1 : 0);
        // The value is written back even when it has not changed. apply saves it in the
        // background.
        AdConfig.sharedPrefs.edit().putInt("counter", AdConfig.rateCounter).apply();
        findViewById(R.id.createVideoHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelectImageActivity.class));
            }
        });
    }

    /** The collage button: photos for a grid collage. */
    public void openCollage(View view) {
        // The extra key has to match the key the picker reads. false means a grid collage.
        startActivity(new Intent(this, PhotoPickerActivity.class).putExtra("is_scrap_book", false));
    }

    /** The scrapbook button: photos for a free-form scrapbook. */
    public void openScrapbook(View view) {
        startActivity(new Intent(this, PhotoPickerActivity.class).putExtra("is_scrap_book", true));
    }

    /** The "my collages" button. */
    public void openSavedCollages(View view) {
        startActivity(new Intent(this, SavedCollageActivity.class));
    }

    /** "My videos": the saved videos. */
    public void openMyVideos(View view) {
        startActivity(new Intent(this, MyVideosActivity.class));
    }
}
