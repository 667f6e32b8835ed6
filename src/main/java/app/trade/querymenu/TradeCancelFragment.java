/*
 * Pages rows of a trade query into a list and sends a cancel request for a row the user confirms.
 * FeatureSwitches.getListShowMode() picks one of two layouts: mode 0 fills a paged
 * TableLayoutGroup, and any other mode fills a ListView through OrderAdapter, backed by three
 * parallel vectors. requestRecords sends a page query, and handleResponse turns the reply rows
 * into table models or vector entries. A row tap or a row's cancel button calls showCancelDialog,
 * which records cancelIndex; its confirm button calls sendCancelRequest, and a successful reply
 * resets paging and reloads from the start. Views must be bound and the layout initialised, as
 * onCreateView does, before any request runs.
 */
package app.trade.querymenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TradeCancelFragment extends BaseTradeFragment {
   /**
    * Column labels for the table; cInputKeys holds the response field key read for each label at
    * the same index. initTable replaces both in mode 0, and the row loop needs cInputKeys to be at
    * least as long as cParamArr.
    */
   public String[] cParamArr = new String[]{"名称", "委托时间", "价格", "状态", "委托", "成交"};
   public String[] cFieldNames = new String[]{"stock_name", "entrust_time", "entrust_price", "entrust_status", "entrust_amount", "business_amount"};
   public String[] cInputKeys = new String[]{"1037", "1039", "1041", "1043", "1040", "1047"};
   /**
    * allParamArr and allInputKeys are parallel, and each list-mode row stores its values in this
    * order: index 0 is field "1037", 6 is "1042", 7 is "1026", and 8 to 11 are "1036", "1019",
    * "1003" and "1800". showCancelDialog, sendCancelRequest and getView read these fixed indexes.
    */
   public String[] allParamArr = new String[]{"名称", "委托时间", "价格", "状态", "委托", "成交", "合同号", "买卖标志", "代码", "股东代码", "交易所代码", "撤单回调参数"};
   public String[] allInputKeys = new String[]{"1037", "1039", "1041", "", "1040", "1047", "1042", "1026", "1036", "1019", "1003", "1800"};
   /**
    * listData, listColor and listAllData are appended together in handleResponse and cleared
    * together, so one index names the same row in all three. They exist only after initTable has
    * run in list mode.
    */
   public Vector<String[]> listData;
   public Vector<Integer> listColor;
   public Vector<String[]> listAllData;
   public ListView mListView;
   public ImageView img_nothing;
   public View v;
   public OrderAdapter mAdapter;
   public TradeRequest requestQuery;
   public TradeRequest requestCancel;
   public LayoutInflater mInflater;
   public TableLayoutGroup ll_old_table;
   public TableLayoutGroup.RowModel rowModel;
   /**
    * selectPosi and rowModel record the last tapped table row; selectPosi is the bound checked
    * before a mode-0 dialog or cancel.
    */
   public int selectPosi;
   public int startPosi;
   /**
    * Page size for table mode: 20 for a fresh first page, and 10 for each continuation requested
    * by loadingDown.
    */
   public int requestSize = 20;
   public LinearLayout ll_table;
   /**
    * Set to 1 while a cancel request is in flight, and back to -1 once a verified reply, a timeout
    * or a network error arrives; only a 1 makes those failures warn.
    */
   public int iRemoveCancel = -1;
   /**
    * Row index chosen in showCancelDialog and read later by sendCancelRequest, because the confirm
    * callback runs afterwards; -1 means no row has been chosen.
    */
   public int cancelIndex = -1;
   /**
    * Total row count taken from the query reply's "1289" field. A value of -1 means the reply gave
    * none, and bHasMore then decides whether more can be loaded.
    */
   public int iTotalCount = -1;
   public boolean bHasMore;
   public String[] titles;
   public String[] keys;
   public DzhHeader addtitle;

   /**
    * Sends one page query, and only while trade login holds. Table mode uses the startPosi and
    * requestSize set by the loaders. List mode continues after the rows already held; for example,
    * with 40 rows loaded it asks for offset 40 and size 20.
    */
   public final void requestRecords(boolean isShowDailog) {
      if(TradeConfig.isTradeLoggedIn()) {
         int dwPosi;
         int dwRequest;
         if(FeatureSwitches.getListShowMode() == 0) {
            dwPosi = this.startPosi;
            dwRequest = this.requestSize;
         } else {
            dwPosi = this.listData.size();
            dwRequest = 20;
         }

         TradePacket tp = TradeConfig.createRequest("11132").putInt("1206", dwPosi).putInt("1277", dwRequest).putString("1036", "").putString("1026", "");
         Packet[] packets = new Packet[]{new Packet(tp.getData())};
         this.registRequestListener(this.requestQuery = new TradeRequest(packets));
         this.sendRequest(this.requestQuery, isShowDailog);
      }
   }

   @Override
   public void handleResponse(Request request, Response response) {
      super.handleResponse(request, response);
      if(response != null) {
         TradePacket tp;
         Packet pack;
         int count;
         // Each branch compares by identity with the last stored request, so a reply is handled
         // only while its request is still the current query or cancel; replies to a replaced
         // query are ignored.
         if(request == this.requestQuery) {
            pack = ((TradeResponse)response).getPack();
            // Nothing further happens if verifyConnectedWithContext rejects the packet; a failed
            // reply shows its message as a toast.
            if(Packet.verifyConnectedWithContext(pack, this.getActivity())) {
               tp = TradePacket.parse(pack.getBody());
               if(!tp.isSuccess()) {
                  Toast toast = Toast.makeText(this.getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               } else {
                  count = tp.getRowCount();
                  // Every successful reply overwrites iTotalCount. With no total, a full page sets
                  // bHasMore: a page of 20 in list mode, a page of requestSize in table mode. A
                  // request for 10 that returns 7 clears it.
                  if((this.iTotalCount = tp.getInt("1289")) == -1) {
                     if(FeatureSwitches.getListShowMode() == 1) {
                        if(count == 20) {
                           this.bHasMore = true;
                        } else {
                           this.bHasMore = false;
                        }
                     } else if(count == this.requestSize) {
                        this.bHasMore = true;
                     } else {
                        this.bHasMore = false;
                     }
                  }

                  int rowCount;
                  int j;
                  if(FeatureSwitches.getListShowMode() == 0) {
                     rowCount = tp.getRowCount();
                     // An empty reply with an empty table shows the no-record background. Any
                     // other case restores white and, if rows arrived, builds one RowModel per
                     // row.
                     if(rowCount == 0 && this.ll_old_table.getDataModel().size() == 0) {
                        this.ll_old_table.setBackgroundResource(R.drawable.norecord);
                     } else {
                        this.ll_old_table.setBackgroundColor(this.getResources().getColor(R.color.white));
                        if(rowCount > 0) {
                           List<TableLayoutGroup.RowModel> data = new ArrayList<>();

                           for(int i = 0; i < rowCount; ++i) {
                              TableLayoutGroup.RowModel model = new TableLayoutGroup.RowModel();
                              String[] contents = new String[this.cParamArr.length];
                              int[] colors = new int[this.cParamArr.length];

                              for(j = 0; j < this.cParamArr.length; ++j) {
                                 // Any failure reading or trimming a value, such as a missing
                                 // field, leaves "--" in that cell; the "--" still goes through
                                 // formatValue.
                                 try {
                                    contents[j] = tp.getString(i, this.cInputKeys[j]).trim();
                                    if(contents[j] == null) {
                                       contents[j] = "--";
                                    }
                                 } catch (Exception e) {
                                    contents[j] = "--";
                                 }

                                 // The colour is the same for every cell of a row: -65536 when the
                                 // row's "1026" field is "0", otherwise the bule_color resource.
                                 String color = tp.getString(i, "1026");
                                 int index = color != null && color.equals("0")?-65536:this.getResources().getColor(R.color.bule_color);
                                 contents[j] = TradeConfig.formatValue(this.cInputKeys[j], contents[j]);
                                 colors[j] = index;
                              }

                              model.data = contents;
                              model.colors = colors;
                              data.add(model);
                           }

                           // saveTableData and refreshData receive the same startPosi offset, and
                           // getTableRowData later reads rows by table index for the dialog and
                           // the cancel.
                           this.saveTableData(tp, this.startPosi);
                           this.ll_old_table.refreshData(data, this.startPosi);
                        }
                     }
                  } else {
                     // List mode: the footer index follows the server total, which the scroll
                     // listener compares with the last visible position.
                     this.mAdapter.setFooterIndex(this.iTotalCount);
                     if(count == 0 && this.listData.size() == 0) {
                        this.img_nothing.setVisibility(View.VISIBLE);
                        this.mListView.removeFooterView(this.mAdapter.getFooterView());
                     } else {
                        this.img_nothing.setVisibility(View.INVISIBLE);
                        // Removes the loading footer once the held rows plus this page reach the
                        // total. With no total (-1) the sum is always at least 0, so every reply
                        // that reaches here removes it.
                        if(this.listData.size() + count >= this.iTotalCount) {
                           this.mListView.removeFooterView(this.mAdapter.getFooterView());
                        }

                        if(count > 0) {
                           for(int i = 0; i < count; ++i) {
                              // con holds the visible columns in cInputKeys order, and allCon
                              // holds every field in allInputKeys order; missing values become
                              // empty strings.
                              String[] con = new String[this.cInputKeys.length];
                              String[] allCon = new String[this.allInputKeys.length];

                              for(j = 0; j < this.cInputKeys.length; ++j) {
                                 con[j] = tp.getString(i, this.cInputKeys[j]) == null?"":tp.getString(i, this.cInputKeys[j]);
                              }

                              // The row colour comes from the "1026" field, which allInputKeys
                              // always includes: -65536 for "0", -16776961 otherwise.
                              int color = 0;
                              for(int k = 0; k < this.allInputKeys.length; ++k) {
                                 allCon[k] = tp.getString(i, this.allInputKeys[k]) == null?"":tp.getString(i, this.allInputKeys[k]);
                                 if(this.allInputKeys[k].equals("1026")) {
                                    color = allCon[k].equals("0")?-65536:-16776961;
                                 }
                              }

                              // All three vectors grow by one per row here, which keeps their
                              // indexes aligned for OrderAdapter.
                              this.listAllData.add(allCon);
                              this.listData.add(con);
                              this.listColor.add(new Integer(color));
                           }
                        }

                        this.mAdapter.notifyDataSetChanged();
                     }
                  }
               }
            }
         }

         if(request == this.requestCancel) {
            pack = ((TradeResponse)response).getPack();
            if(Packet.verifyConnectedWithContext(pack, this.getActivity())) {
               // A verified cancel reply ends the in-flight state, so a later timeout does not
               // warn about it.
               this.iRemoveCancel = -1;
               tp = TradePacket.parse(pack.getBody());
               if(tp.isSuccess()) {
                  // On success the reply's "1208" text from row 0 is shown, and confirming it
                  // resets paging and reloads from the first page.
                  BaseDialog rows = new BaseDialog();
                  rows.setContentText(tp.getString(0, "1208"));
                  rows.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                     @Override
                     public void onListener() {
                        // Same reset as refresh(): table mode returns to offset 0 with a page of
                        // 20, and list mode empties all three vectors.
                        if(FeatureSwitches.getListShowMode() == 0) {
                           TradeCancelFragment.this.startPosi = 0;
                           TradeCancelFragment.this.requestSize = 20;
                           TradeCancelFragment.this.ll_old_table.clearData();
                        } else {
                           TradeCancelFragment.this.listAllData.removeAllElements();
                           TradeCancelFragment.this.listData.removeAllElements();
                           TradeCancelFragment.this.listColor.removeAllElements();
                           // Removing before adding leaves exactly one footer, whether or not
                           // handleResponse had already removed it.
                           TradeCancelFragment.this.mListView.removeFooterView(TradeCancelFragment.this.mAdapter.getFooterView());
                           TradeCancelFragment.this.mListView.addFooterView(TradeCancelFragment.this.mAdapter.getFooterView());
                        }

                        TradeCancelFragment.this.requestRecords(true);
                     }
                  });
                  rows.setCancelable(false);
                  rows.showInActivity(this.getActivity());
               } else {
                  Toast toast = Toast.makeText(this.getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               }
            }
         }
      }

   }

   @Override
   public void handleTimeout(Request request) {
      // The loading dialog closes, and only an in-flight cancel, flagged by iRemoveCancel, asks
      // the user to check the order query for whether it went through. The flag decides this, not
      // the request argument.
      this.getLoadingDialog().dismiss();
      if(this.iRemoveCancel == 1) {
         this.postToast("请求超时，请查看委托查询，确认是否成功提交 。");
      }

      this.iRemoveCancel = -1;
   }

   @Override
   public void netException(Request request, Exception e) {
      this.getLoadingDialog().dismiss();
      // Mirrors handleTimeout, so a cancel lost to a network error gets the same warning.
      if(this.iRemoveCancel == 1) {
         this.postToast("请求超时，请查看委托查询，确认是否成功提交 。");
      }

      this.iRemoveCancel = -1;
   }

   @Override
   public void refresh() {
      // Resets paging for the active mode and reloads the first page with the loading dialog; list
      // mode re-adds the single footer the same way as after a cancel.
      if(FeatureSwitches.getListShowMode() == 0) {
         this.startPosi = 0;
         this.requestSize = 20;
         this.ll_old_table.clearData();
      } else {
         this.listColor.removeAllElements();
         this.listData.removeAllElements();
         this.listAllData.removeAllElements();
         this.mListView.removeFooterView(this.mAdapter.getFooterView());
         this.mListView.addFooterView(this.mAdapter.getFooterView());
      }

      this.requestRecords(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Order matters: bindViews fills the view fields that initTable configures, and initTable
      // creates the adapter and vectors that the scroll listener and the first request read.
      this.v = inflater.inflate(R.layout.trade_cancel, container, false);
      this.bindViews();
      this.initTable();
      this.initScrollListener();
      this.requestRecords(true);
      return this.v;
   }

   @Override
   public void show() {
      super.show();
      // Refreshes only when the active mode's structures exist, so a show() that arrives before
      // onCreateView sends no request.
      if(FeatureSwitches.getListShowMode() == 1 && this.listAllData != null && this.listData != null && this.listColor != null || FeatureSwitches.getListShowMode() == 0 && this.ll_old_table != null) {
         this.refresh();
      }

   }

   public final void bindViews() {
      this.addtitle = (DzhHeader)this.v.findViewById(R.id.addTitle);
      this.mListView = (ListView)this.v.findViewById(R.id.lv);
      this.img_nothing = (ImageView)this.v.findViewById(R.id.img_nothing);
      this.ll_old_table = (TableLayoutGroup)this.v.findViewById(R.id.ll_old_table);
      this.ll_table = (LinearLayout)this.v.findViewById(R.id.ll_table);
   }

   public final void initTable() {
      if(FeatureSwitches.getListShowMode() == 0) {
         this.ll_old_table.setVisibility(View.VISIBLE);
         this.ll_table.setVisibility(View.GONE);
         // In table mode the columns come from loadSplitPairs("11133"): result[0] supplies the
         // labels and result[1] the field keys, replacing the defaults.
         String[][] result = ProgressUnlockSets.loadSplitPairs("11133");
         this.cParamArr = result[0];
         this.cInputKeys = result[1];
         this.titles = this.cParamArr;
         this.keys = this.cInputKeys;
         // If either array is null, one empty column is used for both, so the header and row loops
         // keep matching lengths.
         if(this.titles == null || this.keys == null) {
            this.titles = new String[]{""};
            this.keys = new String[]{""};
            this.cParamArr = this.titles;
            this.cInputKeys = this.keys;
         }

         this.ll_old_table.setHeaderColumn(this.titles);
         this.ll_old_table.setPullDownLoading(false);
         this.ll_old_table.setColumnClickable(null);
         this.ll_old_table.setContinuousLoading(true);
         this.ll_old_table.setHeaderBackgroundColor(this.getResources().getColor(R.color.white));
         this.ll_old_table.setHeaderDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
         this.ll_old_table.setDrawHeaderSeparateLine(false);
         this.ll_old_table.setHeaderTextColor(this.getResources().getColor(R.color.gray));
         this.ll_old_table.setHeaderFontSize(this.getResources().getDimension(R.dimen.font_smaller));
         this.ll_old_table.setHeaderHeight((int)this.getResources().getDimension(R.dimen.dip30));
         this.ll_old_table.setLeftPadding(25);
         this.ll_old_table.setListDivideDrawable(this.getResources().getDrawable(R.drawable.list_trade_division));
         this.ll_old_table.setRowHighLightBackgroudDrawable(this.getResources().getDrawable(R.drawable.highlight_pressed_trade));
         this.ll_old_table.setStockNameColor(this.getResources().getColor(R.color.list_header_text_color));
         this.ll_old_table.setFirstColumnColorDifferent(true);
         this.ll_old_table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
               // Pulling up restarts from offset 0 with a page of 20.
               TradeCancelFragment.this.requestSize = 20;
               TradeCancelFragment.this.startPosi = 0;
               TradeCancelFragment.this.requestRecords(false);
            }

            @Override
            public void loadingDown(int startPosi) {
               // Once past the total (with no total, once bHasMore is cleared), loading is
               // finished, yet a request is still sent with the previous startPosi and requestSize.
               if(TradeCancelFragment.this.iTotalCount == -1 ? !TradeCancelFragment.this.bHasMore : startPosi >= TradeCancelFragment.this.iTotalCount) {
                  TradeCancelFragment.this.ll_old_table.finishLoading();
               } else {
                  // Continuation pages are 10 rows from the offset the table passes. For example,
                  // with 20 rows shown and a total of 35, startPosi 20 is below 35, so rows 20 to
                  // 29 are requested.
                  TradeCancelFragment.this.requestSize = 10;
                  TradeCancelFragment.this.startPosi = startPosi;
               }

               TradeCancelFragment.this.requestRecords(false);
            }
         });
         this.ll_old_table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel model, int index) {
               // selectPosi is saved first because showCancelDialog checks it against the table
               // size in this mode.
               TradeCancelFragment.this.selectPosi = index;
               TradeCancelFragment.this.rowModel = model;
               TradeCancelFragment.this.showCancelDialog(index);
            }

            @Override
            public void onTableHeaderClick(int row) {
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel model, int row, int column) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel plate) {
            }
         });
      } else {
         // List mode hides the table and creates the vectors and adapter here, so all list-mode
         // code depends on initTable having run.
         this.ll_old_table.setVisibility(View.GONE);
         this.ll_table.setVisibility(View.VISIBLE);
         this.img_nothing.setVisibility(View.GONE);
         this.listColor = new Vector<>();
         this.listData = new Vector<>();
         this.listAllData = new Vector<>();
         // mInflater must be set before the adapter is built, because OrderAdapter inflates its
         // footer in a field initializer.
         this.mInflater = LayoutInflater.from(this.getActivity());
         this.mAdapter = new OrderAdapter();
         // The footer is added before setAdapter, which older ListView versions require.
         this.mListView.addFooterView(this.mAdapter.getFooterView());
         this.mListView.setAdapter(this.mAdapter);
      }

   }

   public final void showCancelDialog(int position) {
      // List mode needs listAllData; table mode needs selectPosi within the table rows. Table mode
      // builds the summary from the saved row map by field key.
      if(FeatureSwitches.getListShowMode() != 1 || this.listAllData != null) {
         if(FeatureSwitches.getListShowMode() != 0 || this.selectPosi >= 0 && this.selectPosi < this.ll_old_table.getDataModel().size()) {
            // Stored so the confirm callback, which runs later, cancels this row.
            this.cancelIndex = position;
            DialogModel model = DialogModel.create();
            Hashtable map;
            if(FeatureSwitches.getListShowMode() == 0) {
               map = this.getTableRowData(position);
               model.add("证券代码:", (String)map.get("1036"));
               model.add("证券名称:", (String)map.get("1037"));
               model.add("股东代码:", (String)map.get("1019"));
               model.add("委托时间:", (String)map.get("1039"));
               model.add("买卖说明:", (String)map.get("1027"));
               model.add("委托价格:", (String)map.get("1041"));
               model.add("委托数量:", (String)map.get("1040"));
               model.add("合同号:", (String)map.get("1042"));
            } else {
               // Indexes follow allInputKeys: 0 is "1037", 1 is "1039" and 6 is "1042".
               model.add("证券名称:", this.listAllData.get(position)[0]);
               model.add("委托时间:", this.listAllData.get(position)[1]);
               model.add("合同号:", this.listAllData.get(position)[6]);
            }

            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle(this.getString(R.string.ifwantcancel));
            baseDialog.setTableRows(model.getTableList());
            // Only the confirm button leads to sendCancelRequest.
            baseDialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
               @Override
               public void onListener() {
                  TradeCancelFragment.this.sendCancelRequest();
               }
            });
            baseDialog.setCancelButton(this.getString(R.string.cancel), null);
            baseDialog.showInActivity(this.getActivity());
         }
      }
   }

   /**
    * Wraps showMessage in runOnUiThread, so the message is shown on the UI thread whichever thread
    * calls it.
    */
   public final void postToast(final String msg) {
      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            TradeCancelFragment.this.showMessage(msg);
         }
      });
   }

   /**
    * One listener is attached per row view and kept when the view is recycled. getView rewrites
    * posi each time, so a click opens the dialog for the row currently shown.
    */
   public class CancelClickListener implements View.OnClickListener {
      public int posi;

      public void setPosi(int posi) {
         this.posi = posi;
      }

      @Override
      public void onClick(View v) {
         if(v.getId() == R.id.btn_cancel) {
            TradeCancelFragment.this.showCancelDialog(this.posi);
         }

      }
   }

   /**
    * Checks login, the mode's data and cancelIndex again at send time, since they can change while
    * the dialog is open. Table mode reads fields by key from getTableRowData, and list mode reads
    * the matching allInputKeys index (index 8 is "1036", for example). Each value is sent back
    * under the key it was read from.
    */
   public final void sendCancelRequest() {
      if(TradeConfig.isTradeLoggedIn()) {
         if(FeatureSwitches.getListShowMode() != 1 || this.listAllData != null) {
            if(this.cancelIndex != -1) {
               if(FeatureSwitches.getListShowMode() != 0 || this.selectPosi >= 0 && this.selectPosi < this.ll_old_table.getDataModel().size()) {
                  String stockCode = "";
                  String withdrawCode = "";
                  String dealCode = "";
                  String cs = "";
                  String gddm = "";
                  String wtjg = "";
                  String wtsl = "";
                  Hashtable map;
                  if(FeatureSwitches.getListShowMode() == 0) {
                     map = this.getTableRowData(this.cancelIndex);
                     stockCode = map.get("1036") == null?"":(String)map.get("1036");
                     withdrawCode = map.get("1037") == null?"":(String)map.get("1037");
                     dealCode = map.get("1026") == null?"":(String)map.get("1026");
                     cs = map.get("1042") == null?"":(String)map.get("1042");
                     gddm = map.get("1019") == null?"":(String)map.get("1019");
                     wtjg = map.get("1003") == null?"":(String)map.get("1003");
                     wtsl = map.get("1800") == null?"":(String)map.get("1800");
                  } else {
                     stockCode = this.listAllData.get(this.cancelIndex)[8];
                     withdrawCode = this.listAllData.get(this.cancelIndex)[0];
                     dealCode = this.listAllData.get(this.cancelIndex)[7];
                     cs = this.listAllData.get(this.cancelIndex)[6];
                     gddm = this.listAllData.get(this.cancelIndex)[9];
                     wtjg = this.listAllData.get(this.cancelIndex)[10];
                     wtsl = this.listAllData.get(this.cancelIndex)[11];
                  }

                  // Marks the cancel as in flight before sending, so a timeout or network error on
                  // it triggers the warning.
                  this.iRemoveCancel = 1;
                  TradePacket tp = TradeConfig.createRequest("11114").putString("1212", "1").putString("1036", stockCode).putString("1037", withdrawCode).putString("1026", dealCode).putString("1042", cs).putString("1019", gddm).putString("1003", wtjg).putString("1800", wtsl);
                  Packet[] packets = new Packet[]{new Packet(tp.getData())};
                  // Stored in requestCancel so handleResponse can match the reply by identity.
                  this.registRequestListener(this.requestCancel = new TradeRequest(packets));
                  this.sendRequest(this.requestCancel, true);
               }
            }
         }
      }
   }

   public final void initScrollListener() {
      // Only list mode pages by scrolling; table mode loads through the table's own loading
      // listener.
      if(FeatureSwitches.getListShowMode() == 1) {
         this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
               // State 0 is idle. With no total, bHasMore is cleared before requesting, so further
               // idle events send nothing until the reply sets it again from the page size.
               if(scrollState == 0) {
                  if(TradeCancelFragment.this.iTotalCount == -1) {
                     if(TradeCancelFragment.this.bHasMore) {
                        TradeCancelFragment.this.bHasMore = false;
                        TradeCancelFragment.this.requestRecords(false);
                     }
                  } else if(view.getLastVisiblePosition() == view.getCount() - 1 && view.getLastVisiblePosition() < TradeCancelFragment.this.mAdapter.getFooterIndex()) {
                     TradeCancelFragment.this.requestRecords(false);
                  }
               }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
         });
      }

   }

   /**
    * Feeds the list-mode ListView from listData, listColor and listAllData, which must hold the
    * same number of rows; footerIndex holds the server total set in handleResponse.
    */
   public class OrderAdapter extends BaseAdapter {
      public int footerIndex = 0;
      public View footerView = TradeCancelFragment.this.mInflater.inflate(R.layout.trade_list_footer, null);

      public View getFooterView() {
         return this.footerView;
      }

      public int getFooterIndex() {
         return this.footerIndex;
      }

      public void setFooterIndex(int footerIndex) {
         this.footerIndex = footerIndex;
      }

      @Override
      public int getCount() {
         // Counts only data rows; the ListView adds the footer itself.
         return TradeCancelFragment.this.listData.size();
      }

      @Override
      public Object getItem(int position) {
         return TradeCancelFragment.this.listData.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         TradeCancelFragment.ViewHolder holder;
         TradeCancelFragment.CancelClickListener clickListener;
         // A new view gets a ViewHolder and a CancelClickListener, stored under the default tag
         // and under the button's id tag, so a recycled view reuses both.
         if(convertView == null) {
            convertView = TradeCancelFragment.this.mInflater.inflate(R.layout.trade_cancel_item, null);
            holder = TradeCancelFragment.this.new ViewHolder();
            holder.tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
            holder.tv_2 = (TextView)convertView.findViewById(R.id.tv_2);
            holder.tv_3 = (TextView)convertView.findViewById(R.id.tv_3);
            holder.tv_4 = (TextView)convertView.findViewById(R.id.tv_4);
            holder.tv_5 = (TextView)convertView.findViewById(R.id.tv_5);
            holder.tv_6 = (TextView)convertView.findViewById(R.id.tv_6);
            holder.img_buyorsell = (ImageView)convertView.findViewById(R.id.img_buyorsell);
            holder.btn_cancel = (Button)convertView.findViewById(R.id.btn_cancel);
            clickListener = TradeCancelFragment.this.new CancelClickListener();
            holder.btn_cancel.setOnClickListener(clickListener);
            convertView.setTag(holder);
            convertView.setTag(holder.btn_cancel.getId(), clickListener);
         } else {
            holder = (TradeCancelFragment.ViewHolder)convertView.getTag();
            clickListener = (TradeCancelFragment.CancelClickListener)convertView.getTag(holder.btn_cancel.getId());
         }

         holder.tv_1.setText(TradeCancelFragment.this.listData.get(position)[0]);
         holder.tv_2.setText(TradeCancelFragment.this.listData.get(position)[1]);
         holder.tv_3.setText(TradeCancelFragment.this.listData.get(position)[2]);
         holder.tv_4.setText(TradeCancelFragment.this.listData.get(position)[3]);
         holder.tv_5.setText(TradeCancelFragment.this.listData.get(position)[4]);
         holder.tv_6.setText(TradeCancelFragment.this.listData.get(position)[5]);
         // Index 7 is the "1026" field; "0" picks the buy icon, and any other value picks the sell
         // icon.
         if(TradeCancelFragment.this.listAllData.get(position)[7].toString().equals("0")) {
            holder.img_buyorsell.setBackgroundResource(R.drawable.wt_buy_small);
         } else {
            holder.img_buyorsell.setBackgroundResource(R.drawable.wt_sell_small);
         }

         // Rebinds the reused listener to this position, so the button cancels the row the view
         // now shows.
         clickListener.setPosi(position);
         holder.tv_1.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         holder.tv_2.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         holder.tv_3.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         holder.tv_4.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         holder.tv_5.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         holder.tv_6.setTextColor(TradeCancelFragment.this.listColor.get(position).intValue());
         return convertView;
      }
   }

   /**
    * Caches the row's child views, so findViewById runs only when a row view is first inflated.
    */
   public class ViewHolder {
      public TextView tv_1;
      public TextView tv_2;
      public TextView tv_3;
      public TextView tv_4;
      public TextView tv_5;
      public TextView tv_6;
      public Button btn_cancel;
      public ImageView img_buyorsell;

      public ViewHolder() {
      }
   }
}
