/*
 * Shows the counterparties saved for the logged-in account and lets the user add, delete or pin
 * the selected one. Each operation builds a TradePacket, sends it as a TradeRequest and stores the
 * request in its own field, so handleResponse can match the reply by identity. A load reply
 * replaces the whole list, sorts it with DealHelper.sortDeals and clears the adapter selection;
 * successful delete and pin replies trigger a fresh load. Adding goes through one of three paths
 * chosen by MenuFlags.addDealObjectMode, and each path reloads the list when it reports success.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.DealObjectAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.recycler.decoration.DividerItemDecoration;
import app.trade.deal.AddDealObjectDialog;
import app.trade.deal.AddDealObjectDialog2;
import app.trade.deal.DealHelper;
import app.trade.deal.DealRecord;
import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.common.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class DealObjectEditActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
        View.OnClickListener {
    public static void start(Context requestContext) {
        Intent intent = new Intent(requestContext, DealObjectEditActivity.class);
        requestContext.startActivity(intent);
    }



    public DzhHeader header;
    public RecyclerView recyclerView;
    public TextView addButton;
    public TextView deleteButton;
    public TextView topButton;
    public DealObjectAdapter adapter;
    public List<DealRecord> dealObjects;

    /**
     * Row count of the most recent load reply.
     */
    public int count;

    /**
     * Each holds the latest request of its kind; a reply whose request matches none of them is
     * ignored.
     */
    public TradeRequest loadRequest = null;
    public TradeRequest deleteRequest=null;
    public TradeRequest topRequest =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_object_edit);
        header = (DzhHeader) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (TextView) findViewById(R.id.tv_add);
        deleteButton =(TextView) findViewById(R.id.tv_delete);
        topButton = (TextView)findViewById(R.id.tv_top);
        header.init(this, this);
        header.setOnHeaderButtonClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes the screen; other tags do nothing.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context requestContext, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 40;
        titleConfig.title = "交易方管理";
        titleConfig.listener = this;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.updateLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            // Mode 0 opens the plain add dialog, 1 the matching dialog and 2 the separate add
            // screen; any other value does nothing.
            switch (MenuFlags.addDealObjectMode) {
                case 0:
                    showAddDialog();
                    break;
                case 1:
                    showMatchAddDialog();
                    break;
                case 2:
                    openAddActivity();
                    break;
            }
        }else if(v.getId()==R.id.tv_delete){
            // The adapter returns -1 when no row is selected; nothing is asked or sent in that
            // case.
            if(adapter.getSelectedPosition()==-1){
                ToastUtils.showShort("未选中任何交易对手");
                return;
            }
            BaseDialog dialog=new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.warn));
            dialog.setContentText("是否删除该交易对手?");
            dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // The selection is read again when confirm is pressed, with the same -1 check,
                    // instead of reusing the value from before the dialog opened.
                    int position=adapter.getSelectedPosition();
                    if(position==-1){
                        ToastUtils.showShort("未选中任何交易对手");
                        return;
                    }
                    DealRecord object=adapter.getData().get(position);
                    // The delete request identifies the record by its getReason() value.
                    deleteDealObject(object.getReason());
                }
            });
            dialog.setCancelButton(getString(R.string.cancel),null);
            dialog.showInActivity(this);
        }else if (v.getId()==R.id.tv_top){
            if(adapter.getSelectedPosition()==-1){
                ToastUtils.showShort("未选中任何交易对手");
                return;
            }
            DealRecord object=adapter.getData().get(adapter.getSelectedPosition());
            // Pinning sends the getReason() value together with the record's request string built
            // with "0"; adds from AddDealObjectActivity use "1".
            topDealObject(object.getReason(),object.toRequestString("0"));
        }
    }


    public final void showMatchAddDialog() {
        AddDealObjectDialog2 dialog2 = AddDealObjectDialog2.newInstance();
        dialog2.setListener(new AddDealObjectDialog2.AddDealObjectListener() {

            @Override
            public void onSaved() {
                // Only onSaved reloads the list; onObjectAdded does nothing here.
                loadDealObjects();
            }

            @Override
            public void onObjectAdded(DealRecord record) {

            }

        });
        dialog2.show(getSupportFragmentManager(), "MatchAddDealObjectDialog");
    }


    public final void showAddDialog() {
        AddDealObjectDialog dialog = AddDealObjectDialog.newInstance();
        dialog.setListener(new AddDealObjectDialog.DealAddedListener() {
            @Override
            public void onSuccess() {
                // The list is reloaded only when the dialog reports success.
                loadDealObjects();
            }
        });
        dialog.show(getSupportFragmentManager(), "AddDealObjectDialog");
    }


    /**
     * 打开新增交易对手界面
     */
    public final void openAddActivity() {
        // Request code 100 is the code that onActivityResult checks for.
        AddDealObjectActivity.start(this, 100);
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        dealObjects = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL));
        adapter = new DealObjectAdapter(dealObjects, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        // The list is loaded once at creation; later loads follow adds, deletes and pins.
        loadDealObjects();
    }

    /**
     * 查询交易方
     */
    public final void loadDealObjects() {
        // Nothing is sent while not logged in, so the list keeps its current rows.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Unlike the query in AddDealObjectActivity, no offset, page size or locator is sent.
        TradePacket packet = TradeConfig
                .createPacket("13138")
                .setString("9030", "0")
                .setString("9031", "0")
                .setString("9032", TradeConfig.getAccountType())
                .setString("9034", TradeConfig.getAccountId());
        Packet[] params = new Packet[1];
        params[0] = new Packet(packet.toBytes());
        loadRequest = new TradeRequest(params);
        registRequestListener(loadRequest);
        sendRequest(loadRequest, true);
    }

    /**
     * 删除交易方
     */
    public final void deleteDealObject(String code) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Only the identifying code is added; the two leading fields are set as ints here, while
        // the load and add packets set them as the string "0".
        TradePacket packet = TradeConfig
                .createPacket("13140")
                .setInt("9030", 0)
                .setInt("9031", 0)
                .setString("3904", code);
        Packet[] params = new Packet[1];
        params[0] = new Packet(packet.toBytes());
        deleteRequest = new TradeRequest(params);
        registRequestListener(deleteRequest);
        sendRequest(deleteRequest, true);
    }

    public final void topDealObject(String code,String name){
        if(!TradeConfig.isLoggedIn()){
            return;
        }
        // Sends the identifying code, the record's request string and today's date from
        // DateUtils2.getCurrentDate().
        TradePacket packet=TradeConfig
                .createPacket("13142")
                .setInt("9030",0)
                .setInt("9031",0)
                .setString("9037",name)
                .setString("9035", DateUtils2.getCurrentDate())
                .setString("3904",code);
        Packet[] params=new Packet[1];
        params[0]=new Packet(packet.toBytes());
        topRequest=new TradeRequest(params);
        registRequestListener(topRequest);
        sendRequest(topRequest,true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen opened with code 100 returns 101, which
        // AddDealObjectActivity.addSelected sets after sending its adds; leaving that screen with
        // back returns a cancelled result and skips the reload.
        if (requestCode == 100 && resultCode == 101) {
            loadDealObjects();
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        boolean hasVerified = Packet.verifyConnectedWithContext(packet, mContext);
        // The body is parsed before the verification result is checked, but only verified replies
        // change anything.
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        if (hasVerified) {
            if (request == loadRequest) {
                if (!tradePacket.isSuccess()) {
                    promptTrade(tradePacket.getMessage());
                    return;
                } else {
                    // The list is cleared before it is refilled, so a reload never duplicates
                    // rows.
                    count = tradePacket.getRowCount();
                    dealObjects.clear();
                    for (int i = 0; i < count; i++) {
                        DealRecord dealObject = new DealRecord();
                        dealObject.setParams(tradePacket.getRows()[i]);
                        dealObjects.add(dealObject);
                    }
                    // Sorting comes before the selection reset and redraw, so positions the
                    // adapter reports afterwards index the sorted list.
                    DealHelper.sortDeals(dealObjects);
                    adapter.resetSelection();
                    adapter.notifyDataSetChanged();
                }
            }else if (request == deleteRequest){
                // On success the prompt shows the reply's "1208" value instead of its message,
                // then the list is reloaded to drop the deleted row.
                if(tradePacket.isSuccess()){
                    promptTrade(tradePacket.getValue("1208"));
                    loadDealObjects();
                }else{
                    promptTrade(tradePacket.getMessage());
                }
            }else if(request==topRequest){
                // Pin replies are handled like deletes: prompt, then reload so the new order
                // shows.
                if(tradePacket.isSuccess()){
                    promptTrade(tradePacket.getValue("1208"));
                    loadDealObjects();
                }else{
                    promptTrade(tradePacket.getMessage());
                }
            }
        }
    }
}
