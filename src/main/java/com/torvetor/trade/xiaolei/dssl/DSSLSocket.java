/*
 * Java side of a native library loaded as "dsslao" when the class is first used. Static helpers
 * write certificate text into the app cache directory and return its path, and native methods
 * initialise the library, open a connection given client certificate, key, key password and CA
 * certificate, then write, read and disconnect by session id. A static DuplexGatewayApi callback,
 * set through setCallback, is shared by all instances.
 */
package com.torvetor.trade.xiaolei.dssl;

import android.content.Context;

import app.net.duplex.DuplexGatewayApi;

import java.io.File;
import java.io.FileOutputStream;

public class DSSLSocket {
    static {
        System.loadLibrary("dsslao");
    }

    // 回调
    public static DuplexGatewayApi callback = null;

    /**
     * Overwrites any existing file of that name; returns the absolute path on success and null on
     * any exception, including a null context or content.
     */
    public static String writeCacheFile(Context context, String file_name, String file_content) {
        try {
            String filepath = context.getCacheDir().getAbsolutePath() + "/" + file_name;
            File f = new File(filepath);

            try (FileOutputStream outStream = new FileOutputStream(f)) {
                // getBytes uses the platform default charset.
                outStream.write(file_content.getBytes());
            }

            return filepath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * saveCertFile and saveRootCertFile differ only in name; both hand straight to writeCacheFile.
     */
    public static String saveCertFile(Context context, String fileName, String rootString) {
        return writeCacheFile(context, fileName, rootString);
    }

    public static String saveRootCertFile(Context context, String fileName, String rootCert) {
        return writeCacheFile(context, fileName, rootCert);
    }

    public static native int SSL_Init(int ctx, String libso_path);

    public native int SSL_Connect(String srvurl, int srvport, int blockingflag, String clientcrt, String clientkey, String clientkeypwd, String cacrt, String servername);

    public native int SSL_DisConnect(int sessionid);

    public native int SSL_Write(int sessionid, byte[] chardata);

    public native int SSL_Read(int sessionid, byte[] chardata, int buf_len);

    public static void setCallback(DuplexGatewayApi callback) {
        DSSLSocket.callback = callback;
    }
}
