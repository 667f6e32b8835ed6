/*
 * Runs a screen for entering a bond trade with a named counterparty. The user picks a code,
 * account, direction, price and quantity, plus the counterparty dealer, trader and either a
 * subject type or an agreement number, and the order goes out as a 22168 trade request. Entering a
 * code sends a stock info query; its reply fills the account and price and starts the 2939/2940
 * quote requests, while price and direction changes query the operable amount, whose reply chains
 * into a unit query. A submit passes through checkInput, a confirm dialog and sendEntrust, and its
 * reply reloads the holdings list, which also works as a code picker. handleResponse routes each
 * reply by comparing it with the fields that hold the latest request of each kind, and a polling
 * thread shares volatile counters with the UI to repeat the amount and quote queries.
 */
package app.trade.consult.deal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.newbond.AccountSelectView;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.AmountAdjustView;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.JsonDictionaryManager;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.deal.AddDealObjectDialog2;
import app.trade.deal.DealDictionary;
import app.trade.deal.DealObjectSelectDialog;
import app.trade.deal.DealRecord;
import app.trade.deal.DealUtils;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import app.reason.SuitabilityFlow;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import com.blankj.utilcode.util.ColorUtils;
import app.common.DensityUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Listens to the fuzzy code input through TradeStockFuzzyQueryListener, to the select icon and
 * submit button through onClick, and to the counterparty dialog through OnSelectListener; all of
 * them feed the shared form state below.
 */
public class DealReportFragment extends BaseTradeFragment implements View.OnClickListener, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        DealObjectSelectDialog.OnSelectListener {
    public TradeStockFuzzyQueryView stockFuzzyView;
    public TextView tvStockName;
    public RadioGroup directionGroup;
    public RadioButton rbBuy, rbSell;
    public View anchorView;
    public AmountAdjustView adjustPriceView, adjustAmountView;
    public TextView tvOperableAmount;
    public TextView tvAmountMoney;
    public Group groupOperableAmount;
    public AccountSelectView accountSelect;
    public Group groupDealMan;
    public Group groupSideNum;
    public Group groupAgreementNumber;
    public Group groupSideMainPart;
    public EditText edtSideMainPart;
    public DropDownEditTextView spinnerSelectType;
    public EntrustCcAdapter holdingAdapter;

    public EditText edtSideNum, edtAgreementNumber;

    public Button operateBtn;
    public RecyclerView rvHolding;
    public ImageView imgNothing;
    public TextView tv4;

    public EditText edtSideBusiness;
    public EditText edtSideMan;
    public ImageView ivSelectBusiness;

    public Group groupSpinnerSelectType;

    /**
     * Stays 0 unless onCreate reads another value from the "trade_type" argument. Value 1 shows
     * the agreement number group and hides the subject and subject type groups; sendEntrust then
     * sends the agreement number as 2580 and leaves 6748 and 6749 empty.
     */
    public int tradeType = 0;

    /**
     * Created by initData and set to null in onDestroy. resetForm, requestOperableAmount,
     * requestStockDetail, handleStockInfo and the price watcher all write its counters, so they
     * need initData to have run first.
     */
    public RefreshThread refreshThread;
    /**
     * The polling loop runs only while this is false, and it is read on that thread, which is why
     * it is volatile.
     */
    public volatile boolean firstStart = true;
    /**
     * Each TradeRequest field holds the newest request of its kind. handleResponse compares
     * replies against these by identity, so a late reply to a replaced request object matches none
     * of them and is dropped.
     */
    public TradeRequest stockInfoRequest = null;
    public TradeRequest orderRequest = null;
    /**
     * Carries the 2939 and/or 2940 packets; handleResponse routes their replies by response code,
     * not by comparing with this field.
     */
    public NioRequest priceRequest;
    public TradeRequest priceQueryRequest;
    public TradeRequest holdingRequest;

    /**
     * One text color per entry of holdingRows. It is filled after the rows are sorted, so index i
     * colors row i.
     */
    public Vector<Integer> colors;
    public Vector<String[]> holdingRows; // 列表显示数据
    public Vector<String[]> holdingSummaries; // 列表摘要数据

    // 持仓查询
    public String[] holdingFieldCodes = {
            "1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"
    };
    // 代码:1036 名称:1037 市值:1065 盈亏:1064 收益率:1320 持仓:1060 可用:1061 成本:1062 现价:1181
    public String[] columnTitles = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    /**
     * onHoldingItemClick reads index 0 as the code and index 3 (field 1021) as the market it
     * passes to formatDealerCode, so these positions must not move.
     */
    public String[] summaryFieldCodes = {
            "1036", "1065", "1019", "1021"
    }; // 摘要使用的字段：代码、市值、股东代码、证券市场

    /**
     * Set to 1 by sendEntrust, and back to -1 by the order reply, a timeout or a network error.
     * Only while it is 1 do the timeout and error handlers tell the user to check the day's
     * orders.
     */
    public int requestState = -1;
    /**
     * Keeps the price text used by the last automatic price fill; handleStockInfo and
     * onPriceResponse write it.
     */
    public String priceInput = "";
    /**
     * True when FeatureSwitches.getFlag() returns 8661. The price is then filled from the quote
     * reply in onPriceResponse instead of the stock info reply, and a holding click does not
     * suppress the next search.
     */
    public boolean isSpecialMode = false;
    /**
     * True until the price field has been filled automatically once for the current code;
     * resetForm sets it back. While it is true, a price edit queries the operable amount at once
     * instead of through the thread's delay.
     */
    public boolean priceUnfilled = true;

    public TradeRequest bondQueryRequest;
    /**
     * Keys of DealDictionary.businessTypes in that map's iteration order. Spinner positions index
     * this list, and onDealObjectsSelected looks up type names in it.
     */
    public ArrayList<String> typeNames;
    /**
     * Column 0 of the chosen accountTable row. It is set by the account listener and by
     * handleStockInfo from field 1021.
     */
    public String accountCode;
    /**
     * Column 1 of the chosen accountTable row, set only by the account listener. sendEntrust,
     * requestOperableAmount and requestBuyable stop while it is null.
     */
    public String shareholderCode;
    /**
     * Set by code input, selection and holding clicks. The amount queries and checkInput accept it
     * only at exactly 6 characters, and resetForm sets it to "".
     */
    public String stockCode;
    public String stockMarket;      // 市场代码
    /**
     * The last quote price formatted with priceDigits by formatPrice; resetForm sets it to null.
     */
    public String latestPrice;//最新价
    public String stockUnit;
    public String availableAmount;  // 可用数量
    /**
     * Decimal count read from the 2939 detail reply, used to format the raw integer prices; 0
     * after resetForm.
     */
    public int priceDigits;
    /**
     * Raw integer read from the detail reply. In special mode it is formatted with priceDigits and
     * multiplied into the auto-filled price.
     */
    public int basePrice;
    /**
     * Market type byte from the detail reply; onAvailableAmount checks it to choose the quantity
     * step.
     */
    public int stockMarketType;
    /**
     * Becomes true after the first detail reply for a code, so later quote requests send only
     * 2940. resetForm clears it.
     */
    public boolean hasDetail = false;

