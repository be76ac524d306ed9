/*
 * Runs the whole start path once against a settings file, then checks the request the app sent and
 * the values it kept. setUp resets the AdConfig singleton, starts the server on the file chosen by
 * the settings property, and grants storage and media permissions before any activity starts.
 * tearDown stops the server. served reads the expected values back out of the same file, so the
 * assertions follow whatever file is served.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AdSettingsServer;

/**
 * The app's start as the README runs it: the ad settings server stand-in, the media stand-in,
 * the launcher activity, and the main looper until the home screen shows. Each screen reached is
 * written as a PNG to target/screens. -Dsettings=FILE and -Dmedia=DIR choose what it serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {
    AdSettingsServer server;
    /**
     * Kept so that served reads the same settings the server answers with.
     */
    File settings;

    @Before
    public void setUp() throws Exception {
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
        // The relative default path resolves against the test run's working directory.
        settings = new File(System.getProperty("settings", "stubs/ad-settings.json"));
        server = new AdSettingsServer(settings);
        Application app = RuntimeEnvironment.getApplication();
        // Both the older storage permissions and the newer per-type media permissions are granted
        // before launch, whichever the app asks for on the emulated SDK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startReachesHomeWithServerSettings() throws Exception {
        ActivityController<? extends Activity> splash = AppHarness.launch();
        assertTrue(splash.get() instanceof SplashActivity);
        AppHarness.screenshot(splash.get(), "1-splash");
        // The splash already holds media buckets by the time it is up; an empty list fails here,
        // before any waiting for home.
        assertTrue(MyApplication.getInstance().bucketNames.size() > 0);

        ActivityController<? extends Activity> home = AppHarness.reachHome(splash);
        AppHarness.screenshot(home.get(), "2-home");

        // lastRequest is the raw body the app sent; a substring check on the package-name pair
        // does not depend on field order.
        assertTrue(server.lastRequest.contains("\"package_name\":\"com.cynofen.storybitvideomakerwithmusic\""));
        assertEquals(served("google_interstitial"), AdConfig.interstitialAdUnitId);
        // SPLASH_APPOPENADS must come back from default preferences under the same key the server
        // serves it under.
        assertEquals(served("SPLASH_APPOPENADS"), PreferenceManager.getDefaultSharedPreferences(home.get()).getString("SPLASH_APPOPENADS", ""));
    }

    /** The value the settings file serves under a key. */
    String served(String key) throws Exception {
        // Reads data[0].config, the same shape that serve writes in SplashFlowTest.
        JSONArray config = new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("data").getJSONObject(0).getJSONArray("config");
        for (int i = 0; i < config.length(); i++) {
            if (config.getJSONObject(i).getString("key").equals(key)) return config.getJSONObject(i).getString("value");
        }
        // An absent key gives the empty string, which is also what the preference read above falls
        // back to, so a key missing on both sides still passes.
        return "";
    }
}
