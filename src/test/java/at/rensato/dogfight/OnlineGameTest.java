/*
 * Plays networked matches against Peer objects, each owning its own games client and recording
 * every message it receives, as a string, in heard. Helpers drive one path per way into a
 * GameActivity: Bluetooth through BluetoothTest, quick game, accepted invitation and sent
 * invitation. play() then runs the shared opening of "?", version ":X", name ":N", aircraft ":A"
 * and "T". The long test reuses one menu for all four, so each match must be closed back to the
 * screen that started it before the next begins. The last two tests wire MultiplayerManager and
 * Logger straight to Peers.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;

import com.google.android.gms.common.api.f;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.realtime.b;
import com.google.android.gms.games.multiplayer.realtime.c;
import com.google.android.gms.games.multiplayer.realtime.e;
import com.google.android.gms.games.multiplayer.realtime.j;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class OnlineGameTest extends AppHarness {

    /** The other player: a second stand-in client that records the messages it hears. */
    static class Peer implements j, c, com.google.android.gms.games.multiplayer.e {
        /**
         * Each Peer builds its own client from the application context, so two Peers act as
         * separate players.
         */
        final f client = new f.a(RuntimeEnvironment.getApplication()).b();
        /**
         * Copy-on-write, so count and waitFor can stream the list while callbacks append to it.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * config() passes this on, so a test that swaps in a MultiplayerManager must do it before
         * meet() builds the config.
         */
        c listener = this;
        volatile e room;
        volatile a_2 invitation;

        Peer() {
            client.e();
            c_2.j.a(client, this);
        }

        String id() {
            return c_2.m.a(client);
        }

        com.google.android.gms.games.multiplayer.realtime.f.a config() {
            return com.google.android.gms.games.multiplayer.realtime.f.a(this).a(listener);
        }

        /**
         * Sends every message to each room participant other than the Peer itself. The room must
         * already be set, which play() waits for first. With two participants, send("a", "b")
         * makes two sends.
         */
        void send(String... messages) {
            for (String m : messages) {
                for (com.google.android.gms.games.multiplayer.f p : room.i()) {
                    if (!p.j().equals(id())) c_2.l.a(client, null, m.getBytes(), room.b(), p.i());
                }
            }
        }

        /**
         * Counts exact matches only, so "?again" is not counted as "?".
         */
        long count(String m) {
            return heard.stream().filter(m::equals).count();
        }

        public void a(b message) { heard.add(new String(message.a())); }
        public void a(a_2 i) { invitation = i; }
        /**
         * Only this callback keeps the room; the other room callbacks ignore their arguments.
         */
        public void c(int status, e r) { room = r; }
        public void a(int status, e r) {}
        public void b(int status, e r) {}
        public void a(int status, String roomId) {}
        public void c(String invitationId) {}
    }

    /** Runs the main looper until `from` has started an activity of class `type`, and returns its intent. */
    static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda set the result. Each pass drains every started
        // intent and keeps the last one for `type`; intents for other classes are dropped.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The package versionCode, sent as "<versionCode>:X" in the opening, for example "5:X" for
     * version 5.
     */
    static int version() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    static void choose(RXTXChooser menu, int button) {
        menu.findViewById(R.id.btnPlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Peer answers the handshake and the opening messages of the GameActivity `from` starts. */
    static ActivityController<GameActivity> play(ActivityController<?> from, Peer peer) throws Exception {
        // The room must be known before the Peer can address anyone, so its "?" waits for it.
        waitFor(() -> peer.room != null);
        peer.send("?");
        ActivityController<GameActivity> match = open(from, GameActivity.class, started(from.get(), GameActivity.class));
        GameActivity game = match.get();
        // Once "T" has arrived exactly once, the earlier messages are checked: the game's "?", its
        // version, its own name and the selected aircraft index.
        waitFor(() -> peer.count("T") == 1);
        assertTrue(peer.heard.containsAll(List.of("?", version() + ":X", game.playerName + ":N", Dogfight.selectedIndex + ":A")));
        // The Peer answers in the same format, with a matching version, the name Rival, aircraft 2
        // and "T". The round is then awaited, and Rival must be taken as the opponent's name.
        peer.send(version() + ":X", "Rival:N", "2:A", "T");
        waitForRound(game);
        assertEquals("Rival", game.opponentName);
        return match;
    }

    /** Runs the main looper until the countdown of a round is over and the frames run. */
    static void waitForRound(GameActivity game) throws InterruptedException {
        // frameTimer is private, so it is read by reflection; both it and firstRoundStarted must
        // be set.
        waitFor(() -> game.firstRoundStarted && ReflectionHelpers.getField(game, "frameTimer") != null);
    }

    static ActivityController<GameExplorerQuickGame> quickGame(ActivityController<RXTXChooser> menu, Peer peer) throws Exception {
        choose(menu.get(), R.id.btnRunQuickGame);
        ActivityController<GameExplorerQuickGame> quick = open(menu, GameExplorerQuickGame.class,
                started(menu.get(), GameExplorerQuickGame.class));
        // The rival's call comes only after the quick game screen is open and its intent has been
        // consumed.
        c_2.l.a(peer.client, peer.config().a(com.google.android.gms.games.multiplayer.realtime.f.a(1, 1, 0)).a());
        return quick;
    }

    /** The player, in the menu, accepts the invitation that `inviter` sends. */
    static void acceptInvitationFrom(Peer inviter) throws InterruptedException {
        // The inviter's config lists the player's own id, taken from RXTXChooser.googleApiClient,
        // so the menu must already be signed in. The invitation dialog that follows is accepted
        // with its positive button.
        c_2.l.a(inviter.client, inviter.config().a(new ArrayList<>(List.of(c_2.m.a(RXTXChooser.googleApiClient)))).a());
        press(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The player opens the invite screen from the menu and picks `invitee`, who accepts. */
    static ActivityController<GameExplorerInvitePlayer> invite(ActivityController<RXTXChooser> menu, Peer invitee) throws Exception {
        choose(menu.get(), R.id.btnRunInvitePlayer);
        ActivityController<GameExplorerInvitePlayer> invite = open(menu, GameExplorerInvitePlayer.class,
                started(menu.get(), GameExplorerInvitePlayer.class));
        // Answers the player picker the screen started with RESULT_OK and a "players" list holding
        // only the invitee's id.
        shadowOf(invite.get()).receiveResult(shadowOf(invite.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(List.of(invitee.id()))));
        waitFor(() -> invitee.invitation != null);
        c_2.l.b(invitee.client, invitee.config().a(invitee.invitation.c()).a());
        return invite;
    }

    /** The player leaves with back and OK, sees the result and not that the opponent left, and takes Next. */
    static void leaveWithBack(GameActivity game) throws InterruptedException {
        game.onBackPressed();
        Dialog result = pressForNext(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
        // The player leaving must not be reported as the opponent leaving.
        assertNotEquals(game.getString(R.string.oponent_left_game_message), shadowOf((AlertDialog) result).getMessage().toString());
        press(result, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void matchesInOneRunEachTalkToTheirOwnOpponentWhoHearsThePlayerLeave() throws Exception {
        // Marks the first run as done and posts a sticky battery broadcast at 100 of 100, a full
        // charge, before the menu opens.
        app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", false).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<RXTXChooser> menu = openMenu();
        waitFor(() -> menu.get().isConnected);
        SaveGame.setControlScheme(false);
        // All four matches start GameActivity in one run, and the manifest must declare it
        // single-top.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, GameActivity.class), 0).launchMode);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        choose(menu.get(), R.id.btnRunWithBluetooth);
        ActivityController<GameExplorerBluetooth> bluetooth = open(menu, GameExplorerBluetooth.class,
                started(menu.get(), GameExplorerBluetooth.class));
        // After joining, the opening is checked on the socket and answered with the same four
        // messages that play() sends.
        BluetoothSocket socket = BluetoothTest.joinFoundHost(bluetooth.get());
        ActivityController<GameActivity> match = open(bluetooth, GameActivity.class, started(bluetooth.get(), GameActivity.class));
        BluetoothTest.assertOpening(socket, match.get());
        for (String m : new String[] {version() + ":X", "Rival:N", "2:A", "T"}) {
            BluetoothTest.feed(socket, m);
        }
        waitForRound(match.get());
        assertEquals("Rival", match.get().opponentName);
        leaveWithBack(match.get());
        // The Bluetooth opponent must receive "E" once the player leaves, the same message the
        // online Peers wait for below.
        BluetoothTest.read(socket, "E");
        close(match, bluetooth);
        close(bluetooth, menu);

        Peer quickRival = new Peer();
        ActivityController<GameExplorerQuickGame> quick = quickGame(menu, quickRival);
        match = play(quick, quickRival);
        leaveWithBack(match.get());
        waitFor(() -> quickRival.count("E") == 1);
        close(match, quick);
        close(quick, menu);

        Peer inviter = new Peer();
        acceptInvitationFrom(inviter);
        match = play(menu, inviter);
        // The score is read before the rival's "D:". The game answers with six "Q:" messages and a
        // new round, and after leaving, the cloud total must be exactly 90 higher.
        long score = SaveGame.getTotalScore();
        inviter.send("D:");
        waitFor(() -> inviter.count("Q:") == 6);
        waitForRound(match.get());
        leaveWithBack(match.get());
        waitFor(() -> inviter.count("E") == 1);
        close(match, menu);
        waitFor(() -> cloud().equals("Player\"0\"" + (score + 90)));

        Peer invitee = new Peer();
        ActivityController<GameExplorerInvitePlayer> invite = invite(menu, invitee);
        match = play(invite, invitee);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Going to the background (pause and stop) must tell the invitee with one "E" and must not
        // show any further dialog.
        match.pause().stop(); // Home
        waitFor(() -> invitee.count("E") == 1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anInvitationStartsOneGameThoughTheRoomConnectsAndTheWaitingRoomSaysOk() throws Exception {
        ActivityController<RXTXChooser> menu = openMenu();
        waitFor(() -> menu.get().isConnected);
        // pauseCount is private and static; finding the same value at the end shows that both
        // matches left it unchanged.
        int paused = ReflectionHelpers.getStaticField(SaveGame.class, "pauseCount");
        Intent waitingRoom = new Intent("com.google.android.gms.games.stand_in.SHOW_WAITING_ROOM");
        Peer inviter = new Peer();
        acceptInvitationFrom(inviter);
        ActivityController<GameActivity> match = play(menu, inviter);
        // A late OK from the waiting room must not start a second game, neither from the menu nor
        // from the invite screen.
        shadowOf(menu.get()).receiveResult(waitingRoom, Activity.RESULT_OK, null);
        assertEquals(null, shadowOf(menu.get()).getNextStartedActivity());
        close(match, menu);
        waitFor(() -> menu.get().isConnected);

        Peer invitee = new Peer();
        ActivityController<GameExplorerInvitePlayer> invite = invite(menu, invitee);
        match = play(invite, invitee);
        shadowOf(invite.get()).receiveResult(waitingRoom, Activity.RESULT_OK, null);
        assertEquals(null, shadowOf(invite.get()).getNextStartedActivity());
        close(match, invite);
        close(invite, menu);
        assertEquals(paused, (int) ReflectionHelpers.getStaticField(SaveGame.class, "pauseCount"));
    }

    @Test
    public void aQuickGameLeftBeforeTheOpponentIsReadyStopsWaiting() throws Exception {
        ActivityController<RXTXChooser> menu = openMenu();
        waitFor(() -> menu.get().isConnected);
        Peer rival = new Peer();
        ActivityController<GameExplorerQuickGame> quick = quickGame(menu, rival);
        c_2.l.a(rival.client, (j) null, ReflectionHelpers.<e>getField(quick.get(), "room").b()); // leaves as the room connects
        // A pass with an always-true condition lets the rival's departure be handled before the
        // screen closes.
        waitFor(() -> true);
        close(quick, menu);
        // Passes once no thread's stack mentions GameExplorerQuickGame, meaning nothing from the
        // closed screen is still waiting.
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> java.util.Arrays.toString(stack).contains("GameExplorerQuickGame")));
    }

    /**
     * Collects what a Logger passes on, in arrival order, and keeps the last error.
     */
    static class Recorder implements Logger.Listener {
        final List<String> messages = new CopyOnWriteArrayList<>();
        Exception error;
        public void onMessage(String m) { messages.add(m); }
        public void onError(Exception e) { error = e; }
        public void onServerChange(boolean isServer) {}
    }

    /**
     * The host invites the guest by id, the guest replies with the invitation, and both Peers wait
     * until they hold a room.
     */
    private static void meet(Peer host, Peer guest) throws InterruptedException {
        c_2.l.a(host.client, host.config().a(new ArrayList<>(List.of(guest.id()))).a());
        waitFor(() -> guest.invitation != null);
        c_2.l.b(guest.client, guest.config().a(guest.invitation.c()).a());
        waitFor(() -> host.room != null && guest.room != null);
    }

    @Test
    public void lowestParticipantIdServesOnceRoomAndListenerAreKnown() throws Exception {
        Peer a = new Peer(), b = new Peer();
        MultiplayerManager ma = new MultiplayerManager(a.client, null), mb = new MultiplayerManager(b.client, null);
        a.listener = ma;
        b.listener = mb;
        meet(a, b);
        Logger la = new Logger(ma, null), lb = new Logger(mb, null);
        // Neither the room alone nor the listener alone makes a manager ready. ma gets its room
        // first and mb its listener first, so both orders are covered.
        ma.setRoom(a.room);
        assertFalse(ma.ready);
        ma.setListener(la);
        mb.setListener(lb);
        assertFalse(mb.ready);
        mb.setRoom(b.room);
        assertTrue(ma.ready && mb.ready);
        assertNotEquals(la.isServer(), lb.isServer());
        // Exactly one side serves: the one whose value from a.room.a(id) sorts lower by compareTo.
        assertEquals(a.room.a(a.id()).compareTo(a.room.a(b.id())) < 0, la.isServer());
    }

    @Test
    public void messagesPassOnlyAfterBothHandshakes() throws Exception {
        Peer a = new Peer(), b = new Peer();
        MultiplayerManager ma = new MultiplayerManager(a.client, null);
        a.listener = ma;
        meet(a, b);
        Recorder heard = new Recorder();
        ma.setListener(new Logger(ma, heard));
        ma.setRoom(a.room);
        // Messages that arrive before requestHandshake are dropped, even a "?" from the other
        // side.
        b.send("early", "?", "before");
        waitFor(() -> true);
        assertTrue(heard.messages.isEmpty());
        ma.requestHandshake();
        waitFor(() -> b.count("?") == 1);
        // After the handshake, the manager's "?" has reached b, and b's next messages pass in
        // order, with "?again" delivered as ordinary text.
        b.send("?again", "after");
        waitFor(() -> heard.messages.size() == 2);
        assertEquals(List.of("?again", "after"), heard.messages);
        a.client.g();
        // After a.client.g(), an unreliable send reports an error to the Recorder, and b never
        // receives it.
        ma.sendUnreliable("lost");
        waitFor(() -> heard.error != null);
        assertEquals(0, b.count("lost"));
    }
}
