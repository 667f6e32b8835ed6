/*
 * Runs one Android screen for placing OTC product orders (subscription, purchase and redemption,
 * plus their reserved variants), chosen by the integer "screenId" extra. init finds the views and
 * sets labels and trade codes per screen, then configures the order table and the custom keypad
 * and queries the order list. Typing six characters into the code field starts a product lookup;
 * its reply fills the name and net value and then queries either available funds or redeemable
 * shares. Submitting shows a confirmation dialog, then sends the 12694 packet, sends the 12712
 * reserve packet, or first runs the suitability flow. Every reply comes back through
 * handleResponse, which matches it to the stored request field by identity. entrustStatus, the
 * saved entrust and reserve packets and the shared OtcSessionState.pendingFlag carry state from a
 * status reply to a resubmit or to the next send.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.column.ColumnConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.cancel.OtcSessionState;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * OTC产品委托界面
 * 用于认购、申购、赎回以及预约认购、预约申购、预约赎回
 */
public class OtcEntrustGuoSheng extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
        SuitabilityFlow.ViewCallback {

    // 头部和表格
    public DzhHeader header;
    /**
     * Order list shown below the form. Rows come from queryRequest replies, and tapping a row
     * copies its code into codeEdit.
     */
    public TableLayoutGroup entrustTable;

    // 输入框区域
    public EditText codeEdit;          // 产品代码
    public EditText nameEdit;          // 产品名称
    public EditText netEdit;           // 单位净值
    public EditText availableFundsEdit; // 可用资金/可赎份额
    /**
     * Its text is sent under both 1040 and 1041 in the entrust and reserve packets.
     */
    public EditText amountEdit;        // 金额/份额

    // 操作按钮
    public Button submitButton;
    public Button resetButton;

    // 标签文本(根据页面类型变化)
    public TextView availableFundsLabel;
    public TextView amountLabel;

    // 自定义键盘
    public KeyboardHelper keyboardHelper;

    // 页面参数
    public int screenId;
    /**
     * Set only by the subscription and purchase cases ("1", "2", "6", "7"), and sent under 1395
     * only by the list query for those screens.
     */
    public String businessType = "1";
    /**
     * Holds "100", "101" or "102" depending on the screen and is sent under 1026 in both submit
     * packets. It stays empty if screenId matches no case.
     */
    public String tradeType = "";
    public String titleText;

    // 委托结果状态
    public String entrustStatus;       // 后台返回的委托状态
    /**
     * Captured at send time, so the contract-signing page gets the code that was actually
     * submitted even if the field changed afterwards.
     */
    public String pendingCode;         // 提交时的产品代码，签署合同时使用

    // 列表相关
    public String[] columnKeys;
    public String[] headerNames;
    public int rowCount = 0;
    /**
     * 20 rows for the first page or a refresh and 10 rows for each later page. When the reply
     * gives no total, a full page is read as a sign that more pages exist.
     */
    public int pageSize = 20;
    /**
     * Offset sent under 1206, and also the position passed to refreshData, so a refresh at 0
     * replaces the list and later pages append at their offset.
     */
    public int startPosition = 0;
    public boolean hasMorePages;

    // 表格数据
    public String[][] tableData = null;
    public int[][] tableColors = null;

    public int unusedCount = 0;
    /**
     * Total read from 1289 in each list reply. -1 means no total, and paging then falls back to
     * hasMorePages.
     */
    public int totalCount = -1;

    // 请求
    public TradeRequest queryRequest;
    /**
     * Each request is kept in a field so handleResponse, handleTimeout and netException can
     * recognise it by identity. A new send replaces the field, so a late reply to an earlier
     * request of the same kind no longer matches.
     */
    public TradeRequest fundRequest;
    public TradeRequest stockInfoRequest;
    public TradeRequest rateRequest;

    // 委托请求
    public TradePacket entrustRequest;         // 当前委托包(用于重新提交)
    /**
     * entrustRequest keeps the built 12694 packet so resubmitEntrust can change only its sequence
     * and status and send it again. submitRequest is the wrapper for the latest send.
     */
    public TradeRequest submitRequest;

    // 预约请求
    public TradePacket reserveRequest;         // 预约委托包
    /**
     * Same pairing for the 12712 reserve packet, used by resubmitReserve.
     */
    public TradeRequest reserveSubmitRequest;

    // 请求序号
    public byte requestSeq = 1;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_otc_entrust_guosheng);

        // The order matters: labels must exist before initTitleByScreen writes to them, and
        // screenId must be set before initEntrustTable picks its column config. The list query
        // runs last.
        findViews();
        initTitleByScreen();
        initEntrustTable();
        initListeners();
        initKeyboardHelper();

        queryEntrustList();
    }

    public final void findViews() {
        header = findViewById(R.id.mainmenu_upbar);

        // 标签
        availableFundsLabel = findViewById(R.id.tv_available_funds);
        amountLabel = findViewById(R.id.tv_amount);

        // 输入框
        codeEdit = findViewById(R.id.et_code);
        nameEdit = findViewById(R.id.et_name);
        netEdit = findViewById(R.id.et_net);
        availableFundsEdit = findViewById(R.id.et_available_funds);
        amountEdit = findViewById(R.id.et_amount);

        // 按钮
        submitButton = findViewById(R.id.btn_subscription);
        resetButton = findViewById(R.id.btn_reset);
    }

    /**
     * 根据传入的screenId初始化标题和元素
     */
    public final void initTitleByScreen() {
        // If the extras have no "screenId", getInt returns 0. No case then matches, so the labels
        // keep their layout text and tradeType stays empty.
        screenId = getIntent().getExtras().getInt("screenId");

        // The two redemption cases set no businessType. Only the subscription and purchase list
        // query sends it.
        switch (screenId) {
            case 16385:    // OTC认购
                titleText = "OTC认购";
                availableFundsLabel.setText("可用资金");
                amountLabel.setText("认购金额");
                submitButton.setText("认购");
                header.setTitle("OTC认购");
                tradeType = "100";
                businessType = "1";
                break;

            case 16386:    // OTC申购
                titleText = "OTC申购";
                availableFundsLabel.setText("可用资金");
                amountLabel.setText("申购金额");
                submitButton.setText("申购");
                header.setTitle("OTC申购");
                tradeType = "101";
                businessType = "2";
                break;

            case 16387:    // OTC赎回
                titleText = "OTC赎回";
                availableFundsLabel.setText("可赎份额");
                amountLabel.setText("赎回份额");
                submitButton.setText("赎回");
                header.setTitle("OTC赎回");
                tradeType = "102";
                break;

            case 16389:    // 预约认购
                titleText = "预约认购";
                availableFundsLabel.setText("可用资金");
                amountLabel.setText("预约金额");
                submitButton.setText("认购");
                header.setTitle("预约认购");
                tradeType = "100";
                businessType = "6";
                break;

            case 16390:    // 预约申购
                titleText = "预约申购";
                availableFundsLabel.setText("可用资金");
                amountLabel.setText("预约金额");
                submitButton.setText("申购");
                header.setTitle("预约申购");
                tradeType = "101";
                businessType = "7";
                break;

            case 16391:    // 预约赎回
                titleText = "预约赎回";
                availableFundsLabel.setText("可赎份额");
                amountLabel.setText("赎回份额");
                submitButton.setText("赎回");
                header.setTitle("预约赎回");
                tradeType = "102";
                break;
        }

        // 设置标题栏
        header.setOnHeaderButtonClickListener(this);
        // Registers this activity as the header's click listener and as its title callback.
        // createTitleObj reads titleText, which is set by the switch above.
        header.create(this, this);
    }

    public final void initEntrustTable() {
        entrustTable = findViewById(R.id.entrustable_tableLayout);

        // 赎回页和预约赎回使用不同的表头配置
        String[][] columns;
        // Redemption screens 16387 and 16391 use column config 12697; every other screen uses
        // 12693. Row 0 holds the header names and row 1 holds the reply keys, with both arrays
        // aligned by column index.
        if (screenId != 16387 && screenId != 16391) {
            columns = ColumnConfig.getColumns("12693");
        } else {
            columns = ColumnConfig.getColumns("12697");
        }
        headerNames = columns[0];
        columnKeys = columns[1];

        entrustTable.setHeaderColumn(headerNames);
        entrustTable.setPullDownLoading(false);
        entrustTable.setColumnClickable(null);
        // Continuous loading is what triggers loadingDown, which requests further pages.
        entrustTable.setContinuousLoading(true);
        entrustTable.setHeaderBackgroundColor(getResources().getColor(R.color.list_backgroud_color));
        entrustTable.setDrawHeaderSeparateLine(false);
        entrustTable.setHeaderTextColor(getResources().getColor(R.color.list_header_text_color));
        entrustTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        entrustTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        entrustTable.setLeftPadding(25);
        entrustTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        entrustTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
    }

    public final void initListeners() {
        // 产品代码输入监听
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup is sent only when the text is exactly six characters long. Any other
                // length, including deleting one digit, clears the dependent fields and
                // entrustStatus.
                if (s.length() == 6) {
                    queryStockByCode(s.toString());
                } else {
                    clearFields();
                }
                // 代码变化时重置适当性状态
                SuitabilityFlow.getInstance().resetState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });

        // 重置按钮
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInput();
            }
        });

        // 列表刷新 + 加载更多
        entrustTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                // Pull-down refresh starts again from offset 0 with a 20-row page.
                pageSize = 20;
                startPosition = 0;
                queryEntrustList();
            }

            @Override
            public void loadingDown(int nextPageStartNum) {
                // With no total known, hasMorePages decides: a 10-row request that got 10 rows
                // loads more, while one that got 7 stops. With a total of 25, start 20 fetches 10
                // more rows, and start 30 calls finishLoading.
                if (totalCount == -1) {
                    if (hasMorePages) {
                        pageSize = 10;
                        startPosition = nextPageStartNum;
                        queryEntrustList();
                    } else {
                        entrustTable.finishLoading();
                    }
                } else {
                    if (nextPageStartNum >= totalCount) {
                        entrustTable.finishLoading();
                    } else {
                        pageSize = 10;
                        startPosition = nextPageStartNum;
                        queryEntrustList();
                    }
                }
            }
        });

        // 列表行点击 - 点击行填入代码
        entrustTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int column) {}

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int row, int column) {}

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int row) {
                // Row taps only fill the code; the text watcher then starts the lookup.
                fillCodeFromRow(rowModel);
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {}
        });
    }

    public final void initKeyboardHelper() {
        // 禁止EditText弹出系统键盘
        disableSoftKeyboard(codeEdit);

        // 创建自定义键盘帮助类
        keyboardHelper = new KeyboardHelper(this, this, codeEdit, null);
        // Created hidden; touching or focusing the code field shows it.
        keyboardHelper.hide();

        // 产品代码输入框 - 弹出自定义键盘
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event and returns true, so the EditText's own touch
                // handling never runs. The keypad is shown, bound to the field, focused, and
                // passed the touch x position.
                keyboardHelper.show();
                keyboardHelper.bindEditText(codeEdit);
                codeEdit.requestFocus();
                keyboardHelper.touchAt(event.getX());
                return true;
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the keypad when the field gains focus, and hides it when focus leaves or
                // the keypad reports done.
                if (hasFocus) {
                    keyboardHelper.bindEditText(codeEdit);
                    keyboardHelper.show();
                    keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                        @Override
                        public void onDone() {
                            keyboardHelper.hide();
                        }
                    });
                } else {
                    keyboardHelper.hide();
                }
            }
        });
    }

    // ==================== 数据查询 ====================

    /**
     * 查询委托列表(表格下方)
     * 认购/申购类用12692，赎回类用12696
     */
    public final void queryEntrustList() {
        // Without a trade login nothing is sent, and the table keeps whatever it already shows.
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }

        TradePacket tp;
        // Reserved redemption queries 12696 with 1026 set to "1". Subscription, purchase and their
        // reserved forms query 12692 filtered by businessType; for example, screen 16390 sends
        // 1395 = "7". Plain redemption, or any other id, queries 12696 without a filter.
        if (screenId == 16391) {
            // 预约赎回
            tp = TradeConfig.createPacket("12696");
            tp.putString("1026", "1");
        } else if (screenId == 16385 || screenId == 16386
                || screenId == 16389 || screenId == 16390) {
            // 认购/申购 + 预约认购/申购
            tp = TradeConfig.createPacket("12692");
            tp.putString("1395", businessType);
        } else {
            // 其余页面(赎回)
            tp = TradeConfig.createPacket("12696");
        }

        // Paging window: offset under 1206 and row count under 1277.
        tp.putInt("1206", startPosition);
        tp.putInt("1277", pageSize);
        // Every packet built in this class carries 2315 = "2".
        tp.putString("2315", "2");

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        // Storing the wrapper in queryRequest lets the reply, timeout and error handlers tell it
        // apart from the other requests.
        queryRequest = new TradeRequest(requests);
        registRequestListener(queryRequest);
        sendRequest(queryRequest);
    }

    /**
     * 根据输入的产品代码查询产品名和单位净值
     */
    public final void queryStockByCode(String code) {
        // Always uses 12692, even on redemption screens, asking for one row from offset 0 for the
        // code under 6002. An empty reply makes the handler search the table rows instead.
        TradePacket tp = TradeConfig.createPacket("12692");
        tp.putInt("1206", 0);
        tp.putInt("1277", 1);
        tp.putString("6002", code);
        tp.putString("2315", "2");

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        stockInfoRequest = new TradeRequest(requests);
        registRequestListener(stockInfoRequest);
        sendTradeRequest(stockInfoRequest, true);
    }

    /**
     * 查询可赎份额(赎回类用)
     */
    public void queryFund() {
        // Asks 12124 with 1026 = "67" for the code currently in the field. The reply's 1462 value
        // becomes the available amount.
        TradePacket tp = TradeConfig.createPacket("12124");
        tp.putString("1026", "67");
        tp.putString("1021", "");
        tp.putString("1019", "");
        tp.putString("1036", "");
        tp.putString("1041", "");
        tp.putString("6002", codeEdit.getText().toString());
        tp.putString("2315", "2");

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        fundRequest = new TradeRequest(requests);
        registRequestListener(fundRequest);
        sendRequest(fundRequest);
    }

    /**
     * 查询可用资金(认购/申购类用)
     */
    public void queryRate() {
        // Asks 12710 without any product code. The reply's 1078 value fills the available-funds
        // field.
        TradePacket tp = TradeConfig.createPacket("12710");
        tp.putString("1028", "0");
        tp.putString("2315", "2");

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        rateRequest = new TradeRequest(requests);
        registRequestListener(rateRequest);
        sendRequest(rateRequest);
    }

    // ==================== 委托提交 ====================

    /**
     * 确认交易 - 弹出确认对话框
     */
    public final void confirmOrder() {
        // Rejects codes shorter than six characters with toast type 1. The amount check below only
        // tests for empty text, not for a valid number.
        if (codeEdit.getText().toString().length() < 6) {
            showInputError(1);
            return;
        }
        if (amountEdit.getText().toString().equals("")) {
            showInputError(0);
            return;
        }

        // The dialog repeats the code, name and amount, labelled with the current amount label, so
        // the user confirms exactly what will be sent.
        promptTrade("交易确认",
                new StringBuffer().append("产品代码：").append(codeEdit.getText().toString()).append("\n")
                        .append("产品名称：").append(nameEdit.getText().toString()).append("\n")
                        .append(amountLabel.getText()).append("：").append(amountEdit.getText().toString()).append("\n")
                        .append("\t\t是否继续交易？").toString(),
                "确认", "返回",
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // Routing: 16387 sends 12694 directly. Every other screen except 16385 and
                        // 16386 sends the 12712 reserve packet. Subscription and purchase run the
                        // suitability flow when the switch is on (trade type "3" for purchase, "4"
                        // for subscription) and otherwise send 12694 at once.
                        if (screenId == 16387) {
                            // 赎回走12694
                            sendEntrust(null);
                        } else if (screenId != 16385 && screenId != 16386) {
                            // 预约类委托走12712
                            sendReserve();
                        } else if (FeatureSwitches.isNewAppropriateness()) {
                            // 认购/申购先走适当性流程
                            String newTradeType = screenId == 16386 ? "3" : "4";
                            // The flow reports back through onDataReceived, onSuitabilityCancel or
                            // onFailure. Only onDataReceived goes on to send the order.
                            SuitabilityFlow.getInstance().startFlow(OtcEntrustGuoSheng.this, OtcEntrustGuoSheng.this,
                                    codeEdit.getText().toString(), null, null, "4", newTradeType, "2");
                        } else {
                            sendEntrust(null);
                        }
                    }
                }, null, null);
    }

    /**
     * 发送委托 (12694)
     * @param isHighRisk 不为空时作为6225字段提交
     */
    public final void sendEntrust(String isHighRisk) {
        // A fresh send drops any saved packet and restarts the sequence at 1.
        entrustRequest = null;
        requestSeq = 1;

        // Status "0" is sent for a fresh order (entrustStatus null) or after returning from
        // contract signing (pendingFlag set). Otherwise the status from the last reply is sent
        // again. The shared flag is then cleared so it affects only this one send.
        if (entrustStatus == null || OtcSessionState.pendingFlag) {
            entrustStatus = "0";
        }
        OtcSessionState.pendingFlag = false;

        TradePacket tp = TradeConfig.createPacket("12694");
        tp.putString("6002", codeEdit.getText().toString());
        tp.putString("1040", amountEdit.getText().toString());
        tp.putString("1026", tradeType);
        tp.putString("1021", "");
        tp.putString("1019", "");
        tp.putString("1041", amountEdit.getText().toString());
        tp.putInt("1396", requestSeq);
        tp.putString("1010", entrustStatus);
        tp.putString("2315", "2");
        // 6225 is included only when the suitability flow supplied a value.
        if (isHighRisk != null) {
            tp.putString("6225", isHighRisk);
        }
        // Saved so a "continue" reply can resend this same packet, and the code is kept for
        // contract signing.
        entrustRequest = tp;
        pendingCode = codeEdit.getText().toString();

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        submitRequest = new TradeRequest(requests);
        registRequestListener(submitRequest);
        sendTradeRequest(submitRequest, true);
    }

    /**
     * 发送预约委托 (12712)
     */
    public final void sendReserve() {
        reserveRequest = null;
        requestSeq = 1;

        // Same status rule as sendEntrust. This packet also sends an empty 1287 and never carries
        // 6225.
        if (entrustStatus == null || OtcSessionState.pendingFlag) {
            entrustStatus = "0";
        }
        OtcSessionState.pendingFlag = false;

        TradePacket tp = TradeConfig.createPacket("12712");
        tp.putString("6002", codeEdit.getText().toString());
        tp.putString("1040", amountEdit.getText().toString());
        tp.putString("1026", tradeType);
        tp.putString("1021", "");
        tp.putString("1019", "");
        tp.putString("1041", amountEdit.getText().toString());
        tp.putInt("1396", requestSeq);
        tp.putString("1010", entrustStatus);
        tp.putString("1287", "");
        tp.putString("2315", "2");
        // Saved for resubmitReserve.
        reserveRequest = tp;
        pendingCode = codeEdit.getText().toString();

        Packet packet = new Packet(tp.getData());
        Packet[] requests = new Packet[1];
        requests[0] = packet;
        reserveSubmitRequest = new TradeRequest(requests);
        registRequestListener(reserveSubmitRequest);
        sendTradeRequest(reserveSubmitRequest, true);
    }

    /**
     * 重新提交委托
     */
    public final void resubmitEntrust() {
        // Does nothing once the packet has been cleared by success, failure or cancel. Otherwise
        // it bumps the sequence (first send 1, first resubmit 2) and rewrites only 1396 and 1010
        // before sending the same packet again.
        if (entrustRequest != null) {
            requestSeq++;
            entrustRequest.putInt("1396", requestSeq);
            entrustRequest.putString("1010", entrustStatus);
            Packet packet = new Packet(entrustRequest.getData());
            Packet[] requests = new Packet[1];
            requests[0] = packet;
            submitRequest = new TradeRequest(requests);
            registRequestListener(submitRequest);
            sendTradeRequest(submitRequest, true);
        }
    }

    /**
     * 重新提交预约委托
     */
    public final void resubmitReserve() {
        // Reserve counterpart of resubmitEntrust, sharing the same requestSeq counter.
        if (reserveRequest != null) {
            requestSeq++;
            reserveRequest.putInt("1396", requestSeq);
            reserveRequest.putString("1010", entrustStatus);
            Packet packet = new Packet(reserveRequest.getData());
            Packet[] requests = new Packet[1];
            requests[0] = packet;
            reserveSubmitRequest = new TradeRequest(requests);
            registRequestListener(reserveSubmitRequest);
            sendTradeRequest(reserveSubmitRequest, true);
        }
    }

    // ==================== 适当性流程回调 ====================

    @Override
    public void onDataReceived(String isHighRisk) {
        // Reached when the suitability flow lets the order go ahead; its value goes under 6225.
        sendEntrust(isHighRisk);
    }

    /**
     * 适当性流程结束
     */
    @Override
    public void onSuitabilityCancel(String message) {
        // The flow's message, if any, is shown, and the form is always cleared so the order cannot
        // be resent as it was.
        if (message != null) {
            promptTrade(message);
        }
        resetInput();
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    // ==================== 网络响应处理 ====================

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the response first; this method then handles only the requests
        // this screen stored.
        super.handleResponse(request, response);

        if (request == queryRequest) {
            // 查询委托列表响应
            Packet result = ((TradeResponse) response).getPack();
            // If the connection check fails, the reply is ignored.
            if (Packet.verifyConnectedWithContext(result, this)) {
                TradePacket tp = TradePacket.fromBytes(result.getBody());
                if (tp.isOk()) {
                    rowCount = tp.getRowCount();
                    // Example: pageSize 20 with rowCount 20 sets hasMorePages; rowCount 13 clears
                    // it. When a total is given, loadingDown compares against the total instead.
                    totalCount = tp.getInt("1289");
                    if (totalCount == -1) {
                        if (rowCount == pageSize) {
                            hasMorePages = true;
                        } else {
                            hasMorePages = false;
                        }
                    }

                    List<TableLayoutGroup.RowModel> rows;

                    // An empty reply shows the no-record background only when the table is also
                    // empty. An empty later page leaves the existing rows as they are.
                    if (rowCount == 0 && entrustTable.getDataModel().size() == 0) {
                        entrustTable.setBackgroundResource(R.drawable.norecord);
                    } else if (rowCount > 0) {
                        rows = new ArrayList<TableLayoutGroup.RowModel>();
                        for (int i = 0; i < rowCount; i++) {
                            TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
                            // Cells are read by columnKeys[j] and placed under the matching header
                            // index.
                            String[] rowData = new String[headerNames.length];
                            int[] rowColors = new int[headerNames.length];

                            for (int j = 0; j < headerNames.length; j++) {
                                try {
                                    // If a cell read throws, including trim on a null value, the
                                    // catch shows "--" instead.
                                    rowData[j] = tp.getString(i, columnKeys[j]).trim();
                                    if (rowData[j] == null) {
                                        rowData[j] = "--";
                                    }
                                } catch (Exception e) {
                                    rowData[j] = "--";
                                }
                                // Formatting runs after the fallback, so "--" also passes through
                                // formatValue.
                                rowData[j] = TradeConfig.formatValue(columnKeys[j], rowData[j]);
                                rowColors[j] = getResources().getColor(R.color.list_header_text_color);
                            }

                            row.data = rowData;
                            row.colors = rowColors;
                            rows.add(row);
                        }
                        // Rows are inserted at the requested offset, so paging appends and a
                        // refresh from 0 starts over.
                        entrustTable.refreshData(rows, startPosition);
                    }
                }
            }
        } else if (request == stockInfoRequest) {
            // 代码查询产品名和净值响应
            Packet result = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(result, this)) {
                TradePacket tp = TradePacket.fromBytes(result.getBody());
                if (tp.isOk()) {

                    String productName = "";
                    String nav = "";
                    // With no server row, the current table rows are scanned for a 6002 cell equal
                    // to the typed code; the last match wins. Name and net value come from that
                    // row's 2363 and 2421 columns if the column config has them, and otherwise
                    // stay empty.
                    if (tp.getRowCount() == 0) {
                        List<TableLayoutGroup.RowModel> models = entrustTable.getDataModel();
                        int index = -1;
                        for (int i = 0; i < models.size(); i++) {
                            TableLayoutGroup.RowModel model = models.get(i);
                            String[] datas = model.data;
                            for (int j = 0; j < columnKeys.length; j++) {
                                if (columnKeys[j].equals("6002")) {
                                    String tempCode = datas[j];
                                    if (codeEdit.getText().toString().equals(tempCode)) {
                                        index = i;
                                    }
                                }
                            }
                        }
                        if (index != -1) {
                            for (int j = 0; j < columnKeys.length; j++) {
                                TableLayoutGroup.RowModel model = models.get(index);
                                String[] datas = model.data;
                                if (columnKeys[j].equals("2363")) {
                                    productName = datas[j];
                                } else if (columnKeys[j].equals("2421")) {
                                    nav = datas[j];
                                }
                            }
                        }
                    }else{
                        // With a server row, the name and net value come from its first row.
                        productName = tp.getString(0, "2363");
                        nav = tp.getString(0, "2421");

                    }
                    nameEdit.setText(productName);
                    netEdit.setText(nav);

                    // The available-amount query follows the lookup: funds for subscription and
                    // purchase screens, and redeemable shares for the redemption screens or any
                    // other id.
                    if(screenId==16385 || screenId==16386
                            || screenId==16389 || screenId==16390){
                        queryRate();
                    }else{
                        queryFund();
                    }
                } else {
                    // A failed lookup shows the server message and leaves the fields unchanged.
                    promptTrade(tp.getMessage());
                }
            }
        } else if (request == fundRequest) {
            // 查询可赎份额
            Packet result = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(result, this)) {
                TradePacket tp = TradePacket.fromBytes(result.getBody());
                if (tp.isOk()) {
                    String availableFunds = tp.getString(0, "1462");
                    availableFundsEdit.setText(availableFunds);
                }
            }
        } else if (request == submitRequest || request == reserveSubmitRequest) {
            // 提交委托响应
            Packet result = ((TradeResponse) response).getPack();
            // Plain and reserve submits share this handling; the dialog below picks the matching
            // resubmit by screenId.
            if (Packet.verifyConnectedWithContext(result, this)) {
                TradePacket tp = TradePacket.fromBytes(result.getBody());
                if (tp.isOk()) {
                    // A contract number under 1042 means the order was accepted. Without one, the
                    // 1010 status decides the next step.
                    String contractNo = tp.getString(0, "1042");
                    // Formatted 6110 value, passed to the risk evaluation page if status "5" is
                    // chosen.
                    String houseCode= Functions.formatText(tp.getString(0,"6110"));
                    if (contractNo == null) {
                        // 无合同号时按返回的状态提示下一步操作
                        String message = tp.getString(0, "1208");
                        String statusStr = "";
                        if(message == null){
                            message = "";
                        }
                        // Stored in the field so the dialog action and any resubmit use it. Status
                        // "1" continues, "2" or "4" signs a contract, "3" opens an account, "5"
                        // runs an evaluation, and anything else only closes the dialog. A null
                        // status becomes "".
                        entrustStatus = tp.getString(0, "1010");
                        if(entrustStatus != null){
                            if(entrustStatus.equals("1")){
                                statusStr = "继续购买";
                            }else if(entrustStatus.equals("2") || entrustStatus.equals("4")){
                                statusStr = "立即签署";
                            }else if(entrustStatus.equals("3")){
                                statusStr = "立即开户";
                            }else if(entrustStatus.equals("5")){
                                statusStr = "立即测评";
                            }else{
                                statusStr = "确定";
                            }
                        }else{
                            statusStr = "确定";
                            entrustStatus = "";
                        }
                        promptTrade("提示",
                                message, statusStr,
                                "取消",
                                new BaseDialog.ConfirmListener() {
                                    @Override
                                    public void onListener() {
                                        // Runs when the user presses the status-specific button.
                                        if (entrustStatus != null) {
                                            if (entrustStatus.equals("1")) {
                                                // 继续购买: 认购/申购/赎回12694, 预约类12712
                                                if (screenId == 16385
                                                        || screenId == 16386
                                                        || screenId == 16387) {
                                                    // Screens 16385 to 16387 were sent as 12694 and are
                                                    // resent that way; the reserved screens resend their
                                                    // 12712 packet.
                                                    resubmitEntrust();
                                                } else {
                                                    resubmitReserve();
                                                }
                                            } else if (entrustStatus.equals("2") || entrustStatus.equals("4")) {
                                                // 电子合同签署
                                                OtcSessionState.pendingFlag = true;
                                                Bundle b = new Bundle();
                                                b.putInt("id_Mark", 12382);
                                                b.putString("name_Mark", "电子合同签署");
                                                b.putString("id_type", "2");
                                                b.putString("code_mark", pendingCode);
                                                startActivity(GalviLiaQuirys.class, b);
                                            } else if (entrustStatus.equals("3")) {
                                                // 开户
                                                startActivity(OtcInstitutionGuoSheng.class);
                                            } else if (entrustStatus.equals("5")) {
                                                // 风险测评 → 风险评测页
                                                Bundle b = new Bundle();
                                                b.putInt("type", 7);
                                                b.putString("otcinstitutioncode", houseCode);
                                                // Only the amount is cleared; the code and product
                                                // fields stay for the retry after evaluation.
                                                startActivity(RiskEvaluationNew.class, b);
                                                amountEdit.setText("");
                                            }
                                        }
                                    }
                                }, new BaseDialog.ConfirmListener() {
                                    @Override
                                    public void onListener() {
                                        // Cancelling drops the saved packets, the status and the
                                        // shared flag, so no resubmit is possible and the next
                                        // send starts from "0".
                                        entrustRequest = null;
                                        reserveRequest = null;
                                        entrustStatus = null;
                                        OtcSessionState.pendingFlag = false;
                                    }
                                }, null);
                    } else {
                        // 委托提交成功
                        promptTrade("委托请求提交成功。合同号为：" + contractNo);
                        // On success the form is cleared, and the saved packets and status are
                        // reset so the next order starts fresh.
                        resetInput();
                        entrustRequest = null;
                        reserveRequest = null;
                        entrustStatus = null;
                    }
                } else {
                    // 委托失败
                    resetInput();
                    // On a server error, the same reset happens before the message is shown.
                    entrustRequest = null;
                    reserveRequest = null;
                    entrustStatus = null;
                    promptTrade(tp.getMessage());
                }
            }
        } else if (request == rateRequest) {
            // 可用资金响应
            Packet result = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(result, this)) {
                TradePacket tp = TradePacket.fromBytes(result.getBody());
                if (tp.isOk()) {
                    String rate = tp.getString(0, "1078");
                    availableFundsEdit.setText(rate);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only the list query holds the table's loading state, so only it is finished here.
        if (request == queryRequest) {
            entrustTable.finishLoading();
        }
        // The error toast appears only while this activity is in front.
        if (this == (AppContext.getInstance().getCurrentActivity())) {
            showRequestError(1);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // Same handling as a timeout, with error type 9.
        if (request == queryRequest) {
            entrustTable.finishLoading();
        }
        if (this == (AppContext.getInstance().getCurrentActivity())) {
            showRequestError(9);
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 从表格行点击填充产品代码
     * 填入代码后由输入监听触发产品查询
     */
    public void fillCodeFromRow(TableLayoutGroup.RowModel rowModel) {
        // No rows shown in the table means there is nothing to take a code from.
        if (entrustTable.getDataModel().size() == 0) {
            return;
        }
        String[] data = rowModel.data;
        String code = "";
        // Takes the row's cell in the 6002 column. If the config has no such column, the code
        // stays "" and the watcher simply clears the fields.
        for (int j = 0; j < columnKeys.length; j++) {
            if (columnKeys[j].equals("6002")) {
                code = data[j];
            }
        }
        // Clearing first makes the following setText a real text change, so tapping the row for
        // the code already entered still starts a new lookup.
        resetInput();

        codeEdit.setText(code);
    }

    /**
     * 重置输入
     */
    public void resetInput() {
        // Setting "" also fires the text watcher, which clears the fields and resets the
        // suitability state; clearFields then runs a second time.
        codeEdit.setText("");
        clearFields();
    }

    /**
     * 清空字段
     */
    public final void clearFields() {
        nameEdit.setText("");
        netEdit.setText("");
        availableFundsEdit.setText("");
        amountEdit.setText("");
        // Clearing the status makes the next send start with "0".
        entrustStatus = null;
    }

    /**
     * 显示输入错误
     */
    public final void showInputError(int type) {
        // Type 1 reports a short code, type 0 names the current amount label, and type 2 reports a
        // missing shareholder account; any other value shows nothing.
        switch (type) {
            case 1:
                Toast.makeText(OtcEntrustGuoSheng.this, "请输入6位产品代码。", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(OtcEntrustGuoSheng.this, "请输入"
                        + amountLabel.getText() + "。", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(OtcEntrustGuoSheng.this, "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 禁止EditText弹出系统键盘
     */
    public final void disableSoftKeyboard(EditText editText) {
        // On API level 10 or lower, input type NULL suppresses the system keyboard. Newer levels
        // hide it for the whole window and call setSoftInputShownOnFocus(false) by reflection; if
        // that call fails, only the window setting applies.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardHelper != null && keyboardHelper.isShowing();
    }

    public void closeKeyboardHelper() {
        if (isKeyboardShowing()) {
            keyboardHelper.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keypad, and only a second press leaves the screen.
        if (isKeyboardShowing()) {
            closeKeyboardHelper();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the new suitability switch on, resuming lets the flow take its next step, but only
        // when this activity is its callback and it has an action pending.
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getInstance().isSameCallback(this)
                && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    // ==================== 标题栏回调 ====================

    @Override
    public boolean OnChildClick(View v) {
        // Only the header child tagged 0 closes the screen; the method returns false in every
        // case.
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.applyLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header reference found by id with the one the header callback supplies.
        this.header = header;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig tConfig) {
        tConfig.style = 16424;
        // titleText has been set by initTitleByScreen at this point.
        tConfig.title = titleText;
        tConfig.callback = this;
    }
}
