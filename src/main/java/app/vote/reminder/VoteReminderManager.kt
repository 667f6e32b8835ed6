/*
 * Decides, per logged-in account, when to show a shareholder-meeting vote reminder, queries the
 * trade server and shows a dialog listing the rows that pass a filter. attach stores the host
 * Activity weakly; checkVoteReminder compares the current date and hour with a record in
 * SettingsStore and, if the time window allows, calls requestVoteInfo and overwrites the record.
 * requestVoteInfo saves the outgoing request in pendingRequest and registers this object as its
 * callback, so handleResponse can match the reply, build MeetingInfo rows and show a BaseDialog in
 * the attached Activity. One shared instance holds pendingRequest, activityRef and voteStarted, so
 * attach must run before checkVoteReminder, which otherwise returns early.
 */
package app.vote.reminder

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.android.dazhihui.R
import com.android.dazhihui.network.NetworkManager
import com.android.dazhihui.ui.delegate.screen.vote.VoteShareholderMeetingChioceScreen
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.widget.JustifyTextView
import app.core2.AppContext
import app.net.request.Request
import app.net.request.RequestCallback
import app.net.request.Response
import app.net.request.TradeRequest
import app.net.request.TradeResponse
import app.client.TradeConstants
import app.trade.delegate.main.MenuFlags
import app.trade.protocol.Packet
import app.trade.protocol.TradeConfig
import app.trade.protocol.TradePacket
import app.margin.ui.BaseDialog
import app.util.SettingsStore
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Vector

/**
 * 网络投票提醒管理器
 *
 * 通过交易请求（功能号 22264）查询当前账号可投票的股东大会列表，
 * 当有可投票记录时弹出投票提醒对话框，引导用户进入投票页。
 *
 * 单例模式 + 弱引用 Activity。
 */
class VoteReminderManager : RequestCallback {

    /** 最近发出的查询请求，用于在 handleResponse 中按引用过滤 */
    private var pendingRequest: TradeRequest? = null
    /** 弱引用持有当前上下文 Activity */
    private var activityRef: WeakReference<Activity>? = null
    /** 提醒模式 2 下是否已经提醒过 */
    var voteStarted = false

    /**
     * 单例持有者。
     */
    private object SingletonHolder {
        /**
         * A Kotlin object is initialised on first access, so the single manager is created the
         * first time getInstance is called.
         */
        val INSTANCE = VoteReminderManager()
    }

    /**
     * 将当前 Activity 以弱引用方式附加到管理器，用于后续对话框弹出的宿主承载。
     *
     * @param context 上下文，内部强转为 Activity，非 Activity 时抛 ClassCastException
     * @return 当前管理器实例，便于链式调用
     */
    fun attach(context: Context): VoteReminderManager {
        // Replaces any earlier reference, so dialogs go to the most recently attached Activity;
        // once that Activity is collected, the activity getter yields null and both the check and
        // the dialog paths stop.
        activityRef = WeakReference(context as Activity)
        return this
    }

    /**
     * 对外只读属性：返回当前弱引用持有的 Activity；若 Activity 已被回收则返回 null。
     */
    val activity: Activity?
        get() = activityRef?.get()

