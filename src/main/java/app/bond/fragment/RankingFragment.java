package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.TradeConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.NumberFormatter;
import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingFragment extends MarketBaseFragment{


    public NioRequest request;
    public ArrayList<ArrayList<MarketStockVo>> cachedLists=new ArrayList<>();


    public List<View> headerViews = new ArrayList<>();


    public RankingFragment(){
        marketType =15;
        tabTitles =new String[]{"涨幅榜","跌幅榜","成交额"};
        headerView = null;
    }

    @Override
    public void openMarketDetail(int position){
        RankConfig config=new RankConfig(tabTitles[position]);
        Bundle myBundle = new Bundle();
        MarketVo openVo = MarketManager.get().getMarketVo("沪深市场");
        myBundle.putInt("child_index", 1);
        // Opens the Shanghai/Shenzhen market list on child 1, with the sequence id and sort type
        // taken from the chosen tab.
        openVo.setCurrentChild(1);
        myBundle.putInt("sequenceID", config.sequenceId);
        myBundle.putByte("SortType", config.sortType);
        myBundle.putParcelable("market_vo", openVo);
        Intent intent = Functions.getMarketListIntent(getActivity());
        intent.putExtras(myBundle);
        startActivity(intent);
    }


    @Override
    public MarketStockAdapter createAdapter(int flag){
        switch (flag) {
            case 0:
            case 1:
                // The gain and decline tabs share adapter mode 0, and the turnover tab uses mode
                // 6.
                return  new MarketStockAdapter(null,marketType,0,getActivity(),clickListener);
            case 2:
                return  new MarketStockAdapter(null,marketType,6,getActivity(),clickListener);
            default:
                return  new MarketStockAdapter(null,marketType,flag,getActivity(),clickListener);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        clearCaches();
        addHeaderView();
    }

    public static class RankConfig{

        public String label;

        public int marketCode=TradeConfig.isNewProtocolEnabled()? 8300: 47;
        public int flagBits = 0x20000000;
        public int sequenceId=0;
        public byte sortType=0;
        public int pageSize=10;

        public RankConfig(String label){
            this.label=label;
            applyLabel(label);
        }

        public final void applyLabel(String label){
            switch (label) {
                case "涨幅榜":
                    sequenceId = 1;
                    sortType = 0;
                    flagBits = 0x20000000;
                    pageSize = 10;
                    break;
                case "跌幅榜":
                    sequenceId = 1;
                    sortType = 1;
                    flagBits = 0x20000000;
                    // Asks for 11 rows instead of 10 so resolveSortIndex can tell this reply from
                    // the gain tab, which uses the same flags; the parser still keeps only the
                    // first 10 rows.
                    pageSize = 11;
                    break;
                case "成交额":
                    sequenceId=3;
                    sortType=0;
                    flagBits = 0x20000003;
                    pageSize=10;
                    break;
                default:
                    break;

            }

        }

        // Tab index of a response, from its flags and its row count
        public static int resolveSortIndex(long flags, int pageSize) {
            // Only the decline tab requests 11 rows, so a row count of 10 means the gain tab and
            // any other count means the decline tab; a flags value other than 0x20000000 can only
            // be the turnover tab. Changing any tab's pageSize breaks this mapping.
            if (flags == 0x20000000) {
                return pageSize == 10 ? 0 : 1;
            }
            return 2;
        }

    }

    public final PacketWriter buildRequestPacket(RankConfig config){
        boolean newProtocol = TradeConfig.isNewProtocolEnabled();
        PacketWriter writer = new PacketWriter(newProtocol ? 3402 : 2990);
        // The new protocol sends the fixed market code 8300 and writes flagBits as a long; the old
        // protocol sends config.marketCode and writes flagBits as an int. parseRankResponse reads
        // the echoed header using the same split.
        if(newProtocol){
            writer.writeShort(8300);
            writer.writeLong(config.flagBits);
        } else {
            writer.writeShort(config.marketCode);
            writer.writeInt(config.flagBits);
        }
        // The field order is market, flags, sequenceId, sortType, a zero short and then pageSize.
        // parseRankResponse expects this layout to come back in the reply header.
        writer.writeByte(config.sequenceId);
        writer.writeByte(config.sortType);
        writer.writeShort(0);
        writer.writeShort(config.pageSize);
        return writer;
    }

    public final void fillStockVo(Stock2990Vo from, MarketStockVo to) {
        to.setStockCode(from.code);
        to.checkIsRalraTor();
        to.setStockName(from.name);
        to.setDecl( from.decLen);
        to.setZs(from.zshou);
        to.setZxData(from.zx);
        to.setCje(from.cje);
        to.setType(from.type);
        to.ggss = from.ggsm;
        to.setLb( from.lb);
        to.isKStock= from.isKStock;
        to.gdr = from.gdr;
        to.isCDR = from.isCDR;
        to.isBJStock = from.isBJStock;
        //涨速
        String zsStr = NumberFormatter.formatChange(from.zsu, NumberFormatter.formatPrice(from.zx, from.decLen));
        // The "--" placeholder is shown as it is; a real value gets a "%", plus a "+" when it has
        // no minus sign.
        if (zsStr.trim().equals("--")) {
            to.setFiveZf(zsStr);
        } else {
            if (zsStr.contains("-"))
                to.setFiveZf(zsStr + "%");
            else
                to.setFiveZf("+" + zsStr + "%");
        }
        to.setLoanable(from.isLoanable);
        // Shifts the rate by 10000 and compares it against 10000, so the sign of zsu sets the
        // colour: for example, zsu of -25 gives 9975, which is below the base.
        to.setFiveColor(NumberFormatter.getRatioColor(from.zsu + 10000, 10000));
        //净流入
        String je;
        int inflow = from.drzjlr;
        int outflow = from.drzjlc;
        // Net inflow is inflow minus outflow. A value that is not negative gets an explicit "+",
        // so 0 is shown as "+0" in that amount format.
        je = Functions.formatAmount((inflow - outflow));
        if (!je.contains("-")) {
            je = "+" + je;
        }
        to.setJe(je);
        to.setJeColor(NumberFormatter.getFlowColor(inflow - outflow));

        // 换手率
        String hsl = NumberFormatter.formatRatio(from.hs);
        if (hsl.trim().equals("--")) {
            to.setHsl(hsl);
        } else {
            to.setHsl(hsl + "%");
        }
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            to.setHslColor(0xFF666666);
        } else {
            to.setHslColor(0xFFA9B4C0);
        }
    }







    public final NioRequest buildRequest(){
        int count=tabTitles.length;
        PacketWriter[] packets=new PacketWriter[count];
        // Builds one packet per tab, in tab order, and bundles them into a single request so that
        // one refresh fetches all three lists.
        for(int index=0;index<count;index++){
            packets[index]=buildRequestPacket(new RankConfig(tabTitles[index]));
        }
        return new NioRequest(packets);
    }

    public void clearCaches(){
        HashMap<Integer, ArrayList<MarketStockVo>> map = minRequest;
        if(map !=null){
            map.clear();
        }
        MarketStockAdapter[] adapters = this.adapters;
        if(adapters!=null&&adapters.length>0){
            for(MarketStockAdapter adapter:adapters){
                adapter.updateStocks(null,adapter);
            }
        }
    }

    public final void addHeaderView(){

        LinearLayout llMenus =new LinearLayout(getActivity());
        llMenus.setOrientation(LinearLayout.VERTICAL);
        LinearLayout menuLayout = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), headerViews, 1673, "1", llMenus);
        listView.addHeaderView(menuLayout);
    }



    public final void parseRankResponse(PacketResponse.ResponseData response){
        ArrayList<MarketStockVo> stockList=new ArrayList<>();
        ByteReader reader=new ByteReader(response.payload);
        int market = reader.readShort();
        // Under protocol 3402 the flags field is 8 bytes, otherwise it is 4 bytes. This must match
        // how buildRequestPacket wrote it, or every later field is read at the wrong offset.
        long flags = response.msgId == 3402 ? reader.readLong64() : reader.readInt();
        reader.readShort();
        int rows=reader.readShort();
        // One decoder object is reused for every row, and each row's values are copied into a new
        // MarketStockVo, so nothing shares state between rows.
        Stock2990Vo stock=new Stock2990Vo();
        // Keeps at most 10 rows even when the reply holds more, so the decline tab's eleventh row
        // is read past and never shown.
        for(int index=0;index<rows&&index<10;index++){
            MarketStockVo vo=new MarketStockVo();
            stock.decode(reader,market,flags);
            fillStockVo(stock,vo);
            stockList.add(vo);
        }
        reader.close();
        // The tab index comes from the reply itself, not from the order of the replies, because
        // the packets can be answered separately.
        sendResultMessage(RankConfig.resolveSortIndex(flags, rows), stockList);
    }


    @Override
    public void handleResponse(Request request, Response response) {
        if (request == this.request) {
            request.setError(Boolean.FALSE);
        }
        PacketResponse packetResponse = (PacketResponse) response;
        if (packetResponse == null) return;
        PacketResponse.ResponseData responseData = packetResponse.getResponseData();
        // Empty or missing payloads are dropped before parsing, but the view is not notified in
        // that case.
        if (responseData == null || responseData.payload == null || responseData.payload.length == 0) return;
        try {
            switch (responseData.msgId) {
                case 2990:
                case 3402:
                    parseRankResponse(responseData);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // A parse failure is only caught here, and the finally block still notifies the view
            // so the screen does not stall.
            String message = responseData.msgId + "数据解析失败：" + ex.toString();
        } finally {
            notifyDataChanged();
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == this.request) {
            request.getResult();
            request.setError(Boolean.FALSE);
        }

    }


    public final void sendResultMessage(int flag,ArrayList<MarketStockVo> stockList){
        Message msg=handler.obtainMessage(flag,stockList);
        handler.sendMessage(msg);
    }

    public final void showHeaderViews(){
        MarketWidgetHelper.Companion.releaseWidgets(headerViews);
    }

    public final void hideHeaderViews(){
        MarketWidgetHelper.Companion.pauseWidgets(headerViews);
    }


    @Override
    public void netException(Request requset, Exception e) {

        if(requset == request){
            if(requset.getResult() == Boolean.TRUE){
                showShortToast(R.string.request_data_exception);
            }
            requset.setError(Boolean.FALSE);

        }

    }

    @Override
    public void onFragmentChanged(boolean hidden){
        super.onFragmentChanged(hidden);
        if(!hidden&&isFragmentIsShow()) {
            refresh();
        }else{
            hideHeaderViews();
        }
    }

    @Override
    public void refresh(){
        super.refresh();
        showHeaderViews();
        // The per-tab lists are created only once, on the first refresh, with one list for each
        // tab title.
        if(cachedLists.size()==0){
            for(int index=0;index<tabTitles.length;index++){
                ArrayList<MarketStockVo> instance=new ArrayList<>();
                cachedLists.add(instance);
            }
        }
        int period= AppConfig.getInstance().getAutoRefreshInterval();
        // An auto-refresh setting of 0 falls back to 5 seconds; the value is then turned into
        // milliseconds for the timer.
        int seconds=period==0?5:period;
        setAutoRequestPeriod(seconds*1000L);
        request=buildRequest();
        request.setAccountId("北交所----自动包  NioRequest");
        // Marks the request as pending. Each response, timeout or network error handler clears
        // this flag when the callback belongs to the current request.
        request.setError(Boolean.TRUE);
        registRequestListener(request);
        setAutoRequest(request);
        sendRequest(request);
        startAutoRequestPeriod();
        afterRefresh();
    }











}
