package app.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions (ActionListeners) a presenter holds: each is started when added, all are ended
 * by pause() and started again by resume(), and clear() ends and drops them.
 */
public class SubscriptionGroup {
    private final List<ActionListener> listeners = new ArrayList<>();
    private boolean paused;

    public synchronized void add(ActionListener listener) {
        listeners.add(listener);
        if (!paused) {
            listener.onStart();
        }
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            for (ActionListener l : listeners) l.onEnd();
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            for (ActionListener l : listeners) l.onStart();
        }
    }

    public synchronized void clear() {
        if (!paused) {
            for (ActionListener l : listeners) l.onEnd();
        }
        listeners.clear();
    }
}
