/*
 * Runs a guided flight lesson in which a plane steered by accelerometer tilt and touch flies over
 * a farm background under one hint line per stage. The TutorialView render thread draws everything
 * and moves stage 0 to 1 after four seconds; a Timer task every 15 ms updates plane, fire button
 * and sprites, advances stages 1 to 3 by heading and 4 to 5 by time, and a touch release jumps to
 * stage 4. Both threads lock plane, sprites and fireButton around shared access. onResume starts
 * rendering, sensor and timer, onPause stops them, and finishTutorial also clears sprites and
 * finishes.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TutorialActivity extends Activity implements View.OnTouchListener, PlayerPlane.PlaneHost, AccelerometerReader.AccelerometerListener  {
    
    String tutorialStraight, tutorialRight, tutorialLeft, tutorialFire, tutorialReload;
    public String pauseHint;
    
    public PlayerPlane plane;
    double heading;
    long startTime;
    
    /**
     * Shared reader from RXTXChooser; onCreate stops its recording and routes its readings to
     * onAccelerometer.
     */
    AccelerometerReader controller = RXTXChooser.accelerometerReader;
    List<GameObject> sprites = new ArrayList<GameObject>();

	/**
	 * Taken from LoadingActivity, while the background is scaled to GameActivity's screen size.
	 */
	static final int screenWidth = LoadingActivity.getScreenWidth();
    static final int screenHeight = LoadingActivity.getScreenHeight();
		
	TutorialView view;
	UiButton fireButton;
	private String fireLabel, reloadingLabel;
	private boolean firePressed;
	
	UpdateTask updateTask = new UpdateTask();
	Timer timer = new Timer();
	private double tilt;
	
	boolean paused = false;
	/**
	 * Selects the hint the render loop draws: 0 straight, 1 left, 2 right, 3 fire, 4 reload, 5
	 * pause.
	 */
	int stage = 0;
	int spareCounter = 0;
	/**
	 * 1 while a finger is down outside the fire button, 0 after it lifts there; handed to
	 * plane.setState each tick.
	 */
	byte touchState = 0;
	boolean canAdvance = false;
	/**
	 * Set as stage 5 begins; the render loop ends 3000 ms after it.
	 */
	long finalStageStart = Long.MAX_VALUE;
	boolean spareFlag = false;
	long stageStart = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        SaveGame.incrementPauseCount();
        tutorialFire = getString(R.string.tutorial_how_to_fire);
        tutorialReload = getString(R.string.tutorial_how_to_reload);
        tutorialStraight = getString(R.string.tutorial_fly_straight);
        tutorialLeft = getString(R.string.tutorial_turn_left);
        tutorialRight = getString(R.string.tutorial_turn_right);
        pauseHint = getString(R.string.tutorial_how_to_pause);
        fireLabel = getString(R.string.fire);
        reloadingLabel = getString(R.string.reloading);
        Bitmap fireImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_fire);
        // Lower-right area: left edge at 80% of the width, top at 70% of the height, 20% by 20% in
        // size.
        fireButton = new UiButton(screenWidth * 0.8f, 0f + screenHeight * 0.7f, screenWidth * 0.2f, screenHeight * 0.2f, 1f,
                fireLabel, Color.BLACK, fireImage);

        view = new TutorialView(this);
		setContentView(view);
		view.setOnTouchListener(this);
		// Tilt reaches the plane through onAccelerometer, the tilt field and getSteering.
		controller.stopRecording();
        controller.setListener(this);
		// Uses the aircraft picked in the shop, starting at 20% of the width and mid-height, with
		// this activity as host.
		plane = new PlayerPlane(this, Dogfight.selectedIndex, 0.2 * screenWidth, 0.5 * screenHeight, 0, true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        view.startRendering();
        controller.start();
        startTimer();
        // Reset on every resume, so stage 0's four-second wait starts over after a pause.
        startTime = System.currentTimeMillis();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // stopRendering joins the render thread, so no frame is drawn after it returns.
        view.stopRendering();
        paused = false;
        controller.stop();
        stopTimer();
    }
    
    public void startTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are stopped and
        // recreated; stopping first keeps two tasks from updating the plane.
        stopTimer();
        updateTask = new UpdateTask();
        timer = new Timer();
        // First run after 50 ms, then each run 15 ms after the previous one actually began.
        timer.schedule(updateTask, 50, 15);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }
    
    public void finishTutorial() {
        System.out.println("sh");
        controller.stop();
        System.out.println("paint");
        view.stopRendering();
        stopTimer();
        // Cleared under the sprites lock after the render thread and timer have stopped, so
        // neither loop walks the lists meanwhile.
        synchronized (sprites){
            sprites.clear();
            removedSprites.clear();
        }
        System.out.println("back");
        finish();
        System.out.println("fertig");
    }
    
    @Override
    public void addSprite(GameObject sprite) {
        sprites.add(sprite);
    }
    
    class TutorialView extends SurfaceView implements Runnable {

    	private Bitmap background;
		volatile boolean running = false;
		Thread renderThread;
		private Paint bitmapPaint = new Paint();
		private Paint textPaint = new Paint();
		private SurfaceHolder holder;

		
        public TutorialView(Context context) {
            super(context);
            holder = getHolder();
            loadBackground();
            configurePaints();
        }

		private void loadBackground() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // treat pixels in the resource as screen pixels, don't apply scaling
			background = BitmapFactory.decodeResource(getResources(),
	    			R.drawable.environment_farm, options);
	    	// Scaled once to full screen so each frame draws it at 0,0 with no further scaling.
	    	background = Bitmap.createScaledBitmap(background, GameActivity.screenWidth, GameActivity.screenHeight, true);
		}
		
        private void configurePaints() {
        	bitmapPaint.setFilterBitmap(true);
    		bitmapPaint.setAntiAlias(true);
    		bitmapPaint.setDither(true);

    		textPaint.setAntiAlias(true);
    		textPaint.setTextSize(screenHeight * 0.04f);
        }
        
       
		public void startRendering() {
			running = true;
			renderThread = new Thread(this);
			renderThread.start();
		}

		@Override
		public void run() {
			while (running) {
				if (!holder.getSurface().isValid()) {
					continue;
				}
				Canvas canvas = holder.lockCanvas();
				canvas.drawBitmap(background, 0, 0, bitmapPaint);
                // Each lock is released before the next is taken, so this thread never holds two
                // at once; the update task holds fireButton inside plane.
                synchronized (plane) {
                    plane.draw(canvas);
                }
                synchronized (sprites) {
                    for (int i = 0; i < sprites.size(); i++) {
                        sprites.get(i).draw(canvas);
                    }
                }
                synchronized (fireButton) {
                    fireButton.draw(canvas);
                }
				switch (stage){
					case 0: canvas.drawText(tutorialStraight, screenWidth*0.05f, screenHeight*0.68f, textPaint);
							if (System.currentTimeMillis() - startTime > 4000){
								stage = 1;
							}break;
					case 1: canvas.drawText(tutorialLeft, screenWidth*0.05f, screenHeight*0.68f, textPaint);break;
					case 2: canvas.drawText(tutorialRight, screenWidth*0.05f, screenHeight*0.68f, textPaint);break;
					case 3: canvas.drawText(tutorialFire, screenWidth*0.05f, screenHeight*0.68f, textPaint);break;
					case 4: canvas.drawText(tutorialReload, screenWidth*0.05f, screenHeight*0.68f, textPaint);break;
					case 5: canvas.drawText(pauseHint, screenWidth*0.05f, screenHeight*0.68f, textPaint);
							// 3000 ms into stage 5 the last frame is posted and run() returns,
							// ending the thread while running stays true; stopRendering's join
							// then returns at once.
							if (System.currentTimeMillis() - finalStageStart > 3000){
								holder.unlockCanvasAndPost(canvas);
								return;
							} else {
								canAdvance = true;
							}
							break;
				}
				holder.unlockCanvasAndPost(canvas);
				try {
					Thread.sleep(8);
				} catch (InterruptedException e) {}
			}
		}

		public void stopRendering() {
			// Clearing running ends the loop after its current frame, and join waits for that.
			running = false;
			if (renderThread != null){
				try {
					renderThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			renderThread = null;
		}
    }
      
    
    class UpdateTask extends TimerTask {

        public UpdateTask() {

        }
        
        @Override
        public void run() {
            if (plane != null) {
                synchronized (plane) {
                    // Java's % keeps the sign, so the result lies between -π and π: 3.5 rad gives
                    // about 0.36, -2.7 stays -2.7.
                    double normalHeading = plane.getHeading() % Math.PI;
                    // Stage 1 ends past ±0.8π (about ±2.51 rad) and stage 2 once back within ±0.2π
                    // (about ±0.63 rad); a heading of 2.7 ends stage 1.
                    if (stage == 1 && (normalHeading > Math.PI * 0.8 || normalHeading < - Math.PI * 0.8)){
                        stage = 2;
                    } else if (stage == 2 && normalHeading > - Math.PI * 0.2 && normalHeading < Math.PI * 0.2 ){
                        stage = 3;
                    }
                    // Holding the fire button calls triggerReload on every tick.
                    if (firePressed){
                        plane.triggerReload();
                    }
                    float fillRatio = plane.getAmmoRatio();
                    synchronized (fireButton) {
                        fireButton.setFillRatio(fillRatio);
                        // Above 1 the label reads fire; otherwise it reads reloading only while
                        // the button is held or the plane is reloading, and keeps its previous
                        // text in any other case.
                        if (fillRatio > 1) {
                            fireButton.setLabel(fireLabel, true, false);
                        } else if (firePressed || plane.reloading) {
                            fireButton.setLabel(reloadingLabel, true, false);
                        }
                        // Below a fill of 0.2 the first fill color is used, otherwise the second.
                        if (fillRatio < 0.2) {
                            fireButton.setFillColor(0x80F21313);
                        } else {
                            fireButton.setFillColor(0x80453D3D);
                        }
                    }
                    synchronized (fireButton) {
                        fireButton.setFillRatio(fillRatio);
                    }
                    plane.setState(touchState);
                    // The plane is never removed: if update() fails, or succeeds with emitSmoke()
                    // reporting true, it is moved back to the screen centre.
                    if (plane.update()) {
                        if (plane.emitSmoke()) {
                            plane.posX = screenWidth / 2;
                            plane.posY = screenHeight / 2;
                        }
                    } else {
                        plane.posX = screenWidth / 2;
                        plane.posY = screenHeight / 2;
                    }
                }
            }

            if (sprites != null && !sprites.isEmpty()) {
                synchronized (sprites) {
                    // Finished sprites are collected first and removed after the loop, so removal
                    // does not shift indices mid-iteration.
                    for (int i = 0; i < sprites.size(); i++) {
                        if (!sprites.get(i).update()) {
                            removedSprites.add(sprites.get(i));
                        }
                    }
                    if (!removedSprites.isEmpty()) {
                        for (GameObject obj : removedSprites) {
                            sprites.remove(obj);
                        }
                        removedSprites.clear();
                    }
                }
            }
            // Stage 4 lasts 4000 ms from stageStart; finalStageStart is written before stage
            // becomes 5.
            if (stage == 4 && System.currentTimeMillis() - stageStart > 4000){
                finalStageStart = System.currentTimeMillis();
                stage = 5;
            }
        }
    }
    
    @Override
    public double getTargetX() {
        // Both target coordinates are fixed at 0; the tutorial gives the plane no target position.
        return 0;
    }


    @Override
    public double getTargetY() {
        return 0;
    }


    @Override
    public double getSteering() {
        return tilt;
    }


    @Override
    public void setHeading(double x) {
        heading = x;
    }


    @Override
    public int getShotSoundId() {
        return 0;
    }


    @Override
    public void onAccelerometer(float x, float y, float z) {
        // Only the x axis is kept; getSteering reads it back.
        tilt = x;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed but ignored until stage 2.
        if (stage < 2){
            return true;
        }
        float touchY = event.getY();
        float touchX = event.getX();
        switch(event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Down or move inside the button means firing; anywhere else clears firing and sets
            // touchState to 1.
            if (fireButton.contains(touchX, touchY)) {
                firePressed = true;
            } else {
                firePressed = false;
                touchState = 1;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Lifting inside the button only stops firing and leaves touchState as it was; lifting
            // elsewhere resets it and, from stage 2 or 3, jumps to stage 4 and stamps stageStart.
            if (fireButton.contains(touchX, touchY)) {
                firePressed = false;
            } else {
                touchState = 0;
                if (stage < 4){
                    stage = 4;
                    stageStart = System.currentTimeMillis();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (fireButton.contains(touchX, touchY)) {
                firePressed = true;
            } else {
                firePressed = false;
                touchState = 1;
            }
        }
        // Returning true keeps the view receiving the rest of each gesture's events.
        return true;
    }

	@Override
	public void playShotSound(int soundId, float x) {}

    boolean exitPending = false;
    
    @Override
    public void onBackPressed() {
        // exitPending keeps repeated back presses from stacking dialogs; both buttons clear it
        // again.
        if (exitPending){
            return;
        } else {
            exitPending = true;
        }
        Thread t = new Thread(){
            public void run(){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TutorialActivity.this);
                            builder.setMessage(R.string.exit_game_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finishTutorial();
                                        exitPending = false;
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        exitPending = false;
                                    }
                                });
                            Dialog alertDialog = builder.create();
                            // Not cancelable by back or outside touch, so one of the two buttons
                            // must close it and reset exitPending.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    });
            }
        };
        t.start();
    }
    
    /**
     * Scratch list for the update task, touched only while holding the sprites lock.
     */
    List<GameObject> removedSprites = new LinkedList<GameObject>();
    boolean unusedFlag = false;
}
