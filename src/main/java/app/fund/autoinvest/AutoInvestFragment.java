/*
 * Shows the user's automatic fund investment plans as a list and lets the user close one or start
 * a new one. Each time the fragment resumes it sends the "12086" query, and handleResponse fills
 * the adapter from the reply. Tapping a row's action icon copies that row's values into a
 * FundModel, shows a confirmation table, and on confirm sends the "12084" close request. A
 * successful close triggers a fresh query. Replies are told apart by comparing the request object
 * with the queryRequest and closeRequest fields.
 */
package app.fund.autoinvest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundModel;
import com.android.dazhihui.ui.delegate.screen.fund.FundAddInvestmentActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.InfoQueryAdapter;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.util.CommonUtils;

import java.util.Hashtable;

public class AutoInvestFragment extends BaseTradeFragment {

    public View rootView;
    public ListView listView;
    public ImageView emptyView;
    public InfoQueryAdapter adapter;
    public LinearLayout bottomLayout;

    public String[] headers;
    public String[] fieldKeys;

    public TradeRequest queryRequest;
    public TradeRequest closeRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment's container attaches
        // the returned root view itself.
        rootView = inflater.inflate(R.layout.fund_auto_investment_fragment, container, false);
        // bindViews must run first, because bindBottomClick and initList dereference bottomLayout
        // and listView.
        bindViews();
        bindBottomClick();
        initList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume means the list also refreshes after returning from the
        // add-investment screen opened by the bottom bar.
        sendQueryRequest();
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (ImageView) rootView.findViewById(R.id.norecord);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
    }

    /**
     * 初始化列表
     */
    public final void initList() {
        // loadSplitPairs returns two parallel arrays: row 0 holds the column titles and row 1
        // holds the matching field keys used to read each response row.
        String[][] tmp = ProgressUnlockSets.loadSplitPairs("12087");
        headers = tmp[0];
        fieldKeys = tmp[1];

        adapter = new InfoQueryAdapter((BaseActivity) getActivity());
        adapter.setColumns(headers, fieldKeys);
        adapter.setMode(4);
        adapter.setIconResId(R.drawable.btn_selector_closeinvestment);
        adapter.setActionListener(new InfoQueryAdapter.ItemActionListener() {
            @Override
            public void onActionClick(RequestParams requestParams, final String[] modelKeys, final String[] modelValues) {
                final FundModel model = new FundModel();
                Hashtable headers = requestParams.getHeaders();
                model.setFundCode(Functions.safeString((String) headers.get("1090")));
                model.setFundName(Functions.safeString((String) headers.get("1091")));
                model.setFundCompanyCode(Functions.safeString((String) headers.get("1115")));
                model.setTradeCode(Functions.safeString((String) headers.get("1042")));
                model.setTradeDate(Functions.safeString((String) headers.get("1038")));

                // Builds one "label:  value" line per field, so a label "A" with value " 5 "
                // becomes "A:  5". The loop is bounded by modelValues, so modelKeys must be at
                // least as long.
                String[] durings = new String[modelValues.length];
                for (int i = 0; i < modelValues.length; i++) {
                    String data = modelKeys[i] + ":  " + Functions.safeString((String) headers.get(modelValues[i])).trim();
                    durings[i] = data;
                }
                model.setChild(durings);
                // The FundModel is only consulted if the user confirms. Closing reads the four
                // identifier fields, not the child lines.
                showCloseConfirm(model, requestParams, modelKeys, modelValues);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 显示关闭定投弹窗
     */
    public final void showCloseConfirm(final FundModel model, RequestParams requestParams, final String[] modelKeys, final String[] modelValues) {
        // The same row values are read again here to build the dialog table, pairing each label
        // with its looked-up value in order.
        final Hashtable<String, String> rowKeyValues = requestParams.getHeaders();

        DialogModel dialog = DialogModel.create();
        for (int j = 0; j < modelKeys.length; j++) {
            dialog.add(modelKeys[j], CommonUtils.orDefaultDash(rowKeyValues.get(modelValues[j])).trim());
        }

        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setContentText("是否确认关闭定投计划？");
        baseDialog.setTableRows(dialog.getTableList());
        baseDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // closeFund runs only from the confirm button. Cancel registers no listener, so
                // nothing is sent.
                closeFund(model);
            }
        });
        baseDialog.setCancelButton("取消", null);
        baseDialog.showInActivity(getActivity());
    }

    /**
     * 开始关闭定投
     */
    public final void closeFund(FundModel model) {
        // The four identifiers copied from the tapped row in onActionClick identify which plan the
        // server should close.
        TradePacket packet = TradeConfig.create("12084")
                .addParam("1115", model.getFundCompanyCode())//基金公司代码
                .addParam("1090", model.getFundCode())//基金代码
                .addParam("1038", model.getTradeDate())//申请日期
                .addParam("1042", model.getTradeCode());//申请序号
        Packet[] pack = {new Packet(packet.getBytes())};
        // Keeping the request in a field lets handleResponse recognise its reply. A newer close
        // request replaces it, so a reply to an older one then matches neither branch.
        closeRequest = new TradeRequest(pack);
        // The request is registered before it is sent.
        registRequestListener(closeRequest);
        sendRequest(closeRequest, true);
    }

    /**
     * 发送查询请求
     */
    public final void sendQueryRequest() {
        TradePacket packet = TradeConfig.create("12086")
                .addParam("1022", "19800101")
                .addParam("1023", "20991230")
                .addParam("1010", "1");
        Packet[] pack = {new Packet(packet.getBytes())};
        // The field is overwritten on every query, so only the reply to the latest query updates
        // the list.
        queryRequest = new TradeRequest(pack);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    /**
     * 绑定点击事件
     */
    public final void bindBottomClick() {
        // Opens the add-investment screen. Any new plan appears through the query that onResume
        // sends on return.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FundAddInvestmentActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // The reply is parsed only when verifyConnectedWithContext returns true for this packet.
        if (Packet.verifyConnectedWithContext(packet, getActivity())) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            // The match is by object identity against the most recently sent requests, not by
            // function code.
            if (request == queryRequest) {
                if (tp.isSuccess()) {
                    int count = tp.getCount();
                    // With zero rows the adapter is still cleared, so rows from an earlier query
                    // do not linger behind the empty-state image.
                    if (count > 0) {
                        emptyView.setVisibility(View.GONE);
                        //清空列表
                        adapter.clearItems();
                        adapter.loadResponse(tp, 0);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                    }
                } else {
                    showError(tp.getErrorMessage());
                }
            } else if (request == closeRequest) {
                if (tp.isSuccess()) {
                    // Even on success, a non-empty text from field "1208" of the first row is
                    // shown to the user before the list is reloaded.
                    String message = tp.getField(0, "1208");
                    if (!TextUtils.isEmpty(message)) {
                        showError(message);
                    }
                    sendQueryRequest();
                } else {
                    // On failure the list is left as it was and only the error text is shown.
                    showError(tp.getErrorMessage());
                }
            }
        }
    }

}