    /**
     * On failure the label falls back to the "--" form. On success with at least one row,
     * availableAmount takes field 1462 of row 0 ("--" if missing) and is shown after the buy or
     * sell prefix. With zero rows the label is left as it was. onAvailableAmount later rewrites
     * the same label with the unit appended.
     */
    public final void handleAmountResult(TradePacket tradePacket) {
        if (!tradePacket.isSuccess()) {
            updateOperableLabel();
            return;
        }
        if (tradePacket.getCount() > 0) {
            availableAmount = tradePacket.getStringOr(0, "1462", "--");
            String operableText = (getDirectionIndex() == 0 ? "可买：" : "可卖：") + availableAmount;
            tvOperableAmount.setText(String.format("%s", operableText));
        }
    }

    /**
     * 处理委托结果并刷新持仓
     */
    public final void handleEntrustResult(TradePacket tradePacket) {
        // Reset first, so a later timeout no longer reports this order. The code field is cleared
        // and holdings are reloaded whether the order succeeded or not.
        requestState = -1;
        resetStockView();
        requestHolding();
        if (tradePacket.isSuccess()) {
            // The success message carries field 1042 of row 0 as the contract number.
            showMessage("委托请求提交成功。" + "合同号为：" + tradePacket.getValue(0, "1042"));
        } else {
            showMessage(tradePacket.getErrorMessage());
        }
    }

    /**
     * On failure only an error is shown and the list keeps its old contents. Otherwise it rebuilds
     * holdingRows, holdingSummaries and colors from the reply, sorts them by descending market
     * value, assigns row colors from the profit and loss column, and hands rows and colors to the
     * adapter.
     */
    public final void handleHoldingList(TradePacket tradePacket) {
        if (!tradePacket.isSuccess()) {
            showMessage(tradePacket.getErrorMessage());
            return;
        }
        // 列表数据转化
        int size = tradePacket.getCount();
        // A reply with no rows empties all three vectors and shows the empty image, then ends
        // early.
        if (size == 0) { // 没有数据
            holdingSummaries.clear();
            holdingRows.clear();
            colors.clear();
            holdingAdapter.setData(holdingRows, colors);
            imgNothing.setVisibility(View.VISIBLE);

            // Only a code of exactly 5 characters is pushed back into the query view; the same
            // step ends the non-empty path.
            if (stockCode != null && stockCode.length() == 5) {
                stockFuzzyView.setStockCode(stockCode);
            }
            return;
        }

        holdingSummaries.clear();
        holdingRows.clear();
        colors.clear();
        imgNothing.setVisibility(View.GONE);
        // For each reply row, fills one display row and one summary row, turning null values into
        // "". Field 1320 also gets a "%" suffix, so "5.2" becomes "5.2%".
        for (int i = 0; i < size; i++) {
            String[] holdingRow = new String[holdingFieldCodes.length];
            String[] summaries = new String[summaryFieldCodes.length];
            for (int j = 0; j < holdingFieldCodes.length; j++) {
                if (holdingFieldCodes[j].equals("1320")) {
                    holdingRow[j] =
                            tradePacket.getValue(i, holdingFieldCodes[j]) == null
                                    ? "" : tradePacket.getValue(i, holdingFieldCodes[j]) + "%";
                } else {
                    holdingRow[j] =
                            tradePacket.getValue(i, holdingFieldCodes[j]) == null
                                    ? "" : tradePacket.getValue(i, holdingFieldCodes[j]);
                }
            }
            for (int j = 0; j < summaryFieldCodes.length; j++) {
                summaries[j] = tradePacket.getValue(i,
                        summaryFieldCodes[j]) == null ? "" : tradePacket.getValue(i, summaryFieldCodes[j]);
            }
            // 摘要
            holdingSummaries.add(summaries);
            holdingRows.add(holdingRow);
        }

        // 根据市值排序（默认下标1为市值）
        int sortIndex = 1;
        // Finds the column holding field 1065. If the dictionary's codes lack it, the column stays
        // at 1.
        for (int i = 0; i < holdingFieldCodes.length; i++) {
            if ("1065".equals(holdingFieldCodes[i])) {
                sortIndex = i;
                break;
            }
        }
        Collections.sort(holdingSummaries, (first, second) -> {
            if (first == null || first.length < 2) {
                return -1;
            } else if (second == null || second.length < 2) {
                return 1;
            }
            // Sorts summaries by index 1 independently of the rows, so the two lists stay aligned
            // only while the market value code sits at index 1 in both field arrays. The summary
            // array fixes "1065" at index 1, but the row array can be replaced from the dictionary
            // in initData. Null fields were turned into "" above; an empty or non-numeric value
            // counts as zero.
            return Double.compare(CommonUtils.parseDoubleOrZero(second[1]), CommonUtils.parseDoubleOrZero(first[1]));
        });
        // The lambda below needs an effectively final copy of the located index.
        int finalSortIndex = sortIndex;
        Collections.sort(holdingRows, (first, second) -> {
            if (first == null || first.length < 2) {
                return -1;
            } else if (second == null || second.length < 2) {
                return 1;
            }
            // Uses the located market value column, which can differ from index 1 once the
            // dictionary has replaced holdingFieldCodes. The comparison follows the same rules as
            // the summary sort.
            return Double.compare(CommonUtils.parseDoubleOrZero(second[finalSortIndex]), CommonUtils.parseDoubleOrZero(first[finalSortIndex]));
        });

        // Column of field 1064, the profit and loss value according to the field comment above; it
        // stays at 2 if the codes lack it.
        int parOnIndex = 2;
        for (int i = 0; i < holdingFieldCodes.length; i++) {
            if ("1064".equals(holdingFieldCodes[i])) {
                parOnIndex = i;
                break;
            }
        }

        // Colors follow the sign of that column: "", "--" and 0 give black, "12.5" gives red, and
        // "-3" gives the market_down_color resource.
        for (int i = 0; i < holdingRows.size(); i++) {
            String number = holdingRows.get(i)[parOnIndex];
            if (TextUtils.isEmpty(number) || number.equals("--")) {
                number = "0";
            }
            double value = CommonUtils.parseDoubleOrZero(number);
            int color;
            if (value == 0) {
                color = Color.BLACK;
            } else if (value > 0) {
                color = Color.RED;
            } else {
                color = getResources().getColor(R.color.market_down_color);
            }
            // The color vector is cleared together with the rows above, so each load starts fresh.
            colors.add(new Integer(color));
        }
        // Rows and colors are passed again because both vectors were rebuilt and reordered.
        holdingAdapter.setData(holdingRows, colors);
        if (stockCode != null && stockCode.length() == 5) {
            stockFuzzyView.setStockCode(stockCode);
        }
    }

