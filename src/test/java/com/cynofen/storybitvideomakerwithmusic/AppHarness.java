/*
 * Test helpers that drive the app under Robolectric as a user and the launcher would. launch and
 * start build activities from Intents, and next follows whichever activity a screen asked to
 * start. runUntil advances the paused main looper in 100 ms steps, with short real sleeps so that
 * work on other threads can post its results. tap and screenshot act on a window as it is laid
 * out. SplashOpenAds and AdConfig hold static state shared across tests, so
 * withFailingBackupBanner puts the ad id back even when its steps throw.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynofen.storybitvideomakerwithmusic.ads.SplashOpenAds;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its launcher does: the manifest's launcher activity, then each activity it
 * starts, with the main looper advanced while the stand-in server answers on its own threads.
 */
public class AppHarness {

    /** Advances the main looper until the condition holds; false after about maxSeconds of app time. */
    public static boolean runUntil(BooleanSupplier condition, int maxSeconds) {
        // Ten rounds per second of looper time: a maxSeconds of 5 gives 50 rounds, 5 s of looper
        // time and about 0.5 s of real sleep.
        for (int i = 0; i < maxSeconds * 10; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads time to post their results before the
                // looper advances.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers can still see it; the loop itself
                // continues.
                Thread.currentThread().interrupt();
            }
            // Runs every task due within the next 100 ms of the looper's clock, delayed posts
            // included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last check after the final advance, so a condition met in that last step still
        // counts.
        return condition.getAsBoolean();
    }

    /**
     * Takes the steps with an empty backup banner ad unit id, the one a screen loads first, so
     * that its loads fail; then puts the id back. Returns what the steps return.
     */
    public static <T> T withFailingBackupBanner(Callable<T> steps) throws Exception {
        String backup = AdConfig.bannerAdUnitIdBackup;
        // An empty id makes every backup banner load fail.
        AdConfig.bannerAdUnitIdBackup = "";
        try {
            return steps.call();
        } finally {
            // Restored in finally, because the field is static and later tests would otherwise
            // keep the empty id.
            AdConfig.bannerAdUnitIdBackup = backup;
        }
    }

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity as its component, which start
        // turns into a class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The activity class is resolved by name from the Intent's component, so the Intent must
        // be explicit.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create and resume and makes the window visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Starts the activity that the given one asked for last, or returns null. The given one is
     * taken to its end first if it has finished, as a device does.
     */
    public static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws ClassNotFoundException {
        // A finishing screen is run through pause, stop and destroy before the next one is
        // started, so its teardown code runs in the order a device gives.
        if (from.get().isFinishing()) {
            from.pause().stop().destroy();
        }
        return next(from.get());
    }

    /** Starts the activity that the given one asked for last, or returns null. */
    public static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the Intent it returns, so each started request is
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as a chooser, give null instead of starting an
        // activity.
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Runs the main looper until the splash leads on, and starts the home screen it asked for. */
    public static ActivityController<? extends Activity> reachHome(ActivityController<? extends Activity> splash) throws Exception {
        // Waits up to 20 s of looper time for the splash's static navigatedToMain flag.
        assertTrue(runUntil(() -> SplashOpenAds.navigatedToMain, 20));
        ActivityController<? extends Activity> home = next(splash);
        assertTrue(home.get() instanceof MainActivity);
        return home;
    }

    /** A finger's tap, sent through the activity's window at the middle of where the view shows. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are in the window's frame, so the events hit the view through normal touch
        // dispatch.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, make a tap rather than a long press.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view runs its click on a post after the up event, so the looper runs for one second to
        // let it and anything it starts take place.
        runUntil(() -> false, 1);
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png (native graphics). */
    public static File screenshot(Activity activity, String name) throws IOException {
        android.view.View view = activity.getWindow().getDecorView();
        // Both sides are at least 1, because Bitmap.createBitmap rejects a zero size in a window
        // that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
