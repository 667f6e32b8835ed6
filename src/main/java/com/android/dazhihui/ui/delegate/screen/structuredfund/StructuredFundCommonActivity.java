package com.android.dazhihui.ui.delegate.screen.structuredfund;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

/**
 * Buy / sell / cancel / query tabs for a structured fund ("type" 0, 1, 2, 4; "scode", "saccount"
 * preset the order): the common stock trade screen, opened from the structured-fund menus.
 */
public class StructuredFundCommonActivity extends TradeCommonStock {
}
