/*
 * Lets the user request extra margin quota based on cash deposited that day. The 12352 reply
 * supplies a ratio, the typed deposit is multiplied by it, and the product is split into financing
 * and securities parts that are submitted as a 12420 packet. onLazyLoad sends the query, and
 * handleResponse stores the reply values and fills the form only when field 1026 is "1"; otherwise
 * it shows an alert. The deposit watcher keeps the derived fields current, validateAndConfirm
 * checks them and opens a confirm dialog, and submitEntrust sends the request, whose reply
 * triggers the query again.
 */
package app.margin.contract;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;

import java.math.BigDecimal;

public class DepositQuotaChangeFragment extends LazyLoadFragment {
    /**
     * Both request fields hold the last request sent of their kind, and replies are matched to
     * them by reference.
     */
    public TradeRequest quotaRequest;
    public TradeRequest submitRequest;
    /**
     * Holds field 1026 of the query reply, and only "1" enables the form. It is null until a reply
     * arrives, and validateAndConfirm treats null like any other value that is not "1".
     */
    public String quotaFlag;
    /**
     * Holds field 2440 of the reply, which is used as the multiplier for the deposit. While it is
     * null or empty the deposit watcher computes nothing.
     */
    public String availableQuota;
    public String currentQuota;
    public String usedQuota;
    public String extraCode;

    public EditText depositInput;
    public EditText adjustTotalInput;
    public EditText quotaRatioInput;
    public EditText newFinancingInput;
    public EditText newSecuritiesInput;
    public EditText addFinancingInput;
    public EditText addSecuritiesInput;
    public Button submitButton;

    public DepositQuotaChangeFragment() {
        this.quotaRequest = null;
        this.submitRequest = null;
    }

