/*
 * Shows a paged table of rows queried by a six-digit stock code and lets the user open an
 * order-confirmation screen from a row. The input button stores the code and calls requestData,
 * which sends function "12518" with the start position, page size and code. handleResponse turns
 * the reply into RowModels, using the header names and field keys loaded for "12519", and the
 * table's loading callbacks change startPos and pageSize before requesting again. A RefreshThread
 * posts periodicRefresh to the UI thread every 500 ms; it reports a deferred network error and,
 * after about 12 seconds without a reset, reloads the first page. Tapping a row shows a confirm
 * dialog, then starts OrderConfirmEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnLoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnTableLayoutClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ThreeMarketTableNew extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;
	public TableLayoutGroup table;
	public int selectedRow;
	public RowModel selectedItem;
	public String[] headerNames;
	/**
	 * Parallel to headerNames: index j of each array describes the same column, and
	 * RowModel.values use the same order.
	 */
	public String fieldKeys[];
	public RefreshThread refreshThread;
	/**
	 * 20 rows are requested for the first page and 10 for each later page.
	 */
	public int pageSize = 20;
	public int startPos = 0;
	public int pendingStart = 0;
	public byte sortMode = 1;
	public boolean autoRefresh = true;
	public boolean hasMoreData;
	public int rowCount = 0;
	public int prevCount = 0;
	/**
	 * -1 means the server gave no total, so hasMoreData is inferred from the size of the last page
	 * instead.
	 */
	public int totalCount = -1;
	public String[][] cachedRows = null;
	public int[][] cachedColors = null;
	public String type = "";
	public String stockCode = "";
	public String titleText = null;
	/**
	 * While empty, requestData sends nothing.
	 */
	public String inputCode = "";
	public Button inputCodeButton;
	public EditText inputCodeEdit;
	public boolean destroyed = false;
	/**
	 * Holds the latest request; handleResponse ignores replies to any older one.
	 */
	public TradeRequest request = null;
	/**
	 * Set by netException and consumed on the next refresh tick, so the error is reported from the
	 * UI-thread tick.
	 */
	public boolean retryPending = false;
	public boolean requestPending = false;
	public LinearLayout inputCodeLayout;

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen; other tags are ignored.
		if(((Integer)v.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		// Comes from the "name" extra in init and stays null if the intent had none.
		titleConfig.title = this.titleText;
		titleConfig.listener = this;
	}

	/**
	 * The market code from the selected row picks the screenId: odd codes 81 to 89 give 5, even
	 * codes 82 to 90 give 4, and any other code leaves 0. For example, "83" gives 5. These match
	 * the screenIds OrderTransferMenu sends to OrderConfirmEntrust.
	 */
	public void showOrderConfirm() {
		Hashtable<String, String> ht = getTableRow(selectedRow);
		String marketCode = Functions.emptyIfNull(ht.get("1026"));
		String scode = Functions.emptyIfNull(ht.get("1036"));
		String snum = Functions.emptyIfNull(ht.get("1347"));
		String sPrice = Functions.emptyIfNull(ht.get("1041"));

		int screenId = 0;
		if (marketCode.equals("81") || marketCode.equals("83") || marketCode.equals("85") || marketCode.equals("87") || marketCode.equals("89")) {
			screenId = 5;
		} else if (marketCode.equals("82") || marketCode.equals("84") || marketCode.equals("86") || marketCode.equals("88") || marketCode.equals("90")) {
			screenId = 4;
		}

		// A copy of screenId that is never reassigned, so the anonymous listener below can capture
		// it.
		int sc = screenId;
		// Proceeds only with a non-empty market code and a selected index inside the table's
		// current data.
		if(!marketCode.equals("") && (selectedRow >= 0 && selectedRow <= this.table.getDataModel().size()-1)) {
			String[] models = selectedItem.values;

			if(models == null) {
				return;
			}

			StringBuilder builder = new StringBuilder();
			final HashMap<String, String> paramMap = new HashMap<String, String>();
			// Loops over fieldKeys while indexing headerNames and the row values, so all three
			// must have at least fieldKeys.length entries.
			for(int i = 0, length = this.fieldKeys.length; i < length; i++) {
				builder.append(this.headerNames[i]).append(":\t")
						.append(models[i]).append("\n");
				paramMap.put(this.fieldKeys[i], models[i]);
			}
			promptTrade(this.getString(R.string.ThreeTradeMenu_DJSBHQ) + "确认信息", builder.toString(), "确认", "取消", new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					Bundle bundle = new Bundle();
					bundle.putString("scode", scode);
					bundle.putString("snum", snum);
					bundle.putString("sPrice", sPrice);
					bundle.putInt("screenId", sc);
					startActivity(OrderConfirmEntrust.class, bundle);
				}
			}, null, null);
		}
	}

	/**
	 * A new TradeRequest replaces this.request before sending, which makes handleResponse discard
	 * any reply still arriving for an earlier page or code.
	 */
	public void requestData(boolean immediate) {
		if(this.inputCode == null || this.inputCode.equals("")) {
			return;
		}
		TradePacket pack = TradeConfig.create("12518").putInt("1206", this.startPos)
				.putInt("1277", this.pageSize).putString("1036", this.inputCode);
		Packet[] requests = new Packet[] {new Packet(pack.getData())};
		this.request = new TradeRequest(requests);
		this.registRequestListener(this.request);
		this.sendRequest(this.request, immediate);
		this.requestPending = true;
	}

	/**
	 * The RefreshThread posts this to the UI thread on each tick.
	 */
	public void periodicRefresh() {
        // Network errors recorded by netException are reported here, once, and then cleared.
        if(retryPending) {
            handleNetError(1);
            retryPending = false;
        }
		if(this.table != null) {
			this.table.postInvalidate();
		}
		RefreshThread thread = this.refreshThread;
		// Reloads only after RefreshThread has set timedOut and only once a six-character code is
		// set; timedOut stays true until this block clears it.
		if(thread != null && thread.timedOut && inputCode.length() == 6) {
			this.startPos = 0;
			this.pendingStart = 0;
			this.table.clearData();
			this.table.resetView();
			this.table.postInvalidate(); 
			this.requestData(true);
			// Restarts the 24-tick count, so the next automatic reload comes about 12 seconds
			// later.
			thread.waitTicks = 0;
			thread.timedOut = false;
		}
	}

	@Override
	public void getTitle(DzhHeader titleBar) {
		this.header = titleBar;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pack = ((TradeResponse)response).getPack();
		// Only replies that pass the connection check and belong to the latest request are
		// processed.
		if(Packet.verifyConnectedWithContext(pack, this) && request == this.request) {
			TradePacket tradePack = TradePacket.parse(pack.getBody());
			if(!tradePack.isOk()) {
				promptTrade(tradePack.getMessage());
				return;
			}
			this.totalCount = tradePack.getInt("1289");
			this.rowCount = tradePack.getRowCount();
			// Without a total, a full page means more may follow: with pageSize 10, 10 rows set
			// hasMoreData and 7 rows clear it.
			if(this.totalCount == -1) {
				if(this.rowCount == this.pageSize) {
					this.hasMoreData = true;
				} else {
					this.hasMoreData = false;
				}
			}
			// An empty reply with nothing already shown switches the table to the no-record
			// background; otherwise the normal background is restored.
			if(this.rowCount == 0 && this.table.getDataModel().size() <= 0) {
				this.table.setBackgroundResource(R.drawable.norecord);
				return;
			} else 	this.table.setBackgroundResource(R.drawable.white_shadow_bg); 
			List<RowModel> models = new ArrayList<RowModel>();
			if(this.rowCount > 0) {
				for(int i = 0; i < this.rowCount; i++) {
					RowModel model;
					int length;
					model = new RowModel();
					model.values = new String[(length = this.headerNames.length)];
					model.colors = new int[length];
					for(int j = 0; j < this.headerNames.length; j++) {
						String data;
						// A field that cannot be read for a row is shown as "-".
						try {
							data = tradePack.getString(i, this.fieldKeys[j]).trim();
						} catch(Exception e) {
							data = "-";
						}
						data = TradeConfig.formatValue(this.fieldKeys[j], data);
						model.values[j] = data;
						model.colors[j] = this.getResources().getColor(R.color.list_header_text_color);
					}
					models.add(model);
				}
				// The raw packet is saved at startPos, and the formatted rows are handed to the
				// table at the same offset, so later pages append after the rows already shown.
				this.saveTableData(tradePack, this.startPos);
				this.table.refreshData(models, this.startPos);
			}
		}
		this.requestPending = false;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The thread is created and started here.
		this.refreshThread = new RefreshThread();
		this.refreshThread.start();
		
		Intent intent = this.getIntent();
		if (intent.getExtras() != null) {
			this.type = intent.getExtras().getString("type");
			this.stockCode = intent.getExtras().getString("scode");
			this.titleText = intent.getExtras().getString("name");
		}
		// Missing extras are normalised to empty strings.
		if (this.type == null) {
			this.type = "";
		}
		if (this.stockCode == null) {
			this.stockCode = "";
		}
		
		this.setContentView(R.layout.three_market_table_new);
		
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);

		table = (TableLayoutGroup)findViewById(R.id.entrustable_tableLayout);
		// Index 0 holds the column titles and index 1 the matching response field keys.
		String[][] pairs = ProgressUnlockSets.loadSplitPairs("12519");
		headerNames = pairs[0];
		fieldKeys = pairs[1];

		this.table.setHeaderColumn(this.headerNames);
		this.table.setPullDownLoading(false);
		this.table.setColumnClickable(null);
		this.table.setContinuousLoading(true);
		this.table.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		this.table.setDrawHeaderSeparateLine(false);
		this.table.setHeaderTextColor(getResources().getColor(R.color.gray));
		this.table.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		this.table.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		this.table.setLeftPadding(25);
		this.table.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		this.table.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		this.table.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		this.table.setOnLoadingListener(new OnLoadingListener() {
			@Override
			public void loadingDown(int requestSize) {
				if(ThreeMarketTableNew.this.totalCount == -1) {
					if (ThreeMarketTableNew.this.hasMoreData) {
						ThreeMarketTableNew.this.pageSize = 10;
						ThreeMarketTableNew.this.startPos = requestSize;
						ThreeMarketTableNew.this.requestData(false);
					} else {
						ThreeMarketTableNew.this.table.finishLoading();
					}
				} else {
					if (requestSize >= ThreeMarketTableNew.this.totalCount) {
						ThreeMarketTableNew.this.table.finishLoading();
					} else {
						ThreeMarketTableNew.this.pageSize = 10;
						ThreeMarketTableNew.this.startPos = requestSize;
						ThreeMarketTableNew.this.requestData(false);
					}
				}
			}

			@Override
			public void loadingUp() {
				ThreeMarketTableNew.this.pageSize = 20;
				ThreeMarketTableNew.this.startPos = 0;
				ThreeMarketTableNew.this.requestData(false);
			}
		});
		this.table.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {
			@Override
			public void onTableRowClick(RowModel rowModel, int index) {
				// The index and row are stored first because showOrderConfirm reads them from
				// these fields.
				ThreeMarketTableNew.this.selectedRow = index;
				ThreeMarketTableNew.this.selectedItem = rowModel;
				showOrderConfirm();
			}

			@Override
			public void onTableColumnClick(RowModel rowModel, int index, int index1) {
				
			}

			@Override
			public void onTableHeaderClick(int requestSize) {
				
			}

			@Override
			public void onTablePlateClick(RowModel rowModel) {
				
			}
		});
		inputCodeLayout = (LinearLayout)findViewById(R.id.InputCode);
		inputCodeEdit = (EditText)findViewById(R.id.InputCodeEdt);
		inputCodeButton = (Button)findViewById(R.id.InputCodeBtn);
		inputCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputCode = inputCodeEdit.getText().toString();
				// Only the length is checked; anything other than six characters is rejected with
				// a prompt.
				if(inputCode.length() != 6) {
					promptTrade("股票代码必须为6位");
					return;
				}
				startPos = 0;
				pendingStart = 0;
				table.clearData();
				table.resetView();
				table.postInvalidate(); 
				// Resetting waitTicks delays the automatic reload to about 12 seconds after this
				// manual search.
				refreshThread.waitTicks = 0;
				requestData(true);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputCodeEdit.getWindowToken(), 0);
			}
		});
	}

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // Only failures while a request is in flight become a retry report, and the flag is
        // cleared so one failure is reported once.
        if(requestPending) {
            retryPending = true;
            requestPending = false;
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag ends RefreshThread's loop after its current sleep; clearing the field makes
		// periodicRefresh skip its reload step.
		this.destroyed = true;
		this.refreshThread = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search but is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching the activity itself are never consumed here.
		return false;
	}

	public class RefreshThread extends Thread {
		public boolean started = false;
		public boolean stopped = false;
		public int counter = 0;
		public int waitTicks = 0;
		public boolean timedOut = false;
		
		@Override
		public void run() {
			while(!destroyed) {
				// 24 ticks of 500 ms: reload after about 12 seconds
				if(this.waitTicks == 24) {
					// Fires when exactly 24 ticks of 500 ms have passed since waitTicks was last
					// reset.
					this.timedOut = true;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						periodicRefresh();
					}
				});
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					// An interrupt only shortens the current sleep; the loop keeps running until
					// destroyed is set.
					e.toString();
				}
				this.counter++;
				this.waitTicks++;
			}
		}
	}

}
