/*
 * Turns a board name and a rank name into the numeric settings of a ranking list. The constructor
 * starts from fixed field defaults and overrides them by name. A static helper sorts a listing
 * value and a diff value into one of three categories.
 */
package app.bond.fragment;

import com.android.dazhihui.util.Functions;

/**
 * 排行榜配置
 */
public class BondRankConfig {
    public String boardName;
    public String rankName;
    /**
     * Stays 0 unless applyBoardConfig matches the board name.
     */
    public int boardType = 0;      // 板块类型
    public int sortField = Functions.getSortFlag(0); // 排序字段
    public int rankType = 0;       // 排行类型 1-涨跌幅榜 3-成交榜
    public int declineFlag = 0;    // 跌幅榜标记
    /**
     * Only the "跌幅榜" rank changes this from 5, setting it to 6.
     */
    public int sortOrder = 5;      // 排序方式

    /**
     * Board settings are applied first and rank settings second. Names that match no case keep the
     * defaults. A null name throws NullPointerException in the string switch.
     */
    public BondRankConfig(String boardName, String rankName) {
        this.boardName = boardName;
        this.rankName = rankName;
        applyBoardConfig(boardName);
        applyRankConfig(rankName);
    }

    // 根据排行名称应用配置
    public final void applyRankConfig(String rankName) {
        // Only "成交榜" changes sortField, to getSortFlag(3). "涨幅榜" shares rankType 1 with "跌幅榜" but
        // keeps declineFlag 0 and sortOrder 5.
        switch (rankName) {
            case "成交榜":
                rankType = 3;
                sortField = Functions.getSortFlag(3);
                break;
            case "跌幅榜":
                declineFlag = 1;
                sortOrder = 6;
                rankType = 1;       // 涨跌幅排序
                break;
            case "涨幅榜":
                rankType = 1;       // 涨跌幅排序
                break;
        }
    }

    // 根据板块名称应用配置
    public final void applyBoardConfig(String boardName) {
        // Several names share a value; for example, "做市" and "做市交易" both give 45, and "基础" and
        // "基础层" both give 124.
        switch (boardName) {
            case "挂牌公司":
                boardType = 29;
                break;
            case "两网及退市":
                boardType = 28;
                break;
            case "做市":
            case "做市交易":
                boardType = 45;
                break;

            case "连续竞价交易":
            case "连续竞价":
                boardType = 126;
                break;
            case "集合竞价交易":
            case "集合竞价":
                boardType = 127;
                break;
            case "优先股":
                boardType = 46;
                break;
            case "创新":
            case "创新层":
                boardType = 125;
                break;
            case "基础":
            case "基础层":
                boardType = 124;
                break;
            case "精选":
            case "精选层":
                boardType = 47;
                break;
        }
    }

    /**
     * Returns 0 when listed equals getSortFlag(0) or 1 << 29 and diff is 5. Returns 1 for those
     * same listed values with any other diff, and 2 for any other listed value. For example,
     * listed 1 << 29 with diff 4 gives 1.
     */
    public static int getMarketCategory(long listed, int diff) {
        int category;
        if (listed == Functions.getSortFlag(0) || listed == 1 << 29) {
            if (diff == 5) {
                category = 0;
            } else {
                category = 1;
            }
        } else {
            category = 2;
        }
        return category;
    }
}
