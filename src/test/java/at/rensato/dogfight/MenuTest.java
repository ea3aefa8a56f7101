/*
 * Exercises the main menu's dialogs and its cloud sign-in: the first-start notice, the changelog,
 * loading and saving a cloud snapshot, and the stats buttons. Tests seed the cloud through
 * putCloud before the menu opens and compare it through cloud(). In these tests the cloud text has
 * the form name, quote, number, quote, total score. Whether the menu signs in on its own depends
 * on the saved auto-login flag.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.gms.games.c_2;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppHarness {
    /**
     * Snapshot title, read from the app's saves_game_id string before each test.
     */
    private String title;

    @Before
    public void cloudTitle() {
        title = app.getString(R.string.saves_game_id);
    }

    /**
     * Whatever is passed here is what the sign-in test later finds: "Baron\"2\"7000" yields a
     * total score of 7000 and the player name Baron.
     */
    private void putCloud(String data) {
        com.google.android.gms.games.f.a snapshot = c_2.q.a(null, title, true).a().c();
        snapshot.c().a(data.getBytes());
        c_2.q.a(null, snapshot, null);
    }

    /**
     * Saving with auto-login off before the menu opens keeps it signed out, as the sign-in test
     * shows with an unchecked switch and a null googleApiClient.
     */
    private void signedOutAtStart() throws Exception {
        SaveGame.setAutoLoginEnabled(false);
        SaveGame.saveGame(app);
    }

    private static CharSequence titleOf(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle();
    }

    @Test
    public void cookieNoticeOkIsRememberedAndNoClosesTheMenu() throws Exception {
        ActivityController<RXTXChooser> menu = openMenu();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Cookies", titleOf(notice));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        // After OK, stopping and starting the menu must not show the notice again, so the count of
        // shown dialogs stays at one.
        menu.stop().start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Clearing localPreferences forgets the answer, so the notice returns, and No then
        // finishes the menu.
        app.getSharedPreferences("localPreferences", 0).edit().clear().commit();
        menu.stop().start();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.get().isFinishing());
    }

    @Test
    public void changelogShowsWhenTheSavedVersionDiffers() throws Exception {
        SaveGame.saveGame(app);
        Path save = app.getFilesDir().toPath().resolve("savefile.dog");
        // The save ends with a line "1". Rewriting it to "0" makes the saved version differ; if
        // the file does not end that way, the regex leaves it unchanged.
        Files.writeString(save, Files.readString(save).replaceFirst("1\n$", "0\n"));
        openMenu();
        Dialog changelog = ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.changelog_title), titleOf(changelog));
        press(changelog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(changelog.isShowing());
    }

    @Test
    public void signInLoadsTheCloudSaveWithItsNameAndSignOutDisconnects() throws Exception {
        signedOutAtStart();
        putCloud("Baron\"2\"7000");
        RXTXChooser menu = openMenu().get();
        Switch login = menu.findViewById(R.id.switchGoogleLogin);
        assertFalse(login.isChecked());
        assertNull(RXTXChooser.googleApiClient);
        login.performClick();
        // Clicking the switch signs in and loads the cloud save, which shows as the total becoming
        // 7000.
        waitFor(() -> SaveGame.getTotalScore() == 7000);
        menu.findViewById(R.id.btnAircraftOverview).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shop.findViewById(R.id.btnShopCareer).performClick();
        assertEquals("Baron", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtPlayerName)).getText().toString());
        // After loading, the switch is checked and clickable and the client's j() is true; a
        // second click clears isConnected, the check and j().
        assertTrue(menu.isConnected && login.isChecked() && login.isClickable() && RXTXChooser.googleApiClient.j());
        login.performClick();
        assertFalse(menu.isConnected || login.isChecked() || RXTXChooser.googleApiClient.j());
    }

    @Test
    public void finishedSinglePlayerGameReachesTheCloudAsTheMenuResumes() throws Exception {
        ActivityController<RXTXChooser> menu = openMenu();
        waitFor(() -> menu.get().isConnected);
        SaveGame.setControlScheme(false);
        menu.get().findViewById(R.id.btnPlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRunSinglePlayer).performClick();
        ActivityController<GameActivitySinglePlayer> game = open(menu, GameActivitySinglePlayer.class,
                shadowOf(menu.get()).getNextStartedActivity());
        game.get().onBackPressed();
        // Back and then two positive answers end the game, after which the total must be above
        // zero.
        press(pressForNext(waitForDialog(), DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);
        assertTrue(SaveGame.getTotalScore() > 0);
        close(game, menu);
        // Closing the game resumes the menu, which must push the new total to the cloud under the
        // name Player.
        waitFor(() -> cloud().equals("Player\"0\"" + SaveGame.getTotalScore()));
        assertFalse(GameActivity.destroyed || GameActivitySinglePlayer.destroyed);
    }

    /**
     * Presses one of the stats dialog's buttons and requires the dialog to close, whatever the
     * button then does.
     */
    private static void openStats(RXTXChooser menu, int button) {
        menu.findViewById(R.id.btnStats).performClick();
        Dialog stats = ShadowDialog.getLatestDialog();
        stats.findViewById(button).performClick();
        assertFalse(stats.isShowing());
    }

    @Test
    public void statsScreensOpenWhenSignedIn() throws Exception {
        RXTXChooser menu = openMenu().get();
        waitFor(() -> menu.isConnected);
        openStats(menu, R.id.btnLeaderboard);
        ShadowActivity.IntentForResult shown = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.stand_in.SHOW_LEADERBOARD", shown.intent.getAction());
        openStats(menu, R.id.btnAchievements);
        shown = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS", shown.intent.getAction());
    }

    @Test
    public void statsSayNoConnectionWhenSignedOut() throws Exception {
        signedOutAtStart();
        RXTXChooser menu = openMenu().get();
        for (int button : new int[] {R.id.btnLeaderboard, R.id.btnAchievements}) {
            // Toasts are reset for each button so the assertion sees this button's toast and not
            // the previous one.
            ShadowToast.reset();
            openStats(menu, button);
            assertEquals(app.getString(R.string.no_connection_to_google_play), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
