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

public class GalviLiaHandler
  extends DelegateBaseActivity
  implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, SuitabilityFlow.ViewCallback
{
  public String menuName;
  public ScrollView scrollView;
  public DzhHeader header;
  public int menuId;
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
  public String[] headerNames;
  public String[] fieldCodes;
  public Button actionButton;
  public TableLayoutGroup entrustTable;
  public int selectedIndex;
  public TableLayoutGroup.RowModel selectedRow;
  public boolean dataLoaded;
  public int pageSize = 20;
  public int pageStart = 0;
  public int pendingCount = 0;
  public byte flagByte = 1;
  public boolean isFirstLoad = true;
  public int rowCount = 0;
  public int totalCount = 0;
  public int maxRowCount = 0;
  public String[][] tableData = null;
  public int[][] tableColors = null;
  public boolean pendingInit = false;
  public boolean needRefresh = false;
  public int pickYear;
  public int pickMonth;
  public int pickDay;
  /**
   * Each option is a pair of display label and code. Spinner positions index these arrays
   * directly, so the adapter must be built from the same array in the same order.
   */
  public final String[][] statusOptions = { { "正常", "0" }, { "暂停", "1" } };
  public final String[][] redeemOptions = { { "巨额取消", "0" }, { "巨额顺延", "1" } };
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
    public void onDateSet(DatePicker paramAnonymousDatePicker, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
    {
      pickYear = paramAnonymousInt1;
      // DatePicker reports months counting from zero, so one is added to get the calendar month
      // written into the yyyyMMdd text by refreshDateInput.
      pickMonth = (paramAnonymousInt2 + 1);
      pickDay = paramAnonymousInt3;
      refreshDateInput();
    }
  };
  
