/*
 * Runs a bond order-entry screen: the user picks a security by typing or by tapping a holding, the
 * screen fills in account, name and price from server replies, shows the available quantity, and
 * submits a buy or sell order after a confirm dialog. Each outgoing request is kept in a field,
 * and handleResponse routes every reply either by packet type or by comparing the request against
 * those fields. A background RefreshThread shares counters and flags with the text watchers and
 * reply handlers, so it can re-query the available amount after typing pauses and repoll the
 * quote. onCreateView must run first, since the views, listeners and thread it sets up are used by
 * the other methods.
 */
package app.ui.newbond.select.menu;

import android.app.Activity;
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
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.JsonDictionaryManager;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.deal.DealUtils;
import app.trade.querymenu.OrderInfo;
import trade.entrust.list.EntrustCcAdapter;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import app.common.DensityUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class EntrustFragment extends BaseTradeFragment implements TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, View.OnClickListener {
    public AccountSelectView accountSelect;
    public TextView amountMoneyText;
    public AmountAdjustView amountAdjustView;
    public View anchorView;
    public RadioGroup anonymousGroup;
    public RadioButton buyRadio;
    public Vector<Integer> colorList;
    public RadioGroup directionGroup;
    public ImageView emptyImage;
    /**
     * Set once a 2939 reply has been parsed. While false, queryQuote asks for both packet types;
     * afterwards it asks only for 2940. resetForm clears it.
     */
    public boolean hasQuoteData = false;
    public EntrustCcAdapter holdingAdapter;
    public TradeRequest holdingQueryRequest;
    /**
     * Column field codes for holdingRows. initHoldingList may replace them, together with
     * holdingHeaderNames, from the dictionary section "22201".
     */
    public String[] holdingFieldCodes = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    /**
     * Field codes for holdingNameRows, which are never replaced. onHoldingItemClick reads column 0
     * as the stock code and column 3 as the input to the market prefix lookup.
     */
    public String[] holdingNameFieldCodes = {"1036", "1065", "1019", "1021"};
    public Vector<String[]> holdingNameRows;
    public RecyclerView holdingList;
    public String[] holdingHeaderNames = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    public Vector<String[]> holdingRows;
    public String lastPrice;
    public String lotUnit;
    public String availableQty;
    public String marketCode;
    public int marketType;
    public TextView operableAmountText;
    public Button operateButton;
    public Group operableGroup;
    public TradeRequest orderRequest = null;
    public int priceDecimals;
    public String priceText = "";
    public AmountAdjustView priceAdjustView;
    /**
     * True while the price field may still be auto-filled for the current security. The first
     * auto-fill clears it, and resetForm sets it again.
     */
    public boolean priceNeedsInit = true;
    public TextView profitCostLabel;
    /**
     * Integer from the 2939 reply, which formatPrice turns into a decimal string using
     * priceDecimals.
     */
    public int priceRaw;
    public TradeRequest priceStepRequest;
    public NioRequest quoteRequest;
    public RadioButton sellRadio;
    public boolean isSpecialUser = false;
    public String shareholderAccount;
    public String stockCode;
    public String stockPrefix;
    public TradeRequest stockInfoRequest = null;
    public RefreshThread refreshThread;
    public TextView stockNameText;
    public TradeStockFuzzyQueryView stockQueryView;
    public TradeRequest availableRequest;
    /**
     * False while a RefreshThread loop runs. The loop checks it on each pass, so setting it true
     * ends the loop within one 500 ms sleep. It is volatile so the background thread sees writes
     * made on the UI thread.
     */
    public volatile boolean threadIdle = true;
    /**
     * Holds 1 from submitOrder until the order reply, a timeout or a network error arrives. The
     * timeout and error handlers warn the user only in that state, then set it back to -1.
     */
    public int requestState = -1;

    // Ticks every 500 ms: re-queries the available amount after 4 ticks and the quote after 10 ticks.
    public class RefreshThread extends Thread {
        /**
         * Counts 500 ms passes since the price watcher last reset it. The available-amount query
         * fires only on the pass where it equals exactly 4, about two seconds after the last edit,
         * so each keystroke restarts the wait.
         */
        public int tickCount = 0;
        /**
         * Set by the price watcher and cleared by queryAvailableAmount, so one schedule yields at
         * most one delayed query.
         */
        public boolean pendingQuery = false;
        /**
         * queryQuote resets this to 0 after each send, so while pendingQuote is set the quote
         * repeats every 10 passes, about five seconds.
         */
        public int pollCount = 0;
        /**
         * Set after a successful stock info reply and cleared by resetForm; it switches the
         * periodic quote polling on and off.
         */
        public boolean pendingQuote = false;

        @Override
        public void run() {
            // The loop runs on this background thread, so queryAvailableAmount and queryQuote are
            // called off the UI thread here. That is why queryAvailableAmount posts its label
            // update through runOnUiThread.
            while (!threadIdle) {
                if (this.pendingQuery && this.tickCount == 4) {
                    queryAvailableAmount();
                }
                if (this.pendingQuote && this.pollCount == 10) {
                    queryQuote(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt is swallowed and the loop carries on; only threadIdle stops it.
                    e.toString();
                }
                this.tickCount++;
                this.pollCount++;
            }
        }
    }

    @Override
    public void onInputChanged(CharSequence charSequence) {
    }

    /**
     * Reads the feature flag, starts the refresh thread, loads the holding column layout and wires
     * the RecyclerView. The reply handlers clear and refill these same Vector objects and then
     * pass them to setData again to redraw.
     */
    public final void initHoldingList() {
        // A flag value of 8661 switches the screen to the isSpecialUser paths. The price auto-fill
        // then moves from the stock info reply to the quote reply, and a holding tap skips
        // resetQuery.
        if (FeatureSwitches.getFlag() == 8661) {
            this.isSpecialUser = true;
        }
        // The thread starts only once per idle period. A second call keeps the running thread in
        // refreshThread, so its counters stay the ones the loop reads.
        if (this.threadIdle) {
            this.refreshThread = new RefreshThread();
            this.refreshThread.start();
            this.threadIdle = false;
        }
        List<String[]> parseSection = JsonDictionaryManager.getInstance().parseSection("22201");
        // When the dictionary has section "22201", its first row replaces the column codes and its
        // second row replaces the header names. The name field codes stay as declared.
        if (parseSection != null) {
            this.holdingFieldCodes = parseSection.get(0);
            this.holdingHeaderNames = parseSection.get(1);
        }
        this.colorList = new Vector<>();
        this.holdingRows = new Vector<>();
        this.holdingNameRows = new Vector<>();
        this.holdingAdapter = new EntrustCcAdapter(getActivity());
        this.holdingAdapter.setData(this.holdingRows, this.colorList);
        this.holdingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.holdingList.setAdapter(this.holdingAdapter);
        this.holdingAdapter.setOnItemClickListener((parent, view, position, id) -> onHoldingItemClick(parent, view, position, id));
    }

    /**
     * The position indexes both holdingNameRows and holdingRows: the code comes from the name row
     * and the displayed name from the value row. A code that is not exactly 6 characters long,
     * including an empty one, is ignored.
     */
    private void onHoldingItemClick(AdapterView parent, View view, int position, long id) {
        String code = this.holdingNameRows.get(position)[0];
        if (code != null && code.length() == 6) {
            // Clears the previous security's price, amount and flags before the new code goes in.
            // This sets priceNeedsInit true again, so the new stock's price can be auto-filled.
            resetForm();
            this.stockPrefix = TradeConfig.getMarketPrefix(Functions.normalize(this.holdingNameRows.get(position)[3]));
            if (!this.isSpecialUser) {
                this.stockQueryView.resetQuery();
            }
            this.stockQueryView.setStockCode(code);
            this.stockQueryView.setHoldingStockName(Functions.nonNull(this.holdingRows.get(position)[0]));
            this.stockQueryView.setEtSelection(code.length());
        }
    }

    /**
     * The price input allows 4 decimals, and the amount steps by 1000 until
     * handlePriceStepResponse changes the step. The account list is built from
     * TradeConfig.accountTable row by row, so list index i and table row i are the same account,
     * which the change listener relies on.
     */
    public final void initInputViews() {
        this.amountMoneyText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        this.accountSelect.setPopupWidth(DensityUtil2.dpToPx(180.0f));
        this.stockQueryView.getmEtCode().setHint("请输入债券代码");
        this.stockQueryView.setEtFrame(R.drawable.shape_empty);
        this.stockQueryView.setTradeStockFuzzyQueryListener(this);
        this.stockQueryView.setAnchorView(this.anchorView);
        this.priceAdjustView.setDecimalNum(4);
        this.priceAdjustView.setExactMode(false);
        this.priceAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        this.priceAdjustView.getEdAmount().setHint("请输入委托价格");
        this.priceAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        this.priceAdjustView.setEtFrame(R.drawable.shape_empty);
        this.amountAdjustView.setStepRange(1000.0f);
        this.amountAdjustView.setExactMode(false);
        this.amountAdjustView.setControlBackground(Color.parseColor("#EEEEEE"));
        this.amountAdjustView.getEdAmount().setHint("请输入委托数量");
        this.amountAdjustView.getEdAmount().setHintTextColor(Color.parseColor("#BFBFBF"));
        this.amountAdjustView.setEtFrame(R.drawable.shape_empty);
        ArrayList arrayList = new ArrayList();
        // With a null table the list stays empty and no account values are taken from it.
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                arrayList.add(TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        this.accountSelect.setVisibility(0);
        this.accountSelect.setOnItemChangeListener(new AccountSelectView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int i) {
                // Index i is used directly as a table row. A null item leaves marketCode and
                // shareholderAccount unchanged.
                if (item != null) {
                    EntrustFragment.this.marketCode = TradeConfig.accountTable[i][0];
                    EntrustFragment.this.shareholderAccount = TradeConfig.accountTable[i][1];
                }
            }
        });
        this.accountSelect.setData(arrayList, 0, true);
    }

    /**
     * A duplicate selection clears the form first. The code is extracted from the display name,
     * and the first two characters become the prefix only for names longer than 2 characters; for
     * a shorter name stockPrefix keeps its old value. The stock info request then drives the
     * account choice, the name and the price.
     */
    @Override
    public void onStockSelected(OrderInfo orderInfo, boolean isDuplicate) {
        if (isDuplicate) {
            resetForm();
        }
        this.stockCode = Functions.extractCode(orderInfo.getName());
        if (orderInfo.getName().length() > 2) {
            this.stockPrefix = orderInfo.getName().substring(0, 2);
        }
        queryStockInfo();
    }

    /**
     * Builds the confirm table from the current view contents. submitOrder reads the same views
     * again when the user confirms, so the values sent are those at confirm time. The cancel
     * button has no listener and only closes the dialog.
     */
    public final void showOrderConfirm() {
        DialogModel create = DialogModel.create();
        create.add("股东账号:", this.accountSelect.getDataList().get(this.accountSelect.getSelectedItemPosition()));
        create.add("股票代码:", this.stockQueryView.getmEtCode().getText().toString());
        create.add("股票名称:", this.stockQueryView.getStockName());
        // getDirection returns 0 both for buy and when neither radio is checked, so that case also
        // shows 买入.
        create.add("委托方向:", getDirection() == 0 ? "买入" : "卖出");
        create.add("委托价格:", this.priceAdjustView.getText());
        create.add("委托数量:", this.amountAdjustView.getText());
        create.add("是否匿名:", getAnonymousFlag() == 1 ? "是" : "否");
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("确认");
        baseDialog.setTableRows(create.getTableList());
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                EntrustFragment.this.submitOrder();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(getActivity());
    }

    /**
     * Posts the toast to the UI thread, so showToast can be reached from code running on any
     * thread.
     */
    public final void showToastOnUi(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EntrustFragment.this.showToast(message);
            }
        });
    }

    public final void bindListeners() {
        this.directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Changing direction empties the stored quantity before re-querying, because the
                // query sends a different direction value. Otherwise the old amount would show
                // under the new label.
                EntrustFragment.this.availableQty = "";
                EntrustFragment.this.queryAvailableAmount();
                if (i == R.id.rb_buy) {
                    EntrustFragment.this.operateButton.setBackgroundResource(R.drawable.wt_button_buy);
                    EntrustFragment.this.operateButton.setTextColor(EntrustFragment.this.getResources().getColorStateList(R.color.wt_button_buy_text_color));
                    EntrustFragment.this.operateButton.setText("买入申报");
                } else if (i == R.id.rb_sell) {
                    EntrustFragment.this.operateButton.setBackgroundResource(R.drawable.wt_button_sell);
                    EntrustFragment.this.operateButton.setTextColor(EntrustFragment.this.getResources().getColorStateList(R.color.wt_button_sell_text_color));
                    EntrustFragment.this.operateButton.setText("卖出申报");
                }
            }
        });
        this.operateButton.setOnClickListener(this);
        this.priceAdjustView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the total when either field is empty or the price is only "."; otherwise
                // it shows price times amount. Example: price "98.5" and amount "1000" give
                // "¥98500.00".
                if (editable.length() == 0 || editable.toString().equals(".") || EntrustFragment.this.amountAdjustView.getEdAmount().length() == 0) {
                    EntrustFragment.this.amountMoneyText.setVisibility(4);
                } else {
                    BigDecimal multiplyAmount = EntrustFragment.this.multiplyAmount(editable.toString(), EntrustFragment.this.amountAdjustView.getText());
                    EntrustFragment.this.amountMoneyText.setVisibility(0);
                    EntrustFragment.this.amountMoneyText.setText("¥" + multiplyAmount.toString());
                }
                // The first price entry for a named security queries the available amount at once.
                // Later edits in the buy direction only schedule the query: tickCount resets to 0
                // and pendingQuery turns on, so RefreshThread queries about two seconds after the
                // last edit. Later edits in the sell direction query nothing.
                if (EntrustFragment.this.priceNeedsInit && editable.length() > 0 && Functions.nonNull(EntrustFragment.this.stockQueryView.getStockName()).length() > 0) {
                    EntrustFragment.this.queryAvailableAmount();
                } else if (EntrustFragment.this.getDirection() == 0 && editable.length() > 0 && Functions.nonNull(EntrustFragment.this.stockQueryView.getStockName()).length() > 0) {
                    EntrustFragment.this.refreshThread.tickCount = 0;
                    EntrustFragment.this.refreshThread.pendingQuery = true;
                }
            }
        });
        this.amountAdjustView.setTextChangedListener(new AmountAdjustView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the same total as the price watcher, with the price as the first factor.
                // Amount edits never trigger an available-amount query.
                if (editable.length() == 0 || EntrustFragment.this.priceAdjustView.getEdAmount().length() == 0 || EntrustFragment.this.priceAdjustView.getText().equals(".")) {
                    EntrustFragment.this.amountMoneyText.setVisibility(4);
                } else {
                    BigDecimal multiplyAmount = EntrustFragment.this.multiplyAmount(EntrustFragment.this.priceAdjustView.getText(), editable.toString());
                    EntrustFragment.this.amountMoneyText.setVisibility(0);
                    EntrustFragment.this.amountMoneyText.setText("¥" + multiplyAmount.toString());
                }
                // With the security policy switch on, each non-empty amount edit is reported to
                // SecurityPolicyManager.
                if (FeatureSwitches.isSecurityPolicy() && !TextUtils.isEmpty(editable.toString())) {
                    SecurityPolicyManager.getInstance().onContentChanged(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
                }
            }
        });
    }

    public void selectBuyDirection() {
        this.directionGroup.check(R.id.rb_buy);
    }

    /**
     * Sends nothing unless the trade link is ready, the code has 6 characters, and both account
     * and market are known. handleResponse calls this after every available-amount reply, and its
     * reply rewrites the label with the unit.
     */
    public void queryPriceStep() {
        if (TradeConfig.isTradeReady()) {
            String code = this.stockCode;
            if (code != null && code.length() == 6 && this.shareholderAccount != null && this.marketCode != null) {
                TradePacket tradePacket = TradeConfig.createPacket("22028").put("1021", this.marketCode).put("1036", this.stockCode).put("1026", "1").put("9006", "").put("2315", "");
                TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
                this.priceStepRequest = tradeRequest;
                registRequestListener(tradeRequest);
                sendRequest(this.priceStepRequest, false);
            }
        }
    }

    /**
     * May run on RefreshThread or on the UI thread. Without a 6-character code or an account, it
     * only resets the label to the bare direction prefix, posted to the UI thread. A detached
     * fragment, whose activity is null, skips even that.
     */
    public void queryAvailableAmount() {
        if (this.stockCode == null || this.stockCode.length() != 6 || this.shareholderAccount == null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EntrustFragment.this.operableAmountText.setText(EntrustFragment.this.getDirection() == 0 ? "可买：" : "可卖：");
                }
            });
            return;
        }
        // Clearing pendingQuery here means a direct query also cancels any pending delayed one,
        // even if tickCount later reaches 4.
        RefreshThread thread = this.refreshThread;
        if (thread != null) {
            thread.pendingQuery = false;
        }
        // An empty price field sends an empty price value.
        String price = this.priceAdjustView.getText().length() > 0 ? this.priceAdjustView.getText() : "";
        // Direction goes out as 5 for buy and 6 for sell in this request, while submitOrder sends
        // 0 and 1 for the same choice.
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(22202)).putInt("1026", getDirection() == 0 ? 5 : 6).put("1021", this.marketCode).put("1019", this.shareholderAccount).put("1036", this.stockCode).put("1041", price);
        TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
        this.availableRequest = tradeRequest;
        registRequestListener(tradeRequest);
        sendRequest(this.availableRequest, false);
    }

    /**
     * Does nothing without a shareholder account. Setting requestState to 1 before sending marks
     * the order as in flight, so a timeout or network error tells the user to check whether it
     * went through. The code sent is the text in the query view, not stockCode.
     */
    public final void submitOrder() {
        String account = this.shareholderAccount;
        if (account != null) {
            this.requestState = 1;
            String code = this.stockQueryView.getmEtCode().getText().toString();
            String text = this.priceAdjustView.getText();
            String text2 = this.amountAdjustView.getText();
            // The anonymity flag is 1 or 2, and direction is 0 for buy and 1 for sell.
            TradePacket tradePacket = DealUtils.createTradeRequest("22172").putInt("1026", getDirection() == 0 ? 0 : 1).put("1021", this.marketCode).put("1019", account).put("1036", code).put("1041", text).put("1040", text2).putInt("6746", getAnonymousFlag());
            this.orderRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
            registRequestListener(this.orderRequest);
            sendRequest(this.orderRequest, true);
        }
    }

    /**
     * Returns 1 for the anonymous radio and 2 for the named one. When neither is checked it also
     * returns 1.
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
     * Requests all holdings with blank filters and shows progress; the reply goes to
     * handleHoldingResponse.
     */
    public final void queryHoldings() {
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(22200)).put("1019", "").put("1036", "").put("1972", "").put("1206", "").put("1277", "");
        TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
        this.holdingQueryRequest = tradeRequest;
        registRequestListener(tradeRequest);
        sendRequest(this.holdingQueryRequest, true);
    }

    public void queryQuote(boolean showProgress) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String code = this.stockCode;
        if (code == null) {
            return;
        }
        String fullCode;
        // A known prefix goes in front of the code, so prefix "XY" and code "123456" give
        // "XY123456". Without a prefix, Functions.buildFullCode derives the full code from the
        // code and the market.
        if (Functions.nonNull(this.stockPrefix).length() > 0) {
            fullCode = this.stockPrefix + code;
        } else {
            fullCode = Functions.buildFullCode(code, this.marketCode);
        }
        PacketWriter[] packetWriterArr;
        // Until a 2939 reply arrives, one request carries both the 2939 and the 2940 packets.
        // After hasQuoteData is set, only 2940 is repeated.
        if (!this.hasQuoteData) {
            packetWriterArr = new PacketWriter[2];
            packetWriterArr[0] = new PacketWriter(2939);
            packetWriterArr[0].writeString(fullCode);
            packetWriterArr[1] = new PacketWriter(2940);
            packetWriterArr[1].writeString(fullCode);
        } else {
            packetWriterArr = new PacketWriter[]{new PacketWriter(2940)};
            packetWriterArr[0].writeString(fullCode);
        }
        NioRequest nioRequest = new NioRequest(packetWriterArr);
        this.quoteRequest = nioRequest;
        registRequestListener(nioRequest);
        sendRequest(this.quoteRequest, showProgress);
        // Resetting pollCount restarts the 10-pass wait, which keeps the polling periodic. The
        // early returns above skip this reset.
        RefreshThread thread = this.refreshThread;
        if (thread != null) {
            thread.pollCount = 0;
        }
    }

    /**
     * A null or empty code sends nothing, so a form cleared by resetForm sends no request. An
     * unknown prefix is sent as an empty string.
     */
    public final void queryStockInfo() {
        String code = this.stockCode;
        if (code != null && !code.equals("")) {
            TradePacket tradePacket = TradeConfig.createPacket("11102").put("1003", Functions.nonNull(this.stockPrefix)).put("1036", this.stockCode);
            TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
            this.stockInfoRequest = tradeRequest;
            registRequestListener(tradeRequest);
            sendRequest(this.stockInfoRequest, false);
        }
    }

    /**
     * Market-data replies are told apart by packet type, and trade replies by which stored request
     * they answer. Trade replies that fail Packet.verifyConnectedWithContext are not dispatched.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
            if (responseData != null) {
                int type = responseData.type;
                if (type == 2939) {
                    handleStockNameResponse(responseData);
                } else if (type == 2940) {
                    handleQuoteResponse(responseData);
                }
            }
        }
        if (response instanceof TradeResponse) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getContext())) {
                TradePacket tradePacket = TradePacket.parse(pack.getBody());
                // Matching is by identity against the stored request fields. A newer request of
                // the same kind replaces the field, so a late reply to an older one matches
                // nothing and is dropped.
                if (request == this.holdingQueryRequest) {
                    handleHoldingResponse(tradePacket);
                } else if (request == this.stockInfoRequest) {
                    handleStockInfoResponse(tradePacket);
                } else if (request == this.availableRequest) {
                    // The price-step request goes out before handleAvailableResponse stores
                    // availableQty from this reply. The price-step reply later shows that stored
                    // value with its unit.
                    queryPriceStep();
                    handleAvailableResponse(tradePacket);
                } else if (request == this.orderRequest) {
                    handleOrderResponse(tradePacket);
                } else if (request == this.priceStepRequest) {
                    handlePriceStepResponse(tradePacket);
                }
            }
        }
    }

    /**
     * The timeout warning appears only while an order is in flight; any other timed-out request
     * just closes the loading dialog. requestState returns to -1 in both cases.
     */
    @Override
    public void handleTimeout(Request request) {
        getLoadingDialog().dismiss();
        if (this.requestState == 1) {
            showToastOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        this.requestState = -1;
    }

    /**
     * Besides clearing the form, this also resets the suitability flow state.
     */
    @Override
    public void onReset() {
        resetForm();
        SuitabilityFlow.getInstance().reset();
    }

    /**
     * Every code change from the input view triggers a stock info request, and queryStockInfo
     * ignores empty codes.
     */
    @Override
    public void onStockCodeChanged(String stockCode) {
        this.stockCode = stockCode;
        queryStockInfo();
    }

    /**
     * Applies the same in-flight rule as handleTimeout after the base class has handled the error.
     */
    @Override
    public void netException(Request request, Exception exc) {
        super.netException(request, exc);
        if (this.requestState == 1) {
            showToastOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        this.requestState = -1;
    }

    /**
     * Re-requests holdings after the base refresh.
     */
    @Override
    public void refresh() {
        super.refresh();
        queryHoldings();
    }

    /**
     * Only the operate button is handled. When checkOrderInput rejects the input, it shows its own
     * toast and no dialog opens.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.operate_btn && checkOrderInput()) {
            showOrderConfirm();
        }
    }

    /**
     * Binds all view fields before initInputViews, bindListeners and initHoldingList run, since
     * those three use them. When ResponseChecks.isType8635() holds, the tv_4 label gets different
     * text.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_quote_report, viewGroup, false);
        this.stockQueryView = (TradeStockFuzzyQueryView) inflate.findViewById(R.id.tradestock_fuzzyquery);
        this.accountSelect = (AccountSelectView) inflate.findViewById(R.id.account_spinner1);
        this.stockNameText = (TextView) inflate.findViewById(R.id.tv_stock_name);
        this.directionGroup = (RadioGroup) inflate.findViewById(R.id.rg_entrust_direction);
        this.buyRadio = (RadioButton) inflate.findViewById(R.id.rb_buy);
        this.sellRadio = (RadioButton) inflate.findViewById(R.id.rb_sell);
        this.anchorView = inflate.findViewById(R.id.anchor_view);
        this.priceAdjustView = (AmountAdjustView) inflate.findViewById(R.id.adjust_price_view);
        this.amountAdjustView = (AmountAdjustView) inflate.findViewById(R.id.adjust_amount_view);
        this.operableAmountText = (TextView) inflate.findViewById(R.id.tv_operable_amount);
        this.amountMoneyText = (TextView) inflate.findViewById(R.id.tv_amount_money);
        this.operableGroup = (Group) inflate.findViewById(R.id.group_operable_amount);
        this.anonymousGroup = (RadioGroup) inflate.findViewById(R.id.rg_anonymous);
        this.operateButton = (Button) inflate.findViewById(R.id.operate_btn);
        this.holdingList = (RecyclerView) inflate.findViewById(R.id.rv_holding);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.img_nothing);
        this.profitCostLabel = (TextView) inflate.findViewById(R.id.tv_4);
        if (ResponseChecks.isType8635()) {
            this.profitCostLabel.setText("盈亏成本价/现价");
        }
        initInputViews();
        bindListeners();
        initHoldingList();
        return inflate;
    }

    /**
     * Setting threadIdle lets the running loop exit after its current sleep. Dropping
     * refreshThread leaves the next initHoldingList free to start a new thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.threadIdle = true;
        this.refreshThread = null;
    }

    /**
     * Becoming visible re-requests holdings; hiding does nothing.
     */
    @Override
    public void onFragmentChanged(boolean hidden) {
        String message = "onFragmentChanged: " + hidden;
        if (!hidden) {
            queryHoldings();
        }
    }

    /**
     * Clears the three lists and redraws before re-querying, so old rows disappear while the reply
     * is pending. Before initHoldingList has run the vectors are null, and nothing happens.
     */
    @Override
    public void show() {
        Vector<Integer> vector = this.colorList;
        if (vector != null && this.holdingRows != null && this.holdingNameRows != null) {
            vector.removeAllElements();
            this.holdingRows.removeAllElements();
            this.holdingNameRows.removeAllElements();
            this.holdingAdapter.setData(this.holdingRows, this.colorList);
            queryHoldings();
        }
    }

    /**
     * Rounds the product to 2 decimals with rounding mode 4, which is BigDecimal.ROUND_HALF_UP.
     * Example: "1.005" and "3" give 3.015, which rounds to 3.02. A string BigDecimal cannot parse
     * throws NumberFormatException.
     */
    public final BigDecimal multiplyAmount(String price, String amount) {
        return new BigDecimal(price).multiply(new BigDecimal(amount)).setScale(2, 4);
    }

    /**
     * Checks the code, account, price and amount in that order and toasts only the first failure.
     * The code check uses stockCode, which is set by selection or code change, not read from the
     * edit text. A price of "." counts as empty, while the amount only has to be non-empty.
     */
    public final boolean checkOrderInput() {
        if (TextUtils.isEmpty(this.stockCode) || this.stockCode.length() != 6) {
            ToastUtils.showShort("股票代码须为完整 6 位。");
            return false;
        } else if (TextUtils.isEmpty(this.shareholderAccount)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。");
            return false;
        } else if (this.priceAdjustView.getText().length() == 0 || this.priceAdjustView.getText().equals(".")) {
            ToastUtils.showShort("请输入委托价格");
            return false;
        } else if (this.amountAdjustView.getText().length() != 0) {
            return true;
        } else {
            ToastUtils.showShort("请输入委托数量");
            return false;
        }
    }

    public void clearStockInput() {
        this.stockQueryView.clearCode();
    }

    /**
     * Returns 1 only when sell is checked; buy or no selection gives 0.
     */
    public final int getDirection() {
        if (this.directionGroup.getCheckedRadioButtonId() == R.id.rb_buy) {
            return 0;
        }
        return this.directionGroup.getCheckedRadioButtonId() == R.id.rb_sell ? 1 : 0;
    }

    /**
     * ByteReader advances through the bytes, so these reads must follow the reply's field order
     * exactly; reads whose results are dropped only skip fields. Only the name, marketType,
     * priceDecimals and priceRaw are kept. Null or empty data leaves all state unchanged.
     */
    public final void handleStockNameResponse(PacketResponse.ResponseData responseData) {
        byte[] bytes = responseData.data;
        if (bytes != null && bytes.length > 0) {
            ByteReader byteReader = new ByteReader(bytes);
            byteReader.readString();
            String name = byteReader.readString();
            this.marketType = byteReader.readByte();
            this.priceDecimals = byteReader.readByte();
            byteReader.readShort();
            this.priceRaw = byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readByte();
            byteReader.readInt();
            byteReader.readByte();
            byteReader.readShort();
            byteReader.readInt();
            byteReader.readString();
            byteReader.readShort();
            byteReader.readByte();
            byteReader.finish();
            // Setting hasQuoteData stops later queryQuote calls from asking for this packet again.
            this.stockQueryView.setStockName(name);
            this.hasQuoteData = true;
        }
    }

    /**
     * When the leading flag byte is 1, the reply carries three more ints before the final short,
     * and they are read so the reads stay in step with the layout. The int after the flag becomes
     * lastPrice, scaled by priceDecimals from the 2939 reply.
     */
    public final void handleQuoteResponse(PacketResponse.ResponseData responseData) {
        byte[] bytes = responseData.data;
        if (bytes != null && bytes.length > 0) {
            ByteReader byteReader = new ByteReader(bytes);
            int quoteFlag = byteReader.readByte();
            int latestPrice = byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            byteReader.readInt();
            if (quoteFlag == 1) {
                byteReader.readInt();
                byteReader.readInt();
                byteReader.readInt();
            }
            byteReader.readShort();
            byteReader.finish();
            // With a null stockCode the parsed values are discarded and nothing changes.
            if (this.stockCode == null) {
                return;
            }
            this.lastPrice = formatPrice(latestPrice, this.priceDecimals);
            // Auto-fill here happens at most once per security: only while priceNeedsInit holds,
            // only for isSpecialUser, and only when the price field is empty.
            if (!this.priceNeedsInit) {
                return;
            }
            if (this.isSpecialUser && this.priceAdjustView.getText().length() == 0) {
                this.priceText = this.lastPrice;
                // The price is TradeConfig.multiplyAmount of lastPrice and the formatted priceRaw,
                // then formatted with the "0.0000" pattern.
                String price = TradeConfig.multiplyAmount(this.priceText, formatPrice(this.priceRaw, this.priceDecimals));
                this.priceAdjustView.setText(CanvasUtils.formatNumberString(price, "0.0000"));
                this.priceNeedsInit = false;
            }
        }
    }

    /**
     * "张" is shown as 百面额 and "手" as 千面额; any other unit text, including empty, is shown as it is.
     * Example: availableQty "500" with "张" in the buy direction shows "可买：500百面额", and an empty
     * availableQty shows "--" instead of the number.
     */
    public final void handlePriceStepResponse(TradePacket tradePacket) {
        this.lotUnit = Functions.nonNull(tradePacket.getValue(0, "6203"));
        String unitLabel;
        if (TextUtils.equals("张", this.lotUnit)) {
            unitLabel = "百面额";
        } else if (TextUtils.equals("手", this.lotUnit)) {
            unitLabel = "千面额";
        } else {
            unitLabel = this.lotUnit;
        }
        if (tradePacket.getRowCount() > 0) {
            this.operableAmountText.setText(String.format("%s%s%s", getDirection() == 0 ? "可买：" : "可卖：", TextUtils.isEmpty(this.availableQty) ? "--" : this.availableQty, unitLabel));
            // For market types that StockClassifier accepts as type 15 or type 3, the amount step
            // becomes 100 for 手 and 1000 for 张. Other units and markets keep the current step.
            if (StockClassifier.isType15(this.marketType) || StockClassifier.isType3(this.marketType)) {
                if (TextUtils.equals("手", this.lotUnit)) {
                    this.amountAdjustView.setStepRange(100.0f);
                } else if (TextUtils.equals("张", this.lotUnit)) {
                    this.amountAdjustView.setStepRange(1000.0f);
                }
            }
        }
    }

    /**
     * A failed reply clears the name, and an empty reply or one with a blank code changes nothing.
     * Otherwise this picks the account for the returned market, fills a missing name, may
     * auto-fill the price, and starts quote polling.
     */
    public final void handleStockInfoResponse(TradePacket tradePacket) {
        if (!tradePacket.isOk()) {
            this.stockQueryView.setStockName("");
            return;
        }
        if (tradePacket.getRowCount() == 0) {
            return;
        }
        if (tradePacket.getValue(0, "1036").equals("")) {
            return;
        }
        this.marketCode = tradePacket.getValue(0, "1021");
        // Picks the first matching account row whose third column is "1", or else the first
        // matching row. Example with rows (A,x,"0"), (B,y,"0"), (A,z,"1") and market A: the loop
        // selects row 0, then row 2, which is flagged, so row 2 stays. Without the flag the loop
        // ends on row 2 and the fallback selects row 0. No match leaves the selection as it was.
        int length = TradeConfig.accountTable.length;
        boolean found = false;
        for (int i = 0; i < length; i++) {
            if (TradeConfig.accountTable[i][0].equals(this.marketCode)) {
                String preferredFlag = TradeConfig.accountTable[i][2];
                if (preferredFlag != null && preferredFlag.equals("1")) {
                    this.accountSelect.setData(this.accountSelect.getDataList(), i, true);
                    found = true;
                    break;
                }
                this.accountSelect.setData(this.accountSelect.getDataList(), i, true);
            }
        }
        if (!found) {
            for (int i = 0; i < length; i++) {
                if (TradeConfig.accountTable[i][0].equals(this.marketCode)) {
                    this.accountSelect.setData(this.accountSelect.getDataList(), i, true);
                    break;
                }
            }
        }
        String name = tradePacket.getValue(0, "1037");
        // A name already in the query view, such as one from a 2939 reply or a holding tap, is
        // kept.
        if (name != null && TextUtils.isEmpty(this.stockQueryView.getStockName())) {
            this.stockQueryView.setStockName(name);
        }
        // For users other than isSpecialUser, the price is filled once from this reply when the
        // field is empty; isSpecialUser fills it from the quote reply instead.
        if (!this.isSpecialUser) {
            if (!this.priceNeedsInit) {
                return;
            }
            if (this.priceAdjustView.getText().length() == 0) {
                String currentPrice = TradeConfig.formatDecimal(tradePacket.getValue(0, "1181"), 4);
                String otherPrice = TradeConfig.formatDecimal(tradePacket.getValue(0, "1178"), 4);
                String trimmedCurrent = TradeConfig.trimZeros(currentPrice);
                String trimmedOther = TradeConfig.trimZeros(otherPrice);
                this.priceText = trimmedCurrent;
                TradeConfig.formatDecimal(tradePacket.getValue(0, "1156"), 4);
                TradeConfig.formatDecimal(tradePacket.getValue(0, "1167"), 4);
                // The filled price is TradeConfig.multiplyAmount of the trimmed values of fields
                // 1181 and 1178, formatted with the "0.0000" pattern.
                String price = TradeConfig.multiplyAmount(trimmedCurrent, trimmedOther);
                this.priceAdjustView.setText(CanvasUtils.formatNumberString(price, "0.0000"));
                this.priceNeedsInit = false;
            }
        }
        // Polling starts only after a successful stock info reply: one quote is sent now, then
        // RefreshThread repeats it every 10 passes while pendingQuote stays set.
        queryQuote(false);
        this.refreshThread.pollCount = 0;
        this.refreshThread.pendingQuote = true;
    }

    /**
     * Used by resetForm and after a failed available-amount reply to show no quantity for the
     * current direction.
     */
    public final void resetAvailableText() {
        if (getDirection() == 0) {
            this.operableAmountText.setText("可买:--");
        } else {
            this.operableAmountText.setText("可卖:--");
        }
    }

    /**
     * Clears the current security so the next one starts fresh. priceNeedsInit becomes true, which
     * allows price auto-fill again; hasQuoteData becomes false, so the next quote includes 2939
     * again; pendingQuote becomes false, which stops polling. stockCode becomes "" rather than
     * null. The method dereferences refreshThread, so it needs initHoldingList to have run.
     */
    public final void resetForm() {
        this.stockCode = "";
        this.stockPrefix = null;
        this.priceAdjustView.setText("");
        this.amountAdjustView.setText("");
        this.hasQuoteData = false;
        this.lastPrice = null;
        this.priceRaw = 0;
        resetAvailableText();
        this.lotUnit = "";
        this.availableQty = "";
        this.priceNeedsInit = true;
        this.refreshThread.pendingQuote = false;
    }

    /**
     * A failed reply shows the placeholder. A reply with rows stores field 1462, or "--" when that
     * field is absent, and shows it after the direction prefix. A successful reply with no rows
     * leaves the label and the stored value unchanged.
     */
    public final void handleAvailableResponse(TradePacket tradePacket) {
        if (!tradePacket.isOk()) {
            resetAvailableText();
        } else if (tradePacket.getRowCount() > 0) {
            this.availableQty = tradePacket.getValueOrDefault(0, "1462", "--");
            this.operableAmountText.setText(String.format("%s%s", getDirection() == 0 ? "可买：" : "可卖：", this.availableQty));
        }
    }

    /**
     * Whatever the result, the in-flight state ends, the code input is cleared and holdings are
     * re-requested. Success shows field 1042 from the first row, and failure shows the server
     * message.
     */
    public final void handleOrderResponse(TradePacket tradePacket) {
        this.requestState = -1;
        clearStockInput();
        queryHoldings();
        if (tradePacket.isOk()) {
            showToast("委托请求提交成功。合同号为：" + tradePacket.getValue(0, "1042"));
            return;
        }
        showToast(tradePacket.getMessage());
    }

    /**
     * A failed reply shows the message and leaves the list as it was. Otherwise each reply row
     * builds one value row from holdingFieldCodes and one name row from holdingNameFieldCodes,
     * with missing values stored as "".
     */
    public final void handleHoldingResponse(TradePacket tradePacket) {
        if (!tradePacket.isOk()) {
            showToast(tradePacket.getMessage());
            return;
        }
        int rowCount = tradePacket.getRowCount();
        // No rows clears the old list contents in the adapter and shows the empty image.
        if (rowCount == 0) {
            this.holdingNameRows.clear();
            this.holdingRows.clear();
            this.colorList.clear();
            this.holdingAdapter.setData(this.holdingRows, this.colorList);
            this.emptyImage.setVisibility(0);
            String code = this.stockCode;
            // Writes a 5-character stockCode back into the query view, just as the end of the
            // non-empty path does.
            if (code != null && code.length() == 5) {
                this.stockQueryView.setStockCode(this.stockCode);
            }
            return;
        }
        this.holdingNameRows.clear();
        this.holdingRows.clear();
        this.colorList.clear();
        this.emptyImage.setVisibility(8);
        for (int row = 0; row < rowCount; row++) {
            String[] values = new String[this.holdingFieldCodes.length];
            String[] nameValues = new String[this.holdingNameFieldCodes.length];
            for (int column = 0; column < this.holdingFieldCodes.length; column++) {
                // The 1320 column gets a "%" appended, so "3.25" becomes "3.25%". A missing value
                // stays "" without the sign.
                if (this.holdingFieldCodes[column].equals("1320")) {
                    String rate = "";
                    if (tradePacket.getValue(row, this.holdingFieldCodes[column]) != null) {
                        rate = tradePacket.getValue(row, this.holdingFieldCodes[column]) + "%";
                    }
                    values[column] = rate;
                } else {
                    values[column] = tradePacket.getValue(row, this.holdingFieldCodes[column]) != null ? tradePacket.getValue(row, this.holdingFieldCodes[column]) : "";
                }
            }
            for (int column = 0; column < this.holdingNameFieldCodes.length; column++) {
                nameValues[column] = tradePacket.getValue(row, this.holdingNameFieldCodes[column]) == null ? "" : tradePacket.getValue(row, this.holdingNameFieldCodes[column]);
            }
            this.holdingNameRows.add(nameValues);
            this.holdingRows.add(values);
        }
        // Column of the market value field, defaulting to 1
        int marketValueIndex = 0;
        while (true) {
            if (marketValueIndex >= this.holdingFieldCodes.length) {
                marketValueIndex = 1;
                break;
            } else if ("1065".equals(this.holdingFieldCodes[marketValueIndex])) {
                break;
            } else {
                marketValueIndex++;
            }
        }
        // A null or short row sorts first: a bad left row gives -1, and a bad right row gives 1.
        // Example: cells "1200", "", "300" end up in the order 1200, 300, "".
        Collections.sort(this.holdingNameRows, (left, right) -> {
            if (left != null && left.length >= 2) {
                if (right != null && right.length >= 2) {
                    // Sorts name rows by column 1 descending, which is market value under the
                    // fixed name field list. An empty or non-numeric cell counts as zero.
                    return Double.compare(CommonUtils.parseDoubleOrZero(right[1]), CommonUtils.parseDoubleOrZero(left[1]));
                }
                return 1;
            }
            return -1;
        });
        final int sortColumn = marketValueIndex;
        Collections.sort(this.holdingRows, (left, right) -> {
            if (left != null && left.length >= 2) {
                if (right != null && right.length >= 2) {
                    // Sorts by the market value column found above, descending, with the same
                    // parse rules. The two lists are sorted separately, so a row in
                    // holdingRows is only matched to the same index in holdingNameRows when both
                    // sorts give the same order.
                    return Double.compare(CommonUtils.parseDoubleOrZero(right[sortColumn]), CommonUtils.parseDoubleOrZero(left[sortColumn]));
                }
                return 1;
            }
            return -1;
        });
        // Column of the profit/loss field, defaulting to 2
        int profitIndex = 2;
        for (int column = 0; column < this.holdingFieldCodes.length; column++) {
            if ("1064".equals(this.holdingFieldCodes[column])) {
                profitIndex = column;
                break;
            }
        }
        // One color is added per value row, by index, after sorting. A positive profit is red, a
        // negative one uses market_down_color, and zero, empty or "--" is black; for example
        // "-12.5" gets the down color.
        for (int row = 0; row < this.holdingRows.size(); row++) {
            String profit = this.holdingRows.get(row)[profitIndex];
            if (TextUtils.isEmpty(profit) || profit.equals("--")) {
                profit = "0";
            }
            double profitValue = CommonUtils.parseDoubleOrZero(profit);
            int color = profitValue == 0.0d ? Color.BLACK : profitValue > 0.0d ? Color.RED : getResources().getColor(R.color.market_down_color);
            this.colorList.add(new Integer(color));
        }
        this.holdingAdapter.setData(this.holdingRows, this.colorList);
        String code = this.stockCode;
        // A 5-character stockCode is written back into the query view after the list refreshes;
        // codes of other lengths are left alone.
        if (code != null && code.length() == 5) {
            this.stockQueryView.setStockCode(this.stockCode);
        }
    }

    // Inserts a decimal point before the last `decimals` digits of the absolute value.
    public String formatPrice(int value, int decimals) {
        // Zero gives "--" whatever the decimals, which includes priceRaw after resetForm.
        if (value == 0) {
            return "--";
        }
        String digits = String.valueOf(Math.abs(value));
        // Pads with zeros so at least one digit stays before the point. With 2 decimals, 5 becomes
        // "005" and then "0.05", while 12345 becomes "123.45". Negative values lose their sign
        // through Math.abs.
        while (digits.length() <= decimals) {
            digits = "0" + digits;
        }
        // With 0 decimals the digits return unchanged.
        if (decimals == 0) {
            return digits;
        }
        return digits.substring(0, digits.length() - decimals) + '.' + digits.substring(digits.length() - decimals);
    }
}
