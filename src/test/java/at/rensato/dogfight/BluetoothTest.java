/*
 * Drives BluetoothConnection and the Bluetooth screens over Robolectric sockets: feed plays the
 * remote device and read collects what the app writes. The handshake works like this: the host
 * writes valid@ followed by digits, and the client answers @ack only to a numeric timestamp. Until
 * the ack, the host drops incoming data and send returns false. Pings use $ and the U+FFFD
 * character and never reach the listener. The menu tests also cover the low-battery warning,
 * discovery filtering and duplicates, and the adapter rename while hosting.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class BluetoothTest extends AppHarness {
    /**
     * The default adapter, switched on and named Phone before each test; the hosting test checks
     * that this name comes back.
     */
    private BluetoothAdapter adapter;

    @Before
    public void switchOn() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Phone");
    }

    /** Writes what the other device sends and waits until the app has read it. */
    static void feed(BluetoothSocket s, String m) throws Exception {
        // The feeder is the remote end's writer, so these bytes appear on s.getInputStream().
        OutputStream out = shadowOf(s).getInputStreamFeeder();
        out.write(m.getBytes(UTF_8));
        out.flush();
        InputStream in = s.getInputStream();
        // Finished once the app's reader has taken every byte; this does not prove the message was
        // handled yet.
        waitFor(() -> {
            try {
                return in.available() == 0;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Reads what the app writes until it holds a match of regex. */
    static String read(BluetoothSocket s, String regex) throws Exception {
        // The sink holds what the app wrote to s. Bytes taken here are gone, so each read call
        // sees only newer output.
        InputStream in = shadowOf(s).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        waitFor(() -> {
            try {
                while (in.available() > 0) got.write(in.read());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // find, not matches, so regex only has to occur somewhere. Still, ^ and $ bind to the
            // whole text read in this call, which lets "^@ack$" demand exactly the ack.
            return Pattern.compile(regex).matcher(got.toString(UTF_8)).find();
        });
        return got.toString(UTF_8);
    }

    private BluetoothSocket socket() throws IOException {
        // Each call opens a new listening server socket and returns a socket already connected to
        // the same remote address.
        return shadowOf(adapter.listenUsingRfcommWithServiceRecord("test", new UUID(1, 1)))
                .deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:88"));
    }

    @Test
    public void hostsFromMenuAfterLowBatteryWarning() throws Exception {
        // Level 10 of scale 100 is 10%, which brings up the warning; the discovery test sends 100
        // to avoid it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        RXTXChooser menu = launchMenu();
        // Switched on before hosting; the adapter-name checks below depend on it.
        SaveGame.setBluetoothRenameEnabled(true);
        OnlineGameTest.choose(menu, R.id.btnRunWithBluetooth);
        Dialog warning = waitForDialog();
        assertEquals(menu.getString(R.string.warning_low_battery_message),
                shadowOf((AlertDialog) warning).getMessage().toString());
        // Declining starts nothing. Choosing again brings the warning back, and accepting opens
        // the Bluetooth screen.
        press(warning, BUTTON_NEGATIVE);
        assertNull(shadowOf(menu).getNextStartedActivity());
        OnlineGameTest.choose(menu, R.id.btnRunWithBluetooth);
        press(waitForDialog(), BUTTON_POSITIVE);
        Activity host = Robolectric.buildActivity(GameExplorerBluetooth.class,
                OnlineGameTest.started(menu, GameExplorerBluetooth.class)).setup().get();

        host.findViewById(R.id.btnRunBluetoothAsServer).performClick();
        assertEquals("[" + host.getString(R.string.app_name) + "-Server] Phone", adapter.getName());
        // Read by reflection from the screen's acceptThread; deviceConnected then has a remote
        // device connect to it.
        BluetoothServerSocket server = ReflectionHelpers.getField(ReflectionHelpers.getField(host, "acceptThread"), "serverSocket");
        BluetoothSocket socket = shadowOf(server).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
        // The host's handshake must arrive before the test acks. After that the game screen starts
        // and the adapter gets its plain name back.
        read(socket, "^valid@\\d+$");
        feed(socket, "@ack");
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                OnlineGameTest.started(host, GameActivity.class)).setup().get();
        assertEquals("Phone", adapter.getName());
        assertOpening(socket, game);
    }

    /** The game announces itself: version, name, aircraft, ready (each write on its own thread). */
    static void assertOpening(BluetoothSocket socket, GameActivity game) throws Exception {
        // The lookaheads accept the four parts in any order, since each is written from its own
        // thread.
        String sent = read(socket, "^(?s)(?=.*:X)(?=.*:N)(?=.*:A)(?=.*T)");
        for (String m : new String[] {OnlineGameTest.version() + ":X", game.playerName + ":N", Dogfight.selectedIndex + ":A", "T"}) {
            // Removing every expected message must leave nothing, so nothing else was written.
            sent = sent.replace(m, "");
        }
        assertEquals("", sent);
    }

    /** Joins the host that discovery lists (a headset found beside it is not listed) and returns the acknowledged socket. */
    static BluetoothSocket joinFoundHost(Activity join) throws Exception {
        // Discovery starts first; the two devices are then broadcast as found.
        join.findViewById(R.id.btnSearchForBluetoothDevs).performClick();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice host = adapter.getRemoteDevice("00:11:22:33:44:66"), headset = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(host).setName("[" + join.getString(R.string.app_name) + "-Server] Host");
        shadowOf(headset).setName("Headset");
        for (BluetoothDevice d : new BluetoothDevice[] {host, headset}) {
            join.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        // Drains the main looper so both found broadcasts are handled before the list is read.
        waitFor(() -> true);
        ListView list = join.findViewById(R.id.listViewBluetoothDevs);
        // One entry: the headset's name lacks the server prefix, so it is left out.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).clickFirstItemContainingText("Host");
        // The click starts the connection on another thread; this waits for its session.
        waitFor(() -> GameExplorerBluetooth.session != null);
        assertEquals(host.getAddress(), ((GameExplorerBluetooth) join).selectedAddress);
        BluetoothSocket socket = GameExplorerBluetooth.socket;
        // A current timestamp is a valid handshake, so the client must answer with @ack.
        feed(socket, "valid@" + System.currentTimeMillis());
        read(socket, "^@ack$");
        return socket;
    }

    @Test
    public void hostDropsEverythingBeforeTheAck() throws Exception {
        BluetoothSocket s = socket();
        OnlineGameTest.Recorder heard = new OnlineGameTest.Recorder();
        Logger log = new Logger(null, heard);
        // Passing true marks the Logger as the server side, as the next assertion checks.
        BluetoothConnection host = new BluetoothConnection(log, s, true);
        assertTrue(log.isServer());
        host.start();
        read(s, "^valid@\\d+$");
        feed(s, "early");
        // Refused before the ack. The size of 1 at the end shows that early was dropped, not held
        // back.
        assertFalse(host.send("x"));
        feed(s, "@ack");
        // Polled because the ack is read on another thread; send turns true once it has been seen.
        waitFor(() -> host.send("hello"));
        read(s, "hello");
        feed(s, "late");
        waitFor(() -> heard.messages.contains("late"));
        // Only late arrived: neither early nor the ack itself reached the listener.
        assertEquals(1, heard.messages.size());
    }

    @Test
    public void clientAcksOnlyATimestampedHandshake() throws Exception {
        BluetoothSocket bad = socket(), good = socket();
        BluetoothConnection rejecting = new BluetoothConnection(new Logger(null, null), bad, false);
        BluetoothConnection accepting = new BluetoothConnection(new Logger(null, null), good, false);
        rejecting.start();
        accepting.start();
        // now is not a number, so bad gets no ack and nothing written, and its send stays false.
        feed(bad, "valid@now");
        feed(good, "valid@" + System.currentTimeMillis());
        read(good, "^@ack$");
        waitFor(() -> accepting.send("x"));
        assertFalse(rejecting.send("x"));
        assertEquals(0, shadowOf(bad).getOutputStreamSink().available());
        // A rejected handshake leaves the connection open: a proper timestamp is still
        // acknowledged.
        feed(bad, "valid@" + System.currentTimeMillis());
        read(bad, "^@ack$");
    }

    @Test
    public void pingsAreAnsweredAndTimedNotForwarded() throws Exception {
        BluetoothSocket s = socket();
        OnlineGameTest.Recorder heard = new OnlineGameTest.Recorder();
        BluetoothConnection client = new BluetoothConnection(new Logger(null, heard), s, false);
        client.start();
        // Any digits pass as the timestamp.
        feed(s, "valid@1");
        read(s, "@ack");
        // Asking for latency sends a $ ping. The answer fed 50 ms later must raise the measured
        // latency to at least 50.
        client.getLatency();
        read(s, "\\$");
        Thread.sleep(50);
        feed(s, "\uFFFD");
        waitFor(() -> client.getLatency() >= 50);
        // A $ from the other side is answered with U+FFFD and not forwarded.
        feed(s, "$");
        read(s, "\uFFFD");
        assertTrue(heard.messages.isEmpty());
        // This ping is answered too, and only the text after the $ reaches the listener.
        feed(s, "$1:0.5:0.5:");
        read(s, "\uFFFD");
        waitFor(() -> heard.messages.contains("1:0.5:0.5:"));
        StringBuilder order = new StringBuilder();
        // 200 sends must arrive whole and in order. read waits for 199, and the full text is
        // compared.
        for (int i = 0; i < 200; i++) {
            client.send(i + ",");
            order.append(i).append(',');
        }
        assertEquals(order.toString(), read(s, "199,"));
        // Closing the remote side's stream ends the input, which must reach the listener as an
        // error.
        shadowOf(s).getInputStreamFeeder().close();
        waitFor(() -> heard.error != null);
        client.close();
    }

    @Test
    public void listsEveryHostFoundAndCountsItsPausesOnce() throws Exception {
        // A full battery, so no warning dialog comes up.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<RXTXChooser> menu = openMenu();
        SaveGame.setControlScheme(false);
        // Read before the Bluetooth screen opens; its pauses for the prompts and its closing must
        // leave the count unchanged.
        int paused = ReflectionHelpers.getStaticField(SaveGame.class, "pauseCount");
        OnlineGameTest.choose(menu.get(), R.id.btnRunWithBluetooth);
        ActivityController<GameExplorerBluetooth> join = open(menu, GameExplorerBluetooth.class,
                OnlineGameTest.started(menu.get(), GameExplorerBluetooth.class));
        join.pause().resume().pause().resume(); // the enable-Bluetooth and discoverable prompts
        join.get().findViewById(R.id.btnSearchForBluetoothDevs).performClick();
        // The first address is found twice; the list keeps one entry per address.
        for (String address : new String[] {"00:11:22:33:44:61", "00:11:22:33:44:62", "00:11:22:33:44:61"}) {
            BluetoothDevice host = adapter.getRemoteDevice(address);
            shadowOf(host).setName("[" + app.getString(R.string.app_name) + "-Server] " + address);
            join.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
        }
        // Drains the main looper so all three broadcasts are handled.
        waitFor(() -> true);
        assertEquals(2, ((ListView) join.get().findViewById(R.id.listViewBluetoothDevs)).getAdapter().getCount());
        close(join, menu);
        assertEquals(paused, (int) ReflectionHelpers.getStaticField(SaveGame.class, "pauseCount"));
    }
}
