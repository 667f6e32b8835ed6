/*
 * Lets the user pick an account whose permission is open and cancel that permission. init sends
 * the same "12376" query as the sign page; handleResponse keeps only entries flagged "1", sorts
 * them with groupComparator and lists them in the spinner, and shows a prompt when none remain.
 * The logoff button sends "12380" with "1026" set to 1 for the group at the spinner's real
 * position, then prompts with the reply message. The cancel button and header tag 0 both close the
 * page.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 报价回购权限注销页面
 */
public class AlriVelAuthorityLogoff extends DelegateBaseActivity
        implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {

    /**
     * 顶部
     **/
    public DzhHeader header;

    /**
     * One account from an entry of field "1326"; only entries whose flag is "1" are kept, and
     * token, items and extra are copied from the same record into every group.
     */
    public static class AuthorityGroup {
        public String market;
        public String code;
        public String token;
        public String flag; // 1 已开通, 可注销
        public String extra;
        public ArrayList<AuthorityItem> items;
    }

    public static class AuthorityItem {
        public String name;
        public String code;
        public String status;
        public String url;
    }

    /**
     * 账户列表 数据来源 1326
     **/
    public ArrayList<AuthorityGroup> groups;

    public DropDownEditTextView accountSpinner;
    public Button cancelButton, logoffButton;

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_authority_logoff_layout);
        initViews();
        queryAccounts();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // 设置头部
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        accountSpinner = (DropDownEditTextView) findViewById(R.id.spAccount);
        accountSpinner.setEditable(false); // 下拉列表不允许输入自定义数据
        accountSpinner.setSelectIcon(R.drawable.arrow_right_contract);

        // 取消、注销
        cancelButton = (Button) findViewById(R.id.btnCancel);
        logoffButton = (Button) findViewById(R.id.btnLogoff);
        cancelButton.setOnClickListener(this);
        logoffButton.setOnClickListener(this);
    }

    public final void showAccounts() {
        ArrayList<String> list = new ArrayList<String>();
        for (AuthorityGroup group : groups) {
            // groups already holds only entries flagged "1", so every group gets a label and label
            // positions line up with groups indexes.
            if ("1".equals(group.flag)) {// 可注销
                String market = TradeConfig.getMarketName(group.market);
                list.add(market + " " + group.code);
            }
        }
        accountSpinner.setDataAndSelect(list, 0, true);
    }

    /**
     * 协议查询接口
     */
    public void queryAccounts() {
        // When the feature is off, no query is sent, groups stays null, and the logoff button only
        // shows a prompt.
        if (!TradeConfig.isAlriVelEnabled()) {
            return;
        }
        TradePacket tradePacket = TradeConfig.newPacket("12376").put("1026", "3");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(tradePacket.toBytes());
        queryRequest = new TradeRequest(packets);
        registRequestListener(this.queryRequest);
        sendRequest(queryRequest, true);
    }

    /**
     * 取消授权
     */
    public final void cancelAuthority(String token, String market, String code) {
        // Same request as signing on the sign page, but with "1026" set to 1 instead of 0.
        TradePacket tradePacket = TradeConfig.newPacket("12380").putInt("1026", 1)
                .put("1864", token).put("1021", market).put("1019", code);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(tradePacket.toBytes());
        logoffRequest = new TradeRequest(packets);
        registRequestListener(logoffRequest);
        sendRequest(logoffRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(packet, this)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        if (request == queryRequest) {
            if (tradePacket.isSuccess()) {
                // The list is created outside the record check, so the emptiness test below covers
                // both a reply with no records and a reply whose entries are all unflagged.
                ArrayList<AuthorityGroup> authorities = new ArrayList<AuthorityGroup>();
                if (tradePacket.getRecordCount() > 0) {// 可注销账户
                    String protocol = Functions.safeString(tradePacket.getField(
                            0, "1326"));
                    String token = Functions.safeString(tradePacket.getField(0,
                            "1864"));
                    String items = Functions.safeString(tradePacket.getField(0,
                            "1867"));
                    String extra = Functions.safeString(tradePacket.getField(0,
                            "1800"));
                    // For example, "A,1,1|B,2,0" keeps only account A; entries with fewer than
                    // three comma parts are skipped.
                    String[] itemArr = protocol.split("\\|");

                    for (String str : itemArr) {
                        // 1021,1019,是否签约协议(flag)
                        AuthorityGroup group = new AuthorityGroup();
                        String[] arr = str.split(",");
                        if (arr.length < 3) continue;
                        group.market = arr[0];
                        group.code = arr[1];
                        group.flag = arr[2];
                        if ("1".equals(group.flag)) {// 可注销
                            group.token = token;
                            group.items = parseItems(items);
                            group.extra = extra;
                            authorities.add(group);
                        }
                    }
                    // groups is replaced only when something was kept; otherwise it keeps its
                    // earlier value and the prompt below is shown.
                    if (authorities.size() > 0) {
                        Collections.sort(authorities, groupComparator);
                        groups = authorities;
                        showAccounts();
                    }
                }
                if (authorities.isEmpty()) {
                    // 没有可注销账户
                    promptMessage("\u60a8\u6682\u65e0\u53ef\u6ce8\u9500\u6743\u9650\u7684\u8d26\u6237\uff01", true);
                }
            } else {
                promptMessage(tradePacket.getErrorMessage(), true);
            }
        } else if (request == logoffRequest) {
            if (tradePacket.isSuccess()) {
                // The message shown is read from field "1208" of record 0.
                String msg = Functions.safeString(tradePacket.getField(0, "1208"));
                promptMessage(msg, true);
            } else {
                promptTrade(tradePacket.getErrorMessage());
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = "\u6743\u9650\u6ce8\u9500";
        titleConfig.styleId = 40;

        titleConfig.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    public final ArrayList<AuthorityItem> parseItems(String items) {
        ArrayList<AuthorityItem> list = new ArrayList<AuthorityItem>();
        // Splits on char 2 with limit -1 and takes fields four at a time; fields left over after
        // the last full group of four are dropped.
        String[] itemArr = items.split("\\" + (char) 2, -1);
        for (int i = 0; i < itemArr.length / 4; i++) {
            AuthorityItem item = new AuthorityItem();
            item.name = itemArr[4 * i + 0];
            item.code = itemArr[4 * i + 1];
            item.status = itemArr[4 * i + 2];
            item.url = itemArr[4 * i + 3];
            list.add(item);
        }
        return list;
    }

    /**
     * Sorts by the third column of the matching TradeConfig.accountTable row, higher values first;
     * a group with no match counts as 0.
     */
    public final Comparator<AuthorityGroup> groupComparator = new Comparator<AuthorityGroup>() {

        @Override
        public int compare(AuthorityGroup lhs, AuthorityGroup rhs) {
            int lhsFlag = 0;
            int rhsFlag = 0;
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                if (TradeConfig.accountTable[i][0].equals(lhs.market)
                        && TradeConfig.accountTable[i][1].equals(lhs.code)) {
                    lhsFlag = CommonUtils.parseIntOrZero(TradeConfig.accountTable[i][2]);
                }
                if (TradeConfig.accountTable[i][0].equals(rhs.market)
                        && TradeConfig.accountTable[i][1].equals(rhs.code)) {
                    rhsFlag = CommonUtils.parseIntOrZero(TradeConfig.accountTable[i][2]);
                }
            }
            return rhsFlag - lhsFlag;
        }
    };

    /**
     * Replies are matched to these requests by identity in handleResponse.
     */
    public TradeRequest logoffRequest = null;
    public TradeRequest queryRequest = null;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (R.id.btnLogoff == v.getId()) {
            // Guards against groups being null or empty, for example when the query was skipped or
            // the reply kept no accounts.
            if (groups == null || groups.isEmpty()) {
                promptMessage("\u672a\u53d6\u5230\u53ef\u6ce8\u9500\u6743\u9650\u7684\u8d26\u6237\uff01", true);
                return;
            }
            // The spinner's real position indexes groups directly, because the spinner labels were
            // built from groups in the same order.
            AuthorityGroup group = groups.get(accountSpinner.getRealPosition());
            cancelAuthority(group.token, group.market, group.code);
        }
    }

}
