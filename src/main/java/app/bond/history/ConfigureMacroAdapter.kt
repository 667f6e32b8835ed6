/*
 * A RecyclerView adapter that shows a list of strings and reports a tapped row's position to one
 * registered listener. The list starts as three fixed strings and can be swapped through setSort.
 * Each row inflates adapter_configure_macro and writes its string into the tv text view.
 */
package app.bond.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R

class ConfigureMacroAdapter(val context: Context) : RecyclerView.Adapter<ConfigureMacroAdapter.ConfigureMacroViewHolder>() {

    /**
     * These defaults are shown until setSort replaces the array, and getItemCount follows
     * whichever array is current.
     */
    private var labels: Array<String> = arrayOf("hq_cofig", "trade_func_list", "trade_function_features")
    private var listener: ConfigureMacroListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigureMacroViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.adapter_configure_macro, parent, false)
        return ConfigureMacroViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ConfigureMacroViewHolder, position: Int) {
        holder.label.text = labels[position]
        // The lambda captures the position at bind time and is replaced on every rebind. While no
        // listener is set, taps do nothing.
        holder.label.setOnClickListener { listener?.onItemSelected(position) }
    }

    override fun getItemCount(): Int = labels.size

    fun setConfigureMacroListener(configureMacroListener: ConfigureMacroListener) {
        listener = configureMacroListener
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller must notify the
     * adapter before the rows reflect the new array.
     */
    fun setSort(sort: Array<String>) {
        labels = sort
    }

    inner class ConfigureMacroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tv)
    }

    /**
     * Receives the adapter position of the tapped row, which is an index into the current labels
     * array.
     */
    interface ConfigureMacroListener {
        fun onItemSelected(position: Int)
    }
}
