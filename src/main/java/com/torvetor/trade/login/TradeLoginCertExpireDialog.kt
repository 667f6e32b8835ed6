/*
 * Invoking an instance returns a new, unconfigured BaseDialog each time.
 */
package com.torvetor.trade.login

import app.margin.ui.BaseDialog

/**
 * 创建证书过期对话框
 */
class TradeLoginCertExpireDialog {
    operator fun invoke(): BaseDialog {
        return BaseDialog()
    }
}
