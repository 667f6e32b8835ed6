/*
 * Enumerates four market tabs, each pairing a display name with a numeric type, and offers linear
 * lookups by either field that return null when nothing matches.
 */
package com.torvetor.market

enum class Tab(var sName: String, var type: Int) {

    FenXi("综合分析", 1), HangQing("可转债", 2), BiaoDi("转债正股", 3), TiaoKuan("条款跟踪", 4);

    companion object {
        fun findByType(type: Int): Tab? {
            for (tab in Tab.values())
                if (type == tab.type)
                    return tab
            return null
        }

        fun findByName(name: String): Tab? {
            for (tab in Tab.values())
                if (name == tab.sName)
                    return tab
            return null
        }
    }

}
