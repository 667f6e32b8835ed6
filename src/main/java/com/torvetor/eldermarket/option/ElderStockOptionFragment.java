/*
 * Shows a list of the user's stocks, an index strip and a group selector, and keeps them fed from
 * the network while the screen is on view. Polling runs on two handler messages that post
 * themselves again. One sends a debounced 2990 query every 10 s, carrying the self-stock list in
 * pages plus recently browsed codes. The other registers 2978 pushes for the on-screen codes every
 * 60 s. Lifecycle callbacks, visibility changes, broadcasts, market dispatch and scroll-idle
 * events start or cancel both messages, using lifeStatus and visibleFlag as shared gates.
 * handleResponse routes replies by message id to parsers that update the shared
 * SelfSelectedStockManager and repaint the adapter.
 */
package com.torvetor.eldermarket.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;
import com.torvetor.eldermarket.option.view.ElderOptionGroupDialog;
import com.torvetor.eldermarket.option.view.ElderOptionIndexTopLayout;
import com.torvetor.eldermarket.option.view.ElderOptionStockSortMenuLayout;
import com.torvetor.market.option.OptionStockEditActivity;
import com.torvetor.market.option.OptionStockMoreMinuteActivity;
import com.torvetor.market.option.view.OptionListView;
import com.torvetor.market.option.view.OptionStockHeadView;
import com.torvetor.news.NewsMoreListActivity;
import com.torvetor.news.presenter.NewsListPresenter;
import com.torvetor.support.skinmanage.QMUISkinManager;
import com.hjq.shape.view.ShapeButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.core2.AppContext;
import app.util.PriceFormatter;
import app.signing.BaseFragment;
import app.bond.history.MainScreenHost;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.SettingsStore;
import app.common.util.ScreenUtil;
import app.widget.click.filter.ClickFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description: 老人版自选页Fragment
 */
public class ElderStockOptionFragment extends BaseFragment implements OnRefreshListener, OptionListView.OnScrollIdleListener, ILoginListener, ElderOptionStockSortMenuLayout.SortListener, View.OnClickListener {

    public final int stockRequestFlag = 33273;
    /**
     * handleRalraTorResponse compares the key read from each 2990 reply with this value; a reply
     * with another key updates nothing, but the reader is still closed and the adapter still
     * repainted.
     */
    public final int ralraTorPacketKey = 536904185;

    /**
     * Pull-to-refresh container; onRefresh starts a query, and the first 2990 reply, a timeout or
     * a network error of the batch closes the spinner.
     */
    public SmartRefreshLayout refreshLayout;
    public OptionListView stockListView;
    public ElderOptionStockSortMenuLayout sortMenuLayout;
    public ElderOptionIndexTopLayout indexTopLayout;
    public ElderOptionViewAdapter adapter;
    /**
     * Added as the list header in initViews; saveGroupId and the broadcast receiver switch its
     * show type between 0, 1 and 2 depending on the selected group and
     * TradeConfig.isCapitalMode().
     */
    public OptionStockHeadView headView;

    public LinearLayout groupLayout;
    public ShapeButton editGroupButton;
    public ShapeButton capitalGroupButton;
    public ShapeButton selectGroupButton;
    public TextView stockEditText;
    public TextView stockMoreText;
    public TextView stockNewsText;
    public TextView stockCapitalText;
    /**
     * Id of the selected group: the capital constant, or the string form of a group's addTime. It
     * is null until loadSelectedGroup or a click sets it.
     */
    public String selectedGroupId;

    /**
     * Set to the batch sent by the latest query, or to null when there was nothing to ask for;
     * handleTimeout and netException compare requests with it by identity.
     */
    public NioRequest ralraTorRequest;
    public NioRequest pushRequest;
    /**
     * Only handleStockDetail reads this field, and it ignores any 2939 reply whose code does not
     * match this stock's code.
     */
    public StockVo currentStock;

    /**
     * Holds this fragment only weakly; each message kind it handles posts itself again, so
     * removing its messages is the only way the polling stops.
     */
    public final FragmentHandler handler = new FragmentHandler(this);
    /**
     * Written twice into each 2978 registration; handleRalraTorPush drops any push whose leading
     * int differs from it.
     */
    public final int pushFlag = 88126;
    /**
     * Cleared by beforeHidden and by a false user-visible hint, set by show and a true hint;
     * onResume scheduling, market dispatch and timeout retries all require it.
     */
    public boolean visibleFlag = true;
    /**
     * Compared by getValue, which follows declaration order: the receiver acts only up to ONPAUSE
     * (3), and a push arriving after that unregisters pushes.
     */
    public LifeStatus lifeStatus = LifeStatus.ONCREATEVIEW;

    public SelfSelectedStockManager ralraTorManager;
    /**
     * Set before the receiver is registered in setupAdapter, and checked in onDestroy so the
     * receiver is unregistered at most once.
     */
    public boolean receiverRegistered = false;
    /**
     * True from a pull-to-refresh until the next 2990 reply, or until the batch request times out
     * or fails.
     */
    public boolean refreshing = false;

