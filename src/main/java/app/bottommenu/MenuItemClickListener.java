/*
 * Base click handler for a menu row. It first dismisses the owning BottomMenuFragment if that
 * fragment is currently visible, then passes the clicked view and its bound MenuItem to the
 * subclass's onMenuItemClick.
 */
package app.bottommenu;

import android.view.View;

/**
 * @Description: 菜单项点击事件
 */
public abstract class MenuItemClickListener implements View.OnClickListener {
    public BottomMenuFragment fragment;
    public MenuItem item;
    public final String tag = "MenuItemOnClickListener";

    public MenuItemClickListener(BottomMenuFragment fragment, MenuItem item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A null or hidden fragment is skipped, but the callback below still runs.
        if (this.fragment != null && this.fragment.isVisible())
            this.fragment.dismiss();

        onMenuItemClick(view, this.item);
    }

    /**
     * 菜单项点击事件
     *
     * @param view 被点击的View
     * @param item 被点击的菜单项
     */
    public abstract void onMenuItemClick(View view, MenuItem item);
}
