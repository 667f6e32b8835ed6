/*
 * Tracks which Hong Kong quote market codes are active, stored in activeIndexes as positions in
 * the fixed codes array, and picks one code for a request from ordered candidate arrays. The
 * constructor maps each code to its position, builds the candidate arrays, seeds both level maps
 * with shsz=1 and then runs applyDefaults. removeCode, suspendAll, addCode and refresh move codes
 * between activeIndexes and deferredCodes, and each call that changes activeIndexes posts an event
 * through notifyChanged. isDisabled reads a stored preference and decides whether pausing is
 * allowed at all.
 */
package app.market.level;

import android.text.TextUtils;

import com.drateto.core.permission.PermisArrays;

import app.eventbus.EventBus;
import app.http.QuoteRequestManager;
import app.chart.AppPrefs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 市场代码核心工具类
 */

public class MarketCodeBase {
    /**
     * These codes go through removeCode at construction, but neither is in codeList, so
     * applyDefaults activates both; for example, hk1 becomes active as position 5.
     */
    public String[] defaultCodes = {"hk1", "szhk1"};//默认市场代码列表
    /**
     * Order matters because the index fields and every candidate array store positions in this
     * array: hk10 is 0, hk5 1, szhk5 2, hka1 3, hkd1 4, hk1 5, szhk1 6, hkaz 7, hkdz 8.
     */
    public final String[] codes = {"hk10", "hk5", "szhk5", "hka1", "hkd1", "hk1", "szhk1", "hkaz", "hkdz"};
    public int hk10Index;
    public int hk5Index;
    public int hk1Index;
    public int szhk5Index;
    public int hka1Index;
    public int hkd1Index;
    public int szhk1Index;
    public int hkazIndex;
    public int hkdzIndex;
    public final String[] indexCodes = {"hk10", "hk5", "szhk5"};//指数代码列表
    /**
     * Each candidate array lists positions in preference order, and the pick methods return the
     * first active one, so reordering an array changes which code is requested. With the positions
     * above, hkIndexes is {0,3,4}, extendedIndexes {0,1,3,5,4}, szIndexes {0,2,3,6,4} and
     * azDzIndexes {7,8}.
     */
    public final Integer[] hkIndexes;       //港股指数
    public final Integer[] extendedIndexes; //港股扩展指数
    public final Integer[] szIndexes;       //深证指数
    public final Integer[] azDzIndexes;     //AG/DZ
    /**
     * levels holds the level used for routing, keyed by market; cachedLevels also receives levels
     * set while ol permissions are active, and getLevelMap exposes it.
     */
    public Map<String, String> levels;
    public Map<String, String> cachedLevels;
    public final Set<String> enabledLevels = new HashSet<>(); // 已开通的ol权限
    public final Set<String> l2PlusCodes = new HashSet<>();   //上交所/深圳所L2+权限
    /**
     * Holds paused codes, with each key and value both set to the code; refresh adds them back
     * when pausing becomes disabled, and ConcurrentHashMap lets it iterate while addCode removes
     * entries.
     */
    public ConcurrentHashMap<String, String> deferredCodes = new ConcurrentHashMap<>();
    /**
     * Only these codes can be paused; Arrays.asList gives a fixed-size view over indexCodes.
     */
    public List<String> codeList = Arrays.asList(indexCodes); //可暂停的指数代码
    public PermisArrays<Integer> activeIndexes = new PermisArrays<>(); //港股动态权限

    public MarketCodeBase(){
        // 数组索引映射
        for (int i = 0; i < codes.length; i++) {
            // Positions are looked up instead of hard-coded, so the fields follow the codes array;
            // a field with no matching case stays at 0.
            switch (codes[i]) {
                case "hk10":
                    this.hk10Index = i;
                    break;
                case "hk5":
                    this.hk5Index = i;
                    break;
                case "hk1":
                    this.hk1Index = i;
                    break;
                case "szhk5":
                    this.szhk5Index = i;
                    break;
                case "hka1":
                    this.hka1Index = i;
                    break;
                case "hkd1":
                    this.hkd1Index = i;
                    break;
                case "szhk1":
                    this.szhk1Index = i;
                    break;
                case "hkaz":
                    this.hkazIndex = i;
                    break;
                case "hkdz":
                    this.hkdzIndex = i;
                    break;
                default:
                    break;
            }
        }

        // 预计算常量数组
        this.hkIndexes = new Integer[]{hk10Index, hka1Index, hkd1Index};
        this.extendedIndexes = new Integer[]{hk10Index, hk5Index, hka1Index, hk1Index, hkd1Index};
        this.szIndexes = new Integer[]{hk10Index, szhk5Index, hka1Index, szhk1Index, hkd1Index};
        this.azDzIndexes = new Integer[]{hkazIndex, hkdzIndex};

        levels = new HashMap<>();
        levels.put("shsz", "1");
        cachedLevels = new HashMap<>(4);
        cachedLevels.put("shsz", "1");

        // Runs last because removeCode and addCode need activeIndexes and the arrays to exist
        // already.
        applyDefaults();
    }

