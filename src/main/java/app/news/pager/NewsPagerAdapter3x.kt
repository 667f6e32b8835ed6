/*
 * Supplies one ViewPager page per news title item for the 3.x screens. setNewsTitles replaces the
 * list, empties the cache and notifies the pager. Because getItemPosition always answers
 * POSITION_NONE, every page is rebuilt through instantiateItem and getItem, and both of these
 * record the fragment by position. getItem sends the 3.x browser and HTG types to an embedded web
 * page with 3.x background colours, the self-stock type to an OptionNewsFragment, and everything
 * else to the page factory. getCachedItem reads the cache first and falls back to getItem.
 */
package app.news.pager

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.signing.BaseWebFragment
import app.util.StockNavigator
import app.feature.news.NewsPageFactory as NewsPageFactory3x
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.NewsTitleVo
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.torvetor.news.NewsHomeFragment
import com.torvetor.news.NewsHomeFragment3x
import com.torvetor.news.OptionNewsFragment

/**
 * 新闻页面适配器（3.x版本）
 * 
 * 使用示例：
 * ```java
 * NewsPagerAdapter3x adapter = new NewsPagerAdapter3x(getSupportFragmentManager());
 * viewPager.setAdapter(adapter);
 * 
 * // 设置新闻标题列表
 * List<NewsTitleItem> items = new ArrayList<>();
 * // ... 添加数据
 * adapter.setNewsTitles(items);
 * ```
 */
class NewsPagerAdapter3x(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    
    private var newsTitleList: List<NewsTitleVo.NewsTitleItem> = ArrayList()
    
    // 缓存Fragment
    private val fragmentCache = HashMap<Int, Fragment>()
    
    /**
     * 设置新闻标题列表
     * @param newsTitleList 新闻标题列表
     */
    fun setNewsTitles(newsTitleList: List<NewsTitleVo.NewsTitleItem>) {
        this.newsTitleList = newsTitleList
        // Cleared before notifying so that old positions cannot return fragments built for other
        // titles; no other code here removes entries.
        fragmentCache.clear()
        notifyDataSetChanged()
    }
    
    override fun getCount(): Int {
        return newsTitleList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Forces every page to be recreated after notifyDataSetChanged rather than kept from the
        // previous list.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val instantiated = super.instantiateItem(container, position)
        if (instantiated is Fragment) {
            // Keeps the cache pointing at the fragment the pager really attached, which may differ
            // from a fresh getItem result.
            fragmentCache[position] = instantiated
        }
        return instantiated
    }
    
    /**
     * Throws for a position outside the current list; callers must stay within getCount().
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return newsTitleList[position].navigationname
    }
    
    override fun getItem(position: Int): Fragment {
        val item = newsTitleList[position]
        var fragment: Fragment
        
        var linkUrl = item.linkurl
        val type: Int = item.navigationtype
        
        // 判断是否是内联H5
        if (type == NewsHomeFragment3x.NewsType.TYPE_BROWSER_NEWS.getType() || 
            type == NewsHomeFragment3x.NewsType.TYPE_HTG.getType()) {
            
            // Element 0 of the parsed link selects the page kind; element 1 is the URL that later
            // parameters extend.
            val linkParts = StockNavigator.parseLink(linkUrl, "")
            linkUrl = linkParts[1]
            // These inner checks compare against NewsHomeFragment's type values, while the outer
            // check used NewsHomeFragment3x's.
            if (item.navigationtype == NewsHomeFragment.NewsType.TYPE_HTG.type) {
                // 需要处理自选股追加逻辑
                linkUrl = SelfSelectedStockManager.getInstance()
                    .appendSpecialBrowseStockVector(linkUrl)
            } else if (item.navigationtype == NewsHomeFragment.NewsType.TYPE_BROWSER_NEWS.type && 
                TextUtils.equals(item.navigationname, "新股")) {
                // 新股页追加 kjsg 参数
                val isInUrl = if (linkUrl.contains("?")) "&" else "?"
                // The separator depends on the URL: page becomes page?kjsg=1, and page?id=2
                // becomes page?id=2&kjsg=1.
                linkUrl += isInUrl + "kjsg=1"
            }
            
            // A leading part of "0" or "1" gives a bare Fragment with no arguments and no theme
            // colours.
            if ("0" == linkParts[0] || "1" == linkParts[0]) {
                fragment = Fragment()
            } else {
                val bundle = Bundle()
                bundle.putString("nexturl", linkUrl)
                bundle.putString("names", item.navigationname)
                bundle.putInt("api_type", 0)
                bundle.putBoolean("ISSHOWTITLE", false)
                bundle.putInt("BROWSER_COUNT_ID", item.countid)
                
                fragment = BaseWebFragment.newInstance(bundle)
                // 3.x主题背景色
                fragment.setThemeBackgroundColors(R.color.theme_3x_white_market_bg, 
                           R.color.theme_3x_black_market_bg)
            }
        } else {
            if (type == NewsHomeFragment3x.NewsType.TYPE_SELF_STOCK.getType()) {
                fragment = OptionNewsFragment.newInstance(true)
            } else {
                // 使用工厂创建其他类型的Fragment
                fragment = NewsPageFactory3x.createFragment(
                    item.navigationtype, 
                    item.linkurl, 
                    item.navigationname, 
                    true
                )
            }
        }
        
        // 缓存Fragment
        fragmentCache[position] = fragment
        return fragment
    }
    
    /**
     * 获取缓存的Fragment，没有缓存时新建
     * @param position 位置
     * @return Fragment
     */
    fun getCachedItem(position: Int): Fragment? {
        return if (fragmentCache.containsKey(position)) {
            fragmentCache[position]
        } else {
            // There is no bounds check here: a position at or past getCount reaches getItem and
            // fails on the list lookup.
            getItem(position)
        }
    }
}
