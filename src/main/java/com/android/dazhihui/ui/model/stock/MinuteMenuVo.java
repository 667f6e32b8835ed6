/*
 * Holds one entry of a minute-view menu: a menu item together with either a fragment instance or a
 * fragment class, plus a flag that defaults to false.
 */
package com.android.dazhihui.ui.model.stock;

import app.signing.BaseFragment;

public class MinuteMenuVo {

    /**
     * The fields are public as well as having accessors, so callers may set them either way.
     */
    public BaseFragment fragment;
    public Class<? extends BaseFragment> fragmentName;
    public StockMinuteMenuVo.MenuItem item;
    public boolean ifDeafaule=false;

    public BaseFragment getFragment() {
        return fragment;
    }

    public Class<? extends BaseFragment> getFragmentName() {
        return fragmentName;
    }

    public StockMinuteMenuVo.MenuItem getItem() {
        return item;
    }

    public boolean isIfDeafaule() {
        return ifDeafaule;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentName(Class<? extends BaseFragment> fragmentName) {
        this.fragmentName = fragmentName;
    }

    public void setIfDeafaule(boolean ifDeafaule) {
        this.ifDeafaule = ifDeafaule;
    }

    public void setItem(StockMinuteMenuVo.MenuItem item) {
        this.item = item;
    }
}
