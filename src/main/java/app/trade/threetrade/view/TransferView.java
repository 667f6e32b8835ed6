/*
 * Callbacks that deliver a transfer screen's confirmation prompt, balance query, entrust outcome
 * and finished check to its view.
 */
package app.trade.threetrade.view;

import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import app.ui.view.BaseView;
import net.sydalor.ApiResult;

public interface TransferView extends BaseView {

    void onConfirmPrompt(ApiResult result);

    void onBalanceResult(Bean12124 balance);

    void onEntrustResult(EntrustBean entrustBean);

    void onCheckFinished(ApiResult result);
}
