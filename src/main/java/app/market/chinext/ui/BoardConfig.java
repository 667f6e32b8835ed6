/*
 * Holds the numeric query settings for a ranked listing, derived from a segment name and a board
 * name. The constructor stores both names, then runs the segment lookup and then the board lookup,
 * each filling fields from a switch. A name with no matching case leaves the field defaults.
 * resolveMode folds a rank type and decline flag into one of three modes.
 */
package app.market.chinext.ui;

public class BoardConfig {
    public String segment;
    public String board;

    public int segmentCode = 0;
    public int sortOrder = 0;
    public int rankType = 0;
    public byte declineFlag = 0;
    public int rowLimit = 10;

    /**
     * A null segment or board makes the string switch throw NullPointerException.
     */
    public BoardConfig(String segment, String board) {
        this.segment = segment;
        this.board = board;
        applySegmentRules(segment);
        applyBoardRules(board);
    }

    // Maps the market segment name to its numeric segment code
    public final void applySegmentRules(String segment) {
        switch (segment) {
            case "两网及退市":
                segmentCode = 28;
                break;
            case "连续竞价交易":
            case "连续竞价":
                segmentCode = 126;
                break;
            case "做市":
            case "做市交易":
                segmentCode = 45;
                break;
            case "创新":
            case "创新层":
                segmentCode = 125;
                break;
            case "基础":
            case "基础层":
                segmentCode = 124;
                break;
            case "精选":
            case "精选层":
                segmentCode = 47;
                break;
            case "优先股":
                segmentCode = 46;
                break;
            case "集合竞价交易":
            case "集合竞价":
                segmentCode = 127;
                break;
            case "挂牌公司":
                segmentCode = 29;
                break;
            case "退市转债":
                segmentCode = 2325;
                break;
            default:
                break;
        }
    }

    /**
     * Only the decline board raises rowLimit, from 10 to 11. A later call changes only the fields
     * its matching case sets, so other values stay.
     */
    public final void applyBoardRules(String board) {
        switch (board) {
            case "涨幅榜":
                rankType = 1;
                break;
            case "跌幅榜":
                rankType = 1;
                declineFlag = 1;
                sortOrder = 0;
                rowLimit = 11;
                break;
            case "成交榜":
                rankType = 3;
                sortOrder = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 only for rankType 0 with declineFlag 10, 1 for rankType 0 with any other flag, and
     * 2 otherwise, so (1, 1) gives 2.
     */
    public static int resolveMode(int rankType, int declineFlag) {
        if (rankType == 0) {
            if (declineFlag == 10) {
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }
    
}
