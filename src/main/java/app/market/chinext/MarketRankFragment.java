/*
 * Shows three ranking lists for one market segment (rise, fall and turnover) and keeps them
 * refreshed with a single periodic request. refresh() turns each tab title into RankParams, writes
 * one packet per tab with buildRequest, bundles the packets into one NioRequest and registers it
 * for automatic resend. parseResponse decodes each reply packet and maps its rows through
 * fillStockVo. It then works out the tab from the echoed sort flag and row count, and posts the
 * list to the handler with the tab index as the message code. The request field is shared by
 * refresh and by the response, timeout and error callbacks, which match on it by identity.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import app.core.ThemeManager;
import app.market.list.MarketStockAdapter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.TradeConfig;
import app.util.NumberFormatter;

import app.main.core.ui.config.AppConfig;

import java.util.ArrayList;

/**
 * 北交所排行榜 Fragment（3 个 Tab）。
 *
 * 每个 Tab 对应一组 RankParams，一个 NioRequest 同时请求全部 Tab 的数据。
 */
public class MarketRankFragment extends MarketBaseFragment {

  // 3 个 Tab：涨幅榜 / 跌幅榜 / 成交额
  private static final String TAB_GAIN = "涨幅榜";
  private static final String TAB_LOSS = "跌幅榜";
  private static final String TAB_AMOUNT = "成交额";

  private static final byte SORT_TYPE_DESC = 0;
  private static final byte SORT_TYPE_ASC = 1;

  private static final int SEQ_GAIN = 0;
  private static final int SEQ_LOSS = 1;
  private static final int SEQ_AMOUNT = 2;

  private static final int SHOW_NUM = 10;

  private static final int BOURSE_SORT_VOL_RATIO = 0x20000000;
  private static final int BOURSE_SORT_AMOUNT = 0x20000003;

  /**
   * Request settings for one tab; the field defaults equal the gain tab's sort flag and count, and
   * funcId is fixed by the protocol choice when the object is built but is only written by the
   * old-protocol packet.
   */
  public static class RankParams {
    public String title;
    public int funcId = TradeConfig.isNewProtocol() ? 0x206C : 0x002F;
    public int sequenceId = 0;
    public byte sortType = SORT_TYPE_DESC;
    public int sortFlag = BOURSE_SORT_VOL_RATIO;
    public int count = SHOW_NUM;

    public RankParams(String title) {
      this.title = title;
      applyTitle(title);
    }

    /**
     * The gain and loss tabs share the same sort field and sequence and differ only in direction
     * and count. Unknown tabTitles leave the field defaults unchanged.
     */
    public final void applyTitle(String title) {
      switch (title) {
        case TAB_GAIN:
          sequenceId = 1;
          sortType = SORT_TYPE_DESC;
          sortFlag = BOURSE_SORT_VOL_RATIO;
          count = SHOW_NUM;
          break;
        case TAB_LOSS:
          sequenceId = 1;
          sortType = SORT_TYPE_ASC;
          sortFlag = BOURSE_SORT_VOL_RATIO;
          // The loss tab asks for one extra row so that its reply count (11) differs from the gain
          // tab's (10); toTabIndex relies on this because both tabs echo the same sort flag.
          count = SHOW_NUM + 1;
          break;
        case TAB_AMOUNT:
          sequenceId = 3;
          sortType = SORT_TYPE_DESC;
          sortFlag = BOURSE_SORT_AMOUNT;
          count = SHOW_NUM;
          break;
      }
    }

    /** 由回包的排序字段和条数推出所属的 Tab */
    public static int toTabIndex(long sortFlag, int count) {
      // Works on values read back from a reply: a vol-ratio flag with exactly 10 rows is the gain
      // tab, the same flag with any other count (the loss tab asks for 11) is the loss tab, and
      // every other flag goes to the amount tab.
      if (sortFlag == BOURSE_SORT_VOL_RATIO && count == SHOW_NUM) return SEQ_GAIN;
      if (sortFlag == BOURSE_SORT_VOL_RATIO && count != SHOW_NUM) return SEQ_LOSS;
      return SEQ_AMOUNT;
    }
  }

  // 组合包（一次请求 3 个头）
  public NioRequest request;
  /**
   * Filled with one empty list per tab by the first refresh() call.
   */
  public ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<>();

  /**
   * All three tabs start visible, checked and expanded; these arrays are indexed like tabTitles,
   * and that index matches the SEQ_ value toTabIndex returns.
   */
  public MarketRankFragment() {
    marketType = 15;
    tabTitles = new String[]{TAB_GAIN, TAB_LOSS, TAB_AMOUNT};
    tabVisible = new boolean[]{true, true, true};
    tabChecked = new boolean[]{true, true, true};
    tabExpanded = new boolean[]{true, true, true};

    headerView = null;
  }

