/*
 * Drives a pledge-financing form: it loads a product's details, looks up a stock and its limits as
 * the user types, and sends the financing submission. On first display, queryDetail fills six
 * read-only rows and stores dealId, deposit and term for later requests. Entering a complete
 * 6-character code chains three requests through handleResponse: stock info, then limit, then
 * pledge info, each sent only after the previous reply succeeds. A RefreshTimer and a PollThread
 * cooperate so that a pause in editing the finance amount sends queryMaxAmount, whose reply fills
 * the minimum pledge quantity. handleResponse tells replies apart by reference equality with the
 * request fields, so only the latest request of each kind is handled.
 */
package app.trade.pledge.supplement;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrJyxys;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.CommonUtils;

public class ZyrzFragment extends BaseTableFragment {

    /**
     * Being static, the value is shared by all instances of this fragment; onResume acts on it at
     * most once and then resets it to 0.
     */
    public static int pendingAction = 0; // 1 = resend the submission, 2 = clear the stock code

    // Form views
    public Spinner modeSpinner;
    public EditText codeEdit;
    public TextView nameView;
    public EditText pledgeEdit;
    public EditText loanEdit;
    public EditText financeEdit;
    public EditText pledgeQtyEdit;
    public Button submitButton;
    public Button financeInfoButton;
    public Button holdingButton;

    public TableLayout rzxxTable;
    public ScrollView scrollView;
    public TextView[] labelViews;
    public TextView[] valueViews;


    /**
     * The length of this array sets how many rows buildResultRows creates and the sizes of
     * labelViews and valueViews; handleResponse writes value indices 0 to 5 by position.
     */
    public String[] labelNames = {"融资方式", "产品天数", "融资利率", "初始交易日", "购回交易日", "授信系数"};

    /**
     * Assigned only by the code watcher when the field reaches exactly 6 characters, so every
     * query that checks length 6 sees either null or a complete code.
     */
    public String stockCode;
    /**
     * Read from the "code" argument in readArguments; if it is absent, queryDetail sends nothing
     * and dealId stays null.
     */
    public String secCode;
    public String rate;
    public String ratio;
    public String deposit;
    /**
     * Set only from a successful detail reply with at least one row; queryLimit and
     * queryPledgeInfo both send it, and queryPledgeInfo refuses to run while it is null.
     */
    public String dealId;

    /**
     * validateInputs rejects quantities below this; it stays 0 until a max-amount reply arrives,
     * so before that any non-negative quantity passes.
     */
    public int minPledge = 0;
    public String term; // product days
    public String lastPrice;

    /**
     * Each query method replaces its field with a new request, so a late reply to an earlier
     * request of the same kind no longer matches in handleResponse and is ignored.
     */
    public TradeRequest fieldQuery;
    public TradeRequest tradeQuery;
    public TradeRequest limitQuery;
    public TradeRequest detailQuery;
    public TradeRequest maxQuery;
    public TradeRequest submitQuery;

    /**
     * Read by the RefreshTimer loop on its own thread and set in onDestroy, hence volatile.
     */
    public volatile boolean destroyed = false;
    public PollThread pollThread;
    /**
     * Volatile because the poll thread reads it while onDestroy sets it to null on the main
     * thread.
     */
    public volatile RefreshTimer refreshTimer;

    /**
     * Counts half-second ticks. Each finance-amount edit resets ticks to 0, so refreshDue is set
     * only after about 2 seconds without edits: four sleeps of 500 ms bring ticks from 0 to 4, and
     * the next pass sees ticks == 4 with hasAmount true.
     */
    public class RefreshTimer extends Thread {
        public volatile int ticks = 0;
        public volatile boolean hasAmount = false;
        public volatile boolean refreshDue = false;

        @Override
        public void run() {
            while (!destroyed) {
                // The equality test fires on one pass only; refreshIfReady clears hasAmount, so a
                // second refresh needs a new edit.
                if (hasAmount && ticks == 4) {
                    refreshDue = true;
                }
                try { sleep(500); } catch (InterruptedException e) { e.toString(); }
                ticks++;
            }
        }
    }

