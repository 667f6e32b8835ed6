/*
 * Shows the push messages of one type (11 to 14, taken from the launching intent) in a list,
 * combining locally stored messages with ones fetched from the server. init reads the extras,
 * binds views and calls setupScreen. setupScreen builds the adapter, loads cached messages into
 * the shared items list, and then sends a 3001/518 packet if the user is logged in. handleResponse
 * turns the returned JSON strings into MessageItems, drops wrong types, client mismatches and
 * already-seen ids, stores the new ones, and refreshes the list. NewsHandler message 0 redraws the
 * list, and message 1 writes each item's read flag on a background thread; responses, timeouts and
 * network errors all post message 1.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.core2.AppContext.MessageItem;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.LocalDataStore;
import app.client.core.storage.database.MessageConstants;
import app.client.core.view.common.util.AccountUtil;
import app.main.core.ui.config.AppConfig;
import d.b.a.v.d.o.r2.adapter.InvestmentSecretaryAdapter;
import d.b.a.v.d.o.r2.adapter.NewTipsAdapter;
import d.b.a.v.d.o.r2.adapter.SystemNewsAdapter;
import d.b.a.v.d.o.r2.adapter.SystemNewsListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PushNewsScreen extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Sorts ascending by pt, so the oldest message comes first and the newest ends up at the
     * bottom of the list. Long.compare avoids the overflow that subtracting two millisecond
     * timestamps could cause.
     */
    public static final Comparator TIME_COMPARATOR = new Comparator<MessageItem>() {
        @Override
        public int compare(MessageItem lhs, MessageItem rhs) {
            return Long.compare(lhs.pt, rhs.pt);
        }
    };
    public final LocalDataStore database = LocalDataStore.getInstance();
    public DzhHeader header;
    public List<MessageItem> items = new ArrayList<>();
    public InvestmentSecretaryAdapter adapterType11;
    public SystemNewsListAdapter adapterType12;
    public NewTipsAdapter adapterType13;
    public SystemNewsAdapter adapterType14;
    public RecyclerView newsList;
    public int newsType;
    public RelativeLayout noNewsLayout;
    public NewsHandler handler;
    /**
     * Maps keys 0, 1, 2, … to message ids. Keys are kept contiguous because isAlreadyLoaded looks
     * them up by position.
     */
    public SparseIntArray loadedNewsIds;
    public String title;

    /**
     * The weak reference keeps queued messages from holding the activity alive.
     * refreshListFromHandler and markAllReadFromHandler dereference it without a null check.
     */
    public static class NewsHandler extends Handler {
        public WeakReference<PushNewsScreen> screenRef;

        public NewsHandler(PushNewsScreen instance) {
            screenRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshListFromHandler(screenRef.get());
                    return;
                case 1:
                    // Database writes for message 1 run on a fresh thread so they stay off the
                    // handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            markAllReadFromHandler(screenRef.get());
                        }
                    }.start();
                    return;
                default:
                    return;
            }
        }
    }

    public static void refreshListFromHandler(PushNewsScreen instance) {
        instance.updateListView();
    }

    public static void markAllReadFromHandler(PushNewsScreen instance) {
        instance.markAllAsRead();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.system_news_layout);
        readIntentExtras();
        bindViews();
        // Order matters: setupScreen builds the adapter and the handler before loadCachedNews
        // posts message 0, and updateListView needs both.
        setupScreen();
    }

    //读取传参
    public final void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The title falls back to the string resource when "name" is absent. Without extras,
            // title stays null and newsType stays 0.
            title = b.getString("name", getResources().getString(R.string.message));
            // Bundle.getInt returns 0 for a missing key, and 0 matches no adapter case, so the
            // list then gets no adapter.
            newsType = b.getInt("type");
        }
    }

    public final void bindViews() {
        header = findViewById(R.id.dzhHeader);
        noNewsLayout = findViewById(R.id.no_news_rl);
        newsList = findViewById(R.id.recyclerView);
    }

    public final void setupScreen() {
        header.setup(this, this);
        initAdapter();
        handler = new NewsHandler(this);
        loadCachedNews();
        requestNewsFromServer();
    }

    public final void updateListView() {
        // A logged-out user sees the empty layout even if cached items exist.
        if (items == null || items.size() == 0 || !AccountUtil.isLoggedIn()) {
            noNewsLayout.setVisibility(View.VISIBLE);
            newsList.setVisibility(View.GONE);
            return;
        }
        noNewsLayout.setVisibility(View.GONE);
        newsList.setVisibility(View.VISIBLE);
        List<MessageItem> unreadItems = new ArrayList<>();
        for (MessageItem item : items) {
            // Only items whose category equals the first MessageConstants.COLORS entry are shown;
            // the rest stay in items but are not displayed.
            if (MessageConstants.COLORS[0].equals(item.category)) {
                unreadItems.add(item);
            }
        }
        Collections.sort(unreadItems, TIME_COMPARATOR);
        switch (newsType) {
            case 11: {
                adapterType11.setItems(unreadItems);
                adapterType11.notifyDataSetChanged();
                break;
            }
            case 12: {
                adapterType12.setItems(unreadItems);
                adapterType12.notifyDataSetChanged();
                break;
            }
            case 13: {
                adapterType13.setItems(unreadItems);
                adapterType13.notifyDataSetChanged();
                break;
            }
            case 14: {
                adapterType14.setItems(unreadItems);
                adapterType14.notifyDataSetChanged();
                break;
            }
        }
        // This jumps to the last, newest row because of the ascending sort.
        newsList.scrollToPosition(unreadItems.size() - 1);
    }

    public final void requestNewsFromServer() {
        if (!AccountUtil.isLoggedIn()) {
            return;
        }
        // The outer 3001 packet carries subtype 2, and the inner packet has id 518. handleResponse
        // checks both values before it parses a reply.
        PacketWriter writer = new PacketWriter(3001);
        writer.writeByte(2);
        PacketWriter requestWriter = new PacketWriter(518);
        requestWriter.writeString(UserManager.getInstance().getUserName());
        requestWriter.writeString(ThemeManager.getInstance().getClientId());
        requestWriter.writeByte(ThemeManager.getInstance().getClientType());
        requestWriter.writeString(ThemeManager.getInstance().getClientVersion());
        // The message type requested from the server is the same newsType that picks the adapter
        // and the cache query.
        requestWriter.writeShort(newsType);
        requestWriter.writeShort(0);
        requestWriter.writeShort(100);
        requestWriter.writeByte(1);
        writer.sendWithTwoInts(requestWriter, 1, AppConfig.getInstance().getSessionId());
        NioRequest req = new NioRequest(writer, NioRequest.NioRequestType.BEFRORE_LOGIN);
        registRequestListener(req);
        sendRequest(req);
    }

    public final void initAdapter() {
        newsList.setItemViewCacheSize(5);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        newsList.setLayoutManager(mLayoutManager);
        switch (newsType) {
            case 11: {
                // Each adapter is built on the same items list the screen fills, so the list
                // starts out bound to every stored message until updateListView passes in the
                // filtered list.
                adapterType11 = new InvestmentSecretaryAdapter(this, items);
                newsList.setAdapter(adapterType11);
                break;
            }
            case 12: {
                adapterType12 = new SystemNewsListAdapter(this, items);
                newsList.setAdapter(adapterType12);
                break;
            }
            case 13: {
                adapterType13 = new NewTipsAdapter(this, items);
                newsList.setAdapter(adapterType13);
                break;
            }
            case 14: {
                adapterType14 = new SystemNewsAdapter(this, items);
                newsList.setAdapter(adapterType14);
                break;
            }
        }
    }

    public final void loadCachedNews() {
        List<MessageItem> cachedItems = database.getMessagesByType(newsType, 0, 0);
        // An empty cache posts no refresh, so the layout's initial visibility stays until a server
        // response arrives.
        if (cachedItems.size() > 0) {
            items.addAll(cachedItems);
            recordLoadedIds(cachedItems);
            handler.sendEmptyMessage(0);
        }
    }


    public final void recordLoadedIds(List<MessageItem> cachedItems) {
        if (loadedNewsIds == null) {
            loadedNewsIds = new SparseIntArray(100);
        }
        int nCached = cachedItems.size();
        for (int i = 0; i < nCached; i++) {
            MessageItem item = cachedItems.get(i);
            // This writes keys from 0, and it runs on a still-empty map from loadCachedNews.
            // parseNewsPacket continues the numbering from size().
            loadedNewsIds.append(i, item.id);
        }
    }

    /**
     * This is a linear scan by key position. For example, with {0→57, 1→93}, an item with id 93
     * matches at i = 1 and returns true; id 12 runs past both keys and returns false.
     */
    public final boolean isAlreadyLoaded(MessageItem item) {
        int nLoaded = loadedNewsIds.size();
        for (int i = 0; i < nLoaded; i++) {
            if (loadedNewsIds.get(i) == item.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader h) {
        this.header = h;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Expects each header child to carry an Integer tag; tag 0 closes the screen.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = this.title;
        config.listener = this;
    }

    /**
     * Sets every item's read field to 0 and writes each item back to the database, then releases
     * the store once at the end. It runs on the thread started by NewsHandler message 1.
     */
    public final void markAllAsRead() {
        int i;
        List<MessageItem> items = this.items;
        int n = items.size();
        for (i = 0; i < n; i++) {
            MessageItem item = items.get(i);
            if (item.read != 0) {
                item.read = 0;
            }
            database.updateMessageRead(item);
        }
        database.releaseResources();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
            // Fields are read in the order the server writes them: a subtype byte, the inner id,
            // two shorts that are skipped, then a session id that replaces the stored one.
            if (data != null && data.content != null && data.id == 3001) {
                ByteReader reader = new ByteReader(data.content);
                int subtype = reader.readByteSafe();
                if (subtype == 2) {
                    int id = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    AppConfig.getInstance().setSessionId(reader.readInt());
                    if (id == 518) {
                        // The short is treated as an element count. When it is 0 or less, no
                        // strings are read, but the list is still refreshed and message 1 is still
                        // posted.
                        if (reader.readShort() > 0) {
                            parseNewsPacket(reader.readStringArray());
                        }
                        updateListView();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Timeouts and network failures still post message 1, so cached items get their read flag
        // written even without a server reply.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        handler.sendEmptyMessage(1);
    }

    public final void parseNewsPacket(String[] strs) {
        try {
            if (loadedNewsIds == null) {
                loadedNewsIds = new SparseIntArray(100);
            }
            for (String jsonString : strs) {
                String logText = "518 str: " + jsonString;
                JSONObject json = new JSONObject(jsonString);
                long messageItemId = json.optLong("md");
                // For example, md 4294967301 (0x100000005) becomes 5. The mask keeps values within
                // 0 to 16777215, which fits in an int without going negative.
                messageItemId &= 16777215L; // Keep only the low 24 bits
                int messageNewsDispatchType = json.optInt("mt");
                if (messageNewsDispatchType != 11 && messageNewsDispatchType != 12 && messageNewsDispatchType != 13 && messageNewsDispatchType != 14) { //舍弃不是这几种的消息
                    continue;
                }
                MessageItem item = new MessageItem();
                item.id = (int) messageItemId;
                item.res = json.optString("res");
                item.des = json.optString("des");
                item.pt = json.optLong("pt") * 1000; // seconds to milliseconds
                item.exp = json.optString("exp");
                item.type = messageNewsDispatchType;
                item.title = json.optString("title", "");
                item.read = 0;
                // If exp is not a JSON object, only this message is skipped and the rest of the
                // batch is still read.
                JSONObject extras;
                try {
                    extras = new JSONObject(item.exp);
                } catch (Exception e) {
                    continue;
                }
                // isAlreadyLoaded also rejects a repeated id within the same batch, because each
                // kept id is appended at once below.
                if (!AccountUtil.matchesClientType(extras.optString("bct"), extras.optString("bcv")) || isAlreadyLoaded(item)) { //和自己的客户类型账户不一致的丢弃，已经加载过的舍弃
                    continue;
                }
                items.add(item);
                // Using size() as the key continues the 0, 1, 2, … numbering that isAlreadyLoaded
                // scans.
                loadedNewsIds.append(loadedNewsIds.size(), item.id);
                database.insertMessage(item);
            }
        } catch (Exception e) {
        } finally {
            database.releaseResources();
        }
    }
}
