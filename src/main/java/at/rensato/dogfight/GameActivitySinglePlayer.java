/*
 * Runs one single-player dogfight session on Android. onCreate puts an ad banner above a GameView2
 * and wires up touch input, accelerometer input and the shot sound. onResume starts a three-second
 * countdown that spawns a round and then runs a repeating SinglePlayerTask on a Timer. The shared
 * entities list holds the PlayerPlane at index 0, put there by spawnEnemies and cast from there
 * throughout, followed by enemies; several methods synchronize on the list itself. Each round ends
 * through startNextRound, which raises the level on victory or spends a life, and showGameOver
 * shows the results in a dialog and submits them through apiClient on a background thread.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class GameActivitySinglePlayer extends Activity implements View.OnTouchListener, Missile.Stage, PlayerPlane.PlaneHost, AccelerometerReader.AccelerometerListener {

  /**
   * Chosen in onCreate as a coin flip, which can only come up true when Dogfight.selectedIndex is
   * 4 or more.
   */
  public static boolean randomStart;
  public static boolean isPaused;
  /**
   * Set back to true by either game-over button unless the run reached a kill/death ratio of at
   * least 5, at least 25 kills and level 15 or higher.
   */
  public static boolean retryAvailable = true;
  public static boolean destroyed;

  /**
   * Static sizes shared with other classes; onCreate and onResume re-read them from
   * LoadingActivity, and adjustForAdHeight shrinks screenHeight by the banner height.
   */
  public static int screenWidth = LoadingActivity.getScreenWidth();
  public static int screenHeight = LoadingActivity.getScreenHeight();
  /**
   * Fixed at class load from the height known then, so later changes to screenHeight do not reach
   * it; a height of 1020 px gives 0.01.
   */
  public static final float pixelScale = screenHeight / 102000f;
  /**
   * Ground line at 90% of the play height; adjustForAdHeight recomputes it, so a height of 1080
   * with a 90 px banner becomes 990 and groundY becomes 891.
   */
  public static float groundY = screenHeight * 0.9f;

  public static Random random = new Random();

  /**
   * Refreshed from SaveGame on every onResume.
   */
  public boolean accelerometerControl;

  private GameView2 gameView;

  private Timer timer;
  /**
   * Its startTime is the clock that maybeSpawnExtraWave measures the 11111 ms wave delay against.
   */
  private SinglePlayerTask spawnTask;
  private SoundPool soundPool;
  private AudioManager audioManager;
  /**
   * Kills scored by enemies, used as the denominator of the kill/death ratio; addEnemyKill stops
   * counting once the game-over dialog or the exit prompt is up.
   */
  private int enemyKills;
  private int playerKills;
  private AdView adView;
  private float currentVolume;
  private float maxVolume;
  private float volumeRatio;
  /**
   * Ensures showGameOver builds its dialog once; while true, the kill counters are frozen.
   */
  private boolean gameOverShown;

  // 1 while the fire button is held, 0 otherwise
  public int firePressed;
  /**
   * Also serves as the shot sound, since getShotSoundId returns it.
   */
  public int buttonSoundId;
  public int level;
  /**
   * Set once the banner is measured; touch-down y values are shifted up by it before hit testing.
   */
  public int adHeight;
  public String fireLabel;
  public String reloadingLabel;
  public int hitCount;
  public boolean hadBadLuck;
  public ArrayList<GameObject> entities = new ArrayList<>();
  public UiButton fireButton;
  /**
   * Written by the plane through setHeading and reset to 0 on every spawn and after each
   * next-round countdown.
   */
  public double playerHeading = 0;
  public int shotCount = 0;
  public int lastCount = 0;
  public double spawnX = 0;
  public double spawnY = 0;
  /**
   * Each lost round takes one; the game ends when it reaches exactly 0, and what is left counts
   * toward the saved score.
   */
  public int livesLeft = 5;
  /**
   * -1 means no pointer is assigned; onTouch assigns the fire pointer on a button touch and the
   * move pointer on the first touch elsewhere.
   */
  public int firePointerId = -1;
  public int movePointerId = -1;
  /**
   * Anchor for steering by touch, set only on touch-down. resetAim sets (-100, -100) and release
   * sets (-1, -1); both fail the positive check in onTouch, so no aiming happens until a new
   * touch-down.
   */
  public PointF lastTouch = new PointF();
  public long lastTouchTime = 0;
  public float aimAngle = 0;
  /**
   * Falls back in onCreate to LoadingActivity's reader, then to a new one, when this is null.
   */
  private AccelerometerReader accelerometer = RXTXChooser.accelerometerReader;
  private boolean soundLoaded = false;
  private long startTime = 0;
  private f apiClient = RXTXChooser.googleApiClient;
  /**
   * Latest accelerometer x reading, handed to the plane through getSteering.
   */
  private double steering = 0;
  /**
   * True while a countdown runs; it blocks missile launches and stops the exit dialog's No button
   * from starting the timer itself.
   */
  private boolean roundStarting = false;
  private boolean adMeasured = false;
  private boolean usesMissile = false;
  private boolean accelerometerBusy = false;
  /**
   * 1 after spawnEnemies and 2 once the extra wave has been added, which limits that wave to one
   * per round.
   */
  private int phase = 0;
  public UiButton missileButton;
  /**
   * While true, the countdown threads hold their count and kills are not counted.
   */
  private boolean exitPrompted = false;
  // Set while paused, so a countdown running on does not start the spawn timer.
  private volatile boolean paused = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, as Android requires window features to be requested before
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Balanced by the decrement in onDestroy.
    SaveGame.incrementPauseCount();
    if (screenHeight == 0 || screenHeight == 0) {
      LoadingActivity.measureScreen(GameActivitySinglePlayer.this);
      screenHeight = LoadingActivity.getScreenHeight();
      screenWidth = LoadingActivity.getScreenWidth();
    }
    // Re-read without condition so the static sizes match LoadingActivity's current values even
    // when they were already non-zero.
    screenWidth = LoadingActivity.getScreenWidth();
    screenHeight = LoadingActivity.getScreenHeight();
    if (accelerometer == null) {
      accelerometer = LoadingActivity.accelerometerReader;
      if (accelerometer == null) {
        accelerometer = new AccelerometerReader(GameActivitySinglePlayer.this, GameActivitySinglePlayer.this);
      }
    }
    // The reader may be a shared instance from RXTXChooser or LoadingActivity, so it is reset and
    // this activity is attached as its listener.
    accelerometer.startRecording();
    accelerometer.setListener(this);
    gameView = new GameView2(this);
    gameView.setOnTouchListener(this);
    // Must run before the layout is built, because it creates adView, which is added above the
    // game view.
    initAds();
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(adView);
    layout.addView(gameView);
    setContentView(layout);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Up to 10 sounds can play at once on the music stream, which the volume keys also control.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // playShotSound stays silent until this first load completes.
        soundLoaded = true;
      }
    });
    buttonSoundId = soundPool.load(this, R.raw.button_sound, 1);
    level = 0;
    if (apiClient != null && !apiClient.j()) {
      apiClient.e();
    }
    fireLabel = getString(R.string.fire);
    reloadingLabel = getString(R.string.reloading);
    exitPrompted = false;
    // Runs after the labels are loaded, since fireLabel is passed to the fire button.
    initButtons();
    randomStart = Dogfight.selectedIndex >= 4 && random.nextBoolean();
  }

  public void initButtons() {
    // The fire button fills the bottom-right 20% by 20% of the play area; the missile button sits
    // to its left and exists only when the selected aircraft carries missiles. The method runs
    // again once the banner height is known, so both buttons move with the shrunken screenHeight.
    fireButton = new UiButton(screenWidth * 0.8f, screenHeight * 0.8f, screenWidth * 0.2f, screenHeight * 0.2f, 1, fireLabel,
        Color.BLACK, BitmapFactory.decodeResource(getResources(), R.drawable.btn_reload));
    if (Dogfight.aircraft[Dogfight.selectedIndex].missileCount > 0) {
      missileButton = new UiButton(screenWidth * 0.55f, screenHeight * 0.8f, screenWidth * 0.2f, screenHeight * 0.2f,
          BitmapFactory.decodeResource(getResources(), R.drawable.btn_launch_missile));
      // With usesMissile false the label shows the aircraft's stock missileCount; otherwise it
      // shows the current count of the PlayerPlane at index 0.
      missileButton.setLabel(usesMissile ? "" + ((PlayerPlane) entities.get(0)).missileCount : "" + Dogfight.aircraft[Dogfight.selectedIndex].missileCount, false, false);
    }
  }

  private void initAds() {
    adView = new AdView(this);
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(getResources().getString(R.string.ad_in_game_single_player_unit_id));
    // The request carries the gender code from SaveGame and registers the test device ids stored
    // in the resources.
    AdRequest adRequest = new AdRequest.Builder().setGender(SaveGame.getGenderCode()).addTestDevice(getResources().getString(R.string.test_device_id_samsung)).addTestDevice(getResources().getString(R.string.test_device_id_sony)).addTestDevice(getString(R.string.test_device_id_google_pixel)).build();
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
        // Loading the ad is the earliest point at which the banner can have a height, so the play
        // area is adjusted here.
        adjustForAdHeight();
      }

      @Override
      public void onAdLeftApplication() {
        // Leaving the app through the ad resets SaveGame's first-launch state.
        SaveGame.resetFirstLaunch();
        System.out.println("onAdLeftApplication()");
      }
    });
  }

  private void adjustForAdHeight() {
    // Runs its adjustment at most once. Until the banner is laid out its height is 0 or 1, so
    // calls from spawnEnemies, maybeSpawnExtraWave and the countdown keep retrying; for example,
    // 1080 with an 84 px banner gives 996 and a groundY of 896.4.
    if (!adMeasured) {
      adHeight = adView.getHeight();
      System.out.println("adViewHeight = " + adHeight);
      if (adHeight > 1) {
        screenHeight -= adHeight;
        groundY = screenHeight * 0.9f;
        initButtons();
        // gameView.init runs again so the view picks up the reduced screenHeight.
        gameView.init();
        adMeasured = true;
      }
    }
  }

  private void startTimer() {
    // At most one spawn timer runs at a time. stopTimer must clear SinglePlayerTask.running, or no
    // timer is ever created again.
    if (SinglePlayerTask.running) {
      return;
    }
    spawnTask = new SinglePlayerTask(this);
    timer = new Timer();
    // Timer.schedule with a period runs at fixed delay: the first run comes after 50 ms, then each
    // run starts 15 ms after the previous one.
    timer.schedule(spawnTask, 50L, 15L);
  }

  private void startCountdown() {
    roundStarting = true;
    stopTimer();
    // The timer is stopped before the list is rebuilt under its lock, so no task run sees a
    // half-spawned round.
    synchronized (entities) {
      entities.clear();
      spawnEnemies();
    }
    Thread thread = new Thread() {

      @Override
      public void run() {
        fireButton.setLabel(fireLabel, true, false);
        for (int i = 3; i > 0; i--) {
          while (exitPrompted) {
            // wait while prompting for exit
          }
          gameView.setTextInCenter("" + i);
          try {
            sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Starts a fresh recording and a zeroed game clock for the round that follows the
        // countdown.
        accelerometer.startRecording();
        gameView.resetElapsed();
        // A pause or an open exit prompt during the countdown leaves the timer off; onResume or
        // the exit dialog's No button starts play again.
        if (!exitPrompted && !paused) {
          startTimer();
        }
        gameView.setTextInCenter("");
        // Baseline for getKillsPerMinute. startNextRound leaves it alone, so it spans all rounds
        // since the last onResume.
        startTime = System.currentTimeMillis();
        roundStarting = false;
      }
    };
    thread.start();
  }

  @Override
  public void onResume() {
    super.onResume();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Sticky immersive mode hides the navigation bar, and it comes back only briefly after a
      // swipe, on API 19 and up.
      int options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(options);
    }
    // Cleared before startCountdown so that the countdown's check lets the timer start.
    paused = false;
    accelerometerControl = SaveGame.isAccelerometerControl();
    if (screenHeight < 10 || screenWidth < 10) {
      LoadingActivity.measureScreen(GameActivitySinglePlayer.this);
      screenHeight = LoadingActivity.getScreenHeight();
      screenWidth = LoadingActivity.getScreenWidth();
    }
    gameView.resume();
    accelerometer.start();
    entities.clear();
    // The round restarts at the current level without costing a life, since startCountdown
    // respawns through spawnEnemies.
    startCountdown();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Set as the game finishes, before the menu below resumes and saves to the cloud.
    if (isFinishing()) destroyed = true;
    paused = true;
    gameView.pause();
    accelerometer.stop();
    stopTimer();
    // A pause discards the round in progress; onResume respawns it from the countdown.
    clearEntities();
    if (missileButton != null) {
      // The missile label goes back to the aircraft's full missileCount.
      missileButton.setLabel("" + Dogfight.aircraft[Dogfight.selectedIndex].missileCount, true, true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    SaveGame.decrementPauseCount();
    accelerometer.stop();
    soundPool.release();
  }

  /**
   * Callers must hold the entities lock, as both startCountdown and startNextRound do. The enemy
   * type is level % 10 and the row count is level / 10 + 1, halved and rounded up from level 40;
   * level 23 gives type 3 with 3 rows, and level 45 gives 5 rows, reduced to 3.
   */
  private void spawnEnemies() {
    phase = 1;
    spawnX = screenWidth * 0.1;
    spawnY = screenHeight * 0.5;
    playerHeading = 0;
    entities.add(new PlayerPlane(this, Dogfight.selectedIndex, screenWidth * 0.1, screenHeight * 0.5, 0, true));
    resetAim();
    int typeIndex = level % 10;
    int rows = (level / 10) + 1;
    if (level >= 40) {
      rows = (int) Math.ceil(rows / 2f);
    }
    double enemyX = screenWidth * 0.9;
    // Integer division, since screenHeight and rows are ints: a height of 1000 with 3 rows gives
    // 166, so the rows start at 166, 332 and 498, each plus up to 33 px of jitter.
    double rowSpacing = screenHeight / (rows + 3);
    if (level < 10) {
      // Below level 10 a single enemy appears at a random height between 30% and 60% of the
      // screen; each enemy starts with a heading of π.
      entities.add(new EnemyPlane(this, enemyX, screenHeight * 0.3f + random.nextInt((int) (screenHeight * 0.3f)), Math.PI, typeIndex));
    } else {
      for (int i = 0; i < rows; i++) {
        entities.add(new EnemyPlane(this, enemyX, random.nextInt((int) rowSpacing) * 0.2f + (rowSpacing * (1) + rowSpacing * i), Math.PI, typeIndex));
      }
    }
    // From level 10 there is a one-in-three chance of a ground turret. It starts 1 px to 20% of
    // the width past the right edge, with its bottom on groundY, and it targets the PlayerPlane at
    // index 0.
    if (level >= 10 && random.nextInt(3) == 1) {
      int bitmapWidth = (int) (screenWidth * 0.08);
      int bitmapHeight = (int) (screenHeight * 0.07);
      Bitmap img = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flak_m1_tunguska_play_img), bitmapWidth, bitmapHeight, true);
      entities.add(new GroundTurret(this, img, (PlayerPlane) entities.get(0), screenWidth + 1 + random.nextInt((int) (screenWidth * 0.2)), groundY - img.getHeight()));
    }
    adjustForAdHeight();
  }

  public void maybeSpawnExtraWave() {
    adjustForAdHeight();
    // Only from level 40, only once per round (phase 1 to 2), and only while there are entities.
    if (level < 40 || phase == 2 || entities.size() < 1) {
      return;
    }
    // The wave comes after 11111 ms, or sooner once index 1 no longer holds an EnemyPlane or
    // Bomber (or nothing, with only the player left).
    if (System.currentTimeMillis() - spawnTask.startTime <= 11111 && entities.size() > 1 && (entities.get(1) instanceof EnemyPlane || entities.get(1) instanceof Bomber) || phase != 1) {
      return;
    }
    phase = 2;
    // Adds the rows that the halving in spawnEnemies held back, so the two waves together match
    // the unhalved count: level 45 spawns 3 rows first and floor(5 / 2) = 2 here.
    int extraRows = (int) Math.floor((level / 10 + 1) / 2f);
    // Also integer division; these rows sit at exact multiples of the spacing, without jitter.
    double rowSpacing = screenHeight / (extraRows + 3);
    int typeIndex = level % 10;
    synchronized (entities) {
      for (int i = 0; i < extraRows; i++) {
        // Inserting at index 1 keeps the player at index 0 and puts the new enemies where the wave
        // check above looks for them.
        entities.add(1, new EnemyPlane(this, screenWidth - 0.01, rowSpacing + rowSpacing * i, Math.PI, typeIndex));
      }
    }
  }

  @Override
  public void onAccelerometer(float x, float y, float z) {
    // accelerometerBusy drops readings that arrive while one is still being applied.
    if (!accelerometerBusy && SaveGame.isAccelerometerControl()) {
      accelerometerBusy = true;
      if (entities != null) {
        synchronized (entities) {
          // Steering updates only while there is at least one entity besides the player and the
          // player is not crashing.
          if (entities.size() >= 2 && !((PlayerPlane) entities.get(0)).crashing) {
            steering = x;
          }
        }
      }
      accelerometerBusy = false;
    }
  }

  @Override
  public void addSprite(GameObject s) {
    // Missile.Stage callback; new sprites are appended after the player and the enemies, without
    // taking the entities lock.
    entities.add(s);
  }

  /**
   * Fills targets with each entity's copy() result while holding the lock, so the caller gets a
   * separate list to work on while other threads keep changing entities.
   */
  public void collectEntities(List<GameObject> targets) {
    synchronized (entities) {
      for (int i = 0, size = entities.size(); i < size; i++) {
        targets.add(entities.get(i).copy());
      }
    }
  }

  /**
   * Returns true when the touch lands on either button, which makes onTouch record that pointer as
   * the fire pointer. A missile tap during the countdown is still consumed but launches nothing.
   */
  private boolean handleFireTouch(float x, float y) {
    if (fireButton.contains(x, y)) {
      firePressed = 1;
      return true;
    } else if (missileButton != null && missileButton.contains(x, y)) {
      if (!roundStarting) {
        if (((PlayerPlane) entities.get(0)).fireMissile(this)) {
          System.out.println("shoot missile button hit!!!!!");
          // The label must hold a number; every setLabel call for this button passes a count.
          missileButton.setLabel("" + (Integer.parseInt(missileButton.getLabel()) - 1), true, true);
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean onTouch(final View view, final MotionEvent touchEvent) {
    // The framework recycles touchEvent once this returns, so the thread reads its own copy.
    final MotionEvent event = MotionEvent.obtain(touchEvent);
    // Each event is handled on its own new thread; returning true consumes it, so the rest of the
    // gesture keeps arriving.
    Thread thread = new Thread() {

      @Override
      public void run() {
        lastTouchTime = System.nanoTime();
        if (entities == null || entities.size() < 1) {
          return;
        }
        float x;
        float y;

        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_MOVE:
            final int historySize = event.getHistorySize();
            final int pointerCount = event.getPointerCount();
            // The last pass, h == historySize, reads the current position.
            for (int h = 0; h <= historySize; h++) {
              for (int p2 = 0; p2 < pointerCount; p2++) {
                x = h < historySize ? event.getHistoricalX(p2, h) : event.getX(p2);
                y = h < historySize ? event.getHistoricalY(p2, h) : event.getY(p2);
                if (event.getPointerId(p2) == movePointerId) {
                  // Aiming needs a set anchor and a finger more than 30 px from it. Moves never
                  // update the anchor, so the angle is always measured from the touch-down point.
                  if (lastTouch.x > 0 && lastTouch.y > 0 && Geometry.distance(lastTouch.x, lastTouch.y, x, y) > (30.0)) {
                    aimAngle = (float) Geometry.angleBetween(x, y, lastTouch.x, lastTouch.y) + (float) Math.PI;
                    ((PlayerPlane) entities.get(0)).setTargetAngle(aimAngle);
                  }
                } else if (event.getPointerId(p2) == firePointerId) {
                  // moves of the fire pointer are ignored
                }
              }
            }
            break;
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_POINTER_DOWN:
            x = event.getX(event.getActionIndex());
            // The shifted y is used both for hit testing the buttons and as the move anchor.
            y = event.getY(event.getActionIndex()) - adHeight;

            if (!handleFireTouch(x, y)) {
              if (movePointerId < 0) {
                movePointerId = event.getPointerId(event.getActionIndex());
                lastTouch.set(x, y);
              }
            } else {
              firePointerId = event.getPointerId(event.getActionIndex());
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_POINTER_UP:
            x = event.getX(event.getActionIndex());
            y = event.getY(event.getActionIndex());
            final int pointerIndex = event.getActionIndex();
            // findPointerIndex returns -1 for an unassigned id of -1, which never equals a real
            // action index, so releasing an untracked pointer changes nothing.
            if (pointerIndex == event.findPointerIndex(firePointerId)) {
              if (firePointerId >= 0) {
                firePointerId = -1;
                firePressed = 0;
              }
            } else if (pointerIndex == event.findPointerIndex(movePointerId)) {
              if (movePointerId >= 0) {
                movePointerId = -1;
                lastTouch.set(-1, -1);
              }
            }
            break;
        }
        // Frees the copy obtained in onTouch; the framework owns the original.
        event.recycle();
        return;
      }
    };
    thread.start();
    return true;
  }

  public double getPlayerHeading() {
    return playerHeading;
  }

  @Override
  public double getTargetX() {
    return 0;
  }

  @Override
  public double getTargetY() {
    return 0;
  }

  @Override
  public void setHeading(double heading) {
    playerHeading = heading;
  }

  @Override
  public int getShotSoundId() {
    return buttonSoundId;
  }

  /**
   * Pans the sound by horizontal position. With a width of 1000, x at 250 and a volume of 6 of 15
   * (ratio 0.4), the left channel gets 0.3 and the right 0.1.
   */
  @Override
  public void playShotSound(int soundId, float x) {
    if (!soundLoaded) {
      return;
    }
    if (SaveGame.getSoundEffectsEnabled()) {
      audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
      currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      volumeRatio = currentVolume / maxVolume;
      if (soundLoaded) {
        soundPool.play(soundId, volumeRatio * ((screenWidth - x) / screenWidth), volumeRatio * (x / screenWidth), 1, 0, 1.0f);
      }
    }
  }

  private void stopTimer() {
    // Each step checks for null, so this can be called when no timer runs; clearing the static
    // flag lets startTimer create a new one.
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
    if (spawnTask != null) {
      spawnTask.cancel();
      spawnTask = null;
    }
    SinglePlayerTask.running = false;
  }

  public void startNextRound(boolean victory) {
    // A victory raises the level before spawning, so the new round is built for the next level.
    roundStarting = true;
    fireButton.setFillRatio(1);
    if (victory) {
      level++;
    }
    // The next round is spawned before the life check, so on the last loss the game-over dialog
    // appears over freshly spawned entities while the timer stays stopped.
    synchronized (entities) {
      entities.clear();
      spawnEnemies();
    }
    stopTimer();
    if (!victory) {
      livesLeft--;
      if (livesLeft == 0) {
        showGameOver();
        return;
      }
    }
    if (missileButton != null) {
      missileButton.setLabel("" + Dogfight.aircraft[Dogfight.selectedIndex].missileCount, true, true);
    }
    Thread thread = new Thread() {

      @Override
      public void run() {
        gameView.resetElapsed();
        fireButton.setLabel(fireLabel, true, false);
        for (int i = 3; i > 0; i--) {
          while (exitPrompted) {
            // wait while prompting for exit
          }
          gameView.setTextInCenter("" + i);
          try {
            sleep(1000);
            // The clock is zeroed after every second so that the countdown's time does not count
            // toward the round; the aim and the banner adjustment are also reapplied each second.
            gameView.resetElapsed();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          adjustForAdHeight();
          resetAim();
        }
        playerHeading = 0;
        if (!exitPrompted && !paused) {
          startTimer();
        }
        gameView.setTextInCenter("");
        roundStarting = false;
      }
    };
    thread.start();
  }

  public void resetAim() {
    // A negative anchor makes onTouch ignore move events until a new touch-down, and the plane
    // aims at π, the same heading the enemies start with.
    lastTouch.set(-100, -100);
    aimAngle = (float) Math.PI;
  }

  public void clearEntities() {
    synchronized (entities) {
      entities.clear();
    }
  }

  public void showGameOver () {
    if (gameOverShown) {
      return;
    }
    gameOverShown = true;
    Thread thread1 = new Thread() {

      @Override
      public void run() {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            String message = getString(R.string.your_kd) + " " + Geometry.formatNumber(getKillDeathRatio()) + "\n" + getString(R.string.your_kills) + " " + playerKills + "\n" + getString(R.string.enemy_kills) + " " + enemyKills
                    + "\n" + getString(R.string.kills_per_min) + " " + Geometry.formatNumber(getKillsPerMinute()) + "\n" + getString(R.string.score_for_google) + " " + (long) getScore();
            // The saved score is computed when the dialog is built: 12 kills at level 7 with no
            // lives left give 1200 + 70 + 0 = 1270.
            SaveGame.addScore(playerKills * 100 + (level * 10) + livesLeft);
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivitySinglePlayer.this);
            builder.setTitle(R.string.game_over).setMessage(message).setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (getKillDeathRatio() < 5 || playerKills < 25 || level < 15) {
                  retryAvailable = true;
                }
                // Cleared before finish, so the guard does not carry over if this instance shows
                // another dialog.
                gameOverShown = false;
                finish();
              }
            }).setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (getKillDeathRatio() < 5 || playerKills < 25 || level < 15) {
                  retryAvailable = true;
                }
                gameOverShown = false;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                // Every "%" in the share text is replaced with the player's kill count.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_message).replace("%", "" + getPlayerKills()));
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                finish();
              }
            });
            AlertDialog alert = builder.create();
            // The dialog cannot be dismissed by back or by an outside tap, so one of its buttons
            // must be pressed.
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
          }
        });
      }
    };
    thread1.start();
    Thread thread2 = new Thread() {

      @Override
      public void run() {
        // When apiClient exists and its j() check passes, the score is submitted as (long)
        // getScore() under the leaderboard id; the achievement calls run only for hadBadLuck or
        // for a kill count above 0.
        if (apiClient != null && apiClient.j()) {
          c_2.i.a(apiClient, getString(R.string.leaderbored_id), (long) getScore());
          if (hadBadLuck) {
            c_2.g.b(apiClient, getString(R.string.achievement_id_bad_luck));
          }
          if (playerKills > 0) {
            c_2.g.a(apiClient, getString(R.string.achievement_id_for_god_emperor_and_fatherland), playerKills);
            c_2.g.a(apiClient, getString(R.string.achievement_id_propaganda_hero), playerKills);
          }
        }
      }
    };
    // Runs at minimum priority so that submitting results does not compete with the game threads.
    thread2.setPriority(Thread.MIN_PRIORITY);
    thread2.start();
  }

  @Override
  public void onBackPressed() {
    // Guards against a second dialog; the timer stops at once, and the countdown threads hold
    // their count while exitPrompted is true.
    if (!exitPrompted) {
      exitPrompted = true;
      stopTimer();
      Thread thread = new Thread() {

        @Override
        public void run() {
          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              AlertDialog.Builder builder = new AlertDialog.Builder(GameActivitySinglePlayer.this);
              builder.setMessage(R.string.exit_game_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                  gameView.pause();
                  exitPrompted = false;
                  clearEntities();
                  roundStarting = false;
                  showGameOver();
                }
              }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                  // When a countdown is running, its thread starts the timer itself once
                  // exitPrompted clears, so it is not started here.
                  if (!roundStarting) {
                    startTimer();
                  }
                  exitPrompted = false;
                }
              });
              AlertDialog alert = builder.create();
              alert.setCancelable(false);
              alert.setCanceledOnTouchOutside(false);
              alert.show();
            }
          });
        }
      };
      thread.start();
    }
  }

  protected float getKillsPerMinute() {
    if (playerKills == 0) {
      return 0;
    }
    // Kills divided by the minutes since startTime: 6 kills after 90000 ms is 6 / 1.5 = 4.0.
    return playerKills / ((System.currentTimeMillis() - startTime) / 60000f);
  }

  public void addEnemyKill() {
    if (gameOverShown || exitPrompted) {
      return;
    }
    enemyKills++;
  }

  public void addPlayerKill() {
    if (gameOverShown || exitPrompted) {
      return;
    }
    playerKills++;
  }

  public int getPlayerKills() {
    return playerKills;
  }

  public int getEnemyKills() {
    return enemyKills;
  }

  public float getScore() {
    // An unbeaten run, which has an infinite ratio, is scored as a ratio of 5; level 0 or no kills
    // always gives 0. A ratio of 2 at 4 kills per minute, level 6 and 12 kills gives 576.
    float ratioPlayer = getKillDeathRatio();
    if (ratioPlayer == Float.POSITIVE_INFINITY) {
      ratioPlayer = 5;
    }
    float kpm = getKillsPerMinute();
    return ratioPlayer * kpm * level * playerKills;
  }

  protected float getKillDeathRatio() {
    // 0 when nobody has scored, positive infinity when only the player has kills, negative
    // infinity when only enemies do, and otherwise a plain quotient such as 9 / 3 = 3.
    float ratio = 0;
    if (enemyKills != 0 || playerKills != 0) {
      if (enemyKills == 0) {
        return Float.POSITIVE_INFINITY;
      } else if (playerKills == 0) {
        ratio = Float.NEGATIVE_INFINITY;
      } else {
        ratio = (float) playerKills / (float) enemyKills;
      }
    }
    return ratio;
  }

  @Override
  public double getSteering() {
    return steering;
  }

  /**
   * Uses posX offset by halfWidth; it needs the PlayerPlane at index 0 and throws
   * IndexOutOfBoundsException when entities is empty.
   */
  public double getPlayerRight() {
    return ((PlayerPlane) entities.get(0)).posX + ((PlayerPlane) entities.get(0)).halfWidth;
  }

  public double getPlayerBottom() {
    return ((PlayerPlane) entities.get(0)).posY + ((PlayerPlane) entities.get(0)).halfHeight;
  }

  @Override
  public ArrayList<GameObject> getSprites() {
    return entities;
  }
}
