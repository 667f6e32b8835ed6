/*
 * Shows a credit-quota change form for the kind chosen by the "type" argument (0, 1 or 3 are
 * handled), fills it from a trade query, checks the new quota the user types, and submits it as a
 * 12420 trade packet. onCreateView reads the type, binds the views, and sets the labels, row
 * visibility and submit handler. onLazyLoad then calls refreshData, which sends either the 12326
 * or the 12352 query depending on FeatureSwitches.getFlag(). handleResponse tells replies apart by
 * comparing the request with the three stored request fields, then writes the returned fields into
 * the inputs and the stored limits. A submit passes through the click checks, showConfirmDialog
 * and submitEntrust, and its reply triggers refreshData again.
 */
package app.margin.contract;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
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
import app.util.FeatureSwitches;

public class CreditQuotaChangeFragment extends LazyLoadFragment {
    /**
     * Each request field holds the most recently sent request of its kind. handleResponse matches
     * replies to these fields by reference, so a reply to a request that has since been replaced
     * matches none of them and is ignored.
     */
    public TradeRequest quotaQueryRequest = null;
    public TradeRequest accountInfoRequest = null;
    public TradeRequest submitRequest = null;

    /**
     * Set from the "type" argument in readArguments. The values 0, 1 and 3 choose the label
     * wording, which reply fields fill the form, the validation path and the quota type sent on
     * submit. Other values fall to the default cases.
     */
    public int entrustType;
    /**
     * Read from the activity intent extra "sdxjym" in setupUi and passed on to submitEntrust,
     * which adds it as field 6225 only when it is non-null.
     */
    public String extraCode;
    public String quotaUnit;
    /**
     * upperLimit, lowerLimit and altUpperLimit are kept as strings from the 12352 reply and are
     * checked only by the type-3 path and the flag-8626 type-0 submit path. They stay null until
     * that reply arrives, and a null limit skips its check.
     */
    public String upperLimit;
    public String lowerLimit;
    public String altUpperLimit;

    public TextView ptLabel;
    public EditText ptInput;
    public TableRow ptRow;
    public TextView xyLabel;
    public EditText xyInput;
    public TableRow xyRow;
    public TextView currentQuotaLabel;
    public EditText currentQuotaInput;
    public TableRow currentQuotaRow;
    public EditText usedQuotaInput;
    public TextView usedQuotaLabel;
    public TableRow usedQuotaRow;
    public TableRow ratioRow;
    public EditText ratioInput;
    public TextView ratioLabel;
    public TableRow limitRow;
    public EditText limitInput;
    public TextView limitLabel;
    public EditText newQuotaInput;
    public TextView newQuotaLabel;
    public Button submitButton;

