/*
 * Shows a paged table of bonds for one sub-market and list type taken from the fragment arguments,
 * with a bottom tab bar that switches list type. The tabs come from the bond sub-menu config, and
 * bottomTabList keeps their items in tab order. Every load goes through sendDefRequest into
 * obtainRequest, which packs marketType, bondListType, sequenceID and sortType and stores the
 * start position as the request result for handleResponse to read back. Picking a tab resets the
 * sort, takes the new list type from that tab's first market item and reloads from 0.
 * onActivityCreated sets the title, syncs the selected tab, sends the first request and starts the
 * timer.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3359;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.bond.CommonTopTitleLableLayout;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.ui.adapter.title.TitleProvider;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.util.FeatureSwitches;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.List;

public class MarketBondMoreListFragment extends BaseMarketBondListFragment implements CommonTopTitleLableLayout.OnTabClickListener {
    private static final String TAG = "MarketBondMoreListFragment";

    /**
     * These three keys are read from the arguments in initBundle and onActivityCreated.
     */
    public static final String MARKET_TYPE_KEY = "MARKET_TYPE_KEY";
    public static final String BOND_TYPE_KEY = "BOND_TYPE_KEY";
    public static final String TITLE_KEY = "TITLE_KEY";
    /**
     * Starts from the arguments, is replaced by onTabSelect, and is sent as a byte in every
     * request.
     */
    private int bondListType;// 债券列表类型，切换底部tab时更新
    private int marketType;// 子市场类型
    /**
     * Starts non-empty, which lets onActivityCreated enter its title branch.
     */
    private String title = "债券现券";// 配置最新的title
    private String titleDefault = "债券现券";// 默认的title
    private final List<TableLayoutGroup.RowModel> tableLayoutDataList = new ArrayList<>();


    private CommonTopTitleLableLayout bottomTab;// 列表底部tab切换
    /**
     * Tab items in display order, so a tab index is also an index here. It stays null until
     * getChildBottomLayout finds the matching config kind.
     */
    private List<MarketSubMenuConfigVo.KindMenuItem> bottomTabList;


    public static MarketBondMoreListFragment newInstance(Bundle args) {
        MarketBondMoreListFragment bondMoreListFragment = new MarketBondMoreListFragment();
        bondMoreListFragment.setArguments(args);
        return bondMoreListFragment;
    }

    /**
     * The start position is kept as the request result; handleResponse reads it back for paging
     * and as the refresh page.
     */
    private NioRequest obtainRequest(int sPos) {
        NioRequest request = new NioRequest();
        PacketWriter bondFilterRequest = RequestFactory.buildBondListRequest((short) marketType,
                sPos, requestLength,(byte) bondListType,
                (byte) sequenceID, sortType, 2047L);
        request.addRequest(bondFilterRequest);
        request.setAccountId("债券列表-3359");
        request.setResult(sPos);
        request.setResponseListener(this);
        return request;
    }

    private void sendDefRequest(int sPos) {
        NetworkManager.getInstance().sendRequest(obtainRequest(sPos));
    }


    @Override
    public void initBundle() {
        super.initBundle();
        Bundle args = getArguments();
        if (args != null) {
            bondListType = args.getInt("BOND_TYPE_KEY");
            marketType=   args.getInt(MARKET_TYPE_KEY);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse packetResponse = (PacketResponse) response;
        // Only 3359 packets are handled; a reply that fails to parse leaves the table as it was.
        if (packetResponse.getPacket().type == 3359) {
            Bond3359 bond3359 = Bond3359.parse3359(packetResponse);
            if (bond3359 == null) {
                return;
            }
            List<BondDetailItem> bondDetailItems = bond3359.items;
            if (bondDetailItems != null && bondDetailItems.size() > 0) {
                mTableLayout.finishLoading();
                // More rows can be loaded while the server total exceeds this page's count plus
                // the page's start position.
                mTableLayout.setLoadingDown(bond3359.total > bond3359.count + (request.getResult() != null ? (Integer) request.getResult() : 0));
            } else {
                // An empty reply stops the loading indicator but keeps the rows already shown.
                mTableLayout.finishLoading();
                return;
            }
            tableLayoutDataList.clear();
            for (int i = 0; i < bondDetailItems.size(); i++) {
                final TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();

                String[] strings = new String[headerNames.length];
                int[] isArrow = new int[headerNames.length];
                //获取各个数据
                BondDetailItem.getData(headerNames, strings, isArrow, bondDetailItems.get(i));// 需要获取两个数据根据头部获取
                rowModel.values = strings;
                rowModel.colors = isArrow;

                rowModel.codeMark = Functions.getCodeMark(bondDetailItems.get(i).code);
                rowModel.stockType = bondDetailItems.get(i).type;
                rowModel.extras = new Object[]{bondDetailItems.get(i).code};
                tableLayoutDataList.add(rowModel);
            }

            // curPage is the request's start position, or 0 if none was stored.
            int curPage = 0;
            if (request.getResult() != null) {
                curPage = (Integer) request.getResult();
            }
            mTableLayout.refreshData(tableLayoutDataList, curPage);
            moveTableLayout();
        }
    }

    @Override
    public void netException(Request request, Exception ex) {
        // Only delegates to the base; unlike a bad parse, nothing here touches the table.
        super.netException(request, ex);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public View getChildBottomLayout() {
        // Builds the bottom tab bar from the config kind whose fname is 债券现券. If the config lookup
        // throws, the bar is returned as built so far, possibly without tabs or a listener.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomTab = new CommonTopTitleLableLayout(getActivity());
        bottomTab.setLayoutParams(layoutParams);
        try {
            List<MarketSubMenuConfigVo.SingleKind> singleKinds = MarketSubMenuConfigManager.getInstance().getBondSubMenuConfigVo().getSingleKinds();
            if (singleKinds.size() > 0) {
                // 市场类型为3时底部只显示全部、公司债两个tab
                if (marketType ==3) {
                    for (int i = 0; i < singleKinds.size(); i++) {
                        if (TextUtils.equals(singleKinds.get(i).fname, "债券现券")) {
                            List<MarketSubMenuConfigVo.KindMenuItem> realKinds = new ArrayList<>();
                            List<MarketSubMenuConfigVo.KindMenuItem> kinds =singleKinds.get(i).kinds;
                            for (MarketSubMenuConfigVo.KindMenuItem kind :kinds) {
                                if( TextUtils.equals(kind.name, "全部") || TextUtils.equals(kind.name,"公司债") )
                                realKinds.add(kind);
                            }
                            bottomTabList = realKinds;
                            bottomTab.setTabData(realKinds);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < singleKinds.size(); i++) {
                        if (TextUtils.equals(singleKinds.get(i).fname, "债券现券")) {
                            bottomTabList = singleKinds.get(i).kinds;
                            bottomTab.setTabData(bottomTabList);
                            break;
                        }
                    }
                }

            }
            bottomTab.setSingleBottomTab(true);
            bottomTab.setOnTabClickListener(this);
            // Preselects the tab matching the current list type; onActivityCreated repeats this
            // once the arguments have been read.
            bottomTab.setDefSelected(getSelPosition(bondListType));
        }catch (Exception e){

        }
        return bottomTab;
    }

    @Override
    public void onTopTitleClick(int position) {

    }

    @Override
    public void onTabSelect(int index, int itemId, int sub, TitleProvider titleProvider) {
        // A tab switch resets the sort to the same values beforeOnActivityCreated sets, then
        // clears the table.
        sequenceID = 1;
        sortType = 1;
        sortColumn = 1;
        mTableLayout.clearData();
        // The second argument is false here because sortType was just set to 1.
        mTableLayout.setSortState(this.sortColumn, this.sortType == 0);
        // The index is bounds-checked. A tab with no market items leaves bondListType unchanged,
        // so the reload repeats the previous type.
        if (bottomTabList != null && bottomTabList.size() > index) {
            List<MarketSubMenuConfigVo.MarketMenuItem> market = bottomTabList.get(index).market;
            if (market != null && market.size() > 0) {
                this.bondListType = market.get(0).hq.listType;
            }
        }
        sendDefRequest(0);
    }

    /**
     * Returns the first tab index whose first market item has the given list type, else 0. For tab
     * list types [0, 5, 7], type 7 gives 2 and type 9 gives 0.
     */
    private int getSelPosition(int type) {
        if (bottomTabList != null) {
            for (int index = 0; index < bottomTabList.size(); index++) {
                List<MarketSubMenuConfigVo.MarketMenuItem> market = bottomTabList.get(index).market;
                if (market != null && market.size() > 0) {
                    MarketSubMenuConfigVo.MarketMenuItem item = market.get(0);
                    if (item.hq.listType == type) {
                        return index;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean OnChildClick(View view) {
        return false;
    }

    /**
     * 初始化title
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.styleFlags = 8232;
        titleConfig.title = title;
        titleConfig.rightDrawable = getResources().getDrawable(R.drawable.icon_black_search);
        // Dispatches on the clicked view's Integer tag. Tag 0 finishes the activity and 3 opens
        // search.
        titleConfig.clickListener = v -> {
            int id = (Integer) v.getTag();
            switch (id) {
                case 0://返回
                    getActivity().finish();
                    break;
                case 3:// 搜索
                    Intent intent = new Intent(getActivity(), SearchStockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    break;
            }
            return true;
        };
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // These match the values onTabSelect resets to, so the initial sort equals the sort after
        // any tab switch.
        sequenceID = 1;
        sortColumn = 1;
        sortType = 1;
    }

    @Override
    public void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        if (style == null) {
            return;
        }
        // Both themes re-skin the header and table; any other style changes nothing beyond super.
        switch (style) {
            case WHITE:
                if (header == null) {
                    return;
                }
                header.applyLookFace(style);
                mTableLayout.setHeaderSeparatorColorRes(0);
                mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                mTableLayout.applyLookFace(style);
                break;
            case BLACK:
                if (header == null) {
                    return;
                }
                header.applyLookFace(style);
                mTableLayout.setHeaderSeparatorColorRes(0);
                mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                mTableLayout.applyLookFace(style);
                break;
            default:
        }
    }

    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void sendChildLoadDownRequest(int pos) {
        sendDefRequest(pos);
    }

    @Override
    public void sendChildLoadUpRequest() {
        sendDefRequest(0);
    }

    /**
     * 需要手动刷新的地方
     */
    @Override
    public void refresh() {
        super.refresh();
        if (mTableLayout != null) {
            sendDefRequest(mTableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle extras = getArguments();
        if (extras != null) {

            // title starts non-empty, so this branch runs and title is replaced by the TITLE_KEY
            // argument. Market type 0 with the feature switch on forces 沪深京债券, and an empty result
            // falls back to titleDefault.
            if (!TextUtils.isEmpty(title)) {
                title = extras.getString(TITLE_KEY);
                if (marketType==0 && FeatureSwitches.isSupportBjsNewBond()) {  //沪深京债券不显示沪深京，直接显示沪深京债券
                    title="沪深京债券";
                }
                if (TextUtils.isEmpty(title)) {
                    title = titleDefault;
                }
                header.setTitle(title);
            }

            // bottomTab was built before bondListType could have been read, so the selection is
            // synced again here.
            if (bottomTab != null) {
                bottomTab.setDefSelected(getSelPosition(bondListType));
            }
        }
        // The first header column shows the page title; the guard skips an empty header array.
        if(headerNames.length > 0){
            headerNames[0] = title;
            mTableLayout.setHeaderColumn(headerNames);
        }
        // The first page is requested from the first visible row before the timer starts.
        sendDefRequest(mTableLayout.getContentVisibleBeginPosition());// 刷新对应行情数据
        startLoopRequest();// 初始化定时器
    }

    @Override
    public void getTitle(DzhHeader titleObj) {

    }
}
