/*
 * Runs the margin-trading home screen. It shows a grid of function shortcuts, then either a
 * category function list or per-group menu lists, depending on the editable-functions switch. It
 * also shows a capital summary with a detail popup, and banners and dialogs for new stocks, bonds,
 * winning lots, risk and expiry notices. While the margin account (accountType 1) is logged in,
 * onCreateView, onResume and show request fund details and, when TradeConfig asks for it,
 * login-info rows. handleResponse matches each reply to the request field it came from, then fills
 * views or chains further requests. The login-info rows feed a tip queue whose position lives in
 * TradeDialogManager's static pendingIndex and pendingSubIndex; continueLoginFlow and
 * advanceLoginQueue step through it, and runPostLoginTasks starts the risk, vote, notice and
 * holdings checks when it is done. Logout either clears state at once or first sends a fund-asset
 * request and clears on its reply, timeout or network error.
 */
package app.margin.contract;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.blockTrade.BlockTradeActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarColVerify;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionMain;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionRuleScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCreditChangeMain;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotComplianceManager;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainIconFunctionEditScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainListFunctionEditScreen;
import com.android.dazhihui.ui.delegate.screen.trade.WechatPalmHallActivity;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.net.request.ByteResponse;
import app.settings.AccountTable;
import app.trade.function.adapter.TradeCategoryAdapter;
import app.trade.function.adapter.TradeMenuAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.SessionTimeoutMonitor;
import app.trade.protocol.session.SessionKeys;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.delegate.main.MenuFlags;
import app.trade.delegate.main.TradeMainFragment;
import app.tip.notice.ResponseCallback;
import app.tip.notice.SignInfoCallback;
import app.reason.SuitabilityFlow;
import app.trade.cancel.OtcSessionState;
import app.margin.ui.BaseDialog;
import app.margin.ui.DebtDialog;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.util.StockNavigator;
import app.util.TradeDialogManager;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.client.ProgressUnlockSets;
import app.client.TradeConstants;
import app.event.TypeFaceEvent;
import app.config.TypeFaceManager;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.SecurityResultCallback;
import app.prompt.PromptManager;
import app.vote.reminder.VoteReminderManager;
import app.fund.history.TradeLauncher;
import app.bus.TradeDataCenter;
import app.quote.util.ArrayUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两融主页界面（两融功能菜单）
 */
