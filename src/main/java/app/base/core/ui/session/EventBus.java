package app.base.core.ui.session;

/**
 * Holds the current trade login session (its key and the screen it serves) and tells the
 * registered listener when a session starts, so the login can be sent on it.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public interface Listener {
        void onSessionStart(Session session);
    }

    public static class Session {
        private String key = "";

        public String getKey() { return key; }

        public void setKey(String key) { this.key = key == null ? "" : key; }
    }

    private Session currentSession;
    private Object target;
    private Listener listener;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public void setTarget(Object target) {
        this.target = target;
        if (target == null) {
            currentSession = null;
        }
    }

    public Object getTarget() {
        return target;
    }

    /** Registers the listener and starts a session on it (a new one if none is open). */
    public void setListener(Listener l) {
        listener = l;
        if (currentSession == null) {
            currentSession = new Session();
        }
        if (l != null) {
            l.onSessionStart(currentSession);
        }
    }

    /** The current session key sent with the login (field 6257); empty without a session. */
    public String getValue() {
        return currentSession == null ? "" : currentSession.getKey();
    }
}
