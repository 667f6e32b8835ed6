/*
 * Turns market codes into routing prefixes and level-qualified request codes for quotes through
 * one shared instance built on the active-market state it inherits. The results depend on the
 * DeviceInfo token ("1" or "2"), DeviceInfo.olPermissionEnabled, isDisabled and the ol permission
 * codes in enabledLevels. Hong Kong codes go instead through resolveHkCodeByMode, which chooses
 * among the pick methods. addOptCode and pruneLevels grow and shrink enabledLevels, and setLevel
 * can change the shsz level, reset network address prefixes and post event 6. Futures codes get a
 * 1 or 2 suffix from the per-exchange entries that setDefaultLevel writes into levels.
 */
package app.market.level;

import android.text.TextUtils;

import com.drateto.core.sqlite.table.HkCodes;

import app.DeviceInfo;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import app.log2.NetLog;
import app.chart.AppPrefs;
import app.chart.CacheManager;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 行情路由核心类：统一管理港股/A股的level判定、代码路由逻辑
 */
public final class MarketLevelRouter extends MarketCodeBase {  // 单例模式
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built router.
     */
    public volatile static MarketLevelRouter instance;

    public MarketLevelRouter(){
        // Runs after the base constructor, so the futures exchanges start at level 1 next to
        // shsz=1.
        setDefaultLevel("1");
    }

    public static MarketLevelRouter getInstance() {
        if (instance == null) {
            synchronized (MarketLevelRouter.class) {
                if (instance == null) {
                    instance = new MarketLevelRouter();
                }
            }
        }
        return instance;
    }

    /** 获取沪深Level权限 */
    public String getLevel() {
        // Reads levels, not cachedLevels, so a level that setLevel stored only in cachedLevels
        // under ol permission does not show here.
        return levels.get("shsz");
    }

    /**************************************************************
     * 路由核心方法：行情服务类型 -> 请求地址URL的前缀
     * */
    public String resolveMarket(String originalCode) {
        // Branches are tried top to bottom and the first match wins. A Hong Kong code maps to its
        // entry in codes: "SZHK5" becomes "szhk5", then "hk5", and returns "hk5"; an unknown one
        // returns null.
        if (TextUtils.isEmpty(originalCode)) return null;

        String normalCode = originalCode.toLowerCase();

        // 港股：去掉sz后查找对应的代码
        if (normalCode.contains("hk")) {
            int index = indexOfSz(normalCode);
            return index != -1 ? codes[index] : null;
        } else if (normalCode.equals("gb") || "l1".equals(normalCode) || "bk".equals(normalCode)) {
            return "pb";
        } else if (normalCode.endsWith("shopt")) {
            return "sh";
        } else if (normalCode.endsWith("szopt")) {
            return "sz";
        } else if (normalCode.endsWith("shindex")) {
            return "shl2";
        } else if (normalCode.equals("gi") || normalCode.equals("fe")) {
            return "gf";
        } else if (normalCode.contains("cff")) {
            return "cff";
        } else if (CodeUtils.isFutures(normalCode)) {
            return "cf";
        } else if (normalCode.contains("csi")) {
            return "csi";
        } else {
            // Every "shszv" and "ol" is removed, so "olshl1" becomes "shl1".
            normalCode = normalCode.replace("shszv", "").replace("ol", "");

            // With token "2", a non-disabled, ol-enabled setup turns shl1/szl1 into plain sh/sz,
            // and sh/sz otherwise become shl2/szl2. With token "1", a trailing l1 is dropped, so
            // "shl1" gives "sh". Other codes fall through unchanged after the removal above.
            if (DeviceInfo.getToken().equals("2")) {
                if (!isDisabled()) {
                    if (DeviceInfo.olPermissionEnabled && ("shl1".equals(normalCode) || "szl1".equals(normalCode))) {
                        return normalCode.replace("l1", "");
                    } else if (normalCode.equalsIgnoreCase("sh") || normalCode.equalsIgnoreCase("sz")) {
                        return normalCode + "l2";
                    }
                } else if (normalCode.equalsIgnoreCase("sh") || normalCode.equalsIgnoreCase("sz")) {
                        return normalCode + "l2";
                    }
            } else if (DeviceInfo.getToken().equals("1") && normalCode.endsWith("l1")) {
                return normalCode.replace("l1", "");
            }
        }

        return normalCode;
    }

