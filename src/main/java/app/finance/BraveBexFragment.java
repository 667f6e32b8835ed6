/*
 * Shows a screen whose amount field is filled from one trade query and whose buttons either open
 * other activities or ask the host activity to switch tabs. onCreateView finds the views, wires
 * listeners and sends the query; handleResponse picks one record from the matching reply and
 * writes its field 1078 into tvMoney, masked as "****" when CapitalVisibility says capital is
 * hidden and the show checkbox is in use. The host activity must implement OnTabSwitchListener.
 */
package app.finance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexPositionActivity;
import com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexTradingVariety;
import com.android.dazhihui.ui.delegate.screen.bravebex.TransactionLending;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.CapitalVisibility;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

public class BraveBexFragment extends BaseTradeFragment implements View.OnClickListener {

    /**
     * Implemented by the host activity; switchTab receives 1 for the cancel button and 2 for the
     * query button.
     */
    public interface OnTabSwitchListener {
        void switchTab(int position);
    }

    /**
     * These pages are opened in BrowserActivity through the "nexturl" extra.
     */
    public final String introUrl = "https://mnews.example/wap/style/other/nhg/guozhai-intro.html";
    public final String rulesUrl = "https://mnews.example/wap/style/other/nhg/guozhai-rules.html";
    public Button btnCancel;
    public Button btnQuery;
    public Button btnReverseRepurchase;
    public Button btnTransactions;
    public Button btnVariety;
    /**
     * Holds the text shown in tvMoney, read from field 1078; unset until the first successful
     * reply with records, then never empty.
     */
    public String branchName;
    public CheckBox cbShow;
    public OnTabSwitchListener tabListener;
    public TextView tvHelp;
    public TextView tvIntroduce;
    public TextView tvMoney;
    public View rootView;
    /**
     * Kept so handleResponse can ignore replies to any other request.
     */
    public TradeRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_bravebex, null);
        // initViews must run before bindListeners, which uses the fields it sets; loadData comes
        // last so the views exist when the reply arrives.
        initViews();
        bindListeners();
        loadData();
        return rootView;
    }

    public final void initViews() {
        tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
        tvIntroduce = (TextView) rootView.findViewById(R.id.tv_introduce);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnQuery = (Button) rootView.findViewById(R.id.btn_query);
        btnReverseRepurchase = (Button) rootView.findViewById(R.id.btn_my_reverse_repurchase);
        // The button is only ever shown here, never hidden, so otherwise its layout visibility
        // applies.
        if (FeatureSwitches.isSupportBraveBexPosition()) {
            btnReverseRepurchase.setVisibility(View.VISIBLE);
        }
        btnVariety = (Button) rootView.findViewById(R.id.btn_variety);
        btnTransactions = (Button) rootView.findViewById(R.id.btn_transactions);
        cbShow = (CheckBox) rootView.findViewById(R.id.cbShow);
    }

    public final void bindListeners() {
        tvHelp.setOnClickListener(this);
        tvIntroduce.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnReverseRepurchase.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnVariety.setOnClickListener(this);
        btnTransactions.setOnClickListener(this);

        // The checkbox lets the user mask the displayed amount
        if (ResponseChecks.isType8638()) {
            // branchName is normally still unset here because loadData runs afterwards, so the
            // field starts blank unless masked.
            tvMoney.setText(CapitalVisibility.isCapitalHidden() ? "****" : branchName);
            cbShow.setVisibility(View.VISIBLE);
            // Checked means the amount is shown, the inverse of the hidden flag.
            cbShow.setChecked(!CapitalVisibility.isCapitalHidden());
            cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Flipping the box updates the shared hidden flag and redraws the field at
                    // once.
                    CapitalVisibility.setCapitalHidden(!isChecked);
                    tvMoney.setText(CapitalVisibility.isCapitalHidden() ? "****" : branchName);
                }
            });
        }
    }

    public void loadData() {
        // When TradeConfig is not ready no query is sent and tvMoney keeps its current text.
        if (!TradeConfig.isReady())
            return;
        TradePacket packet = TradeConfig.newPacket("11104")
                .addParam("1028", "0")
                .addParam("1234", "1");
        Packet[] packets = {new Packet(packet.build())};
        request = new TradeRequest(packets);
        registRequestListener(request);
        sendRequest(request, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement OnTabSwitchListener.
        tabListener = (OnTabSwitchListener) context;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null)
            return;
        // A detached fragment has no activity to show toasts or text in, so replies arriving after
        // removal are dropped.
        if (!isAdded())
            return;
        if (request != this.request)
            return;
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet pack = tradeResponse.getPack();
        if (Packet.verifyConnectedWithContext(pack, getActivity())) {
            TradePacket packet = TradePacket.parse(pack.getBody());
            // A failed reply shows its error message as a centred short toast and leaves tvMoney
            // unchanged.
            if (!packet.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), packet.getErrorMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                int size = packet.getRecordCount();
                if (size > 0) {
                    // Use the first record whose field 1415 is "1", otherwise the first record
                    int pos = 0;
                    for (int i = 0; i < size; i++) {
                        String value = packet.getField(i, "1415");
                        if (value != null) {
                            if (value.equals("1")) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    branchName = Functions.normalizeValue(packet.getField(pos, "1078"));
                    // An empty value is shown as "--".
                    if (TextUtils.isEmpty(branchName))
                        branchName = "--";
                    // Masking applies only when the checkbox is visible, that is when isType8638
                    // held during bindListeners.
                    tvMoney.setText(CapitalVisibility.isCapitalHidden() && cbShow.getVisibility() == View.VISIBLE ? "****" : branchName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_transactions) {
            Bundle bundle = new Bundle();
            bundle.putInt("inletType", 0);
            openActivity(TransactionLending.class, bundle);
        } else if (v.getId() == R.id.btn_cancel) {
            tabListener.switchTab(1);
        } else if (v.getId() == R.id.btn_query) {
            tabListener.switchTab(2);
        } else if (v.getId() == R.id.btn_my_reverse_repurchase) {
            openActivity(BraveBexPositionActivity.class);
        } else if (v.getId() == R.id.btn_variety) {
            openActivity(BraveBexTradingVariety.class);
        } else if (v.getId() == R.id.tv_introduce) {
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", introUrl);
            openActivity(BrowserActivity.class, bundle);
        } else if (v.getId() == R.id.tv_help) {
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", rulesUrl);
            openActivity(BrowserActivity.class, bundle);
        }
    }
}
