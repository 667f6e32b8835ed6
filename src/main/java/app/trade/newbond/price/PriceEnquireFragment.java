/*
 * Runs a bond price-enquiry order screen. The user chooses a bond by typing a code or tapping a
 * holding, then picks an account, a direction, a price, a quantity, anonymity and counterparties,
 * and confirms in a dialog before a 22176 trade packet is sent. Each outgoing request is kept in
 * its own field, and handleResponse routes every reply by comparing the request object with those
 * fields, so only the latest request of each kind is acted on. A code change starts an 11102
 * lookup, whose result picks the account, may pre-fill the price and starts a cycle of 2939/2940
 * binary quote packets. A background RefreshThread reads shared volatile counters and flags to
 * re-send the quote and the available-amount query, while a 22200 query fills two parallel, sorted
 * holdings lists.
 */
package app.trade.newbond.price;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.newbond.AccountSelectView;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.AmountAdjustView;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.deal.AddDealObjectDialog2;
import app.trade.deal.DealHelper;
import app.trade.deal.DealObjectListDialog;
import app.trade.deal.DealObjectSelectDialog;
import app.trade.deal.DealRecord;
import app.trade.deal.DealUtils;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import app.client.JsonDictionaryManager;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.CommonUtils;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import app.trade.delegate.main.BaseTradeFragment;
import app.common.DensityUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Implements the counterparty-select and fuzzy-query callbacks, so picked counterparties and typed
 * or chosen codes flow back into the fields below. onCreateView finds every view and then calls
 * initViews, bindListeners and initAdapters, which create the adapters, vectors and thread the
 * other methods use.
 */
