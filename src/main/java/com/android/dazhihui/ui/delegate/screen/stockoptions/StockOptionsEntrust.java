/*
 * Runs the stock option order screen: it fills in a quote for the contract in the code field, asks
 * for the largest quantity that can be ordered, pages through an order list and reports the result
 * of a submitted order. Each request is kept in its own field, and handleResponse picks the branch
 * by comparing the incoming request with those fields by reference. The quote branch can fill the
 * price and then call requestMaxQuantity. A successful order clears the inputs and, for four trade
 * directions, reloads the list from page 0. A static contract code is copied into the code field
 * on resume and cleared on destroy.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.column.ColumnConfig;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class StockOptionsEntrust extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback  {
	/**
	 * Each request is stored so handleResponse can tell its reply apart by reference identity;
	 * replacing a field before its reply arrives makes the older reply match no branch.
	 */
	public TradeRequest queryRequest;
	public TradeRequest quoteRequest;
	public TradeRequest maxQtyRequest;
	public TradeRequest orderRequest;
	public TradeRequest orderRetryRequest;
	public TableLayoutGroup resultTable;
	/**
	 * Rows asked for per page; a reply with exactly this many rows is taken to mean more pages may
	 * follow.
	 */
	public int pageSize = 20;
	public int pageIndex = 0;
	public boolean hasNextPage;
	public int pendingCount = 0;
	public int retryCount = 0;
	/**
	 * Holds field "1289" of the last list reply; hasNextPage is recomputed only while it is -1.
	 */
	public int errorCode = -1;
	public String[][] cachedRows = null;
	public int[][] cachedColors = null;
	/**
	 * Index shared by entrustTypeNames and entrustCodes, 0 to 4; clearInputs resets it to 0.
	 */
	public int orderTypeIndex = 0; 
	public String orderNumber = "";

	public DzhHeader header;
	public EditText codeInput;
	public EditText nameInput;
	public EditText priceInput;
	public EditText quantityInput;
	public TextView maxQuantityText;
	public TextView lastPriceText;
	public TextView priceChangeText;
	public TextView highPriceText;
	public TextView lowPriceText;
	public TextView openPriceText;
	public TextView prevClosePriceText;
	public TextView volumeText;
	public TextView turnoverText;
	public TextView bidPriceText;
	public TextView askPriceText;
	public TextView bidVolumeText;
	public TextView askVolumeText;
	public TextView openInterestText;
	public TextView preSettleText;
	public TextView settleText;

	public TextView limitUpText;
	public TextView limitDownText;
	public TextView marginText;
	public TextView dealQuantityText;
	public TextView holdQuantityText;
	public int lastPriceColor = -1;
	public String lastPriceValue = "";
	public boolean priceEdited = false;
	public boolean unusedFlag = false;
	public double cachedPrice = 0.0;
	public String tradeDirection;
	/**
	 * Set to 11110 each time a maximum-quantity request is built.
	 */
	public int pendingFunctionIdValue = -1;
	public int priceDecimals = 2;
	public String tempText = "";
	public String unusedText = "";
	public String[] columnTitles = null;
	public String[] columnKeys = null;
	public String pendingOrderId;
	public String contractCode;
	/**
	 * Static, so a code stored here is seen by the next instance's onResume until onDestroy clears
	 * it.
	 */
	public static String pendingContractCode = null;
	/**
	 * Five entries, indexed by orderTypeIndex in step with entrustCodes.
	 */
	public String[] entrustTypeNames = new String[] { "限价委托",
			"限价即时全部成交否则撤单", "市价剩余转限价", "市价即时成交剩余撤单", "市价即时全部成交否则撤单" };
	public String[] directionCodes = new String[] { "0", "1", "3", "1", "2" };
	public String[] entrustCodes = new String[] { "4", "5", "3", "1", "2" };
	public boolean quoteLoaded = false;
	/**
	 * Counts price auto-fills since the last clearInputs; the quote branch fills the price only
	 * while this is 0.
	 */
	public int quoteRetryCount = 0;
	public boolean autoFillDone = false;

	@Override
	public void onOptionMenuSelect(int menuId) {
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header must tag each child view with an Integer; tag 0 closes the screen, and every
		// tag returns false.
		int tag = ((Integer) v.getTag()).intValue();
		if (tag == 0)
			finish();
		return false;
	}

	/**
	 * Empties every input and quote view and resets the order state, so the next quote reply may
	 * fill the price again and the order type falls back to index 0.
	 */
	public final void clearInputs() {
		codeInput.setText("");
		nameInput.setText("");
		priceInput.setText("");
		quantityInput.setText("");

		maxQuantityText.setText("");
		lastPriceText.setText("");
		priceChangeText.setText("");
		highPriceText.setText("");
		lowPriceText.setText("");
		openPriceText.setText("");
		prevClosePriceText.setText("");
		volumeText.setText("");
		turnoverText.setText("");

		bidPriceText.setText("");
		askPriceText.setText("");
		bidVolumeText.setText("");
		askVolumeText.setText("");

		openInterestText.setText("");
		preSettleText.setText("");
		settleText.setText("");
		limitUpText.setText("");
		limitDownText.setText("");
		marginText.setText("");
		dealQuantityText.setText("");
		holdQuantityText.setText("");

		pendingOrderId = null;

		orderTypeIndex = 0;
		quoteRetryCount = 0;
	}
 
	/**
	 * True for order type indexes 2, 3 and 4; for those the price is sent empty and never
	 * auto-filled.
	 */
	public final boolean isConditionalOrder() {
		return 0 != orderTypeIndex && 1 != orderTypeIndex;
	}

	/**
	 * Does nothing unless the code field holds exactly 8 characters and contractCode is set; the
	 * price sent is whatever the price field holds when this is called.
	 */
	public void requestMaxQuantity() {
		int textLen = codeInput.getText().toString().length();
		if (textLen != 8)
			return;
		if (!(contractCode == null)) {
			pendingFunctionIdValue = 11110;

			// Account values come from row 0 of TradeConfig.accountTable, and field "1213" takes
			// entrustCodes at the current order type index.
			TradePacket pack = TradeConfig.newPacket("12570")
					.put("1026", contractCode)
					.put("1021", TradeConfig.accountTable[0][0])
					.put("1019", TradeConfig.accountTable[0][1])
					.put("2285", orderNumber)
					.put("1041",
							isConditionalOrder() ? "" : priceInput.getText()
									.toString())
					.put("1213", entrustCodes[orderTypeIndex]).put("2287", "");
			Packet[] req = { new Packet(pack.toBytes()) };
			maxQtyRequest = new TradeRequest(req);
			registRequestListener(maxQtyRequest);
			sendRequest(maxQtyRequest, false);
		}
	}

	public final void requestOrderList() {
		// Maps the four known trade directions to a direction value; any other direction returns
		// without a request, and tradeDirection must be non-null.
		String direction = "";
		if (tradeDirection.equals("卖出平仓")) {
			direction = "0";
		} else if (tradeDirection.equals("买入平仓")) {
			direction = "1";
		} else if (tradeDirection.equals("备兑平仓")) {
			direction = "2";
		} else if (tradeDirection.equals("备兑开仓")) {
			direction = "";
		} else {
			return;
		}

		TradePacket pack;
		// "备兑开仓" uses packet "12586" with no direction; the other three directions use "12580"
		// with the mapped direction, and both carry the page index and size.
		if (tradeDirection.equals("备兑开仓")) {
			pack = TradeConfig
					.newPacket("12586")
					.put("1021", TradeConfig.accountTable[0][0])
					.put("1019", TradeConfig.accountTable[0][1])
					.put("2287", "").put("1026", "2").putInt("1206", pageIndex)
					.putInt("1277", pageSize);
		} else {
			pack = TradeConfig.newPacket("12580")
					.put("2285", "").put("2286", direction)
					.putInt("1206", pageIndex).putInt("1277", pageSize);
		}

		Packet[] req = { new Packet(pack.toBytes()) };
		queryRequest = new TradeRequest(req);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		// The header title is the trade direction, so tradeDirection must be set before the header
		// is built.
		config.title = tradeDirection;
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pk = ((TradeResponse) response).getPack();
		// With no packet the outcome of an order is unknown, so only the two order requests warn
		// the user to check today's orders; other requests are dropped silently.
		if (pk == null) {
			if (request == orderRetryRequest || request == orderRequest) {
				promptTrade("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
			}
			return;
		}

		if (request == this.queryRequest) {
			TradePacket ist = TradePacket.parse(pk.getBody());
			if (!ist.isOk()) {
				// Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER.
				Toast toast = Toast.makeText(this, ist.getMessage(), 0);
				toast.setGravity(17, 0, 0);
				toast.show();
				return;
			}
			int count = ist.getCount();
			this.errorCode = ist.getInt("1289");
			// For example, with pageSize 20 a reply of 20 rows sets hasNextPage, while 13 rows
			// clears it.
			if (this.errorCode == -1) {
				if (count == pageSize) {
					this.hasNextPage = true;
				} else
					this.hasNextPage = false;
			}
			// The empty-record background shows only when the reply and the table are both empty;
			// an empty later page leaves the rows already shown.
			if (count == 0 && this.resultTable.getDataModel().size() == 0) {
				this.resultTable.setBackgroundResource(R.drawable.norecord);
				return;
			}

			this.resultTable.setBackgroundColor(getResources().getColor(
					R.color.white));
			List<TableLayoutGroup.RowModel> rows = new ArrayList<>();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
					String[] items = new String[columnTitles.length];
					int[] colors = new int[columnTitles.length];
					for (int j = 0; j < columnTitles.length; j++) {
						// A field that cannot be read becomes "-" before formatting, so a bad
						// column never drops a row.
						try {
							items[j] = ist.getString(i, this.columnKeys[j])
									.trim();
						} catch (Exception e) {
							items[j] = "-";
						}
						items[j] = TradeConfig.formatValue(this.columnKeys[j],
								items[j]);
						colors[j] = getResources().getColor(
								R.color.list_header_text_color);
					}
					row.values = items;
					row.colors = colors;
					rows.add(row);
				}
				updatePageInfo(ist, pageIndex); 
				this.resultTable.refreshData(rows, pageIndex);
			}
		} else if (request == this.quoteRequest) {
			TradePacket ist = TradePacket.parse(pk.getBody());
			if (!ist.isOk()) {
				// A failed reply marks the quote as not loaded; a reply with zero rows returns
				// early and leaves the flag as it was.
				quoteLoaded = false;
				return;
			}
			if (ist.getCount() == 0)
				return;

			quoteLoaded = true;
			String raw = ist.getString(0, "1181");
			String prevClose = ist.getString(0, "1178");
			// The decimal count comes from the raw "1181" string, and the latest price and
			// previous close are normalized before comparison.
			priceDecimals = ColumnConfig.decimalDigits(raw);
			String latest = TradeConfig.normalizePrice(raw);
			String pc = TradeConfig.normalizePrice(prevClose);

			lastPriceColor = NumberFormatter.priceColor(latest, pc);
			lastPriceValue = latest;

			nameInput.setText(ist.getString(0, "1037"));

			// Each price view is coloured by comparing its own value with the previous close.
			lastPriceText.setText(ist.getString(0, "1156"));
			lastPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1156"), pc));

			priceChangeText.setText(ist.getString(0, "1167"));
			priceChangeText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1167"), pc));

			highPriceText.setText(ist.getString(0, "1157"));
			highPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1157"), pc));

			lowPriceText.setText(ist.getString(0, "1168"));
			lowPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1168"), pc));

			openPriceText.setText(ist.getString(0, "1158"));
			openPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1158"), pc));

			prevClosePriceText.setText(ist.getString(0, "1169"));
			prevClosePriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1169"), pc));

			volumeText.setText(ist.getString(0, "1160"));
			volumeText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1160"), pc));

			turnoverText.setText(ist.getString(0, "1170"));
			turnoverText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1170"), pc));

			bidPriceText.setText(ist.getString(0, "1161"));
			bidPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1161"), pc));

			askPriceText.setText(ist.getString(0, "1171"));
			askPriceText.setTextColor(NumberFormatter.priceColor(
					ist.getString(0, "1171"), pc));

			bidVolumeText.setText(ist.getString(0, "1151"));
			askVolumeText.setText(ist.getString(0, "1152"));

			openInterestText.setText(ist.getString(0, "1153"));
			preSettleText.setText(ist.getString(0, "1154"));
			settleText.setText(ist.getString(0, "1155"));
			limitUpText.setText(ist.getString(0, "1162"));
			limitDownText.setText(ist.getString(0, "1163"));
			marginText.setText(ist.getString(0, "1164"));
			dealQuantityText.setText(ist.getString(0, "1165"));
			holdQuantityText.setText(ist.getString(0, "1166"));

			// An int of -1 is opaque white in Android colour values.
			bidVolumeText.setTextColor(-1);
			askVolumeText.setTextColor(-1);
			openInterestText.setTextColor(-1);
			preSettleText.setTextColor(-1);
			settleText.setTextColor(-1);
			limitUpText.setTextColor(-1);
			limitDownText.setTextColor(-1);
			marginText.setTextColor(-1);
			dealQuantityText.setTextColor(-1);
			holdQuantityText.setTextColor(-1);
			// The price is filled only if the user has not edited it, the order type is not
			// conditional, and no fill has happened since the last clearInputs.
			if (!this.priceEdited && !isConditionalOrder()
					&& quoteRetryCount == 0) {
				String autoPrice = ist.getString(0, "1156");
				String alt = ist.getString(0, "1167");
				// Closing directions keep field "1156", opening directions switch to "1167", and
				// any other direction starts from "0.00".
				if (!tradeDirection.equals("卖出平仓")
						&& !tradeDirection.equals("买入平仓")
						&& !tradeDirection.equals("备兑平仓")) {
					if (!tradeDirection.equals("卖出开仓")
							&& !tradeDirection.equals("买入开仓")
							&& !tradeDirection.equals("备兑开仓")) {
						autoPrice = "0.00";
					} else {
						autoPrice = alt;
					}
				}
				// Fallback order is the chosen price if non-zero, else the latest price if
				// non-zero, else the previous close if non-zero, else "0.00"; for example, "0.00"
				// with latest "0.1234" keeps "0.1234".
				if (autoPrice != null && !autoPrice.equals("")
						&& Double.parseDouble(autoPrice) != 0.0d) {
					latest = autoPrice;
				} else if (latest == null
						|| latest.equals("")
						|| 0.0d == Double.parseDouble(latest)) {
					if (pc != null && !pc.equals("")
							&& Double.parseDouble(pc) != 0.0d) {
						latest = pc;
					} else {
						latest = "0.00";
					}
				}
				priceInput.setText(latest);
				// The maximum quantity is asked for after the price is filled so the request
				// carries it; the counter then blocks further fills.
				requestMaxQuantity();
				quoteRetryCount += 1;
			} 
		} else if (request == this.maxQtyRequest) {
			TradePacket ist = TradePacket.parse(pk.getBody());
			if (!ist.isOk()) {
				return;
			}
			if (ist.getCount() == 0) {
				// A reply with no rows shows a maximum of 0 rather than keeping the old value.
				maxQuantityText.setText("0");
			} else {
				maxQuantityText.setText(ist.getString(0, "1462"));
			}
		} else if ((request == this.orderRequest)
				|| (request == this.orderRetryRequest)) {
			TradePacket ist = TradePacket.parse(pk.getBody());
			// Inputs are cleared whether or not the order succeeded, which also allows the next
			// quote to auto-fill again.
			clearInputs();
			if (ist.isOk()) {
				promptTrade("  委托请求提交成功，委托号为：" + ist.getString(0, "1042"));
				if (tradeDirection.equals("卖出平仓")
						|| tradeDirection.equals("买入平仓")
						|| tradeDirection.equals("备兑平仓")
						|| tradeDirection.equals("备兑开仓")) {
					// After a successful order in these directions, the list restarts at page 0
					// with an emptied table before it is queried again.
					pageIndex = 0;
					this.resultTable.clearDataModel();
					this.resultTable.resetLayout();
					this.resultTable.postInvalidate();
					requestOrderList();
				}
			} else {
				promptTrade(ist.getMessage());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static code stops a later instance from filling the field with it.
		pendingContractCode = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a code of exactly 8 characters is copied, the same length requestMaxQuantity
		// requires.
		if ((StockOptionsEntrust.pendingContractCode != null)
				&& (StockOptionsEntrust.pendingContractCode.length() == 8))
			codeInput.setText(StockOptionsEntrust.pendingContractCode);
	}
}
