package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;

public class AlriVelQueryMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String[] menuItems;
    public String[] menuItems2;
    public TradeRequest request;

    public static class SignDocument implements Parcelable {
        public static final Creator<SignDocument> CREATOR = new Creator<SignDocument>() {
            @Override
            public SignDocument createFromParcel(Parcel source) {
                return new SignDocument(source);
            }

            @Override
            public SignDocument[] newArray(int size) {
                return new SignDocument[size];
            }
        };
        public String code;
        public String name;
        public String status;
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.status);
            dest.writeString(this.date);
        }

        public SignDocument() {
        }

        public SignDocument(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.status = in.readString();
            this.date = in.readString();
        }
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            String itemName = tv.getText().toString();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
            handleMenuItem(itemName);
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        int id = (Integer) view.getTag();
        if (id == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader title) {
        this.header = title;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = "查询";
        config.style = 40;
        config.listener = this;
    }

    public final void loadMenuArrays() {
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.AlriVelQueryMenu);
        }
        if (this.menuItems2 == null) {
            this.menuItems2 = getResources().getStringArray(R.array.AlriVelQueryMenu2);
        }
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        loadMenuArrays();
        AdapterView.OnItemClickListener listener = new MenuItemClickListener();
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ExpandableChildAdapter(this, this.menuItems));
        listView.setOnItemClickListener(listener);
        if (this.menuItems2 != null && this.menuItems2.length > 0) {
            listView = (ListView) findViewById(R.id.list2);
            listView.setAdapter(new ExpandableChildAdapter(this, this.menuItems2));
            listView.setOnItemClickListener(listener);
        }
    }

    // Each document takes four consecutive fields, split by the 0x02 separator
    public final ArrayList<SignDocument> parseDocuments(String ss) {
        ArrayList<SignDocument> list = new ArrayList<>();
        String[] data = ss.split("\\" + String.valueOf('\u0002'), -1);
        int count = data.length / 4;
        for (int i = 0; i < count; i++) {
            int j = i * 4;
            SignDocument doc = new SignDocument();
            doc.code = data[j + 0];
            doc.name = data[j + 1];
            doc.status = data[j + 2];
            doc.date = data[j + 3];
            list.add(doc);
        }
        return list;
    }

    public final void handleMenuItem(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_Mark", name);
        if (name.equals(getResources().getString(R.string.AlriVelMenu_DRCX))) {
            startActivity(AlriVelTabFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_LSCX))) {
            startActivity(AlriVelTabFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_LSCJ))) {
            startActivity(AlriVelFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_ZYQMXCX))) {
            startActivity(AlriVelFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_XGXYCX))) {
            startActivity(AlriVelProtocolActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_BJHGDZQY))) {
            requestAgreementQuery();
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_ZDZQHYCX))) {
            startActivity(AlriVelFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_YYTQZZCX))) {
            startActivity(AlriVelFragmentActivity.class, bundle);
        } else if (name.equals(getResources().getString(R.string.AlriVelMenu_HYCX))) {
            requestAgreementQuery();
        }
    }

    public final void requestAgreementQuery() {
        if (TradeConfig.isTradeReady()) {
            TradePacket tp = TradeConfig.createPacket("12376");
            tp.put("1026", "3");
            this.request = new TradeRequest(new Packet[]{new Packet(tp.getData())});
            registRequestListener(this.request);
            sendRequest(this.request, true);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet inPacket = ((TradeResponse) response).getPack();
        if (Packet.isValid(inPacket, this) && request == this.request) {
            TradePacket packet = TradePacket.parse(inPacket.getBody());
            if (packet.isSuccess()) {
                if (packet.getRowCount() > 0) {
                    ArrayList<SignDocument> list = parseDocuments(Functions.nonNull(packet.getString(0, "1867")));
                    if (list.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("document", list);
                        startActivity(AlriVelDocumentMenu.class, bundle);
                        return;
                    }
                }
                promptTrade("未查询到相关协议");
                return;
            }
            promptTrade(packet.getMessage());
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_query_layout);
        initViews();
    }
}
