/*
 * Runs the matchmaking screen for a quick online game. onCreate takes the shared client from
 * RXTXChooser.googleApiClient, builds a MultiplayerManager and a Logger that refer to each other,
 * and submits a room request; when the client is missing or j() is false, it only marks the screen
 * to close in onStart. The room callbacks store their latest room snapshot in the volatile room
 * field, and some also hand it to roomController. The callback that logs onRoomConnected starts a
 * background thread that waits for players and a handshake before opening GameActivity. Where a
 * callback reports a nonzero code, or the request-10002 result is a cancel, the screen clears its
 * keep-screen-on flag and finishes.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.c_2;

import java.util.List;


/**
 * Implements the h and j listener interfaces through the one-letter callbacks below. Each callback
 * prints a label such as onJoinedRoom, and most of them replace the stored room.
 */
public class GameExplorerQuickGame extends Activity implements com.google.android.gms.games.multiplayer.realtime.h,
        com.google.android.gms.games.multiplayer.realtime.j {

    private AdView adView;
    private MultiplayerManager roomController;
    /**
     * Volatile so that the waiting thread started by c(int, ...) sees each new snapshot a callback
     * writes here, with no extra locking.
     */
    private volatile com.google.android.gms.games.multiplayer.realtime.e room;
    /**
     * Public and static, so the session from the latest onCreate that found a usable client stays
     * reachable from other classes. d(room) reports failure through it.
     */
    public static Logger gameSession;
    boolean roomLeaving = false;
    /**
     * Read once when the activity object is constructed, so a client assigned to
     * RXTXChooser.googleApiClient afterwards is not seen by this instance.
     */
    private com.google.android.gms.common.api.f apiClient = RXTXChooser.googleApiClient;
    /**
     * Set by onCreate when no session can be started. onStart then finishes the screen.
     */
    private boolean exitOnStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Matched by decrementPauseCount in onDestroy, so the count stays raised for this screen's
        // whole lifetime, not only while it is in front.
        SaveGame.incrementPauseCount();
        setContentView(R.layout.activity_game_explorer_quick_game);

        initAds();

        // The null check runs first, so j() is only called on a client that exists.
        if (apiClient != null && apiClient.j()) {
            // The Logger is built around the manager and then registered as its listener, so each
            // refers to the other. On the else path roomController stays null, which is why
            // c(room) checks it.
            roomController = new MultiplayerManager(apiClient, null);
            gameSession = new Logger(roomController, null);
            roomController.setListener(gameSession);

            System.out.println("starting game...");
            showProgress();
            startQuickGame();
        } else {
            // Nothing is started here; onStart finishes the screen on its next run.
            exitOnStart = true;
            System.out.println("exitonstart!");
        }

    }

    private void showProgress() {
        ProgressBar b = findViewById(R.id.pbGameExplorerQuickGame);
        b.setIndeterminate(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SaveGame.decrementPauseCount();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (exitOnStart) {
            finish();
        }
    }

    /**
     * The banner is created in code and added to the root RelativeLayout before its rule is set.
     * addView gives it RelativeLayout.LayoutParams, so getLayoutParams returns null before that
     * call and the cast only holds after it.
     */
    private void initAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(
                R.string.ad_game_explorer_quick_game_activity_unit_id));

        RelativeLayout v = findViewById(R.id.RelativeLayoutGameExplorerQuickGame);
        v.addView(adView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);

        // Devices whose ids are in the two string resources are registered as test devices for
        // this request.
        AdRequest adReq = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id_samsung))
                .addTestDevice(getResources().getString(R.string.test_device_id_sony))
                .build();

        adView.loadAd(adReq);
    }

    private void startQuickGame() {
        System.out.println("GameExplorerQuickGame.startQuickGame");
        if (!apiClient.j()) {
            apiClient.e();
        }

        // busy-waits for the client to connect, giving up after three seconds
        long connectStarted = System.currentTimeMillis();
        while (!apiClient.j()) {
            if (System.currentTimeMillis() - connectStarted > 3000) {
                // The toast is posted through runOnUiThread from a helper thread. It is therefore
                // queued on the UI thread and shows once the work running there now has returned.
                new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GameExplorerQuickGame.this, R.string.no_connection_to_google_play, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }.start();
                finish();
                break;
            }
            System.out.println("looping... waiting for client to connect. shouldnt be here...");
        }


        // Both bounds are 1. They go with 0L into the criteria bundle, and the builder from
        // createRoomBuilder receives that bundle and this activity once more before a() produces
        // the config passed to c_2.l.a.
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.f.a(MIN_OPPONENTS,
                MAX_OPPONENTS, 0L);
        System.out.println("building room...");
        com.google.android.gms.games.multiplayer.realtime.f.a roomConfigBuilder = createRoomBuilder();
        roomConfigBuilder.a(autoMatchCriteria);
        roomConfigBuilder.a(this);
        com.google.android.gms.games.multiplayer.realtime.f roomConfig = roomConfigBuilder.a();
        c_2.l.a(apiClient, roomConfig);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.out.println("room ready!");
    }

    /**
     * Seeds the builder with this activity, then roomController, then this activity again.
     * startQuickGame adds the remaining settings.
     */
    private com.google.android.gms.games.multiplayer.realtime.f.a createRoomBuilder() {
        return com.google.android.gms.games.multiplayer.realtime.f.a(
                this).a(roomController).a(this);
    }

    /**
     * Logs onRoomConnected. The room is stored before the code check, so the field is current on
     * both paths. With code 0, roomController receives it and the waiting thread starts.
     */
    @Override
    public void c(int code, com.google.android.gms.games.multiplayer.realtime.e room_par) {

        System.out.println("GameExplorerQuickGame.onRoomConnected");

        room = room_par;


        if (code != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
        } else {
            roomController.setRoom(room);
            // Both waits poll every 5 ms on a separate thread, so the UI thread stays free to
            // deliver the room callbacks that change what is being polled. An interrupted sleep is
            // only logged, and polling continues. Once the screen is finishing, as when the room is
            // left or the player goes back, the thread ends without starting the game.
            new Thread() {
                @Override
                public void run() {
                    while (!allPlayersReady(room)) {
                        if (isFinishing()) return;
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The handshake is requested once, after allPlayersReady first returns true.
                    // isConnected is then polled until it turns true.
                    roomController.requestHandshake();
                    while (!roomController.isConnected()) {
                        if (isFinishing()) return;
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The one-second pause is followed by one more isFinishing check, so leaving
                    // during the pause still keeps GameActivity from opening.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (isFinishing()) return;
                    // This screen is not finished after starting GameActivity, so it remains
                    // beneath it.
                    Intent intent = new Intent(GameExplorerQuickGame.this, GameActivity.class);

                    startActivity(intent);
                }
            }.start();
        }
    }

    /**
     * Logs onJoinedRoom. With code 0, it gets an Intent from c_2.l.a using the client, the room
     * and Integer.MAX_VALUE, and starts it under request code 10002, whose result onActivityResult
     * handles.
     */
    @Override
    public void b(int code, com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("GameExplorerQuickGame.onJoinedRoom");

        room = room_par;
        // A nonzero code ends the screen, as in c(int, ...).
        if (code != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
            return;
        }

        Intent i = c_2.l.a(apiClient,
                room_par, Integer.MAX_VALUE);
        startActivityForResult(i, 10002);

    }

    @Override
    public void a(int code, com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("GameExplorerQuickGame.onRoomCreated");

        room = room_par;


        // Same flow as b(int, ...): a nonzero code ends the screen after storing the room.
        if (code != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
            return;
        }
        // The same request code sends this result to the same branch of onActivityResult as the
        // one started by b(int, ...).
        Intent intent = c_2.l.a(apiClient,
                room_par, Integer.MAX_VALUE);
        startActivityForResult(intent, 10002);
    }

    /**
     * Handles only request 10002. RESULT_OK passes the last stored room to roomController and
     * keeps the screen open. RESULT_CANCELED and 10005 both call c_2.l.a with room.b() and finish,
     * but only the cancel branch checks the client first, calling e() instead when j() is false.
     * Any other response changes nothing, and super runs in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        System.out.println("GameExplorerQuickGame.onActivityResult");

        if (requestCode == 10002) {
            if (responseCode == Activity.RESULT_OK) {

                roomController.setRoom(room);
            } else if (responseCode == Activity.RESULT_CANCELED) {
                if (apiClient != null && apiClient.j()) {

                    c_2.l.a(apiClient, this, room.b());
                } else if (apiClient != null) {
                    apiClient.e();
                }
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            } else if (responseCode == 10005) {
                c_2.l.a(apiClient, this, room.b());
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            }
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Logs onConnectedToRoom. roomController is null when onCreate took the exit path, hence the
     * check. The loop prints, for each participant in room.i(), a 0-based index followed by f(),
     * i() and j().
     */
    @Override
    public void c(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("GameExplorerQuickGame.onConnectedToRoom");
        room = room_par;
        if (roomController != null) {
            roomController.setRoom(room);
        }
        int counter = 0;
        for (com.google.android.gms.games.multiplayer.f p : room
                .i()) {
            System.out.println("Participant " + counter);
            System.out.println("name " + p.f());
            System.out.println("id " + p.i());
            System.out.println("p.getPlayer() = " + p.j());
            counter++;
        }

    }

    /**
     * Logs onDisconnectedFromRoom and always ends the screen. Any exception from gameSession.fail
     * is only printed, including a NullPointerException when the static gameSession was never set.
     * The flag clearing, the c_2.l.a call with room_par.b() and finish therefore still run.
     */
    @Override
    public void d(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("GameExplorerQuickGame.onDisconnectedFromRoom");

        room = room_par;

        try {
            gameSession.fail(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        c_2.l.a(apiClient, this, room_par.b());
        finish();
    }

    // true once at least two participants are connected with status 2
    boolean allPlayersReady(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        int readyCount = 0;
        for (com.google.android.gms.games.multiplayer.f p : room_par.i()) {
            if (p.e() && p.b() == 2) {
                ++readyCount;
            }
        }
        return readyCount >= 2;
    }

    boolean hasNoParticipants(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        for (com.google.android.gms.games.multiplayer.f p : room_par.i()) {
        }
        return false;
    }

    @Override
    public void a(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("GameExplorerQuickGame.onPeersConnected");
        if (!roomLeaving)
            allPlayersReady(room_par);
    }

    @Override
    public void b(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("GameExplorerQuickGame.onPeersDisconnected");

        room = room_par;

        if (!roomLeaving && hasNoParticipants(room)) {
            c_2.l.a(apiClient, this, room_par.b());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void c(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("GameExplorerQuickGame.onPeerLeft");

        room = room_par;

        if (!roomLeaving && hasNoParticipants(room)) {
            c_2.l.a(apiClient, this, room_par.b());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void d(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("GameExplorerQuickGame.onPeerDeclined");

        room = room_par;

        if (!roomLeaving && hasNoParticipants(room)) {
            c_2.l.a(apiClient, this, room.b());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }



    /**
     * Logs only and changes no state, as does b(String) below.
     */
    @Override
    public void a(String s) {
        System.out.println("onP2PConnected");

    }

    @Override
    public void b(String s) {
        System.out.println("onP2PDisconnected");

    }

    /**
     * This callback and the three after it only log a label and replace the stored room snapshot,
     * which the waiting thread in c(int, ...) then polls. a(int, String) at the end only logs.
     */
    @Override
    public void e(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("onPeerInvitedRoom");

        room = room_par;
    }

    @Override
    public void f(com.google.android.gms.games.multiplayer.realtime.e room_par, List<String> strings) {
        System.out.println("onPeerJoined");
        room = room_par;
    }

    @Override
    public void e(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("onRoomAutoMatching");

        room = room_par;

    }

    @Override
    public void f(com.google.android.gms.games.multiplayer.realtime.e room_par) {
        System.out.println("onRoomCeonnecting");

        room = room_par;

    }


    @Override
    public void a(int i, String s) {
        System.out.println("onLeftRoom");



    }
}
