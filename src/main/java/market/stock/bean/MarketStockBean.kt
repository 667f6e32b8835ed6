/*
 * Holds a stock's name, code, integer type, loan flag, and the fields zx, zf and ds.
 */
package market.stock.bean

data class MarketStockBean(var name: String?, var code: String?, var type: Int,
                           var isLoannable: Boolean, var zx: String?,
                           var zf: String?, var ds: String?)
