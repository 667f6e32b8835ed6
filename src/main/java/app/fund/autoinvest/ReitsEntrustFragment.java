/*
 * Runs a REITs subscription order form: choosing a fund code in the fuzzy query view starts a
 * chain of trade requests, and handleResponse feeds each reply into the fragment's fields and row
 * visibility. The chain runs stock info, then product detail, then the price-limit query, and also
 * fetches available funds. businessType and businessName come from the selected account row, and
 * productStatus plus the product-detail strings decide how refreshPriceFields lays out the price
 * section. Submitting passes through confirmation dialogs and a suitability flow whose callback
 * ends in submitEntrust. A PriceHeartbeat thread delays price edits before they become price-limit
 * queries, and resetForm clears the product state between orders.
 */
package app.fund.autoinvest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.reason.SuitabilityFlow;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.OrderInfo;
import app.util.CommonUtils;
import app.util.FeatureSwitches;


import java.util.ArrayList;

/**
 * Acts both as the suitability flow's view callback (onFailure, onSuitabilityCancel,
 * onDataReceived) and as the fuzzy query view's listener (onInputChanged, onMessage,
 * onStockCodeChanged, onStockSelected), so both widgets drive the same shared fields.
 */
public class ReitsEntrustFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    /**
     * updatePriceRange compares subTypeIndex with this value; a match shows the A bounds, and any
     * other index shows the B bounds.
     */
    public final int indexFirst = 0;
    public final int indexSecond = 1;

    public TableRow riskRow;
    public TableRow subscribeLimitRow ,priceRow,priceRangeRow;
    public LinearLayout maxBuyRow,maxQuantityLayout;
    public DropDownEditTextView accountSpinner,typeSpinner;
    public TextView availableFundsText,maxBuyText,maxQuantityText,numLabel;
    public TextView  priceRangeText;
    public EditText limitInput;
    public EditText priceInput, amountInput;//基金价格,认购份额
    public TextView priceLabel;//基金价格,认购价格
    public View limitDivider, priceDivider;
    public Button submitButton;
    public TextView maxQuantityTip;
    /**
     * Index of the chosen entry in subTypeOptions, set by onTypeSelected. Index 0 becomes sub-type
     * 2 in submitEntrust, "100" in requestHoldingQuantity and offer type "41". Index 1 becomes 3,
     * "101" and "42".
     */
    public int subTypeIndex = 0;
    /**
     * The order of these options matters, because every mapping above uses the spinner position,
     * not the text.
     */
    public String[] subTypeOptions=new String[]{"非定向扩募-公开发售","非定向扩募-向原持有人配售"};

    public TradeStockFuzzyQueryView stockQueryView;//基金代码
    /**
     * Each request is kept in a field so handleResponse can tell replies apart by reference.
     * Sending a new request of the same kind replaces the field, so a late reply to the older one
     * matches no branch.
     */
    public TradeRequest availableFundsRequest,//可用资金请求
            stockInfoRequest,// 基金名称请求
            submitRequest,// 委托提交请求
            holdingRequest, //可购数量请求
            priceLimitRequest,// 上下限请求
            productDetailRequest;// 产品信息
    /**
     * Created once by initSpinners and set to null in onDestroy. The runnable the thread posts
     * checks for null, so it does nothing after destroy.
     */
    public PriceHeartbeat priceThread;

    /**
     * Stays true until a product detail reply arrives with fixed status and business type "2".
     * Until then, price edits do not arm the heartbeat, so the price that refreshPriceFields
     * writes into the form does not start a limit query.
     */
    public  boolean firstLoad=true;// 限制进页面 即调用基金上下限价格接口
    /**
     * Also serves as the heartbeat's loop condition: the thread loops while this is false, and
     * onDestroy sets it back to true to end the loop.
     */
    public boolean needsThreadStart = true;
    /**
     * productStatus value at which the price fields are shown and the price-limit and holding
     * queries run. sendEntrustRequest maps it to entrust type "33".
     */
    public final int fixedStatus = 4;
    public String marketCode;
    public String stockCode = "";
    /**
     * This value and the eight fields below it stay null until a product detail reply with fixed
     * status fills them, defaulting to "" for absent keys. resetForm sets them back to null.
     */
    public String fundPrice;//基金参考价格
    public String priceEditable;//是否可编辑价格
    public String limitFlag;
    public String priceTypeCode;//REITS价格区间判断
    public String upperPriceA;//扩募公开价格上限
    public String lowerPriceA;//扩募公开价格下限
    public String upperPriceB;//扩募配售价格上限
    public String lowerPriceB;//扩募配售价格下限
    public String businessType;
    public String businessName;
    public String subscribeLock;//为"1"时认购价格不可编辑
    /**
     * Starts at 0 and is parsed from key 6001, which defaults to "3" when absent. Both 2 and
     * fixedStatus change the submit path.
     */
    public int productStatus;
    /**
     * Read from the "id_Mark" argument and left at 0 when no arguments exist. A value of 1
     * switches labels, shows the type spinner and the risk row, and changes the request codes.
     */
    public int pageMode;//页面类型
    public final int quantityType = 2;
    /**
     * Compared with fundPrice to tell a placeholder price from a real one, both in
     * refreshPriceFields and in showConfirmDialog.
     */
    public final String emptyPrice = "--";
    /**
     * Created lazily on first use and reused for every later fuzzy-order confirmation.
     */
    public LofFundDialog confirmDialog;

    /**
     * Position indexes TradeConfig.accountTable directly. This relies on initSpinners building the
     * spinner entries in the same order as the accounts.
     */
    private void onAccountSelected(String text, int position) {
        // A null text means nothing is selected, so the code returns before using position as an
        // index into the account table.
        if (text == null) {
            return;
        }
        // Column 0 of the row becomes the business type and column 1 the account name. For
        // example, position 1 reads accountTable[1][0] and accountTable[1][1].
        businessType = TradeConfig.accountTable[position][0];
        businessName = TradeConfig.accountTable[position][1];
        // Refreshes the labels and price editability first, because both depend on the new
        // businessType.
        refreshPriceFields();
        // Per-account queries only make sense for a product in fixed status. Page mode 1 refreshes
        // the purchasable quantity; other modes refresh the price limit.
        if (productStatus == fixedStatus) {
            if (pageMode == 1) {
                requestHoldingQuantity();
            } else {
                requestPriceLimit();
            }
        }
    }

    /**
     * Stores the new index before updatePriceRange and requestHoldingQuantity run, because both
     * read subTypeIndex.
     */
    private void onTypeSelected(String text, int position) {
        if (text == null) {
            return;
        }
        subTypeIndex = position;
        updatePriceRange();
        requestHoldingQuantity();
    }

    private void confirmFuzzyOrder() {
        // Sends the questionnaire with the entered code and name, then starts the suitability flow
        // with "1" as the override value.
        SuitabilityFlow.getInstance().sendQuestionnaire(
                stockQueryView.getmEtCode().getText().toString(),
                stockQueryView.getStockName(),
                "12", "4", businessType, TradeConstants.CHANNEL_CODE, TradeConstants.SOURCE_CODE);
        sendEntrustRequest("1");
    }

    public final void initSpinners() {
        // Each label is the business name for column 0, then a space, then column 1. The list
        // keeps accountTable order, which onAccountSelected relies on when it indexes the table by
        // position. A null table gives an empty list.
        ArrayList<String> spinnerData = new ArrayList<>();
        if (TradeConfig.accountTable!= null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                spinnerData.add(TradeConfig.getBusinessName(TradeConfig.accountTable[i][0])+" " + TradeConfig.accountTable[i][1]);

            }
        }
        accountSpinner.setEditable(false);
        // Listeners are attached before the data, so any change notification from the initial
        // selection reaches onAccountSelected and onTypeSelected.
        accountSpinner.setOnItemChangeListener((text, position) -> onAccountSelected(text, position));
        accountSpinner.setDataAndSelect(spinnerData, 0, true);
        typeSpinner.setEditable(false);
        typeSpinner.setOnItemChangeListener((text, position) -> onTypeSelected(text,position));
        typeSpinner.setDataAndSelect(new ArrayList<>(java.util.Arrays.asList(subTypeOptions)), 0, true);
        // The heartbeat starts only once per created view. Clearing the flag also keeps the
        // thread's loop running until onDestroy sets it again.
        if (needsThreadStart == true) {
            priceThread = new PriceHeartbeat();
            priceThread.start();
            needsThreadStart = false;
        }
    }

    public final void showConfirmDialog(String avoidReason) {
        // Builds the summary rows. The price row appears only when the price input is editable or
        // fundPrice is a real value, and only while priceRow is not GONE.
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("基金代码:", stockQueryView.getmEtCode().getText().toString());
        dialogModel.add("基金名称:", stockQueryView.getStockName());
        if (priceInput.isEnabled() || !emptyPrice.equals(fundPrice)) {
            if (priceRow.getVisibility() != View.GONE) {
                dialogModel.add(pageMode == 1 ? "认购价格:" : "基金价格:", priceInput.getText().toString());
            }
        }
        if (pageMode == 1) {
            dialogModel.add("申报类型:", typeSpinner.getCurrentItem());
        }
        // Business type "2" orders by share count; any other type orders by amount, so the label
        // follows the type.
        dialogModel.add(Functions.nonNull(businessType).equals("2") ? "认购份额:" : "认购金额:", amountInput.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("REITs认购");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText("是否确定认购？");
        dialog.setCancelable(false);
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The confirm action depends on the account type. Type 8642 has already passed
                // suitability and submits at once. Fund-trade mode with status 2, or type 8606
                // with status 4, shows the fuzzy-order dialog. Every other case starts the
                // suitability flow.
                if (FeatureSwitches.getTradeAccountType() == 8642) {
                    submitEntrust(null, avoidReason);
                } else if (FeatureSwitches.isFundTradeMode() && productStatus == 2 ||
                        FeatureSwitches.getTradeAccountType() == 8606 && productStatus == 4) {
                    showStockSelectDialog();
                } else {
                    sendEntrustRequest(null);
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(getActivity());
    }

    public final boolean hasPriceRange() {
        // A null, empty or "00" code counts as having a range. Any other code counts only if it
        // starts with "1": "12" gives true and "20" gives false.
        if (!TextUtils.isEmpty(priceTypeCode) && !TextUtils.equals(priceTypeCode, "00")) {
            return priceTypeCode.startsWith("1");
        }
        return true;
    }

    public final void showMessageOnUiThread(final String message) {
        // Routes the message through the activity's UI thread so that callers off that thread,
        // such as handleTimeout, can use it. The fragment must still be attached, or getActivity()
        // returns null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }

    public final void bindListeners() {
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int afterb, int after) {
                // The share × price preview is recomputed only when both fields have text.
                if (s.toString().length() > 0 && amountInput.getText().toString().length() > 0) {
                    refreshAmountPreviewText();
                }
                // Arms the heartbeat's debounce. Setting the ticks back to 0 restarts the count,
                // so typing in quick succession sends a single limit query about 1.5 s after the
                // last keystroke.
                if (!firstLoad && Functions.nonNull(businessType).equals("2") && Functions.parseDouble(s.toString()) > 0) {
                    priceThread.elapsedTicks = 0;
                    priceThread.queryPending = true;
                }
                // In page mode 1 every non-empty price change queries the purchasable quantity at
                // once, with no debounce.
                if (s.toString().length() > 0 && pageMode == 1) {
                    requestHoldingQuantity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0 && priceInput.getText().toString().length() > 0) {
                    refreshAmountPreviewText();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = stockQueryView.getmEtCode().getText().toString();
                String amount = amountInput.getText().toString();
                String price = priceInput.getText().toString();
                {
                    // && binds tighter than ||, so the price counts as required only when priceRow
                    // is visible and the input is enabled. With the row hidden, an empty price
                    // passes this check.
                    if (code.length() == 0 || amount.length() == 0 || priceRow.getVisibility() == View.VISIBLE && priceInput.isEnabled() && price.length() == 0) {
                        showShortToast("　　基金代码、基金价格跟" + numLabel.getText().toString() + "都必须填写。");
                        return;
                    }
                    if (code.length() == 0 || amount.length() == 0) {
                        showShortToast("　　基金代码跟" + numLabel.getText().toString() + "都必须填写。");
                        return;
                    }
                }
                // Only the length is checked; a code of any six characters passes.
                if (code.length() != 6) {
                    showShortToast("　　基金代码必须为完整的6位。");
                    return;
                }
                // Submitting needs at least one shareholder account, because the request takes its
                // business type and name from the account table.
                if (TradeConfig.accountTable == null || TradeConfig.accountTable.length == 0) {
                    showShortToast("　　没有匹配的股东账号，无法交易。");
                    return;
                }
                // Account type 8661 shows the risk notice before the summary dialog. Type 8642
                // runs suitability first and sees the summary from onDataReceived. All other types
                // see the summary first.
                if (FeatureSwitches.getTradeAccountType() == 8661) {
                    showRiskConfirm();
                } else if (FeatureSwitches.getTradeAccountType() == 8642) {
                    sendEntrustRequest("1");
                } else {
                    showConfirmDialog(null);
                }
            }
        });
    }

    // -------------------------------REITs发行认购--------------------------------
    /**
     * 发送可用资金请求
     */
    public void requestAvailableFunds() {
        // Without a trade login nothing is sent, and the available-funds text keeps its old value.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket reqBag = TradeConfig.newPacket("11104")
                .put("1028", "0")
                .put("1234", "1");
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        availableFundsRequest = new TradeRequest(pack);
        registRequestListener(availableFundsRequest);
        sendRequest(availableFundsRequest, false);
    }


    /**
     * 提交认购委托，limitResults 不为空时重新提交该请求包
     */
    public void submitEntrust(TradePacket limitResults, String avoidReason) {
        // Returns silently with no accounts or no login, so a confirm can end without any message.
        if (TradeConfig.accountTable == null || TradeConfig.accountTable.length == 0) {
            return;
        }
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket reqBag = limitResults;
        // A null packet means a first submission built from the current form. A non-null packet is
        // a resubmission after the server asked for confirmation.
        if (reqBag == null) {
            int subTypeValue;
            // Page mode 0 maps to sub-type 1. Any other mode uses 2 for the first option and 3 for
            // the second.
            if (pageMode == 0) {
                subTypeValue = 1;
            } else {
                if (subTypeIndex == 0) {
                    subTypeValue = 2;
                } else {
                    subTypeValue = 3;
                }
            }
            reqBag = TradeConfig.newPacket("22146")
                    .put("1026", subTypeValue)
                    .put("1021", businessType)
                    .put("1019", businessName)
                    .put("1003", marketCode == null ? "0" : marketCode)
                    .put("1036", stockQueryView.getmEtCode().getText().toString())
                    .put("1565", Functions.nonNull(businessType).equals("2") ? "1" : "2")  //1-认购份额  2-认购金额
                    .put("1029", "1")
                    .put("1041", priceInput.getText().toString())
                    .put("1040", amountInput.getText().toString())
                    .put("1396", "1")
                    .put("1515", "0");
            // The override value is attached only when the suitability flow returned one.
            if (avoidReason != null) {
                reqBag.put("6225", avoidReason);
            }
        } else {
            // When resubmitting, account type 8647 increments the counter in key 1396, so "1"
            // becomes "2". Other types set 1396 to "0" and 1515 to "1".
            if (FeatureSwitches.getTradeAccountType() == 8647) {
                String times = reqBag.get("1396");
                reqBag.put("1396", "" + (Integer.parseInt(times) + 1));
            } else {
                reqBag.put("1396", "0");
             reqBag.put("1515", "1");
            }
        }
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        submitRequest = new TradeRequest(pack);
        // Keeps the sent packet with the request; the resubmit dialog in handleResponse reads its
        // packet from request.getResult().
        submitRequest.setTradePacket(reqBag);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
        // Clears the code field as soon as the order is sent, without waiting for the reply.
        resetStockQuery();
    }

    /**
     *  请求可购数量
     */
    public final void requestHoldingQuantity() {
        // Unlike the other queries this has no login check. It uses stockCode from the query
        // listener, not the code field's text, and encodes the sub-type as "100" or "101".
        TradePacket reqBag = TradeConfig.newPacket("12124")
                .put("1026", subTypeIndex == 0 ? "100" : "101")
                .put("1021", Functions.nonNull(businessType))
                .put("1019", Functions.nonNull(businessName))
                .put("1036", stockCode) //基金代码
                .put("1041", priceInput.getText().toString()) //基金价格
                .put("1221", "")
                .put("1028", "");
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        holdingRequest = new TradeRequest(pack);
        registRequestListener(holdingRequest);
        // Sent with the one-argument sendRequest, unlike the other requests here, which pass an
        // explicit flag.
        sendRequest(holdingRequest);
    }

    /**
     * 请求基金名称
     */
    public void requestStockInfo() {
        // Uses the stored stockCode and marketCode, with marketCode falling back to "0" when none
        // is known yet. The reply starts the product-detail and funds chain.
        TradePacket reqBag = TradeConfig.newPacket("11102")
                .put("1003", marketCode == null ? "0" : marketCode)
                .put("1036", stockCode);
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        stockInfoRequest = new TradeRequest(pack);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, true);
    }

    /**
     * 请求REITS上下限价格
     */
    public void requestPriceLimit() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Disarms the heartbeat before sending, so it fires again only after another price edit
        // arms it.
        priceThread.queryPending = false;
        TradePacket reqBag = TradeConfig.newPacket("11110")
                .put("1021", Functions.nonNull(businessType))
                .put("1019", Functions.nonNull(businessName))
                .put("1003", marketCode == null ? "0" : marketCode)
                .put("1036", Functions.nonNull(stockCode)) //产品代码
                .put("1041", priceInput.getText().toString()) //基金价格
                .put("1078", "0")
                .put("1247", "0")
                .put("1026", "5");
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        priceLimitRequest = new TradeRequest(pack);
        registRequestListener(priceLimitRequest);
        sendRequest(priceLimitRequest, false);
    }

    /**
     * 请求产品信息（基金参考价相关）
     */
    public void requestProductDetail() {
        // Takes the code from the code field rather than stockCode. It is sent only from a
        // successful stock info reply, after the name has been written into the view.
        TradePacket reqBag = TradeConfig.newPacket("22028")
                .put("1021", Functions.nonNull(businessType))
                .put("1036", stockQueryView.getmEtCode().getText().toString())
                .put("1026", "1")
                .put("2315", "");
        Packet[] pack = new Packet[]{new Packet(reqBag.toBytes())};
        productDetailRequest = new TradeRequest(pack);
        registRequestListener(productDetailRequest);
        sendRequest(productDetailRequest, true);
    }

    @Override
    public void onInputChanged(CharSequence code) {
    }

    @Override
    public void onMessage(String msg) {
        if (msg != null) {
            showMessage(msg);
        }
        // Clears the code whether or not a message came with the callback.
        resetStockQuery();
    }

    /**
     * Delays price-limit queries until price edits pause: it ticks every 500 ms and acts when an
     * armed query has waited exactly three ticks.
     */
    public class PriceHeartbeat extends Thread {
        public volatile int elapsedTicks = 0;  //计时
        public volatile boolean queryPending = false;  //限制查询

        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Reads the outer needsThreadStart, so the loop ends within about 500 ms after
            // onDestroy sets it to true.
            while (!needsThreadStart) {
                // Firing on exactly 3 rather than 3 or more means one query per arming.
                // elapsedTicks keeps growing past 3 until the price watcher sets it back to 0. For
                // example: arm at 0, then sleeps take it to 1, 2 and 3, and the query goes out
                // about 1.5 s after the last edit.
                if (queryPending && elapsedTicks == 3) {
                    // In page mode 1 the heartbeat never queries, even when armed, because that
                    // mode refreshes the quantity directly from the watcher.
                    if (pageMode != 1) {
                        final View view = rootView;
                        if (view != null) {
                            // Posts to the root view so the request is built and sent on the UI
                            // thread, where it reads priceInput.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (priceThread != null) {
                                        requestPriceLimit();
                                    }
                                }
                            });
                        }
                    }
                }
                try {
                    //每500ms计时一次
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                // The increment runs even when nothing is armed, so the count is only meaningful
                // after the watcher has set it back to 0.
                elapsedTicks++;
            }
        }
    }


    public final void setMaxQuantityVisible(boolean visible) {
        if (visible) {
            maxQuantityLayout.setVisibility(View.VISIBLE);
        } else {
            maxQuantityLayout.setVisibility(View.GONE);
        }
    }

    public final void showRiskConfirm() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.tishixinxi));
        // Confirming the notice moves on to the order summary; the dialog sets no cancel button.
        dialog.setContentText("购买产品前，请您通过示例券商官网阅读基金合同、招募说明书、风险揭示书、产品公告等文件，并确认知悉产品的资料概要及存在的风险。");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                showConfirmDialog(null);
            }
        });
        dialog.showInActivity(getActivity());
    }

    public final void showStockSelectDialog() {
        // The dialog is created once and reused, so the current name and code are passed on every
        // show.
        if (confirmDialog == null) {
            confirmDialog = new LofFundDialog(getActivity());
        }
        confirmDialog.show(stockQueryView.getStockName(), stockQueryView.getmEtCode().getText().toString(), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                confirmFuzzyOrder();
            }
        });
    }


    public final void setPriceRangeVisible(boolean visible) {
        if (visible) {
            priceRangeRow.setVisibility(View.VISIBLE);
        } else {
            priceRangeRow.setVisibility(View.GONE);
        }
    }

    public final void updatePriceRange() {
        // The range row appears only for business type "2" once a price type code is known. With
        // lowerPriceA "3.5" and upperPriceA "4.0", index 0 shows "价格区间：3.5-4.0".
        if (Functions.nonNull(businessType).equals("2") && !TextUtils.isEmpty(priceTypeCode)) {
            setPriceRangeVisible(true);
            priceRangeText.setText(subTypeIndex == indexFirst ? String.format("价格区间：%s-%s", lowerPriceA, upperPriceA) : String.format("价格区间：%s-%s", lowerPriceB, upperPriceB));
        } else {
            setPriceRangeVisible(false);
            priceRangeText.setText("");
        }
    }

    public final void updateMaxLabel() {
        // Type "3" shows the purchasable amount and type "2" the purchasable quantity; other types
        // hide the row.
        if (Functions.nonNull(businessType).equals("3")) {
            setMaxQuantityVisible(true);
            maxQuantityTip.setText("可购金额");
        } else if (Functions.nonNull(businessType).equals("2")) {
            setMaxQuantityVisible(true);
            maxQuantityTip.setText("可购数量");
        } else {
            setMaxQuantityVisible(false);
        }
    }

    public final void setPriceSectionVisible(boolean visible) {
        if (visible) {
            priceRow.setVisibility(View.VISIBLE);
            priceDivider.setVisibility(View.VISIBLE);
            // Showing the section reveals the estimated-cost row only for business type "2".
            // Hiding it always hides all three views.
            if (Functions.nonNull(businessType).equals("2")) {
                maxBuyRow.setVisibility(View.VISIBLE);
            }
        } else {
            priceRow.setVisibility(View.GONE);
            priceDivider.setVisibility(View.GONE);
            maxBuyRow.setVisibility(View.GONE);
        }
    }

    public final void setLimitSectionVisible(boolean visible) {
        if (visible) {
            subscribeLimitRow.setVisibility(View.VISIBLE);
            limitDivider.setVisibility(View.VISIBLE);
        } else {
            subscribeLimitRow.setVisibility(View.GONE);
            limitDivider.setVisibility(View.GONE);
        }
    }

    public final void refreshPriceFields() {  //REITs认购页面控制价格显示
        // Editability and the visibility of the price section change only for fixed status. The
        // amount labels at the end are updated for every status.
        if (productStatus == fixedStatus) {
            priceLabel.setText(pageMode == 1 ? "认购价格" : "基金价格");
            if (pageMode == 1) {
                // A subscribeLock of "1" locks the price. Otherwise the price is editable only for
                // business type "2", and the price section is shown exactly when it is editable.
                boolean editable = (TextUtils.equals("1", subscribeLock) ? false : Functions.nonNull(businessType).equals("2"));
                priceInput.setEnabled(editable);
                setPriceSectionVisible(editable);
                updatePriceRange();
                updateMaxLabel();
            } else {
                // Writes the reference price into the field. firstLoad is still true at this point
                // when this is called from the product detail reply, so the write does not arm the
                // heartbeat.
                priceInput.setText(Functions.nonNull(fundPrice));
                // The checks run in order. "--" with priceEditable "0" locks the field. A zero
                // price is always editable. Otherwise priceEditable "0" locks the field. For
                // example, "0" stays editable whatever priceEditable is, while "1.25" with "0" is
                // locked.
                if (emptyPrice.equals(fundPrice) && Functions.nonNull(priceEditable).equals("0")) {
                    priceInput.setEnabled(false);
                } else if (Functions.parseDouble(fundPrice) == 0) {
                    priceInput.setEnabled(true);
                } else if (Functions.nonNull(priceEditable).equals("0")) {
                    priceInput.setEnabled(false);
                } else {
                    priceInput.setEnabled(true);
                }
                // A limitFlag of "1" hides the price section even when the field is editable.
                if (Functions.nonNull(limitFlag).equals("1")) {
                    setPriceSectionVisible(false);
                } else {
                    setPriceSectionVisible(true);
                }
            }
        }
        if (Functions.nonNull(businessType).equals("2")) {
            amountInput.setHint("请输入认购份额");
            numLabel.setText("认购份额");
        } else {
            amountInput.setHint("请输入认购金额");
            numLabel.setText("认购金额");
            // Orders by amount have no share count to multiply, so the estimated-cost row is
            // hidden.
            maxBuyRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure() {
        // Called by the suitability flow when its check cannot complete.
        showMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the reply first; the code below only reads the trade packet.
        super.handleResponse(request, response);
        Packet reqBag = ((TradeResponse) response).getPack();
        // A reply without a packet is ignored, except for a submission, whose outcome is unknown
        // and must be checked in the day's orders.
        if (reqBag == null) {
            if (request == submitRequest) {
                showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        if (request == stockInfoRequest) {
            //解析基金名称
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            if (resBag.isSuccess() && resBag.getCount() > 0) {
                String newBType = resBag.getValue(0, "1021");
                // Scans accounts from last to first for rows whose type matches the reply. A match
                // with column 2 equal to "1" wins and stops the scan; otherwise each earlier match
                // overwrites, so the lowest-index match remains. For example, if rows 0 and 2
                // match and only row 2 is flagged, row 2 is chosen. If no row matches, the current
                // selection is kept.
                for (int i = TradeConfig.accountTable == null ? -1 : TradeConfig.accountTable.length - 1; i >= 0; i--) {
                    if (TradeConfig.accountTable[i][0].equals(newBType)) {
                        if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                            businessType = TradeConfig.accountTable[i][0];
                            businessName = TradeConfig.accountTable[i][1];
                            break;
                        } else {
                            businessType = TradeConfig.accountTable[i][0];
                            businessName = TradeConfig.accountTable[i][1];
                        }
                    }
                }
                ArrayList<String> spinnerData =  accountSpinner.getDataList();
                for (int i = 0; i < spinnerData.size(); i++) {
                    // Finds the spinner label that contains both the account name and the business
                    // label, and selects it so the spinner agrees with the account chosen above.
                    if (spinnerData.get(i).contains(businessName) && spinnerData.get(i).contains(TradeConfig.getBusinessName(businessType))) {
                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i,true);
                        break;
                    }
                }
                marketCode = resBag.getValue(0, "1003");
                stockQueryView.setStockName(resBag.getValue(0, "1037", ""));
                // Product detail is requested only after a successful stock lookup. Available
                // funds below are requested in either case.
                requestProductDetail(); //调用产品信息接口
            }
            requestAvailableFunds();// 查询可用资金
        } else if (request == productDetailRequest) {
            //解析参考价
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            if (resBag.isSuccess()) {
                // A reply without key 6001 counts as status 3, which skips the fixed-status
                // fields.
                productStatus = Functions.parseInt(resBag.getValue(0, "6001", "3"));
                if (productStatus == fixedStatus) {
                    fundPrice = resBag.getValue(0, "1063", "");
                    priceEditable = resBag.getValue(0, "1411", "");
                    limitFlag = resBag.getValue(0, "6311", "");
                    priceTypeCode = resBag.getValue(0, "1738", "");
                    upperPriceA = resBag.getValue(0, "6851", "");
                    lowerPriceA = resBag.getValue(0, "6852", "");
                    upperPriceB = resBag.getValue(0, "6853", "");
                    lowerPriceB = resBag.getValue(0, "6854", "");
                    subscribeLock = resBag.getValue(0, "6856", "");
                    if (pageMode == 1) {
                        // Page mode 1 preselects the first sub-type when hasPriceRange() holds and
                        // the second otherwise.
                        typeSpinner.setSelectedItem(hasPriceRange() ? 0 : 1, true);
                    }
                }
                refreshPriceFields();
                // firstLoad is cleared only after refreshPriceFields has written the reference
                // price. The first limit query is sent here directly, because the heartbeat covers
                // only later edits.
                if (productStatus == fixedStatus && Functions.nonNull(businessType).equals("2")) {
                    firstLoad = false;
                    if (pageMode != 1) {
                        requestPriceLimit();
                    }
                }
            }
        } else if (request == priceLimitRequest) {
            //解析上下限
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            // An empty upper limit in a successful reply leaves the limit row as it was; only a
            // failed reply hides it.
            if (resBag.isSuccess()) {
                String upperLimit = resBag.getValue(0, "1061", "");
                if (!TextUtils.isEmpty(upperLimit)) {
                    setLimitSectionVisible(true);
                    limitInput.setText(upperLimit);
                }
            } else {
                setLimitSectionVisible(false);
            }
        } else if (request == availableFundsRequest) {
            //解析可用资金
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            // Uses the first row whose key 1415 is "1", falling back to row 0 when no row has it.
            int count = resBag.getCount();
            int rowIndex = 0;
            if (count > 0) {
                for(int i = 0; i < count; ++i) {
                    String gdzh = resBag.getValue(i, "1415");
                    if (gdzh != null && gdzh.equals("1")) {
                        rowIndex = i;
                        break;
                    }
                }
            }
            if (resBag.isSuccess() && resBag.getCount() > 0) {
                availableFundsText.setText(CommonUtils.formatAmount(resBag.getValue(rowIndex, "1078")));
            }
        } else if (request == holdingRequest) {
            //解析可购数量
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            // A failed or empty reply clears the quantity, so a stale figure does not stay on
            // screen.
            if (resBag.isSuccess() && resBag.getCount() > 0) {
                maxQuantityText.setText(resBag.getValue(0, "1462"));
            } else {
                maxQuantityText.setText("");
            }
        } else if (request == submitRequest) {
            //解析认购提交结果
            TradePacket resBag = TradePacket.parse(reqBag.getBody());
            if (resBag.isSuccess()) {
                try {
                    String needCount = resBag.getValue(0, "1208");//返回信息
                    String contactInfo = resBag.getValue(0, "1042");//合同号
                    // Non-empty text in key 1208 means the server asks for confirmation.
                    // Confirming resubmits the same packet through submitEntrust, and this path
                    // returns before the code field is cleared.
                    if (!TextUtils.isEmpty(needCount)) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.setContentText(needCount);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                TradePacket resultPacket = (TradePacket) request.getResult();
                                submitEntrust(resultPacket, null);
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        dialog.setDismissListener(new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        dialog.showInActivity(getActivity());
                        return;
                    } else if (contactInfo != null) {
                        showResultMessage("委托请求提交成功。合同号为：" + contactInfo, false);
                    }
                } catch (Exception e) {
                }
                resetStockQuery();
            } else {
                // Error replies are shown through the shared error dialog, keyed by the code in
                // 6274.
                String errorCode = resBag.get("6274");
                TradeConfig.showErrorDialog(errorCode, getActivity(), resBag);
                resetStockQuery();
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // The loading dialog is dismissed for any request that timed out, but only a submission
        // warns the user to check the outcome.
        getLoadingDialog().dismiss();
        if (request == submitRequest) {
            showMessageOnUiThread("请求超时，请查看转账查询，确认是否成功提交 ");
        }
    }

    @Override
    public void onSuitabilityCancel(String type) {
        // Cancelling the suitability check clears the whole form and the flow's state. The
        // selected account and sub-type are kept.
        resetForm();
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void onDataReceived(String avoidReason) {
        // Account type 8642 shows the order summary only now, after suitability. Every other type
        // has already confirmed, so it submits at once.
        if (FeatureSwitches.getTradeAccountType() == 8642) {
            showConfirmDialog(avoidReason);
        } else {
            submitEntrust(null, avoidReason);
        }
    }

    @Override
    public void onStockCodeChanged(String stockCode) {
        // Stores the new code before requesting stock info, which reads stockCode.
        this.stockCode = stockCode;
        requestStockInfo();
    }

    @Override
    public void onStockSelected(OrderInfo mSelectStock, boolean needConfirm) {
        this.stockCode = Functions.stripMarketCode(mSelectStock.getName());
        // For a name longer than two characters, its first two characters become marketCode.
        // Otherwise the previous marketCode is kept.
        if (mSelectStock.getName().length() > 2) {
            this.marketCode = mSelectStock.getName().substring(0, 2);
        }
        requestStockInfo();
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_reits_entrust, null, false);
        // Views are bound first because every later step uses them. Arguments are read before
        // initSpinners so pageMode is already set if the first selection triggers
        // onAccountSelected.
        bindViews();
        readArguments();
        initSpinners();
        bindListeners();
        if (pageMode == 1) {
            riskRow.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the heartbeat loop and makes any runnable it has already posted skip its query.
        needsThreadStart = true;
        priceThread = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues a pending suitability step when returning to this fragment, but only if the
        // flow still has this fragment as its callback.
        if (FeatureSwitches.isLoggedIn() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the code suggestion popup when the page is hidden, so it does not stay over
        // another page.
        if (!getUserVisibleHint()) {
            if (stockQueryView != null) {
                stockQueryView.dismissPopup();
            }
        }
    }

    public final void refreshAmountPreviewText() {
        try {
            // Shows amount × price. If either text cannot be multiplied, the exception is ignored
            // and the previous preview stays.
            maxBuyText.setText(Functions.multiply(amountInput.getText().toString(), priceInput.getText().toString()).toString());
        } catch (Exception e) {
        }
    }

    public final void resetStockQuery() {
        stockQueryView.clearCode();
    }

    public final void resetForm() {
        // Clears the inputs and every product-detail field and hides the optional rows. Setting
        // firstLoad back to true means the next product load again writes its price without arming
        // the heartbeat. Account, sub-type and pageMode are kept.
        amountInput.setText("");
        availableFundsText.setText("");
        maxBuyText.setText("");
        priceInput.setText("");
        priceInput.setEnabled(true);
        maxQuantityText.setText("");
        fundPrice = null;
        priceEditable = null;
        limitFlag = null;
        priceTypeCode = null;
        upperPriceA = null;
        lowerPriceA = null;
        upperPriceB = null;
        lowerPriceB = null;
        subscribeLock = null;
        productStatus = 0;
        setLimitSectionVisible(false);
        setPriceSectionVisible(false);
        setPriceRangeVisible(false);
        setMaxQuantityVisible(false);
        firstLoad = true;
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "id_Mark" key gives 0, the same as having no arguments.
            pageMode = bundle.getInt("id_Mark");
        }
    }

    public final void sendEntrustRequest(String avoidReason) {
        // When not logged in, the suitability flow is skipped and submitEntrust is called, which
        // itself returns at once without a trade login.
        if (FeatureSwitches.isLoggedIn()) {
            // The entrust type starts at "12". Account type 8650 with status 2 changes it by
            // business type, and a fixed status overrides to "33" last, so 8650 with status 4
            // still sends "33".
            String entrust_type = "12";
            if (FeatureSwitches.getTradeAccountType() == 8650
                    && productStatus == 2) {
                if (businessType.equals("2")) {
                    entrust_type = "29";
                } else if (businessType.equals("3")) {
                    entrust_type = "27";
                }
            }
            if (productStatus == fixedStatus) {
                entrust_type = "33";
            }


            // The offer type is "4" except in page mode 1, where the sub-type gives "41" or "42".
            String offerType = "4";
            if (pageMode == 1) {
                offerType = (subTypeIndex == 0 ? "41" : "42");
            }
            SuitabilityFlow.getInstance().startFlow(getActivity(), this,
                    stockQueryView.getmEtCode().getText().toString(), businessType, businessName, entrust_type, offerType, "0");
            // The override value is handed to the flow after it starts; a null clears any earlier
            // override.
            SuitabilityFlow.getInstance().setOverrideCode(avoidReason);
        } else {
            submitEntrust(null, null);
        }
    }

    public final void bindViews() {
        accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        typeSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_type);
        availableFundsText = (TextView) rootView.findViewById(R.id.tv_kyzj);
        maxBuyText = (TextView) rootView.findViewById(R.id.tv_zyzj);
        maxBuyRow = (LinearLayout) rootView.findViewById(R.id.ll_zyzj);
        maxQuantityText = (TextView) rootView.findViewById(R.id.tv_kgsl);
        maxQuantityTip = (TextView) rootView.findViewById(R.id.tv_kgsl_tip);
        maxQuantityLayout = (LinearLayout) rootView.findViewById(R.id.ll_kgsl);
        subscribeLimitRow = (TableRow) rootView.findViewById(R.id.tr_rgsx);
        riskRow = (TableRow) rootView.findViewById(R.id.tr_fxls);
        priceRow = (TableRow) rootView.findViewById(R.id.tr_price);
        priceRangeRow = (TableRow) rootView.findViewById(R.id.tr_reits_km);
        priceRangeText = (TextView) rootView.findViewById(R.id.tv_price_range);
        priceLabel = (TextView) rootView.findViewById(R.id.tv_price);
        limitInput = (EditText) rootView.findViewById(R.id.et_rgsx);
        limitDivider = rootView.findViewById(R.id.divide_line_rgsx);
        priceDivider = rootView.findViewById(R.id.divide_line_price);
        priceInput = (EditText) rootView.findViewById(R.id.et_price);
        numLabel = (TextView) rootView.findViewById(R.id.tv_num);
        stockQueryView = (TradeStockFuzzyQueryView)rootView.findViewById(R.id.fuzzy_query_code);
        stockQueryView.getmEtCode().setBackground(null);
        // Registering the listener here routes code changes and selections from the query view
        // into onStockCodeChanged and onStockSelected.
        stockQueryView.setTradeStockFuzzyQueryListener(this);
        amountInput = (EditText) rootView.findViewById(R.id.et_num);
        submitButton = (Button) rootView.findViewById(R.id.btn);
    }
}
