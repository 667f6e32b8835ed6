/*
 * Describes one fund-trading menu entry (a numeric id, a stock code and a query string) and
 * launches the screen for it. A param is built from an id or parsed from a query such as
 * "QSID=31201&code=abc". startFundMenuChecked first gates it by feature switches through
 * isEnabled. A switch on the id then opens the target activity when the user is logged in with
 * trade type 0. Otherwise it hands the bundle to TradeConfig.loginAndJump with entrust mode 0.
 */
package app.client;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.FundActivityNew;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.ETFFundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.alrivel.AlriVelEntrust;
import com.android.dazhihui.ui.delegate.screen.alrivel.AlriVelEntrustNew;
import com.android.dazhihui.util.Functions;

import app.trade.moneyfund.entrust.MoneyFundEntrustActivity;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

public class FundMenuParam {
    /**
     * Selects the screen; stays 0 when a parsed query has no QSID value, and 0 is refused by
     * isEnabled.
     */
    public int qsId;
    /**
     * Built by getQuery only while null; the public fields can change without it being rebuilt.
     */
    public String query;
    public String stockCode;

    /**
     * checkMarket true: a user who is not logged in is sent through TradeConfig.loginAndJump.
     */
    public static boolean startFundMenu(Context context, FundMenuParam param) {
        return startFundMenuChecked(context, param, true);
    }

