package com.android.dazhihui.ui.screen.stock;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.core.ShortThreadSettings;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.core2.AppContext;
import app.core.base.ui.config.AppConfig;
import app.core.base.ui.format.price.PriceFormatter;
import app.signing.BaseFragment;
import app.util.StockClassifier;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PageChangeListener, NetworkManager.MarketDispatchListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] REQUEST_MASKS = {4128, 1073140515};
    public static final int[] LINE_COLORS;
    public static final int[] TEXT_COLORS;
    public static final int[] BACKGROUND_COLORS;
    public static final String[] TAB_TITLES;
    public static boolean sEnabled;
    public NioRequest mAutoLevel2Req;
    public int selectedIndex;
    public Boolean level2Loaded;
    public ImageView stateImageView;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public FixedPopupWindow popupWindow;
    public TextView titleView;
    public int pageIndex;
    public FixedPopupWindow historyPopupWindow;
    public View bottomBar;
    public NioRequest extraRequest;
    public View rootView;
    public StockBottomFastWidget bottomFastWidget;
    public HistoryMinChartView historyMinChartView;
    public int refreshCount = 0;
    public final AppConfig appConfig = AppConfig.getInstance();
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public int normalColor = -12961221;
    public int blueColor = -16732935;
    public int orangeColor = -1099463;
    public boolean firstLoad = false;
    public int orientationMode = 1;

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    public final void mergeOhlcItems(CopyOnWriteArrayList<OHLCItem> list) {
        if (isAdded() && list != null) {
            int size = list.size();
            if (size > 0) {
                int[][] kData = stockVo.getKData();
                long[] kVolData = stockVo.getKVolData();
                long[] kAmountData = stockVo.getKAmountData();
                int[][] prototypeKData = stockVo.getPrototypeKData();
                long[] prototypeKVolData = stockVo.getPrototypeKVolData();
                int kLinePeriodValue = chartContainer.getKChartContainer().getKLinePeriodValue();
                // Each row holds 8 ints: the key at 0, four prices at 1 to 4, then the values at
                // 5, 6 and 7. newVolData and newAmountData keep full-precision longs alongside the
                // scaled ints in the row.
                int[] dims = new int[2];
                dims[1] = 8;
                dims[0] = size;
                int[][] newKData = (int[][]) Array.newInstance(int.class, dims);
                long[] newVolData = new long[size];
                long[] newAmountData = new long[size];
                SparseArray<Stock3303Vo.Item> stock3303Items = new SparseArray<>();
                for (int index = 0; index < size; index++) {
                    Stock3303Vo.Item stock3303Item = stockVo.getStock3303Vo().new Item();
                    OHLCItem ohlcItem = list.get(index);
                    newKData[index][0] = new BigDecimal(ohlcItem.a).intValue();
                    // Intraday periods carry the time of day as well as the date
                    if (chartContainer.getKChartContainer().getKLinePeriodValue()
                            < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                        int intValue = Functions.divide(ohlcItem.p, "100").intValue();
                        newKData[index][0] = combineDateTime(newKData[index][0], intValue);
                    }
                    // Items are keyed by the row key. A duplicate key in one batch keeps only the
                    // last item. The set replaces, rather than adds to, the Stock3303Vo items.
                    if (needsStock3303Items()) {
                        String volumeText = ohlcItem.u;
                        if (volumeText != null && ohlcItem.v != null) {
                            float volumeValue = Functions.parseFloat(volumeText);
                            String amountText = "0";
                            // A zero or unparsable volume is stored as 0. Otherwise the text is
                            // multiplied by 100 and rounded half-up, which is what setScale(0, 4)
                            // means for BigDecimal. A zero amount is stored as 0.
                            stock3303Item.setVolume(Functions.multiply(volumeValue == 0.0F ? "0" : ohlcItem.u, "100").setScale(0, 4).longValue());
                            stock3303Item.setAmount(new BigDecimal(amountText = Functions.parseLong(ohlcItem.v) != 0L ? ohlcItem.v : amountText)
                                    .setScale(0, 4).longValue());
                            stock3303Item.setTime(newKData[index][0]);
                            stock3303Items.put(newKData[index][0], stock3303Item);
                        }
                    }
                    // The first and last day are only recorded when there was no earlier data. A
                    // merge keeps the existing bounds.
                    if (index == 0 && kData == null) {
                        stockVo.setKIndexDay(newKData[index][0]);
                    }
                    if (kData == null && index == size - 1) {
                        stockVo.setKNowDay(newKData[index][0]);
                    }
                    // Non-positive or unparsable prices are stored as 0 rather than as a negative
                    // scaled value.
                    if (Functions.parseFloat(ohlcItem.b) > 0.0F) {
                        newKData[index][1] = Functions.multiply(ohlcItem.b, getPriceScale()).intValue();
                    } else {
                        newKData[index][1] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.c) > 0.0F) {
                        newKData[index][2] = Functions.multiply(ohlcItem.c, getPriceScale()).intValue();
                    } else {
                        newKData[index][2] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.d) > 0.0F) {
                        newKData[index][3] = Functions.multiply(ohlcItem.d, getPriceScale()).intValue();
                    } else {
                        newKData[index][3] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.f) > 0.0F) {
                        newKData[index][4] = Functions.multiply(ohlcItem.f, getPriceScale()).intValue();
                    } else {
                        newKData[index][4] = 0;
                    }
                    // Which field supplies the volume depends on StockClassifier.usesTradeVolume.
                    // Index 5 keeps the volume divided by 10000, truncated. Example: 1234567 gives
                    // 123.
                    if (list.get(index).x != null && Functions.parseFloat(ohlcItem.x) > 0.0F) {
                        if (StockClassifier.usesTradeVolume(stockVo)) {
                            newVolData[index] = new BigDecimal(ohlcItem.x).setScale(0, 4).longValue();
                        } else {
                            newVolData[index] = new BigDecimal(ohlcItem.g).setScale(0, 4).longValue();
                        }
                        newKData[index][5] = (int) (newVolData[index] / 10000L);
                    } else {
                        newVolData[index] = 0L;
                        newKData[index][5] = 0;
                    }
                    // The same source value is stored at two scales. The amount array holds o /
                    // 10000 and row index 6 holds o / 1000000, both rounded half-up. Example: o =
                    // 25500000 gives 2550 and 26.
                    if (Functions.parseFloat(ohlcItem.o) > 0.0F) {
                        newAmountData[index] = Functions.divide(ohlcItem.o, "10000").setScale(0, 4).longValue();
                        newKData[index][6] = Functions.divide(ohlcItem.o, "1000000").setScale(0, 4).intValue();
                    } else {
                        newAmountData[index] = 0L;
                        newKData[index][6] = 0;
                    }
                    String extraText = ohlcItem.s;
                    if (extraText != null && Functions.parseFloat(extraText) > 0.0F) {
                        newKData[index][7] = new BigDecimal(ohlcItem.s).setScale(0, 4).intValue();
                    } else {
                        newKData[index][7] = 0;
                    }
                }
                stockVo.getStock3303Vo().setItems(stock3303Items);
                if (kData != null) {
                    // Find where the new items start in the existing data, or append at the end
                    int firstDate = newKData[0][0];
                    int oldLength = kData.length;
                    int startIndex = kData.length - 1;
                    while (true) {
                        if (startIndex < 0) {
                            startIndex = oldLength;
                            break;
                        }
                        if (kData[startIndex][0] == firstDate) {
                            break;
                        }
                        startIndex--;
                    }
                    int newLength = startIndex + size;
                    // A batch that would leave the series shorter than it already is gets dropped
                    // whole. No shared array is replaced in that case.
                    if (newLength < oldLength) {
                        return;
                    }
                    // All five arrays must be rebuilt with the same startIndex and newLength. The
                    // chart reads them by a shared row index, so if one is skipped the rows no
                    // longer line up.
                    int[][] mergedKData = new int[newLength][];
                    System.arraycopy(kData, 0, mergedKData, 0, startIndex);
                    System.arraycopy(newKData, 0, mergedKData, startIndex, size);
                    long[] mergedVolData = new long[newLength];
                    System.arraycopy(kVolData, 0, mergedVolData, 0, startIndex);
                    System.arraycopy(newVolData, 0, mergedVolData, startIndex, size);
                    long[] mergedAmountData = new long[newLength];
                    System.arraycopy(kAmountData, 0, mergedAmountData, 0, startIndex);
                    System.arraycopy(newAmountData, 0, mergedAmountData, startIndex, size);
                    // The prototype arrays take the same new rows as the working arrays. In the
                    // merged case, the prototype keeps its own old prefix.
                    int[][] mergedPrototypeKData = new int[newLength][];
                    System.arraycopy(prototypeKData, 0, mergedPrototypeKData, 0, startIndex);
                    System.arraycopy(newKData, 0, mergedPrototypeKData, startIndex, size);
                    long[] mergedPrototypeVolData = new long[newLength];
                    System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, 0, startIndex);
                    System.arraycopy(newVolData, 0, mergedPrototypeVolData, startIndex, size);
                    stockVo.setKData(mergedKData);
                    stockVo.setKVolData(mergedVolData);
                    stockVo.setKAmountData(mergedAmountData);
                    stockVo.setPrototypeKData(mergedPrototypeKData);
                    stockVo.setPrototypeKVolData(mergedPrototypeVolData);
                    // The view is only moved forward if rows were added and the visible window
                    // already reached the old last row. Example: 100 old rows, window size 60 and
                    // offset 40 puts the window at the end. With 102 new rows the offset becomes
                    // min(40 + 2, 102 - 60) = 42. A user scrolled back into history keeps their
                    // position.
                    if (chartContainer.getKChartContainer() != null && newLength > oldLength
                            && chartContainer.getKChartContainer().getKLineSize() + stockVo.getKLineOffset() >= oldLength) {
                        int max = Math.max(0, newLength - chartContainer.getKChartContainer().getKLineSize());
                        int offset = Math.min(stockVo.getKLineOffset() + newLength - oldLength, max);
                        // The offset is set on the UI thread because this method may run off it.
                        // The value is captured before posting, so later changes to stockVo do not
                        // affect it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StockChartFragment.accessChartContainer(StockChartFragment.this).getKChartContainer().setKLineOffset(offset);
                            }
                        });
                    }
                } else {
                    stockVo.setKData(newKData);
                    stockVo.setKVolData(newVolData);
                    stockVo.setKAmountData(newAmountData);
                    stockVo.setPrototypeKData(newKData);
                    stockVo.setPrototypeKVolData(newVolData);
                    if (newKData != null && newKData.length > 0 && chartContainer.getKChartContainer() != null) {
                        // On a first load the window is placed at the newest rows. Example: 250
                        // rows with window size 60 gives an offset of 190. Fewer rows than the
                        // window gives 0.
                        int offset = Math.max(0, newKData.length - chartContainer.getKChartContainer().getKLineSize());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StockChartFragment.accessChartContainer(StockChartFragment.this).getKChartContainer().setKLineOffset(offset);
                            }
                        });
                    }
                }
                if (chartContainer.getKChartContainer() != null) {
                    int kLinePeriodValue1 = chartContainer.getKChartContainer().getKLinePeriodValue();
                    // For these period values, DDX is ready only when it has at least as many rows
                    // as the K data. The fetch decision below uses the period read at the start,
                    // so a period switch during parsing can make the two disagree.
                    if (kLinePeriodValue1 == 7 || kLinePeriodValue1 == 8 || kLinePeriodValue1 == 9) {
                        int[][] kddx = stockVo.getKDDX();
                        setDdxReady((kddx != null ? kddx.length : 0) >= stockVo.getKData().length);
                    }
                    if (kLinePeriodValue == 7 || kLinePeriodValue == 8 || kLinePeriodValue == 9) {
                        requestDdxData();
                    }
                    // Message 105 is only sent when the K chart container exists.
                    mainHandler.sendEmptyMessage(105);
                }
            }
        }
    }

    /**
     * Clearing forces a new dynamic request only while the K-line chart is shown. firstLoad is
     * reset after the request is issued.
     */
    public void clearKLineData(int pos) {
        stockVo.cleanKlineData(pos);
        chartContainer.getKChartContainer().resetData(true);
        if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
            requestDynamicData();
            firstLoad = false;
        }
    }

    /**
     * The five fields are read in a fixed order. The first two are raw ints and the last three are
     * prices formatted with the stock's decimal length. showHkFusePopup shows them in this same
     * order.
     */
    public final void parse2997Data(byte[] data) {
        ByteReader reader = new ByteReader(data);
        String[] values = {"" + reader.readInt(), "" + reader.readInt(), PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen()),
                PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen()), PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen())};
        stockVo.set2997Data(values);
        reader.close();
    }

    /**
     * The minute request 2204 is always added when the chart type matches. Level-2 packets are
     * added on top only for supported stocks, and Hong Kong stocks skip 3305, 3315 and 2917.
     */
    public void startAutoLevel2Request() {
        if (stockVo == null) {
            return;
        }
        StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
        if (switchType == StockChartContainer.SwitchType.MIN_CHART
                || switchType == StockChartContainer.SwitchType.BOND_DEAL
                || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
            mAutoLevel2Req = new NioRequest();
            if (isSzMarketServer(stockVo)) {
                mAutoLevel2Req.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
            }
            mAutoLevel2Req.setAccountId("mAutoLevel2Req");
            mAutoLevel2Req.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
            PacketWriter minuteWriter = new PacketWriter(2204);
            minuteWriter.writeString(stockVo.getCode());
            mAutoLevel2Req.addRequest(minuteWriter);
            if (isLevel2Supported(stockVo) || isLevel2Stock(stockVo)) {
                if (!StockClassifier.isHkStock(stockVo.getType(), stockVo.getMarketType())) {
                    if (isAfterHoursAvailable()) {
                        PacketWriter writer = new PacketWriter(3305);
                        writer.writeString(stockVo.getCode());
                        mAutoLevel2Req.addRequest(writer);
                    }
                    if (isFundOrBond(stockVo)) {
                        PacketWriter writer = new PacketWriter(3315);
                        writer.writeString(stockVo.getCode());
                        mAutoLevel2Req.addRequest(writer);
                    }
                    PacketWriter writer = new PacketWriter(2917);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(stockVo.getApi2917Data().queueId);
                    mAutoLevel2Req.addRequest(writer);
                }
                // Packet 2915 is skipped when this per-user preference is set.
                if (!PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                    PacketWriter writer = new PacketWriter(2915);
                    writer.writeString(stockVo.getCode());
                    mAutoLevel2Req.addRequest(writer);
                }
                if (StockClassifier.isHkStock(stockVo.getType(), stockVo.getMarketType())) {
                    StockChartContainer container = chartContainer;
                    if (container != null) {
                        // Hong Kong queues are requested through the queue view rather than in
                        // this batch.
                        container.getMinChartContainer().getmBottomView().getHKQueueView().requestQueue(stockVo.getCode());
                    }
                }
            }
            registRequestListener(mAutoLevel2Req);
            sendRequest(mAutoLevel2Req);
        }
        // The refresh timer is rescheduled even when no request was sent. The loop keeps going and
        // re-checks on the next tick.
        refreshHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Any popup already showing is dismissed before a new one is built.
     */
    public void showHkFusePopup() {
        PopupWindow popup = popupWindow;
        if (popup != null && popup.isShowing()) {
            popupWindow.dismiss();
        }
        createPopupWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.stock_hkfuse_pop_layout, null);
        View popWindow = contentView.findViewById(R.id.hk_parent_id);
        int textColor;
        if (mLookFace == LookFace.BLACK) {
            popWindow.setBackgroundColor(-13157822);
            textColor = -2892312;
        } else {
            popWindow.setBackgroundColor(getResources().getColor(R.color.white));
            textColor = -14540254;
        }
        RelativeLayout.LayoutParams hklp = (RelativeLayout.LayoutParams) popWindow.getLayoutParams();
        // The content width is 8/12 of the root view, and the height is WRAP_CONTENT (-2). The
        // popup itself covers the whole root view with a half-transparent background.
        hklp.width = rootView.getWidth() * 8 / 12;
        hklp.height = -2;
        TextView tipTv = (TextView) contentView.findViewById(R.id.begin_time_id);
        TextView endTv = (TextView) contentView.findViewById(R.id.end_time_id);
        TextView adTv = (TextView) contentView.findViewById(R.id.advice_price_id);
        TextView upTv = (TextView) contentView.findViewById(R.id.up_price_id);
        TextView downTv = (TextView) contentView.findViewById(R.id.low_price_id);
        TextView titTv = (TextView) contentView.findViewById(R.id.hk_pop_title);
        TextView tipTvInfo = (TextView) contentView.findViewById(R.id.begin_time_content_id);
        TextView endTvInfo = (TextView) contentView.findViewById(R.id.end_time_content_id);
        TextView adTvInfo = (TextView) contentView.findViewById(R.id.advice_price_content_id);
        TextView upTvInfo = (TextView) contentView.findViewById(R.id.up_price_content_id);
        TextView downTvInfo = (TextView) contentView.findViewById(R.id.low_price_content_id);
        titTv.setTextColor(textColor);
        tipTv.setTextColor(textColor);
        endTv.setTextColor(textColor);
        adTv.setTextColor(textColor);
        upTv.setTextColor(textColor);
        downTv.setTextColor(textColor);
        titTv.setTextColor(textColor);
        tipTvInfo.setTextColor(textColor);
        endTvInfo.setTextColor(textColor);
        adTvInfo.setTextColor(textColor);
        upTvInfo.setTextColor(textColor);
        downTvInfo.setTextColor(textColor);
        // Without 2997 data the popup is created and styled but never shown.
        String[] str = stockVo.get2997Data();
        if (str == null) {
            return;
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the content closes the popup.
                StockChartFragment.accessPopupWindow(StockChartFragment.this).dismiss();
            }
        });
        tipTvInfo.setText(str[0]);
        endTvInfo.setText(str[1]);
        adTvInfo.setText(str[2]);
        upTvInfo.setText(str[3]);
        downTvInfo.setText(str[4]);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(rootView.getWidth());
        popupWindow.setHeight(rootView.getHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
        // Gravity 17 is CENTER. The popup is offset down by dip25.
        popupWindow.showAtLocation(rootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
    }

    @Override
    public void onLoginStatusChanged(ILoginListener.LoginStatus changed) {
        // After login, level-2 requests restart only on the minute or bond screens, and only while
        // resumed. The pending refresh message is removed first, so only one refresh loop runs.
        if (changed == ILoginListener.LoginStatus.END_LOGIN) {
            if (stockVo == null) {
                return;
            }
            StockChartContainer container = chartContainer;
            if (container != null) {
                StockChartContainer.SwitchType switchType = container.getSwitchType();
                if ((switchType == StockChartContainer.SwitchType.MIN_CHART
                        || switchType == StockChartContainer.SwitchType.BOND_DEAL
                        || switchType == StockChartContainer.SwitchType.BOND_QUOTE) && fragmentStatus == FragmentStatus.RESUME) {
                    if (isLevel2Supported(stockVo)) {
                        refreshHandler.removeMessages(1);
                        startAutoLevel2Request();
                        Boolean loaded = level2Loaded;
                        // Bond level-2 data is reloaded only once, when an earlier load was marked
                        // as failed (false). When it is null, nothing is reloaded.
                        if (loaded != null && !loaded) {
                            stockVo.getBondVo().clearLevel2Data();
                            if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.BOND_DEAL
                                    || switchType == StockChartContainer.SwitchType.BOND_QUOTE)) {
                                chartContainer.getBondContainer().onChangeStock(stockVo);
                                requestData(LoadType.INIT_DATA);
                                onPopupDismissed();
                                level2Loaded = Boolean.TRUE;
                            }
                        }
                    } else if (isLevel2Stock(stockVo)) {
                        // With isSupportSzy set and market type 0, dynamic data is requested and
                        // both refresh messages are cancelled instead of restarting level-2.
                        if (AppContext.getInstance().getContext().getResources().getBoolean(R.bool.isSupportSzy)
                                && stockVo.getMarketType() == 0) {
                            refreshHandler.removeMessages(1);
                            refreshHandler.removeMessages(2);
                            requestDynamicData();
                        } else {
                            refreshHandler.removeMessages(1);
                            startAutoLevel2Request();
                        }
                        Boolean loaded = level2Loaded;
                        if (loaded != null && !loaded) {
                            stockVo.getBondVo().clearLevel2Data();
                            if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.BOND_DEAL
                                    || switchType == StockChartContainer.SwitchType.BOND_QUOTE)) {
                                chartContainer.getBondContainer().onChangeStock(stockVo);
                                requestData(LoadType.INIT_DATA);
                                onPopupDismissed();
                                level2Loaded = Boolean.TRUE;
                            }
                        }
                    }
                }
                // The bottom view refreshes on every END_LOGIN while a container exists, whatever
                // the chart type.
                refreshBottomView(true);
            }
            ShortThreadSettings.getInstance().loadSwitches();
        } else if (changed == ILoginListener.LoginStatus.START_LOGIN && fragmentStatus == FragmentStatus.STOP && orientationMode != 1
                && getResources().getConfiguration().orientation == 1) {
            getActivity().setRequestedOrientation(1);
        }
    }
}
