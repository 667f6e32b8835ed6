package app.serverip;

import java.util.HashMap;
import java.util.Map;

import app.http.NetworkManager2;

/**
 * Watches the sh/sz quote levels chosen from the server lists. Created when registration starts
 * (it remembers the levels in force then); when registration has finished and the network is idle,
 * onIdle re-reads the levels and tells NetworkManager2's InfoLevelListener about each market whose
 * level changed.
 */
public class ServerIpMonitor {
    private static ServerIpMonitor instance;
    private final Map<String, String> lastLevels = new HashMap<>();

    public static synchronized ServerIpMonitor getInstance() {
        if (instance == null) {
            instance = new ServerIpMonitor();
        }
        return instance;
    }

    private ServerIpMonitor() {
        lastLevels.putAll(NetworkManager2.statusMap);
    }

    public synchronized void onIdle() {
        NetworkManager2.getInstance().updateLevelStatus();
        for (Map.Entry<String, String> entry : NetworkManager2.statusMap.entrySet()) {
            String old = lastLevels.put(entry.getKey(), entry.getValue());
            if (!entry.getValue().equals(old) && NetworkManager2.infoLevelListener != null) {
                NetworkManager2.infoLevelListener.onInfoLevelChanged(entry.getKey(), entry.getValue());
            }
        }
    }
}
