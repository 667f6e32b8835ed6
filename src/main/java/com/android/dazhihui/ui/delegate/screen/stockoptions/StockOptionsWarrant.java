/*
 * Runs the option exercise screen. It lists exercisable contracts in a paged table, fills an order
 * form from a typed or tapped 8-character contract code, and sends an exercise order after a
 * confirmation dialog. Text watchers drive a chain of requests: a complete code triggers a
 * contract-info request, whose reply fills the name and price, and that price change then triggers
 * an available-count request. All four request kinds go out through sendRequest and come back in
 * handleResponse, which tells them apart by comparing the reply's request with the field holding
 * the latest request of each kind. A background poll thread re-requests the available count about
 * two seconds after later price edits and stops when the activity is destroyed.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.util.CanvasUtils;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.column.ColumnConfig;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class StockOptionsWarrant extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public TextView availableCountView;
    public Button clearButton;
    public EditText codeInput;
    public EditText countInput;
    public Button confirmButton;
    /**
     * Set only while the code field holds exactly 8 characters, and reset to null on any other
     * length; confirmOrder treats null as an incomplete code.
     */
    public String contractCode;
    public DzhHeader header;
    public String[] headerNames;
    public ImageView addImage;
    /**
     * Used for paging only while totalCount is -1; true when the last list reply returned exactly
     * as many rows as were requested.
     */
    public boolean hasMore;
    /**
     * When true, the next price edit with a complete code requests the available count at once
     * instead of waiting on the poll thread. Row taps and code edits set it, and a successful
     * available-count reply clears it.
     */
    public boolean needsQuoteRefresh;
    public EditText nameInput;
    /**
     * Row offset and row count for the next list request; the loading listener sets both before
     * each call to requestWarrantList.
     */
    public int pageOffset = 0;
    public int pageSize = 20;
    public QuotePollThread pollThread;
    public EditText priceInput;
    /**
     * Read by the poll thread's loop condition; onDestroy sets it to end the loop.
     */
    public boolean threadStopped = false;
    /**
     * Each request field holds the latest request of its kind, so handleResponse matches replies
     * by identity; a reply to an older request of the same kind no longer matches any branch.
     */
    public TradeRequest availableRequest;
    public TradeRequest contractInfoRequest;
    public TradeRequest listRequest;
    public TradeRequest orderRequest;
    public ImageView subtractImage;
    public int spareIndex = 0;
    public int spareValue = 0;
    /**
     * Column codes, index-aligned with headerNames; each code is the key used to read that column
     * from list replies.
     */
    public String[] stringTable;
    /**
     * Total row count from the last list reply, or -1 when the reply gave none.
     */
    public int totalCount = -1;
    public TableLayoutGroup warrantTable;
    public String[][] stringTableData = (String[][]) null;
    public int[][] intTable = (int[][]) null;

    /**
     * Turns the table's loading events into list requests: scrolling down fetches 10 more rows
     * starting at the current row count, and pulling up reloads the first 20.
     */
    class WarrantLoadingListener implements TableLayoutGroup.OnLoadingListener {
        WarrantLoadingListener() {
        }

        @Override
        public void loadingDown(int curSize) {
            // With a known total, loading stops once the table holds that many rows. For example,
            // a total of 35 with 20 rows shown requests 10 rows at offset 20, and at 40 rows the
            // table finishes loading.
            if (StockOptionsWarrant.this.totalCount != -1) {
                if (curSize >= StockOptionsWarrant.this.totalCount) {
                    StockOptionsWarrant.this.warrantTable.finishLoading();
                    return;
                }
                StockOptionsWarrant.this.pageSize = 10;
                StockOptionsWarrant.this.pageOffset = curSize;
                StockOptionsWarrant.this.requestWarrantList();
            } else if (StockOptionsWarrant.this.hasMore) {
                StockOptionsWarrant.this.pageSize = 10;
                StockOptionsWarrant.this.pageOffset = curSize;
                StockOptionsWarrant.this.requestWarrantList();
            } else {
                StockOptionsWarrant.this.warrantTable.finishLoading();
            }
        }

        @Override
        public void loadingUp() {
            // Resets to the first page with the initial page size of 20.
            StockOptionsWarrant.this.pageSize = 20;
            StockOptionsWarrant.this.pageOffset = 0;
            StockOptionsWarrant.this.requestWarrantList();
        }
    }

    class WarrantRowClickListener implements TableLayoutGroup.OnTableLayoutClickListener {
        WarrantRowClickListener() {
        }

        @Override
        public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int index) {
            // Ignores indexes outside the table's current rows.
            if (index >= 0 && index < StockOptionsWarrant.this.warrantTable.getDataModel().size()) {
                String contractCode = "";
                int i = 0;
                // Finds the column whose code is "2285", the same key the requests use for the
                // contract code; if no column matches, the code field is set empty.
                while (i < StockOptionsWarrant.this.stringTable.length) {
                    if (StockOptionsWarrant.this.stringTable[i].equals("2285")) {
                        contractCode = rowModel.values[i];
                        break;
                    }
                    i++;
                }
                // Setting the code field fires its text watcher, which for an 8-character code
                // stores it and requests the contract info. needsQuoteRefresh is then set, so the
                // price filled in from that reply requests the available count at once.
                StockOptionsWarrant.this.codeInput.setText(contractCode);
                StockOptionsWarrant.this.needsQuoteRefresh = true;
            }
        }

        @Override
        public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int columnIndex, int columnType) {
        }

        @Override
        public void onTableHeaderClick(int columnIndex) {
        }

        @Override
        public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
        }
    }

    // Counts half-second ticks; flags a timeout after four ticks while waiting for a quote.
    public class QuotePollThread extends Thread {
        public boolean quoteWait;
        public int tickCount;
        public boolean timedOut;

        public QuotePollThread() {
            this.tickCount = 0;
            this.quoteWait = false;
            this.timedOut = false;
        }

        @Override
        public void run() {
            // The check runs before each sleep, and tickCount keeps growing past 4, so one wait
            // fires a single request. After the price watcher resets tickCount to 0, it equals 4
            // after four 500 ms sleeps, about two seconds later.
            while (!StockOptionsWarrant.this.threadStopped) {
                if (this.quoteWait && this.tickCount == 4) {
                    this.timedOut = true;
                    // Posted to the UI thread because the request reads the input views and is
                    // sent through the activity.
                    StockOptionsWarrant.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StockOptionsWarrant.this.requestAvailableCount();
                        }
                    });
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.toString();
                }
                this.tickCount++;
            }
        }
    }

    /**
     * Looks up every view field in the stockoptions_warrant layout; it must run after
     * setContentView and before the other setup methods use the fields.
     */
    public final void bindViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.codeInput = (EditText) findViewById(R.id.et_code);
        this.nameInput = (EditText) findViewById(R.id.et_name);
        this.priceInput = (EditText) findViewById(R.id.et_price);
        this.availableCountView = (TextView) findViewById(R.id.tv_ava_count);
        this.countInput = (EditText) findViewById(R.id.et_count);
        this.subtractImage = (ImageView) findViewById(R.id.count_subtract_img);
        this.addImage = (ImageView) findViewById(R.id.count_add_img);
        this.clearButton = (Button) findViewById(R.id.btn_clear);
        this.confirmButton = (Button) findViewById(R.id.btn_confirm);
        this.warrantTable = (TableLayoutGroup) findViewById(R.id.tableLayout_warrant);
    }

    /**
     * Emptying the code field also fires the code watcher, which nulls contractCode and sets
     * needsQuoteRefresh. Emptying the price fires the price watcher, which cancels any pending
     * poll-thread wait.
     */
    public final void clearAllInputs() {
        this.codeInput.setText("");
        this.nameInput.setText("");
        this.priceInput.setText("");
        this.availableCountView.setText("");
        this.countInput.setText("");
    }

    /**
     * Leaves the code field alone, so the code watcher can call it without firing itself again.
     */
    public final void clearDetailFields() {
        this.nameInput.setText("");
        this.priceInput.setText("");
        this.availableCountView.setText("");
        this.countInput.setText("");
    }

    /**
     * Checks run in order: a code that is not 8 characters, then an empty name (no contract-info
     * reply filled it), then any empty code, price or count field. Each failure shows a toast and
     * returns.
     */
    public final void confirmOrder() {
        if (this.contractCode == null) {
            showShortToast("  合约代码必须为完整的8位。");
            return;
        } else if (this.contractCode != null && this.nameInput.getText().toString().equals("")) {
            showShortToast("  请输入正确的合约编码。");
            return;
        } else if (this.codeInput.getText().toString().equals("") || this.priceInput.getText().toString().equals("") || this.countInput.getText().toString().equals("")) {
            showShortToast("  合约代码、价格、数量必须填写。");
            return;
        } else {
            DialogModel dialogModel = DialogModel.create();
            dialogModel.add("合约编号:", this.contractCode);
            dialogModel.add("合约名称:", this.nameInput.getText().toString());
            dialogModel.add("行权价格:", this.priceInput.getText().toString());
            dialogModel.add("委托数量:", this.countInput.getText().toString());
            String note = "";
            // Adds a warning when an available count is shown and the entered count is larger. For
            // example, a count of 12 against 10 available puts the warning before the trade
            // question.
            if (!(this.availableCountView.getText().toString().equals("") || Float.parseFloat(this.countInput.getText().toString()) <= Float.parseFloat(this.availableCountView.getText().toString()))) {
                note = new StringBuilder(String.valueOf("")).append("\t\t委托数量大于可行权量，交易可能不成功。").toString();
            }
            note = new StringBuilder(String.valueOf(note)).append("\t\t是否交易?").toString();
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("交易确认");
            dialog.setTableRows(dialogModel.getTableList());
            dialog.setContentText(note);
            // The order is sent only when the user confirms; the cancel button has no listener.
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    StockOptionsWarrant.this.showShortToast("  委托请求提交中，请稍等……");
                    StockOptionsWarrant.this.submitOrder();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showInActivity(this);
        }
    }

    /**
     * Runs only for a complete 8-character code. It sends the contract code and the current price
     * with the first account entry's two values, and handleResponse puts the reply into the
     * available-count view.
     */
    public void requestAvailableCount() {
        if (this.codeInput.getText().toString().length() == 8) {
            TradePacket packet = TradeConfig.newPacket("12570").put("1026", "7").put("1021", TradeConfig.accountTable[0][0]).put("1019", TradeConfig.accountTable[0][1]).put("2285", this.contractCode).put("1041", this.priceInput.getText().toString()).put("1213", "").put("2287", "");
            this.availableRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
            registRequestListener(this.availableRequest);
            sendRequest(this.availableRequest, true);
        }
    }

    /**
     * Skipped until contractCode is set and the account table exists. The reply fills the name and
     * price, and the price change in turn fires the price watcher.
     */
    public void requestContractInfo() {
        if (this.contractCode != null && TradeConfig.accountTable != null) {
            TradePacket packet = TradeConfig.newPacket("12566").put("2285", this.contractCode).put("1021", TradeConfig.accountTable[0][0]);
            this.contractInfoRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
            registRequestListener(this.contractInfoRequest);
            sendRequest(this.contractInfoRequest, true);
        }
    }

    /**
     * Sends the current pageOffset and pageSize, which callers set first; the reply is handled in
     * the listRequest branch of handleResponse.
     */
    public void requestWarrantList() {
        TradePacket packet = TradeConfig.newPacket("12580").put("2285", "").put("2286", "0").putInt("1206", this.pageOffset).putInt("1277", this.pageSize);
        this.listRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        registRequestListener(this.listRequest);
        sendRequest(this.listRequest, true);
    }

    public final void setupListeners() {
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length filter caps the field at 8 characters, so a length of 8 means a
                // complete code; the keyboard is hidden once it is reached.
                if (s.length() == 8) {
                    StockOptionsWarrant.this.contractCode = s.toString();
                    StockOptionsWarrant.this.requestContractInfo();
                    ((InputMethodManager) StockOptionsWarrant.this.getSystemService("input_method")).hideSoftInputFromWindow(StockOptionsWarrant.this.codeInput.getWindowToken(), 0);
                    return;
                }
                // Any shorter code clears the details filled in for the previous contract.
                StockOptionsWarrant.this.contractCode = null;
                StockOptionsWarrant.this.needsQuoteRefresh = true;
                StockOptionsWarrant.this.clearDetailFields();
            }
        });
        this.priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty price cancels a pending poll-thread wait.
                if (StockOptionsWarrant.this.priceInput.getText().toString().length() == 0) {
                    StockOptionsWarrant.this.pollThread.tickCount = 0;
                    StockOptionsWarrant.this.pollThread.quoteWait = false;
                }
                if (StockOptionsWarrant.this.codeInput.getText().toString().length() == 8) {
                    // The available count is requested only while needsQuoteRefresh is set. A
                    // successful available-count reply clears the flag. Later price edits then
                    // restart the poll thread's two-second wait, after which the available count
                    // is requested again.
                    if (StockOptionsWarrant.this.needsQuoteRefresh) {
                        StockOptionsWarrant.this.requestAvailableCount();
                    } else {
                        StockOptionsWarrant.this.pollThread.tickCount = 0;
                        StockOptionsWarrant.this.pollThread.quoteWait = true;
                    }
                }
            }
        });
        this.subtractImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only when a contract is loaded and a count exists, and never below
                // zero: 1 becomes 0, and 0 stays 0.
                if (!(StockOptionsWarrant.this.nameInput.getText().toString().equals("") || StockOptionsWarrant.this.countInput.getText().toString().equals(""))) {
                    int num = CanvasUtils.parseInt(StockOptionsWarrant.this.countInput.getText().toString());
                    if (num >= 1) {
                        StockOptionsWarrant.this.countInput.setText("" + (num - 1));
                    }
                }
            }
        });
        this.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StockOptionsWarrant.this.nameInput.getText().toString().equals("")) {
                    // An empty count starts at 1; otherwise the parsed count is raised by one, so
                    // 4 becomes 5.
                    if (StockOptionsWarrant.this.countInput.getText().toString().equals("")) {
                        StockOptionsWarrant.this.countInput.setText("1");
                        return;
                    }
                    int num = CanvasUtils.parseInt(StockOptionsWarrant.this.countInput.getText().toString());
                    StockOptionsWarrant.this.countInput.setText("" + (num + 1));
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockOptionsWarrant.this.clearAllInputs();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockOptionsWarrant.this.confirmOrder();
            }
        });
    }

    public final void setupTable() {
        this.header.create(this, this);
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // A new thread has quoteWait false, so it is always started here; it then idles until a
        // price edit sets quoteWait.
        this.pollThread = new QuotePollThread();
        if (!this.pollThread.quoteWait) {
            this.pollThread.start();
        }
        this.headerNames = ColumnConfig.columnTitles;
        this.stringTable = ColumnConfig.columnCodes;
        ColumnConfig.swapNameColumn(this.headerNames, this.stringTable);
        this.warrantTable.setHeaderColumn(this.headerNames);
        this.warrantTable.setPullDownLoading(false);
        this.warrantTable.setLoadingDown(false);
        this.warrantTable.setColumnClickable(null);
        this.warrantTable.setContinuousLoading(true);
        this.warrantTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.warrantTable.setDrawHeaderSeparateLine(false);
        this.warrantTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.warrantTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.warrantTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        // Uses integer arithmetic: a content height of 103 gives 103 / 5 = 20, times 4 = 80.
        this.warrantTable.setContentRowHeight((this.warrantTable.getContentHeight() / 5) * 4);
        this.warrantTable.setLeftPadding(25);
        this.warrantTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.warrantTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.warrantTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.warrantTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.warrantTable.setFirstColumnColorDifferent(true);
        this.warrantTable.setOnLoadingListener(new WarrantLoadingListener());
        this.warrantTable.setOnTableLayoutClickListener(new WarrantRowClickListener());
    }

    /**
     * Posts promptTrade to the UI thread, so callers on any thread can show the message.
     */
    public final void showTradeMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StockOptionsWarrant.this.promptTrade(message);
            }
        });
    }

    /**
     * Sends the order with the current code, price and count fields and does nothing without an
     * account table; handleResponse clears the form when the reply arrives.
     */
    public final void submitOrder() {
        if (TradeConfig.accountTable != null) {
            TradePacket packet = TradeConfig.newPacket("12562").put("1019", TradeConfig.accountTable[0][1]).put("1021", TradeConfig.accountTable[0][0]).put("2285", this.contractCode).put("1041", this.priceInput.getText().toString()).put("1040", this.countInput.getText().toString());
            this.orderRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
            registRequestListener(this.orderRequest);
            sendRequest(this.orderRequest, true);
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // A header child tagged 0 closes the screen; the method returns false in every case.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.titleType = 40;
        titleConfig.titleText = "行权";
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // A null packet means no reply body. In that case only an order request gets a message,
        // telling the user to check today's orders.
        Packet pack = ((TradeResponse) response).getPack();
        if (pack != null) {
            if (request == this.listRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (packet.isSuccess()) {
                    int dataCount = packet.getRowCount();
                    this.totalCount = packet.getIntValue("1289");
                    // hasMore is updated only when no total was given. For example, 20 rows for a
                    // page size of 20 sets it to true, and 7 rows sets it to false.
                    if (this.totalCount == -1) {
                        if (dataCount == this.pageSize) {
                            this.hasMore = true;
                        } else {
                            this.hasMore = false;
                        }
                    }
                    // The no-record background shows only when the reply is empty and the table
                    // has no rows yet, so an empty later page leaves the existing rows alone.
                    if (dataCount == 0 && this.warrantTable.getDataModel().size() == 0) {
                        this.warrantTable.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    this.warrantTable.setBackgroundColor(getResources().getColor(R.color.white));
                    List<TableLayoutGroup.RowModel> dataModel = new ArrayList<>();
                    if (dataCount > 0) {
                        TableLayoutGroup.RowModel model;
                        for (int r = 0; r < dataCount; r++) {
                            model = new TableLayoutGroup.RowModel();
                            String[] valueData = new String[this.headerNames.length];
                            int[] colorData = new int[this.headerNames.length];
                            for (int i = 0; i < this.headerNames.length; i++) {
                                try {
                                    // A column that cannot be read from the reply shows "-" before
                                    // it is formatted.
                                    valueData[i] = packet.getValue(r, this.stringTable[i]).trim();
                                } catch (Exception e) {
                                    valueData[i] = "-";
                                }
                                valueData[i] = TradeConfig.formatValue(this.stringTable[i], valueData[i]);
                                colorData[i] = getResources().getColor(R.color.list_header_text_color);
                            }
                            model.values = valueData;
                            model.colors = colorData;
                            dataModel.add(model);
                        }
                        applyPaging(packet, this.pageOffset);
                        // pageOffset is 0 for the first load and for pull-up reloads, and is the
                        // table's row count for a scroll-down page.
                        this.warrantTable.setRows(dataModel, this.pageOffset);
                        return;
                    }
                    return;
                }
                // A failed list reply shows its error as a short toast; gravity 17 is
                // Gravity.CENTER.
                Toast toast = Toast.makeText(this, packet.getErrorMessage(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else if (request == this.availableRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (packet.isSuccess()) {
                    // A reply with zero rows shows an available count of 0. Either way,
                    // needsQuoteRefresh is cleared, so later price edits go through the poll
                    // thread's wait.
                    if (packet.getRowCount() == 0) {
                        this.availableCountView.setText("0");
                    } else {
                        this.availableCountView.setText(packet.getValue(0, "1462"));
                    }
                    this.needsQuoteRefresh = false;
                } else {
                    promptTrade(packet.getErrorMessage());
                }
            } else if (request == this.contractInfoRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (packet.isSuccess()) {
                    // A successful reply with no rows leaves the form untouched.
                    if (packet.getRowCount() == 0) {
                        return;
                    }
                    this.nameInput.setText(packet.getValue(0, "1037"));
                    this.priceInput.setText(packet.getValue(0, "2294"));
                    return;
                }
                promptTrade(packet.getErrorMessage());
            } else if (request == this.orderRequest) {
                TradePacket newPack = TradePacket.parse(pack.getBody());
                // The form is cleared before the result is shown, whether or not the order
                // succeeded; clearing also nulls contractCode through the code watcher.
                clearAllInputs();
                if (!newPack.isSuccess()) {
                    promptTrade(newPack.getErrorMessage());
                } else {
                    promptTrade("  委托请求提交成功，委托号为：" + newPack.getValue(0, "1042"));
                }
            }
        } else if (request == this.orderRequest) {
            promptTrade("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Every timed-out request, of any kind, shows the same network message through the UI
        // thread.
        showTradeMessage("请求异常，请检查网络。");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The order matters: the views must exist before setupTable and setupListeners use them,
        // and setupTable creates the poll thread that the price watcher reads.
        setContentView(R.layout.stockoptions_warrant);
        bindViews();
        setupTable();
        setupListeners();
        // Loads the first page with the initial offset of 0 and page size of 20.
        requestWarrantList();
    }

    @Override
    public void onOptionMenuSelect(int position) {
    }

    @Override
    public void onDestroy() {
        // Ends the poll thread's loop; the thread exits after its current sleep, within about 500
        // ms.
        this.threadStopped = true;
        super.onDestroy();
    }
}
