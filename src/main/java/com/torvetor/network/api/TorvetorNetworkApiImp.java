/*
 * Singleton facade that forwards network calls to ARouter providers: a base connection provider, a
 * trade provider, its XlSsl encryption and security-policy helpers, and four numbered providers.
 * Creating the single instance runs ARouter injection, which fills the provider fields once, and
 * every later call forwards to the matching field. Wrappers for the trade, XlSsl, policy and
 * numbered providers check for null and fall back to false, null, an empty string or doing nothing
 * when a provider is absent. Most baseApi wrappers call it directly and so need it present.
 */
package com.torvetor.network.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;

import com.alibaba.android.arouter.launcher.ARouter;
import app.net.request.PacketResponse;

import java.util.List;

public class TorvetorNetworkApiImp {

    /**
     * Volatile so a thread that sees a non-null value in the unsynchronized first check also sees
     * the fields the constructor injected.
     */
    public static volatile TorvetorNetworkApiImp instance;

    /**
     * Base connection provider; most wrappers below dereference it without a null check.
     */
    @Autowired(name = "/app/TorvetorNetworkBaseApi")
    public TorvetorNetworkBaseApi baseApi;

    /**
     * Trade provider; every trade wrapper checks it for null before forwarding.
     */
    @Autowired(name = "/app/TorvetorNetworkTradeApi")
    public TorvetorNetworkTradeApi tradeApi;

    @Autowired(name = "/app/TorvetorNetworkTradeXlSslApi")
    public TorvetorNetworkTradeXlSslApi tradeXlSslApi;

    @Autowired(name = "/app/TorvetorNetworkTradeSecurityPolicyApi")
    public TorvetorNetworkTradeSecurityPolicyApi tradeSecurityPolicyApi;

    /**
     * Numbered providers; each may be absent, and their wrappers then return defaults.
     */
    @Autowired(name = "/8677_Zhongxinjiantou/TorvetorNetwork8677Api")
    public TorvetorNetwork8677Api api8677;

    @Autowired(name = "/8627_Xiangcai/TorvetorNetwork8627Api")
    public TorvetorNetwork8627Api api8627;

    @Autowired(name = "/8646_Caida/TorvetorNetwork8646Api")
    public TorvetorNetwork8646Api api8646;

    @Autowired(name = "/8671_Haitong/TorvetorNetwork8671Api")
    public TorvetorNetwork8671Api api8671;

