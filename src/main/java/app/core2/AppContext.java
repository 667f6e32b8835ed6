package app.core2;

import android.content.Context;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.net.request.PacketResponse;
import app.settings.LocalDataStore;

/**
 * Process-wide state: the screen in front (set by BaseActivity on create and resume), the user
 * name, the counts of unread pushes of each kind, the market-push listeners and requests, and the
 * push message types stored by LocalDataStore.
 */
public class AppContext {
    public static AppContext instance;
    public BaseActivity currentActivity;
    public String userName = "";
    public int warnCount;
    public int ralraTorCount;
    public int cloudStrategyCount;
    public final List<PacketResponse> listeners = new ArrayList<>();
    public final List<NioRequest> pendingRequests = new ArrayList<>();
    public NioRequest pushRequest;

    public static synchronized AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    public static Context getContext() {
        return DzhApplication.getInstance();
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public void notifyActivity(BaseActivity activity) {
        setCurrentActivity(activity);
    }

    public BaseActivity getTopActivity() {
        return currentActivity;
    }

    /** Drops the trade login and opens the login screen again. */
    public void backToLogin() {
        app.trade.protocol.TradeConfig.backToLogin(currentActivity);
    }

    /** Logs the trade session out. */
    public void logoutSession() {
        app.trade.protocol.TradeConfig.logout();
    }

    public BaseActivity getActivity() {
        return currentActivity;
    }

    /** The context a packet is checked against: the screen in front, else the application. */
    public Context getSession() {
        return currentActivity != null ? currentActivity : getContext();
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public Context getTradeContext() {
        return getSession();
    }

    public void setUserName(String name) {
        userName = name;
    }

    public int getWarnCount() {
        return warnCount;
    }

    public int getRalraTorCount() {
        return ralraTorCount;
    }

    public int getCloudStrategyCount() {
        return cloudStrategyCount;
    }

    public synchronized void registerListener(PacketResponse listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void unregisterListener(PacketResponse listener) {
        listeners.remove(listener);
    }

    public void setPushRequest(NioRequest request) {
        pushRequest = request;
    }

    public void clearPushRequest() {
        pushRequest = null;
    }

    public synchronized void registerRequest(NioRequest request) {
        pendingRequests.add(request);
    }

    public synchronized void clearPending() {
        pendingRequests.clear();
    }

    /** Drops what a logged-in session left here; the screen in front stays. */
    public synchronized void clear() {
        warnCount = ralraTorCount = cloudStrategyCount = 0;
        listeners.clear();
        pendingRequests.clear();
        pushRequest = null;
    }

    // ---- push messages: stored in LocalDataStore; notify also counts it and posts the notification ----
    public void insertPriceWarn(PriceWarn warn, boolean notify) {
        // A push fills id / content / stockName / stockCode; the store's columns take messageId / message / name / code.
        if (warn.messageId == 0) warn.messageId = warn.id;
        if (warn.message == null) warn.message = warn.content;
        if (warn.name == null) warn.name = warn.stockName;
        if (warn.code == null) warn.code = warn.stockCode;
        LocalDataStore.getInstance().insertWarn(warn);
        if (notify) {
            warnCount++;
            NotificationHelper.getInstance().showWarnNotification(warn);
        }
    }

    public void insertNoticeMessage(NoticeMessage notice, boolean notify) {
        // A push fills id / content / time / url; the store's columns take messageId / message / pushTime / param.
        if (notice.messageId == 0) notice.messageId = notice.id;
        if (notice.message == null) notice.message = notice.content;
        if (notice.pushTime == 0) notice.pushTime = notice.time;
        if (notice.param == null) notice.param = notice.url;
        LocalDataStore.getInstance().insertPublic(notice);
        if (notify)
            NotificationHelper.getInstance().showPublicMessageNotification(notice);
    }

    /** A push fills id / content / category; the template store's columns take messageId / message / messageType. */
    private static NewsMessage forStore(NewsMessage m) {
        if (m.messageId == 0) m.messageId = m.id;
        if (m.message == null) m.message = m.content;
        if (m.messageType == 0) m.messageType = m.category;
        return m;
    }

    public void insertRalraTorMessage(NewsMessage message, boolean notify) {
        LocalDataStore.getInstance().insertTemplate(forStore(message));
        if (notify) {
            ralraTorCount++;
            NotificationHelper.getInstance().showRalraTorNotification(message);
        }
    }

    public void insertStrategyMessage(NewsMessage message, boolean notify) {
        LocalDataStore.getInstance().insertTemplate(forStore(message));
        if (notify) {
            cloudStrategyCount++;
            NotificationHelper.getInstance().showCloudStrategyNotification(message);
        }
    }

    public void updateStrategyMessage(NewsMessage message) {
        LocalDataStore.getInstance().updateTemplateTime(forStore(message));
    }

    public void insertNewsMessage(NewsMessage message, boolean notify) {
        LocalDataStore.getInstance().insertTemplate(forStore(message));
        if (notify)
            NotificationHelper.getInstance().showRalraTorNotification(message);
    }

    public void insertNewStockMessage(NewsMessage message, boolean notify) {
        insertNewsMessage(message, notify);
    }

    /** A page that shows the stored push messages; refresh re-reads them. */
    public interface MessageListener {
        void refresh();
    }

    /** A push of the message centre (table all_push / message). */
    public static class MessageItem {
        public int id, messageId, messageType, sonType, isRead, read, type, iType, markType;
        public long pushTime, pt, time;
        public String res, ct, des, exp, title, phone, content, description, detail, param, name, category;
    }

    /** A self-stock / new-stock / strategy news push (table template). */
    public static class NewsMessage {
        public int id, messageId, messageType, templateType, category, ty, subType;
        public long time;
        public String redirect, url, code, name, message, content, phone, rt, detail, nextUrl;
    }

    /** A public notice push; type picks its action (0 none, 1 url, 11 new stock ...). */
    public static class NoticeMessage {
        public int id, messageId;
        public byte type;
        public long time, pushTime;
        public String name, code, param, message, content, phone, url;
    }

    /** A price-warning push (table warn). */
    public static class PriceWarn {
        public int id, messageId;
        public long time;
        public String name, code, message, content, phone, stockCode, stockName;
    }

    /** The redirect part of a push: a JSON object with link, number, tag, groupSubType, redirectParam. */
    public static class MessageDetail {
        public String link = "", number = "", tag = "", redirectParam = "";
        public int groupSubType;

        public static MessageDetail parse(String json) {
            MessageDetail d = new MessageDetail();
            try {
                JSONObject o = new JSONObject(json == null ? "{}" : json);
                d.link = o.optString("link");
                d.number = o.optString("number");
                d.tag = o.optString("tag");
                d.groupSubType = o.optInt("groupSubType");
                d.redirectParam = o.optString("redirectParam");
            } catch (Exception e) {
            }
            return d;
        }

        public static MessageDetail fromParam(String param) {
            return parse(param);
        }

        public String getLink() {
            return link;
        }

        public String getNumber() {
            return number;
        }

        public String getTag() {
            return tag;
        }

        public int getGroupSubType() {
            return groupSubType;
        }

        public String getRedirectParam() {
            return redirectParam;
        }
    }
}
