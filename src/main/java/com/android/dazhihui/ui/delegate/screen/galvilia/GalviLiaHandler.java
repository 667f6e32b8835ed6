/*
 * Runs one of six fund-product operations, chosen by the id_Mark extra held in menuId: open or
 * register (12296), status change (12304), termination (12306), appointment withdrawal (12312),
 * redemption (12492) and purchase (22030). init picks the table columns and the first list
 * request, dispatchByMenu shapes the form, and handleResponse fills the table, copying the first
 * row into the form once through fillFromData. Tapping a row refills the form from that row. The
 * action button validates input, then showConfirmDialog shows a summary whose confirm runs
 * submitFlow, which sends the menu's request either directly, after a prerequisite check, or after
 * SuitabilityFlow returns a code through onDataReceived. Each request is kept in a field so
 * handleResponse can route replies by reference, and action replies show field 1208 and reload the
 * list through refreshList.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.util.FeatureSwitches;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implements the header and suitability callbacks itself, so SuitabilityFlow.startFlow receives
 * this for both of its first two arguments.
 */
public class GalviLiaHandler
  extends DelegateBaseActivity
  implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, SuitabilityFlow.ViewCallback
{
  /**
   * Title text from the name_Mark extra. clearAmount and fillFromData compare it against string
   * resources, so it must be non-null before either of them runs.
   */
  public String menuName;
  public ScrollView scrollView;
  public DzhHeader header;
  /**
   * Operation selector from the id_Mark extra. dispatchByMenu, submitFlow, showConfirmDialog and
   * fillFromData all branch on it, and an id outside the six handled ones leaves the form
   * unconfigured, with no listener set on the action button by this code.
   */
  public int menuId;
  /**
   * Comes from query_Mark. The values 12318 and 12294 override the column set in init and also
   * pick the list request there and in refreshList.
   */
  public int queryMark;
  public EditText stockCodeEdit;
  public EditText stockNameEdit;
  public EditText dateEdit;
  public EditText amountEdit;
  public EditText canEdit;
  public EditText regiEdit;
  public TextView operateLabel;
  public TextView dateLabel;
  public TextView canLabel;
  public TextView stateLabel;
  public Spinner stateSpinner;
  public TableRow dateRow;
  public TableRow regiRow;
  public TableRow amountRow;
  public TableRow canRow;
  public TableRow stateRow;
  /**
   * Column titles and their matching field codes, taken from rows 0 and 1 of the pairs loaded in
   * init. handleResponse walks headerNames.length columns and reads fieldCodes at the same index,
   * so fieldCodes must be at least as long as headerNames.
   */
  public String[] headerNames;
  public String[] fieldCodes;
  public Button actionButton;
  public TableLayoutGroup entrustTable;
  /**
   * Position of the tapped table row, which is 0 until the first tap. Every request builder that
   * reads row data uses it, so before any tap they all act on row 0.
   */
  public int selectedIndex;
  public TableLayoutGroup.RowModel selectedRow;
  public boolean dataLoaded;
  /**
   * Paging window written by the table's loading listener. A load-down at position p asks for 10
   * rows starting at p, while a load-up or refreshList resets it to 20 rows from 0. pageStart is
   * also passed when the table data is stored and refreshed.
   */
  public int pageSize = 20;
  public int pageStart = 0;
  public int pendingCount = 0;
  public byte flagByte = 1;
  public boolean isFirstLoad = true;
  public int rowCount = 0;
  public int totalCount = 0;
  /**
   * Total row count reported in field 1289 of a list reply. loadingDown stops loading once the
   * requested position reaches this value.
   */
  public int maxRowCount = 0;
  public String[][] tableData = null;
  public int[][] tableColors = null;
  /**
   * Set in init so that fillFromData copies row 0 into the form only on the first non-empty list
   * reply. Later reloads leave the form as the user edited it.
   */
  public boolean pendingInit = false;
  /**
   * Set when the user picks the go-now button of the prerequisite tip. onResume then clears it and
   * runs requestCheck again, so the prerequisites are tested anew after the user returns.
   */
  public boolean needRefresh = false;
  /**
   * Date picker state. initDateInput and initAppointmentView store a zero-based month for
   * DatePickerDialog, while onDateSet stores a one-based month for the yyyyMMdd text.
   */
  public int pickYear;
  public int pickMonth;
  public int pickDay;
  /**
   * Contract status options as label and code pairs (normal, paused). For menu 12304 the spinner
   * shows the labels, and its selected position picks both the code sent as field 1026 and the
   * label shown in the confirm dialog.
   */
  public final String[][] statusOptions = { { "正常", "0" }, { "暂停", "1" } };
  /**
   * Large-redemption options (cancel or defer) for menu 12492. They are used the same way as
   * statusOptions, but the code is sent as field 1583.
   */
  public final String[][] redeemOptions = { { "巨额取消", "0" }, { "巨额顺延", "1" } };
  /**
   * Each request object is kept so handleResponse can tell replies apart by reference. Every
   * builder replaces its field on each send, so only a reply to the latest request of each kind
   * matches a branch.
   */
  public TradeRequest loadInfoRequest;
  public TradeRequest loadQueryRequest;
  public TradeRequest openAccountRequest = null;
  public TradeRequest checkRequest = null;
  public TradeRequest submitRequest;
  public TradeRequest redeemCashRequest;
  public TradeRequest availableFundRequest;
  public TradeRequest purchaseRequest;
  public TradeRequest loadListRequest;
  public TradeRequest cancelRequest;
  public TradeRequest redeemRequest;
  public TradeRequest withdrawRequest;
  
