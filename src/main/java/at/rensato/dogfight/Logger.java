package at.rensato.dogfight;

/**
 * Manages the logging.
 */
public class Logger {

    public static interface Listener {
        public void onMessage(String message);
        public void onError(Exception e);
        public void onServerChange(boolean isServer);
    }

    public static interface Output {
        public void print(String s);
        public void printWarning(String s);
        public void close();
        public int getLatency();
    }

    private Listener listener;
    private Output output;
    private boolean isServer;

    public Logger(Output output, Listener listener) {
        // Null arguments leave the fields null. log and warn then need an Output set first.
        if (output != null) this.output = output;
        if (listener != null) this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void log(String message) {
        output.print(message);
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
        // The flag is only stored and reported to the listener; log and warn do not check it.
        this.isServer = isServer;
        if (listener != null) listener.onServerChange(isServer);
    }

    public boolean isServer() {
        return isServer;
    }

    public void warn(String message) {
        output.printWarning(message);
    }
}
