/*
 * Schedules a bank transfer-out. Start-up fills a default date and sends a bank list query, whose
 * reply fills the spinner and sets lastResult. Submit is blocked until lastResult is set; it then
 * checks the amount and date, asks for confirmation, and on confirm sends the transfer built from
 * the current inputs. handleResponse tells the two replies apart by comparing them against the
 * stored queryRequest and submitRequest. Flags 8647 and 8654 change the default date, the picker
 * minimum and the date rule.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约转出
 */
public class GalviLiaAppointment extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public Spinner bankSpinner;
	public ArrayList<String> bankNames;
	public ArrayAdapter<String> bankAdapter;
	/**
	 * Parallel to bankNames: entry i is the code sent for spinner row i. Null codes are stored as
	 * empty strings.
	 */
	public String[] bankCodes;
	/**
	 * Set only by a bank query that succeeds with at least one row; while it is null, submit only
	 * prompts that data is loading.
	 */
	public TradePacket lastResult;
	public EditText amountEdit;
	public EditText dateEdit;
	public Button submitButton;

	private static final int DIALOG_DATEPICKER = 1;
	/**
	 * Holds the picker date in Calendar form, so selectedMonth is zero-based; updateDateText adds
	 * one when it writes the text.
	 */
	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;
	public int rowCount = 0;
	public int columnCount = 0;
	public String[][] bankInfo = null;
	public int[][] bankFlags = null;
	public DzhHeader dzhHeader;
	public TradeRequest queryRequest;
	public TradeRequest submitRequest;
	public boolean queryPending = false;
	public boolean submitPending = false;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.trade_cash_appointment);
		dzhHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		dzhHeader.create(this, this);
		bankSpinner = (Spinner) findViewById(R.id.cash_xzyh_sp);
		bankNames = new ArrayList<String>();
		bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankNames);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		bankSpinner.setAdapter(bankAdapter);
		bankSpinner.setPrompt("选择银行");
		bankSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		amountEdit = (EditText) findViewById(R.id.cash_zzje_et);
		dateEdit = (EditText) findViewById(R.id.cash_blrq_et);
		// Flags 8647 and 8654 show TradeConfig's next date and move the calendar one day ahead so
		// the picker opens on that day; other flags show today.
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		int flag = FeatureSwitches.getFlag();
		if (flag == 8647) {
			dateEdit.setText(TradeConfig.getNextDate());
			c.add(Calendar.DAY_OF_YEAR, 1);
		} else if (flag == 8654) {
			dateEdit.setText(TradeConfig.getNextDate());
			c.add(Calendar.DAY_OF_YEAR, 1);
		} else {
			dateEdit.setText(TradeConfig.getTodayDate());
		}
		selectedYear = c.get(Calendar.YEAR);
		selectedMonth = c.get(Calendar.MONTH);
		selectedDay = c.get(Calendar.DATE);

		dateEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(DIALOG_DATEPICKER);
			}
		});
		submitButton = (Button) findViewById(R.id.cash_sq_bt);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lastResult == null) {
					promptTrade("　　数据请求中……");
					return;
				}
				String amount = amountEdit.getText().toString();
				// Checks run in order (amount, empty date, then earliest date), and only the first
				// failure is prompted; the amount is only checked for being non-empty.
				if (amount == null || amount.length() == 0) {
					promptValidationError(1);
					return;
				}
				String date = dateEdit.getText().toString();
				if (date == null || date.length() == 0) {
					promptValidationError(2);
					return;
				} else {
					int featureFlag = FeatureSwitches.getFlag();
					// Dates compare as strings, which orders them by day only when both sides use
					// the same fixed-width digits, like the text updateDateText writes. Flag 8654
					// needs at least the next date (code 4); any other flag needs at least today
					// (code 3).
					if (featureFlag == 8654) {
						if (date.compareTo(TradeConfig.getNextDate()) < 0) {
							promptValidationError(4);
							return;
						}
					} else if (date.compareTo(TradeConfig.getTodayDate()) < 0) {
						promptValidationError(3);
						return;
					}
				}
				// 弹出确认信息框
				DialogModel dialogTradeSaleModel = DialogModel.create();
				dialogTradeSaleModel.add("银行名称:", getBankSpinner().getSelectedItem().toString());
				dialogTradeSaleModel.add("转账金额:", getAmountEdit().getText().toString());
				dialogTradeSaleModel.add("预约转出日期:", getDateEdit().getText().toString());
				BaseDialog baseDialog = new BaseDialog();
				baseDialog.setTitle(getResources().getString(R.string.GalviLiaMenu_YYQK));
				baseDialog.setTableRows(dialogTradeSaleModel.getTableList());
				baseDialog.setContentText("是否确认转账");
				baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						GalviLiaAppointment.this.submitTransfer();
					}
				});
				baseDialog.setCancelButton(getString(R.string.cancel), null);
				baseDialog.showInActivity(GalviLiaAppointment.this);
			}
		});
		requestBankList();
		
	}
	
	/**
	 * Prefixes one zero to values below 10, so 7 gives "07" and 12 stays "12"; a four-digit year
	 * passes through unchanged.
	 */
	public static String padTwoDigits(int value) {
		if (value >= 10) {
			return String.valueOf(value);
		}
		return "0" + String.valueOf(value);
	}

	/**
	 * Maps codes from the submit check to prompts: 1 empty amount, 2 empty date, 3 before today, 4
	 * before the next date. Other codes show nothing.
	 */
	public void promptValidationError(int verifyError) {
		if (verifyError == 1) {
			promptTrade("　　请输入转账金额！");
		} else if (verifyError == 2) {
			promptTrade("　　请选择预约转出日期！");
		} else if (verifyError == 3) {
			promptTrade("　　预约转出日期大于等于当日！");
		} else if (verifyError == 4) {
			promptTrade("　　请选择下一交易日的交易时间进行下单，否则为无效委托！");
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog tempDp = new DatePickerDialog(GalviLiaAppointment.this, 3, dateSetListener,
				selectedYear, selectedMonth, selectedDay);
		tempDp.setTitle("请选择保留日期");
		// Only flag 8647 sets a minimum, 86400 seconds after now truncated to whole seconds; flag
		// 8654 relies on the submit check instead. The id is not inspected, so any requested
		// dialog is this picker.
		int featureFlag = FeatureSwitches.getFlag();
		if (featureFlag == 8647) {
			// 最早只能选择次日
			Date curDate = new Date();
			long curTimestamp = curDate.getTime() / 1000;
			long timestampOff = 24 * 60 * 60;
			long minTimesamp = curTimestamp + timestampOff;
			curDate.setTime(minTimesamp * 1000);
			tempDp.getDatePicker().setMinDate(curDate.getTime());
		}
		return tempDp;
	}

	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			setSelectedYear(year);
			setSelectedMonth(month);
			setSelectedDay(day);
			updateDateText();
		}
	};

	public final void updateDateText() {
		// Writes year, one-based month and day with no separators; month index 2 and day 9 add
		// "03" and "09" after the year.
		dateEdit.setText(new StringBuilder().append(padTwoDigits(selectedYear)).append(padTwoDigits(selectedMonth + 1)).append(padTwoDigits(selectedDay)));
	}

	@Override
	public boolean OnChildClick(View v) {
		if ((Integer) v.getTag() == 0) {
			finish();
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = getResources().getString(R.string.GalviLiaMenu_YYQK);
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.dzhHeader = title;
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		dzhHeader.refreshLookFace();
	}

	public void requestBankList() {
		// Sends the query with no extra fields; its reply is handled in the queryRequest branch of
		// handleResponse.
		TradePacket trade = TradeConfig.createPacket("12092");
		Packet[] requests = { new Packet(trade.getData()) };

		TradeRequest request = new TradeRequest(requests);
		queryRequest = request;
		registRequestListener(request);
		sendRequest(request, true);
	}

	public void submitTransfer() {
		// The amount text goes under both 1192 and 1737. The code is taken from bankCodes at the
		// spinner's selected item id, which for an ArrayAdapter equals the row position, so it
		// pairs with the bank name shown for confirmation.
		TradePacket trade = TradeConfig.createPacket("12312")
				.set("1192", amountEdit.getText().toString())
				.set("1287", dateEdit.getText().toString())
				.set("1737", amountEdit.getText().toString())
				.set("1186", bankCodes[(byte) bankSpinner.getSelectedItemId()]);
		Packet[] requests = { new Packet(trade.getData()) };

		TradeRequest request = new TradeRequest(requests);
		submitRequest = request;
		registRequestListener(request);
		sendRequest(request, true);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet reponsePacket = ((TradeResponse) response).getPack();
		if (!Packet.verifyConnectedWithContext(reponsePacket, this)) {
			return;
		}
		if (request == queryRequest) {
			byte[] bdata = reponsePacket.getBody();
			TradePacket result = TradePacket.parse(bdata);
			if (result.isSuccess()) {
				int bankCount = result.getRowCount();
				if (bankCount > 0) {
					lastResult = result;
					String[] bankNameInfo = new String[bankCount];
					String[] bankFlags = new String[bankCount];
					bankCodes = new String[bankCount];
					// Null names and codes become empty strings and a null field 1415 becomes "0",
					// so each row adds exactly one spinner entry and bankNames stays aligned with
					// bankCodes. Rows are appended, and bankNames is not cleared first.
					for (int i = 0; i < bankCount; i++) {
						bankNameInfo[i] = result.getString(i, "1187");
						if (bankNameInfo[i] == null) {
							bankNameInfo[i] = "";
						}
						bankCodes[i] = result.getString(i, "1186");
						if (bankCodes[i] == null) {
							bankCodes[i] = "";
						}
						bankFlags[i] = result.getString(i, "1415");
						if (bankFlags[i] == null) {
							bankFlags[i] = "0";
						}
						bankNames.add(bankNameInfo[i]);
					}
					bankAdapter.notifyDataSetChanged();
					// With two or more banks, the first row whose field 1415 is "1" is selected;
					// with one bank or no match, the spinner keeps its current selection.
					if (bankCount > 1) {
						for (int i = 0; i < bankCount; i++) {
							if (bankFlags[i].equals("1")) {
								bankSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			} else {
				promptTrade(result.getMessage());
			}
		} else if (request == submitRequest) {
			byte[] bdata = reponsePacket.getBody();
			TradePacket result = TradePacket.parse(bdata);
			if (result.isSuccess()) {
				// On success, field 1208 of the first row, or empty text, is shown with true as
				// the second argument.
				String message = result.getString(0, "1208");
				if (message == null) {
					message = "";
				}
				showResultMessage(message, true);
			} else {
				promptTrade(result.getMessage());
			}
		}

	}

	private EditText getAmountEdit() {
		return amountEdit;
	}

	private EditText getDateEdit() {
		return dateEdit;
	}

	private Spinner getBankSpinner() {
		return bankSpinner;
	}

	private int setSelectedYear(int year) {
		return selectedYear = year;
	}

	private int setSelectedMonth(int month) {
		selectedMonth = month;
		return selectedMonth;
	}

	private int setSelectedDay(int day) {
		selectedDay = day;
		return selectedDay;
	}

}
