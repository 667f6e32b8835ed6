/*
 * Activity that shows paged trade query results in a TableLayoutGroup and handles the reply to a
 * cancel request. sendRequest builds a packet for the current requestType, stores it as
 * queryRequest and sends it. handleResponse matches each reply to queryRequest or cancelRequest by
 * reference, turns returned rows into row models through columnKeys, and appends them at pageNo. A
 * successful cancel shows a dialog; confirming or cancelling it clears the table and queries page
 * 0 again. The date fields and two date-picker dialogs keep the start and end dates shown as text
 * in the edit fields.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class StockOptionsQuiry extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public DzhHeader header;
	public int requestType; // 请求类型
	public String title; // 标题

	public TableLayoutGroup tableLayout;
	public String[] columnTitles;
	public String[] columnKeys;
	/**
	 * pageNo is sent with each query and also tells appendData where the rows go. fieldIndex keeps
	 * field 1289 of the last query reply, and selectedRow is reset to 0 whenever the table is
	 * reloaded.
	 */
	public int pageSize = 20, pageNo = 0, selectedRow = 0, fieldIndex = -1;
	public boolean hasNextPage; // 是否有下一页
	/**
	 * handleResponse tells replies apart by reference, so a reply to a request object that has
	 * since been replaced matches neither field and is only passed to the superclass.
	 */
	public TradeRequest queryRequest, cancelRequest;
	public byte orderType = 1;

	public int startYear, startMonth, startDay, endYear, endMonth, endDay;

	public EditText startDateEdit, endDateEdit;
	public String queryKey;

	public static final String[] currencyNames = new String[] { "人民币",
			"美元", "港币" };

	public boolean autoQuery = true;

	public String optionCode;
	public String optionName;
	public int rowIndex = 0;
	public int colIndex = 0;
	public String pendingEntrust;
	public String[][] tableData = null; // 表格数据
	public int[][] tableColors = null; // 表格数据颜色
	public int mode = 0;
	public int queryType = 1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	// 响应数据
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// On a null packet, only a cancel reply gets a prompt, because whether that cancel went
		// through is unknown; a query reply is dropped without a message.
		Packet packet = ((TradeResponse) response).getPack();
		if (packet == null) {
			if (request == cancelRequest) {
				promptTrade("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		if (request == queryRequest) {
			TradePacket in = TradePacket.parse(packet.getData());
			if (!in.isSuccess()) {
				Toast toast = Toast.makeText(this, in.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int count = in.getRowCount();
			// hasNextPage changes only when field 1289 reads -1. With pageSize 20, a full page of
			// 20 rows sets it true and 13 rows set it false; any other 1289 value keeps the
			// previous flag.
			fieldIndex = in.getInt("1289");
			if (fieldIndex == -1) {
				if (count == pageSize) {
					hasNextPage = true;
				} else {
					hasNextPage = false;
				}
			}
			// The no-record background appears only when the reply is empty and nothing is shown
			// yet. An empty later page keeps the existing rows and appends nothing.
			if (count == 0 && tableLayout.getDataModel().size() == 0) {
				tableLayout.setBackgroundResource(R.drawable.norecord);
				return;
			} else {
				tableLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			List<TableLayoutGroup.RowModel> data = new ArrayList<TableLayoutGroup.RowModel>();

			// 请求返回的数据有数据
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
					// Both arrays are sized by columnTitles, so columnKeys must have at least as
					// many entries, one key per column.
					String[] columnData = new String[columnTitles.length];
					int[] columnColor = new int[columnTitles.length];
					for (int j = 0; j < columnTitles.length; j++) {
						try {
							columnData[j] = in.getString(i,
									columnKeys[j]).trim();
						} catch (Exception e) {
							// A missing or unreadable field becomes "-" and still goes through
							// formatValue, so the row keeps its full width.
							columnData[j] = "-";
						}
						columnData[j] = TradeConfig.formatValue(
								columnKeys[j], columnData[j]);
						columnColor[j] = getResources().getColor(
								R.color.list_header_text_color);
					}
					rowModel.values = columnData;
					rowModel.colors = columnColor;
					data.add(rowModel);
				}
				// Paging state is updated from the reply before the rows are appended at the same
				// pageNo.
				updatePaging(in, pageNo);
				tableLayout.appendData(data, pageNo);
			} 
		} else if (request == cancelRequest) {
			TradePacket in = TradePacket.parse(packet.getData());
			if (in.isSuccess()) {
				BaseDialog dialog = new BaseDialog();
				// The dialog text comes from field 1208 of the first reply row.
				dialog.setContent(in.getString(0, "1208"));
				dialog.setConfirmButton(getString(R.string.confirm),
						new BaseDialog.ConfirmListener() {

							@Override
							public void onListener() {
								tableLayout.clearData();
								// pageNo must be back to 0 before sendRequest, because sendRequest
								// puts the current pageNo into the new packet.
								pageNo = 0;
								selectedRow = 0;
								tableLayout.resetPosition();
								tableLayout.postInvalidate();
								sendRequest();
								pendingEntrust = null;
							}
						});
				// The cancel path repeats the confirm reset, so closing the dialog either way
				// reloads the first page.
				dialog.onCancel(new DialogInterface() {
					@Override
					public void dismiss() {
					}

					@Override
					public void cancel() {
						tableLayout.clearData();
						pageNo = 0;
						selectedRow = 0;
						tableLayout.resetPosition();
						tableLayout.postInvalidate();
						sendRequest();
						pendingEntrust = null;
					}
				});
				dialog.showDialog(this);
			} else {
				this.promptTrade(in.getMessage());
			}
		}
	}

	/**
	 * Builds the packet for requestType, and every branch sends pageNo as 1206 and pageSize as
	 * 1277. 12588 and 12590 add optionCode and optionName. 12568 adds queryKey, or an empty string
	 * if it is null, and queryType. The packet is wrapped in a one-element array and replaces
	 * queryRequest.
	 */
	public final void sendRequest() {
		TradePacket outpack = null;
		switch (requestType) {
		case 12572:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("1214", "0");
			outpack.putString("2285", "");
			outpack.putString("2287", "");
			outpack.putString("1026", "");
			outpack.putString("1042", "");
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		case 12574:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("2285", "");
			outpack.putString("2287", "");
			outpack.putString("1026", "");
			outpack.putString("1042", "");
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		case 12576:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("2285", "");
			outpack.putString("2287", "");
			outpack.putString("1026", "");
			outpack.putString("1042", "");
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		case 12588:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("1022", optionCode);
			outpack.putString("1023", optionName);
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		case 12590:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("1022", optionCode);
			outpack.putString("1023", optionName);
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		case 12568:
			outpack = TradeConfig.createPacket(String.valueOf(requestType));
			outpack.putString("2285", "");
			outpack.putString("2287", queryKey != null ? queryKey : "");
			outpack.putInt("2288", queryType);
			outpack.putInt("1206", pageNo);
			outpack.putInt("1277", pageSize);
			break;
		}
		Packet pack[] = new Packet[1];
		pack[0] = new Packet(outpack.encode());
		queryRequest = new TradeRequest(pack);
		// The request is registered before it is sent so that its reply reaches handleResponse.
		registRequestListener(queryRequest);
		sendTradeRequest(queryRequest, true);
	}

	// 点击头部按钮响应
	@Override
	public boolean OnChildClick(View v) {
		// Header buttons carry Integer tags; only tag 0 closes the screen.
		int index = (Integer) v.getTag();
		switch (index) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	// 获取header
	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	// 重绘时调用
	@Override
	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		// header is the one stored by getTitle, so the header must be set up before a skin change
		// arrives.
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context mContext, DzhHeader.TitleConfig a) {
		a.style = 40;
		a.title = this.title;
		a.listener = this;
	}

	/**
	 * 不足两位时左补0
	 */
	public static String formatTwoDigits(int i) {
		if (i >= 10) {
			return String.valueOf(i);
		} else {
			return "0" + String.valueOf(i);
		}
	}

	// 开始时间的dialog监听期
	public android.app.DatePickerDialog.OnDateSetListener startDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month is stored zero-based, as DatePicker delivers it; refreshStartDate adds one
			// when showing it.
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			refreshStartDate();
		}
	};

	// 结束时间的dialog监听期
	public android.app.DatePickerDialog.OnDateSetListener endDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			refreshEndDate();
		}
	};

	// 刷新开始时间显示
	public final void refreshStartDate() {
		// The text is year, month and day with no separators; for example, month 0 and day 5 give
		// "01" and "05" after the year.
		StringBuilder sb = new StringBuilder().append(
				formatTwoDigits(startYear)).append(
				formatTwoDigits((startMonth + 1)));
		sb.append(formatTwoDigits(startDay));
		startDateEdit.setText(sb);
	}

	// 刷新结束时间显示
	public final void refreshEndDate() {
		StringBuilder sb = new StringBuilder().append(formatTwoDigits(endYear))
				.append(formatTwoDigits((endMonth + 1)));
		sb.append(formatTwoDigits(endDay));
		endDateEdit.setText(sb);
	}

	// 返回
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Id 0 opens the start-date picker and id 1 the end-date picker, each seeded from the
		// stored fields, with 3 passed as the theme argument. Any other id gets no dialog.
		switch (id) {
		case 0:// 开始时间的dialog
			DatePickerDialog startDatePickerDialog = new DatePickerDialog(
					this, 3, startDateListener, startYear, startMonth, startDay);
			startDatePickerDialog.setTitle("请选择开始日期");
			return startDatePickerDialog;
		case 1:// 结束时间的dialog
			DatePickerDialog endDatePickerDialog = new DatePickerDialog(this,
					3, endDateListener, endYear, endMonth, endDay);
			endDatePickerDialog.setTitle("请选择结束日期");
			return endDatePickerDialog;
		default:
			return null;
		}
	}

}
