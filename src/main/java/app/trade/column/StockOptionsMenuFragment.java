package app.trade.column;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsLockActivity;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsPosActivity;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsQueryTab;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsQuiryNew;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsSecondVerify;
import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.pswchange.PswChangeActivity;

import app.client.ProgressUnlockSets;
import app.config.TypeFaceManager;
import app.event.TypeFaceEvent;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.tip.notice.ResponseCallback;
import app.trade.cancel.OtcSessionState;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.delegate.main.MenuFlags;
import app.trade.delegate.main.TradeMainFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.SessionTimeoutMonitor;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.TradeDialogManager;

import torvetor.util.constant.TradeBussinessTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StockOptionsMenuFragment extends BaseTradeFragment implements SessionTimeoutMonitor.TimeoutCallback, CapitalView.OnCapitalViewClickListener {
    public boolean fromCreate;
    public boolean hidden;
    public int lastPosition = -1;
    public TextView[] valueViews;
    public BaseDialog dialog;
    public AccountLayout accountLayout;
    public CapitalView capitalView;
    public CapitalViewLarge capitalViewLarge;
    public Button exitButton;
    public LinearLayout loginLayout, zykLayout, buyLayout, sellLayout, cancelLayout, searchLayout, holdingLayout, listContainer;
    public String[] titles;
    public String[] keys;
    public int count;
    public SelfPopwindow detailPopup;
    public TradeRequest menuRequest;
    public TradePacket queryResult;
    public int selectedIndex = 0;
    public Double amount = 0.0;
    public RelativeLayout rootRelativeLayout;
    public NoScrollListView[] menuLists;
    public String[][] menuItems;
    public LayoutParams[] menuParams;
    public MenuAdapter[] menuAdapters;
    public LayoutInflater inflater;
    public int pendingIndex = -1;
    public ResponseCallback responseListener = null;
    public TradeDialogManager queryManager;
    public View rootView;
    public static final Comparator<String[]> valueDescComparator = new Comparator<String[]>() {
        @Override
        public int compare(String[] left, String[] right) {
            if (left == null || left.length < 2) {
                return (right == null || right.length < 2) ? 0 : -1;
            } else if (right == null || right.length < 2) {
                return 1;
            } else {
                return Double.compare(Double.valueOf(right[1]), Double.valueOf(left[1]));
            }
        }
    };
    public TradeDialogManager.DialogActions queryCallback = new TradeDialogManager.DialogActions() {
        @Override
        public void onNext() {
            if (TradeConfig.isLoggedIn() && !hidden) {
                loadNextStep();
            }
        }

        @Override
        public void onMessage(String message) {
            promptTrade("提示", message, "确定", null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    loadNextStep();
                }
            }, null, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (TradeConfig.isLoggedIn() && !hidden) {
                        loadNextStep();
                    }
                }
            });
        }

        @Override
        public void onFinish() {
        }
    };
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rootRelativeLayout.invalidate();
        }
    };

    @Override
    public void onCapitalViewClick(int position) {
        if (position == R.id.imgYzzz) {
            ((BaseActivity) this.getActivity()).startActivity(TransferMenuNew.class);
        } else if (position == R.id.tvDetail) {
            this.requestAccountData(true);
        }

    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response != null && this.isAdded()) {
            if (request == this.menuRequest) {
                Packet pack_ = ((TradeResponse) response).getPack();
                if (Packet.verifyConnectedWithContext(pack_, this.getActivity())) {
                    TradePacket inPacket = TradePacket.parse(pack_.getBody());
                    if (!inPacket.isSuccess()) {
                        Toast toast = Toast.makeText(this.getActivity(), inPacket.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    } else {
                        int nRowCount = inPacket.getRowCount();
                        if (nRowCount > 0) {
                            int preferPosRow = 0;

                            // Prefer the first row whose field 1415 is "1"
                            for (int i = 0; i < nRowCount; ++i) {
                                String group_type = inPacket.getString(i, "1415");
                                if (group_type != null && group_type.equals("1")) {
                                    preferPosRow = i;
                                    break;
                                }
                            }

                            this.capitalViewLarge.setPositionData(inPacket, preferPosRow);
                            this.queryResult = inPacket;
                            this.selectedIndex = preferPosRow;
                        }
                    }

                    boolean sellOnly = (Boolean) request.getResult();

                    this.updateDetailPopup(this.queryResult, sellOnly);
                }
            }

            if (this.responseListener != null) {
                this.responseListener.onResponse(request, response);
            }
        }
    }


    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void hasLoginOut() {
        this.updateAccountVisibility();
        if (this.capitalViewLarge != null) {
            this.capitalViewLarge.setVisibility(View.GONE);
        }
        this.loginLayout.setVisibility(View.VISIBLE);
    }

    public final void checkForcedPasswordChange() {
        if (FeatureSwitches.getFlag() == 8617) {
            int saveData = AuthenticationPass.savedState;
            if (saveData != AuthenticationPass.initialState) {
                String msg = " 您已经自动开通网上交易,请立即修改通讯密码,通讯密码原密码统一为888888 ";
                showForceChangeDialog(msg);
            }
        }
    }

    public final void updateLoginVisibility() {
        if (this.loginLayout != null) {
            if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
                this.loginLayout.setVisibility(View.GONE);
                this.capitalViewLarge.setVisibility(View.VISIBLE);
            } else {
                this.loginLayout.setVisibility(View.VISIBLE);
                this.capitalViewLarge.setVisibility(View.GONE);
            }

        }
    }

    public void resetState() {
        this.capitalViewLarge.resetValues();
        this.lastPosition = -1;
        this.detailPopup = null;
        OtcSessionState.pendingCode = null;
    }

    public void showLogoutDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        if (FeatureSwitches.getFlag() == 8686) {

            dialog.setContentText("您确定要退出账户吗？");
        } else {

            dialog.setContentText("你确定退出？");
        }


        dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TradeConfig.logout();
                DelegateLoginManager.getInstance().clearLoginData();
                StockOptionsMenuFragment.this.hasLoginOut();
            }
        });
        dialog.setCancelButton(this.getString(R.string.cancel), null);
        dialog.showInActivity(this.getActivity());
    }

    public final void bindViews() {
        this.accountLayout = (AccountLayout) this.rootView.findViewById(R.id.layAccountView);
        this.capitalView = (CapitalView) this.rootView.findViewById(R.id.capitalView);
        this.capitalViewLarge = (CapitalViewLarge) this.rootView.findViewById(R.id.capitalViewLarge);
        this.loginLayout = (LinearLayout) this.rootView.findViewById(R.id.layLogin);
        this.zykLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_zyk);
        this.buyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_buy);
        this.sellLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_sell);
        this.cancelLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_cancel);
        this.searchLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_search);
        this.rootRelativeLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl);
        this.holdingLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_holding);
        this.listContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_listview);
        this.exitButton = (Button) this.rootView.findViewById(R.id.btnExit);
        this.updateLoginVisibility();
        this.rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeConfig.startLogin(2);
            }
        });
        this.capitalViewLarge.setMode(2);
        this.accountLayout.setMode(2);
        this.accountLayout.setDelegateMainFragment((TradeMainFragment) this.getParentFragment());
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
    }

    public final void initMenus() {
        this.inflater = LayoutInflater.from(this.getActivity());
        String[] menus = this.getResources().getStringArray(R.array.StockOptionsMenuMainIds);
        int node_count = menus.length;
        this.menuLists = new NoScrollListView[node_count];
        this.menuItems = new String[node_count][];
        this.menuAdapters = new MenuAdapter[node_count];
        this.menuParams = new LayoutParams[node_count];
        this.queryManager = new TradeDialogManager(this.queryCallback);

        for (int i = 0; i < node_count; ++i) {
            this.menuItems[i] = this.getResources().getStringArray(this.getResources().getIdentifier(menus[i], "array", this.getActivity().getPackageName()));
            this.menuAdapters[i] = new MenuAdapter();
            this.menuAdapters[i].setItems(this.menuItems[i]);
            int[] item_type = new int[this.menuItems[i].length];

            for (int j = 0; j < this.menuItems[i].length; ++j) {
                item_type[j] = 4;
            }
            this.menuAdapters[i].setItemTypes(item_type);
            this.menuLists[i] = new NoScrollListView(this.getActivity());
            this.menuLists[i].setAdapter(this.menuAdapters[i]);
            this.menuLists[i].setBackgroundColor(-1);
            this.menuLists[i].setDivider(this.getResources().getDrawable(R.color.margin_main_menu_divider));
            this.menuLists[i].setDividerHeight((int) this.getResources().getDimension(R.dimen.dip1));
            this.menuLists[i].setPadding((int) this.getResources().getDimension(R.dimen.dip15), 0, 0, 0);
            this.menuParams[i] = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                this.menuParams[i].setMargins(0, (int) this.getResources().getDimension(R.dimen.dip10), 0, 0);
            }

            this.listContainer.addView(this.menuLists[i], this.menuParams[i]);
        }
        updateMenuItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            this.queryManager.sendRetestQuery();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.stockoptions_menu_main_gp, container, false);
        this.bindViews();
        this.loadFieldNames();
        this.initMenus();
        this.bindListeners();
        this.updateAccountVisibility();
        this.resetState();
        if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
            this.requestAccountData(false);
        }

        this.fromCreate = true;
        this.onTypeFaceChange(new TypeFaceEvent(TypeFaceManager.instance.onTimeout()));
        return this.rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.detailPopup != null && this.detailPopup.isShowing()) {
            this.detailPopup.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
            if (!this.isHidden() && !this.hidden && !this.fromCreate && !SessionTimeoutMonitor.getInstance(this.getActivity()).isNeedLogin() && TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
                this.updateAccountVisibility();
                this.loginLayout.setVisibility(View.GONE);
                this.capitalViewLarge.setVisibility(View.VISIBLE);
                this.requestAccountData(false);
            }

            SessionTimeoutMonitor.getInstance(this.getActivity()).setCallback(this);
            if (MenuFlags.flagO && !this.isHidden() && !this.hidden && TradeConfig.loginType == 2) {
                MenuFlags.flagO = false;
            }

            this.fromCreate = false;
            // Show the pending login tips one after another
            if (TradeConfig.loginType == 2 && (TradeLoginInfoScreen.hasEntries() || !TextUtils.isEmpty(TradeLoginInfoScreen.accountType))
                    && !this.queryManager.isBusy() && !this.hidden) {
                if (TradeConfig.isLoggedIn() && TradeDialogManager.pendingIndex == -1) {
                    TradeDialogManager.pendingSubIndex = TradeLoginInfoScreen.tradeItems.length;
                    TradeDialogManager.pendingIndex = 0;
                    this.queryManager.dispatchPendingTip(this.getActivity(), TradeDialogManager.pendingIndex, this);
                } else if (TradeDialogManager.pendingIndex < TradeDialogManager.pendingSubIndex) {
                    String API_LEVEL = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][1];
                    char sep = '\u0002';

                    String[] parts = TradeLoginInfoScreen.tradeItems[TradeDialogManager.pendingIndex][0].split("\\" + String.valueOf(sep), -1);
                    if (!API_LEVEL.equals("2") || !TradeLoginInfoScreen.signedFlag) {
                        if (API_LEVEL.equals("8") && parts.length > 2 && parts[2].trim().equals("1")) {

                            TradeConfig.logout();
                            DelegateLoginManager.getInstance().clearLoginData();

                            TradeConfig.returnToLogin(this.getActivity());
                            return;
                        }

                        if (TradeDialogManager.jumpedToBrowser) {
                            TradeDialogManager.jumpedToBrowser = false;
                        } else {
                            ++TradeDialogManager.pendingIndex;
                        }
                    }

                    this.queryManager.dispatchPendingTip(this.getActivity(), TradeDialogManager.pendingIndex, this);
                }
            }

            this.checkForcedPasswordChange();
        }
    }

    @Override
    public void onTypeFaceChange(TypeFaceEvent typeFaceEvent) {
        super.onTypeFaceChange(typeFaceEvent);
        if (this.menuAdapters != null) {
            MenuAdapter[] ar = menuAdapters;

            for (MenuAdapter adapter : ar) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    public final void loadFieldNames() {
        String[][] result = ProgressUnlockSets.loadSplitPairs("12579");
        this.titles = result[0];
        this.keys = result[1];
        if (this.titles == null || this.keys == null) {
            this.titles = new String[]{""};
            this.keys = new String[]{""};
        }

    }

    public final void updateDetailPopup(TradePacket inPacket, boolean showPopup) {
        if (inPacket != null && inPacket.getRowCount() != 0) {
            if (this.detailPopup == null) {
                this.loadFieldNames();
                this.count = this.keys.length;
                LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
                LinearLayout popupLayout = (LinearLayout) layoutInflater.inflate(R.layout.fund_detail_popwin, null);
                TableLayout tableLayout = (TableLayout) popupLayout.findViewById(R.id.auto_table);
                TableRow[] rows = new TableRow[this.count];
                TextView[] labelViews = new TextView[this.count];
                this.valueViews = new TextView[this.count];

                for (int i = 0; i < this.count; ++i) {
                    rows[i] = new TableRow(this.getActivity());
                    rows[i].setGravity(17);
                    labelViews[i] = new TextView(this.getActivity());
                    labelViews[i].setTextColor(this.getResources().getColor(R.color.black));
                    labelViews[i].setGravity(3);
                    labelViews[i].setPadding(10, 5, 10, 5);
                    rows[i].addView(labelViews[i]);
                    labelViews[i].setText(this.titles[i]);
                    this.valueViews[i] = new TextView(this.getActivity());
                    this.valueViews[i].setTextColor(this.getResources().getColor(R.color.black));
                    this.valueViews[i].setGravity(3);
                    this.valueViews[i].setPadding(70, 5, 10, 5);
                    rows[i].addView(this.valueViews[i]);
                    this.valueViews[i].setText("--");
                    tableLayout.addView(rows[i]);
                }

                this.detailPopup = new SelfPopwindow(this.getActivity());
                this.detailPopup.setBottomView(popupLayout);
                this.detailPopup.setTitle("资金详情");
            }

            for (int i = 0; i < this.count; ++i) {
                String content = inPacket.getString(this.selectedIndex, this.keys[i]);
                content = Functions.formatValue(content);
                if (this.keys[i].equals("1028")) {
                    content = TradeConfig.convertValue(content);
                }

                if (this.keys[i].equals("1064") || this.keys[i].equals("2223") || this.keys[i].equals("6099")) {
                    this.setValueColor(content, this.valueViews[i]);
                }

                if (content.equals("")) {
                    content = "--";
                }

                this.valueViews[i].setText(content);
            }

            if (showPopup) {
                this.detailPopup.toggle(this.rootView);
            }

        } else {
            if (showPopup) {
                showToast("数据异常，请稍候再试...");
            }
        }
    }

    public final void bindListeners() {
        this.capitalViewLarge.setCapitalViewClickListener(new CapitalViewLarge.OnCapitalViewClickListener() {
            @Override
            public void onCapitalItemClick(int position) {
                if (position == R.id.imgYzzz) {
                    ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(TransferMenuNew.class);
                } else if (position == R.id.tv_Zjxq) {
                    StockOptionsMenuFragment.this.requestAccountData(true);
                }

            }

        });
        StockOptionsMenuFragment.MenuClickListener menuClickListener = new StockOptionsMenuFragment.MenuClickListener();
        this.buyLayout.setOnClickListener(menuClickListener);
        this.sellLayout.setOnClickListener(menuClickListener);
        this.cancelLayout.setOnClickListener(menuClickListener);
        this.searchLayout.setOnClickListener(menuClickListener);
        this.holdingLayout.setOnClickListener(menuClickListener);
        StockOptionsMenuFragment.MenuItemClickListener menuItmeClickListener = new StockOptionsMenuFragment.MenuItemClickListener();

        for (int i = 0; i < this.menuLists.length; ++i) {
            this.menuLists[i].setOnItemClickListener(menuItmeClickListener);
        }

        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockOptionsMenuFragment.this.showLogoutDialog();
            }
        });
        this.accountLayout.setListener(new AccountLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        });
    }

    public void requestAccountData(boolean sellOnly) {
        if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
            TradePacket pk = TradeConfig.createPacket("12578").setString("1028", "0");
            Packet[] req = new Packet[]{new Packet(pk.getData())};
            this.menuRequest = new TradeRequest(req);
            this.menuRequest.setError(sellOnly);
            this.registRequestListener(this.menuRequest);
            this.sendRequest(this.menuRequest, true);
        }

    }

    @Override
    public void show() {
        super.show();
        if (this.isAdded()) {
            this.updateMenuItems();
        }

        this.updateLoginVisibility();
        this.updateAccountVisibility();
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        if (this.rootView != null && TradeConfig.loginType == 2) {
            this.resetState();
            this.requestAccountData(false);
        }

    }

    @Override
    public void onExpire() {
        if (this.queryManager != null) {
            this.queryManager.dismissDialog();
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public final void setValueColor(String value_text, TextView valueview) {
        if (!TextUtils.isEmpty(value_text) && Double.parseDouble(value_text) > 0.0D) {
            valueview.setTextColor(-65536);
        } else if (!TextUtils.isEmpty(value_text) && Double.parseDouble(value_text) < 0.0D) {
            valueview.setTextColor(this.getResources().getColor(R.color.bule_color));
        } else {
            valueview.setTextColor(-16777216);
        }

    }

    public final void showForceChangeDialog(String checker_info) {
        this.dialog = new BaseDialog();
        this.dialog.setContentText(checker_info);
        this.dialog.setTitle("信息提示");
        this.dialog.setCancelable(false);
        this.dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("UPDATE_FORCE", true);
                StockOptionsMenuFragment.this.startScreen(AuthenticationPass.class, bundle);
            }
        });
        this.dialog.showInActivity(this.getActivity());
    }

    public final void updateAccountVisibility() {
        if (this.accountLayout != null) {
            boolean bLoggedIn = TradeConfig.isLoggedIn() && TradeConfig.loginType == 2;
            if (bLoggedIn) {
                this.accountLayout.setVisibility(View.VISIBLE);
                this.exitButton.setVisibility(View.VISIBLE);
                this.accountLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        StockOptionsMenuFragment.this.accountLayout.setTranslationY((float) (-StockOptionsMenuFragment.this.accountLayout.getHeight()));
                    }
                });
                if (FeatureSwitches.isAccountDataEnabled()) {
                    this.accountLayout.setData(TradeConfig.loginType);
                } else {
                    this.accountLayout.loadAllAccounts();
                }
            } else {
                this.accountLayout.setTranslationY((float) (-this.accountLayout.getHeight()));
                this.accountLayout.setVisibility(View.GONE);
                this.exitButton.setVisibility(View.GONE);
            }

        }
    }

    public final void loadNextStep() {
        ++TradeDialogManager.pendingIndex;
        this.queryManager.dispatchPendingTip(this.getActivity(), TradeDialogManager.pendingIndex, this);
    }

    public final void updateMenuItems() {
        if (this.menuAdapters != null && this.menuAdapters.length > 0) {
            String[] items = this.menuAdapters[this.menuAdapters.length - 1].getItems();
            ArrayList<String> list = new ArrayList(Arrays.asList(items));
            String more = this.getResources().getString(R.string.TradeMenu_More);
            if (!list.contains(more)) {
                if (!FeatureSwitches.isSmTradeEnabled() && !FeatureSwitches.isSmTradeFlag()) {
                    if (!FeatureSwitches.isSmTradeEnabled() && !FeatureSwitches.isSmTradeFlag() && list.contains(this.getResources().getString(R.string.TradeMenu_CertManager))) {
                        list.remove(this.getResources().getString(R.string.TradeMenu_CertManager));
                        this.menuAdapters[this.menuAdapters.length - 1].setItems(list.toArray(new String[list.size()]));
                        this.menuAdapters[this.menuAdapters.length - 1].notifyDataSetChanged();
                    }
                } else if (!list.contains(this.getResources().getString(R.string.TradeMenu_CertManager))) {
                    list.add(this.getResources().getString(R.string.TradeMenu_CertManager));
                    this.menuAdapters[this.menuAdapters.length - 1].setItems(list.toArray(new String[list.size()]));
                    this.menuAdapters[this.menuAdapters.length - 1].notifyDataSetChanged();
                }

            }
        }
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
                TextView tv;
                if (!TypeFaceManager.instance.onLeftButton2() && FeatureSwitches.getFlag() != 8606) {
                    tv = (TextView) view.findViewById(R.id.tv_large);
                } else {
                    tv = (TextView) view.findViewById(R.id.tv);
                }

                String title = tv.getText().toString();
                Bundle bundle = new Bundle();
                if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRWT))) {
                    bundle.putInt("id_Mark", 12572);
                    bundle.putInt("mark_type", 4097);
                    bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRWT));
                    startScreen(StockOptionsQuiryNew.class, bundle);
                } else {
                    if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRCJ))) {
                        bundle.putInt("id_Mark", 12576);
                        bundle.putInt("mark_type", 4097);
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRCJ));
                        startScreen(StockOptionsQuiryNew.class, bundle);
                        return;
                    }

                    if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSWT))) {
                        bundle.putInt("id_Mark", 12588);
                        bundle.putInt("mark_type", 4097);
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSWT));
                        startScreen(StockOptionsQuiryNew.class, bundle);
                        return;
                    }

                    if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSCJ))) {
                        bundle.putInt("id_Mark", 12590);
                        bundle.putInt("mark_type", 4097);
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSCJ));
                        startScreen(StockOptionsQuiryNew.class, bundle);
                        return;
                    }

                    if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_CJCX))) {
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_CJCX));
                        startScreen(StockOptionsQueryTab.class, bundle);
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_WTCX))) {
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_WTCX));
                        startScreen(StockOptionsQueryTab.class, bundle);
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRCX))) {
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_DRCX));
                        startScreen(StockOptionsQueryTab.class, bundle);
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSCX))) {
                        bundle.putString("name_Mark", StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_LSCX));
                        startScreen(StockOptionsQueryTab.class, bundle);
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_ZQSD))) {
                        Bundle bund = new Bundle();
                        bund.putString("category", "证券锁定");
                        if (ColumnConfig.enabled) {
                            startScreen(StockOptionsSecondVerify.class, bund);
                        } else {
                            startScreen(StockOptionsLockActivity.class, bund);
                        }
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_ZQJS))) {
                        Bundle bund = new Bundle();
                        bund.putString("category", "证券解锁");
                        if (ColumnConfig.enabled) {
                            startScreen(StockOptionsSecondVerify.class, bund);
                        } else {
                            startScreen(StockOptionsLockActivity.class, bund);
                        }
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.StockOptionsMenu_XGMM))) {
                        bundle.putSerializable("type", TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE);
                        startScreen(PswChangeActivity.class, bundle);
                    } else if (title.equals(StockOptionsMenuFragment.this.getString(R.string.TradeMenu_CertManager))) {
                        TradeConfig.openCertManager();
                        return;
                    }
                }
            } else {
                TradeConfig.startLogin(2);
            }

        }
    }

    public class MenuItemHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView explainView;
        public TextView largeView;
    }

    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (TradeConfig.isLoggedIn() && TradeConfig.loginType == 2) {
                Bundle bundle = new Bundle();
                int id = v.getId();
                StockOptionsMenuFragment.this.getResources();
                if (id != R.id.btn_yzzz2 && id != R.id.btn_yzzz) {
                    if (id == R.id.img_refresh) {
                        StockOptionsMenuFragment.this.requestAccountData(false);
                    } else if (id == R.id.ll_buy) {
                        bundle.putInt("type", 0);
                        bundle.putInt("postype", 0);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(StockOptionsPosActivity.class, bundle);
                    } else if (id == R.id.ll_sell) {
                        bundle.putInt("type", 0);
                        bundle.putInt("postype", 1);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(StockOptionsPosActivity.class, bundle);
                    } else if (id == R.id.ll_cancel) {
                        bundle.putInt("id_Mark", 12574);
                        bundle.putString("name_Mark", "撤单");
                        bundle.putInt("mark_type", 4099);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(StockOptionsQuiryNew.class, bundle);
                    } else if (id == R.id.ll_search) {
                        bundle.putInt("id_Mark", 12580);
                        bundle.putString("name_Mark", "行权");
                        bundle.putInt("mark_type", 4098);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(StockOptionsQuiryNew.class, bundle);
                    } else if (id == R.id.ll_more) {
                        bundle.putInt("type", 0);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(TradeChecklistMenu.class, bundle);
                    } else if (id == R.id.ll_holding) {
                        bundle.putInt("id_Mark", 12580);
                        bundle.putString("name_Mark", "期权财产持仓");
                        bundle.putInt("mark_type", 4100);
                        ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(StockOptionsQuiryNew.class, bundle);
                    }
                } else {
                    ((BaseActivity) StockOptionsMenuFragment.this.getActivity()).startActivity(TransferMenuNew.class);
                }
            } else {
                TradeConfig.startLogin(2);
            }

        }
    }

    public class MenuAdapter extends BaseAdapter {
        public String[] items;
        public int[] itemTypes;

        public String[] getItems() {
            return this.items;
        }

        public void setItemTypes(int[] itemTypes) {
            this.itemTypes = itemTypes;
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockOptionsMenuFragment.MenuItemHolder holder;
            if (convertView == null) {
                convertView = StockOptionsMenuFragment.this.inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
                holder = StockOptionsMenuFragment.this.new MenuItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv1);
                holder.explainView = (TextView) convertView.findViewById(R.id.tvExplain);
                holder.largeView = (TextView) convertView.findViewById(R.id.tv_large);
                convertView.setTag(holder);
            } else {
                holder = (StockOptionsMenuFragment.MenuItemHolder) convertView.getTag();
            }

            if (!TypeFaceManager.instance.isLarge() && !TypeFaceManager.instance.onLogout()) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.explainView.setVisibility(View.VISIBLE);
                holder.largeView.setVisibility(View.GONE);
                holder.nameView.setText(this.items[position]);
                String explain = TradeConfig.getMenuExplain(StockOptionsMenuFragment.this.getActivity(), this.items[position]);
                if (TextUtils.isEmpty(explain)) {
                    holder.explainView.setVisibility(View.GONE);
                } else {
                    holder.explainView.setVisibility(View.VISIBLE);
                    holder.explainView.setText(explain);
                }
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.explainView.setVisibility(View.GONE);
                holder.largeView.setVisibility(View.VISIBLE);
                holder.largeView.setText(this.items[position]);
            }

            return convertView;
        }
    }
}
