/*
 * Asks for quotes on the user's self-selected stocks every five seconds. Each tick reloads and
 * filters the stock list, splits the codes into packets of at most 50, and sends them as one
 * NioRequest with this object as callback. Matching replies are decoded into
 * SelfSelectedStockManager, and the PriceRefreshCallback is told prices changed. An empty list
 * instead tells it there are no stocks and stops polling. startPolling and stopPolling switch the
 * loop and the paused flag, and replies that arrive while paused are dropped.
 */
package trade.entrust.list;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;

import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.belsavan.sync.BelsaVanManager;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//实时自选股价格获取工具，使用handler定时获取
public class RalraTorPoller implements RequestListener {
    public PriceRefreshCallback listener;   //股价刷新回调
    public boolean paused = true;   //当前暂停状态
    public int filterType;
    public boolean filterEnabled;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object.
     */
    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Dropping any queued tick first keeps just one pending message, so an extra
                    // startPolling does not start a second loop.
                    removeMessages(0);
                    sendQuoteRequest();
                    // 5秒循环发送
                    sendEmptyMessageDelayed(0, 5000L);
                    break;
            }
        }
    };

    public RalraTorPoller(PriceRefreshCallback listener) {
        this.listener = listener;
    }

    public final Vector<RalraTor> filterStocks(Vector<RalraTor> raw) {
        Vector<RalraTor> stocks = new Vector<RalraTor>();
        int i=0;
        while (i < raw.size()) {
            int type = raw.get(i).getType();
            // Unlike RalraTorAdapter, type 13 is dropped whether or not filtering is enabled.
            if (!(type == 0 || type == 6 || type == 7 || type == 5 || type == 8 || type == 13 || type == 17 || type == 21)) {
                if (this.filterEnabled) {
                    // The empty branch skips a stock unless filterType 0 meets a code starting
                    // with "HH" or filterType 1 meets one starting with "HZ". For example,
                    // filterType 1 with an "HZ" code makes the second clause false, so the else
                    // branch keeps it.
                    if ((this.filterType != 0 || !raw.get(i).code.startsWith("HH")) && (this.filterType != 1 || !raw.get(i).code.startsWith("HZ"))) {
                    } else {
                        stocks.add(raw.get(i));
                    }
                } else {
                    stocks.add(raw.get(i));
                }
            }
            i++;
        }
        return stocks;
    }

    // 获取自选股列表
    public final Vector<RalraTor> getSelfStocks() {
        // With grouping switched on, only the first group's stocks are polled; both sources go
        // through the same filter.
        if (FeatureSwitches.isSelfGrouping()) {
            return this.filterStocks(BelsaVanManager.getInstance().getFirstGroupStocks());
        }
        return this.filterStocks(SelfSelectedStockManager.getInstance().getRalraTorVec());
    }

    // 取下标start到limit（含）的股票代码
    public final Vector<String> codesInRange(Vector<RalraTor> stocks, int start, int limit) {
        Vector<String> codes = new Vector<>();
        // limit is inclusive and clipped to the list size: start 100 and limit 149 on 120 stocks
        // yield indexes 100 to 119, and a start past the end yields an empty vector.
        for (int i = start; i <= limit && i < stocks.size(); i++) {
            codes.add(stocks.get(i).getCode());
        }
        return codes;
    }

    // 请求实时股票价格
    public final void sendQuoteRequest() {
        // 获取自选股列表
        Vector<RalraTor> stocks = this.getSelfStocks();
        int total = stocks.size();
        int start = 0;
        if (total <= 0) {
            this.listener.onNoStocks();
            this.stopPolling();
        } else {
            NioRequest request = new NioRequest();
            List<PacketWriter> reqs = new ArrayList<>();
            // With 120 stocks the loop builds three packets, starting at 0, 50 and 100; total is
            // known to be positive here, so the first pass always has codes.
            do {
                PacketWriter packet = new PacketWriter(2955);
                packet.writeShort(107);
                packet.writeShort(33273);
                packet.writeStringVector(this.codesInRange(stocks, start, start + 50 - 1));
                packet.setName("2955-107-自选-我的自选-index=" + start + " total=" + total);
                reqs.add(packet);
                start = start + 50;
            } while (start < total); //每包最多50只，起始下标小于总数时继续组包
            request.setAccountId("2955--自选--自动包 NioRequest");
            request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
            request.setCallback(this);
            request.setRequests(reqs);
            NetworkManager.getInstance().sendRequest(request);
        }
    }

    // 指定行情请求过滤类型
    public void setFilterType(int filterType) {
        this.filterEnabled = true;
        this.filterType = filterType;
    }

    // 开展轮询
    public void startPolling() {
        this.pollHandler.sendEmptyMessage(0);
        this.paused = false;
    }

    // 暂停轮询
    public void stopPolling() {
        this.pollHandler.removeMessages(0);
        this.paused = true;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            // Replies to requests sent before stopPolling are discarded once paused is set.
            if (!this.paused) {
                PacketResponse packetResponse = (PacketResponse) response;
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                byte[] payload;
                // Only a reply with a body and message id 2955, the same number the request
                // packets are built with, is decoded.
                if (responseData != null && (payload = responseData.body) != null && responseData.msgId == 2955) {
                    ByteReader byteReader = new ByteReader(payload);
                    // The header is four shorts: market type and service type, which are passed to
                    // every decode, then one ignored value, then the entry count.
                    int marketType = byteReader.readShort();
                    int serviceType = byteReader.readShort();
                    byteReader.readShort();
                    int pageSize = byteReader.readShort();
                    // One RalraTor is reused to decode every entry, so updateRalraTor receives
                    // the same object on each call.
                    RalraTor stock = new RalraTor();
                    for (int i = 0; i < pageSize; i++) {
                        // Entries whose decode returns false are not stored; the loop still moves
                        // on to the next one.
                        if (stock.decode(byteReader, marketType, serviceType)) {
                            //更新单只股票数据到SelfSelectedStockManager存储
                            SelfSelectedStockManager.getInstance().updateRalraTor(stock);
                        }
                    }
                    this.listener.onPricesUpdated();
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception exception) {

    }

    public interface PriceRefreshCallback {
        //更新股票列表中价格数据后的回调
        void onPricesUpdated();

        //无自选股数据时的回调
        void onNoStocks();
    }
}
