/*
 * Configures a history-query screen by an integer category and a name mark, both read from the
 * fragment arguments. The category picks the query type and date window, the adapter display
 * options, how cells are formatted and what a row click does. Clicks either open a detail popup,
 * built once and reused, that lists the row's column values, or, for categories 12286 and 12406, a
 * confirmation dialog whose confirm button builds and sends a trade request with function 12288 or
 * 12408. handleResponse matches responses to those stored requests by identity, shows the result
 * message and reloads the list on success. The other hooks read the category and nameMark that
 * readArguments stores.
 */
package app.alrivel.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.Hashtable;

public class RepurchaseDetailFragment extends HistoryQueryFragment
{
  /**
   * Built on the first detail click and reused afterwards; its value cells are kept in valueViews,
   * so later clicks only rewrite their text.
   */
  public SelfPopwindow detailPopwin;
  /**
   * Kept so handleResponse can tell by reference which confirmation produced a response; each send
   * replaces the previous request.
   */
  public TradeRequest reserveCancelRequest;
  public TradeRequest buyRequest;
  /**
   * Compared against menu string resources to choose between a same-day query and a history date
   * range; empty when the argument is absent.
   */
  public String nameMark;
  /**
   * Value column of the detail popup, one cell per header title, in the same order as columnKeys.
   */
  public CustomTextView[] valueViews;
  
