/*
 * Runs the real start-up path headlessly rather than checking results. LoadingActivity is set up,
 * and the main looper is pumped until it starts the next activity; that intent then builds the
 * menu. show() lays out each activity's window, draws it into a bitmap and saves it as a PNG.
 */
package at.rensato.dogfight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game with Robolectric as its Android host (`mvn -B test -Dtest=Launcher`): gives the
 * device an accelerometer, launches LoadingActivity, lets the splash open the main menu, and
 * writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The sensor is added before any activity is built, so it is already present when they are
        // created.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(loading, "splash");
        Intent next = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds in all. Each pass idles the
        // main looper so that work posted by the splash can run and start the menu.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(loading).getNextStartedActivity();
        }
        show(Robolectric.buildActivity(RXTXChooser.class, next).setup().get(), "main menu");
    }

    private static void show(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exactly 800 by 480 pixels matches the w800dp-h480dp-mdpi qualifiers, since at mdpi one
        // dp is one pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each file is named after the activity class, so every run overwrites the same file, for
        // example RXTXChooser.png; PNG is lossless, so the quality value 100 has no effect.
        String name = activity.getClass().getSimpleName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened the " + what + ": " + name + " (target/screens/" + name + ".png)");
    }
}
