/*
 * Hosts two tabbed fragments in one activity: tab 0 holds AddWarningScreen and tab 1 holds
 * MessageWarnFragment. Each is created the first time its tab is checked and is afterwards found
 * again by its fragment tag. The header reports tab changes through onTabChecked, which calls
 * switchFragment to hide the previous fragment, show or add the next, and record currentIndex and
 * currentFragment. dispatchTouchEvent and refreshListFragment pass work to the current fragment
 * when it has the matching type.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import core.base.app.ui.fragment.VisibilityCallback;
import app.bond.history.AddWarningScreen;
import app.bond.history.MessageWarnFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageWarnScreen extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, DzhHeader.HeaderCheckedChangeListener {

    public DzhHeader header;
    /**
     * Index of the last tab passed to switchFragment; it starts at 0, so the first switch looks up
     * tab 0's tag as the previous fragment.
     */
    public int currentIndex = 0;
    public Fragment currentFragment;

    /**
     * Any index other than 0 or 1 yields null.
     */
    public final Fragment createFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = new AddWarningScreen();
                break;
            case 1:
                fragment = new MessageWarnFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    public void createTitleObj(Context aContext, DzhHeader.TitleConfig titleObj) {
        titleObj.style = 200;
        titleObj.owner = this;
    }

    @Override
    public void changeLookFace(LookFace aLookFace) {
        super.changeLookFace(aLookFace);
        if (aLookFace != null) {
            switch (aLookFace) {
                case BLACK:
                    if (header != null)
                        header.refreshLookFace();
                    break;
                case WHITE:
                    if (header != null)
                        header.refreshLookFace();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * initHeader needs the inflated layout to find dzhHeader, and changeLookFace runs after it so
     * that header is already set.
     */
    public void init(Bundle savedInstanceState) {
        getIntent().getExtras();
        setContentView(R.layout.message_warn_screen);
        initHeader();
        changeLookFace(mLookFace);
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; tag 0 closes the screen.
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void getTitle(DzhHeader title) {

    }

    @Override
    public void onTabChecked(CompoundButton buttonView, int checkedId, boolean isChecked) {
        switchFragment(checkedId, isChecked);
    }

    public void initHeader() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        List<String> titles = new ArrayList<>();
        titles.add("添加预警");
        titles.add("我的预警");
        header.setOnCheckedChangeListener(this);
        header.setupWithTabs(this, this, titles);
        // Selecting tab 0 through the header triggers onTabChecked, which creates and adds the
        // first fragment.
        header.selectTab(0, -1);

    }

    /**
     * Example: the first move from tab 0 to tab 1 finds 'dzh:messageWarn:0' visible, calls
     * beforeHidden if it implements VisibilityCallback, and hides it. It then finds no fragment
     * tagged 'dzh:messageWarn:1' and adds a new MessageWarnFragment under that tag. A later return
     * to tab 0 shows the existing fragment instead of creating one. An unchecked call for a tab
     * with no fragment yet adds nothing and leaves currentFragment null.
     */
    public final void switchFragment(int checkedId, boolean isChecked) {
        FragmentManager manager = getSupportFragmentManager();
        final String tag = getFragmentTag(currentIndex);
        currentFragment = manager.findFragmentByTag(tag);
        final String nextTag = getFragmentTag(checkedId);
        Fragment nextFragment = manager.findFragmentByTag(nextTag);
        if (currentFragment != null && currentFragment.isVisible()) {
            if (currentFragment instanceof VisibilityCallback) {
                ((VisibilityCallback) currentFragment).beforeHidden();
            }
            manager.beginTransaction().hide(currentFragment).commit();
        }
        if (nextFragment != null) {
            if (isChecked) {
                manager.beginTransaction().show(nextFragment).commit();
                if (nextFragment instanceof VisibilityCallback) {
                    ((VisibilityCallback) nextFragment).show();
                } else {
                    if (nextFragment instanceof VisibilityCallback) {
                        ((VisibilityCallback) nextFragment).beforeHidden();
                    }
                    manager.beginTransaction().hide(nextFragment).commit();
                }
            } else {
                if (nextFragment instanceof VisibilityCallback) {
                    ((VisibilityCallback) nextFragment).beforeHidden();
                }
                manager.beginTransaction().hide(nextFragment).commit();
            }
        } else {
            if (isChecked) {
                nextFragment = createFragment(checkedId);
                manager.beginTransaction().add(R.id.frame, nextFragment, nextTag).commit();
            }
        }
        // Both fields are set on every call, checked or not, so currentIndex names the last
        // checkedId received.
        currentIndex = checkedId;
        currentFragment = nextFragment;
    }

    /**
     * Prefix plus index, e.g. index 1 gives dzh:messageWarn:1; switchFragment relies on these tags
     * to find earlier instances.
     */
    public final String getFragmentTag(int index) {
        return "dzh:messageWarn:" + index;
    }

    /**
     * Goes through the header, so onTabChecked and switchFragment run as they do for a user tap.
     */
    public void selectTab(int index) {
        header.selectTab(index, -1);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity is handed to AddWarningScreen while it is current. It is
        // still passed on to the normal dispatch afterwards.
        if (currentFragment != null && currentFragment instanceof AddWarningScreen) {
            ((AddWarningScreen) currentFragment).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing unless the current fragment is the MessageWarnFragment of tab 1.
     */
    public void refreshListFragment() {
        if (currentFragment != null) {
            if (currentFragment instanceof MessageWarnFragment) {
                ((MessageWarnFragment) currentFragment).refresh();
            }
        }
    }
}
