/*
 * Simulates one aircraft tick by tick and draws it. The typed constructor loads stats from
 * Dogfight.aircraft, scales the sprite and builds the shadow and bounds. Each update() works out
 * speed from altitude, then moves the plane one of three ways: a falling path once it is crashing,
 * steering from the host for a player plane, or the position the host reports for any other plane.
 * The same tick handles gunfire with heat and reloading, smoke puffs, the ceiling bounce,
 * horizontal wrap-around and bounds. PlaneHost supplies input and receives every sprite the plane
 * spawns, and copy() rebuilds a plane from its full state.
 */
package at.rensato.dogfight;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An agile flying machine.
 * @see at.rensato.dogfight.GameObject
 */
public class PlayerPlane extends GameObject implements Missile.Target {

    /**
     * Callbacks into the object that owns the plane: steering input, target position and sprite spawning.
     */
    public static interface PlaneHost {
        /**
         * Receives the plane's horizontal position, so the shot sound can be placed on screen.
         */
        void playShotSound(int soundId, float x);
        /**
         * Read by update() each tick as the new position of a plane that is not player controlled.
         */
        double getTargetX();
        double getTargetY();
        void setHeading(double heading);
        /**
         * Read only in accelerometer mode, then multiplied by sensitivity before the turn limit
         * clamps it.
         */
        double getSteering();
        void addSprite(GameObject o);
        int getShotSoundId();
        Resources getResources();
    }

    /**
     * Index into Dogfight.aircraft. The typed constructor and copy() set it.
     */
    public int typeIndex;

    /**
     * The game view width.
     */
    private static final int screenWidth = LoadingActivity.getScreenWidth();

    /**
     * The game view height.
     */
    private static final int screenHeight = LoadingActivity.getScreenHeight();

    /**
     * The size of the ground shadow for all planes.
     */
    private static final float shadowSize = GameActivitySinglePlayer.screenHeight * 0.02f;

    /**
     * Field initializers run before the constructor body while typeIndex is still 0, so these read
     * entry 0; the typed constructor reassigns them from the chosen type, and copy() from its
     * source.
     */
    public double maxHealth = Dogfight.aircraft[typeIndex].maxHealth;

    public double baseSpeed = Dogfight.aircraft[typeIndex].speed;

    public double fireDelay = Dogfight.aircraft[typeIndex].fireDelay;

    public double turnLimit = Dogfight.aircraft[typeIndex].turnLimit;

    public double sensitivity = RXTXChooser.sensitivity;

    /**
     * Heat limit for the guns: each shot adds 1 heat, and going past this value starts a reload.
     */
    public double maxAmmo = Dogfight.aircraft[typeIndex].maxHeat;

    public boolean crashing = false;

    public boolean reloading = false;

    public boolean hitCeiling = false;

    /**
     * Decremented by fireMissile(); no missile launches once it reaches 0.
     */
    public int missileCount = Dogfight.aircraft[typeIndex].missileCount;

    /**
     * A crash starts only when health drops below 0; exactly 0 keeps the plane flying.
     */
    public double health = maxHealth;

    /**
     * The width of the plane.
     */
    public double width;

    /**
     * The height of the plane.
     */
    public double height;

    public double velX;

    public double velY;

    /**
     * The typed constructor sets it to the type's optimalAltitude. With the default 0, speed falls
     * with height: at half the screen height it is baseSpeed * (1 - 0.5 * 0.25) = 0.875 *
     * baseSpeed.
     */
    public float altitudeSpeedFactor = 0;

    /**
     * While reloading, heat drops by 17 * reloadRate per tick.
     */
    private double reloadRate = Dogfight.aircraft[typeIndex].reloadRate;

    /**
     * An angle to which the plane will steer gradually.
     */
    public float targetAngle = 0;

    public int burstCount = 0;

    /**
     * Height above the ground line (groundY - posY), refreshed each tick; it drives speed and
     * shadow alpha.
     */
    private float altitude;

    private PlaneHost host;

    private Bitmap sprite;

    private float heading = 0;

    /**
     * Heading from the previous tick, used to derive turnPerTick.
     */
    private float prevHeading = 0;

