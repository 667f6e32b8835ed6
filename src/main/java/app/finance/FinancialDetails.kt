package app.finance

/**
 * 金融资料dto
 */
data class FinancialDetails(val str6848: String, val str6849: String)
