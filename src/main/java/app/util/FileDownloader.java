/*
 * Downloads a URL into a file under the BigFileCache disk cache directory, named by a hash key of
 * the URL, and reports the outcome in a DownloadResult. An existing cache file is returned as
 * completed with no network access. Otherwise the body of a 200 response is streamed to the file
 * in 4 KB chunks while a ProgressListener receives running totals. cancel(), callable from another
 * thread, stops the loop and the partial file is deleted.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import app.net.HttpUtil;
import image.cache.BitmapLoader;

public class FileDownloader {
    public long totalBytes;
    public long downloadedBytes;
    public ProgressListener progressListener;
    /**
     * Volatile, so a cancel() made on another thread is seen by the read loop.
     */
    public volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public DownloadResult download(Context context, String urlStr) {
        File path = BitmapLoader.getDiskCacheDir(context, "BigFileCache");
        DownloadResult result = new DownloadResult();

        if (!path.exists()) path.mkdirs();
        String fileName = BitmapLoader.DiskMemoryCache.md5Key(urlStr);

        File file = new File(path, fileName);
        // 从缓存中找
        if (file.exists()) {
            result.completed = true;
            result.file = file;
            return result;
        }

        // 从网络下载
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            if (url.getProtocol().equalsIgnoreCase("https")) {
                SSLContext sc = SSLContext.getInstance("TLS");
                // One host gets the socket factory from HttpUtil.createSslContext; for every other
                // HTTPS URL a TLS context initialised with nulls uses the platform default key
                // managers, trust managers and random source.
                if ("media.example".equals(url.getHost()))
                    ((HttpsURLConnection) connection).setSSLSocketFactory(HttpUtil.createSslContext().getSocketFactory());
                else {
                    sc.init(null, null, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
                }
            }

            connection.setRequestMethod("GET");
            connection.setUseCaches(true);
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Charset", "utf-8");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();

                String length = connection.getHeaderField("Content-Length");
                // The header is parsed directly; without it getContentLength is used, which is -1
                // when the length is unknown, so listeners must accept a negative total.
                if (!TextUtils.isEmpty(length)) totalBytes = Long.parseLong(length);
                else totalBytes = connection.getContentLength();
                // The first progress report is 0 out of the total, sent before any byte is read.
                if (progressListener != null) progressListener.onProgress(0, totalBytes);

                fos = new FileOutputStream(file);
                byte[] buff = new byte[4 * 1024];
                int byteRead;
                // The flag is checked after each read, so a chunk read just as cancel() takes
                // effect is neither counted nor written.
                while ((-1 != (byteRead = is.read(buff))) && !cancelled) {
                    downloadedBytes += byteRead;
                    // Progress is reported before the chunk is written; with full reads a
                    // 10,000-byte body reports 0, 4096, 8192 and 10000 out of 10000.
                    if (progressListener != null) progressListener.onProgress(downloadedBytes, totalBytes);
                    fos.write(buff, 0, byteRead);
                }
                if (cancelled) file.delete();
                fos.flush();
                fos.close();
            }

            // Cancellation takes precedence over the status code; a non-200 status writes no file
            // and reports an IOException naming the code.
            if (cancelled) result.cancelled = true;
            else if (responseCode != HttpURLConnection.HTTP_OK) {
                result.failed = true;
                result.error = new IOException("HTTP " + responseCode);
            } else {
                result.completed = true;
                result.file = file;
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from the Content-Length header or a
            // write failure, deletes the partially written file.
            file.delete();
            result.failed = true;
            result.error = e;
        } finally {
            // Closing here covers the exception path; closing a FileOutputStream that the success
            // path already closed does nothing.
            if (is != null) try {
                is.close();
            } catch (IOException e) {
            }
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    public interface ProgressListener {
        void onProgress(long downloadedBytes, long totalBytes);
    }

    public static class DownloadResult {
        /**
         * Exactly one of failed, cancelled and completed is set per call; error goes with failed
         * and file goes with completed.
         */
        public boolean failed = false;
        public Exception error;
        public boolean cancelled = false;
        public boolean completed = false;
        public File file;
    }

    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
