package app.prompt

/** 公告Bean*/
data class PromptBean(
    var dialogType: Int,
    var dialogFrequency: Int,
    var tickInformation: ArrayList<ProtocolBean>?,
    var dialogButtonInfo: ArrayList<PromptButtonBean>?,
    var temporaryType: Int,
    var title: String?,
    var tip: String?,
    var id: String?,      //弹窗Id
    var signingType: Int,     //签约类型
    var convention: Int,
    var returnData: String?,
    var readTip: String?,
    var needRead: Boolean,
    var scrollBottom: Int     //需要滑动到底部
)
