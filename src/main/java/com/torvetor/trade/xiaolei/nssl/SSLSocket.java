/*
 * Java side of the native library loaded as "nsslao": it supplies a root certificate as a file
 * path in the app cache directory and declares native init, connect, write, read and disconnect
 * calls keyed by session id. loadRootCert reuses a non-empty cached file, otherwise reads a root
 * certificate from the assets, chosen by the network API's base status and readiness, and writes
 * it through writeCacheFile. Unlike DSSLSocket, SSL_Connect here takes only a server url, port,
 * blocking flag and server name.
 */
package com.torvetor.trade.xiaolei.nssl;

import android.content.Context;
import android.content.res.AssetManager;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.client.AddressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SSLSocket {
    static {
        System.loadLibrary("nsslao");
    }

    public static String writeCacheFile(Context context, String file_name, String file_content) {
        try {
            String filepath = context.getCacheDir().getAbsolutePath() + "/" + file_name;
            File f = new File(filepath);

            // The stream is closed in finally so a failed write still releases the file; the
            // exception then reaches the outer catch and null is returned.
            FileOutputStream outStream = new FileOutputStream(f);
            try {
                outStream.write(file_content.getBytes());
            } finally {
                outStream.close();
            }

            return filepath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回根证书的文件绝对路径
     * 如果使用Assets下的sm2Root证书，则先拷贝到cache文件目录下
     */
    public static String loadRootCert(Context context, final String file_name) {
        try {
            String filepath = context.getCacheDir().getAbsolutePath() + "/" + file_name;
            File f = new File(filepath);
            //如果路径下已经存在该证书，则直接读取
            if (f.exists() && f.length() != 0) {
                return filepath;
            }

            //如果目录下不存在证书，则从assets下拷贝一份到文件系统，作为临时文件
            AssetManager assManager = TorvetorNetworkApiImp.getInstance().getContext().getAssets();//返回应用程序assets的目录对象
            InputStream ins;
            // The asset name is the base status string used as a prefix, plus the test or regular
            // root file name depending on isBaseReady.
            if (TorvetorNetworkApiImp.getInstance().isBaseReady()) {
                ins = assManager.open(TorvetorNetworkApiImp.getInstance().getBaseStatus() + "Sm2RootTest.txt");
            } else {
                ins = assManager.open(TorvetorNetworkApiImp.getInstance().getBaseStatus() + "Sm2Root.txt");
            }

            String rootCertString = AddressUtil.readString(ins);

            return writeCacheFile(context, file_name, rootCertString);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Zero and positive handles count as valid; any negative value means failure.
     */
    public static boolean isValidHandle(long handle) {
        return handle >= 0;
    }

    public static native int SSL_Init(int ctx, String libso_path);

    public native int SSL_Connect(String srvurl, int srvport, int blockingflag, String servername);

    public native int SSL_Write(int sessionid, byte[] chardata);

    public native int SSL_Read(int sessionid, byte[] chardata, int buf_len);

    public native int SSL_DisConnect(int sessionid);


}
