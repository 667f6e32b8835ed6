/*
 * Polls the server every five seconds for one stock, sending a quote packet (2940) and a
 * minute-data packet (2942) together in one NioRequest, and writes the replies into the shared
 * StockVo. start sends at once and queues message 3001, which resends and requeues itself until
 * pause or stop removes it; the paused flag drops replies that arrive late. Each 2942 reply is
 * merged into the stored minute arrays, gaps are filled, and volumes and the chart range are
 * recomputed before the Callback is told.
 */
package app.stock.minute.net;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.PriceFormatter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockClassifier;

public class MinuteDataLoader implements RequestListener {
    /**
     * Set by start, so the next 2942 reply is reported with first = true.
     */
    public boolean firstResponse = true;
    /**
     * Starts true, so replies arriving before start are ignored by handleResponse.
     */
    public boolean paused = true;
    public StockVo stock;
    /**
     * Replaced on every sendMinuteRequest call.
     */
    public NioRequest request;
    public Callback listener = null;


    public interface Callback {


        void onMinuteData(boolean first ,StockVo vo);

    }


    public MinuteDataLoader(Callback listener) {
        this.listener = listener;
    }

    /**
     * 停止相关定时任务
     */
    public void stop() {
        // Unlike pause, this also drops the callback; start does not set it again, so a restarted
        // loader parses data but reports nothing unless listener is assigned anew.
        paused = true;
        mPushHandler.removeMessages(3001);
        listener = null;
    }

    /**
     * Times are HHmm ints: 935 gives hour 9 and minute 35.
     */
    public int hourOf(int time) {
        return time / 100;
    }

