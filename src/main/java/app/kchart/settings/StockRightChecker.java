/*
 * Decides whether the logged-in user may trade a stock by reading one bit of UserManager's
 * limit-right mask. Market type 0 uses bit 8, and types 1 and 6 use bit 7. A null stock, no login
 * or any other market type gives false.
 */
package app.kchart.settings;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 股票权限判断工具。
 */
public final class StockRightChecker {

    public static boolean isTradeAllowed(StockVo stock) {
        if (stock == null || !UserManager.getInstance().isLogin()) {
            return false;
        }
        int marketType = stock.getMarketType();
        switch (marketType) {
            case 0:
                int stockRight = (int) (1L & (UserManager.getInstance().getLimitRight() >>> 8));
                return stockRight == 1;
            case 1:
            case 6:
                stockRight = (int) (1L & (UserManager.getInstance().getLimitRight() >>> 7));
                return stockRight == 1;
            default:
                return false;
        }
    }
}
