/*
 * A buy or sell order screen for five-digit stock codes priced in HKD, on one of two markets
 * chosen by marketType (0 or 1). onCreateView reads the arguments, binds views and listeners,
 * fills accounts and price-step tables, then loads holdings. Typing a full code sends
 * queryStockInfo, whose reply picks an account, proposes a price and chains to requestQuote; that
 * sends the binary quote packets and re-arms pollHandler, so quotes refresh until the code changes
 * or the fragment stops or hides. Every reply arrives in handleResponse, matched by identity
 * against the request fields. Price-step tables live in static GgtTradeMenu fields shared with
 * other screens.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GhGgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.MarketPriceListWidget;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper2;
import app.client.JsonDictionaryManager;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import trade.entrust.list.RalraTorAdapter;
import trade.entrust.list.RalraTorPoller;
import app.reason.SuitabilityFlow;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class GgtEntrustNew extends BaseTradeFragment implements SuitabilityFlow.ViewCallback {
	/**
	 * Shows dataRows with the row colours in entrustResult; both vectors are refilled in place by
	 * the holdings reply and handed back through setData.
	 */
	public EntrustCcAdapter capitalAdapter;
	/**
	 * Quantity text from the last available-quantity reply, null after resetInput; calcQuantity
	 * and getQuantityWarning treat null or empty as nothing available.
	 */
	public String availableQty;
	/**
	 * Counts every stock price-step reply over the fragment's life and is never reset; from the
	 * third reply on, parseStockPriceSteps ignores the data.
	 */
	public int dealErrors;
	/**
	 * Same counter for ETF price-step replies, checked by parseEtfPriceSteps.
	 */
	public int etfErrors;
	/**
	 * Text looked for inside the account spinner labels so that account is preselected; while
	 * non-null it also stops the stock-info reply from choosing an account itself.
	 */
	public String preferredMatch;
	public String quoteCode;
	/**
	 * One row per account: market code (field 1021), account number (field 1019) and a flag that
	 * the stock-info reply prefers when it equals "1". Spinner positions index straight into this
	 * array, so the spinner list must be built from it in the same order.
	 */
	public String[][] stockAccounts;
	public String quoteName;
	public MinChartCallback minChartCallback;
	public int quoteType;
	public View contentView;
	/**
	 * Decimal places from the 2939 reply; 0 until that reply arrives, and 2940 replies are ignored
	 * while it is 0.
	 */
	public int decimalLength;
	public DropDownEditTextView accountSpinner;
	/**
	 * Previous close as a scaled integer; 2940 levels above, equal to or below it are coloured
	 * red, gray or green.
	 */
	public int closePrice;
	public DropDownEditTextView entrustTypeSpinner;
	public String closePriceText;
	public String latestPriceText;
	/**
	 * 0 or 1 from the "sh_sz_type" argument; picks account market code 17 or 21, the price-step
	 * cache and the suitability market code.
	 */
	public int marketType;
	public MarketPriceListWidget priceList;
	/** The five bid and ask levels of the quote, beside the form (which takes four sevenths of the width). */
	public BuySellFiveWidget fiveLevel;
	public View rootView;
	public KeyboardHelper2 keyboardHelper;
	public KeyboardQuantityUtil quantityKeyboard;
	public View entrustLayout;
	public LinearLayout capitalTab;
	public EditText priceEdit;
	public LinearLayout selfTab;
	public EditText quantityEdit;
	public LinearLayout selfMain;
	public TextView availableText;
	public TextView capitalTabText;
	public Button submitButton;
	public TextView selfTabText;
	public ImageView priceUpIcon;
	public TextView label1;
	public ImageView priceDownIcon;
	public TextView label2;
	public ImageView quantityUpIcon;
	public TextView label3;
	public ImageView quantityDownIcon;
	public TextView label4;
	public Button allButton;
	public View capitalIndicator;
	public Button halfButton;
	public View selfIndicator;
	public Button thirdButton;
	/**
	 * Message 0 on this handler re-requests the quote; the code watcher, onStop, onHiddenChanged
	 * and onDestroy remove it to stop the refresh chain.
	 */
	public RefreshHandler pollHandler;
	public Button quarterButton;
	public RecyclerView selfList;
	/**
	 * Each request field holds only the latest request of its kind; a reply to one the field no
	 * longer holds matches no branch in handleResponse and is dropped.
	 */
	public TradeRequest accountListRequest;
	public ImageView selfEmptyImage;
	public TradeRequest holdingRequest;
	public RalraTorAdapter ralraTorAdapter;
	public TradeRequest accountRequest;
	public RalraTorPoller ralraTorPoller;
	public TradeRequest availableRequest;
	public LinearLayout tableLayout;
	public TradeRequest capitalRequest;
	public RecyclerView capitalList;
	public TradeRequest etfTypeRequest;
	public ImageView emptyImage;
	public TradeRequest entrustRequest;
	public View tabLine;
	/**
	 * Binary quote request carrying 2939 and/or 2940 packets.
	 */
	public NioRequest quoteRequest;
	public View tradeContent;
	public LinearLayout codeLayout;
	public EditText codeEdit;
	public TextView nameText;
	/**
	 * Price-step rows as read in updatePriceStep: column 0 is the band's low price, column 1 its
	 * high price, column 2 the step for that band; column 3 holds the type field.
	 */
	public String[][] stockPriceSteps;
	public int colorBlue;
	/**
	 * Same layout as stockPriceSteps, used instead of it when stockType is TYPE_ETF and ETF
	 * support is switched on.
	 */
	public String[][] etfPriceSteps;
	public int colorText;
	public String stockCode;
	public StockVo stockInfo;
	public String initialPrice;
	public String marketCode;
	/**
	 * One colour per row of dataRows, in the same order, taken from the profit column.
	 */
	public Vector<Integer> entrustResult;
	/**
	 * Holdings rows laid out in columns order, shown by capitalAdapter.
	 */
	public Vector<String[]> dataRows;
	public TextView amountText;
	/**
	 * Holdings rows laid out in reSrtColumns order: index 0 is the code, 1 the sort value, 2 the
	 * account text used for preselection. Clicks index this vector while the list shows dataRows;
	 * both are filled in the same row order and stable-sorted descending on field 1065, so while
	 * columns contains 1065 a position names the same holding in each.
	 */
	public Vector<String[]> sortedData;
	/**
	 * 0 while the holdings table shows, 1 while the RalraTor list shows; refresh chooses its work
	 * from it.
	 */
	public int tabIndex = 0;
	/**
	 * Default labels, paired by position with columns; initData may replace both from the
	 * dictionary and joins them two by two into four labels only when there are exactly eight.
	 */
	public String[] header = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
	public String[] columns = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
	/**
	 * Fields read per holding into sortedData; their order fixes the indexes used by the click
	 * handler and the sort.
	 */
	public String[] reSrtColumns = {"1036", "1065", "1019", "1021"};
	/**
	 * Chosen by the 12778 reply; decides which price-step table updatePriceStep reads.
	 */
	public StockType stockType = StockType.TYPE_STOCK;
	/**
	 * 0 buys, 1 sells; read from the arguments before any view is set up.
	 */
	public int buySellType = 0;
	/**
	 * When true the stock-info reply chains into requestQuote and later quote polls keep running;
	 * when false, requestQuote returns once the 2939 header is loaded.
	 */
	public boolean autoQuoteEnabled = true;
	/**
	 * Turns true once the price text differs from the proposed defaultPrice; after that no reply
	 * overwrites the price, until resetInput clears it.
	 */
	public boolean priceEdited = false;
	public String defaultPrice = "";
	/**
	 * Set after a 2939 reply is parsed, so later quote requests send only the 2940 packet.
	 */
	public boolean quoteInfoLoaded = false;
	/**
	 * The entrust fields are snapshots taken in confirmEntrust, so sendEntrust and the resend
	 * dialog still send the confirmed order after clearCode has wiped the form.
	 */
	public int entrustDirection = 0;
	public String entrustPrice = "";
	public String entrustNumber = "";
	public String entrustCode = "";
	/**
	 * Incremented before each order is sent and written to field 1396; resetInput zeroes it, so
	 * callers that clear the form after sending save and restore it.
	 */
	public int seq = 0;
	public String priceInput = "";
	public String quantityInput = "";
	/**
	 * True until the first priced edit with a loaded stock; that edit queries the available
	 * quantity at once, later edits only on the delayed path.
	 */
	public boolean firstPriceFocus = true;
	/**
	 * Step found by the last updatePriceStep call, or "0" when none was found; "0" shows a blank
	 * step and makes the price arrows do nothing.
	 */
	public String lastPrice = "0";
	/**
	 * Last non-zero step found; unlike lastPrice it keeps its value when a later search finds
	 * nothing.
	 */
	public String priceStep = "0";
	// 价格输入停顿后查询可买卖数量
	public Handler delayedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			queryAvailable();
		}
	};

	/**
	 * Position indexes sortedData (see its field comment); only five-character codes are taken.
	 */
	private void onCapitalStockSelected(AdapterView parent, View view, int position, long id) {
		String code = sortedData.get(position)[0];
		if (code != null && code.length() == 5) {
			pollHandler.removeMessages(0);
			// resetInput nulls preferredMatch, so the sell branch must set it afterwards.
			resetInput();
			// For a sell, the holding's account text becomes the preferred match and the spinner
			// is rebuilt so that account is selected.
			if (buySellType == 1) {// 卖出
				preferredMatch = sortedData.get(position)[2];
				fillAccountSpinner(stockAccounts);
			}
			// Setting the code fires the code watcher, which stores stockCode and sends
			// queryStockInfo.
			codeEdit.setText(code);
			codeEdit.setSelection(code.length());
		}
	}

	/**
	 * Hides the system keyboard and shows the custom one on the price field.
	 */
	private boolean onPriceTouch(View view, MotionEvent event) {
		if (keyboardHelper != null) {
			keyboardHelper.hideSystemKeyboard();
			keyboardHelper.show(priceEdit);
		}
		priceEdit.requestFocus();
		// Returning false leaves the touch unconsumed, so the EditText still handles it (cursor
		// placement, focus).
		return false;
	}

	private void onPriceFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (keyboardHelper != null) {
				keyboardHelper.show(priceEdit);
			}
		}
	}

	/**
	 * The four fill buttons pass divisors 1 to 4 to calcQuantity and move the caret to the end;
	 * each new text fires the quantity watcher, which recomputes the amount.
	 */
	private void fillQuantityAll(View view) {
		quantityEdit.setText("" + calcQuantity(1));
		Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
	}

	private void fillQuantityHalf(View view) {
		quantityEdit.setText("" + calcQuantity(2));
		Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
	}

	private void fillQuantityThird(View view) {
		quantityEdit.setText("" + calcQuantity(3));
		Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
	}

	private void fillQuantityQuarter(View view) {
		quantityEdit.setText("" + calcQuantity(4));
		Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().length());
	}

	/**
	 * The list item's code is stripped of its market prefix before it goes into the code field;
	 * the chart is paused first, and the code watcher then loads the new stock.
	 */
	private void onRalraTorSelected(AdapterView parent, View view, int position, long id) {
		RalraTor item = ralraTorAdapter.getStock(position);
		resetInput();
		String code = Functions.stripMarketCode(item.code);
		if (code != null) {
			if (minChartCallback != null) {
				minChartCallback.pause();
			}
			codeEdit.setText(code);
		}
	}

	/**
	 * Used only under feature flag 8659; the progress dialog stays up until the reply branch
	 * dismisses it.
	 */
	public final void queryAccountList() {
		TradePacket trade = TradeConfig.newPacket("11154");
		Packet[] packets = {new Packet(trade.toBytes())};
		accountListRequest = new TradeRequest(packets);
		registRequestListener(accountListRequest);
		sendRequest(accountListRequest);
		getProgressDialog().show();
	}

	/**
	 * Needs at least one account, a five-digit code and a login; otherwise nothing is sent and
	 * availableQty keeps its old value.
	 */
	public final void queryAvailable() {
		if (stockAccounts != null && stockAccounts.length != 0) {
			if (stockCode != null && stockCode.length() == 5) {
				if (!TradeConfig.isTradeLoggedIn()) {
					return;
				}
				// The direction is "54" for a buy and "55" for a sell; the account comes from the
				// spinner position and the price is whatever the field holds, possibly empty.
				TradePacket trade = TradeConfig.newPacket("12124")
						.put("1026", buySellType == 0 ? "54" : "55")
						.put("1021", stockAccounts[accountSpinner.getSelectedItemPosition()][0])
						.put("1019", stockAccounts[accountSpinner.getSelectedItemPosition()][1])
						.put("1036", stockCode)
						.put("1041", priceEdit.getText().toString())
						.put("2315", "3");
				Packet[] packets = {new Packet(trade.toBytes())};
				availableRequest = new TradeRequest(packets);
				registRequestListener(availableRequest);
				sendRequest(availableRequest);
			}
		}
	}

	/**
	 * Sends the order confirmed in confirmEntrust using the entrust snapshot, but the account
	 * still comes from the spinner's current position.
	 */
	public final void sendEntrust(String riskNote) {
		if (stockAccounts != null && stockAccounts.length != 0) {
			if (!TradeConfig.isTradeLoggedIn()) {
				return;
			}
			// The order type is the spinner position plus one, so 1 to 3, and seq is
			// pre-incremented so the first order of a stock carries 1.
			TradePacket trade = TradeConfig.newPacket("12650")
					.put("1026", entrustDirection == 0 ? "0" : "1")
					.put("1021", stockAccounts[accountSpinner.getSelectedItemPosition()][0])
					.put("1019", stockAccounts[accountSpinner.getSelectedItemPosition()][1])
					.put("1036", entrustCode)
					.put("1041", entrustPrice)
					.put("1040", entrustNumber)
					.putInt("6014", entrustTypeSpinner.getSelectedItemPosition() + 1)
					.put("6015", "1")
					.putInt("1396", ++seq)
					.put("2315", "3");
			// The risk note is sent only when the suitability flow supplied one.
			if (riskNote != null) {
				trade.put("6225", riskNote);
			}
			Packet[] packets = {new Packet(trade.toBytes())};
			entrustRequest = new TradeRequest(packets);
			registRequestListener(entrustRequest);
			sendRequest(entrustRequest);
		}
	}

	/**
	 * Requests the holdings list for marketType; the reply refills dataRows, sortedData and
	 * entrustResult.
	 */
	public final void queryHoldings(boolean value) {
		TradePacket trade = TradeConfig.newPacket("12654")
				.put("1206", "")
				.put("1277", "");
		trade.putInt("1026", marketType == 1 ? 4 : 1).put("2315", "3");
		Packet[] packets = {new Packet(trade.toBytes())};
		holdingRequest = new TradeRequest(packets);
		registRequestListener(holdingRequest);
		sendRequest(holdingRequest);
	}

	/**
	 * Fetches the stock-price table first when it is still missing; its reply reapplies the code
	 * and so triggers this query again.
	 */
	public void queryStockInfo(boolean value) {
		if (stockCode == null) {
			return;
		}
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		if (stockPriceSteps == null) {
			queryPriceSteps(marketType, StockType.TYPE_STOCK.value12678);
		}

		// Account market 21 for market 1, 17 otherwise; the reply is handled in the accountRequest
		// branch.
		String value_17_21 = (marketType == 1) ? "21" : "17";

		TradePacket trade = TradeConfig.newPacket("12670")
				.put("1036", stockCode)
				.put("1021", value_17_21)
				.put("2315", "3");
		putMarketType(marketType, trade);

		Packet[] packets = {new Packet(trade.toBytes())};
		accountRequest = new TradeRequest(packets);
		registRequestListener(accountRequest);
		sendRequest(accountRequest);
	}

	/**
	 * Needs marketCode from an earlier stock-info reply: 17 prefixes the code with HH, 21 with HZ,
	 * and any other value sends the bare code.
	 */
	public void requestQuote(boolean value) {
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		String code = stockCode;
		if (code == null) {
			return;
		}
		if (marketCode.trim().equals("17")) {
			code = "HH" + code;
		} else if (marketCode.trim().equals("21")) {
			code = "HZ" + code;
		}
		PacketWriter[] packets;
		// The first request asks for both the 2939 header and the 2940 levels; once the header is
		// loaded only 2940 is polled, and only while autoQuoteEnabled.
		if (!quoteInfoLoaded) {
			packets = new PacketWriter[2];
			packets[0] = new PacketWriter(2939);
			packets[0].writeString(code);
			packets[1] = new PacketWriter(2940);
			packets[1].writeString(code);
		} else {
			if (!autoQuoteEnabled) {
				return;
			}
			packets = new PacketWriter[]{new PacketWriter(2940)};
			packets[0].writeString(code);
		}

		// A new request replaces quoteRequest, so a reply to the previous poll is ignored.
		quoteRequest = new NioRequest(packets);
		registRequestListener(quoteRequest);
		sendRequest(quoteRequest, value);
		// Each call re-arms the poll; RefreshHandler calls back here, forming a chain that stops
		// when a guard above returns early or the message is removed.
		pollHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getRefreshSeconds() * 1000);
	}

	/**
	 * Both stock and ETF tables are requested through capitalRequest, so a second query before the
	 * first reply drops the first reply.
	 */
	public final void queryPriceSteps(int market, String type) {
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		TradePacket trade = TradeConfig.newPacket("12678")
				.put("6028", type)
				.put("2315", "3");
		putMarketType(market, trade);

		Packet[] packets = {new Packet(trade.toBytes())};
		capitalRequest = new TradeRequest(packets);
		// The reply branch reads this market back through getResult() and stores the rows under
		// it.
		capitalRequest.setMarketType(market);
		registRequestListener(capitalRequest);
		sendRequest(capitalRequest);
	}

	/**
	 * Asks whether stockCode is an ETF or a stock; the reply sets stockType and refreshes the
	 * shown step.
	 */
	public final void queryEtfType() {
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		TradePacket trade = TradeConfig.newPacket("12778")
				.put("1036", stockCode)
				.put("2315", "3");
		putMarketType(marketType, trade);

		Packet[] packets = {new Packet(trade.toBytes())};
		etfTypeRequest = new TradeRequest(packets);
		etfTypeRequest.setMarketType(marketType);
		registRequestListener(etfTypeRequest);
		sendRequest(etfTypeRequest);
	}

	/**
	 * Mirrors parseStockPriceSteps for the ETF table, then recomputes and shows the step for the
	 * current price.
	 */
	public final void parseEtfPriceSteps(TradePacket trade, int market) {
		int length = trade.getRowCount();
		// From the third ETF reply on nothing is parsed, which ends the alternating queries when
		// both markets return no rows.
		if (etfErrors > 2) return;
		// Example: market 1 returns no rows while the market 0 cache holds three; the market 1
		// cache then points to the same array, and no query is sent.
		if (length == 0) {
			// 本市场无数据时借用另一市场的缓存，否则查询另一市场
			if (market == 1) {
				if (GgtTradeMenu.shEtfPriceSteps != null && GgtTradeMenu.shEtfPriceSteps.length > 0) {
					GgtTradeMenu.szEtfPriceSteps = GgtTradeMenu.shEtfPriceSteps;
					etfPriceSteps = GgtTradeMenu.shEtfPriceSteps;
				} else {
					queryPriceSteps(0, StockType.TYPE_ETF.value12678);
				}
			} else if (market == 0) {
				if (GgtTradeMenu.szEtfPriceSteps != null && GgtTradeMenu.szEtfPriceSteps.length > 0) {
					GgtTradeMenu.shEtfPriceSteps = GgtTradeMenu.szEtfPriceSteps;
					etfPriceSteps = GgtTradeMenu.szEtfPriceSteps;
				} else {
					queryPriceSteps(1, StockType.TYPE_ETF.value12678);
				}
			}
		} else {
			// Market 0 fills the sh cache and market 1 the sz cache; each row keeps four fields.
			if (market == 0) {
				GgtTradeMenu.shEtfPriceSteps = new String[length][];
				for (int i = 0; i < length; i++) {
					GgtTradeMenu.shEtfPriceSteps[i] = new String[4];
					GgtTradeMenu.shEtfPriceSteps[i][0] = trade.getString(i, "1175");
					GgtTradeMenu.shEtfPriceSteps[i][1] = trade.getString(i, "1174");
					GgtTradeMenu.shEtfPriceSteps[i][2] = trade.getString(i, "6027");
					GgtTradeMenu.shEtfPriceSteps[i][3] = trade.getString(i, "6028");
				}
				etfPriceSteps = GgtTradeMenu.shEtfPriceSteps;
			} else if (market == 1) {
				GgtTradeMenu.szEtfPriceSteps = new String[length][];
				for (int i = 0; i < length; i++) {
					GgtTradeMenu.szEtfPriceSteps[i] = new String[4];
					GgtTradeMenu.szEtfPriceSteps[i][0] = trade.getString(i, "1175");
					GgtTradeMenu.szEtfPriceSteps[i][1] = trade.getString(i, "1174");
					GgtTradeMenu.szEtfPriceSteps[i][2] = trade.getString(i, "6027");
					GgtTradeMenu.szEtfPriceSteps[i][3] = trade.getString(i, "6028");
				}
				etfPriceSteps = GgtTradeMenu.szEtfPriceSteps;
			}
		}

		// lastPrice "0" means no step fits the price, shown as a blank.
		updatePriceStep(0);
		if (lastPrice.equals("0")) {
			priceList.setmZxjc(" ");
		} else {
			priceList.setmZxjc(lastPrice);
		}
	}

	/**
	 * Stops the system keyboard from opening when the field takes focus, so only the custom
	 * keyboards appear.
	 */
	public final void hideVirtualKeyboard(EditText editText) {
		// On API 10 and below, input type 0 makes the field non-editable by IME.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(0);
		} else {
			// Newer levels keep the window's soft input hidden and switch off show-on-focus
			// through whichever of the two method names exists.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Method method = null;
			try {
				method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			} catch (Exception e) {
				try {
					method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				} catch (NoSuchMethodException ignored) {
				}
			}
			// If neither method exists or the call fails, input type 0 is the fallback.
			if (method != null) {
				method.setAccessible(false);
				try {
					method.invoke(editText, Boolean.FALSE);
				} catch (Exception e) {
					editText.setInputType(0);
				}
			} else {
				editText.setInputType(0);
			}
		}
	}

	/** The HK connect accounts of the link: type 17 for Shanghai (0), type 21 for Shenzhen (1). */
	public final String[][] getGgtAccounts(int market) {
		return GgtTradeMenu.getGgtAccounts(market);
	}

	/** The cached stock price-step table of the link, or null before it was queried. */
	public final String[][] getGgtPriceSteps(int market) {
		// Market 1 maps to the sz cache, anything else to the sh cache.
		return market == 1 ? GgtTradeMenu.szStockPriceSteps : GgtTradeMenu.shStockPriceSteps;
	}

	public void setMinChartCallback(MinChartCallback callback) {
		minChartCallback = callback;
	}

	/**
	 * Stores a stock price-step reply in the static cache of its market, or with no rows borrows
	 * the other market's cache or queries the other market; unlike the ETF version it does not
	 * refresh the shown step.
	 */
	public final void parseStockPriceSteps(TradePacket trade, int market) {
		int length = trade.getRowCount();
		// The counter is raised before this call, so the first two replies are parsed and later
		// ones are skipped.
		if (dealErrors > 2) return;
		if (length == 0) {
			// 本市场无数据时借用另一市场的缓存，否则查询另一市场
			if (market == 1) {
				if (GgtTradeMenu.shStockPriceSteps != null && GgtTradeMenu.shStockPriceSteps.length > 0) {
					GgtTradeMenu.szStockPriceSteps = GgtTradeMenu.shStockPriceSteps;
					stockPriceSteps = GgtTradeMenu.shStockPriceSteps;
				} else {
					queryPriceSteps(0, StockType.TYPE_STOCK.value12678);
				}
			} else if (market == 0) {
				if (GgtTradeMenu.szStockPriceSteps != null && GgtTradeMenu.szStockPriceSteps.length > 0) {
					GgtTradeMenu.shStockPriceSteps = GgtTradeMenu.szStockPriceSteps;
					stockPriceSteps = GgtTradeMenu.szStockPriceSteps;
				} else {
					queryPriceSteps(1, StockType.TYPE_STOCK.value12678);
				}
			}
		} else {
			if (market == 0) {
				GgtTradeMenu.shStockPriceSteps = new String[length][];
				for (int i = 0; i < length; i++) {
					GgtTradeMenu.shStockPriceSteps[i] = new String[4];
					GgtTradeMenu.shStockPriceSteps[i][0] = trade.getString(i, "1175");
					GgtTradeMenu.shStockPriceSteps[i][1] = trade.getString(i, "1174");
					GgtTradeMenu.shStockPriceSteps[i][2] = trade.getString(i, "6027");
					GgtTradeMenu.shStockPriceSteps[i][3] = trade.getString(i, "6028");
				}
				stockPriceSteps = GgtTradeMenu.shStockPriceSteps;
			} else if (market == 1) {
				GgtTradeMenu.szStockPriceSteps = new String[length][];
				for (int i = 0; i < length; i++) {
					GgtTradeMenu.szStockPriceSteps[i] = new String[4];
					GgtTradeMenu.szStockPriceSteps[i][0] = trade.getString(i, "1175");
					GgtTradeMenu.szStockPriceSteps[i][1] = trade.getString(i, "1174");
					GgtTradeMenu.szStockPriceSteps[i][2] = trade.getString(i, "6027");
					GgtTradeMenu.szStockPriceSteps[i][3] = trade.getString(i, "6028");
				}
				stockPriceSteps = GgtTradeMenu.szStockPriceSteps;
			}
		}
	}

	public final void showCapitalTab() {
		switchTab(0);
	}

	/**
	 * Creates the poller and adapter once, then restarts polling on every call; the poller
	 * callbacks toggle the empty image and refresh the list.
	 */
	public final void initRalraTorList() {
		if (ralraTorPoller == null) {
			ralraTorPoller = new RalraTorPoller(new RalraTorPoller.PriceRefreshCallback() {
				@Override
				public void onPricesUpdated() {
					selfList.setBackground(null);
					ralraTorAdapter.refresh();
					selfEmptyImage.setVisibility(View.GONE);
				}

				@Override
				public void onNoStocks() {
					selfEmptyImage.setVisibility(View.VISIBLE);
				}
			});
			ralraTorPoller.setFilterType(marketType);
		}
		if (ralraTorAdapter == null) {
			ralraTorAdapter = new RalraTorAdapter(getActivity(), true, marketType);
			selfList.setLayoutManager(new LinearLayoutManager(getActivity()));
			selfList.setAdapter(ralraTorAdapter);
			ralraTorAdapter.setOnItemClickListener((parent, view, position, id) -> onRalraTorSelected(parent, view, position, id));
		}
		ralraTorPoller.startPolling();
	}

	/**
	 * 0 shows the holdings table and stops the poller; 1 shows the list and starts polling; other
	 * values only change tabIndex.
	 */
	public final void switchTab(int value) {
		tabIndex = value;
		if (value != 0) {
			if (value == 1) {
				capitalTabText.setTextColor(colorText);
				capitalIndicator.setBackground(null);
				selfTabText.setTextColor(colorBlue);
				selfIndicator.setBackgroundColor(colorBlue);
				tableLayout.setVisibility(View.GONE);
				selfMain.setVisibility(View.VISIBLE);
				initRalraTorList();
			}
		} else {
			capitalTabText.setTextColor(colorBlue);
			capitalIndicator.setBackgroundColor(colorBlue);
			selfTabText.setTextColor(colorText);
			selfIndicator.setBackground(null);
			tableLayout.setVisibility(View.VISIBLE);
			selfMain.setVisibility(View.GONE);
			if (ralraTorPoller != null) {
				ralraTorPoller.stopPolling();
			}
		}
	}

	/**
	 * 0 reports missing fields, 1 a code shorter than five, 2 no account; other values show
	 * nothing.
	 */
	public final void showInputError(int type) {
		if (type == 0) {
			Toast.makeText(getActivity(), "请输入股票代码、价格和数量。", Toast.LENGTH_SHORT).show();
		} else if (type == 1) {
			Toast.makeText(getActivity(), "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
		} else if (type == 2) {
			Toast.makeText(getActivity(), "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
		}
	}

	// 两数值字符串相减，空值或"--"按 1.00 计算
	public BigDecimal subtractPrice(String value1, String value2) {
		// Empty or "--" counts as 1.00, e.g. subtractPrice("--", "0.5") gives 0.50; any other
		// non-numeric text makes BigDecimal throw NumberFormatException.
		BigDecimal bd1 = !TextUtils.isEmpty(value1) && !value1.equals("--") ? new BigDecimal(value1) : new BigDecimal("1.00");
		BigDecimal bd2 = !TextUtils.isEmpty(value2) && !value2.equals("--") ? new BigDecimal(value2) : new BigDecimal("1.00");
		return bd1.subtract(bd2);
	}

	@Override
	public void onSuitabilityCancel(String type) {
		if (type != null) {
			showMessage(type);
		}
		clearCode();
	}

	/**
	 * No "--" handling here: both values must be numeric, which is why the click handler turns an
	 * empty price into "0" first.
	 */
	public BigDecimal addPrice(String value1, String value2) {
		BigDecimal bd1 = new BigDecimal(value1);
		BigDecimal bd2 = new BigDecimal(value2);
		return bd1.add(bd2);
	}

	/**
	 * Shows price × quantity × rate rounded half-up to two places, e.g. 3.25 × 400 × 0.9 gives
	 * "¥1170.00"; any empty or zero input hides the amount instead.
	 */
	public final void updateAmount() {
		// Float.parseFloat throws on non-numeric text, so the fields must hold numbers once
		// non-empty.
		if (quantityEdit.getText().length() == 0
				|| priceEdit.getText().length() == 0
				|| priceList.getRateTv().getText().length() == 0
				|| Float.parseFloat(priceEdit.getText().toString()) == 0
				|| Float.parseFloat(quantityEdit.getText().toString()) == 0
				|| Float.parseFloat(priceList.getRateTv().getText().toString()) == 0) {
			amountText.setText("");
			amountText.setVisibility(View.INVISIBLE);
			return;
		}
		// BigDecimal keeps the decimal text exact, so the float checks above only gate display.
		BigDecimal price = new BigDecimal(priceEdit.getText().toString());
		BigDecimal quantity = new BigDecimal(quantityEdit.getText().toString());
		BigDecimal rate = new BigDecimal(priceList.getRateTv().getText().toString());
		BigDecimal amount = price.multiply(quantity).multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
		amountText.setText("¥" + amount);
		amountText.setVisibility(View.VISIBLE);
	}

	/**
	 * Finds the price step for the current price in the table for stockType; flag 0 or 1 prefers
	 * the band above a boundary price, flag 2 the band below.
	 */
	public final void updatePriceStep(int flag) {
		// Reset first, so any early return leaves lastPrice at "0" and priceStep at its previous
		// value.
		lastPrice = "0";
		String priceValue = priceEdit.getText().toString();
		if (priceValue.equals("")) {
			return;
		}

		String[][] items;
		if (FeatureSwitches.isSupportGgtWithEtf() && stockType == StockType.TYPE_ETF) {
			items = etfPriceSteps;
		} else {
			items = stockPriceSteps;
		}

		// With no table yet (reply pending) nothing is found.
		if (items == null || items.length == 0) {
			return;
		}

		String price = priceEdit.getText().toString();
		String lastPriceTemp = "0";
		// 第一遍：价格严格落在某档区间内
		for (int i = 0; i < items.length; i++) {
			if (subtractPrice(price, items[i][0]).doubleValue() > 0
					&& subtractPrice(price, items[i][1]).doubleValue() < 0) {
				lastPriceTemp = items[i][2];
				break;
			}
		}
		if (!lastPriceTemp.equals("0")) {
			lastPrice = lastPriceTemp;
			priceStep = lastPriceTemp;
			return;
		}
		// 第二遍：价格等于整张表的最低价或最高价
		int k = 0, l = 0;
		// Pass two finds the lowest low and highest high over all rows, remembering their rows in
		// k and l; a price equal to either takes that row's step, e.g. 0.01 takes 0.001 and 0.5
		// takes 0.005.
		String lastNew = "";
		String lastOld = "";
		for (int i = 0; i < items.length; i++) {
			if (i == 0) {
				lastNew = items[i][0];
				lastOld = items[i][1];
			}
			if (subtractPrice(lastNew, items[i][0]).doubleValue() > 0) {
				lastNew = items[i][0];
				k = i;
			}
			if (subtractPrice(lastOld, items[i][1]).doubleValue() < 0) {
				lastOld = items[i][1];
				l = i;
			}
		}

		// The price equals the lowest low here; the next branch handles the highest high.
		if (subtractPrice(price, lastNew).doubleValue() == 0) {
			if (items.length > 0) {
				lastPriceTemp = items[k][2];
			}
		} else if (subtractPrice(price, lastOld).doubleValue() == 0 && items.length > 0) {
			lastPriceTemp = items[l][2];
		}
		if (!lastPriceTemp.equals("0")) {
			lastPrice = lastPriceTemp;
			priceStep = lastPriceTemp;
			return;
		}
		// 第三遍：价格落在区间边界上，按调价方向取相邻档位
		boolean flagA = false;
		// Pass three handles a price on an inner boundary. With price 0.25 in the example table,
		// the first row matches the upper-edge test (flagA), the second the lower-edge test. With
		// flag 0 or 1 the second row ends the loop and the step is 0.005; with flag 2 the loop
		// breaks there, priceStep becomes 0.001 and lastPrice 0.005.
		boolean flagB = false;
		for (int i = 0; i < items.length; i++) {
			if (subtractPrice(price, items[i][0]).doubleValue() >= 0
					&& subtractPrice(price, items[i][1]).doubleValue() < 0) {
				if (flag == 0 || flag == 1) {
					lastPriceTemp = items[i][2];
					lastPrice = lastPriceTemp;
					break;
				}
				lastPrice = items[i][2];
				if (flagA) {
					break;
				}
				flagB = true;
			}
			if (subtractPrice(price, items[i][0]).doubleValue() > 0
					&& subtractPrice(price, items[i][1]).doubleValue() <= 0) {
				lastPriceTemp = items[i][2];
				if (flagB) {
					break;
				}
				flagA = true;
			}
		}
		// priceStep keeps its old value when no pass found a step.
		if (!lastPriceTemp.equals("0")) {
			priceStep = lastPriceTemp;
		}
	}

	/** Reads the buy/sell type and the link from the arguments; onCreateView calls it first. */
	public void initArguments() {
		// Without arguments the defaults stay: buy, market 0; a missing "sh_sz_type" key also
		// reads as 0.
		Bundle arguments = getArguments();
		if (arguments != null) {
			buySellType = arguments.getInt("type", 0);
			marketType = arguments.getInt("sh_sz_type");
		}
	}

	public void putMarketType(int market, TradePacket packet) {
		// Every trade query for a market carries it in field 6738.
		packet.putInt("6738", market);
	}

	public final void clearCode() {
		// Empty text fires the code watcher's else branch, which runs resetInput and stops quote
		// polling, so this clears the whole form.
		codeEdit.setText("");
	}

	public final void resetInput() {
		// Null-checked because initData calls resetInput before initKeyboards creates the quantity
		// keyboard.
		if (quantityKeyboard != null) {
			quantityKeyboard.setAvailableQuantity(0);
		}
		stockInfo = null;
		availableQty = null;
		nameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		availableText.setText("");
		amountText.setText("");
		amountText.setVisibility(View.INVISIBLE);
		priceList.clearTexts();
		fiveLevel.resetPrices();
		// stockCode becomes null here, which is why callers that keep a code assign it after this
		// call.
		stockCode = null;
		priceInput = "";
		quantityInput = "";
		defaultPrice = "";
		priceEdited = false;
		// seq is zeroed here, so callers that clear after an order save and restore it.
		seq = 0;
		preferredMatch = null;
		firstPriceFocus = true;
		quoteInfoLoaded = false;
		latestPriceText = null;
		decimalLength = 0;
		closePrice = 0;
		closePriceText = null;
		if (minChartCallback != null) {
			minChartCallback.pause();
		}
		if (buySellType == 1) {
			availableText.setText("可卖--股");
		} else {
			availableText.setText("可买--股");
		}
		availableText.setVisibility(View.VISIBLE);
	}

	/**
	 * Divides the available quantity by order and rounds down to whole lots from the lot-size
	 * text; a result no larger than one lot is raised to one lot. Example: 1000 available, lot
	 * 400: order 1 gives 800, order 2 gives 1000/2/400*400 = 400. A sell with order 1 returns the
	 * full 1000, odd lot included.
	 */
	public int calcQuantity(int order) {
		// Null, empty or non-numeric text counts as 0, which yields 0.
		int avbl = CommonUtils.parseIntOrZero(availableQty);
		if (avbl != 0) {
			if (buySellType == 1 && order == 1) {
				return avbl;
			}
			// A lot size of 0 (blank or unparsable text) also yields 0, which keeps the division
			// below safe.
			int lot = Functions.toInt(priceList.getmMbgsTv().getText().toString());
			if (lot == 0) {
				return 0;
			}
			int num = avbl / order / lot * lot;
			if (num <= lot) {
				return lot;
			}
			return num;
		}
		return 0;
	}

	/**
	 * Checks run in order: code length, then empty fields, then accounts; the first failure shows
	 * its message and nothing is sent.
	 */
	public final void confirmEntrust() {
		if (codeEdit.getText().length() < 5) {
			showInputError(1);
			return;
		}
		if (!codeEdit.getText().toString().equals("")
				&& !priceEdit.getText().toString().equals("")
				&& !quantityEdit.getText().toString().equals("")) {
			// Accounts must exist because the spinner position indexes stockAccounts in the dialog
			// and in sendEntrust.
			if (stockAccounts != null && stockAccounts.length != 0) {
				String title = buySellType == 0 ? "你确认买入吗？" : "你确认卖出吗？";
				DialogModel model = DialogModel.create();
				model.add("证券代码:", codeEdit.getText().toString());
				model.add("证券名称:", nameText.getText().toString());
				if (stockAccounts != null) {
					model.add("股东账号:", stockAccounts[accountSpinner.getSelectedItemPosition()][1]);
				}
				model.add("委托价格:", priceEdit.getText().toString() + "HKD");
				model.add("委托数量:", quantityEdit.getText().toString());
				// Snapshot of the order as shown in the dialog; sendEntrust uses these fields
				// instead of the live form.
				entrustPrice = priceEdit.getText().toString();
				entrustNumber = quantityEdit.getText().toString();
				entrustCode = stockCode;
				entrustDirection = buySellType;
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle(title);
				dialog.setTableList(model.getTableList());
				dialog.setContent(getQuantityWarning());
				// Confirmation either starts the suitability flow (buys with suitability on),
				// whose result comes back through onDataReceived, onSuitabilityCancel or
				// onFailure, or sends the order at once.
				dialog.setConfirm("确认", new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						if (buySellType == 0 && FeatureSwitches.isSuitabilityEnabled()) {
							SuitabilityFlow.getInstance().reset();
							// Order type positions 0, 1 and 2 map to "25", "26" and "27"; markets
							// 0 and 1 map to "13" and "14".
							int selectedItemPosition = entrustTypeSpinner.getSelectedItemPosition();
							String market = "";
							String priceType = selectedItemPosition != 0
									? selectedItemPosition != 1 ? selectedItemPosition != 2 ? "" : "27" : "26" : "25";
							if (marketType == 0) {
								market = "13";
							} else if (marketType == 1) {
								market = "14";
							}
							SuitabilityFlow.getInstance().start(getActivity(), GgtEntrustNew.this, entrustCode,
									stockAccounts[accountSpinner.getSelectedItemPosition()][0],
									stockAccounts[accountSpinner.getSelectedItemPosition()][1], market, priceType, "3");
						} else {
							sendEntrust(null);
							// clearCode runs resetInput, which zeroes seq; restoring it keeps the
							// next order's sequence increasing.
							int tmp = seq;
							clearCode();
							seq = tmp;
						}
					}
				});
				dialog.setCancel("取消", null);
				dialog.show(getActivity());
				return;
			}
			showInputError(2);
			return;
		}
		showInputError(0);
	}

	/**
	 * Labels are the market name plus the account number, in array order so positions match
	 * stockAccounts.
	 */
	public final void fillAccountSpinner(String[][] accounts) {
		int selected = 0;
		if (accounts != null) {
			ArrayList<String> list = new ArrayList<>();
			for (int i = 0; i < accounts.length; i++) {
				list.add(TradeConfig.getMarketName(accounts[i][0]) + " " + accounts[i][1]);
			}
			accountSpinner.setDataAndSelect(list, 0, true);
			// The first label containing preferredMatch is selected; with no match the first
			// account stays selected.
			if (preferredMatch != null) {
				for (int i = 0; i < accounts.length; i++) {
					if (list.get(i).contains(preferredMatch)) {
						selected = i;
						break;
					}
				}
				accountSpinner.setDataAndSelect(accountSpinner.getDataList(), selected, true);
			}
		} else {
			// Null accounts leave an empty spinner; confirmEntrust then reports no account.
			accountSpinner.setDataAndSelect(new ArrayList<>(), 0, true);
		}
	}

	public final void findViews() {
		// Binds every widget and adjusts which parts of the shared trade layout are visible,
		// including switching to the five-digit code row.
		tradeContent = rootView.findViewById(R.id.trade_content);
		entrustLayout = rootView.findViewById(R.id.ll_trade_entrust);
		contentView = rootView.findViewById(R.id.content1);
		priceList = (MarketPriceListWidget) rootView.findViewById(R.id.mplw);
		((LinearLayout) rootView.findViewById(R.id.content2)).setVisibility(View.GONE);
		((LinearLayout) rootView.findViewById(R.id.content3)).setVisibility(View.VISIBLE);
		((RelativeLayout) rootView.findViewById(R.id.rl_zdt)).setVisibility(View.GONE);
		fiveLevel = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
		accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
		((LinearLayout) rootView.findViewById(R.id.llCode)).setVisibility(View.GONE);
		codeLayout = (LinearLayout) rootView.findViewById(R.id.ggt_code_layout);
		codeLayout.setVisibility(View.VISIBLE);
		codeEdit = (EditText) rootView.findViewById(R.id.ggt_et_code);
		nameText = (TextView) rootView.findViewById(R.id.ggt_tv_name);

		priceEdit = (EditText) rootView.findViewById(R.id.et_price);
		priceUpIcon = (ImageView) rootView.findViewById(R.id.img_price_up);
		priceDownIcon = (ImageView) rootView.findViewById(R.id.img_price_down);
		quantityUpIcon = (ImageView) rootView.findViewById(R.id.iv_num_up);
		quantityDownIcon = (ImageView) rootView.findViewById(R.id.iv_num_down);
		quantityEdit = (EditText) rootView.findViewById(R.id.et_num);
		availableText = (TextView) rootView.findViewById(R.id.tv_ava_num);
		submitButton = (Button) rootView.findViewById(R.id.btn_entrust);
		entrustTypeSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_ggt_wtsf);

		allButton = (Button) rootView.findViewById(R.id.btnAll);
		halfButton = (Button) rootView.findViewById(R.id.btnHalf);
		thirdButton = (Button) rootView.findViewById(R.id.btnThree);
		quarterButton = (Button) rootView.findViewById(R.id.btnFour);
		amountText = (TextView) rootView.findViewById(R.id.tv_tormb);

		allButton = (Button) rootView.findViewById(R.id.btnAll);
		halfButton = (Button) rootView.findViewById(R.id.btnHalf);
		thirdButton = (Button) rootView.findViewById(R.id.btnThree);
		quarterButton = (Button) rootView.findViewById(R.id.btnFour);

		emptyImage = (ImageView) rootView.findViewById(R.id.img_nothing);
		entrustLayout = rootView.findViewById(R.id.ll_trade_entrust);
		capitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
		selfTab = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
		selfMain = (LinearLayout) rootView.findViewById(R.id.llSelfMain);

		capitalTabText = (TextView) rootView.findViewById(R.id.tvCapital);
		selfTabText = (TextView) rootView.findViewById(R.id.tvSelf);

		label1 = (TextView) rootView.findViewById(R.id.tv_1);
		label2 = (TextView) rootView.findViewById(R.id.tv_2);
		label3 = (TextView) rootView.findViewById(R.id.tv_3);
		label4 = (TextView) rootView.findViewById(R.id.tv_4);

		capitalIndicator = rootView.findViewById(R.id.vCapital);
		selfIndicator = rootView.findViewById(R.id.vSelf);
		selfEmptyImage = (ImageView) rootView.findViewById(R.id.ivSelfNothing);
		selfList = (RecyclerView) rootView.findViewById(R.id.rv);
		capitalList = (RecyclerView) rootView.findViewById(R.id.rvCc);

		tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_table);
		tabLine = rootView.findViewById(R.id.lTab);
	}

	// 按小数位数把整数价格格式化为字符串
	public String formatPrice(int b, int decLen) {
		// Zero prints as "--", which isEmptyPrice treats as no price.
		if (b == 0) {
			return "--";
		}
		String temp;
		// Pads with leading zeros until the text is longer than decLen, so at least one digit
		// stays before the point.
		for (temp = String.valueOf(Math.abs(b)); temp.length() <= decLen; temp = "0" + temp) {
		}
		if (decLen == 0) {
			return temp;
		}
		return temp.substring(0, temp.length() - decLen) + "." + temp.substring(temp.length() - decLen);
	}

	@Override
	public void onFailure() {
		showMessage("网络或接口异常，适当性检查中断");
	}

	/**
	 * Used only to size the form to four sevenths of the screen.
	 */
	public int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	public final void initData() {
		// Flags 8661 and 8664 set autoQuoteEnabled to true, the value it already starts with.
		if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8664) {
			autoQuoteEnabled = true;
		}
		// Must exist before clearCode: the code watcher runs on that empty text and calls
		// pollHandler.removeMessages.
		pollHandler = new RefreshHandler();
		clearCode();
		resetInput();

		// A code, account and price left by the host activity are taken once and cleared there;
		// the host must be a TradeCommonStock2.
		if (((TradeCommonStock2) getActivity()).stockCode != null) {
			stockCode = ((TradeCommonStock2) getActivity()).stockCode;
			preferredMatch = ((TradeCommonStock2) getActivity()).account;
			initialPrice = ((TradeCommonStock2) getActivity()).price;
			((TradeCommonStock2) getActivity()).stockCode = null;
			((TradeCommonStock2) getActivity()).account = null;
			((TradeCommonStock2) getActivity()).price = null;
			((TradeCommonStock2) getActivity()).amount = null;
		}

		// Dictionary section "12655", when present, replaces columns with its first list and
		// header with its second.
		List list = JsonDictionaryManager.getInstance().parseSection("12655");
		if (list != null) {
			columns = (String[]) list.get(0);
			header = (String[]) list.get(1);
		}
		if (FeatureSwitches.getFlag() == 8657) {
			header[1] = "参考市值";
			header[2] = "参考盈亏";
			header[6] = "参考成本";
		}
		// Labels join header pairs by position, so they are set only for exactly eight headers.
		if (header.length == 8) {
			label1.setText(header[0] + "/" + header[1]);
			label2.setText(header[2] + "/" + header[3]);
			label3.setText(header[4] + "/" + header[5]);
			label4.setText(header[6] + "/" + header[7]);
		}

		colorBlue = getResources().getColor(R.color.bule_color);
		colorText = getResources().getColor(R.color.textColor);

		// The form takes four sevenths of the screen width; the five-level widget sits beside it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getScreenWidth() / 7 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(layoutParams);

		if (buySellType == 0) {// 买入
			entrustTypeSpinner.getEditText().setTextColor(getResources().getColor(R.color.trade_buy_color));
			priceEdit.setHint("买入价");
			quantityEdit.setHint("买入量");
			submitButton.setText("买入");
			codeEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			entrustTypeSpinner.setBackgroundResource(R.drawable.wt_frame_red);
			submitButton.setBackgroundResource(R.drawable.wt_button_buy);
			priceUpIcon.setBackgroundResource(R.drawable.wt_count_up_red);
			priceDownIcon.setBackgroundResource(R.drawable.wt_count_down_red);
			quantityDownIcon.setBackgroundResource(R.drawable.wt_count_down_red);
			quantityUpIcon.setBackgroundResource(R.drawable.wt_count_up_red);
			if (isAdded())
				submitButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
		} else {
			priceEdit.setHint("卖出价");
			quantityEdit.setHint("卖出量");
			submitButton.setText("卖出");
			codeEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			entrustTypeSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
			priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			submitButton.setBackgroundResource(R.drawable.wt_button_sell);
			priceUpIcon.setBackgroundResource(R.drawable.wt_count_up_blue);
			priceDownIcon.setBackgroundResource(R.drawable.wt_count_down_blue);
			quantityDownIcon.setBackgroundResource(R.drawable.wt_count_down_blue);
			quantityUpIcon.setBackgroundResource(R.drawable.wt_count_up_blue);
			if (isAdded())
				submitButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
			entrustTypeSpinner.getEditText().setTextColor(getResources().getColor(R.color.single_stock_diagosis_blue));
		}

		priceList.setBuySellType(buySellType);
		fiveLevel.setBuySellType(buySellType);

		// Flag 8659 asks the server for accounts and fills the spinner in the reply; otherwise the
		// cached accounts are used, split from the menu rows first if the cache is empty.
		if (FeatureSwitches.getFlag() == 8659) {
			queryAccountList();
		} else {
			stockAccounts = getGgtAccounts(marketType);
			if (stockAccounts == null) {
				GgtTradeMenu.splitRowsByType();
				stockAccounts = getGgtAccounts(marketType);
			}
			fillAccountSpinner(stockAccounts);
		}

		accountSpinner.setEditable(false);
		entrustTypeSpinner.setEditable(false);

		String[] entrustTypes;
		// Only sells offer the third, odd-lot type; position 2 makes the available-quantity reply
		// read the odd-lot field and the suitability price type "27".
		if (buySellType == 0) {
			entrustTypes = new String[]{"竞价限价", "增强限价"};
		} else {
			entrustTypes = new String[]{"竞价限价", "增强限价", "零股限价"};
		}
		ArrayList<String> listType = new ArrayList<String>();
		for (int i = 0; i < entrustTypes.length; i++) {
			listType.add(entrustTypes[i]);
		}
		// Position 1 is selected by default, so a new order is sent with type 2.
		entrustTypeSpinner.setDataAndSelect(listType, 1, true);

		// With no cached table, the query's reply puts stockCode into the code field; initialPrice
		// is applied only when the cache already exists.
		stockPriceSteps = getGgtPriceSteps(marketType);
		if (stockPriceSteps == null) {
			queryPriceSteps(marketType, StockType.TYPE_STOCK.value12678);
		} else {
			if (stockCode != null) {
				codeEdit.setText(stockCode);
				codeEdit.setSelection(stockCode.length());
			}
			if (initialPrice != null) {
				priceEdit.setText(initialPrice);
			}
		}

		// The adapter keeps these same vectors; later fills clear and refill them in place.
		entrustResult = new Vector<Integer>();
		dataRows = new Vector<String[]>();
		sortedData = new Vector<String[]>();
		capitalAdapter = new EntrustCcAdapter(getActivity());
		capitalAdapter.setData(dataRows, entrustResult);
		capitalList.setLayoutManager(new LinearLayoutManager(getActivity()));
		capitalList.setAdapter(capitalAdapter);
		// The click position indexes sortedData, which lines up with dataRows as described at
		// sortedData.
		capitalAdapter.setOnItemClickListener((parent, view, position, id) -> onCapitalStockSelected(parent, view, position, id));
		emptyImage.setVisibility(View.GONE);

		// The tab line is hidden for sells.
		if (buySellType == 1) {
			tabLine.setVisibility(View.GONE);
		} else {
			tabLine.setVisibility(View.VISIBLE);
		}

		// Starts on the holdings tab; the holdings query itself is sent by onCreateView.
		showCapitalTab();
	}

	/**
	 * Runs after initData, which is why resetInput and the touch handlers null-check these
	 * helpers.
	 */
	public final void initKeyboards() {
		keyboardHelper = new KeyboardHelper2(rootView, getActivity(), codeEdit);
		quantityKeyboard = new KeyboardQuantityUtil(rootView, getActivity(), quantityEdit, entrustLayout);
	}

	public final boolean isEmptyPrice(String price) {
		return TextUtils.isEmpty(price) || price.equals("--");
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Counts accounts of this market first to size the array, then copies them in a second
		// pass.
		if (request == accountListRequest) {
			getProgressDialog().dismiss();

			TradePacket trade = TradePacket.parse(((TradeResponse) response).getPack().getData());
			if (!trade.isSuccess()) {
				showMessage(trade.getMessage());
				return;
			}
			int rows = trade.getRowCount();
			int count = 0;
			for (int i = 0; i < rows; i++) {
				String tmpMarketType = Functions.nonNull(trade.getString(i, "1021"));
				if (marketType == 0 && tmpMarketType.equals("17")
						|| marketType == 1 && tmpMarketType.equals("21")) {
					count++;
				}
			}
			// Without any account for the market, a dialog offers the authority screen; both
			// choices close the activity.
			if (count == 0) {
				String info = marketType == 0 ? "您还未开通沪港通权限！请先去开通权限。" : marketType == 1 ? "您还未开通深港通权限！请先去开通权限。" : "";
				showConfirmDialog(info, new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						GhGgtAuthorityActivity.start(getActivity(), marketType);
						getActivity().finish();
					}
				}, new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						getActivity().finish();
					}
				}, false);
			} else {
				String[][] accounts = new String[count][3];
				int j = 0;
				for (int i = 0; i < rows; i++) {
					String tmpMarketType = Functions.nonNull(trade.getString(i, "1021"));
					if (marketType == 0 && tmpMarketType.equals("17")
							|| marketType == 1 && tmpMarketType.equals("21")) {
						accounts[j][0] = trade.getString(i, "1021"); // 股东代码所属市场
						accounts[j][1] = trade.getString(i, "1019"); // 股东代码
						accounts[j][2] = trade.getString(i, "1394");
						j++;
					}
				}
				stockAccounts = accounts;
				fillAccountSpinner(accounts);
			}
		} else if (request == accountRequest) {
			// The ETF type query is sent before this reply is read.
			if (FeatureSwitches.isSupportGgtWithEtf()) {
				queryEtfType();
			}
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				TradePacket trade = TradePacket.parse(packet.getData());
				trade.isSuccess();
				if (trade.getRowCount() == 0) {
					return;
				}

				// The first row's market code becomes marketCode, which requestQuote needs for the
				// code prefix.
				String value = trade.getString(0, "1021");
				marketCode = value;
				// Only when nothing is preferred: the first loop stops on a matching account
				// flagged "1"; if none is flagged the second loop selects the first matching
				// account.
				if (value != null && stockAccounts != null && stockAccounts.length != 0 && preferredMatch == null) {
					// 优先选中该市场下标记为"1"的股东账号
					boolean matched = false;
					int len = stockAccounts.length;
					for (int m = 0; m < len; m++) {
						if (stockAccounts[m][0].equals(value)) {
							String mainFlag = stockAccounts[m][2];
							if (mainFlag != null && mainFlag.equals("1")) {
								accountSpinner.setDataAndSelect(accountSpinner.getDataList(), m, true);
								matched = true;
								break;
							}
							accountSpinner.setDataAndSelect(accountSpinner.getDataList(), m, true);
						}
					}
					if (!matched) {
						for (int m = 0; m < len; m++) {
							if (stockAccounts[m][0].equals(value)) {
								accountSpinner.setDataAndSelect(accountSpinner.getDataList(), m, true);
								break;
							}
						}
					}
				}

				priceList.updateRateText(buySellType, trade);
				// The name is set before the price because the price watcher only acts once the
				// name is non-empty.
				nameText.setText(trade.getString(0, "1037"));
				String currentPrice = trade.getString(0, "1156");
				String buy1Price = trade.getString(0, "1167");
				String sell1Price = trade.getString(0, "1181");
				String nowPrice = trade.getString(0, "1178");

				// A price is proposed only when the user has not edited it and the field is empty.
				if (!priceEdited && priceEdit.getText().toString().length() == 0) {
					// A buy proposes buy1Price, else sell1Price, else nowPrice; "" when none holds
					// a value.
					if (buySellType == 0) {
						if ((buy1Price != null && !buy1Price.equals("") && Functions.toFloat(buy1Price) != 0) ||
								(sell1Price != null && !sell1Price.equals("") && Functions.toFloat(sell1Price) != 0)) {
							if (buy1Price != null && !buy1Price.equals("") && Float.parseFloat(buy1Price) != 0) {
								defaultPrice = buy1Price;
							} else {
								defaultPrice = isEmptyPrice(sell1Price) ? "" : sell1Price;
							}
						} else {
							defaultPrice = isEmptyPrice(nowPrice) ? "" : nowPrice;
						}
						priceEdit.setText(defaultPrice);
					} else {
						// A sell proposes currentPrice, else sell1Price, else nowPrice, and
						// queries the available quantity when a price was found and none is known
						// yet.
						if ((currentPrice != null && !currentPrice.equals("") && Functions.toFloat(currentPrice) != 0) ||
								(sell1Price != null && !sell1Price.equals("") && Functions.toFloat(sell1Price) != 0)) {
							if (currentPrice != null && !currentPrice.equals("") && Float.parseFloat(currentPrice) != 0) {
								defaultPrice = currentPrice;
							} else {
								defaultPrice = isEmptyPrice(sell1Price) ? "" : sell1Price;
							}
						} else {
							defaultPrice = isEmptyPrice(nowPrice) ? "" : nowPrice;
						}
						priceEdit.setText(defaultPrice);

						if (Functions.toFloat(defaultPrice) != 0 && TextUtils.isEmpty(availableQty)) {
							queryAvailable();
						}
					}
				}

				priceList.updateFromPacket(trade);

				// With auto quotes on, the 2940 reply updates the amount instead, so the rest is
				// skipped.
				if (autoQuoteEnabled) {
					requestQuote(false);
					return;
				}
				if (stockCode == null) {
					resetInput();
				}
				updateAmount();
			}
		}
		// Price-step reply; the first row's type field decides whether the ETF or the stock table
		// is filled.
		if (request == capitalRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				TradePacket trade = TradePacket.parse(packet.getData());
				if (!trade.isSuccess()) {
					showMessage(trade.getMessage());
					return;
				}
				int market = (Integer) request.getResult();
				// The counter rises before parsing, so the third reply of a kind is already
				// skipped.
				String type = trade.getString(0, "6028");
				if (FeatureSwitches.isSupportGgtWithEtf() && TextUtils.equals(type, StockType.TYPE_ETF.value12678)) {
					etfErrors++;
					parseEtfPriceSteps(trade, market);
				} else {
					dealErrors++;
					parseStockPriceSteps(trade, market);
				}
				// Reapplying the code fires the code watcher again, now with the table loaded.
				if (stockCode != null) {
					codeEdit.setText(stockCode);
					codeEdit.setSelection(stockCode.length());
				}
			}
		}
		// Available-quantity reply: feeds the shown text, availableQty and the quantity keyboard.
		if (request == availableRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				TradePacket trade = TradePacket.parse(packet.getData());
				if (!trade.isSuccess()) {
					return;
				}
				// 零股限价卖出取可卖零股数量
				if (entrustTypeSpinner.getSelectedItemPosition() == 2 && buySellType == 1) {
					// An odd-lot sell reads field 6066; every other case reads field 1462.
					availableText.setText("可卖" + trade.getString(0, "6066") + "股");
					availableQty = trade.getString(0, "6066");
				} else {
					availableText.setText((buySellType == 0 ? "可买" : "可卖") + trade.getString(0, "1462") + "股");
					availableQty = trade.getString(0, "1462");
				}

				if (availableQty != null) {
					quantityKeyboard.setAvailableQuantity(CommonUtils.parseIntOrZero(availableQty));
				}
				// The keyboard receives the lot size from the price list, and odd lots are allowed
				// only for sells.
				int unit = Functions.toInt(priceList.getmMbgsTv().getText().toString());
				quantityKeyboard.usePositionStrategy(unit);
				quantityKeyboard.setOddLotAllowed(buySellType == 1);
			}
		}
		// Order reply: a failure shows the message and clears the form.
		if (request == entrustRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				TradePacket trade = TradePacket.parse(packet.getData());
				if (!trade.isSuccess()) {
					showMessage(trade.getMessage());
					clearCode();
					return;
				}
				String contract = trade.getString(0, "1042");

				// No contract number: the returned hint is shown; confirming resends the same
				// snapshot with the next sequence, cancelling clears the form.
				if (contract == null) {
					String hint = trade.getString(0, "1208");
					BaseDialog dialog = new BaseDialog();
					dialog.setTitle("提示");
					dialog.setContent(hint);
					dialog.setConfirm("确定", new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							sendEntrust(null);
						}
					});
					dialog.setCancel("取消", new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							clearCode();
						}
					});
					dialog.show(getActivity());
				} else {
					// Success reloads holdings and clears the form.
					showMessage("委托请求提交成功。合同号为：" + contract);
					queryHoldings(false);
					clearCode();
				}
			}
		}

		// Quote reply: 2939 carries the stock header, 2940 the latest price and depth levels.
		if (request == quoteRequest && response instanceof PacketResponse) {
			PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
			if (responseData != null) {
				if (responseData.code == 2939) {
					byte[] queryData = responseData.data;
					if (queryData != null && queryData.length > 0) {
						ByteReader reader = new ByteReader(queryData);

						// Fields are read in a fixed binary order; changing the order of these
						// reads misreads everything after.
						quoteCode = reader.readString();      // 代码
						quoteName = reader.readString();      // 股票名称
						quoteType = reader.readByte();
						decimalLength = reader.readByte();
						reader.readShort();
						closePrice = reader.readInt();
						int zt = reader.readInt();            // 涨停板价格
						int dt = reader.readInt();            // 跌停板价格
						nameText.setText(quoteName);
						closePriceText = formatPrice(closePrice, decimalLength);
						if (closePriceText == null || closePriceText.equals("")) {
							closePriceText = "0";
						}
						// The chart and the five-level widget both read this StockVo; 2940 replies
						// fill in its depth data.
						stockInfo = new StockVo(quoteName, quoteCode, 1, false);
						stockInfo.setCp(closePrice);
						stockInfo.setUnit(decimalLength);
						stockInfo.setmDecimalLen(decimalLength);
						stockInfo.setZtTradeValue(zt);
						stockInfo.setDtTradeValue(dt);
						if (minChartCallback != null) {
							minChartCallback.updateStock(stockInfo);
						}
						// Later quote requests now send only 2940.
						quoteInfoLoaded = true;
						reader.close();
					} else {
						// 没有数据
						if (minChartCallback != null) {
							// An empty 2939 reply lets the paused chart resume.
							minChartCallback.resume();
						}
					}
				} else if (responseData.code == 2940) {
					byte[] queryData = responseData.data;

					if (queryData != null && queryData.length > 0) {
						// Until a 2939 reply has set the decimal places, 2940 data cannot be
						// formatted and is skipped.
						if (decimalLength == 0)
							return;
						ByteReader reader = new ByteReader(queryData);
						// The leading byte is a market marker; when it is 1, three more ints
						// precede the depth block.
						int nMarket = reader.readByte();
						int latest = reader.readInt();           // 最新
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						if (nMarket == 1) {
							reader.readInt();
							reader.readInt();
							reader.readInt();
						}
						reader.readShort();
						// Level count; each level is a price int followed by a volume int, stored
						// as pairs in deals.
						int cls = reader.readShort();
						String[] mbprice = new String[cls];
						String[] mbshu = new String[cls];
						int[] mbcolor = new int[cls];
						int[] deals = new int[cls * 2];
						for (int i = 0; i < cls; i++) {
							int nPrice = reader.readInt();          // 委买卖价
							int nVolume = reader.readInt();         // 委买卖量
							deals[i * 2] = nPrice;
							deals[i * 2 + 1] = nVolume;
							mbprice[i] = formatPrice(nPrice, decimalLength);
							mbshu[i] = "" + nVolume;
							// Colours compare each level with the previous close: above red, equal
							// gray, below the theme's green.
							if (nPrice > closePrice) {
								mbcolor[i] = Color.RED;
							} else if (nPrice == closePrice) {
								mbcolor[i] = Color.GRAY;
							} else {
								mbcolor[i] = getResources().getColor(R.color.dzh_green);
							}
						}

						latestPriceText = formatPrice(latest, decimalLength);
						priceList.updateQuote(latestPriceText, closePriceText, cls, mbprice, mbshu, mbcolor);
						stockInfo.set2940DealsData(deals);
						fiveLevel.updateStock(stockInfo);

						// As in the stock-info reply, an untouched empty price gets a default. A
						// buy takes the sell price shown by the price list; when that is missing
						// and the latest price is empty or zero it takes the close; otherwise the
						// latest.
						if (!priceEdited && priceEdit.getText().toString().length() == 0) {
							if (buySellType == 0) { // 买入
								if ((priceList.getmSellPriceTv().getText().toString() == null
										|| priceList.getmSellPriceTv().getText().toString().equals("")
										|| priceList.getmSellPriceTv().getText().toString().equals("--"))
										&& (latestPriceText == null || latestPriceText.equals("") || Functions.toFloat(latestPriceText) == 0)) {
									defaultPrice = isEmptyPrice(closePriceText) ? "" : closePriceText;
								} else if (priceList.getmSellPriceTv().getText().toString() != null
										&& !priceList.getmSellPriceTv().getText().toString().equals("")
										&& !priceList.getmSellPriceTv().getText().toString().equals("--")) {
									defaultPrice = priceList.getmSellPriceTv().getText().toString();
								} else {
									defaultPrice = isEmptyPrice(latestPriceText) ? "" : latestPriceText;
								}
								priceEdit.setText(defaultPrice);
							} else { // 卖出
								if ((priceList.getmBuyPriceTv().getText().toString() == null
										|| priceList.getmBuyPriceTv().getText().toString().equals("")
										|| priceList.getmBuyPriceTv().getText().toString().equals("--"))
										&& (latestPriceText == null || latestPriceText.equals("") || Functions.toFloat(latestPriceText) == 0)) {
									defaultPrice = isEmptyPrice(closePriceText) ? "" : closePriceText;
								} else if (priceList.getmBuyPriceTv().getText().toString() != null
										&& !priceList.getmBuyPriceTv().getText().toString().equals("")
										&& !priceList.getmBuyPriceTv().getText().toString().equals("--")) {
									defaultPrice = priceList.getmBuyPriceTv().getText().toString();
								} else {
									defaultPrice = isEmptyPrice(latestPriceText) ? "" : latestPriceText;
								}
								priceEdit.setText(defaultPrice);

								// A sell mirrors this with the buy price shown and then queries
								// the available quantity if none is known.
								if (Functions.toFloat(defaultPrice) != 0 && TextUtils.isEmpty(availableQty)) {
									queryAvailable();
								}
							}
						}

						// The code may have been cleared while the quote was in flight; the form
						// is reset again.
						if (stockCode == null) {
							resetInput();
						}

						updateAmount();
						reader.close();
					}
				}
			}
		}

		// Holdings reply: with no rows the empty image shows; either way a five-digit stockCode is
		// put back into the code field.
		if (request == holdingRequest) {
			Packet packet2 = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet2, getActivity())) {
				TradePacket packet = TradePacket.parse(packet2.getData());
				if (!packet.isSuccess()) {
					showMessage(packet.getMessage());
					return;
				}
				int length = packet.getRowCount();
				if (length == 0) {
					emptyImage.setVisibility(View.VISIBLE);
					if (stockCode != null && stockCode.length() == 5) {
						codeEdit.setText(stockCode);
						codeEdit.setSelection(stockCode.length());
					}
					return;
				}
				emptyImage.setVisibility(View.GONE);

				// Vectors are cleared in place because the adapter holds the same instances.
				sortedData.clear();
				dataRows.clear();
				entrustResult.clear();
				for (int m = 0; m < length; m++) {
					String[] dataRow = new String[columns.length];
					String[] sortedRow = new String[reSrtColumns.length];
					for (int col = 0; col < columns.length; col++) {
						// Field 1320 values get a "%" suffix; a missing field becomes "".
						if (columns[col].equals("1320")) {
							dataRow[col] = packet.getString(m, columns[col]) == null ? "" : packet.getString(m, columns[col]) + "%";
						} else {
							dataRow[col] = packet.getString(m, columns[col]) == null ? "" : packet.getString(m, columns[col]);
						}
					}
					for (int col = 0; col < reSrtColumns.length; col++) {
						sortedRow[col] = packet.getString(m, reSrtColumns[col]) == null ? "" : packet.getString(m, reSrtColumns[col]);
					}
					sortedData.add(sortedRow);
					dataRows.add(dataRow);
				}
				// 按市值列降序排列
				int secondSortCol = 1;
				// Finds the column of field 1065 for sorting dataRows, defaulting to column 1.
				for (int i = 0; i < columns.length; i++) {
					if ("1065".equals(columns[i])) {
						secondSortCol = i;
						break;
					}
				}
				// Both sorts are descending by numeric value, with unparsable text as 0; null or
				// short rows sort first.
				Collections.sort(sortedData, (arr1, arr2) -> {
					if (arr1 == null || arr1.length < 2)
						return -1;
					else if (arr2 == null || arr2.length < 2)
						return 1;
					return Double.compare(CommonUtils.parseDoubleOrZero(arr2[1]), CommonUtils.parseDoubleOrZero(arr1[1]));
				});
				final int sortIdx = secondSortCol;
				Collections.sort(dataRows, (arr1, arr2) -> {
					if (arr1 == null || arr1.length < 2)
						return -1;
					else if (arr2 == null || arr2.length < 2)
						return 1;
					return Double.compare(CommonUtils.parseDoubleOrZero(arr2[sortIdx]), CommonUtils.parseDoubleOrZero(arr1[sortIdx]));
				});
				// 盈亏列决定行颜色
				int plCol = 2;
				for (int i = 0; i < columns.length; i++) {
					if ("1064".equals(columns[i])) {
						plCol = i;
						break;
					}
				}
				// Each row's colour comes from the profit column (field 1064): zero or blank
				// black, positive red, negative the down colour.
				for (int m = 0; m < dataRows.size(); m++) {
					String plValue = dataRows.get(m)[plCol];
					if (TextUtils.isEmpty(plValue) || plValue.equals("--")) {
						plValue = "0";
					}
					double hint = CommonUtils.parseDoubleOrZero(plValue);
					int color;
					if (hint == 0) {
						color = Color.BLACK;
					} else if (hint > 0) {// 上涨就是红颜色
						color = Color.RED;
					} else {// 下跌就是绿颜色
						color = getResources().getColor(R.color.market_down_color);
					}
					entrustResult.add(new Integer(color));
				}
				capitalAdapter.setData(dataRows, entrustResult);
				if (stockCode != null && stockCode.length() == 5) {
					codeEdit.setText(stockCode);
					codeEdit.setSelection(stockCode.length());
				}
			}
		}

		// ETF-type reply: sets stockType, fetches the ETF table when missing, then recomputes and
		// shows the step.
		if (request == etfTypeRequest) {
			Packet packet2 = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet2, getActivity())) {
				TradePacket packet = TradePacket.parse(packet2.getData());
				if (!packet.isSuccess()) {
					showMessage(packet.getMessage());
					return;
				}

				String value = packet.getString(0, "2284");
				// Field 2284 is compared with each type's first code; any other value leaves
				// stockType unchanged.
				if (TextUtils.equals(value, StockType.TYPE_ETF.value12778)) {
					stockType = StockType.TYPE_ETF;
					if (etfPriceSteps == null) {
						queryPriceSteps(marketType, StockType.TYPE_ETF.value12678);
					}
				} else if (TextUtils.equals(value, StockType.TYPE_STOCK.value12778)) {
					stockType = StockType.TYPE_STOCK;
				}

				updatePriceStep(0);
				if (lastPrice.equals("0")) {
					priceList.setmZxjc(" ");
				} else {
					priceList.setmZxjc(lastPrice);
				}
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		promptRequestError(1);
	}

	@Override
	public void onDataReceived(String riskNote) {
		sendEntrust(riskNote);
		// Keeps the sequence across the form reset, as in confirmEntrust.
		int tmp = seq;
		clearCode();
		seq = tmp;
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		promptRequestError(9);
	}

	@Override
	public void refresh() {
		if (tabIndex != 0) {
			if (tabIndex == 1) {
				ralraTorPoller.startPolling();
			}
		} else {
			if (!fragmentIsShow) {
				return;
			}
			entrustResult.removeAllElements();
			dataRows.removeAllElements();
			sortedData.removeAllElements();
			capitalAdapter.setData(dataRows, entrustResult);
			queryHoldings(false);
		}
	}

	@Override
	public void onBackPressed() {
		if (quantityKeyboard != null && quantityKeyboard.isKeyboardVisible()) {
			quantityKeyboard.hideKeyboard();
		} else if (keyboardHelper != null && keyboardHelper.isShowing()) {
			keyboardHelper.hide();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments come first because initData reads buySellType and marketType; listeners
		// precede initData so its clearCode runs the code watcher.
		initArguments();
		rootView = inflater.inflate(R.layout.trade_entrust_layout, container, false);
		findViews();
		initListeners();
		initData();
		initKeyboards();
		// Loads holdings once the views and adapter exist.
		queryHoldings(true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pollHandler.removeMessages(0);
		if (ralraTorPoller != null) {
			ralraTorPoller.stopPolling();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (pollHandler != null) {
				pollHandler.removeMessages(0);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		pollHandler.removeMessages(0);
	}

	@Override
	public void show() {
		// Runs before a pending code is taken, because the code watcher nulls stockCode; the
		// holdings reply then puts the code into the field.
		clearCode();
		if (entrustResult != null && dataRows != null && sortedData != null) {
			entrustResult.removeAllElements();
			dataRows.removeAllElements();
			sortedData.removeAllElements();
			capitalAdapter.setData(dataRows, entrustResult);
			queryHoldings(true);
		}
		// Takes a pending code, account and price from the host once, as initData does.
		if (((TradeCommonStock2) getActivity()).stockCode != null) {
			stockCode = ((TradeCommonStock2) getActivity()).stockCode;
			preferredMatch = ((TradeCommonStock2) getActivity()).account;
			initialPrice = ((TradeCommonStock2) getActivity()).price;
			((TradeCommonStock2) getActivity()).stockCode = null;
			((TradeCommonStock2) getActivity()).account = null;
			((TradeCommonStock2) getActivity()).price = null;
			((TradeCommonStock2) getActivity()).amount = null;
		}
		if (keyboardHelper != null) {
			keyboardHelper.hide();
		}
	}

	public final String getQuantityWarning() {
		// Warns when the entered quantity exceeds the known available quantity; with none known
		// there is no warning. confirmEntrust has checked that the quantity is non-empty.
		String availableAmount = availableQty;
		String entrustAmount = quantityEdit.getText().toString(); // 委托数量
		if (!TextUtils.isEmpty(availableAmount)
				&& CommonUtils.parseDoubleOrZero(availableAmount) - Double.parseDouble(entrustAmount) < 0) { // 可用不足
			return "\n\t委托数量超过最大可委托数量，交易可能不成功。";
		}
		return "";
	}

	/**
	 * Wires every input; the code field is capped at five characters.
	 */
	public final void initListeners() {
		// The code and price fields use the custom keyboard only.
		hideVirtualKeyboard(codeEdit);
		// The account listener does nothing; sendEntrust and queryAvailable read the spinner
		// position when they run.
		accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
			@Override
			public void onItemChanged(String text, int position) {
			}
		});

		/* 设置股票代码 */
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly five characters load the stock; any other length clears the form and
				// stops quote polling.
				if (s.length() == 5) {
					stockCode = s.toString();
					queryStockInfo(false);
				} else {
					stockCode = null;
					resetInput();
					pollHandler.removeMessages(0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		// Touching the code field collapses the chart and shows the custom keyboard, leaving the
		// touch unconsumed.
		codeEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (minChartCallback != null) {
					minChartCallback.collapseMinChart();
				}
				if (keyboardHelper != null) {
					keyboardHelper.hideSystemKeyboard();
					keyboardHelper.show(codeEdit);
				}
				codeEdit.requestFocus();
				return false;
			}
		});
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (minChartCallback != null) {
						minChartCallback.collapseMinChart();
					}
					if (keyboardHelper != null) {
						keyboardHelper.show(codeEdit);
					}
				}
			}
		});

		/* 设置委托价格 */
		hideVirtualKeyboard(priceEdit);
		// The price field shows the custom keyboard on touch and on focus.
		priceEdit.setOnTouchListener((v, event) -> onPriceTouch(v, event));
		priceEdit.setOnFocusChangeListener((v, hasFocus) -> onPriceFocusChange(v, hasFocus));
		// Price watcher: recomputes the step, the amount and the available quantity.
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied price cancels a pending delayed query.
				if (priceEdit.getText().toString().length() == 0) {
					delayedHandler.removeMessages(0);
				}
				// A leading "." is wiped; that setText re-enters this watcher with empty text.
				if (priceEdit.getText().toString().length() > 0 && priceEdit.getText().toString().startsWith(".")) {
					priceEdit.setText("");
					return;
				}
				// Acts only with a full code and a loaded name, so replies filling the price
				// before the stock is known do nothing here.
				if (codeEdit.getText().toString().length() == 5 && !nameText.getText().equals("")) {
					// Typing the same text as the proposed default does not count as an edit.
					if (!priceEdited && !defaultPrice.equals(priceEdit.getText().toString())) {
						priceEdited = true;
					}
					priceInput = priceEdit.getText().toString();
					updatePriceStep(0);
					if (lastPrice.equals("0")) {
						priceList.setmZxjc(" ");
					} else {
						priceList.setmZxjc(lastPrice);
					}
					// The first price queries at once; later buy prices wait two seconds, and
					// sells are not re-queried on price changes.
					if (firstPriceFocus) {
						queryAvailable(); // 立即查询
						firstPriceFocus = false;
					} else if (buySellType == 0) {// 买入
						delayedHandler.removeMessages(0);
						delayedHandler.sendEmptyMessageDelayed(0, 2000L);// 2秒后联网查询
					}
					updateAmount();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		/* 设置数量 */
		quantityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateAmount();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// Returning true consumes the touch, so only the quantity keyboard responds.
		quantityEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (minChartCallback != null) {
					minChartCallback.collapseMinChart();
				}
				quantityKeyboard.showKeyboard();
				quantityEdit.requestFocus();
				return true;
			}
		});
		// Focus on the quantity field hides the code and price keyboard and shows the quantity
		// one.
		quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (keyboardHelper != null) {
						keyboardHelper.hide();
					}
					quantityKeyboard.showKeyboard();
				} else {
					quantityKeyboard.hideKeyboard();
				}
			}
		});
		// For sells, switching to or from the odd-lot type changes which available field is read,
		// so the quantity is queried again.
		entrustTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
			@Override
			public void onItemChanged(String text, int position) {
				if (text == null) {
					return;
				}
				if (buySellType == 1) {
					availableText.setText("可卖--股");
					queryAvailable();
				}
			}
		});

		// One click handler serves the arrows, the submit button and both tabs; the quick-fill
		// buttons use the lambdas below.
		ClickHandler clickHandler = new ClickHandler();
		priceDownIcon.setOnClickListener(clickHandler);
		priceUpIcon.setOnClickListener(clickHandler);
		quantityDownIcon.setOnClickListener(clickHandler);
		quantityUpIcon.setOnClickListener(clickHandler);
		submitButton.setOnClickListener(clickHandler);
		capitalTab.setOnClickListener(clickHandler);
		selfTab.setOnClickListener(clickHandler);
		allButton.setOnClickListener(v -> fillQuantityAll(v));
		halfButton.setOnClickListener(v -> fillQuantityHalf(v));
		thirdButton.setOnClickListener(v -> fillQuantityThird(v));
		quarterButton.setOnClickListener(v -> fillQuantityQuarter(v));
	}

	/**
	 * 定时刷新行情
	 */
	public class RefreshHandler extends Handler {
		/**
		 * Only message 0, posted by requestQuote, runs a quote request.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requestQuote(false);
			}
		}
	}

	/**
	 * Steps the price by the band step, the quantity by the lot size, submits the order or
	 * switches tabs.
	 */
	public class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Price down needs a known step. updatePriceStep(2) takes the lower band at a
			// boundary, e.g. 0.25 becomes 0.249 with the example table; the result never goes
			// below 0.
			if (id == R.id.img_price_down) {
				if (lastPrice.equals("0") || priceStep.equals("0"))
					return;
				String price = !priceEdit.getText().toString().equals("") && !priceEdit.getText().toString().equals("--")
						? priceEdit.getText().toString() : "0";
				updatePriceStep(2);
				String value = subtractPrice(price, priceStep).toString();
				value = Float.parseFloat(value) < 0 ? "0" : value;
				priceEdit.setText(value);
				priceEdit.setSelection(value.length());
			} else if (id == R.id.img_price_up) {
				if (lastPrice.equals("0") || priceStep.equals("0"))
					return;
				String price = !priceEdit.getText().toString().equals("") && !priceEdit.getText().toString().equals("--")
						? priceEdit.getText().toString() : "0";
				// Price up uses flag 1, the upper band at a boundary: 0.25 becomes 0.255.
				updatePriceStep(1);
				String value = addPrice(price, priceStep).toString();
				priceEdit.setText(value);
				priceEdit.setSelection(value.length());
			} else if (id == R.id.iv_num_down) {
				// Quantity arrows need a lot size; the quantity text must parse as an int.
				if (priceList.getmMbgsTv().getText().toString().equals("")
						|| "--".equals(priceList.getmMbgsTv().getText().toString())) {
					return;
				}
				int value = quantityEdit.getText().toString().equals("") ? 0 : Integer
						.parseInt(quantityEdit.getText().toString());
				// Down subtracts one lot and stops at 0; up adds one lot without any cap.
				value -= Integer.parseInt(priceList.getmMbgsTv().getText().toString());
				value = value < 0 ? 0 : value;
				quantityEdit.setText("" + value);
				quantityEdit.setSelection(("" + value).length());
			} else if (id == R.id.iv_num_up) {
				if (priceList.getmMbgsTv().getText().toString().equals("")
						|| "--".equals(priceList.getmMbgsTv().getText().toString()))
					return;
				int value = quantityEdit.getText().toString().equals("") ? 0 : Integer
						.parseInt(quantityEdit.getText().toString());
				value += Integer.parseInt(priceList.getmMbgsTv().getText().toString());
				quantityEdit.setText("" + value);
				quantityEdit.setSelection(("" + value).length());
			} else if (id == R.id.btn_clear) {
				clearCode();
			} else if (id == R.id.btn_entrust) {
				if (quantityKeyboard.isKeyboardVisible())
					quantityKeyboard.hideKeyboard();
				confirmEntrust();
			} else if (id == R.id.llCapitalTab) {
				switchTab(0);
			} else if (id == R.id.llSelfTab) {
				switchTab(1);
			}
		}
	}

	/**
	 * Each type carries two codes: the first is compared with the ETF-type reply, the second is
	 * sent with price-step queries and compared with the type field of their replies.
	 */
	public enum StockType {
		TYPE_STOCK("0", "2"),
		TYPE_ETF("1", "5");

		private String value12778;
		private String value12678;

		StockType(String value12778, String value12678) {
			this.value12778 = value12778;
			this.value12678 = value12678;
		}
	}
}
