/*
 * Shares one status across the app as a singleton, reading it from LocalDataStore's agreement
 * flag. Each listener added is told the current state at once; refresh later pushes the state to
 * every listener, calling onStatusChanged when the flag is set and onLoggedOut when it is not.
 */
package app.util;

import app.settings.LocalDataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatusDispatcher {

    public static final StatusDispatcher instance = new StatusDispatcher();
    /**
     * True only until the first onStatusChanged delivered through notifyListeners. For example,
     * with listeners A and B, the first refresh gives A true and B false. dispatchTo passes the
     * flag along without clearing it.
     */
    public boolean firstNotify = true;
    public List<StatusListener> listeners = new ArrayList<>();

    public static StatusDispatcher getInstance() {
        return instance;
    }

    public interface StatusListener {
        void onStatusChanged(boolean firstNotify);

        void onLoggedOut();
    }

    public void addListener(StatusListener listener) {
        listeners.add(listener);
        dispatchTo(listener);
    }

    public final void notifyListeners() {
        Iterator<StatusListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            StatusListener statusListener = iterator.next();
            statusListener.onStatusChanged(firstNotify);
            firstNotify = false;
        }
    }

    /**
     * The status is whatever LocalDataStore's agreement flag holds.
     */
    public boolean isLoggedIn() {
        LocalDataStore localData = LocalDataStore.getInstance();
        return localData.isAgreementFlag();
    }
    public void refresh() {
        boolean loggedIn = isLoggedIn();
        dispatch(loggedIn);
    }

    public void dispatchTo(StatusListener statusListener) {
        boolean loggedIn = isLoggedIn();
        if (loggedIn) {
            statusListener.onStatusChanged(firstNotify);
        } else {
            statusListener.onLoggedOut();
        }
    }

    public final void notifyLoggedOut() {
        Iterator<StatusListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            StatusListener statusListener = iterator.next();
            statusListener.onLoggedOut();
        }
    }


    public final void dispatch(boolean loggedIn) {
        if (loggedIn) {
            notifyListeners();
        } else {
            notifyLoggedOut();
        }
    }


}
