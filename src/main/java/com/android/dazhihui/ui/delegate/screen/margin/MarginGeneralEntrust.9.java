package com.android.dazhihui.ui.delegate.screen.margin;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.MarginCommonEntrustPresenter;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.client.JsonDictionaryManager;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.delegate.main.common.TradeRequestHelper;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import app.trade.delegate.main.entrust.view.EntrustResultListener;
import app.trade.delegate.main.order.view.OrderActionListener;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 融资融券普通委托界面
 */
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter>
        implements TradeRequestHelper.Callback, TradeStockFuzzyQueryView.StockQueryListener, EntrustResultListener,
        OrderActionListener {

    /**
     * 合约号
     */
    public static String contractNo = null;
    public static String alsoSerialNumRepayment = null;
    public static String currentInfoText;
    public static String presetStockCode = null; // 预设股票代码
    public static String carriedType = null;

    // 还款子类型
    public static final String[] repayItems = {"还款总额", "还款利息"};

    public static boolean enabledFlag = false;

    public LinearLayout buySellTabLayout;
    public MinChartCallback quoteCallback;
    public LinearLayout contentLayout;
    public FrameLayout buySellContainer;
    public LinearLayout bottomLayout;
    public String carriedName;
    public DropDownEditTextView accountDropDown;
    public String carriedPrice;
    public DropDownEditTextView priceInput;
    public BuySellFiveWidget buySellFiveWidget;
    public TextView availableQtyLabel;
    public View contentView;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public LinearLayout buyPanelLayout;
    public TextView headerLabelOne;
    public LinearLayout headerLayout;
    public TextView headerLabelTwo;
    public TextView headerLabelThree;
    public TextView headerLabelFour;
    public LinearLayout quotePanel;
    public RelativeLayout listContainer;
    public View footerDivider;
    public RecyclerView ccRecyclerView;
    public LinearLayout extraInfoLayout;
    public LinearLayout detailRowLayout;
    public DropDownEditTextView dropDownCode;
    public Button submitButton;
    public String entrustTip;
    public int activeIndex;
    public int selectedIndex;
    public RelativeLayout bottomContainer;
    public boolean hasExtraLayouts;
    public ImageView headerArrowImage;
    public String accountType;
    public EditText priceEdit;
    public EditText quantityEdit;
    public Vector<Integer> colorList;
    public Vector<String[]> buyRows;
    public View rootView2;
    public Vector<String[]> extraRowList;
    public Button btnPriceAdd;
    public EntrustCcAdapter tableAdapter;
    public PriceHeartThread priceThread;
    public TextView latestPriceText;
    public ImageView addImage;
    public int operationType;
    public ImageView arrowImage3;
    public boolean hasRepayFlag;
    public boolean isQueryMode;
    public LinearLayout pricePanel;
    public String selectedStockCode;
    public TableLayoutGroup tableGroup;
    public ImageView countUpArrow;
    public ImageView countDownArrow;
    public Button btnStockQuery;
    public final String strTagBuy;
    public final String strTagSell;
    public int entrustType;
    public String displayText;
    public String[] columnTitles;
    public String[] columnCodes;
    public boolean batchMode;
    public boolean flag;
    public boolean isDestroyed;

    // 询价与心跳线程，每0.5秒计数一次
    public class PriceHeartThread extends Thread {
        /**
         * Read and written from both this thread and the caller without synchronization or
         * volatile, so another thread may see a change late.
         */
        public int priceTicks = 0; // 询价计数
        public boolean priceEnabled = false; // 询价开关
        public int heartbeatTicks = 0; // 心跳计数
        public boolean heartbeatEnabled = false; // 心跳开关

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop ends only when the owning fragment reports its thread stopped; an interrupt
            // does not end it, because the catch below swallows InterruptedException and the loop
            // simply continues.
            while (!MarginGeneralEntrust.isThreadStopped(MarginGeneralEntrust.this)) {
                // Price is requested only on the tick where priceTicks equals exactly 1, so
                // callers that reset priceTicks to 0 get one request about 0.5 s later; once the
                // count passes 1 no further request fires until it is reset again.
                if (priceEnabled && priceTicks == 1) {
                    MarginGeneralEntrust.this.requestPrice();
                }
                // Heartbeat fires only when heartbeatTicks equals exactly 10, that is about 5 s
                // after a reset to 0 at the 0.5 s step; without a reset the counter keeps growing
                // and no later heartbeat is sent.
                if (heartbeatEnabled && heartbeatTicks == 10) {
                    MarginGeneralEntrust.this.sendHeartbeat(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // Both counters advance every pass whether or not their switch is on, so enabling
                // a switch late can find the counter already past its trigger value.
                priceTicks++;
                heartbeatTicks++;
            }
        }
    }

    public final void setupForm() {
        this.presenter = new MarginCommonEntrustPresenter();
        ((MarginCommonEntrustContract.Presenter) this.presenter).setView(this);
        List var3;
        // Repayment in operation type 3 with hasRepayFlag uses section "22017" for the position
        // columns; every other case uses "12131".
        if (this.operationType == 3 && this.hasRepayFlag) {
            var3 = JsonDictionaryManager.getInstance().parseSection("22017");
        } else {
            var3 = JsonDictionaryManager.getInstance().parseSection("12131");
        }

        // If the section is missing, columnCodes and columnTitles keep whatever they held before,
        // and the title overrides below index into columnTitles regardless.
        if (var3 != null) {
            this.columnCodes = (String[]) var3.get(0);
            this.columnTitles = (String[]) var3.get(1);
        }

        // These per-flag title overrides assume columnTitles has at least 7 entries; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        if (FeatureSwitches.getFlag() == 8657) {
            this.columnTitles[1] = "参考市值";
            this.columnTitles[2] = "参考盈亏";
            this.columnTitles[6] = "参考成本";
        }

        if (FeatureSwitches.getFlag() == 8639) {
            this.columnTitles[2] = "参考盈亏";
        }

        if (FeatureSwitches.getFlag() == 8635) {
            this.columnTitles[6] = "盈亏成本价";
        }

        // The four header labels each pair two titles, so they are filled only when exactly 8
        // titles exist; otherwise they keep their earlier text.
        if (this.columnTitles.length == 8) {
            this.headerLabelOne.setText(this.columnTitles[0] + "/" + this.columnTitles[1]);
            this.headerLabelTwo.setText(this.columnTitles[2] + "/" + this.columnTitles[3]);
            this.headerLabelThree.setText(this.columnTitles[4] + "/" + this.columnTitles[5]);
            this.headerLabelFour.setText(this.columnTitles[6] + "/" + this.columnTitles[7]);
        }

        this.activeIndex = this.getResources().getColor(R.color.bule_color);
        this.selectedIndex = this.getResources().getColor(R.color.textColor);

        if (!this.hasExtraLayouts) {
            // Without the extra layouts the panel takes four sevenths of the screen width; integer
            // division runs first, so a 1080 px width gives 1080 / 7 * 4 = 154 * 4 = 616 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getScreenWidth() / 7 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView2.setLayoutParams(params);
        }

        // A new thread object is created on every call, but it is started only when isDestroyed is
        // set, and the flag is then cleared so a later call does not start a second running loop.
        this.priceThread = new PriceHeartThread();
        if (this.isDestroyed) {
            this.priceThread.start();
            this.isDestroyed = false;
        }

        initStockQuery();
        refreshEntrustInfo();
        switch (this.operationType) {
            case 0:
            case 1:
                // Values handed over by the host screen are consumed once: they are copied here
                // and cleared on the activity so a later setup does not apply them again.
                if (this.getActivity() instanceof MarginCommonScreen && ((MarginCommonScreen) this.getActivity()).stockCode != null) {
                    presetStockCode = ((MarginCommonScreen) this.getActivity()).stockCode;
                    this.carriedName = ((MarginCommonScreen) this.getActivity()).account;
                    this.carriedPrice = ((MarginCommonScreen) this.getActivity()).price;
                    this.entrustTip = ((MarginCommonScreen) this.getActivity()).amount;
                    ((MarginCommonScreen) this.getActivity()).stockCode = null;
                    ((MarginCommonScreen) this.getActivity()).account = null;
                    ((MarginCommonScreen) this.getActivity()).price = null;
                    ((MarginCommonScreen) this.getActivity()).amount = null;
                    if (this.entrustTip != null) {
                        this.quantityEdit.setText(this.entrustTip);
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Operation types 2 to 5 read the same handover from MarginCommonScreen2; no
                // amount is carried for these types.
                if (this.getActivity() instanceof MarginCommonScreen2 && ((MarginCommonScreen2) this.getActivity()).stockCode != null) {
                    presetStockCode = ((MarginCommonScreen2) this.getActivity()).stockCode;
                    this.carriedName = ((MarginCommonScreen2) this.getActivity()).account;
                    this.carriedPrice = ((MarginCommonScreen2) this.getActivity()).price;
                    ((MarginCommonScreen2) this.getActivity()).stockCode = null;
                    ((MarginCommonScreen2) this.getActivity()).account = null;
                    ((MarginCommonScreen2) this.getActivity()).price = null;
                }
        }

        this.refreshStockInfo();

        // Types 4 and 5 hide the position list; the bottom area is shown for them unless the type
        // is 4 under flag 8661.
        if (this.operationType != 5 && this.operationType != 4) {
            this.listContainer.setVisibility(View.VISIBLE);
            this.bottomContainer.setVisibility(8);
        } else {
            this.listContainer.setVisibility(View.GONE);
            if (this.operationType != 4 || FeatureSwitches.getFlag() != 8661) {
                this.bottomContainer.setVisibility(View.VISIBLE);
            } else {
                this.bottomContainer.setVisibility(8);
            }
        }

        // Only type 5 under flag 8626 offers the repayment subtype drop-down, whose entries come
        // from repayItems with index 0 preselected.
        if (this.operationType == 5 && FeatureSwitches.getFlag() == 8626) {
            ArrayList<String> repayList = new ArrayList<String>();
            repayList.addAll(Arrays.asList(repayItems));
            this.detailRowLayout.setVisibility(View.VISIBLE);
            this.dropDownCode.setDataAndSelect(repayList, 0, true);
            this.dropDownCode.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {

                @Override
                public void onItemChanged(String item, int index) {
                    // The chosen index is stored first, so the follow-up request or page reset
                    // sees the new subtype.
                    MarginGeneralEntrust.setPriceIndex(MarginGeneralEntrust.this, index);
                    if (MarginGeneralEntrust.isPriceValid(MarginGeneralEntrust.this)) {
                        MarginGeneralEntrust.this.requestCancelEntrust();
                    } else {
                        MarginGeneralEntrust.setPageNo(MarginGeneralEntrust.this, index);
                    }

                }
            });
        }

        this.accountDropDown.setEditable(false);
        initAccountList();
        // The buy/sell widget receives the operation type before the colour scheme is chosen.
        this.buySellFiveWidget.setBuySellType(this.operationType);
        switch (this.operationType) {
            // Types 0, 2 and 4 use the buy (red) scheme; every other type falls to the sell (blue)
            // scheme below.
            case 0:
            case 2:
            case 4:
                this.priceEdit.setHint("买入价");
                this.quantityEdit.setHint("买入量");
                this.btnPriceAdd.setText("买入");
                this.priceInput.getEditText().setTextColor(this.getResources().getColor(R.color.trade_buy_color));
                if (!this.hasExtraLayouts) {
                    this.submitButton.setBackgroundResource(R.drawable.trade_margin_also_shape_red);
                    this.submitButton.setTextColor(this.getResources().getColor(R.color.color_e83030));
                    this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                    this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
                    this.priceInput.setBackgroundResource(R.drawable.wt_frame_red);
                    this.stockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_red);
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_buy);
                } else {
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_buy_large);
                }

                this.addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);
                this.countDownArrow.setBackgroundResource(R.drawable.wt_count_down_red);
                this.countUpArrow.setBackgroundResource(R.drawable.wt_count_up_red);
                this.btnStockQuery.setBackgroundColor(this.getResources().getColor(R.color.trade_buy_color));
                // getColorStateList is called only while the fragment is attached; otherwise the
                // button text keeps its earlier colour.
                if (this.isAdded()) {
                    this.btnPriceAdd.setTextColor(this.getResources().getColorStateList(R.color.wt_button_buy_text_color));
                }

                this.buyPanelLayout.setBackgroundResource(R.drawable.xc_buy);
                this.headerLayout.setBackgroundResource(R.drawable.xc_buy);
                break;
            default:
                this.priceEdit.setHint("卖出价");
                this.quantityEdit.setHint("卖出量");
                // Type 3 labels the action as a short sale; other sell types just say sell.
                if (this.operationType == 3) {
                    this.btnPriceAdd.setText("融券卖出");
                } else {
                    this.btnPriceAdd.setText("卖出");
                }

                if (!this.hasExtraLayouts) {
                    this.submitButton.setBackgroundResource(R.drawable.trade_margin_also_shape);
                    this.submitButton.setTextColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
                    this.priceInput.setBackgroundResource(R.drawable.wt_frame_blue);
                    this.stockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
                    this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                    this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_sell);
                } else {
                    this.btnPriceAdd.setBackgroundResource(R.drawable.wt_button_sell_large);
                }

                this.countDownArrow.setBackgroundResource(R.drawable.wt_count_down_blue);
                this.countUpArrow.setBackgroundResource(R.drawable.wt_count_up_blue);
                this.addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                this.arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);
                if (this.isAdded()) {
                    this.btnPriceAdd.setTextColor(this.getResources().getColorStateList(R.color.wt_button_sell_text_color));
                }

                this.buyPanelLayout.setBackgroundResource(R.drawable.xc_sell);
                this.headerLayout.setBackgroundResource(R.drawable.xc_sell);
                this.priceInput.getEditText().setTextColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
                this.btnStockQuery.setBackgroundColor(this.getResources().getColor(R.color.single_stock_diagosis_blue));
        }

        if (FeatureSwitches.getFlag() == 8661) {
            this.batchMode = true;
        }

        // The quick-price panel with the recycler list serves every type except 4 and repayment
        // type 3; those two use the table group instead.
        if (this.operationType != 4 && (this.operationType != 3 || !this.hasRepayFlag)) {
            this.pricePanel.setVisibility(View.VISIBLE);
            this.tableGroup.setVisibility(View.GONE);
            this.colorList = new Vector<Integer>();
            this.buyRows = new Vector<String[]>();
            this.extraRowList = new Vector<String[]>();
            this.tableAdapter = new EntrustCcAdapter(this.getActivity());
            // The adapter holds the same Vector instances created above, so later changes to
            // buyRows and colorList appear in the list once the adapter is told to refresh.
            this.tableAdapter.setData(this.buyRows, this.colorList);
            this.ccRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            this.ccRecyclerView.setAdapter(this.tableAdapter);
            this.tableAdapter.setOnItemClickListener((parent, view, position, id) -> onHoldingItemSelected(parent, view, position, id));
            this.headerArrowImage.setVisibility(View.GONE);
        } else {
            this.pricePanel.setVisibility(View.GONE);
            this.tableGroup.setVisibility(View.VISIBLE);
            String[][] columnData = null;
            // Table columns come from section "12029" for plain type 4, or "12371" when
            // hasRepayFlag is set or flag 8650 applies; repayment type 3 picks "22249", "22055" or
            // "22017" by query mode and response type.
            if (this.operationType == 4) {
                if (!this.hasRepayFlag && FeatureSwitches.getFlag() != 8650) {
                    columnData = ProgressUnlockSets.loadSplitPairs("12029");
                } else {
                    columnData = ProgressUnlockSets.loadSplitPairs("12371");
                }
            } else if (this.operationType == 3 && this.hasRepayFlag) {
                if (this.isQueryMode) {
                    if (ResponseChecks.isType8642()) {
                        columnData = ProgressUnlockSets.loadSplitPairs("22249");
                    } else {
                        columnData = ProgressUnlockSets.loadSplitPairs("22055");
                    }
                } else {
                    columnData = ProgressUnlockSets.loadSplitPairs("22017");
                }
            }

            // When no column set was loaded, the titles and codes from the first lookup in this
            // method stay in use.
            if (columnData != null) {
                this.columnTitles = columnData[0];
                this.columnCodes = columnData[1];
            }

            // Custom column setup is skipped for type 4 unless flag 8650 or 8642 applies; every
            // other type in this branch always runs it.
            if (this.operationType != 4 || this.operationType == 4 && FeatureSwitches.getFlag() == 8650 || this.operationType == 4 && FeatureSwitches.getFlag() == 8642) {
                this.initTableColumns();
            }

            this.tableGroup.setHeaderColumn(this.columnTitles);
            this.tableGroup.setPullDownLoading(false);
            this.tableGroup.setLoadingDown(false);
            this.tableGroup.setColumnClickable(null);
            this.tableGroup.setContinuousLoading(true);
            this.tableGroup.setHeaderBackgroundColor(this.getResources().getColor(R.color.white));
            this.tableGroup.setDrawHeaderSeparateLine(false);
            this.tableGroup.setHeaderTextColor(this.getResources().getColor(R.color.gray));
            this.tableGroup.setHeaderFontSize(this.getResources().getDimension(R.dimen.font_smaller));
            this.tableGroup.setHeaderHeight((int) this.getResources().getDimension(R.dimen.dip30));
            // The row height is four fifths of the table content height, with integer division
            // first: 250 px gives 250 / 5 * 4 = 200 px.
            this.tableGroup.setContentRowHeight(this.tableGroup.getContentHeight() / 5 * 4);
            this.tableGroup.setLeftPadding(25);
            this.tableGroup.setHeaderDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
            this.tableGroup.setListDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
            this.tableGroup.setRowHighLightBackgroudDrawable(this.getResources().getDrawable(R.drawable.highlight_pressed_trade));
            this.tableGroup.setStockNameColor(this.getResources().getColor(R.color.list_header_text_color));
            this.tableGroup.setFirstColumnColorDifferent(true);
            this.tableGroup.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                @Override
                public void onTableHeaderClick(int column) {
                }

                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel row, int rowIndex) {
                    // Clicks outside the current data model are ignored so the row lookups below
                    // stay in bounds.
                    if (rowIndex < 0 || rowIndex >= MarginGeneralEntrust.getHoldingTable(MarginGeneralEntrust.this).getDataModel().size()) {
                        return;
                    }
                    if (MarginGeneralEntrust.this.selectedStockCode != null) {
                        MarginGeneralEntrust.refreshTitle(MarginGeneralEntrust.this);
                    }

                    String stockCode;
                    int i;
                    Hashtable<String, String> rowData;
                    // For entrust type 4 the row fills the contract fields and the stock code and
                    // returns early, so the generic code handling below does not run.
                    if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 4) {
                        rowData = MarginGeneralEntrust.this.getTableRowData(rowIndex);
                        MarginGeneralEntrust.contractNo = Functions.nonNull(rowData.get("1911"));
                        MarginGeneralEntrust.alsoSerialNumRepayment = Functions.nonNull(rowData.get("1221"));
                        MarginGeneralEntrust.currentInfoText = Functions.nonNull(rowData.get("1463"));
                        MarginGeneralEntrust.setQuoteCode(MarginGeneralEntrust.this, Functions.nonNull(rowData.get("6207")));
                        // When field "1463" is empty, field "1469" is used as the info text
                        // instead.
                        if (TextUtils.isEmpty(MarginGeneralEntrust.currentInfoText)) {
                            MarginGeneralEntrust.currentInfoText = Functions.nonNull(rowData.get("1469"));
                        }
                        stockCode = Functions.nonNull(rowData.get("1036"));
                        if (MarginGeneralEntrust.isHoldingMode(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.getContractButton(MarginGeneralEntrust.this)
                                    .setText("合约号:" + MarginGeneralEntrust.contractNo);
                            MarginGeneralEntrust.getContractInfoText(MarginGeneralEntrust.this).setText(MarginGeneralEntrust.currentInfoText);
                        }

                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(stockCode);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(stockCode.length());
                        return;
                    } else if (MarginGeneralEntrust.getEntrustType(MarginGeneralEntrust.this) == 1) {
                        // For entrust type 1 the price is taken from the column whose code is
                        // "1019"; if no column matches, the price is left unchanged.
                        for (i = 0; i < MarginGeneralEntrust.getQuoteFields(MarginGeneralEntrust.this).length; ++i) {
                            if (MarginGeneralEntrust.getQuoteFields(MarginGeneralEntrust.this)[i].equals("1019")) {
                                MarginGeneralEntrust.setPriceInput(MarginGeneralEntrust.this, row.values[i]);
                            }
                        }
                    }

                    stockCode = row.code;
                    if (stockCode != null) {
                        if (MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this) != null) {
                            MarginGeneralEntrust.getQuoteListener(MarginGeneralEntrust.this).reset();
                        }

                        // The next fuzzy search is skipped unless an order confirmation is in
                        // progress, so setting the code from the row does not start a new search.
                        if (!MarginGeneralEntrust.isOrderConfirming(MarginGeneralEntrust.this)) {
                            MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).markSkipNextSearch();
                        }

                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setStockCode(stockCode);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setHoldingStockName(row.name);
                        MarginGeneralEntrust.getStockQueryView(MarginGeneralEntrust.this).setEtSelection(stockCode.length());
                    }

                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel row, int column, int rowIndex) {
                }

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel row) {
                }
            });
        }

        this.extraInfoLayout.setVisibility(8);
        // The extra views are built only for types 4 and 5, never under flags 8602 or 8654; which
        // other flags allow them depends on the margin flag being 10 or 30.
        if (FeatureSwitches.getFlag() != 8602 && FeatureSwitches.getFlag() != 8654) {
            if (this.operationType == 5 || this.operationType == 4) {
                if (FeatureSwitches.getMarginGtFlag() != 30 && FeatureSwitches.getMarginGtFlag() != 10) {
                    if (FeatureSwitches.getFlag() == 8623 || FeatureSwitches.getFlag() == 8624 || FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8626 && this.operationType == 5 || FeatureSwitches.getFlag() == 8660 || FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8651 && this.operationType == 5 || FeatureSwitches.getFlag() == 8653 || FeatureSwitches.getFlag() == 8612) {
                        this.setupViews();
                    }
                } else if ((this.operationType != 4 || FeatureSwitches.getFlag() != 8621) && FeatureSwitches.getFlag() != 8613) {
                    this.setupViews();
                }
            }
        }

        if (this.hasExtraLayouts) {
            this.buySellTabLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.VISIBLE);
            // Types 1, 3, 4 and 5 hide the bottom area (or its divider) in both layouts.
            if (this.operationType == 5 || this.operationType == 4 || this.operationType == 1 || this.operationType == 3) {
                this.bottomLayout.setVisibility(8);
            }
        } else {
            if (this.operationType == 5 || this.operationType == 4 || this.operationType == 1 || this.operationType == 3) {
                this.footerDivider.setVisibility(8);
            } else {
                this.footerDivider.setVisibility(0);
            }

            // Type 3 under flag 8650 shows the divider again and relabels the available quantity
            // as the short-sale position.
            if (this.operationType == 3 && FeatureSwitches.getFlag() == 8650) {
                this.footerDivider.setVisibility(0);
                this.availableQtyLabel.setText("融券头寸");
            }
        }

        // Mode refresh runs last so it sees every view state set above.
        this.refreshMode();
    }

}
