/*
 * Declares what the quote layer calls to run server-ip requests, turn server replies into stored
 * address lists and levels, and replace failed addresses; IpSwitchHandler is the implementation
 * shown.
 */
package app.quote.serverip;

import org.json.JSONException;
import org.json.JSONObject;

public interface IpSwitcher {

    /**
     * 获取版本
     */
    String getProtocolVersion();

    /**
     * 提交请求
     */
    void runInBackground(Runnable request);

    /**
     * 根据服务器ip数据初始化连接
     */
    void subscribeServers(String httpData);

    /**
     * 获取PushVersion
     */
    String getFallbackVersion();

    /**
     * 按请求路径交给对应的线程池处理
     */
    void runOnMainThread(Runnable runnable);

    /**
     * 获取服务器ip请求路径
     */
    String getServerIpPath();

    /**
     * IpSwitchHandler always returns true.
     */
    boolean tryFetchServerIps();

    /**
     * waitTag is the monitor to notify; IpSwitchHandler wakes nobody when it is empty.
     */
    void onServerSwitched(String type, String waitTag);

    void onIdle();

    /**
     * 根据服务器ip数据更新行情等级
     */
    void onServerIpSuccess(String httpData, String waitTag);

    /**
     * 解析服务器返回数据
     */
    void parseServerIps(JSONObject jo) throws JSONException;

    /**
     * 修改对应实体ip
     */
    void changeServerIp(String type, String httpData);

    /**
     * 修改对应实体socketip
     */
    void changeTcpServerIp(String type, String socketIp);
}