    /**
     * Private so instances come only from getInstance; injection here fills all eight provider
     * fields, so ARouter must be initialized before the first getInstance call.
     */
    private TorvetorNetworkApiImp() {
        ARouter.getInstance().inject(this);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check keeps two threads that both saw null from each building an instance.
     */
    public static TorvetorNetworkApiImp getInstance() {
        if (null == instance) {
            synchronized (TorvetorNetworkApiImp.class) {
                if (null == instance) {
                    instance = new TorvetorNetworkApiImp();
                }
            }
        }
        return instance;
    }

    /**
     * Silently ignored when no security-policy provider is registered.
     */
    public void setSecurityPolicy(String value) {
        if (null != tradeSecurityPolicyApi) {
            tradeSecurityPolicyApi.setPolicy(value);
        }
    }

    /**
     * False when the policy provider is absent, so callers cannot tell an absent provider from a
     * disabled policy.
     */
    public boolean isSecurityPolicyEnabled() {
        return null != tradeSecurityPolicyApi && tradeSecurityPolicyApi.isEnabled();
    }

    public boolean isXlSslReady() {
        return null != tradeXlSslApi && tradeXlSslApi.isReady();
    }

    /**
     * Returns null when the XlSsl provider is absent, whereas encryptXlSsl returns an empty string
     * in that case.
     */
    public String getXlSslKey() {
        return null == tradeXlSslApi ? null : tradeXlSslApi.getKey();
    }

    public String encryptXlSsl(String data) {
        return null == tradeXlSslApi ? "" : tradeXlSslApi.encrypt(data);
    }

    /**
     * Ignored without a trade provider, so isTradeSecure then stays false whatever was passed.
     */
    public void setTradeSecure(boolean value) {
        if (null != tradeApi) {
            tradeApi.setSecure(value);
        }
    }

    public boolean isTradeSecure() {
        return null != tradeApi && tradeApi.isSecure();
    }

    public boolean isTradeLoggedIn() {
        return null != tradeApi && tradeApi.isLoggedIn();
    }

    public boolean isTradeSessionValid() {
        return null != tradeApi && tradeApi.isSessionValid();
    }

    /*
     * 8627接口方法写在这下面
     *
     * */
    public String getXiangcaiVersion() {
        // Empty string when the 8627 provider is absent.
        return null == api8627 ? "" : api8627.getVersion();
    }

    public String getXiangcaiSource() {
        return null == api8627 ? "" : api8627.getSource();
    }
    /*
     *
     * 8627接口方法写在这上面
     * */

    /**
     * 8646接口方法写在这下面================================================================
     */
    public void setCaidaHost(String host) {
        if (null != api8646) {
            api8646.setServerHost(host);
        }
    }

    /**
     * Null, not an empty list, when the 8646 provider is absent, so callers must check before
     * iterating.
     */
    public List<DispatchAddr> getCaidaDispatchAddrs() {
        return null == api8646 ? null : api8646.getDispatchAddrs();
    }

    public void reconnectDispatch() {
        if (null != api8646) {
            api8646.reconnect();
        }
    }

    /**
     * Null when the 8646 provider is absent; the dispatch address is passed through unchanged.
     */
    public NioRequest createCaidaRequest(DispatchAddr dispatchAddr) {
        return null == api8646 ? null : api8646.createRequest(dispatchAddr);
    }

    public NioRequest createCaidaHeartbeat() {
        return null == api8646 ? null : api8646.createHeartbeatRequest();
    }

    /**
     * 8646接口方法写在这上面================================================================
     */

    // 8671接口方法写在这下面================================================================
    public void startHaitong() {
        // Start and stop both do nothing when the 8671 provider is absent.
        if (null != api8671) {
            api8671.startService();
        }
    }

    public void stopHaitong() {
        if (null != api8671) {
            api8671.stopService();
        }
    }
    // 8671接口方法写在这上面================================================================

    // 8677接口方法写在这下面================================================================
    public String transformZhongxin(String url) {
        // Returns an empty string, not the input URL, when the 8677 provider is absent.
        return null == api8677 ? "" : api8677.transform(url);
    }
    // 8677接口方法写在这上面================================================================

    public boolean isBaseReady() {
        return baseApi.isReady();
    }

    public boolean isTradeReady() {
        return null != tradeApi && tradeApi.isReady();
    }

    public boolean isTradeActive() {
        // A missing trade provider returns false.
        return null != tradeApi && tradeApi.isActive();
    }

    public boolean isTradeAvailable() {
        return null != tradeApi && tradeApi.isAvailable();
    }

    public boolean isTradeBusy() {
        return null != tradeApi && tradeApi.isBusy();
    }

    public boolean isTradeSuspended() {
        return null != tradeApi && tradeApi.isSuspended();
    }

    public boolean isTradeRunning() {
        return null != tradeApi && tradeApi.isRunning();
    }

    public boolean isTradeOpen() {
        // A missing trade provider returns false.
        return null != tradeApi && tradeApi.isOpen();
    }

    public boolean isTradeRetrying() {
        return null != tradeApi && tradeApi.isRetrying();
    }

    /**
     * Status code taken straight from the base provider; this class gives its values no meaning.
     */
    public int getBaseStatus() {
        return baseApi.getStatus();
    }

    public boolean isOnline() {
        return baseApi.isOnline();
    }

    public boolean isConnecting() {
        return baseApi.isConnecting();
    }

    public boolean isWifi() {
        return baseApi.isWifi();
    }

    public void setBaseHost(String host) {
        baseApi.setHost(host);
    }

    public List<DispatchAddr> getBaseDispatchAddrs() {
        return baseApi.getDispatchAddrs();
    }

    public void setBaseAddress(String address) {
        baseApi.setAddress(address);
    }

    public void setBaseKey(String key) {
        baseApi.setKey(key);
    }

    public void setBaseCode(String code) {
        baseApi.setCode(code);
    }

    public void setBaseToken(String token) {
        baseApi.setToken(token);
    }

    /**
     * Listener registration and removal both go to the base provider.
     */
    public void addListener(PacketResponse listener) {
        baseApi.addListener(listener);
    }

    public void removeListener(PacketResponse listener) {
        baseApi.removeListener(listener);
    }

    public void setTradeKey(String key) {
        if (null != tradeApi) {
            tradeApi.setKey(key);
        }
    }

    public void setTradeCode(String code) {
        if (null != tradeApi) {
            tradeApi.setCode(code);
        }
    }

    /**
     * Falls back to a fixed 7000 when the trade provider is absent, so callers always get a value.
     */
    public long getTradeTimeout() {
        return null == tradeApi ? 7000L : tradeApi.getTimeout();
    }

    /**
     * Sets the base provider's timeout; getTradeTimeout reads the trade provider's instead.
     */
    public void setTimeout(long timeout) {
        baseApi.setTimeout(timeout);
    }

    public String getTradeToken() {
        return null == tradeApi ? null : tradeApi.getToken();
    }

    public void setBackgroundMode(boolean value) {
        baseApi.setBackgroundMode(value);
    }

    /**
     * The only base wrapper that tolerates a missing baseApi.
     */
    public void resetBase() {
        if (null != baseApi) {
            baseApi.reset();
        }
    }

    public DispatchAddr getTradeDispatchAddr() {
        return null == tradeApi ? null : tradeApi.getDispatchAddr();
    }

    /**
     * Returns the base provider's Activity typed as Context.
     */
    public Context getActivity() {
        return baseApi.getActivity();
    }

    public Context getContext() {
        return baseApi.getContext();
    }

    public void connectTrade() {
        if (null != tradeApi) {
            tradeApi.connect();
        }
    }

    public void clearTrade() {
        if (null != tradeApi) {
            tradeApi.clear();
        }
    }

    public void closeTrade() {
        if (null != tradeApi) {
            tradeApi.close();
        }
    }

    /**
     * The flag goes to TorvetorNetworkTradeApi.createRequest, whose parameter is named isXlSsl;
     * null comes back without a trade provider.
     */
    public NioRequest createTradeRequest(boolean encrypted) {
        return null == tradeApi ? null : tradeApi.createRequest(encrypted);
    }

    /**
     * The request is sent as a raw string; nothing is sent without a trade provider.
     */
    public void sendTradeRequest(String request) {
        if (null != tradeApi) {
            tradeApi.sendRequest(request);
        }
    }

    public NioRequest createBaseRequest(DispatchAddr dipatchAddr) {
        return baseApi.createRequest(dipatchAddr);
    }

    public String getBaseVersion() {
        return baseApi.getVersion();
    }

}
