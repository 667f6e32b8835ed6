/*
 * Runs a paged trade-record query for one category and shows the rows in a pull-to-refresh list
 * through InfoQueryAdapter, with optional week, month and three-month tabs plus a custom date
 * range for history queries. The call order is fixed: readArguments sets the category and flags,
 * then onCreateView calls findViews, initPullToRefresh (which creates listView and adapter),
 * setupAdapter and resetPaging before the first request goes out. requestData reads the shared
 * paging fields and query dates, and handleResponse writes totalCount, hasMore and pageKey back
 * for the next pull. Tab clicks and the date picker result change the dates and call
 * resetAndReload, which starts again from the first page.
 */
package app.fund.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.column.ColumnConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.model.WordEntry;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class FundQueryFragment extends BaseTradeFragment {
   public View rootView;
   public DzhRefreshListView refreshListView;
   public ListView listView;
   public InfoQueryAdapter adapter;
   public TextView weekTab;
   public TextView monthTab;
   public TextView threeMonthTab;
   public TextView dateImage;
   public TextView dateShowText;
   public LinearLayout dateLayout;
   public FrameLayout contentContainer;
   /**
    * Rows asked for per request: 20 for the first page, then 10 for each later page set by the
    * pull listener.
    */
   public int pageSize = 20;
   /**
    * Row offset of the page being requested; sent as field 1206 and passed to the adapter as the
    * insert position.
    */
   public int pageStart = 0;
   /**
    * Total rows reported by the server in field 1289; -1 means no total, and hasMore then decides
    * whether another page exists.
    */
   public int totalCount = -1;
   /**
    * Paging key echoed back as field 1972; null is sent as an empty string.
    */
   public String pageKey;
   /**
    * Offset where the next page starts; it starts at 20 to match the first page size.
    */
   public int nextIndex = 20;
   /**
    * Only updated while totalCount is -1; true when the last reply filled a whole page.
    */
   public boolean hasMore;
   /**
    * headerNames and headerCodes keep the full column set, while columnNames and columnCodes lose
    * the 1090 and 1091 columns in removeBothColumns.
    */
   public String[] headerNames;
   public String[] headerCodes;
   public String[] columnNames;
   public String[] columnCodes;
   /**
    * Request type sent in every packet; category + 1 is also the key for the column layout.
    */
   public int category;
   public String argStartDate;
   public String argEndDate;
   public boolean historyQuery;
   public boolean todayQuery;
   /**
    * Latest query sent; handleResponse ignores replies to any other request object.
    */
   public TradeRequest queryRequest;
   /**
    * Both dates are yyyyMMdd strings; updateDateDisplay slices them at fixed positions 0-4, 4-6
    * and 6-8.
    */
   public String queryStartDate;
   public String queryEndDate;
   /**
    * 0, 1 and 2 pick a range tab on creation; -1 restores argStartDate and argEndDate.
    */
   public int tabPosition;

   /**
    * The default range passes offsets -7 and 0 to TradeConfig.getDate; readArguments or a tab
    * click can replace it before the first request.
    */
   public FundQueryFragment() {
      this.argStartDate = "";
      this.argEndDate = "";
      this.historyQuery = false;
      this.todayQuery = false;
      this.queryStartDate = TradeConfig.getDate(-7);
      this.queryEndDate = TradeConfig.getDate(0);
   }

   /**
    * Column layout comes from ColumnConfig using category + 1 as a string, so category 11908 reads
    * key "11909". This must run after initPullToRefresh, because adapter and listView are null
    * until then. Only categories 11906, 11908 and 11912 get an icon, a listener, a status field or
    * date tabs; any other category only gets its columns set.
    */
   public final void setupAdapter() {
      String[][] columnArg = ColumnConfig.getColumns("" + (this.category + 1));
      this.headerNames = columnArg[0];
      this.headerCodes = columnArg[1];
      this.columnNames = columnArg[0];
      this.columnCodes = columnArg[1];
      this.removeBothColumns();
      switch (this.category) {
         case 11906:
            // 11906 rows get an action icon whose click builds a WordEntry from that row;
            // expanding rows is turned off for this category.
            this.adapter.setIconResId(R.drawable.fund_xiugai);
            this.adapter.setActionListener(new InfoQueryAdapter.ItemActionListener() {
               @Override
               public void onActionClick(RequestParams request, String[] columnNames, String[] columnCodes) {
                  WordEntry word = new WordEntry();
                  Hashtable rowData = request.getHeaders();
                  word.alias = Functions.nonNull((String)rowData.get("1090"));
                  word.title = Functions.nonNull((String)rowData.get("1091"));
                  if (FundQueryFragment.this.category == 11908) {
                     word.category = Functions.nonNull((String)rowData.get("1038"));
                     word.notes = Functions.nonNull((String)rowData.get("1042"));
                     word.source = Functions.nonNull((String)rowData.get("1111"));
                     word.author = Functions.nonNull((String)rowData.get("1043"));
                     String pron = (String)rowData.get("1093");
                     // The 1093 value is used only when it is non-empty and parses to a non-zero
                     // number; "0" or an empty value falls back to 1044.
                     if(!TextUtils.isEmpty(pron) && Functions.parseInt(pron) != 0) {
                       word.url = pron;
                     } else {
                        word.url = Functions.nonNull((String)rowData.get("1044"));
                     }

                     word.license = Functions.nonNull((String)rowData.get("1800"));
                  } else {
                     word.category = Functions.nonNull((String)rowData.get("1045"));
                  }

                  word.pronunciation = Functions.nonNull((String)rowData.get("1026"));
                  word.tags = new String[columnCodes.length];

                  int i;
                  String data;
                  for(i = 0; i < columnCodes.length; ++i) {
                     data = Functions.nonNull((String)rowData.get(columnCodes[i])).trim();
                     if(data.equals("")) {
                        data = "--";
                     }

                     // Tags put a colon after the name; examples use only two spaces.
                     word.tags[i] = columnNames[i] + ":  " + data;
                  }

                  word.examples = new String[FundQueryFragment.this.headerCodes.length];

                  for(i = 0; i < FundQueryFragment.this.headerCodes.length; ++i) {
                     data = Functions.nonNull((String)rowData.get(FundQueryFragment.this.headerCodes[i])).trim();
                     if(data.equals("")) {
                        data = "--";
                     }

                     word.examples[i] = FundQueryFragment.this.headerNames[i] + "  " + data;
                  }

                  FundQueryFragment.this.onRowsBuilt(word, request, columnNames, columnCodes);
               }
            });
            this.adapter.setExpandEnabled(false);
            break;
         case 11908:
            // History queries show a status value from 1038 (11908) or 1045 and add the date tabs;
            // these must exist before onCreateView calls callOnClick on a tab.
            if(this.historyQuery) {
               if(this.category == 11908) {
                  this.adapter.setStatusField("1038");
               } else {
                  this.adapter.setStatusField("1045");
               }

               this.initDateTabs();
            } else if(!this.todayQuery) {
               this.adapter.setIconResId(R.drawable.fund_chedan);
               this.adapter.setActionListener(new InfoQueryAdapter.ItemActionListener() {
                  @Override
                  public void onActionClick(RequestParams request, String[] columnNames, String[] columnCodes) {
                     WordEntry word = new WordEntry();
                     Hashtable rowData = request.getHeaders();
                     word.alias = Functions.nonNull((String)rowData.get("1090"));
                     word.title = Functions.nonNull((String)rowData.get("1091"));
                     if(FundQueryFragment.this.category == 11908) {
                        word.category = Functions.nonNull((String)rowData.get("1038"));
                        word.notes = Functions.nonNull((String)rowData.get("1042"));
                        word.source = Functions.nonNull((String)rowData.get("1111"));
                        word.author = Functions.nonNull((String)rowData.get("1043"));
                        String pron = (String)rowData.get("1093");
                        if(!TextUtils.isEmpty(pron) && Functions.parseInt(pron) != 0) {
                           word.url = pron;
                        } else {
                           word.url = Functions.nonNull((String)rowData.get("1044"));
                        }

                        word.license = Functions.nonNull((String)rowData.get("1800"));
                     } else {
                        word.category = Functions.nonNull((String)rowData.get("1045"));
                     }

                     word.pronunciation = Functions.nonNull((String)rowData.get("1026"));
                     word.tags = new String[columnCodes.length];

                     int i;
                     String data;
                     for(i = 0; i < columnCodes.length; ++i) {
                        data = Functions.nonNull((String)rowData.get(columnCodes[i])).trim();
                        if(data.equals("")) {
                           data = "--";
                        }

                        word.tags[i] = columnNames[i] + ":  " + data;
                     }

                     word.examples = new String[FundQueryFragment.this.headerCodes.length];

                     for(i = 0; i < FundQueryFragment.this.headerCodes.length; ++i) {
                        data = Functions.nonNull((String)rowData.get(FundQueryFragment.this.headerCodes[i])).trim();
                        if(data.equals("")) {
                           data = "--";
                        }

                        word.examples[i] = FundQueryFragment.this.headerNames[i] + "  " + data;
                     }

                     FundQueryFragment.this.onRowsBuilt(word, request, columnNames, columnCodes);
                  }
               });
            }

            this.adapter.setExpandEnabled(true);
            break;
         case 11912:
            if(this.historyQuery) {
               if(this.category == 11908) {
                  this.adapter.setStatusField("1038");
               } else {
                  this.adapter.setStatusField("1045");
               }

               this.initDateTabs();
            }

            this.adapter.setExpandEnabled(true);
      }

      // The adapter gets the full header columns, not the reduced detail columns.
      this.adapter.setColumns(this.headerNames, this.headerCodes);
      this.adapter.setVisibleColumnCount(4);
      this.listView.setAdapter(this.adapter);
   }

   /**
    * Overridable hook that gets the entry built from a tapped row along with its request and
    * columns; it does nothing here.
    */
   public void onRowsBuilt(WordEntry word, RequestParams request, String[] columnNames, String[] columnCodes) {
   }

   /**
    * Goes back to the first page and sends isRefresh true, so handleResponse clears old items
    * before loading new ones.
    */
   public void resetAndReload() {
      this.resetPaging();
      this.requestData(true);
   }

   /**
    * Restores first-page paging: offset 0, 20 rows, next page at 20, and no page key. The list
    * also scrolls back to the top.
    */
   public void resetPaging() {
      this.pageStart = 0;
      this.pageSize = 20;
      this.nextIndex = 20;
      this.pageKey = null;
      this.listView.setSelection(0);
   }

   /**
    * PULL_FROM_END means pulling at the bottom of the list loads the next page; paging continues
    * while scrolling.
    */
   public final void initPullToRefresh() {
      this.refreshListView.setScrollingWhileRefreshingEnabled(true);
      this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
         @Override
         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Trace with totalCount 25: after the first page (nextIndex 20), a pull sends start
            // 20, size 10 and moves nextIndex to 30; the next pull finds 30 >= 25 and sends
            // nothing. With no total, hasMore decides the same thing.
            if(FundQueryFragment.this.totalCount == -1) {
               if(FundQueryFragment.this.hasMore) {
                  FundQueryFragment.this.pageSize = 10;
                  FundQueryFragment.this.pageStart = FundQueryFragment.this.nextIndex;
                  FundQueryFragment.this.nextIndex += FundQueryFragment.this.pageSize;
                  // false marks an append, so handleResponse keeps the rows already loaded.
                  FundQueryFragment.this.requestData(false);
               } else {
                  (new Handler()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        FundQueryFragment.this.refreshListView.refreshComplete(true);
                     }
                  }, 100L);
               }
            } else if(FundQueryFragment.this.nextIndex < FundQueryFragment.this.totalCount) {
               FundQueryFragment.this.pageSize = 10;
               FundQueryFragment.this.pageStart = FundQueryFragment.this.nextIndex;
               FundQueryFragment.this.nextIndex += FundQueryFragment.this.pageSize;
               FundQueryFragment.this.requestData(false);
            } else {
               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     FundQueryFragment.this.refreshListView.refreshComplete(true);
                  }
               }, 100L);
            }

         }
      });
      // setupAdapter, resetPaging and handleResponse all use these two, so this method must come
      // first.
      this.listView = this.refreshListView.getRefreshableView();
      this.adapter = new InfoQueryAdapter((BaseActivity)this.getActivity());
   }

   /**
    * Packs paging (1206 start, 1277 size), the date range (1022, 1023) and the page key (1972)
    * into a packet for this category. The isRefresh flag rides on the request as its result and is
    * read back as nocache in handleResponse. Replacing queryRequest means replies to earlier
    * requests are ignored.
    */
   public final void requestData(boolean isRefresh) {
      TradePacket packet = TradeConfig.createPacket("" + this.category).setInt("1206", this.pageStart).setInt("1277", this.pageSize);
      packet.setString("1022", this.queryStartDate).setString("1023", this.queryEndDate);
      packet.setString("1972", this.pageKey != null?this.pageKey:"");
      // Overrides can add fields here; the packet they return is the one that gets serialized.
      packet = this.decorateRequest(packet);
      Packet[] packets = new Packet[]{new Packet(packet.getBytes())};
      this.queryRequest = new TradeRequest(packets);
      this.queryRequest.setResult(Boolean.valueOf(isRefresh));
      this.registRequestListener(this.queryRequest);
      this.sendRequest(this.queryRequest, true);
   }

   /**
    * Hook that returns the packet unchanged here.
    */
   public TradePacket decorateRequest(TradePacket packet) {
      return packet;
   }

   @Override
   public void readArguments() {
      // Missing keys keep their defaults: category 0, both flags false, tab 0 and empty argument
      // dates.
      Bundle args = this.getArguments();
      if(args != null) {
         this.category = args.getInt("category", 0);
         this.historyQuery = args.getBoolean("isHistoryQuery", false);
         this.todayQuery = args.getBoolean("isTodayQuery", false);
         this.tabPosition = args.getInt("fundtabposition", 0);
         this.argStartDate = args.getString("query_sdate", "");
         this.argEndDate = args.getString("query_edate", "");
      }

      // Categories 1 and 5 are aliases: they become 11908 and 11912 with both query dates set to
      // offset 0 (today).
      if(this.category == 1) {
         this.queryStartDate = TradeConfig.getDate(0);
         this.queryEndDate = TradeConfig.getDate(0);
         this.category = 11908;
      }

      if(this.category == 5) {
         this.queryStartDate = TradeConfig.getDate(0);
         this.queryEndDate = TradeConfig.getDate(0);
         this.category = 11912;
      }

   }

   @Override
   public void handleResponse(Request request, Response response) {
      super.handleResponse(request, response);
      this.refreshListView.refreshComplete(true);
      Packet pack = ((TradeResponse)response).getPack();
      if(Packet.verifyConnectedWithContext(pack, this.getActivity())) {
         TradePacket trade = TradePacket.parse(pack.getBody());
         if(request == this.queryRequest) {
            if(!trade.isSuccess()) {
               this.showMessage(trade.getMessage());
            } else {
               boolean nocache = ((Boolean)request.getResult()).booleanValue();
               this.totalCount = trade.getInt("1289");
               int rows = trade.getRowCount();
               // hasMore uses the page size at reply time: with pageSize 10, a 10-row reply sets
               // it true and a 7-row reply sets it false.
               if(this.totalCount == -1) {
                  if(rows == this.pageSize) {
                     this.hasMore = true;
                  } else {
                     this.hasMore = false;
                  }
               }

               // A reply with no rows to a first or fresh load clears the list and shows the
               // no-record background. An empty next page leaves the loaded rows in place.
               if(rows > 0) {
                  // The key for the next page comes from the last row when the feature switch is
                  // on, otherwise from the first row.
                  if(FeatureSwitches.isSmTradeEnabled()) {
                     this.pageKey = trade.getString(rows - 1, "1972");
                  } else {
                     this.pageKey = trade.getString(0, "1972");
                  }

                  ArrayList wordList = new ArrayList();

                  int row;
                  for(row = 0; row < rows; ++row) {
                     WordEntry entry = new WordEntry();
                     entry.alias = Functions.nonNull(trade.getString(row, "1090"));
                     entry.title = Functions.nonNull(trade.getString(row, "1091"));
                     if(this.category == 11908) {
                        entry.category = Functions.nonNull(trade.getString(row, "1038"));
                        entry.notes = Functions.nonNull(trade.getString(row, "1042"));
                        entry.source = Functions.nonNull(trade.getString(row, "1111"));
                        entry.author = Functions.nonNull(trade.getString(row, "1043"));
                        String data = trade.getString(row, "1093");
                        if(!TextUtils.isEmpty(data) && Functions.parseInt(data) != 0) {
                           entry.url = data;
                        } else {
                           entry.url = Functions.nonNull(trade.getString(row, "1044"));
                        }

                        entry.license = Functions.nonNull(trade.getString(row, "1800"));
                     } else {
                        entry.category = Functions.nonNull(trade.getString(row, "1045"));
                     }

                     entry.pronunciation = Functions.nonNull(trade.getString(row, "1026"));
                     entry.tags = new String[this.columnCodes.length];

                     // Detail values go through TradeConfig.formatValue for their column code; an
                     // empty formatted result shows "--".
                     for(int i = 0; i < this.columnCodes.length; ++i) {
                        String data = Functions.nonNull(trade.getString(row, this.columnCodes[i])).trim();
                        String report = TradeConfig.formatValue(this.columnCodes[i], data);
                        if(report.equals("")) {
                           report = "--";
                        }

                        entry.tags[i] = this.columnNames[i] + ":  " + report;
                     }

                     entry.examples = new String[this.headerCodes.length];

                     for(int j = 0; j < this.headerCodes.length; ++j) {
                        String value = Functions.nonNull(trade.getString(row, this.headerCodes[j])).trim();
                        String formatted = TradeConfig.formatValue(this.headerCodes[j], value);
                        if(formatted.equals("")) {
                           formatted = "--";
                        }

                        entry.examples[j] = this.headerNames[j] + "  " + formatted;
                     }

                     entry.favorite = false;
                     wordList.add(entry);
                  }

                  // -2 is WRAP_CONTENT; the list height shrinks back to fit rows after an empty
                  // reply set it to fill the area.
                  FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams)this.listView.getLayoutParams();
                  if(listParams.height != -2) {
                     listParams.height = -2;
                     this.listView.setLayoutParams(listParams);
                  }

                  // A refresh clears old rows first; otherwise the new page is loaded at offset
                  // pageStart after the rows already shown.
                  if(nocache) {
                     this.adapter.clearItems();
                  }

                  this.adapter.loadResponse(trade, this.pageStart);
                  this.adapter.notifyDataSetChanged();
                  this.listView.setBackgroundColor(this.getResources().getColor(R.color.white));
               } else if(nocache || this.pageStart == 0) {
                  // -1 is MATCH_PARENT, so the no-record background fills the space.
                  FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams)this.listView.getLayoutParams();
                  if(emptyParams.height == -2) {
                     emptyParams.height = -1;
                     this.listView.setLayoutParams(emptyParams);
                  }

                  this.adapter.clearItems();
                  this.listView.setBackgroundResource(R.drawable.norecord);
               }
            }

         }
      }
   }

   @Override
   public void handleTimeout(Request request) {
      super.handleTimeout(request);
      this.refreshListView.refreshComplete(true);
      if(this.getActivity() == AppContext.getInstance().getCurrentActivity()) {
         this.promptRequestError(1);
      }

   }

   @Override
   public void netException(Request request, Exception exception) {
      super.netException(request, exception);
      this.refreshListView.refreshComplete(true);
      if(this.getActivity() == AppContext.getInstance().getCurrentActivity()) {
         this.promptRequestError(9);
      }

   }

   @Override
   @SuppressLint({"ResourceAsColor"})
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(resultCode == 1) {
         Bundle bundle = data.getExtras();
         if(bundle != null) {
            String ss = bundle.getString("startdate");
            String es = bundle.getString("enddate");
            this.queryStartDate = this.toRequestDate(ss);
            this.queryEndDate = this.toRequestDate(es);
            this.resetAndReload();
            this.updateDateDisplay();
         }
      }

   }

   // Turns a "y-M-d" date into the yyyyMMdd number used by the request.
   public final String toRequestDate(String ss) {
      String[] split = ss.split("-");
      return String.valueOf(Functions.toInt(split[0]) * 10000 + Functions.toInt(split[1]) * 100 + Functions.toInt(split[2]));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fund_query_fragment, container, false);
      this.findViews();
      this.initPullToRefresh();
      this.setupAdapter();
      this.resetPaging();
      if(this.historyQuery) {
         if(this.tabPosition == 0) {
            this.weekTab.callOnClick();
         } else if(this.tabPosition == 1) {
            this.monthTab.callOnClick();
         } else if(this.tabPosition == 2) {
            this.threeMonthTab.callOnClick();
         } else if(this.tabPosition == -1) {
            this.queryStartDate = this.argStartDate;
            this.queryEndDate = this.argEndDate;
            this.updateDateDisplay();
            this.resetAndReload();
         }
      } else {
         this.requestData(false);
      }

      return this.rootView;
   }

   /**
    * Reverses toRequestDate and drops leading zeros, so month 03 and day 05 become "-3-5"; text
    * that fails to parse gives "".
    */
   public final String convertDateFormat(String dateString) {
      try {
         Date date = (new SimpleDateFormat("yyyyMMdd")).parse(dateString);
         SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
         return df.format(date);
      } catch (ParseException e) {
         return "";
      }
   }

   /**
    * Must run before initPullToRefresh, which uses refreshListView.
    */
   public final void findViews() {
      this.contentContainer = (FrameLayout)this.rootView.findViewById(R.id.flContent);
      this.refreshListView = (DzhRefreshListView)this.rootView.findViewById(R.id.listView);
   }

   /**
    * A null view is ignored; otherwise the view replaces whatever the container held, at full
    * width and with its height wrapped to content.
    */
   public void showContentView(View view) {
      if(view == null) {
         return;
      }

      this.contentContainer.setVisibility(View.VISIBLE);
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(view, new ViewGroup.LayoutParams(-1, -2));
   }

   /**
    * One shared listener serves the three tabs and the date button. Under flag 8661 the middle and
    * last tab labels change to match the shorter offsets the listener uses under the same flag.
    */
   public void initDateTabs() {
      RelativeLayout view = (RelativeLayout)LayoutInflater.from(this.getActivity()).inflate(R.layout.fund_trade_search_layout, (ViewGroup)null);
      this.showContentView(view);
      this.weekTab = (TextView)view.findViewById(R.id.week);
      this.monthTab = (TextView)view.findViewById(R.id.one_month);
      this.threeMonthTab = (TextView)view.findViewById(R.id.three_month);
      TimeRangeClickListener rangeClickListener = new TimeRangeClickListener();
      this.weekTab.setOnClickListener(rangeClickListener);
      this.monthTab.setOnClickListener(rangeClickListener);
      this.threeMonthTab.setOnClickListener(rangeClickListener);
      this.dateImage = (TextView)view.findViewById(R.id.img_date);
      this.dateImage.setOnClickListener(rangeClickListener);
      this.dateLayout = (LinearLayout)view.findViewById(R.id.ll_date);
      this.dateShowText = (TextView)view.findViewById(R.id.date_show_tv);
      if(FeatureSwitches.getFlag() == 8661) {
         this.weekTab.setText("近一周");
         this.monthTab.setText("近半月");
         this.threeMonthTab.setText("近一月");
      }

   }

   @SuppressLint({"ResourceAsColor"})
   public final void updateDateDisplay() {
      int startY = Integer.parseInt(this.queryStartDate.substring(0, 4));
      int startM = Integer.parseInt(this.queryStartDate.substring(4, 6));
      int startD = Integer.parseInt(this.queryStartDate.substring(6, 8));
      int endY = Integer.parseInt(this.queryEndDate.substring(0, 4));
      int endM = Integer.parseInt(this.queryEndDate.substring(4, 6));
      int endD = Integer.parseInt(this.queryEndDate.substring(6, 8));
      this.dateShowText.setText(startY + "-" + startM + "-" + startD + "ㅡ" + endY + "-" + endM + "-" + endD);
      this.dateLayout.setVisibility(View.VISIBLE);
      this.weekTab.setBackgroundResource(0);
      this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
      this.monthTab.setBackgroundResource(0);
      this.monthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
      this.threeMonthTab.setBackgroundResource(0);
      this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
      ((FundNewFragmentActivity)this.getActivity()).fundTabPosition = -1;
      ((FundNewFragmentActivity)this.getActivity()).querySdate = this.queryStartDate;
      ((FundNewFragmentActivity)this.getActivity()).queryEdate = this.queryEndDate;
   }

   // Drops the 1090 and 1091 columns from the row detail columns.
   public final void removeBothColumns() {
      // Works only when both 1090 and 1091 are present; new arrays are built, so headerNames and
      // headerCodes still hold the full set.
      if(this.columnNames != null && this.columnCodes != null) {
         int cPos = -1;
         int nPos = -1;

         String cn;
         for(int index = 0; index < this.columnCodes.length; ++index) {
            cn = this.columnCodes[index];
            if(cn.equals("1090")) {
               cPos = index;
            }

            if(cn.equals("1091")) {
               nPos = index;
            }
         }

         if(nPos != -1 && cPos != -1) {
            List nameList = new ArrayList();
            String[] sourceNames = this.columnNames;
            String[] names = sourceNames;
            int nameCount = sourceNames.length;

            int position;
            String item;
            for(position = 0; position < nameCount; ++position) {
               item = names[position];
               nameList.add(item);
            }

            List codeList = new ArrayList();
            String[] sourceCodes = this.columnCodes;
            String[] codes = sourceCodes;
            position = sourceCodes.length;

            int k;
            for(k = 0; k < position; ++k) {
               item = codes[k];
               codeList.add(item);
            }

            // The higher index is removed first so the lower one still points to the same item:
            // codes [1090, 1091, X] remove index 1 and then index 0, leaving [X].
            if(nPos > cPos) {
               nameList.remove(nPos);
               codeList.remove(nPos);
               nameList.remove(cPos);
               codeList.remove(cPos);
            } else {
               nameList.remove(cPos);
               codeList.remove(cPos);
               nameList.remove(nPos);
               codeList.remove(nPos);
            }

            this.columnNames = (String[])nameList.toArray(new String[nameList.size()]);
            this.columnCodes = (String[])codeList.toArray(new String[codeList.size()]);
         }

      }
   }

   /**
    * Each tab sets the start offset, with the end at today, highlights itself, resets the other
    * two tabs, reloads from the first page, hides the custom-date row and stores its index in the
    * activity. Offsets are -6 for the week tab, -30 (or -15 under flag 8661) for the month tab and
    * -90 (or -30) for the three-month tab.
    */
   public class TimeRangeClickListener implements View.OnClickListener {
      @Override
      @SuppressLint({"ResourceAsColor"})
      public void onClick(View v) {
         int i = v.getId();
         if(i == R.id.week) {
            FundQueryFragment.this.queryStartDate = TradeConfig.getDate(-6);
            FundQueryFragment.this.queryEndDate = TradeConfig.getDate(0);
            FundQueryFragment.this.weekTab.setBackgroundResource(R.drawable.btn_blue_corner_selector);
            FundQueryFragment.this.weekTab.setTextColor(Color.WHITE);
            FundQueryFragment.this.monthTab.setBackgroundResource(0);
            FundQueryFragment.this.monthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.threeMonthTab.setBackgroundResource(0);
            FundQueryFragment.this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.resetAndReload();
            FundQueryFragment.this.dateLayout.setVisibility(View.GONE);
            ((FundNewFragmentActivity)FundQueryFragment.this.getActivity()).fundTabPosition = 0;
         } else if(i == R.id.one_month) {
            if(FeatureSwitches.getFlag() == 8661) {
               FundQueryFragment.this.queryStartDate = TradeConfig.getDate(-15);
            } else {
               FundQueryFragment.this.queryStartDate = TradeConfig.getDate(-30);
            }

            FundQueryFragment.this.queryEndDate = TradeConfig.getDate(0);
            FundQueryFragment.this.monthTab.setBackgroundResource(R.drawable.btn_blue_corner_selector);
            FundQueryFragment.this.monthTab.setTextColor(Color.WHITE);
            FundQueryFragment.this.weekTab.setBackgroundResource(0);
            FundQueryFragment.this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.threeMonthTab.setBackgroundResource(0);
            FundQueryFragment.this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.resetAndReload();
            FundQueryFragment.this.dateLayout.setVisibility(View.GONE);
            ((FundNewFragmentActivity)FundQueryFragment.this.getActivity()).fundTabPosition = 1;
         } else if(i == R.id.three_month) {
            if(FeatureSwitches.getFlag() == 8661) {
               FundQueryFragment.this.queryStartDate = TradeConfig.getDate(-30);
            } else {
               FundQueryFragment.this.queryStartDate = TradeConfig.getDate(-90);
            }

            FundQueryFragment.this.queryEndDate = TradeConfig.getDate(0);
            FundQueryFragment.this.threeMonthTab.setBackgroundResource(R.drawable.btn_blue_corner_selector);
            FundQueryFragment.this.threeMonthTab.setTextColor(Color.WHITE);
            FundQueryFragment.this.weekTab.setBackgroundResource(0);
            FundQueryFragment.this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.monthTab.setBackgroundResource(0);
            FundQueryFragment.this.monthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
            FundQueryFragment.this.resetAndReload();
            FundQueryFragment.this.dateLayout.setVisibility(View.GONE);
            ((FundNewFragmentActivity)FundQueryFragment.this.getActivity()).fundTabPosition = 2;
         } else if(i == R.id.img_date) {
            // Opens the picker with the current range as y-M-d text and request code 1;
            // onActivityResult reads its reply.
            Intent intent = new Intent();
            intent.setClass(FundQueryFragment.this.getActivity(), HistoryDateSelecteActivity.class);
            intent.putExtra("parm_sDate", FundQueryFragment.this.convertDateFormat(FundQueryFragment.this.queryStartDate));
            intent.putExtra("parm_eDate", FundQueryFragment.this.convertDateFormat(FundQueryFragment.this.queryEndDate));
            FundQueryFragment.this.startActivityForResult(intent, 1);
         }

      }
   }
}
