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

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.List;

import app.core2.AppContext;
import app.settings.LocalDataStore;
import app.util.StockNavigator;

/**
 * The message centre: lists the pushes stored on the phone for one category, given as the byte
 * extra "type": 0 self-selected stock news, 1 price warnings, 2 public notices, 15 public notices
 * of type 15. Tapping a message marks it read and opens its stock or link.
 */
public class MessageCenterList extends BaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    /** One row: text lines and what a tap opens. */
    public static class Entry {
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
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        header.setup(this, this);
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
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            load();
        }
    }

    /** Reads this category's messages from the local store, newest first. */
    public void load() {
        entries.clear();
        LocalDataStore store = LocalDataStore.getInstance();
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
                entries.add(entry(n.messageId, n.name, n.content != null ? n.content : n.message, n.code, n.url,
                        n.pushTime > 0 ? n.pushTime : n.time));
            }
        }
        store.releaseResources();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public static Entry entry(int id, String title, String content, String code, String url, long time) {
        Entry e = new Entry();
        e.id = id;
        e.title = title == null ? "" : title;
        e.content = content;
        e.code = code;
        e.url = url;
        e.time = time;
        return e;
    }

    public void openEntry(Entry e) {
        LocalDataStore.getInstance().updateAllRead(e.id, 0);
        LocalDataStore.getInstance().releaseResources();
        if (!TextUtils.isEmpty(e.url)) {
            StockNavigator.openUrl(this, e.url, e.title);
        } else if (!TextUtils.isEmpty(e.code)) {
            StockNavigator.openStock(this, e.code);
        }
    }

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
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == DzhHeader.TAG_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
