/*
 * Carries the game's text messages between the participants of a room and decides which
 * participant acts as server. The role is chosen by updateServer once both a room and a listener
 * are known, whichever of setRoom and setListener comes second. Incoming messages reach the
 * listener only after isConnected holds: requestHandshake sent "?", a message containing "?"
 * arrived, and the role is set. sendReliable addresses each other participant and sendUnreliable
 * the whole room, while latency comes from a callback after reliable sends.
 */
package at.rensato.dogfight;

import com.google.android.gms.games.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MultiplayerManager implements Logger.Output, com.google.android.gms.games.multiplayer.realtime.c,
            com.google.android.gms.games.multiplayer.realtime.d.a {

    public boolean ready = false;
    private boolean listenerReady = false;

    private boolean finished = false;
    private String roomId;
    private com.google.android.gms.games.multiplayer.realtime.e room;
    private com.google.android.gms.common.api.f apiClient;
    private byte[] receivedBytes;
    private List<com.google.android.gms.games.multiplayer.f> participants = new ArrayList<>();
    private Logger listener;
    private boolean isServer = false;
    private long lastSendTime = 0;
    private int latency = 10;
    private Random random = new Random();
    private int lastSeq = Integer.MIN_VALUE + 2;
    private byte sequence = 0;
    private String localParticipantId;
    private long lastRecvTime = 0;
    private int sendCount = 0;
    private int turnIndex = -10;
    private String receivedMessage = "";
    private boolean handshakeSent = false;
    private boolean handshakeReceived = false;

    public MultiplayerManager(com.google.android.gms.common.api.f apiClient,
                              com.google.android.gms.games.multiplayer.realtime.e room) {
        super();
        // Throws IllegalArgumentException when apiClient is null or either of its two status
        // checks fails, and nothing else is set in that case.
        if(apiClient==null || apiClient.k() || !apiClient.j()) {
            throw new IllegalArgumentException(
                    "GoogleApiClient must be connected and must not be null");
        }

        this.apiClient = apiClient;

        if (room != null) {
            this.roomId = room.b();
            this.room = room;

            if(listener != null && this.apiClient != null){
                listenerReady = true;
            }
            participants = room.i();
            System.out.println("room.getcreatorid " + room.c());
            System.out.println("part[0] " + participants.get(0));
            localParticipantId = room.a(c_2.m.a(this.apiClient));
            // the server role is determined once a listener is set
            if(listener != null) {
                updateServer();
            }
        }

    }

    /**
     * Replacing the room refreshes the local id, room id and participant list; the role is
     * recomputed only if a listener is already set.
     */
    public void setRoom(com.google.android.gms.games.multiplayer.realtime.e room){
        this.room = room;
        if(this.room != null) {
            localParticipantId = this.room.a(c_2.m.a(apiClient));
            roomId = this.room.b();
            participants = this.room.i();
            if(listener != null && apiClient != null){
                listenerReady = true;
                updateServer();
            }
        }
    }

    // the participant with the lowest id acts as server
    private void updateServer(){
        // Sorts by the string each participant's i() returns, the same value compared with
        // localParticipantId. With ids "b" and "a", "a" sorts first and that device becomes
        // server, while any other device gets setServer(false). Both branches set ready, so
        // listener must be non-null here.
        participants = room.i();
        Collections.sort(participants, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compare((com.google.android.gms.games.multiplayer.f) lhs, (com.google.android.gms.games.multiplayer.f) rhs);
            }

            public int compare(com.google.android.gms.games.multiplayer.f lhs, com.google.android.gms.games.multiplayer.f rhs){
                return lhs.i().compareTo(rhs.i());
            }
        });

        if (participants.get(0).i().equals(localParticipantId)) {
            isServer = true;
            ready = true;
            listener.setServer(isServer);
        } else {
            isServer = false;
            ready = true;
            listener.setServer(isServer);
        }
        System.out.println("isServer = " + isServer);
    }

    public void setListener(Logger listener){
        this.listener = listener;
        // Setting the listener before any room leaves roomId null, so choosing the role waits for
        // setRoom.
        if(listener != null && apiClient != null && roomId != null){
            listenerReady = true;
            updateServer();
        }
    }

    @Override
    public void a(com.google.android.gms.games.multiplayer.realtime.b realTimeMessage) {
        receivedBytes = realTimeMessage.a();
        receivedMessage = new String(receivedBytes);
        // Only the first message containing "?" is taken as the handshake and it is not forwarded;
        // later ones containing "?" pass on like any other. Messages that arrive before the
        // handshake is complete are dropped.
        if(!handshakeReceived && receivedMessage.contains("?")){
            handshakeReceived = true;
        } else if(isConnected()){
            listener.notifyListener(receivedMessage);
        }
    }

    @Override
    public void sendUnreliable(String message) {
        if(apiClient == null || !apiClient.j()){
            try {
                // The failure goes to listener.fail; an exception thrown from there is printed,
                // and the message is not sent.
                listener.fail(new Exception("client == null or client is not connected"));
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
        }
        // Sends one message to the whole room, unlike sendReliable, which addresses each other
        // participant separately.
        c_2.l.a(apiClient, message.getBytes(), roomId);
    }

    @Override
    public int getLatency() {
        // Starts at 10 and changes only when a(int, int, String) runs.
        return latency;
    }

    @Override
    public void close() {
        apiClient.g();
    }

    @Override
    public void a(int statusCode, int tokenId, String recipientParticipantId) {
        // Latency is the time since the last sendReliable send.
        latency = (int)(System.currentTimeMillis() - lastSendTime);
    }

    @Override
    public void sendReliable(String message) {

        if(apiClient == null || !apiClient.j()){
            try {
                listener.fail(new Exception("client == null or client is not connected"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Each participant but the local one gets its own send. lastSendTime is refreshed on every
        // pass, the local participant included, so it ends near the last send.
        for(com.google.android.gms.games.multiplayer.f p : participants) {
            if (!p.i().equals(localParticipantId)) {
		            c_2.l.a(apiClient, null, message.getBytes(), roomId, p.i());
            }
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * @return true once the handshake was sent and received and the server role is known
     */
    public boolean isConnected(){
        // ready is set only by updateServer, so a manager that lacks either a room or a listener
        // never counts as connected.
        return handshakeSent && handshakeReceived && ready;
    }

    public void requestHandshake() {
        // Marked as sent even if sendReliable fails to send.
        handshakeSent = true;
        sendReliable("?");
    }
}
