/*
 * Shows a list of modification records fetched with a single trade request. init sets up the
 * layout, header, themed divider and adapter, then sends the request. handleResponse checks the
 * connection, parses the reply, turns each row into a RecordItem appended to the shared items
 * list, and refreshes the adapter. If the reply reports failure, a centred toast shows the server
 * message instead. MyAdapter binds each record's three strings to one row layout.
 */
package com.torvetor.trade.pswchange

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.android.dazhihui.util.Functions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.core.ThemeManager
import app.net.request.Request
import app.net.request.Response
import app.net.request.TradeRequest
import app.net.request.TradeResponse
import app.ui.presenter.Presenter
import app.trade.protocol.Packet
import app.trade.protocol.TradeConfig
import app.trade.protocol.TradePacket
import app.base.core.widget.DividerDecoration
import app.feature.trade.model.RecordItem

class PswChangeRecActivity : BaseActivity<Presenter<*>>(), DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private val titleView: DzhHeader by lazy { findViewById(R.id.title) }

    /**
     * The adapter is created lazily and first used in init.
     */
    private val adapter: MyAdapter by lazy { MyAdapter() }

    /**
     * handleResponse appends rows to this list and then notifies the adapter, which was handed
     * this list by setNewData in init.
     */
    private val items = mutableListOf<RecordItem>()

    override fun OnChildClick(v: View): Boolean {
        // Only tag 0, the back button, is handled. The method always returns false.
        if (v.tag as Int == 0) {
            finish()
        }
        return false
    }

    private fun requestRecordList() {
        // Builds the packet with one field set to "2" and the other fields empty. It is encoded
        // and wrapped in a single Packet.
        val tradePacket = TradeConfig.createPacket("22272")
                .put("1349", "2")
                .put("1022", "")
                .put("1023", "")
                .put("1206", "")
                .put("1277", "")
                .put("1972", "")
        val request = TradeRequest(arrayOf(Packet(tradePacket.encode())))
        // The request is registered before it is sent, so its reply can come back to
        // handleResponse.
        registRequestListener(request)
        sendRequest(request)
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        titleView.refreshLookFace()
    }

    /**
     * Sets the "修改记录" title and sends header clicks to OnChildClick.
     */
    override fun createTitleObj(context: Context, title: DzhHeader.TitleConfig) {
        title.apply {
            type = 40
            this.title = "修改记录"
            this.listener = this@PswChangeRecActivity
        }
    }

    override fun getTitle(header: DzhHeader) {
    }

    override fun handleResponse(baseRequest: Request?, response: Response?) {
        super.handleResponse(baseRequest, response)
        val pack = (response as TradeResponse).pack
        // If this check fails, the response is dropped without any message.
        if (Packet.verifyConnectedWithContext(pack, mContext)) {
            val tp = TradePacket.parse(pack.body)
            if (tp.isSuccess()) {
                val count = tp.getRowCount()
                // For each row, the first argument joins two fields with a colon; for example "A"
                // and "B" give "A:B". The second argument is passed through Functions.nonNull, and
                // the third is used as it is.
                for (i in 0 until count) {
                    items.add(RecordItem(tp.getString(i, "1218") + ":" + tp.getString(i, "1983"), Functions.nonNull(tp.getString(i, "2533")), tp.getString(i, "1273")))
                }
                // Refreshes the whole list once, after all rows have been added.
                adapter.notifyDataSetChanged()
            } else {
                // On failure, shows the packet's own message in a short toast at the centre of the
                // screen.
                val toast = Toast.makeText(mContext, tp.getMessage(), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }


    override fun init(bundle: Bundle?) {
        setContentView(R.layout.activity_pws_change_rec)
        titleView.setup(this@PswChangeRecActivity, this@PswChangeRecActivity)
        titleView.setOnHeaderButtonClickListener(this)

        // The divider drawable is picked from the theme once, here. changeLookFace refreshes only
        // the header, so the divider keeps the theme that was active in init.
        val divider = DividerDecoration(this, LinearLayoutManager.VERTICAL, false).apply {
            setDrawable(
                if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                    resources.getDrawable(R.drawable.list_default_divider_black)
                } else {
                    resources.getDrawable(R.drawable.list_default_divider)
                }
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = adapter
        // The list is still empty at this point and fills when the response arrives.
        adapter.setNewData(items)

        // Sent only after the adapter is attached, so rows added later have a list to show in.
        requestRecordList()
    }

    internal class MyAdapter :
            BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.item_psw_change_rec_list, null) {


        /**
         * Writes message, scene and goal into the three text views of the row layout.
         */
        override fun convert(helper: BaseViewHolder, item: RecordItem) {
            helper.setText(R.id.tv_message, item.message)
                    .setText(R.id.tv_scene, item.scene)
                    .setText(R.id.tv_goal, item.goal)
        }
    }
}
