/*
 * Every test class extends it. Before each test it measures the screen, registers an
 * accelerometer, clears statics that would otherwise carry over from earlier tests, and reloads
 * the save game. Screens are driven through ActivityControllers, with open and close replaying
 * Android's lifecycle order. All waiting is done by polling the main looper, because much of the
 * app posts its work from background threads.
 */
package at.rensato.dogfight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.android.gms.games.c_2;
import com.unity3d.ads.android.UnityAds;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Base of the Robolectric tests: a landscape device with an accelerometer, the app's static state
 * set back to a first launch from the bundled save file with an empty cloud save, and small
 * helpers to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class AppHarness {
    /** Draws 0 every time: a missile from it homes (never a dud), without noise, for its shortest life. */
    protected static final Random NO_CHANCE = new Random() {
        // Only nextInt(int), nextFloat and nextGaussian are pinned; every other Random method
        // still draws real random values.
        @Override
        public int nextInt(int bound) {
            return 0;
        }

        @Override
        public float nextFloat() {
            return 0;
        }

        @Override
        public double nextGaussian() {
            return 0;
        }
    };

    /**
     * The application context, set in resetApp before any test body runs.
     */
    protected Context app;

    @Before
    public void resetApp() throws Exception {
        // At mdpi one dp is one pixel, so with the @Config qualifiers the screen measured next is
        // 800 by 480 pixels, landscape.
        app = RuntimeEnvironment.getApplication();
        // Measured before any game class loads, as the splash does, since they size from it.
        LoadingActivity.measureScreen(Robolectric.buildActivity(Activity.class).create().get());
        // Gives the sensor manager a default accelerometer, which AccelerometerReaderTest sends
        // its events through.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // These statics keep their values from test to test, so each is set back to what a first
        // launch finds.
        GameExplorerBluetooth.session = null;
        GameExplorerQuickGame.gameSession = null;
        GameExplorerInvitePlayer.session = null;
        RXTXChooser.googleApiClient = null;
        RXTXChooser.roomHandler = null;
        RXTXChooser.accelerometerReader = null;
        LoadingActivity.accelerometerReader = null;
        GameActivity.destroyed = false;
        GameActivitySinglePlayer.destroyed = false;
        Dogfight.changelogShown = false;
        Dogfight.selectedIndex = 0;
        UnityAds.setVideoReady(false);
        // A fresh generator undoes any NO_CHANCE a previous test installed.
        Missile.random = new Random();
        com.google.android.gms.games.f.a cloud = c_2.q.a(null, app.getString(R.string.saves_game_id), true).a().c();
        cloud.c().a(new byte[0]);
        c_2.q.a(null, cloud, null);
        SaveGame.loadGame(app);
    }

    /** Opens the splash, lets it pass, and returns the main menu it starts. */
    protected RXTXChooser launchMenu() throws Exception {
        // Only the activity is returned, so its lifecycle can no longer be driven; use openMenu
        // when a test needs that.
        return openMenu().get();
    }

    protected ActivityController<RXTXChooser> openMenu() throws Exception {
        // The menu is built from the exact Intent the splash started, so its extras reach
        // RXTXChooser.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return Robolectric.buildActivity(RXTXChooser.class, waitForStart(loading)).setup();
    }

    /** What the cloud save holds, as another device reading it sees it. */
    protected String cloud() {
        // An IOException becomes an AssertionError, so a failed read fails the test.
        try {
            return new String(c_2.q.a(null, app.getString(R.string.saves_game_id), true).a().c().c().d());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Android's order as `below` starts a screen: it pauses, the new one resumes, then it stops. */
    protected static <T extends Activity> ActivityController<T> open(ActivityController<?> below, Class<T> type, Intent intent) {
        below.pause();
        ActivityController<T> top = Robolectric.buildActivity(type, intent).setup();
        below.stop();
        return top;
    }

    /** Android's order as `top` finishes: it pauses, `below` restarts and resumes, then `top` is destroyed. */
    protected static void close(ActivityController<?> top, ActivityController<?> below) {
        top.get().finish();
        top.pause();
        below.restart().resume();
        top.stop().destroy();
        // Runs whatever the lifecycle callbacks posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has started another one, for up to 5 s. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda pass the found Intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep make the 5 s. The condition is checked right after
        // each idle, so waitFor(() -> true) just drains the main looper once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives background threads time to reach the state the condition waits for.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in 5 s");
    }

    /** The newest dialog once one is showing (dialogs are often built from background threads). */
    protected static Dialog waitForDialog() throws InterruptedException {
        // Read first, so a dialog already showing cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of `dialog` and returns the dialog that then shows (one built on another thread too). */
    protected static Dialog pressForNext(Dialog dialog, int which) throws InterruptedException {
        press(dialog, which);
        // Needs a different dialog that is showing; a button that opens no new dialog makes this
        // time out.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses one of an AlertDialog's buttons (DialogInterface.BUTTON_*). */
    protected static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
