/*
 * Shows and manages the user's scheduled new-stock subscription appointment, and lists the stocks
 * that appointment covers. When the view is created, it asks a backend over signed HTTP for the
 * current appointment and asks the trade channel for subscription quotas. Each backend callback
 * posts a Message to ResultHandler, which routes it by its what code to the matching parse method,
 * so view updates run on the handler's thread. The appointment reply decides which panel is
 * visible: the setup form or the existing appointment with its stock list. Submitting or
 * cancelling an appointment switches between those two panels. The quota reply arrives separately
 * through handleResponse.
 */
package app.strategy.appointment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.net.callback.ResultCallback;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.core.trade.protocol.sm.CipherEncryptor;
import app.common.HexCodec;
import app.fund.autoinvest.FundWebUtil;
import app.client.SelectPopup;
import app.margin.ui.BaseDialog;
import app.util.ApiUtils;
import app.util.NetUtil;
import app.util.FeatureSwitches;
import app.settings.AccountTable;
import app.core.ThemeManager;
import app.trade.delegate.main.BaseTradeFragment;
import com.stock.app.ui.strategy.model.NewStockItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 策略中心 =》纸牌匣
 *
 */
public class StrategyPaybillFragment extends BaseTradeFragment implements View.OnClickListener {

    /**
     * Shows the quota summary that handleResponse builds; it keeps its layout text until a
     * successful quota reply arrives.
     */
    private TextView edTextView;

    /**
     * Its text also serves as state: confirmSetOrder reads it to check that a slot was picked, and
     * submitAppointment sends it unchanged as applyTimeFrame. The placeholder "请选择时间段" means
     * nothing has been chosen yet.
     */
    private TextView timeTextView;
    private ImageView selTimeImageView;

    /**
     * Shows the validity name and its end date as styled text; confirmSetOrder treats the
     * placeholder "请选择申购有效期" as no selection.
     */
    private TextView validityTextView;
    private ImageView selValidityImageView;

    private ImageView edImageView;

    /**
     * The setup form, shown when there is no active appointment; setOrderVisible keeps it and
     * setOrderRelativeLayout mutually exclusive.
     */
    private LinearLayout orderLinearLayout;
    private Button setOrderButton;

    /**
     * The existing-appointment panel, with the stock list and the modify and cancel buttons.
     */
    private RelativeLayout setOrderRelativeLayout;
    private ListView stockListView;
    private Button modifyButton;
    private Button cancelButton;

    private TextView tip0TextView;
    private TextView tipTextView;
    private ImageView tipImageView;

    private View rootView;

    private StockAdapter stockAdapter;

    /**
     * Backing data that StockAdapter reads directly; parseStocksResult clears and refills it on
     * each successful stocks reply.
     */
    private List<NewStockItem> stockList;

    /**
     * A display name such as "一周". It is set either by the validity picker or from the server code
     * through formatPeriodName, and submitAppointment turns it back into a code with periodToCode.
     */
    private String applyValidity;  //申购有效期
    /**
     * Treated as yyyy-MM-dd text, both when parseAppointmentResult parses it and when
     * requestStocks reformats it. It comes from the picker through shiftDateByPeriod or from the
     * server field applyEndDate.
     */
    private String endDate;   //有效期截至时间

    /**
     * Each code pairs one backend call's callback with one parse method in ResultHandler, so the
     * two sides must stay in step.
     */
    private static final int SEND_RESULT_TO_APPOINTMENT = 0;  //预约信息
    private static final int SEND_RESULT_TO_SUBMIT = 1;  //提交预约
    private static final int SEND_RESULT_TO_STOCKS = 2;  //纸牌匣信息
    private static final int SEND_RESULT_TO_CANCEL = 3;  //取消设置预约

    /**
     * Holds the latest quota request so handleResponse can pick out its reply by identity; each
     * call to requestQuota replaces it.
     */
    private TradeRequest request;

    /**
     * Keeps only a weak reference to the fragment, so a message still queued does not keep a
     * discarded fragment in memory.
     */
    private static class ResultHandler extends Handler {

