/*
 * Hosts three fragments under a tabbed header. Initialisation builds the tab titles, selects tab 0
 * and shows its fragment; later tab checks call showFragment and post a CheckChangedModel carrying
 * the position through EventBusHelper. Each fragment is added with a tag equal to its position and
 * found again by that tag, so switching tabs hides and shows existing instances instead of
 * creating new ones.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.CheckChangedModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.client.EventBusHelper;
import app.margin.contract.MarginQueryMenuFragment;
import app.margin.contract.SpecialContractFragment;
import app.margin.contract.SpecialTradeFragment;
import app.signing.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RefinancingActivity extends DelegateBaseActivity implements DzhHeader.HeaderCheckedChangeListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public FragmentManager fragmentManager;
    public final String contractTab = "专项合约";
    public final String tradeTab = "专项交易";
    public final String queryTab = "查询";

    /**
     * A title's index in this list is the position passed to showFragment and createFragment, so
     * the order must match the switch there.
     */
    public List<String> tabTitles = new ArrayList<>();

    public BaseFragment currentFragment;
    public DzhHeader header;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.refinancing_activity_layout);
        initHeader();
        initTabs();
    }

    public final void initHeader() {
        this.header = (DzhHeader) findViewById(R.id.dzhHeader);
    }

    public final void initTabs() {
        this.tabTitles.add(contractTab);
        this.tabTitles.add(tradeTab);
        this.tabTitles.add(queryTab);

        this.header.setOnCheckedChangeListener(this);
        this.header.setupWithTabs(this, this, this.tabTitles);
        this.header.selectTab(0, 0);

        // The manager is set only after the header is wired and tab 0 selected; showFragment
        // returns early while it is null, so a tab check fired during setup does nothing and the
        // explicit showFragment(0) below does the first display.
        this.fragmentManager = getSupportFragmentManager();
        showFragment(0);
    }

    public final void showFragment(int position) {
        // The previous fragment is kept so it can be told through beforeHidden and hidden in the
        // same transaction that shows the new one.
        BaseFragment preFragment = currentFragment;

        if (fragmentManager == null)
            return;

        currentFragment = findOrCreateFragment(fragmentManager, position);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (preFragment != null) {
            preFragment.beforeHidden();
            ft.hide(preFragment);
        }

        if (!currentFragment.isAdded()) {
            // The tag is the position, which findOrCreateFragment uses to find this instance on
            // later tab switches.
            ft.add(R.id.flContent, currentFragment, position + "");
        } else {
            ft.show(currentFragment);
        }

        if (currentFragment != null)
            currentFragment.show();

        ft.commit();
    }

    /**
     * Index 2 gets a query menu with argument "type" set to 1; an index outside 0 to 2 returns
     * null.
     */
    public final BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new SpecialContractFragment();
                break;
            case 1:
                fragment = new SpecialTradeFragment();
                break;
            case 2:
                fragment = new MarginQueryMenuFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        BaseFragment baseFragment = (BaseFragment) fm.findFragmentByTag(index + "");
        if (baseFragment == null)
            baseFragment = createFragment(index);

        return baseFragment;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig header) {
        header.style = 200;
        header.listener = this;
    }

    @Override
    public void onTabChecked(CompoundButton group, int position, boolean isChecked) {
        // Only the checked event acts; the unchecked event for the tab being left is ignored.
        if (isChecked) {
            showFragment(position);

            CheckChangedModel model = new CheckChangedModel();
            model.setPosition(position);
            EventBusHelper.post(model);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        int id = ((Integer) v.getTag()).intValue();
        switch (id) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
