/*
 * Shows the bidding detail screen for one bond. It keeps a StockVo built from the bundle
 * arguments, sends packet requests for it, and routes the replies into that stock's BondVo cache
 * and the bidding container's views. onCreate reads the arguments, onCreateView builds the views
 * and the tab indicator, and onResume clears the cached bond data, restores the selected tab and
 * starts the repeating auto request. Replies of three response types update the market date, the
 * bidding detail labels and the paged order list. An incomplete order list triggers another
 * initial request that continues from the cached start position, and only a complete list
 * refreshes the table and the price view.
 */
package app.bond.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.Bond3372;
import com.android.dazhihui.ui.model.stock.bond.Bond3374;
import com.android.dazhihui.ui.model.stock.bond.BondApiKt;
import com.android.dazhihui.ui.model.stock.bond.BondArrayModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.android.dazhihui.ui.widget.stockchart.bond.BondBiddingContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailView;
import com.android.dazhihui.ui.widget.stockchart.bond.BondTableLayoutGroup;

import app.main.core.ui.config.AppConfig;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;
import app.util.BondTableFormatter;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class BondBiddingDetailFragment extends BaseFragment implements TitleIndicator.OnTabReselectedListener {
    /**
     * Built in onCreate from the bundle arguments; its BondVo is the cache that buildRequest reads
     * and handleResponse writes.
     */
    public StockVo stockVo;
    /**
     * Copied from the bundle in onCreate; requestKey goes into every order request, and closePrice
     * and decimalLength go into the StockVo and the detail formatting.
     */
    public int requestKey;
    public int closePrice;
    public int decimalLength;
    public BondTableLayoutGroup tableGroup;
    public BondBiddingContainer biddingContainer;
    /**
     * Set in onCreateView; changeLookFace treats null here as a sign that no views exist yet to
     * paint.
     */
    public View rootView;
    /**
     * Kept so handleResponse can recognise its own replies by identity; initRequest is replaced on
     * every paging step.
     */
    public NioRequest initRequest, autoRequest;

    /**
     * Packs the arguments under the keys that onCreate reads back with getBundle.
     */
    public static BondBiddingDetailFragment newInstance(String stockCode, int requestKey, int closePrice, int decimalLength) {
        BondBiddingDetailFragment instance = new BondBiddingDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("stockCode", stockCode);
        bundle.putInt("key", requestKey);
        bundle.putInt("closePrice", closePrice);
        bundle.putInt("decimalLength", decimalLength);
        instance.setBundle(bundle);

        return instance;
    }

    public StockVo getStockVo() {
        return stockVo;
    }

    /**
     * Builds a non-auto request, registers this fragment for its reply and sends it once;
     * handleResponse calls this again while order records remain.
     */
    public final void sendInitRequest() {
        initRequest = buildRequest(false);
        registRequestListener(initRequest);
        sendRequest(initRequest);
    }

    /**
     * The auto request is handed to the base class, which keeps its packets and repeats it at the
     * configured period (seconds), and is sent once right away.
     */
    public final void startAutoRequest() {
        autoRequest = buildRequest(true);
        registRequestListener(autoRequest);

        int autoRequestPeriod = AppConfig.getInstance().getAutoRequestPeriod();
        setAutoRequestPeriod(autoRequestPeriod * 1000L); // seconds to milliseconds
        setAutoRequest(autoRequest);
        sendRequest(autoRequest);
    }

    /**
     * The auto request carries three sub-requests (competitive order detail, bond quote and order
     * list), while the initial request carries only the order list. The order list is asked for
     * with a start position and -100, and the start is -1 for the auto request or when nothing is
     * cached.
     */
    public final NioRequest buildRequest(boolean isAutoRequest) {
        NioRequest request = new NioRequest();

        if (isAutoRequest) {
            request.addRequest(RequestFactory.buildCompetitiveOrderDetailRequest((short) 7, stockVo.getCode(), requestKey));
            request.addRequest(RequestFactory.buildBondQuoteRequest(stockVo.getCode()));
        }

        // The initial request continues from the cached position; the auto request starts over.
        int startPosition = -1;
        BondArrayModel model = stockVo.getBondVo().getBond3374();
        if (model != null && !isAutoRequest) {
            startPosition = model.getStartPosition();
        }
        request.addRequest(RequestFactory.buildInitiateOrderListRequest(stockVo.getCode(), requestKey, (short) 7, startPosition, -100));

        return request;
    }

    /**
     * The base class is updated first; painting is skipped until onCreateView has set rootView.
     */
    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        if (rootView == null) {
            return;
        }
        biddingContainer.changeLookFace(skin);
        tableGroup.changeLookFace(skin);

        if (skin == LookFace.WHITE) {
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            // Any skin other than WHITE gets this fixed ARGB colour.
            rootView.setBackgroundColor(0xFF0F1119);
        }
    }

    /**
     * Only replies to the two tracked requests are handled. Each packet is dispatched on its type,
     * and packets of any other type, or with no response data, are ignored.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        if (request == initRequest || request == autoRequest) {

            PacketResponse packet = (PacketResponse) response;
            if (packet.getResponseData() == null) {
                return;
            }

            if (packet.getResponseData().type == 3360) {
                Bond3360 data = Bond3360.parse3360(packet);

                int date = 0;
                if (data != null && data.item != null) {
                    date = data.item.getMarketDate();
                }

                // A date of 0, from a failed parse or a missing item, leaves the stored date
                // alone. When isDateChanged reports a new date, the minute data and the table rows
                // are emptied before the date is stored.
                if (date > 0) {
                    if (stockVo.getBondVo().isDateChanged(date)) {
                        stockVo.cleanMinData();
                        tableGroup.getTablelayout()
                                .setTableData(new ArrayList<>(), 0);
                    }
                    stockVo.getBondVo().setMarketDate(date);
                }

            } else if (packet.getResponseType() == 3372) {
                Bond3372 data = BondApiKt.parse3372(packet);

                if (data == null || data.getDetail() == null) {
                    return;
                }

                // Stored before the view checks, so the cache is updated even when the detail view
                // has no label or detail arrays.
                stockVo.getBondVo().setBond3372(data);

                BondDetailView detailView = biddingContainer.getDetailView();

                CharSequence[] labels = detailView.getLabelArray();
                String[] details = detailView.getDetailArray();
                if (labels == null || details == null) {
                    return;
                }

                int[] detailsColors = detailView.getDetailColorArray();
                // Every detail colour is reset to the default text colour, then the formatter
                // fills labels, details and colours from the record using closePrice and
                // decimalLength.
                if (detailsColors != null) {
                    Arrays.fill(detailsColors, detailView.getDetailTextColor());
                }

                BondTableFormatter.fillBiddingDetails(data.getDetail(), labels, details, detailsColors, closePrice, decimalLength);
                detailView.invalidate();

            } else if (packet.getResponseType() == 3374) {
                Bond3374 data = BondApiKt.parse3374(packet);

                if (data == null || data.getItems() == null) {
                    return;
                }

                // Later pages are merged into the cached model by update and the merged model is
                // used from here on; the first page becomes the cache itself.
                Bond3374 cache = stockVo.getBondVo().getBond3374();
                if (cache != null) {
                    cache.update(data);
                    data = cache;
                } else {
                    stockVo.getBondVo().setBond3374(data);
                }

                // Keep requesting until all records have been loaded.
                if (data.count < data.total) {
                    // For example, if a reply leaves count at 100 of a total of 250, another
                    // initial request is sent from the model's start position, and the views
                    // refresh only once count reaches total.
                    sendInitRequest();
                } else {
                    tableGroup.refreshTableData();
                    biddingContainer.getPriceLayout().getPriceView().onDataChanged();
                }
            }
        }
    }

    /**
     * With no bundle the fields keep their defaults and stockVo stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getBundle();
        if (bundle == null) {
            return;
        }
        String stockCode = bundle.getString("stockCode");

        requestKey = bundle.getInt("key");
        closePrice = bundle.getInt("closePrice");
        decimalLength = bundle.getInt("decimalLength");

        // Created with an empty name; the close price and decimal length are copied in for the
        // child views that read the StockVo.
        stockVo = new StockVo("", stockCode, 1, false);
        stockVo.setCp(closePrice);
        stockVo.setmDecimalLen(decimalLength);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is bound to this fragment and stock before the table group is taken from
        // it, and the table group is given the same StockVo.
        rootView = inflater.inflate(R.layout.fragment_bond_bidding_detail, container, false);
        biddingContainer = rootView.findViewById(R.id.bond_bidding_container);
        biddingContainer.setFragment(this);
        biddingContainer.onChangeStock(stockVo);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("应价明细");
        titles.add("成交明细");

        tableGroup = biddingContainer.getBondTableLayoutGroup();
        tableGroup.setStockVo(stockVo);
        TitleIndicator indicator = tableGroup.getIndicator();
        // Tab 0 is selected at first; reselecting a tab reaches the table group through
        // onTabReselected.
        indicator.setTitlesAndSelect(titles, 0);
        indicator.setOnTabReselectedListener(this);
        // The look applied before the view existed found no view to paint.
        setLookFace();

        return rootView;
    }

    /**
     * Cached bond data is cleared when the fragment stops and again on resume, before the auto
     * request restarts.
     */
    @Override
    public void onStop() {
        super.onStop();
        stockVo.getBondVo().clearData();
    }

    /**
     * Reapplies the currently selected tab to the table group against the cleared data, then
     * starts polling.
     */
    @Override
    public void onResume() {
        super.onResume();
        stockVo.getBondVo().clearData();
        onTabReselected(tableGroup.getIndicator().getmSelectedTabIndex());

        startAutoRequest();
    }

    @Override
    public void onTabReselected(int index) {
        tableGroup.onTabReselected(index);
    }
}
