package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class GalviLiaMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public String[] menuItems;
    public TradeRequest queryRequest;
    public boolean pendingQuickCash = false;
    public DzhHeader header;
    public SignInfo pendingSignInfo;
    public TradeRequest signRequest = null;
    public String pendingMenuName = "";

    @Override
    public boolean OnChildClick(View clickedView) {
        if (((Integer) clickedView.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    public final void startElecSign(ElecSignInfo info) {
        Bundle extras = new Bundle();
        extras.putInt("id_Mark", 12376);
        extras.putString("id_fundcode", info.fundCode);
        extras.putString("id_fundcompany", info.fundCompany);
        extras.putString("id_document", info.document);
        extras.putString("id_callARG", info.callArg);
        extras.putString("id_protocol", info.protocol);
        extras.putString("id_prompttext", info.promptText);
        extras.putString("id_signtype", info.signType);
        extras.putString("id_accounttype", info.accountType);
        extras.putString("str1738", "23");
        if (FeatureSwitches.getFlag() == 8659) {
            startActivity(GalviLiaElectronSignForGuohai.class, extras);
        } else {
            startActivity(GalviLiaElectronSign.class, extras);
        }
    }

    public final void dispatchSignAction(final SignInfo info) {
        if (pendingMenuName.equals(getString(com.android.dazhihui.R.string.GalviLiaMenu_YJQY))) {
            if (FeatureSwitches.getFlag() == 8659) {
                Bundle extras = new Bundle();
                extras.putSerializable("SignInfo", info);
                startActivity(GalviLiaOneKeySignActivity.class, extras);
            } else if (FeatureSwitches.getFlag() == 8657) {
                if (info.isHTA && info.isGalviLiaRegister) {
                    promptTrade("\u60a8\u5df2\u7b7e\u7ea6\u6210\u529f\uff01");
                } else {
                    Bundle extras2 = new Bundle();
                    extras2.putSerializable("SignInfo", info);
                    startActivity(GalviLiaOneKeySignActivity.class, extras2);
                }
            } else if (info.isHTA && info.isElecContract && info.isElecSign && info.isGalviLiaRegister) {
                promptTrade("\u60a8\u5df2\u5b8c\u6210\u7b7e\u7ea6");
            } else {
                Bundle extras3 = new Bundle();
                extras3.putSerializable("SignInfo", info);
                startActivity(GalviLiaOneKeySignActivity.class, extras3);
            }
        } else if (pendingMenuName.equals(getString(com.android.dazhihui.R.string.GalviLiaMenu_KSQX))) {
            if (FeatureSwitches.getFlag() == 8659) {
                if (info.isElecContract && info.isHTA && info.isElecSign && info.isGalviLiaRegister) {
                    queryAccountStatus();
                    pendingQuickCash = true;
                    pendingSignInfo = info;
                } else {
                    promptTrade("\u4fe1\u606f\u63d0\u793a", "\u60a8\u5c1a\u672a\u5f00\u901a\u7a33\u5fb7\u5229\u4fdd\u8bc1\u91d1\u7406\u8d22\u529f\u80fd\uff0c\u8bf7\u70b9\u5148\u5f00\u901a\u3002", "\u53bb\u5f00\u901a", "\u53d6\u6d88", new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            Bundle extras = new Bundle();
                            extras.putSerializable("SignInfo", info);
                            startActivity(GalviLiaOneKeySignActivity.class, extras);
                        }
                    }, null, null);
                }
            } else if (info.isQuickCash) {
                Bundle extras4 = new Bundle();
                extras4.putString("name_Mark", pendingMenuName);
                startActivity(GalviLiaQuickCash1.class, extras4);
            } else {
                promptTrade("\u63d0\u793a\u4fe1\u606f", "\u60a8\u672a\u7b7e\u7ea6" + (FeatureSwitches.getFlag() == 8657 ? "\u6708\u6708\u7ea2" : "\u73b0\u91d1\u5b9d") + "\u5feb\u53d6\u4e1a\u52a1\uff0c\u8bf7\u5148\u8fdb\u884c\u534f\u8bae\u7b7e\u7ea6\uff0c\u8c22\u8c22\uff01", "\u7b7e\u7ea6", "\u53d6\u6d88", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        queryAccountStatus();
                    }
                }, null, null);
            }
        }
    }

    public final String[] getMenuItems() {
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.GalviLiaMenu);
        }
        return menuItems;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tb) {
        tb.title = getResources().getString(R.string.TradeMenu_GalviLia);
        tb.style = 40;
        tb.listener = this;
    }

    @Override
    public void getTitle(DzhHeader headerRef) {
        header = headerRef;
    }

    public final void handleQuickCash(SignInfo info) {
        if (info.isQuickCash) {
            startActivity(GalviLiaQuickCash.class);
        } else {
            promptTrade("\u4fe1\u606f\u63d0\u793a", "\u60a8\u672a\u7b7e\u7ea6\u7a33\u5fb7\u5229\u5feb\u53d6\u4e1a\u52a1\uff0c\u8bf7\u5148\u8fdb\u884c\u534f\u8bae\u7b7e\u7ea6\uff0c\u8c22\u8c22\uff01", "\u7b7e\u7ea6", "\u53d6\u6d88", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    queryAccountStatus();
                }
            }, null, null);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(packet, this)) {
            return;
        }
        if (request == signRequest) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (!tp.isSuccess()) {
                promptTrade(tp.getMessage());
            } else if (tp.getRowCount() > 0) {
                dispatchSignAction(new SignInfo(Functions.nonNull(tp.getString(0, "1090")), Functions.nonNull(tp.getString(0, "1115")), Functions.nonNull(tp.getString(0, "1800")), "1".equals(tp.getString(0, "1863")), "1".equals(tp.getString(0, "6040")), "1".equals(tp.getString(0, "6041")), "1".equals(tp.getString(0, "6154")), "1".equals(tp.getString(0, "6156")), "1".equals(tp.getString(0, "1946"))));
            }
        } else if (request == queryRequest) {
            TradePacket tp2 = TradePacket.parse(packet.getBody());
            if (!tp2.isSuccess()) {
                promptTrade(tp2.getMessage());
            } else if (pendingQuickCash) {
                pendingQuickCash = false;
                handleQuickCash(pendingSignInfo);
            } else if (tp2.getRowCount() > 0) {
                String value = Functions.nonNull(tp2.getString(0, "1867"));
                String accountType = Functions.nonNull(tp2.getString(0, "1090"));
                String field1115 = Functions.nonNull(tp2.getString(0, "1115"));
                String field1864 = Functions.nonNull(tp2.getString(0, "1864"));
                String field1865 = Functions.nonNull(tp2.getString(0, "1865"));
                String field1800 = Functions.nonNull(tp2.getString(0, "1800"));
                String field1819 = Functions.nonNull(tp2.getString(0, "1819"));
                String field1021 = Functions.nonNull(tp2.getString(0, "1021"));
                startElecSign(new ElecSignInfo(accountType, field1115, field1800, field1864, field1819, field1021, field1865, value, parseSignDomins(value)));
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        header = (DzhHeader) findViewById(com.android.dazhihui.R.id.mainmenu_upbar);
        header.create(this, this);
        String[] items = getMenuItems();
        ListView menuList = (ListView) findViewById(com.android.dazhihui.R.id.FundMenu_ListView);
        for (int i = 0; i < items.length; i++) {
            items[i] = (i + 1) + "." + items[i];
        }
        menuList.setAdapter(new ExpandableChildAdapter(this, items));
        menuList.setOnItemClickListener(new MenuItemClickListener());
    }

    // The text holds groups of four \u0002-separated fields, one group per SignDomin.
    public final ArrayList<SignDomin> parseSignDomins(String text) {
        ArrayList<SignDomin> list = new ArrayList<>();
        String[] parts = text.split("\\" + String.valueOf((char) 2), -1);
        int groupCount = parts.length / 4;
        for (int i = 0; i < groupCount; i++) {
            int base = i * 4;
            list.add(new SignDomin(parts[base + 0], parts[base + 1], parts[base + 2], parts[base + 3]));
        }
        return list;
    }

    public final void requestSignContract() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket request = TradeConfig.createPacket("12796");
        Packet[] packets = {new Packet(request.getData())};
        signRequest = new TradeRequest(packets);
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    public void openMenuItem(String itemName) {
        Bundle extras = new Bundle();
        Resources res = getResources();
        if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YJQY))) {
            pendingMenuName = itemName;
            requestSignContract();
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_DZQMHDS))) {
            extras.putInt("id_Mark", 12376);
            extras.putString("name_Mark", itemName);
            extras.putInt("protocoltype", 0);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XYQS))) {
            extras.putInt("id_Mark", 12376);
            extras.putInt("protocoltype", 1);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_JJKH))) {
            Bundle extras2 = new Bundle();
            extras2.putInt("type", 6);
            extras2.putBoolean("xjb", true);
            startActivity(TipActivity.class, extras2);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_JHZCGLJHDZHT))) {
            extras.putInt("id_Mark", 12382);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBJY))) {
            if (FeatureSwitches.getFlag() == 8647 || FeatureSwitches.getFlag() == 8654 || FeatureSwitches.getFlag() == 8624 || FeatureSwitches.getFlag() == 8675 || FeatureSwitches.getFlag() == 8626 || FeatureSwitches.getFlag() == 8661) {
                extras.putInt("id_Mark", 12300);
                extras.putString("name_Mark", itemName);
                extras.putInt("mark_type", 1);
                startActivity(GalviLiaQuirys.class, extras);
            } else {
                extras.putInt("id_Mark", 12306);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaHandler.class, extras);
            }
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_ZJBLGDSZ))) {
            extras.putInt("id_Mark", 12308);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaEntrust.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBZTWH))) {
            if (FeatureSwitches.getFlag() == 8601 || FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8660 || FeatureSwitches.getFlag() == 8657 || FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8675 || FeatureSwitches.getFlag() == 8626) {
                extras.putInt("id_Mark", 12304);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaHandler.class, extras);
            } else {
                extras.putInt("id_Mark", 12304);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaEntrust.class, extras);
            }
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YYQKCX))) {
            extras.putInt("id_Mark", 12314);
            extras.putString("name_Mark", itemName);
            extras.putInt("mark_type", 0);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YYQKCX_WithTrade))) {
            extras.putInt("id_Mark", 12314);
            extras.putString("name_Mark", itemName);
            extras.putInt("mark_type", 1);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YYQK))) {
            if (FeatureSwitches.getFlag() == 8601 || FeatureSwitches.getFlag() == 8662) {
                extras.putInt("id_Mark", 12312);
                extras.putInt("query_Mark", 12318);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaHandler.class, extras);
            } else if (FeatureSwitches.getFlag() == 8624) {
                extras.putInt("id_Mark", 12312);
                extras.putInt("query_Mark", 12318);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaHandlerReservation.class, extras);
            } else if (FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8660 || FeatureSwitches.getFlag() == 8665 || FeatureSwitches.getFlag() == 8675 || FeatureSwitches.getFlag() == 8626) {
                extras.putInt("id_Mark", 12312);
                extras.putInt("query_Mark", 12300);
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaHandler.class, extras);
            } else {
                startActivity(GalviLiaAppointment.class);
            }
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_ZZJHCX))) {
            extras.putInt("id_Mark", 12300);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBQY))) {
            extras.putInt("id_Mark", 12296);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaHandler.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YYQKCD))) {
            extras.putInt("id_Mark", 12314);
            extras.putInt("trade_trade", 12316);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBWTCX))) {
            extras.putInt("id_Mark", 12454);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaTabFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBDRWTCX))) {
            extras.putInt("id_Mark", 12454);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBLSWTCX))) {
            extras.putInt("id_Mark", 12454);
            extras.putString("name_Mark", itemName);
            extras.putBoolean("History_Mark", true);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_KSQKCX))) {
            extras.putInt("id_Mark", 12976);
            extras.putString("name_Mark", itemName);
            extras.putBoolean("History_Mark", true);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_KSQX))) {
            pendingMenuName = itemName;
            if (FeatureSwitches.getFlag() == 8665 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626) {
                extras.putString("name_Mark", itemName);
                startActivity(GalviLiaQuickCash1.class, extras);
            } else {
                requestSignContract();
            }
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_LSCJCX))) {
            extras.putInt("id_Mark", 12456);
            extras.putString("name_Mark", itemName);
            extras.putBoolean("History_Mark", true);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_CPXXCX))) {
            extras.putInt("id_Mark", 12294);
            extras.putString("name_Mark", itemName);
            extras.putBoolean("History_Mark", false);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.TradeStockMoreMenu_Transfer))) {
            startActivity(TransferMenuNew.class);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_YQDZHTCX))) {
            extras.putInt("id_Mark", 12302);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaQuirys.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBSG))) {
            extras.putInt("id_Mark", 22030);
            extras.putInt("query_Mark", 12294);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaHandler.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBSH))) {
            extras.putInt("id_Mark", 12492);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaHandler.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBSHCD))) {
            extras.putInt("id_Mark", 12520);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBFECX))) {
            extras.putInt("id_Mark", 12310);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        } else if (itemName.equals(res.getString(com.android.dazhihui.R.string.GalviLiaMenu_XJBDJCX))) {
            extras.putInt("id_Mark", 12298);
            extras.putString("name_Mark", itemName);
            startActivity(GalviLiaFragmentActivity.class, extras);
        }
    }

    public void queryAccountStatus() {
        TradePacket request = TradeConfig.createPacket("12376").put("1026", "7").put("6002", "");
        Packet[] packets = {new Packet(request.getData())};
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int id, long arg) {
            String text = ((TextView) view.findViewById(com.android.dazhihui.R.id.child_tv)).getText().toString();
            openMenuItem(text.substring(text.indexOf(".") + 1));
        }
    }
}
