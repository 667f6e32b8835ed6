/*
 * Lists the accounts returned by a trade query so the user can cancel them on either the
 * delisting-arrangement board or the risk-warning board, chosen by the intent's "type" extra.
 * Startup reads the type, wires the views and sends the query (request "12332"). Its reply fills
 * the shared items list and rebuilds the row views, whose check-box array is indexed like items.
 * The confirm button collects the checked rows and shows a dialog, and confirming it sends the
 * cancel request (request "12334"). A successful cancel shows the server message and queries again
 * to refresh the list.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;

//退市整理板注销 风险警示板注销
public class DelistOrRiskClose extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public Button confirmButton;
    public DzhHeader header;
    public LinearLayout itemContainer;
    /**
     * Set only by readIntentType; the query and parse code call equals on it, so it must be set
     * before sendQueryRequest runs.
     */
    public String bizType;// delistclose 退市整理板 riskclose 风险警示板
    /**
     * Rows from the latest query; position i matches checkBoxes[i] because renderItems builds both
     * from the same list.
     */
    public ArrayList<CloseItem> items;
    public TextView[] marketViews,accountViews;
    public ImageView[] statusImages;
    public TradeRequest queryRequest,submitRequest;
    /**
     * statusFlag comes from field "1819" of the query reply (default "0") and decides whether
     * submitRequest sends any accounts; typeFlag is "0" for delistclose and "1" otherwise.
     */
    public String statusFlag,typeFlag;
    public String accountId;
    public String title;
    public CheckBox[] checkBoxes;

    @Override
    public void init(Bundle savedInstanceState) {
        // readIntentType runs before initViews and sendQueryRequest because the header title and
        // the query's "1820" value both depend on the type it reads.
        super.init(savedInstanceState);
        setContentView(R.layout.delist_risk_close_activity);
        readIntentType();
        initViews();
        sendQueryRequest();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse hsResponse = (TradeResponse) response;
        Packet packet = hsResponse.getPack();
        if (Packet.verifyConnectedWithContext(packet, DelistOrRiskClose.this)) {
            TradePacket tradePacket = TradePacket.parse(packet.getBody());
            // Both requests share this callback, so the reply is routed by comparing the request
            // object with the one last sent for each kind.
            if (request == queryRequest) {
                if (!tradePacket.isSuccessful()) {
                    showMessage(tradePacket.getMessage());
                } else {
                    // With zero rows the list is cleared, so nothing from the previous query
                    // stays on screen.
                    if(tradePacket.getRowCount()>0) {
                        // Field "1326" holds records separated by "|", each a comma list whose
                        // first element is the kind.
                        String result =tradePacket.getString(0, "1326");
                        String errorinfo =tradePacket.getString(0, "1947");
                        accountId=tradePacket.getString(0, "1208");

                        statusFlag =tradePacket.getString(0, "1819");
                        // A missing "1819" becomes "0", which makes submitRequest send empty
                        // market and account lists.
                        if(statusFlag==null){
                            statusFlag="0";
                        }
                        result =Functions.nonNull(result);
                        errorinfo =Functions.nonNull(errorinfo);
                        accountId =Functions.nonNull(accountId);
                        String dataList[] = result.split("\\|");
                        ArrayList<CloseItem> items=new  ArrayList<CloseItem>();
                        for(String data:dataList){
                            String itemData[] = data.split(",");
                            CloseItem item =new CloseItem();
                            // Only kinds "2" and "3" are kept. Delistclose reads the enabled flag
                            // from index 2, riskclose from index 3. For example,
                            // "2,A1,1,0|3,B2,0,1" under riskclose gives A1 flag "0" and B2 flag
                            // "1".
                            if(bizType.equals("delistclose")&&(itemData[0].equals("2")||itemData[0].equals("3"))){//退市整理板
                                item.kind=itemData[0];
                                item.account=itemData[1];
                                item.enabledFlag=itemData[2];
                                items.add(item);
                            }else if(bizType.equals("riskclose")&&(itemData[0].equals("2")||itemData[0].equals("3"))){//风险警示板
                                item.kind=itemData[0];
                                item.account=itemData[1];
                                item.enabledFlag=itemData[3];
                                items.add(item);
                            }

                        }
                        // The list is replaced whole rather than merged, so rows from a previous
                        // query never linger.
                        this.items=items;
                        renderItems(items);
                    } else {
                        this.items=new ArrayList<CloseItem>();
                        renderItems(this.items);
                    }
                }
            }else if (request == submitRequest) {
                if (!tradePacket.isSuccessful()) {
                    promptTrade(tradePacket.getMessage());
                } else {
                     // On success the message from field "1208" is shown, and closing it re-runs
                     // the query so the rows show their new state.
                     showMessageWithConfirm(tradePacket.getString(0, "1208"), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            sendQueryRequest();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Title is taken from the field that readIntentType filled.
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    /**
     * Callback when getting the title obj.
     *
     * @param header DzhHeader obj.
     */
    @Override
    public void getTitle(DzhHeader header) {
        this.header=header;
    }

    /**
     * 标题栏左侧按钮点击时关闭页面
     */
    @Override
    public boolean OnChildClick(View btn) {
        // Only the button tagged 0 closes the screen; returning false lets other handling go on.
        if (((Integer) btn.getTag()) == 0) {
            finish();
        }
        return false;
    }

    public final void initViews() {

        header=((DzhHeader) findViewById(R.id.header));
        header.setup(this,this);
        itemContainer=((LinearLayout) findViewById(R.id.llContent));
        confirmButton=((Button) findViewById(R.id.btn_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows loaded nothing happens, so checkBoxes is never read before a query
                // has filled it.
                if(items!=null&&!items.isEmpty()) {
                    ArrayList<CloseItem> list = new ArrayList();

                    for (int j = 0; j < checkBoxes.length; j++) {
                        CheckBox checkBox = checkBoxes[j];
                        if (checkBox.isChecked()) {
                            // Index j picks the matching item since both arrays come from the same
                            // renderItems call.
                            list.add(items.get(j));
                        }
                    }
                    if (!list.isEmpty()) {
                        // The account id from the query is passed as the dialog's body text.
                        showConfirmDialog(accountId, list);
                    }else{
                        DelistOrRiskClose.this.showMessage("请勾选需要注销的账号！");
                    }

                }
            }
        });


    }


    /**
     * The parameter named title is used as the body text; the dialog heading comes from the title
     * field set by readIntentType.
     */
    public final void showConfirmDialog(String title,final ArrayList<CloseItem> list){
        final AlertDialogBuilder builder=new AlertDialogBuilder();
        builder.setTitle(this.title);
        builder.setContentText(title);
        builder.setCancelable(false);
        builder.setConfirmButton("确定",new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The status fixed by the last query is sent along; the selected list is captured
                // by this listener.
                submitRequest(statusFlag,list);
            }
        });
        // Cancel does nothing, so the selection stays as it was.
        builder.setCancelButton(getString(R.string.cancel),new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
            }
        });
        builder.showInActivity(this);
    }

    public final void readIntentType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "type" key falls back to "delistclose"; any other value counts as the
            // risk-warning board for the flag and title.
            bizType=bundle.getString("type","delistclose");
            typeFlag = bizType.equals("delistclose") ? "0" : "1";
            title=bizType.equals("delistclose") ? "退市整理板注销" : "风险警示板注销";
        }
    }

    public final void sendQueryRequest() {
        // "1820" carries the board flag ("0" or "1") and "1021" is sent empty, so the server
        // returns every kind for that board.
        TradePacket packet = TradeConfig.createPacket("12332").put("1820", bizType.equals("delistclose") ? "0" : "1").put("1021", "");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        // The request is registered first so its reply reaches handleResponse.
        sendRequest(queryRequest, true);
    }

    /**注销提交
     */
    public final void submitRequest(String status,ArrayList<CloseItem> items) {
        StringBuilder markets=new StringBuilder("");
        StringBuilder accounts=new StringBuilder("");
        // Markets and accounts are filled only when the status is "1"; otherwise both go out as
        // empty strings.
        if (status.equals("1")) {
            for (CloseItem item : items) {
                String account= item.account;
                // Each kind and account is followed by a comma, so kinds 2 and 3 with accounts A
                // and B give "2,3," and "A,B,".
                markets.append(item.kind);
                markets.append(",");
                accounts.append(account);
                accounts.append(",");
            }
        }
        // "1820" here uses typeFlag, which readIntentType derived from the same type as the query
        // flag.
        TradePacket packet = TradeConfig.createPacket("12334").put("1026","1").put("1021", markets.toString()).put("1019", accounts.toString()).put("1820", typeFlag);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is restyled after the base class applies the new look.
        header.refreshLookFace();
    }


    public final void renderItems(ArrayList<CloseItem> items) {
        // All rows and view arrays are rebuilt from scratch, so their length always matches the
        // given list.
        itemContainer.removeAllViews();
        this.checkBoxes=new CheckBox[items.size()];

        marketViews=new TextView[items.size()];
        accountViews=new TextView[items.size()];
        statusImages=new ImageView[items.size()];
        for(int i=0;i<items.size();i++) {
            View togetherView = this.getLayoutInflater().inflate(R.layout.delist_risk_main_open_item, null);
            CheckBox checkBox=(CheckBox)togetherView.findViewById(R.id.cb);
            checkBoxes[i]=checkBox;

            TextView  market=(TextView) togetherView.findViewById(R.id.tvMarket);
            String marketString=items.get(i).kind;

            // The row shows the market name derived from the kind rather than the raw kind.
            market.setText(TradeConfig.getMarketName(marketString));
            marketViews[i]=market;

            TextView  account=(TextView)togetherView.findViewById(R.id.tvAccount);
            String accountString=items.get(i).account;
            account.setText(accountString);
            accountViews[i]=account;

            ImageView  open=(ImageView) togetherView.findViewById(R.id.ivOpen);
            String enabledFlag=items.get(i).enabledFlag;
            // A flag of "0" makes the row unchecked and unselectable; any other value, null
            // included, makes it checked by default.
            if("0".equals(enabledFlag)){
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
                open.setImageResource(R.drawable.trade_cdr_unopen);
            }else{
                checkBox.setEnabled(true);
                checkBox.setChecked(true);
                open.setImageResource(R.drawable.trade_cdr_open);
            }
            statusImages[i]=open;
            if(i==0){
                // The first row hides its divider so no line sits above the list.
                togetherView.findViewById(R.id.vLine).setVisibility(View.GONE);
            }
            itemContainer.addView(togetherView);
        }
    }


    /**
     * 可注销的账号项
     */
    public static class CloseItem{
        /**
         * kind is the first element of a record, account the second, and enabledFlag the third or
         * fourth depending on the board.
         */
        public String kind,enabledFlag,account;
    }
}
