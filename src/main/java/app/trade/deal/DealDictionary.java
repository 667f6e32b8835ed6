/*
 * Holds three lookup tables from Chinese display labels to the string codes sent in trade packets.
 * DealUtils uses them for code-to-label lookups, and the add-deal dialog fills its spinner from
 * businessTypes.
 */
package app.trade.deal;

import android.util.Pair;

import app.common.util.MapUtils;

import java.util.Map;

public interface DealDictionary {

    /**
     * DealUtils.isBrokerCode treats codes "3" and "4" here as broker types.
     */
    Map<String,String> businessTypes = MapUtils.ofPairs(
            new Pair<>("自营", "1"),
            new Pair<>("资管", "2"),
            new Pair<>("机构经纪", "3"),
            new Pair<>("个人经纪", "4"));

    Map<String,String> investorTypes = MapUtils.ofPairs(
            new Pair<>("个人投资者", "1"),
            new Pair<>("交易所", "101"),
            new Pair<>("会员", "102"),
            new Pair<>("机构投资者", "103"),
            new Pair<>("自营交易", "104"),
            new Pair<>("流动性服务提供商", "105"),
            new Pair<>("结算公司", "106"));

    Map<String,String> bidTypes = MapUtils.ofPairs(
            new Pair<>("单一主体中标", "1"),
            new Pair<>("多主体单一价格中标", "2"),
            new Pair<>("多主体多价格中标", "3"));
}