  @Override
  public void openMarketDetail(int pos) {
    // pos indexes tabTitles, so the detail screen gets the same sequence and sort direction as the
    // tab's own request; gain and loss share sequence 1 and differ only in SortType.
    String title = tabTitles[pos];
    RankParams params = new RankParams(title);

    Bundle bundle = new Bundle();
    MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
    bundle.putInt("child_index", 1);
    marketVo.setCurrentChild(1);
    bundle.putInt("sequenceID", params.sequenceId);
    bundle.putByte("SortType", params.sortType);
    bundle.putParcelable("market_vo", marketVo);

    Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public MarketStockAdapter createAdapter(int pos) {
    // Gain and loss rows share adapter type 0, the amount tab uses 6, and any other position
    // passes its own index through.
    if (pos == 0 || pos == 1) {
      return new MarketStockAdapter<>(null, marketType, 0, getActivity(), pos);
    } else if (pos == 2) {
      return new MarketStockAdapter<>(null, marketType, 6, getActivity(), pos);
    } else {
      return new MarketStockAdapter<>(null, marketType, pos, getActivity(), pos);
    }
  }

  @Override
  public void initViews() {
    super.initViews();
    // Empties the adapters and starts the periodic request as soon as the views exist.
    resetData();
  }

  /**
   * Both layouts write function id, sort flag, sequence, direction, a zero short and row count;
   * the new protocol uses header 0xD4A with an 8-byte sort flag, the old one uses 0xBAE with a
   * 4-byte flag, and parseResponse picks the flag width by the same header.
   */
  public final PacketWriter buildRequest(RankParams p) {
    if (TradeConfig.isNewProtocol()) {
      PacketWriter pw = new PacketWriter(0xD4A);
      pw.writeShort(0x206C);
      pw.writeLong(p.sortFlag);
      pw.writeByte(p.sequenceId);
      pw.writeByte(p.sortType);
      pw.writeShort(0);
      pw.writeShort(p.count);
      return pw;
    } else {
      PacketWriter pw = new PacketWriter(0xBAE);
      pw.writeShort(p.funcId);
      pw.writeInt(p.sortFlag);
      pw.writeByte(p.sequenceId);
      pw.writeByte(p.sortType);
      pw.writeShort(0);
      pw.writeShort(p.count);
      return pw;
    }
  }

  public final void fillStockVo(Stock2990Vo stockVo, MarketStockVo marketStockVo) {
    marketStockVo.setStockCode(stockVo.code);
    marketStockVo.checkIsRalraTor();
    marketStockVo.setStockName(stockVo.name);
    marketStockVo.setDecl(stockVo.decLen);
    marketStockVo.setZs(stockVo.zshou);
    marketStockVo.setZxData(stockVo.zx);
    marketStockVo.setCje(stockVo.cje);
    marketStockVo.setType(stockVo.type);
    marketStockVo.ggss = stockVo.ggsm;
    marketStockVo.setLb(stockVo.lb);
    marketStockVo.isKStock = stockVo.isKStock;
    marketStockVo.gdr = stockVo.gdr;
    marketStockVo.isCDR = stockVo.isCDR;
    marketStockVo.isBJStock = stockVo.isBJStock;

    // The change text keeps "--" as is, keeps a leading minus, and otherwise gets a plus sign,
    // with % appended to any number; e.g. "1.23" becomes "+1.23%".
    String zdBfb = NumberFormatter.formatChange(stockVo.zsu,
        NumberFormatter.priceEdit(stockVo.zx, stockVo.decLen));
    if (zdBfb.trim().equals("--")) {
      marketStockVo.setFiveZf(zdBfb);
    } else {
      if (zdBfb.contains("-")) {
        marketStockVo.setFiveZf(zdBfb + "%");
      } else {
        marketStockVo.setFiveZf("+" + zdBfb + "%");
      }
    }
    marketStockVo.setLoanable(stockVo.isLoanable);
    // Shifting zsu by 10000 and comparing it with 10000 picks the colour from the sign of zsu
    // alone.
    marketStockVo.setFiveColor(NumberFormatter.getCompareColor(stockVo.zsu + 10000, 10000));
    // Net amount is inflow minus outflow, shown with a plus sign unless the formatted text already
    // holds a minus.
    String je = Functions.formatAmount(stockVo.drzjlr - stockVo.drzjlc);
    marketStockVo.setJe(je.contains("-") ? je : ("+" + je));
    marketStockVo.setJeColor(NumberFormatter.getSignColor(stockVo.drzjlr - stockVo.drzjlc));
    String hsl = NumberFormatter.formatPercent(stockVo.hs);
    if (hsl.trim().equals("--")) {
      marketStockVo.setHsl(hsl);
    } else {
      marketStockVo.setHsl(hsl + "%");
    }
    if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
      marketStockVo.setHslColor(-10066330);
    } else {
      marketStockVo.setHslColor(-5655360);
    }
  }

