/*
 * A ground gun drifts left each update, turns its barrel toward an intercept point that Guidance
 * computes for the player plane, and fires short bursts of bullets into the shared stage. update()
 * moves it, refreshes bounds and the barrel line, steers heading, then lets tryFire() decide on a
 * shot, while draw() renders the values update() left behind. takeDamage() lowers health, and
 * update() returns false once health falls below zero or the image is fully past the left edge.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class GroundTurret extends GameObject {
    
    /**
     * One unit is a ninetieth of the screen width; the same scale goes to the intercept solver and
     * to each bullet.
     */
    public static final float pixelsPerUnit = GameActivitySinglePlayer.screenWidth / 90.0F;
    private Missile.Stage world;
    private Bitmap image;
    private float imageWidth, imageHeight, halfWidth, halfHeight, scrollSpeed = GameActivitySinglePlayer.screenWidth / 2000f, 
            health = 75f, weaponRange = (float) Dogfight.aircraft[Dogfight.selectedIndex].speed;
    private double startX, startY, endX, endY, barrelLength;
    private PlayerPlane target;
    private double heading = Math.PI, turnRate = 0.04, targetHeading = 0;
    private int cooldown = 0;
    private Paint barrelPaint = new Paint();
    private int burstCount;
    private boolean onTarget = false, reloading = false, fireTick = true;
    public RectF bounds = new RectF();

    /**
     * The initial heading comes from the plane's position relative to the turret, and the barrel
     * is a quarter of the image width long.
     */
    public GroundTurret(Missile.Stage world, Bitmap img, PlayerPlane target, double x, double y) {
        super(x, y);
        this.world = world;
        this.image = img;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.halfWidth = imageWidth / 2f;
        this.halfHeight = imageHeight / 2f;
        this.barrelLength = imageWidth / 4f;
        this.target = target;
        heading = Geometry.angleBetween(target.posX, target.posY, x, y);
        barrelPaint.setAntiAlias(true);
        barrelPaint.setStrokeWidth(2f);
        this.bounds.set((float) x, (float) y, imageWidth + (float) x, imageHeight + (float) y);
    }
    
    /**
     * Builds a copy carrying only what draw() reads: position, image, barrel endpoints and paint.
     */
    private GroundTurret(double protoX, double protoY, Bitmap protoImage,
            double protoBarrelStartX, double protoBarrelStartY, double protoBarrelEndX, double protoBarrelEndY, Paint protoBarrelPaint) {
        super(protoX, protoY);
        this.image = protoImage;
        this.startX = protoBarrelStartX;
        this.startY = protoBarrelStartY;
        this.endX = protoBarrelEndX;
        this.endY = protoBarrelEndY;
        this.barrelPaint = protoBarrelPaint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (posX > GameActivitySinglePlayer.screenWidth) {
            return;
        }
        canvas.drawBitmap(image, (float) posX, (float) posY, null);
        canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, barrelPaint);
    }

    @Override
    public boolean update() {
        // Health must drop strictly below zero, so a turret at exactly 0 survives; the off-screen
        // test waits until the whole image is past the left edge.
        if (health < 0f || posX < -imageWidth) {
            world.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 4));
            return false;
        }
        // Bounds are set before this tick's scroll, so they trail posX by one scrollSpeed step.
        bounds.set((float) posX, (float) posY, (float) posX + imageWidth, (float) posY + imageHeight);
        posX -= scrollSpeed;
        // The barrel pivots at the horizontal centre, 20% down from the top of the image.
        startX = posX + halfWidth;
        startY = posY + 0.2f * imageHeight;
        endX = startX + Geometry.projectX(heading, barrelLength);
        endY = startY + Geometry.projectY(heading, barrelLength);
        // the aim is recomputed only on every other update
        if (fireTick) {
            targetHeading = Guidance.interceptHeading(endX, endY, target.posX + target.halfWidth, 
                    target.posY + target.halfHeight, 
                    pixelsPerUnit, target.getSpeedPerTick(), target.getHeading(), -target.turnPerTick);
        }
        // Toggled after the aim check, so the smoke check below runs on the ticks that skipped
        // re-aiming.
        fireTick = !fireTick;
        // Turns at most 0.04 rad per update and snaps when close: heading 1.00 aiming at 1.50
        // becomes 1.04, aiming at 1.02 becomes 1.02.
        if (targetHeading > heading + turnRate) {
            heading += turnRate;
        } else if (targetHeading < heading - turnRate) {
            heading -= turnRate;
        } else {
            heading = targetHeading;
        }
        // Compares magnitudes only, so headings within about 0.35 rad in size count as on target,
        // equal sizes of opposite sign included.
        onTarget = Math.abs(Math.abs(targetHeading) - Math.abs(heading)) < 0.3490658503988659;
        // At +15 per update with a threshold above 80, shots are at least six updates apart: 15,
        // 30, 45, 60, 75, 90.
        cooldown += 15;
        if (!tryFire()){
            if (fireTick){
                emitSmoke();
            }
        }
        // After four shots tryFire sets reloading; burstCount then counts down from 4 to -120, a
        // 124-update pause, before resetting to 0.
        if (reloading) {
            burstCount -= 1;
            if (burstCount <= -120) {
                burstCount = 0;
                reloading = false;
            }
        }
        return true;
    }

    private void emitSmoke() {
        int smokeType;
        // From the starting health of 75, smoke is type 0 above 45, type 1 above 22.5 and type 2
        // at or below that.
        if (health > 90f / 2) {
            smokeType = 0;
        } else if (health > 45f/2) {
            smokeType = 1;
        } else {
            smokeType = 2;
        }
        world.addSprite(new Puff(posX + imageWidth, posY + 0.8f * imageHeight, smokeType));
    }

    private boolean tryFire() {
        if (burstCount > 3){
            reloading = true;
            return false;
        }
        // Fires only while left of the right screen edge, on target, cooled down and not
        // reloading; the bullet leaves the barrel tip along the current heading.
        if (!reloading && posX < GameActivitySinglePlayer.screenWidth && onTarget && cooldown > 80) {
            cooldown = 0;
            burstCount += 1;
            world.addSprite(new Bullet(endX, endY, heading, 0.7f, pixelsPerUnit, false));
            return true;
        }
        return false;
    }

    @Override
    public GameObject copy() {
        return new GroundTurret(posX, posY, image, startX, startY, endX, endY, barrelPaint);
    }

    @Override
    public void onRemove() {
        // Puffs only while posX exceeds imageWidth + 1, so a turret removed after scrolling off
        // the left edge leaves none here.
        if (posX > imageWidth + 1) {
            world.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 4));
        }
    }

    public void takeDamage(float damage) {
        // Removal is not immediate; update() checks health on its next call.
        health -= damage;
        world.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 3));
    }

}