    /**
     * Message what values are these ordinals (0 and 1); the posting and handling sides both use
     * ordinal(), so they stay in step if the order changes.
     */
    public enum HANDLER_MSG {
        REQUEST_2955_MSG, REGISTER_2978_PUSH_MSG
    }

    /**
     * The numbers passed in match declaration order, so getValue comparisons rank the stages from
     * view creation to destroy.
     */
    public enum LifeStatus {
        ONCREATEVIEW(0), ONACTIVITYCREATED(1), ONRESUME(2), ONPAUSE(3), ONSTOP(4), ONDESTORY(5);
        private int value;
        LifeStatus(int i) { value = i; }
        public int getValue() { return value; }
    }

    /**
     * Takes the process-wide manager once; every parser and the persistence in onStop use this
     * same instance.
     */
    public ElderStockOptionFragment() {
        ralraTorManager = SelfSelectedStockManager.getInstance();
    }

    @Override
    public boolean supportSkinChange() {
        return false;
    }

    /**
     * Must run after initViews, because it uses groupLayout, stockListView and sortMenuLayout;
     * onViewCreated keeps that order. It wires the adapter to the list and sort menu, making this
     * fragment the scroll-idle and sort listener.
     */
    public void setupAdapter() {
        UserManager.getInstance().addLoginListener(this);
        lifeStatus = LifeStatus.ONACTIVITYCREATED;

        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.dazhihui.action.SELF_STOCK_CHANGED");
        intentFilter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stockChangeReceiver, intentFilter);

        updateGroupLayoutVisibility();

