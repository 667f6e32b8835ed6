/*
 * Drives a trading form that submits convertible-bond conversion, resale or resale-cancellation
 * entrusts, chosen by the tradeType argument, beside a holdings table supplied by the base
 * fragment. A stock code can be typed, searched or picked from a table row. Each of these starts a
 * stock-info query whose reply sets the market type and selects the matching shareholder account,
 * and then the available quantity and price are requested. The fields shareholderAccount,
 * marketType and marketCode carry this state between the listeners, the response handler and the
 * submit step. Confirming validates the input, shows a summary dialog, optionally runs a risk
 * check, sends the entrust packet and then clears the code input.
 */
package app.bond.convert.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.AmountKeyListener;
import app.client.TradeConstants;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.delegate.main.MenuFlags;
import app.trade.querymenu.OrderInfo;
import app.trade.util.TradeUtils;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every button and the guide link go through one onClick that dispatches on view id. Network
 * replies arrive in handleResponse and are told apart by comparing the request object with the
 * stored request fields.
 */
public class ResaleEntrustScreen extends BaseTableFragment implements View.OnClickListener {

    public AppCompatTextView nameView;
    public TextView availableNameView;
    public TextView availableCountView;
    public TextView tipsView;
    public TextView guideView;
    /**
     * Selects the operation: 0 is conversion, 1 is resale and 2 is resale cancellation, as the
     * dialog titles show. It is read from the "type" argument and also decides the entrust
     * direction code, the quantity row and which labels appear.
     */
    public int tradeType = 0;
    /**
     * Options offered by typeSpinner only when marketType is "2"; submitEntrust sends the selected
     * index plus one.
     */
    public final String[] typeNames = new String[]{"无限售流通股", "首发后限售股"};
    public EditText codeEdit;
    public RelativeLayout numberLayout;
    public EditText numberEdit;
    /**
     * Read from the "typeKey" argument. Together with marketType it is passed to TradeUtils to
     * decide whether a risk check runs before submission.
     */
    public String typeKey;
    public LinearLayout typeLayout;
    public RelativeLayout turnPutPackPriceLayout;
    public TextView turnPutPackPriceName;
    public TextView turnPutPackPriceView;
    public LinearLayout resalePriceLayout;
    public EditText resalePriceEdit;
    public View resalePriceDivider;
    public ImageView halfButton;
    public ImageView thirdButton;
    public ImageView allButton;
    public Button confirmButton;
    public TradeStockFuzzyQueryView fuzzyQueryView;
    public ImageView addButton;
    public ImageView decreaseButton;
    public DropDownEditTextView accountSpinner;
    public DropDownEditTextView typeSpinner;
    public ArrayList<String> typeOptions;
    /**
     * Two-letter market prefix. In fuzzy mode it comes from the first two characters of the
     * selected entry's name; otherwise it is derived from the chosen account's market type.
     * resetForm sets it to null, and stock-info queries then send it blank.
     */
    public String marketCode;
    /**
     * Rows are read as market type, shareholder account, and a flag where "1" marks the preferred
     * account for that market. The reference is taken when the screen object is constructed.
     */
    public String[][] marketTable = TradeConfig.accountTable;
    /**
     * Account used by price queries, the risk check and the entrust. It is set from a table row,
     * the account spinner or a stock-info reply, and emptied by resetForm.
     */
    public String shareholderAccount = "";
    public String marketType = "";
    /**
     * Each new query overwrites its field, so handleResponse matches only the latest request of
     * each kind by reference.
     */
    public TradeRequest priceRequest = null;
    public TradeRequest stockInfoRequest = null;

    /**
     * Set by onRowSelected so that writing a row's six-character code into codeEdit does not start
     * another stock-info query. Any text of another length resets the form, and resetForm clears
     * this flag.
     */
    public boolean ignoreCodeChangeFlag = false;
    public TradeRequest entrustRequest = null;
    public TradeRequest checkRequest;

    /**
     * Adds the holdings-table query fields: the sale type code under "1026" and blank values under
     * "1019", "1206" and "1277". It returns the same packet.
     */
    @Override
    public TradePacket filterData(TradePacket packet) {

        packet.put("1019", "");
        packet.put("1026", getSaleTypeCode());
        packet.put("1206", "");
        packet.put("1277", "");
        return packet;
    }

    @Override
    public void initFilterViews() {

        // Every view lookup below depends on this inflated layout.
        View view = inflater.inflate(R.layout.trade_resale_entrust, null);
        setContentView(view);

        // Arguments are optional; without them tradeType stays 0 and typeKey stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {

            tradeType = arguments.getInt("type", 0);
            typeKey = arguments.getString("typeKey");
        }

