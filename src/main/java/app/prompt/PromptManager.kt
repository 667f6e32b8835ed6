/*
 * Builds, queues and shows the trading prompt dialogs, and reports some confirmations back to the
 * server. requestPromptList sends function 22228. handleResponse turns each returned row into a
 * PromptBean, using the separator-based parsers for the protocol items and the buttons. It then
 * calls showNextPrompt, which walks the list through currentIndex and skips prompts whose stored
 * date says they were already shown. showPrompt builds one dialog at a time into the shared
 * dialog, scrollView, protocolAdapter and countdownTimer fields. Button clicks go through
 * handleButtonAction, which dismisses the dialog and calls showNextPrompt again, so prompts appear
 * strictly one after another. attach must give a live activity first, because no prompt is shown
 * without it.
 */
package app.prompt

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.android.dazhihui.R
import com.android.dazhihui.network.NetworkManager
import com.android.dazhihui.ui.screen.stock.PDFView
import com.android.dazhihui.ui.widget.DzhScrollView
import com.android.dazhihui.ui.widget.MyWebVeiw

import app.core2.AppContext
import app.margin.ui.BaseDialog
import app.net.request.Request
import app.net.request.RequestCallback
import app.net.request.Response
import app.net.request.TradeRequest
import app.net.request.TradeResponse
import app.trade.protocol.Packet
import app.trade.protocol.TradeConfig
import app.trade.protocol.TradePacket
import app.client.TradeConstants
import app.util.SettingsStore
import app.util.StockNavigator

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * PromptManager - prompt dialogs shown in the trading module.
 * Handles prompt list parsing, dialog display with buttons, protocol items,
 * read checkbox, countdown timers, and confirmation flow.
 *
 * Flow:
 *  1. Query function 22228 -> parse the prompt list
 *  2. Show the prompts one after another
 *  3. When a confirm button is clicked on a prompt with signing type 2, send function 22230
 */
class PromptManager : RequestCallback {

    // ==================== Fields ====================

    /** The activity used for showing dialogs and starting activities. */
    private var activityRef: WeakReference<Activity>? = null

    /** Whether the prompt list has already been received (suppresses further queries). */
    private var agreed: Boolean = false

    /** Currently visible dialog, or null. */
    private var dialog: BaseDialog? = null

    /** Request for function 22230. */
    private var confirmRequest: TradeRequest? = null

    /** Countdown timer for a protocol item's confirm button. */
    private var confirmCountdown: ButtonCountdown? = null

    /** Whether the user has checked the protocol checkbox for the current prompt. */
    private var protocolChecked: Boolean = false

    /**
     * Rows from the last successful 22228 response, in server order; handleResponse replaces the
     * list, and showNextPrompt indexes into it with currentIndex.
     */
    private var promptBeans: ArrayList<PromptBean>? = null

    /** Async request for function 22228. */
    private var promptRequest: TradeRequest? = null

    // ==================== Static Factory ====================

