/*
 * Drives an order-entry screen for buying or selling stocks, with an account spinner, a code
 * search box, price and quantity inputs, and a three-level or five-level order book. When a code
 * is entered, requestStockCodeInfo sends packet 11102, and handleQuoteResponse picks a matching
 * account, fills limit prices and a default price, then calls requestStockInfo. That sends packet
 * 2939 once and packet 2940 repeatedly; their replies set the name, tier, transfer type, panel
 * mode and order book. Price edits lead to requestPriceData (12124), whose reply fills the maximum
 * quantity. The buy/sell button validates the inputs and opens a confirmation dialog, which may
 * pass through SuitabilityFlow before submitOrder sends 22080 or 12526. A background
 * QuoteRefreshThread delays repeat quantity requests after the user edits the price.
 */
package app.trade.ipo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.querymenu.OrderInfo;
import app.reason.SuitabilityFlow;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Registered as the listener of the code search view, so code changes, list picks and clearing the
 * box arrive through this fragment. It is also the SuitabilityFlow callback that gets the flow's
 * result before an order goes out.
 */
public class EntrustFragment2 extends BaseTableFragment implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {

    public DropDownEditTextView accountSpinner;//交易账号
    public DropDownEditTextView entrustTypeSpinner;//委托方式

    public TradeStockFuzzyQueryView stockCodeQuery;//股票代码
    public TextView typeText;//转让方式
    public TextView dealTypeText;//所属分层

    public EditText priceEdit;//委托价格
    public TextView upLimitView;//涨停
    public TextView downLimitView;//跌停

    public EditText volumeEdit;//委托数量
    public TextView canNumLabel;//可买
    public TextView canNumValueView;//可买返回数据

    public TextView buy1NameView;
    public TextView sell1NameView;
    public TextView buy2NameView;
    public TextView sell2NameView;
    public TextView buy3NameView;
    public TextView sell3NameView;
    public TextView buy1PriceView;//买一价格
    public TextView sell1PriceView;
    public TextView buy2PriceView;//买二
    public TextView sell2PriceView;
    public TextView buy3PriceView;//买三
    public TextView sell3PriceView;
    public TextView buy1VolumeView;//买一量
    public TextView buy2VolumeView;
    public TextView buy3VolumeView;
    public TextView sell1VolumeView;
    public TextView sell2VolumeView;
    public TextView sell3VolumeView;
    public TextView latestDealView;//最新成交
    public TextView refDealView;//参考成交

    public KeyboardQuantityUtil keyboardHelper;//数字键盘

    public LinearLayout typeInfoLayout;//转让方式
    public View fiveLevelLayout;//5档行情
    public View threeLevelLayout;
    public Button operateButton;//买卖

    public ImageView numMinusButton;// 减数量
    public ImageView numAddButton;// 加数量
    public ImageView priceMinusButton;// 减价格
    public ImageView priceAddButton;// 加价格
    public LinearLayout priceLayout;//输入价格面板
    public LinearLayout volumeLayout;//输入量面板
    public LinearLayout contentLayout;//输入panel

    public LinearLayout buy1Layout;
    public LinearLayout buy2Layout;
    public LinearLayout buy3Layout;
    public LinearLayout sell1Layout;
    public LinearLayout sell2Layout;
    public LinearLayout sell3Layout;
    public LinearLayout refDealLayout;
    public LinearLayout latestDealLayout;

    public LinearLayout fiveLevelContainer;//五档行情

    public String pendingText = "";
    public BuySellFiveWidget fiveLevelWidget;//五档行情
    /**
     * Raw transfer-type byte from the 2939 reply. isAuctionMode compares it to 67,
     * handleStockInfoResponse chooses its label from it, and resetForm sets it back to 0.
     */
    public int priceTypeCode = 0;//当前股票转让方式

    /**
     * A row of TradeConfig.accountTable. Column 0 is shown through getAccountTypeName and sent as
     * "1021", and column 1 is shown after it and sent as "1019". In the account-matching loops, a
     * row whose column 2 is "1" ends the search.
     */
    public String[] stockAccount;// 当前选中的股东账号
    public String marketCode;//市场类型
    public String lastPriceText = "";//委托价格文本
    /**
     * Fallback price for requestPriceData when the price box is empty. It starts from the "price"
     * argument and is later overwritten, with the upper limit in handleQuoteResponse or with the
     * latest price in handle2940Response.
     */
    public String presetPrice = "";
    /**
     * Code passed in the arguments. When it is non-null, initFilterViews puts it in the search box
     * and queries it right away.
     */
    public String presetCode = null;
    /**
     * Account number from the arguments. handleQuoteResponse selects it only when both its number
     * and its market column match the quoted stock.
     */
    public String presetAccount = null;//股东账号

    public String stockCode = "";//代码
    /**
     * Two-character prefix taken off a name picked in the search list. It is sent as "1003" in
     * 11102 and put in front of the code for 2939/2940, and resetForm clears it.
     */
    public String marketPrefix;//市场类型
    public String stockName;//名称

    /**
     * Chooses the tick size of the price +/- buttons: 2 gives 0.01, 3 gives 0.001, and any other
     * value steps 0.01 using priceFormat. handleQuoteResponse can set it to -1 when key "3801" is
     * missing or not a number.
     */
    public int priceDecimals = 2;// 默认小数保留为2
    /**
     * Rebuilt from the digits of each auto-filled price. For example, "12.345" gives "0.000", and
     * a price with no dot gives "0.00".
     */
    public String priceFormat = "0.00";// 默认小数点后两位

    /**
     * Comes from the "screenId" argument. Value 0 gives the buy labels, red theme and business
     * code "44", and 1 gives business code "45"; every value other than 0 is labelled and themed
     * as a sell.
     */
    public int tradeType;//交易类型
    public String tradeLabel = "";
    public String canNumLabelText = "";

    /**
     * Raw integer price scaled by decimalLength, the same scale as the 2939/2940 price fields.
     * getChangeColor compares prices against it.
     */
    public int preClosePrice;//昨收
    /**
     * When positive, the price +/- buttons and the Done key use it to recompute the maximum
     * quantity shown.
     */
    public double availableAmount = 0.0;

    public String latestPrice;//最新成交
    public int decimalLength;//精度

    /**
     * Stays true until a default price has been put in the box once, or the user's own price has
     * been kept. While true, every price edit asks for the maximum quantity at once. resetForm
     * sets it back to true for the next stock.
     */
    public boolean autoPriceEnabled = true;//自动获取价格
    /**
     * Set for auction-type stocks in tier 1 or 2. handle2940Response then also copies the first
     * buy-side price into the reference-deal view.
     */
    public boolean priceMatched = false;

    /**
     * Set to 1 while an order submission is in flight. A timeout or network error in that state
     * warns the user to check the order list, because the outcome is unknown.
     * handleSubmitResponse, handleTimeout and netException set it back to -1.
     */
    public int pendingRequestType = -1;

    /**
     * Chooses which reply supplies the limit prices and the default price. When true, the
     * 2939/2940 replies do it; when false, the 11102 quote does.
     */
    public boolean autoFillPrice = false;//是否自动填充价格

    /**
     * Built only in five-level mode, from the 2939 reply. The 2940 handler feeds it order-book
     * data for the five-level widget.
     */
    public StockVo stockVo;
    /**
     * Keeps the normal order price while the box is used for a protect limit, and is restored when
     * the user switches back to the first entrust type.
     */
    public String savedPrice = null;

    /**
     * Has two jobs. initData starts a polling thread only while it is true, and the thread loops
     * only while it is false. Setting it in onDestroy therefore stops the loop and allows a new
     * thread later.
     */
    public boolean firstLaunch = true;

    public QuoteRefreshThread refreshThread;

    /**
     * Each request field holds the latest request object. handleResponse routes TradeResponse
     * replies by identity against these fields, so a reply to a replaced request matches none of
     * them and only passes through the base handler.
     */
    public TradeRequest quoteRequest = null;
    public NioRequest stockInfoRequest;
    public NioRequest dealDetailRequest;
    public TradeRequest canTradeRequest = null;
    public TradeRequest submitRequest = null;