        adapter = new ElderOptionViewAdapter(getActivity(), this);
        stockListView.setAdapter(adapter);
        stockListView.setScrollIdleListener(this);
        adapter.setListView(stockListView);
        adapter.setSortMenuLayout(sortMenuLayout);
        sortMenuLayout.setSortListener(this);
    }

    /**
     * Reacts to self-stock or group change broadcasts while the fragment is at most paused. If the
     * capital group is selected under grouping and the stock list is empty, it resets the header
     * type. It then rebuilds the groups, debounces a query and registers pushes at once.
     */
    public BroadcastReceiver stockChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (lifeStatus.getValue() <= LifeStatus.ONPAUSE.getValue()) {
                if (FeatureSwitches.isSelfGrouping() && "SELF_GROUP_SELECTED_ID_CAPITAL".equals(selectedGroupId)
                        && SelfSelectedStockManager.getInstance().getRalraTorVectorSize() == 0) {
                    if (TradeConfig.isCapitalMode()) {
                        headView.setShowType(2);
                    } else {
                        headView.setShowType(0);
                    }
                }

                if (adapter != null) {
                    adapter.rebuildGroups();
                }
                scheduleQuery();
                handler.sendEmptyMessage(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal());
            }
        }
    };

    @Override
    public int getLayoutId() { return R.layout.torvetor_fragment_stock_option_elder; }

    /**
     * Looks up the views and attaches this fragment as listener for refresh and all seven group
     * and stock controls; headView goes in as a list header before any adapter is set.
     */
    public void initViews() {
        refreshLayout = mRootView.findViewById(R.id.option_view_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        stockListView = mRootView.findViewById(R.id.homeview_listview);
        stockListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        stockListView.setVerticalScrollBarEnabled(false);
        indexTopLayout = mRootView.findViewById(R.id.homeview_top_layout);
        sortMenuLayout = mRootView.findViewById(R.id.homeview_sort_layout);
        headView = new OptionStockHeadView(getContext());
        stockListView.addHeaderView(headView);
        // Returning false leaves group clicks to ExpandableListView's default expand and collapse
        // handling.
        stockListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        groupLayout = mRootView.findViewById(R.id.ll_group);
        editGroupButton = mRootView.findViewById(R.id.btn_edit_group);
        capitalGroupButton = mRootView.findViewById(R.id.btn_capital_group);
        selectGroupButton = mRootView.findViewById(R.id.btn_select_group);
        stockEditText = mRootView.findViewById(R.id.tv_stock_edit);
        stockMoreText = mRootView.findViewById(R.id.tv_stock_more);
        stockNewsText = mRootView.findViewById(R.id.tv_stock_news);
        stockCapitalText = mRootView.findViewById(R.id.tv_stock_capital);
        capitalGroupButton.setOnClickListener(this);
        editGroupButton.setOnClickListener(this);
        selectGroupButton.setOnClickListener(this);
        stockEditText.setOnClickListener(this);
        stockMoreText.setOnClickListener(this);
        stockNewsText.setOnClickListener(this);
        stockCapitalText.setOnClickListener(this);
    }

    /**
     * Marks the page visible and runs a full refresh. Event 1 is posted only when the fragment is
     * resumed and tab index 1 is current.
     */
    @Override
    public void show() {
        visibleFlag = true;
        super.show();
        refresh();
        if (isResumed() && isOptionTabSelected()) {
            DzhApplication.getInstance().notifyEvent(0x07D0, 1);
        }
    }

    /**
     * Stops push registration, the index strip and any pending query before the base class hides
     * the page, then posts event 2.
     */
    @Override
    public void beforeHidden() {
        visibleFlag = false;
        unregisterPush();
        pauseIndexTop();
        handler.removeMessages(HANDLER_MSG.REQUEST_2955_MSG.ordinal());
        super.beforeHidden();
        DzhApplication.getInstance().notifyEvent(0x07D0, 2);
    }

    /**
     * True only when the host activity is a MainScreen whose host and tab controller exist and
     * whose current tab index is 1; any other case returns false.
     */
    public final boolean isOptionTabSelected() {
        if (getActivity() instanceof MainScreen) {
            MainScreenHost host = ((MainScreen) getActivity()).getMainScreenHost();
            if (host != null && host.getTabController() != null) {
                return host.getTabController().getCurrentIndex() == 1;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupAdapter();
        this.registerSkinChangeListener(new QMUISkinManager.SkinChangeListener() {
            @Override
            public void onSkinChanged(QMUISkinManager manager, int pre, int now) {
                manager.dispatch(mRootView);
                adapter.notifyDataSetChanged();
            }
        });
        QMUISkinManager.defaultInstance(getContext()).dispatch(mRootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkManager.getInstance().addListener(marketDispatchListener);
        UserManager.getInstance().addLoginListener(this);
        lifeStatus = LifeStatus.ONRESUME;
        if (adapter != null) {
            adapter.rebuildGroups();
        }
        if (visibleFlag) {
            scheduleQuery();
            handler.sendEmptyMessageDelayed(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal(), 100L);
            refreshIndexTop();
        }

        if(FeatureSwitches.isXiangcaiRalraTorMode()){
            // When the manager reports a sync is due, it asks ThemeManager to refresh and stores a
            // sync flag; refreshContent repeats this same check.
            if(ralraTorManager.getIsNeedSynRalraTor()){
                ThemeManager.getInstance().refreshRalraTor();
                SettingsStore.getInstance(getActivity()).putString2("XC_NEED_SYN_RALRATOR", TradeConfig.getSyncFlag(0));
            }
        }
        if (FeatureSwitches.isSelfGrouping()) {
            loadSelectedGroup();
        }
        if (!isHidden() && getUserVisibleHint() && isOptionTabSelected()) {
            DzhApplication.getInstance().notifyEvent(0x07D0, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeStatus = LifeStatus.ONPAUSE;
        NetworkManager.getInstance().removeListener(marketDispatchListener);
        unregisterPush();
        handler.removeMessages(HANDLER_MSG.REQUEST_2955_MSG.ordinal());
        pauseIndexTop();
        if (getUserVisibleHint() && !isHidden() && isOptionTabSelected()) {
            DzhApplication.getInstance().notifyEvent(0x07D0, 2);
        }
    }

    @Override
    public void onStop() {
        pauseIndexTop();
        lifeStatus = LifeStatus.ONSTOP;
        if (ralraTorManager != null) {
            ralraTorManager.synchronizeRalraTorToDB();
            ralraTorManager.saveIndexStockToDB();
        }
        UserManager.getInstance().removeLoginListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stockChangeReceiver);
            receiverRegistered = false;
        }
        UserManager.getInstance().removeLoginListener(this);
        pauseIndexTop();
        super.onDestroy();
    }

    public final void refreshIndexTop() {
        if (indexTopLayout != null) {
            indexTopLayout.startAutoRefresh();
        }
    }

    public final void pauseIndexTop() {
        if (indexTopLayout != null) {
            indexTopLayout.stopAutoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleFlag = isVisibleToUser;
        if (isVisibleToUser) {
            DzhApplication.getInstance().notifyEvent(0x07D0, 1);
        } else {
            DzhApplication.getInstance().notifyEvent(0x07D0, 2);
        }
    }

    /**
     * Restores the stored group id and writes it back through saveGroupId without resetting the
     * sort. It then restyles the buttons and refreshes.
     */
    public final void loadSelectedGroup() {
        selectedGroupId = SettingsStore.getInstance(getActivity()).getString("SELF_GROUP_SELECTED_ID_TAG");
        saveGroupId(selectedGroupId, false);
        updateGroupButtons(selectedGroupId);
        refresh();
    }

    @Override
    public void refresh() {
        refreshContent();
    }

    /**
     * Rebuilds the groups, debounces a query, posts a push registration after 500 ms and restarts
     * the index strip. Under grouping, it reloads the group when the stored id differs from a
     * non-null held id. selectedGroupId is updated before that check, so the nested refresh sees
     * equal ids and does not recurse. A held null, as on first use, skips the reload.
     */
    public final void refreshContent() {
        if (adapter != null) {
            adapter.rebuildGroups();
        }
        scheduleQuery();
        handler.sendEmptyMessageDelayed(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal(), 500L);
        refreshIndexTop();
        if(FeatureSwitches.isXiangcaiRalraTorMode()){
            if(ralraTorManager.getIsNeedSynRalraTor()){
                ThemeManager.getInstance().refreshRalraTor();
                SettingsStore.getInstance(getActivity()).putString2("XC_NEED_SYN_RALRATOR", TradeConfig.getSyncFlag(0));
            }
        }
        if (FeatureSwitches.isSelfGrouping()) {
            String oldGroupId = selectedGroupId;
            String newGroupId = SettingsStore.getInstance(getActivity()).getString("SELF_GROUP_SELECTED_ID_TAG");
            selectedGroupId = newGroupId;
            if (oldGroupId != null && !oldGroupId.equals(newGroupId)) {
                loadSelectedGroup();
            }
            if ("SELF_GROUP_SELECTED_ID_CAPITAL".equals(selectedGroupId)) {
                BelsaVanManager.getInstance().syncCapitalStocks();
            }
        }
    }

    /**
     * Debounce: each call drops the pending query and posts a new one 200 ms out. Example: calls
     * at 0 ms and 150 ms send a single query at 350 ms. Nothing is posted once the activity is
     * gone or finishing.
     */
    public void scheduleQuery() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        handler.removeMessages(HANDLER_MSG.REQUEST_2955_MSG.ordinal());
        handler.sendEmptyMessageDelayed(HANDLER_MSG.REQUEST_2955_MSG.ordinal(), 200L);
    }

    @Override
    public ElderOptionViewAdapter.SortMode getSortMode() {
        if (adapter != null) {
            return adapter.getSortMode();
        }
        return ElderOptionViewAdapter.SortMode.SORT_MODE_NONE;
    }

    @Override
    public void setSortMode(ElderOptionViewAdapter.SortMode mode) {
        if (adapter != null) {
            adapter.setSortMode(mode);
        }
    }

    /**
     * Drops any pending registration message. It then builds a 2978 packet with a zero byte and no
     * auto-send, passes it to NetworkManager.cancelRequest and clears AppContext's pending
     * requests.
     */
    public final void unregisterPush() {
        handler.removeMessages(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal());
        PacketWriter writer = new PacketWriter(2978);
        writer.setName("自选解除注册2978");
        writer.writeByte(0);
        NioRequest unregRequest = new NioRequest(writer);
        unregRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        unregRequest.setAutoSend(false);
        NetworkManager.getInstance().cancelRequest(unregRequest);
        AppContext.getInstance().clearPending();
    }

    /**
     * Fires after a market dispatch only while the fragment is visible; the query follows in 200
     * ms and the push registration in 3000 ms.
     */
    public NetworkManager.MarketDispatchListener marketDispatchListener = new NetworkManager.MarketDispatchListener() {
        @Override
        public void finishMarketDispatch() {
            if (!isVisible() || !visibleFlag) {
                return;
            }
            scheduleQuery();
            handler.sendEmptyMessageDelayed(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal(), 3000L);
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshing = true;
        scheduleQuery();
    }

    @Override
    public void onScrollIdle() {
        handler.sendEmptyMessage(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal());
    }

    /**
     * The group bar is shown only when self grouping is switched on.
     */
    public final void updateGroupLayoutVisibility() {
        if (FeatureSwitches.isSelfGrouping()) {
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The capital id gets the capital style and returns early. Any other id is matched against
     * each group's addTime as text. A match sets the select button's text to that group's code,
     * and no match leaves the text as it was. The select button is then highlighted, the capital
     * button greyed, and the text set to marquee.
     */
    public final void updateGroupButtons(String currentGroupId) {
        if (TextUtils.equals("SELF_GROUP_SELECTED_ID_CAPITAL", currentGroupId)) {
            applyCapitalButtonStyle();
            return;
        }
        List<BelsaVanStock> groups = BelsaVanManager.getInstance().getGroupsOrDefault();
        for (BelsaVanStock group : groups) {
            if (TextUtils.equals(String.valueOf(group.getAddTime()), currentGroupId)) {
                selectGroupButton.setText(group.getCode());
                break;
            }
        }
        selectGroupButton.getShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#01B3E2"))
                .setSolidColor(Color.parseColor("#1F01B3E2"))
                .intoBackground();
        capitalGroupButton.getShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#E4E4E4"))
                .setSolidColor(Color.parseColor("#FAFAFA"))
                .intoBackground();
        selectGroupButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Mirror of the non-capital styling: capital button highlighted, select button greyed and its
     * text ellipsized at the end.
     */
    public final void applyCapitalButtonStyle() {
        capitalGroupButton.getShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#01B3E2"))
                .setSolidColor(Color.parseColor("#1F01B3E2"))
                .intoBackground();
        selectGroupButton.getShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#E4E4E4"))
                .setSolidColor(Color.parseColor("#FAFAFA"))
                .intoBackground();
        selectGroupButton.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * refreshSort resets the sort menu first. The capital id starts a capital sync and picks
     * header type 2 or 0. Any other id picks type 1 and is also kept under the SELF_ID key, which
     * btn_select_group reads to return to the last non-capital group. The current id is always
     * stored under the ID key.
     */
    public final void saveGroupId(String currentGroupId, boolean refreshSort) {
        if (refreshSort) {
            sortMenuLayout.resetSort();
        }
        if ("SELF_GROUP_SELECTED_ID_CAPITAL".equals(currentGroupId)) {
            BelsaVanManager.getInstance().syncCapitalStocks();
            if (TradeConfig.isCapitalMode()) {
                headView.setShowType(2);
            } else {
                headView.setShowType(0);
            }
        } else {
            headView.setShowType(1);
            SettingsStore.getInstance(getActivity()).putString2("SELF_GROUP_SELECTED_SELF_ID_TAG", currentGroupId);
        }
        SettingsStore.getInstance(getActivity()).putString2("SELF_GROUP_SELECTED_ID_TAG", currentGroupId);
    }

    /**
     * Shows the group dialog at five sixths of the screen width with 0.5 dim. Its refresh callback
     * dismisses the dialog and opens a new one. Picking the group that is already selected only
     * closes the dialog. Any other pick saves the group with a sort reset and refreshes the page.
     */
    public final void openGroupDialog() {
        final ElderOptionGroupDialog groupDialog = new ElderOptionGroupDialog();
        groupDialog.setWidth(ScreenUtil.getScreenWidth() * 5 / 6)
                .setDimAmount(0.5f)
                .show(getChildFragmentManager());
        groupDialog.setListener(new ElderOptionGroupDialog.GroupSelectListener() {
            @Override
            public void onRefresh() {
                groupDialog.dismiss();
                openGroupDialog();
            }

            @Override
            public void onGroupSelected(BelsaVanStock group) {
                groupDialog.dismiss();
                if (TextUtils.equals(selectedGroupId, String.valueOf(group.getAddTime()))) {
                    return;
                }
                selectedGroupId = String.valueOf(group.getAddTime());
                updateGroupButtons(selectedGroupId);
                saveGroupId(selectedGroupId, true);
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The capital and select buttons both update the buttons, save with
        // a sort reset and refresh. Stock editing is refused while the capital group is selected,
        // and news and capital clicks pass a fast-click filter first.
        int id = v.getId();
        if (id == R.id.btn_edit_group) {
            openGroupDialog();
        } else if (id == R.id.btn_capital_group) {
            selectedGroupId = "SELF_GROUP_SELECTED_ID_CAPITAL";
            updateGroupButtons(selectedGroupId);
            saveGroupId(selectedGroupId, true);
            refresh();
        } else if (id == R.id.btn_select_group) {
            selectedGroupId = SettingsStore.getInstance(getActivity()).getString("SELF_GROUP_SELECTED_SELF_ID_TAG");
            // When no non-capital group was ever stored, "0" is used as the group id.
            if (selectedGroupId == null) {
                selectedGroupId = "0";
            }
            updateGroupButtons(selectedGroupId);
            saveGroupId(selectedGroupId, true);
            refresh();
        } else if (id == R.id.tv_stock_edit) {
            if (BelsaVanManager.getInstance().isCapitalGroupSelected()) {
                ToastUtils.showShort("持仓股不能编辑");
                return;
            }
            Functions.trackEvent("", 1177);
            DzhApplication.getInstance().notifyEvent(3004);
            OptionStockEditActivity.start(getContext());
        } else if (id == R.id.tv_stock_more) {
            Functions.trackEvent("", 20381);
            startActivity(new Intent(getContext(), OptionStockMoreMinuteActivity.class));
        } else if (id == R.id.tv_stock_news) {
            if (ClickFilter.isFastClick()) return;
            Functions.trackEvent("", 1148);
            DzhApplication.getInstance().notifyEvent(3002);
            Intent newsIntent = new Intent(getContext(), NewsMoreListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "1");
            bundle.putInt("type", NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.getType());
            String newsName = getContext().getResources().getString(R.string.stock_self_news);
            // Under grouping, the news title is the selected group's display name plus a suffix
            // rather than the string resource.
            if (FeatureSwitches.isSelfGrouping()) {
                newsName = BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻";
            }
            bundle.putString("name", newsName);
            newsIntent.putExtras(bundle);
            getContext().startActivity(newsIntent);
        } else if (id == R.id.tv_stock_capital) {
            if (ClickFilter.isFastClick()) return;
            Functions.trackEvent("", 1186);
            DzhApplication.getInstance().notifyEvent(3003);
            getContext().startActivity(new android.content.Intent(getContext(), com.torvetor.market.NewRalraTorMoreListScreen.class));
        }
    }

    /**
     * Builds one batch from the self list and up to the browse range 0..4. With neither, it clears
     * ralraTorRequest and the auto request, then closes the spinner after 1 s if no new batch has
     * been sent by then. Otherwise the self list goes in 50-code pages. Example: 120 codes give
     * ranges 0-49, 50-99 and 100-149, three 2990 packets, plus one browse packet if any browse
     * codes exist.
     */
    public final void sendRalraTorQuery() {
        if (adapter == null) return;

        Vector stockVector = ralraTorManager.getBrowseStockCodeVector(0, 4);
        int ralraTorCount = ralraTorManager.getRalraTorVectorSize();

        if (ralraTorCount <= 0 && (stockVector == null || stockVector.size() <= 0)) {
            ralraTorRequest = null;
            setAutoRequest(null);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ralraTorRequest == null) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }, 1000L);
        } else {
            ralraTorRequest = new NioRequest();
            List<PacketWriter> requests = new ArrayList<PacketWriter>();

            // 分页发送自选请求，每页50只
            int pageSize = 50;
            int startIdx = 0;
            if (ralraTorCount > 0) {
                boolean capitalMode = FeatureSwitches.isSelfGrouping() && BelsaVanManager.getInstance().isCapitalGroupSelected();
                while (startIdx < ralraTorCount) {
                    int endIdx = startIdx + pageSize - 1;
                    PacketWriter selfWriter = new PacketWriter(2990);
                    selfWriter.writeShort(107);
                    // The same key is written into every 2990 page; handleRalraTorResponse drops
                    // any reply whose key differs from ralraTorPacketKey, so both values must
                    // stay equal.
                    selfWriter.writeInt(536904185);
                    selfWriter.writeStringVector(ralraTorManager.getRalraTorCodeVector(startIdx, endIdx));
                    selfWriter.setName("2955-107-自选-我的自选-index=" + startIdx + " total=" + ralraTorCount);
                    requests.add(selfWriter);
                    startIdx = endIdx + 1;
                }
                // The batch needs a login only when grouping is on and the capital group is
                // selected.
                if (capitalMode) {
                    ralraTorRequest.setLoginRequired(true);
                }
            }

            // 最新浏览
            if (stockVector != null && stockVector.size() > 0) {
                PacketWriter browseWriter = new PacketWriter(2990);
                browseWriter.writeShort(106);
                browseWriter.writeInt(536904185);
                browseWriter.writeStringVector(stockVector);
                browseWriter.setName("2955-106-自选-最新浏览-" + stockVector);
                requests.add(browseWriter);
            }

            ralraTorRequest.setAccountId("2955--自选--自动包 NioRequest");
            // Registering this fragment as listener routes the replies to handleResponse,
            // handleTimeout and netException.
            ralraTorRequest.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
            this.registRequestListener(ralraTorRequest);
            ralraTorRequest.setRequests(requests);
            // All pages and the browse packet travel in one NioRequest, so ralraTorRequest
            // identifies the whole batch in handleTimeout and netException.
            sendRequest(ralraTorRequest);
        }
    }

    /**
     * Registers pushes only for the codes the adapter reports as visible; an empty or null set
     * sends nothing. The request is also registered with AppContext, whose pending list
     * unregisterPush clears.
     */
    public final void sendPushRegister() {
        if (adapter == null) return;

        Vector codes = adapter.getVisibleCodes();
        if (codes != null && codes.size() > 0) {
            PacketWriter writer = new PacketWriter(2978);
            writer.writeByte(2);
            writer.writeInt(pushFlag);
            writer.writeInt(pushFlag);
            writer.writeStringVector(codes);
            writer.setName("2978-自选-个股推送-" + codes);
            pushRequest = new NioRequest(writer);
            registRequestListener(pushRequest);
            pushRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
            AppContext.getInstance().registerRequest(pushRequest);
            sendRequest(pushRequest);
        }
    }

    /**
     * Closes a pull-to-refresh on any 2990 reply, even a null one, before parsing. The header is a
     * short function number, an int key, one skipped short and a short record count. A Boolean
     * request result picks the capital update path; a StockCodeHolder result collects each decoded
     * code.
     */
    public final void handleRalraTorResponse(byte[] result, Request request) {
        if (refreshing) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            refreshing = false;
        }
        if (result == null) return;

        boolean capitalMode = false;
        StockCodeHolder codeHolder = null;
        if (request.getResult() != null) {
            if (request.getResult() instanceof Boolean) {
                capitalMode = (Boolean) request.getResult();
            } else if (request.getResult() instanceof StockCodeHolder) {
                codeHolder = (StockCodeHolder) request.getResult();
            }
        }

        ByteReader reader = new ByteReader(result);
        int funcNo = reader.readShort();
        int packetKey = reader.readInt();
        reader.readShort();

        int resultNum = reader.readShort();
        if (packetKey == ralraTorPacketKey) {
            if (funcNo == 107) {
                //自选股
                RalraTor ralraTor = new RalraTor();
                for (int i = 0; i < resultNum; i++) {
                    boolean decoded = ralraTor.decode(reader, packetKey);
                    if (decoded) {
                        if (capitalMode) {
                            ralraTorManager.updateCapitalStock(ralraTor);
                        } else {
                            if (codeHolder != null) {
                                codeHolder.codes.add(ralraTor.code);
                            }
                            ralraTorManager.updateRalraTor(ralraTor);
                            if (indexTopLayout != null) {
                                indexTopLayout.updateIndexStock2(ralraTor);
                            }
                        }
                    }
                }

                // Re-sorts only when at least one record arrived and a sort mode is active.
                if (resultNum > 0 && adapter != null && adapter.getSortMode() != ElderOptionViewAdapter.SortMode.SORT_MODE_NONE) {
                    adapter.sortItems();
                }
            } else if (funcNo == 106) {
                //最近浏览
                if (ThemeManager.getInstance().isDebugMode()) {
                    String debugMessage = "自选 最新浏览-处理返回的2955_106 len=" + resultNum;
                }
                // Browse records update only the browse list and the index strip, never the
                // capital list or the code holder.
                RalraTor ralraTor = new RalraTor();
                for (int i = 0; i < resultNum; i++) {
                    boolean decoded = ralraTor.decode(reader, packetKey);
                    if (decoded) {
                        ralraTorManager.updateBrowseStock(ralraTor);
                        if (indexTopLayout != null) {
                            indexTopLayout.updateIndexStock2(ralraTor);
                        }
                    }
                }
            }
        }
        reader.close();
        notifyAdapterIfIdle();
    }

    @Override
    public void onLoginStatusChanged(LoginStatus status) {
        if (status == LoginStatus.END_LOGIN) {
            ShortThreadSettings.getInstance().loadSwitches();
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (getActivity() == null) return;
        if (response == null) return;
        try {
            if (response instanceof PacketResponse) {
                PacketResponse packetResponse = (PacketResponse) response;
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                if (responseData != null) {
                    byte[] data = responseData.payload;
                    int responseId = responseData.msgId;
                    if (responseId == 2990) {
                        handleRalraTorResponse(data, request);
                    } else if (responseId == 2978) {
                        handleRalraTorPush(data);
                    } else if (responseId == 2939) {
                        handleStockDetail(data);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads code and name, then two bytes, a short and five ints into pDatas, followed by a loan
     * byte, an int unit and a rank byte. pDatas[1] is the decimal length used by both limit
     * strings.
     */
    public final void handleStockDetail(byte[] data) {
        if (data == null || data.length == 0) return;
        ByteReader reader = new ByteReader(data);

        String code = reader.readString();
        String name = reader.readString();
        if (code == null || currentStock == null || !code.equals(currentStock.getCode())) {
            reader.close();
            return;
        }

        int[] pDatas = new int[8];
        pDatas[0] = reader.readByteSafe();
        pDatas[1] = reader.readByteSafe();
        pDatas[2] = reader.readShort();
        pDatas[3] = reader.readInt();
        pDatas[4] = reader.readInt();
        pDatas[5] = reader.readInt();
        pDatas[6] = reader.readInt();
        pDatas[7] = reader.readInt();

        currentStock.setmData2939(pDatas);
        int declen = pDatas[1];
        currentStock.setmDecimalLen(declen);

        int isLoan = reader.readByteSafe();
        int unit = reader.readInt();
        currentStock.setUnit(unit);

        int stockExtendRank = reader.readByteSafe();

        reader.close();

        String riseLimit = PriceFormatter.formatPrice(pDatas[4], declen);
        String downLimit = NumberFormatter.formatWithScale(pDatas[5], declen);
        currentStock.setRiseLimit(riseLimit);
        currentStock.setDownLimit(downLimit);
        currentStock.setStockExtendRank(stockExtendRank);

        boolean loanable = (isLoan == 1);

        currentStock.setName(name);
        currentStock.setLoanable(loanable);

        // cp defaults to pDatas[3] and switches to pDatas[7] when pDatas[0] is 5, 7, 8 or 17 and
        // pDatas[7] is non-zero. Example: pDatas[0]=7, [3]=1000, [7]=1020 gives 1020; with [7]=0
        // it stays 1000.
        int cp = pDatas[3];
        if ((pDatas[0] == 7 || pDatas[0] == 8 || pDatas[0] == 17 || pDatas[0] == 5) && pDatas[7] != 0) {
            cp = pDatas[7];
        }
        currentStock.setCp(cp);
    }

    /**
     * A push that arrives after the fragment passed ONPAUSE triggers unregistration, but its data
     * is still parsed. The header is the int key, one skipped short and a short record count.
     */
    public final void handleRalraTorPush(byte[] result) {
        if (lifeStatus != null && lifeStatus.getValue() > LifeStatus.ONPAUSE.getValue()) {
            unregisterPush();
        }
        if (result == null) return;

        ByteReader reader = new ByteReader(result);
        int packetKey = reader.readInt();
        if (packetKey != pushFlag) {
            reader.close();
            return;
        }

        reader.readShort();
        int count = reader.readShort();
        if (ThemeManager.getInstance().isDebugMode()) {
            String debugMessage = "自选 处理返回的2978 count=" + count;
        }
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            int market = reader.readByteSafe();
            int type = reader.readByteSafe();
            int isIndex = reader.readShort();
            long buyCount = reader.readCompactLong();
            long sellCount = reader.readCompactLong();
            int bPrice = reader.readInt();
            int currentPrice = reader.readInt();
            int volume = reader.readInt();
            int bVolume = reader.readInt();
            int totalBS = reader.readInt();
            int startPrice = reader.readInt();

            if (indexTopLayout != null) {
                // The record carries no decimals; the three indices the strip takes are quoted to two.
                indexTopLayout.updateIndexQuote(code, type, 2, isIndex, bPrice, bVolume, currentPrice, totalBS, volume);
            }
            // Each quote goes to the self list first and to the browse list only if no self entry
            // took it; under grouping, the capital list is updated as well.
            boolean updated = ralraTorManager.updateRalraTor(code, market, type, isIndex,
                    bVolume, totalBS, startPrice, currentPrice, volume, bPrice, buyCount, sellCount);
            if (!updated) {
                ralraTorManager.updateBrowseStock(code, market, type, isIndex,
                        bVolume, totalBS, startPrice, currentPrice, volume, bPrice, buyCount, sellCount);
            }

            // 推送更新持仓股票行情
            if (FeatureSwitches.isSelfGrouping()) {
                ralraTorManager.updateCapital(code, market, type, isIndex,
                        bVolume, totalBS, startPrice, currentPrice, volume, bPrice, buyCount, sellCount);
            }
        }
        reader.close();

        if (count > 0 && adapter != null && adapter.getSortMode() != ElderOptionViewAdapter.SortMode.SORT_MODE_NONE) {
            adapter.sortItems();
        }
        notifyAdapterIfIdle();
    }

    /**
     * Repaints only when the list is idle and the last scroll ended more than 100 ms ago. Example:
     * a scroll that ended 80 ms ago skips this repaint and leaves it to the next reply or push.
     */
    public final void notifyAdapterIfIdle() {
        if (adapter != null && stockListView.isScrollIdle()) {
            if (System.currentTimeMillis() - stockListView.getLastScrollTime() > 100L) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == ralraTorRequest && refreshing) {
            refreshLayout.finishRefresh();
            refreshing = false;
        }
        if (lifeStatus != null && lifeStatus.getValue() == LifeStatus.ONRESUME.getValue() && this.isVisible() && visibleFlag) {
            if (request instanceof NioRequest) {
                scheduleQuery();
            }
        }
    }

    @Override
    public void netException(Request request, Exception exception) {
        if (request == ralraTorRequest && refreshing) {
            refreshLayout.finishRefresh();
            refreshing = false;
        }
        if (lifeStatus != null && lifeStatus.getValue() == LifeStatus.ONRESUME.getValue() && this.isVisible() && visibleFlag) {
            if (request instanceof NioRequest) {
                showShortToast(R.string.request_data_exception);
            }
        }
    }

    public static class FragmentHandler extends Handler {
        public WeakReference<ElderStockOptionFragment> fragmentRef;
        public final int messageBase = 10000;

        public FragmentHandler(ElderStockOptionFragment fragment) {
            fragmentRef = new WeakReference<ElderStockOptionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MSG.REQUEST_2955_MSG.ordinal()) {
                if (fragmentRef.get() == null || fragmentRef.get().handler == null) {
                    return;
                }
                fragmentRef.get().handler.removeMessages(HANDLER_MSG.REQUEST_2955_MSG.ordinal());
                fragmentRef.get().sendRalraTorQuery();
                fragmentRef.get().handler.sendEmptyMessageDelayed(HANDLER_MSG.REQUEST_2955_MSG.ordinal(), 10000L);
            } else if (msg.what == HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal()) {
                if (fragmentRef.get() == null || fragmentRef.get().handler == null) {
                    return;
                }
                fragmentRef.get().handler.removeMessages(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal());
                fragmentRef.get().sendPushRegister();
                fragmentRef.get().handler.sendEmptyMessageDelayed(HANDLER_MSG.REGISTER_2978_PUSH_MSG.ordinal(), 60000L);
            }
        }
    }

    /**
     * Filled by handleRalraTorResponse with each decoded self-stock code when a request carries
     * it as its result.
     */
    public static class StockCodeHolder {
        /**
         * handleRalraTorResponse adds to this list directly, so it must be non-null before the
         * holder is set as a request result.
         */
        public ArrayList<String> codes;
    }
}
