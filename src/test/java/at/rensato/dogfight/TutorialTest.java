/*
 * Runs the tilt tutorial end to end under Robolectric. The play dialog shows the tutorial button
 * only once SaveGame.setControlScheme(true) is set. The activity started from that button then
 * moves through its stages as time passes, the device tilts and the screen is touched. The test
 * reads the activity's stage fields and moves its start times into the past instead of sleeping,
 * and it waits on each change rather than asserting it at once. DrawnSurface gives the game view a
 * surface and an 800×480 bitmap to draw into.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSurfaceView;

@Config(shadows = TutorialTest.DrawnSurface.class)
public class TutorialTest extends AppHarness {

    @Test
    public void offeredOnlyWithTiltAndStagesAdvanceByTimeTurningAndTouches() throws Exception {
        RXTXChooser menu = launchMenu();
        // With no scheme chosen the button is hidden. Each tutorialButton call opens a new play
        // dialog, so every check sees the current setting.
        assertEquals(View.GONE, tutorialButton(menu).getVisibility());
        SaveGame.setControlScheme(false);
        assertEquals(View.GONE, tutorialButton(menu).getVisibility());
        SaveGame.setControlScheme(true);
        View tutorial = tutorialButton(menu);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        // Robolectric only records the started intent, so the tutorial activity is built from that
        // intent and run through setup by hand.
        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // A short pause shows that the first stage does not end by itself at once.
        Thread.sleep(100);
        assertEquals(0, t.stage);
        // Moving startTime 4 s back ends the timed first stage without the test sleeping that
        // long.
        t.startTime -= 4000;
        waitFor(() -> t.stage == 1);
        // Tilting one way and then the other passes the two turning stages in that order.
        tilt(-5);
        waitFor(() -> t.stage == 2);
        tilt(5);
        waitFor(() -> t.stage == 3);
        // Holding a touch at (100, 100) fires and spends ammo. Lifting it completes the firing
        // stage at once, and no reload has begun yet.
        t.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        waitFor(() -> t.plane.getAmmoRatio() < 1);
        t.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(4, t.stage);
        assertFalse(t.plane.reloading);
        // (700, 380) lies near the lower right of the 800×480 canvas. A touch there starts
        // reloading.
        t.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 380, 0));
        waitFor(() -> t.plane.reloading);
        // As with startTime, moving stageStart back ends the timed stage without waiting.
        t.stageStart -= 4000;
        waitFor(() -> t.stage == 5 && t.canAdvance);
        // Moving finalStageStart back ends the closing stage, after which the render thread stops.
        t.finalStageStart -= 3000;
        waitFor(() -> !t.view.renderThread.isAlive());
        // Back asks for confirmation, and the positive button finishes the activity.
        t.onBackPressed();
        press(waitForDialog(), BUTTON_POSITIVE);
        assertTrue(t.isFinishing());
    }

    /** The tutorial button of a newly opened play dialog. */
    private static View tutorialButton(RXTXChooser menu) {
        menu.findViewById(R.id.btnPlay).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.btnRunTutorial);
    }

    /**
     * Sends one accelerometer reading to every registered listener. x goes on the y axis, and 9.8
     * on z stands for gravity.
     */
    private void tilt(float x) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, x, 9.8f}).build());
    }

    /** A surface that, as on a device, is valid once the view is in a window (Robolectric's holder has none). */
    @Implements(SurfaceView.class)
    public static class DrawnSurface extends ShadowSurfaceView {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final Surface none = new Surface(new SurfaceTexture(0));

        {
            // Released straight away, so Surface.isValid is false for it.
            none.release();
        }
        /**
         * The same canvas is handed out for every lock. Its size is the one the touch coordinates
         * above are aimed at.
         */
        private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

        @Implementation
        protected SurfaceHolder getHolder() {
            // A new holder is made on each call, but all of them share this shadow's surfaces and
            // canvas.
            return new FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    // Code that checks the surface sees it become usable only once the view is
                    // attached.
                    return realView.isAttachedToWindow() ? surface : none;
                }

                @Override
                public Canvas lockCanvas() {
                    return canvas;
                }
            };
        }
    }
}