    /**
     * Checks every 100 ms whether a refresh is due; refreshIfReady, and so queryMaxAmount, runs on
     * this background thread, not the main thread.
     */
    public class PollThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                refreshIfReady();
                try { sleep(100); } catch (InterruptedException e) { }
            }
            super.run();
        }
    }


    /**
     * The two tab buttons swap which one shows the pressed background and which table is visible;
     * choosing the holding tab clears and reloads its data every time.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_oprate) {
                if (validateInputs()) {
                    // "4" is sent as the value of field 2436; the pending resend in onResume
                    // passes dealId in that position instead.
                    sendSubmitRequest("4");
                }
            } else if (id == R.id.btn_rzxx) {
                financeInfoButton.setBackgroundResource(R.drawable.button_middle_pressed);
                holdingButton.setBackgroundResource(R.drawable.button_middle_normal);
                customTableContainer.setVisibility(View.VISIBLE);
                tableLayout.setVisibility(View.GONE);
            } else if (id == R.id.btn_gfxx) {
                financeInfoButton.setBackgroundResource(R.drawable.button_middle_normal);
                holdingButton.setBackgroundResource(R.drawable.button_middle_pressed);
                customTableContainer.setVisibility(View.GONE);
                tableLayout.setVisibility(View.VISIBLE);
                tableLayout.clearData();
                queryData(true);
            }
        }
    }

    /**
     * Query stock basic info by code.
     */
    public final void queryStockInfo() {
        // Starts the chain fieldQuery, limitQuery, tradeQuery; each later step is sent from
        // handleResponse only when the previous reply succeeds.
        if (stockCode == null || stockCode.length() != 6) return;
        TradePacket pkt = TradeConfig.newPacket("11102")
                .put("1003", "0").put("1036", stockCode);
        fieldQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(fieldQuery);
        sendRequest(fieldQuery, false);
    }

    /**
     * Query the financing limit for the current stock (1026 = 3).
     */
    public final void queryLimit() {
        if (stockCode == null || stockCode.length() != 6) return;
        // The account comes from column 0 of the accountTable row at the spinner position; this
        // works because setupPanels built the spinner items from that table in the same order.
        TradePacket pkt = TradeConfig.newPacket("12750")
                .putInt("1026", 3)
                .put("1021", TradeConfig.accountTable[modeSpinner.getSelectedItemPosition()][0])
                .put("1036", stockCode)
                .put("1878", secCode)
                .put("1730", "")
                .put("1887", "")
                .put("2427", dealId)
                .put("1800", "")
                .putInt("1552", 0)
                .put("2315", "0");
        limitQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(limitQuery);
        sendRequest(limitQuery, false);
    }

    /**
     * Query the minimum pledge quantity for the entered financing amount (1026 = 1).
     */
    public void queryMaxAmount() {
        // Unlike queryLimit, this sends the typed finance amount in 1730 and leaves 2427 empty; it
        // is called from the poll thread via refreshIfReady.
        if (stockCode == null || stockCode.length() != 6) return;
        TradePacket pkt = TradeConfig.newPacket("12750")
                .putInt("1026", 1)
                .put("1021", TradeConfig.accountTable[modeSpinner.getSelectedItemPosition()][0])
                .put("1036", stockCode)
                .put("1878", secCode)
                .put("1730", financeEdit.getText().toString())
                .put("1887", "")
                .put("2427", "")
                .put("1800", "")
                .putInt("1552", 0)
                .put("2315", "0");
        maxQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(maxQuery);
        sendRequest(maxQuery, false);
    }

    /**
     * Query the financing product details.
     */
    public void queryDetail(boolean isAutoUpdate) {
        if (secCode == null) return;
        TradePacket pkt = TradeConfig.newPacket("12730")
                .put("1878", secCode)
                .putInt("1552", 0)
                .put("2315", "0");
        detailQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(detailQuery);
        // isAutoUpdate is passed straight to sendRequest; onFirstVisible passes true, while the
        // other queries pass false.
        sendRequest(detailQuery, isAutoUpdate);
    }

    /**
     * Query pledge details for the current stock and product.
     */
    public final void queryPledgeInfo() {
        // dealId is null until a detail reply succeeds, so before that the chain stops after the
        // loan amount is shown.
        if (stockCode == null || stockCode.length() != 6 || dealId == null) return;
        TradePacket pkt = TradeConfig.newPacket("12732")
                .put("1021", TradeConfig.accountTable[modeSpinner.getSelectedItemPosition()][0])
                .put("1036", stockCode)
                .put("2427", dealId)
                .put("2428", "")
                .putInt("1552", 0)
                .put("2315", "0");
        tradeQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(tradeQuery);
        sendRequest(tradeQuery, false);
    }

    @Override
    public void initFilterViews() {
        // setupPanels needs the bound views and starts the poll thread before bindListeners
        // creates refreshTimer; refreshIfReady copes with that gap by checking for null.
        View formView = inflater.inflate(R.layout.trade_xwr_zyrz, null);
        View tableView = inflater.inflate(R.layout.rzxx_table, null);

        // Bind views
        modeSpinner = (Spinner) formView.findViewById(R.id.sp_coount);
        codeEdit = (EditText) formView.findViewById(R.id.et_code);
        nameView = (TextView) formView.findViewById(R.id.tv_name);
        pledgeEdit = (EditText) formView.findViewById(R.id.et_zsj);
        loanEdit = (EditText) formView.findViewById(R.id.et_krje);
        financeEdit = (EditText) formView.findViewById(R.id.et_rzje);
        pledgeQtyEdit = (EditText) formView.findViewById(R.id.et_zysl);

        submitButton = (Button) formView.findViewById(R.id.btn_oprate);
        financeInfoButton = (Button) formView.findViewById(R.id.btn_rzxx);
        holdingButton = (Button) formView.findViewById(R.id.btn_gfxx);

        rzxxTable = (TableLayout) tableView.findViewById(R.id.tl_rzxx);
        scrollView = (ScrollView) tableView.findViewById(R.id.sv);

        setupPanels();
        bindListeners();

        setContentView(formView);
        setCustomTableView(tableView);
        // The finance-info panel is shown first, matching the pressed background setupPanels gives
        // financeInfoButton.
        customTableContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves codeEdit alone, so the code watcher can call it without re-triggering itself.
     */
    public final void clearFields() {
        nameView.setText("");
        loanEdit.setText("");
        financeEdit.setText("");
        pledgeQtyEdit.setText("");
        pledgeEdit.setText("");
    }

    public final void setupPanels() {
        // Runs before bindListeners attaches the code watcher, so this reset does not start any
        // query.
        codeEdit.setText("");
        clearFields();

        // Account spinner
        int count = TradeConfig.accountTable.length;
        // Item i combines the label for column 0 with column 1 of accountTable row i, keeping
        // spinner positions aligned with table rows.
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = TradeConfig.accountLabel(TradeConfig.accountTable[i][0])
                    + " " + TradeConfig.accountTable[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(adapter);

        financeInfoButton.setBackgroundResource(R.drawable.button_middle_pressed);
        holdingButton.setBackgroundResource(R.drawable.button_middle_normal);
        scrollView.setVisibility(View.VISIBLE);
        rzxxTable.setVisibility(View.VISIBLE);

        // Build the 6 result rows
        buildResultRows();

        // Start polling thread
        pollThread = new PollThread();
        pollThread.running = true;
        // The thread runs for the fragment's lifetime until onDestroy sets running to false.
        pollThread.start();
    }

    /**
     * Each row pairs a right-aligned label with a left-aligned value; values start as "--", the
     * same placeholder used when the detail query fails or returns no rows.
     */
    public final void buildResultRows() {
        int size = labelNames.length;
        valueViews = new TextView[size];
        labelViews = new TextView[size];

        for (int i = 0; i < size; i++) {
            TextView label = new TextView(getActivity());
            label.setTextColor(getActivity().getResources().getColor(R.color.black));
            label.setTextSize(18f);
            label.setGravity(Gravity.RIGHT);
            label.setPadding(10, 5, 10, 5);
            labelViews[i] = label;

            TextView value = new TextView(getActivity());
            value.setTextColor(getActivity().getResources().getColor(R.color.black));
            value.setTextSize(18f);
            value.setGravity(Gravity.LEFT);
            value.setPadding(10, 5, 10, 5);
            valueViews[i] = value;
        }

        TableRow[] rows = new TableRow[size];
        for (int i = 0; i < size; i++) {
            TableRow row = new TableRow(getActivity());
            row.setGravity(Gravity.LEFT);
            rows[i] = row;
            TextView lv = labelViews[i];
            TextView vv = valueViews[i];
            if (lv != null) {
                rows[i].addView(lv);
                lv.setText(labelNames[i] + ":");
            }
            if (vv != null) {
                rows[i].addView(vv);
                vv.setText("--");
            }
        }
        for (int i = 0; i < rows.length; i++) {
            rzxxTable.addView(rows[i]);
        }
    }

    public final boolean validateInputs() {
        // stockCode is set only when the code field reaches 6 characters, and it is never reset
        // here. A later shorter edit leaves the last complete code in place, so it must match the
        // field.
        if (stockCode == null || !stockCode.equals(codeEdit.getText().toString())) {
            showShortToast("　　股票代码须为完整 6 位。");
            return false;
        }
        // Empty checks come before parsing, so an empty quantity is reported as missing rather
        // than parsed.
        if (financeEdit.getText().toString().equals("") ||
                pledgeQtyEdit.getText().toString().equals("")) {
            showShortToast("　　股票代码、融资金额、质押数量都必须填写。");
            return false;
        }
        // Example: a max-amount reply sets minPledge to 1000; entering 800 gives 800 < 1000, so a
        // toast is shown and the submission is not sent.
        int pledgeQty = CommonUtils.parseIntOrZero(pledgeQtyEdit.getText().toString());
        if (pledgeQty < minPledge) {
            showShortToast("　　质押数量不得小于最小质押数量。");
            return false;
        }
        return true;
    }

    public final void bindListeners() {
        ButtonClickListener listener = new ButtonClickListener();
        submitButton.setOnClickListener(listener);
        financeInfoButton.setOnClickListener(listener);
        holdingButton.setOnClickListener(listener);

        // The 6-character cap makes length 6 the maximum, so the watcher's length test means the
        // code is complete.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int befor, int count) {
                // Clearing financeEdit also runs its watcher, which sets hasAmount false and so
                // cancels any pending max-amount refresh left from the previous stock.
                if (s.length() == 6) {
                    stockCode = s.toString();
                    queryStockInfo();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                    financeEdit.setText("");
                    pledgeQtyEdit.setText("");
                } else {
                    // Every other length, including the empty text set after a submission, clears
                    // the dependent fields but leaves stockCode at its last complete value.
                    clearFields();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        financeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches restart the count, so every edit pushes the refresh back by the
                // full delay; only a non-empty amount arms it.
                if (financeEdit.getText().toString().length() == 0) {
                    refreshTimer.ticks = 0;
                    refreshTimer.hasAmount = false;
                } else {
                    refreshTimer.ticks = 0;
                    refreshTimer.hasAmount = true;
                }
            }
        });

        // A new timer has hasAmount false, so it is always started here and loops until destroyed
        // is set.
        refreshTimer = new RefreshTimer();
        if (!refreshTimer.hasAmount) {
            refreshTimer.start();
        }
    }

    /**
     * Send the pledge financing submission.
     */
    public final void sendSubmitRequest(String amount) {
        // deposit comes from the detail reply and 2434 takes the text shown in row 4, so before a
        // successful detail reply those are null and "--". This is the only request here sent with
        // true as the second argument.
        TradePacket pkt = TradeConfig.newPacket("12748")
                .put("1021", TradeConfig.accountTable[modeSpinner.getSelectedItemPosition()][0])
                .put("1019", TradeConfig.accountTable[modeSpinner.getSelectedItemPosition()][1])
                .put("1036", stockCode)
                .put("1878", secCode)
                .put("1730", financeEdit.getText().toString())
                .put("2431", pledgeQtyEdit.getText().toString())
                .put("2432", deposit)
                .put("2434", valueViews[4].getText().toString())
                .put("2435", "")
                .put("2436", amount)
                .putInt("1552", 0)
                .put("2315", "0");
        submitQuery = new TradeRequest(new Packet[]{new Packet(pkt.toBytes())});
        registRequestListener(submitQuery);
        sendRequest(submitQuery, true);
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int rowNo, String[] vals, String[] titles) {
        // Setting the code fires the code watcher, which starts the lookup chain when the value
        // has 6 characters.
        String code = (String) getRowData(rowNo).get("1036");
        if (!TextUtils.isEmpty(code)) {
            codeEdit.setText(code);
        }
    }

    @Override
    public void onFirstVisible() {
        // The default table is hidden because the finance-info panel is the initial tab.
        queryDetail(true);
        // Hide the default table
        tableLayout.setVisibility(View.GONE);
    }

    // Called by the poll thread; re-queries once the timer marks a refresh as due.
    public void refreshIfReady() {
        // Reading the field once into a local keeps onDestroy's set to null from taking effect
        // between the check and the use.
        RefreshTimer timer = refreshTimer;
        if (timer != null && timer.refreshDue) {
            queryMaxAmount();
            timer.ticks = 0;
            // Clearing hasAmount stops the timer from setting refreshDue again until the next edit
            // re-arms it.
            timer.hasAmount = false;
            timer.refreshDue = false;
        }
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, category and secCode keep their previous values.
            category = args.getInt("category", 0);
            secCode = args.getString("code");
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeResp = (TradeResponse) response;
        Packet packet = tradeResp.getPack();
        // When this check fails, no reply branch below runs.
        if (!Packet.verifyConnectedWithContext(packet, getActivity())) return;

        if (request == fieldQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) return;
            String name = (pk.getString(0, "1037") != null) ? pk.getString(0, "1037") : "";
            nameView.setText(name);
            // Select the account matching the response
            String responseAccount = pk.getString(0, "1021");
            // Scans from last row to first and selects each match, stopping at the first match
            // whose column 2 is "1". Example: rows 1 and 3 match and only row 1 is flagged; i = 3
            // selects 3, then i = 1 selects 1 and breaks. With no flagged match, the lowest-index
            // match wins.
            for (int i = (TradeConfig.accountTable.length - 1); i >= 0; i--) {
                if (TradeConfig.accountTable[i][0].equals(responseAccount)) {
                    String flag = TradeConfig.accountTable[i][2];
                    if (flag != null && flag.equals("1")) {
                        modeSpinner.setSelection(i);
                        break;
                    }
                    modeSpinner.setSelection(i);
                }
            }
            // Sent after the spinner is set so the limit request carries the account that matches
            // the reply.
            queryLimit();
        } else if (request == limitQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) return;
            String maxAmt = pk.getString(0, "1730");
            if (maxAmt != null) {
                loanEdit.setText(maxAmt);
            }
            queryPledgeInfo();
        } else if (request == maxQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) return;
            minPledge = CommonUtils.parseIntOrZero(Functions.normalizeNumber(pk.getString(0, "1040")));
            // The minimum is also written as the default quantity; this field has no watcher, so
            // it does not restart the timer.
            pledgeQtyEdit.setText(minPledge + "");
        } else if (request == tradeQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) return;
            String pledge = (pk.getString(0, "2444") != null) ? pk.getString(0, "2444") : "";
            pledgeEdit.setText(pledge);
        } else if (request == detailQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) {
                showMessage(pk.getMessage());
                for (TextView tv : valueViews) {
                    tv.setText("--");
                }
                return;
            }
            if (pk.getCount() > 0) {
                // Absent fields become empty strings; rate gets "%" only when present, so "4.5"
                // shows as "4.5%".
                dealId = (pk.getString(0, "2427") != null) ? pk.getString(0, "2427") : "";
                lastPrice = (pk.getString(0, "1879") != null) ? pk.getString(0, "1879") : "";
                term = (pk.getString(0, "1880") != null) ? pk.getString(0, "1880") : "";
                rate = (pk.getString(0, "1683") != null) ? pk.getString(0, "1683") + "%" : "";
                ratio = (pk.getString(0, "1684") != null) ? pk.getString(0, "1684") : "";
                deposit = (pk.getString(0, "2432") != null) ? pk.getString(0, "2432") : "";
                String creditFactor = (pk.getString(0, "2440") != null) ? pk.getString(0, "2440") : "";

                // Update 6 result rows
                valueViews[0].setText(XwrSignFlow.productTypeName(dealId));
                valueViews[1].setText(term);
                valueViews[2].setText(rate);
                valueViews[3].setText(deposit);
                // Row 4 is computed from deposit and term, and that displayed text is what
                // sendSubmitRequest sends in 2434.
                valueViews[4].setText(XwrSignFlow.calcExpireDate(deposit, term));
                valueViews[5].setText(creditFactor);
            } else {
                for (TextView tv : valueViews) {
                    tv.setText("--");
                }
            }
        } else if (request == submitQuery) {
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) {
                showMessage(pk.getMessage());
                // Clearing the code runs the watcher, which also empties the dependent fields.
                codeEdit.setText("");
                return;
            }
            // The presence of 1042 marks a completed submission; the holding table reloads only
            // when it is the visible tab.
            if (pk.getString(0, "1042") != null) {
                showMessage("　　质押融资委托成功");
                codeEdit.setText("");
                if (tableLayout.getVisibility() == View.VISIBLE) {
                    tableLayout.clearData();
                    queryData(true);
                }
            } else {
                // Otherwise open XwrJyxys with the returned values
                String riskNo = (pk.getString(0, "1208") != null) ? pk.getString(0, "1208") : "";
                String contractNo = (pk.getString(0, "1867") != null) ? pk.getString(0, "1867") : "";
                Bundle args = new Bundle();
                args.putString("str1208", riskNo);
                args.putString("str1867", contractNo);
                startScreen(XwrJyxys.class, args);
            }
        }
    }

    @Override
    public void onDestroy() {
        // destroyed ends the timer loop within about 500 ms and running ends the poll loop within
        // about 100 ms; refreshTimer is set to null first so a poll pass in progress finds no
        // timer.
        destroyed = true;
        refreshTimer = null;
        pollThread.running = false;
        pollThread = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null rootView means the views do not exist yet, so pendingAction is left for a later
        // resume.
        if (rootView == null) return;

        if (pendingAction == 1) {
            // The action is cleared after it runs, so each request is handled once.
            sendSubmitRequest(dealId);
            pendingAction = 0;
        } else if (pendingAction == 2) {
            codeEdit.setText("");
            pendingAction = 0;
        }
    }
}
