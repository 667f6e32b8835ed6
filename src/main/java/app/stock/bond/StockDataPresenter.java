/*
 * Abstract base that lets a stock fragment send network requests through a WeakRequestAdapter
 * created from the fragment's activity. Every request-management call is forwarded to that
 * adapter. The response, timeout and network-error callbacks do nothing unless a subclass
 * overrides them. Subclasses supply loadData, which setActive runs when the presenter becomes
 * active while not paused.
 */
package app.stock.bond;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.IRequestAdapterListener;

import app.kchart.settings.StockTradeView;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

public abstract class StockDataPresenter<F extends Fragment & StockTradeView> implements RequestCallback, IRequestAdapterListener {
    public final F fragment;
    public final WeakRequestAdapter requestManager;
    public boolean paused = false;

    public StockDataPresenter(F fragment) {
        this.fragment = fragment;
        // getActivity() is read once here, so the adapter gets whatever activity the fragment has
        // at construction, or null if it is not yet attached.
        this.requestManager = new WeakRequestAdapter(this, fragment.getActivity());
    }

    @Override
    public void sendRequest(Request request) {
        requestManager.sendRequest(request);
    }

    public abstract void loadData();

    /**
     * Clears the paused flag as well as pending requests, so a later setActive(true) loads again.
     */
    public void stop() {
        paused = false;
        requestManager.clearRequest();
    }

    /**
     * After pause(), setActive(true) loads nothing. setActive(false) then calls stop, which resets
     * paused, and the next setActive(true) calls loadData.
     */
    public void setActive(boolean active) {
        if (active) {
            if (!paused)
                loadData();
        } else {
            stop();
        }
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void registRequestListener(Request request) {
        requestManager.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestManager.removeRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {

    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }

    @Override
    public void setAutoRequest(Request request) {
        requestManager.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestManager.setAutoRequestPeriod(period);
    }
}
