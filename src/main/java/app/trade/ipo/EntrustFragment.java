/*
 * Runs an order-entry screen for buying or selling: the user picks a shareholder account and a
 * six-character stock code, sets price and quantity, and sends the order after a confirmation
 * dialog and, in buy modes, an optional suitability check. Choosing a code sends trade query
 * 11102. Its reply selects the account, fills the limits and a default price, and then sends quote
 * requests 2939/2940, which fill the five-level depth. TimerThread2 counts half-second ticks and
 * raises flags, PollingThread calls pollTick every 100 ms to turn those flags into requests, and
 * the integer description picks buy (0, 2) or sell (1, 3) behaviour throughout.
 */
package app.trade.ipo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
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
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.querymenu.OrderInfo;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.StockClassifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The inherited table shows rows kept by preprocessResponse; tapping a row fills the code box and
 * the account, and the search view and SuitabilityFlow report back through the implemented
 * callbacks.
 */
public class EntrustFragment extends BaseTableFragment implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
   public TextView sell02PriceText;
   /**
    * Created and started in initArguments; onDestroy clears its running flag and drops the
    * reference.
    */
   public EntrustFragment.PollingThread pollingThread;
   public TextView buy03PriceText;
   public TextView sell03PriceText;
   public TextView buy04PriceText;
   public TextView sell04PriceText;
   public TextView buy05PriceText;
   /**
    * Market code taken from field 1021 of the contract-list reply. requestContractInfo uses it to
    * add a market prefix when stockCodePrefix is empty, and the 2939 handler compares it with
    * "23".
    */
   public String accountId;
   public TextView sell05PriceText;
   public TextView buy01NumText;
   public TextView buy02NumText;
   public String stockName;
   public TextView buy03NumText;
   /**
    * Read from the 2939 reply and used as the number of decimals when formatPrice renders depth,
    * latest and limit prices; clearQuote resets it to 0.
    */
   public int stockLevelCount;
   public TextView buy04NumText;
   /**
    * Integer reference price from the 2939 reply; getPriceColor compares each depth and latest
    * price with it to choose red, gray or green.
    */
   public int priceRatio;
   public TextView buy05NumText;
   public String latestPrice;
   public TextView sell01NumText;
   /**
    * Text of the maximum quantity shown beside the quantity box, empty when unknown; buildWarning
    * reads an empty value as 0.
    */
   public String maxQuantity;
   public TextView sell02NumText;
   /**
    * Two-character prefix taken from a selected name; sent as field 1003 by requestBuyOrSellInfo
    * and put in front of the code by requestContractInfo.
    */
   public String stockCodePrefix;
   public TextView sell03NumText;
   public TextView sell04NumText;
   public TextView sell05NumText;
   public LinearLayout rlBuy1;
   public LinearLayout rlBuy2;
   public NioRequest priceQuoteRequest;
   public LinearLayout rlBuy3;
   public LinearLayout rlBuy4;
   public LinearLayout rlBuy5;
   public LinearLayout rlSell1;
   public LinearLayout rlSell2;
   public LinearLayout rlSell3;
   public LinearLayout rlSell4;
   public LinearLayout rlSell5;
   public LinearLayout rl_latest;
   public LinearLayout rlFiveDB;
   public LinearLayout etLayout;
   public LinearLayout etLayout2;
   public ImageView btnQuantityMinus;
   public ImageView btnQuantityPlus;
   public ImageView btnBuyOrSellMinus;
   public ImageView btnBuyOrSellPlus;
   public Button btnBuyOrSell;
   public KeyboardQuantityUtil keyboardUtil;
   public LinearLayout latest_text;
   public TextView txtLatestPriceValue;
   /**
    * Row of TradeConfig.accountTable for the selected spinner item: index 0 is sent as field 1021
    * and index 1 as field 1019. Set in bindListeners and again on every spinner change.
    */
   public String[] accountInfo;
   /**
    * Screen mode from the "screenId" argument. Modes 0 and 2 act as buy (label, red theme,
    * suitability flow) and 1 and 3 as sell; each mode also sends its own class code and sets the
    * quote refresh interval in TimerThread2.
    */
   public int description;
   public DropDownEditTextView stockSpinner;
   public TradeStockFuzzyQueryView stockSearchEdit;
   public EditText edtBuyOrSell;
   public EditText edtOrderQuantity;
   public TextView tvZt;
   public TextView tvDt;
   public TextView txtMaxQuantityValue;
   public TextView buy01PriceText;
   public TextView sell01PriceText;
   public TextView buy02PriceText;
   /**
    * Shares its counters and flags with the price watcher and pollTick; onDestroy sets it to null,
    * so every reader checks for null first.
    */
   public EntrustFragment.TimerThread2 timerThread2;
   public String stockCode = "";
   public int priceColor = -1;
   /**
    * Fallback price: the "price" argument at start, later the normalized buy price from the
    * contract-list reply or, with withoutValuation, the latest quote price.
    * requestMaxOrderQuantity sends it when the price box is empty.
    */
   public String initialPrice = "";
   public String initStockCode = null;
   /**
    * Account from the "saccount" argument; when set, the contract-list reply prefers the spinner
    * row whose account and market code both match it.
    */
   public String savedAccount = null;
   public boolean isPriceFormatted = false;
   /**
    * Set by the price watcher before any automatic price fill; the next pollTick sends the
    * max-quantity request at once and clears it.
    */
   public boolean isRequestingLatestPrice = false;
   /**
    * Funds figure for the local maximum-quantity estimate; each estimate runs only when it is
    * above zero.
    */
   public double availableAmount = 0.0;
   public String textBuy = "";
   public String textMaxQuantity = "";
   public String stockNameArg = null;
   /**
    * Code of the last trade request sent (11102, 11110 or 12526); netException reads it to pick an
    * error toast and then sets it back to -1.
    */
   public int requestId = -1;
   /**
    * Decimal places used when stepping the price: 2 and 3 have fixed steps. Any other value,
    * including -1 after a failed parse, steps by 0.01 and formats with priceFormatPattern.
    */
   public int priceDecimalPlaces = 2;
   /**
    * Latest price text seen by the watcher; TimerThread2 compares it with tempString, so a request
    * is flagged only when the price differs from the one used for the previous flag.
    */
   public String priceStr = "";
   public String tempString = "";
   /**
    * Number pattern with as many decimals as the last automatically filled price, rebuilt in
    * handleResponse; "0.00" when that price has no decimals.
    */
   public String priceFormatPattern = "0.00";
   /**
    * False until a 2939 reply has been handled. While false, requestContractInfo asks for 2939 and
    * 2940 together; after that it asks only for 2940. clearQuote sets it back to false.
    */
   public boolean isFirstToken = false;
   /**
    * True when FeatureSwitches.getFlag() is 8661. Limits, decimals and the default price then come
    * from the quote replies instead of the contract-list reply, and typing a code no longer sends
    * the contract-list query.
    */
   public boolean withoutValuation = false;
   /**
    * From the "bjs_type" argument; it picks which tip text showTradeTypeTip shows, which codes
    * trigger the tip, and whether the spinner label is swapped.
    */
   public boolean isExchangeSO = false;
   /**
    * Set in onDestroy; it ends the TimerThread2 loop.
    */
   public boolean isDestroyed = false;
   /**
    * These three trade requests are kept so handleResponse can tell replies apart by comparing
    * request objects.
    */
   public TradeRequest contractListRequest = null;
   public TradeRequest maxOrderQuantityRequest = null;
   public TradeRequest buyOrSellRequest = null;
   /**
    * Counts automatic price fills. While it is 0, a reply may fill an empty price box and a price
    * edit asks for an immediate max-quantity request. Once it is above 0, edits are debounced
    * through TimerThread2. clearQuote resets it.
    */
   public int priceFormatCount = 0;

   @Override
   public int getPriceColor(TradePacket data, int row, int column) {
      // Field 1064 of the row decides the colour: above zero gives red (-65536), below zero the
      // bule_color resource, and zero or a missing value black (-16777216).
      String change = data.getValue(row, "1064");
      return change != null && Double.parseDouble(change) > 0.0 ? -65536 : (change != null && Double.parseDouble(change) < 0.0 ? this.getResources().getColor(R.color.bule_color) : -16777216);
   }

   @Override
   public TradePacket filterData(TradePacket data) {
      // Adds the four keys with empty values to the given packet and returns that same object.
      data.put("1019", "").put("1036", "").put("1206", "").put("1277", "");
      return data;
   }

   @Override
   public void initFilterViews() {
      // The order of these calls matters. bindViews fills the view fields that initArguments uses
      // (latest_text, stockSearchEdit), initKeyboard needs edtOrderQuantity, and initArguments
      // sets description and textBuy before bindListeners labels and colours the button.
      View view = this.inflater.inflate(R.layout.three_trade_entrust, null);
      this.setContentView(view);
      this.bindViews(view);
      this.initArguments();
      this.initKeyboard();
      this.bindListeners();
      this.clearStockQuery();
      // With a "scode" argument, the code, the "price" argument and the contract-list query are
      // set at once, so no user input is needed.
      if (this.initStockCode != null) {
         this.stockSearchEdit.setStockCode(this.initStockCode);
         this.stockCode = this.initStockCode;
         this.edtBuyOrSell.setText(this.initialPrice);
         this.requestBuyOrSellInfo();
      }
   }

   @Override
   public void onStockSelected(OrderInfo order, boolean isFromResultList) {
      // The first two characters of the selected name are kept as the market prefix, but only when
      // the name carries one.
      this.stockCode = Functions.stripMarketPrefix(order.getName());
      // Comparing lengths shows whether stripping removed anything; when it removed nothing,
      // stockCodePrefix keeps the value it already had.
      if (order.getName().length() > this.stockCode.length()) {
         this.stockCodePrefix = order.getName().substring(0, 2);
      }

      this.requestBuyOrSellInfo();
      // A newly selected stock clears any suitability state left from before, so the next
      // confirmation starts the flow afresh.
      SuitabilityFlow.getInstance().resetState();
   }

   @Override
   public void onRowSelected(TableLayoutGroup.RowModel rowModel, int row, String[] cellValues, String[] cellColors) {
      this.stockSearchEdit.clearCode();
      // Field 1036 of the tapped row fills the code box, and field 1021 picks the account in the
      // spinner.
      Hashtable rowData = this.getRowData(row);
      String stockCode = (String)rowData.get("1036");
      if (!TextUtils.isEmpty(stockCode)) {
         this.stockSearchEdit.setStockCode(stockCode);
      }

      String marketType = (String)rowData.get("1021");
      int len = TradeConfig.accountTable.length;

      // Every row with a matching market code is selected in turn, so the last match wins unless
      // an earlier match has "1" in column 2, which stops the loop. Example: matches at 1 (flag
      // "0") and 4 (flag "1") end on 4; matches at 1 (flag "1") and 4 end on 1.
      for(int i = 0; i < len; ++i) {
         if (TradeConfig.accountTable[i][0].equals(marketType)) {
            if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
               this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
               break;
            }

            this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
         }
      }

   }

   @Override
   public void onFirstVisible() {
      // Loads the inherited table once, when the fragment first becomes visible.
      this.queryData(true);
   }

   public final void clearStockQuery() {
      this.stockSearchEdit.clearCode();
   }

   @Override
   public void onSuitabilityCancel(String msg) {
      // A null message clears the code without showing anything.
      if (msg != null) {
         this.showMessage(msg);
      }

      this.clearStockQuery();
   }

   /**
    * Puts every quote-dependent view and field back to its empty state. Resetting isFirstToken and
    * priceFormatCount means the next stock asks for 2939 again and can get an automatically filled
    * price.
    */
   public final void clearQuote() {
      if (this.keyboardUtil != null) {
         this.keyboardUtil.setAvailableQuantity(0);
      }

      this.stockCode = "";
      this.stockCodePrefix = null;
      this.edtBuyOrSell.setText("");
      this.edtOrderQuantity.setText("");
      this.txtMaxQuantityValue.setText(this.textMaxQuantity + "--股");
      this.maxQuantity = "";
      this.tvDt.setText("--");
      this.tvZt.setText("--");
      this.buy01PriceText.setText("--");
      this.buy01PriceText.setTextColor(-16777216);
      this.sell01PriceText.setText("--");
      this.sell01PriceText.setTextColor(-16777216);
      this.buy02PriceText.setText("--");
      this.buy02PriceText.setTextColor(-16777216);
      this.sell02PriceText.setText("--");
      this.sell02PriceText.setTextColor(-16777216);
      this.buy03PriceText.setText("--");
      this.buy03PriceText.setTextColor(-16777216);
      this.sell03PriceText.setText("--");
      this.sell03PriceText.setTextColor(-16777216);
      this.buy04PriceText.setText("--");
      this.buy04PriceText.setTextColor(-16777216);
      this.sell04PriceText.setText("--");
      this.sell04PriceText.setTextColor(-16777216);
      this.buy05PriceText.setText("--");
      this.buy05PriceText.setTextColor(-16777216);
      this.sell05PriceText.setText("--");
      this.sell05PriceText.setTextColor(-16777216);
      this.buy01NumText.setText("--");
      this.buy01NumText.setTextColor(-16777216);
      this.buy02NumText.setText("--");
      this.buy02NumText.setTextColor(-16777216);
      this.buy03NumText.setText("--");
      this.buy03NumText.setTextColor(-16777216);
      this.buy04NumText.setText("--");
      this.buy04NumText.setTextColor(-16777216);
      this.buy05NumText.setText("--");
      this.buy05NumText.setTextColor(-16777216);
      this.sell01NumText.setText("--");
      this.sell01NumText.setTextColor(-16777216);
      this.sell02NumText.setText("--");
      this.sell02NumText.setTextColor(-16777216);
      this.sell03NumText.setText("--");
      this.sell03NumText.setTextColor(-16777216);
      this.sell04NumText.setText("--");
      this.sell04NumText.setTextColor(-16777216);
      this.sell05NumText.setText("--");
      this.sell05NumText.setTextColor(-16777216);
      this.isFirstToken = false;
      this.priceFormatCount = 0;
      this.latestPrice = null;
      this.stockLevelCount = 0;
      this.priceRatio = 0;
      this.txtLatestPriceValue.setText("--");
      this.txtLatestPriceValue.setTextColor(-7829368);
      // Undoes the spinner relabel that the 2939 handler applies to a market-3 or "BJ" code.
      if (this.isExchangeSO && FeatureSwitches.isSpecialBrokerFlag() && !TradeConfig.hasNoAccount()) {
         this.stockSpinner.replaceText("京A", "股转A");
      }

   }

   public final void bindViews(View view) {
      this.stockSearchEdit = (TradeStockFuzzyQueryView)view.findViewById(R.id.tradestock_fuzzyquery);
      this.stockSpinner = (DropDownEditTextView)view.findViewById(R.id.account_spinner1);
      this.btnBuyOrSell = (Button)view.findViewById(R.id.operate_btn);
      this.edtBuyOrSell = (EditText)view.findViewById(R.id.stock_price_et);
      this.tvDt = (TextView)view.findViewById(R.id.tv_dt);
      this.edtOrderQuantity = (EditText)view.findViewById(R.id.stock_operate_et);
      this.txtMaxQuantityValue = (TextView)view.findViewById(R.id.can_num_value_text);
      this.tvZt = (TextView)view.findViewById(R.id.tv_zt);
      this.latest_text = (LinearLayout)view.findViewById(R.id.ll_zj);
      this.txtLatestPriceValue = (TextView)view.findViewById(R.id.tv_zj);
      this.buy01PriceText = (TextView)view.findViewById(R.id.buy01_price_text);
      this.sell01PriceText = (TextView)view.findViewById(R.id.sell01_price_text);
      this.buy02PriceText = (TextView)view.findViewById(R.id.buy02_price_text);
      this.sell02PriceText = (TextView)view.findViewById(R.id.sell02_price_text);
      this.buy03PriceText = (TextView)view.findViewById(R.id.buy03_price_text);
      this.sell03PriceText = (TextView)view.findViewById(R.id.sell03_price_text);
      this.buy04PriceText = (TextView)view.findViewById(R.id.buy04_price_text);
      this.sell04PriceText = (TextView)view.findViewById(R.id.sell04_price_text);
      this.buy05PriceText = (TextView)view.findViewById(R.id.buy05_price_text);
      this.sell05PriceText = (TextView)view.findViewById(R.id.sell05_price_text);
      this.buy01NumText = (TextView)view.findViewById(R.id.buy01_num_text);
      this.buy02NumText = (TextView)view.findViewById(R.id.buy02_num_text);
      this.buy03NumText = (TextView)view.findViewById(R.id.buy03_num_text);
      this.buy04NumText = (TextView)view.findViewById(R.id.buy04_num_text);
      this.buy05NumText = (TextView)view.findViewById(R.id.buy05_num_text);
      this.sell01NumText = (TextView)view.findViewById(R.id.sell01_num_text);
      this.sell02NumText = (TextView)view.findViewById(R.id.sell02_num_text);
      this.sell03NumText = (TextView)view.findViewById(R.id.sell03_num_text);
      this.sell04NumText = (TextView)view.findViewById(R.id.sell04_num_text);
      this.sell05NumText = (TextView)view.findViewById(R.id.sell05_num_text);
      this.btnQuantityMinus = (ImageView)view.findViewById(R.id.num_plus_btn);
      this.btnQuantityPlus = (ImageView)view.findViewById(R.id.num_add_btn);
      this.btnBuyOrSellMinus = (ImageView)view.findViewById(R.id.price_plus_btn);
      this.btnBuyOrSellPlus = (ImageView)view.findViewById(R.id.price_add_btn);
      this.rlBuy1 = (LinearLayout)view.findViewById(R.id.buy_1);
      this.rlBuy2 = (LinearLayout)view.findViewById(R.id.buy_2);
      this.rlBuy3 = (LinearLayout)view.findViewById(R.id.buy_3);
      this.rlBuy4 = (LinearLayout)view.findViewById(R.id.buy_4);
      this.rlBuy5 = (LinearLayout)view.findViewById(R.id.buy_5);
      this.rlSell1 = (LinearLayout)view.findViewById(R.id.sall_1);
      this.rlSell2 = (LinearLayout)view.findViewById(R.id.sall_2);
      this.rlSell3 = (LinearLayout)view.findViewById(R.id.sall_3);
      this.rlSell4 = (LinearLayout)view.findViewById(R.id.sall_4);
      this.rlSell5 = (LinearLayout)view.findViewById(R.id.sall_5);
      this.rl_latest = (LinearLayout)view.findViewById(R.id.zuixin_1);
      this.rlFiveDB = (LinearLayout)view.findViewById(R.id.five_buyorsell);
      this.etLayout = (LinearLayout)view.findViewById(R.id.ll_price);
      this.etLayout2 = (LinearLayout)view.findViewById(R.id.ll_count);
   }

   /**
    * Renders an integer price with the given number of decimals; 0 becomes "--", and the sign is
    * dropped, so -250 and 250 with 2 decimals both give "2.50".
    */
   public String formatPrice(int priceValue, int decimals) {
      if (priceValue == 0) {
         return "--";
      } else {
         String priceStr = String.valueOf(Math.abs(priceValue));

         // Left-pads with zeros until at least one digit sits before the point. Example: 5 with 2
         // decimals becomes "005" and then "0.05"; 12345 with 2 gives "123.45"; with 0 decimals
         // the digits come back unchanged.
         for(int dotPos = priceStr.length(); dotPos <= decimals; ++dotPos) {
            priceStr = "0" + priceStr;
         }

         return decimals == 0 ? priceStr : priceStr.substring(0, priceStr.length() - decimals) + "." + priceStr.substring(priceStr.length() - decimals);
      }
   }

   public final int getPriceColor(int price, int prevClose) {
      // Above the reference gives red, equal gives gray (-7829368), and below gives the dzh_green
      // resource.
      return price > prevClose ? -65536 : (price == prevClose ? -7829368 : this.getResources().getColor(R.color.dzh_green));
   }

   public final String[] getSelectedAccountInfo() {
      int position = this.stockSpinner.getSelectedItemPosition();
      // An empty account table yields three empty strings, which the buy button's check treats as
      // having no account.
      return TradeConfig.accountTable.length == 0 ? new String[]{"", "", ""} : TradeConfig.accountTable[position];
   }

   public final String[] getAccountInfoAt(int position) {
      return TradeConfig.accountTable.length == 0 ? new String[]{"", "", ""} : TradeConfig.accountTable[position];
   }

   public final void initArguments() {
      Bundle bundle = this.getArguments();
      if (bundle != null) {
         this.description = bundle.getInt("screenId");
         this.initStockCode = bundle.getString("scode");
         this.initialPrice = bundle.getString("price");
         this.savedAccount = bundle.getString("saccount");
         this.stockNameArg = bundle.getString("name");
         this.isExchangeSO = bundle.getBoolean("bjs_type");
      }

      // Flag value 8661 switches the screen to quote-based pricing (see withoutValuation).
      if (FeatureSwitches.getFlag() == 8661) {
         this.withoutValuation = true;
      }

      // A new TimerThread2 starts with isPriceUpdated false, so the check passes and the thread is
      // started here.
      this.timerThread2 = new EntrustFragment.TimerThread2();
      if (!this.timerThread2.isPriceUpdated) {
         this.timerThread2.start();
      }

      this.pollingThread = new EntrustFragment.PollingThread();
      this.pollingThread.running = true;
      this.pollingThread.start();
      // Modes 0 and 2 get the buy texts "买入"/"最多可买"; any other value gets the sell texts.
      this.textBuy = this.description != 0 && this.description != 2 ? "卖出" : "买入";
      this.textMaxQuantity = this.description != 0 && this.description != 2 ? "最多可卖" : "最多可买";
      // 0 is View.VISIBLE and 8 is View.GONE; the latest-price row shows only when this switch is
      // on.
      if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
         this.latest_text.setVisibility(0);
      } else {
         this.latest_text.setVisibility(8);
      }

      this.stockSearchEdit.setTradeStockFuzzyQueryListener(this);
   }

   @Override
   public void onInitListeners() {
      // Tells the base table fragment that this screen supplies its own layout.
      this.hasSpecialLayout = true;
   }

   public final void initKeyboard() {
      // The activity is cast to ThreeTradeFragmentActivity to reach its decorView; the custom
      // quantity keyboard is attached there and types into edtOrderQuantity.
      View decorView = ((ThreeTradeFragmentActivity)this.getActivity()).decorView;
      this.keyboardUtil = new KeyboardQuantityUtil(decorView, this.getActivity(), this.edtOrderQuantity, decorView.findViewById(R.id.trade_content_base));
   }

   public final void showConfirmDialog() {
      // The dialog shows the view values as they are now, and submitOrder reads the views again
      // when confirm is pressed.
      DialogModel dialogModel = DialogModel.create();
      dialogModel.add("股东账号:", this.stockSpinner.getCurrentItem());
      dialogModel.add("股票名称:", this.stockSearchEdit.getStockName());
      dialogModel.add("股票代码:", this.stockSearchEdit.getmEtCode().getText().toString());
      dialogModel.add("委托数量:", this.edtOrderQuantity.getText().toString());
      dialogModel.add("委托价格:", this.edtBuyOrSell.getText().toString());
      BaseDialog dialog = new BaseDialog();
      dialog.setTitle(this.textBuy + "确认");
      dialog.setTableRows(dialogModel.getTableList());
      dialog.setContentText(this.buildWarning());
      dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
         @Override
         public void onListener() {
            // Buy modes under the new suitability rules hand the code, market and account to
            // SuitabilityFlow, and its callbacks (onDataReceived, onSuitabilityCancel, onFailure)
            // decide whether submitOrder runs; mode 0 passes "21" and mode 2 passes "22". Sell
            // modes, or the switch off, submit at once.
            if ((description == 0 || description == 2) && FeatureSwitches.isNewAppropriateness()) {
               SuitabilityFlow.getInstance().resetState();
               SuitabilityFlow.getInstance().startFlow(EntrustFragment.this.getActivity(), EntrustFragment.this, EntrustFragment.this.stockSearchEdit.getmEtCode().getText().toString(), accountInfo[0], accountInfo[1], "11", description == 0 ? "21" : "22", "0");
            } else {
               EntrustFragment.this.submitOrder(null);
            }
         }
      });
      dialog.setCancelButton(this.getString(R.string.cancel), null);
      dialog.showInActivity(this.getActivity());
   }

   public final void showToastOnUi(final String message) {
      // Posts the message to the UI thread so that code running on other threads can show it.
      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            EntrustFragment.this.showMessage(message);
         }
      });
   }

   /**
    * Returns an empty string unless the typed quantity exceeds maxQuantity, with an empty value on
    * either side counted as 0. Example: quantity 500 with maxQuantity "300" gives the warning;
    * with maxQuantity "" any quantity above 0 does.
    */
   public final String buildWarning() {
      StringBuffer sb = new StringBuffer();
      boolean hasWarning = false;
      String quantityStr = this.edtOrderQuantity.getText().toString();
      String maxQty = this.maxQuantity;
      double quantity = !quantityStr.equals("") ? CanvasUtils.parseDouble(quantityStr) : 0.0;
      double maxValue = !maxQty.equals("") ? CanvasUtils.parseDouble(maxQty) : 0.0;
      if (quantity > maxValue) {
         sb.append(this.textBuy + "的数量大于最大" + this.textMaxQuantity + "，\n");
         hasWarning = true;
      }

      if (hasWarning) {
         sb.append("交易可能不会成功。");
      }

      return sb.toString();
   }

   @Override
   public void onFailure() {
      this.showMessage("网络或接口异常，适当性检查中断");
   }

   public final void bindListeners() {
      ArrayList<String> accountList = new ArrayList<>();
      if (TradeConfig.accountTable != null) {
         for(int j = 0; j < TradeConfig.accountTable.length; ++j) {
            // Each label is the market name, a space and the account; the list index equals the
            // accountTable row, so getAccountInfoAt(index) returns the row for the chosen label.
            accountList.add(TradeConfig.getMarketName(TradeConfig.accountTable[j][0]) + " " + TradeConfig.accountTable[j][1]);
         }
      }

      this.stockSpinner.setVisibility(0);
      this.stockSpinner.setEditable(false);
      this.stockSpinner.setDataAndSelect(accountList, 0, true);
      this.stockSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
         @Override
         public void onItemChanged(String item, int index) {
            if (item != null) {
               accountInfo = EntrustFragment.this.getAccountInfoAt(index);
            }
         }
      });
      // Read once here so accountInfo is set even if the user never touches the spinner.
      this.accountInfo = this.getSelectedAccountInfo();
      if (this.textBuy != null) {
         this.btnBuyOrSell.setText(this.textBuy);
      }

      this.btnBuyOrSell.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The custom keyboard is hidden before any check, so a toast or dialog is not covered
            // by it.
            if (keyboardUtil.isKeyboardVisible()) {
               keyboardUtil.hideKeyboard();
            }

            // Checks in order: both account fields present, then code, price and quantity
            // non-empty, then a code of exactly six characters. Only the length is checked, not
            // the characters.
            if (accountInfo != null && accountInfo[0] != null && accountInfo[1] != null && !accountInfo[0].equals("") && !accountInfo[1].equals("")) {
               if (stockSearchEdit.getmEtCode().getText().length() != 0 && edtBuyOrSell.getText().length() != 0 && edtOrderQuantity.getText().length() != 0) {
                  if (stockSearchEdit.getmEtCode().getText().length() != 6) {
                     showShortToast("　　股票代码须为完整 6 位。");
                  } else {
                     showConfirmDialog();
                  }
               } else {
                  showShortToast("　　股票代码、价格、数量都必须填写。");
               }
            } else {
               showShortToast("　　没有股东账号，无法完成交易。");
            }
         }
      });
      this.edtOrderQuantity.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            keyboardUtil.showKeyboard();
            edtOrderQuantity.requestFocus();
            edtOrderQuantity.setSelection(edtOrderQuantity.getText().length());
            return true;
         }
      });
      this.edtOrderQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               keyboardUtil.showKeyboard();
            } else {
               keyboardUtil.hideKeyboard();
            }
         }
      });
      this.btnQuantityMinus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Quantity buttons act only with a six-character code and a known stock name.
            if (stockCode.length() == 6) {
               if (Functions.nonNull(stockSearchEdit.getStockName()).length() > 0 && edtOrderQuantity.getText().toString() != null && !edtOrderQuantity.getText().toString().equals("")) {
                  int i = CanvasUtils.parseInt(edtOrderQuantity.getText().toString());
                  // In modes 0 to 3, codes starting with 83, 43, 82 or 87 step by 1000 and other
                  // codes by 100; any other mode steps by 100. A decrement happens only if the
                  // result stays at 0 or above: 1500 with step 1000 gives 500, while 800 stays
                  // 800.
                  if (description != 2 && description != 3 && description != 0 && description != 1) {
                     if (i >= 100) {
                        edtOrderQuantity.setText("" + (i - 100));
                     }
                  } else if (!stockCode.substring(0, 2).equals("83") && !stockCode.substring(0, 2).equals("43") && !stockCode.substring(0, 2).equals("82") && !stockCode.substring(0, 2).equals("87")) {
                     if (i >= 100) {
                        edtOrderQuantity.setText("" + (i - 100));
                     }
                  } else if (i >= 1000) {
                     edtOrderQuantity.setText("" + (i - 1000));
                  }

                  edtOrderQuantity.setSelection(edtOrderQuantity.getText().length());
                  edtOrderQuantity.requestFocus();
               }
            }
         }
      });
      this.btnQuantityPlus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (stockCode.length() == 6) {
               if (Functions.nonNull(stockSearchEdit.getStockName()).length() > 0) {
                  if (edtOrderQuantity.getText().toString() != null && !edtOrderQuantity.getText().toString().equals("")) {
                     int e = CanvasUtils.parseInt(edtOrderQuantity.getText().toString());
                     if (description != 2 && description != 3 && description != 0 && description != 1) {
                        edtOrderQuantity.setText("" + (e + 100));
                     } else if (!stockCode.substring(0, 2).equals("83") && !stockCode.substring(0, 2).equals("43") && !stockCode.substring(0, 2).equals("82") && !stockCode.substring(0, 2).equals("87")) {
                        edtOrderQuantity.setText("" + (e + 100));
                     } else {
                        edtOrderQuantity.setText("" + (e + 1000));
                     }
                  } else if (description != 2 && description != 3 && description != 0 && description != 1) {
                     edtOrderQuantity.setText("100");
                  } else if (!stockCode.substring(0, 2).equals("83") && !stockCode.substring(0, 2).equals("43") && !stockCode.substring(0, 2).equals("82") && !stockCode.substring(0, 2).equals("87")) {
                     edtOrderQuantity.setText("100");
                  } else {
                     edtOrderQuantity.setText("1000");
                  }

                  edtOrderQuantity.setSelection(edtOrderQuantity.getText().length());
                  edtOrderQuantity.requestFocus();
               }

            }
         }
      });
      this.btnBuyOrSellMinus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (stockCode.length() == 6) {
               if (Functions.nonNull(stockSearchEdit.getStockName()).length() > 0 && edtBuyOrSell.getText().toString() != null && !edtBuyOrSell.getText().toString().equals("")) {
                  double e = CanvasUtils.parseDouble(edtBuyOrSell.getText().toString());
                  // Only a positive price is lowered. With 2 decimals the step is 0.01 (10.00
                  // gives 9.99), with 3 it is 0.001, and otherwise 0.01 formatted with
                  // priceFormatPattern.
                  if (e > 0.0D) {
                     switch(priceDecimalPlaces) {
                     case 2:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e - 0.01D, "0.00"));
                        break;
                     case 3:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e - 0.001D, "0.000"));
                        break;
                     default:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e - 0.01D, priceFormatPattern));
                     }
                  }

                  // Local estimate of the maximum quantity: funds divided by price, cut down to
                  // whole hundreds. Example: 10000 at 3.33 gives 3003.0, then 30.03, truncated to
                  // 30, so 3000.
                  if (availableAmount > 0.0D && CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) > 0.0D) {
                     int maxQty = (int)(availableAmount / CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) / 100.0D) * 100;
                     maxQuantity = "" + maxQty;
                     txtMaxQuantityValue.setText(textMaxQuantity + maxQty + "股");
                  }

               }
            }
         }
      });
      this.btnBuyOrSellPlus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (stockCode.length() == 6) {
               if (Functions.nonNull(stockSearchEdit.getStockName()).length() > 0) {
                  if (edtBuyOrSell.getText().toString() != null && !edtBuyOrSell.getText().toString().equals("")) {
                     double e = CanvasUtils.parseDouble(edtBuyOrSell.getText().toString());
                     switch(priceDecimalPlaces) {
                     case 2:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e + 0.01D, "0.00"));
                        break;
                     case 3:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e + 0.001D, "0.000"));
                        break;
                     default:
                        edtBuyOrSell.setText(CanvasUtils.formatNumber(e + 0.01D, priceFormatPattern));
                     }
                  } else {
                     // An empty price box starts at 0.01 instead of being stepped.
                     edtBuyOrSell.setText("0.01");
                  }

                  if (availableAmount > 0.0D && CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) > 0.0D) {
                     int maxQty = (int)(availableAmount / CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) / 100.0D) * 100;
                     maxQuantity = "" + maxQty;
                     txtMaxQuantityValue.setText(textMaxQuantity + maxQty + "股");
                  }

               }
            }
         }
      });
      this.tvZt.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The limit labels copy their price into the price box unless they still show the "--"
            // placeholder.
            if (!tvZt.getText().toString().equals("--")) {
               edtBuyOrSell.setText(tvZt.getText().toString());
            }

         }
      });
      this.tvDt.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!tvDt.getText().toString().equals("--")) {
               edtBuyOrSell.setText(tvDt.getText().toString());
            }

         }
      });
      this.latest_text.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!txtLatestPriceValue.getText().toString().equals("--")) {
               edtBuyOrSell.setText(txtLatestPriceValue.getText().toString());
            }

         }
      });
      this.edtBuyOrSell.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Action 6 is EditorInfo.IME_ACTION_DONE; finishing the price entry runs the same
            // hundreds-rounded estimate, here in long arithmetic.
            if (actionId == 6 && Functions.nonNull(stockSearchEdit.getStockName()).length() > 0 && availableAmount > 0.0D && CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) > 0.0D) {
               long maxQty = (long)(availableAmount / CanvasUtils.parseDouble(edtBuyOrSell.getText().toString()) / 100.0D) * 100L;
               maxQuantity = "" + maxQty;
               txtMaxQuantityValue.setText(textMaxQuantity + maxQty + "股");
            }

            // Returning false lets the platform apply its default handling for the action.
            return false;
         }
      });
      this.edtBuyOrSell.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            priceStr = edtBuyOrSell.getText().toString();
            // An empty price resets the debounce counter and turns it off, so TimerThread2 flags
            // nothing for an empty box.
            if (edtBuyOrSell.getText().toString().length() == 0) {
               timerThread2.second = 0;
               timerThread2.isPriceUpdated = false;
            }

            // Only with a six-character code. Before the first automatic fill the request is
            // flagged for the next pollTick at once. After that the counter restarts, so
            // TimerThread2 flags it about two seconds after the last edit.
            if (stockSearchEdit.getmEtCode().getText().toString().length() == 6) {
               if (priceFormatCount == 0) {
                  isRequestingLatestPrice = true;
               } else {
                  timerThread2.second = 0;
                  timerThread2.isPriceUpdated = true;
               }
            }

         }
      });
      // Each of the ten depth rows copies its price into the price box, skipping an empty label or
      // the "--" placeholder.
      this.rlBuy1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(buy01PriceText.getText().toString()) && !"--".equals(buy01PriceText.getText().toString())) {
               edtBuyOrSell.setText(buy01PriceText.getText().toString());
            }

         }
      });
      this.rlBuy2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(buy02PriceText.getText().toString()) && !"--".equals(buy02PriceText.getText().toString())) {
               edtBuyOrSell.setText(buy02PriceText.getText().toString());
            }

         }
      });
      this.rlBuy3.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(buy03PriceText.getText().toString()) && !"--".equals(buy03PriceText.getText().toString())) {
               edtBuyOrSell.setText(buy03PriceText.getText().toString());
            }

         }
      });
      this.rlBuy4.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(buy04PriceText.getText().toString()) && !"--".equals(buy04PriceText.getText().toString())) {
               edtBuyOrSell.setText(buy04PriceText.getText().toString());
            }

         }
      });
      this.rlBuy5.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(buy05PriceText.getText().toString()) && !"--".equals(buy05PriceText.getText().toString())) {
               edtBuyOrSell.setText(buy05PriceText.getText().toString());
            }

         }
      });
      this.rlSell1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(sell01PriceText.getText().toString()) && !"--".equals(sell01PriceText.getText().toString())) {
               edtBuyOrSell.setText(sell01PriceText.getText().toString());
            }

         }
      });
      this.rlSell2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(sell02PriceText.getText().toString()) && !"--".equals(sell02PriceText.getText().toString())) {
               edtBuyOrSell.setText(sell02PriceText.getText().toString());
            }

         }
      });
      this.rlSell3.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(sell03PriceText.getText().toString()) && !"--".equals(sell03PriceText.getText().toString())) {
               edtBuyOrSell.setText(sell03PriceText.getText().toString());
            }

         }
      });
      this.rlSell4.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(sell04PriceText.getText().toString()) && !"--".equals(sell04PriceText.getText().toString())) {
               edtBuyOrSell.setText(sell04PriceText.getText().toString());
            }

         }
      });
      this.rlSell5.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!TextUtils.isEmpty(sell05PriceText.getText().toString()) && !"--".equals(sell05PriceText.getText().toString())) {
               edtBuyOrSell.setText(sell05PriceText.getText().toString());
            }

         }
      });
      // Sell modes get blue frames and the sell button; modes 0 and 2 get red frames and the buy
      // button.
      if (this.description != 2 && this.description != 0) {
         this.stockSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
         this.rlFiveDB.setBackgroundResource(R.drawable.trade_et_blue_frame);
         this.stockSearchEdit.setEtFrame(R.drawable.trade_et_blue_frame);
         this.etLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
         this.etLayout2.setBackgroundResource(R.drawable.trade_et_blue_frame);
         this.btnBuyOrSellMinus.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
         this.btnBuyOrSellPlus.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
         this.btnQuantityMinus.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
         this.btnQuantityPlus.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
         this.btnBuyOrSell.setBackgroundResource(R.drawable.wt_button_sell);
         this.btnBuyOrSell.setTextColor(this.getResources().getColorStateList(R.color.wt_button_sell_text_color));
         this.rl_latest.setBackgroundResource(R.drawable.xc_sell);
         this.rlBuy1.setBackgroundResource(R.drawable.xc_sell);
         this.rlBuy2.setBackgroundResource(R.drawable.xc_sell);
         this.rlBuy3.setBackgroundResource(R.drawable.xc_sell);
         this.rlBuy4.setBackgroundResource(R.drawable.xc_sell);
         this.rlBuy5.setBackgroundResource(R.drawable.xc_sell);
         this.rlSell1.setBackgroundResource(R.drawable.xc_sell);
         this.rlSell2.setBackgroundResource(R.drawable.xc_sell);
         this.rlSell3.setBackgroundResource(R.drawable.xc_sell);
         this.rlSell4.setBackgroundResource(R.drawable.xc_sell);
         this.rlSell5.setBackgroundResource(R.drawable.xc_sell);
      } else {
         this.stockSpinner.setBackgroundResource(R.drawable.wt_frame_red);
         this.rlFiveDB.setBackgroundResource(R.drawable.trade_et_red_frame);
         this.stockSearchEdit.setEtFrame(R.drawable.trade_et_red_frame);
         this.etLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
         this.etLayout2.setBackgroundResource(R.drawable.trade_et_red_frame);
         this.btnBuyOrSellMinus.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
         this.btnBuyOrSellPlus.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
         this.btnQuantityMinus.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
         this.btnQuantityPlus.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
         this.btnBuyOrSell.setBackgroundResource(R.drawable.wt_button_buy);
         this.btnBuyOrSell.setTextColor(this.getResources().getColorStateList(R.color.wt_button_buy_text_color));
         this.rl_latest.setBackgroundResource(R.drawable.xc_buy);
         this.rlBuy1.setBackgroundResource(R.drawable.xc_buy);
         this.rlBuy2.setBackgroundResource(R.drawable.xc_buy);
         this.rlBuy3.setBackgroundResource(R.drawable.xc_buy);
         this.rlBuy4.setBackgroundResource(R.drawable.xc_buy);
         this.rlBuy5.setBackgroundResource(R.drawable.xc_buy);
         this.rlSell1.setBackgroundResource(R.drawable.xc_buy);
         this.rlSell2.setBackgroundResource(R.drawable.xc_buy);
         this.rlSell3.setBackgroundResource(R.drawable.xc_buy);
         this.rlSell4.setBackgroundResource(R.drawable.xc_buy);
         this.rlSell5.setBackgroundResource(R.drawable.xc_buy);
      }

   }

   @Override
   public void changeLookFace(LookFace lookFace) {
      super.changeLookFace(lookFace);
   }

   /**
    * Sends query 12124 with the mode's class code, the account, stockCode and a price. The reply
    * is matched through maxOrderQuantityRequest and fills the maximum label. pollTick calls this
    * from the polling thread.
    */
   public void requestMaxOrderQuantity() {
      if (this.accountInfo != null) {
         this.requestId = 11110;
         // An empty price box falls back to initialPrice.
         String price = this.edtBuyOrSell.getText().toString().length() > 0 ? this.edtBuyOrSell.getText().toString() : this.initialPrice;
         String className = null;
         // A description outside 0 to 3 leaves className null.
         switch(this.description) {
         case 0:
            className = "44";
            break;
         case 1:
            className = "45";
            break;
         case 2:
            className = "46";
            break;
         case 3:
            className = "47";
         }

         TradePacket requestPacket = TradeConfig.createPacket("12124").put("1026", className).put("1021", this.accountInfo[0]).put("1019", this.accountInfo[1]).put("1036", this.stockCode).put("1041", price);
         TradeRequest request = new TradeRequest(new Packet[]{new Packet(requestPacket.toBytes())});
         this.maxOrderQuantityRequest = request;
         this.registRequestListener(this.maxOrderQuantityRequest);
         this.sendRequest(this.maxOrderQuantityRequest, false);
      }
   }

   public void requestContractInfo(boolean showDialog) {
      // Needs loaded accounts and a non-null code. Replies come back as packets 2939/2940, which
      // handleResponse tells apart by id, not by request object.
      if (TradeConfig.isAccountLoaded() && this.stockCode != null) {
         String code = null;
         if (TextUtils.isEmpty(this.stockCodePrefix)) {
            code = Functions.addMarketPrefix(this.stockCode, this.accountId);
         } else {
            code = this.stockCodePrefix + this.stockCode;
         }

         // 2939 carries the stock's static info and is only needed until it has arrived once
         PacketWriter[] writers;
         if (!this.isFirstToken) {
            writers = new PacketWriter[]{new PacketWriter(2939), new PacketWriter(2940)};
            writers[0].writeString(code);
            writers[1].writeString(code);
         } else {
            writers = new PacketWriter[]{new PacketWriter(2940)};
            writers[0].writeString(code);
         }

         NioRequest request = new NioRequest(writers);
         this.priceQuoteRequest = request;
         this.registRequestListener(this.priceQuoteRequest);
         this.sendRequest(this.priceQuoteRequest, showDialog);
         // Resetting the elapsed counter makes the next periodic quote refresh count from this
         // send.
         this.timerThread2.timeElapsed = 0;
      }
   }

   /**
    * A null or empty code sends nothing. The reply selects the account, the limits and the default
    * price, and then chains into requestContractInfo.
    */
   public void requestBuyOrSellInfo() {
      if (this.stockCode != null && !this.stockCode.equals("")) {
         this.requestId = 11102;
         TradePacket requestPacket = TradeConfig.createPacket("11102").put("1003", Functions.nonNull(this.stockCodePrefix)).put("1036", this.stockCode);
         TradeRequest request = new TradeRequest(new Packet[]{new Packet(requestPacket.toBytes())});
         this.contractListRequest = request;
         this.registRequestListener(this.contractListRequest);
         this.sendRequest(this.contractListRequest, false);
      }
   }

   /**
    * The code sent comes from the search box text, not from stockCode. valCode is the value
    * returned through the suitability flow and is added as field 6225 only when present.
    */
   public void submitOrder(String valCode) {
      if (this.accountInfo != null) {
         this.requestId = 12526;
         String stockCode = this.stockSearchEdit.getmEtCode().getText().toString();
         String price = this.edtBuyOrSell.getText().toString();
         String quantity = this.edtOrderQuantity.getText().toString();
         String className = null;
         switch(this.description) {
         case 0:
            className = "81";
            break;
         case 1:
            className = "82";
            break;
         case 2:
            className = "83";
            break;
         case 3:
            className = "84";
         }

         TradePacket requestPacket = TradeConfig.createPacket("12526").put("1026", className).put("1021", this.accountInfo[0]).put("1019", this.accountInfo[1]).put("1036", stockCode).put("1041", price).put("1040", quantity).put("1059", "").put("1347", "").put("2324", "").put("2325", "").put("1024", "");
         if (valCode != null) {
            requestPacket.put("6225", valCode);
         }

         TradeRequest request = new TradeRequest(new Packet[]{new Packet(requestPacket.toBytes())});
         this.buyOrSellRequest = request;
         this.registRequestListener(this.buyOrSellRequest);
         // Sent with the progress dialog shown, and the code box is cleared straight after
         // sending, before the reply arrives.
         this.sendRequest(this.buyOrSellRequest, true);
         this.clearStockQuery();
      }
   }

   public final void showTradeTypeTip() {
      BaseDialog dialog = new BaseDialog();
      // The dialog cannot be dismissed by cancelling; its confirm button clears the code, so the
      // user must pick another stock. Its text depends on isExchangeSO.
      dialog.setContentText(this.isExchangeSO ? this.getResources().getString(R.string.bjs_disable_other_trade_type_tip) : this.getResources().getString(R.string.threeban_disable_other_trade_type_tip));
      dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
         @Override
         public void onListener() {
            EntrustFragment.this.stockSearchEdit.clearCode();
         }
      });
      dialog.setCancelable(false);
      dialog.showInActivity(this.getActivity());
   }

   @Override
   public void handleResponse(Request request, Response response) {
      // Quote replies (PacketResponse) are told apart by id 2939 or 2940 and return early. Trade
      // replies (TradeResponse) are told apart by comparing the request with the three stored
      // trade requests.
      if (response != null) {
         if (response instanceof PacketResponse) {
            PacketResponse.ResponseData responseData = ((PacketResponse)response).getResponseData();
            if (responseData != null) {
               if (responseData.id == 2939) {
                  // A reply that arrives after the code box was emptied is dropped, so views just
                  // cleared are not filled again.
                  if (TextUtils.isEmpty(this.stockSearchEdit.getmEtCode().getText().toString())) {
                     return;
                  }

                  if (responseData.body != null && responseData.body.length > 0) {
                     // Every read must stay even when its value is thrown away: the fields are
                     // positional, and dropping one would shift all later values, including
                     // marketCode at the end.
                     ByteReader reader = new ByteReader(responseData.body);
                     String code = reader.readString();
                     this.stockName = reader.readString();
                     reader.readByteSafe();
                     this.stockLevelCount = reader.readByteSafe();
                     reader.readShort();
                     this.priceRatio = reader.readInt();
                     int upLimit = reader.readInt();
                     int downLimit = reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readByteSafe();
                     reader.readInt();
                     int marketCode = reader.readByteSafe();
                     reader.close();
                     // With the special broker flag, an account present and isExchangeSO set, a
                     // market-3 or "BJ" code relabels the spinner from "股转A" to "京A".
                     if ((marketCode == 3 || code.startsWith("BJ")) && FeatureSwitches.isSpecialBrokerFlag() && !TradeConfig.hasNoAccount() && this.isExchangeSO) {
                        this.stockSpinner.replaceText("股转A", "京A");
                     }

                     this.stockSearchEdit.setStockName(this.stockName);
                     // In quote-based mode the decimal count and both limit labels come from this
                     // reply instead of the contract-list reply.
                     if (this.withoutValuation) {
                        this.priceDecimalPlaces = this.stockLevelCount;
                        this.tvZt.setText(this.formatPrice(upLimit, this.priceDecimalPlaces));
                        this.tvDt.setText(this.formatPrice(downLimit, this.stockLevelCount));
                     }

                     this.isFirstToken = true;
                     // Outside flag 8661, the tip appears on a normal screen for account market
                     // "23", market 3 or a "BJ" code. On an isExchangeSO screen it appears for an
                     // "SO" code that is not market 3, not "BJ" and not under account market "23".
                     if (FeatureSwitches.getFlag() != 8661) {
                        if (!this.isExchangeSO && (Functions.nonNull(this.accountId).equals("23") || marketCode == 3 || code.startsWith("BJ"))) {
                           this.showTradeTypeTip();
                        } else if (this.isExchangeSO && !Functions.nonNull(this.accountId).equals("23") && !code.startsWith("BJ") && code.startsWith("SO") && marketCode != 3) {
                           this.showTradeTypeTip();
                        }
                     }
                  }

                  return;
               }

               if (responseData.id == 2940) {
                  if (responseData.body != null && responseData.body.length > 0) {
                     ByteReader reader = new ByteReader(responseData.body);
                     int extraFlag = reader.readByteSafe();
                     int latestValue = reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     // Flag value 1 adds three more ints before the level count, and they must be
                     // read to keep the offsets right.
                     if (extraFlag == 1) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                     }

                     reader.readShort();
                     int levelCount = reader.readShort();
                     // Each level takes two ints, 8 bytes, so a count above body.length/8 cannot
                     // fit and is set to 0, which leaves the depth views unchanged. Example: a
                     // 100-byte body allows at most 12.
                     if (levelCount < 0 || levelCount > responseData.body.length / 8) {
                        levelCount = 0;
                     }

                     String[] prices = new String[levelCount];
                     String[] volumes = new String[levelCount];
                     int[] colors = new int[levelCount];

                     for(int i = 0; i < levelCount; ++i) {
                        int price = reader.readInt();
                        int volume = reader.readInt();
                        prices[i] = this.formatPrice(price, this.stockLevelCount);
                        volumes[i] = "" + volume;
                        colors[i] = this.getPriceColor(price, this.priceRatio);
                     }

                     reader.close();
                     // The reply is dropped if the code was cleared while it was on the way.
                     if (this.stockCode == null || TextUtils.isEmpty(this.stockSearchEdit.getmEtCode().getText().toString())) {
                        return;
                     }

                     // the first half holds the sell levels from the highest down, the second half the buy levels
                     for(int i = 0; i < levelCount / 2; ++i) {
                        // Example with 10 levels: sell01 shows prices[4] and sell05 prices[0],
                        // buy01 prices[5] and buy05 prices[9]. Counts above 10 reach cases past 4
                        // and are ignored; with an odd count the last entry is not shown.
                        switch(i) {
                        case 0:
                           this.sell01PriceText.setText(prices[levelCount / 2 - 1 - i]);
                           this.sell01NumText.setText(volumes[levelCount / 2 - 1 - i]);
                           this.sell01PriceText.setTextColor(colors[levelCount / 2 - 1 - i]);
                           this.buy01PriceText.setText(prices[levelCount / 2 + i]);
                           this.buy01NumText.setText(volumes[levelCount / 2 + i]);
                           this.buy01PriceText.setTextColor(colors[levelCount / 2 + i]);
                           break;
                        case 1:
                           this.sell02PriceText.setText(prices[levelCount / 2 - 1 - i]);
                           this.sell02NumText.setText(volumes[levelCount / 2 - 1 - i]);
                           this.sell02PriceText.setTextColor(colors[levelCount / 2 - 1 - i]);
                           this.buy02PriceText.setText(prices[levelCount / 2 + i]);
                           this.buy02NumText.setText(volumes[levelCount / 2 + i]);
                           this.buy02PriceText.setTextColor(colors[levelCount / 2 + i]);
                           break;
                        case 2:
                           this.sell03PriceText.setText(prices[levelCount / 2 - 1 - i]);
                           this.sell03NumText.setText(volumes[levelCount / 2 - 1 - i]);
                           this.sell03PriceText.setTextColor(colors[levelCount / 2 - 1 - i]);
                           this.buy03PriceText.setText(prices[levelCount / 2 + i]);
                           this.buy03NumText.setText(volumes[levelCount / 2 + i]);
                           this.buy03PriceText.setTextColor(colors[levelCount / 2 + i]);
                           break;
                        case 3:
                           this.sell04PriceText.setText(prices[levelCount / 2 - 1 - i]);
                           this.sell04NumText.setText(volumes[levelCount / 2 - 1 - i]);
                           this.sell04PriceText.setTextColor(colors[levelCount / 2 - 1 - i]);
                           this.buy04PriceText.setText(prices[levelCount / 2 + i]);
                           this.buy04NumText.setText(volumes[levelCount / 2 + i]);
                           this.buy04PriceText.setTextColor(colors[levelCount / 2 + i]);
                           break;
                        case 4:
                           this.sell05PriceText.setText(prices[levelCount / 2 - 1 - i]);
                           this.sell05NumText.setText(volumes[levelCount / 2 - 1 - i]);
                           this.sell05PriceText.setTextColor(colors[levelCount / 2 - 1 - i]);
                           this.buy05PriceText.setText(prices[levelCount / 2 + i]);
                           this.buy05NumText.setText(volumes[levelCount / 2 + i]);
                           this.buy05PriceText.setTextColor(colors[levelCount / 2 + i]);
                        }
                     }

                     this.latestPrice = this.formatPrice(latestValue, this.stockLevelCount);
                     this.txtLatestPriceValue.setText(this.latestPrice);
                     this.txtLatestPriceValue.setTextColor(this.getPriceColor(latestValue, this.priceRatio));
                     // In quote-based mode, only before the first automatic fill and only into an
                     // empty price box, TradeConfig.choosePriceFromQuote picks a price from the
                     // mode label, the best buy and sell, the latest price and the reference
                     // price.
                     if (this.withoutValuation) {
                        this.initialPrice = this.latestPrice;
                        if (!this.isPriceFormatted && this.priceFormatCount == 0 && this.edtBuyOrSell.getText().toString().length() == 0) {
                           String valPrice = TradeConfig.scaleValue(this.buy01PriceText.getText().toString(), this.stockLevelCount);
                           String valPriceFull = TradeConfig.scaleValue(this.sell01PriceText.getText().toString(), this.stockLevelCount);
                           String priceStrFull = TradeConfig.choosePriceFromQuote(this.textBuy, valPrice, valPriceFull, this.latestPrice, this.formatPrice(this.priceRatio, this.stockLevelCount));
                           // The pattern takes one zero per digit after the point. Example:
                           // "12.345" has its point at 2 in length 6, giving 3 and "0.000"; "12"
                           // and "12." give "0.00".
                           int priceDotIdx = priceStrFull.indexOf(".");
                           if (priceDotIdx > 0) {
                              priceDotIdx = priceStrFull.length() - priceDotIdx - 1;
                              if (priceDotIdx > 0) {
                                 this.priceFormatPattern = "0.";

                                 for(int i = 0; i < priceDotIdx; ++i) {
                                    this.priceFormatPattern = this.priceFormatPattern + "0";
                                 }
                              } else {
                                 this.priceFormatPattern = "0.00";
                              }
                           } else {
                              this.priceFormatPattern = "0.00";
                           }

                           this.edtBuyOrSell.setText(priceStrFull);
                           ++this.priceFormatCount;
                        }
                     }
                  }

                  return;
               }
            }
         }

         if (response instanceof TradeResponse) {
            super.handleResponse(request, response);
            Packet packet = ((TradeResponse)response).getPack();
            // Packets that fail the connection check are ignored for all three trade replies.
            if (Packet.verifyConnectedWithContext(packet, this.getActivity())) {
               if (request == this.contractListRequest) {
                  TradePacket resultPacket = TradePacket.parse(packet.getBody());
                  String queryId = PacketBuffer.decodeString(packet.getBody());
                  // A failed reply, no rows, or an empty code field ends handling without changing
                  // the views.
                  if (!resultPacket.isSuccess()) {
                     return;
                  }

                  if (resultPacket.getRowCount() == 0) {
                     return;
                  }

                  if (resultPacket.getValue(0, "1036").equals("")) {
                     return;
                  }

                  String marketCode = Functions.nonNull(resultPacket.getValue(0, "1021")).trim();
                  // With the rule switch on and outside flag 8661, a market code that
                  // StockClassifier does not accept shows the tip and stops, so no account or
                  // price is set.
                  if (FeatureSwitches.getFlag() != 8661 && FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501() && !StockClassifier.isSpecialTypeCode(marketCode)) {
                     this.showTradeTypeTip();
                     return;
                  }

                  this.accountId = marketCode;
                  boolean isNotify = false;
                  int len = TradeConfig.accountTable.length;

                  // Same selection rule as onRowSelected; isNotify records that a row with flag
                  // "1" ended the loop.
                  for(int i = 0; i < len; ++i) {
                     if (TradeConfig.accountTable[i][0].equals(marketCode)) {
                        if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                           this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
                           isNotify = true;
                           break;
                        }

                        this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
                     }
                  }

                  // This pass runs only when no flagged row was found, and it selects the first
                  // match, replacing the loop's last-match result. Example: unflagged matches at 1
                  // and 4 end on 1.
                  if (!isNotify) {
                     for(int i = 0; i < len; ++i) {
                        if (TradeConfig.accountTable[i][0].equals(marketCode)) {
                           this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
                           break;
                        }
                     }
                  }

                  // A saved account with the same market code overrides both passes.
                  if (this.savedAccount != null && !this.savedAccount.equals("")) {
                     for(int i = 0; i < TradeConfig.accountTable.length; ++i) {
                        if (this.savedAccount.equals(TradeConfig.accountTable[i][1]) && TradeConfig.accountTable[i][0].equals(marketCode)) {
                           this.stockSpinner.setDataAndSelect(this.stockSpinner.getDataList(), i, true);
                           break;
                        }
                     }
                  }

                  this.stockSearchEdit.setStockName(resultPacket.getValue(0, "1037"));
                  if (!this.withoutValuation) {
                     String decimalsValue = resultPacket.findField(queryId, "3801");
                     int decimals = -1;
                     // A missing or non-numeric field 3801 leaves decimals at -1, and
                     // priceDecimalPlaces gets that value too.
                     if (decimalsValue != null) {
                        try {
                           decimals = Integer.parseInt(decimalsValue);
                        } catch (Exception e) {
                        }
                     }

                     this.priceDecimalPlaces = decimals;
                     String buyPrice = TradeConfig.scaleValue(resultPacket.getValue(0, "1181"), decimals);
                     String sellPrice = TradeConfig.scaleValue(resultPacket.getValue(0, "1178"), decimals);
                     String normalBuyPrice = TradeConfig.normalizeValue(buyPrice);
                     String normalSellPrice = TradeConfig.normalizeValue(sellPrice);
                     this.priceColor = NumberFormatter.getCompareColor(normalBuyPrice, normalSellPrice);
                     this.initialPrice = normalBuyPrice;
                     String upLimit = TradeConfig.formatUnit(resultPacket.getValue(0, "1172"), decimalsValue);
                     String downLimit = TradeConfig.formatUnit(resultPacket.getValue(0, "1173"), decimalsValue);
                     this.tvZt.setText(upLimit);
                     this.tvDt.setText(downLimit);
                     TradeConfig.scaleValue(resultPacket.getValue(0, "1172"), decimals);
                     TradeConfig.scaleValue(resultPacket.getValue(0, "1173"), decimals);
                     // Only before the first automatic fill and only into an empty price box:
                     // TradeConfig.choosePriceFromTrade picks the default price, and its decimals
                     // set priceFormatPattern as in the quote branch.
                     if (!this.isPriceFormatted && this.priceFormatCount == 0 && this.edtBuyOrSell.getText().toString().length() == 0) {
                        String valBuyPrice = TradeConfig.scaleValue(resultPacket.getValue(0, "1156"), decimals);
                        String valSellPrice = TradeConfig.scaleValue(resultPacket.getValue(0, "1167"), decimals);
                        String valPrice = TradeConfig.choosePriceFromTrade(this.textBuy, valBuyPrice, valSellPrice, normalBuyPrice, normalSellPrice);
                        int priceDotIdx = valPrice.indexOf(".");
                        if (priceDotIdx > 0) {
                           priceDotIdx = valPrice.length() - priceDotIdx - 1;
                           if (priceDotIdx > 0) {
                              this.priceFormatPattern = "0.";

                              for(int i = 0; i < priceDotIdx; ++i) {
                                 this.priceFormatPattern = this.priceFormatPattern + "0";
                              }
                           } else {
                              this.priceFormatPattern = "0.00";
                           }
                        } else {
                           this.priceFormatPattern = "0.00";
                        }

                        this.edtBuyOrSell.setText(valPrice);
                        ++this.priceFormatCount;
                     }
                  }

                  // Quote requests start only after the account and market are known, since
                  // requestContractInfo may need accountId for the prefix.
                  this.requestContractInfo(false);
               } else if (request == this.maxOrderQuantityRequest) {
                  TradePacket resultPacket = TradePacket.parse(packet.getBody());
                  // A failed reply or no rows shows "--股" and empties maxQuantity, so buildWarning
                  // then compares against 0.
                  if (!resultPacket.isSuccess()) {
                     this.txtMaxQuantityValue.setText(this.textMaxQuantity + "--股");
                     this.maxQuantity = "";
                     return;
                  }

                  if (resultPacket.getRowCount() == 0) {
                     this.txtMaxQuantityValue.setText(this.textMaxQuantity + "--股");
                     this.maxQuantity = "";
                  } else {
                     String mg = Functions.nonNull(resultPacket.getValue(0, "1462"));
                     if (!TextUtils.isEmpty(mg)) {
                        this.keyboardUtil.setAvailableQuantity(Integer.valueOf(mg));
                        // Sell modes allow odd lots on the keyboard and buy modes do not; the
                        // keyboard also gets field 1462 as the available quantity.
                        if (this.description != 0 && this.description != 2) {
                           this.keyboardUtil.setOddLotAllowed(true);
                        } else {
                           this.keyboardUtil.setOddLotAllowed(false);
                        }
                     }

                     this.txtMaxQuantityValue.setText(this.textMaxQuantity + mg + "股");
                     this.maxQuantity = mg;
                  }
               } else if (request == this.buyOrSellRequest) {
                  TradePacket resultPacket = TradePacket.parse(packet.getBody());
                  // The code box is cleared and the table reloaded whether the order succeeded or
                  // not; success shows field 1042 in the message.
                  this.clearStockQuery();
                  this.reload();
                  if (!resultPacket.isSuccess()) {
                     this.showMessage(resultPacket.getErrorMessage());
                  } else {
                     this.showMessage("委托请求提交成功。合同号为：" + resultPacket.getValue(0, "1042"));
                  }
               }
            }
         }
      }

   }

   /**
    * Runs on PollingThread about every 100 ms. It turns the flags set by the price watcher and
    * TimerThread2 into requests and clears each flag after sending, so each flag leads to one
    * request.
    */
   public void pollTick() {
      if (this.timerThread2 != null && this.isRequestingLatestPrice) {
         this.requestMaxOrderQuantity();
         this.isRequestingLatestPrice = false;
      }

      EntrustFragment.TimerThread2 timer = this.timerThread2;
      // Debounced price change: besides clearing the flag, the counter is reset and stopped until
      // the next edit restarts it.
      if (timer != null && timer.isRequestingPrice) {
         this.requestMaxOrderQuantity();
         EntrustFragment.TimerThread2 current = timer;
         current.second = 0;
         current.isPriceUpdated = false;
         current.isRequestingPrice = false;
      }

      EntrustFragment.TimerThread2 contractTimer = this.timerThread2;
      // The quote refresh needs a six-character code; otherwise the flag stays set and fires as
      // soon as such a code is entered.
      if (contractTimer != null && contractTimer.isRequestingContract && this.stockSearchEdit.getmEtCode().getText().toString().length() == 6) {
         this.requestContractInfo(false);
         EntrustFragment.TimerThread2 current = contractTimer;
         current.timeElapsed = 0;
         current.isRequestingContract = false;
      }

   }

   @Override
   public void onInputCleared() {
      // Emptying the search box clears the quote and the suitability state together.
      this.clearQuote();
      SuitabilityFlow.getInstance().resetState();
   }

   @Override
   public void onDataReceived(String fieldValue6225) {
      // The value SuitabilityFlow hands back is sent as field 6225.
      this.submitOrder(fieldValue6225);
   }

   @Override
   public void onStockCodeChanged(String stockCode) {
      this.stockCode = stockCode;
      // In quote-based mode the contract-list query is skipped, so no account selection or quote
      // request follows from typing a code.
      if (!this.withoutValuation) {
         this.requestBuyOrSellInfo();
      }

      SuitabilityFlow.getInstance().resetState();
   }

   @Override
   public void netException(Request request, Exception e) {
      super.netException(request, e);
      short error;
      // The last request code selects the toast: 11102 and 11110 show the network message, 11116
      // and 12526 the timeout message that asks the user to check today's orders, and any other
      // code shows none.
      switch(this.requestId) {
      case 11102:
      case 11110:
         error = 5617;
         break;
      case 11113:
      case 11114:
      case 11115:
      default:
         error = 0;
         break;
      case 11116:
      case 12526:
         error = 5618;
      }

      switch(error) {
      case 5617:
         this.showToastOnUi("网络中断，请设置网络连接");
         break;
      case 5618:
         this.showToastOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
      }

      this.requestId = -1;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.refreshLayout();
      // The keyboard helper is rebuilt against the activity's current decorView after the layout
      // refresh.
      this.initKeyboard();
      if (this.keyboardUtil.isKeyboardVisible()) {
         this.keyboardUtil.showKeyboard();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // isDestroyed ends TimerThread2's loop, and running = false ends PollingThread after its
      // current sleep; the nulled timer makes pollTick skip its checks.
      this.isDestroyed = true;
      this.timerThread2 = null;
      this.pollingThread.running = false;
      this.pollingThread = null;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Resumes a suitability flow that was waiting on this fragment, for example after another
      // screen returns.
      if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
         SuitabilityFlow.getInstance().proceedNextStep();
      }

   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Hiding the fragment also closes the search suggestions popup.
      if (!this.getUserVisibleHint() && this.stockSearchEdit != null) {
         this.stockSearchEdit.dismissPopup();
      }

   }

   @Override
   public TradePacket preprocessResponse(TradePacket data) {
      if (data == null) {
         return null;
      } else {
         Hashtable[] rows = data.getRows();
         if (rows == null) {
            return data;
         } else {
            // Arrays.asList returns a fixed-size list, so the rows are copied into an ArrayList
            // before rows are removed.
            List dataList = Arrays.asList(data.getRows());
            List tempStockList = new ArrayList<>();
            tempStockList.addAll(dataList);
            if (tempStockList.size() > 0) {
               String stockType = "";

               // Keeps only rows whose field 1021 is "9" or "10"; walking backwards means each
               // removal does not shift rows not yet visited.
               for(int i = tempStockList.size() - 1; i >= 0; --i) {
                  stockType = (String)((Hashtable)tempStockList.get(i)).get("1021");
                  if (!stockType.equals("9") && !stockType.equals("10")) {
                     tempStockList.remove(i);
                  }
               }
            }

            if (tempStockList.size() > 0) {
               Hashtable[] result = new Hashtable[tempStockList.size()];

               // Copies the kept rows back in their original order; no kept rows sets the rows to
               // null.
               for(int i = tempStockList.size() - 1; i >= 0; --i) {
                  result[i] = (Hashtable)tempStockList.get(i);
               }

               data.setRows(result);
            } else {
               data.setRows((Hashtable[])null);
            }

            return data;
         }
      }
   }

   @Override
   public void onInputChanged(CharSequence s) {
   }

   /**
    * Counts ticks about every 500 ms until isDestroyed and never sends requests itself; it only
    * raises flags that pollTick clears.
    */
   public class TimerThread2 extends Thread {
      /**
       * Ticks since the last price reset; the price watcher and pollTick set it back to 0.
       */
      public int second = 0;
      public boolean isPriceUpdated = false;
      public boolean isRequestingPrice = false;
      public int timeElapsed = 0;
      public boolean isRequestingContract = false;

      @Override
      public void run() {
         while(!EntrustFragment.this.isDestroyed) {
            // Fires only on exactly the fourth tick, about two seconds after a reset, and only if
            // the price text differs from the one last flagged. Example: typing 10.5 and pausing
            // flags one request; another pause without changes flags none.
            if (this.isPriceUpdated && this.second == 4 && !EntrustFragment.this.priceStr.equals(EntrustFragment.this.tempString)) {
               this.isRequestingPrice = true;
               EntrustFragment.this.tempString = EntrustFragment.this.priceStr;
            }

            // Modes 0 and 1 ask for a quote refresh at tick 10 (about 5 s), modes 2 and 3 at tick
            // 24 (about 12 s); requestContractInfo or pollTick resets the count.
            if (EntrustFragment.this.description == 0 || EntrustFragment.this.description == 1) {
               if (this.timeElapsed == 10) {
                  this.isRequestingContract = true;
               }
            } else if ((EntrustFragment.this.description == 2 || EntrustFragment.this.description == 3) && this.timeElapsed == 24) {
               this.isRequestingContract = true;
            }

            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
               e.toString();
            }

            // The counters keep climbing past their thresholds, and since the checks test
            // equality, nothing new is flagged until a reset.
            ++this.second;
            ++this.timeElapsed;
         }

      }
   }

   /**
    * Calls pollTick about every 100 ms until onDestroy clears running; an interrupted sleep is
    * ignored and the loop goes on.
    */
   public class PollingThread extends Thread {
      public boolean running = true;

      @Override
      public void run() {
         while(this.running) {
            EntrustFragment.this.pollTick();

            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }

         super.run();
      }
   }
}
