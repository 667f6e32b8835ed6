/*
 * Shows a live quote (name, price, change, percent) for one stock inside an inflated
 * RelativeLayout. setStock stores the single code and clears the quote, and load registers for
 * polling, market-dispatch and foreground events before sending the first request. handleResponse
 * decodes each reply into QuoteStruct, and refreshViews formats it into labels and picks an up,
 * down or flat background. closePrice acts as a shared flag: it is -1 until a reply arrives, and
 * while it is -1 the texts keep their placeholders. stop undoes every registration so setStock and
 * load can be called again.
 */
package com.torvetor.market.wight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.FontManager;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.AppForegroundMonitor;
import app.util.NumberFormatter;

import java.util.Vector;

public class HKUSMinuteWidget extends RelativeLayout implements RequestCallback, IRequestAdapterListener, AppForegroundMonitor.ForegroundListener {
    /**
     * Forwards the adapter's callbacks to this widget's own handlers; every send, auto-request and
     * registration below goes through this one adapter.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            HKUSMinuteWidget.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            HKUSMinuteWidget.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception exception) {
            HKUSMinuteWidget.this.netException(request, exception);
        }
    };
    public Context context;

  public View rootView;
  /**
   * Overwritten by setStock and again by the type decoded from each reply.
   */
  public int marketType = 1;
  /**
   * Set by load and cleared by stop; while set, each market dispatch also wipes the current quote
   * after restarting the request.
   */
  public boolean marketFinished;
  public NetworkManager.MarketDispatchListener marketListener;
  /**
   * Holds the one code given to setStock; startRequest sends nothing unless the size is exactly
   * one.
   */
  public Vector<String> codes = new Vector<String>();
  public TextView nameText, priceText, changeText, percentText;

  /**
   * Cached formatted texts; applyTheme reads the sign of changeLabel to choose the background.
   */
  public String priceLabel = "--", changeLabel = "--", percentLabel = "--";
  public boolean onlyWhiteLookFace = false;
  public NioRequest request;
  /**
   * -1 means no reply yet, which makes refreshViews skip writing the texts.
   */
  public int closePrice = -1;
  public QuoteStruct struct = new QuoteStruct();
  public boolean started;
  public String code = null;
  public boolean requiresLogin = false;

  public HKUSMinuteWidget(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception exception) {
    }

  @Override
  public void onForeground(Activity activity) {
    // Drops the stale quote on return to the foreground; closePrice goes back to -1, so the texts
    // stay as they are until the next reply.
    resetStruct();
  }

  @Override
  public void onBackground(Activity activity) {
  }

