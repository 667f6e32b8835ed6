package app.client;

import com.android.dazhihui.ui.model.DispatchAddr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Server address helpers. An address is "host:port"; an IPv6 host is joined to its port with '/'
 * instead ("::1/8080"), the form NetConfig writes.
 */
public final class AddressUtil {
    private static final Pattern DOMAIN = Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");

    private AddressUtil() {
    }

    /** Returns {host, port}; the port is "" when the address has none. */
    public static String[] parseAddress(String address) {
        String a = address == null ? "" : address.trim();
        int i = a.lastIndexOf('/');
        if (i < 0) i = a.indexOf(':') == a.lastIndexOf(':') ? a.lastIndexOf(':') : -1;
        return i < 0 ? new String[]{a, ""} : new String[]{a.substring(0, i).trim(), a.substring(i + 1).trim()};
    }

    public static String[] splitHostPort(String address) {
        return parseAddress(address);
    }

    public static String[] splitAddress(DispatchAddr addr) {
        return parseAddress(addr == null ? null : addr.host);
    }

    public static String[] getAdsPortIPV4AndIPV6(DispatchAddr addr) {
        return splitAddress(addr);
    }

    /** A dotted IPv4 address, an IPv6 literal or a domain name. */
    public static boolean isValidHost(String host) {
        if (host == null || host.trim().isEmpty()) return false;
        String h = host.trim();
        return IPV4.matcher(h).matches() || h.contains(":") || DOMAIN.matcher(h).matches() || "localhost".equals(h);
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readString(InputStream in) throws IOException {
        return readStream(in);
    }
}