    /**
     * On failure the shown name is cleared. Zero rows or an empty code in field 1036 make the
     * reply be ignored.
     */
    public final void handleStockInfo(TradePacket tradePacket) {
        if (!tradePacket.isSuccess()) {
            stockFuzzyView.setStockName("");
            return;
        }
        if (tradePacket.getCount() == 0) {
            return;
        }
        String stockCode = tradePacket.getValue(0, "1036");
        if (stockCode.equals("")) {
            return;
        }
        accountCode = tradePacket.getValue(0, "1021");

        // Selects an account whose column 0 equals field 1021. A matching row whose column 2 is
        // "1" is selected and ends the scan. Otherwise each match reselects, leaving the last one,
        // and the loop below then reselects the first match. So with matches at rows 1 and 3 and
        // no "1" flag, row 1 ends up selected.
        int accountTypeIndex = 0;
        boolean matched = false;
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
            if (TradeConfig.accountTable[i][0].equals(accountCode)) {
                String accountType = TradeConfig.accountTable[i][2];
                if (accountType != null && accountType.equals("1")) {
                    accountTypeIndex = i;
                    accountSelect.setData(accountSelect.getDataList(), accountTypeIndex, true);
                    matched = true;
                    break;
                }
                accountTypeIndex = i;
                accountSelect.setData(accountSelect.getDataList(), accountTypeIndex, true);
            }

        }
        if (!matched) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                if (TradeConfig.accountTable[i][0].equals(accountCode)) {
                    accountSelect.setData(accountSelect.getDataList(), i, true);
                    break;
                }
            }
        }
        String stockName = tradePacket.getValue(0, "1037");
        // The name is written only when the view shows none, so a name set from a holding click is
        // kept.
        if (stockName != null && TextUtils.isEmpty(stockFuzzyView.getStockName())) {
            stockFuzzyView.setStockName(stockName);
        }
        // Outside special mode, an empty price field that was not filled yet gets the product of
        // the normalized fields 1181 and 1178, formatted to four decimals. In special mode
        // onPriceResponse fills it instead.
        if (!isSpecialMode) {
            if (!priceUnfilled) {
                return;
            }
            if (adjustPriceView.getText().length() == 0) {
                String currentPrice =
                        TradeConfig.normalizeNumber(tradePacket.getValue(0, "1181"), 4);
                String upperLimit =
                        TradeConfig.normalizeNumber(tradePacket.getValue(0, "1178"), 4);
                currentPrice = TradeConfig.toFixedString(currentPrice);
                upperLimit = TradeConfig.toFixedString(upperLimit);
                priceInput = currentPrice;
                TradeConfig.normalizeNumber(tradePacket.getValue(0, "1156"), 4);
                TradeConfig.normalizeNumber(tradePacket.getValue(0, "1167"), 4);
                String calculatedMoney = TradeConfig.multiplyAmount(currentPrice, upperLimit);
                adjustPriceView.setText(CanvasUtils.formatNumberString(calculatedMoney, "0.0000"));
                priceUnfilled = false;
            }
        }
        // Sends the quote request and arms the thread's repeat: refreshtiem restarts at 0 and
        // refreshQuery lets it fire about every 5 seconds.
        requestStockDetail(false);
        refreshThread.refreshtiem = 0;
        refreshThread.refreshQuery = true;
    }

    /**
     * stockUnit comes from field 6203 of row 0. The label shows "张" as "百面额" and "手" as "千面额", and
     * any other unit as it stands.
     */
    public final void onAvailableAmount(TradePacket tradePacket) {
        stockUnit = Functions.nonNull(tradePacket.getValue(0, "6203"));
        String unitName = stockUnit;
        if (TextUtils.equals("张", stockUnit)) {
            unitName = "百面额";
        } else if (TextUtils.equals("手", stockUnit)) {
            unitName = "千面额";

        }
        if (tradePacket.getCount() > 0) {
            // Rebuilds the label from availableAmount, which handleAmountResult set from the
            // operable amount reply; an empty value shows "--".
            String operableText = (getDirectionIndex() == 0 ? "可买：" : "可卖：") + (TextUtils.isEmpty(availableAmount) ? "--" : availableAmount) + unitName;
            tvOperableAmount.setText(String.format("%s", operableText));

            // For market types that StockClassifier reports as 15 or 3, unit "手" makes the
            // quantity start at 1 with step 0.1, and unit "张" start at 10 with step 1.
            if (StockClassifier.isType15(stockMarketType) || StockClassifier.isType3(stockMarketType)) {
                if (TextUtils.equals("手", stockUnit)) {
                    adjustAmountView.setStartNum(1);
                    adjustAmountView.setStepRange(0.1f);
                } else if (TextUtils.equals("张", stockUnit)) {
                    adjustAmountView.setStartNum(10);
                    adjustAmountView.setStepRange(1);
                }
            }
        }
    }



    /**
     * Inserts a decimal point decimals digits from the right of the absolute value, padding with
     * leading zeros. For example (12345, 2) gives "123.45" and (5, 3) pads "5" to "0005", giving
     * "0.005". Zero gives "--", decimals 0 returns the digits unchanged, and the sign of a
     * negative value is dropped.
     */
    public String formatPrice(int value, int decimals) {
        if (value == 0)
            return "--";
        String digits = String.valueOf(Math.abs(value));
        while (digits.length() <= decimals)
            digits = "0" + digits;
        if (decimals == 0)
            return digits;
        return digits.substring(0, digits.length() - decimals) + "."
                + digits.substring(digits.length() - decimals);
    }

    public final void initData() {
        if (FeatureSwitches.getFlag() == 8661) {
            isSpecialMode = true;
        }
        // A new thread object is created and started only while firstStart is true, so a recreated
        // view keeps using the thread that is already running.
        // firstStart = false is also the loop condition of the thread just started, so clearing it
        // keeps the loop running.
        if (firstStart) {
            refreshThread = new RefreshThread();
            refreshThread.start();
            firstStart = false;
        }

        // When the "22201" section exists, its row 0 replaces the holding field codes and row 1
        // the column titles.
        List<String[]> holdingDict = JsonDictionaryManager.getInstance().parseSection("22201");
        if (holdingDict != null) {
            holdingFieldCodes = holdingDict.get(0);
            columnTitles = holdingDict.get(1);
        }

        // New vectors are made for each created view, and the new adapter is bound to them.
        colors = new Vector<>();
        holdingRows = new Vector<>();
        holdingSummaries = new Vector<>();
        // 列表初始化
        holdingAdapter = new EntrustCcAdapter(getActivity());
        holdingAdapter.setData(holdingRows, colors);
        rvHolding.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHolding.setAdapter(holdingAdapter);
        holdingAdapter.setOnItemClickListener((parent, view, position, id) ->
                onHoldingItemClick(parent, view, position, id));
    }

    /**
     * The position indexes both holdingSummaries and holdingRows. Only a 6-character code is
     * taken. resetForm clears the previous entry and nulls stockMarket before the market is taken
     * from summary index 3.
     */
    private void onHoldingItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = holdingSummaries.get(position)[0];
        if (code == null || code.length() != 6) {
            return;
        }
        resetForm();
        stockMarket = TradeConfig.formatDealerCode(Functions.normalizeText(holdingSummaries.get(position)[3]));

        if (!isSpecialMode) {
            // Outside special mode, the query view is told to skip its next search, since the code
            // comes from a holding.
            stockFuzzyView.markSkipNextSearch();
        }
        stockFuzzyView.setStockCode(code);
        // Column 0 of the row, field 1037 by default, becomes the displayed name.
        stockFuzzyView.setHoldingStockName(Functions.nonNull(holdingRows.get(position)[0]));
        stockFuzzyView.setEtSelection(code.length());
    }

    public final void initViews() {
        tvAmountMoney.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        accountSelect.setPopupWidth(DensityUtil2.dipToPx(180f));
        stockFuzzyView.getmEtCode().setHint("请输入债券代码");
        stockFuzzyView.setEtFrame(R.drawable.shape_empty);
        stockFuzzyView.setTradeStockFuzzyQueryListener(this);
        stockFuzzyView.setAnchorView(anchorView);

        spinnerSelectType.setEditable(false);
        spinnerSelectType.setBackgroundResource(R.drawable.shape_empty);

        // The spinner shows the business type names; sendEntrust maps the chosen name back through
        // the same map.
        typeNames = new ArrayList<>(DealDictionary.businessTypes.keySet());
        spinnerSelectType.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String content, int position) {
                // The two broker types show the agreement number group, except when tradeType is
                // 1, where that group stays as it is. Any other type hides it, which also drops
                // the number from checkInput and sendEntrust.
                if (TextUtils.equals("机构经纪", content) || TextUtils.equals("个人经纪", content)) {
                    if (tradeType != 1) {
                        groupSideNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    groupSideNum.setVisibility(View.GONE);
                }
            }
        });
        spinnerSelectType.setDataAndSelect(typeNames, 0, true);
        resetTypeSpinner();

        // Price entry allows 4 decimals. Quantity starts at 10 with step 1 until onAvailableAmount
        // changes it for some units.
        adjustPriceView.setDecimalNum(4);
        adjustPriceView.setExactMode(false);
        adjustPriceView.setControlBackground(Color.parseColor("#EEEEEE"));
        adjustPriceView.getEdAmount().setHint("请输入委托价格");
        adjustPriceView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        adjustPriceView.setEtFrame(R.drawable.shape_empty);
        adjustAmountView.setStepRange(1);
        adjustAmountView.setStartNum(10);
        adjustAmountView.setExactMode(false);
        adjustAmountView.setControlBackground(Color.parseColor("#EEEEEE"));
        adjustAmountView.getEdAmount().setHint("请输入委托数量");
        adjustAmountView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        adjustAmountView.setEtFrame(R.drawable.shape_empty);
        // One label per accountTable row, the account type name then a space then column 1, so
        // list positions match table rows. The listener relies on this match.
        List<String> data = new ArrayList<String>();
        if (TradeConfig.accountTable != null)
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                data.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " "
                        + TradeConfig.accountTable[i][1]);
            }
        accountSelect.setVisibility(View.VISIBLE);
        accountSelect.setData(data, 0, true);
        accountSelect.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String content, int position) {
                if (content == null) {
                    return;
                }
                accountCode = TradeConfig.accountTable[position][0];
                shareholderCode = TradeConfig.accountTable[position][1];
            }
        });
    }

    /**
     * 默认选中买入方向
     */
    public void checkBuyRadio() {
        // Checking the buy button fires the direction listener, which also queries the operable
        // amount.
        directionGroup.check(R.id.rb_buy);
    }

    /**
     * Polls every 500 ms until firstStart becomes true again in onDestroy. The counters are volatile
     * fields that both this thread and the UI thread write, without locking.
     */
    public class RefreshThread extends Thread {
        public volatile int count = 0;
        public volatile boolean isCount = false;
        public volatile int refreshtiem = 0;
        public volatile boolean refreshQuery = false;

        @Override
        public void run() {
            while (!firstStart) {
                // The price watcher sets count to 0 and isCount to true. count reaches 4 after
                // about 2 seconds, the query fires once, and further edits restart the wait.
                // requestOperableAmount clears isCount, and even when it returns early count
                // passes 4 only once.
                if (isCount) {
                    if (count == 4) {
                        requestOperableAmount();
                    }
                }
                if (refreshQuery) {
                    // refreshtiem reaches 10 after about 5 seconds. requestStockDetail resets it
                    // to 0, so quotes repeat roughly every 5 seconds while refreshQuery is true.
                    if (refreshtiem == 10) {
                        requestStockDetail(false);
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only firstStart does.
                    e.toString();
                }
                count++;
                refreshtiem++;
            }
        }
    }


    @Override
    public void onInputChanged(CharSequence s) {
        // Non-empty code text is reported to the security policy manager as a code edit.
        if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(s.toString())) {
            SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager
                    .ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    @Override
    public void onStockCodeChanged(String code) {
        // Every code change sends a stock info query; requestStockInfo ignores a null or empty
        // code.
        stockCode = code;
        requestStockInfo();
    }

    @Override
    public void onStockSelected(OrderInfo orderInfo, boolean clearStockCode) {
        // When the query view asks for it, the whole form is reset before the new code is taken.
        if (clearStockCode) {
            resetForm();
        }
        // The query view puts the market-prefixed code in the name slot (OrderInfo(name, code, ...)).
        stockCode = Functions.stripMarketPrefix(orderInfo.getName());
        // Names of more than 2 characters supply the two-character market prefix; otherwise
        // stockMarket keeps its value.
        if (orderInfo.getName().length() > 2) {
            stockMarket = orderInfo.getName().substring(0, 2);
        }
        requestStockInfo();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        // Quote replies carry the codes written by requestStockDetail: 2939 for detail and 2940
        // for price.
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData responseData =
                    ((PacketResponse) response).getResponseData();
            if (responseData != null) {
                if (responseData.code == 2939) {
                    onStockDetailResponse(responseData);
                } else if (responseData.code == 2940) {
                    onPriceResponse(responseData);
                }
            }
        }
        if (response instanceof TradeResponse) {
            Packet pack = ((TradeResponse) response).getPack();
            // Trade replies are parsed only after the packet passes the connection check.
            if (Packet.verifyConnectedWithContext(pack, getContext())) {
                TradePacket tradePacket = TradePacket.parse(pack.getBody());
                if (request == holdingRequest) {
                    handleHoldingList(tradePacket);
                } else if (request == stockInfoRequest) {
                    handleStockInfo(tradePacket);
                } else if (request == priceQueryRequest) {
                    // The unit query is sent before this reply's amount is handled, and its own
                    // reply later appends the unit to the label.
                    requestBuyable();
                    handleAmountResult(tradePacket);
                } else if (request == orderRequest) {
                    handleEntrustResult(tradePacket);
                } else if (request == bondQueryRequest) {
                    onAvailableAmount(tradePacket);
                }
            }
        }
    }

    public final void showConfirmDialog() {

        DialogModel model = DialogModel.create();
        // The account row shows the label at the selected list position, which matches the
        // accountTable row.
        model.add("股东账号:", accountSelect.getDataList().get(accountSelect.getSelectedItemPosition()));
        model.add("股票代码:", stockFuzzyView.getmEtCode().getText().toString());
        model.add("股票名称:", stockFuzzyView.getStockName());

        model.add("委托方向:", getDirectionIndex()
                == 0 ? "买入" : "卖出");
        model.add("委托价格:", adjustPriceView.getText());
        model.add("委托数量:", adjustAmountView.getText());
        // The rows mirror what sendEntrust sends: the agreement number for tradeType 1, otherwise
        // the counterparty subject fields, with the number only when its group is visible.
        if (tradeType == 1) {
            model.add("约定号:", edtAgreementNumber.getText().toString());
        } else {
            model.add("对方交易商代码:", edtSideBusiness.getText().toString());
            model.add("对方交易员:", edtSideMan.getText().toString());
            model.add("对方主体类型:", spinnerSelectType.getCurrentItem());
            if (groupSideNum.getVisibility() == View.VISIBLE) {
                model.add("约定号:", edtSideNum.getText().toString());
            }
        }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认");
        dialog.setTableRows(model.getTableList());
        // Only the confirm button submits; cancel has no listener.
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {

            @Override
            public void onListener() {
                sendEntrust();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Multiplies price by quantity and rounds to 2 places with rounding mode 4, which is half up;
     * "10.5" and "3" give 31.50. The callers skip an empty or "." price, since new BigDecimal
     * throws on those.
     */
    public final BigDecimal calcAmount(String price, String quantity) {
        BigDecimal value1 = new BigDecimal(price);
        BigDecimal result = value1.multiply(new BigDecimal(quantity));
        return result.setScale(2, 4);
    }

    /**
     * Only the code text is cleared; the other fields keep their values.
     */
    public void resetStockView() {
        stockFuzzyView.clearCode();
    }

    @Override
    public void refresh() {
        super.refresh();
        requestHolding();
    }

    @Override
    public void onReset() {
        resetForm();
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void netException(Request netActionRequest, Exception ex) {
        super.netException(netActionRequest, ex);
        // The warning appears only while an order is in flight; reads and queries fail quietly
        // here.
        if (requestState == 1) {
            showToastOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        requestState = -1;
    }

    @Override
    public void handleTimeout(Request netActionRequest) {
        // Dismisses the loading dialog, then warns only for an in-flight order, the same as
        // netException.
        getLoadingDialog().dismiss();
        if (requestState == 1) {
            showToastOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        requestState = -1;
    }

    public final void showToastOnUi(String message) {
        // Posts to the UI thread, so it can be called from callbacks that run elsewhere.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }

    /**
     * 0 for buy, 1 for sell; with nothing checked it also returns 0.
     */
    public final int getDirectionIndex() {
        if (directionGroup.getCheckedRadioButtonId() == R.id.rb_buy) {
            return 0;
        } else if (directionGroup.getCheckedRadioButtonId() == R.id.rb_sell) {
            return 1;
        }
        return 0;
    }

    public final void setListeners() {
        ivSelectBusiness.setOnClickListener(this);
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The old amount belongs to the previous direction, so it is cleared before
                // querying again. The button's style and text then follow the direction.
                availableAmount = "";
                requestOperableAmount();
                if (checkedId == R.id.rb_buy) {
                    operateBtn.setBackgroundResource(R.drawable.wt_button_buy);
                    operateBtn.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
                    operateBtn.setText("买入申报");
                } else if (checkedId == R.id.rb_sell) {
                    operateBtn.setBackgroundResource(R.drawable.wt_button_sell);
                    operateBtn.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
                    operateBtn.setText("卖出申报");
                }
            }
        });
        operateBtn.setOnClickListener(this);
        adjustPriceView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The money total is hidden while either field is empty or the price is ".", since
                // calcAmount cannot parse those.
                if (s.length() == 0 || s.toString().equals(".")
                        || adjustAmountView.getEdAmount().length() == 0) {
                    tvAmountMoney.setVisibility(View.INVISIBLE);
                } else {
                    String result = calcAmount(s.toString(), adjustAmountView.getText()).toString();
                    tvAmountMoney.setVisibility(View.VISIBLE);
                    tvAmountMoney.setText("¥" + result);
                }
                // Before the first automatic price fill, a price edit with a known name queries at
                // once. After it, buy-side edits go through the thread's 2-second delay, and
                // sell-side edits do not query.
                if (priceUnfilled && s.length() > 0 && Functions.nonNull(stockFuzzyView.getStockName()).length() > 0) {
                    requestOperableAmount();
                } else {
                    if (getDirectionIndex() == 0 && s.length() > 0 && Functions.nonNull(stockFuzzyView.getStockName()).length() > 0) {
                        refreshThread.count = 0;
                        refreshThread.isCount = true;
                    }
                }
            }
        });
        adjustAmountView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same total logic as the price watcher, with the roles reversed.
                if (s.length() == 0 || adjustPriceView.getEdAmount().length() == 0 || adjustPriceView.getText().equals(".")) {
                    tvAmountMoney.setVisibility(View.INVISIBLE);
                } else {
                    String result = calcAmount(adjustPriceView.getText(),
                            s.toString()).toString();
                    tvAmountMoney.setVisibility(View.VISIBLE);
                    tvAmountMoney.setText("¥" + result);
                }
                // Non-empty quantity text is reported to the security policy manager as a count
                // edit.
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(s.toString())) {
                    SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.
                            ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                }
            }
        });
    }

    public final void sendEntrust() {
        // Returns silently without an account selected; checkInput normally blocks this case
        // earlier.
        if (shareholderCode == null) {
            return;
        }
        requestState = 1;
        // The code is read from the edit text, not from stockCode.
        String stockCode = stockFuzzyView.getmEtCode().getText().toString();
        String price = adjustPriceView.getText();
        String amount = adjustAmountView.getText();
        TradePacket tradePacket = DealUtils.createTradeRequest("22168");
        // Field 1026 is 0 for buy and 1 for sell.
        tradePacket.putInt("1026", getDirectionIndex() == 0 ? 0 : 1);
        tradePacket.put("1021", accountCode);
        tradePacket.put("1019", shareholderCode);
        tradePacket.put("1036", stockCode);
        tradePacket.put("1041", price);
        tradePacket.put("1040", amount);
        tradePacket.put("6747", edtSideBusiness.getText().toString());
        tradePacket.put("1389", edtSideMan.getText().toString());
        if (tradeType == 1) {
            tradePacket.put("6748", "");
            tradePacket.put("6749", "");
            tradePacket.put("2580", edtAgreementNumber.getText().toString());
        } else {
            tradePacket.put("6748", edtSideMainPart.getText().toString());
            // The spinner's text is mapped back to its value through DealDictionary.businessTypes.
            tradePacket.put("6749", DealDictionary.businessTypes.get(spinnerSelectType.getCurrentItem()));
            if (groupSideNum.getVisibility() == View.VISIBLE) {
                tradePacket.put("2580", edtSideNum.getText().toString());
            }
        }
        Packet packet = new Packet(tradePacket.toBytes());
        Packet[] packs = new Packet[]{packet};
        orderRequest = new TradeRequest(packs);
        // The request is registered before sending so that handleResponse and the timeout handlers
        // receive its reply.
        registRequestListener(orderRequest);
        sendRequest(orderRequest, true);
    }

    /**
     * Can be called from the refresh thread, so the label update on the early return is posted to
     * the UI thread. The early return happens without a 6-character code or a shareholder code.
     */
    public void requestOperableAmount() {
        if (stockCode == null || stockCode.length() != 6 || shareholderCode == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvOperableAmount.setText((getDirectionIndex() == 0 ? "可买：" : "可卖："));
                }
            });
            return;
        }

        // Clearing isCount stops the thread from firing this query again until the next price
        // edit.
        refreshThread.isCount = false;
        String price = "";
        if (adjustPriceView.getText().length() > 0) {
            price = adjustPriceView.getText();
        }
        // Request 22202 uses 3 for buy and 4 for sell in field 1026, and sends an empty price when
        // the price field is empty.
        TradePacket tradePacket = TradeConfig.newRequest(String.valueOf(22202)).putInt("1026",
                getDirectionIndex() == 0 ? 3 : 4).put("1021", accountCode).put("1019",
                shareholderCode).put("1036", stockCode).put("1041", price);
        Packet packet = new Packet(tradePacket.toBytes());
        Packet[] packs = new Packet[]{packet};
        priceQueryRequest = new TradeRequest(packs);
        registRequestListener(priceQueryRequest);
        sendRequest(priceQueryRequest, false);
    }

    public final void updateOperableLabel() {
        if(getDirectionIndex() == 0){
            // Same "--" form as the failure path of handleAmountResult.
            tvOperableAmount.setText("可买:--");
        }else {
            tvOperableAmount.setText("可卖:--");
        }
    }

    public final void requestHolding() {
        // Sends 22200 with empty filter fields; the reply goes to handleHoldingList.
        TradePacket tradePacket = TradeConfig.newRequest(String.valueOf(22200));
        tradePacket.put("1019", "").put("1036", "")
                .put("1972", "")
                .put("1206", "")
                .put("1277", "");
        Packet packet = new Packet(tradePacket.toBytes());
        Packet[] packs = new Packet[]{packet};
        holdingRequest = new TradeRequest(packs);
        registRequestListener(holdingRequest);
        sendRequest(holdingRequest, true);
    }

    public final void requestStockInfo() {
        if (stockCode == null || stockCode.equals("")) {
            return;
        }
        TradePacket tradePacket = TradeConfig.newRequest("11102");
        // An empty market is sent as "" because of nonNull.
        tradePacket.put("1003", Functions.nonNull(stockMarket));
        tradePacket.put("1036", stockCode);
        Packet packet = new Packet(tradePacket.toBytes());
        Packet[] packs = new Packet[]{packet};
        stockInfoRequest = new TradeRequest(packs);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, false);
    }

    /**
     * Reads the detail reply in its fixed field order. The discarded reads only move the reader so
     * that later fields line up. Code, name, market type, decimal count and the integer after the
     * short are kept.
     */
    public final void onStockDetailResponse(PacketResponse.ResponseData responseData) {
        if (responseData.data == null
                || responseData.data.length <= 0) {
            return;
        }
        ByteReader reader = new ByteReader(responseData.data);
        String stockCode = reader.readString();
        String stockName = reader.readString();
        int marketType = reader.readByteSafe();
        this.stockMarketType = marketType;
        int decimalPoint = reader.readByteSafe();
        this.priceDigits = decimalPoint;
        reader.readShort();
        this.basePrice = reader.readInt();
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
        // For tradeType 1, a code starting with "JZ" relabels "股转A" as "京A" when that exchange is
        // supported and there is no such account; resetForm reverses the change.
        if (tradeType == 1 && stockCode.startsWith("JZ")) {
            if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.hasBjAccount()) {
                accountSelect.replaceItem("股转A", "京A");
            }
        }
        reader.close();
        stockFuzzyView.setStockName(stockName);
        // Marks the detail as received, so later quote requests send only 2940.
        hasDetail = true;
    }

    /**
     * Reads the market type byte and the raw price integer, then skips the remaining fields. Type
     * 1 carries three extra integers before the final short.
     */
    public final void onPriceResponse(PacketResponse.ResponseData responseData) {
        byte[] data = responseData.data;
        if (data == null || data.length <= 0) {
            return;
        }
        ByteReader reader = new ByteReader(data);
        int marketType = reader.readByteSafe();
        int priceRelative = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        for (int i = 0; i < 2; i++) {
            reader.readInt();
            reader.readInt();
        }
        if (marketType == 1) {
            reader.readInt();
            reader.readInt();
            reader.readInt();
        }
        reader.readShort();
        if (stockCode == null)
            return;
        // Formats the price with the current priceDigits; before any detail reply this is 0, so
        // the raw integer is shown without a decimal point.
        latestPrice = formatPrice(priceRelative, priceDigits);
        if (!priceUnfilled) {
            reader.close();
            return;
        }
        // In special mode, an empty price field gets the latest price times basePrice, both
        // formatted with priceDigits, to four decimals, and is marked as filled.
        if (isSpecialMode && adjustPriceView.getText().length() == 0) {

            priceInput = latestPrice;
            String result = TradeConfig.multiplyAmount(
                    priceInput, formatPrice(basePrice, priceDigits));
            adjustPriceView.setText(CanvasUtils.formatNumberString(result, "0.0000"));
            priceUnfilled = false;
        }
        reader.close();
    }

    /**
     * Does nothing when not logged in or without a code.
     */
    public void requestStockDetail(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()
                || stockCode == null) {
            return;
        }
        // The code is prefixed with stockMarket when set; otherwise Functions.buildMarketCode
        // derives the prefix from the account code.
        String market = stockCode;
        if (Functions.nonNull(stockMarket).length() > 0) {
            market = stockMarket + stockCode;
        } else {
            market = Functions.buildMarketCode(stockCode, accountCode);
        }
        PacketWriter[] writers;
        // Without a detail reply, sends both 2939 and 2940 with the same code; afterwards only
        // 2940.
        if (!hasDetail) {
            writers = new PacketWriter[]{
                    new PacketWriter(2939),
                    new PacketWriter(2940)};
            writers[0].writeString(market);
            writers[1].writeString(market);
        } else {
            writers = new PacketWriter[]{new PacketWriter(2940)};
            writers[0].writeString(market);
        }
        priceRequest = new NioRequest(writers);
        registRequestListener(priceRequest);
        sendRequest(priceRequest, showProgress);
        // Restarts the thread's 5-second repeat, whether the thread or the UI started this
        // request.
        refreshThread.refreshtiem = 0;
    }

    /**
     * Sends 22028 for the unit query. It needs a login, a 6-character code, a shareholder code and
     * an account code, and quietly does nothing otherwise.
     */
    public void requestBuyable() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (stockCode == null || stockCode.length() != 6
                || shareholderCode == null || accountCode == null) {
            return;
        }

        TradePacket tradePacket = TradeConfig.newRequest("22028");
        tradePacket.put("1021", accountCode);
        tradePacket.put("1036", stockCode);
        tradePacket.put("1026", "1");
        tradePacket.put("9006", "");
        tradePacket.put("2315", "");
        Packet packet = new Packet(tradePacket.toBytes());
        Packet[] packets = new Packet[] { packet };
        bondQueryRequest = new TradeRequest(packets);
        registRequestListener(bondQueryRequest);
        sendRequest(bondQueryRequest, false);
    }

    public final void resetTypeSpinner() {
        // Reselects position 0 and clears its text, so the hint shows and checkInput treats the
        // type as not chosen.
        spinnerSelectType.setSelectedItem(0, true);
        spinnerSelectType.clearText();
        spinnerSelectType.getEditText().setHint("选择对方交易主体类型");
        spinnerSelectType.getEditText().setHintTextColor(ColorUtils.getColor(R.color.edit_hint1));
    }

    /**
     * Clears every per-code value so the next code starts over. priceUnfilled returns to true for
     * a new automatic price fill, and refreshQuery false stops the quote repeat until
     * handleStockInfo arms it again.
     */
    public final void resetForm() {
        stockCode = "";
        stockMarket = null;
        adjustPriceView.setText("");
        adjustAmountView.setText("");
        edtSideBusiness.setText("");
        edtSideMainPart.setText("");
        edtSideNum.setText("");
        edtSideMan.setText("");
        edtAgreementNumber.setText("");
        resetTypeSpinner();
        hasDetail = false;
        latestPrice = null;
        priceDigits = 0;
        basePrice = 0;
        updateOperableLabel();
        stockUnit = "";
        availableAmount = "";
        priceUnfilled = true;
        refreshThread.refreshQuery = false;
        // Undoes the account label swap made in onStockDetailResponse.
        if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.hasBjAccount() && tradeType == 1) {
            accountSelect.replaceItem("京A", "股转A");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_select_business) {
            // With flag 8661, the add dialog fills the counterparty fields directly; otherwise the
            // select dialog reports back through onDealObjectsSelected.
            if (FeatureSwitches.getFlag() == 8661) {
                AddDealObjectDialog2 addDealObjectDialog = AddDealObjectDialog2.newInstance();
                addDealObjectDialog.setListener(new AddDealObjectDialog2.AddDealObjectListener() {
                    @Override
                    public void onSaved() {

                    }

                    @Override
                    public void onObjectAdded(DealRecord dealRecord) {
                        edtSideBusiness.setText(dealRecord.getDealerCode());
                        edtSideMainPart.setText(dealRecord.getMainCode());
                        edtSideMan.setText(dealRecord.getTraderCode());

                        // The main type is taken as 1-based, so "2" selects spinner position 1.
                        spinnerSelectType.setSelectedItem(Integer.parseInt(dealRecord.getMainType()) - 1, true);

                    }
                });
                addDealObjectDialog.show(getFragmentManager(), "MatchAddDealObjectDialog");
            } else {
                DealObjectSelectDialog dialog = DealObjectSelectDialog.newInstance(false, "");
                dialog.show(getFragmentManager(), "selectDealObjectDialog");
                dialog.setSelectListener(this);
            }
        } else if (v.getId() == R.id.operate_btn) {
            // The confirm dialog opens only after every check passes.
            if (checkInput()) {
                showConfirmDialog();
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The subject,
     * type and agreement number checks follow the visibility of their groups. With tradeType 1,
     * onCreateView hides the subject and type groups, so those are skipped and the agreement
     * number is required instead.
     */
    public final boolean checkInput() {
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            ToastUtils.showShort("股票代码须为完整 6 位。");
            return false;
        }
        if (TextUtils.isEmpty(shareholderCode)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。");
            return false;
        }
        if (adjustPriceView.getText().length() == 0
                || adjustPriceView.getText().equals(".")) {
            ToastUtils.showShort("请输入委托价格");
            return false;
        }
        if (adjustAmountView.getText().length() == 0) {
            ToastUtils.showShort("请输入委托数量");
            return false;
        }
        if (TextUtils.isEmpty(edtSideBusiness.getText().toString())) {
            ToastUtils.showShort("请输入对方交易商");
            return false;
        }
        if (TextUtils.isEmpty(edtSideMan.getText().toString())) {
            ToastUtils.showShort("请输入对方交易员");
            return false;
        }
        if (groupSideMainPart.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtSideMainPart.getText().toString())) {
                ToastUtils.showShort("请输入对方交易主体");
                return false;
            }
        }
        if (groupSpinnerSelectType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(spinnerSelectType.getEditText().getText())) {
                ToastUtils.showShort("请选择对方交易主体类型");
                return false;
            }
        }
        if (groupSideNum.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtSideNum.getText().toString())) {
                ToastUtils.showShort("请输入成交约定号");
                return false;
            }
        }
        if (tradeType == 1) {
            if (TextUtils.isEmpty(edtAgreementNumber.getText().toString())) {
                ToastUtils.showShort("请输入约定号");
                return false;
            }
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tradeType is read before onCreateView, which uses it to set group visibility.
        if (getArguments() != null) {
            tradeType = getArguments().getInt("trade_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consult_deal_report, container, false);
        stockFuzzyView = rootView.findViewById(R.id.tradestock_fuzzyquery);
        accountSelect = rootView.findViewById(R.id.account_spinner1);
        tvStockName = rootView.findViewById(R.id.tv_stock_name);
        directionGroup = rootView.findViewById(R.id.rg_entrust_direction);
        rbBuy = rootView.findViewById(R.id.rb_buy);
        rbSell = rootView.findViewById(R.id.rb_sell);
        anchorView = rootView.findViewById(R.id.anchor_view);
        adjustPriceView = rootView.findViewById(R.id.adjust_price_view);
        adjustAmountView = rootView.findViewById(R.id.adjust_amount_view);
        tvOperableAmount = rootView.findViewById(R.id.tv_operable_amount);
        tvAmountMoney = rootView.findViewById(R.id.tv_amount_money);
        groupOperableAmount = rootView.findViewById(R.id.group_operable_amount);
        groupDealMan = rootView.findViewById(R.id.group_deal_man);
        groupSideNum = rootView.findViewById(R.id.group_side_num);
        groupAgreementNumber = rootView.findViewById(R.id.group_agreement_number);
        groupSideMainPart = rootView.findViewById(R.id.group_side_main_part);
        groupSpinnerSelectType = rootView.findViewById(R.id.group_spinner_select_type);

        if (tradeType == 1) {
            groupAgreementNumber.setVisibility(View.VISIBLE);
            groupSideMainPart.setVisibility(View.GONE);
            groupSpinnerSelectType.setVisibility(View.GONE);
        }

        edtSideBusiness = rootView.findViewById(R.id.edt_side_business);
        edtSideMan = rootView.findViewById(R.id.edt_side_man);
        ivSelectBusiness = rootView.findViewById(R.id.iv_select_business);
        edtSideMainPart = rootView.findViewById(R.id.edt_side_main_part);
        spinnerSelectType = rootView.findViewById(R.id.spinner_select_type);
        edtSideNum = rootView.findViewById(R.id.edt_side_num);
        edtAgreementNumber = rootView.findViewById(R.id.agreement_number);
        operateBtn = rootView.findViewById(R.id.operate_btn);
        rvHolding = rootView.findViewById(R.id.rv_holding);
        imgNothing = rootView.findViewById(R.id.img_nothing);
        tv4 = rootView.findViewById(R.id.tv_4);
        // When ResponseChecks.isType8635() holds, the column header reads "盈亏成本价/现价".
        if (ResponseChecks.isType8635()){
            tv4.setText("盈亏成本价/现价");
        }

        // The order matters: initViews and setListeners set up the views before initData creates
        // the thread that the listeners later use.
        initViews();
        setListeners();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop after its current sleep and lets the next initData start a new
        // thread.
        firstStart = true;
        refreshThread = null;
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        String message = "onFragmentChanged: " + hidden;
        // Holdings are reloaded each time the fragment becomes visible.
        if (!hidden) {

            requestHolding();

        }
    }

    @Override
    public void show() {
        // The vectors exist only after initData. Clearing them and the adapter first avoids
        // showing stale rows while the new request runs.
        if (this.colors != null && this.holdingRows != null
                && this.holdingSummaries != null) {
            this.colors.removeAllElements();
            this.holdingRows.removeAllElements();
            this.holdingSummaries.removeAllElements();
            this.holdingAdapter.setData(this.holdingRows, this.colors);
            requestHolding();
        }
    }


    @Override
    public void onDealObjectsSelected(List<DealRecord> dealRecords) {
        // Only the first record is used. Its type is mapped to a name and found in typeNames, and
        // the spinner keeps its selection when the name is missing.
        if (dealRecords.size() > 0) {
            DealRecord record = dealRecords.get(0);
            edtSideBusiness.setText(record.getDealerCode());
            edtSideMan.setText(record.getTraderCode());
            edtSideMainPart.setText(record.getMainCode());
            int index = typeNames.indexOf(DealUtils.getBusinessTypeName(record.getMainType()));
            if (index != -1) {
                spinnerSelectType.setSelectedItem(index, true);
            }
        }
    }
}
