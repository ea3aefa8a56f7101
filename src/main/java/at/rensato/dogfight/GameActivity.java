/*
 * Runs one two-device dogfight match. onCreate picks the first message session it finds and builds
 * the view, the sound and the buttons. onResume then starts a thread that sends version, name,
 * aircraft and ready messages, and once both sides are ready startMatch spawns the two planes,
 * counts down and starts a 17 ms frame timer. The entities list holds the local plane at index 0
 * and the opponent at index 1; it is reached from touch worker threads, countdown threads and
 * collectEntities, which lock it. onMessage parses colon-separated messages keyed by their last
 * token to move, damage or crash the opponent, and a kill message schedules the next round through
 * startRound. endMatch stops the timer, empties the planes and shows a one-time result dialog;
 * leaving, timeouts and version mismatches reach it or finish through dialogs.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.games.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Touch, session, accelerometer and plane callbacks all arrive here, and many of them run on
 * worker threads, so most fields are read and written from several threads.
 */
public class GameActivity extends Activity implements View.OnTouchListener, PlayerPlane.PlaneHost, Logger.Listener, AccelerometerReader.AccelerometerListener {
    /**
     * Read once when the class loads and zero if the screen was not yet measured then; onCreate
     * checks for zero and measures again.
     */
    public static int screenWidth = LoadingActivity.getScreenWidth();
    public static int screenHeight = LoadingActivity.getScreenHeight();
    /**
     * Computed when the class loads, from the screen size known then, and again when onCreate
     * remeasures the screen.
     */
    public static float fireButtonY = screenHeight * 0.85f;
    /**
     * Derived from the height alone, so the same fraction of the screen is kept on any width;
     * onCreate recomputes it together with fireButtonY.
     */
    public static float unitScale = screenHeight / 99000.0f;
    /**
     * Index 0 is the local plane and index 1 the opponent once spawnPlanes has run. The list is
     * cleared between rounds and at match end, which is why readers check its size before casting
     * an element.
     */
    public List<GameObject> entities = new ArrayList<GameObject>();
    /**
     * Read only by the achievement thread in endMatch.
     */
    public boolean badLuck = false;
    /**
     * Heading of the local plane, written by setHeading and reset at spawn to 0 on the server and
     * PI on the client.
     */
    public double heading = 0;
    public double otherHeading = 0;
    /**
     * 1 while a finger holds the fire button, set in isFireHit, and 0 after that finger lifts.
     */
    public byte fireHeld = 0;
    /**
     * Taken from the third-last field of each coordinate packet.
     */
    public byte enemyState = 0;
    public UiButton fireButton;
    public UiButton turnLeftButton;
    public UiButton turnRightButton;
    /**
     * Reset in onResume and counted in startRound only after the first round.
     */
    public static int wins;
    public static int losses;
    public static float turnSpeed;
    public static float killRatio;
    /**
     * Set when the first round starts and used as the base of getKillsPerMinute.
     */
    public long startTime = 0;
    public int myKills = 0;
    public int enemyKills = 0;
    /**
     * Approximate milliseconds since the last incoming message: onTick adds 17 and every onMessage
     * sets it back to 0.
     */
    public int idleMillis = 0;
    public String playerName = "Server";
    /**
     * Anchor where the steering finger went down; it is set to (-1, -1) when that finger lifts, so
     * later moves fail the positive-coordinate check.
     */
    public PointF steerPoint = new PointF();
    /**
     * Target angle for the local plane in radians, set from the steering finger or at spawn.
     */
    public float steerAngle = 0;
    public String fireText;
    public String reloadText;
    public int soundId;
    public String opponentName;
    /**
     * Static, so it keeps the role from the last session; Bluetooth sets it in onCreate, the
     * announce thread in onResume and onServerChange later.
     */
    public static boolean isServer;
    public boolean reloadRequested;
    public static boolean destroyed;
    /**
     * Reset to true on create and resume, and set by endMatch from the final kill counts.
     */
    public static boolean playerWon = true;
    public static boolean isActive;
    /**
     * Set by the first call of startMatch so later calls return at once.
     */
    boolean firstRoundStarted = false;
    private double elapsed = 0;
    private boolean paused = false;
    /**
     * Opponent's aircraft, parsed from the "A" message; it stays 0 until that arrives and is used
     * at each spawn and for hit damage.
     */
    private int aircraftIndex = 0;
    /**
     * Starts from the chooser's shared reader; onCreate builds its own if that is null.
     */
    private AccelerometerReader accelerometer = RXTXChooser.accelerometerReader;
    private Timer frameTimer;
    /**
     * Set when a round-end message is handled and cleared by any coordinate packet, so only the
     * first round-end message in a gap between packets starts a round.
     */
    private boolean roundEnded = false;
    private GameView view;
    private boolean usingBluetooth = false;
    private Logger logger;
    private MultiplayerTask frameTask;
    /**
     * True until the first startRound; it keeps the first round out of the win and loss counts and
     * makes a first round-end message count as a loss.
     */
    private boolean firstRound = true;
    /**
     * Guard so startRound is not entered again while its countdown is running.
     */
    private boolean roundRunning = false;
    /**
     * Makes the result dialog and the achievement thread run at most once.
     */
    private boolean resultShown = false;
    private boolean soundLoaded = false;
    private com.google.android.gms.common.api.f apiClient;
    private int counter = 0;
    private Random random = new Random();
    private SoundPool soundPool;
    private AudioManager audioManager;
    private double enemyX;
    private double enemyY;
    private double tilt = 0;
    private float currentVolume;
    private float maxVolume;
    private float volumeRatio;
    /**
     * Together with localReady, records which side has sent "T"; whichever is set second calls
     * startMatch.
     */
    private boolean remoteReady = false;
    private boolean localReady = false;
    /**
     * True through a countdown; a round-end message that arrives while it is set is dropped.
     */
    private boolean roundPending = false;
    /**
     * Shared by the timeout and the opponent-left dialogs, so only the first of them appears.
     */
    private boolean disconnectShown = false;
    private boolean remoteUpdateShown;
    private boolean localUpdateShown = false;
    private boolean spawning = false;
    /**
     * Pointer ids, not pointer indexes, of the fire finger and the steering finger; -1 means none
     * is down.
     */
    private int fireTouchIndex = -1;
    private int steerTouchIndex = -1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Static flag that other screens can read to see whether a match screen exists; onDestroy
        // clears it.
        isActive = true;
        // Paired with decrementPauseCount in onDestroy.
        SaveGame.incrementPauseCount();

