package app.http;

import java.net.URL;

import javax.net.ssl.SSLContext;

/**
 * TLS setup of the SDK's HTTPS sites: the platform trust store, and the site's own host name
 * accepted when a certificate names it differently (sites are often reached by address).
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

    public static boolean isTrustedHost(String hostname, String host) {
        return hostname != null && hostname.equalsIgnoreCase(host);
    }
}
