/*
 * Runs the invitation path of an online match through Google Play games services. With a connected
 * client from RXTXChooser, it opens the opponent picker for exactly one opponent (request 10000),
 * builds a room configuration from the picked invitees plus optional auto-match criteria, and
 * passes it with the client to c_2.l.a. The status callbacks then open a waiting-room intent for
 * request 10002, or finish on a non-zero status. When c(int, room) reports status 0 or the waiting
 * room returns OK, the room goes to the MultiplayerManager, a handshake is requested and
 * GameActivity starts. The static Logger made here is the manager's listener, and d(room) fails
 * it.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.games.c_2;

import java.util.ArrayList;
import java.util.List;

public class GameExplorerInvitePlayer extends Activity implements
		com.google.android.gms.games.multiplayer.realtime.h, com.google.android.gms.games.multiplayer.realtime.j {
	private MultiplayerManager roomHelper;
	private com.google.android.gms.games.multiplayer.realtime.e room;
	/**
	 * Taken from RXTXChooser when the activity is created; startInvitationFlow finishes the
	 * activity when it is null or j() is false.
	 */
	private com.google.android.gms.common.api.f apiClient = RXTXChooser.googleApiClient;
	/**
	 * Static so it outlives this activity; replaced each time the invitation flow starts.
	 */
	public static Logger session;
	boolean ignoreEvents = false;
	/**
	 * Set when GameActivity is started, so the room connecting and the waiting room's OK start it
	 * once between them.
	 */
	private boolean gameStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_explorer_invite_player);
		SaveGame.incrementPauseCount();

		showProgress();
		startInvitationFlow();
	}

	private void startInvitationFlow() {
		if (apiClient == null || !apiClient.j()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GameExplorerInvitePlayer.this,
							R.string.no_connection_to_google_play,
							Toast.LENGTH_LONG).show();
				}
			});

			finish();
		} else {
			// Manager and Logger reference each other: the Logger is built with the manager, then
			// the manager gets the Logger as its listener.
			roomHelper = new MultiplayerManager(apiClient, null);
			session = new Logger(roomHelper, null);
			roomHelper.setListener(session);
			// Minimum and maximum are both 1, so exactly one opponent is picked; the result comes
			// back to onActivityResult as request 10000.
			Intent intent = c_2.l.getSelectOpponentsIntent(apiClient, 1, 1);
			startActivityForResult(intent, 10000);
		}
	}

	private void showProgress() {
		ProgressBar pb = findViewById(R.id.pbGameExplorerInvitePlayer);
		pb.setIndeterminate(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SaveGame.decrementPauseCount();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// 10000: opponent selection, 10002: waiting room
		if (requestCode == 10000) {
			// Any result other than OK, back included, closes this screen.
			if (responseCode != Activity.RESULT_OK) {
				finish();
				return;
			} else {
				Bundle extras = intent.getExtras();

				// Invitee ids and auto-match bounds come from the picker's extras; missing bounds
				// default to 0.
				ArrayList<String> invitees = intent
						.getStringArrayListExtra("players");

				int minAutoMatchPlayers = intent.getIntExtra(
						"min_automatch_players", 0);
				int maxAutoMatchPlayers = intent.getIntExtra(
						"max_automatch_players", 0);

				Bundle autoMatchCriteria = null;

				// Criteria are built only when at least one auto-matched player was asked for;
				// with 0 the builder gets no criteria.
				if (minAutoMatchPlayers > 0) {
					autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.f.a(
							minAutoMatchPlayers, maxAutoMatchPlayers, 0);
				} else {
					autoMatchCriteria = null;
				}

				com.google.android.gms.games.multiplayer.realtime.f.a rtmConfigBuilder = createRoomConfig();
				rtmConfigBuilder.a(invitees);

				if (autoMatchCriteria != null) {
					rtmConfigBuilder.a(autoMatchCriteria);
				}

				com.google.android.gms.games.multiplayer.realtime.f roomConfig = rtmConfigBuilder.a();
				c_2.l.a(apiClient, roomConfig);

				// Keeps the screen on while the room forms; the failure and cancel paths below
				// clear the flag again.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else if (requestCode == 10002) {
			if (responseCode == Activity.RESULT_OK) {
				if (gameStarted) return;
				gameStarted = true;
				// The manager gets the newest stored room before the handshake is requested.
				roomHelper.setRoom(room);
				roomHelper.requestHandshake();
				startActivity(new Intent(this, GameActivity.class));
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// Cancel and result 10005 take the same path: c_2.l.a is called with this activity
				// and room.b(), the flag is cleared and the activity closes.
				c_2.l.a(apiClient, this, room.b());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
			} else if (responseCode == 10005) {
				c_2.l.a(apiClient, this, room.b());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
			}
		}
	}

	private com.google.android.gms.games.multiplayer.realtime.f.a createRoomConfig() {
		// Registers the manager and this activity on the builder. roomHelper is already set here,
		// because createRoomConfig runs only after startInvitationFlow has taken its else branch.
		com.google.android.gms.games.multiplayer.realtime.f.a roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.f.a(this);
		roomConfigBuilder.a(roomHelper).a(this);
		return roomConfigBuilder;
	}

	@Override
	public void c(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
		// Status 0 starts the game unless it has already started; any other status only clears the
		// keep-screen-on flag and leaves the activity open.
		this.room = room;
		if (statusCode != 0) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else if (!gameStarted) {
			gameStarted = true;
			roomHelper.setRoom(this.room);
			roomHelper.requestHandshake();
			startActivity(new Intent(this, GameActivity.class));
		}
	}

	@Override
	public void b(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
		// Every room callback stores the room it receives first, so later cancel paths use the
		// newest one.
		this.room = room;
		if (ignoreEvents)
			return;

		if (canStartGame(room)) {
			c_2.l.a(apiClient, (com.google.android.gms.games.multiplayer.realtime.j) null, room.b());
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void c(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
		this.room = room;
		if (ignoreEvents)
			return;

		if (canStartGame(room)) {
			c_2.l.a(apiClient, (com.google.android.gms.games.multiplayer.realtime.j) null, room.b());
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void d(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
		this.room = room;
		if (ignoreEvents)
			return;

		if (canStartGame(room)) {
			c_2.l.a(apiClient, (com.google.android.gms.games.multiplayer.realtime.j) null, room.b());
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void a(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
		this.room = room;
		if (ignoreEvents)
			return;

		hasEnoughPlayers(room);
	}

	boolean canStartGame(com.google.android.gms.games.multiplayer.realtime.e room) {
		return false;
	}

	/**
	 * Counts participants for which e() holds and needs at least 2. For example, one such
	 * participant gives false. The caller a(room, users) ignores the result.
	 */
	boolean hasEnoughPlayers(com.google.android.gms.games.multiplayer.realtime.e room) {
		this.room = room;
		int minPlayers = 2;
		int acceptedPlayers = 0;

		// count the participants for which e() holds
		for (com.google.android.gms.games.multiplayer.f p : room.i()) {
			if (p.e() == true) {
				acceptedPlayers++;
			}
		}

		// decide what to do based on enough players
		if (acceptedPlayers >= minPlayers) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void d(com.google.android.gms.games.multiplayer.realtime.e room) {
		this.room = room;
		try {
			// Wrapped so that an exception from fail(), or a null session, still lets the flag
			// clear and the c_2.l.a call run.
			session.fail(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		c_2.l.a(apiClient, this, room.b());
	}

	@Override
	public void f(com.google.android.gms.games.multiplayer.realtime.e room) {
	}

	@Override
	public void e(com.google.android.gms.games.multiplayer.realtime.e room) {
	}

	@Override
	public void f(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
	}

	@Override
	public void e(com.google.android.gms.games.multiplayer.realtime.e room, List<String> users) {
	}

	@Override
	public void a(String participantId) {
	}

	@Override
	public void b(String participantId) {
	}

	@Override
	public void a(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
		this.room = room;
		// A non-zero status clears the flag and closes the activity. Status 0 opens the intent
		// from c_2.l.a, built with Integer.MAX_VALUE, and its result comes back as request 10002.
		if (statusCode != 0) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		} else {
			startActivityForResult(c_2.l.a(apiClient, room, Integer.MAX_VALUE), 10002);
		}
	}

	@Override
	public void b(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
		// Same handling as a(int, room) above.
		this.room = room;
		if (statusCode != 0) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		} else {
			startActivityForResult(c_2.l.a(apiClient, room, Integer.MAX_VALUE), 10002);
		}
	}

	@Override
	public void a(int statusCode, String roomId) {
	}

	@Override
	public void c(com.google.android.gms.games.multiplayer.realtime.e room) {
		this.room = room;
		// The null check keeps this callback from failing when no manager exists.
		if (roomHelper != null) {
			roomHelper.setRoom(this.room);
		}
		// The tag comes from getCallingPackage(), which is null when the activity was not started
		// for a result.
		Log.d(this.getCallingPackage(), "<< CONNECTED TO ROOM>>");
	}
}
