package app.http;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * TLS setup of the SDK's HTTPS sites: the platform trust store, and a certificate that names the
 * site's own host accepted when the connection's host name differs (sites are often reached by address).
 */
public class SslHelper {
    public static SSLContext createContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isTrustedHost(String host, SSLSession session) {
        return host != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
