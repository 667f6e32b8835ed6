/*
 * Presenter for the protection-limit screen, with nothing beyond its base class.
 */
package com.torvetor.trade.protectionpricelimit.presenter

import app.ui.view.BaseView
import com.android.dazhihui.mvp.presenter.BasePresenter

class ProtectionPriceLimitSettingPresenter : BasePresenter<BaseView>() {

}
