/*
 * Hosts a single-page trading screen inside an activity. init inflates the layout, binds the
 * header, and then setupHeader wires the header callbacks, obtains the fragment manager and opens
 * tab 0. switchTab finds the page in the manager by its index tag, or creates it. It then hides
 * the previous page and adds or shows the current one in one committed transaction.
 * currentFragment and currentIndex carry state from one switch to the next.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;
import trade.alrivel.ui.AlriVelScreen;

public class AlriVelAdvanceScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public BaseFragment currentFragment;
    public int currentIndex;
    public FragmentManager fragmentManager;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_advance_repurchases_screen);
        // initHeader must run before setupHeader, because setupHeader calls header.setup and
        // switchTab sets the header title.
        initHeader();
        setupHeader();
    }

    public final void initHeader() {
        this.header = (DzhHeader) findViewById(R.id.trade_header);
    }

    // Only index 0 has a page; any other index yields null.
    public final BaseFragment createFragment(int index) {
        AlriVelScreen screenRepurchase = null;
        if (0 == index) {
            Bundle bundle = new Bundle();
            screenRepurchase = new AlriVelScreen();
            bundle.putInt("category", 12198);
            screenRepurchase.setArguments(bundle);
        }
        return screenRepurchase;
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        // Pages are added under the decimal string of their index (tag "0" for index 0), so this
        // lookup reuses a page the manager already holds instead of building a second one.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            return createFragment(index);
        }
        return fragment;
    }

    public final void setupHeader() {
        this.header.setup(this, this);
        // Assigned before switchTab runs; while it is null, switchTab returns early without
        // creating any transaction.
        this.fragmentManager = getSupportFragmentManager();
        switchTab(0, false);
    }

    @Override
    public boolean OnChildClick(View view) {
        // View tags are read as Integer; tag 0 closes the activity, and every tag reports the
        // click as handled.
        int tag = ((Integer) view.getTag()).intValue();
        if (tag == 0) {
            finish();
            return true;
        }
        return true;
    }

    public final void switchTab(int index, boolean animation) {
        this.header.setTitle("提前购回");
        // Captured before currentFragment is overwritten, so the old page can get its beforeHidden
        // call and be hidden in the same transaction.
        BaseFragment prevFragment = this.currentFragment;
        if (this.fragmentManager == null) {
            return;
        }
        BaseFragment currFragment = findOrCreateFragment(this.fragmentManager, index);
        this.currentFragment = currFragment;
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        if (animation) {
            // Moving to a lower index, e.g. from 1 to 0, slides right, and any other move slides
            // left; the first call from setupHeader passes false, so no animation is set.
            if (this.currentIndex > index) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (prevFragment != null) {
            prevFragment.beforeHidden();
            ft.hide(prevFragment);
        }
        if (!currFragment.isAdded()) {
            ft.add(R.id.trade_content, currFragment, String.valueOf(index));
        } else {
            ft.show(currFragment);
        }
        this.currentIndex = index;
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment != null) {
            // The page's show hook runs before the transaction is committed.
            baseFragment.show();
        }
        ft.commit();
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is refreshed after the base class applies the new face.
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = getResources().getString(R.string.AlriVelMenu_TQGH);
        titleConfig.style = 40;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader object) {
        // The header hands itself back here, replacing the reference from findViewById.
        this.header = object;
    }
}
