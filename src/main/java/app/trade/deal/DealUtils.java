/*
 * Static helpers for deal screens: turning codes into display labels through the DealDictionary
 * tables, labelling trade direction and anonymity, and building request packets.
 * createTradeRequest chains TradeConfig.newPacket with attachUserInfo, so packets made through it
 * carry the stored successful deal's trader, subject code and subject type whenever the app is in
 * normal mode.
 */
package app.trade.deal;

import android.text.TextUtils;

import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.Map;

public class DealUtils {

    /**
     * 1 返回匿名，2 返回不匿名，其他原样返回
     */
    public static String toAnonymityLabel(String isAnonymity) {
        if (TextUtils.isEmpty(isAnonymity)) {
            return isAnonymity;
        }
        if (TextUtils.equals(isAnonymity,String.valueOf(1))) {
            return "匿名";
        }
        if (TextUtils.equals(isAnonymity,String.valueOf(2))) {
            return "不匿名";
        }
        return isAnonymity;
    }

    public static TradePacket createTradeRequest(String fcode) {
        TradePacket packet = TradeConfig.newPacket(fcode);
        attachUserInfo(packet);
        return packet;
    }

    /**
     * This compares the argument against the codes, not the labels, and returns the label: "2"
     * yields 多主体单一价格中标, and an unknown value comes back unchanged rather than empty.
     */
    public static String getBidTypeCode(String name) {
        for (Map.Entry<String, String> entry : DealDictionary.bidTypes.entrySet()) {
            if (TextUtils.equals(name,entry.getValue())) {
                return entry.getKey();
            }
        }
        return  name;
    }

    /**
     * An unknown or null code gives an empty string.
     */
    public static String getBusinessTypeName(String code) {
        for (Map.Entry<String, String> entry : DealDictionary.businessTypes.entrySet()) {
            if (TextUtils.equals(code,entry.getValue())) {
                return entry.getKey();
            }
        }
        return  "";
    }

    public static String getInvestorTypeName(String code) {
        for (Map.Entry<String, String> entry : DealDictionary.investorTypes.entrySet()) {
            if (TextUtils.equals(code,entry.getValue())) {
                return entry.getKey();
            }
        }
        return  "";
    }

    public static boolean isBrokerName(String behalf){
        return TextUtils.equals("机构经纪", behalf) || TextUtils.equals("个人经纪", behalf);
    }

    /**
     * For example, "3" maps to 机构经纪 and returns true, while "1" or an unknown code returns false.
     */
    public static boolean isBrokerCode(String code){
        String behalf = getBusinessTypeName(code);
        return isBrokerName(behalf);
    }

    public static boolean isNormalMode(){
        return MenuFlags.stateJ  == 0;
    }

    /**
     * 附加用户信息
     */
    public static void attachUserInfo(TradePacket packet) {
        // Fields are added only when MenuFlags.stateJ is 0 and a successful deal exists; otherwise
        // the packet is left untouched.
        if (isNormalMode()) {
            DealRecord success = DealHelper.getSuccessDeal();
            if (success != null) {
                packet.put("6750",success.getTraderCode())
                        .put("6751", success.getMainCode())
                        .put("6752", success.getMainType());
            }
        }
    }

    /**
     * Only 0 flips to 1; every other value, including 1 and -1, becomes 0.
     */
    public static int invertDirection(int direction) {
        return direction == 0 ? 1 : 0;
    }

    /**
     * 0 gives 买入 and any other value gives 卖出.
     */
    public static String getDirectionLabel(int direction){
        return direction == 0 ? "买入" : "卖出" ;
    }


}
