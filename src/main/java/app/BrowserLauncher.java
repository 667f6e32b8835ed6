package app;

import java.util.Hashtable;

import app.data.response.MapData;

/**
 * Holds the HK broker seats (participant id to name) that MarketIndexLoader loads at registration,
 * from the server or from the AppPrefs cache.
 */
public class BrowserLauncher {
    /** The current seats, participant id to name. */
    public static volatile Hashtable<String, String> participants = new Hashtable<>();

    /** Makes the loaded seats current; data without values leaves the current ones. */
    public static void dispatch(MapData data) {
        if (data != null && data.values != null) participants = data.values;
    }
}
