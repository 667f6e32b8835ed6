/*
 * Keeps the one-minute price series for the fixed code SH000001, quote text for registered stock
 * codes, and abnormal-change items for the chosen date, and pushes updates to a PlateView and to
 * StockViews. Three self-rescheduling loops run as messages on a main-thread Handler: minute data,
 * batch quotes for the registered codes, and abnormal-change data. Every network reply arrives in
 * handleResponse, which routes it by protocol number to a parser. Minute requests need a close
 * price first, so a missing close triggers the static request, and its reply restarts the minute
 * loop. Abnormal-change data is requested after a minute reply and is applied only when its date
 * matches the date of that reply.
 */
package com.torvetor.market.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.NetworkManager.MarketDispatchListener;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockStatic;

import app.core.ThemeManager;
import app.codec.CompressUtil;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.PriceFormatter;
import app.quote.util.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * 大盘数据请求/持有model
 */
public class PlateDataModel implements RequestCallback, MarketDispatchListener {

    /**
     * Receives the formatted quote text for one registered code whenever a batch-quote reply
     * contains that code.
     */
    public interface StockView {
        void onChange(String code, TextData textData);
    }

    /**
     * Callbacks from the parsers into the view, all made on the thread that delivers network
     * replies.
     */
    public interface PlateView {
        /**
         * Picks a display color from a latest price and its previous close, both still in raw
         * integer units.
         */
        int getColor(int zx, int zshou);

        void resetViews();

        void onMinDataChange(PlateMinData minData);

        void onCleanMinData();

        void onPlateDataChange();
    }

    /**
     * Formatted quote for one code as built in parse2955Data.
     */
    public static class TextData {
        public final String text;
        public final int color;
        /**
         * True only when the latest price is strictly above the previous close, so an unchanged
         * price stays false.
         */
        public boolean up = false;

        public TextData(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
    //大盘走势信息
    private final PlateMinData plateMinData;

    /**
     * Chosen date as a yyyyMMdd integer, set by setRequestDate and sent in the minute and
     * abnormal-change requests.
     */
    private int requestDate;
    //2985应答中返回的数据日期
    private int responseDate;


    //请求时，2985分时历史用到的 dayToReq
    private int requestPosition = 0;
    private final PlateView plateView;

    /**
     * Only gates the abnormal-change loop: request3001Data stops rescheduling once this is false.
     */
    private boolean isStartRequest = false;

    /**
     * Codes in registration order, without duplicates, split into pages by request2955Data.
     */
    private final Vector<String> codes = new Vector<>();
    /**
     * Latest quote text per code, cleared by startAutoRequest.
     */
    private final Map<String, TextData> textDataMap = new HashMap<>();
    /**
     * A view registered twice for one code appears twice in its list and is notified twice.
     */
    private final Map<String, List<StockView>> stockViewMap = new HashMap<>();
    /**
     * Null until an abnormal-change reply is applied; while null, each minute reply triggers
     * another abnormal-change request.
     */
    private List<AbnormalChangeVo.dataItem> mDataItems;
    /**
     * Display text per abnormal-change type; new entries are merged in and the map is never
     * cleared.
     */
    private final Map<Integer, String> mDictMap = new HashMap<>();
    /**
     * Abnormal-change items grouped by their time with colons removed, so 09:35 is stored under
     * 0935.
     */
    private final Map<String, List<AbnormalChangeVo.dataItem>> mAbnormalChangeMap = new HashMap<>();
    private static final int REQUEST_MIN = 0;
    private static final int REQUEST_3001 = 1;
    private static final int REQUEST_2955 = 2;
    /**
     * Each loop removes its pending message before posting again, so at most one message of each
     * kind waits at any time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_MIN:
                    sendAutoRequest();
                    break;
                case REQUEST_3001:
                    request3001Data();
                    break;
                case REQUEST_2955:
                    request2955Data();
                    break;
            }
        }
    };
    //数据来源标识 用于调试打印使用
    private final String fromType;

    public PlateDataModel(PlateView plateView, String fromType) {
        this.plateView = plateView;
        this.plateMinData = new PlateMinData();
        this.fromType = fromType;
    }

    /**
     * Builds a new formatter on each call, so the shared FORMAT is used only in setRequestDate.
     */
    private boolean isCurrentDay() {
        return String.valueOf(requestDate).equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date()));
    }

