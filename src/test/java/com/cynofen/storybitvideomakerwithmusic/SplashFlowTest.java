/*
 * Drives the launcher through its branches under Robolectric. Each test starts from the static ad
 * settings that setUp resets. Where a test calls serve, an AdSettingsServer answers with a JSON
 * file the test writes. Launching and reaching home go through AppHarness, and dialogs, toasts,
 * started intents and logs are read back through Robolectric's shadows. The interstitial test
 * relies on InterstitialAdManager's static counters carrying over between calls, so its steps must
 * run in the written order. The last test builds a metrica config, copies it through toBuilder and
 * compares every field, then runs one Debouncer task.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cynofen.storybitvideomakerwithmusic.ads.AppOpenManagerNew;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.ads.SplashOpenAds;
import com.yandex.metrica.Debouncer;
import com.yandex.metrica.YandexMetricaConfigImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.AdSettingsServer;

/**
 * The splash's branches: offline, server down, forced update, saved ids, interstitial limits; the
 * copied AppMetrica pieces' config copy and debouncer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Set only by tests that call serve. Left null, nothing answers the settings request, which is
     * the server-down case the launches here fall back on.
     */
    AdSettingsServer server;

    @Before
    public void setUp() {
        // Statics outlive a test's application; a device would start a fresh process.
        AdConfig.updateNow = "no";
        AdConfig.instance = null;
        // Clearing instance first makes getInstance build a fresh one for this test's application
        // instead of returning the one left by the previous test.
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Tests that never call serve, or that stop the server and null the field themselves as
        // relaunchReadsTheSavedIds does, leave nothing to stop here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Call at most once per test: the field holds only one server for tearDown to stop.
     */
    private void serve(String extraConfig) throws Exception {
        File file = File.createTempFile("settings", ".json");
        // For setting("updatenow", "yes") the body written is
        // {"data":[{"config":[{"key":"updatenow","value":"yes"}]}]}, and several settings are
        // joined with commas inside the config array.
        Files.write(file.toPath(), ("{\"data\":[{\"config\":[" + extraConfig + "]}]}").getBytes());
        server = new AdSettingsServer(file);
    }

    /**
     * Key and value are pasted in unescaped, so neither may contain a quote or a backslash.
     */
    private static String setting(String key, String value) {
        return "{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}";
    }

    @Test
    public void offlineDialogRetriesOrSkips() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash takes its offline branch and shows the dialog checked
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<? extends Activity> splash = AppHarness.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Try again while still offline only toasts; the dialog stays up for another attempt.
        dialog.findViewById(R.id.tryAgainButton).performClick();
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Skip dismisses the dialog, and the splash must still reach home even though no network
        // came back.
        dialog.findViewById(R.id.textSkip).performClick();
        assertFalse(dialog.isShowing());
        AppHarness.reachHome(splash);
    }

    /** A skip while offline, with the update dialog asked for: it shows once. */
    @Test
    public void skipWhileOfflineShowsTheUpdateDialogOnce() throws Exception {
        serve(setting("updatenow", "yes"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHarness.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.textSkip).performClick();
        // The condition never holds, so the looper runs for the whole limit, long enough for a
        // second showing to appear if the skip path queued one.
        AppHarness.runUntil(() -> false, 6);
        // Update dialogs are told apart by their open_rate_us view, so a count of 1 means one
        // showing, however many other dialogs opened.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.open_rate_us) != null).count());
    }

    @Test
    public void serverDownStillReachesHome() throws Exception {
        // No serve call here, so the settings request gets no answer and the splash has to fall
        // through to home on its own.
        AppHarness.reachHome(AppHarness.launch());
    }

    @Test
    public void forcedUpdateHoldsTheSplashAndOpensTheLink() throws Exception {
        // The playstore_link value is the URL the update dialog's button must open.
        serve(setting("updatenow", "yes") + "," + setting("playstore_link", "https://example.org/new"));
        Activity splash = AppHarness.launch().get();
        // Waits, up to a limit of 10, for the update dialog, again recognised by its open_rate_us
        // view.
        assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.open_rate_us) != null, 10));
        Dialog update = ShadowDialog.getLatestDialog();
        // Extra time on top of that, so a late hand-off to home would have had its chance before
        // navigatedToMain is checked.
        AppHarness.runUntil(() -> false, 5);
        assertFalse(SplashOpenAds.navigatedToMain);

        // cancel_layout is the control that opens the link; the started intent must be a plain
        // ACTION_VIEW on the served URL.
        update.findViewById(R.id.cancel_layout).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/new", intent.getDataString());
    }

    @Test
    public void relaunchReadsTheSavedIds() throws Exception {
        serve(setting("google_interstitial", "saved-interstitial") + "," + setting("google_banner", "saved-banner"));
        AppHarness.reachHome(AppHarness.launch());
        // Stopping the server and nulling the field makes the second launch run with nothing to
        // answer it, and keeps tearDown from stopping the server twice.
        server.stop();
        server = null;
        // Overwriting both statics means the values asserted after relaunch can only come from
        // what the first launch saved.
        AdConfig.interstitialAdUnitId = "other";
        AdConfig.bannerAdUnitIdBackup = "other";

        AppHarness.launch();
        assertEquals("saved-interstitial", AdConfig.interstitialAdUnitId);
        assertEquals("saved-banner", AdConfig.bannerAdUnitIdBackup);
    }

    @Test
    public void interstitialsKeepTheServersGapCooldownAndCap() throws Exception {
        // The server sets a cap of 2 shows, a gap of 1 between shows and a countdown of 3000 for
        // the cooldown.
        serve(setting("google_interstitial", "inter") + "," + setting("ginter_max_inter_ads_show", "2") + ","
                + setting("ginter_gapbetweentwointer", "1") + "," + setting("ginter_CountDownTimer", "3000"));
        Activity home = AppHarness.reachHome(AppHarness.launch()).get();
        // A show needs a loaded ad, so the test waits on the static interstitialAd first.
        assertTrue(AppHarness.runUntil(() -> InterstitialAdManager.interstitialAd != null, 5));

        // The first show counts and starts the cooldown.
        InterstitialAdManager.showAd(home, "test");
        AppHarness.runUntil(() -> false, 1);
        assertEquals(1, InterstitialAdManager.showCount);
        assertTrue(InterstitialAdManager.cooldownActive);

        // Two calls straight after the first, both inside the cooldown, leave the count at 1.
        InterstitialAdManager.showAd(home, "test");
        InterstitialAdManager.showAd(home, "test");
        AppHarness.runUntil(() -> false, 1);
        assertEquals("the gap is kept, then the cooldown", 1, InterstitialAdManager.showCount);

        // Once cooldownActive clears, a show counts again and the count reaches 2.
        AppHarness.runUntil(() -> !InterstitialAdManager.cooldownActive, 5);
        InterstitialAdManager.showAd(home, "test");
        AppHarness.runUntil(() -> false, 1);
        assertEquals(2, InterstitialAdManager.showCount);

        AppHarness.runUntil(() -> !InterstitialAdManager.cooldownActive, 5);
        // With the cap of 2 reached, four more calls made after the cooldown still add nothing.
        for (int i = 0; i < 4; i++) {
            InterstitialAdManager.showAd(home, "test");
        }
        AppHarness.runUntil(() -> false, 1);
        assertEquals("the cap of two is kept", 2, InterstitialAdManager.showCount);
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForeground() throws Exception {
        // An interstitial id is served so that an interstitial can load and be shown first; the
        // app-open ad must stay hidden while it shows.
        serve(setting("google_interstitial", "inter"));
        ActivityController<? extends Activity> home = AppHarness.reachHome(AppHarness.launch());
        assertTrue(AppHarness.runUntil(() -> InterstitialAdManager.interstitialAd != null, 5));
        InterstitialAdManager.showAd(home.get(), "test");
        AppHarness.runUntil(() -> false, 2);
        assertFalse(AppOpenManagerNew.isShowingAd);

        // Pausing and stopping home, then starting and resuming it, plays the part of leaving the
        // app and coming back.
        home.pause().stop();
        AppHarness.runUntil(() -> false, 2);
        home.start().resume();
        // The app-open showing is detected only from the AppMetrica-tagged log line, since no
        // app-open state is read here.
        assertTrue(AppHarness.runUntil(() -> ShadowLog.getLogsForTag("AppMetrica").stream()
                .anyMatch(log -> log.msg.contains("AppOpen_onAdShowed")), 5));
    }

    @Test
    public void metricaConfigIsCopiedWholeAndADebouncedTaskRunsOnceScheduled() {
        // Every field the copy must carry is set to a non-default value, so a field dropped by
        // toBuilder would show up as a difference.
        YandexMetricaConfigImpl.ConfigBuilder builder = YandexMetricaConfigImpl.newBuilder("key")
                .withAppEnvironment(Collections.singletonMap("env", "1"), true).withCustomSdkVersion("2.0")
                .withAppBuildNumber(7).withRetentionDays(3).withDispatchPeriod(60).withStatisticsEnabled(false)
                .withAnrTracking(true).putErrorEnvironment("error", "2");
        // customHost is assigned directly on the builder, since the chain above sets it through no
        // with-method.
        builder.customHost = "https://host.example";
        YandexMetricaConfigImpl config = builder.build();
        YandexMetricaConfigImpl copy = YandexMetricaConfigImpl.toBuilder(config).build();
        // Comparing two lists reports a mismatch in any of the ten fields in a single failure
        // message.
        assertEquals(Arrays.asList(config.appEnvironment, config.appEnvironmentEnabled, config.customSdkVersion, config.appBuildNumber,
                        config.retentionDays, config.dispatchPeriod, config.customHost, config.statisticsEnabled, config.anrTracking, config.errorEnvironment),
                Arrays.asList(copy.appEnvironment, copy.appEnvironmentEnabled, copy.customSdkVersion, copy.appBuildNumber,
                        copy.retentionDays, copy.dispatchPeriod, copy.customHost, copy.statisticsEnabled, copy.anrTracking, copy.errorEnvironment));

        // Index 0 counts expiries and index 1 counts cancellations; an array lets the anonymous
        // callback change them.
        int[] expiredAndCancelled = new int[2];
        Debouncer debouncer = new Debouncer(100);
        debouncer.addTask(new Debouncer.Callback() {
            @Override
            public void onExpired() {
                expiredAndCancelled[0]++;
            }

            @Override
            public void onCancelled() {
                expiredAndCancelled[1]++;
            }
        }, 100);
        // cancelAll before scheduleAll. The expected {1, 0} means the cancel neither fired
        // onCancelled nor dropped the task, and the schedule then expired it once.
        debouncer.cancelAll();
        debouncer.scheduleAll();
        // Running the looper lets the 100 delay pass so the scheduled task can expire.
        AppHarness.runUntil(() -> false, 1);
        assertArrayEquals(new int[]{1, 0}, expiredAndCancelled);
    }
}
