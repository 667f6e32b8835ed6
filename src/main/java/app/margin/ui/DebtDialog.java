/*
 * Shows a non-cancelable dialog listing debts that fall due, with buttons that open repayment or
 * extension screens. A Builder turns a "|"-separated summary into display text and hands it, with
 * a weak reference to the host activity, to a new dialog; show() displays it only when that text
 * is non-empty. Each button reports an event id through Functions.reportEvent, stores the reminder
 * flag when the check box is ticked, and dismisses the dialog.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.DialogFragment;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionMain;

import app.ui.binding.DebtMaturityDialogBinding;
import app.trade.protocol.TradeConfig;
import app.client.TradeConstants;
import app.common.util.ScreenUtil;

import java.lang.ref.WeakReference;

public class DebtDialog extends DialogFragment {
    public DebtMaturityDialogBinding binding;
    /**
     * Weak so the dialog does not keep the host activity alive; each read handles a null result.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Stays null when the Builder got empty input, in which case show() does nothing.
     */
    public String debtText;

    public static class Builder {
        public WeakReference<Activity> activityRef;
        public String debtText;

        public Builder setActivity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        /**
         * Reads at most the first two "|" segments, the first under the first heading and the
         * second under the second. Each segment holds comma-separated counts matched by position
         * to the three labels, and zero counts are left out. Example: "0,0,0,|2,0,1" skips segment
         * 0 as the exact all-zero string, then writes the second heading, a line for the first
         * label with 2 and a line for the third label with 1.
         */
        public Builder formatDebt(String debt) {
            if (TextUtils.isEmpty(debt)) {
                return this;
            }
            String[] debts = debt.split("\\|");
            StringBuilder sb = new StringBuilder();
            String[] categories = {"融资负债", "融券负债", "其他负债"};
            int times = Math.min(2, debts.length);
            for (int i = 0; i < times; i++) {
                // Only the exact text "0,0,0," is skipped; a segment such as "0,0,0" still gets
                // its heading, though none of its zero values is printed.
                if (!TextUtils.equals(debts[i], "0,0,0,")) {
                    if (i == 0) {
                        sb.append("今日到期负债\n");
                    }
                    if (i == 1) {
                        // A blank line separates the two blocks only when the first block wrote
                        // something.
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("\n");
                        }
                        sb.append("五日内到期负债\n");
                    }
                    String[] values = debts[i].split(",");
                    for (int j = 0; j < values.length; j++) {
                        if (!TextUtils.equals(values[j], "0")) {
                            sb.append(categories[j]).append(" ").append(values[j]).append(" 笔\n");
                        }
                    }
                }
            }
            // If both segments are skipped this is an empty string, which show() also treats as
            // nothing to display.
            this.debtText = sb.toString();
            return this;
        }

        public DebtDialog build() {
            DebtDialog dialog = new DebtDialog();
            dialog.activityRef = this.activityRef;
            dialog.debtText = this.debtText;
            return dialog;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the FragmentManager bypasses the Builder, so the reference falls
        // back to the hosting activity.
        if (this.activityRef == null) {
            this.activityRef = new WeakReference<>(getActivity());
        }
        // Back presses and outside touches do not close the dialog; only the buttons call
        // dismiss().
        setCancelable(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DebtMaturityDialogBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding.content.setText(this.debtText);
        // Posted so it runs after layout, when getHeight() returns the measured height; e.g. on a
        // 1920-pixel screen a taller scroll view is capped at 1280.
        this.binding.scroll.post(new Runnable() {
            public void run() {
                // Limit the content to two thirds of the screen height
                if (DebtDialog.this.binding.scroll.getHeight() > ScreenUtil.getScreenHeight() * 2 / 3) {
                    ViewGroup.LayoutParams layoutParams = DebtDialog.this.binding.scroll.getLayoutParams();
                    layoutParams.height = (ScreenUtil.getScreenHeight() * 2) / 3;
                    DebtDialog.this.binding.scroll.setLayoutParams(layoutParams);
                }
            }
        });
        this.binding.repayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Functions.reportEvent("", 6035);
                Activity activity = DebtDialog.this.activityRef.get();
                if (activity != null) {
                    // The same flag save happens in all four buttons, before any navigation.
                    if (DebtDialog.this.binding.check.isChecked()) {
                        TradeConfig.saveRemindFlag(TradeConfig.tradeMode + "", TradeConstants.accountId, "0", "2");
                    }
                    Intent intent = new Intent(activity, MarginCommonScreen2.class);
                    Bundle bundle = new Bundle();
                    // The target screen receives mode 2 here and mode 3 from the vouchers button,
                    // with type 1 in both.
                    bundle.putInt("mode", 2);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                // Runs even when the activity is gone, so a tap always closes the dialog.
                DebtDialog.this.dismiss();
            }
        });
        this.binding.repaymentVouchers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Functions.reportEvent("", 6036);
                Activity activity = DebtDialog.this.activityRef.get();
                if (activity != null) {
                    if (DebtDialog.this.binding.check.isChecked()) {
                        TradeConfig.saveRemindFlag(TradeConfig.tradeMode + "", TradeConstants.accountId, "0", "2");
                    }
                    Intent intent = new Intent(activity, MarginCommonScreen2.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 3);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                DebtDialog.this.dismiss();
            }
        });
        this.binding.extension.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Functions.reportEvent("", 6037);
                Activity activity = DebtDialog.this.activityRef.get();
                if (activity != null) {
                    if (DebtDialog.this.binding.check.isChecked()) {
                        TradeConfig.saveRemindFlag(TradeConfig.tradeMode + "", TradeConstants.accountId, "0", "2");
                    }
                    activity.startActivity(new Intent(activity, MarginContractExtensionMain.class));
                }
                DebtDialog.this.dismiss();
            }
        });
        this.binding.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only saves the flag and closes; it opens no screen.
                Functions.reportEvent("", 6033);
                if (DebtDialog.this.binding.check.isChecked()) {
                    TradeConfig.saveRemindFlag(TradeConfig.tradeMode + "", TradeConstants.accountId, "0", "2");
                }
                DebtDialog.this.dismiss();
            }
        });
    }

    public void show() {
        if (!TextUtils.isEmpty(this.debtText)) {
            Activity activity = this.activityRef.get();
            if (activity instanceof FragmentActivity) {
                // The current time serves as the tag so each call gets its own; nothing is shown
                // unless the activity given to Builder.setActivity is a FragmentActivity.
                super.show(((FragmentActivity) activity).getSupportFragmentManager(), System.currentTimeMillis() + "");
            }
        }
    }
}
