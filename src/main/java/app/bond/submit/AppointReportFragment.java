/*
 * Drives the bond pre-order ("appointment report") screen: the user picks a shareholder account
 * and a bond, fills in the amount, the bidding mode, the bidding date, anonymity, a minimum total
 * fill and a price band, confirms in a dialog, and submits. Choosing a bond sends a stock-info
 * query. Its reply selects the matching account row and then asks for quotes (2939/2940) and for
 * the amount unit. Each request object is kept in its own field. handleResponse routes a reply by
 * comparing it with those fields, so a reply to a superseded request matches none and is dropped.
 * A holdings list, sorted by market value, is refreshed after each submit and on refresh, show and
 * later fragment switches.
 */
package app.bond.submit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.newbond.AccountSelectView;
import com.android.dazhihui.ui.delegate.view.AmountAdjustView;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.AmountKeyListener;
import app.client.JsonDictionaryManager;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.deal.DealDictionary;
import app.trade.deal.DealUtils;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Listens both to the bond code query view (selection, typed code, clearing) and to clicks on the
 * submit button and the two picker rows.
 */
public class AppointReportFragment extends BaseTradeFragment implements TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, View.OnClickListener {
    /**
     * 委托提交状态，1 表示提交中
     */
    public int submitState = -1;
    /**
     * 型号为 8661 时为 true
     */
    public boolean isModel8661 = false;
    /**
     * 是否已收到 2939 行情数据
     */
    public boolean hasStaticQuote = false;
    /**
     * 股票代码
     */
    public String stockCode;
    /**
     * 实时报价的，市场前缀 如上海 sh
     */
    public String marketPrefix;
    /**
     * 价格精度
     */
    public int priceDecimals;
    /**
     * Read from the static quote payload and reset to 0 by clearForm.
     */
    public int totalVolume;
    /**
     * Read as one byte from the static quote payload.
     */
    public int stockType;
    /**
     * 实时报价
     */
    public String latestPrice;
    /**
     * 委托数量单位，“张”或“手”
     */
    public String amountUnit;
    public String contractNumber;
    /**
     * 持仓列表请求
     */
    public TradeRequest holdingsRequest;
    /**
     * 股票资料请求
     */
    public TradeRequest stockInfoRequest = null;
    /**
     * 实时报价请求
     */
    public NioRequest quoteRequest;
    /**
     * 查询数量单位
     */
    public TradeRequest limitRequest;
    /**
     * 委托申报请求
     */
    public TradeRequest submitRequest = null;
    /**
     * 查询竞买日
     */
    public TradeRequest dateListRequest = null;
    /**
     * 持仓列表标题
     */
    public String[] headerNames = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    /**
     * 持仓列表字段
     */
    public String[] valueFields = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    /**
     * 持仓行附加字段
     */
    public String[] rowFields = {"1036", "1065", "1019", "1021"};
    /**
     * One text colour per entry of rowValues, in the same order. It is rebuilt after sorting in
     * handleHoldings and chosen from the sign of that row's profit/loss value.
     */
    public Vector<Integer> rowIcons;
    /**
     * Display strings for each holding in valueFields order. A missing field becomes "". The
     * adapter holds this same Vector, so it is changed in place and then handed back via setData.
     */
    public Vector<String[]> rowValues;
    /**
     * Per-holding rowFields values: [0] is the bond code used on item click, [1] the market value
     * used for sorting, [3] the market code used to derive the market prefix.
     */
    public Vector<String[]> rowNames;
    /**
     * 股票代码控件
     */
    public TradeStockFuzzyQueryView stockQueryView;
    public AccountSelectView accountSelectView;
    public View accountAnchorView;
    public AmountAdjustView adjustAmountView;
    public RadioGroup rgAnonymous;
    public Button operateButton;
    public RecyclerView rvHolding;
    public EntrustCcAdapter adapter;
    public ImageView img_nothing;

    public LinearLayout llDealDate;
    public TextView tvDealDate;

    public LinearLayout llDealMode;
    public TextView tvDealMode;

    public EditText edtMinSumAmount;
    public EditText edtPriceTradingBand_minprice;
    public EditText edtPriceTradingBand_maxprice;

    public TextView tv_4;

    /**
     * Shareholder account from column 1 of the selected accountTable row. requestLimit, validate
     * and submitData all refuse to proceed without it.
     */
    public String mShareholderAccountTmp;
    /**
     * Market code from column 0 of the selected accountTable row, or from field 1021 of the
     * stock-info reply. It is sent as field 1021 with the limit and submit packets.
     */
    public String mMarketCodeTmp;

    /**
     * Bidding dates from the 22218 reply, already reformatted to yyyy-MM-dd. Entry 0 is the
     * default shown by initDealMode, and the whole list feeds the date picker.
     */
    public ArrayList<String> dateList = new ArrayList<>();

