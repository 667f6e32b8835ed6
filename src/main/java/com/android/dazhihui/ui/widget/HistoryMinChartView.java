/*
 * Shows a stock's minute-by-minute price chart for a chosen trading day, fetched over the packet
 * protocol. loadStock resets state and calls requestMinuteData, which sends a type 2985 packet.
 * handleResponse drops replies to any request but the latest and passes the payload to
 * parseMinuteData. parseMinuteData sizes the arrays once from the trading sections, merges each
 * batch into minuteData by time and fills gaps. It then rebuilds the per-series arrays and pushes
 * them, with the axis range from getMaxAndMinValue, into the MinutePriceView. For position 0 a
 * handler task re-requests every 15 seconds until the day's points are complete; hiding or
 * detaching the view stops it, and hiding also resets the data.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;

public class HistoryMinChartView extends RelativeLayout implements View.OnClickListener, RequestListener, IRequestAdapterListener {
    /**
     * Reference price read from each packet trailer; the axis is centred on it. reset() sets it to
     * -1 until the first reply.
     */
    public int closePrice;
    public int[] data;
    public int[] dataCj;
    public int decLen = 2;
    /**
     * Expected points for the day: section minutes divided by the cycle unit, plus one (241 for
     * 240 minutes). Auto-refresh stops once pointCount reaches it.
     */
    public int minuteCount = 241;
    public View divider1;
    public View bottomDivider;
    /**
     * Running total per point index (column 3 of each packet point); per-point increments are
     * taken as differences between neighbours.
     */
    public int[] extraValues;
    public ImageView closeImage;
    public View closeLayout;
    public int dividerColor;
    public View divider2;
    public Context context;
    public View rootView;
    public StockChartFragment holder;
    /**
     * Created with the constructing thread's looper, so refreshTask runs on that thread.
     */
    public Handler handler = new Handler();
    public MinutePriceView priceView;
    public View priceViewLayout;

    public LookFace face = LookFace.BLACK;
    public TextView menuButton1;
    public TextView menuButton2;
    public TextView menuButton3;
    /**
     * Both bounds start at the extremes so the first getMaxAndMinValue takes the data's own
     * bounds; reset() restores them.
     */
    public int maxValue = Integer.MIN_VALUE;
    public int minValue = Integer.MAX_VALUE;
    public NioRequest request;
    public TextView nullDataText;
    /**
     * Number of leading rows of minuteData filled so far; it also decides where the next request
     * starts.
     */
    public int pointCount;
    /**
     * One row per time point: [0] time, [1] price, [2] value read under flag 4, [3] running total,
     * [4] value read under flag 8. Rows past pointCount may be null.
     */
    public int[][] minuteData;
    /**
     * -1 when nothing is loaded; 0 is the only position that gets auto-refresh.
     */
    public int requestPosition = -1;
    public int stockType = 1;
    public String stockCode;
    public int[] tradeData;
    public int tradeDate;

    public int[] dataAverage;
    public int[] dataTimes;
    public int textColor;

    /**
     * Every constructor ends in init, so the child views exist whichever one the layout inflater
     * uses.
     */
    public HistoryMinChartView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Re-requests from the last known point and reschedules itself 15 seconds later. The
     * stopAutoRefresh call first drops any copy already queued, for example one posted by
     * handleResponse, so at most one run stays pending. It stops by itself once the day is full or
     * the position is no longer 0.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (HistoryMinChartView.this.requestPosition == 0 && HistoryMinChartView.this.pointCount < HistoryMinChartView.this.minuteCount) {
                HistoryMinChartView.this.requestMinuteData(0);
                HistoryMinChartView.this.stopAutoRefresh();
                HistoryMinChartView.this.handler.postDelayed(this, 15000L);
            }
        }
    };

    /**
     * Forwards network callbacks to this view's handlers; requests go out through it (see
     * sendRequest), so their replies return here.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            HistoryMinChartView.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            HistoryMinChartView.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception exception) {
            HistoryMinChartView.this.netException(request, exception);
        }
    };

    /**
     * Scans columns 1 and 2 of the filled rows, widens the stored bounds with them, then makes the
     * range symmetric around closePrice using the larger distance to either bound. For stockType 0
     * the half-range is rounded up to the next step of closePrice/200: close 1000 and distance 23
     * give (23*200/1000+1)*1000/200 = 25, so the axis runs 975..1025. Other types use the raw
     * distance with a floor of 2. When both bounds are 0 the distance equals closePrice, and 28 is
     * used instead.
     */
    private void getMaxAndMinValue() {
        if (this.minuteData == null) {
            return;
        }
        int i = Integer.MIN_VALUE;
        int j = Integer.MAX_VALUE;
        for (int d = 0; d < this.pointCount; ++d) {
            if (this.minuteData[d][1] > i) {
                i = this.minuteData[d][1];
            }
            if (this.minuteData[d][1] < j) {
                j = this.minuteData[d][1];
            }
            if (this.minuteData[d][2] > i) {
                i = this.minuteData[d][2];
            }
            if (this.minuteData[d][2] < j) {
                j = this.minuteData[d][2];
            }
        }
        this.maxValue = Math.max(this.maxValue, i);
        this.minValue = Math.min(j, this.minValue);
        if (this.stockType == 0) {
            int maxOffset = Math.max(Math.abs(this.maxValue - this.closePrice), Math.abs(this.minValue - this.closePrice));
            i = 28;
            if (maxOffset != this.closePrice || this.maxValue != 0 || this.minValue != 0) {
                i = maxOffset;
            }

            // A zero close would divide by zero below, so a fixed 0..2 range is used.
            if (this.closePrice == 0) {
                this.maxValue = 2;
                this.minValue = 0;
            } else {
                i = (i * 100 * 2 / this.closePrice + 1) * this.closePrice / 200;
                this.maxValue = (this.closePrice + i);
                this.minValue = (this.closePrice - i);
            }
        } else {
            i = Math.max(Math.abs(this.maxValue - this.closePrice), Math.abs(this.minValue - this.closePrice));
            if (i < 2) {
                i = 2;
            } else if (i == this.closePrice && this.maxValue == 0 && this.minValue == 0) {
                i = 28;
            }

            this.maxValue = this.closePrice + i;
            this.minValue = (this.closePrice - i);
        }

        // The price view gets the close, the type and the history flag together with the bounds it
        // draws its scale from.
        this.priceView.setClosePrice(this.closePrice);
        this.priceView.setStockType(this.stockType);
        this.priceView.setHistoryMinChartView(true);
        this.priceView.setMaxMinValue(this.maxValue, this.minValue);
    }


    /**
     * Allocates every per-point array at the same length, so index i means the same time point in
     * all of them. Rows of minuteData stay null until parsed data is copied in.
     */
    private void setDataLen(int length) {
        this.minuteData = new int[length][];
        this.extraValues = new int[length];
        this.dataAverage = new int[length];
        this.data = new int[length];
        this.tradeData = new int[length];
        this.dataTimes = new int[length];
        this.dataCj = new int[length];
        if (this.priceView != null) {
            this.priceView.set2942TotalPoint(length);
        }
    }

    public void stopAutoRefresh() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
    }

    /**
     * Colours are packed ARGB ints. Each theme branch sets its own drawables plus the text and
     * divider colours, and the shared code below applies those colours. A null face leaves the
     * current look unchanged.
     */
    public void setFace(LookFace lookFace) {
        if (lookFace == null) {
            return;
        }
        this.face = lookFace;

        switch (lookFace) {
            case WHITE:
                if (this.rootView != null) {
                    this.rootView.setBackgroundColor(-986891);
                }

                this.textColor = -10066330;
                this.dividerColor = -1710619;
                if (this.nullDataText != null) {
                    this.nullDataText.setTextColor(-12686651);
                    this.nullDataText.setBackgroundColor(-2697514);
                }

                this.menuButton1.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                this.menuButton2.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                this.menuButton3.setTextColor(-14540254);
                this.closeLayout.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                this.closeImage.setImageResource(R.drawable.history_minchart_close_white);
                break;
            case BLACK:
                if (this.rootView != null) {
                    this.rootView.setBackgroundColor(-15262680);
                }

                this.textColor = -5129267;
                this.dividerColor = -13813937;
                if (this.nullDataText != null) {
                    this.nullDataText.setTextColor(-1);
                    this.nullDataText.setBackgroundColor(-11839121);
                }

                this.menuButton1.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                this.menuButton2.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                this.menuButton3.setTextColor(-1);
                this.closeLayout.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                this.closeImage.setImageResource(R.drawable.history_minchart_close_black);
                break;
        }

        if (this.priceView != null) {
            this.priceView.changeLookFace(lookFace);
        }

        if (this.menuButton1 != null) {
            this.menuButton1.setTextColor(this.textColor);
        }

        if (this.menuButton2 != null) {
            this.menuButton2.setTextColor(this.textColor);
        }

        if (this.divider1 != null) {
            this.divider1.setBackgroundColor(this.dividerColor);
        }

        if (this.divider2 != null) {
            this.divider2.setBackgroundColor(this.dividerColor);
        }

        if (this.bottomDivider != null) {
            this.bottomDivider.setBackgroundColor(this.dividerColor);
        }
    }

    /**
     * Repairs zero fields in the rows. A forward pass copies price, column 2 and the running total
     * from the previous row, and a backward pass copies them from the next row. A last pass falls
     * back to closePrice and recomputes column 3 as the running-total increment. The first two
     * passes end at their first exception; the last skips only the failing row.
     */
    public final void fillGaps() {
        try {
            // A zero opening price is seeded with closePrice so the forward pass has something to
            // copy.
            if (this.minuteData[0][1] == 0) {
                this.minuteData[0][1] = (this.minuteData[0][2] = this.closePrice);
            }

            for (int i = 1; i < this.minuteData.length - 1; ++i) {
                // Null rows have not been received yet and are left as they are.
                if (this.minuteData[i] != null) {
                    if (this.minuteData[i][1] == 0)
                        this.minuteData[i][1] = this.minuteData[(i - 1)][1];
                    if (this.minuteData[i][2] == 0)
                        this.minuteData[i][2] = this.minuteData[(i - 1)][2];
                    if (this.extraValues[i] != 0)
                        continue;
                    this.extraValues[i] = this.extraValues[(i - 1)];
                }
            }
        } catch (Exception ignored) {
        }

        try {
            for (int i = -1 + this.minuteData.length; i >= 0; --i) {
                if (this.minuteData[i] != null) {
                    if (this.minuteData[i][1] == 0)
                        this.minuteData[i][1] = this.minuteData[(i + 1)][1];
                    if (this.minuteData[i][2] == 0)
                        this.minuteData[i][2] = this.minuteData[(i + 1)][2];
                    if (this.extraValues[i] != 0)
                        continue;
                    this.extraValues[i] = this.extraValues[(i + 1)];
                }
            }
        } catch (Exception ignored) {
        }

        for (int i = -1 + this.minuteData.length; i > 0; --i) {
            try {
                if (this.minuteData[i][1] == 0)
                    this.minuteData[i][1] = this.closePrice;
                if (this.minuteData[i][2] == 0)
                    this.minuteData[i][2] = this.closePrice;
                // Example: totals of 1000 then 1500 give an increment of 500 for the second row.
                this.minuteData[i][3] = (this.extraValues[i] - this.extraValues[(i - 1)]);
            } catch (Exception ignored) {
            }
        }

        this.minuteData[0][3] = this.minuteData[0][3];
    }

    /**
     * Returns the view to the no-data state. priceView must already be looked up, since it is
     * cleared here. The other series arrays are not cleared, but they are reallocated on the next
     * parse because minuteData is null.
     */
    public final void reset() {
        this.requestPosition = -1;
        this.request = null;
        this.tradeDate = 0;
        this.minuteData = null;
        this.tradeData = null;
        this.closePrice = -1;
        this.pointCount = 0;
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        this.stockCode = null;
        this.decLen = 2;
        this.stockType = 1;
        this.priceView.clearData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response == null) {
            return;
        }

        if (response instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData packet = packetResponse.getResponseData();
            if (packet != null) {
                byte[] buffer;
                try {
                    buffer = packet.data;
                    switch (packet.type) {
                        case 2985:
                            if (request != this.request) {
                                return;
                            }
                            // An empty payload shows the no-data text only while nothing has been
                            // loaded; once points exist, it is still handed to the parser.
                            if ((buffer == null || buffer.length <= 0) && this.pointCount < 1) {
                                this.nullDataText.setVisibility(View.VISIBLE);
                            } else {
                                this.nullDataText.setVisibility(View.GONE);
                                this.parseMinuteData(buffer, packetResponse.isComplete());
                                // After a position-0 reply the next refresh is scheduled 15
                                // seconds out, replacing any pending one.
                                if (request == this.request && ((Integer) this.request.getTag()).intValue() == 0) {
                                    this.stopAutoRefresh();
                                    this.handler.postDelayed(this.refreshTask, 15000L);
                                }
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception ignoredException) {

                }
            }
        }
    }

    /**
     * Reads a header of cycle unit, flag byte, trade date and point count. Only for a complete
     * response does it then read the optional section table, the points and a trailer holding
     * closePrice. Flag bit 1 adds the section table and a time per point; bits 2, 4 and 8 each add
     * one int per point. Any read or index error silently abandons the rest of the parse.
     */
    public final void parseMinuteData(byte[] buffer, boolean complete) {
        try {
            ByteReader reader = new ByteReader(buffer);
            int cycleUnit = reader.readByte();
            int st_mark = reader.readByte();
            this.tradeDate = reader.readShort();
            int count = reader.readShort();
            if (complete) {
                boolean t1mark = ((st_mark & 1) != 0);
                boolean t2mark = ((st_mark & 2) != 0);
                boolean t4mark = ((st_mark & 4) != 0);
                boolean t8mark = ((st_mark & 8) != 0);
                // number of points covered by the trading sections
                int cycle = 0;
                if (t1mark) {
                    int sectionCount = reader.readShort();
                    for (int size = 0; size < sectionCount; size++) {
                        int start = reader.readShort();
                        int end = reader.readShort();
                        int sh = getHour(start);
                        int eh = getHour(end);
                        int sm = getMinute(start);
                        int em = getMinute(end);
                        int minutes;
                        // Minutes per section come from HHMM times: 0930-1130 gives 120. A section
                        // whose end hour is before its start hour wraps past midnight: 2100-0230
                        // gives 150 + 180 = 330.
                        if (sh <= eh) {
                            minutes = (eh - sh) * 60 + (em - sm);
                        } else {
                            minutes = eh * 60 + em + ((23 - sh) * 60 + (60 - sm));
                        }
                        // Converted to points by integer division by the cycle unit; a cycle unit
                        // of 0 throws and ends the parse.
                        cycle += minutes / cycleUnit;
                    }
                }

                // One extra point covers the opening instant, and without a section table 240 is
                // assumed. Example: 0930-1130 and 1300-1500 at cycle 1 give 240 + 1 = 241.
                int length = (cycle <= 0 ? 240 : cycle) + 1;
                this.minuteCount = length;
                if (count > length) {
                    count = length;
                }

                // The arrays are sized once per load; later packets reuse them.
                if (this.minuteData == null) {
                    this.setDataLen(length);
                }

                // Column layout matches minuteData.
                int[][] points = new int[count][5];
                for (int i1 = 0; i1 < points.length; i1++) {
                    if (t1mark) {
                        points[i1][0] = reader.readInt();
                    }
                    int price = reader.readInt();
                    int total;
                    if (t2mark) {
                        total = reader.readInt();
                    } else {
                        total = 0;
                    }
                    int cj;
                    if (t4mark) {
                        cj = reader.readInt();
                    } else {
                        cj = 0;
                    }
                    int t8Add;
                    if (t8mark) {
                        t8Add = reader.readInt();
                    } else {
                        t8Add = 0;
                    }

                    points[i1][1] = price;
                    points[i1][2] = cj;
                    points[i1][3] = total;
                    points[i1][4] = t8Add;
                    try {
                        // A first batch lands at index 0. Later batches start at pointCount-1
                        // because each request starts from the last known point. Totals beyond the
                        // array are dropped by the catch.
                        if (this.pointCount == 0) {
                            this.extraValues[i1] = points[i1][3];
                        } else {
                            this.extraValues[(pointCount - 1 + i1)] = points[i1][3];
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Trailer: a skipped int, closePrice, then a skipped byte.
                reader.readInt();
                this.closePrice = reader.readInt();
                reader.readByte();
                reader.close();
                if (this.minuteData == null) {
                    return;
                }
                if (points.length > 0) {
                    if (this.pointCount == 0) {
                        System.arraycopy(points, 0, this.minuteData, 0, points.length);
                        this.pointCount = points.length;
                        this.fillGaps();
                    } else {
                        int firstTime = points[0][0];
                        // overwrite from the point with the same time, or append
                        int start = this.pointCount;
                        // Searched from the end because overlap is expected at the tail. Example:
                        // with pointCount 100, a first new time equal to row 99's and 5 points,
                        // rows 99..103 are replaced and pointCount becomes 104.
                        for (int index = this.pointCount - 1; index >= 0; index--) {
                            if (this.minuteData[index][0] == firstTime) {
                                start = index;
                                break;
                            }
                        }

                        int end = start + points.length;
                        // A batch that would end before the current tail is ignored, so the loaded
                        // series never shrinks.
                        if (end >= this.pointCount) {
                            System.arraycopy(points, 0, this.minuteData, start, points.length);
                            this.fillGaps();
                            this.pointCount = end;
                        }
                    }
                }

                // Rebuilds every series from the filled rows each time. tradeData is the per-point
                // increment of the running totals, e.g. 1000 then 1500 gives 500.
                for (int i2 = 0; i2 < this.pointCount; i2++) {
                    this.dataTimes[i2] = this.minuteData[i2][0];
                    this.dataAverage[i2] = this.minuteData[i2][2];
                    this.data[i2] = this.minuteData[i2][1];
                    if (i2 == 0) {
                        this.tradeData[i2] = this.minuteData[i2][3];
                    } else {
                        this.tradeData[i2] = (this.extraValues[i2] - this.extraValues[i2 - 1]);
                    }

                    this.dataCj[i2] = this.minuteData[i2][4];
                }

                // Pushes the axis range, then all series and the filled length, and requests a
                // redraw with postInvalidate, which works from any thread.
                this.getMaxAndMinValue();
                this.priceView.setdecLen(this.decLen);
                this.priceView.setDataAverage(this.dataAverage);
                this.priceView.setData(this.data);
                this.priceView.setDataTimes(this.dataTimes);
                this.priceView.setTradeData(this.tradeData);
                this.priceView.setDataCj(this.dataCj);
                this.priceView.setDetailstag(1);
                this.priceView.setLength(this.pointCount);
                this.priceView.postInvalidate();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Times are HHMM integers: 1130 gives hour 11.
     */
    public final int getHour(int time) {
        return time / 100;
    }

    /**
     * 1130 gives minute 30.
     */
    public final int getMinute(int time) {
        return time % 100;
    }

    /**
     * Views are looked up before reset(), which clears priceView, and before setFace, which styles
     * them; the theme comes from the global ThemeManager.
     */
    public final void init(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.history_minchart_layout, this);
        this.context = context;
        this.menuButton1 = rootView.findViewById(R.id.bottom_menu_bt_1);
        this.menuButton1.setOnClickListener(this);
        this.menuButton2 = rootView.findViewById(R.id.bottom_menu_bt_2);
        this.menuButton2.setOnClickListener(this);
        this.menuButton3 = rootView.findViewById(R.id.bottom_menu_bt_3);
        this.closeLayout = rootView.findViewById(R.id.bottom_menu_bt_close_layout);
        this.closeLayout.setOnClickListener(this);
        this.closeImage = rootView.findViewById(R.id.bottom_menu_bt_close_image);
        this.nullDataText = rootView.findViewById(R.id.null_data_textview);
        this.divider1 = rootView.findViewById(R.id.tab_divider_1);
        this.divider2 = rootView.findViewById(R.id.tab_divider_2);
        this.bottomDivider = rootView.findViewById(R.id.bottom_divider);
        this.priceView = rootView.findViewById(R.id.bottom_minute_price_view);
        this.priceViewLayout = rootView.findViewById(R.id.bottom_minute_price_view_layout);
        this.reset();
        this.setFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Needs a stock code set by loadStock. Negative positions become 0; positions above 255 do not
     * fit the byte written below and show the no-data text instead.
     */
    public void requestMinuteData(int position) {
        if (this.stockCode == null) {
            return;
        }
        if (position < 0) {
            position = 0;
        }

        if (position > 255) {
            this.nullDataText.setVisibility(View.VISIBLE);
            return;
        }

        this.requestPosition = position;
        PacketWriter builder = new PacketWriter(2985);
        builder.writeString(this.stockCode);
        builder.writeByte(position);
        builder.writeByte(0);
        builder.writeByte(7);
        // Starts at the last known point so its possibly updated values are fetched again and
        // matched by time in parseMinuteData. 100 points give a start of 99; no points give 0.
        int startIndex = this.pointCount - 1;
        if (startIndex < 0) {
            startIndex = 0;
        }

        builder.writeShort(startIndex);
        builder.writeShort(0);
        builder.setName("2985历史分时-" + this.stockCode + ";" + "position=" + position);
        this.request = new NioRequest(builder);
        this.request.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        this.request.setRequestListener(this.requestAdapter);
        // The position is kept as the tag so handleResponse can recognise position-0 replies.
        this.request.setTag(position);
        this.sendRequest(this.request);
    }

    /**
     * Resets everything, then requests minute data only when StockVo.getExRights() is not 1;
     * otherwise it shows a hint about the price-adjustment mode at once.
     */
    public void loadStock(int date, StockVo stockVo, int position) {
        if (stockVo == null) {
            return;
        }
        this.reset();

        if (StockVo.getExRights() != 1) {
            // Prepared now and shown later if the reply has no points.
            this.nullDataText.setText("无当前日期历史走势，试试最近日期吧！");
            String code = stockVo.getCode();
            int cnt = stockVo.getmDecimalLen();
            this.stockCode = code;
            this.decLen = cnt;
            this.stockType = stockVo.getType();
            this.requestMinuteData(position);
        } else {
            this.nullDataText.setText("请在前复权和除权状态下查看。");
            this.nullDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the position-0 chart refreshes. Posting runs refreshTask right away, and it requests
     * data and schedules its own next run.
     */
    public void startAutoRefresh() {
        if (this.requestPosition == 0) {
            this.stopAutoRefresh();
            this.handler.post(this.refreshTask);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.menuButton1) {
            if (this.holder != null) {
                this.holder.clearMinChartCache();
            }

            Functions.statisticsUserAction(this.stockCode, 22340);
        } else if (view == this.menuButton2) {
            if (this.holder != null) {
                this.holder.clearKChartCache();
            }

            Functions.statisticsUserAction(this.stockCode, 22341);
        } else if (view == this.closeLayout) {
            if (this.holder != null) {
                // 8 is View.GONE.
                this.holder.setKChartMoveViewVisibility(8);
            }

            Functions.statisticsUserAction(this.stockCode, 22342);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        this.stopAutoRefresh();
        super.onDetachedFromWindow();
    }

    /** Stops refreshing and hides the chart. */
    public void close() {
        stopAutoRefresh();
        // The setVisibility override also calls reset(), so closing discards the loaded data.
        setVisibility(View.GONE);
    }

    public void setPriceLayoutHeight(int height) {
        // Changes the params in place; the new height applies on the next layout pass.
        this.priceViewLayout.getLayoutParams().height = height;
    }

    /**
     * Request plumbing is delegated to requestAdapter, which routes replies back through the
     * overrides above.
     */
    @Override
    public void registRequestListener(Request request) {
        this.requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        this.requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        this.requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        this.requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        this.requestAdapter.setAutoRequestPeriod(period);
    }

    public void setHolder(StockChartFragment fragment) {
        this.holder = fragment;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE) {
            this.reset();
            this.nullDataText.setVisibility(View.GONE);
        }
        this.stopAutoRefresh();
        super.setVisibility(visibility);
    }

    public HistoryMinChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryMinChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception exception) {

    }
}
