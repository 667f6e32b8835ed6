/*
 * Shows a list of products for either the Shanghai or Shenzhen market. It lets the user pick one,
 * then either returns it to the caller or opens TransactionLending with it. init builds the views
 * and sends the first type-2990 packet request for the selected market. handleResponse decodes the
 * reply into stockList, sorts it by name and refreshes StockAdapter. A Handler loop re-sends the
 * request every 15 seconds between onResume and onPause. Switching market clears the list and
 * re-requests. Responses tagged with another market are dropped.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex;

import com.android.dazhihui.network.packet.AbstractRequest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.domain.NationalDebtStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.TradeConfig;
import app.util.FileLogger;
import app.util.NumberFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BraveBexTradingVariety extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    private DzhHeader header;

    /**
     * Read from the "lend" intent extra; when true, a chosen item is returned with setResult
     * instead of opening a new screen.
     */
    private boolean lendMode;

    /**
     * marketCode and marketType change together in onClick: 52 with type 3 for the Shanghai tab,
     * 54 with type 2 for Shenzhen. The defaults match the Shanghai tab.
     */
    private int marketCode = 52;
    private int marketType = 3;
    private StockAdapter adapter;
    private NioRequest request;
    private List<NationalDebtStock> stockList = new ArrayList();
    private Handler refreshHandler;

    private View shView;

    private View szView;

    private TextView shTitle;

    private TextView szTitle;

    private TextView profitTitle;

    private LinearLayout shLayout;

    private LinearLayout szLayout;

    private ListView listView;

    private class ViewHolder {
        private TextView codeView;
        private TextView incomeView;
        private TextView nameView;
        private TextView rateView;
    }

    public BraveBexTradingVariety() {
        // Each message sends a fresh request and schedules the next one, so refreshes repeat every
        // 15 seconds until onPause removes the pending message.
        this.refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BraveBexTradingVariety.this.sendRequest(0, false);
                scheduleRefresh();
            }
        };
    }

    /**
     * Computes income as parValue × rate ÷ 36500 × day, formatted to three decimals. The division
     * keeps 15 digits with rounding mode 4 (half-up) so the later multiply is not truncated.
     * Example: rate "2.500", 7 days, par 1000 gives 2500 ÷ 36500 ≈ 0.0684931 × 7 ≈ 0.47945, shown
     * as "0.479". A rate string that BigDecimal cannot parse throws from here.
     */
    private String calculateIncome(String profit, int day) {
        int parValue=1000;
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        BigDecimal ft = new BigDecimal(profit);
        // The par value rises to 100000 only for the Shanghai tab (type 3) when thousand-unit mode
        // is off, matching the "10万" column header set in onClick.
        if (!TradeConfig.isThousandUnitMode() && marketType == 3) {
            parValue = 100000;
        }
        BigDecimal bd2 = new BigDecimal(parValue);
        BigDecimal bd3 = new BigDecimal(day);
        BigDecimal bd4 = new BigDecimal(36500);
        return decimalFormat.format(bd2.multiply(ft).divide(bd4, 15, 4).multiply(bd3).doubleValue());
    }

    private void initViews() {
        this.shView = findViewById(R.id.v_sh);
        this.szView = findViewById(R.id.v_sz);
        this.shTitle = (TextView) findViewById(R.id.tv_sh);
        this.szTitle = (TextView) findViewById(R.id.tv_sz);
        this.profitTitle = (TextView) findViewById(R.id.tv_profit);
        this.shLayout = (LinearLayout) findViewById(R.id.lay_sh);
        this.szLayout = (LinearLayout) findViewById(R.id.lay_sz);
        this.listView = (ListView) findViewById(R.id.listView);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // The header is also handed back through getTitle, which overwrites this field.
        this.header.setup(this, this);
    }

    private void initSummaryAndAdapter() {
        Intent intent = getIntent();
        if (intent != null) {
            lendMode = intent.getBooleanExtra("lend", false);
        }
        SpannableStringBuilder shStr;
        SpannableStringBuilder szStr;
        if (TradeConfig.isThousandUnitMode()) {
            // Span indices 2 to 8 cover " (1千起)" to the end of the 8-character string, so only the
            // bracketed minimum is shown at 0.8 size. The 10万 variant is one character longer,
            // hence the end index 9.
            shStr = new SpannableStringBuilder("沪市 (1千起)");
            szStr = new SpannableStringBuilder("深市 (1千起)");
            shStr.setSpan(new RelativeSizeSpan(0.8f), 2, 8, 33);
            szStr.setSpan(new RelativeSizeSpan(0.8f), 2, 8, 33);
            this.shTitle.setText(shStr);
            this.szTitle.setText(szStr);
            // In the other branch the profit column header is not set here; it is set only when
            // the user taps a market tab in onClick.
            this.profitTitle.setText("1千收益(元)");
        } else {
            shStr = new SpannableStringBuilder("沪市 (10万起)");
            szStr = new SpannableStringBuilder("深市 (1千起)");
            shStr.setSpan(new RelativeSizeSpan(0.8f), 2, 9, 33);
            szStr.setSpan(new RelativeSizeSpan(0.8f), 2, 8, 33);
            this.shTitle.setText(shStr);
            this.szTitle.setText(szStr);
        }
        this.adapter = new StockAdapter();
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Parses the last three characters of the name as a day count. For example, a name ending in
     * "007" becomes "7天期". A parsed 0, or any exception such as a name shorter than three
     * characters, returns the name unchanged.
     */
    private String formatDays(String name) {
        try {
            int day = Functions.toInt(name.substring(name.length() - 3, name.length()));
            if (day == 0) {
                return name;
            }
            return day + "天期";
        } catch (Exception e) {
            return name;
        }
    }

    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyLookFace();
    }

    public void createTitleObj(Context context, DzhHeader.TitleConfig msg) {
        msg.style = 8232;
        msg.title = "选择交易品种";
        msg.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
        msg.listener = this;
    }

    private void bindListeners() {
        this.shLayout.setOnClickListener(this);
        this.szLayout.setOnClickListener(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                // The position indexes stockList directly, because StockAdapter.getItem returns
                // null.
                mBundle.putSerializable("stock", (Serializable) BraveBexTradingVariety.this.stockList.get(position));
                mBundle.putInt("type", BraveBexTradingVariety.this.marketType);
                mBundle.putInt("inletType", 1);
                if (BraveBexTradingVariety.this.lendMode) {
                    Intent intent = new Intent();
                    intent.putExtras(mBundle);
                    // Result code 1 carries the bundle back to the caller in lend mode. Otherwise
                    // the same bundle starts TransactionLending.
                    BraveBexTradingVariety.this.setResult(1, intent);
                    BraveBexTradingVariety.this.finish();
                    return;
                }
                BraveBexTradingVariety.this.startActivity(TransactionLending.class, mBundle);
            }
        });
    }

    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen. Tag 3 forces a refresh with mode true and restarts the
        // 15-second timer, so the next automatic refresh is a full interval away.
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 3:
                sendRequest(0, true);
                scheduleRefresh();
                break;
        }
        return false;
    }

    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request instanceof NioRequest) {
            PacketResponse packet = (PacketResponse) response;
            if (packet == null) {
                return;
            }
            Stock2990Vo vo = new Stock2990Vo();
            PacketResponse.ResponseData rd = packet.getResponseData();
            if (rd.type == 2990) {
                byte[] b = rd.data;
                if (b != null) {
                    ByteReader r = new ByteReader(b);
                    // The reply header is read in order: price unit, decimal length, one skipped
                    // short, then the record count. All of these must be read before the records.
                    int priceUnit = r.readShort();
                    int decLen = r.readInt();
                    r.readShort();
                    int count = r.readShort();
                    // Ignore responses that belong to a market other than the one currently selected
                    if (((AbstractRequest) request).getExtraData() != null && Integer.valueOf(((AbstractRequest) request).getExtraData().toString().split(",")[1]).intValue() != this.marketType) {
                        return;
                    }
                    this.stockList.clear();
                    for (int i = 0; i < count; i++) {
                        // The single vo instance is re-decoded for each record. Only the values
                        // copied into the new NationalDebtStock survive the next iteration.
                        vo.decode(r, priceUnit, decLen);
                        NationalDebtStock stock = new NationalDebtStock();
                        stock.setStockName(vo.name);
                        stock.setStockCode(Functions.formatStockCode(vo.code));
                        stock.setShowName(formatDays(vo.name));
                        // The rate comes from zx when it is non-zero, otherwise from zshou when
                        // that is non-zero. If both are zero the rate stays null and the income is
                        // computed from "0".
                        if (vo.zx == 0 && vo.zshou != 0) {
                            stock.setAnnualRate(NumberFormatter.formatPrice(vo.zshou, vo.decLen));
                        } else if (vo.zx != 0) {
                            stock.setAnnualRate(NumberFormatter.formatPrice(vo.zx, vo.decLen));
                        }
                        stock.setIncome10(calculateIncome(stock.getAnnualRate() == null ? "0" : stock.getAnnualRate(), vo.actual_occupy_day));
                        this.stockList.add(stock);
                    }
                    try {
                        // If sorting throws, the error is logged and the list is kept in decode
                        // order; the adapter is still notified below.
                        Collections.sort(this.stockList, new Comparator<NationalDebtStock>() {
                            public int compare(NationalDebtStock lhs, NationalDebtStock rhs) {
                                return lhs.stockName.compareTo(rhs.stockName);
                            }
                        });
                    } catch (Exception e) {
                        FileLogger.logError("国债逆回购-选择教育品种-排序ERROR", e);
                    }
                    this.adapter.notifyDataSetChanged();
                    r.close();
                }
            }
            // Runs for every NioRequest reply, including ones that are not type 2990, so the
            // header's refresh indicator stops. It is not reached when a reply is dropped as
            // belonging to another market.
            if (this.header != null) {
                this.header.finishRefresh();
            }
        }
    }

    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Views must be bound before listeners and the adapter are attached, and the adapter must
     * exist before the first response arrives and calls notifyDataSetChanged.
     */
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.bravebex_tradingvariety);
        initViews();
        bindListeners();
        initSummaryAndAdapter();
        sendRequest(0, false);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Tapping the tab that is already selected does nothing, which avoids clearing the list
        // and re-requesting the same market.
        if (this.marketType != 3 || id != R.id.lay_sh) {
            if (this.marketType != 2 || id != R.id.lay_sz) {
                if (id == R.id.lay_sh) {
                    this.marketType = 3;
                    this.marketCode = 52;
                    this.shView.setVisibility(View.VISIBLE);
                    this.szView.setVisibility(View.GONE);
                    this.szTitle.setTextColor(Color.parseColor("#ff999999"));
                    this.shTitle.setTextColor(Color.parseColor("#ff508cee"));
                    if (TradeConfig.isThousandUnitMode()) {
                        this.profitTitle.setText("1千收益(元)");
                    } else {
                        this.profitTitle.setText("10万收益(元)");
                    }
                } else if (id == R.id.lay_sz) {
                    this.marketType = 2;
                    this.marketCode = 54;
                    this.shView.setVisibility(View.GONE);
                    this.szView.setVisibility(View.VISIBLE);
                    this.shTitle.setTextColor(Color.parseColor("#ff999999"));
                    this.szTitle.setTextColor(Color.parseColor("#ff508cee"));
                    this.profitTitle.setText("1千收益(元)");
                }
                // The old market's rows are cleared right away so they are not shown under the new
                // tab while the new reply is pending.
                this.stockList.clear();
                this.adapter.notifyDataSetChanged();
                sendRequest(0, false);
                scheduleRefresh();
            }
        }
    }

    /**
     * Builds a type-2990 packet asking for 30 records from startPos in the current market. The
     * request is tagged with startPos and marketType so handleResponse can reject replies for a
     * market no longer selected.
     */
    public void sendRequest(int startPos, boolean mode) {
        try {
            PacketWriter packet = new PacketWriter(2990);
            packet.writeShort(this.marketCode);
            packet.writeInt(4194304);
            packet.writeByte(9);
            packet.writeByte(1);
            packet.writeShort(startPos);
            packet.writeShort(30);
            this.request = new NioRequest(packet);
            this.request.setExtraData(startPos + "," + this.marketType);
            registRequestListener(this.request);
            submitRequest(this.request, mode);
        } catch (Exception e) {
        }
    }

    private void scheduleRefresh() {
        // Removing any pending message first keeps at most one refresh scheduled, even when this
        // is called from several paths such as onResume, tab clicks and the refresh button.
        this.refreshHandler.removeMessages(0);
        this.refreshHandler.sendEmptyMessageDelayed(0, 15000);
    }

    public void onPause() {
        super.onPause();
        this.refreshHandler.removeMessages(0);
    }

    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    /**
     * Renders rows straight from stockList; getItem and getItemId are placeholders, and callers
     * read stockList by position instead.
     */
    private class StockAdapter extends BaseAdapter {
        private StockAdapter() {
        }

        public int getCount() {
            return BraveBexTradingVariety.this.stockList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and their TextViews cached in a ViewHolder stored as the
            // view's tag. Recycled views reuse the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BraveBexTradingVariety.this).inflate(R.layout.bravebex_variety_item, null);
                holder.rateView = (TextView) convertView.findViewById(R.id.tv_annual_income);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_stockName);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_stockCode);
                holder.incomeView = (TextView) convertView.findViewById(R.id.tv_income10);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(BraveBexTradingVariety.this.stockList.get(position).showName);
            holder.codeView.setText(BraveBexTradingVariety.this.stockList.get(position).stockCode);
            // annualRate may be null when both rate fields were zero, leaving the rate cell empty.
            holder.rateView.setText(BraveBexTradingVariety.this.stockList.get(position).annualRate);
            holder.incomeView.setText(BraveBexTradingVariety.this.stockList.get(position).income10);
            return convertView;
        }
    }
}
