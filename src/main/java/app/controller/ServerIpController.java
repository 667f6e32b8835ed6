/*
 * Keeps the server-address list up to date through one shared instance registered on the event
 * bus. Event 5 starts a heartbeat task, registered at most once under a fixed key. Its onStart
 * asks IpSwitcherProxy to fetch addresses and its onStop requests the position table. A String
 * event also requests that table, tagged with the string. handleServerResponse stores the table's
 * columns, adds the auth column to ServerIpManager, and passes the serialized list with the tag to
 * IpSwitcherProxy. clearState removes the task so that a later event 5 can register it again.
 */
package app.controller;

import android.text.TextUtils;

import java.util.Hashtable;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.Callback;
import app.data.response.TableData;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.eventbus.Subscribe;
import app.http.HeartbeatScheduler;
import app.log2.NetLog;
import app.quote.request.PositionQuoteRequest;
import app.quote.serverip.IpSwitcherProxy;

public class ServerIpController {
    public Callback callback;
    public PositionQuoteRequest requestSender = new PositionQuoteRequest();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile ServerIpController instance;

    public ServerIpController() {
        EventBus.getInstance().register(this);
    }

    public static ServerIpController getInstance() {
        if (instance == null) {
            synchronized (ServerIpController.class) {
                if (instance == null) {
                    instance = new ServerIpController();
                }
            }
        }
        return instance;
    }

    @Subscribe
    private void onDratetoMethod(EventMessage message) {
        if (message.event == 5) {
            NetLog.notifyTaggedError("GetServerIpController", "onDratetoMethod77777777= ");
            startPolling();
        }
    }

    @Subscribe
    private void onDratetoMethod(final String waitTag) {
        NetLog.notifyTagged("GetServerIpController", "onDratetoMethod=changeHttpIp " + waitTag);
        Callback listener = new Callback() {
            @Override
            public void onSuccess(BaseData baseData) {
                onTable((TableData) baseData);
            }

            @Override
            public void onError(int code, String msg) {
                IpSwitcherProxy.getInstance().onServerSwitched(null, waitTag);
            }

            public void onTable(TableData table) {
                ServerIpController.this.handleServerResponse(table, waitTag);
            }
        };
        requestSender.requestPosition(listener);
    }

    public void startPolling() {
        HeartbeatScheduler scheduler = HeartbeatScheduler.getInstance();
        // The fixed key makes repeated event 5s harmless: an already registered task is kept, and
        // only clearState lets a new one in.
        if (scheduler.isRegistered("Polling_GetServerIPRequest")) {
            return;
        }
        scheduler.register("Polling_GetServerIPRequest", new HeartbeatScheduler.HeartbeatTask() {

            @Override
            public void onStart() {
                ServerIpController.this.isServiceAvailable();
            }

            @Override
            public void onStop() {
                ServerIpController.this.requestServerIp(null);
            }
        });
    }

    public final void handleServerResponse(TableData table, String waitTag) {
        String serverIps = "";
        // With settingOff, the table is ignored, IpSwitcherProxy fetches addresses itself, and the
        // waitTag is not reported.
        if (DeviceInfo.settingOff) {
            IpSwitcherProxy.getInstance().tryFetchServerIps();
            return;
        }
        if (!table.columnIndex.isEmpty()) {
            Hashtable<String, String[]> columns = table.columnIndex;
            String[] authServers = columns.get("auth");
            if (authServers != null) {
                app.http.ServerIpManager.getInstance().addAuthServers(authServers);
            }
            serverIps = app.http.ServerIpManager.getInstance().serializeServerIps(columns);
            AppPrefs.getInstance().setAllServerIp(serverIps);
        }
        // An empty table, or columns that serialize to an empty string, returns without calling
        // onServerIpSuccess, so the waitTag gets no answer on this path.
        if (TextUtils.isEmpty(serverIps)) {
            return;
        }
        IpSwitcherProxy.getInstance().onServerIpSuccess(serverIps, waitTag);
    }

    public final void requestServerIp(final String waitTag) {
        // Created on first use and kept in the field for later calls.
        if (callback == null) {
            callback = new Callback() {
                @Override
                public void onSuccess(BaseData baseData) {
                    onTable((TableData) baseData);
                }

                @Override
                public void onError(int code, String msg) {
                    IpSwitcherProxy.getInstance().onServerSwitched(null, waitTag);
                }

                public void onTable(TableData table) {
                    ServerIpController.this.handleServerResponse(table, waitTag);
                }
            };
        }
        requestSender.requestPosition(callback);
    }

    /**
     * Ends the current server-ip polling (new ips arrived, or the strategy went idle), so the next
     * event starts polling afresh.
     */
    public static void clearState() {
        HeartbeatScheduler.getInstance().tasks.remove("Polling_GetServerIPRequest");
    }

    /**
     * Returns whatever tryFetchServerIps reports; the heartbeat's onStart ignores the result.
     */
    public boolean isServiceAvailable() {
        return IpSwitcherProxy.getInstance().tryFetchServerIps();
    }

}
