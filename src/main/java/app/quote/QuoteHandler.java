/*
 * Base link of the dispatcher chain: it holds a type number and the next link, and posts work to
 * NetworkManager2's mHandler as Android Messages.
 */
package app.quote;

import android.os.Message;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;

import app.data.response.KlineData;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;

import java.util.ArrayList;

public abstract class QuoteHandler {
    public int type;
    public QuoteHandler next;

    public QuoteHandler(int type) {
        this.type = type;
    }

    /**
     * Posted with what 1, carrying an OrderSnapshot of the quote with its buy and sell lists.
     */
    public void dispatchOrder(QuoteItem quoteItem, ArrayList<OrderQuantityItem> buyItems, ArrayList<OrderQuantityItem> sellItems) {
        QuoteRequestManager.OrderSnapshot pack = new QuoteRequestManager.OrderSnapshot(quoteItem, buyItems, sellItems);
        dispatchMessage(1, pack);
    }

    /**
     * Posted with what 6, carrying a PendingRequest built from the kline data, previous account
     * and params.
     */
    public void dispatchCacheClear(KlineData klineData, String prevAccount, String params) {
        QuoteRequestManager.PendingRequest pack = new QuoteRequestManager.PendingRequest(klineData, prevAccount, params);
        dispatchMessage(6, pack);
    }

    public void setNext(QuoteHandler next) {
        this.next = next;
    }

    /**
     * Message.obtain takes a message from Android's pool; it is only queued, and mHandler handles
     * it later.
     */
    public void dispatchMessage(int msgId, Object payload) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = payload;
        NetworkManager2.getInstance().mHandler.sendMessage(msg);
    }
}