  @Override
  public void onAdapterCreated(InfoQueryAdapter adapter)
  {
    super.onAdapterCreated(adapter);
    adapter.setShowIcon(true);
    // The calls run in this order, so for 12284 the adapter receives extra field 1038 and then
    // 1039, for 12290 it receives 1038 and then 1045, and for 12340 it receives only 1038.
    if ((this.category == 12284) || (this.category == 12340) || (this.category == 12290))
    {
      adapter.setShowRightMargin(true);
      adapter.setExtraField("1038");
      if (this.category == 12284) {
        adapter.setExtraField("1039");
      } else if (this.category == 12290) {
        adapter.setExtraField("1045");
      }
    }
    else if (this.category == 12286)
    {
      // Mode 3 together with a detail listener routes item clicks to the buy confirmation here
      // and, for 12406 below, to the reserve-cancel confirmation, passing the item's headers as
      // the row data.
      adapter.setMode(3);
      adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener()
      {
        @Override
        public void onDetailClick(RequestParams item, String[] labels, String[] keys)
        {
          RepurchaseDetailFragment.this.showBuyConfirmDialog(item.getHeaders(), labels, keys);
        }
      });
    }
    else if (this.category == 12406)
    {
      adapter.setMode(3);
      adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener()
      {
        @Override
        public void onDetailClick(RequestParams item, String[] labels, String[] keys)
        {
          RepurchaseDetailFragment.this.showCancelConfirmDialog(item.getHeaders(), labels, keys);
        }
      });
    }
  }
  
  @Override
  public void showDetailPopup(TableLayoutGroup.RowModel row, final int index, String[] titles, String[] keys)
  {
    // Uses the fragment's own headerTitles and columnKeys rather than the titles and keys
    // parameters, so the popup lists the full header set.
    String[] arrayOfString = this.headerTitles;
    String[] arrayOfFields = this.columnKeys;
    Hashtable rowData = getRowData(index);
    // No popup is shown for a missing or empty row.
    if ((rowData == null) || (rowData.size() <= 0)) {
      return;
    }
    int i = arrayOfString.length;
    // Built on first use only; each table row gets a title cell from headerTitles and a value cell
    // stored in valueViews, both with width 0 and weight 1.0, so the two cells split the row width
    // by weight.
    if (this.detailPopwin == null)
    {
      LinearLayout popupView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
      TableLayout table = (TableLayout)popupView.findViewById(R.id.auto_table);
      TableRow[] arrayOfTableRow = new TableRow[i];
      CustomTextView[] arrayOfCustomTextView = new CustomTextView[i];
      this.valueViews = new CustomTextView[i];
      for (int j = 0; j < arrayOfString.length; j++)
      {
        arrayOfTableRow[j] = new TableRow(getActivity());
        arrayOfTableRow[j].setGravity(17);
        arrayOfCustomTextView[j] = new CustomTextView(getActivity());
        arrayOfCustomTextView[j].setWidth(0);
        arrayOfCustomTextView[j].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
        arrayOfCustomTextView[j].setTextColor(-10192715);
        arrayOfCustomTextView[j].setGravity(3);
        arrayOfCustomTextView[j].setMaxSize(16);
        arrayOfCustomTextView[j].setPadding(50, 5, 10, 5);
        arrayOfTableRow[j].addView(arrayOfCustomTextView[j]);
        arrayOfCustomTextView[j].setText(arrayOfString[j]);
        this.valueViews[j] = new CustomTextView(getActivity());
        this.valueViews[j].setWidth(0);
        this.valueViews[j].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
        this.valueViews[j].setTextColor(getActivity().getResources().getColor(R.color.black));
        this.valueViews[j].setGravity(3);
        this.valueViews[j].setMaxSize(16);
        this.valueViews[j].setPadding(50, 5, 50, 5);
        arrayOfTableRow[j].addView(this.valueViews[j]);
        // Placeholder until the loop below fills in the clicked row.
        this.valueViews[j].setText("--");
        table.addView(arrayOfTableRow[j]);
      }
      this.detailPopwin = new SelfPopwindow(getActivity());
      this.detailPopwin.setBottomView(popupView);
      this.detailPopwin.setTitle("详情");
    }
    // Empty or whitespace-only values show "--". For categories 12284, 12340 and 12290, the keys
    // 1683, 1684, 1695 and 1696 go through formatPercent; every other value goes through
    // TradeConfig.formatField with its key.
    for (int j = 0; j < i; j++)
    {
      if (TextUtils.isEmpty(Functions.nullToEmpty((String)rowData.get(arrayOfFields[j])).trim()))
      {
        this.valueViews[j].setText("--");
      }
      else if (((this.category == 12284) || (this.category == 12340) || (this.category == 12290)) && (("1683".equals(arrayOfFields[j])) || ("1684".equals(arrayOfFields[j])) || ("1695".equals(arrayOfFields[j])) || ("1696".equals(arrayOfFields[j]))))
      {
        this.valueViews[j].setText(CommonUtils.formatPercent((String)rowData.get(arrayOfFields[j])));
      }
      else
      {
        this.valueViews[j].setText(TradeConfig.formatField(arrayOfFields[j], (String)rowData.get(arrayOfFields[j])));
      }
    }
    this.detailPopwin.toggle(getActivity().getWindow().getDecorView());
  }
  
  @Override
  public void readArguments()
  {
    Bundle args = getArguments();
    if (args != null)
    {
      // A missing key leaves category at 0 and nameMark empty.
      this.category = args.getInt("category", 0);
      this.nameMark = args.getString("name_Mark", "");
    }
  }
  
  @Override
  public TradePacket finishRequest(TradePacket packet)
  {
    // For the menu entry matching AlriVelMenu_DRCJ, fields 1022 and 1023 are both set to the same
    // value from TradeConfig.getDate(0).
    if (this.nameMark.equals(getResources().getString(R.string.AlriVelMenu_DRCJ))) {
      packet.put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0));
    }
    return packet;
  }
  
  @Override
  public void fillCustomRow(TableLayoutGroup.RowModel row, int index, String[] titles, String[] keys)
  {
    // Categories 12286 and 12406 go straight to a confirmation dialog with the row's data; every
    // other category shows the detail popup.
    if (this.category == 12286) {
      showBuyConfirmDialog(getRowData(index), titles, keys);
    } else if (this.category == 12406) {
      showCancelConfirmDialog(getRowData(index), titles, keys);
    } else {
      showDetailPopup(row, index, titles, keys);
    }
  }
  
  @Override
  public void onInitListeners()
  {
    // Categories 12656 and 12676 use the special layout; every other category uses two-column
    // mode.
    if ((this.category == 12656) || (this.category == 12676)) {
      this.hasSpecialLayout = true;
    } else {
      this.hasTwoColumnMode = true;
    }
  }
  
  @Override
  public HistoryQueryFragment.QueryConfig resolveQueryConfig(HistoryQueryFragment.QueryConfig config)
  {
    // Each branch sets config.type. Only 12340, 12418 and the history branch of 12290 also set
    // start and end offsets; the other branches keep whatever offsets config already carried.
    if (this.category == 12284) {
      config.type = 3;
    } else if (this.category == 12340) {
      config.type = 16;
      // startOffset -6 to endOffset 0 spans seven days ending today; 12418 below spans today through
      // six days ahead.
      config.startOffset = -6;
      config.endOffset = 0;
    } else if (this.category == 12418) {
      config.type = 9;
      config.startOffset = 0;
      config.endOffset = 6;
    } else if (this.category == 12290) {
      // When nameMark matches none of DRCJ, LSCJ or LSCX, category 12290 returns config unchanged.
      if (this.nameMark.equals(getResources().getString(R.string.AlriVelMenu_DRCJ))) {
        config.type = 3;
      } else if ((this.nameMark.equals(getResources().getString(R.string.AlriVelMenu_LSCJ))) || (this.nameMark.equals(getResources().getString(R.string.AlriVelMenu_LSCX)))) {
        config.type = 16;
        config.startOffset = -6;
        config.endOffset = 0;
      }
    } else if ((this.category == 12286) || (this.category == 12406)) {
      config.type = 3;
    } else {
      config.type = 2;
    }
    // Only when the feature flag equals 8661 are the range presets replaced. The three labels are
    // paired in order with the day offsets -6, -15 and -30.
    if (FeatureSwitches.getFlag() == 8661) {
      setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
    }
    return config;
  }
  
  @Override
  public void handleResponse(Request request, Response response)
  {
    // The base class handles the response first; the code below acts only when the connection
    // check on the packet passes.
    super.handleResponse(request, response);
    Packet packet = ((TradeResponse)response).getPack();
    if (Packet.verifyConnectedWithContext(packet, getActivity()))
    {
      TradePacket tradePacket = TradePacket.parse(packet.getBody());
      // A failure shows the server message and skips the reload. On success, the message includes
      // field 1208 read at index 0, with an empty string as the default.
      if (request == this.buyRequest) {
        if (!tradePacket.isSuccess())
        {
          showMessage(tradePacket.getMessage());
          return;
        }
        showMessage("赎回成功,委托编号为:" + tradePacket.getString(0, "1208", ""));
        reload();
        return;
      }
      if (request == this.reserveCancelRequest)
      {
        if (!tradePacket.isSuccess())
        {
          showMessage(tradePacket.getMessage());
          return;
        }
        showMessage("预约赎回成功,委托编号为:" + tradePacket.getString(0, "1208", ""));
        reload();
      }
    }
  }
  
  public final void sendBuyRequest(Hashtable<String, String> row, boolean retry)
  {
    // A missing fund code or account becomes an empty string rather than null before it goes into
    // the packet.
    String fundCode = Functions.nullToEmpty(row.get("1042"));
    String account = Functions.nullToEmpty(row.get("1800"));
    // Nothing is sent when the user is not logged in, and buyRequest keeps its previous value.
    if (!TradeConfig.isLoggedIn()) {
      return;
    }
    TradePacket tradePacket = TradeConfig.createTradePacket("12288").put("1042", fundCode).put("1800", account);
    Packet[] arrayOfPacket = new Packet[] { new Packet(tradePacket.getData()) };
    this.buyRequest = new TradeRequest(arrayOfPacket);
    // The confirmation dialog always passes retry as false.
    this.buyRequest.setRetry(retry);
    registRequestListener(this.buyRequest);
    sendRequest(this.buyRequest, true);
  }
  
  public final void sendCancelRequest(Hashtable<String, String> row)
  {
    // Only the account field 1800 is sent with function 12408.
    String functionId = String.valueOf(12408);
    String account = Functions.nullToEmpty(row.get("1800"));
    TradePacket tradePacket = TradeConfig.createTradePacket(functionId).put("1800", account);
    Packet[] arrayOfPacket = new Packet[] { new Packet(tradePacket.getData()) };
    this.reserveCancelRequest = new TradeRequest(arrayOfPacket);
    registRequestListener(this.reserveCancelRequest);
    sendRequest(this.reserveCancelRequest, true);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The theme style is re-read on every resume, as in show(), so the query style follows the
    // current theme.
    this.queryStyle = ThemeManager.getInstance().getStyle();
    setQueryStyle(this.queryStyle);
  }
  
  public final void showBuyConfirmDialog(final Hashtable<String, String> row, String[] titles, String[] keys)
  {
    DialogModel dialogModel = DialogModel.create();
    // One label/value pair is added per key; titles must be at least as long as keys, or titles[i]
    // throws. Null values show as an empty string.
    for (int i = 0; i < keys.length; i++)
    {
      String value = "";
      String label = titles[i] + ":";
      // Rate fields are shown as percentages
      if (("1683".equals(keys[i])) || ("1684".equals(keys[i])))
      {
        if (row.get(keys[i]) != null) {
          value = CommonUtils.formatPercent(row.get(keys[i]));
        }
      }
      else if (row.get(keys[i]) != null)
      {
        value = TradeConfig.formatField(keys[i], row.get(keys[i]));
      }
      dialogModel.add(label, value);
    }
    final BaseDialog dialog = new BaseDialog();
    dialog.setTitle(getString(R.string.confirmcancel));
    dialog.setTableRows(dialogModel.getTableList());
    dialog.setContentText(getString(R.string.ifwantcancel));
    dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnButtonListener()
    {
      @Override
      public void onListener()
      {
        // Sends the same row that filled the dialog, using its fields 1042 and 1800.
        RepurchaseDetailFragment.this.sendBuyRequest(row, false);
      }
    });
    dialog.setCancelButton(getString(R.string.cancel), null);
    dialog.showInActivity(getActivity());
  }
  
  public final void showCancelConfirmDialog(final Hashtable<String, String> row, String[] titles, String[] keys)
  {
    DialogModel dialogModel = DialogModel.create();
    for (int i = 0; i < keys.length; i++)
    {
      String label = titles[i] + ":";
      // Null values become empty strings; unlike the buy dialog, no key is percent-formatted here.
      dialogModel.add(label, row.get(keys[i]) == null ? "" : TradeConfig.formatField(keys[i], row.get(keys[i])));
    }
    final BaseDialog dialog = new BaseDialog();
    dialog.setTitle(getString(R.string.confirmcancel));
    dialog.setTableRows(dialogModel.getTableList());
    dialog.setContentText("您确认预约撤单吗?");
    dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnButtonListener()
    {
      @Override
      public void onListener()
      {
        RepurchaseDetailFragment.this.sendCancelRequest(row);
      }
    });
    dialog.setCancelButton(getString(R.string.cancel), null);
    dialog.showInActivity(getActivity());
  }
  
  @Override
  public void show()
  {
    super.show();
    // Before the table exists, this returns without reloading or applying the style.
    if (this.tableLayout == null) {
      return;
    }
    // Only these eight categories re-query on each show; other categories are not reloaded here.
    if ((this.category == 12284) || (this.category == 12286) || (this.category == 12406) || (this.category == 12340) || (this.category == 12290) || (this.category == 12194) || (this.category == 12418) || (this.category == 12210)) {
      reload();
    }
    this.queryStyle = ThemeManager.getInstance().getStyle();
    setQueryStyle(this.queryStyle);
  }
  
  @Override
  public String getCustomValue(String key, String value)
  {
    // For 12418, keys 1683 and 1684 get a literal percent sign appended, so "2.5" becomes "2.5%".
    // Other keys in this category fall through to the base class.
    if (this.category == 12418)
    {
      if ((key.equals("1683")) || (key.equals("1684"))) {
        return value + "%";
      }
    }
    else if (((this.category == 12284) || (this.category == 12340) || (this.category == 12290) || (this.category == 12286)) && (("1683".equals(key)) || ("1684".equals(key)) || ("1695".equals(key)) || ("1696".equals(key))))
    {
      // Empty values return an empty string instead of being passed to formatPercent.
      if (TextUtils.isEmpty(value)) {
        return "";
      }
      return CommonUtils.formatPercent(value);
    }
    return super.getCustomValue(key, value);
  }
}
