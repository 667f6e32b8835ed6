/*
 * Provides a bond subscription entry screen above a query table: the table lists subscribable
 * items, and picking a row or typing a six-character code fills the name, price and upper-limit
 * fields. A code typed by hand sends a quote request whose reply fills the same fields. A row pick
 * fills them directly and sets isCodeInput so the text watcher skips that request. The submit
 * button validates the inputs, picks a shareholder account from TradeConfig.accountTable by
 * marketType, and shows a confirm dialog whose confirm action sends the subscription request.
 * handleResponse tells the two replies apart by comparing the request against the stored
 * quoteRequest and submitRequest.
 */
package app.bond.convert.info;

import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class NewStockEntrustFragment extends BaseTableFragment {

    public EditText codeEdit;// 代码名称的输入框
    public TextView nameText;// 股票名称
    public EditText priceEdit;// 委托价格
    public EditText countEdit;// 委托数量

    public String stockCode;// 股票、基金代号

    public Button submitButton;// 委托按钮
    public String maxCount;// 可申购上限
    public String shareholderAccount;

    // 请求结构体
    public TradeRequest quoteRequest;
    /**
     * Kept, like quoteRequest, so handleResponse can match a reply by reference to the latest
     * request of each kind; a reply to an older request object matches neither.
     */
    public TradeRequest submitRequest;
    /**
     * Used to pick the shareholder account and sent with the subscription; "3" is the value
     * clearInputs restores, and row picks or quote replies overwrite it with the value under key
     * 1021.
     */
    public String marketType = "3";
    /**
     * Set just before a row pick writes codeEdit, so the text watcher consumes it and skips the
     * quote request; the watcher or clearInputs resets it to false.
     */
    public boolean isCodeInput = false;
    /**
     * On-screen keyboard for codeEdit, created in initKeyboard and null before that, which
     * isKeyboardShowing checks.
     */
    public KeyboardHelper keyboard;


    @Override
    public TradePacket filterData(TradePacket tp) {
        tp.put("1036", "");
        tp.put("1022", "");
        tp.put("1023", "");
        tp.put("1206", "");
        tp.put("1277", "");
        tp.put("2315", "4");
        tp.put("1972", "");
        tp.put("1026", "2");
        return tp;
    }

    @Override
    public void initFilterViews() {
        // bindViews must run before initKeyboard and bindListeners, because both use the views it
        // looks up.
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.trade_new_stock_entrust, null);
        setContentView(viewGroup);
        bindViews(viewGroup);
        initKeyboard();
        bindListeners();
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel rowData, int i, String[] title_id, String[] data) {
        // This local shadows the stockCode field; the field is set by the text watcher when
        // codeEdit receives a six-character code.
        String stockCode = rowData.code;
        isCodeInput = true;
        shareholderAccount = null;
        // Clearing quoteRequest means a reply to a quote still in flight matches neither request
        // in handleResponse, so it cannot overwrite the fields filled here from the row.
        quoteRequest = null;
        // Setting the text fires the watcher: a six-character code is stored and, because
        // isCodeInput is true, no quote is sent; any other length calls clearInputs, which is why
        // name, price and limit are filled only after this line.
        codeEdit.setText(stockCode == null ? "" : stockCode);
        Hashtable<String, String> item = getRowData(i);
        String keTouSum = item.get("2323");
        marketType = item.get("1021");
        String stockName = item.get("1037");
        nameText.setText(stockName == null ? "" : stockName);
        String fxj = item.get("1116");
        priceEdit.setText(fxj == null ? "" : fxj);
        // Drops any fractional part: "1000.00" gives "1000", "500" stays "500", and a missing
        // value gives "-", which showConfirmDialog treats as an unknown limit.
        maxCount = keTouSum == null ? "-" : (keTouSum.contains(".") ? keTouSum.split("\\.")[0] : keTouSum);
    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    @Override
    public void onInitListeners() {
        hasSpecialLayout = true;
    }

    @Override
    public void onTableCreated(TableLayoutGroup tableLayout) {
        // Integer division runs first, so a content height of 503 gives 100, then 400; the row
        // height is four fifths of the content height, rounded down to a multiple of four.
        tableLayout.setContentRowHeight(tableLayout.getContentHeight()/5*4);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet packet = tradeResponse.getPack();
        // Replies are handled only when this check on the packet and activity passes.
        if (Packet.verifyConnectedWithContext(packet, getActivity())) {
            if (request == quoteRequest) {
                TradePacket tp = TradePacket.parse(packet.getBody());
                if (tp.isSuccess()) {
                    // Only the first row of a successful quote reply is used; it fills the same
                    // fields, with the same fraction stripping, as a row pick.
                    if (tp.getCount() > 0) {
                        String keTouSum = tp.getValue(0, "2323");
                        marketType = tp.getValue(0, "1021");
                        String stockName = tp.getValue(0, "1037");
                        nameText.setText(stockName == null ? "" : stockName);
                        String fxj = tp.getValue(0, "1116");
                        priceEdit.setText(fxj == null ? "" : fxj);
                        maxCount = keTouSum == null ? "-" : (keTouSum.contains(".") ? keTouSum.split("\\.")[0] : keTouSum);
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), tp.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            } else if (request == submitRequest) {
                TradePacket tp = TradePacket.parse(packet.getBody());
                if (tp.isSuccess()) {
                    if (tp.getCount() > 0) {
                        // A success with at least one row reports the value under key 1042 as the
                        // entrust number; a success with no rows shows nothing.
                        showMessage("申购成功，委托编号：" + tp.getValue(0, "1042"));
                        return;
                    }
                } else {
                    showError(tp.getMessage());
                    return;
                }
            }
        }
    }

    /**
     * 申购确认提示框
     */
    public final void showConfirmDialog() {
        // Starts empty and gains a warning line only when the count exceeds a known limit; it goes
        // before the question in the dialog text.
        String warnMessage = "";
        // stockCode is non-null only after the watcher saw a six-character code, so a partial code
        // fails here like an empty field.
        if (stockCode == null || priceEdit.getText().toString().equals("") || countEdit.getText().toString().equals("")) {
            showShortToast("  申购代码、申购价格、申购数量都必须填写。");
            return;
        }
        // Scans the account table from the last row back to the first, matching column 0 against
        // marketType. A match whose third column is "1" is taken at once; otherwise the
        // lowest-index match wins. With rows {3,A,0},{3,B,0},{4,C,1} and marketType "3", row 1
        // sets B, then row 0 sets A, and A is used.
        for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
            if (TradeConfig.accountTable[i][0].equals(marketType)) {
                if ("1".equals(TradeConfig.accountTable[i][2])) {
                    shareholderAccount = TradeConfig.accountTable[i][1];// 股东账号
                    break;
                }
                shareholderAccount = TradeConfig.accountTable[i][1];// 股东账号
            }
        }

        if (shareholderAccount == null) {
            showShortToast("  未匹配到对应的股东账号");
            return;
        }

        // 已知可申购上限时，申购数量超过上限则加上提醒
        if (maxCount != null && !maxCount.equals("") && !maxCount.equals("-")) {
            // A positive result, meaning the typed count is above maxCount, adds the warning but
            // does not block submission.
            if (Functions.compareNumber(countEdit.getText().toString(), maxCount) > 0) {
                warnMessage = "申购数量大于可申购上限，申购可能不成功。\n";
            }
        }

        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("股东账号:", shareholderAccount);
        dialogModel.add("申购代码:", stockCode);
        dialogModel.add("股票名称:", nameText.getText().toString());
        dialogModel.add("委托数量:", countEdit.getText().toString());
        dialogModel.add("委托价格:", priceEdit.getText().toString());

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申购");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText(warnMessage + "是否交易？");
        dialog.setConfirmButton("申购", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Sending comes before clearing codeEdit, because clearing fires the watcher and
                // clearInputs nulls stockCode and shareholderAccount, which sendSubmitRequest
                // needs.
                sendSubmitRequest();
                codeEdit.setText("");
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());

    }

    /**
     * Resets the form state but leaves codeEdit itself untouched, since the watcher calls this in
     * response to codeEdit changes.
     */
    public final void clearInputs() {
        // 清空输入框
        nameText.setText("");
        priceEdit.setText("");
        countEdit.setText("");
        marketType = "3";
        shareholderAccount = null;
        stockCode = null;
        maxCount = null;
        isCodeInput = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is open, and leaves the screen only when it
        // is not.
        if (isKeyboardShowing()) {
            hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    public final void bindViews(View view) {
        if (view == null) return;
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        priceEdit = (EditText) view.findViewById(R.id.et_price);
        countEdit = (EditText) view.findViewById(R.id.et_count);
        submitButton = (Button) view.findViewById(R.id.btn);
        ((TextView)view.findViewById(R.id.tv_sgdm)).setText("申购债券");
        codeEdit.setHint("请点击选择下方可申购债券");
        //隐藏可用数量和分析
        TextView tvAvailCount = view.findViewById(R.id.tv_ava_count);
        TextView tvAnalyse = view.findViewById(R.id.tv_analyse);
        TextView tvTips = view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.ll_sged).setVisibility(View.GONE);
        // INVISIBLE keeps this view's space in the layout, while the views set to GONE collapse.
        tvAvailCount.setVisibility(View.INVISIBLE);
        tvTips.setVisibility(View.GONE);
        tvAnalyse.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        if (isKeyboardShowing()) {
            keyboard.hide();
        }
    }


    public final void initKeyboard() {
        disableSystemKeyboard(codeEdit);
        keyboard = new KeyboardHelper(getActivity(), getActivity(), codeEdit, null);
        keyboard.hide();
        // Returning true consumes the touch so the EditText's own touch handling does not run;
        // focus is requested by hand, and the touch x position is passed to selectAtX.
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.show();
                keyboard.attachTo(codeEdit);
                codeEdit.requestFocus();
                keyboard.selectAtX(event.getX());
                return true;
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus attaches and shows the keyboard and sets a hide listener that
                // hides it; losing focus hides it.
                if (hasFocus) {
                    keyboard.attachTo(codeEdit);
                    keyboard.show();
                    keyboard.setHideListener(new KeyboardHelper.KeyboardListener() {
                        @Override
                        public void onHide() {
                            keyboard.hide();
                        }
                    });
                } else {
                    keyboard.hide();
                }
            }
        });
    }

    public boolean isKeyboardShowing() {
        return keyboard != null && keyboard.isShowing();
    }

    @Override
    public void show() {
        super.show();
        // rootView is null before the view is created, so reload runs only once a view exists.
        if (rootView != null) {
            reload();
        }
    }

    public final void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Exactly six characters counts as a complete code; any other length, longer ones
                // included, resets the form through clearInputs.
                if (cs.length() == 6) {
                    stockCode = cs.toString();

                    // A code written by onRowSelected consumes the flag once and skips the quote;
                    // a typed code sends one.
                    if (isCodeInput) {
                        isCodeInput = false;
                    } else {
                        sendQuoteRequest();
                    }
                } else {
                    clearInputs();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 申购
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    /**
     * 请求提交申购的数据
     */
    public final void sendSubmitRequest() {
        if (!TradeConfig.isLogin()) {
            return;
        }
        // Requires a full code and an account chosen by showConfirmDialog; otherwise nothing is
        // sent.
        if (stockCode == null || stockCode.length() < 6 || shareholderAccount == null) {
            return;
        }

        // The function number depends on whether account_Type is 1; the quote request makes the
        // same choice with its own pair.
        TradePacket tp = TradeConfig.createPacket(TradeConfig.account_Type == 1 ? "12512" : "12508");
        tp.put("1021", marketType);
        tp.put("1019", shareholderAccount);
        tp.put("1036", stockCode);
        tp.put("1041", priceEdit.getText().toString());
        tp.put("1040", countEdit.getText().toString());

        // The request is stored before sending so handleResponse can recognise its reply.
        TradeRequest request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        submitRequest = request;
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * 请求查询申购信息
     */
    public final void sendQuoteRequest() {

        if (!TradeConfig.isLogin()) {
            return;
        }

        if (stockCode == null || stockCode.length() < 6) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket(TradeConfig.account_Type == 1 ? "12938" : "12924");
        tp.put("1036", stockCode);
        tp.put("1022", "");
        tp.put("1023", "");
        // Unlike filterData, the code and the values 0 and 1 are filled in here.
        tp.put("1206", "0");
        tp.put("1277", "1");
        tp.put("2315", "4");
        tp.put("1972", "");
        tp.put("1026", "2");

        TradeRequest request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        this.quoteRequest = request;
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, true);
    }

    public final void disableSystemKeyboard(EditText editText) {
        // On SDK level 10 and below, the system keyboard is blocked by giving the field input type
        // TYPE_NULL.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // On newer levels, the system keyboard stays hidden for the window and the EditText is
            // told by reflection not to show it on focus; if the lookup or call throws, the
            // exception is ignored and only the window mode applies.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

}
