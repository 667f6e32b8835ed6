package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.TradeEntrustPresenter;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.TradeRequest;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.trade.querymenu.view.TradeOrderView;
import trade.entrust.list.EntrustCcAdapter;
import app.client.JsonDictionaryManager;
import app.client.TradeConstants;
import app.margin.ui.KeyboardHelper2;
import app.util.StockClassifier;
import app.util.FeatureSwitches;
import app.trade.util.TradeUtils;
import app.trade.delegate.main.BaseTradeFragment;
import java.util.List;
import java.util.Vector;

public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeOrderView, TransferView {
    public TradeStockFuzzyQueryView stockQueryView;
    public TextView label2;
    public LinearLayout bottomLayout;
    public TextView label3;
    public KeyboardHelper2 codeHelper;
    public TextView label4;
    public KeyboardQuantityUtil quantityKeyboard;
    public View quantityKeyboardView;
    public View rootView;
    public int marketType;
    public long boardFlags;
    public LinearLayout buyLayout;
    public LinearLayout firstPageContainer;
    public RecyclerView ccRecycler;
    public ImageView emptyImage;
    public TableLayoutGroup tableGroup;
    public int blueColor;
    public View extraView;
    public int pendingListMode;
    public boolean isLargeLayout;
    public Vector<Integer> checkedPositions;
    public EditText priceEdit;
    public Vector<String[]> historyRows;
    public EditText quantityEdit;
    public Vector<String[]> cachedRows;
    public EntrustCcAdapter adapter;
    public PriceHeartbeatThread priceHeartbeat;
    public int entrustDirection;
    public View contentView;
    public int tradeMode;
    public Button entrustButton;
    public String stockCode;
    public ImageView priceUpIcon;
    public ImageView priceDownButton;
    public ImageView countUpButton;
    public int priceDecimals;
    public ImageView countDownButton;
    public int quantityDecimals;
    public TradeRequest pendingRequest;
    public String pendingName;
    public Button actionButton;
    public String boardCode;
    public String tradeAccount;
    public String appointMode;
    public Button extraButton;
    public LinearLayout buySellTab;
    public LinearLayout minChartTab;
    public LinearLayout plusLayout;
    public LinearLayout bottomLayout2;
    public DropDownEditTextView accountDropDown;
    public DropDownEditTextView priceDropDown;
    public String incomingCode;
    public BuySellFiveWidget buySellWidget;
    public String incomingName;
    public String incomingPrice;
    public TextView label1;
    public String extraCode;
    public boolean autoFill = true;
    // Dynamic column titles
    public String[] columnNames = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    // Corresponding column field IDs
    public String[] columnFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public int priceStep = 3;
    public boolean isQuoteInitialized = false;
    public boolean pendingRefresh;
    public boolean isDestroyed;

    /**
     * Polls every 500 ms until the screen stops it, refreshing the maximum quantity
     * and the quote price when the matching flags and counters are set.
     */
    public class PriceHeartbeatThread extends Thread {
        /**
         * Read and written from both this thread and the screen without synchronization.
         */
        public int tickCount = 0;
        public boolean refreshEnabled = false;
        public int reloadTicks = 0;
        public boolean autoRefreshEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Runs until the screen reports the heartbeat stopped; nothing inside the loop ends
            // it, so stopping depends on that flag being set from outside the thread.
            while (!GeneralEntrust.isHeartbeatStopped(GeneralEntrust.this)) {
                // Fires only on the tick where tickCount equals 1, so the caller must reset
                // tickCount to 0 to get one maximum-quantity refresh about 500 ms later; the
                // counter keeps rising afterwards and never fires again on its own.
                if (refreshEnabled && tickCount == 1) {
                    GeneralEntrust.this.refreshMaxQuantity();
                }
                // Same pattern for the quote: with reloadTicks reset to 0, the price reloads once
                // roughly ten ticks (about 5 seconds) later and then stays quiet until the next
                // reset.
                if (autoRefreshEnabled && reloadTicks == 10) {
                    GeneralEntrust.this.refreshPriceFromQuote(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // Both counters increase on every tick whether or not their flag is set, so
                // enabling a flag alone does nothing until the matching counter is reset.
                tickCount++;
                reloadTicks++;
            }
        }
    }

    public enum AppointDW {DW01, DW001, DW005, DW0001}

    public final void setupView() {
        // Trade mode 1 turns off automatic price filling and hides the second bottom bar; every
        // other mode fills the price automatically.
        if (tradeMode == 1) {
            autoFill = false;
            bottomLayout2.setVisibility(View.GONE);
        } else {
            autoFill = true;
        }
        presenter = new TradeEntrustPresenter();
        ((TradeEntrustContract.Presenter) this.presenter).attachView(this);
        {
            List<String[]> list = null;
            if (tradeMode == 1) {
                // The dictionary section depends on the trade mode. When a section is found, its
                // first row replaces the field ids and its second row replaces the column titles,
                // so the defaults below are only used when the lookup returns null.
                list = JsonDictionaryManager.getInstance().parseSection("22201");
            } else {
                list = JsonDictionaryManager.getInstance().parseSection("11147");
            }

            if (list != null) {
                // The two rows are expected to line up index for index; the titles are paired with
                // the field ids by position.
                columnFieldIds = list.get(0);
                columnNames = list.get(1);
            }
        }
        // Dynamic setup of column names
        if (FeatureSwitches.getFlag() == 8657) {
            columnNames[1] = "参考市值";
            columnNames[2] = "参考盈亏";
            columnNames[6] = "参考成本";
        }

        if (FeatureSwitches.getFlag() == 8639) {
            columnNames[2] = "参考盈亏";
        }

        if (FeatureSwitches.getFlag() == 8635) {
            columnNames[6] = "盈亏成本价";
        }

        // The four header labels are only filled when there are exactly eight titles; any other
        // count leaves them as they were.
        if (columnNames.length == 8) {
            label1.setText(columnNames[0] + "/" + columnNames[1]);
            label2.setText(columnNames[2] + "/" + columnNames[3]);
            label3.setText(columnNames[4] + "/" + columnNames[5]);
            label4.setText(columnNames[6] + "/" + columnNames[7]);
        }

        blueColor = getResources().getColor(R.color.bule_color);
        // This field holds a colour value even though its name suggests a list mode.
        pendingListMode = getResources().getColor(R.color.textColor);

        // Narrow layouts and trade mode 1 give the content four sevenths of the screen width; for
        // example, a 1080 px screen gives 1080 / 7 * 4 = 616 px, because integer division
        // truncates first.
        if (!isLargeLayout || tradeMode == 1) {
            RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
                    getScreenWidth() / 7 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(r);
        }

        priceHeartbeat = new PriceHeartbeatThread();

        // The heartbeat thread is started only when the screen was marked destroyed, and the flag
        // is cleared at once so a later call does not start it twice. A new thread object is
        // created on every call, even when it is not started.
        if (isDestroyed) {
            priceHeartbeat.start();
            isDestroyed = false;
        }
        priceStep = 3;
        clearSelection();

        // Take over a stock handed in by the hosting activity
        if (((TradeCommonStock) getActivity()).stockCode != null) {
            incomingCode = ((TradeCommonStock) getActivity()).stockCode;
            incomingName = ((TradeCommonStock) getActivity()).account;
            incomingPrice = ((TradeCommonStock) getActivity()).price;
            extraCode = ((TradeCommonStock) getActivity()).amount;

            ((TradeCommonStock) getActivity()).stockCode = null;
            ((TradeCommonStock) getActivity()).account = null;
            ((TradeCommonStock) getActivity()).price = null;
            ((TradeCommonStock) getActivity()).amount = null;
        }

        // A quantity handed over this way fills the quantity field once and is then dropped.
        if (extraCode != null) {
            quantityEdit.setText(extraCode);
            extraCode = null;
        }
        // With automatic price filling the price box cannot be edited by hand and the action
        // button is shown.
        if (autoFill) {
            priceDropDown.setEditable(false);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        accountDropDown.setEditable(false);

        setupAccountDropDown();

        // 买卖双边
        buySellWidget.setBuySellType(entrustDirection);
        // Direction 0 means buy and gets the red styling; every other value is treated as sell and
        // gets blue.
        if (entrustDirection == 0) {
            priceEdit.setHint("买入价");
            quantityEdit.setHint("买入量");
            entrustButton.setText("买入");
            priceDropDown.getEditText().setTextColor(getResources().getColor(R.color.trade_buy_color));
            if (isLargeLayout && tradeMode != 1) {
                entrustButton.setBackgroundResource(R.drawable.wt_button_buy_large);
            } else {
                priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                priceDropDown.setBackgroundResource(R.drawable.wt_frame_red);
                stockQueryView.setEtFrame(R.drawable.wt_et_frame_red);
                entrustButton.setBackgroundResource(R.drawable.wt_button_buy);
            }
            priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
            priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
            countDownButton.setBackgroundResource(R.drawable.wt_count_down_red);
            countUpButton.setBackgroundResource(R.drawable.wt_count_up_red);

            actionButton.setBackgroundColor(getResources().getColor(R.color.trade_buy_color));
            // The text colour state list needs the resources of an attached fragment, so it is
            // only set after the fragment is added.
            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            }
            bottomLayout.setBackgroundResource(R.drawable.xc_buy);
            buyLayout.setBackgroundResource(R.drawable.xc_buy);

        } else {
            priceEdit.setHint("卖出价");
            quantityEdit.setHint("卖出量");
            entrustButton.setText("卖出");

            if (isLargeLayout && tradeMode != 1) {
                entrustButton.setBackgroundResource(R.drawable.wt_button_sell_large);
            } else {
                priceDropDown.setBackgroundResource(R.drawable.wt_frame_blue);
                stockQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
                priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                entrustButton.setBackgroundResource(R.drawable.wt_button_sell);
            }
            priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
            priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
            countDownButton.setBackgroundResource(R.drawable.wt_count_down_blue);
            countUpButton.setBackgroundResource(R.drawable.wt_count_up_blue);

            if (isAdded()) {
                entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            }

            bottomLayout.setBackgroundResource(R.drawable.xc_sell);
            buyLayout.setBackgroundResource(R.drawable.xc_sell);
            priceDropDown.getEditText().setTextColor(getResources().getColor(R.color.single_stock_diagosis_blue));
            actionButton.setBackgroundColor(getResources().getColor(R.color.single_stock_diagosis_blue));
        }
        // This feature flag marks the quote as already initialized before any quote arrives.
        if (FeatureSwitches.getFlag() == 8661) {
            isQuoteInitialized = true;
        }

        firstPageContainer.setVisibility(View.VISIBLE);
        tableGroup.setVisibility(View.GONE);

        // The adapter keeps references to these vectors, so later changes to their contents show
        // up in the list without handing them over again.
        checkedPositions = new Vector<>();
        historyRows = new Vector<>();
        cachedRows = new Vector<>();
        adapter = new EntrustCcAdapter(getActivity());
        adapter.setData(historyRows, checkedPositions);
        ccRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        ccRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener((parent, view, position, id) -> onStockItemClick(parent, view, position, id));
        emptyImage.setVisibility(View.GONE);

        if (isLargeLayout && tradeMode != 1) {
            buySellTab.setVisibility(View.VISIBLE);
            minChartTab.setVisibility(View.VISIBLE);

            if (entrustDirection == 1) { // 卖出
                plusLayout.setVisibility(View.GONE);
            }
        } else {
            // The extra view is shown only for buy on narrow layouts; on large layouts the plus
            // row is hidden for sell instead.
            if (entrustDirection == 1) {
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.VISIBLE);
            }
        }
        selectDefaultTab();
    }

    /**
     * Stores the step the caller passes and sets only the button images for that price unit. The
     * step value and the unit are not checked against each other.
     */
    public final void setPriceButtonBackground(AppointDW dw, int step) {
        priceStep = step;
        if (entrustDirection == 0) {
            // Buy: red
            switch (dw) {
                case DW01:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
                    break;
                case DW005:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red3);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red3);
                    break;
                case DW001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red2);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
                    break;
                case DW0001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
                    break;
            }
        } else {
            // Sell: blue
            switch (dw) {
                case DW01:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
                    break;
                case DW005:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue3);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    break;
                case DW001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue2);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    break;
                case DW0001:
                    priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                    priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
                    break;
            }
        }
    }

    public final void initHelpers() {
        this.codeHelper = new KeyboardHelper2(this.rootView, getActivity(), this.stockQueryView.getmEtCode());
        this.quantityKeyboard = new KeyboardQuantityUtil(this.rootView, getActivity(), this.quantityEdit, this.quantityKeyboardView);
    }

    public final void updatePriceButtons() {
        if (entrustDirection == 0) {
            // Four and three decimal places use step 3, and anything else uses step 2. The
            // four-decimal case shares its images with DW0001, and the three-decimal case with
            // DW001.
            if (priceDecimals == 4) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_red4);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_red4);
            } else if (priceDecimals == 3) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red2);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
            } else {
                priceStep = 2;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_red);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
            }

        } else {
            if (priceDecimals == 4) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_pressed_blue4);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_pressed_blue4);
            } else if (priceDecimals == 3) {
                priceStep = 3;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue2);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
            } else {
                priceStep = 2;
                priceUpIcon.setBackgroundResource(R.drawable.wt_price_up_blue);
                priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
            }
        }
    }

    // Board code starting with "BJ" or board flag bit 28 set, for market type 1
    public final boolean isBjSpecialEntrust() {
        // Bit 28 of the board flags, for example flags equal to 1L << 28, counts the same as a
        // board code starting with "BJ". Either condition is only accepted when the market type is
        // 1.
        return ((!TextUtils.isEmpty(boardCode) && boardCode.startsWith("BJ")) || ((boardFlags >> 28) & 1L) > 0L)
                && marketType == 1;
    }

    public final void sendEntrustCheck() {
        // When entrust checking is turned off in the config, no request is built or sent at all.
        if (!TradeConfig.isEntrustCheckEnabled()) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("shareholderAccount", pendingName);
        String fundAccount = TradeConstants.fundAccount;
        // A null fund account or cached person id is sent as an empty string rather than left out,
        // so the JSON always has these keys.
        object.put("fundAccount", fundAccount == null ? "" : fundAccount);
        String personId = !TextUtils.isEmpty(EarmarkedEitor.cachedValue) ? EarmarkedEitor.cachedValue : "";
        object.put("personId", personId);
        object.put("secCode", stockCode);
        object.put("marketCode", TradeUtils.toDirectionCode(appointMode));
        // Type key "101" is used for markets the classifier puts in type 3, and "1" for all
        // others.
        String typeKey = StockClassifier.isType3(marketType) ? "101" : "1";
        object.put("typeKEY", typeKey);
        object.put("opDate", TradeUtils.todayDate());
        // This uses the same direction rule as the screen: 0 is buy, and any other value is sent
        // as "1".
        object.put("buyOrSale", entrustDirection == 0 ? "0" : "1");
        object.put("sysName", "zszhn");
        object.put("isTry", "0");
        // The quantity is sent exactly as typed, with no parsing or checking.
        object.put("opAmount", quantityEdit.getText().toString());
        object.put("commissionPrice", getEntrustPrice());
        object.put("isFilter", "1");

        // The whole JSON object travels as one string in field 1867 of a 22036 packet.
        TradePacket packet = TradeConfig.createPacket("22036")
                .setField("1867", object.toString());
        Packet[] packets = {new Packet(packet.getData())};
        // The request is kept in a field and its listener is registered before sending, so the
        // response can be matched to this request when it comes back.
        pendingRequest = new TradeRequest(packets);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, false);
    }
}
