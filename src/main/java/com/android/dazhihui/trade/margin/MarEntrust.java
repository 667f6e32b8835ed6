/*
 * Runs a margin-trading order screen. The integer margin mode passed in the launching intent
 * chooses the title, the field labels, whether the contract-number controls appear, and which
 * request packet each action builds. Quote replies fill the stock name, latest and previous-close
 * prices, limit prices and five bid and ask levels, and can auto-fill the price box. Quantity
 * queries fill the available figures, and submitOrder sends the order. handleResponse matches
 * every reply by its function number, which is the request number plus one. A refresh thread
 * raises flags that onTick turns into repeated quote and quantity requests. pendingRequest records
 * the last request kind so that timeouts and the back key can react to it.
 */
package com.android.dazhihui.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Request;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.protocol.TradeCodec;
import com.android.dazhihui.trade.protocol.TradeFrame;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import com.android.dazhihui.util.ColorUtil;
import app.quote.util.NumberUtil;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.valtevik.dzh.R;

public class MarEntrust extends WindowsManager {
        /**
         * Label for the contract section; init makes it visible only in modes 302, 305 and 306.
         */
        private TextView alsoText;

        /**
         * The four ratio checkboxes created by initNumBoxes, all sharing one NumCheckListener.
         * They are unticked after every successful quantity reply with rows and by clearQuote, so
         * no choice stays ticked over newly loaded figures.
         */
        CheckBox[] numCheckBoxes;

        private LinearLayout accountLayout;

        /**
         * Container for the contract spinner and button; init hides it first and shows it again
         * only for modes 302, 305 and 306.
         */
        private LinearLayout alsoLayout;

        int unusedInt;

        /**
         * 合约编号选择按钮
         */
        Button alsoButton;

        /**
         * 资金可用
         */
        private TextView canMoneyValue;

        /**
         * Contract-number mode, read from the extra also_mark with a default of -1. A value of -2
         * means the contract is picked by hand and -1 means the default contract.
         * useSelectedSerial and useDefaultSerial switch between the two, and the query reply and
         * clearQuote branch on it.
         */
        int alsoMark;

        /**
         * Figure that comes with a hand-picked contract (extra also_need). While alsoMark is -2 it
         * is shown in alsoValue in place of the figure the server returns. clearInputs empties it.
         */
        String alsoNeed;

        /**
         * Set to true in init for the contract modes and set to false by disableAlso.
         */
        boolean alsoEnabled;

        /**
         * Two-entry choice between default and hand-picked contract. init sets its position from
         * alsoMark, so position 0 pairs with -1 and position 1 with -2.
         */
        private Spinner alsoSpinner;

        /**
         * Account row taken from TradeConfig.accountTable. Element 0 is sent as field 1021 and
         * element 1 as field 1019. sendQueryRequest refreshes it, and so do the 201 and 202
         * branches of submitOrder; the other order modes send whatever the last query left here.
         */
        String[] accountInfo;

        /**
         * Value of field 1003 from the last quote reply. The mode-101 quantity query sends it, or
         * "0" while it is null, and clearAccountCode resets it to null.
         */
        String accountCode;

        /**
         * 委托代码
         */
        EditText stockCodeEdit;

        /**
         * 委托价格
         */
        EditText stockPriceEdit;

        /**
         * 可操作数量 --融资--融券--
         */
        EditText operateInput;

        /**
         * Step buttons beside the quantity and price boxes; their click listeners are attached in
         * init.
         */
        private ImageView numPlusBtn;

        private ImageView numAddBtn;

        private ImageView pricePlusBtn;

        private ImageView priceAddBtn;

        /**
         * Row that holds the ratio checkboxes; initNumBoxes hides it in modes 302 and 305.
         */
        private LinearLayout numLayout;

        /**
         * Verb for the current mode, taken from element 0 of MarginTradeConfig.getOperationNames.
         * It labels the price and quantity rows and the operate button, prefixes each warning
         * line, and its match against MarginTradeConfig.actionNames decides which book price the
         * quote reply auto-fills.
         */
        String actionName = "";

        /**
         * Element 1 of getOperationNames. It starts the available-quantity label and appears in
         * the over-quantity warning of the confirmation dialog.
         */
        String quantityUnit = "";

        /**
         * 融资融券业务类型标记
         */
        int marginMode;

        /**
         * 股票代码
         */
        String codeText = "";

        /**
         * 价格
         */
        String priceText;

        /**
         * 数量--融资--融券--
         */
        String operateAmount;

        /**
         * 合约编号
         */
        String serialNum;

        /**
         * 标题
         */
        private CustomTitle titleBar;

        /**
         * Mode title from MarginTradeConfig.getTitle. It is shown in the title bar and used in the
         * confirmation title for modes 301 and 304.
         */
        String tradeTitle;

        /**
         * 股票现价
         */
        TextView priceNow;

        /**
         * 股票昨收价
         */
        TextView priceBefore;

        /**
         * 涨停价
         */
        TextView priceRise;

        /**
         * 跌停价
         */
        TextView priceDrop;

        /**
         * 买1价
         */
        TextView buy1Price;

        /**
         * 卖1价
         */
        TextView sell1Price;

        /**
         * 买1量
         */
        TextView buy1Num;

        /**
         * 可用
         */
        TextView canNumValue;

        /**
         * 价格颜色
         */
        private int priceColor = -1;

        /**
         * 最新价
         */
        private String lastPrice = "";

        /**
         * Shows the contract-related figure. It comes from field 1463, or 1568 when 1463 is
         * absent, in the quantity reply; while a contract is hand-picked it shows alsoNeed
         * instead.
         */
        TextView alsoValue;

        /**
         * 从外部传递进来的股票代码
         */
        private String initialCode = null;

        /**
         * 从外部传递进来的股东帐号
         */
        private String initialAccount = null;

        /**
         * 界面刷新线程
         */
        RefreshThread refreshThread;

        /**
         * 是否已填写过价格
         */
        boolean priceFilled = false;

        /**
         * 是填写过自动填价格的标记
         */
        int priceFillCount = 0;

        /**
         * 待发送查询标记
         */
        boolean pendingQuery = false;

        /**
         * 资金是否已查询
         */
        private boolean canMoneyLoaded = false;

        /**
         * 可用资金
         */
        double canMoney = 0;

        // 账户下拉框
        private Spinner accountSpinner;

        /**
         * 买2
         */
        TextView buy2Price;

        /**
         * 卖2
         */
        TextView sell2Price;

        /**
         * 买3
         */
        TextView buy3Price;

        /**
         * 卖3
         */
        TextView sell3Price;

        /**
         * 买4
         */
        TextView buy4Price;

        /**
         * 卖4
         */
        TextView sell4Price;

        /**
         * 买5
         */
        TextView buy5Price;

        /**
         * 卖5
         */
        TextView sell5Price;

        /**
         * 买2量
         */
        TextView buy2Num;

        /**
         * 买3量
         */
        TextView buy3Num;

        /**
         * 买4量
         */
        TextView buy4Num;

        /**
         * 买5量
         */
        TextView buy5Num;

        /**
         * 卖1量
         */
        TextView sell1Num;

        /**
         * 卖2量
         */
        TextView sell2Num;

        /**
         * 卖3量
         */
        TextView sell3Num;

        /**
         * 卖4量
         */
        TextView sell4Num;

        /**
         * 卖5量
         */
        TextView sell5Num;

        /**
         * 股票名称
         */
        TextView stockName;

        /**
         * 待发送请求的类型
         */
        private int pendingRequest = -1;

        /** 小数位数 */
        int decimalPlaces = 2;

        /**
         * Appended to the confirmation message only in mode 304, after the range warnings. The
         * leading two newlines and two tabs separate it from them.
         */
        public final String shortSellNotice = "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";

        boolean visible = true;

        /**
         * Set to true by onRelease once the screen is released.
         */
        boolean destroyed = false;

        /**
         * True while the contract number is picked by hand (alsoMark -2).
         */
        final boolean isSerialSelecting() {
                return alsoMark == -2;
        }

