/*
 * Before the app's own startup runs, points Android's media provider authority at a folder on disk
 * so queries for photos and songs read real files, writing six coloured JPEGs there first if the
 * folder is missing. It then resets the process-wide state that ProcessLifecycleOwner and
 * FileProvider keep in statics from earlier tests in the same JVM, creates every content provider
 * the manifest declares, and only then calls super.onCreate. That order means the app's startup
 * sees the registered provider, zeroed lifecycle counters and an empty FileProvider cache.
 * mediaDir stays public and static so tests can find the folder being served.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.MediaStoreProvider;

/**
 * The app as a device runs it: the media stand-in is registered over a folder of photos and songs
 * (-Dmedia=DIR, else a default one of placeholders in target/media) before MyApplication starts.
 */
public class MediaTestApp extends MyApplication {
    /**
     * Reassigned on every onCreate, so it always names the folder served for the current test's
     * application.
     */
    public static File mediaDir;

    @Override
    public void onCreate() {
        // The "media" system property picks the folder; getAbsoluteFile resolves the relative
        // default against the JVM's working directory.
        mediaDir = new File(System.getProperty("media", "target/media")).getAbsoluteFile();
        // Placeholders are made only when the folder does not exist at all; an existing folder,
        // even an empty one, is served as it is.
        if (!mediaDir.exists()) {
            makePlaceholders(mediaDir);
        }
        MediaStoreProvider media = new MediaStoreProvider(mediaDir);
        // As a device does: the provider gets its context, which its file opens check.
        ProviderInfo mediaInfo = new ProviderInfo();
        mediaInfo.authority = MediaStore.AUTHORITY;
        media.attachInfo(this, mediaInfo);
        // From here on, ContentResolver calls for MediaStore.AUTHORITY go to this
        // MediaStoreProvider rather than to Robolectric's empty default.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // The reset runs before the manifest providers and super.onCreate, so nothing they
        // register or start lands in state left over from a previous test.
        freshProcessLifecycle();
        installManifestProviders();
        super.onCreate();
    }

    /** Each test is a new process on a device: ProcessLifecycleOwner and FileProvider's statics start over. */
    private static void freshProcessLifecycle() {
        try {
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            // Zero counters with pause and stop already sent describe a process with no started
            // activity; the new LifecycleRegistry drops observers added by earlier tests.
            Object[][] fields = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                    {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(owner)}};
            for (Object[] field : fields) {
                Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
                f.setAccessible(true);
                f.set(owner, field[1]);
            }
            // FileProvider keeps its roots in a static cache too.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing private field fails startup here instead of letting a test run
            // on stale state.
            throw new RuntimeException(e);
        }
    }

    /** As a device does before Application.onCreate: creates each provider the manifest declares. */
    @SuppressWarnings("unchecked")
    private void installManifestProviders() {
        try {
            // GET_PROVIDERS fills the providers array; buildContentProvider(...).create(info)
            // instantiates each class by name and runs its onCreate with its manifest info.
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes photo0.jpg to photo5.jpg: the first three go under Camera and the last three under
     * Trips, giving two albums of three. Each is 320x240 in one solid colour with a white disc at
     * the centre, which the video-rendering test later samples.
     */
    static void makePlaceholders(File dir) {
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA, Color.CYAN};
        try {
            for (int i = 0; i < colors.length; i++) {
                File album = new File(dir, i < 3 ? "Camera" : "Trips");
                album.mkdirs();
                BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(colors[i]);
                g.fillRect(0, 0, 320, 240);
                g.setColor(Color.WHITE);
                // The oval's box runs from 110 to 210 across and 70 to 170 down, so the disc is
                // centred at (160, 120), the middle of the image.
                g.fillOval(110, 70, 100, 100);
                g.dispose();
                ImageIO.write(image, "jpg", new File(album, "photo" + i + ".jpg"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
