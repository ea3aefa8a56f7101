/*
 * Each update takes one of two paths. While flying, the plane steers toward the player with a
 * clamped turn, fires when lined up and sets a fixed-speed velocity. Once health is used up, it
 * falls under gravity and trails smoke. Both paths then move the plane, wrap it horizontally and
 * rebuild its rotated bounds. Stats are copied from Dogfight.aircraft at construction, and damage
 * only lowers health, so the crash starts on the following update. Everything it spawns goes
 * through the shared Missile.Stage, which also supplies the player it chases.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The single-player opponent: flies its aircraft type toward the player (sprite index 0) and
 * shoots at it. update() returns false once the plane reaches the ground.
 */
public class EnemyPlane extends GameObject implements Missile.Target {

    private Missile.Stage stage;

    private Bitmap sprite;

    private Paint spritePaint = new Paint();

    private Paint textPaint = new Paint();

    private String enemyLabel;

    /**
     * Stats of the Dogfight.aircraft entry, read as PlayerPlane reads them: speed is the speed
     * per tick, turnLimit the turn limit, fireDelay the fire delay, bulletPower the bullet power and
     * bulletSpeed the bullet speed.
     */
    private double speed, turnLimit, fireDelay, health;

    private float bulletPower, bulletSpeed;

    /**
     * Taken from the scaled sprite; the halves locate the centre used for rotation, for the
     * bail-out and for the smoke, as posX/posY plus half the size.
     */
    private double width, height, halfWidth, halfHeight;

    /**
     * Displacement per tick. While flying it is rebuilt from heading and speed; after that it is
     * kept, so the fall starts from the last flight velocity.
     */
    private double velX, velY;

    /**
     * In radians, as fed to Math.sin, Math.cos and Math.atan2.
     */
    private float heading;

    /**
     * prevHeading - heading, as PlayerPlane.turnPerTick.
     */
    private float turnPerTick;

    /**
     * Grows by 17 on each flying tick and keeps growing while the player is off the nose, so the
     * plane fires as soon as it lines up. With fireDelay 500 the earliest shot comes on the 30th
     * tick (17 × 30 = 510).
     */
    private int fireTimer = 0;

    /**
     * Set once health reaches zero and never cleared, so the steering path never runs again.
     */
    private boolean crashing = false;

    public RectF bounds;

