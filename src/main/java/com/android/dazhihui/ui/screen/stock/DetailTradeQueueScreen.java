/*
 * Shows a stock's price header on a queue screen, driven by two chained binary requests keyed by
 * the stock code from the launching intent. init sends the static request. Its response sets the
 * price precision and previous close, then sends the dynamic request, which is also passed to
 * setAutoRequest. Each dynamic response stores the latest price and calls refreshPriceInfo to
 * update the header. Network errors and timeouts resend only the static request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import app.util.PriceFormatter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;

public class DetailTradeQueueScreen extends BaseActivity {
    public ImageView backImage;
    public StockChartHeaderTitleView headerTitleView;
    public ListView leftListView;
    /**
     * Decimal places used when formatting prices; stays 2 until a static response replaces it with
     * the value from the packet.
     */
    public int precision = 2;
    /**
     * Previous close in raw integer units, zero until a static response arrives; refreshPriceInfo
     * shows nothing while it is zero.
     */
    public int prevClose;
    public ListView rightListView;
    public View selectedItemView;
    public String stockCode;
    /**
     * The response and error handlers compare the request by identity against these two fields, so
     * each holds only the latest request object sent.
     */
    public NioRequest staticRequest;
    public NioRequest dynamicRequest;
    /**
     * Latest price in raw integer units, set by each dynamic response.
     */
    public int lastPrice;



    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.thousands_trade_queue_screen);
        this.leftListView = (ListView) findViewById(R.id.detail_queue_listview_left);
        this.rightListView = (ListView) findViewById(R.id.detail_queue_listview_right);
        this.headerTitleView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
        this.headerTitleView.setShowPrice(true);
        this.backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailTradeQueueScreen.this.finish();
            }
        });
        ListView listView = this.leftListView;
        TradeQueueAdapter tradeQueueAdapter = new TradeQueueAdapter(this);
        listView.setAdapter(tradeQueueAdapter);
        this.leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetailTradeQueueScreen.this.selectedItemView = view;
                // ColorDrawable(0) is a fully transparent colour, so the tapped row's background
                // is cleared rather than highlighted.
                DetailTradeQueueScreen.this.selectedItemView.setBackgroundDrawable(new ColorDrawable(0));
            }
        });
        Intent intent = getIntent();
        // The stock code comes only from the "code" extra; without it stockCode stays null and no
        // request is sent.
        if (intent != null && getIntent().getExtras() != null) {
            this.stockCode = getIntent().getExtras().getString("code");
        }
        if (!TextUtils.isEmpty(this.stockCode)) {
            requestStaticQueue();
        }
    }

    public final void refreshPriceInfo() {
        // Both values must have arrived, from the static and the dynamic response respectively,
        // before the header can be filled in.
        if (this.prevClose == 0) {
            return;
        }
        if (this.lastPrice == 0) {
            return;
        }
        String nowPrice = PriceFormatter.formatPrice(this.lastPrice, this.precision);
        String priceChange = null;
        // Equal prices skip the formatter and show the literal "0.00", whatever the precision.
        if (this.lastPrice == this.prevClose) {
            priceChange = "0.00";
        } else {
            priceChange = PriceFormatter.formatChange(this.lastPrice, this.prevClose, this.precision);
        }
        String priceChangeRatio = PriceFormatter.formatChangeRatio(this.lastPrice, this.prevClose);
        // Sign handling: "--" is left unchanged; a ratio that already carries a minus or is "0.00"
        // only gets "%" appended (for example "-0.50" becomes "-0.50%"); any other ratio gets a
        // "+" prefix as well (for example "1.25" becomes "+1.25%").
        if (!priceChangeRatio.equals("--") && (priceChangeRatio.contains("-") || priceChangeRatio.equals("0.00"))) {
            priceChangeRatio = priceChangeRatio + "%";
        } else if (!priceChangeRatio.equals("--") && !priceChangeRatio.equals("-")) {
            priceChangeRatio = "+" + priceChangeRatio + "%";
        }
        this.headerTitleView.setPriceInfo(nowPrice, priceChangeRatio, priceChange);
    }


    @Override
    public void netException(Request request, Exception e) {
        // Only the static request is resent on error, which in turn triggers the dynamic request
        // again once it succeeds.
        if (this.staticRequest == request) {
            requestStaticQueue();
        }
    }

    public final void requestStaticQueue() {
        this.staticRequest = new NioRequest();
        // The new object replaces the field, so a late response to an earlier static request no
        // longer matches and is ignored by handleResponse.
        this.staticRequest.setAccountId("\u5343\u6863\u4e70\u5356\u961f\u5217\u2014\u20142939\u9759\u6001\u6570\u636e");
        PacketWriter packetWriter = new PacketWriter(2939);
        packetWriter.writeString(this.stockCode);
        this.staticRequest.addRequest(packetWriter);
        registRequestListener(this.staticRequest);
        sendRequest(this.staticRequest);
    }

    public final void requestDynamicQueue() {
        this.dynamicRequest = new NioRequest();
        this.dynamicRequest.setAccountId("\u5343\u6863\u4e70\u5356\u961f\u5217\u2014\u20142940\u52a8\u6001\u6570\u636e");
        PacketWriter packetWriter = new PacketWriter(2940);
        packetWriter.writeString(this.stockCode);
        this.dynamicRequest.addRequest(packetWriter);
        registRequestListener(this.dynamicRequest);
        // The dynamic request is also handed to setAutoRequest, unlike the static one.
        setAutoRequest(this.dynamicRequest);
        sendRequest(this.dynamicRequest);
    }

    @Override
    public void handleTimeout(Request request) {
        if (this.staticRequest == request) {
            requestStaticQueue();
        }
    }

    public class TradeQueueAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public class QueueRowHolder {
            public TextView cell1;
            public TextView cell2;
            public TextView cell3;
            public TextView cell4;
            public TextView cell5;
        }

        public TradeQueueAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QueueRowHolder rowHolder;
            // Standard view-holder reuse: a new row is inflated and its five text cells are looked
            // up once, then cached in the tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.thousands_trade_queue_list_item, null);
                rowHolder = new QueueRowHolder();
                rowHolder.cell1 = (TextView) convertView.findViewById(R.id.text1);
                rowHolder.cell2 = (TextView) convertView.findViewById(R.id.text2);
                rowHolder.cell3 = (TextView) convertView.findViewById(R.id.text3);
                rowHolder.cell4 = (TextView) convertView.findViewById(R.id.text4);
                rowHolder.cell5 = (TextView) convertView.findViewById(R.id.text5);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (QueueRowHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Only PacketResponse payloads are parsed; any other response type is ignored.
        if (response instanceof PacketResponse) {
            PacketResponse aresponse = (PacketResponse) response;
            if (aresponse == null) {
                return;
            }
            PacketResponse.ResponseData responseData = aresponse.getResponseData();
            if (responseData == null) {
                return;
            }

            byte[] buffer = responseData.data;
            if (buffer != null) {
                if (buffer == null || buffer.length <= 0) {
                    return;
                }
                // Fields are read strictly in packet order, and skipped fields are still read to
                // advance the reader; removing or reordering any read would shift every later
                // value.
                if (request == this.staticRequest) {
                    ByteReader byteReader = new ByteReader(buffer);
                    byteReader.readString();
                    byteReader.readString();

                    int stockType = byteReader.readByte();
                    int decimalPointCount = byteReader.readByte(); // number of decimal points.
                    int setStatus = byteReader.readShort();
                    int prevDayClose = byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    int totalCancelBuy = byteReader.readInt();
                    // The packet's decimal count replaces the default precision before the header
                    // is ever formatted.
                    this.precision = decimalPointCount;
                    byteReader.readByte();
                    byteReader.readInt();
                    byteReader.readByte();
                    byteReader.readShort();
                    this.prevClose = prevDayClose;
                    // for these stock types a non-zero value replaces the previous close
                    if ((stockType == 7 || stockType == 8 || stockType == 17 || stockType == 5) && totalCancelBuy != 0) {
                        this.prevClose = totalCancelBuy;
                    }
                    byteReader.close();
                    // The dynamic request is sent only after the static fields are stored, so
                    // refreshPriceInfo always runs with the right precision and previous close.
                    requestDynamicQueue();
                } else if (request == this.dynamicRequest) {
                    ByteReader byteReader2 = new ByteReader(buffer);
                    int tradingStatus = byteReader2.readByte();
                    this.lastPrice = byteReader2.readInt();
                    int netChange = byteReader2.readInt();
                    byteReader2.readInt();
                    byteReader2.readInt();
                    int highVal2 = byteReader2.readInt();
                    int lowVal2 = byteReader2.readInt();
                    byteReader2.readInt();
                    int turnoverNumer = byteReader2.readInt();
                    byteReader2.readInt();
                    byteReader2.readInt();
                    // When this status byte is 1 the packet carries three extra ints, which must
                    // be consumed before the count that follows.
                    if (tradingStatus == 1) {
                        byteReader2.readInt();
                        byteReader2.readInt();
                        byteReader2.readInt();
                    }
                    byteReader2.readShort();
                    // nn is the number of entries, each made of two ints stored side by side; for
                    // example nn = 3 gives a 6-element array filled at indexes 0/1, 2/3 and 4/5.
                    int nn = byteReader2.readShort();
                    int[] quoteData = new int[nn * 2];
                    for (int i = 0; i < nn; i++) {
                        int n2 = i * 2;
                        quoteData[n2] = byteReader2.readInt();
                        quoteData[n2 + 1] = byteReader2.readInt();
                    }
                    byteReader2.close();
                    // Runs after every dynamic response, so the header follows each new lastPrice.
                    refreshPriceInfo();
                }
            }
        }
    }
}
