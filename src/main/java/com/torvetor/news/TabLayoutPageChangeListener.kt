/*
 * Lets ViewPager page changes move the given TabLayout's selected tab.
 */
package com.torvetor.news

import com.google.android.material.tabs.TabLayout

class TabLayoutPageChangeListener : TabLayout.TabLayoutOnPageChangeListener {
    constructor(tabLayout: TabLayout?) : super(tabLayout)
}
