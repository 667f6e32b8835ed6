/*
 * Process-wide holder, reached through a lazily created singleton, of the server, gateway, primary
 * and backup addresses and ports, proxy settings and a token. applyAddress turns a raw host and
 * port into fullUrl, choosing the scheme from the trade login state, and then resets the trade SSL
 * API. The getters return stored values unchanged, with three exceptions. Token and proxy user
 * give "" for null, and the address getters join host and port.
 */
package app.net;

import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.client.AddressUtil;

public class NetConfig {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object.
     */
    public static volatile NetConfig instance = null;

    public String serverHost, fullUrl, gatewayHost;
    public int serverPort, gatewayPort;
    public String token = null;
    public String secondaryHost = null;
    public int backupPort = -1;
    public String proxyAddr = null;
    public int retryCount = -1;

    public String proxyUser = null;
    public String primaryHost = null;
    public int primaryPort = -1;
    public int fallbackPort = -1;

    public static String rawAddress = "";

    /** Trade addresses in use ("host:port"), reported with error uploads: the trade server, its
     *  non-SSL and SSL gateways, and the xiaolei auth service. Set where the trade connection is chosen. */
    public String delegateAddrCompleted = "";
    public String delegateNSslAddrCompleted = "";
    public String delegateDSslAddrCompleted = "";
    public String delegateXlAuthAddress = "";

    public static NetConfig getInstance() {
        if (instance == null) {
            synchronized (NetConfig.class) {
                if (instance == null) {
                    instance = new NetConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Empty or null input leaves every field untouched. rawAddress is static, so the last value
     * applied is shared by all callers.
     */
    public void applyAddress(String address) {
        if (TextUtils.isEmpty(address)) return;
        rawAddress = address;

        String[] pair = AddressUtil.splitHostPort(rawAddress);

        // IPv6 hosts are wrapped in brackets
        String target = pair[0].contains(":") ? "[" + pair[0] + "]:" + pair[1] : pair[0] + ":" + pair[1];

        boolean trade = TorvetorNetworkApiImp.getInstance().isTradeLoggedIn();
        fullUrl = (trade ? "gmvpn://" : "https://") + target;
        // The trade SSL API is reset after each new address is applied.
        TorvetorNetworkApiImp.getInstance().tradeXlSslApi.reset();
    }

    public String getPrimaryHost() {
        return primaryHost;
    }

    public int getFallbackPort() {
        return fallbackPort;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getProxyUser() {
        // Never returns null; an unset user gives "".
        return proxyUser == null ? "" : proxyUser;
    }

    public int getPrimaryPort() {
        return primaryPort;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getSecondaryHost() {
        return secondaryHost;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public int getBackupPort() {
        return backupPort;
    }

    public String getProxyAddr() {
        return proxyAddr;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getPrimaryAddress() {
        // A null host gives "". A host containing ':' is joined to its port with '/', so "::1" and
        // 8080 give "::1/8080", while "host" and 80 give "host:80". The port is read from the
        // singleton, not from this object.
        return primaryHost == null ? "" : primaryHost + (primaryHost.contains(":") ? "/" : ":") + getInstance().primaryPort;
    }

    public String getGatewayAddress() {
        return gatewayHost == null ? "" : gatewayHost + (gatewayHost.contains(":") ? "/" : ":") + getInstance().gatewayPort;
    }

    public String getServerAddress() {
        return serverHost == null ? "" : serverHost + (serverHost.contains(":") ? "/" : ":") + getInstance().serverPort;
    }

    public void setPrimaryHost(String host) {
        // The network manager's connection is reset before the new host is stored.
        NetworkManager.getInstance().resetConnection();
        primaryHost = host;
    }

    public void setFallbackPort(int port) {
        this.fallbackPort = port;
    }

    public void setGatewayHost(String host) {
        this.gatewayHost = host;
    }

    public void setGatewayPort(int port) {
        this.gatewayPort = port;
    }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public void setServerPort(int port) {
        this.serverPort = port;
    }

    public void setProxyUser(String user) {
        this.proxyUser = user;
    }

    public void setPrimaryPort(int port) {
        this.primaryPort = port;
    }

    public void setSecondaryHost(String host) {
        this.secondaryHost = host;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBackupPort(int backupPort) {
        this.backupPort = backupPort;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
