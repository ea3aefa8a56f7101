/*
 * Plays single player end to end through the menu, the game view's touch handling and the running
 * SinglePlayerTask, polling with until while the game runs on its own. Helpers build single- or
 * multi-finger MotionEvents, find the game view and pin the enemy in front of the player, so
 * rounds are won, lost or hit on demand. Entity 0 is taken as the player and entity 1 as the
 * enemy. The entities list is read under its own lock because the game changes it between polls.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.f;
import com.google.android.gms.games.c_2;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SinglePlayerTest extends AppHarness {

    @Test
    public void controlChoiceRoundWonRoundLostThenBackEndsTheGame() throws Exception {
        RXTXChooser menu = launchMenu();
        Dogfight.selectedIndex = 9; // the hangar choice: an F-87K against the level-0 Fokker
        // Kept so the score earned over the whole game can be checked at the end.
        long total = SaveGame.getTotalScore();
        menu.findViewById(R.id.btnPlay).performClick();
        // With no control scheme stored yet, starting single player first asks for one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRunSinglePlayer).performClick();
        AlertDialog choice = (AlertDialog) waitForDialog();
        assertEquals(menu.getString(R.string.choose_control_mode), shadowOf(choice).getMessage().toString());
        // The positive button picks touch controls and stores that choice before the game opens.
        press(choice, BUTTON_POSITIVE);
        assertTrue(SaveGame.hasControlScheme() && !SaveGame.isAccelerometerControl());
        Intent game = shadowOf(menu).getNextStartedActivity();
        ActivityController<GameActivitySinglePlayer> c = Robolectric.buildActivity(GameActivitySinglePlayer.class, game).setup();
        GameActivitySinglePlayer a = c.get();
        View view = gameView(a);
        until(() -> SinglePlayerTask.running);
        PlayerPlane p = (PlayerPlane) a.entities.get(0);
        // Pins the enemy ahead until the player first loses health.
        holdEnemyAhead(a, () -> p.health < p.maxHealth);
        // The finger at 720,430 holds fire and stays down through the rest of round one.
        touch(view, MotionEvent.ACTION_DOWN, 720, 430);
        // A Pilot and a FloatingText appear once the enemy goes down.
        holdEnemyAhead(a, () -> has(a, Pilot.class));
        assertTrue(has(a, FloatingText.class));
        until(() -> a.level == 1);
        assertEquals(1, a.getPlayerKills());
        touch(view, MotionEvent.ACTION_UP, 720, 430);

        until(() -> SinglePlayerTask.running);
        // A finger at 400,100 becomes the steering pointer, id 0.
        touch(view, MotionEvent.ACTION_DOWN, 400, 100);
        until(() -> a.movePointerId == 0);
        MotionEvent drag = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 300, 0);
        // The batched sample at y 310 adds history to the move; the round is lost once livesLeft
        // drops to 4, crediting the enemy one kill.
        drag.addBatch(0, 400, 310, 1, 1, 0);
        view.dispatchTouchEvent(drag);
        until(() -> a.livesLeft == 4);
        assertEquals(1, a.getEnemyKills());

        until(() -> SinglePlayerTask.running);
        // Back during play asks before leaving; confirming ends the game and shows game over.
        a.onBackPressed();
        AlertDialog leave = (AlertDialog) waitForDialog();
        assertEquals(a.getString(R.string.exit_game_message), shadowOf(leave).getMessage().toString());
        AlertDialog over = (AlertDialog) pressForNext(leave, BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.game_over), shadowOf(over).getTitle().toString());
        // The total gains exactly 114 over the whole game.
        assertEquals(total + 100 + 10 + 4, SaveGame.getTotalScore());
        f client = RXTXChooser.googleApiClient;
        waitFor(() -> c_2.i.a(client, a.getString(R.string.leaderbored_id)).getLongExtra("best", 0) > 0);
        press(over, BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void missileLaunchedAtTheEnemyPlaneHitsItOnce() throws Exception {
        RXTXChooser menu = launchMenu();
        SaveGame.setControlScheme(false);
        Dogfight.selectedIndex = 9; // the F-87K carries two AIM-9B
        ActivityController<GameActivitySinglePlayer> c = play(menu);
        GameActivitySinglePlayer a = c.get();
        View view = gameView(a);
        // roundStarting is private and read by reflection; the missile is only sent once the round
        // is under way.
        until(() -> SinglePlayerTask.running && !(boolean) ReflectionHelpers.getField(a, "roundStarting"));
        EnemyPlane e = (EnemyPlane) a.entities.get(1);
        double health = ReflectionHelpers.getField(e, "health");
        // Set after the game has started, so it covers the missile sent below.
        Missile.random = NO_CHANCE;
        touch(view, MotionEvent.ACTION_DOWN, 520, 430);
        holdEnemyAhead(a, () -> (double) ReflectionHelpers.getField(e, "health") < health);
        until(() -> !has(a, Missile.class));
        // Exactly 101 health lost over the missile's whole flight, so it hit once.
        assertEquals(health - 101, (double) ReflectionHelpers.getField(e, "health"), 1e-3);
        c.pause().stop().destroy();
    }

    @Test
    public void aFingerLandingAfterAnotherLiftedIsFollowedByItsId() throws Exception {
        RXTXChooser menu = launchMenu();
        SaveGame.setControlScheme(false);
        ActivityController<GameActivitySinglePlayer> c = play(menu);
        GameActivitySinglePlayer a = c.get();
        View view = gameView(a);
        until(() -> SinglePlayerTask.running);
        // Pointer id 0 lands alone and takes steering.
        fingers(view, MotionEvent.ACTION_DOWN, 0, new int[] {0}, 400, 100);
        until(() -> a.movePointerId == 0);
        // A second finger, id 1 at index 1 on 720,430, takes fire.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 400, 100, 720, 430);
        until(() -> a.firePointerId == 1);
        // Lifting index 0 (id 0) frees steering but leaves fire with id 1.
        fingers(view, MotionEvent.ACTION_POINTER_UP, 0, new int[] {0, 1}, 400, 100, 720, 430);
        until(() -> a.movePointerId == -1);
        // A new finger, id 2, lands at index 1 while id 1 now sits at index 0, so steering must
        // follow it by id, not by index.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {1, 2}, 720, 430, 300, 200);
        until(() -> a.movePointerId >= 0);
        // Index 1 is id 2 here: lifting it clears steering and resets lastTouch.x to -1, while
        // fire stays pressed.
        fingers(view, MotionEvent.ACTION_POINTER_UP, 1, new int[] {1, 2}, 720, 430, 300, 200);
        until(() -> a.movePointerId == -1 && a.lastTouch.x == -1);
        assertEquals(1, a.firePressed);
        c.pause().stop().destroy();
    }

    @Test
    public void pastLevel40TheSecondWaveComesOnceOnlyThePlayerIsLeft() throws Exception {
        RXTXChooser menu = launchMenu();
        SaveGame.setControlScheme(false);
        ActivityController<GameActivitySinglePlayer> c = play(menu);
        GameActivitySinglePlayer a = c.get();
        until(() -> SinglePlayerTask.running && !(boolean) ReflectionHelpers.getField(a, "roundStarting"));
        // Locked so the game never sees the list half cleared or the level changed alone.
        synchronized (a.entities) {
            a.entities.subList(1, a.entities.size()).clear(); // the first wave shot down, its smoke gone
            a.level = 41;
        }
        // With only the player left, a level past 40 brings the next wave.
        until(() -> has(a, EnemyPlane.class));
        c.pause().stop().destroy();
    }

    /** Starts single player from the menu's play dialog, with the control scheme already stored. */
    private static ActivityController<GameActivitySinglePlayer> play(RXTXChooser menu) {
        menu.findViewById(R.id.btnPlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRunSinglePlayer).performClick();
        return Robolectric.buildActivity(GameActivitySinglePlayer.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static View gameView(GameActivitySinglePlayer a) {
        // The game view is the second child of the activity's root layout.
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    /**
     * xy holds x, y pairs in ids order; index names the pointer that an ACTION_POINTER_DOWN or
     * ACTION_POINTER_UP refers to.
     */
    static void fingers(View view, int action, int index, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Shifting index by ACTION_POINTER_INDEX_SHIFT packs it into the action, as the framework
        // reports which pointer changed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static boolean has(GameActivitySinglePlayer a, Class<?> type) {
        synchronized (a.entities) {
            return a.entities.stream().anyMatch(type::isInstance);
        }
    }

    /** Dispatches a touch, then recycles it as the framework does, and takes it from the pool again. */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Right after recycle this can return the same pooled object with new contents, so any
        // code that kept the dispatched event would see a cancel at 0,0.
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
    }

    /** Keeps the enemy 150 px in front of the player until the condition holds. */
    private static void holdEnemyAhead(GameActivitySinglePlayer a, BooleanSupplier done) throws Exception {
        // The enemy is re-pinned on every poll, so its own movement never takes it out of line.
        until(() -> {
            synchronized (a.entities) {
                PlayerPlane p = (PlayerPlane) a.entities.get(0);
                EnemyPlane e = (EnemyPlane) a.entities.get(1);
                // The enemy's type follows level % 10: level 12 uses aircraft[2].
                AircraftType t = Dogfight.aircraft[a.level % 10];
                // Half the sprite is subtracted to centre the enemy 150 px right of the player; a
                // sprite 64 wide starts at player x + 118.
                e.posX = p.getX() + 150 - (int) t.spriteWidth / 2f;
                e.posY = p.getY() - (int) t.spriteHeight / 2f;
            }
            return done.getAsBoolean();
        });
    }

    private static void until(BooleanSupplier condition) throws Exception {
        // At most 2000 polls, each a looper idle plus a 5 ms sleep, roughly ten seconds, before
        // the final assertion fails the test.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