  /** 一个 NioRequest 同时发 3 个头 */
  public final NioRequest buildCombinedRequest() {
    // Packets follow tabTitles order, but replies are routed by their contents, not by position.
    int n = tabTitles.length;
    PacketWriter[] pws = new PacketWriter[n];
    for (int i = 0; i < n; i++) {
      pws[i] = buildRequest(new RankParams(tabTitles[i]));
    }
    return new NioRequest(pws);
  }

  public void resetData() {
    // Drops pending minute requests and empties each adapter; refresh() then builds and sends a
    // fresh request.
    if (minRequest != null) minRequest.clear();

    MarketStockAdapter[] adpters = this.pageAdapters;
    if (adpters != null && adpters.length > 0) {
      for (int a = 0; a < adpters.length; a++) {
        MarketStockAdapter adap = adpters[a];
        adap.updateStocks(null, adap);
      }
    }
    refresh();
  }

  public final void parseResponse(PacketResponse.ResponseData responseData) {
    ArrayList<MarketStockVo> stockList = new ArrayList<MarketStockVo>();
    ByteReader reader = new ByteReader(responseData.payload);

    int funcId = reader.readShort();
    // The reply header decides the sort flag width, mirroring buildRequest: 8 bytes for 0xD4A, 4
    // bytes for 0xBAE.
    long sortFlag = responseData.cmd == 0xD4A
        ? reader.readLong64()
        : reader.readInt();
    reader.readShort();
    int stockNum = reader.readShort();

    // One Stock2990Vo is reused for every row while each row gets its own MarketStockVo, so only
    // the latter may be kept after the loop.
    Stock2990Vo stockVo = new Stock2990Vo();
    // At most 10 rows are decoded, even when the loss tab's reply holds 11.
    for (int i = 0; i < stockNum && i < 10; i++) {
      MarketStockVo marketStockVo = new MarketStockVo();
      stockVo.decode(reader, funcId, sortFlag);
      fillStockVo(stockVo, marketStockVo);
      stockList.add(marketStockVo);
    }
    reader.close();

    // The tab is chosen from the reply's full row count, not the capped one, so the loss tab's 11
    // still sets it apart from the gain tab's 10.
    int tabIndex = RankParams.toTabIndex(sortFlag, stockNum);
    postStockList(tabIndex, stockList);
  }

  public final void postStockList(int pos, ArrayList<MarketStockVo> list) {
    // The tab index becomes the message code and the list the payload, so the list is handled on
    // the handler's thread.
    Message msg = handler.obtainMessage(pos, list);
    handler.sendMessage(msg);
  }

  @Override
  public void handleResponse(Request baseRequest, Response response) {
    // Any reply to the current request clears the error flag that refresh() set before sending.
    if (baseRequest == request) {
      baseRequest.setError(false);
    }
    PacketResponse rsp = (PacketResponse) response;
    if (rsp == null) return;

    PacketResponse.ResponseData responseData = rsp.getResponseData();
    if (responseData == null || responseData.payload == null
        || responseData.payload.length == 0) return;

    // Once a payload is present, onRequestFinished runs whether parsing succeeds, throws or meets
    // an unknown command; exceptions are only logged.
    try {
      switch (responseData.cmd) {
        case 0xBAE:
        case 0xD4A:
          parseResponse(responseData);
          break;
      }
    } catch (Exception e) {
      String message = "" + responseData.cmd + "数据解析失败：" + e.toString();
      Log.e("MarketRankFragment", message, e);
    } finally {
      onRequestFinished();
    }
  }

  @Override
  public void handleTimeout(Request request) {
    super.handleTimeout(request);
    // Only a timeout of the current request clears its error flag.
    if (request == this.request) {
      request.getResult();
      request.setError(false);
    }
  }

  @Override
  public void netException(Request request, Exception e) {
    if (request == this.request) {
      // A toast appears only when the request's result is Boolean.TRUE; the error flag is cleared
      // either way.
      if (request.getResult() == Boolean.TRUE) {
        showShortToast(R.string.request_data_exception);
      }
      request.setError(false);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if (stockLists.size() == 0) {
      for (int i = 0; i < tabTitles.length; ++i) {
        ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
        stockLists.add(list);
      }
    }

    int refreshTime = AppConfig.getInstance().getRefreshInterval();
    // An interval of 0 falls back to 5, giving a 5000 ms period; a setting of 3 gives 3000 ms.
    refreshTime = refreshTime == 0 ? 5 : refreshTime;
    setAutoRequestPeriod(1000L * refreshTime);

    // A new combined request replaces the old one on every refresh, so the protocol choice is read
    // again each time; its error flag starts true until a reply, timeout or network error clears
    // it.
    request = buildCombinedRequest();
    request.setAccountId("北交所----自动包  NioRequest");
    request.setError(true);
    registRequestListener(request);
    setAutoRequest(request);
    sendRequest(request);
    startAutoRequestPeriod();
    onRequestFinished();
  }

  @Override
  public void show() {
    super.show();
    // Each time the fragment is shown, the request is rebuilt and sent at once instead of waiting
    // for the next period.
    refresh();
  }
}