    @Override
    public void onLazyLoad() {
        requestAccountInfo();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet responsePacket = ((TradeResponse) response).getPack();
        if (responsePacket != null) {
            TradePacket tradePacket = TradePacket.parse(responsePacket.getBody());
            if (request == quotaRequest) {
                if (tradePacket.isSuccess()) {
                    quotaFlag = tradePacket.getString(0, "1026", "");
                    // Any other 1026 value shows field 1208 in an alert, or the built-in text when
                    // 1208 is missing. The form fields stay unfilled, and the stored flag blocks
                    // submit.
                    if (quotaFlag.equals("1")) {
                        availableQuota = tradePacket.getString(0, "2440", "");
                        currentQuota = tradePacket.getString(0, "1475", "");
                        usedQuota = tradePacket.getString(0, "1485", "");
                        quotaRatioInput.setText(availableQuota);
                        newFinancingInput.setText(currentQuota);
                        newSecuritiesInput.setText(usedQuota);
                    } else {
                        showAlert(tradePacket.getString(0, "1208", "您是固定额度客户，不能使用该功能，如需调增额度，请联系营业部。"), true);
                    }
                } else {
                    showMessage(tradePacket.getMessage());
                }
            } else if (request == submitRequest) {
                if (tradePacket.isSuccess()) {
                    String t = tradePacket.getValue(0, "1042");
                    // On success only field 1042 is shown, and only when it is non-empty, so a
                    // success reply without it shows nothing.
                    if (!TextUtils.isEmpty(t)) {
                        showAlert(t, true);
                    }
                } else {
                    showMessage(tradePacket.getMessage());
                }
                // Runs after success or failure to reload the ratio and quotas. The inputs were
                // already cleared when the request was sent.
                requestAccountInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.margin_credit_change_entrust_guoyuan, null);
        bindViews(view);
        setupListeners();
        super.markViewCreated();
        return view;
    }

    public final void clearInputs() {
        this.depositInput.setText("");
        this.adjustTotalInput.setText("");
        this.quotaRatioInput.setText("");
        this.newFinancingInput.setText("");
        this.newSecuritiesInput.setText("");
        this.addFinancingInput.setText("");
        this.addSecuritiesInput.setText("");
    }

    public final void bindViews(View view) {
        this.depositInput = (EditText) view.findViewById(R.id.et_drcrzj);
        this.adjustTotalInput = (EditText) view.findViewById(R.id.et_tzzed);
        this.quotaRatioInput = (EditText) view.findViewById(R.id.et_edxs);
        this.newFinancingInput = (EditText) view.findViewById(R.id.et_xrzed);
        this.newSecuritiesInput = (EditText) view.findViewById(R.id.et_xrqed);
        this.addFinancingInput = (EditText) view.findViewById(R.id.et_xzrzed);
        this.addSecuritiesInput = (EditText) view.findViewById(R.id.et_xzrqed);
        this.submitButton = (Button) view.findViewById(R.id.btn);
    }

    /**
     * Reads the "sdxjym" intent extra for submitEntrust and wires the deposit watcher and the
     * submit button. It always returns true, and onCreateView ignores the result.
     */
    public final boolean setupListeners() {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            this.extraCode = extras.getString("sdxjym");
        }
        this.depositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // adjusted total = deposit * ratio, split evenly between financing and securities
                String deposit = DepositQuotaChangeFragment.this.depositInput.getText().toString();
                // Empty text and a lone "." are skipped because new BigDecimal throws
                // NumberFormatException on them. In those cases the derived fields keep their last
                // values.
                if (deposit.length() != 0 && !deposit.equals(".") && Functions.nullToEmpty(DepositQuotaChangeFragment.this.availableQuota).length() != 0) {
                    // For example, deposit 10000 with ratio 1.5 gives 15000.0 as the total and
                    // 7500.0 for each half. Dividing by 2 always gives an exact decimal, so divide
                    // without a rounding mode does not throw.
                    BigDecimal multiply = new BigDecimal(deposit).multiply(new BigDecimal(DepositQuotaChangeFragment.this.availableQuota));
                    DepositQuotaChangeFragment.this.adjustTotalInput.setText(multiply.toString());
                    DepositQuotaChangeFragment.this.addFinancingInput.setText(multiply.divide(new BigDecimal(2)).toString());
                    DepositQuotaChangeFragment.this.addSecuritiesInput.setText(multiply.divide(new BigDecimal(2)).toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DepositQuotaChangeFragment.this.validateAndConfirm();
            }
        });
        return true;
    }

    public final void validateAndConfirm() {
        // Does nothing unless the last query reply had 1026 equal to "1".
        if (Functions.nullToEmpty(this.quotaFlag).equals("1")) {
            // All four values must be present and must not be just ".". The two halves are
            // editable inputs, so they are checked on their own rather than trusted from the
            // deposit.
            if (this.depositInput.getText().length() == 0 || this.depositInput.getText().toString().equals(".") || this.addFinancingInput.getText().length() == 0 || this.addFinancingInput.getText().toString().equals(".") || this.addSecuritiesInput.getText().length() == 0 || this.addSecuritiesInput.getText().toString().equals(".") || this.adjustTotalInput.getText().length() == 0 || this.adjustTotalInput.getText().toString().equals(".")) {
                // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER.
                Toast makeText = Toast.makeText(getActivity(), "\u3000\u3000当日存入资金、新增融资额度、新增融券额度都必须填写。", 0);
                makeText.setGravity(17, 0, 0);
                makeText.show();
                return;
            }
            // Both sides are rounded to 2 decimals with mode 4 (ROUND_HALF_UP) and compared as
            // floats. For example, a total of 15000.0 with halves 7000 and 8000 matches, while
            // 7000 and 7000 sum to 14000 and show the warning.
            float floatValue = new BigDecimal(this.adjustTotalInput.getText().toString()).setScale(2, 4).floatValue();
            if (Functions.add(this.addFinancingInput.getText().toString(), this.addSecuritiesInput.getText().toString()).setScale(2, 4).floatValue() != floatValue) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getResources().getString(R.string.warn));
                baseDialog.setContentText("  您申请的融资额度+融券额度≠融资融券调整总额度，请重新调整！");
                baseDialog.setConfirmButton(getResources().getString(R.string.confirm), null);
                baseDialog.showInActivity(getActivity());
                return;
            }
            BaseDialog baseDialog2 = new BaseDialog();
            baseDialog2.setTitle("额度调整申请确认");
            baseDialog2.setContentText("\n\u3000\u3000当日存入资金: " + this.depositInput.getText().toString() + "\n\u3000\u3000\u3000调整总额度: " + this.adjustTotalInput.getText().toString() + "\n本次申请融资额度: " + this.addFinancingInput.getText().toString() + "\n本次申请融券额度: " + this.addSecuritiesInput.getText().toString() + "\n");
            // Only the confirm button submits, passing the intent extra read in setupListeners.
            baseDialog2.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    DepositQuotaChangeFragment.this.submitEntrust(DepositQuotaChangeFragment.this.extraCode);
                }
            });
            baseDialog2.setCancelButton(getResources().getString(R.string.cancel), null);
            baseDialog2.showInActivity(getActivity());
        }
    }

    public void requestAccountInfo() {
        TradePacket tradePacket = TradeConfig.createPacket("12352");
        Packet[] packetArr = new Packet[]{new Packet(tradePacket.getData())};
        this.quotaRequest = new TradeRequest(packetArr);
        this.quotaRequest.setCallback(this);
        sendRequest(this.quotaRequest, true);
    }

    public void submitEntrust(String extraCode) {
        String addFinancing = this.addFinancingInput.getText().toString();
        String addSecurities = this.addSecuritiesInput.getText().toString();
        String adjustTotal = this.adjustTotalInput.getText().toString();
        // Field 1026 is sent empty here. Fields 1475, 1485 and 1876 carry the two halves and the
        // total as typed, and 6225 is added only when the extra is non-null.
        TradePacket tradePacket = TradeConfig.createPacket("12420").putString("1026", "").putString("1475", addFinancing).putString("1485", addSecurities).putString("1876", adjustTotal);
        if (extraCode != null) {
            tradePacket.putString("6225", extraCode);
        }
        Packet[] packetArr = new Packet[]{new Packet(tradePacket.getData())};
        this.submitRequest = new TradeRequest(packetArr);
        this.submitRequest.setCallback(this);
        sendRequest(this.submitRequest, true);
        // Clears all seven inputs as soon as the request is sent. The reply handler then re-sends
        // the query, which refills the ratio and quota fields but not the deposit and derived
        // ones.
        clearInputs();
    }
}
