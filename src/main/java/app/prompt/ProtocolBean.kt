package app.prompt

/**协议Bean*/
data class ProtocolBean(
    var isRead: Boolean = false,
    var title: String,
    var type: Int,
    var content: String,
    var time: Int = 0,
    var isBottom: Boolean = false
)