    /**
     * 获取市场代码后缀
     */
    public String getCodeSuffix(String marketCode) {
        // Uses the first dot, unlike toLevelCode's last dot, so "a.b.SH" gives "b.sh"; a code
        // without a dot comes back lowercased and trimmed, and marketCode must be non-null.
        marketCode = marketCode.toLowerCase().trim();
        if (marketCode.contains(".")) {
            marketCode = marketCode.substring(marketCode.indexOf(".") + 1);
        }
        return marketCode;
    }

    /**
     * 标准化:传进来的market,根据设置选择的l1l2,进行市场代码的标准化
     */
    public String toLevelCode(String marketCode){
        if (TextUtils.isEmpty(marketCode)) {
            return null;
        }
        // The original casing is kept so the option and index checks and the Hong Kong lookup see
        // the full code, not just the suffix.
        String originalCode = marketCode;

        //截取市场代码后缀
        marketCode = marketCode.toLowerCase().trim();
        if (marketCode.contains(".")) {
            marketCode = marketCode.substring(marketCode.lastIndexOf(".") + 1);
        }

        //所有的市场代码以大写的形式返回，csi代码保持不变
        String mCode = "csi";

        //港股路由处理逻辑
        if ("hk".equals(marketCode)) {
            mCode = resolveHkCode(originalCode);
        }
        //期货路由处理逻辑
        else if (CodeUtils.isFutures(marketCode)) {//期货
            // For futures, the prefix before any underscore gets its exchange level; "shfe" at
            // level 1 gives "SHFE1".
            mCode = withLevelSuffix(prefixOf(marketCode));
        }
        //A股路由处理逻辑
        else {
            //uk、dr按sh处理
            if ( marketCode.equals("uk")||marketCode.contains("dr")){
                // From here on, uk and any suffix containing dr are routed as sh.
                marketCode = "sh";
            }

            //有ol权限时走ol代码
            if (MarketUtil.isShOption(originalCode)) {
                if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                    mCode = buildOptCode("sh");//上证指数 上证期权
                } else {
                    mCode = "shopt";//上证指数 上证期权
                }
            } else if (MarketUtil.isSzOption(originalCode)) {
                if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                    mCode = buildOptCode("sz");//深圳指数  深圳期权
                } else {
                    mCode = "szopt";//深圳指数  深圳期权
                }
            } else if (MarketUtil.isShIndex(originalCode)) {
                if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                    mCode = pickOptIndex();
                } else {
                    mCode = "shindex";
                }
            } else if (marketCode.startsWith("bk")){
                // Board codes need sh and sz held at the same ol level; otherwise pickBkCode
                // returns null.
                if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                    mCode = pickBkCode();
                } else {
                    mCode = "bk";
                }
            } else if (!marketCode.startsWith("csi")) {
                // For plain A-share suffixes under ol, resolveOptCode picks the highest ol level
                // held; otherwise sh/sz get the token's level. "600000.SH" with token "2" and ol
                // off gives "SHL2", and an unknown token gives null.
                if (DeviceInfo.getToken().equals("2")) {
                    if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                        mCode = resolveOptCode(marketCode, "2");
                    } else if (marketCode.equalsIgnoreCase("sh") || marketCode.equalsIgnoreCase("sz")) {
                        mCode = marketCode + "l2";
                    } else {
                        mCode = marketCode;
                    }
                } else if (DeviceInfo.getToken().equals("1")) {
                    if (!isDisabled() && DeviceInfo.olPermissionEnabled) {
                        mCode = resolveOptCode(marketCode, "1");
                    } else if (marketCode.equalsIgnoreCase("sh") || marketCode.equalsIgnoreCase("sz")) {
                        mCode = marketCode + "l1";
                    } else {
                        mCode = marketCode;
                    }
                } else {
                    mCode = null;
                }
            }
        }
        return mCode!=null?mCode.toUpperCase():null;
    }

    /**
     * 获取港股指数代码
     */
    public String pickHkIndex2() {
        // Preference order is hk10, hka1, hkd1; the result is null when none is active.
        for (int i = 0; i < this.hkIndexes.length; i++) {
            if (activeIndexes.contains(hkIndexes[i])) {
                return toUpperOrNull(codes[hkIndexes[i]]);
            }
        }
        return null;
    }

    /**
     * 判断港股指数
     * */
    public final boolean isHkIndexCode(String marketCode){
        // Exact, case-sensitive match against nine index codes with a lowercase .hk suffix;
        // "HSI.HK" does not match.
        return "HSP.hk".equals(marketCode)||"HSC.hk".equals(marketCode)||"HSCCI.hk".equals(marketCode)||
                "HSF.hk".equals(marketCode)||"HSCEI.hk".equals(marketCode)||"HSU.hk".equals(marketCode)||
                "HSI.hk".equals(marketCode)||"CSCSHQ.hk".equals(marketCode)||"CSCSZQ.hk".equals(marketCode);
    }

    /**
     * 拼接期权代码
     */
    public final String buildOptCode(String prefix) {
        // Either ol level for the prefix is enough: "sh" with only olshl2 gives "olshopt", and
        // neither gives null.
        boolean has = enabledLevels.contains("ol" + prefix + "l1") || enabledLevels.contains("ol" + prefix + "l2");
        return has ? "ol" + prefix + "opt" : null;
    }

    /**
     * 当前市场是否有Level1级别权限
     */
    public boolean hasLevel1(String marketCode) {
        // Outside ol mode only the token decides, so token "2" returns false here; inside ol mode,
        // holding L2 also counts as L1.
        if (!DeviceInfo.olPermissionEnabled || isDisabled()) {
            return "1".equals(DeviceInfo.getToken());  // 直接判断Token
        }

        if (TextUtils.isEmpty(marketCode)) return false;

        // A code containing sh is reduced to sh before the sz check, so "shsz" is tested as sh.
        if (marketCode.contains("sh")) marketCode = "sh";
        if (marketCode.contains("sz")) marketCode = "sz";

        return enabledLevels.contains("ol" + marketCode + "l1") ||
               enabledLevels.contains("ol" + marketCode + "l2");
    }

    /**
     * 当前市场是否有Level2级别权限
     */
    public boolean hasLevel2(String marketCode) {
        // Falls back on the token in the same way as hasLevel1; in ol mode only the l2 permission
        // counts.
        if (!DeviceInfo.olPermissionEnabled) {
            return "2".equals(DeviceInfo.getToken());  // 直接判断Token
        }

        if (isDisabled()) {
            return "2".equals(DeviceInfo.getToken());  // 禁用情况下也直接判断Token
        }

        if (TextUtils.isEmpty(marketCode)) return false;

        if (marketCode.contains("sh")) marketCode = "sh";
        if (marketCode.contains("sz")) marketCode = "sz";

        return enabledLevels.contains("ol" + marketCode + "l2");
    }

    public boolean hasLevel2Plus(String marketCode) {
        // The L2+ lookup uses the caller's code lowercased, not the reduced one, so "SH" needs
        // "shl2plus"; marketCode must be non-null whenever hasLevel2 returns true.
        return hasLevel2(marketCode) && l2PlusCodes.contains(marketCode.toLowerCase() + "l2plus");
    }

    /**
     * 设置行情监听的Level1和Level2级别
     * */
    public MarketLevelRouter setLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return this;
        }
        // matches requires the whole string to be one 1 or 2, so "12" and "3" are ignored, and so
        // is the level already in levels.
        if (!level.equals(getLevel()) && level.matches("[1-2]{1}")) { // 只支持一级二级
            try {
                // In ol mode only cachedLevels changes, with no prefix reset or event, and levels
                // keeps its old value. With shsz at 1, setLevel("2") leaves getLevel() at "1", and
                // a repeat call passes the check again.
                if (!isDisabled() && DeviceInfo.olPermissionEnabled) { // ol
                    cachedLevels.put("shsz", level);
                    return this;
                }

                // Both maps are updated before the prefix reset and the event 6 post; an exception
                // from any later step is logged and swallowed, and the maps keep the new level.
                levels.put("shsz", level);
                cachedLevels.put("shsz", level);
                // 重置所有引用行情功能模块的地址前缀
                NetworkManager2.getInstance().resetAddressPrefixes();
                NetLog.log("AppInfo", "AppInfo:setLevel: [level]=" + level);
                EventBus.getInstance().post(new EventMessage(6, ""),
                        QuoteRequestManager.class);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
        return this;
    }

    /**只更新设置地址*/
    public MarketLevelRouter setLevelOnlyCountryChanged(String level) {
        // Same as setLevel's non-ol path, applied whatever isDisabled and the ol permission say.
        if (!TextUtils.isEmpty(level) && !level.equals(getLevel()) && level.matches("[1-2]{1}")) {//只支持一级二级
            try{
                levels.put("shsz", level);
                cachedLevels.put("shsz", level);
                // 重置所有引用行情功能模块的地址前缀
                NetworkManager2.getInstance().resetAddressPrefixes();
                NetLog.log("AppInfo", "[setLevelOnlyCountryChanged]AppInfo:setLevel: [level]=" + level);
                EventBus.getInstance().post(new EventMessage(6, ""),
                        QuoteRequestManager.class);

            }catch (Exception e) {
                NetLog.logException(e);
            }
        }
        return this;
    }

    /**
     * 设置期货Level1和Level2级别
     * */
    public MarketLevelRouter setDefaultLevel(String level){
        // Writes only the futures exchange keys that withLevelSuffix reads, leaves shsz alone and
        // ignores invalid values.
        if (!TextUtils.isEmpty(level) && level.matches("[1-2]{1}")) {//只支持一级二级 期货默认一级权限
            levels.put("fe", level);
            levels.put("gi", level);
            levels.put("czce", level);
            levels.put("dce", level);
            levels.put("cff", level);
            levels.put("shfe", level);
            levels.put("ine", level);
        }
        return this;
    }

    /**
     * 加载L2+权限
     */
    public void reloadL2PlusCodes() {
        // Replaces the whole set under its own lock; getShSzL2Plus must not return null, because
        // addAll throws on null.
        synchronized (l2PlusCodes) {
            Set<String> perm = AppPrefs.getInstance().getShSzL2Plus();
            l2PlusCodes.clear();
            l2PlusCodes.addAll(perm);
        }
    }

    public MarketLevelRouter pruneLevels() {
        // Only removes entries that are missing from the stored permissions and never adds any;
        // additions come from addOptCode, which locks the same set.
        synchronized (enabledLevels) {
            Set<String> perm = AppPrefs.getInstance().getShSzOverseaPermissions();
            Iterator<String> iterator = enabledLevels.iterator();
            while (iterator.hasNext()) {
                if (!perm.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        return this;
    }

    /*******************************港股路由处理逻辑************************************/

    /**
     * 按模式选择港股指数代码
     */
    public final String pickByMode(boolean type) {
        // true chooses the primary index list and false the AZ/DZ pair.
        return type ? pickPrimaryIndex() : pickAzDzIndex();
    }

    public MarketLevelRouter addOptCode(String marketCode) {
        // Ignored unless ol permission is enabled; codes other than the three cases leave
        // everything unchanged.
        if (!TextUtils.isEmpty(marketCode) && DeviceInfo.olPermissionEnabled) {
            synchronized (enabledLevels) {
                switch (marketCode) {
                    // oll1 grants L1 on both exchanges; olshsz is set to 1 only if it is not
                    // already 2, so an L2 grant is never lowered.
                    case "oll1":
                        enabledLevels.add("olshl1");
                        enabledLevels.add("olszl1");
                        if (!"2".equals(cachedLevels.get("olshsz"))) {
                            cachedLevels.put("olshsz", "1");
                        }
                        break;
                    case "olshl2":
                    case "olszl2":
                        enabledLevels.add(marketCode);
                        // An L2 grant also sets levels shsz straight to 2 when pausing is enabled,
                        // without the prefix reset or event that setLevel performs.
                        cachedLevels.put("olshsz", "2");
                        if (!isDisabled()) {
                            levels.put("shsz", "2");
                        }
                        break;
                }
            }
        }
        return this;
    }

    /**
     * 按权限级别把sh、sz解析为ol代码，其他代码原样返回
     * */
    public final String resolveOptCode(String normalCode, String token) {
        // Token "2" prefers the L2 permission and falls back to L1, while token "1" accepts only
        // L1. sh/sz without a matching permission give null, other codes pass through unchanged
        // and any other token gives null; "sz" with token "2" and only olszl1 gives "olszl1".
        if ("2".equals(token)) {
            if ("sh".equalsIgnoreCase(normalCode)) {
                if (enabledLevels.contains("olshl2")) {
                    normalCode = "olshl2";
                } else if (enabledLevels.contains("olshl1")) {
                    normalCode = "olshl1";
                } else {
                    normalCode = null;
                }
            } else if ("sz".equalsIgnoreCase(normalCode)) {
                if (enabledLevels.contains("olszl2")) {
                    normalCode = "olszl2";
                } else if (enabledLevels.contains("olszl1")) {
                    normalCode = "olszl1";
                } else {
                    normalCode = null;
                }
            }
        } else if ("1".equals(token)) {
            if (normalCode.equalsIgnoreCase("sh")) {
                if (enabledLevels.contains("olshl1")) {
                    normalCode = "olshl1";
                } else {
                    normalCode = null;
                }
            } else if (normalCode.equalsIgnoreCase("sz")) {
                if (enabledLevels.contains("olszl1")) {
                    normalCode = "olszl1";
                } else {
                    normalCode = null;
                }
            }
        } else {
            normalCode = null;
        }
        return normalCode;
    }


    /**
     * 港股主索引
     */
    public final String pickPrimaryIndex() {
        // Collects active codes in activeIndexes' iteration order, drops hk1, szhk1, hkaz and
        // hkdz, and removes "sz" from the first code left. With hk1 and szhk5 active, ["szhk5"]
        // remains, which gives "HK5".
        List<String> wantedPrefixes = new ArrayList<>();
        for (Integer idx : activeIndexes) {
            wantedPrefixes.add(codes[idx]);
        }

        wantedPrefixes.remove("hk1");
        wantedPrefixes.remove("szhk1");
        wantedPrefixes.remove("hkaz");
        wantedPrefixes.remove("hkdz");

        if (!wantedPrefixes.isEmpty()) {
            return toUpperOrNull(wantedPrefixes.get(0).replace("sz", ""));
        }

        return null;
    }

    /**
     * 获取l1l2期权
     * */
    public final String pickOptIndex() {
        // Either sh ol level is enough; sz permissions are not checked.
        if (enabledLevels.contains("olshl1") || enabledLevels.contains("olshl2")) {
            return "olshindex";
        }

        return null;
    }

    /**
     * 获取bk期权
     * */
    public final String pickBkCode() {
        // Both exchanges must be held at the same level, so olshl1 with olszl2 returns null.
        if ((enabledLevels.contains("olshl1") && enabledLevels.contains("olszl1")) ||
                (enabledLevels.contains("olshl2") && enabledLevels.contains("olszl2"))) {
            return "bk";
        }

        return null;
    }

    /**
     * 期货代码加权限级别后缀（1或2）
     * */
    public String withLevelSuffix(String prefix) {
        // Any value other than "2", including a missing key, gives level 1, so "dce" with no entry
        // gives "DCE1".
        if ("2".equals(levels.get(prefix))) {
            return (prefix + "2").toUpperCase();
        } else {
            return (prefix + "1").toUpperCase();
        }
    }

    public String pickMinIndex() {
        String minMarket;
        if (!activeIndexes.contains(hk10Index)) {
            // codes.length marks "no match" for both searches below.
            int szHkTwo = codes.length;
            int szHk = codes.length;

            for (int i = 0; i < extendedIndexes.length; i++) {
                if (activeIndexes.contains(extendedIndexes[i])) {
                    szHkTwo = extendedIndexes[i];
                    break;
                }
            }

            for (int i = 0; i < szIndexes.length; i++) {
                if (activeIndexes.contains(szIndexes[i])) {
                    szHk = szIndexes[i];
                    break;
                }
            }

            // Takes the lower position in codes, not the first candidate: with hk1 (5) and szhk5
            // (2) active, the searches give 5 and 2, which yields "SZHK5". A result of
            // codes.length means neither list matched and returns null.
            int minIndex = Math.min(szHkTwo, szHk);
            if (minIndex == 0 || minIndex == codes.length) return null;

            minMarket = codes[minIndex];
        } else {
            minMarket = "hk10";
        }

        return minMarket.toUpperCase();
    }

    /**
     * 获取港美AZ/DZ指数代码
     */
    public String pickAzDzIndex() {
        // hkaz is preferred over hkdz.
        for (Integer idx : azDzIndexes) {
            if (activeIndexes.contains(idx)) {
                return toUpperOrNull(codes[idx]);
            }
        }
        return null;
    }


    public String resolveHkCode(String marketCode) {
        // Mode false sends Hong Kong index codes to the AZ/DZ pair, not the primary list.
        return resolveHkCodeByMode(marketCode, false);
    }

    public String resolveHkCodeByMode(String marketCode, boolean isResolut) {
        // With no active market nothing can be picked, so the method returns null at once.
        if (TextUtils.isEmpty(marketCode) || activeIndexes.isEmpty()) {
            return null;
        }

        String score;
        // Dotted codes are checked against the index list first, then against cached HkCodes rows:
        // no row falls back to pickHkIndex2, several rows to pickMinIndex, and a single row is
        // routed by its type. Inside this block the local list hides the codes field.
        if (marketCode.contains(".")) {
            if (isHkIndexCode(marketCode)) {
                score = pickByMode(isResolut);
            } else {
                List<HkCodes> codes = CacheManager.getInstance().loadHkCodes(marketCode);
                if (codes == null || codes.isEmpty()) {
                    score = pickHkIndex2();
                } else if (codes.size() != 1) {
                    score = pickMinIndex();
                } else {
                    HkCodes codez = codes.get(0);

                    if ("HK_INDEX".equals(codez.getType())) {
                        score = pickByMode(isResolut);
                    } else if ("HK_1010".equals(codez.getType())) {
                        score = pickPrimaryIndex();
                    } else if ("SHHK".equals(codez.getType())) {
                        score = pickHkIndex();
                    } else {
                        score = pickSzIndex();
                    }
                }
            }
        } else {
            // Bare names match exactly and case-sensitively; HKHGT and HKSGT give "L1" in every
            // case, and unknown names fall back to pickHkIndex2.
            switch (marketCode) {
                case "HSI":
                case "HK1000":
                case "HK1004":
                case "HK1010":
                    score = pickPrimaryIndex();
                    break;
                case "SZHK":
                case "HKAHG":
                case "HKGGT":
                case "SHHGT":
                case "SZSGT":
                case "HKUA2301":
                case "HKTong":
                    score = pickMinIndex();
                    break;
                case "HKHGT":
                case "HKSGT":
                    score = "l1";
                    break;
                case "HK1400":
                    score = pickAzDzIndex();
                    break;
                default:
                    score = pickHkIndex2();
            }
        }

        return score != null ? score.toUpperCase() : null;
    }

}
