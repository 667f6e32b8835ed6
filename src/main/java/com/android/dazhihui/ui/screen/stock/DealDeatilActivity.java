/*
 * Shows a stock's tick-by-tick trades in a paged table, backed by server packets and optionally by
 * local rows passed in the intent. onResume starts the flow. For most stocks it sends a 2939
 * request. Its reply sets the decimal count, lot unit and previous close, then starts either a
 * 2971 poll or a paged 2941 request, plus a 2940 price refresh. Both repeat every 3 seconds
 * through the handler. Transfer stocks with a resource flag set instead use QuoteApi plus a pushed
 * tick listener. Paging state lives in pages, nextSize, page and lastIndex, which onClick and
 * parse2941 update together.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.OneByeOneView;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.util.Functions;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.TickDetailItem;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.PriceFormatter;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.util.StockFormatUtil;
import quote.model.TickDetailData;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import app.quote.request.QuoteApi;
import app.data.response.ErrorCallback;
import app.data.response.OrderBookData;
import app.handler.NoticeHandler;
import d.q.a.errorinfo.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐笔成交页面
 */
public class DealDeatilActivity extends BaseActivity implements View.OnClickListener {

    /** 股票信息 */
    public StockVo stock;
    /** 每页最多显示条数 */
    private final int PAGE_COUNT = 44;//22*2
    // 头部
    public StockChartHeaderTitleView header;
    public View titleLayout;
    // 表格
    public OneByeOneView onebyone;
    //上下翻页
    public TextView upButton;
    public TextView downButton;
    //刷新
    public ImageView refreshButton;
    //返回
    public ImageView backButton;

    /** 单位 */
    public int singleUnit;
    /** 小数位数 */
    public int price;
    /** 更多起始点 */
    public int startIndex = -1;
    /** 请求数量，负数表示倒序请求。大于0，表示起始向下请求 */
    public int pageCount = -PAGE_COUNT;
    /** 上一笔，和后一笔用来分页 */
    public final ArrayList<int[]> pages = new ArrayList<int[]>();
    /** 异步列表的数据 */
    public List<long[]> tickData = new ArrayList<long[]>();

    /** 服务器返回的下一页起始点 */
    public int nextSize;
    /** 本地数据的页码，-1表示显示服务器数据 */
    public int page = -1;
    /** 是否在向上翻页 */
    public boolean back;
    /** 向上翻页时是否保留最后一页的起始点 */
    public boolean keepLastPage;

    // 报文
    public NioRequest mRequest2939;
    public NioRequest mRequest2940;
    public NioRequest mRequest2941, mRequest2971;

    /**
     * Integer prices scaled by the decimal count; updateHeaderInfo draws nothing unless both are
     * nonzero.
     */
    public int preClose, nowPrice;

    /** 本地数据已显示的条数 */
    public int lastIndex = 0;

    /**
     * Message 0 re-sends 2940 and message 2 re-sends 2971. Each send posts its own message again
     * after 3000 ms, which makes a polling loop that only onStop breaks.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 实时报价
                    sendRequest2940();
                    break;
                case 2:
                    requestRequest2971();
                    break;
            }
        }

    };

    /**
     * Registered in requestQuoteData and unregistered in onPause; pushes with no items are
     * ignored.
     */
    public final NoticeHandler tickListener = new NoticeHandler() {

        @Override
        public void handleNotice(String code, TickDetailData data) {
            List<TickDetailItem> mData = data.tickDetailItems;
            if (mData == null || mData.size() == 0) {
                return;
            }
            showTickDetails(mData);
        }

    };

    /**
     * Builds table rows from pushed items by scaling decimal strings with getPrice(). With two
     * decimals, a price of "12.34" becomes 1234. The setData call is posted through runOnUiThread
     * so the view is touched on the main thread.
     */
    public final void showTickDetails(List<TickDetailItem> mData) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        String scale = getPrice();

