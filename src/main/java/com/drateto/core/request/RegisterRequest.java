/*
 * Drives a login handshake over a shared event bus. start marks the connection as in progress and
 * triggers authentication. onDratetoEvent then passes event 3 and 4 results to AuthController and
 * treats event 5 as success: it marks the connection up, refreshes market levels, hands SwitchData
 * to the callback and notifies other network components. A failed event 3, 4 or 5 marks the
 * connection failed, clears the stored token time and reports the ErrorInfo. The instance
 * registers with the bus when constructed and unregisters when it finishes or fails, so each
 * instance serves one attempt.
 */
package com.drateto.core.request;

import android.content.Context;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.controller.AuthController;
import app.controller.EchoController;
import app.data.response.Callback;
import app.data.response.ErrorCallback;
import app.data.response.SwitchData;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.eventbus.HttpMessage;
import app.eventbus.Subscribe;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.request.MarketIndexLoader;
import app.serverip.ServerIpMonitor;

public class RegisterRequest {
    public final String logTag = RegisterRequest.class.getSimpleName();

    /**
     * Set by start or startLegacy, and nulled once a success or failure has been delivered.
     */
    public Callback listener;

    public RegisterRequest() {
        EventBus.getInstance().register(this);
    }

    /**
     * Native method loaded from the JNI_TripleDES library by the static block below; it turns the
     * raw bytes of an event 3 payload into the string passed to handleAuthResponse.
     */
    public static native String TripleDES(byte[] key);
    static {
        System.loadLibrary("JNI_TripleDES");
    }

    // networkState: 0 連線成功, 1 連線中, 2 連線失敗
    public void start(Callback callback) {
        listener = callback;
        // networkState is read and set under the class lock, so of two overlapping calls only the
        // first starts authentication; later ones return while the state stays 1.
        synchronized (RegisterRequest.class) {
            if(ServerIpManager.networkState == 1) {
                return;
            }
            ServerIpManager.networkState = 1;
            new EchoController().authenticate();
            MarketLevelRouter router = MarketLevelRouter.getInstance();

        }
    }

    /**
     * Uses the same guard as start, but first records the device tag and market level, prepares
     * the network and server IP managers, initialises DeviceInfo and creates the IP monitor before
     * authenticating.
     */
    @Deprecated
    public void startLegacy(String deviceTag, String marketLevel, Context context, Callback callback) {
        listener = callback;
        synchronized (RegisterRequest.class) {
            if(ServerIpManager.networkState == 1) {
                return;
            }
            ServerIpManager.networkState = 1;

            DeviceInfo.tag = deviceTag;
            MarketLevelRouter router = MarketLevelRouter.getInstance();

            router.setLevel(marketLevel);
            NetworkManager2.getInstance().prepare();

            ServerIpManager.getInstance().setContext(context);
            ServerIpManager.getInstance().refreshAuthServerIP();

            DeviceInfo.init();
            ServerIpMonitor.getInstance();
            new EchoController().authenticate();
            router = MarketLevelRouter.getInstance();

        }
    }

    /**
     * Unregisters before calling onSuccess, so no further bus events reach this instance; listener
     * must be non-null here.
     */
    public final void finish(SwitchData sw) {
        // 反註冊 event bus
        EventBus.getInstance().unregister(this);
        listener.onSuccess(sw);
        listener = null;
    }

    @Subscribe
    public void onDratetoEvent(HttpMessage message) {
        NetLog.notifyTaggedError(logTag, "RegisterRequest:onDratetoEvent: [message]=" + message.event + " " + message.success);

        if (message.success) {
            switch (message.event) {
                case 3:
                    // Event 3 needs the AuthController carried in extra; extra is nulled after
                    // use, so a repeated delivery of the same message is ignored.
                    if (message.extra == null) {
                        break;
                    }
                    String str = TripleDES((byte[]) message.data);
                    ((AuthController) message.extra).handleAuthResponse(str);
                    message.extra = null;
                    break;
                case 4:
                    new AuthController().requestAuth((String) message.data);
                    break;
                case 5:
                    NetLog.notifyTaggedError(logTag, "RegisterRequest:onDratetoEvent: [0000000]=");
                    // Levels are pruned and L2Plus codes reloaded before the callback receives the
                    // SwitchData; only after finish are NetworkManager2 and QuoteRequestManager
                    // sent messages 7 and 6.
                    ServerIpManager.networkState = 0;
                    MarketLevelRouter.getInstance().pruneLevels();
                    MarketLevelRouter.getInstance().reloadL2PlusCodes();
                    finish((SwitchData) message.data);
                    EventBus.getInstance().post(new EventMessage(7, ""),
                            NetworkManager2.class);
                    EventBus.getInstance().post(new EventMessage(6, ""),
                            QuoteRequestManager.class);
                    new MarketIndexLoader().loadMarketData();

                    ServerIpMonitor.getInstance().onIdle();

                    NetworkManager2.getInstance().onConnected();
                    // The string posted to NetworkManager2 depends on whether the market level
                    // router is disabled.
                    if (MarketLevelRouter.getInstance().isDisabled()) {
                        EventBus.getInstance().post("china", NetworkManager2.class);
                    } else {
                        EventBus.getInstance().post("other", NetworkManager2.class);
                    }
                    break;
                default:
                    // do nothing
            }
        } else if (message.event == 3
                || message.event == 4
                || message.event == 5) {
            // State 2 is not the in-progress value 1, so after any failed handshake step a later
            // start call can proceed again.
            ServerIpManager.networkState = 2;
            AppPrefs.getInstance().clearTokenTime();
            EventBus.getInstance().unregister(this);
            ErrorInfo errorInfo = (ErrorInfo) message.data;
            // ErrorCallback listeners get the whole ErrorInfo; plain callbacks get only its code
            // and message.
            if (listener instanceof ErrorCallback) {
                ((ErrorCallback) listener).onErrorResponse(errorInfo);
            }else {
                listener.onError(errorInfo.getCode(), errorInfo.getMessage());
            }
            listener = null;
            // The failed message itself is wrapped in message 8 for NetworkManager2.
            EventBus.getInstance().post(new EventMessage(8, message),
                    NetworkManager2.class);
        }
    }
}
