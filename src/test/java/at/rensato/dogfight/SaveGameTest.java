/*
 * Round-trips SaveGame through savefile.dog in the app's files directory, and through the cloud
 * merge path. changeEveryValue moves every stored setting away from the default that the
 * first-launch test expects. A value lost on save or load therefore shows up as a failed
 * assertion. The tests read and write the raw file bytes to control exactly what loadGame sees.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ads.AdRequest;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.c_2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SaveGameTest extends AppHarness {

    private File saveFile() {
        return new File(app.getFilesDir(), "savefile.dog");
    }

    /**
     * Every value set here differs from the bundled default asserted in the first-launch test; the
     * shot and hit counters are not read back but are covered by the byte comparison after the
     * round trip.
     */
    private static void changeEveryValue() {
        SaveGame.setAutoLoginEnabled(false);
        SaveGame.setBluetoothShutdownEnabled(false);
        SaveGame.setHitVibrationEnabled(false);
        SaveGame.setSoundEffectsEnabled(false);
        SaveGame.setBluetoothRenameEnabled(true);
        SaveGame.setSensitivity(0.017);
        SaveGame.setReduceInternetEnabled(true);
        SaveGame.addScore(4321);
        Dogfight.selectedIndex = 3;
        SaveGame.setPlayerName("Ace");
        SaveGame.setControlScheme(false);
        SaveGame.incrementShotCount();
        SaveGame.incrementTargetHitCount();
        SaveGame.incrementTargetHitCount();
        SaveGame.setTracersEnabled(false);
        Dogfight.versionChanged = true;
    }

    @Test
    public void saveThenLoadKeepsEveryValue() throws Exception {
        changeEveryValue();
        SaveGame.saveGame(app);
        byte[] saved = Files.readAllBytes(saveFile().toPath());
        // With the file gone, loadGame resets the score to 0, so the values checked after
        // restoring the bytes come from the file and not from memory.
        saveFile().delete();
        SaveGame.loadGame(app);
        assertEquals(0, SaveGame.getTotalScore());
        Files.write(saveFile().toPath(), saved);
        SaveGame.loadGame(app);
        assertFalse(SaveGame.getAutoLoginEnabled() || SaveGame.getBluetoothShutdownEnabled() || SaveGame.getHitVibrationEnabled()
                || SaveGame.getSoundEffectsEnabled() || SaveGame.getTracersEnabled() || Dogfight.versionChanged);
        assertTrue(SaveGame.getBluetoothRenameEnabled() && SaveGame.getReduceInternetEnabled());
        assertEquals(0.017, SaveGame.getSensitivity(), 0);
        assertEquals(4321, SaveGame.getTotalScore());
        assertEquals(3, Dogfight.selectedIndex);
        assertEquals("Ace", SaveGame.getPlayerName());
        assertTrue(SaveGame.hasControlScheme() && !SaveGame.isAccelerometerControl());
        SaveGame.saveGame(app);
        // Saving the loaded values again must give identical bytes, so nothing is lost or
        // reordered in the format.
        assertArrayEquals(saved, Files.readAllBytes(saveFile().toPath()));
    }

    @Test
    public void firstLaunchLoadsTheBundledDefaults() throws Exception {
        changeEveryValue();
        // Launching the menu replaces every value changed above with the defaults listed below.
        launchMenu();
        assertTrue(SaveGame.getAutoLoginEnabled() && SaveGame.getBluetoothShutdownEnabled() && SaveGame.getHitVibrationEnabled()
                && SaveGame.getSoundEffectsEnabled() && SaveGame.getTracersEnabled());
        assertFalse(SaveGame.getBluetoothRenameEnabled() || SaveGame.getReduceInternetEnabled() || SaveGame.hasControlScheme()
                || Dogfight.versionChanged);
        assertEquals(0.013, SaveGame.getSensitivity(), 0);
        assertEquals(0, SaveGame.getTotalScore());
        assertEquals(0, Dogfight.selectedIndex);
        assertEquals("Player", SaveGame.getPlayerName());
        assertEquals(AdRequest.Gender.UNKNOWN, SaveGame.getGender());
    }

    @Test
    public void unparsableLinesFallBackAndMissingLinesKeepValues() throws Exception {
        SaveGame.addScore(500);
        SaveGame.setSensitivity(0.02);
        Files.write(saveFile().toPath(),
                " TRUE\nyes\n\n\n\n\nfast\n\nlots\nx\nAce\n2\n?\n\n\n-5\n".getBytes());
        SaveGame.loadGame(app);
        assertTrue(SaveGame.getAutoLoginEnabled());
        assertFalse(SaveGame.getBluetoothShutdownEnabled() || SaveGame.getTracersEnabled() || SaveGame.hasControlScheme());
        assertEquals(0.013, SaveGame.getSensitivity(), 0);
        assertEquals(0, SaveGame.getTotalScore());
        assertEquals(AdRequest.Gender.FEMALE, SaveGame.getGender());
        // A one-line file changes only the first value; the name Ace and gender FEMALE from the
        // previous load stay, because missing lines keep the current values.
        Files.write(saveFile().toPath(), "false\n".getBytes());
        SaveGame.loadGame(app);
        assertFalse(SaveGame.getAutoLoginEnabled());
        assertEquals("Ace", SaveGame.getPlayerName());
        assertEquals(AdRequest.Gender.FEMALE, SaveGame.getGender());
    }

    @Test
    public void cloudMergeKeepsLargerScoreNamesOnlyTheDefaultAndIgnoresShortData() throws Exception {
        // AsyncTasks run inline on the test thread, so each cloud load finishes before the next
        // pass.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        f client = new f.a(app).b();
        client.e();
        List<String> heard = new ArrayList<>();
        // Records name and score per callback; a load that never calls back adds nothing.
        SaveGame.SnapshotCallback callback = (name, score, gender) -> heard.add(name + score);
        SaveGame.addScore(500);
        // Quote-separated cloud data against a local score of 500: no name and 300 gives
        // Player500; Ace with 800 is taken whole; Cid with 300 keeps Ace because the name is no
        // longer the default and 300 loses to 800; Cid"1 is too short and calls nothing.
        for (String cloud : new String[] {"\"0\"300", "Ace\"2\"800", "Cid\"0\"300", "Cid\"1"}) {
            com.google.android.gms.games.f.a snapshot = c_2.q.a(client, "merge", true).a().c();
            snapshot.c().a(cloud.getBytes());
            c_2.q.a(client, snapshot, null);
            SaveGame.loadFromCloud(callback, client, "merge");
        }
        assertEquals(List.of("Player500", "Ace800", "Ace800"), heard);
        // Four loads, three callbacks, and the score stays at the largest seen.
        assertEquals(800, SaveGame.getTotalScore());
        assertEquals(AdRequest.Gender.FEMALE, SaveGame.getGender());
    }
}