    public int minuteOf(int time) {
        return time % 100;
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the loader; that thread must have one.
     */
    public Handler mPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 定时刷新
                case 3001:
                    // Resends, then queues the next tick, so polling repeats every five seconds
                    // until pause or stop removes message 3001.
                    sendMinuteRequest();
                    mPushHandler.sendEmptyMessageDelayed(3001, 5 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs a non-null stock, because sendMinuteRequest reads its code and minute index at once.
     */
    public void start(StockVo stock) {
        paused = false;
        this.stock = stock;
        // Detaching the previous request first keeps its reply from being parsed into the newly
        // set stock.
        if (request != null) {
            request.setResponseListener(null);
        }
        sendMinuteRequest();
        firstResponse = true;
        mPushHandler.sendEmptyMessageDelayed(3001, 5 * 1000);

    }

    /**
     * Reads the 2940 payload strictly in wire order: a type byte, nine ints, three more ints only
     * when type is 1, two shorts, then count price/volume int pairs. Each read must match the
     * server layout or every later field shifts. A null or empty payload changes nothing.
     */
    public final void parseQuote(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return;
        }
        ByteReader reader = new ByteReader(payload);
        int type = reader.readByteSafe();
        stock.setCCTag(type);

        int zxj = reader.readInt();
        stock.setZxj(zxj);

        stock.setmOp(reader.readInt());
        int mUp = reader.readInt();
        stock.setmUp(mUp);

        int mDp = reader.readInt();

        stock.setmDp(mDp);
        int mVolValue = reader.readInt();

        // Volume goes through PriceFormatter.decodeVolume before it is stored, while the total
        // amount is stored as read.
        stock.setmVol(PriceFormatter.decodeVolume(mVolValue));
        int mTotalAmountValue = reader.readInt();
        stock.setmTotalAmount(mTotalAmountValue);

        PriceFormatter.decodeVolume(mTotalAmountValue);

        stock.setmNpVol(
                PriceFormatter.decodeVolume(reader.readInt()));

        stock.setmXsVol(reader.readInt());


        int mJj = reader.readInt();
        stock.setmJj(mJj);
        if (type == 1) {
            stock.setmJs(reader.readInt());
            stock.setmCc(reader.readInt());
            stock.setmZc(reader.readInt());

        }
        int mLb = reader.readShort();
        stock.setmLb(mLb);

        // Each entry is a price/volume int pair; the third column compares the price with the
        // close price stock.getCp(), as its up/down colour.
        int count = reader.readShort();
        // Example: count 3 gives a flat array of 6 ints, with prices at even indexes and volumes
        // at odd ones, plus a 3x3 table that adds the colour.
        int[] mWtPrices = new int[2 * count];
        int[][] time2940Prices = new int[count][3];
        for (int i = 0; i < count; i++) {
            mWtPrices[(2 * i)] = reader.readInt();
            mWtPrices[(2 * i + 1)] = reader.readInt();
            time2940Prices[i][0] = mWtPrices[(2 * i)];
            time2940Prices[i][1] = mWtPrices[(2 * i + 1)];
            time2940Prices[i][2] =
                    PriceFormatter.getPriceColor(time2940Prices[i][0],
                            stock.getCp());
        }
        stock.set2940DealsData(mWtPrices);
        stock.setMinFiveRange(time2940Prices);


        int marketId = stock.getMarketType();
        if ((stock.getType() != 0) && (( marketId != 1) && ( marketId != 0) && ( marketId != 11))) {
        }
        // Runs after every field above is set, so the detail data is rebuilt from the new values.
        stock.resetDetailData(stock.getType());

        reader.close();

    }

    /**
     * Merges a 2942 reply into the stock's minute rows {HHmm, price, average, volume, extra}, with
     * tradeVolum holding the running total volume. Any exception is swallowed by the outer catch.
     * Setters already called, such as setMinIndex, keep their new values, while the arrays are
     * stored only if the end is reached.
     */
    public final void parseMinuteData(byte[] payload, boolean is2942) {
        try {
            ByteReader reader = new ByteReader(payload);

            int type = reader.readByteSafe();
            // This byte is read only to keep the reader aligned.
            reader.readByteSafe();
            int interval = reader.readByteSafe();

            //最新分钟索引
            int idx = reader.readShort();
            // An index of 0 or 1 below the stored one restarts the series: with stored index 120
            // and idx 1, the minute data is cleared and the rest of the packet is ignored.
            if (idx == 0 || idx == 1) {
                if (stock.getMinIndex() > idx) {
                    stock.cleanMinData();
                    reader.close();
                    return;
                }
            }
            stock.setMinIndex(idx);

            //此次有值的分钟数
            int count = reader.readShort();

            int countline = stock.getMinTotalPoint();
            int[][] data = stock.getMinData();
            int dataLength = stock.getMinLength();
            long[] tradeVolum = stock.getMinTradeVolum();
            int[] lastTime = stock.getMinTime();

            int cp = stock.getCp();
            int dataOffset = stock.getMinOffset();

            // When the reply carries trading sessions, the point count is rebuilt from them.
            // Sessions 930-1130 and 1300-1500 at interval 1 give 120 + 120 = 240, and a session
            // crossing midnight such as 2100-0230 gives 180 + 150 = 330. An interval of 0 throws
            // ArithmeticException, which ends parsing through the outer catch.
            if (is2942) {
                countline = 0;
                interval = reader.readByteSafe();
                int timeCount = reader.readShort();
                int endtime = 0;
                int bgtime = 0;
                for (int i = 0; i < timeCount; i++) {
                    // 时间格式HHmm
                    int timeBegin = reader.readShort();
                    int ntimeEnd = reader.readShort();
                    int hourBegin = hourOf(timeBegin);
                    int hourEnd = hourOf(ntimeEnd);
                    int minuteBegin = minuteOf(timeBegin);
                    int minuteEnd = minuteOf(ntimeEnd);
                    int span = 0;
                    if (hourBegin <= hourEnd) {
                        int minutes = (hourEnd - hourBegin) * 60 + (minuteEnd - minuteBegin);
                        span = minutes / interval;
                    } else {
                        int minutes = ((23 - hourBegin) * 60 + (60 - minuteBegin)) + (hourEnd * 60 + minuteEnd);
                        span = minutes / interval;
                    }
                    countline = countline + span;
                    if (i == 0) {
                        bgtime = timeBegin;
                    }
                    if (i == (timeCount - 1))
                        endtime = ntimeEnd;
                }
                stock.setMinFirstOpen(bgtime);
                stock.setLatestColse(endtime);

                // Without usable sessions the count falls back to 240, and the increment adds one
                // point, so 240 spans become 241 rows.
                if (countline <= 0) {
                    countline = 240;
                }

                countline++;

                // Clamps the row count so the new rows fit in arrays of this size.
                if (count > countline) {
                    count = countline;
                }
                // A size change reallocates all three arrays and resets dataLength, so earlier
                // points are dropped and the merge below starts at row 0.
                if (data == null || data.length != countline) {
                    data = new int[countline][];
                    tradeVolum = new long[countline];
                    lastTime = new int[countline];
                    dataLength = 0;
                }

            }
            long[] tvs = new long[count];
            //{HHmm,price,avg,vol}
            int[][] datas = null;
            if (1 == type) {
                datas = new int[count][5];
            } else {
                datas = new int[count][4];
            }

            for (int i = 0; i < datas.length; i++) {
                // The wire order is time, price, volume, average, so columns 3 and 2 are read out
                // of index order; type 1 rows carry a fifth int.
                datas[i][0] = reader.readInt();
                //like 1235 12:35

                datas[i][1] = reader.readInt();

                datas[i][3] = reader.readInt();

                datas[i][2] = reader.readInt();

                // The decoded volume is kept separately, and the later passes treat it as a
                // running total.
                tvs[i] = PriceFormatter.decodeVolume(datas[i][3]);

                if (1 == type) {
                    datas[i][4] = reader.readInt();
                }

                if (i == datas.length - 1) {

                }
            }
            int updateLen = datas.length;
            if (updateLen > 0) {
                // Example: with 100 stored rows whose last time is 1110 and 3 new rows starting at
                // 1110, the search from the end finds row 99. The new rows overwrite rows 99 to
                // 101, and dataLength becomes 102.
                if (dataLength != 0) {
                    int updatetime = datas[0][0];
                    // 找到起始时间相同的位置覆盖，找不到则追加到末尾
                    dataOffset = dataLength;
                    for (int i = dataLength - 1; i >= 0; i--) {
                        if (data[i][0] == updatetime) {
                            dataOffset = i;
                            break;
                        }
                    }
                    System.arraycopy(datas, 0, data, dataOffset, updateLen);
                    System.arraycopy(tvs, 0, tradeVolum, dataOffset, updateLen);
                    dataLength = dataOffset + updateLen;
                } else {
                    System.arraycopy(datas, 0, data, 0, updateLen);
                    System.arraycopy(tvs, 0, tradeVolum, 0, updateLen);
                    dataLength = updateLen;
                }
                // Forward pass: a zero price or average takes the previous row's value, with row 0
                // taking cp. The running volume never falls, so totals 500, 0, 800 become 500,
                // 500, 800. The pass walks the whole array, skipping rows not yet filled, and
                // records each later row's time in lastTime.
                try {
                    if (data[0][1] == 0) {
                        data[0][1] = cp;
                    }
                    if (data[0][2] == 0) {
                        data[0][2] = cp;
                    }
                    for (int i = 1; i < data.length; i++) {
                        if (data[i] == null) {
                            continue;
                        }
                        lastTime[i] = data[i][0];

                        if (data[i][1] == 0) {
                            data[i][1] = data[(i - 1)][1];
                        }
                        if (data[i][2] == 0) {
                            data[i][2] = data[(i - 1)][2];
                        }

                        if (tradeVolum[i] == 0L) {
                            tradeVolum[i] = tradeVolum[(i - 1)];
                        }
                        if (tradeVolum[i] < tradeVolum[(i - 1)]) {
                            tradeVolum[i] = tradeVolum[(i - 1)];
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // Backward fill for any still-zero leading values from the following minute.
                    for (int i = data.length - 2; i >= 0; i--) {
                        if (data[i] == null || data[i + 1] == null) {
                            continue;
                        }
                        if (data[i][1] == 0) {
                            data[i][1] = data[(i + 1)][1];
                        }
                        if (data[i][2] == 0) {
                            data[i][2] = data[(i + 1)][2];
                        }
                    }
                } catch (Exception e) {
                }
                // Last pass: remaining zeros become cp, and column 3 is rebuilt from the running
                // totals, so 500, 500, 800 give per-minute volumes 0 and 300 for rows 1 and 2. Row
                // 0 keeps its volume as read. Each row has its own catch, so a null row is
                // skipped.
                for (int i = data.length - 1; i > 0; i--) {
                    try {
                        if (data[i][1] == 0) {
                            data[i][1] = cp;
                        }
                        if (data[i][2] == 0) {
                            data[i][2] = cp;
                        }
                        data[i][3] = ((int) (tradeVolum[i] - tradeVolum[(i - 1)]));
                    } catch (Exception ex) {
                    }
                }
                data[0][3] = data[0][3];
            }


            // Everything is written back before computeVolumes, which reads these values from the
            // stock.
            stock.setMinTotalPoint(countline);

            stock.setMinData(data);

            stock.setMinLength(dataLength);
            stock.setMinTradeVolum(tradeVolum);
            stock.setMinTime(lastTime);
            stock.setMinOffset(dataOffset);
            computeVolumes();

            reader.close();
        } catch (Exception ex) {

        }

    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response == null || paused) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse miniPacket = (PacketResponse) response;
            PacketResponse.ResponseData data = miniPacket.getResponseData();
            if (data != null) {
                byte[] payload = data.bytes;
                if (payload == null || payload.length <= 0) {
                    return;
                }
                int packetType = data.type;

                if (packetType == 2942) {
                    parseMinuteData(payload, miniPacket.hasTradeTimes());
                    if (listener != null) {
                        if (firstResponse) {
                            listener.onMinuteData(true,stock);
                            firstResponse = false;
                        } else {
                            listener.onMinuteData(false,stock);
                        }
                    }
                } else if (packetType == 2940) {
                    parseQuote(payload);
                }
            }
        }
    }

    /**
     * Copies price and average from the minute rows into the stock's drawing arrays and derives
     * per-minute volume from the running totals. The volume is multiplied by the stock's unit when
     * StockClassifier.hasBit5Vo is true. The maximum starts from the stock's stored value, so it
     * only grows across calls. Only the first getMinLength rows are refreshed, and
     * computeDrawRange runs afterwards.
     */
    public void computeVolumes() {
        //盘中数据
        int[][] data = stock.getMinData();
        int[] avg = stock.getmAveragePrice();
        int[] pricesT = stock.getCurrentData();
        int[] vol = stock.getTradeVolum();
        int maxvol = stock.getmMaxVol();

        //盘中数据
        if (null != data) {
            // If the average array has the wrong size, all three arrays are reallocated together;
            // the two checks below cover the other cases.
            if (null == avg || avg.length != data.length) {
                avg = new int[data.length];
                pricesT = new int[data.length];
                vol = new int[data.length];
            }

            if (null == pricesT || pricesT.length != data.length) {
                pricesT = new int[data.length];
            }

            if (null == vol || vol.length != data.length) {
                vol = new int[data.length];
            }

            long temptradevolum[] = stock.getMinTradeVolum();


            for (int i = 0; i < stock.getMinLength(); i++) {
                //价格
                pricesT[i] = data[i][1];
                //均价
                avg[i] = data[i][2];

                if (StockClassifier.hasBit5Vo(stock)) {
                    if (i == 0) {
                        // The first minute has no earlier total, so it takes column 3 as is.
                        vol[i] = data[i][3];
                    } else {
                        vol[i] = ((int) (temptradevolum[i] - temptradevolum[(i - 1)]));
                    }
                    vol[i] = (vol[i] * stock.getUnit());
                } else if (i == 0) {
                    vol[i] = data[i][3];
                } else {

                    vol[i] = ((int) (
                            temptradevolum[i] - temptradevolum[(i - 1)]));
                }


                if (vol[i] > maxvol) {
                    maxvol = vol[i];
                }
            }
            stock.setCurrentData(pricesT);
            stock.setmAveragePrice(avg);
            stock.setTradeVolum(vol);
            stock.setmMaxVol(maxvol);
            computeDrawRange();
        }
    }

    /**
     * Finds the highest and lowest price or average over the filled rows and widens them to the
     * stock's mUp and mDp. It then stores a range symmetric around cp. dayHight records the row of
     * the highest price only, not of the average.
     */
    public final void computeDrawRange() {
        int[][] data = stock.getMinData();
        if (data == null) {
            return;
        }
        int mDp = stock.getmDp();
        int mUp = stock.getmUp();


        int high = Integer.MIN_VALUE;

        int low = Integer.MAX_VALUE;

        //盘中数据
        int minLength = stock.getMinLength();
        for (int i = 0; i < minLength; i++) {
            if (data[i][1] > high) {
                high = data[i][1];
                stock.mApiDoubleVol.dayHight = i;
            }


            if (data[i][1] < low) {
                low = data[i][1];
            }


            if (data[i][2] > high) {
                high = data[i][2];
            }


            if (data[i][2] < low) {
                low = data[i][2];
            }
        }

        high = Math.max(mUp, high);
        low = Math.min(mDp, low);
        // 固定分时涨跌幅
        int xqj = stock.getCp();
        int maxX = 0;
        int minX = 0;
        int maxDp = 0;
        int minDp = 0;
        // Type 0 rounds the largest deviation up to the step of 0.5% of cp above it. For cp 1000,
        // high 1030 and low 990, the deviation is 30, div is 7 and k is 35, so the range is 965 to
        // 1035. A cp of 0 gives 2 and 0.
        if (stock.getType() == 0) {

            maxDp = Math.abs(high - xqj);
            minDp = Math.abs(low - xqj);
            maxX = Math.max(maxDp, minDp);
            if (maxX == xqj) {
                maxX = 28;
            }
            if (xqj != 0) {
                int div = (100 * 2 * maxX / xqj) + 1;
                int k = (xqj * div) / 200;
                maxX = xqj + k;
                minX = xqj - k;
            } else {
                maxX = 2;
            }

        } else {

            // Other types use the raw largest deviation, at least 2: cp 500 with high 520 and low
            // 470 gives 30, so the range is 470 to 530.
            maxDp = Math.abs(high - xqj);
            minDp = Math.abs(low - xqj);
            maxX = Math.max(maxDp, minDp);
            if (maxX < 2) {
                maxX = 2;
            } else if (maxX == xqj) {
                maxX = 28;
            }
            maxX = xqj + maxX;
            minX = xqj - (maxX - xqj);

        }
        stock.setStockDrawMaxMin(maxX, minX);
    }

    /**
     * Both packets go in one request. The 2942 packet carries the stored minute index so the reply
     * can continue from it.
     */
    public final void sendMinuteRequest() {
        PacketWriter[] writers = new PacketWriter[2];
        writers[0] = new PacketWriter(2940);
        writers[0].writeString(stock.getCode());

        writers[1] = new PacketWriter(2942);
        writers[1].writeString(stock.getCode());
        writers[1].writeShort(stock.getMinIndex());
        request = new NioRequest(writers);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);

    }

    /**
     * Keeps the callback, so a later start resumes reporting; replies already on the way are
     * dropped because paused is set.
     */
    public void pause() {
        paused = true;
        mPushHandler.removeMessages(3001);
    }

    /**
     * Timeouts and network errors are ignored; the five-second tick sends the next request
     * regardless.
     */
    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }
}