  public void applyTheme(LookFace lookFace){
    if(onlyWhiteLookFace){
      lookFace = LookFace.WHITE;
    }

    // "--" also starts with "-", so it is excluded and falls through to flat, as does the "00.00"
    // placeholder; "+1.25" gives the up background and "-0.50" the down one.
    if(changeLabel.startsWith("+")){
      rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_up);
    }else if(changeLabel.startsWith("-") && !changeLabel.equals("--")){
      rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_down);
    }else{
      rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_flat);
    }

    // the theme does not change anything beyond the background yet
    if (lookFace != null) {
      switch (lookFace) {
        case BLACK:
          break;
        case WHITE:
          break;
        default:
      }
    }
  }

  public String getCode(){
    return code;
  }

  public QuoteStruct getStruct(){
    return struct;
  }

  /**
   * A fresh struct also puts highPrice and lowPrice back to their extreme start values.
   */
  public final void resetStruct(){
    closePrice = -1;
    struct = new QuoteStruct();
  }

  public final void init(Context context) {
    this.context = context;

    // Inflating with this as parent attaches the layout, so findViews can find the children; views
    // must exist before refreshViews runs.
    LayoutInflater.from(context).inflate(R.layout.torvetor_index_top_item, this);
    findViews();
    initListener();
  }

  public final void initListener(){
    resetStruct();

    marketListener = new NetworkManager.MarketDispatchListener() {
      @Override
      public void finishMarketDispatch() {
        // Each market dispatch rebuilds and resends the request for the current code.
        startRequest();
        if (marketFinished) {
          resetStruct();
          markFinished();
        }
      }
    };
  }

  public final void findViews(){
    rootView = findViewById(R.id.rootView);
    nameText = (TextView) findViewById(R.id.tv_name);
    priceText = (TextView) findViewById(R.id.tv_zxj);
    changeText = (TextView) findViewById(R.id.tv_zde);
    percentText = (TextView) findViewById(R.id.tv_zdf);
    FontManager.getInstance().applyMediumFont(priceText);
    FontManager.getInstance().applyMediumFont(changeText);
    FontManager.getInstance().applyMediumFont(percentText);

    refreshViews();
  }

  public void startListening(){
    requestAdapter.startAutoRequestPeriod();
    NetworkManager.getInstance().addMarketDispatchListener(marketListener);
    AppForegroundMonitor.getInstance().addListener(this);
  }

  /**
   * Builds a new request on each call and replaces the field, so replies to an older request no
   * longer match in handleResponse.
   */
  public final void startRequest(){
    if(codes.size() != 1){
      return;
    }

    request = new NioRequest(
        Stock3402Wrap
        .getStockListWrapBuilder(0x6A)
        .setProperty(0L)
        .setVector(codes)
        .setWhat("2955_106-跑马灯-hkusMinuteWidget-" + codes)
        .buildWrap(), NioRequest.NioRequestType.PROTOCOL_SPECIAL);

    registRequestListener(request);
    // auto refresh only when no login is required or the user holds the right in bit 19
    if (!requiresLogin || (requiresLogin && UserManager.getInstance().isLogin() && ((UserManager.getInstance().getLimitRight() >>> 19) & 1L) == 1)) {
      setAutoRequest(request);
    }
    // The first send happens whether or not auto refresh was enabled.
    sendRequest(request);

    // The 4000 ms period applies to whatever request was set for auto refresh.
    setAutoRequestPeriod(4000);
  }

  /**
   * Runs at most once per start; stop first removes any earlier registrations so listeners are not
   * added twice.
   */
  public void load() {
    if (started) {
      return;
    }
    this.stop();
    startListening();
    startRequest();
    markFinished();
    started = true;
  }

  /**
   * Stops polling, so the caller must call load again to fetch the new code.
   */
  public void setStock(String code, String name, int type) {
    this.stop();

    this.marketType = type;
    codes.clear();
    resetStruct();
    // Set directly because refreshViews would skip them while closePrice is -1.
    priceText.setText("--");
    changeText.setText("--");
    percentText.setText("--");

    this.code = code;
    codes.add(code);
    struct.name = name;

    if(nameText != null ){
      nameText.setText(name);
      // An empty name is shown as "----".
      if(TextUtils.isEmpty(struct.name)){
        nameText.setText("----");
      }
    }
  }

  @Override
  public void handleResponse(Request baseRequest, Response baseResponse) {
    // Decodes only function 3402 packet replies; anything else is dropped without effect.
    if(baseResponse == null){
      return;
    }

    if (baseResponse instanceof PacketResponse) {
      PacketResponse.ResponseData data = ((PacketResponse) baseResponse).getResponseData();
      if(data == null){
        return;
      }
      try {
        if (data.body == null) {
          return;
        }
        switch (data.functionId) {
          case 3402:
            ByteReader reader = new ByteReader(data.body);
            // Header read in order: function id, packet id, one skipped short, then the record
            // count; only single-record replies are used.
            int functionId = reader.readShort();
            long packetId = reader.readLong64();
            reader.readShort();
            int count = reader.readShort();
            if (count != 1) {
              return;
            }
            // Only the reply to the current request instance updates the quote; replies to a
            // replaced request are read past and ignored.
            if(request == baseRequest){
              Stock3402Vo vo = new Stock3402Vo();
              vo.decode(reader, functionId, packetId);
              struct.code = vo.code;
              struct.name =  vo.name;
              struct.decimalLength = vo.decLen;
              struct.type = vo.type;
              marketType = struct.type;
              // Storing the previous close here lifts the -1 flag, so the following refreshViews
              // writes the texts.
              closePrice = struct.preClose = vo.zshou;
              struct.openPrice = vo.kp;
              struct.lastPrice = vo.zx;
              struct.highPrice = vo.zg;
              struct.lowPrice = vo.zd;
              struct.turnover = vo.cje;

              if(nameText != null ){
                nameText.setText(vo.name);
              }
              refreshViews();
            }
            reader.close();
            break;
        }
      } catch (Exception e) {
        // malformed packets are ignored
      }
    }
  }

    /**
     * applyTheme substitutes WHITE anyway whenever the flag is set.
     */
    public void setOnlyWhiteLookFace(boolean onlyWhiteLookFace) {
    this.onlyWhiteLookFace = onlyWhiteLookFace;
    this.applyTheme(LookFace.WHITE);
  }

  public HKUSMinuteWidget(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HKUSMinuteWidget(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Raw quote values as integers with decimalLength passed to the formatter; highPrice and
   * lowPrice start at the int extremes.
   */
  public class QuoteStruct {
    public String code;
    public String name;
    public int decimalLength;

    public int type;
    public int preClose;
    public int openPrice;
    public int lastPrice;
    public int highPrice = Integer.MIN_VALUE;
    public int lowPrice = Integer.MAX_VALUE;
    public int turnover;
  }

  /**
   * A zero last price is treated as no trade yet and always gives a fixed "0.00%".
   */
  public final String formatPercent(QuoteStruct zhishuStruct) {
    // A zero last price means no quote yet (the price shows the previous close); returning a
    // fixed text also avoids dividing by a zero previous close.
    if (zhishuStruct.lastPrice == 0) {
      return "0.00%";
    }
    return NumberFormatter.formatPercent(zhishuStruct.lastPrice, zhishuStruct.preClose);
  }

  /**
   * Only a last price strictly above the previous close gets a "+" prefix; equal or lower values
   * pass the formatter's text through unchanged.
   */
  public final String formatChange(QuoteStruct zhishuStruct) {
    if (zhishuStruct.lastPrice == 0) {
      return "00.00";
    }
    if (zhishuStruct.lastPrice > zhishuStruct.preClose) {
      return "+" + NumberFormatter.formatChange(zhishuStruct.lastPrice, zhishuStruct.preClose, zhishuStruct.decimalLength);
    }
    return NumberFormatter.formatChange(zhishuStruct.lastPrice, zhishuStruct.preClose, zhishuStruct.decimalLength);
  }

  /**
   * With no last price, the previous close is shown instead; when both are zero a fixed
   * placeholder is returned.
   */
  public final String formatPrice(QuoteStruct zhishuStruct) {
    if (zhishuStruct.lastPrice == 0 && zhishuStruct.preClose == 0) {
      return "0000.00";
    }

    if (zhishuStruct.lastPrice != 0) {
      return NumberFormatter.formatPrice(zhishuStruct.lastPrice, zhishuStruct.decimalLength);
    } else {
      if (zhishuStruct.preClose != 0) {
        return NumberFormatter.formatPrice(zhishuStruct.preClose, zhishuStruct.decimalLength);
      } else {
        return "--";
      }
    }
  }

  /**
   * Recomputes all three labels from the current struct; views are not touched here.
   */
  public final void updateTexts() {
        priceLabel = formatPrice(struct);
        changeLabel = formatChange(struct);
        percentLabel = formatPercent(struct);
    }

    /**
     * Any value other than -1 lets refreshViews start writing the texts.
     */
    public void setmClosePrice(int mClosePrice) {
    if(closePrice != mClosePrice){
      closePrice = mClosePrice;
    }
  }

  /**
   * Labels are always recomputed, but the texts and background change only once closePrice is no
   * longer -1.
   */
  public final void refreshViews(){
    updateTexts();
    if (closePrice == -1) {
            return;
        }
    priceText.setText(priceLabel);
    changeText.setText(changeLabel);
    percentText.setText(percentLabel);
    applyTheme(ThemeManager.getInstance().getLookFace());
  }

  public final void markFinished() {
    this.marketFinished = true;
  }

  public final void clearFinished() {
    this.marketFinished = false;
  }
  /**
   * Reverses startListening and also clears marketFinished and started, so load can run again.
   */
  public void stop() {
    NetworkManager.getInstance().removeMarketDispatchListener(marketListener);
    AppForegroundMonitor.getInstance().listeners.remove(this);
    requestAdapter.stop();
    clearFinished();
    started = false;
  }

    /**
     * These interface methods all delegate to requestAdapter.
     */
    @Override
    public void sendRequest(Request request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long mills) {
        requestAdapter.setAutoRequestPeriod(mills);
    }

    @Override
    public void registRequestListener(Request request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    /**
     * Static helpers let outside callers run the final methods and read marketFinished on a given
     * widget.
     */
    public static void invokeStartRequest(HKUSMinuteWidget widget) {
        widget.startRequest();
    }

    public static boolean isMarketFinished(HKUSMinuteWidget widget) {
        return widget.marketFinished;
    }

    public static void invokeResetStruct(HKUSMinuteWidget widget) {
        widget.resetStruct();
    }

    public static void invokeMarkFinished(HKUSMinuteWidget widget) {
        widget.markFinished();
    }
}
