/*
 * Runs a lock or unlock request for one stock, chosen by the "type" argument, beside a table that
 * the base fragment loads. Typing a full six-character code sets stockCode and sends the name
 * query. A successful reply with rows fills the name and then sends the available-count query,
 * whose reply fills the available field. The confirm button checks the fields and shows a summary
 * dialog, and confirming it sends the entrust packet. That reply clears the form and, on success,
 * reloads the table. marketCode and marketName, when filterData sets them, are reused by both
 * later packets.
 */
package app.trade.column;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.CanvasUtils;

public class StockLockFragment extends BaseTableFragment {

    public EditText codeEdit;//代码
    public EditText nameEdit;//名称
    public TextView availableLabel;
    public EditText availableCountEdit;//可用/解锁数量
    public TextView countLabel;
    public EditText countEdit;//锁定/解锁数量
    public ImageView subtractImage;
    public ImageView addImage;
    public Button confirmButton;

    /**
     * setupTypeUi maps 0 to operationType "1" and 1 to "2"; any other value finishes the activity
     * and leaves operationType null.
     */
    public int lockType;//锁定＼解锁(0/1)
    public String operationType;//1为锁定, 2为解锁
    /**
     * Holds the code only while the code field has exactly six characters and is set back to null
     * on any other length, which confirmTrade rejects as an incomplete code.
     */
    public String stockCode;
    public String marketCode;//1755 交易市场
    public String marketName;//2321 交易市场

    /**
     * Each request field is replaced by every new send, so handleResponse tells replies apart by
     * identity, and a reply to an older request matches no branch.
     */
    public TradeRequest queryRequest;//发送11102查询股票信息请求
    public TradeRequest availableRequest;//可锁定数量
    public TradeRequest submitRequest;//发送12582委托请求

    /**
     * Returns the same category for every index.
     */
    @Override
    public int mapCategoryIndex(int index) {
        return 12586;
    }

    /**
     * Besides the account and operation keys, this picks one ColumnConfig row when selectedName is
     * "1" and rows exist, then stores that row's market values in the fields so the later packets
     * can reuse them.
     */
    @Override
    public TradePacket filterData(TradePacket outData) {
        outData.put("1021", TradeConfig.accountTable[0][0]);
        outData.put("1019", TradeConfig.accountTable[0][1]);
        outData.put("2287", ""); //代码
        outData.put("1026", operationType);
        if (ColumnConfig.selectedName.equals("1") && ColumnConfig.rows != null) {
            String stockType = TradeConfig.accountTable[0][0];
            int index = -1;
            int firstIndex = -1;
            int length = ColumnConfig.rows.size();
            for (int i = 0; i < length; i++) {
                ColumnConfig.ColumnRow row = ColumnConfig.rows.get(i);
                if (stockType.equals(row.price)) {
                    // 默认选择
                    if (row.amount != null && row.amount.equals("1")) {
                        index = i;
                        break;
                    } else {
                        if (firstIndex == -1) {
                            firstIndex = i;
                        }
                    }
                }
            }
            // A matching row with amount "1" wins over the first matching row, and with no match
            // row 0 is used. For example, with stockType A, prices A,B,A and amounts 0,0,1,
            // firstIndex is 0 and index is 2, so row 2 is chosen.
            if (index != -1) {
                firstIndex = index;
            } else if (firstIndex == -1) {
                firstIndex = 0;
            }
            // 默认每类股票的第一条
            marketCode = ColumnConfig.rows.get(firstIndex).volume;
            // marketName comes from the chosen row as well, so the two fields refer to the same
            // row.
            marketName = ColumnConfig.rows.get(firstIndex).code;
            outData.put("1755", marketCode);
            outData.put("2321", marketName);
        }
        //请求表格数据
        return outData;
    }

