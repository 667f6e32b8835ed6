package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Response;
import app.core2.AppContext;
import app.client.FragmentHolder;
import app.main.core.ui.data.AppConfig;
import app.signing.BaseFragment;
import app.belsavan.sync.BelsaVanManager;
import app.main.core.ui.widget.format.PriceFormatter;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import java.util.List;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
    StockChartPager.PageListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener,
    LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
    IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

  private static final int MSG_REGIST = 5;

  private static final int PER_PAGE_INDEX = 1000;
  private static final String NET_CONNECTED_TAG_2206 = "2206";

  public final AppConfig dataManager = AppConfig.getInstance();
  public boolean autoRefresh = false;

  public View rootView;
  public TextView titleTextView;
  public StockChartContainer chartContainer;
  public IndexStockChartBottomWidget bottomWidget;
  public PopupMenu popupMenu;

  public int backgroundColor2 = -12961221;
  public int flatColor = -15263458;

  public int pageIndex;

  public StockVo stockVo;

  public NioRequest levelRequest;
  public NioRequest fundRequest;
  public NioRequest chartRequest;
  public NioRequest chipRequest;

  public final void parseMinDealData(byte[] result) {
    // A null or empty payload leaves the existing detail list and views unchanged.
    if (result == null || result.length == 0) {
      return;
    }

    ByteReader reader = new ByteReader(result);
    // A value of 1 in this leading byte means every record carries an extra fourth int, volume2.
    // Otherwise volume2 stays 0 for every record.
    int list = reader.readByteSafe();
    reader.readInt();
    int length = reader.readShort();
    List<int[]> minDealData = stockVo.getMinDealData();
    // The list returned by the model is cleared and refilled in place, so earlier detail rows
    // never survive a new response.
    minDealData.clear();
    int preVolume2 = 0;
    for (int i = 0; i < length; i++) {
      int[] data = new int[9];
      int hour = reader.readInt();
      int priceLast = reader.readInt();
      // The top bit of the raw price word is a flag, kept in bit2 and used only to pick the colour
      // in data[4]; the mask leaves a non-negative price.
      int bit2 = priceLast >> 31;
      priceLast = priceLast & 0x7FFFFFFF;
      int volume = reader.readInt();
      int volume2 = 0;
      if (list == 1) {
        volume2 = reader.readInt();
      }
      // pendVol is the change in volume2 since the previous record. For the first record it is
      // taken against zero, which is why data[5] is left at 0 when i is 0.
      int pendVol = volume2 - preVolume2;
      // trade kind derived from the bid/ask split of the volume
      int undoKind2 = 1;
      // When the change in volume2 is larger in magnitude than the trade volume, the split is not
      // computed and the kind stays at 1.
      if (Math.abs(pendVol) <= volume) {
        // This splits volume into two parts whose difference is pendVol. For example, volume 10
        // with pendVol 4 gives volBid 7 and volAsk 3. Integer division drops the half when volume
        // and pendVol differ in parity.
        int volBid = (volume + volume2 - preVolume2) / 2;
        int volAsk = volume - volBid;
        if (volBid == 0 && volAsk > 0) {
          undoKind2 = 6;
        } else if (volBid > 0 && volAsk == 0) {
          undoKind2 = 5;
        } else if (priceLast > 0) {
          if (volBid > volAsk) {
            undoKind2 = 3;
          } else if (volBid < volAsk) {
            undoKind2 = 2;
          } else {
            undoKind2 = 8;
          }
        } else if (volBid > volAsk) {
          undoKind2 = 1;
        } else if (volBid < volAsk) {
          undoKind2 = 4;
        } else {
          undoKind2 = 7;
        }
      }
      data[0] = hour;
      data[1] = priceLast;
      data[2] = volume;
      // For these stocks the raw volume is scaled by the stock's unit. Because this is an int
      // multiply, a very large product wraps.
      if (StockClassifier.hasBit5Vo(stockVo)) {
        data[2] = volume * stockVo.getUnit();
      }
      data[3] = PriceFormatter.getPriceColor(priceLast, stockVo.getCp());
      if (bit2 == 0) {
        data[4] = -11753174;
      } else {
        data[4] = -1099463;
      }
      if (i != 0) {
        data[5] = pendVol;
      }
      data[6] = undoKind2;
      data[7] = volume2;
      minDealData.add(data);
      preVolume2 = volume2;
    }
    stockVo.setMinDealData(minDealData);
    chartContainer
        .getMinChartContainer()
        .getDetailSwitchView()
        .updateDetailType(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
    chartContainer.getMinChartContainer().getmBottomView().refreshView();
    // The reader is closed only after a normal parse. If a read throws part way through, it stays
    // open and the list is left partly filled.
    reader.close();
  }

  public void scheduleRegistRequest() {
    if (stockVo == null) {
      return;
    }
    // Only users who have this ten-speed preference enabled get the 2915 registration. Returning
    // here also stops any further rescheduling.
    if (!PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name",
        UserManager.getInstance().getUserName(), false)) {
      return;
    }
    StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
    if (switchType == StockChartContainer.SwitchType.MIN_CHART
        || switchType == StockChartContainer.SwitchType.BOND_DEAL
        || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
      if (canRegisterTenSpeed(stockVo)) {
        chipRequest = new NioRequest();
        chipRequest.setAccountId("mRegist2915Req");

        PacketWriter req = new PacketWriter(2915);
        req.writeString(stockVo.getCode());
        req.writeByte(2);
        chipRequest.addRequest(req);

        registRequestListener(chipRequest);
        AppContext.getInstance().addPersistentRequest(chipRequest);
        sendRequest(chipRequest);
      }
    }
    // Removing any pending message first keeps a single 60-second timer alive. The timer is
    // rescheduled even when no request was sent for the current chart mode, so registration
    // resumes once the mode matches.
    messageHandler.removeMessages(MSG_REGIST);
    messageHandler.sendEmptyMessageDelayed(MSG_REGIST, 60000L);
  }

  /**
   * Unlike the other request builders, this one has no null check, so stockVo must be set before
   * it is called.
   */
  public final void requestStockDetails() {
    levelRequest = new NioRequest();
    levelRequest.setAutoRefresh(autoRefresh);

    PacketWriter req = new PacketWriter(2931);
    req.writeString(stockVo.getCode());
    // The page position comes from the stock's 2931 state, and at most PER_PAGE_INDEX rows are
    // requested.
    req.writeShort(stockVo.getApi2931().position);
    req.writeShort(PER_PAGE_INDEX);
    levelRequest.addRequest(req);

    req = new PacketWriter(2930);
    req.writeString(stockVo.getCode());
    levelRequest.addRequest(req);

    req = new PacketWriter(2922);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2923);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2924);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2973);
    req.writeShort(4);
    req.writeString(stockVo.getCode());
    levelRequest.addRequest(req);

    // The 3320 request and prepareLevelRequest are added before the listener is registered and the
    // request is sent, so they go out in the same batch.
    addStock3320Request(levelRequest, true);

    prepareLevelRequest();

    registRequestListener(levelRequest);
    request3329Data();
    sendRequest(levelRequest);
  }

  @Override
  public void onThemeChanged(LookFace lookFace) {
    changeLookFace(lookFace);
  }

  public void toggleRalraTor() {
    if (stockVo == null) {
      return;
    }
    Functions.recordUserAction(stockVo.getCode(), 20212);

    FragmentHolder.recordRalraTorAction(stockVo.getCode(), getCurrentTabIndex());
    String stockCode = stockVo.getCode();
    String stockName = stockVo.getName();
    if (FeatureSwitches.isSelfGrouping()) {
      // With a single group, a stock already in the selected group opens the removal menu;
      // otherwise it is added unless the group is full. With several groups, the group picker is
      // opened instead.
      if (BelsaVanManager.getInstance().isSingleGroup() == true) {
        if (BelsaVanManager.getInstance().containsStockInSelectedGroup(stockVo.getCode())) {
          if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)// 竖屏
          {
            popupMenu.setVisibility(View.VISIBLE);
            popupMenu.show();
          } else {// 横屏
            showRalraTorDialogInLandscape();
          }
        } else {
          if (BelsaVanManager.getInstance().isGroupFull()) {
            showShortToast(R.string.self_group_first_max_tip);
          } else {
            BelsaVanManager.getInstance().addStock(stockVo.getCode(), stockVo.getName());
            SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();

            ToastMaker.showLongToast(DzhApplication.getInstance(), "添加自选股成功!");
          }
        }
      } else {
        BelsaVanStockManage.start(getContext(), stockVo.getCode(), stockVo.getName());
      }
    } else {
      // The menu and dialog are shown only when the stock is already selected, and they handle
      // removal. Adding a stock happens directly and broadcasts the change.
      if (AppConfig.getInstance().getRalraTorManager().exitRalraTor(stockCode)) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)// 竖屏
        {
          popupMenu.setVisibility(View.VISIBLE);
          popupMenu.show();
        } else {// 横屏
          showRalraTorDialogInLandscape();
        }
      } else {
        AppConfig.getInstance().getRalraTorManager().addRalraTor(stockCode, stockName);
        SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();

        ToastMaker.showLongToast(DzhApplication.getInstance(), "添加自选股成功!");
      }
    }
  }

  public final void bindDataModel() {
    chartContainer.setDataModel(stockVo);
  }

  public final void handleChartData(byte[] result, Response response) {
    if (result != null && result.length > 0) {
      // The cast assumes every response reaching this handler is a PacketResponse.
      parseMinData(result, ((PacketResponse) response).isPushed());
    }
  }

  public final void requestStockDetail2() {
    if(stockVo == null){
      return;
    }
    fundRequest = new NioRequest();
    fundRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
    // The fixed account tag lets this 2206 request be recognised apart from the others sharing the
    // listener.
    fundRequest.setAccountId(NET_CONNECTED_TAG_2206);

    PacketWriter req = new PacketWriter(2206);
    req.writeString(stockVo.getCode());
    fundRequest.addRequest(req);
    registRequestListener(fundRequest);
    sendRequest(fundRequest);
  }

  public final void subscribeStockPush() {
    NetworkManager2.getInstance().addListener(quotePushListener);
    // The listener is added on every call, so calling this again registers the listener again
    // unless it is removed elsewhere.
    QuoteRequestManager.getInstance().requestCodeList(Functions.toCodeArray(stockVo.getCode()));
  }

  public final void appendStockWraps(NioRequest request) {
    if (FeatureSwitches.isThreeMarketStockSupported()) {
      if (stockVo != null) {
        PacketWriter stock3331Vo = stockVo.getStock3331Vo().getWrap();
        // Each wrap is optional, and only the non-null ones are attached to the request.
        if (stock3331Vo != null) {
          request.addRequest(stock3331Vo);
        }
        PacketWriter stock3333Vo = stockVo.getStock3333Vo().getWrap();
        if (stock3333Vo != null) {
          request.addRequest(stock3333Vo);
        }
      }
    }
  }
}