        // 股东账号
        accountSpinner = (DropDownEditTextView) view.findViewById(R.id.sp_account);
        // The account list follows TradeConfig.accountTable order. onItemSelected and
        // submitEntrust rely on this when they index that table by spinner position.
        accountSpinner.setEditable(false);
        fillAccountList();

        // 股份性质
        typeLayout = (LinearLayout) view.findViewById(R.id.ll_gfxz);
        // 股份性质
        typeSpinner = (DropDownEditTextView) view.findViewById(R.id.spinner_gfxz);
        // 证券代码
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        // 证券名称
        nameView = view.findViewById(R.id.tv_name);

        fuzzyQueryView = view.findViewById(R.id.fuzzyQueryView);
        fuzzyQueryView.getmEtCode().setBackground(null);

        // Fuzzy mode replaces the separate code and name views with one search view, whose
        // listener drives the queries. In plain mode, codeEdit's text watcher plays that role.
        if (isFuzzyMode()) {

            codeEdit.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);

            fuzzyQueryView.setVisibility(View.VISIBLE);

            fuzzyQueryView.setTradeStockFuzzyQueryListener(new TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener() {
                @Override
                public void onStockSelected(OrderInfo orderInfo, boolean clear) {

                    // A selection flagged to clear resets the form first, so no account or price
                    // from the previous stock remains.
                    if (clear)
                        resetForm();

                    // The market prefix is taken only when the name is longer than two characters.
                    // For example, a name whose first two characters are "BJ" sets marketCode to
                    // "BJ", which later controls the price row and the account label swap.
                    if (orderInfo.getName().length() > 2) {

                        marketCode = orderInfo.getName().substring(0, 2); // 设置市场
                    }
                    // The cleaned name, not a separate code field, is what is sent as the stock
                    // code.
                    queryStockInfo(Functions.cleanCode(orderInfo.getName()));
                }

                @Override
                public void onSearchRequested(String code) {

                    queryStockInfo(code);
                }

                @Override
                public void onInputCleared() {

                    resetForm();
                }

                @Override
                public void onInputChanged(CharSequence s) {

                }
            });
        } else {

            codeEdit.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);

            fuzzyQueryView.setVisibility(View.GONE);
        }
        // 委托数量
        numberEdit = (EditText) view.findViewById(R.id.et_number);
        numberEdit.setFocusable(true);
        numberEdit.setFocusableInTouchMode(true);
        // 可用名称
        availableNameView = (TextView) view.findViewById(R.id.tv_ava_name);
        // 提示
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        // 使用指南
        guideView = (TextView) view.findViewById(R.id.tv_guide);
        // The tips line is made visible only when account mode is 1, the feature flag equals 8635
        // and tradeType is 0. Otherwise it keeps the layout's own visibility.
        if (TradeConfig.accountMode == 1 && 8635 == FeatureSwitches.getFlag() && tradeType == 0)
            tipsView.setVisibility(View.VISIBLE);
        // 委托数量布局
        numberLayout = view.findViewById(R.id.rltNum);
        // 转股/回售价格
        turnPutPackPriceLayout = (RelativeLayout) view.findViewById(R.id.layout_turn_put_pack_price);
        // 转股/回售价格名称
        turnPutPackPriceName = (TextView) view.findViewById(R.id.tv_turn_put_pack_price_name);
        // 转股/回售价格
        turnPutPackPriceView = (TextView) view.findViewById(R.id.tv_turn_put_pack_price);
        // 可用数量
        availableCountView = (TextView) view.findViewById(R.id.tv_ava_count);
        // 全
        allButton = (ImageView) view.findViewById(R.id.btn_all);
        // 一半
        halfButton = (ImageView) view.findViewById(R.id.btn_half);
        // 1/3
        thirdButton = (ImageView) view.findViewById(R.id.btn_third);
        // 增加
        addButton = (ImageView) view.findViewById(R.id.img_add);
        // 减少
        decreaseButton = (ImageView) view.findViewById(R.id.img_decrease);
        // 确认按钮
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        //回售价格
        resalePriceLayout = (LinearLayout) view.findViewById(R.id.ll_resale_price);
        resalePriceEdit = (EditText) view.findViewById(R.id.edt_resale_price);
        // Limits the resale price input to three decimal places.
        resalePriceEdit.setFilters(new InputFilter[]{new AmountKeyListener().setDecimalPlaces(3)});
        resalePriceDivider = view.findViewById(R.id.v_resale_price);
        // Resale relabels the available amount. Cancellation hides the quantity row, and the
        // confirm check does not ask for a quantity in that mode.
        if (tradeType == 1) {

            availableNameView.setText("可售");
        }
        if (tradeType == 2) {

            numberLayout.setVisibility(View.GONE);
        }
        // resetForm runs last because it writes to the quantity, name, count, type and price
        // views, so all of them must already be found.
        bindListeners();
        resetForm();
    }

    @Override
    public void onInitListeners() {

        hasSpecialLayout = true;
    }

    @Override
    public void onFirstVisible() {

        queryData(true);
    }

    public String getSaleTypeCode() {

        // Returns "6" for conversion or "7" for any other tradeType when the feature flag equals
        // 8680. For every other flag it returns "3". filterData sends this value as "1026" in the
        // table query.
        if (8680 == FeatureSwitches.getFlag())
            return tradeType == 0 ? "6" : "7";
        return "3";
    }

    @Override
    public void onClick(View v) {

        // Fills in the full available amount truncated to a whole number; for example, "1234.00"
        // gives 1234. An empty or "--" count, as shown before any price reply, gives 0.
        if (v.getId() == R.id.btn_all) {  // 全

            String cnt = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (cnt.isEmpty() || "--".equals(cnt)) {

                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {

                long val = Double.valueOf(cnt).longValue();
                numberEdit.setText(String.valueOf(val) );
                numberEdit.setSelection(String.valueOf(val).length());
            }
        } else if (v.getId() == R.id.btn_half) {  // 半

            String cnt = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (cnt.isEmpty() || "--".equals(cnt)) {

                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {

                long val = Double.valueOf(cnt).longValue() / 2;
                // Rounds the half down to a multiple of 100: 1234 / 2 = 617, then 617 / 100 * 100
                // = 600.
                val = val / 100 * 100;
                numberEdit.setText(String.valueOf(val));
                numberEdit.setSelection(String.valueOf(val).length());
            }
        } else if (v.getId() == R.id.btn_third) {   // 三分之一

            String cnt = availableCountView.getText().toString();
            numberEdit.requestFocus();
            if (cnt.isEmpty() || "--".equals(cnt)) {

                numberEdit.setText("0");
                numberEdit.setSelection(1);
            } else {

                long val = Double.valueOf(cnt).longValue() / 3;
                // One third rounded down to hundreds: 1234 / 3 = 411, then 400. Any count under
                // 300 gives 0.
                val = val / 100 * 100;
                numberEdit.setText(String.valueOf(val));
                numberEdit.setSelection(String.valueOf(val).length());
            }
        } else if(v.getId() == R.id.btn_confirm) {

            // 逻辑判断
            String code = getCode();
            // Checks run in order and stop at the first failure: code, then quantity unless
            // cancelling, then resale price only when its row is visible.
            if(TextUtils.isEmpty(code)){

                showShortToast("请输入证券代码。");
                return;
            }
            String num = numberEdit.getText().toString();
            if(tradeType != 2 && TextUtils.isEmpty(num)){

                showShortToast("请输入数量。");
                return;
            }
            if (resalePriceLayout.getVisibility() == View.VISIBLE) {
                String price = resalePriceEdit.getText().toString();
                if(TextUtils.isEmpty(price)){
                    showShortToast("请输入回售价格。");
                    return;
                }
            }
            // 提示框
            StringBuilder st = new StringBuilder();
            st.append("证券名称:").append(getStockName()).append("\n");
            st.append("证券代码:").append(code).append("\n");
            st.append("委托数量:").append(num).append("\n");
            if (resalePriceLayout.getVisibility() == View.VISIBLE) {
                st.append("回售价格:").append(resalePriceEdit.getText().toString()).append("\n");
            }
            // The dialog title follows tradeType: 0 gives conversion, 2 gives resale cancellation,
            // and any other value gives resale.
            String title = (tradeType == 0 ? "转股" : (tradeType == 2 ? "回售撤销" : "回售"));
            promptTrade(title + "确认", st.toString(), getString(R.string.confirm), getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {

                    // When TradeUtils classes typeKey as special and the market type as buy or
                    // sell, a risk check runs first. In that case submitEntrust runs only from the
                    // check's successful reply; otherwise the entrust is sent at once.
                    if (TradeUtils.isSpecialType(typeKey) && TradeUtils.isBuyOrSellType(marketType))
                        sendCheckRequest();
                    else {
                        submitEntrust();
                    }
                }
            }, null, null);
        }else if(v.getId() == R.id.tv_guide){

            // Opens the guide page in the in-app browser, passing the address under the "nexturl"
            // extra.
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", "http://guide.example:8901/zg/index.html");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if(v.getId() == R.id.img_add) {   //增

            // An empty quantity counts as 0 before stepping.
            double cnt = CanvasUtils.parseDouble(TextUtils.isEmpty(numberEdit.getText().toString()) ? "0" : numberEdit.getText().toString());
            String count = "";
            // Steps by 1 on market types "23" and "9" when that bond switch is on, and by 10
            // otherwise; for example, 50 becomes 51 or 60.
            if(FeatureSwitches.isSupportBjSoConvertibleBond() && ("23".equals(marketType) || "9".equals(marketType))) {
                count = CanvasUtils.formatNumber(cnt+1, "0");
            } else {
                count = CanvasUtils.formatNumber(cnt+10, "0");
            }
            numberEdit.setText(count);
            numberEdit.setSelection(count.length());
        } else if(v.getId() == R.id.img_decrease) {  // 减

            double cnt = CanvasUtils.parseDouble(TextUtils.isEmpty(numberEdit.getText().toString()) ? "0" : numberEdit.getText().toString());
            // Decreasing never goes below zero. With step 1, anything under 1 becomes 0.
            if (FeatureSwitches.isSupportBjSoConvertibleBond() && ("23".equals(marketType) || "9".equals(marketType))) {
                if (cnt >= 1) {
                    String count = CanvasUtils.formatNumber(cnt-1, "0");
                    numberEdit.setText(count);
                    numberEdit.setSelection(count.length());
                } else {
                    numberEdit.setText("0");
                    numberEdit.setSelection(1);
                }
            } else {
                // With step 10, 25 becomes 15, but 5 becomes 0.
                if (cnt >= 10) {
                    String count = CanvasUtils.formatNumber(cnt-10, "0");
                    numberEdit.setText(count);
                    numberEdit.setSelection(count.length());
                } else {
                    numberEdit.setText("0");
                    numberEdit.setSelection(1);
                }
            }
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {

        // The base class handles the reply first, and a null response stops here.
        super.handleResponse(request, response);
        if (response == null)
            return;
        Packet pack = ((TradeResponse) response).getPack();
        // The packet is parsed before the check, but the reply is acted on only when it is
        // verified as connected.
        boolean connected = Packet.verifyConnectedWithContext(pack, getActivity());
        TradePacket pk = TradePacket.parse(pack.getBody());
        if (connected) {

            if(request == stockInfoRequest){

                if (!pk.isSuccess()) {

                    showShortToast(pk.getErrorMessage());
                } else {

                    if (pk.getRowCount() > 0) {

                        // Fuzzy mode always takes the market type and account from the reply.
                        // Plain mode does so only when no market code was set by an account
                        // choice.
                        if (isFuzzyMode()) {

                            fuzzyQueryView.setStockName(Functions.cleanText(pk.getValue(0, "1037")));

                            marketType = Functions.cleanText(pk.getValue(0, "1021"));
                            if (marketTable != null) {

                                // Scans from the last row to the first. A row flagged "1" wins and
                                // stops the scan; otherwise the lowest-index matching row is kept.
                                // For example, with matches at rows 0 and 2 and neither flagged,
                                // row 2 is written first and row 0 overwrites it. If row 2 were
                                // flagged, its account would be kept.
                                for (int i = marketTable.length - 1; i >= 0; --i) {
                                    if (marketTable[i][0].equals(marketType)) {

                                        String isZ = marketTable[i][2];// 标记为 1 的账号优先
                                        if (isZ != null && isZ.equals("1")) {

                                            shareholderAccount = marketTable[i][1];
                                            break;
                                        }
                                        shareholderAccount = marketTable[i][1];
                                    }
                                }
                            }

                            // Selects the first spinner entry whose text contains both the account
                            // and the market name, since entries are built as market name plus
                            // account. With no match, the selection is not touched.
                            ArrayList<String> datas = accountSpinner.getDataList();
                            for (int i = 0; i < datas.size(); i++) {

                                // 按股东账号和市场名称匹配列表项
                                if (datas.get(i).contains(shareholderAccount) && datas.get(i).contains(TradeConfig.getMarketName(marketType))) {

                                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                                    break;
                                }
                            }

                            // 北交所切换功能开关
                            if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isClearAccountSynced() && TextUtils.equals(marketCode, "BJ")) {

                                accountSpinner.replaceText("股转A", "京A");
                            }

                            // Visibility is refreshed after the market type changes, and
                            // updateResaleVisibility also resets the price label to "--".
                            updateResaleVisibility();
                            updateTypeVisibility();
                        } else {

                            // A non-null marketCode means the lookup came from an account choice,
                            // so that market and account are kept.
                            if (marketCode == null) {

                                marketType = Functions.cleanText(pk.getValue(0, "1021"));
                                updateResaleVisibility();
                                updateTypeVisibility();

                                if (marketTable != null) {
                                    for (int i = marketTable.length - 1; i >= 0; --i) {
                                        if (marketTable[i][0].equals(marketType)) {

                                            String isZ = marketTable[i][2];// 标记为 1 的账号优先
                                            if (isZ != null && isZ.equals("1")) {

                                                shareholderAccount = marketTable[i][1];
                                                break;
                                            }
                                            shareholderAccount = marketTable[i][1];
                                        }
                                    }
                                }

                                ArrayList<String> datas = accountSpinner.getDataList();
                                for (int i = 0; i < datas.size(); i++) {

                                    // 按股东账号和市场名称匹配列表项
                                    if (datas.get(i).contains(shareholderAccount) && datas.get(i).contains(TradeConfig.getMarketName(marketType))) {

                                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                                        break;
                                    }
                                }
                            }

                            nameView.setText(Functions.cleanText(pk.getValue(0, "1037")));

                            // In plain mode the price query follows directly from this reply,
                            // except for cancellation.
                            if (tradeType != 2)
                                queryPrice(shareholderAccount, getCode());
                        }
                    }
                }
            } else if(request == priceRequest){

                if(!pk.isSuccess()){

                    showShortToast(pk.getErrorMessage());
                } else {

                    if(pk.getRowCount() > 0) {

                        // Field "1462" fills the available count, or "--" when it is blank. The
                        // all, half and third buttons read this text.
                        String saName = Functions.cleanText(pk.getValue(0, "1462"));
                        availableCountView.setText(TextUtils.isEmpty(saName)?"--":saName);
                        // 转股/回售价格
                        if ((isFuzzyMode() ? TextUtils.equals("BJ", marketCode) : ("23".equals(marketType) || "9".equals(marketType))) && FeatureSwitches.isSupportBjSoConvertibleBond() && FeatureSwitches.isSupportBjOrientationConvertibleBond()) {
                            String price = Functions.cleanText(pk.getValue(0, "1041"));
                            if(!TextUtils.isEmpty(price)){
                                turnPutPackPriceView.setText(price);
                                // 默认设置给回售价格
                                if (MenuFlags.stateD == 1 && tradeType == 1) {
                                    resalePriceEdit.setText(price);
                                }
                            } else {
                                turnPutPackPriceView.setText("--");
                            }
                        }
                    }
                }
            }else if(request == entrustRequest){

                if (!pk.isSuccess()){
                    showMessage(pk.getErrorMessage());
                }else {

                    // Field "1042" of the first row is shown as the contract number.
                    String orderNo = pk.getValue(0, "1042");
                    showMessage("委托请求提交成功。" + "合同号为：" + orderNo);
                }
            }else if(request == checkRequest){

                // A successful risk check goes straight to submission; a failure shows its message
                // and nothing is sent.
                if (!pk.isSuccess())
                    showMessage(pk.getErrorMessage());
                else {

                    submitEntrust();
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {

        super.handleTimeout(request);
        // A timed-out risk check gets its own message in a dialog, while other timeouts show a
        // short toast.
        if (request == checkRequest)
            showMessage(getResources().getString(R.string.zs_special_time_out_tip));
        else
            showShortToast("网络请求超时，请稍候再试。");
    }

    @Override
    public void netException(Request request, Exception e) {

        super.netException(request, e);
        showShortToast("网络请求异常，请稍候再试。");
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel rowData, int position, String[] stockCodes, String[] marketCodes) {

        // Clearing codeEdit first runs the watcher's resetForm, which clears ignoreCodeChangeFlag.
        // Setting the flag afterwards stops the row's six-character code from triggering a query,
        // since the row already carries the account, market type and available count.
        if (!isFuzzyMode()) {

            codeEdit.setText("");
            ignoreCodeChangeFlag = true;

            // Row values are read by field: "1036" for code, "1037" for name, "1019" for account,
            // "1021" for market type and "1061" for available count.
            Hashtable<String, String> item = getRowData(position);
            final String code = item.get("1036");
            final String name = item.get("1037");
            shareholderAccount = item.get("1019");
            // updateTypeVisibility calls equals on marketType, so this row value must be present.
            marketType = item.get("1021");

            String availableCount = item.get("1061");

            ArrayList<String> datas = accountSpinner.getDataList();
            for (int i = 0; i < datas.size(); i++) {

                // 按股东账号和市场名称匹配列表项
                if (datas.get(i).contains(shareholderAccount) && datas.get(i).contains(TradeConfig.getMarketName(marketType))) {

                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                    break;
                }
            }

            if (!TextUtils.isEmpty(code)) {

                codeEdit.setText(code);
            }
            if (!TextUtils.isEmpty(name)) {

                nameView.setText(name);
            }

            updateResaleVisibility();
            updateTypeVisibility();

            if (TextUtils.isEmpty(availableCount))
                availableCount = "--";
            availableCountView.setText(availableCount);
        } else {

            // In fuzzy mode only the row's code is used: the search view is cleared, reset and
            // given that code.
            fuzzyQueryView.getmEtCode().setText("");
            Hashtable<String, String> item = getRowData(position);
            final String code = item.get("1036");

            fuzzyQueryView.resetQuery();
            if (!TextUtils.isEmpty(code)) {

                fuzzyQueryView.setStockCode(code);
            }
        }
    }

    /**
     * 初始股东账号列表
     */
    public final void fillAccountList(){

        // Each entry is the market name, a space and the account, in accountTable order. The first
        // entry is selected, and a null table gives an empty list.
        ArrayList<String> datas = new ArrayList<String>();

        if (TradeConfig.accountTable != null) {

            for (int i = 0; i < TradeConfig.accountTable.length; ++i) {

                // 沪 股东账号 xxx
                String item = TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1];
                datas.add(item);
            }
        }

        accountSpinner.setDataAndSelect(datas, 0, true);
    }

    /**
     * 清空代码输入框
     */
    public final void clearCodeInput() {

        if (isFuzzyMode()) {

            fuzzyQueryView.getmEtCode().setText("");
        } else {

            // In plain mode, clearing the text also resets the form through codeEdit's watcher.
            codeEdit.setText("");
        }
    }

    /**
     * 重置表单
     */
    public final void resetForm() {

        // Clears all stock state so that a new code starts from scratch. Both visibility updates
        // follow because they depend on marketType, which is now empty.
        ignoreCodeChangeFlag = false;
        numberEdit.setText("");
        marketCode = null;
        nameView.setText("");
        shareholderAccount = "";
        marketType = "";
        availableCountView.setText("--");
        updateTypeVisibility();
        updateResaleVisibility();
        // Only fuzzy mode rebuilds and reselects the account list. It also swaps the "京A" label
        // for "股转A" while the exchange switch is on and the account sync is not cleared.
        if (isFuzzyMode()) {

            ArrayList<String> datas = new ArrayList<>();
            if (TradeConfig.accountTable != null) {

                for (int i = 0; i < TradeConfig.accountTable.length; ++i) {

                    // 沪 股东账号 xxx
                    String item = TradeConfig.getMarketName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1];
                    datas.add(item);
                }
            }

            accountSpinner.setDataAndSelect(datas, 0, false);

            // 北交所切换功能开关
            if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isClearAccountSynced()) {

                accountSpinner.replaceText("京A", "股转A");
            }
        }
    }

    /**
     * 获取代码框代码
     */
    public String getCode(){

        if (isFuzzyMode())
            return fuzzyQueryView.getmEtCode().getText().toString();
        return codeEdit.getText().toString();
    }

    /**
     * 获取代码框名称
     */
    public String getStockName() {

        if (isFuzzyMode())
            return fuzzyQueryView.getStockName();
        return nameView.getText().toString();
    }

    /**
     * 是否是模糊查询模式（代码和名称在一个输入框）
     */
    public boolean isFuzzyMode(){

        // The mode depends only on this one switch, so every branch that tests it flips together.
        return FeatureSwitches.isSupportBjOrientationConvertibleBond();
    }

    @Override
    public void show() {

        // Each time the screen is shown, the code input is cleared. The fuzzy branch guards
        // against the search view not existing yet and ignores any failure while clearing.
        super.show();
        if (isFuzzyMode()) {

            try {
                if (fuzzyQueryView != null)
                    fuzzyQueryView.getmEtCode().setText("");
            } catch (Exception e) {

            }
        } else {

            if (codeEdit != null)
                codeEdit.setText("");
        }
        // Reuses the first-visible load, so the table is queried again on every show.
        onFirstVisible();
    }

    /**
     * 页面控件事件监听
     */
    public final void bindListeners() {

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters starts a stock-info query, unless the change came from a
                // table row. Any other length, including a partial edit, resets the form.
                if (s.toString().length() == 6) {

                    if (!ignoreCodeChangeFlag)
                        queryStockInfo(s.toString());
                } else {

                    resetForm();
                }
            }
        });

        // 股东账号
        accountSpinner.setOnItemChangeListener((item, position) -> ResaleEntrustScreen.this.onItemSelected(item, position));

        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        guideView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
    }

    /**
     * 股东账号列表选中
     */
    private void onItemSelected(String item, int position) {

        // A null item is ignored. Otherwise, position indexes accountTable directly, so the
        // spinner list must keep the table's order.
        if (item == null) {
            return;
        }

        marketType = TradeConfig.accountTable[position][0];//市场类型
        shareholderAccount = TradeConfig.accountTable[position][1];

        updateResaleVisibility();
        updateTypeVisibility();

        // Fuzzy mode already has the code, so it only queries the price again for the new account.
        // Plain mode derives the market code and repeats the stock lookup, whose reply keeps this
        // account because marketCode is no longer null.
        if (isFuzzyMode()) {

            if (tradeType != 2)
                queryPrice(shareholderAccount, getCode());
        } else {

            marketCode = TradeConfig.getMarketCode(marketType);
            this.queryStockInfo(getCode());
        }
    }

    /**
     * 更新回售价格可见
     */
    public void updateResaleVisibility() {

        // The resale price row shows only when all of these hold: the flag is not 8650,
        // MenuFlags.stateD is 1, the bond switch is on, the market type is "23" or "9", and
        // tradeType is 1.
        if (8650 != FeatureSwitches.getFlag() && MenuFlags.stateD == 1 && FeatureSwitches.isSupportBjSoConvertibleBond() && ("23".equals(marketType) || "9".equals(marketType)) && tradeType == 1) {
            resalePriceLayout.setVisibility(View.VISIBLE);
            resalePriceDivider.setVisibility(View.VISIBLE);
        } else {
            resalePriceLayout.setVisibility(View.GONE);
            resalePriceDivider.setVisibility(View.GONE);
            // Emptying the hidden field means submitEntrust then sends an empty "1041".
            resalePriceEdit.setText("");
        }
        // Always runs afterwards, so any displayed price returns to "--" until a new price reply
        // arrives.
        updatePriceLabels();
    }

    /**
     * 更新价格名称
     */
    public void updatePriceLabels() {

        // 转股/回售价格
        if ((isFuzzyMode() ? TextUtils.equals("BJ", marketCode) : ("23".equals(marketType) || "9".equals(marketType))) && FeatureSwitches.isSupportBjSoConvertibleBond() && FeatureSwitches.isSupportBjOrientationConvertibleBond()) {
            turnPutPackPriceLayout.setVisibility(View.VISIBLE);
        } else {
            turnPutPackPriceLayout.setVisibility(View.GONE);
        }
        // The label names a resale price for tradeType 1 and a conversion price for every other
        // value, including cancellation.
        if (tradeType == 1) {
            turnPutPackPriceName.setText("回售价格:");
            turnPutPackPriceView.setText("--");
        } else {
            turnPutPackPriceName.setText("转股价格:");
            turnPutPackPriceView.setText("--");
        }
    }

    /**
     * 查询证券信息（名称、市场类型等）
     */
    public final void queryStockInfo(String code) {

        // Requires login and a non-empty code.
        if (!TradeConfig.isLoggedIn() || TextUtils.isEmpty(code))
            return;
        TradePacket tPacket = TradeConfig.createPacket("11102");
        tPacket.put("1003", marketCode == null ? "" : marketCode);
        tPacket.put("1036", code);
        Packet[] packets = {new Packet(tPacket.toBytes())};
        // The new request is stored before sending so that handleResponse can match its reply.
        registRequestListener(stockInfoRequest = new TradeRequest(packets));
        sendRequest(stockInfoRequest,true);
    }

    /**
     * 查询可用数量及转股/回售价格
     */
    public final void queryPrice(String shareholderAccount, String code){

        // Skips when logged out or when the code or account is empty, for example before an
        // account is resolved. Field "1026" is "30" for conversion and "31" otherwise.
        if (!TradeConfig.isLoggedIn() || TextUtils.isEmpty(code) || TextUtils.isEmpty(shareholderAccount))
            return;
        TradePacket tPacket = TradeConfig.createPacket("12124");
        tPacket.put("1026", tradeType == 0 ? "30" : "31");
        tPacket.put("1021", marketType);
        tPacket.put("1019", shareholderAccount);
        tPacket.put("1036", code);
        tPacket.put("1041", "");
        Packet[] packets = {new Packet(tPacket.toBytes())};
        registRequestListener(priceRequest = new TradeRequest(packets));
        sendRequest(priceRequest,true);
    }

    /**
     * 风险提示检测
     */
    public final void sendCheckRequest() {

        if (!TradeConfig.isLoggedIn())
            return;
        // Builds the risk-check payload as JSON, sent under field "1867". It holds the account,
        // the fund account and the cached person id (blank when missing), the code and the
        // direction code from TradeUtils, fixed type and flag values, and the entered quantity and
        // price.
        JSONObject checkObj = new JSONObject();
        checkObj.put("shareholderAccount", shareholderAccount);
        checkObj.put("fundAccount", TradeConstants.fundAccount == null ? "" : TradeConstants.fundAccount);
        checkObj.put("personId", !TextUtils.isEmpty(EarmarkedEitor.cachedValue)? EarmarkedEitor.cachedValue : "");
        checkObj.put("secCode", getCode());
        checkObj.put("marketCode", TradeUtils.toDirectionCode(marketType));
        checkObj.put("typeKEY", "17");
        checkObj.put("opDate", TradeUtils.todayDate());
        checkObj.put("buyOrSale", "1");
        checkObj.put("sysName", "zszhn");
        checkObj.put("isTry", "0");
        checkObj.put("opAmount", numberEdit.getText().toString());
        checkObj.put("commissionPrice", resalePriceEdit.getText().toString());
        checkObj.put("isFilter", "1");

        TradePacket tradePacket = TradeConfig.createPacket("22036").put("1867", checkObj.toString());
        Packet[] packets = {new Packet(tradePacket.toBytes())};
        registRequestListener(checkRequest = new TradeRequest(packets));
        sendRequest(checkRequest,false);
    }

    /**
     * 提交委托
     */
    public final void submitEntrust() {
        if (!TradeConfig.isLoggedIn())
            return;

        // Falls back to the spinner's selected row when no account or market type has been
        // resolved.
        if (TradeConfig.accountTable != null && TradeConfig.accountTable.length > 0) {
            if (TextUtils.isEmpty(shareholderAccount) || TextUtils.isEmpty(marketType)) {
                marketType = TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][0];//市场类型
                shareholderAccount = TradeConfig.accountTable[accountSpinner.getSelectedItemPosition()][1];
            }
        }
        // The direction code equals tradeType as text: 0 gives "0", 1 gives "1" and 2 gives "2".
        // Any other value keeps "0".
        String bs = "0";
        if (tradeType == 0)
            bs = "0";
        else if (tradeType == 2)
            bs = "2";
        else if (tradeType == 1)
            bs = "1";

        TradePacket tPacket = TradeConfig.createPacket("12174");
        tPacket.put("1026", bs);
        tPacket.put("1021", marketType);
        tPacket.put("1019", shareholderAccount);
        // The share type is the spinner position plus one, so the first option sends "1". It is
        // sent even when the type row is hidden.
        tPacket.put("2477", (typeSpinner.getSelectedItemPosition() + 1) + "");
        tPacket.put("1036", getCode());
        tPacket.put("1041", resalePriceEdit.getText().toString());
        tPacket.put("1040", numberEdit.getText().toString());
        Packet[] packets = {new Packet(tPacket.toBytes())};
        registRequestListener(entrustRequest = new TradeRequest(packets));
        sendRequest(entrustRequest,true);
        // Cleared right after sending. In plain mode this also resets the form through the
        // watcher, and the reply is matched later through entrustRequest.
        clearCodeInput();
    }

    public final void updateTypeVisibility() {

        // The share-type row shows only for market type "2" outside cancellation. The options list
        // is built once, and the first option is selected again on every call.
        if (marketType.equals("2") && tradeType != 2) {
            if (typeOptions == null) {
                typeOptions = new ArrayList<String>();
                typeOptions.add(typeNames[0]);
                typeOptions.add(typeNames[1]);
                typeSpinner.setEditable(false);
            }
            typeSpinner.setDataAndSelect(typeOptions, 0, false);
            typeLayout.setVisibility(View.VISIBLE);
        } else {

            typeLayout.setVisibility(View.GONE);
        }
    }
}