    @Override
    public void onLazyLoad() {
        refreshData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // A reply without a packet is dropped without any message or form update.
        Packet responsePacket = ((TradeResponse) response).getPack();
        if (responsePacket != null) {
            TradePacket tradePacket = TradePacket.parse(responsePacket.getBody());
            // This is the reply to the 12326 query, sent when the flag is 8661, 8621 or 8662. On
            // success the type picks the field keys for the current, used and limit values, and
            // types other than 0 and 1 leave the form unchanged. Every success case returns, so
            // only a failed reply reaches showMessage below.
            if (request == quotaQueryRequest) {
                if (tradePacket.isSuccess()) {
                    switch (entrustType) {
                        case 0:
                            currentQuotaInput.setText(tradePacket.getString(0, "1475", ""));
                            usedQuotaInput.setText(tradePacket.getString(0, "1542", ""));
                            limitInput.setText(tradePacket.getString(0, "1713", ""));
                            return;
                        case 1:
                            currentQuotaInput.setText(tradePacket.getString(0, "1485", ""));
                            usedQuotaInput.setText(tradePacket.getString(0, "1543", ""));
                            limitInput.setText(tradePacket.getString(0, "1714", ""));
                            return;
                        default:
                            return;
                    }
                }
                showMessage(tradePacket.getMessage());
            } else if (request == accountInfoRequest) {
                // This is the reply to the 12352 query. Type 0 also stores lowerLimit and
                // altUpperLimit and shows altUpperLimit in the limit row. Type 3 stores all three
                // limits for the submit checks, and type 1 only fills the displayed values.
                if (tradePacket.isSuccess()) {
                    switch (entrustType) {
                        case 0:
                            xyInput.setText(Functions.nullToEmpty(tradePacket.getString(0, "1238", "")));
                            lowerLimit = tradePacket.getString(0, "6236", "");
                            currentQuotaInput.setText(tradePacket.getString(0, "1475", ""));
                            usedQuotaInput.setText(tradePacket.getString(0, "1836", ""));
                            altUpperLimit = tradePacket.getString(0, "1476", "");
                            limitInput.setText(Functions.nullToEmpty(altUpperLimit));
                            return;
                        case 1:
                            currentQuotaInput.setText(tradePacket.getString(0, "1485", ""));
                            usedQuotaInput.setText(tradePacket.getString(0, "1835", ""));
                            limitInput.setText(tradePacket.getString(0, "1486", ""));
                            return;
                        case 3:
                            String text = tradePacket.getString(0, "6237", "");
                            // The pt row is made visible (0 is View.VISIBLE) only when the reply
                            // has a value, so an empty value leaves the row as the layout set it.
                            if (text.length() > 0) {
                                ptRow.setVisibility(0);
                                ptInput.setText(text);
                            }
                            altUpperLimit = tradePacket.getString(0, "1476", "");
                            upperLimit = tradePacket.getString(0, "6235", "");
                            lowerLimit = tradePacket.getString(0, "6236", "");
                            xyInput.setText(tradePacket.getString(0, "1238", ""));
                            currentQuotaInput.setText(tradePacket.getString(0, "1705", ""));
                            // Flag 8660 shows altUpperLimit as the limit and puts the 2440 value
                            // in the ratio row, which matches the submit check that uses
                            // altUpperLimit under the same flag. Other flags show upperLimit.
                            if (FeatureSwitches.getFlag() == 8660) {
                                limitInput.setText(altUpperLimit);
                                ratioInput.setText(tradePacket.getString(0, "2440", ""));
                                return;
                            }
                            limitInput.setText(upperLimit);
                            return;
                        default:
                            return;
                    }
                }
                showMessage(tradePacket.getMessage());
            } else if (request != submitRequest) {
            } else {
                // Reached only when the request is submitRequest. Replies that match none of the
                // three request fields land in the empty branch above.
                if (tradePacket.isSuccess()) {
                    String message;
                    // Field 1042 is appended to the success text when present. When it is empty,
                    // only the success sentence is shown.
                    String t = tradePacket.getValue(0, "1042");
                    if (TextUtils.isEmpty(t)) {
                        message = "\u3000\u3000委托请求提交成功。";
                    } else {
                        message = "\u3000\u3000委托请求提交成功。\n委托编号为：" + t;
                    }
                    showAlert(message, true);
                } else {
                    showMessage(tradePacket.getMessage());
                }
                // Runs on success and on failure, so the form is reloaded after every submit
                // reply. submitEntrust already cleared the inputs when it sent the request.
                refreshData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Must run before setupUi, which reads entrustType to choose the labels and rows.
        readArguments(getArguments());
        View view = layoutInflater.inflate(R.layout.margin_credit_change_entrust, null);
        bindViews(view);
        setupUi();
        // Called last, once every view field is bound, because onLazyLoad leads to replies that
        // write into those fields.
        super.markViewCreated();
        return view;
    }

    /**
     * Clears the six displayed values but keeps the stored limit strings. The submit checks
     * therefore use the last limits until a new 12352 reply overwrites them.
     */
    public final void clearInputs() {
        this.ptInput.setText("");
        this.xyInput.setText("");
        this.currentQuotaInput.setText("");
        this.usedQuotaInput.setText("");
        this.limitInput.setText("");
        this.newQuotaInput.setText("");
    }

    public final void readArguments(Bundle arguments) {
        if (arguments != null) {
            // With no arguments, or no "type" key, entrustType stays 0.
            this.entrustType = arguments.getInt("type", 0);
        }
    }

    public final void bindViews(View view) {
        this.ptLabel = (TextView) view.findViewById(R.id.tv_ptzhzc);
        this.ptInput = (EditText) view.findViewById(R.id.et_ptzhzc);
        this.ptRow = (TableRow) view.findViewById(R.id.tr_ptzhzc);
        this.xyLabel = (TextView) view.findViewById(R.id.tv_xyzhzc);
        this.xyInput = (EditText) view.findViewById(R.id.et_xyzhzc);
        this.xyRow = (TableRow) view.findViewById(R.id.tr_xyzhzc);
        this.currentQuotaLabel = (TextView) view.findViewById(R.id.tv_dqed);
        this.currentQuotaInput = (EditText) view.findViewById(R.id.et_dqed);
        this.currentQuotaRow = (TableRow) view.findViewById(R.id.tr_dqed);
        this.usedQuotaInput = (EditText) view.findViewById(R.id.et_yyed);
        this.usedQuotaLabel = (TextView) view.findViewById(R.id.tv_yyed);
        this.usedQuotaRow = (TableRow) view.findViewById(R.id.tr_yyed);
        this.ratioRow = (TableRow) view.findViewById(R.id.tr_sxckxs);
        this.ratioInput = (EditText) view.findViewById(R.id.et_sxckxs);
        this.ratioLabel = (TextView) view.findViewById(R.id.tv_sxckxs);
        this.limitRow = (TableRow) view.findViewById(R.id.tr_ksqedsx);
        this.limitInput = (EditText) view.findViewById(R.id.et_ksqedsx);
        this.limitLabel = (TextView) view.findViewById(R.id.tv_ksqedsx);
        this.newQuotaInput = (EditText) view.findViewById(R.id.et_edbg);
        this.newQuotaLabel = (TextView) view.findViewById(R.id.tv_edbg);
        this.submitButton = (Button) view.findViewById(R.id.btn);
    }

    public final void setupUi() {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            this.extraCode = extras.getString("sdxjym");
        }
        switch (this.entrustType) {
            case 0:
                this.quotaUnit = "融资";
                // Flag 8650 drops the unit word for type 0, so the labels read without it. The
                // flag check below also replaces the new-quota label and hint.
                if (FeatureSwitches.getFlag() == 8650) {
                    this.quotaUnit = "";
                }
                break;
            case 1:
                this.quotaUnit = "融券";
                break;
            case 3:
                this.quotaUnit = "总";
                break;
        }
        this.currentQuotaLabel.setText("当前" + this.quotaUnit + "额度");
        this.usedQuotaLabel.setText("已用" + this.quotaUnit + "额度");
        this.newQuotaLabel.setText(this.quotaUnit + "额度变更");
        if (FeatureSwitches.getFlag() == 8650) {
            this.newQuotaLabel.setText("申请额度调整");
            this.newQuotaInput.setHint("请输入新额度");
        }
        // Row visibility is set by value: 0 is View.VISIBLE and 8 is View.GONE. Type 3 shows the
        // xy row and hides the used-quota row, and flag 8660 also shows the ratio row that the
        // 12352 reply fills.
        if (this.entrustType == 3) {
            this.xyRow.setVisibility(0);
            if (FeatureSwitches.getFlag() == 8626) {
                this.limitLabel.setText("申请额度上限");
            } else {
                this.limitLabel.setText("申请总额度上限");
            }
            this.usedQuotaRow.setVisibility(8);
            if (FeatureSwitches.getFlag() == 8660) {
                this.ratioRow.setVisibility(0);
            }
        } else if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8621 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8651) {
            this.limitRow.setVisibility(0);
        } else if (FeatureSwitches.getFlag() == 8626 && this.entrustType == 0) {
            this.xyRow.setVisibility(0);
            this.limitLabel.setText("申请额度上限");
            this.limitRow.setVisibility(0);
            this.usedQuotaRow.setVisibility(8);
        } else {
            this.limitRow.setVisibility(8);
        }
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty new quota is refused before any other check. After that the path
                // depends on type 3 first, then flag 8651, then flag 8626 with type 0.
                if (CreditQuotaChangeFragment.this.newQuotaInput.getText().toString().length() == 0) {
                    CreditQuotaChangeFragment.this.showMessage("请输入变更后新额度！");
                } else if (3 == CreditQuotaChangeFragment.this.entrustType) {
                    String newQuota = CreditQuotaChangeFragment.this.newQuotaInput.getText().toString();
                    // Under flag 8660 the upper check uses altUpperLimit, which is the value the
                    // 12352 reply showed in the limit row under that flag.
                    String charSequence = FeatureSwitches.getFlag() == 8660 ? CreditQuotaChangeFragment.this.altUpperLimit : CreditQuotaChangeFragment.this.upperLimit;
                    // The upper check passes when the limit is null or not positive, when the new
                    // quota is not positive, or when new minus limit is not above zero. For
                    // example, limit 500000 with new 600000 gives 100000 > 0, so the else branch
                    // reports the upper limit exceeded. New 400000 gives -100000 and moves on.
                    if (charSequence == null || Functions.parseFloat(charSequence) <= 0.0f || Functions.parseFloat(newQuota) <= 0.0f || Functions.subtract(newQuota, charSequence).floatValue() <= 0.0f) {
                        // This mirrors the upper check for the lower limit: it passes unless
                        // lowerLimit minus the new quota is positive. For example, lower 300000
                        // with new 250000 gives 50000 > 0 and reports the quota below the lower
                        // limit. New 400000 gives -100000 and reaches the multiple check.
                        if (CreditQuotaChangeFragment.this.lowerLimit == null || Functions.parseFloat(CreditQuotaChangeFragment.this.lowerLimit) <= 0.0f || Functions.parseFloat(newQuota) <= 0.0f || Functions.subtract(CreditQuotaChangeFragment.this.lowerLimit, newQuota).floatValue() <= 0.0f) {
                            // the requested quota must be a whole multiple of 10000
                            if (Functions.parseDouble(newQuota) % 10000.0d > 0.0d) {
                                // For example, 405000 % 10000 leaves 5000 and is refused here,
                                // while 400000 leaves 0 and goes on to the confirm dialog.
                                CreditQuotaChangeFragment.this.showMessage("申请额度必须为万的整数倍！");
                                return;
                            }
                            CreditQuotaChangeFragment.this.showConfirmDialog();
                            return;
                        }
                        CreditQuotaChangeFragment.this.showMessage("申请额度低于额度调整下限！");
                    } else {
                        CreditQuotaChangeFragment.this.showMessage("申请额度超过额度调整上限！");
                    }
                } else if (FeatureSwitches.getFlag() == 8651) {
                    // The new quota is compared with the value shown in the limit row only when
                    // that row is non-empty after trimming. An empty limit lets any new quota
                    // through to the confirm dialog.
                    if (CreditQuotaChangeFragment.this.limitInput.getText().toString().trim().length() > 0 && Functions.parseDouble(CreditQuotaChangeFragment.this.newQuotaInput.getText().toString()) > Functions.parseDouble(CreditQuotaChangeFragment.this.limitInput.getText().toString().trim())) {
                        CreditQuotaChangeFragment.this.showMessage("申请额度超过额度调整上限！");
                        return;
                    }
                    CreditQuotaChangeFragment.this.showConfirmDialog();
                } else if (FeatureSwitches.getFlag() == 8626 && CreditQuotaChangeFragment.this.entrustType == 0) {
                    String newQuota = CreditQuotaChangeFragment.this.newQuotaInput.getText().toString();
                    if (CreditQuotaChangeFragment.this.altUpperLimit == null || Functions.parseFloat(CreditQuotaChangeFragment.this.altUpperLimit) <= 0.0f || Functions.parseFloat(newQuota) <= 0.0f || Functions.subtract(newQuota, CreditQuotaChangeFragment.this.altUpperLimit).floatValue() <= 0.0f) {
                        if (CreditQuotaChangeFragment.this.lowerLimit == null || Functions.parseFloat(CreditQuotaChangeFragment.this.lowerLimit) <= 0.0f || Functions.parseFloat(newQuota) <= 0.0f || Functions.subtract(CreditQuotaChangeFragment.this.lowerLimit, newQuota).floatValue() <= 0.0f) {
                            if (Functions.parseDouble(newQuota) % 10000.0d > 0.0d) {
                                CreditQuotaChangeFragment.this.showMessage("申请额度必须为万的整数倍！");
                                return;
                            }
                            CreditQuotaChangeFragment.this.showConfirmDialog();
                            return;
                        }
                        CreditQuotaChangeFragment.this.showMessage("申请额度低于额度调整下限！");
                    } else {
                        CreditQuotaChangeFragment.this.showMessage("申请额度超过额度调整上限！");
                    }
                } else {
                    // The remaining cases get no range check beyond the non-empty test.
                    CreditQuotaChangeFragment.this.showConfirmDialog();
                }
            }
        });
    }

    public final void showConfirmDialog() {
        DialogModel model = DialogModel.create();
        // The dialog shows the displayed current quota and the typed new quota. The unit word
        // comes from setupUi, so it matches the form labels.
        model.add("当前" + this.quotaUnit + "额度:", this.currentQuotaInput.getText().toString());
        model.add("变更后新" + "额度:", this.newQuotaInput.getText().toString());
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("授信变更");
        baseDialog.setTableRows(model.getTableList());
        baseDialog.setConfirmButton("申请", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Only the confirm button submits. The cancel button has a null listener and sends
                // nothing.
                CreditQuotaChangeFragment.this.submitEntrust(CreditQuotaChangeFragment.this.extraCode);
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(getActivity());
    }

    public void requestQuota() {
        // Sends query 12326 with field 1028 set to 0. The request is stored before sending so that
        // handleResponse can recognise its reply.
        TradePacket tradePacket = TradeConfig.createPacket("12326").putInt("1028", 0);
        Packet[] packetArr = new Packet[]{new Packet(tradePacket.getData())};
        this.quotaQueryRequest = new TradeRequest(packetArr);
        this.quotaQueryRequest.setCallback(this);
        sendRequest(this.quotaQueryRequest, true);
    }

    public void requestAccountInfo() {
        // Sends query 12352 with no extra fields. Its reply fills both the form and the stored
        // limits.
        TradePacket tradePacket = TradeConfig.createPacket("12352");
        Packet[] packetArr = new Packet[]{new Packet(tradePacket.getData())};
        this.accountInfoRequest = new TradeRequest(packetArr);
        this.accountInfoRequest.setCallback(this);
        sendRequest(this.accountInfoRequest, true);
    }

    public void submitEntrust(String extraCode) {
        // quota type sent as field 1026; the new quota goes to 1475, 1485 and/or 1876
        int quotaType;
        // The quota strings start empty, so any field not chosen below is still sent, as an empty
        // string.
        String financingQuota = "";
        String securitiesQuota = "";
        String totalQuota = "";
        switch (this.entrustType) {
            case 0:
                quotaType = 1;
                financingQuota = this.newQuotaInput.getText().toString();
                // Under flag 8662 the type-0 quota is also sent as the total. Under flag 8650 it
                // is copied into all three fields: for example, new quota 200000 sends 1475, 1485
                // and 1876 all as 200000, with quota type 1.
                if (FeatureSwitches.getFlag() == 8662) {
                    totalQuota = financingQuota;
                } else if (FeatureSwitches.getFlag() == 8650) {
                    securitiesQuota = financingQuota;
                    totalQuota = financingQuota;
                }
                break;
            case 1:
                quotaType = 2;
                securitiesQuota = this.newQuotaInput.getText().toString();
                break;
            case 3:
                quotaType = 3;
                totalQuota = this.newQuotaInput.getText().toString();
                break;
            // Any other type sends quota type 1 with all three quota strings empty.
            default:
                quotaType = 1;
                break;
        }
        TradePacket tradePacket = TradeConfig.createPacket("12420").putInt("1026", quotaType).putString("1475", financingQuota).putString("1485", securitiesQuota).putString("1876", totalQuota);
        if (extraCode != null) {
            tradePacket.putString("6225", extraCode);
        }
        Packet[] packetArr = new Packet[]{new Packet(tradePacket.getData())};
        this.submitRequest = new TradeRequest(packetArr);
        this.submitRequest.setCallback(this);
        sendRequest(this.submitRequest, true);
        // Clears the form as soon as the request is sent, before its reply arrives. The reply
        // handler then calls refreshData to refill it.
        clearInputs();
    }

    public final void refreshData() {
        // The flag decides which query fills the form, and handleResponse reads different field
        // keys for each query. Replies to 12326 never set the stored limits.
        if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8621 || FeatureSwitches.getFlag() == 8662) {
            requestQuota();
        } else {
            requestAccountInfo();
        }
    }
}
