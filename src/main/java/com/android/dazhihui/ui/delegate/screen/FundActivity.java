/*
 * Shows the trading account's fund screen: a header with cash, fund market value and cumulative
 * gain figures, a paged list of held funds, and a bar of buy, sell, holdings, cancel and more
 * entries. onCreate picks one of two request chains by a feature switch. One chain is summary
 * 11104 then holdings 11906; the other is asset summary 12710 then holdings 12696. Each summary
 * reply fills the header and starts the first holdings page. Each holdings reply appends rows to
 * fundItems and asks for the next page until all rows are in. handleResponse routes every reply by
 * comparing it with the request objects stored in this class's fields.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.screen.BrowserActivity;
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
import app.client.ProgressUnlockSets;
import app.main.core.ui.config.AppConfig;
import app.util.FeatureSwitches;
import app.fund.autoinvest.FundWebUtil;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;

/**
 * 我的基金
 */
public class FundActivity extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    /**
     * Latest summary request on the 11104 chain; handleResponse matches replies against this exact
     * object, so a reply to an earlier object matches no branch.
     */
    public TradeRequest summaryRequest;
    /**
     * Latest eligibility check sent before opening the buy screen; null until requestEntrustCheck
     * runs.
     */
    public TradeRequest entrustCheckRequest = null;

    /**
     * 基金份额列表请求
     */
    public TradeRequest holdingsRequest;
    /**
     * rows shown in the fund list
     */
    public ArrayList<FundItem> fundItems = new ArrayList<FundItem>();
    /**
     * Fund list; it also carries a non-selectable title row added in initViews, so its positions
     * differ from adapter positions.
     */
    public ListView fundList;
    /**
     * Adapter over fundItems; it must be told of changes with notifyDataSetChanged after rows are
     * appended.
     */
    public FundListAdapter adapter;
    public ImageView emptyImage;
    /**
     * Header figures, filled only from a successful summary reply; each shows "--" when its column
     * is empty.
     */
    public TextView canUsedMoneyView, canGetMoneyView, totalBalanceView, totalFundView;
    /**
     * screen density for pixel-dpi conversion
     */
    public float density = 1;
    /**
     * Row count of the most recent holdings page, not the total across pages; it is reassigned on
     * every reply.
     */
    public int totalCount = 0;
    /**
     * 基金份额列表请求上限
     */
    public int expectedCount = -1;
    /**
     * Rows appended so far across all pages; it is sent as the start offset of the next holdings
     * request.
     */
    public int loadedCount = 0;
    /**
     * Rows asked for per holdings request; it starts at the configured page size and is set to 10
     * once the first non-empty page arrives.
     */
    public int pageSize = AppConfig.getInstance().getPageSize();
    /**
     * Feeds the second argument of sendRequest; nothing in this class changes it from false.
     */
    public boolean isLoading = false;

    public DzhHeader header;
    /**
     * Column names for the current holdings reply, reloaded on each reply; only their count is
     * used, to size each row's value array.
     */
    public String[] fieldNames;

    /**
     * Column ids read from each holdings row, index-aligned with fieldNames; the two arrays must
     * have the same length or the value array overflows.
     */
    public String[] fieldIds;

    /**
     * Set by the FundListAdapter constructor, so it stays null until initViews has built the
     * adapter; the click handlers read strings through it.
     */
    public Context context;

    public LayoutInflater inflater;

    /**
     * Bottom menu entries; all five share onClick, which tells them apart by view id.
     */
    public LinearLayout buyMenu, sellMenu, holdingMenu, cancelMenu, moreMenu;

    public FundActivity() {
    }

    /**
     * Handles header child taps: the child tagged 0 closes the screen, and every tap returns false
     * whatever its tag.
     */
    @Override
    public boolean OnChildClick(View v) {
        int index = (Integer) v.getTag();
        if (index == 0) {
            finish();
        }
        return false;
    }

    /**
     * 初始化
     */
    public void initViews() {
        // Binds the header, list, empty image and the four figure views before any request runs,
        // since reply handlers write to them unguarded.
        header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
        header.setVisibility(View.VISIBLE);

        fundList = (ListView) findViewById(R.id.my_fund_list);
        emptyImage = (ImageView) findViewById(R.id.img_nothing);
        // Density converts dp to pixels below; for example, at density 2.0 the 10dp left padding
        // becomes 20 pixels.
        density = getResources().getDisplayMetrics().density;
        canUsedMoneyView = (TextView) findViewById(R.id.can_used_money);
        canGetMoneyView = (TextView) findViewById(R.id.can_get_money);
        totalBalanceView = (TextView) findViewById(R.id.total_balance);
        totalFundView = (TextView) findViewById(R.id.total_fund);

        header.init(this, this);
        final TextView listTitle = new TextView(this);
        listTitle.setGravity(Gravity.CENTER);
        final int textColor = 0xff333333;
        listTitle.setTextColor(textColor);
        // This later gravity call replaces the CENTER set above, so the title sits at the
        // bottom-left of a row at least 25dp tall.
        listTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        listTitle.setPadding((int) (10 * density), 0, 0, 0);
        listTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        listTitle.setMinHeight((int) (25 * density));
        listTitle.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listTitle.setText("我的基金");
        // Added with isSelectable false and no data object; the item click listener finds no
        // FundItem tag on it and ignores it. It is added before setAdapter, which older Android
        // releases require.
        fundList.addHeaderView(listTitle, null, false);

        // Creating the adapter also sets this.context and inflater as a side effect, so it must
        // come before any click can arrive.
        adapter = new FundListAdapter(this);
        fundList.setAdapter(adapter);
        fundList.setOnItemClickListener(new FundItemClickListener());

        buyMenu = (LinearLayout) findViewById(R.id.fund_menu_mairu);
        sellMenu = (LinearLayout) findViewById(R.id.fund_menu_maichu);
        holdingMenu = (LinearLayout) findViewById(R.id.fund_menu_chicang);
        cancelMenu = (LinearLayout) findViewById(R.id.fund_menu_chedan);
        moreMenu = (LinearLayout) findViewById(R.id.fund_menu_more);
        buyMenu.setOnClickListener(this);
        sellMenu.setOnClickListener(this);
        holdingMenu.setOnClickListener(this);
        cancelMenu.setOnClickListener(this);
        moreMenu.setOnClickListener(this);
    }

    /**
     * 处理基金列表返回
     */
    private void handleFundListResponse(Packet packet) {
        // Loads the column list for the 11907 key; row 0 holds the names and row 1 the ids used to
        // read each cell.
        String[][] temPairs = ProgressUnlockSets.loadSplitPairs("11907");
        fieldNames = temPairs[0];
        fieldIds = temPairs[1];

        // An error reply only shows its message; it leaves counts, offset and list unchanged, so
        // paging stops there.
        TradePacket tPacket = TradePacket.parse(packet.getBody());
        if (!tPacket.isSuccess()) {
            promptTrade(tPacket.getMessage());
            return;
        }
        // Reads the row count of this page and the total from column 1289; that total drives the
        // paging decision further down.
        totalCount = tPacket.getRowCount();
        expectedCount = tPacket.getInt("1289");
        if (totalCount == 0) {
            // 没数据
            if (loadedCount == 0 && totalCount <= 0 && expectedCount <= 0) {
                fundList.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            return;
        }
        fundList.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        String[] values = null;
        if (totalCount > 0) {
            // Builds one FundItem per row. Name, code, gain and market value default to "--" when
            // their column id is not in the field list.
            for (int i = 0; i < totalCount; i++) {
                // Sized by fieldNames but indexed by position in fieldIds; every cell, including
                // unmatched ones, is kept in values.
                values = new String[fieldNames.length];
                String name = "--";
                String code = "--";
                String benefit = "--";
                String marketValue = "--";
                for (int k = 0; k < fieldIds.length; k++) {
                    try {

                        values[k] = tPacket.getString(i, fieldIds[k]).trim();
                    } catch (Exception e) {
                        // A cell that throws, for example a missing value whose trim fails,
                        // becomes "-" before formatting, so one bad cell does not drop the row.
                        values[k] = "-";
                    }
                    // Every cell goes through the id-specific formatter, including the "-"
                    // placeholder, and the formatted text is what the display fields receive.
                    values[k] = TradeConfig.formatValue(fieldIds[k], values[k]);

                    // Column ids 1090, 1091, 1266 and 1064 supply the code, name, market value and
                    // gain shown in the list row. The code is what the item click sends onward.
                    if ("1090".equals(fieldIds[k])) {
                        code = values[k];
                    }
                    if ("1091".equals(fieldIds[k])) {
                        name = values[k];
                    }
                    if ("1266".equals(fieldIds[k])) {
                        marketValue = values[k];
                    }
                    if ("1064".equals(fieldIds[k])) {
                        benefit = values[k];
                    }
                }
                // 添加到列表
                fundItems.add(new FundItem(values, name, code, benefit, marketValue, false));

            }
            // Advances the offset by this page's rows, so the next request starts right after
            // them.
            loadedCount += totalCount;
            // Without a reported total (-1), a full page means more may follow. For example, with
            // a configured size of 20, a 20-row page leads to a request from offset 20 for 10
            // rows, and a short page ends the chain.
            if (expectedCount == -1) {
                if (totalCount == pageSize) {
                    pageSize = 10;
                    requestHoldings(false);
                }
            } else {
                // With a reported total, fetching goes on until loadedCount reaches it. For
                // example, a total of 25 after 20 rows asks once more from offset 20 and stops at
                // 25.
                pageSize = 10;
                if (loadedCount < expectedCount) {
                    requestHoldings(false);
                }
            }
            fundList.setVisibility(View.VISIBLE);
        }
        // Runs after each non-empty page; zero-row and error replies return earlier and skip it.
        adapter.notifyDataSetChanged();
    }


    /**
     * Latest holdings request on the 12696 chain, matched by identity in handleResponse like
     * holdingsRequest.
     */
    public TradeRequest holdingsRequestAlt;

    /**
     * Latest 12710 asset summary request; its reply fills the header and then starts the 12696
     * holdings chain.
     */
    public TradeRequest assetRequest;

    /**
     * 处理基金列表返回
     */
    private void handleFundListAltResponse(Packet packet) {
        // Same flow as handleFundListResponse, but with the 12697 field list and its own column
        // ids; follow-up pages go through requestHoldingsAlt.
        String[][] temPairs = ProgressUnlockSets.loadSplitPairs("12697");
        fieldNames = temPairs[0];
        fieldIds = temPairs[1];

        TradePacket tPacket = TradePacket.parse(packet.getBody());
        if (!tPacket.isSuccess()) {
            promptTrade(tPacket.getMessage());
            return;
        }
        totalCount = tPacket.getRowCount();
        expectedCount = tPacket.getInt("1289");
        if (totalCount == 0) {
            // 没数据
            if (loadedCount == 0 && totalCount <= 0 && expectedCount <= 0) {
                fundList.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            return;
        }
        fundList.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        String[] values = null;
        if (totalCount > 0) {
            for (int i = 0; i < totalCount; i++) {
                values = new String[fieldNames.length];
                String name = "--";
                String code = "--";
                String benefit = "--";
                String marketValue = "--";
                for (int k = 0; k < fieldIds.length; k++) {
                    try {

                        values[k] = tPacket.getString(i, fieldIds[k]).trim();
                    } catch (Exception e) {
                        values[k] = "-";
                    }
                    values[k] = TradeConfig.formatValue(fieldIds[k], values[k]);

                    // On this chain the code, name and market value come from columns 6002, 2363
                    // and 1065; the gain still comes from 1064.
                    if ("6002".equals(fieldIds[k])) {
                        code = values[k];
                    }
                    if ("2363".equals(fieldIds[k])) {
                        name = values[k];
                    }
                    if ("1065".equals(fieldIds[k])) {
                        marketValue = values[k];
                    }
                    if ("1064".equals(fieldIds[k])) {
                        benefit = values[k];
                    }
                }
                // 添加到列表
                fundItems.add(new FundItem(values, name, code, benefit, marketValue, false));

            }
            // Paging follows the same rules as the other chain: offset advanced, page size set to
            // 10, and requests repeated while rows may remain.
            loadedCount += totalCount;
            if (expectedCount == -1) {
                if (totalCount == pageSize) {
                    pageSize = 10;
                    requestHoldingsAlt(false);
                }
            } else {
                pageSize = 10;
                if (loadedCount < expectedCount) {
                    requestHoldingsAlt(false);
                }
            }
            fundList.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the fund share screen for the tapped row, passing the row's code under "codes" and
     * mark_type 3, as the sell menu does.
     */
    public class FundItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
            // Rows without a FundItem tag, such as the title header, are ignored.
            if (view.getTag() == null || !(view.getTag() instanceof FundItem)) {
                return;
            }
            FundItem tag = (FundItem) view.getTag();
            // Only rows whose auto-transfer flag is false open the share screen; a flagged row
            // does nothing on tap.
            if (!tag.isAutoTransfer) {
                Bundle bundle = new Bundle();
                // The feature switch picks the new or old share list id, the same switch that
                // picks the request chain in onCreate.
                if (FeatureSwitches.isSupportFundNewInterface()) {
                    bundle.putInt("id_Mark", 12696);//基金份额列表（新）
                } else {
                    bundle.putInt("id_Mark", 11906);//基金份额列表
                }
                bundle.putInt("mark_type", 3);
                bundle.putString("name_Mark", context.getString(R.string.HZ_JJSH));
                bundle.putString("codes", tag.code);
                startActivity(FundFragmentActivity.class, bundle);
            }
        }
    }

    /**
     * One list row: formatted cell values in field-list order, plus the four display strings
     * picked out by column id.
     */
    public class FundItem {
        public String[] values;
        public String name = "";
        public String code = "";
        public String benefit = "";
        /**
         * Picks between the two row styles in getView and decides whether a tap does anything. The
         * holdings handlers create every row with false.
         */
        public boolean isAutoTransfer = true;
        public String marketValue = "";

        public FundItem(String[] value, String name, String code, String benefit, String marketValue, boolean transfer) {
            this.values = value;
            this.name = name;
            this.code = code;
            this.benefit = benefit;
            this.marketValue = marketValue;
            this.isAutoTransfer = transfer;
        }
    }

    /**
     * Shows fundItems; getCount and getItem check for null and range, and getView reads the list
     * directly.
     */
    public class FundListAdapter extends BaseAdapter {

        public FundListAdapter(Context context) {
            // Writes the activity's shared context and inflater fields, which onClick and getView
            // use later.
            FundActivity.this.context = context;
            inflater = LayoutInflater.from(FundActivity.this.context);
        }


        @Override
        public int getCount() {
            if (fundItems != null) {
                return fundItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when position is past the end of the list.
            if (fundItems != null && fundItems.size() > position) {
                return fundItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The adapter position does not include the header row, so it indexes fundItems
            // directly.
            FundItem fundItem = fundItems.get(position);
            // A recycled row view is reused as is; only a missing one is inflated, and its text is
            // overwritten below either way.
            if (convertView == null) {
                ViewGroup layout;
                layout = (ViewGroup) inflater.inflate(R.layout.jiaoyi_fund_my_list_item, null);
                convertView = layout;
            }
            TextView valueLabel = (TextView) convertView.findViewById(R.id.fund_name);
            TextView value = (TextView) convertView.findViewById(R.id.fund_value);
            TextView valueBelow = (TextView) convertView.findViewById(R.id.fund_value_below);
            TextView benefit = (TextView) convertView.findViewById(R.id.fund_benefit);
            TextView benefitBelow = (TextView) convertView.findViewById(R.id.fund_benefit_below);
            TextView foolmenu = (TextView) convertView.findViewById(R.id.fund_item_menu);

            // Auto-transfer rows label the value as annual yield and show an auto-transfer button;
            // all others label it as market value and show a redeem button.
            if (fundItem.isAutoTransfer) {
                valueBelow.setText("年化收益");

                foolmenu.setText("自动转入");
                foolmenu.setBackgroundResource(R.drawable.fund_button_zhuanru);
            } else {
                valueBelow.setText("基金市值");
                foolmenu.setText("赎回");
                foolmenu.setBackgroundResource(R.drawable.wt_button);

            }
            value.setText(fundItem.marketValue);
            valueLabel.setText(fundItem.name);
            benefit.setText(fundItem.benefit);
            foolmenu.setPadding(0, 0, 0, 0);
            // The click listener reads this tag to find the row's FundItem, so it must be set on
            // every bind, including recycled views.
            convertView.setTag(fundItem);
            return convertView;
        }

    }

    /**
     * Warning dialog with confirm and cancel buttons; it cannot be dismissed by back or outside
     * touch, so the user must choose.
     */
    public void showWarnDialog(String msg) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getString(R.string.warn));
        baseDialog.setContentText(msg);

        baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Confirm opens the risk assessment flow with type 2; cancel has no listener and
                // only closes the dialog.
                TradeConfig.openRiskTest(FundActivity.this, 2);
            }
        });
        baseDialog.setCancelButton(getResources().getString(R.string.cancel), null);
        baseDialog.setCancelable(false);
        baseDialog.showInActivity(this);
    }

    /**
     * Reapplies the theme to the header after the base class has applied it to the rest of the
     * screen.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.applyLookFace();
    }

    /**
     * Sets the header style, title and listener; the listener receives child taps in OnChildClick.
     */
    @Override
    public void createTitleObj(Context context,
                               final DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.listener = this;
        titleConfig.title = "基金";
    }


    /**
     * Sends summary request 11104; its reply fills the header and then starts holdings paging.
     */
    private void requestSummary() {
        // Without a trade or credit login no request is sent, so the header keeps its layout
        // values and the list stays empty.
        if (!TradeConfig.isTradeLogin() && !TradeConfig.isCreditLogin()) {
            return;
        }
        // The same three fixed parameters go into the 12710 request below.
        TradePacket tPacket = TradeConfig.createPacket("11104").putString("1028", "0").putString("1234", "1").putString("6098", "1");
        Packet packets[] = new Packet[1];
        packets[0] = new Packet(tPacket.getData());
        TradeRequest tReq = new TradeRequest(packets);
        summaryRequest = tReq;
        registRequestListener(tReq);
        // The request is stored in its field before sending, so handleResponse can match the
        // reply.
        sendRequest(summaryRequest, !this.isLoading);
    }

    /**
     * Counterpart of requestSummary for the new interface; its reply leads to requestHoldingsAlt
     * instead of requestHoldings.
     */
    private void requestAssetSummary() {
        if (!TradeConfig.isTradeLogin() && !TradeConfig.isCreditLogin()) {
            return;
        }
        //请求新接口
        TradePacket tPacket = TradeConfig.createPacket("12710").putString("1028", "0").putString("1234", "1").putString("6098", "1");
        Packet packets[] = new Packet[1];
        packets[0] = new Packet(tPacket.getData());
        TradeRequest tReq = new TradeRequest(packets);
        assetRequest = tReq;
        registRequestListener(tReq);
        sendRequest(assetRequest, !this.isLoading);
    }


    /**
     * 基金持仓
     */
    public void requestHoldings(boolean currentPage) {
        // Asks for pageSize rows starting at offset loadedCount; nothing is sent without a login,
        // which also ends paging.
        if (!TradeConfig.isTradeLogin() && !TradeConfig.isCreditLogin()) {
            return;
        }
        TradePacket tPacket = TradeConfig.createPacket("11906").putInt("1206", loadedCount).putInt("1277", pageSize);

        Packet packets[] = new Packet[1];
        packets[0] = new Packet(tPacket.getData());
        holdingsRequest = new TradeRequest(packets);
        registRequestListener(holdingsRequest);
        // currentPage is true only on the call chained from a summary reply; follow-up page
        // requests pass false.
        sendRequest(holdingsRequest, !this.isLoading && currentPage);

    }

    /**
     * Same paging as requestHoldings against 12696, with the extra 2315 parameter set to "2".
     */
    public void requestHoldingsAlt(boolean currentPage) {
        if (!TradeConfig.isTradeLogin() && !TradeConfig.isCreditLogin()) {
            return;
        }

        TradePacket tPacket = TradeConfig.createPacket("12696").putInt("1206", loadedCount).putInt("1277", pageSize).putString("2315", "2");

        Packet packets[] = new Packet[1];
        packets[0] = new Packet(tPacket.getData());
        holdingsRequestAlt = new TradeRequest(packets);
        registRequestListener(holdingsRequestAlt);
        sendRequest(holdingsRequestAlt, !this.isLoading && currentPage);

    }

    /**
     * Stores the header the title framework passes in; it can replace the one bound by id in
     * initViews.
     */
    @Override
    public void getTitle(DzhHeader title) {
        this.header = title;
    }

    /**
     * Checks whether online fund orders are allowed before the buy screen opens; unlike the other
     * requests it has no login check and always passes true to sendRequest.
     */
    public void requestEntrustCheck() {
        TradePacket tPacket = TradeConfig.createPacket("12796");
        tPacket.putString("1026", "3").putString("2315", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(tPacket.getData());
        entrustCheckRequest = new TradeRequest(packets);
        registRequestListener(entrustCheckRequest);
        sendRequest(entrustCheckRequest, true);
    }

    /**
     * Dispatches each reply by object identity to the summary, asset, holdings or entrust-check
     * handling; a reply without a packet is dropped.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (packet == null) {
            return;
        }
        // Error and zero-row summary replies return early, so the header keeps its previous
        // figures and no holdings request follows.
        if (request == summaryRequest) {
            TradePacket tPacket = TradePacket.parse(packet.getBody());
            if (!tPacket.isSuccess()) {
                return;
            }
            if (tPacket.getRowCount() <= 0) {
                return;
            }
            // Uses the first row whose 1415 value is "1"; if none has it, row 0 supplies all four
            // figures.
            int selectIndx = 0;
            int cnt = tPacket.getRowCount();
            if (cnt > 0) {
                for (int i = 0; i < cnt; i++) {
                    String value = tPacket.getString(i, "1415");
                    if (value != null && value.equals("1")) {
                        selectIndx = i;
                        break;
                    }
                }
            }
            String used = tPacket.getString(selectIndx, "1078");//资金余额（可用）
            if (!TextUtils.isEmpty(used)) {
                canUsedMoneyView.setText(used);
            } else {
                canUsedMoneyView.setText("--");
            }
            String moreBalance = tPacket.getString(selectIndx, "1266");//基金市值
            if (!TextUtils.isEmpty(moreBalance)) {
                totalFundView.setText(moreBalance);
            } else {
                totalFundView.setText("--");
            }

            String totalBalance = tPacket.getString(selectIndx, "6099");//累计收益
            if (!TextUtils.isEmpty(totalBalance)) {
                totalBalanceView.setText(totalBalance);
                // The gain is colored by sign: for example "12.5" turns red, "-3" takes the
                // bule_color resource, and zero turns black.
                double d = Functions.parseDouble(totalBalance);
                if (d > 0) {
                    totalBalanceView.setTextColor(0xffff0000);
                } else if (d < 0) {
                    totalBalanceView.setTextColor(getResources().getColor(R.color.bule_color));
                } else {
                    totalBalanceView.setTextColor(0xff000000);
                }
            } else {
                totalBalanceView.setText("--");
            }

            String useBalance = tPacket.getString(selectIndx, "1079");//资金余额（参考）
            if (!TextUtils.isEmpty(useBalance)) {
                canGetMoneyView.setText(useBalance);
            } else {
                canGetMoneyView.setText("--");
            }

            // Holdings paging starts only after a successful summary, so the list stays empty if
            // the summary fails.
            requestHoldings(true);


        } else if (request == assetRequest) {
            // Same steps as the summary branch, but the fund value, gain and reference balance
            // come from columns 1065, 1064 and 1077.
            TradePacket tPacket = TradePacket.parse(packet.getBody());
            if (!tPacket.isSuccess()) {
                return;
            }
            if (tPacket.getRowCount() <= 0) {
                return;
            }
            int selectIndx = 0;
            int cnt = tPacket.getRowCount();
            if (cnt > 0) {
                for (int i = 0; i < cnt; i++) {
                    String value = tPacket.getString(i, "1415");
                    if (value != null && value.equals("1")) {
                        selectIndx = i;
                        break;
                    }
                }
            }
            String used = tPacket.getString(selectIndx, "1078");//资金余额（可用）
            if (!TextUtils.isEmpty(used)) {
                canUsedMoneyView.setText(used);
            } else {
                canUsedMoneyView.setText("--");
            }
            String moreBalance = tPacket.getString(selectIndx, "1065");//基金市值
            if (!TextUtils.isEmpty(moreBalance)) {
                totalFundView.setText(moreBalance);
            } else {
                totalFundView.setText("--");
            }

            String totalBalance = tPacket.getString(selectIndx, "1064");//累计收益
            if (!TextUtils.isEmpty(totalBalance)) {
                totalBalanceView.setText(totalBalance);
                double d = Functions.parseDouble(totalBalance);
                if (d > 0) {
                    totalBalanceView.setTextColor(0xffff0000);
                } else if (d < 0) {
                    totalBalanceView.setTextColor(getResources().getColor(R.color.bule_color));
                } else {
                    totalBalanceView.setTextColor(0xff000000);
                }
            } else {
                totalBalanceView.setText("--");
            }

            String useBalance = tPacket.getString(selectIndx, "1077");//资金余额（参考）
            if (!TextUtils.isEmpty(useBalance)) {
                canGetMoneyView.setText(useBalance);
            } else {
                canGetMoneyView.setText("--");
            }

            // Starts the 12696 holdings chain, which matches the asset summary interface.
            requestHoldingsAlt(true);


        } else if (request == holdingsRequest) {
            // Both holdings branches append to the same fundItems list and share the same paging
            // counters.
            handleFundListResponse(packet);
        } else if (request == holdingsRequestAlt) {
            handleFundListAltResponse(packet);
        } else if (request == entrustCheckRequest) {
            // A refused check shows its message in a centered short toast and opens nothing.
            TradePacket pk = TradePacket.parse(packet.getBody());
            if (!pk.isSuccess()) {
                Toast toast = Toast.makeText(this, pk.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                String tip =
                        pk.getString(0, "6040");
                // When 6040 is "0", the warning dialog shows the 1208 text and offers the risk
                // test; any other value, including empty, opens the buy screen.
                if (!TextUtils.isEmpty(tip) && tip.equals("0")) {
                    String titleTip = pk.getString(0, "1208");
                    showWarnDialog(titleTip);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    startActivity(FundEntrust.class, bundle);
                }
            }
        }
    }

    /**
     * Closes the loading dialog after the base timeout handling, so it does not stay up after a
     * failed request.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        this.getLoadingDialog().dismiss();
    }

    /**
     * Network errors close the loading dialog the same way timeouts do.
     */
    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        this.getLoadingDialog().dismiss();
    }

    /**
     * Routes the five menu entries by view id.
     */
    @Override
    public void onClick(View v) {
        Resources resources = this.getResources();
        if (v.getId() == R.id.fund_menu_mairu) {

            // The buy entry depends on the flag: 8631 opens the fund homepage in the browser, and
            // 8654 runs the entrust check first. Any other value opens the buy screen directly and
            // logs event 20050.
            if (FeatureSwitches.getFlag() == 8631) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", FundWebUtil.getHomepageUrl());
                bundle.putString("names", "示例财富");
                startActivity(BrowserActivity.class, bundle);
            } else if (FeatureSwitches.getFlag() == 8654) {
                // 服务在线委托限制
                requestEntrustCheck();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                startActivity(FundEntrust.class, bundle);
                Functions.logEvent("", 20050);
            }
        } else if (v.getId() == R.id.fund_menu_maichu) {
            // Sell and holdings open the same share list screen, with mark_type 3 for sell and 1
            // for holdings.
            Bundle bundle = new Bundle();
            if (FeatureSwitches.isSupportFundNewInterface()) {
                bundle.putInt("id_Mark", 12696);//基金份额列表（新）
            } else {
                bundle.putInt("id_Mark", 11906);//基金份额列表
            }
            // Reads the title through the context field, which the adapter constructor sets in
            // initViews.
            bundle.putString("name_Mark", context.getString(R.string.HZ_JJSH));
            bundle.putInt("mark_type", 3);
            startActivity(FundFragmentActivity.class, bundle);
            Functions.logEvent("", 20051);
        } else if (v.getId() == R.id.fund_menu_chicang) {
            Bundle bundle = new Bundle();
            if (FeatureSwitches.isSupportFundNewInterface()) {
                bundle.putInt("id_Mark", 12696);//基金份额列表（新）
            } else {
                bundle.putInt("id_Mark", 11906);//基金份额列表
            }
            bundle.putString("name_Mark", resources.getString(R.string.HZ_FGMX));
            bundle.putInt("mark_type", 1);
            startActivity(FundFragmentActivity.class, bundle);
        } else if (v.getId() == R.id.fund_menu_chedan) {
            // Cancel opens the cancel list, picking the new or old id with the same feature
            // switch.
            Bundle bundle = new Bundle();
            if (FeatureSwitches.isSupportFundNewInterface()) {
                bundle.putInt("id_Mark", 12698);//基金撤单变更（新）
            } else {
                bundle.putInt("id_Mark", 11908);//基金撤单变更
            }
            bundle.putString("name_Mark", resources.getString(R.string.HZ_JJCD));
            bundle.putInt("mark_type", 1);
            startActivity(FundFragmentActivity.class, bundle);
        } else if (v.getId() == R.id.fund_menu_more) {
            this.startActivity(FundMenu.class);
        }

    }

    /**
     * Views must be bound before a summary request, because its reply writes straight to the
     * figure views and the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_tab_fragment);
        initViews();
        // The switch here must match the ids used in onClick and the item click listener, so the
        // list and the follow-up screens use the same interface.
        if (FeatureSwitches.isSupportFundNewInterface()) {
            requestAssetSummary();
        } else {
            requestSummary();
        }
    }


    /**
     * Only defers to the base class; nothing is reloaded on resume, so figures and rows stay as
     * loaded in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