    public static boolean startFundMenuChecked(Context context, FundMenuParam param, boolean checkMarket) {
        Intent intent;
        // A null context or param counts as handled and does nothing.
        if (context == null || param == null) {
            return true;
        }
        // False tells the caller the id is not a fund menu; a known id whose feature is off shows
        // the unsupported tip and counts as handled.
        if (!param.isEnabled()) {
            if (!isFundMenuId(param.getQsId())) {
                return false;
            }
            TradeConfig.showUnsupportedTip(context);
            return true;
        }
        Resources resource = DzhApplication.getInstance().getResources();
        intent = new Intent();
        Bundle bundle = new Bundle();
        // Every target receives the stock code, the id as a string under gotoFlag, and the query,
        // which getQuery builds if none was set.
        bundle.putString("codes", param.getStockCode());
        bundle.putString("gotoFlag", param.getQsIdString());
        bundle.putString("DynaMenu", param.getQuery());
        boolean handled = true;
        // -1 opens the screen directly; any other value is handed to TradeConfig as the entrust mode
        int marketType = -1;
        switch (param.getQsId()) {
            case 31200:
                // Each listed id follows this pattern: with a login and tradeType 0 it sets the
                // activity, some adding extras; otherwise marketType 0 defers to the login flow.
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    if (FeatureSwitches.isSupportFundVersionNew()) {
                        intent.setClass(context, FundActivityNew.class);
                        break;
                    }
                    intent.setClass(context, FundActivity.class);
                    break;
                }
                marketType = 0;
                break;
            case 31201:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    // 31201 and 31202 open the same entrust classes and differ only in screenId, 0
                    // here and 1 there.
                    bundle.putInt("screenId", 0);
                    if (FeatureSwitches.isSupportFundVersionNew()) {
                        intent.setClass(context, FundEntrustNew.class);
                        break;
                    }
                    intent.setClass(context, FundEntrust.class);
                    break;
                }
                marketType = 0;
                break;
            case 31202:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putInt("screenId", 1);
                    if (FeatureSwitches.isSupportFundVersionNew()) {
                        intent.setClass(context, FundEntrustNew.class);
                        break;
                    }
                    intent.setClass(context, FundEntrust.class);
                    break;
                }
                marketType = 0;
                break;
            case 31203:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putInt("id_Mark", 11906);
                    bundle.putString("name_Mark", context.getString(R.string.HZ_JJSH));
                    bundle.putInt("mark_type", 3);
                    intent.setClass(context, FundFragmentActivity.class);
                    break;
                }
                marketType = 0;
                break;
            case 31300:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    intent.setClass(context, IFundMenu.class);
                    break;
                }
                marketType = 0;
                break;
            case 31301:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putString("name", context.getResources().getString(R.string.HZ_CNRG));
                    intent.setClass(context, IFundMenu.class);
                    break;
                }
                marketType = 0;
                break;
            case 31302:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putString("name", context.getResources().getString(R.string.HZ_CNSG));
                    intent.setClass(context, IFundMenu.class);
                    break;
                }
                marketType = 0;
                break;
            case 31801:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putString("name", resource.getString(R.string.ETFFundMenu_SingleMarketBuy));
                    intent.setClass(context, ETFFundMenu.class);
                    break;
                }
                marketType = 0;
                break;
            case 31901:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putInt("mark_id", 0);
                    bundle.putString("mark_name", resource.getString(R.string.HZ_HBJJSG));
                    intent.setClass(context, MoneyFundEntrustActivity.class);
                    break;
                }
                marketType = 0;
                break;
            case 32001:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    bundle.putInt("id_Mark", 12308);
                    bundle.putString("name_Mark", resource.getString(R.string.GalviLiaMenu_ZJBLGDSZ));
                    intent.setClass(context, GalviLiaEntrust.class);
                    break;
                }
                marketType = 0;
                break;
            case 32011:
                if (TradeConfig.isLoggedIn() && TradeConfig.tradeType == 0) {
                    // Two specific flag values pick the newer entrust screen; all others get the
                    // older one.
                    if (FeatureSwitches.getFlag() == 8647 || FeatureSwitches.getFlag() == 8621) {
                        intent.setClass(context, AlriVelEntrustNew.class);
                        break;
                    }
                    intent.setClass(context, AlriVelEntrust.class);
                    break;
                }
                marketType = 0;
                break;
            case 32031:
                // This id ignores login state: RedirectRouter supplies the intent, marketType
                // stays -1, and the activity is started below with the bundle as extras.
                intent = RedirectRouter.resolveIntent(new FragmentHolder(context, null, bundle, 0, 32031));
                break;
            default:
                // Unlisted ids leave handled false, so nothing starts and false is returned.
                handled = false;
                marketType = -1;
                break;
        }
        // Example: id 31201 with no login gives marketType 0, so the bundle gains entrust_mode 0
        // and loginAndJump takes over. With checkMarket false the method returns false and starts
        // nothing.
        if (marketType != -1) {
            if (!checkMarket) {
                return false;
            }
            bundle.putInt("entrust_mode", marketType);
            TradeConfig.loginAndJump(TradeConfig.tradeType, marketType, context, bundle);
        } else if (handled) {
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        return handled;
    }

    public static boolean startFundMenuSilently(Context context, FundMenuParam param) {
        // checkMarket false: without a login it returns false instead of starting the login flow.
        return startFundMenuChecked(context, param, false);
    }

    /**
     * The same ids as the launch switch; this tells an unknown id from a known one whose feature
     * is off.
     */
    private static boolean isFundMenuId(int qsId) {
        switch (qsId) {
            case 31200:
            case 31201:
            case 31202:
            case 31203:
            case 31300:
            case 31301:
            case 31302:
            case 31801:
            case 31901:
            case 32001:
            case 32011:
            case 32031:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 312xx ids depend on one feature switch and the 313xx ids on another; the rest of the
     * listed ids are always allowed and unknown ids are refused. Keep this list in step with
     * isFundMenuId and the launch switch.
     */
    public static boolean checkFundPermission(int qsId) {
        switch (qsId) {
            case 31200:
            case 31201:
            case 31202:
            case 31203:
                return FeatureSwitches.isSupportTradeOpenFund();
            case 31300:
            case 31301:
            case 31302:
                return FeatureSwitches.isSupportTradeIfund();
            case 31801:
            case 31901:
            case 32001:
            case 32011:
            case 32031:
                return true;
            default:
                return false;
        }
    }

    public FundMenuParam(int qsId) {
        // The stock code becomes empty, so a built query ends in "code=".
        this(qsId, "");
    }

    public FundMenuParam(int qsId, String stockCode) {
        this.qsId = qsId;
        this.stockCode = stockCode;
    }

    public FundMenuParam(String query) {
        this.query = query;
        parseQuery();
    }

    public final void parseQuery() {
        // Pairs split on & and then on =. A pair with no value, such as "code=", is skipped, since
        // split drops the trailing empty string. Only the text between the first and second = is
        // kept, and a later QSID or code overrides an earlier one. With no code pair, stockCode
        // stays null.
        if (query != null) {
            String[] params = query.split("&");
            int paramLen = params.length;
            for (int i = 0; i < paramLen; i++) {
                String[] kv = params[i].split("=");
                if (kv.length > 1) {
                    if (kv[0].equals("QSID")) {
                        qsId = Functions.parseInt(kv[1]);
                    } else if (kv[0].equals("code")) {
                        stockCode = kv[1];
                    }
                }
            }
        }
    }

    public final void buildQuery() {
        // Example: id 31200 with code "abc" gives "QSID=31200&code=abc"; a null stockCode is
        // appended as the text null.
        query = new StringBuilder(30).append("QSID=").append(qsId).append("&code=").append(stockCode).toString();
    }

    public String getQuery() {
        if (query == null) {
            buildQuery();
        }
        return query;
    }

    public int getQsId() {
        return qsId;
    }

    public String getQsIdString() {
        return String.valueOf(qsId);
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isEnabled() {
        // Depends only on the id and the current feature switches, not on login state.
        return checkFundPermission(qsId);
    }
}