    /**
     * The plane's current control state; 1 fires the guns.
     */
    private byte state = 0;

    private boolean firing = false;

    private Paint redPaint = new Paint();

    private Paint textPaint = new Paint();

    private float heat = 0;

    private boolean playerControlled;

    /**
     * Equals prevHeading - heading after normalization, so a positive value means the heading
     * decreased this tick.
     */
    public float turnPerTick;

    public float speed;

    /**
     * Flat oval on the ground line, shadowSize tall and as wide as the sprite, following posX.
     */
    private RectF shadowRect;

    private Paint shadowPaint = new Paint();

    private Paint spritePaint = new Paint();

    /**
     * Grows by 17 each crashing tick, so the downward push grows the longer the fall lasts.
     */
    private int fallTicks;

    /**
     * 0 means no heading has been stored yet; the first crashing tick, or setState() while
     * crashing, fills it.
     */
    private float recordedHeading = 0;

    private String enemyLabel;

    private String playerLabel;

    /**
     * When set, update() and draw() return at once, so the plane freezes and is invisible.
     */
    private boolean disabled = false;

    /**
     * Axis-aligned box around the rotated sprite, rebuilt by updateBounds(); getX() and getY()
     * return its centre.
     */
    public RectF bounds;

    @Override
    public float getHeading() {
        return heading;
    }

    @Override
    public float getX() {
        return bounds.centerX();
    }

    @Override
    public float getY() {
        return bounds.centerY();
    }

    @Override
    public float getTurnPerTick() {
        return turnPerTick;
    }

    @Override
    public double getSpeedPerTick() {
        return speed;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    private int counter = 0;

    /**
     * Counts emitSmoke() calls while the plane is low or sinking. Only stages 0 to 5 spawn puffs,
     * and the count wraps to 0 after 200.
     */
    private int smokeStage = 0;

    private boolean sinking = false;

    /**
     * Always returns true, including when disabled or crashing.
     */
    @Override
    public boolean update() {

        if (disabled) return true;

        // Flips every tick, so smoke in normal flight is spawned on every other non-firing tick.
        smokeToggle = !smokeToggle;

        shadowRect.set((float) (posX), GameActivitySinglePlayer.groundY - shadowSize / 2.0f,
                (float) ((float) posX + width), GameActivitySinglePlayer.groundY + shadowSize / 2.0f);
        altitude = (float) (GameActivitySinglePlayer.groundY-posY);

        // speed = baseSpeed * (1 + (altitudeSpeedFactor - 0.5) * (altitude/screenHeight)^2). For
        // baseSpeed 10, altitudeSpeedFactor 1 and altitude half the screen: 10 + 0.5*10*0.25 =
        // 11.25. With altitudeSpeedFactor 0.5 the speed is baseSpeed at every altitude.
        speed = (float) (baseSpeed + (altitudeSpeedFactor - 0.5f) * baseSpeed * (altitude / GameActivitySinglePlayer.screenHeight) * (altitude / GameActivitySinglePlayer.screenHeight) );

        // The crashing branch returns early, skipping steering, gunfire, smoke and the ceiling
        // check.
        if (crashing) {
            if (recordedHeading == 0) {
                recordedHeading = heading;
            }
            else {
                // After the first crashing tick, the heading follows the velocity vector with π
                // added, so the sprite turns along its fall path.
                heading = (float) (Geometry.angleBetween(posX, posY, posX + velX, posY + velY) + (float) Math.PI);
            }
            fallTicks += 17;
            // Quadratic drag pulls velX toward zero: 10 becomes 10 - 100 * 0.0003 = 9.97, and -10
            // becomes -9.97.
            if (velX < 0) velX = velX + velX * velX * 0.0003;
            else velX = velX - velX * velX * 0.0003;
            // Adds a fifth of the last normal-flight vertical speed plus a term that grows with
            // fallTicks. On the first tick with pixelScale 1 that term is 17 * 0.4 = 6.8.
            velY += prevVelY * 0.2f + GameActivitySinglePlayer.pixelScale * fallTicks * 0.4;
            // Wrap-around happens here before the move, while normal flight wraps after moving.
            if (posX > GameActivitySinglePlayer.screenWidth) {
                posX = 0;
            }
            if (posX < 0) {
                posX = GameActivitySinglePlayer.screenWidth;
            }
            posX += velX;
            posY += velY;
            host.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 3));
            updateBounds();
            return true;
        }

