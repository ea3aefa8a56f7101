/*
 * Moves a shot each tick with drag and gravity, draws it as a short streak with an optional fading
 * trail, and turns hitTarget calls into speed-scaled damage before deactivating the bullet. update
 * returns false once the bullet should be removed, and an inactive bullet stays where it stopped
 * while its trail shrinks. The trail is an eight-slot ring buffer that update fills and ages and
 * draw reads back, with the newest point at trailHead.
 */
package at.rensato.dogfight;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Bullet extends GameObject {
	/**
	 * Scales drag and gravity to screen height; on a 1080-pixel-high screen it is 1.5, so each
	 * tick takes 0.045 off the horizontal speed and adds 0.045 downward.
	 */
	private static final float scale = GameActivity.screenHeight/720f;
	public static float baseSpeed = 5;
	public static float playerPower = (float) Dogfight.aircraft[Dogfight.selectedIndex].bulletPower;
	public float launchSpeed = Dogfight.aircraft[Dogfight.selectedIndex].bulletSpeed;
	public float power = -1;
	public boolean active = true;
	private double velX;
	private double velY;
	private float prevY;
	private float prevX;
	public boolean fromPlayer;
	private double angle;

	/**
	 * Slots with x <= 0 count as empty, which covers the zero-filled start, and each alpha belongs
	 * to the segment from that slot to the one before it.
	 */
	private float[][] trail = new float[8][3]; //x,y,alpha
	private int trailHead = 0;
	public static boolean trailsEnabled = SaveGame.getTracersEnabled();
	private int trailMaxAlpha = 90;
	private byte trailState = 0; // ticks since the last trail point; 4 records a point every tick


	private static Paint bulletPaint = new Paint();
	private static Paint trailPaint = new Paint();


	public int elapsed = 0;

	/**
	 * The launch velocity has magnitude launchSpeed, which hitTarget later treats as full-power speed.
	 * The paints are static, so every new bullet rewrites settings shared by all bullets.
	 */
	public Bullet(double x, double y, double shootingAngle, float power, final float launchSpeed, boolean fromPlayer) {
		super(x, y);
		this.angle = shootingAngle;
		this.power = power;
		this.fromPlayer = fromPlayer;
		this.launchSpeed = launchSpeed;
		prevY = (float) y;
		prevX = (float) x;
		velX = (float) Geometry.projectX(shootingAngle, this.launchSpeed);
		velY = (float) Geometry.projectY(shootingAngle, this.launchSpeed);
		bulletPaint.setStrokeWidth(GameActivity.screenHeight/170f);
		bulletPaint.setColor(0xFFFF8C00);
		if(trailsEnabled) {
			trailPaint.setColor(0xFFC2C2C2);
			trailPaint.setStrokeWidth(GameActivity.screenHeight / 230f);
		}
	}

	/**
	 * Restores a snapshot. launchSpeed is not passed and keeps its field initializer value.
	 */
	public Bullet(double x, double y, double angle, double velX, double velY, boolean active,
				  int elapsed, float power, float prevX, float prevY, boolean fromPlayer, float[][] trail, int trailHead) {
		super(x, y);
		this.angle = angle;
		this.trailHead = trailHead;
		this.velX = velX;
		this.velY = velY;
		this.active = active;
		this.elapsed = elapsed;
		this.power = power;
		this.prevY = prevY;
		this.prevX = prevX;
		this.fromPlayer = fromPlayer;
		this.trail = trail;
		this.playerPower = (float) Dogfight.aircraft[Dogfight.selectedIndex].bulletPower;
	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	public void draw(Canvas canvas) {
		if(trailsEnabled) {
			// Segments run from newest to oldest: from the head down to slot 0, then from the last
			// slot down to just above the head.
			for (int i = trailHead; i > 0; i--) {
				if(trail[i][0] <= 0 || trail[i-1][0] <= 0) continue;
				trailPaint.setAlpha((int) trail[i][2]);
				canvas.drawLine(trail[i][0], trail[i][1], trail[i - 1][0], trail[i - 1][1], trailPaint);
			}
			for(int i = trail.length - 1; i > trailHead; i--){
				if(trail[i][0] <= 0 || trail[i-1][0] <= 0) continue;
				trailPaint.setAlpha((int) trail[i][2]);
				canvas.drawLine(trail[i][0], trail[i][1], trail[i-1][0], trail[i-1][1], trailPaint);
			}
			// Slot 0 and the last slot are joined across the wrap, but not when the head is the
			// last slot, since slot 0 then holds the oldest point and the line would close the
			// ring.
			if(trailHead != 0 && trailHead != trail.length - 1 && trail[0][0] > 0 && trail[trail.length - 1][1] > 0) {
				trailPaint.setAlpha((int) trail[0][2]);
				canvas.drawLine(trail[0][0], trail[0][1], trail[trail.length - 1][0], trail[trail.length - 1][1], trailPaint);
			}
		}
		if (active) {
			// The streak ends one tick's motion behind the bullet, so faster bullets draw longer.
			canvas.drawLine((float) posX, (float) posY,
					(float) posX - (float) velX, (float) posY - (float) velY, bulletPaint);
		}
	}

	@Override
	public boolean update() {
		trailState++;
		elapsed += 17;
		// At 17 per tick the bullet expires on its 177th update, when elapsed reaches 3009.
		if (elapsed > 3000) {
			return false;
		}
		if (posY > GameActivity.fireButtonY) return false;

		if(posX <= -100   ||
			posX >= GameActivitySinglePlayer.screenWidth + 100  ||
			posY <= -100    ) {
			return false;
		}

		if (active) {
			posX += velX;
			posY += velY;
			if (velX < 0) {
				// Drag pulls the horizontal speed toward zero from either side, while gravity adds
				// to velY every tick.
				velX += (scale * 0.03f);
			} else {
				velX -= (scale * 0.03f);
			}

			velY += (0.03f * scale);
		} else {
			// With trails on, a spent bullet no longer moves but records its stopped position
			// every tick, so within eight ticks every slot holds that point and the trail
			// collapses.
			trailState = 4;
		}

		// With trails on, an active bullet counts trailState up to 3 and records a point every
		// third tick.
		if(((active && trailState == 3) || trailState == 4) && trailsEnabled){
			trailHead++;
			if(trailState != 4){
				trailState = 0;
			}
			if(trailHead >= trail.length){
				trailHead = 0;
			}
			trail[trailHead][0] = (float) posX;
			trail[trailHead][1] = (float) posY;

			for (int i = trailHead; i > 0; i--) {
				if(trail[i][0] <= 0 || trail[i-1][0] <= 0) continue;
				// Alpha falls with age: with the head at 5, slot 3 is two points old and gets (1 -
				// 2/8) * 90 = 67.5.
				trail[i][2] = (1f - (float)(trailHead - i) / trail.length) * trailMaxAlpha;
			}
			for(int i = trail.length - 1; i > trailHead; i--){
				if(trail[i][0] <= 0 || trail[i-1][0] <= 0) continue;
				// Wrapped slots count age across the end: head 2 and slot 7 give age 3, so (1 -
				// 3/8) * 90 = 56.25, stored as 56.
				trail[i][2] = (int) ((1f - (float)(trailHead + trail.length - i) / trail.length) * trailMaxAlpha);
			}
			if(trailHead != 0 && trailHead != trail.length - 1 && trail[0][0] > 0 && trail[trail.length - 1][1] > 0) {
				trail[0][2] = (int) ((1f - (float) trailHead / trail.length) * trailMaxAlpha);
			}

		}
		return true;
	}

	public void hitTarget(GameObject ob) {
		if (!active) {
			return;
		}
		// damage scales with the remaining speed
		power *= (Math.sqrt(velX * velX + velY * velY)/ launchSpeed);
		// With a launchSpeed of 10 and a current speed of 7.5, power 4 becomes 3. A bullet left
		// with no power returns here still active.
		if(power <= 0) return;
		if (ob instanceof EnemyPlane) {
			((EnemyPlane) ob).damage(power);
		} else if (ob instanceof PlayerPlane) {
			((PlayerPlane) ob).damage(power);
		} else if (ob instanceof GroundTurret) {
			((GroundTurret) ob).takeDamage(power);
		} else if (ob instanceof Bomber) {
			((Bomber) ob).damage(power);
		}
		active = false;
	}

	@Override
	public GameObject copy() {
		// The copy is handed this bullet's own trail array rather than a new one.
		return new Bullet(posX, posY, angle, velX, velY, active, elapsed, power, prevX, prevY, fromPlayer, trail, trailHead);
	}
}