    /**
     * Reads the previous close for SH000001 from the static reply and then restarts the minute
     * loop, which needed that close.
     */
    private void parse2939Data(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader b = new ByteReader(data);
            StockStatic stockStatic = StockStatic.parse2939(b);
            b.close();

            int[] data2939 = stockStatic.data2939;
            // The second value of the static array is the price decimal count, and the fourth is
            // the previous close.
            plateMinData.decLen = data2939[1];
            // 昨收
            int zshou = data2939[3];
            // 昨结
            if (data2939[0] == 7 || data2939[0] == 8 || data2939[0] == 17 || data2939[0] == 5) {
                // For the listed type values, a nonzero eighth value replaces the previous close.
                if (data2939[7] != 0) {
                    zshou = data2939[7];
                }
            }
            plateMinData.closePrice = zshou;
            // sendAutoRequest polls only for the current day while the series is incomplete; this
            // one-off request covers a past date or a complete series, which the loop would
            // otherwise skip.
            if (plateMinData.closePrice == -1 || requestPosition != 0 || plateMinData.dataLength >= plateMinData.totalPoint) {
                sendMinRequest();
            }
            // Runs sendAutoRequest at once, and because closePrice is now set, it may send the
            // minute request instead of the static one.
            mHandler.removeMessages(REQUEST_MIN);
            mHandler.sendEmptyMessage(REQUEST_MIN);
        }
    }

    /**
     * Parses a batch-quote reply, which handleResponse routes here for protocol 3402.
     */
    private void parse2955Data(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader b = new ByteReader(data);
            int decLen = b.readShort();
            long user = b.readLong64();
            b.readShort(); // pos
            int count = b.readShort();
            if (count > 0) {
                try {
                    // One decoder object is reused for every record, and an exception ends the
                    // loop silently while keeping any records already stored and sent.
                    Stock3402Vo stockVo = new Stock3402Vo();
                    for (int i = 0; i < count; i++) {
                        stockVo.decode(b, decLen, user);
                        String text = NumberUtil.priceDownImage(stockVo.zx, stockVo.zshou);
                        int color = plateView.getColor(stockVo.zx, stockVo.zshou);
                        TextData textData = new TextData(text, color);
                        textData.up = stockVo.zx > stockVo.zshou;
                        textDataMap.put(stockVo.code, textData);
                        List<StockView> stockViewList = stockViewMap.get(stockVo.code);
                        if (stockViewList != null && stockViewList.size() > 0) {
                            for (StockView stockView : stockViewList) {
                                stockView.onChange(stockVo.code, textData);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            b.close();
        }
    }

    /**
     * Merges a minute-data reply into plateMinData; only the last packet of a reply is decoded
     * beyond its header.
     */
    private void parse2985Data(byte[] data, boolean lastPacket) {
        try {
            // Reset first, so the value stays -1 if parsing fails before the date field, and a
            // later abnormal-change reply cannot match it.
            responseDate = -1;
            ByteReader b = new ByteReader(data);
            int setCode = b.readByteSafe();
            int flag = b.readByteSafe();
            int minIndex = b.readShort(); // 分时数据头
            // A start index of 0 or 1 that is lower than the stored index means a new day, so the
            // series is cleared and the rest of the packet is ignored.
            if (minIndex == 0 || minIndex == 1) {//处理新一天的数据,要清除
                if (plateMinData.minIndex > minIndex) {
                    plateMinData.clean();
                    plateView.onCleanMinData();
                    b.close();
                    return;
                }
            }
            plateMinData.minIndex = minIndex;
            int count = b.readShort();
            // Flag bits: 0x1 adds session times and a time field per record, 0x2 adds the amount,
            // and 0x4 and 0x8 add one int each, which is read and dropped.
            if (lastPacket) {
                final boolean tradeTime = (flag & 0x1) != 0;//是否包含 交易时间
                if (tradeTime) {
                    int tmpCount = b.readShort();
                    // The leading byte read as setCode is passed on as the minute interval used by
                    // calcTotalPoint.
                    plateMinData.createTradeTime(tmpCount, setCode);
                    for (int i = 0; i < tmpCount; i++) {
                        int minfst = b.readShort();
                        int minlst = b.readShort();
                        plateMinData.fill(i, minfst, minlst);
                    }
                }
                plateMinData.calcTotalPoint();
                // Clipping to totalPoint keeps the copy within the arrays, which
                // createMinDataIfNeed sizes to totalPoint on first use.
                count = Math.min(count, plateMinData.totalPoint);
                plateMinData.createMinDataIfNeed(plateMinData.totalPoint);
                boolean mainFields = (flag & 0x2) != 0;
                boolean extraFields = (flag & 0x4) != 0;
                boolean appFields = (flag & 0x8) != 0;
                int[][] tmpMins = new int[count][2];
                long[] tmpTotalAmount = new long[count];
                for (int k = 0; k < tmpMins.length; k++) {
                    // Without the 0x1 flag, the time column of each row stays 0.
                    if (tradeTime) {
                        tmpMins[k][0] = b.readInt();
                    }
                    int lastPrice = b.readInt();
                    int amount = mainFields ? b.readInt() : 0;
                    if (extraFields) {
                        b.readInt();
                    }
                    if (appFields) {
                        b.readInt();
                    }
                    tmpMins[k][PlateMinData.INDEX_PRICE] = lastPrice;
                    tmpTotalAmount[k] = PriceFormatter.scaleVolume(amount);
                }
                // Trailer after the records: the data date, a close price that overwrites the one
                // taken from the static reply, and a count that is read but not used.
                responseDate = b.readInt();
                plateMinData.closePrice = b.readInt();
                int leadCount = b.readByteSafe();


                b.close();

                int length = tmpMins.length;
                int[][] minData = plateMinData.minData;
                if (minData == null) {
                    return;
                }

                // An empty reply leaves the series and price range unchanged, but the view is
                // still notified.
                if (length > 0) {
                    if (plateMinData.dataLength == 0) {
                        System.arraycopy(tmpMins, 0, minData, 0, length);
                        System.arraycopy(tmpTotalAmount, 0, plateMinData.totalVolume, 0, length);
                        plateMinData.dataLength = length;
                    } else {
                        // Finds the last stored row whose time equals the first incoming time;
                        // with 100 rows, a match at row 98 and 5 incoming rows, rows 98 to 102 are
                        // written and dataLength becomes 103. With no match, the rows are appended
                        // at dataLength.
                        int offset = plateMinData.dataLength;
                        int lav = tmpMins[0][0];
                        for (int i = offset - 1; i >= 0; i--) {
                            if (plateMinData.minData[i][0] == lav) {
                                offset = i;
                                break;
                            }
                        }
                        int nxLen = (offset + length);
                        // A reply that would end before the stored data is ignored, so the series
                        // never shrinks.
                        if (nxLen >= plateMinData.dataLength) {
                            System.arraycopy(tmpMins, 0, plateMinData.minData, offset, length);
                            System.arraycopy(tmpTotalAmount, 0, plateMinData.totalVolume, offset, length);
                            plateMinData.dataLength = nxLen;
                        }
                    }

                    // Fills zero prices, then recomputes per-minute volume and the price range
                    // before the view is notified.
                    plateMinData.updateForPalteAbnormalChange();

                }
                plateView.onMinDataChange(plateMinData);


            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the abnormal-change reply, which is wrapped in a 3001 packet and carries a 401 body.
     */
    private void parse3001Data(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader b = new ByteReader(data);
            int off = b.readByteSafe();
            if (off == 2) {
                int key = b.readShort();
                int packmask = b.readShort();// 包头4
                // Bit 0x2 of the packet mask ends parsing before the trade date is read.
                if ((packmask & 0x2) == 0x2) {//非登录交互协议
                    b.close();
                    return;
                }
                b.readShort();//版本号
                int tradeDate = b.readInt();
                AppConfig.getInstance().setTradeDate(tradeDate);
                // Only the 401 key is handled; other keys are skipped after the trade date is
                // stored.
                switch (key) {
                    case 401:
                        String returnStr;
                        int flag = b.readInt();
                        int toekn = b.readInt();
                        // Flag bit 0x2 means the JSON is a length-prefixed compressed block; a
                        // failure to decompress leaves nothing to decode.
                        if ((flag & 0x2) == 0x2) {
                            try {
                                int len = b.readShort();
                                byte[] bytes = b.readBytes(len);
                                byte[] uncompress = CompressUtil.decompress(bytes);
                                returnStr = new String(uncompress);
                            } catch (Exception e) {
                                returnStr = null;
                            }
                        } else {
                            returnStr = b.readString();
                        }
                        if (!TextUtils.isEmpty(returnStr)) {
                            AbnormalChangeVo vo = new AbnormalChangeVo();
                            vo.decodeJson(returnStr);
                            // Data for any date other than the one in the latest minute reply is
                            // dropped, so a past date never shows today's items.
                            if (vo.date == responseDate) {
                                updateAbnormalChangeData(vo);
                                plateView.onPlateDataChange();

                            }
                        }
                        break;
                }
            }
            b.close();


        }
    }

    /**
     * Requests static data for SH000001; its reply is parsed by parse2939Data, which sets
     * closePrice.
     */
    private void request2939Data() {
        NioRequest request = new NioRequest();
        request.setAccountId("2939静态数据");
        PacketWriter w = new PacketWriter(2939);
        w.writeString("SH000001");
        request.addRequest(w);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Sends quotes for all registered codes in one request of pages of up to 50 codes each, so 120
     * codes become pages of 50, 50 and 20.
     */
    private void request2955Data() {
        if (codes.size() > 0) {
            NioRequest request = new NioRequest();
            final int pageSize = 50;
            int total = (codes.size() + pageSize) / pageSize;
            for (int i = 0; i < total; i++) {
                Vector<String> tmpVector = new Vector<>();
                for (int k = i * pageSize; k < (i + 1) * pageSize && k < codes.size(); k++) {
                    tmpVector.add(codes.get(k));
                }
                request.addRequest(Stock3402Wrap.getStockListWrapBuilder(106).setProperty(0L).setVector(tmpVector).buildWrap());
            }
            request.setCallback(this);
            NetworkManager.getInstance().sendRequest(request);
            mHandler.removeMessages(REQUEST_2955);
            // With no registered codes, nothing is sent and the loop stops until requestStockData
            // or startAutoRequest posts again.
            mHandler.sendEmptyMessageDelayed(REQUEST_2955, AppConfig.getInstance().getRefreshInterval() * 1000L);
        }
    }

    private void request3001Data() {
        // A message still waiting after stopAutoRequest ends here without sending or rescheduling.
        if (!isStartRequest) {
            mHandler.removeMessages(REQUEST_3001);
            return;
        }
        PacketWriter w = new PacketWriter(3001);
        w.writeByte(3);//发送登录交互
        w.setName("PROTOCOL_3001_401");
        PacketWriter w401 = new PacketWriter(401);
        w401.writeString(UserManager.getInstance().getUserName());	// 用户Id
        w401.writeString(ThemeManager.getInstance().getAccountCode()); // 资金账号， 游客登录没有账号
        w401.writeByte(ThemeManager.getInstance().getMarketType());							// 登录方式
        w401.writeString(ThemeManager.getInstance().getSessionKey()); // Session
        w401.writeInt(3);
        w401.writeInt(requestDate);
        // The 401 body, which carries the user, account, market type, session and requested date,
        // is sent inside the 3001 packet with the counters from AppConfig.
        w.sendWithTwoInts(w401, 1, AppConfig.getInstance().getPacketCount());
        AbstractRequest request = new NioRequest(w, NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
        String msgContent = "request3001Data ProtocolConst PROTOCOL_3001_401 fromType = " + fromType;
        mHandler.removeMessages(REQUEST_3001);
        mHandler.sendEmptyMessageDelayed(REQUEST_3001, AppConfig.getInstance().getRefreshInterval() * 1000L);
    }

    /**
     * Runs when REQUEST_MIN is handled, and gets the close price before any minute data is
     * requested.
     */
    private void sendAutoRequest() {
        if (plateMinData.closePrice == -1) {
            request2939Data();
            return;
        }
        // Polls only for the current day and only until dataLength reaches totalPoint; once the
        // series is full, the loop stops.
        if (requestPosition == 0 && plateMinData.dataLength < plateMinData.totalPoint) {
            sendMinRequest();
            mHandler.removeMessages(REQUEST_MIN);
            mHandler.sendEmptyMessageDelayed(REQUEST_MIN, AppConfig.getInstance().getAutoInterval() * 1000L);
        }
    }

    /**
     * Asks for minute data of SH000001 from the last stored row onward.
     */
    private void sendMinRequest() {
        PacketWriter p = new PacketWriter(2985);
        p.writeString("SH000001");
        p.writeByte(requestPosition);
        p.writeByte(0); // 请求包头
        p.writeByte(7); // 周期
        // Resending from the last stored row lets parse2985Data match that row by time and
        // overwrite it; 0 rows gives 0 and 100 rows gives 99.
        int off = plateMinData.dataLength - 1;
        p.writeShort(off < 0 ? 0 : off); // 分时数据头
        p.writeShort(0); // 财经量
        //当天传0，历史传具体日期
        if (isCurrentDay()) {
            // Zero asks for the current day, and a past day is sent as its yyyyMMdd value.
            p.writeInt(0); // 数据日期
        } else {
            p.writeInt(requestDate); // 数据日期
        }

        p.setName("2985历史分时-" + "SH000001" + ";position=" + requestPosition);
        NioRequest nioRequest = new NioRequest(p);
        nioRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        nioRequest.setPosition(requestPosition);
        nioRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(nioRequest);
    }

    /**
     * Replaces the item list and its time index as a whole, but adds dictionary entries to the
     * existing ones.
     */
    private void updateAbnormalChangeData(AbnormalChangeVo vo) {
        if (vo == null) {
            return;
        }
        if (null != vo.data) {
            mDataItems = vo.data;
            mAbnormalChangeMap.clear();
            for (AbnormalChangeVo.dataItem item : vo.data) {

                // The key drops only the colons, so 9:35 becomes 935 and 09:35 becomes 0935;
                // getAbnormalChangeByTime pads short keys to match.
                List<AbnormalChangeVo.dataItem> list = mAbnormalChangeMap.get(item.time.replace(":", "".trim()));
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(item);
				mAbnormalChangeMap.put(item.time.replace(":", "".trim()), list);
            }
        }
        if (null != vo.dict) {
            for (AbnormalChangeVo.dictItem dictItem : vo.dict) {
                mDictMap.put(dictItem.type, dictItem.show);
            }
        }
    }

    public void cleanMinData() {
        plateMinData.clean();
    }

    public void clearPlateAbnormalChangeData() {
        mDataItems = null;
        mAbnormalChangeMap.clear();
    }

    /**
     * Later batch requests send nothing until codes are registered again; cached quote texts are
     * kept.
     */
    public void clearStockView() {
        stockViewMap.clear();
        codes.clear();
    }

    @Override
    public void finishMarketDispatch() {
        plateView.resetViews();
        mHandler.sendEmptyMessage(REQUEST_MIN);
    }

    public List<AbnormalChangeVo.dataItem> getAbnormalChangeByTime(String key) {
        String strKey = key;
        // Adds one leading zero to keys shorter than 4 characters, so 935 looks up 0935; a null
        // key throws.
        if (strKey.length() < 4) {
            strKey = "0" + key;
        }
        return mAbnormalChangeMap.get(strKey);
    }

    public List<AbnormalChangeVo.dataItem> getAbnormalChangeDataList() {
        return mDataItems;
    }

    public String getAbnormalChangeDictByType(int type) {
        return mDictMap.get(type);
    }


    public TextData getTextData(String code) {
        return textDataMap.get(code);
    }

    /**
     * Routes each reply by protocol number; replies that are not PacketResponse, or that have no
     * data or body, are ignored, and parser exceptions are swallowed.
     */
    @Override
    public void handleResponse(Request requestWrapper, Response response) {
        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData r = packetResponse.getData();
            if (r == null) {
                return;
            }
            byte[] b = r.body;
            if (b == null) {
                return;
            }
            try {
                int protocol = r.protocol;
                if (protocol == 2985) {
                    parse2985Data(b, packetResponse.isLastPacket());
                    // Abnormal-change data is first requested after a minute reply, so
                    // responseDate is already set when the 3001 reply is checked.
                    if (mDataItems == null) {
                        mHandler.removeMessages(REQUEST_3001);
                        mHandler.sendEmptyMessage(REQUEST_3001);
                    }
                } else if (protocol == 2939) {
                    parse2939Data(b);
                } else if (protocol == 3001) {
                    parse3001Data(b);
                } else if (protocol == 3402) {
                    parse2955Data(b);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void handleTimeout(Request requestWrapper) {

    }

    @Override
    public void netException(Request requestWrapper, Exception e) {

    }


    /**
     * Adds the code to the batch list once, but appends the view every time; the new code is
     * included from the next batch request on.
     */
    public void registerStockView(StockView stockView, String code) {
        if (code == null || TextUtils.isEmpty(code)) {
            return;
        }
        if (!codes.contains(code)) {
            codes.add(code);
        }
        List<StockView> stockViewList = stockViewMap.get(code);
        if (stockViewList == null) {
            stockViewList = new ArrayList<>();
        }
        stockViewList.add(stockView);
        stockViewMap.put(code, stockViewList);
    }

    /**
     * Posts REQUEST_MIN at once, and also enables the abnormal-change loop that minute replies
     * will trigger.
     */
    public void requestMinData() {
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.sendEmptyMessage(REQUEST_MIN);
        isStartRequest = true;
    }


    /**
     * Starts one batch-quote cycle without cancelling a pending one, so a second cycle can be
     * queued alongside it.
     */
    public void requestStockData() {
        mHandler.sendEmptyMessage(REQUEST_2955);
    }

    /**
     * Converts the date into whole days before now and a yyyyMMdd integer; a date 36 hours ago
     * gives 1, and any time earlier today gives 0.
     */
    public void setRequestDate(Date date) {
        int lastDate = requestDate;
        long time = date.getTime();
        final int dayPan = (int) ((System.currentTimeMillis() - time) / 24 / 60 / 60 / 1000);
        requestPosition = dayPan;
        requestDate = Integer.parseInt(FORMAT.format(date));
        // Only a change of day clears the abnormal-change data and notifies the view; the minute
        // series is left as it is.
        if (lastDate != requestDate) {
            clearPlateAbnormalChangeData();
            plateView.onPlateDataChange();
        }
    }

    /**
     * Cancels pending minute and abnormal-change messages, registers for market dispatch and
     * starts the batch-quote loop; the minute loop starts only through requestMinData or
     * finishMarketDispatch.
     */
    public void startAutoRequest() {
        textDataMap.clear();
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.removeMessages(REQUEST_3001);
        isStartRequest = true;
        NetworkManager.getInstance().addListener(this);
        mHandler.removeMessages(REQUEST_2955);
        mHandler.sendEmptyMessage(REQUEST_2955);
    }

    /**
     * Clearing the flag stops the abnormal-change loop, and the pending messages of all three
     * loops are removed.
     */
    public void stopAutoRequest() {
        isStartRequest = false;
        NetworkManager.getInstance().removeListener(this);
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.removeMessages(REQUEST_3001);
        mHandler.removeMessages(REQUEST_2955);
    }


}
