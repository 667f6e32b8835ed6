/*
 * List adapter that shows each protocol item's title in one row, gray once read and blue
 * otherwise. Rows are inflated once and reused through a holder stored in the view tag, so later
 * calls only rebind text and color.
 */
package app.prompt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.android.dazhihui.R

/**
 * 文件名: ProtocolAdapter
 * 介绍: 公告协议adapter
 *
 */
class ProtocolAdapter(var context: Context, all: ArrayList<ProtocolBean>) :
    BaseAdapter() {
    var all: ArrayList<ProtocolBean> = all

    override fun getCount(): Int {
        return all.size
    }

    override fun getItem(position: Int): Any {
        return all[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        var viewHolder: ViewHolder?
        var view: View?
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.layout_prompt_protocol_item, null, false)
            viewHolder = ViewHolder()
            viewHolder.title = view!!.findViewById(R.id.title)
            view.tag = viewHolder
        } else {
            view = convertView
            // Reused rows carry the holder set at inflation, so no view lookup is repeated.
            viewHolder = convertView.tag as ViewHolder
        }
        val title = viewHolder.title

        // If the layout has no title view, the holder field stays null and the row is left
        // unbound.
        if (title != null) {
            title.text = all[position].title
            if (all[position].isRead) {
                title.setTextColor(context.resources.getColor(R.color.gray))
            } else {
                title.setTextColor(context.resources.getColor(R.color.approriateness_blue))
            }
        }

        return view
    }

    inner class ViewHolder {
        var title: TextView? = null
    }
}
