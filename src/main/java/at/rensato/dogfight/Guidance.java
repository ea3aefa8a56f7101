/*
 * Predicts where a moving target will be and returns the heading that sends a straight-flying
 * projectile there; it keeps no state.
 */
package at.rensato.dogfight;

/**
 * Lead pursuit for missiles and flak: where to aim so a projectile meets a moving target.
 */
public class Guidance {

    /**
     * Steps the target along its heading, turning by targetTurn and moving targetSpeed each tick,
     * until the projectile could reach it in as many ticks (at most 120), and returns the angle
     * from (x, y) to that point as Geometry.angleBetween gives it. Callers pass a Missile.Target's
     * getSpeedPerTick() as targetSpeed and its getTurnPerTick() (or -PlayerPlane.turnPerTick) as
     * targetTurn.
     */
    public static double interceptHeading(double x, double y, double targetX, double targetY, double projectileSpeed,
                                          double targetSpeed, double targetHeading, double targetTurn) {
        double heading = targetHeading;
        // Example: a target at rest 100 units away with projectileSpeed 10 is stepped 10 times,
        // and the loop stops at tick 10 because 100 > 100 fails. A projectileSpeed of 0 runs all
        // 120 steps.
        for (int tick = 0; tick < 120 && Geometry.distance(x, y, targetX, targetY) > projectileSpeed * tick; tick++) {
            // The turn is applied before each move, so even the first step bends.
            heading += targetTurn;
            targetX += Geometry.projectX(heading, targetSpeed);
            targetY += Geometry.projectY(heading, targetSpeed);
        }
        return Geometry.angleBetween(targetX, targetY, x, y);
    }
}