    public EnemyPlane(Missile.Stage stage, double x, double y, double heading, int type) {
        super(x, y);
        this.stage = stage;
        this.heading = (float) heading;
        AircraftType aircraft = Dogfight.aircraft[type];
        speed = aircraft.speed;
        turnLimit = aircraft.turnLimit;
        fireDelay = aircraft.fireDelay;
        health = aircraft.maxHealth;
        bulletPower = (float) aircraft.bulletPower;
        bulletSpeed = aircraft.bulletSpeed;
        // The sprite size is cast to whole pixels, and width and height are read back from the
        // scaled bitmap.
        sprite = Bitmap.createScaledBitmap(aircraft.bitmap, (int) aircraft.spriteWidth, (int) aircraft.spriteHeight, true);
        width = sprite.getWidth();
        height = sprite.getHeight();
        halfWidth = width / 2.0;
        halfHeight = height / 2.0;
        // Unrotated until the first update calls updateBounds; getX and getY read its centre.
        bounds = new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));

        spritePaint.setFilterBitmap(true);
        spritePaint.setDither(true);
        enemyLabel = Dogfight.getAppContext().getString(R.string.enemy);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(GameActivitySinglePlayer.screenHeight * 0.03f);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(GameActivitySinglePlayer.screenHeight / 250.0f);
    }

    /**
     * Used by copy(): keeps what draw and drawNameTag use; the Bitmap and Paints are shared.
     */
    private EnemyPlane(EnemyPlane source) {
        super(source.posX, source.posY);
        sprite = source.sprite;
        spritePaint = source.spritePaint;
        textPaint = source.textPaint;
        enemyLabel = source.enemyLabel;
        heading = source.heading;
        halfWidth = source.halfWidth;
        halfHeight = source.halfHeight;
    }

    @Override
    public boolean update() {
        // The pilot bails out once, with the plane's last velocity, when health is gone.
        if (!crashing && health <= 0) {
            crashing = true;
            // Spawned at the plane's centre; the last argument is whether the plane was moving
            // left.
            stage.addSprite(new Pilot(posX + halfWidth, posY + halfHeight, (float) velX, (float) velY, velX < 0));
        }
        if (crashing) {
            // Falls burning along its velocity; the nose follows the fall.
            velY += 8f * GameActivitySinglePlayer.pixelScale;
            heading = (float) Math.atan2(velY, velX);
            stage.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 3));
        }
        else {
            // Turns toward the player by at most turnLimit per tick, the short way round.
            PlayerPlane player = (PlayerPlane) stage.getSprites().get(0);
            float toPlayer = (float) Geometry.angleBetween(player.getX(), player.getY(), getX(), getY());
            float turn = Geometry.normalizeAngle(toPlayer - heading);
            // Example: heading 0.1 with the player at 6.0 gives 5.9, which becomes about -0.38.
            // With turnLimit 0.05 the new heading is 0.05 and turnPerTick is 0.05.
            if (turn > Math.PI) turn -= 2 * Math.PI;
            float prevHeading = heading;
            heading = Geometry.normalizeAngle(heading + (float) Math.max(-turnLimit, Math.min(turnLimit, turn)));
            turnPerTick = prevHeading - heading;

            // Fires once the player is within about 10 degrees of the nose.
            fireTimer += 17;
            // 0.18 rad is about 10.3 degrees. The test uses the turn needed before this tick's
            // clamp, but the bullet leaves along the already updated heading.
            if (fireTimer > fireDelay && Math.abs(turn) < 0.18f) {
                fireTimer = 0;
                stage.addSprite(new Bullet(getX(), getY(), heading, bulletPower, bulletSpeed, false));
            }
            // The speed never changes; only the direction does.
            velX = Geometry.projectX(heading, speed);
            velY = Geometry.projectY(heading, speed);
        }
        posX += velX;
        posY += velY;
        // Wraps across the left and right edges only; there is no vertical wrap.
        if (posX < 0) posX = GameActivitySinglePlayer.screenWidth;
        else if (posX > GameActivitySinglePlayer.screenWidth) posX = 0;
        updateBounds();
        // Returns false once the bottom of the bounds reaches groundY, whether the plane was shot
        // down or flew into the ground.
        return bounds.bottom < GameActivitySinglePlayer.groundY;
    }

    /**
     * Axis-aligned box of the sprite rotated by heading around its centre, as in PlayerPlane.
     */
    private void updateBounds() {
        // Example: width 40, height 20, heading π/2 give hw = 10·1 + 20·0 = 10 and hh = 20·1 +
        // 10·0 = 20, a 20 × 40 box around the same centre.
        float dy = (float) Math.abs(Math.sin(heading));
        float dx = (float) Math.abs(Math.cos(heading));
        float hw = (float) (halfHeight * dy + halfWidth * dx);
        float hh = (float) (halfWidth * dy + halfHeight * dx);
        float cx = (float) (posX + halfWidth);
        float cy = (float) (posY + halfHeight);
        bounds.set(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rotating by heading − π draws the bitmap unrotated when heading is π. The rotation is
        // undone right after, so later drawing on this canvas is not turned.
        canvas.rotate((float) Math.toDegrees(heading - Math.PI), (float) (posX + halfWidth), (float) (posY + halfHeight));
        canvas.drawBitmap(sprite, (float) posX, (float) posY, spritePaint);
        canvas.rotate((float) -Math.toDegrees(heading - Math.PI), (float) (posX + halfWidth), (float) (posY + halfHeight));
    }

    /**
     * Draws the enemy label above the plane and a V pointing down to it, as PlayerPlane does for
     * an enemy.
     */
    public void drawNameTag(Canvas canvas) {
        // Placed from the unrotated corner posX/posY, not from bounds. The text starts at the
        // sprite's left edge, 0.8 half-heights above it, and both strokes meet at the centre x,
        // 0.2 half-heights below posY.
        canvas.drawText(enemyLabel, (float) posX, (float) (posY - halfHeight * 0.8f), textPaint);
        canvas.drawLine((float) (posX + halfWidth * 0.5), (float) (posY - halfHeight * 0.5), (float) (posX + halfWidth), (float) (posY + halfHeight * 0.2), textPaint);
        canvas.drawLine((float) (posX + halfWidth * 1.5), (float) (posY - halfHeight * 0.5), (float) (posX + halfWidth), (float) (posY + halfHeight * 0.2), textPaint);
    }

    public void damage(float amount) {
        // Health may drop below zero here; the bail-out and crash wait for the next update.
        health -= amount;
        stage.addSprite(new FloatingText(getX(), getY(), Color.RED, Geometry.formatNumber(amount)));
    }

    @Override
    public GameObject copy() {
        return new EnemyPlane(this);
    }

    @Override
    public float getX() {
        // The centre of the rotated bounds, which equals posX + halfWidth and posY + halfHeight
        // after any update.
        return bounds.centerX();
    }

    @Override
    public float getY() {
        return bounds.centerY();
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public float getHeading() {
        return heading;
    }

    /**
     * The turn of the last tick (prevHeading - heading), as PlayerPlane.getTurnPerTick.
     */
    @Override
    public float getTurnPerTick() {
        return turnPerTick;
    }

    /**
     * The speed per tick, as PlayerPlane.getSpeedPerTick.
     */
    @Override
    public double getSpeedPerTick() {
        // Stays the flying speed even while the plane falls, when the actual motion is velX/velY.
        return speed;
    }

    @Override
    public boolean isAirTarget() {
        return true;
    }

    @Override
    public boolean isGroundTarget() {
        return true;
    }

    @Override
    public boolean isStationary() {
        return false;
    }
}
