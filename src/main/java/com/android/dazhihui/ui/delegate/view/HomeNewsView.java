/*
 * Builds a vertical home-page news feed from a JSON reply. requestNews sends an HTTP request with
 * this view as its callback. handleResponse cuts the JSON array out of the reply, passes the
 * "data" object of its first element to loadNewsFromJson, and then caches that JSON text in a file
 * keyed by the date taken at construction. loadNewsFromJson turns each entry into a JpNewsVo,
 * sorts and counts them in countViewTypes, and rebuilds the children as web views, stock news
 * views or list sections backed by NewsAdapter. The theme methods later re-colour the existing
 * children and the stock view array in place.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.HomeNewsItemView;
import com.android.dazhihui.ui.widget.HomeNewsWebView;
import com.android.dazhihui.util.Functions;
import com.torvetor.news.NewsDetailActivity;

import app.net.request.HttpRequest;
import app.net.request.ByteResponse;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.client.TradeConstants;
import app.bond.history.HomeFragment;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.ObjectFileStore;
import image.cache.BitmapLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsView extends LinearLayout implements RequestCallback {
    public LookFace lookFace;
    public Context context;
    public HomeFragment homeFragment;
    /**
     * One adapter per list section, filled in child order. Its length is the count from
     * countViewTypes, so slots past the sections actually added stay null.
     */
    public NewsAdapter[] newsAdapters;
    /**
     * Holds the latest request sent; handleResponse ignores replies to any other request object.
     */
    public HttpRequest newsRequest;
    public RalraTorNewsView[] stockNewsViews;
    /**
     * Web URL of the last web-view entry built, including any custid suffix.
     */
    public String currentUrl;
    public int adapterCount;
    public int stockViewCount;
    /**
     * Set once in init from the feature flag. When true, stock news views are themed WHITE
     * whatever lookFace is.
     */
    public boolean whiteTheme;
    public ArrayList<JpNewsVo> newsList = new ArrayList<>();
    /**
     * A yyyy-MM-dd date taken in init and used as the cache key in handleResponse; nothing
     * refreshes it later.
     */
    public String today = null;
    public String tag = "HomeNewsView";

    @Override
    public void handleResponse(Request request, Response response) {
        // Only the reply to the current newsRequest is handled. A reply to an earlier, replaced
        // request falls through.
        if(request == this.newsRequest) {
            ByteResponse res = (ByteResponse)response;
            if(res == null) {
                return;
            }

            // Any exception from decoding, parsing, building views or writing the file is
            // swallowed here, and handling simply ends.
            try {
                byte[] data = res.getData();
                String content = new String(data, "UTF-8");
                // Any text before the first '[' is dropped. If there is no '[', indexOf gives -1,
                // substring throws, and nothing is loaded.
                int tmpIndex1 = content.indexOf("[");
                String substring = content.substring(tmpIndex1);
                JSONArray tmpReplyJson = new JSONArray(substring);
                // Only the first array element is read. Its "data" object must map each key to a
                // section object.
                JSONObject tmpJsonData = tmpReplyJson.getJSONObject(0);
                JSONObject data_json = tmpJsonData.getJSONObject("data");
                this.loadNewsFromJson(data_json);
                // Cache the raw JSON keyed by today's date
                LinkedHashMap aMap = new LinkedHashMap();
                // The stored text is the array from the first '[' onward, not the full reply.
                aMap.put(this.today, substring);
                Context context = this.context;
                String savefile = "/homeAdvertisingAddress.txt";
                ObjectFileStore.writeToFile(context, savefile, aMap);
            } catch (Exception e) {
            }
        }

    }

    public HomeNewsView(Context context) {
        this(context, (AttributeSet)null);
    }

    public HomeNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once on every construction path.
     */
    public HomeNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.init();
    }

    /**
     * Children are re-themed in place without being rebuilt. In the white-theme branch the
     * RalraTorNewsView children are forced to WHITE whatever lookFace1 is, and HomeNewsWebView
     * children are not refreshed there.
     */
    public void applyLookFace(LookFace lookFace1) {
        // The face is stored first so that later stock-view theming and NewsAdapter rows use it
        // too.
        this.lookFace = lookFace1;
        // Nothing is re-themed until loadNewsFromJson has created the adapter array and added
        // children.
        if (this.newsAdapters != null && this.getChildCount() > 0) {
            for (int e = 0; e < this.getChildCount(); ++e) {
                View v = this.getChildAt(e);
                if (this.whiteTheme) {
                    if (v instanceof RalraTorNewsView) {
                        ((RalraTorNewsView) v).applyTheme(LookFace.WHITE);
                    } else if (v instanceof HomeNewsItemView) {
                        ((HomeNewsItemView) v).applyTheme();
                    }
                } else if (v instanceof RalraTorNewsView) {
                    ((RalraTorNewsView) v).applyTheme(lookFace1);
                } else if (v instanceof HomeNewsItemView) {
                    ((HomeNewsItemView) v).applyTheme();
                } else if (v instanceof HomeNewsWebView) {
                    ((HomeNewsWebView) v).onThemeChanged();
                }
            }
        }

        // The fixed colour literal is used only for a BLACK face with the white theme off. Every
        // other case uses the browser_item_selected colour resource.
        if (lookFace1 == LookFace.BLACK) {
            if (this.whiteTheme) {
                this.setBackgroundColor(this.getResources().getColor(R.color.browser_item_selected));
            } else {
                this.setBackgroundColor(-15195603);
            }
        } else {
            this.setBackgroundColor(this.getResources().getColor(R.color.browser_item_selected));
        }

    }

    public final void init() {
        // Orientation 1 is LinearLayout.VERTICAL, so sections stack top to bottom.
        this.setOrientation(1);
        // whiteTheme is true only when the feature flag equals this one value.
        this.whiteTheme = FeatureSwitches.getFlag() == 8661;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.today = sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Each top-level key becomes one JpNewsVo, decoded together with the key itself. A missing
     * "moreurl" throws JSONException before any child view is removed.
     */
    public final void loadNewsFromJson(JSONObject json) throws JSONException {
        // The list is rebuilt from scratch, so each reply replaces all earlier entries.
        this.newsList.clear();
        Iterator keys = json.keys();

        while (keys.hasNext()) {
            String count = (String) keys.next();
            JSONObject newsAdapterIndex = json.getJSONObject(count);
            JpNewsVo newsVo = new JpNewsVo();
            newsVo.setCurrentUrl(newsAdapterIndex.getString("moreurl"));
            newsVo.decodeHome(newsAdapterIndex, count);
            this.newsList.add(newsVo);
        }

        // Must run before the arrays below are sized. It also sorts newsList, which sets the order
        // in which children are added.
        this.countViewTypes();
        this.newsAdapters = new NewsAdapter[this.adapterCount];
        this.removeAllViews();
        this.stockNewsViews = new RalraTorNewsView[this.stockViewCount];
        // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2), with a 10dp gap above each child. The
        // same params object is shared by every child.
        LayoutParams params = new LayoutParams(-1, -2);
        params.topMargin = Functions.dip2px(this.context, 10.0F);
        int adapterIndex = 0;
        int stockIndex = 0;

        for (int i = 0; i < this.newsList.size(); ++i) {
            JpNewsVo newsv = this.newsList.get(i);
            int dataType = newsv.getDataType();
            String key = newsv.getKey();
            // Under one feature flag value, only entries whose key parses to 1000..2000 inclusive,
            // or that isSpecialKey accepts, are shown. For example, key "1500" passes and "2500"
            // is dropped unless it is special. Under any other flag value every entry passes.
            if (FeatureSwitches.getFlag() != 8650 || Functions.parseInt(key) >= 1000 && Functions.parseInt(key) <= 2000 || Functions.isSpecialKey(key)) {
                // dataType 2 is checked before showVer. countViewTypes does not count these
                // entries, so they take no array slot.
                if (dataType == 2) {
                    // Web entries are dropped unless the isSupportYoupin resource is true or the
                    // flag is one of two values.
                    if (!this.getResources().getBoolean(R.bool.isSupportYoupin) && FeatureSwitches.getFlag() != 8650 && FeatureSwitches.getFlag() != 8646) {
                        continue;
                    }

                    this.currentUrl = newsv.getCurrentUrl();
                    // The customer id is appended only for a logged-in account of type 0 under the
                    // one flag value.
                    if (TradeConfig.isLoggedIn() && TradeConfig.accountType == 0 && FeatureSwitches.getFlag() == 8650) {
                        this.currentUrl = this.currentUrl + "&custid=" + TradeConstants.custId;
                    }

                    HomeNewsWebView webView = new HomeNewsWebView(this.context);
                    webView.setHomeFragment(this.homeFragment);
                    webView.setWebUrl(this.currentUrl);
                    webView.onThemeChanged();
                    this.addView(webView, params);
                } else if (newsv.getShowVer() == 2) {
                    // stockIndex stays within stockViewCount because both count the same showVer 2
                    // entries, and the filter can only lower the count here.
                    this.stockNewsViews[stockIndex] = new RalraTorNewsView(this.context);
                    this.addView(this.stockNewsViews[stockIndex], params);
                    ++stockIndex;
                } else if (newsv.getShowVer() == 1) {
                    this.newsAdapters[adapterIndex] = new NewsAdapter();
                    // The adapter keeps the entry's own item list and column name. Display caps
                    // and title renaming happen inside NewsAdapter.
                    this.newsAdapters[adapterIndex].setData(newsv.getDataList(), newsv.getColumnName());
                    HomeNewsItemView itemView = new HomeNewsItemView(this.context);
                    itemView.setNewsInfo(newsv.getColumnName(), newsv.getKey());
                    itemView.setListAdapter(this.newsAdapters[adapterIndex]);
                    itemView.setMoreUrl(newsv.getCurrentUrl());
                    itemView.updateTheme();
                    this.addView(itemView, params);
                    ++adapterIndex;
                }
            }
        }

        // Both calls walk stockNewsViews in full. A slot left null by the key filter above is
        // skipped.
        this.updateStockViews();
        this.applyThemeToStockViews();
    }

    /**
     * Sorts ascending by getSort and counts non-web entries by showVer. Counting happens before
     * the key filter in loadNewsFromJson, so the counts can exceed the children actually built.
     */
    public final void countViewTypes() {
        this.adapterCount = 0;
        this.stockViewCount = 0;
        Collections.sort(this.newsList, new Comparator<JpNewsVo>() {
            @Override
            public int compare(JpNewsVo lhs, JpNewsVo rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        Iterator iterator = this.newsList.iterator();

        while(iterator.hasNext()) {
            JpNewsVo newsVo = (JpNewsVo)iterator.next();
            if(newsVo.getDataType() != 2 && newsVo.getShowVer() == 1) {
                ++this.adapterCount;
            } else if(newsVo.getDataType() != 2 && newsVo.getShowVer() == 2) {
                ++this.stockViewCount;
            }
        }

    }

    /**
     * Each call replaces newsRequest, so only the most recent request's reply is used. Call
     * setHomeFragment first, because the fragment is handed to web views and stock views only
     * while they are built.
     */
    public void requestNews(String url) {
        this.newsRequest = new HttpRequest();
        this.newsRequest.setUrl(url);
        this.newsRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(this.newsRequest);
    }

    /**
     * Asks each stock view to load its own news, passing the fragment held at call time.
     */
    public void updateStockViews() {
        if(this.stockNewsViews != null && this.stockNewsViews.length != 0) {
            RalraTorNewsView[] views = this.stockNewsViews;
            int length = views.length;

            for(int index = 0; index < length; ++index) {
                RalraTorNewsView w = views[index];
                if(w == null) {
                    continue;
                }
                w.loadSelfNews(this.homeFragment);
            }

        }
    }

    /**
     * Uses WHITE under the white theme, otherwise whatever lookFace holds at call time, which is
     * null until applyLookFace has run.
     */
    public final void applyThemeToStockViews() {
        if(this.stockNewsViews != null && this.stockNewsViews.length > 0) {
            RalraTorNewsView[] arr = this.stockNewsViews;
            int w = arr.length;

            for(int index = 0; index < w; ++index) {
                RalraTorNewsView stockNewsView = arr[index];
                if(stockNewsView == null) {
                    continue;
                }
                if(this.whiteTheme) {
                    stockNewsView.applyTheme(LookFace.WHITE);
                } else {
                    stockNewsView.applyTheme(this.lookFace);
                }
            }
        }

    }

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Timeouts and network errors are ignored, leaving the current children in place.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * Backs one HomeNewsItemView section with at most three rows. Rows read lookFace from the
     * enclosing view each time they are bound.
     */
    public class NewsAdapter extends BaseAdapter {
        public List<NewsVo> newsItems;
        public String columnName;
        public boolean expanded = false;

        /**
         * Two fixed column titles are swapped for other display titles before storing, and the
         * stored name is passed to NewsDetailActivity on row clicks. The list is kept by
         * reference.
         */
        public void setData(List<NewsVo> newsItems, String columnName) {
            this.newsItems = newsItems;
            if(columnName != null && columnName.equalsIgnoreCase("当日股票推荐")) {
                columnName = "个股聚焦";
            } else if(columnName != null && columnName.equalsIgnoreCase("交易所报告")) {
                columnName = "行业研究";
            }

            this.columnName = columnName;
            this.notifyDataSetChanged();
        }

        public int getCount() {
            // Caps the row count at three: 5 items give 3, 2 items give 2, and a null list gives
            // 0.
            return this.newsItems == null?0:(this.newsItems.size() <= 3?this.newsItems.size():3);
        }

        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return this.newsItems != null && this.newsItems.size() > position?this.newsItems.get(position):null;
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            Holder holder;
            // Returns null when the list is null or the position is past its end.
            if(this.newsItems != null && position < this.newsItems.size()) {
                // A new row is inflated, with its child views cached in a Holder, only when no
                // recycled view is supplied.
                if(convertView == null) {
                    holder = new Holder();
                    view = LayoutInflater.from(HomeNewsView.this.context).inflate(R.layout.ui_home_viewpoint_item, (ViewGroup)null);
                    holder.titleView = (TextView)view.findViewById(R.id.tvTitle);
                    holder.summaryView = (TextView)view.findViewById(R.id.tvSummary);
                    holder.imageView = (ImageView)view.findViewById(R.id.newsRightImg);
                    holder.timeView = (TextView)view.findViewById(R.id.noticetime);
                    holder.dividerView = view.findViewById(R.id.custom_divider);
                    view.setTag(holder);
                } else {
                    holder = (Holder)convertView.getTag();
                    view = convertView;
                }

                // Any face other than WHITE, including null, takes the dark colours.
                if(HomeNewsView.this.lookFace == LookFace.WHITE) {
                    holder.dividerView.setBackgroundColor(HomeNewsView.this.getResources().getColor(R.color.browser_item_selected));
                    holder.titleView.setTextColor(-13355980);
                    view.setBackgroundResource(R.drawable.bg_white);
                } else {
                    holder.dividerView.setBackgroundColor(-15523028);
                    holder.titleView.setTextColor(-4931636);
                    view.setBackgroundResource(R.drawable.function_icon_selector);
                }

                // The divider is made INVISIBLE, keeping its space, only under the last item of
                // the full list.
                if(position == this.newsItems.size() - 1) {
                    holder.dividerView.setVisibility(4);
                } else {
                    holder.dividerView.setVisibility(0);
                }

                // The image is cleared and hidden first so a recycled row does not keep the
                // previous item's bitmap. It is shown again only for a non-empty URL, with
                // news_default_img as the fallback.
                holder.imageView.setImageBitmap(null);
                holder.imageView.setVisibility(8);
                String imgUrl = this.newsItems.get(position).getImgUrl();
                if(imgUrl != null && imgUrl.length() > 0) {
                    holder.imageView.setVisibility(0);
                    BitmapLoader.getInstance(HomeNewsView.this.context).displayImageWithDefault(imgUrl, holder.imageView, R.drawable.news_default_img);
                }

                holder.titleView.setText(this.newsItems.get(position).getTitle());
                String summary = this.newsItems.get(position).getSummary();
                // An empty or null summary hides the summary line (GONE), so the row collapses.
                if(TextUtils.isEmpty(summary)) {
                    holder.summaryView.setVisibility(8);
                } else {
                    holder.summaryView.setVisibility(0);
                    holder.summaryView.setText(summary);
                }

                String time = this.newsItems.get(position).getTime();

                try {
                    // Times from today show as HH:mm and older ones as MM-dd HH:mm. For example,
                    // 2020-03-05 14:30:00 from a past day shows as "03-05 14:30". A string that
                    // fails to parse is shown raw, and any other exception, such as a null time,
                    // clears the text.
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date news = parser.parse(time);
                    Object today = new SimpleDateFormat("MM-dd HH:mm");
                    boolean isToday = DateUtils.isToday(news.getTime());
                    if(isToday) {
                        today = new SimpleDateFormat("HH:mm");
                    }

                    holder.timeView.setText(((DateFormat)today).format(news));
                } catch (ParseException e) {
                    holder.timeView.setText(time);
                } catch (Exception e) {
                    holder.timeView.setText("");
                }

                // A new listener is set on every bind so that the click uses this row's position.
                // Items with a null or empty URL do nothing on click.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(NewsAdapter.this.newsItems.get(position).getUrl() != null && !NewsAdapter.this.newsItems.get(position).getUrl().equals("")) {
                            NewsDetailActivity.open(HomeNewsView.this.context, NewsAdapter.this.newsItems.get(position).getUrl(), "", NewsAdapter.this.newsItems.get(position).getTitle(), NewsAdapter.this.columnName, NewsAdapter.this.newsItems.get(position).getOrigins(), "", "");
                        }

                    }
                });
                return view;
            } else {
                return null;
            }
        }

        /**
         * Caches a row's child views in its tag so that recycled rows skip findViewById.
         */
        public class Holder {
            public ImageView imageView;
            public TextView titleView;
            public TextView summaryView;
            public TextView timeView;
            public View dividerView;
        }
    }
}
