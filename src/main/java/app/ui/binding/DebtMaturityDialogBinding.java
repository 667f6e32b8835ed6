/*
 * Binds the views of the basedialog_reminder_debt_approaching_maturity layout into final fields.
 * The only inflate overload takes a parent and an attach flag. It inflates without attaching, adds
 * the root if asked, then calls bind, and bind can also be applied to a root inflated elsewhere.
 * bind checks ten child ids in order and throws on the first one missing, so an instance built by
 * bind has every field non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.android.dazhihui.R;

public final class DebtMaturityDialogBinding {
    /**
     * Root view, cast from the bound view; getRoot returns it.
     */
    public final ConstraintLayout rootView;

    public final AppCompatTextView cancel;

    public final CheckBox check;

    public final AppCompatTextView checkTips;

    public final AppCompatTextView content;

    public final AppCompatTextView extension;

    public final AppCompatTextView repayment;

    public final AppCompatTextView repaymentVouchers;

    /**
     * scroll and supplement are typed as NestedScrollView and ConstraintLayout. A layout change to
     * those view types must be mirrored here, or the assignment in bind throws ClassCastException.
     */
    public final NestedScrollView scroll;

    public final ConstraintLayout supplement;

    public final AppCompatTextView title;

    public DebtMaturityDialogBinding(ConstraintLayout rootView,
            AppCompatTextView cancel, CheckBox check,
            AppCompatTextView checkTips, AppCompatTextView content,
            AppCompatTextView extension, AppCompatTextView repayment,
            AppCompatTextView repaymentVouchers, NestedScrollView scroll,
            ConstraintLayout supplement, AppCompatTextView title) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.check = check;
        this.checkTips = checkTips;
        this.content = content;
        this.extension = extension;
        this.repayment = repayment;
        this.repaymentVouchers = repaymentVouchers;
        this.scroll = scroll;
        this.supplement = supplement;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DebtMaturityDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater use parent for the root's
        // layout params without attaching it. addView below attaches only when asked, and
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.basedialog_reminder_debt_approaching_maturity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DebtMaturityDialogBinding bind(View rootView) {
        // After a failed check, id still holds the id that was missing.
        int id;
        // Breaking out skips the return, so control reaches the throw below only when a lookup
        // returned null.
        missingId:
        {
            // Checked first, so a missing cancel view is reported before any other.
            id = R.id.cancel;
            AppCompatTextView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.check;
            CheckBox check = rootView.findViewById(id);
            if (check == null) {
                break missingId;
            }

            id = R.id.check_tips;
            AppCompatTextView checkTips = rootView.findViewById(id);
            if (checkTips == null) {
                break missingId;
            }

            id = R.id.content;
            AppCompatTextView content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.extension;
            AppCompatTextView extension = rootView.findViewById(id);
            if (extension == null) {
                break missingId;
            }

            id = R.id.repayment;
            AppCompatTextView repayment = rootView.findViewById(id);
            if (repayment == null) {
                break missingId;
            }

            id = R.id.repayment_vouchers;
            AppCompatTextView repaymentVouchers = rootView.findViewById(id);
            if (repaymentVouchers == null) {
                break missingId;
            }

            id = R.id.scroll;
            NestedScrollView scroll = rootView.findViewById(id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.supplement;
            ConstraintLayout supplement = rootView.findViewById(id);
            if (supplement == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed. The cast throws ClassCastException if the
            // root is not a ConstraintLayout.
            return new DebtMaturityDialogBinding((ConstraintLayout) rootView, cancel, check,
                    checkTips, content, extension, repayment, repaymentVouchers, scroll, supplement,
                    title);
        }
        // For example, if check is found but check_tips is not, id holds R.id.check_tips and its
        // resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
