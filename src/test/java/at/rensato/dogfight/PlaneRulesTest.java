/*
 * Drives single planes, bullets, missiles and turrets against a GameActivitySinglePlayer built by
 * Robolectric, calling update or SinglePlayerTask.run by hand so every tick is counted on the test
 * thread. Each test places entities by coordinates and steps them a known number of times. It then
 * checks entity counts in a.entities, health, flags and the number of ticks taken. The before
 * method loads the aircraft table before the activity is built and sets Missile.random. The after
 * method clears the static running flag that SinglePlayerTask keeps across tests.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaneRulesTest extends AppHarness {
    private GameActivitySinglePlayer a;

    @Before
    public void openGame() {
        Dogfight.initAircraft();
        a = Robolectric.buildActivity(GameActivitySinglePlayer.class).create().get();
        // Set once the activity exists and before any test makes a missile, so every missile here
        // reads the harness's NO_CHANCE, not whatever an earlier test left.
        Missile.random = NO_CHANCE;
    }

    @After
    public void stopGame() {
        // running is static, so leaving it true would carry into the next test's task or game.
        SinglePlayerTask.running = false;
    }

    private int count(Class<?> type) {
        // isInstance also counts subclasses of type.
        return (int) a.entities.stream().filter(type::isInstance).count();
    }

    /**
     * Steps the game synchronously: run is called directly, so exactly ticks frames pass and
     * nothing waits on a timer.
     */
    private void tick(SinglePlayerTask task, int ticks) {
        for (int i = 0; i < ticks; i++) {
            task.run();
        }
    }

    @Test
    public void heatForcesAReloadThatCoolsBeforeFiringResumes() {
        PlayerPlane p = new PlayerPlane(a, 0, 100, 200, 0, true);
        p.setState((byte) 1);
        // Updates until the gun overheats; the 1000 cap only stops a broken rule from looping
        // forever.
        for (int i = 0; i < 1000 && !p.reloading; i++) {
            p.update();
        }
        // maxAmmo + 1 bullets means the plane fires one shot past maxAmmo before reloading starts,
        // which is why the ammo ratio ends below zero.
        assertEquals((int) p.maxAmmo + 1, count(Bullet.class));
        assertTrue(p.getAmmoRatio() < 0);
        int ticks = 0;
        for (; ticks < 1000 && p.reloading; ticks++) {
            p.update();
        }
        // Cooling takes ceil((maxAmmo + 1) / (17 × reloadRate)) updates; with maxAmmo 50 and
        // reloadRate 0.1 that is ceil(51 / 1.7) = 30.
        assertEquals(Math.ceil((p.maxAmmo + 1) / (17 * Dogfight.aircraft[0].reloadRate)), ticks, 0);
        // The update that ends the reload already fires again, adding exactly one bullet.
        assertEquals((int) p.maxAmmo + 2, count(Bullet.class));
    }

    @Test
    public void planeCrashesOnlyBelowZeroHealthAndFallsShotDown() {
        PlayerPlane p = new PlayerPlane(a, 0, 100, 100, 0, true);
        // Damage equal to maxHealth leaves health at exactly zero, which must not start a crash.
        p.damage((float) p.maxHealth);
        p.update();
        assertFalse(p.crashing);
        // One more point takes health below zero, and the next update starts the crash.
        p.damage(1);
        p.update();
        assertTrue(p.crashing);
        // Smoke may begin several updates after the crash starts; 200 is only a cap.
        for (int i = 0; i < 200 && !p.emitSmoke(); i++) {
            p.update();
        }
        assertTrue(p.emitSmoke());
        // A shot-down fall smokes but does not burn.
        assertFalse(p.isBurning());
    }

    @Test
    public void aPlaneDownLongPuffsOnlyItsFirstSixStages() {
        // Placed at fireButtonY, emitSmoke returns true on every one of 200 calls, yet only six
        // Puff entities are ever added.
        PlayerPlane p = new PlayerPlane(a, 0, 100, GameActivity.fireButtonY, 0, true);
        for (int i = 0; i < 200; i++) {
            assertTrue(p.emitSmoke());
        }
        assertEquals(6, count(Puff.class));
    }

    @Test
    public void aCopyKeepsItsAircraftsRules() {
        // With aircraft index 9 the copy must take health, ammo and its two missiles from that
        // aircraft's rules.
        PlayerPlane p = new PlayerPlane(a, 9, 100, 200, 0, true);
        PlayerPlane copy = (PlayerPlane) p.copy();
        assertEquals(p.maxHealth, copy.maxHealth, 0);
        assertEquals(p.maxAmmo, copy.maxAmmo, 0);
        assertEquals(2, copy.missileCount);
    }

    @Test
    public void bulletsExpireByAgeOrLeavingTheField() {
        // At x 400, y 50 the bullet stays alive for exactly 176 updates and reports expiry on the
        // 177th, by age.
        Bullet slow = new Bullet(400, 50, 0, 7, 0, true);
        for (int i = 0; i < 176; i++) {
            assertTrue(slow.update());
        }
        assertFalse(slow.update());
        // Starting 100 px past screenWidth, or one pixel below fireButtonY, ends a bullet on its
        // first update, long before any age limit.
        assertFalse(new Bullet(GameActivitySinglePlayer.screenWidth + 100, 100, 0, 7, 5, true).update());
        assertFalse(new Bullet(100, GameActivity.fireButtonY + 1, 0, 7, 5, true).update());
    }

    @Test
    public void missileExpiresAfterItsLifetimeOrBelowTheGround() {
        PlayerPlane owner = new PlayerPlane(a, 9, 100, 300, 0, true);
        Missile m = new Missile(a, owner, 400, 100, 0, R.drawable.aim9b_play_img, 0);
        // Lifetime is 200 updates: update returns true 200 times and false on the next.
        for (int i = 0; i < 200; i++) {
            assertTrue(m.update());
        }
        assertFalse(m.update());
        // One pixel below groundY, a missile expires on its first update.
        assertFalse(new Missile(a, owner, 400, GameActivitySinglePlayer.groundY + 1, 0, R.drawable.aim9b_play_img, 0).update());
    }

    @Test
    public void missileLeadsAFleeingTargetThroughGuidance() {
        a.entities.add(new PlayerPlane(a, 9, 50, 300, 0, true));
        EnemyPlane e = new EnemyPlane(a, 330, 230, -0.9, 0);
        a.entities.add(e);
        Missile m = new Missile(a, e, 200, 300, -0.5f, R.drawable.aim9b_play_img, 0);
        for (int i = 0; i < 3; i++) {
            m.update();
        }
        // After three updates the guided heading lies more than 0.05 rad below the angle from the
        // enemy's and missile's current positions, so the missile is not simply pointed at where
        // the enemy is.
        assertTrue(m.targetHeading < Geometry.angleBetween(e.getX(), e.getY(), m.posX, m.posY) - 0.05);
    }

    @Test
    public void flakShellsLeadACrossingPlayerAndHitThroughTheTask() {
        PlayerPlane p = new PlayerPlane(a, 0, 100, 250, 0, true);
        a.entities.add(p);
        // The 64×34 bitmap gives the turret its size; placed at groundY - 34, its height reaches
        // down to groundY.
        Bitmap img = Bitmap.createBitmap(64, 34, Bitmap.Config.ARGB_8888);
        a.entities.add(new GroundTurret(a, img, p, 350, GameActivitySinglePlayer.groundY - 34));
        SinglePlayerTask task = new SinglePlayerTask(a);
        // Runs the full task until the player first loses health, so the shell's flight and its
        // hit both go through SinglePlayerTask.
        for (int i = 0; i < 100 && p.health == p.maxHealth; i++) {
            task.run();
        }
        // A flak hit costs more than zero but less than one health point.
        assertTrue(p.health < p.maxHealth && p.health > p.maxHealth - 1);
    }

    @Test
    public void launchedMissileReachesATurretPastAMissedEnemyAndEachBlastCountsOnce() {
        PlayerPlane p = new PlayerPlane(a, 9, 100, 100, 0, true);
        Bitmap img = Bitmap.createBitmap(64, 34, Bitmap.Config.ARGB_8888);
        GroundTurret turret = new GroundTurret(a, img, p, 350, GameActivitySinglePlayer.groundY - 34);
        // x 382 = 350 + 64/2 and y groundY - 17 = groundY - 34 + 34/2 put this missile in the
        // middle of the turret.
        Missile atTurret = new Missile(a, p, 382, GameActivitySinglePlayer.groundY - 17, 0, R.drawable.aim9b_play_img, 0);
        // Flagged launched and timedOut beside the player at 100,100, it is the blast that must
        // damage the player once.
        Missile atPlayer = new Missile(a, p, 110, 110, 0, R.drawable.aim9b_play_img, 0);
        atTurret.launched = atPlayer.launched = atPlayer.timedOut = true;
        a.entities.addAll(List.of(p, new EnemyPlane(a, 600, 100, Math.PI, 0), turret, atTurret, atPlayer));
        tick(new SinglePlayerTask(a), 2);
        assertFalse(a.entities.contains(turret));
        // Health falls by one missile's damage, not two, across two ticks, so each blast is
        // applied only once.
        assertEquals(p.maxHealth - atPlayer.damage, p.health, 1e-3);
    }

    @Test
    public void groundCrashOnTheLastLifeEndsTheGameARoundTimerLaterWithoutLateKills() throws Exception {
        // Heading π/2 from y 380 brings the plane down within the loop's 100 runs; the loop stops
        // on the tick that credits the enemy.
        PlayerPlane p = new PlayerPlane(a, 0, 100, 380, (float) (Math.PI / 2), true);
        EnemyPlane late = new EnemyPlane(a, 600, GameActivitySinglePlayer.groundY - 30, Math.PI, 0);
        a.entities.addAll(List.of(p, new EnemyPlane(a, 600, 100, Math.PI, 0), late));
        // Last life, so this loss ends the game rather than starting another round.
        a.livesLeft = 1;
        SinglePlayerTask task = new SinglePlayerTask(a);
        for (int i = 0; i < 100 && a.getEnemyKills() == 0; i++) {
            task.run();
        }
        assertTrue(a.hadBadLuck);
        // Shooting late down after the crash must not credit the player: 99 ticks later it is gone
        // but playerKills stays 0.
        late.damage(1000);
        tick(task, 99);
        assertFalse(a.entities.contains(late));
        assertEquals(0, a.getPlayerKills());
        // Lives stay at 1 for 99 ticks; the 100th tick after the crash takes the last one and
        // shows game over.
        assertEquals(1, a.livesLeft);
        tick(task, 1);
        assertEquals(0, a.livesLeft);
        assertEquals(1, a.getEnemyKills());
        assertEquals(a.getString(R.string.game_over), shadowOf((AlertDialog) waitForDialog()).getTitle().toString());
    }
}
