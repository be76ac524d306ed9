/*
 * Lists the mp4 files in APP_DIRECTORY1, newest first, in a vertical RecyclerView. The list is
 * rebuilt in onResume rather than onCreate, so it reflects files made or removed while the screen
 * was away. Each file becomes a MusicItem carrying its path, name and duration for
 * VideoListAdapter.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.VideoListAdapter;
import com.cynofen.storybitvideomakerwithmusic.utils.MusicItem;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved videos: the mp4 files of APP_DIRECTORY1, newest first, to open, share or delete.
 */
public class MyVideosActivity extends AppCompatActivity {
    private RecyclerView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);
        videoList = findViewById(R.id.videoList);
        // The adapter is not set here; onResume supplies a new one each time.
        videoList.setLayoutManager(new LinearLayoutManager(this));
    }

    /** Lists the folder again on each return, since a video may have been made meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<MusicItem> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the list is then
        // left empty.
        File[] files = FileUtils.APP_DIRECTORY1.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b is compared before a, so later modification times come first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // The match is case-sensitive, so a file ending in ".MP4" is skipped.
                if (file.getName().endsWith(".mp4")) {
                    MusicItem video = new MusicItem();
                    video.filePath = file.getAbsolutePath();
                    video.title = file.getName();
                    // Durations are read file by file on the main thread, so a long folder makes
                    // onResume slower.
                    video.duration = getDuration(file);
                    videos.add(video);
                }
            }
        }
        // Replacing the adapter on every resume drops any scroll position.
        videoList.setAdapter(new VideoListAdapter(this, videos));
    }

    /** The video's length in milliseconds as the media framework reads it, or 0. */
    private static long getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // A value that does not parse as a number throws NumberFormatException, which is
            // caught below and gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }
}
