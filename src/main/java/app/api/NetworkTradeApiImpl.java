/*
 * Implements the network module's trade API through ARouter. Most queries read
 * DelegateLoginManager's login state, FeatureSwitches flags or TradeConfig. sendRequest and
 * setCode report failures through the error-upload singleton. setSecure hands its work to the
 * main-thread executor, and connect, clear and close drive DelegateLoginManager directly. Request
 * building and the current dispatch address come from the EventBus singleton. init must run before
 * getTimeout, which dereferences the stored context.
 */
package app.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.DispatchAddr;
import com.android.dazhihui.ui.screen.stock.ScrectScreen2;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.network.api.TorvetorNetworkTradeApi;

import app.thread.AppExecutors;
import app.trade.dispatch.EventBus;
import app.trade.protocol.TradeConfig;
import app.trade.smstage.SmStageManager;
import app.util.FeatureSwitches;

@Route(path = "/app/TorvetorNetworkTradeApi")
public class NetworkTradeApiImpl implements TorvetorNetworkTradeApi {

    public Context context;

    @Override
    public void sendRequest(String request) {
        // Unlike setCode, this reports on every call, whatever TradeConfig says; the request
        // string is appended to a fixed GBK-encoding-failure message under code "17".
        ErrorInfoUploadUtils.Companion.getSingleton().reportError(
                "17",
                "网络请求GBK编码失败:" + request,
                null
        );
    }

    @Override
    public void setCode(String code) {
        // Reported only while the trade assistant is enabled, with the code appended to a fixed
        // gateway-connection-failure message.
        if (TradeConfig.isTradeAssistantEnabled()) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError(
                    "10",
                    "网关连接失败:" + code,
                    null
            );
        }
    }

    @Override
    public boolean isReady() {
        return TradeConfig.isSmTradeAccount();
    }

    @Override
    public boolean isAvailable() {
        return FeatureSwitches.isSupportDispatchFixAgreement();
    }

    @Override
    public boolean isActive() {
        return DelegateLoginManager.getInstance().getLoginState() == 2;
    }

    @Override
    public boolean isSecure() {
        return FeatureSwitches.isSmTradeEnabled();
    }

    @Override
    public void setKey(String key) {
        TradeConfig.setTradeKey(key);
    }

    @Override
    public boolean isBusy() {
        return ScrectScreen2.isWebCheckEnabled();
    }

    @Override
    public boolean isSessionValid() {
        return DelegateLoginManager.getInstance().getLoginState() == 6;
    }

    @Override
    public String getToken() {
        return FeatureSwitches.getQsFlag();
    }

    @Override
    public boolean isRetrying() {
        // With the SM switch on, the result is just tradeOpen; with it off, an SM trade account is
        // also needed. For example, switch off, account false and tradeOpen true gives false.
        return FeatureSwitches.isSmTradeEnabled() ? TradeConfig.tradeOpen : (TradeConfig.isSmTradeAccount() && TradeConfig.tradeOpen);
    }

    @Override
    public boolean isLoggedIn() {
        return FeatureSwitches.isGeerSmTradeFlag();
    }

    @Override
    public void setSecure(boolean isSuccess) {
        // Posted to the main thread, so this returns before any login or state switch starts, and
        // the account check is made when the task runs, not at call time. An SM trade account goes
        // through DelegateLoginManager.startLogin; any other account goes through SmStageManager.
        AppExecutors.getInstance().getMainThread().execute(() -> {
            if (TradeConfig.isSmTradeAccount()) {
                DelegateLoginManager.getInstance().startLogin(isSuccess, true);
            } else {
                SmStageManager.getInstance().switchSmStateWithCallback(isSuccess, true, null);
            }
        });
    }

    @Override
    public boolean isRunning() {
        return FeatureSwitches.isXiaoleiSmTradeEnabled();
    }

    @Override
    public void connect() {
        DelegateLoginManager.getInstance().tryRelogin();
    }

    @Override
    public boolean isSuspended() {
        return FeatureSwitches.isSupportDispatchHttp();
    }

    @Override
    public boolean isOpen() {
        return SmStageManager.getInstance().isSmEnabled();
    }

    @Override
    public long getTimeout() {
        // The resource value is multiplied by 1000, seconds to milliseconds, in int arithmetic and
        // then widened: 30 gives 30000. It throws NullPointerException if init has not set the
        // context yet.
        return context.getResources().getInteger(R.integer.SocketDelegate_TimeoutTime) * 1000;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        DelegateLoginManager.getInstance().resetLoginState();
    }

    @Override
    public void close() {
        DelegateLoginManager.getInstance().loginWithDefault();
    }

    @Override
    public NioRequest createRequest(boolean isSecure) {
        return EventBus.getInstance().buildRequest(isSecure);
    }

    @Override
    public DispatchAddr getDispatchAddr() {
        return EventBus.getInstance().currentDispatchAddr();
    }
}
