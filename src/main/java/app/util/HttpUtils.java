/*
 * Sends JSON POST requests off the calling thread and reports the response body through
 * HttpCallback. postJsonAsync builds a JSON object from key/value pairs with toJsonObject and
 * posts it over HttpURLConnection. postJson posts any object's toString through the Apache
 * HttpClient. Both run the network work on the IO pool from ThreadPools, so onResult is called on
 * a pool thread. Every failure reports an empty string, so a caller cannot tell an error from an
 * empty body.
 */
package app.util;

import app.thread.ThreadPools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtils {

    public interface HttpCallback{
        void onResult(String result);
    }

    /**
     * Accepts a raw List and forwards it unchecked to toJsonObject, which expects
     * Map.Entry<String,String> elements.
     */
    public static String toJsonString(List valueList){
        return  toJsonObject(valueList);
    }

    public static String toJsonObject(List<Map.Entry<String,String>> valueList){
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> param : valueList) {
            String value = param.getValue();
            // Null and blank values are dropped. For example, [(a,"1"), (b," "), (c,null)] gives
            // {"a":"1"}. A repeated key keeps the later value, because put replaces the earlier
            // one.
            if (value == null || "".equals(value.trim())) {
                continue;
            }
            try {
                object.put(param.getKey(), value);
            } catch (Exception e) {
            }
        }
        object.toString();
       return object.toString();
    }

    /**
     * 请求任务
     */
    public static void postJsonAsync(final String url, final List<Map.Entry<String, String>> param
            , final Map<String,String> headers,final HttpCallback callback ){
        // All network work runs on the IO pool, so this method returns at once.
        ThreadPools.getInstance().getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                URL postUrl = null;
                HttpURLConnection connection = null;
                InputStream is =null;
                OutputStream os =null;
                try {
                    postUrl = new URL(url);
                    connection = (HttpURLConnection) postUrl.openConnection();
                    // Allows 25 seconds each for connecting and for reading the response.
                    connection.setConnectTimeout(25*1000);
                    connection.setReadTimeout(25*1000);
                    connection.setRequestMethod("POST");
                    // Caller headers are applied first, so the Content-Type set just after
                    // replaces any Content-Type the caller passed.
                    if (headers!=null&&!headers.isEmpty()){
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("contentType", "application/json;charset=UTF-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.connect();
                    os = connection.getOutputStream();
                    os.write(toJsonString(param).getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // readLine strips line breaks, so a multi-line body arrives joined into one
                    // line.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    if (callback!=null){
                        callback.onResult(buffer.toString());
                    }
                } catch (Exception e) {
                    // Reached on any failure, including an HTTP error status, for which
                    // HttpURLConnection.getInputStream throws; the callback then gets an empty
                    // string.
                    if (callback!=null){
                        callback.onResult("");
                    }
                }finally {
                    // The output stream was closed inside the try, so only the input stream and
                    // the connection are released here.
                    if (is!=null){
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                    }
                    if (connection!=null){
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Builds the request on the calling thread and executes it on the IO pool. A new
     * DefaultHttpClient is made for each call and shut down after its single request.
     */
    public static void postJson(String url, Object jsonObject, final HttpCallback callBack) {
        try{
            HttpPost post = new HttpPost(url);
            // 设置ContentType
            post.addHeader("Content-Type", "application/json");
            // 设置超时时间
            BasicHttpParams httpParams = new BasicHttpParams();
            // Only the connect timeout is set here, at 3 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            final HttpClient client = new DefaultHttpClient(httpParams);
            // 设置参数
            if (jsonObject != null) {
                // The body is the object's toString, sent as UTF-8. With a null object the POST
                // goes out with no body.
                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
                stringEntity.setContentType("text/json");
                stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(stringEntity);
            }
            ThreadPools.getInstance().getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取响应消息
                        HttpResponse httpResponse = client.execute(post);
                        if (callBack!=null){
                            // Only status 200 passes the body on. Any other status, including
                            // other 2xx codes, gives an empty string.
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                // 获取返回数据
                                callBack.onResult(EntityUtils.toString(httpResponse.getEntity()));
                            } else {
                                callBack.onResult("");
                            }
                        }

                    } catch (final Exception e) {
                        e.toString();
                        if (callBack!=null){
                            callBack.onResult("");
                        }
                    } finally {
                        // Shutting down the connection manager closes this client's connections;
                        // the client is not used again.
                        client.getConnectionManager().shutdown();
                    }
                }
            });
        }catch (Exception e){
            // Reached if setting up the request fails, for example on an invalid URL. In that case
            // the callback runs on the caller's thread, not on the pool.
            e.toString();
            if (callBack!=null){
                callBack.onResult("");
            }
        }
    }
}
