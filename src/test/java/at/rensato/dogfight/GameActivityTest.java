/*
 * Plays GameActivity against scripted opponent messages. match() installs a Logger whose output
 * records every reliable and unreliable send in sent, and the tests call onMessage and onTick
 * directly. The tests cover round ends and teardown, multi-touch on the fire button, hits and
 * kills in a full quick game, position and version messages, silence timeouts, and the kill ratio
 * with its result dialog.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameActivityTest extends AppHarness {
    /**
     * Copy-on-write because game threads add to it while the test reads it.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    private GameActivity open() {
        return match().get();
    }

    private ActivityController<GameActivity> match() {
        // Both kinds of send go to one list, so tests check what was sent, not by which channel.
        RXTXChooser.roomHandler = new Logger(new Logger.Output() {
            public void sendUnreliable(String s) { sent.add(s); }
            public void sendReliable(String s) { sent.add(s); }
            public void close() {}
            public int getLatency() { return 0; }
        }, null);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    private GameActivity started(ActivityController<GameActivity> match) throws Exception {
        Dogfight.initAircraft(); // as the splash does
        // Only once the local side is ready does the peer's T start the round.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(match.get(), "localReady"));
        match.get().onMessage("T");
        OnlineGameTest.waitForRound(match.get());
        return match.get();
    }

    @Test
    public void everyRoundEndRestartsAResumeGoesOnALateDeathIsHarmless() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // GameView's thread dies here for want of a surface
            // Only crashes with GameActivity in their stack count; the GameView thread's own death
            // is expected.
            if (java.util.Arrays.toString(e.getStackTrace()).contains("GameActivity")) crashes.add(e);
        });
        try {
            ActivityController<GameActivity> match = match();
            GameActivity game = started(match);
            // true:R: and false:R: each end a round, and only the second raises losses.
            game.onMessage("true:R:");
            OnlineGameTest.waitForRound(game);
            game.onMessage("1:0.5:0.5");
            game.onMessage("false:R:");
            waitFor(() -> GameActivity.losses == 1);
            // After a pause and resume in mid-match, a second T must go out.
            match.pause().resume();
            waitFor(() -> sent.stream().filter("T"::equals).count() == 2);
            Thread.sleep(200);
            game.endMatch();
            // Messages arriving after endMatch must not crash anything.
            game.onMessage("D:");
            game.onMessage("B:");
            game.finish();
            match.pause().stop().destroy();
            waitFor(() -> !ReflectionHelpers.<Boolean>getField(game, "roundRunning")); // the round's countdown ends
            // No frame timer is left after destroy.
            assertNull(ReflectionHelpers.getField(game, "frameTimer"));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void aTouchIsReadAsItWasBeforeTheFrameworkRecycledItAndFingersByTheirIds() throws Exception {
        ActivityController<GameActivity> match = match();
        GameActivity game = started(match);
        // 90% of the width and one pixel above fireButtonY lands on the fire button.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, GameActivity.screenWidth * 0.9f, GameActivity.fireButtonY - 1, 0);
        game.getWindow().getDecorView().dispatchTouchEvent(down);
        down.recycle();
        // fireHeld still becoming 1 shows the game took the press's values before the object was
        // reused.
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0); // reuses the recycled event
        waitFor(() -> game.fireHeld == 1);
        View view = game.getWindow().getDecorView();
        float fireX = GameActivity.screenWidth * 0.9f, fireY = GameActivity.fireButtonY - 1;
        // A second finger, id 1, at (400, 100) steers: steerTouchIndex becomes 1 while the fire
        // finger stays down.
        SinglePlayerTest.fingers(view, MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, fireX, fireY, 400, 100);
        waitFor(() -> ReflectionHelpers.<Integer>getField(game, "steerTouchIndex") == 1);
        // Lifting index 0, the fire finger, releases fire while the steering finger stays.
        SinglePlayerTest.fingers(view, MotionEvent.ACTION_POINTER_UP, 0, new int[] {0, 1}, fireX, fireY, 400, 100);
        waitFor(() -> game.fireHeld == 0);
        // Now the steering finger is id 1 at index 0 and the fire finger id 2 at index 1. Fire
        // must follow that finger, not index 0 or id 0.
        SinglePlayerTest.fingers(view, MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {1, 2}, 400, 100, fireX, fireY);
        waitFor(() -> game.fireHeld == 1);
        SinglePlayerTest.fingers(view, MotionEvent.ACTION_POINTER_UP, 1, new int[] {1, 2}, 400, 100, fireX, fireY);
        waitFor(() -> game.fireHeld == 0);
        match.pause().stop().destroy();
    }

    private static String message(Dialog d) {
        return shadowOf((AlertDialog) d).getMessage().toString();
    }

    @Test
    public void matchHitKillNewRoundThenTimeoutResult() throws Exception {
        OnlineGameTest.Peer peer = new OnlineGameTest.Peer();
        GameActivity game = OnlineGameTest.play(OnlineGameTest.quickGame(openMenu(), peer), peer).get();
        PlayerPlane enemy = (PlayerPlane) game.entities.get(1);
        // More hits than aircraft 2's bullet power needs: for example, 100 health at power 15
        // gives 8. The hits alone still leave the enemy at 1 health.
        int hits = (int) (enemy.health / Dogfight.aircraft[2].bulletPower) + 2;
        peer.send(Collections.nCopies(hits, "H:").toArray(new String[0]));
        waitFor(() -> enemy.health == 1);
        long score = SaveGame.getTotalScore();
        // Only D: counts the kill and starts the enemy's crash.
        peer.send("D:");
        waitFor(() -> game.myKills == 1 && enemy.crashing);
        // After six Q: messages to the peer, the timeout dialog appears and W: has already been
        // sent.
        waitFor(() -> peer.count("Q:") == 6);
        Dialog timeout = waitForDialog();
        assertEquals(game.getString(R.string.enemy_timed_out), message(timeout));
        assertTrue(peer.heard.contains("W:"));
        Dialog result = pressForNext(timeout, BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.victory) + "!", shadowOf((AlertDialog) result).getTitle().toString());
        // The win adds 90 to the total score.
        assertEquals(score + 90, SaveGame.getTotalScore());
    }

    @Test
    public void positionPacketsAndVersionMismatch() throws Exception {
        GameActivity game = open();
        // Positions are fractions of the screen. The malformed second message is ignored, so x
        // keeps 0.5 and y 0.25.
        game.onMessage("1:0.5:0.25");
        game.onMessage("1:oops:0.75");
        assertEquals(0.5 * GameActivity.screenWidth, game.getTargetX(), 1e-6);
        assertEquals(0.25 * GameActivity.screenHeight, game.getTargetY(), 1e-6);
        int version = OnlineGameTest.version();
        // An equal version raises no dialog. A higher remote version asks the local player to
        // update, a lower one the remote player.
        game.onMessage(version + ":X");
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        game.onMessage((version + 1) + ":X");
        Dialog local = waitForDialog();
        assertEquals(game.getString(R.string.local_has_to_update_app), message(local));
        assertEquals(game.getString(R.string.go_to_play_store),
                ((AlertDialog) local).getButton(BUTTON_NEGATIVE).getText().toString());
        game.onMessage((version - 1) + ":X");
        Dialog remote = waitForDialog();
        assertEquals(game.getString(R.string.remote_has_to_update_app), message(remote));
        // Confirming the dialog finishes the activity.
        press(remote, BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void silenceTimesOutAndOnlyOneDisconnectDialogShows() throws Exception {
        GameActivity silent = open();
        // 117 silent ticks pass quietly and Q: restarts the count; the 118th silent tick after it
        // shows the timeout and sends W:.
        for (int i = 0; i < 117; i++) silent.onTick();
        silent.onMessage("Q:");
        for (int i = 0; i < 117; i++) silent.onTick();
        waitFor(() -> true);
        assertFalse(sent.contains("W:"));
        silent.onTick();
        Dialog timeout = waitForDialog();
        assertEquals(silent.getString(R.string.enemy_timed_out), message(timeout));
        assertTrue(sent.contains("W:"));
        // A later E adds no dialog over the timeout.
        silent.onMessage("E");
        waitFor(() -> true);
        assertSame(timeout, ShadowDialog.getLatestDialog());
        GameActivity left = open();
        // On a fresh game, E alone shows the left-game dialog; the error and W: that follow show
        // nothing more.
        left.onMessage("E");
        waitFor(() -> true);
        Dialog leftDialog = ShadowDialog.getLatestDialog();
        assertEquals(left.getString(R.string.oponent_left_game_message), message(leftDialog));
        left.onError(new Exception());
        left.onMessage("W:");
        waitFor(() -> true);
        assertSame(leftDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void killRatiosAndDefeatResult() throws Exception {
        GameActivity game = open();
        // With no kills at all the ratio is negative infinity and the rate is 0.
        assertEquals(Float.NEGATIVE_INFINITY, game.getKillRatio(), 0);
        assertEquals(0, game.getKillsPerMinute(), 0);
        game.myKills = 6;
        game.enemyKills = 3;
        assertEquals(2f, game.getKillRatio(), 0);
        game.enemyKills = 0;
        // The static killRatio still holds 2 after the infinite result.
        assertEquals(Float.POSITIVE_INFINITY, game.getKillRatio(), 0);
        assertEquals(2f, GameActivity.killRatio, 0);
        // Six kills over 120000 ms make 3 per minute.
        game.startTime = System.currentTimeMillis() - 120000;
        assertEquals(3f, game.getKillsPerMinute(), 0.01);
        // 6 kills against 8 deaths give 0.75, which is shown first in the result message under a
        // defeat title.
        game.enemyKills = 8;
        game.endMatch();
        Dialog result = waitForDialog();
        assertEquals(game.getString(R.string.defeat), shadowOf((AlertDialog) result).getTitle().toString());
        assertTrue(message(result).startsWith(game.getString(R.string.your_kd) + " " + Geometry.formatNumber(0.75f) + "\n"));
        assertFalse(GameActivity.playerWon);
    }
}