        // Setting crashing here takes effect from the next update(); this tick still finishes as
        // normal flight.
        if (health < 0) {
            crashing = true;
        }

        // Grows by 17 per tick and is compared against fireDelay before a shot.
        fireTimer += 17;

        if (playerControlled) {
            // Direct steering: input times sensitivity, clamped to ±turnLimit per tick.
            if (SaveGame.isAccelerometerControl()) {
                steerInput = (float) host.getSteering();
                steerInput *= sensitivity;
                if (steerInput > turnLimit) heading += turnLimit;
                else if (steerInput < -turnLimit) heading -= turnLimit;
                else heading += steerInput;
            }
            else {
                heading = Geometry.normalizeAngle(heading);
                targetAngle = Geometry.normalizeAngle(targetAngle);
                // Touch mode steps the heading by min(turnLimit, |turnAngle - π|), so the step is
                // zero when turnAngle is π. The condition picks the direction from turnAngle taken
                // modulo 2π.
                float turnAngle = Geometry.normalizeAngle(targetAngle - heading);
                if ((turnAngle + 2f * (float) Math.PI) % (2f * (float) Math.PI) > (float) Math.PI) {
                    heading += Math.min(turnLimit, Math.abs(turnAngle - (float) Math.PI));
                }
                else {
                    heading -= Math.min(turnLimit, Math.abs(turnAngle - (float) Math.PI));
                }
            }
            // Reports the new heading back to the host after player steering.
            host.setHeading(heading);
        }
        else {
            // Non-player planes take their position from the host. lastX/lastY hold the last
            // known position: if it is unchanged, the plane advances along its heading by speed;
            // otherwise the heading is taken from the observed movement.
            posX = host.getTargetX();
            posY = host.getTargetY();
            if (posX == lastX && posY == lastY) {
                if (posX == lastX) {
                    posX += Geometry.projectX(heading, speed);
                }
                if (posY == lastY) {
                    posY += Geometry.projectY(heading, speed);
                }
            }
            else {
                heading = (float) Geometry.angleBetween(posX, posY, lastX, lastY);
                lastX = posX;
                lastY = posY;
            }
        }
        // Normalizing first keeps turnPerTick a difference of two normalized angles.
        heading = Geometry.normalizeAngle(heading);
        turnPerTick = -heading+prevHeading;
        prevHeading = heading;
        if (reloading) {
            // Heat can end slightly below zero here, and the next shots start from that value.
            heat -= 17 * reloadRate;
            if (heat <= 0) {
                reloading = false;
            }
        }
        // A shot needs state 1, no reload in progress and fireTimer past fireDelay; it then resets
        // fireTimer.
        if (state == 1 && !reloading && fireTimer > fireDelay) {
            fireTimer = 0;
            host.playShotSound(host.getShotSoundId(),
                    (float)posX);
            // Bullet stats are looked up by Dogfight.selectedIndex, not by typeIndex.
            host.addSprite(new Bullet(bounds.centerX(), bounds.centerY(), heading, (float) Dogfight.aircraft[Dogfight.selectedIndex].bulletPower, Dogfight.aircraft[Dogfight.selectedIndex].bulletSpeed, true));
            firing = true;
            heat+=1;
            SaveGame.incrementShotCount();
            // Heat starts at 0, so with maxAmmo 10 the 11th shot brings heat to 11 and starts a
            // reload.
            if (heat > maxAmmo) reloading = true;
        }
        else {
            // Smoke type follows remaining health. With maxHealth 100, health 70 gives type 0, 50
            // gives type 1 and 20 gives type 2.
            if (smokeToggle) {
                int smokeType;
                if (health > maxHealth * 0.6f) smokeType = 0;
                else if (health > maxHealth * 0.3f) smokeType = 1;
                else smokeType = 2;
                host.addSprite(new Puff(posX + halfWidth, posY + halfHeight, smokeType));
            }
        }

