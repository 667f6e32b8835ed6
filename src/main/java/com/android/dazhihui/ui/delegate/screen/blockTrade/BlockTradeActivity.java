/*
 * Screen for block trades that shows a header, two seat-number rows and a menu list, and opens the
 * matching screen when a menu item is tapped. init inflates the layout, binds the views, builds
 * the menu and, unless the feature flag equals 8635, sends one seat query. handleResponse matches
 * the reply to that same request and writes the seat numbers into the two rows. The request field
 * links the send and the reply, so requestSeatInfo must run only after initViews has bound the
 * seat text views.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

/**
 * 大宗交易
 */
public class BlockTradeActivity extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener{
    public DzhHeader header;
    public TradeRequest request;
    public TextView shSeatLabel;
    public TextView shSeatNum;
    public ImageView shSeatIcon;
    public TextView szSeatLabel;
    public TextView szSeatNum;
    public ImageView szSeatIcon;
    public ListView menuListView;
    public ExpandableChildAdapter menuAdapter;
    public RelativeLayout shXw;
    public RelativeLayout szXw;
    /**
     * Header child clicks arrive here because createTitleObj sets this activity as the header
     * listener; the view tag picks the action, and tags other than 0, 1 and 3 do nothing. The
     * method returns false in every case.
     */
    @Override
    public boolean OnChildClick(View v) {
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 1:
                break;
            case 3:
                // Tag 3 opens a fixed help page in BrowserActivity, passing its address under the
                // "nexturl" key and starting it from whichever activity AppContext reports as
                // current.
                String dzjyxys = "http://docs.example/news/20210611/96.shtml";
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putString("nexturl", dzjyxys);
                intent2.setClass(AppContext.getInstance().getCurrentActivity(), BrowserActivity.class);
                intent2.putExtras(bundle2);
                AppContext.getInstance().getCurrentActivity().startActivity(intent2);
                break;
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig cfg) {
        cfg.style = 0x2028;
        cfg.icon = getResources().getDrawable(R.drawable.block_trade_tip);
        cfg.title = "大宗交易";
        // Setting the listener routes header child clicks to OnChildClick.
        cfg.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request == this.request) {
            // Closes the loading dialog that requestSeatInfo opened, before the success check, so
            // it also closes when the query fails.
            getLoadingDialog().dismiss();
            TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getData());
            if (!packet.isSuccess()) {
                promptTrade(packet.getMessage());
                return;
            }
            // 先获取行,并显示
            String status;
            // Each row is checked on its own: only rows whose "1394" field is "1" are used, and
            // "1021" then picks the row, "2" filling szSeatNum and "3" filling shSeatNum. If
            // several matching rows share a type, the last one wins; rows of any other type are
            // skipped.
            int count = packet.getRowCount();
            for (int i = 0; i < count; i++) {
                status = packet.getString(i, "1394");
                String type = packet.getString(i, "1021");
                String seatNum = packet.getString(i, "1059");
                if ("1".equals(status)) {
                    if ("2".equals(type)) {
                        this.szSeatNum.setText(seatNum);
                    } else if ("3".equals(type)) {
                        this.shSeatNum.setText(seatNum);
                    }
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.block_trade_activity);
        initViews();
        initMenu();
        // With flag 8635 initViews hides both seat rows, so the seat query is skipped as well.
        if (FeatureSwitches.getFlag() != 8635) {
            requestSeatInfo();
        }
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        shXw = (RelativeLayout) findViewById(R.id.shxw);
        szXw = (RelativeLayout) findViewById(R.id.szxw);
        // Flag 8635 hides the Shanghai and Shenzhen seat rows and their divider.
        if (8635 == FeatureSwitches.getFlag()) {
            shXw.setVisibility(View.GONE);
            szXw.setVisibility(View.GONE);
            findViewById(R.id.divide_line).setVisibility(View.GONE);
        }
        shSeatLabel = (TextView) findViewById(R.id.tv_sh_seat);
        shSeatNum = (TextView) findViewById(R.id.tv_sh_seat_num);
        shSeatIcon = (ImageView) findViewById(R.id.img_sh_icon);
        szSeatLabel = (TextView) findViewById(R.id.tv_sz_seat);
        szSeatNum = (TextView) findViewById(R.id.tv_sz_seat_num);
        szSeatIcon = (ImageView) findViewById(R.id.img_sz_icon);
        menuListView = (ListView) findViewById(R.id.list_block_trade);
    }

    /**
     * 初始化菜单
     */
    public final void initMenu() {
        // The header is set up here, after createTitleObj has filled the title config.
        header.setup(this, this);
        String[] menuData = getResources().getStringArray(R.array.BlockTradeMenu);
        for (int i = 0; i < menuData.length; i++) {
            menuData[i] = menuData[i];
        }
        // Menu entries come from the BlockTradeMenu string array; clicks are resolved by text in
        // MenuItemClickListener, not by position.
        menuAdapter = new ExpandableChildAdapter(this, menuData);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new MenuItemClickListener());
    }

    /**
     * 菜单单击事件
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView alt = (TextView) view.findViewById(R.id.child_tv);
            String name = alt.getText().toString();
            Bundle bundle = new Bundle();
            if (name.equals(getResources().getString(R.string.TradeQueryMenu_IntentionPurchase))) {
                bundle.putInt("type", 0);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_IntentionSell))) {
                bundle.putInt("type", 1);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_DealPurchase))) {
                bundle.putInt("type", 2);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_DealSell))) {
                bundle.putInt("type", 3);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_FixedPurchase))) {
                bundle.putInt("type", 4);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_FixedSell))) {
                bundle.putInt("type", 5);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_PairedBuy))) {
                bundle.putInt("type", 6);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_PairedSelling))) {
                bundle.putInt("type", 7);
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_BulkMarketInquiry))) {
                // Market inquiry goes to MarginQueryActivity with id_Mark, mark_type 1 and the
                // item text as name_Mark.
                bundle.putInt("id_Mark", 0x2f2a);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                startActivity(MarginQueryActivity.class, bundle);
                return;
            }
            else if (name.equals(getResources().getString(R.string.TradeQueryMenu_DelegatedQuery))) {
                // Type 4 here goes to MarginCommonScreen, so it does not clash with the
                // fixed-purchase type 4 sent to BlockTradeEntrust.
                bundle.putInt("type", 4);
                bundle.putString("title", "查询");
                bundle.putInt("menu", R.array.EntrustQueryMenu);
                startActivity(MarginCommonScreen.class, bundle);
                return;
            } else if (name.equals(getResources().getString(R.string.TradeQueryMenu_EntrustmentCancellation))) {
                bundle.putInt("type", 2);
                startActivity(MarginCommonScreen.class, bundle);
                return;
            } else if (name.equals(getResources().getString(R.string.TradeQueryMenu_OpenPermission))) {
                bundle.putString("name_Mark", getString(R.string.BlockTradePermission));
                bundle.putInt("type", 4101);
                bundle.putInt("mark_type", 2);
                startActivity(CDRFragmentActivity.class, bundle);
                return;
            }
            // Every fall-through case also passes the item text as "name".
            bundle.putString("name", name);
            startActivity(BlockTradeEntrust.class, bundle);

        }
    }


    public final void requestSeatInfo() {
        // The query packet is wrapped in a one-element Packet array, and the request is stored in
        // the field that handleResponse compares against.
        TradePacket packet = TradeConfig.queryPacket("11154");

        Packet[] pack = {new Packet(packet.getData())};
        request = new TradeRequest(pack);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(request);
        sendRequest(request);
        getLoadingDialog().show();
    }


}
