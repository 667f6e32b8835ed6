/*
 * Shows a list of fund auto-investment plans in one of two modes, chosen by the "type" extra: 0
 * (or no extras) lists active plans over a fixed wide date range, and 1 lists terminated plans
 * inside a date window. That window comes from the week, one-month and three-month presets or from
 * a calendar screen. Every load goes through requestList, which sends a trade packet, and
 * handleResponse rebuilds the shared models list from the returned rows for InvestmentAdapter to
 * draw. The list also reloads when a child screen returns result 0, and when a funding event asks
 * for a refresh; if the screen is not resumed, that reload waits for onResume. startDate, endDate
 * and selectedPeriod are shared by the preset listener, the calendar result, the date label and
 * the request.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.EventBusHelper;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;

import java.util.ArrayList;

import androidx.lifecycle.Lifecycle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 基金定投：我的定投和已终止的定投
 */

public class FundAutoInvestmentActivity extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener,
        DzhHeader.ChildClickListener, View.OnClickListener {

    /**
     * Replaced by the instance passed to getTitle, so it is not only the view found in findViews.
     */
    private DzhHeader header;
    private LayoutInflater inflater;
    private ListView listView;
    private InvestmentAdapter adapter;
    private LinearLayout noRecordLayout;
    private LinearLayout bottomLayout;
    private TextView stoppedInvestmentText;
    private Button investmentButton;
    private RelativeLayout selectDateLayout;
    private LinearLayout dateLayout;
    private ImageView dateImage;
    private TextView dateShowText;
    private TextView weekText;
    private TextView oneMonthText;
    private TextView threeMonthText;
    /**
     * The latest list request. handleResponse compares replies against it by identity, so only the
     * newest request's reply fills the list.
     */
    private TradeRequest request;
    private FundingEvent fundingEvent;//资金调拨事件，回到页面时据此重新刷新数据

    /**
     * Stays 0 when the intent has no extras, which selects the active-plan mode.
     */
    private int investmentType;
    /**
     * Day offsets for the presets; a non-zero value replaces the preset's default number of days
     * back.
     */
    private int weekOffset = 0;
    private int oneMonthOffset = 0;
    private int threeMonthOffset = 0;

    /**
     * Kept in yyyyMMdd form, which updateDateText and the request packet rely on.
     */
    private String startDate = "";
    private String endDate = "";
    // 周期 一周 0，一月 1，三月 2，自定义 -1
    public int selectedPeriod = -1;

    /**
     * Shared by the adapter and handleResponse; after changing it, adapter.notifyDataSetChanged
     * must be called for the ListView to match.
     */
    private ArrayList<FundAutoModel> models = new ArrayList<FundAutoModel>();

    @Override
    public void init(Bundle savedInstanceState) {
        // The steps below must run in this order. initViewsByType hides the date row after
        // findViews has shown it, and it reads investmentType before initAdapter builds the title,
        // so the title matches the mode.
        super.init(savedInstanceState);
        setContentView(R.layout.fund_auto_investment_activity);
        findViews();
        initListeners();
        initViewsByType();
        initAdapter();
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
    }

    // 取到底部资金调拨事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFundingEvent(FundingEvent emit) {
        // The event is stored here and the reload happens in onResume, once the user is back on
        // this screen; when the screen is already shown, no onResume follows, so it reloads now.
        this.fundingEvent = emit;
        // When the event does not need a refresh, it stays stored, and onResume checks it again.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && emit.needRefresh()) {
            models.clear();
            adapter.notifyDataSetChanged();
            requestList(investmentType == 1);
            // Cleared so that the next onResume does not reload a second time for the same event.
            fundingEvent = null;
        }
    }

    private void findViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        listView = (ListView) findViewById(R.id.listView);
        noRecordLayout = (LinearLayout) findViewById(R.id.norecord);

        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        stoppedInvestmentText = (TextView) findViewById(R.id.tv_stopped_investment);
        investmentButton = (Button) findViewById(R.id.btn_investment);

        selectDateLayout = (RelativeLayout) findViewById(R.id.rl_selectDate);
        weekText = (TextView) findViewById(R.id.week);
        oneMonthText = (TextView) findViewById(R.id.one_month);
        threeMonthText = (TextView) findViewById(R.id.three_month);
        PeriodClickListener listener = new PeriodClickListener();
        weekText.setOnClickListener(listener);
        oneMonthText.setOnClickListener(listener);
        threeMonthText.setOnClickListener(listener);
        dateImage = (ImageView) findViewById(R.id.img_date);
        dateImage.setOnClickListener(this);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateShowText = (TextView) findViewById(R.id.date_show_tv);
        // 最近一周默认选中
        startDate = TradeConfig.getOffsetDate(-6);
        endDate = TradeConfig.getOffsetDate(0);
        weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekText.setTextColor(Color.WHITE);
        // updateDateText also makes the date row visible; initViewsByType hides it again in active
        // mode.
        updateDateText();
    }

    private void initViewsByType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Any value other than 1 falls through to the active-plan branch below.
            investmentType = bundle.getInt("type");
        }
        if (investmentType == 1) {
            bottomLayout.setVisibility(View.GONE);
            selectDateLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            // The first load starts here, before initAdapter has created the adapter; the list
            // only becomes visible after the reply comes back.
            requestList(true);// 查询已结束的定投
        } else {
            selectDateLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            requestList(false);// 进行中的定投
        }
    }

    private void initAdapter() {
        header.initTitle(this, this);
        inflater = LayoutInflater.from(this);
        adapter = new InvestmentAdapter();
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        stoppedInvestmentText.setOnClickListener(this);
        investmentButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes models directly, so models must hold the same rows the adapter
                // is showing.
                FundAutoModel model = models.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", model);
                bundle.putInt("type", investmentType);
                intent.putExtras(bundle);
                intent.setClass(FundAutoInvestmentActivity.this, FundAutoDetailActivity.class);
                // Request code 0. When the detail screen returns result code 0, onActivityResult
                // reloads the list.
                FundAutoInvestmentActivity.this.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * canHandleBack picks the mode: true sends "1010" = "2" with the chosen startDate and endDate,
     * and false sends "1010" = "1" with a fixed range. Each call replaces this.request, so a reply
     * to an earlier request is ignored.
     */
    private void requestList(boolean canHandleBack) {
        TradePacket tradePacket = TradeConfig.createPacket("12086");
        if (canHandleBack) {
            tradePacket.put("1010", "2").put("1022", startDate).put("1023", endDate);
        } else {
            // 查询全部日期范围
            tradePacket.put("1010", "1").put("1022", "19800101").put("1023", "20991230");
        }
        // The request carries one packet built from the trade packet's data.
        Packet[] requestPackets = new Packet[]{
                new Packet(tradePacket.getData())
        };
        request = new TradeRequest(requestPackets);
        request.setCanHandleBack(canHandleBack);
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        // Returns before parsing when the connection check on the packet fails.
        if (!Packet.verifyConnectedWithContext(pack, this)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        // A reply that is not for the newest request is dropped. This keeps a slow earlier query
        // from overwriting the list after the user has switched periods.
        if (request == this.request) {
            if (tradePacket.isSuccess()) {
                // With rows, the old models are replaced; with zero rows, the no-record layout is
                // shown in place of the list.
                int count = tradePacket.getRowCount();
                if (count > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noRecordLayout.setVisibility(View.GONE);
                    models.clear();
                    for (int i = 0; i < count; i++) {
                        FundAutoModel model = new FundAutoModel();
                        // Functions.safeString wraps each field, and the field keys follow the
                        // packet protocol; each row becomes one FundAutoModel in server order.
                        model.setProductName(Functions.safeString(tradePacket.getString(i, "1090")));// 产品名称
                        model.setCurrency(Functions.safeString(tradePacket.getString(i, "1091")));// 人民币/美金
                        model.setTradeAccount(Functions.safeString(tradePacket.getString(i, "1115")));// 交易账号
                        model.setApplyDate(Functions.safeString(tradePacket.getString(i, "1042")));// 申请日期
                        model.setInvestCycle(Functions.safeString(tradePacket.getString(i, "1038")));// 定投周期
                        model.setStartDate(Functions.safeString(tradePacket.getString(i, "1022")));// 生效日期
                        model.setEndDate(Functions.safeString(tradePacket.getString(i, "1023")));// 终止日期
                        model.setTradeTime(Functions.safeString(tradePacket.getString(i, "2282")));// 交易时间
                        model.setNextDeductDate(Functions.safeString(tradePacket.getString(i, "6315")));// 下一扣款日期
                        model.setEntrustNo(Functions.safeString(tradePacket.getString(i, "1397")));// 委托编号
                        model.setContractNo(Functions.safeString(tradePacket.getString(i, "1398")));// 合同号
                        model.setFundCode(Functions.safeString(tradePacket.getString(i, "1093")));// 基金代码
                        model.setFundName(Functions.safeString(tradePacket.getString(i, "6317")));// 基金名称
                        model.setMinShare(Functions.safeString(tradePacket.getString(i, "6318")));// 最低交易份额
                        model.setChargeTypeName(Functions.safeString(tradePacket.getString(i, "6319")));// 收费方式名称
                        model.setProfitValue(Functions.safeString(tradePacket.getString(i, "1208")));// 盈利页面第一个数字
                        models.add(model);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    models.clear();
                }
            } else {
                // 交给DelegateBaseActivity处理错误信息
                promptTrade(tradePacket.getMessage());
            }
        }
    }

    /**
     * Reads the outer models list and investmentType directly, so it has no data of its own.
     */
    public class InvestmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, which is the same index the item click listener
            // uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fund_auto_item, null);
                holder.fundNameText = (TextView) convertView.findViewById(R.id.tv_fundName);
                holder.fundCodeText = (TextView) convertView.findViewById(R.id.tv_fundCode);
                holder.investmentValueText = (TextView) convertView.findViewById(R.id.tv_investment_value);
                holder.alreadyInvestValueText = (TextView) convertView.findViewById(R.id.tv_already_invest_value);
                holder.haveEndText = (TextView) convertView.findViewById(R.id.tv_have_end);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (investmentType == 1) {
                // Only ever set to visible. Since investmentType is fixed for the whole life of
                // the activity, every row in terminated mode shows the "ended" label.
                holder.haveEndText.setVisibility(View.VISIBLE);
            }
            FundAutoModel model = models.get(position);
            holder.fundNameText.setText(model.getFundName());
            holder.fundCodeText.setText(model.getFundCode());
            // Shows the investment amount and the amount already invested for each plan.
            holder.investmentValueText.setText(model.getInvestmentValue());
            holder.alreadyInvestValueText.setText(model.getAlreadyInvestValue());
            return convertView;
        }

    }

    public class ViewHolder {
        public TextView fundNameText;
        public TextView fundCodeText;
        public TextView investmentValueText;
        public TextView alreadyInvestValueText;
        public TextView haveEndText;
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String title = "我的定投";
        // Reads investmentType, so it relies on initViewsByType having run first, as init
        // arranges.
        if (investmentType == 1) {
            title = "已终止的定投";
        }
        // Header style 40; config.listener routes child clicks to OnChildClick.
        config.style = 40;
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Each header child must carry an Integer tag; tag 0 closes the screen and other tags do
        // nothing.
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked without requestCode, so this covers both the detail screen and the
        // calendar. Activity.RESULT_CANCELED is also 0, so closing either screen with back reloads
        // the list in the current mode.
        if (resultCode == 0) {
            // 刷新列表
            models.clear();
            adapter.notifyDataSetChanged();
            requestList(investmentType == 1);
        } else if (resultCode == 1) {
            // Result 1 is expected from the calendar screen, with "startdate" and "enddate" in
            // yyyy-MM-dd form.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Resetting to -1 clears the preset, so a later tap on any preset is not skipped
                // by the early return in PeriodClickListener.
                selectedPeriod = -1;
                String startDate = bundle.getString("startdate");
                String endDate = bundle.getString("enddate");
                this.startDate = formatDate(startDate);
                this.endDate = formatDate(endDate);

                // Always loads in dated mode, because the calendar can only be opened from the
                // terminated-plan layout.
                requestList(true);
                updatePeriodUi();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        Bundle bundle = new Bundle();
        // Opens another instance of this same activity in terminated mode (type 1).
        if (id == R.id.tv_stopped_investment) {// 已终止的定投
            bundle.putInt("type", 1);
            startActivity(FundAutoInvestmentActivity.class, bundle);
        } else if (id == R.id.btn_investment) {// 马上定投
            bundle.putBoolean("flag", true);
            bundle.putBoolean("type", true);
            startActivity(FundProductInfoActivity.class, bundle);
        } else if (id == R.id.img_date) {
            // 日历选择
            Intent histroyIntent = new Intent();
            histroyIntent.setClass(this, HistoryDateSelecteActivity.class);
            // The stored yyyyMMdd dates go through CommonUtils.compactDateToShort before being
            // handed to the calendar screen.
            histroyIntent.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
            histroyIntent.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
            // Request code 1; the chosen range comes back through the result code 1 branch of
            // onActivityResult.
            startActivityForResult(histroyIntent, 1);

        }
    }

    /**
     * 把日历选择的日期 yyyy-MM-dd 转为 yyyyMMdd
     *
     * @param date yyyy-MM-dd
     */
    private String formatDate(String date) {
        // The input needs at least three '-'-separated parts, or indexing parts[2] throws.
        String[] parts = date.split("-");
        int year = Functions.toInt(parts[0]) * 10000;
        int month = Functions.toInt(parts[1]) * 100;
        int day = Functions.toInt(parts[2]);
        // The digits are combined by arithmetic, so an unpadded month or day still lands in its
        // slot. For example, a month part of 3 adds 300 and a day part of 5 adds 5, which gives
        // ...0305.
        return String.valueOf(year + month + day);
    }

    // 一周 一月 三个月点击监听器
    public class PeriodClickListener implements View.OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                // Tapping the preset that is already selected does nothing, which avoids sending
                // the same request again.
                if (selectedPeriod == 0) {
                    return;
                }
                if (weekOffset != 0) {
                    startDate = TradeConfig.getOffsetDate(weekOffset);
                } else {
                    // Today minus 6 days, for a 7-day inclusive window that ends today.
                    startDate = TradeConfig.getOffsetDate(-6);
                }
                endDate = TradeConfig.getOffsetDate(0);
                updateDateText();

                weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekText.setTextColor(Color.WHITE);
                oneMonthText.setBackgroundResource(0);
                oneMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 0;
                requestList(true);

            } else if (id == R.id.one_month) {
                if (selectedPeriod == 1) {
                    return;
                }
                if (oneMonthOffset != 0) {
                    startDate = TradeConfig.getOffsetDate(oneMonthOffset);
                } else {
                    // Today minus 30 days, giving the one-month window.
                    startDate = TradeConfig.getOffsetDate(-30);
                }
                endDate = TradeConfig.getOffsetDate(0);
                updateDateText();

                oneMonthText.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthText.setTextColor(Color.WHITE);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 1;
                requestList(true);
            } else if (id == R.id.three_month) {
                if (selectedPeriod == 2) {
                    return;
                }
                if (threeMonthOffset != 0) {
                    startDate = TradeConfig.getOffsetDate(threeMonthOffset);
                } else {
                    // Today minus 90 days, giving the three-month window.
                    startDate = TradeConfig.getOffsetDate(-90);
                }
                endDate = TradeConfig.getOffsetDate(0);
                updateDateText();
                threeMonthText.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthText.setTextColor(Color.WHITE);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                oneMonthText.setBackgroundResource(0);
                oneMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 2;
                requestList(true);
            }
        }
    }

    //更新日期UI
    @SuppressLint("ResourceAsColor")
    private void updatePeriodUi() {
        // Used after a calendar pick: the new range is shown and all three presets lose their
        // highlight, using a different text color from the one PeriodClickListener uses for
        // unselected presets.
        updateDateText();
        weekText.setBackgroundResource(0);
        weekText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonthText.setBackgroundResource(0);
        oneMonthText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthText.setBackgroundResource(0);
        threeMonthText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    private void updateDateText() {
        // 日期格式 yyyyMMdd
        int sY, sM, sD;
        int eY, eM, eD;

        // Both dates must have at least 8 characters; shorter ones make substring throw.
        // Integer.parseInt drops leading zeros, so "03" is shown as 3.
        sY = Integer.parseInt(startDate.substring(0, 4));
        sM = Integer.parseInt(startDate.substring(4, 6));
        sD = Integer.parseInt(startDate.substring(6, 8));

        eY = Integer.parseInt(endDate.substring(0, 4));
        eM = Integer.parseInt(endDate.substring(4, 6));
        eD = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(sY + "年" + sM + "月" + sD + "日" + "——" + eY + "年" + eM + "月" + eD + "日");
        // This makes the date row visible on every call; callers in active mode rely on
        // initViewsByType hiding it afterwards.
        dateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a funding event that arrived while the screen was not resumed.
        if (fundingEvent != null && fundingEvent.needRefresh()) {
            models.clear();
            adapter.notifyDataSetChanged();
            requestList(investmentType == 1);
            fundingEvent = null;
        }
    }
}
