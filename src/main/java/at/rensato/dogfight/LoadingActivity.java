/*
 * Shows the splash screen and prepares shared state before moving on to RXTXChooser. Each onResume
 * sets full-screen flags and inflates the layout. It then starts a thread that sleeps two seconds,
 * measures the screen into static fields, replaces the static accelerometer reader, loads saved
 * settings and initializes the aircraft. The thread starts RXTXChooser and finishes this screen
 * only after both it and onResume have counted into readyCount. onPause lowers the pause count and
 * interrupts the thread.
 */
package at.rensato.dogfight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class LoadingActivity extends Activity {

    /**
     * Set only by measureScreen and zero until it first runs. The static getters expose them to
     * other classes.
     */
    private static int screenWidth;
    private static int screenHeight;

    private final AtomicInteger readyCount = new AtomicInteger();
    private Thread splashThread;
    /**
     * Public and static, so the reader started here stays reachable after this screen finishes.
     */
    public static AccelerometerReader accelerometerReader;

    private String startTarget = "--";

    /**
     * From API 17, getRealSize reports the full display size, system bars included. Older versions
     * fall back to getSize, which can leave out areas taken by system decorations. Both follow the
     * current rotation.
     */
    @SuppressWarnings("deprecation")
    public static void measureScreen(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();

        Point p = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(p);
        } else {
            d.getSize(p);
        }
        screenWidth = p.x;
        screenHeight = p.y;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Undoes the increment from onResume. Interrupting cuts the two-second sleep short; the thread
     * then prints the exception and ends without starting RXTXChooser.
     */
    @Override
    public void onPause() {
        super.onPause();
        SaveGame.decrementPauseCount();
        splashThread.interrupt();
    }


    @Override
    public void onResume() {
        super.onResume();
        SaveGame.incrementPauseCount();

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_loading);

        startTarget = new Intent().getStringExtra("INTENT_TO_START");
        if (startTarget == null) {
            startTarget = "com.example.dogfight.RXTXCHOOSER";
        }

        // Holds the splash for at least two seconds. readyCount reaches 2 only after both this
        // thread and the loading code at the end of onResume have incremented it. onPause
        // interrupts the wait, so each resume counts from 0 with its own thread.
        readyCount.set(0);
        splashThread = new Thread() {

            public void run() {
                try {
                    Thread.sleep(2000);
                    readyCount.incrementAndGet();

                    // waits until onResume has finished loading as well
                    while (readyCount.get() < 2) {
                    }
                    Intent intent = new Intent(startTarget);
                    intent = new Intent(LoadingActivity.this, RXTXChooser.class);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };
        splashThread.start();

        measureScreen(LoadingActivity.this);
        // The reader of an earlier resume is stopped before it is replaced.
        if (accelerometerReader != null)
            accelerometerReader.stop();
        accelerometerReader = new AccelerometerReader(getApplicationContext(), null);
        accelerometerReader.start();

        loadSettings(LoadingActivity.this);
        Dogfight.initAircraft();
        // This increment is the second count the splash thread waits for. If loading took longer
        // than two seconds, the thread has been spinning until now.
        readyCount.incrementAndGet();
    }

    /**
     * Any exception from loadGame is printed and swallowed, so onResume carries on with whatever
     * values SaveGame already holds.
     */
    public void loadSettings(Context context) {
        try {
            SaveGame.loadGame(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty and with no super call, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
