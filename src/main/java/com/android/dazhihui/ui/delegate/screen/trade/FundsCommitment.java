/*
 * Lists fund agreement records in two tabs, chosen by signType (unsigned or signed), and lets the
 * user open or sign each one. onResume, a tab switch and the search button all reset paging and
 * call requestCommitments. handleResponse appends the parsed rows to commitments, which
 * CommitmentAdapter draws, and a pull from the list end moves offset and pageLimit forward to
 * fetch the next page. A row button, through ReadClickListener, either sends a sign request first
 * or opens a single- or multi-agreement detail screen; a successful sign response opens
 * InvestorStatement. When the intent carries an appropriateness mark, it replaces the query code,
 * and the row whose fund code equals it is opened automatically.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.TradeConstants;
import app.util.FeatureSwitches;

import java.io.Serializable;
import java.util.ArrayList;

public class FundsCommitment extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    /**
     * Read from the intent extras; when non-empty it overrides queryCode in every list request and
     * makes the matching row open by itself.
     */
    String appropriatenessMark;
    private EditText codeEdit;
    private CommitmentAdapter adapter;// 列表adapter
    private ListView innerListView;// 列表
    private DzhRefreshListView listView;// 包含ListView的容器
    /**
     * Sent as the rows-per-request value; when the server gives no total, a page of exactly this
     * many rows sets hasMore.
     */
    private int pageSize = 20;// 请求一次数据的条数
    /**
     * Taken from the rows of each list response and sent back in the next list request; the paging
     * resets in onClick and onResume leave it as it is.
     */
    public String pageToken;
    private int offset = 0;// 表示的分页偏移
    /**
     * Overwritten by every successful list response; -1 means the server gave no total, so hasMore
     * decides whether another page is fetched.
     */
    private int totalCount = -1;// 列表的总数
    /**
     * Number of rows asked for so far; the next page starts at this value, e.g. 20 gives offset 20
     * and then pageLimit 40.
     */
    private int pageLimit = 20;
    /**
     * Only read when totalCount is -1.
     */
    private boolean hasMore;
    private ImageView noRecordView;// 无记录的提示
    /**
     * Fund code filter for list requests; the search button fills it, a tab switch sets it to
     * null, and a non-empty appropriateness mark replaces it.
     */
    public String queryCode;

    /**
     * Also picks the row button label and the branch taken in ReadClickListener.
     */
    private int signType = 1;// 1:未签协议 2：已签协议

    /**
     * Kept so handleResponse can tell, by reference, which request a response belongs to.
     */
    private TradeRequest listRequest;// 获取列表的请求
    private TradeRequest signRequest;// 签协议请求

    /**
     * Shared by the adapter and ReadClickListener, whose positions index into it.
     */
    private ArrayList<FundCommitmentData> commitments;// 数据

    private LinearLayout unsignTabLayout;
    private LinearLayout signTabLayout;
    private Button searchButton;
    private TextView unsignTab;
    private TextView signTab;
    private View unsignPanel;
    private View signPanel;
    private DzhHeader header;
    String sourceCode;
    String title;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.funds_commitment_activity);
        initViews();
        initListeners();
        initData();
    }

    // 初始化视图
    private void initViews() {
        signPanel = findViewById(R.id.v_sign);
        unsignPanel = findViewById(R.id.v_unsign);

        signTab = (TextView) findViewById(R.id.tv_sign);
        unsignTab = (TextView) findViewById(R.id.tv_unsign);

        signTabLayout = (LinearLayout) findViewById(R.id.lay_sign);
        unsignTabLayout = (LinearLayout) findViewById(R.id.lay_unsign);

        header = (DzhHeader) findViewById(R.id.header);

        searchButton = (Button) findViewById(R.id.btn_codesearch);
        codeEdit = (EditText) findViewById(R.id.edit_code);

        listView = (DzhRefreshListView) this.findViewById(R.id.listView);
        noRecordView = (ImageView) findViewById(R.id.norecord);
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.changeLookFace();
    }

    // 初始化事件监听
    private void initListeners() {
        signTabLayout.setOnClickListener(this);
        unsignTabLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        listView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is allowed, so a refresh here always means loading the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no server total, more pages load while the last page was full; otherwise
                // the refresh just ends.
                if (totalCount == -1) {
                    if (hasMore) {
                        offset = pageLimit;
                        pageLimit += pageSize;
                        requestCommitments();// 加载more
                    } else {
                        // Nothing is requested, so the pull indicator is reset through a 100 ms
                        // delayed post instead of a response.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.refreshComplete(true);
                            }
                        }, 100);
                    }
                } else {
                    // With a total of 45: 20 < 45 gives offset 20 and pageLimit 40; 40 < 45 gives
                    // offset 40 and pageLimit 60; then 60 ≥ 45 stops loading.
                    if (pageLimit < totalCount) {
                        offset = pageLimit;
                        pageLimit += pageSize;
                        requestCommitments();// 加载more
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.refreshComplete(true);
                            }
                        }, 100);
                    }
                }
            }
        });
        // initData sets the adapter on this inner list, so it must be assigned before initData
        // runs.
        innerListView = listView.getRefreshableView();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // this.title is read from the extras in initData before header.setup, which lets this
        // method see it.
        String title = this.title;
        config.type = 40;
        config.title = title;
        config.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header supplied by the widget, replacing the one found in initViews.
        this.header = header;
    }

    private void initData() {
        commitments = new ArrayList<>();
        // 初始化适配器
        adapter = new CommitmentAdapter(this);
        innerListView.setAdapter(adapter);

        // The extras are read before header.setup, so the title is set when the header asks for
        // its config.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sourceCode = bundle.getString("str1026");
            title = bundle.getString("title");
            appropriatenessMark = bundle.getString("approriateness_code_mark");
        }

        header.setup(this, this);
    }

    // 请求签协议列表
    private void requestCommitments() {
        // Builds one list packet from the current query code, signType, offset, pageSize and
        // pageToken; the source code is added only when it is non-empty.
        TradePacket tradePacket = TradeConfig.newPacket("12382");
        // While the mark is set, the search text and the tab resets of queryCode have no effect on
        // the request.
        if (!TextUtils.isEmpty(appropriatenessMark)) {
            queryCode = appropriatenessMark; // 适用性信息的查询
        }
        // A null queryCode or pageToken is sent as an empty string.
        tradePacket.put("6002", queryCode == null ? "" : queryCode).put("1863", signType).put("1206", offset).put("1277", pageSize).put("1972", pageToken != null ? pageToken : "");

        if (!TextUtils.isEmpty(sourceCode)) {
            tradePacket.put("1026", sourceCode);
        }

        Packet[] packets = {new Packet(tradePacket.toBytes())};
        listRequest = new TradeRequest(packets);
        // Registered before sending so that the response or timeout comes back to this activity.
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    // 请求签协议
    private void requestSign(FundCommitmentData data, boolean finish) {
        StringBuilder sb = new StringBuilder();
        // Joins the account prefix, fund code and broker code, then an empty field, with commas;
        // an empty prefix, fund 000001 and broker A1 give ",000001,A1,,".
        sb.append(TextUtils.isEmpty(TradeConstants.accountPrefix) ? "" : TradeConstants.accountPrefix).append(",").append(data.getFundCode()).append(",").append(data.getQsCode()).append(",").append("").append(",");

        TradePacket tradePacket = TradeConfig.newPacket("22036").put("1026", "1").put("1867", sb.toString());

        Packet[] packets = {new Packet(tradePacket.toBytes())};
        signRequest = new TradeRequest(packets);
        // handleResponse reads an Object[] from getResult and expects the data at index 0 and the
        // finish flag at index 1.
        signRequest.setExtras(new Object[]{data, finish});
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Stops the pull indicator so a timed-out page load does not leave it spinning.
        listView.refreshComplete(true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        // Runs for both list and sign responses, before any check of the result.
        listView.refreshComplete(true);

        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, this)) {
            if (request == listRequest) {// 获取列表数据
                TradePacket recvPacket = TradePacket.parse(pack.getBody());
                if (recvPacket.isSuccess()) {
                    // Replaced on every page, so each response decides how the next pull is
                    // handled.
                    totalCount = recvPacket.getInt("1289");
                    int rowCount = recvPacket.getRowCount();
                    if (totalCount == -1) {
                        // Example: with pageSize 20, a page of 20 rows sets hasMore, and a page of
                        // 7 clears it.
                        if (rowCount == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                    // Applies to any page, including a later one, and returns before the rows loop
                    // and the auto-open check.
                    if (rowCount == 0) {
                        noRecordView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < rowCount; i++) {
                        FundCommitmentData data = new FundCommitmentData();
                        // Re-read on each pass with a fixed row index, so after the loop it holds
                        // the token of the last row when the switch is on, or of the first row
                        // when it is off.
                        if (FeatureSwitches.isSmTradeEnabled()) {
                            pageToken = recvPacket.getString(rowCount - 1, "1972");

                        } else {
                            pageToken = recvPacket.getString(0, "1972");
                        }
                        data.setFundCode(Functions.nonNull(recvPacket.getString(i, "1090")));// 基金代码
                        data.setFundName(Functions.nonNull(recvPacket.getString(i, "1091")));// 基金名称
                        data.setQsName(Functions.nonNull(recvPacket.getString(i, "1089")));// 券商名称
                        data.setQsCode(Functions.nonNull(recvPacket.getString(i, "1115")));// 券商代码
                        data.setQsType(Functions.nonNull(recvPacket.getString(i, "1261")));// 券商类型
                        data.setAgreementNum(Functions.nonNull(recvPacket.getString(i, "1866")));// 协议数
                        data.setRiskLevel(Functions.nonNull(recvPacket.getString(i, "1336")));// 风险类型
                        data.setTips(Functions.nonNull(recvPacket.getString(i, "1865")));// 要约注意事项信息
                        data.setGeneralInfo(Functions.nonNull(recvPacket.getString(i, "1867")));// 收集投资者适当性信息概要
                        data.setCallArg(Functions.nonNull(recvPacket.getString(i, "1800")));// 调用参数信息
                        data.setSignStatement(Functions.nonNull(recvPacket.getString(i, "1010")));// 风险匹配意见内容
                        commitments.add(data);

                        // 与适用性信息对应的基金，自动展示风险协议
                        if (Functions.nonNull(appropriatenessMark).equals(data.getFundCode())) {
                            if ("1".equals(data.getSignStatement())) {
                                // 已签投资者风险匹配意见
                                requestSign(data, true);
                            } else {
                                // 未签协议详情
                                Bundle bundle = new Bundle();
                                // 判断协议数目
                                if (Functions.parseInt(data.getAgreementNum()) == 1) {
                                    bundle.putSerializable("data", data);
                                    startActivity(FundsSingleCommitmentDetail.class, bundle);
                                } else {
                                    bundle.putSerializable("data", data);
                                    bundle.putString("title", title);
                                    bundle.putInt("type", signType);
                                    startActivity(FundsCommitmentDetail.class, bundle);
                                }
                                finish();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed list request shows the no-record image and the server's message.
                    noRecordView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    promptTrade(recvPacket.getMessage());
                }
            } else if (request == signRequest) {// 签协议请求
                TradePacket recvPacket = TradePacket.parse(pack.getBody());
                if (recvPacket.isSuccess()) {
                    // The sign flow goes on only when this first-row value is present; when it is
                    // empty, a prompt is shown and no screen opens.
                    String userData = recvPacket.getString(0, "1083");
                    if (TextUtils.isEmpty(userData)) {
                        promptTrade("未获取到经办人信息！");
                    } else {
                        Object[] args = (Object[]) request.getResult();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) args[0]);
                        bundle.putString("title", title);
                        bundle.putInt("type", signType);
                        bundle.putString("key_manager", userData);
                        startActivity(InvestorStatement.class, bundle);
                        // 是否退出页面
                        if ((Boolean) args[1]) {
                            finish();
                        }
                    }
                } else {
                    promptTrade(recvPacket.getMessage());
                }
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 sets the return flag on both entrust screens and closes this one, the same as
        // onBackPressed; other tags do nothing, and false is always returned.
        Integer type = (Integer) view.getTag();
        switch (type) {
            case 0:
                FundEntrust.returnFlag = 1;
                FundEntrustNew.returnFlag = 1;
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    // 协议适配器，为Listview服务
    private class CommitmentAdapter extends BaseAdapter {
        private Context context;

        public CommitmentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return commitments.size();
        }

        @Override
        public Object getItem(int position) {
            return commitments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommitmentViewHolder holder = null;
            ReadClickListener listener = null;
            // One listener is made per inflated row view and stored as the button tag, so recycled
            // views reuse it and only its position is updated at bind time.
            if (convertView == null) {
                holder = new CommitmentViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fund_commitment_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_fundName);
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_fundCode);
                holder.qsNameText = (TextView) convertView.findViewById(R.id.tv_qsName);
                holder.agreementText = (TextView) convertView.findViewById(R.id.tv_agreementNum);
                holder.riskText = (TextView) convertView.findViewById(R.id.tv_risklevel);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_qsType);
                holder.readButton = (Button) convertView.findViewById(R.id.btn_read);

                listener = new ReadClickListener();
                holder.readButton.setOnClickListener(listener);
                holder.readButton.setTag(listener);
                convertView.setTag(holder);
            } else {
                holder = (CommitmentViewHolder) convertView.getTag();
                listener = (ReadClickListener) holder.readButton.getTag();
            }
            FundCommitmentData data = commitments.get(position);
            holder.nameText.setText(data.getFundName());
            holder.codeText.setText("(" + data.getFundCode() + ")");
            holder.qsNameText.setText(data.getQsName());
            holder.typeText.setText(data.getQsType());
            holder.agreementText.setText(data.getAgreementNum());
            holder.riskText.setText(data.getRiskLevel());

            // Signed rows get a view-agreement label, and all others get a sign-now label.
            if (signType == 2) {
                holder.readButton.setText("查看协议");
            } else {
                holder.readButton.setText("立即签署");
            }
            listener.setPosition(position);
            return convertView;
        }

    }

    // 点击事件监听
    private class ReadClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            FundCommitmentData data = commitments.get(position);
            // On the unsigned tab, sign statement "1" first sends a sign request without closing
            // this screen; the signed tab always opens a detail screen, and a single agreement is
            // then flagged as not needing signing.
            if (signType != 2 && "1".equals(data.getSignStatement())) {
                // 已签投资者风险匹配意见
                requestSign(data, false);
            } else {
                if (Functions.parseInt(data.getAgreementNum()) == 1) {
                    // 未签协议详情
                    bundle.putSerializable("data", data);
                    if (signType == 2) {
                        bundle.putBoolean("isneedsign", false);
                    }
                    startActivity(FundsSingleCommitmentDetail.class, bundle);
                } else {
                    bundle.putSerializable("data", data);
                    bundle.putString("title", title);
                    bundle.putInt("type", signType);
                    startActivity(FundsCommitmentDetail.class, bundle);
                }
            }
        }
    }

    private class CommitmentViewHolder {
        public TextView nameText;
        public TextView codeText;
        public TextView qsNameText;
        public TextView agreementText;
        public TextView riskText;
        public TextView typeText;
        public Button readButton;
    }

    @Override
    public void onBackPressed() {
        FundEntrust.returnFlag = 1;
        FundEntrustNew.returnFlag = 1;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already active returns at once without reloading; the search
        // button keeps the current tab and only sets the query code.
        int id = v.getId();
        if ((signType == 1 && id == R.id.lay_unsign) || (signType == 2 && id == R.id.lay_sign)) {
            return;
        }
        if (id == R.id.lay_unsign) {
            signType = 1;
            queryCode = null;
            unsignPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.GONE);
            signTab.setTextColor(Color.parseColor("#666666"));
            unsignTab.setTextColor(Color.parseColor("#1688fd"));
        } else if (id == R.id.lay_sign) {
            signType = 2;
            queryCode = null;
            unsignPanel.setVisibility(View.GONE);
            signPanel.setVisibility(View.VISIBLE);
            unsignTab.setTextColor(Color.parseColor("#666666"));
            signTab.setTextColor(Color.parseColor("#1688fd"));
        } else if (id == R.id.btn_codesearch) {
            queryCode = codeEdit.getText().toString();
        }
        // All three paths reset paging to the first page and empty the list before asking again,
        // so rows from the previous query are never mixed with new ones.
        offset = 0;
        pageLimit = 20;
        commitments.clear();
        adapter.notifyDataSetChanged();
        noRecordView.setVisibility(View.GONE);
        requestCommitments();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from a detail or statement screen, so the
        // first page is requested again each time.
        super.onResume();
        // 列表清空后从第一页重新请求
        offset = 0;
        pageLimit = 20;
        commitments.clear();
        adapter.notifyDataSetChanged();
        noRecordView.setVisibility(View.GONE);
        requestCommitments();
    }
}