    /**
     * 重置成交方式的内容
     */
    public final void initDealMode() {
        // Takes the first key in the map's iteration order as the default mode; iterator().next()
        // throws if bidTypes is empty.
        String defValue = DealDictionary.bidTypes.keySet().iterator().next();
        tvDealMode.setText(defValue);
        // Resetting always disables the minimum-total field, so validate skips its check until the
        // user picks a mode other than the one named in onClick.
        edtMinSumAmount.setEnabled(false);
        // The list is still empty when init_view first calls this, because the date request has
        // only just been sent; handleDateList calls this again once dates arrive.
        if (!dateList.isEmpty()) {
            tvDealDate.setText(dateList.get(0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_appoint_report, container, false);
        this.stockQueryView = (TradeStockFuzzyQueryView) view.findViewById(R.id.tradestock_fuzzyquery);
        this.accountSelectView = (AccountSelectView) view.findViewById(R.id.account_spinner1);
        this.accountAnchorView = view.findViewById(R.id.anchor_view);
        adjustAmountView = view.findViewById(R.id.adjust_amount_view);
        rgAnonymous = view.findViewById(R.id.rg_anonymous);
        operateButton = view.findViewById(R.id.operate_btn);
        rvHolding = view.findViewById(R.id.rv_holding);
        img_nothing = view.findViewById(R.id.img_nothing);
        llDealDate = view.findViewById(R.id.ll_deal_day);
        tvDealDate = view.findViewById(R.id.tv_deal_day);
        llDealMode = view.findViewById(R.id.ll_deal_mode);
        tvDealMode = view.findViewById(R.id.tv_deal_mode);
        edtMinSumAmount = view.findViewById(R.id.edt_limit_amount);
        edtPriceTradingBand_minprice = view.findViewById(R.id.edt_price_down);
        edtPriceTradingBand_maxprice = view.findViewById(R.id.edt_price_up);
        tv_4 = view.findViewById(R.id.tv_4);

        // For deployments of type 8635 the column label is replaced.
        if (ResponseChecks.isType8635()) {
            tv_4.setText("盈亏成本价/现价");
        }

        // init_view must run before initAdapter's list is used, and initAdapter creates the three
        // row Vectors that show() checks for null before touching them.
        init_view();
        initEvent();
        initAdapter();
        return view;
    }

    public final void init_view() {
        // Sets up the bond code query view with this fragment as its listener and anchors its
        // dropdown to accountAnchorView.
        accountSelectView.setPopupWidth(SizeUtils.dp2px(180.0F));

        stockQueryView.getmEtCode().setHint("请输入债券代码");
        stockQueryView.setEtFrame(R.drawable.shape_empty);
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        stockQueryView.setAnchorView(accountAnchorView);

        // A step of 1000 applies until handleLimit learns the amount unit and replaces it.
        adjustAmountView.setMaxValues(9999999);
        adjustAmountView.setStepRange(1000f);
        adjustAmountView.setExactMode(false);
        adjustAmountView.setControlBackground(Color.parseColor("#EEEEEE"));
        adjustAmountView.getEdAmount().setHint("请输入委托数量");
        adjustAmountView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        adjustAmountView.setEtFrame(R.drawable.shape_empty);

        // Spinner labels are built in accountTable order, so the spinner position used in
        // onItemChanged is also the row index into accountTable.
        ArrayList<String> accounts = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                accounts.add(TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSelectView.setVisibility(View.VISIBLE);
        accountSelectView.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String data, int poi) {
                if (data == null) {
                    return;
                }

                // This handler keeps the market code and shareholder account in step with the
                // spinner position. The position indexes TradeConfig.accountTable directly, so the
                // list built above must keep the same order.
                mMarketCodeTmp = TradeConfig.accountTable[poi][0];
                mShareholderAccountTmp = TradeConfig.accountTable[poi][1];

            }
        });
        accountSelectView.setData(accounts, 0, true);

        // Both price band fields go through AmountKeyListener configured with four decimal places.
        edtPriceTradingBand_minprice.setFilters(new InputFilter[]{new AmountKeyListener().setDecimalPlaces(4)});
        edtPriceTradingBand_maxprice.setFilters(new InputFilter[]{new AmountKeyListener().setDecimalPlaces(4)});
        // The date request is asynchronous; initDealMode below only resets the mode and the
        // minimum field, and the date default is filled in later by handleDateList.
        requestDateList();
        initDealMode();
    }

