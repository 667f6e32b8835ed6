/*
 * A stock options screen for entering a lock or unlock order against a stock code and quantity,
 * and for listing earlier entries in a paged table. init finds the views, sets the order type and
 * table layout from the intent's category, installs listeners and asks for the first page. Typing
 * a six-character code starts a name lookup, and that reply starts an available-amount lookup.
 * Confirm checks the input, shows a dialog and then submits. Every reply returns through
 * handleResponse. branchCode and holderCode are filled by listData and reused by the available
 * lookup and the submit, and the paging fields are shared between the loading listener and the
 * list reply.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.column.ColumnConfig;
import app.util.CanvasUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StockOptionsWithStocksEntrust extends DelegateBaseActivity
		implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * header bar
	 */
	public DzhHeader header;
	/**
	 * stock code
	 */
	public EditText codeEdit;
	/**
	 * stock name
	 */
	public EditText nameEdit;
	/**
	 * available quota label
	 */
	public TextView availableLabel;
	/**
	 * available quota
	 */
	public EditText availableEdit;
	/**
	 * entrust quantity label
	 */
	public TextView countLabel;
	/**
	 * entrust quantity
	 */
	public EditText countEdit;
	/**
	 * subtraction
	 */
	public ImageView subtractImage;
	/**
	 * add
	 */
	public ImageView addImage;
	/**
	 * clear
	 */
	public Button clearButton;
	/**
	 * confirm
	 */
	public Button confirmButton;
	/**
	 * table
	 */
	public TableLayoutGroup table;
	
	/**
	 *the title
	 */
	public String category; 
	
	/**
	 *the stock code
	 */
	public String stockCode;
	
	/**
	 *the type of entrust
	 */
	public String entrustType;
	
	/**
	 *the branchCode
	 */
	public String branchCode;
	
	/**
	 *the holdCode
	 */
	public String holderCode;
	
	/**
	 *the table column header
	 */
	public String[] headerKeys;
	
	/**
	 * the table column keys
	 */
	public String[] columnKeys;
	
	/**
	 *the request when getting the name of stocks
	 */
	public TradeRequest nameRequest;
	
	public TradeRequest priceRequest;
	
	/**
	 *the request when getting the available of stocks
	 */
	public TradeRequest availableRequest;
	
	/**
	 *the request when submitting
	 */
	public TradeRequest submitRequest; 
	
	/**
	 *the request when listing data in the table 
	 */
	public TradeRequest listRequest;
	
	/**
	 * pageSize is 20 for the first page and for a pull-up refresh, and loadingDown switches it to
	 * 10. pageStart is the row index sent with each list request and the position where the
	 * returned rows are placed in the table.
	 */
	public int pageSize = 20;
	public int pageStart = 0;
	public int rowOffset = 0;
	
	/**
	 *total row count from the server, -1 if not given
	 */
	public int nextKeyIndex = -1;
	
	/**
	 *whether more rows can be loaded
	 */
	public boolean hasMore;
	public String[][] cachedRows = null;
	public int[][]cachedColors = null;
	
	@Override
	public void init(final Bundle savedInstanceState) {

		// The order of calls matters: the views must be found before anything uses them, and
		// setListener sets entrustType, which listData then sends in the first list request.
		setContentView(R.layout.stockoptions_stocks_entrust);
		buildComponent();
		setListener();
		setInputListener();
		listData();
	}
	
	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}
	
	@Override
	public boolean OnChildClick(View v) {
		// Only a header child tagged 0 closes the screen; any other tag is consumed and nothing
		// happens.
		int index = ((Integer) v.getTag()).intValue();
		if (index == 0) {
			finish();
		}
		return true;
	}
	
	@Override
	public void getTitle(DzhHeader header) {
	}
	
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleConfig config) {
		config.style = 40;
		// category comes from the intent extras and is an empty string when the intent carries
		// none.
		config.title = category;
	}
	
	@Override
	public void onOptionMenuSelect(int which) {
	}
	
	@Override
	public void handleResponse(Request requst, Response response) {
		// Replies are routed by comparing the request object with the one stored in each field.
		// Each send replaces that field, so a late reply to an earlier request of the same kind
		// matches no branch.
		super.handleResponse(requst, response);
		Packet pack = ((TradeResponse) response).getPack();
		// Nothing below runs unless the packet passes the connection check.
		if(Packet.verifyConnectedWithContext(pack, this)) {
	
		 if (requst == listRequest) {
			 TradePacket packet = TradePacket.parse(pack.getBody());
			 if (!packet.isSuccess()) {
					Toast warning = Toast.makeText(this, packet.getMessage(), Toast.LENGTH_SHORT);
					warning.setGravity(Gravity.CENTER, 0, 0);
					warning.show();
					return;
				}
			 
			 int count = packet.getRowCount();
			 // When the server gives no total ("1289" is -1), hasMore depends on whether a full
			 // page came back. For example, with pageSize 20, a reply of 20 rows sets it true and
			 // 13 rows sets it false. When a total is given, hasMore keeps its old value and
			 // loadingDown compares the row against nextKeyIndex instead.
			 nextKeyIndex = packet.getInt("1289");
				if(nextKeyIndex == -1){
					if(count == pageSize){
						hasMore = true;
					}else{
						hasMore = false;
					}
				}
				
			 // The no-record background appears only when the reply is empty and the table has no
			 // rows yet. An empty reply for a later page only resets the background, because rows
			 // are built only when count is positive.
			 if(count==0 && table.getDataModel().size() ==0) {
					table.setBackgroundResource(R.drawable.norecord);
					return;	 
	
			 } else {
				 table.setBackgroundColor(getResources().getColor(R.color.white));
				 List<TableLayoutGroup.RowModel> dataModel = new ArrayList<TableLayoutGroup.RowModel>();
		    	  if(count > 0) {
		    		  for(int i=0; i<count; i++) {
		    			  TableLayoutGroup.RowModel data = new TableLayoutGroup.RowModel();
						  String[] content = new String[headerKeys.length];
						  int[] color = new int[headerKeys.length];
						  for(int j=0; j<headerKeys.length; j++) {
							  try {
								  // A cell whose lookup throws shows "-", which then still passes
								  // through formatValue like any other value. Every cell gets the
								  // same text color.
								  content[j] = packet.getString(i, columnKeys[j]).trim();
							  }catch (Exception e) {
								  content[j]="-";
							  }
							  content[j] = TradeConfig.formatValue(columnKeys[j], content[j]);
							  color[j] = getResources().getColor(R.color.list_header_text_color);
						  }
						  data.values = content;
						  data.colors = color;
						  data.code = packet.getString(i, "2287");
		    	    	  dataModel.add(data);
		    	      }
		    	  
		    	  applyPageInfo(packet, pageStart);
		    	
		  		  // The new rows are placed starting at pageStart, so a first page (pageStart 0)
		  		  // fills from the top and a later page continues at the row that loadingDown
		  		  // reported.
		  		  table.updateRows(dataModel, pageStart);
		    	  } 
			}      
		 }

		// A failed or empty name reply is dropped without a message. Only a successful one fills
		// the name and goes on to ask for the available amount, so the available lookup always
		// follows a good name lookup.
		if (requst == nameRequest) {
			 
			TradePacket packet = TradePacket.parse(pack.getBody());
			 if (!packet.isSuccess()) {
					return;
			 }
			int count = packet.getRowCount();
			 if(count==0) {
				 return;
			 }
		
			 nameEdit.setText(packet.getString(0, "1037"));
			 getAvailableAmount();
		
		 }
		
		if (requst == priceRequest) {
			
			TradePacket packet = TradePacket.parse(pack.getBody());
			 if (!packet.isSuccess()) {
				 promptTrade(packet.getMessage());
				 return;			
			 }	
			 
			int count = packet.getRowCount();
			 if(count==0) {
				 return;	
			 }
			
			 nameEdit.setText(packet.getString(0, "1037"));
		}
		
		if (requst == availableRequest) {
			
			TradePacket packet = TradePacket.parse(pack.getBody());
			 if (!packet.isSuccess()) {
				promptTrade(packet.getMessage());		
			  	return;			
			 }	
			 
			int count = packet.getRowCount();
			 if(count==0) {
				 // An empty reply shows 0 as the available amount rather than leaving the field
				 // blank.
				 availableEdit.setText("0");
			 }else {
				 String a = packet.getString(0, "1462");
				 availableEdit.setText(a);
			 }
			
		}
		
		if (requst == submitRequest) {
			
			TradePacket packet = TradePacket.parse(pack.getBody());
			 // The form is cleared whatever the outcome. Emptying the code field fires the text
			 // watcher, which also sets stockCode to null.
			 clearData();
			 if (packet.isSuccess()) {
				promptTrade("  委托请求提交成功，委托号为："+ packet.getString(0, "1042"));
				table.clearRows();
				// On success the table restarts from row 0 and reloads. pageSize keeps its last
				// value, so after loading further pages the reload asks for 10 rows.
				pageStart = 0;
				table.resetPosition();	
				table.postInvalidate();
				listData();
			 } else {
				 promptTrade(packet.getMessage());		
			 }
	
		}
		}
	}//处理返回

	/**
	 *find the views
	 */
	public final void buildComponent() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		codeEdit = (EditText) findViewById(R.id.et_code);
		nameEdit = (EditText) findViewById(R.id.et_name);
		availableLabel = (TextView) findViewById(R.id.tv_ava_num);
		availableEdit = (EditText) findViewById(R.id.et_ava_count);
		
		countLabel = (TextView) findViewById(R.id.tv_num);
		countEdit = (EditText) findViewById(R.id.et_count);
		
		subtractImage = (ImageView) findViewById(R.id.count_subtract_img);
		addImage = (ImageView) findViewById(R.id.count_add_img);
		clearButton = (Button) findViewById(R.id.btn_clear);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		table = (TableLayoutGroup) findViewById(R.id.tableLayout);
	}


	/**
	 *清空text
	 */
	public final void clearData() {
			codeEdit.setText("");
			nameEdit.setText("");
			availableEdit.setText("");
			countEdit.setText("");
		}

	
	/**
	 *set up the title, labels and table
	 */
	public final void setListener() {

		// The category extra decides the whole screen: the lock category gives entrustType "1",
		// the unlock category gives "2", and any other value finishes the activity.
		Bundle bundle = getIntent().getExtras();
		category = bundle.getString("category");
		if (category == null) {
			category = "";
		}

		header.create(this, this);// initial

		// set entrust type and labels
		if (category.equals("证券锁定")) {
			entrustType ="1";
			availableLabel.setText("可锁定数");
			countLabel.setText("锁定数量");
		} else if (category.equals("证券解锁")) {
			entrustType ="2";
			availableLabel.setText("可解锁数");
			countLabel.setText("解锁数量");
		} else {
			finish();
		}
		
		// setFilters replaces the whole filter array, and setInputListener later installs a
		// six-character limit, so that is the limit the field ends up with.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		headerKeys = ColumnConfig.sortNames;
		columnKeys = ColumnConfig.sortCodes;
		ColumnConfig.swapNameColumn(headerKeys, columnKeys);
		
		// table header
		table.setHeaderColumn(headerKeys);
		table.setPullDownLoading(false);
		table.setLoadingDown(false);
		table.setColumnClickable(null);
		table.setContinuousLoading(true);
		table.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		table.setDrawHeaderSeparateLine(false);
		table.setHeaderTextColor(getResources().getColor(R.color.gray));
		table.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		table.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		// Integer arithmetic divides before multiplying: a content height of 47 gives 47 / 5 = 9,
		// then 9 * 4 = 36.
		table.setContentRowHeight(table.getContentHeight() / 5 * 4);	
		table.setLeftPadding(25);
		table.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		table.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		
		table.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));

		table.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		table.setFirstColumnColorDifferent(true);
	
		  table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void loadingDown(int row) {
				// With no server total, a page is fetched only while hasMore is true. With a total
				// of 45, a request at row 40 loads 10 rows from row 40, and a request at row 45
				// stops loading.
				if(nextKeyIndex == -1){
					if(hasMore){
						pageSize = 10;
						pageStart = row;
						listData();
					}else{
						table.finishLoading();
					}
				}else{
					if(row >= nextKeyIndex){
						table.finishLoading();
					}else{
						pageSize = 10;
						pageStart = row;
						listData();
					}
				}
		   }
		  
		   @Override
		   public void loadingUp() {
			   // Pulling up resets to a first page of 20 rows, and the reply replaces rows from
			   // position 0.
			   pageSize = 20;
			   pageStart = 0;
			   listData();
		   }
		  });
		    
			table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel item) {
			}
		   @Override
		   public void onTableRowClick(TableLayoutGroup.RowModel item, int row) {
			   // The value in the column keyed "2287" is copied into the code field. If no such
			   // column exists, the field is emptied, which through the text watcher clears the
			   // name, available amount and quantity. A six-character value starts a name lookup.
			   if(row >= 0 && row < table.getDataModel().size()) {
				   String message = "";
				   for(int i=0; i<columnKeys.length; i++) {
					   if(columnKeys[i].equals("2287")) {
						   message = item.values[i];
						   break;
					   }
				   }
			   
				   codeEdit.setText(message);
			   }
		   }

		   @Override
		   public void onTableHeaderClick(int hitColumn) {

		   }

		   @Override
		   public void onTableColumnClick(TableLayoutGroup.RowModel item, int row, int column) {

		   }
		  });
	}//setListener close
	
	/**
	 *showDialog
	 */
	public final void showConfirmDialog() {
		// The checks run in order: a null stockCode means the code is not six characters, an empty
		// name means the lookup found nothing, and then both the code and the quantity must be
		// present.
		if(stockCode == null) { 
			showShortToast("  股票代码必须为完整的6位。");
			return;
		}else if(stockCode != null && nameEdit.getText().toString().equals("")) { 
			showShortToast("  请输入正确的股票代码。");
			return;
		}else if(codeEdit.getText().toString().equals("") || countEdit.getText().toString().equals("")){ 
			showShortToast("  股票代码、数量必须填写。");
			return;
		}
		
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("证券标的:", stockCode);
		dialogModel.add("证券名称:", nameEdit.getText().toString());
		dialogModel.add("委托数量:", countEdit.getText().toString());
		
		String message = "";
		if (!availableEdit.getText().toString().equals("")) {
			// The warning only compares when an available amount is shown. For example, a quantity
			// of 500 against an available 300 adds the "quantity exceeds maximum" sentence before
			// the question, but the order can still be confirmed.
			if (Float.parseFloat(countEdit.getText().toString()) > Float.parseFloat(availableEdit.getText().toString())) {
				message += "\t\t委托数量大于最大委托，交易可能不成功。";
			}
		}
		message += "\t\t是否交易?";
		
		BaseDialog dlg = new BaseDialog();
		dlg.setTitle("交易确认");
		dlg.setTableRows(dialogModel.getTableList());
		dlg.setContentText(message);
		dlg.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				showShortToast("  委托请求提交中，请稍等……");
				// Submission happens only from the dialog's confirm button. Cancel passes no
				// listener and sends nothing.
				submintData();
			}
		});
		dlg.setCancelButton(getString(R.string.cancel), null);
		dlg.showInActivity(this);
	}
	
	/**
	 *submit the entrust
	 */
	public final void submintData() {
		// Without an account table the method returns without any message, and the first row's two
		// columns supply the account values.
		if(TradeConfig.accountTable == null) { return; }
		TradePacket packet = TradeConfig.createPacket("12582");
		
		packet.put("1026", entrustType);
		packet.put("1021", TradeConfig.accountTable[0][0]);
		packet.put("1019", TradeConfig.accountTable[0][1]);
		packet.put("2287", stockCode);

		packet.put("1040", countEdit.getText().toString());
		
		// Branch and holder are sent only when both are set, which happens only after listData has
		// chosen a row from ColumnConfig.rows.
		if (branchCode != null && holderCode != null) {
			packet.put("1755", branchCode);
			packet.put("2321", holderCode);
		}
		
		Packet[] requestPack = new Packet[] { new Packet(packet.encode()) };
		submitRequest = new TradeRequest(requestPack);
		this.registRequestListener(submitRequest);
		this.sendRequest(submitRequest, true);
	}

	/**
	 *list
	 */
	public void listData() {
		if(TradeConfig.accountTable == null) { return; }
		TradePacket packet = TradeConfig.createPacket("12586");
	
		packet.put("1021", TradeConfig.accountTable[0][0]);
		packet.put("1019", TradeConfig.accountTable[0][1]);
		packet.put("2287","");
		packet.put("1026", entrustType);
		// pageStart and pageSize are read at send time, so callers set them before calling
		// listData.
		packet.putInt("1206", pageStart);
		packet.putInt("1277", pageSize);
			
		String type = ColumnConfig.selectedName;
			// branchCode and holderCode change only on this path. Otherwise they keep whatever an
			// earlier call set, or stay null.
			if(type.equals("1")) {
                if (ColumnConfig.rows != null) {
                    // pick the branch (volume) and holder (code) of the current account's market type (price); amount "1" marks the main one
                    String account = TradeConfig.accountTable[0][0];
                    int primaryIndex = -1, first = -1;
                    for (int i = 0, j = ColumnConfig.rows.size(); i < j; i++) {
                        ColumnConfig.ColumnRow row = ColumnConfig.rows.get(i);
                        if (account.equals(row.price)) {
                            // matching account
                            if (first == -1) first = i;
                            String flag = row.amount;
                            if (flag != null && flag.equals("1")) {
                                primaryIndex = i;
                                break;
                            }
                        }
                    }
                    // The row is chosen as follows: a matching row flagged "1" wins, otherwise the
                    // first matching row, otherwise row 0. For example, with matches at indices 2
                    // and 4 and only index 4 flagged, index 4 is used. With no flag index 2 is
                    // used, and with no match index 0 is used.
                    if (primaryIndex == -1) {
                        if (first == -1) first = 0;
                        primaryIndex = first;
                    }
                    branchCode = ColumnConfig.rows.get(primaryIndex).volume;
                    // The branch and the holder both come from the chosen row.
                    holderCode = ColumnConfig.rows.get(primaryIndex).code;

                    packet.put("1755", branchCode);
                    packet.put("2321", holderCode);
                }
			}
					
			Packet[] requestPack = new Packet[] { new Packet(packet.encode()) };
			listRequest = new TradeRequest(requestPack);
			this.registRequestListener(listRequest);
			this.sendRequest(listRequest, true);
	}
	
	/**
	 *get the name of stocks
	 */
	public void getName() {
		// Only a complete six-character code reaches here, because the text watcher sets stockCode
		// only at that length.
		if(stockCode == null ) { return; }
		if(TradeConfig.accountTable == null) { return; }
		TradePacket packet = TradeConfig.createPacket("11102");
		
		packet.put("1003", "0"); 
		packet.put("1036", stockCode); 	
		packet.put("2315","");
	
		Packet[] requestPack = new Packet[] { new Packet(packet.encode()) };
		nameRequest = new TradeRequest(requestPack);
		this.registRequestListener(nameRequest);
		this.sendRequest(nameRequest, true);
	}
	
	/**
	 *get the information of available
	 */
	public void getAvailableAmount() {
		String code = codeEdit.getText().toString();
		// The code is read from the field, not from stockCode, and must be exactly six characters.
		if (code.length() != 6 || TradeConfig.accountTable == null) {
			return;
		}
		TradePacket packet = TradeConfig.createPacket("12570");
		// The lock category asks with "8" and every other category with "9". The branch and holder
		// are added only when listData has already set both.
		packet.put("1026", category.equals("证券锁定") ? "8" :"9");
		packet.put("1021", TradeConfig.accountTable[0][0]);
		packet.put("1019", TradeConfig.accountTable[0][1]); 	
		packet.put("2285","");
		packet.put("1041","");
		packet.put("1213","");	
		packet.put("2287",code);
		
		if(branchCode != null && holderCode != null) {
			packet.put("1755", branchCode);
			packet.put("2321", holderCode);
		}
		
		Packet[] requestPack = new Packet[] { new Packet(packet.encode()) };
		availableRequest = new TradeRequest(requestPack);
		this.registRequestListener(availableRequest);
		this.sendRequest(availableRequest, true);
	}
	
	/**
	 *listeners of the code input and the buttons
	 */
	public final void setInputListener() {
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because of the six-character filter, reaching length 6 means the code is
				// complete. The keyboard is then hidden and the name lookup starts. Any shorter
				// text clears the dependent fields, so a stale name or amount never stays beside a
				// partial code.
				if (s.length() == 6) {
					stockCode = s.toString();
					getName();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
				}else{				
					stockCode = null;
					clearInfo();
				}
			}
	
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		subtractImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!nameEdit.getText().toString().equals("") && 	!countEdit.getText().toString().equals("")) {
					int amount = CommonUtils.parseInt(countEdit.getText().toString());
					// The quantity drops by 100 only when the result stays non-negative: 250
					// becomes 150, and 50 stays 50. Nothing happens until a name has been looked
					// up and a quantity entered.
					if (amount >= 100) {
						countEdit.setText(amount-100+"");
					}
				}
			}
		});

		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding needs a looked-up name. An empty quantity starts at 100, and otherwise
				// 100 is added, so 150 becomes 250.
				if (!nameEdit.getText().toString().equals("")) {
					if (!countEdit.getText().toString().equals("")) {
						int amount = CommonUtils.parseInt(countEdit.getText().toString());
						countEdit.setText(amount+100+"");
					} else {
						countEdit.setText("100");
					}
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the code field here also fires the text watcher, which sets stockCode
				// to null.
				clearData();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});

	}//namePriceListener
	
	/**
	 *clear everything but the code
	 */
	public final void clearInfo() {
		// The code field is left as typed so that the text watcher can call this while the user is
		// still editing the code.
		nameEdit.setText("");
		availableEdit.setText("");
		countEdit.setText("");
	}

	
}
