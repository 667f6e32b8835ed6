/*
 * Shows three sector sections, each a header with a sort indicator above a grid of four-cell rows,
 * inside one pull-to-refresh ListView. onCreateView must run initViews, then setupAdapters, then
 * changeLookFace: setupAdapters creates the three PlateHeader objects that later loops index
 * without null checks. startRequests builds one 3402 packet per header builder, sends it once and
 * also registers it as the periodic auto request. handleResponse decodes the replies into
 * MarketStockVo lists and posts them to uiHandler, which stores them in stockLists and notifies
 * the matching PlateAdapter. A separate 3404 request fills topItems and selectedItems, and paged
 * follow-up requests are driven through message 100.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.Stock3404Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;
import com.torvetor.market.wight.MarketDivideLineView;
import com.torvetor.market.wight.USHKNewIndicatorLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hjq.shape.view.ShapeButton;

import app.market.adapter.MarketStockAdapter;
import app.market.widget.BgDrawableFactory;
import app.market.widget.FontScaler;
import app.market.widget.MarketWidgetHelper;
import app.codec.CompressUtil;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.NumberFormatter;
import app.util.StockNavigator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PlateFragment extends MarketBaseFragment implements View.OnClickListener {
    /**
     * Twelve (list type, sequence) rows, three per list type, with sequences 1, 17 and 25 in that
     * order. buildPlateRequest picks a row by its requestKind index: rows 0–2 hold type 117, rows
     * 3–5 hold 114, rows 6–8 hold 113 and rows 9–11 hold 115.
     */
    public static final int[][] TYPE_SEQUENCE_PAIRS = {
        {117, 1}, {117, 17}, {117, 25}, {114, 1}, {114, 17}, {114, 25}, {113, 1}, {113, 17}, {113, 25}, {115, 1}, {115, 17}, {115, 25}
    };
    /**
     * Tab titles in section order. Each title is also passed to
     * Stock3402Wrap.createPlateRequestBuilder and shown in the header, and its index becomes the
     * adapter's dataIndex.
     */
    public static final String[] PLATE_TYPE_NAMES = {"概念板块", "行业板块", "地域板块"};
    /**
     * Filled by the static block below. PlateHeader installs these as indicator children, and
     * updateWrapBuilder accepts exactly these four strings.
     */
    public static final String[] SORT_NAMES;
    public ShapeButton allPlateButton;
    /**
     * Pixel value passed to BgDrawableFactory.create for the outer cells of the first and last
     * grid rows.
     */
    public int borderWidth = 15;
    /**
     * Period codes compared against periodType. They choose both the field mask in
     * buildStockRequest and which stocks_N_day list is read from a 3404 reply.
     */
    public final int period30Day = 4;
    public final int period60Day = 5;
    public final int period7Day = 2;
    public final int period90Day = 6;
    /**
     * Compared against TYPE_SEQUENCE_PAIRS columns in buildPageRequests and openMarketDetail to
     * pick the request kind and child_index.
     */
    public int listType = 117; // 板块列表类型
    /**
     * Also attached as the extra of every request at send time. The singleRequest reply is dropped
     * if this value has changed since then.
     */
    public int sequence = 1; // 排序方式，初始为涨幅榜
    /**
     * Chooses how a 3402 reply is stored: when true, by its type into moduleLists slots 0–2; when
     * false, always into slot 0, with paging triggered when more rows exist.
     */
    public boolean isFirstLoad = true; // 是否是第一次加载数据
    public boolean enabled = true;
    public NioRequest autoRequest, refreshRequest, singleRequest;
    /**
     * Maximum rows decoded from one header reply. buildPageRequests overwrites it with 50, and
     * that cap then also applies to later header replies.
     */
    public int pageSize = 16;
    /**
     * Four decode buffers, created in setupAdapters. Slots 0–2 receive 3402 rows and slot 3
     * receives abnormal-change rows. handleResponse and handleAbnormalChanges index these slots,
     * so they need setupAdapters to have run.
     */
    public ArrayList<ArrayList<MarketStockVo>> moduleLists = new ArrayList();
    /**
     * Decoded follow-up pages keyed by arrival order, using pageIndex as the key. It is cleared
     * when message 100 starts a new paging round.
     */
    public HashMap<Integer, ArrayList<MarketStockVo>> pageDataMap = new HashMap();
    public int pageIndex = 0;
    /**
     * Index-aligned with tabTitles and adapters. Filled in createHeaderView, and each entry's
     * builder supplies the sort sequence that PlateAdapter uses when binding cells.
     */
    public PlateHeader[] headers = new PlateHeader[3]; // 顶部头部的视图和数据
    public List<View> dividerViews = new ArrayList(); // 每个板块之间的分割线
    public NioRequest extraRequest;
    /**
     * Type code for the 3404 stock request. A 3404 reply with this type is merged into a stock
     * list, while type 7 replies fill selectedItems.
     */
    public int itemType = 8;
    public int periodType = 2;
    /**
     * Field masks sent in the 3404 request, one per period. buildStockRequest copies the one
     * matching periodType into currentField.
     */
    public long field30Day = 540681;
    public long field60Day = 1064977;
    public long field90Day = 2113569;
    public long currentField = 147459;
    public long field7Day = 147459;
    public List<Stock3404Vo.Item> topItems = new ArrayList();
    public List<Stock3404Vo.Item> selectedItems = new ArrayList();
    /**
     * Created on the thread that constructs the fragment, so list updates are applied there
     * through notifyDataSetChanged. Message values with no branch here are dropped without effect.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Paging trigger with the server's total row count. It clears earlier pages and resets
            // pageIndex before sending, so stored pages line up with the new request set.
            if (msg.what == 100) {
                int totalAccount = ((Integer) msg.obj).intValue();
                removeMessages(100);
                PlateFragment.this.pageDataMap.clear();
                PlateFragment.this.pageIndex = 0;
                PlateFragment.this.requestPage(totalAccount);
            } else if (msg.what == 0 || msg.what == 1 || msg.what == 2) {
                // what is the section index 0–2, so the list replaces that section's data and only
                // that adapter is refreshed.
                ArrayList<MarketStockVo> tempList = (ArrayList) msg.obj;
                PlateFragment.this.stockLists.put(msg.what, tempList);
                PlateFragment.this.adapters[msg.what].notifyDataSetChanged();
            }
        }
    };

    /**
     * The base-class fields are set before onCreateView, because setupAdapters sizes its adapters
     * and headers from tabTitles.
     */
    public PlateFragment() {
        this.marketType = 1;
        this.headerView = null;
        this.tabTitles = PLATE_TYPE_NAMES;
        // 第4组数据先占4个空位
        ArrayList<MarketStockVo> list = new ArrayList<>();
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        // Slot 3 of stockLists starts with four null entries. No PlateAdapter is created for it,
        // because setupAdapters only builds tabTitles.length adapters.
        this.stockLists.put(3, list);
    }

    /**
     * One of the four cells in a grid row. bind fills it from a MarketStockVo according to the
     * section's current sort sequence.
     */
    public class ItemCell {
        public View itemView;
        public TextView nameView;
        public TextView stockNameView;
        public TextView stockValueView;
        public TextView valueView;

        /**
         * Sequence 1 shows the leading constituent's name and change, 17 shows net buying from
         * ziJin, and any other value shows 5-minute speed from zhangSu. Name and value are colored
         * from bkZfColor through Functions.getTextColor. Under the BLACK look face the secondary
         * line uses a fixed color instead. index is the entry's position in the whole section
         * list, not the row position, and the click listener reads it back from the tag.
         */
        public void bind(MarketStockVo stock, int index, View.OnClickListener clickListener, int sequence) {
            if (sequence == 1) {
                this.nameView.setText(stock.name);
                this.valueView.setText(stock.bkZf);
                this.stockNameView.setText(stock.getCfgName());
                this.stockValueView.setText(stock.getCfgZf());
            } else if (sequence == 17) {
                this.nameView.setText(stock.name);
                this.valueView.setText(stock.bkZf);
                this.stockNameView.setText("主力净买");
                this.stockValueView.setText(stock.ziJin);
            } else {
                this.nameView.setText(stock.name);
                this.valueView.setText(stock.bkZf);
                this.stockNameView.setText("5分钟涨速");
                this.stockValueView.setText(stock.zhangSu);
            }
            this.itemView.setTag(Integer.valueOf(index));
            this.itemView.setOnClickListener(clickListener);
            // Needed because getView hides unused cells with INVISIBLE, and a recycled row may
            // still carry that state.
            this.itemView.setVisibility(View.VISIBLE);
            int valueColor = Functions.getTextColor(stock.bkZfColor, PlateFragment.this.mLookFace);
            this.nameView.setTextColor(valueColor);
            this.valueView.setTextColor(valueColor);
            if (PlateFragment.this.mLookFace == LookFace.BLACK) {
                valueColor = -3491921;
            }
            this.stockNameView.setTextColor(valueColor);
            this.stockValueView.setTextColor(valueColor);
            this.nameView.setTextSize(FontScaler.getInstance().scale(13.0f));
            this.valueView.setTextSize(FontScaler.getInstance().scale(16.0f));
            this.stockNameView.setTextSize(FontScaler.getInstance().scale(11.0f));
            this.stockValueView.setTextSize(FontScaler.getInstance().scale(11.0f));
        }
    }

    /**
     * Adapter for one section. It reads stockLists.get(dataIndex) directly, so updates go through
     * uiHandler followed by notifyDataSetChanged rather than through the adapter.
     */
    public class PlateAdapter extends MarketStockAdapter {
        public int dataIndex = -1;
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the absolute list index set in ItemCell.bind. The listener wraps
                // that entry in a one-element StockVo vector and opens it with StockNavigator.
                int position = ((Integer) v.getTag()).intValue();
                MarketStockVo stockVo = PlateFragment.this.stockLists.get(PlateAdapter.this.dataIndex).get(position);
                Vector<StockVo> stocks = new Vector<>();
                stocks.add(new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false));
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stocks.get(0));
                StockNavigator.openStock(PlateFragment.this.getActivity(), stocks, 0, bundle);
            }
        };

        // 创建Adapter时传入dataIndex参数，表示当前Adapter对应的数据列表索引
        public PlateAdapter(int index) {
            this.dataIndex = index;
        }

        /**
         * Rows are rounded up, so every entry gets a cell. For example, 16 entries give (16+3)/4 =
         * 4 rows, 5 entries give 2 rows, and an empty or missing list gives 0.
         */
        @Override
        public int getCount() {
            // PlateFragment.this.stockLists在BaseMarketFragment中定义
            // 每4个数据创建一个Item
            if (PlateFragment.this.stockLists.get(this.dataIndex) != null
                    && PlateFragment.this.stockLists.get(this.dataIndex).size() > 0) {
                return (PlateFragment.this.stockLists.get(this.dataIndex).size() + 3) / 4;
            }
            return 0;
        }

        // 布局文件：R.layout.market_plate_new_list_item_view
        // 如果convertView为空，则创建新的ItemRow视图，并设置tag
        // 如果convertView不为空，则获取tag中的ItemRow视图
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layout with four cells per row, held through the ItemRow tag on the view.
            ItemRow itemRow;
            if (convertView == null) {
                itemRow = new ItemRow();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_plate_new_list_item_view, (ViewGroup) null);
                itemRow.item1.itemView = convertView.findViewById(R.id.plate_item1);
                itemRow.item1.nameView = (TextView) convertView.findViewById(R.id.plate_name1);
                itemRow.item1.valueView = (TextView) convertView.findViewById(R.id.plate_value1);
                itemRow.item1.stockNameView = (TextView) convertView.findViewById(R.id.stock_name1);
                itemRow.item1.stockValueView = (TextView) convertView.findViewById(R.id.stock_value1);
                itemRow.item2.itemView = convertView.findViewById(R.id.plate_item2);
                itemRow.item2.nameView = (TextView) convertView.findViewById(R.id.plate_name2);
                itemRow.item2.valueView = (TextView) convertView.findViewById(R.id.plate_value2);
                itemRow.item2.stockNameView = (TextView) convertView.findViewById(R.id.stock_name2);
                itemRow.item2.stockValueView = (TextView) convertView.findViewById(R.id.stock_value2);
                itemRow.item3.itemView = convertView.findViewById(R.id.plate_item3);
                itemRow.item3.nameView = (TextView) convertView.findViewById(R.id.plate_name3);
                itemRow.item3.valueView = (TextView) convertView.findViewById(R.id.plate_value3);
                itemRow.item3.stockNameView = (TextView) convertView.findViewById(R.id.stock_name3);
                itemRow.item3.stockValueView = (TextView) convertView.findViewById(R.id.stock_value3);
                itemRow.item4.itemView = convertView.findViewById(R.id.plate_item4);
                itemRow.item4.nameView = (TextView) convertView.findViewById(R.id.plate_name4);
                itemRow.item4.valueView = (TextView) convertView.findViewById(R.id.plate_value4);
                itemRow.item4.stockNameView = (TextView) convertView.findViewById(R.id.stock_name4);
                itemRow.item4.stockValueView = (TextView) convertView.findViewById(R.id.stock_value4);
                convertView.setTag(itemRow);
            } else {
                itemRow = (ItemRow) convertView.getTag();
            }
            // Only the last row gets bottom padding. The else branch resets it, so a recycled view
            // that was once last does not keep it.
            if (position == getCount() - 1) {
                convertView.setPadding(0, 0, 0, PlateFragment.this.getResources().getDimensionPixelSize(R.dimen.dip10));
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
            // 从PlateFragment的stockLists中获取数据列表，对应列表索引为dataIndex
            // 根据position计算当前Item对应的数据索引，每4个数据对应一个Item
            // 根据数据索引获取数据对象，进行绑定
            ArrayList<MarketStockVo> entries = PlateFragment.this.stockLists.get(this.dataIndex);
            // Row 2, for example, starts at entry 8 and covers entries 8–11. Cell 1 always exists
            // because getCount never makes a row past the data.
            int index = position * 4;
            MarketStockVo stock1 = entries.get(index);
            // Read on every bind, so rows follow the header's latest sort choice as soon as new
            // data is notified.
            int sequence = PlateFragment.this.headers[this.dataIndex].builder.getSequence();
            itemRow.item1.bind(stock1, index, this.itemClickListener, sequence);
            int bg1Color = Functions.getBgColor(stock1.bkZf);
            // The first and last rows pass borderWidth to BgDrawableFactory.create in different
            // argument positions, and middle rows pass zeros. With a single row, the position-0
            // branch wins.
            if (position == 0) {
                itemRow.item1.itemView.setBackground(BgDrawableFactory.create(PlateFragment.this.borderWidth, 0, 0, 0, bg1Color));
            } else if (position == getCount() - 1) {
                itemRow.item1.itemView.setBackground(BgDrawableFactory.create(0, 0, 0, PlateFragment.this.borderWidth, bg1Color));
            } else {
                itemRow.item1.itemView.setBackground(BgDrawableFactory.create(0, 0, 0, 0, bg1Color));
            }
            // Cells past the end of the list are set INVISIBLE rather than GONE, so they keep
            // their space and the cells that are shown keep their width.
            if (entries.size() > index + 1) {
                MarketStockVo stock2 = entries.get(index + 1);
                itemRow.item2.bind(stock2, index + 1, this.itemClickListener, sequence);
                itemRow.item2.itemView.setBackgroundColor(Functions.getBgColor(stock2.bkZf));
            } else {
                itemRow.item2.itemView.setVisibility(4);
            }
            if (entries.size() > index + 2) {
                MarketStockVo stock3 = entries.get(index + 2);
                itemRow.item3.bind(stock3, index + 2, this.itemClickListener, sequence);
                itemRow.item3.itemView.setBackgroundColor(Functions.getBgColor(stock3.bkZf));
            } else {
                itemRow.item3.itemView.setVisibility(4);
            }
            // Cell 4 gets the same first-row and last-row borderWidth treatment as cell 1, in the
            // other two argument positions.
            if (entries.size() > index + 3) {
                MarketStockVo stock4 = entries.get(index + 3);
                itemRow.item4.bind(stock4, index + 3, this.itemClickListener, sequence);
                int bg4Color = Functions.getBgColor(stock4.bkZf);
                if (position == 0) {
                    itemRow.item4.itemView.setBackground(BgDrawableFactory.create(0, PlateFragment.this.borderWidth, 0, 0, bg4Color));
                } else if (position == getCount() - 1) {
                    itemRow.item4.itemView.setBackground(BgDrawableFactory.create(0, 0, PlateFragment.this.borderWidth, 0, bg4Color));
                } else {
                    itemRow.item4.itemView.setBackground(BgDrawableFactory.create(0, 0, 0, 0, bg4Color));
                }
            } else {
                itemRow.item4.itemView.setVisibility(4);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Item objects are not exposed. Clicks are resolved through the cell tags and
            // dataIndex instead.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return (long) id;
        }
    }

    // 有五个成员变量：builder, headerLayout, moreText, titleText, indicator
    public class PlateHeader {
        /**
         * The per-section 3402 request builder. It holds the list type, sort sequence and turn
         * that buildHeaderRequest, openPlateList and PlateAdapter read.
         */
        public final Stock3402Wrap.PlateWrapBuilder builder;
        public final RelativeLayout headerLayout;
        public final TextView moreText;
        public final TextView titleText;
        public final USHKNewIndicatorLayout indicator;

        /**
         * Maps the builder's list type to child_index: 114 gives 1, 113 gives 2 and 115 gives 3,
         * while other types leave it unset. It passes the current sequence and turn so the full
         * list opens with the same sort as this section.
         */
        private void openPlateList(Stock3402Wrap.PlateWrapBuilder builder2, View view) {
            Bundle args = new Bundle();
            int type = builder2.getListType();
            if (type == 114) {
                args.putInt("child_index", 1);
            } else if (type == 113) {
                args.putInt("child_index", 2);
            } else if (type == 115) {
                args.putInt("child_index", 3);
            }
            args.putParcelable("market_vo", new MarketVo("全部板块", true, false, -100));
            args.putInt("plate_list_sequence", builder2.getSequence());
            args.putByte("plate_sort_type", builder2.getTurn());
            args.putBoolean("show_plate_header_tips", true);
            Intent intent = new Intent(PlateFragment.this.getActivity(), MarketNewListActivity.class);
            intent.putExtras(args);
            PlateFragment.this.startActivity(intent);
        }

        public void refreshTextSize() {
            this.titleText.setTextSize(FontScaler.getInstance().scale(16.0f));
            this.moreText.setTextSize(FontScaler.getInstance().scale(10.0f));
        }

        /**
         * Sets the title and "more" colors for BLACK versus any other face, then forwards the face
         * to the indicator.
         */
        public void applyLookFace(LookFace lookFace) {
            if (lookFace == LookFace.BLACK) {
                this.titleText.setTextColor(PlateFragment.this.getResources().getColor(R.color.white));
                this.moreText.setTextColor(PlateFragment.this.getResources().getColor(R.color.torvetor_hsj_more));
            } else {
                this.titleText.setTextColor(PlateFragment.this.getResources().getColor(R.color.torvetor_market_tab_white));
                this.moreText.setTextColor(PlateFragment.this.getResources().getColor(R.color.torvetor_market_hsj_normal));
            }
            this.indicator.applyLookFace(lookFace);
        }

        /**
         * Sets the builder to the first sort name, which is sequence 1 with turn 0, before any
         * request is built. Selecting another indicator child changes only this header's builder,
         * but startRequests then rebuilds and resends the packets for all three headers.
         */
        public PlateHeader(View view, Stock3402Wrap.PlateWrapBuilder builder2) {
            this.builder = builder2;
            this.headerLayout = (RelativeLayout) view.findViewById(R.id.layout_normal_top);
            this.moreText = (TextView) view.findViewById(R.id.tv_more);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.indicator = (USHKNewIndicatorLayout) view.findViewById(R.id.stock_indicator);
            this.indicator.setChilds(PlateFragment.SORT_NAMES);
            this.indicator.hideBottomLine();
            PlateFragment.this.updateWrapBuilder(PlateFragment.SORT_NAMES[0], builder2);
            this.indicator.setIndexInter(new USHKNewIndicatorLayout.IndexInterListener() {
                @Override
                public void onPositionAndOffset(int position, int positionOffsetPixels) {
                }

                @Override
                public void onChildSelected(String selectedString) {
                    PlateFragment.this.updateWrapBuilder(selectedString, builder2);
                    PlateFragment.this.startRequests();
                }
            });
            // moreText的点击事件：打开板块列表页面
            this.moreText.setOnClickListener(view2 -> PlateHeader.this.openPlateList(builder2, view2));
        }
    }

    static {
        // Order matters: index 0 is the initial sort applied in PlateHeader, and updateWrapBuilder
        // matches on these exact strings.
        String[] names = new String[4];
        names[0] = "涨幅榜";
        names[1] = "跌幅榜";
        names[2] = "资金";
        names[3] = "涨速";
        SORT_NAMES = names;
    }

    /**
     * Adds the helper-built menu as a ListView header view. initViews calls this before
     * setupAdapters sets the adapter, which keeps the header ahead of the section rows.
     */
    public final void addHeaderLayout() {
        LinearLayout layout = new LinearLayout(getActivity());
        // LinearLayout.VERTICAL.
        layout.setOrientation(1);

        int lastDividerIndex = 2;
        LinearLayout menu1 = MarketWidgetHelper.Companion.fillMenuLayout(
                getActivity(),
                dividerViews,
                lastDividerIndex,
                "1",
                layout);

        // 把菜单放到 ListView 的顶部
        listView.addHeaderView(menu1);
    }

    /**
     * Splits the rows beyond the first page into 50-row follow-up packets. The array length is
     * (count + 49 − pageSize) / 50. For example, count 130 with pageSize 50 gives 129/50 = 2
     * packets, with offsets 50 and 100, while count 50 gives 0 packets. listType and sequence pick
     * the request kind: type 113 uses kinds 3–5, type 115 uses 6–8, and any other type uses 0–2,
     * with sequence 17 taking the middle kind, 25 the last and anything else the first.
     */
    public final NioRequest buildPageRequests(int pageSize, int count) {
        // 除去已显示的第一页，剩余数据按每页50条分包
        PacketWriter[] requests = new PacketWriter[(count + 50 - 1 - pageSize) / 50];
        // The pageSize parameter is used only in the array size above. From here on the field is
        // 50, and each packet asks for that many rows.
        this.pageSize = 50;
        int type = this.listType;
        int i2 = 0;
        if (type != 113) {
            if (type != 115) {
                if (this.sequence == 17) {
                    while (i2 < requests.length) {
                        int count2 = this.pageSize;
                        int index = i2 + 1;
                        // buildPlateRequest writes its fourth argument before its third, so the
                        // offset index×50 goes out ahead of the row count.
                        requests[i2] = buildPlateRequest(0, 1, count2, index * 50);
                        PacketWriter packetWriter = requests[i2];
                        packetWriter.setName("板块市场-热门-资金-全部" + i2);
                        i2 = index;
                    }
                } else if (this.sequence == 25) {
                    while (i2 < requests.length) {
                        int count3 = this.pageSize;
                        int index2 = i2 + 1;
                        requests[i2] = buildPlateRequest(0, 2, count3, index2 * 50);
                        PacketWriter packetWriter2 = requests[i2];
                        packetWriter2.setName("板块市场-热门-涨速-全部" + i2);
                        i2 = index2;
                    }
                } else {
                    while (i2 < requests.length) {
                        int count4 = this.pageSize;
                        int index3 = i2 + 1;
                        requests[i2] = buildPlateRequest(0, 0, count4, index3 * 50);
                        PacketWriter packetWriter3 = requests[i2];
                        packetWriter3.setName("板块市场-热门-涨幅-全部" + i2);
                        i2 = index3;
                    }
                }
            } else if (this.sequence == 17) {
                while (i2 < requests.length) {
                    int count5 = this.pageSize;
                    int index4 = i2 + 1;
                    requests[i2] = buildPlateRequest(0, 7, count5, index4 * 50);
                    PacketWriter packetWriter4 = requests[i2];
                    packetWriter4.setName("板块市场-地域-资金-全部" + i2);
                    i2 = index4;
                }
            } else if (this.sequence == 25) {
                while (i2 < requests.length) {
                    int count6 = this.pageSize;
                    int index5 = i2 + 1;
                    requests[i2] = buildPlateRequest(0, 8, count6, index5 * 50);
                    PacketWriter packetWriter5 = requests[i2];
                    packetWriter5.setName("板块市场-地域-涨速-全部" + i2);
                    i2 = index5;
                }
            } else {
                while (i2 < requests.length) {
                    int count7 = this.pageSize;
                    int index6 = i2 + 1;
                    requests[i2] = buildPlateRequest(0, 6, count7, index6 * 50);
                    PacketWriter packetWriter6 = requests[i2];
                    packetWriter6.setName("板块市场-地域-涨幅-全部" + i2);
                    i2 = index6;
                }
            }
        } else if (this.sequence == 17) {
            while (i2 < requests.length) {
                int count8 = this.pageSize;
                int index7 = i2 + 1;
                requests[i2] = buildPlateRequest(0, 4, count8, index7 * 50);
                PacketWriter packetWriter7 = requests[i2];
                packetWriter7.setName("板块市场-行业-资金-全部" + i2);
                i2 = index7;
            }
        } else if (this.sequence == 25) {
            while (i2 < requests.length) {
                int count9 = this.pageSize;
                int index8 = i2 + 1;
                requests[i2] = buildPlateRequest(0, 5, count9, index8 * 50);
                PacketWriter packetWriter8 = requests[i2];
                packetWriter8.setName("板块市场-行业-涨速-全部" + i2);
                i2 = index8;
            }
        } else {
            while (i2 < requests.length) {
                int count10 = this.pageSize;
                int index9 = i2 + 1;
                requests[i2] = buildPlateRequest(0, 3, count10, index9 * 50);
                PacketWriter packetWriter9 = requests[i2];
                packetWriter9.setName("板块市场-行业-涨幅-全部" + i2);
                i2 = index9;
            }
        }
        return new NioRequest(requests);
    }

    /**
     * Always returns three slots. Slots stay null when a header or its builder is absent, for
     * example before setupAdapters has created the headers.
     */
    public final NioRequest buildHeaderRequest() {
        PacketWriter[] requests = new PacketWriter[3];
        if (this.headers != null) {
            int i = 0;
            while (true) {
                PlateHeader[] plateHeaderArr = this.headers;
                if (i >= plateHeaderArr.length) {
                    break;
                }
                if (!(plateHeaderArr[i] == null || plateHeaderArr[i].builder == null)) {
                    requests[i] = this.headers[i].builder.buildWrap();
                }
                i++;
            }
        }
        return new NioRequest(requests);
    }

    /**
     * Writes a 3402 packet: the module type and sequence from TYPE_SEQUENCE_PAIRS[requestKind], a
     * fixed field mask, status, then count followed by sort. requestKind must lie in 0–11, or the
     * array lookup throws.
     */
    public final PacketWriter buildPlateRequest(int status, int requestKind, int sort, int count) {
        int module = TYPE_SEQUENCE_PAIRS[requestKind][0];
        byte sq = (byte) TYPE_SEQUENCE_PAIRS[requestKind][1];
        PacketWriter writer = new PacketWriter(3402);
        writer.writeShort(module);
        writer.writeLong(Functions.toFieldMask(1085945));
        writer.writeByte(sq);
        writer.writeByte(status);
        writer.writeShort(count);
        writer.writeShort(sort);
        return writer;
    }

    /**
     * The 3404 packet's field mask follows periodType. A period matching none of the four codes
     * keeps whatever currentField already held, which starts as the 7-day mask.
     */
    public PacketWriter buildStockRequest() {
        PacketWriter writer = new PacketWriter(3404);
        writer.writeInt(this.itemType);
        int i = this.periodType;
        if (i == this.period7Day) {
            this.currentField = this.field7Day;
        } else if (i == this.period30Day) {
            this.currentField = this.field30Day;
        } else if (i == this.period60Day) {
            this.currentField = this.field60Day;
        } else if (i == this.period90Day) {
            this.currentField = this.field90Day;
        }
        writer.writeLong(this.currentField);
        writer.writeInt(0);
        writer.writeInt(3);
        writer.writeByte(this.periodType);
        writer.writeByte(0);
        return writer;
    }

    /**
     * A fixed 3404 query of type 7. Its reply is routed by that type into selectedItems.
     */
    public PacketWriter buildItemQueryRequest() {
        PacketWriter writer = new PacketWriter(3404);
        writer.writeInt(7);
        writer.writeLong(16385);
        writer.writeInt(0);
        writer.writeInt(4);
        writer.writeByte(10);
        writer.writeByte(0);
        return writer;
    }

    /**
     * Both 3404 packets travel in one NioRequest. handleResponse recognizes their replies only by
     * identity with extraRequest, so a newer call replaces the request whose replies are handled.
     */
    public final void sendExtraRequest() {
        PacketWriter[] writers = {buildItemQueryRequest(), buildStockRequest()};
        extraRequest = new NioRequest(writers);
        extraRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(extraRequest);
    }

    public final void sendInitialRequest() {
        sendExtraRequest();
    }

    // 刷新板块上面的菜单数据
    public final void refreshData() {
        startRequests();
        MarketWidgetHelper.Companion.releaseWidgets(dividerViews);
    }

    @Override
    public void stopRefreshing() {
        PullToRefreshBase pullToRefreshBase = this.refreshListView;
        if (pullToRefreshBase != null) {
            pullToRefreshBase.onRefreshComplete();
        }
    }

    @Override
    public MarketStockAdapter createAdapter(int index) {
        return new PlateAdapter(index);
    }

    /**
     * Builds a section header with a 16-row builder named after the tab title, and stores its
     * PlateHeader at the same index as the adapter.
     */
    public View createHeaderView(int index) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_list_item_header, (ViewGroup) null, false);
        ((TextView) header.findViewById(R.id.tv_title)).setText(this.tabTitles[index]);
        Stock3402Wrap.PlateWrapBuilder builder = Stock3402Wrap.createPlateRequestBuilder(this.tabTitles[index]).setCount(16);
        this.headers[index] = new PlateHeader(header, builder);
        return header;
    }

    /**
     * 初始化视图和ListView的header
     */
    @Override
    public void initViews() {
        // A pull to refresh resends every section request. stopRefreshing ends the spinner once a
        // 3402 header reply has been decoded.
        this.refreshListView = (DzhRefreshListView) this.rootView.findViewById(R.id.dzh_listview);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PlateFragment.this.startRequests();
            }
        });

        // 【listView】相当于页面中间的大ListView
        this.listView = this.refreshListView.getRefreshableView();

        // 添加listView的header
        addHeaderLayout();

        // 【allPlateButton】"全部板块"按钮
        this.allPlateButton = (ShapeButton) this.rootView.findViewById(R.id.btn_allPlate);
        this.allPlateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list with no child_index or sequence, unlike openMarketDetail.
                Bundle bundle = new Bundle();
                bundle.putParcelable("market_vo", new MarketVo("全部板块", true, false, -100));
                Intent intent = new Intent(PlateFragment.this.getActivity(), MarketNewListActivity.class);
                intent.putExtras(bundle);
                PlateFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * setupAdapters 方法在页面初始化的时候调用，创建了三个 adapter
     * 分别用于显示概念板块、行业板块和地域板块的数据。每个 adapter 的数据源stockLists在BaseMarketFragment中定义
     * 在初始化 adapter 的过程中，先将 headerView 添加到 mergeAdapter 中，
     * 再将 adapter 添加到 mergeAdapter 中，最后将 mergeAdapter 设置到 listView 中。
     * <p>
     * setupAdapters 方法中还设置了 adapter 的显示模式，根据当前的 LookFace 模式设置 adapter 的主题。
     */
    public void setupAdapters() {
        // For each section, the merge order is header view, adapter, then a divider for all but
        // the last section. That order sets the on-screen layout, and dividerViews collects the
        // dividers for the look-face and widget helpers.
        this.mergeAdapter = new MergeAdapter();
        this.adapters = new MarketStockAdapter[this.tabTitles.length];
        for (int index = 0; index < this.tabTitles.length; index++) {
            this.mergeAdapter.addView(createHeaderView(index));

            // 创建PlateAdapter
            this.adapters[index] = createAdapter(index);
            this.mergeAdapter.addAdapter(this.adapters[index]);

            // 除最后一个板块外添加分割线
            if (index != this.tabTitles.length - 1) {
                MarketDivideLineView dividerView = new MarketDivideLineView(getActivity());
                this.mergeAdapter.addView(dividerView);
                this.dividerViews.add(dividerView);
            }
            this.adapters[index].setTheme(mLookFace);
            this.adapters[index].notifyDataSetChanged();
        }
        this.listView.setAdapter(this.mergeAdapter);
        // The four buffers are recreated before the 3404 requests go out, so replies always find
        // slots 0–3 present.
        this.moduleLists.clear();
        for (int i = 0; i < 4; i++) {
            ArrayList<MarketStockVo> moduleList = new ArrayList<>();
            this.moduleLists.add(moduleList);
        }

        // 发送3404请求
        sendInitialRequest();
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // With a null face or a detached fragment nothing further is applied. The loop below also
        // assumes setupAdapters has already created all three headers.
        if (face == null || getActivity() == null) {
            return;
        }
        for(int i=0;i<3;i++){
            headers[i].applyLookFace(face);
        }
        MarketWidgetHelper.Companion.applyLookFace(dividerViews,face);
        // BLACK and WHITE both remove the list divider and set a theme background. Any other face
        // leaves the ListView unchanged.
        switch (face) {
            case BLACK:
                if (this.listView != null) {
                    this.listView.setDivider(null);
                    this.listView.setDividerHeight(0);
                    this.listView.setBackgroundColor(getResources().getColor(R.color.torvetor_color_market_dark_normal_bg));
                    return;
                }
                break;
            case WHITE:
                if (this.listView != null) {
                    this.listView.setDivider(null);
                    this.listView.setDividerHeight(0);
                    this.listView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeDzhFont() {
        super.changeDzhFont();
        // Skipped before onCreateView, because headers only exist after setupAdapters.
        if(this.rootView == null) return;

        for (int i = 0; i < 3; i++) {
            this.headers[i].refreshTextSize();
        }
    }

    /**
     * 返回ListView
     */
    @Override
    public View getScroolView() {
        return this.listView;
    }

    // 开启自动刷新请求和定时刷新任务
    public final void startRequests() {
        this.refreshRequest = buildHeaderRequest();
        refreshRequest.setAccountId("板块市场----单次包 NioRequest");
        refreshRequest.setExtra(this.sequence);
        registRequestListener(refreshRequest);
        sendRequest(this.refreshRequest);

        int period = AppConfig.getInstance().getRefreshInterval();
        setAutoRequestPeriod(1000 * (period == 0 ? 10 : period));

        // 自动刷新请求
        this.autoRequest = buildHeaderRequest();
        autoRequest.setAccountId("板块市场----自动包  NioRequest");
        autoRequest.setExtra(this.sequence);
        // 注册请求监听
        registRequestListener(this.autoRequest);
        setAutoRequest(this.autoRequest);
        startAutoRequestPeriod();
        onRequestStarted();
    }

    /**
     * Sends the follow-up pages as one request, tagged with the sequence so handleResponse can
     * drop the replies if the sort changes meanwhile.
     */
    public void requestPage(int count) {
        this.singleRequest = buildPageRequests(50, count);
        singleRequest.setAccountId("板块市场----单次包 NioRequest");
        singleRequest.setExtra(this.sequence);
        registRequestListener(this.singleRequest);
        sendRequest(this.singleRequest);
    }

    /**
     * Parses an abnormal-change packet. It reads a marker byte that must be 2, a protocol id, a
     * short whose bit 2 aborts parsing, a skipped short and the server time. For protocol 401 it
     * reads a flag int and a skipped int; flag bit 2 means the JSON is compressed with a short
     * length prefix, otherwise it is read as a string. A decompression failure leaves json null,
     * and nothing is posted.
     */
    public final void handleAbnormalChanges(byte[] bytes) {
        String json;
        if (bytes != null) {
            if (bytes.length == 0) {
                return;
            }
            ByteReader reader = new ByteReader(bytes);
            // A null or empty array, or a different marker byte, skips all parsing. Only a reader
            // that was created gets closed.
            if (reader.readByteSafe() == 2) {
                int protoId = reader.readShort();
                if ((reader.readShort() & 2) == 2) {
                    reader.close();
                    return;
                }
                reader.readShort();
                AppConfig.getInstance().setServerTime(reader.readInt());
                if (protoId == 401) {
                    int flag = reader.readInt();
                    reader.readInt();
                    if ((flag & 2) == 2) {
                        try {
                            json = new String(CompressUtil.decompress(reader.readBytes(reader.readShort())), "UTF-8");
                        } catch (Exception e) {
                            json = null;
                        }
                    } else {
                        json = reader.readString();
                    }
                    if (!TextUtils.isEmpty(json)) {
                        AbnormalChangeVo vo = new Gson().fromJson(json.trim(), AbnormalChangeVo.class);
                        ArrayList<MarketStockVo> tempList = this.moduleLists.get(3);
                        tempList.clear();
                        ArrayList<AbnormalChangeVo.dataItem> dataItems = vo == null ? null : vo.data;
                        if (dataItems != null) {
                            // Copies at most four change entries into moduleLists slot 3, with
                            // "--" as the rate. Empty data still posts a cleared list.
                            for (int i = 0; i < dataItems.size() && i < 4; i++) {
                                MarketStockVo stock = new MarketStockVo();
                                AbnormalChangeVo.dataItem item = dataItems.get(i);
                                stock.setModuleCode(item.code);
                                stock.code = item.code;
                                stock.setStockName(item.name);
                                stock.name = item.name;
                                stock.setBkZf("--");
                                stock.yd_time = item.time;
                                tempList.add(stock);
                            }
                        }
                        Message msg = this.uiHandler.obtainMessage(3, tempList);
                        this.uiHandler.sendMessage(msg);
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * Holder kept in the row view's tag, so a recycled row skips inflating and the twenty
     * findViewById lookups.
     */
    public class ItemRow {
        public ItemCell item1;
        public ItemCell item2;
        public ItemCell item3;
        public ItemCell item4;

        public ItemRow() {
            this.item1 = new ItemCell();
            this.item2 = new ItemCell();
            this.item3 = new ItemCell();
            this.item4 = new ItemCell();
        }
    }

    /**
     * Maps a sort name to builder settings. The two rate rankings share sequence 1 and differ only
     * in turn, 0 or 1, while money and speed use sequences 17 and 25 with turn 0. Any other string
     * throws RuntimeException, so callers must pass one of SORT_NAMES.
     */
    public final void updateWrapBuilder(String orientate, Stock3402Wrap.PlateWrapBuilder builder) {
        switch (orientate) {
            case "涨速":
                builder.setSequence(25).setTurn(0);
                break;
            case "资金":
                builder.setSequence(17).setTurn(0);
                break;
            case "涨幅榜":
                builder.setSequence(1).setTurn(0);
                break;
            case "跌幅榜":
                builder.setSequence(1).setTurn(1);
                break;
            default:
                throw new RuntimeException("updateWrapBuilder error");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_all) {
            openMarketDetail(0);
        } else if (id == R.id.rl_zf) {
            // Resets the sort to rate before resending both the 3404 and the section requests.
            this.sequence = 1;
            sendInitialRequest();
            startRequests();
        } else if (id == R.id.rl_more) {
            openMarketDetail(0);
        }
    }

    @Override
    public void openMarketDetail(int index) {
        if (index == 3) {
            StockNavigator.openLink("dzh_browser_url&goto=0&screen=320&kind=2", getActivity(), "", (Bundle) null);
        } else if (index == 0) {
            Bundle bundle = new Bundle();
            int type = this.listType;
            if (type == TYPE_SEQUENCE_PAIRS[0][0]) {
                bundle.putInt("child_index", 0);
            } else if (type == TYPE_SEQUENCE_PAIRS[3][0]) {
                bundle.putInt("child_index", 1);
            } else if (type == TYPE_SEQUENCE_PAIRS[6][0]) {
                bundle.putInt("child_index", 2);
            } else if (type == TYPE_SEQUENCE_PAIRS[9][0]) {
                bundle.putInt("child_index", 3);
            }
            bundle.putParcelable("market_vo", new MarketVo("全部板块", true, false, -100));
            bundle.putInt("plate_list_sequence", this.sequence);
            Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.market_plate_new_style_layout, (ViewGroup) null);
        initViews();
        setupAdapters();
        changeLookFace(mLookFace);
        // Shown before its view existed (the pager made it current at once): the list requests sent
        // then had no sections to ask for, so they go out now.
        if (getUserVisibleHint()) startRequests();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentChanged(boolean finishLoading) {
        super.onFragmentChanged(finishLoading);
        // false means the page became current, so data is refreshed. true stops the periodic
        // request and pauses the divider widgets.
        if (!finishLoading) {
            refresh();
        } else {
            stopAutoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public final void stopAutoRefresh() {
        // mRequestAdapter must be non-null here, or this call throws.
        this.mRequestAdapter.stop();
        MarketWidgetHelper.Companion.pauseWidgets(dividerViews);
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshData();
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Replies are routed by request identity. Any exception during decoding is caught and
        // dropped, so a failure leaves the lists as they were and the UI unchanged.
        try {
            if (request == this.autoRequest || request == this.refreshRequest) {
                PacketResponse respWrap = (PacketResponse) response;
                if (respWrap == null) {
                    return;
                }
                PacketResponse.ResponseData rh = respWrap.getResponseData();
                // The sequence current when the request was sent. It decides how bkZf is
                // formatted, so replies to an older sort keep their own format.
                int reqStatus = ((Integer) request.getExtra()).intValue();
                if (rh != null) {
                    if (rh.id == 3402) {
                        ArrayList<MarketStockVo> stocks = new ArrayList<>();
                        ByteReader reader = new ByteReader(rh.data);
                        Stock3402Vo vo = new Stock3402Vo();
                        // The 3402 body starts with type, module id, total count and returned
                        // count. The loop decodes at most pageSize entries, and a decode failure
                        // returns early, so the partial rows are discarded and stopRefreshing is
                        // not reached for that packet.
                        int type = reader.readShort();
                        long moduleId = reader.readLong64();
                        int count = reader.readShort();
                        int resCount = reader.readShort();
                        for (int i = 0; i < resCount && i < this.pageSize; i++) {
                            MarketStockVo stock = new MarketStockVo();
                            // 这里进入decode方法中，如果decode方法返回false，就会return，不会执行后面的代码
                            if (!vo.decode(reader, type, moduleId)) {
                                return;
                            }
                            stock.setModuleCode(vo.code);
                            stock.code = vo.code;
                            stock.checkModuleIsRalraTor();
                            stock.setStockName(vo.name);
                            stock.name = vo.name;
                            stock.updateDealState(vo);
                            if (reqStatus == 25) {
                                String tmp = NumberFormatter.formatSpeed(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));
                                if (!"--".equals(tmp)) {
                                    tmp = tmp + "%";
                                }
                                stock.setBkZf(tmp);
                                // Speed color: getUpDownColor gets zsu offset by 10000 against
                                // 10000, so only zsu's sign relative to zero changes the pair, for
                                // example zsu −25 gives 9975 against 10000. The money branch uses
                                // the sign of inflow minus outflow.
                                stock.setBkColor(NumberFormatter.getUpDownColor(vo.zsu + 10000, 10000));
                            } else if (reqStatus == 17) {
                                int zjlr = vo.drzjlr - vo.drzjlc;
                                stock.setBkZf(Functions.formatAmount(zjlr));
                                stock.setBkColor(NumberFormatter.getSignColor(zjlr));
                            } else {
                                stock.setBkZf(NumberFormatter.formatRate(vo.zx, vo.zshou));
                                stock.setBkColor(NumberFormatter.getUpDownColor(vo.zx, vo.zshou));
                            }
                            // zhangSu and ziJin are stored whatever the sequence, so ItemCell.bind
                            // can show speed or net buying after a sort change without a new
                            // decode. bkZf and bkZfColor are then set from the rate.
                            String zhangSu = NumberFormatter.formatSpeed(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));
                            stock.zhangSu = "--".equals(zhangSu) ? zhangSu : zhangSu + "%";
                            stock.ziJin = Functions.formatAmount(vo.drzjlr - vo.drzjlc);
                            stock.setBkZf(NumberFormatter.formatRate(vo.zx, vo.zshou));
                            stock.bkZfColor = NumberFormatter.formatRate(vo.zx, vo.zshou);
                            stock.setModule_id(vo.cfg);
                            stock.setCfgName(vo.up_cfg_name);
                            stock.setCfgZx(NumberFormatter.formatPrice(vo.up_cfg_zx, vo.up_cfg_decLen));
                            stock.setCfgZf(NumberFormatter.formatPercent(vo.up_cfg_zf));
                            stocks.add(stock);
                        }
                        reader.close();
                        // On the first load, reply type 113 fills section 1, 114 fills section 0
                        // and 115 fills section 2, each trimmed to 16 rows for display. Other
                        // types are decoded but not shown.
                        if (this.isFirstLoad) {
                            int respType;
                            switch (type) {
                                case 113:
                                    respType = 1;
                                    break;
                                case 114:
                                    respType = 0;
                                    break;
                                case 115:
                                    respType = 2;
                                    break;
                                default:
                                    respType = -1;
                                    break;
                            }
                            if (respType != -1) {
                                ArrayList<MarketStockVo> tempCopy = this.moduleLists.get(respType);
                                tempCopy.clear();
                                tempCopy.addAll(stocks);
                                ArrayList<MarketStockVo> tempList = new ArrayList<>();
                                for (int i9 = 0; i9 < stocks.size() && i9 < 16; i9++) {
                                    tempList.add(i9, stocks.get(i9));
                                }
                                // 发送给uiHandler, 更新UI，在handleMessage中处理
                                Message msg = this.uiHandler.obtainMessage(respType, tempList);
                                this.uiHandler.sendMessage(msg);
                            }
                        } else {
                            // Otherwise every reply goes to section 0. When the server reports
                            // more rows than it returned, message 100 starts paging for the
                            // remainder, and removeMessages keeps only one pending trigger.
                            ArrayList<MarketStockVo> tempCopy2 = this.moduleLists.get(0);
                            tempCopy2.clear();
                            tempCopy2.addAll(stocks);
                            // 发送uiHandler消息，更新UI
                            Message msg2 = this.uiHandler.obtainMessage(0, tempCopy2);
                            this.uiHandler.sendMessage(msg2);
                            if (count > resCount) {
                                this.uiHandler.removeMessages(100);
                                Message msg3 = this.uiHandler.obtainMessage(100, Integer.valueOf(count));
                                this.uiHandler.sendMessage(msg3);
                            }
                        }
                        // 停止下拉刷新
                        stopRefreshing();
                    } else if (rh.id == 3001) {
                        handleAbnormalChanges(rh.data);
                    }
                }
            } else if (request == this.singleRequest) {
                PacketResponse respWrap = (PacketResponse) response;
                if (respWrap == null) {
                    return;
                }
                PacketResponse.ResponseData rh = respWrap.getResponseData();
                int reqStatus = ((Integer) request.getExtra()).intValue();
                // Pages that were requested under a different sort are ignored.
                if (this.sequence != reqStatus) {
                    return;
                }
                if (rh != null && rh.id == 3402) {
                    ArrayList<MarketStockVo> stocks = new ArrayList<>();
                    ByteReader reader = new ByteReader(rh.data);
                    Stock3402Vo vo = new Stock3402Vo();
                    int type = reader.readShort();
                    long moduleId = reader.readLong64();
                    int count = reader.readShort();
                    int size = reader.readShort();
                    for (int i = 0; i < size && i < 50; i++) {
                        MarketStockVo stock = new MarketStockVo();
                        if (!vo.decode(reader, type, moduleId)) {
                            return;
                        }
                        stock.setModuleCode(vo.code);
                        stock.code = vo.code;
                        stock.checkModuleIsRalraTor();
                        stock.setStockName(vo.name);
                        stock.name = vo.name;
                        stock.updateDealState(vo);
                        if (this.sequence == 25) {
                            String tmp = NumberFormatter.formatSpeed(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));
                            if (!"--".equals(tmp)) {
                                tmp = tmp + "%";
                            }
                            stock.setBkZf(tmp);
                            stock.setBkColor(NumberFormatter.getUpDownColor(vo.zsu + 10000, 10000));
                        } else if (this.sequence == 17) {
                            int zjlr = vo.drzjlr - vo.drzjlc;
                            stock.setBkZf(Functions.formatAmount(zjlr));
                            stock.setBkColor(NumberFormatter.getSignColor(zjlr));
                        } else {
                            stock.setBkZf(NumberFormatter.formatRate(vo.zx, vo.zshou));
                            stock.setBkColor(NumberFormatter.getUpDownColor(vo.zx, vo.zshou));
                        }
                        stock.bkZfColor = NumberFormatter.formatRate(vo.zx, vo.zshou);
                        stock.setModule_id(vo.cfg);
                        stock.setCfgName(vo.up_cfg_name);
                        stock.setCfgZx(NumberFormatter.formatPrice(vo.up_cfg_zx, vo.up_cfg_decLen));
                        stock.setCfgZf(NumberFormatter.formatPercent(vo.up_cfg_zf));
                        stocks.add(stock);
                    }
                    reader.close();
                    // Pages are keyed by arrival order, not by offset.
                    this.pageDataMap.put(Integer.valueOf(this.pageIndex), stocks);
                    this.pageIndex++;
                    // 最后一页不足50条，或者所有分页都已返回
                    if (size < 50 || this.pageDataMap.size() == (count + 50 - 1 - 50) / 50) {
                        this.uiHandler.removeMessages(101);
                        this.uiHandler.sendEmptyMessage(101);
                    }
                }
            } else if (request == this.extraRequest) {
                PacketResponse respWrap = (PacketResponse) response;
                if (respWrap == null) {
                    return;
                }
                PacketResponse.ResponseData rh = respWrap.getResponseData();
                if (rh != null && rh.id == 3404) {
                    Stock3404Vo vo = new Stock3404Vo();
                    if (vo.parse(rh.data)) {
                        int type = vo.getType();
                        // Type 7 replaces selectedItems. The itemType reply becomes topItems, and
                        // its per-period stock lists are merged, keeping the first occurrence of
                        // each code.
                        if (type == 7) {
                            this.selectedItems.clear();
                            this.selectedItems.addAll(vo.list);
                        } else if (type == this.itemType) {
                            List<Stock3404Vo.ItemStock> stockList = new ArrayList<>();
                            HashMap<String, Stock3404Vo.ItemStock> stockMap = new HashMap<>();
                            this.topItems = vo.list;
                            for (int i = 0; i < vo.list.size(); i++) {
                                Stock3404Vo.Item item = vo.list.get(i);
                                List<Stock3404Vo.ItemStock> itemStocks = new ArrayList<>();
                                int period = this.periodType;
                                if (period == this.period7Day) {
                                    itemStocks = item.stocks_7_day;
                                } else if (period == this.period30Day) {
                                    itemStocks = item.stocks_30_day;
                                } else if (period == this.period60Day) {
                                    itemStocks = item.stocks_60_day;
                                } else if (period == this.period90Day) {
                                    itemStocks = item.stocks_90_day;
                                }
                                for (Stock3404Vo.ItemStock itemStock : itemStocks) {
                                    if (!stockMap.containsKey(itemStock.code)) {
                                        stockList.add(itemStock);
                                        stockMap.put(itemStock.code, itemStock);
                                    }
                                }
                            }
                            // Sorts descending by zf_l. For example, values 3, 7 and 5 order as 7,
                            // 5, 3, and equal values compare as 0.
                            Collections.sort(stockList, new Comparator<Stock3404Vo.ItemStock>() {
                                @Override
                                public int compare(Stock3404Vo.ItemStock s1, Stock3404Vo.ItemStock s2) {
                                    if (s1.zf_l > s2.zf_l) {
                                        return -1;
                                    }
                                    return s1.zf_l < s2.zf_l ? 1 : 0;
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
