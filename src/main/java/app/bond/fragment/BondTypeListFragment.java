/*
 * Shows a paged, polled bond list for one bond type and market, with a tab bar of bond kinds that
 * switches the type and market. getChildBottomLayout builds either the new or the old tab bar from
 * the "债券现券" kind in the sub-menu config and stores its items in kindMenuItems. getSelPosition
 * maps bondType and marketType back to a tab index. Every load, poll, refresh, scroll and tab
 * change sends obtainRequest through NetworkManager. handleResponse turns the parsed items into
 * one page of table rows, and this class adds no clearing for timeouts, network errors, unparsable
 * packets or empty pages.
 */
package app.bond.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3359;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.CommonTopTitleLableLayout;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;
import com.torvetor.market.wight.CommonTopTitleLableNewLayout;

import app.config.TypeFaceManager;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.ui.adapter.title.TitleProvider;
import app.util.FeatureSwitches;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 按债券类型展示债券列表
 */
public class BondTypeListFragment extends BaseBondListFragment implements CommonTopTitleLableLayout.OnTabClickListener, CommonTopTitleLableNewLayout.TabClickListener {

    /**
     * List type sent with each request. It is 0 until onActivityCreated reads BOND_TYPE_KEY, and
     * onTabSelect replaces it.
     */
    public int bondType;
    /**
     * Market sent with each request, read from MARKET_TYPE_KEY and replaced by onTabSelect.
     */
    public int marketType;
    /**
     * The kinds of the first "债券现券" entry. It stays null when there is no such entry or the lookup
     * throws.
     */
    public List<MarketSubMenuConfigVo.KindMenuItem> kindMenuItems;
    public final List<ElderTableLayoutGroup.TableRowItem> itemList = new ArrayList<>();
    /**
     * Only one of the two bars is created, depending on the style check in getChildBottomLayout;
     * the other stays null.
     */
    public CommonTopTitleLableLayout topTabLayout;
    public CommonTopTitleLableNewLayout topTabLayoutNew;

