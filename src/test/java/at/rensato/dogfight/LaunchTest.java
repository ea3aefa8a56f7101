/*
 * Checks that the splash screen always leads to the main menu. With a saved score, the menu shows
 * that score followed by the currency label. When the splash is paused, stopped and resumed before
 * it finishes, it still starts RXTXChooser.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppHarness {

    @Test
    public void splashOpensMenuWithSavedScore() throws Exception {
        SaveGame.addScore(1234);
        SaveGame.saveGame(app);
        RXTXChooser menu = launchMenu();
        assertEquals("1234 " + menu.getString(R.string.currency),
                ((TextView) menu.findViewById(R.id.txtScore)).getText().toString());
    }

    @Test
    public void splashLeftAndResumedStillOpensMenu() throws Exception {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Leaving and returning during the splash must not lose the pending start of the menu.
        splash.pause().stop().restart().resume();
        assertEquals(RXTXChooser.class.getName(), waitForStart(splash.get()).getComponent().getClassName());
    }
}
