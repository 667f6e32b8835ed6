package app.quote.serverip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Strategy for fetching, ranking and replacing quote server ips.
 */
public interface IpSwitcher {

    /**
     * 获取版本
     */
    String getVersion();

    /**
     * 提交请求
     */
    void dispatchRequest(Runnable request);

    /**
     * 根据服务器ip数据初始化连接
     */
    void initConnection(String httpData);

    /**
     * 获取PushVersion
     */
    String getPushVersion();

    /**
     * 按请求路径交给对应的线程池处理
     */
    void dispatchAltRequest(Runnable runnable);

    /**
     * 获取服务器ip请求路径
     */
    String getServerIpPath();

    boolean isSupported();

    /**
     * Wakes threads waiting on waitTag; type is not used by IpSwitchHandler.
     */
    void notifyWaiter(String type, String waitTag);

    /**
     * Clears saved ip state and asks for new ips.
     */
    void resetCache();

    /**
     * 根据服务器ip数据更新行情等级
     */
    void updateIpLevels(String httpData, String waitTag);

    /**
     * 解析服务器返回数据
     */
    void parseQuoteServers(JSONObject jo) throws JSONException;

    /**
     * 修改对应实体ip
     */
    void changeServerIP(String type, String httpData);

    /**
     * 修改对应实体socketip
     */
    void changeTcpIp(String type, String socketIp);
}