    companion object {

        /**
         * Returns the single shared instance held by Holder, so every caller works on the same
         * queue, dialog and agreed flag.
         */
        @JvmStatic
        fun getInstance(): PromptManager {
            return Holder.manager
        }

        // ---- Inline click handlers (extracted from anonymous lambdas) ----

        private fun onSingleButtonClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>) {
            // Reads manager.dialog when the button is clicked rather than when it was bound, so
            // the action applies to the dialog that showPrompt most recently stored.
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[0])
        }

        /**
         * Each Kotlin for-loop iteration gets its own j, so the lambda that calls this handler
         * keeps the index of the button it was bound to, not the last loop value.
         */
        private fun onDualFirstClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>, i: Int) {
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[i])
        }

        private fun onDualSecondClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>, i: Int) {
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[i])
        }

        private fun onTripleFirstClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>, i: Int) {
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[i])
        }

        private fun onTripleSecondClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>, i: Int) {
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[i])
        }

        private fun onTripleThirdClick(manager: PromptManager, promptBean: PromptBean, buttons: ArrayList<PromptButtonBean>, i: Int) {
            val dialog = manager.dialog!!
            manager.handleButtonAction(dialog, promptBean, buttons[i])
        }

        /**
         * Opens a separate detail dialog for the tapped protocol row; adapterView, view and l are
         * accepted but unused.
         */
        private fun onProtocolListItemClick(manager: PromptManager, activity: Activity, promptBean: PromptBean,
                                            adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            manager.showProtocolItem(activity, promptBean, i)
        }

        private fun onPromptItemConfirm(manager: PromptManager, promptBean: PromptBean, i: Int, dialog: BaseDialog) {
            // Does nothing if no protocol list was built for the current prompt, since there is
            // then no adapter to refresh.
            val protocolAdapter = manager.protocolAdapter ?: return
            val countdown = manager.confirmCountdown
            // While the item has a countdown and confirmCountdown has not gone negative, the item
            // is not marked read. Otherwise isRead is set and the list is redrawn, which counts
            // toward the read-all rule in onCheckboxClick.
            if (promptBean.tickInformation!![i].time > 0 &&
                countdown != null && countdown.getRemainingMillis() >= 0) {
                dialog.setShowingProtocol(true)
            } else {
                promptBean.tickInformation!![i].isRead = true
                protocolAdapter.notifyDataSetChanged()
            }
            return
        }

        private fun stopDialogCountdown(manager: PromptManager) {
            // Only the protocol-item countdown is stopped here; the main prompt's countdownTimer
            // is separate and keeps running.
            val countdown = manager.confirmCountdown
            countdown?.stop()
            return
        }

        private fun onCheckboxClick(promptBean: PromptBean, activity: Activity, manager: PromptManager, imgCheckbox: ImageView, v: View) {
            // Stays true unless the read-all rule below applies and finds an unread item; with no
            // protocol list, or a temporaryType other than 1, reading is not required.
            var readAll = true

            // When the temporary type is 1, every protocol item must have been read first
            val beans = promptBean.tickInformation
            if (beans != null && promptBean.temporaryType == 1) {
                for (j in beans.indices) {
                    if (!promptBean.tickInformation!![j].isRead) {
                        readAll = false
                        break
                    }
                }
            }

            // Refuses to tick the box and shows a toast until every protocol item has been opened
            // and confirmed in its detail dialog.
            if (!readAll) {
                Toast.makeText(activity, "请先点击阅读上方协议再勾选", Toast.LENGTH_SHORT).show()
                return
            }

            // Require scroll to bottom if scroll_bottom == 1
            if (promptBean.scrollBottom == 1 && manager.scrollView != null && !manager.scrollView!!.isAtBottom()) {
                // Reached when scrolling to the bottom is required and the text has not been
                // scrolled fully. A null scrollView (URL, PDF or protocol-list content) skips this
                // check.
                Toast.makeText(activity, "请滑动阅读完所有内容后再确认", Toast.LENGTH_SHORT).show()
                return
            }

            // Toggles the shared flag that handleButtonAction checks on confirm. The two drawables
            // show the ticked and unticked states.
            manager.protocolChecked = !manager.protocolChecked
            if (manager.protocolChecked) {
                imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected))
            } else {
                imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape))
            }
            return
        }
    }

    /**
     * Index of the prompt now shown, or -1 before the first one. showNextPrompt pre-increments it,
     * so -1 makes the next search start at row 0.
     */
    private var currentIndex: Int = -1

    /**
     * Separates the fields inside one record of the button and protocol strings.
     */
    private val fieldSeparator = "\u0002"
    /**
     * Separates records; the parsers split on this first, then split each record on
     * fieldSeparator.
     */
    private val recordSeparator = "\u0003"

    /**
     * Adapter of the protocol list in the current normal prompt. It stays from an earlier prompt
     * if the current one has no list.
     */
    private var protocolAdapter: ProtocolAdapter? = null

    /** Scroll view of the text content, used to check that the user read to the bottom. */
    private var scrollView: DzhScrollView? = null

    /** Countdown timer for a button of the current prompt dialog. */
    private var countdownTimer: ButtonCountdown? = null

    /**
     * Count-down timer that updates a dialog button label every second.
     * Used to hold back confirmation until the count-down has ended.
     */
    inner class ButtonCountdown(private val dialog: BaseDialog, private val buttonName: String, private val buttonIndex: Int) : Handler() {

        /** Remaining milliseconds. */
        private var remainingMillis: Int = 0

        /** The task scheduled each second. */
        private var tickRunnable: Runnable? = null

        /**
         * Accessors used by the tick task and by callers such as onPromptItemConfirm to check
         * whether the countdown is still running.
         */
        fun getDialog(): BaseDialog {
            return dialog
        }

        fun getButtonIndex(): Int {
            return buttonIndex
        }

        fun getRemainingMillis(): Int {
            return remainingMillis
        }

        fun setRemainingMillis(remainingMillis: Int) {
            this.remainingMillis = remainingMillis
        }

        /** Start the count-down for the given number of seconds. */
        fun start(seconds: Int) {
            // Stores whole seconds as milliseconds and counts down by 1000 per tick. For example,
            // start(3) sends 3, 2, 1, then 0, and reaches -1000 one second after it is shown 0.
            remainingMillis = seconds * 1000
            // The runnable is created once and reused, so a repeated start resets remainingMillis
            // and posts the same task again.
            if (tickRunnable == null) {
                tickRunnable = object : Runnable {
                    override fun run() {
                        // A negative value means the 0 tick was already sent, so the chain ends
                        // here instead of posting again.
                        if (getRemainingMillis() < 0) {
                            stop()
                        } else {
                            // Passes the whole seconds left as the message's what value. The value
                            // is posted before the decrement, so the label shows the count at the
                            // start of this second.
                            sendEmptyMessage(getRemainingMillis() / 1000)
                            postDelayed(this, 1000)
                            // After the 0 tick this makes remainingMillis -1000. The confirm
                            // checks test >= 0, so a click is accepted as soon as the label has
                            // returned to its plain name.
                            setRemainingMillis(getRemainingMillis() - 1000)
                        }
                    }
                }
            }
            // Runs the first tick at once through the Handler, so the label changes without a
            // one-second delay.
            tickRunnable?.let { postDelayed(it, 0) }
        }

        /** Stop the count-down. */
        fun stop() {
            // Removes pending ticks but leaves remainingMillis as it was.
            tickRunnable?.let { removeCallbacks(it) }
        }

        /**
         * Runs on the Handler's thread. Handler() with no argument binds to the looper of the
         * thread that constructed it, so the countdown must be created on a looper thread such as
         * the UI thread.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Label changes are skipped while the dialog is hidden, but the tick chain keeps
            // running.
            if (dialog.isHidden()) return
            // Seconds left, as sent by the tick task.
            val remaining = msg.what
            // buttonIndex is an index into the dialog's button list.
            val buttons = dialog.getButtons()
            if (buttons != null) {
                // While seconds remain, the label reads like 'name（2）' in gray. At zero it goes
                // back to the plain name in blue.
                if (remaining > 0) {
                    (buttons[buttonIndex] as Button).setText(buttonName + "（" + remaining + "）")
                    (buttons[buttonIndex] as Button).setTextColor(getDialog().getResources().getColor(R.color.dialog_gray))
                } else {
                    (buttons[buttonIndex] as Button).setText(buttonName)
                    (buttons[buttonIndex] as Button).setTextColor(getDialog().getResources().getColor(R.color.dialog_blue))
                }
            }
        }
    }

    // ==================== Public API ====================

    /**
     * Parse a list of [PromptButtonBean] from a string.
     * Records are separated by `\u0003`, the four fields of a record by `\u0002`.
     */
    fun parseButtonList(buttonsStr: String?): ArrayList<PromptButtonBean> {
        // A null input returns an empty list.
        val buttons = ArrayList<PromptButtonBean>()
        if (buttonsStr != null) {
            // An empty string splits into one empty record with one part, so it also yields no
            // buttons.
            val entries = buttonsStr.split(recordSeparator)
            var k = 0
            while (k < entries.size) {
                val parts = entries[k].split(getFieldSeparator())
                // A record without exactly four parts is skipped silently. A non-numeric second or
                // fourth part makes Integer.parseInt throw NumberFormatException out of this
                // method.
                if (parts.size == 4) {
                    buttons.add(PromptButtonBean(parts[0], Integer.parseInt(parts[1]), parts[2], Integer.parseInt(parts[3])))
                }
                k++
            }
        }
        return buttons
    }

    /**
     * Attach an activity for later use.
     */
    fun attach(context: Context): PromptManager {
        // The cast throws ClassCastException if the context is not an Activity. Only a weak
        // reference is kept, so a destroyed activity is not held in memory.
        activityRef = WeakReference(context as Activity)
        return this
    }

    /**
     * Replace the prompt list.
     */
    fun setPromptBeans(promptBeans: ArrayList<PromptBean>?) {
        // Replaces the list without touching currentIndex; handleResponse calls this with a fresh
        // list after its index has been reset by requestPromptList.
        this.promptBeans = promptBeans
    }

    /**
     * Parse a list of [ProtocolBean] from a string.
     * Records are separated by `\u0003`, the five fields of a record by `\u0002`.
     */
    fun parseProtocolItems(itemsStr: String?): ArrayList<ProtocolBean> {
        // Same record and field splitting as parseButtonList, but with five parts per record.
        val items = ArrayList<ProtocolBean>()
        if (itemsStr != null) {
            val entries = itemsStr.split(recordSeparator)
            var k = 0
            while (k < entries.size) {
                val parts = entries[k].split(getFieldSeparator())
                // The first constructor argument is a fixed false. parts[4] goes through Kotlin's
                // toBoolean, which is true only for "true" in any letter case, so any other text
                // becomes false.
                if (parts.size == 5) {
                    items.add(ProtocolBean(false, parts[0], Integer.parseInt(parts[1]), parts[2],
                            Integer.parseInt(parts[3]), parts[4].toBoolean()))
                }
                k++
            }
        }
        return items
    }

    /**
     * Show a protocol item detail dialog (from the protocol list click).
     */
    fun showProtocolItem(activity: Activity?, promptBean: PromptBean, position: Int) {
        // A new dialog is built for each tap. It is not stored in the dialog field, so the main
        // prompt dialog stays the one the button handlers act on.
        val alertDialog = BaseDialog()
        // position comes from the list row that was tapped, so it indexes the same tickInformation
        // list that backs the adapter.
        val protocol = promptBean.tickInformation!![position]
        alertDialog.setTitle(protocol.title)

        // Throws if no activity is given. The list-click path always passes the activity captured
        // by showPrompt.
        val view = activity!!.getLayoutInflater().inflate(R.layout.layout_prompt, null)
        val root = view as LinearLayout
        val textStub = root.findViewById<ViewStub>(R.id.vb_text)
        val urlStub = root.findViewById<ViewStub>(R.id.vb_url)

        // Content type 0 is plain text. Types 1 and 2 go into the web view, as HTML data or as a
        // URL to load, and type 3 goes into the PDF view; any other type leaves the body empty.
        if (protocol.type == 0) {
            // Text content
            val inflatedText = textStub.inflate()
            // Each ViewStub can be inflated only once, but a fresh layout is inflated for each
            // dialog, so this is never a second inflate.
            val contentTv = inflatedText.findViewById<TextView>(R.id.content)
            val text = protocol.content
            if (text != null) contentTv.setText(text)
        }

        if (protocol.type == 1 || protocol.type == 2) {
            // HTML or URL content
            val inflatedUrl = urlStub.inflate()
            val web = inflatedUrl.findViewById<MyWebVeiw>(R.id.web)
            val contentStr = protocol.content
            if (protocol.type == 1) {
                web.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null)
            } else if (protocol.type == 2) {
                web.loadUrl(contentStr)
            }
        }

        if (protocol.type == 3) {
            // PDF content
            val pdf = root.findViewById<ViewStub>(R.id.vb_pdf).inflate().findViewById<PDFView>(R.id.mypdfview)
            pdf.setPdfUrl(protocol.content)
        }

        // Confirm marks the item read only after its countdown has finished; see
        // onPromptItemConfirm.
        alertDialog.setConfirmButton("确定") {
            onPromptItemConfirm(this@PromptManager, promptBean, position, alertDialog)
        }

        // A cancel button and a countdown are added only for timed items. For example, time 5
        // shows the confirm label as '确定（5）' down to the plain label, and confirm is ignored until
        // then.
        if (protocol.time > 0) {
            alertDialog.setCancelButton("取消") {
                stopDialogCountdown(this@PromptManager)
            }
            // Button index 1 is used for the confirm button of this dialog. The field is
            // overwritten, so only the most recently opened item's countdown is tracked.
            confirmCountdown = ButtonCountdown(alertDialog, "确定", 1)
            confirmCountdown?.start(protocol.time)
        }

        // The inflated layout becomes the dialog body before it is shown.
        alertDialog.setAlternateContent(root)
        alertDialog.showInActivity(activity)
    }

    /**
     * Show a single [PromptBean] as a dialog.
     * Handles: dialog display (text/url), protocol list, checkbox, button bar.
     */
    fun showPrompt(activity: Activity, promptBean: PromptBean) {
        // Resets the per-dialog state so that a countdown, tick or scroll view from the previous
        // prompt is not applied to this one.
        countdownTimer = null
        protocolChecked = false
        scrollView = null

        dialog = BaseDialog()
        dialog!!.setTitle(promptBean.title)
        dialog!!.setTitleMaxLines(3)

        val view = activity.getLayoutInflater().inflate(R.layout.layout_prompt, null)
        val root = view as LinearLayout
        val textStub = root.findViewById<ViewStub>(R.id.vb_text)
        val urlStub = root.findViewById<ViewStub>(R.id.vb_url)

        // ---- Temporary prompt: show the first protocol item directly ----
        if (promptBean.temporaryType == 0) {
            // A temporaryType of 0 shows only the first protocol item inline, using the same type
            // switch as showProtocolItem, and builds no protocol list. With no items the body
            // stays empty.
            val beans = promptBean.tickInformation
            if (beans != null && !beans.isEmpty()) {
                if (promptBean.tickInformation!!.size > 0) {
                    val protocol = promptBean.tickInformation!![0]
                    if (protocol.type == 0) {
                        val inflatedText = textStub.inflate()
                        val contentTv = inflatedText.findViewById<TextView>(R.id.content)
                        // Only text content sets scrollView, so the scroll-to-bottom rule can only
                        // apply to text bodies.
                        scrollView = inflatedText.findViewById<DzhScrollView>(R.id.dzh_scroll)
                        contentTv.setText(protocol.content)
                    } else if (protocol.type == 1 || protocol.type == 2) {
                        val inflatedUrl = urlStub.inflate()
                        val web = inflatedUrl.findViewById<MyWebVeiw>(R.id.web)
                        if (protocol.type == 1) {
                            web.loadDataWithBaseURL(null, protocol.content, "text/html", "utf-8", null)
                        } else {
                            web.loadUrl(protocol.content)
                        }
                    } else if (protocol.type == 3) {
                        val pdf = root.findViewById<ViewStub>(R.id.vb_pdf).inflate().findViewById<PDFView>(R.id.mypdfview)
                        pdf.setPdfUrl(protocol.content)
                    }
                }
            }
        } else {
            // Normal Prompt
            // Dialog content (text or url)
            if (promptBean.dialogType == 0) {
                // dialogType 0 shows tip as text and dialogType 1 loads tip as a URL; any other
                // value shows no body text.
                val inflatedText = textStub.inflate()
                val contentTv = inflatedText.findViewById<TextView>(R.id.content)
                scrollView = inflatedText.findViewById<DzhScrollView>(R.id.dzh_scroll)
                val content = promptBean.tip
                if (content != null) contentTv.setText(content)
            }
            if (1 == promptBean.dialogType) {
                val inflatedUrl = urlStub.inflate()
                val web = inflatedUrl.findViewById<MyWebVeiw>(R.id.web)
                val url = promptBean.tip
                if (url != null) web.loadUrl(url)
            }

            // Protocol list
            val protocolList = promptBean.tickInformation
            // The list is built even when it is empty, because the parser returns an empty list
            // rather than null.
            if (protocolList != null) {
                val lvProtocol = root.findViewById<ViewStub>(R.id.vb_protocol).inflate().findViewById<ListView>(R.id.lv_protocol)
                protocolAdapter = ProtocolAdapter(activity, protocolList)
                lvProtocol.setAdapter(protocolAdapter)
                // Tapping a row opens that item in its own detail dialog, where confirming marks
                // it read.
                lvProtocol.setOnItemClickListener { adapterView, itemView, position, id -> onProtocolListItemClick(this@PromptManager, activity, promptBean, adapterView, itemView, position, id) }
            }
        }

        // Read checkbox
        val readTip = promptBean.readTip
        // The checkbox row appears if reading is required or a read tip is present. Without
        // needRead, only the tip text is shown and the box is hidden.
        if (promptBean.needRead || (readTip != null && readTip.length != 0)) {
            val cbRoot = root.findViewById<ViewStub>(R.id.vb_checkbox).inflate()
            val imgCheckbox = cbRoot.findViewById<ImageView>(R.id.img_checkbox)
            val tvTip = cbRoot.findViewById<TextView>(R.id.tv_tip)

            if (!promptBean.needRead) {
                imgCheckbox.setVisibility(View.GONE)
            } else {
                // Ticking is only allowed once the read and scroll requirements are met
                imgCheckbox.setOnClickListener { v -> onCheckboxClick(promptBean, activity, this@PromptManager, imgCheckbox, v) }
            }

            val tipText = promptBean.readTip
            if (tipText != null) tvTip.setText(tipText)
        }

        // Set content into dialog
        dialog!!.setAlternateContent(root)

        // ---- Button layout ----
        val buttons = promptBean.dialogButtonInfo
        // Only one, two or three buttons are laid out; any other count leaves the dialog with no
        // buttons.
        if (buttons != null) {
            when (buttons.size) {
                1 -> {
                    // Single button
                    dialog!!.setCancelButton(buttons[0].name) { onSingleButtonClick(this@PromptManager, promptBean, buttons) }
                    // Type 1 marks the button as the confirming one; it gets the blue color and,
                    // if it is timed, a countdown on button index 0.
                    if (buttons[0].type == 1) {
                        dialog!!.setCancelColor(Color.parseColor("#ff3D77F0"))
                        if (buttons[0].time > 0) {
                            countdownTimer = ButtonCountdown(dialog!!, buttons[0].name, 0)
                            countdownTimer!!.start(buttons[0].time)
                        }
                    }
                }
                2 -> {
                    // Two buttons: cancel + confirm
                    for (j in 0 until buttons.size) {
                        // The first button goes into the cancel slot and the second into the
                        // confirm slot. The color follows the button type, not the slot.
                        if (j == 0) {
                            if (buttons[j].type == 1) {
                                dialog!!.setCancelColor(Color.parseColor("#ff3D77F0"))
                            } else {
                                dialog!!.setCancelColor(Color.parseColor("#ff333333"))
                            }
                            dialog!!.setCancelButton(buttons[j].name) { onDualFirstClick(this@PromptManager, promptBean, buttons, j) }
                        } else {
                            if (buttons[j].type == 1) {
                                dialog!!.setConfirmColor(Color.parseColor("#ff3D77F0"))
                            } else {
                                dialog!!.setConfirmColor(Color.parseColor("#ff333333"))
                            }
                            dialog!!.setConfirmButton(buttons[j].name) { onDualSecondClick(this@PromptManager, promptBean, buttons, j) }
                        }
                        // Each timed confirming button starts its own countdown, but
                        // countdownTimer keeps only the last one started.
                        if (buttons[j].type == 1 && buttons[j].time > 0) {
                            countdownTimer = ButtonCountdown(dialog!!, buttons[j].name, j)
                            countdownTimer!!.start(buttons[j].time)
                        }
                    }
                }
                3 -> {
                    // Three buttons: confirm + confirm2 + cancel
                    dialog!!.setDialogType(2)
                    // In dialog type 2 the slots are filled in the order confirm, second confirm,
                    // cancel, for server buttons 0, 1 and 2.
                    for (j in 0 until buttons.size) {
                        when (j) {
                            0 -> {
                                if (buttons[j].type == 1) {
                                    dialog!!.setConfirmColor(Color.parseColor("#ff3D77F0"))
                                } else {
                                    dialog!!.setConfirmColor(Color.parseColor("#ff333333"))
                                }
                                dialog!!.setConfirmButton(buttons[j].name) { onTripleFirstClick(this@PromptManager, promptBean, buttons, j) }
                            }
                            1 -> {
                                if (buttons[j].type == 1) {
                                    dialog!!.setConfirm2TextColor(Color.parseColor("#ff3D77F0"))
                                } else {
                                    dialog!!.setConfirm2TextColor(Color.parseColor("#ff333333"))
                                }
                                dialog!!.setConfirm2Button(buttons[j].name) { onTripleSecondClick(this@PromptManager, promptBean, buttons, j) }
                            }
                            2 -> {
                                if (buttons[j].type == 1) {
                                    dialog!!.setCancelColor(Color.parseColor("#ff3D77F0"))
                                } else {
                                    dialog!!.setCancelColor(Color.parseColor("#ff333333"))
                                }
                                dialog!!.setCancelButton(buttons[j].name) { onTripleThirdClick(this@PromptManager, promptBean, buttons, j) }
                            }
                        }
                        // Same countdown rule as for two buttons; j is the index passed to the
                        // dialog's button list.
                        if (buttons[j].type == 1 && buttons[j].time > 0) {
                            countdownTimer = ButtonCountdown(dialog!!, buttons[j].name, j)
                            countdownTimer!!.start(buttons[j].time)
                        }
                    }
                }
            }
        }

        // Set after every button has been configured, just before the dialog is shown.
        dialog!!.setCancelable(false)
        dialog!!.showInActivity(activity)
    }

    /** Handle responses from function calls. */
    override fun handleResponse(request: Request?, response: Response?) {
        // A null response, a timeout and a network exception all leave the state unchanged, so no
        // prompt is shown.
        if (response == null) return

        // Every response is treated as a TradeResponse.
        val tradeResponse = response as TradeResponse
        val pack = tradeResponse.pack
        // Packets that do not match the current trade context are ignored.
        if (!Packet.verifyConnectedWithContext(pack, AppContext.getInstance().getTradeContext())) return

        // The packet is decoded before the request check, so responses to confirmRequest are also
        // decoded and then dropped here.
        val tradePack = TradePacket.getFrom(pack.data)
        // Only the current 22228 request is handled; responses to 22230 confirmations fall through
        // without effect.
        if (request != promptRequest) return

        // Function request succeeded
        if (!tradePack.isSuccess()) return

        // Mark the list as received and start a new sequence
        setAgreed(true)
        // The flag is set before parsing, so later calls to requestPromptList do nothing even if
        // this list turns out empty.
        setPromptBeans(ArrayList<PromptBean>())
        // Each row becomes one PromptBean, kept in row order.
        val totalCount = tradePack.getRowCount()
        for (itemIndex in 0 until totalCount) {
            // Field 1947 holds a flag and a text separated by '|'
            val scrollBottom1947 = tradePack.getString(itemIndex, "1947")
            val temporaryType1947: Boolean
            val scrollBottom1947Str: String?
            if (scrollBottom1947 == null) {
                // With no value, the boolean is false and the string is null.
                temporaryType1947 = false
                scrollBottom1947Str = null
            } else {
                // '|' splits into two fields
                val fields = scrollBottom1947.split("|")
                // Only an exact "1" in the first part sets the boolean. For example, "1|abc" gives
                // true and "abc".
                temporaryType1947 = "1" == fields[0]
                // This expects the '|'; a value without it has only one part.
                scrollBottom1947Str = fields[1]
            }

            // Build the PromptBean from the row's fields
            var p1965 = tradePack.getString(itemIndex, "1800")
            // Field 1800 defaults to an empty string, so the value later sent back as returnData
            // is not null for a missing field.
            if (p1965 == null) p1965 = ""

            // Arguments are passed in the PromptBean constructor's order. The 6808 and 6809
            // strings go through the parsers above, so a malformed number in them makes the whole
            // response throw.
            val promptBean = PromptBean(
                    tradePack.getInt(itemIndex, "1820"),
                    tradePack.getInt(itemIndex, "6807"),
                    parseProtocolItems(tradePack.getString(itemIndex, "6808")),
                    parseButtonList(tradePack.getString(itemIndex, "6809")),
                    tradePack.getInt(itemIndex, "1577"),
                    tradePack.getString(itemIndex, "1864"),
                    tradePack.getString(itemIndex, "1865"),
                    tradePack.getString(itemIndex, "1868"),
                    tradePack.getInt(itemIndex, "1946"),
                    tradePack.getInt(itemIndex, "1395"),
                    p1965,
                    scrollBottom1947Str,
                    temporaryType1947,
                    tradePack.getInt(itemIndex, "1382"))

            // The list was just replaced above, so the !! cannot fail here.
            getPromptBeans()!!.add(promptBean)
        }
        // currentIndex was reset to -1 by requestPromptList, so the search starts from the first
        // row.
        showNextPrompt()
    }

    /** Callback for request timeout (no-op). */
    override fun handleTimeout(request: Request?) {
        // No-op
    }

    /** Callback for network exception (no-op). */
    override fun netException(request: Request?, e: Exception?) {
        // No-op
    }

    // ==================== Accessors ====================

    fun getActivity(): Activity? {
        // Returns null if attach was never called or the activity has been garbage-collected.
        return if (activityRef != null) activityRef!!.get() else null
    }

    fun getPromptBeans(): ArrayList<PromptBean>? {
        return promptBeans
    }

    fun getFieldSeparator(): String {
        return fieldSeparator
    }

    // ==================== Internal ====================

    /**
     * Handle a button click based on the button type.
     *
     * @param promptDialog the currently visible dialog to dismiss (type 0 or 1)
     * @param promptBean   the full prompt bean for validation checks
     * @param button       the button info from dialog_button_info
     */
    fun handleButtonAction(promptDialog: BaseDialog, promptBean: PromptBean, button: PromptButtonBean) {
        // Type 0 closes the dialog, type 1 confirms after its checks, and type 2 opens a link
        // while the dialog stays open. Any other type does nothing.
        when (button.type) {
            0 -> {
                // Cancel/dismiss; cancel countdown too
                promptDialog.setShowingProtocol(true)
                // Stops the dialog's countdown so the tick task does not keep running after the
                // dialog is dismissed.
                if (countdownTimer != null) {
                    countdownTimer!!.stop()
                }
                promptDialog.dismiss()
                // Moving on from a dismissed prompt is what drives the queue; without this, the
                // remaining prompts would never appear.
                showNextPrompt()
                return
            }

            1 -> {
                // Confirm; validate then proceed
                promptDialog.setShowingProtocol(true)

                // If button has a countdown, wait for it to finish
                if (button.time > 0 && countdownTimer != null && countdownTimer!!.getRemainingMillis() >= 0) {
                    // The click is ignored, with no message, until the countdown has passed its
                    // zero tick.
                    return
                }

                // Prompts that need reading require the checkbox to be ticked
                if (promptBean.needRead && !protocolChecked) {
                    // Throws if the activity has gone; a valid click normally happens while the
                    // activity is alive.
                    Toast.makeText(getActivity()!!, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show()
                    return
                }

                // Check scroll_bottom requirement
                if (promptBean.scrollBottom == 1 && scrollView != null && !scrollView!!.isAtBottom()) {
                    // Same scroll check as the checkbox, applied again so confirm cannot skip it
                    // when the box was never required.
                    Toast.makeText(getActivity()!!, "请滑动阅读完所有内容后再确认", Toast.LENGTH_SHORT).show()
                    return
                }

                // When the signing type is 2, report the confirmation with function 22230.
                if (promptBean.signingType == 2) {
                    // Only signing type 2 reports back, using the prompt's id and returnData. The
                    // dialog is dismissed right away without waiting for the server's answer.
                    submitPromptResult(promptBean.id!!, promptBean.returnData!!)
                }

                promptDialog.dismiss()
                showNextPrompt()
                return
            }

            2 -> {
                // Link button: open the button's content
                promptDialog.setShowingProtocol(true)
                // The dialog stays open after the link opens, so the user comes back to the same
                // prompt.
                StockNavigator.openUrl(getActivity()!!, button.content, "")
                return
            }

            else -> return
        }
    }

    /**
     * Show the next prompt in the list. If no more prompts remain, do nothing.
     */
    fun showNextPrompt() {
        val beans = promptBeans
        // Pre-increment moves past the prompt just handled. Past the end, currentIndex stays
        // beyond the list, so later calls return at once until requestPromptList resets it.
        if (beans == null || ++currentIndex >= beans.size) return

        // Find the next prompt that should be shown
        var k = currentIndex
        // Scans forward from currentIndex for the first prompt that passes the display rules;
        // prompts that fail are skipped for this run.
        val beansSize = beans.size
        while (k < beansSize) {
            var shouldDisplay = true
            val promptBean = beans[k]
            shouldDisplay = true

            if (getActivity() == null) {
                // Steps back one so the next call pre-increments to k and retries this prompt once
                // an activity is attached.
                currentIndex = k - 1
                return
            }

            // Only prompts with convention 0 are shown here
            if (promptBean.convention == 0) {
                // Today as an eight-digit year-month-day string, used both to compare and to
                // store.
                val currentDate = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))

                // Frequency 1: at most once a day; frequency 2: only once.
                if (promptBean.dialogFrequency == 1 || promptBean.dialogFrequency == 2) {
                    // The stored value under the prefix plus the prompt id is an empty string when
                    // the prompt was never recorded.
                    val storedDate = SettingsStore.getInstance(getActivity()!!).getTradeString(TradeConstants.PROMPT_DATE_PREFIX + promptBean.id, "")
                    // Frequency 1 hides a prompt already recorded today. Frequency 2 hides it once
                    // any date has been recorded, so it appears only once.
                    if (promptBean.dialogFrequency == 1 && currentDate == storedDate) {
                        shouldDisplay = false
                    } else if (promptBean.dialogFrequency == 2 && storedDate != null && storedDate.length != 0) {
                        shouldDisplay = false
                    }
                }
                if (shouldDisplay) {
                    // Show this prompt
                    showPrompt(getActivity()!!, promptBean)
                    // Record it
                    SettingsStore.getInstance(getActivity()!!).putTradeString(
                            TradeConstants.PROMPT_DATE_PREFIX + promptBean.id, currentDate)
                    // The date is stored when the prompt is shown, not when it is confirmed, so
                    // closing the app mid-dialog still counts as shown.
                    currentIndex = k
                    return
                }
            }
            k++
        }
    }

    /**
     * Submit the prompt result to function 22230.
     *
     * @param promptId   field 1868
     * @param returnData field 1800
     */
    fun submitPromptResult(promptId: String?, returnData: String?) {
        // The response to this request is ignored by handleResponse because it is not
        // promptRequest.
        val builder = TradeConfig.createPacket("22230")
                .put("1868", promptId)
                .put("1800", returnData)

        // confirmRequest is overwritten on each call, so only the latest confirmation is
        // referenced.
        val request = TradeRequest(arrayOf(Packet(builder.getData())))
        confirmRequest = request
        if (confirmRequest != null) {
            confirmRequest!!.setCallback(this)
            NetworkManager.getInstance().sendRequest(confirmRequest!!)
        }
    }

    // ==================== Query ====================

    /** If the prompt list was already received, skip; otherwise send function 22228. */
    fun requestPromptList() {
        // After a list has been received, this returns until setAgreed(false) is called.
        if (agreed) return

        // Dismiss any previous prompt dialog
        if (dialog != null) {
            dialog!!.dismiss()
        }
        // Resets the queue position so the prompts of the new response are shown from the first
        // one.
        currentIndex = -1

        // The 22228 request carries no fields besides the function number.
        val builder = TradeConfig.createPacket("22228")

        val request = TradeRequest(arrayOf(Packet(builder.getData())))
        promptRequest = request
        if (promptRequest != null) {
            promptRequest!!.setCallback(this)
            NetworkManager.getInstance().sendRequest(promptRequest!!)
        }
    }

    /** Set the agreed state. Once true, requestPromptList does nothing. */
    fun setAgreed(agreed: Boolean) {
        // Called with true by handleResponse; calling it with false allows another query.
        this.agreed = agreed
    }

    /**
     * The manager is created when Holder is first accessed, through getInstance.
     */
    object Holder {
        val manager = PromptManager()
    }
}
