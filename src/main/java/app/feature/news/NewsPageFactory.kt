package app.feature.news

import androidx.fragment.app.Fragment
import app.bond.history.NewsListFragment
import com.torvetor.news.NewsConstant
import com.torvetor.news.OptionNewsFragment

/** Builds the page of a news home tab that is not a web page. */
object NewsPageFactory {

    /**
     * The self-stock tab gets the self-stock news page; every other tab a news list of its type.
     * inPager: the page sits in the home pager, so its list loads when it is first shown.
     */
    @JvmStatic
    fun createFragment(type: Int, url: String?, name: String?, inPager: Boolean): Fragment {
        return if (type == NewsConstant.NewsType.TYPE_SELF_STOCK_NEWS.getType()) {
            OptionNewsFragment.newInstance(true)
        } else {
            NewsListFragment.newInstance(type, url, name, inPager)
        }
    }
}
