/*
 * Builds a booking form for borrowing contracts: the user picks a security, the screen asks the
 * trade server for stock info, mode, rate and term rows and a value shown in bookValueText, then
 * sends the order after a confirmation dialog. Every reply arrives in handleResponse, which routes
 * trade replies by comparing the request with the stored request fields. Several replies start the
 * next query: stock info leads to mode or rate, rate leads to days. A binary quote request is sent
 * again five seconds after each quote reply through timerHandler. ResponseChecks.isType8642() and
 * FeatureSwitches.getFlag() switch between an editable rate-and-term form in credit mode and a
 * server-supplied list otherwise.
 */
package app.margin.contract;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.CheckChangedModel;
import com.android.dazhihui.ui.widget.CustomScrollViewForTableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.net.request.PacketWriter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.BaseTableFragment;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.OrderInfo;
import app.client.SingleColumnPopup;
import app.margin.ui.BaseDialog;
import app.util.PriceFormatter;
import app.util.ResponseChecks;
import app.util.FeatureSwitches;
import app.util.ScreenUtils;
import app.util.DecimalInputFilter;
import com.blankj.utilcode.util.StringUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约创建页
 */
public class ContractBookFragment extends BaseTableFragment implements View.OnClickListener, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {

    /**
     * Root of the inflated layout; every view lookup uses it, and the term popup is anchored to
     * it.
     */
    public View rootView4;
    /**
     * Must be six characters to pass checkInput; set from typed text or from a picked suggestion
     * without its market prefix, and emptied by resetForm. queryContractRate and queryPrice stop
     * only on null, so an empty code is still sent.
     */
    public String stockCode;
    public String varietyCode;
    public String productCode;
    /**
     * First two characters of a picked suggestion name, later replaced by field 1021 of the stock
     * info reply; queryContractRate sends "0" in its place when it is empty.
     */
    public String marketType;
    /**
     * Byte read from the 0x0b7b reply and passed with every later 0x0b7c price to
     * PriceFormatter.format; resetForm does not clear it.
     */
    public int basePrice;
    /**
     * Set once a 0x0b7b reply has filled basePrice, so queryPrice then asks only for 0x0b7c;
     * resetForm sets it back to false so the next request asks for both again.
     */
    public boolean hasPriceData;

    public TradeStockFuzzyQueryView etContract;

    public TextView priceText;
    public EditText contractValueEdit;
    public EditText etNum, etDays;
    public TextView contractRateLabel;

    public EditText etStockholderNum;
    public EditText etOpponentNum;
    public LinearLayout llStockholderNum;
    public LinearLayout llOpponentNum;

    public TextView modeText, modeValueText, dayText;
    public TextView bookValueText;
    public TextView listTipText, count1000Text;
    public ImageView imgDown;
    public Button btnConfirm;
    public LinearLayout llAppoint;
    public LinearLayout llContractValueTop, llContractValue;
    public CustomScrollViewForTableLayoutGroup svRootContract;
    public LinearLayout llContentView;


    /**
     * Filled together by the rate reply; rates are raw server values that the form shows
     * multiplied by 100.
     */
    public ArrayList<String> contractDaysList = new ArrayList<>();
    public ArrayList<String> rateList = new ArrayList<>();