    /**
     * readArguments must run before setupTypeUi, which reads lockType, and bindViews must run
     * before anything touches the views.
     */
    @Override
    public void initFilterViews() {
        readArguments(getArguments());
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.stockoptions_lock, null);
        setContentView(root);
        bindViews(root);
        setupListeners();
        setupTypeUi();
        queryData(false);
    }

    @Override
    public void onInitData() {
        showNameCodeColumn = true;
    }

    @Override
    public void onFirstVisible() {
        queryData(false);
    }

    /**
     * Writing the tapped row's code into the field fires the text watcher, so a six-character code
     * triggers the same name lookup as typing. Out-of-range positions and empty codes are ignored.
     */
    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] columnHeader, final String[] columnId) {
        if (position >= 0 && position < tableLayout.getDataModel().size()) {
            String text = row.code;
            if (!TextUtils.isEmpty(text)) {
                codeEdit.setText(text); //输入代码
                codeEdit.setSelection(text.length());//设置光标在文本框的末尾
            }
        }
    }

    /**
     * The base handling always runs first, and nothing below runs if the connection check fails. A
     * failed name query, or one with no rows, leaves the name blank, and confirmTrade then refuses
     * to continue.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(pack, getActivity())) {
            return;
        }
        if (request == queryRequest) {
            TradePacket data = TradePacket.parse(pack.getBody());
            if (!data.isSuccess()) return;
            if (data.getRowCount() != 0) {
                //获取股票名称
                nameEdit.setText(data.getString(0, "1037"));
                //请求可用合同张数
                requestAvailableCount();
            }
        } else if (request == availableRequest) {
            TradePacket data = TradePacket.parse(pack.getBody());
            if (!data.isSuccess()) {
                showMessage(data.getMessage());
                return;
            }
            // A successful reply with no rows shows "0"; otherwise the first row's value is shown.
            if (data.getRowCount() == 0) {
                availableCountEdit.setText("0");
            } else {
                availableCountEdit.setText(data.getString(0, "1462"));
            }
        } else if (request == submitRequest) {
            TradePacket data = TradePacket.parse(pack.getBody());
            // The form is cleared on success and on failure. Emptying the code field also fires
            // the watcher, which sets stockCode to null.
            clearAll();
            if (data.isSuccess()) {
                showMessage("  委托请求提交成功，委托号为：" + data.getString(0, "1042"));
                reload();
            } else {
                showMessage(data.getMessage());
            }
        }
    }

    public final void clearAll() {
        codeEdit.setText("");
        nameEdit.setText("");
        availableCountEdit.setText("");
        countEdit.setText("");
    }

    /**
     * Leaves the code field alone. The watcher calls this on every non-six-length change so that a
     * name or count cannot stay paired with a changed code.
     */
    public final void clearNameAndCount() {
        nameEdit.setText("");
        availableCountEdit.setText("");
        countEdit.setText("");
    }


    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            lockType = bundle.getInt("type", 0);
        }
    }

    public final void bindViews(LinearLayout root) {
        codeEdit = (EditText) root.findViewById(R.id.et_code);
        nameEdit = (EditText) root.findViewById(R.id.et_name);
        availableLabel = (TextView) root.findViewById(R.id.tv_ava_num);
        availableCountEdit = (EditText) root.findViewById(R.id.et_ava_count);
        countLabel = (TextView) root.findViewById(R.id.tv_num);
        countEdit = (EditText) root.findViewById(R.id.et_count);
        subtractImage = (ImageView) root.findViewById(R.id.count_subtract_img);
        addImage = (ImageView) root.findViewById(R.id.count_add_img);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);
    }

    /**
     * The operation code set here is sent by filterData and submitEntrust.
     */
    public final void setupTypeUi() {
        // 锁定/解锁
        if (lockType == 0) {
            operationType = "1";
            availableLabel.setText("可锁定数");
            countLabel.setText("锁定数量");
        } else if (lockType == 1) {
            operationType = "2";
            availableLabel.setText("可解锁数");
            countLabel.setText("解锁数量");
        } else {
            getActivity().finish();
        }
        // This 6-character limit replaces the filter set earlier in setupListeners, because
        // setFilters overwrites the whole array. Since setupTypeUi runs second, this is the limit
        // in effect.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /**
     * Checks run in order: incomplete code, then missing name, then empty code or count. The
     * warning is added only when an available count is shown and the entered count exceeds it, for
     * example 500 against 300. Nothing is sent until the dialog's confirm button is pressed.
     */
    public final void confirmTrade() {
        if (stockCode == null) {
            showShortToast("  股票代码必须为完整的6位。");
            return;
        }

        if (stockCode != null && nameEdit.getText().toString().equals("")) {
            showShortToast("  请输入正确的股票代码。");
            return;
        }

        if (codeEdit.getText().toString().equals("") || countEdit.getText().toString().equals("")) {
            showShortToast("  股票代码、数量必须填写。");
            return;
        }

        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("证券标的:", stockCode);
        dialogModel.add("证券名称:", nameEdit.getText().toString());
        dialogModel.add("委托数量:", countEdit.getText().toString());
        String contentText = "";
        if (!availableCountEdit.getText().toString().equals("") && Functions.parseNumber(countEdit.getText().toString()) > Functions.parseNumber(availableCountEdit.getText().toString())) {
            contentText += "\t\t委托数量大于最大委托，交易可能不成功。";
        }
        contentText += "\t\t是否交易?";
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("交易确认");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText(contentText);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                showShortToast("  委托请求提交中，请稍等……");
                // 发送12582交易
                submitEntrust();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * The watcher fires on every change. Replacing one digit of a full code drops the text to five
     * characters, which clears stockCode and the dependent fields, and reaching six characters
     * again sends a fresh name query.
     */
    public final void setupListeners() {
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        //设置代码EditText事件
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    stockCode = s.toString();
                    //请求名称
                    requestStockInfo();
                    //收起键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } else {
                    stockCode = null;
                    clearNameAndCount();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //-100
        subtractImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both step buttons do nothing until a name is shown. Subtracting only happens
                // from 100 upward, so 250 goes to 150, then 50, and then stays at 50.
                if (nameEdit.getText().toString().equals("")) {
                    return;
                }
                if (countEdit.getText().toString().equals("")) {
                    return;
                } else {
                    int count = CanvasUtils.parseInt(countEdit.getText().toString());

                    if (count < 100) {
                        return;
                    }

                    countEdit.setText(count - 100 + "");
                }
            }
        });

        //+100
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEdit.getText().toString().equals(""))
                    return;
                // An empty count starts at 100; otherwise 100 is added, so 50 becomes 150.
                if (countEdit.getText().toString().equals("")) {
                    countEdit.setText("100");
                } else {
                    int count = CanvasUtils.parseInt(countEdit.getText().toString());
                    countEdit.setText(count + 100 + "");
                }
            }
        });

        //确定（弹出提示框）
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmTrade();
            }
        });
    }

    //发送12570查询可合同张数请求
    public void requestAvailableCount() {
        // Reads the code from the field rather than from stockCode, and skips when it is not six
        // characters or no account table is loaded.
        String stockCode = codeEdit.getText().toString();
        if (stockCode.length() != 6 || TradeConfig.accountTable == null) return;

        TradePacket sendPacket = TradeConfig.newPacket("12570");
        // Lock sends "8" and unlock sends "9" here, unlike the "1"/"2" operationType used by the
        // entrust packet.
        sendPacket.put("1026", lockType == 0 ? "8" : "9");
        sendPacket.put("1021", TradeConfig.accountTable[0][0]);//股东代码
        sendPacket.put("1019", TradeConfig.accountTable[0][1]);//股东账户
        sendPacket.put("2285", "");
        sendPacket.put("1041", "");//买卖方向
        sendPacket.put("1213", "");//委托批号
        sendPacket.put("2287", stockCode);//代码
        //扩展信息
        if (marketCode != null && marketName != null) {
            sendPacket.put("1755", marketCode).put("2321", marketName);
        }

        // The new request replaces the stored field before it is sent, which is what lets
        // handleResponse match the reply.
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(sendPacket.getData());
        availableRequest = new TradeRequest(packets);
        registRequestListener(availableRequest);
        sendRequest(availableRequest, true);
    }

    //发送12582委托请求
    public final void submitEntrust() {
        // Sends stockCode and the count text as entered, both of which confirmTrade has checked.
        // The market keys go in under the same condition as in the available-count query.
        if (TradeConfig.accountTable == null) return;

        TradePacket sendPacket = TradeConfig.newPacket("12582");
        sendPacket.put("1026", this.operationType);//委托类型
        sendPacket.put("1021", TradeConfig.accountTable[0][0]);//股东代码
        sendPacket.put("1019", TradeConfig.accountTable[0][1]);//股东账户
        sendPacket.put("2287", stockCode);//代码
        sendPacket.put("1040", countEdit.getText().toString());//委托数量

        //扩展信息
        if (marketCode != null && marketName != null) {
            sendPacket.put("1755", marketCode).put("2321", marketName);
        }

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(sendPacket.getData());
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    //发送11102请求
    public void requestStockInfo() {
        // Does nothing without a code or a loaded account table.
        if (stockCode == null || TradeConfig.accountTable == null) return;

        TradePacket sendPacket = TradeConfig.newPacket("11102");
        sendPacket.put("1003", "0");
        sendPacket.put("1036", stockCode);//代码
        sendPacket.put("2315", "");

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(sendPacket.getData());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

}
