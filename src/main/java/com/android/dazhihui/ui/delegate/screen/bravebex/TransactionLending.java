/*
 * Runs a screen for lending funds in the national-debt instruments listed in lendingCodes. The
 * user either types a code, with a filtered suggestion list, or arrives with a stock passed in the
 * intent. init wires the views and calls setupStockSection, which leads to queryStockInfo. The
 * stock-info response resolves the market and shareholder account, starts a five-level quote poll
 * every 5000 ms through inquiryHandler, and then queries the available amount and term dates. The
 * text watchers delay recalculation of interest and fee through the same handler. The confirm
 * dialog finally calls submitOrder. Most state lives in shared fields that every step reads and
 * overwrites: stockCode, marketCode, shareholderAccount, lotSize, availableAmount, unit,
 * priceDecimals and basePrice.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.domain.NationalDebtStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 国债交易-出借
 */

public class TransactionLending extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    /**
     * Set from the intent extra "type" (default 3), from findCodeIndexInList (3 for the first nine
     * codes, 2 for the rest) and from the market code in the stock-info response. The value 3
     * selects the step sizes and amount hints used in getStepSize and updateMinQuantity.
     */
    public int productType;// 产品类型
    /**
     * 0 means the user types a code in codeLayout. Any other value takes the code from stock and
     * hides code entry. The value 1 also changes the header title and what happens after a
     * successful order.
     */
    public int entryType; // 进入类型
    public DropDownEditTextView accountSpinner; // 账户列表
    /**
     * Suggestion list filled by filterCodeList. It is hidden when the code reaches six characters
     * or becomes empty, on pause, and when an item is picked.
     */
    public ListView codeList;
    public EditText rateInput; // 年化收益率输入框
    public EditText amountInput; // 出借数量输入框
    public EditText codeInput; // 代码输入框
    public Button operateButton; // 操作按钮

    /**
     * The price and volume texts for the ten quote levels are filled from the 2940 response. The
     * text "--" means no data, and the row click handlers check for it before copying a price into
     * rateInput.
     */
    public TextView buy1Price;// 买1行情
    public TextView buy1Volume;// 买1量
    public TextView buy2Price;
    public TextView buy2Volume;
    public TextView buy3Price;
    public TextView buy3Volume;
    public TextView buy4Price;
    public TextView buy4Volume;
    public TextView buy5Price;
    public TextView buy5Volume;
    public TextView sell1Price;
    public TextView sell1Volume;
    public TextView sell2Price;
    public TextView sell2Volume;
    public TextView sell3Price;
    public TextView sell3Volume;
    public TextView sell4Price;
    public TextView sell4Volume;
    public TextView sell5Price;
    public TextView sell5Volume;
    public TextView nameText;
    public TextView moneyText; // 资金文本
    public TextView currentDateText;
    public TextView actualDaysText; // 实际占款天数
    public TextView feeText; // 手续费文本

    /**
     * Each quote row is clickable; onClick copies that row's price text into rateInput.
     */
    public LinearLayout buy1Row;
    public LinearLayout buy2Row;
    public LinearLayout buy3Row;
    public LinearLayout buy4Row;
    public LinearLayout buy5Row;
    public LinearLayout sell1Row;
    public LinearLayout sell2Row;
    public LinearLayout sell3Row;
    public LinearLayout sell4Row;
    public LinearLayout sell5Row;

    public ImageView rateAddIcon;
    public ImageView rateReduceIcon;
    public ImageView moneyAddIcon;
    public ImageView moneyReduceIcon;
    public LinearLayout accountListLayout;

    /**
     * Decimal count read from the 2939 response and used by formatPrice for the 2940 level prices.
     * clearForm resets it to 0.
     */
    public int priceDecimals;
    public RelativeLayout codeLayout;
    public TextView receivedText;
    public TextView usedText;
    public TextView canBorrowText;
    public TextView expectedInterestText;
    public DzhHeader header;
    /**
     * handleResponse routes replies by comparing the request object by identity with these three
     * fields, so each sender stores its new request here before sending it.
     */
    public TradeRequest stockQueryTask;
    public TradeRequest availableQueryTask;
    public TradeRequest orderRequest;
    public LayoutInflater inflater;
    /**
     * These two lists are parallel, so the same index gives a code and its name. They exist only
     * when entryType is 0, because setupStockSection creates them only in that mode.
     */
    public List<String> filteredCodes;
    public List<String> filteredNames;


    /**
     * While this is empty, showConfirmDialog refuses to open and shows a toast instead.
     */
    public String shareholderAccount = "";
    public String marketCode;
    public String currentDate;
    public NationalDebtStock stock;


    public Button allButton;
    public Button halfButton;
    public Button thirdButton;
    public Button quarterButton;

    /**
     * Parallel arrays: applyTermFromCode finds the term in dayOptions and copies rateOptions at
     * the same index into interestDays. For example, a term of 7 is at index 4, which gives
     * interestDays 5.
     */
    public int[] dayOptions = new int[]{1, 2, 3, 4, 7, 14, 28, 91, 182};
    public int[] rateOptions = new int[]{1, 2, 3, 4, 5, 10, 20, 30, 30};

    /**
     * lendingCodes and lendingCodeNames are parallel arrays. Indexes 0 to 8 make
     * findCodeIndexInList set productType 3; higher indexes set 2.
     */
    public String[] lendingCodes = new String[]{"204001", "204002", "204003", "204004", "204007", "204014", "204028", "204091", "204182", "131800", "131801", "131802", "131803", "131805", "131806", "131809", "131810", "131811"};
    public String[] lendingCodeNames = new String[]{"GC001", "GC002", "GC003", "GC004", "GC007", "GC014", "GC028", "GC091", "GC182", "R-003", "R-007", "R-014", "R-028", "R-091", "R-182", "R-004", "R-001", "R-002"};

    public String stockCode;
    /**
     * Raw string from response field 1061. The "all" button copies it as-is, and getFractionAmount
     * divides it.
     */
    public String availableAmount;
    public String unit;
    /**
     * Used only as the day multiplier in updateFeeText. It stays 30 when no term has matched.
     */
    public int interestDays = 30;
    /**
     * Read from response field 6211. While it is 0, formatAmount, updateInterestText and
     * updateFeeText produce nothing, and updateMinQuantity keeps the old minQuantity.
     */
    public int lotSize;
    /**
     * Recomputed as 100000 / lotSize once a positive lotSize arrives. It is the amount step for
     * productType 3 when not in face-value mode.
     */
    public int minQuantity = 100;
    /**
     * Reference price from the 2939 response. Each level price from 2940 is compared with it to
     * pick red, gray or green.
     */
    public int basePrice;

    public CodeAdapter codeAdapter;
    /**
     * Set to true only while the suggestion-list click writes into codeInput, so that
     * filterCodeList skips rebuilding the list during that write.
     */
    public boolean isInnerChange2;
    /**
     * Message 1 recalculates interest and fee. Message 2 fetches the quote again and reschedules
     * itself. Message 3 stops both of those and rebuilds the code suggestions.
     */
    public Handler inquiryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateInterestText();
                    updateFeeText();
                    break;
                case 2:
                    // Passing true for isLastInquiry marks this as a refresh, so the 2940 handler
                    // will not overwrite the rate the user may have typed.
                    requestDepthQuote(false, true);
                    // Removing every pending message 2 before scheduling the next one makes
                    // parallel poll chains collapse into a single 5000 ms chain.
                    inquiryHandler.removeMessages(2);
                    inquiryHandler.sendEmptyMessageDelayed(2, 5000);
                    break;
                case 3:
                    inquiryHandler.removeMessages(1);
                    inquiryHandler.removeMessages(2);
                    // A partial code no longer matches the selected instrument, so the form and
                    // its quote state are reset before the list is filtered.
                    if (codeInput.getText().toString().length() != 6) {
                        clearForm();
                    }
                    filterCodeList();
                    break;
            }
        }
    };

    /**
     * Each change cancels any pending recalculation. A value that parses to a non-zero number
     * schedules message 1 after 700 ms, so rapid typing causes only one calculation. An empty or
     * zero value shows "--元" straight away.
     */
    public TextWatcher rateListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inquiryHandler.removeMessages(1);
            if (s.length() != 0 && Functions.parseFloat(s.toString()) != 0.0F) {
                if (Functions.parseFloat(s.toString()) != 0.0F) {
                    inquiryHandler.sendEmptyMessageDelayed(1, 700);
                }
            } else {
                expectedInterestText.setText("--元");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Like rateListener, but this watcher also shows the amount multiplied by lotSize at once. For
     * example, 50 with lotSize 1000 shows "50000元". An empty or zero amount clears the money,
     * interest and fee texts.
     */
    public TextWatcher numListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inquiryHandler.removeMessages(1);
            if (s.length() != 0 && Functions.parseFloat(s.toString()) != 0.0F) {
                if (Functions.parseFloat(s.toString()) != 0.0F) {
                    // formatAmount returns "" while lotSize is unknown, and that hides moneyText
                    // instead of showing a wrong figure.
                    String amountText = TransactionLending.this.formatAmount(s.toString());
                    if (TextUtils.isEmpty(amountText)) {
                        moneyText.setVisibility(View.GONE);
                    } else {
                        moneyText.setVisibility(View.VISIBLE);
                        moneyText.setText(amountText);
                    }
                    inquiryHandler.sendEmptyMessageDelayed(1, 700);
                }
            } else {
                expectedInterestText.setText("--元");
                moneyText.setText("");
                moneyText.setVisibility(View.GONE);
                feeText.setText("--元");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * A six-character code hides the list, stores stockCode and looks the code up; only a code
     * found in lendingCodes sets the name and queries stock info. Clearing the field hides the
     * list. Any other length schedules message 3 after 250 ms, which filters the list.
     */
    public TextWatcher codeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() == 6) {
                codeList.setVisibility(View.GONE);
                // stockCode is stored before the lookup, so even an unknown six-character code
                // becomes the current code for later quote and availability requests.
                stockCode = s.toString();
                int codeIndex = TransactionLending.this.findCodeIndexInList();
                if (codeIndex != -1) {
                    nameText.setText(TransactionLending.this.lendingCodeNames[codeIndex]);
                    TransactionLending.this.queryStockInfo();
                }
            } else if (s.toString().length() == 0) {
                codeList.setVisibility(View.GONE);
            } else {
                inquiryHandler.sendEmptyMessageDelayed(3, 250);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Prepares the code or stock section for the current entryType and shows the trade date. It
     * runs at startup and again after a new instrument is chosen in onActivityResult.
     */
    public final void setupStockSection() {
        // When the flag equals 8661, the account chooser is shown as read-only. It lists each row
        // of TradeConfig.accountTable as the market name plus the account and preselects index 0.
        // The listener added in bindListeners maps the chosen position back to the table row.
        if (FeatureSwitches.getFlag() == 8661) {
            accountListLayout.setVisibility(View.VISIBLE);
            accountSpinner.setEditable(false);
            ArrayList accountList = new ArrayList();
            if (TradeConfig.accountTable != null) {
                for (int index = 0; index < TradeConfig.accountTable.length; index++) {
                    accountList.add(TradeConfig.getMarketName(TradeConfig.accountTable[index][0]) + " " + TradeConfig.accountTable[index][1]);
                }
            }
            accountSpinner.setDataAndSelect(accountList, 0, true);
        }

        // Manual entry needs the inflater, the lists and the adapter for the suggestion list. In
        // the other branch the code comes from stock, so stock must be non-null there.
        if (entryType == 0) {
            codeLayout.setVisibility(View.VISIBLE);
            inflater = LayoutInflater.from(this);
            filteredCodes = new ArrayList<>();
            filteredNames = new ArrayList<>();
            codeAdapter = new CodeAdapter();
            codeList.setAdapter(codeAdapter);
        } else {
            codeLayout.setVisibility(View.GONE);
            stockCode = stock.getStockCode();
            String name = stock.getStockName();
            // The instrument name supplies the term: its last three characters pick interestDays.
            applyTermFromCode(name);
            if (productType == 3) {
                amountInput.setHint("大于等于100");
            } else {
                amountInput.setHint("大于等于10");
            }
            // The stock-info query is sent at once, because no code will be typed in this mode.
            queryStockInfo();
        }

        currentDate = TradeConfig.getTradeDate(0);
        // formatDate turns the compact trade date from TradeConfig.getTradeDate(0) into a
        // slash-separated form.
        currentDateText.setText(formatDate(currentDate));
    }

    /**
     * Checks the account, then the rate, then the amount, showing a toast for the first one
     * missing. It then builds the summary table, and confirming calls submitOrder(null), which
     * reads the current field values again at that moment.
     */
    public final void showConfirmDialog() {
        if (TextUtils.isEmpty(shareholderAccount)) {
            showShortToast("没有匹配的股东账号，无法交易。");
        } else if (TextUtils.isEmpty(rateInput.getText().toString())) {
            showShortToast("请输入年化收益率");
        } else if (TextUtils.isEmpty(amountInput.getText().toString())) {
            showShortToast("请输入借出数量");
        } else {
            DialogModel dialog = DialogModel.create();
            dialog.add("股东账号:", shareholderAccount);
            // In face-value mode moneyText ends in "元面额". Removing "面额" leaves a plain "元" amount
            // in the dialog.
            if (TradeConfig.isFaceValueMode()) {
                dialog.add("出借资金:", moneyText.getText().toString().replaceAll("面额", ""));
            } else {
                dialog.add("出借资金:", moneyText.getText().toString());
            }

            if (stock != null) {
                dialog.add("交易品种:", stock.getShowName() + "\t" + stock.getStockName() + "  " + stock.getStockCode());
            } else {
                // Without a stock object, the period comes from the name: "GC007" becomes "7天期"
                // through formatPeriod.
                dialog.add("交易品种:", formatPeriod(nameText.getText().toString()) + "  " + nameText.getText().toString() + "\t" + stockCode);
            }

            dialog.add("年化收益率:", rateInput.getText().toString() + "%");
            dialog.add("实际占款天数:", actualDaysText.getText().toString());

            BaseDialog confirmDialog = new BaseDialog();
            confirmDialog.setTitle("确认借出资金");
            confirmDialog.setTableRows(dialog.getTableList());
            confirmDialog.setConfirmButton("确认借出资金", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TransactionLending.this.submitOrder(null);
                }
            });
            confirmDialog.setCancelButton(getString(R.string.cancel), null);
            confirmDialog.showInActivity(this);
        }
    }

    /**
     * Takes the first four characters as the year. If the fifth character is 0 or 1, the month is
     * two characters, otherwise one, and the rest is the day. An eight-character year-month-day
     * string gets slashes after characters 4 and 6. Input shorter than six characters is returned
     * unchanged.
     */
    public final String formatDate(String dateStr) {
        if (dateStr.length() < 6) {
            return dateStr;
        } else {
            String yearStr = dateStr.substring(0, 4);
            String tempStr = dateStr.charAt(4) + "";
            String mouthStr;
            String dayStr;
            if (tempStr.equals("0") || tempStr.equals("1")) {
                mouthStr = dateStr.substring(4, 6);
                dayStr = dateStr.substring(6);
            } else {
                mouthStr = dateStr.substring(4, 5);
                dayStr = dateStr.substring(5);
            }

            return yearStr + "/" + mouthStr + "/" + dayStr;
        }
    }


    /**
     * Parses the last three characters as a day count, so "R-007" gives 7 and returns "7天期". A
     * string shorter than three characters throws and is returned unchanged, and so is one whose
     * parse gives 0.
     */
    public final String formatPeriod(String period) {
        try {
            String day = period.substring(period.length() - 3, period.length());
            int dayInt = Functions.parseInt(day);
            return dayInt == 0 ? period : dayInt + "天期";
        } catch (Exception e) {
            return period;
        }
    }

    /**
     * Uses the views from findViews, so it must run after it. init calls it once, so the listeners
     * are not added twice.
     */
    public final void bindListeners() {
        rateReduceIcon.setOnClickListener(this);
        rateAddIcon.setOnClickListener(this);
        moneyAddIcon.setOnClickListener(this);
        moneyReduceIcon.setOnClickListener(this);
        operateButton.setOnClickListener(this);

        sell5Row.setOnClickListener(this);
        sell4Row.setOnClickListener(this);
        sell3Row.setOnClickListener(this);
        sell2Row.setOnClickListener(this);
        sell1Row.setOnClickListener(this);
        buy1Row.setOnClickListener(this);
        buy2Row.setOnClickListener(this);
        buy3Row.setOnClickListener(this);
        buy4Row.setOnClickListener(this);
        buy5Row.setOnClickListener(this);

        rateInput.addTextChangedListener(rateListener);
        amountInput.addTextChangedListener(numListener);
        codeInput.addTextChangedListener(codeListener);
        // The name is set before the code so that codeListener, on reaching six characters, finds
        // the code and queries stock info. The isInnerChange2 flag keeps a pending message 3 from
        // rebuilding the list during this write.
        codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                codeList.setVisibility(View.GONE);
                isInnerChange2 = true;
                nameText.setText(filteredNames.get(position));
                codeInput.setText(filteredCodes.get(position));
                isInnerChange2 = false;
            }
        });
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                // The position indexes TradeConfig.accountTable in the same order in which
                // setupStockSection built the list entries.
                if (item == null) return;
                marketCode = TradeConfig.accountTable[position][0];
                shareholderAccount = TradeConfig.accountTable[position][1];
            }
        });
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);

    }


    /**
     * Needs a login, a six-character stockCode and a non-null account, and silently does nothing
     * otherwise. An empty account string still passes. The reply is handled in the
     * availableQueryTask branch of handleResponse.
     */
    public void queryAvailableAmount() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (stockCode == null || stockCode.length() != 6 || shareholderAccount == null) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("11146").set("1019", shareholderAccount).set("1036", stockCode).set("1206", "0").set("1277", "1");
        this.availableQueryTask = new TradeRequest(new Packet[]{new Packet(packet.getData())});
        registRequestListener(this.availableQueryTask);
        this.sendRequest(this.availableQueryTask, false);
    }


    /**
     * A null packet is built from the current marketCode, shareholderAccount, stockCode, rate text
     * and amount text. Field 1003 gets "0" when marketCode is null, while field 1021 gets
     * marketCode as it is. The packet is also kept as extra data on the request.
     */
    public void submitOrder(TradePacket pack) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (pack == null) {
            pack = TradeConfig.createPacket("11116").set("1026", "1").set("1021", marketCode).set("1019", shareholderAccount).set("1003", marketCode == null ? "0" : marketCode).set("1036", stockCode).set("1041", rateInput.getText().toString()).set("1029", "1").set("1040", amountInput.getText().toString());
        }
        this.orderRequest = new TradeRequest(new Packet[]{new Packet(pack.getData())});
        orderRequest.setExtraData(pack);
        registRequestListener(this.orderRequest);
        this.sendRequest(this.orderRequest, true);
    }


    /**
     * Sends one request with two writers, 2939 and 2940, both carrying the code. isLastInquiry is
     * stored as extra data, and the 2940 branch reads it back as a Boolean to decide whether to
     * fill the rate from buy level 1.
     */
    public void requestDepthQuote(boolean isOfflineQuery, boolean isLastInquiry) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String code = stockCode;
        if (code == null) {
            return;
        }
        PacketWriter[] writers = new PacketWriter[2];
        writers[0] = new PacketWriter(2939);
        writers[0].writeString(code);
        writers[1] = new PacketWriter(2940);
        writers[1].writeString(code);

        AbstractRequest request = new NioRequest(writers);
        request.setExtraData(isLastInquiry);
        this.registRequestListener(request);
        this.sendRequest(request, isOfflineQuery);
    }

    /**
     * Function 11102 with the code. Its reply in handleResponse starts the whole chain of quote
     * polling, account resolution and availability query.
     */
    public final void queryStockInfo() {
        String code = stockCode;
        if (code == null) {
            return;
        }
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket e = TradeConfig.createPacket("11102").set("1003", "0").set("1036", code);
        this.stockQueryTask = new TradeRequest(new Packet[]{new Packet(e.getData())});
        registRequestListener(this.stockQueryTask);
        this.sendRequest(this.stockQueryTask, true);
    }

    /**
     * Multiplies the typed amount by lotSize as a BigDecimal. For example, "20" with lotSize 100
     * gives "2000元", or "2000元面额" in face-value mode. The BigDecimal constructor throws on text
     * that is not a number.
     */
    public final String formatAmount(String amount) {
        if (lotSize <= 0) {
            return "";
        }
        BigDecimal data = new BigDecimal(amount).multiply(new BigDecimal(lotSize));
        if (TradeConfig.isFaceValueMode()) {
            return data.toString() + "元面额";
        }
        return data.toString() + "元";
    }


    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer on every header child. Tag 0 closes the screen. Tag 3 opens
        // the instrument list with "lend" set to true, and its result comes back through
        // onActivityResult with request code 1.
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
            return false;
        } else if (tag == 3) {
            Intent intent = new Intent();
            intent.putExtra("lend", true);
            intent.setClass(this, BraveBexTradingVariety.class);
            startActivityForResult(intent, 1);
        }
        return false;
    }

    /**
     * 皮肤改变
     */
    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        this.header.changeLookFace();
    }


    /**
     * 创建头部左右处理
     */
    @Override
    public void createTitleObj(Context cxt, DzhHeader.TitleConfig config) {
        // For entryType 1 the title shows the term as a whole number taken from the last three
        // characters of the name, for example "GC014" gives "借出14天" plus the code on a new line.
        // Names of three characters or fewer give an empty term. This branch needs stock to be
        // non-null.
        String title;
        if (entryType == 1) {
            String name = stock.getStockName();
            if (name.length() > 3) {
                name = "" + Functions.parseInt(name.substring(name.length() - 3, name.length()));
            } else {
                name = "";
            }
            title = "借出" + name + "天\n" + stock.getStockCode();
            config.style = 40;
        } else {
            if (FeatureSwitches.getFlag() == 8661) {
                title = "开始理财";
            } else {
                title = this.getResources().getString(R.string.TradeMenu_BraveBexReverseRepurchase);
            }
            config.style = 16424;
            config.rightText = "品种列表";
        }
        config.title = title;
        config.listener = this;
    }


    @Override
    public void getTitle(DzhHeader head) {
        // Kept so that changeLookFace and onActivityResult can restyle or rebuild the header
        // later.
        this.header = head;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null)
            return;
        // The stock-info reply starts quote polling and the availability query even when the
        // packet reports failure. Only the account resolution is skipped in that case.
        if (request == this.stockQueryTask) {
            TradeResponse resp = (TradeResponse) response;
            Packet packet = resp.getPack();
            if (!Packet.verifyConnectedWithContext(packet, this))
                return;

            TradePacket packData = TradePacket.parse(packet.getBody());
            // Passing false for isLastInquiry lets this first quote reply copy buy level 1 into
            // the rate field.
            requestDepthQuote(false, false);
            if (this.inquiryHandler != null) {
                // Starts the 5000 ms poll. Another stock reply adds one more message 2, but the
                // next one handled removes the duplicates.
                this.inquiryHandler.sendEmptyMessageDelayed(2, 5000);
            }
            if (this.entryType == 0) {
                // In manual mode the visible name, for example "GC007", is the source of the term
                // for interestDays.
                String code = this.nameText.getText().toString();
                this.applyTermFromCode(code);
            }
            if (!packData.isSuccess()) {
                queryAvailableAmount();
                return;
            }

            // An empty field 1036 in the first row ends handling here, without resolving an
            // account or querying availability.
            if (packData.getString(0, "1036").equals("")) {
                return;
            }
            this.marketCode = packData.getString(0, "1021");
            this.productType = Functions.parseInt(this.marketCode);
            if (TradeConfig.accountTable != null) {
                // Scans the account table from the last row to the first, looking for rows whose
                // market matches. The highest-index matching row with status "1" wins and stops
                // the scan. If there is none, the lowest-index match is kept, because each later
                // match overwrites the one before.
                for (int index = TradeConfig.accountTable.length - 1; index >= 0; index--) {
                    if (TradeConfig.accountTable[index][0].equals(this.marketCode)) {
                        String accountStatus = TradeConfig.accountTable[index][2];
                        if (accountStatus != null && accountStatus.equals("1")) {
                            this.shareholderAccount = TradeConfig.accountTable[index][1];
                            break;
                        } else {
                            this.shareholderAccount = TradeConfig.accountTable[index][1];
                        }
                    }

                }
            }
            // When the chooser is visible, it selects the first entry that contains both the
            // resolved account and the market name, so the display agrees with shareholderAccount.
            if (accountListLayout.getVisibility() == View.VISIBLE) {
                ArrayList<String> data = accountSpinner.getDataList();
                for (int index = 0; index < data.size(); index++) {
                    if (data.get(index).contains(shareholderAccount) && data.get(index).contains(TradeConfig.getMarketName(marketCode))) {
                        accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), index, true);
                        break;
                    }
                }
            }

            // Sent after the account is resolved, because queryAvailableAmount sends
            // shareholderAccount in its request.
            queryAvailableAmount();

        } else if (request == this.availableQueryTask) {
            TradeResponse resp = (TradeResponse) response;
            Packet packet = resp.getPack();
            if (!Packet.verifyConnectedWithContext(packet, this)) {
                return;
            }
            TradePacket packData = TradePacket.parse(packet.getBody());
            if (!packData.isSuccess()) {
                return;
            }
            // A successful reply with no rows leaves every availability text as it was.
            if(packData.getRowCount()==0){
                return;
            }
            String freezeDays = Functions.safeString(packData.getString(0, "6208"));// 实际占款天数
            String canLendingDate = Functions.safeString(packData.getString(0, "6209"));
            String refundDate = Functions.safeString(packData.getString(0, "6210"));
            availableAmount =packData.getString(0, "1061");
            unit = Functions.safeString(packData.getString(0, "6203"));
            lotSize = packData.getInt(0, "6211");

            // The lotSize just read sets minQuantity and the amount hint before the amount buttons
            // use them.
            updateMinQuantity(lotSize);
            // In face-value mode the unit "张" adds "百面额" and "手" adds "千面额"; any other unit adds
            // nothing. Otherwise the unit itself is appended, with "张" when it is empty.
            if (TradeConfig.isFaceValueMode()) {
                String canFree = "";
                if (TextUtils.equals("张", unit)) {
                    canFree = "百面额";
                } else if (TextUtils.equals("手", unit)) {
                    canFree = "千面额";
                }
                canBorrowText.setText("可借" + availableAmount + canFree);

            } else {
                canBorrowText.setText("可借" + availableAmount + (TextUtils.isEmpty(unit) ? "张" : unit));
            }
            actualDaysText.setText(TextUtils.isEmpty(freezeDays) ? "--" : freezeDays);
            receivedText.setText(TextUtils.isEmpty(canLendingDate) ? "--" : formatDate(canLendingDate));
            usedText.setText(TextUtils.isEmpty(refundDate) ? "--" : formatDate(refundDate));

            // The interest is filled in here only if its text is empty and both the rate and the
            // amount are present, now that the day count is known.
            String inter = this.expectedInterestText.getText().toString();
            if (TextUtils.isEmpty(inter)) {
                String rate = this.rateInput.getText().toString();
                String amount = this.amountInput.getText().toString();
                if (!(TextUtils.isEmpty(rate)) && !(TextUtils.isEmpty(amount))) {
                    updateInterestText();
                }
            }

        } else if (request == this.orderRequest) {
            TradeResponse resp = (TradeResponse) response;
            Packet packet = resp.getPack();
            if (!Packet.verifyConnectedWithContext(packet, this)) {
                return;
            }
            TradePacket packData = TradePacket.parse(packet.getBody());
            boolean flag = packData.isSuccess();
            // On success, entryType 1 clears the amount and queries the same code again to refresh
            // availability. Otherwise, clearing codeInput hides the list and clearForm resets the
            // code state. In both cases a dialog shows the contract number from field 1042. On
            // failure, the server message is shown.
            if (flag) {
                if (this.entryType == 1) {
                    clearAmountInput();
                    queryStockInfo();
                } else {
                    codeInput.setText("");
                    clearForm();
                }
                String wth = packData.getString(0, "1042");
                BaseDialog dlg = new BaseDialog();
                dlg.setContentText("委托请求提交成功。合同号为：" + wth);
                dlg.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {

                    }
                });
                dlg.setCancelable(false);
                dlg.showInActivity(this);
            } else {
                showTradeMessage(packData.getMessage());
            }
        } else if (response instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData data = packetResponse.getResponseData();
            int functionNo = data.type;
            // The reads must follow the payload order: two strings and a byte are skipped, then
            // come the decimals byte, a skipped short, and the base price int.
            if (functionNo == 2939) {
                byte[] responseBytes = data.bytes;
                if (responseBytes != null && responseBytes.length > 0) {
                    ByteReader reader = new ByteReader(responseBytes);//创建读取器
                    reader.readString();
                    reader.readString();
                    reader.readByte();
                    priceDecimals = reader.readByte();
                    reader.readShort();
                    basePrice = reader.readInt();
                    reader.close();
                }
            } else if (functionNo == 2940) {
                byte[] responseBytes = data.bytes;
                if (responseBytes != null && responseBytes.length > 0) {
                    ByteReader reader = new ByteReader(responseBytes);//创建读取器
                    // Reads a count byte and skips nine ints, plus three more when the count is 1.
                    // It then skips a short, and the next short gives q, the number of price and
                    // volume pairs that follow.
                    int count = reader.readByte();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    if (count == 1) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                    }
                    reader.readShort();
                    int q = reader.readShort();
                    String[] prices = new String[q];
                    String[] volumes = new String[q];
                    int[] colors = new int[q];
                    // Each level is colored against basePrice: red above it, gray when equal,
                    // green below.
                    for (int n = 0; n < q; n++) {
                        int price = reader.readInt();
                        int volume = reader.readInt();
                        prices[n] = formatPrice(price, priceDecimals);
                        volumes[n] = volume + "";
                        if (price > basePrice) {
                            colors[n] = 0xffff0000; //红色
                        } else if (price == basePrice) {
                            colors[n] = 0xff888888; //灰色
                        } else {
                            colors[n] = this.getResources().getColor(R.color.dzh_green); //绿色
                        }

                    }
                    // 前半为卖盘（倒序），后半为买盘
                    int half = q / 2;
                    // For q = 10, half is 5: n = 0 shows sell 1 from index 4 and buy 1 from index
                    // 5, and n = 4 shows sell 5 from index 0 and buy 5 from index 9. Only five
                    // rows exist, so when half is above 5 the extra levels are ignored.
                    for (int n = 0; n < half; n++) {
                        switch (n) {
                            case 0:
                                sell1Price.setText(prices[half - 1 - n]);
                                sell1Volume.setText(volumes[half - 1 - n]);
                                sell1Price.setTextColor(colors[half - 1 - n]);
                                buy1Price.setText(prices[half + n]);
                                buy1Volume.setText(volumes[half + n]);
                                buy1Price.setTextColor(colors[half + n]);

                                break;
                            case 1:
                                sell2Price.setText(prices[half - 1 - n]);
                                sell2Volume.setText(volumes[half - 1 - n]);
                                sell2Price.setTextColor(colors[half - 1 - n]);
                                buy2Price.setText(prices[half + n]);
                                buy2Volume.setText(volumes[half + n]);
                                buy2Price.setTextColor(colors[half + n]);
                                break;
                            case 2:
                                sell3Price.setText(prices[half - 1 - n]);
                                sell3Volume.setText(volumes[half - 1 - n]);
                                sell3Price.setTextColor(colors[half - 1 - n]);
                                buy3Price.setText(prices[half + n]);
                                buy3Volume.setText(volumes[half + n]);
                                buy3Price.setTextColor(colors[half + n]);
                                break;
                            case 3:
                                sell4Price.setText(prices[half - 1 - n]);
                                sell4Volume.setText(volumes[half - 1 - n]);
                                sell4Price.setTextColor(colors[half - 1 - n]);
                                buy4Price.setText(prices[half + n]);
                                buy4Volume.setText(volumes[half + n]);
                                buy4Price.setTextColor(colors[half + n]);
                                break;
                            case 4:
                                sell5Price.setText(prices[half - 1 - n]);
                                sell5Volume.setText(volumes[half - 1 - n]);
                                sell5Price.setTextColor(colors[half - 1 - n]);
                                buy5Price.setText(prices[half + n]);
                                buy5Volume.setText(volumes[half + n]);
                                buy5Price.setTextColor(colors[half + n]);
                                break;

                        }
                    }


                    // Only the first reply after a stock query, where isRefresh is false, copies
                    // buy level 1 into rateInput, and only if it is not "--". Setting the text
                    // fires rateListener, which schedules the interest recalculation.
                    boolean isRefresh = (Boolean) ((AbstractRequest) request).getExtraData();
                    if (!(this.buy1Price.getText().toString().equals("--")) && (!isRefresh)) {
                        String _price = this.buy1Price.getText().toString();
                        this.rateInput.setText(_price.equals("--") ? "" : _price);

                    }
                    reader.close();
                }

            }
        }

    }

    /**
     * 主业务部分初始化
     */

    @Override
    public void init(Bundle savedInstanceState) {
        // The intent bundle defaults to type 3 and inletType 1. With no bundle at all, entryType
        // stays at its field default of 0. findViews creates the header, which reads entryType and
        // stock, so these fields must be set first.
        super.init(savedInstanceState);
        setContentView(R.layout.transaction_lending);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            stock = (NationalDebtStock) bundle.getSerializable("stock");
            productType = bundle.getInt("type", 3);
            entryType = bundle.getInt("inletType", 1);
        }
        findViews();
        bindListeners();
        setupStockSection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reply from the instrument list started in OnChildClick. It clears the amount and the
        // form, takes the new stock, type and entry mode, rebuilds the section, and creates the
        // header again so the title matches the new stock.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                clearAmountInput();
                clearForm();
                stock = (NationalDebtStock) bundle.getSerializable("stock");
                this.productType = bundle.getInt("type", 3);
                this.entryType = bundle.getInt("inletType", 1);
                setupStockSection();
                this.header.create(this, this);

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.operate_btn) {
            showConfirmDialog();
        } else if (id == R.id.btn_rate_add) {
            if ((this.stockCode == null || this.nameText.getText().toString().equals("")) && this.entryType != 1) {
                return;
            }
            double d = this.getStepSize(1);
            double d1 = CanvasUtils.parseDouble(this.rateInput.getText().toString());
            String result = CanvasUtils.formatNumber(d1 + d, "0.000");
            this.rateInput.setText(result);
        } else {
            String value;
            if (id == R.id.btn_rate_reduce) {
                if ((this.stockCode == null || this.nameText.getText().toString().equals("")) && this.entryType != 1) {
                    return;
                }
                double d = this.getStepSize(1);
                double d1 = CanvasUtils.parseDouble(this.rateInput.getText().toString());
                // The rate never goes below zero: a result that parses as negative, or a current
                // value of 0 or less, writes "0".
                if (d1 > 0) {
                    String result = CanvasUtils.formatNumber(d1 - d, "0.000");
                    float parsedRate = Functions.parseFloat(result);
                    value = parsedRate < 0.0F ? "0" : result;
                    this.rateInput.setText(value);
                } else {
                    this.rateInput.setText("0");
                }
            } else if (id == R.id.btn_money_add) {
                // The amount step comes from getStepSize(2). For productType 3 with minQuantity
                // 100, "200" becomes "300".
                double d = this.getStepSize(2);
                double d1 = CanvasUtils.parseDouble(this.amountInput.getText().toString());
                String result = CanvasUtils.formatNumber(d1 + d, "0");
                this.amountInput.setText(result);
            } else if (id == R.id.btn_money_reduce) {
                double d = this.getStepSize(2);
                double d1 = CanvasUtils.parseDouble(this.amountInput.getText().toString());
                // Like the rate reduce button, the amount is kept at zero or above.
                if (d1 > 0) {
                    value = CanvasUtils.formatNumber(d1 - d, "0");
                    double parsedAmount = Functions.parseDouble(value);
                    value = parsedAmount < 0.0D ? "0" : value;
                    this.amountInput.setText(value);
                } else {
                    this.amountInput.setText("0");
                }
            } else if (id == R.id.sall_5) {
                if (!this.sell5Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.sell5Price.getText().toString());
                }
            } else if (id == R.id.sall_4) {
                if (!this.sell4Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.sell4Price.getText().toString());
                }
            } else if (id == R.id.sall_3) {
                if (!this.sell3Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.sell3Price.getText().toString());
                }
            } else if (id == R.id.sall_2) {
                if (!this.sell2Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.sell2Price.getText().toString());
                }
            } else if (id == R.id.sall_1) {
                if (!this.sell1Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.sell1Price.getText().toString());
                }
            } else if (id == R.id.buy_1) {
                if (!this.buy1Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.buy1Price.getText().toString());
                }
            } else if (id == R.id.buy_2) {
                if (!this.buy2Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.buy2Price.getText().toString());
                }
            } else if (id == R.id.buy_3) {
                if (!this.buy3Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.buy3Price.getText().toString());
                }
            } else if (id == R.id.buy_4) {
                if (!this.buy4Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.buy4Price.getText().toString());
                }
            } else if (id == R.id.buy_5) {
                if (!this.buy5Price.getText().toString().equals("--")) {
                    this.rateInput.setText(this.buy5Price.getText().toString());
                }
            } else if (id == R.id.btnAll) {
                // The "all" button copies availableAmount without rounding, while the fraction
                // buttons round down through getFractionAmount.
                this.amountInput.setText(Functions.safeString(this.availableAmount));
            } else if (id == R.id.btnHalf) {
                this.amountInput.setText(this.getFractionAmount(2));
            } else if (id == R.id.btnThree) {
                this.amountInput.setText(this.getFractionAmount(3));
            } else if (id == R.id.btnFour) {
                this.amountInput.setText(this.getFractionAmount(4));
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is nulled after removing all pending messages. Text watchers still
        // reference it.
        this.inquiryHandler.removeCallbacksAndMessages(null);
        this.inquiryHandler = null;
    }

    @Override
    public void onPause() {
        // Hides the suggestion list so it is not left open when the screen returns.
        if (this.codeList != null) {
            this.codeList.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Interest is amount × lotSize × rate × days / 36500, divided at scale 15 with rounding mode 4
     * (HALF_UP) and shown with two decimals. For example, 10 × 1000 × 3.65 × 7 / 36500 = 7, shown
     * as "7.00元". If any input is empty or zero, or lotSize is 0, the text is left unchanged.
     */
    public final void updateInterestText() {
        String rate = this.rateInput.getText().toString();
        String days = this.actualDaysText.getText().toString();
        if (!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(days) && !TextUtils.isEmpty(amountInput.getText().toString()) && Functions.parseFloat(rate) != 0.0F && Functions.parseFloat(days) != 0.0F && lotSize > 0) {
            DecimalFormat formatter = new DecimalFormat("0.00");
            BigDecimal rateVal = new BigDecimal(rate);
            BigDecimal amountVal = new BigDecimal(amountInput.getText().toString());
            BigDecimal dayVal = new BigDecimal(days);
            amountVal = amountVal.multiply(new BigDecimal(lotSize));
            BigDecimal denominator = new BigDecimal(36500);
            BigDecimal result = amountVal.multiply(rateVal).multiply(dayVal).divide(denominator, 15, 4);
            String formatted = formatter.format(result);
            expectedInterestText.setText(formatted + "元");
        }
    }

    /**
     * Fee is amount × lotSize / 100000 × interestDays. For example, 10 × 1000 = 10000, divided by
     * 100000 gives 0.1, and times 5 gives "0.50元". An empty amount or a zero lotSize leaves the
     * text unchanged.
     */
    public final void updateFeeText() {
        String amount = amountInput.getText().toString();
        if (!amount.equals("") && lotSize > 0) {
            DecimalFormat formatter = new DecimalFormat("0.00");
            BigDecimal amountVal = new BigDecimal(amountInput.getText().toString());
            amountVal = amountVal.multiply(new BigDecimal(lotSize));
            BigDecimal denominator = new BigDecimal(100000);
            BigDecimal daysVal = new BigDecimal(interestDays);

            BigDecimal result = amountVal.divide(denominator, 15, BigDecimal.ROUND_HALF_UP).multiply(daysVal);
            String formatted = formatter.format(result);
            feeText.setText(formatted + "元");
        }
    }

    /**
     * Divides by divisor × multiplier, rounding down, then multiplies by multiplier, so the result
     * is a multiple of 10, or of 1 when the unit is "手". For example, 1234 with divisor 3 gives
     * 1234 / 30 = 41, so 410; with "手" it gives 411. Any exception, such as a missing amount,
     * returns "".
     */
    public String getFractionAmount(int divisor) {
        try {
            int multiplier = 10;
            if (TextUtils.equals("手", unit)) {
                multiplier = 1;
            }
            String raw = Functions.safeString(availableAmount);
            BigDecimal bigValue = new BigDecimal(raw);
            BigDecimal factor = new BigDecimal(divisor * multiplier);
            BigDecimal adjusted = bigValue.divide(factor, 0, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(multiplier));
            return adjusted.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses the last three characters of the name and looks the number up in dayOptions. For
     * example, "GC014" gives 14, which is at index 5, so interestDays becomes 10. No match leaves
     * interestDays unchanged, and names shorter than three characters are ignored.
     */
    public final void applyTermFromCode(String sourceCode) {
        if (sourceCode.length() < 3) {
            return;
        }
        String term = sourceCode.substring(sourceCode.length() - 3, sourceCode.length());
        for (int index = 0; index < dayOptions.length; index++) {
            if (Functions.parseInt(term) == dayOptions[index]) {
                interestDays = rateOptions[index];
            }
        }
    }

    /**
     * The method does nothing only when lotSize is not positive and productType is 3. The amount
     * hint depends on face-value mode and unit, or on productType together with the current
     * minQuantity.
     */
    public final void updateMinQuantity(int lotSize) {
        if (lotSize > 0 || productType != 3) {
            BigDecimal total = new BigDecimal(100000);
            BigDecimal countVal = new BigDecimal(lotSize);
            // minQuantity = 100000 / lotSize, rounded half-up to 5 places and then truncated by
            // intValue. For example, a lotSize of 1000 gives 100. When lotSize is 0, minQuantity
            // keeps its previous value.
            if (lotSize > 0) {
                minQuantity = total.divide(countVal, 5, BigDecimal.ROUND_HALF_UP).intValue();
            }
            if (TradeConfig.isFaceValueMode()) {
                if (TextUtils.equals(unit, "手")) {
                    amountInput.setHint("大于1及整数倍");
                } else {
                    amountInput.setHint("大于10及整数倍");
                }
            } else {
                if (productType == 3) {
                    amountInput.setHint("大于等于" + minQuantity);
                } else {
                    amountInput.setHint("大于等于" + 10);
                }
            }

        }
    }

    /**
     * Linear search of lendingCodes for stockCode. As a side effect it sets productType to 3 for
     * indexes 0 to 8 and to 2 otherwise. It returns -1, leaving productType unchanged, when the
     * code is not found.
     */
    public final int findCodeIndexInList() {
        for (int index = 0; index < lendingCodes.length; index++) {
            if (lendingCodes[index].equals(stockCode)) {
                if (index <= 8) {
                    productType = 3;
                } else {
                    productType = 2;
                }
                return index;
            }
        }
        return -1;
    }

    /**
     * Keeps every code that contains the typed text anywhere, together with its name at the same
     * index. For example, "2040" matches all nine 2040xx codes, more than four, so the list height
     * is fixed at 120 dp. The list is shown only for non-empty, partial input that has at least
     * one match.
     */
    public final void filterCodeList() {
        if (isInnerChange2) return;
        String current = codeInput.getText().toString();
        filteredCodes.clear();
        filteredNames.clear();

        for (int index = 0; index < lendingCodes.length; index++) {
            if (lendingCodes[index].contains(current)) {
                filteredCodes.add(lendingCodes[index]);
                filteredNames.add(lendingCodeNames[index]);
            }
        }

        if (filteredCodes.size() > 0 && !current.equals("") && current.length() != 6) {
            ViewGroup.LayoutParams params = codeList.getLayoutParams();
            if (filteredCodes.size() > 4) {
                params.height = Functions.dip2px(this, 120.0F);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            codeList.setLayoutParams(params);
            codeList.setVisibility(View.VISIBLE);
            codeAdapter.notifyDataSetChanged();
        } else {
            codeList.setVisibility(View.GONE);
        }
    }

    /**
     * Setting empty text fires numListener's empty branch, which also resets the money, interest
     * and fee texts.
     */
    public final void clearAmountInput() {
        this.amountInput.setText("");
    }

    /**
     * Resets the code-specific numbers and every quote level to "--" in black, and empties the
     * inputs, which also fires their watchers. marketCode, shareholderAccount, productType, unit,
     * interestDays and minQuantity keep their current values.
     */
    public final void clearForm() {
        availableAmount = null;
        stockCode = null;
        priceDecimals = 0;
        basePrice = 0;
        lotSize = 0;
        nameText.setText("");
        receivedText.setText("--");
        usedText.setText("--");
        canBorrowText.setText("");
        actualDaysText.setText("--");
        amountInput.setText("");
        rateInput.setText("");
        sell5Price.setText("--");
        this.sell5Price.setTextColor(Color.BLACK);
        sell5Volume.setText("--");

        sell4Price.setText("--");
        this.sell4Price.setTextColor(Color.BLACK);
        sell4Volume.setText("--");

        sell3Price.setText("--");
        this.sell3Price.setTextColor(Color.BLACK);
        sell3Volume.setText("--");

        sell2Price.setText("--");
        this.sell2Price.setTextColor(Color.BLACK);
        sell2Volume.setText("--");

        sell1Price.setText("--");
        this.sell1Price.setTextColor(Color.BLACK);
        sell1Volume.setText("--");

        buy1Price.setText("--");
        this.buy1Price.setTextColor(Color.BLACK);
        buy1Volume.setText("--");

        buy2Price.setText("--");
        this.buy2Price.setTextColor(Color.BLACK);
        buy2Volume.setText("--");

        buy3Price.setText("--");
        this.buy3Price.setTextColor(Color.BLACK);
        buy3Volume.setText("--");

        buy4Price.setText("--");
        this.buy4Price.setTextColor(Color.BLACK);
        buy4Volume.setText("--");

        buy5Price.setText("--");
        this.buy5Price.setTextColor(Color.BLACK);
        buy5Volume.setText("--");

    }

    /**
     * header.create runs here and calls createTitleObj, which reads entryType and stock. That is
     * why init reads the bundle before calling this method.
     */
    public final void findViews() {
        this.header = (DzhHeader) this.findViewById(R.id.mainmenu_upbar);
        this.header.create(this, this);
        this.feeText = (TextView) this.findViewById(R.id.tv_fee);
        this.receivedText = (TextView) this.findViewById(R.id.tv_get);
        this.usedText = (TextView) this.findViewById(R.id.tv_use);
        this.canBorrowText = (TextView) this.findViewById(R.id.tv_can);
        this.nameText = (TextView) this.findViewById(R.id.tv_name);
        this.moneyText = (TextView) this.findViewById(R.id.tv_money);
        this.currentDateText = (TextView) this.findViewById(R.id.tv_current);
        this.actualDaysText = (TextView) this.findViewById(R.id.tv_actual_day);
        this.expectedInterestText = (TextView) this.findViewById(R.id.tv_expectProfit);
        this.codeLayout = (RelativeLayout) this.findViewById(R.id.rel_code);
        this.rateAddIcon = (ImageView) this.findViewById(R.id.btn_rate_add);
        this.rateReduceIcon = (ImageView) this.findViewById(R.id.btn_rate_reduce);
        this.moneyAddIcon = (ImageView) this.findViewById(R.id.btn_money_add);
        this.moneyReduceIcon = (ImageView) this.findViewById(R.id.btn_money_reduce);

        this.accountListLayout = (LinearLayout) this.findViewById(R.id.ll_account_list);
        accountSpinner = (DropDownEditTextView) this.findViewById(R.id.sp_account); // 账户列表
        this.codeList = (ListView) this.findViewById(R.id.listView);
        this.rateInput = (EditText) this.findViewById(R.id.et_rate); // 年化收益率输入框
        this.amountInput = (EditText) this.findViewById(R.id.et_num); // 出借数量输入框
        this.codeInput = (EditText) this.findViewById(R.id.et_code); // 代码输入框
        this.operateButton = (Button) this.findViewById(R.id.operate_btn); // 操作按钮

        this.sell5Row = (LinearLayout) this.findViewById(R.id.sall_5);
        this.sell5Price = (TextView) this.findViewById(R.id.tv_sell5_price);
        this.sell5Volume = (TextView) this.findViewById(R.id.tv_sell5_num);

        this.sell4Row = (LinearLayout) this.findViewById(R.id.sall_4);
        this.sell4Price = (TextView) this.findViewById(R.id.tv_sell4_price);
        this.sell4Volume = (TextView) this.findViewById(R.id.tv_sell4_num);

        this.sell3Row = (LinearLayout) this.findViewById(R.id.sall_3);
        this.sell3Price = (TextView) this.findViewById(R.id.tv_sell3_price);
        this.sell3Volume = (TextView) this.findViewById(R.id.tv_sell3_num);

        this.sell2Row = (LinearLayout) this.findViewById(R.id.sall_2);
        this.sell2Price = (TextView) this.findViewById(R.id.tv_sell2_price);
        this.sell2Volume = (TextView) this.findViewById(R.id.tv_sell2_num);

        this.sell1Row = (LinearLayout) this.findViewById(R.id.sall_1);
        this.sell1Price = (TextView) this.findViewById(R.id.tv_sell1_price);
        this.sell1Volume = (TextView) this.findViewById(R.id.tv_sell1_num);

        this.buy1Row = (LinearLayout) this.findViewById(R.id.buy_1);
        this.buy1Price = (TextView) this.findViewById(R.id.tv_buy1_price);
        this.buy1Volume = (TextView) this.findViewById(R.id.tv_buy1_num);

        buy2Row = (LinearLayout) this.findViewById(R.id.buy_2);
        this.buy2Price = (TextView) this.findViewById(R.id.tv_buy2_price);
        this.buy2Volume = (TextView) this.findViewById(R.id.tv_buy2_num);

        buy3Row = (LinearLayout) this.findViewById(R.id.buy_3);
        this.buy3Price = (TextView) this.findViewById(R.id.tv_buy3_price);
        this.buy3Volume = (TextView) this.findViewById(R.id.tv_buy3_num);

        buy4Row = (LinearLayout) this.findViewById(R.id.buy_4);
        this.buy4Price = (TextView) this.findViewById(R.id.tv_buy4_price);
        this.buy4Volume = (TextView) this.findViewById(R.id.tv_buy4_num);

        buy5Row = (LinearLayout) this.findViewById(R.id.buy_5);
        this.buy5Price = (TextView) this.findViewById(R.id.tv_buy5_price);
        this.buy5Volume = (TextView) this.findViewById(R.id.tv_buy5_num);

        this.allButton = (Button) this.findViewById(R.id.btnAll);
        this.halfButton = (Button) this.findViewById(R.id.btnHalf);
        this.thirdButton = (Button) this.findViewById(R.id.btnThree);
        this.quarterButton = (Button) this.findViewById(R.id.btnFour);
    }

    /**
     * Zero returns "--". Otherwise the absolute value is left-padded with zeros until it is longer
     * than decimals, and a point is inserted before the last decimals digits. For example, 2150
     * with 3 gives "2.150", and 5 with 3 becomes "0005" and then "0.005". A negative value loses
     * its sign.
     */
    public String formatPrice(int rawValue, int decimals) {
        if (rawValue == 0) {
            return "--";
        }

        String raw = String.valueOf(Math.abs(rawValue));
        while (raw.length() <= decimals) {
            raw = "0" + raw;
        }

        if (decimals == 0) {
            return raw;
        }

        String integerPart = raw.substring(0, raw.length() - decimals);
        String fractionPart = raw.substring(raw.length() - decimals);
        return integerPart + "." + fractionPart;
    }

    /**
     * Type 1 asks for the rate step and any other type for the amount step. In face-value mode the
     * rate step is 0.005, and the amount step is 1 for "手" and 10 for "张" or any other unit.
     * Otherwise productType 3 uses 0.005 and minQuantity, and other types use 0.001 and 10.
     */
    public final double getStepSize(int type) {
        if (TradeConfig.isFaceValueMode()) {
            if (type == 1) {
                switch (this.productType) {
                    case 3:
                    default:
                        return 0.005;
                }
            } else {
                if (TextUtils.equals("手", this.unit)) {
                    return 1.0;
                }
                if (TextUtils.equals("张", this.unit)) {
                    return 10.0;
                }
                switch (this.productType) {
                    case 3:
                    default:
                        return 10;
                }
            }
        } else if (type == 1) {
            return this.productType == 3 ? 0.005 : 0.001;
        } else {
            return this.productType == 3 ? (double) this.minQuantity : 10.0;
        }
    }

    /**
     * Shows filteredCodes and filteredNames by position. The click listener in bindListeners reads
     * those lists directly, so getItem and getItemId are not needed for selection.
     */
    public class CodeAdapter extends BaseAdapter {

        public CodeAdapter() {
        }

        @Override
        public int getCount() {
            return TransactionLending.this.filteredCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The inflater exists only after setupStockSection has run in manual mode, the
                // only mode in which this adapter is attached.
                convertView = TransactionLending.this.inflater.inflate(R.layout.debtcode_item, null);
                holder = new ViewHolder();
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_codeName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.codeText.setText(TransactionLending.this.filteredCodes.get(position));
            holder.nameText.setText(TransactionLending.this.filteredNames.get(position));

            return convertView;
        }

        public class ViewHolder {
            public TextView codeText;
            public TextView nameText;

            public ViewHolder() {
            }
        }
    }
}