    public final void initAdapter() {
        // Flag value 8661 sets isModel8661, which makes a holdings row click skip
        // stockQueryView.resetQuery().
        if (FeatureSwitches.getFlag() == 8661) {
            isModel8661 = true;
        }
        // When dictionary section "22201" exists, entry 0 replaces the field ids and entry 1 the
        // column titles; otherwise the built-in arrays stay.
        List section = JsonDictionaryManager.getInstance().parseSection("22201");
        if (section != null) {
            valueFields = (String[]) section.get(0);
            headerNames = (String[]) section.get(1);
        }
        rowIcons = new Vector<>();
        rowValues = new Vector<>();
        rowNames = new Vector<>();

        // The adapter is bound to the same Vector instances that handleHoldings later clears and
        // refills.
        adapter = new EntrustCcAdapter(getActivity());
        adapter.setData(rowValues, rowIcons);
        rvHolding.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHolding.setAdapter(adapter);
        adapter.setOnItemClickListener((parent, view, position, id) -> {

            // Uses the row's 1036 value as the code; only six-character codes fill the form, and
            // any other row click is ignored.
            String name = rowNames.get(position)[0];
            if (name == null || name.length() != 6) {
                return;
            }
            // Clears the previous bond's state before the market prefix is derived from the row's
            // market code (index 3) and the code is put into the query view.
            clearForm();
            marketPrefix = TradeConfig.getMarketPrefix(Functions.toInt(rowNames.get(position)[3]));
            if (!isModel8661) {
                stockQueryView.resetQuery();
            }
            stockQueryView.setStockCode(name);
            stockQueryView.setHoldingStockName(Functions.nullToEmpty(rowValues.get(position)[0]));
            stockQueryView.setEtSelection(name.length());
        });
    }

    @Override
    public void refresh() {
        // A refresh always re-requests holdings in addition to the base class work.
        super.refresh();
        requestHoldings();
    }

    @Override
    public void show() {
        // Before onCreateView has run, the Vectors are still null and nothing is done.
        if (rowIcons == null || rowValues == null || rowNames == null) {
            return;
        }
        // Empties the list on screen right away, so stale holdings are not shown while the new
        // request is in flight.
        rowIcons.removeAllElements();
        rowValues.removeAllElements();
        rowNames.removeAllElements();
        adapter.setData(rowValues, rowIcons);
        requestHoldings();
    }

