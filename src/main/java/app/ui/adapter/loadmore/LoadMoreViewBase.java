/*
 * Tracks the state of a load-more footer and applies it to the footer's child views through a
 * holder. Subclasses supply a layout id and three child view ids. applyStatus reads the shared
 * status field and calls the three final setters, and each setter passes a flag to
 * BaseViewHolder2.setGone for one id. Set status through setStatus or the public field before
 * calling applyStatus, because applyStatus only reads it.
 */
package app.ui.adapter.loadmore;

import app.ui.adapter.BaseViewHolder2;

public abstract class LoadMoreViewBase {

    /**
     * Status codes for the status field; applyStatus handles exactly these four.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public int status = STATUS_DEFAULT;
    /**
     * isEndShown consults this only when the subclass supplies an end view id.
     */
    public boolean endFlag = false;


    /**
     * 根据当前的加载状态，更新控件的可见性
     *
     * @param holder loadMoreViewHolder
     */
    public void applyStatus(BaseViewHolder2 holder) {
        // The view that matches the status gets true and the other two get false, while
        // STATUS_DEFAULT gives all three false. Any other value falls to default and leaves the
        // views as they were.
        switch (status) {
            case STATUS_DEFAULT:
                setLoadingViewGone(holder, false);
                setLoadFailViewGone(holder, false);
                setEndViewGone(holder, false);
                break;
            case STATUS_LOADING:
                setLoadingViewGone(holder, true);
                setLoadFailViewGone(holder, false);
                setEndViewGone(holder, false);
                break;
            case STATUS_FAIL:
                setLoadingViewGone(holder, false);
                setLoadFailViewGone(holder, true);
                setEndViewGone(holder, false);
                break;
            case STATUS_END:
                setLoadingViewGone(holder, false);
                setLoadFailViewGone(holder, false);
                setEndViewGone(holder, true);
                break;
            default:
                break;

        }
    }

    /**
     * 返回加载更多View的Layout Id
     *
     * @return 加载更多View的Layout Id
     */
    public abstract int getLoadingLayoutId();

    /**
     * 返回正在加载View的id
     *
     * @return 正在加载View的id
     */
    public abstract int getLoadingViewId();

    /**
     * 返回加载失败的View的id
     *
     * @return 加载失败的View的id
     */
    public abstract int getLoadFailViewId();

    /**
     * 返回加载完成的View的id
     *
     * @return 加载完成的View的id
     */
    public abstract int getLoadEndViewId();

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置当前状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public final boolean isEndShown() {
        // An end view id of 0 means the subclass has no end view, so this reports true whatever
        // endFlag holds.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return endFlag;
    }

    public final void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    /**
     * 设置加载完成View是否可见
     *
     * @param holder    holder
     * @param gone true，显示结束View,false,不显示该View
     */
    public final void setEndViewGone(BaseViewHolder2 holder, boolean gone) {
        // This is skipped for id 0, matching isEndShown, so a subclass without an end view does
        // not reach the holder here.
        if (getLoadEndViewId() != 0) {
            holder.setGone(getLoadEndViewId(), gone);
        }
    }

    /**
     * 设置加载失败View是否可见
     *
     * @param holder    holder
     * @param visible true，显示加载失败View,false,不显示该View
     */
    public final void setLoadFailViewGone(BaseViewHolder2 holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    /**
     * 设置加载中View是否可见
     *
     * @param holder    holder
     * @param visible true，显示加载中View,false,不显示该View
     */
    public final void setLoadingViewGone(BaseViewHolder2 holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }
}
