/*
 * Shows appointment execution records for the logged-in trade account over a date range. The range
 * comes from a tab (7, 31 or 91 days ending today) or from a date picker screen. Each range change
 * clears the list and calls requestRecords, which signs the query parameters and sends an
 * asynchronous GET. The callback posts the raw response to ResultHandler, whose handleMessage
 * calls parseRecords to rebuild records and refresh RecordAdapter. startDate and endDate are
 * yyyyMMdd strings shared by the tabs, the picker result, the date label and the request, and
 * selectedPeriod remembers which tab is applied.
 */
package app.strategy.appointment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;

import app.net.callback.ResultCallback;
import app.strategy.model.AppointmentRecord;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.TradeConfig;
import app.util.ApiUtils;
import app.util.CommonUtils;
import app.util.NetUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约承接记录 Fragment。
 *
 * 功能说明：
 *  - 以标签和日期选择器（最近一周/一月/三月）维护时间范围。
 *  - 请求预约执行记录接口，构造签名并解析列表，渲染到 ListView 适配器。
 */
public class AppointmentRecordFragment extends BaseTradeFragment {
    private View rootView;
    private ListView listView;
    private RecordAdapter adapter;
    /**
     * Backing list for RecordAdapter, created in initAdapter. resetAndRequest clears it, and only
     * parseRecords refills it, on a successful non-empty response.
     */
    private List<AppointmentRecord> records;
    private ImageView dateImage, noRecordImage;
    private LinearLayout dateLayout;
    private TextView weekTab, oneMonthTab, threeMonthTab, dateShowTv;
    /**
     * Stays true until the first onResume. It makes onResume send exactly one initial request and
     * makes setUserVisibleHint skip requests until that load has happened.
     */
    private boolean firstLoad = true;
    /**
     * Both bounds must keep the eight-digit yyyyMMdd layout, because updateDateText,
     * showCustomRangeTabs and the query check cut and compare them by position. They stay empty
     * until bindViews sets the default range.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * The value -1 means no tab is applied, 0 the week, 1 one month and 2 three months. It starts
     * at -1 even though the week tab is drawn selected, so the first tap on the week tab still
     * reloads.
     */
    private int selectedPeriod = -1;
    /**
     * Handles the query button and the calendar icon; setListeners attaches it to the calendar
     * icon.
     */
    private final View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.btn_query) {
                // A plain string compare is enough because both dates are eight-digit yyyyMMdd, so
                // text order matches date order.
                if (AppointmentRecordFragment.this.startDate.compareTo(AppointmentRecordFragment.this.endDate) > 0) {
                    AppointmentRecordFragment.this.showMessage("　　起始日期不能比结束日期晚。");
                    return;
                }
                // 清空列表后按当前时间范围重新请求。
                resetAndRequest();
                return;
            }
            if (i == R.id.img_date) {
                // Opens the date picker seeded with the current range in short form, using request
                // code 1.
                Intent intent = new Intent();
                intent.setClass(AppointmentRecordFragment.this.getActivity(), HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(AppointmentRecordFragment.this.startDate));
                intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(AppointmentRecordFragment.this.endDate));
                AppointmentRecordFragment.this.startActivityForResult(intent, 1);
            }
        }
    };
    /**
     * Created in initAdapter; it carries network responses back to parseRecords.
     */
    private ResultHandler resultHandler;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 1 whatever the request code is.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String startDate = bundle.getString("startdate");
                String endDate = bundle.getString("enddate");
                // The picked dates are turned back into the compact form the rest of the fragment
                // uses before the list is reset and requested.
                this.startDate = CommonUtils.dateToNumber(startDate);
                this.endDate = CommonUtils.dateToNumber(endDate);
                resetAndRequest();
                // A custom range clears the highlight from all three tabs and resets
                // selectedPeriod, so clicking any tab again applies it.
                this.selectedPeriod = -1;
                showCustomRangeTabs();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.strategy_paybill_detail_layout, null);

        // The order matters. setListeners and initAdapter use the views bindViews finds, and
        // initAdapter's updateDateText needs the dates bindViews sets.
        bindViews();
        setListeners();
        initAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume triggers the initial load. Later resumes rely on setUserVisibleHint or
        // the range controls to refresh.
        if (firstLoad) {
            firstLoad = false;
            requestRecords();
        }
    }

    private void bindViews() {
        // The default range is the last seven days counting today: day offsets -6 through 0.
        this.startDate = TradeConfig.getDateByDayOffset(-6);
        this.endDate = TradeConfig.getDateByDayOffset(0);

        weekTab = (TextView) rootView.findViewById(R.id.week);
        oneMonthTab = (TextView) rootView.findViewById(R.id.one_month);
        threeMonthTab = (TextView) rootView.findViewById(R.id.three_month);
        dateImage = (ImageView) rootView.findViewById(R.id.img_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowTv = (TextView) rootView.findViewById(R.id.date_show_tv);
        listView = rootView.findViewById(R.id.listview);
        noRecordImage = rootView.findViewById(R.id.norecord_iv);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible again refetches the current range without clearing the list first.
        // Before the first onResume this does nothing, so the initial load is not sent twice.
        if (isVisibleToUser && !firstLoad) {
            requestRecords();
        }
    }

    private void initAdapter() {
        // The handler is created here, on the thread running onCreateView, so the responses it
        // receives are parsed on that thread.
        resultHandler = new ResultHandler(this);
        records = new ArrayList<>();
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);

        // The initial look matches the default seven-day range: the week tab is highlighted with
        // white text, since -1 as an ARGB int is opaque white.
        weekTab.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekTab.setTextColor(-1);

        updateDateText();
    }

    /**
     * 解析接口返回的承接记录。
     */
    private void parseRecords(String response) {
        // A null or empty response returns without touching the views, so the previous list stays
        // on screen.
        if (TextUtils.isEmpty(response))
            return;
        // Any exception while parsing is caught and ignored, with no message to the user.
        try {
            JSONObject jSONObject = new JSONObject(response);
            String code = jSONObject.optString("code", "");
            // Only code "0" counts as success. Any other code, including the empty fallback when
            // the field is missing, is turned into a message through ApiUtils.getErrorMessage.
            if (code.equals("0")) {
                JSONArray jSONArray = jSONObject.optJSONArray("result");
                // A missing or empty result array shows the no-record image and hides the list.
                // records is not cleared on this path, but the list is hidden.
                if (jSONArray != null && jSONArray.length() > 0) {
                    this.noRecordImage.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                    // 清空已有记录后重新构造列表数据。
                    this.records.clear();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // Absent fields become empty strings rather than failing the record.
                        JSONObject jSONObject1 = jSONArray.getJSONObject(i);
                        AppointmentRecord appointmentRecord = new AppointmentRecord();
                        appointmentRecord.setApplyTime(jSONObject1.optString("applyTime", ""));
                        appointmentRecord.setApplyTimeFrame(jSONObject1.optString("applyTimeFrame", ""));
                        appointmentRecord.setPrice(jSONObject1.optString("price", ""));
                        appointmentRecord.setQuantity(jSONObject1.optString("quantity", ""));
                        appointmentRecord.setStockCode(jSONObject1.optString("stockCode", ""));
                        appointmentRecord.setStockName(jSONObject1.optString("stockName", ""));
                        appointmentRecord.setTitle(jSONObject1.optString("title", ""));
                        appointmentRecord.setTriggerStatus(jSONObject1.optString("triggerStatus", ""));
                        appointmentRecord.setUserAcct(jSONObject1.optString("userAcct", ""));
                        this.records.add(appointmentRecord);
                    }
                    // A single notify after the loop refreshes the list once for the whole batch.
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.noRecordImage.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                }
            } else {
                showMsg(ApiUtils.getErrorMessage(code));
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Clearing and notifying before the request makes old rows disappear at once instead of
     * lingering until the response arrives.
     */
    private void resetAndRequest() {
        records.clear();
        adapter.notifyDataSetChanged();
        requestRecords();
    }

    private void setListeners() {
        TabClickListener tabClickListener = new TabClickListener();
        this.weekTab.setOnClickListener(tabClickListener);
        this.oneMonthTab.setOnClickListener(tabClickListener);
        this.threeMonthTab.setOnClickListener(tabClickListener);
        this.dateImage.setOnClickListener(this.dateClickListener);
    }

    private void requestRecords() {
        // 构造接口所需的公共参数与用户信息，并附带签名。
        Map<String, String> paramMap = ApiUtils.buildCommonParams();
        paramMap.put("userAcct", DelegateLoginManager.getInstance().getLoginData().getAccount());
        // Both dates are stored as yyyyMMdd and sent as yyyy-MM-dd.
        paramMap.put("startDate", ApiUtils.convertDateFormat(this.startDate, "yyyyMMdd", "yyyy-MM-dd"));
        paramMap.put("endDate", ApiUtils.convertDateFormat(this.endDate, "yyyyMMdd", "yyyy-MM-dd"));
        // 排序后生成签名。
        List<Map.Entry<String, String>> sortedParams = ApiUtils.sortEntriesByKey(paramMap);
        Map<String, String> headers = new HashMap<>();
        // The sign header is computed from the parameter entries after they are sorted by key.
        headers.put("sign", ApiUtils.md5Sign(sortedParams));

        // The callback does not touch views. It wraps the raw response in a what 0 message for
        // resultHandler, and handleMessage then calls parseRecords on the handler's thread.
        NetUtil.sendRequestAsync(
                "https://203.0.113.61:9443/v1/newstock/appointment/exerecords",
                paramMap, headers, "GET", new ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        String resultText = "result=" + response;
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = response;
                        AppointmentRecordFragment.this.resultHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Cuts the yyyyMMdd strings at fixed positions and parses each part as an int, so leading
     * zeros drop: a month of 03 shows as 3. A date shorter than eight characters or containing
     * non-digits throws.
     */
    private void updateDateText() {
        int startYear = Integer.parseInt(this.startDate.substring(0, 4));
        int startMonth = Integer.parseInt(this.startDate.substring(4, 6));
        int startDay = Integer.parseInt(this.startDate.substring(6, 8));
        int endYear = Integer.parseInt(this.endDate.substring(0, 4));
        int endMonth = Integer.parseInt(this.endDate.substring(4, 6));
        int endDay = Integer.parseInt(this.endDate.substring(6, 8));
        this.dateShowTv.setText(startYear + "年" + startMonth + "月" + startDay + "日——" + endYear + "年" + endMonth + "月" + endDay + "日");
        this.dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the picked range with dashes instead of the 年月日 label that updateDateText uses, and
     * strips the highlight and white text from all three tabs.
     */
    @SuppressLint({"ResourceAsColor"})
    private void showCustomRangeTabs() {
        int startYear = Integer.parseInt(this.startDate.substring(0, 4));
        int startMonth = Integer.parseInt(this.startDate.substring(4, 6));
        int startDay = Integer.parseInt(this.startDate.substring(6, 8));
        int endYear = Integer.parseInt(this.endDate.substring(0, 4));
        int endMonth = Integer.parseInt(this.endDate.substring(4, 6));
        int endDay = Integer.parseInt(this.endDate.substring(6, 8));
        this.dateShowTv.setText(startYear
                + "-" + startMonth + "-" + startDay + "——" + endYear + "-" + endMonth + "-" + endDay);
        this.dateLayout.setVisibility(View.VISIBLE);
        this.weekTab.setBackgroundResource(0);
        this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.oneMonthTab.setBackgroundResource(0);
        this.oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.threeMonthTab.setBackgroundResource(0);
        this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    /**
     * Holds the fragment weakly so a pending response does not keep a destroyed fragment alive.
     * Once the fragment is collected, its messages are dropped.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<AppointmentRecordFragment> fragmentRef;

        ResultHandler(AppointmentRecordFragment param1AppointmentRecordFragment) {
            this.fragmentRef = new WeakReference<>(param1AppointmentRecordFragment);
        }

        @Override
        public void handleMessage(Message param1Message) {
            AppointmentRecordFragment appointmentRecordFragment = this.fragmentRef.get();
            // Only what 0, the code requestRecords sends, is handled.
            if (appointmentRecordFragment != null && param1Message.what == 0)
                appointmentRecordFragment.parseRecords((String) param1Message.obj);
        }
    }

    /**
     * Reads the outer records list directly, so every change to records needs a
     * notifyDataSetChanged, as parseRecords and resetAndRequest do.
     */
    private class RecordAdapter extends BaseAdapter {
        private AppointmentRecordFragment.RecordAdapter.RecordViewHolder holder;

        @Override
        public int getCount() {
            // A null list and an empty list both give a count of 0.
            if (AppointmentRecordFragment.this.records != null && AppointmentRecordFragment.this.records.size() > 0) {
                return AppointmentRecordFragment.this.records.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int param1Int) {
            // Returns null when there are no records, and the record at that position otherwise.
            if (AppointmentRecordFragment.this.records != null && AppointmentRecordFragment.this.records.size() > 0)
                return AppointmentRecordFragment.this.records.get(param1Int);
            return null;
        }

        @Override
        public long getItemId(int param1Int) {
            if (AppointmentRecordFragment.this.records != null && AppointmentRecordFragment.this.records.size() > 0)
                return param1Int;
            return 0L;
        }

        /**
         * Uses the view-holder pattern. A new row inflates the layout and stores its holder as the
         * tag, while a recycled row takes the holder back from the tag. The holder field is
         * overwritten on every call and only points at the row being bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.holder = new AppointmentRecordFragment.RecordAdapter.RecordViewHolder();
                convertView = LayoutInflater.from(AppointmentRecordFragment.this.getActivity())
                        .inflate(R.layout.strategy_detail_item, null);
                this.holder.titleTv = convertView.findViewById(R.id.title_tv);
                this.holder.checkEntrustBtn = convertView.findViewById(R.id.check_entrust_btn);
                this.holder.stockNameTv = convertView.findViewById(R.id.stockname_tv);
                this.holder.conditionTv = convertView.findViewById(R.id.condition_tv);
                this.holder.priceTv = convertView.findViewById(R.id.price_tv);
                this.holder.purchaseNumTv = convertView.findViewById(R.id.purchase_num_tv);
                this.holder.purchaseDateTv = convertView.findViewById(R.id.purchase_date_tv);
                this.holder.stateTv = convertView.findViewById(R.id.state_tv);
                convertView.setTag(this.holder);
            } else {
                this.holder = (AppointmentRecordFragment.RecordAdapter.RecordViewHolder) convertView.getTag();
            }
            // 获取当前条目对应的承接记录实体，并同步显示常用字段。
            AppointmentRecord appointmentRecord = AppointmentRecordFragment.this.records.get(position);
            this.holder.titleTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getTitle()));
            this.holder.stockNameTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getStockName())
                    + " " + CommonUtils.orDefaultDash(appointmentRecord.getStockCode()));
            this.holder.conditionTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getApplyTimeFrame()));
            this.holder.priceTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getPrice()));
            this.holder.purchaseNumTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getQuantity()));
            this.holder.purchaseDateTv.setText(CommonUtils.orDefaultDash(appointmentRecord.getApplyTime()));
            this.holder.stateTv.setText(ApiUtils.getTriggerStatusText(appointmentRecord.getTriggerStatus()));
            // 点击“查看委托”按钮时跳转到新股页面。
            this.holder.checkEntrustBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    // Every row's button opens the new-stock screen with the same fixed extras,
                    // whatever record the row shows. The listener is replaced on each bind, so a
                    // recycled row never keeps an older one.
                    Bundle bundle = new Bundle();
                    bundle.putInt("mark_type", 5);
                    bundle.putString("name_Mark", AppointmentRecordFragment.this.getResources().getString(R.string.shot_search));
                    bundle.putBoolean("gotoFlag", true);
                    AppointmentRecordFragment.this.openActivity(NewStockFragmentActivity.class, bundle);
                }
            });
            return convertView;
        }

        private class RecordViewHolder {
            private Button checkEntrustBtn;
            private TextView conditionTv;
            private TextView priceTv;
            private TextView purchaseDateTv;
            private TextView purchaseNumTv;
            private TextView stateTv;
            private TextView stockNameTv;
            private TextView titleTv;
        }
    }

    /**
     * Each tab sets a range ending today: the week covers 7 days counting today (offsets -6 to 0),
     * one month 31 days and three months 91. It then redraws the label, highlights itself, clears
     * the other two tabs, stores its selectedPeriod value and reloads. A tap on the tab already
     * applied returns at once, so no duplicate request is sent.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        @SuppressLint({"ResourceAsColor"})
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.week) {
                if (AppointmentRecordFragment.this.selectedPeriod == 0) {
                    return;
                }
                AppointmentRecordFragment.this.startDate = TradeConfig.getDateByDayOffset(-6);
                AppointmentRecordFragment.this.endDate = TradeConfig.getDateByDayOffset(0);
                AppointmentRecordFragment.this.updateDateText();
                AppointmentRecordFragment.this.weekTab.setBackgroundResource(R.drawable.card_item_history_date_left);
                AppointmentRecordFragment.this.weekTab.setTextColor(-1);
                AppointmentRecordFragment.this.oneMonthTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.threeMonthTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.selectedPeriod = 0;
                AppointmentRecordFragment.this.resetAndRequest();
            } else if (i == R.id.one_month) {
                if (AppointmentRecordFragment.this.selectedPeriod == 1) {
                    return;
                }
                AppointmentRecordFragment.this.startDate = TradeConfig.getDateByDayOffset(-30);
                AppointmentRecordFragment.this.endDate = TradeConfig.getDateByDayOffset(0);
                AppointmentRecordFragment.this.updateDateText();
                AppointmentRecordFragment.this.oneMonthTab.setBackgroundResource(R.drawable.card_item_history_date_selector);
                AppointmentRecordFragment.this.oneMonthTab.setTextColor(-1);
                AppointmentRecordFragment.this.weekTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.threeMonthTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.selectedPeriod = 1;
                AppointmentRecordFragment.this.resetAndRequest();
            } else if (i == R.id.three_month) {
                if (AppointmentRecordFragment.this.selectedPeriod == 2) {
                    return;
                }
                AppointmentRecordFragment.this.startDate = TradeConfig.getDateByDayOffset(-90);
                AppointmentRecordFragment.this.endDate = TradeConfig.getDateByDayOffset(0);
                AppointmentRecordFragment.this.updateDateText();
                AppointmentRecordFragment.this.threeMonthTab.setBackgroundResource(R.drawable.card_item_history_date_right);
                AppointmentRecordFragment.this.threeMonthTab.setTextColor(-1);
                AppointmentRecordFragment.this.weekTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.oneMonthTab.setBackgroundResource(0);
                AppointmentRecordFragment.this.oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                AppointmentRecordFragment.this.selectedPeriod = 2;
                AppointmentRecordFragment.this.resetAndRequest();
            }
        }
    }
}