    public static BondTypeListFragment newInstance(Bundle args) {
        BondTypeListFragment fragment = new BondTypeListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void autoLoopRequest(int pos) {
        super.autoLoopRequest(pos);
        sendDefRequest(pos);
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // obtainRequest sends sortColumnId and sortMode directly, and onTabSelect restores these
        // same values.
        sortColumnId = 1;
        sortColumnIndex = 1;
        sortMode = 1;
    }

    @Override
    public View getChildBottomLayout() {
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The new-style bar is used when the feature switch is on or onLogout() returns true, and
        // the old bar otherwise.
        if (FeatureSwitches.isSupportMarketNewStyle() || TypeFaceManager.INSTANCE.onLogout()) {
            topTabLayoutNew = new CommonTopTitleLableNewLayout(getActivity());
            topTabLayoutNew.setLayoutParams(normalParams);
            try {
                // Any exception in this block is swallowed, so the bar may be returned without
                // tabs, listener or selection.
                List<MarketSubMenuConfigVo.SingleKind> singleKinds = MarketSubMenuConfigManager.getInstance().getBondSubMenuConfigVo().getSingleKinds();
                if (singleKinds.size() > 0) {
                    for (int i = 0; i < singleKinds.size(); i++) {
                        // The first kind named "债券现券" supplies the tabs, and later kinds with that
                        // name are ignored.
                        if (TextUtils.equals(singleKinds.get(i).fname, "债券现券")) {
                            kindMenuItems = singleKinds.get(i).kinds;
                            topTabLayoutNew.setTabData(kindMenuItems);
                            break;
                        }
                    }

                }
                topTabLayoutNew.setSingleBottomTab(true);
                topTabLayoutNew.setOnTabClickListener(this);
                // If this runs before onActivityCreated reads the arguments, bondType and
                // marketType are still 0, and the selection usually falls to tab 0.
                topTabLayoutNew.setDefSelected(getSelPosition(bondType));
            } catch (Exception e) {
            }
            return topTabLayoutNew;
        } else {
            topTabLayout = new CommonTopTitleLableLayout(getActivity());
            topTabLayout.setLayoutParams(normalParams);
            try {
                List<MarketSubMenuConfigVo.SingleKind> singleKinds = MarketSubMenuConfigManager.getInstance().getBondSubMenuConfigVo().getSingleKinds();
                if (singleKinds.size() > 0) {
                    for (int i = 0; i < singleKinds.size(); i++) {
                        if (TextUtils.equals(singleKinds.get(i).fname, "债券现券")) {
                            kindMenuItems = singleKinds.get(i).kinds;
                            topTabLayout.setTabData(kindMenuItems);
                            break;
                        }
                    }

                }
                // Same setup as the new-style bar, applied to the old layout.
                topTabLayout.setSingleBottomTab(true);
                topTabLayout.setOnTabClickListener(this);
                topTabLayout.setDefSelected(getSelPosition(bondType));
            } catch (Exception e) {
            }
            return topTabLayout;
        }
    }

    /**
     * Index of the first tab whose first market entry has this list type and the current market. If
     * no tab matches, it returns 0, the first tab.
     */
    public final int getSelPosition(int bondType) {
        // kindMenuItems stays null until a matching kind is found, so calls made before that
        // return 0.
        if (kindMenuItems != null) {
            for (int i = 0; i < kindMenuItems.size(); i++) {
                List<MarketSubMenuConfigVo.MarketMenuItem> marketMenuItems = kindMenuItems.get(i).market;
                if (marketMenuItems != null && marketMenuItems.size() > 0 && marketMenuItems.get(0).hq.listType == bondType && marketMenuItems.get(0).hq.market == marketType) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key.
            bondType = bundle.getInt("BOND_TYPE_KEY");
            marketType = (bundle.getInt("MARKET_TYPE_KEY"));
            // Whichever tab bar was built is reselected here.
            if (this.topTabLayout != null) {
                this.topTabLayout.setDefSelected(getSelPosition(bondType));
            }
            if (this.topTabLayoutNew != null) {
                this.topTabLayoutNew.setDefSelected(getSelPosition(bondType));
            }
        }
        // The first page starts at the first visible row, and polling starts after it. The table
        // must already exist here.
        sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        startLoopRequest();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (tableLayout != null) {
            // When there is no table yet, the list reloads from row 0.
            sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    @Override
    public void changeLookFace(LookFace type) {
        super.changeLookFace(type);
        if (type != null) {
            // A null theme, or any theme other than WHITE and BLACK, leaves the table colours
            // unchanged.
            switch (type) {
                case WHITE:
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_white_market_bg));
                    tableLayout.changeLookFace(type);
                    break;
                case BLACK:
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_black_market_bg));
                    tableLayout.changeLookFace(type);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    @Override
    public void sendChildLoadDownRequest(int pos) {
        sendDefRequest(pos);
    }

    @Override
    public void sendChildLoadUpRequest() {
        // Loading up always goes back to row 0.
        sendDefRequest(0);
    }


    @Override
    public void handleTimeout(Request request) {
        // Adds nothing to the base timeout handling, and this class does not clear the table here.
        super.handleTimeout(request);

    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse response0 = (PacketResponse) response;
        // Only packets with header type 3359 are processed.
        if (response0.getHeader().type == 3359) {
            Bond3359 bond3359 = Bond3359.parse3359(response0);
            // An unparsable packet is ignored, and this class leaves the rows and the loading
            // state unchanged.
            if (bond3359 == null) return;
            String msg = "3359 数据请求成功" + bond3359.items.size();
            List<BondDetailItem> dataList = bond3359.items;
            if (dataList != null && dataList.size() > 0) {
                tableLayout.stopLoading();
                // Adds the start row of this request to the count of rows returned. Example: total
                // 50, count 20, start row 20 gives 50 > 40, so more rows can be loaded.
                int startPos = request.getResult() != null ? (int) request.getResult() : 0;
                tableLayout.setLoadingDown(bond3359.total > bond3359.count + startPos);//添加加载更多数据
                // The list is cleared first so the table receives only this page's rows.
                itemList.clear();
                String[] datas;
                int[] colors;
                for (int i = 0; i < dataList.size(); i++) {
                    ElderTableLayoutGroup.TableRowItem single = new ElderTableLayoutGroup.TableRowItem();
                    datas = new String[headers.length];
                    colors = new int[headers.length];
                    // Cells are filled with getData, not with the getNewPriceData that the filter
                    // fragments use.
                    BondDetailItem.getData(headers, datas, colors, dataList.get(i));
                    single.data = datas;
                    single.colors = colors;
                    single.convertedCode = Functions.convertCode(dataList.get(i).code);
                    single.type = dataList.get(i).type;
                    single.params = new Object[]{dataList.get(i).code};//参数
                    itemList.add(single);
                }
                int selPos = 0;
                if (request.getResult() != null) {
                    // The start row is also the selection position. Without a result it is 0.
                    selPos = (int) request.getResult();
                }
                tableLayout.refreshData(itemList, selPos);
                moveTableLayout();
            } else {
                // An empty page only stops the loading indicator, and the rows already shown stay.
                tableLayout.stopLoading();
            }

        }
    }


    @Override
    public void netException(Request request, Exception e) {
        // Like the timeout path, a network error adds no clearing here.
        super.netException(request, e);
    }

    public final NioRequest obtainRequest(int pos) {
        NioRequest request = new NioRequest();
        // The market is cast to short, and the type and sort column to byte, followed by the start
        // row, page size, sort mode and a fixed 2047L. A bondType above 127 wraps in the cast.
        request.addRequest(RequestFactory.buildBondListRequest((short) marketType, pos, pageSize, (byte) bondType, (byte) sortColumnId, sortMode, 2047L));
        request.setAccountId("债券列表-3359");
        // The start row travels with the request, and handleResponse reads it back through
        // getResult() for paging and selection.
        request.setExtraData(pos);
        request.setResponseListener(this);
        return request;
    }

    /**
     * 请求list数据
     */
    public final void sendDefRequest(int pos) {
        NetworkManager.getInstance().sendRequest(obtainRequest(pos));
    }

    @Override
    public void onTopTitleClick(int position) {

    }

    @Override
    public void onTabSelect(int position, int marketIndex, int subRowIndex, TitleProvider titleProvider) {
            // The sort goes back to the initial column and mode. setSortColumn receives sortMode
            // == 0, which is false with mode 1.
            sortColumnId = 1;
            sortMode = 1;
            sortColumnIndex = 1;
            // Old rows are removed before the new tab's page arrives.
            tableLayout.clearData();
            tableLayout.setSortColumn(sortColumnIndex, sortMode == 0);
            // If the position is outside the loaded tabs, or the tab has no market, bondType and
            // marketType are left unchanged but the list is still reloaded.
            if (kindMenuItems != null && kindMenuItems.size() > position) {
                List<MarketSubMenuConfigVo.MarketMenuItem> marketMenuItems = kindMenuItems.get(position).market;
                if (marketMenuItems != null && marketMenuItems.size() > 0) {
                    // Only the first market entry of the tab decides the new type and market.
                    bondType = marketMenuItems.get(0).hq.listType;
                    marketType = marketMenuItems.get(0).hq.market;
                }
            }
            // A new tab always loads from row 0.
            sendDefRequest(0);
    }
}
