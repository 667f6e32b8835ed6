/*
 * Static helpers for the message screens. They map a numeric message type to an icon and a display
 * name, and turn a timestamp into relative text. They also search a SparseIntArray by value and
 * find a boundary index in a message list. sendRedirectMessage copies a message's fields and
 * redirect parameter into a Bundle, then passes it to RedirectRouter in a FragmentHolder bound to
 * the current activity.
 */
package app.recycler.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.dazhihui.R;
import com.google.gson.internal.LinkedTreeMap;

import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.core2.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息格式化工具类。
 *
 */
public class MessageUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /** 根据消息类型返回对应图标资源 */
    public static int getIconRes(int type) {
        // Types 0, 1, 2, 10 and every unlisted type share the warning icon; only 11 to 14 get
        // their own icons.
        switch (type) {
            case 0:
                return R.drawable.stock_price_warn_icon;
            case 1:
                return R.drawable.stock_price_warn_icon;
            case 2:
                return R.drawable.stock_price_warn_icon;
            case 10:
                return R.drawable.stock_price_warn_icon;
            case 11:
                return R.drawable.investmentsecretary_icon;
            case 12:
                return R.drawable.tradingassistant_icon;
            case 13:
                return R.drawable.new_tips_icon;
            case 14:
                return R.drawable.system_news_icon;
            default:
                // 其他未知类型，用预警图标兜底
                return R.drawable.stock_price_warn_icon;
        }
    }

    /** 获取类型名称 */
    public static String getTypeName(int type) {
        // Types 0 and 10 share one name, and any unlisted type gets the generic name from the
        // default branch.
        switch (type) {
            case 0:
                return "股价预警";
            case 1:
                return "自选股预警";
            case 2:
                return "公告消息";
            case 10:
                return "股价预警";
            case 11:
                return "投资小秘书";
            case 12:
                return "交易助手";
            case 13:
                return "打新贴士";
            case 14:
                return "系统消息";
            default:
                return "公共消息";
        }
    }

    /** 格式化为相对时间：不足一天→"刚刚"/"N分钟前"/"N小时前"，超过一天→"MM-dd HH:mm" */
    public static String formatRelativeTime(long time) {
        // A future time gives a negative diff. Every threshold check then fails, so the result is
        // "刚刚" within the same minute, or otherwise a negative minute count.
        long diff = System.currentTimeMillis() - time;
        // Integer division truncates: a 25-hour difference (90,000,000 ms) gives days = 1 and
        // takes the date branch.
        int days = (int) (diff / (24 * 60 * 60 * 1000));
        if (days >= 1) {
            try {
                // A new formatter per call; it shows month, day and time without the year.
                SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
                return shortFormat.format(new Date(time));
            } catch (Exception e) {
                return "";
            }
        }
        // Reached only below one day, e.g. 7,200,000 ms gives 2 and returns "2小时前".
        int hours = (int) (diff / (60 * 60 * 1000));
        if (hours > 0) {
            return hours + "小时前";
        }
        // Below one hour: 50,000 ms truncates to 0 and gives "刚刚", while 150,000 ms gives "2分钟前".
        int minutes = (int) (diff / (60 * 1000));
        if (minutes == 0) {
            return "刚刚";
        }
        return minutes + "分钟前";
    }

    /**
     * Loops over indices 0 to size-1 and reads each stored value with valueAt(), so it checks
     * every value in the array regardless of its key.
     */
    public static boolean containsValue(SparseIntArray array, int value) {
        // Returns on the first match; an empty array returns false without looping.
        for (int i = 0; i < array.size(); i++) {
            if (array.valueAt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null detail returns before anything is routed. Empty or null strings are left out of the
     * bundle, so the receiver sees missing keys instead of blanks. The icon argument is stored
     * under the "title" key.
     */
    public static void sendRedirectMessage(String icon, String name, String time, String des, AppContext.MessageDetail detail) {
        if (detail == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("GroupSubType", detail.getGroupSubType());

        if (!TextUtils.isEmpty(icon)) {
            bundle.putString("title", icon);
        }
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        if (!TextUtils.isEmpty(time)) {
            bundle.putString("time", time);
        }
        if (!TextUtils.isEmpty(des)) {
            bundle.putString("des", des);
        }
        if (!TextUtils.isEmpty(detail.getNumber())) {
            bundle.putString("number", detail.getNumber());
        }

        // Only two shapes are converted: an ArrayList of JSON strings, or a Gson LinkedTreeMap.
        // Any other type, like a null value, adds no redirect data, but routing still happens.
        Object o = detail.getRedirectParam();
        if (o != null) {
            try {
                if (o instanceof ArrayList) {
                    ArrayList<String> o1 = (ArrayList<String>) o;
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < o1.size(); i++) {
                        // Each string must parse as a JSON object. One failure jumps to the catch,
                        // and neither loginrequire nor RedirectParam is written for the list.
                        JSONObject jsonObject = new JSONObject(o1.get(i));
                        jsonObject.put("content", des);
                        jsonArray.put(jsonObject);
                    }
                    // The list form always sets loginrequire to 2, while the map form reads it
                    // from the map itself.
                    bundle.putInt("loginrequire", 2);
                    bundle.putString("RedirectParam", jsonArray.toString());

                } else if (o instanceof LinkedTreeMap) {
                    LinkedTreeMap o1 = (LinkedTreeMap) o;
                    if (o1.size() > 0) {
                        // loginrequire is read before "content" is added, and defaults to 0 when
                        // the map has no such field. An empty map adds nothing.
                        JSONObject jsonObject = new JSONObject(o1);
                        bundle.putInt("loginrequire", jsonObject.optInt("loginrequire", 0));
                        jsonObject.put("content",des);
                        bundle.putString("RedirectParam", jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
        }


        // Routing runs however the redirect parameter turned out, so the bundle may hold only
        // GroupSubType and the text fields.
        FragmentHolder h = new FragmentHolder(AppContext.getInstance().getCurrentActivity(), null, bundle, 0, 5028);

        RedirectRouter.resolveIntent(h);
    }

    /**
     * 从列表末尾向前查找，返回在遇到 iType 为 0 的条目之前最靠前的 iType 为 1 的条目下标，没有则为 -1
     */
    public static int findTypeBoundaryIndex(List<AppContext.MessageItem> list) {
        // Scans backwards, moving first to each iType 1 entry and stopping at the first iType 0.
        // Other types are skipped. For iTypes [1,0,1,1,2], indices 4, 3 and 2 are visited, first
        // ends at 2, and index 1 stops the scan. An empty list returns -1.
        int first = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).iType == 1) {
                first = i;
            } else if (list.get(i).iType == 0) {
                break;
            }
        }
        return first;
    }
}
