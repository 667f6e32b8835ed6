package app.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.net.callback.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous calls to the strategy/appointment web service. The request goes to the server set
 * in R.string.STRATEGY_API_BASE, keeping the path of the address the caller names; the answer body
 * (or "" when the call fails) is handed to the callback on the network thread.
 */
public final class NetUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private NetUtil() {
    }

    /** GET, DELETE...: params go in the query string, headers as given. */
    public static void sendRequestAsync(String url, Map<String, String> params, Map<String, String> headers,
                                        String method, ResultCallback callback) {
        HttpUrl parsed = HttpUrl.parse(serverUrl(url));
        if (parsed == null) {
            callback.onResult("");
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null)
            for (Map.Entry<String, String> e : params.entrySet())
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, null);
        enqueue(builder, headers, callback);
    }

    /** POST of the entries, in their order, as one JSON object. */
    public static void postJsonAsync(String url, List<Map.Entry<String, String>> entries, Map<String, String> headers,
                                     ResultCallback callback) {
        JSONObject body = new JSONObject();
        try {
            if (entries != null)
                for (Map.Entry<String, String> e : entries)
                    body.put(e.getKey(), e.getValue());
        } catch (Exception e) {
            callback.onResult("");
            return;
        }
        Request.Builder builder = new Request.Builder().url(serverUrl(url)).post(RequestBody.create(JSON, body.toString()));
        enqueue(builder, headers, callback);
    }

    /** The caller's address with its scheme and host replaced by the configured server. */
    static String serverUrl(String url) {
        String base = DzhApplication.getInstance().getString(R.string.STRATEGY_API_BASE);
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static void enqueue(Request.Builder builder, Map<String, String> headers, final ResultCallback callback) {
        if (headers != null)
            for (Map.Entry<String, String> e : headers.entrySet())
                builder.header(e.getKey(), e.getValue());
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                callback.onResult(text);
            }
        });
    }
}
