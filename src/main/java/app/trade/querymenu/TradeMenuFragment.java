package app.trade.querymenu;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.blockTrade.BlockTradeActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotComplianceManager;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenuV2;
import com.android.dazhihui.ui.delegate.screen.specialstock.SpecialStockManagerActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeSharePurchase;
import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;
import com.android.dazhihui.ui.delegate.screen.trade.MyDailyEarning;
import com.android.dazhihui.ui.delegate.screen.trade.DailyEarningsCanYu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainIconFunctionEditScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainListFunctionEditScreen;
import com.android.dazhihui.ui.delegate.screen.trade.WechatPalmHallActivity;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeMenuContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.TradeMenuPresenter;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.strategy.StrategyMenu;
import com.android.dazhihui.ui.strategy.model.StrategyMenuModel;
import com.android.dazhihui.ui.strategy.protocol.StrategyProtocolScreen;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;
import com.android.dazhihui.ui.widget.CreditTransferView;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import app.client.ProgressUnlockSets;
import app.client.TradeConstants;
import app.config.TypeFaceManager;
import app.event.TypeFaceEvent;
import app.fund.history.TradeLauncher;
import app.margin.ui.BaseDialog;
import app.net.callback.ResultCallback;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.reason.BaseVerifyCallback;
import app.reason.SuitabilityFlow;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.tip.notice.ResponseCallback;
import app.tip.notice.SignInfoCallback;
import app.tip.notice.TradeNewStockFragment;
import app.trade.cancel.OtcSessionState;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.delegate.main.MenuFlags;
import app.trade.delegate.main.TradeMainFragment;
import app.trade.function.adapter.TradeCategoryAdapter;
import app.trade.function.adapter.TradeMenuAdapter;
import app.trade.ipo.NewStockRequester;
import app.trade.logincheck.PostLoginChecker;
import app.trade.pledge.supplement.XwrSignFlow;
import app.trade.protocol.Packet;
import app.trade.protocol.SessionTimeoutMonitor;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.trade.querymenu.view.TradeCommissionView;
import app.trade.smstage.SecurityResultCallback;
import app.trade.smstage.SmStageManager;
import app.util.ApiUtils;
import app.quote.util.ArrayUtils;
import app.util.CommonUtils;
import app.util.DensityUtil;
import app.util.FeatureSwitches;
import app.util.NetUtil;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.util.StockNavigator;
import app.util.TradeDialogManager;
import app.vote.reminder.VoteReminderManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMenuFragment extends BaseTradeFragment<TradeMenuContract.Presenter> implements SignInfoCallback,
        SessionTimeoutMonitor.TimeoutCallback, TradeCommissionView {
    public static String blockTradeFlag;
    public static final Comparator<String[]> VALUE_COMPARATOR = new Comparator<String[]>() {
        @Override
        public int compare(String[] o1, String[] o2) {
            if (o1 != null && o1.length >= 2) {
                // 按索引1的数值降序排列
                if (o2 != null && o2.length >= 2) {
                    return Double.compare(Double.valueOf(o2[1]), Double.valueOf(o1[1]));
                }
                return 1;
            }
            return -1;
        }
    };
    public RelativeLayout contentLayout;
    public AccountLayout accountLayout;
    public Button exitButton;
    public SelfPopwindow assetPopwindow;
    public TradeRequest dailyEarningRequest;
    public SelfPopwindow assetPopwindowV2;
    public boolean justCreated;
    public TradeRequest tradeStatusRequest;
    public LinearLayout tipLayout;
    public TradeRequest accountInfoRequest;
    public TextView xgsgMsgView;
    public TradeRequest riskTestRequest;
    public TextView xgsgPayView;
    public TradeRequest riskQueryRequest;
    public LinearLayout listContainer;
    public TradeRequest marketDataRequest;
    public NoScrollListView listView;
    public String[] mainFunctions;
    public TradeCategoryAdapter categoryAdapter;
    public LinearLayout.LayoutParams listParams;
    public NoScrollListView[] menuListViews;
    public String[][] menuItems;
    public MenuListAdapter[] menuAdapters;
    public LinearLayout.LayoutParams[] menuParams;
    public LinearLayout remindLayout;
    public ImageView closeView;
    public CustomTextView[] leftValueViews;
    public CustomTextView[] rightValueViews;
    public String[] leftLabels;
    public String[] fieldCodes;
    public int itemCount;
    public TradePacket capitalData;
    public int capitalIndex;
    public TradeDialogManager dialogManager;
    public BaseDialog promptDialog;
    public BaseDialog otherDialog;
    public BaseDialog tradeDialog;
    public String gotoFlag;
    public String dynaMenu;
    public NestedScrollView scrollView;
    public MenuHandler menuHandler;
    public LayoutInflater inflater;
    public View rootView;
    public LinearLayout loginLayout;
    public CapitalView capitalView;
    public CapitalViewLarge capitalViewLarge;
    public CreditTransferView creditTransferView;
    public HttpRequest newStockRequest;
    public RecyclerView menuRecyclerView;
    public HttpRequest newBondRequest;
    public TradeMenuAdapter menuAdapter;
    public ResponseCallback robotManager = null;
    public boolean useNewFundFlow = false;
    public boolean assetsLoaded = true;
    public boolean hasNewStock = false;
    public boolean hasNewBond = false;
    public boolean hasThreeBoardNewStock = false;
    public boolean loginChecked = false;
    public String lastAccountKey = "";
    public boolean pendingHiddenRefresh = false;
    public TradeDialogManager.DialogActions dialogActions = new TradeDialogManager.DialogActions() {
        @Override
        public void onNext() {
            if (TradeConfig.isLoggedIn() && !hiddenFlag) {
                reloadCapital();
            }
        }

        @Override
        public void onFinish() {
            onLoginChecksFinished();
        }

        @Override
        public void onMessage(String retInfo) {
            promptTrade("提示", retInfo, "确定", null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    reloadCapital();
                }
            }, null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (TradeConfig.isLoggedIn() && !hiddenFlag) {
                        reloadCapital();
                    }
                }
            });
        }
    };
    public boolean hiddenFlag = false;
    public String logTag = "TradeMenuGpNew";
    public TradeRequest assetsRequest = null;
    public TradeRequest capitalRequest = null;
    public TradeRequest newStockRecordRequest = null;
    public TradeRequest newStockSignRequest = null;
    public TradeRequest checkRequest = null;
    public TradeRequest protocolRequest = null;
    public TradeRequest appropriatenessRequest = null;
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            contentLayout.invalidate();
        }
    };

    public void showRemindText(String remindText) {
        remindLayout.setVisibility(View.VISIBLE);
        xgsgPayView.setText(remindText);
    }

    /**
     * 密码风险提示
     *
     * @param message
     */
    public final void showAuthenticationDialog(String message) {
        promptDialog = new BaseDialog();
        promptDialog.setContentText(message);
        promptDialog.setTitle("信息提示");
        promptDialog.setCancelable(false);
        promptDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                Bundle bd = new Bundle();
                bd.putBoolean("UPDATE_FORCE", true);
                openPageWithBundle(AuthenticationPass.class, bd);
            }
        });
        promptDialog.showInActivity(getActivity());
    }

    public final void updateAccountLayoutVisibility() {
        if (null == accountLayout) {
            return;
        }
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
            // 账户管理
            accountLayout.setVisibility(View.VISIBLE);
            // 显示退出账户按钮
            exitButton.setVisibility(View.VISIBLE);
            if (FeatureSwitches.getBrokerId() == 8679) {
                exitButton.setText(getResources().getString(R.string.exitLogin));
            }
            accountLayout.post(new Runnable() {
                @Override
                public void run() {
                    accountLayout.setTranslationY(-accountLayout.getHeight());
                }
            });
            if (FeatureSwitches.isAccountSwitchEnabled()) {
                accountLayout.setData(TradeConfig.accountType);
            } else {
                accountLayout.loadAllAccounts();
            }
            if (TypeFaceManager.instance.onLeftButton2()) {
                capitalView.setTipHidden(false);
            }
        } else {
            exitButton.setVisibility(View.GONE);
            accountLayout.setTranslationY(-accountLayout.getHeight());
            accountLayout.setVisibility(View.GONE);
        }
    }

    public final void reloadCapital() {
        dialogManager.dispatchPendingTip(getActivity(), ++TradeDialogManager.pendingIndex, this);
        handleDeepLinkGoto();
    }

    public final void checkPasswordNotice() {
        if (FeatureSwitches.getBrokerId() == 8617) {
            if (AuthenticationPass.passwordState != AuthenticationPass.modifiedState) {
                showAuthenticationDialog(" 您已经自动开通网上交易,请立即修改通讯密码,通讯密码原密码统一为888888 ");
            }
        }
    }

    public final void showNewStockTip(List<ThreeTradeNewStock> list) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setText(FeatureSwitches.isBeijingExchange() ? "今日北交所新股申购" : "今日新三板新股申购");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.black_color));
        tv.setPadding((int) getResources().getDimension(R.dimen.dip15), (int) getResources().getDimension(R.dimen.dip10), (int) getResources().getDimension(R.dimen.dip15), (int) getResources().getDimension(R.dimen.dip10));
        layout.addView(tv);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.newstock_sgtip_item, null);
            ((TextView) itemLayout.findViewById(R.id.tv_name)).setText(list.get(i).getStockName());
            ((TextView) itemLayout.findViewById(R.id.tv_code)).setText(list.get(i).getStockCode());
            layout.addView(itemLayout);
        }
        CheckBox checkBox = new CheckBox(getContext());
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.setMargins(DensityUtil.dp(15), DensityUtil.dp(12), DensityUtil.dp(12), DensityUtil.dp(15));
        checkBox.setLayoutParams(checkBoxParams);
        checkBox.setButtonDrawable(R.drawable.checkbox_selector_circle);
        checkBox.setPadding(DensityUtil.dp(10), 0, 0, 0);
        checkBox.setTextColor(Color.parseColor("#898989"));
        checkBox.setTextSize(12);
        checkBox.setText(FeatureSwitches.isBeijingExchange() ? "不再接受北交所打新提醒" : "不再接受新三板打新提醒");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalDataStore.getInstance().putInt("newstock_type_threeban_newtip", (isChecked) ? 0 : 1);
            }
        });
        layout.addView(checkBox);

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(FeatureSwitches.isBeijingExchange() ? "北交所打新提醒" : "新三板打新提醒");
        dialog.setCustomContent(layout);
        dialog.setConfirmButton("前往打新", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.getRenewMenuMode() > 0) {
                    String[] menulist = getActivity().getResources().getStringArray(R.array.renew_menu);
                    for (int i = 0; i < menulist.length; i++) {
                        if (menulist[i].equals(getActivity().getResources().getString(R.string.renew_bj_new_stock))) {
                            Bundle bd = new Bundle();
                            bd.putInt("type", i);
                            TradeLauncher.launch(getActivity(), bd);
                            break;
                        }
                    }
                } else {
                    openPage(ThreeTradeSharePurchase.class);
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }

    public final void updateLoginLayout() {
        if (loginLayout == null) {
            return;
        }
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
            loginLayout.setVisibility(View.GONE);
            if (TypeFaceManager.instance.onLeftButton2()) {
                capitalView.setVisibility(View.VISIBLE);
                capitalViewLarge.setVisibility(View.GONE);
            } else {
                capitalView.setVisibility(View.GONE);
                capitalViewLarge.setVisibility(View.VISIBLE);
            }
            creditTransferView.setVisibility(View.VISIBLE);
            clearCapitalValues();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            capitalView.setVisibility(View.GONE);
            capitalViewLarge.setVisibility(View.GONE);
            capitalView.setTipHidden(false);
            creditTransferView.setVisibility(View.GONE);
        }
    }

    public final void showWinningReminder(final SpannableStringBuilder builder) {
        promptDialog = new BaseDialog();
        promptDialog.setTitle("中签提醒");
        promptDialog.setSpannableContent(builder);
        promptDialog.setConfirmButton("马上去转账", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                openPage(TransferMenuNew.class);
            }
        });
        promptDialog.setCancelButton("嗯,我知道了", null);
        promptDialog.setCancelable(false);
        if (isAdded()) {
            promptDialog.setCancelButtonColor(getResources().getColor(R.color.gray));
        }
        promptDialog.showInActivity(getActivity());
    }

    public void resetViews() {
        if (TypeFaceManager.instance.onLeftButton2()) {
            capitalView.onLogout();
        } else {
            capitalViewLarge.resetValues();
        }
        assetPopwindow = null;
        OtcSessionState.pendingCode = null;
        remindLayout.setVisibility(View.GONE);
        xgsgPayView.setText("");
        blockTradeFlag = null;
    }

    public final void showTradeWinNotice(SpannableStringBuilder builder) {
        promptDialog = new BaseDialog();
        promptDialog.setTitle("中签通知");
        promptDialog.setSpannableContent(builder);
        promptDialog.setConfirmButton("小微融", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                openXwrMenu();
            }
        });
        promptDialog.setCancelButton("取消", null);
        promptDialog.setCancelable(false);
        if (isAdded()) {
            promptDialog.setCancelButtonColor(getResources().getColor(R.color.gray));
        }
        promptDialog.showInActivity(getActivity());
    }

    public final void clearCapitalValues() {
        int i;
        if (leftValueViews != null) {
            i = 0;
            while (i < leftValueViews.length) {
                if (leftValueViews[i] != null) {
                    leftValueViews[i].setText("--");
                }
                i++;
            }
        }
        if (rightValueViews != null) {
            i = 0;
            while (i < rightValueViews.length) {
                if (rightValueViews[i] != null) {
                    rightValueViews[i].setText("--");
                }
                i++;
            }
        }
        capitalData = null;
    }

    /**
     * 根据证书状态增减最后一组菜单中的证书管理项
     */
    public final void refreshMenuPermissions() {
        if (FeatureSwitches.isNewMenuStyle()) {
            return;
        }
        if (menuAdapters == null || menuAdapters.length <= 0) {
            return;
        }
        String[] menuList = menuAdapters[menuAdapters.length - 1].getItems();
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(menuList));
        if (list.contains(getResources().getString(R.string.TradeMenu_More))) {
            return;
        }
        if (FeatureSwitches.isSmCertEnabled() || FeatureSwitches.isCertManagerEnabled()) {
            if (!list.contains(getResources().getString(R.string.TradeMenu_CertManager))) {
                boolean flag = SmStageManager.getInstance().hasCertificate();
                if (flag) {
                    return;
                }
                list.add(getResources().getString(R.string.TradeMenu_CertManager));
                menuAdapters[menuAdapters.length - 1].setItems(list.toArray(new String[list.size()]));
                menuAdapters[menuAdapters.length - 1].notifyDataSetChanged();
                return;
            }
        }
        if (!FeatureSwitches.isSmCertEnabled() && !FeatureSwitches.isCertManagerEnabled()) {
            if (list.contains(getResources().getString(R.string.TradeMenu_CertManager))) {
                list.remove(getResources().getString(R.string.TradeMenu_CertManager));
                menuAdapters[menuAdapters.length - 1].setItems(list.toArray(new String[list.size()]));
                menuAdapters[menuAdapters.length - 1].notifyDataSetChanged();
            }
        }
    }

    public final void readIntentExtras() {
        Bundle bd = getActivity().getIntent().getExtras();
        if (bd != null) {
            gotoFlag = bd.getString("gotoFlag");
            dynaMenu = bd.getString("DynaMenu");
        }
    }

    public final void refreshMenuAdapter() {
        if (FeatureSwitches.isNewMenuStyle()) {
            menuAdapter.setFunctionIds(getCommonMenus());
            menuAdapter.setShowNewBadge(hasNewStock || hasNewBond);
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged(); // the grid's labels take the colour of the new look
        }
    }

    public final void buildFunctionList() {
        mainFunctions = getMainFunctions();
        final ArrayList<TradeFunctionCategory> data = new ArrayList<TradeFunctionCategory>();
        for (int i = 0; i < mainFunctions.length; i++) {
            TradeFunctionCategory category = new TradeFunctionCategory(mainFunctions[i]);
            if (mainFunctions[i].equals(getResources().getString(R.string.trade_function_id_80008)) && hasNewBond && hasNewStock) {
                //新股和可转债申购
                category.setPonitTip(getResources().getString(R.string.newstock_newbond_today));
            } else if (mainFunctions[i].equals(getResources().getString(R.string.trade_function_id_80008)) && hasNewStock) {
                //沪深新股申购
                category.setPonitTip(getResources().getString(R.string.newstock_today));
            } else if (mainFunctions[i].equals(getResources().getString(R.string.trade_function_id_80008)) && hasNewBond) {
                //可转债申购
                category.setPonitTip(getResources().getString(R.string.newbond_today));
            } else if (mainFunctions[i].equals(getResources().getString(R.string.trade_function_id_80016)) && hasThreeBoardNewStock && FeatureSwitches.isBeijingExchange()) {
                //北交所新股申购
                category.setPonitTip(getResources().getString(R.string.newstock_today));
            } else if (mainFunctions[i].equals(getResources().getString(R.string.trade_function_id_80700)) && hasThreeBoardNewStock && !FeatureSwitches.isBeijingExchange()) {
                //新三板新股申购
                category.setPonitTip(getResources().getString(R.string.newstock_today));
            }
            data.add(category);
        }
        if (listView == null || categoryAdapter == null) {
            listView = new NoScrollListView(getActivity());
            rootView.findViewById(R.id.line1).setVisibility(View.GONE);
            categoryAdapter = new TradeCategoryAdapter(getActivity(), data);
            categoryAdapter.setListener(new TradeCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(int position, String value) {
                    if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 0) {
                        TradeConfig.startLogin(0);
                        return;
                    }
                    onFunctionEdit(value);
                }
            });
            listView.setAdapter(categoryAdapter);
            listView.setBackgroundColor(Color.WHITE);
            listView.setDivider(null);
            listParams = new LinearLayout.LayoutParams(-1, -2);
            listContainer.addView(listView, listParams);
        } else {
            categoryAdapter.setCategories(data);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyMenuAdapters() {
        if (!FeatureSwitches.isNewMenuStyle()) {
            for (int i = 0; i < menuAdapters.length; i++) {
                menuAdapters[i].notifyDataSetChanged();
            }
        }
    }

    /**
     * 依次处理登录后返回的提示信息
     */
    public final void advanceLoginInfoQueue() {
        if (!TradeLoginInfoScreen.hasEntries() && TextUtils.isEmpty(TradeLoginInfoScreen.accountType)
                || dialogManager.isBusy() || hiddenFlag) {
            if (!dialogManager.isBusy()) {
                onLoginChecksFinished();
            }
        } else if (TradeConfig.isLoggedIn() && TradeDialogManager.pendingIndex == -1) {
            TradeDialogManager.pendingSubIndex = TradeLoginInfoScreen.tradeItems.length;
            TradeDialogManager.pendingIndex = 0;
            dialogManager.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);
        } else if (TradeDialogManager.pendingIndex < TradeDialogManager.pendingSubIndex) {
            String type = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][1];
            String separator = String.valueOf('\u0002');
            String[] fields = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][0].split("\\" + separator, -1);
            if (!type.equals("2") || !TradeLoginInfoScreen.signedFlag) {
                if (type.equals("8") && fields.length > 2 && fields[2].trim().equals("1")) {
                    TradeConfig.clearSession();
                    DelegateLoginManager.getInstance().logout();
                    TradeConfig.restartLogin(getActivity());
                    return;
                }
                if (TradeDialogManager.jumpedToBrowser) {
                    TradeDialogManager.jumpedToBrowser = false;
                } else {
                    TradeDialogManager.pendingIndex++;
                }
            }
            dialogManager.dispatchPendingTip(getActivity(), TradeDialogManager.pendingIndex, this);
        } else {
            onLoginChecksFinished();
        }
    }

    public final void refreshListAdapter() {
        if (FeatureSwitches.isNewMenuStyle()) {
            buildFunctionList();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public void showLogoutConfirm() {
        BaseDialog logoutDialog = new BaseDialog();
        logoutDialog.setTitle("提示");
        if (FeatureSwitches.getBrokerId() == 8686) {
            logoutDialog.setContentText("您确定要退出账户吗？");
        } else {
            logoutDialog.setContentText("你确定退出？");
        }
        logoutDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.needsLogoutRequest()) {
                    refreshAccount();
                } else {
                    doLogout();
                }
            }
        });
        logoutDialog.setCancelButton(getString(R.string.cancel), null);
        logoutDialog.showInActivity(getActivity());
    }

    @Override
    public void showCommissionInfo(Bean12764 bean) {
        if (!TextUtils.isEmpty(bean.getStr1739())) {
            XwrSignFlow.applyConfig(getActivity(), bean.getStr1739().toCharArray());
        }
    }

    public final void findViews() {
        accountLayout = (AccountLayout) rootView.findViewById(R.id.layAccountView);
        capitalView = (CapitalView) rootView.findViewById(R.id.capitalView);
        capitalViewLarge = (CapitalViewLarge) rootView.findViewById(R.id.capitalViewLarge);

        creditTransferView = (CreditTransferView) rootView.findViewById(R.id.credit_transfer);
        creditTransferView.setWeakReferenceActivity(getActivity());
        creditTransferView.setId(6031);

        loginLayout = (LinearLayout) rootView.findViewById(R.id.layLogin);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.trade_menu_recyclerview);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_listview);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.tip);
        xgsgMsgView = (TextView) rootView.findViewById(R.id.xgsgMsg);
        xgsgPayView = (TextView) rootView.findViewById(R.id.xgsgPay);
        remindLayout = (LinearLayout) rootView.findViewById(R.id.remind);
        closeView = (ImageView) rootView.findViewById(R.id.close);
        exitButton = (Button) rootView.findViewById(R.id.btnExit);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll);
        //根据登录状态显示账户相关信息
        updateLoginLayout();
        rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeConfig.startLogin(0);
            }
        });
        capitalView.setMode(0);
        capitalViewLarge.setMode(0);
        accountLayout.setMode(0);
        accountLayout.setDelegateMainFragment((TradeMainFragment) getParentFragment());
    }

    /**
     * 根据当前模式，获取常用菜单
     *
     * @return data
     */
    public final String[] getCommonMenus() {
        String[] data = getResources().getStringArray(R.array.TradeMenuCommon);
        if (FeatureSwitches.isNewMenuStyle()) {//新常用功能菜单
            data = AccountTable.tradeFunctionIds;
            if (data == null) {
                data = getResources().getStringArray(R.array.TradeMenuCommonNew);
                AccountTable.tradeFunctionIds = data;
                AccountTable.getInstance().setFlag(63);
                //如果是正式环境 加入更新新版快捷菜单标识
                if (ResponseChecks.isProduction()) {
                    SettingsStore.getInstance(getActivity()).putFlag("hasUpdateCommon", true);
                }
            } else {
                boolean hasQuery = false;
                for (int i = 0; i < data.length; i++) {
                    if (data[i].equals(getResources().getString(R.string.trade_function_id_11))) {
                        hasQuery = true;
                    }
                }
                if (!hasQuery) {
                    String[] content = data.clone();
                    int newLen = content.length + 1;
                    data = new String[newLen];
                    data[newLen - 1] = getResources().getString(R.string.trade_function_id_11);
                    for (int i = 0; i < content.length; i++) {
                        data[i] = content[i];
                    }
                }
            }
        }
        return data;
    }

    /**
     * 根据当前模式，获取主菜单
     *
     * @return data
     */
    public final String[] getMainFunctions() {
        String[] data = getResources().getStringArray(R.array.TradeMenuMainFunctions);
        if (FeatureSwitches.isNewMenuStyle()) {//新主菜单功能
            String[] saved = AccountTable.tradeMainFunctions;
            if (saved == null) {
                AccountTable.tradeMainFunctions = getResources().getStringArray(R.array.TradeMenuMainFunctions);
                AccountTable.getInstance().setFlag(64);
            } else {
                boolean hasQuery = false;
                for (int i = 0; i < saved.length; i++) {
                    if (saved[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                        hasQuery = true;
                    }
                }
                if (!hasQuery) {
                    String[] content = saved.clone();
                    int newLen = content.length + 1;
                    data = new String[newLen];
                    data[newLen - 1] = getResources().getString(R.string.trade_function_id_12);
                    for (int i = 0; i < content.length; i++) {
                        data[i] = content[i];
                    }
                } else {
                    data = saved;
                }
            }
        }
        return data;
    }

    public final void handleBlockTrade() {
        if (TextUtils.isEmpty(blockTradeFlag)) {
            requestAccountStatus("20");
        } else {
            if ("1".equals(blockTradeFlag)) {
                openPage(BlockTradeActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("name_Mark", getString(R.string.BlockTradePermission));
                bundle.putInt("type", 4101);
                bundle.putInt("mark_type", 2);
                openPageWithBundle(CDRFragmentActivity.class, bundle);
            }
        }
    }

    public final void onMenuClicked(final String value) {
        // 策略交易
        if (value.equals(getResources().getString(R.string.Strategy_Trade))) {
            requestTraceAgreement();
        } else if (value.equals(getResources().getString(R.string.TradeMenu_NewRobot))) {
            if (robotManager == null) {
                robotManager = new NewRobotComplianceManager(this, this);
            }
            robotManager.onError();
        } else if (value.equals(getResources().getString(R.string.TradeMenu_ThreeTrade))) {
            Bundle bd = new Bundle();
            bd.putBoolean("has_new_stock", hasThreeBoardNewStock);
            ((BaseActivity) getActivity()).startActivity(ThreeTradeMenu.class, bd);
        } else if (value.equals(getResources().getString(R.string.Trade_Margin))) {
            // 融资融券入口
            ((TradeMainFragment) getParentFragment()).loginWithTradeMode(1);
        } else if (value.equals(getResources().getString(R.string.TradeMenu_XWR))) {
            // 小微融
            openXwrMenu();
        } else if (value.equals(getResources().getString(R.string.TradeAppropriatenessMenu_FXXXCX)) && !FeatureSwitches.isRiskQueryDisabled()) {
            // 风险信息查询
            requestAppropriatenessCheck(true);
        } else if (value.equals(getResources().getString(R.string.TradeMenu_MarginMenu_Edit))) {
            Intent it = new Intent();
            it.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(it, 18);
        } else if (value.equals(getString(R.string.TradeMenu_BlockTrade))) {
            // 大宗交易
            handleBlockTrade();
        } else if (value.equals(getString(R.string.TradeMenu_WEIXIN_PALM_HALL))) {
            //微信掌上营业厅
            Intent it = new Intent();
            it.setClass(getActivity(), WechatPalmHallActivity.class);
            startActivity(it);
        } else if (value.equals(getString(R.string.Resale_Convertible_Shares))) {
            Bundle bd = new Bundle();
            bd.putInt("type", 0);
            openPageWithBundle(ReSaleActivity.class, bd);
        } else if (FeatureSwitches.getBrokerId() == 804 && (value.equals(getString(R.string.TradeMenu_GgtTrade)) || value.equals(getString(R.string.TradeMenu_SgtTrade)))) {
            String riseValue = "";
            String noRiseValue = "";
            if (value.equals(getString(R.string.TradeMenu_SgtTrade))) {
                riseValue = "14";
                noRiseValue = "15";
            } else {
                riseValue = "13";
                noRiseValue = "14";
            }
            SuitabilityFlow.getPrimaryInstance().startFlow(getActivity(), new BaseVerifyCallback() {
                @Override
                public void onDataReceived(String result) {
                    TradeConfig.openFunctionByName((BaseActivity) getActivity(), value);
                }
            }, null, null, null, riseValue, noRiseValue, "3");
        } else if (value.equals(getString(R.string.TradeMenu_SpecialStockManager))) {
            openPage(SpecialStockManagerActivity.class);
        } else if (value.equals(getString(R.string.TradeMenu_Condition_Sheet))) {
            StockNavigator.navigateTo(getActivity(), DelegateLoginManager.serialNoCopy, "", false);
        } else {
            TradeConfig.openFunctionByName((BaseActivity) getActivity(), value);
        }
    }

    public final void onFunctionEdit(String value) {
        if (value.equals(getResources().getString(R.string.trade_function_id_12))) {
            Intent it = new Intent();
            it.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(it, 18);
        } else {
            TradeConfig.openFunctionById((BaseActivity) getActivity(), value);
        }
    }

    public void handleOtcMenu() {
        if (OtcSessionState.pendingCode == null) {
            requestAccountStatus("6");
        } else if (OtcSessionState.pendingCode.equals("1")) {
            ((BaseActivity) getActivity()).startActivity(OtcMenuV2.class);
        } else {
            promptTrade("提示", "您尚未进行OTC开户，是否立即开通OTC业务？", "开户", getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_Mark", 12376);
                    bundle.putString("name_Mark", "OTC首次开户");
                    bundle.putString("id_type", "1");
                    openPageWithBundle(GalviLiaQuirys.class, bundle);
                }
            }, null, null);
        }
    }

    public final void fillCapitalRow(TextView textView, String field, TradePacket tp) {
        try {
            // 返回1273字段时优先从其中的JSON解析资金
            if (ResponseChecks.isSimpleMode() && tp.getRows()[capitalIndex].containsKey("1273")) {
                String jsonStr = TradeConfig.decodeField("1273", tp.getValue(capitalIndex, "1273"));
                com.google.gson.JsonObject jsonObj = com.google.gson.JsonParser.parseString(jsonStr).getAsJsonObject();
                String temp = "";
                boolean available = false;
                if (TextUtils.equals("1087", field)) {
                    temp = jsonObj.get("AcctTotalAsset").getAsString();
                    available = true;
                } else if (TextUtils.equals("1065", field)) {
                    temp = jsonObj.get("AcctMktVal").getAsString();
                    available = true;
                } else if (TextUtils.equals("1064", field)) {
                    temp = jsonObj.get("AcctRefPl").getAsString();
                    available = true;
                } else if (TextUtils.equals("1078", field)) {
                    temp = jsonObj.get("AcctUsableCptl").getAsString();
                    available = true;
                } else if (TextUtils.equals("1079", field)) {
                    temp = jsonObj.get("AcctBal").getAsString();
                    available = true;
                }
                if (!TextUtils.isEmpty(temp)) {
                    BigDecimal decimal = new BigDecimal(temp);
                    temp = decimal.setScale(3, RoundingMode.DOWN).toString();
                    textView.setText(temp);
                } else if (available) {
                    textView.setText("--");
                }
            }
        } catch (Exception e) {

        }
    }

    public final void initMenus() {
        presenter = new TradeMenuPresenter();
        presenter.attachView(this);
        if (FeatureSwitches.getBrokerId() == 8660) {
            useNewFundFlow = true;
        }
        dialogManager = new TradeDialogManager(dialogActions);
        // 指定会话超时的回调处理类
        SessionTimeoutMonitor.getInstance(getActivity()).setCallback(this);
        inflater = LayoutInflater.from(getActivity());
        String[] commonMenus = getCommonMenus();
        if (FeatureSwitches.isNewMenuStyle()) {
            menuAdapter = new TradeMenuAdapter(getActivity(), commonMenus);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            menuAdapter = new TradeMenuAdapter(getActivity(), commonMenus, 0);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }
        if (FeatureSwitches.getBrokerId() == 8606) {
            menuAdapter.setTextSize2(16);
        }
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 0) {
                    TradeConfig.startLogin(0);
                    return;
                }
                if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                    return;
                }
                if (FeatureSwitches.isNewMenuStyle() && menuAdapter.getFunctionIds()[position].equals(getResources().getString(R.string.trade_function_id_11))) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), TradeMainIconFunctionEditScreen.class);
                    startActivityForResult(it, 17);
                } else {
                    if (FeatureSwitches.isNewMenuStyle()) {
                        TradeConfig.openFunctionById((BaseActivity) getActivity(), menuAdapter.getFunctionIds()[position]);
                    } else {
                        TradeConfig.openFunctionByName((BaseActivity) getActivity(), menuAdapter.getMenuNames()[position]);
                    }
                }
            }
        });
        if (FeatureSwitches.isNewMenuStyle()) {
            buildFunctionList();
        } else {
            String[] menuIds = getResources().getStringArray(R.array.TradeMenuMainIds);
            int count = menuIds.length;
            menuListViews = new NoScrollListView[count];
            menuItems = new String[count][];
            menuAdapters = new MenuListAdapter[count];
            menuParams = new LinearLayout.LayoutParams[count];
            for (int i = 0; i < count; ++i) {
                // 初始化各组菜单
                if (TradeConfig.hasTradeSetting() && i == count - 1) {
                    String[] more = getResources().getStringArray(
                            getResources().getIdentifier(menuIds[i], "array", getActivity().getPackageName()));
                    int len = more.length;
                    if (len > 0 && getResources().getString(R.string.TradeMenu_More).equals(more[len - 1])) {
                        more[len - 1] = getResources().getString(R.string.TradeMenu_Trade_Setting);
                        menuItems[i] = ArrayUtils.concat(more, new String[]{getResources().getString(R.string.TradeMenu_More)});
                    } else {
                        menuItems[i] = ArrayUtils.concat(more, new String[]{
                                getResources().getString(R.string.TradeMenu_Trade_Setting)});
                    }
                } else {
                    menuItems[i] = getResources().getStringArray(
                            getResources().getIdentifier(menuIds[i], "array", getActivity().getPackageName()));
                }
                menuAdapters[i] = new MenuListAdapter();
                menuAdapters[i].setItems(menuItems[i]);
                menuListViews[i] = new NoScrollListView(getActivity());
                menuListViews[i].setAdapter(menuAdapters[i]);
                menuListViews[i].setBackgroundColor(Color.WHITE);
                menuListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
                menuListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                menuListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                menuParams[i] = new LinearLayout.LayoutParams(-1, -2);
                if (i != 0) {
                    menuParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                listContainer.addView(menuListViews[i], menuParams[i]);
            }
            refreshMenuPermissions();
        }
        menuHandler = new MenuHandler(this);
        if (TradeConfig.newStockCount == -1 || FeatureSwitches.isBeijingExchange() && TradeConfig.threeBoardNewStockCount == -1) {
            requestNewStockInfo();
        }
        if (TradeConfig.newBondCount == -1) {
            requestNewBondStatus();
        }
    }

    /**
     * 加载资金详情的表头数据
     */
    public final void loadFundPopData() {
        String[][] datas = ProgressUnlockSets.loadSplitPairs("11105");
        leftLabels = datas[0];
        fieldCodes = datas[1];
        if (leftLabels == null || fieldCodes == null) {
            leftLabels = new String[]{""};
            fieldCodes = new String[]{""};
        }
    }

    /**
     * 显示资金详情弹窗
     *
     * @param packet
     * @param isShow
     */
    public final void showCapitalPopup(TradePacket packet, boolean isShow) {
        if (packet == null || packet.getRowCount() == 0) {
            if (isShow) {
                showTip("数据异常，请稍候再试...");
            }
            return;
        }
        if (assetPopwindow == null) {
            String[][] datas = AccountTable.getInstance().queryColumns("trade", "11105");
            this.leftLabels = datas[0];
            this.fieldCodes = datas[1];
            itemCount = fieldCodes.length;

            // 字段名和数值分为两列表格
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] tableRow = new TableRow[itemCount];
            CustomTextView[] labels = new CustomTextView[itemCount];
            leftValueViews = new CustomTextView[itemCount];
            for (int i = 0; i < itemCount; i++) {
                //8678 不显示资金类型1415
                if (FeatureSwitches.getBrokerId() == 8678 && fieldCodes[i].equals("1415")) {
                    continue;
                }
                tableRow[i] = new TableRow(getActivity());
                tableRow[i].setGravity(17);
                labels[i] = new CustomTextView(getActivity());
                labels[i].setWidth(0);
                labels[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                labels[i].setTextColor(getResources().getColor(R.color.black));
                labels[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                labels[i].setMaxSize(16);
                labels[i].setPadding(10, 5, 10, 5);
                tableRow[i].addView(labels[i]);
                labels[i].setText(leftLabels[i]);

                leftValueViews[i] = new CustomTextView(getActivity());
                leftValueViews[i].setWidth(0);
                leftValueViews[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
                leftValueViews[i].setTextColor(getResources().getColor(R.color.black));
                leftValueViews[i].setGravity(Gravity.LEFT);
                leftValueViews[i].setMaxSize(16);
                leftValueViews[i].setPadding(70, 5, 10, 5);
                tableRow[i].addView(leftValueViews[i]);
                leftValueViews[i].setText("--");
                tableLayout.addView(tableRow[i]);
            }

            assetPopwindow = new SelfPopwindow(getActivity());
            assetPopwindow.setBottomView(layout);
            assetPopwindow.setTitle("资金详情");
        }

        String text;
        for (int i = 0; i < itemCount; i++) {
            //8678 不显示资金类型1415
            if (FeatureSwitches.getBrokerId() == 8678 && fieldCodes[i].equals("1415")) {
                continue;
            }
            text = Functions.nullToEmpty(packet.getValue(capitalIndex, fieldCodes[i]));
            // 金额相关格式化
            if (fieldCodes[i].equals("1028")) {
                text = TradeConfig.formatAmount(text);
            }
            // 盈亏值
            if (fieldCodes[i].equals("1064")
                    || fieldCodes[i].equals("2223")
                    || fieldCodes[i].equals("6099")) {
                updateProfitTextColor(text, leftValueViews[i]);
            }
            if (text.equals("")) {
                text = "--";
            }
            leftValueViews[i].setText(text);
            fillCapitalRow(leftValueViews[i], fieldCodes[i], packet);
        }
        if (isShow) {
            assetPopwindow.toggle(rootView);
        }
    }

    /**
     * 大字体模式下显示资金详情弹窗
     *
     * @param packet
     * @param isShow
     */
    public final void showCapitalPopupV2(TradePacket packet, boolean isShow) {
        if (packet == null || packet.getRowCount() == 0) {
            if (isShow) {
                showTip("数据异常，请稍候再试...");
            }
            return;
        }
        if (assetPopwindowV2 == null) {
            String[][] datas = AccountTable.getInstance().queryColumns("trade", "11105");
            this.leftLabels = datas[0];
            this.fieldCodes = datas[1];
            itemCount = fieldCodes.length;

            // 字段名和数值分为两列表格
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] tableRow = new TableRow[itemCount];
            CustomTextView[] labels = new CustomTextView[itemCount];
            rightValueViews = new CustomTextView[itemCount];
            for (int i = 0; i < itemCount; i++) {
                //8678 不显示资金类型1415
                if (FeatureSwitches.getBrokerId() == 8678 && fieldCodes[i].equals("1415")) {
                    continue;
                }
                tableRow[i] = new TableRow(getActivity());
                tableRow[i].setGravity(17);
                labels[i] = new CustomTextView(getActivity());
                labels[i].setWidth(0);
                labels[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                labels[i].setTextColor(getResources().getColor(R.color.black));
                labels[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                labels[i].setMaxSize(16);
                labels[i].setPadding(10, 5, 10, 5);
                tableRow[i].addView(labels[i]);
                labels[i].setText(leftLabels[i]);

                rightValueViews[i] = new CustomTextView(getActivity());
                rightValueViews[i].setWidth(0);
                rightValueViews[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
                rightValueViews[i].setTextColor(getResources().getColor(R.color.black));
                rightValueViews[i].setGravity(Gravity.LEFT);
                rightValueViews[i].setMaxSize(16);
                rightValueViews[i].setPadding(70, 5, 10, 5);
                tableRow[i].addView(rightValueViews[i]);
                rightValueViews[i].setText("--");
                tableLayout.addView(tableRow[i]);
            }

            assetPopwindowV2 = new SelfPopwindow(getActivity());
            assetPopwindowV2.setBottomView(layout);
            assetPopwindowV2.setTitle("资金详情");
            assetPopwindowV2.setTitleSize(16);
        }

        String text;
        for (int i = 0; i < itemCount; i++) {
            //8678 不显示资金类型1415
            if (FeatureSwitches.getBrokerId() == 8678 && fieldCodes[i].equals("1415")) {
                continue;
            }
            text = Functions.nullToEmpty(packet.getValue(capitalIndex, fieldCodes[i]));
            // 金额相关格式化
            if (fieldCodes[i].equals("1028")) {
                text = TradeConfig.formatAmount(text);
            }
            // 盈亏值
            if (fieldCodes[i].equals("1064")
                    || fieldCodes[i].equals("2223")
                    || fieldCodes[i].equals("6099")) {
                updateProfitTextColor(text, rightValueViews[i]);
            }
            if (text.equals("")) {
                text = "--";
            }
            rightValueViews[i].setText(text);
            fillCapitalRow(rightValueViews[i], fieldCodes[i], packet);
        }
        if (isShow) {
            assetPopwindowV2.toggle(rootView);
        }
    }

    public final void handleDeepLinkGoto() {
        if (!TextUtils.isEmpty(gotoFlag) && !TradeConfig.gotoHandled
                && (TradeDialogManager.pendingIndex > TradeDialogManager.pendingSubIndex || !dialogManager.isBusy())) {
            TradeConfig.openDynaMenu(getActivity(), gotoFlag, dynaMenu);
            gotoFlag = null;
            dynaMenu = "";
            // 只处理一次
            TradeConfig.gotoHandled = true;
        }
    }

    public final boolean checkLoginThenLoad() {
        if (FeatureSwitches.isSmCertEnabled() && !DelegateLoginManager.getInstance().isXlSmConnected()
                || !FeatureSwitches.isSmCertEnabled() && SessionKeys.getCurrentKey() == null) {
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    requestLogoutCheck();
                }

                @Override
                public void onLoginFailed() {
                }
            }, false);
            return true;
        }
        return false;
    }

    public final void doLogout() {
        //切换用户，清除资金显示
        loginChecked = false;
        resetViews();
        TradeConfig.clearSession();
        DelegateLoginManager.getInstance().logout();
        hasLoginOut();
        if (SmStageManager.getInstance().isRegistered() && !FeatureSwitches.isSmCertEnabled()) {
            SmStageManager.getInstance().unregister(true, new SecurityResultCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    public final void handleStrategyResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject json = null;
        String code = null;
        try {
            json = new JSONObject(result);
            code = json.optString("code", "");
            if (code.equals("0")) {// 0 请求成功
                JSONObject rst = json.optJSONObject("result");
                if (rst != null) {
                    boolean sign = rst.optBoolean("sign");
                    if (!sign) {// 未签署协议,打开协议页面
                        String url = rst.optString("link", "");
                        int agreementId = rst.optInt("id", 0);
                        Bundle bd = new Bundle();
                        bd.putString("url", url);
                        bd.putInt("id_Mark", agreementId);
                        openPageWithBundle(StrategyProtocolScreen.class, bd);
                    } else {
                        requestStrategyDefs();
                    }
                }
            } else {
                showMsg(ApiUtils.getErrorMessage(code));
            }
        } catch (Exception e) {

        }
    }

    public final void handleRobotResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject json = null;
        String code = null;
        try {
            json = new JSONObject(result);
            code = json.optString("code", "");
            if (code.equals("0")) {// 0 请求成功
                JSONArray jsonArray = json.optJSONArray("result");
                if (jsonArray != null) {
                    if (jsonArray.length() == 1) {
                        //只有一条时直接进入
                        Bundle bd = new Bundle();
                        bd.putString("name_Mark", jsonArray.getJSONObject(0).optString("name"));
                        openPageWithBundle(NewRobotMain.class, bd);
                    } else {
                        ArrayList<StrategyMenuModel> dataList = new ArrayList<StrategyMenuModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            StrategyMenuModel model = new StrategyMenuModel();
                            model.setName(object.optString("name", ""));
                            model.setDepict(object.optString("depict", ""));
                            model.setIcon(object.optString("icon", ""));
                            dataList.add(model);
                        }
                        Bundle bd = new Bundle();
                        bd.putString("name_Mark", getResources().getString(R.string.Strategy_Trade));
                        bd.putSerializable("list", dataList);
                        openPageWithBundle(StrategyMenu.class, bd);
                    }
                }
            } else {
                showMsg(ApiUtils.getErrorMessage(code));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showSubmitResult(Bean11104_12132 bean, boolean isShow) {
        creditTransferView.queryCreditAccount();
        if (bean != null && bean.getCapitalList() != null) {
            int size = bean.getCapitalList().size();
            if (size > 0) {
                int index = 0;
                for (int i = 0; i < size; i++) {
                    String str1415 = bean.getCapitalList().get(i).getStr1415();
                    if (str1415 != null && str1415.equals("1")) {
                        index = i;
                        break;
                    }
                }
                if (TypeFaceManager.instance.onLeftButton2()) {
                    capitalView.setCapitalData(bean.getDataHolder(), index);
                } else {
                    capitalViewLarge.setPositionData(bean.getDataHolder(), index);
                }
                capitalData = bean.getDataHolder();
                capitalIndex = index;
            }
            if (TypeFaceManager.instance.onLeftButton2()) {
                showCapitalPopup(capitalData, isShow);
            } else {
                showCapitalPopupV2(capitalData, isShow);
            }
            // 弹出详情时不再请求新股信息
            if (!isShow && FeatureSwitches.getBrokerId() != 8677) {
                requestStockList();
                requestNewBondStatus();
                initThreeTradeBatch();
            }
        } else if (isShow) {
            if (assetPopwindow == null) {
                if (TypeFaceManager.instance.onLeftButton2()) {
                    showCapitalPopup(capitalData, true);
                } else {
                    showCapitalPopupV2(capitalData, true);
                }
            } else {
                assetPopwindow.toggle(rootView);
            }
        }
    }

    /**
     * 退出前发送12002请求,应答后执行退出
     */
    public final void requestLogoutCheck() {
        TradePacket tp = TradeConfig.newRequest("12002");
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        marketDataRequest = new TradeRequest(pks);
        marketDataRequest.setCallback(this);
        sendRequest(marketDataRequest);
    }

    public final void bindListeners() {
        capitalView.setCapitalViewClickListener(new CapitalView.OnCapitalViewClickListener() {
            @Override
            public void onCapitalViewClick(int viewId) {
                if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                    return;
                }
                if (viewId == R.id.imgYzzz) {
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (viewId == R.id.tvDetail) {
                    requestCapitalData(true);
                }
            }
        });
        capitalViewLarge.setCapitalViewClickListener(new CapitalViewLarge.OnCapitalViewClickListener() {
            @Override
            public void onCapitalItemClick(int viewId) {
                if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                    return;
                }
                if (viewId == R.id.imgYzzz) {
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (viewId == R.id.tv_Zjxq) {
                    requestCapitalData(true);
                }
            }
        });
        MenuClickListener menuClickListener = new MenuClickListener();
        closeView.setOnClickListener(menuClickListener);
        MenuItemClickListener listener = new MenuItemClickListener();
        if (!FeatureSwitches.isNewMenuStyle()) {
            for (int i = 0; i < menuListViews.length; ++i) {
                menuListViews[i].setOnItemClickListener(listener);
            }
        } else {
            listView.setOnItemClickListener(listener);
        }
        xgsgMsgView.setOnClickListener(menuClickListener);
        xgsgPayView.setOnClickListener(menuClickListener);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                    return;
                }
                showLogoutConfirm();
            }
        });
        accountLayout.setListener(new AccountLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visibility) {
                if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                    return;
                }
                capitalView.setTipHidden(!visibility);
            }
        });
    }

    public void checkRiskTipAfterLogin() {
        if (!TradeConfig.riskTipShown && MenuFlags.stateH == 0) {
            requestRiskCheckFirst();
        } else if (MenuFlags.stateH == 2 && !TradeConfig.riskTipShown) {
            TradeConfig.riskTipShown = true;
            SuitabilityFlow.getSecondaryInstance().startFlow(getActivity(), new BaseVerifyCallback() {
                @Override
                public void onDataReceived(String result) {
                }
            }, null, null, null, "23", "40", "0");
        }
    }

    /**
     * 查询业务开通状态
     *
     * @param functionId
     */
    public void requestAccountStatus(String functionId) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.newRequest("12376").putString("1026", functionId);
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        checkRequest = new TradeRequest(pks);
        checkRequest.setResult(functionId);
        registRequestListener(checkRequest);
        sendRequest(checkRequest, true);
    }

    /**
     * @param isShow
     */
    public void requestCapitalData(boolean isShow) {
        presenter.queryAssets(isShow);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (null == response || !isAdded()) {
            return;
        }
        if (request == newBondRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            String jsonString = new String(byteResponse.getData());
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONObject dataID = json.optJSONObject("data");
                JSONArray optJSONArray = dataID != null ? dataID.optJSONArray("ns1") : null;
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    TradeConfig.newBondCount = optJSONArray.length();
                    hasNewBond = true;
                    notifyMenuAdapters();
                    refreshMenuAdapter();
                } else {
                    hasNewBond = false;
                }
            } catch (JSONException e) {

            }
        } else if (request == newStockRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            String jsonString = new String(byteResponse.getData());
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray optJSONArray = json.optJSONArray("data");
                int shNum = 0;
                int bjsNum = 0;
                for (int i = 0; optJSONArray != null && i < optJSONArray.length(); i++) {
                    JSONObject data = optJSONArray.getJSONObject(i);
                    if (data.getString("DSymbol").contains("BJ")) {
                        bjsNum++;
                    } else {
                        shNum++;
                    }
                    //沪深
                    TradeConfig.newStockCount = shNum;
                    if (FeatureSwitches.supportsThreeBoardNewStock() && FeatureSwitches.isBeijingExchange()) {
                        //北交所
                        TradeConfig.threeBoardNewStockCount = bjsNum;
                    }
                    if (TradeConfig.newStockCount > 0) {
                        hasNewStock = true;
                        notifyMenuAdapters();
                        refreshMenuAdapter();
                    } else {
                        hasNewStock = false;
                    }
                    if (FeatureSwitches.supportsThreeBoardNewStock() && FeatureSwitches.isBeijingExchange()) {
                        if (TradeConfig.threeBoardNewStockCount > 0) {
                            hasThreeBoardNewStock = true;
                            notifyMenuAdapters();
                            refreshListAdapter();
                        } else {
                            hasThreeBoardNewStock = false;
                        }
                    }
                }
            } catch (JSONException e) {

            }
        } else if (request == assetsRequest) {
            assetsLoaded = true;
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                int count = tp.getRowCount();
                if (count > 0) {
                    int index = 0;
                    String str3;
                    for (int i = 0; i < count; i++) {
                        str3 = tp.getValue(i, "1415");
                        if (null == str3 || !str3.equals("1")) {
                            continue;
                        }
                        index = i;
                        break;
                    }
                    if (TypeFaceManager.instance.onLeftButton2()) {
                        capitalView.setCapitalData(tp, index);
                    } else {
                        capitalViewLarge.setPositionData(tp, index);
                    }
                    capitalData = tp;
                    capitalIndex = index;
                }
                boolean isShow = (Boolean) request.getResult();
                if (TypeFaceManager.instance.onLeftButton2()) {
                    showCapitalPopup(capitalData, isShow);
                } else {
                    showCapitalPopupV2(capitalData, isShow);
                }
                // 弹出详情时不再请求新股信息
                if (!isShow && FeatureSwitches.getBrokerId() != 8677) {
                    requestStockList();
                    requestNewBondStatus();
                    initThreeTradeBatch();
                }
            }
        } else if (request == capitalRequest) {
            if (TradeConfig.needsMarketCheck() && FeatureSwitches.getBrokerId() == 8677) {
                checkRiskTipAfterLogin();
            }
            if (FeatureSwitches.supportsVoteReminder() && !FeatureSwitches.isVoteReminderDisabled() && FeatureSwitches.getBrokerId() == 8677) {
                VoteReminderManager.getInstance().attach(getActivity()).checkVoteReminder();
            }
            if (FeatureSwitches.getBrokerId() != 8621) {
                if (FeatureSwitches.getBrokerId() == 8635) {
                    // 账户变化时查询中签
                    if (!Functions.nullToEmpty(TradeConfig.cachedAccount).equals(TradeConstants.accountKey)) {
                        TradeConfig.cachedAccount = TradeConstants.accountKey;
                        requestWithdrawInfo(true);
                    }
                } else if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                    requestWithdrawInfo(true);
                }
            }
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    return;
                }
                int count = tp.getRowCount();
                if (FeatureSwitches.getBrokerId() == 8621) {
                    if (count == 0) {
                        if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestNewStockSign();
                            } else {
                                requestWithdrawInfo(false);
                            }
                        }
                        return;
                    }
                    if (TradeConfig.getStatusFlagWithValue(TradeConfig.accountType + "", TradeConstants.accountKey, "0") == 1) {
                        String[][] datas = ProgressUnlockSets.loadSplitPairs("12925");
                        String[] titles = datas[0];
                        String[] fields = datas[1];
                        String[] filtered = {""};
                        List<String> values = new ArrayList<String>();
                        for (int i = 0; i < count; ++i) {
                            int length = fields.length < 3 ? fields.length : 3;
                            filtered = new String[length];
                            String value = "";
                            for (int j = 0; j < filtered.length; ++j) {
                                filtered[j] = titles[j];
                                String temp = tp.getValue(i, fields[j]);
                                if (temp == null) {
                                    temp = "";
                                }
                                if (fields[j].equals("1026")) {
                                    temp = TradeConfig.formatCode(temp);
                                } else if (fields[j].equals("1028")) {
                                    temp = TradeConfig.formatAmount(temp);
                                } else if (fields[j].equals("1214")) {
                                    temp = TradeConfig.formatRatio(temp);
                                } else if (fields[j].equals("1193")) {
                                    temp = TradeConfig.formatNumber(temp);
                                } else if (fields[j].equals("1021")) {
                                    temp = TradeConfig.formatStatus(temp);
                                }

                                value = value + (temp + "    ");
                            }
                            values.add(value);
                        }
                        StringBuffer content = new StringBuffer();
                        for (int i = 0; i < filtered.length; ++i) {
                            content.append(filtered[i] + "  ");
                        }
                        content.append("\n");
                        for (String value : values) {
                            content.append(value + "\n");
                        }
                        content.append("\n温馨提示:申购新股需市值配售额度");
                        promptDialog = new BaseDialog();
                        promptDialog.setTitle("今日新股信息提醒");
                        promptDialog.setContentText(content.toString());
                        promptDialog.setConfirmButton("申购新股", new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestNewStockSign();
                                    } else {
                                        requestWithdrawInfo(false);
                                    }
                                }
                                TradeLauncher.launch(getActivity(), null);
                                TradeConfig.saveStatus(TradeConfig.accountType + "", TradeConstants.accountKey, "0", "0");
                            }
                        });
                        promptDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestNewStockSign();
                                    } else {
                                        requestWithdrawInfo(false);
                                    }
                                }
                                TradeConfig.saveStatus(TradeConfig.accountType + "", TradeConstants.accountKey, "0", "0");
                            }
                        });
                        promptDialog.setCancelable(false);
                        promptDialog.showInActivity(getActivity());
                    } else {
                        //不弹窗正常申购
                        if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestNewStockSign();
                            } else {
                                requestWithdrawInfo(false);
                            }
                        }
                    }
                }
            }
        } else if (request == newStockSignRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    return;
                }
                int count1 = tp.getRowCount();
                if (count1 > 0) {
                    String remind = "恭喜您中签啦！";
                    String message = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                    for (int i = 0; i < count1; i++) {
                        String stockcode = Functions.nullToEmpty(tp.getValue(i, "1036"));
                        String stockname = Functions.nullToEmpty(tp.getValue(i, "1037"));
                        // 中签数量,为空时取1047
                        String entrustPrice = Functions.nullToEmpty(tp.getValue(i, "1219"));
                        if (TextUtils.isEmpty(entrustPrice)) {
                            entrustPrice = Functions.nullToEmpty(tp.getValue(i, "1047"));
                        }
                        remind = remind + stockname + " (" + stockcode + " )" + entrustPrice + "股  ";
                        message = message + stockname + " (" + stockcode + " )中签数量" + entrustPrice + "\n";
                    }
                    remind = remind + " 详情";

                    if (FeatureSwitches.getBrokerId() == 8635) {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle("中签提醒");
                        baseDialog.setContentText(message);
                        if (ResponseChecks.isSimpleMode()) {
                            baseDialog.setConfirmButton("确定", null);
                        } else {
                            baseDialog.setConfirmButton("恩，我知道了", null);
                        }
                        baseDialog.setCancelable(false);
                        baseDialog.showInActivity(getActivity());
                    } else if (TradeConfig.getStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey) == 1) {
                        if ((Boolean) newStockSignRequest.getResult()) {
                            BaseDialog baseDialog = new BaseDialog();
                            baseDialog.setTitle("中签提醒");
                            baseDialog.setContentText(message);
                            if (ResponseChecks.isSimpleMode()) {
                                baseDialog.setConfirmButton("确定", null);
                            } else {
                                baseDialog.setConfirmButton("恩，我知道了", null);
                            }
                            baseDialog.setCancelable(false);
                            baseDialog.showInActivity(getActivity());
                            TradeConfig.saveStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey, "0");
                        } else {
                            showRemindText(remind);
                        }
                    }
                }
            }
        } else if (request == newStockRecordRequest) {
            TradePacket tp = TradePacket.parse(((TradeResponse) response).getPack().getData());
            if (tp.isSuccess()) {
                int count1 = tp.getRowCount();
                if (count1 <= 0) {
                    return;
                }
                String message = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                boolean isSign = false;

                SpannableStringBuilder builder = new SpannableStringBuilder("恭喜！您本次新股申购已中签,中签情况如下：\n");
                int index = 0;
                for (int i = 0; i < count1; i++) {
                    String stockcode = Functions.nullToEmpty(tp.getValue(i, "1036"));
                    String stockname = Functions.nullToEmpty(tp.getValue(i, "1037"));
                    // 1060 中签数量, 6134 所需资金
                    String entrustPrice = "" + CommonUtils.parseIntOrZero(Functions.nullToEmpty(tp.getValue(i, "1060")));
                    String amout = Functions.nullToEmpty(tp.getValue(i, "6134"));

                    if (Functions.parseFloat(entrustPrice) > 0) {
                        isSign = true;
                        String message1 = stockname + "\t" + stockcode + "\n中签" + entrustPrice + "股,所需资金" + amout + "元\n";
                        message = message + message1;
                        builder.append(message1);
                        index = message.indexOf("资金" + amout, index) + 1;
                        // 所需资金金额标红
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.RED);
                        builder.setSpan(colorSpan2, index + 1, index + 1 + amout.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                builder.append("请于今日16点前确保您的可用资金。\n");
                if (isSign) {
                    if (FeatureSwitches.getBrokerId() == 8621) {
                        builder.append("温馨提示：请保持您的账号下有足额资金用于缴纳申购款，如果您连续12月内累计出现3次中签未足额缴款的情形，6个月内将不得参与新购申购。\n" +
                                "\t\t\t\t资金不足？让小微融帮你缴款！");
                        showTradeWinNotice(builder);
                    } else {
                        showWinningReminder(builder);
                    }
                    TradeConfig.saveStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey, "0");
                }
            }
        } else if (request == dailyEarningRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String canyu = tp.getValue(0, "1011");
                if (canyu.equals("0")) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), DailyEarningsCanYu.class);
                    Bundle bd = new Bundle();
                    bd.putBoolean("fromGP", true);
                    it.putExtras(bd);
                    startActivity(it);
                } else if (canyu.equals("1")) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), MyDailyEarning.class);
                    startActivity(it);
                }
            }
        } else if (request == checkRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    showShortToast(tp.getMessage());
                    return;
                }
                String type = checkRequest.getResult().toString();
                if ("6".equals(type)) {
                    //OTC开户状态
                    OtcSessionState.pendingCode = tp.getValue(0, "1863");
                    if (OtcSessionState.pendingCode == null) {
                        OtcSessionState.pendingCode = "0";
                    }
                    handleOtcMenu();
                } else if ("20".equals(type)) {
                    String blockText = Functions.nullToEmpty(tp.getValue(0, "1326"));
                    String[] block = blockText.split("\\|");

                    if (block.length == 0) {
                        blockTradeFlag = "0";
                    }
                    for (int i = 0; i < block.length; i++) {
                        if (!TextUtils.isEmpty(block[i]) && "1".equals(block[i].split(",")[2])) {
                            blockTradeFlag = "1";
                            break;
                        }
                        blockTradeFlag = "0";
                    }
                    handleBlockTrade();
                }
            }
        } else if (request == protocolRequest) {
            TradePacket tp = TradePacket.parse(((TradeResponse) response).getPack().getData());
            if (!tp.isSuccess()) {
                showTip(tp.getMessage());
                return;
            }
            String config = tp.getValue(0, "1739");
            if (config == null) {
                return;
            }
            XwrSignFlow.applyConfig(getActivity(), config.toCharArray());
        } else if (request == appropriatenessRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (!tp.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                AppropriatenessMenu.riskFlag = tp.getValue(0, "1393");
                AppropriatenessMenu.riskLevelCode = tp.getValue(0, "1336");
                AppropriatenessMenu.riskLevelName = tp.getValue(0, "1322");
                AppropriatenessMenu.riskScore = tp.getValue(0, "1351");
                AppropriatenessMenu.riskExpireDate = tp.getValue(0, "1337");
                TradeConfig.riskLevelCache = AppropriatenessMenu.riskLevelCode;
                // 只缓存风险等级时不提示
                if (request.getResult() != null && request.getResult() instanceof Boolean) {
                    if (!((Boolean) request.getResult())) {
                        return;
                    }
                }
                if (TextUtils.isEmpty(AppropriatenessMenu.riskLevelCode) || TextUtils.isEmpty(AppropriatenessMenu.riskLevelName)) {
                    showTip("未查询到您的风险等级");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("当前用户风险等级：" + AppropriatenessMenu.riskLevelName + "," + AppropriatenessMenu.riskLevelCode + "。");
                if (!(AppropriatenessMenu.riskExpireDate == null)) {
                    sb.append("\n风险测评到期日为：" + AppropriatenessMenu.riskExpireDate + ",");
                }
                if (AppropriatenessMenu.riskExpireDate != null && Functions.parseDateValue(AppropriatenessMenu.riskExpireDate) < Functions.parseDateValue(TradeConfig.getToday())) {
                    sb.append("您的风险测评已过期，请再次参加测评。");
                } else if (!(AppropriatenessMenu.riskExpireDate == null)) {
                    sb.append("请于此日期前再次参加测评。");
                }
                showTip(sb.toString());
            }
        } else if (request == tradeStatusRequest || request == accountInfoRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (tp.isSuccess()) {
                    int count = tp.getRowCount();
                    if (count <= 0) {
                        loginChecked = true;
                        advanceLoginInfoQueue();
                        return;
                    }
                    if (request == accountInfoRequest) {
                        DelegateLoginManager.getInstance().applyLoginFields(tp);
                    } else {
                        TradeLoginInfoScreen.tradeItems = new String[count][2];
                        TradeDialogManager.rowValues = new String[count];
                        for (int i = 0; i < count; ++i) {
                            TradeLoginInfoScreen.tradeItems[i][0] = tp.getValueOrDefault(i, "1292", "");
                            TradeLoginInfoScreen.tradeItems[i][1] = tp.getValueOrDefault(i, "1799", "");
                            TradeDialogManager.rowValues[i] = tp.getValueOrDefault(i, "6249", "0");
                        }
                    }
                    loginChecked = true;
                    advanceLoginInfoQueue();
                } else {
                    loginChecked = true;
                    advanceLoginInfoQueue();
                }
            }
        } else if (request == riskTestRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getActivity())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (tp.isSuccess()) {
                    TradeConfig.riskTipShown = true;
                    String str1 = tp.getValue(0, "1026");
                    if (!"1".equals(str1)) {
                        if (tradeDialog == null || !tradeDialog.isVisible()) {
                            tradeDialog = new BaseDialog();
                            tradeDialog.setTitle("提示信息");
                            tradeDialog.setContentText(tp.getValue(0, "1208"));
                            tradeDialog.setCancelable(false);
                            String confirmText;
                            if (FeatureSwitches.getBrokerId() == 8671) {
                                tradeDialog.setHeightTracking(true);
                                tradeDialog.setTitle("风险提示");
                                confirmText = "我已知晓";
                            } else {
                                confirmText = "确认";
                            }
                            tradeDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    if (tradeDialog.getCheckBoxState().isChecked() || FeatureSwitches.getBrokerId() != 8671) {
                                        requestRiskStatus();
                                        if (FeatureSwitches.getBrokerId() == 8671) {
                                            tradeDialog.dismiss();
                                        }
                                    }
                                }
                            });
                            tradeDialog.showInActivity(getActivity());
                        }
                    }
                }
            }
        } else if (request != riskQueryRequest && request == marketDataRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getContext())) {
                TradePacket tp = TradePacket.parse(pk.getData());
                if (tp.isSuccess() && tp.getRowCount() > 0) {
                    String procMsg = "handleResponse: " + Functions.nullToEmpty(tp.getValue(0, "1208"));
                }
            }
            doLogout();
        }
        if (robotManager != null) {
            robotManager.onResponse(request, response);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == assetsRequest) {
            assetsLoaded = true;
            if ((Boolean) request.getResult()) {
                if (TypeFaceManager.instance.onLeftButton2()) {
                    if (assetPopwindow == null) {
                        showCapitalPopup(capitalData, true);
                    } else {
                        assetPopwindow.toggle(rootView);
                    }
                } else {
                    if (assetPopwindowV2 == null) {
                        showCapitalPopupV2(capitalData, true);
                    } else {
                        assetPopwindowV2.toggle(rootView);
                    }
                }
            }
        } else if (request != tradeStatusRequest && request != accountInfoRequest) {
            if (request == marketDataRequest) {
                doLogout();
            }
        } else {
            loginChecked = true;
            advanceLoginInfoQueue();
        }
    }

    @Override
    public void hasLoginOut() {
        if (FeatureSwitches.isAccountSwitchEnabled() && getParentFragment() != null) {
            ((TradeMainFragment) getParentFragment()).updateHeaderTitle();
        }
        updateAccountLayoutVisibility();
        if (TypeFaceManager.instance.onLeftButton2()) {
            if (capitalView != null) {
                capitalView.setVisibility(View.GONE);
            }
        } else {
            if (capitalViewLarge != null) {
                capitalViewLarge.setVisibility(View.GONE);
            }
        }
        if (creditTransferView != null) {
            creditTransferView.setVisibility(View.GONE);
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        if (otherDialog != null) {
            otherDialog.dismiss();
        }
    }

    public final void requestNewBondStatus() {
        newBondRequest = new HttpRequest();
        newBondRequest.setUrl(FeatureSwitches.getNewBondUrl());
        newBondRequest.setCallback(this);
        sendRequest(newBondRequest);
    }

    public void requestStockList() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.newRequest("12924").putInt("1206", 0).putString("1022", "").putString("1023", "")
                .putInt("1277", 20).putString("2315", "4").putString("1972", "");
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        capitalRequest = new TradeRequest(pks);
        registRequestListener(capitalRequest);
        sendRequest(capitalRequest, true);
    }

    public final void requestNewStockInfo() {
        newStockRequest = new HttpRequest();
        newStockRequest.setUrl(FeatureSwitches.getNewStockUrl());
        newStockRequest.setCallback(this);
        sendRequest(newStockRequest);
    }

    public void requestWithdrawInfo(boolean isShow) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.newRequest("12024").putInt("1206", 0).putInt("1277", 20).putString("1026", "")
                .putString("1022", TradeConfig.getDateOffset(0)).putString("1023", TradeConfig.getDateOffset(0))
                .putString("6306", "1");
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        newStockSignRequest = new TradeRequest(pks);
        registRequestListener(newStockSignRequest);
        newStockSignRequest.setResult(isShow);
        sendRequest(newStockSignRequest, true);
    }

    /**
     * 登录提示处理完毕后的后续查询
     */
    public final void onLoginChecksFinished() {
        if (TradeConfig.needsMarketCheck() && FeatureSwitches.getBrokerId() != 8677) {
            checkRiskTipAfterLogin();
        }
        if (FeatureSwitches.supportsVoteReminder() && !FeatureSwitches.isVoteReminderDisabled() && FeatureSwitches.getBrokerId() != 8677) {
            VoteReminderManager.getInstance().attach(getActivity()).checkVoteReminder();
        }
        if (FeatureSwitches.hasPostLoginCheck()) {
            PostLoginChecker.getInstance().with(getActivity()).check();
        }
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0 && FeatureSwitches.getBrokerId() == 8677) {
            requestStockList();
            requestNewBondStatus();
            initThreeTradeBatch();
        }
    }

    public final void requestTraceAgreement() {
        Map<String, String> map = ApiUtils.buildCommonParams();
        map.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());
        map.put("agreementId", "1");
        List<Map.Entry<String, String>> sortList = ApiUtils.sortEntriesByKey(map);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("sign", ApiUtils.md5Sign(sortList));

        String requestUrl = "https://203.0.113.10:9443/v1/agreement-def/getTrace?";
        NetUtil.sendRequestAsync(requestUrl, map, requestParams, "GET", new ResultCallback() {
            @Override
            public void onResult(String result) {
                String logText = "result=" + result;
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = result;

                menuHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (request == assetsRequest) {
            assetsLoaded = true;
            if ((Boolean) request.getResult()) {
                if (TypeFaceManager.instance.onLeftButton2()) {
                    if (assetPopwindow == null) {
                        showCapitalPopup(capitalData, true);
                    } else {
                        assetPopwindow.toggle(rootView);
                    }
                } else {
                    if (assetPopwindowV2 == null) {
                        showCapitalPopupV2(capitalData, true);
                    } else {
                        assetPopwindowV2.toggle(rootView);
                    }
                }
            }
        } else if (request != tradeStatusRequest && request != accountInfoRequest) {
            if (request == marketDataRequest) {
                doLogout();
            }
        } else {
            loginChecked = true;
            advanceLoginInfoQueue();
        }
    }

    /**
     * 查询用户风险等级
     */
    public void requestAppropriatenessCheck(boolean isShow) {
        TradePacket app = TradeConfig.newRequest("12282").putString("1671", "1");
        Packet[] p = new Packet[1];
        p[0] = new Packet(app.getBytes());
        appropriatenessRequest = new TradeRequest(p);
        registRequestListener(appropriatenessRequest);
        appropriatenessRequest.setResult(isShow);
        sendRequest(appropriatenessRequest, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            dialogManager.sendRetestQuery();
        } else if (resultCode == 17) {
            refreshMenuAdapter();
        } else if (resultCode == 18) {
            refreshListAdapter();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (assetPopwindow != null) {
            if (assetPopwindow.isShowing()) {
                assetPopwindow.dismiss();
                assetPopwindow = null;
                showCapitalPopup(capitalData, true);
            } else {
                assetPopwindow = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_menu_main_gp_test, container, false);
        findViews();
        initMenus();
        bindListeners();
        resetViews();
        if (useNewFundFlow) {
            loadFundPopData();
        }
        updateAccountLayoutVisibility();
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
            requestCapitalData(false);
        }
        justCreated = true;
        onTypeFaceChange(new TypeFaceEvent(TypeFaceManager.instance.onTimeout()));
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        hiddenFlag = hide;
        if (!hide && pendingHiddenRefresh) {
            advanceLoginInfoQueue();
            pendingHiddenRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (assetPopwindow != null && assetPopwindow.isShowing()) {
            assetPopwindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.isAccountSwitchEnabled() && getParentFragment() != null) {
            ((TradeMainFragment) getParentFragment()).updateHeaderTitle();
        }
        if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
            if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
                if (FeatureSwitches.isAccountSwitchEnabled() && getParentFragment() != null) {
                    ((TradeMainFragment) getParentFragment()).dismissReloginDialog();
                    ((TradeMainFragment) getParentFragment()).clearTabSelection();
                }
                loginLayout.setVisibility(View.GONE);
                if (TypeFaceManager.instance.onLeftButton2()) {
                    capitalView.setVisibility(View.VISIBLE);
                    capitalViewLarge.setVisibility(View.GONE);
                } else {
                    capitalView.setVisibility(View.GONE);
                    capitalViewLarge.setVisibility(View.VISIBLE);
                }
                creditTransferView.setVisibility(View.VISIBLE);
            }
            if (!isHidden() && !hiddenFlag && !justCreated && TradeConfig.isLoggedIn() && TradeConfig.accountType == 0) {
                updateAccountLayoutVisibility();
                loginLayout.setVisibility(View.GONE);
                requestCapitalData(false);
            }
            if (MenuFlags.flagO && !isHidden() && !hiddenFlag && TradeConfig.accountType == 0) {
                MenuFlags.flagO = false;
                otherDialog = TradeConfig.createTipDialog();
            }
            justCreated = false;
            if (TradeConfig.accountType == 0) {
                if (FeatureSwitches.needsLoginCheck()) {
                    if (loginChecked) {
                        advanceLoginInfoQueue();
                    } else if (TradeConfig.needCheck) {
                        if (ResponseChecks.usesTradeStatusQuery()) {
                            requestTradeStatus();
                        } else {
                            requestAssetDetail();
                        }
                    }
                } else {
                    advanceLoginInfoQueue();
                }
            }
            if (!TradeConfig.gotoHandled) {
                readIntentExtras();
            }
            handleDeepLinkGoto();
            checkPasswordNotice();
        }
    }

    @Override
    public void onTypeFaceChange(TypeFaceEvent event) {
        super.onTypeFaceChange(event);
        if (FeatureSwitches.getBrokerId() == 8606) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        if (menuAdapters != null) {
            for (MenuListAdapter adapter : menuAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void requestStrategyDefs() {
        Map<String, String> mapParams = ApiUtils.buildCommonParams();
        List<Map.Entry<String, String>> sortList = ApiUtils.sortEntriesByKey(mapParams);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("sign", ApiUtils.md5Sign(sortList));

        String requestUrl = "https://203.0.113.10:9443/v1/strategy-def/defs?";
        NetUtil.sendRequestAsync(requestUrl, mapParams, requestParams, "GET", new ResultCallback() {
            @Override
            public void onResult(String result) {
                String logText = "result=" + result;
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = result;

                menuHandler.sendMessage(msg);
            }
        });
    }

    public final void refreshAccount() {
        if (FeatureSwitches.needsConnectBeforeLogout()) {
            if (!checkLoginThenLoad()) {
                requestLogoutCheck();
            }
        } else {
            requestLogoutCheck();
        }
    }

    public final void requestRiskCheckFirst() {
        TradePacket tp = TradeConfig.newRequest("13144").putInt("1868", 1);
        Packet[] datas = new Packet[1];
        datas[0] = new Packet(tp.getBytes());
        riskTestRequest = new TradeRequest(datas);
        riskTestRequest.setCallback(this);
        sendRequest(riskTestRequest);
    }

    public final void requestRiskStatus() {
        TradePacket tp = TradeConfig.newRequest("13146").putInt("1868", 1).putInt("1026", 1);
        Packet[] datas = new Packet[1];
        datas[0] = new Packet(tp.getBytes());
        riskQueryRequest = new TradeRequest(datas);
        riskQueryRequest.setCallback(this);
        sendRequest(riskQueryRequest);
    }

    @Override
    public void show() {
        super.show();
        if (isAdded()) {
            refreshMenuPermissions();
        }
        updateLoginLayout();
        updateAccountLayoutVisibility();
        if (FeatureSwitches.isAccountSwitchEnabled() && getParentFragment() != null) {
            ((TradeMainFragment) getParentFragment()).updateHeaderTitle();
        }
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (null == rootView || TradeConfig.accountType != 0) {
            return;
        }
        if (!lastAccountKey.equals(TradeConstants.accountKey)) {
            lastAccountKey = TradeConstants.accountKey;
            resetViews();
        }
        if (FeatureSwitches.needsLoginCheck() && TradeConfig.needCheck) {
            // 重置状态
            loginChecked = false;
            if (ResponseChecks.usesTradeStatusQuery()) {
                requestTradeStatus();
            } else {
                requestAssetDetail();
            }
        } else {
            pendingHiddenRefresh = true;
        }
        if (FeatureSwitches.getBrokerId() == 8635) {
            if (TextUtils.isEmpty(TradeConfig.riskLevelCache)) {
                //检查风险等级
                requestAppropriatenessCheck(false);
            }
        }
        requestCapitalData(false);
    }

    @Override
    public void onExpire() {
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        if (otherDialog != null) {
            otherDialog.dismiss();
        }
    }

    public final void requestTradeStatus() {
        TradePacket tp = TradeConfig.newRequest("22036").putInt("1026", 0);
        Packet[] datas = new Packet[1];
        datas[0] = new Packet(tp.getBytes());
        tradeStatusRequest = new TradeRequest(datas);
        tradeStatusRequest.setCallback(this);
        sendRequest(tradeStatusRequest);
        TradeConfig.needCheck = false;
    }

    public final void requestAssetDetail() {
        MenuFlags.stateText = "";
        TradePacket tp = TradeConfig.newRequest("22226").putInt("1552", 0);
        Packet[] datas = new Packet[1];
        datas[0] = new Packet(tp.getBytes());
        accountInfoRequest = new TradeRequest(datas);
        accountInfoRequest.setCallback(this);
        sendRequest(accountInfoRequest);
        TradeConfig.needCheck = false;
    }

    public final void requestDailyEarningsCheck(boolean isShow) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.newRequest("12298").putString("1552", "");
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        dailyEarningRequest = new TradeRequest(pks);
        registRequestListener(dailyEarningRequest);
        sendRequest(dailyEarningRequest, isShow);
    }

    public void initThreeTradeBatch() {
        if (FeatureSwitches.supportsThreeBoardNewStock() && FeatureSwitches.isBeijingExchange()) {
            NewStockRequester requester = new NewStockRequester();
            requester.setCallback(new NewStockRequester.StockListCallback() {
                @Override
                public void hideProgress() {
                    getLoadingDialog().dismiss();
                }

                @Override
                public void showProgress() {
                    getLoadingDialog().show();
                }

                @Override
                public void onListResult(List<ThreeTradeNewStock> list) {
                    if (list != null && list.size() > 0) {
                        int remindFlag = LocalDataStore.getInstance().getIntOrDefault("newstock_type_threeban_newtip", 1);
                        if (getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)
                                && MenuFlags.batchEntrustFlag == 1
                                && TradeConfig.getStatusFlagWithValue(TradeConfig.accountType + "", TradeConstants.accountKey, "1") == 1
                                && remindFlag == 1) {
                            showNewStockTip(list);
                            TradeConfig.saveStatus(TradeConfig.accountType + "", TradeConstants.accountKey, "0", "1");
                        }
                    }
                }

                @Override
                public void showEmpty() {
                }
            });
            requester.queryList(4097);
        }
    }

    public final void openXwrMenu() {
        presenter.queryRiskNotice();
    }

    public void requestNewStockSign() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.newRequest(TradeConfig.accountType == 1 ? "18418" : "18416");
        int accountType = TradeConfig.accountType;
        if (accountType == 0) {
            tp.putString("1552", "0");
        } else if (accountType == 1) {
            tp.putString("1552", "1");
        }
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getBytes());
        newStockRecordRequest = new TradeRequest(pks);
        registRequestListener(newStockRecordRequest);
        sendRequest(newStockRecordRequest, false);
    }

    @Override
    public void onSignInfo(NewRobotComplianceManager.SignInfo info) {
        if (info.isSign) {
            ((BaseActivity) getActivity()).startActivity(NewRobotTabActivity.class);
        } else {
            Bundle bd = new Bundle();
            bd.putString("content", info.content);
            ((BaseActivity) getActivity()).startActivity(NewRobotRiskAgreementActivity.class, bd);
        }
    }

    public final void updateProfitTextColor(String value, TextView view) {
        if (!TextUtils.isEmpty(value) && Functions.parseDouble(value) > 0) {
            view.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(value) && Functions.parseDouble(value) < 0) {
            view.setTextColor(getResources().getColor(R.color.bule_color));
        } else {
            view.setTextColor(Color.BLACK);
        }
    }

    public static class MenuHandler extends Handler {
        public final WeakReference<TradeMenuFragment> activityRef;

        public MenuHandler(TradeMenuFragment activity) {
            activityRef = new WeakReference<TradeMenuFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TradeMenuFragment activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.handleStrategyResult((String) msg.obj);
                        break;
                    case 1:
                        activity.handleRobotResult((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class MenuItemHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView explainView;
        public TextView largeView;
    }

    public class MenuListAdapter extends BaseAdapter {

        public String[] items;

        public String[] getItems() {
            return items;
        }

        public void setItems(String[] outerItems) {
            this.items = outerItems;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
                holder = new MenuItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv1);
                holder.explainView = (TextView) convertView.findViewById(R.id.tvExplain);
                holder.largeView = (TextView) convertView.findViewById(R.id.tv_large);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            if ((TypeFaceManager.instance.isLarge() || TypeFaceManager.instance.onLogout()) && FeatureSwitches.getBrokerId() != 8606) {
                holder.nameView.setVisibility(View.GONE);
                holder.explainView.setVisibility(View.GONE);
                holder.largeView.setVisibility(View.VISIBLE);
                holder.largeView.setText(items[position]);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.explainView.setVisibility(View.VISIBLE);
                holder.largeView.setVisibility(View.GONE);
                holder.nameView.setText(items[position]);
                String desc = TradeConfig.getMenuExplain(getActivity(), items[position]);
                if (TextUtils.isEmpty(desc)) {
                    holder.explainView.setVisibility(View.GONE);
                } else {
                    holder.explainView.setVisibility(View.VISIBLE);
                    holder.explainView.setText(desc);
                }
            }
            if (items[position].equals(getResources().getString(R.string.NewStockMenu_XGSG))) {
                if (FeatureSwitches.getRenewMenuMode() > 0) {
                    if ((TradeConfig.newStockCount > 0 || (TradeConfig.newBondCount > 0 && TradeConfig.hasBondRemind(getActivity(), 0))) || (TradeConfig.threeBoardNewStockCount > 0 && TradeConfig.hasNewStockRemind(getActivity(), 0))) {
                        holder.valueView.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer("今日有");
                        if (TradeConfig.newStockCount > 0 || (TradeConfig.threeBoardNewStockCount > 0 && TradeConfig.hasNewStockRemind(getActivity(), 0))) {
                            sb.append("新股");
                        }
                        if (TradeConfig.newBondCount > 0 && TradeConfig.hasBondRemind(getActivity(), 0)) {
                            sb.append("新债");
                        }
                        holder.valueView.setText(sb.toString());
                    } else {
                        holder.valueView.setVisibility(View.GONE);
                    }
                } else {
                    if (hasNewStock && hasNewBond && TradeConfig.hasBondRemind(getActivity(), 0)) {
                        holder.valueView.setVisibility(View.VISIBLE);
                        holder.valueView.setText(getResources().getString(R.string.newstock_newbond_today));
                    } else {
                        if (hasNewStock) {
                            holder.valueView.setVisibility(View.VISIBLE);
                            holder.valueView.setText(getResources().getString(R.string.newstock_today));
                        } else if (hasNewBond && TradeConfig.hasBondRemind(getActivity(), 0)) {
                            holder.valueView.setVisibility(View.VISIBLE);
                            holder.valueView.setText(getResources().getString(R.string.newbond_today));
                        } else {
                            holder.valueView.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ((items[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG)) || items[position].equals(getResources().getString(R.string.TradeMenu_ConvertibleBond))) && hasNewBond) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(getResources().getString(R.string.newbond_today));
            } else if (items[position].equals(getResources().getString(R.string.TradeMenu_ThreeTrade)) && !FeatureSwitches.isBeijingExchange() && FeatureSwitches.supportsThreeBoardNewStock() && hasThreeBoardNewStock) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(getResources().getString(R.string.newstock_today));
            } else if (items[position].equals(getResources().getString(R.string.TradeMenu_BJS_NewStock)) && hasThreeBoardNewStock) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(getResources().getString(R.string.newstock_today));
            } else {
                holder.valueView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 0) {
                TradeConfig.startLogin(0);
                return;
            }
            TextView nameView;
            if (!TypeFaceManager.instance.onLeftButton2() && FeatureSwitches.getBrokerId() != 8606) {
                nameView = (TextView) view.findViewById(R.id.tv_large);
            } else {
                nameView = (TextView) view.findViewById(R.id.tv);
            }
            String value = nameView.getText().toString();
            onMenuClicked(value);
        }
    }

    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!TradeConfig.isLoggedIn() || TradeConfig.accountType != 0) {
                TradeConfig.startLogin(0);
                return;
            }
            if (FeatureSwitches.needsLoginCheck() && !loginChecked) {
                return;
            }
            Bundle bd = new Bundle();
            int id = v.getId();
            Resources rs = getResources();
            if (id == R.id.btn_yzzz2 || id == R.id.btn_yzzz) {// 银证转账
                ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
            } else if (id == R.id.btn_tty) {
                requestDailyEarningsCheck(true);
            } else if (id == R.id.img_refresh) {// 刷新
                requestCapitalData(false);
            } else if (id == R.id.ll_more) {
                bd.putInt("type", 0);
                ((BaseActivity) getActivity()).startActivity(TradeChecklistMenu.class, bd);
            } else if (id == R.id.xgsgMsg) {
                TradeNewStockFragment.setPendingIndex(0);
                TradeConfig.openFunctionById(getActivity(), "1102");
            } else if (id == R.id.xgsgPay) {
                bd.putInt("id_Mark", 12024);
                bd.putInt("mark_type", 1);
                bd.putString("name_Mark", rs.getString(R.string.NewStockMenu_ZQCX));
                openPageWithBundle(NewStockFragmentActivity.class, bd);
            } else if (id == R.id.close) { // 关闭提醒
                remindLayout.setVisibility(View.GONE);
                TradeConfig.saveStatusFlag(TradeConfig.accountType + "", TradeConstants.accountKey, "0");
            }
        }
    }
}
