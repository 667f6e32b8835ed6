package app.trade.function.callback;

import android.view.View;

import app.trade.protocol.RequestParams;

/**
 * Callback for clicks and actions on a single trade function item, carrying its request
 * parameters.
 */
public interface FunctionClickListener {

    /**
     * Called when a function item is clicked.
     * @param root the clicked view
     * @param tradeFunction information of function item
     */
    void onFunctionClick(View root, RequestParams tradeFunction);

    /**
     * Called when an action is performed on a function item.
     * @param tradeFunction information of function item
     * @param action code of action
     */
    void onFunctionAction(RequestParams tradeFunction, int action);
}
