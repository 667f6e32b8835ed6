/*
 * Shows a centered dialog where the user enters a counterparty dealer, a trader and a trading
 * entity with a type, then submits them to the trade server. The confirm handler runs
 * validateInput, builds the record string with buildDealInfo through DealHelper.buildDealParams,
 * and passes it to sendRequest. sendRequest packs the record with the logged-in account into a
 * TradePacket and sends it through NetworkManager. The response callback shows the server's
 * message, and only on success notifies the DealAddedListener and dismisses. The latest
 * TradeRequest is kept in a field so onDestroy can clear it.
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
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.blankj.utilcode.util.ToastUtils;

import app.common.util.ScreenUtil;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;

public class AddDealObjectDialog extends androidx.fragment.app.DialogFragment {
    public EditText dealerCodeEdit;
    public EditText dealerNameEdit;
    public EditText traderNameEdit;
    public EditText traderCodeEdit;
    public EditText mainNameEdit;
    public EditText mainCodeEdit;
    public TextView cancelButton;
    public TextView confirmButton;
    public DropDownEditTextView typeSpinner;
    /**
     * Set by setListener and may stay null, which the response callback checks before calling
     * onSuccess.
     */
    public DealAddedListener listener;
    /**
     * Holds only the most recent request: each confirm that reaches sendRequest replaces it, and
     * onDestroy clears whatever it holds then.
     */
    public TradeRequest request = null;

    public AddDealObjectDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.real_name_dialog);
    }

    public void setListener(DealAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is installed, which is why the
        // window is configured at the start of onCreateView.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().setCanceledOnTouchOutside(false);
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplies before dividing so integer math keeps precision: a 1080-pixel-wide screen
        // gives 3240 / 4 = 810.
        lp.width = ScreenUtil.getScreenWidth() * 3 / 4;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_add_deal_object, container, false);
        dealerCodeEdit = view.findViewById(R.id.edt_business_code);
        dealerNameEdit = view.findViewById(R.id.edt_business_name);
        traderCodeEdit = view.findViewById(R.id.edt_man_code);
        traderNameEdit = view.findViewById(R.id.edt_man_name);
        mainCodeEdit = view.findViewById(R.id.edt_main_part_code);
        mainNameEdit = view.findViewById(R.id.edt_main_part_name);
        typeSpinner = view.findViewById(R.id.spinner_select_type);
        cancelButton = view.findViewById(R.id.tv_cancel);
        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(v -> dismiss());
        // Invalid input stops here, after validateInput has shown its toast. A valid form is sent,
        // and the dialog stays open until a successful response dismisses it.
        confirmButton.setOnClickListener(v -> {
            if (isFormValid(this)) {
                sendRequestFor(this, getDealInfo(this));
            }
        });
        // The list is the keys of DealDictionary.businessTypes with the first one selected;
        // buildDealInfo later passes the chosen key to buildDealParams, which looks it up in the
        // same dictionary.
        typeSpinner.setEditable(false);
        List<String> businessTypes = new ArrayList<>(DealDictionary.businessTypes.keySet());
        typeSpinner.setDataAndSelect(businessTypes, 0, true);
        return view;
    }

    public static AddDealObjectDialog newInstance() {
        return new AddDealObjectDialog();
    }

    /**
     * These static helpers only forward to the instance, and the click handler and the response
     * callback reach the dialog through them.
     */
    public static boolean isFormValid(AddDealObjectDialog self) {
        return self.validateInput();
    }

    public static String getDealInfo(AddDealObjectDialog self) {
        return self.buildDealInfo();
    }

    public static void sendRequestFor(AddDealObjectDialog self, String dealInfo) {
        self.sendRequest(dealInfo);
    }

    public static DealAddedListener getListener(AddDealObjectDialog self) {
        return self.listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null when confirm was never pressed or sendRequest returned before building a
        // request.
        if (null != request) {
            request.clearRequests();
        }
    }

    public final void sendRequest(String dealInfo) {
        // Without a login nothing is sent and no message is shown, so the dialog simply stays
        // open.
        if (!TradeConfig.isLoggedIn())
            return;
        // The record string from buildDealInfo goes under "9037", the same key
        // DealRecord.setParams parses back.
        TradePacket pk = TradeConfig.createPacket("13136")
                .put("9030", "0")
                .put("9031", "0")
                .put("9032", TradeConfig.getAccountType())
                .put("9034", TradeConfig.getAccountNumber())
                .put("9037", dealInfo);
        Packet[] packets = new Packet[]{new Packet(pk.toData())};
        // Stored before sending so onDestroy can clear it if the dialog goes away while the
        // request is pending.
        request = new TradeRequest(packets);
        request.setCallback(new RequestCallback() {
            @Override
            public void handleResponse(Request request, Response response) {
                Packet pr = ((TradeResponse) response).getPack();
                boolean connected = Packet.verifyConnectedWithContext(pr, getContext());
                // The body is parsed before the connection check, but its result is used only when
                // the check passes.
                TradePacket pack = TradePacket.parse(pr.getBody());
                if (connected) {
                    // On success the "1208" field is shown and the listener is told before
                    // dismiss. On failure the packet's message is shown and the form stays open
                    // for correction.
                    if (pack.isSuccess()) {
                        showWarning(pack.getString("1208"));
                        if (null != getListener(AddDealObjectDialog.this)) {
                            getListener(AddDealObjectDialog.this).onSuccess();
                        }
                        dismiss();
                    } else {
                        showWarning(pack.getMessage());
                    }
                }
            }

            // Timeouts and network exceptions are ignored: no message appears and the dialog
            // remains open.
            @Override
            public void handleTimeout(Request request) {
            }

            @Override
            public void netException(Request request, Exception e) {
            }
        });
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Only the three codes are required, and the names may be empty. The checks run dealer,
     * trader, then main, and the first empty code shows a short toast and returns false.
     */
    public final boolean validateInput() {
        String dealerCode = dealerCodeEdit.getText().toString();
        String traderCode = traderCodeEdit.getText().toString();
        String mainCode = mainCodeEdit.getText().toString();
        if (TextUtils.isEmpty(dealerCode)) {
            ToastUtils.showShort("请输入对方交易商代码");
            return false;
        }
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
     * Fixes topmost at "1" and passes the field texts with the spinner's selected key.
     * buildDealParams serializes them into the pipe-separated string that sendRequest sends as
     * "9037".
     */
    public final String buildDealInfo() {
        return DealHelper.buildDealParams("1", dealerCodeEdit.getText().toString(), dealerNameEdit.getText().toString(),
                traderCodeEdit.getText().toString(), traderNameEdit.getText().toString(), mainCodeEdit.getText().toString(),
                mainNameEdit.getText().toString(), typeSpinner.getCurrentItem());
    }

    /**
     * Builds a BaseDialog with the warn title, the given text and a confirm button with a null
     * action, and shows it through the host activity rather than inside this dialog.
     */
    public void showWarning(String content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText(content);
        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Called once per successful response, just before the dialog dismisses itself.
     */
    public interface DealAddedListener {
        void onSuccess();
    }
}