public class MarginMenuFragment extends BaseTradeFragment implements SignInfoCallback,
        SuitabilityFlow.ProductResultCallback, SessionTimeoutMonitor.TimeoutCallback, CapitalView.OnCapitalViewClickListener {
    public View rootView;                                  //根布局
    public LinearLayout loginLayout;                    //界面默认登录布局
    public CapitalView capitalView;                       //资金显示布局
    public CapitalViewLarge capitalViewLarge;                  //大字体资金显示布局
    public AccountLayout accountLayout;                    //账户选择布局
    public RecyclerView menuRecyclerView;                            //九宫格菜单
    /**
     * Filled by buildFunctionMenu from getMainFunctionItems and used only when the
     * editable-functions switch is on; in the other mode it stays null and the per-group lists
     * below are used instead.
     */
    public String mainFunctionIds[];                //统一功能入口分类的ID
    public NoScrollListView categoryListView;                   //统一功能入口分类列表
    public LinearLayout listContainer;                            //功能区域

    /**
     * 任务请求相关
     **/
    public TradeRequest detailRequest = null;            //查询详细资金
    public TradeRequest capitalRefreshRequest;          //刷新资产
    public TradeRequest fundAssetRequest;                //退出前的资金请求
    public TradeRequest loginInfoRequest;              //交易登陆信息请求
    public TradeRequest loginInfoRequest2;              //交易登陆信息请求
    public ResponseCallback complianceManager = null;                //合规
    public String newStockCode;                                    //新股代码
    public TradeRequest riskCheckRequest;                   //风险和适当性检查
    public TradeRequest expireCheckRequest;                   //风险和适当性到期检查
    public TradeRequest ipoNoticeRequest;                   //再交易提示
    public LinearLayout remindLayout;                             // 中签提示布局
    /**
     * These four arrays are indexed in parallel by menu group and are created only by
     * initMenuViews when the editable-functions switch is off. notifyAdapters and
     * refreshMenuAdapters read menuAdapters, and refreshMenuAdapters treats the last group as the
     * common one that may gain or lose the certificate-manager entry.
     */
    public NoScrollListView marginListViews[];                    //交易列表（每行）
    public MenuListAdapter menuAdapters[];                        //交易列表对应适配器（每行）
    public String[][] subMenuItems;                                       //交易列表条目（每行）
    public LinearLayout.LayoutParams menuParams[];                // 交易列表布局 （每行）
    public TradeCategoryAdapter categoryAdapter;                           //统一功能分类入口适配器
    public LinearLayout.LayoutParams categoryParams;                   //统一功能分类入口布局

    public LayoutInflater inflater;                              //渲染器
    public TradeMenuAdapter mainAdapter;                                 //九宫格菜单适配器
    public TradeDialogManager tradeLoginHelper;                            //登录提示对话框管理
    /**
     * 登录信息是否已查询
     **/
    public boolean loginChecked = false;
    /**
     * 上一次登录账号 用来判断登录账号是否发生变化
     **/
    public String lastAccount = "";

    /**
     * 今日是否有新股
     **/
    public boolean hasNewStockToday = TradeConfig.newStockCount > 0;
    /**
     * 今日是否有新债
     **/
    public boolean hasBondToday = TradeConfig.bondCount > 0;
    /**
     * 今日是否有北交所新股
     */
    public boolean hasSpecialToday = TradeConfig.bjStockCount > 0;

    public BaseDialog alertDialog;                    //新股提示对话框
    public BaseDialog tradeDialog;                        //交易对话框
    public BaseDialog riskDialog;                          //风险对话框

    /**
     * Set at the end of onCreateView and cleared at the end of the next onResume. That first
     * resume therefore skips the fund-detail request, which onCreateView has already sent for a
     * logged-in margin account.
     */
    public boolean justCreated;                           //是否刚创建
    public TradePacket capitalData;                             //资金信息
    /**
     * Row index picked from the last fund-detail reply: the first row whose field 1415 is 1, or 0
     * if none is. Both popups and the capital-refresh reply read values from this row of their
     * packets.
     */
    public int capitalIndex;                                  //资金记录下标

    /**
     * Created only when the matching popup table is first built. clearCapitalValues checks both
     * arrays for null because either may not exist yet.
     */
    public CustomTextView[] popupValueViews;                       //资金详情的value数组
    public CustomTextView[] popupValueViewsLarge;                       //资金详情的value数组（大字体）
    public SelfPopwindow detailPopup;                                   //资金详情窗口
    public SelfPopwindow detailPopupLarge;                              //资金详情窗口（大字体）
    /**
     * Parallel arrays from loadPopupLabels: row i of the detail popup is labelled popupNames[i]
     * and shows field popupIds[i] of the capital row. They must be loaded before the first popup
     * is built, which onCreateView and show both ensure.
     */
    public String[] popupIds;                                      //详细信息弹出窗口用到的ID
    public String[] popupNames;                                   //详细信息弹出窗口用到的name
    /**
     * Set to popupIds.length when a popup table is built; the value-filling loops run to this
     * count.
     */
    public int popupCount;                                        // 详细信息条数
    public Button exitButton;                                 //退出按钮

    /**
     * Static, so its value carries over to later instances of this fragment. Null or empty means
     * unknown, and openBlockTradePermission then queries it with requestTradeType("20"). The reply
     * stores "1" when some permission record grants block trading, otherwise "0".
     */
    public static String blockTradeFlag;

    /**
     * 提示布局
     */
    public LinearLayout tipLayout;                                     //提示布局
    public TextView xgsgMsgView;                                            //新股申购提示
    public TextView xgsgPayView;                                            //新股缴款提示
    public ImageView closeImage;                                            //关闭提示

    /**
     * Read from the launching Intent by readIntentExtras and consumed at most once by
     * handleGotoFlag, which opens the dynamic menu, clears both fields and sets
     * TradeConfig.gotoHandled.
     */
    public String gotoFlag;                               // goto 跳转标志位
    public String dynaMenu;                               // goto 子标志
    /**
     * Mirrors onHiddenChanged. loginCallback and continueLoginFlow stop advancing the tip queue
     * while it is true, and runPostLoginTasks skips the notice request.
     */
    public boolean hidden = false;                        //界面是否隐藏
    /**
     * Cleared when an expiry notice with text has been shown and set again by resetCapitalView, so
     * the notice is requested at most once per reset.
     */
    public boolean showRemind = true;                   // 再交易提示是否需要查询

    /**
     * Set by show when login info need not be re-queried. The next onHiddenChanged(false) then
     * calls continueLoginFlow once and clears it.
     */
    public boolean pendingShow = false;                   // 显示后是否需要继续登录流程

    /**
     * Receives TradeDialogManager's callbacks while queued login tips are shown. onNext runs the
     * post-login tasks; onFinish and onMessage move the queue to its next tip through
     * advanceLoginQueue.
     */
    public TradeDialogManager.DialogActions loginCallback = new TradeDialogManager.DialogActions() {

        @Override
        public void onNext() {
            runPostLoginTasks();
        }

        @Override
        public void onFinish() {
            // Advancing is skipped once the user has logged out or the fragment is hidden;
            // pendingIndex then stays where it is.
            if (!(TradeConfig.isLoggedIn() && !hidden)) {
                return;
            }
            advanceLoginQueue();
        }

        @Override
        public void onMessage(String msg) {
            // The first listener advances the queue unconditionally; the second advances only
            // while still logged in and visible, matching onFinish.
            promptTrade("提示", msg, "确定", null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    advanceLoginQueue();
                }
            }, null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (!(TradeConfig.isLoggedIn() && !hidden)) {
                        return;
                    }
                    advanceLoginQueue();
                }
            });
        }
    };

    /**
     * Returns the grid's function list. With editing off, it is the fixed MarginMenuCommon array.
     * With editing on, it is the list saved in AccountTable. On first use that list is seeded from
     * MarginMenuCommonNew and saved with saveData(65). A saved list that lacks the edit entry
     * (trade_function_id_11) is returned with that entry appended. In editing mode the current
     * theme is also stored through saveData(67).
     */
    public final String[] getMarginMenuItems() {
        String mainMenuItems[] = getResources().getStringArray(R.array.MarginMenuCommon);

        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            mainMenuItems = AccountTable.marginMenuItems;
            if (mainMenuItems == null) {
                mainMenuItems = getResources().getStringArray(R.array.MarginMenuCommonNew);
                AccountTable.marginMenuItems = mainMenuItems;
                AccountTable.getInstance().saveData(65);
                // Only on first seeding under response type 8606 is a hasUpdateMargin flag written
                // to settings.
                if (ResponseChecks.isType8606()) {
                    SettingsStore.getInstance(getActivity()).putFlag("hasUpdateMargin", true);
                }
            } else {
                // 兼容老版本：补上编辑入口
                boolean flag = false;
                // The whole list is scanned for the edit id. If it is absent, a list [A, B]
                // becomes [A, B, edit], so an added edit entry is always last.
                for (int i = 0; i < mainMenuItems.length; i++) {
                    if (mainMenuItems[i].equals(getResources().getString(R.string.trade_function_id_11))) {
                        flag = true;
                    }
                }
                if (flag == false) {
                    String temp2[] = mainMenuItems.clone();
                    mainMenuItems = new String[temp2.length + 1];
                    mainMenuItems[mainMenuItems.length - 1] = getResources().getString(R.string.trade_function_id_11);
                    for (int i = 0; i < temp2.length; i++) {
                        mainMenuItems[i] = temp2[i];
                    }
                }
            }
            AccountTable.themeType = ThemeManager.getInstance().getTheme();
            AccountTable.getInstance().saveData(67);
        }

        return mainMenuItems;
    }

    /**
     * Same pattern as getMarginMenuItems, for the category list. The default is the
     * MarginMenuMainFunctions array. With editing on and nothing saved, that array is stored and
     * the resource copy is returned. With a saved list, the saved list is returned as is, or with
     * the edit entry trade_function_id_12 appended when missing.
     */
    public final String[] getMainFunctionItems() {
        String temp[] = getResources().getStringArray(R.array.MarginMenuMainFunctions);
        String value[] = temp;

        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            String saved[] = AccountTable.mainFunctionItems;
            if (saved == null) {
                AccountTable.mainFunctionItems = getResources().getStringArray(R.array.MarginMenuMainFunctions);
                AccountTable.getInstance().saveData(66);
                AccountTable.themeType = ThemeManager.getInstance().getTheme();
                AccountTable.getInstance().saveData(67);
            } else {
                // 兼容老版本：补上编辑入口
                boolean flag = false;
                for (int i = 0; i < saved.length; i++) {
                    if (saved[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                        flag = true;
                    }
                }
                // Example: saved [X, Y] without the edit id returns [X, Y, edit]; the saved
                // AccountTable array itself is left as it was.
                if (flag == false) {
                    String copy[] = saved.clone();
                    value = new String[copy.length + 1];
                    value[value.length - 1] = getResources().getString(R.string.trade_function_id_12);

                    for (int i = 0; i < copy.length; i++) {
                        value[i] = copy[i];
                    }
                } else {
                    value = saved;
                }
            }
        }
        return value;
    }

    /*
     * 重置资金布局和提示布局
     */
    public void resetCapitalView() {

        // The type-face check picks which of the two capital views is active; onLeftButton2 means
        // the normal-size view everywhere in this class.
        if (TypeFaceManager.instance.onLeftButton2()) {
            capitalView.resetValues();
        } else {
            capitalViewLarge.resetValues();
        }

        // Dropping the normal-size popup makes the next showCapitalPopup rebuild its table with
        // the current popupIds and popupNames.
        detailPopup = null;

        remindLayout.setVisibility(View.GONE);
        xgsgPayView.setText("");
        // Re-enables the notice request so runPostLoginTasks can ask again for this account.
        showRemind = true;
    }


    /**
     * 处理goto跳转功能
     */
    public final void handleGotoFlag() {
        // Runs the pending goto only once per TradeConfig.gotoHandled cycle, and only when the tip
        // queue index has passed its length or the dialog helper is not busy, so the jump does not
        // cover queued login tips.
        if (!TextUtils.isEmpty(gotoFlag) && !TradeConfig.gotoHandled) {
            if (TradeDialogManager.pendingIndex > TradeDialogManager.pendingSubIndex || !tradeLoginHelper.isBusy()) {
                TradeConfig.openDynaMenu(getActivity(), gotoFlag, dynaMenu);
                gotoFlag = null;
                dynaMenu = "";
                TradeConfig.gotoHandled = true;
            }
        }
    }

    // 显示退出提示
    public void showExitDialog() {
        // Flag 8686 changes only the question text; both variants confirm into the same logout
        // path.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        if (FeatureSwitches.getFlag() == 8686) {
            dialog.setContent("您确定要退出账户吗？");
        } else {
            dialog.setContent("你确定退出？");
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.isSupportSyncClearAccountWhenExit()) {// 开启此开关退出需要和服务器进行交互后退出
                    requestLogout();
                } else {
                    performLogout();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showDialog(getActivity());
    }


    /**
     * 根据当前登录状态设置登录布局可见性
     */
    public final void updateLoginViewVisibility() {
        // A logged-in margin account shows the capital view for the current type-face mode and
        // blanks old detail values. Any other state hides both capital views behind the login
        // layout and shows the capital tip again.
        if (loginLayout == null) {
            return;
        }
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 1) {
            loginLayout.setVisibility(View.GONE);
            if (TypeFaceManager.instance.onLeftButton2()) {
                capitalView.setVisibility(View.VISIBLE);
                capitalViewLarge.setVisibility(View.GONE);
            } else {
                capitalView.setVisibility(View.GONE);
                capitalViewLarge.setVisibility(View.VISIBLE);
            }
            clearCapitalValues();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            capitalView.setVisibility(View.GONE);
            capitalViewLarge.setVisibility(View.GONE);
            capitalView.setTipHidden(false);
        }
    }

    /**
     * 清空资金详情上所有已填充数值
     */
    public final void clearCapitalValues() {
        // Each value view is reset to "--" rather than removed, so a built popup can be reused for
        // the next account.
        if (popupValueViews != null) {
            for (int i = 0; i < popupValueViews.length; i++) {
                popupValueViews[i].setText("--");
            }
        }
        if (popupValueViewsLarge != null) {
            for (int i = 0; i < popupValueViewsLarge.length; i++) {
                popupValueViewsLarge[i].setText("--");
            }
        }

        // With capitalData cleared, a timeout or network error on a user-requested detail shows
        // the data-error message instead of stale numbers.
        capitalData = null;
    }

    /**
     * 读取启动Activity时传入的Intent参数
     */
    public final void readIntentExtras() {
        // Called from onResume only while TradeConfig.gotoHandled is false, so an already handled
        // goto is not read again from the same Intent.
        final Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            gotoFlag = bundle.getString("gotoFlag");
            dynaMenu = bundle.getString("DynaMenu");
        }
    }

    /**
     * 构建统一功能入口
     */
    public final void buildFunctionMenu() {

        // 功能id
        mainFunctionIds = getMainFunctionItems();
        // Builds one category per function id. Only the 90300 and 90500 ids get a function list,
        // from their TradeCategory_Menu arrays with names looked up in TradeConfig; other
        // categories get no function list here.
        ArrayList<TradeFunctionCategory> TradeFunctionCategoryList = new ArrayList<>();
        for (int i = 0; i < mainFunctionIds.length; i++) {
            TradeFunctionCategory TradeFunctionCatego = new TradeFunctionCategory(mainFunctionIds[i]);
            if (mainFunctionIds[i].equals(getResources().getString(R.string.trade_function_id_90300))) {
                String[] categoryNames = getResources().getStringArray(R.array.TradeCategory_Menu_90300);
                ArrayList<TradeFunction> functionsList = new ArrayList<>();

                for (int m = 0; m < categoryNames.length; m++) {
                    functionsList.add(new TradeFunction(categoryNames[m], TradeConfig.getFunctionName(categoryNames[m])));
                }
                TradeFunctionCatego.setFunctionsList(functionsList);

            } else if (mainFunctionIds[i].equals(getResources().getString(R.string.trade_function_id_90500))) {

                String[] categoryNames = getResources().getStringArray(R.array.TradeCategory_Menu_90500);
                ArrayList<TradeFunction> functionsList = new ArrayList<>();

                for (int m = 0; m < categoryNames.length; m++) {
                    functionsList.add(new TradeFunction(categoryNames[m], TradeConfig.getFunctionName(categoryNames[m])));
                }

                // The trade-settings entry 90505 is appended to the 90500 category only when
                // TradeConfig reports trade settings.
                if (TradeConfig.hasTradeSetting()) {
                    functionsList.add(new TradeFunction(getResources().getString(R.string.trade_function_id_90505),
                            TradeConfig.getFunctionName(getResources().getString(R.string.trade_function_id_90505))));
                }
                TradeFunctionCatego.setFunctionsList(functionsList);

            }
            TradeFunctionCategoryList.add(TradeFunctionCatego);
        }

        // The first call creates the list view, hides divider line1 and adds the list to
        // listContainer. Later calls, such as after the list editor returns result 18, only swap
        // the categories in the existing adapter.
        if (categoryListView == null || categoryAdapter == null) {
            categoryListView = new NoScrollListView(getActivity());
            rootView.findViewById(R.id.line1).setVisibility(View.GONE);

            categoryAdapter = new TradeCategoryAdapter(getActivity(), TradeFunctionCategoryList);
            categoryAdapter.setListener(new TradeCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(int position, String text) {
                    // Taps while logged out, or on a non-margin account, start login type 1
                    // instead of opening the function.
                    if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
                        TradeConfig.startLogin(1);

                        return;
                    }

                    onFunctionItemClick(text);
                }

            });

            categoryListView.setAdapter(categoryAdapter);
            categoryListView.setBackgroundColor(Color.WHITE);
            categoryListView.setDivider(null);
            categoryParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listContainer.addView(categoryListView, categoryParams);
        } else {
            categoryAdapter.setCategories(TradeFunctionCategoryList);
            categoryAdapter.notifyDataSetChanged();
        }


    }

    /**
     * 处理交易登录提示流程
     */
    public final void continueLoginFlow() {
        // Leaves early when there are neither tip rows nor an account type, when a tip dialog is
        // busy, or when hidden. In that case the post-login tasks still run unless a dialog is
        // busy, so a hidden but idle fragment runs them too.
        if (!(TradeLoginInfoScreen.hasEntries()
                    || !TextUtils.isEmpty(TradeLoginInfoScreen.accountType))
                || tradeLoginHelper.isBusy()
                || hidden) {
            if (!tradeLoginHelper.isBusy()) {
                runPostLoginTasks();
            }
            return;
        }
        // A pendingIndex of -1 means the tip queue has not started yet, so the queue is sized from
        // tradeItems and shown from index 0.
        if (TradeConfig.isLoggedIn() && TradeDialogManager.pendingIndex == -1) {
            // pendingSubIndex holds the queue length. With 3 rows, indices 0 to 2 are shown and
            // any index of 3 or more means the queue is done.
            TradeDialogManager.pendingSubIndex = TradeLoginInfoScreen.tradeItems.length;
            TradeDialogManager.pendingIndex = 0;
            tradeLoginHelper.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);
        } else {
            if (TradeDialogManager.pendingIndex < TradeDialogManager.pendingSubIndex) {
                // Each row is [text, type]. The text is split on the control character 2 with
                // limit -1, which keeps trailing empty fields; a text whose fields are "a", "b"
                // and "1" gives value[2] = "1".
                String type = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][1];
                char ch = 2; // 分隔符为字符2，前面加转义符作为正则表达式使用
                String chStr = String.valueOf(ch);
                String value[] = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][0].split("\\" + chStr, -1);
                // A type 2 tip is dispatched again at the same index while signedFlag is set,
                // instead of moving on.
                if (type.equals("2") && TradeLoginInfoScreen.signedFlag == true) {
                    tradeLoginHelper.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);
                } else {
                    // A type 8 tip whose third field is "1" clears user and login data and
                    // restarts login, abandoning the rest of the queue.
                    if (type.equals("8") && value.length > 2 && value[2].trim().equals("1")) {
                        TradeConfig.clearUserInfo();
                        DelegateLoginManager.getInstance().clearLoginData();
                        TradeConfig.restartLogin(getActivity());
                    } else {
                        // jumpedToBrowser makes the next call re-show the current tip once instead of
                        // moving on; it is cleared here so it applies only once.
                        if (TradeDialogManager.jumpedToBrowser) {
                            // The flag is consumed here, so the re-show after a browser jump
                            // happens only once.
                            TradeDialogManager.jumpedToBrowser = false;
                        } else {
                            TradeDialogManager.pendingIndex++;
                        }

                        tradeLoginHelper.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);

                    }
                }
            } else {
                // The index has reached the queue length, so the queue is finished and the
                // post-login tasks run.
                runPostLoginTasks();
            }
        }
    }

    /**
     * Binds the layout's views, applies the initial login and capital visibility, and puts the
     * capital and account views in mode 1. It must run before initMenuViews and bindListeners,
     * which use listContainer, closeImage, exitButton and the capital views set here.
     */
    public final void initViews() {
        accountLayout = (AccountLayout) rootView.findViewById(R.id.layAccountView);

        capitalView = (CapitalView) rootView.findViewById(R.id.capitalView);
        capitalViewLarge = (CapitalViewLarge) rootView.findViewById(R.id.capitalViewLarge);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.margin_menu_recyclerview);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.layLogin);
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_listview);
        //添加提示布局
        tipLayout = (LinearLayout) rootView.findViewById(R.id.tip);
        xgsgMsgView = (TextView) rootView.findViewById(R.id.xgsgMsg);
        xgsgPayView = (TextView) rootView.findViewById(R.id.xgsgPay);
        remindLayout = (LinearLayout) rootView.findViewById(R.id.remind);
        closeImage = (ImageView) rootView.findViewById(R.id.close);
        //添加提示布局end
        exitButton = (Button) rootView.findViewById(R.id.btnExit);

        updateLoginViewVisibility();

        // 登录界面组件
        rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeConfig.startLogin(1);
            }
        });

        capitalView.setMode(1);
        capitalViewLarge.setMode(1);
        accountLayout.setMode(1);
        // The parent fragment is cast to TradeMainFragment, so this fragment must be hosted by
        // one.
        accountLayout.setDelegateMainFragment((TradeMainFragment) this.getParentFragment());
    }

    /**
     * 显示下一条登录提示
     */
    public final void advanceLoginQueue() {

        // Unlike continueLoginFlow, this always steps one tip forward with no checks on type or
        // flags. It then retries the deferred goto, because a finished queue may now satisfy
        // handleGotoFlag.
        TradeDialogManager.pendingIndex++;

        tradeLoginHelper.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);
        handleGotoFlag();
    }

    /**
     * 初始化主菜单视图
     */
    public final void initMenuViews() {
        // The inflater is kept for MenuListAdapter.getView. The TradeDialogManager wired to
        // loginCallback must exist before any continueLoginFlow or handleGotoFlag call.
        inflater = LayoutInflater.from(getActivity());
        tradeLoginHelper = new TradeDialogManager(loginCallback);
        // Registers this fragment for onExpire, which closes its dialogs when the trade session
        // times out.
        SessionTimeoutMonitor.getInstance(getActivity()).setCallback(this);

        String mainMenuItems[] = getMarginMenuItems();

        // Editing mode shows a 4-column grid keyed by function id; the fixed mode shows a 5-column
        // grid built in adapter mode 1 and keyed by menu name.
        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            mainAdapter = new TradeMenuAdapter(getActivity(), mainMenuItems);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            mainAdapter = new TradeMenuAdapter(getActivity(), mainMenuItems, 1);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }
        // The badge starts from the static counts read at construction; refreshMainAdapter updates
        // it after the new-stock and bond replies arrive.
        mainAdapter.setShowNewBadge(hasNewStockToday || hasBondToday);

        if (FeatureSwitches.getFlag() == 8606) {
            mainAdapter.setTextSize2(16);
        }

        menuRecyclerView.setAdapter(mainAdapter);

        mainAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
                    TradeConfig.startLogin(1);
                    return;
                }

                // With the login-message-separate switch on, taps are ignored until the login-info
                // query has finished in any way.
                if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                    return;
                }

                // The edit entry opens the icon editor. onActivityResult reloads the grid when it
                // comes back with result code 17.
                if (FeatureSwitches.isSupportTrademainFunctionsEditable() && (mainAdapter.getFunctionIds()[position].equals(getResources().getString(R.string.trade_function_id_11)))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TradeMainIconFunctionEditScreen.class);
                    startActivityForResult(intent, 17);
                } else {
                    // Editable grids hold function ids and fixed grids hold display names, so each
                    // opens through the matching TradeConfig lookup.
                    if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
                        TradeConfig.openFunction((BaseActivity) getActivity(), mainAdapter.getFunctionIds()[position]);
                    } else {
                        TradeConfig.openFunctionByName((BaseActivity) getActivity(), mainAdapter.getMenuNames()[position]);
                    }
                }
            }
        });

        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            buildFunctionMenu();
        } else {
            // 交易类
            String mainMenuClassItems[] = getResources().getStringArray(R.array.MarginMenuMainIds);
            // Each entry of MarginMenuMainIds is the name of another string-array resource, looked
            // up by name, that holds one group's item names.
            marginListViews = new NoScrollListView[mainMenuClassItems.length];
            subMenuItems = new String[marginListViews.length][];
            menuAdapters = new MenuListAdapter[marginListViews.length];
            menuParams = new LinearLayout.LayoutParams[marginListViews.length];

            for (int i = 0; i < menuAdapters.length; i++) {

                // Only the last group gets the trade-settings item, and only when TradeConfig has
                // trade settings. It goes before a trailing 更多 entry, so [A, 更多] becomes [A,
                // setting, 更多]; otherwise it is appended, so [A] or [] becomes [A, setting] or
                // [setting].
                if (TradeConfig.hasTradeSetting() && i == marginListViews.length - 1) {
                    // 最后一组加入设置
                    String subMenuItems1[] = getResources().getStringArray(getResources().getIdentifier(mainMenuClassItems[i], "array", getActivity().getPackageName()));

                    if (subMenuItems1.length > 0) {
                        if ("更多".equals(subMenuItems1[subMenuItems1.length - 1])) {
                            subMenuItems1[subMenuItems1.length - 1] = getResources().getString(R.string.TradeMenu_Trade_Setting);
                            subMenuItems[i] = ArrayUtils.concat(subMenuItems1, new String[]{"更多"});
                        } else {
                            subMenuItems[i] = ArrayUtils.concat(subMenuItems1, new String[]{getResources().getString(R.string.TradeMenu_Trade_Setting)});
                        }
                    } else {
                        subMenuItems[i] = ArrayUtils.concat(subMenuItems1,
                                new String[]{getResources().getString(R.string.TradeMenu_Trade_Setting)});
                    }

                } else {
                    // 其他业务
                    subMenuItems[i] = getResources()
                            .getStringArray(
                                    getResources().getIdentifier(mainMenuClassItems[i],
                                            "array", getActivity().getPackageName()));
                }

                menuAdapters[i] = new MenuListAdapter();
                menuAdapters[i].setItems(subMenuItems[i]);
                int types[] = new int[subMenuItems[i].length];
                for (int m = 0; m < subMenuItems[i].length; m++) {
                    types[m] = 4;
                }
                menuAdapters[i].setTypes(types);

                marginListViews[i] = new NoScrollListView(getActivity());
                marginListViews[i].setAdapter(menuAdapters[i]);
                marginListViews[i].setBackgroundColor(Color.WHITE);
                marginListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
                marginListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                marginListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15 ), 0, 0, 0);

                menuParams[i] = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Groups after the first get a dip10 top margin, which separates the stacked lists
                // visually.
                if (i != 0) {
                    menuParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10 ), 0, 0);
                }

                listContainer.addView(marginListViews[i], menuParams[i]);
            }
        }

        // Applies the certificate-manager adjustment to the last group before the lists are first
        // shown.
        refreshMenuAdapters();

        // A count of -1 means today's list was never fetched. The counts are static in
        // TradeConfig, so a later fragment reuses fetched values instead of asking again.
        if (TradeConfig.newStockCount == -1 || (FeatureSwitches.isSupportBjStockExchange() && TradeConfig.bjStockCount == -1)) {
            // 未获取过当日新股数量
            requestNewStockList();
        }
        if (TradeConfig.bondCount == -1) {
            // 未获取过转债数量
            requestConvertibleBonds();
        }
    }

    /**
     * 读取详细信息弹出窗口用到的ID和name
     */
    public final void loadPopupLabels() {
        // loadSplitPairs("12133") is read as [names, ids]. If either side is null, both fall back
        // to a single empty entry, which gives the popup one row.
        String popupIdTemp[][] = ProgressUnlockSets.loadSplitPairs("12133");
        popupNames = popupIdTemp[0];
        popupIds = popupIdTemp[1];
        if (popupNames == null || popupIds == null) {
            popupNames = new String[]{""};
            popupIds = new String[]{""};
        }
    }

    @Override
    public void showMessage(String message) {
        if (message != null) {
            promptMessage(message);
        }
    }


    /**
     * 显示资金弹出窗口
     */
    public final void showCapitalPopup(TradePacket result, boolean show) {
        // Without a reply or with zero rows nothing is built; the message appears only for
        // user-requested popups (show true).
        if (result == null || result.getRowCount() == 0) {
            if (show) {
                promptMessage("数据异常，请稍候再试...");
            }
            return;
        }

        // The table is built once per popup instance and reused. resetCapitalView and
        // onConfigurationChanged null detailPopup to force a rebuild.
        if (detailPopup == null) {
            popupCount = popupIds.length;
            LinearLayout popupView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);

            TableLayout tableLayout = (TableLayout) popupView.findViewById(R.id.auto_table);
            TableRow popupRows[] = new TableRow[popupCount];
            CustomTextView popupNameViews[] = new CustomTextView[popupCount];
            popupValueViews = new CustomTextView[popupCount];

            for (int i = 0; i < popupCount; i++) {
                popupRows[i] = new TableRow(getActivity());
                popupRows[i].setGravity(Gravity.CENTER);

                popupNameViews[i] = new CustomTextView(getActivity());
                // A width of 0 with layout weights 1 and 2 splits each row into one third for the
                // name and two thirds for the value.
                popupNameViews[i].setWidth(0);
                TableRow.LayoutParams layParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                popupNameViews[i].setLayoutParams(layParam);
                popupNameViews[i].setTextColor(getResources().getColor(R.color.black));
                popupNameViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                popupNameViews[i].setMaxSize(16);
                popupNameViews[i].setPadding(10, 5, 10, 5);
                popupRows[i].addView(popupNameViews[i]);
                popupNameViews[i].setText(popupNames[i]);

                popupValueViews[i] = new CustomTextView(getActivity());
                popupValueViews[i].setWidth(0);

                layParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2);
                popupValueViews[i].setLayoutParams(layParam);
                popupValueViews[i].setTextColor(getResources().getColor(R.color.black));
                popupValueViews[i].setGravity(Gravity.LEFT);
                popupValueViews[i].setMaxSize(16);
                popupValueViews[i].setPadding(70, 5, 10, 5);
                popupRows[i].addView(popupValueViews[i]);
                popupValueViews[i].setText("--");

                tableLayout.addView(popupRows[i]);
            }

            detailPopup = new SelfPopwindow(getActivity());
            detailPopup.setBottomView(popupView);
            detailPopup.setTitle("资金详情");
        }

        // Fills each value from row capitalIndex. Currency field 1028 becomes its name and fields
        // 1064, 2223 and 6099 are coloured by sign. An empty value shows "--", and
        // setDetailValueText may then override the text with the account JSON. Colour is applied
        // before the "--" substitution, so empty values are black.
        for (int i = 0; i < popupCount; i++) {
            String tmp = result.getString(capitalIndex, popupIds[i]);
            tmp = Functions.nonNull(tmp);

            if (popupIds[i].equals("1028")) {
                tmp = TradeConfig.getCurrencyName(tmp);
            }
            if (popupIds[i].equals("1064") || popupIds[i].equals("2223") || popupIds[i].equals("6099")) {
                setProfitColor(tmp, popupValueViews[i]);
            }

            if (tmp.equals("")) {
                tmp = "--";
            }

            popupValueViews[i].setText(tmp);

            setDetailValueText(popupValueViews[i], popupIds[i], result);

        }

        // A background refresh (show false) only updates the values; toggle opens or closes the
        // window anchored on rootView.
        if (show) {
            detailPopup.toggle(rootView);
        }
    }



    /**
     * 显示资金弹出窗口（大字体）
     */
    public final void showCapitalPopupLarge(TradePacket result, boolean show) {
        // Large-font twin of showCapitalPopup. It uses its own popup and value array, a value
        // padding of 50 instead of 70 and a 16-point title; it shares popupCount and the same
        // field handling.
        if (result == null || result.getRowCount() == 0) {
            if (show) {
                promptMessage("数据异常，请稍候再试...");
            }
            return;
        }

        if (detailPopupLarge == null) {
            popupCount = popupIds.length;
            LinearLayout popupView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);

            TableLayout tableLayout = (TableLayout) popupView.findViewById(R.id.auto_table);
            TableRow popupRows[] = new TableRow[popupCount];
            CustomTextView popupNameViews[] = new CustomTextView[popupCount];
            popupValueViewsLarge = new CustomTextView[popupCount];

            for (int i = 0; i < popupCount; i++) {
                popupRows[i] = new TableRow(getActivity());
                popupRows[i].setGravity(Gravity.CENTER);

                popupNameViews[i] = new CustomTextView(getActivity());
                popupNameViews[i].setWidth(0);
                TableRow.LayoutParams layParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                popupNameViews[i].setLayoutParams(layParam);
                popupNameViews[i].setTextColor(getResources().getColor(R.color.black));
                popupNameViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                popupNameViews[i].setMaxSize(16);
                popupNameViews[i].setPadding(10, 5, 10, 5);
                popupRows[i].addView(popupNameViews[i]);
                popupNameViews[i].setText(popupNames[i]);

                popupValueViewsLarge[i] = new CustomTextView(getActivity());
                popupValueViewsLarge[i].setWidth(0);

                layParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2);
                popupValueViewsLarge[i].setLayoutParams(layParam);
                popupValueViewsLarge[i].setTextColor(getResources().getColor(R.color.black));
                popupValueViewsLarge[i].setGravity(Gravity.LEFT);
                popupValueViewsLarge[i].setMaxSize(16);
                popupValueViewsLarge[i].setPadding(50, 5, 10, 5);
                popupRows[i].addView(popupValueViewsLarge[i]);
                popupValueViewsLarge[i].setText("--");

                tableLayout.addView(popupRows[i]);
            }

            detailPopupLarge = new SelfPopwindow(getActivity());
            detailPopupLarge.setBottomView(popupView);
            detailPopupLarge.setTitle("资金详情");
            detailPopupLarge.setTitleSize(16.0F);
        }

        for (int i = 0; i < popupCount; i++) {
            String tmp = result.getString(capitalIndex, popupIds[i]);
            tmp = Functions.nonNull(tmp);

            if (popupIds[i].equals("1028")) {
                tmp = TradeConfig.getCurrencyName(tmp);
            }
            if (popupIds[i].equals("1064") || popupIds[i].equals("2223") || popupIds[i].equals("6099")) {
                setProfitColor(tmp, popupValueViewsLarge[i]);
            }

            if (tmp.equals("")) {
                tmp = "--";
            }

            popupValueViewsLarge[i].setText(tmp);

            setDetailValueText(popupValueViewsLarge[i], popupIds[i], result);

        }

        if (show) {
            detailPopupLarge.toggle(rootView);
        }
    }

    /**
     * 用1273字段中的账户数据设置弹窗文字
     */
    public final void setDetailValueText(TextView textView, String key, TradePacket result) {
        // Acts only under response type 8638 and when the capital row carries field 1273. That
        // field is decoded and parsed as a JSON object, and five popup keys map to its account
        // members. A found value is cut to 3 decimals toward zero, so "1234.56789" shows
        // "1234.567" and "-1.2345" shows "-1.234".
        try {
            if (ResponseChecks.isType8638()) {
                if (result.getDataMaps()[capitalIndex].containsKey("1273")) {
                    String jsonStr = result.getString(capitalIndex, "1273");
                    jsonStr = TradeConfig.decodeField("1273", jsonStr);
                    JsonObject jsonObj = new JsonParser().parse(jsonStr).getAsJsonObject();

                    String ret = "";
                    boolean hasKey = false;
                    // Any exception, such as a missing JSON member or a non-numeric value, is
                    // caught below and leaves the text the caller set.
                    if (TextUtils.equals("1087", key)) {
                        ret = jsonObj.get("AcctTotalAsset").getAsString();
                        hasKey = true;
                    } else if (TextUtils.equals("1065", key)) {
                        ret = jsonObj.get("AcctMktVal").getAsString();
                        hasKey = true;
                    } else if (TextUtils.equals("1064", key)) {
                        ret = jsonObj.get("AcctRefPl").getAsString();
                        hasKey = true;
                    } else if (TextUtils.equals("1078", key)) {
                        ret = jsonObj.get("AcctUsableCptl").getAsString();
                        hasKey = true;
                    } else if (TextUtils.equals("1079", key)) {
                        ret = jsonObj.get("AcctBal").getAsString();
                        hasKey = true;
                    }

                    if (!TextUtils.isEmpty(ret)) {
                        BigDecimal big = new BigDecimal(ret);
                        ret = big.setScale(3, RoundingMode.DOWN).toString();
                        textView.setText(ret);
                    } else if (hasKey) {
                        textView.setText("--");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wires all click handlers. It needs initViews and initMenuViews first, because the category
     * list or the group lists (whichever the switch built) must already exist.
     */
    public final void bindListeners() {
        capitalView.setCapitalViewClickListener(new CapitalView.OnCapitalViewClickListener() {
            @Override
            public void onCapitalViewClick(int viewId) {
                if (viewId == R.id.imgYzzz) {
                    // 银证转账
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (viewId == R.id.tvDetail) {
                    // 查询详细
                    requestFundDetail(true);
                }
            }
        });

        capitalViewLarge.setCapitalViewClickListener(new CapitalViewLarge.OnCapitalViewClickListener() {
            @Override
            public void onCapitalItemClick(int viewId) {
                if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                    return;
                }
                if (viewId == R.id.imgYzzz) {
                    // 银证转账
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (viewId == R.id.tv_Zjxq) {
                    // 查询详细
                    requestFundDetail(true);
                }
            }
        });
        MenuClickListener clickListener = new MenuClickListener();
        closeImage.setOnClickListener(clickListener);
        MenuItemClickListener menuItemClickListener = new MenuItemClickListener();
        // Both list kinds share one MenuItemClickListener, which reads the tapped row's text and
        // passes it to onMenuItemSelected.
        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            categoryListView.setOnItemClickListener(menuItemClickListener);
        } else {
            for (int i = 0; i < marginListViews.length; i++) {
                marginListViews[i].setOnItemClickListener(menuItemClickListener);
            }
        }
        xgsgMsgView.setOnClickListener(clickListener);
        xgsgPayView.setOnClickListener(clickListener);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                    return;
                }
                showExitDialog();
            }
        });
        // While the account chooser is visible the capital view's tip is hidden, and it comes back
        // when the chooser hides.
        accountLayout.setListener(new AccountLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                    return;
                }
                capitalView.setTipHidden(!isVisible);
            }
        });
    }

    /**
     * 检查风险评估和适当性测试到期状态
     */
    public void checkRiskAssessment() {
        // stateH 0 sends the risk check request; state 2 starts the suitability flow once
        // instead.
        if (!TradeConfig.riskChecked && MenuFlags.stateH == 0) {
            requestRiskCheck();
        } else if (MenuFlags.stateH == 2 && !TradeConfig.riskChecked) {
            // riskChecked is set before the flow starts, so later calls in the same session take
            // neither branch.
            TradeConfig.riskChecked = true;
            SuitabilityFlow.getSecondaryInstance().startFlow(getActivity(), this,
                    null, null, null, "23", "40", "0");
        }
    }

    /**
     * Receives the suitability flow's result and opens the matching margin screen, passing sdxjym
     * in the bundle. Under flag 8660, the credit-change path goes through MarColVerify (with
     * str1738) until MarColVerify.verified is set, and the contract-extension path uses the rule
     * screen instead of the main one.
     */
    @Override
    public void onProductResult(String sdxjym, String sdxwtm) {
        Bundle bundle = new Bundle();
        bundle.putString("sdxjym", sdxjym);
        if (sdxwtm == "24") {
            if (FeatureSwitches.getFlag() == 8660) {
                if (MarColVerify.verified) {
                    ((BaseActivity) getActivity()).startActivity(MarginCreditChangeMain.class, bundle);
                } else {
                    bundle.putString("str1738", sdxwtm);
                    startScreenWithBundle(MarColVerify.class, bundle);
                }
            } else {
                ((BaseActivity) getActivity()).startActivity(MarginCreditChangeMain.class, bundle);
            }
        } else if (sdxwtm == "9") {
            if (FeatureSwitches.getFlag() == 8660) {
                ((BaseActivity) getActivity()).startActivity(MarginContractExtensionRuleScreen.class, bundle);
            } else {
                ((BaseActivity) getActivity()).startActivity(MarginContractExtensionMain.class, bundle);
            }
        }
    }

    /**
     * Sends function 12376 with the type in field 1026. The type is stored on the request through
     * setError and read back with getResult in handleResponse, which uses it to choose between the
     * OTC ("6") and block-trade ("20") handling.
     */
    public void requestTradeType(String type) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("12376").setString("1026", type);
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        tradeTypeRequest = new TradeRequest(request);
        tradeTypeRequest.setError(type);
        registRequestListener(tradeTypeRequest);
        sendRequest(tradeTypeRequest, true);
    }

    /**
     * 发送再交易提示请求
     */
    public void requestIpoNotice() {
        // Only response types 8646 and 8627 use this notice.
        if (!ResponseChecks.isType8646() && !ResponseChecks.isType8627()) {
            return;
        }

        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // A prompt flag of 0 for this account type, account and key "2" turns the notice off for
        // that account.
        int returnValue = TradeConfig.getPromptFlag(TradeConfig.accountType + "",
                TradeConstants.currentAccount, "2");
        if (returnValue == 0) {
            return;
        }

        TradePacket packet = TradeConfig.createPacket("12992").setString("1026", "2")
                .setString("1206", "").setString("1277", "").setString("2315", "0");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        ipoNoticeRequest = new TradeRequest(request);
        registRequestListener(ipoNoticeRequest);
        sendRequest(ipoNoticeRequest, false);
    }

    /**
     * 查询详细资金
     */
    public void requestFundDetail(boolean show) {
        // Only a logged-in margin account is queried.
        if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
            return;
        }
        // When the home page shows net assets, an asset refresh (12326) is sent alongside the
        // detail query.
        if (FeatureSwitches.isSupportMarginCapitalHomeShowJzc()) {
            requestCapitalRefresh();
        }
        TradePacket packet = TradeConfig.createPacket("12132").setString("1028", "0").setString("1234", "1");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        detailRequest = new TradeRequest(request);
        // show travels with the request. True opens the popup when the reply arrives; false only
        // refreshes the figures and then triggers the holdings and bond queries.
        detailRequest.setError(show);
        registRequestListener(detailRequest);
        sendRequest(detailRequest, true);
    }

    @Override
    public void onFailure() {// 适当性的回调
        // Also resets the shared suitability state, so the next menu tap starts a fresh flow.
        promptMessage("网络或接口异常，适当性检查中断");
        SuitabilityFlow.getInstance().resetState();
    }

    //从接口中读取可转债情况
    public HttpRequest bondRequest;

    public final void requestConvertibleBonds() {
        // Fetches today's bond list over HTTP. handleResponse counts the data.ns1 entries into
        // TradeConfig.bondCount and the bond badge flags.
        bondRequest = new HttpRequest();
        bondRequest.setUrl(FeatureSwitches.getKzzsgJsonUrl());
        bondRequest.setCallback(this);
        sendRequest(bondRequest);
    }

    /**
     * 资金布局点击
     */
    @Override
    public void onCapitalViewClick(int viewId) {
        // Same routing as the listener that bindListeners attaches to capitalView: the transfer
        // icon opens the bank transfer menu and the detail text opens the popup.
        if (viewId == R.id.imgYzzz) {
            // 银证转账
            ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
        } else if (viewId == R.id.tvDetail) {
            // 查询详细
            requestFundDetail(true);
        }
    }

    /**
     * 请求持股
     */
    public TradeRequest holdingsRequest = null;

    public void requestNewStockHoldings() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Asks for up to 20 rows from offset 0. The reply triggers the 8677-only risk and vote
        // checks and the winning-lot query, and under flag 8621 it builds today's new-stock
        // prompt.
        TradePacket packet = TradeConfig.createPacket("12938");
        packet.setInt("1206", 0).setString("1022", "").setString("1023", "").setInt("1277", 20).setString("1026", "").setString("2315", "4").setString("1972", "");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        holdingsRequest = new TradeRequest(request);
        registRequestListener(holdingsRequest);
        sendRequest(holdingsRequest, true);
    }

    //从新股新债接口中读取新股情况
    public HttpRequest newStockRequest;

    public final void requestNewStockList() {
        newStockRequest = new HttpRequest();
        newStockRequest.setUrl(FeatureSwitches.getXgsgJsonUrl());
        newStockRequest.setCallback(this);
        sendRequest(newStockRequest);
    }

    /**
     * 查询新股中签
     */
    public TradeRequest newStockWinRequest = null;

    /**
     * Sets fields 1022 and 1023 both to today's date and asks for 20 rows. showProgress is stored
     * on the request and later decides between the winning dialog and the remind bar.
     */
    public void requestNewStockWinners(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        TradePacket packet = TradeConfig.createPacket("12522");//查询新股中签
        packet.setInt("1206", 0).setInt("1277", 20).setString("1022", TradeConfig.getDateByOffset(0)).setString("1023", TradeConfig.getDateByOffset(0)).setString("6306", "1");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        newStockWinRequest = new TradeRequest(request);
        registRequestListener(newStockWinRequest);
        newStockWinRequest.setError(showProgress);
        sendRequest(newStockWinRequest, true);
    }

    /**
     * 登录提示处理完成后的流程
     */
    public final void runPostLoginTasks() {
        // Runs when the tip queue is done or cannot run. Under flag 8677 the risk and vote checks
        // are skipped here; this method requests holdings for that flag, and the holdings reply
        // runs those checks instead.
        if ((TradeConfig.needRiskCheck()) && FeatureSwitches.getFlag() != 8677) {
            // 适当性检测到期检查
            checkRiskAssessment();
        }
        // 投票提醒检查
        if (FeatureSwitches.isSupportImportantReminder() && !FeatureSwitches.isSupportOnlineVoteHome()) {
            if (TradeConfig.needVoteReminder() && FeatureSwitches.getFlag() != 8677) {
                VoteReminderManager.getInstance().attach(getActivity()).checkVoteReminder();
            }
        }
        // 发送再交易提示
        if (!hidden && showRemind) {
            // showRemind keeps the notice to one request until resetCapitalView sets it again.
            requestIpoNotice();
        }
        if (FeatureSwitches.isSupport22228Dialog()) {
            PromptManager.getInstance().attach(getActivity()).requestPromptList();
        }
        // Other flags start the holdings and bond queries from the fund-detail reply with show
        // false.
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 1 && (FeatureSwitches.getFlag() == 8677)) {
            requestNewStockHoldings();
            requestConvertibleBonds();
        }
    }

    @Override
    public void onDataReceived(String data) {
    }

    public TradeRequest riskLevelRequest = null;                   //查询风险等级

    /**
     * 查询风险等级
     */
    public void requestRiskLevel() {
        // The reply fills AppropriatenessMenu's static risk fields and shows the level, type and
        // expiry in one message.
        TradePacket packet = TradeConfig.createPacket("12282");
        packet.setString("1671", "1");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        riskLevelRequest = new TradeRequest(request);
        registRequestListener(riskLevelRequest);
        sendRequest(riskLevelRequest, true);
    }

    /**
     * 交易列表菜单项点击
     */
    public final void onMenuItemSelected(String text) {

        // Compares the tapped display name with string resources in order; the first match wins,
        // and unmatched names open through TradeConfig.openFunctionByName. The two suitability
        // entries take their special path only with new appropriateness and flag 8660; otherwise
        // they also fall through to the default.
        if (text.equals(getResources().getString(R.string.Trade_Common))) {
            ((TradeMainFragment) getParentFragment()).showTabFragment(0);
        } else if (text.equals(getResources().getString(R.string.TradeMenu_NewRobot))) {
            // The compliance manager is created once, here, and from then on also receives every
            // response at the end of handleResponse.
            if (complianceManager == null) {
                complianceManager = new NewRobotComplianceManager(this, this);
            }
            complianceManager.onError();
        } else if (text.equals(getResources().getString(R.string.TradeAppropriatenessMenu_FXXXCX))
                && !FeatureSwitches.isNewAppropriateness()) {
            requestRiskLevel();
        } else if (text.equals(getResources().getString(R.string.MarginMenuMain_SXBG))
                && FeatureSwitches.isNewAppropriateness() && FeatureSwitches.getFlag() == 8660) {
            SuitabilityFlow.getInstance().resetState();
            SuitabilityFlow.getInstance().startFlow(getActivity(), this,
                    null, null, null, "24", "16", "0");
        } else if (text.equals(getResources().getString(R.string.MarginMenuMain_HYZQ))
                && FeatureSwitches.isNewAppropriateness() && FeatureSwitches.getFlag() == 8660) {
            SuitabilityFlow.getInstance().resetState();
            SuitabilityFlow.getInstance().startFlow(getActivity(), this,
                    null, null, null, "9", "7", "0");
        } else if (text.equals(getString(R.string.TradeMenu_BlockTrade))) {
            // 大宗交易
            startScreen(BlockTradeActivity.class);
        } else if (text.equals(getString(R.string.MarginMenuMain_WEIXIN_PALM_HALL))) {
            // 微信掌上营业厅
            Intent intent4 = new Intent();
            intent4.setClass(getActivity(), WechatPalmHallActivity.class);
            startActivity(intent4);
        } else if (text.equals(getString(R.string.ConvertibleBondMenu_ZG))
                || text.equals(getString(R.string.Resale_Convertible_Shares))) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            startScreenWithBundle(ReSaleActivity.class, bundle);
        } else if (text.equals(getString(R.string.MarginMenuMain_Condition_Sheet))) {  //条件单
            StockNavigator.openConditionSheet(getActivity(), DelegateLoginManager.serialNoCopy, "", false);
        } else {
            TradeConfig.openFunctionByName((BaseActivity) getActivity(), text);
        }
    }

    public TradeRequest tradeTypeRequest = null;

    public final void onFunctionItemClick(String text) {
        // The edit entry opens the list editor. onActivityResult rebuilds the categories when it
        // comes back with result code 18.
        if (text.equals(getResources().getString(R.string.trade_function_id_12))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(intent, 18);
        } else {
            TradeConfig.openFunction((BaseActivity) getActivity(), text);
        }
    }

    @Override
    public void handleResponse(Request r, Response baseResponse) {
        // Branches are chosen by identity against the request fields. A reply to a request that
        // has since been replaced by a newer one of the same kind matches no branch.
        super.handleResponse(r, baseResponse);

        if (baseResponse == null) {
            return;
        } else if (r == detailRequest) {
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (!packet.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), packet.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Picks the first row whose 1415 is "1", else row 0; rows with 1415 values [0, 1,
                // 1] pick index 1.
                int recordCount = packet.getRowCount();
                if (recordCount > 0) {
                    int index = 0;

                    for (int i = 0; i < recordCount; i++) {
                        String tmp = packet.getString(i, "1415");
                        if (tmp != null && tmp.equals("1")) {
                            index = i;
                            break;
                        }
                    }

                    if (TypeFaceManager.instance.onLeftButton2()) {
                        capitalView.setCapitalData(packet, index);
                    } else {
                        capitalViewLarge.setCapitalData(packet, index);
                    }

                    // With zero rows, capitalData and capitalIndex keep their previous values, and
                    // the popup below is drawn from those.
                    capitalData = packet;
                    capitalIndex = index;
                }
                boolean show = (Boolean) r.getResult();

                if (TypeFaceManager.instance.onLeftButton2()) {
                    showCapitalPopup(capitalData, show);
                } else {
                    showCapitalPopupLarge(capitalData, show);
                }

                // After a background refresh (show false), holdings and bonds are queried, except
                // under 8677, where runPostLoginTasks sends them.
                if (!show && (FeatureSwitches.getFlag() != 8677)) {
                    requestNewStockHoldings();
                    requestConvertibleBonds();
                }
            }
        }
        else if (r == capitalRefreshRequest) {
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (!packet.isSuccess()) {
                    return;
                }

                // Both capital views get the refreshed row at the stored capitalIndex, whichever
                // of them is visible.
                capitalView.updateTradeData(packet, capitalIndex);
                capitalViewLarge.setPositionData(packet, capitalIndex);
            }
        }
        else if (r == newStockRequest) {
            // 查询是否有新股
            ByteResponse response = (ByteResponse) baseResponse;
            String body = new String(response.getData());
            try {
                JSONObject jsonObject = new JSONObject(body);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // Counts entries whose DSymbol contains BJ separately from the others. Three
                // entries, one of them marked BJ, give sh 2 and bj 1. The counts are written on
                // every pass, so they end as totals. With an empty array the loop never runs and
                // newStockCount stays -1.
                int sh = 0;
                int bj = 0;

                //区分北交所新股
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("DSymbol").contains("BJ")) {
                        bj++;
                    } else {
                        sh++;
                    }

                    TradeConfig.newStockCount = sh;
                    // bjStockCount is written only when both the three-market and Beijing-exchange
                    // switches are on, and the same pair gates hasSpecialToday.
                    if (FeatureSwitches.isSupportThreeMarketStock20200107() && FeatureSwitches.isSupportBjStockExchange()) {
                        TradeConfig.bjStockCount = bj;
                    }
                    if (TradeConfig.newStockCount > 0) {
                        hasNewStockToday = true;
                    }
                    if (FeatureSwitches.isSupportThreeMarketStock20200107() && FeatureSwitches.isSupportBjStockExchange() && TradeConfig.bjStockCount > 0) {
                        hasSpecialToday = true;
                    }

                    // The today flags here are only ever set to true. Once one is true, every pass
                    // refreshes both the list adapters and the grid.
                    if (hasNewStockToday || hasSpecialToday) {
                        notifyAdapters();
                        refreshMainAdapter();
                    }
                }
            } catch (JSONException e) {

            }
        }
        else if (r == bondRequest) {
            //查询是否有可转债
            ByteResponse response = (ByteResponse) baseResponse;
            String body = new String(response.getData());
            try {
                JSONObject jsonObject = new JSONObject(body);
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray jsonArray = data.optJSONArray("ns1");
                // bondCount is updated only when ns1 has entries; an empty or missing list leaves
                // the count as it was but clears hasBondToday.
                if (jsonArray != null && jsonArray.length() > 0) {
                    TradeConfig.bondCount = jsonArray.length();
                    hasBondToday = true;

                    notifyAdapters();
                    refreshMainAdapter();
                } else {
                    hasBondToday = false;
                }
            } catch (JSONException e) {

            }
        }
        else if (r == holdingsRequest) {
            // 请求持股
            if ((TradeConfig.needRiskCheck()) && FeatureSwitches.getFlag() == 8677) {
                // 适当性检测到期检查
                checkRiskAssessment();
            }
            // 投票提醒检查
            if (FeatureSwitches.isSupportImportantReminder() && !FeatureSwitches.isSupportOnlineVoteHome()) {
                // Under 8677 the risk and vote checks wait for this reply. They run before the
                // reply is examined, so a failed reply still triggers them, as does the
                // winning-lot check below.
                if (TradeConfig.needVoteReminder() && FeatureSwitches.getFlag() == 8677) {
                    VoteReminderManager.getInstance().attach(getActivity()).checkVoteReminder();
                }
            }
            // 中签提示
            if (FeatureSwitches.getFlag() != 8621) {
                // Flag 8635 queries winning lots once per account, tracked by winCheckedAccount.
                // Other flags except 8621 query them while the stored win-prompt flag is 1.
                if (FeatureSwitches.getFlag() == 8635) {
                    if (!Functions.nonNull(TradeConfig.winCheckedAccount).equals(TradeConstants.currentAccount)) {
                        TradeConfig.winCheckedAccount = TradeConstants.currentAccount;
                        requestNewStockWinners(true);
                    }
                } else {
                    if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                            TradeConstants.currentAccount) == 1) {
                        requestNewStockWinners(true);
                    }
                }
            }

            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (!packet.isSuccess()) {
                    return;
                }
                final int count = packet.getRowCount();

                // Only flag 8621 uses the holdings rows, to list today's new stocks. With zero
                // rows it goes straight to the allotment or winning-lot check, chosen by
                // SUPPORT_NEW_NEWSTOCK.
                if (FeatureSwitches.getFlag() == 8621) {
                    if (count == 0) {
                        //申购提示
                        if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                                TradeConstants.currentAccount) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestAllotment();
                            } else {
                                requestNewStockWinners(false);
                            }
                        }
                        return;
                    }

                    if (TradeConfig.getPromptFlag(TradeConfig.accountType + "",
                            TradeConstants.currentAccount, "0") == 1) {// 控制只提示一次
                        // Uses up to three columns from the 12939 name/id pairs. Each row becomes
                        // one line of those field values followed by four spaces each, with
                        // operation, currency, exchange, name and code fields formatted for
                        // display.
                        String newStockUnsaleHQList[][] = ProgressUnlockSets.loadSplitPairs("12939");

                        String newStockUnsaleNames[] = newStockUnsaleHQList[0];
                        String newStockUnsaleIds[] = newStockUnsaleHQList[1];
                        String newStockUnsaleHQNames[] = {""};
                        List<String> hqData = new ArrayList<String>();
                        for (int i = 0; i < count; i++) {
                            String datas = "";
                            if (newStockUnsaleIds.length >= 3) {
                                newStockUnsaleHQNames = new String[3];
                            } else {
                                newStockUnsaleHQNames = new String[newStockUnsaleIds.length];
                            }
                            for (int j = 0; j < newStockUnsaleHQNames.length; j++) {
                                newStockUnsaleHQNames[j] = newStockUnsaleNames[j];
                                String tmp = packet.getString(i, newStockUnsaleIds[j]);
                                if (tmp == null) {
                                    tmp = "";
                                }

                                if (newStockUnsaleIds[j].equals("1026")) {
                                    tmp = TradeConfig.getOperationName(tmp);
                                } else if (newStockUnsaleIds[j].equals("1028")) {
                                    tmp = TradeConfig.getCurrencyName(tmp);
                                } else if (newStockUnsaleIds[j].equals("1214")) {
                                    tmp = TradeConfig.getExchangeName(tmp);
                                } else if (newStockUnsaleIds[j].equals("1193")) {
                                    tmp = TradeConfig.formatName(tmp);
                                } else if (newStockUnsaleIds[j].equals("1021")) {
                                    tmp = TradeConfig.formatCode(tmp);
                                }
                                datas += tmp + "    ";
                            }
                            hqData.add(datas);
                        }
                        StringBuffer sBuffer = new StringBuffer();
                        for (int j = 0; j < newStockUnsaleHQNames.length; j++) {
                            sBuffer.append(newStockUnsaleHQNames[j] + "  ");
                        }
                        sBuffer.append("\n");
                        for (String line : hqData) {
                            sBuffer.append(line + "\n");
                        }
                        StringBuffer buffer = sBuffer.append("\n温馨提示:申购新股需市值配售额度");

                        alertDialog = new BaseDialog();

                        alertDialog.setTitle("今日新股信息提醒");
                        alertDialog.setContent(buffer.toString());
                        // Both buttons run the winning-lot or allotment check and then set prompt
                        // flag key "0" to "0", so this list is shown once per account; confirm
                        // also opens the new-stock trade screen.
                        alertDialog.setConfirmButton("申购新股", new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                                        TradeConstants.currentAccount) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestAllotment();
                                    } else {
                                        requestNewStockWinners(false);
                                    }
                                }
                                TradeLauncher.launch(getActivity(), null);
                                // 重置当前账户的申购提示的标志位
                                TradeConfig.setPromptFlag(TradeConfig.accountType + "",
                                        TradeConstants.currentAccount, "0",
                                        "0");
                            }
                        });
                        alertDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {

                            @Override
                            public void onListener() {
                                if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                                        TradeConstants.currentAccount) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestAllotment();
                                    } else {
                                        requestNewStockWinners(false);
                                    }
                                }

                                // 重置当前账户的申购提示的标志位
                                TradeConfig.setPromptFlag(TradeConfig.accountType + "",
                                        TradeConstants.currentAccount, "0",
                                        "0");
                            }
                        });
                        // The dialog cannot be cancelled, so the user must pick a button and the
                        // prompt flag is always reset.
                        alertDialog.setCancelable(false);
                        alertDialog.showDialog(getActivity());
                    } else {

                        if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                                TradeConstants.currentAccount) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestAllotment();
                            } else {
                                requestNewStockWinners(false);
                            }

                        }
                    }
                }
            }
        }
        else if (r == newStockWinRequest) {

            // 查询中签情况

            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (!packet.isSuccess()) {
                    return;
                }
                int count = packet.getRowCount();

                // Builds a one-line title and a multi-line tip from the rows; lots come from 1219,
                // or from 1047 when 1219 is empty.
                if (count > 0) {
                    String title = "恭喜您中签啦！";
                    String tip = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                    for (int i = 0; i < count; i++) {
                        String code = Functions.nonNull(packet.getString(i, "1036"));
                        String name = Functions.nonNull(packet.getString(i, "1037"));
                        title += name + " (" + code + " )";
                        String lots = Functions.nonNull(packet.getString(i, "1219"));
                        if (TextUtils.isEmpty(lots)) {
                            lots = Functions.nonNull(packet.getString(i, "1047"));
                        }
                        title += lots + "  ";
                        tip += name + " (" + code + " )" + "中签" + lots + "\n";
                    }

                    title = title + " 详情";
                    // Under 8635 the dialog always shows. Otherwise it shows only while the
                    // win-prompt flag is 1: the stored show value picks either the dialog, which
                    // clears the flag, or the remind bar, which keeps it until its close icon is
                    // tapped.
                    if (FeatureSwitches.getFlag() == 8635) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("中签提醒");
                        dialog.setContent(tip);
                        dialog.setConfirmButton(!ResponseChecks.isType8638() ? "恩，我知道了" : "确定", null);
                        dialog.setCancelable(false);
                        dialog.showDialog(getActivity());
                    } else {
                        if (TradeConfig.getWinPromptFlag(TradeConfig.accountType + "",
                                TradeConstants.currentAccount) == 1) {
                            if ((Boolean) newStockWinRequest.getResult()) {
                                BaseDialog dialog = new BaseDialog();
                                dialog.setTitle("中签提醒");
                                dialog.setContent(tip);
                                dialog.setConfirmButton(!ResponseChecks.isType8638() ? "恩，我知道了" : "确定", null);
                                dialog.setCancelable(false);
                                dialog.showDialog(getActivity());
                                TradeConfig.setWinPromptFlag(TradeConfig.accountType + "",
                                        TradeConstants.currentAccount, "0");
                            } else {
                                showRemindBar(title);
                            }
                        }
                    }
                }
            }
        } else if (r == allotmentRequest) {
            Packet response = ((TradeResponse) baseResponse).getPack();
            TradePacket packet = TradePacket.parse(response.getBody());
            if (packet.isSuccess()) {
                final int count = packet.getRowCount();

                if (count <= 0) {
                    return;
                }

                // message is a plain-text copy kept in step with the spannable builder; both start
                // with the same header and get the same appended text, so an offset found in
                // message is valid in the builder.
                String message = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("恭喜！您本次新股申购已中签,中签情况如下：\n");
                boolean isAllotNum = false;
                int startStringPosition = 0;
                for (int i = 0; i < count; i++) {
                    String code = Functions.nonNull(packet.getString(i, "1036"));
                    String name = Functions.nonNull(packet.getString(i, "1037"));
                    // lots is converted to an integer string before the test, so only rows whose
                    // converted lot count is above zero are listed.
                    String lots = "" + CommonUtils.parseIntOrZero(Functions.nonNull(packet.getString(i, "1060")));
                    String allotmentAmount = Functions.nonNull(packet.getString(i, "6134"));

                    if (Functions.parseFloat(lots) > 0.0F) {
                        String itemInfo = name + "\t" + code + "\n" + "中签" + lots + "股,所需资金" + allotmentAmount + "元\n";
                        message = message + itemInfo;
                        spannableStringBuilder.append(itemInfo);
                        // The amount is searched in message starting just after the previous
                        // match, then the span covers the digits after the two-character 资金
                        // prefix. If 资金500 starts at offset 60, the red span is 62 to 65.
                        int index = message.indexOf("资金" + allotmentAmount, startStringPosition);
                        startStringPosition = index + 1;
                        // 金额标红
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),
                                index + 2,
                                index + 2 + allotmentAmount.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        isAllotNum = true;
                    }
                }
                // The deadline line is always appended. The popup, and the clearing of the
                // win-prompt flag, happen only if at least one row had lots above zero.
                spannableStringBuilder.append("请于今日16点前确保您的可用资金。\n");
                if (isAllotNum) {
                    showWinningPopup(spannableStringBuilder);
                    TradeConfig.setWinPromptFlag(TradeConfig.accountType + "", TradeConstants.currentAccount, "0");
                }
            }
        } else if (r == riskLevelRequest) {
            //查询风险等级
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (!packet.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), packet.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // All five values come from row 0 and are kept in AppropriatenessMenu's static
                // fields, even when the check below finds them incomplete.
                AppropriatenessMenu.riskCategory = packet.getString(0, "1393");
                AppropriatenessMenu.riskType = packet.getString(0, "1336");
                AppropriatenessMenu.riskLevel = packet.getString(0, "1322");
                AppropriatenessMenu.assessmentDate = packet.getString(0, "1351");
                AppropriatenessMenu.expiryDate = packet.getString(0, "1337");
                // A missing type or level shows a not-found message instead of the summary.
                if (TextUtils.isEmpty(AppropriatenessMenu.riskType) || TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                    //返回内容为空
                    promptMessage("未查询到您的风险等级");
                    return;
                }
                StringBuilder tip = new StringBuilder();
                tip.append("当前用户风险等级：" + AppropriatenessMenu.riskLevel + "," + AppropriatenessMenu.riskType + "。");
                if (AppropriatenessMenu.expiryDate != null) {
                    tip.append("\n风险测评到期日为：" + AppropriatenessMenu.expiryDate + ",");
                }
                // Expiry and today's date are compared as whole numbers, so a smaller expiry digit
                // string counts as expired.
                if (AppropriatenessMenu.expiryDate != null && Functions.parseLong(AppropriatenessMenu.expiryDate) < Functions.parseLong(TradeConfig.getCurrentDate())) {
                    tip.append("您的风险测评已过期，请再次参加测评。");
                } else if (AppropriatenessMenu.expiryDate != null) {
                    tip.append("请于此日期前再次参加测评。");
                }
                promptMessage(tip.toString());
            }
        } else if (r == loginInfoRequest || r == loginInfoRequest2) {
            // 登录信息

            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (packet.isSuccess()) {
                    int count = packet.getRowCount();

                    // Zero rows, a failed query, a timeout or a network error all mark login info
                    // as checked and continue the queue, so the screen never stays blocked on this
                    // request.
                    if (count <= 0) {
                        loginChecked = true;
                        continueLoginFlow();
                        return;
                    }
                    // The 22226 reply is handed to DelegateLoginManager. The 22036 reply refills
                    // the tip queue: [i][0] from 1292, the type [i][1] from 1799, and rowValues[i]
                    // from 6249, defaulting to "0".
                    if (r == loginInfoRequest2) {
                        DelegateLoginManager.getInstance().applyLoginFields(packet);
                    } else {
                        TradeLoginInfoScreen.tradeItems = new String[count][2];
                        TradeDialogManager.rowValues = new String[count];
                        for (int i = 0; i < count; i++) {
                            TradeLoginInfoScreen.tradeItems[i][0] = packet.getStringOrDefault(i, "1292", "");
                            TradeLoginInfoScreen.tradeItems[i][1] = packet.getStringOrDefault(i, "1799", "");
                            TradeDialogManager.rowValues[i] = packet.getStringOrDefault(i, "6249", "0");
                        }
                    }

                    loginChecked = true;
                    continueLoginFlow();
                } else {
                    // 查询失败也继续流程
                    loginChecked = true;
                    continueLoginFlow();
                }
            }
        } else if (r == ipoNoticeRequest) {
            Packet response = ((TradeResponse) baseResponse).getPack();
            TradePacket packet = TradePacket.parse(response.getBody());
            if (packet.isSuccess()) {
                final String notice = packet.getString(0, "1208");
                if (TextUtils.isEmpty(notice)) {
                    return;
                }
                // The notice is shown once; resetCapitalView re-enables the request.
                showRemind = false;
                // Response type 8627 shows the debt dialog; other types show the expiry popup,
                // whose confirm button leads into contract extension.
                if (ResponseChecks.isType8627()) {
                    DebtDialog.Builder builder = new DebtDialog.Builder();
                    DebtDialog dialog = builder.setActivity(getActivity()).formatDebt(notice).build();
                    dialog.show();
                } else {
                    showExpireRemindPopup(notice);
                }
            }
        } else if (r == tradeTypeRequest) {
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());

                if (!packet.isSuccess()) {
                    showShortToast(packet.getMessage());
                    return;
                }

                // requestCode is the type that requestTradeType stored on the request.
                String requestCode = tradeTypeRequest.getResult().toString();
                if ("6".equals(requestCode)) {
                    // A missing 1863 is stored as "0", so openOtc does not query again and offers
                    // account opening instead.
                    String otcCode = packet.getString(0, "1863");
                    OtcSessionState.pendingCode = otcCode;
                    if (otcCode == null) {
                        OtcSessionState.pendingCode = "0";
                    }
                    openOtc();
                } else if ("20".equals(requestCode)) {
                    // Field 1326 holds "|"-separated records of comma-separated fields.
                    // blockTradeFlag becomes "1" at the first record whose third field is "1", so
                    // "a,b,0|c,d,1" gives "1"; otherwise, including an empty string, it is "0".
                    String mtradePermissions = Functions.nonNull(packet.getString(0, "1326"));
                    String[] strings = mtradePermissions.split("\\|");
                    if (strings.length == 0) {
                        blockTradeFlag = "0";
                    }
                    for (int i = 0; i < strings.length; i++) {
                        String item = strings[i];
                        if (!TextUtils.isEmpty(item) && "1".equals(item.split(",")[2])) {
                            blockTradeFlag = "1";
                            break;
                        } else {
                            blockTradeFlag = "0";
                        }
                    }
                    openBlockTradePermission();

                }
            }
        } else if (r == riskCheckRequest) {
            //风险和适当检查
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getActivity())) {
                TradePacket packet = TradePacket.parse(response.getBody());
                if (packet.isSuccess()) {
                    // riskChecked is set on any successful reply, so the check runs once; only a
                    // 1026 other than "1" opens the dialog.
                    TradeConfig.riskChecked = true;
                    String errorNo = packet.getString(0, "1026");
                    if (!"1".equals(errorNo)) {
                        // A dialog that is still visible is kept instead of being replaced by a
                        // second one.
                        if (riskDialog == null || !riskDialog.isVisible()) {
                            riskDialog = new BaseDialog();
                            riskDialog.setTitle("提示信息");
                            riskDialog.setContent(packet.getString(0, "1208"));
                            riskDialog.setCancelable(false);
                            String btnText = "确认";
                            // Flag 8671 makes the text must-read. Confirm then works only after
                            // scrolling to the bottom and dismisses the dialog itself.
                            if (FeatureSwitches.getFlag() == 8671) {
                                riskDialog.setMustRead(true);
                                riskDialog.setTitle("风险提示");
                                btnText = "我已知晓";
                            }

                            riskDialog.setConfirmButton(btnText, new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    if (!riskDialog.getScrollView().isAtBottom() && FeatureSwitches.getFlag() == 8671)
                                        return;
                                    requestExpireCheck();
                                    if (FeatureSwitches.getFlag() == 8671) {
                                        riskDialog.dismiss();
                                    }
                                }
                            });
                            riskDialog.showDialog(getActivity());
                        }
                    }
                }
            }
        } else if (r == fundAssetRequest) {
            // Logout goes ahead whatever the reply says; handleTimeout and netException do the
            // same for this request.
            Packet response = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(response, getContext())) {
                TradePacket responseData = TradePacket.parse(response.getBody());
                if (responseData.isSuccess() && responseData.getRowCount() > 0) {
                    String msg = "handleResponse: " + Functions.nonNull(responseData.getString(0, "1208"));
                }
            }
            performLogout();
        }
        // Every response that reaches this point is also passed to the compliance manager once one
        // has been created.
        if (complianceManager != null) {
            complianceManager.onResponse(r, baseResponse);
        }
    }

    public final void requestRiskCheck() {
        // The reply is handled in the riskCheckRequest branch of handleResponse. Confirming its
        // dialog sends the 13146 expire check.
        TradePacket packet = TradeConfig.createPacket("13144");
        packet.setInt("1868", 1);
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        riskCheckRequest = new TradeRequest(request);
        riskCheckRequest.setCallback(this);
        sendRequest(riskCheckRequest);
    }

    public final void requestExpireCheck() {
        TradePacket packet = TradeConfig.createPacket("13146");
        packet.setInt("1868", 1);
        packet.setInt("1026", 1);
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        expireCheckRequest = new TradeRequest(request);
        expireCheckRequest.setCallback(this);
        sendRequest(expireCheckRequest);
    }

    public final void requestLoginInfo() {
        // The reply fills the tip queue rows, and loginChecked becomes true whatever the outcome.
        TradePacket packet = TradeConfig.createPacket("22036");
        packet.setInt("1026", 0);
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        loginInfoRequest = new TradeRequest(request);
        loginInfoRequest.setCallback(this);
        sendRequest(loginInfoRequest);
        // Cleared right after sending, so onResume and show do not send a second query while this
        // one is in flight.
        TradeConfig.needQueryLoginInfo = false;
    }

    public final void requestLoginInfoAlt() {
        // 清空上一次的风险检查提示
        MenuFlags.stateText = "";

        // The 22226 reply goes to DelegateLoginManager.applyLoginFields instead of refilling the
        // tip rows.
        TradePacket packet = TradeConfig.createPacket("22226");
        packet.setInt("1552", 1);
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        loginInfoRequest2 = new TradeRequest(request);
        loginInfoRequest2.setCallback(this);
        sendRequest(loginInfoRequest2);
        TradeConfig.needQueryLoginInfo = false;
    }

    // 开通大宗权限
    public final void openBlockTradePermission() {
        // An unknown flag triggers the type-20 query; its reply sets the flag and calls back here,
        // which then opens either the block-trade screen or the permission-opening screen.
        if (TextUtils.isEmpty(blockTradeFlag)) {
            requestTradeType("20");
            return;
        } else if ("1".equals(blockTradeFlag)) {
            // 已开通
            startScreen(BlockTradeActivity.class);
        } else {
            // Opens the permission-opening screen titled BlockTradePermission, with type 0x1005
            // and mark type 2.
            Bundle bundle1 = new Bundle();
            bundle1.putString("name_Mark", getString(R.string.BlockTradePermission));
            bundle1.putInt("type", 0x1005);
            bundle1.putInt("mark_type", 2);
            startScreenWithBundle(CDRFragmentActivity.class, bundle1);
        }
    }

    public void openOtc() {
        // A null pendingCode means unknown: type 6 is queried and the reply calls back here. "1"
        // opens the OTC menu, and any other value offers first-time OTC account opening.
        if (OtcSessionState.pendingCode == null) {
            requestTradeType("6");
            return;
        }
        if (OtcSessionState.pendingCode.equals("1")) {
            // 已开通
            ((BaseActivity) getActivity()).startActivity(OtcMenu.class);
        } else {
            promptTrade("提示",
                    "您尚未进行OTC开户，是否立即开通OTC业务？", "开户", getString(R.string.cancel), new BaseDialog.ConfirmListener() {

                        @Override
                        public void onListener() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id_Mark", 12376);
                            bundle.putString("name_Mark", "OTC首次开户");
                            bundle.putString("id_type", "1");
                            startScreenWithBundle(GalviLiaQuirys.class, bundle);

                        }

                    }, null, null);
        }
    }

    public TradeRequest allotmentRequest = null;

    public void requestAllotment() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket packet;
        // Margin accounts (type 1) use 18418 with 1552 = "1". Others use 18416, and type 0 adds
        // 1552 = "0".
        packet = TradeConfig.createPacket(TradeConfig.accountType == 1 ? "18418" : "18416");

        if (TradeConfig.accountType == 0) {
            packet.setString("1552", "0");
        } else if (TradeConfig.accountType == 1) {
            packet.setString("1552", "1");
        }
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        allotmentRequest = new TradeRequest(request);
        registRequestListener(allotmentRequest);
        sendRequest(allotmentRequest, false);
    }

    @Override
    public void handleTimeout(Request r) {
        // For a user-requested detail, the popup is shown from the last capitalData, or an
        // existing one is toggled, so the tap still gets a response. With no data yet, the
        // data-error message appears.
        super.handleTimeout(r);
        if (r == detailRequest) {
            boolean show = (Boolean) r.getResult();
            if (show) {

                if (TypeFaceManager.instance.onLeftButton2()) {
                    if (detailPopup == null) {
                        showCapitalPopup(capitalData, true);
                    } else {
                        detailPopup.toggle(rootView);
                    }
                } else {
                    if (detailPopupLarge == null) {
                        showCapitalPopupLarge(capitalData, true);
                    } else {
                        detailPopupLarge.toggle(rootView);
                    }
                }

            }
        } else if (r == loginInfoRequest || r == loginInfoRequest2) {
            loginChecked = true;
            continueLoginFlow();
        } else if (r == fundAssetRequest) {
            performLogout();
        }
    }

    @Override
    public void netException(Request r, Exception e) {
        // Handles network errors exactly as handleTimeout handles timeouts.
        super.netException(r, e);
        if (r == detailRequest) {
            boolean show = (Boolean) r.getResult();
            if (show) {

                if (TypeFaceManager.instance.onLeftButton2()) {
                    if (detailPopup == null) {
                        showCapitalPopup(capitalData, true);
                    } else {
                        detailPopup.toggle(rootView);
                    }
                } else {
                    if (detailPopupLarge == null) {
                        showCapitalPopupLarge(capitalData, true);
                    } else {
                        detailPopupLarge.toggle(rootView);
                    }
                }

            }
        } else if (r == loginInfoRequest || r == loginInfoRequest2) {
            loginChecked = true;
            continueLoginFlow();
        } else if (r == fundAssetRequest) {
            performLogout();
        }
    }

    @Override
    public void hasLoginOut() {

        // Returns the screen to its logged-out state: the header title under joint login, the
        // account layout, the capital view for the current mode, the login layout and any open tip
        // dialog.
        if (FeatureSwitches.isSupportLianchuLogin() && getParentFragment() != null) {
            ((TradeMainFragment) getParentFragment()).updateHeaderTitle();
        }
        updateAccountLayout();

        RelativeLayout relayout;
        if (TypeFaceManager.instance.onLeftButton2()) {
            relayout = this.capitalView;
            if (relayout != null) {
                relayout.setVisibility(View.GONE);
            }
        } else {
            relayout = this.capitalViewLarge;
            if (relayout != null) {
                relayout.setVisibility(View.GONE);
            }
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }

        if (tradeDialog != null) {
            tradeDialog.dismiss();
        }
    }

    public final void requestLogout() {
        // With SM trade on, a needed delegate login runs first. The fund-asset request is then
        // sent at once when no login was needed, or later if that login is cancelled.
        // performLogout follows its reply, timeout or error.
        if (FeatureSwitches.isSmTradeEnabled()) {
            if (!ensureDelegateLogin()) {
                requestFundAssets();
            }
        } else {
            requestFundAssets();
        }
    }

    public final void performLogout() {
        // 把登录标记清空
        loginChecked = false;
        // Local flags and views are reset first. User data is cleared next, so hasLoginOut sees
        // the cleared login state when it updates the account views.
        resetCapitalView();

        // 清除用户信息
        TradeConfig.clearUserInfo();

        DelegateLoginManager.getInstance().clearLoginData();

        hasLoginOut();

        // SM state is switched with an empty callback only when SM stage is on and the Xiaolei SM
        // trade mode is off.
        if (SmStageManager.getInstance().isSmStageEnabled()
                && !FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            SmStageManager.getInstance().switchSmState(true, new SecurityResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
        }

    }

    public final boolean ensureDelegateLogin() {
        // A login is needed when Xiaolei mode is on without an SM connection, or off without a
        // current session key. Returning true tells requestLogout to wait for that login.
        boolean needLoginForSm =
                (FeatureSwitches.isXiaoleiSmTradeEnabled() && !DelegateLoginManager.getInstance().isXlSmConnected())
                        || (!FeatureSwitches.isXiaoleiSmTradeEnabled() && SessionKeys.getCurrentKey() == null);
        if (needLoginForSm) {
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    MarginMenuFragment.this.requestFundAssets();
                }

                @Override
                public void onLoginFailed() {
                }
            }, false);
            return true;
        }
        return false;
    }

    public final void requestFundAssets() {
        // Its reply, timeout or network error each end in performLogout.
        TradePacket packet = TradeConfig.createPacket("12002");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        fundAssetRequest = new TradeRequest(request);
        fundAssetRequest.setCallback(this);
        sendRequest(fundAssetRequest);
    }

    /*
     * 刷新资产
     */
    public final void requestCapitalRefresh() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The reply updates both capital views at the stored capitalIndex, so it relies on a prior
        // fund-detail reply having chosen the row.
        TradePacket packet = TradeConfig.createPacket("12326");
        packet.setString("1028", "0");
        Packet request[] = new Packet[]{new Packet(packet.toBytes())};
        capitalRefreshRequest = new TradeRequest(request);
        registRequestListener(capitalRefreshRequest);
        sendRequest(capitalRefreshRequest, true);
    }

    /**
     * Backs one group of the fixed menu lists, with display names as items. getView uses the
     * fragment's inflater field, so initMenuViews must set that field before any list is drawn.
     */
    public class MenuListAdapter extends BaseAdapter {
        public String items[];
        public int types[];

        MenuListAdapter() {
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        public void setTypes(int types[]) {
            this.types = types;
        }

        public String[] getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            if (convertView == null) {
                // Each recycled row is inflated once, and its views are then reached through the
                // MenuViewHolder stored as the tag.
                convertView = inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
                holder = new MenuViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                holder.tagView = (TextView) convertView.findViewById(R.id.tv1);
                holder.explainView = (TextView) convertView.findViewById(R.id.tvExplain);
                holder.largeNameView = (TextView) convertView.findViewById(R.id.tv_large);

                holder.part1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_part1);
                holder.part2List = (RecyclerView) convertView.findViewById(R.id.rv_part2);

                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            // The large or logout type face shows only the large name. MenuItemClickListener reads
            // the name back from tv or tv_large, so the text shown must stay equal to the item
            // name.
            if (TypeFaceManager.instance.isLarge() || TypeFaceManager.instance.onLogout()) {
                holder.nameView.setVisibility(View.GONE);
                holder.explainView.setVisibility(View.GONE);
                holder.largeNameView.setVisibility(View.VISIBLE);
                holder.largeNameView.setText(items[position]);
            } else {

                holder.nameView.setVisibility(View.VISIBLE);
                holder.explainView.setVisibility(View.VISIBLE);
                holder.largeNameView.setVisibility(View.GONE);

                holder.nameView.setText(items[position]);
                // The explanation line is hidden when TradeConfig has no text for the item.
                String explain = TradeConfig.getMenuExplain(getActivity(), items[position]);
                if (TextUtils.isEmpty(explain)) {
                    holder.explainView.setVisibility(View.GONE);
                } else {
                    holder.explainView.setVisibility(View.VISIBLE);
                    holder.explainView.setText(explain);
                }
            }
            // 新股申购条目显示今日新股新债标签
            if ((items[position].equals(getResources().getString(R.string.NewStockMenu_XGSG)) ||
                    items[position].equals(getResources().getString(R.string.MarginMenuMain_XGSG)))) {
                // With the merge flag set, the tag uses the static TradeConfig counts plus each
                // market's enable check; newStockCount 0 and bondCount 2 with bonds enabled gives
                // 今日有新债. Otherwise the fragment's today flags pick one of three fixed texts.
                if (FeatureSwitches.getShSzBjKzzMergeFlag() > 0) {
                    if (TradeConfig.newStockCount > 0 || (TradeConfig.bondCount > 0 && TradeConfig.isBondEnabled(getActivity(), 1)) || (TradeConfig.bjStockCount > 0 && TradeConfig.isBjStockEnabled(getActivity(), 1))) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        StringBuffer tips = new StringBuffer("今日有");
                        if (TradeConfig.newStockCount > 0 || (TradeConfig.bjStockCount > 0 && TradeConfig.isBjStockEnabled(getActivity(), 1))) {
                            tips.append("新股");
                        }
                        if (TradeConfig.bondCount > 0 && TradeConfig.isBondEnabled(getActivity(), 1)) {
                            tips.append("新债");
                        }
                        holder.tagView.setText(tips.toString());
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                } else {
                    if (hasNewStockToday && hasBondToday && TradeConfig.isBondEnabled(getActivity(), 0)) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText("今日有新股新债");
                    } else if (hasNewStockToday) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText("今日有新股");
                    } else if (hasBondToday && TradeConfig.isBondEnabled(
                            getActivity(), 0)) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText("今日有新债");
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                }
            } else if ((items[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG)) ||
                       items[position].equals(getResources().getString(R.string.TradeMenu_ConvertibleBond))) && hasBondToday) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText("今日有可转债");
            } else if (items[position].equals(getResources().getString(R.string.TradeMenu_ThreeTrade))
                    && FeatureSwitches.isSupportThreeMarketStock20200107() && hasSpecialToday) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText("今日有新股");
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the row views found once in getView. part1Layout and part2List are looked up there as
     * well.
     */
    public class MenuViewHolder {
        public TextView nameView;
        public TextView tagView;
        public TextView explainView;
        public TextView largeNameView;
        public RelativeLayout part1Layout;
        public RecyclerView part2List;
    }

    @Override
    public void onExpire() {
        // Session timeout closes the tip dialog and both fragment dialogs; each is null-checked
        // because any of them may not exist.
        if (tradeLoginHelper != null) {
            tradeLoginHelper.dismissDialog();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (tradeDialog != null) {
            tradeDialog.dismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is tested, not the request code: 2 asks the tip helper to re-send its
        // retest query, 17 reloads the grid after icon editing, and 18 rebuilds the categories
        // after list editing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            tradeLoginHelper.sendRetestQuery();
        } else if (resultCode == 17) {
            refreshMainAdapter();
        } else if (resultCode == 18) {
            refreshFunctionMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the normal-size popup is rebuilt on a configuration change. If it was showing, it
        // is reopened from capitalData; otherwise it is just dropped so it is rebuilt later.
        if (detailPopup != null) {
            if (detailPopup.isShowing()) {
                detailPopup.dismiss();
                detailPopup = null;
                showCapitalPopup(capitalData, true);
            } else {
                detailPopup = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views come first, then menus (which need listContainer and the
        // inflater), then popup labels so a fund-detail reply can build the popup, and listeners
        // last because they need the lists.
        rootView = inflater.inflate(R.layout.margin_menu_main_test, container, false);
        initViews();
        initMenuViews();

        resetCapitalView();
        loadPopupLabels();
        updateAccountLayout();

        bindListeners();

        // Only a margin account that is already logged in is queried here; justCreated below stops
        // the next onResume from querying again.
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 1) {
            requestFundDetail(false);
        }
        justCreated = true;
        // Applies the current type face to the adapters right away, using the same handler as
        // later type-face events.
        onTypeFaceChange(new TypeFaceEvent(TypeFaceManager.instance.onTimeout()));

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible while pendingShow is set resumes the tip queue once.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && pendingShow) {
            continueLoginFlow();
            pendingShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything below needs a logged-in margin account.
        if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
            return;
        }

        // The fund refresh is skipped on the first resume after creation and while the session
        // monitor requires a new login.
        if (!isHidden() && !hidden && !justCreated && !SessionTimeoutMonitor.getInstance(getActivity()).isNeedLogin()) {
            if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 1) { //已登录
                updateAccountLayout();
                loginLayout.setVisibility(View.GONE);
                if (TypeFaceManager.instance.onLeftButton2()) {
                    capitalView.setVisibility(View.VISIBLE);
                    capitalViewLarge.setVisibility(View.GONE);
                } else {
                    capitalView.setVisibility(View.GONE);
                    capitalViewLarge.setVisibility(View.VISIBLE);
                }

                loadPopupLabels();
                requestFundDetail(false);
            }
        }
        // flagO is a one-shot request for the tip dialog; it is cleared before the dialog is
        // created.
        if (MenuFlags.flagO && !isHidden() && !hidden && TradeConfig.accountType == 1) {
            MenuFlags.flagO = false;
            tradeDialog = TradeConfig.createTipDialog();
        }
        justCreated = false;
        // With separate login messages, a checked login resumes the queue; otherwise login info is
        // queried once (22036 for response type 8635, else 22226). Without the switch the queue
        // resumes on every resume while logged in.
        if (TradeConfig.accountType == 1) {
            if (FeatureSwitches.isSupportLoginMsgSeparate()) {
                if (loginChecked) {
                    continueLoginFlow();
                } else if (TradeConfig.needQueryLoginInfo) {
                    if (ResponseChecks.isType8635()) {
                        requestLoginInfo();
                    } else {
                        requestLoginInfoAlt();
                    }
                }
            } else if ((TradeConfig.isLoggedIn())) {
                continueLoginFlow();
            }
        }
        if (!TradeConfig.gotoHandled) {
            readIntentExtras();
        }

        handleGotoFlag();

        // Moves on a suitability flow that this fragment started and that is waiting for its next
        // step.
        if (FeatureSwitches.isNewAppropriateness()
                && SuitabilityFlow.getInstance().isSameCallback(this)
                && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }

        // Under response type 8627, the isTransfer extra is removed before opening the transfer
        // function, so the jump happens only once per Intent.
        if (ResponseChecks.isType8627()) {
            Bundle bundle1 = getActivity().getIntent().getExtras();
            if (bundle1 == null) {
                return;
            }
            boolean isTransfer = bundle1.getBoolean("isTransfer", false);
            if (isTransfer) {
                getActivity().getIntent().removeExtra("isTransfer");
                // 跳转到转账界面
                TradeConfig.openFunction((BaseActivity) getActivity(), getActivity().getResources().getString(R.string.trade_function_id_90401));
            }
        }
    }

    /** The grid's labels take the look's colour (TradeMenuAdapter), so the grid is bound again. */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTypeFaceChange(TypeFaceEvent event) {
        super.onTypeFaceChange(event);
        // Flag 8606 refreshes only the category adapter and leaves the grid and group lists as
        // they are.
        if (FeatureSwitches.getFlag() == 8606) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
        if (menuAdapters != null) {
            for (MenuListAdapter adapter : menuAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Positive values are red, negative values use the bule_color resource, and zero, empty or
     * non-numeric text is black; "12.5" is red, "-3" uses bule_color and "0" is black.
     */
    public final void setProfitColor(String value, TextView view) {
        if (!TextUtils.isEmpty(value) && Functions.parseDouble(value) > 0) {
            // value数值大于0
            view.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(value) && Functions.parseDouble(value) < 0) {
            view.setTextColor(getResources().getColor(R.color.bule_color));
        } else {
            view.setTextColor(Color.BLACK);
        }
    }

    /**
     * The bar stays until its close icon is tapped, which also clears the win-prompt flag.
     */
    public void showRemindBar(String remindText) {
        remindLayout.setVisibility(View.VISIBLE);
        xgsgPayView.setText(remindText);
    }

    public final void showExpireRemindPopup(String message) {

        // The popup fills the current activity's decor view. The close icon only dismisses it;
        // confirm starts the contract-extension flow chosen by the flags; cancel also sets prompt
        // flag key "0" to "2".
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_margin_expire_remind, null);
        TextView title = (TextView) view.findViewById(R.id.content);
        title.setText(message);

        Button noDialog = (Button) view.findViewById(R.id.cancel);
        ImageView noDialog1 = (ImageView) view.findViewById(R.id.cancel2);

        Button ok = (Button) view.findViewById(R.id.confirm);
        final PopupWindow pop = new PopupWindow(getContext());

        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(view);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);//设置不允许在外点击消失

        pop.showAtLocation(AppContext.getInstance().getCurrentActivity()
                .getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        noDialog1.setOnClickListener(new View.OnClickListener() {    //关闭按钮
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }


                // With new appropriateness and flag 8660 the suitability flow runs first, and
                // onProductResult then opens the extension screen.
                if (FeatureSwitches.isNewAppropriateness() &&
                        FeatureSwitches.getFlag() == 8660) {
                    SuitabilityFlow.getInstance().resetState();
                    SuitabilityFlow.getInstance().startFlow(getActivity(), MarginMenuFragment.this,
                            null, null, null, "9", "7", "0");

                } else if (FeatureSwitches.getFlag() == 8660) {
                    ((BaseActivity) getActivity()).startActivity(MarginContractExtensionRuleScreen.class);
                } else {
                    ((BaseActivity) getActivity()).startActivity(MarginContractExtensionMain.class);
                }
            }
        });

        noDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // The cancel button, unlike the close icon, also stores prompt flag "2" for this
                // account.
                TradeConfig.setPromptFlag(TradeConfig.accountType + "",
                        TradeConstants.currentAccount, "0",
                        "2");
            }
        });
    }

    public final void updateAccountLayout() {
        // Under joint login the chooser stays hidden and both capital tips are hidden; otherwise
        // accounts are reloaded and the current mode's tip is shown.
        if (accountLayout == null)
            return;
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 1) {
            accountLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            if (FeatureSwitches.getFlag() == 8679) {
                exitButton.setText(getResources().getString(R.string.exitLogin));
            }
            if (FeatureSwitches.isSupportLianchuLogin()) {
                accountLayout.setVisibility(View.GONE);
                capitalView.setTipHidden(true);
                capitalViewLarge.setTipHidden(true);
            } else {
                accountLayout.loadAllAccounts();
                if (TypeFaceManager.instance.onLeftButton2()) {
                    capitalView.setTipHidden(false);
                } else {
                    capitalViewLarge.setTipHidden(false);
                }
            }
            // The shift is posted so that it runs after layout, when getHeight is known; the
            // chooser then starts moved up by its own height.
            accountLayout.post(new Runnable() {
                @Override
                public void run() {
                    accountLayout.setTranslationY(-accountLayout.
                            getHeight());
                }
            });
        } else {
            // The logged-out branch reads the height immediately, before hiding the chooser.
            accountLayout.setTranslationY(-accountLayout.getHeight());
            accountLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Called when the tab is shown. Menu adapters are refreshed only while attached, because
        // they read resources.
        super.show();
        if (isAdded()) {
            refreshMenuAdapters();
        }
        updateLoginViewVisibility();
        updateAccountLayout();
        if (!TradeConfig.isLoggedIn()) {
            if (FeatureSwitches.isSupportLianchuLogin() && getParentFragment() != null) {
                ((TradeMainFragment) getParentFragment()).updateHeaderTitle();
            }
            return;
        }
        if (rootView == null || TradeConfig.accountType != 1) {
            return;
        }
        // A different account from the last one shown clears the old capital figures and
        // re-enables the notice request.
        if (!lastAccount.equals(TradeConstants.currentAccount)) {
            lastAccount = TradeConstants.currentAccount;
            resetCapitalView();
        }
        // Login info is either re-queried now, or the tip queue resumes at the next
        // onHiddenChanged(false) through pendingShow.
        if (FeatureSwitches.isSupportLoginMsgSeparate() && TradeConfig.needQueryLoginInfo) {
            loginChecked = false;
            if (ResponseChecks.isType8635()) {
                requestLoginInfo();
            } else {
                requestLoginInfoAlt();
            }
        } else {
            pendingShow = true; // 界面重新显示后继续登录流程
        }

        // Labels are reloaded before the fund refresh so that a popup built from its reply uses
        // the current ones.
        loadPopupLabels();
        requestFundDetail(false);
    }

    /***
     * 显示中签提示窗口
     * **/

    public final void showWinningPopup(SpannableStringBuilder winningInfo) {

        // Confirm opens the bank transfer menu and cancel just closes the dialog; the dialog
        // cannot be dismissed otherwise.
        alertDialog = new BaseDialog();
        alertDialog.setTitle("中签提醒");
        alertDialog.setSpannableContent(winningInfo);
        alertDialog.setConfirmButton("马上去转账", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                startScreen(TransferMenuNew.class);
            }
        });
        alertDialog.setCancelButton("嗯,我知道了", null);
        alertDialog.setCancelable(false);
        // The grey confirm colour is applied only while the fragment is attached, because
        // getResources needs a host.
        if (this.isAdded()) {
            alertDialog.setConfirmButtonColor(getResources().getColor(R.color.gray));
        }
        alertDialog.showDialog(getActivity());
    }

    /**
     * 菜单项点击类
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Applies the same login and login-check guards as the grid before acting on a tap.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
                TradeConfig.startLogin(1);
                return;
            }
            if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                return;
            }

            String menuName = "";

            // Reads the tapped name from the text view for the current type-face mode; getView
            // must have written the item name there.
            if (TypeFaceManager.instance.onLeftButton2()) {
                menuName = ((TextView) view.findViewById(R.id.tv)).getText().toString();
            } else {
                menuName = ((TextView) view.findViewById(R.id.tv_large)).getText().toString();
            }
            // 具体项点击
            onMenuItemSelected(menuName);
        }

    }

    //提示布局的点击
    public class MenuClickListener implements View.OnClickListener {

        /**
         * Handles the new-stock banner, the payment banner and the close icon, with the same login
         * guards as the menus.
         */
        @Override
        public void onClick(View v) {
            if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 1) {
                TradeConfig.startLogin(1);
                return;
            }

            if (FeatureSwitches.isSupportLoginMsgSeparate() && !loginChecked) {
                return;
            }
            Bundle bundle = new Bundle();
            int viewId = v.getId();
            if (viewId == R.id.btn_yzzz2 || viewId == R.id.btn_yzzz) {
                // 银证转账
                ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
            } else if (viewId == R.id.xgsgMsg) {
                // The stored newStockCode is handed to the shared data center before the new-stock
                // screen opens.
                TradeDataCenter.getInstance().setNewStockCode(newStockCode);
                bundle.putString("name_Mark", getResources().getString(R.string.MarginMenuMain_XG));
                bundle.putInt("mark_type", 0x1234);

                ((BaseActivity) getActivity()).startActivity(NewStockFragmentActivity.class, bundle);
            } else if (viewId == R.id.xgsgPay) {
                bundle.putInt("id_Mark", 12522);
                bundle.putInt("mark_type", 0x0001);
                bundle.putString("name_Mark", getResources().getString(R.string.NewStockMenu_ZQCX));
                startScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (viewId == R.id.close) {
                // Closing the remind bar also clears the win-prompt flag, so the bar is not
                // offered again for this account.
                remindLayout.setVisibility(View.GONE);
                TradeConfig.setWinPromptFlag(TradeConfig.accountType + "",
                        TradeConstants.currentAccount, "0");
            }
        }
    }

    @Override
    public void onSignInfo(NewRobotComplianceManager.SignInfo signInfo) {
        if (signInfo.isSign) {
            ((BaseActivity) getActivity()).startActivity(NewRobotTabActivity.class);
        } else {
            Bundle data = new Bundle();
            data.putString("content", signInfo.content);
            ((BaseActivity) getActivity()).startActivity(NewRobotRiskAgreementActivity.class, data);
        }
    }

    //统一管理功能条目
    public final void refreshMenuAdapters() {
        // In editing mode only the category list is redrawn. In fixed mode only the last group is
        // adjusted.
        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        } else {
            // A last group that contains TradeMenu_More is left unchanged.
            if (menuAdapters == null || menuAdapters.length <= 0) {
                return;
            }
            String commons[] = menuAdapters[menuAdapters.length - 1].getItems();

            ArrayList<String> commonList = new ArrayList<>(Arrays.asList(commons));
            if (commonList.contains(getResources().getString(R.string.TradeMenu_More))) {
                return;
            }
            // With either SM trade mode on, the certificate manager is added when absent and no
            // certificate exists yet. Without SM trade it is removed when present.
            if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
                if (!commonList.contains(getResources().getString(R.string.TradeMenu_CertManager))) {
                    // 不包含 证书管理
                    if (SmStageManager.getInstance().hasCertificate()) {
                        return;
                    }
                    commonList.add(getResources().getString(R.string.TradeMenu_CertManager));
                    menuAdapters[menuAdapters.length - 1].setItems(commonList.toArray(new String[commonList.size()]));
                    menuAdapters[menuAdapters.length - 1].notifyDataSetChanged();
                }
            } else {
                if (commonList.contains(getResources().getString(R.string.TradeMenu_CertManager))) {
                    // 包含 证书管理
                    commonList.remove(getResources().getString(R.string.TradeMenu_CertManager));
                    menuAdapters[menuAdapters.length - 1].setItems(commonList.toArray(new String[commonList.size()]));
                    menuAdapters[menuAdapters.length - 1].notifyDataSetChanged();
                }
            }
        }
    }

    public final void refreshMainAdapter() {
        // Reloads the grid's ids and badge from the saved list; it does nothing in fixed mode.
        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            mainAdapter.setFunctionIds(getMarginMenuItems());
            mainAdapter.setShowNewBadge(hasNewStockToday || hasBondToday);
            mainAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyAdapters() {
        // In fixed mode redraws every group so the today tags follow the latest counts.
        if (!FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            for (int i = 0; i < menuAdapters.length; i++) {
                menuAdapters[i].notifyDataSetChanged();
            }
        }
    }

    public final void refreshFunctionMenu() {
        // Rebuilds the categories from the saved list after the list editor returns; it does
        // nothing in fixed mode.
        if (FeatureSwitches.isSupportTrademainFunctionsEditable()) {
            buildFunctionMenu();
            categoryAdapter.notifyDataSetChanged();
        }
    }

}
