package com.android.dazhihui.ui.screen.stock

import app.bond.history.ConfigureMacroAdapter

// Shows the description list of the selected flag group in the adapter.
class MacroSelectionListener(private val adapter: ConfigureMacroAdapter, private val activity: ConfigureMacroActivity) : ConfigureMacroAdapter.ConfigureMacroListener {
  /**
   * Swaps the adapter's labels for the group at position: 0 feature, 1 trade, 2 option.
   */
  override fun onItemSelected(position: Int) {
    if (position == 0){
      adapter.setSort(activity.featureDescriptions)
    }
    if (position == 1) {
      adapter.setSort(activity.tradeDescriptions)
    }
    if (position == 2){
      adapter.setSort(activity.optionDescriptions)
    }
    // Runs for every position, including ones outside 0 to 2 that leave the labels as they were.
    adapter.notifyDataSetChanged()
  }
}