        private final WeakReference<StrategyPaybillFragment> activityRef;

        ResultHandler(StrategyPaybillFragment strategyPaybillActivity) {
            activityRef = new WeakReference<StrategyPaybillFragment>(strategyPaybillActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped and no view is
            // touched.
            final StrategyPaybillFragment fragment = activityRef.get();
            if (fragment != null) {
                String result;
                switch (msg.what) {
                    case SEND_RESULT_TO_APPOINTMENT:  //预约信息
                        // The callback's raw string, possibly empty or null. Two of the parse
                        // methods return early on empty input; the others let JSON parsing fail
                        // into their catch block, which shows a failure toast.
                        result = (String) msg.obj;
                        fragment.parseAppointmentResult(result);
                        break;
                    case SEND_RESULT_TO_SUBMIT:  //提交预约
                        result = (String) msg.obj;
                        fragment.parseSetOrderResult(result);
                        break;
                    case SEND_RESULT_TO_STOCKS:  //纸牌匣信息
                        result = (String) msg.obj;
                        fragment.parseStocksResult(result);
                        break;
                    case SEND_RESULT_TO_CANCEL:  //删除预约
                        result = (String) msg.obj;
                        fragment.parseCancelResult(result);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created in initData before any request goes out, because every backend callback posts
     * through it.
     */
    private ResultHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the list and handler exist first, views are found before listeners
        // and the adapter use them, and the requests are sent last because their callbacks touch
        // both the handler and the views.
        rootView = inflater.inflate(R.layout.strategy_paybill_layout, null);
        initData();
        bindViews();
        bindListeners();
        initAdapter();

        // The appointment reply chooses which panel to show; the quota query runs on its own and
        // only fills edTextView.
        requestAppointment();  //获取预约信息接口
        requestQuota();
        return rootView;
    }

    private void bindViews() {
        edTextView = (TextView) rootView.findViewById(R.id.ed_tv);
        timeTextView = (TextView) rootView.findViewById(R.id.show_time_tv);  //预约时间段
        selTimeImageView = (ImageView) rootView.findViewById(R.id.sel_time_iv);
        validityTextView = (TextView) rootView.findViewById(R.id.show_validity_tv);  //申购有效期
        selValidityImageView = (ImageView) rootView.findViewById(R.id.sel_validity_iv);
        edImageView = (ImageView) rootView.findViewById(R.id.ed_iv);

        orderLinearLayout = (LinearLayout) rootView.findViewById(R.id.set_order_ll);
        setOrderButton = (Button) rootView.findViewById(R.id.set_order_btn);

        setOrderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.set_order_rl);
        stockListView = (ListView) rootView.findViewById(R.id.stock_listview);
        modifyButton = (Button) rootView.findViewById(R.id.modify_set_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_order_btn);

        tip0TextView = (TextView) rootView.findViewById(R.id.tip_tv0);
        tipTextView = (TextView) rootView.findViewById(R.id.tip_tv);
        tipImageView = (ImageView) rootView.findViewById(R.id.tip_iv);
    }

    private void initData() {
        stockList = new ArrayList<NewStockItem>();
        handler = new ResultHandler(StrategyPaybillFragment.this);
    }

    /**
     * 申购额度查询
     */
    private void requestQuota() {
        // When the user is not logged in to trading, nothing is sent and the quota text keeps its
        // layout value.
        if (!TradeConfig.isLoggedIn()) return;
        String action;
        // The action code depends on the current trade type: type 1 uses one code and every other
        // type uses the other.
        if (TradeConfig.tradeType == 1) {
            action = "12558";
        } else {
            action = "12556";
        }

        TradePacket pack = TradeConfig.createPacket(action);
        //组包
        Packet packet = new Packet(pack.getData());
        // The packet data is wrapped in a one-element array for TradeRequest, and the request is
        // kept in the request field so handleResponse can match the reply.
        Packet[] packets = new Packet[1];
        packets[0] = packet;
        request = new TradeRequest(packets);

        // The request is registered with the base class before it is sent, so its reply is
        // delivered to handleResponse.
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * app后台请求
     * 查询纸牌匣
     * GET
     */
    private void requestStocks() {
        final Map<String, String> arguments = ApiUtils.buildCommonParams();
        // The stored end date is reformatted from yyyy-MM-dd to yyyyMMdd before sending, so a
        // dashed date loses its dashes.
        arguments.put("endDate", ApiUtils.convertDateFormat(endDate, "yyyy-MM-dd", "yyyyMMdd"));

        // The signature is computed over the entries sorted by key, so every argument must be
        // added before this line; anything added later would be sent without being signed.
        final List<Map.Entry<String, String>> sortedEntries = ApiUtils.sortEntriesByKey(arguments);

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", ApiUtils.md5Sign(sortedEntries));

        String url = "https://203.0.113.61:9443/v1/newstock/stocks?";

        // The raw result string is posted as SEND_RESULT_TO_STOCKS, and parseStocksResult handles
        // it on the handler's thread.
        NetUtil.sendRequestAsync(url, arguments, headers, "GET", new ResultCallback() {
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = SEND_RESULT_TO_STOCKS;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * app后台请求
     * 获取预约
     * GET
     */
    private void requestAppointment() {
        final Map<String, String> arguments = ApiUtils.buildCommonParams();
        // The appointment is looked up by the logged-in account from DelegateLoginManager.
        arguments.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());

        final List<Map.Entry<String, String>> sortedEntries = ApiUtils.sortEntriesByKey(arguments);

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", ApiUtils.md5Sign(sortedEntries));

        String url = "https://203.0.113.61:9443/v1/newstock/appointment?";

        NetUtil.sendRequestAsync(url, arguments, headers, "GET", new ResultCallback() {
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = SEND_RESULT_TO_APPOINTMENT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * app后台请求
     * 设置预约
     * POST
     */
    private void submitAppointment() {
        // Builds the signed POST that creates or replaces the appointment. confirmSetOrder calls
        // it for both the set and the modify flows.
        final Map<String, String> arguments = ApiUtils.buildCommonParams();
        arguments.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());
        arguments.put("applyTimeFrame", timeTextView.getText().toString());

        // 转换 applyValidity 为数字代码
        int validityCode = ApiUtils.periodToCode(applyValidity);
        arguments.put("applyTermValidity", String.valueOf(validityCode));

        CipherEncryptor cipher;
        String ue = "";

        JSONObject ueJson = new JSONObject();
        JSONObject extra = new JSONObject();

        try {
            // The "ue" field is this account JSON (account, password, account type), encrypted
            // with CipherEncryptor using the fixed key and IV below and then hex-encoded.
            ueJson.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());
            ueJson.put("pass", DelegateLoginManager.getInstance().getLoginData().getAccountPassword());
            ueJson.put("acctType", DelegateLoginManager.getInstance().getLoginData().getAccountType());

            cipher = new CipherEncryptor();
            cipher.setKey(HexCodec.decode("64796b6579402324252a267465737431"));
            cipher.setIv(HexCodec.decode("30393837363534333231717765727479"));
            ue = FundWebUtil.toHexString(cipher.encrypt(ueJson.toString().getBytes()));

            // The "extra" field wraps a clientInfo object holding the phone, the OS as "Android"
            // plus the release, the app version code and the client IP.
            JSONObject extra2 = new JSONObject();
            extra2.put("telphone", DelegateLoginManager.getInstance().getLoginData().getMobilePhone());
            extra2.put("clientOs", "Android" + Build.VERSION.RELEASE);
            extra2.put("clientVersion", String.valueOf(ThemeManager.getInstance().getVersionCode()));
            extra2.put("clientIp", TradeConfig.getClientIp());

            extra.put("clientInfo", extra2);

        } catch (Exception e) {
        }

        // If any step in the try block throws, ue keeps its empty string and extra holds only what
        // was put before the failure, possibly nothing, so it serializes as {}.
        arguments.put("ue", ue);
        arguments.put("extra", extra.toString());

        // Sorting happens after ue and extra are added, so the signature covers them. The sorted
        // list, not the map, is what gets posted as the JSON body.
        final List<Map.Entry<String, String>> sortedEntries = ApiUtils.sortEntriesByKey(arguments);
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", ApiUtils.md5Sign(sortedEntries));

        String url = "https://203.0.113.61:9443/v1/newstock/appointment";

        NetUtil.postJsonAsync(url, sortedEntries, headers, new ResultCallback() {
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = SEND_RESULT_TO_SUBMIT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * app后台请求
     * 删除预约
     * DELETE
     */
    private void requestCancelAppointment() {
        // The cancel request carries only the common parameters and the account, and is sent as
        // DELETE to the same path as the POST.
        final Map<String, String> arguments = ApiUtils.buildCommonParams();
        arguments.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());

        final List<Map.Entry<String, String>> sortedEntries = ApiUtils.sortEntriesByKey(arguments);

        Map<String, String> headers = new HashMap<>();
        headers.put("sign", ApiUtils.md5Sign(sortedEntries));

        String url = "https://203.0.113.61:9443/v1/newstock/appointment";

        NetUtil.sendRequestAsync(url, arguments, headers, "DELETE", new ResultCallback() {
            @Override
            public void onResult(String result) {
                Message msg = Message.obtain();
                msg.what = SEND_RESULT_TO_CANCEL;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }


    //设置申购时间段
    private void showTimePicker() {
        // Builds 48 five-minute slots: 24 from 9:30 to 11:30 and 24 from 13:00 to 15:00. The
        // chosen string is written straight into timeTextView and later sent unchanged as
        // applyTimeFrame.
        final List<String> timeList = new ArrayList<>();

        timeList.add("9:30-9:35");
        timeList.add("9:35-9:40");
        timeList.add("9:40-9:45");
        timeList.add("9:45-9:50");
        timeList.add("9:50-9:55");
        timeList.add("9:55-10:00");
        timeList.add("10:00-10:05");
        timeList.add("10:05-10:10");
        timeList.add("10:10-10:15");
        timeList.add("10:15-10:20");
        timeList.add("10:20-10:25");
        timeList.add("10:25-10:30");
        timeList.add("10:30-10:35");
        timeList.add("10:35-10:40");
        timeList.add("10:40-10:45");
        timeList.add("10:45-10:50");
        timeList.add("10:50-10:55");
        timeList.add("10:55-11:00");
        timeList.add("11:00-11:05");
        timeList.add("11:05-11:10");
        timeList.add("11:10-11:15");
        timeList.add("11:15-11:20");
        timeList.add("11:20-11:25");
        timeList.add("11:25-11:30");
        timeList.add("13:00-13:05");
        timeList.add("13:05-13:10");
        timeList.add("13:10-13:15");
        timeList.add("13:15-13:20");
        timeList.add("13:20-13:25");
        timeList.add("13:25-13:30");
        timeList.add("13:30-13:35");
        timeList.add("13:35-13:40");
        timeList.add("13:40-13:45");
        timeList.add("13:45-13:50");
        timeList.add("13:50-13:55");
        timeList.add("13:55-14:00");
        timeList.add("14:00-14:05");
        timeList.add("14:05-14:10");
        timeList.add("14:10-14:15");
        timeList.add("14:15-14:20");
        timeList.add("14:20-14:25");
        timeList.add("14:25-14:30");
        timeList.add("14:30-14:35");
        timeList.add("14:35-14:40");
        timeList.add("14:40-14:45");
        timeList.add("14:45-14:50");
        timeList.add("14:50-14:55");
        timeList.add("14:55-15:00");

        final SelectPopup popup = new SelectPopup(getActivity(), timeList);
        popup.setTipsText("选择时间段");
        popup.setDimmed(true);
        // Puts the window alpha back to fully opaque when the dimmed popup closes, so the screen
        // does not stay dimmed.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.setWindowAlpha(1f);
            }
        });
        popup.setListener(new SelectPopup.SelectCallback() {
            @Override
            public void onSelected(String value) {
                timeTextView.setText(value);
            }
        });
        popup.show(selTimeImageView);
    }

    //设置申购有效期
    private void showValidityPicker() {
        // Five validity names; whichever is picked must be a name that periodToCode and
        // shiftDateByPeriod both accept.
        final List<String> validityList = new ArrayList<>();

        validityList.add("一周");
        validityList.add("半个月");
        validityList.add("一个月");
        validityList.add("三个月");
        validityList.add("六个月");

        final SelectPopup popup = new SelectPopup(getActivity(), validityList);
        popup.setTipsText("选择申购有效期");
        popup.setDimmed(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.setWindowAlpha(1f);
            }
        });
        popup.setListener(new SelectPopup.SelectCallback() {
            @Override
            public void onSelected(String value) {
                // Choosing a validity updates three things together: the name, the end date
                // derived from it, and the styled display.
                applyValidity = value;
                endDate = ApiUtils.shiftDateByPeriod(value);
                showEndDate();
            }
        });
        popup.show(selValidityImageView);
    }

    //最优额度帮助
    private void showMaxQuotaHelp() {
        // An information-only dialog; the confirm button has no listener and simply closes it.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("什么是最优额度");
        dialog.setContentText("在实际申购当日，将根据新股申购上限及市值配售额度两者的最小值，进行申购委托。");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        dialog.showInActivity(getActivity());
    }

    private void showEndDate() {
        // Only the "截止至" part onward is colored. For example, with applyValidity "一周" the text is
        // "一周\n截止至" plus the date, so the span starts at index 3 (two characters plus the newline)
        // and runs to the end.
        String text = applyValidity + "\n" + "截止至" + endDate;
        int start = text.indexOf("截止至");
        int end = text.length();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_4B7BEE));
        spanBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        validityTextView.setText(spanBuilder);
    }

    /**
     * 设置申购界面
     */
    private void setOrderVisible(boolean isSetOrder) {
        // Showing the form also resets both texts to their placeholders, which confirmSetOrder
        // then rejects until the user picks new values.
        if (isSetOrder) {
            orderLinearLayout.setVisibility(View.VISIBLE);
            setOrderRelativeLayout.setVisibility(View.GONE);

            timeTextView.setText("请选择时间段");
            validityTextView.setText("请选择申购有效期");
        } else {
            orderLinearLayout.setVisibility(View.GONE);
            setOrderRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both texts are checked against empty and against their placeholders before the confirmation
     * dialog appears. isModify changes only the dialog title and message; both flows send the same
     * POST through submitAppointment.
     */
    private void confirmSetOrder(boolean isModify) {
        if (TextUtils.isEmpty(timeTextView.getText().toString())
                || timeTextView.getText().toString().equals("请选择时间段")) {
            showMsg("请选择时间段");
        } else if (TextUtils.isEmpty(validityTextView.getText().toString())
                || validityTextView.getText().toString().equals("请选择申购有效期")) {
            showMsg("请选择申购有效期");
        } else {
            final BaseDialog dialog = new BaseDialog();
            DialogModel dialogModel = DialogModel.create();
            dialogModel.add("预约时间段:", timeTextView.getText().toString());
            // The dialog row uses applyValidity, not the two-line text in validityTextView, so it
            // shows only the period name.
            dialogModel.add("申购有效期:", applyValidity);

            dialog.setTableRows(dialogModel.getTableList());
            if (isModify) {
                dialog.setTitle("修改预约");
                dialog.setContentText("是否修改预约？");
            } else {
                dialog.setTitle("设置预约");
                dialog.setContentText("是否设置预约？");
            }
            dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    submitAppointment();
                }
            });
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());
        }
    }

    /**
     * Nothing is sent until the user confirms; confirming issues the DELETE and parseCancelResult
     * handles the reply.
     */
    private void confirmCancelOrder() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText("是否取消设置预约?");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                requestCancelAppointment();
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    private void showPaybillTip() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText(getResources().getString(R.string.strategy_paybill_tip));
        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        dialog.showInActivity(getActivity());
    }


    @Override
    public void onClick(View v) {
        // Routes clicks by view id to the pickers, dialogs and confirmations. tipTextView is not
        // clickable; it only scrolls.
        int id = v.getId();
        if (id == R.id.sel_time_iv) {
            showTimePicker();
        } else if (id == R.id.sel_validity_iv) {
            showValidityPicker();
        } else if (id == R.id.ed_iv) {
            showMaxQuotaHelp();
        } else if (id == R.id.set_order_btn) {
            confirmSetOrder(false);
        } else if (id == R.id.modify_set_btn) {
            confirmSetOrder(true);
        } else if (id == R.id.cancel_order_btn) {
            confirmCancelOrder();
        } else if (id == R.id.tip_tv0 || id == R.id.tip_iv) {
            showPaybillTip();
        }
    }

    private void initAdapter() {
        stockAdapter = new StockAdapter();
        stockListView.setAdapter(stockAdapter);
    }

    private void bindListeners() {
        selTimeImageView.setOnClickListener(this);
        selValidityImageView.setOnClickListener(this);
        edImageView.setOnClickListener(this);
        setOrderButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tip0TextView.setOnClickListener(this);
        tipImageView.setOnClickListener(this);
        // Lets a long tip scroll inside its own TextView instead of being cut off.
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void parseStocksResult(String result) {
        // Switches to the existing-appointment panel before parsing, so the panel changes even
        // when the stocks reply fails.
        setOrderVisible(false);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // optString returns "" when code is missing, which is not "0", so a malformed reply
            // goes to the error-message branch.
            if (code.equals("0")) {
                // getJSONArray throws when "result" is absent. The catch then runs before clear(),
                // so the previous list stays on screen.
                JSONArray array = jsonObject.getJSONArray("result");
                stockList.clear();
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        NewStockItem item = new NewStockItem();

                        // Each missing field falls back to an empty string, so rows never show
                        // "null".
                        item.setExchange(json.optString("exchange", ""));  //交易所
                        item.setIssueBeginDate(json.optString("issueBeginDate", ""));  //申购日期
                        item.setIssuePrice(json.optString("issuePrice", ""));   //发行价格
                        item.setStockName(json.optString("stockName", ""));   //股票名称
                        item.setSubMaxQtx(json.optString("subMaxQtx", ""));   //申购上限
                        item.setSubStockCode(json.optString("subStockCode", ""));   //股票代码

                        stockList.add(item);
                    }
                }
                stockAdapter.notifyDataSetChanged();
            } else {
                String msg = ApiUtils.getErrorMessage(code);
                showMsg(msg);
            }
        } catch (Exception e) {
            showMsg("获取纸牌匣信息失败");
        }
    }

