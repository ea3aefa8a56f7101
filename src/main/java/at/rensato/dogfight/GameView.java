/*
 * Renders the multiplayer match on its own thread: each pass locks the surface canvas, has the
 * activity fill the shared sprite list, draws the background, sprites, name tags, centre message,
 * HUD and controls, then posts the frame. start reloads the background and launches the thread.
 * stop clears the running flag, joins the thread and recycles the bitmap, so drawing resumes only
 * after another start. After each posted frame the loop measures the frame time and tunes its
 * sleep and bitmap filtering toward roughly 30 to 75 fps. It also accumulates the elapsed time
 * that resetTimer clears and the name-tag display depends on.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView implements Runnable {

	private Bitmap background;
	
	/**
	 * HUD text baseline at 5% of screen height; ping and FPS sit at 45% of the width. These are
	 * static, so they are computed once when the class loads, and GameActivity's screen size must
	 * already be set by then.
	 */
	private static final float hudY = GameActivity.screenHeight * 0.05f;
	private static final float hudX = GameActivity.screenWidth * 0.45f;
	
	private GameActivity activity;
	
	public float crosshairRadius = GameActivitySinglePlayer.screenWidth*0.056f;
	public float crosshairDotRadius = (GameActivitySinglePlayer.screenWidth)*0.03f;
	public Paint crosshairPaint = new Paint();
	
	private Thread thread = null;
	private SurfaceHolder holder;
	/**
	 * Volatile so the render thread sees the write made by stop on another thread and leaves its
	 * loop.
	 */
	private volatile boolean running = true;
	private Paint bitmapPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint hudPaint = new Paint();
	private String centerText = "";
	/**
	 * Index 0 takes GameActivity.wins and index 1 takes losses each frame; the HUD code always
	 * puts index 0 on the left.
	 */
	private int[] scores = new int[]{ 0, 0 };
	
	private long frameStart = 0;
	private long frameTime = 0;
	private int fps = 0;
	/**
	 * Milliseconds slept after each posted frame, tuned by the adaptive block and clamped to at
	 * least 1.
	 */
	private int sleepMs = 5;
	/**
	 * Counts to 91 and resets, so the shown FPS is refreshed about every 91 frames from the last
	 * single-frame measurement; a byte is wide enough for this range.
	 */
	private byte frameCounter = 0;
	private int displayFps = 0;
	/**
	 * Milliseconds of drawing plus sleep since resetTimer; name tags are drawn while this is below
	 * 2500.
	 */
	private long timeSinceReset = 0;

	/**
	 * Refilled by activity.collectEntities and emptied after drawing, so it holds only the objects
	 * of the current frame.
	 */
	private List<GameObject> sprites = new LinkedList<GameObject>();

	
	public GameView(GameActivity activity) {
		super(activity);
		this.activity = activity;
		holder = getHolder();
		centerText = activity.getResources().getString(R.string.waiting_for_player);
		initPaints();
		loadBackground();
		// These callbacks only store the latest holder and log; whether to draw is decided by the
		// isValid check in run on every pass.
		holder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				GameView.this.holder = holder;
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("Surface destroyed");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				GameView.this.holder = holder;
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("Surface created");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				GameView.this.holder = holder;
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("Surface changed");
				System.out.println("********************************************");
				System.out.println("********************************************");
				System.out.println("********************************************");
			}
		});
	}
	
	public void setTextInCenter(String text) {
		this.centerText = text;
	}
	
	/**
	 * One of two backgrounds is chosen at random and decoded with inScaled off, which skips
	 * density scaling. It is then scaled to exactly the screen size so drawing it at 0,0 covers
	 * the whole view.
	 */
	private void loadBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Random random = new Random();
		background = BitmapFactory.decodeResource(getResources(), random.nextBoolean() ? R.drawable.environment_farm_snow : R.drawable.environment_farm, options);
		background = Bitmap.createScaledBitmap(background, GameActivity.screenWidth, GameActivity.screenHeight, true);
	}
	
	/**
	 * The textPaint size set here is replaced in run whenever centre text is shown.
	 */
	private void initPaints() {
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(GameActivity.screenHeight * 0.4f);
		
		hudPaint.setAntiAlias(true);
		hudPaint.setTextSize(GameActivity.screenHeight * 0.04f);
		crosshairPaint.setColor(0x70D6D6D6);
		
	}
	
	public void run() {
	    while (running) {
	    	frameCounter++;
	    	
	    	if (frameCounter > 90) {
	    		frameCounter = 0;
	    		displayFps = fps;
	    	}
	    	
	    	frameStart = System.nanoTime();
	    	
	        // While the surface is invalid nothing is drawn and no sleep happens, so the loop
	        // re-checks at once.
	        if (holder.getSurface().isValid()) {
	        	
	            Canvas canvas = holder.lockCanvas();  
	            
	            activity.collectEntities(sprites);
				
	            int size = sprites.size();
	            scores[0] = GameActivity.wins;
	            scores[1] = GameActivity.losses;
	            
	            // Transparent with MULTIPLY clears every pixel before the opaque background is
	            // drawn over it.
	            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
	            
	            canvas.drawBitmap(background, 0, 0, bitmapPaint);
	            
	            // The first two sprites are cast to PlayerPlane, so collectEntities must put both
	            // planes first.
	            if (size >= 2) {
	                for (int i = 0; i < size; i++) {
	                	sprites.get(i).draw(canvas);
	                }
	                
	                // Name tags show for the first 2500 ms after a reset. The left and right tags
	                // differ only by the boolean flag passed in.
	                if (timeSinceReset < 2500) {
	                  	((PlayerPlane) sprites.get(0)).drawNameTag(canvas, false);
	                  	((PlayerPlane) sprites.get(1)).drawNameTag(canvas, true);
	                }
	            }
	            
	            // Emptied here so the list starts empty when collectEntities is called for the
	            // next frame.
	            sprites.clear();
	            
	            if (!centerText.equals("")) {
	            	// Text size shrinks with message length. For example, with a height of 720 and
	            	// 18 characters, the size is 720/18*0.5 = 20, x is width − 2*20*18 = width −
	            	// 720, and the baseline is 720 − (720−20)*0.5 = 370.
	            	float textSize = ((float) GameActivity.screenHeight / centerText.length()) * 0.5f;
	            	textPaint.setTextSize(textSize);
	            	float centerX = GameActivity.screenWidth - 2f*textSize*centerText.length();
					canvas.drawText(centerText, centerX, GameActivity.screenHeight - (GameActivity.screenHeight - textSize)*0.5f, textPaint);
	            }
	            
				canvas.drawText("PING: " + activity.getPing(), hudX, hudY, hudPaint);
				
				// The server shows its own player on the left and the client shows the opponent
				// there, so the left name is the same player on both devices, paired with
				// scores[0].
				if (GameActivity.isServer) {
					canvas.drawText(activity.playerName + ": " + scores[0], GameActivity.screenWidth * 0.02f, hudY, hudPaint);
					canvas.drawText(activity.opponentName + ": " + scores[1], GameActivity.screenWidth * 0.8f, hudY, hudPaint);
				} else {
					canvas.drawText(activity.opponentName + ": " + scores[0], GameActivity.screenWidth * 0.02f, hudY, hudPaint);
					canvas.drawText(activity.playerName + ": " + scores[1], GameActivity.screenWidth * 0.8f, hudY, hudPaint);
				}
				
				canvas.drawText(displayFps + " FPS", hudX, GameActivity.screenHeight * 0.091f, hudPaint);
				
				// Drawn while holding the fireButton monitor, so other code synchronized on that
				// object cannot change it mid-draw.
				synchronized (activity.fireButton) {
					activity.fireButton.draw(canvas);
				}
				drawCrosshair(canvas);
				// Turn buttons exist only for touch steering; drawCrosshair likewise returns early
				// in accelerometer mode.
				if (!SaveGame.isAccelerometerControl())  {
					activity.turnLeftButton.draw(canvas);
			    	activity.turnRightButton.draw(canvas);
				}
	            holder.unlockCanvasAndPost(canvas);
	            
	            //Adaptive quality goes here
	            if (fps < 30) {
	            	if (sleepMs > 1) {
	            		sleepMs--;
	            	} else {
	            		bitmapPaint.setFilterBitmap(false);
	            		bitmapPaint.setAntiAlias(false);
	            		bitmapPaint.setDither(false);
	            	}
	            }
	            
	            if (fps > 60) {
		            if (fps > 75) {
		            	sleepMs++;
		            } else {
		            	sleepMs--;
		            }
	            	
	            	bitmapPaint.setFilterBitmap(true);
	            	bitmapPaint.setAntiAlias(true);
	            	bitmapPaint.setDither(true);
	            }
	            
	            // Needed because the 61–75 fps branch can take the sleep from 1 down to 0.
	            if (sleepMs < 1)
	            	sleepMs = 1;
	            
	            //Measure frame rate
	            frameTime = System.nanoTime() - frameStart;
	            // frameStart is taken before drawing and this is measured before the sleep, so fps
	            // counts drawing time only. For example, 10 ms of work gives 100.
	            fps = (int) (1E9f / frameTime);
	            
	            // Nanoseconds are converted to milliseconds and the sleep is added. For example,
	            // 8,000,000 ns plus a 5 ms sleep adds 13.
	            timeSinceReset += (frameTime / 1000000f + sleepMs);
	            
	            try {
					Thread.sleep(sleepMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
	    }
	}
	
	/**
	 * The running guard makes a second call do nothing. join waits for the loop to finish its
	 * current frame, so the background is recycled only after the last draw that uses it.
	 */
	public void stop() {
		if (running) {
		    running = false;
		    
		    try {
		        thread.join();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    
		    background.recycle();
		    thread = null;
		}
	}
	
	/**
	 * The background is decoded again because stop recycles it.
	 */
	public void start() {
		loadBackground();
		running = true;
	    thread = new Thread(this);
	    thread.start();
	}

	public void resetTimer() {
		timeSinceReset = 0;
	}
	
	
	/**
	 * Crosshair drawn at the steer point with a ring, a centre dot of a fifth of the radius and a
	 * direction dot one radius out. A negative coordinate hides it; with steerAngle 0 the
	 * direction dot sits one radius to the left.
	 */
	public void drawCrosshair(Canvas c){
		
		if(SaveGame.isAccelerometerControl()) {
			return;
		}
		
		
		float crosshairX = activity.steerPoint.x;
		float crosshairY = activity.steerPoint.y;
		
		if(crosshairX < 0 || crosshairY < 0)
		return;
		// large circle
		c.drawCircle(crosshairX, crosshairY, crosshairRadius, crosshairPaint);
		//smaller circle (center)
		c.drawCircle(crosshairX, crosshairY, crosshairRadius / 5f, crosshairPaint);
		// small circle (target)
		c.drawCircle(
				crosshairX - (float)Math.cos( activity.steerAngle)*crosshairRadius,
				crosshairY - (float)Math.sin( activity.steerAngle)*crosshairRadius,
				crosshairDotRadius, crosshairPaint);

	}
}