    //合约期限选择弹窗
    public SingleColumnPopup popupDays;
    public boolean isCreditMode = true; //是否是证金模式
    // what == 1 时刷新价格
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                queryPrice(false);
            }
        }
    };
    /**
     * Row of contractDaysList and rateList that submitOrder sends outside credit mode; every rate
     * reply sets it back to 0 before matching.
     */
    public int selectedIndex;

    /**
     * Field 2373 of the last tapped table row; written into etDays outside credit mode, and
     * resetForm leaves it unchanged.
     */
    public String contractPeriod;

    /**
     * Only the latest request of each kind is kept, and trade replies are matched to these by
     * identity, so a reply to a request that has since been replaced matches none of them and is
     * ignored.
     */
    public TradeRequest contractRequest, rateRequest, optionDaysRequest,
            modeRequest, stockInfoRequest;

    /**
     * initViews must run first, because bindListeners, initDaysPopup and addBottomView all use the
     * views it looks up.
     */
    @Override
    public void initFilterViews() {
        rootView4 = inflater.inflate(R.layout.contract_book_fragment, null);
        setContentView(rootView4);
        initViews();
        bindListeners();
        initDaysPopup();

        addBottomView();
    }

    /**
     * The layout holds two rate inputs. isType8642 picks which one becomes contractValueEdit and
     * shows its row, and the same check shows the counterparty seat and shareholder number rows.
     * The chosen field starts non-focusable; only a mode reply in credit mode makes it editable.
     */
    private void initViews() {
        priceText = (TextView) rootView4.findViewById(R.id.tv_price);
        modeText = (TextView) rootView4.findViewById(R.id.tv_mode);
        modeValueText = (TextView) rootView4.findViewById(R.id.tv_mode_value);
        count1000Text = (TextView) rootView4.findViewById(R.id.tvCount1000);
        bookValueText = (TextView) rootView4.findViewById(R.id.tv_book_value);
        listTipText = (TextView) rootView4.findViewById(R.id.tv_list_tip);

        etContract = (TradeStockFuzzyQueryView) rootView4.findViewById(R.id.et_contract);
        etContract.getmEtCode().setBackground(null);
        etContract.getmEtCode().setPadding(0, 0, 0, 0);
        etContract.getmEtCode().setHint(StringUtils.getString(R.string.et_hint_contract));
        etContract.setTradeStockFuzzyQueryListener(this);

        etDays = (EditText) rootView4.findViewById(R.id.et_days);
        etNum = (EditText) rootView4.findViewById(R.id.et_num);
        dayText = (TextView) rootView4.findViewById(R.id.tv_day);
        imgDown = (ImageView) rootView4.findViewById(R.id.img_down);
        btnConfirm = (Button) rootView4.findViewById(R.id.btn_confirm);

        etOpponentNum = (EditText) rootView4.findViewById(R.id.et_opponent_num);
        etStockholderNum = (EditText) rootView4.findViewById(R.id.et_stockholder_num);
        llOpponentNum = (LinearLayout) rootView4.findViewById(R.id.ll_opponent_num);
        llStockholderNum = (LinearLayout) rootView4.findViewById(R.id.ll_stockholder_num);

        llAppoint = (LinearLayout) rootView4.findViewById(R.id.ll_appoint);
        contractRateLabel = (TextView) rootView4.findViewById(R.id.contract_rate);
        llContractValueTop = (LinearLayout) rootView4.findViewById(R.id.ll_contract_value_top);
        llContractValue = (LinearLayout) rootView4.findViewById(R.id.ll_contract_value);
        svRootContract = (CustomScrollViewForTableLayoutGroup) rootView4.findViewById(R.id.sv_root_contract);
        llContentView = (LinearLayout) rootView4.findViewById(R.id.ll_content_view);

        if (ResponseChecks.isType8642()) {
            contractValueEdit = (EditText) rootView4.findViewById(R.id.et_contract_value);
            contractRateLabel.setVisibility(View.GONE);
            llContractValueTop.setVisibility(View.GONE);
            llContractValue.setVisibility(View.VISIBLE);

            llOpponentNum.setVisibility(View.VISIBLE);
            llStockholderNum.setVisibility(View.VISIBLE);
            listTipText.setText("出借行情");
        } else {
            contractValueEdit = (EditText) rootView4.findViewById(R.id.contract_rate_value);

            contractRateLabel.setVisibility(View.VISIBLE);
            llContractValueTop.setVisibility(View.VISIBLE);
            llContractValue.setVisibility(View.GONE);
        }
        contractValueEdit.setFocusable(false);
        contractValueEdit.setFocusableInTouchMode(false);
    }

    /**
     * Choosing item n sets selectedIndex to n, writes the term into etDays through the
     * contract_days format, and shows rateList[n] times 100 rounded half up to two places. For
     * example "0.0365" becomes "3.65", with "%" appended outside type 8642.
     */
    public final void initDaysPopup() {

        popupDays = new SingleColumnPopup(getActivity());
        popupDays.setButtonText("合约期限");
        popupDays.setListener(new SingleColumnPopup.SingleColumnCallback() {
            @Override
            public void onSelected(String content, int parent) {
                selectedIndex = parent;
                etDays.setText(String.format(getContext().getResources().getString(R.string.contract_days), content));
                contractValueEdit.setText(Functions.multiply(rateList.get(parent), "100").setScale(2, RoundingMode.HALF_UP).toString() + (ResponseChecks.isType8642() ? "" : "%"));
            }
        });

        if (ResponseChecks.isType8642()) {
            modeText.setText("预约模式");
            modeValueText.setText("证金模式");
            count1000Text.setVisibility(View.VISIBLE);
        } else {
            modeText.setText("预模式");
            modeValueText.setText("T+1");
            count1000Text.setVisibility(View.GONE);

            // Outside type 8642 the term and rate come only from the popup, so both fields are
            // locked and their input filters removed.
            etDays.setFocusable(false);
            etDays.setFocusableInTouchMode(false);
            etDays.setFilters(new InputFilter[]{});
            contractValueEdit.setFocusable(false);
            contractValueEdit.setFocusableInTouchMode(false);
            contractValueEdit.setFilters(new InputFilter[]{});
        }
    }

    /**
     * The arrow and the term field both open the same popup through onClick.
     */
    public final void bindListeners() {
        btnConfirm.setOnClickListener(this);
        imgDown.setOnClickListener(this);
        etDays.setOnClickListener(this);
    }

    /**
     * Clears the code, price, lists and flags, and removes any pending poll message so the quote
     * loop stops. The empty versus "--" rate text follows the same type check as initViews.
     * productCode, varietyCode, basePrice, selectedIndex and contractPeriod keep their values.
     */
    public final void resetForm() {
        marketType = "";
        stockCode = "";
        priceText.setText("--");
        if (ResponseChecks.isType8642()) {
            contractValueEdit.setText("");
        } else {
            contractValueEdit.setText("--");
        }
        bookValueText.setText("--");
        etDays.setText("");
        etNum.setText("");
        contractDaysList.clear();
        rateList.clear();
        timerHandler.removeMessages(1);
        hasPriceData = false;
        isCreditMode = true;

        etOpponentNum.setText("");
        etStockholderNum.setText("");
    }

    /**
     * For types 8642 and 8646 the inherited table is moved under llContentView inside the scroll
     * view, with at least screen height, so it scrolls with the form. It is removed from its
     * current parent first, because a view can have only one parent.
     */
    public final void addBottomView() {
        if (ResponseChecks.isType8642() || ResponseChecks.isType8646()) {
            ViewParent parent = tableLayout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(tableLayout);
            }
            tableLayout.setMinimumHeight(ScreenUtils.getScreenHeight());
            tableLayout.setParentScrollView(svRootContract);
            llContentView.addView(tableLayout);
        }
    }

    /**
     * Each change of the typed code starts a new stock info query; marketType keeps its previous
     * value.
     */
    @Override
    public void onStockCodeChanged(String code) {
        stockCode = code;
        queryContractRate();
    }

    /**
     * A name of "AB123456" gives marketType "AB"; names of two characters or fewer leave
     * marketType unchanged. The book query runs only under flag 8642 and sends whatever priceText
     * shows at that moment, because it is sent before the stock info reply updates the price.
     */
    @Override
    public void onStockSelected(OrderInfo info, boolean isTrade) {
        stockCode = Functions.trimMarketPrefix(info.getName());
        if (info.getName().length() > 2) {
            marketType = info.getName().substring(0, 2);
        }
        queryContractRate();
        //type8642使用
        if (FeatureSwitches.getFlag() == 8642) {
            queryBookInfo();
        }
    }

    /**
     * Reads code, name and term from columns 1036, 1037 and 2373 of the tapped row; an empty code
     * leaves the form as it is. resetForm runs before the new code is set, so old lists and flags
     * are not mixed with the new stock. contractPeriod survives the reset and fills etDays outside
     * type 8642.
     */
    @Override
    public void onRowSelected(TableLayoutGroup.RowModel rowModel, int row, String[] columnNames, String[] values) {
        Hashtable<String, String> data = getTableRowData(row);
        String code = Functions.nullToEmpty(data.get("1036"));
        String name = Functions.nullToEmpty(data.get("1037"));
        contractPeriod = Functions.nullToEmpty(data.get("2373"));
        if (!TextUtils.isEmpty(code)) {
            resetForm();
            etContract.setStockCode(code);
            etContract.setHoldingStockName(name);
            if (!ResponseChecks.isType8642()) {
                etDays.setText(String.format(getContext().getResources().getString(R.string.contract_days), contractPeriod));
            }
            etContract.setEtSelection(code.length());
        }
    }

    @Override
    public void onInputChanged(CharSequence newText) {

    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    /**
     * Any head check-change event closes the suggestion popup; EventBus delivers it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHeadCheckChanged(CheckChangedModel event) {
        if (etContract != null) {
            etContract.dismissPopup();
        }
    }

    /**
     * Binary quote replies (a PacketResponse with code 0x0b7b or 0x0b7c) are decoded first. Every
     * other reply is cast to TradeResponse, checked for a packet and connection, and then routed
     * by comparing request with the stored request fields.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData data = ((PacketResponse) response).getData();
            if (data != null) {
                switch (data.code) {
                    // Skips two strings and a byte, then keeps the next byte as basePrice for
                    // formatting later prices.
                    case 0x0b7b:
                        byte[] datas = data.body;
                        if (datas != null && datas.length > 0) {
                            ByteReader reader = new ByteReader(datas);
                            reader.readString();
                            reader.readString();
                            reader.readByteSafe();

                            int priceLength = reader.readByteSafe();
                            basePrice = priceLength;

                            hasPriceData = true;
                        }
                        break;

                    // After one skipped byte, the int price is formatted with basePrice and
                    // message 1 is posted 5000 ms later, which calls queryPrice again. Returning
                    // here keeps the quote reply out of the trade-reply path below.
                    case 0x0b7c:
                        datas = data.body;
                        if (datas != null && datas.length > 0) {
                            ByteReader reader = new ByteReader(datas);

                            reader.readByteSafe();

                            int centerPrice = reader.readInt();

                            priceText.setText(PriceFormatter.format(centerPrice, basePrice));

                            timerHandler.sendEmptyMessageDelayed(1, 5000);
                        }
                        return;

                    default:
                        break;
                }
            }
        }

        TradeResponse response1 = (TradeResponse) response;
        Packet pack = response1.getPack();
        // A null pack is reported as a connection failure and nothing else is processed.
        if (pack == null) {
            showToast("　　连接失败，请重试!");
            return;
        }
        // When verifyConnectedWithContext returns false, the reply is dropped without a toast from
        // this method.
        if (!Packet.verifyConnectedWithContext(pack, getActivity())) {
            return;
        }
        TradePacket packet = TradePacket.parse(pack.getBody());

        // After a successful order, the code field is cleared, the contract number from field 1042
        // is shown, and reload refreshes the inherited data.
        if (request == contractRequest) {
            if (!packet.isSuccess()) {
                showToast(packet.getErrorMessage());
                return;
            }
            String contractNo = packet.getField(0, "1042");
            refreshStock();
            showToast("委托请求提交成功。合同号为：" + contractNo);
            reload();
        } else if (request == rateRequest) {    // 合约利率，期限
            if (!packet.isSuccess()) {
                showToast(packet.getErrorMessage());
                return;
            }
            String rate, days;

            // Rows are appended to contractDaysList and rateList in the same order. The two lists
            // therefore stay index-aligned, and selectedIndex addresses both. The lists are
            // cleared first, so each reply replaces the rows of the previous one.
            int size = packet.getRowCount();
            contractDaysList.clear();
            rateList.clear();
            selectedIndex = 0;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    rate = packet.getField(i, "2577");
                    days = packet.getField(i, "2578");

                    contractDaysList.add(days);
                    rateList.add(rate);
                }

                // etDays may already hold a term, for example "7天" from a tapped row. Splitting on
                // "天" gives "7", and the row whose term equals "7" is selected with its rate. If
                // no row matches, the first row is filled in instead. An empty etDays selects
                // nothing in the views, though selectedIndex is still 0.
                String refDaysString = etDays.getText().toString();
                if (!TextUtils.isEmpty(refDaysString)) {
                    boolean flag = false;
                    String[] arr = refDaysString.split("天");
                    // The loop has no break, so with duplicate terms the last matching row is the
                    // one selected.
                    for (int i = 0; i < rateList.size(); i++) {
                        if (arr.length != 0 && arr[0].equals(contractDaysList.get(i))) {
                            flag = true;
                            selectedIndex = i;
                            contractValueEdit.setText(Functions.multiply(rateList.get(i), "100").setScale(2, RoundingMode.HALF_UP).toString() + (ResponseChecks.isType8642() ? "" : "%"));
                        }
                    }
                    if (!flag) {
                        selectedIndex = 0;
                        etDays.setText(String.format(getContext().getResources().getString(R.string.contract_days), contractDaysList.get(0)));
                        contractValueEdit.setText(Functions.multiply(rateList.get(0), "100").setScale(2, RoundingMode.HALF_UP).toString() + (ResponseChecks.isType8642() ? "" : "%"));
                    }
                }
            }
            // The term query runs after every successful rate reply, including one with no rows.
            queryContractDays();

        } else if (request == optionDaysRequest) {
            if (!packet.isSuccess()) {
                showToast(packet.getErrorMessage());
                return;
            }
            // Only field 1462 of the first row is shown.
            if (packet.getRowCount() > 0) {
                String days1462 = packet.getField(0, "1462");
                bookValueText.setText(days1462);
            }

        } else if (request == stockInfoRequest) {
            // A failed reply or an empty code in field 1036 ends handling without a message.
            if (!packet.isSuccess()) {
                return;
            }
            if (packet.getField(0, "1036").equals("")){
                return;
            }
            String stockName = packet.getField(0, "1037");
            marketType = packet.getField(0, "1021");
            // The name is filled in only when the input has none, so an existing name is kept.
            if (TextUtils.isEmpty(etContract.getStockName())){
                etContract.setStockName(stockName);
            }

            varietyCode = packet.getField(0, "1021");
            int length = TradeConfig.accountTable.length;
            boolean matched = false;
            // Scans TradeConfig.accountTable from the last row down, looking for rows whose column
            // 0 equals varietyCode. A row with column 2 equal to "1" is taken and stops the scan;
            // any other match overwrites productCode and the scan goes on. Example: rows 0
            // ("1","A","0"), 1 ("1","B","1") and 2 ("1","C","0") give C at i=2, then B at i=1,
            // which stops the scan, so productCode is B.
            for (int i = length - 1; i >= 0; i--) {
                if (TradeConfig.accountTable[i][0].equals(varietyCode)) {
                    String flag = TradeConfig.accountTable[i][2];
                    if (flag != null && flag.equals("1")) {
                        productCode = TradeConfig.accountTable[i][1];
                        matched = true;
                        break;
                    } else {
                        productCode = TradeConfig.accountTable[i][1];
                        matched = true;
                    }
                }
            }
            // The fallback applies only to market type "22" when no account row matched. It reuses
            // rows of type "3" the same way, and varietyCode follows the chosen row.
            if (!matched) {
                if ("22".equals(marketType)) {
                    for (int i = length - 1; i >= 0; i--) {
                        if ("3".equals(TradeConfig.accountTable[i][0])) {
                            String flag = TradeConfig.accountTable[i][2];
                            if (flag != null && flag.equals("1")) {
                                productCode = TradeConfig.accountTable[i][1];
                                varietyCode = TradeConfig.accountTable[i][0];
                                break;
                            } else {
                                productCode = TradeConfig.accountTable[i][1];
                                varietyCode = TradeConfig.accountTable[i][0];
                            }
                        }
                    }
                }
            }

            // Field 1181 minus field 1178 picks the color: positive gives the profit color,
            // negative the loss color, and zero the neutral one. For example, 10.50 against 10.20
            // gives 0.30 and the profit color.
            String upPrice = packet.getField(0, "1178");
            String reqPrice = packet.getField(0, "1181");
            packet.getField(0, "1172");
            packet.getField(0, "1173");

            String diff = Functions.subtract(reqPrice, upPrice).toString();
            if (Functions.parseFloat(diff) > 0.0f) {
                priceText.setTextColor(getResources().getColor(R.color.futures_profit_color));

            } else if (Functions.parseFloat(diff) < 0.0f) {
                priceText.setTextColor(getResources().getColor(R.color.futures_loss_color));
            } else {
                priceText.setTextColor(getResources().getColor(R.color.futures_zero_color));
            }
            // The shown price is field 1181 with three decimals; queryContractDays and
            // queryBookInfo send this text as field 1041.
            priceText.setText(PriceFormatter.formatFloat(Float.parseFloat(reqPrice ), 3));


            // Under flag 8642 the rate query waits for the mode reply that queryBookInfo started.
            if (FeatureSwitches.getFlag() != 8642) {
                queryModeRate();
            }
        } else if (request == modeRequest) {
            if (!packet.isSuccess()) {
                return;
            }
            // Any row in the mode reply switches to non-credit mode. Nothing here sets
            // isCreditMode back to true; only resetForm does.
            int cnt = packet.getRowCount();
            if (cnt > 0) {
                // 检索到数据
                isCreditMode = false;
            }

            if (ResponseChecks.isType8642()) {
                modeValueText.setText(isCreditMode ? "证金模式" : "自营模式");

                // In credit mode the term is typed as up to three digits and the rate as a decimal
                // with two places. checkInput requires both, and submitOrder sends them, with the
                // rate divided by 100.
                if (isCreditMode) {
                    etDays.setFocusable(true);
                    etDays.requestFocus();
                    etDays.setFocusableInTouchMode(true);
                    etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etDays.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    etDays.setHint("请输入合约期限");

                    contractValueEdit.setText("");
                    contractValueEdit.requestFocus();
                    contractValueEdit.setFocusable(true);
                    contractValueEdit.setFocusableInTouchMode(true);
                    contractValueEdit.requestFocus();
                    contractValueEdit.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
                    contractValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    // Outside credit mode the term comes from the tapped row's period and the
                    // server rate list is fetched; both fields are locked as in the non-8642
                    // layout.
                    etDays.setText(String.format(getContext().getResources().getString(R.string.contract_days), contractPeriod));
                    queryModeRate();
                    etDays.setFocusable(false);
                    etDays.setFocusableInTouchMode(false);
                    etDays.setFilters(new InputFilter[]{});
                    contractValueEdit.setFocusable(false);
                    contractValueEdit.setFocusableInTouchMode(false);
                    contractValueEdit.setFilters(new InputFilter[]{});
                }
                // In credit mode the unit text is shown beside the typed term; otherwise the arrow
                // that opens the popup is shown.
                dayText.setVisibility(isCreditMode ? View.VISIBLE : View.GONE);
                imgDown.setVisibility(isCreditMode ? View.GONE : View.VISIBLE);
            } else {
                // For other types the rate list is always fetched after the mode reply.
                queryModeRate();
            }

            // The appoint row is visible only in credit mode.
            llAppoint.setVisibility(isCreditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    /**
     * The term popup opens only when its rows come from the server (not type 8642, or type 8642
     * outside credit mode) and at least one row exists. The confirm button shows the dialog only
     * after checkInput passes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_down || id == R.id.et_days) {
            if ((!ResponseChecks.isType8642() || (ResponseChecks.isType8642() && !isCreditMode)) && contractDaysList.size() > 0) {
                popupDays.setItems(contractDaysList);
                popupDays.show(rootView4);
            }
        } else if (id == R.id.btn_confirm) {
            if (checkInput()) {
                showConfirmDialog();
            }
        }
    }

    /**
     * Pending poll messages are removed before the handler reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeMessages(1);
        timerHandler = null;
    }

    /**
     * Besides the form, the shared SuitabilityFlow state is reset.
     */
    @Override
    public void onReset() {
        resetForm();
        SuitabilityFlow.getInstance().resetState();
    }

    /**
     * The suggestion popup is closed each time the fragment comes to the front.
     */
    @Override
    public void onFragmentChanged(boolean isFront) {
        super.onFragmentChanged(isFront);
        if (isFront) {
            if (etContract != null) {
                etContract.dismissPopup();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. They cover a
     * six-character code, the typed rate and term in type 8642 credit mode, the server lists in
     * every other case, productCode and varietyCode from the stock info reply, a term, a quantity,
     * and finally the seat and shareholder numbers under flag 8642 in credit mode.
     */
    public final boolean checkInput() {
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            // 长度为6
            showToast("请输入合约编号");
            return false;
        }

        if (ResponseChecks.isType8642() && isCreditMode) {
            if (TextUtils.isEmpty(contractValueEdit.getText().toString())) {
                showToast("请输入合约利率");
                return false;
            }
        }

        if (ResponseChecks.isType8642() && isCreditMode) {
            if (TextUtils.isEmpty(etDays.getText().toString())) {
                showToast("请输入合约期限");
                return false;
            }
        }

        if (!ResponseChecks.isType8642() || !isCreditMode) {
            if (rateList.size() == 0 || contractDaysList.size() == 0) {
                showToast("未获取到合约期限和费率");
                return false;
            }
        }

        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(varietyCode)) {
            showToast("未获取到股东账号和股东类别");
            return false;
        }

        String selectedDays = etDays.getText().toString();
        if (TextUtils.isEmpty(selectedDays)) {
            showToast("请选择合约期限");
            return false;
        }

        if (TextUtils.isEmpty(etNum.getText().toString())) {
            // 非空
            showToast("请输入预约数量");
            return false;
        }

        if (isCreditMode) {
            if (FeatureSwitches.getFlag() == 8642) {
                if (TextUtils.isEmpty(etOpponentNum.getText().toString())) {
                    // 非空
                    showToast("请输入对手席位号");
                    return false;
                }
                if (TextUtils.isEmpty(etStockholderNum.getText().toString())) {
                    // 非空
                    showToast("请输入股东号");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds one line per field. The rate gets "%" only when it lacks one, so typed "3.50" and
     * popup text "3.50%" both show as "3.50%". Only the confirm button sends the order; cancel
     * closes without action.
     */
    public final void showConfirmDialog() {
        String content = "";

        String contractCode = etContract.getmEtCode().getText() + "";
        content += "借入合约:" + contractCode + "\n";

        String contractDays = etDays.getText().toString();
        content += "合约期限:" + contractDays + "\n";

        String contractRate = contractValueEdit.getText().toString();
        if (!contractRate.contains("%")) {
            contractRate+="%";
        }
        content += "合约利率:" + contractRate + "\n";

        content += "预约数量:" + etNum.getText().toString() + "\n";

        if (isCreditMode && FeatureSwitches.getFlag() == 8642) {
            String text = etOpponentNum.getText().toString();
            content += "对手席位号:" + text + "\n";

            text = etStockholderNum.getText().toString();
            content += "股东号:" + text + "\n";
        }

        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("申请确认");
        baseDialog.setContentText(content);
        baseDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitOrder();
            }
        });
        baseDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {

            }
        });
        baseDialog.showInActivity(getActivity());
    }


    /**
     * Builds one binary request from stockCode and varietyCode. Until basePrice has been read, it
     * asks for 0x0b7b and 0x0b7c together; after that it asks for 0x0b7c only. When the user is
     * logged out nothing is sent, so no reply schedules another request and the loop ends.
     */
    public void queryPrice(boolean isRefresh) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        if (stockCode == null) {
            return;
        }

        String request = Functions.buildMarketCode(stockCode, varietyCode);

        PacketWriter[] packetWriter;
        if (!hasPriceData) {
            packetWriter = new PacketWriter[2];
            packetWriter[0] = new PacketWriter(0x0b7b);
            packetWriter[0].writeString(request);
            packetWriter[1] = new PacketWriter(0x0b7c);
            packetWriter[1].writeString(request);
        } else {
            packetWriter = new PacketWriter[1];
            packetWriter[0] = new PacketWriter(0x0b7c);
            packetWriter[0].writeString(request);
        }

        NioRequest request2 = new NioRequest(packetWriter);
        registRequestListener(request2);
        sendRequest(request2, isRefresh);
    }

    /**
     * Clears the code in the input view after a successful order.
     */
    public void refreshStock() {
        etContract.clearCode();
    }

    //查询合约标的信息
    public final void queryContractRate() {
        if (stockCode == null) {
            return;
        }

        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        TradePacket packet = TradeConfig.newPacket("11102");
        packet.putField("1003", TextUtils.isEmpty(marketType) ? "0" : marketType);
        packet.putField("1036", stockCode);

        Request request = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        stockInfoRequest = (TradeRequest) request;
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * Sent after each successful rate reply with the current variety, product, code and shown
     * price text; the remaining fields are fixed values. It has no login check of its own.
     */
    public final void queryContractDays() {
        TradePacket packet = TradeConfig.newPacket("12124");
        packet.putField("1552", "1");
        packet.putField("1021", varietyCode);
        packet.putField("1019", productCode);
        packet.putField("1036", stockCode);
        packet.putField("1041", priceText.getText().toString());
        packet.putField("1026", "84");
        packet.putField("6207", "2");
        Request request = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        optionDaysRequest = (TradeRequest) request;
        registRequestListener(request);
        sendRequest(request, false);
    }

    //提交合约委托
    public final void submitOrder() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        TradePacket packet = TradeConfig.newPacket("22042");
        packet.putField("1003", marketType);
        packet.putField("1021", varietyCode);
        packet.putField("1019", productCode);
        packet.putField("1036", stockCode); // 标的证券号
        packet.putField("1040", etNum.getText().toString()); // 数量

        if (ResponseChecks.isType8642() && isCreditMode) {
            packet.putField("2577", Functions.divide(contractValueEdit.getText().toString(), "100").toString()); // 合同利率
        } else {
            // selectedIndex is set by the popup or by the rate reply, and indexes the server
            // lists.
            packet.putField("2577", rateList.get(selectedIndex));
        }

        if (ResponseChecks.isType8642() && isCreditMode) {
            packet.putField("2578", etDays.getText().toString()); // 合同期限
        } else {
            packet.putField("2578", contractDaysList.get(selectedIndex)); // 合同期限
        }

        packet.putField("1515", "");
        packet.putField("1396", "1");
        //0：自营，1：证金
        if (FeatureSwitches.getFlag() == 8642) {
            packet.putField("2579", isCreditMode ? "1" : "0");  // 0.自营，1.证金
            if (isCreditMode) {
                packet.putField("1059", etOpponentNum.getText().toString()); // 对手席位号
                packet.putField("2324", etStockholderNum.getText().toString()); // 股东号
            }

        } else {
            //固定传1：证金
            packet.putField("2579", "1");
        }


        // contractRequest is stored so that handleResponse can recognise the order reply.
        Request request = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        contractRequest = (TradeRequest) request;
        registRequestListener(request);
        sendRequest(request, true);
    }

    //模式询利率
    public final void queryModeRate() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        TradePacket packet = TradeConfig.newPacket("22104");
        packet.putField("1036", stockCode);

        if (FeatureSwitches.getFlag() == 8642) {
            packet.putField("2579", isCreditMode ? "1" : "0");  // 0.自营，1.证金
        }

        Request request = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        rateRequest = (TradeRequest) request;
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * Sends function 22110 for stockCode; in handleResponse, any returned row switches the form to
     * non-credit mode. It is called only from onStockSelected under flag 8642 and has no login
     * check.
     */
    public final void queryBookInfo() {
        TradePacket packet = TradeConfig.newPacket("22110");
        packet.putField("1036", stockCode);
        packet.putField("1041", priceText.getText().toString());
        packet.putField("1206", "0");
        packet.putField("1277", "1");
        packet.putField("1972", "");
        Request request = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        modeRequest = (TradeRequest) request;
        registRequestListener(request);
        sendRequest(request, false);
    }
}
