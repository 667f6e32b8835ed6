/*
 * Forwards each IpSwitcher method it implements to a swappable strategy, which starts as a
 * ServerIpController. Callers keep one lazily created proxy, and setStrategy changes the behaviour
 * behind it without those callers changing their reference.
 */
package app.quote.serverip;

import org.json.JSONException;
import org.json.JSONObject;

public class IpSwitcherProxy implements IpSwitcher {

    public static IpSwitcherProxy instance;
    /**
     * Default strategy. Each forwarding method reads this field at call time, so a setStrategy
     * call affects every call made after it.
     */
    public IpSwitcher strategy = new ServerIpController();

    public IpSwitcherProxy() {
    }

    /**
     * Double-checked creation. The outer check skips the lock once instance is set. The inner
     * check stops two threads that both saw null from each creating a proxy.
     */
    public static IpSwitcherProxy getInstance() {
        if (instance == null) {
            synchronized (IpSwitcherProxy.class) {
                if (instance == null) {
                    instance = new IpSwitcherProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public String getProtocolVersion() {
        return strategy.getProtocolVersion();
    }

    @Override
    public void runInBackground(Runnable r) {
        strategy.runInBackground(r);
    }

    @Override
    public void subscribeServers(String marketName) {
        strategy.subscribeServers(marketName);
    }

    @Override
    public String getFallbackVersion() {
        return strategy.getFallbackVersion();
    }

    @Override
    public void runOnMainThread(Runnable r) {
        strategy.runOnMainThread(r);
    }

    @Override
    public String getServerIpPath() {
        return strategy.getServerIpPath();
    }

    /**
     * Null is accepted here. Every later forwarded call would then throw NullPointerException.
     */
    public void setStrategy(IpSwitcher switcher) {
        strategy = switcher;
    }

    @Override
    public boolean tryFetchServerIps() {
        return strategy.tryFetchServerIps();
    }

    @Override
    public void onServerSwitched(String ip, String tag) {
        strategy.onServerSwitched(ip, tag);
    }

    @Override
    public void onIdle() {
        strategy.onIdle();
    }

    @Override
    public void onServerIpSuccess(String inf, String marketName) {
        strategy.onServerIpSuccess(inf, marketName);
    }

    @Override
    public void parseServerIps(JSONObject json) throws JSONException {
        strategy.parseServerIps(json);
    }

    @Override
    public void changeServerIp(String type, String httpData) {
        strategy.changeServerIp(type, httpData);
    }

    @Override
    public void changeTcpServerIp(String type, String changedIp) {
        strategy.changeTcpServerIp(type, changedIp);
    }
}
