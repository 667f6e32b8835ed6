/*
 * Shows a paged trade query table for the screen chosen by the mark_id extra, optionally filtered
 * by a start and end date. init reads the extras to pick column names and packet keys, builds the
 * header, table and date views, then sends the first request. History screens send both dates with
 * the paging fields; other screens send only the paging fields. handleResponse turns the returned
 * rows into table rows at startIndex. It shares totalCount, hasMore, startIndex and requestCount
 * with the table's load callbacks, which fetch further pages, and tapping a row opens a detail
 * popup filled from the stored row data.
 */
package com.android.dazhihui.ui.delegate.screen.agreedrepurchase;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class AgreedRepurchaseQuirys extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback
{
  public String screenName;
  public LinearLayout dateLayout;
  public EditText startDateEdit;
  public EditText endDateEdit;
  public Button queryButton;
  public String startDate;
  public String endDate;
  public int startYear;
  public int startMonth;
  public int startDay;
  public int endYear;
  public int endMonth;
  public int endDay;
  /**
   * Set when a reply to the current request arrives; refresh does nothing while it is false, so a
   * refresh before the first reply is ignored.
   */
  public boolean requestFinished;
  public int tradeType;
  public TableLayoutGroup.RowModel selectedRow;
  public int selectedIndex;
  /**
   * The latest history and plain requests; handleResponse matches replies by identity, so a reply
   * to any earlier request object is dropped.
   */
  public TradeRequest historyRequest;
  public TradeRequest queryRequest;
  public SelfPopwindow detailPopup;
  public CustomTextView[] detailValueViews;
  public TableLayoutGroup table;
  /**
   * Only consulted when totalCount is -1, meaning the server sent no total.
   */
  public boolean hasMore;
  public DzhHeader header;
  /**
   * Sent as the request function id and used to choose the column set.
   */
  public int markId;
  /**
   * Page size: 20 for the first or refreshed page and for pull-up, 10 for each following page.
   */
  public int requestCount = 20;
  public int startIndex = 0;
  public String[] headers = null;
  public String[] fields = null;
  public boolean isFirst = true;
  public int rowCount = 0;
  public int currentPage = 0;
  public int totalCount = -1;
  public String[][] tableData = null;
  public int[][] tableColors = null;
  /**
   * Counts query button presses that passed validation; initViews fills default dates only while
   * it is 0.
   */
  public int queryTimes = 0;
  public boolean isHistory = false;
  public boolean hasBottom = false;
  public boolean dateEditable = false;
  public boolean isCancel = false;

  /**
   * Stores the picked date with DatePicker's zero-based month, then rewrites the start field.
   */
  public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
  {
    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
    {
      AgreedRepurchaseQuirys.this.startYear = year;
      AgreedRepurchaseQuirys.this.startMonth = month;
      AgreedRepurchaseQuirys.this.startDay = dayOfMonth;
      AgreedRepurchaseQuirys.this.updateStartDate();
    }
  };

  public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
  {
    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
    {
      AgreedRepurchaseQuirys.this.endYear = year;
      AgreedRepurchaseQuirys.this.endMonth = month;
      AgreedRepurchaseQuirys.this.endDay = dayOfMonth;
      AgreedRepurchaseQuirys.this.updateEndDate();
    }
  };

  // Pads a date part to two digits.
  public static String twoDigits(int value)
  {
    // For example 7 becomes "07" and 12 stays "12"; values of 10 or more, such as a four-digit
    // year, come back unchanged.
    if (value >= 10)
      return String.valueOf(value);
    return "0" + String.valueOf(value);
  }

  public final void updateEndDate()
  {
    // Writes the date as eight digits, year then month then day; the month gets 1 added because it
    // is stored zero-based, so month 0 and day 5 give "01" and "05".
    this.endDateEdit.setText(new StringBuilder().append(twoDigits(this.endYear)).append(twoDigits(this.endMonth + 1)).append(twoDigits(this.endDay)));
  }

  public final void updateStartDate()
  {
    this.startDateEdit.setText(new StringBuilder().append(twoDigits(this.startYear)).append(twoDigits(this.startMonth + 1)).append(twoDigits(this.startDay)));
  }

  @Override
  public boolean OnChildClick(View view)
  {
    // Tag 0 closes the screen; other header taps are consumed with no action.
    if (((Integer)view.getTag()).intValue() == 0)
      finish();
    return true;
  }

  public void showDateError(int code)
  {
    // Code 0 means a field is empty, code 1 means a field is not eight characters, and any other
    // code means the start is later than the end.
    if (code == 0)
    {
      promptTrade("　　起始日期和结束日期都必须填写。");
      return;
    }
    if (code == 1)
    {
      promptTrade("　　起始日期、结束日期未填写完整。");
      return;
    }
    promptTrade("　　起始日期,不能比结束日期晚。");
  }

  @Override
  public void changeLookFace(LookFace lookFace)
  {
    super.changeLookFace(lookFace);
    this.header.refreshLookFace();
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig config)
  {
    config.style = 40;
    // The title comes from the mark_name extra, and this activity is the listener, so header taps
    // reach OnChildClick.
    config.title = this.screenName;
    config.listener = this;
  }

  @Override
  public void getTitle(DzhHeader titleObj)
  {
    this.header = titleObj;
  }

  @Override
  public void handleResponse(Request request, Response response)
  {
    super.handleResponse(request, response);
    Packet packet = ((TradeResponse)response).getPack();
    // Only replies to the current query or history request are handled; replies to other requests
    // pass only through the base class.
    if (Packet.verifyConnectedWithContext(packet, this) && (request == this.queryRequest || request == this.historyRequest))
    {
      TradePacket tradePacket = TradePacket.parse(packet.getBody());
      // Marked finished before the success check, so a failed reply still lets the user refresh.
      this.requestFinished = true;
      if (!tradePacket.isSuccess())
      {
        promptTrade(tradePacket.getMessage());
        return;
      }
      // "1289" carries the total record count, -1 when the server does not send it.
      this.totalCount = tradePacket.getInt("1289");
      int count = tradePacket.getRowCount();
      this.rowCount = count;
      // With no total, a full page means more may follow: with requestCount 10, a reply of 10 rows
      // sets hasMore and a reply of 7 clears it. When a total is sent, hasMore keeps its old
      // value.
      if (this.totalCount == -1)
      {
        if (count == this.requestCount)
          this.hasMore = true;
        else
          this.hasMore = false;
      }
      // The empty-record background appears only when nothing has loaded yet; an empty later page
      // leaves the existing rows in place.
      if (count == 0 && this.table.getDataModel().size() <= 0)
      {
        this.table.setBackgroundResource(R.drawable.norecord);
        return;
      }
      this.table.setBackgroundResource(R.drawable.white_shadow_bg);
      List<TableLayoutGroup.RowModel> rows = new ArrayList<>();
      if (this.rowCount > 0)
      {
        for (int row = 0; row < this.rowCount; row++)
        {
          TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
          String[] columnNames = this.headers;
          String[] values = new String[columnNames.length];
          int[] colors = new int[columnNames.length];
          // Walks the headers but reads fields by the same index, so both arrays must come from
          // the same column set and have equal length.
          for (int column = 0; column < this.headers.length; column++)
          {
            try
            {
              values[column] = tradePacket.getString(row, this.fields[column]).trim();
            }
            catch (Exception e)
            {
              // A missing or unreadable field shows as "-" before formatting.
              values[column] = "-";
            }
            values[column] = TradeConfig.formatValue(this.fields[column], values[column]);
            colors[column] = getResources().getColor(R.color.list_header_text_color);
          }
          rowModel.values = values;
          rowModel.colors = colors;
          rows.add(rowModel);
        }
        // Keeps the raw rows at startIndex so showDetail can later read a row by its table
        // position.
        saveTableData(tradePacket, this.startIndex);
        this.table.refreshData(rows, this.startIndex);
      }
    }
  }

  @Override
  public void init(Bundle savedInstanceState)
  {
    // The order matters: readExtras must run before initTable, which uses headers, and initViews
    // must run before requestData, because history requests read the date fields.
    setContentView(R.layout.trade_tianfufund_query);
    readExtras();
    initTable();
    initViews();
    requestData(true);
  }

  public final void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      // With no extras, markId stays 0, and the column lookups fall back to the single-column
      // defaults.
      this.markId = extras.getInt("mark_id");
      this.screenName = extras.getString("mark_name");
      this.isHistory = extras.getBoolean("mark_history", false);
      this.hasBottom = extras.getBoolean("mark_has_bottom", false);
      this.dateEditable = extras.getBoolean("mark_date_edit", false);
      this.isCancel = extras.getBoolean("mark_Cancel", false);
      this.tradeType = extras.getInt("mark_trade");
    }
    this.headers = resolveNames(this.markId);
    this.fields = resolveKeys(this.markId);
  }

  public void initViews()
  {
    this.dateLayout = (LinearLayout)findViewById(R.id.historysearch_layout01);
    this.startDateEdit = (EditText)findViewById(R.id.historysearch_et1);
    this.endDateEdit = (EditText)findViewById(R.id.historysearch_et2);
    this.queryButton = (Button)findViewById(R.id.historysearch_button1);
    if (this.isHistory)
    {
      this.dateLayout.setVisibility(0);
      // Default dates apply only before any query; after that, the text the user typed is kept.
      if (this.queryTimes == 0)
      {
        // Mark 12390 runs from today to seven days ahead; every other mark runs from the default
        // start date to today.
        if (this.markId == 12390)
        {
          this.startDate = TradeConfig.getCurrentDate();
          this.endDate = TradeConfig.getDateAfterDays(7);
        }
        else
        {
          this.startDate = TradeConfig.getDefaultStartDate();
          this.endDate = TradeConfig.getCurrentDate();
        }
        this.startDateEdit.setText(this.startDate);
        this.endDateEdit.setText(this.endDate);
      }
      else
      {
        this.startDate = this.startDateEdit.getText().toString();
        this.endDate = this.endDateEdit.getText().toString();
      }
      this.startDateEdit.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AgreedRepurchaseQuirys.this.showDialog(0);
        }
      });
      this.endDateEdit.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AgreedRepurchaseQuirys.this.showDialog(1);
        }
      });
      this.queryButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          String start = AgreedRepurchaseQuirys.this.startDateEdit.getText().toString();
          String end = AgreedRepurchaseQuirys.this.endDateEdit.getText().toString();
          // Checks in order: an empty field gives error 0, a length other than eight gives error
          // 1, and a start later than the end gives error 2.
          if (start.length() != 0 && end.length() != 0)
          {
            if (start.length() == 8 && end.length() == 8)
            {
              // Equal-length digit strings in year-month-day order compare like the dates they
              // hold.
              if (start.compareTo(end) > 0)
              {
                AgreedRepurchaseQuirys.this.showDateError(2);
                return;
              }
              // refresh may return at once if a request is still pending, but queryTimes is still
              // incremented.
              AgreedRepurchaseQuirys.this.refresh();
              AgreedRepurchaseQuirys.this.queryTimes++;
              return;
            }
            AgreedRepurchaseQuirys.this.showDateError(1);
            return;
          }
          AgreedRepurchaseQuirys.this.showDateError(0);
        }
      });
      // Parsing assumes each field holds at least eight digits in year-month-day order; the month
      // is stored zero-based to match DatePickerDialog.
      this.startYear = Integer.valueOf(this.startDateEdit.getText().toString().substring(0, 4));
      this.startMonth = Integer.valueOf(this.startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
      this.startDay = Integer.valueOf(this.startDateEdit.getText().toString().substring(6, 8));
      if (this.markId == 12390)
      {
        this.endYear = Integer.valueOf(this.endDateEdit.getText().toString().substring(0, 4));
        this.endMonth = Integer.valueOf(this.endDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
        this.endDay = Integer.valueOf(this.endDateEdit.getText().toString().substring(6, 8));
      }
      else
      {
        // Other marks open the end picker at today from Calendar's YEAR, MONTH and DAY_OF_MONTH;
        // MONTH is already zero-based.
        Calendar calendar = Calendar.getInstance();
        this.endYear = calendar.get(1);
        this.endMonth = calendar.get(2);
        this.endDay = calendar.get(5);
      }
      return;
    }
    // Non-history screens hide the date row, and their requests never read the date fields.
    this.dateLayout.setVisibility(8);
  }

  public String[] loadFields(int markId)
  {
    // Each supported mark reads the column set stored under a second id; index 1 holds the packet
    // keys. Unknown marks return null, and resolveKeys supplies a fallback.
    switch (markId)
    {
    case 12388:
      return ProgressUnlockSets.getColumns("12389")[1];
    case 12390:
      return ProgressUnlockSets.getColumns("12391")[1];
    case 12394:
      return ProgressUnlockSets.getColumns("12395")[1];
    case 12396:
      return ProgressUnlockSets.getColumns("12397")[1];
    case 12398:
      return ProgressUnlockSets.getColumns("12399")[1];
    case 12400:
      return ProgressUnlockSets.getColumns("12401")[1];
    default:
      return null;
    }
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    DatePickerDialog dialog;
    switch (id)
    {
    // Ids 0 and 1 match the showDialog calls on the two date fields; each picker opens at the
    // stored year, month and day.
    case 0:
      dialog = new DatePickerDialog(this, 3, this.startDateListener, this.startYear, this.startMonth, this.startDay);
      dialog.setTitle("请选择开始日期");
      return dialog;
    case 1:
      dialog = new DatePickerDialog(this, 3, this.endDateListener, this.endYear, this.endMonth, this.endDay);
      dialog.setTitle("请选择结束日期");
      return dialog;
    default:
      return null;
    }
  }

  /**
   * Same mapping as loadFields, but index 0 holds the display names, so both switches must list
   * the same marks to stay aligned.
   */
  public String[] loadHeaders(int markId)
  {
    switch (markId)
    {
    case 12388:
      return ProgressUnlockSets.getColumns("12389")[0];
    case 12390:
      return ProgressUnlockSets.getColumns("12391")[0];
    case 12394:
      return ProgressUnlockSets.getColumns("12395")[0];
    case 12396:
      return ProgressUnlockSets.getColumns("12397")[0];
    case 12398:
      return ProgressUnlockSets.getColumns("12399")[0];
    case 12400:
      return ProgressUnlockSets.getColumns("12401")[0];
    default:
      return null;
    }
  }

  public void showDetail()
  {
    String[] columnNames = this.headers;
    String[] keys = this.fields;
    // Reads the row saved by saveTableData at the tapped position; nothing is shown if that row is
    // missing or empty.
    Hashtable rowData = getTableRowData(this.selectedIndex);
    if (rowData != null && rowData.size() > 0)
    {
      int length = columnNames.length;
      // The popup is built once with one row per header; later taps reuse detailValueViews and
      // only replace their text.
      if (this.detailPopup == null)
      {
        LinearLayout popupLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
        TableLayout tableLayout = (TableLayout)popupLayout.findViewById(R.id.auto_table);
        TableRow[] tableRows = new TableRow[length];
        CustomTextView[] nameViews = new CustomTextView[length];
        this.detailValueViews = new CustomTextView[length];
        for (int i = 0; i < columnNames.length; i++)
        {
          tableRows[i] = new TableRow(this);
          tableRows[i].setGravity(17);
          nameViews[i] = new CustomTextView(this);
          nameViews[i].setWidth(0);
          nameViews[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
          nameViews[i].setTextColor(-10192715);
          nameViews[i].setGravity(3);
          nameViews[i].setMaxSize(16);
          nameViews[i].setPadding(50, 5, 10, 5);
          tableRows[i].addView(nameViews[i]);
          nameViews[i].setText(columnNames[i]);
          this.detailValueViews[i] = new CustomTextView(this);
          this.detailValueViews[i].setWidth(0);
          this.detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
          this.detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
          this.detailValueViews[i].setGravity(3);
          this.detailValueViews[i].setMaxSize(16);
          this.detailValueViews[i].setPadding(50, 5, 50, 5);
          tableRows[i].addView(this.detailValueViews[i]);
          this.detailValueViews[i].setText("--");
          tableLayout.addView(tableRows[i]);
        }
        this.detailPopup = new SelfPopwindow(this);
        this.detailPopup.addContentView(popupLayout);
        this.detailPopup.setTitle("详情");
      }
      for (int i = 0; i < length; i++)
      {
        // Blank or missing values show "--"; other values are formatted by their packet key.
        if (!TextUtils.isEmpty(Functions.safeString((String)rowData.get(keys[i])).trim()))
          this.detailValueViews[i].setText(TradeConfig.formatValue(keys[i], (String)rowData.get(keys[i])));
        else
          this.detailValueViews[i].setText("--");
      }
      // Shows or hides the popup, anchored on the window's decor view.
      this.detailPopup.toggle(getWindow().getDecorView());
    }
  }

  public String[] resolveKeys(int markId)
  {
    String[] keys = loadFields(markId);
    // The fallback key "1036" pairs with the single column name from resolveNames.
    return keys == null ? new String[] { "1036" } : keys;
  }

  public String[] resolveNames(int markId)
  {
    String[] names = loadHeaders(markId);
    return names == null ? new String[] { "证券代码*" } : names;
  }

  public final void initTable()
  {
    this.header = (DzhHeader)findViewById(R.id.mainmenu_upbar);
    this.header.create(this, this);
    this.table = (TableLayoutGroup)findViewById(R.id.entrustable_tableLayout_h);
    this.table.setHeaderColumn(this.headers);
    // Pull-down loading is off and continuous loading is on, so the table asks for more rows
    // through loadingDown as the user scrolls.
    this.table.setPullDownLoading(false);
    this.table.setColumnClickable(null);
    this.table.setContinuousLoading(true);
    this.table.setHeaderBackgroundColor(getResources().getColor(R.color.list_background_gray));
    Resources resources = getResources();
    int divisionDrawable = R.drawable.list_trade_division;
    this.table.setHeaderDivideDrawable(resources.getDrawable(divisionDrawable));
    this.table.setDrawHeaderSeparateLine(false);
    this.table.setHeaderTextColor(getResources().getColor(R.color.gray));
    this.table.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
    this.table.setHeaderHeight((int)getResources().getDimension(R.dimen.dip30));
    this.table.setLeftPadding(25);
    this.table.setListDivideDrawable(getResources().getDrawable(divisionDrawable));
    this.table.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
    this.table.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
    this.table.setFirstColumnColorDifferent(true);
    this.table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener()
    {
      @Override
      public void loadingDown(int position)
      {
        // position becomes the next startIndex. For example, with a total of 35 after a first page
        // of 20, position 20 requests 10 rows, position 30 requests 10 more, and position 40 is at
        // or past 35, so loading ends.
        int total = AgreedRepurchaseQuirys.this.totalCount;
        if (total == -1)
        {
          // Without a total count, keep loading while the last page came back full.
          if (AgreedRepurchaseQuirys.this.hasMore)
          {
            AgreedRepurchaseQuirys.this.requestCount = 10;
            AgreedRepurchaseQuirys.this.startIndex = position;
            AgreedRepurchaseQuirys.this.requestData(false);
          }
          else
          {
            AgreedRepurchaseQuirys.this.table.finishLoading();
          }
        }
        else if (position >= total)
        {
          AgreedRepurchaseQuirys.this.table.finishLoading();
        }
        else
        {
          AgreedRepurchaseQuirys.this.requestCount = 10;
          AgreedRepurchaseQuirys.this.startIndex = position;
          AgreedRepurchaseQuirys.this.requestData(false);
        }
      }

      @Override
      public void loadingUp()
      {
        // Pull-up reloads the first page of 20 from index 0 without showing progress.
        AgreedRepurchaseQuirys.this.requestCount = 20;
        AgreedRepurchaseQuirys.this.startIndex = 0;
        AgreedRepurchaseQuirys.this.requestData(false);
      }
    });
    this.table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener()
    {
      @Override
      public void onTableRowClick(TableLayoutGroup.RowModel row, int position)
      {
        // The position indexes the saved row data that showDetail reads.
        AgreedRepurchaseQuirys.this.selectedIndex = position;
        AgreedRepurchaseQuirys.this.selectedRow = row;
        AgreedRepurchaseQuirys.this.showDetail();
      }

      @Override
      public void onTableColumnClick(TableLayoutGroup.RowModel row, int position, int column)
      {
      }

      @Override
      public void onTableHeaderClick(int column)
      {
      }

      @Override
      public void onTablePlateClick(TableLayoutGroup.RowModel row)
      {
      }
    });
  }

  public final void sendHistoryRequest(boolean showProgress)
  {
    // Nothing is sent when not logged in to trading, and the previous request field is kept.
    if (!TradeConfig.isTradeLoggedIn())
      return;
    // The dates are reread at send time, so paging uses the current field text even if the query
    // button was not pressed.
    this.startDate = this.startDateEdit.getText().toString();
    this.endDate = this.endDateEdit.getText().toString();
    // The start and end dates go under "1022" and "1023", startIndex under "1206", and
    // requestCount under "1277".
    TradePacket packet = TradeConfig.newRequestPacket(String.valueOf(this.markId)).putString("1022", this.startDate).putString("1023", this.endDate).putInt("1206", this.startIndex).putInt("1277", this.requestCount);
    Packet[] packets = { new Packet(packet.toBytes()) };
    this.historyRequest = new TradeRequest(packets);
    // The listener is registered before sending so the reply reaches handleResponse.
    registRequestListener(this.historyRequest);
    sendRequest(this.historyRequest, showProgress);
  }

  public final void sendQueryRequest(boolean showProgress)
  {
    if (!TradeConfig.isTradeLoggedIn())
      return;
    // Same paging keys as the history request, without dates.
    TradePacket packet = TradeConfig.newRequestPacket(String.valueOf(this.markId)).putInt("1206", this.startIndex).putInt("1277", this.requestCount);
    Packet[] packets = { new Packet(packet.toBytes()) };
    this.queryRequest = new TradeRequest(packets);
    registRequestListener(this.queryRequest);
    sendRequest(this.queryRequest, showProgress);
  }

  public void requestData(boolean showProgress)
  {
    if (this.isHistory)
      sendHistoryRequest(showProgress);
    else
      sendQueryRequest(showProgress);
  }

  public void refresh()
  {
    // Ignored while a request is outstanding, or before the first reply has arrived.
    if (!this.requestFinished)
      return;
    this.startIndex = 0;
    this.requestCount = 20;
    // Clears the table so the new first page is not mixed with rows from the earlier range.
    this.table.clearDataModel();
    this.startDate = this.startDateEdit.getText().toString();
    this.endDate = this.endDateEdit.getText().toString();
    requestData(true);
    // Reset after sending; the matching reply in handleResponse sets it again.
    this.requestFinished = false;
  }
}
