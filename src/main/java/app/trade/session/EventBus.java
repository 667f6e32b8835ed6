package app.trade.session;

/**
 * Waits for the outcome of switching the SM trade channel on or off: the listener registered
 * before the reconnect is told once whether the server accepted the new channel.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private Listener listener;

    public interface Listener {
        void onAccept();

        void onReject();
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        this.listener = listener;
    }

    /** Tells the waiting listener (if any) the outcome, then forgets it. */
    public void dispatch(boolean accepted) {
        Listener l;
        synchronized (this) {
            l = listener;
            listener = null;
        }
        if (l == null) return;
        if (accepted) l.onAccept(); else l.onReject();
    }
}
