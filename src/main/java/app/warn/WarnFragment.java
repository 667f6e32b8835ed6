/*
 * Lazily loaded fragment that shows one of three stored warning lists: price warnings, watchlist
 * messages or new-stock messages, picked by the integer "type" argument. When its view is created
 * it first shows what the local store already holds for the logged-in account, then sends a 518
 * sub-packet wrapped in a 3001 packet. handleResponse parses the reply, saveMessages stores each
 * entry not already known through AppContext, and showData reads the store again and switches
 * between the list and the empty image. The adapter reads the same three list fields through the
 * same type switch, so showData must replace the right list before the adapter is notified.
 */
package app.warn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreenActivity;
import com.android.dazhihui.ui.widget.MessageListView;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.core2.AppContext.NewsMessage;
import app.core2.AppContext.NoticeMessage;
import app.core2.AppContext.PriceWarn;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketResponse.ResponseData;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.LazyLoadFragment;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 功能：消息预警
 */
public class WarnFragment extends LazyLoadFragment {
    /**
     * Shared singletons. dataManager does the inserts and updates; repository does the reads that
     * fill the lists and the duplicate checks.
     */
    public AppContext dataManager;
    public LocalDataStore repository;

    public MessageListView listView;//列表
    public ImageView emptyImage;//空白页
    public WarnAdapter adapter;
    /**
     * Only 0, 1 and 10 select a list in showData, updateListVisibility and the adapter. Any other
     * value leaves every list untouched and the adapter empty.
     */
    public int type;
    public LayoutInflater inflater;
    /**
     * The adapter displays these three lists, and showData and saveMessages reassign them. Only
     * the one matching type is shown.
     */
    public List<AppContext.PriceWarn> priceWarns = new ArrayList<>();//股价预警
    public List<AppContext.NewsMessage> selfWarns = new ArrayList<>();//自选股消息
    public List<AppContext.NewsMessage> newStockWarns = new ArrayList<>();//新股消息
    /**
     * Both formatters take the millisecond times stored by saveMessages. bindItem uses one for the
     * row's date and the other for its hour and minute.
     */
    public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");

