/*
 * Animates a bailed-out pilot. It free-falls under gravity with its ejection velocity, then after
 * 350 age units swaps to the larger parachute frame and glides. While gliding it bleeds off
 * horizontal speed, eases toward a fixed sink rate and tilts with its velocity. update returns
 * false once the figure's bottom reaches the ground.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Pilot extends GameObject {

	/**
	 * Static, so both frames are decoded and scaled when the class first loads, which needs the
	 * app context and screen width ready by then.
	 */
	private static Bitmap[] frames = new Bitmap[] {
			Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), R.drawable.pilot_free_fall), (int)(GameActivitySinglePlayer.screenWidth * 0.02f), (int)(GameActivitySinglePlayer.screenWidth * 0.005f), false),
			Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), R.drawable.pilot_parachute), (int)(GameActivitySinglePlayer.screenWidth * 0.04f), (int)(GameActivitySinglePlayer.screenWidth * 0.07f), false) };
	
	public int age;
	public boolean frameSwitched = false;
	public boolean parachuteOpen = false;
	public float frameWidth = frames[0].getWidth();
	public float frameHeight = frames[0].getHeight();
	public float angle = 0;
	public boolean facingLeft;
	public float velX;
	public float velY;
	
	public RectF bounds;
	
	/**
	 * Per-instance paint, shared with any copy made by copy.
	 */
	Paint paint = new Paint();
	
	public Pilot(double x, double y, float velX, float velY, boolean facingLeft) {
		super(x, y);
		this.facingLeft = facingLeft;
		this.velX = velX;
		this.velY = velY;
		bounds = new RectF((float)x, (float)y, (float)(x + frameWidth), (float)(y + frameHeight));
		paint.setColor(Color.BLACK);
	}
	
	/**
	 * Used by copy; it takes the current frame size and shares the paint object.
	 */
	private Pilot(double x, double y, float velX, float velY, boolean facingLeft, boolean parachuteOpen, float frameWidth, float frameHeight, Paint paint, float angle) {
		super(x, y);
		posX = x;
		posY = y;
		this.angle = angle;
		this.facingLeft = facingLeft;
		this.velX = velX;
		this.velY = velY;
		this.parachuteOpen = parachuteOpen;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.paint = paint;
		bounds = new RectF((float)x, (float)y, (float)(x + frameWidth), (float)(y + frameHeight));
	}

	@Override
	public void draw(Canvas canvas) {
		// Rotates about the centre of the current bounds and back, so later sprites draw
		// unrotated.
		canvas.rotate((float)Math.toDegrees(angle), bounds.centerX(), bounds.centerY());
		canvas.drawBitmap(frames[parachuteOpen ? 1 : 0], (float) posX, (float) posY, paint);
		canvas.rotate(-(float)Math.toDegrees(angle), bounds.centerX(), bounds.centerY());
	}

	@Override
	public boolean update() {
		age += 15;

		// Age grows by 15 per update, so the parachute opens on the 24th update (360 > 350; 23
		// updates give 345).
		if (age > 350)
			parachuteOpen = true;

		if (parachuteOpen) {
			// Runs once: it moves the top-left up and left by half the free-fall frame's size,
			// then switches the size to the parachute frame.
			if (!frameSwitched) {
				frameSwitched = true;
				posX -= frameWidth / 2f;
				posY -= frameHeight / 2f;
				frameWidth = frames[1].getWidth();
				frameHeight = frames[1].getHeight();
			}
			glide();
			// Tilt is a third of the velocity's angle from straight down. For example, velX 0
			// gives 0 and equal velX and velY give about −0.26 rad.
			angle = -(float) Math.atan2(velX, velY) / 3f;
		} else {
			fall();
		}

		bounds.set((float)posX, (float)posY, (float)(posX + frameWidth), (float)(posY + frameHeight));

		// Kept while the bottom edge is above groundY.
		return posY + frameHeight < GameActivitySinglePlayer.groundY;
	}
	
	private void fall() {
		velY += 6f * GameActivitySinglePlayer.pixelScale;	
		posY += velY;
		posX += velX;
	}
	
	private void glide() {
		
	
		// Steps are scaled to a 720-pixel-high screen. Horizontal speed moves 0.02 toward zero per
		// tick, and vertical speed moves 0.4 toward 1.7. For example, at height 720 a velY of 5
		// becomes 4.6.
		if (velX > 0.02*(GameActivity.screenHeight / 720f))
			velX -= 0.02f*(GameActivity.screenHeight / 720f);
		else if (velX < -(GameActivity.screenHeight / 720f)*0.02f)
			velX += 0.02f*(GameActivity.screenHeight / 720f);
		
		
		if (velY > GameActivity.screenHeight / 720f * 1.7f)
			velY -= 0.4*(GameActivity.screenHeight / 720f);
		else if (velY < 1.7f* (GameActivity.screenHeight / 720f))
			velY += 0.4*(GameActivity.screenHeight / 720f);
		
		
		posX += velX;
		posY += velY;
	}

	@Override
	public GameObject copy() {
		return new Pilot(posX, posY, velX, velY, facingLeft, parachuteOpen, frameWidth, frameHeight, paint, angle);
	}

}