    /**
     * 暂停：移除特定市场代码的活跃状态，不可暂停时改为添加
     */
    public synchronized MarketCodeBase removeCode(String code) {
        // When pausing is disabled or the code is not pausable, the call turns into addCode; at
        // construction, removeCode("hk1") fails the codeList check and activates position 5.
        if (isDisabled() || !codeList.contains(code)) {
            addCode(code);
            return this;
        }

        // The code is recorded as deferred before the lookup, even if it was not active, so
        // refresh can restore it later.
        deferredCodes.put(code, code);
        int idx = indexOf(code);
        if (idx == -1) return this;

        if (activeIndexes.remove(Integer.valueOf(idx))) notifyChanged();
        return this;
    }

    /**
     * 暂停所有可暂停的指数代码
     */
    public void suspendAll() {
        // Unlike removeCode, this only records codes that were actually removed, and it posts one
        // notification for the whole batch.
        boolean changed = false;
        for (String code : codeList) {
            int idx = indexOf(code);
            if (idx != -1 && activeIndexes.remove(Integer.valueOf(idx))) {
                deferredCodes.put(code, code);
                changed = true;
            }
        }
        if (changed) notifyChanged();
    }

    /**
     * 恢复：重新添加代码
     */
    public void addCode(String code) {
        int idx = indexOf(code);
        // Returns early for unknown or already active codes, so repeated calls add no duplicates
        // and post no events; code must be non-null because indexOf calls code.equals.
        if (idx == -1 || activeIndexes.contains(idx)) return;

        activeIndexes.add(idx);
        deferredCodes.remove(code);
        notifyChanged();
    }

    public String pickSzIndex() {
        // With hk1 and szhk1 active, positions 0, 2 and 3 miss and 6 matches, which gives "SZHK1".
        for (int i = 0; i < szIndexes.length; i++) {
            if (activeIndexes.contains(szIndexes[i])) {
                return toUpperOrNull(codes[szIndexes[i]]);
            }
        }
        return null;
    }

    /**
     * 查找代码在codes中的下标
     */
    public int indexOf(String code) {
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restores every deferred code when pausing is disabled, and otherwise pauses all of codeList.
     */
    public synchronized MarketCodeBase refresh() {
        if(isDisabled()){
            // 恢复所有已暂停的代码
            for (Map.Entry<String, String> entry : deferredCodes.entrySet()) {
                addCode(entry.getKey());
            }
        }else {
            suspendAll();
        }
        return this;
    }

    public String pickHkIndex() {
        // With hk1 and szhk1 active this returns "HK1" (position 5), because szhk1 is not a
        // candidate here.
        for (int i = 0; i < extendedIndexes.length; i++) {
            if (activeIndexes.contains(extendedIndexes[i])) {
                return toUpperOrNull(codes[extendedIndexes[i]]);
            }
        }
        return null;
    }

    public int indexOfSz(String code) {
        // Every "sz" is removed before the lookup, so "szhk5" resolves to position 1 (hk5), not 2.
        return indexOf(code.replace("sz", ""));
    }

    public final void applyDefaults() {
        for (String code : defaultCodes) {
            removeCode(code);
        }
    }

    public boolean isDisabled() {
        // Treated as disabled when the stored value is "y", null or empty; any other value allows
        // pausing and the ol routing.
        return "y".equals(AppPrefs.getInstance().getIsc()) || TextUtils.isEmpty(AppPrefs.getInstance().getIsc());
    }

    public String toUpperOrNull(String input) {
        return TextUtils.isEmpty(input) ? null : input.toUpperCase();
    }

    public String prefixOf(String marketCode) {//期货
        // Takes the part before the first underscore and lowercases it, so "SHFE_rb" gives "shfe";
        // marketCode must be non-null.
        return marketCode.split("_")[0].toLowerCase();
    }

    public Map<String, String> getLevelMap() {
        // Returns the live map, so callers see later level updates.
        return cachedLevels;
    }

    public Set<String> getLevelSet() {
        return enabledLevels;
    }

    public final void notifyChanged() {
        // Posts an empty-string event addressed to QuoteRequestManager after each change to
        // activeIndexes.
        EventBus.getInstance().post("", QuoteRequestManager.class);
    }
}
