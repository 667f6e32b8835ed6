/*
 * Holds a JSON dictionary in one process-wide instance. The first parseSection call loads a cached
 * copy from SettingsStore, or the bundled asset when the cache is empty, then requests a fresh
 * copy over HTTP. A non-empty reply replaces both the in-memory text and the cache. parseSection
 * reads a named section of the "data" object and returns its comma-separated field names and
 * headers.
 */
package app.client;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDictionaryManager implements RequestCallback {
    /**
     * Null until the first load; once it is non-null, requestDictionary sends no further
     * downloads.
     */
    public String json;
    public HttpRequest request;

    public JsonDictionaryManager() {
        this.request = null;
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does once.
         */
        public static final JsonDictionaryManager INSTANCE = new JsonDictionaryManager();

        public static JsonDictionaryManager getInstance() {
            return INSTANCE;
        }
    }

    public static JsonDictionaryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns two arrays, field names first and headers second, from the "field" and "header"
     * entries; later entries of a kind override earlier ones. The first call loads the dictionary
     * (requestDictionary). Null when there is none or it fails to parse.
     */
    public List<String[]> parseSection(String section) {
        // Acts only while json is null; a reply that arrives later changes what later calls see.
        requestDictionary();
        String jsonText = this.json;
        if (jsonText == null) {
            return null;
        }
        try {
            // A reply wrapped in an outer array is unwrapped by cutting the first and last
            // characters. An array holding several objects then fails to parse and yields null.
            if (jsonText.startsWith("[") && this.json.endsWith("]")) {
                jsonText = this.json.substring(1, this.json.length() - 1);
            }
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray(section);
            String header = "";
            String fieldName = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if ("header".equals(jsonObj.getString("flag_id"))) {
                    header = jsonObj.getString("info");
                } else if ("field".equals(jsonObj.getString("flag_id"))) {
                    fieldName = jsonObj.getString("info");
                }
            }
            // With no field or header entry the value stays empty, and split gives a one-element
            // array holding an empty string.
            String[] fields = fieldName.split(",");
            String[] headers = header.split(",");
            ArrayList<String[]> arrayList = new ArrayList<>();
            arrayList.add(fields);
            arrayList.add(headers);
            return arrayList;
        } catch (Exception e) {
            return null;
        }
    }

    public final String loadLocalDictionary() {
        String json = SettingsStore.getInstance(DzhApplication.getInstance()).getString("JSON_DICTIONARY");
        // The cached copy wins; the asset is read only when the cache is empty, and a failed read
        // returns that empty or null value.
        if (TextUtils.isEmpty(json)) {
            try {
                InputStream is = DzhApplication.getInstance().getAssets().open("jsonAWalkingDictionary.json");
                json = Functions.readStream(is);
                return json;
            } catch (IOException e) {
                return json;
            }
        }
        return json;
    }

    public void requestDictionary() {
        // If neither copy loads, json stays null and the next call sends another request.
        if (this.json == null) {
            // use the cached or bundled copy first, then refresh it from the server
            this.json = loadLocalDictionary();
            String url = "https://config.example:8413/api/downloadJsonByName/" + FeatureSwitches.getFlag() + "_jyzd.json";
            this.request = new HttpRequest();
            this.request.setUrl(url);
            this.request.setCallback(this);
            NetworkManager.getInstance().sendRequest(this.request);
        }
    }

    @Override // app.net.request.RequestCallback
    public void handleResponse(Request request, Response response) {
        if (response == null) {
            return;
        }
        ByteResponse byteResponse = (ByteResponse) response;
        // Bytes are decoded with the platform default charset; an empty reply keeps the current
        // dictionary.
        String json = new String(byteResponse.getData());
        if (!TextUtils.isEmpty(json)) {
            SettingsStore.getInstance(DzhApplication.getInstance()).putString2("JSON_DICTIONARY", json);
            this.json = json;
        }
    }

    @Override // app.net.request.RequestCallback
    public void handleTimeout(Request request) {
    }

    @Override // app.net.request.RequestCallback
    public void netException(Request request, Exception e) {
    }
}
