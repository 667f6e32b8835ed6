/*
 * Lists the margin contracts that can be extended and submits an extension request for the rows
 * the user checks. onCreateView finds the views, sets up the table and sends the first list query.
 * handleResponse turns each reply into table rows and updates the paging state (pageOffset,
 * pageSize, pageKey, totalNumber, hasMoreRows), which the table's loading listeners feed back into
 * requestEntrustList. The confirm button gathers the checked rows into selectedCount and
 * contractId, then leads through one or more dialogs to submitRenewal. That call goes out either
 * directly or after a SuitabilityFlow check, which answers through onDataReceived or onFailure.
 * Many steps branch on FeatureSwitches values that pick layouts, dialog texts and extra packet
 * fields, and a successful extension reply is shown before the list reloads from its first page.
 */
package app.margin.contract;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.reason.SuitabilityFlow;
import app.client.ProgressUnlockSets;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.margin.ui.BaseDialog.ConfirmListener;
import app.util.FeatureSwitches;
import app.util.CommonUtils;
import app.util.SettingsStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements the SuitabilityFlow view callback so that a check started from the confirm dialogs
 * can hand its result back through onDataReceived or onFailure.
 */
public class MarginContractExtensionPage extends LazyLoadFragment implements SuitabilityFlow.ViewCallback {
    public Button btnQuery;
    public Button btnConfirm;
    public TextView tvStartDate;
    public TextView tvEndDate;
    public LinearLayout llStartDate;
    public LinearLayout llEndDate;
    public TableLayoutGroup tableLayout;
    public Button chooseAll;
    public Button reverseAll;
    /**
     * Parallel arrays filled in init: handleResponse reads field columnIds[y] for the cell under
     * columnTitles[y], so both arrays must keep the same length.
     */
    public String[] columnTitles; // 表头
    public String[] columnIds; // 表中内容标题
    /**
     * Each send replaces the reference held here, and handleResponse matches replies by identity,
     * so only the reply to the latest request of each kind is handled.
     */
    public TradeRequest requestEntrustList;
    public TradeRequest riskTipRequest;
    /**
     * The first page and a pull-up refresh ask for 20 rows; each load-more asks for 10.
     */
    private static final int PAGE_COUNT = 20;
    private static final int PAGE_COUNT_DOWN = 10;
    /**
     * Paging cursor sent back as field 1972. handleResponse takes it from the first or last row of
     * each page, and resetPaging clears it so the next query starts over.
     */
    public String pageKey;
    public int pageSize = PAGE_COUNT;
    public int pageOffset = 0;
    /**
     * Used only when a reply gives no total (totalNumber is -1): set when a page came back full,
     * e.g. 10 rows for a pageSize of 10.
     */
    public boolean hasMoreRows;// 服务器是否还存在更多数据
    /**
     * Index of the last clicked row, checked against the data size before showDetailDialog reads
     * checkedRow.
     */
    public int curCheckChanged;

    /**
     * totalNumber starts at -1 and takes header field 1289 from each list reply; loadingDown
     * treats -1 as no total given.
     */
    public int tableSize = 0, totalNumber = -1;
    public String[][] tableData;
    public int[][] tableBackgroundColor;
    /**
     * start1, start2 and end1 hold the year, the 1-based month and the day of startDate; end2,
     * endMonth and endDay hold the same for endDate. The date pickers open with these values, and
     * startListener and endListener write them back.
     */
    public int start1, start2, end1, end2, endMonth, endDay;
    /**
     * Query bounds kept as eight-digit year-month-day strings, so compareTo on two of them orders
     * them like the dates they hold.
     */
    public String startDate = "";
    public String endDate = "";

