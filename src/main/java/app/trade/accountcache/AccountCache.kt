package app.trade.accountcache

/**
 * Timings of the last trade login, in milliseconds, shown by the debug screen (ScrectScreen): the login
 * steps of each trade mode, request 11100 and the whole login. The middleware timings (6803 / 6804 / 6805)
 * are the texts the server reports, null when it reported none.
 */
object AccountCache {
    @JvmField var coopLoginCost: Long = 0
    @JvmField var duplexGatewayCost: Long = 0
    @JvmField var deCost: Long = 0
    @JvmField var d0Cost: Long = 0
    @JvmField var a0Cost: Long = 0
    @JvmField var dProtocolCost: Long = 0
    @JvmField var cost11100: Long = 0
    @JvmField var totalLoginCost: Long = 0
    @JvmField var middlewareCost6803: String? = null
    @JvmField var middlewareOuterCost6804: String? = null
    @JvmField var mainSiteCost6805: String? = null
}
