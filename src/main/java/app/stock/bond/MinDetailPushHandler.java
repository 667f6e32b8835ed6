/*
 * Keeps a live tick subscription (request type 2978) for the stocks shown in a main and a side
 * chart container, and applies each pushed item to the matching container's StockVo. Construction
 * and loadData both go through refreshRegistration, which sends the register packet for every
 * eligible code and then asks both containers to reload their page data. stop sends the unregister
 * packet. Responses to registerRequest go to a lazily created Stock2978Parser, whose onCallback
 * picks the container by code and stores it in currentContainer. It then runs dispatchUpdate, a
 * fixed sequence of property-bit-gated updaters that all read that shared field.
 */
package app.stock.bond;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock2978Item;
import com.android.dazhihui.ui.model.stock.Stock2978Parser;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.screen.view.IMinChartDetailSwitchView;
import com.android.dazhihui.ui.screen.view.IStockChartContainer;
import com.android.dazhihui.ui.widget.linkage.StockBondContainer;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.kchart.settings.StockRightChecker;
import app.kchart.settings.StockTradeView;
import app.util.PriceFormatter;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.EqualsUtil;
import app.util.StockClassifier;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MinDetailPushHandler<F extends Fragment & StockTradeView> extends StockDataPresenter<F> implements Stock2978Parser.Callback {
    /** 主图容器 */
    public final StockBondContainer<F> mainContainer;
    /** 副图容器 */
    public final StockBondContainer<F> sideContainer;
    /**
     * Created on the first pushed packet in parseData and reused for every later one.
     */
    public Stock2978Parser parser;
    /**
     * Holds the most recent register request. handleResponse parses only responses whose request
     * is this exact instance, so each new registration replaces which responses get parsed.
     */
    public NioRequest registerRequest;
    /** [1] 为订阅时的 property */
    public final int[] flags = new int[]{0x1020, 1073664803};
    /**
     * The side StockVo as last seen. syncStockVo compares its code with the side container's
     * current model to decide whether to register again.
     */
    public StockVo sideVo;
    public StockVo mainVo;
    /** 本次回调对应的容器 */
    public StockBondContainer<F> currentContainer;

    /**
     * Registration runs inside the constructor, so both containers must be usable here; a
     * container whose model is still null is simply skipped by collectPushCodes.
     */
    public MinDetailPushHandler(F fragment, StockBondContainer<F> sideContainer, StockBondContainer<F> mainContainer) {
        super(fragment);
        this.sideContainer = sideContainer;
        this.mainContainer = mainContainer;
        StockVo main = mainContainer.getDataModel();
        StockVo side = sideContainer.getDataModel();
        this.sideVo = side;
        this.mainVo = main;
        refreshRegistration();
    }

    /**
     * postInvalidate only schedules a redraw and may be called from a non-UI thread; a null view
     * is ignored.
     */
    public static void invalidateView(View view) {
        if (view != null) {
            view.postInvalidate();
        }
    }

    @Override
    public void stop() {
        // The base stop runs first, then the server is sent the unregister packet.
        super.stop();
        unregister();
    }

    @Override
    public void loadData() {
        refreshRegistration();
    }

    /**
     * 重新注册行情推送
     */
    public final void refreshRegistration() {
        // Registering first resets each eligible StockVo's 2978 volume base and push flag before
        // the page data requests go out.
        registerPush();
        refreshData();
    }

    /** Both containers load their data afresh. */
    public void refreshData() {
        mainContainer.requestPageData();
        sideContainer.requestPageData();
    }

    // ================= Request 回调管理 =================

    /**
     * 转发推送数据到解析器
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Identity check: responses to older register requests, or to any other request, get only
        // the base handling.
        if (request == registerRequest) {
            // The cast assumes the register request always answers with a PacketResponse.
            PacketResponse packetResponse = (PacketResponse) response;
            parseData(packetResponse.getPacket().data);
        }
    }

    /**
     * 同步副图 StockVo 变化，决定是否需要重新注册
     */
    public void syncStockVo() {
        StockVo oldSideStockVo = sideVo;
        StockBondContainer<F> newContainer = sideContainer;
        StockVo newSideStockVo = newContainer != null ? newContainer.getDataModel() : null;
        String oldCode = oldSideStockVo != null ? oldSideStockVo.getCode() : null;
        String newCode = newSideStockVo != null ? newSideStockVo.getCode() : null;
        // Codes are compared rather than StockVo instances, so a new model object for the same
        // code does not trigger registration. A side container that becomes empty changes the code
        // to null and does.
        boolean isChange = !EqualsUtil.equalsSafe(oldCode, newCode);
        if (isChange) {
            // Only sideVo is stored, but refreshRegistration collects both containers again, so
            // the main stock is registered anew as well.
            sideVo = newSideStockVo;
            refreshRegistration();
        }
    }

    // ================= 2978 明细行情推送注册 =================

    /**
     * 向服务器注册副图和主图股票的 2978 明细推送。
     */
    public final void registerPush() {
        // Side codes are collected before main codes, so they come first in the packet.
        Vector<String> codes = new Vector<String>();
        collectPushCodes(sideContainer, codes);
        collectPushCodes(mainContainer, codes);
        // With nothing eligible, no packet is sent and registerRequest keeps its previous request.
        if (codes.size() <= 0) {
            return;
        }
        PacketWriter packetWriter = new PacketWriter(2978);
        packetWriter.setName("注册2978行情推送");
        // Packet layout: byte 2, then flags[1] twice, then the code list. unregister sends the
        // same request type with byte 0 only.
        packetWriter.writeByte(2);
        packetWriter.writeInt(flags[1]);
        packetWriter.writeInt(flags[1]);
        packetWriter.writeStringVector(codes);
        registerRequest = new NioRequest();
        registerRequest.setAccountId("mRegister2978Req");
        registerRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        registerRequest.addRequest(packetWriter);
        // Registering the listener lets handleResponse receive the reply. AppContext keeps this as
        // the current push request until unregister clears it.
        registRequestListener(registerRequest);
        AppContext.getInstance().setPushRequest(registerRequest);
        sendRequest(registerRequest);
    }

    /**
     * 向服务器取消注册2978 行情推送。
     */
    public void unregister() {
        // The unregister packet carries only the byte 0 and lists no codes.
        PacketWriter packetWriter = new PacketWriter(2978);
        packetWriter.writeByte(0);
        NioRequest nioRequest = new NioRequest(packetWriter);
        nioRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        nioRequest.setAutoSend(false);
        AppContext.getInstance().clearPushRequest();
        sendRequest(nioRequest);
    }

    /**
     * 从指定容器中收集需要推送的股票代码，并重置推送状态。
     * <p>
     * 容器、StockVo 和代码都不为空，且分时点数未满时才收集。
     *
     * @param container 待收集的行情容器，允许为 null
     * @param out       输出的代码向量
     */
    public final void collectPushCodes(StockBondContainer<F> container, Vector<String> out) {
        if (container == null) {
            return;
        }
        StockVo stockVo = container.getDataModel();
        if (stockVo == null) {
            return;
        }
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // A stock whose minute index has reached its total point count is not registered; for
        // example, index 241 with 241 total points is skipped.
        if (stockVo.getMinIndex() >= stockVo.getMinTotalPoint()) {
            return;
        }
        // Zeroing cjl2978 and setting the flag make pushMinDeal take the first push's volume as
        // its base. That push then yields a zero-volume deal instead of the whole cumulative
        // volume.
        stockVo.setCjl2978(0L);
        stockVo.setRegister2978Push(true);
        out.add(code);
    }

    // ================= 2978 推送数据解析 =================

    /**
     * 将推送二进制数据交给解析器处理。
     *
     * @param data 从 {@link PacketResponse#getPacket()} 取得的原始字节
     */
    public final void parseData(byte[] data) {
        if (parser == null) {
            parser = new Stock2978Parser(this);
        }
        parser.parse(data);
    }

    // ================= 2978 明细行情回调处理（通过 Callback 接口） =================

    /**
     * 根据股票代码区分该数据属于哪只股票，并分发给对应容器的处理器。
     *
     * @param stock2978Item 解析后的行情条目
     */
    @Override
    public void onCallback(Stock2978Item stock2978Item, int length, Stock2978Parser parser) {
        // The match is kept in a field because every updater below reads currentContainer instead
        // of taking it as a parameter; each push overwrites it.
        currentContainer = findContainer(stock2978Item);
        if (currentContainer == null) {
            return;
        }
        handleMinDetail(stock2978Item);
    }

    /**
     * 在主副图容器中查找与推送条目匹配的容器，先查主图再查副图。
     *
     * @param item 当前收到的推送条目
     * @return 匹配的容器；null 表示没有匹配项
     */
    public final StockBondContainer<F> findContainer(Stock2978Item item) {
        // The main container is checked first, so when both show the same code only the main one
        // receives the push.
        StockVo stockVo = mainContainer.getDataModel();
        if (stockVo != null) {
            if (Functions.isSameStock(item.code, stockVo)) {
                return mainContainer;
            }
        }
        StockVo stockVo2 = sideContainer.getDataModel();
        if (stockVo2 != null) {
            if (Functions.isSameStock(item.code, stockVo2)) {
                return sideContainer;
            }
        }
        return null;
    }

    /**
     * 处理单条 2978 推送；代码与当前容器不符时取消注册。
     *
     * @param item 从推送二进制解析出的行情条目
     */
    public final void handleMinDetail(Stock2978Item item) {
        StockVo stockVo = currentContainer.getDataModel();
        if (stockVo == null) {
            return;
        }
        // A code mismatch here unregisters the whole subscription and drops the item without
        // applying it.
        if (!Functions.isSameStock(item.code, stockVo)) {
            unregister();
            return;
        }
        String messageA = "DebugMinDetail  property:"+item.property;
        String messageB = "DebugMinDetail:" + item;
        dispatchUpdate(item);
        int flag = flags.length >= 2 ? flags[1] : 0;
        if (item.property != flag) {
            String message = "handle2978Data property is not same,property=" + item.property;
        }
        currentContainer.reloadChart();
    }

    /**
     * 按顺序调用各个属性的更新方法，将推送数据映射到 StockVo 和图表，
     * 并刷新指标切换视图和明细切换视图。
     *
     * @param item 推送条目
     */
    public final void dispatchUpdate(Stock2978Item item) {
        // resolveType always runs here, so the decimal length is stored before any price is
        // applied. The close price is only updated for types without a fixed close price.
        if (!Functions.isFixedClosePriceType(resolveType(item))) {
            updateClosePrice(item);
        }
        updatePrice(item);
        // pushMinDeal reads NP2978 and cjl2978 before updateNeiPan and updateVolume overwrite
        // them. This order makes the inner-volume comparison and the volume delta measure against
        // the previous push.
        pushMinDeal(item);
        updateTime(item);
        updateVolume(item);
        updateNeiPan(item);
        updateHoldings(item);
        currentContainer.reloadChart();
        IMinChartContainer<F> container = currentContainer.getMinChartContainer();
        if (container != null) {
            invalidateView(container.getIndexSwitchView());
        }
        boolean tradeAllowed = StockRightChecker.isTradeAllowed(currentContainer.getDataModel());
        if (!tradeAllowed) {
            ((IMinChartDetailSwitchView) currentContainer.getMinChartContainer().getDetailSwitchView()).setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        }
        ((IMinChartDetailSwitchView) currentContainer.getMinChartContainer().getDetailSwitchView()).setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
    }

    /**
     * 属性含 0x20 时更新昨收价。
     * <p>
     * 昨收价变化且图表当前处于分时图时，通知请求管理器并重绘走势价格视图。
     *
     * @param item 推送条目
     */
    public final void updateClosePrice(Stock2978Item item) {
        int property = 0x20;
        if ((item.property & property) == 0) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        int zuoshou = item.zuoShou;
        // The close price only changes on a real difference. For example, cp 1000 and zuoShou 1005
        // stores 1005, and on the minute chart this also refreshes the minute data and redraws the
        // price view.
        if (stockVo.getCp() != zuoshou) {
            stockVo.setCp(zuoshou);
            if (currentContainer.getSwitchType() == IStockChartContainer.SwitchType.MIN_CHART) {
                StockChartRequester<F, StockBondContainer<F>> bondRequestManager = currentContainer.getStockBondRequestManager();
                if (bondRequestManager != null) {
                    bondRequestManager.refreshMinData();
                }
                invalidateView(currentContainer.getMinChartContainer().getTreadPriceView());
            }
        }
    }

    /**
     * 构造五档盘口数组并写入 StockVo，同时写入 2978 成交构成数据。
     * <p>
     * 返回的盘面数组为：
     * </p>
     * <pre>
     * [10][3] -> 五个卖档 {价格, 量, 按昨收计算的值} + 五个买档 {价格, 量, 按昨收计算的值}
     * </pre>
     *
     * @param item 推送条目
     * @return 十档盘面，属性中没有五档标志位时返回 null
     */
    public final int[][] buildDealLevels(Stock2978Item item) {
        // Any one of the ten bits in 0x3ff00000 is enough to build the levels.
        if ((item.property & 0x3ff00000) == 0) {
            return null;
        }
        StockVo dataModel = currentContainer.getDataModel();
        // minDealData holds sell price/volume pairs in indices 0-9 and buy pairs in 10-19. For i =
        // 0, sellPrice[0] goes to index 0 and buyPrice[0] to index 10.
        int[] minDealData = new int[20];
        int[][] dArr = (int[][]) Array.newInstance(int.class, 10, 3);
        int close = dataModel.getCp();
        for (int i = 0; i < 5; i++) {
            int sellPrice = item.sellPrice[i];
            // Sells fill rows 4 down to 0 and buys fill rows 5 up to 9, so the first sell and
            // first buy entries meet at rows 4 and 5.
            dArr[4 - i][0] = sellPrice;
            minDealData[i * 2] = sellPrice;
            int buyPrice = item.buyPrice[i];
            dArr[i + 5][0] = buyPrice;
            minDealData[10 + (i * 2)] = buyPrice;
            int sellVolume = item.sellVolume[i];
            dArr[4 - i][1] = sellVolume;
            minDealData[(i * 2) + 1] = sellVolume;
            int buyVolume = item.buyVolume[i];
            dArr[i + 5][1] = buyVolume;
            minDealData[(i * 2) + 11] = buyVolume;
            // Column 2 is computed against cp as read before the loop. It sees the new close price
            // because updateClosePrice runs earlier in dispatchUpdate.
            dArr[4 - i][2] = PriceFormatter.getPriceColor(dArr[4 - i][0], close);
            dArr[i + 5][2] = PriceFormatter.getPriceColor(dArr[i + 5][0], close);
        }
        dataModel.setMinFiveRange(dArr);
        dataModel.set2940DealsData(minDealData, 2978);
        String t = "dealData: " + Arrays.toString(minDealData);

        return dArr;
    }

    /**
     * 根据推送生成一条分时成交明细，成交量增加时保存到 StockVo 的分时明细列表。
     * <p>
     * 属性中 0x36d200 所含的标志位必须全部存在，否则直接返回不处理。
     *
     * @param item 推送条目
     */
    public final void pushMinDeal(Stock2978Item item) {
        int minStatusBit = 0x36d200;
        // Every bit of the mask must be set, unlike the single-bit tests used by the other
        // updaters.
        if ((item.property & minStatusBit) != 0x36d200) {
            return;
        }

        StockVo dataModel = currentContainer.getDataModel();
        int time = item.time;
        int zxj = item.latestPrice;
        int zcl = item.zuoChiCangLiang;
        int hs = item.xianShou;
        int chiCangLiang = item.chiCangLiang;
        long volume = PriceFormatter.decodeVolume(item.volume);
        // This is the same holdings adjustment that updateVolume applies, so volume and the stored
        // cjl2978 base stay comparable.
        if (zcl > 0 && (StockClassifier.hasBit5Vo(dataModel) || StockClassifier.hasBit19Vo(dataModel))) {
            volume += zcl;
        }
        long neipan = PriceFormatter.decodeVolume(item.neiPan);
        // The order book is only rebuilt from here, so it changes only on pushes that pass the
        // full mask check above.
        int[][] f5Arr = buildDealLevels(item);
        boolean bh = false;
        if (StockClassifier.hasBit5OrFlag(dataModel.getStockExtendedStatus()) && dataModel.getStock3302Vo().isAfterHoursTrading()) {
            bh = true;
        }
        int newCjl;
        // Slot 1 takes the holdings value in the after-hours cases and the latest price otherwise.
        if (bh || StockClassifier.isAfterHoursVo(dataModel)) {
            newCjl = chiCangLiang;
        } else {
            newCjl = zxj;
        }
        long cjl2978 = dataModel.getCjl2978();
        long np2978 = dataModel.getNP2978();
        String messageC = "cjl2978:" + cjl2978 + ",cjl:" + volume + ",vol:" + dataModel.getmVol();
        List<int[]> minData = dataModel.getMinDealData();
        // The previous holdings come from slot 7 of the last stored deal. With no history the
        // current holdings are used, so slot 5 becomes 0.
        int zhang = chiCangLiang;
        if (minData.size() > 0) {
            zhang = minData.get(minData.size() - 1)[7];
        }
        // n is 0 when the decoded inner volume has grown past the stored NP2978, and 1 otherwise.
        int n = neipan > np2978 ? 0 : 1;
        int dealNature = StockChartFragment.getMinChartMode(chiCangLiang, zhang, hs, zxj, n);
        int[] minDealItem = new int[9];
        // Integer division drops the last two digits, for example 93512 becomes 935.
        minDealItem[0] = time / 100;
        minDealItem[1] = newCjl;
        String messageD="DebugMinDetail cjl:"+volume+",cjl2978:"+cjl2978+",getRegister2978Push:"+dataModel.getRegister2978Push();
        // The first push after registration uses its own volume as the base, so its delta is 0 and
        // it is not stored.
        if (cjl2978 == 0 && dataModel.getRegister2978Push()) {
            cjl2978 = volume;
        }
        // For example, a base of 12000 and a volume of 12350 give 350 in slot 2. The long
        // difference is cast to int.
        minDealItem[2] = (int) (volume - cjl2978);
        int minEntityFlatPrice = dataModel.getCp();
        minDealItem[3] = PriceFormatter.getPriceColor(newCjl, minEntityFlatPrice);
        // Slot 4 gets one of two constants, depending on whether the inner volume rose since the
        // last push.
        if (neipan > np2978) {
            minDealItem[4] = -11753174;
        } else {
            minDealItem[4] = -1099463;
        }
        minDealItem[5] = chiCangLiang - zhang;
        minDealItem[6] = dealNature;
        minDealItem[7] = chiCangLiang;
        String messageE = "minDealDataItem: " + java.util.Arrays.toString(minDealItem);
        // Slot 8 is set to 1 only when rows 4 and 5 hold the same nonzero price and the same
        // nonzero volume.
        if (f5Arr != null && f5Arr[4][0] != 0 && f5Arr[4][0] == f5Arr[5][0] && f5Arr[4][1] != 0 && f5Arr[4][1] == f5Arr[5][1]) {
            minDealItem[8] = 1;
        }

        String.format(Locale.CHINESE, "push time:%d,price:%d,vol:%d", Integer.valueOf(minDealItem[0]), Integer.valueOf(minDealItem[1]), Integer.valueOf(minDealItem[2]));
        StringBuilder messageF = new StringBuilder().append("DebugMinDetail  minDealDataItem:").append(java.util.Arrays.toString(minDealItem));
        // Only positive deltas are kept; a repeated or lower cumulative volume adds nothing.
        if (minDealItem[2] > 0) {
            String.format(Locale.CHINESE, "add push time:%d,price:%d,vol:%d", Integer.valueOf(minDealItem[0]), Integer.valueOf(minDealItem[1]), Integer.valueOf(minDealItem[2]));
            dataModel.saveMinDealData(minDealItem);
            minData.add(minDealItem);
            // Besides saveMinDealData, minData is appended and trimmed to its 20 newest entries by
            // removing the oldest.
            if (minData.size() > 20) {
                minData.remove(0);
            }
            messageF.append("add push data");
        }
        String messageG=messageF.toString();
    }

    /**
     * 从属性中解析数据类型（type）。
     * <p>
     * 属性含 0x2 时写入小数位并返回推送中的 type，否则返回 StockVo 已有的 type。
     *
     * @param item 推送条目
     * @return 解析后的 type 值
     */
    public final int resolveType(Stock2978Item item) {
        StockVo stockVo = currentContainer.getDataModel();
        int type;
        // Bit 0x2 carries both the decimal length and the type. Without it the StockVo's existing
        // type is used.
        if ((item.property & 2) != 0) {
            stockVo.setmDecimalLen(item.decimal);
            type = item.type;
        } else {
            type = stockVo.getType();
        }
        return type;
    }

    /**
     * 刷新当前最新价，并在需要时更新图表最高/最低价。
     * <p>
     * 最新价非零时才会比较上下限，上下限变化后会触发一次图表重载。
     *
     * @param item 推送条目
     */
    public final void updatePrice(Stock2978Item item) {
        int property = 0x1000;
        if ((item.property & property) == 0) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        int zxj = item.latestPrice;
        stockVo.setZxj(zxj);
        // A zero price is stored but never widens the high/low range.
        if (zxj != 0) {
            // For example, mUp 1050 and a price of 1060 raise mUp to 1060 and return early, so the
            // low bound is not checked on that push.
            if (zxj > stockVo.getmUp()) {
                stockVo.setmUp(zxj);
                currentContainer.reloadChart();
                return;
            }
            if (zxj < stockVo.getmDp()) {
                stockVo.setmDp(zxj);
                currentContainer.reloadChart();
            }
        }
    }

    /**
     * 属性含 0x200 时保存推送时间。
     *
     * @param item 推送条目
     */
    public final void updateTime(Stock2978Item item) {
        int property = 0x200;
        if ((item.property & property) == 0) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        int time = item.time;
        stockVo.savePushTime(time);
    }

    /**
     * 属性含 0x4000 时记录 2978 成交量基准，并清除注册推送标记。
     *
     * @param item 推送条目
     */
    public final void updateVolume(Stock2978Item item) {

        // This runs after pushMinDeal, so the new base only affects the next push's delta.
        // Clearing the flag ends the first-push rule in pushMinDeal.
        if ((item.property & 0x4000) == 0) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        int zcl = item.zuoChiCangLiang;
        long volume = PriceFormatter.decodeVolume(item.volume);
        if (zcl > 0 && (StockClassifier.hasBit5Vo(stockVo) || StockClassifier.hasBit19Vo(stockVo))) {
            volume += zcl;
        }
        stockVo.setCjl2978(volume);
        stockVo.setRegister2978Push(false);
    }

    /**
     * 更新内盘数量。
     *
     * @param item 推送条目
     */
    public final void updateNeiPan(Stock2978Item item) {
        int property = 0x20000;
        if ((item.property & property) != 0x20000) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        long neiPan = PriceFormatter.decodeVolume(item.neiPan);
        // The stored value is what pushMinDeal compares the next push's inner volume against.
        stockVo.setNP2978(neiPan);
    }

    /**
     * 更新持仓量。
     *
     * @param item 推送条目
     */
    public final void updateHoldings(Stock2978Item item) {
        int property = 0x40000;
        if ((item.property & property) != 0x40000) {
            return;
        }
        StockVo stockVo = currentContainer.getDataModel();
        // The stored holdings come straight from the push, with no holdings adjustment.
        stockVo.setmCc(item.chiCangLiang);
    }

}