        // Happens when the class loaded before the screen was measured; the derived sizes must be
        // recomputed with the new values.
        if (screenHeight == 0 || screenWidth == 0) {
            LoadingActivity.measureScreen(this);
            screenHeight = LoadingActivity.getScreenHeight();
            screenWidth = LoadingActivity.getScreenWidth();
            fireButtonY = screenHeight * 0.85f;
            unitScale = screenHeight / 99000.0f;
        }

        if (accelerometer == null) {
            accelerometer = new AccelerometerReader(this, this);
        }
        // The reader is stopped first and then handed this screen as listener, so samples go to
        // onAccelerometer once onResume starts it again.
        accelerometer.stopRecording();
        accelerometer.setListener(this);

        // Static, so a previous match's defeat would otherwise carry over until endMatch.
        playerWon = true;
        view = new GameView(this);
        view.setOnTouchListener(this);
        setContentView(view);

        // Transport priority is the Bluetooth session, then the quick game session, then the
        // invitation session, then the room handler. Only Bluetooth sets isServer here; the other
        // paths set it in onResume.
        logger = GameExplorerBluetooth.session;
        if (logger == null) {
            logger = GameExplorerQuickGame.gameSession;
            usingBluetooth = false;
            if (logger == null) {
                logger = GameExplorerInvitePlayer.session;
            }
            if (logger == null) {
                logger = RXTXChooser.roomHandler;
            }
        } else {
            usingBluetooth = true;
            isServer = logger.isServer();
        }
        // If none of the four sources holds a session, logger is null and this call throws, ending
        // onCreate.
        logger.setListener(this);