        /**
         * True while the default contract is used (alsoMark -1).
         */
        final boolean isSerialNone() {
                return alsoMark == -1;
        }

        /**
         * 获取合约编号
         */
        private String getSerialNum() {
                // Yields serialNum only while the contract button still displays exactly that
                // number. When the button is missing, or shows the placeholder 选择合约编号 or any other
                // text, the empty string is returned. Example: serialNum "A1" with the button
                // reading "A1" gives "A1". After clearInputs, serialNum is "" and the button shows
                // the placeholder, so the result is "".
                String ret = "";
                if (alsoButton != null
                                && alsoButton.getText().toString().equals(serialNum))
                        ret = serialNum;

                return ret;
        }

        /**
         * 使用默认合约(不选择合约编号)
         */
        static void useDefaultSerial(MarEntrust entrust) {
                // Switches to the default contract. It sets alsoMark to -1, hides the button with
                // INVISIBLE so it keeps its place in the layout, makes the code box editable and
                // focused again, and forgets serialNum. Nothing happens when the layout has no
                // contract button.
                if (entrust.alsoButton != null) {
                        entrust.alsoMark = -1;
                        entrust.alsoButton.setVisibility(View.INVISIBLE);
                        entrust.stockCodeEdit.setFocusable(true);
                        entrust.stockCodeEdit.setFocusableInTouchMode(true);
                        entrust.stockCodeEdit.requestFocus();
                        entrust.serialNum = "";
                        // Mode 302 queries again at once so the available quantity and alsoValue
                        // reflect the default contract rather than the one picked before.
                        if (entrust.marginMode == 302) {
                                entrust.sendQueryRequest();
                        }
                }
        }

        final void clearNumChecks() {
                // Unticks all four boxes. On Android, setChecked notifies the shared listener only
                // for boxes whose state actually changes.
                for (int i = 0; i < numCheckBoxes.length; i++)
                        numCheckBoxes[i].setChecked(false);
        }

        /**
         * 手动选择合约编号
         */
        static void useSelectedSerial(MarEntrust entrust) {
                // Switches to hand-picking. It sets alsoMark to -2 and shows the button labelled
                // with the current serialNum, or with the placeholder when none is set.
                if (entrust.alsoButton != null) {
                        entrust.alsoMark = -2;
                        entrust.alsoButton.setVisibility(View.VISIBLE);
                        if (entrust.serialNum != null && !entrust.serialNum.equals("")) {
                                entrust.alsoButton.setText(entrust.serialNum);
                        } else {
                                entrust.alsoButton.setText("选择合约编号");
                        }
                        // Only mode 302 keeps the code box editable and focused while a contract
                        // is hand-picked. In the other modes the code cannot take focus.
                        if (entrust.marginMode == 302) {
                                entrust.stockCodeEdit.setFocusable(true);
                                entrust.stockCodeEdit.setFocusableInTouchMode(true);
                                entrust.stockCodeEdit.requestFocus();
                        } else {
                                entrust.stockCodeEdit.setFocusable(false);
                        }
                }
        }

        final void clearInputs() {
                // Empties every input and quote field, including the code itself; clearQuote, by
                // contrast, keeps the code. submitOrder calls this right after sending, and the
                // order reply calls it again.
                stockCodeEdit.setText(""); // 代码
                stockName.setText(""); // 名称
                stockPriceEdit.setText(""); // 价格
                operateInput.setText(""); // 委托数量
                canNumValue.setText(""); // 可操作
                alsoValue.setText(""); // 需操作

                priceNow.setText(""); // 现价
                priceBefore.setText(""); // 昨收
                priceRise.setText(""); // 涨停
                priceDrop.setText(""); // 跌停

                buy1Price.setText(""); // 买1
                sell1Price.setText(""); // 卖1
                buy2Price.setText(""); // 买2
                sell2Price.setText(""); // 卖2
                buy3Price.setText(""); // 买3
                sell3Price.setText(""); // 卖3
                buy4Price.setText(""); // 买4
                sell4Price.setText(""); // 卖4
                buy5Price.setText(""); // 买5
                sell5Price.setText(""); // 卖5

                buy1Num.setText(""); // 买1量
                buy2Num.setText(""); // 买2量
                buy3Num.setText(""); // 买3量
                buy4Num.setText(""); // 买4量
                buy5Num.setText(""); // 买5量
                sell1Num.setText(""); // 卖1量
                sell2Num.setText(""); // 卖2量
                sell3Num.setText(""); // 卖3量
                sell4Num.setText(""); // 卖4量
                sell5Num.setText(""); // 卖5量

                // Forgets the chosen contract and its figure, so a later query or order built
                // through getSerialNum carries an empty contract number.
                serialNum = "";
                alsoNeed = "";

                // In hand-pick mode the button of modes 302 and 305 returns to its placeholder
                // label, so it no longer matches any serial number.
                if (alsoButton != null && isSerialSelecting()) {
                        switch (marginMode) {
                        case 302:
                        case 305:
                                alsoButton.setText("选择合约编号");
                                break;
                        default:
                                break;
                        }
                }
        }

        static void disableAlso(MarEntrust entrust) {
                // Only clears the alsoEnabled flag; the contract views keep their current
                // visibility.
                entrust.alsoEnabled = false;
        }

        /**
         * 弹出委托确认对话框
         */
        static void showConfirmDialog(MarEntrust entrust) {
                // Copies the three input boxes into codeText, priceText and operateAmount and
                // builds the message from them. The message lists code, name, price and quantity,
                // and the contract number only when one is set.
                entrust.codeText = entrust.stockCodeEdit.getText().toString();
                entrust.priceText = entrust.stockPriceEdit.getText().toString();
                entrust.operateAmount = entrust.operateInput.getText().toString();

                StringBuilder message = new StringBuilder();
                message.append("证券代码:").append(entrust.codeText).append("\n");
                message.append("证券名称:").append(entrust.stockName.getText().toString()).append("\n");
                message.append(entrust.actionName).append("价格:").append(entrust.priceText).append("\n");
                message.append(entrust.actionName).append("数量:").append(entrust.operateAmount).append("\n");
                if (entrust.serialNum != null && !entrust.serialNum.equals("")) {
                        message.append("合约编号：").append(entrust.serialNum);
                }
                message.append("\n");

                // 价格、数量越界提示
                StringBuffer warning = new StringBuffer("\t\t");
                String price = entrust.stockPriceEdit.getText().toString();
                String amount = entrust.operateInput.getText().toString();
                String canNum = entrust.canNumValue.getText().toString();
                String riseText = entrust.priceRise.getText().toString();
                String dropText = entrust.priceDrop.getText().toString();
                double priceValue = 0.0;
                double amountValue = 0.0;
                double canNumAmount = 0.0;
                double riseValue = 0.0;
                double dropValue = 0.0;
                // An empty field parses as 0.0 and an empty limit is treated as 0. With an empty
                // limit-down every price passes the low check. With an empty limit-up the high
                // check is skipped.
                if (!price.equals("")) {
                        priceValue = NumberUtil.toDouble(price);
                }
                if (!amount.equals("")) {
                        amountValue = NumberUtil.toDouble(amount);
                }
                if (!canNum.equals("")) {
                        canNumAmount = NumberUtil.toDouble(canNum);
                }
                if (!riseText.equals("")) {
                        riseValue = NumberUtil.toDouble(riseText);
                }
                if (!dropText.equals("")) {
                        dropValue = NumberUtil.toDouble(dropText);
                }
                boolean risky = false;
                if (!riseText.equals("") && priceValue > riseValue) {
                        warning.append(entrust.actionName + "的价格高于涨停价，\n");
                        risky = true;
                }
                if (priceValue < dropValue) {
                        warning.append(entrust.actionName + "的价格低于跌停价，\n");
                        risky = true;
                }
                // The amount is compared against the quantity shown in canNumValue. If that
                // quantity is empty, the check is skipped.
                if (!canNum.equals("") && amountValue > canNumAmount) {
                        warning.append(entrust.actionName + "的数量大于最大" + entrust.quantityUnit + "，\n");
                        risky = true;
                }
                if (risky) {
                        warning.append("交易可能不会成功。");
                }
                message.append(warning.toString());
                // The exchange price notice is added only in mode 304.
                if (entrust.marginMode == 304) {
                        message.append(entrust.shortSellNotice);
                }

                String title;
                // Modes 301 and 304 put the mode title into the question, and every other mode
                // uses the verb. Example: verb X gives the title 您确认X吗？.
                switch (entrust.marginMode) {
                case 301:
                case 304:
                        title = entrust.tradeTitle;
                        break;
                default:
                        title = entrust.actionName;
                        break;
                }
                // Both buttons receive listeners that hold this screen; building and showing the
                // dialog sends no request by itself.
                new AlertDialog.Builder(entrust).setTitle("您确认" + title + "吗？")
                                .setMessage(message.toString())
                                .setPositiveButton(R.string.confirm, new ConfirmClickListener(entrust))
                                .setNegativeButton(R.string.cancel, new CancelClickListener(entrust)).show();
        }

