package app.feature.trade.model

/** One row of the password-change record list: what was done, where, and to which account. */
data class RecordItem(val message: String?, val scene: String?, val goal: String?)