        apiClient = RXTXChooser.googleApiClient;
        // finish is called when a client exists but j() returns false; with no client the match
        // goes on without it.
        if (apiClient != null && !apiClient.j()) {
            finish();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 10 streams can play at once, so overlapping shots do not cut each other off.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Any finished load, even a failed one, sets the flag, since status is not
                // checked.
                soundLoaded = true;
            }
        });
        // The returned id is what getShotSoundId hands to the planes and they pass back to
        // playShotSound.
        soundId = soundPool.load(this, R.raw.button_sound, 1);

        fireText = getString(R.string.fire);
        reloadText = getString(R.string.reloading);

        // The button spans from 0.65 to 0.85 of the height at the right fifth of the width; on
        // 1920 by 1080 that is x 1536, y 702, size 384 by 216.
        fireButton = new UiButton(screenWidth * 0.8f, -screenHeight * 0.2f + fireButtonY, screenWidth * 0.2f, screenHeight *  0.2f, 100, fireText, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.drawable.btn_reload));

        // With accelerometer control the turn buttons stay null; otherwise two buttons 0.1425 of
        // the width wide sit side by side at the bottom left with a gap of 0.01 of the width.
        if (!SaveGame.isAccelerometerControl()) {
            turnLeftButton = new UiButton(0, screenHeight * 0.8f, screenWidth * 0.1425f, screenHeight * 0.2f, BitmapFactory.decodeResource(getResources(), R.drawable.btn_turn_left));
            turnRightButton = new UiButton(screenWidth * 0.1525f, screenHeight * 0.8f, screenWidth * 0.1425f, screenHeight * 0.2f, BitmapFactory.decodeResource(getResources(), R.drawable.btn_turn_right));
        }

        // A saved name is used only when it exists, is not "Player" and has at least two
        // characters; otherwise the role name is used, as isServer stands at this point.
        if (SaveGame.getPlayerName() != null && !SaveGame.getPlayerName().equals("Player") && SaveGame.getPlayerName().length() > 1) {
            playerName = SaveGame.getPlayerName();
        } else {
            playerName = isServer ? "Server" : "Client";
        }
    }

    @Override
    public void playShotSound(int soundId, float x) {
        // Shots fired before the sample finishes loading are silent.
        if (!soundLoaded) {
            return; // sound not yet loaded, leave
        }
        if (SaveGame.getSoundEffectsEnabled()) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the effect by the music stream's current level, for example 6 of 15 gives
            // 0.4.
            volumeRatio = currentVolume / maxVolume;
            // Pans by screen position: at x equal to a quarter of the width the left volume is
            // 0.75 of the ratio and the right 0.25.
            soundPool.play(soundId, (volumeRatio * ((screenWidth - x) / (float) screenWidth)), volumeRatio * (x / screenWidth), 1, 0, 1);
        }
    }

    /**
     * Puts all planes in their starting positions
     */
    private void spawnPlanes() {
        // Flag against a second spawn starting while one runs; it is cleared at the end.
        if (spawning) { return; }
        spawning = true;
        fireHeld = 0;
        enemyState = 0;
        elapsed = 0;

        // Held while the list is rebuilt so collectEntities never copies a half-filled list.
        synchronized (entities) {
            entities.clear();
            // Server and client use mirrored layouts, so each device sees the other's plane where
            // that device placed its own. On 1920 by 1080 the server's plane starts at (192, 540)
            // facing 0 and the opponent at (1728, 540) facing PI.
            if (isServer) {
                heading = 0;
                steerAngle = 0;
                otherHeading = Math.PI;
                enemyX = GameActivity.screenWidth * 0.9;
                enemyY = GameActivity.screenHeight * 0.5;

                // The local aircraft comes from Dogfight.selectedIndex. The opponent's comes from
                // aircraftIndex, set by the "A" message.
                entities.add(new PlayerPlane(this, Dogfight.selectedIndex, 0.1 * GameActivity.screenWidth, GameActivity.screenHeight * 0.5, (float) heading, true));
                entities.add(new PlayerPlane(this, aircraftIndex, enemyX, enemyY, (float) otherHeading, false));
            } else {
                otherHeading = 0;
                heading = Math.PI;
                steerAngle = (float) Math.PI;
                enemyX = GameActivity.screenWidth * 0.1;
                enemyY = GameActivity.screenHeight * 0.5;

                // The client's own plane starts at 0.9 of the width facing PI and the opponent at
                // 0.1 facing 0, the server's layout seen from the other side.
                entities.add(new PlayerPlane(this, Dogfight.selectedIndex, GameActivity.screenWidth * 0.9, GameActivity.screenHeight * 0.5, (float) Math.PI, true));
                entities.add(new PlayerPlane(this, aircraftIndex, enemyX, enemyY, (float) otherHeading, false));
            }
        }
        spawning = false;
    }

    private void startFrameTimer() {
        // A countdown that ends after the screen has finished starts no frames.
        if (isFinishing()) return;
        // A new task and timer are made each time, so stopFrameTimer must run first or two timers
        // would tick together.
        frameTask = new MultiplayerTask(this);
        frameTimer = new Timer();
        // The first frame runs after 50 ms and the next ones every 17 ms, about 59 frames a
        // second; onTick's step of 17 matches this period.
        frameTimer.schedule(frameTask, 50, 17);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        GameActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(4226);
        }
        // The view and the accelerometer run only between resume and pause.
        view.start();
        accelerometer.start();
        // The match statistics begin again on every resume.
        wins = 0;
        losses = 0;
        playerWon = true;

        // Each side announces itself after 2000 ms, re-reading isServer from the logger first. The
        // order is version "X", name "N", aircraft "A", then ready "T".
        new Thread() {
            public void run() {
                try {
                    // The wait gives the opponent's screen time to open and register its listener
                    // before the first messages go out.
                    sleep(2000);
                    sendMessage(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ":X");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Read after the wait, when the session has settled which side hosts.
                isServer = logger.isServer();
                sendMessage(playerName + ":N");
                // The opponent stores this index and uses it to spawn and damage this player's
                // plane.
                sendMessage(Dogfight.selectedIndex + ":A");
                sendMessage("T");
                localReady = true;
                // Whichever of the local send and the remote "T" finishes second starts the
                // match. startMatch does nothing if it is reached a second time.
                if (remoteReady) {
                    startMatch();
                }
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set as the match finishes, before the menu below resumes and saves to the cloud.
        if (isFinishing()) destroyed = true;
        view.stop();
        // The opponent treats "E" as leaving, so pausing ends the match on its side. It is sent
        // before close ends the connection.
        sendMessage("E");
        // Once closed, the session is not reopened on resume.
        logger.close();
        accelerometer.stop();
        stopFrameTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the increment in onCreate.
        SaveGame.decrementPauseCount();
        sendMessage("E");
        isActive = false;
        accelerometer.stop();
        try
        {
            // Close errors during teardown are logged so the remaining cleanup still runs.
            logger.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The next match runs over the session of the screen that starts it, not this one's.
        GameExplorerBluetooth.session = null;
        GameExplorerQuickGame.gameSession = null;
        GameExplorerInvitePlayer.session = null;
        // Timer and sound pool are let go last, after the session references are dropped.
        stopFrameTimer();
        soundPool.release();
    }

    /**
     * Called once per frame; with no incoming message for 118 frames, 118 times 17 is 2006 ms,
     * which passes 2000 and sends "W:" and shows the timeout dialog.
     */
    public void onTick() {
        idleMillis += 17;
        if (idleMillis > 2000) {
            sendMessage("W:");
            showTimeoutDialog();
        }
    }

    /**
     * Gets all objects ready again
     */
    public void startRound(boolean isPlayerWinner) {
        // The first caller sets the flag; others return until the countdown thread clears it.
        if (roundRunning) return;
        roundRunning = true;
        // Frames stop during the countdown, so the planes do not move or fire.
        stopFrameTimer();

        heading = 0;
        otherHeading = 0;
        elapsed = 0;
        // Rounds are counted only after the first one and only while the opponent is still in the
        // match.
        if (!opponentLeft && !firstRound) {
            if (isPlayerWinner) {
                wins++;
            } else {
                losses++;
            }
        }

        // Kills per minute are measured from the first round's start, across all later rounds.
        if (firstRound)
            startTime = System.currentTimeMillis();
        firstRound = false;

        synchronized (entities) {
            entities.clear();
            spawnPlanes();
        }
        new Thread() {
            public void run() {
                // Shows 3, 2, 1 one second apart and resets the fire label each time.
                for (int i = 3; i > 0; i--) {
                    view.setTextInCenter("" + i);
                    view.resetTimer();
                    fireButton.setLabel(fireText, true, false);
                    try {
                        sleep(1000);
                    } catch (InterruptedException iEx) {
                        // Something went wrong when
                        // trying to sleep for a second
                    }
                    // Any incoming message zeroes idleMillis, so on a peer running this code these
                    // keep its idle count below its limit while no frames run.
                    sendMessage("Q:");
                }
                // Coordinate packets arriving during the countdown can change enemyX and enemyY;
                // spawning again puts both planes back at their start.
                synchronized (entities) {
                    entities.clear();
                    spawnPlanes();
                }
                view.setTextInCenter("");
                startFrameTimer();
                view.resetTimer();

                roundRunning = false;
                elapsed = 0;
                if (isServer) {
                    heading = 0;
                } else {
                    otherHeading = Math.PI;
                }
                roundRunning = false;
                roundPending = false;
            }
        }.start();
    }

    /**
     * Called for starting the first round
     */
    public void startMatch() {
        // Guards against starting the first round twice, as a resume or a second "T" would. Later
        // rounds go through startRound instead.
        if (firstRoundStarted) return;

        firstRoundStarted = true;

        // Set before the thread starts so a round-end message during the first countdown is
        // dropped.
        roundPending = true;
        new Thread() {
            public void run() {
                // The planes are placed before the countdown so the view has something to draw
                // while the numbers show.
                synchronized (entities) {
                    entities.clear();
                    spawnPlanes();
                }
                for (int i = 3; i > 0; i--) {
                    view.setTextInCenter("" + i);
                    view.resetTimer();
                    fireButton.setLabel(fireText, true, false);
                    try {
                        sleep(1000);
                    } catch (InterruptedException iEx) {
                        // Something went wrong when
                        // trying to sleep for a second
                    }
                    sendMessage("Q:");
                }
                synchronized (entities) {
                    entities.clear();
                    spawnPlanes();
                }
                view.setTextInCenter("");
                startFrameTimer();
                view.resetTimer();

                roundRunning = false;
                elapsed = 0;
                if (isServer) {
                    heading = 0;
                } else {
                    otherHeading = Math.PI;
                }
                roundPending = false;
            }
        }.start();
    }

    /**
     * Sets fireHeld as a side effect when the point lies on the fire button.
     */
    private boolean isFireHit(float x, float y) {
        if (fireButton.contains(x, y)) {
            fireHeld = 1;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent touch) {
        // The framework recycles touch once this returns, so the worker thread reads a copy.
        final MotionEvent event = MotionEvent.obtain(touch);
        // Each touch event is handled on its own new thread, so the UI thread returns at once.
        new Thread() {
            public void run() {
                // Touches before the planes spawn, or while they are cleared, are dropped.
                if (entities == null || entities.size() < 1)
                    return;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: // started first touch
                    case MotionEvent.ACTION_POINTER_DOWN: // another finger started touching screen
                        // The action index picks the finger that just went down; its id is kept
                        // because indexes shift as fingers lift.
                        final float downX = event.getX(event.getActionIndex());
                        final float downY = event.getY(event.getActionIndex());
                        if (isFireHit(downX, downY)) {
                            // will be used by ACTION_POINTER_UP
                            fireTouchIndex = event.getPointerId(event.getActionIndex());
                        } else {
                            // player is using a finger for steering
                            if (steerTouchIndex < 0) {
                                // Only the first non-fire finger steers; more fingers are ignored
                                // until it lifts.
                                steerTouchIndex = event.getPointerId(event.getActionIndex());
                                steerPoint.set(downX, downY);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: // finger or mouse moved on the screen
                        // looks through the historical points, then, with h == historySize,
                        // the current one
                        final int historySize = event.getHistorySize();
                        final int pointerCount = event.getPointerCount();
                        // For a historySize of 2, points 0 and 1 come from history and h equal to
                        // 2 reads the current position.
                        for (int h = 0; h <= historySize; h++) {
                            for (int p = 0; p < pointerCount; p++) {
                                final float x = h < historySize ? event.getHistoricalX(p, h) : event.getX(p);
                                final float y = h < historySize ? event.getHistoricalY(p, h) : event.getY(p);

                                if (event.getPointerId(p) == steerTouchIndex) {
                                    if (steerPoint.x > 0 && steerPoint.y > 0) {
                                        // A finger less than 30 pixels from its anchor leaves the
                                        // angle as it was, for example a move to 20 pixels away
                                        // keeps the old target.
                                        if (Geometry.distance(steerPoint.x, steerPoint.y, x, y) > 30) {
                                            // Half a turn is added to the angle from the finger to
                                            // the anchor.
                                            steerAngle = (float) Geometry.angleBetween(x, y, steerPoint.x, steerPoint.y) + (float) Math.PI;
                                            ((PlayerPlane) entities.get(0)).setTargetAngle(steerAngle);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // finger or mouse stopped touching the screen
                        float x = event.getX(event.getActionIndex());
                        float y = event.getY(event.getActionIndex());
                        // findPointerIndex gives -1 when the id is not down, and the action index
                        // is never -1, so with no fire finger this test fails and the steering
                        // branch runs.
                        final int fireIndex = event.findPointerIndex(fireTouchIndex);
                        final int pointerIndex = event.getActionIndex();
                        if (pointerIndex == fireIndex) { // let go of the fire button
                            if (fireTouchIndex < 0)
                                break;
                            fireTouchIndex = -1;
                            fireHeld = 0;
                        } else {
                            if (pointerIndex == event.findPointerIndex(steerTouchIndex)) { // stopped steering
                                // Lifting a finger that is neither the fire nor the steering
                                // finger changes nothing.
                                if (steerTouchIndex < 0)
                                    break;
                                steerTouchIndex = -1;
                                steerPoint.set(-1, -1);
                            }
                        }
                        break;
                }
            }
        }.start();
        // Consuming every event keeps the later move and up events coming to this listener.
        return true;
    }

    public void scheduleRound(final boolean isPlayerWinner) {
        new Thread() {
            public void run() {
                try {
                    // The short wait lets the crash or sinking start before spawnPlanes clears the
                    // planes.
                    sleep(500);
                } catch (InterruptedException iEx) {
                    iEx.printStackTrace();
                }
                spawnPlanes();
                // The flag passed is isServer, so the server's startRound counts a win and the
                // client's a loss.
                startRound(isPlayerWinner);
            }
        }.start();
    }

    /**
     * Called by the logger with a message from the opponent
     */
    @Override
    public void onMessage(final String message) {
        idleMillis = 0;
        // String.split drops trailing empty strings, so "Q:" and "W:" split to a single token, and
        // "1:0.5:0.25" to three.
        String[] messages = message.split(":");
        // The last token names the message; the fields before it are the payload.
        switch (messages[messages.length - 1]) {
            case "T":
                remoteReady = true;
                if (localReady) {
                    startMatch();
                }
                break;
            case "D": // enemy died
                // With the planes cleared, after endMatch or for a respawn, there is no enemy
                // plane; this and the other plane messages below are then dropped.
                if (entities.size() < 2) break;
                ((PlayerPlane) entities.get(1)).crashing = true;
                myKills++;
                // The opponent's death counts as a kill for this side and starts the next round
                // after the short delay.
                scheduleRound(isServer);
                break;
            case "R":
                // roundPending is set through the countdown of startMatch, and from a round-end
                // message to the end of the next round's countdown, so a round-end message
                // arriving then is dropped.
                if (roundPending) {
                    return;
                }
                roundPending = true;
                if (!roundEnded) {
                    roundEnded = true;
                    // In a message such as "true:R" the field before the R is parsed; in the first
                    // round the result is always false.
                    boolean isPlayerWinner = firstRound ? false : Boolean.parseBoolean(messages[messages.length - 2]);
                    if (!roundRunning) {
                        startRound(isPlayerWinner);
                    }
                }
                break;
            case "H":
                if (entities.size() < 2) break;
                ((PlayerPlane) entities.get(1)).damage((float) Dogfight.aircraft[aircraftIndex].bulletPower);
                // Health is floored at 1, so a hit alone leaves the opponent's plane alive here;
                // its crash is marked by "D".
                if (((PlayerPlane) entities.get(1)).health < 1) {
                    ((PlayerPlane) entities.get(1)).health = 1;
                }
                break;
            case "G":
                if (entities.size() > 1) {
                    ((PlayerPlane) entities.get(1)).setSinking(true);
                }
                scheduleRound(isServer);
                break;
            case "A":
                // For "3:A" the first field gives aircraftIndex 3; a non-number throws out of
                // onMessage.
                aircraftIndex = Integer.parseInt(messages[0]);
                System.out.println("AIRCRAFT_INDEX_PATTERN received: " + aircraftIndex);
                break;
            case "N":
                // For "Ann:N" the name is the second-last field, so a name holding a colon is cut
                // to its last part.
                opponentName = messages[messages.length - 2];
                break;
            case "E":
                // A second "E", for example from both onPause and onDestroy, shows nothing more.
                if (!opponentLeft) {
                    opponentLeft = true;
                    showOpponentLeftDialog();
                }
                break;
            case "B":
                if (entities.size() < 2) break;
                ((PlayerPlane) entities.get(1)).faceCenter();
                break;
            case "L":
                if (entities.size() < 2) break;
                ((PlayerPlane) entities.get(1)).triggerReload();
                break;
            case "Q":
                // Carries no data; arriving at all resets idleMillis above.
                break;
            case "W":
                showTimeoutDialog();
                break;
            case "X":
                int code;
                try {
                    code = Integer.parseInt(messages[0]);
                    System.out.println("code = " + code);
                    // A higher version from the opponent asks this user to update, and a lower one
                    // tells them the opponent must; equal versions show nothing.
                    if (code > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                        showLocalUpdateDialog();
                        System.out.println("local");
                    }
                    else if(code < getPackageManager().getPackageInfo(getPackageName(), 0).versionCode){
                        showRemoteUpdateDialog();
                        System.out.println("remote");
                    }
                    System.out.println("its ok");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default: // a regular coordinate packet
                // Any coordinate packet allows the next round-end message to be handled.
                roundEnded = false;
                try {
                    // For "1:0.5:0.25" on a 1920 by 1080 screen, enemyState is 1, enemyX 960 and
                    // enemyY 270; a bad field leaves the earlier values in place.
                    enemyState = Byte.parseByte(messages[messages.length - 3]);
                    enemyX = Double.parseDouble(messages[messages.length - 2]) * GameActivity.screenWidth;
                    enemyY = Double.parseDouble(messages[messages.length - 1]) * GameActivity.screenHeight;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    private void showRemoteUpdateDialog() {

        // The flag makes the dialog appear once, however many "X" messages arrive.
        if (remoteUpdateShown) return;
        remoteUpdateShown = true;
        new Thread() {
            public void run() {
                // Dialogs must be built on the UI thread, so the work is posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                        builder.setMessage(R.string.remote_has_to_update_app)
                                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        view.stop();
                                        GameActivity.this.finish();
                                    }
                                });
                        Dialog dialog = builder.create();
                        try {
                            // Showing can throw once the screen is finishing, which is only
                            // logged.
                            dialog.show();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    private void showLocalUpdateDialog() {

        if (localUpdateShown) return;
        localUpdateShown = true;
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                        builder.setMessage(R.string.local_has_to_update_app)
                                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        view.stop();
                                        // Continuing ends the match and shows the result instead
                                        // of closing the screen at once.
                                        endMatch();
                                    }
                                })
                                .setNegativeButton(R.string.go_to_play_store, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        view.stop();
                                        final String appPackageName = GameActivity.this.getPackageName();
                                        try
                                        {
                                            // The market: address opens the store app; when no app
                                            // handles it, the web page is opened instead.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe)
                                        {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        GameActivity.this.finish();
                                    }
                                });
                        Dialog dialog = builder.create();
                        try {
                            dialog.show();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    public void showTimeoutDialog() {
        // Shares its flag with showOpponentLeftDialog, so a timeout after the opponent left shows
        // nothing more.
        if (disconnectShown) return;
        disconnectShown = true;
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                        builder.setMessage(R.string.enemy_timed_out)
                                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        view.stop();
                                        endMatch();
                                    }
                                });
                        Dialog dialog = builder.create();
                        try {
                            dialog.show();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    private boolean opponentLeft = false;

    private void showOpponentLeftDialog() {

        // Runs on the UI thread directly, without the extra thread the other dialogs use.
        if (disconnectShown) return;
        disconnectShown = true;
        GameActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                builder.setMessage(R.string.oponent_left_game_message)
                        .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                view.stop();
                                endMatch();
                            }
                        });
                Dialog dialog = builder.create();
                try
                {
                    dialog.show();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }

    public void relayMessage(String message) {
        // Uses the session's sendUnreliable path, unlike the control messages in this class.
        logger.sendUnreliable(message);
    }

    public void sendMessage(String message) {
        // All control messages here go through this reliable path.
        logger.sendReliable(message);
    }

    @Override
    public void onBackPressed() {
        // The confirm dialog cannot be dismissed by back or an outside touch, so the user must
        // pick one of its two buttons.
        new Thread() {
            public void run() {
                GameActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                        builder.setMessage(R.string.exit_game_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The opponent gets "E" before this side ends, so it shows
                                        // its own opponent-left dialog.
                                        sendMessage("E");
                                        stopFrameTimer();
                                        view.stop();
                                        endMatch();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        Dialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });

            }
        }.start();
    }


    /**
     * Can be called repeatedly; the null checks make later calls do nothing.
     */
    public void stopFrameTimer() {
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer.purge();
            frameTimer = null;
        }
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
    }

    @Override
    public void onAccelerometer(float x, float y, float z) {
        // Tilt is ignored without accelerometer control, before spawn and while the local plane is
        // crashing, so getSteering keeps the last value.
        if (!SaveGame.isAccelerometerControl()) return;
        if (entities.size() < 2 || ((PlayerPlane) entities.get(0)).crashing) return;
        tilt = x;
    }

    public void collectEntities(List<GameObject> targets) {
        // Copies are made under the lock, so callers can use them without holding entities.
        synchronized (entities) {
            for (int i = 0; i < entities.size(); i++) {
                targets.add(entities.get(i).copy());
            }
        }
    }

    public int getPing() {
        // Latency as the session reports it.
        return logger.getLatency();
    }

    @Override
    public void onError(Exception e) {
        // Any session error ends the match the same way as the opponent leaving.
        showOpponentLeftDialog();
    }

    @Override
    public void addSprite(GameObject obj) {
        // Added without taking the entities lock.
        entities.add(obj);
    }

    @Override
    public void onServerChange(boolean server) {
        isServer = server;
    }

    /**
     * Each way out of a match, by dialog or back button, ends here.
     */
    public void endMatch() {

        stopFrameTimer();
        synchronized (entities) {
            // With the list empty, later plane messages and touches are dropped.
            entities.clear();
        }
        // Statistics and the dialog come once, even when several dialogs call endMatch.
        if (!resultShown) {
            resultShown = true;
            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title;
                            String message = getString(R.string.your_kd) +
                                    " " +
                                    Geometry.formatNumber(getKillRatio()) + "\n" +
                                    getString(R.string.your_kills) +
                                    " " + myKills + "\n" +
                                    getString(R.string.enemy_kills) +
                                    " " +
                                    enemyKills + "\n" +
                                    getString(R.string.kills_per_min) +
                                    " " + Geometry.formatNumber(getKillsPerMinute());

                            // A tie counts as a win for playerWon but gets its own title.
                            if (myKills > enemyKills) {
                                playerWon = true;
                                title = getString(R.string.victory) + "!";
                            } else if (myKills == enemyKills) {
                                title = getString(R.string.tie);
                                playerWon = true;
                            } else {
                                title = getString(R.string.defeat);
                                playerWon = false;
                            }
                            getKillRatio();

                            // Each kill is worth 90 points, so 4 kills add 360.
                            SaveGame.addScore(myKills * 90);
                            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                            builder.setTitle(title)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            GameActivity.this.finish();
                                        }
                                    })
                                    .setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            // Every "%" in the share text is replaced by the kill
                                            // count.
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message).replace("%", myKills + ""));
                                            sendIntent.setType("text/plain");
                                            startActivity(sendIntent);
                                            GameActivity.this.finish();
                                        }
                                    });
                            Dialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    });
                }
            }.start();

            new Thread() {
                public void run() {
                    // Nothing more is done when apiClient is null or j() returns false.
                    if (apiClient == null || !apiClient.j()) return;
                    if (enemyKills > 0)
                        c_2.g.a(apiClient, getString(R.string.achievement_id_cannon_fodder), enemyKills);
                    if (badLuck)
                        c_2.g.b(apiClient, getString(R.string.achievement_id_bad_luck));
                    if (myKills > 0) {
                        c_2.g.a(apiClient, getString(R.string.achievement_id_propaganda_hero), myKills);
                    }
                    if (isServer && wins > losses) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_first_victory));
                        if (myKills > 0) {
                            c_2.g.a(apiClient, getString(R.string.achievement_id_veteran), myKills);
                        }
                    }
                    if (!isServer && wins < losses) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_first_victory));
                        if (myKills > 0) {
                            c_2.g.a(apiClient, getString(R.string.achievement_id_veteran), myKills);
                        }
                    }
                    // updates killRatio only when the ratio is finite
                    getKillRatio();
                    // The thresholds stack: a ratio of 2.5 passes the checks for above 1 and above
                    // 2 but not above 3.
                    if (killRatio > 1) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_good_kd));
                    }
                    if (killRatio > 2) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_better_kd));
                        c_2.g.a(apiClient, getString(R.string.achievement_id_perfect_ace));
                    }
                    if (killRatio > 3) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_best_kd));
                    }
                    if (killRatio > 5 && myKills > 10) {
                        c_2.g.b(apiClient, getString(R.string.achievement_id_perfect_ace));
                    }
                }
            }.start();
        }
    }

    protected float getKillsPerMinute() {
        if (myKills == 0) {
            return 0;
        }
        // For 6 kills over 180000 ms, that is 3 minutes, the result is 2 kills per minute.
        return (float) myKills / (((float) (System.currentTimeMillis() - startTime)) / 60000.0f);
    }

    public float getKillRatio() {
        // No kills gives negative infinity and no deaths positive infinity; only a finite ratio is
        // stored in killRatio.
        if (myKills == 0) { return Float.NEGATIVE_INFINITY; }
        if (enemyKills == 0) { return Float.POSITIVE_INFINITY; }
        // For 6 kills and 4 deaths the ratio is 1.5.
        killRatio = (float) myKills / (float) enemyKills;
        return killRatio;
    }

    @Override
    public int getShotSoundId() {
        // The id from the load in onCreate, which the planes pass back to playShotSound.
        return soundId;
    }

    @Override
    public void setHeading(double value) {
        heading = value;
    }

    @Override
    public double getSteering() {
        // Last accelerometer x value, which only changes under accelerometer control.
        return tilt;
    }

    @Override
    public double getTargetX() {
        // The opponent's position in pixels, from spawn or the latest coordinate packet.
        return enemyX;
    }

    @Override
    public double getTargetY() {
        return enemyY;
    }
}
