package app.prompt

/**按钮数据类*/
data class PromptButtonBean(
    var name: String,
    var type: Int,
    var content: String,
    var time: Int
)
