/*
 * Keeps one process-wide MapData callback in a static field, and each setMapData call replaces the
 * one held before.
 */
package app;

import app.data.response.MapData;

public class CallbackHolder {
    public static MapData mapDataCallback;

    public static void setMapData(MapData callback) {
        mapDataCallback = callback;
    }


}
