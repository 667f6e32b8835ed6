/*
 * Lets the user pick an account and sign an agreement for it after reading every listed agreement.
 * init sends query "12376"; its reply is split into one ProtocolGroup per account, sorted by
 * groupComparator and shown in the spinner, and picking an account rebuilds the agreement rows
 * through showAccount. Each row opens AlriVelAgreementActivity for a result, and the returned row
 * index marks it read in readState. The check box sets allRead only when every readState entry is
 * true, and only then does the sign button send "12380" for the selected group. On success,
 * confirming the dialog opens AlriVelAutoBalance and closes this page.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报价回购权限开通页面
 */
public class AlriVelAgreementSign extends DelegateBaseActivity
        implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    /**
     * 顶部
     **/
    public DzhHeader header;

    /**
     * One account taken from an entry of field "1326". token, items and extra come from the same
     * record, so every group carries the same values for them.
     */
    public static class ProtocolGroup {
        public String market;
        public String code;
        public String token;
        /**
         * When this equals "1", the spinner label gets the opened suffix and showAccount disables
         * the sign button.
         */
        public String signedFlag;// 是否开通 1 开通
        public String extra;
        public ArrayList<ProtocolItem> items;
    }

    /**
     * One agreement, built from four consecutive fields of field "1867"; this page uses only name
     * and url.
     */
    public static class ProtocolItem {
        public String name;
        public String code;
        public String status;
        public String url;
    }

    public LinearLayout protocolContainer;
    /**
     * Indexed by row position, which is also the row's view id and the page_key sent to the
     * agreement page.
     */
    public List<TextView> protocolViews = new ArrayList<TextView>();
    /**
     * Keyed by the same row index; showAccount fills it with false for each row, and
     * onActivityResult sets an entry to true.
     */
    public Map<Integer, Boolean> readState = new HashMap<Integer, Boolean>();// 协议阅读记录
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is the row index that showAccount set, so it can be handed back later to find
            // the same row.
            int key = v.getId();
            ProtocolItem item = (ProtocolItem) v.getTag();
            // A row with an empty url opens nothing, so its readState entry stays false and the
            // check box cannot be ticked for that account.
            if (!TextUtils.isEmpty(item.url)) {
                Intent intent = new Intent(AlriVelAgreementSign.this,
                        AlriVelAgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("names", item.name);
                bundle.putString("nexturl", item.url);
                bundle.putInt("page_key", key);// 阅读完成后回传, 见 onActivityResult()
                bundle.putBoolean("ISSHOWTITLE", false);
                // When the feature flag equals 8635, the agreement page is also given
                // "encode_type" GBK.
                if (8635 == FeatureSwitches.getFlag()) {
                    bundle.putString("encode_type", "GBK");
                }
                intent.putExtras(bundle);
                // Request code 0 is not checked in onActivityResult; only the result code and
                // "page_key" matter.
                startActivityForResult(intent, 0);
            }
        }
    };

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    /**
     * 账户列表 数据来源 1326
     **/
    public ArrayList<ProtocolGroup> groups;

    /**
     * Both requests are kept so handleResponse can tell the replies apart by identity.
     */
    public TradeRequest signRequest = null;
    public TradeRequest queryRequest = null;

    public DropDownEditTextView accountSpinner;

    public ImageView checkImage;
    /**
     * Set to true only by the check box, and reset to false by showAccount whenever the account
     * changes.
     */
    public boolean allRead;// 是否阅读完所有的 协议
    public Button signButton;// 签署

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_agreement_sign_layout);
        initViews();
        queryProtocols();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // 设置头部
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        // 协议列表容器
        protocolContainer = (LinearLayout) findViewById(R.id.llProtocol);
        // 选择框按钮
        checkImage = (ImageView) findViewById(R.id.imgCheck);
        signButton = (Button) findViewById(R.id.btnSign);
        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Signing needs the box to be ticked, and uses the spinner's real position to pick
                // the group whose token, market and code are sent.
                if (allRead) {
                    if (groups != null && !groups.isEmpty()) {
                        ProtocolGroup group = groups
                                .get(accountSpinner.getRealPosition());
                        signProtocol(group.token, group.market, group.code);
                    }
                } else {
                    showMessage("\u63d0\u793a", "\u9605\u8bfb\u5b8c\u4ee5\u4e0a\u534f\u8bae,\u8bf7\u6253\u94a9");
                }
            }
        });
        checkImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any unread entry blocks the tick. For example, with three rows and two read, the
                // prompt is shown; once all three are read, the box is ticked. An empty map
                // passes, so an account with no rows can be ticked at once.
                Iterator<Map.Entry<Integer, Boolean>> iterator = readState
                        .entrySet().iterator();
                boolean flag = true; // 判断是否阅读完协议
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (!entry.getValue()) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    allRead = true;
                    checkImage
                            .setBackgroundResource(R.drawable.news_comment_cbox_checked);
                } else {
                    showMessage("\u63d0\u793a", "\u7ecf\u68c0\u6d4b\u60a8\u8fd8\u672a\u9605\u8bfb\u5b8c\u4ee5\u4e0a\u534f\u8bae,\u8bf7\u6309\u987a\u5e8f\u4f9d\u6b21\u9605\u8bfb");
                }
            }
        });

        accountSpinner = (DropDownEditTextView) findViewById(R.id.spAccount);
        accountSpinner.setEditable(false); // 下拉列表不允许输入自定义数据
        accountSpinner.setSelectIcon(R.drawable.arrow_right_contract);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {

            @Override
            public void onItemChanged(String text, int pos) {
                // groups is still null until the query reply arrives, so changes made before then
                // are ignored.
                if (groups != null && !groups.isEmpty()) {
                    showAccount(pos);
                }
            }
        });
    }

    /**
     * Builds one label per group, made of the market name, the code and a suffix chosen by whether
     * signedFlag is "1", in the same order as groups, then selects position 0.
     */
    public final void showAccountList() {
        ArrayList<String> list = new ArrayList<String>();
        for (ProtocolGroup group : groups) {
            String flag = "1".equals(group.signedFlag) ? " \uff08\u5df2\u5f00\u901a\uff09" : " \uff08\u672a\u5f00\u901a\uff09";
            String market = TradeConfig.getMarketName(group.market);
            list.add(market + " " + group.code + flag);
        }
        accountSpinner.setDataAndSelect(list, 0, true);
    }

    /**
     * 指定帐号显示协议列表
     *
     * @param index
     */
    public final void showAccount(int index) {
        // Everything tied to the previous account is cleared first, so reading done under one
        // account does not count toward another.
        allRead = false;
        checkImage.setBackgroundResource(R.drawable.news_comment_cbox_normal);
        protocolContainer.removeAllViews();
        protocolViews.clear();
        readState.clear();
        for (int i = 0; i < groups.get(index).items.size(); i++) {
            ProtocolItem item = groups.get(index).items.get(i);
            TextView textView = new TextView(AlriVelAgreementSign.this);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The ids run 0..n-1 and are the shared index into protocolViews and readState, and
            // the "page_key" value.
            textView.setId(i);
            textView.setTag(item);
            textView.setOnClickListener(itemClickListener);
            textView.setTextSize(20);
            textView.setTextColor(getResources()
                    .getColor(R.color.contract_color));
            textView.setPadding(
                    getResources().getDimensionPixelOffset(R.dimen.dip20),
                    getResources().getDimensionPixelOffset(R.dimen.dip10),
                    getResources().getDimensionPixelOffset(R.dimen.dip20),
                    getResources().getDimensionPixelOffset(R.dimen.dip10));
            textView.getPaint().setAntiAlias(true);
            textView.setClickable(true);
            textView.setText(item.name);

            // A thin divider follows each row, so the container ends up holding two children per
            // agreement.
            View lineView = new View(AlriVelAgreementSign.this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelOffset(R.dimen.dipHalf));
            lineView.setLayoutParams(param);
            lineView.setBackgroundResource(R.color.background_gray_light);
            protocolViews.add(textView);
            protocolContainer.addView(textView);
            protocolContainer.addView(lineView);
            readState.put(i, false);
        }
        // An account that is already open cannot be signed again, so the button is disabled for
        // it.
        if ("1".equals(groups.get(index).signedFlag)) {
            // 已开通
            signButton.setEnabled(false);
        } else {
            signButton.setEnabled(true);
        }
    }

    /**
     * 协议查询接口
     */
    public void queryProtocols() {
        // When the feature is off, no query is sent: groups stays null and the sign button does
        // nothing.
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
     * 签署协议
     */
    public final void signProtocol(String token, String market, String code) {
        // The logoff page sends the same request with "1026" set to 1; here it is 0.
        TradePacket tradePacket = TradeConfig.newPacket("12380").putInt("1026", 0)
                .put("1864", token).put("1021", market).put("1019", code);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(tradePacket.toBytes());
        signRequest = new TradeRequest(packets);
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    /**
     * 消息框
     **/
    public void showMessage(String title, String msg) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContentText(msg);
        dialog.setConfirmButton("\u786e\u8ba4", null);
        dialog.showInActivity(AlriVelAgreementSign.this);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // If the packet fails the connection check, the reply is dropped before parsing.
        if (!Packet.verifyConnectedWithContext(packet, this)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        if (request == queryRequest) {
            if (tradePacket.isSuccess()) {
                // Only record 0 is read; all accounts are packed into its "1326" field.
                if (tradePacket.getRecordCount() > 0) {// 可开通账户
                    String protocol = Functions.safeString(tradePacket.getField(
                            0, "1326"));
                    String token = Functions.safeString(tradePacket.getField(0,
                            "1864"));
                    String items = Functions.safeString(tradePacket.getField(0,
                            "1867"));
                    String extra = Functions.safeString(tradePacket.getField(0,
                            "1800"));
                    // For example, "A,123,1|B,456,0" gives two groups. An entry with fewer than
                    // three comma parts is skipped, so an empty field yields no groups and the
                    // spinner gets an empty list.
                    String[] itemArr = protocol.split("\\|");
                    ArrayList<ProtocolGroup> protocols = new ArrayList<ProtocolGroup>();
                    for (String entry : itemArr) {
                        // 1021,1019,是否签约协议
                        ProtocolGroup group = new ProtocolGroup();
                        String[] arr = entry.split(",");
                        if (arr.length < 3) {
                            continue;
                        }
                        group.market = arr[0];
                        group.code = arr[1];
                        group.signedFlag = arr[2];
                        group.token = token;
                        // The items are parsed again for each group, so each group gets its own
                        // list objects.
                        group.items = parseItems(items);
                        group.extra = extra;
                        protocols.add(group);
                    }
                    // Sorting before the assignment keeps spinner positions and groups indexes in
                    // the same order.
                    Collections.sort(protocols, groupComparator);
                    groups = protocols;
                    showAccountList();
                } else {
                    // 没有可开通账户
                    promptMessage("\u60a8\u6682\u65e0\u53ef\u5f00\u901a\u6743\u9650\u7684\u8d26\u6237\uff01", true);
                }

            } else {
                promptMessage(tradePacket.getErrorMessage(), true);
            }
        } else if (request == signRequest) {
            // The message shown to the user is read from field "1208" of record 0.
            if (tradePacket.isSuccess()) {
                // 1208
                String msg = Functions.safeString(tradePacket.getField(0,
                        "1208"));
                // After signing succeeds, confirming the dialog opens AlriVelAutoBalance
                // and closes this page.
                showMessageDialog(msg, new BaseDialog.ConfirmListener() {

                    @Override
                    public void onListener() {
                        startActivity(AlriVelAutoBalance.class);
                        finish();
                    }
                });
            } else {
                promptTrade(tradePacket.getErrorMessage());
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 is handled, and it closes the page.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = getResources().getString(
                R.string.TradeMenu_AlriVel)
                + "\u6743\u9650\u5f00\u901a";
        titleConfig.styleId = 40;

        titleConfig.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "page_key" is the row index sent in itemClickListener. The row is greyed out and marked
        // read, which lets the check box pass once all rows are done.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            int key = data.getExtras().getInt("page_key");
            // 标记该协议已阅读
            protocolViews.get(key).setTextColor(
                    getResources().getColor(R.color.text_gray));
            readState.put(key, true);
        }
    }

    /**
     * Splits on char 2 with limit -1 so empty trailing fields are kept, then takes fields four at
     * a time as name, code, status and url. For example, nine fields give two items and the ninth
     * is dropped; an empty string gives one field and so no items.
     */
    public final ArrayList<ProtocolItem> parseItems(String items) {
        ArrayList<ProtocolItem> list = new ArrayList<ProtocolItem>();
        String[] itemArr = items.split("\\" + (char) 2, -1);
        for (int i = 0; i < itemArr.length / 4; i++) {
            ProtocolItem item = new ProtocolItem();
            item.name = itemArr[4 * i + 0];
            item.code = itemArr[4 * i + 1];
            item.status = itemArr[4 * i + 2];
            item.url = itemArr[4 * i + 3];
            list.add(item);
        }
        return list;
    }

    /**
     * Looks up each group's market and code in TradeConfig.accountTable rows and parses the third
     * column with parseIntOrZero; a group with no matching row keeps 0, and a later matching row
     * overwrites an earlier one. Returning rhs minus lhs sorts higher values first: for example,
     * lhs 0 and rhs 1 gives 1, so rhs comes first.
     */
    public final Comparator<ProtocolGroup> groupComparator = new Comparator<ProtocolGroup>() {

        @Override
        public int compare(ProtocolGroup lhs, ProtocolGroup rhs) {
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
}