    public WarnFragment() {
        dataManager = AppContext.getInstance();
        repository = LocalDataStore.getInstance();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Every check must pass before anything is read. A response of another class, with null
        // data or null bytes, or with a type other than 3001 is ignored without refreshing the
        // screen.
        if (response instanceof PacketResponse) {
            ResponseData responseData = ((PacketResponse) response).getData();
            if (responseData != null) {
                byte[] buffer = responseData.data;
                if (buffer != null) {
                    if (responseData.type == 3001) {
                        ByteReader reader = new ByteReader(buffer);
                        // The leading byte 2 matches the writeByte(2) in requestMessages. The
                        // reads that follow must stay in this order, because each one moves the
                        // reader forward through the reply.
                        if (reader.readByte() == 2) {
                            // The packet id is kept for the switch below. The two shorts after it
                            // are read only to skip past them, and the string after those is
                            // stored as the push token.
                            int pktID = reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            AppConfig.getInstance().setPushToken(reader.readString());
                            switch (pktID) {
                                case 0x0206: {
                                    // A negative status short skips parsing and saving. showData
                                    // still runs, so the list is refreshed from the local store
                                    // whatever the status.
                                    if (reader.readShort() >= 0) {
                                        String[] stringArray = reader.readStringArray();
                                        saveMessages(stringArray);
                                    }
                                    showData();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before initList, because both showData and requestMessages
        // branch on type.
        readArguments(getArguments());
        View view = inflater.inflate(R.layout.warn_fragment_layout, null);
        findViews(view);
        initList();
        super.markViewCreated();
        return view;
    }

    /**
     * With no bundle, type keeps its default 0 and the fragment shows price warnings.
     */
    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.type = bundle.getInt("type");
        }
    }

    public final void findViews(View view) {
        listView = (MessageListView) view.findViewById(R.id.message_list_view);
        emptyImage = (ImageView) view.findViewById(R.id.msg_empty_img);
    }

    public final void initList() {
        // The adapter's getView uses this inflater, so it must exist before the adapter is
        // attached.
        inflater = LayoutInflater.from(getActivity());
        listView.setCacheColorHint(0);
        // The adapter must be set before showData, because updateListVisibility calls
        // notifyDataSetChanged on it. Local data is shown first, and the server request then
        // refreshes it through handleResponse.
        adapter = new WarnAdapter();
        listView.setAdapter(adapter);
        showData();
        requestMessages();
    }

    //显示数据
    public final void showData() {
        // When the user is logged out, the empty image is shown for every type and the lists keep
        // whatever they held.
        if (!TradeConfig.isLoggedIn()) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            return;
        }
        //从本地存储中获取数据
        switch (type) {
            case 0://股价预警
                // accountInfo[0] is used as the phone key for the logged-in account. Each read is
                // followed by releaseResources(), so the repository is opened and released around every
                // query.
                priceWarns = repository.getWarnsByPhone(AccountTable.accountCredentials[0]);
                repository.releaseResources();
                break;
            case 1://自选股消息
                // Watchlist messages are read from category 0, which is the category saveMessages
                // gives to mt 1 entries.
                selfWarns = repository.getTemplatesByTypeAndPhone(0, AccountTable.accountCredentials[0]);
                repository.releaseResources();
                break;
            case 10://新股消息
                newStockWarns = repository.getTemplatesByTypeAndPhone(10, AccountTable.accountCredentials[0]);
                repository.releaseResources();
                break;
            default:
                break;
        }
        updateListVisibility();
    }

    //数据处理
    public final void saveMessages(String[] stringArray) {
        try {
            // Each string is parsed as one JSON object, and its "mt" value picks how it is stored.
            // Any mt other than 0, 1, 2, 3, 6 or 10 is skipped. An exception on any string ends
            // the loop, so entries parsed before it stay stored and later ones are not handled.
            for (String sjson : stringArray) {
                String logText = "518 str: " + sjson;
                JSONObject jsonObject = new JSONObject(sjson);
                // 取md的低24位作为消息id
                long id = jsonObject.optLong("md") & 0xFFFFFFL;
                int mt = jsonObject.optInt("mt");
                if (mt == 0) {//股价预警
                    PriceWarn priceWarn = new PriceWarn();
                    priceWarn.id = (int) id;
                    priceWarn.content = jsonObject.optString("des");
                    // "pt" is multiplied by 1000 to get milliseconds, so pt = 90 becomes 90000. A
                    // missing "pt" gives 0.
                    priceWarn.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (exp != null) {
                        priceWarn.stockCode = exp.optString("StkCode");
                        priceWarn.stockName = exp.optString("StkName");
                    }
                    boolean isContainer = true;
                    // This read loads all stored price warnings, not just the current phone's, and
                    // overwrites the priceWarns field. showData later replaces it with the
                    // filtered list.
                    priceWarns = repository.getAllWarns();
                    repository.releaseResources();
                    // The duplicate check looks at every stored entry, in the order the
                    // repository returns them. The same check applies to every mt branch below.
                    for (int i = 0; i < priceWarns.size(); i++) {
                        if (priceWarns.get(i).messageId == priceWarn.id) {
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertPriceWarn(priceWarn, false);
                    }
                } else if (mt == 1) {//自选股消息
                    // Category 0 links these messages to the type 1 list, which showData reads
                    // with category 0.
                    NewsMessage newsMessage = new NewsMessage();
                    newsMessage.id = (int) id;
                    newsMessage.content = jsonObject.optString("des");
                    newsMessage.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (exp != null) {
                        newsMessage.rt = exp.optString("rt");
                        newsMessage.ty = exp.optInt("ty");
                        newsMessage.url = exp.optString("url");
                        newsMessage.code = exp.optString("code");
                    }
                    boolean isContainer = true;
                    newsMessage.category = 0;
                    selfWarns = repository.getTemplatesByType(0);
                    repository.releaseResources();
                    for (int i = 0; i < selfWarns.size(); i++) {
                        if (selfWarns.get(i).messageId == newsMessage.id) {
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertRalraTorMessage(newsMessage, false);
                    }
                } else if (mt == 2) {
                    // Notice messages go to a separate public store, and none of the three lists
                    // in this fragment shows them.
                    NoticeMessage noticeMessage = new NoticeMessage();
                    noticeMessage.id = (int) id;
                    noticeMessage.content = jsonObject.optString("des");
                    noticeMessage.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (exp != null) {
                        noticeMessage.url = exp.optString("Url");
                    }
                    boolean isContainer = true;
                    List<NoticeMessage> list = repository.getAllPublic();
                    repository.releaseResources();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).messageId == noticeMessage.id) {
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertNoticeMessage(noticeMessage, false);
                    }
                } else if (mt == 3) {
                    // Category 3 entries are stored, but showData does not read them for any type.
                    NewsMessage newsMessage = new NewsMessage();
                    newsMessage.id = (int) id;
                    newsMessage.content = jsonObject.optString("des");
                    newsMessage.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (exp != null) {
                        newsMessage.rt = exp.optString("rt");
                        newsMessage.ty = exp.optInt("ty");
                        newsMessage.url = exp.optString("url");
                        newsMessage.code = exp.optString("code");
                    }
                    boolean isContainer = true;
                    newsMessage.category = 3;
                    List<NewsMessage> list = repository.getTemplatesByType(3);
                    repository.releaseResources();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).messageId == newsMessage.id) {
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertNewsMessage(newsMessage, false);
                    }
                } else if (mt == 6) {
                    // mt 6 entries read their own "exp" keys: "URL" and "Code" are capitalized
                    // here, unlike in the other branches.
                    NewsMessage newsMessage = new NewsMessage();
                    newsMessage.id = (int) id;
                    newsMessage.content = jsonObject.optString("des");
                    newsMessage.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (null != exp) {
                        String url = exp.optString("URL");
                        String code = exp.optString("Code");
                        newsMessage.code = code;
                        newsMessage.url = url;
                        long time = exp.optLong("Time");
                        String name = exp.optString("Name");
                        String Strategy = exp.optString("Strategy");
                        String Center = exp.optString("Center");
                        double Price = exp.optDouble("Price");
                        if (!TextUtils.isEmpty(Center)) {
                            // The template placeholders are filled in order. {0} becomes the
                            // "Time" seconds formatted as hours and minutes in the default locale,
                            // {1} the name, {2} the strategy and {3} the price. Example: "{2} at
                            // {3}" with Strategy "breakout" and Price 12.5 becomes "breakout at
                            // 12.5". A missing Price gives NaN from optDouble, which prints as
                            // "NaN".
                            String timeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time * 1000));
                            Center = Center.replace("{0}", timeStr);
                            if (name != null)
                                Center = Center.replace("{1}", name);
                            if (Strategy != null)
                                Center = Center.replace("{2}", Strategy);
                            Center = Center.replace("{3}", String.valueOf(Price));
                            // The filled "Center" template replaces the "des" text set above.
                            // A missing or empty template leaves the "des" text in place.
                            newsMessage.content = Center;
                        }
                    }
                    boolean isContainer = true;
                    newsMessage.category = 6;
                    List<NewsMessage> list = repository.getTemplatesByType(6);
                    repository.releaseResources();
                    // Unlike the other branches, a duplicate id here can still cause a write. When
                    // the incoming time is nonzero and differs from the stored one,
                    // updateStrategyMessage is called with the new message instead of inserting
                    // it.
                    for (int i = 0; i < list.size(); i++) {
                        NewsMessage msg = list.get(i);
                        if (msg.messageId == newsMessage.id) {
                            if (0 != newsMessage.time) {
                                if (msg.time != newsMessage.time) {
                                    msg.time = newsMessage.time;
                                    dataManager.updateStrategyMessage(newsMessage);
                                }
                            }
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertStrategyMessage(newsMessage, false);
                    }
                } else if (mt == 10) {//新股消息
                    NewsMessage newsMessage = new NewsMessage();
                    newsMessage.id = (int) id;
                    newsMessage.content = jsonObject.optString("des");
                    newsMessage.time = jsonObject.optLong("pt") * 1000;
                    JSONObject exp = jsonObject.optJSONObject("exp");
                    if (exp != null) {
                        newsMessage.rt = exp.optString("rt");
                        newsMessage.ty = exp.optInt("ty");
                        newsMessage.url = exp.optString("url");
                        // New-stock entries take their stock code from "StkCode", not "code". That
                        // stock code is what the detail click later opens.
                        newsMessage.code = exp.optString("StkCode");
                    }
                    boolean isContainer = true;
                    newsMessage.category = 10;
                    // Category 10 matches the type 10 read in showData. The newStockWarns field is
                    // overwritten here and is replaced again when showData runs.
                    newStockWarns = repository.getTemplatesByType(10);
                    repository.releaseResources();
                    for (int i = 0; i < newStockWarns.size(); i++) {
                        if (newStockWarns.get(i).messageId == newsMessage.id) {
                            isContainer = false;
                            break;
                        }
                    }
                    if (isContainer) {
                        dataManager.insertNewStockMessage(newsMessage, false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void updateListVisibility() {
        // isList starts true, so a type outside 0, 1 and 10 shows the list view, and its adapter
        // count is 0.
        boolean isList = true;
        switch (type) {
            case 0:
                // A null list and an empty list are handled the same way: both show the empty
                // image instead of the list.
                if (priceWarns == null || priceWarns.size() == 0) {
                    isList = false;
                }
                break;
            case 1:
                if (selfWarns == null || selfWarns.size() == 0) {
                    isList = false;
                }
                break;
            case 10://新股
                if (newStockWarns == null || newStockWarns.size() == 0) {
                    isList = false;
                }
                break;
            default:
                break;
        }
        if (isList) {
            emptyImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is notified only in the visible branch, after showData has already
            // replaced the list field.
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    public final void requestMessages() {
        // The outer 3001 packet starts with byte 2, which handleResponse checks in the reply. The
        // 518 sub-packet below is written field by field, and the server reads it in this order.
        PacketWriter pkt = new PacketWriter(3001);
        pkt.writeByte(2);
        PacketWriter packet = new PacketWriter(518);
        packet.writeString(UserManager.getInstance().getUserName());
        packet.writeString(ThemeManager.getInstance().getClientId());
        packet.writeByte(ThemeManager.getInstance().getClientType());
        packet.writeString(ThemeManager.getInstance().getClientVersion());
        // The fragment's type is sent, so the reply is expected to carry messages for this list.
        packet.writeInt(type);

        // These two ints and the byte are fixed values sent with every request.
        packet.writeInt(0);
        packet.writeInt(100);
        packet.writeByte(1);
        // The sub-packet is attached together with the stored push parameter. The listener is
        // registered before sending so the reply reaches handleResponse.
        pkt.addSubPacket(packet, 1, AppConfig.getInstance().getPushParam());
        NioRequest reqRegisterPushInFirst = new NioRequest(pkt, NioRequest.NioRequestType.BEFRORE_LOGIN);
        registRequestListener(reqRegisterPushInFirst);
        sendRequest(reqRegisterPushInFirst);
    }

    /**
     * Each adapter method switches on the enclosing fragment's type and reads that fragment's list
     * fields directly, so a reassigned list is picked up on the next notifyDataSetChanged.
     */
    public class WarnAdapter extends BaseAdapter {
        public ViewHolder holder;

        @Override
        public int getCount() {
            // A null list counts as 0 rows, and so does any type outside 0, 1 and 10.
            int size = 0;
            switch (type) {
                case 0:
                    size = priceWarns == null ? 0 : priceWarns.size();
                    break;
                case 1:
                    size = selfWarns == null ? 0 : selfWarns.size();
                    break;
                case 10:
                    size = newStockWarns == null ? 0 : newStockWarns.size();
                    break;
                default:
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // A position is only looked up when the list is non-empty. Otherwise, and for unknown
            // types, null is returned.
            Object item = null;
            switch (type) {
                case 0:
                    if (priceWarns != null && priceWarns.size() != 0) {
                        item = priceWarns.get(position);
                    }
                    break;
                case 1:
                    if (selfWarns != null && selfWarns.size() != 0) {
                        item = selfWarns.get(position);
                    }
                    break;
                case 10:
                    if (newStockWarns != null && newStockWarns.size() != 0) {
                        item = newStockWarns.get(position);
                    }
                    break;
                default:
                    break;
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, because the stored entries do not give the
            // adapter a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their child views are cached in a ViewHolder stored
            // as the view's tag. Recycled rows get their holder back from that tag and are then
            // rebound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.warn_fragment_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_iv);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
                holder.warnLayout = (LinearLayout) convertView.findViewById(R.id.warn_ll);
                holder.messageText = (TextView) convertView.findViewById(R.id.message_tv);
                holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.details_rl);
                holder.detailText = (TextView) convertView.findViewById(R.id.detail_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(holder, position);
            return convertView;
        }

        public final void bindItem(ViewHolder holder, int position) {
            switch (type) {
                case 0:
                    // Price-warning rows are the only ones that show warnLayout. A click on it
                    // opens MessageWarnScreenActivity with no extras.
                    final PriceWarn priceWarnItem = priceWarns.get(position);
                    holder.titleText.setText("股价预警");
                    holder.dateText.setText(sf.format(priceWarnItem.time));
                    holder.timeText.setText(sfTime.format(priceWarnItem.time));
                    holder.messageText.setText(priceWarnItem.message);
                    holder.iconImage.setImageResource(R.drawable.gujiayujing);
                    holder.warnLayout.setVisibility(View.VISIBLE);
                    holder.warnLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WarnFragment.this.getActivity(), MessageWarnScreenActivity.class);
                            WarnFragment.this.startActivity(intent);
                        }
                    });
                    bindDetailClick(holder.detailsLayout, priceWarnItem.code);
                    break;
                case 1:
                    final NewsMessage selfWarnItem = selfWarns.get(position);
                    holder.titleText.setText("自选股消息");
                    holder.dateText.setText(sf.format(selfWarnItem.time));
                    holder.timeText.setText(sfTime.format(selfWarnItem.time));
                    holder.messageText.setText(selfWarnItem.message);
                    holder.iconImage.setImageResource(R.drawable.zixuanguxiaoxi);
                    // warnLayout is hidden for watchlist rows, so a row recycled from a visible
                    // layout does not keep showing it.
                    if (holder.warnLayout.getVisibility() != View.GONE) {
                        holder.warnLayout.setVisibility(View.GONE);
                    }
                    bindDetailClick(holder.detailsLayout, selfWarnItem.code);
                    break;
                case 10://新股
                    final NewsMessage newsMessage = newStockWarns.get(position);
                    // New-stock rows reuse the price-warning icon, and they hide warnLayout just
                    // like watchlist rows.
                    holder.titleText.setText("新股涨停打开");
                    holder.dateText.setText(sf.format(newsMessage.time));
                    holder.timeText.setText(sfTime.format(newsMessage.time));
                    holder.messageText.setText(newsMessage.message);
                    holder.iconImage.setImageResource(R.drawable.gujiayujing);
                    if (holder.warnLayout.getVisibility() != View.GONE) {
                        holder.warnLayout.setVisibility(View.GONE);
                    }
                    bindDetailClick(holder.detailsLayout, newsMessage.code);
                    break;
                default:
                    break;
            }
        }

        //跳转详情
        public final void bindDetailClick(View view, final String code) {
            // The listener is replaced on every bind, so each recycled row opens the code of its
            // current item. An empty or null code makes the click do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(code)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        // The stock is opened from its code only. The name is empty and the int is
                        // -1, and the code is also passed in the bundle under "code".
                        StockVo stockVo = new StockVo("", code, -1, false);
                        StockNavigator.openStock(WarnFragment.this.getActivity(), stockVo, bundle);
                    }
                }
            });
        }
    }

    /**
     * Holds the child views of one row, found once in getView and then reused whenever the row is
     * recycled.
     */
    public class ViewHolder {
        public TextView dateText;
        public ImageView iconImage;
        public TextView timeText;
        public TextView titleText;
        public LinearLayout warnLayout;
        public TextView messageText;
        public RelativeLayout detailsLayout;
        public TextView detailText;
    }
}
