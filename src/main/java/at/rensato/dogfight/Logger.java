package at.rensato.dogfight;

/**
 * Passes messages between the game and its connection to the opponent.
 */
public class Logger {

    public static interface Listener {
        public void onMessage(String message);
        public void onError(Exception e);
        public void onServerChange(boolean isServer);
    }

    public static interface Output {
        public void sendUnreliable(String message);
        public void sendReliable(String message);
        public void close();
        public int getLatency();
    }

    private Listener listener;
    private Output output;
    private boolean isServer;

    public Logger(Output output, Listener listener) {
        // Null arguments leave the fields null. The send methods then need an Output set first.
        if (output != null) this.output = output;
        if (listener != null) this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void sendUnreliable(String message) {
        output.sendUnreliable(message);
    }

    public void notifyListener(String message) {
        if (listener != null) listener.onMessage(message);
    }

    public int getLatency() {
        if (output != null) return output.getLatency();
        else return Integer.MAX_VALUE;
    }

    public void close() {
        if (output != null) output.close();
    }

    public void fail(Exception e) throws Exception {
        // With no listener the exception is rethrown to the caller.
        if (listener == null) throw e;
        else listener.onError(e);
    }

    public void setServer(boolean isServer) {
        // The flag is only stored and reported to the listener; the send methods do not check it.
        this.isServer = isServer;
        if (listener != null) listener.onServerChange(isServer);
    }

    public boolean isServer() {
        return isServer;
    }

    public void sendReliable(String message) {
        output.sendReliable(message);
    }
}
