/*
 * Simulates one missile sprite. The public constructor sets flight values from a bitmap resource
 * id and may make it a decoy, ballistic or straight dud. Each update ages it and moves it in one
 * of four modes: falling, straight, climbing toward a far point, or seeking. It then wraps it
 * horizontally, rebuilds its rotated bounds and emits smoke Puffs through the Stage. Seeking
 * rescans the stage's sprites on every other tick, ranks candidates with aimScore, and turns
 * toward a Guidance intercept heading at most maxTurn radians per tick.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

public class Missile extends GameObject {

    public boolean alive = true;
    public boolean active = true;
    /**
     * Becomes true on the first update where the missile's bounds no longer overlap its owner's
     * bounds; flightTime counts only after that.
     */
    public boolean launched = false;
    public boolean ignited = true;
    /**
     * Flips on each update. Retargeting, the intercept heading, noise and trail smoke all run only
     * on ticks where it is true.
     */
    public boolean evenFrame = false;
    public boolean timedOut = false;
    public RectF bounds = new RectF();
    public float targetHeading;
    private Bitmap image;
    /**
     * Radians the heading may change per update in the decoy and seeking modes.
     */
    private float maxTurn;
    public float damage;
    
	public boolean seeker;
	public  boolean isPlayer;
	/**
	 * Largest allowed gap between the magnitude of the target bearing and the magnitude of the
	 * heading, both to acquire and to keep a lock.
	 */
	private float seekAngle;
	private float speed;
	/**
	 * Compared with age, which grows by 15 per update. For example, the aim9b's range of 3000–4499
	 * lasts 200–300 updates.
	 */
	private int lifetime;
	/**
	 * Lowest aimScore that may acquire or keep a target.
	 */
	private float minScore;
	private int smokeType;
	private Stage stage;
	private float launchSpeed;
	public Target owner;
	public boolean decoy;
	public boolean ballistic;
	public boolean straight;
	private float velX;
	private float velY;
	
	int flightTime = 0;
	
	private int age = 0;
	private float angle = 0;
	private Target target = null;
	/**
	 * Smoothed Gaussian offset applied to the intercept heading while seeking.
	 */
	private float noise = 0;
	private float noiseScale = 0;
	
	private double width;
	private double height;
	private double halfWidth;
	private double halfHeight;
	public static Random random = new Random();
	private static Paint paint = new Paint();
    /**
     * Static, so after a scan it refers to the stage's own list, shared by every missile.
     */
    private static ArrayList<GameObject> sprites = new ArrayList<GameObject>();
	
	/**
	 * Used only by copy: it carries position, angle and bitmap, while every flight field keeps its
	 * default. It also sets the shared static paint.
	 */
	private Missile(double x, double y, float angle, Bitmap bitmap) {
		super(x, y);
		this.angle = angle;
		image = bitmap;
		
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);		
	}
	
	/**
	 * type must be one of the two missile resource ids; it picks the bitmap size, turn rate, seek
	 * cone, speed, lifetime, lock threshold, smoke type and noise.
	 */
	public Missile(Stage stage, Target reference, double x, double y, float angle, int type, float launchSpeed) {
		super(x, y);
		this.stage = stage;

		this.angle = angle;
		launched = false;
		owner = reference;
		this.launchSpeed  = launchSpeed;
		
		if (type == R.drawable.aim9b_play_img) {

				image = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), type);
				image = Bitmap.createScaledBitmap(image, (int)(GameActivitySinglePlayer.screenWidth * 0.016), (int)(GameActivitySinglePlayer.screenHeight * 0.009), true);
				maxTurn = 0.0385f;
				seekAngle = (float) (0.125f * Math.PI);
				speed = GameActivitySinglePlayer.screenWidth * 0.00445f;
				damage = 101f;
				lifetime = random.nextInt(1500) + 3000;
				seeker = true;
				isPlayer = true;
				minScore = 0.6f;
				smokeType = 1;
				noiseScale = 0.34f;
				
		} else if (type == R.drawable.aim9e_play_img) {
			
				image = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), type);
				image = Bitmap.createScaledBitmap(image, (int)(GameActivitySinglePlayer.screenWidth * 0.018), (int)(GameActivitySinglePlayer.screenHeight * 0.009), true);
				maxTurn = 0.0395f;
				seekAngle = (float) (0.25f * Math.PI);
				speed = GameActivitySinglePlayer.screenWidth * 0.0046f;
				damage = 101f;
				lifetime = random.nextInt(1000) + 4000;
				seeker = true;
				isPlayer = true;
				minScore = 0.5f;
				smokeType = 0;
				noiseScale = 0.26f;
			
		}
		// Adds a tenth of the launcher's speed. For example, a base of 3.2 with launchSpeed 5
		// gives 3.7.
		speed += launchSpeed * 0.1f;
		
		width  = image.getWidth();
		height = image.getHeight();
		
		halfWidth = width / 2d;
		halfHeight = height / 2d;
		
		// The aim9b has a 9% and the aim9e a 5% chance of a malfunction, split evenly among three
		// modes. Ballistic and straight fix their velocity from the launch heading and speed.
		if (type == R.drawable.aim9b_play_img && random.nextFloat() > 0.91f || type == R.drawable.aim9e_play_img && random.nextFloat() > 0.95f) {
			switch (random.nextInt(3)) {
			case 0: decoy = true; break;
			case 1: 
				ballistic = true;
				velX = (float) Geometry.projectX(angle, speed);
				velY = (float) Geometry.projectY(angle, speed);
				break;
			case 2:
				straight = true;
				velX = (float) Geometry.projectX(angle, speed);
				velY = (float) Geometry.projectY(angle, speed);
				break;
			}
		}
		
		// Initial box from the top-left corner, padded by one pixel; update replaces it with the
		// rotated box.
		bounds.set((float)(x - 1), (float)(y - 1), (float)(x + width + 1), (float)(y + width + 1));
	}

	
    @Override
    public void draw(Canvas canvas) {
    	// Rotates about the bitmap centre and then rotates back, leaving the canvas unrotated for
    	// the next sprite.
    	canvas.rotate((float)Math.toDegrees(angle), (float)(posX + halfWidth), (float)(posY + halfHeight));
        canvas.drawBitmap(image, (float)posX, (float)posY, paint);
        canvas.rotate((float)-Math.toDegrees(angle), (float)(posX + halfWidth), (float)(posY + halfHeight));
    }

    @Override
    public boolean update() {
    	
    	evenFrame = !evenFrame;
    	
    	age += 15;
    	// Going below ground or past the lifetime leaves a type 4 Puff and returns false.
    	if(posY > GameActivitySinglePlayer.groundY || age > lifetime) {
    		stage.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 4));
    		return false;
    	}
    	
    	if (!launched) {
    		if (!RectF.intersects(owner.getBounds(), bounds))
    			launched = true;
    	} else {
    		flightTime += 15;
    		if (!timedOut && flightTime > 500) {
    			timedOut = true;
    		}
    	}
    	
		// Wraps the heading into the range −π to π. For example, 7.0 becomes about 0.717 and 4.0
		// becomes about −2.283.
		angle = (float) (angle % (Math.PI * 2));
    	if (angle > Math.PI)
    		angle -= Math.PI *2;
    	else if (angle < -Math.PI)
    		angle += Math.PI *2;
    	
    	
    	if (ballistic) {
    		// Gravity scaled by pixelScale, plus horizontal drag of 0.05 per tick toward zero
    		// scaled to a 720-pixel-high screen; the heading follows the velocity.
    		velY += 8f * GameActivitySinglePlayer.pixelScale;
    		if (velX > 0.05*(GameActivity.screenHeight / 720f))
    			velX -= 0.05f*(GameActivity.screenHeight / 720f);
    		else if (velX < -(GameActivity.screenHeight / 720f)*0.05f)
    			velX += 0.05f*(GameActivity.screenHeight / 720f);
	    	
	    	posX += velX;
	    	posY += velY;
	    	angle = (float) Math.atan2(velY, velX);
    	} else if (straight) {
	    	
	    	posX += velX;
	    	posY += velY;
    	   	
    	} else if (decoy) {
    			// Decoy: chase a fixed point far above the screen
    			target = new Target() {
    				public float getX() { return GameActivitySinglePlayer.screenWidth * 0.5f; }
    				public float getTurnPerTick() { return 0; }
    				public float getY() { return -1000000; }
    				public float getHeading() { return 0; }
    				public RectF getBounds() { return new RectF(0, 0, 1, 1); }
    				public boolean isAirTarget() { return true; }
    				public boolean isGroundTarget() { return true; }
    				public double getSpeedPerTick() { return 0; }
    				public boolean isStationary() { return true; }
    			};

    		// Heading is clamped to move at most maxTurn toward the intercept heading, which is
    		// refreshed only on even ticks.
    		if (evenFrame) targetHeading = (float) Guidance.interceptHeading(posX, posY, target.getX(), target.getY(), speed, target.getSpeedPerTick(), target.getHeading(), target.getTurnPerTick());
    		
    		if (targetHeading > (angle + maxTurn))
    			angle += maxTurn;
    		else if (targetHeading < (angle - maxTurn))
    			angle -= maxTurn;
    		else
    			angle = targetHeading;
    		
    		// The seeking branch compares these with the current target's position to drop a
    		// target that has not moved.
    		lastTargetX = target.getX();
    		lastTargetY = target.getY();
    		
    		posX += Geometry.projectX(angle, speed);
    		posY += Geometry.projectY(angle, speed);
	    		
    	} else {
    	
	    	float score = 0;
	    	
	    	if (target != null) {
				float targetAngle = (float) Geometry.angleBetween(target.getX(), target.getY(), posX, posY);
				
				if (evenFrame) {
					targetHeading = (float) Guidance.interceptHeading(posX, posY, target.getX(), target.getY(), speed, target.getSpeedPerTick(), target.getHeading(), target.getTurnPerTick());
					
					// Adds the mean of the old and new noise, then keeps a 3:1 blend. For example,
					// noise 0.4 with new 0.0 shifts the heading by 0.2 and leaves the noise at
					// 0.3.
					float newNoise = (float) (random.nextGaussian() * noiseScale);
					targetHeading += (noise + newNoise) / 2f;
					noise = (newNoise + noise * 3f) / 4f;
				}
				
				score = aimScore(targetAngle, target);
							
	    		// The lock is dropped when the target leaves the seek cone, scores below minScore,
	    		// or sits exactly at lastTargetX/lastTargetY.
	    		if (Math.abs(Math.abs(targetAngle) - Math.abs(angle)) > seekAngle || score < minScore || (lastTargetX == target.getX() && lastTargetY == target.getY())) {
					target = null;
				} else {
					
					// The heading error is shifted by π and normalized; which side of π it falls
					// on picks the turn direction, and its distance from π is the error, capped at
					// maxTurn.
					float turnAngle = Geometry.normalizeAngle(targetHeading - angle + (float)Math.PI);
					
					if(((turnAngle + 2f * (float) Math.PI) % (2f * (float) Math.PI)) > (float) Math.PI)
						angle += Math.min(maxTurn, Math.abs(turnAngle - (float)Math.PI));
					else
						angle -= Math.min(maxTurn, Math.abs(turnAngle - (float)Math.PI));
	    		}
			}


			
			
			// The scan stops at the first non-Target, so only Targets at the front of the list are
			// considered. Player missiles take air targets and the others take ground targets, and
			// the first one inside the cone that beats both lastScore and minScore wins.
			if (evenFrame) {
				sprites = stage.getSprites();
				
				int listSize = sprites.size();
				
				for (int i = 0; i < listSize; i++) {
					GameObject object = sprites.get(i);
					
					if (!(object instanceof Target))
						break;
					
					if ((((Target)object).isAirTarget() && isPlayer || ((Target)object).isGroundTarget() && !isPlayer)) {
						Target target = (Target) object;
						float angleOfTarget = (float) Geometry.angleBetween(target.getX(), target.getY(), posX, posY);
						
						float thisScore = aimScore(angleOfTarget, target);
						
		        		if ((Math.abs(Math.abs(angleOfTarget) - Math.abs(angle)) < seekAngle) && thisScore > lastScore && thisScore > minScore) {
		        			this.target = target;
		        			score = thisScore;
		        			break;
		        		}
					}
				}
				// Keeps the current score, so a new candidate must beat it on the next scan; with
				// no lock this is 0.
				lastScore = score;
			}
			
	    	posX += Geometry.projectX(angle, speed);
	    	posY += Geometry.projectY(angle, speed);
    	}
    	
		// Horizontal wrap: leaving one side reappears at the other.
		if (posX < 0) {
			posX = GameActivitySinglePlayer.screenWidth;
		} else if (posX > GameActivitySinglePlayer.screenWidth) {
			posX = 0;
		}
		
		// Half-extents of the rotated box. At angle 0 they are halfWidth horizontally and the full
		// height vertically, and at π/2 they swap.
		float absSin = (float) Math.abs(Math.sin(angle));
		float absCos = (float) Math.abs(Math.cos(angle));
		float boundingX =  (float) (height * absSin + halfWidth * absCos);
		float boundingY =  (float) (height * absCos + halfWidth * absSin);
		float centerX = (float) (posX + halfWidth);
		float centerY = (float) (posY + halfHeight);
		bounds.set(centerX - boundingX, centerY - boundingY, centerX + boundingX, centerY + boundingY);	
		
		

		// The first non-ballistic update emits a type 2 Puff; after that, smoke of smokeType
		// follows on even ticks.
		if (ignited && !ballistic) {
			ignited = false;
	    	stage.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 2));
		} else {
			if (evenFrame && !ballistic)
				stage.addSprite(new Puff(posX + halfWidth, posY + halfHeight, smokeType));
		}
    	    
		return alive;
	}
    
    
    @Override
    public GameObject copy() {
    	return new Missile(posX, posY, angle, image);
    }
    
    @Override
    public void onRemove() {
		stage.addSprite(new Puff(posX + halfWidth, posY + halfHeight, 4));
    }
    
	private float lastTargetX;
	private float lastTargetY;
	private float lastScore;
    
    /**
     * Both angles are shifted into 0 to 2π. With d as their difference in turns, the score is
     * (max(d,1−d)−0.5)*2: 1 when aligned and 0 at half a turn. A quarter turn gives 0.5.
     * Stationary targets get triple that, capped at 1. Moving ones are scaled by 1 −
     * distance/screenWidth, floored at 0.6: at half a screen away, 0.5 becomes 0.3.
     */
    private float aimScore(float angleOfTarget, Target candidate) {
    	float target = candidate.getHeading();
    	
		if (target < 0)
			target += Math.PI * 2;
		if (angleOfTarget < 0)
			angleOfTarget += Math.PI * 2;
		
		if (angleOfTarget == target)
			return 1;
		
		float difference = (float) (Math.abs(target - angleOfTarget) / (Math.PI * 2));
		float score = (Math.max(difference, 1 - difference) - 0.5f) * 2f;
		
		if (candidate.isStationary())
			return Math.min(1, score * 3);
		
		double distanceFactor = Math.max(0.6f, (1 - Geometry.distance(candidate.getX(), candidate.getY(), posX, posY) / GameActivitySinglePlayer.screenWidth));
		return (float) (score * distanceFactor);
    }

	/**
	 * Anything a missile can home on or launch from: position, bounds, heading, turn and speed per
	 * tick, and air/ground kind.
	 */
	public interface Target {
		public float getX();
		public float getY();
		public RectF getBounds();
		public float getHeading();
		public float getTurnPerTick();
		public boolean isAirTarget();
		public boolean isGroundTarget();
		public double getSpeedPerTick();
		public boolean isStationary();
	}

	/**
	 * The world a missile lives in, used to add smoke and to read the sprite list for targeting.
	 */
	public interface Stage {
		public void addSprite(GameObject sprite);
		public ArrayList<GameObject> getSprites();
	}
}
