/*
 * Shows the details of one automatic-investment record passed in through the intent. Fund name,
 * code and amount come from the "content" model, and the record's state from the "data" model
 * decides which path runs. A failed record is shown at once from the record itself, with the
 * confirmation rows hidden and its fail message displayed. A completed record triggers one trade
 * request covering the fund's start date to one month later, and handleResponse fills the
 * confirmation rows from the first row of the reply. init must run setContentView, initViews and
 * loadExtras in that order, because loadExtras writes into the views that initViews finds.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RecordDetailActivity extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {
    public TextView confirmNetText;
    public TextView confirmShareText;
    public FundAutoModel fundModel;
    public LinearLayout tv_confirmShare;
    public TextView failContentText;
    public LinearLayout feeLayout;
    public TextView feeText;
    public LinearLayout confirmMoneyLayout;
    public LinearLayout confirmNetLayout;
    public LinearLayout contentLayout;
    public TextView fundCodeText;
    public TextView fundNameText;
    public DzhHeader header;
    public TextView investmentText;
    public TextView investmentValueText;
    /**
     * End of the query range in yyyyMMdd form; it keeps its previous value, empty at first, if the
     * start date cannot be parsed.
     */
    public String requestDate = "";
    public FundAutoRecordModel recordModel;
    public TextView stateText;
    /**
     * The last request sent by requestDetail; handleResponse compares each incoming request
     * against it by identity.
     */
    public TradeRequest tradeRequest;

    public TextView confirmMoneyText;
    public LinearLayout confirmTimeLayout;
    public TextView confirmTimeText;
    public LinearLayout failLayout;
    public TextView failText;
    public LinearLayout buyTimeLayout;
    public TextView buyTimeText;
    public View errorDivider;

    /**
     * Fills the header rows and needs initViews to have run. When extras exist, both "content" and
     * "data" are read without a null check. With no extras nothing is filled and no request is
     * sent.
     */
    public final void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fundModel = (FundAutoModel) extras.getParcelable("content");
            this.fundNameText.setText(this.fundModel.getFundName());
            this.fundCodeText.setText(this.fundModel.getFundCode());
            this.investmentValueText.setText(this.fundModel.getInvestAmount());
            this.recordModel = (FundAutoRecordModel) extras.getParcelable("data");
            updateState(this.recordModel.getState());
        }
    }

    /**
     * Only the exact completed-state string takes the success path, which leaves the confirmation
     * rows for handleResponse to fill. Any other value, including null, is treated as a failure
     * and is rendered from the record model alone.
     */
    public final void updateState(String state) {
        if ("已成".equals(state)) {
            this.failLayout.setVisibility(View.GONE);
            this.stateText.setText("定投成功");
            try {
                // query range ends one month after the start date
                Calendar c = Calendar.getInstance();
                // The start date is read as yyyyMMdd, and Calendar months are zero-based, hence
                // the minus one. Example: day 31 of month 01 plus one month lands on the last day
                // of month 02, because Calendar clamps the day when adding months.
                c.set(Functions.toInt(this.fundModel.getStartDate().substring(0, 4)),
                        Functions.toInt(this.fundModel.getStartDate().substring(4, 6)) - 1,
                        Functions.toInt(this.fundModel.getStartDate().substring(6, 8)));
                c.add(Calendar.MONTH, 1);
                this.requestDate = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
            } catch (Exception e) {
            }
            // Sent even when parsing failed above, in which case the range ends at whatever
            // requestDate already held.
            requestDetail();
            return;
        }
        this.errorDivider.setVisibility(View.VISIBLE);
        this.failLayout.setVisibility(View.VISIBLE);
        this.confirmMoneyLayout.setVisibility(View.GONE);
        this.tv_confirmShare.setVisibility(View.GONE);
        this.confirmNetLayout.setVisibility(View.GONE);
        this.feeLayout.setVisibility(View.GONE);
        this.confirmTimeLayout.setVisibility(View.GONE);
        this.stateText.setText("定投失败");
        // The failure path has no server reply, so the purchase time comes from the record's own
        // date and time fields.
        this.buyTimeText.setText(formatDateTime(this.recordModel.getDate(),
                this.recordModel.getTime()));
        this.failContentText.setText(this.recordModel.getFailMessage());
        this.stateText.setTextColor(getResources().getColor(R.color.fund_auto_add_fail_color));
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.dzh_header);
        this.fundNameText = (TextView) findViewById(R.id.tv_fundName);
        this.fundCodeText = (TextView) findViewById(R.id.tv_fundCode);
        this.contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        this.investmentText = (TextView) findViewById(R.id.tv_investment);
        this.investmentValueText = (TextView) findViewById(R.id.tv_investment_value);
        this.stateText = (TextView) findViewById(R.id.tv_state);
        this.errorDivider = findViewById(R.id.error_divider);
        this.failText = (TextView) findViewById(R.id.tv_fail);
        this.failContentText = (TextView) findViewById(R.id.tv_fail_content);
        this.failLayout = (LinearLayout) findViewById(R.id.ll_fail);
        this.confirmMoneyLayout = (LinearLayout) findViewById(R.id.ll_confirmMoney);
        this.confirmMoneyText = (TextView) findViewById(R.id.tv_confirmMoney);
        this.tv_confirmShare = (LinearLayout) findViewById(R.id.ll_confirmShare);
        this.confirmShareText = (TextView) findViewById(R.id.tv_confirmShare);
        this.confirmNetLayout = (LinearLayout) findViewById(R.id.ll_confirmNet);
        this.confirmNetText = (TextView) findViewById(R.id.tv_confirmNetVal);
        this.feeLayout = (LinearLayout) findViewById(R.id.ll_fee);
        this.feeText = (TextView) findViewById(R.id.tv_confirmFee);
        this.buyTimeLayout = (LinearLayout) findViewById(R.id.ll_buyTime);
        this.buyTimeText = (TextView) findViewById(R.id.tv_buyTime);
        this.confirmTimeLayout = (LinearLayout) findViewById(R.id.ll_confirmTime);
        this.confirmTimeText = (TextView) findViewById(R.id.tv_confirmTime);
    }

    public final void initHeader() {
        this.header.setListeners(this, this);
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        this.header.refreshSkin();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.record_detail_activity);
        initViews();
        loadExtras();
        initHeader();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.type = 40;
        config.title = "记录详情";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Each header child is expected to carry an Integer tag. Tag 0 closes the screen, and
        // every click reports false.
        int tag = ((Integer) view.getTag()).intValue();
        switch (tag) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        // Stops when the connection check on the packet fails, before the body is parsed.
        if (!Packet.verifyConnectedWithContext(pack, this)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        // Replies to any request other than the one from requestDetail are dropped after parsing.
        if (request != this.tradeRequest) {
            return;
        }
        if (tradePacket.isSuccess()) {
            // Only the first row is read. An empty successful reply leaves the confirmation rows
            // as the layout set them.
            if (tradePacket.getCount() > 0) {
                this.confirmMoneyText.setText(Functions.formatNumber(tradePacket.getString(0, "1049")) + "元");
                this.confirmShareText.setText(Functions.formatNumber(tradePacket.getString(0, "1047")));
                if (!TextUtils.isEmpty(tradePacket.getString(0, "1094"))) {
                    // Trailing zeros are stripped from the formatted value, so "1.2500" is shown
                    // as "1.25". The row is left untouched when the field is empty.
                    BigDecimal b = new BigDecimal(Functions.formatNumber(tradePacket.getString(0, "1094")));
                    String amount = b.stripTrailingZeros().toPlainString();
                    this.confirmNetText.setText(amount);
                }
                this.feeText.setText(Functions.formatNumber(tradePacket.getString(0, "1137")) + "元");
                this.buyTimeText.setText(formatDateTime(Functions.formatNumber(tradePacket.getString(0, "1038")), Functions.formatNumber(tradePacket.getString(0, "1039"))));
                this.confirmTimeText.setText(formatDateTime(Functions.formatNumber(tradePacket.getString(0, "1045")), Functions.formatNumber(tradePacket.getString(0, "1046"))));
            }
        } else {
            promptTrade(tradePacket.getErrorMessage());
        }
    }

    /**
     * Turns an eight-digit date into dash-separated form before the time: "12345678" with "x"
     * gives "1234-56-78 x". A shorter date is returned joined to the time with no separator, and
     * characters after the eighth are dropped.
     */
    public final String formatDateTime(String date, String time) {
        if (date.length() < 8) {
            return date + time;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + time;
    }

    public final void requestDetail() {
        // The account comes from the record; the fund id, code and start date come from the fund
        // model; requestDate closes the range; three more fields are sent empty.
        TradePacket packet = TradeConfig.create("22162").put("1042", this.recordModel.getAccount()).put("1115", this.fundModel.getFundId()).put("1090", this.fundModel.getFundCode()).put("1022", this.fundModel.getStartDate()).put("1023", this.requestDate).put("1206", "").put("1277", "").put("1972", "");
        Packet[] params = {new Packet(packet.getBytes())};
        this.tradeRequest = new TradeRequest(params);
        // Registering before sending makes sure handleResponse is called for this request.
        registRequestListener(this.tradeRequest);
        sendRequest(this.tradeRequest, true);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }
}