        final ArrayList<int[]> rows = new ArrayList<int[]>();
        for (int i = 0; i < mData.size(); i++) {
            TickDetailItem data = mData.get(i);
            int[] tick = new int[7];
            // BigDecimal.intValue drops any fractional part of the time value.
            tick[0] = new BigDecimal(data.getTransactionTime()).intValue(); // 时间
            tick[1] = Functions.multiply(data.getTransactionPrice(), scale).intValue(); // 成交价
            // Volume is multiplied by the same decimal scale as the price.
            tick[2] = Functions.multiply(data.getSingleVolume(), scale).intValue(); // 成交量

            // The change rate here is measured against stock.getCp(), not against the preClose
            // field used by the server parsers.
            tick[3] = PriceFormatter.getChangeRate(tick[1], stock.getCp());
            // Status "S" is drawn green and every other status red.
            if (data.getTransactionStatus().equals("S")) {
                tick[4] = 0xFF4CA92A; //绿
            } else {
                tick[4] = 0xFFEF3939; //红
            }
            tick[5] = 0;//买卖盘标志0 买
            tick[6] = 1;

            rows.add(tick);

        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onebyone.setData(rows, price, stock);
            }
        });
    }

    /** 显示上一页 */
    public final void showNextPage() {
        // Moves one local page back toward the newest rows. lastIndex counts local rows taken from
        // the end of tickData. When the down button is disabled, the last local page was shorter
        // than a page and lastIndex was not advanced, so it is not reduced here either.
        page--;
        if (downButton.isEnabled()) {
            lastIndex = lastIndex - PAGE_COUNT;
        }
        // Leaving an older page always leaves an older page to return to, so the down button is
        // re-enabled.
        downButton.setTextColor(0xff333333);
        downButton.setEnabled(true);
        List<int[]> ticks = new ArrayList<int[]>();
        List<long[]> list = new ArrayList<long[]>();
        list.addAll(tickData);
        int len = tickData.size();
        // This is true only when lastIndex > PAGE_COUNT. Example: len 100, lastIndex 54 gives rows
        // 46 to 89. Otherwise the page runs to the end of the list.
        if (len > len - lastIndex + PAGE_COUNT) {
            list = list.subList(len - lastIndex, len - lastIndex + PAGE_COUNT);
        } else {
            list = list.subList(len - lastIndex, len);
        }

        for (int j = 0; j < list.size(); j++) {

            long[] li = list.get(j);

            int[] tick = new int[7];
            String time;
            // Six-element local rows format their time with StockFormatUtil and others with
            // PriceFormatter. Colons are then stripped so the text parses as one number, for
            // example "09:30" to 930.
            if (li.length == 6) {
                time = StockFormatUtil.formatTime(li[0]);
            } else {
                time = PriceFormatter.formatTime((int) li[0]);
            }
            time = time.replace(":", "");
            // The absolute value keeps a negative stored price from showing as negative.
            int value = (int) Math.abs(li[1]);
            tick[0] = Functions.parseInt(time);
            tick[1] = value; // 成交价
            tick[2] = (int) li[2]; // 成交量
            // Index 5 of a local row fills the change column.
            tick[3] = (int) li[5]; // 涨跌

            // Local rows get one neutral color per theme instead of the red or green used for
            // server rows.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                tick[4] = 0xFFB1C0D6;
            } else {
                tick[4] = 0xFF333333;
            }

            ticks.add(tick);
        }
        onebyone.setData(ticks, price, stock);

    }

    /** 显示下一页 */
    public final void showPrevPage() {
        // Moves one local page toward older rows. Example: len 100 and lastIndex 10 take rows 0 to
        // 89, show the last 44 (46 to 89) and set lastIndex to 54. A remainder of 44 rows or fewer
        // is shown whole and disables the down button.
        page++;
        upButton.setTextColor(0xff333333);
        upButton.setEnabled(true);

        int len = tickData.size();
        List<int[]> ticks = new ArrayList<int[]>();
        List<long[]> list = new ArrayList<long[]>();
        list.addAll(tickData);
        // If lastIndex has reached the list length, only page and the up button change and the
        // table is left as it was.
        if (len > lastIndex) {

            list = list.subList(0, len - lastIndex);

            if (list.size() > PAGE_COUNT) {
                downButton.setTextColor(0xff333333);
                downButton.setEnabled(true);

                lastIndex = lastIndex + PAGE_COUNT;
                list = list.subList(list.size() - PAGE_COUNT, list.size());
            } else {
                downButton.setTextColor(0xff999999);
                downButton.setEnabled(false);

            }

            for (int j = 0; j < list.size(); j++) {

                long[] li = list.get(j);

                int[] tick = new int[7];
                String time;
                if (li.length == 6) {
                    time = StockFormatUtil.formatTime(li[0]);
                } else {
                    time = PriceFormatter.formatTime((int) li[0]);
                }
                time = time.replace(":", "");

                int value = (int) Math.abs(li[1]);
                tick[0] = Functions.parseInt(time);
                tick[1] = value; // 成交价
                tick[2] = (int) li[2]; // 成交量
                tick[3] = (int) li[5]; // 涨跌

                if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                    tick[4] = 0xFFB1C0D6;
                } else {
                    tick[4] = 0xFF333333;
                }

                ticks.add(tick);
            }
            onebyone.setData(ticks, price, stock);
        }
    }

    /**
     * Must run before readExtraData, which uses header and bottomLayout.
     */
    public final void findViews() {
        header = (StockChartHeaderTitleView) findViewById(R.id.stockchart_info);
        header.setShowPrice(true);
        titleLayout = findViewById(R.id.titleLayout);
        onebyone = (OneByeOneView) findViewById(R.id.onebyone);
        refreshButton = (ImageView) findViewById(R.id.stockchart_search_btn);
        refreshButton.setImageResource(R.drawable.icon_refresh);
        backButton = (ImageView) findViewById(R.id.stockchart_back_img);
        upButton = (TextView) findViewById(R.id.tv_up);
        downButton = (TextView) findViewById(R.id.tv_down);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);

    }

    public LinearLayout bottomLayout;

    /** 价格换算的倍数，如小数位数为2时返回"100" */
    public final String getPrice() {
        // Returns 10 to the power of the decimal count as text: "100" for 2 and "1" for 0.
        // Functions.multiply uses it to turn decimal strings into scaled integers.
        StringBuilder sb = new StringBuilder("1");
        for (int i = 0; i < stock.getmDecimalLen(); i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /** 读取意图 */
    public final void readExtraData() {
        // The "name" extra supplies the stock and the optional "data" extra replaces tickData with
        // its total rows. The header calls that follow assume stock was found.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stock = bundle.getParcelable("name");
            Stock3320Vo vo = bundle.getParcelable("data");
            if (vo != null) {
                tickData = vo.getTotalData();
            }
        }
        header.setStockInfo(stock.getName(), stock.getCode());
        header.setHasRong(stock.getLoanable());
        //股转没有上下翻页，底部栏隐藏
        if (StockChartFragment.isTransferStock(stock)) {
            // Transfer stocks hide the paging bar.
            bottomLayout.setVisibility(LinearLayout.GONE);
        } else {
            bottomLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * 逐笔成交记录的报文
     * 0成交时间 1成交价 2成交量 3涨幅 4颜色
     * */
    public final void parse2971(byte[] data) {

        // Layout: an int next start point, a short count, then per entry three ints for time,
        // flagged price and volume. The price's top bit is a direction flag that the mask removes.
        // Example: 0x80000400 gives price 1024, drawn red.
        if (data != null && data.length != 0) {
            ByteReader reader = new ByteReader(data);

            nextSize = reader.readInt();
            int count = reader.readShort();
            List<int[]> ticks = new ArrayList<int[]>();
            for (int item = 0; item < count; item++) {

                int[] data1 = new int[7];
                int time = reader.readInt(); // 时间
                int mesava = reader.readInt();
                int baseMesava = mesava & 0x7fffffff;

                int mesa = reader.readInt();
                data1[0] = time; // 时间
                data1[1] = baseMesava; // 成交价
                // Integer division: 12345 becomes 123.
                data1[2] = mesa / 100; // 成交量
                data1[3] = PriceFormatter.getChangeRate(baseMesava, preClose);//涨幅
                if (mesava >> 31 == 0) {
                    data1[4] = 0xFF4CA92A; //绿
                } else {
                    data1[4] = 0xFFEF3939; //红
                }
                ticks.add(data1);
            }
            onebyone.setData(ticks, price, stock);
            reader.close();
        }
    }

    /**
     * Reads a flag byte and the next start point, updates the pages stack and buttons, optionally
     * fills from local rows, then reads the server entries. When the flag byte is 1, each entry
     * carries one extra int.
     */
    public final void parse2941(byte[] data) {

        if (data != null && data.length != 0) {
            ByteReader reader = new ByteReader(data);

            int singleDayData = reader.readByte(); // 为1时每笔数据多一个字段

            // 下一页的起始点
            nextSize = reader.readInt();

            // Going back normally pops the newest start point. keepLastPage is set when returning
            // from local page 1 to the same server page, so the stack stays. Going forward pushes
            // the new start point.
            if (back) {
                if (!keepLastPage) {
                    pages.remove(pages.size() - 1);
                }
                back = false;
            } else {
                pages.add(new int[] { nextSize });
            }

            // pages starts as {-1} and gains one entry per forward reply, so two or fewer entries
            // means the newest page; up is disabled there.
            if (pages.size() <= 2) { // 第一页
                upButton.setTextColor(0xff999999);
                upButton.setEnabled(false);
            } else {
                upButton.setTextColor(0xff333333);
                upButton.setEnabled(true);
            }

            int count = reader.readShort();

            // A reply shorter than one page means the server has nothing older, so down is
            // disabled.
            if (count < PAGE_COUNT) { // 最后一页
                downButton.setTextColor(0xff999999);
                downButton.setEnabled(false);

            } else {
                downButton.setTextColor(0xff333333);
                downButton.setEnabled(true);
            }

            List<int[]> list = new ArrayList<int[]>();
            // 服务器数据不足一页时用本地数据补足
            if (StockFormatUtil.isDisplayableVo(stock) && count < PAGE_COUNT) {
                List<long[]> allData = new ArrayList<long[]>();
                allData.addAll(tickData);
                int len = tickData.size(); // 异步请求的数
                int allCount = PAGE_COUNT - count;
                if (len > allCount) {
                    downButton.setTextColor(0xff333333);
                    downButton.setEnabled(true);
                    page = 0;
                    lastIndex = allCount;
                    allData = allData.subList(len - allCount, len);
                }

                for (int i = 0; i < allData.size(); i++) {

                    long[] li = allData.get(i);

                    int[] tick = new int[7];
                    String time;
                    if (li.length == 6) {
                        time = StockFormatUtil.formatTime(li[0]);
                    } else {
                        time = PriceFormatter.formatTime((int) li[0]);
                    }
                    time = time.replace(":", "");
                    int value = (int) Math.abs(li[1]);
                    tick[0] = Functions.parseInt(time);
                    tick[1] = value; // 成交价
                    tick[2] = (int) li[2]; // 成交量
                    tick[3] = (int) li[5]; // 涨跌

                    if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                        tick[4] = 0xFFB1C0D6;
                    } else {
                        tick[4] = 0xFF333333;
                    }

                    list.add(tick);
                }
            }

            // With nothing from either source, the table keeps its previous rows and only a toast
            // is shown.
            if (count <= 0 && list.size() <= 0) {
                showShortToast("没有更多数据");
                return;
            }

            for (int i = 0; i < count; i++) {

                int[] tick = new int[7];
                int time = reader.readInt(); // 时间
                int mesava = reader.readInt();

                // The arithmetic shift gives 0 when the top bit is clear and -1 when it is set.
                int value = (mesava >> 31);
                int baseMesava = mesava & 0x7fffffff;

                int mesa = reader.readInt();

                if (singleDayData == 1) { // 此时多了1个字段
                    reader.readInt();
                }

                tick[0] = time;
                tick[1] = baseMesava; // 成交价
                tick[2] = mesa; // 成交量
                // For these stocks the volume is multiplied by singleUnit, which comes from the
                // 2939 reply.
                if (StockClassifier.hasBit5Vo(stock)) {
                    tick[2] = mesa * singleUnit;
                }

                tick[3] = PriceFormatter.getChangeRate(baseMesava, preClose);
                if (value == 0) {
                    tick[4] = 0xFF4CA92A; //绿
                } else {
                    tick[4] = 0xFFEF3939; //红
                }

                list.add(tick);

            }

            onebyone.setData(list, price, stock);
            reader.close();
        }
    }

    public final void bindViews() {
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);

    }

    public final void requestQuoteData() {

        // Fetches the quote and sets price to 2 decimals. preClose and nowPrice are scaled by
        // getPrice(), which uses the stock's own decimal count: "10.5" becomes 1050 when that
        // count is 2. Empty or non-positive values become 0, which keeps the header blank.
        new QuoteApi().getQuote(Functions.toQuoteCode(stock.getCode()), new ErrorCallback<OrderBookData>() {

            @Override
            public void onErrorResponse(ErrorInfo error) {
                // Error code and message are joined without a separator.
                Toast.makeText(DealDeatilActivity.this, error.getCode() + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(OrderBookData data) {
                List<QuoteItem> list = data.quotes;
                if (list != null && list.size() != 0) {
                    QuoteItem item = list.get(0);
                    price = 2;
                    if (!TextUtils.isEmpty(item.prevClose) && Functions.parseFloat(item.prevClose) > 0.0F) {
                        preClose = Functions.multiply(item.prevClose, getPrice()).intValue();
                    } else {
                        preClose = 0;
                    }
                    if (!TextUtils.isEmpty(item.lastPrice) && Functions.parseFloat(item.lastPrice) > 0.0F) {
                        nowPrice = Functions.multiply(item.lastPrice, getPrice()).intValue();
                    } else {
                        nowPrice = 0;
                    }
                    updateHeaderInfo();

                    QuoteRequestManager.getInstance().requestTrade(item);
                }
            }
        });

        // The listener is registered immediately, not after the quote reply arrives.
        NetworkManager2.getInstance().registerHandler(tickListener);
    }

    /**
     * 请求盘口信息，返回后开始请求逐笔数据和实时数据
     * */
    public final void sendRequest2939() {

        // The reply is handled in handleResponse; timeouts and network exceptions resend this
        // request.
        mRequest2939 = new NioRequest();

        PacketWriter request2939 = new PacketWriter(2939);
        request2939.writeString(stock.getCode());
        mRequest2939.addRequest(request2939);
        registRequestListener(mRequest2939);
        sendRequest(mRequest2939);
    }

    /**
     * 发送2940报文请求 用于实时数据的刷新
     * */
    public final void sendRequest2940() {

        // removeMessages before posting keeps at most one pending refresh, even when this is
        // called from both the handler and the 2939 reply.
        mRequest2940 = new NioRequest();
        PacketWriter request = new PacketWriter(2940);
        request.writeString(stock.getCode());
        mRequest2940.addRequest(request);
        registRequestListener(mRequest2940);
        setAutoRequest(mRequest2940);
        sendRequest(mRequest2940);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 发送2941报文请求 分页请求逐笔数据
     * */
    public final void requestRequest2941() {
        // startIndex -1 with a negative pageCount asks for the newest page counting backward. A
        // later start point taken from nextSize or from pages asks for another page.
        mRequest2941 = new NioRequest();
        PacketWriter request = new PacketWriter(2941);
        request.writeString(stock.getCode());
        request.writeInt(startIndex);
        request.writeShort(pageCount);
        mRequest2941.addRequest(request);
        registRequestListener(mRequest2941);
        sendRequest(mRequest2941);
    }

    /**
     * 发送2971报文请求 请求逐笔数据，每3秒刷新
     * */
    public final void requestRequest2971() {
        // Repeats with the same startIndex and pageCount every 3 seconds. Flag value 8646 routes
        // it to the SZMARKET server address.
        mRequest2971 = new NioRequest();
        PacketWriter request = new PacketWriter(2971);
        // 标识为8646时走深圳行情地址
        if (FeatureSwitches.getFlag() == 8646) {
            mRequest2971.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
        }
        request.writeString(stock.getCode());
        request.writeInt(startIndex);
        request.writeShort(pageCount);
        mRequest2971.addRequest(request);
        registRequestListener(mRequest2971);
        sendRequest(mRequest2971);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * Equal prices show the rise as "0.00". The percent text is left alone when it is "--". It
     * gets only "%" when it contains "-" or is "0.00", and "+" plus "%" otherwise. Example: if it
     * returns "5.00" the header shows "+5.00%".
     */
    public final void updateHeaderInfo() {
        if (preClose != 0 && nowPrice != 0) {
            String newestPrice = PriceFormatter.formatPrice(nowPrice, price);

            String newestRise = (nowPrice == preClose) ? "0.00" : PriceFormatter.formatChange(nowPrice, preClose, price);

            String newestChange = PriceFormatter.formatChangePercent(nowPrice, preClose);
            if (!newestChange.equals("--")) {
                if (newestChange.contains("-") || newestChange.equals("0.00")) {
                    newestChange += "%";
                } else if (!newestChange.equals("-")) {
                    newestChange = "+" + newestChange + "%";
                }
            }

            header.setPriceInfo(newestPrice, newestChange, newestRise);
        }
    }

    /**
     * 切换界面风格
     * */
    @Override
    public void changeLookFace(LookFace face) {
        // A null face leaves the title background unchanged, and every face other than WHITE gets
        // the black header color.
        super.changeLookFace(face);
        if (face != null) {
            if (face == LookFace.WHITE) {
                titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
            } else {
                titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
            }
        }
    }

    /**
     * 处理服务器返回的实时数据
     * */
    private void parse2940(byte[] data) {

        // Only the current price is kept. After it come eight skipped ints, three more when the
        // type byte is 1, and a skipped short. Then a short count precedes pairs of ints, which
        // are read to the end of the packet.
        ByteReader reader = new ByteReader(data);

        int type = reader.readByte();

        nowPrice = reader.readInt();// 现价

        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        if (type == 1) {
            reader.readInt();
            reader.readInt();
            reader.readInt();
        }

        reader.readShort();
        int count = reader.readShort();
        int[] array = new int[count * 2];
        for (int i = 0; i < count; i++) {
            array[i * 2] = reader.readInt();
            array[i * 2 + 1] = reader.readInt();
        }
        reader.close();
        // 更新界面数据
        updateHeaderInfo();

    }

    /**
     * Replies are routed by comparing against the stored request objects, so a reply to a request
     * that has since been replaced matches none of the fields.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse res = (PacketResponse) response;
        PacketResponse.ResponseData r = res.getResponseData();
        if (r != null) {
            byte[] data = r.data;
            if (data != null) {
                if (request == mRequest2971) {
                    parse2971(data);
                } else if (request == mRequest2941) {
                    parse2941(data);
                } else if (request == mRequest2939) {
                    // 盘口
                    ByteReader reader = new ByteReader(data);
                    // Skips two strings, then reads a byte type, a byte decimal count, a short and
                    // five ints. Element 3 is the previous close. For types 7, 8, 17 and 5, a
                    // nonzero element 7 replaces it.
                    reader.readString();
                    reader.readString();
                    int[] stockDynaInfo = new int[] { reader.readByte(), reader.readByte(), reader.readShort(),
                            reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), };
                    price = stockDynaInfo[1];
                    reader.readByte();
                    singleUnit = reader.readInt();
                    reader.readByte();
                    reader.readShort();
                    preClose = stockDynaInfo[3];
                    if ((stockDynaInfo[0] == 7 || stockDynaInfo[0] == 8 || stockDynaInfo[0] == 17
                            || stockDynaInfo[0] == 5) && stockDynaInfo[7] != 0) {
                        preClose = stockDynaInfo[7];
                    }

                    reader.close();
                    // Forward-query and transfer stocks poll 2971 forward from 0. The others reset
                    // the pages stack to {-1} and request the newest page backward. Either way the
                    // 2940 refresh loop starts after the branch.
                    if (StockChartFragment.isForwardQueryStock(stock) || StockChartFragment.isTransferStock(stock)) {
                        startIndex = 0;
                        pageCount = PAGE_COUNT;
                        requestRequest2971();
                    } else {
                        startIndex = -1;
                        pages.clear();
                        pages.add(new int[] { -1 });
                        pageCount = -PAGE_COUNT;
                        requestRequest2941();

                    }
                    // 获取实时数据
                    sendRequest2940();
                } else if (request == mRequest2940) {
                    // 刷新实时数据
                    parse2940(data);
                }
            }

        }
    }

    /**
     * Only the 2939 request is retried, which restarts the whole chain.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (mRequest2939 == request) {
            sendRequest2939();
        }
    }

    /**
     * findViews must come first, because bindViews and readExtraData use the views it looks up.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.deal_deatil_activity);
        findViews();
        bindViews();
        readExtraData();
    }

    /**
     * Retries 2939 immediately, with no limit on attempts.
     */
    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (mRequest2939 == request) {
            sendRequest2939();
        }

    }

    @Override
    public void onClick(View v) {
        // Refresh clears all paging state so the newest page is fetched again.
        int id = v.getId();
        if (id == R.id.stockchart_back_img) {

            finish();
        } else if (id == R.id.stockchart_search_btn) {
            // 刷新
            if (!StockChartFragment.isForwardQueryStock(stock) && !StockChartFragment.isTransferStock(stock)) {
                page = -1;
                lastIndex = 0;
                startIndex = -1;
                pages.clear();
                pages.add(new int[] { -1 });
                pageCount = -PAGE_COUNT;
                requestRequest2941();
            } else {
                startIndex = 0;
                pageCount = PAGE_COUNT;
                requestRequest2971();
            }
        } else if (id == R.id.tv_up) {
            // Pages above 1 are local, so stepping back stays local. From page 1, the current
            // server page is re-requested from pages[size-2] and kept on the stack. From a server
            // page, the previous one is at pages[size-3]. Example: with [-1, n1, n2], start -1 is
            // requested and n2 is popped.
            if (page > 1) {
                showNextPage();
                return;
            }
            back = true;
            if (page == 1) {
                if (pages.size() < 2) {
                    return;
                }
                startIndex = pages.get(pages.size() - 2)[0];
                keepLastPage = true;
            } else {
                if (pages.size() < 3) {
                    return;
                }
                startIndex = pages.get(pages.size() - 3)[0];
                keepLastPage = false;
            }

            pageCount = -PAGE_COUNT;
            page = -1;
            requestRequest2941();
        } else if (id == R.id.tv_down) {

            // Local pages continue toward older local rows; otherwise the next server page starts
            // at the nextSize from the last reply.
            if (page >= 0) {
                showPrevPage();
                return;
            }
            // 要往下一页走
            startIndex = nextSize;
            pageCount = -PAGE_COUNT;
            requestRequest2941();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only this transfer-stock push path stops the listener here. It then calls
        // requestTradeCodes with the quote code.
        if (StockChartFragment.isTransferStock(stock) && stock.getMarketType() == 0) {
            if (getResources().getBoolean(R.bool.isSupportSzy)) {
                NetworkManager2.getInstance().unregisterHandler(tickListener);
                QuoteRequestManager.getInstance().requestTradeCodes(new String[] { Functions.toQuoteCode(stock.getCode()) });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen restarts loading from the beginning.
        if (StockChartFragment.isTransferStock(stock) && stock.getMarketType() == 0) {
            if (getResources().getBoolean(R.bool.isSupportSzy)) {
                requestQuoteData();
            } else {
                sendRequest2939();
            }
        } else {
            sendRequest2939();
        }
    }

    @Override
    public void onStop() {
        // Removing the messages stops both 3-second loops until the next onResume restarts them.
        super.onStop();
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }
}
