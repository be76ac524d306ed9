/*
 * Loads the saved collage named by the imagePath extra into the viewer with Glide and titles it
 * with the file name. Both the back button and the system back go through onBackPressed. The act
 * extra decides where back leads and whether an interstitial is shown.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cynofen.storybitvideomakerwithmusic.MainActivity;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.yandex.metrica.YandexMetrica;

import java.io.File;

/**
 * Shows one saved collage, the file of the "imagePath" extra. Opened by the editor right after a
 * save ("act" = "CLG_ACT"), back leads to the home screen, since the editor has finished; opened
 * from the saved-collage list, back returns to the list.
 */
public class CollageImageViewActivity extends AppCompatActivity {
    String imagePath;
    boolean fromEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_image_view);
        imagePath = getIntent().getStringExtra("imagePath");
        // A missing act extra counts as not coming from the editor.
        fromEditor = "CLG_ACT".equals(getIntent().getStringExtra("act"));
        ((TextView) findViewById(R.id.viewer_title)).setText(new File(imagePath).getName());
        Glide.with(this).load(imagePath).into((ImageView) findViewById(R.id.viewer_image));
        findViewById(R.id.viewer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        YandexMetrica.reportEvent("CollageImageView_Act");
    }

    @Override
    public void onBackPressed() {
        if (fromEditor) {
            // CLEAR_TOP removes the activities above an existing MainActivity in the task instead
            // of stacking a new one over them.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            InterstitialAdManager.showAd(this, "CollageImageView_back");
            finish();
        }
    }
}