        static boolean hasNumChecked(MarEntrust entrust) {
                // Returns true as soon as any of the four ratio boxes is ticked, and false when
                // none is.
                boolean checked = false;
                for (int i = 0; i < entrust.numCheckBoxes.length; i++) {
                        if (entrust.numCheckBoxes[i].isChecked()) {
                                checked = true;
                                break;
                        }
                }
                return checked;
        }

        static void clearAccountCode(MarEntrust entrust) {
                // After this, the next mode-101 quantity query sends "0" for field 1003 until a
                // quote reply supplies a new value.
                entrust.accountCode = null;
        }

        static void clearPriceFilled(MarEntrust entrust) {
                // Auto-fill in the quote reply needs both priceFilled false and priceFillCount 0.
                // This call alone does not re-enable it; resetPriceFillCount supplies the other
                // half.
                entrust.priceFilled = false;
        }

        /**
         * 清空行情显示(保留代码输入)
         */
        static void clearQuote(MarEntrust entrust) {
                // Clears the name, the inputs other than the code, the available quantity and the
                // whole quote block. The stock code is kept, so a new quote can be requested for
                // it.
                entrust.stockName.setText("");
                entrust.stockPriceEdit.setText("");
                entrust.operateInput.setText("");
                entrust.canNumValue.setText("");
                entrust.priceNow.setText("");
                entrust.priceBefore.setText("");
                entrust.priceRise.setText("");
                entrust.priceDrop.setText("");
                entrust.buy1Price.setText("");
                entrust.sell1Price.setText("");
                entrust.buy2Price.setText("");
                entrust.sell2Price.setText("");
                entrust.buy3Price.setText("");
                entrust.sell3Price.setText("");
                entrust.buy4Price.setText("");
                entrust.sell4Price.setText("");
                entrust.buy5Price.setText("");
                entrust.sell5Price.setText("");
                entrust.buy1Num.setText("");
                entrust.buy2Num.setText("");
                entrust.buy3Num.setText("");
                entrust.buy4Num.setText("");
                entrust.buy5Num.setText("");
                entrust.sell1Num.setText("");
                entrust.sell2Num.setText("");
                entrust.sell3Num.setText("");
                entrust.sell4Num.setText("");
                entrust.sell5Num.setText("");
                // The contract figure is read before it is blanked, so that mode 302 on the
                // default contract can put it back.
                String need = entrust.alsoValue.getText().toString();
                entrust.alsoValue.setText("");
                if (entrust.alsoValue != null) {
                        // Mode 302 with the default contract restores the saved figure. Mode 302
                        // with a hand-picked contract shows alsoNeed and keeps serialNum. Every
                        // other case, including 302 on the default contract after its restore,
                        // forgets serialNum and alsoNeed. Example: in mode 302 with alsoMark -1, a
                        // figure of "500" stays "500" while serialNum becomes "".
                        if (entrust.marginMode == 302 && entrust.isSerialNone()) {
                                entrust.alsoValue.setText(need);
                        }
                        if (entrust.marginMode == 302 && entrust.isSerialSelecting()) {
                                entrust.alsoValue.setText(entrust.alsoNeed);
                        } else {
                                entrust.serialNum = "";
                                entrust.alsoNeed = "";
                        }
                } else {
                        entrust.serialNum = "";
                        entrust.alsoNeed = "";
                }
                // The ticked ratios belonged to the old figures, so they are dropped as well.
                entrust.clearNumChecks();
        }

        static void resetPriceFillCount(MarEntrust entrust) {
                // The second half of re-enabling auto-fill; see clearPriceFilled.
                entrust.priceFillCount = 0;
        }

        static void requestQueryRefresh(MarEntrust entrust) {
                // Raises a flag that the next onTick consumes by sending one quantity query and
                // lowering the flag again.
                entrust.pendingQuery = true;
        }

        /**
         * Reports a timed-out request according to pendingRequest. Quote and quantity queries both
         * get the network message. An order gets a reminder to check today's orders, and any other
         * value stays silent. pendingRequest is then reset to -1, so a second timeout report for
         * the same request prints nothing.
         */
        @Override
        public final void onTimeout() {
                // 请求超时提示
                switch (pendingRequest) {
                case 11102:
                case 11110:
                        showMessage("网络中断，请设置网络连接");
                        break;
                case 11116:
                        showMessage("请求超时，请查询当日委托，确认是否成功提交 ");
                        break;
                default:
                        break;
                }
                pendingRequest = -1;
        }


