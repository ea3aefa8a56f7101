/*
 * Opens SettingsActivity from the menu and operates every control once. It checks the statics the
 * controls change at once, and the values written to the save file when the activity pauses. The
 * after method puts Bullet.trailsEnabled and RXTXChooser.sensitivity back to their bundled values,
 * because the test changes them and statics outlive the test.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppHarness {

    @After
    public void restoreBundledStatics() {
        Bullet.trailsEnabled = true;
        RXTXChooser.sensitivity = 0.013;
    }

    @Test
    public void eachControlChangesAndSavesItsValue() throws Exception {
        RXTXChooser menu = launchMenu();
        menu.findViewById(R.id.btnStartSettings).performClick();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        SettingsActivity settings = controller.get();
        ((SeekBar) settings.findViewById(R.id.seekBarAdjustSensors)).setProgress(400);
        // Choosing the touch scheme hides the sensor seekbar; the progress of 400 set just before
        // still becomes the 0.01 sensitivity asserted below.
        settings.findViewById(R.id.chTxtButtonControll).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.seekBarAdjustSensors).getVisibility());
        // Each row holds the control to click, the label it rewrites (0 when none is checked) and
        // the text that label must then show; one click moves each switch off its default.
        int[][] switches = {
                {R.id.switchShowTracer, 0, 0},
                {R.id.switchAutoLoginForGooglePlay, R.id.txtAutologinForGooglePlay, R.string.auto_login_to_google_play_disabled},
                {R.id.switchDisableBluetoothOnExit, R.id.txtDisableBluetoothOnExit, R.string.auto_shutdown_bluetooth_disabled},
                {R.id.switchChangeBluetoothName, R.id.txtChangeBthName, R.string.change_bth_name_enabled},
                {R.id.switchReduceInternet, R.id.txtReduceInternet, R.string.reduce_internet_enabled},
                {R.id.btnVibrateOnHit, 0, 0},
                {R.id.btnSounds, 0, 0}};
        for (int[] control : switches) {
            settings.findViewById(control[0]).performClick();
            if (control[1] != 0) {
                assertEquals(settings.getString(control[2]),
                        ((TextView) settings.findViewById(control[1])).getText().toString());
            }
        }
        // The tracer switch and the seekbar reach the statics at once, before any save.
        assertFalse(Bullet.trailsEnabled);
        assertEquals(0.01, RXTXChooser.sensitivity, 1e-9);
        // Pausing writes savefile.dog, which is read back below.
        controller.pause();

        File file = new File(app.getFilesDir(), "savefile.dog");
        byte[] saved = Files.readAllBytes(file.toPath());
        // Loading with the file removed first resets memory to defaults, so the checks after
        // rewriting it read values from the file itself.
        file.delete();
        SaveGame.loadGame(app);
        Files.write(file.toPath(), saved);
        SaveGame.loadGame(app);
        assertFalse(SaveGame.getTracersEnabled() || SaveGame.getAutoLoginEnabled() || SaveGame.getBluetoothShutdownEnabled()
                || SaveGame.getHitVibrationEnabled() || SaveGame.getSoundEffectsEnabled() || SaveGame.isAccelerometerControl());
        assertTrue(SaveGame.hasControlScheme() && SaveGame.getBluetoothRenameEnabled() && SaveGame.getReduceInternetEnabled());
        assertEquals(0.01, SaveGame.getSensitivity(), 1e-9);
    }
}
