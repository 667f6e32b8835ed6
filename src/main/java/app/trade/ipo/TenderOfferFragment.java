/*
 * Drives a form for entering a tender offer declaration or its release and sending it as a trade
 * request. The form mode comes from the fragment arguments, and a feature flag decides whether a
 * price row is shown. Typing a six-character code starts a chain of calls. A quote lookup fills
 * the offer details, then a subject lookup fills the target security's name, and the chosen
 * account drives an available-quantity query. The selected exchange code and shareholder account
 * are kept in fields that the spinner listener, the default-account logic and the responses all
 * write. The confirm button shows a summary dialog, and only its confirm action builds and sends
 * the trade packet.
 */
package app.trade.ipo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TenderOfferFragment extends BaseTradeFragment implements View.OnClickListener {
    public View rootView;
    public EditText numberEdit;
    public EditText codeEdit;
    public EditText priceEdit;
    public TextView nameView;
    public TextView countLabelView;
    public TextView availableCountView;
    public TextView priceLabelView;
    public TextView subjectView;
    public TextView subjectCodeView;
    public TextView offerPriceView;
    public TextView endDateView;
    public Button minusButton;
    public Button plusButton;
    public Button allButton;
    public Button halfButton;
    public Button thirdButton;
    public Button confirmButton;
    public DropDownEditTextView accountSpinner;
    public DropDownEditTextView natureSpinner;
    public Button chooseButton;
    public View priceLayout;
    public View priceDivider;
    public View infoLayout;
    /**
     * Mode of the form, read from the "type" argument. The code tests for 4099 and 4100 only. 4100
     * gives the release labels and hides the bottom row, and 4099 enables the available-quantity
     * query and sends "0" under key 1026.
     */
    public int entrustType = 4099;
    /**
     * Each row is read as column 0 the market code, column 1 the shareholder account, and column 2
     * a status where "1" marks the preferred account for that market.
     */
    public String[][] marketTable = TradeConfig.accountTable;
    /**
     * Written by the account spinner listener, selectDefaultAccount and the code lookup response,
     * and sent as key 1019 in both trade packets.
     */
    public String shareholderAccount = "";
    public String exchangeCode = "";
    /**
     * Retries left for the subject-info lookup on timeout or network error. It is reset to 2
     * before each new subject lookup, so one lookup is sent at most three times.
     */
    public int retryCount = 2;
    public boolean bjsFlag = false;
    /**
     * The handles below are compared by identity in handleResponse and the error callbacks to tell
     * which reply or failure belongs to which request. Each new send overwrites the stored handle.
     */
    public TradeRequest submitRequest = null;
    public TradeRequest availableCountRequest = null;
    public TradeRequest codeLookupRequest = null;
    public NioRequest subjectInfoRequest = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.three_trade_tender_offer_entrust_layout, container, false);
        // The views must be bound before bindListeners runs, because that method attaches
        // listeners to fields set here.
        initViews();
        bindListeners();
        return rootView;
    }

    public final void initViews() {
        Bundle args = getArguments();
        if (null != args) {
            // Without arguments the defaults stay: declaration mode and no bjs handling.
            entrustType = args.getInt("type", 4099);
            bjsFlag = args.getBoolean("bjs_type");
        }
        accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        priceEdit = (EditText) rootView.findViewById(R.id.etPrice);
        numberEdit = (EditText) rootView.findViewById(R.id.et_number);
        numberEdit.setFocusable(true);
        numberEdit.setFocusableInTouchMode(true);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        availableCountView = (TextView) rootView.findViewById(R.id.tv_ava_count);
        countLabelView = (TextView) rootView.findViewById(R.id.tv_number);
        priceLabelView = (TextView) rootView.findViewById(R.id.tvPrice);
        subjectView = (TextView) rootView.findViewById(R.id.tvSubject);
        subjectCodeView = (TextView) rootView.findViewById(R.id.tvSubjectCode);
        offerPriceView = (TextView) rootView.findViewById(R.id.tvOfferPrice);
        endDateView = (TextView) rootView.findViewById(R.id.tvEndData);
        minusButton = (Button) rootView.findViewById(R.id.btn_minus);
        plusButton = (Button) rootView.findViewById(R.id.btn_plus);
        allButton = (Button) rootView.findViewById(R.id.btn_all);
        halfButton = (Button) rootView.findViewById(R.id.btn_half);
        thirdButton = (Button) rootView.findViewById(R.id.btn_third);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        chooseButton = (Button) rootView.findViewById(R.id.btn_choose);
        natureSpinner = (DropDownEditTextView) rootView.findViewById(R.id.spNature);
        priceLayout = rootView.findViewById(R.id.ll_price);
        priceDivider = rootView.findViewById(R.id.v_price);
        infoLayout = rootView.findViewById(R.id.flInfo);
        // Release mode relabels the quantity field and the button, hides the bottom row and the
        // choose button. Every other type value takes the declaration labels.
        if (entrustType == 4100) {
            numberEdit.setHint("请输入解除数量");
            countLabelView.setText("解除数量");
            confirmButton.setText("要约解除");
            rootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            chooseButton.setVisibility(View.INVISIBLE);
        } else {
            numberEdit.setHint("请输入预售数量");
            countLabelView.setText("预售数量");
            confirmButton.setText("要约申报");
            if (bjsFlag) {
                chooseButton.setVisibility(View.INVISIBLE);
            }
        }
        // Only gt flag values 10 and 11 show the price row. That row's visibility later decides
        // whether a price is required, shown in the confirm dialog and sent as key 1041.
        if (FeatureSwitches.getGtFlag() == 10
                || FeatureSwitches.getGtFlag() == 11) {
            priceLayout.setVisibility(View.VISIBLE);
            priceDivider.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
            priceDivider.setVisibility(View.GONE);
        }
        // This runs before the code watcher is attached, so it clears the display without starting
        // any request.
        resetFields();
        accountSpinner.setEditable(false);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String text, int position) {
                // The position indexes marketTable directly. This assumes the spinner list was
                // built in marketTable order, which selectDefaultAccount does when the list is
                // empty.
                exchangeCode = marketTable[position][0];
                shareholderAccount = marketTable[position][1];

                // queryAvailableCount returns at once while the subject code is still empty, so
                // picking an account before any lookup only updates the two fields.
                if (entrustType == 4099) {
                    String subjectCode = subjectCodeView.getText().toString();
                    queryAvailableCount(shareholderAccount, subjectCode);
                }
            }
        });
        // This must follow setting the item listener so that the default selection goes through
        // the same listener.
        selectDefaultAccount();
        natureSpinner.setEditable(false);
        loadNatureOptions();
    }

    public final void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any length other than six, including each keystroke while typing, wipes all
                // shown offer data. Only exactly six characters send the quote lookup.
                int len = charSequence.length();
                if (len != 6) {
                    resetFields();
                } else {
                    requestStockName(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
    }

    public final void resetFields() {
        priceEdit.setText("");
        numberEdit.setText("");
        availableCountView.setText("--");
        nameView.setText("");
        endDateView.setText("");
        offerPriceView.setText("");
        subjectView.setText("");
        subjectCodeView.setText("");
        infoLayout.setVisibility(View.GONE);
        loadNatureOptions();
        // This undoes the label swap made by the subject-info reply, so that a new code starts
        // from the original account label.
        if (bjsFlag && FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isClearAccountOnExit()) {
            accountSpinner.replaceText("京A", "股转A");
        }
    }

    public final void loadNatureOptions() {
        ArrayList<String> data = new ArrayList<String>();
        // The names are copied in order, so spinner position i matches STOCK_TYPE_CODES[i] used in
        // submitEntrust. Reloading always selects index 0.
        for (int i = 0; i < StockTypes.STOCK_TYPE_NAMES.length; i++) {
            data.add(StockTypes.STOCK_TYPE_NAMES[i]);
        }
        natureSpinner.setDataAndSelect(data, 0, false);
    }

    public final void selectDefaultAccount() {
        // Market "9" is the preferred default. It is replaced only if the fallback below takes row
        // 0.
        String marketCode = "9";
        if (null != marketTable) {
            // The loop scans from the end. A matching row with status "1" wins at once. Otherwise
            // each match overwrites the account, so the lowest-index match is kept. For example,
            // with rows 1 and 3 both market "9" and neither status "1", row 1's account ends up
            // chosen.
            for (int i = marketTable.length - 1; i >= 0; --i) {
                if (marketTable[i][0].equals(marketCode)) {
                    String accountStatus = marketTable[i][2];
                    if (accountStatus != null && accountStatus.equals("1")) {
                        shareholderAccount = marketTable[i][1];
                        break;
                    } else {
                        shareholderAccount = marketTable[i][1];
                    }
                }
            }
            // The shareholderAccount field is only empty here if it was empty before and no row
            // matched. In that case the first row supplies both the account and the market used to
            // match the spinner entry.
            if (TextUtils.isEmpty(shareholderAccount)) {
                if (marketTable.length > 0) {
                    shareholderAccount = Functions.nonNull(marketTable[0][1]);
                    marketCode = Functions.nonNull(marketTable[0][0]);
                }
            }
        }
        // An existing spinner list is reused. Otherwise entries are built as "market name + space
        // + account" in marketTable order.
        ArrayList<String> dataList = accountSpinner.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            dataList = new ArrayList<String>();
            if (null != marketTable) {
                for (int i = 0; i < marketTable.length; i++) {
                    dataList.add(TradeConfig.getMarketName(marketTable[i][0]) + " " + marketTable[i][1]);
                }
            }
        }
        // The first entry containing both the account text and the market name is selected. If
        // none matches, the selection is left unchanged.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).contains(shareholderAccount) && dataList.get(i).contains(TradeConfig.getMarketName(marketCode))) {
                accountSpinner.setDataAndSelect(dataList, i, true);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_minus) {
            String text = numberEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // A step is 100. Going below zero clamps to 0, so 50 becomes 0 rather than -50.
            long num = Long.parseLong(text);
            num -= 100;
            if (num < 0) {
                num = 0;
            }
            // The cursor is moved to the end of the new number so that further typing appends.
            numberEdit.setText(String.valueOf(num));
            numberEdit.requestFocus();
            numberEdit.setSelection(String.valueOf(num).length());
        } else if (view.getId() == R.id.btn_plus) {
            String text = numberEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            long num = Long.parseLong(text);
            num += 100;
            numberEdit.setText(String.valueOf(num));
            numberEdit.requestFocus();
            numberEdit.setSelection(String.valueOf(num).length());
        } else if (view.getId() == R.id.btn_all) {
            // "--" is the placeholder that resetFields sets and that the available-count reply
            // uses for an empty value, so it maps to 0.
            String text = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (text.isEmpty() || "--".equals(text)) {
                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {
                numberEdit.setText(text);
                numberEdit.setSelection(text.length());
            }
        } else if (view.getId() == R.id.btn_half) {
            String text = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (text.isEmpty() || "--".equals(text)) {
                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {
                long num = Long.parseLong(text);
                // The result is rounded down to whole hundreds by integer division. For example,
                // 1250 gives 625, then 6, then 600.
                num = num / 2 / 100 * 100;
                numberEdit.setText(String.valueOf(num));
                numberEdit.setSelection(String.valueOf(num).length());
            }
        } else if (view.getId() == R.id.btn_third) {
            String text = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (text.isEmpty() || "--".equals(text)) {
                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {
                long num = Long.parseLong(text);
                // 1250 gives 416, then 4, then 400.
                num = num / 3 / 100 * 100;
                numberEdit.setText(String.valueOf(num));
                numberEdit.setSelection(String.valueOf(num).length());
            }
        } else if (view.getId() == R.id.btn_confirm) {
            // The checks run in order code, price, then quantity, and the first one that fails
            // shows a toast and stops. Nothing is sent until the dialog is confirmed.
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showShortToast("请输入要约代码。");
                return;
            }
            String price = priceEdit.getText().toString();
            // A price is required only while the price row is visible.
            if (priceLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(price)) {
                showShortToast("请输入委托价格。");
                return;
            }
            String number = numberEdit.getText().toString();
            if (TextUtils.isEmpty(number)) {
                if (entrustType == 4099) {
                    showShortToast("请输入预售数量");
                } else {
                    showShortToast("请输入解除数量");
                }
                return;
            }
            DialogModel model = DialogModel.create();
            model.add("股东账号:", shareholderAccount);
            model.add("要约代码:", code);
            model.add("要约名称:", nameView.getText().toString());
            model.add("证券名称:", subjectView.getText().toString());
            if (priceLayout.getVisibility() == View.VISIBLE) {
                model.add("委托价格:", price);
            }
            // The quantity row label follows the current mode label, such as "预售数量:" in
            // declaration mode.
            model.add(countLabelView.getText().toString() + ":", number);
            String value = entrustType == 4099 ? "申报" : "解除";
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("确认" + value);
            dialog.setTableRows(model.getTableList());
            // Only this confirm path calls submitEntrust. Cancel just closes the dialog.
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    submitEntrust();
                }
            });
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());
        } else if (view.getId() == R.id.btn_choose) {
            // This opens the stock search restricted to this market. The chosen stock comes back
            // through onActivityResult with request code 0.
            MarketVo vo = new MarketVo("三板要约", true, false, 0);
            vo.setCurrentChild(0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("market_vo", vo);
            bundle.putBoolean("isThreeTrade", true);
            Intent it = Functions.getSearchStockIntent(getActivity());
            it.putExtras(bundle);
            startActivityForResult(it, 0);
        }
    }

    public final void submitEntrust() {
        // If trading is not ready, nothing is sent and the form keeps its input.
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        // The values are taken from the fields and views at send time. The nature code uses the
        // spinner's real position into the array that is parallel to the names loaded by
        // loadNatureOptions.
        TradePacket pack = TradeConfig.newPacket("22088").put("1021", exchangeCode)
                .put("1019", shareholderAccount)
                .put("1036", codeEdit.getText().toString())
                .put("1040", numberEdit.getText().toString())
                .put("2477", StockTypes.STOCK_TYPE_CODES[natureSpinner.getRealPosition()]);
        // Any type other than 4099 sends "1" here.
        if (entrustType == 4099) {
            pack.put("1026", "0");
        } else {
            pack.put("1026", "1");
        }
        // The price is included only when the price row is visible, matching the check in onClick.
        if (priceLayout.getVisibility() == View.VISIBLE) {
            pack.put("1041", priceEdit.getText().toString());
        }
        TradeRequest request = new TradeRequest(new Packet[]{new Packet(pack.encode())});
        request.setError(pack);
        this.submitRequest = request;
        registRequestListener(request);
        sendRequest(request, true);
        // Clearing the code fires the text watcher with length 0, which resets every displayed
        // field after sending.
        clearCode();
    }

    public final void queryAvailableCount(String shareholderAccount, String subjectCode) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        // The query needs both an account and a subject code. The subject code is set only by a
        // successful quote reply.
        if (TextUtils.isEmpty(subjectCode) || TextUtils.isEmpty(shareholderAccount)) {
            return;
        }
        TradePacket pack = TradeConfig.newPacket("22032").put("1026", "1")
                .put("1019", shareholderAccount)
                .put("1036", subjectCode)
                .put("1206", "0")
                .put("1277", "1")
                .put("1972", "");
        TradeRequest request = new TradeRequest(new Packet[]{new Packet(pack.encode())});
        request.setError(pack);
        this.availableCountRequest = request;
        registRequestListener(request);
        sendRequest(request, true);
    }

    public final void requestStockName(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The six-digit code gets an "SO" prefix before it is written. The reply is handled under
        // code 3333 in handleResponse.
        String name = "SO" + key;
        PacketWriter pack = new PacketWriter(3333);
        pack.writeString(name);
        pack.writeLong(511);
        NioRequest request = new NioRequest(pack);
        registRequestListener(request);
        sendRequest(request, true);
    }

    public final void requestSubjectInfo(String subjectCode) {
        if (TextUtils.isEmpty(subjectCode)) {
            return;
        }
        String name = "SO" + subjectCode;
        PacketWriter pack = new PacketWriter(2939);
        pack.writeString(name);
        NioRequest request = new NioRequest(pack);
        request.setError(subjectCode);
        // Unlike the other sends, this one sets a timeout and uses the one-argument sendRequest.
        // Timeouts and errors come back through handleTimeout and netException for retry.
        request.setTimeout(5000);
        this.subjectInfoRequest = request;
        registRequestListener(request);
        sendRequest(request);
    }

    public final void clearCode() {
        codeEdit.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            StockVo stockVo = data.getParcelableExtra("stock_vo");
            if (stockVo != null) {
                // This first clears the code, which resets all fields through the watcher. Setting
                // the new text then fires a fresh lookup when it is six characters long.
                clearCode();
                // The first two characters of the returned code are dropped before it is put into
                // the code field.
                codeEdit.setText(stockVo.getCode().substring(2));
            }
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        if (response instanceof TradeResponse) {
            Packet inPack = ((TradeResponse) response).getPack();
            // Verification is checked after parsing. An unverified reply is dropped with no UI
            // change.
            boolean verified = Packet.verifyConnectedWithContext(inPack, getActivity());
            TradePacket receivedPacket = TradePacket.parse(inPack.getBody());
            if (!verified) {
                return;
            }
            if (request == codeLookupRequest) {
                if (!receivedPacket.isSuccess()) {
                    nameView.setText("");
                    showShortToast(receivedPacket.getErrorMessage());
                    return;
                }
                if (receivedPacket.getRowCount() > 0) {
                    if (TextUtils.isEmpty(receivedPacket.getValue(0, "1036"))) {
                        return;
                    }
                    exchangeCode = Functions.nonNull(receivedPacket.getValue(0, "1021"));
                    if (null != marketTable) {
                        for (int i = marketTable.length - 1; i >= 0; --i) {
                            if (marketTable[i][0].equals(exchangeCode)) {
                                String accountStatus = marketTable[i][2];
                                if (accountStatus != null && accountStatus.equals("1")) {
                                    shareholderAccount = marketTable[i][1];
                                    break;
                                } else {
                                    shareholderAccount = marketTable[i][1];
                                }
                            }
                        }
                    }
                    ArrayList<String> dataList = accountSpinner.getDataList();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).contains(shareholderAccount) && dataList.get(i).contains(TradeConfig.getMarketName(exchangeCode))) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                    nameView.setText(Functions.nonNull(receivedPacket.getValue(0, "1037")));
                }
            } else if (request == availableCountRequest) {
                if (!receivedPacket.isSuccess()) {
                    showShortToast(receivedPacket.getErrorMessage());
                    return;
                }
                if (receivedPacket.getRowCount() > 0) {
                    // An empty value shows "--". A decimal part is cut off, so "1500.00" shows
                    // "1500", because the quick-fill buttons parse this text with Long.parseLong.
                    String count = Functions.nonNull(receivedPacket.getValue(0, "1061"));
                    if (TextUtils.isEmpty(count)) {
                        count = "--";
                    }
                    if (count.contains(".")) {
                        count = count.substring(0, count.indexOf("."));
                    }
                    availableCountView.setText(count);
                }
            } else if (request == submitRequest) {
                if (!receivedPacket.isSuccess()) {
                    showMessage(receivedPacket.getErrorMessage());
                    return;
                }
                // The contract number is read from row 0 even though the row count is not checked.
                String contractNo = receivedPacket.getValue(0, "1042");
                showMessage("委托请求提交成功。合同号为：" + contractNo);
            }
        } else {
            PacketResponse.ResponseData outcome = ((PacketResponse) response).getResponseData();
            if (null == outcome) {
                return;
            }
            // This is the reply to requestStockName. The fields must be read in exactly this order
            // because ByteReader is sequential, so the values that are skipped are still read.
            if (outcome.code == 3333) {
                // Tender offer details for the entered code
                if (null == outcome.body || outcome.body.length <= 0) {
                    return;
                }
                ByteReader reader = new ByteReader(outcome.body);
                int marketCode = reader.readByteSafe();
                reader.readByteSafe();
                reader.readLong64();
                reader.readString();
                String name = reader.readString();
                // An empty name or "--" stops before any view changes, so the form stays in the
                // state left by resetFields.
                if (TextUtils.isEmpty(name) || "--".equals(name)) {
                    return;
                }
                String code = reader.readString();
                reader.readByteSafe();
                reader.readLong64();
                // Offer type 1 takes the first of the two prices read after the end date, and
                // every other type takes the second. The chosen value goes to both the offer-price
                // label and the price field.
                int offerType = reader.readByteSafe();
                reader.readCompactLong();
                long endDate = reader.readCompactLong();
                long supportPrice = reader.readCompactLong();
                long giveupPrice = reader.readCompactLong();
                reader.readCompactLong();
                reader.close();
                nameView.setText(name);
                subjectCodeView.setText(code);
                // The account is reselected from marketTable before the subject lookup changes the
                // label.
                selectDefaultAccount();
                if (offerType == 1) {
                    offerPriceView.setText(NumberFormatter.formatValue(supportPrice, marketCode));
                    priceEdit.setText(NumberFormatter.formatValue(supportPrice, marketCode));
                } else {
                    offerPriceView.setText(NumberFormatter.formatValue(giveupPrice, marketCode));
                    priceEdit.setText(NumberFormatter.formatValue(giveupPrice, marketCode));
                }
                // The compact value is expected in yyyyMMdd form. See formatEndDate.
                String dueDate = formatEndDate(endDate);
                endDateView.setText(dueDate);

                infoLayout.setVisibility(View.VISIBLE);
                // The retry budget is reset for each new subject lookup, which is sent with the
                // subject code read from this reply.
                retryCount = 2;
                requestSubjectInfo(code);
            } else if (outcome.code == 2939) {
                // Details of the security the offer is made for
                if (null == outcome.body || outcome.body.length <= 0) {
                    return;
                }
                ByteReader reader = new ByteReader(outcome.body);
                // This is the reply to requestSubjectInfo. The first string is skipped, and the
                // second string is the name shown as the subject security.
                reader.readString();
                String offerName = reader.readString();
                reader.readByteSafe();
                reader.readByteSafe();
                reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readByteSafe();
                reader.readInt();
                // The market byte is the last field read. The earlier fields are read only to
                // advance past them.
                int marketCode = reader.readByteSafe();
                reader.close();
                if (!TextUtils.isEmpty(offerName)) {
                    subjectView.setText(offerName);
                }
                // Market 3 swaps the account label only when the bjs argument and both switches
                // allow it. resetFields reverses this on the next code change.
                if (marketCode == 3 && FeatureSwitches.isSupportBjStockExchange()
                        && !TradeConfig.isClearAccountOnExit() && bjsFlag) {
                    accountSpinner.replaceText("股转A", "京A");
                }
            }
        }
    }

    public String formatEndDate(long openTime) {
        // Zero means no end date and shows "--".
        if (0 == openTime) {
            return "--";
        }
        final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date;
        try {
            // An eight-digit value such as yyyyMMdd is parsed, and the same formatter is then
            // switched to slashes for output. If parsing fails, the raw number is returned as
            // text.
            date = inputDateFormat.parse(String.valueOf(openTime));
            inputDateFormat.applyLocalizedPattern("yyyy/MM/dd");
        } catch (ParseException e) {
            return String.valueOf(openTime);
        }
        return inputDateFormat.format(date);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only the subject-info request is retried. Each retry uses one unit of retryCount and
        // re-sends with the request's getResult value cast to a String. After two retries, or for
        // any other request, the timeout toast is shown.
        if (this.subjectInfoRequest == request && retryCount > 0) {
            retryCount--;
            String subjectCode = (String) request.getResult();
            requestSubjectInfo(subjectCode);
        } else {
            showShortToast("网络请求超时，请稍候再试。");
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // The retry rule here matches handleTimeout and shares the same counter, so timeouts and
        // network errors together allow at most two retries per lookup.
        if (this.subjectInfoRequest == request && retryCount > 0) {
            retryCount--;
            String subjectCode = (String) request.getResult();
            requestSubjectInfo(subjectCode);
        } else {
            showShortToast("网络请求异常，请稍候再试。");
        }
    }
}
