/*
 * init builds the header, the empty-list text and the list, then load fills entries from
 * LocalDataStore and requestMessages sends the 3001/518 request. handleResponse stores the reply
 * through WarnFragment.saveMessages and calls load again, and onResume reloads as well. The
 * adapter, the click handler and load all share the one entries list, so a tapped position indexes
 * the same row that is shown. openEntry marks a message read, then opens its link, or its stock if
 * there is no link.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.List;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.LocalDataStore;
import app.util.StockNavigator;
import app.warn.WarnFragment;

/**
 * The message centre: lists the pushes stored on the phone for one category, given as the byte
 * extra "type": 0 self-selected stock news, 1 price warnings, 2 public notices, 15 public notices
 * of type 15. Stored messages show first; then, as WarnFragment does, the 3001/518 request asks the
 * server for the category's messages, which are stored and shown. Tapping a message marks it read
 * and opens its stock or link.
 */
public class MessageCenterList extends BaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    /** One row: text lines and what a tap opens. */
    public static class Entry {
        /**
         * id is the stored message id, which openEntry passes to updateAllRead.
         */
        public int id;
        public String title, content, code, url;
        public long time;
    }

    public byte type;
    public DzhHeader header;
    public ListView listView;
    public TextView emptyView;
    public final List<Entry> entries = new ArrayList<>();
    public ArrayAdapter<Entry> adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        // Without the extra the screen shows public notices (2).
        type = getIntent().getByteExtra("type", (byte) 2);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new DzhHeader(this);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        emptyView.setText("暂无消息");
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        // A height of 0 with weight 1 gives the list all the space left below the header and the
        // empty text.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        header.setup(this, this);
        // The adapter is given text1 as its text view, but getView overwrites both lines from the
        // entry.
        adapter = new ArrayAdapter<Entry>(this, android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Entry e = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(e.title);
                ((TextView) v.findViewById(android.R.id.text2)).setText(
                        (e.time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", e.time) + "  " : "") + (e.content == null ? "" : e.content));
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEntry(entries.get(position));
            }
        });
        // Stored messages are shown at once; the server's reply triggers a second load.
        load();
        requestMessages();
    }

    /** 3001 / 518 as WarnFragment sends it; the server's message type: 0 warnings, 1 self stock, 2 notices. */
    public void requestMessages() {
        PacketWriter pkt = new PacketWriter(3001);
        pkt.writeByte(2);
        PacketWriter packet = new PacketWriter(518);
        packet.writeString(UserManager.getInstance().getUserName());
        packet.writeString(ThemeManager.getInstance().getClientId());
        packet.writeByte(ThemeManager.getInstance().getClientType());
        packet.writeString(ThemeManager.getInstance().getClientVersion());
        // Local category to server type: 0 becomes 1, 1 becomes 0, and 2 or 15 become 2.
        packet.writeInt(type == 0 ? 1 : type == 1 ? 0 : 2);
        packet.writeInt(0);
        packet.writeInt(100);
        packet.writeByte(1);
        // The 518 packet travels as a sub-packet inside the 3001 packet.
        pkt.addSubPacket(packet, 1, AppConfig.getInstance().getPushParam());
        NioRequest request = new NioRequest(pkt, NioRequest.NioRequestType.BEFRORE_LOGIN);
        registRequestListener(request);
        sendRequest(request);
    }

    /** The 518 reply, read as WarnFragment reads it; its messages are stored the same way, then the list reloads. */
    @Override
    public void handleResponse(Request request, Response response) {
        // Each check returns early on a mismatch, which leaves the list as it is.
        if (!(response instanceof PacketResponse)) return;
        PacketResponse.ResponseData data = ((PacketResponse) response).getData();
        if (data == null || data.data == null || data.type != 3001) return;
        ByteReader reader = new ByteReader(data.data);
        // The reader moves forward one field at a time, so the shorts that are not used must still
        // be read to reach the token and the message array.
        if (reader.readByte() != 2 || reader.readShort() != 518) return;
        reader.readShort();
        reader.readShort();
        AppConfig.getInstance().setPushToken(reader.readString());
        reader.readShort();
        new WarnFragment().saveMessages(reader.readStringArray());
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // load writes to the adapter and emptyView, so it runs only once init has created them.
        if (adapter != null) {
            load();
        }
    }

    /** Reads this category's messages from the local store, newest first. */
    public void load() {
        entries.clear();
        LocalDataStore store = LocalDataStore.getInstance();
        // Type 1 reads price warnings, type 0 news templates of that type, type 2 every public
        // notice, and any other type (such as 15) the public notices of that type.
        if (type == 1) {
            for (AppContext.PriceWarn w : store.getAllWarns()) {
                entries.add(entry(w.messageId, w.name, w.content != null ? w.content : w.message, w.code, null, w.time));
            }
        } else if (type == 0) {
            for (AppContext.NewsMessage m : store.getTemplatesByType(type)) {
                entries.add(entry(m.messageId, m.name != null ? m.name : m.code, m.content != null ? m.content : m.message,
                        m.code, m.url, m.time));
            }
        } else {
            List<AppContext.NoticeMessage> list = type == 2 ? store.getAllPublic() : store.getPublicByType(type);
            for (AppContext.NoticeMessage n : list) {
                entries.add(entry(n.messageId, n.name, n.content != null ? n.content : n.message, n.code, n.param,
                        n.pushTime > 0 ? n.pushTime : n.time));
            }
        }
        // The store's resources are released after each read, as openEntry also does.
        store.releaseResources();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public static Entry entry(int id, String title, String content, String code, String url, long time) {
        Entry e = new Entry();
        e.id = id;
        // A null title is stored as an empty string; the other fields are kept as given, including
        // null.
        e.title = title == null ? "" : title;
        e.content = content;
        e.code = code;
        e.url = url;
        e.time = time;
        return e;
    }

    public void openEntry(Entry e) {
        // The message is marked read before it opens, even if it has neither link nor code.
        LocalDataStore.getInstance().updateAllRead(e.id, 0);
        LocalDataStore.getInstance().releaseResources();
        // A link wins over a stock code; with neither, nothing opens.
        if (!TextUtils.isEmpty(e.url)) {
            StockNavigator.openUrl(this, e.url, e.title);
        } else if (!TextUtils.isEmpty(e.code)) {
            StockNavigator.openStock(this, e.code);
        }
    }

    /**
     * Type 15 falls into the default case, so it shares the notices title with type 2.
     */
    public String titleFor(byte t) {
        switch (t) {
            case 0:
                return "自选股消息";
            case 1:
                return "预警消息";
            default:
                return "公告消息";
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = titleFor(type);
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only an Integer tag equal to TAG_BACK closes the screen; every other click returns
        // false.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == DzhHeader.TAG_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
