package com.android.dazhihui.ui.delegate.screen.alrivel;

/**
 * 报价回购委托 for brokers without the new-style screen (FundMenuParam, menu 32011). The older
 * screen's own form is not in this source tree; it runs the same entrust form as
 * AlriVelEntrustNew.
 */
public class AlriVelEntrust extends AlriVelEntrustNew {
}
