/*
 * Application object holding state shared across screens: media-store images grouped by bucket,
 * the ordered list of selected images, the chosen audio track, the theme, seconds per photo, frame
 * resource and output size. onCreate stores the singleton that getInstance returns, may scan
 * media, then starts analytics, ad and push-notification libraries. loadMediaBuckets fills
 * bucketNames and bucketsByName, which getItemsForBucket reads. addItem raises and
 * removeSelectedItem lowers an image's useCount. resetSelection empties the selection and scanned
 * paths and scans again.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.ads.AppOpenManagerNew;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;
import com.cynofen.storybitvideomakerwithmusic.utils.AspectRatio;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
import com.cynofen.storybitvideomakerwithmusic.utils.StorageChecker;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {
    private static MyApplication instance;
    private EditCallback editCallback;
    int frameResId = -1;
    public boolean loading = false;
    public static int outputWidth = 480;
    public static int outputHeight = 720;
    public float secondsPerPhoto = 2.0f;
    public boolean busy = false;
    private AudioTrack currentSource;
    public AspectRatio theme = AspectRatio.Shine;
    public static int selectedPosition = -1;
    public ArrayList<String> bucketNames;
    public HashMap<String, ArrayList<ImageItem>> bucketsByName;
    public static boolean autoSaveEnabled = false;
    public static boolean ratingPrompted = false;
    public static int rating = 3;
    private String metricaApiKey = "YOUR_APPMETRICA_API_KEY";
    public static String appName;
    public static FirebaseAnalytics firebaseAnalytics;
    private String filterName = "";
    public static boolean insertBeforeLast = false;
    public int selectionLimit = Integer.MAX_VALUE;
    public final ArrayList<ImageItem> selectedItems = new ArrayList<>();

    public ArrayList<String> scannedPaths = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on; before onCreate it returns
        // null.
        instance = this;
        scanMediaIfNeeded();
        appName = getString(R.string.app_name);
        FileUtils.init(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AdConfig.getInstance(this);
        new AppOpenManagerNew(this);
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(metricaApiKey)
                .build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    private void scanMediaIfNeeded() {
        StorageChecker storageChecker = new StorageChecker(this);
        // Buckets load here only when the checker reports not available; otherwise bucketsByName
        // stays null until loadMediaBuckets or resetSelection runs.
        if (!storageChecker.isAvailable())
           loadMediaBuckets();
    }


    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isServiceRunning(Context context, Class<?> cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public AudioTrack getCurrentSource() {
        return this.currentSource;
    }

    public void addItem(ImageItem imageItem) {

        // When insertBeforeLast is set, the last selected item stays at the end
        if (!insertBeforeLast) {
            selectedItems.add(imageItem);
        } else {
            if (selectedItems.size() > 0) {
                // With the selection [A, B, C], adding D gives [A, B, D, C].
                selectedItems.add(selectedItems.size() - 1, imageItem);
            } else {
                selectedItems.add(imageItem);
            }
        }
        // Counts how many times this image has been added; the same image can appear in the list
        // more than once.
        imageItem.useCount++;
    }

    public void resetSelection() {
        scannedPaths.clear();
        bucketsByName = null;
        getSelectedItems().clear();
        System.gc();
        // loadMediaBuckets creates new collections before querying, so the map is non-null
        // afterwards even when no images are found.
        loadMediaBuckets();
    }

    public HashMap<String, ArrayList<ImageItem>> getBucketMap() {
        return bucketsByName;
    }

    public String getSavedTheme() {
        // Falls back to Shine's name when no theme has been saved.
        return getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", AspectRatio.Shine.toString());
    }

    public int getFrameResId() {
        return this.frameResId;
    }

    public void loadMediaBuckets() {
        bucketNames = new ArrayList<>();
        bucketsByName = new HashMap<>();
        // Rows come newest-modified first, so each bucket's list runs from newest to oldest, and
        // bucketNames follows the order in which each bucket's newest image appears.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA}, null, null, "date_modified DESC");
        // An empty result leaves both collections empty rather than null.
        if (!query.moveToFirst()) {
            query.close();
            return;
        }
        int columnIndex = query.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        int bucketIdColumn = query.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        do {
            ImageItem imageItem = new ImageItem();
            imageItem.path = query.getString(query.getColumnIndex("_data"));
            imageItem.filePath = query.getString(query.getColumnIndex("_data"));
            imageItem.id = query.getInt(query.getColumnIndex("_id"));
            File file = new File(imageItem.path);
            // GIF paths and files no longer present on disk are left out.
            if (!imageItem.path.endsWith(".gif") && file.exists()) {
                String bucketName = query.getString(columnIndex);
                query.getString(bucketIdColumn);
                // Keeps each bucket name once, in first-seen order.
                if (!bucketNames.contains(bucketName)) {
                    bucketNames.add(bucketName);
                }
                ArrayList<ImageItem> bucketItems = bucketsByName.get(bucketName);
                if (bucketItems == null) {
                    bucketItems = new ArrayList<>();
                }
                imageItem.bucketName = bucketName;
                bucketItems.add(imageItem);
                bucketsByName.put(bucketName, bucketItems);
            }
        } while (query.moveToNext());
        query.close();
    }

    public ArrayList<ImageItem> getItemsForBucket(String bucketName) {
        ArrayList<ImageItem> items = getBucketMap().get(bucketName);
        if (items == null) {
            // A fresh empty list is returned for an unknown bucket, so adding to it changes no
            // stored bucket.
            return new ArrayList<>();
        }
        return items;
    }

    public EditCallback getEditCallback() {
        return this.editCallback;
    }

    public float getSecondsPerPhoto() {
        return this.secondsPerPhoto;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public void clearScannedPaths() {
        // Replaces the list instead of clearing it, so references taken earlier keep their old
        // contents.
        this.scannedPaths = new ArrayList<>();
    }

    public void saveTheme(String themeName) {
        SharedPreferences.Editor edit = getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
        edit.putString("current_theme", themeName);
        // commit writes synchronously; its boolean result is ignored.
        edit.commit();
    }

    public void removeSelectedItem(int i) {
        // An index at or past the end is ignored, and useCount changes only when an item is
        // actually removed.
        if (i < selectedItems.size()) {
            ImageItem removedItem = selectedItems.remove(i);
            removedItem.useCount--;
        }
    }

    public void setFrameResId(int frameResId) {
        this.frameResId = frameResId;
    }

    public void setProgressListener(EditCallback editCallback) {
        this.editCallback = editCallback;
    }

    public void setSelection(AudioTrack audioTrack) {
        // Storing a track also clears the busy flag.
        this.busy = false;
        this.currentSource = audioTrack;
    }

    public void setSecondsPerPhoto(float secondsPerPhoto) {
        this.secondsPerPhoto = secondsPerPhoto;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
