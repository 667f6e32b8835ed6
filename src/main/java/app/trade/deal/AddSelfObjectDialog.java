/*
 * Shows a centered dialog for entering the user's own trader and trading entity with an investor
 * type, and saves them locally instead of sending them to the server. The confirm handler runs
 * validateInput. saveSelfDeal then writes the record through DealHelper.saveDeal into the shared
 * account table and calls the DealConfirmListener, after which the dialog dismisses itself. There
 * are no dealer fields, so the stored record string has an empty dealer code and name.
 */
package app.trade.deal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.blankj.utilcode.util.ToastUtils;

import app.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AddSelfObjectDialog extends androidx.fragment.app.DialogFragment {
    public EditText traderNameEdit;
    public EditText traderCodeEdit;
    public EditText mainNameEdit;
    public EditText mainCodeEdit;
    public TextView cancelButton;
    public TextView confirmButton;
    public DropDownEditTextView typeSpinner;
    /**
     * Optional; saveSelfDeal skips the callback when it is null.
     */
    public DealConfirmListener listener;

    public AddSelfObjectDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.real_name_dialog);
    }

    public void setListener(DealConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Passes "1" as saveDeal's flag, so DealRecord.applyResponse reads the record as not
     * successful. DealHelper.getSuccessDeal, which looks for flag "0", does not return it either.
     * The listener is called only after the table has been saved.
     */
    public final void saveSelfDeal() {
        DealHelper.saveDeal("1", traderCodeEdit.getText().toString(),
                traderNameEdit.getText().toString(), mainCodeEdit.getText().toString(),
                mainNameEdit.getText().toString(), typeSpinner.getCurrentItem());
        if (null != listener) {
            listener.onConfirm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same window setup as the deal dialog. The title feature must be requested before content
        // exists, and the width is three quarters of the screen, e.g. 1080 gives 810 pixels.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().setCanceledOnTouchOutside(false);
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth() * 3 / 4;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_add_self_object, container, false);
        traderCodeEdit = view.findViewById(R.id.edt_man_code);
        traderNameEdit = view.findViewById(R.id.edt_man_name);
        mainCodeEdit = view.findViewById(R.id.edt_main_part_code);
        mainNameEdit = view.findViewById(R.id.edt_main_part_name);
        typeSpinner = view.findViewById(R.id.spinner_select_type);
        cancelButton = view.findViewById(R.id.tv_cancel);
        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(v -> dismiss());
        // Saving is synchronous, so the dialog can dismiss right after submitDeal. Invalid input
        // leaves it open with the toast from validateInput.
        confirmButton.setOnClickListener(v -> {
            if (isFormValid(this)) {
                submitDeal(this);
                dismiss();
            }
        });
        typeSpinner.setEditable(false);
        // Uses investorTypes, the dictionary buildSelfParams maps a saved self record's type through.
        List<String> businessTypes = new ArrayList<>(DealDictionary.investorTypes.keySet());
        typeSpinner.setDataAndSelect(businessTypes, 0, true);
        return view;
    }

    public static AddSelfObjectDialog newInstance() {
        return new AddSelfObjectDialog();
    }

    /**
     * Static forwarders to the instance methods, used by the confirm click handler.
     */
    public static boolean isFormValid(AddSelfObjectDialog self) {
        return self.validateInput();
    }

    public static void submitDeal(AddSelfObjectDialog self) {
        self.saveSelfDeal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The trader and main codes are required and are checked in that order; names may be empty.
     * The first empty code shows a short toast and returns false.
     */
    public final boolean validateInput() {
        String traderCode = traderCodeEdit.getText().toString();
        String mainCode = mainCodeEdit.getText().toString();
        if (TextUtils.isEmpty(traderCode)) {
            ToastUtils.showShort("请输入交易员代码");
            return false;
        }
        if (TextUtils.isEmpty(mainCode)) {
            ToastUtils.showShort("请输入交易主体代码");
            return false;
        }
        return true;
    }

    /**
     * Called after each save, just before the dialog dismisses.
     */
    public interface DealConfirmListener {
        void onConfirm();
    }
}
