/*
 * Supplies one ViewPager page per news title item, building either an embedded web page or a
 * factory-made fragment for each. setNewsTitles replaces the list, empties the fragment cache and
 * notifies the pager. Because getItemPosition always answers POSITION_NONE, every page is then
 * dropped and rebuilt through instantiateItem and getItem. Both of those write into fragmentCache
 * by position, so getCachedItem can return the fragment the pager holds or build one on demand.
 */
package app.news.pager

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.signing.BaseWebFragment
import app.util.StockNavigator
import app.feature.news.NewsPageFactory
import app.config.TypeFaceManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.android.dazhihui.ui.model.stock.NewsTitleVo
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.torvetor.news.NewsHomeFragment

/**
 * 新闻页面适配器
 * 
 * 使用示例：
 * ```java
 * NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager());
 * viewPager.setAdapter(adapter);
 * 
 * // 设置新闻标题列表
 * List<NewsTitleItem> items = new ArrayList<>();
 * // ... 添加数据
 * adapter.setNewsTitles(items);
 * ```
 */
class NewsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    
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
        // titles; this is the only place where entries are removed.
        fragmentCache.clear()
        notifyDataSetChanged()
    }
    
    override fun getCount(): Int {
        return newsTitleList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Makes the pager treat every page as gone after notifyDataSetChanged, so a new list
        // recreates all pages.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val instantiated = super.instantiateItem(container, position)
        if (instantiated is Fragment) {
            // Records the fragment the pager actually uses, which can be one the superclass
            // already holds rather than a fresh getItem result.
            fragmentCache[position] = instantiated
        }
        return instantiated
    }
    
    override fun getPageTitle(position: Int): CharSequence? {
        return newsTitleList[position].navigationname
    }
    
    override fun getItem(position: Int): Fragment {
        val item = newsTitleList[position]
        var fragment: Fragment
        
        var linkUrl = item.linkurl
        val type: Int = item.navigationtype
        
        // 判断是否是内联H5
        if (type == NewsHomeFragment.NewsType.TYPE_BROWSER_NEWS.type || 
            type == NewsHomeFragment.NewsType.TYPE_HTG.type) {
            
            // Element 0 of the parsed link selects the page kind; element 1 is the URL that
            // receives the parameters below.
            val linkParts = StockNavigator.parseLink(linkUrl, "")
            linkUrl = linkParts[1]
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
            
            // 进入更多时增加老人版参数
            if (TypeFaceManager.onLogout() && TextUtils.equals(item.navigationname, "更多")) {
                val isInUrl = if (linkUrl.contains("?")) "&" else "?"
                // Appended after the HTG stock additions, so version=elder comes last in the URL.
                linkUrl += isInUrl + "version=elder"
            }
            
            // A leading part of "0" or "1" gives a bare Fragment with no arguments instead of a
            // web page.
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
            }
        } else {
            // 使用工厂创建其他类型的Fragment
            fragment = NewsPageFactory.createFragment(
                item.navigationtype, 
                item.linkurl, 
                item.navigationname, 
                true
            )
        }
        
        // 缓存Fragment
        fragmentCache[position] = fragment
        return fragment
    }
    
    /**
     * 获取缓存的Fragment，没有缓存时新建
     * @param position 位置
     * @return Fragment，位置越界时返回 Unit
     */
    fun getCachedItem(position: Int): Any? {
        return if (fragmentCache.containsKey(position)) {
            fragmentCache[position]
        } else {
            // An out-of-range position returns Unit, not null; an in-range miss builds and caches
            // a fragment the pager has not attached.
            if (position < newsTitleList.size) getItem(position) else Unit
        }
    }
}
