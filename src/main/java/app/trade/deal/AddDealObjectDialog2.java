/*
 * Collects a deal counterparty (dealer code, trader code and trading-subject code, each with a
 * name, plus a business type) and either submits it to the trade server or hands it straight to a
 * listener. On creation it sends the dealer-list query (type 1). Once the dealer field holds six
 * characters it sends the trader query (type 3), and the trader reply in turn sends the
 * trading-subject query (type 2). Picking a dropdown entry fills the matching name field. Query
 * replies and the submit reply all arrive in handleResponse, which tells them apart by comparing
 * the request object against the two stored request fields.
 */
package app.trade.deal;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.newbond.DealerSearchLayout;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.ColorUtils;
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
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddDealObjectDialog2 extends DialogFragment implements RequestCallback {
    private DealerSearchLayout businessCodeLayout;
    private EditText businessNameEdit;
    private DealerSearchLayout manCodeLayout;
    private EditText manNameEdit;
    private DealerSearchLayout mainPartCodeLayout;
    private EditText mainPartNameEdit;
    private DropDownEditTextView spinnerType;
    private TextView cancelButton;
    private TextView confirmButton;


    public AddDealObjectDialog2() {
        // setStyle has to run before the dialog is created, so calling it in the constructor
        // applies the style to every instance made by newInstance.
        setStyle(STYLE_NORMAL, R.style.real_name_dialog);
    }

    public static AddDealObjectDialog2 newInstance() {
        return new AddDealObjectDialog2();
    }

    /**
     * Each field holds only the most recent request of its kind. handleResponse matches replies by
     * identity, so a reply to a query that has since been replaced is ignored.
     */
    private TradeRequest submitRequest = null;
    private TradeRequest queryRequest = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must be called before the window's content is set, which DialogFragment
        // does only after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);  //设置对话框弹出的位置
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is three quarters of the screen width; for example, a 1080 px screen gives
        // 1080*3/4 = 810 px.
        layoutParams.width = ScreenUtil.getScreenWidth()*3/4;
        window.setAttributes(layoutParams);
        final View view = inflater.inflate(R.layout.dialog_match_add_deal_object, container, false);

        businessCodeLayout = (DealerSearchLayout) view.findViewById(R.id.edt_business_code);
        businessCodeLayout.initLayout();
        businessCodeLayout.getEdtReferrer().setBackgroundColor(ColorUtils.getColor(R.color.color_fcfcfc));
        businessCodeLayout.getEdtReferrer().setHint("请输入交易商代码");
        businessCodeLayout.getEdtReferrer().setTextSize(12);
        // The six-character cap matches the length check in onTextChanged below, so the field can
        // never grow past the length that triggers the trader query.
        businessCodeLayout.getEdtReferrer().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)
        });
        businessCodeLayout.getEdtReferrer().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every change that leaves exactly six characters: typing the sixth
                // one, replacing a character in place, or a dropdown pick whose code is six long.
                // Each such change sends a fresh type-3 query.
                if (s.length() == 6)
                    requestDealerData(3);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        businessCodeLayout.setOnSelectItemListener(new DealerSearchLayout.ItemSelectListener() {
            @Override
            public String convert(String input) {
                // Dropdown entries are built in handleQueryResult as "code name". Index 1 goes
                // into the name field and index 0 becomes the field text. An entry with no space
                // throws ArrayIndexOutOfBounds.
                String[] parts = input.split(" ");
                businessNameEdit.setText(parts[1]);
                return parts[0];
            }
        });

        businessNameEdit = (EditText) view.findViewById(R.id.edt_business_name);

        manCodeLayout = (DealerSearchLayout) view.findViewById(R.id.edt_man_code);
        manCodeLayout.initLayout();
        manCodeLayout.getEdtReferrer().setBackgroundColor(ColorUtils.getColor(R.color.color_fcfcfc));
        manCodeLayout.getEdtReferrer().setHint("请输入交易员代码");
        manCodeLayout.getEdtReferrer().setTextSize(12);
        // Trader codes are capped at eight characters, and typing here triggers no query.
        manCodeLayout.getEdtReferrer().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
        manCodeLayout.setOnSelectItemListener(new DealerSearchLayout.ItemSelectListener() {
            @Override
            public String convert(String input) {
                // This dropdown lists bare trader codes, so the chosen code looks up its name in
                // manNames as filled by the type-3 reply. A code missing from the map passes null
                // to setText.
                manNameEdit.setText(manNames.get(input));
                return input;
            }
        });
        manNameEdit = (EditText) view.findViewById(R.id.edt_man_name);

        mainPartCodeLayout = (DealerSearchLayout) view.findViewById(R.id.edt_main_part_code);
        mainPartCodeLayout.initLayout();
        mainPartCodeLayout.getEdtReferrer().setBackgroundColor(ColorUtils.getColor(R.color.color_fcfcfc));
        mainPartCodeLayout.getEdtReferrer().setHint("请输入交易主体代码");
        mainPartCodeLayout.getEdtReferrer().setTextSize(12);
        mainPartCodeLayout.setOnSelectItemListener(new DealerSearchLayout.ItemSelectListener() {
            @Override
            public String convert(String input) {
                // The subject type is a one-based code, so mainType "2" selects spinner index 1,
                // and a non-numeric type makes parseInt throw.
                DealRecord dealObject = mainPartObjects.get(input);
                mainPartNameEdit.setText(dealObject.getMainName());
                spinnerType.setSelectedItem(Integer.parseInt(dealObject.getMainType()) - 1, true);
                return input;
            }
        });
        mainPartNameEdit = (EditText) view.findViewById(R.id.edt_main_part_name);

        spinnerType = (DropDownEditTextView) view.findViewById(R.id.spinner_select_type);

        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the three code fields are checked; the name fields may still be empty.
                if (validateInputs()) {
                    // With the flag at 8661 nothing is sent: a DealRecord is filled from the same
                    // parameter string and passed to onObjectAdded, and the dialog closes even
                    // without a listener. Otherwise the dialog stays open until the server
                    // replies.
                    if (FeatureSwitches.getFlag() == 8661) {
                        if (listener != null) {
                            DealRecord record = new DealRecord();
                            record.applyResponse(buildParams(), "0");
                            listener.onObjectAdded(record);
                        }
                        dismiss();
                    } else {
                        sendSubmitRequest(buildParams());
                    }
                }

            }
        });
        spinnerType.setEditable(false);
        // The spinner shows the labels of DealDictionary.businessTypes in that map's iteration
        // order, starting at index 0. The subject picker above selects by position in this list.
        final ArrayList<String> list = new ArrayList<String>(DealDictionary.businessTypes.keySet());
        spinnerType.setDataAndSelect(list, 0, true);

        businessCodeLayout.setScrollContainer(view.findViewById(R.id.root), confirmButton);
        // Each dropdown is limited to a third of the screen height; for example, a 1920 px screen
        // gives 640 px.
        businessCodeLayout.getEdtReferrer().setDropDownHeight(ScreenUtil.getScreenHeight()/3);
        manCodeLayout.setScrollContainer(view.findViewById(R.id.root), confirmButton);
        manCodeLayout.getEdtReferrer().setDropDownHeight(ScreenUtil.getScreenHeight()/3);
        mainPartCodeLayout.setScrollContainer(view.findViewById(R.id.root), confirmButton);
        mainPartCodeLayout.getEdtReferrer().setDropDownHeight(ScreenUtil.getScreenHeight()/3);

        // These collections must exist before requestDealerData(1) below, because
        // handleQueryResult writes its rows into them.
        dealerNames = new ArrayList<>();
        mainPartObjects = new LinkedHashMap<String, DealRecord>();
        manNames = new LinkedHashMap<String, String>();

        // This is the initial dealer-list query. When not logged in it sends nothing and the
        // dealer dropdown stays empty.
        requestDealerData(1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the submit request and any query still in flight are cleared here.
        if (submitRequest != null)
            submitRequest.clearRequests();
        if (queryRequest != null)
            queryRequest.clearRequests();
        queryRequest = null;
    }

    /**
     * The listener is optional: both calls to it check for null, so a dialog without a listener
     * still submits and closes.
     */
    AddDealObjectListener listener;

    /**
     * 发送添加交易对象请求
     */
    private void sendSubmitRequest(String params) {
        // Without a trade login a confirm does nothing visible: no request is sent and no message
        // is shown.
        if (!TradeConfig.isLoggedIn())
            return;
        TradePacket packet = TradeConfig.newPacket("13136");
        // The whole counterparty travels as one string under "9037", built by buildParams; the
        // branch and client values come from the logged-in account.
        packet.put("9030", "0")
                .put("9031", "0")
                .put("9032", TradeConfig.getBranchCode())
                .put("9034", TradeConfig.getClientId())
                .put("9037", params);

        Packet[] reqPacks = {
                new Packet(packet.encode())
        };
        submitRequest = new TradeRequest(reqPacks);
        submitRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(submitRequest);
    }

    private boolean validateInputs() {
        // Fields are checked top to bottom, and only the first empty one is reported.
        if (TextUtils.isEmpty(businessCodeLayout.getText())) {
            ToastUtils.showShort( "请输入对方交易商代码");
            return false;
        }
        if (TextUtils.isEmpty(manCodeLayout.getText())) {
            ToastUtils.showShort( "请输入交易员代码");
            return false;
        }
        if (TextUtils.isEmpty(mainPartCodeLayout.getText())) {
            ToastUtils.showShort( "请输入交易主体代码");
            return false;
        }
        return true;
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        TradeResponse baseResponse = (TradeResponse) response;
        Packet resp = baseResponse.getPack();
        // The success flag gates only the submit branch; query replies are parsed and used
        // regardless of it.
        boolean success = Packet.verifyConnectedWithContext(resp, getContext());
        TradePacket data = TradePacket.parse(resp.getBody());
        if (request == submitRequest) {
            if (success) {
                if (data.isSuccess()) {
                    // On success the server's message is shown, then onSaved runs and the dialog
                    // closes. On failure the error is shown and the dialog stays open so the input
                    // can be corrected.
                    showWarningDialog(data.getString("1208"));
                    if (listener != null)
                        listener.onSaved();
                    dismiss();
                } else {
                    showWarningDialog(data.getErrorMessage());
                }
            }
        } else if (request == queryRequest) {
            handleQueryResult((Integer) request.getResult(), data);

        }
    }

    /**
     * Fills one picker per query type. Type 1 appends to dealerNames without clearing it, while
     * types 2 and 3 clear their maps first, so only the dealer list can build up entries across
     * replies.
     */
    private void handleQueryResult(int type, TradePacket data) {
        int rowCount = data.getRowCount();
        if (type == 1) {
            for (int i = 0; i < rowCount; i++) {
                String code = data.getStringAt(i, "3145");
                String codeName = data.getStringAt(i, "6747");
                // 优先取 3145 字段，为空时取 1018
                if (TextUtils.isEmpty(code))
                    code = data.getStringAt(i, "1018");
                // Entries look like "123456 Alpha". The dealer picker's convert splits on spaces,
                // so a name that itself contains spaces keeps only its first word.
                dealerNames.add(String.format("%s %s", code, codeName));
            }
            businessCodeLayout.setData(dealerNames);
        } else if (type == 2) {
            mainPartObjects.clear();
            for (int i = 0; i < rowCount; i++) {
                String mainName = data.getStringAt(i, "1018");
                String mainCode = data.getStringAt(i, "6748");
                String mainType = data.getStringAt(i, "6749");
                DealRecord dealObject = new DealRecord();
                dealObject.setMainName(mainName);
                dealObject.setMainType(mainType);
                // Entries are keyed by subject code: a repeated code overwrites the earlier record
                // but keeps its original position, as LinkedHashMap does on re-insertion.
                mainPartObjects.put(mainCode, dealObject);
            }
            mainPartCodeLayout.setData(new ArrayList<String>(mainPartObjects.keySet()));
        } else if (type == 3) {
            // The subject query goes out before the trader rows are read and replaces
            // queryRequest, so from then on only its reply counts as a query reply.
            requestDealerData(2);
            manNames.clear();
            for (int i = 0; i < rowCount; i++) {
                String manName = data.getStringAt(i, "1018");
                String manCode = data.getStringAt(i, "1389");
                // A repeated trader code keeps the name from the last row that carries it.
                manNames.put(manCode, manName);
            }
            manCodeLayout.setData(new ArrayList<String>(manNames.keySet()));
        }
    }

    private String buildParams() {
        // The name fields are read as they stand, so a name edited by hand after a pick is sent in
        // its edited form, on both the local path and the network path.
        return DealHelper.buildDealParams("1",businessCodeLayout.getText(), businessNameEdit.getText().toString(),
                manCodeLayout.getText(), manNameEdit.getText().toString(),
                mainPartCodeLayout.getText(), mainPartNameEdit.getText().toString(),
                spinnerType.getCurrentItem());
    }


    /**
     * 显示提示对话框
     */
    public void showWarningDialog(String msg) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText(msg);
        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * These are created in onCreateView and filled only by handleQueryResult: dealers as "code
     * name" strings, subjects keyed by code, and trader names keyed by code.
     */
    List<String> dealerNames;
    LinkedHashMap<String, DealRecord> mainPartObjects;
    LinkedHashMap<String, String> manNames;

    private void requestDealerData(int type) {
        if (!TradeConfig.isLoggedIn())
            return;
        // All three queries use the same function code; "1026" carries the type 1, 2 or 3, and the
        // same number is set as the request code.
        TradePacket packet = TradeConfig.newPacket("22204");
        packet.put("1206", "")
                .put("1277", "")
                .put("1972", "")
                .put("1021", "")
                .putInt("1026", type)
                .put("6747", businessCodeLayout.getText());

        Packet[] reqPacks = {
                new Packet(packet.encode())
        };

        queryRequest = new TradeRequest(reqPacks);
        queryRequest.setCallback(this);
        queryRequest.setRequestCode(type);
        NetworkManager.getInstance().sendRequest(queryRequest);
    }

    public void setListener(AddDealObjectListener l) {
        this.listener = l;
    }

    /**
     * onObjectAdded is called only on the local path (flag 8661), and onSaved only after a
     * successful server submit, so a single confirm leads to at most one of them.
     */
    public interface AddDealObjectListener {
        void onObjectAdded(DealRecord object);

        void onSaved();
    }

}