    public final void initEvent() {
        operateButton.setOnClickListener(this);
        llDealDate.setOnClickListener(this);
        llDealMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operate_btn) {
            // Submission only happens from the confirm dialog's confirm button, and only after
            // every validate check passes.
            if (validate()) {
                showConfirmDialog();
            }
        } else if (v.getId() == R.id.ll_deal_mode) {
            // Offers the bidding mode names (the map keys). Choosing "单一主体中标" disables the
            // minimum-total field, and any other mode enables it.
            ArrayList<String> list = new ArrayList<>(DealDictionary.bidTypes.keySet());
            BottomSelectDialog.newInstance(list).setCallback(new BottomSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String item) {
                    tvDealMode.setText(item);
                    edtMinSumAmount.setEnabled(!TextUtils.equals(item, "单一主体中标"));
                }
            }).show(getChildFragmentManager(), "dealmode");
        } else if (v.getId() == R.id.ll_deal_day) {
            // The picker offers dateList as loaded; before the 22218 reply arrives it is empty.
            BottomSelectDialog.newInstance(dateList).setCallback(new BottomSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String item) {
                    tvDealDate.setText(item);
                }
            }).show(getChildFragmentManager(), "dealday");
        }
    }

    @Override
    public void onStockSelected(OrderInfo currentOrderInfo, boolean isClick) {
        // A click selection wipes the form first; a non-click selection keeps the current amount
        // and other inputs.
        if (isClick) {
            clearForm();
        }
        this.stockCode = Functions.getPlainCode(currentOrderInfo.getName());
        // The first two characters of the selected name become the market prefix; for a name such
        // as "sh110001" that is "sh". Names of two characters or fewer leave the prefix unchanged.
        if (currentOrderInfo.getName().length() > 2) {
            this.marketPrefix = currentOrderInfo.getName().substring(0, 2);
        }
        requestStockInfoQuery();
    }

    @Override
    public void onStockCodeChanged(String code) {
        // Every code change triggers a stock-info query, which returns early when the code is
        // empty.
        stockCode = code;
        requestStockInfoQuery();
    }

    @Override
    public void onInputChanged(CharSequence text) {
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
        // A pending submission (submitState 1) may or may not have reached the server, so the user
        // is told to check today's orders. The state is reset in every case.
        if (this.submitState == 1) {
            showMessage("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        submitState = -1;
    }

    @Override
    public void handleTimeout(Request request) {
        // Same handling as netException for a timeout, but it dismisses the loading dialog
        // directly instead of calling the base class.
        this.getLoadingDialog().dismiss();
        if (this.submitState == 1) {
            showMessage("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        submitState = -1;
    }

    @Override
    public void handleResponse(final Request request, Response response) {
        super.handleResponse(request, response);
        // Quote replies arrive as PacketResponse: id 2939 carries the static quote (name and price
        // decimals), id 2940 the dynamic quote (latest price).
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
            if (data != null) {
                if (data.id == 2939) {
                    this.parseStaticQuote(data);
                } else if (data.id == 2940) {
                    this.parseDynamicQuote(data);
                }
            }

        }
        if (response instanceof TradeResponse) {
            final Packet pack = ((TradeResponse) response).getPack();
            // Trade replies are parsed only when the packet passes the connection check; the reply
            // is then matched by identity with the most recent request of each kind.
            if (Packet.verifyConnectedWithContext(pack, getContext())) {
                TradePacket tradePack = TradePacket.parse(pack.getBody());
                if (request == this.holdingsRequest) {
                    handleHoldings(tradePack);
                } else if (request == this.stockInfoRequest) {
                    handleStockInfo(tradePack);
                } else if (request == this.submitRequest) {
                    handleSubmitResult(tradePack);
                } else if (request == this.limitRequest) {
                    handleLimit(tradePack);
                } else if (request == this.dateListRequest) {
                    handleDateList(tradePack);
                }
            }
        }
    }

    @Override
    public void onInputCleared() {
        // Clearing the code input also resets the suitability flow state, not only the form.
        clearForm();
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void onFragmentChanged(boolean isFirst) {
        String message = "onFragmentChanged: " + isFirst;
        // Holdings are re-requested when the fragment is switched to again, not on the first
        // switch.
        if (!isFirst) {
            requestHoldings();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void handleDateList(final TradePacket tradePack) {
        int rowCount = tradePack.getRowCount();
        // An empty reply keeps the previous dates. Otherwise the list is replaced and the default
        // date reset.
        if (rowCount > 0) {
            dateList.clear();
            for (int i = 0; i < rowCount; i++) {
                // Parses field 1877 as yyyyMMdd and formats it as yyyy-MM-dd. The 0L day offset
                // leaves the date unchanged.
                String tableService = TimeUtils.getString(TimeUtils.string2Millis(tradePack.getValue(i, "1877"), TimeUtils.getSafeDateFormat("yyyyMMdd")), TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 0L, 86400000);
                dateList.add(tableService);
            }
            initDealMode();
        }
    }

    public final void handleSubmitResult(final TradePacket tradePack) {
        // The pending state is cleared first, so a later timeout on another request no longer
        // warns about the submission.
        submitState = -1;
        // After any reply, success or not, the code input is reset and holdings are reloaded
        // before the result tip is shown.
        clearQueryView();
        requestHoldings();
        if (tradePack.isSuccess()) {
            // Field 1042 of row 0 is shown as the contract number.
            showTip("委托请求提交成功。合同号为：" + tradePack.getValue(0, "1042"));
        } else {
            showTip(tradePack.getErrorMessage());
        }
    }

    public void clearQueryView() {
        stockQueryView.resetInput();
    }

    public final void requestDateList() {
        // Builds a 22218 trade packet with fixed field values. handleResponse routes its reply to
        // handleDateList through dateListRequest.
        final TradePacket pack_1 = TradeConfig.newPacket(String.valueOf(22218));
        pack_1.addField("1206", "0").addField("1277", "10").addField("1972", "").addIntField("6208", 5);

        Packet[] requestPackets = new Packet[1];
        requestPackets[0] = new Packet(pack_1.toBytes());
        dateListRequest = new TradeRequest(requestPackets);
        registRequestListener(dateListRequest);
        sendRequest(dateListRequest, false);
    }

    public final void requestStockInfoQuery() {
        // Both null and empty codes skip the query; clearForm sets the code to "", so a cleared
        // form never sends one.
        if (stockCode == null || stockCode.equals("")) {
            return;
        }

        TradePacket pack = TradeConfig.newPacket(String.valueOf(11102));
        // A null market prefix is sent as an empty field 1003.
        pack.addField("1003", Functions.nullToEmpty(marketPrefix)).addField("1036",
                stockCode);
        Packet[] requestPackets = new Packet[1];
        requestPackets[0] = new Packet(pack.toBytes());
        stockInfoRequest = new TradeRequest(requestPackets);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, false);
    }


    public void requestQuotation(boolean isScheduled) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Only null stops the request here; an empty code is not rejected.
        if (stockCode == null) {
            return;
        }
        String prefixedCode;
        // A known market prefix is used as is; otherwise the prefix is derived from the market
        // code of the selected account.
        if (Functions.nullToEmpty(marketPrefix).length() > 0) {
            prefixedCode = marketPrefix + stockCode;
        } else {
            prefixedCode = Functions.addMarketPrefix(stockCode, mMarketCodeTmp);
        }
        PacketWriter[] packets = null;
        // Until a static quote has been parsed, both the static (2939) and dynamic (2940) quotes
        // are requested; afterwards only 2940. clearForm resets hasStaticQuote so a new bond gets
        // its static data again.
        if (!hasStaticQuote) {
            packets = new PacketWriter[2];
            packets[0] = new PacketWriter(2939);
            packets[0].writeString(prefixedCode);
            packets[1] = new PacketWriter(2940);
            packets[1].writeString(prefixedCode);
        } else {
            packets = new PacketWriter[1];
            packets[0] = new PacketWriter(2940);
            packets[0].writeString(prefixedCode);
        }
        quoteRequest = new NioRequest(packets);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, isScheduled);
    }

    public final void handleLimit(final TradePacket tradePack) {
        if (!TextUtils.equals("张", amountUnit = Functions.nullToEmpty(tradePack.getValue(0, "6203"))) && !TextUtils.equals("手", amountUnit)) {
        }
        // amountUnit was assigned inside the condition above. With a row present, "手" gives a
        // start of 100 and step 1, "张" gives a start of 1000 and step 10, and any other unit
        // leaves the amount view as it was.
        if (tradePack.getRowCount() > 0) {
            if (TextUtils.equals("手", amountUnit)) {
                adjustAmountView.setStartNum(100);
                adjustAmountView.setStepRange(1f);
            } else if (TextUtils.equals("张", amountUnit)) {
                adjustAmountView.setStartNum(1000);
                adjustAmountView.setStepRange(10f);
            }
        }
    }

    public final void handleStockInfo(final TradePacket tradePacket) {
        // A failed query blanks the displayed bond name. An empty reply or empty code returns
        // without asking for quotes or the unit.
        if (tradePacket.isSuccess()) {
            if (tradePacket.getRowCount() == 0) {
                return;
            }
            if (tradePacket.getValue(0, "1036").equals("")) {
                return;
            }
            mMarketCodeTmp = tradePacket.getValue(0, "1021");
            // Every accountTable row whose market matches is selected in turn. A row with column 2
            // equal to "1" wins and stops the scan. With two matching rows and no "1", the first
            // loop ends on the second row and the loop below reselects the first. With no matching
            // row the selection is left unchanged.
            boolean findAccount = false;
            int len = TradeConfig.accountTable == null ? 0 : TradeConfig.accountTable.length;
            for (int i = 0; i < len; i++) {
                if (TradeConfig.accountTable[i][0].equals(mMarketCodeTmp)) {
                    if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                        accountSelectView.setData(accountSelectView.getDataList(), i, true);
                        findAccount = true;
                        break;
                    } else {
                        accountSelectView.setData(accountSelectView.getDataList(), i, true);
                    }
                }
            }
            if (!findAccount) {
                for (int i = 0; i < len; i++) {
                    if (TradeConfig.accountTable[i][0].equals(mMarketCodeTmp)) {
                        accountSelectView.setData(accountSelectView.getDataList(), i, true);
                        break;
                    }
                }
            }

            String mZqdm = tradePacket.getValue(0, "1037");
            // The reply's name (field 1037) fills the view only when it shows no name yet, so a
            // name set from the holdings list is kept.
            if (mZqdm != null && TextUtils.isEmpty(stockQueryView.getStockName())) {
                stockQueryView.setStockName(mZqdm);
            }
            // Quotes and the amount unit are requested only after a successful stock-info reply,
            // because requestLimit needs the market code stored just above.
            requestQuotation(false);
            requestLimit();
        } else {
            stockQueryView.setStockName("");
        }

    }

    public final void parseDynamicQuote(PacketResponse.ResponseData quote) {
        byte[] realData = quote.payload;
        if (realData == null || realData.length <= 0) {
            return;
        }
        ByteReader reader = new ByteReader(realData);
        // The leading byte decides the layout: when it is 1, three extra ints follow the nine ints
        // read after it. Only the first int, the price, is kept.
        int flag = reader.readByteSafe();
        int price = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        if (flag == 1) {
            reader.readInt();
            reader.readInt();
            reader.readInt();
        }
        reader.readShort();
        reader.close();
        // The payload is consumed even when no bond is selected, but the price is stored only when
        // stockCode is set.
        if (stockCode == null) {
            return;
        }
        // Uses priceDecimals from the last static quote; before any static quote is parsed it is
        // the field default 0.
        latestPrice = formatPrice(price, priceDecimals);
    }

    public final void parseStaticQuote(PacketResponse.ResponseData quote) {
        byte[] realData = quote.payload;
        if (realData == null || realData.length <= 0) {
            return;
        }
        ByteReader reader = new ByteReader(realData);
        // Reads the fields in wire order. Only the name, type, price decimals and total volume are
        // kept, and the rest are read just to advance the reader.
        reader.readString();
        String name = reader.readString();
        stockType = reader.readByteSafe();
        priceDecimals = reader.readByteSafe();
        reader.readShort();
        totalVolume = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readByteSafe();
        reader.readInt();
        reader.readByteSafe();
        reader.readShort();
        reader.readInt();
        reader.readString();
        reader.readShort();
        reader.readByteSafe();
        reader.close();
        stockQueryView.setStockName(name);

        // After this, requestQuotation sends only the dynamic quote request.
        hasStaticQuote = true;
    }

    public final void handleHoldings(final TradePacket tradePack) {
        // On failure the error is shown and the current list is left as it was.
        if (!tradePack.isSuccess()) {
            showTip(tradePack.getErrorMessage());
            return;
        }
        int rowCount = tradePack.getRowCount();
        // With no rows, the list and icons from the previous response are cleared and the empty
        // image is shown.
        if (rowCount == 0) {
            rowNames.clear();
            rowValues.clear();
            rowIcons.clear();
            adapter.setData(rowValues, rowIcons);
            img_nothing.setVisibility(View.VISIBLE);
            // A stockCode of exactly five characters is written back into the query view after the
            // list update.
            if (this.stockCode != null && this.stockCode.length() == 5) {
                this.stockQueryView.setStockCode(this.stockCode);
            }
            return;
        }
        rowNames.clear();
        rowValues.clear();
        rowIcons.clear();
        img_nothing.setVisibility(View.GONE);
        String[] value = null;
        String[] headers = null;


        // 处理持仓名称
        for (int i = 0; i < rowCount; i++) {
            value = new String[valueFields.length];
            headers = new String[rowFields.length];
            for (int j = 0; j < valueFields.length; j++) {
                if (valueFields[j].equals("1320")) {
                    // Field 1320 gets a percent sign, so "12.5" is shown as "12.5%". A missing
                    // value stays "" without the sign.
                    value[j] = (tradePack.getValue(i, valueFields[j]) == null ? "" : tradePack.getValue(i, valueFields[j]) + "%");
                } else {
                    value[j] = (tradePack.getValue(i, valueFields[j]) == null ? "" : tradePack.getValue(i, valueFields[j]));
                }
            }
            for (int j = 0; j < rowFields.length; j++) {
                headers[j] = (tradePack.getValue(i, rowFields[j]) == null ? "" : tradePack.getValue(i, rowFields[j]));
            }
            rowNames.add(headers);
            rowValues.add(value);
        }
        // Column of the market value (1065) in valueFields; it stays 1 if the dictionary omits
        // that field.
        int index = 1;
        // 根据市值字段进行持仓的排序
        for (int i = 0; i < valueFields.length; i++) {
            if ("1065".equals(valueFields[i])) {
                index = i;
                break;
            }
        }
        // Both lists are sorted descending by the row's 1065 value. Collections.sort is stable and
        // both keys come from the same field of each row, so when valueFields contains 1065 the
        // two lists stay aligned for item clicks. For example, values 50, 200 and 120 are ordered
        // 200, 120, 50.
        Collections.sort(rowNames, (o1, o2) -> {
            if (o1 != null && o1.length >= 2) {
                if (o2 != null && o2.length >= 2) {
                    // The value arrays fill missing fields with "", so a row without a value
                    // reaches this call with "". Empty or non-numeric values count as zero.
                    return Double.compare(CommonUtils.parseDoubleOrZero(o2[1]), CommonUtils.parseDoubleOrZero(o1[1]));
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        });
        int rowIndex1 = index;
        Collections.sort(rowValues, (o1, o2) -> {
            if (o1 != null && o1.length >= 2) {
                if (o2 != null && o2.length >= 2) {
                    return Double.compare(CommonUtils.parseDoubleOrZero(o2[rowIndex1]), CommonUtils.parseDoubleOrZero(o1[rowIndex1]));
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        });
        // 取盈亏字段字段的位置

        int index2 = 2;
        for (int i = 0; i < valueFields.length; i++) {
            if ("1064".equals(valueFields[i])) {
                index2 = i;
                break;
            }
        }
        // Colours are computed after sorting, so rowIcons matches rowValues. Empty or "--" counts
        // as 0 and gives black, a positive value gives red, and "-3.2" gives market_down_color.
        for (int size = 0; size < rowValues.size(); size++) {
            String posit = rowValues.get(size)[index2];
            if (TextUtils.isEmpty(posit) || posit.equals("--")) {
                posit = "0";
            }
            double profit = CommonUtils.parseDoubleOrZero(posit);
            int positionk = profit == 0.0 ? Color.BLACK : (profit > 0.0 ? Color.RED : getResources().getColor(R.color.market_down_color));
            rowIcons.add(new Integer(positionk));
        }
        adapter.setData(rowValues, rowIcons);

        if (this.stockCode != null && this.stockCode.length() == 5) {
            this.stockQueryView.setStockCode(this.stockCode);
        }

    }

    public void requestLimit() {
        if (TradeConfig.isLoggedIn() == false) {
            return;
        }
        // A quantity-unit query needs a complete six-character code and a selected account and
        // market; otherwise nothing is sent and the amount view keeps its current start and step.
        if (stockCode == null || stockCode.length() != 6 || mShareholderAccountTmp == null || mMarketCodeTmp == null) {
            return;
        }

        // Sends a 22028 packet for the selected market and code; handleLimit reads its unit from
        // field 6203.
        TradePacket pack = TradeConfig.newPacket(String.valueOf(22028));
        pack.addField("1021", mMarketCodeTmp).addField("1036", stockCode).addField("1026", "1").addField("9006", "").addField("2315", "");
        final Packet[] requestPackets = new Packet[1];
        requestPackets[0] = new Packet(pack.toBytes());
        limitRequest = new TradeRequest(requestPackets);
        registRequestListener(limitRequest);
        sendRequest(limitRequest, false);

    }

    public final void showConfirmDialog() {
        DialogModel dialogModel = DialogModel.create();

        // The account line is the spinner label at the current position, i.e. market name plus
        // account number.
        dialogModel.add("股东账号:", accountSelectView.getDataList().get(accountSelectView.getSelectedItemPosition()));
        dialogModel.add("证券代码:", stockQueryView.getmEtCode().getText().toString());
        dialogModel.add("证券名称:", stockQueryView.getStockName());
        dialogModel.add("竞买成交方式:", tvDealMode.getText().toString());
        dialogModel.add("竞买日:", tvDealDate.getText().toString());
        dialogModel.add("委托数量:", adjustAmountView.getText());
        dialogModel.add("是否匿名:", getAnonymousFlag() == 1 ? "匿名" : "不匿名");
        // An empty minimum total is shown as "--".
        dialogModel.add("最低成交总量:", TextUtils.isEmpty(edtMinSumAmount.getText().toString()) ? "--" : edtMinSumAmount.getText().toString());
        String price = String.format("%s - %s", edtPriceTradingBand_minprice.getText().toString(), edtPriceTradingBand_maxprice.getText().toString());
        // The band shows "--" only when both bounds are empty; with one bound filled it reads e.g.
        // "1.5 - ".
        dialogModel.add("价格区间:", TextUtils.isEmpty(edtPriceTradingBand_minprice.getText().toString()) && TextUtils.isEmpty(edtPriceTradingBand_maxprice.getText().toString()) ? "--" : price);

        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("预约申报确认");
        baseDialog.setTableRows(dialogModel.getTableList());
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Cancel has no listener, so only confirm leads to submitData.
                submitData();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(getActivity());

    }

    public final int getAnonymousFlag() {
        // Returns 1 for anonymous and 2 for named, and falls back to 1 when neither button is
        // checked.
        if (rgAnonymous.getCheckedRadioButtonId() == R.id.rb_anonymous) {
            return 1;
        } else if (rgAnonymous.getCheckedRadioButtonId() == R.id.rb_unanonymous) {
            return 2;
        }
        return 1;
    }

    public final void submitData() {
        // Without a shareholder account nothing is sent and no message is shown; validate normally
        // blocks this case earlier.
        if (mShareholderAccountTmp == null) {
            return;
        }
        // Set before sending, so netException and handleTimeout know a submission may already have
        // been recorded.
        submitState = 1;
        // This local shadows the field; the code sent is whatever the input box holds now.
        String stockCode = stockQueryView.getmEtCode().getText().toString();
        String amount = adjustAmountView.getText();
        // The displayed yyyy-MM-dd date is parsed back with no day offset and sent as yyyyMMdd in
        // field 1287.
        Date date = TimeUtils.getDate(tvDealDate.getText().toString(), TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 0L, 86400000);
        TradePacket tradePacket = DealUtils.createTradeRequest(String.valueOf(22208));
        // The mode text is mapped to its code through bidTypes. Empty price bounds and an empty
        // minimum total are sent as "".
        tradePacket.addField("1021", mMarketCodeTmp).addField("1019", mShareholderAccountTmp).addField("1036", stockCode)
                .addField("1738", DealDictionary.bidTypes.get(tvDealMode.getText().toString()))
                .addField("1040", amount)
                .addIntField("6746", getAnonymousFlag())
                .addField("2422", edtPriceTradingBand_maxprice.getText().toString())
                .addField("2423", edtPriceTradingBand_minprice.getText().toString())
                .addField("1287", TimeUtils.getString(date, TimeUtils.getSafeDateFormat("yyyyMMdd"), 0L, 86400000))
                .addField("2512", edtMinSumAmount.getText().toString())
        ;
        Packet[] requestPackets = new Packet[1];
        requestPackets[0] = new Packet(tradePacket.toBytes());
        submitRequest = new TradeRequest(requestPackets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);

    }

    public final void requestHoldings() {
        // Requests all holdings as a 22200 packet with every filter field empty; handleHoldings
        // fills the list from the reply.
        TradePacket pack = TradeConfig.newPacket(String.valueOf(22200));
        pack.addField("1019", "").addField("1036", "").addField("1972", "").addField("1206", "").addField("1277", "");
        Packet[] requestPackets = new Packet[1];
        requestPackets[0] = new Packet(pack.toBytes());
        holdingsRequest = new TradeRequest(requestPackets);
        registRequestListener(holdingsRequest);
        sendRequest(holdingsRequest, true);


    }

    public final void clearForm() {
        // Resets only the per-bond inputs and cached quote data; the selected account, the market
        // code and the query view text stay.
        stockCode = "";
        marketPrefix = null;
        edtMinSumAmount.setText("");
        edtPriceTradingBand_minprice.setText("");
        edtPriceTradingBand_maxprice.setText("");
        initDealMode();
        adjustAmountView.setText("");
        hasStaticQuote = false;
        latestPrice = null;
        totalVolume = 0;
        amountUnit = "";
        contractNumber = "";
    }

    public final boolean validate() {
        // Checks run in order and the first failure shows a toast and stops. The code must be
        // exactly six characters, an account must exist and the amount must be filled.
        if (TextUtils.isEmpty(stockQueryView.getmEtCode().getText().toString())) {
            ToastUtils.showShort("证券代码必须填写");
            return false;
        }
        if (stockCode.length() != 6) {
            ToastUtils.showShort("证券代码须为完整 6 位。");
            return false;
        }
        if (TextUtils.isEmpty(mShareholderAccountTmp)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。");
            return false;
        }
        if (adjustAmountView.getText().length() == 0) {
            ToastUtils.showShort("委托数量必须填写");
            return false;
        }
        // Only while the minimum-total field is enabled: it must be filled, above 0 and no larger
        // than the amount. For example, amount 1000 with minimum 1500 is rejected.
        if (edtMinSumAmount.isEnabled()) {
            if (TextUtils.isEmpty(edtMinSumAmount.getText().toString())) {
                ToastUtils.showShort("最低成交总量需要大于0，且小于等于委托数量");
                return false;
            }
            BigDecimal minSumAmount = new BigDecimal(edtMinSumAmount.getText().toString());
            BigDecimal sumAmount = new BigDecimal(adjustAmountView.getText());
            if (minSumAmount.compareTo(new BigDecimal("0")) <= 0 || minSumAmount.compareTo(sumAmount) > 0) {
                ToastUtils.showShort("最低成交总量需要大于0，且小于等于委托数量");
                return false;
            }
        }
        if (TextUtils.isEmpty(edtPriceTradingBand_minprice.getText().toString())) {

        } else {
            // The band is checked only when a lower bound is given; an empty upper bound counts as
            // 0, so a lower bound of 1 with no upper bound is rejected.
            BigDecimal minprice = new BigDecimal(edtPriceTradingBand_minprice.getText().toString());
            BigDecimal maxprice = new BigDecimal(TextUtils.isEmpty(edtPriceTradingBand_maxprice.getText().toString()) ? "0" : edtPriceTradingBand_maxprice.getText().toString());
            if (minprice.compareTo(maxprice) > 0) {
                ToastUtils.showShort("上限价格需要大于等于下限价格");
                return false;
            }
        }

        return true;
    }

    public final void showMessage(final String s) {
        // Posts showTip through runOnUiThread, so the timeout and error callbacks can call it from
        // any thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTip(s);
            }
        });
    }

    public String formatPrice(int price, int priceDig) {
        // A zero price is shown as "--". The sign is dropped through Math.abs, so -150 with 2
        // decimals gives "1.50".
        if (price == 0) {
            return "--";
        }
        String digits = String.valueOf(Math.abs(price));
        // Pads with zeros until there is at least one digit before the point. For example 5 with 2
        // decimals becomes "005" and then "0.05", and 12345 with 3 decimals gives "12.345".
        while (digits.length() <= priceDig) {
            digits = "0" + digits;
        }
        if (priceDig == 0) {
            return digits;
        }
        return digits.substring(0, digits.length() - priceDig) + "." + digits.substring(digits.length() - priceDig);
    }

}
