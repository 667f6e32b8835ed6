package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract$Presenter;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.TradeRequest;
import app.ui.trade.common.TradeSession;
import app.ui.trade.data.TableConfig;
import app.ui.trade.screen.BaseEntrustFragment;
import app.ui.trade.screen.entrust.StockQueryResult;
import app.ui.trade.screen.entrust.contract.EntrustScreen;
import app.ui.trade.screen.entrust.panel.QuoteListener;
import trade.entrust.list.RalraTorAdapter;
import trade.entrust.list.RalraTorPoller;
import app.ui.trade.screen.flow.TradeFlowManager;
import app.ui.trade.screen.quote.view.QuoteView;
import app.util.BrokerChecks;
import app.util.BrokerConfig;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Many fields here are static, so contract number, serial, detail, last stock code and the refresh
 * flag are shared by every instance of this screen and outlive any single one.
 */
public class MarginGeneralEntrust extends BaseEntrustFragment<MarginCommonEntrustContract$Presenter>
        implements TradeFlowManager.Callback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, EntrustScreen,
        QuoteView {
    public static String contractNo;
    public static String contractSerialNo;
    public static String contractDetail;
    public static String lastStockCode;
    public static final String[] repayItems = {"\u8fd8\u6b3e\u603b\u989d", "\u8fd8\u6b3e\u5229\u606f"};
    public static boolean needRefresh = false;
    public TableLayoutGroup lendingTable;
    public String[] lendingHeaders;
    public String businessCode;
    public String[] lendingFields;
    public FrameLayout buySellContainer;
    public FrameLayout chartContainer;
    public LinearLayout ralraTorLayout;
    public DropDownEditTextView accountDropDown;
    public LinearLayout lendingLayout;
    public TextView buySellTabText;
    public TextView chartTabText;
    public TradeMinChartTreadPrice minChartView;
    public TextView holdTabText;
    public TextView ralraTorTabText;
    public View headerView;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public View rootView;
    public int marketType;
    public View buySellTabIndicator;
    public String rateText;
    public View chartTabIndicator;
    public View holdTabIndicator;
    public View ralraTorTabIndicator;
    public RecyclerView ralraTorList;
    public ImageView emptyImage;
    public RalraTorAdapter ralraTorAdapter;
    public RalraTorPoller ralraTorPoller;
    public LinearLayout bondRowLayout;
    public Button contractButton;
    public StockVo stockVo;
    public int selectedColor;
    public int normalColor;
    public boolean hasExtraTabs;
    public TextView rateTextView;
    public TextView hintTextView;
    public String selectedAccount;
    public Vector<Integer> colorList;
    public TextView unitTextView;
    public int entrustType;
    public ImageView arrowImage;
    public boolean showDebtTable;
    public LinearLayout holdLayout;
    public String stockCode;
    public TableLayoutGroup holdTable;
    public String marketCode;
    public String priceText;
    public String amountText;
    public final String defaultTitle;
    public int contractState;
    public String accountType;
    public String[] holdHeaders;
    public String[] holdFields;
    public String unit;
    public int currentTab;
    public TradeRequest pendingRequest;

    // Polls every 500 ms: submits the entrust on the second tick and refreshes the price on the eleventh.
    public class PriceHeartThread extends Thread {
        public int submitCount = 0;
        public boolean submitEnabled = false;
        public int priceCount = 0;
        public boolean priceEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop exits based on the outer screen's state, read again before every tick. The
            // thread never stops itself otherwise.
            while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                if (submitEnabled && submitCount == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                if (priceEnabled && priceCount == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                // The checks run before the sleep, and the counters go up after it. So a counter
                // set to 0 fires when it reaches 1 or 10, about 500 ms or 5 s later.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt is swallowed and the loop simply goes on to the next tick; it
                    // does not end the thread.
                    e.toString();
                }
                submitCount++;
                priceCount++;
            }
        }
    }

    /**
     * Each account row is read as [market, account]. Null accounts give an empty list, and index 0
     * is still requested as the selection.
     */
    public final void initAccountDropDown() {
        ArrayList list = new ArrayList<>();
        if (TradeSession.accounts != null) {
            for (int i = 0; i < TradeSession.accounts.length; i++) {
                list.add(TradeSession.getMarketName(TradeSession.accounts[i][0]) + " " + TradeSession.accounts[i][1]);
            }
        }
        accountDropDown.setDropDownData(list, 0, true);
    }

    /**
     * The null check makes this build the table only once. Later tab switches reuse it and do not
     * request debt info again.
     */
    public final void initLendingTable() {
        if (lendingTable == null) {
            lendingTable = (TableLayoutGroup) rootView.findViewById(R.id.lending_table);
            // If the config has no entry, the previous header and field arrays are kept, which may
            // be null.
            String[][] headers = TableConfig.getHeaders("12155");
            if (headers != null) {
                lendingHeaders = headers[0];
                lendingFields = headers[1];
            }
            // The columns must be rearranged before the header is set, or the table would show the
            // raw 1036/1037 columns.
            arrangeLendingColumns();
            lendingTable.setHeaderColumn(lendingHeaders);
            lendingTable.setPullDownLoading(false);
            lendingTable.setLoadingDown(false);
            lendingTable.setColumnClickable(null);
            lendingTable.setContinuousLoading(true);
            lendingTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
            lendingTable.setDrawHeaderSeparateLine(false);
            lendingTable.setHeaderTextColor(getResources().getColor(R.color.gray));
            lendingTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
            lendingTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
            // The integer division happens first. A height of 100 gives 80, but 99 gives 19*4 =
            // 76. The hold table must already exist here.
            lendingTable.setContentRowHeight(holdTable.getContentHeight() / 5 * 4);
            lendingTable.setLeftPadding(25);
            TableLayoutGroup group = lendingTable;
            Resources resources = getResources();
            int list_trade_division = R.drawable.list_trade_division;
            group.setHeaderDivideDrawable(resources.getDrawable(list_trade_division));
            lendingTable.setListDivideDrawable(getResources().getDrawable(list_trade_division));
            lendingTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
            lendingTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
            lendingTable.setFirstColumnColorDifferent(true);
            lendingTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                    // The position is checked against the entrust table's data model, not this
                    // lending table. A row outside that range is ignored.
                    if (position >= 0 && position < MarginGeneralEntrust.getEntrustTable(MarginGeneralEntrust.this).getDataModel().size()) {
                        MarginGeneralEntrust entrust = MarginGeneralEntrust.this;
                        if (entrust.stockCode != null) {
                            MarginGeneralEntrust.refreshTitle(entrust);
                        }
                        Hashtable<String, String> hashtable = MarginGeneralEntrust.this.getTableRow(position);
                        MarginGeneralEntrust.setQuoteCode(MarginGeneralEntrust.this, Functions.nonNull(hashtable.get("6207")));
                        // For entrust type 1 the price input is filled from the row's "1019"
                        // column. The sell options and the row values must share the same column
                        // order.
                        if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 1) {
                            for (int i = 0; i < MarginGeneralEntrust.getSellOptions(MarginGeneralEntrust.this).length; i++) {
                                if (MarginGeneralEntrust.getSellOptions(MarginGeneralEntrust.this)[i].equals("1019")) {
                                    MarginGeneralEntrust.setPriceInput(MarginGeneralEntrust.this, row.values[i]);
                                }
                            }
                        }
                        String code = row.stockCode;
                        if (code != null) {
                            if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                                MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).clearQuote();
                            }
                            // The next search is marked to be skipped before the code is written,
                            // so filling the code from the row does not start a fuzzy search. This
                            // is skipped while an order is confirming.
                            if (!MarginGeneralEntrust.isOrderConfirming(MarginGeneralEntrust.this)) {
                                MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).markSkipNextSearch();
                            }
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(code);
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockName(row.stockName);
                            // The cursor goes to the end of the filled-in code.
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(code.length());
                        }
                    }
                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel row, int column, int position) {}

                @Override
                public void onTableHeaderClick(int column) {}

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel row) {}
            });
            requestDebtInfo(true);
        }
    }

    @Override
    public void onStockSelected(StockQueryResult result, boolean clear) {
        if (clear) {
            resetInputs();
        }
        stockCode = Functions.stripMarket(result.getCode());
        // The first two characters are kept as the market code only when the code is longer than
        // two characters. Otherwise the previous market code stays.
        if (result.getCode().length() > 2) {
            marketCode = result.getCode().substring(0, 2);
        }
        marketType = result.getType();
        requestCodeInfo();
        // The flow manager is reset after the code info request, so any pending flow for the
        // previous stock is dropped.
        TradeFlowManager.getInstance().reset();
    }

    // Drops the "1036" and "1037" columns and puts a combined name column first.
    public final void arrangeHoldColumns() {
        if (this.holdHeaders != null && this.holdFields != null) {
            int i = 0;
            int nameIndex = -1;
            int codeIndex = -1;
            while (true) {
                String[] fields = this.holdFields;
                if (i >= fields.length) {
                    break;
                }
                if (fields[i].equals("1036")) {
                    codeIndex = i;
                }
                if (this.holdFields[i].equals("1037")) {
                    nameIndex = i;
                }
                i++;
            }
            if (nameIndex != -1 && codeIndex != -1) {
                List list = new ArrayList<>();
                String[] headers = this.holdHeaders;
                for (String header : headers) {
                    list.add(header);
                }
                List list1 = new ArrayList<>();
                String[] fields = this.holdFields;
                for (String field : fields) {
                    list1.add(field);
                }
                // The higher index is removed first so the lower index still points at the right
                // element. For fields [A,1036,B,1037] (code 1, name 3), removing 3 then 1 leaves
                // [A,B]. After the insert this becomes [1037,A,B].
                if (nameIndex > codeIndex) {
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                } else {
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                }
                // Only types 3 and 4 under these broker conditions get the combined header.
                // Otherwise the first column gets the shorter header. In both cases the field is
                // "1037".
                if (entrustType == 4 && BrokerConfig.getBrokerId() == 8650 || entrustType == 4 && BrokerChecks.useCombinedNameHeader()
                        || entrustType == 3 && BrokerChecks.useCombinedNameHeader()) {
                    list.add(0, "\u540d\u79f0/\u4ee3\u7801");
                } else {
                    list.add(0, "\u540d\u79f0");
                }
                list1.add(0, "1037");
                this.holdHeaders = (String[]) list.toArray(new String[list.size()]);
                this.holdFields = (String[]) list1.toArray(new String[list1.size()]);
            }
            return;
        }
    }

    public final void initMinChart() {
        // The empty-container check means the chart view and the quote listener are attached only
        // once.
        if (chartContainer.getChildCount() == 0) {
            prepareChartContainer(chartContainer);
            chartContainer.addView(minChartView);
            setQuoteListener(new QuoteListener() {
                @Override
                public void clearQuote() {
                    MarginGeneralEntrust.getMinChartView(MarginGeneralEntrust.this).clearData();
                }

                @Override
                public void showQuote(StockVo vo) {
                    MarginGeneralEntrust.getMinChartView(MarginGeneralEntrust.this).requestMinData(vo);
                }

                @Override
                public void onShow() {}

                @Override
                public void onHide() {}
            });
            minChartView.setOnGetMinChartData((hasData, vo) -> updateMinChart(hasData, vo));
            StockVo vo = this.stockVo;
            // If a stock is already chosen when the chart first opens, its data is requested right
            // away instead of waiting for the next quote.
            if (vo != null) {
                minChartView.requestMinData(vo);
            }
        }
    }

    // Drops the "1036" and "1037" columns and puts a combined name/code column first.
    public final void arrangeLendingColumns() {
        if (lendingHeaders != null && lendingFields != null) {
            int i = 0;
            int nameIndex = -1;
            int codeIndex = -1;
            while (true) {
                String[] fields = lendingFields;
                if (i >= fields.length) {
                    break;
                }
                if (fields[i].equals("1036")) {
                    codeIndex = i;
                }
                // This is the same rearrangement as for the hold columns. Here the header is
                // always the combined one.
                if (lendingFields[i].equals("1037")) {
                    nameIndex = i;
                }
                i++;
            }
            if (nameIndex != -1 && codeIndex != -1) {
                List list = new ArrayList<>();
                String[] headers = lendingHeaders;
                for (String header : headers) {
                    list.add(header);
                }
                List list1 = new ArrayList<>();
                String[] fields = lendingFields;
                for (String field : fields) {
                    list1.add(field);
                }
                // The higher index is removed first so the second removal still hits the intended
                // column.
                if (nameIndex > codeIndex) {
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                } else {
                    list.remove(codeIndex);
                    list1.remove(codeIndex);
                    list.remove(nameIndex);
                    list1.remove(nameIndex);
                }
                list.add(0, "\u540d\u79f0/\u4ee3\u7801");
                list1.add(0, "1037");
                lendingHeaders = (String[]) list.toArray(new String[list.size()]);
                lendingFields = (String[]) list1.toArray(new String[list1.size()]);
            }
            return;
        }
    }

    public final void initRalraTorList() {
        // The poller and adapter are created once, but the poller is started on every call.
        // Switching to tab 0 stops it.
        if (ralraTorPoller == null) {
            ralraTorPoller = new RalraTorPoller(new RalraTorPoller.Callback() {
                @Override
                public void onDataChanged() {
                    MarginGeneralEntrust.getOptionList(MarginGeneralEntrust.this).setBackground(null);
                    MarginGeneralEntrust.getOrderPanel(MarginGeneralEntrust.this).refresh();
                    // 8 is GONE and 0 is VISIBLE. The arrow shows only when the poll returns no
                    // data.
                    MarginGeneralEntrust.getArrowIcon(MarginGeneralEntrust.this).setVisibility(8);
                }

                @Override
                public void onNoData() {
                    MarginGeneralEntrust.getArrowIcon(MarginGeneralEntrust.this).setVisibility(0);
                }
            });
        }
        if (ralraTorAdapter == null) {
            ralraTorAdapter = new RalraTorAdapter(getActivity());
            // The empty image reflects the stocks present when the adapter is created. It is not
            // updated here afterwards.
            if (ralraTorAdapter.getStocks() != null && !ralraTorAdapter.getStocks().isEmpty()) {
                emptyImage.setVisibility(8);
            } else {
                emptyImage.setVisibility(0);
            }
            ralraTorList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ralraTorList.setAdapter(ralraTorAdapter);
            ralraTorAdapter.setOnItemClickListener((parent, view, position, id) -> onRalraTorItemSelected(parent, view, position, id));
        }
        ralraTorPoller.start();
    }

    public final void showContractButton() {
        Button button = this.contractButton;
        if (button != null) {
            // A state of -2 marks the button as shown and -1 as hidden.
            contractState = -2;
            button.setVisibility(0);
            if (!TextUtils.isEmpty(contractNo)) {
                this.contractButton.setText(contractNo);
            } else {
                this.contractButton.setText("\u9009\u62e9\u5408\u7ea6\u7f16\u53f7");
            }
            // Only entrust type 5 keeps the code input editable while the contract button is
            // shown.
            if (entrustType == 5) {
                stockFuzzyQueryView.setEtFocusable(true);
                stockFuzzyQueryView.setEtFocusableInTouchMode(true);
                stockFuzzyQueryView.focusCodeInput();
            } else {
                stockFuzzyQueryView.setEtFocusable(false);
            }
        }
    }

    public final void switchTab(int tab) {
        // The tab is stored even for values outside 0..3, which change no views.
        this.currentTab = tab;
        switch (tab) {
        case 0:
            holdTabText.setTextColor(selectedColor);
            holdTabIndicator.setBackgroundColor(selectedColor);
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            int type = this.entrustType;
            // For type 4, or type 3 with the debt table, only the table is made visible, not the
            // whole hold layout.
            if (type != 4 && (type != 3 || !showDebtTable)) {
                holdLayout.setVisibility(0);
            } else {
                holdTable.setVisibility(0);
            }
            if (hasExtraTabs) {
                buySellTabText.setTextColor(normalColor);
                buySellTabIndicator.setBackground(null);
                chartTabText.setTextColor(normalColor);
                chartTabIndicator.setBackground(null);
                buySellContainer.setVisibility(8);
                chartContainer.setVisibility(8);
            }
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            RalraTorPoller poller = ralraTorPoller;
            if (poller != null) {
                poller.stop();
            }
            break;
        case 1:
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            if (hasExtraTabs) {
                buySellTabText.setTextColor(normalColor);
                buySellTabIndicator.setBackground(null);
                chartTabText.setTextColor(normalColor);
                chartTabIndicator.setBackground(null);
                buySellContainer.setVisibility(8);
                chartContainer.setVisibility(8);
            }
            ralraTorTabText.setTextColor(selectedColor);
            ralraTorTabIndicator.setBackgroundColor(selectedColor);
            holdTable.setVisibility(8);
            holdLayout.setVisibility(8);
            // The lending table replaces the self-stock list only for type 3 with this broker id.
            if (this.entrustType == 3 && BrokerConfig.getBrokerId() == 8650) {
                lendingLayout.setVisibility(0);
                initLendingTable();
            } else {
                ralraTorLayout.setVisibility(0);
                initRalraTorList();
            }
            break;
        case 2:
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            chartTabText.setTextColor(normalColor);
            chartTabIndicator.setBackground(null);
            chartContainer.setVisibility(8);
            holdLayout.setVisibility(8);
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            holdTable.setVisibility(8);
            buySellTabText.setTextColor(selectedColor);
            buySellTabIndicator.setBackgroundColor(selectedColor);
            buySellContainer.setVisibility(0);
            ensureBuySellWidget();
            break;
        case 3:
            ralraTorTabText.setTextColor(normalColor);
            ralraTorTabIndicator.setBackground(null);
            holdTabText.setTextColor(normalColor);
            holdTabIndicator.setBackground(null);
            buySellTabText.setTextColor(normalColor);
            buySellTabIndicator.setBackground(null);
            holdLayout.setVisibility(8);
            lendingLayout.setVisibility(8);
            ralraTorLayout.setVisibility(8);
            buySellContainer.setVisibility(8);
            holdTable.setVisibility(8);
            chartContainer.setVisibility(0);
            chartTabText.setTextColor(selectedColor);
            chartTabIndicator.setBackgroundColor(selectedColor);
            initMinChart();
            break;
        default:
            break;
        }
    }

    /**
     * Hiding clears the shared static contract fields for every instance. The rate shows "--" when
     * no rate text is known.
     */
    public final void hideContractButton() {
        Button button = this.contractButton;
        if (button != null) {
            contractState = -1;
            // With extra tabs the button gives up its space (GONE). Otherwise it keeps its space
            // (INVISIBLE).
            if (hasExtraTabs) {
                button.setVisibility(8);
            } else {
                button.setVisibility(4);
            }
            stockFuzzyQueryView.setEtFocusable(true);
            stockFuzzyQueryView.setEtFocusableInTouchMode(true);
            stockFuzzyQueryView.focusCodeInput();
            contractNo = "";
            contractSerialNo = "";
            contractDetail = "";
            TextView view = this.rateTextView;
            String text = rateText;
            view.setText(text == null ? "--" : text);
        }
    }

    /**
     * Gravity 17 is CENTER and duration 0 is LENGTH_SHORT. Any type other than 0..6 shows the
     * final message.
     */
    public void showToast(int type) {
        if (type == 0) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u3001\u4ef7\u683c\u3001\u6570\u91cf\u90fd\u5fc5\u987b\u586b\u5199\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 1) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u987b\u4e3a\u5b8c\u6574 6 \u4f4d\u3002", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 2) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u6ca1\u6709\u5339\u914d\u7684\u80a1\u4e1c\u8d26\u53f7\uff0c\u65e0\u6cd5\u4ea4\u6613\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 3) {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u6b63\u5728\u83b7\u53d6\u6570\u636e\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 4) {
            Toast toast = Toast.makeText(getActivity(), "\u3000\u3000\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 5) {
            Toast toast = Toast.makeText(getActivity(), "\u3000\u3000\u6d41\u6c34\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3002",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 6) {
            Toast toast;
            // Business codes "128" and "129" get the shorter message. All other codes also get the
            // price range text.
            if (!"128".equals(businessCode) && !"129".equals(businessCode)) {
                toast = Toast.makeText(getActivity(),
                        "\u8bf7\u5148\u586b\u5199\u4fdd\u62a4\u9650\u4ef7\uff0c \u4ef7\u683c\u533a\u95f4\u5927\u4e8e0\u5c0f\u4e8e1\u4e07",
                        0);
            } else {
                toast = Toast.makeText(getActivity(), "\u8bf7\u5148\u586b\u5199\u4fdd\u62a4\u9650\u4ef7", 0);
            }
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(),
                    "\u3000\u3000\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    /**
     * The amount must parse as a decimal and unit must be non-null. Rounding mode 4 is HALF_UP to
     * a whole number. For example, "1.2345" with the last two units gives 123.45, which rounds to
     * 123. With the first unit it gives 1234.5, which rounds to 1235.
     */
    public final BigDecimal convertAmount(String amount) {
        BigDecimal decimal = new BigDecimal(amount);
        if (unit.equals("\u624b")) {
            return decimal.multiply(new BigDecimal("1000")).setScale(0, 4);
        }
        if (unit.equals("\u5f20")) {
            return decimal.multiply(new BigDecimal("100")).setScale(0, 4);
        }
        return decimal.multiply(new BigDecimal("100")).setScale(0, 4);
    }
}
