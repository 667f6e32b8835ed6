/*
 * Opens the screen of the given class with an intent built from the map: Integer and Boolean
 * values are put as those types, any other non-null value as its String.valueOf text, and null
 * values are skipped.
 */
package shared.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/** Starts a screen with its parameters given as a map; each entry becomes an extra of the intent. */
public final class PageRouter {
    private PageRouter() {
    }

    public static void startPage(Context context, Class<?> page, Map<String, Object> params) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, page);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer) {
                    intent.putExtra(e.getKey(), (Integer) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(e.getKey(), (Boolean) v);
                } else if (v != null) {
                    intent.putExtra(e.getKey(), String.valueOf(v));
                }
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