    /**
     * 根据当前提醒模式执行对应的提醒调度逻辑：
     *  - 模式 1: 每天上午、下午各最多提醒一次
     *  - 模式 2: 首次直接提醒，之后与模式 1 规则相同
     */
    fun checkVoteReminder() {
        // Any exception, such as a stored record with fewer than four comma parts or a non-numeric
        // hour, ends the call with no request sent and no new record written.
        try {
            // 只提取当前日期和当前小时，不处理分钟
            val cal = Calendar.getInstance()
            val nowY = cal.get(Calendar.YEAR)
            val nowM = cal.get(Calendar.MONTH) + 1
            val nowD = cal.get(Calendar.DAY_OF_MONTH)
            val nowH = cal.get(Calendar.HOUR_OF_DAY)
            // 用于与上次提醒记录比较的日期，形如 y年m月d日
            val curDatepo = "" + nowY + "年" + nowM + "月" + nowD + "日"
            // Mode values other than 1 and 2 fall through and do nothing.
            when (MenuFlags.voteReminderMode) {
                1 -> {
                    val act = activity ?: return
                    // 按账号构造记录键
                    val keyDate = SettingsStore.getInstance(act).getTradeString(
                        "Vote1" + TradeConfig.nowLoginUserName + TradeConstants.accountType,
                        ""
                    )
                    var showVoteTip = true
                    // An empty record means this account and mode have never been reminded, so
                    // showVoteTip stays true.
                    if (keyDate.isNotEmpty()) {
                        // 提醒记录格式：年,月,日,小时
                        val dateInfos = keyDate.split(",")
                        val oldDatepo = dateInfos[0] + "年" + dateInfos[1] + "月" + dateInfos[2] + "日"
                        val oldDateH = dateInfos[3].toInt()
                        // Same day, record hour 9 and now 14 gives true; record hour 14 and now 16
                        // gives false. This allows at most one reminder before noon and one from
                        // noon onward.
                        if (curDatepo == oldDatepo) {
                            // 同一天：仅当上次在中午 12 点前提醒、现在已到 12 点后才再次提醒
                            if (oldDateH < 12 && nowH >= 12) {
                                showVoteTip = true
                            } else {
                                showVoteTip = false
                            }
                        } else {
                            // 新的一天可再次提醒
                            showVoteTip = true
                        }
                    }
                    // The record is written right after sending, whether or not a dialog later
                    // appears; network errors and timeouts are ignored, so a failed query is not
                    // retried until the next window.
                    if (showVoteTip) {
                        // 查询可投票的股东大会
                        requestVoteInfo()
                        // 记录当前年,月,日,小时信息
                        SettingsStore.getInstance(act).putTradeString(
                            "Vote1" + TradeConfig.nowLoginUserName + TradeConstants.accountType,
                            "" + nowY + "," + nowM + "," + nowD + "," + nowH
                        )
                    }
                }
                // Mode 2 keeps its own record under the "Vote2" key, so its schedule does not
                // interfere with mode 1.
                2 -> {
                    val act = activity ?: return
                    val keyDate = SettingsStore.getInstance(act).getTradeString(
                        "Vote2" + TradeConfig.nowLoginUserName + TradeConstants.accountType,
                        ""
                    )
                    var showVoteTip = false
                    // voteStarted lives only in memory, so the first check after the process
                    // starts reminds regardless of the stored record.
                    if (!voteStarted) {
                        // 尚未提醒过，直接提醒
                        showVoteTip = true
                    } else if (keyDate.isNotEmpty()) {
                        val dateInfos = keyDate.split(",")
                        val oldDatepo = dateInfos[0] + "年" + dateInfos[1] + "月" + dateInfos[2] + "日"
                        val oldDateH = dateInfos[3].toInt()
                        if (curDatepo == oldDatepo) {
                            // 同一天：仅当上次在中午 12 点前提醒、现在已到 12 点后才再次提醒
                            if (oldDateH < 12 && nowH >= 12) {
                                showVoteTip = true
                            } else {
                                showVoteTip = false
                            }
                        } else {
                            // 新的一天可再次提醒
                            showVoteTip = true
                        }
                    }
                    if (showVoteTip) {
                        // After this, later calls in the same process follow the same-day noon
                        // rule above.
                        voteStarted = true
                        requestVoteInfo()
                        // 记录当前年,月,日,小时信息
                        SettingsStore.getInstance(act).putTradeString(
                            "Vote2" + TradeConfig.nowLoginUserName + TradeConstants.accountType,
                            "" + nowY + "," + nowM + "," + nowD + "," + nowH
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // 异常不向上抛
        }
    }

    /**
     * 调用交易接口查询当前账号是否有可参与网络投票的股东大会。
     * 请求发送之后由本类的 handleResponse 回调接收处理。
     */
    fun requestVoteInfo() {
        // 查询账户可投票股东大会
        val request = TradeConfig.createPacket("22264")
            .setField("1206", "")
            .setField("1277", "")
            .setField("1972", "")
            .setField("1026", "1")
            .setField("2315", "0")
        // The query is encoded into a single packet and sent as a one-element array.
        val requestList = arrayOf(Packet(request.encode()))
        // 记录发出的请求，handleResponse 用此字段比对
        pendingRequest = TradeRequest(requestList)
        // Overwriting pendingRequest means a reply to an earlier, still-outstanding query no
        // longer matches in handleResponse and is dropped.
        if (pendingRequest != null) {
            pendingRequest?.setCallback(this)
            NetworkManager.getInstance().sendRequest(pendingRequest)
        }
    }

    /**
     * 接收交易请求的响应。
     * 若响应对应 pendingRequest 且返回有记录且是待投票记录，则解析为提醒信息并弹出 BaseDialog 引导用户前往投票页。
     */
    override fun handleResponse(request: Request?, response: Response?) {
        if (response == null) {
            return
        }
        // Assumes every response delivered to this callback is a TradeResponse.
        val tradePack = (response as TradeResponse).getPack()
        if (!Packet.isValid(tradePack, AppContext.getInstance().getApplicationContext())) {
            // 校验失败则忽略
            return
        }
        val data = TradePacket.getFrom(tradePack.data)
        // Only the reply to the latest query, and only one the packet reports as OK, produces a
        // dialog.
        if (request == pendingRequest && data.isOk()) {
            val num = data.getRowCount()
            if (num > 0) {
                val list = Vector<MeetingInfo>()
                for (i in 0 until num) {
                    // 只保留 "1946" 为 0 或为空的记录
                    val votedFlag = data.getString(i, "1946")
                    // TextUtils.isEmpty treats null and "" alike, so rows without a "1946" value
                    // are kept too; any other value skips the row.
                    if (TextUtils.equals(votedFlag, "0") || TextUtils.isEmpty(data.getString(i, "1946"))) {
                        val item = MeetingInfo()
                        // 股票名称，优先取 "2532"，为空时回退到 "1037"
                        item.stockName = data.getString(i, "2532")
                        if (TextUtils.isEmpty(item.stockName)) {
                            item.stockName = data.getString(i, "1037")
                        }
                        // 股票代码，优先取 "6003"，为空时回退到 "1036"
                        item.stockCode = data.getString(i, "6003")
                        if (TextUtils.isEmpty(item.stockCode)) {
                            item.stockCode = data.getString(i, "1036")
                        }
                        // 会议名称
                        item.meetingName = data.getString(i, "2527") ?: ""
                        // 股东大会标题，直接用于拼装展示文案
                        item.summary = data.getString(i, "1865")
                        item.voteDate = data.getString(i, "6051") ?: ""
                        // 开始日期
                        val dateTemp = data.getString(i, "1022")
                        try {
                            // The branch checks row 0 for every row, so all rows use the same date
                            // format. Substrings 0–4, 4–6 and 6–8 keep zero padding, unlike the
                            // reminder date string; a value shorter than eight characters throws
                            // and is caught below.
                            if (TextUtils.isEmpty(data.getString(0, "1273"))) {
                                // 1273 为空时把 yyyyMMdd 转为 y年m月d日
                                item.startDate = dateTemp.substring(0, 4) + "年" + dateTemp.substring(4, 6) + "月" + dateTemp.substring(6, 8) + "日"
                            } else {
                                // 直接使用 1022 原值作为开始日期
                                item.startDate = dateTemp
                                // 取 "1023" 作为结束日期
                                val voteEndDate = data.getString(i, "1023")
                                item.endDate = voteEndDate ?: ""
                            }
                        } catch (e: Exception) {
                            // 截取失败直接使用原始字符串
                            item.startDate = dateTemp
                        }
                        list.add(item)
                    }
                }
                // If every row was filtered out, no dialog is built.
                if (list.isEmpty()) {
                    return
                }
                // 使用 BaseDialog 构造提醒弹窗
                val mBaseDialog = BaseDialog()
                mBaseDialog.setTitle("网络投票提醒")
                // 1273 不为空时使用自定义布局，否则使用纯文本
                if (!TextUtils.isEmpty(data.getString(0, "1273"))) {
                    val act = activity
                    if (act != null) {
                        val outLayout = LinearLayout(act)
                        outLayout.orientation = LinearLayout.VERTICAL
                        // Inflating with a non-null root attaches the header to outLayout and
                        // returns outLayout, so the item rows added below come after it.
                        val layout = act.layoutInflater
                            .inflate(R.layout.layout_torvetor_online_vote, outLayout)
                        val tipsText = layout.findViewById<View>(R.id.tips) as JustifyTextView
                        val startTimeText = layout.findViewById<View>(R.id.start_time) as AppCompatTextView
                        // 6051 为空时把标题改为“开始日期”
                        if (TextUtils.isEmpty(data.getString(0, "6051"))) {
                            startTimeText.text = "开始日期"
                        }
                        tipsText.text = data.getString(0, "1273")
                            ?: "下列上市公司发布了股东大会公告或召开股东大会，您持有其中的股票，为保护您的合法权益，请您点击“去投票”按钮，关注相关股东大会公告信息或参与股东大会议案投票（投票时间为9:00-15:00）。"
                        for (i in list.indices) {
                            // 动态生成每条股东大会的条目行
                            val itemView = act.layoutInflater.inflate(R.layout.adapter_torvetor_online_vote_item, null)
                            val itemName = itemView.findViewById<View>(R.id.name) as AppCompatTextView
                            val itemCode = itemView.findViewById<View>(R.id.code) as AppCompatTextView
                            val itemEndTime = itemView.findViewById<View>(R.id.end_time) as AppCompatTextView
                            val itemStartTime = itemView.findViewById<View>(R.id.start_time) as AppCompatTextView
                            itemName.text = list[i].stockName
                            itemCode.text = list[i].stockCode
                            itemEndTime.text = list[i].endDate
                            // 6051 不为空时显示 6051 的值，否则显示开始日期
                            if (!TextUtils.isEmpty(data.getString(0, "6051"))) {
                                itemStartTime.text = list[i].voteDate
                            } else {
                                itemStartTime.text = list[i].startDate
                            }
                            outLayout.addView(itemView)
                        }
                        mBaseDialog.setCustomContent(outLayout)
                    }
                } else {
                    // 拼接文案：多条会议每条带序号与描述，最后附加统一的操作引导
                    val contentText = StringBuilder()
                    contentText.append("您可投票的股票:")
                    for (i in list.indices) {
                        if (!TextUtils.isEmpty(list[i].summary)) {
                            // Numbering starts at 1, so two meetings read "1)…" and "2)…"; rows
                            // without a summary are described from name, code, start date and
                            // meeting name.
                            contentText.append("\n" + (i + 1) + ")" + list[i].summary)
                        } else {
                            contentText.append("\n" + (i + 1) + ") " + list[i].stockName + "(" + list[i].stockCode + ")于" + list[i].startDate + "召开" + list[i].meetingName + ";")
                        }
                    }
                    // 设置弹框文字
                    mBaseDialog.setContentText(contentText.toString())
                    mBaseDialog.setBottomTip("点击“去投票”行使您的投票权利。")
                }
                // 设置左右两按钮的点击事件
                mBaseDialog.setCancelable(false)
                mBaseDialog.setCancelButton("稍后再投", null)
                // The dialog is passed in so the handler can dismiss it after navigating.
                mBaseDialog.setConfirmButton("去投票") { openVoteScreen(mBaseDialog) }
                // The activity is read again just before showing; if it has been collected, the
                // reply is discarded without a dialog.
                val actTemp = activity ?: return
                mBaseDialog.showInActivity(actTemp)
            }
        }
    }

    /**
     * 提醒弹窗的"去投票"按钮点击回调：进入投票页，并关闭当前弹窗。
     */
    private fun openVoteScreen(vBaseDialog: BaseDialog) {
        // Position key 1 is passed to the vote screen. The activity is read at click time and must
        // be a BaseActivity for the cast to succeed.
        val data = Bundle()
        data.putInt(VoteShareholderMeetingChioceScreen.votePositionKey, 1)
        (activity as BaseActivity<*>).startActivity(VoteShareholderMeetingChioceScreen::class.java, data)
        vBaseDialog.dismiss()
    }

    /**
     * 请求发生网络异常
     */
    override fun netException(request: Request?, exception: Exception?) {
        // 忽略网络异常
    }

    /**
     * 请求超时
     */
    override fun handleTimeout(request: Request?) {
        // 忽略超时
    }

    /**
     * All callers share this one instance, and with it pendingRequest, activityRef and
     * voteStarted.
     */
    companion object {
        @JvmStatic
        fun getInstance(): VoteReminderManager = SingletonHolder.INSTANCE
    }
}