    /**
     * Handles the reply to a set or modify request. On success the panel does not change here; it
     * changes once requestStocks returns and parseStocksResult shows the existing-appointment
     * panel.
     */
    private void parseSetOrderResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            if (code.equals("0")) {
                showMsg("设置成功");
                // Records the current account in AccountTable and saves it with the value 58, then
                // marks the appointment as set in ThemeManager.
                AccountTable.currentAccount = DelegateLoginManager.getInstance().getLoginData().getAccount();
                AccountTable.getInstance().save(58);

                ThemeManager.getInstance().setAppointmentSet(true);
                ThemeManager.getInstance().setSkipAppointmentReminder(true);

                requestStocks();
            } else {
                String msg = ApiUtils.getErrorMessage(code);
                showMsg(msg);
            }
        } catch (Exception e) {
            showMsg("设置失败");
        }
    }

    /**
     * An empty result returns silently without changing panels, leaving both panels as the layout
     * defined them.
     */
    private void parseAppointmentResult(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code", "");
            if (code.equals("0")) {
                JSONObject json = jsonObject.optJSONObject("result");
                if (null != json) {
                    endDate = json.optString("applyEndDate");
                    if (!TextUtils.isEmpty(endDate)) {
                        // The appointment stays active through the whole end day. For an end date
                        // of day D, endMillis is local midnight starting D+1, so a check at any
                        // time on D shows the existing appointment, and from midnight onward it
                        // shows the form.
                        Date endDate1 = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
                        long millis = new Date().getTime();
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(endDate1);
                        endCal.add(Calendar.DAY_OF_MONTH, 1);
                        long endMillis = endCal.getTimeInMillis();
                        if (millis >= endMillis) {  // 当前时间>截止时间，未设置预约
                            setOrderVisible(true);
                        } else {//当前时间<=截止时间，已设置预约
                            setOrderVisible(false);

                            // For an active appointment, the server's time frame and validity code
                            // fill the same fields the pickers would, so modifying starts from the
                            // current values.
                            String timeSlot = json.optString("applyTimeFrame");
                            String period = json.optString("applyTermValidity");

                            timeTextView.setText(timeSlot);

                            // 转换有效期代码为名称
                            applyValidity = ApiUtils.formatPeriodName(period);
                            showEndDate();

                            requestStocks();  //获取纸牌匣信息
                        }
                    } else {
                        // A missing result object or an empty end date both count as no
                        // appointment, and the form is shown.
                        setOrderVisible(true);
                    }
                } else {
                    setOrderVisible(true);
                }
            } else {
                String msg = ApiUtils.getErrorMessage(code);
                showMsg(msg);
            }
        } catch (Exception e) {
            showMsg("获取预约信息失败");
        }
    }

    /**
     * Handles the cancel reply. Only code "0" together with a true result counts as success;
     * optBoolean returns false when the field is missing, which is reported as a failed deletion.
     */
    private void parseCancelResult(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code", "");
            if (code.equals("0")) {
                Boolean bResult = jsonObject.optBoolean("result");
                if (bResult) {
                    showMessage("删除成功");
                    // Clears the two ThemeManager flags that parseSetOrderResult set, then shows
                    // the setup form again with its placeholders.
                    ThemeManager.getInstance().setAppointmentSet(false);
                    ThemeManager.getInstance().setSkipAppointmentReminder(false);

                    setOrderVisible(true);
                } else {
                    showMessage("删除失败");
                }
            } else {
                String msg = ApiUtils.getErrorMessage(code);
                showMsg(msg);
            }
        } catch (Exception e) {
            showMessage("删除失败");
        }
    }

    /**
     * 纸牌匣
     */
    private class StockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the list is null or empty, so the ListView shows no rows.
            if (stockList != null && stockList.size() > 0)
                return stockList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (stockList != null && stockList.size() > 0)
                return stockList.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their ViewHolder is stored in the tag; recycled rows
            // reuse the holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.strategy_paybill_content_item, null);

                holder.setStockNameTextView((TextView) convertView.findViewById(R.id.stockname_tv));  //股票名称
                holder.setStockCodeTextView((TextView) convertView.findViewById(R.id.stockcode_tv));  //股票代码
                holder.setPriceTextView((TextView) convertView.findViewById(R.id.price_tv));  //发行价格
                holder.setUpperLimitTextView((TextView) convertView.findViewById(R.id.upperlimit_tv));  //申购上限
                holder.setDateTextView((TextView) convertView.findViewById(R.id.date_tv));  //申购日期
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //奇偶行不同颜色
            if ((position % 2) == 1) {
                convertView.setBackgroundColor(getResources().getColor(R.color.trade_tab_background));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            if (stockList != null && stockList.size() > 0) {
                NewStockItem item = stockList.get(position);
                holder.getStockNameTextView().setText(item.getStockName());  //股票名称
                holder.getStockCodeTextView().setText(item.getSubStockCode());  //股票代码
                holder.getPriceTextView().setText(item.getIssuePrice());  //发行价格
                holder.getUpperLimitTextView().setText(item.getSubMaxQtx());  //申购上限
                holder.getDateTextView().setText(item.getIssueBeginDate());  //申购日期
            }
            return convertView;
        }

        /**
         * Caches a row's five TextViews. Each setter returns the view it stores, though getView
         * does not use that return value.
         */
        class ViewHolder {
            private TextView stockNameTextView;
            private TextView stockCodeTextView;
            private TextView priceTextView;
            private TextView upperLimitTextView;
            private TextView dateTextView;

            public TextView getStockNameTextView() {
                return stockNameTextView;
            }

            public TextView setStockNameTextView(TextView stockNameTextView) {
                this.stockNameTextView = stockNameTextView;
                return stockNameTextView;
            }

            public TextView getStockCodeTextView() {
                return stockCodeTextView;
            }

            public TextView setStockCodeTextView(TextView stockCodeTextView) {
                this.stockCodeTextView = stockCodeTextView;
                return stockCodeTextView;
            }

            public TextView getPriceTextView() {
                return priceTextView;
            }

            public TextView setPriceTextView(TextView priceTextView) {
                this.priceTextView = priceTextView;
                return priceTextView;
            }

            public TextView getUpperLimitTextView() {
                return upperLimitTextView;
            }

            public TextView setUpperLimitTextView(TextView upperLimitTextView) {
                this.upperLimitTextView = upperLimitTextView;
                return upperLimitTextView;
            }

            public TextView getDateTextView() {
                return dateTextView;
            }

            public TextView setDateTextView(TextView dateTextView) {
                this.dateTextView = dateTextView;
                return dateTextView;
            }
        }
    }

    /**
     * 申购额度
     */
    @Override
    public void handleResponse(Request baseRequest, Response baseResponse) {
        super.handleResponse(baseRequest, baseResponse);
        if (null == baseResponse) return;

        TradeResponse response = (TradeResponse) baseResponse;
        TradePacket pack = TradePacket.parse(response.getPack().getData());

        // Only the reply to the stored quota request is handled; responses to any other request
        // pass through untouched.
        if (baseRequest == request) {
            // On a failed packet, the server message is shown as a centered toast and the quota
            // text is left as it was.
            if (!pack.isOk()) {
                Toast toast = Toast.makeText(getActivity(), pack.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // Each row is read by its market code in field "1021". A market missing from the reply
            // keeps its "0" default, and if a market appears more than once, the last row wins.
            int row = pack.getRowCount();
            String szEdu = "0";  //深圳可申购额度
            String shEdu = "0";  //上海可申购额度
            String kcEdu = "0";  //科创板可申购额度
            if (row > 0) {
                for (int i = 0; i < row; i++) {
                    String marketCode = pack.getString(i, "1021", "");
                    if (!TextUtils.isEmpty(marketCode)) {
                        marketCode = marketCode.trim();
                    }
                    if (marketCode.equals("3")) {  // 2=深交所 3=上交所
                        shEdu = pack.getString(i, "1060", "0");  //最优额度
                        if (!TextUtils.isEmpty(shEdu)) {
                            shEdu = shEdu.trim();
                        }
                        // The science-board quota comes from field "6288" of the same row as the
                        // Shanghai quota and is passed through Functions.formatNumber before
                        // trimming.
                        kcEdu = Functions.formatNumber(pack.getString(i, "6288", "0")).trim();  //科创板
                    } else if (marketCode.equals("2")) {
                        szEdu = pack.getString(i, "1060", "0");
                        if (!TextUtils.isEmpty(szEdu)) {
                            szEdu = szEdu.trim();
                        }
                    }
                }
            }
            // For example, a Shanghai quota of "1000" and a Shenzhen quota of "500" give
            // "申购额度：沪市1000股；深市500股". The science-board part is appended only when its feature
            // switch is on.
            String quotaMax = "申购额度：沪市" + shEdu + "股；深市" + szEdu + "股";
            if (FeatureSwitches.isSupportTechnology()) {
                quotaMax += "；科创板" + kcEdu + "股";
            }
            edTextView.setText(quotaMax);
        }
    }
}