        /**
         * Builds the screen. The launching intent must carry extras, including
         * margin_trading_mark. marginMode is read before the labels, the account spinner, the
         * checkbox row and the contract section are set up, because each of them branches on it.
         */
        @Override
        public final void init() {
                // Passed as the screen id in every Request this screen builds.
                screenId = -2001;
                // 启动刷新线程
                refreshThread = new RefreshThread(this);
                if (!refreshThread.running) {
                        refreshThread.start();
                }

                // 获得传入参数
                Bundle extras = getIntent().getExtras();
                initialCode = extras.getString("scode"); // 传入的股票代码
                initialAccount = extras.getString("saccount"); // 传入的股东帐号
                // When the extra is missing, the screen starts on the default contract (-1).
                alsoMark = extras.getInt("also_mark", -1); // 标识(-2=选择 -1=默认)
                serialNum = extras.getString("also_serialNum"); // 合约编号
                alsoNeed = extras.getString("also_need"); // 已选数据

                setContentView(R.layout.trade_entrust_margin);

                titleBar = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
                marginMode = extras.getInt("margin_trading_mark");
                tradeTitle = MarginTradeConfig.getTitle(marginMode);
                titleBar.setTitleText(tradeTitle);
                // The result must have at least two entries: the verb at index 0 and the quantity
                // unit at index 1.
                String[] ops = MarginTradeConfig.getOperationNames(marginMode);
                actionName = ops[0];
                quantityUnit = ops[1];

                accountLayout = (LinearLayout) findViewById(R.id.Account);
                alsoLayout = (LinearLayout) findViewById(R.id.AlsoType);
                alsoLayout.setVisibility(View.GONE);
                alsoSpinner = (Spinner) alsoLayout.findViewById(R.id.spinner1);
                alsoButton = (Button) alsoLayout.findViewById(R.id.button1);

                // 标题栏的按钮
                TextView stockText = (TextView) findViewById(R.id.stock_price_text);
                TextView numText = (TextView) findViewById(R.id.operate_num_text);
                TextView canNumText = (TextView) findViewById(R.id.can_num_text);
                alsoText = ((TextView) findViewById(R.id.also_text));
                stockName = ((TextView) findViewById(R.id.stock_name_text));

                stockText.setText(actionName + "价格");
                numText.setText(actionName + "数量");
                // Modes 101, 102, 301 and 304 add 数量 to the label, and every mode ends it with a
                // colon. Example: with unit U, mode 301 shows U数量: while mode 302 shows U:.
                StringBuilder canNumDesc = new StringBuilder();
                switch (marginMode) {
                case 101:
                case 102:
                case 301:
                case 304:
                        canNumDesc.append("数量");
                        break;

                default:
                        break;
                }
                canNumDesc.append(":");
                canNumText.setText(quantityUnit + canNumDesc.toString());

                // The spinner lists column 1 of each accountTable row, in table order. Its
                // position therefore doubles as the row index in getSelectedAccount and in the
                // account matching of the quote reply.
                String[] accountNames = new String[TradeConfig.accountTable.length];
                for (int i = 0; i < accountNames.length; i++) {
                        accountNames[i] = TradeConfig.accountTable[i][1];
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, accountNames);
                arrayAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
                accountSpinner.setVisibility(1);
                accountSpinner.setAdapter(arrayAdapter);
                accountSpinner.setOnItemSelectedListener(new AccountSelectListener(
                                this));

                // 操作按钮
                Button operateButton = (Button) findViewById(R.id.operate_btn);
                // The operate button takes the verb as its label; its listener holds this screen.
                if (actionName != null) {
                        operateButton.setText(actionName);
                }
                operateButton.setOnClickListener(new OperateButtonListener(this));

                // 代码右边的编辑框
                stockCodeEdit = (EditText) findViewById(R.id.stock_code_et);

                stockPriceEdit = (EditText) findViewById(R.id.stock_price_et);
                operateInput = (EditText) findViewById(R.id.stock_operate_et);

                canNumValue = (TextView) findViewById(R.id.can_num_value_text);

                alsoValue = (TextView) findViewById(R.id.also_value_text);

                priceNow = (TextView) findViewById(R.id.price_now_text);
                priceBefore = (TextView) findViewById(R.id.price_before_text);
                priceRise = (TextView) findViewById(R.id.price_rise_text);
                priceDrop = (TextView) findViewById(R.id.price_drop_text);
                buy1Price = (TextView) findViewById(R.id.buy01_price_text);
                sell1Price = (TextView) findViewById(R.id.sell01_price_text);
                buy2Price = (TextView) findViewById(R.id.buy02_price_text);
                sell2Price = (TextView) findViewById(R.id.sell02_price_text);
                buy3Price = (TextView) findViewById(R.id.buy03_price_text);
                sell3Price = (TextView) findViewById(R.id.sell03_price_text);
                buy4Price = (TextView) findViewById(R.id.buy04_price_text);
                sell4Price = (TextView) findViewById(R.id.sell04_price_text);
                buy5Price = (TextView) findViewById(R.id.buy05_price_text);
                sell5Price = (TextView) findViewById(R.id.sell05_price_text);
                buy1Num = (TextView) findViewById(R.id.buy01_num_text);
                buy2Num = (TextView) findViewById(R.id.buy02_num_text);
                buy3Num = (TextView) findViewById(R.id.buy03_num_text);
                buy4Num = (TextView) findViewById(R.id.buy04_num_text);
                buy5Num = (TextView) findViewById(R.id.buy05_num_text);
                sell1Num = (TextView) findViewById(R.id.sell01_num_text);
                sell2Num = (TextView) findViewById(R.id.sell02_num_text);
                sell3Num = (TextView) findViewById(R.id.sell03_num_text);
                sell4Num = (TextView) findViewById(R.id.sell04_num_text);
                sell5Num = (TextView) findViewById(R.id.sell05_num_text);
                canMoneyValue = ((TextView) findViewById(R.id.can_money_value_text));

                // Quantity and price step buttons; they are bound to their listeners further down.
                numPlusBtn = (ImageView) findViewById(R.id.num_plus_btn);
                numAddBtn = (ImageView) findViewById(R.id.num_add_btn);
                pricePlusBtn = (ImageView) findViewById(R.id.price_plus_btn);
                priceAddBtn = (ImageView) findViewById(R.id.price_add_btn);

                // 多选框部分
                initNumBoxes();

                // 底部的按钮
                Button clearButton = (Button) findViewById(R.id.clear_btn);

                // 清空按钮
                clearButton.setOnClickListener(new ClearClickListener(this));

                /*
                 * 资金可用不显示
                 */
                TextView tradebuyTv = (TextView) findViewById(R.id.tradebuy_tv4);
                // Available funds are never displayed on this screen, although a reply with tag 5
                // still fills canMoneyValue and canMoney.
                canMoneyValue.setVisibility(View.GONE); // 可用资金
                tradebuyTv.setVisibility(View.GONE);

                // 输入框监听
                operateInput.setOnClickListener(new OperateClickListener(this));

                // 数量按钮监听
                numPlusBtn.setOnClickListener(new NumPlusClickListener(this));
                // The quantity step buttons get separate listener classes, one for each direction.
                numAddBtn.setOnClickListener(new NumAddClickListener(this));

                // 价格按钮监听
                pricePlusBtn.setOnClickListener(new PricePlusClickListener(this));
                // The price step buttons are wired the same way as the quantity ones.
                priceAddBtn.setOnClickListener(new PriceAddClickListener(this));

                // 设置价格回车监听
                stockPriceEdit.setOnEditorActionListener(new PriceEditorListener(this));

                // 设置代码长度限制
                stockCodeEdit
                                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

                // 设置涨停价格
                priceRise.setFocusable(false);
                // 设置跌停价格
                priceDrop.setFocusable(false);

                // 外部传进来的股票代码
                if (initialCode != null) {
                        // An incoming code is queried at once. codeText is set first because
                        // queryStockInfo reads the field, not the box. The code watcher is
                        // attached only afterwards, so this programmatic setText does not reach
                        // it.
                        stockCodeEdit.setText(initialCode);
                        codeText = initialCode;
                        queryStockInfo();
                }
                // 代码输入框监听
                stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));

                // 价格输入框监听
                stockPriceEdit.addTextChangedListener(new PriceWatcher(this));

                // 五档买卖盘点击事件
                LinearLayout buy1 = (LinearLayout) findViewById(R.id.buy_1);
                LinearLayout buy2 = (LinearLayout) findViewById(R.id.buy_2);
                LinearLayout buy3 = (LinearLayout) findViewById(R.id.buy_3);
                LinearLayout buy4 = (LinearLayout) findViewById(R.id.buy_4);
                LinearLayout buy5 = (LinearLayout) findViewById(R.id.buy_5);
                LinearLayout sell1 = (LinearLayout) findViewById(R.id.sall_1);
                LinearLayout sell2 = (LinearLayout) findViewById(R.id.sall_2);
                LinearLayout sell3 = (LinearLayout) findViewById(R.id.sall_3);
                LinearLayout sell4 = (LinearLayout) findViewById(R.id.sall_4);
                LinearLayout sell5 = (LinearLayout) findViewById(R.id.sall_5);
                // The five bid rows are each sized to half the screen width. Each bid and ask row
                // then gets its own click listener.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Globals.screenWidth / 2,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                buy1.setLayoutParams(params);
                buy2.setLayoutParams(params);
                buy3.setLayoutParams(params);
                buy4.setLayoutParams(params);
                buy5.setLayoutParams(params);
                buy1.setOnClickListener(new Buy1ClickListener(this));
                buy2.setOnClickListener(new Buy2ClickListener(this));
                buy3.setOnClickListener(new Buy3ClickListener(this));
                buy4.setOnClickListener(new Buy4ClickListener(this));
                buy5.setOnClickListener(new Buy5ClickListener(this));
                sell1.setOnClickListener(new Sell1ClickListener(this));
                sell2.setOnClickListener(new Sell2ClickListener(this));
                sell3.setOnClickListener(new Sell3ClickListener(this));
                sell4.setOnClickListener(new Sell4ClickListener(this));
                sell5.setOnClickListener(new Sell5ClickListener(this));

                LinearLayout zuixin1 = (LinearLayout) findViewById(R.id.zuixin_1);
                LinearLayout zuoshou1 = (LinearLayout) findViewById(R.id.zuoshou_1);
                LinearLayout zhangtin1 = (LinearLayout) findViewById(R.id.zhangting_1);
                LinearLayout dieting1 = (LinearLayout) findViewById(R.id.dieting_1);

                // The latest-price, previous-close, limit-up and limit-down rows each get their
                // own click listener.
                zuixin1.setOnClickListener(new LatestPriceClickListener(this));
                zuoshou1.setOnClickListener(new ClosePriceClickListener(this));
                zhangtin1.setOnClickListener(new LimitUpClickListener(this));
                dieting1.setOnClickListener(new LimitDownClickListener(this));

                // 需要合约编号的业务显示合约选择
                switch (marginMode) {
                // Modes 302, 305 and 306 show the contract label, value and section and enable
                // alsoEnabled.
                case 302:
                case 305:
                case 306:
                        alsoText.setVisibility(View.VISIBLE);
                        alsoValue.setVisibility(View.VISIBLE);
                        alsoEnabled = true;
                        alsoLayout.setVisibility(View.VISIBLE);

                        // Mode 305 offers the compactRepayOptions entries; 302 and 306 offer
                        // repayOptions.
                        String[] items = MarginTradeConfig.repayOptions;
                        if (marginMode == 305) {
                                items = MarginTradeConfig.compactRepayOptions;
                        }
                        ArrayAdapter<String> alsoAdapter = new ArrayAdapter<String>(this,
                                        android.R.layout.simple_spinner_item, items);
                        alsoAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        alsoSpinner.setAdapter(alsoAdapter);
                        alsoSpinner.setOnItemSelectedListener(new AlsoSelectListener(this));

                        alsoButton.setOnClickListener(new AlsoButtonListener(this));

                        // The spinner position follows alsoMark: -1 selects item 0 and -2 selects
                        // item 1. Any other value leaves the adapter's initial selection.
                        switch (alsoMark) {
                        case -1: // 填入默认
                                alsoSpinner.setSelection(0);
                                break;
                        case -2: // 外部选择
                                alsoSpinner.setSelection(1);
                                break;
                        default:
                                break;
                        }

                        // A hand-picked contract shows its figure right away, before any quantity
                        // reply arrives.
                        if (isSerialSelecting()) {
                                alsoValue.setText(alsoNeed);
                        }
                        break;
                default:
                        break;
                }
        }

        /**
         * Direction input has no effect on this screen.
         */
        @Override
        public final void handleDirection(int direction) {
        }

        /**
         * No options menu entries are added.
         */
        @Override
        public final void onCreateMenu(Menu menu) {
        }

        /**
         * Routes each reply by its function number, which is the request number plus one. 11103 is
         * the quote, 11111, 12131 and 12125 are quantity results, and 12135, 12027 and 12151 are
         * order results. Any other type falls through to the funds check on request tag 5.
         * pendingRequest is cleared first, so a timeout reported later for the same request stays
         * silent.
         */
        @Override
        public final void handleResponse(Response data) {
                // 将请求类型置为无效的值
                pendingRequest = -1;
                TradeFrame[] response = data.getFrames();
                // A reply without frames only alerts when it belongs to an order (tag 4); for any
                // other tag it is dropped without a message.
                if (response == null) {
                        // 委托请求无应答时提示用户核查委托
                        int state = data.getRequestTag();
                        if (state == 4) {
                                showAlert("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
                        }
                        return;
                }
                // 解码应答包，提取数据
                String raw = TradeCodec.decode(response[0].getData());
                TradePacket resp = TradePacket.parse(response[0].getData());
                String type = resp.getFunctionId();
                if (type != null) {
                        if (type.equals(increment("11102"))) {
                                // A failed quote alerts the server message and shows 无此股票 in the
                                // name. Processing still goes on when the reply carries rows.
                                if (!resp.isSuccess()) {
                                        showAlert(resp.getErrorMessage());
                                        stockName.setText("无此股票");
                                }
                                if (resp.getRowCount() == 0)
                                        return;

                                // The first loop selects each row whose column 0 equals field 1021
                                // and stops at a match flagged "1" in column 2. Example: rows A
                                // and B both match, and only B is flagged, so the selection ends
                                // on B. If neither is flagged, the loop ends on B and the fallback
                                // loop below moves back to A, the first match.
                                String tradeType = resp.getValue(0, "1021");
                                int accountsLength = TradeConfig.accountTable.length;

                                boolean tradeFound = false;
                                for (int i = 0; i < accountsLength; i++) {
                                        String trType = TradeConfig.accountTable[i][0];
                                        if (trType.equals(tradeType)) {
                                                String mainFlag = TradeConfig.accountTable[i][2];
                                                if (mainFlag != null && mainFlag.equals("1")) {
                                                        accountSpinner.setSelection(i);
                                                        tradeFound = true;
                                                        break;
                                                }
                                                accountSpinner.setSelection(i);
                                        }
                                }

                                if (!tradeFound) {
                                        for (int i = 0; i < accountsLength; i++) {
                                                String trType = TradeConfig.accountTable[i][0];
                                                if (trType.equals(tradeType)) {
                                                        accountSpinner.setSelection(i);
                                                        break;
                                                }
                                        }
                                }

                                // An account name passed in the intent overrides the match above
                                // whenever it equals a row's column 1.
                                if (initialAccount != null && !initialAccount.equals("")) {
                                        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                                                if (initialAccount
                                                                .equals(TradeConfig.accountTable[i][1])) {
                                                        accountSpinner.setSelection(i);
                                                        break;
                                                }
                                        }
                                }

                                // Stored for the mode-101 quantity query.
                                accountCode = resp.getValue(0, "1003");
                                // 小数点位数
                                String decimal = TradePacket.getHeaderValue(raw, "3801");
                                int deci = 2;
                                if (decimal != null) {
                                        try {
                                                deci = Integer.parseInt(decimal);
                                        } catch (Exception e) {
                                                deci = 2;
                                        }
                                }
                                decimalPlaces = deci;
                                // Field 1181 becomes the latest price and field 1178 the previous
                                // close. Every price color below is computed against the previous
                                // close.
                                String nowBeforePrice = TradeConfig.formatPrice(
                                                resp.getValue(0, "1181"), deci);
                                String priceBeforePrice = TradeConfig.formatPrice(resp.getValue(0,
                                                "1178"), deci);
                                String realBeforePrice = TradeConfig.normalizePrice(nowBeforePrice);
                                String stptperatorPrice = TradeConfig.normalizePrice(priceBeforePrice);
                                priceColor = ColorUtil.priceColor(realBeforePrice,
                                                stptperatorPrice);

                                // Kept as the latest price seen, after normalizing.
                                lastPrice = realBeforePrice;

                                // 基本内容
                                stockName.setText(resp.getValue(0, "1037"));

                                priceNow.setText(realBeforePrice);
                                priceNow.setTextColor(priceColor);

                                priceBefore.setText(stptperatorPrice);
                                priceBefore.setTextColor(priceColor);

                                // priceColor is reused for each limit price, so after these two
                                // blocks it holds the limit-down color.
                                String sellandbuy = TradeConfig.formatPrice(
                                                resp.getValue(0, "1172"), deci);
                                priceColor = ColorUtil.priceColor(sellandbuy,
                                                stptperatorPrice);
                                priceRise.setText(sellandbuy);
                                priceRise.setTextColor(priceColor);

                                String sellandbuy1 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1173"), deci);
                                priceColor = ColorUtil.priceColor(sellandbuy1,
                                                stptperatorPrice);
                                priceDrop.setText(sellandbuy1);
                                priceDrop.setTextColor(priceColor);

                                // 买5价
                                String priceBreak5 = TradeConfig.formatPrice(
                                                resp.getValue(0, "1161"), deci);
                                // Each of the ten book prices is formatted with the reply's
                                // decimal count and colored against the previous close. The
                                // matching volumes further down are shown exactly as received, in
                                // white.
                                buy5Price.setText(priceBreak5);
                                buy5Price.setTextColor(ColorUtil.priceColor(priceBreak5,
                                                stptperatorPrice));

                                // 卖5价
                                String sellPriceBreak5 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1171"), deci);
                                sell5Price.setText(sellPriceBreak5);
                                sell5Price.setTextColor(ColorUtil.priceColor(sellPriceBreak5,
                                                stptperatorPrice));

                                // 买4价格
                                String priceBreak4 = TradeConfig.formatPrice(
                                                resp.getValue(0, "1160"), deci);
                                buy4Price.setText(priceBreak4);
                                buy4Price.setTextColor(ColorUtil.priceColor(priceBreak4,
                                                stptperatorPrice));

                                // 卖4价
                                String priceSellPrice4 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1170"), deci);
                                sell4Price.setText(priceSellPrice4);
                                sell4Price.setTextColor(ColorUtil.priceColor(priceSellPrice4,
                                                stptperatorPrice));

                                // 买3价
                                String priceBreak3 = TradeConfig.formatPrice(
                                                resp.getValue(0, "1158"), deci);
                                buy3Price.setText(priceBreak3);
                                buy3Price.setTextColor(ColorUtil.priceColor(priceBreak3,
                                                stptperatorPrice));

                                // 卖3价
                                String priceSellPrice3 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1169"), deci);
                                sell3Price.setText(priceSellPrice3);
                                sell3Price.setTextColor(ColorUtil.priceColor(priceSellPrice3,
                                                stptperatorPrice));

                                // 买2价
                                String priceBreak2 = TradeConfig.formatPrice(
                                                resp.getValue(0, "1157"), deci);
                                buy2Price.setText(priceBreak2);
                                buy2Price.setTextColor(ColorUtil.priceColor(priceBreak2,
                                                stptperatorPrice));

                                // 卖2价
                                String priceSellPrice2 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1168"), deci);
                                sell2Price.setText(priceSellPrice2);
                                sell2Price.setTextColor(ColorUtil.priceColor(priceSellPrice2,
                                                stptperatorPrice));

                                // 买1价
                                String priceBreak = TradeConfig.formatPrice(
                                                resp.getValue(0, "1156"), deci);
                                buy1Price.setText(priceBreak);
                                buy1Price.setTextColor(ColorUtil.priceColor(priceBreak,
                                                stptperatorPrice));

                                // 卖1价
                                String priceSellPrice1 = TradeConfig.formatPrice(resp.getValue(0,
                                                "1167"), deci);
                                sell1Price.setText(priceSellPrice1);
                                sell1Price.setTextColor(ColorUtil.priceColor(priceSellPrice1,
                                                stptperatorPrice));

                                // 买5量
                                buy5Num.setText(resp.getValue(0, "1155"));
                                // 卖5量
                                sell5Num.setText(resp.getValue(0, "1166"));
                                // 买4量
                                buy4Num.setText(resp.getValue(0, "1154"));
                                // 卖4量
                                sell4Num.setText(resp.getValue(0, "1165"));
                                // 买3量
                                buy3Num.setText(resp.getValue(0, "1153"));
                                // 卖3量
                                sell3Num.setText(resp.getValue(0, "1164"));
                                // 买2量
                                buy2Num.setText(resp.getValue(0, "1152"));
                                // 卖2量
                                sell2Num.setText(resp.getValue(0, "1163"));
                                // 买1量
                                buy1Num.setText(resp.getValue(0, "1151"));
                                // 卖1量
                                sell1Num.setText(resp.getValue(0, "1162"));

                                // 买卖量文字颜色
                                buy1Num.setTextColor(Color.WHITE);
                                buy2Num.setTextColor(Color.WHITE);
                                buy3Num.setTextColor(Color.WHITE);
                                buy4Num.setTextColor(Color.WHITE);
                                buy5Num.setTextColor(Color.WHITE);
                                sell1Num.setTextColor(Color.WHITE);
                                sell2Num.setTextColor(Color.WHITE);
                                sell3Num.setTextColor(Color.WHITE);
                                sell4Num.setTextColor(Color.WHITE);
                                sell5Num.setTextColor(Color.WHITE);

                                // 是否填过价格
                                if (!priceFilled && priceFillCount == 0) {
                                        String buyPrice = TradeConfig.formatPrice(
                                                        resp.getValue(0, "1156"),
                                                        deci);
                                        String price = TradeConfig.formatPrice(resp.getValue(0,
                                                        "1167"), deci);

                                        // The default candidate is ask level 1 (field 1167). A
                                        // verb equal to actionNames[2] uses bid level 1 (field
                                        // 1156) instead. Any verb other than actionNames[1] starts
                                        // from "0.00", which falls through to the fallbacks below.
                                        if (actionName.equals(MarginTradeConfig.actionNames[2])) {
                                                price = buyPrice;
                                        }
                                        else if (!actionName
                                                        .equals(MarginTradeConfig.actionNames[1])) {
                                                price = "0.00";
                                        }

                                        // 默认买卖价为0就用其他价格
                                        if (price == null
                                                        || price.equals("")
                                                        || Double.parseDouble(price) == 0) {
                                                // Fallback order when the candidate is empty or
                                                // zero: the latest price, then the previous close,
                                                // then "0.00". Example: candidate "0.00", latest
                                                // "10.50" fills "10.50". With the latest also empty
                                                // and a previous close of "10.20", it fills "10.20".
                                                if (realBeforePrice == null
                                                                || realBeforePrice.equals("")
                                                                || Double
                                                                                .parseDouble(realBeforePrice) == 0) {
                                                        if (stptperatorPrice == null
                                                                        || stptperatorPrice
                                                                                        .equals("")
                                                                        || Double.parseDouble(stptperatorPrice) == 0) {
                                                                price = "0.00";
                                                        } else {
                                                                price = stptperatorPrice;
                                                        }
                                                } else {
                                                        price = realBeforePrice;
                                                }
                                        }
                                        stockPriceEdit.setText(price);

                                        // From now on the auto-fill test fails until
                                        // resetPriceFillCount and clearPriceFilled reset both
                                        // guards.
                                        priceFillCount++;
                                }
                        }
                        // 查询，填入各可操作数量
                        else if (type.equals(increment("11110"))
                                        || type.equals(increment("12130"))
                                        || type.equals(increment("12124"))) {
                                // A failed quantity reply leaves the screen as it is, and a reply
                                // with no rows shows 0 available.
                                if (!resp.isSuccess()) {
                                        return;
                                }
                                if (resp.getRowCount() == 0) {
                                        canNumValue.setText("0");
                                } else {
                                        String proValue = "0";
                                        // Modes 101 and 102 read field 1061, and show "0" when it
                                        // is absent. Modes 301, 303 and 304 read field 1462. Modes
                                        // 302, 305 and 306 read 1462 and also fill alsoValue.
                                        switch (marginMode) {
                                        case 101:
                                        case 102:
                                                proValue = resp.getValue(0, "1061");
                                                if (proValue == null) {
                                                        proValue = "0";
                                                }
                                                canNumValue.setText(proValue);
                                                break;
                                        case 301:
                                        case 304:
                                                String canAmount = resp.getValue(0, "1462");
                                                canNumValue.setText(canAmount);
                                                break;
                                        case 302:
                                        case 305:
                                        case 306:
                                                String str5 = resp.getValue(0, "1462");
                                                canNumValue.setText(str5);

                                                // Field 1568 is used only when 1463 is absent. While
                                                // a contract is hand-picked, the server figure is
                                                // ignored and alsoNeed stays on screen.
                                                String allSeria = resp.getValue(0, "1463");
                                                if (allSeria == null)
                                                        allSeria = resp.getValue(0, "1568");
                                                alsoValue
                                                                .setText(isSerialSelecting() ? alsoNeed
                                                                                : allSeria);
                                                break;
                                        case 303:
                                                String amountAT = resp.getValue(0, "1462");
                                                canNumValue.setText(amountAT);
                                                break;
                                        default:
                                                break;
                                        }
                                        // 清空之前选择的确认框
                                        clearNumChecks();
                                }
                        }
                        // 委托：获得委托信息，清空输入框
                        else if (type.equals(increment("12134"))
                                        || type.equals(increment("12026"))
                                        || type.equals(increment("12150"))) {
                                // 清空所有输入框
                                clearInputs();
                                // 显示委托反馈信息
                                if (resp.isSuccess()) {
                                        // 返回值
                                        String orderId = resp.getValue(0, "1042");
                                        // The order number reported on success comes from field
                                        // 1042 of the order reply.
                                        showAlert("　　委托请求提交成功。合同号为："
                                                        + orderId);
                                } else {
                                        showAlert(resp.getErrorMessage());
                                }
                        }
                        // 查询资金
                        else if (data.getRequestTag() == 5) {
                                if (response == null) {
                                        showAlert("　　连接失败，请重试!");
                                        return;
                                }
                                TradePacket moneyResp = TradePacket.parse(response[0].getData());
                                if (!moneyResp.isSuccess()) {
                                        showAlert(moneyResp.getErrorMessage());
                                        return;
                                }
                                canMoneyValue.setText(moneyResp.getValue(0, "1078") + "元");
                                canMoney = NumberUtil.toDouble(moneyResp.getValue(0, "1078").trim());
                                canMoneyLoaded = true;
                        }

                        // The frames are read again for the follow-up that applies to every reply
                        // whose request tag is 4.
                        response = data.getFrames();

                        // 委托应答的后续处理
                        if (response != null
                                        && data.getRequestTag() == 4) {
                                // 委托后重新查询可操作数量
                                if (marginMode == 302) {
                                        // Mode 302 on the default contract refreshes the available
                                        // figures after an order reply.
                                        if (isSerialNone()) {
                                                sendQueryRequest();
                                        }
                                }

                                // The error alert here skips the three order replies, because
                                // their branch above has already shown the server message.
                                resp = TradePacket.parse(response[0].getData());
                                if (!resp.isSuccess()
                                                && !type.equals(increment("12134"))
                                                && !type.equals(increment("12026"))
                                                && !type.equals(increment("12150"))) {
                                        showAlert(resp.getErrorMessage());
                                }
                        }
                }
        }

        /**
         * Shows a centred toast. Type 0 means fields are missing, 1 means the code is not six
         * characters, and 3 means data is still loading. Any other value, 2 included, shows the
         * order-submitting notice.
         */
        public final void showHint(int type) {
                if (type == 0) {
                        Toast toast = Toast.makeText(this,
                                        "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                } else if (type == 1) {
                        Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。",
                                        Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                } else if (type == 3) {
                        Toast toast = Toast.makeText(this,
                                        "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                } else {
                        Toast toast = Toast.makeText(this,
                                        "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                }
        }

        /**
         * Runs on each refresh tick and turns the thread's flags into requests. Every branch first
         * checks that refreshThread is not null, so no request is sent after onRelease.
         */
        @Override
        public final void onTick() {
                // 判断定时刷新
                if (refreshThread != null && pendingQuery) {
                        // One-shot query raised by requestQueryRefresh.
                        sendQueryRequest();
                        pendingQuery = false;
                }
                // 刷新股东可操作
                if (refreshThread != null && refreshThread.queryDue) {
                        // A due quantity refresh resets the thread's query counter and running
                        // flag along with the flag itself.
                        sendQueryRequest();
                        refreshThread.queryCounter = 0;
                        refreshThread.running = false;
                        refreshThread.queryDue = false;
                }
                // 刷新单只股票信息
                if (refreshThread != null
                                && refreshThread.quoteDue
                                && stockCodeEdit.getText().toString()
                                                .length() == 6) {
                        // A quote refresh fires only while the code box holds exactly six
                        // characters. Otherwise quoteDue stays raised, and the quote goes out on
                        // the first tick after a full code is entered.
                        queryStockInfo();
                        refreshThread.quoteCounter = 0;
                        refreshThread.quoteDue = false;
                }
        }

        /**
         * Marks the screen destroyed and drops the thread reference that onTick checks, then asks
         * the runtime for a garbage collection.
         */
        @Override
        public final void onRelease() {
                destroyed = true;

                refreshThread = null;
                // 执行垃圾回收
                System.gc();
        }

        /**
         * 初始化数量比例选择框
         */
        private void initNumBoxes() {
                // Hides the ratio row in modes 302 and 305; the checkboxes are still created and
                // wired below.
                numLayout = (LinearLayout) findViewById(R.id.wt_num_ll);
                switch (marginMode) {
                case 302:
                case 305:
                        numLayout.setVisibility(View.GONE);
                        break;
                default:
                        break;
                }

                // Exactly four boxes are created, so every loop over numCheckBoxes covers these
                // four, and one listener serves them all.
                numCheckBoxes = new CheckBox[4];
                numCheckBoxes[0] = (CheckBox) findViewById(R.id.num_all_cb);
                numCheckBoxes[1] = (CheckBox) findViewById(R.id.num_2_cb);
                numCheckBoxes[2] = (CheckBox) findViewById(R.id.num_3_cb);
                numCheckBoxes[3] = (CheckBox) findViewById(R.id.num_4_cb);

                NumCheckListener listener = new NumCheckListener(this);
                for (int i = 0; i < numCheckBoxes.length; i++) {
                        numCheckBoxes[i].setOnCheckedChangeListener(listener);
                }
        }

        /**
         * Builds the quantity query for the current mode and sends it with request tag 3.
         * pendingRequest becomes 11110 in every mode, even 201 and 202, which send nothing. Mode
         * 101 uses packet 11110 and mode 102 uses 12130. Modes 301 to 306 use packet 12124 with
         * field 1026 set to 1, 3, 5, 2, 4 and 6 respectively.
         */
        final void sendQueryRequest() {
                pendingRequest = 11110;
                if (201 != marginMode && 202 != marginMode) {
                        // 向服务器发送信息
                        accountInfo = getSelectedAccount();
                        codeText = stockCodeEdit.getText().toString();
                        priceText = stockPriceEdit.getText().toString();
                        TradePacket requestPacket = null;
                        switch (marginMode) {
                        case 101:
                                requestPacket = TradeConfig
                                                .createPacket("11110")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1003",
                                                                accountCode == null ? "0"
                                                                                : accountCode)
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1078", "0")
                                                .put("1247", "0")
                                                .put("1552", "1");
                                break;
                        case 102:
                                requestPacket = TradeConfig
                                                .createPacket("12130")
                                                .put("1019", accountInfo[1])
                                                .put("1036", codeText).put("1206", "0")
                                                .put("1277", "1").put("1552", "1").put("1026", "2");
                                break;
                        case 301:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "1").put("1552", "1");
                                break;
                        case 302:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "3").put("1552", "1");
                                break;
                        case 303:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "5").put("1552", "1");
                                break;
                        case 304:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "2").put("1552", "1");
                                break;
                        case 305:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                // Only mode 305 adds the contract number (field 1221), and only
                                // when the button still shows it.
                                String serial = getSerialNum();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "4").put("1221", serial)
                                                .put("1552", "1");
                                break;
                        case 306:
                                codeText = stockCodeEdit.getText().toString();
                                priceText = stockPriceEdit.getText().toString();
                                requestPacket = TradeConfig
                                                .createPacket("12124")
                                                .put("1019", accountInfo[1])
                                                .put("1021", accountInfo[0])
                                                .put("1036", codeText).put("1041", priceText)
                                                .put("1026", "6").put("1552", "1");
                                break;
                        default:
                                break;
                        }
                        // The packet goes out as a single frame; the reply comes back through
                        // handleResponse.
                        TradeFrame[] request = new TradeFrame[] { new TradeFrame(requestPacket.toBytes()) };
                        sendRequest(false, new Request(request, 21000, screenId), 3);
                }
        }

        /**
         * Requests a quote for the code stored in codeText, not the one in the box, so callers set
         * codeText first. The request goes out with tag 2.
         */
        public final void queryStockInfo() {

                pendingRequest = 11102;
                TradePacket requestPacket = TradeConfig
                                .createPacket("11102")
                                .put("1003", "0")
                                .put("1036", codeText);
                TradeFrame[] request = new TradeFrame[] { new TradeFrame(requestPacket.toBytes()) };
                sendRequest(false, new Request(request, 21000, screenId), 2);

        }

        /**
         * Requests a quote for the code currently in the box, and sends nothing unless it has
         * exactly six characters.
         */
        public final void queryStockByCode() {
                String sCode = stockCodeEdit.getText().toString();
                if (sCode.length() == 6) {
                        pendingRequest = 11102;
                        TradePacket requestPacket = TradeConfig
                                        .createPacket("11102")
                                        .put("1003", "0")
                                        .put("1036", sCode);
                        TradeFrame[] request = new TradeFrame[] { new TradeFrame(requestPacket.toBytes()) };
                        sendRequest(false, new Request(request, 21000, screenId), 2);
                }
        }

        /**
         * Uses the spinner's selected item id as the row index; for an ArrayAdapter that id is the
         * position. An empty account table yields three empty strings instead of a row.
         */
        final String[] getSelectedAccount() {
                int selectIndex = (int) accountSpinner.getSelectedItemId();
                return TradeConfig.accountTable.length == 0 ? new String[] { "", "", "" }
                                : TradeConfig.accountTable[selectIndex];
        }

        /**
         * Sends an order for the current mode with request tag 4, then clears the inputs.
         * pendingRequest becomes 11116, which makes the back key show a prompt and a timeout show
         * the check-your-orders message. The code, price and quantity are copied from the boxes
         * here and override whatever the dialog copied earlier.
         */
        public final void submitOrder() {
                pendingRequest = 11116;

                codeText = stockCodeEdit.getText().toString();
                priceText = stockPriceEdit.getText().toString();
                operateAmount = operateInput.getText().toString();
                // Empty unless the contract button still shows the chosen number; see
                // getSerialNum.
                String serial = getSerialNum();
                TradePacket requestPacket = null;
                switch (marginMode) {
                // Modes 101 and 102 build packet 12134 and differ only in field 1026 (0 or 1).
                // Both send accountInfo as the last quantity query left it.
                case 101:
                        checkInputs();
                        requestPacket = TradeConfig
                                        .createPacket("12134")
                                        .put("1026", "0")
                                        .put("1019", accountInfo[1])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText).put("1040", operateAmount)
                                        .put("1021", accountInfo[0]);
                        break;
                case 102:
                        checkInputs();
                        requestPacket = TradeConfig
                                        .createPacket("12134")
                                        .put("1026", "1")
                                        .put("1019", accountInfo[1])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText).put("1040", operateAmount)
                                        .put("1021", accountInfo[0]);
                        break;
                // Modes 201 and 202 refresh the account first and build packet 12150 without a
                // price. Field 1026 is 1 for 201 and 2 for 202.
                case 201:
                        checkInputs();
                        accountInfo = getSelectedAccount();
                        requestPacket = TradeConfig
                                        .createPacket("12150")
                                        .put("1026", "1")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1040", operateAmount);
                        break;
                case 202:
                        checkInputs();
                        accountInfo = getSelectedAccount();
                        requestPacket = TradeConfig
                                        .createPacket("12150")
                                        .put("1026", "2")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1040", operateAmount);
                        break;
                // Modes 301 to 306 build packet 12026, with field 1026 equal to 1, 3, 5, 2, 4 and
                // 6 respectively, and field 1396 set to "0".
                case 301:
                        checkInputs();
                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "1")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText)
                                        .put("1396", "0")
                                        .put("1040", operateAmount);
                        break;
                case 302:
                        checkInputs();

                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "3")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText).put("1040", operateAmount)
                                        .put("1396", "0")
                                        .put("1221", serial);
                        break;
                // Mode 303 skips checkInputs, reads the price box again, and adds integer fields
                // 1028 and 1558, both 0, plus the contract number.
                case 303:
                        String stptperatorSell = stockPriceEdit.getText().toString();
                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "5")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", stptperatorSell).put("1040", operateAmount)
                                        .putInt("1028", 0)
                                        .put("1396", "0")
                                        .putInt("1558", 0)
                                        .put("1221", serial);
                        break;
                case 304:
                        checkInputs();

                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "2")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText)
                                        .put("1396", "0")
                                        .put("1040", operateAmount);
                        break;
                case 305:
                        checkInputs();
                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "4")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", priceText).put("1040", operateAmount)
                                        .put("1396", "0")
                                        .put("1221", serial);
                        break;
                // Mode 306 skips checkInputs and sends a fixed price of "0" with integer field
                // 1558 set to 0.
                case 306:
                        requestPacket = TradeConfig
                                        .createPacket("12026")
                                        .put("1026", "6")
                                        .put("1019", accountInfo[1])
                                        .put("1021", accountInfo[0])
                                        .put("1003", "").put("1036", codeText)
                                        .put("1041", "0")
                                        .put("1040", operateAmount).putInt("1558", 0)
                                        .put("1396", "0")
                                        .put("1221", serial);
                        break;
                default:
                        break;
                }
                TradeFrame[] request = new TradeFrame[] { new TradeFrame(requestPacket
                                .toBytes()) };
                // The outgoing packet text is written to the error log under the tag MarEntrust.
                Log.e("MarEntrust", requestPacket.toString());// 发出委托
                // Tag 4 is the value handleResponse checks for order replies, both in the
                // no-frames alert and in the follow-up handling.
                submitRequest(new Request(request, 21000, screenId), 4);
                // The inputs are emptied as soon as the order leaves, without waiting for the
                // reply.
                clearInputs();
        }

        /**
         * 输入检查函数
         */
        private void checkInputs() {

                // Checks only modes 101, 102, 201, 202, 301, 302, 304 and 305. It reads the copies
                // in codeText, operateAmount and priceText, which the caller fills first. It
                // reports only by toast and returns nothing.
                switch (marginMode) {
                case 101:
                case 102:
                case 201:
                case 202:
                case 301:
                case 302:
                case 304:
                case 305:
                        // The "all required" toast fires when any of the three fields is empty.
                        // Otherwise any code that is not 6 characters long gets the length toast.
                        if ("".equals(codeText) || "".equals(operateAmount)
                                        || "".equals(priceText)) {
                                Toast.makeText(this,
                                                "　　股票代码、价格、数量都必须填写。",
                                                Toast.LENGTH_SHORT).show();
                                break;
                        } else if (6 != codeText.length()) {
                                Toast.makeText(this, "　　股票代码须为完整 6 位。",
                                                Toast.LENGTH_SHORT).show();
                        }
                        break;

                default:
                        break;
                }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // 84 is KeyEvent.KEYCODE_SEARCH; the search key opens the stock search screen.
                if (keyCode == 84) {
                        changeTo(SearchStockScreen.class);
                }
                // While an order is still unanswered, the back key shows a prompt and the key is
                // not passed on to the base class.
                if (keyCode == KeyEvent.KEYCODE_BACK && pendingRequest == 11116) {
                        showPrompt("委托请求已发送，请查询当日委托，确认是否成功提交");
                        return false;
                }
                return super.onKeyDown(keyCode, event);
        }

        /**
         * 应答功能号为请求功能号加1
         */
        private static String increment(String s) {
                // Example: "11102" gives "11103". A string that does not parse as an integer is
                // logged and returned unchanged.
                String s1 = s;
                try {
                        int i = Integer.parseInt(s);
                        s1 = String.valueOf(i + 1);
                } catch (Exception e) {
                        Log.e("MarEntrust", e.toString());
                }
                return s1;
        }

        /**
         * The message is posted to the UI thread through MessageRunnable, so this can be called
         * from any thread.
         */
        private void showMessage(String s1) {
                runOnUiThread(new MessageRunnable(this, s1));
        }

}
