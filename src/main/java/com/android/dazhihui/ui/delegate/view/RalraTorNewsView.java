/*
 * Shows at most two news items about the user's self-selected stocks, each with its stock's latest
 * change value. loadSelfNews posts up to 50 stock codes as JSON, and a non-empty reply fills
 * newsList, shows the view and starts a repeating binary quote request for the first two news
 * stocks through the shared BaseFragment. handleResponse passes that request's reply to
 * parseStockResponse, and mergeQuotes then copies change values into the news items. It also
 * builds marketStocks, which lines up by position with newsList and which the adapter reads to tag
 * rows. The view stays hidden when there are no stocks, the reply is empty or the call fails, and
 * row taps open a news detail screen or a stock screen.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.http.HttpMethod;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.news.NewsConstant;
import com.torvetor.news.NewsDetailActivity;
import com.torvetor.news.NewsMoreListActivity;
import com.torvetor.news.OptionNewsActivity;
import com.torvetor.news.bean.OptionHomeNewsRequestBean;
import com.torvetor.news.bean.RalraTorNewsData;
import com.torvetor.news.bean.RalraTorNewsList;
import com.torvetor.news.presenter.NewsListPresenter;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.push.model.CachePolicy;
import request.http.HttpParseRequest;
import net.sydalor.ApiResult;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;
import app.util.StockNavigator;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RalraTorNewsView extends LinearLayout implements RequestCallback {
    /**
     * Backs the adapter. showNews replaces its contents as a whole, and mergeQuotes updates its
     * items in place.
     */
    public ArrayList<RalraTorNewsData> newsList;
    public NewsAdapter adapter;
    /**
     * 1000 * 10 = 10000, passed to netManager.setAutoRequestPeriod as the repeat interval of the
     * quote request.
     */
    public final int autoRequestPeriod = 1000 * 10;
    public TextView moreButton;
    public TextView nameView;
    public RecyclerView recyclerView;


    public RelativeLayout titleLayout;
    /**
     * The HTTP news request built in loadSelfNews; it is null until the first load with at least
     * one self-selected stock.
     */
    public HttpParseRequest.Builder<RalraTorNewsList> request;
    public LookFace theme;
    public LayoutInflater inflater;
    public Context context;
    /**
     * The current repeating quote request. handleResponse compares against it by identity, so
     * replies to a replaced request are dropped.
     */
    public NioRequest nioRequest;
    /**
     * Taken from the first loadSelfNews call only; later calls keep using the first one.
     */
    public BaseFragment netManager;
    /**
     * Lines up with newsList by index and holds a null entry where no quote matched. It is emptied
     * whenever new news arrives, until the next quote reply.
     */
    public List<MarketStockVo> marketStocks = new ArrayList<>();

    public RalraTorNewsView(Context context) {
        this(context, null);
    }

    public RalraTorNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here.
     */
    public RalraTorNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        newsList = new ArrayList<>();
        this.context = context;
        // The context field must be assigned first, because initViews builds the layout manager
        // and the More click handler from it.
        initViews();
    }

    /**
     * Title colours follow ThemeManager's current look, not the argument. The argument is only
     * stored for the adapter's row colouring, and notifyDataSetChanged rebinds the rows with it.
     */
    public void applyTheme(LookFace theme) {
        this.theme = theme;
        if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
            titleLayout.setBackgroundColor(0xFF262D38);
            nameView.setTextColor(0xFFD6E0ED);
            moreButton.setTextColor(0xFF939495);
        } else {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_white));
            nameView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
            moreButton.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the layout into this view and wires the list and the More button. It must run
     * before applyTheme, which uses the views found here.
     */
    public final void initViews() {
        theme = ThemeManager.getInstance().getLookFace();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ralrator_news_view, this);

        recyclerView = findViewById(R.id.rv);

        titleLayout = findViewById(R.id.relTitle);
        nameView = findViewById(R.id.home_news_name);
        moreButton = findViewById(R.id.home_news_more_button);

        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);


        // Vertical scrolling is turned off so the two rows at most never scroll inside the list
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // Both target screens get the same extras, and the feature switch only picks which
        // activity opens.
        moreButton.setOnClickListener(view -> {
            Functions.recordEvent("", 1148);
            Intent intent = null;
            if (FeatureSwitches.isSupportMarketNewStyle()) {
                intent = new Intent(context, OptionNewsActivity.class);
            } else {
                intent = new Intent(context, NewsMoreListActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", "1");
            bundle.putInt("type", NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.getType());
            bundle.putString("name", context.getResources().getString(R.string.stock_self_news));
            bundle.putBoolean("self_news_all", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    /**
     * The view stays hidden until showNews gets a non-empty reply.
     */
    public void loadSelfNews(BaseFragment netManager) {
        setVisibility(GONE);
        if (this.netManager == null) {
            this.netManager = netManager;
        }
        Integer.parseInt("1");
        Vector<RalraTor> stockVec = getFirstRalraTorVector();
        // With no self-selected stocks, pending requests on netManager are cleared and no HTTP
        // call is made, so any earlier quote polling also stops.
        if (stockVec == null || stockVec.size() == 0) {
            this.netManager.clearRequest();
            setVisibility(GONE);
            return;
        }
        new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> param = new LinkedHashMap<>();

        StringBuilder sb = new StringBuilder();
        // Only the first 50 codes are sent. For example, codes A, B and C build "A,B,C," and
        // deleting the last character gives "A,B,C". The check above guarantees at least one code,
        // so the delete always has a trailing comma to remove.
        int min = Math.min(stockVec.size(), 50);
        for (int i = 0; i < min; i++) {
            sb.append(stockVec.get(i).getCode()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        OptionHomeNewsRequestBean optionQueryBean = new OptionHomeNewsRequestBean("", sb.toString());

        String jsonBody = new GsonBuilder().disableHtmlEscaping().create().toJson(optionQueryBean);
        CachePolicy policy = new CachePolicy();
        policy.addHeader("Content-Type", "application/json");
        // The reply is parsed into RalraTorNewsList. Success goes to showNews and any error to
        // onRequestFailed, which hides the view.
        request = new HttpParseRequest.Builder<RalraTorNewsList>()
                .url(String.format(NewsConstant.Companion.getSelfNewsUrl(), FeatureSwitches.getFlag()))
                .headers(policy)
                .method(HttpMethod.POST)
                .body(jsonBody.getBytes(java.nio.charset.StandardCharsets.UTF_8))
                .setResponseClass(RalraTorNewsList.class)
                .setListeners(
                        list -> showNews(list),
                        error -> onRequestFailed(error)
                )
                .execute();
    }

    private Vector<RalraTor> getFirstRalraTorVector() {
        return SelfSelectedStockManager.getInstance().getRalraTorVec();
    }

    /**
     * A non-empty reply replaces the news and clears old quotes so rows do not carry tags for
     * stocks from the previous list. It then restarts quote polling for the new items. An empty
     * reply hides the view.
     */
    private void showNews(RalraTorNewsList list) {
        if (list.getData().size() > 0) {
            setVisibility(VISIBLE);
            newsList.clear();
            marketStocks.clear();
            newsList.addAll(list.getData());
            adapter.notifyDataSetChanged();
            startAutoRequest(list.getData());
        } else {
            setVisibility(GONE);
        }
    }

    private void onRequestFailed(ApiResult error) {
        setVisibility(GONE);
    }

    /**
     * Needs netManager, so it must only run after loadSelfNews has stored one. Any previous
     * request is removed first, so only one quote request polls at a time. The new request is
     * registered as the repeating request and is also sent once right away.
     */
    public final void startAutoRequest(List<RalraTorNewsData> list) {
        if (nioRequest != null) {
            netManager.removeRequest(nioRequest);
        }
        nioRequest = new NioRequest();
        nioRequest.setAccountId("资讯-快讯-股票-自动请求-NioRequest");
        nioRequest.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);

        List<PacketWriter> requestList = buildRequests(list);
        nioRequest.setRequests(requestList);
        nioRequest.setCallback(this);

        netManager.setAutoRequestPeriod(autoRequestPeriod);
        netManager.setAutoRequest(nioRequest);
        netManager.startAutoRequestPeriod();
        netManager.sendRequest(nioRequest);
    }

    /**
     * Builds a single packet for the codes of the first two news items, matching the adapter's
     * two-row cap. For example, five news items give codes for items 0 and 1 and the name
     * "...index=0 total=2". index stays 0 because only one packet is built.
     */
    public final List<PacketWriter> buildRequests(List<RalraTorNewsData> list) {
        Vector<String> requestList = new Vector<>();

        for (int i = 0; i < list.size(); i++) {
            if (i >= 2) {
                break;
            }
            requestList.add(list.get(i).getStockcode());
        }

        List<PacketWriter> packets = new ArrayList<>();
        int stockCount = requestList.size();
        int index = 0;
        PacketWriter quotesRequest = new PacketWriter(0xB8B);
        quotesRequest.writeShort(0x6B);
        quotesRequest.writeShort(0);
        quotesRequest.writeStringVector(requestList);
        String requestName = "资讯-快讯-股票-自动请求-index=" + index + " total=" + stockCount;
        quotesRequest.setName(requestName);
        packets.add(quotesRequest);

        return packets;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (request != null) {
            request.onStart();
        }
    }


    @Override
    public void handleTimeout(Request request) {
    }

    /**
     * Only replies to the current nioRequest are parsed, and a reply with no data is ignored.
     * Timeouts and network exceptions do nothing, so rows keep their last merged values until the
     * next periodic reply.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (request == nioRequest) {
            PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
            if (responseData == null) {
                return;
            }
            parseStockResponse(responseData);
        }
    }

    @Override
    public void netException(Request request, Exception e) {

    }



    /**
     * The reply starts with four shorts: function, field, one that is skipped, and the stock
     * count. Quotes are built only for function 0x6B with field 0. In every other case an empty
     * list is merged, which leaves every marketStocks slot null while keeping the current change
     * values. Any exception, such as a short buffer, drops the whole batch before the merge.
     */
    public final void parseStockResponse(PacketResponse.ResponseData responseData) {
        try {
            ByteReader reader = new ByteReader(responseData.data);
            int func = reader.readShort();
            int field = reader.readShort();
            reader.readShort();
            int stocksize = reader.readShort();
            ArrayList<MarketStockVo> quotes = new ArrayList<>();
            if (func == 0x6B) {
                if (func == 0x6B && field == 0) {
                    for (int i = 0; i < stocksize; i++) {
                        MarketStockVo stock = new MarketStockVo();
                        String gpdm = reader.readString();// code
                        String gpmc = reader.readString();// name
                        stock.setStockCode(gpdm);
                        stock.setStockName(gpmc);
                        stock.setDecl(reader.readByteSafe());
                        stock.setType(reader.readByteSafe());
                        stock.setZs(reader.readInt());// 昨收
                        // The unassigned reads skip values so the fields that follow stay at the
                        // right offsets. Each stock must be read in exactly this order.
                        reader.readInt();
                        stock.setZxData(reader.readInt());// 现价
                        reader.readInt();
                        reader.readInt();
                        stock.setCje(reader.readInt());// 成交额
                        stock.setLoanable(false);
                        quotes.add(stock);
                    }
                }
                reader.close();
            }
            mergeQuotes(quotes);
        } catch (Exception e) {
        }
    }

    /**
     * For each news item takes the first quote with the same code and copies its change value;
     * news items with no matching quote keep their old value and hold an empty slot, so positions
     * stay aligned.
     */
    public final void mergeQuotes(ArrayList<MarketStockVo> quotes) {
        marketStocks.clear();
        for (RalraTorNewsData stock : newsList) {
            MarketStockVo matched = null;
            for (MarketStockVo quote : quotes) {
                if (stock.getStockcode().equals(quote.getCode())) {
                    stock.setZf(quote.getZf());
                    matched = quote;
                    break;
                }
            }
            // The quote list is searched once per news item, so every news item in newsList gets a
            // slot, not just the two shown.
            marketStocks.add(matched);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds rows from newsList and reads marketStocks and the theme field when binding.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.ralrator_news_item, null);
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsAdapter.NewsViewHolder newsViewHolder, int postion) {
            String timeStr = Functions.formatNewsTime(newsList.get(postion).getOtime());
            newsViewHolder.getTimeView().setText(timeStr);
            newsViewHolder.getTitleView().setText(newsList.get(postion).getTitle());

            newsViewHolder.getStockNameView().setText(newsList.get(postion).getStockname());
            // A change value starting with "+" gets the first background, a value starting with
            // "0.0" or equal to "--" gets the second, and anything else, such as "-1.20", gets the
            // third. The value must be non-null here.
            String zf = newsList.get(postion).getZf();
            if (zf.startsWith("+")) {
                newsViewHolder.getZfView().setBackgroundColor(Color.parseColor("#ff6060"));
            } else if (zf.startsWith("0.0") || zf.equals("--")) {
                newsViewHolder.getZfView().setBackgroundColor(Color.parseColor("#8d8d8d"));
            } else {
                newsViewHolder.getZfView().setBackgroundColor(Color.parseColor("#289b09"));
            }

            // The source view is hidden for an empty source and shown again otherwise.
            if (TextUtils.isEmpty(newsList.get(postion).getSource())) {
                newsViewHolder.getSourceView().setVisibility(View.GONE);
            } else {
                newsViewHolder.getSourceView().setVisibility(View.VISIBLE);
                newsViewHolder.getSourceView().setText(newsList.get(postion).getSource());
            }

            newsViewHolder.getZfView().setText(newsList.get(postion).getZf());

            // The news item is stored as the row's tag. Both click listeners read it back at tap
            // time, so a reused holder always acts on its latest bound item.
            newsViewHolder.itemView.setTag(newsList.get(postion));
            // A quote tag is only set when one exists at this position; otherwise any tag from an
            // earlier bind is cleared.
            if (marketStocks.size() > 0 && postion <= marketStocks.size() - 1) {
                newsViewHolder.itemView.setTag(R.id.stock, marketStocks.get(postion));
            } else {
                newsViewHolder.itemView.setTag(R.id.stock, null);
            }
            // Uses the theme field set at start-up or by applyTheme, not ThemeManager's current
            // look.
            if (theme == LookFace.WHITE) {
                newsViewHolder.getLineView().setBackgroundColor(0xFFDDDDDD);
                newsViewHolder.getTopLineView().setBackgroundColor(0xFFDDDDDD);
                newsViewHolder.getTitleView().setTextColor(0xFF343434);
                newsViewHolder.getStockNameView().setTextColor(0xFF343434);
                newsViewHolder.getStockLayout().setBackgroundResource(R.drawable.bg_white);
                newsViewHolder.itemView.setBackgroundResource(R.drawable.bg_white);
            } else {
                newsViewHolder.getLineView().setBackgroundColor(0xFF13232C);
                newsViewHolder.getTopLineView().setBackgroundColor(0xFF13232C);
                newsViewHolder.getTitleView().setTextColor(0xFFB4BFCC);
                newsViewHolder.getStockNameView().setTextColor(0xFFB4BFCC);
                newsViewHolder.getStockLayout().setBackgroundResource(R.drawable.functions_item_black_bg);
                newsViewHolder.itemView.setBackgroundResource(R.drawable.functions_item_black_bg);
            }
        }

        @Override
        public int getItemCount() {
            if (newsList == null)
                return 0;
            // The row count is capped at two, so five news items give 2 rows and one item gives 1.
            return newsList.size() > 2 ? 2 : newsList.size();
        }

        /**
         * Click listeners are attached once per holder and read the item's tags at tap time, not
         * at bind time.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {

            public View lineView;
            public View topLineView;
            public LinearLayout stockLayout;
            public TextView zfView;
            public TextView timeView;
            public TextView titleView;
            public TextView sourceView;
            public TextView stockNameView;

            public NewsViewHolder(View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.line);
                topLineView = itemView.findViewById(R.id.topLine);
                stockLayout = itemView.findViewById(R.id.layStock);
                zfView = itemView.findViewById(R.id.tvZf);
                timeView = itemView.findViewById(R.id.tvTime);
                titleView = itemView.findViewById(R.id.tvTitle);
                sourceView = itemView.findViewById(R.id.tvSource);
                stockNameView = itemView.findViewById(R.id.tvStockName);

                // Codes containing "BI" open the market screen from the news data alone. Other
                // codes need a merged quote at that position, and without one the tap does
                // nothing.
                stockLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RalraTorNewsData ralraTorNewsData = (RalraTorNewsData) itemView.getTag();
                        MarketStockVo marketStock = (MarketStockVo) itemView.getTag(R.id.stock);
                        String stockCode = ralraTorNewsData.getStockcode();
                        if (stockCode.contains("BI")) {
                            MarketVo vo = new MarketVo(ralraTorNewsData.getStockcode(), false, false, -1);
                            Functions.openMarketScreen(context, vo, stockCode);
                        } else {
                            if (marketStock == null) {
                                return;
                            }
                            StockVo stockVo = new StockVo(marketStock.getName(), marketStock.getStockCode(), marketStock.getType(), marketStock.isLoanable());
                            Vector<StockVo> vector = new Vector<>();
                            vector.add(stockVo);
                            Bundle bundle = new Bundle();
                            // The stock is passed both in the one-element vector and as the
                            // "stock_vo" extra.
                            bundle.putParcelable("stock_vo", vector.get(0));
                            StockNavigator.openStockScreen(context, vector, 0, bundle);
                        }

                    }
                });

                // Types "1" to "5" map to string resources, and any other type gets the fixed
                // label. getType must not return null.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RalraTorNewsData data = (RalraTorNewsData) v.getTag();

                        String type = data.getType();
                        String classify = "";
                        if (type.equals("1")) {
                            classify = getResources().getString(R.string.news_xxdl);
                        } else if (type.equals("2")) {
                            classify = getResources().getString(R.string.news_yjbg);
                        } else if (type.equals("3")) {
                            classify = getResources().getString(R.string.news_gsxw);
                        } else if (type.equals("4")) {
                            classify = getResources().getString(R.string.news_gsgg);
                        } else if (type.equals("5")) {
                            classify = getResources().getString(R.string.news_zxyq);
                        } else {
                            classify = "热点新闻";
                        }

                        NewsDetailActivity.open(context,
                                data.getUrl(),
                                "",
                                data.getTitle(),
                                classify,
                                data.getSource(),
                                "",
                                "");
                    }
                });

            }

            public View getLineView() {
                return lineView;
            }

            public View getTopLineView() {
                return topLineView;
            }

            public LinearLayout getStockLayout() {
                return stockLayout;
            }

            public TextView getTimeView() {
                return timeView;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getStockNameView() {
                return stockNameView;
            }

            public TextView getZfView() {
                return zfView;
            }

            public TextView getSourceView() {
                return sourceView;
            }
        }
    }
}
