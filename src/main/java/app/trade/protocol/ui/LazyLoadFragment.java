/*
 * Runs onLazyLoad only once the view is marked created and the page is visible to the user:
 * markViewCreated and setUserVisibleHint each update one flag and then call tryLoad to check both.
 * Since viewCreated never resets, every later visible hint loads again.
 */
package app.trade.protocol.ui;

import app.trade.delegate.main.BaseTradeFragment;

public abstract class LazyLoadFragment extends BaseTradeFragment {


    public boolean viewCreated;
    public boolean userVisible;

    public LazyLoadFragment() {

    }

    public final void markViewCreated() {
        this.viewCreated = true;
        tryLoad();
    }

    // 视图已创建且对用户可见时才加载
    public final void tryLoad() {
        if (viewCreated && userVisible) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.userVisible = true;
            tryLoad();
        } else {
            this.userVisible = false;
            onInvisible();
        }
    }

    public final void onInvisible() {

    }

    public void onLazyLoad() {
    }

}