public class PriceEnquireFragment extends BaseTradeFragment implements View.OnClickListener, DealObjectSelectDialog.OnSelectListener, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    public ImageView addDealObjectButton;
    public DealObjectAdapter2 dealObjectAdapter;
    public RecyclerView dealObjectList;
    public TradeStockFuzzyQueryView stockQueryView;
    public Group operableAmountGroup;
    public RadioGroup anonymousGroup;
    public TextView operableAmountText;
    public Button operateButton;

    public EntrustCcAdapter holdingAdapter;
    public RecyclerView holdingList;
    public ImageView emptyImage;
    public TextView profitCostText;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public TextView stockNameText;
    public RadioGroup directionGroup;
    public View anchorView;

    public AccountSelectView accountSpinner;
    public TextView amountMoneyText;
    /**
     * Filled from columns 0 and 1 of the selected TradeConfig.accountTable row when the spinner
     * selection changes; onStockInfoResult also overwrites accountCode with field 1021 of the
     * lookup.
     */
    public String accountCode;
    public String accountNumber;
    public String stockCode;
    public String marketCode;
    /**
     * Latest quote price, produced by formatPrice from the 2940 packet using priceDecimals.
     */
    public String priceText;
    public String amountUnit;
    /**
     * Price last written into the price box by auto-fill, either from the quote or from the stock
     * lookup.
     */
    public String lastPrice;
    /**
     * Empty string means not known yet; showing code substitutes "0" or "--" depending on the
     * display.
     */
    public String availableAmount;
    /**
     * Both decimals values come from the 2939 info packet and are reset to 0 by resetFields.
     */
    public int priceDecimals;
    public int quantityDecimals;
    public int marketType;
    public RefreshThread refreshThread;
    /**
     * Parallel to holdingTitles: index k of one names column k of the other. initAdapters may
     * replace both from the JSON dictionary.
     */
    public String[] holdingFieldIds;
    public String[] holdingTitles;
    /**
     * One String[] per holding, ordered as holdingFieldIds; holdingCodeRows follows codeFieldIds
     * instead, and priceColors holds one ARGB colour per detail row at the same index.
     */
    public Vector<String[]> holdingDetailRows;
    public Vector<String[]> holdingCodeRows;
    public Vector<Integer> priceColors;
    public String[] codeFieldIds;
    /**
     * 1 only between submitOrder and its result, timeout or network error; -1 otherwise. The
     * timeout toasts are shown only while it is 1.
     */
    public int requestState = -1;
    public NioRequest quoteRequest;
    public TradeRequest availableRequest;
    public TradeRequest availableFundRequest;
    public TradeRequest refreshRequest;
    public TradeRequest submitRequest;
    public TradeRequest stockNameRequest;
    /**
     * Latest holdings response, stored even when it failed; updateSellAvailable reads the sellable
     * amount from it.
     */
    public TradePacket lastTradeResponse;
    /**
     * Set from feature flag 8661 in initAdapters. It decides whether the price is filled from the
     * live quote or from the stock lookup, and which availability query is sent.
     */
    public boolean isCreditAccount = false;
    public AmountAdjustView priceAdjustView;
    public AmountAdjustView amountAdjustView;
    /**
     * True while the price box has not yet been auto-filled for the current stock; set false after
     * the one fill and true again by resetFields.
     */
    public boolean priceFilled = true;
    public View rootView;
    /**
     * Volatile because the RefreshThread loop reads it while the UI thread writes it.
     */
    public volatile boolean threadStopped = true;
    /**
     * Becomes true once a 2939 info packet has been parsed; while it is false, requestQuote asks
     * for the info packet as well as the quote.
     */
    public boolean stockInfoLoaded = false;
    public TradeRequest amountUnitRequest;

    /**
     * Default holding columns. Index 1 pairs "市值" with field 1065 and index 2 pairs "盈亏" with
     * 1064, which the sort and colouring steps look up. In codeFieldIds, index 0 holds the code
     * and index 3 the value read as market type on item clicks.
     */
    public PriceEnquireFragment() {
        this.lastPrice = "";
        this.holdingTitles = new String[]{"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
        this.holdingFieldIds = new String[]{"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
        this.codeFieldIds = new String[]{"1036", "1065", "1019", "1021"};
        this.stockNameRequest = null;
        this.availableFundRequest = null;
        this.submitRequest = null;
    }

    /**
     * Loads the tapped holding into the entry form; position indexes holdingCodeRows and
     * holdingDetailRows, which must still be in the same order.
     */
    private void onHoldingItemClick(AdapterView parent, View view, int position, long id) {
        String code = this.holdingCodeRows.get(position)[0];
        // Only 6-character codes are accepted; any other tap is ignored.
        if (code == null || code.length() != 6) {
            return;
        }
        // resetFields runs first, so the previous stock's price, amount and quote cycle are
        // cleared before the new code is set.
        resetFields();
        // Column 3 of a code row holds field 1021; a missing or non-numeric value goes through
        // parseIntSafe before the market lookup.
        this.marketCode = TradeConfig.getMarketCodeByType(Functions.parseIntSafe(this.holdingCodeRows.get(position)[3]));
        if (!this.isCreditAccount) {
            this.stockQueryView.markSkipNextSearch();
        }
        this.stockQueryView.setStockCode(code);
        this.stockQueryView.setHoldingStockName(Functions.nullToEmpty(this.holdingDetailRows.get(position)[0]));
        // Places the cursor after the last digit of the code.
        this.stockQueryView.setEtSelection(code.length());
    }

    // Pads with leading zeros and inserts a decimal point "decimals" digits from the right.
    public String formatPrice(int price, int decimals) {
        if (price == 0) {
            return "--";
        }
        String digits = String.valueOf(Math.abs(price));
        while (digits.length() <= decimals) {
            digits = "0" + digits;
        }
        if (decimals == 0) {
            return digits;
        }
        return digits.substring(0, digits.length() - decimals) + "." + digits.substring(digits.length() - decimals);
    }

    /**
     * Returns 0 for buy and 1 for sell, and falls back to 0 when neither button is checked.
     */
    public final int getDirectionIndex() {
        if (this.directionGroup.getCheckedRadioButtonId() == R.id.rb_buy) {
            return 0;
        }
        if (this.directionGroup.getCheckedRadioButtonId() == R.id.rb_sell) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onDealObjectsSelected(List<DealRecord> dealObjectList) {
        this.dealObjectAdapter.setNewData(dealObjectList);
    }

    /**
     * Returns 1 for anonymous and 2 for named, with 1 as the default. submitOrder sends this value
     * as field 6743's neighbour 6746, and the confirm dialog shows it as yes or no.
     */
    public final int getAnonymousFlag() {
        if (this.anonymousGroup.getCheckedRadioButtonId() == R.id.rb_anonymous) {
            return 1;
        }
        if (this.anonymousGroup.getCheckedRadioButtonId() == R.id.rb_unanonymous) {
            return 2;
        }
        return 1;
    }

    /**
     * Handles the 22202 reply. On failure the label falls back to "--". On success with zero rows
     * the label is left as it was; otherwise field 1462 of row 0 becomes availableAmount.
     */
    public final void showAvailableAmount(TradePacket response) {
        if (!response.isSuccess()) {
            showEmptyAvailable();
            return;
        }
        if (response.getRowCount() > 0) {
            this.availableAmount = response.getValueOrDefault(0, "1462", "--");
            operableAmountText.setText(String.format("%s%s", getDirectionIndex() == 0 ? "可买：" : "可卖：", this.availableAmount));
        }
    }

    /**
     * Parses a 2940 quote packet. Only the current price is kept; every other value is read and
     * discarded so the reader stays aligned with the packet layout.
     */
    public final void onPriceQuote(PacketResponse.ResponseData data) {
        byte[] responseBody = data.body;
        if (responseBody != null && responseBody.length > 0) {
            ByteReader reader = new ByteReader(responseBody);
            // This local marketType hides the field of the same name. When it equals 1, the packet
            // carries three extra ints before the trailing short.
            int marketType = reader.readByteSafe();
            int currentPrice = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            if (marketType == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            reader.readShort();
            reader.close();
            // A quote that arrives after resetFields emptied the code is dropped.
            if (TextUtils.isEmpty(this.stockCode)) {
                return;
            }
            this.priceText = formatPrice(currentPrice, this.priceDecimals);
            // Once the price has been auto-filled, later quotes only refresh priceText.
            if (!this.priceFilled) {
                return;
            }
            // Credit accounts get their price from the live quote, and only when the box is empty.
            // Other accounts are filled in onStockInfoResult instead.
            if (this.isCreditAccount && this.priceAdjustView.getText().length() == 0) {
                this.lastPrice = this.priceText;
                String amount = this.priceText;
                String priceRaw = formatPrice(this.quantityDecimals, this.priceDecimals);
                String total = TradeConfig.resolvePrice(amount, priceRaw);
                this.priceAdjustView.setText(CanvasUtils.formatNumberString(total, "0.0000"));
                this.priceFilled = false;
            }
        }
    }

    /**
     * Clears the busy state, empties the code and counterparty list, and reloads holdings whether
     * the submit succeeded or not. On success the toast shows contract number field 1042 from row
     * 0.
     */
    public final void onSubmitResult(TradePacket submitResponse) {
        this.requestState = -1;
        resetHoldingView();
        requestHoldings();
        if (submitResponse.isSuccess()) {
            showToast("委托请求提交成功。合同号为：" + submitResponse.getValue(0, "1042"));
        } else {
            showToast(submitResponse.getMessage());
        }
    }

    /**
     * Handles the 11104 fund query. It picks the first row whose field 1415 is "1", or row 0 when
     * none matches. For example, rows with 1415 values "0" and "1" give index 1, and field 1078 of
     * that row is shown.
     */
    public final void onAvailableFundResult(TradePacket availableFundResponse) {
        if (!availableFundResponse.isSuccess()) {
            return;
        }
        int count = availableFundResponse.getRowCount();
        if (count > 0) {
            int matchIndex = 0;
            while (matchIndex < count) {
                String coinCode = availableFundResponse.getValue(matchIndex, "1415");
                if (coinCode != null && coinCode.equals("1")) {
                    break;
                }
                matchIndex++;
            }
            if (matchIndex >= count) {
                matchIndex = 0;
            }
            String amount = availableFundResponse.getValueOrDefault(matchIndex, "1078", "--");
            // The fund figure is shown only while buy is selected; a sell selection leaves the
            // label untouched.
            if (getDirectionIndex() == 0) {
                operableAmountText.setText(String.format("可用资金：%s", amount));
            }
        }
    }

    /**
     * Finds the current stock in the cached holdings and takes its field 1061 as the sellable
     * amount. If no row matches, availableAmount keeps whatever value it had before.
     */
    public final void updateSellAvailable() {
        String code;
        if (lastTradeResponse == null) {
            return;
        }
        for (int i = 0; i < lastTradeResponse.getRowCount(); i++) {
            code = lastTradeResponse.getValue(i, "1036");
            if (TextUtils.equals(stockCode, code)) {
                code = lastTradeResponse.getValueOrDefault(i, "1061", "--");
                availableAmount = code;
                break;
            }
        }
        // In the sell direction an empty amount is displayed as "0".
        if (getDirectionIndex() == 1) {
            operableAmountText.setText(String.format("可卖：%s", TextUtils.isEmpty(availableAmount) ? "0" : availableAmount));
        }
    }

    /**
     * Rebuilds both holdings lists from a 22200 reply. On failure only the toast is shown, and the
     * previous rows stay on screen.
     */
    public final void onHoldingsLoaded(final TradePacket response) {
        lastTradeResponse = response;
        if (!response.isSuccess()) {
            showToast(response.getMessage());
            return;
        }
        int count = response.getRowCount();
        // An empty list clears the old rows and shows the empty image.
        if (count == 0) {
            holdingCodeRows.clear();
            holdingDetailRows.clear();
            priceColors.clear();
            holdingAdapter.setData(holdingDetailRows, priceColors);
            emptyImage.setVisibility(View.VISIBLE);
            if (stockCode != null && stockCode.length() == 5) {
                stockQueryView.setStockCode(stockCode);
            }
            return;
        } else {
            holdingCodeRows.clear();
            holdingDetailRows.clear();
            priceColors.clear();
            emptyImage.setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            String[] fields = new String[holdingFieldIds.length];
            String[] codeFields = new String[codeFieldIds.length];
            for (int k = 0; k < holdingFieldIds.length; k++) {
                String val;
                // The column for field 1320 gets a "%" suffix, and a missing value in any column
                // becomes an empty string.
                if (holdingFieldIds[k].equals("1320")) {
                    val = response.getValue(i, holdingFieldIds[k]) == null ? "" : response.getValue(i, holdingFieldIds[k]) + "%";
                } else {
                    val = response.getValue(i, holdingFieldIds[k]) == null ? "" : response.getValue(i, holdingFieldIds[k]);
                }
                fields[k] = val;
            }
            for (int k = 0; k < codeFieldIds.length; k++) {
                codeFields[k] = response.getValue(i, codeFieldIds[k]) == null ? "" : response.getValue(i, codeFieldIds[k]);
            }
            holdingCodeRows.add(codeFields);
            holdingDetailRows.add(fields);
        }
        // Falls back to column 1 when field 1065 is absent from a dictionary-supplied column list.
        int sortFieldRef = 1;
        for (int k = 0; k < holdingFieldIds.length; k++) {
            if ("1065".equals(holdingFieldIds[k])) {
                sortFieldRef = k;
                break;
            }
        }
        // Both lists are sorted descending by that value, so index i in holdingCodeRows and
        // holdingDetailRows should describe the same holding; item clicks depend on this pairing.
        // An empty or non-numeric value counts as zero.
        Collections.sort(holdingCodeRows, (row1, row2) -> {
            // Passing row2 before row1 to Double.compare sorts in descending order; for example,
            // values 5 and 12 put 12 first. The null and short-row branches matter only for rows
            // with fewer than two columns.
            if (row1 != null && row1.length >= 2) {
                if (row2 != null && row2.length >= 2) {
                    // Code rows sort on index 1, which is field 1065 in codeFieldIds, the same
                    // field the detail rows sort on.
                    return Double.compare(CommonUtils.parseDoubleOrZero(row2[1]), CommonUtils.parseDoubleOrZero(row1[1]));
                }
                return 1;
            }
            return -1;
        });
        int finalSortFieldRef = sortFieldRef;
        Collections.sort(holdingDetailRows, (row1, row2) -> {
            if (row1 != null && row1.length >= 2) {
                if (row2 != null && row2.length >= 2) {
                    return Double.compare(CommonUtils.parseDoubleOrZero(row2[finalSortFieldRef]), CommonUtils.parseDoubleOrZero(row1[finalSortFieldRef]));
                }
                return 1;
            }
            return -1;
        });
        // Column of field 1064, with 2 as the fallback; its sign picks each row's colour.
        int field = 2;
        for (int k = 0; k < holdingFieldIds.length; k++) {
            if ("1064".equals(holdingFieldIds[k])) {
                field = k;
                break;
            }
        }
        for (int k = 0; k < holdingDetailRows.size(); k++) {
            String item = holdingDetailRows.get(k)[field];
            // "--" or empty counts as 0, which gives opaque black. A value of 3.2 gives red
            // (0xFFFF0000), and -1.5 gives the market_down_color resource.
            item = (TextUtils.isEmpty(item) || item.equals("--")) ? "0" : item;
            double buyAmount = CommonUtils.parseDoubleOrZero(item);
            int color = buyAmount == 0 ? 0xFF000000 : (buyAmount > 0 ? 0xFFFF0000 : getResources().getColor(R.color.market_down_color));
            // priceColors is cleared above on each load, so colours match the current rows.
            priceColors.add(new Integer(color));
        }
        holdingAdapter.setData(holdingDetailRows, priceColors);
        if (stockCode != null && stockCode.length() == 5) {
            stockQueryView.setStockCode(stockCode);
        }
    }

    /**
     * Handles the 11102 lookup. A failure clears the stock name; zero rows or an empty field 1036
     * leave everything unchanged. Otherwise it sets the account, the name and possibly the price,
     * then starts the quote cycle.
     */
    public final void onStockInfoResult(TradePacket stockInfoResponse)
    {
        if (!stockInfoResponse.isSuccess()) {
            this.stockQueryView.setStockName("");
        } else if (stockInfoResponse.getRowCount() == 0) {
        } else if (stockInfoResponse.getValue(0, "1036").equals("")) {
        } else {
            // Field 1021 of the reply becomes the active account code, and the spinner is moved to
            // a table row with that code.
            this.accountCode = stockInfoResponse.getValue(0, "1021");
            boolean found = false;
            int tableLength = TradeConfig.accountTable.length;
            // Among rows with the same code, one whose column 2 is "1" wins. Without such a row
            // the loop ends on the last match, and the second loop below then moves the selection
            // back to the first match.
            for (int i = 0; i < tableLength; i++) {
                if (TradeConfig.accountTable[i][0].equals(this.accountCode)) {
                    String flag = TradeConfig.accountTable[i][2];
                    if (flag != null && flag.equals("1")) {
                        this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                        found = true;
                        break;
                    }
                    this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                }
            }
            if (!found) {
                for (int i = 0; i < tableLength; i++) {
                    if (TradeConfig.accountTable[i][0].equals(this.accountCode)) {
                        this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                        break;
                    }
                }
            }

            String stockName = stockInfoResponse.getValue(0, "1037");
            // A name the user already sees, from a holding tap or the info packet, is not
            // overwritten.
            if (stockName != null && TextUtils.isEmpty(this.stockQueryView.getStockName())) {
                this.stockQueryView.setStockName(stockName);
            }

            // Non-credit accounts take the auto-fill price from fields 1181 and 1178 through
            // TradeConfig.selectPrice. The box is filled only when it is empty and the price has
            // not yet been auto-filled.
            if (!this.isCreditAccount) {
                if (!this.priceFilled) return;
                if (this.priceAdjustView.getText().length() == 0) {
                    String price = TradeConfig.formatDecimal(stockInfoResponse.getValue(0, "1181"), 4);
                    String quantity = TradeConfig.formatDecimal(stockInfoResponse.getValue(0, "1178"), 4);
                    String formattedPrice = TradeConfig.normalizeNumber(price);
                    String formattedQuantity = TradeConfig.normalizeNumber(quantity);

                    this.lastPrice = formattedPrice;

                    TradeConfig.formatDecimal(stockInfoResponse.getValue(0, "1156"), 4);
                    TradeConfig.formatDecimal(stockInfoResponse.getValue(0, "1167"), 4);
                    String amount = TradeConfig.selectPrice(formattedPrice, formattedQuantity);

                    this.priceAdjustView.setText(CanvasUtils.formatNumberString(amount, "0.0000"));
                    this.priceFilled = false;
                }
            }

            // Sends a quote at once, then arms the RefreshThread, which repeats it about every ten
            // ticks.
            this.requestQuote(false);
            this.refreshThread.infoTicks = 0;
            this.refreshThread.infoPending = true;
        }
    }

    @Override
    public void onStockSelected(OrderInfo selectedStock, boolean hasHistory)
    {
        // A pick coming from history first clears the previous stock's fields.
        if (hasHistory) {
            this.resetFields();
        }
        this.stockCode = Functions.stripMarketPrefix(selectedStock.getName());
        if (selectedStock.getName().length() > 2) {
            this.marketCode = selectedStock.getName().substring(0, 2);
        }
        this.requestStockName();
    }

    @Override
    public void onInputChanged(CharSequence inputCode) {
    }

    /**
     * Parses a 2939 static-info packet. The reads must follow the packet layout exactly; the name,
     * market type, price decimals and quantity decimals are kept and the rest is skipped.
     */
    public final void onStockInfoPacket(PacketResponse.ResponseData data) {
        byte[] responseBody = data.body;
        if (responseBody != null && responseBody.length > 0) {
            ByteReader reader = new ByteReader(responseBody);
            reader.readString();
            String name = reader.readString();
            marketType = reader.readByteSafe();
            priceDecimals = reader.readByteSafe();
            reader.readShort();
            // quantityDecimals is read as a full int, unlike priceDecimals, which comes from a
            // single byte.
            quantityDecimals = reader.readInt();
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
            // Marking the info as loaded makes later requestQuote calls ask only for the 2940
            // quote.
            stockInfoLoaded = true;
        }
    }

    /**
     * Handles the 22028 reply. Field 6203 of row 0 is the quantity unit: "张" is labelled "百面额",
     * "手" is labelled "千面额", and any other value is shown as it is.
     */
    public final void onAmountUnitResult(TradePacket unitResponse) {
        String unitLabel;
        if (TextUtils.equals("张", amountUnit = Functions.nullToEmpty(unitResponse.getValue(0, "6203")))) {
            unitLabel = "百面额";
        } else if (TextUtils.equals("手", amountUnit)) {
            unitLabel = "千面额";
        } else {
            unitLabel = amountUnit;
        }
        // The label is rewritten with the availableAmount that is current when this reply arrives,
        // with the unit appended.
        if (unitResponse.getRowCount() > 0) {
            String prefix = getDirectionIndex() == 0 ? "可买：" : "可卖：";
            String avail = TextUtils.isEmpty(availableAmount) ? "--" : availableAmount;
            operableAmountText.setText(String.format("%s%s%s", prefix, avail, unitLabel));
            // For the two market types tested here, "手" sets the quantity start to 100 with step
            // 1, and "张" sets it to 1000 with step 10. Other cases keep the values set in
            // initViews.
            if (StockClassifier.isType15(marketType) || StockClassifier.isType3(marketType)) {
                if (TextUtils.equals("手", amountUnit)) {
                    amountAdjustView.setStartNum(100);
                    amountAdjustView.setStepRange(1.0f);
                } else if (TextUtils.equals("张", amountUnit)) {
                    amountAdjustView.setStartNum(1000);
                    amountAdjustView.setStepRange(10.0f);
                }
            }
        }
    }

    /**
     * A new RefreshThread is created and started only while threadStopped is true; the flag is
     * then cleared, so its loop keeps running.
     */
    public final void initAdapters() {
        // Flag value 8661 switches the screen to the credit-account paths used in onPriceQuote,
        // requestAvailable and onClick.
        if (FeatureSwitches.getFlag() == 8661) {
            this.isCreditAccount = true;
        }
        if (threadStopped) {
            refreshThread = new RefreshThread();
            refreshThread.start();
            threadStopped = false;
        }
        // When the JSON dictionary has section "22201", element 0 supplies the field ids and
        // element 1 the titles, replacing the constructor defaults.
        List section = JsonDictionaryManager.getInstance().parseSection("22201");
        if (section != null) {
            holdingFieldIds = (String[]) section.get(0);
            holdingTitles = (String[]) section.get(1);
        }
        // show() checks these vectors for null, so it does nothing until this method has run.
        priceColors = new Vector();
        holdingDetailRows = new Vector();
        holdingCodeRows = new Vector();
        holdingAdapter = new EntrustCcAdapter(getActivity());
        holdingAdapter.setData(holdingDetailRows, priceColors);
        holdingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        holdingList.setAdapter(holdingAdapter);
        holdingAdapter.setOnItemClickListener((parent, view, position, id) -> onHoldingItemClick(parent, view, position, id));
        dealObjectList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.dealObjectAdapter = new DealObjectAdapter2(null);
        dealObjectList.setAdapter(this.dealObjectAdapter);
        // The delete icon of a counterparty cell removes that entry straight from the adapter's
        // list.
        dealObjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * Configures the input widgets and fills the account spinner. The price box allows 4 decimals,
     * and the quantity box starts at 1000 with step 10 until a unit reply changes them.
     */
    public final void initViews() {
        amountMoneyText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        accountSpinner.setPopupWidth(DensityUtil2.dpToPx(180.0f));
        stockQueryView.getmEtCode().setHint("请输入债券代码");
        stockQueryView.setEtFrame(R.drawable.shape_empty);
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        stockQueryView.setAnchorView(anchorView);

        priceAdjustView.setDecimalNum(4);
        priceAdjustView.setExactMode(false);
        priceAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        priceAdjustView.getEdAmount().setHint("请输入委托价格");
        priceAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        priceAdjustView.setEtFrame(R.drawable.shape_empty);

        amountAdjustView.setStepRange(10.0f);
        amountAdjustView.setStartNum(1000);
        amountAdjustView.setExactMode(false);
        amountAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        amountAdjustView.getEdAmount().setHint("请输入委托数量");
        amountAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        amountAdjustView.setEtFrame(R.drawable.shape_empty);
        // Each spinner entry is the account-type name plus a space plus the number, in the same
        // order as accountTable. The selected index therefore maps straight back to a table row.
        List<String> accounts = new ArrayList();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                accounts.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String name, int selectedIndex) {
                // A null name means no real selection, so the stored account is left as it was.
                if (name == null) {
                    return;
                }
                PriceEnquireFragment.this.accountCode = TradeConfig.accountTable[selectedIndex][0];
                PriceEnquireFragment.this.accountNumber = TradeConfig.accountTable[selectedIndex][1];
            }
        });
        // Selects the first account by default.
        accountSpinner.setData(accounts, 0, true);
    }

    /**
     * Builds the confirmation summary from what the widgets currently show. Only the confirm
     * button leads to submitOrder; cancel just closes the dialog.
     */
    public final void showConfirmDialog() {
        DialogModel dialogModel = DialogModel.create();
        // The account shown is the spinner's display text, not the raw code sent with the order.
        dialogModel.add("股东账号:", this.accountSpinner.getDataList().get(this.accountSpinner.getSelectedItemPosition()));
        dialogModel.add("股票代码:", this.stockQueryView.getmEtCode().getText().toString());
        dialogModel.add("股票名称:", this.stockQueryView.getStockName());
        dialogModel.add("委托方向:", getDirectionIndex() == 0 ? "买入" : "卖出");
        dialogModel.add("委托价格:", this.priceAdjustView.getText());
        dialogModel.add("委托数量:", this.amountAdjustView.getText());
        dialogModel.add("是否匿名:", getAnonymousFlag() == 1 ? "是" : "否");
        DealObjectListDialog dialog = new DealObjectListDialog();
        dialog.setTitle("确认");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setObjects(this.dealObjectAdapter.getData());
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitOrder();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Network error and timeout callbacks use this so the toast is shown on the UI thread.
     */
    public final void postToastOnUi(final String msg) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PriceEnquireFragment.this.showToast(msg);
            }
        });
    }

    /**
     * Wires the direction, button and text-change listeners. The two text watchers keep the money
     * total in step with price × quantity.
     */
    public final void bindListeners() {
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching direction clears the old buy or sell figure before re-querying, so a
                // stale number is never shown under the new label.
                availableAmount = "";
                requestAvailable();

                if (checkedId == R.id.rb_buy) {
                    operateButton.setBackgroundResource(R.drawable.wt_button_buy);
                    operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
                    operateButton.setText("买入询价");
                } else if (checkedId == R.id.rb_sell) {
                    operateButton.setBackgroundResource(R.drawable.wt_button_sell);
                    operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
                    operateButton.setText("卖出询价");
                }
            }
        });

        operateButton.setOnClickListener(this);
        addDealObjectButton.setOnClickListener(this);

        priceAdjustView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The total is hidden until both boxes hold text and the price is not a lone ".".
                if (s.length() == 0 || s.toString().equals(".") || amountAdjustView.getEdAmount().length() == 0) {
                    amountMoneyText.setVisibility(View.INVISIBLE);
                } else {
                    String price = s.toString();
                    String amount = amountAdjustView.getText();
                    String money = calculateMoney(price, amount).toString();
                    amountMoneyText.setVisibility(View.VISIBLE);
                    amountMoneyText.setText("¥" + money);
                }

                // Before auto-fill, typing a price with a known stock name queries the available
                // amount at once. After auto-fill, buy-side edits only restart the thread's
                // countdown, so the query goes out about four ticks after the last edit.
                if (priceFilled && s.length() > 0 && Functions.nullToEmpty(stockQueryView.getStockName()).length() > 0) {
                    requestAvailable();
                } else if (getDirectionIndex() == 0 && s.length() > 0 && Functions.nullToEmpty(stockQueryView.getStockName()).length() > 0) {
                    refreshThread.quoteTicks = 0;
                    refreshThread.queryPending = true;
                }
            }
        });

        amountAdjustView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || priceAdjustView.getEdAmount().length() == 0 || priceAdjustView.getText().equals(".")) {
                    amountMoneyText.setVisibility(View.INVISIBLE);
                } else {
                    String price = priceAdjustView.getText();
                    String amount = s.toString();
                    String money = calculateMoney(price, amount).toString();
                    amountMoneyText.setVisibility(View.VISIBLE);
                    amountMoneyText.setText("¥" + money);
                }

                // Any non-empty quantity edit is reported to the security policy manager when that
                // feature is on.
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(s.toString())) {
                    SecurityPolicyManager.getInstance().handleControlAction(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                }
            }
        });
    }

    /**
     * Checking buy fires the direction listener, which also re-queries the available amount.
     */
    public void checkBuyRadio() {
        this.directionGroup.check(R.id.rb_buy);
    }

    /**
     * Requires a login, a 6-character code and both account values; otherwise nothing is sent. The
     * reply goes to onAmountUnitResult.
     */
    public void requestSellQuota() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (this.stockCode == null || this.stockCode.length() != 6 || this.accountNumber == null || this.accountCode == null) {
            return;
        }
        TradePacket request = TradeConfig.createPacket("22028");
        request.put("1021", this.accountCode);
        request.put("1036", this.stockCode);
        request.put("1026", "1");
        request.put("9006", "");
        request.put("2315", "");
        Packet[] packets = {new Packet(request.toBytes())};
        this.amountUnitRequest = new TradeRequest(packets);
        registRequestListener(this.amountUnitRequest);
        sendRequest(this.amountUnitRequest, false);
    }

    /**
     * Can run on the RefreshThread as well as the UI thread. This is why the no-stock branch posts
     * its label update with runOnUiThread.
     */
    public void requestAvailable() {
        if (this.stockCode == null || this.stockCode.length() != 6 || this.accountNumber == null) {
            // Without a 6-character code or an account number, only the bare "可买：" or "可卖：" label
            // is shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PriceEnquireFragment.this.operableAmountText.setText(getDirectionIndex() == 0 ? "可买：" : "可卖：");
                }
            });
            return;
        }
        // Clearing queryPending stops the RefreshThread from sending the same query again.
        this.refreshThread.queryPending = false;
        String amount = "";
        if (this.priceAdjustView.getText().length() > 0) {
            amount = this.priceAdjustView.getText();
        }
        // Credit accounts query funds (11104) for buy. For sell they read the cached holdings and
        // then ask for the quantity unit.
        if (FeatureSwitches.getFlag() == 8661) {
            if (getDirectionIndex() == 0) {
                TradePacket request = TradeConfig.createPacket("11104");
                request.put("1028", "0");
                request.put("1234", "1");
                Packet[] packets = {new Packet(request.toBytes())};
                this.availableFundRequest = new TradeRequest(packets);
                registRequestListener(this.availableFundRequest);
                sendRequest(this.availableFundRequest, false);
            } else {
                updateSellAvailable();
                requestSellQuota();
            }
            return;
        }

        TradePacket request = TradeConfig.createPacket(String.valueOf(22202));
        // This query codes buy as 9 and sell as 10, while submitOrder codes them as 0 and 1.
        int entrustDirection = getDirectionIndex() == 0 ? 9 : 10;

        request.putInt("1026", entrustDirection);
        request.put("1021", this.accountCode);
        request.put("1019", this.accountNumber);
        request.put("1036", this.stockCode);
        // The price box text, or "" when it is empty, is sent as field 1041.
        request.put("1041", amount);

        Packet[] packets = {new Packet(request.toBytes())};
        this.availableRequest = new TradeRequest(packets);
        registRequestListener(this.availableRequest);
        sendRequest(this.availableRequest, false);
    }

    /**
     * Sends the 22176 order built from the current widgets. It returns without sending when no
     * account number is set.
     */
    public final void submitOrder() {
        if (this.accountNumber == null) {
            return;
        }
        // The busy state is set before sending, so a timeout or network error on this request
        // produces the warning to check the order status.
        this.requestState = 1;
        // The code is taken from the edit box text, not from the stockCode field that
        // validateOrderInput checked.
        String stockCode = stockQueryView.getmEtCode().getText().toString();
        String price = priceAdjustView.getText();
        String amount = amountAdjustView.getText();

        TradePacket request = DealUtils.createTradeRequest("22176");
        int entrustDirection = getDirectionIndex() == 0 ? 0 : 1;
        request.putInt("1026", entrustDirection);
        request.put("1021", accountCode);
        request.put("1019", accountNumber);
        request.put("1036", stockCode);
        request.put("1041", price);
        request.put("1040", amount);
        request.putInt("6746", getAnonymousFlag());
        // The counterparty fields 6747, 1389, 6748 and 6749 are each built by joining one property
        // of every selected DealRecord through DealHelper.
        request.put("6747", DealHelper.joinDealerCodes(dealObjectAdapter.getData()));
        request.put("1389", DealHelper.joinTraderCodes(dealObjectAdapter.getData()));
        request.put("6748", DealHelper.joinMainCodes(dealObjectAdapter.getData()));
        request.put("6749", DealHelper.joinMainTypes(dealObjectAdapter.getData()));

        Packet[] packets = {new Packet(request.toBytes())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * Requests every holding with empty filters; the reply is handled by onHoldingsLoaded.
     */
    public final void requestHoldings() {
        TradePacket request = TradeConfig.createPacket(String.valueOf(22200));

        request.put("1019", "");
        request.put("1036", "");
        request.put("1972", "");
        request.put("1206", "");
        request.put("1277", "");

        Packet[] packets = {new Packet(request.toBytes())};
        refreshRequest = new TradeRequest(packets);
        registRequestListener(refreshRequest);
        sendRequest(refreshRequest, true);
    }

    /**
     * Builds the binary quote request for the current code. It needs a login and a non-null code;
     * an empty code still passes this check.
     */
    public void requestQuote(boolean forceRefresh) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String code = stockCode;
        if (code == null) {
            return;
        }
        // A known market prefix is simply prepended, so market "AB" and code "123456" give
        // "AB123456". Without a prefix, the full code is derived from the code and accountCode.
        String stockCode = Functions.nullToEmpty(marketCode).length() > 0 ? marketCode + code : Functions.buildFullCode(code, this.accountCode);
        // 2939 carries the static stock info, 2940 the live quote; the info is only fetched until it has arrived once.
        PacketWriter[] writers;
        if (!stockInfoLoaded) {
            writers = new PacketWriter[2];
            writers[0] = new PacketWriter(2939);
            writers[0].writeString(stockCode);
            writers[1] = new PacketWriter(2940);
            writers[1].writeString(stockCode);
        } else {
            writers = new PacketWriter[1];
            writers[0] = new PacketWriter(2940);
            writers[0].writeString(stockCode);
        }
        quoteRequest = new NioRequest(writers);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, forceRefresh);
        // Resetting infoTicks makes the next automatic quote come about ten ticks after this one,
        // so the periodic quote repeats roughly every five seconds.
        refreshThread.infoTicks = 0;
    }

    /**
     * Looks up the code through 11102; a null or empty code sends nothing. The reply goes to
     * onStockInfoResult.
     */
    public final void requestStockName() {
        if (stockCode != null && !stockCode.equals("")) {
            TradePacket request = TradeConfig.createPacket("11102");
            request.put("1003", Functions.nullToEmpty(marketCode));
            request.put("1036", stockCode);
            Packet[] packets = {new Packet(request.toBytes())};
            this.stockNameRequest = new TradeRequest(packets);
            registRequestListener(this.stockNameRequest);
            sendRequest(stockNameRequest, false);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response instanceof PacketResponse) {
            PacketResponse netResponse = (PacketResponse) response;
            PacketResponse.ResponseData responseData = netResponse.getResponseData();
            if (responseData != null) {
                if (responseData.type == 2939) {
                    onStockInfoPacket(responseData);
                } else if (responseData.type == 2940) {
                    onPriceQuote(responseData);
                }
            }
        }
        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet packet = tradeResponse.getPack();
            // The trade body is parsed only when the packet passes the connection check for this
            // context.
            if (Packet.verifyConnectedWithContext(packet, this.getContext())) {
                TradePacket tradeData = TradePacket.parse(packet.getBody());
                if (request == refreshRequest) {
                    onHoldingsLoaded(tradeData);
                } else if (request == stockNameRequest) {
                    onStockInfoResult(tradeData);
                } else if (request == availableRequest) {
                    // The unit query is sent before the amount is shown. Its reply later rewrites
                    // the same label with a unit suffix, using the availableAmount set here.
                    requestSellQuota();
                    showAvailableAmount(tradeData);
                } else if (request == submitRequest) {
                    onSubmitResult(tradeData);
                } else if (request == availableFundRequest) {
                    onAvailableFundResult(tradeData);
                } else if (request == amountUnitRequest) {
                    onAmountUnitResult(tradeData);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        this.getLoadingDialog().dismiss();
        if (this.requestState == 1) {
            postToastOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        this.requestState = -1;
    }

    @Override
    public void onStockCodeChanged(String code) {
        this.stockCode = code;
        requestStockName();
    }

    @Override
    public void netException(Request netRequest, Exception netException) {
        super.netException(netRequest, netException);
        if (this.requestState == 1) {
            postToastOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        this.requestState = -1;
    }

    @Override
    public void refresh() {
        super.refresh();
        requestHoldings();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operate_btn) {
            if (!validateOrderInput()) return;
            showConfirmDialog();
        } else if (v.getId() == R.id.iv_add_deal_object) {
            if (FeatureSwitches.getFlag() == 8661) {
                // With flag 8661, counterparties are added one at a time through a dialog, up to
                // 20. Otherwise the selection dialog replaces the whole list through
                // onDealObjectsSelected.
                if (this.dealObjectAdapter.getData().size() < 20) {
                    AddDealObjectDialog2 dialog = AddDealObjectDialog2.newInstance();
                    dialog.setListener(new AddDealObjectDialog2.AddDealObjectListener() {
                        @Override
                        public void onSaved() {
                        }

                        @Override
                        public void onObjectAdded(DealRecord dealRecord) {
                            // A new counterparty is appended to the adapter's own list and the
                            // grid is redrawn.
                            dealObjectAdapter.getData().add(dealRecord);
                            dealObjectAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show(this.getFragmentManager(), "MatchAddDealObjectDialog");
                } else {
                    ToastUtils.showShort("交易对手最多添加20个");
                }
            } else {
                DealObjectSelectDialog dialog = DealObjectSelectDialog.newInstance(true, "");
                dialog.show(this.getFragmentManager(), "selectDealObjectDialog");
                dialog.setSelectListener(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_enquire, container, false);
        addDealObjectButton = rootView.findViewById(R.id.iv_add_deal_object);
        dealObjectList = rootView.findViewById(R.id.rv_deal_object);
        stockQueryView = rootView.findViewById(R.id.tradestock_fuzzyquery);
        accountSpinner = rootView.findViewById(R.id.account_spinner1);
        stockNameText = rootView.findViewById(R.id.tv_stock_name);
        directionGroup = rootView.findViewById(R.id.rg_entrust_direction);
        buyRadio = rootView.findViewById(R.id.rb_buy);
        sellRadio = rootView.findViewById(R.id.rb_sell);
        anchorView = rootView.findViewById(R.id.anchor_view);
        priceAdjustView = rootView.findViewById(R.id.adjust_price_view);
        amountAdjustView = rootView.findViewById(R.id.adjust_amount_view);
        operableAmountText = rootView.findViewById(R.id.tv_operable_amount);
        amountMoneyText = rootView.findViewById(R.id.tv_amount_money);
        operableAmountGroup = rootView.findViewById(R.id.group_operable_amount);
        anonymousGroup = rootView.findViewById(R.id.rg_anonymous);
        operateButton = rootView.findViewById(R.id.operate_btn);
        holdingList = rootView.findViewById(R.id.rv_holding);
        emptyImage = rootView.findViewById(R.id.img_nothing);
        profitCostText = rootView.findViewById(R.id.tv_4);
        // For one response-check type, the column header text is changed.
        if (ResponseChecks.isType8635()) {
            profitCostText.setText("盈亏成本价/现价");
        }
        initViews();
        bindListeners();
        initAdapters();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        threadStopped = true;
        refreshThread = null;
    }

    @Override
    public void onFragmentChanged(boolean finishing) {
        String val = "onFragmentChanged: " + finishing;
        if (!finishing) {
            this.requestHoldings();
        }
    }

    @Override
    public void show() {
        if (priceColors == null || holdingDetailRows == null || holdingCodeRows == null) {
            return;
        }
        priceColors.removeAllElements();
        holdingDetailRows.removeAllElements();
        holdingCodeRows.removeAllElements();
        holdingAdapter.setData(holdingDetailRows, priceColors);
        requestHoldings();
    }

    /**
     * Both strings must parse as BigDecimal, or the constructor throws NumberFormatException. The
     * product is rounded half-up to 2 places: "12.5" × "300" gives 3750.00, and "0.125" × "3"
     * gives 0.375, which rounds to 0.38.
     */
    public final BigDecimal calculateMoney(String price, String amount) {
        BigDecimal priceDecimal = new BigDecimal(price);
        BigDecimal amountDecimal = new BigDecimal(amount);
        return priceDecimal.multiply(amountDecimal).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Checks run in a fixed order, and only the first failure is toasted: 6-character code,
     * account number, price other than empty or ".", quantity, then at least one counterparty.
     */
    public final boolean validateOrderInput() {
        String stockCode = this.stockCode;
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            ToastUtils.showShort("股票代码须为完整 6 位。");
            return false;
        }
        if (TextUtils.isEmpty(accountNumber)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。");
            return false;
        }
        String price = priceAdjustView.getText();
        if (price.length() == 0 || price.equals(".")) {
            ToastUtils.showShort("请输入委托价格");
            return false;
        }
        if (amountAdjustView.getText().length() == 0) {
            ToastUtils.showShort("请输入委托数量");
            return false;
        }
        if (dealObjectAdapter.getData().isEmpty()) {
            ToastUtils.showShort("未选择对手方");
            return false;
        }
        return true;
    }

    /**
     * Clears the code in the query view and empties the counterparty grid through
     * clearHoldingRows.
     */
    public void resetHoldingView() {
        stockQueryView.clearCode();
        clearHoldingRows();
    }

    @Override
    public void onInputCleared() {
        resetFields();
        SuitabilityFlow.getInstance().resetState();
    }

    /**
     * Shows "--" under the label for the current direction.
     */
    public final void showEmptyAvailable() {
        if (getDirectionIndex() == 0) {
            this.operableAmountText.setText("可买:--");
        } else {
            this.operableAmountText.setText("可卖:--");
        }
    }

    /**
     * Clears every per-stock value and stops the automatic quote; stockCode becomes "" instead of
     * null, so requestQuote still runs the null check on it.
     */
    public final void resetFields() {
        this.stockCode = "";
        this.marketCode = null;
        this.priceAdjustView.setText("");
        this.amountAdjustView.setText("");
        this.stockInfoLoaded = false;
        this.priceText = null;
        this.priceDecimals = 0;
        this.quantityDecimals = 0;
        this.showEmptyAvailable();
        this.amountUnit = "";
        this.availableAmount = "";
        // Re-arming priceFilled lets the next lookup or quote fill the price box again.
        this.priceFilled = true;
        // Needs refreshThread to be non-null. The periodic quote stays off until a successful
        // lookup sets infoPending again.
        this.refreshThread.infoPending = false;
    }

    /**
     * Empties the counterparty grid; the holdings vectors are not touched.
     */
    public final void clearHoldingRows() {
        this.dealObjectAdapter.setNewData(null);
    }

    // Ticks every 500 ms: re-queries the available amount at the 4th tick and the quote at the 10th tick.
    public class RefreshThread extends Thread {
        /**
         * These counters and flags are written from UI callbacks and read by this thread, so they
         * are volatile.
         */
        public volatile int quoteTicks = 0;
        public volatile boolean queryPending = false;
        public volatile int infoTicks = 0;
        public volatile boolean infoPending = false;

        @Override
        public void run() {
            // Each pass checks the triggers, sleeps 500 ms, then increments both counters. The
            // counters only equal 4 or 10 once after each reset to 0, so every trigger fires once
            // per reset.
            while (!threadStopped) {
                // Trace: a price edit sets quoteTicks to 0 and queryPending to true. After four
                // sleeps, about two seconds, the counter reads 4 and requestAvailable runs, which
                // clears queryPending.
                if (queryPending && quoteTicks == 4) {
                    PriceEnquireFragment.this.requestAvailable();
                }
                // requestQuote resets infoTicks to 0, so while infoPending stays true, this fires
                // again every ten ticks.
                if (infoPending && infoTicks == 10) {
                    PriceEnquireFragment.this.requestQuote(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                ++quoteTicks;
                ++infoTicks;
            }
        }
    }

    /**
     * Grid adapter for the chosen counterparties, backed by BaseQuickAdapter's data list, which
     * the other methods edit directly.
     */
    public static class DealObjectAdapter2 extends BaseQuickAdapter<DealRecord, BaseViewHolder> {
        public DealObjectAdapter2(List<DealRecord> data) {
            super(R.layout.item_object_list, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, DealRecord dealRecord) {
            // Each cell shows the dealer code and main type joined by "|". Its delete icon is
            // registered as a child click, which initAdapters handles.
            baseViewHolder.setText(R.id.tv_content, dealRecord.getDealerCode() + "|" + dealRecord.getMainType()).addOnClickListener(R.id.iv_delete);
        }
    }
}
