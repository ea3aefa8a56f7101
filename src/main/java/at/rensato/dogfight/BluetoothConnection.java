package at.rensato.dogfight;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.TimerTask;

public class BluetoothConnection extends Thread implements Logger.Output{
    private boolean handshakeDone = false;
    private boolean connected = false;
    private Logger listener = null;
    private int latency = 0;
    private Timer pingTimer = new Timer();
    private PingTask pingTask = new PingTask();
    private boolean pingStarted = false;
    // At most one writer thread, which ends after a second without messages.
    private final Executor writer = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private final BluetoothSocket socket;
    private final InputStream input;
    private final OutputStream output;
    private boolean isHost;
    private byte[] header = new byte[4];

    /**
     * If either stream cannot be fetched, the failure is only printed and that stream stays null.
     */
    public BluetoothConnection(Logger listener, BluetoothSocket socket, boolean isHost){
        this.isHost = isHost;
        this.socket = socket;
        this.listener = listener;

        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        input = tmpIn;
        output = tmpOut;
        if(listener != null)
            listener.setServer(isHost);
    }

    @Override
    public int getLatency() {
        // The ping timer starts on the first call and repeats every 2000 ms. The flag also stops
        // the same TimerTask being scheduled twice, which Timer rejects.
        if(!pingStarted){
            pingTimer.schedule(pingTask, 0, 2000);
            pingStarted = true;
        }
        return latency;
    }

    public void setListener(Logger listener){
        this.listener = listener;
        if(listener != null)
            listener.setServer(isHost);
    }

    private void sendHandshake(){
        try {
            // Delay before the host's first handshake write.
            Thread.sleep(600);
            writeBytes(("valid@" + (System.currentTimeMillis() + 20)).getBytes(), true);
            handshakeDone = true;
            Thread.sleep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void run() {
        byte[] buffer = new byte[1024];  // buffer store for the stream
        int bytes; // bytes returned from read()

        // Keep listening to the InputStream until an exception occurs
        while (true) {
            try {
                if(isHost && !handshakeDone){
                    sendHandshake();
                }

                // Read from the InputStream
                bytes = input.read(buffer, 0, buffer.length);
                if (bytes < 0) throw new IOException("Connection closed by the remote device");
                String msg = new String(buffer, 0, bytes);

                if(connected) {
                    // A "$" in a read is answered as a ping and a "\uFFFD" times the last one. Both
                    // are taken out, and whatever else the read holds is forwarded.
                    if (msg.contains("$")) {
                        send("\uFFFD");
                        msg = msg.replace("$", "");
                    }
                    if (msg.contains("\uFFFD")) {
                        pingTask.updateLatency();
                        msg = msg.replace("\uFFFD", "");
                    }
                    if (!msg.isEmpty()) {
                        listener.notifyListener(msg);
                    }
                } else {
                    // Before "@ack" arrives, the host drops every read.
                    if(isHost && handshakeDone && msg.equals("@ack")){
                        connected = true;
                        continue;
                    }
                    if(isHost)
                        continue;
                    char[] chars = msg.toCharArray();
                    String time = "";
                    // Digits are collected from index 6, right after the six characters of
                    // "valid@", up to the first non-digit. An empty or out-of-range run makes
                    // parseLong throw NumberFormatException; that read is dropped unanswered and
                    // the client goes on waiting for a handshake.
                    for(int i = 6; i < chars.length; i++){
                        if(chars[i] == '1' ||
                                chars[i] == '2' ||
                                chars[i] == '3' ||
                                chars[i] == '4' ||
                                chars[i] == '5' ||
                                chars[i] == '6' ||
                                chars[i] == '7' ||
                                chars[i] == '8' ||
                                chars[i] == '9' ||
                                chars[i] == '0'){
                            time+=chars[i];
                        } else {
                            break;
                        }
                    }

                    // rejects a handshake without a valid timestamp
                    Long.parseLong(time);
                    writeBytes("@ack".getBytes(), true);

                    handshakeDone = true;
                    connected = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    listener.fail(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Any read error is reported to the listener and ends the thread for good.
                break;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /* Sends data to the remote device on a separate thread */
    public boolean send(final String str) {
        // Returns false until the handshake completes. Accepted messages are written in order on
        // one writer thread, and write errors are ignored.
        if(!connected) {
            return false;
        }
        writer.execute(new Runnable(){ @Override public void run() {
            try {
                output.write(str.getBytes());
                output.flush();
            } catch (IOException ignored) {}}
        });
        return true;
    }

    private void writeBytes(byte[] bytes, boolean blocking){
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // No pings after the close. The flag keeps getLatency from scheduling on the cancelled timer.
        pingStarted = true;
        pingTimer.cancel();
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendUnreliable(String message) {
        send(message);
    }

    @Override
    public void sendReliable(String message) {
        send(message);
    }

    private class PingTask extends TimerTask{
        long lastPingTime;
        public void run(){
            lastPingTime = System.currentTimeMillis();
            send("$");
        }

        public void updateLatency(){
            // Round trip in milliseconds from the last "$" sent to its echo.
            latency = (int)(System.currentTimeMillis() - lastPingTime);
        }
    }
}
