/*
 * Loads the bonds open for subscription from the trade server, asks for their subscription units,
 * shows them in a checkable list and sends the checked ones as one batch order. Data flows from
 * onCreateView to queryBatchList; the list reply fills entrustList and triggers queryUnits, whose
 * reply builds or updates the adapter. A confirm click passes through optional risk, warning and
 * confirmation dialogs, then either a server check (checkBeforeSubmit) or submitWithRecheck, which
 * may run the suitability flow before submitBatchEntrust. handleResponse routes each reply by
 * comparing the request object with the stored request fields, so a new send replaces the field
 * and a late reply to an older request of that kind no longer matches any branch.
 */
package app.bond.convert.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.StockBatchEntrust;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.util.Functions;
import com.hjq.shape.view.ShapeButton;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.settings.AccountTable;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.reason.SuitabilityFlow;
import app.trade.util.TradeUtils;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 可转债申购Fragment
 */
public class BatchSubscribeFragment extends LazyLoadFragment implements SuitabilityFlow.ViewCallback, View.OnClickListener {

    /**
     * Fired after a non-empty list reply, only when a listener is set and TradeConfig.checkAccount
     * returns 1 for the current trade mode and account.
     */
    public static interface Callback {
        void onListReady();
    }

    public View rootView = null;

    public LinearLayout contentLayout = null;
    public LinearLayout emptyLayout = null;
    public ListView listView = null;
    public RelativeLayout allRow = null;
    public ImageView allCheckIcon = null;
    public Button confirmButton = null;

    /**
     * Selection built by showSubscribeDialog; the check-request reply submits this field, which is
     * the same list object handed to checkBeforeSubmit unless the dialog was rebuilt meanwhile.
     */
    public List<StockBatchEntrust> checkedList;
    /**
     * Current rows, cleared and refilled on every non-empty list reply; the adapter is built on
     * this same list object, so refills show in it after notifyDataSetChanged.
     */
    public ArrayList<StockBatchEntrust> entrustList = new ArrayList<StockBatchEntrust>();
    public OneKeyEntrustAdapter adapter = null;
    /**
     * The list last sent by submitBatchEntrust; result rows are matched to it by index.
     */
    public List<StockBatchEntrust> submitList = null;
    public TradeRequest unitRequest = null;
    public TextView tipTextView;
    public TextView remindText;
    public LinearLayout riskTipsLayout;
    public MarqueenText riskTipsText;
    public ShapeButton riskMoreButton;
    public RiskTipInfo riskTip;
    public RiskTipInfo subscribeTip;
    /**
     * Gates showSubscribeDialog; initKcbTip sets it false when the configured tip requires
     * explicit agreement.
     */
    public boolean agreementChecked = true;

    /**
     * Filled by initKcbTip from stored JSON or from string resources; kcbIsSg decides whether
     * kcbTip is opened as a URL or shown as text, and kcbRb whether agreement must be ticked.
     */
    public String kcbTitle = null;
    public String kcbTip = null;
    public boolean kcbIsSg = false;
    public boolean kcbRb = false;

    public LinearLayout kcbTipLayout;
    public TextView kcbHintText;
    public ImageView kcbHintIcon;
    /**
     * Mirrors the select-all icon; changed by the select-all row click, the adapter's check-all
     * callback and the units reply.
     */
    public boolean allChecked;

    /**
     * From the fragment arguments; TradeUtils.isSpecialType(typeKey) switches rows to manual
     * checking, hides the select-all row and routes confirmation through the server check.
     */
    public String typeKey;

    public TradeRequest listRequest;  // 新债列表请求
    public TradeRequest checkRequest; // 申购前校验请求
    public TradeRequest submitRequest;
    /**
     * Held while the suitability flow runs, then submitted by onDataReceived.
     */
    public List<StockBatchEntrust> pendingList;

