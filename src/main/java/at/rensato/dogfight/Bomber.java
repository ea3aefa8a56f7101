/*
 * Adds nothing to EnemyPlane; the constructor passes stage, position, heading and aircraft type
 * index on unchanged.
 */
package at.rensato.dogfight;

/**
 * An enemy plane that Bullet and GameActivitySinglePlayer tell apart by type; it flies and fights
 * as an EnemyPlane.
 */
public class Bomber extends EnemyPlane {

    public Bomber(Missile.Stage stage, double x, double y, double heading, int type) {
        super(stage, x, y, heading, type);
    }
}
