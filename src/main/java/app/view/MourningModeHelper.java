/*
 * Renders a view in grayscale when a stored remote setting asks for it. The setting is parsed once
 * and cached in a static string, where "-1" means not loaded yet; only "1" turns the effect on.
 */
package app.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;

import app.util.FeatureSwitches;
import app.util.SettingsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MourningModeHelper {

    public static String mourningModeValue = "-1";

    public static void applyGrayscale(View v) {
        if (mourningModeValue.equals("-1")) {
            String configJson = SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext()).getString("SANBAN_CYB");
            // With nothing stored the value stays "-1", so the lookup repeats on the next call.
            if (TextUtils.isEmpty(configJson) == false) {
                try {
                    JSONObject s = new JSONArray(configJson).getJSONObject(0);
                    s = s.getJSONObject("data");
                    s = s.getJSONObject("mourningMode");
                    // Keyed by the flag's string form, e.g. flag 2 reads
                    // data.mourningMode["2"].mourningModeValue of the first array element.
                    s = s.getJSONObject(String.valueOf(FeatureSwitches.getFlag()));
                    mourningModeValue = s.getString("mourningModeValue");
                } catch (JSONException e) {
                    // Any missing key or malformed JSON caches "0", leaving grayscale off without
                    // parsing again.
                    mourningModeValue = "0";
                }
            }
        }
        try {
            if (mourningModeValue.equals("1")) {
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                // Zero saturation maps each pixel to gray, and the hardware layer applies the
                // paint's filter to everything the view draws.
                v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } catch (Exception e) {

        }
    }
}
