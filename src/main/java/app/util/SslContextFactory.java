/*
 * Builds a TLS SSLContext that presents the client certificate stored as client.p12 in the app's
 * assets and checks servers against the platform's default trust store. Any failure is logged and
 * null is returned, so callers must handle a missing context.
 */
package app.util;

import android.util.Log;

import com.android.dazhihui.DzhApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {
    public static SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            KeyStore clientCertKS = KeyStore.getInstance("PKCS12");
            InputStream clientCert = DzhApplication.getInstance().getApplicationContext()
                    .getResources().getAssets().open("client.p12");
            // The same fixed password unlocks both the PKCS12 store and the private key inside it.
            clientCertKS.load(clientCert, "<keystore-password>".toCharArray());
            clientCert.close();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.
                    getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientCertKS, "<keystore-password>".toCharArray());

            // Server certificates are checked against the platform's trusted CAs
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext = SSLContext.getInstance("TLS");
            // The key managers offer the client key during the handshake when the server asks for
            // a client certificate.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                    new SecureRandom());
        } catch (Exception e) {
            Log.e("SslContextFactory", "Failed to create SSL context", e);
        }
        return sslContext;
    }
}
