package app.reason

/**选择原因数据类*/
data class ReasonBean(val name: String, var selected: Boolean)
