/*
 * Turns the photos chosen in MyApplication into an MP4 on the IntentService worker thread, running
 * ffmpeg commands through EpEditor. onHandleIntent computes the length in seconds; with a music
 * source, joinAudio writes a concat list repeating the track, joins it into audio.mp3 and calls
 * createVideo on success, otherwise createVideo runs directly. createVideo waits for the image
 * step, lists scannedPaths in video.txt, encodes, then registers the file and reports to the
 * EditCallback. audio_file is set only in joinAudio, so the audio branches of createVideo need
 * joinAudio to have run first.
 */
package com.cynofen.storybitvideomakerwithmusic.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.VideoHandle.EpEditor;
import com.cynofen.storybitvideomakerwithmusic.VideoHandle.OnEditorListener;
import com.cynofen.storybitvideomakerwithmusic.activities.EditCallback;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.utils.BitmapUtils;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateVideoService extends IntentService {

    public static final int NOTIFICATION_ID = 1001;
    /**
     * Video length in seconds, set in onHandleIntent and read for the audio repeat count, the -t
     * limit, the progress duration and the MediaStore duration.
     */
    public float toatal_second;

    int last=0;
    /**
     * Joined track in APP_DIRECTORY rather than TEMP_DIRECTORY, so deleteTempDir leaves it and the
     * next joinAudio run deletes it.
     */
    private File audio_file;
    MyApplication application;
    File audio_ip;
    /**
     * Appends one line to TEMP_DIRECTORY/audio.txt, creating the directory and file when absent.
     * The file is reopened on every call, so lines build up across calls until joinAudio deletes
     * it; I/O errors are printed and not rethrown.
     */
    public static void appendAudioLog(String str) {


        File TEMP_DIRECTORY = FileUtils.TEMP_DIRECTORY;

        if(!TEMP_DIRECTORY.exists()) {
            TEMP_DIRECTORY.mkdirs();
        }
        File logFile = new File(TEMP_DIRECTORY, "audio.txt");

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(str);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as appendAudioLog but for video.txt, the image list that createVideo hands to ffmpeg's
     * concat demuxer.
     */
    public static  void appendVideoLog(String str) {

        File TEMP_DIRECTORY = FileUtils.TEMP_DIRECTORY;

        if(!TEMP_DIRECTORY.exists()) {
            TEMP_DIRECTORY.mkdirs();
        }
        File logFile = new File(TEMP_DIRECTORY, "video.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(str);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    String CHANNEL_ID="createvideo";
    /**
     * The platform creates a service through its no-argument constructor; this one names the
     * worker thread after the class.
     */
    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public CreateVideoService(String name) {
        super(name);
    }


    /**
     * Regular expression for a time= field with two-digit hours, minutes and seconds and two more
     * digits, as in time=00:01:05.40.
     */
    String time="\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Built from local time to the second, so two calls within one second give the same name;
     * Locale.ENGLISH fixes the month abbreviation whatever the device language.
     */
    private String getVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    @Override
    public void onHandleIntent(final Intent intent) {

        application = MyApplication.getInstance();

        // Video length in seconds is the seconds per photo times the photo count, minus one.
        // Example: 2 seconds per photo and 10 photos give 19.
        toatal_second = (application.getSecondsPerPhoto()*application.getSelectedItems().size())-1;

        // Pauses two seconds before any work; an interrupt cuts the pause short and is ignored.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        // Without music there is nothing to join: the video is made from the frames alone.
        if (application.getCurrentSource() == null) {
            createVideo();
        } else {
            joinAudio();
        }

    }

    /**
     * Builds audio.mp3 long enough for the video, then chains into createVideo. Any exception is
     * swallowed here, so a missing source or a bad path ends the request with no video and no
     * callback.
     */
    private void joinAudio() {

        try {

            File T_DIR = FileUtils.TEMP_DIRECTORY;



            audio_ip = new File(T_DIR, "audio.txt");
            audio_file = new File(FileUtils.APP_DIRECTORY, "audio.mp3");


            // Both files go first because appendAudioLog appends, so a leftover list would carry
            // the previous run's lines, and ffmpeg gets no -y flag to overwrite audio.mp3.
            if(audio_ip.exists())
               audio_ip.delete();

            if(audio_file.exists())
                audio_file.delete();


            // repeat the current audio until it covers the whole video duration
            for(int i= 0;;i++) {


                // The line is written before the length check, so the list ends with i + 1 copies.
                // Example: 19 s of video and a 5000 ms track stop at i = 4 with 5 copies, giving
                // 25 s of audio. A durationMs of zero stops at one copy, which the video step's
                // -stream_loop repeats.
                appendAudioLog(String.format("file '%s'", application.getCurrentSource().path));

                if (application.getCurrentSource().durationMs <= 0 || (toatal_second*1000f) <= ((long) i*application.getCurrentSource().durationMs))
                {


                    // -safe 0 lets the concat demuxer accept the absolute paths written into the
                    // list, and -c copy joins the copies without re-encoding.
                    EpEditor.execCmd( new String[]{"ffmpeg", "-f", "concat", "-safe", "0", "-i",audio_ip.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audio_file.getAbsolutePath() }, 0, new OnEditorListener() {
                        @Override
                        public void onSuccess() {

                            // execCmd reports on the calling thread, so createVideo runs on the
                            // worker thread too, off the main looper.
                            createVideo();


                        }

                        @Override
                        public void onProgress(float progress) {


                            EditCallback editCallback = application.getEditCallback();
                            if (editCallback != null) {
                                editCallback.onVideoProgress(progress);
                            }


                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                    // The loop has no other exit, so it ends only after the list is long enough
                    // and the command has been issued.
                    break;
                }
        }

        } catch (Exception e) {

        }


    }

    /**
     * Encodes the image list, with the joined audio when there is a source, into a time-stamped
     * MP4 under APP_DIRECTORY1 and publishes it.
     */
    public void createVideo() {

        // Waits, on the worker thread, until ImageCreatorService.isImageComplate is true before
        // reading scannedPaths.
        while(!ImageCreatorService.isImageComplate){
            // No time limit, so the worker waits as long as the flag stays false.
            SystemClock.sleep(100);
        }

        File imgToVideoServiceTempfile = new File(FileUtils.TEMP_DIRECTORY,
                "video.txt");

        // Removed first because appendVideoLog appends; the order of scannedPaths becomes the
        // order of frames.
        imgToVideoServiceTempfile.delete();
        //creating new txt file with list of Images
        for (int i = 0; i < application.scannedPaths.size(); i++) {
            appendVideoLog(String.format("file '%s'", application.scannedPaths.get(i)));

        }

        final String outputPath = new File(FileUtils.APP_DIRECTORY1,
                getVideoName()).getAbsolutePath();

        String[] complexCommand = null;

        // Without an audio source the images are encoded alone, with no audio input and no -t
        // limit; the list is read at the same rate as below.
        if (application.getCurrentSource() == null) {
            // -r before -i sets how fast list entries are read: at 15 per second each entry lasts
            // 1/15 s; the -r 30 after it sets the encoded rate.
            complexCommand = new String[]
                    {"ffmpeg", "-r", String.valueOf(30/application.getSecondsPerPhoto()), "-f", "concat", "-safe", "0", "-i", imgToVideoServiceTempfile.getAbsolutePath(),"-r", "30", "-c:v", "libx264", "-preset",  "ultrafast", "-pix_fmt", "yuv420p",outputPath };

        } else if (application.getFrameResId() != -1) {
            // creating video with the selected frame overlay
            int frameResId = application.getFrameResId();

            // The PNG is rendered only when frameFile is absent; an existing file is used as it
            // is.
            if (!FileUtils.frameFile.exists()) {
                Bitmap frameBitmap;
                try {
                    Bitmap frameSource = BitmapFactory.decodeResource(
                            getResources(), frameResId);

                    // Centre-crops with BitmapUtils.centerCrop to outputHeight by outputWidth
                    // unless the frame already has exactly those dimensions.
                    if (frameSource.getWidth() != MyApplication.outputHeight
                            || frameSource.getHeight() != MyApplication.outputWidth) {
                        frameBitmap = BitmapUtils.centerCrop(frameSource,
                                MyApplication.outputHeight,
                                MyApplication.outputWidth);
                    } else {
                        frameBitmap = frameSource;
                    }

                    FileOutputStream myOutput = new FileOutputStream(
                            FileUtils.frameFile);
                    // PNG is lossless and keeps any alpha channel, which overlay uses when it lays
                    // this second input over the images.
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, myOutput);
                    myOutput.flush();
                    myOutput.close();
                } catch (Exception e) {
                    // The error is only printed, and the command below still names frameFile.
                    e.printStackTrace();
                }

            }

            // Example: 2 seconds per photo gives -r 15.0 for the concat input.
            float imagesPerSecond = 30/application.getSecondsPerPhoto();


             // Inputs are the image list, the frame and the audio; -stream_loop -1 repeats the
             // audio without end and -t cuts the output at toatal_second. overlay=0:0 places the
             // frame at the top-left corner, and this branch encodes at 30/secondsPerPhoto rather
             // than 30.
             complexCommand = new String[]
                    {"ffmpeg","-r",String.valueOf(imagesPerSecond), "-f", "concat", "-safe", "0", "-i",  imgToVideoServiceTempfile.getAbsolutePath(),"-i", FileUtils.frameFile.getAbsolutePath(),"-stream_loop","-1", "-i", audio_file.getAbsolutePath(), "-filter_complex",  "overlay=0:0",  "-strict", "experimental", "-r", String.valueOf(30/application.getSecondsPerPhoto()), "-t", String.valueOf(toatal_second),"-c:v", "libx264", "-preset",  "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", outputPath, };


        } else {

            // Same as the frame branch without the frame input and overlay, encoded at 30 frames
            // per second.
            complexCommand = new String[]{"ffmpeg", "-r", String.valueOf(30/application.getSecondsPerPhoto()), "-f", "concat", "-safe", "0", "-i",  imgToVideoServiceTempfile.getAbsolutePath(), "-stream_loop","-1","-i", audio_file.getAbsolutePath(),"-strict", "experimental", "-r","30", "-t", String.valueOf(toatal_second),"-c:v", "libx264", "-preset",  "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", outputPath, };

        }



        // Read once before encoding; all three listener methods use this captured value.
        final EditCallback editCallback = application.getEditCallback();

        // The length in microseconds.
        EpEditor.execCmd(complexCommand,(long) (toatal_second*1000L*1000L), new OnEditorListener() {
            @Override
            public void onSuccess() {

                try {
                    File outputFile = new File (outputPath);
                    long fileSize = outputFile.length();
                    String musicLabel = getResources().getString(
                            R.string.video_artist);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Video.Media.DATA,
                            outputPath);
                    contentValues.put(MediaStore.Video.Media.SIZE,
                            fileSize);
                    contentValues.put(MediaStore.Video.Media.MIME_TYPE,
                            "video/mp4");
                    contentValues.put(MediaStore.Video.Media.ARTIST, musicLabel);
                    contentValues.put(MediaStore.Video.Media.DURATION,toatal_second*1000f);

                    getContentResolver().insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Toast.makeText(CreateVideoService.this.application, "" + outputPath, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(outputPath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hands the saved path to AdConfig.pendingAction before the selection is reset and
                // the callback is told.
                AdConfig.pendingAction = outputPath;


                application.resetSelection();
                if (editCallback != null) {
                    editCallback.onVideoSaved(outputPath);
                }

                // Removes TEMP_DIRECTORY with both lists once the output exists; audio.mp3 in
                // APP_DIRECTORY stays.
                FileUtils.deleteTempDir();
                stopSelf();
            }

            @Override
            public void onProgress(float progress) {
                if (editCallback != null) {
                    // Scaled by 100 here, unlike joinAudio's listener.
                    editCallback.onVideoProgress(progress * 100);
                }
            }

            @Override
            public void onFailure() {
                // Stops with no EditCallback notice and leaves the temp files in place.
                stopSelf();

            }
        });
    }

}
