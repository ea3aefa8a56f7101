/*
 * Draws the single-player game on a SurfaceView from its own thread. Each frame paints a randomly
 * chosen background, the entities the activity hands over, name tags during the first 2.5 seconds,
 * score and status text, optional center text, the buttons and a touch crosshair. run loops until
 * pause clears running and joins the thread, and resume starts a fresh thread. Frame timing feeds
 * an FPS readout and turns bitmap filtering off when frames are slow and back on when they are
 * fast.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public class GameView2 extends SurfaceView implements Runnable {
    /**
     * Fixed at construction from GameActivitySinglePlayer's static screen width, which must
     * already be set: 0.056 of a 1920-pixel width gives a radius of about 107.5.
     */
    public float crosshairRadius = GameActivitySinglePlayer.screenWidth * 0.056f;
    public float aimDotRadius = GameActivitySinglePlayer.screenWidth * 0.03f;
    public Paint accentPaint = new Paint();
    Random random = new Random();
    private GameActivitySinglePlayer activity = null;
    private Thread gameThread = null;
    private volatile boolean running = true;
    private SurfaceHolder holder;
    private Paint bitmapPaint = new Paint(), centerTextPaint = new Paint(), hudPaint = new Paint();
    private Bitmap background;
    private LinkedList<GameObject> sprites = new LinkedList<GameObject>();
    private String centerText = "";
    private long frameTime, frameStart;
    private int frameDelay;
    private int fps, fpsShown;
    private int frameCounter = 0;
    private long elapsedTime = 0;
    private int environmentIndex = 0;
    private String playerLabel, enemyLabel, livesLabel;

    public GameView2(GameActivitySinglePlayer activity) {
        super(activity);
        this.activity = activity;
        this.holder = this.getHolder();

        // Yields 0, 1 or 2; loadBackground maps 1 and 2 to their own drawables and leaves 0 on the
        // default farm.
        environmentIndex = random.nextInt(3);

        init();

        playerLabel = SaveGame.getPlayerName();
        // A name left at the default "Player" is shown as the localized word from resources
        // instead.
        if (playerLabel.equals("Player"))
            playerLabel = activity.getString(R.string.you);
        enemyLabel = activity.getString(R.string.enemy);
        livesLabel = activity.getString(R.string.lives);
    }

    public void init() {
        initPaints();
        loadBackground();
    }

    private void loadBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The image is decoded at the resource's own pixel size and then stretched once to fill
        // the screen exactly, so run can draw it at 0,0 without scaling every frame.
        options.inScaled = false;

        int resid = R.drawable.environment_farm;
        switch (environmentIndex) {
            case 1:
                resid = R.drawable.environment_channel_coast;
                break;
            case 2:
                resid = R.drawable.environment_farm_snow;
                break;
        }

        background = BitmapFactory.decodeResource(getResources(), resid, options);
        background = Bitmap.createScaledBitmap(background, GameActivitySinglePlayer.screenWidth, GameActivitySinglePlayer.screenHeight, true);
    }

    private void initPaints() {
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextSize(GameActivitySinglePlayer.screenHeight * 0.5f);

        hudPaint.setAntiAlias(true);
        hudPaint.setTextSize(GameActivitySinglePlayer.screenHeight * 0.04f);

        accentPaint.setColor(0x70d6d6d6);
    }

    public void setTextInCenter(String t) {
        centerText = t;
    }

    public void run() {
        Canvas canvas;
        while (running) {
            frameCounter++;
            // fpsShown is refreshed once every 91 frames, so the readout changes slowly instead of
            // flickering each frame.
            if (frameCounter > 90) {
                frameCounter = 0;
                fpsShown = fps;
            }

            if (background == null){
                loadBackground();
                continue;
            }

            frameStart = System.nanoTime();

            if (holder.getSurface().isValid()) {
                canvas = holder.lockCanvas();

                // lockCanvas can return null even on a valid surface; the loop waits 5 ms and
                // tries again.
                if (canvas == null) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {

                    }
                    continue;
                }

                if (background != null) {
                    canvas.drawBitmap(background, 0, 0, bitmapPaint);
                }

                // collectEntities fills the list, and the first entry is treated as the player
                // plane.
                activity.collectEntities(sprites);
                if (sprites.size() > 0) {

                    // Name tags show only while elapsedTime is under 2500 ms. After the player,
                    // tags are drawn for consecutive Building and EnemyPlane entries and stop at
                    // the first entry of any other type, so tagged objects must come right after
                    // the player.
                    if (elapsedTime < 2500) {
                        ((PlayerPlane) sprites.get(0)).drawNameTag(canvas, false);

                        boolean skippedPlayer = false;
                        for (GameObject anObj : sprites) {
                            if (!skippedPlayer) {
                                skippedPlayer = true;
                                continue;
                            }

                            if (anObj instanceof Building) {
                                Building b = (Building) anObj;
                                b.drawNameTag(canvas);
                            } else if (anObj instanceof EnemyPlane) {
                                EnemyPlane p = (EnemyPlane) anObj;
                                p.drawNameTag(canvas);
                            } else {
                                break;
                            }
                        }
                    }

                    // Reversing makes the first-collected entries draw last and therefore on top;
                    // the player, first in the list, ends up above everything.
                    Collections.reverse(sprites);

                    for (GameObject resObj : sprites) {
                        if (resObj != null)
                            resObj.draw(canvas);
                        else {
                            System.out.println("element was null at drawing");
                        }
                    }

                    sprites.clear();
                }

                canvas.drawText(playerLabel + ": " + activity.getPlayerKills(), GameActivitySinglePlayer.screenWidth * 0.02f, GameActivitySinglePlayer.screenHeight * 0.07f, hudPaint);
                canvas.drawText(enemyLabel + ": " + activity.getEnemyKills(), GameActivitySinglePlayer.screenWidth * 0.80f, GameActivitySinglePlayer.screenHeight * 0.07f, hudPaint);

                canvas.drawText(fpsShown + " FPS", GameActivitySinglePlayer.screenWidth * 0.45f, GameActivitySinglePlayer.screenHeight * 0.05f, hudPaint);
                canvas.drawText(activity.livesLeft + " " + livesLabel, GameActivitySinglePlayer.screenWidth * 0.45f, GameActivitySinglePlayer.screenHeight * 0.091f, hudPaint);
                canvas.drawText("Level " + activity.level, GameActivitySinglePlayer.screenWidth * 0.45f, GameActivitySinglePlayer.screenHeight * 0.132f, hudPaint);

                if (!centerText.equals("")) {
                    // The text size shrinks as the text grows. With a GameActivity height of 1080
                    // and "GO", size is 1080 / 2 * 0.5 = 270, x is width - 270 * 2 * 2 = width -
                    // 1080, and the baseline is 1080 - (1080 - 270) * 0.5 = 675.
                    float size = GameActivity.screenHeight / (float) centerText.length() * 0.5f;
                    centerTextPaint.setTextSize(size);
                    float x = GameActivity.screenWidth - size * centerText.length() * 2;
                    canvas.drawText(centerText, x, GameActivity.screenHeight - (GameActivity.screenHeight - size) * .5f, centerTextPaint);
                }

                // The fire button is drawn while holding its monitor, so code that also locks it
                // cannot change it mid-draw.
                synchronized (activity.fireButton) {
                    activity.fireButton.draw(canvas);
                }
                if (activity.missileButton != null) {
                    activity.missileButton.draw(canvas);
                }

                drawCrosshair(canvas);

                try {
                    // If posting fails, the method returns and the drawing thread ends, while
                    // running stays true.
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception exception) {
                    System.out.println("fail!");
                    return;
                }

                // Measures only the drawing work, not the sleep that follows: 20 ms gives
                // 1000000000 / 20000000 = 50 fps.
                frameTime = (System.nanoTime() - frameStart);
                fps = (int) (1000000000f / frameTime);

                // Below 30 fps the delay is cut first; once it is 1 or less, filtering,
                // anti-aliasing and dithering are turned off. Above 60 fps they come back on.
                // Between 30 and 60 nothing changes, so quality does not toggle every frame.
                if (fps < 30) {
                    if (frameDelay > 1)
                        frameDelay--;
                    else {
                        bitmapPaint.setFilterBitmap(false);
                        bitmapPaint.setAntiAlias(false);
                        bitmapPaint.setDither(false);
                    }
                }
                if (fps > 60) {
                    bitmapPaint.setFilterBitmap(true);
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setDither(true);
                }

                // Adds this frame's drawing time in milliseconds plus the sleep: 16 ms of drawing
                // with a delay of 0 adds 16.
                elapsedTime = (long) (elapsedTime + (frameTime / 1000000f + frameDelay));

                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void drawCrosshair(Canvas canvas) {
        // No crosshair is drawn in accelerometer mode, and a negative lastTouch coordinate means
        // there is no touch to mark.
        if (SaveGame.isAccelerometerControl()) {
            return;
        }

        float x = activity.lastTouch.x;
        float y = activity.lastTouch.y;

        if (x < 0 || y < 0) {
            return;
        }

        canvas.drawCircle(x, y, crosshairRadius, accentPaint);

        canvas.drawCircle(x, y, crosshairRadius / 5, accentPaint);

        // The small dot sits crosshairRadius away, opposite to aimAngle. At angle 0 it is at x -
        // crosshairRadius.
        canvas.drawCircle(x - (float) Math.cos(activity.aimAngle) * crosshairRadius,
                y - (float) Math.sin(activity.aimAngle) * crosshairRadius,
                aimDotRadius,
                accentPaint);
    }


    public void pause() {
        // join waits for the current frame to finish, so nothing is drawn after pause returns. A
        // second pause does nothing because running is already false.
        if (running) {
            running = false;
            try {
                gameThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }

            gameThread = null;
        }
    }

    public void resume() {
        // Each call starts a new drawing thread, so each call is paired with a preceding pause.
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void resetElapsed() {
        // Restarts the 2.5 second window in which name tags are shown.
        elapsedTime = 0;
    }
}