    /**
     * A timeout during a submission leaves the order state unknown, so only that case gets a
     * message; any other pending request just ends.
     */
    @Override
    public void handleTimeout(Request dzhRequest) {
        getProgressDialog().dismiss();
        if (pendingRequestType == 1) {
            showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        pendingRequestType = -1;
    }


    /**
     * Polls every 500 ms and increases tickCount after each sleep. The price watcher resets
     * tickCount to 0 and raises requestFlag. When the flag is up and the count reaches exactly 4
     * (about 2 s of quiet), one requestPriceData is posted to the UI thread. requestPriceData
     * lowers the flag, so each pause fires once, and each new edit restarts the count. The loop
     * ends once onDestroy sets firstLaunch back to true.
     */
    public class QuoteRefreshThread extends Thread {
        public int tickCount = 0;
        public boolean requestFlag = false;

        @Override
        public void run() {
            while (!firstLaunch) {
                // Example: the user types at tick 0, the count goes 1, 2, 3, 4 over about 2 s, and
                // the request fires. A keystroke at tick 3 resets the count and delays it again.
                if (this.requestFlag && this.tickCount == 4) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // onDestroy nulls refreshThread, so a runnable still queued after
                                // the fragment is destroyed does nothing.
                                if (refreshThread != null) {
                                    requestPriceData();
                                }
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // The interrupt is swallowed and the loop keeps running, so only firstLaunch
                    // ends it.
                    e.toString();
                }
                ++this.tickCount;
            }
        }
    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }


    /**
     * Called when the entrust-type spinner changes. Position 0 is the normal limit order, and any
     * other position uses the price box for a protect limit. For buys it shows "--" until the new
     * maximum quantity arrives.
     */
    private void switchPriceInputMode(String text, int position) {
        if (text == null) {
            return;
        }
        if (position == 0) {
            // 普通委托模式
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Puts back the normal price saved when protect mode was entered, or leaves the box
            // empty if none was saved.
            if (TextUtils.isEmpty(savedPrice)) {
                priceEdit.setText("");
            } else {
                priceEdit.setText(savedPrice);
            }
            priceEdit.setHint("委托价格");
            priceEdit.setSelection(priceEdit.getText().length());
        } else {
            // 保护限价模式
            String currentText = priceEdit.getText().toString();
            // Saves the typed price only if there is one, it is not the "--" placeholder, and
            // nothing is saved yet. A later switch between two protect modes, with the box already
            // empty, keeps the first saved price.
            if (!TextUtils.isEmpty(currentText) && !currentText.equals("--") && TextUtils.isEmpty(savedPrice)) {
                savedPrice = currentText;
            }
            priceEdit.setHint("保护限价");
            // Clearing the box also runs the price watcher, which may itself request the maximum
            // quantity.
            priceEdit.setText("");
            priceEdit.setSelection(priceEdit.getText().length());
            priceEdit.requestFocus();
            // Forces the system keyboard open so the protect limit can be typed right away.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);
        }
        if (tradeType == 0) {
            canNumValueView.setText("--");
            requestPriceData();
        }
    }

    /**
     * The five-level widget passes a view whose tag must be the TextView holding the clicked
     * price; a cast failure would throw here. The "--" placeholder is ignored.
     */
    private void fillPriceFromView(View view) {
        TextView textView = (TextView) view.getTag();
        if (!"--".equals(textView.getText())) {
            priceEdit.setText(textView.getText().toString());
        }
    }

    /**
     * The order of steps matters: views are bound first because every later step uses them, the
     * keyboard helper must exist before listeners that call it, and initData runs after
     * bindListeners, so the account spinner listener is attached when initData fills it.
     */
    @Override
    public void initFilterViews() {
        View view = super.inflater.inflate(R.layout.three_trade_entrust_new, null);
        setContentView(view);

        bindViews(view);
        initKeyboard();
        bindListeners();
        initData();
        resetQuery2();

        // A code passed in the arguments is queried at once instead of waiting for the user to
        // type it.
        if (presetCode != null) {
            stockCodeQuery.setStockCode(presetCode);
            stockCode = presetCode;
            requestStockCodeInfo();
        }
    }

    public final void bindViews(View root) {
        stockCodeQuery = (TradeStockFuzzyQueryView) root.findViewById(R.id.fuzzy_query_code);
        canNumLabel = (TextView) root.findViewById(R.id.can_num_text);
        accountSpinner = (DropDownEditTextView) root.findViewById(R.id.account_spinner1);
        operateButton = (Button) root.findViewById(R.id.operate_btn);

        typeInfoLayout = (LinearLayout) root.findViewById(R.id.ll_zrfs_cj);
        typeText = (TextView) root.findViewById(R.id.tv_zrfs);
        dealTypeText = (TextView) root.findViewById(R.id.tv_cj);

        priceEdit = (EditText) root.findViewById(R.id.stock_price_et);
        downLimitView = (TextView) root.findViewById(R.id.tv_dt);

        volumeEdit = (EditText) root.findViewById(R.id.stock_operate_et);
        canNumValueView = (TextView) root.findViewById(R.id.can_num_value_text);
        upLimitView = (TextView) root.findViewById(R.id.tv_zt);

        buy1NameView = (TextView) root.findViewById(R.id.tv_buy1_name);
        buy2NameView = (TextView) root.findViewById(R.id.tv_buy2_name);
        buy3NameView = (TextView) root.findViewById(R.id.tv_buy3_name);
        sell1NameView = (TextView) root.findViewById(R.id.tv_sell1_name);
        sell2NameView = (TextView) root.findViewById(R.id.tv_sell2_name);
        sell3NameView = (TextView) root.findViewById(R.id.tv_sell3_name);

        buy1PriceView = (TextView) root.findViewById(R.id.buy01_price_text);
        sell1PriceView = (TextView) root.findViewById(R.id.sell01_price_text);
        buy2PriceView = (TextView) root.findViewById(R.id.buy02_price_text);
        sell2PriceView = (TextView) root.findViewById(R.id.sell02_price_text);
        buy3PriceView = (TextView) root.findViewById(R.id.buy03_price_text);
        sell3PriceView = (TextView) root.findViewById(R.id.sell03_price_text);

        buy1VolumeView = (TextView) root.findViewById(R.id.buy01_num_text);
        buy2VolumeView = (TextView) root.findViewById(R.id.buy02_num_text);
        buy3VolumeView = (TextView) root.findViewById(R.id.buy03_num_text);
        sell1VolumeView = (TextView) root.findViewById(R.id.sell01_num_text);
        sell2VolumeView = (TextView) root.findViewById(R.id.sell02_num_text);
        sell3VolumeView = (TextView) root.findViewById(R.id.sell03_num_text);

        latestDealView = (TextView) root.findViewById(R.id.tv_zxcjj);
        refDealView = (TextView) root.findViewById(R.id.tv_ckcjj);
        numMinusButton = (ImageView) root.findViewById(R.id.num_plus_btn);
        numAddButton = (ImageView) root.findViewById(R.id.num_add_btn);
        priceMinusButton = (ImageView) root.findViewById(R.id.price_plus_btn);
        priceAddButton = (ImageView) root.findViewById(R.id.price_add_btn);

        buy1Layout = (LinearLayout) root.findViewById(R.id.buy_1);
        buy2Layout = (LinearLayout) root.findViewById(R.id.buy_2);
        buy3Layout = (LinearLayout) root.findViewById(R.id.buy_3);
        sell1Layout = (LinearLayout) root.findViewById(R.id.sall_1);
        sell2Layout = (LinearLayout) root.findViewById(R.id.sall_2);
        sell3Layout = (LinearLayout) root.findViewById(R.id.sall_3);

        refDealLayout = (LinearLayout) root.findViewById(R.id.ll_ckcjc);
        latestDealLayout = (LinearLayout) root.findViewById(R.id.ll_zxcjj);
        fiveLevelContainer = (LinearLayout) root.findViewById(R.id.five_buyorsell);
        priceLayout = (LinearLayout) root.findViewById(R.id.ll_price);
        volumeLayout = (LinearLayout) root.findViewById(R.id.ll_count);
        contentLayout = (LinearLayout) root.findViewById(R.id.ll_content3);

        entrustTypeSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);

        fiveLevelWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
        fiveLevelLayout = rootView.findViewById(R.id.llFiveBuySell);
        threeLevelLayout = rootView.findViewById(R.id.llThreeBuySell);
    }


    /**
     * Reads the screen arguments, starts the refresh thread once, sets the buy or sell labels and
     * colour theme, fills the account spinner, and loads the entrust types.
     */
    public final void initData() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("screenId");
            presetCode = args.getString("scode");
            presetPrice = args.getString("price");
            presetAccount = args.getString("saccount");
        }
        // The flag value is compared as given. It switches where limit and default prices come
        // from, and disables the unsupported-type dialogs elsewhere.
        if (FeatureSwitches.getFlag() == 8661) {
            autoFillPrice = true;
        }

        // A new thread is created and started only while firstLaunch is true, so a rebuilt layout
        // keeps the running one. firstLaunch is cleared before the start so the polling loop in
        // run() keeps going.
        if (firstLaunch) {
            refreshThread = new QuoteRefreshThread();
            firstLaunch = false;
            refreshThread.start();
        }

        // tradeLabel and canNumLabelText are reused in the confirmation title and in the warning
        // text, so they must be set before any order is confirmed.
        tradeLabel = tradeType == 0 ? "买入" : "卖出";
        canNumLabelText = tradeType == 0 ? "最多可买" : "最多可卖";
        operateButton.setText(tradeLabel);
        canNumLabel.setText(canNumLabelText);

        entrustTypeSpinner.setEditable(false);

        // Each entry is the account type name, a space, then the account number. Its position
        // matches the table row index that getSelectedAccount and getAccountAt read back.
        ArrayList<String> accountList = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; ++i) {
                accountList.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setEditable(false);
        accountSpinner.setDataAndSelect(accountList, 0, true);

        // Reads back row 0, the row just selected, so stockAccount is set even if the spinner
        // listener never fires.
        stockAccount = getSelectedAccount();

        fiveLevelWidget.setBuySellType(tradeType);

        // Buy screens get red frames, red order-book rows and the buy button style; every other
        // trade type gets the blue set.
        if (tradeType == 0 || tradeType == 0) {
            entrustTypeSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            accountSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            fiveLevelContainer.setBackgroundResource(R.drawable.trade_et_red_frame);
            contentLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            stockCodeQuery.getmEtCode().setBackgroundResource(R.drawable.trade_et_red_frame);
            priceLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            volumeLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            priceMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            priceAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            numMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            numAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            buy1Layout.setBackgroundResource(R.drawable.xc_buy);
            buy2Layout.setBackgroundResource(R.drawable.xc_buy);
            buy3Layout.setBackgroundResource(R.drawable.xc_buy);
            sell1Layout.setBackgroundResource(R.drawable.xc_buy);
            sell2Layout.setBackgroundResource(R.drawable.xc_buy);
            sell3Layout.setBackgroundResource(R.drawable.xc_buy);
            refDealLayout.setBackgroundResource(R.drawable.xc_buy);
            latestDealLayout.setBackgroundResource(R.drawable.xc_buy);
        } else {
            entrustTypeSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            accountSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            fiveLevelContainer.setBackgroundResource(R.drawable.trade_et_blue_frame);
            contentLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            stockCodeQuery.getmEtCode().setBackgroundResource(R.drawable.trade_et_blue_frame);
            priceLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            volumeLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            priceMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            priceAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            numMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            numAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            buy1Layout.setBackgroundResource(R.drawable.xc_sell);
            buy2Layout.setBackgroundResource(R.drawable.xc_sell);
            buy3Layout.setBackgroundResource(R.drawable.xc_sell);
            sell1Layout.setBackgroundResource(R.drawable.xc_sell);
            sell2Layout.setBackgroundResource(R.drawable.xc_sell);
            sell3Layout.setBackgroundResource(R.drawable.xc_sell);
            refDealLayout.setBackgroundResource(R.drawable.xc_sell);
            latestDealLayout.setBackgroundResource(R.drawable.xc_sell);
        }

        entrustTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String text, int position) {
                switchPriceInputMode(text, position);
            }
        });

        // Fills the entrust types and selects position 0, so the screen starts in normal order
        // mode.
        loadTypeList();
    }

    /**
     * Casts the host activity to ThreeTradeFragmentActivity, so this fragment can only be hosted
     * by that activity. The helper binds the numeric keyboard to volumeEdit inside the host's
     * decor view. onConfigurationChanged calls this again after the layout is rebuilt.
     */
    public final void initKeyboard() {
        View decor = ((ThreeTradeFragmentActivity) getActivity()).decorView;
        View contentView = decor.findViewById(R.id.trade_content_base);
        keyboardHelper = new KeyboardQuantityUtil(decor, getActivity(), volumeEdit, contentView);
    }

    public final void bindListeners() {
        stockCodeQuery.setTradeStockFuzzyQueryListener(this);

        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String text, int position) {
                if (text == null) {
                    return;
                }
                // Keeps stockAccount in step with the spinner. Every later request reads
                // stockAccount rather than the spinner.
                stockAccount = getAccountAt(position);
            }
        });

        // Checks the inputs in order (account, code and quantity present, a full 6-digit code,
        // price present) and shows the first problem as a toast. The custom keyboard is hidden
        // first so the toast and dialog are not covered.
        operateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                if (keyboardHelper.isKeyboardVisible()) {
                    keyboardHelper.hideKeyboard();
                }
                if (stockAccount == null || stockAccount[0] == null || stockAccount[1] == null || stockAccount[0].equals("") || stockAccount[1].equals("")) {
                    showShortToast("　　没有股东账号，无法完成交易。");
                    return;
                }

                // In protect mode the price box holds the protect limit, so the toast does not
                // list price among the required fields.
                if (stockCodeQuery.getmEtCode().getText().toString().length() == 0 || volumeEdit.getText().length() == 0) {
                    if (isProtectPriceMode()) {
                        showShortToast("　　股票代码、数量都必须填写。");
                    } else {
                        showShortToast("　　股票代码、价格、数量都必须填写。");
                    }
                    return;
                }
                if (stockCodeQuery.getmEtCode().getText().toString().length() != 6) {
                    showShortToast("　　股票代码须为完整 6 位。");
                    return;
                }
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    if (isProtectPriceMode()) {
                        showShortToast("　　请先填写保护限价。");
                    } else {
                        showShortToast("　　股票代码、价格、数量都必须填写。");
                    }
                    return;
                }
                showConfirmDialog();
            }
        });

        // Returning true consumes the touch, so the system keyboard never opens for the quantity
        // box; the custom numeric keyboard is shown instead.
        volumeEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                keyboardHelper.showKeyboard();
                volumeEdit.requestFocus();
                volumeEdit.setSelection(volumeEdit.getText().length());
                return true;
            }
        });

        // Focus moving away from the quantity box hides the custom keyboard, so it is only visible
        // while quantity is being entered.
        volumeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideSoftKeyboard();
                    keyboardHelper.showKeyboard();
                } else {
                    keyboardHelper.hideKeyboard();
                }
            }
        });

        // Lowers the quantity by one step, and only once a full code and a stock name are known
        // and the box has a number. For buy or sell, codes starting 83, 43, 82 or 87 step 1000,
        // and other codes step 100; both step 1 in five-level or auction mode. Other trade types
        // step 100. The value only drops when it is at least one step, so 500 with a 1000 step
        // stays 500 and never goes negative.
        numMinusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if ((Functions.nonNull(stockCodeQuery.getStockName())).length() > 0) {
                    if ((volumeEdit.getText().toString() != null) && !volumeEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(volumeEdit.getText().toString());
                        if ((tradeType == 0 || tradeType == 1)) {
                            // substring(0, 2) is only reached after the 6-character check above.
                            if ((stockCode.substring(0, 2)).equals("83") || (stockCode.substring(0, 2)).equals("43")
                                    || (stockCode.substring(0, 2)).equals("82") || (stockCode.substring(0, 2)).equals("87")) {
                                int step = 1000;
                                if (!isFiveLevelMode() && !isAuctionMode()) {
                                    step = 1000;
                                } else {
                                    step = 1;
                                }
                                if (num >= step) {
                                    volumeEdit.setText(num - step + "");
                                }
                            } else {
                                if (isFiveLevelMode() || isAuctionMode()) {
                                    if (num >= 1) volumeEdit.setText(num - 1 + "");
                                } else if (num >= 100) {
                                    volumeEdit.setText(num - 100 + "");
                                }
                            }
                        } else {
                            if (num >= 100) {
                                volumeEdit.setText(num - 100 + "");
                            }
                        }
                        volumeEdit.setSelection(volumeEdit.getText().length());
                        volumeEdit.requestFocus();
                    }
                }
            }
        });
        // Raises the quantity by one step, using the same rules as the minus button. An empty box
        // starts at one step: for example, code 830001 in normal mode goes from empty to "1000",
        // then "2000", and a five-level stock goes from empty to "1". The step is worked out
        // before the name check, but it is only used after it.
        numAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (stockCode.length() != 6) {
                    return;
                }
                int step = 1000;
                if (!isFiveLevelMode() && !isAuctionMode()) {
                    step = 1000;
                } else {
                    step = 1;
                }

                if ((Functions.nonNull(stockCodeQuery.getStockName())).length() > 0) {
                    if ((volumeEdit.getText().toString() != null) && !volumeEdit.getText().toString().equals("")) {
                        int num = CanvasUtils.parseInt(volumeEdit.getText().toString());
                        if (tradeType == 0 || tradeType == 1) {
                            if ((stockCode.substring(0, 2)).equals("83") || (stockCode.substring(0, 2)).equals("43")
                                    || (stockCode.substring(0, 2)).equals("82") || (stockCode.substring(0, 2)).equals("87")) {
                                volumeEdit.setText(num + step + "");
                            } else {
                                if (isFiveLevelMode() || isAuctionMode()) {
                                    volumeEdit.setText(num + 1 + "");
                                } else {
                                    volumeEdit.setText(num + 100 + "");
                                }
                            }
                        } else {
                            volumeEdit.setText(num + 100 + "");
                        }
                    } else {
                        if ((tradeType == 0 || tradeType == 1)) {
                            if ((stockCode.substring(0, 2)).equals("83") || (stockCode.substring(0, 2)).equals("43")
                                    || (stockCode.substring(0, 2)).equals("82") || (stockCode.substring(0, 2)).equals("87")) {
                                volumeEdit.setText(step + "");
                            } else {
                                if (isFiveLevelMode() || isAuctionMode()) {
                                    volumeEdit.setText("1");
                                } else {
                                    volumeEdit.setText("100");
                                }
                            }
                        } else volumeEdit.setText("100");
                    }
                    volumeEdit.setSelection(volumeEdit.getText().length());
                    volumeEdit.requestFocus();
                }
            }
        });

        // Lowers the price by one tick, but only while the price is above 0. For example, 10.00
        // becomes 9.99, 1.000 becomes 0.999 with 3 decimals, and 0.01 becomes 0.00, where further
        // clicks do nothing. Formatting to fixed decimals hides floating-point leftovers from the
        // subtraction.
        priceMinusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockCodeQuery.getStockName()).length() > 0
                        && (priceEdit.getText().toString() != null) && !priceEdit.getText().toString().equals("")) {
                    double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                    if (price > 0) {
                        switch (priceDecimals) {
                            case 2:
                                priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, "0.00"));
                                break;
                            case 3:
                                priceEdit.setText(CanvasUtils.formatNumber(price - 0.001, "0.000"));
                                break;
                            default:
                                priceEdit.setText(CanvasUtils.formatNumber(price - 0.01, priceFormat));
                        }
                    }

                    // Maximum quantity is rounded down to whole lots of 100. For example, amount
                    // 10000 at price 9.99 gives 1001.0, then 10.01 lots, truncated to 10, shown as
                    // 1000.
                    if (availableAmount > 0 && CanvasUtils.parseDouble(priceEdit.getText().toString()) > 0) {
                        canNumValueView.setText("" + (int) (availableAmount / CanvasUtils.parseDouble(priceEdit.getText().toString()) / 100) * 100); // 向下取整
                    }

                }
            }
        });


        // Raises the price by one tick, or starts an empty box at "0.01". For example, 9.99
        // becomes "10.00" with 2 decimals. The maximum quantity is then recomputed the same way as
        // for the minus button.
        priceAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (Functions.nonNull(stockCodeQuery.getStockName()).length() > 0) {
                    if ((priceEdit.getText().toString() != null) && !priceEdit.getText().toString().equals("")) {
                        double price = CanvasUtils.parseDouble(priceEdit.getText().toString());
                        switch (priceDecimals) {
                            case 2:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, "0.00"));
                                break;
                            case 3:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.001, "0.000"));
                                break;
                            default:
                                priceEdit.setText(CanvasUtils.formatNumber(price + 0.01, priceFormat));
                        }
                    } else {
                        priceEdit.setText("0.01");
                    }

                    if (availableAmount > 0 && CanvasUtils.parseDouble(priceEdit.getText().toString()) > 0) {
                        canNumValueView.setText("" + (int) (availableAmount / CanvasUtils.parseDouble(priceEdit.getText().toString()) / 100) * 100); // 向下取整
                    }


                }
            }
        });
        // Tapping a limit price copies it into the price box, unless it still shows the "--"
        // placeholder.
        upLimitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!upLimitView.getText().toString().equals("--")) {
                    priceEdit.setText(upLimitView.getText().toString());
                }
            }
        });
        downLimitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!downLimitView.getText().toString().equals("--")) {
                    priceEdit.setText(downLimitView.getText().toString());
                }
            }
        });

        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE. Returning false lets the system still handle
                // the action after the quantity is recomputed.
                if (actionId == 6) {

                    if (Functions.nonNull(stockCodeQuery.getStockName()).length() > 0) {
                        if (availableAmount > 0 && CanvasUtils.parseDouble(priceEdit.getText().toString()) > 0) {
                            canNumValueView.setText("" + (long) (availableAmount / CanvasUtils.parseDouble(priceEdit.getText().toString()) / 100) * 100); // 向下取整
                        }

                    }

                }
                return false;
            }
        });

        // Runs for every change, including each setText made by this class. While auto pricing is
        // on, the maximum quantity is requested at once. After that, buys only raise the thread's
        // flag and restart its count, so a typing burst leads to one request about 2 s later;
        // sells get no delayed refresh.
        priceEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastPriceText = priceEdit.getText().toString();
                if (autoPriceEnabled) {
                    requestPriceData();
                    return;
                }
                if (tradeType == 0) {
                    refreshThread.tickCount = 0;
                    refreshThread.requestFlag = true;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            public void afterTextChanged(Editable s) {
            }
        });


        // Each order-book row copies its price into the price box when tapped, skipping empty text
        // and the "--" placeholder.
        buy1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy1PriceView.getText().toString()) && !"--".equals(buy1PriceView.getText().toString())) {
                    priceEdit.setText(buy1PriceView.getText().toString());
                }
            }
        });
        buy2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy2PriceView.getText().toString()) && !"--".equals(buy2PriceView.getText().toString())) {
                    priceEdit.setText(buy2PriceView.getText().toString());
                }
            }
        });
        buy3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy3PriceView.getText().toString()) && !"--".equals(buy3PriceView.getText().toString())) {
                    priceEdit.setText(buy3PriceView.getText().toString());
                }
            }
        });
        sell1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell1PriceView.getText().toString()) && !"--".equals(sell1PriceView.getText().toString())) {
                    priceEdit.setText(sell1PriceView.getText().toString());
                }
            }
        });
        sell2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell2PriceView.getText().toString()) && !"--".equals(sell2PriceView.getText().toString())) {
                    priceEdit.setText(sell2PriceView.getText().toString());
                }
            }
        });
        sell3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell3PriceView.getText().toString()) && !"--".equals(sell3PriceView.getText().toString())) {
                    priceEdit.setText(sell3PriceView.getText().toString());
                }
            }
        });
        refDealLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(refDealView.getText().toString()) && !"--".equals(refDealView.getText().toString())) {
                    priceEdit.setText(refDealView.getText().toString());
                }
            }
        });
        latestDealLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(latestDealView.getText().toString()) && !"--".equals(latestDealView.getText().toString())) {
                    priceEdit.setText(latestDealView.getText().toString());
                }
            }
        });

        // The five-level widget reports taps through the same copy-unless-"--" rule as the
        // three-level rows.
        fiveLevelWidget.setClickListener(view -> fillPriceFromView(view));

    }

    @Override
    public void onInitListeners() {
        hasSpecialLayout = true;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
    }

    /**
     * A typed code goes through the same 11102 query as a code picked from the list.
     */
    @Override
    public void onStockCodeChanged(String stockCode) {
        this.stockCode = stockCode;
        requestStockCodeInfo();
    }

    /**
     * Fills the search box from the tapped row's "1036" value and selects an account whose column
     * 0 equals the row's "1021" value. Each matching row is selected in turn, and the loop stops
     * at the first one whose column 2 is "1"; so the result is that row, or the last match if none
     * has the mark.
     */
    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int itemId, String[] header, String[] data) {
        stockCodeQuery.clearCode();
        Hashtable<String, String> item = getRowData(itemId);
        String code = item.get("1036");
        if (!TextUtils.isEmpty(code)) {
            stockCodeQuery.setStockCode(code);
        }
        String accountType = item.get("1021");
        int count = TradeConfig.accountTable.length;
        for (int i = 0; i < count; i++) {
            if (TradeConfig.accountTable[i][0].equals(accountType)) {
                if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    break;
                } else {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                }
            }
        }
    }

    @Override
    public TradePacket filterData(TradePacket request) {
        request.put("1026", "1").put("1036", "").put("1206", "").put("1277", "");
        return request;
    }

    /**
     * Colours by the sign of the row's "1064" value: positive is red, negative uses the
     * market-down colour, and empty or zero is black. Double.parseDouble throws on text that is
     * not a number.
     */
    @Override
    public int getPriceColor(TradePacket response, int row, int col) {
        String value = response.getValueAt(row, "1064");
        if (!TextUtils.isEmpty(value) && (Double.parseDouble(value) > 0)) {
            return Color.RED;
        }
        if (!TextUtils.isEmpty(value) && (Double.parseDouble(value) < 0)) {
            return getResources().getColor(R.color.market_down_color);
        }
        return Color.BLACK;
    }

    /**
     * Reads the panel's visibility, so it is only correct after updateFiveLevelVisibility has run
     * for the current stock.
     */
    public final boolean isFiveLevelMode() {
        return fiveLevelLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The five-level panel is shown only when StockClassifier.isType66 accepts the transfer type
     * and the feature switch is on. Every other case, including 0 from resetForm, shows the
     * three-level panel.
     */
    public final void updateFiveLevelVisibility(int priceType) {
        if (StockClassifier.isType66(priceType) && FeatureSwitches.isSupportThreeMarketStock20200107()) {
            fiveLevelLayout.setVisibility(View.VISIBLE);
            threeLevelLayout.setVisibility(View.GONE);
        } else {
            fiveLevelLayout.setVisibility(View.GONE);
            threeLevelLayout.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isAuctionMode() {
        return priceTypeCode == 67;
    }

    /**
     * Protect mode needs both the five-level panel and an entrust type other than the first. This
     * one check decides the dialog rows, the validation text and the packet submitOrder builds.
     */
    public final boolean isProtectPriceMode() {
        return isFiveLevelMode() && entrustTypeSpinner.getRealPosition() > 0;
    }

    public final void resetQuery2() {
        stockCodeQuery.clearCode();
    }

    /**
     * When the picked name is longer than its stripped code, the first two characters are kept as
     * marketPrefix; for example, an 8-character name with a 6-character code. If nothing is
     * stripped, the previous prefix is kept.
     */
    @Override
    public void onStockSelected(OrderInfo info, boolean hasMore) {
        stockCode = Functions.stripMarketPrefix(info.getName());
        if (info.getName().length() > stockCode.length()) {
            marketPrefix = info.getName().substring(0, 2);
        }
        requestStockCodeInfo();
    }

    @Override
    public void onInputChanged(CharSequence text) {
    }

    /**
     * With a missing or empty account table this returns a row of empty strings, so callers never index a
     * null row. It trusts the spinner position to be within the table.
     */
    public final String[] getSelectedAccount() {
        int position = accountSpinner.getSelectedItemPosition();
        if (TradeConfig.accountTable == null || TradeConfig.accountTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeConfig.accountTable[position];
    }

    /**
     * Expects accountTable to be non-null; only an empty table gives the blank row. The position
     * must be within the table.
     */
    public final String[] getAccountAt(int position) {
        if (TradeConfig.accountTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeConfig.accountTable[position];
    }

    /**
     * SuitabilityFlow hands over a code once its checks pass. submitOrder sends it as key "6225".
     */
    @Override
    public void onDataReceived(String code) {
        submitOrder(code);
    }

    /**
     * A message from the flow ends the order attempt: it is shown and the code box is cleared.
     */
    @Override
    public void onMessage(String message) {
        if (message != null) {
            showMessage(message);
        }
        resetQuery2();
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
    }

    /**
     * Uses the price box's window token to close the system keyboard, so it does not overlap the
     * custom numeric keyboard.
     */
    public final void hideSoftKeyboard() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    /**
     * Turns a raw integer price into text with decimalLength digits after the point. For example,
     * 1234 with 2 decimals gives "12.34", and 5 is padded to "005" and gives "0.05". The sign is
     * dropped, so -5 also gives "0.05", and 0 gives "--", the placeholder the tap handlers skip.
     */
    public String formatPrice(int value, int decimalLength) {
        if (value == 0) {
            return "--";
        }
        String result = String.valueOf(Math.abs(value));
        while (result.length() <= decimalLength) {
            result = "0" + result;
        }
        if (decimalLength == 0) {
            return result;
        } else {
            return result.substring(0, result.length() - decimalLength) + "." + result.substring(result.length() - decimalLength);
        }
    }

    /**
     * Compares a raw price with the previous close: above is red, equal is gray, and below is the
     * green resource.
     */
    public final int getChangeColor(int currentPrice, int prePrice) {
        if (currentPrice > prePrice) return Color.RED;
        if (currentPrice == prePrice) return Color.GRAY;
        return getResources().getColor(R.color.dzh_green);
    }

    /**
     * Timeout and network-error callbacks use this to post their message to the UI thread.
     */
    public final void showMessageOnUi(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showMessage(message);
            }
        });
    }

    /**
     * Entrust types are looked up under "9"; the options list read in requestPriceData and
     * submitOrder uses the same key, so a spinner position indexes both lists alike.
     */
    public final void loadTypeList() {
        String[] types = TradeConfig.getEntrustModes("9", null);
        ArrayList<String> typeList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            typeList.add(types[i]);
        }
        entrustTypeSpinner.setDataAndSelect(typeList, 0, false);
    }

    /**
     * Adds a line when the price is above the upper limit or below the lower one; these checks are
     * skipped in protect mode, where the box holds a protect limit. It adds another when the
     * quantity is more than the maximum shown. An empty maximum counts as 0, so any quantity warns
     * then. For example, quantity 1500 against a maximum of 1000 warns. With no issue it returns
     * an empty string.
     */
    public final String buildWarningMessage() {
        StringBuffer warning = new StringBuffer();
        if (!isProtectPriceMode()) {
            if ((!upLimitView.getText().toString().equals("")) && (!upLimitView.getText().toString().equals("--")) && (Functions.parseNumber(priceEdit.getText().toString()) > Functions.parseNumber(upLimitView.getText().toString()))) {
                warning.append((tradeType == 0 ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n");
            }
            if ((!downLimitView.getText().toString().equals("")) && (!downLimitView.getText().toString().equals("--")) && (Functions.parseNumber(priceEdit.getText().toString()) < Functions.parseNumber(downLimitView.getText().toString()))) {
                warning.append((tradeType == 0 ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n");
            }
        }
        boolean overAmount = false;
        String volumeStr = volumeEdit.getText().toString();
        String canStr = canNumValueView.getText().toString();
        double volume = !volumeStr.equals("") ? CanvasUtils.parseDouble(volumeStr) : 0;
        double canAmount = !canStr.equals("") ? CanvasUtils.parseDouble(canStr) : 0;
        if (volume > canAmount) {
            warning.append(tradeLabel + "的数量大于" + canNumLabelText + "，\n");
            overAmount = true;
        }
        if (overAmount) {
            warning.append("交易可能不会成功。");
        }
        return warning.toString();
    }

    /**
     * Shows a summary, with the protect limit and entrust type in protect mode or the order price
     * otherwise, plus the warning text. Confirming a buy while the new suitability checks are on
     * starts SuitabilityFlow, whose result comes back through onDataReceived, onMessage or
     * onFailure. Every other confirm submits at once without a code.
     */
    public final void showConfirmDialog() {
        DialogModel model = DialogModel.create();
        model.add("股东账号:", accountSpinner.getCurrentItem());
        model.add("股票名称:", stockCodeQuery.getStockName());
        model.add("股票代码:", stockCodeQuery.getmEtCode().getText().toString());
        model.add("委托数量:", volumeEdit.getText().toString());
        if (isProtectPriceMode()) {
            model.add("保护限价:", priceEdit.getText().toString());
            model.add("委托方式:", entrustTypeSpinner.getCurrentItem());
        } else {
            model.add("委托价格:", priceEdit.getText().toString());
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.tradeLabel + "确认");
        dialog.setTableRows(model.getTableList());
        dialog.setWarnMode(true);
        dialog.setContentText(buildWarningMessage());
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            public void onListener() {
                if (tradeType == 0 && FeatureSwitches.isNewAppropriateness()) {
                    // The flow's state is reset before each start, so steps left from an earlier
                    // order do not carry over.
                    SuitabilityFlow.getInstance().resetState();
                    SuitabilityFlow.getInstance().startFlow(getActivity(), EntrustFragment2.this, stockCodeQuery.getmEtCode().getText().toString(), stockAccount[0], stockAccount[1], "11", "21", "0");
                } else {
                    submitOrder(null);
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Sends 2939 once for the stock's details, and registers 2940 as the base class's auto
     * request, repeated every 5000 ms, for the order book. Nothing is sent until TradeConfig
     * reports the account is ready.
     */
    public void requestStockInfo(boolean silent) {
        if (!TradeConfig.isAccountReady()) return;
        String stockCode = this.stockCode;
        if (stockCode == null) {
            return;
        }
        // A prefix taken from a list pick is used as it is; otherwise Functions.buildMarketCode
        // builds the code from the market returned by the 11102 quote.
        String code = Functions.nonNull(this.marketPrefix).length() > 0 ? this.marketPrefix + stockCode : Functions.buildMarketCode(stockCode, this.marketCode);

        PacketWriter writer = new PacketWriter(2939);
        writer.writeString(code);
        stockInfoRequest = new NioRequest(new PacketWriter[]{writer});
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, silent);

        writer = new PacketWriter(2940);
        writer.writeString(code);
        dealDetailRequest = new NioRequest(new PacketWriter[]{writer});
        registRequestListener(dealDetailRequest);
        setAutoRequest(dealDetailRequest);
        setAutoRequestPeriod(5000L);
        sendRequest(dealDetailRequest, silent);
        startAutoRequestPeriod();
    }

    /**
     * Quote-server replies (PacketResponse) are routed by packet id. Trade replies first go to the
     * base class, then pass the connection check, then are routed by comparing the request with
     * the latest quote, quantity and submit requests.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse packetResp = (PacketResponse) response;
            PacketResponse.ResponseData respData = packetResp.getResponseData();
            if (respData != null) {
                int packetId = respData.id;
                if (packetId == 2939) {
                    // 获取股票基础信息
                    handleStockInfoResponse(respData);
                    return;
                }
                if (packetId == 2940) {
                    // 获取买卖盘信息
                    handle2940Response(respData);
                    return;
                }
            }
        }
        if (response instanceof TradeResponse) {
            super.handleResponse(request, response);
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                // 处理不同的请求类型
                if (request == quoteRequest) {
                    handleQuoteResponse(pack);
                } else if (request == canTradeRequest) {
                    handleBalanceResponse(pack);
                } else if (request == submitRequest) {
                    handleSubmitResponse(pack);
                }
            }
        }
    }

    /**
     * A reply that arrives after the code box was cleared is dropped. Fields are read in a fixed
     * order, and the reads whose values are thrown away keep the reader on the next field, so
     * removing or reordering any read shifts every later value.
     */
    private void handleStockInfoResponse(PacketResponse.ResponseData respData) {
        if (TextUtils.isEmpty(stockCodeQuery.getmEtCode().getText().toString())) return;
        byte[] body = respData.body;
        if (body != null && body.length > 0) {
            ByteReader reader = new ByteReader(body);
            String code = reader.readString(); // 股票代码
            stockName = reader.readString(); // 股票名称
            reader.readByteSafe();
            decimalLength = reader.readByteSafe(); // 精度
            reader.readShort();
            preClosePrice = reader.readInt(); // 昨收
            int upperPrice = reader.readInt(); // 涨停价
            int lowerPrice = reader.readInt(); // 跌停价
            reader.readInt();
            reader.readInt();
            reader.readByteSafe();
            reader.readInt();
            int marketType = reader.readByteSafe(); // 所属分层
            reader.readShort();
            reader.readInt();
            reader.readString();
            reader.readShort();
            int priceType = reader.readByteSafe(); // 转让方式

            reader.close();
            stockCodeQuery.setStockName(stockName);

            // 设置业务层级
            if (marketType == 1) {
                dealTypeText.setText("基础层");
            } else if (marketType == 2) {
                dealTypeText.setText("创新层");
            } else if (marketType == 3) {
                if (FeatureSwitches.isSpecialBrokerFlag()) {
                    dealTypeText.setText("北交所");
                } else {
                    dealTypeText.setText("精选层");
                }
            }

            // 设置交易类型
            if (priceType == 84) {
                typeText.setText("协议");
            } else if (priceType == 77) {
                typeText.setText("做市");
            } else if (priceType == 66) {
                typeText.setText("集合竞价+连续竞价");
            } else if (priceType == 67) {
                typeText.setText("集合竞价");
            } else if (priceType == 48) {
                typeText.setText("其他");
            }

            // 集合竞价+1,2层级时特殊处理
            if (priceType == 67 && (marketType == 1 || marketType == 2)) {
                buy1NameView.setText("匹配");
                sell1NameView.setText("匹配");
                buy2NameView.setText("未匹配");
                sell2NameView.setText("未匹配");
                buy3NameView.setText("最优");
                sell3NameView.setText("最优");
                priceMatched = true;
            }

            // 设置涨跌停价
            if (autoFillPrice) {
                priceDecimals = decimalLength;
                upLimitView.setText(formatPrice(upperPrice, priceDecimals));
                downLimitView.setText(formatPrice(lowerPrice, decimalLength));
            }

            // priceTypeCode must be set, and the panel visibility updated, before the checks
            // below, because both isAuctionMode and isFiveLevelMode read that state.
            priceTypeCode = priceType;
            updateFiveLevelVisibility(priceType);

            // 设置股票信息到五档组件
            if (isFiveLevelMode()) {
                stockVo = new StockVo(stockName, code, 1, false);
                stockVo.setCp(preClosePrice);
                stockVo.setUnit(decimalLength);
                stockVo.setmDecimalLen(decimalLength);
                stockVo.setZtTradeValue(upperPrice);
                stockVo.setDtTradeValue(lowerPrice);
            }

            // 设置键盘策略
            if (isFiveLevelMode() || isAuctionMode()) {
                keyboardHelper.useFixedLot100Strategy();
            } else {
                keyboardHelper.useDefaultStrategy();
            }

            // 不支持的交易类型提示
            if (FeatureSwitches.getFlag() != 8661 && (Functions.nonNull(marketCode).equals("23") || marketType == 3 || code.startsWith("BJ"))) {
                showOtherTradeTypeDialog();
            }
        }
    }

    /**
     * The body layout is a flag byte, the current price, eight ints, three more ints when the flag
     * is 1, a short, the level count, then one price and volume int pair per level. The whole body
     * is read before the code-box check, so the reader always reaches the end. A count of 0 gives
     * empty arrays and changes no rows.
     */
    private void handle2940Response(PacketResponse.ResponseData respData) {
        byte[] body = respData.body;
        if (body != null && body.length > 0) {
            ByteReader reader = new ByteReader(body);
            int extraFlag = reader.readByteSafe();
            int currentPrice = reader.readInt(); // 当前价
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();

            if (extraFlag == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }

            reader.readShort();
            int level = reader.readShort(); // 档数

            String[] priceArray = new String[level];
            String[] volumeArray = new String[level];
            int[] colorArray = new int[level];
            // Interleaves price and volume per level, as in price0, volume0, price1, volume1, in
            // the form set2940DealsData receives them.
            int[] rawData = new int[level * 2];

            int i;
            for (i = 0; i < level; ++i) {
                int askPrice = reader.readInt();
                int askVolume = reader.readInt();
                rawData[i * 2] = askPrice;
                rawData[i * 2 + 1] = askVolume;
                priceArray[i] = formatPrice(askPrice, decimalLength);
                volumeArray[i] = String.valueOf(askVolume);
                colorArray[i] = getChangeColor(askPrice, preClosePrice);
            }

            reader.close();

            if (stockCode == null || TextUtils.isEmpty(stockCodeQuery.getmEtCode().getText().toString())) {
                return;
            }

            // 设置五档数据到组件
            if (isFiveLevelMode() && stockVo != null) {
                stockVo.set2940DealsData(rawData);
                fiveLevelWidget.updateStock(stockVo);
            }

            // 三档行情显示
            for (i = 0; i < level / 2; ++i) {
                if (i == 0) {
                    sell1PriceView.setText(priceArray[level / 2 - 1 - i]);
                    sell1VolumeView.setText(volumeArray[level / 2 - 1 - i]);
                    sell1PriceView.setTextColor(colorArray[level / 2 - 1 - i]);
                    buy1PriceView.setText(priceArray[level / 2 + i]);
                    buy1VolumeView.setText(volumeArray[level / 2 + i]);
                    buy1PriceView.setTextColor(colorArray[level / 2 + i]);
                    if (priceMatched) {
                        refDealView.setText(priceArray[level / 2 + i]);
                        refDealView.setTextColor(colorArray[level / 2 + i]);
                    }
                } else if (i == 1) {
                    sell2PriceView.setText(priceArray[level / 2 - 1 - i]);
                    sell2VolumeView.setText(volumeArray[level / 2 - 1 - i]);
                    sell2PriceView.setTextColor(colorArray[level / 2 - 1 - i]);
                    buy2PriceView.setText(priceArray[level / 2 + i]);
                    buy2VolumeView.setText(volumeArray[level / 2 + i]);
                    buy2PriceView.setTextColor(colorArray[level / 2 + i]);
                } else if (i == 2) {
                    sell3PriceView.setText(priceArray[level / 2 - 1 - i]);
                    sell3VolumeView.setText(volumeArray[level / 2 - 1 - i]);
                    sell3PriceView.setTextColor(colorArray[level / 2 - 1 - i]);
                    buy3PriceView.setText(priceArray[level / 2 + i]);
                    buy3VolumeView.setText(volumeArray[level / 2 + i]);
                    buy3PriceView.setTextColor(colorArray[level / 2 + i]);
                }
            }

            latestPrice = formatPrice(currentPrice, decimalLength);
            latestDealView.setText(latestPrice);
            latestDealView.setTextColor(getChangeColor(currentPrice, preClosePrice));

            // 自动填充最新价格到委托价格
            if (autoFillPrice) {
                presetPrice = latestPrice;
                if (!autoPriceEnabled) {
                    reader.close();
                    return;
                }
                // The inner check needs an empty box, so a disabled box that still holds text is
                // left unchanged and auto pricing stays on.
                if (!priceEdit.isEnabled() || priceEdit.getText().toString().length() <= 0 || priceEdit.getText().toString().equals(".")) {
                    if (priceEdit.getText().toString().length() == 0) {
                        String buyPrice = TradeConfig.formatByDecimals(buy1PriceView.getText().toString(), decimalLength);
                        String sellPrice = TradeConfig.formatByDecimals(sell1PriceView.getText().toString(), decimalLength);
                        String priceStr = TradeConfig.choosePriceFromQuote(tradeLabel, buyPrice, sellPrice, latestPrice, formatPrice(preClosePrice, decimalLength));
                        int dotIndex = priceStr.indexOf(".");
                        if (dotIndex > 0) {
                            int decimalCount = priceStr.length() - dotIndex - 1;
                            if (decimalCount > 0) {
                                priceFormat = "0.";
                                for (int j = 0; j < decimalCount; ++j) {
                                    priceFormat += "0";
                                }
                            } else {
                                priceFormat = "0.00";
                            }
                        } else {
                            priceFormat = "0.00";
                        }
                        priceEdit.setText(priceStr);
                        autoPriceEnabled = false;
                    }
                } else {
                    autoPriceEnabled = false;
                    reader.close();
                }
            }
        }
    }

    /**
     * A failed quote clears the stock name. An empty result, or a blank code in row 0, changes
     * nothing. On success it selects an account, shows limits and may fill a default price, then
     * calls requestStockInfo, so the 2939/2940 requests always follow a successful quote.
     */
    private void handleQuoteResponse(Packet pack) {
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        String body = PacketBuffer.decodeString(pack.getBody());

        if (!tradePacket.isSuccess()) {
            stockCodeQuery.setStockName("");
            return;
        }

        if (tradePacket.getRowCount() == 0 || tradePacket.getValueAt(0, "1036").equals("")) {
            return;
        }

        String market = Functions.nonNull(tradePacket.getValueAt(0, "1021")).trim();

        // 不支持的交易类型提示
        if (FeatureSwitches.getFlag() != 8661 && FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501() && !StockClassifier.isSpecialTypeCode(market)) {
            showOtherTradeTypeDialog();
            return;
        }

        marketCode = market;
        int accountCount = TradeConfig.accountTable.length;
        boolean matched = false;

        // 查找对应的账户
        for (int i = 0; i < accountCount; ++i) {
            if (TradeConfig.accountTable[i][0].equals(market)) {
                if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    matched = true;
                    break;
                }
                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
            }
        }

        if (!matched) {
            for (int i = 0; i < accountCount; ++i) {
                if (TradeConfig.accountTable[i][0].equals(market)) {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    break;
                }
            }
        }

        // 处理presetAccount
        if (presetAccount != null && !presetAccount.equals("")) {
            for (int i = 0; i < TradeConfig.accountTable.length; ++i) {
                if (presetAccount.equals(TradeConfig.accountTable[i][1]) && TradeConfig.accountTable[i][0].equals(market)) {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    break;
                }
            }
        }

        stockCodeQuery.setStockName(tradePacket.getValueAt(0, "1037"));

        // Without auto-fill, the quote itself supplies the decimals (key "3801"), the limit prices
        // shown, the fallback price and, when allowed, the default price. These use the same
        // empty-box rule and priceFormat rebuild as the 2940 path.
        if (!autoFillPrice) {
            String priceDecimalsStr = tradePacket.getValueByKey(body, "3801");
            int priceDecimals = -1;
            try {
                if (priceDecimalsStr != null) {
                    priceDecimals = Integer.parseInt(priceDecimalsStr);
                }
            } catch (Exception ignored) {
            }

            this.priceDecimals = priceDecimals;
            String upperLimit = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1181"), priceDecimals);
            String lowerLimit = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1178"), priceDecimals);
            upperLimit = TradeConfig.normalizeAmount(upperLimit);
            lowerLimit = TradeConfig.normalizeAmount(lowerLimit);
            presetPrice = upperLimit;

            // The shown limits are formatted with TradeConfig.formatVolume and the raw decimals
            // text, not with the parsed number used just above.
            upperLimit = TradeConfig.formatVolume(tradePacket.getValueAt(0, "1172"), priceDecimalsStr);
            String downLimitStr = TradeConfig.formatVolume(tradePacket.getValueAt(0, "1173"), priceDecimalsStr);

            upLimitView.setText(upperLimit);
            downLimitView.setText(downLimitStr);

            String limitUp = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1172"), priceDecimals);
            String limitDown = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1173"), priceDecimals);

            if (autoPriceEnabled && (!priceEdit.isEnabled() || priceEdit.getText().toString().length() <= 0 || priceEdit.getText().toString().equals("."))) {
                limitUp = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1156"), priceDecimals);
                limitDown = TradeConfig.formatByDecimals(tradePacket.getValueAt(0, "1167"), priceDecimals);
                String defaultPrice = TradeConfig.choosePriceFromTrade(tradeLabel, limitUp, limitDown, presetPrice, lowerLimit);

                int dotIndex = defaultPrice.indexOf(".");
                if (dotIndex > 0) {
                    int decimalCount = defaultPrice.length() - dotIndex - 1;
                    if (decimalCount > 0) {
                        priceFormat = "0.";
                        for (int j = 0; j < decimalCount; ++j) {
                            priceFormat += "0";
                        }
                    } else {
                        priceFormat = "0.00";
                    }
                } else {
                    priceFormat = "0.00";
                }
                priceEdit.setText(defaultPrice);
                autoPriceEnabled = false;
            }
        }

        requestStockInfo(false);
    }

    /**
     * Shows the quantity from key "1462" as the maximum, or "--" on failure or no rows.
     * Integer.valueOf throws if that text is not a whole number. The keyboard helper gets the
     * quantity, and odd lots are turned off for buys and on for sells.
     */
    private void handleBalanceResponse(Packet pack) {
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        if (!tradePacket.isSuccess()) {
            canNumValueView.setText("--");
            return;
        }

        if (tradePacket.getRowCount() == 0) {
            canNumValueView.setText("--");
        } else {
            String availableStr = Functions.nonNull(tradePacket.getValueAt(0, "1462"));
            if (!TextUtils.isEmpty(availableStr)) {
                keyboardHelper.setAvailableQuantity(Integer.valueOf(availableStr));
                if (tradeType == 0) {
                    keyboardHelper.setOddLotAllowed(false);
                } else {
                    keyboardHelper.setOddLotAllowed(true);
                }
            }
            canNumValueView.setText(availableStr);
        }
    }

    /**
     * pendingRequestType is cleared first, so a late timeout no longer shows the uncertain-outcome
     * warning. The code box is cleared and the base table reloaded before the result is shown.
     * Success shows the value of key "1042"; failure shows the packet's error message.
     */
    private void handleSubmitResponse(Packet pack) {
        pendingRequestType = -1;
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        resetQuery2();
        reload();
        hideSoftKeyboard();
        if (tradePacket.isSuccess()) {
            Object[] args = new Object[]{tradePacket.getValueAt(0, "1042")};
            showMessage(String.format("委托请求提交成功。合同号为：%s", args));
        } else {
            showMessage(tradePacket.getErrorMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen while the suitability flow waits on this same fragment moves
        // the flow to its next step.
        if (FeatureSwitches.isNewAppropriateness()) {
            if (SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
                SuitabilityFlow.getInstance().proceedNextStep();
            }
        }
    }

    /**
     * Same rule as handleTimeout: only a submission in flight gets the check-your-orders message.
     */
    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        if (pendingRequestType == 1) {
            showMessageOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        pendingRequestType = -1;
    }

    /**
     * Asks for the maximum tradable quantity at the price in the box, or at presetPrice when the
     * box is empty. It does nothing until a 6-character code and an account are known. It lowers
     * the thread's flag, so the delayed refresh does not send the same request again.
     */
    public void requestPriceData() {
        if ((stockCode == null) || (stockCode.length() != 6) || (stockAccount == null)) {
            return;
        }
        refreshThread.requestFlag = false;
        String price;
        if (priceEdit.getText().toString().length() > 0) {
            price = priceEdit.getText().toString();
        } else {
            price = presetPrice;
        }
        String businessCode = null;
        switch (tradeType) {
            case 0:
                businessCode = "44";
                break;
            case 1:
                businessCode = "45";
        }
        // A sell with a price that is zero or not a number is sent with price "1", so the query
        // carries a non-zero price.
        if (("45".equals(businessCode)) && (0.0D == CommonUtils.parseDoubleOrZero(price))) {
            price = "1";
        }
        TradePacket request = TradeConfig.newPacket("12124").put("1026", businessCode).put("1021", stockAccount[0]).put("1019", stockAccount[1]).put("1036", stockCode).put("1041", Functions.nonNull(price));
        // In protect mode the option at the spinner's real position is added as "1213", so the
        // quantity follows the protect type chosen.
        if (isProtectPriceMode()) {
            request.put("1213", TradeConfig.getAccountOptions("9", null)[entrustTypeSpinner.getRealPosition()]);
        }
        canTradeRequest = new TradeRequest(new Packet[]{new Packet(request.toBytes())});
        registRequestListener(canTradeRequest);
        sendRequest(canTradeRequest, false);
    }


    /**
     * Starts the lookup chain for the current code: its reply goes to handleQuoteResponse, which
     * then sends 2939/2940. An empty code sends nothing.
     */
    public void requestStockCodeInfo() {
        if ((stockCode == null) || (stockCode.equals(""))) {
            return;
        }
        TradePacket request = TradeConfig.newPacket("11102").put("1003", Functions.nonNull(marketPrefix)).put("1036", stockCode);
        quoteRequest = new TradeRequest(new Packet[]{new Packet(request.toBytes())});
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, false);
    }


    /**
     * Clearing the search box resets the form, drops any suitability progress and calls the base
     * clearRequest.
     */
    @Override
    public void onInputCleared() {
        resetForm();
        SuitabilityFlow.getInstance().resetState();
        clearRequest();
    }

    /**
     * stockCode is cleared before the price box, so the price watcher's requestPriceData sees no
     * code and sends nothing. Setting autoPriceEnabled back to true lets the next stock get a
     * default price. updateFiveLevelVisibility(0) brings back the three-level panel, and
     * loadTypeList returns the spinner to normal mode.
     */
    public final void resetForm() {
        if (keyboardHelper != null) {
            keyboardHelper.setAvailableQuantity(0);
            keyboardHelper.useDefaultStrategy();
        }
        stockCode = "";
        marketPrefix = "";
        savedPrice = null;
        priceEdit.setText("");
        volumeEdit.setText("");
        canNumValueView.setText("--");
        downLimitView.setText("--");
        upLimitView.setText("--");
        buy1PriceView.setText("--");
        buy1PriceView.setTextColor(Color.BLACK);
        sell1PriceView.setText("--");
        sell1PriceView.setTextColor(Color.BLACK);
        buy2PriceView.setText("--");
        buy2PriceView.setTextColor(Color.BLACK);
        sell2PriceView.setText("--");
        sell2PriceView.setTextColor(Color.BLACK);
        buy3PriceView.setText("--");
        buy3PriceView.setTextColor(Color.BLACK);
        sell3PriceView.setText("--");
        sell3PriceView.setTextColor(Color.BLACK);
        latestDealView.setText("--");
        latestDealView.setTextColor(Color.BLACK);
        refDealView.setText("--");
        refDealView.setTextColor(Color.BLACK);
        buy1VolumeView.setText("--");
        buy1VolumeView.setTextColor(Color.BLACK);
        buy2VolumeView.setText("--");
        buy2VolumeView.setTextColor(Color.BLACK);
        buy3VolumeView.setText("--");
        buy3VolumeView.setTextColor(Color.BLACK);
        sell1VolumeView.setText("--");
        sell1VolumeView.setTextColor(Color.BLACK);
        sell2VolumeView.setText("--");
        sell2VolumeView.setTextColor(Color.BLACK);
        sell3VolumeView.setText("--");
        sell3VolumeView.setTextColor(Color.BLACK);

        latestPrice = null;
        decimalLength = 0;
        preClosePrice = 0;

        autoPriceEnabled = true;
        // Sets back the standard book-level names that the auction case in handleStockInfoResponse
        // replaces.
        buy1NameView.setText("买一");
        sell1NameView.setText("卖一");
        buy2NameView.setText("买二");
        sell2NameView.setText("卖二");
        buy3NameView.setText("买三");
        sell3NameView.setText("卖三");
        typeText.setText("");
        dealTypeText.setText("");
        priceMatched = false;
        marketCode = null;
        priceEdit.setHint("委托价格");

        stockVo = null;
        fiveLevelWidget.resetPrices();
        priceTypeCode = 0;
        updateFiveLevelVisibility(0);

        loadTypeList();
    }


    /**
     * pendingRequestType is set before sending, so a timeout or network error can warn that the
     * outcome is unknown. For buys the type sent as "1026" is "0" in protect mode and "81"
     * otherwise, and for sells it is "1" or "82"; other trade types send null. Protect mode uses
     * packet 22080, which adds the market code and entrust option, and otherwise packet 12526 is
     * used. A suitability code, when present, goes in as "6225".
     */
    public void submitOrder(String verificationCode) {
        if (stockAccount == null) {
            return;
        }
        pendingRequestType = 1;
        String stockCode = stockCodeQuery.getmEtCode().getText().toString();
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        String priceType = null;
        switch (tradeType) {
            case 0:
                if (isProtectPriceMode()) {
                    priceType = "0";
                    break;
                } else {
                    priceType = "81";
                    break;
                }
            case 1:
                if (isProtectPriceMode()) {
                    priceType = "1";
                    break;
                } else {
                    priceType = "82";
                    break;
                }
            default:
                break;
        }
        TradePacket request;
        if (isProtectPriceMode()) {
            request = TradeConfig.newPacket("22080").put("1026", priceType).put("1021", stockAccount[0])
                    .put("1019", stockAccount[1]).put("1003", Functions.nonNull(marketCode)).put("1036", stockCode)
                    .put("1041", price).put("1040", volume).put("1029", "1");
            request.put("1213", TradeConfig.getAccountOptions("9", null)[entrustTypeSpinner.getSelectedItemPosition()]);
        } else {
            request = TradeConfig.newPacket("12526").put("1026", priceType).put("1021", stockAccount[0])
                    .put("1019", stockAccount[1]).put("1036", stockCode).put("1041", price)
                    .put("1040", volume).put("1059", "").put("1347", "").put("2324", "").put("2325", "").put("1024", "");
        }
        if (verificationCode != null) {
            request.put("6225", verificationCode);
        }
        submitRequest = new TradeRequest(new Packet[]{new Packet(request.toBytes())});
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
        // The code box is cleared right after sending, before any reply arrives.
        resetQuery2();
    }

    /**
     * The dialog cannot be cancelled, so the user must confirm, and confirming clears the code; an
     * unsupported stock therefore cannot stay in the form.
     */
    public final void showOtherTradeTypeDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContentText(getResources().getString(R.string.threeban_disable_other_trade_type_tip));
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                stockCodeQuery.clearCode();
            }
        });
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }

    /**
     * Keyboard visibility is read before refreshLayout replaces the views. The helper is then
     * rebuilt against the new decor, and the keyboard is shown again if it was open.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean keyboardVisible = keyboardHelper.isKeyboardVisible();
        refreshLayout();
        initKeyboard();
        if (keyboardVisible) {
            keyboardHelper.showKeyboard();
        }
    }

    /**
     * Setting firstLaunch to true ends the polling loop within about 500 ms and lets a later
     * initData start a new thread. Nulling refreshThread makes any queued runnable skip its
     * request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        firstLaunch = true;
        refreshThread = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page closes the search popup. The null check covers calls made before the
        // views are bound.
        if (!getUserVisibleHint() && stockCodeQuery != null) {
            stockCodeQuery.dismissPopup();
        }
    }

}