    /**
     * Row last clicked; its STYLE_IDS are the formatted cell texts that the detail dialog shows.
     */
    public TableLayoutGroup.RowModel checkedRow;
    /**
     * Read from the activity's intent extras in init. It is passed as the tag of submitRenewal
     * when showRenewalConfirm submits without a suitability check.
     */
    public String entrustSource;
    /**
     * Caches the tip text from the first successful 12992 reply, so later loadRiskTip calls show
     * it without a new request.
     */
    public String tipValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // The broker id picks the layout, and both layouts must hold every view id that findViews
        // looks up.
        if (FeatureSwitches.getBrokerId() == 8628) {
            view = inflater.inflate(R.layout.margin_contract_extension_entrust_datong, null);
        } else {
            view = inflater.inflate(R.layout.margin_contract_extension_entrust, null);
        }

        // Order matters: init writes into the views found here and sets the dates the first query
        // sends.
        findViews(view);
        init();
        // true shows the wait indicator for the first load; paging loads pass false.
        requestEntrustList(true);
        super.markViewCreated();
        return view;
    }

    /**
     * For version type 10 or broker 8662 the date row is hidden and confirmButton submits.
     * Otherwise btn_zq submits and confirmButton is hidden, and clickListener handles both ids the
     * same way.
     */
    public final void findViews(View v) {
        tableLayout = (TableLayoutGroup) v.findViewById(R.id.tableLayout);
        llStartDate = (LinearLayout) v.findViewById(R.id.ll_start_date);
        llEndDate = (LinearLayout) v.findViewById(R.id.ll_end_date);
        btnQuery = (Button) v.findViewById(R.id.btn_query);
        tvStartDate = (TextView) v.findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) v.findViewById(R.id.tv_end_date);
        chooseAll = (Button) v.findViewById(R.id.chooseAll);
        reverseAll = (Button) v.findViewById(R.id.reverseAll);
        if (FeatureSwitches.getVersionType() == 10 || FeatureSwitches.getBrokerId() == 8662) {
            btnConfirm = (Button) v.findViewById(R.id.confirmButton);
            LinearLayout contractExtensionDateLayout = (LinearLayout) v.findViewById(R.id.contractExtension_DateLayout);
            contractExtensionDateLayout.setVisibility(View.GONE);
        } else {
            btnConfirm = (Button) v.findViewById(R.id.btn_zq);
            Button confirmButton = (Button) v.findViewById(R.id.confirmButton);
            confirmButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMessage(String msg) {
        // Only non-null messages are shown.
        String info = msg;
        if (info != null) {
            showMessage(info);
        }
    }

    /**
     * 初始化数据(设置columns)
     */
    public final void init() {
        // Needs the fragment to be attached to an activity. Without extras, entrustSource stays
        // null and submitRenewal then sets no tag field.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            entrustSource = bundle.getString("sdxjym");
        }
        // 当前日期
        startDate = TradeConfig.getDateByOffset(0);
        if (FeatureSwitches.getBrokerId() == 8659) {
            // 默认开始日期是当前日期的前10天
            startDate = TradeConfig.getDateByOffset(-10);
        }
        // 初始化查询日期
        start1 = Integer.parseInt(startDate.substring(0, 4));
        start2 = Integer.parseInt(startDate.substring(4, 6));
        end1 = Integer.parseInt(startDate.substring(6, 8));
        tvStartDate.setText(start1 + "-" + start2 + "-" + end1);

        // 当前日期后30天
        endDate = TradeConfig.getDateByOffset(30);
        end2 = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        tvEndDate.setText(end2 + "-" + endMonth + "-" + endDay);
        // 初始化列表标题
        String[][] tabs = ProgressUnlockSets.getTableHeaders("12953");
        // Row 0 of the headers holds the column titles and row 1 the matching field ids.
        columnTitles = tabs[0];
        columnIds = tabs[1];

        // With no headers configured, a single empty column keeps the table setup and the row
        // loops working on non-null arrays.
        if (columnTitles == null || columnIds == null) {
            columnTitles = new String[]{
                    ""
            };

            columnIds = new String[]{
                    ""
            };
        }
        // Rows get check marks, which the confirm handler reads through isRowChecked.
        tableLayout.setCanCheck(true);
        tableLayout.setHeaderColumn(columnTitles);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);
        tableLayout.setContinuousLoading(false);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        tableLayout.setLeftPadding(25);
        tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        tableLayout.setFirstColumnColorDifferent(true);
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel checkedRowModel, int index) {
                // Stores both the index and the row before showDetailDialog reads them.
                curCheckChanged = index;
                checkedRow = checkedRowModel;
                showDetailDialog(index);
            }

            @Override
            public void onTableHeaderClick(int columnID) {
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel checkedRowModel, int columnID,
                    int index) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel clickedRowModel) {
            }
        });

        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int pageOffset) {// 加载更多
                if (totalNumber == -1) {
                    if (hasMoreRows) {// 服务器是否还存在更多数据
                        MarginContractExtensionPage.this.pageSize = PAGE_COUNT_DOWN;
                        MarginContractExtensionPage.this.pageOffset = pageOffset;
                        requestEntrustList(false);
                    } else {
                        tableLayout.finishLoading();
                    }
                } else {
                    if (pageOffset >= totalNumber) {
                        tableLayout.finishLoading();
                    } else {
                        MarginContractExtensionPage.this.pageSize = PAGE_COUNT_DOWN;
                        MarginContractExtensionPage.this.pageOffset = pageOffset;
                        // On this branch the request goes out only while pageOffset is below
                        // totalNumber.
                        requestEntrustList(false);
                    }
                }
            }

            @Override
            public void loadingUp() {// 加载最新
                MarginContractExtensionPage.this.pageSize = PAGE_COUNT;
                MarginContractExtensionPage.this.pageOffset = 0;
                requestEntrustList(false);
            }
        });
        btnQuery.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
        llStartDate.setOnClickListener(clickListener);
        llEndDate.setOnClickListener(clickListener);
        chooseAll.setOnClickListener(clickListener);
        reverseAll.setOnClickListener(clickListener);
    }

    public final void showDetailDialog(int index) {
        // The bounds check runs only when bar type is 0; otherwise checkedRow is used as the click
        // left it.
        if (FeatureSwitches.getBarType() == 0) {
            if (curCheckChanged < 0 || curCheckChanged >= tableLayout.getDataModel().size()) {
                return;
            }
        }
        String[] detail = checkedRow.STYLE_IDS;
        // A row without cell texts opens no dialog.
        if (detail == null) {
            return;
        }
        DialogModel table = DialogModel.create();
        // 构建显示内容(Table表格)，标题与同一列的值配对
        for (int i = 0, length = columnIds.length; i < length; ) {
            // Pairs title i with detail[i], because the counter is bumped after indexing.
            // Rows built in handleResponse hold exactly columnTitles.length values.
            table.add(columnTitles[i] + ":", detail[i++]);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详细信息");
        dialog.setTableRows(table.getTableList());
        dialog.setConfirmButton(getString(R.string.confirm), new ConfirmListener() {

            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * selectedCount and contractId are rebuilt together on each confirm, so submitRenewal can read
     * contractId at indexes 0 to selectedCount - 1.
     */
    public int selectedCount = 0;
    public List<String> contractId = new ArrayList<String>();
    public TradeRequest detailRequest;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                // Compares the eight-digit strings as text; a start date equal to the end date
                // passes.
                if (startDate.compareTo(endDate) > 0) {
                    showMessage("　　起始日期不能比结束日期晚。");
                    return;
                }
                refreshData();
            } else if (id == R.id.btn_zq || id == R.id.confirmButton) {
                // Each confirm starts from zero, so earlier selections never reach the request.
                selectedCount = 0;
                contractId.clear();
                double backInterest = 0;
                DialogModel builder = DialogModel.create();
                for (int i = 0, length = tableLayout.getDataModel().size(); i < length; i++) {
                    if (tableLayout.isRowChecked(i)) {
                        Hashtable<String, String> hashtable = getRowData(i);
                        // Sums field 1921 over the checked rows. The total appears only in the
                        // message built for broker 8624; for every other broker msg stays empty.
                        backInterest += Functions.parseDouble(Functions
                                .safeString(hashtable.get("1921")));
                        builder.add("证券名称:", hashtable.get("1037"));
                        if (FeatureSwitches.getBrokerId() != 8662) {
                            builder.add("归还截止日期:", hashtable.get("1621"));
                        }
                        // For 8628, the date after extension is listed only when field 6188 has
                        // text; every other case lists just the contract number.
                        if (FeatureSwitches.getBrokerId() == 8628 && !TextUtils.isEmpty(Functions.safeString(hashtable.get("6188")))) {
                            builder.add("合约编号:", hashtable.get("1911"));
                            builder.add("展期后负债到期日期:", hashtable.get("6188"));
                        } else {
                            builder.add("合约编号:", hashtable.get("1911"));
                        }
                        // Field 1800 of each checked row becomes one row of the extension request.
                        contractId.add(Functions.safeString(hashtable.get("1800")));
                        selectedCount++;
                    }
                }
                String msg = "";
                if (FeatureSwitches.getBrokerId() == 8624) {
                    msg = "共计" + selectedCount + "笔合约需要申请展期，未归还利息共计" + backInterest + "元，请确认！";
                }
                // Checked after the loop, because the count is known only once every row has been
                // visited.
                if (selectedCount == 0) {
                    showShortToast("请选择您要展期的合约");
                    return;
                }

                // Brokers 8646, 8626 and 8660 go straight to the confirmation table; all others
                // first see a tip dialog and must confirm it.
                final int margin_tip = FeatureSwitches.getBrokerId();
                if (margin_tip == 8646 || margin_tip == 8626) {
                    showRenewalConfirm(builder.getTableList(), msg);
                } else {
                    Resources res = getResources();
                    String contractTip;
                    if (FeatureSwitches.getBrokerId() == 8628) {
                        contractTip = res.getString(R.string.margin_contract_tip1);
                    } else if (FeatureSwitches.getBrokerId() == 8624) {
                        contractTip = res.getString(R.string.nanjing_margin_contract_tip1);
                    } else {
                        contractTip = res.getString(R.string.margin_contract_tip);
                    }
                    if (FeatureSwitches.getBrokerId() == 8660) {
                        showRenewalConfirm(builder.getTableList(), msg);
                    } else {
                        //show warning dialog
                        final BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("温馨提示");
                        dialog.setContentText(contractTip);
                        // Copied into a final local so the listener below can use it.
                        final String message = msg;
                        dialog.setConfirmButton(getString(R.string.confirm), new ConfirmListener() {

                            @Override
                            public void onListener() {
                                dialog.dismiss();
                                showRenewalConfirm(builder.getTableList(), message);
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), null);
                        dialog.showInActivity(getActivity());
                    }
                }
            } else if (id == R.id.ll_start_date) {
                // DatePickerDialog months are 0-based, hence start2 - 1; the listener adds the one
                // back.
                new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                        startListener, start1, start2 - 1, end1).show();
            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                        endListener, end2, endMonth - 1, endDay).show();
            } else if (id == R.id.chooseAll) {
                tableLayout.setAllChecked(true);
            } else if (id == R.id.reverseAll) {
                tableLayout.reverseChecked();
            }
        }
    };

    /**
     * Rebuilds startDate as year*10000 + month*100 + day. For example, year Y, picker month index
     * 2 and day 5 give Y*10000 + 305, which has eight digits for a four-digit year.
     */
    public DatePickerDialog.OnDateSetListener startListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            start1 = year;
            start2 = ++monthOfYear;
            end1 = dayOfMonth;
            tvStartDate.setText(start1 + "-" + start2 + "-" + end1);
            startDate = "" + (start1 * 10000 + start2 * 100 + end1);
        }
    };

    public DatePickerDialog.OnDateSetListener endListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            end2 = year;
            endMonth = ++monthOfYear;
            endDay = dayOfMonth;
            tvEndDate.setText(end2 + "-" + endMonth + "-" + endDay);
            endDate = "" + (end2 * 10000 + endMonth * 100 + endDay);
        }
    };

    /**
     * Clears the rows and the cursor so that the next reply fills the table from offset 0 at the
     * first-page size.
     */
    public void resetPaging() {
        this.tableLayout.clearData();
        this.pageOffset = 0;
        this.pageSize = PAGE_COUNT;
        this.pageKey = null;
        this.tableLayout.refreshView();
    }

    public void refreshData() {
        resetPaging();
        requestEntrustList(true);
    }

    /**
     * Shows the cached tip if there is one; otherwise it asks the server and lets handleResponse
     * show the reply.
     */
    public void loadRiskTip() {

        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (!TextUtils.isEmpty(tipValue)) {
            showMessage(tipValue);
        } else {
            // Its reply lands in handleResponse, which stores field 1208 in tipValue and shows it.
            TradePacket tradePacket = TradeConfig.createPacket("12992");
            tradePacket.setString("1026", "1");
            tradePacket.setString("1206", "");
            tradePacket.setString("1277", "");
            tradePacket.setString("2315", "0");
            Packet requestPacket = new Packet(tradePacket.build());
            riskTipRequest = new TradeRequest(new Packet[]{requestPacket});
            registRequestListener(riskTipRequest);
            sendRequest(riskTipRequest, false);
        }

    }

    /**
     * Sends one 18404 request with a row per selected contract, each row holding its id from field
     * 1800 plus fixed flag values. tag, when not null, goes into field 6225: the suitability mark
     * from onDataReceived or entrustSource. selectedCount must not exceed the size of contractId,
     * which the confirm handler ensures.
     */
    public final void submitRenewal(String tag) {
        TradePacket tradePacket = TradeConfig.createPacket("18404");
        if (tag != null) {
            tradePacket.setString("6225", tag);
        }
        tradePacket.beginRows(selectedCount);
        for (int i = 0; i < selectedCount; i++) {
            tradePacket.beginRow(i);
            tradePacket.setRowString("1800", contractId.get(i));
            tradePacket.setRowString("1552", "1");
            tradePacket.setRowString("2315", "0");
            tradePacket.endRow(i);
        }
        tradePacket.endRows(selectedCount);

        // buildRows is used here, unlike the single-record queries, because this packet carries a
        // row set.
        Packet requestPack = new Packet(tradePacket.buildRows());
        detailRequest = new TradeRequest(new Packet[]{requestPack});
        registRequestListener(detailRequest);
        sendRequest(detailRequest, true);
    }

    public void requestEntrustList(boolean isShowWait) {
        // Does nothing when not logged in, so no reply arrives and the table keeps its current
        // state.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // This is the same condition under which findViews hides the date row. These builds query
        // with empty dates, and the fields stay empty afterwards.
        if (FeatureSwitches.getVersionType() == 10 || FeatureSwitches.getBrokerId() == 8662) {
            this.startDate = "";
            this.endDate = "";
        }
        TradePacket tradePacket = TradeConfig.createPacket("12952");
        tradePacket.setString("1022", this.startDate);
        tradePacket.setString("1023", this.endDate);
        tradePacket.setInt("1206", pageOffset);// 起始查询位置
        tradePacket.setInt("1277", this.pageSize);// 请求的个数
        // A null pageKey is sent as an empty string, as happens after resetPaging.
        tradePacket.setString("1972", this.pageKey != null ? pageKey : "");
        // Brokers 8628 and 8662 also send field 1010 set to 1.
        if (FeatureSwitches.getBrokerId() == 8628 || FeatureSwitches.getBrokerId() == 8662) {
            tradePacket.setInt("1010", 1);
        }
        Packet requestPacket = new Packet(tradePacket.build());
        requestEntrustList = new TradeRequest(new Packet[]{requestPacket});
        registRequestListener(requestEntrustList);

        sendRequest(requestEntrustList, isShowWait);
    }

    @Override
    public void onDataReceived(String mark) {
        submitRenewal(mark);
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
        SuitabilityFlow.getInstance().reset();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // super runs first, even for a null reply.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        if (request == requestEntrustList) {
            TradePacket tradePacket = null;
            Packet pack = ((TradeResponse) response).getPack();
            // An invalid packet produces neither rows nor a message here.
            if (Packet.isValid(pack, getActivity())) {
                tradePacket = TradePacket.parse(pack.getData());
                if (!tradePacket.isSuccess()) {
                    showMessage(tradePacket.getMessage());
                    return;
                }
                totalNumber = tradePacket.getHeaderInt("1289");
                if (FeatureSwitches.getBarType() == 0) {
                    int tableSize = tradePacket.getRowCount();
                    // An empty reply to an empty table shows the no-record background; an empty
                    // later page leaves the rows already shown.
                    if (tableSize == 0
                            && tableLayout.getDataModel().size() == 0) {
                        tableLayout.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    tableLayout
                            .setBackgroundColor(getResources().getColor(R.color.white));
                    // 服务器没有提供total的时候，就需要判断，page，如果小于pagesize，则下拉不用加载
                    if (totalNumber == -1) {
                        // Example: a pageSize of 10 with 10 rows back sets hasMoreRows; 7 rows
                        // back clears it.
                        if (tableSize == this.pageSize) {
                            // 说明服务器还有更多数据
                            hasMoreRows = true;
                        } else {
                            hasMoreRows = false;
                        }
                    }
                    if (tableSize > 0) {
                        // 表格数据
                        if (FeatureSwitches.isSmTradeEnabled()) {
                            this.pageKey = tradePacket.getString(tableSize - 1, "1972");
                        } else {
                            this.pageKey = tradePacket.getString(0, "1972");
                        }
                        List<TableLayoutGroup.RowModel> result = new ArrayList<>();
                        for (int i = 0; i < tableSize; i++) {
                            TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
                            // Each row holds exactly columnTitles.length cells; a failed read
                            // becomes "--" before formatting.
                            String[] stringArray = new String[columnTitles.length];
                            int[] colors = new int[columnTitles.length];
                            for (int y = 0; y < columnTitles.length; y++) {
                                try {
                                    stringArray[y] = tradePacket.getString(i, columnIds[y])
                                            .trim();
                                    if (stringArray[y] == null) {
                                        stringArray[y] = "--";
                                    }
                                } catch (Exception e) {
                                    stringArray[y] = "--";
                                }
                                // The color depends only on the row's field 1026, so every cell in
                                // a row gets the same one: opaque black when the field is absent,
                                // opaque red for "0", and the blue resource otherwise.
                                String bs = tradePacket.getString(i, "1026");
                                int color = -0x1000000;
                                if (bs == null) {
                                    color = -0x1000000;
                                } else if (bs.equals("0")) {
                                    color = -0x10000;
                                } else {
                                    color = getResources().getColor(R.color.bule_color);
                                }
                                stringArray[y] = TradeConfig.formatValue(columnIds[y], stringArray[y]);
                                colors[y] = color;
                            }
                            row.STYLE_IDS = stringArray;
                            row.LINE_COLORS = colors;
                            result.add(row);
                        }
                        // Both calls get the pageOffset that this query was sent with.
                        saveTableData(tradePacket, pageOffset);//更新缓存
                        tableLayout.updateData(result, pageOffset);
                    }
                }
            }
        } else if (request == detailRequest) {
            TradePacket tradePacket = TradePacket.parse(((TradeResponse) response).getPack().getData());
            if (!tradePacket.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), tradePacket.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The reply text is row 0's field 1273, followed by field 6147 of each row whose field
            // 6146 equals 0, one per line.
            String msg = tradePacket.getString(0, "1273") + "\n";
            for (int i = 0; i < tradePacket.getRowCount(); i++) {
                if (tradePacket.getInt(i, "6146") == 0) {
                    msg += tradePacket.getString(i, "6147") + "\n";
                }
            }
            showMessage(msg);
            // Reloads from the first page so that the list reflects the extension; contractId is
            // cleared afterwards.
            refreshData();
            contractId.clear();
        } else if (request == riskTipRequest) {
            TradePacket tradePacket = TradePacket.parse(((TradeResponse) response).getPack().getData());
            if (!tradePacket.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), tradePacket.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Stores and shows the tip in one step, so loadRiskTip can reuse it.
                showMessage(this.tipValue = tradePacket.getString(0, "1208"));
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        showShortToast("网络请求超时");
    }

    /**
     * Shows the risk tip text stored under TIP_JSON in the settings, read as a list of TipJson;
     * its confirm button starts the same suitability step that showRenewalConfirm uses.
     */
    public final void showRiskTipDialog() {
        final BaseDialog riskDialog;
        String info = "";
        String title = "合约展期风险提示";
        List<TipJson> userInfos = null;
        SettingsStore appSettings = SettingsStore.getInstance(getActivity());
        String json = appSettings.getString("TIP_JSON");
        try {
            Gson parser = new Gson();
            Type type = new TypeToken<List<TipJson>>() {
            }.getType();
            // A null list leaves the default texts. Any exception while walking the nested data,
            // such as an empty inner list, leaves empty content text.
            userInfos = parser.fromJson(json, type);
            if (userInfos != null && userInfos.size() > 0) {
                info = userInfos.get(0).getData().getHyzq().get(0).getInfo();
                title = userInfos.get(0).getData().getHyzq().get(0).getFlag_id();
            }
        } catch (Exception e) {
            info = "";
        }

        riskDialog = new AlertDialogBuilder();
        // The title is looked up inside the try; on failure the default title is kept.
        riskDialog.setTitle(title);
        riskDialog.setContentText(info);
        riskDialog.setCancelButton("取消", null);
        riskDialog.setConfirmButton("确认", new ConfirmListener() {

            @Override
            public void onListener() {
                // Without the suitability check, the request goes out with no tag, unlike the
                // entrustSource that showRenewalConfirm passes.
                if (FeatureSwitches.isSuitabilityCheckEnabled()) {
                    SuitabilityFlow.getInstance().reset();
                    SuitabilityFlow.getInstance().startCheck(getActivity(), MarginContractExtensionPage.this, "", null, null, "9", "7", "0");
                } else {
                    submitRenewal(null);
                }
            }
        });
        riskDialog.showInActivity(getActivity());
    }

    /**
     * Shows the collected rows and the message text. Its confirm button continues to the risk tip
     * for 8646, to a suitability check, or straight to submitRenewal.
     */
    public final void showRenewalConfirm(final ArrayList<String[]> data, String text) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("合约展期确认");
        dialog.setTableRows(data);
        dialog.setContentText(text);
        dialog.setConfirmButton("确认展期", new ConfirmListener() {

            @Override
            public void onListener() {
                if (FeatureSwitches.getBrokerId() == 8646) {
                    showRiskTipDialog();
                } else {
                    // 8660 skips the suitability check even when it is enabled, and submits with
                    // entrustSource.
                    if (FeatureSwitches.isSuitabilityCheckEnabled() && FeatureSwitches.getBrokerId() != 8660) {
                        SuitabilityFlow.getInstance().reset();
                        SuitabilityFlow.getInstance().startCheck(getActivity(), MarginContractExtensionPage.this, "", null, null, "9", "7", "0");
                    } else {
                        submitRenewal(entrustSource);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a suitability check that this fragment started continue when the fragment comes
        // back to the front, but only if the flow is still bound to this instance and a check is
        // pending.
        if (FeatureSwitches.isSuitabilityCheckEnabled()) {
            if (SuitabilityFlow.getInstance().isBoundTo(this) && SuitabilityFlow.getInstance().hasPendingCheck()) {
                SuitabilityFlow.getInstance().resumeCheck();
            }
        }
    }

}
