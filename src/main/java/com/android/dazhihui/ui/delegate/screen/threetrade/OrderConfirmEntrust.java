/*
 * Runs a buy-or-sell order screen whose direction is fixed by the screenId extra, where the user
 * enters a stock code, prices and counterparty fields and then submits an order. Picking or
 * searching a stock sends requestEntrustList and requestQuote; the quote reply selects the
 * account, fills prices and then calls requestStockInfo, whose 2939/2940 packet replies add static
 * data and depth prices. Each change of the price text sends requestPrice, whose reply fills the
 * available amount. Every request object is kept in a field, so handleResponse tells replies apart
 * by identity. pendingRequest records the last awaited request for the back key and netException,
 * while stockCode, marketPrefix, exchangeCode, hasStockInfo and skipPriceFill carry state between
 * the replies.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.TradeResponse;
import app.net.request.TradeRequest;
import app.net.request.PacketWriter;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.querymenu.OrderInfo;
import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;
import app.reason.SuitabilityFlow;
import app.util.StockClassifier;
import app.util.CanvasUtils;
import app.util.NumberFormatter;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements the header callbacks to supply the title and capture the header, and the fuzzy-query
 * listener to learn when a stock code is searched, picked or cleared.
 */
public class OrderConfirmEntrust extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    private ImageView numAddBtn;
    private ImageView numReduceBtn;
    private ImageView priceAddBtn;
    private ImageView priceReduceBtn;
    /**
     * Value 4 means buy; any other value is handled as sell. It chooses the labels, the button
     * style and the direction codes sent in the list, price and submit requests.
     */
    private int screenId;
    private TableLayoutGroup entrustTable;
    /**
     * Row count of the last entrust-list reply; fillFromSelectedRow does nothing while it is 0.
     */
    private int recordCount = 0;
    private int[][] rowColors = null;
    private String[][] rowTexts = null;
    /**
     * Column titles for the entrust table; index j here pairs with index j in columnKeys, and both
     * come from the same loadSplitPairs call.
     */
    private String[] headerColumns;
    /**
     * Reply keys read for each table column, parallel to headerColumns, so both arrays must keep
     * the same length.
     */
    private String[] columnKeys;
    private int pageCount = 0;
    private int selectedRow;
    private TableLayoutGroup.RowModel selectedRowData;
    /**
     * Filled from the same reply key that sets exchangeCode in the quote reply.
     */
    private String shareholderCode;
    private DropDownEditTextView accountSpinner;
    private EditText contractNumEdit;
    private TradeStockFuzzyQueryView stockQueryView;
    /**
     * Stock code without market prefix; empty means no stock. The quantity and price step buttons
     * return at once unless its length is exactly 6.
     */
    private String stockCode = "";
    private TextView priceEdit;
    private TextView tradeAmountText;
    private EditText quantityEdit;
    private EditText xiweiEdit;
    private EditText accountEdit;
    /**
     * Scratch colour reused for several comparisons in handleResponse; only the last value written
     * before each setTextColor matters.
     */
    private int priceColor = -1;
    private TextView priceNowText;
    private TextView priceBeforeText;
    private TextView priceRiseText;
    private TextView priceDropText;
    /**
     * Last price text shown in the quote area; requestPrice sends it when the price field is
     * empty.
     */
    private String lastPrice = "";
    /**
     * Number of implied decimals for the integer prices in the 2939 and 2940 replies; set from the
     * 2939 reply and zeroed by resetAll.
     */
    private int decimalDigits;
    /**
     * Two-character prefix taken from the selected item's name; when non-empty requestStockInfo
     * uses it instead of deriving a prefix from exchangeCode.
     */
    private String marketPrefix;
    private String initialStockCode = null;
    private String initialQuantity = null;
    /**
     * Price from the sPrice extra. A quote reply writes it into the price field only if that field
     * is still empty, then drops it, so it is applied at most once.
     */
    private String pendingPrice = null;
    private String initialAccount = null;
    private boolean pendingFlag = false;
    private String directionLabel = "";
    private String quantityLabel = "";
    /**
     * Set in init before the header listeners are attached, so createTitleObj reads the direction
     * title.
     */
    private String titleText = null;

    private DzhHeader header;

    /**
     * Code of the request whose reply is awaited, or -1. handleResponse clears it on any reply,
     * and the back key and netException read it to pick their message.
     */
    private int pendingRequest = -1;
    /**
     * Cleared by requestQuote and set from the quote reply; when marketPrefix is empty it decides
     * the prefix added in requestStockInfo.
     */
    private String exchangeCode;
    /**
     * Decimals used by the price step buttons: 3 steps by 0.001, while 2 and every other value
     * step by 0.01.
     */
    private int pricePrecision = 2;
    private String priceInput = "";
    private String quantityInput = "";
    /**
     * Holds the suggested price picked from a quote, which fills an empty price field; it is not
     * the text shown in the confirm dialog.
     */
    private String confirmMessage = "";
    private String stockName;
    private int lotSize;
    /**
     * Integer reference price from the 2939 reply; each depth price in a 2940 reply is coloured by
     * comparing against it.
     */
    private int basePrice;
    private String latestPrice;
    /**
     * Once true, later requestStockInfo calls send only the 2940 request, since the 2939 data is
     * already held; resetAll sets it back to false.
     */
    private boolean hasStockInfo = false;
    /**
     * When true, prices on screen come from the 2939/2940 replies rather than from the quote
     * reply.
     */
    private boolean isSpecialMarket = false;
    private String marketCode;
    /**
     * From the bjs_type extra; it decides when the account spinner swaps labels and which tip text
     * showTradeTypeTip shows.
     */
    private boolean bjsType = false;
    /**
     * True while a price copied from a table row must survive the next quote reply; that reply
     * leaves a non-empty price field alone and resets the flag.
     */
    private boolean skipPriceFill = false;
    private NioRequest nioRequest;
    /**
     * The four request fields are compared by identity in handleResponse to route each
     * TradeResponse, so each must be replaced only when a new request of its kind is sent.
     */
    private TradeRequest queryRequest = null;
    private TradeRequest balanceRequest = null;
    private TradeRequest submitRequest = null;
    private TradeRequest entrustListRequest = null;
    private boolean pendingNetError = false;
    /**
     * Set after the entrust-list request is sent and cleared at the end of handleResponse; if a
     * network error arrives while it is set, pendingNetError records it.
     */
    private boolean awaitingResponse = false;

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Style 40 and this listener are handed to the header, which then calls OnChildClick for
        // its buttons.
        config.title = titleText;
        config.style = 40;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View child) {
        // Only the child tagged 0 closes the screen; every path returns false.
        switch (((Integer) child.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void changeLookFace(LookFace lastFace) {
        super.changeLookFace(lastFace);
        // The header is captured by getTitle or init, so it is refreshed together with the rest of
        // the screen after a theme change.
        header.refresh();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A flag value of 8661 turns on isSpecialMarket for the life of the screen.
        if (FeatureSwitches.getFlag() == 8661) {
            //特殊配置
            isSpecialMarket = true;
        }
        // The extras bundle is read without a null check, so the launching intent must carry one;
        // scode, saccount, snum and sPrice may be absent and then stay null.
        Bundle extras = getIntent().getExtras();
        screenId = extras.getInt("screenId");
        this.initialStockCode = extras.getString("scode");
        this.initialAccount = extras.getString("saccount");
        this.initialQuantity = extras.getString("snum");
        this.pendingPrice = extras.getString("sPrice");
        bjsType = extras.getBoolean("bjs_type");
        // Buy gets the buy labels and title, and all other screen ids get the sell ones; the
        // labels are reused in the confirm dialog and the quantity warning.
        if (this.screenId == 4) {
            this.directionLabel = "买入";
            this.quantityLabel = "可买";
            this.titleText = getResources().getString(R.string.ThreeTradeMenu_CJQRMR);
        } else {
            this.directionLabel = "卖出";
            this.quantityLabel = "可卖";
            this.titleText = getResources().getString(R.string.ThreeTradeMenu_CJQRMC);
        }
        setContentView(R.layout.order_confirm_layout);
        this.header = findViewById(R.id.mainmenu_upbar);
        this.header.setListeners(this, this);
        TextView operateNumText = findViewById(R.id.operate_num_text);
        TextView tradeAmountTitle = findViewById(R.id.trade_amount_tv);
        operateNumText.setText(this.directionLabel + "数量");
        tradeAmountTitle.setText(this.quantityLabel + "数量");
        // One spinner entry per accountTable row, in the same order, so a spinner position is also
        // a row index into accountTable; getSelectedAccountInfo and the quote reply rely on this.
        ArrayList<String> accountList = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                accountList.add(TradeConfig.getExchangeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        this.accountSpinner = findViewById(R.id.account_spinner1);
        this.accountSpinner.setVisibility(View.VISIBLE);
        this.accountSpinner.setEditable(false);
        // Starts on the first account; the quote reply later moves the selection to the row
        // matching the stock's exchange.
        this.accountSpinner.setDataAndSelect(accountList, 0, true);
        Button confirmButton = findViewById(R.id.operate_btn);
        if (this.directionLabel != null) {
            confirmButton.setText(this.directionLabel);
        }
        if (screenId == 4) { //买入
            confirmButton.setBackgroundResource(R.drawable.wt_button_buy);
        } else {
            confirmButton.setBackgroundResource(R.drawable.wt_button_sell);
        }
        this.stockQueryView = findViewById(R.id.fuzzy_query_code);
        this.stockQueryView.getmEtCode().setBackgroundResource(R.color.transparent);
        this.stockQueryView.setTradeStockFuzzyQueryListener(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All five inputs must be non-empty and the code exactly six characters before the
                // confirm dialog opens; the order is sent only from that dialog's confirm button.
                if (stockQueryView.getmEtCode().getText().length() == 0 || contractNumEdit.getText().length() == 0 || quantityEdit.getText().length() == 0 || xiweiEdit.getText().length() == 0 || accountEdit.getText().length() == 0) {
                    showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
                } else {
                    if (stockQueryView.getmEtCode().getText().length() == 6) {
                        OrderConfirmEntrust.this.showConfirmDialog();
                    } else {
                        OrderConfirmEntrust.this.showShortToast("　　股票代码须为完整 6 位。");
                    }
                }
            }
        });

        // The views are looked up after the listeners above are attached, which works because
        // those listeners read them only when clicked.
        quantityEdit = findViewById(R.id.stock_operate_et);
        tradeAmountText = findViewById(R.id.trade_amount_text);
        priceEdit = findViewById(R.id.trade_price_text);
        priceNowText = findViewById(R.id.price_now_text);
        priceBeforeText = findViewById(R.id.price_before_text);
        priceRiseText = findViewById(R.id.price_rise_text);
        priceDropText = findViewById(R.id.price_drop_text);
        priceReduceBtn = findViewById(R.id.price_reduce_btn);
        priceAddBtn = findViewById(R.id.price_add_btn);
        numReduceBtn = findViewById(R.id.num_reduce_btn);
        numAddBtn = findViewById(R.id.num_add_btn);
        contractNumEdit = findViewById(R.id.contract_num_et);
        xiweiEdit = findViewById(R.id.xiwei_et);
        accountEdit = findViewById(R.id.account_et);
        // A flag value of 8624 hides the tradebuy_layout02 block.
        if (FeatureSwitches.getFlag() == 8624) {
            findViewById(R.id.tradebuy_layout02).setVisibility(View.GONE);
        }

        Button clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetForm();
            }
        });
        // Steps down by 1000 for codes starting 83, 43, 82 or 87 and by 100 otherwise, only when
        // the value is at least one step, so it never goes negative. Example: 1500 on an 83 code
        // becomes 500, while 800 on the same code stays 800.
        numReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderConfirmEntrust.this.stockCode.length() != 6) {
                    return;
                }
                // The step buttons act only after the query view holds a stock name, meaning a
                // stock has been recognised.
                if (Functions.safeString(stockQueryView.getStockName()).length() > 0) {
                    if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(quantityEdit.getText().toString());
                        if (OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("87")) {
                            if (num >= 1000) {
                                quantityEdit.setText((num - 1000) + "");
                            }
                        } else if (num >= 100) {
                            quantityEdit.setText((num - 100) + "");
                        }
                    }
                }
            }
        });

        // Adds one step using the same prefix rule; an empty field starts at one step. Example:
        // 2000 on an 87 code becomes 3000, and an empty field on a 60 code becomes 100.
        numAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderConfirmEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (Functions.safeString(stockQueryView.getStockName()).length() > 0) {
                    if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(quantityEdit.getText().toString());
                        if (OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("87")) {
                            quantityEdit.setText((num + 1000) + "");
                        } else {
                            quantityEdit.setText((num + 100) + "");
                        }
                    } else if (OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.stockCode.substring(0, 2).equals("87")) {
                        quantityEdit.setText("1000");
                    } else {
                        quantityEdit.setText("100");
                    }
                }
            }
        });
        // Lowers the price by one tick, 0.001 at precision 3 or 0.01 otherwise, and formats it
        // with that many decimals; zero or lower is left unchanged. Example: 10.00 becomes 9.99,
        // and 10.000 at precision 3 becomes 9.999.
        priceReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderConfirmEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (Functions.safeString(stockQueryView.getStockName()).length() > 0) {
                    if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        if (price > 0) {
                            switch (pricePrecision) {
                                case 2:
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                    break;
                                case 3:
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                    break;
                                default:
                                    priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // Raises the price by one tick with the same precision rule; an empty field starts at 0.01
        // whatever the precision.
        priceAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderConfirmEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (Functions.safeString(stockQueryView.getStockName()).length() > 0) {
                    if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        switch (pricePrecision) {
                            case 2:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                break;
                            case 3:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                break;
                            default:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                break;
                        }
                    } else {
                        priceEdit.setText("0.01");
                    }
                }
            }
        });
        // Each price text change, whether typed, stepped, copied from a quote row or filled by a
        // reply, records priceInput and, once a six-character code is entered, sends requestPrice
        // so the available amount follows the price.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OrderConfirmEntrust.this.priceInput = priceEdit.getText().toString();
                if (OrderConfirmEntrust.this.stockQueryView.getmEtCode().getText().toString().length() == 6) {
                    OrderConfirmEntrust.this.requestPrice();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceRiseText.setFocusable(false);
        priceDropText.setFocusable(false);
        // The contract number field accepts at most 8 characters.
        contractNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        LinearLayout linearLayout_zxj = findViewById(R.id.zuixin_1);
        LinearLayout linearLayout_zsj = findViewById(R.id.zuoshou_1);
        LinearLayout linearLayout_zts = findViewById(R.id.zhangting_1);
        LinearLayout linearLayout_dts = findViewById(R.id.dieting_1);
        // Tapping one of the four quote rows copies its shown value into the price field, which
        // through the watcher above sends requestPrice.
        linearLayout_zxj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setText(priceNowText.getText().toString());
            }
        });
        linearLayout_zsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setText(priceBeforeText.getText().toString());
            }
        });
        linearLayout_zts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setText(priceRiseText.getText().toString());
            }
        });
        linearLayout_dts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setText(priceDropText.getText().toString());
            }
        });

        this.entrustTable = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
        // details[0] holds the column titles and details[1] the matching reply keys.
        String[][] details = ProgressUnlockSets.loadSplitPairs("12519");
        this.headerColumns = details[0];
        this.columnKeys = details[1];
        this.entrustTable.setHeaderColumn(this.headerColumns);
        this.entrustTable.setBackgroundResource(R.drawable.norecord);
        this.entrustTable.setPullDownLoading(false);
        this.entrustTable.setColumnClickable(null);
        this.entrustTable.setContinuousLoading(true);
        this.entrustTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.entrustTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.entrustTable.setDrawHeaderSeparateLine(false);
        this.entrustTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.entrustTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.entrustTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.entrustTable.setLeftPadding(25);
        this.entrustTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.entrustTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.entrustTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.entrustTable.setFirstColumnColorDifferent(true);
        // Only row clicks act; the column, header and plate callbacks are left empty.
        this.entrustTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel data, int rowIndex, int column) {
            }

            @Override
            public void onTableHeaderClick(int column) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel data) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel data, int rowIndex) {
                // Stores the row before filling the form, since fillFromSelectedRow reads
                // selectedRow to fetch the saved row data.
                OrderConfirmEntrust.this.selectedRow = rowIndex;
                OrderConfirmEntrust.this.selectedRowData = data;
                fillFromSelectedRow();
            }
        });
        // A code passed in through the intent is put into both the query view and stockCode, so
        // the step buttons work at once.
        if (this.initialStockCode != null) {
            this.stockQueryView.setStockCode(initialStockCode);
            stockCode = this.initialStockCode;
        }
        // The snum extra is written into the contract number field, not the quantity field.
        if (initialQuantity != null) {
            contractNumEdit.setText(initialQuantity);
        }
    }

    @Override
    public void onSearchRequested(String stockCode) {
        // A searched code has no prefix here, so marketPrefix keeps its earlier value; the list
        // and quote requests go out back to back and their replies are handled independently.
        this.stockCode = stockCode;
        requestEntrustList(false);
        requestQuote();
    }

    @Override
    public void onInputCleared() {
        // Besides clearing the screen, the suitability flow's shared state is reset so a new stock
        // starts its checks afresh.
        resetAll();
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void onInputChanged(CharSequence text) {

    }

    @Override
    public void onStockSelected(OrderInfo data, boolean showHistory) {
        // The item name carries the prefixed code: the prefix is stripped for stockCode and its
        // first two characters kept as marketPrefix. A name of two characters or fewer leaves
        // marketPrefix unchanged.
        this.stockCode = Functions.removeMarketPrefix(data.getName());
        if (data.getName().length() > 2) {
            this.marketPrefix = data.getName().substring(0, 2);
        }
        requestEntrustList(false);
        requestQuote();
    }

    /**
     * Clears every input, including the counterparty fields and the code, and empties the table.
     * Unlike resetAll it keeps marketPrefix, hasStockInfo, basePrice and decimalDigits.
     */
    private void resetForm() {
        this.xiweiEdit.setText("");
        this.accountEdit.setText("");
        this.skipPriceFill = false;
        this.stockQueryView.clearCode();
        this.priceEdit.setText("");
        this.quantityEdit.setText("");
        this.tradeAmountText.setText("--");
        this.contractNumEdit.setText("");
        this.priceNowText.setText("");
        this.priceBeforeText.setText("");
        this.priceRiseText.setText("");
        this.priceDropText.setText("");
        this.entrustTable.clearRows();
        this.entrustTable.refreshRows();
        this.entrustTable.postInvalidate();
        this.priceInput = "";
        this.quantityInput = "";
        this.stockCode = "";
        this.entrustTable.setBackgroundResource(R.drawable.norecord);
    }

    /**
     * Used when the code input is cleared: it drops the quote state, so the next requestStockInfo
     * asks for 2939 again. The counterparty and account edits keep their text.
     */
    private void resetAll() {
        this.skipPriceFill = false;
        this.stockCode = "";
        this.marketPrefix = "";
        this.priceEdit.setText("");
        this.quantityEdit.setText("");
        this.tradeAmountText.setText("--");
        this.contractNumEdit.setText("");
        this.priceNowText.setText("");
        this.priceBeforeText.setText("");
        this.priceRiseText.setText("");
        this.priceDropText.setText("");
        this.entrustTable.clearRows();
        this.entrustTable.refreshRows();
        this.entrustTable.postInvalidate();
        this.hasStockInfo = false;
        this.latestPrice = null;
        this.basePrice = 0;
        this.decimalDigits = 0;
        this.entrustTable.setBackgroundResource(R.drawable.norecord);
        // Switches the account label back to the one used before a 2939 reply swapped it, under
        // the same feature checks.
        if (bjsType) {
            if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isSyncClearAccountWhenExit()) {
                this.accountSpinner.replaceText("京A", "股转A");
            }
        }
    }

    /**
     * Inserts a decimal point precision digits from the right, padding with zeros first. Example:
     * 1234 at precision 2 gives "12.34", 5 at precision 2 is padded to "005" and gives "0.05", 0
     * gives "--". The absolute value is used, so -5 formats like 5.
     */
    public String formatPrice(int value, int precision) {
        if (value == 0) {
            return "--";
        }
        String digits = String.valueOf(Math.abs(value));
        while (digits.length() <= precision) {
            digits = "0" + digits;
        }
        if (precision == 0) {
            return digits;
        }
        int decimalIndex = digits.length() - precision;
        return digits.substring(0, decimalIndex) + "." + digits.substring(decimalIndex);
    }

    /**
     * Returns silently when trading is not ready, no code is set or the query view has no stock
     * name yet. That means it only runs after the quote reply has set the name.
     */
    public void requestStockInfo(boolean showWait) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String code = this.stockCode;
        if (code == null) {
            return;
        }
        if (this.stockQueryView.getStockName().equals("")) {
            return;
        }
        // A prefix from the picked item wins; otherwise one is derived from the code and the
        // exchangeCode set by the quote reply.
        if (Functions.safeString(this.marketPrefix).length() > 0) {
            code = this.marketPrefix + code;
        } else {
            code = Functions.addMarketPrefix(code, this.exchangeCode);
        }
        PacketWriter[] pack = null;
        // The first call for a stock sends the 2939 static-data request and the 2940 depth request
        // together in one NioRequest; later calls send only 2940.
        if (!this.hasStockInfo) {
            pack = new PacketWriter[2];
            pack[0] = new PacketWriter(2939);
            pack[0].writeString(code);
            pack[1] = new PacketWriter(2940);
            pack[1].writeString(code);
        } else {
            pack = new PacketWriter[1];
            pack[0] = new PacketWriter(2940);
            pack[0].writeString(code);
        }
        this.nioRequest = new NioRequest(pack);
        registRequestListener(this.nioRequest);
        sendRequest(this.nioRequest, showWait);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Any reply ends the wait tracked by pendingRequest, so the back-key warning stops after
        // the submit reply or after any other reply that arrives first.
        this.pendingRequest = -1;
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // Packet replies carry the 2939 and 2940 data sent by requestStockInfo; the trade replies
        // are handled further down.
        if (response instanceof PacketResponse) {

            PacketResponse.ResponseData resppackage = ((PacketResponse) response).getResponseData();
            if (resppackage != null) {
                Object object = resppackage.code;
                switch ((int) object) {
                    case 2939:
                        if (resppackage.data != null && resppackage.data.length > 0) {
                            // The reads follow the reply layout field by field, with unused fields
                            // skipped; dropping or reordering a read would shift every later
                            // value.
                            ByteReader data = new ByteReader(resppackage.data);
                            this.marketCode = data.readString();
                            this.stockName = data.readString();
                            this.lotSize = data.readByteSafe();
                            this.decimalDigits = data.readByteSafe();
                            data.readShort();
                            this.basePrice = data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readByteSafe();
                            data.readInt();
                            int marketType = data.readByteSafe();
                            data.close();
                            // A market type of 3 or a market code starting with BJ swaps the
                            // account label when that exchange is supported and accounts are not
                            // cleared on exit.
                            if ((marketType == 3 || this.marketCode.startsWith("BJ")) && FeatureSwitches.isSupportBjStockExchange()) {
                                if (!TradeConfig.isSyncClearAccountWhenExit()) {
                                    if (this.bjsType) {
                                        this.accountSpinner.replaceText("股转A", "京A");
                                    }
                                }
                            }
                            this.stockQueryView.setStockName(this.stockName);
                            // In the special market, price precision and the previous close come
                            // from this reply instead of the quote reply.
                            if (isSpecialMarket) {
                                this.pricePrecision = this.decimalDigits;
                                this.priceBeforeText.setText(formatPrice(this.basePrice, this.pricePrecision));
                            }
                            this.hasStockInfo = true;
                            // With flag 8661 the trade-type tip checks below are skipped.
                            if (FeatureSwitches.getFlag() == 8661) {
                                break;
                            }
                            // Without bjsType the tip appears for exchange code 23, market type 3
                            // or a BJ code. With bjsType it appears only for a non-23, non-BJ code
                            // starting with SO whose market type is not 3. The tip's button clears
                            // the code input.
                            if (bjsType == false && (Functions.safeString(exchangeCode).equals("23") || marketType == 3 || this.marketCode.startsWith("BJ"))) {
                                showTradeTypeTip();
                            } else if (bjsType && !Functions.safeString(exchangeCode).equals("23") && !this.marketCode.startsWith("BJ") && this.marketCode.startsWith("SO")) {
                                if (marketType != 3) {
                                    showTradeTypeTip();
                                }
                            }
                        }
                        break;
                    case 2940:
                        if (resppackage.data != null && resppackage.data.length > 0) {
                            // A quoteType of 1 carries three extra ints before the depth section,
                            // which is read as a short, a count and then count price/volume pairs.
                            ByteReader data = new ByteReader(resppackage.data);
                            int quoteType = data.readByteSafe();
                            int last = data.readInt();
                            data.readInt();
                            int upLimit = data.readInt();
                            int downLimit = data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readInt();
                            data.readInt();
                            if (quoteType == 1) {
                                data.readInt();
                                data.readInt();
                                data.readInt();
                            }
                            data.readShort();
                            int count = data.readShort();
                            String[] prices = new String[count];
                            String[] volumes = new String[count];
                            int[] colors = new int[count];
                            for (int j = 0; j < count; j++) {
                                int price = data.readInt();
                                int volume = data.readInt();
                                prices[j] = formatPrice(price, this.decimalDigits);
                                volumes[j] = volume + "";
                                // Each depth price is red above basePrice, gray when equal and
                                // green below. Example: with basePrice 1000, a price of 1010 is
                                // red.
                                if (price > this.basePrice) {
                                    colors[j] = Color.RED;
                                } else if (price == this.basePrice) {
                                    colors[j] = Color.GRAY;
                                } else {
                                    colors[j] = getResources().getColor(R.color.dzh_green);
                                }
                            }
                            data.close();
                            if (this.stockCode == null) {
                                return;
                            }
                            String topBuyPrice = "";
                            String topSellPrice = "";
                            // The depth list holds the sell side first, then the buy side, so with
                            // 10 entries half is 5, the best sell is prices[4] and the best buy
                            // prices[5]. With fewer than 2 entries both stay empty.
                            int half = count / 2;
                            for (int i = 0; i < half; i++) {
                                if (i == 0) {
                                    topSellPrice = prices[half - 1 - i];
                                    topBuyPrice = prices[half + i];
                                }
                            }
                            this.latestPrice = formatPrice(last, this.decimalDigits);
                            this.priceRiseText.setText(formatPrice(upLimit, this.decimalDigits));
                            this.priceDropText.setText(formatPrice(downLimit, this.decimalDigits));
                            // The limit prices are coloured against the previous close already on
                            // screen, so that text must have been set by an earlier reply to
                            // compare meaningfully.
                            this.priceColor = NumberFormatter.getCompareColor(this.priceRiseText.getText().toString(), this.priceBeforeText.getText().toString());
                            this.priceRiseText.setTextColor(this.priceColor);
                            this.priceColor = NumberFormatter.getCompareColor(this.priceDropText.getText().toString(), this.priceBeforeText.getText().toString());
                            this.priceDropText.setTextColor(this.priceColor);
                            // Only the special market uses this reply for the latest price and the
                            // suggestion. The suggestion is built from the direction label, best
                            // buy and sell, last price and the formatted base price.
                            if (this.isSpecialMarket) {
                                this.priceColor = NumberFormatter.getCompareColor(this.latestPrice, this.priceBeforeText.getText().toString());
                                this.priceNowText.setTextColor(this.priceColor);
                                this.priceNowText.setText(this.latestPrice);
                                this.priceBeforeText.setTextColor(this.priceColor);
                                String lastText = this.latestPrice;
                                this.lastPrice = this.latestPrice;
                                this.confirmMessage = TradeConfig.choosePriceFromQuote(this.directionLabel, topBuyPrice, topSellPrice, lastText, formatPrice(this.basePrice, this.decimalDigits));
                                // The suggestion only fills an empty price field and never while
                                // skipPriceFill protects a price copied from a table row; a
                                // pending sPrice comes next if the field is still empty.
                                if (!this.skipPriceFill && this.priceEdit.getText().toString().length() == 0) {
                                    this.priceEdit.setText(this.confirmMessage);
                                }
                                if (this.pendingPrice != null) {
                                    if (this.priceEdit.getText().toString().length() == 0) {
                                        this.priceEdit.setText(this.pendingPrice);
                                    }
                                    this.pendingPrice = null;
                                }
                            }
                            // Cleared after every non-empty depth reply, so the protection lasts
                            // for one refresh only.
                            this.skipPriceFill = false;
                        }
                        break;
                }
            }
        }

        if (response instanceof TradeResponse) {

            Packet resppackage = ((TradeResponse) response).getPack();
            // Trade replies are processed only when this check passes; content is the decoded
            // body, which the optional-field lookup below needs.
            if (Packet.verifyConnectedWithContext(resppackage, this)) {
                String content = PacketBuffer.decodeString(resppackage.getBody());
                // Reply to requestQuote. An empty code field in the first record stops here and
                // lifts the skipPriceFill protection.
                if (request == queryRequest) {
                    TradePacket packet = TradePacket.parse(resppackage.getBody());
                    if (packet.isSuccess()) {
                        int count = packet.getRecordCount();
                        if (count != 0) {
                            String exCode = packet.getValue(0, "1036");
                            if (exCode.equals("")) {
                                skipPriceFill = false;
                                return;
                            }
                            String flag = packet.getValue(0, "1021");
                            // With the newer rule switch on and flag not 8661, a code whose type
                            // check fails shows the tip and stops, and exchangeCode stays null.
                            if (FeatureSwitches.getFlag() != 8661 && FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501() && StockClassifier.isSpecialTypeCode(flag) == false) {
                                showTradeTypeTip();
                                return;
                            }
                            // The first pass selects each row for this exchange in turn, stopping
                            // at one whose third column is "1". Example: rows A ("0") and B ("1")
                            // end on B. If no row qualifies, the second pass selects the first
                            // matching row.
                            int lengths = TradeConfig.accountTable.length;
                            this.exchangeCode = flag;
                            boolean found = false;
                            for (int i = 0; i < lengths; i++) {
                                if (TradeConfig.accountTable[i][0].equals(flag)) {
                                    if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                                        found = true;
                                    }
                                    this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), i, false);
                                    if (found) {
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                for (int i = 0; i < lengths; i++) {
                                    if (TradeConfig.accountTable[i][0].equals(flag)) {
                                        this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), i, false);
                                        break;
                                    }
                                }
                            }
                            // An account passed in through the intent overrides the choice above
                            // when it matches a row's second column.
                            if (this.initialAccount != null && !this.initialAccount.equals("")) {
                                int j = 0;
                                while (j < TradeConfig.accountTable.length) {
                                    if (this.initialAccount.equals(TradeConfig.accountTable[j][1])) {
                                        this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), j, false);
                                        break;
                                    }
                                    j++;
                                }
                            }
                            this.shareholderCode = packet.getValue(0, "1021");
                            this.stockQueryView.setStockName(packet.getValue(0, "1037")); //股票名称
                            if (!this.isSpecialMarket) {
                                // Price precision comes from the optional 3801 value, defaulting
                                // to 2 when it is absent or unparsable; the scaled prices and the
                                // step buttons both use it.
                                String value = packet.getOptionalValue(content, "3801");
                                int precision = 2;
                                if (value != null) {
                                    try {
                                        precision = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        precision = 2;
                                    }
                                }
                                this.pricePrecision = precision;
                                String currentPriceStr = TradeConfig.scalePrice(packet.getValue(0, "1181"), precision);
                                String previousCloseStr = TradeConfig.scalePrice(packet.getValue(0, "1178"), precision);
                                String currentPriceStr2 = TradeConfig.normalizePrice(currentPriceStr);
                                String previousCloseStr2 = TradeConfig.normalizePrice(previousCloseStr);
                                this.priceColor = NumberFormatter.getCompareColor(currentPriceStr2, previousCloseStr2);
                                this.lastPrice = currentPriceStr2;
                                this.priceNowText.setText(currentPriceStr2);
                                this.priceNowText.setTextColor(this.priceColor);
                                this.priceBeforeText.setText(previousCloseStr2);
                                this.priceBeforeText.setTextColor(this.priceColor);
                                String priceCapStr = TradeConfig.scalePrice(packet.getValue(0, "1156"), precision);
                                String priceFloorStr = TradeConfig.scalePrice(packet.getValue(0, "1167"), precision);
                                // The current price is passed twice to choosePriceFromTrade, along
                                // with the cap and floor, to pick the suggested price for this
                                // direction.
                                this.confirmMessage = TradeConfig.choosePriceFromTrade(this.directionLabel, priceCapStr, priceFloorStr, currentPriceStr2, currentPriceStr2);
                                if (!this.skipPriceFill && this.priceEdit.getText().toString().length() == 0) {
                                    this.priceEdit.setText(this.confirmMessage);
                                }
                                if (this.pendingPrice != null) {
                                    if (this.priceEdit.getText().toString().length() == 0) {
                                        this.priceEdit.setText(this.pendingPrice);
                                    }
                                    this.pendingPrice = null;
                                }
                                // Quote data is filled in first, then the 2939/2940 requests
                                // follow, since requestStockInfo needs the stock name and
                                // exchangeCode set above.
                                this.requestStockInfo(false);
                                skipPriceFill = false;
                            } else {
                                // The special market takes its prices from the 2939/2940 replies,
                                // so here it only sends that request.
                                this.requestStockInfo(false);
                                return;
                            }
                        } else {
                            skipPriceFill = false;
                            return;
                        }
                    } else {
                        skipPriceFill = false;
                    }
                } else if (request == balanceRequest) {
                    // Reply to requestPrice; the first record's 1462 value shows as the available
                    // amount, with "--" for no rows, an empty value or a failed reply.
                    TradePacket packet = TradePacket.parse(resppackage.getBody());
                    if (packet.isSuccess()) {
                        int count = packet.getRecordCount();
                        if (count == 0) {
                            this.tradeAmountText.setText("--");
                        } else {
                            String availableAmount = Functions.safeString(packet.getValue(0, "1462"));
                            if (TextUtils.isEmpty(availableAmount)) {
                                availableAmount = "--";
                            }
                            this.tradeAmountText.setText(availableAmount);
                        }
                    } else {
                        this.tradeAmountText.setText("--");
                        return;
                    }
                } else if (request == submitRequest) {
                    TradePacket packet = TradePacket.parse(resppackage.getBody());
                    // The form is cleared whether or not the order succeeded; on success the
                    // prompt shows the contract number from key 1042, otherwise the server's error
                    // text.
                    resetForm();
                    if (packet.isSuccess()) {
                        promptTrade("委托请求提交成功。合同号为：" + packet.getValue(0, "1042"));
                    } else {
                        promptTrade(packet.getErrorMessage());
                        return;
                    }
                } else if (request == entrustListRequest) {
                    TradePacket packet = TradePacket.parse(resppackage.getBody());
                    if (!packet.isSuccess()) {
                        return;
                    }
                    // With no rows and an empty table the "no record" background is shown;
                    // otherwise the table switches to the normal background.
                    this.pageCount = packet.getIntValue("1289");
                    this.recordCount = packet.getRecordCount();
                    if (this.recordCount == 0 && this.entrustTable.getDataModel().size() <= 0) {
                        this.entrustTable.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    this.entrustTable.setBackgroundResource(R.drawable.white_shadow_bg);
                    List<TableLayoutGroup.RowModel> list = new ArrayList<>();
                    if (this.recordCount > 0) {
                        for (int i = 0; i < this.recordCount; i++) {
                            TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                            String[] headers = new String[this.headerColumns.length];
                            int[] colors = new int[this.headerColumns.length];
                            for (int j = 0; j < this.headerColumns.length; j++) {
                                try {
                                    // Each cell is the trimmed value for its column key; a lookup
                                    // that throws becomes "-", and every value then passes through
                                    // formatColumn.
                                    headers[j] = packet.getValue(i, this.columnKeys[j]).trim();
                                } catch (Exception e) {
                                    headers[j] = "-";
                                }
                                headers[j] = TradeConfig.formatColumn(this.columnKeys[j], headers[j]);
                                colors[j] = getResources().getColor(R.color.list_header_text_color);
                            }
                            rowModel.texts = headers;
                            rowModel.colors = colors;
                            list.add(rowModel);
                        }
                        // The packet is saved from row 0 so getTableRowData can later return a
                        // row's raw fields for fillFromSelectedRow; setRows at 0 replaces the
                        // shown rows.
                        saveTableData(packet, 0);
                        this.entrustTable.setRows(list, 0);
                    }
                }
            }
        }
        // Reached only when no branch above returned early.
        this.awaitingResponse = false;

    }

    public void requestQuote() {
        if (this.stockCode == null) {
            return;
        }
        // exchangeCode is cleared so a value from the previous stock cannot prefix the new one
        // before the reply arrives.
        exchangeCode = null;
        // Marking 11102 lets netException show the network message if this request fails.
        this.pendingRequest = 11102;
        TradePacket packet = TradeConfig.createPacket("11102").addField("1003", Functions.safeString(this.marketPrefix)).addField("1036", this.stockCode);
        Packet[] pack = new Packet[]{new Packet(packet.build())};
        this.queryRequest = new TradeRequest(pack);
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, false);
    }

    public void requestEntrustList(boolean paging) {
        if (this.stockCode == null) {
            return;
        }
        // Direction code 90 for buy and 89 for sell; paging is only passed on as the
        // wait-indicator argument of sendRequest.
        String code = "89";
        if (this.screenId == 4) { //买入
            code = "90";
        }
        TradePacket packet = TradeConfig.createPacket("12518").addField("1036", this.stockCode).addField("1206", "").addField("1277", "").addField("1026", code);
        Packet[] pack = new Packet[]{new Packet(packet.build())};
        this.entrustListRequest = new TradeRequest(pack);
        registRequestListener(this.entrustListRequest);
        sendRequest(this.entrustListRequest, paging);
        this.awaitingResponse = true;
    }

    private String[] accountInfo;

    private String[] getSelectedAccountInfo() {

        // The spinner position indexes accountTable directly, following the row order set up in
        // init; an empty table yields three empty strings.
        int selectedPosition = this.accountSpinner.getSelectedItemPosition();

        if (TradeConfig.accountTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeConfig.accountTable[selectedPosition];
    }

    public void submitEntrust() {
        // Marking 12526 makes the back key warn and netException show the timeout message until a
        // reply arrives.
        this.pendingRequest = 12526;
        this.accountInfo = getSelectedAccountInfo();

        // The local names do not match what they hold: the code field goes out under 1036, the
        // price field under 1041, the quantity field under 1040 and the contract number field
        // under 1347. fillFromSelectedRow reads 1036, 1041 and 1347 back into the same fields.
        String contractNo = this.stockQueryView.getmEtCode().getText().toString();
        String quantity = this.priceEdit.getText().toString();
        String scheduledNum = this.quantityEdit.getText().toString();
        String scheduledTimeStr = this.contractNumEdit.getText().toString();
        // Direction code 85 for buy and 86 for sell.
        String code = "86";
        if (this.screenId == 4) { //买入
            code = "85";
        }
        TradePacket packet = TradeConfig.createPacket("12526")
                .addField("1026", code)
                .addField("1021", this.accountInfo[0])
                .addField("1019", this.accountInfo[1])
                .addField("1036", contractNo)
                .addField("1041", quantity)
                .addField("1040", scheduledNum)
                .addField("1059", this.xiweiEdit.getText().toString())
                .addField("1347", scheduledTimeStr)
                .addField("2324", this.accountEdit.getText().toString())
                .addField("2325", "")
                .addField("1024", "");
        Packet[] pack = new Packet[]{new Packet(packet.build())};
        this.submitRequest = new TradeRequest(pack);
        registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest, true);
        // The form is cleared as soon as the order is sent, before any reply.
        resetForm();
    }

    public void fillFromSelectedRow() {
        if (this.recordCount == 0) {
            return;
        }
        Hashtable data = getTableRowData(selectedRow);
        String amount = Functions.safeString((String) data.get("1041"));
        String price = Functions.safeString((String) data.get("1347"));
        String code = Functions.safeString((String) data.get("1036"));
        // Set before the code is written so a later quote reply keeps the price copied from the
        // row; the row's 1041 value goes into the price field and 1347 into the contract number
        // field.
        skipPriceFill = true;
        stockQueryView.setStockCode(code);
        priceEdit.setText(amount);
        contractNumEdit.setText(price);
    }

    private void showConfirmDialog() {
        // The dialog lists account, name, code, quantity and price, followed by the quantity
        // warning text; only its confirm button calls submitEntrust, and cancel just closes it.
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("股东账号:", this.accountSpinner.getCurrentItem()); //股东信息
        dialogModel.add("股票名称:", stockQueryView.getStockName());
        dialogModel.add("股票代码:", stockQueryView.getmEtCode().getText().toString());
        dialogModel.add("委托数量:", quantityEdit.getText().toString());
        dialogModel.add("委托价格:", priceEdit.getText().toString());
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(this.directionLabel + "确认");
        baseDialog.setTableRows(dialogModel.getTableList());
        baseDialog.setContentText(buildConfirmMessage());
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                OrderConfirmEntrust.this.submitEntrust();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(OrderConfirmEntrust.this);
    }

    /**
     * netException shows its prompts through this, so the prompt runs on the UI thread whatever
     * thread reports the error.
     */
    private void promptOnUi(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderConfirmEntrust.this.promptTrade(s);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                startActivity(SearchStockActivity.class);
                break;
            // While a submitted order has no reply, back shows a warning and returns false without
            // closing the screen; otherwise the key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                if (this.pendingRequest == 12526) {
                    //发送了委托请求，但是没有接收到返回包又点击了返回键，提示这样
                    showMessage("委托请求已发送，请查询当日委托，确认是否成功提交", true);
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String buildConfirmMessage() {
        StringBuffer sb = new StringBuffer();
        boolean quantityWarn = false;
        String priceText = priceEdit.getText().toString();
        String quantityText = quantityEdit.getText().toString();
        String maxQuantityText = tradeAmountText.getText().toString();
        String limitUpText = priceRiseText.getText().toString();
        String limitDownText = priceDropText.getText().toString();

        double priceValue = 0.0;
        double priceValue2 = 0;
        double priceValue3 = 0;
        double priceValue4 = 0;
        if (!priceText.equals("")) CanvasUtils.parseDouble(priceText);
        // priceValue holds the entered quantity and priceValue2 the available amount shown on
        // screen. Example: 1500 against 1000 adds the warning line and the closing sentence; 800
        // gives an empty string.
        if (!quantityText.equals("")) priceValue = CanvasUtils.parseDouble(quantityText);
        if (!maxQuantityText.equals("")) priceValue2 = CanvasUtils.parseDouble(maxQuantityText);
        if (!limitUpText.equals("")) priceValue3 = CanvasUtils.parseDouble(limitUpText);
        if (!limitDownText.equals("")) priceValue4 = CanvasUtils.parseDouble(limitDownText);
        if (priceValue > priceValue2) {
            quantityWarn = true;
            sb.append(this.directionLabel + "的数量大于最大" + this.quantityLabel + "，\n");
        }
        if (quantityWarn) {
            sb.append("交易可能不会成功。");
        }
        return sb.toString();
    }

    public void requestPrice() {
        this.pendingRequest = 12124;
        this.accountInfo = getSelectedAccountInfo();

        // The price field wins; when it is empty the last quote price is sent instead.
        String price = "0";
        if (priceEdit.getText().toString().length() > 0) {
            price = priceEdit.getText().toString();
        } else {
            price = lastPrice;
        }
        // Direction code 48 for buy and 49 for sell; the reply is routed by balanceRequest and
        // fills the available amount.
        String code = "49";
        if (this.screenId == 4) { //买入
            code = "48";
        }
        TradePacket packet = TradeConfig.createPacket("12124")
                .addField("1026", code)
                .addField("1021", this.accountInfo[0])
                .addField("1019", this.accountInfo[1])
                .addField("1036", this.stockCode)
                .addField("1041", price);
        Packet[] pack = new Packet[]{new Packet(packet.build())};
        this.balanceRequest = new TradeRequest(pack);
        registRequestListener(this.balanceRequest);
        sendRequest(this.balanceRequest, false);
    }

    private void showTradeTypeTip() {
        BaseDialog baseDialog = new BaseDialog();
        String tipMsg = "";
        // bjsType chooses between the two tip texts. Confirming clears the code input, which
        // through onInputCleared resets the screen.
        if (bjsType) {
            tipMsg = getResources().getString(R.string.bjs_disable_other_trade_type_tip);
        } else {
            tipMsg = getResources().getString(R.string.threeban_disable_other_trade_type_tip);
        }
        baseDialog.setContentText(tipMsg);
        baseDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                stockQueryView.clearCode();//清除输入
            }
        });
        baseDialog.setCancelable(false);//按返回键和点空白区域 都不会取消
        baseDialog.showInActivity(OrderConfirmEntrust.this);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // Quote and price requests get the network message and a submitted order gets the timeout
        // message; other codes, including -1, show nothing.
        switch (this.pendingRequest) {
            case 11102:
            case 12124:
                promptOnUi("网络中断，请设置网络连接");
                break;
            case 12526:
                promptOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        // A failure while the entrust list is outstanding is recorded in pendingNetError, and
        // pendingRequest is cleared so the back key no longer warns.
        if (this.awaitingResponse) {
            this.pendingNetError = true;
            this.awaitingResponse = false;
        }
        this.pendingRequest = -1;
    }
}