    public Callback listener;

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        typeKey = arguments.getString("typeKey");
    }

    @Override
    public void onDataReceived(String data) {
        // Callback of the suitability flow started in submitWithRecheck; the returned data is put
        // into each order row as field 6225.
        submitBatchEntrust(pendingList, data);
    }

    @Override
    public void onFailure() {
        showError("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onLazyLoad() {
        // Refresh only once the view exists, because the list reply writes into its widgets.
        if (rootView != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_con_entrust_onekey, null);

        // Order matters: typeKey is needed by initViews, the views must be found before listeners
        // attach, and the list query goes last.
        readArguments();
        initViews(rootView);
        initListeners();
        initFlagViews();
        queryBatchList();

        // Risk tips load only under these switch values; onClick uses the same condition before
        // reaching showSubscribeTipDialog, so subscribeTip is set whenever it is read there.
        if (FeatureSwitches.isSupportNewStockRiskTips() &&
                (FeatureSwitches.getFlag() == 8638
                        || FeatureSwitches.getFlag() == 8704)) {
            initRiskTips();
        }

        super.markViewCreated();
        return rootView;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // A null response is ignored; any other response is assumed to be a TradeResponse.
        if (response == null) return;

        TradeResponse tResponse = (TradeResponse) response;
        TradePacket packet = TradePacket.parse(tResponse.getPack().getBody());

        if (request == listRequest) {

            if (packet.isOk()) {
                int count = packet.getRowCount();
                // With zero rows the empty view is shown, no units query is sent, the callback is
                // not fired and entrustList keeps its previous contents.
                if (count == 0) {
                    showEmptyView(); // 数量为0则显示无债界面
                    return;
                }
                {
                    if (listener != null) {
                        if (TradeConfig.checkAccount(TradeConfig.tradeMode + "", TradeConstants.currentAccount) == 1) {
                            listener.onListReady();
                        }
                    }
                }


                showContentView();
                entrustList.clear();
                // Each reply row becomes one entry, with its fields read by row index and key.
                for (int i = 0; i < count; i++) {
                    StockBatchEntrust info = new StockBatchEntrust();
                    info.setType(Functions.nonNull(packet.getString(i, "6001")));
                    info.setName(Functions.nonNull(packet.getString(i, "1037")));
                    info.setCode(Functions.nonNull(packet.getString(i, "1036")));
                    info.setPrice(Functions.nonNull(packet.getString(i, "1116")));
                    info.setAccountType(Functions.nonNull(packet.getString(i, "1021")));
                    info.setUpperLimit(Functions.nonNull(packet.getString(i, "2420")));
                    info.setLowerLimit(Functions.nonNull(packet.getString(i, "2418")));
                    // Special types start unchecked and their available amount is passed through
                    // CommonUtils.parseIntOrZero and back to text; other types start checked and
                    // keep the raw text.
                    if (TradeUtils.isSpecialType(typeKey)) {
                        info.setIschecked(false);
                        info.setAvanum(String.valueOf(CommonUtils.parseIntOrZero(Functions.nonNull(packet.getString(i, "2323")))));
                    } else {
                        info.setIschecked(true);
                        info.setAvanum(Functions.nonNull(packet.getString(i, "2323"))); //可申购余额
                    }
                    // The order amount defaults to the full available amount.
                    info.setNum(info.getAvanum());
                    entrustList.add(info);
                }
                // Sent only after entrustList is rebuilt, since queryUnits builds its codes from
                // it.
                queryUnits();
            } else {
                showShortToast(packet.getMessage());
                showEmptyView();
            }
        } else if (request == unitRequest) {
            // 更新可转债申购 单位
            String[] unit = Functions.nonNull(packet.getString(0, "6203")).split(",");
            // The adapter is created on the first units reply and reused afterwards; its check-all
            // callback keeps the select-all icon in step with row clicks.
            if (adapter == null) {
                adapter = new OneKeyEntrustAdapter(entrustList, getActivity());
                adapter.setTradeType(typeKey);
                adapter.setCheckAllListener(new OneKeyEntrustAdapter.CheckAllListener() {
                    @Override
                    public void onCheckAllChanged(boolean isChecked) {
                        allChecked = isChecked;
                        if (allChecked) {
                            allCheckIcon.setImageResource(R.drawable.check_select);
                            // Only the checked case calls checkAll; the unchecked case only
                            // changes the icon.
                            adapter.checkAll();

                        } else {
                            allCheckIcon.setImageResource(R.drawable.check_unselect);
                        }
                    }
                });
                adapter.setUnits(unit);
                listView.setAdapter(adapter);
            } else {
                adapter.setUnits(unit);
                adapter.notifyDataSetChanged();
            }
            // 如果是特殊类型，需手动勾选
            if (!TradeUtils.isSpecialType(typeKey)) {
                // For non-special types every units reply, including those after a refresh,
                // rechecks all rows.
                allChecked = true;
                allCheckIcon.setImageResource(R.drawable.check_select);
                adapter.checkAll();
            }
        } else if (request == submitRequest) {
            if (packet.isOk()) {
                int count = packet.getRowCount();
                if (count == 0) return;
                // Result row i is paired with submitList row i, so the reply is expected to have
                // no more rows than were submitted.
                SpannableStringBuilder ssb = new SpannableStringBuilder("");
                String msg = "";
                for (int i = 0; i < count; i++) {
                    String code = submitList.get(i).getCode();
                    String name = submitList.get(i).getName();
                    String status = packet.getString(i, "6146");
                    String reason = packet.getString(i, "6147");
                    // Status "0" adds a red failure line with the reason, "1" a blue success line
                    // with the order number; any other status adds nothing.
                    if (status.equals("0")) {
                        String tip = name + "(" + code + ") 申购失败" + "\n原因：" + reason + "\n";
                        ssb.append(tip);
                        // msg grows by the same text as ssb, so msg.length() is the span start;
                        // e.g. a first tip of 20 chars spans 0 to 20 and the second starts at 20.
                        ssb.setSpan(new ForegroundColorSpan(Color.RED), msg.length(), msg.length() + tip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msg += tip;
                    } else if (status.equals("1")) {
                        String tip = name + "(" + code + ") 申购成功" + "\n委托编号：" + reason + "\n";
                        ssb.append(tip);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4691ee")), msg.length(), msg.length() + tip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msg += tip;
                    }
                }
                // The result dialog is shown and the list is queried again so amounts reflect the
                // new orders.
                showResultDialog(ssb, packet);
                refresh();
            } else {
                String error = packet.getMessage();
                String msg = "" + error;
                // msg equals error, so index is 0 and the red span covers the whole message.
                int index = msg.indexOf(error);
                SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
                ssb.setSpan(new ForegroundColorSpan(Color.RED), index, index + error.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                showResultDialog(ssb, packet);
            }
        } else if (request == checkRequest) {
            if (packet.isOk()) {
                // A passed check goes on to the same submit path used without a check.
                submitWithRecheck(checkedList);
            } else {
                String errorInfo = packet.getMessage();
                showError(errorInfo);
            }
        }

    }

    @Override
    public void handleTimeout(Request request) {
        // 校验请求超时时给出提示
        if (request == checkRequest) {
            // Only check-request timeouts are reported here; other timeouts show nothing from this
            // method.
            showError(getResources().getString(R.string.zs_special_time_out_tip));
        }
    }

    public final void initViews(View inflate) {
        tipTextView = inflate.findViewById(R.id.tv_tip_for_guoyuan);
        contentLayout = inflate.findViewById(R.id.llContent);

        emptyLayout = inflate.findViewById(R.id.ll_none);
        listView = inflate.findViewById(R.id.listview);
        allRow = inflate.findViewById(R.id.all_rl);
        allCheckIcon = inflate.findViewById(R.id.all_iv);
        confirmButton = inflate.findViewById(R.id.btn_confirm);

        // 初始化可转债提示
        kcbTipLayout = inflate.findViewById(R.id.ll_kcbzztip);
        kcbHintIcon = inflate.findViewById(R.id.img_kcbzz_hint);
        kcbHintText = inflate.findViewById(R.id.tv_kcbzz_hint);

        remindText = inflate.findViewById(R.id.tv_remind);

        // Special types hide select-all and relabel the button, matching their manual checking.
        if (TradeUtils.isSpecialType(typeKey)) {
            allRow.setVisibility(View.GONE);
            confirmButton.setText("申购");
        }

        riskTipsLayout = inflate.findViewById(R.id.ll_risk_tips);
        riskTipsText = inflate.findViewById(R.id.tv_risk_tips);
        riskMoreButton = inflate.findViewById(R.id.btn_risk_more);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_rl) {
            // The select-all row does nothing until the first units reply has created the adapter.
            if(adapter == null ){
                return;
            }
            allChecked = !allChecked;
            if (allChecked) {
                allCheckIcon.setImageResource(R.drawable.check_select);
                adapter.checkAll();

            } else {
                allCheckIcon.setImageResource(R.drawable.check_unselect);
                adapter.uncheckAll();
            }
        } else if (v.getId() == R.id.btn_confirm) {

            // Only used to block an empty selection; showSubscribeDialog rebuilds the selection
            // itself.
            List<StockBatchEntrust> checkedList = new ArrayList<>();
            for (int i = 0; i < entrustList.size(); i++) {
                if (entrustList.get(i).ischecked()) {
                    checkedList.add(entrustList.get(i));
                }
            }
            if (checkedList.size() == 0) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("提示信息");
                dialog.setContentText("请选择需要申购的证券!");
                dialog.setConfirmButton("确定", null);
                dialog.showInActivity(getActivity());
                return;
            }

            // Under these switch values the subscribe risk tip is shown first, and its confirm
            // button continues to startSubscribe.
            if (FeatureSwitches.isSupportNewStockRiskTips()
                    && (FeatureSwitches.getFlag() == 8638
                    || FeatureSwitches.getFlag() == 8704)) {
                showSubscribeTipDialog();
            } else {
                startSubscribe();
            }
        } else if (v.getId() == R.id.btn_risk_more || v.getId() == R.id.ll_risk_tips) {
            // Allowed tips show the message in a plain dialog; otherwise ConfirmDialog2 carries
            // the message.
            if (riskTip.isAllowed()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(riskTip.getTitle());
                dialog.setContentText(riskTip.getMessage());
                dialog.setConfirmButton(getString(R.string.confirm), null);
                dialog.showInActivity(getActivity());
            } else {
                BaseDialog dialog = new ConfirmDialog2(riskTip.getMessage());
                dialog.setTitle(riskTip.getTitle());
                dialog.setConfirmButton(getString(R.string.confirm), null);
                dialog.showInActivity(getActivity());
            }
        }
    }

    public final void initListeners() {
        allRow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        riskTipsLayout.setOnClickListener(this);
        riskMoreButton.setOnClickListener(this);

        // Rows start unchecked; the units reply checks all rows later for non-special types.
        allChecked = false;
        allCheckIcon.setImageResource(R.drawable.check_unselect);
    }

    /**
     * Adjusts widgets by the value of FeatureSwitches.getFlag(); value 8638 hides select-all and
     * relabels the button just as special types do.
     */
    public final void initFlagViews() {
        if (FeatureSwitches.getFlag() == 8661) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(getResources().getString(R.string.shengou_newsbond_tip_for_guoyuan));
        }
        if (FeatureSwitches.getFlag() == 8627) {
            remindText.setVisibility(View.VISIBLE);
        }
        if (FeatureSwitches.getFlag() == 8638) {
            allRow.setVisibility(View.GONE);
            confirmButton.setText("申购");
        }
    }

    /**
     * 可转债申购列表请求
     */
    public void queryBatchList() {
        // Nothing is sent while logged out, so the list keeps its previous rows.
        if (!TradeConfig.isLoggedIn()) return;
        // The function ID depends on whether tradeMode is 1.
        String functionId = TradeConfig.tradeMode == 1 ? "12938" : "12924";
        TradePacket packet = TradeConfig.createPacket(functionId)
                .put("1036", "")
                .put("1022", "")
                .put("1023", "")
                .put("1206", "")
                .put("1277", "")
                .put("2315", "4")
                .put("1972", "")
                .put("1026", "2");
        Packet[] packets = new Packet[]{new Packet(packet.getData())};

        listRequest = new TradeRequest(packets);
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    /**
     * 查询可转债申购单位
     */
    public void queryUnits() {
        if (!TradeConfig.isLoggedIn()) return;
        // Joins account types and codes in list order, e.g. rows (1,A) and (2,B) give "1,2" and
        // "A,B"; the list is never empty here because an empty reply returns earlier.
        String code = "";
        String num = "";
        for (int i = 0; i < entrustList.size(); i++) {
            if (i == 0) {
                code = entrustList.get(i).getAccountType();
                num = entrustList.get(i).getCode();
            } else {
                code += "," + entrustList.get(i).getAccountType();
                num += "," + entrustList.get(i).getCode();
            }
        }
        TradePacket packet = TradeConfig.createPacket("22028")
                .put("1021", code)
                .put("1036", num).put("1026", "1");
        Packet[] packets = new Packet[]{new Packet(packet.getData())};
        unitRequest = new TradeRequest(packets);
        registRequestListener(unitRequest);
        sendRequest(unitRequest, false);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * 批量申购下单（核心下单逻辑）
     */
    public final void submitBatchEntrust(List<StockBatchEntrust> list, String applyOrderTel) {
        // isSpecial is set when an account-table row matches both the current trade mode and the
        // current account; it selects the bound shareholder account instead of the usual one.
        int MAIN_OR_SH = TradeConfig.tradeMode;
        String TRADE_ID = MAIN_OR_SH == 1 ? "18402" : "18400";

        boolean isSpecial = false;
        if (AccountTable.rows != null) {
            for (int i = 0; i < AccountTable.rows.length; i++) {
                if (AccountTable.rows[i][0].equals(TradeConfig.tradeMode + "")) {
                    // AccountTable.load() runs inside the loop before reading row i. If load
                    // replaces rows, the index and the loop bound may refer to different
                    // arrays.
                    AccountTable.load();
                    if (AccountTable.rows[i][1].equals(TradeConstants.currentAccount)) {
                        isSpecial = true;
                    }
                }
            }
        }
        TradePacket packet = TradeConfig.createPacket(TRADE_ID);
        // One table row per list entry, each carrying account type, shareholder account, code,
        // price, amount and a fixed "2315" value.
        int count = list.size();
        packet.startTable(count);
        for (int i = 0; i < count; i++) {
            String stockType = list.get(i).getAccountType();
            String stockAcc = isSpecial ? TradeConfig.getBoundAccount(stockType) : TradeConfig.getAccount(stockType);
            packet.startRow(i);
            packet.putItem("1021", stockType)
                    .putItem("1019", stockAcc)
                    .putItem("1036", list.get(i).getCode())
                    .putItem("1041", list.get(i).getPrice())
                    .putItem("1040", list.get(i).getNum())
                    .putItem("2315", "4");

            // Same condition as submitWithRecheck's suitability branch, so applyOrderTel is added
            // only when it came from that flow.
            if (FeatureSwitches.isNewAppropriateness() && FeatureSwitches.getFlag() == 8650) {
                packet.putItem("6225", applyOrderTel);
            }
            packet.endRow(i);
        }

        packet.endTable(count);
        // Stored before sending so the reply rows can be matched to these entries.
        submitList = list;
        // A batch uses the table data of the packet, unlike the single-row queries that use
        // getData.
        Packet[] packets = new Packet[]{new Packet(packet.getTableData())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    // ==================== UI 逻辑 ====================

    /**
     * 显示【可转债】列表界面
     */
    public final void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The bond tip is rebuilt on every non-empty list when the switch allows it.
        if (FeatureSwitches.isSupportKcbkzzTip()) {
            initKcbTip();
        }
    }

    /**
     * 显示【无可转债】空界面
     */
    public final void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

    }

    public final void initKcbTip() {
        // An empty stored value sets defaults, and the parse below then throws and the catch sets
        // the same defaults.
        String message = SettingsStore.getInstance(getActivity()).getString("TIP_JSON");
        if (TextUtils.isEmpty(message)) {
            kcbTip = getResources().getString(R.string.kcbkzz_sg_tip);
            kcbTitle = getResources().getString(R.string.kcbkzz_title);
            kcbIsSg = false;
            kcbRb = false;
        }

        try {
            // Reads the "kcbkzz" array inside the first element's "data"; the last entry with flag
            // "xzsg" wins, and a missing key anywhere resets all four fields to defaults.
            org.json.JSONObject jsonObject = new JSONArray(message).getJSONObject(0).getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("kcbkzz");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("flag").equals("xzsg")) {
                    kcbTip = jsonArray.getJSONObject(i).getString("info");
                    kcbTitle = jsonArray.getJSONObject(i).getString("value");
                    kcbIsSg = jsonArray.getJSONObject(i).getString("config").equals("1");
                    kcbRb = jsonArray.getJSONObject(i).getString("rb").equals("1");
                }
            }

        } catch (Exception e) {
            kcbTip = getResources().getString(R.string.kcbkzz_sg_tip);
            kcbTitle = getResources().getString(R.string.kcbkzz_title);
            kcbIsSg = false;
            kcbRb = false;
        }

        kcbTipLayout.setVisibility(View.VISIBLE);
        // When agreement is required it is reset to unticked on every rebuild; tapping the icon
        // toggles it.
        if (kcbRb) {
            kcbHintIcon.setBackgroundResource(R.drawable.check_unselect);
            agreementChecked = false;

            kcbHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_unselect));
            kcbHintIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementChecked) {
                        agreementChecked = false;
                        kcbHintIcon
                                .setImageDrawable(getResources().getDrawable(R.drawable.check_unselect));
                    } else {
                        agreementChecked = true;
                        kcbHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_select));
                    }
                }
            });

        } else {
            // Without the requirement agreement counts as given and a warning icon is shown.
            agreementChecked = true;
            kcbHintIcon.setBackgroundResource(R.drawable.gantanhao);
        }

        kcbHintText.setText(kcbTitle);

        kcbHintText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With kcbIsSg the tip is passed as a URL with type "1"; otherwise title and
                // content are passed with type "0".
                if (kcbIsSg) {//type==1是配置url
                    Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                    Bundle mybundle = new Bundle();
                    mybundle.putString("type", "1");
                    mybundle.putString("nexturl", kcbTip);
                    intent.putExtras(mybundle);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                    Bundle mybundle = new Bundle();
                    mybundle.putString("type", "0");
                    mybundle.putString("title", kcbTitle);
                    mybundle.putString("content", kcbTip);
                    intent.putExtras(mybundle);
                    getActivity().startActivity(intent);
                }
                // Opening the tip text counts as agreeing, so the box is ticked.
                if (kcbRb) {
                    agreementChecked = true;
                    kcbHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_select));
                }
            }
        });
    }

    public void showTipDialog(String title, String content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setConfirmButton("确认", null);
        dialog.showInActivity(getActivity());
    }

    public final void showResultDialog(SpannableStringBuilder ssb, TradePacket packet) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申购结果");
        dialog.setSpannableContent(ssb);
        // Not cancelable, so the result must be dismissed with the button.
        dialog.setCancelable(false);
        dialog.setConfirmButton("好的", null);
        addPermissionButton(dialog, packet);
        dialog.showInActivity(getActivity());
    }

    public final void showWarningDialog() {
        BaseDialog dialog = new BaseDialog();
        String message = "";
        // The warning is either a String, padded with newlines, or a String[] of exactly four
        // items (two texts and two "1" flags); other lengths add no protocol.
        Object object = TradeConfig.getWarningContent(getActivity());
        if (object instanceof String) {
            String string = (String) object;
            if (!TextUtils.isEmpty(string)) {
                message = "\n" + string + "\n";
            }
        } else if (object instanceof String[]) {
            String[] protocol = (String[]) object;
            if (protocol.length == 4) {
                dialog.setProtocol(protocol[0], protocol[1], protocol[2].equals("1"), protocol[3].equals("1"));
            }
        }
        dialog.setTitle("提示信息");
        dialog.setContentText(message);
        dialog.setWarnMode(true);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Confirming the warning continues to the subscription dialog; cancel ends the
                // flow.
                showSubscribeDialog();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void show() {
        super.show();
        // Re-entering the fragment reloads the list once the view exists.
        if (rootView != null) refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Each list query leads to a units query through handleResponse.
        queryBatchList();
    }

    /**
     * Returns true when any checked row has type "3".
     */
    public final boolean hasCheckedSpecialStock() {
        boolean has100 = false;
        for (int i = 0; i < entrustList.size(); i++) {
            StockBatchEntrust info = entrustList.get(i);
            boolean tag = info.ischecked();
            if (tag) {
                if ("3".equals(info.getType()))
                    has100 = true;
            }
        }
        return has100;
    }

    // ==================== 公共操作 ====================

    public final void startSubscribe() {
        // The extra warning appears only for flag 8627 when a checked row has type "3".
        if (hasCheckedSpecialStock() &&
                FeatureSwitches.getFlag() == 8627) {
            showWarningDialog();
        } else {
            showSubscribeDialog();
        }
    }

    public final void showSubscribeDialog() {
        // Agreement is checked before the selection, so an unticked box stops the flow even with
        // rows checked.
        if (!agreementChecked) {
            showTipDialog("提示", "请阅读协议并打勾");
            return;
        }
        checkedList = new ArrayList<>();
        DialogModel model = DialogModel.create();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < entrustList.size(); i++) {
            if (entrustList.get(i).ischecked()) {
                checkedList.add(entrustList.get(i));
                // Each checked row becomes one table line: name, then code and amount separated by
                // four spaces.
                model.add(entrustList.get(i).getName(), entrustList.get(i).getCode() + "    " + entrustList.get(i).getNum());
            }
        }

        if (checkedList.size() == 0) {
            showShortToast("请勾选申购项！");
            return;
        }

        // Flag 8659 puts an extra tip before the question.
        if (FeatureSwitches.getFlag() == 8659) {
            builder.append(getString(R.string.trade_newstock_special_tip));
            builder.append("\n");
        }

        builder.append("\n是否确认申购?");
        String message = builder.toString();
        showConfirmDialog(model.getTableList(), message, checkedList);
    }

    public final void initRiskTips() {
        // Missing tips are replaced with empty RiskTipInfo objects so later reads in onClick and
        // showSubscribeTipDialog have an object to call.
        riskTip = RiskTips.getTip("yjdxts");
        if (riskTip != null) {
            riskTipsLayout.setVisibility(View.VISIBLE);
            // Allowed tips show their message in the banner, others their title.
            if (riskTip.isAllowed()) {
                riskTipsText.setText(riskTip.getMessage());
            } else {
                riskTipsText.setText(riskTip.getTitle());
            }
        } else {
            riskTip = new RiskTipInfo();
        }
        subscribeTip = RiskTips.getTip("drxgsgts");
        if (subscribeTip == null) {
            subscribeTip = new RiskTipInfo();
        }
    }

    public final void showSubscribeTipDialog() {
        // Both branches continue to startSubscribe on confirm; they differ only in dialog class.
        if (subscribeTip.isAllowed()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(subscribeTip.getTitle());
            dialog.setContentText(subscribeTip.getMessage());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    startSubscribe();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());
        } else {
            BaseDialog dialog = new ConfirmDialog2(subscribeTip.getMessage());
            dialog.setTitle(subscribeTip.getTitle());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    startSubscribe();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());
        }
    }

    /**
     * 申购前校验，校验通过后再提交申购
     */
    public final void checkBeforeSubmit(final List<StockBatchEntrust> list) {
        if (!TradeConfig.isLoggedIn()) return;

        // Only the first entry is checked, with its shareholder account chosen the same way as in
        // submitBatchEntrust.
        StockBatchEntrust info = list.get(0);
        String chd = "";
        boolean isChd = false;
        if (AccountTable.rows != null) {
            for (int i = 0; i < AccountTable.rows.length; i++) {
                if (AccountTable.rows[i][0].equals(TradeConfig.tradeMode + "")) {
                    AccountTable.load();
                    if (AccountTable.rows[i][1].equals(TradeConstants.currentAccount)) {
                        isChd = true;
                    }
                }
            }
        }
        if (isChd) {
            chd = TradeConfig.getBoundAccount(info.getAccountType());
        } else {
            chd = TradeConfig.getAccount(info.getAccountType());
        }

        JSONObject json = new JSONObject();
        json.put("shareholderAccount", chd);
        json.put("fundAccount", TradeConstants.fundAccount == null ? "" : TradeConstants.fundAccount);
        json.put("personId", TextUtils.isEmpty(EarmarkedEitor.cachedValue) ? "" : EarmarkedEitor.cachedValue);
        json.put("secCode", info.getCode());
        json.put("marketCode", TradeUtils.toDirectionCode(info.getAccountType()));
        json.put("typeKEY", "101");
        json.put("opDate", TradeUtils.todayDate());
        json.put("buyOrSale", "0");
        json.put("sysName", "zszhn");
        json.put("isTry", "0");
        // The amount is parsed to an integer through CommonUtils.parseIntOrZero.
        json.put("opAmount", CommonUtils.parseIntOrZero(info.getNum()));
        json.put("commissionPrice", info.getPrice());
        json.put("isFilter", "1");

        // The check payload is sent as JSON text in one field; the reply and timeout are handled
        // by handleResponse and handleTimeout.
        TradePacket packet = TradeConfig.createPacket("22036").put(
                "1867", json.toString());
        Packet[] packets = new Packet[]{new Packet(packet.getData())};

        checkRequest = new TradeRequest(packets);
        registRequestListener(checkRequest);
        sendRequest(checkRequest, false);
    }

    /**
     * 结果中含指定错误码时添加权限开通按钮
     */
    public final void addPermissionButton(BaseDialog dialog, TradePacket packet) {
        // Only for flag 8617: if any result row carries one of these codes, a permission button
        // opens the route with the login account data and code 5003.
        if (FeatureSwitches.getFlag() == 8617) {
            boolean jump2buy = false;
            for (int i = 0; i < packet.getRowCount(); i++) {
                String status = packet.getString(i, "6274");
                if ("251299".equals(status)
                        || "251240".equals(status)
                        || "251259".equals(status)
                        || "251260".equals(status)
                        || "251303".equals(status)) {
                    jump2buy = true;
                    break;
                }
            }
            if (jump2buy) {
                dialog.setCancelButton("权限开通", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", DelegateLoginManager.getInstance().getLoginData().getAccount());
                        bundle.putString("password", DelegateLoginManager.getInstance().getLoginData().getAccountPassword());
                        intent.putExtras(bundle);
                        RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent, 5003));
                    }
                });
            }
        }
    }

    public void submitWithRecheck(List<StockBatchEntrust> list) {
        // Under this switch the list is kept and the suitability flow runs, answering through
        // onDataReceived or onFailure; otherwise the order goes out at once with no extra field.
        if (FeatureSwitches.isNewAppropriateness() && FeatureSwitches.getFlag() == 8650) {
            pendingList = list;
            SuitabilityFlow.getInstance().startFlow(getActivity(), this, null, null, null,
                    "31", "1", "0");
        } else {
            submitBatchEntrust(list, null);
        }
    }

    @Override
    public void onResult(String data) {

    }

    public final void showConfirmDialog(ArrayList<String[]> array, String message, final List<StockBatchEntrust> list) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("可转债申购信息确认");
        dialog.setTableRows(array);
        dialog.setContentText(message);
        dialog.setConfirmButton("申购", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Special types whose first row's account type passes isBuyOrSellType go through
                // the server check first; all others submit directly.
                if (TradeUtils.isSpecialType(typeKey) && TradeUtils.isBuyOrSellType(list.get(0).getAccountType())) {
                    checkBeforeSubmit(list);
                } else {
                    submitWithRecheck(list);
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }


}
