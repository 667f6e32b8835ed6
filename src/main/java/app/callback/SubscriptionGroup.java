package app.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions (ActionListeners, e.g. HttpParseRequest.Builder) a presenter or screen holds while
 * their requests run. A subscription's onStart() releases it (cancels its request and drops its
 * listeners), onEnd() passes on an end event: pause() ends them all, clear() releases and drops them.
 */
public class SubscriptionGroup {
    private final List<ActionListener> listeners = new ArrayList<>();
    private boolean paused;

    public synchronized void add(ActionListener listener) {
        listeners.add(listener);
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            for (ActionListener l : listeners) l.onEnd();
        }
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void clear() {
        for (ActionListener l : listeners) l.onStart();
        listeners.clear();
    }
}