  public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
  {
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
      pickYear = year;
      // DatePicker reports a zero-based month, so one is added before the value is padded into the
      // yyyyMMdd text. For example, picking the third month arrives as 2 and is stored as
      // pickMonth 3.
      pickMonth = (month + 1);
      pickDay = dayOfMonth;
      refreshDateInput();
    }
  };
  
  // Shifts a yyyyMMdd date by the given number of days; returns "" if the date cannot be parsed.
  public static String addDaysToDate(String date, int days)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    String shiftedDate = "";
    try
    {
      Date parsedDate = format.parse(date);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(parsedDate);
      // Calendar.add rolls over month and year ends, so one day after the last day of a month
      // lands on the first day of the next month.
      calendar.add(Calendar.DATE, days);
      shiftedDate = format.format(calendar.getTime());
    }
    catch (Exception e) {}
    return shiftedDate;
  }
  
  /**
   * Sends function 12300 with no fields as a single-packet trade request. The listener is
   * registered before sending so that handleResponse receives the reply, which it treats as list
   * data.
   */
  public final void requestLoadInfo()
  {
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(12300));
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    loadInfoRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadInfoRequest);
    sendRequest(loadInfoRequest, true);
  }
  
  /**
   * Same shape as requestLoadInfo but with function 12318. It is used when queryMark is 12318, and
   * its reply also fills the table.
   */
  public final void requestLoadQuery()
  {
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(12318));
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    loadQueryRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadQueryRequest);
    sendRequest(loadQueryRequest, true);
  }
  
  /**
   * Called from the prerequisite tip when only the account flag is missing. It sends the company
   * code taken from the check reply, and the reply to it opens TipActivity for that company.
   */
  public void requestOpenAccount(String companyCode)
  {
    TradePacket tradePacket = TradeConfig.buildPacket("11924").set("1115", companyCode).set("1011", "");
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    openAccountRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(openAccountRequest);
    sendRequest(openAccountRequest, true);
  }
  
  /**
   * Pre-submission check for menu 12296 under flag 8628, keyed by the product code in the form.
   * Flags 6041 and 6154 in the reply decide whether to show the prerequisite tip or go on to
   * submission.
   */
  public void requestCheck()
  {
    TradePacket tradePacket = TradeConfig.buildPacket("12796");
    tradePacket.set("1026", "1").set("1090", stockCodeEdit.getText().toString()).set("2315", "2");
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    checkRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(checkRequest);
    sendRequest(checkRequest, true);
  }
  
  public final void requestSubmit(String suitabilityCode)
  {
    // The sources are mixed: field 1115 comes from the row at selectedIndex, while the product
    // code and amount come from the form. The suitability code is added as field 6225 only when
    // the flow supplied one.
    String companyCode = Functions.checkNull((String)getRowData(selectedIndex).get("1115"));
    String stockCode = stockCodeEdit.getText().toString();
    dateEdit.getText().toString();
    String functionId = String.valueOf(12296);
    String amount = amountEdit.getText().toString();
    TradePacket tradePacket = TradeConfig.buildPacket(functionId).set("1115", companyCode).set("1090", stockCode).set("1026", "1").set("1737", amount);
    if (suitabilityCode != null) {
      tradePacket.set("6225", suitabilityCode);
    }
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    submitRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(submitRequest);
    sendRequest(submitRequest, true);
  }
  
  /**
   * Status change for menu 12304. Fields 1042 and 1800 come from the selected row, the status code
   * comes from the spinner position in statusOptions, and the code and amount come from the form.
   */
  public final void requestCancel()
  {
    Hashtable rowData = getRowData(selectedIndex);
    String str1 = Functions.checkNull((String)rowData.get("1042"));
    String str2 = Functions.checkNull((String)rowData.get("1800"));
    String status = statusOptions[stateSpinner.getSelectedItemPosition()][1];
    String stockCode = stockCodeEdit.getText().toString();
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(12304)).set("1042", str1).set("1026", status).set("1800", str2).set("1090", stockCode).set("1737", amountEdit.getText().toString());
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    cancelRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(cancelRequest);
    sendRequest(cancelRequest, true);
  }
  
  /**
   * Termination for menu 12306 takes every field from the selected row, so only the choice of row
   * matters and nothing typed in the form is sent.
   */
  public final void requestRedeem()
  {
    Hashtable rowData = getRowData(selectedIndex);
    String functionId = String.valueOf(12306);
    String stockCode = Functions.checkNull((String)rowData.get("1090"));
    String str3 = Functions.checkNull((String)rowData.get("1800"));
    String str4 = Functions.checkNull((String)rowData.get("1042"));
    TradePacket tradePacket = TradeConfig.buildPacket(functionId).set("1042", str4).set("1090", stockCode).set("1800", str3);
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    redeemRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(redeemRequest);
    sendRequest(redeemRequest, true);
  }
  
  /**
   * Appointment withdrawal sends the form amount as field 1192 and the date text as field 1287,
   * plus row fields 1800 and 1186. The date is whatever yyyyMMdd text the date field holds.
   */
  public final void requestWithdraw()
  {
    Hashtable rowData = getRowData(selectedIndex);
    String amount = amountEdit.getText().toString();
    String stockCode = stockCodeEdit.getText().toString();
    String date = dateEdit.getText().toString();
    String str4 = Functions.checkNull((String)rowData.get("1800"));
    String str5 = Functions.checkNull((String)rowData.get("1186"));
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(12312)).set("1192", amount).set("1287", date).set("1800", str4).set("1090", stockCode).set("1026", "").set("1186", str5);
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    withdrawRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(withdrawRequest);
    sendRequest(withdrawRequest, true);
  }
  
  /**
   * Redemption for menu 12492 sends the code and company from the selected row, the typed share
   * amount as field 1092, and the spinner's redeemOptions code as field 1583.
   */
  public final void requestRedeemCash()
  {
    Hashtable rowData = getRowData(selectedIndex);
    String functionId = String.valueOf(12492);
    String stockCode = Functions.checkNull((String)rowData.get("1090"));
    String companyCode = Functions.checkNull((String)rowData.get("1115"));
    TradePacket tradePacket = TradeConfig.buildPacket(functionId).set("1090", stockCode).set("1115", companyCode).set("1092", amountEdit.getText().toString()).set("1583", redeemOptions[stateSpinner.getSelectedItemPosition()][1]);
    // Under flag 8626, initRedeemView hides the spinner row, so field 1583 is forced to the second
    // option's code instead of the spinner value.
    if (FeatureSwitches.getFlag() == 8626) {
      tradePacket.set("1583", "1");
    }
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    redeemCashRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(redeemCashRequest);
    sendRequest(redeemCashRequest, true);
  }
  
  /**
   * Purchase for menu 22030 sends the same row values under different field numbers: the code as
   * 6002, the company as 6003 and the typed amount as 1044. Field 6225 carries a suitability code
   * when one is given.
   */
  public final void requestPurchase(String suitabilityCode)
  {
    Hashtable rowData = getRowData(selectedIndex);
    String functionId = String.valueOf(22030);
    String stockCode = Functions.checkNull((String)rowData.get("1090"));
    String companyCode = Functions.checkNull((String)rowData.get("1115"));
    TradePacket tradePacket = TradeConfig.buildPacket(functionId).set("6002", stockCode).set("6003", companyCode).set("1044", amountEdit.getText().toString());
    if (suitabilityCode != null) {
      tradePacket.set("6225", suitabilityCode);
    }
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    purchaseRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(purchaseRequest);
    sendRequest(purchaseRequest, true);
  }
  
  /**
   * Configures the form for the current menu. Only menu 12296 also resets the SuitabilityFlow
   * state here, and any other id leaves the layout as inflated.
   */
  public final void dispatchByMenu()
  {
    if (menuId == 12296)
    {
      initOpenView();
      SuitabilityFlow.getInstance().resetState();
    }
    else if (menuId == 12304)
    {
      initStateView();
    }
    else if (menuId == 12306)
    {
      initSolutionView();
    }
    else if (menuId == 12312)
    {
      initAppointmentView();
    }
    else if (menuId == 12492)
    {
      initRedeemView();
    }
    else if (menuId == 22030) {
      initPurchaseView();
    }
  }
  
  public void initSolutionView()
  {
    // The values 0 and 8 are View.VISIBLE and View.GONE. This menu shows the company row, hides
    // the date, available and state rows, and makes the amount field unfocusable, since
    // fillFromData fills it from row field 1098.
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    canRow.setVisibility(8);
    stateRow.setVisibility(8);
    amountEdit.setFocusable(false);
    operateLabel.setText("产品份额");
    actionButton.setText("解约");
    // Termination needs no typed input, so the button goes straight to the confirm dialog.
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GalviLiaHandler.this.showConfirmDialog();
      }
    });
  }
  
  /**
   * Uses the date row for an appointment date that defaults to the day after TradeConfig's today
   * date, and the picker opens at that date.
   */
  public final void initAppointmentView()
  {
    operateLabel.setText("预约取款金额");
    canRow.setVisibility(8);
    dateLabel.setText("预约取款日期");
    String appointmentDate = addDaysToDate(TradeConfig.getTodayDate(), 1);
    dateEdit.setText(appointmentDate);
    dateEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Dialog id 1 is the only id that onCreateDialog builds.
        showDialog(1);
      }
    });
    try
    {
      // Splits the yyyyMMdd text at 0-4, 4-6 and 6-8, subtracting one from the month for the
      // zero-based picker. If addDaysToDate returned empty text, substring throws and the picker
      // fields keep their previous values.
      pickYear = Integer.valueOf(dateEdit.getText().toString().substring(0, 4)).intValue();
      pickMonth = (Integer.valueOf(dateEdit.getText().toString().substring(4, 6)).intValue() - 1);
      pickDay = Integer.valueOf(dateEdit.getText().toString().substring(6, 8)).intValue();
    }
    catch (Exception e) {}
    stateRow.setVisibility(8);
    // Looks up R.id.Button01 again, which is the same view that init stored as actionButton.
    Button button = (Button)findViewById(R.id.Button01);
    button.setText("申请");
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Only an empty amount is rejected here, and the date is not checked.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
          promptTrade("预约取款金额未填写");
        } else {
          GalviLiaHandler.this.showConfirmDialog();
        }
      }
    });
  }
  
  public final void initRedeemView()
  {
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    canLabel.setText("可赎份额");
    operateLabel.setText("赎回份额");
    stateLabel.setText("巨额赎回");
    // Builds the spinner labels from column 0 of redeemOptions, so spinner position i matches
    // redeemOptions[i] in requestRedeemCash and buildRedeemInfo.
    int i = redeemOptions.length;
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++) {
      arrayOfString[j] = redeemOptions[j][0];
    }
    ArrayAdapter adapter = new ArrayAdapter(this, 17367048, arrayOfString);
    adapter.setDropDownViewResource(17367049);
    stateSpinner.setAdapter(adapter);
    if (FeatureSwitches.getFlag() == 8626) {
      stateRow.setVisibility(8);
    }
    actionButton.setText("赎回");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Checks for table rows before checking the amount, so an empty list reports no data even
        // when an amount has been typed.
        if (entrustTable.getDataModel().size() <= 0) {
          promptTrade("\t\t无数据！");
        } else if (amountEdit.getText().toString().equals("")) {
          promptTrade("\t\t请输入赎回份额！");
        } else {
          GalviLiaHandler.this.showConfirmDialog();
        }
      }
    });
  }
  
  /**
   * Here the available row holds available funds, which requestAvailableFund fills once a row is
   * loaded or tapped.
   */
  public final void initPurchaseView()
  {
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    canLabel.setText("可用金额");
    operateLabel.setText("申购金额");
    stateRow.setVisibility(8);
    actionButton.setText("申购");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (entrustTable.getDataModel().size() <= 0) {
          promptTrade("\t\t无数据！");
        } else if (amountEdit.getText().toString().equals("")) {
          promptTrade("\t\t请输入申购金额！");
        } else {
          GalviLiaHandler.this.showConfirmDialog();
        }
      }
    });
  }
  
  /**
   * The date row stays hidden, yet initDateInput still sets today's date and the picker fields.
   */
  public final void initOpenView()
  {
    dateRow.setVisibility(8);
    stateRow.setVisibility(8);
    canRow.setVisibility(8);
    initDateInput();
    // Flag 8665 only changes the button label. Flag 8628 hides the amount row and skips the
    // empty-amount check, which matches the check-then-submit path in submitFlow.
    if (FeatureSwitches.getFlag() == 8665) {
      actionButton.setText("登记");
    } else {
      actionButton.setText("开通");
    }
    if (FeatureSwitches.getFlag() == 8628)
    {
      amountRow.setVisibility(8);
      actionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GalviLiaHandler.this.showConfirmDialog();
        }
      });
    }
    else
    {
      actionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (amountEdit.getText().toString().equals("")) {
            promptTrade("\t\t额度不能为空");
          } else {
            GalviLiaHandler.this.showConfirmDialog();
          }
        }
      });
    }
  }
  
  public final void initStateView()
  {
    // Status change builds its spinner labels from statusOptions, so position i maps to
    // statusOptions[i] in requestCancel and buildSubscribeInfo.
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    int i = statusOptions.length;
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++) {
      arrayOfString[j] = statusOptions[j][0];
    }
    ArrayAdapter adapter = new ArrayAdapter(this, 17367048, arrayOfString);
    adapter.setDropDownViewResource(17367049);
    stateSpinner.setAdapter(adapter);
    actionButton.setText("修改");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (amountEdit.getText().toString().equals("")) {
          promptTrade("\t\t保留金额不能为空");
        } else {
          GalviLiaHandler.this.showConfirmDialog();
        }
      }
    });
  }
  
  @Override
  public boolean OnChildClick(View view)
  {
    // The child view's tag must be an Integer. A tag of 0 closes the screen, and false is returned
    // in every case.
    if (((Integer)view.getTag()).intValue() == 0) {
      finish();
    }
    return false;
  }
  
  @Override
  public void changeLookFace(LookFace lookFace)
  {
    super.changeLookFace(lookFace);
    header.refreshLookFace();
  }
  
  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig config)
  {
    String title = menuName;
    config.align = 40;
    config.titleName = title;
    config.titleListener = this;
  }
  
  @Override
  public void getTitle(DzhHeader dzhHeader)
  {
    header = dzhHeader;
  }
  
  @Override
  public void onMessage(String message)
  {
    // A null message is not shown, but the amount is cleared either way.
    if (message != null) {
      promptTrade(message);
    }
    clearAmount();
  }
  
  public final void refreshDateInput()
  {
    // Joins the padded year, month and day into yyyyMMdd text. pickMonth must already be one-based
    // here, which onDateSet ensures.
    String year = TradeConfig.padTwoDigits(pickYear);
    String month = TradeConfig.padTwoDigits(pickMonth);
    String day = TradeConfig.padTwoDigits(pickDay);
    dateEdit.setText(year + month + day);
  }
  
  @Override
  public void onFailure()
  {
    // The prompt says the network or interface failed and the suitability check stopped.
    promptTrade("网络或接口异常，适当性检查中断");
  }
  
  @Override
  public void handleResponse(Request request, Response response)
  {
    // The base class handling runs first. A packet that fails the connection check for this
    // context ends handling before any field is touched.
    super.handleResponse(request, response);
    TradeResponse tradeResponse = (TradeResponse)response;
    Packet packet = tradeResponse.getPack();
    if (!Packet.verifyConnectedWithContext(packet, this)) {
      return;
    }
    TradePacket tradePacket;
    // Replies are routed by which stored request they belong to. The three list loads fill the
    // table, the five plain actions show a message and reload, and the remaining requests have
    // their own branches.
    if ((request != loadInfoRequest) && (request != loadListRequest) && (request != loadQueryRequest))
    {
      if ((request != redeemRequest) && (request != withdrawRequest) && (request != cancelRequest) && (request != submitRequest) && (request != redeemCashRequest))
      {
        if (request == availableFundRequest)
        {
          // Only field 1079 of row 0 is used, and only when the available field is on screen, so a
          // reply for a menu that hides that row changes nothing visible.
          tradePacket = TradePacket.parse(packet.getBody());
          if (!tradePacket.isOk()) {
            return;
          }
          String availableFund = tradePacket.getString(0, "1079");
          if (availableFund == null) {
            availableFund = "";
          }
          if (canEdit.isShown()) {
            canEdit.setText(availableFund);
          }
        }
        else if (request == purchaseRequest)
        {
          // Purchase replies behave like the other actions: either an error message, or field 1208
          // followed by a list reload.
          tradePacket = TradePacket.parse(packet.getBody());
          if (!tradePacket.isOk())
          {
            promptTrade(tradePacket.getMessage());
            return;
          }
          String message = tradePacket.getString(0, "1208");
          promptTrade(message);
          refreshList();
        }
        else if (request == checkRequest)
        {
          tradePacket = TradePacket.parse(packet.getBody());
          if (!tradePacket.isOk())
          {
            promptTrade(tradePacket.getMessage());
            return;
          }
          // A check reply with no rows leads to nothing: no tip is shown and nothing is submitted.
          int k = tradePacket.getRowCount();
          if (k > 0)
          {
            tradePacket.getStringOrDefault(0, "6090", "");
            final String companyCode = tradePacket.getStringOrDefault(0, "1115", "");
            // Both flags default to "1" when absent, so a missing field counts as done. Only a
            // trimmed value of "0" marks a missing prerequisite.
            String fundAccountFlag = tradePacket.getStringOrDefault(0, "6041", "1");
            String signatureFlag = tradePacket.getStringOrDefault(0, "6154", "1");
            boolean bool1 = fundAccountFlag.trim().equals("0");
            boolean bool2 = signatureFlag.trim().equals("0");
            if ((bool1) || (bool2))
            {
              final boolean bool3 = bool1;
              final boolean bool4 = bool2;
              Object tipText = "";
              // There are three tip texts: both prerequisites missing, only the signature missing,
              // or only the fund account missing. The case with neither missing never reaches this
              // branch.
              if ((bool1) && (bool2)) {
                tipText = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未签署电子签名约定书也未办理基金开户，您需要办理电子签名约定书 ";
              } else if (bool2) {
                tipText = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未签署电子签名约定书，您需要办理电子签名约定书 ";
              } else if (bool1) {
                tipText = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未办理基金开户，您需要办理未办理基金开户 ";
              }
              BaseDialog dialog = new BaseDialog();
              dialog.setTitle("温馨提示");
              dialog.setContentText((String)tipText);
              dialog.setCancelButton("取消", new BaseDialog.ConfirmListener()
              {
                @Override
                public void onListener()
                {
                  needRefresh = false;
                }
              });
              // The go-now choice handles the signature first. When both are missing it opens the
              // signature screen, and the account request waits until onResume runs the check
              // again.
              dialog.setConfirmButton("立即前往", new BaseDialog.ConfirmListener()
              {
                @Override
                public void onListener()
                {
                  needRefresh = true;
                  if (bool4)
                  {
                    Bundle bundle = new Bundle();
                    // Opens GalviLiaQuirys under menu id 12376 with field 1026 set to "0".
                    bundle.putInt("id_Mark", 12376);
                    bundle.putString("name_Mark", getResources().getString(R.string.GalviLiaMenu_DZQMHDS));
                    bundle.putString("str1026", "0");
                    GalviLiaHandler.this.startActivity(GalviLiaQuirys.class, bundle);
                  }
                  else if (bool3)
                  {
                    GalviLiaHandler.this.requestOpenAccount(companyCode);
                  }
                }
              });
              // The dialog is not cancelable, so closing it goes through a button that sets
              // needRefresh one way or the other.
              dialog.setCancelable(false);
              dialog.showInActivity(this);
            }
            else if (FeatureSwitches.isNewAppropriateness())
            {
              // With all prerequisites met, this follows the same choice as submitFlow, minus the
              // check itself.
              SuitabilityFlow.getInstance().startFlow(this, this, stockCodeEdit.getText().toString(), null, null, "8", "3", "2");
            }
            else
            {
              // The older path submits with no suitability code and clears the amount at once.
              requestSubmit(null);
              clearAmount();
            }
          }
        }
        else if (request == openAccountRequest)
        {
          tradePacket = TradePacket.parse(packet.getBody());
          if (!tradePacket.isOk())
          {
            promptTrade(tradePacket.getMessage());
            return;
          }
          // An open-account reply with rows passes the returned company code and name to
          // TipActivity with type 6 and directopen true. A reply with no rows shows nothing.
          int i = tradePacket.getRowCount();
          if (i > 0)
          {
            String companyCode = tradePacket.getStringOrDefault(0, "1115", "");
            String companyName = tradePacket.getStringOrDefault(0, "1089", "");
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putBoolean("directopen", true);
            bundle.putString("fundcompanycode", companyCode);
            bundle.putString("fundcompanyname", companyName);
            startActivity(TipActivity.class, bundle);
          }
        }
      }
      else
      {
        // Field 1208 of row 0 is shown as the result, and refreshList then reloads from the first
        // page.
        tradePacket = TradePacket.parse(packet.getBody());
        if (!tradePacket.isOk())
        {
          promptTrade(tradePacket.getMessage());
          return;
        }
        promptTrade(tradePacket.getString(0, "1208"));
        refreshList();
      }
    }
    else
    {
      tradePacket = TradePacket.parse(packet.getBody());
      if (!tradePacket.isOk())
      {
        promptTrade(tradePacket.getMessage());
        return;
      }
      // dataLoaded is set even when the reply has no rows.
      dataLoaded = true;
      maxRowCount = tradePacket.getInt("1289");
      rowCount = tradePacket.getRowCount();
      // An empty reply shows the no-record background only when the table is also empty. Otherwise
      // the existing rows stay and nothing is added.
      if ((rowCount == 0) && (entrustTable.getDataModel().size() <= 0))
      {
        entrustTable.setBackgroundResource(R.drawable.norecord);
        return;
      }
      entrustTable.setBackgroundResource(R.drawable.white_shadow_bg);
      ArrayList rows = new ArrayList();
      if (rowCount > 0) {
        for (int j = 0; j < rowCount; j++)
        {
          TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
          String[] arrayOfString = new String[headerNames.length];
          int[] arrayOfInt = new int[headerNames.length];
          for (int m = 0; m < headerNames.length; m++)
          {
            try
            {
              // Any exception while reading a cell, such as a missing value, leaves "-" in that
              // cell. formatValue still runs on that placeholder.
              arrayOfString[m] = tradePacket.getString(j, fieldCodes[m]).trim();
            }
            catch (Exception e)
            {
              arrayOfString[m] = "-";
            }
            arrayOfString[m] = TradeConfig.formatValue(fieldCodes[m], arrayOfString[m]);
            // Every cell gets the same list text color.
            arrayOfInt[m] = getResources().getColor(R.color.list_header_text_color);
          }
          row.data = arrayOfString;
          row.colors = arrayOfInt;
          rows.add(row);
        }
        // Rows are stored and shown at pageStart, and fillFromData then copies row 0 into the form
        // on the first load only.
        storeTableData(tradePacket, pageStart);
        entrustTable.refreshData(rows, pageStart);
        fillFromData();
      }
    }
  }
  
  public final void clearAmount()
  {
    // The amount is kept when the menu name is GalviLiaMenu_XJBJY. Every other menu clears it after
    // an action or a message.
    if ((amountEdit != null) && (!menuName.equals(getString(R.string.GalviLiaMenu_XJBJY)))) {
      amountEdit.setText("");
    }
  }
  
  public final void clearInputs()
  {
    // Clears every text input, including the amount, regardless of menu, unlike clearAmount. The
    // date field and spinner are left as they are.
    regiEdit.setText("");
    stockCodeEdit.setText("");
    stockNameEdit.setText("");
    canEdit.setText("");
    amountEdit.setText("");
  }
  
  @Override
  public void init(Bundle savedInstanceState)
  {
    Bundle extras = getIntent().getExtras();
    // Without extras, menuId and queryMark stay 0 and menuName stays null.
    if (extras != null)
    {
      menuId = extras.getInt("id_Mark");
      queryMark = extras.getInt("query_Mark");
      menuName = extras.getString("name_Mark");
    }
    // The column set is 12301 by default and 12295 for menu 12296, and queryMark overrides either
    // because it is checked last. For example, menu 12296 with queryMark 12318 ends with the 12319
    // set.
    String[][] arrayOfString = ProgressUnlockSets.loadSplitPairs("12301");
    if (menuId == 12296) {
      arrayOfString = ProgressUnlockSets.loadSplitPairs("12295");
    }
    if (queryMark == 12318) {
      arrayOfString = ProgressUnlockSets.loadSplitPairs("12319");
    } else if (queryMark == 12294) {
      arrayOfString = ProgressUnlockSets.loadSplitPairs("12295");
    }
    headerNames = arrayOfString[0];
    fieldCodes = arrayOfString[1];
    setContentView(R.layout.trade_galvilia_handler);
    header = ((DzhHeader)findViewById(R.id.mainmenu_upbar));
    header.setup(this, this);
    stockCodeEdit = ((EditText)findViewById(R.id.StockCodeEdit));
    stockNameEdit = ((EditText)findViewById(R.id.StockNameEdit));
    amountEdit = ((EditText)findViewById(R.id.AmountEdit));
    dateEdit = ((EditText)findViewById(R.id.DateEdit));
    stateSpinner = ((Spinner)findViewById(R.id.StateEdit));
    canEdit = ((EditText)findViewById(R.id.CanEdit));
    operateLabel = ((TextView)findViewById(R.id.OperateText));
    dateLabel = ((TextView)findViewById(R.id.DateText));
    canLabel = ((TextView)findViewById(R.id.canTv));
    stateLabel = ((TextView)findViewById(R.id.stateTv));
    regiEdit = ((EditText)findViewById(R.id.RegiEdit));
    amountRow = ((TableRow)findViewById(R.id.AmountRow));
    dateRow = ((TableRow)findViewById(R.id.DateRow));
    stateRow = ((TableRow)findViewById(R.id.StateRow));
    canRow = ((TableRow)findViewById(R.id.CanRow));
    regiRow = ((TableRow)findViewById(R.id.RegiRow));
    actionButton = ((Button)findViewById(R.id.Button01));
    scrollView = ((ScrollView)findViewById(R.id.sv));
    // Posted so the scroll runs after layout, moving the view down by 100 pixels.
    scrollView.post(new Runnable()
    {
      @Override
      public void run()
      {
        scrollView.scrollTo(0, 100);
      }
    });
    entrustTable = ((TableLayoutGroup)findViewById(R.id.entrustable_tableLayout));
    entrustTable.setHeaderColumn(headerNames);
    entrustTable.setPullDownLoading(false);
    entrustTable.setColumnClickable(null);
    entrustTable.setContinuousLoading(false);
    entrustTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
    entrustTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
    entrustTable.setDrawHeaderSeparateLine(false);
    entrustTable.setHeaderTextColor(getResources().getColor(R.color.gray));
    entrustTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
    entrustTable.setHeaderHeight((int)getResources().getDimension(R.dimen.dip30));
    entrustTable.setLeftPadding(25);
    entrustTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
    entrustTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
    entrustTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
    entrustTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
    entrustTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener()
    {
      @Override
      public void loadingDown(int position)
      {
        // Only records the paging window; a position at or past maxRowCount finishes loading
        // instead.
        if (position >= maxRowCount) {
          entrustTable.finishLoading();
        } else {
          pageSize = 10;
          pageStart = position;
        }
      }
      
      @Override
      public void loadingUp()
      {
        pageSize = 20;
        pageStart = 0;
      }
    });
    entrustTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener()
    {
      @Override
      public void onTableColumnClick(TableLayoutGroup.RowModel row, int position, int column) {}
      
      @Override
      public void onTableHeaderClick(int column) {}
      
      @Override
      public void onTablePlateClick(TableLayoutGroup.RowModel row) {}
      
      @Override
      public void onTableRowClick(TableLayoutGroup.RowModel row, int position)
      {
        // A row tap refreshes the form from that row through fillFromSelectedRow.
        selectedIndex = position;
        selectedRow = row;
        GalviLiaHandler.this.fillFromSelectedRow();
      }
    });
    // pendingInit must be set before the first reply arrives, so it is set before any request is
    // sent.
    pendingInit = true;
    dispatchByMenu();
    // The initial load order matches refreshList: menu 12296 takes priority, then queryMark 12318,
    // then 12294, and otherwise the 12300 info request.
    if (menuId == 12296) {
      requestLoadList();
    } else if (queryMark == 12318) {
      requestLoadQuery();
    } else if (queryMark == 12294) {
      requestLoadList();
    } else {
      requestLoadInfo();
    }
  }
  
  public final void requestLoadList()
  {
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(12294));
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    loadListRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadListRequest);
    sendRequest(loadListRequest, true);
  }
  
  public final void requestAvailableFund()
  {
    // Function 11104 with field 1028 empty and field 1234 set to "1". Its reply fills the
    // available field only while that field is shown.
    TradePacket tradePacket = TradeConfig.buildPacket(String.valueOf(11104));
    tradePacket.set("1028", "").set("1234", "1");
    Packet[] arrayOfPacket = { new Packet(tradePacket.getData()) };
    availableFundRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(availableFundRequest);
    sendRequest(availableFundRequest, true);
  }
  
  public final void fillFromData()
  {
    if (pendingInit)
    {
      pendingInit = false;
      // Row 0 of the row data. Its code, name and company go into the form for every menu.
      Hashtable rowData = getRowData(0);
      String stockCode = Functions.checkNull((String)rowData.get("1090"));
      String stockName = Functions.checkNull((String)rowData.get("1091"));
      String optionCode = Functions.checkNull((String)rowData.get("1026"));
      String companyName = Functions.checkNull((String)rowData.get("1089"));
      String str5 = Functions.checkNull((String)rowData.get("1098"));
      stockCodeEdit.setText(stockCode);
      stockNameEdit.setText(stockName);
      regiEdit.setText(companyName);
      // Per-menu extras: termination shows field 1098 as the locked share amount, redemption shows
      // field 1448 as redeemable shares, purchase fetches available funds, and status change shows
      // field 1098 or live funds.
      if (menuId == 12306)
      {
        amountEdit.setText(str5);
      }
      else if (menuId == 12492)
      {
        String redeemableShares = Functions.checkNull((String)rowData.get("1448"));
        canEdit.setText(redeemableShares);
      }
      else if (menuId == 22030)
      {
        requestAvailableFund();
        SuitabilityFlow.getInstance().resetState();
      }
      else if (menuId == 12304)
      {
        // Under these two flag values, the menu named by GalviLiaMenu_XJBZTWH shows live available
        // funds rather than field 1098 from the row.
        if ((FeatureSwitches.getFlag() == 8659) || (FeatureSwitches.getFlag() == 8675))
        {
          if (menuName.equals(getString(R.string.GalviLiaMenu_XJBZTWH)))
          {
            requestAvailableFund();
          }
          else
          {
            String str8 = Functions.checkNull((String)rowData.get("1098"));
            canEdit.setText(str8);
          }
        }
        else
        {
          String str7 = Functions.checkNull((String)rowData.get("1098"));
          canEdit.setText(str7);
        }
      }
      int i;
      // The spinner is set to the option whose code equals row field 1026. For example, "1"
      // selects the second option in both tables, and with no match the spinner keeps its
      // position.
      if (menuId == 12492)
      {
        for (i = 0; i < redeemOptions.length; i++) {
          if (optionCode.equals(redeemOptions[i][1])) {
            stateSpinner.setSelection(i);
          }
        }
      }
      else
      {
        for (i = 0; i < statusOptions.length; i++) {
          if (optionCode.equals(statusOptions[i][1])) {
            stateSpinner.setSelection(i);
          }
        }
      }
      // queryMark 12318 overwrites the available field with field 1078, replacing any menu value
      // set above.
      if (queryMark == 12318)
      {
        String str6 = Functions.checkNull((String)rowData.get("1078"));
        canEdit.setText(str6);
        Functions.checkNull((String)rowData.get("1287"));
      }
    }
  }
  
  public void fillFromSelectedRow()
  {
    // Clears the amount first so a typed value does not carry over to another row, except under
    // the menu name that clearAmount keeps.
    clearAmount();
    Hashtable rowData = getRowData(selectedIndex);
    String stockCode = Functions.checkNull((String)rowData.get("1090"));
    String stockName = Functions.checkNull((String)rowData.get("1091"));
    stockCodeEdit.setText(stockCode);
    stockNameEdit.setText(stockName);
    // Only redemption and purchase refresh the company and available values; other menus keep
    // those from the first row.
    if (menuId == 12492)
    {
      String redeemableShares = Functions.checkNull((String)rowData.get("1448"));
      String companyName = Functions.checkNull((String)rowData.get("1089"));
      canEdit.setText(redeemableShares);
      regiEdit.setText(companyName);
    }
    else if (menuId == 22030)
    {
      SuitabilityFlow.getInstance().resetState();
      String companyName = Functions.checkNull((String)rowData.get("1089"));
      regiEdit.setText(companyName);
      requestAvailableFund();
    }
    // Menu 12296, like purchase above, resets SuitabilityFlow on each row change, so a flow starts
    // fresh for the newly selected product.
    if (menuId == 12296) {
      SuitabilityFlow.getInstance().resetState();
    }
  }
  
  public final void submitFlow()
  {
    // Runs on confirm. clearAmount follows directly after requests that are sent at once, while
    // the flow-based paths clear in onDataReceived.
    if (menuId == 12296) {
      if (FeatureSwitches.getFlag() == 8628)
      {
        // Under flag 8628 only the check is sent here, and its reply decides whether to submit.
        requestCheck();
      }
      else if (FeatureSwitches.isNewAppropriateness())
      {
        SuitabilityFlow.getInstance().startFlow(this, this, stockCodeEdit.getText().toString(), null, null, "8", "3", "2");
      }
      else
      {
        requestSubmit(null);
        clearAmount();
      }
    } else if (menuId == 12304) {
      requestCancel();
      clearAmount();
    } else if (menuId == 12306) {
      requestRedeem();
      clearAmount();
    } else if (menuId == 12312) {
      requestWithdraw();
      clearAmount();
    } else if (menuId == 12492) {
      // Redemption and purchase also wipe the whole form after sending.
      requestRedeemCash();
      clearAmount();
      clearInputs();
    } else if (menuId == 22030) {
      if (FeatureSwitches.isNewAppropriateness())
      {
        SuitabilityFlow.getInstance().startFlow(this, this, stockCodeEdit.getText().toString(), null, null, "8", "3", "2");
      }
      else
      {
        requestPurchase(null);
        clearAmount();
        clearInputs();
      }
    }
  }
  
  @Override
  public void onDataReceived(String code)
  {
    // Receives the suitability code from the flow and sends the pending submission or purchase
    // with it as field 6225.
    if (menuId == 12296)
    {
      requestSubmit(code);
      clearAmount();
    }
    else if (menuId == 22030)
    {
      requestPurchase(code);
      clearAmount();
      clearInputs();
    }
  }
  
  public final void initDateInput()
  {
    // Sets today's date and derives the picker fields from it, using the same split as
    // initAppointmentView with a zero-based month.
    String today = TradeConfig.getTodayDate();
    dateEdit.setText(today);
    dateEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        showDialog(1);
      }
    });
    try
    {
      pickYear = Integer.valueOf(dateEdit.getText().toString().substring(0, 4)).intValue();
      pickMonth = (Integer.valueOf(dateEdit.getText().toString().substring(4, 6)).intValue() - 1);
      pickDay = Integer.valueOf(dateEdit.getText().toString().substring(6, 8)).intValue();
    }
    catch (Exception e) {}
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    Object dialog = null;
    switch (id)
    {
    case 1: 
      // Opens at pickYear, pickMonth and pickDay, so those must hold a zero-based month when the
      // dialog is first built.
      dialog = new DatePickerDialog(this, 3, dateSetListener, pickYear, pickMonth, pickDay);
      // Under flag 8659 earlier days are blocked. setMinDate exists from API 11 onward, hence the
      // version check.
      if ((FeatureSwitches.getFlag() == 8659) && (Build.VERSION.SDK_INT >= 11))
      {
        long l = TradeConfig.getCalendar().getTime().getTime();
        ((DatePickerDialog)dialog).getDatePicker().setMinDate(l);
      }
      ((DatePickerDialog)dialog).setTitle("请选择 保留日期");
    }
    // Any id other than 1 returns null.
    return (Dialog)dialog;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      requestCheck();
    }
    // For menu 12296, a suitability flow left waiting while another screen was open continues when
    // this screen resumes, but only if this screen started it.
    if ((menuId == 12296) && (FeatureSwitches.isNewAppropriateness()) && (SuitabilityFlow.getInstance().isSameCallback(this)) && (SuitabilityFlow.getInstance().isPendingAction())) {
      SuitabilityFlow.getInstance().proceedNextStep();
    }
  }
  
  public final void showConfirmDialog()
  {
    String contentText = null;
    ArrayList tableRows = null;
    // Picks the summary rows by menu. Under flag 8628, menu 12296 shows only the code and name,
    // since its amount row is hidden.
    if (menuId == 12296)
    {
      if (FeatureSwitches.getFlag() == 8628) {
        tableRows = buildOpenInfo();
      } else {
        tableRows = buildKeepInfo();
      }
      contentText = "是否确认设置？";
    }
    else if (menuId == 12304)
    {
      tableRows = buildSubscribeInfo();
    }
    else if (menuId == 12306)
    {
      tableRows = buildSolutionInfo();
      contentText = "分红日前解约当期只能享受活期利率。";
    }
    else if (menuId == 12312)
    {
      tableRows = buildWithdrawInfo();
    }
    else if (menuId == 12492)
    {
      tableRows = buildRedeemInfo();
    }
    else if (menuId == 22030)
    {
      tableRows = buildPurchaseInfo();
    }
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle(menuName);
    // An unknown menuId leaves tableRows null.
    dialog.setTableRows(tableRows);
    // Only menus 12296 and 12306 set extra text. For the others contentText stays null.
    dialog.setContentText(contentText);
    dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener()
    {
      @Override
      public void onListener()
      {
        // Confirm sends through submitFlow, while cancel has no listener and only closes the
        // dialog.
        GalviLiaHandler.this.submitFlow();
      }
    });
    dialog.setCancelButton(getString(R.string.cancel), null);
    dialog.showInActivity(this);
  }
  
  public ArrayList<String[]> buildOpenInfo()
  {
    // Each builder reads the form text at the moment the dialog opens, so the summary reflects the
    // form at that time.
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    return dialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildWithdrawInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    String date = dateEdit.getText().toString();
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    dialogModel.add("预约取款金额:", amount);
    dialogModel.add("预约取款日期:", date);
    return dialogModel.getTableList();
  }
  
  public final ArrayList<String[]> buildRedeemInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String redeemableShares = canEdit.getText().toString();
    String redeemShares = amountEdit.getText().toString();
    String largeRedemption = redeemOptions[stateSpinner.getSelectedItemPosition()][0];
    // Code and name are merged into one row here, unlike the other builders.
    dialogModel.add("产品代码:", stockCode + " " + stockName);
    dialogModel.add("可赎份额:", redeemableShares);
    dialogModel.add("赎回份额:", redeemShares);
    dialogModel.add("巨额赎回:", largeRedemption);
    return dialogModel.getTableList();
  }
  
  public final ArrayList<String[]> buildPurchaseInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String availableFund = canEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    dialogModel.add("可用资金:", availableFund);
    dialogModel.add("申购金额:", amount);
    return dialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildSolutionInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String shares = amountEdit.getText().toString();
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    dialogModel.add("产品份额:", shares);
    return dialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildKeepInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    String date = dateEdit.getText().toString();
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    dialogModel.add("保留额度:", amount);
    dialogModel.add("保留日期:", date);
    return dialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildSubscribeInfo()
  {
    DialogModel dialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String status = statusOptions[stateSpinner.getSelectedItemPosition()][0];
    dialogModel.add("产品代码:", stockCode);
    dialogModel.add("产品名称:", stockName);
    dialogModel.add("合约状态:", status);
    return dialogModel.getTableList();
  }
  
  public final void refreshList()
  {
    // Clears the table and resets to 20 rows from 0 before reloading with the same request choice
    // as init. pendingInit is not set again, so the form is not refilled from row 0.
    entrustTable.clearDataModel();
    entrustTable.resetScroll();
    entrustTable.postInvalidate();
    pageStart = 0;
    pageSize = 20;
    if (menuId == 12296) {
      requestLoadList();
    } else if (queryMark == 12318) {
      requestLoadQuery();
    } else if (queryMark == 12294) {
      requestLoadList();
    } else {
      requestLoadInfo();
    }
  }
}