        // Above 2.5% of the screen height past the top edge, the heading is negated, targetAngle
        // is negated unless it is -100 or below, and the plane is put back at -1%.
        if (posY < screenHeight * -0.025) {
            heading = -heading;
            if (targetAngle > -100) targetAngle = -targetAngle;
            posY = screenHeight * -0.01;
            hitCeiling = true;
        }
        else hitCeiling = false;
        // In normal flight the velocity is rebuilt from heading and speed every tick, so its length
        // always equals speed. prevVelY keeps the vertical part for a crash.
        velX = (float) (Geometry.projectX(heading, speed));
        velY = (float) (Geometry.projectY(heading, speed));
        prevVelY = velY;
        posX += velX;
        posY += velY;

        // Wraps after the move, so a plane leaving one side reappears on the opposite edge.
        if (posX < 0) posX = screenWidth;
        else if (posX > screenWidth) posX = 0;
        updateBounds();
        return true;
    }

    private float steerInput;

    /**
     * The half extents of the rotated sprite mix both half sizes by |sin| and |cos|. Heading 0
     * gives halfWidth by halfHeight, and heading π/2 swaps them.
     */
    private void updateBounds() {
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

        if (disabled) return;

        // Above the top edge, two red lines form a marker at the plane's x position in place of
        // the sprite and shadow.
        if (posY < 0) {
            canvas.drawLine((float) (posX + halfWidth), 5, (float) posX, (float) height, redPaint);
            canvas.drawLine((float) (posX + halfWidth), 5, (float) (posX + width), (float) height, redPaint);
        }
        else {

            // Ground shadow
            shadowPaint.setAlpha((int) (240 * ((GameActivitySinglePlayer.groundY - altitude) / GameActivitySinglePlayer.groundY)));
            canvas.drawOval(shadowRect, shadowPaint);

            // Rotates about the sprite centre to draw it, then rotates back by the same angle so
            // later drawing on the canvas is not turned.
            canvas.rotate((float) Math.toDegrees(heading - Math.PI), (float)(posX + halfWidth),
                    (float)(posY + halfHeight));
            canvas.drawBitmap(sprite, (float) posX, (float) posY, spritePaint);
            canvas.rotate((float) (-Math.toDegrees(heading - Math.PI)), (float) (posX + halfWidth),
                    (float) (posY + halfHeight));
        }
    }

    /**
     * Draws the label above the plane and two lines meeting below the label in a V.
     */
    public void drawNameTag(Canvas canvas, boolean enemy) {
        if (enemy) {
            textPaint.setColor(Color.RED);
            canvas.drawText(enemyLabel, (float) posX, (float) ((float) posY - halfHeight * 0.8f), textPaint);
        }
        else {
            textPaint.setColor(Color.GREEN);
            canvas.drawText(playerLabel, (float) posX, (float) ((float) posY - halfHeight * 0.8f), textPaint);
        }
        canvas.drawLine((float) (posX + halfWidth * 0.5), (float) (posY - halfHeight * 0.5), (float) (posX + halfWidth), (float) (posY + halfHeight * 0.2), textPaint);
        canvas.drawLine((float) (posX + halfWidth * 1.5), (float) (posY - halfHeight * 0.5), (float) (posX + halfWidth), (float) (posY + halfHeight * 0.2), textPaint);
    }

    /**
     * Vertical velocity of the last normal-flight tick, added to the fall speed while crashing.
     */
    private double prevVelY;

    private boolean smokeToggle = false;

    /**
     * Creates a plane from its complete state; used for copying.
     */
    public PlayerPlane(double posX, double posY, Paint shadowPaint, float altitude, RectF shadowRect, int fireTimer, int variant, float heading, float prevHeading, double velX, double velY, double width, double height, double halfWidth, double halfHeight, double health, Bitmap sprite, PlaneHost host, byte state, RectF bounds, boolean crashing, boolean firing, Paint redPaint, int fallTicks, float recordedHeading, Paint textPaint,
                       String playerLabel, String enemyLabel, boolean disabled) {
        super(posX, posY);
        this.lastX = posX;
        this.lastY = posY;
        this.fireTimer = fireTimer;
        this.variant = variant;
        this.heading = heading;
        this.prevHeading = prevHeading;
        this.velX = velX;
        this.velY = velY;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.width = width;
        this.height = height;
        this.health = health;
        this.sprite = sprite;
        this.host = host;
        this.state = state;
        this.bounds = bounds;
        this.crashing = crashing;
        this.firing = firing;
        this.redPaint = redPaint;
        this.fallTicks = fallTicks;
        this.recordedHeading = recordedHeading;
        this.textPaint = textPaint;
        this.enemyLabel = enemyLabel;
        this.playerLabel = playerLabel;

        // Applies text and shadow settings to the paints passed in, which also changes them for
        // any plane sharing them.
        textPaint.setTextSize(screenHeight * 0.03f);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(screenHeight / 250.0f);

        this.shadowPaint = shadowPaint;
        this.shadowRect = shadowRect;
        this.altitude = altitude;
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha((int) (240 * ((GameActivitySinglePlayer.groundY - altitude) / GameActivitySinglePlayer.groundY)));
        spritePaint.setAntiAlias(false);
        spritePaint.setFilterBitmap(true);
        spritePaint.setDither(true);

        this.disabled = disabled;
    }

    /**
     * Copies the chosen type's stats over the type-0 field defaults, then scales the type's bitmap
     * to its sprite size.
     */
    public PlayerPlane(PlaneHost host, int type, double x, double y, float heading, boolean playerControlled) {
        super(x, y);
        typeIndex = type;
        maxHealth = Dogfight.aircraft[typeIndex].maxHealth;
        health = maxHealth;
        baseSpeed = Dogfight.aircraft[typeIndex].speed;
        fireDelay = Dogfight.aircraft[typeIndex].fireDelay;
        turnLimit = Dogfight.aircraft[typeIndex].turnLimit;
        sensitivity = RXTXChooser.sensitivity;
        maxAmmo = Dogfight.aircraft[typeIndex].maxHeat;
        missileCount = Dogfight.aircraft[typeIndex].missileCount;
        reloadRate = Dogfight.aircraft[typeIndex].reloadRate;
        altitudeSpeedFactor = Dogfight.aircraft[typeIndex].optimalAltitude;
        this.lastX = x;
        this.lastY = y;
        this.host = host;
        velX = (float) (Geometry.projectX(heading, baseSpeed));
        velY = (float) (Geometry.projectY(heading, baseSpeed));
        this.heading = heading;
        // Sets the touch-steering target π away from the start heading, where the touch-mode turn
        // step is zero.
        targetAngle = heading + (float) Math.PI;
        sprite = Bitmap.createScaledBitmap(Dogfight.aircraft[typeIndex].bitmap,
                (int)Dogfight.aircraft[typeIndex].spriteWidth, (int)Dogfight.aircraft[typeIndex].spriteHeight, true);
        width = sprite.getWidth();
        height = sprite.getHeight();
        halfWidth = width / 2.0;
        halfHeight = height / 2.0;
        // Starts as the unrotated sprite box; the first update() replaces it with rotated bounds.
        bounds = new RectF((float) x, (float) y, (float) (x + width), (float) (height + y));

        redPaint.setColor(Color.RED);
        // screenHeight / 200 is integer division, so the stroke width is a whole number.
        redPaint.setStrokeWidth(screenHeight / 200);
        enemyLabel = host.getResources().getString(R.string.enemy);
        playerLabel = host.getResources().getString(R.string.you);
        textPaint.setTextSize(GameActivity.screenHeight * 0.03f);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(screenHeight / 250.0f);

        this.playerControlled = playerControlled;

        shadowRect = new RectF((float) x, GameActivitySinglePlayer.groundY - shadowSize / 2.0f,
                (float) ((float) x + width), GameActivitySinglePlayer.groundY + shadowSize / 2.0f);
        altitude = (float) (GameActivitySinglePlayer.groundY - y);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha((int) (240 * ((GameActivitySinglePlayer.groundY - altitude) / GameActivitySinglePlayer.groundY)));


    }

    private int fireTimer = 0;

    private int variant;

    public double lastX;

    public double lastY;

    /**
     * Besides storing the control state, it records the heading if a crash has started and none is
     * stored yet.
     */
    public void setState(byte state) {
        this.state = state;
        if (crashing) {
            if (recordedHeading == 0) recordedHeading = heading;
        }
    }

    @Override
    public GameObject copy() {
        // Values not passed or set here, such as heat, speed and missile-independent counters,
        // start fresh in the copy.
        PlayerPlane plane = new PlayerPlane(posX, posY, shadowPaint, altitude, shadowRect, fireTimer, variant, heading, prevHeading, velX, velY, width, height, halfWidth, halfHeight, health, sprite, host, state, bounds, crashing, firing, redPaint, fallTicks, recordedHeading, textPaint, playerLabel, enemyLabel, disabled);
        // The copy constructor leaves these at type 0's values, so they are carried over here.
        plane.typeIndex = typeIndex;
        plane.maxHealth = maxHealth;
        plane.baseSpeed = baseSpeed;
        plane.fireDelay = fireDelay;
        plane.turnLimit = turnLimit;
        plane.maxAmmo = maxAmmo;
        plane.missileCount = missileCount;
        plane.reloadRate = reloadRate;
        return plane;
    }

    public double halfHeight;

    public double halfWidth;

    public void faceCenter() {
        // Points the heading along the line between the bottom centre of the screen and the plane,
        // as Geometry.angleBetween computes it.
        heading = (float) Geometry.angleBetween(screenWidth/2.0, screenHeight, posX, posY);
    }

    /**
     * Only lowers health; the crash begins on the first update() that sees health below 0.
     */
    public void damage(float amount) {
        health -= amount;
        host.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 3));
    }

    /**
     * Fraction of the heat budget left. With maxAmmo 10 and heat 4 it is 0.6, and it can go above
     * 1 if heat has dropped below 0.
     */
    public float getAmmoRatio() {
        return (float) ((maxAmmo - heat) / maxAmmo);
    }

    /**
     * Heat then drains by reloadRate in the following update() calls until it reaches 0.
     */
    public void triggerReload() {
        reloading = true;
    }

    @Override
    public void onRemove() {
        host.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 4));
    }

    /**
     * Applies when the bottom of the bounds is below fireButtonY or the plane is sinking, and
     * returns whether it applied.
     */
    public boolean emitSmoke() {
        if (bounds.bottom > GameActivity.fireButtonY || sinking) {
            if (smokeStage <= 5) host.addSprite(new Puff(posX + halfWidth, posY + halfHeight, smokeStage));
            smokeStage++;
            if (smokeStage > 200) smokeStage = 0;
            return true;
        }
        else return false;
    }

    public void setSinking(boolean sinking) {
        this.sinking = sinking;
        // Moves the plane to 1.05 times fireButtonY, below the smoke threshold in emitSmoke().
        posY = GameActivity.fireButtonY * 1.05f;
    }

    /**
     * emitSmoke() runs first on every call, so checking isBurning() also spawns puffs and advances
     * smokeStage.
     */
    public boolean isBurning() {
        return emitSmoke() && health > 0;
    }

    public boolean fireMissile(Missile.Stage stage) {
        if (missileCount > 0) {
            // The missile starts at the sprite centre with the current heading and speed; the
            // image comes from this plane's type.
            host.addSprite(new Missile(stage, this, posX + halfWidth, posY + halfHeight, heading, Dogfight.aircraft[typeIndex].missileResId, speed));
            missileCount--;
            return true;
        }
        else {
            return false;
        }
    }

    public void disable() {
        disabled = true;
    }

    /**
     * Normalized on entry, so update() always compares it in the same angle range.
     */
    public void setTargetAngle(float targetAngle) {
        this.targetAngle = Geometry.normalizeAngle(targetAngle);
    }

    @Override
    public boolean isStationary() {
        return false;
    }

    @Override
    public boolean isAirTarget() {
        return true;
    }

    @Override
    public boolean isGroundTarget() {
        return true;
    }
}
