/*
 * Handler that turns message codes into refresh calls on a StockChartRequester. The requester is
 * held through a WeakReference, so queued messages do not keep it alive, and messages that arrive
 * after it is collected are dropped. cancelPendingMessages removes queued messages for a fixed set
 * of codes.
 */
package app.stock.bond;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.screen.view.IStockChartContainer;

import app.kchart.settings.StockTradeView;

import java.lang.ref.WeakReference;

public class StockChartHandler<F extends Fragment & StockTradeView, V extends View & IStockChartContainer<F>> extends Handler {
    public final WeakReference<StockChartRequester<F, V>> ownerRef;

    public StockChartHandler(StockChartRequester<F, V> owner) {
        super();
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        StockChartRequester<F, V> component = ownerRef.get();
        if (component == null) {
            return;
        }
        // Codes 0, 1, 2, 4 and 403 trigger the matching request, and 7 redraws the requester's
        // chart view. Any other code sends no request.
        switch (msg.what) {
            case 0:
                component.requestAutoMinChart();
                break;
            case 1:
                component.requestAutoLevel2();
                break;
            case 2:
                component.requestAutoKChart();
                break;
            case 4:
                component.requestAuto2940();
                break;
            case 7:
                StockChartRequester.invalidateView(component.chartView);
                break;
            case 403:
                component.request3404();
                break;
            default:
                String text = "handleMessage msg.what=" + msg.what;
        }
    }

    /**
     * Removes every queued instance of each code dispatched in handleMessage, plus 5, 310 and 400,
     * so no delayed refresh runs after this call.
     */
    public void cancelPendingMessages() {
        removeMessages(0);
        removeMessages(1);
        removeMessages(5);
        removeMessages(2);
        removeMessages(4);
        removeMessages(7);
        removeMessages(310);
        removeMessages(400);
        removeMessages(403);
    }
}
