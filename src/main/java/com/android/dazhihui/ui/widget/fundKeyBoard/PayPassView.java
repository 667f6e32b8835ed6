/*
 * Builds a vertical form in code: an amount field, a term line, a row for the estimated profit and
 * its unit, and cancel and buy buttons. The view never computes a profit itself. Each non-empty
 * amount edit goes to the listener's onAmountChanged, and the profit texts change only through
 * setTvProfit and setTvProfitUnit, while clearing the field blanks both. Button and text events
 * are dropped while no listener is set.
 */
package com.android.dazhihui.ui.widget.fundKeyBoard;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The profit calculator of the product detail screens: an amount field, the product term, the
 * estimated profit (set by the listener on every amount change) and buy / cancel buttons.
 */
public class PayPassView extends LinearLayout {

    public interface PayPassListener {
        /** Buy pressed; the amount typed, possibly empty. */
        void onConfirm(String amount);

        void onCancel();

        /** The amount changed to a non-empty value. */
        void onAmountChanged(String amount);
    }

    /** The same listener under the name the OTC detail screen uses. */
    public interface OnPayClickListener extends PayPassListener {
    }

    private final EditText etAmount;
    private final TextView tvTerm;
    private final TextView tvProfit;
    private final TextView tvProfitUnit;
    private PayPassListener listener;

    public PayPassView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp of padding on every side, converted with the display density.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        etAmount = new EditText(context);
        etAmount.setHint("请输入金额");
        // A numeric keyboard that also allows a decimal point.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(etAmount);

        tvTerm = new TextView(context);
        addView(tvTerm);

        LinearLayout profitRow = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText("预计收益：");
        tvProfit = new TextView(context);
        tvProfitUnit = new TextView(context);
        profitRow.addView(label);
        profitRow.addView(tvProfit);
        profitRow.addView(tvProfitUnit);
        addView(profitRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("购买");
        buttons.addView(cancel);
        buttons.addView(confirm);
        addView(buttons);

        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            // Sends the trimmed text; an empty field sends an empty string rather than skipping
            // the call.
            if (listener != null) listener.onConfirm(etAmount.getText().toString().trim());
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a field holding only spaces counts as empty and clears the
                // profit instead of reaching the listener.
                String amount = s.toString().trim();
                if (amount.isEmpty()) {
                    tvProfit.setText("");
                    tvProfitUnit.setText("");
                } else if (listener != null) {
                    listener.onAmountChanged(amount);
                }
            }
        });
    }

    public void setPayClickListener(PayPassListener listener) {
        this.listener = listener;
    }

    public void setTvTerm(String term) {
        // The label is prefixed here, so callers pass only the term value.
        tvTerm.setText("期限：" + term);
    }

    public void setTvProfit(String profit) {
        tvProfit.setText(profit);
    }

    public void setTvProfitUnit(String unit) {
        tvProfitUnit.setText(unit);
    }
}