  // Shifts a yyyyMMdd date by the given number of days; returns "" if the date cannot be parsed.
  public static String addDaysToDate(String paramString, int paramInt)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    String shiftedDate = "";
    try
    {
      Date localDate = localSimpleDateFormat.parse(paramString);
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTime(localDate);
      localCalendar.add(Calendar.DATE, paramInt);
      shiftedDate = localSimpleDateFormat.format(localCalendar.getTime());
    }
    catch (Exception localException) {}
    return shiftedDate;
  }
  
  public final void requestLoadInfo()
  {
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(12300));
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    loadInfoRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadInfoRequest);
    sendRequest(loadInfoRequest, true);
  }
  
  public final void requestLoadQuery()
  {
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(12318));
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    loadQueryRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadQueryRequest);
    sendRequest(loadQueryRequest, true);
  }
  
  public void requestOpenAccount(String paramString)
  {
    TradePacket localTradePacket = TradeConfig.buildPacket("11924").set("1115", paramString).set("1011", "");
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    openAccountRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(openAccountRequest);
    sendRequest(openAccountRequest, true);
  }
  
  public void requestCheck()
  {
    TradePacket localTradePacket = TradeConfig.buildPacket("12796");
    localTradePacket.set("1026", "1").set("1090", stockCodeEdit.getText().toString()).set("2315", "2");
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    checkRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(checkRequest);
    sendRequest(checkRequest, true);
  }
  
  public final void requestSubmit(String paramString)
  {
    String companyCode = Functions.checkNull((String)getRowData(selectedIndex).get("1115"));
    String stockCode = stockCodeEdit.getText().toString();
    dateEdit.getText().toString();
    String functionId = String.valueOf(12296);
    String amount = amountEdit.getText().toString();
    TradePacket localTradePacket = TradeConfig.buildPacket(functionId).set("1115", companyCode).set("1090", stockCode).set("1026", "1").set("1737", amount);
    // A null argument means no suitability result. Field 6225 is then left out of the packet
    // rather than sent empty.
    if (paramString != null) {
      localTradePacket.set("6225", paramString);
    }
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    submitRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(submitRequest);
    sendRequest(submitRequest, true);
  }
  
  public final void requestCancel()
  {
    Hashtable localHashtable = getRowData(selectedIndex);
    String str1 = Functions.checkNull((String)localHashtable.get("1042"));
    String str2 = Functions.checkNull((String)localHashtable.get("1800"));
    String status = statusOptions[stateSpinner.getSelectedItemPosition()][1];
    String stockCode = stockCodeEdit.getText().toString();
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(12304)).set("1042", str1).set("1026", status).set("1800", str2).set("1090", stockCode).set("1737", amountEdit.getText().toString());
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    cancelRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(cancelRequest);
    sendRequest(cancelRequest, true);
  }
  
  public final void requestRedeem()
  {
    Hashtable localHashtable = getRowData(selectedIndex);
    String functionId = String.valueOf(12306);
    String stockCode = Functions.checkNull((String)localHashtable.get("1090"));
    String str3 = Functions.checkNull((String)localHashtable.get("1800"));
    String str4 = Functions.checkNull((String)localHashtable.get("1042"));
    TradePacket localTradePacket = TradeConfig.buildPacket(functionId).set("1042", str4).set("1090", stockCode).set("1800", str3);
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    redeemRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(redeemRequest);
    sendRequest(redeemRequest, true);
  }
  
  public final void requestWithdraw()
  {
    Hashtable localHashtable = getRowData(selectedIndex);
    String amount = amountEdit.getText().toString();
    String stockCode = stockCodeEdit.getText().toString();
    String date = dateEdit.getText().toString();
    String str4 = Functions.checkNull((String)localHashtable.get("1800"));
    String str5 = Functions.checkNull((String)localHashtable.get("1186"));
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(12312)).set("1192", amount).set("1287", date).set("1800", str4).set("1090", stockCode).set("1026", "").set("1186", str5);
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    withdrawRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(withdrawRequest);
    sendRequest(withdrawRequest, true);
  }
  
  public final void requestRedeemCash()
  {
    Hashtable localHashtable = getRowData(selectedIndex);
    String functionId = String.valueOf(12492);
    String stockCode = Functions.checkNull((String)localHashtable.get("1090"));
    String companyCode = Functions.checkNull((String)localHashtable.get("1115"));
    TradePacket localTradePacket = TradeConfig.buildPacket(functionId).set("1090", stockCode).set("1115", companyCode).set("1092", amountEdit.getText().toString()).set("1583", redeemOptions[stateSpinner.getSelectedItemPosition()][1]);
    // Under this flag value the large-redemption choice is forced to "1", overriding the spinner.
    // initRedeemView hides that spinner row under the same flag.
    if (FeatureSwitches.getFlag() == 8626) {
      localTradePacket.set("1583", "1");
    }
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    redeemCashRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(redeemCashRequest);
    sendRequest(redeemCashRequest, true);
  }
  
  public final void requestPurchase(String paramString)
  {
    Hashtable localHashtable = getRowData(selectedIndex);
    String functionId = String.valueOf(22030);
    String stockCode = Functions.checkNull((String)localHashtable.get("1090"));
    String companyCode = Functions.checkNull((String)localHashtable.get("1115"));
    TradePacket localTradePacket = TradeConfig.buildPacket(functionId).set("6002", stockCode).set("6003", companyCode).set("1044", amountEdit.getText().toString());
    if (paramString != null) {
      localTradePacket.set("6225", paramString);
    }
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    purchaseRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(purchaseRequest);
    sendRequest(purchaseRequest, true);
  }
  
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
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    canRow.setVisibility(8);
    stateRow.setVisibility(8);
    amountEdit.setFocusable(false);
    operateLabel.setText("产品份额");
    actionButton.setText("解约");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        GalviLiaHandler.this.showConfirmDialog();
      }
    });
  }
  
  public final void initAppointmentView()
  {
    operateLabel.setText("预约取款金额");
    canRow.setVisibility(8);
    dateLabel.setText("预约取款日期");
    // The appointment date defaults to the day after the configured current date. An unparsable
    // date leaves the field empty, and then the pick fields below stay unchanged.
    String appointmentDate = addDaysToDate(TradeConfig.getTodayDate(), 1);
    dateEdit.setText(appointmentDate);
    dateEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        showDialog(1);
      }
    });
    try
    {
      pickYear = Integer.valueOf(dateEdit.getText().toString().substring(0, 4)).intValue();
      // The month is taken back down by one because DatePickerDialog expects a zero-based month.
      // For example, text with "03" in positions 4 to 6 gives pickMonth 2.
      pickMonth = (Integer.valueOf(dateEdit.getText().toString().substring(4, 6)).intValue() - 1);
      pickDay = Integer.valueOf(dateEdit.getText().toString().substring(6, 8)).intValue();
    }
    catch (Exception localException) {}
    stateRow.setVisibility(8);
    Button localButton = (Button)findViewById(R.id.Button01);
    localButton.setText("申请");
    localButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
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
    int i = redeemOptions.length;
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++) {
      arrayOfString[j] = redeemOptions[j][0];
    }
    ArrayAdapter localArrayAdapter = new ArrayAdapter(this, 17367048, arrayOfString);
    localArrayAdapter.setDropDownViewResource(17367049);
    stateSpinner.setAdapter(localArrayAdapter);
    if (FeatureSwitches.getFlag() == 8626) {
      stateRow.setVisibility(8);
    }
    actionButton.setText("赎回");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // Redeeming requires a loaded row to take the product fields from, so an empty table is
        // rejected before the amount is checked.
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
      public void onClick(View paramAnonymousView)
      {
        // Purchase needs a selected product row from the table, so an empty table is rejected
        // first.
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
  
  public final void initOpenView()
  {
    dateRow.setVisibility(8);
    stateRow.setVisibility(8);
    canRow.setVisibility(8);
    initDateInput();
    if (FeatureSwitches.getFlag() == 8665) {
      actionButton.setText("登记");
    } else {
      actionButton.setText("开通");
    }
    // Under flag 8628, no amount is needed to open an account, so the amount row is hidden and the
    // empty-amount check is skipped.
    if (FeatureSwitches.getFlag() == 8628)
    {
      amountRow.setVisibility(8);
      actionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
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
        public void onClick(View paramAnonymousView)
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
    regiRow.setVisibility(0);
    dateRow.setVisibility(8);
    int i = statusOptions.length;
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++) {
      arrayOfString[j] = statusOptions[j][0];
    }
    ArrayAdapter localArrayAdapter = new ArrayAdapter(this, 17367048, arrayOfString);
    localArrayAdapter.setDropDownViewResource(17367049);
    stateSpinner.setAdapter(localArrayAdapter);
    actionButton.setText("修改");
    actionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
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
  public boolean OnChildClick(View paramView)
  {
    // A header child tagged 0 closes the screen. Other tags are ignored.
    if (((Integer)paramView.getTag()).intValue() == 0) {
      finish();
    }
    return false;
  }
  
  @Override
  public void changeLookFace(LookFace paramLookFace)
  {
    super.changeLookFace(paramLookFace);
    header.refreshLookFace();
  }
  
  @Override
  public void createTitleObj(Context paramContext, DzhHeader.TitleConfig paramTitleConfig)
  {
    String title = menuName;
    paramTitleConfig.align = 40;
    paramTitleConfig.titleName = title;
    paramTitleConfig.titleListener = this;
  }
  
  @Override
  public void getTitle(DzhHeader paramDzhHeader)
  {
    header = paramDzhHeader;
  }
  
  /**
   * Suitability-flow messages are shown when present, and the amount is cleared either way.
   */
  @Override
  public void onMessage(String paramString)
  {
    if (paramString != null) {
      promptTrade(paramString);
    }
    clearAmount();
  }
  
  public final void refreshDateInput()
  {
    String year = TradeConfig.padTwoDigits(pickYear);
    String month = TradeConfig.padTwoDigits(pickMonth);
    String day = TradeConfig.padTwoDigits(pickDay);
    dateEdit.setText(year + month + day);
  }
  
  @Override
  public void onFailure()
  {
    promptTrade("网络或接口异常，适当性检查中断");
  }
  
  @Override
  public void handleResponse(Request paramRequest, Response paramResponse)
  {
    super.handleResponse(paramRequest, paramResponse);
    TradeResponse localTradeResponse = (TradeResponse)paramResponse;
    Packet localPacket = localTradeResponse.getPack();
    // Nothing is parsed unless the packet passes the connection check for this activity. A failed
    // check ends handling quietly, with no prompt.
    if (!Packet.verifyConnectedWithContext(localPacket, this)) {
      return;
    }
    TradePacket localTradePacket;
    // Responses are routed by comparing object identity with the request fields. Every send
    // replaces its field, so only the latest request of each kind is matched here, and an older
    // reply of the same kind falls through to no branch.
    if ((paramRequest != loadInfoRequest) && (paramRequest != loadListRequest) && (paramRequest != loadQueryRequest))
    {
      // Redeem, withdraw, cancel, submit and redeem-cash share one outcome: show field 1208 of the
      // first row, then reload the list from its first page.
      if ((paramRequest != redeemRequest) && (paramRequest != withdrawRequest) && (paramRequest != cancelRequest) && (paramRequest != submitRequest) && (paramRequest != redeemCashRequest))
      {
        if (paramRequest == availableFundRequest)
        {
          localTradePacket = TradePacket.parse(localPacket.getBody());
          if (!localTradePacket.isOk()) {
            return;
          }
          String availableFund = localTradePacket.getString(0, "1079");
          if (availableFund == null) {
            availableFund = "";
          }
          // Available funds are written only when the can box is visible, so menus that hide that
          // row ignore the reply.
          if (canEdit.isShown()) {
            canEdit.setText(availableFund);
          }
        }
        else if (paramRequest == purchaseRequest)
        {
          localTradePacket = TradePacket.parse(localPacket.getBody());
          if (!localTradePacket.isOk())
          {
            promptTrade(localTradePacket.getMessage());
            return;
          }
          String message = localTradePacket.getString(0, "1208");
          promptTrade(message);
          refreshList();
        }
        else if (paramRequest == checkRequest)
        {
          localTradePacket = TradePacket.parse(localPacket.getBody());
          if (!localTradePacket.isOk())
          {
            promptTrade(localTradePacket.getMessage());
            return;
          }
          int k = localTradePacket.getRowCount();
          if (k > 0)
          {
            localTradePacket.getStringOrDefault(0, "6090", "");
            final String companyCode = localTradePacket.getStringOrDefault(0, "1115", "");
            String fundAccountFlag = localTradePacket.getStringOrDefault(0, "6041", "1");
            String signatureFlag = localTradePacket.getStringOrDefault(0, "6154", "1");
            // A value of "0" in 6041 or 6154 marks a missing prerequisite. Both default to "1"
            // when absent, so a missing field counts as satisfied and leads on to submission.
            boolean bool1 = fundAccountFlag.trim().equals("0");
            boolean bool2 = signatureFlag.trim().equals("0");
            if ((bool1) || (bool2))
            {
              final boolean bool3 = bool1;
              final boolean bool4 = bool2;
              Object localObject = "";
              if ((bool1) && (bool2)) {
                // The message text depends on which of the two prerequisites is missing. When both
                // are missing, the confirm button handles only the 6154 case first; see the
                // listener below.
                localObject = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未签署电子签名约定书也未办理基金开户，您需要办理电子签名约定书 ";
              } else if (bool2) {
                localObject = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未签署电子签名约定书，您需要办理电子签名约定书 ";
              } else if (bool1) {
                localObject = "亲爱的用户，现金宝签约需先签署电子签名约定书和办理基金开户，当前您未办理基金开户，您需要办理未办理基金开户 ";
              }
              BaseDialog localBaseDialog = new BaseDialog();
              localBaseDialog.setTitle("温馨提示");
              localBaseDialog.setContentText((String)localObject);
              localBaseDialog.setCancelButton("取消", new BaseDialog.ConfirmListener()
              {
                @Override
                public void onListener()
                {
                  needRefresh = false;
                }
              });
              localBaseDialog.setConfirmButton("立即前往", new BaseDialog.ConfirmListener()
              {
                @Override
                public void onListener()
                {
                  // Setting this makes onResume send requestCheck again when the user comes back,
                  // so prerequisites are checked afresh before any submission.
                  needRefresh = true;
                  // bool4 (the 6154 case) wins over bool3. The account-opening request for the
                  // 1115 value runs only when 6154 was not "0".
                  if (bool4)
                  {
                    Bundle localBundle = new Bundle();
                    localBundle.putInt("id_Mark", 12376);
                    localBundle.putString("name_Mark", getResources().getString(R.string.GalviLiaMenu_DZQMHDS));
                    localBundle.putString("str1026", "0");
                    GalviLiaHandler.this.startActivity(GalviLiaQuirys.class, localBundle);
                  }
                  else if (bool3)
                  {
                    GalviLiaHandler.this.requestOpenAccount(companyCode);
                  }
                }
              });
              // The dialog cannot be dismissed with Back. One of the two buttons must set
              // needRefresh.
              localBaseDialog.setCancelable(false);
              localBaseDialog.showInActivity(this);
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
          }
        }
        else if (paramRequest == openAccountRequest)
        {
          localTradePacket = TradePacket.parse(localPacket.getBody());
          if (!localTradePacket.isOk())
          {
            promptTrade(localTradePacket.getMessage());
            return;
          }
          int i = localTradePacket.getRowCount();
          // The tip screen opens only when the reply has at least one row. An OK reply with zero
          // rows does nothing visible.
          if (i > 0)
          {
            String companyCode = localTradePacket.getStringOrDefault(0, "1115", "");
            String companyName = localTradePacket.getStringOrDefault(0, "1089", "");
            Bundle localBundle = new Bundle();
            localBundle.putInt("type", 6);
            localBundle.putBoolean("directopen", true);
            localBundle.putString("fundcompanycode", companyCode);
            localBundle.putString("fundcompanyname", companyName);
            startActivity(TipActivity.class, localBundle);
          }
        }
      }
      else
      {
        localTradePacket = TradePacket.parse(localPacket.getBody());
        if (!localTradePacket.isOk())
        {
          promptTrade(localTradePacket.getMessage());
          return;
        }
        promptTrade(localTradePacket.getString(0, "1208"));
        refreshList();
      }
    }
    else
    {
      localTradePacket = TradePacket.parse(localPacket.getBody());
      if (!localTradePacket.isOk())
      {
        promptTrade(localTradePacket.getMessage());
        return;
      }
      // The three list queries share this branch. Field 1289 holds the server's total row count,
      // which the pull-to-load listener compares against the current offset.
      dataLoaded = true;
      maxRowCount = localTradePacket.getInt("1289");
      rowCount = localTradePacket.getRowCount();
      // The no-record background is shown only when this page is empty and the table already holds
      // nothing. An empty later page leaves the rows already loaded in place.
      if ((rowCount == 0) && (entrustTable.getDataModel().size() <= 0))
      {
        entrustTable.setBackgroundResource(R.drawable.norecord);
        return;
      }
      entrustTable.setBackgroundResource(R.drawable.white_shadow_bg);
      ArrayList localArrayList = new ArrayList();
      if (rowCount > 0) {
        for (int j = 0; j < rowCount; j++)
        {
          TableLayoutGroup.RowModel localTableRow2 = new TableLayoutGroup.RowModel();
          String[] arrayOfString = new String[headerNames.length];
          int[] arrayOfInt = new int[headerNames.length];
          for (int m = 0; m < headerNames.length; m++)
          {
            try
            {
              // A column whose field code is missing from a row becomes "-" before formatting, so
              // one bad field does not drop the whole row.
              arrayOfString[m] = localTradePacket.getString(j, fieldCodes[m]).trim();
            }
            catch (Exception localException)
            {
              arrayOfString[m] = "-";
            }
            arrayOfString[m] = TradeConfig.formatValue(fieldCodes[m], arrayOfString[m]);
            arrayOfInt[m] = getResources().getColor(R.color.list_header_text_color);
          }
          localTableRow2.data = arrayOfString;
          localTableRow2.colors = arrayOfInt;
          localArrayList.add(localTableRow2);
        }
        // The raw packet is stored at pageStart so getRowData can look up rows by table position.
        // The table is refreshed at the same offset.
        storeTableData(localTradePacket, pageStart);
        entrustTable.refreshData(localArrayList, pageStart);
        // fillFromData does work only on the first page after init, while pendingInit is still
        // set.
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
    regiEdit.setText("");
    stockCodeEdit.setText("");
    stockNameEdit.setText("");
    canEdit.setText("");
    amountEdit.setText("");
  }
  
  @Override
  public void init(Bundle paramBundle)
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      menuId = localBundle.getInt("id_Mark");
      queryMark = localBundle.getInt("query_Mark");
      menuName = localBundle.getString("name_Mark");
    }
    // Column layout lookup: the default key applies first, menu 12296 replaces it, and a queryMark
    // of 12318 or 12294 overrides both. Row 0 of the result gives the header names and row 1 the
    // field codes, in matching order.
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
    // The scroll is posted so it runs after layout. Scrolling before the views are measured would
    // have no effect.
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
      public void loadingDown(int paramAnonymousInt)
      {
        // Loading stops once the requested offset reaches the 1289 total. Otherwise later pages
        // are 10 rows starting at the given offset, while the first page is 20 rows from offset
        // zero.
        if (paramAnonymousInt >= maxRowCount) {
          entrustTable.finishLoading();
        } else {
          pageSize = 10;
          pageStart = paramAnonymousInt;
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
      public void onTableColumnClick(TableLayoutGroup.RowModel paramAnonymousTableRow2, int paramAnonymousInt1, int paramAnonymousInt2) {}
      
      @Override
      public void onTableHeaderClick(int paramAnonymousInt) {}
      
      @Override
      public void onTablePlateClick(TableLayoutGroup.RowModel paramAnonymousTableRow2) {}
      
      @Override
      public void onTableRowClick(TableLayoutGroup.RowModel paramAnonymousTableRow2, int paramAnonymousInt)
      {
        selectedIndex = paramAnonymousInt;
        selectedRow = paramAnonymousTableRow2;
        GalviLiaHandler.this.fillFromSelectedRow();
      }
    });
    // Set before the first load so the first page received fills the form from row 0 exactly once.
    pendingInit = true;
    dispatchByMenu();
    // The initial query follows the same precedence as refreshList, so a reload always hits the
    // same source as the first load.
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
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(12294));
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    loadListRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(loadListRequest);
    sendRequest(loadListRequest, true);
  }
  
  public final void requestAvailableFund()
  {
    TradePacket localTradePacket = TradeConfig.buildPacket(String.valueOf(11104));
    localTradePacket.set("1028", "").set("1234", "1");
    Packet[] arrayOfPacket = { new Packet(localTradePacket.getData()) };
    availableFundRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(availableFundRequest);
    sendRequest(availableFundRequest, true);
  }
  
  public final void fillFromData()
  {
    // The form is filled from row 0 only once. Later selections go through fillFromSelectedRow
    // instead.
    if (pendingInit)
    {
      pendingInit = false;
      Hashtable localHashtable = getRowData(0);
      String stockCode = Functions.checkNull((String)localHashtable.get("1090"));
      String stockName = Functions.checkNull((String)localHashtable.get("1091"));
      String optionCode = Functions.checkNull((String)localHashtable.get("1026"));
      String companyName = Functions.checkNull((String)localHashtable.get("1089"));
      String str5 = Functions.checkNull((String)localHashtable.get("1098"));
      stockCodeEdit.setText(stockCode);
      stockNameEdit.setText(stockName);
      regiEdit.setText(companyName);
      // The field filled depends on the menu. Menu 12306 puts share field 1098 in the amount box;
      // 12492 shows field 1448 as redeemable; 22030 asks the server for available funds rather
      // than using the row.
      if (menuId == 12306)
      {
        amountEdit.setText(str5);
      }
      else if (menuId == 12492)
      {
        String redeemableShares = Functions.checkNull((String)localHashtable.get("1448"));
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
            String str8 = Functions.checkNull((String)localHashtable.get("1098"));
            canEdit.setText(str8);
          }
        }
        else
        {
          String str7 = Functions.checkNull((String)localHashtable.get("1098"));
          canEdit.setText(str7);
        }
      }
      int i;
      if (menuId == 12492)
      {
        // The spinner is set to the option whose code equals field 1026. When no code matches, the
        // spinner keeps its current selection.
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
      // Query mode 12318 overwrites whatever the menu branch put in the can box with field 1078.
      if (queryMark == 12318)
      {
        String str6 = Functions.checkNull((String)localHashtable.get("1078"));
        canEdit.setText(str6);
        Functions.checkNull((String)localHashtable.get("1287"));
      }
    }
  }
  
  public void fillFromSelectedRow()
  {
    // The amount is cleared first so a value typed for one row is never submitted against another
    // row.
    clearAmount();
    Hashtable localHashtable = getRowData(selectedIndex);
    String stockCode = Functions.checkNull((String)localHashtable.get("1090"));
    String stockName = Functions.checkNull((String)localHashtable.get("1091"));
    stockCodeEdit.setText(stockCode);
    stockNameEdit.setText(stockName);
    if (menuId == 12492)
    {
      String redeemableShares = Functions.checkNull((String)localHashtable.get("1448"));
      String companyName = Functions.checkNull((String)localHashtable.get("1089"));
      canEdit.setText(redeemableShares);
      regiEdit.setText(companyName);
    }
    else if (menuId == 22030)
    {
      SuitabilityFlow.getInstance().resetState();
      String companyName = Functions.checkNull((String)localHashtable.get("1089"));
      regiEdit.setText(companyName);
      requestAvailableFund();
    }
    // Choosing a new row under 12296 or 22030 resets the suitability state, so a flow started for
    // one product is not applied to another.
    if (menuId == 12296) {
      SuitabilityFlow.getInstance().resetState();
    }
  }
  
  public final void submitFlow()
  {
    if (menuId == 12296) {
      if (FeatureSwitches.getFlag() == 8628)
      {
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
      // The packet is built from the inputs before they are cleared. Swapping the order would send
      // empty values.
      requestRedeemCash();
      clearAmount();
      clearInputs();
    } else if (menuId == 22030) {
      // With the new suitability check, the purchase is deferred until onDataReceived supplies a
      // token. Without it, the purchase is sent at once with no 6225 field.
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
  public void onDataReceived(String paramString)
  {
    // Only the two menus that start SuitabilityFlow expect its result. For other menus the result
    // is ignored.
    if (menuId == 12296)
    {
      requestSubmit(paramString);
      clearAmount();
    }
    else if (menuId == 22030)
    {
      requestPurchase(paramString);
      clearAmount();
      clearInputs();
    }
  }
  
  public final void initDateInput()
  {
    String today = TradeConfig.getTodayDate();
    dateEdit.setText(today);
    dateEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        showDialog(1);
      }
    });
    try
    {
      pickYear = Integer.valueOf(dateEdit.getText().toString().substring(0, 4)).intValue();
      // Same conversion as in initAppointmentView: the two-digit month in the yyyyMMdd text is
      // lowered by one for the zero-based DatePickerDialog. If the text is shorter than eight
      // characters or not numeric, the exception is swallowed and the pick fields keep their
      // earlier values.
      pickMonth = (Integer.valueOf(dateEdit.getText().toString().substring(4, 6)).intValue() - 1);
      pickDay = Integer.valueOf(dateEdit.getText().toString().substring(6, 8)).intValue();
    }
    catch (Exception localException) {}
  }
  
  @Override
  public Dialog onCreateDialog(int paramInt)
  {
    // Only id 1 creates a dialog. Any other id returns null.
    Object localObject = null;
    switch (paramInt)
    {
    case 1: 
      localObject = new DatePickerDialog(this, 3, dateSetListener, pickYear, pickMonth, pickDay);
      // Under this flag value, dates before the configured current day cannot be picked.
      // setMinDate is available from API level 11 onward.
      if ((FeatureSwitches.getFlag() == 8659) && (Build.VERSION.SDK_INT >= 11))
      {
        long l = TradeConfig.getCalendar().getTime().getTime();
        ((DatePickerDialog)localObject).getDatePicker().setMinDate(l);
      }
      ((DatePickerDialog)localObject).setTitle("请选择 保留日期");
    }
    return (Dialog)localObject;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      requestCheck();
    }
    // When the user returns to this screen in the middle of a suitability flow that this activity
    // started, that flow moves on to its next step.
    if ((menuId == 12296) && (FeatureSwitches.isNewAppropriateness()) && (SuitabilityFlow.getInstance().isSameCallback(this)) && (SuitabilityFlow.getInstance().isPendingAction())) {
      SuitabilityFlow.getInstance().proceedNextStep();
    }
  }
  
  public final void showConfirmDialog()
  {
    String contentText = null;
    ArrayList localArrayList = null;
    if (menuId == 12296)
    {
      // Under flag 8628, menu 12296 confirms only code and name, because the amount row is hidden
      // and requestCheck runs before any submit.
      if (FeatureSwitches.getFlag() == 8628) {
        localArrayList = buildOpenInfo();
      } else {
        localArrayList = buildKeepInfo();
      }
      contentText = "是否确认设置？";
    }
    else if (menuId == 12304)
    {
      localArrayList = buildSubscribeInfo();
    }
    else if (menuId == 12306)
    {
      localArrayList = buildSolutionInfo();
      contentText = "分红日前解约当期只能享受活期利率。";
    }
    else if (menuId == 12312)
    {
      localArrayList = buildWithdrawInfo();
    }
    else if (menuId == 12492)
    {
      localArrayList = buildRedeemInfo();
    }
    else if (menuId == 22030)
    {
      localArrayList = buildPurchaseInfo();
    }
    BaseDialog localBaseDialog = new BaseDialog();
    localBaseDialog.setTitle(menuName);
    localBaseDialog.setTableRows(localArrayList);
    // Only menus 12296 and 12306 set extra text. For the others contentText stays null.
    localBaseDialog.setContentText(contentText);
    localBaseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener()
    {
      @Override
      public void onListener()
      {
        GalviLiaHandler.this.submitFlow();
      }
    });
    localBaseDialog.setCancelButton(getString(R.string.cancel), null);
    localBaseDialog.showInActivity(this);
  }
  
  public ArrayList<String[]> buildOpenInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    return localDialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildWithdrawInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    String date = dateEdit.getText().toString();
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    localDialogModel.add("预约取款金额:", amount);
    localDialogModel.add("预约取款日期:", date);
    return localDialogModel.getTableList();
  }
  
  public final ArrayList<String[]> buildRedeemInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String redeemableShares = canEdit.getText().toString();
    String redeemShares = amountEdit.getText().toString();
    String largeRedemption = redeemOptions[stateSpinner.getSelectedItemPosition()][0];
    localDialogModel.add("产品代码:", stockCode + " " + stockName);
    localDialogModel.add("可赎份额:", redeemableShares);
    localDialogModel.add("赎回份额:", redeemShares);
    localDialogModel.add("巨额赎回:", largeRedemption);
    return localDialogModel.getTableList();
  }
  
  public final ArrayList<String[]> buildPurchaseInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String availableFund = canEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    localDialogModel.add("可用资金:", availableFund);
    localDialogModel.add("申购金额:", amount);
    return localDialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildSolutionInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String shares = amountEdit.getText().toString();
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    localDialogModel.add("产品份额:", shares);
    return localDialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildKeepInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String amount = amountEdit.getText().toString();
    String date = dateEdit.getText().toString();
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    localDialogModel.add("保留额度:", amount);
    localDialogModel.add("保留日期:", date);
    return localDialogModel.getTableList();
  }
  
  public ArrayList<String[]> buildSubscribeInfo()
  {
    DialogModel localDialogModel = DialogModel.create();
    String stockCode = stockCodeEdit.getText().toString();
    String stockName = stockNameEdit.getText().toString();
    String status = statusOptions[stateSpinner.getSelectedItemPosition()][0];
    localDialogModel.add("产品代码:", stockCode);
    localDialogModel.add("产品名称:", stockName);
    localDialogModel.add("合约状态:", status);
    return localDialogModel.getTableList();
  }
  
  public final void refreshList()
  {
    // A reload discards the loaded rows and restarts paging at offset 0 with a page size of 20,
    // matching the pull-up reset.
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
