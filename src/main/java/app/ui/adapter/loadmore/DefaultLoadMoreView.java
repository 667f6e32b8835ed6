package app.ui.adapter.loadmore;

import com.android.dazhihui.R;

/**
 * 自定义加载更多View
 */

public final class DefaultLoadMoreView extends LoadMoreViewBase {

    /**
     * 这里的layout要和下面的id对应起来
     *
     * @return layout
     */
    @Override
    public int getLoadingLayoutId() {
        // The three ids below must name views inside this layout.
        return R.layout.nim_simple_load_more;
    }

    /**
     * 正在加载的View id
     *
     * @return 加载中 id
     */
    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    /**
     * 加载失败的View
     *
     * @return id
     */
    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    /**
     * 加载完全部数据的View
     *
     * @return id
     */
    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
