/*
 * Keeps live quotes for the stock codes that listeners subscribe to and pushes each refresh back
 * to those listeners. addHQCallBack records a code and its listener in stockCodeList and
 * hqResponseListener. A code not seen before triggers start(), which rebuilds a periodic 2955
 * request that mRequestAdapter repeats every 10 s. Each response is parsed in process2955Data and
 * merged by code into stockList, after which updateUI passes every cached quote to the listeners
 * registered for its code. stop() clears the adapter's requests but keeps the codes and listeners,
 * so start() can resume.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class NewsStockManger implements RequestCallback {
    /**
     * This is created lazily by getInstance.
     */
    private static NewsStockManger instance;
    /**
     * 存放股票的行情列表.
     */
    private ArrayList<MarketStockVo> stockList;
    /**
     * 请求的上市公司股票的代码列表
     */
    private Vector<String> stockCodeList;

    /**
     * This maps a stock code to its listeners. A key is dropped, along with its code in
     * stockCodeList, once its last listener is removed.
     */
    private Hashtable<String,Vector<OnHQListener>> hqResponseListener;

    private static final String TAG = "NewsStockManger";
    /**
     * 自动请求行情的周期-10s一次.
     */
    public static final int DURATION_ATUO_REQUEST = 10 * 1000;
    /**
     * This is the periodic request currently registered with the adapter. sendRequest removes it
     * before building a replacement, so only one periodic request is active.
     */
    private NioRequest autoRequest;

    /**
     * The adapter forwards response, timeout and network-error callbacks to this manager's
     * RequestCallback methods.
     */
    public RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            NewsStockManger.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            NewsStockManger.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            NewsStockManger.this.netException(request, ex);
        }
    };

    private NewsStockManger(){
        stockList = new ArrayList<MarketStockVo>();
        stockCodeList = new Vector<String>();
        hqResponseListener = new Hashtable<String, Vector<OnHQListener>>();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NewsStockManger getInstance(){
        if(instance == null){
            instance = new NewsStockManger();
        }
        return  instance;
    }

    /**
     * 返回2955协议的请求，用于获得各股票的行情信息
     * @return 2955NioRequest
     */
    private NioRequest getRequest2() {

        NioRequest request = new NioRequest();
        request.setAccountId("资讯-快讯-股票-自动请求-NioRequest");
        request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setRequests(getWrapRequestList());
        return request;
    }

    /**
     * group packet and append to nio request.
     */
    private List<PacketWriter> getWrapRequestList() {
        // With no subscribed codes there is nothing to ask for, so the method returns null.
        if(stockCodeList.size()==0)
            return null;
        List<PacketWriter> wrapRequestList = new ArrayList<PacketWriter>();
        int count = stockCodeList.size();
        // Codes are split into packets of at most 50. For example, 120 codes give packets for
        // indices 0–49, 50–99 and 100–149, and the last packet holds only 20 codes because
        // getStockCodeVector stops at the list size.
        for(int i=0;i<count;i+=50) {

            PacketWriter request2955Other = new PacketWriter(2955);
            // The 107 written here is the value that process2955Data requires in the first field
            // of the response before it reads entries.
            request2955Other.writeByte(107);
            request2955Other.writeByte(0);
            request2955Other.writeStringVector(getStockCodeVector(i, i + 49));
            request2955Other.setDescription("资讯-快讯-股票-自动请求-index=" + i +" total=" +count);
            wrapRequestList.add(request2955Other);

        }
        return wrapRequestList;

    }

    /**
     * 处理2955协议的响应数据
     * @param mData 2955协议的相应数据包
     */
    private void process2955Data(PacketResponse.ResponseData mData){
        try {
            // The reads must follow the packet layout exactly: four header shorts (version, state,
            // an unused field, entry count), then for each entry a code, name, decimal byte, type
            // byte and six ints, of which previous close, latest price and the sixth int are kept.
            ByteReader reader = new ByteReader(mData.data);
            int v = reader.readShort();
            int iState = reader.readShort();
            reader.readShort();
            int nCount = reader.readShort();
            ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
            if (v == 107) {
                // Entries are parsed only when the state is 0. Otherwise an empty list is passed
                // on, and updateStockList ignores it.
                if(v == 0x6b && iState == 0) {
                    for(int i = 0; i < nCount; i++) {
                        MarketStockVo tVo = new MarketStockVo();
                        String strCode = reader.readString();
                        String strName = reader.readString();
                        tVo.setStockCode(strCode);
                        tVo.setStockName(strName);
                        byte Decl = reader.readByte();
                        byte cType = reader.readByte();
                        tVo.setDecl(Decl);
                        tVo.setType(cType);
                        tVo.setZs(reader.readInt());//昨收
                        reader.readInt();
                        tVo.setZxData(reader.readInt());//最新价
                        reader.readInt();
                        reader.readInt();
                        tVo.setCje(reader.readInt());
                        tVo.setLoanable(false);
                        list.add(tVo);
                    }
                }
                reader.close();
            }
            updateStockList(list);
        }
        catch (Exception e){

        }
    }
    public interface OnHQListener {
        void onHqResult(MarketStockVo vo);
    }
    /**
     * 普通的请求
     */
    public NioRequest getRequest(){
        // This builds one packet holding every code, without splitting into batches of 50, and
        // returns null when no code is subscribed.
        PacketWriter request = new PacketWriter(2955);
        request.writeByte(107);
        request.writeByte(0);
        if(stockCodeList.size()==0)
            return null;
        request.writeStringVector(stockCodeList);
        request.setDescription("资讯-快讯-股票-自动请求-WrapRequest");
        return new NioRequest(request);
    }
    /**
     * Both bounds are inclusive, and the range is cut at the list size: (100, 149) on 120 codes
     * returns 20 codes.
     */
    public Vector<String> getStockCodeVector(int start, int end){
        Vector<String> stockCodes=new Vector<String>();
        for(int i=start;i<=end;i++) {
            if (i < stockCodeList.size())
                stockCodes.add(stockCodeList.get(i));
            else break;
        }
        return stockCodes;
    }
    public void addHQCallBack(String stock,OnHQListener callBack){

        // Empty codes and null listeners are ignored, and a listener already registered for a code
        // is not added twice.
        if(TextUtils.isEmpty(stock)||callBack==null)return;
        boolean ifNeed2Request=false;
        if(!stockCodeList.contains(stock)) {
            ifNeed2Request=true;
            stockCodeList.add(stock);
        }

        Vector<OnHQListener> listeners = hqResponseListener.get(stock);
        if(listeners==null){
            listeners = new Vector<OnHQListener>();
            hqResponseListener.put(stock,listeners);
        }
        if(!listeners.contains(callBack)){
            listeners.add(callBack);
            String s = "add stock:"+stock+"  "+callBack.hashCode();
        }
        // For a code that is already subscribed, a cached quote is delivered at once. A new code
        // instead restarts the periodic request so that it includes the new code.
        if(!ifNeed2Request){
            for (MarketStockVo vo : stockList) {

                if (stock.equals(vo.getStockCode())) {
                    callBack.onHqResult(vo);
                    break;
                }
            }
        }else start();
    }
    public void removeHqCallBack(String stock,OnHQListener callBack){
        if(TextUtils.isEmpty(stock)||callBack==null)return;
        Vector<OnHQListener> listeners = hqResponseListener.get(stock);
        if(listeners==null){
            String s = "removeHqCallBack: "+stock+" is null";
            return;
        }
        String s = "remove stock:"+stock+"  "+callBack.hashCode();
        listeners.remove(callBack);
        // When the last listener of a code goes, the code leaves the request list. The running
        // periodic request is not rebuilt here, so the change applies only the next time start()
        // runs.
        if(listeners.size()==0){
            hqResponseListener.remove(stock);
            stockCodeList.remove(stock);
        }
    }

    /**
     * 刷新一只股票的行情信息
     * @param newItem 行情信息
     */
    private void updateStockItem(MarketStockVo newItem){

        if(newItem==null||newItem.getStockCode()==null) return;
        if(stockList.size()!=0) {
            boolean ifUpdated=false;
            for (MarketStockVo vo : stockList) {

                // An existing entry takes only the latest and close prices. The name, turnover and
                // other fields stay as they were when the code was first added.
                if (newItem.getStockCode().equals(vo.getStockCode())) {
                    vo.latestPrice = newItem.getLatestPrice();
                    vo.closePrice = newItem.getClosePrice();
                    ifUpdated=true;
                    break;
                }
            }
            if(!ifUpdated)
                stockList.add(newItem);
        }else stockList.add(newItem);
    }

    /**
     * 用新收到的行情列表更新股票列表
     */
    private void updateStockList(ArrayList<MarketStockVo> sNewList){

        if (sNewList.size() == 0)
            return;
        for (MarketStockVo vo : sNewList) {
            updateStockItem(vo);
        }

    }


    private void updateUI(){

        // Every cached quote with listeners is pushed on each response, including stocks that the
        // response did not contain.
        if (stockList.size() > 0) {
            for (MarketStockVo vo : stockList) {
                Vector<OnHQListener> listeners = hqResponseListener.get(vo.getStockCode());
                if(listeners!=null&&listeners.size()!=0){
                    for(OnHQListener listener : listeners){
                        if(listener!=null)
                            listener.onHqResult(vo);
                    }
                }
            }
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {

        // Responses that do not come from a NioRequest, or that carry no data, are dropped before
        // the listeners are notified.
        PacketResponse mData = request instanceof NioRequest ? (PacketResponse) response : null;
        if (mData == null) {
            return;
        }
        PacketResponse.ResponseData rData = mData.getResponseData();
        if (rData == null) {
            return;
        }
        switch (rData.protocolId) {
            case 2955:
                process2955Data(rData);
                break;
        }
        updateUI();
    }



    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception ex) {

        String msg = "netException\t" + ex.getMessage();


    }
    public void start(){
        sendRequest();
    }

    private void sendRequest(){
        // The order of steps matters: the old request is dropped, a new one is built from the
        // current codes, the 10 s period is set, the request is registered and made the auto
        // request, the period is started, and one copy is sent immediately.
        if (autoRequest != null){
            mRequestAdapter.removeRequest(autoRequest);
        }

        autoRequest = getRequest2();
        if (autoRequest == null) {
            return;
        }
        mRequestAdapter.setAutoRequestPeriod(DURATION_ATUO_REQUEST);
        mRequestAdapter.registRequestListener(autoRequest);
        mRequestAdapter.setAutoRequest(autoRequest);
        mRequestAdapter.startAutoRequestPeriod();
        mRequestAdapter.sendRequest(autoRequest);
    }

    public void stop(){
        // This stops the adapter's requests but leaves the subscribed codes, listeners and cached
        // quotes in place.
        mRequestAdapter.clearRequest();
    }


}
